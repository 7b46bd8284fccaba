package oz.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A pivot table (OZCROSSTAB) over an inline CSV data set: a row per fruit and a column per region,
 * each cell the sum of qty there, with the totals; the band after it comes below it.
 */
public class PivotTableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void pivotLaysOutItsCellsOverTheDataSet() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "pivot.ozr");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertFalse(r.output, r.output.contains("errorcode"));
		String[] lines = { "Fruit\teast\twest\tAll", "apple\t5\t4\t9", "pear\t5\t\t5", "Total\t10\t4\t14", "End" };
		int at = -1;
		for (String line : lines) {
			int next = text.indexOf(line, at + 1);
			assertTrue(line + " after the line before, in:\n" + text, next > at);
			at = next;
		}
	}
}
