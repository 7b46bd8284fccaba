package oz.export.packet;

import oz.export.drawing.PictureData;
import oz.export.excel.WorkbookWriter;

/**
 * A picture record (blip): record type 0xF018 plus the picture's type (5 JPEG, 6 PNG, 7 DIB),
 * its 16 byte id, the tag byte 0xFF and the image bytes.
 */
public class SectionPacket extends BasePacket {
	private final PictureData picture;
	private final boolean primary;

	public SectionPacket(int version, int instance, PictureData picture, boolean primary) {
		super(version, instance, 0xF018 + blipType(picture));
		this.picture = picture;
		this.primary = primary;
		switch (blipType(picture)) {
		case 6: this.instance = 0x6E0; break;
		case 7: this.instance = 0x7A8; break;
		default: break;
		}
	}

	static int blipType(PictureData picture) {
		int type = picture.getObjectType();
		return (type >= 5 && type <= 7) ? type : 5;
	}

	public boolean isPrimary() {
		return primary;
	}

	@Override
	protected int bodySize() {
		return 17 + picture.getDataLength();
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		for (int i = 0; i < 16; i++)
			writer.writeByte(picture.getByteAt(i));
		writer.writeByte(0xFF);
		picture.writeTo(writer);
	}
}
