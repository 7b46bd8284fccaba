package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import collections.ResultHolder;
import oz.datamodule.ParamSet;

/** Form parameters given in the run (connection.pcount/args) replace the form's defaults in its labels. */
public class FormParameterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void givenParametersReachTheLabels() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "params.ozr");
		r.output = ReportRun.run(r.loadLines() + "connection.pcount=2\nconnection.args1=p1=Alpha Value\n"
				+ "connection.args2=p3=\n" + r.exportLines("txt"));
		// p2 is not given: its default stays; p3 is given empty
		String text = ReportRun.text(new File(r.out, "out.txt")).replace("\r", "");
		assertTrue(text, text.startsWith("Alpha Value\ndefault2\n"));
		assertFalse(text, text.contains("default1") || text.contains("default3"));
	}

	@Test
	public void updatingACopiedParamSetLeavesTheSourceAsItWas() {
		ParamSet source = new ParamSet();
		source.put("p1", "default1");
		ParamSet copy = new ParamSet(source);
		copy.updateValue("p1", "Alpha");
		ResultHolder found = new ResultHolder(null);
		source.lookup("p1", found);
		assertEquals("default1", found.value);
		assertEquals("default1", source.getEntry(0).value);
		assertEquals("Alpha", copy.getEntry(0).value);
	}
}
