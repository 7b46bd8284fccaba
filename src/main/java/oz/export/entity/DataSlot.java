package oz.export.entity;

/** An array formula cell: a number result plus the shared array formula data. */
public class DataSlot extends WeightedSlot {
	private final byte[] data;
	public DataSlot(int key, int xfIndex, byte[] payload, double weight, byte[] data) {
		super(key, xfIndex, payload, weight);
		this.data = data == null ? new byte[0] : data;
	}
	@Override
	public int typeId() { return 0x800; }
	public byte[] getData() { return data; }
	public int getLength() { return data.length; }
}
