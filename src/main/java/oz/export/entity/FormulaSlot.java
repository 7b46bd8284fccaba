package oz.export.entity;

/** A formula cell: the parsed formula bytes, followed by its result in the subclasses. */
public abstract class FormulaSlot extends Slot {
	private final byte[] payload;
	protected FormulaSlot(int key, int xfIndex, byte[] payload) {
		super(key, xfIndex);
		this.payload = payload == null ? new byte[0] : payload;
	}
	/** @return the length of the formula bytes */
	public int getCount() { return payload.length; }
	public byte[] getPayload() { return payload; }
}
