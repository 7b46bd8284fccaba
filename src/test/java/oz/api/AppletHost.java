package oz.api;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JFrame;

import oz.main.OZReportApplet;

/**
 * The host's part for oz.main.OZReportApplet, and no more: a JFrame holding the applet, with an
 * AppletStub whose getParameter answers from the file's key=value lines (as the window's /file
 * reads them) and whose code base is the working folder; then init and start. There is no page
 * around it (oz.main.BrowserWindow), so the applet shows the form in this frame.
 * Run: AppletHost PARAMS.txt
 */
public class AppletHost {
	public static void main(String[] args) throws Exception {
		Properties params = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
			params.load(in);
		}
		URL codeBase = new File(".").getAbsoluteFile().toURI().toURL();
		OZReportApplet applet = new OZReportApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return params.getProperty(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		JFrame frame = new JFrame("OZReportApplet host");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 700);
		frame.add(applet);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
	}
}
