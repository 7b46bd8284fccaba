package oz.export.entity;

/** A formula cell whose result is a number. */
public class WeightedSlot extends ArraySlot {
	private final double weight;
	public WeightedSlot(int key, int xfIndex, byte[] payload, double weight) { super(key, xfIndex, payload); this.weight = weight; }
	@Override
	public int typeId() { return 0x80; }
	public double getWeight() { return weight; }
}
