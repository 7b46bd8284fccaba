package oz.export.packet;

import oz.export.excel.WorkbookWriter;

/** A shape record (0xF00A), its instance the shape type: the shape id and the shape flags. */
public class ResourcePacket extends BasePacket {
	private final int shapeId;
	private final int flags;

	public ResourcePacket(int version, int shapeType, int shapeId, int flags) {
		super(version, shapeType, 0xF00A);
		this.shapeId = shapeId;
		this.flags = flags;
	}

	@Override
	protected int bodySize() {
		return 8;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		writer.writeInt(shapeId);
		writer.writeInt(flags);
	}
}
