package oz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

import app.system.SystemUtils;
import oz.viewer.json.IoUtils;
import oz.viewer.settings.ViewerContext;

/**
 * The child viewer as ViewerProcess.startProcess starts it (java ... oz.main.OZReportFrame start
 * /stream oz /token $oz$), its parameter text written on its input as the parent writes it and the
 * input left open; after its export it exits. The child opens a frame, so it needs a display.
 */
public class ChildViewerWindowTest {

	@Test
	public void childExportsAndStreamReaderTurnsItsBlocksIntoEvents() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("child").toFile();
		File form = new File(dir, "plain.ozr");
		try (InputStream in = getClass().getResourceAsStream("/forms/plain.ozr")) {
			Files.copy(in, form.toPath());
		}
		File pdf = new File(dir, "out/out.pdf");
		String params = "connection.reportname=" + form + "$oz$repository_agent.type=FROM_LOCAL$oz$"
				+ "repository_agent.local.root_path=" + dir + "/root$oz$viewer.mode=export$oz$export.mode=silent$oz$"
				+ "export.confirmsave=false$oz$export.format=pdf$oz$export.path=" + pdf.getParent() + "$oz$export.filename=out$oz$";

		// the parent's events reach the embedding program's listener
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		OZReportApplet applet = new OZReportApplet(null, new Hashtable(), dir.toURI().toURL(), null);
		applet.addOZEmbededListener(e -> events.add(e.getCommand() + " " + Arrays.toString(e.getArgs())));
		ViewerProcess parent = new ViewerProcess(applet, null, "");
		parent.prepare(new ViewerContext(), params);

		Process child = SystemUtils.exec2(new String[] { System.getProperty("java.home") + "/bin/java", "-Xmx1024m",
				"-classpath", System.getProperty("java.class.path"), "oz.main.OZReportFrame", "start", "/stream", "oz", "/token", "$oz$" });
		try {
			StreamReaderThread reader = new StreamReaderThread(parent, child.getInputStream(), true);
			reader.start();
			IoUtils.writeTo(parent.commandLine, child.getOutputStream());
			String exported = "OZUserActionCommand [Export, {\"format\":\"pdf\"";
			for (int i = 0; i < 120 && !events.toString().contains(exported); i++)
				Thread.sleep(500);
			assertTrue("events: " + events, events.toString().contains(exported));
			assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
			// a child without a window ends by itself once its job is done
			assertTrue("the child is still running", child.waitFor(60, TimeUnit.SECONDS));
		} finally {
			child.destroy();
		}
	}

	@Test(timeout = 120000)
	public void inProcessFrameCommandOpensAViewerWhenNoneIsOpen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("inprocess").toFile();
		File form = new File(dir, "plain.ozr");
		try (InputStream in = getClass().getResourceAsStream("/forms/plain.ozr")) {
			Files.copy(in, form.toPath());
		}
		// an applet whose page asks for a frame, its session opened as init opens it, no viewer yet
		OZReportApplet applet = new OZReportApplet() {
			public String getParameter(String key) { return "viewer.isframe".equals(key) ? "true" : null; }
		};
		ViewerSession session = ViewerSession.openWithSeparator(applet, "", false, "", null, false, "");
		ViewerSession.createDefaultSource(applet, session);
		try {
			ViewerSession.handleCommand("viewer.isframe=inprocess\nconnection.reportname=" + form
					+ "\nrepository_agent.type=FROM_LOCAL\nrepository_agent.local.root_path=" + dir + "/root\n", "\n", session);
			for (int i = 0; i < 50 && !"1".equals(session.viewer.query("TOTAL_PAGE")); i++)
				Thread.sleep(200);
			assertEquals("1", session.viewer.query("TOTAL_PAGE"));
		} finally {
			for (java.awt.Frame frame : java.awt.Frame.getFrames())
				frame.dispose();
		}
	}
}
