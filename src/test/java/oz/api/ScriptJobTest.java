package oz.api;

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
}
