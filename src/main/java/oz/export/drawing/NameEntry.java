package oz.export.drawing;

/**
 * A defined name of the workbook (NAME record) or a name of a referenced book (EXTERNNAME record):
 * its text, option flags, formula or data, and the sheet and tab it belongs to.
 */
public class NameEntry {
	private final byte[] nameBytes;
	private final int options;
	private final byte[] formula;
	private final int sheetIndex;
	private final int tabIndex;

	public NameEntry(byte[] nameBytes, int options, byte[] formula, int sheetIndex, int tabIndex) {
		this.nameBytes = nameBytes;
		this.options = options;
		this.formula = formula;
		this.sheetIndex = sheetIndex;
		this.tabIndex = tabIndex;
	}

	public byte[] getNameBytes() { return nameBytes; }
	public int getOptions() { return options; }
	public byte[] getFormula() { return formula; }
	public int getFormulaLength() { return formula == null ? 0 : formula.length; }
	public int getSheetIndex() { return sheetIndex; }
	public int getTabIndex() { return tabIndex; }
	public byte[] getData() { return formula; }
	public int getDataLength() { return getFormulaLength(); }
}
