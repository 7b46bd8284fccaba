package oz.export.excel;

/** A record kept as its ready-made bytes: its record id and the data written for it. */
public class BandRecord {
	public int recordId;
	public byte[] data;

	public BandRecord(int recordId, byte[] data) {
		this.recordId = recordId;
		this.data = data == null ? new byte[0] : data;
	}

	public int length() { return data.length; }

	public void write(WorkbookWriter writer) {
		if (data.length > 0)
			writer.write(data, 0, data.length);
	}
}
