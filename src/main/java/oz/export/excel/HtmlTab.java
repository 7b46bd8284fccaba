package oz.export.excel;

import collections.ObjectArray;

/** The cell styles of a workbook, each kept as the bytes of its STYLE record. */
public class HtmlTab {
	private final ObjectArray<BandRecord> styles = new ObjectArray<BandRecord>(BandRecord.class);

	public void addStyle(byte[] data) { styles.add(new BandRecord(0x293, data)); }
	public int styleCount() { return styles.getSize(); }
	public BandRecord styleAt(int index) { return styles.get(index); }
}
