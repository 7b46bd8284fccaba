/*
 * Encodes an indexed-colour image as an RGB palette padded to 256 entries plus one index byte per
 * pixel. The transparent index becomes a key when the colour model is not opaque.
 */
package oz.export.image;

import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import collections.OZByteArray;

public class PaletteImage extends ExportImage {

	protected OZByteArray palette = new OZByteArray();

	public OZByteArray getPalette() {
		return palette;
	}

	public int getPaletteSize() {
		return palette.size();
	}

	public static PaletteImage encodePalette(BufferedImage image) {
		PaletteImage paletteImage = new PaletteImage();
		paletteImage.setWidth(image.getWidth());
		paletteImage.setHeight(image.getHeight());

		// Throws ClassCastException unless the image uses an indexed colour model.
		IndexColorModel cm = (IndexColorModel) image.getColorModel();
		OZByteArray pa = paletteImage.getPalette();
		int ncolors = cm.getMapSize();
		for (int i = 0; i < ncolors; i++) {
			pa.writeByte(cm.getRed(i));
			pa.writeByte(cm.getGreen(i));
			pa.writeByte(cm.getBlue(i));
		}

		// Unused entries are filled with black, so a 16-colour map gives 48 real bytes followed by
		// 720 zeros.
		for (int i = ncolors; i < 256; i++) {
			pa.writeByte(0);
			pa.writeByte(0);
			pa.writeByte(0);

		}

		if (cm.getTransparency() != Transparency.OPAQUE) {
			paletteImage.setFormat(new TransparentKey(cm.getTransparentPixel()));
		}
		// Palette indices, one byte per pixel

		OZByteArray pix = paletteImage.getData();
		WritableRaster raster = image.getRaster();
		// For the single-band raster of an indexed image, getPixels returns one sample per pixel,
		// row by row.
		int[] pixels = new int[raster.getWidth() * raster.getHeight()];
		pixels = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), pixels);
		for (int i = 0; i < pixels.length; i++) {
			pix.writeByte(pixels[i]);
		}

		return paletteImage;
	}
}
