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

	@Ignore("fails in about one JVM run of three: the same run then exports no text box at all "
			+ "(export code false), while the label forms always export; cause not found yet")
	@Test(timeout = 120000)
	public void textBoxValueIsExported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "input.ozr");
		assertTrue(ReportRun.text(r.export("txt", "txt")).contains("typed input"));
	}
}
