package oz.export.entity;

/** A cell holding a whole number. */
public class LevelSlot extends Slot {
	private final int rank;
	public LevelSlot(int key, int xfIndex, int rank) { super(key, xfIndex); this.rank = rank; }
	@Override
	public int typeId() { return 4; }
	public int getRank() { return rank; }
}
