/*
 * Pixel format of kind 2 carrying one alpha byte per pixel; setSize resizes the byte array and
 * records the count.
 */
package oz.export.image;

import collections.OZByteArray;

public class AlphaMask extends PixelFormat {

	private OZByteArray data = new OZByteArray();
	int size = 0;

	@Override
	public int getKind() {
		return 2;
	}

	public void setSize(int size) {
		data.setSize(size);
		this.size = size;
	}

	public OZByteArray getData() {
		return data;
	}

	public int getSize() {
		return size;
	}

}
