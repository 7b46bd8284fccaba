package oz.api;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JFrame;

import oz.main.OZReportApplet;

/**
 * The browser's part for OZReportApplet, and no more: a JFrame holds the applet, whose AppletStub
 * answers getParameter from a file of key=value lines (as the window's /file reads them), and the
 * host calls init and start as a browser does. Run: AppletHost PARAMS.txt
 */
public class AppletHost {
	public static void main(String[] args) throws Exception {
		Properties params = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
			params.load(in);
		}
		OZReportApplet applet = new OZReportApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return getCodeBase(); }
			public URL getCodeBase() {
				try {
					return new java.io.File(".").toURI().toURL();
				} catch (java.net.MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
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
