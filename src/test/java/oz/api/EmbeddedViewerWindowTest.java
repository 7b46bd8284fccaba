package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.viewer.dialog.PrintProgressDialog;

/** The viewer embedded in a Swing program: getOZReport, its panel in the program's frame, init(listener). */
public class EmbeddedViewerWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void getOZReportShowsTheFormInTheHostFrameAndSendsItsEvents() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Hashtable<String, String> params = new Hashtable<>();
		for (String line : new ReportRun(tmp.getRoot(), "pages.ozr").loadLines().split("\n"))
			params.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		JFrame frame = new JFrame();
		frame.setSize(800, 600);
		OZReportViewer viewer = OZReportAPI.getOZReport(params);
		frame.add(viewer.getPanel());
		frame.setVisible(true);
		try {
			viewer.init(e -> events.add(e.getCommand()));
			// the viewer's own panel is built in the host's frame; once its pages are bound (the
			// event), it holds the form's three pages
			assertTrue(SwingUtilities.isDescendingFrom(viewer.getJPanel(), frame));
			for (int i = 0; i < 100 && !events.contains("OZPageBindCommand"); i++)
				Thread.sleep(100);
			assertTrue("events: " + events, events.contains("OZPageBindCommand"));
			assertEquals("3", viewer.GetInformation("TOTAL_PAGE"));
			// init returns once the load's progress dialog is hidden; the load's thread then disposes it
			for (int i = 0; i < 100 && Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof PrintProgressDialog && w.isDisplayable()); i++)
				Thread.sleep(100);
		} finally {
			viewer.Destroy();
			frame.dispose();
		}
	}
}
