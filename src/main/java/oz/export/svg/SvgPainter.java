package oz.export.svg;

import java.util.Base64;

/**
 * Helpers shared by the SVG and VML writers: colors as CSS hex text and embedded image data as
 * base64 text.
 */
public class SvgPainter {
	/** @return the RGB part of the color as "#rrggbb" */
	public static String colorToHex(int color) {
		return String.format("#%06x", color & 0xFFFFFF);
	}

	/** @return the bytes as base64 text, for data: URLs */
	public static String encode(byte[] data) {
		return data == null ? "" : Base64.getEncoder().encodeToString(data);
	}
}
