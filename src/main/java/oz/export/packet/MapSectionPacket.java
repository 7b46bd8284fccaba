package oz.export.packet;

import oz.export.drawing.PictureData;
import oz.export.excel.WorkbookWriter;

/**
 * A picture store entry (0xF007). The picture record written right after it counts as its
 * contents, so its length covers both. A placeholder entry fills an unused picture index: no
 * picture, no references.
 */
public class MapSectionPacket extends BasePacket {
	private final PictureData picture;
	private final boolean primary;
	private final boolean placeholder;

	public MapSectionPacket(int version, int instance, PictureData picture, boolean primary, boolean placeholder) {
		super(version, placeholder ? 0 : SectionPacket.blipType(picture), 0xF007);
		this.picture = picture;
		this.primary = primary;
		this.placeholder = placeholder;
	}

	public boolean isPrimary() {
		return primary;
	}

	private int blipSize() {
		return placeholder ? 0 : 8 + 17 + picture.getDataLength();
	}

	@Override
	protected int bodySize() {
		return 36;
	}

	@Override
	protected int declaredLength() {
		return 36 + blipSize();
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		int type = placeholder ? 0 : SectionPacket.blipType(picture);
		writer.writeByte(type);
		writer.writeByte(type);
		for (int i = 0; i < 16; i++)
			writer.writeByte(placeholder ? 0 : picture.getByteAt(i));
		writer.writeUnsignedShort(0xFF);
		writer.writeInt(blipSize());
		writer.writeInt(placeholder ? 0 : Math.max(1, picture.getPosition()));
		writer.writeInt(0);
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeByte(0);
	}
}
