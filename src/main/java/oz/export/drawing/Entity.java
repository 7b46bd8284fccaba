package oz.export.drawing;

/** One row of an outline: its name and the stream position its record was written at. */
public class Entity {
	private byte[] name;
	private int streamPosition;

	public byte[] getName() { return name; }
	public void setName(byte[] name) { this.name = name; }
	public int getStreamPosition() { return streamPosition; }
	public void setStreamPosition(int position) { streamPosition = position; }
}
