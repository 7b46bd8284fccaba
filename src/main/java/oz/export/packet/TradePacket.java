package oz.export.packet;

import oz.export.excel.WorkbookWriter;

/**
 * The drawing record (0xF008) of one sheet's drawing, its instance the drawing id: the number of
 * shapes in the drawing and the last shape id used.
 */
public class TradePacket extends BasePacket {
	private int shapeCount;
	private int lastShapeId;

	public TradePacket(int version, int instance) {
		super(version, instance, 0xF008);
	}

	public void setShapes(int count, int lastId) {
		shapeCount = count;
		lastShapeId = lastId;
	}

	@Override
	protected int bodySize() {
		return 8;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		writer.writeInt(shapeCount);
		writer.writeInt(lastShapeId);
	}
}
