package oz.export.entity;

/** A formula cell whose result is a number. */
public class NumberFormulaSlot extends FormulaSlot {
	private final double result;
	public NumberFormulaSlot(int key, int xfIndex, byte[] payload, double result) { super(key, xfIndex, payload); this.result = result; }
	@Override
	public int typeId() { return 0x80; }
	public double getResult() { return result; }
}
