package oz.export.excel.packet;

import oz.export.excel.WorkbookWriter;
import oz.export.packet.BasePacket;

/** The group shape record (0xF009): the group's rectangle, left, top, right and bottom. */
public class FormatPacket extends BasePacket {
	private int left, top, right, bottom;

	public FormatPacket(int version, int instance) {
		super(version, instance, 0xF009);
	}

	public void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	protected int bodySize() {
		return 16;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		writer.writeInt(left);
		writer.writeInt(top);
		writer.writeInt(right);
		writer.writeInt(bottom);
	}
}
