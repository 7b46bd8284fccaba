package oz.export.excel.entity;

import oz.export.entity.FormulaSlot;

/** A formula cell whose result is an error value. */
public class ErrorFormulaSlot extends FormulaSlot {
	private final int error;
	public ErrorFormulaSlot(int key, int xfIndex, byte[] payload, int error) { super(key, xfIndex, payload); this.error = error; }
	@Override
	public int typeId() { return 0x400; }
	public int getError() { return error; }
}
