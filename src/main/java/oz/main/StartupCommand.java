package oz.main;

import javax.swing.JApplet;

/**
 * The startup command of a viewer opened from a page: the applet that hosts the report and
 * receives the viewer's commands. A viewer opened without a host gets no command (null).
 */
public class StartupCommand {
	public final JApplet applet;

	public StartupCommand(JApplet applet) {
		this.applet = applet;
	}

	/** the command for the given host applet's page, or null where it has no page window (BrowserWindow) */
	public static StartupCommand forApplet(JApplet applet) {
		if (applet == null)
			return null;
		try {
			BrowserWindow.getWindow(applet);
			return new StartupCommand(applet);
		} catch (netscape.javascript.JSException e) {
			return null;
		}
	}
}
