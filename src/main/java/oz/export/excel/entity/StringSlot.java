package oz.export.excel.entity;

import oz.export.entity.Slot;

/** A text cell: the index of its text in the sheet container's record buffer. */
public class StringSlot extends Slot {
	private final int stringIndex;
	public StringSlot(int key, int xfIndex, int stringIndex) { super(key, xfIndex); this.stringIndex = stringIndex; }
	@Override
	public int typeId() { return 16; }
	public int getStringIndex() { return stringIndex; }
}
