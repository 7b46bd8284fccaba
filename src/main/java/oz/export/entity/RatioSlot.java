package oz.export.entity;

/** A cell holding a floating point number. */
public class RatioSlot extends Slot {
	private final double ratio;
	public RatioSlot(int key, int xfIndex, double ratio) { super(key, xfIndex); this.ratio = ratio; }
	@Override
	public int typeId() { return 8; }
	public double getRatio() { return ratio; }
}
