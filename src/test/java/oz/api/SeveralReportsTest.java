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
		main.output = ReportRun.run(main.loadLines() + "viewer.childcount=1\n"
				+ child.loadLines().replaceAll("(?m)^", "child1.") + main.exportLines("txt"));
		// the child names no job of its own: it runs the main's export, to a file named after its form
		assertTrue(main.output, ReportRun.text(new File(main.out, "out.txt")).contains("Main Report"));
		assertTrue(main.output, ReportRun.text(new File(main.out, "plain.txt")).contains("Child Report"));
	}
}
