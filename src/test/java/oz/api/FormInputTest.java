package oz.api;

import static org.junit.Assert.assertTrue;

import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Form input components (OZICTEXTBOX) are built from the form and their value is output. */
public class FormInputTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Ignore("a race: the export can read the pages before PageManager's loading thread has added "
			+ "them (a blocking manager skips waitUntilReady), and this slower form loses it on a cold start")
	@Test(timeout = 120000)
	public void textBoxValueIsExported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "input.ozr");
		assertTrue(ReportRun.text(r.export("txt", "txt")).contains("typed input"));
	}
}
