package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The report's formula language: a band's SCRIPTCODE and an expression label's EXP. */
public class FormulaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void expressionLabelAndScriptCaption() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "@SCRIPT@",
				"setcompattr(&quot;Label1&quot;, &quot;caption&quot;, &quot;Changed&quot;);");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("Changed") && !text.contains("Original"));
		assertTrue(text, text.contains("14"));
	}

	/** dateInterval counts the days from its first date to its second, across a month's end. */
	@Test(timeout = 120000)
	public void dateIntervalCountsTheDays() throws Exception {
		String date = "parseDate(&quot;%s&quot;, &quot;yyyy-MM-dd&quot;)";
		ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "@SCRIPT@", "", "2+3*4",
				"dateInterval(" + String.format(date, "2024-01-30") + ", " + String.format(date, "2024-02-02") + ")");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.trim().endsWith("\n3"));
	}

	/** parseDate reads a pattern's last field to the end of its digits: d takes the 15 of 2024/1/15. */
	@Test(timeout = 120000)
	public void parseDateReadsTheLastFieldWhole() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "@SCRIPT@", "", "2+3*4",
				"formatDate(parseDate(&quot;2024/1/15&quot;, &quot;yyyy/M/d&quot;), &quot;yyyy-MM-dd&quot;)");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("2024-01-15"));
	}

	/** A syntax error is reported at its own line and column, and the report still exports. */
	@Test(timeout = 120000)
	public void syntaxErrorNamesItsLine() throws Exception {
		// without a logger the API run writes its errors to standard output (OZLogger)
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "@SCRIPT@", "x = 1;&#10;msgBox(1+ , 2);");
			assertFalse(ReportRun.text(r.export("txt", "txt")).isEmpty());
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString(), log.toString().contains("line 2, column 11"));
	}

	/** A report on a US Eastern host formats a summer time, as its date fields do, with daylight saving. */
	@Test(timeout = 120000)
	public void reportZoneKeepsDaylightSaving() throws Exception {
		java.util.TimeZone host = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			app.client.shape.ReportEngine report = new app.client.shape.ReportEngine(null, null, null, 0, "", "f", "", false);
			// 2024-07-01 12:00 UTC is 08:00 EDT
			assertEquals("08:00", app.client.util.ValueFormatter.formatByPattern("date_HH:mm", 1719835200000.0, report.timeZone));
		} finally {
			java.util.TimeZone.setDefault(host);
			app.client.util.TimeZoneCache.findZone("null", true);
		}
	}

	/** dateAdd moves a date by a number of days, across a month's end. */
	@Test(timeout = 120000)
	public void dateAddAddsTheDays() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "@SCRIPT@", "", "2+3*4",
				"formatDate(dateAdd(parseDate(&quot;2024-01-30&quot;, &quot;yyyy-MM-dd&quot;), 5), &quot;yyyy-MM-dd&quot;)");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("2024-02-04"));
	}

	/** setusercompattr sets the named attribute of the named component. */
	@Test(timeout = 120000)
	public void setUserCompAttrSetsTheNamedAttribute() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "@SCRIPT@",
				"setusercompattr(&quot;Label1&quot;, &quot;CAPTION&quot;, &quot;Changed&quot;);");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("Changed") && !text.contains("Original"));
	}
}
