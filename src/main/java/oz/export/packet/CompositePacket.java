package oz.export.packet;

import java.util.ArrayList;

import oz.export.excel.WorkbookWriter;

/**
 * A container record holding other records. The offset adds the length of children that are
 * written later in records of their own to the length in the header.
 */
public class CompositePacket extends BasePacket {
	private final ArrayList<BasePacket> children = new ArrayList<BasePacket>();
	private int offset;

	public CompositePacket(int version, int instance, int recordType) {
		super(version, instance, recordType);
	}

	public void addChild(BasePacket child) {
		children.add(child);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	protected int bodySize() {
		int total = 0;
		for (BasePacket child : children)
			total += child.size();
		return total;
	}

	@Override
	protected int declaredLength() {
		return bodySize() + offset;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		for (BasePacket child : children)
			child.write(writer);
	}
}
