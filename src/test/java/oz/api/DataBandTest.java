package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A data band bound to an inline CSV data set repeats for each row; its labels' OnBind scripts run. */
public class DataBandTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String ROWS = "name,qty&#10;apple,3&#10;pear,5&#10;plum,7";

	private String exportText(String data) throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "databand.ozr", "@DATA@", data);
		String text = ReportRun.text(r.export("txt", "txt"));
		assertFalse(r.output, r.output.contains("errorcode"));
		return text;
	}

	@Test(timeout = 120000)
	public void bandRepeatsForEachRow() throws Exception {
		String text = exportText(ROWS);
		int apple = text.indexOf("apple\t3"), pear = text.indexOf("pear\t5"), plum = text.indexOf("plum\t7");
		assertTrue(text, apple >= 0 && apple < pear && pear < plum);
	}

	@Test(timeout = 120000)
	public void onBindScriptSetsTheLabelText() throws Exception {
		String text = exportText(ROWS);
		assertEquals(text, 3, text.split("Scripted 42", -1).length - 1);
		assertFalse(text, text.contains("unbound"));
	}

	@Test(timeout = 120000)
	public void labelOutsideTheBandReadsItsDataSet() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "databand.ozr", "@DATA@", ROWS, "NAME=\"Title\"", "NAME=\"Title\" DATASETNAME=\"set1\" COLNAME=\"qty\"");
		String head = ReportRun.text(r.export("txt", "txt")).split("\n")[0].trim();
		assertEquals(head, "3", head);
	}

	@Test(timeout = 120000)
	public void hdmExportWritesEachDataSetOnce() throws Exception {
		String text = ReportRun.text(new ReportRun(tmp.getRoot(), "databand.ozr", "@DATA@", ROWS).export("hdm", "txt"));
		assertEquals(text, 1, text.split("plum\t7", -1).length - 1);
	}

	/** Data ending with a line break has no extra empty row after its last one. */
	@Test(timeout = 120000)
	public void lineBreakAtTheEndAddsNoRow() throws Exception {
		String text = exportText(ROWS + "&#10;");
		assertEquals(text, 3, text.split("Scripted 42", -1).length - 1);
	}

	@Test(timeout = 120000)
	public void emptyDataSetLaysOutNoRow() throws Exception {
		String text = exportText("name,qty");
		assertTrue(text, text.contains("Fruit"));
		assertFalse(text, text.contains("Scripted") || text.contains("unbound"));
	}

	/** A table whose group column's parents run into a loop of two other groups leaves them out and lays out. */
	@Test(timeout = 120000)
	public void tableWithGroupParentLoopLaysOut() throws Exception {
		String col = "<OZGROUPLABEL NAME=\"%s\" GROUPING=\"true\" GROUPPARENT=\"%s\" WIDTH=\"30\" HEIGHT=\"5\"/>";
		String table = "<OZTABLE NAME=\"T\" ODINAME=\"DataService\" DATASET=\"set1\" LEFT=\"10\" TOP=\"0\" WIDTH=\"90\" HEIGHT=\"5\">"
				+ String.format(col, "A", "B") + String.format(col, "B", "C") + String.format(col, "C", "B") + "</OZTABLE>";
		ReportRun r = new ReportRun(tmp.getRoot(), "databand.ozr", "@DATA@", ROWS, "<OZLABEL NAME=\"Title\"", table + "<OZLABEL NAME=\"Title\"");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("Fruit") && text.contains("plum\t7"));
	}

	/** An inline JSON data set whose OZParam object has no OZParam set still binds its rows. */
	@Test(timeout = 120000)
	public void jsonWithParamObjectBindsItsRows() throws Exception {
		String json = "{\"OZParam\":{\"p\":\"1\"},\"set1\":[{\"name\":\"apple\",\"qty\":\"3\"}]}";
		ReportRun r = new ReportRun(tmp.getRoot(), "databand.ozr", "<OZDATASERVICE>", "", "</OZDATASERVICE>", "",
				"OZCSVITEM NAME=\"csv1\" VIEWMODE=\"4\" VIEWDATA=\"@DATA@\" CSVCOLUMNSEPARATOR=\"COMMA\"", "OZFXITEM NAME=\"fx1\" URL='" + json + "'",
				"/OZCSVITEM", "/OZFXITEM", "OZCSVSET", "OZFXSET", "CSVDATAFIELD", "DATAFIELD", "\"DataService\"", "\"fx1\"");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("apple\t3"));
	}

	/** A closed group band ends its group: the data band after it still repeats its rows. */
	@Test(timeout = 120000)
	public void bandAfterAGroupBandRepeatsItsRows() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "databand.ozr", "@DATA@", ROWS,
				"</OZBAND>", "</OZBAND><OZGROUPBAND NAME=\"G1\" WIDTH=\"500\" HEIGHT=\"20\"></OZGROUPBAND>");
		String text = ReportRun.text(r.export("txt", "txt"));
		assertTrue(text, text.contains("plum\t7"));
	}

	/** A data set's table read back from what it wrote leaves the data after it in place. */
	@Test
	public void tableReadsPastTheColumnsItWrote() throws Exception {
		oz.datamodule.field.Table table = new oz.datamodule.field.Table("set1");
		table.setClassName("UTFSet");
		table.addColumn(new oz.datamodule.field.Column());
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		common.io.CJDataOutputStream out = new common.io.CJDataOutputStream(bytes);
		table.writeTo(out);
		out.writeUTF2("next");
		common.io.CJDataInputStream in = new common.io.CJDataInputStream(bytes.toByteArray());
		oz.datamodule.field.Table read = new oz.datamodule.field.Table();
		read.readFrom(in);
		assertEquals("next", in.readUTF2());
	}

	/** An input bound to an output (SwappableByteInput) reads what was written, not the output's spare room. */
	@Test
	public void boundInputReadsOnlyTheWrittenBytes() throws Exception {
		oz.e.stream.SwappableByteInput in = new oz.e.stream.SwappableByteInput(16);
		new oz.e.stream.ObservableByteOutput(in).write(new byte[] { 1, 2, 3 }, 0, 3);
		assertEquals(3, in.readAllBytes().length);
	}
}
