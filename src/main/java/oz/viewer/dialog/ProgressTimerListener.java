package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer callback that drains the dialog's message queue on the event thread every tick.
 */
class ProgressTimerListener implements ActionListener
{
	final PrintProgressDialog outer;

	ProgressTimerListener(PrintProgressDialog dialog)
	{
		outer = dialog;
	}

	/** A file chooser filter for one export format code, e.g. "zip" or "pdf". */
	static javax.swing.filechooser.FileFilter forExtension(String formatCode)
	{
		return new oz.viewer.controls.ExtensionFileFilter(formatCode);
	}

	public void actionPerformed(ActionEvent event)
	{
		outer.processMessages();
	}
}
