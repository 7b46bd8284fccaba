package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.main.OZReportFrame;
import oz.viewer.action.ViewerContext;

/**
 * The viewer window as its users start it, OZReportFrame.main with "/file PARAMS", on a form of
 * three pages (one per REPORTINFO); it needs a display.
 */
@FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class ReportWindowTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Frame frame;
	private static ViewerContext viewer;

	@BeforeClass
	public static void openWindow() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ReportRun r = new ReportRun(tmp.getRoot(), "pages.ozr");
		r.startWindow();
		Field field = OZReportFrame.class.getDeclaredField("viewer");
		field.setAccessible(true);
		for (int i = 0; i < 120 && (viewer == null || viewer.pageList == null || viewer.getPageNumber(true) < 3); i++) {
			Thread.sleep(500);
			for (Frame f : Frame.getFrames())
				if (f instanceof OZReportFrame && f.isVisible()) {
					frame = f;
					viewer = (ViewerContext) field.get(f);
				}
		}
	}

	@AfterClass
	public static void closeWindow() {
		if (frame != null)
			frame.dispose();
	}

	@Test
	public void windowShowsTheFormsFirstPage() {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		// the report's canvas is on view, with the first of the three pages current
		assertEquals(1, viewer.pageList.getCount());
		assertEquals(3, viewer.getPageNumber(true));
		assertEquals(0, viewer.getPageNumber(false));
	}

	@Test
	public void sidePanesListTheReportAndItsPages() throws Exception {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		SwingUtilities.invokeAndWait(viewer.getToolSet().treeButton::doClick);
		assertSame(viewer.treePanel, viewer.splitPane.getLeftComponent());
		assertTrue(viewer.getTreeView().getTree().getRowCount() > 0);
		SwingUtilities.invokeAndWait(viewer.getToolSet().thumbnailButton::doClick);
		assertSame(viewer.thumbnailPanel, viewer.splitPane.getLeftComponent());
		assertEquals(3, ((javax.swing.JList<?>) viewer.getRenderer().canvas.getViewport().getView()).getModel().getSize());
		assertTrue("side pane " + viewer.splitPane.getDividerLocation() + " wide", viewer.splitPane.getDividerLocation() >= 100);
	}

	private static int click(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
		return viewer.getPageNumber(false);
	}

	@Test
	public void toolbarPageButtonsMoveThePage() throws Exception {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		assertEquals(2, click(viewer.getToolSet().lastPageButton));
		assertEquals(0, click(viewer.getToolSet().firstPageButton));
		assertEquals(1, click(viewer.getToolSet().nextPageButton));
		assertEquals(0, click(viewer.getToolSet().previousPageButton));
	}

	/** A page moved to is scrolled to the top of the view: the pages are of one height, so the third starts twice as far down as the second. */
	@Test
	public void pageButtonsBringThePageToTheTop() throws Exception {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		javax.swing.JViewport view = (javax.swing.JViewport) viewer.getActiveReport().getCanvas().canvas.getParent();
		click(viewer.getToolSet().firstPageButton);
		click(viewer.getToolSet().nextPageButton);
		int second = view.getViewPosition().y;
		click(viewer.getToolSet().nextPageButton);
		int third = view.getViewPosition().y;
		click(viewer.getToolSet().firstPageButton);
		assertTrue("view at " + second + " on the second page", second > 0);
		assertEquals(2 * second, third);
	}

	@Test
	public void toolbarZoomListZoomsThePage() throws Exception {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		javax.swing.JComboBox<?> box = viewer.getToolSet().zoomComboBox;
		int item = -1;
		for (int i = 0; i < box.getItemCount(); i++)
			if (((oz.viewer.controls.ZoomItem) box.getItemAt(i)).value.equals(200))
				item = i;
		assertTrue("no 200% in the zoom list of " + box.getItemCount(), item >= 0);
		int pick = item;
		SwingUtilities.invokeAndWait(() -> box.setSelectedIndex(pick));
		assertEquals(200, (int) viewer.getCurrentReport().getZoom());
	}

	/** Runs last (name order), since it adds a report: Open of a saved document puts its pages on view. */
	@Test
	public void zOpenShowsASavedDocument() throws Exception {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		// saved as the API's callers save it, in a JVM of its own (a run leaves the API mode set)
		ReportRun doc = new ReportRun(new File(tmp.getRoot(), "doc"), "pages.ozr");
		File params = new File(tmp.getRoot(), "ozd.txt");
		Files.write(params.toPath(), (doc.loadLines() + doc.exportLines("ozd")).getBytes(StandardCharsets.UTF_8));
		assertEquals(0, new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
				"--add-exports", "java.desktop/sun.font=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"oz.api.OZReportAPI", params.getPath(), "\n").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		SwingUtilities.invokeLater(viewer.getToolSet().openButton::doClick);
		for (int i = 0; i < 20 && chooser() == null; i++)
			Thread.sleep(250);
		JFileChooser chooser = chooser();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(doc.out, "out.ozd"));
			chooser.approveSelection();
		});
		String form = new File(doc.repository, "pages.ozr").getPath();
		for (int i = 0; i < 120 && !(form.equals(viewer.getActiveReport().getReportPath()) && viewer.getPageNumber(true) == 3); i++)
			Thread.sleep(500);
		assertEquals(2, viewer.pageList.getCount());
		assertEquals(form, viewer.getActiveReport().getReportPath());
		assertEquals(3, viewer.getPageNumber(true));
	}

	private static JFileChooser chooser() {
		for (Window w : Window.getWindows())
			if (w.isVisible() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
					&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
				return (JFileChooser) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
		return null;
	}

	/** The export options' JPEG tab shows again the ratio it saved; the Word tab shows its three boxes. */
	@Test
	public void exportOptionTabsShowTheirSettings() throws Exception {
		Object[] seen = new Object[3];
		SwingUtilities.invokeAndWait(() -> {
			oz.viewer.dialog.JpgOptionPanel jpg = new oz.viewer.dialog.JpgOptionPanel(new oz.viewer.settings.JpgOptions(null));
			jpg.refresh();
			jpg.ratioSpinner.setValue(250);
			jpg.qualitySpinner.setValue(80);
			jpg.apply();
			jpg.refresh();
			seen[0] = jpg.ratioSpinner.getValue();
			seen[1] = jpg.qualitySpinner.getValue();
			int boxes = 0;
			for (java.awt.Component group : new oz.viewer.dialog.DocOptionPanel(new oz.viewer.settings.PlacementSettings(null)).getComponents())
				for (java.awt.Component box : ((java.awt.Container) group).getComponents())
					boxes += box instanceof javax.swing.JCheckBox ? 1 : 0;
			seen[2] = boxes;
		});
		assertEquals(250, seen[0]);
		assertEquals(80, seen[1]);
		assertEquals(3, seen[2]);
	}

	/** The barcode format tab shows the shapes' error option and writes the one picked back to them. */
	@Test
	public void barcodeTabKeepsTheErrorOption() throws Exception {
		assertTrue("no window with a viewer", frame != null && viewer != null);
		int[] seen = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			app.client.shape.ChartLabelShape shape = new app.client.shape.ChartLabelShape(null);
			shape.setKind(3);
			shape.setChangeable(true);
			shape.setBarcodeErrorOption(2);
			oz.client.annotation.SingleTypeShapeCollection shapes = new oz.client.annotation.SingleTypeShapeCollection();
			shapes.add(new oz.client.annotation.ShapeHandles(null, shape));
			oz.client.barcode.LineStyleDialog dialog = new oz.client.barcode.LineStyleDialog("", viewer, false);
			dialog.setTarget(shape, shapes);
			dialog.fillPage.ensureLoaded();
			seen[0] = dialog.fillPage.errorOption;
			dialog.fillPage.errorOption = 4;
			dialog.fillPage.commit();
			seen[1] = shape.getBarcodeErrorOption();
			dialog.dispose();
		});
		assertEquals(2, seen[0]);
		assertEquals(4, seen[1]);
	}
}
