/*
 * A ByteBlock that also carries read-only offset and length values.
 */
package oz.export.excel;

public class BandElement extends ByteBlock {
	private int offset;
	private int length;

	public int getOffset() {
		return this.offset;
	}

	public int getLength() {
		return this.length;
	}
}
