/*
 * Encodes a BufferedImage as JPEG bytes at maximum quality. An image that has alpha or is not
 * plain RGB is first drawn onto an opaque RGB copy. The stream goes to an in-memory buffer and is
 * then copied into the image's data array. I/O errors are rethrown as DataStreamException.
 */
package oz.export.image;

import common.io.DataStreamException;
import common.io.ExposedByteArrayOutputStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JpegImage extends ExportImage {

	public static JpegImage encodeJpeg(BufferedImage image) {
		JpegImage jpegImage = new JpegImage();
		jpegImage.setWidth(image.getWidth());
		jpegImage.setHeight(image.getHeight());
		// Transparent areas end up white, because the copy is filled white before the source is
		// drawn over it.
		if (image.getColorModel().hasAlpha() || image.getType() != BufferedImage.TYPE_INT_RGB) { // JPEG does not support an alpha channel
			BufferedImage jpegBufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = jpegBufferedImage.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(image, 0, 0, null);
			image = jpegBufferedImage;

		}
		ExposedByteArrayOutputStream byteArrayOutputStream = new ExposedByteArrayOutputStream();
		IIOImage iImage;

		try {
			ImageWriter iw = ImageIO.getImageWritersByFormatName("jpg").next();
			ImageWriteParam jpegParams = iw.getDefaultWriteParam();

			jpegParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			jpegParams.setCompressionQuality(1.0f);
			// Turning the cache off keeps ImageIO's stream in memory instead of a temporary file.
			ImageIO.setUseCache(false);
			ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(byteArrayOutputStream);
			iw.setOutput(imageOutputStream);
			iImage = new IIOImage(image, null, null);
			iw.write(null, iImage, jpegParams);
			// Closing flushes the writer's output, so the buffer is complete before it is copied
			// below.
			imageOutputStream.close();

			jpegImage.getData().write(byteArrayOutputStream.getBuffer(), 0, byteArrayOutputStream.size());
		} catch (IOException e) {
			throw new DataStreamException(e);
		}

		return jpegImage;
	}

}
