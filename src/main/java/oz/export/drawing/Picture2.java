package oz.export.drawing;

import oz.export.excel.BandElement;

/**
 * Picture item; all fields are read-only here and stay null or 0 unless set elsewhere in the
 * package.
 */
public class Picture2 extends Drawable {
	private byte[] data;
	private int size;
	private String name;
	private int flags;
	private int extra;
	private BandElement band;

	public Picture2(ItemList list) {
		super(list);
	}

	public byte[] getData() { return data; }
	public int getSize() { return size; }
	public BandElement getBand() { return band; }
	public String getName() { return name; }
	public int getFlags() { return flags; }
	public int getExtra() { return extra; }

	// As a defined name (NAME record): the sheet it belongs to (null for the workbook), its
	// formula, option flags and tab index.
	private Object target;
	private byte[] formula;
	private int options;
	private int tabIndex;
	public Object getTarget() { return target; }
	public byte[] getFormula() { return formula; }
	public int getFormulaLength() { return formula == null ? 0 : formula.length; }
	public int getOptions() { return options; }
	public int getTabIndex() { return tabIndex; }
}
