package oz.export.entity;

/** A cell holding a floating point number. */
public class NumberSlot extends Slot {
	private final double value;
	public NumberSlot(int key, int xfIndex, double value) { super(key, xfIndex); this.value = value; }
	@Override
	public int typeId() { return 8; }
	public double getValue() { return value; }
}
