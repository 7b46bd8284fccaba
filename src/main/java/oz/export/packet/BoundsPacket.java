package oz.export.packet;

import oz.export.excel.WorkbookWriter;

/** The split menu colors record (0xF11E): its instance many colors, the default fill, line, shadow and 3D colors. */
public class BoundsPacket extends BasePacket {
	private static final int[] COLORS = { 0x0800000D, 0x0800000C, 0x08000017, 0x100000F7 };

	public BoundsPacket(int version, int instance) {
		super(version, instance, 0xF11E);
	}

	@Override
	protected int bodySize() {
		return 4 * instance;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		for (int i = 0; i < instance; i++)
			writer.writeInt(COLORS[i % COLORS.length]);
	}
}
