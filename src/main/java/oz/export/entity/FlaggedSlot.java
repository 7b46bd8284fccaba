package oz.export.entity;

/** A cell holding a boolean. */
public class FlaggedSlot extends Slot {
	private final boolean flagged;
	public FlaggedSlot(int key, int xfIndex, boolean flagged) { super(key, xfIndex); this.flagged = flagged; }
	@Override
	public int typeId() { return 32; }
	public boolean isFlagged() { return flagged; }
}
