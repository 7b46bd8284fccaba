package oz.export.entity;

/** A cell holding an error value: 1 #NULL!, 2 #DIV/0!, 3 #VALUE!, 4 #REF!, 5 #NAME?, 6 #NUM!, 7 #N/A. */
public class ErrorValueSlot extends Slot {
	private final int error;
	public ErrorValueSlot(int key, int xfIndex, int error) { super(key, xfIndex); this.error = error; }
	@Override
	public int typeId() { return 64; }
	public int getError() { return error; }
}
