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

	/** the command for the given host applet, or null without one */
	public static StartupCommand forApplet(JApplet applet) {
		return applet == null ? null : new StartupCommand(applet);
	}
}
