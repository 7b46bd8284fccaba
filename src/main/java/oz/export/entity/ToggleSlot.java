package oz.export.entity;

/** A formula cell whose result is a boolean. */
public class ToggleSlot extends ArraySlot {
	private final boolean on;
	public ToggleSlot(int key, int xfIndex, byte[] payload, boolean on) { super(key, xfIndex, payload); this.on = on; }
	@Override
	public int typeId() { return 0x200; }
	public boolean isOn() { return on; }
}
