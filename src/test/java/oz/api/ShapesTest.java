package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each shape drawn as its attributes say: the PNG export's pixels at the shapes' places (96 dpi:
 * 4/3 pixel a form point), and the PDF's paths of the rounded rectangle and the circle.
 */
public class ShapesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BufferedImage png;

	/** The RGB of the pixel at form point (x, y). */
	private int at(double x, double y) {
		return png.getRGB((int) (x * 4 / 3), (int) (y * 4 / 3)) & 0xFFFFFF;
	}

	private int count(int x, int y, int w, int h, int rgb) {
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				n += at(i, j) == rgb ? 1 : 0;
		return n;
	}

	@Test(timeout = 120000)
	public void shapesDrawnAsTheirAttributesSay() throws Exception {
		File image = tmp.newFile("img.png");
		BufferedImage src = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				src.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
		ImageIO.write(src, "png", image);
		ReportRun r = new ReportRun(tmp.getRoot(), "shapes.ozr", "@IMAGE@", image.getAbsolutePath());
		png = ImageIO.read(r.export("png", "png"));
		// colours are BGR numbers: 255 red, 65535 yellow, 16711680 blue
		assertEquals("circle centre", 0x0000FF, at(310, 60));
		assertEquals("outside the ellipse, inside its box", 0xFFFFFF, at(254, 33));
		assertEquals("outside the rounded corner", 0xFFFFFF, at(131, 31));
		assertEquals("label's top frame in FRAMECOLOR", 0x0000FF, at(135, 111));
		assertTrue("label text in FGCOLOR", count(10, 115, 250, 30, 0xFF0000) > 10);
		assertEquals("image, left half", 0xFF0000, at(25, 200));
		assertEquals("image, right half", 0x0000FF, at(75, 200));
		assertTrue("barcode bars", count(120, 170, 200, 60, 0) > 2000);

		String pdf = ReportRun.text(r.export("pdf", "pdf"));
		// the rounded rectangle's four corners and the ellipse's four quarters: one curve each
		Matcher curve = Pattern.compile("(?m)^[-\\d. ]+ c$").matcher(pdf);
		int curves = 0;
		while (curve.find())
			curves++;
		assertEquals(pdf, 8, curves);
	}

	/** A centred label drawn turned (WORDWRAPTYPE 90, a power-of-ten FORMAT) stands in the middle of its box. */
	@Test(timeout = 120000)
	public void turnedCentredLabelStandsInTheMiddle() throws Exception {
		String svg = ReportRun.text(new ReportRun(tmp.getRoot(), "plain.ozr", "HEIGHT=\"20\" >Hello Report",
				"HEIGHT=\"80\" FORMAT=\"@141@\" WORDWRAPTYPE=\"90\" HALIGN=\"0\">1000").export("svg", "svg"));
		Matcher m = Pattern.compile("rotate\\(-90 ([-\\d.]+) ").matcher(svg);
		assertTrue(svg, m.find());
		// the box runs from x 10 to 210: the turned text (about 12 wide) is centred on 110
		assertEquals(svg, 110, Double.parseDouble(m.group(1)), 15);
	}

	/** Arabic letters joined into one glyph (lam-alef) keep their places after the label's first letter. */
	@Test(timeout = 120000)
	public void joinedArabicLettersKeepTheirPlaces() throws Exception {
		String svg = ReportRun.text(new ReportRun(tmp.getRoot(), "plain.ozr", "Hello Report", "x &#x644;&#x627;&#x628;").export("svg", "svg"));
		Matcher m = Pattern.compile("<text x=\"([-\\d. ]+)\"").matcher(svg);
		assertTrue(svg, m.find());
		String[] x = m.group(1).split(" ");
		for (int i = 1; i < x.length; i++)
			assertTrue(svg, Double.parseDouble(x[i]) > Double.parseDouble(x[0]));
	}

	/** The shapes form's barcode drawn in the symbology STYLE gives, from data: its bars' black pixels. */
	private int barcodeBars(String style, String data) throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "shapes.ozr", "CAPTION=\"12345678\"",
				"STYLE=\"" + style + "\" CAPTION=\"" + data + "\"", "@IMAGE@", "");
		png = ImageIO.read(r.export("png", "png"));
		return count(120, 170, 200, 60, 0);
	}

	@Test(timeout = 120000)
	public void code128cWithCheckCharacterDrawn() throws Exception {
		assertTrue("Code 128C with its check character", barcodeBars("65571", "123456") > 1000);
	}

	@Test(timeout = 120000)
	public void eanBarcodeWithAddOnDrawn() throws Exception {
		// EAN-8 with its 2-digit add-on: 7 digits, then the add-on 12
		assertTrue("EAN-8 + 2 bars", barcodeBars("2097157", "123456712") > 1000);
	}

	/** A rich text label's table with frame="hsides" is framed above and below: its text moves down, not right. */
	@Test(timeout = 120000)
	public void tableFrameHsidesFramesTopAndBottom() throws Exception {
		File runs = new File(tmp.getRoot(), "runs");
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr", "HEIGHT=\"20\" >Hello Report</OZLABEL>", "HEIGHT=\"80\" PAINTTYPE=\"8\" HALIGN=\"1\" VALIGN=\"1\">"
				+ "&lt;table border=&quot;8&quot; frame=&quot;hsides&quot;&gt;&lt;tr&gt;&lt;td&gt;A&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;<EVENT NAME=\"OnBind\" EVENTVALUE=\"var w = new java.io.FileWriter('"
				+ runs.getAbsolutePath() + "'); w.write(GetTextRuns()); w.close();\"/></OZLABEL>");
		r.export("txt", "txt");
		Matcher m = Pattern.compile("\"left\":([-\\d.]+),\"top\":([-\\d.]+)").matcher(ReportRun.text(runs));
		assertTrue(ReportRun.text(runs), m.find());
		// unframed the text stands at about (2, 3); the top border (8 * 0.75) moves it down only
		assertTrue(m.group(), Double.parseDouble(m.group(1)) < 5 && Double.parseDouble(m.group(2)) > 8);
	}

	/** A label's OnBind script underlines a label already struck out and underlined (FONTSTYLE 64): both stay. */
	@Test(timeout = 120000)
	public void underlineKeepsStrikeOut() throws Exception {
		File out = new File(tmp.getRoot(), "style");
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr", "HEIGHT=\"20\" >Hello Report", "HEIGHT=\"20\" FONTSTYLE=\"64\">Hello Report"
				+ "<EVENT NAME=\"OnBind\" EVENTVALUE=\"SetFontUnderLine(true); var w = new java.io.FileWriter('" + out.getAbsolutePath()
				+ "'); w.write(IsFontStrikeOut() + ' ' + IsFontUnderLine()); w.close();\"/>");
		String log = ReportRun.run(r.loadLines() + r.exportLines("txt"));
		assertEquals(log, "true true", ReportRun.text(out));
	}

	/** A rich text label that starts with a doctype still shows its text. */
	@Test(timeout = 120000)
	public void htmlLabelAfterDoctypeShown() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr", "\" >Hello Report", "\" PAINTTYPE=\"8\">&lt;!DOCTYPE html&gt;Hello &lt;b&gt;Report&lt;/b&gt;");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(r.output + "\n" + text, text.contains("Hello Report"));
	}
}
