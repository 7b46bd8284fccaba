package oz.export.entity;

/** An array formula cell: a number result plus the shared array formula data. */
public class ArrayFormulaSlot extends NumberFormulaSlot {
	private final byte[] data;
	public ArrayFormulaSlot(int key, int xfIndex, byte[] payload, double result, byte[] data) {
		super(key, xfIndex, payload, result);
		this.data = data == null ? new byte[0] : data;
	}
	@Override
	public int typeId() { return 0x800; }
	public byte[] getData() { return data; }
	public int getLength() { return data.length; }
}
