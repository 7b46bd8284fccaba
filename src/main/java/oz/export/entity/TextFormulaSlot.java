package oz.export.entity;

/** A formula cell whose result is text. */
public class TextFormulaSlot extends FormulaSlot {
	private final byte[] bytes;
	public TextFormulaSlot(int key, int xfIndex, byte[] payload, byte[] bytes) {
		super(key, xfIndex, payload);
		this.bytes = bytes == null ? new byte[0] : bytes;
	}
	@Override
	public int typeId() { return 0x100; }
	public byte[] getBytes() { return bytes; }
}
