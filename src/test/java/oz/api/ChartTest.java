package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.client.shape.chart.AffineTransform3;
import app.client.shape.chart.Bar3dBase;
import app.client.shape.chart.Box3D;
import app.client.shape.chart.ChartElement;
import app.client.shape.chart.PointMesh;
import app.client.shape.chart.PlotBounds;
import app.client.shape.chart.ShapeList;
import app.client.shape.chart.Vector3;

/** A bar chart (STYLE 1) over an inline CSV data set is drawn: one bar a category, as high as its value. */
public class ChartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void barChartOverDataSetIsDrawn() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr");
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.export("svg", "svg"));
		String texts = texts(svg);
		assertTrue(texts, texts.indexOf("|A|B|C|") >= 0);
		// the value axis label 40 stands whole inside the chart (LEFT 10), the plot to its right
		NodeList t = svg.getElementsByTagName("text");
		double x40 = -1;
		for (int i = 0; i < t.getLength(); i++)
			if (t.item(i).getTextContent().equals("40"))
				x40 = Double.parseDouble(((Element) t.item(i)).getAttribute("x").split(" ")[0]);
		assertTrue(texts + " 40 at " + x40, x40 >= 10);
		// the bars: the filled rectangles in a colour (not white, black or grey), left to right
		List<Double> heights = new ArrayList<Double>();
		NodeList rects = svg.getElementsByTagName("rect");
		for (int i = 0; i < rects.getLength(); i++) {
			Element e = (Element) rects.item(i);
			String fill = e.getAttribute("fill");
			if (fill.length() == 7 && !(fill.substring(1, 3).equals(fill.substring(3, 5)) && fill.substring(3, 5).equals(fill.substring(5, 7))))
				heights.add(Double.valueOf(e.getAttribute("height")));
		}
		assertEquals(r.output, 3, heights.size());
		assertEquals(4.0, heights.get(1) / heights.get(0), 0.01);
		assertEquals(2.5, heights.get(2) / heights.get(0), 0.01);
	}

	/** A line chart (STYLE 0) over text categories keeps each category as its label, in order. */
	@Test(timeout = 120000)
	public void lineChartKeepsTextCategories() throws Exception {
		File svg = new ReportRun(tmp.getRoot(), "chart.ozr", "STYLE=\"1\"", "STYLE=\"0\"").export("svg", "svg");
		String texts = texts(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(svg));
		assertTrue(texts, texts.indexOf("|A|B|C|") >= 0);
	}

	/** An image export draws the bars in their colours (white hatched bars are for mono printing). */
	@Test(timeout = 120000)
	public void imageExportDrawsColouredBars() throws Exception {
		BufferedImage png = ImageIO.read(new ReportRun(tmp.getRoot(), "chart.ozr").export("png", "png"));
		int coloured = 0;
		for (int y = 0; y < png.getHeight(); y++)
			for (int x = 0; x < png.getWidth(); x++) {
				int c = png.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60)
					coloured++;
			}
		assertTrue("coloured pixels: " + coloured, coloured > 2000);
	}

	/** A pie (STYLE 3) draws one slice a category in its colour, as large as its share. */
	@Test(timeout = 120000)
	public void pieChartDrawsSlices() throws Exception {
		BufferedImage png = ImageIO.read(new ReportRun(tmp.getRoot(), "chart.ozr", "STYLE=\"1\"", "STYLE=\"3\"").export("png", "png"));
		java.util.Map<Integer, Integer> colours = new java.util.HashMap<Integer, Integer>();
		for (int y = 0; y < png.getHeight(); y++)
			for (int x = 0; x < png.getWidth(); x++) {
				int c = png.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60)
					colours.merge(c, 1, Integer::sum);
			}
		List<Integer> slices = new ArrayList<Integer>();
		for (int n : colours.values())
			if (n > 500)
				slices.add(n);
		java.util.Collections.sort(slices);
		assertEquals(colours.toString(), 3, slices.size());
		assertEquals(2.5, slices.get(1) / (double) slices.get(0), 0.15);
		assertEquals(4.0, slices.get(2) / (double) slices.get(0), 0.15);
	}

	/** A line chart laid along the value axis (STYLE 500) draws its series line through the points. */
	@Test(timeout = 120000)
	public void sidewaysLineChartDrawsItsLine() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr", "STYLE=\"1\"", "STYLE=\"500\" LEFTPADDINGVALUE=\"1\"");
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.export("svg", "svg"));
		int lines = 0;
		NodeList paths = svg.getElementsByTagName("path");
		for (int i = 0; i < paths.getLength(); i++) {
			String stroke = ((Element) paths.item(i)).getAttribute("stroke");
			if (stroke.length() == 7 && !(stroke.substring(1, 3).equals(stroke.substring(3, 5)) && stroke.substring(3, 5).equals(stroke.substring(5, 7))))
				lines++;
		}
		assertEquals(r.output, 1, lines);
	}

	/** A chart with text columns and lower-bound columns keeps each measure's own values in its bars. */
	@Test(timeout = 120000)
	public void boundColumnsLeaveMeasuresAlone() throws Exception {
		String sep = "#%$oz*&amp;^";
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr",
				"VIEWDATA=\"cat,val&#10;A,10&#10;B,40&#10;C,25\"", "VIEWDATA=\"cat,val,val2,val3,lo&#10;A,10,20,30,1&#10;B,40,20,10,1&#10;C,25,30,20,1\"",
				"<CSVDATAFIELD NAME=\"val\"/>", "<CSVDATAFIELD NAME=\"val\"/><CSVDATAFIELD NAME=\"val2\"/><CSVDATAFIELD NAME=\"val3\"/><CSVDATAFIELD NAME=\"lo\"/>",
				"LEGENDREF=\"val\"", "LEGENDREF=\"val" + sep + "val2" + sep + "val3\" SERIESREF=\"cat\" MARKERREF=\"lo" + sep + "lo" + sep + "lo\"");
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.export("svg", "svg"));
		List<Double> heights = new ArrayList<Double>();
		NodeList rects = svg.getElementsByTagName("rect");
		for (int i = 0; i < rects.getLength(); i++) {
			Element e = (Element) rects.item(i);
			String fill = e.getAttribute("fill");
			if (fill.length() == 7 && !(fill.substring(1, 3).equals(fill.substring(3, 5)) && fill.substring(3, 5).equals(fill.substring(5, 7))))
				heights.add(Double.valueOf(e.getAttribute("height")));
		}
		// three bars a category; val3 is 30, 10 and 20
		assertEquals(r.output, 9, heights.size());
		assertEquals(heights.toString(), 3.0, heights.get(2) / heights.get(5), 0.01);
		assertEquals(heights.toString(), 2.0, heights.get(8) / heights.get(5), 0.01);
	}

	private static String texts(Document svg) {
		StringBuilder texts = new StringBuilder("|");
		NodeList t = svg.getElementsByTagName("text");
		for (int i = 0; i < t.getLength(); i++)
			texts.append(t.item(i).getTextContent()).append('|');
		return texts.toString();
	}

	/** The label hit test of a 3D pane (ShapeList.hitTestLabel) finds an item's label, not its body. */
	@Test
	public void shapeListLabelHitFindsTheLabel() {
		ChartElement label = new PointMesh(null, 0, null);
		ShapeList pane = new ShapeList();
		pane.add(new PointMesh(null, 0, null) {
			@Override
			public ChartElement scale(double x, double y) {
				return label;
			}
		});
		assertSame(label, pane.hitTestLabel(5, 5));
	}

	/** A log value axis over two decades, inner grid hidden, draws each decade line at its decade. */
	@Test(timeout = 120000)
	public void logAxisWithoutInnerGridKeepsDecadeLines() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr", "A,10&#10;B,40", "A,2&#10;B,400",
				"STYLE=\"1\"", "STYLE=\"1\" ROTATABLE=\"true\" FILLED=\"true\" HIGHLIGHTED2=\"true\" SHOWINNERGRID=\"false\" COLUMNSTEP=\"1\" GROUPSIZE=\"1\"");
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.export("svg", "svg"));
		// the heights the one-segment lines start at: the grid lines and the right axis' decade lines
		java.util.TreeSet<Double> ys = new java.util.TreeSet<Double>();
		NodeList paths = svg.getElementsByTagName("path");
		for (int i = 0; i < paths.getLength(); i++) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("M\\S+ (\\S+)L\\S+ \\S+").matcher(((Element) paths.item(i)).getAttribute("d"));
			if (m.matches())
				ys.add(Double.valueOf(m.group(1)));
		}
		Double[] y = ys.toArray(new Double[0]);
		assertTrue(r.output + ys, y.length > 2);
		for (int i = 2; i < y.length; i++)
			assertEquals(ys.toString(), y[1] - y[0], y[i] - y[i - 1], 0.01);
	}

	/** A stacked line chart (PERCENTMODE) stacks the second series on the first, a negative last value or not. */
	@Test(timeout = 120000)
	public void stackedLinesStackOverNegativeLastValue() throws Exception {
		String sep = "#%$oz*&amp;^";
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr", "STYLE=\"1\"", "STYLE=\"0\" PERCENTMODE=\"true\"",
				"VIEWDATA=\"cat,val&#10;A,10&#10;B,40&#10;C,25\"", "VIEWDATA=\"cat,val,val2&#10;A,10,5&#10;B,40,5&#10;C,-25,5\"",
				"<CSVDATAFIELD NAME=\"val\"/>", "<CSVDATAFIELD NAME=\"val\"/><CSVDATAFIELD NAME=\"val2\"/>",
				"LEGENDREF=\"val\"", "LEGENDREF=\"val" + sep + "val2\"");
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.export("svg", "svg"));
		// the two series lines (coloured strokes), each point's y
		List<String[]> lines = new ArrayList<String[]>();
		NodeList paths = svg.getElementsByTagName("path");
		for (int i = 0; i < paths.getLength(); i++) {
			Element e = (Element) paths.item(i);
			String stroke = e.getAttribute("stroke");
			if (stroke.length() == 7 && !(stroke.substring(1, 3).equals(stroke.substring(3, 5)) && stroke.substring(3, 5).equals(stroke.substring(5, 7))))
				lines.add(e.getAttribute("d").substring(1).split("L"));
		}
		assertEquals(r.output, 2, lines.size());
		// val2 is 5 in every row, so the second line stands the same height above the first at each point
		double[] rise = new double[3];
		for (int i = 0; i < 3; i++)
			rise[i] = Double.parseDouble(lines.get(0)[i].split(" ")[1]) - Double.parseDouble(lines.get(1)[i].split(" ")[1]);
		assertTrue(java.util.Arrays.toString(rise), rise[0] > 1);
		assertEquals(rise[0], rise[1], 0.01);
		assertEquals(rise[0], rise[2], 0.01);
	}

	/** A box below the baseline (selected) with its label on a leader (alignment 10) hangs the label below the leader. */
	@Test
	public void selectedBoxKeepsLeaderLabel() {
		app.client.shape.ChartModel m = new app.client.shape.ChartModel(null, null, null);
		m.put("SPECIALENABLED", "true");
		m.put("BARFILL", "3");
		m.put("BARSCALE", "4");
		double[] top = { 0 };
		app.client.shape.ShapeElement lbl = (app.client.shape.ShapeElement) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { app.client.shape.ShapeElement.class }, (p, f, a) -> {
					if (f.getName().equals("setTop"))
						top[0] = (Double) a[0];
					return f.getReturnType() == double.class ? 0.0 : null;
				});
		PlotBounds b = new PlotBounds();
		b.init(0, 0, 0, 10, 20, 5, 0, m, null);
		Box3D box = new Box3D(null, b, 5) { { label = lbl; } };
		box.getSubtitleAt(10);
		box.setEnabled(true);
		box.rebuild(new AffineTransform3(), new Vector3(0, 0, 0), 1);
		box.scale(0, 0);
		// the face at y+height (20), then the leader's 3 + 4 past it
		assertEquals(27.0, top[0], 0.001);
	}

	/** A plain 3D box draws its faces in the colour of the bounds it is built from. */
	@Test
	public void plainBoxDrawsInItsColour() {
		PlotBounds b = new PlotBounds();
		b.init(10, 10, 0, 30, 30, 10, 0xff0000, new app.client.shape.ChartModel(null, null, null), null);
		Bar3dBase box = new Bar3dBase("box", 8, b);
		box.rebuild(new AffineTransform3(), new Vector3(0, 0, 0), 1);
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		box.draw(new oz.client.render.GraphicsRenderer(img.createGraphics(), null, false, 0, 0, 72));
		assertEquals(0xff0000, img.getRGB(10, 25) & 0xffffff);
	}

	/** The chart dialog's type groups (ResourceGroup.findGroup): a type that was not loaded has no group. */
	@Test
	public void chartTypeNotLoadedHasNoGroup() {
		oz.viewer.resources.ResourceGroup groups = new oz.viewer.resources.ResourceGroup();
		groups.beginGroup("bar", "1");
		groups.endGroup();
		assertEquals(null, groups.findGroup("2"));
	}
}
