/*
 * Privileged action that parses a parameter text split by the given delimiter, builds report
 * settings from it, and starts a ViewerProcess registered in the session's list. Any exception is
 * shown in an error dialog, using its message or, when that is empty, the exception text; run
 * always returns null.
 */
package oz.main;

import java.awt.Component;
import java.security.PrivilegedAction;

import app.error.AppError;
import oz.viewer.config.ConfigLoader;
import oz.viewer.param.MapParamSource;
import oz.viewer.settings.ViewerContext;
import oz.viewer.controls.Messages;

final class ViewerStartAction implements PrivilegedAction{

		final  ViewerSession session; 
		final  String paramText;
		final  String paramDelimiter;

	ViewerStartAction(ViewerSession viewerSession, String text, String delimiter)
	{
		super();
		session = viewerSession;
		paramText = text;
		paramDelimiter = delimiter;
	}

	public Object run()
	{
		try
		{
			MapParamSource paramSrc = new MapParamSource(null,
					session.viewerApp.getNote());
			paramSrc.loadLines(paramText, paramDelimiter);

			ConfigLoader loader = new ConfigLoader();
			ViewerContext prep = loader.loadCircleSettings(paramSrc);

			ViewerProcess process = new ViewerProcess(
					session.reportApplet, session.viewerApp, "");

			// The process is added to the session's list before it is prepared or launched, so it
			// stays listed even if launch fails.
			session.logger.appendIndex(process);
			process.prepare(prep, paramSrc.serialize());
			if (!process.report.getDefinition().getAnnotation())
			{
				process.autoRun = false;
			}
			prep = null;
			process.launch();
		}
		catch (Exception e)
		{
			Messages.showError((Component) null, 
					(e.getMessage()!=null && e.getMessage().length()!=0)?e.getMessage():e.toString());
			AppError.printStackTrace_Debug(e);
		}
		return null;
	}

}
