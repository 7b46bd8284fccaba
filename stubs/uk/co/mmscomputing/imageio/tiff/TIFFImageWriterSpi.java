/*
 * Stand-in for uk.co.mmscomputing.imageio.tiff.TIFFImageWriterSpi (the mmscomputing TIFF writer,
 * which no registry serves): only the members the TIFF exporter calls; its writers hand the work
 * on to the JDK's own TIFF ImageIO writer.
 */
package uk.co.mmscomputing.imageio.tiff;

import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class TIFFImageWriterSpi extends ImageWriterSpi {
	public TIFFImageWriterSpi() {
		super("mmscomputing", "1.0", new String[] { "tif", "tiff" }, new String[] { "tif", "tiff" },
				new String[] { "image/tiff" }, TIFFImageWriter.class.getName(),
				new Class[] { ImageOutputStream.class }, null, false, null, null, null, null, false, null, null,
				null, null);
	}

	@Override
	public boolean canEncodeImage(ImageTypeSpecifier type) {
		return true;
	}

	@Override
	public ImageWriter createWriterInstance(Object extension) {
		return new TIFFImageWriter(this);
	}

	@Override
	public String getDescription(Locale locale) {
		return "TIFF image writer";
	}
}
