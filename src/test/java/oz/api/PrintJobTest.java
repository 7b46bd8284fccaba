package oz.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A silent print job. No machine that runs the tests has a printer named so, so the job must lay
 * out the report, look the printer up and report that it is not there, without a dialog.
 */
public class PrintJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void silentPrintToMissingPrinterIsReported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		String out = ReportRun.run(r.loadLines() + "viewer.mode=print\nprint.mode=silent\nprint.copies=1\n"
				+ "print.printername=NoSuchPrinter-" + System.nanoTime() + "\n");
		assertTrue(out, out.contains("errorcode"));
		assertFalse(out, out.contains("Exception"));
	}
}
