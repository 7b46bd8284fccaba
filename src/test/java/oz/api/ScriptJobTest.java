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

	/** The global _Format function takes the pattern first and the value second, and writes a number's digits. */
	@Test(timeout = 120000)
	public void formatTakesPatternThenValue() throws Exception {
		assertFormat("2023", "date_yyyy", "1700000000000");
		assertFormat("1,234,567.50", "#,##0.00", "1234567.5");
	}

	/** A form script's _Format(pattern, value) gives expected. */
	private void assertFormat(String expected, String pattern, String value) throws Exception {
		File out = new File(tmp.getRoot(), "formatted");
		ReportRun r = new ReportRun(tmp.getRoot(), "script.ozr", "new java.io.File('@MARKER@').createNewFile();",
				"var w = new java.io.FileWriter('" + out.getAbsolutePath() + "'); w.write(new ZSORVGlobal()._Format('" + pattern + "', '" + value + "')); w.close();");
		String log = ReportRun.run(r.loadLines() + r.exportLines("txt"));
		assertEquals(log, expected, ReportRun.text(out));
	}

	/** A band script reads a line's dash type back by name, and clears an attribute with an empty value. */
	@Test(timeout = 120000)
	public void scriptReadsDashTypeAndClearsAttribute() throws Exception {
		String q = "&quot;";
		ReportRun r = new ReportRun(tmp.getRoot(), "formula.ozr", "<OZLABEL NAME=\"Label1\"",
				"<OZLINE NAME=\"Line1\" LEFT=\"10\" TOP=\"40\" WIDTH=\"200\" HEIGHT=\"1\"/><OZLABEL NAME=\"Label1\"", "@SCRIPT@",
				("setcompattr('Label1', 'FORMAT', ''); setcompattr('Line1', 'linedashtype', 'RoundDot');"
						+ " setcompattr('Label1', 'caption', 'dash=' + getcompattr('Line1', 'linedashtype'));").replace("'", q));
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("dash=RoundDot"));
	}

	/** A chart's draw script sets clip on the chart as drawn and reads it back. */
	@Test(timeout = 120000)
	public void chartClipReadsBackWhatItSet() throws Exception {
		File out = new File(tmp.getRoot(), "clip");
		String js = "SetClip(false); var w = new java.io.FileWriter('" + out.getAbsolutePath() + "'); w.write('' + IsClip()); w.close();";
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr", "LEGENDREF=\"val\"/>",
				"LEGENDREF=\"val\"><EVENT NAME=\"OnPreDraw\" EVENTVALUE=\"" + js + "\"/></OZCHART>");
		r.export("pdf", "pdf");
		assertEquals(r.output, "false", ReportRun.text(out));
	}

	/** A band script's lower-case autosize on a chart is ignored, as AUTOSIZE is, and the report exports. */
	@Test(timeout = 120000)
	public void autosizeOnChartIsIgnored() throws Exception {
		String script = "setcompattr('Chart1', 'autosize', 'true'); setcompattr('Title', 'caption', 'after');".replace("'", "&quot;");
		ReportRun r = new ReportRun(tmp.getRoot(), "chart.ozr", "HEIGHT=\"320\">", "HEIGHT=\"320\" SCRIPTCODE=\"" + script + "\">");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("after"));
	}

	/** A script's data module made as text (MakeSDM) has one character per byte, as many as its stated length. */
	@Test(timeout = 120000)
	public void madeDataModuleTextKeepsItsLength() throws Exception {
		File out = new File(tmp.getRoot(), "sdm");
		ReportRun r = new ReportRun(tmp.getRoot(), "script.ozr", "new java.io.File('@MARKER@').createNewFile();",
				"var m = new ZSOSDMMaker(); m.addDataSet('OZParam', ''); m.addDataSet('ds', ''); m.addField('ds', 'n', 12);"
						+ " m.startBinding(); m.startSet('ds'); m.setValue(1, '\\u00e9t\\u00e9'); m.completeRow(); m.endSet('ds');"
						+ " m.endBinding(); var s = m.MakeSDM(), i = s.lastIndexOf(';');"
						+ " var w = new java.io.FileWriter('" + out.getAbsolutePath() + "'); w.write((i - 1) + ' ' + s.substring(i + 1)); w.close();");
		String log = ReportRun.run(r.loadLines() + r.exportLines("txt"));
		String[] counts = ReportRun.text(out).split(" ");
		assertEquals(log, counts[1], counts[0]);
	}
}
