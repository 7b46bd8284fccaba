/*
 * Base holder for an encoded image: width, height, a byte buffer of pixel data, and a pixel format
 * describing transparency.
 */
package oz.export.image;

import collections.OZByteArray;

public class ExportImage {

	/**
	 * Never left null, because setFormat turns null into the shared DEFAULT format.
	 */
	protected PixelFormat format = PixelFormat.DEFAULT;

	protected int width;
	protected int height;

	protected OZByteArray data = new OZByteArray();

	public PixelFormat getFormat() {
		return format;
	}

	public void setFormat(PixelFormat format) {
		if (format == null) {
			format = PixelFormat.DEFAULT;
		}

		if (this.format != format) {
			if (this.format != PixelFormat.DEFAULT) {
				this.format = null;
			}

			this.format = format;
		}
	}

	public void setDataSize(int size) {
		data.setSize(size);
	}

	public OZByteArray getData() {
		return data;
	}

	public int getDataSize() {
		return data.size();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
