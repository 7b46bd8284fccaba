package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** REPORTINFO's page setup (landscape, paper code 8 = Legal, left and top margins) in the PDF export. */
public class PageSetupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void landscapeLegalPageWithMargins() throws Exception {
		String pdf = ReportRun.text(new ReportRun(tmp.getRoot(), "pagesetup.ozr").export("pdf", "pdf"));
		assertTrue(pdf, pdf.contains("/MediaBox [0 0 1008 612]"));
		// the rectangle at the band's 0,0 is filled at the margins (PDF y runs up from the bottom)
		Matcher fill = Pattern.compile("([-\\d.]+) ([-\\d.]+) [-\\d.]+ [-\\d.]+ re").matcher(pdf);
		assertTrue(pdf, fill.find());
		assertEquals(100, Double.parseDouble(fill.group(1)), 0.5);
		assertEquals(612 - 50, Double.parseDouble(fill.group(2)), 0.5);
	}
}
