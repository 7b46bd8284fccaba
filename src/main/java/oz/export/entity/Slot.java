package oz.export.entity;

/**
 * One cell value of a sheet, kept under the combined key of its position with the index of
 * its cell format. The type id tells the record the slot is written as.
 */
public abstract class Slot {
	private final int key;
	private int xfIndex;

	protected Slot(int key, int xfIndex) {
		this.key = key;
		this.xfIndex = xfIndex;
	}

	/** @return the kind of value: 1 blank, 4 integer, 8 number, 16 string, 32 boolean, 64 error, 128 and up formulas */
	public abstract int typeId();

	public int getKey() { return key; }
	public int getXfIndex() { return xfIndex; }
	public void setXfIndex(int value) { xfIndex = value; }
}
