/*
 * Routes viewer errors to dialogs, logs, listeners and the error channel, with the current viewer
 * held as a weak reference in ThreadContext.current().viewerRef. setViewer stores that reference,
 * and every lookup here reads it back, falling back to empty text or skipping viewer steps when it
 * is unset. The many report and show entry points turn a title key into text and pass everything
 * to showErrorDialogFull. That method uses the active report's branch when a report is open and a
 * plain branch when none is. It may call logError, which runs a command or sends an app error, and
 * also sends an event. formatThrowable turns an exception chain into the text shown in the dialog.
 */
package oz.viewer.error;

import java.lang.ref.WeakReference;
import java.util.Properties;

import app.error.AppError;
import collections.ObjectArray;
import collections.ThreadContext;
import collections.OZ;
import oz.api.OZReportAPI;
import oz.viewer.action.ViewerContext;
import oz.viewer.json.JsonObject;
import oz.viewer.event.ReportMessages;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.dialog.NoticeDialog;

public class ErrorReporter
{
	/**
	 * Returns null when no viewer was set, and also once the weakly held viewer has been
	 * collected.
	 */
	public static ViewerContext getViewer()
	{
		if (ThreadContext.current().viewerRef == null)
		{
			return null;
		}
		
		return (ViewerContext)ThreadContext.current().viewerRef.get();
	}
	
	/**
	 * Resolves a message code through the current viewer's message table, giving the empty string
	 * when no viewer reference was set.
	 */
	public static String getErrorText(int arg0)  
  {
    if (ThreadContext.current().viewerRef == null)
    {
      return "";
    }
    
    return ((ViewerContext)ThreadContext.current().viewerRef.get()).getMessages().getText(arg0);    
  }
  
  /**
   * Held weakly, so registering here does not keep the viewer alive.
   */
  public static void setViewer(ViewerContext viewer)
  {
    ThreadContext.current().viewerRef = new WeakReference(viewer);
  }

	public static String describe(Throwable inner)
	{
		return formatThrowable(inner);
	}

	/** the text of an exception and its causes (formatThrowable) */
	public static String getStackTrace(Throwable inner)
	{
		return formatThrowable(inner);
	}

	/**
	 * Prints a debug trace, then walks the getCause chain and joins each non-empty text with a
	 * blank line. Example: a RuntimeException wrapping an IOException that wraps another
	 * IOException gives two entries, because the walk stops at the second IOException.
	 */
	public static String formatThrowable(Throwable inner)
	{
		AppError.printStackTrace_Debug(inner);
		Throwable e = inner;
		StringBuffer sb = new StringBuffer();
		while (e != null)
		{
			String msg  = e.toString();
		
			// Falls back to the localized message only when toString gave nothing usable.
			if(msg == null || msg.length() == 0) 
        msg = e.getLocalizedMessage(); 

			// The separator goes only between two non-empty parts, so the result never starts with
			// blank lines.
			if(sb.length() > 0 && msg != null && msg.length() > 0)
				sb.append("\n\n");
			if(msg != null && msg.length() > 0)
				sb.append(msg);
			// The class name is taken before moving to the cause so it can be compared with the
			// next link.
			String cl = e.getClass().getName();
			e = e.getCause();
			// stop when the cause is of the same class
			if(e != null && e.getClass().getName().equals(cl))
				e = null;
		}

		return sb.toString();
	}

	/**
	 * The error text is passed empty, so showErrorDialogFull looks up the text for key. The report
	 * is sent (reportErr true) but not forced (error false).
	 */
	public static void reportError(int titleKey, int key)
	{
		showErrorDialogFull(lookupErrorText(titleKey), key, "", "", null, true, false);
	}

	public static void reportErrorWithText(int titleKey, int key, String dialog)
	{
		showErrorDialogFull(lookupErrorText(titleKey), key, "", dialog, null, true, false);
	}

	/** reportErrorWithText and reportError(int,int), under the names the exporters call them by */
	public static void reportError(int titleKey, int key, String dialog)
	{
		reportErrorWithText(titleKey, key, dialog);
	}

	public static void reportErrorDetail(int titleKey, int key, String dialog)
	{
		reportErrorWithText(titleKey, key, dialog);
	}

	public static void reportDetail(int titleKey, int key, String dialog)
	{
		reportErrorWithText(titleKey, key, dialog);
	}

	public static void report(int titleKey, int key)
	{
		reportError(titleKey, key);
	}

	/**
	 * Options passed here take precedence over the active report's own options.
	 */
	public static void reportErrorWithReport(int titleKey, int key, String text, ViewerOptions options)
	{
		showErrorDialogFull(lookupErrorText(titleKey), key, "", text, options, true, false);
	}

	/**
	 * reportErr alone decides whether the text is also sent through OZ.SEND_ERROR.
	 */
	public static void reportErrorOrNot(int titleKey, int key, boolean reportErr)
	{
		reportErrorFull(titleKey, key, "", null, reportErr, false);
	}
	
	public static void showError(int titleKey, int key, boolean reportErr)
	{
		reportErrorOrNot(titleKey, key, reportErr);
	}

	/** the error message text of a code (getErrorText) */
	public static String getMessage(int code)
	{
		return getErrorText(code);
	}

	/**
	 * error true forces the dialog in the active-report branch even when copying is off, and skips
	 * the silent-mode early return.
	 */
	public static void reportErrorWithFlags(int titleKey, int key, boolean reportErr, boolean error)
	{
		reportErrorFull(titleKey, key, "", null, reportErr, error);
	}
	
	/**
	 * The caller's text becomes the dialog parameters, while the error text is left empty so it is
	 * looked up from key.
	 */
	public static void reportErrorFull(int titleKey, int key, String text, ViewerOptions options, boolean reportErr, boolean error)
	{
		showErrorDialogFull(lookupErrorText(titleKey), key, "", text, options, reportErr, error);
	}

	/** reportErrorFull, under the name the session calls it by */
	public static void reportError(int titleKey, int key, String text, ViewerOptions options, boolean reportErr, boolean error)
	{
		reportErrorFull(titleKey, key, text, options, reportErr, error);
	}

	public static void showErrorDialog(String title, int key, String errorText, String dialog)
	{
		showErrorDialogFull(title, key, errorText, dialog, null, true, false);
	}

	public static void showErrorDialogWithReport(String title, int key, String errorText, String dialog, ViewerOptions options)
	{
		showErrorDialogFull(title, key, errorText, dialog, options, true, false);
	}
	
	public static void showErrorDialogOrNot(String title, int key, String errorText, String dialog, ViewerOptions options, boolean reportErr)
	{
		showErrorDialogFull(title, key, errorText, dialog, options, reportErr, false);
	}

	/**
	 * Closes any dialog still open, then builds a notice dialog unless running under the report
	 * API. It composes the message and sends it to a dialog, the error log, listeners or the error
	 * channel, depending on whether a report is active and on the options.
	 */
	public static void showErrorDialogFull(String title, int key, String errorText, String dialog, ViewerOptions options, boolean reportErr, boolean error)
	{
		ViewerContext viewer = ThreadContext.current().viewerRef != null ? (ViewerContext) ThreadContext.current().viewerRef.get() : null;
		// Hides, detaches and disposes the previous dialog and clears the field, so at most one
		// notice is open at a time.
		if(viewer != null && viewer.activeDialog != null)
		{
			viewer.activeDialog.setVisible(false);
			if(viewer.activeDialog.getParent() != null)
				viewer.activeDialog.getParent().remove(viewer.activeDialog);
			viewer.activeDialog.dispose();
			viewer.activeDialog = null;
		}
		
    NoticeDialog dlg = null; 
    
    // In API mode dlg stays null, so every dialog step below is skipped by its dlg != null test.
    if (!OZReportAPI.isAPI())
    {
      dlg = new NoticeDialog(viewer);
    }

		// Example: title "Export" and error text "Disk full" give "Export: \r\nDisk full".
		String line = title + ": ";
		String text = line + "\r\n";
		// The key's text is used only when the caller supplied no error text and a message table
		// exists.
		if(OZ.isEmpty(errorText) && viewer != null && viewer.getMessages() != null)
			errorText = viewer.getMessages().getText(key);
		text += errorText;
		String params = OZ.clean(OZ.normalize(dialog));
		// The key becomes its decimal string, e.g. 1020070003 becomes "1020070003", which is used
		// as the error code.
		String sKey = String.format("%d", new Object[] {
			Integer.valueOf(key)
		});
		if(viewer != null)
			viewer.setErrorShown(true);
		if(viewer != null && viewer.getActiveReport() != null)
		{
			ViewerOptions o = options;
			// Caller options win; otherwise the active report's options apply.
			if(o == null)
				o = viewer.getActiveReport().getContext().getOptions();
			// Logging is decided by the report's own autoFocus setting or by event mode, but the
			// focus flag passed on comes from o.
			if(o != null && viewer != null && viewer.getActiveReport() != null && (viewer.getActiveReport().getContext().getOptions().isAutoFocus() || viewer.isEventMode()))
				logError(sKey, text, params, viewer.getActiveReport().getContext().getReportInfo().getReportName(), o.isAutoFocus());
			if(viewer != null && viewer.notifyListener != null)
			{
				Properties prop = new Properties();
				prop.put("OZ_END", "ERROR");
        viewer.notifyListener.Notify(prop);				
			}
			// In a silent environment, an ordinary error is only sent (when reportErr) and no
			// dialog appears. The listener has already been told of the error by this point.
			if(!error && viewer != null && viewer.getActiveReport() != null && viewer.getActiveReport().getContext().getEnvironment().isSilent())
			{
				if(reportErr)
					OZ.SEND_ERROR(text);
				return;
			}
			// The dialog appears when error is set or the options allow copying, with its reply
			// fields taken from o.
			if(viewer != null && (error || o.isCopyable()) && dlg != null)
			{
				dlg.setReply(o.getHeaderLeft(), o.getHeaderCenter(), o.getTarget());
        dlg.setContent(sKey, text, params);        
				dlg.showDialog();
			}
			if(reportErr)
				OZ.SEND_ERROR(text);
		} 
    else
		{
			// With no active report, only the caller's options decide the dialog and logging. With
			// null options, only the error send and the listener notice happen.
			if(options != null && options.isCopyable() && dlg != null)
			{
        dlg.setContent(sKey, text, params);        
				dlg.showDialog();
			}
			if(options != null && options.isAutoFocus())
				logError(sKey, text, params, "", options.isAutoFocus());
			if(reportErr)
				OZ.SEND_ERROR(text);
			if(viewer != null && viewer.notifyListener != null)
			{
				Properties prop = new Properties();
				prop.put("OZ_END", "ERROR");
        viewer.notifyListener.Notify(prop);				
			}
		}
	}

	public static String translate(String message)
	{
		return MessageLookup.getString(message);
	}

	/**
	 * Gives the empty string when no viewer is registered.
	 */
	private static String lookupErrorText(int titleKey)
	{
		ViewerContext viewer = ThreadContext.current().viewerRef != null ? (ViewerContext) ThreadContext.current().viewerRef.get() : null;
		if(viewer == null)
			return "";
		else
			return viewer.getMessages().getText(titleKey);
	}

	/**
	 * When focus is set, line breaks are flattened and the error is passed on, as the comment
	 * inside explains. Separately, in event mode an "Error" event carries the code, report name,
	 * message and description as JSON.
	 */
	public static void logError(String code, String msg, String dlg, String reportName, boolean focus)
	{
		ViewerContext viewer = ThreadContext.current().viewerRef != null ? (ViewerContext) ThreadContext.current().viewerRef.get() : null;
		if(focus)
		{
			// Only CRLF pairs are replaced in msg, while dlg also loses bare LF characters.
			msg = OZ.replace(msg, "\r\n", " ");
			dlg = OZ.replace(OZ.replace(dlg, "\r\n", " "), "\n", " ");
			// Workspace mode 2 sends an app error message; other modes run the OZErrorCommand.
			if(viewer != null && viewer.app.mode != 2)
			{
        ObjectArray args = new ObjectArray(String.class);
        args.add(code);
        args.add(msg);
        args.add(dlg);
        args.add(reportName);
        viewer.commandHandler.execute("OZErrorCommand", args);
      }
			else
			{
        ReportMessages.sendAppError(code, msg, dlg, reportName);
      }
		}
		
    // This runs whether or not focus is set.
    if (viewer != null && viewer.isEventMode())
    {
      JsonObject obj = new JsonObject();

      obj.put("errorcode", code);
      obj.put("reportname", reportName);
      obj.put("errormessage", msg);
      obj.put("description", dlg);


      viewer.sendEvent("Error",obj.finish());
    }
	}
}
