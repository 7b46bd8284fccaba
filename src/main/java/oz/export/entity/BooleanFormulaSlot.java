package oz.export.entity;

/** A formula cell whose result is a boolean. */
public class BooleanFormulaSlot extends FormulaSlot {
	private final boolean on;
	public BooleanFormulaSlot(int key, int xfIndex, byte[] payload, boolean on) { super(key, xfIndex, payload); this.on = on; }
	@Override
	public int typeId() { return 0x200; }
	public boolean isOn() { return on; }
}
