/*
 * Stand-in for uk.co.mmscomputing.imageio.tiff.TIFFImageWriter (the mmscomputing TIFF writer,
 * which no registry serves): only the members the TIFF exporter calls, handing the work on to the
 * JDK's own TIFF ImageIO writer (javax.imageio "tiff" format).
 */
package uk.co.mmscomputing.imageio.tiff;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;

public class TIFFImageWriter extends ImageWriter {
	private final ImageWriter delegate;

	public TIFFImageWriter(ImageWriterSpi spi) {
		super(spi);
		Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("tiff");
		if (!it.hasNext())
			throw new IllegalStateException("No TIFF ImageIO writer in this JDK");
		delegate = it.next();
	}

	@Override
	public ImageWriteParam getDefaultWriteParam() {
		return new TIFFImageWriteParam(getLocale());
	}

	@Override
	public void setOutput(Object output) {
		super.setOutput(output);
		delegate.setOutput(output);
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
		return delegate.getDefaultStreamMetadata(null);
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier type, ImageWriteParam param) {
		return delegate.getDefaultImageMetadata(type, delegate.getDefaultWriteParam());
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata data, ImageWriteParam param) {
		return delegate.convertStreamMetadata(data, null);
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata data, ImageTypeSpecifier type, ImageWriteParam param) {
		return delegate.convertImageMetadata(data, type, delegate.getDefaultWriteParam());
	}

	@Override
	public boolean canWriteSequence() {
		return true;
	}

	@Override
	public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
		delegate.prepareWriteSequence(streamMetadata);
	}

	@Override
	public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
		ImageWriteParam jdk = jdkParam(param);
		delegate.writeToSequence(prepare(image, param, jdk), jdk);
	}

	@Override
	public void endWriteSequence() throws IOException {
		delegate.endWriteSequence();
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
		ImageWriteParam jdk = jdkParam(param);
		delegate.write(streamMetadata, prepare(image, param, jdk), jdk);
	}

	@Override
	public void dispose() {
		delegate.dispose();
	}

	private ImageWriteParam jdkParam(ImageWriteParam param) {
		ImageWriteParam p = delegate.getDefaultWriteParam();
		String type = param instanceof TIFFImageWriteParam ? ((TIFFImageWriteParam) param).jdkCompressionType() : null;
		if (type != null) {
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionType(type);
			if (type.equals("JPEG"))
				p.setCompressionQuality(param.getCompressionQuality());
		}
		return p;
	}

	/**
	 * Fax compressions take one bit per pixel, so other images are turned into black and white
	 * first (white as 0 when WHITEISZERO is asked for); the resolution goes into the image
	 * metadata.
	 */
	private IIOImage prepare(IIOImage image, ImageWriteParam param, ImageWriteParam jdk) throws IOException {
		if (!(param instanceof TIFFImageWriteParam))
			return image;
		TIFFImageWriteParam tp = (TIFFImageWriteParam) param;
		RenderedImage source = image.getRenderedImage();
		String type = tp.jdkCompressionType();
		if (type != null && type.startsWith("CCITT") && source instanceof BufferedImage) {
			BufferedImage src = (BufferedImage) source;
			boolean whiteIsZero = "WHITEISZERO".equals(tp.getPhotometricInterpretation());
			byte[] palette0 = whiteIsZero ? new byte[] { (byte) 255, 0 } : new byte[] { 0, (byte) 255 };
			IndexColorModel model = new IndexColorModel(1, 2, palette0, palette0, palette0);
			BufferedImage bilevel = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_BINARY, model);
			Graphics2D g = bilevel.createGraphics();
			g.drawImage(src, 0, 0, null);
			g.dispose();
			source = bilevel;
		}
		IIOMetadata metadata = delegate.getDefaultImageMetadata(new ImageTypeSpecifier(source), jdk);
		if (metadata != null && metadata.isStandardMetadataFormatSupported() && tp.getXResolution() > 0 && tp.getYResolution() > 0) {
			IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
			IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
			IIOMetadataNode h = new IIOMetadataNode("HorizontalPixelSize");
			h.setAttribute("value", Float.toString(25.4f / tp.getXResolution()));
			IIOMetadataNode v = new IIOMetadataNode("VerticalPixelSize");
			v.setAttribute("value", Float.toString(25.4f / tp.getYResolution()));
			dimension.appendChild(h);
			dimension.appendChild(v);
			root.appendChild(dimension);
			metadata.mergeTree("javax_imageio_1.0", root);
		}
		return new IIOImage(source, image.getThumbnails(), metadata);
	}
}
