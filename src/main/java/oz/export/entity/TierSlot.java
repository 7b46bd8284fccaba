package oz.export.entity;

/** A cell holding an error value: 1 #NULL!, 2 #DIV/0!, 3 #VALUE!, 4 #REF!, 5 #NAME?, 6 #NUM!, 7 #N/A. */
public class TierSlot extends Slot {
	private final int tier;
	public TierSlot(int key, int xfIndex, int tier) { super(key, xfIndex); this.tier = tier; }
	@Override
	public int typeId() { return 64; }
	public int getTier() { return tier; }
}
