package oz.export.packet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import collections.OZ;
import oz.export.excel.WorkbookWriter;

/**
 * A property table record (0xF00B): 6 bytes per property (id, value); a property whose id has
 * bit 0x8000 set carries text, its value is the length of the text that follows the table.
 * The instance written is the number of properties.
 */
public class BlockPacket extends BasePacket {
	private final ArrayList<int[]> entries = new ArrayList<int[]>();
	private final ByteArrayOutputStream complex = new ByteArrayOutputStream();

	public BlockPacket(int version, int instance) {
		super(version, instance, 0xF00B);
	}

	public void addEntry(int id, int value) {
		entries.add(new int[] { id, value });
	}

	/** Adds a text property, kept as zero terminated UTF-16LE. */
	public void addEntry(int id, String value) {
		byte[] text = OZ.toUnicodeBytes((value == null ? "" : value) + "\0", true);
		complex.write(text, 0, text.length);
		entries.add(new int[] { id | 0x8000, text.length });
	}

	@Override
	protected int headerInstance() {
		return entries.size();
	}

	@Override
	protected int bodySize() {
		return entries.size() * 6 + complex.size();
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		for (int[] entry : entries) {
			writer.writeUnsignedShort(entry[0]);
			writer.writeInt(entry[1]);
		}
		byte[] data = complex.toByteArray();
		if (data.length > 0)
			writer.write(data, 0, data.length);
	}
}
