package oz.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Silent export of the plain form to each file format, through OZReportAPI (text: LoadReportTest). */
public class ExportJobsTest {
	private static final byte[] OLE2 = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ReportRun r;

	@Before
	public void form() throws Exception {
		r = new ReportRun(tmp.getRoot(), "plain.ozr");
	}

	@Test(timeout = 120000)
	public void pdf() throws Exception {
		assertArrayEquals("%PDF".getBytes(), ReportRun.head(r.export("pdf", "pdf"), 4));
	}

	@Test(timeout = 120000)
	public void excel() throws Exception {
		assertArrayEquals(OLE2, ReportRun.head(r.export("xls", "xls"), 4));
	}

	@Test(timeout = 120000)
	public void word() throws Exception {
		// the Word exporter writes WordprocessingML: the label's text stands in it
		assertTrue(ReportRun.text(r.export("doc", "doc")).contains("Hello Report"));
	}

	@Test(timeout = 120000)
	public void powerPoint() throws Exception {
		// the exporter adds an extension that the code keeps hidden, so the slide show is "out"
		r.output = ReportRun.run(r.loadLines() + r.exportLines("ppt"));
		assertArrayEquals(r.output, OLE2, ReportRun.head(new File(r.out, "out"), 4));
	}

	@Test(timeout = 120000)
	public void hwp() throws Exception {
		// HWPML: the label's text stands in the document
		assertTrue(ReportRun.text(r.export("hwp", "hwp")).contains("Hello Report"));
	}

	@Test(timeout = 120000)
	public void html() throws Exception {
		assertTrue(ReportRun.text(r.export("html", "html")).contains("Hello Report"));
	}

	@Test(timeout = 120000)
	public void svg() throws Exception {
		assertTrue(ReportRun.text(r.export("svg", "svg")).contains("<svg"));
	}

	@Test(timeout = 120000)
	public void image() throws Exception {
		File png = r.export("png", "png");
		assertNotNull(ImageIO.read(png));
	}

	@Test(timeout = 120000)
	public void tiff() throws Exception {
		File tif = r.export("tif", "tif");
		byte[] h = ReportRun.head(tif, 2);
		assertTrue((h[0] == 'I' && h[1] == 'I') || (h[0] == 'M' && h[1] == 'M'));
		assertNotNull(ImageIO.read(tif));
	}
}
