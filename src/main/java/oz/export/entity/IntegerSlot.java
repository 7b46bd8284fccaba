package oz.export.entity;

/** A cell holding a whole number. */
public class IntegerSlot extends Slot {
	private final int value;
	public IntegerSlot(int key, int xfIndex, int value) { super(key, xfIndex); this.value = value; }
	@Override
	public int typeId() { return 4; }
	public int getValue() { return value; }
}
