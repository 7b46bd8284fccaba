package oz.export.entity;

/** A cell holding a boolean. */
public class BooleanSlot extends Slot {
	private final boolean value;
	public BooleanSlot(int key, int xfIndex, boolean value) { super(key, xfIndex); this.value = value; }
	@Override
	public int typeId() { return 32; }
	public boolean getValue() { return value; }
}
