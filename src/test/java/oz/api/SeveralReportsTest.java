package oz.api;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Several reports in one run: viewer.childcount and the childN. keys load a second form, which is exported too. */
public class SeveralReportsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void childReportIsExportedBesideTheMainOne() throws Exception {
		ReportRun main = new ReportRun(tmp.newFolder("main"), "plain.ozr", "Hello Report", "Main Report");
		ReportRun child = new ReportRun(tmp.newFolder("child"), "plain.ozr", "Hello Report", "Child Report");
		ReportRun second = new ReportRun(tmp.newFolder("second"), "plain.ozr", "Hello Report", "Second Report");
		main.output = ReportRun.run(main.loadLines() + "viewer.childcount=2\n" + child.loadLines().replaceAll("(?m)^", "child1.")
				+ second.loadLines().replaceAll("(?m)^", "child2.") + main.exportLines("txt"));
		// the children name no job of their own: they run the main's export, each under the next batch
		// file name, so forms of one name do not overwrite each other
		assertTrue(main.output, ReportRun.text(new File(main.out, "out.txt")).contains("Main Report"));
		assertTrue(main.output, ReportRun.text(new File(main.out, "out_1.txt")).contains("Child Report"));
		assertTrue(main.output, ReportRun.text(new File(main.out, "out_2.txt")).contains("Second Report"));
	}
}
