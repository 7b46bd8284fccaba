/*
 * Stand-in for uk.co.mmscomputing.imageio.tiff.TIFFImageWriteParam (the mmscomputing TIFF
 * writer, which no registry serves): only the members the TIFF exporter calls. The settings are
 * kept here and handed on by TIFFImageWriter to the JDK's own TIFF ImageIO writer.
 */
package uk.co.mmscomputing.imageio.tiff;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

public class TIFFImageWriteParam extends ImageWriteParam {
	private String photometric = "BLACKISZERO";
	private int xResolution = 72;
	private int yResolution = 72;

	public TIFFImageWriteParam(Locale locale) {
		super(locale);
		canWriteCompressed = true;
		compressionTypes = new String[] { "none", "t4mh", "t4mr", "t6mmr", "lzw", "deflate", "jpeg" };
		compressionType = "none";
	}

	/** @param name - "WHITEISZERO", "BLACKISZERO" or "RGB" */
	public void setPhotometricInterpretation(String name) {
		photometric = name == null ? "BLACKISZERO" : name.toUpperCase(Locale.ROOT);
	}

	public String getPhotometricInterpretation() {
		return photometric;
	}

	/** Dots per inch across and down. */
	public void setXYResolution(int x, int y) {
		xResolution = x;
		yResolution = y;
	}

	public int getXResolution() {
		return xResolution;
	}

	public int getYResolution() {
		return yResolution;
	}

	/** Every compression here is lossless or fixed, so any quality is taken as is. */
	@Override
	public void setCompressionQuality(float quality) {
		if (quality < 0f || quality > 1f)
			throw new IllegalArgumentException("Quality out-of-bounds!");
		compressionQuality = quality;
	}

	/** @return the name of the JDK TIFF writer's compression for the type set here, or null for none */
	String jdkCompressionType() {
		String type = getCompressionMode() == MODE_EXPLICIT ? compressionType : null;
		if (type == null || type.equals("none"))
			return null;
		switch (type) {
		case "t4mh": return "CCITT RLE";
		case "t4mr": return "CCITT T.4";
		case "t6mmr": return "CCITT T.6";
		case "lzw": return "LZW";
		case "deflate": return "Deflate";
		case "jpeg": return "JPEG";
		default: return null;
		}
	}
}
