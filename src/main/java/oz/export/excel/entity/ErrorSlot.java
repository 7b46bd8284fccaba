package oz.export.excel.entity;

import oz.export.entity.ArraySlot;

/** A formula cell whose result is an error value. */
public class ErrorSlot extends ArraySlot {
	private final int error;
	public ErrorSlot(int key, int xfIndex, byte[] payload, int error) { super(key, xfIndex, payload); this.error = error; }
	@Override
	public int typeId() { return 0x400; }
	public int getError() { return error; }
}
