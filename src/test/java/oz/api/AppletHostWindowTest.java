package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.main.OZReportApplet;

/**
 * OZReportApplet in AppletHost, a host with no page around it: the applet shows the form in the
 * host's frame, in this process. Needs a display, and skips without one.
 */
public class AppletHostWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void appletShowsTheFormInTheHostFrame() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File params = tmp.newFile("params.txt");
		Files.write(params.toPath(), new ReportRun(tmp.getRoot(), "pages.ozr").loadLines().getBytes(StandardCharsets.UTF_8));
		try {
			AppletHost.main(new String[] { params.getPath() });
			JFrame host = null;
			for (Frame f : Frame.getFrames())
				if ("OZReportApplet host".equals(f.getTitle()))
					host = (JFrame) f;
			OZReportApplet applet = (OZReportApplet) host.getContentPane().getComponent(0);
			for (int i = 0; i < 100 && !"3".equals(applet.GetInformation("TOTAL_PAGE")); i++)
				Thread.sleep(200);
			assertEquals("3", applet.GetInformation("TOTAL_PAGE"));
			assertTrue(SwingUtilities.isDescendingFrom(applet.getMainFrame().panel, host));
			assertEquals(0, ProcessHandle.current().children().count());
		} finally {
			for (Frame frame : Frame.getFrames())
				frame.dispose();
		}
	}
}
