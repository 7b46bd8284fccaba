/*
 * Read-only holder for header and body byte arrays and their lengths; nothing in this class sets
 * them.
 */
package oz.export.excel;

public class ByteBlock {
	private byte[] header;
	private int headerLength;
	private byte[] body;
	private int bodyLength;

	public int getBodyLength() {
		return this.bodyLength;
	}

	public byte[] getBody() {
		return this.body;
	}

	public byte[] getHeader() {
		return this.header;
	}

	public int getHeaderLength() {
		return this.headerLength;
	}
}
