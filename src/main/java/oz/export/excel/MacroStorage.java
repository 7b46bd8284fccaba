package oz.export.excel;

import collections.ObjectArray;
import oz.export.stream.BufferStream;

/**
 * The VBA project storage of a workbook: its named entries, and, once the workbook stream is
 * flushed into it, the workbook bytes that go with the project.
 */
public class MacroStorage extends BufferStream {
	private final ObjectArray<String> names = new ObjectArray<String>(String.class);
	private final ObjectArray<byte[]> entries = new ObjectArray<byte[]>(byte[].class);

	public void addEntry(String name, byte[] data) {
		names.add(name);
		entries.add(data);
	}

	public int entryCount() {
		return entries.getSize();
	}

	public String getEntryName(int index) {
		return names.get(index);
	}

	public byte[] getEntry(int index) {
		return entries.get(index);
	}
}
