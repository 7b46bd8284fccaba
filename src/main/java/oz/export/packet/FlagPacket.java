package oz.export.packet;

import oz.export.excel.WorkbookWriter;

/** The client data record (0xF011) closing a shape; it has no body, the object record follows it. */
public class FlagPacket extends BasePacket {
	public FlagPacket(int version, int instance) {
		super(version, instance, 0xF011);
	}

	@Override
	protected int bodySize() {
		return 0;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
	}
}
