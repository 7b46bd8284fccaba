/*
 * Base pixel format, kind 0; DEFAULT is its shared instance.
 */
package oz.export.image;

public class PixelFormat {

	public static final PixelFormat DEFAULT = new PixelFormat();

	protected PixelFormat() {

	}

	public int getKind() {
		return 0;
	}

}
