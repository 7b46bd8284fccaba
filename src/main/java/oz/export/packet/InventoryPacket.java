package oz.export.packet;

import oz.export.excel.WorkbookWriter;

/**
 * The drawing group record (0xF006): the largest shape id, the id clusters, the number of shapes
 * and drawings saved; one cluster for drawing 1 holding all shapes.
 */
public class InventoryPacket extends BasePacket {
	private final int shapeCount;

	public InventoryPacket(int version, int instance, int shapeCount) {
		super(version, instance, 0xF006);
		this.shapeCount = shapeCount;
	}

	@Override
	protected int bodySize() {
		return 16 + 8;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		writer.writeInt(1024 + shapeCount + 1);
		writer.writeInt(2);
		writer.writeInt(shapeCount + 1);
		writer.writeInt(1);
		writer.writeInt(1);
		writer.writeInt(shapeCount + 1);
	}
}
