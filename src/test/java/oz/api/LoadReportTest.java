package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading a report form from a local repository folder through OZReportAPI. */
public class LoadReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void localFormLoadsAndLaysOutItsPage() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		// the text export shows the label of the form's page
		assertTrue(ReportRun.text(r.export("txt", "txt")).contains("Hello Report"));
		assertFalse(r.output, r.output.contains("errorcode"));
	}

	/** A run loads the form once and exports once, after its last page is laid out. */
	@Test(timeout = 120000)
	public void runExportsOnceWithEveryPage() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr", "</OZREPORT>", "<REPORTINFO NAME=\"Second\">"
				+ "<OZBAND NAME=\"Band2\" BANDTYPE=\"1\" LEFT=\"0\" TOP=\"0\" WIDTH=\"500\" HEIGHT=\"100\">"
				+ "<OZLABEL NAME=\"Label2\" LEFT=\"10\" TOP=\"10\" WIDTH=\"200\" HEIGHT=\"20\">Page Two</OZLABEL>"
				+ "</OZBAND></REPORTINFO></OZREPORT>");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("Hello Report") && text.contains("Page Two"));
		assertEquals(r.output, 1, r.output.split("<oz useraction>\nExport\n", -1).length - 1);
	}

	/** What a failing run reports: its output, or the exception it throws to the caller. */
	private static String failure(String lines) {
		try {
			return ReportRun.run(lines);
		} catch (Throwable e) {
			return "thrown: " + e;
		}
	}

	@Test(timeout = 120000)
	public void missingFormIsReported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		String out = failure(r.loadLines().replace("plain.ozr", "missing.ozr") + r.exportLines("txt"));
		// the failure names the file the repository folder lacks
		assertTrue(out, out.contains(new File(r.repository, "missing.ozr").getAbsolutePath()));
		assertFalse(new File(r.out, "out.txt").exists());
	}

	/** An empty form name ends the run with the error event, as a missing form does. */
	@Test(timeout = 120000)
	public void emptyFormNameIsReported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		String out = failure(r.loadLines().replaceFirst("reportname=[^\n]*", "reportname=") + r.exportLines("txt"));
		assertTrue(out, out.contains("errorcode") && !out.startsWith("thrown"));
	}

	@Test(timeout = 120000)
	public void formThatIsNotXmlIsRejected() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		Files.write(new File(r.repository, "plain.ozr").toPath(), "not a report form".getBytes());
		String out = failure(r.loadLines() + r.exportLines("txt"));
		assertTrue(out, out.contains("errorcode") || out.startsWith("thrown"));
		assertFalse(new File(r.out, "out.txt").exists());
	}

	/** Parameter text rules: "//" lines are skipped, the first of two equal keys wins, and a null
	 * separator means "^OZSEP^". */
	@Test(timeout = 120000)
	public void parameterTextRules() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		String missing = "connection.reportname=" + new File(r.repository, "missing.ozr") + "\n";
		String lines = "//" + missing + r.loadLines() + missing + r.exportLines("txt");
		String out = new OZReportAPI().runToAPI(lines.replace("\n", "^OZSEP^"), null, null);
		assertFalse(out, out.contains("errorcode"));
		assertTrue(out, out.contains("Export"));
	}
}
