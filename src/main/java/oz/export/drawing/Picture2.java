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
}
