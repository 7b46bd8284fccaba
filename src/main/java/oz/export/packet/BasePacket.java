package oz.export.packet;

import oz.export.excel.WorkbookWriter;

/**
 * One record of an Office drawing stream: an 8 byte header (version in the low 4 bits and
 * instance in the upper 12 bits of the first short, the record type, the body length) and a body
 * written by the subclass.
 */
public abstract class BasePacket {
	protected int version;
	protected int instance;
	protected int recordType;

	protected BasePacket(int version, int instance, int recordType) {
		this.version = version;
		this.instance = instance;
		this.recordType = recordType;
	}

	/** @return the number of body bytes that writeBody writes */
	protected abstract int bodySize();

	protected abstract void writeBody(WorkbookWriter writer);

	/** @return the body length written in the header; containers and blip entries count more than they hold */
	protected int declaredLength() {
		return bodySize();
	}

	protected int headerInstance() {
		return instance;
	}

	/** @return the bytes that write() puts out, header included */
	public int size() {
		return 8 + bodySize();
	}

	public void write(WorkbookWriter writer) {
		writer.writeUnsignedShort((version & 0xF) | ((headerInstance() & 0xFFF) << 4));
		writer.writeUnsignedShort(recordType);
		writer.writeInt(declaredLength());
		writeBody(writer);
	}
}
