package oz.export.entity;

/** A cell holding only its format (a blank cell). */
public class BlankSlot extends Slot {
	public BlankSlot(int key, int xfIndex) { super(key, xfIndex); }
	@Override
	public int typeId() { return 1; }
}
