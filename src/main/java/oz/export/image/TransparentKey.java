/*
 * Pixel format of kind 1 that marks one pixel value, held in value, as transparent.
 */
package oz.export.image;

public class TransparentKey extends PixelFormat {

	private int value;

	public TransparentKey(int value) {
		this.value = value;
	}

	@Override
	public int getKind() {
		return 1;
	}

	public int getValue() {
		return value;
	}
}
