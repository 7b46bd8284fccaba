package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The form's scripts run when the report starts (Rhino). */
public class ScriptJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void onStartUpScriptRuns() throws Exception {
		File marker = new File(tmp.getRoot(), "started");
		ReportRun r = new ReportRun(tmp.getRoot(), "script.ozr", "@MARKER@", marker.getAbsolutePath());
		String out = ReportRun.run(r.loadLines() + r.exportLines("txt"));
		assertTrue(out, marker.exists());
	}

	/** The global _Format function takes the pattern first and the value second. */
	@Test(timeout = 120000)
	public void formatTakesPatternThenValue() throws Exception {
		File out = new File(tmp.getRoot(), "formatted");
		ReportRun r = new ReportRun(tmp.getRoot(), "script.ozr", "new java.io.File('@MARKER@').createNewFile();",
				"var w = new java.io.FileWriter('" + out.getAbsolutePath() + "'); w.write(new ZSORVGlobal()._Format('date_yyyy', '1700000000000')); w.close();");
		String log = ReportRun.run(r.loadLines() + r.exportLines("txt"));
		assertEquals(log, "2023", ReportRun.text(out));
	}

	/** _Format writes a number pattern's digits as digits. */
	@Test(timeout = 120000)
	public void formatWritesNumberDigits() throws Exception {
		File out = new File(tmp.getRoot(), "formatted");
		ReportRun r = new ReportRun(tmp.getRoot(), "script.ozr", "new java.io.File('@MARKER@').createNewFile();",
				"var w = new java.io.FileWriter('" + out.getAbsolutePath() + "'); w.write(new ZSORVGlobal()._Format('#,##0.00', '1234567.5')); w.close();");
		String log = ReportRun.run(r.loadLines() + r.exportLines("txt"));
		assertEquals(log, "1,234,567.50", ReportRun.text(out));
	}
}
