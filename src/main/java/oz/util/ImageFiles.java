/*
 * Encodes a BufferedImage as JPEG or PNG, either into a caller's OutputStream or into a file path.
 * saveJpeg and savePng open a buffered SafeFileOutputStream on the path with the given Hashtable,
 * hand it to writeJpeg or writePng, and close it in a finally block even when encoding fails. Both
 * writers take the first ImageIO writer registered for the format, turn off ImageIO's disk cache
 * before writing, and dispose the writer when done.
 */
package oz.util;

import common.io.fs.SafeFileOutputStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import lombok.SneakyThrows;
import collections.OZ;

public class ImageFiles {

    @SneakyThrows
    public static void saveJpeg(String path, Hashtable memStore, BufferedImage bi, int level) {
        // Quality must lie in 0..100 and the path must be non-empty by OZ.isEmpty; @SneakyThrows
        // lets this checked Exception leave without a throws clause, and nothing is opened when a
        // check fails.
        if (level < 0 || level > 100 || bi == null || OZ.isEmpty(path))
            throw new Exception("Invalid input data");
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new SafeFileOutputStream(path, memStore));
            writeJpeg(os, bi, level);
        } finally {
            if (os != null)
                os.close();
        }
    }

    @SneakyThrows
    public static void writeJpeg(OutputStream os, BufferedImage bi, int level) {
        if (level < 0 || level > 100 || bi == null || os == null)
            throw new Exception("Invalid input data");

        //jpg don't support alpha.
        if ( bi.getColorModel().hasAlpha() || bi.getType() != BufferedImage.TYPE_INT_RGB) {
            // The image is redrawn onto a TYPE_INT_RGB canvas pre-filled with white, so
            // transparent areas come out white; only the local reference is swapped and the
            // caller's image is left unchanged.
            BufferedImage rgbImage = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);

            Graphics2D g = rgbImage.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            g.drawImage(bi, 0, 0, null);
            bi = rgbImage;
        }

        // next() throws NoSuchElementException if no JPEG writer is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();

        ImageWriteParam iwp = writer.getDefaultWriteParam();

        iwp.setCompressionMode(iwp.MODE_EXPLICIT);

        // Quality is level scaled to 0.0–1.0, e.g. 75 gives 0.75f; the explicit compression mode
        // set just before is needed for this value to be accepted.
        iwp.setCompressionQuality(level / (float) 100);

        // This is a process-wide ImageIO setting: encoded data is buffered in memory rather than
        // in a temporary file, and every other ImageIO use in the JVM is affected too.
        ImageIO.setUseCache(false);

        ImageOutputStream ios = ImageIO.createImageOutputStream(os);
        try {
            writer.setOutput(ios);

            writer.write(null, new IIOImage(bi, null, null), iwp);
        } finally {
            // ios is closed before the writer is disposed; the caller's os is closed separately,
            // by saveJpeg in the file case.
            ios.close();
            writer.dispose();
        }
    }

    /**
     * Always returns true; failures surface only as an IOException from opening, encoding or
     * closing the file.
     */
    public static boolean savePng(String path, Hashtable memStore, BufferedImage image) throws IOException {
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new SafeFileOutputStream(path, memStore));
            writePng(os, image);
        } finally {
            if (os != null)
                os.close();
        }

        return true;
    }

    /**
     * Encoding errors reach the caller as an IOException; a normal return is always true.
     */
    public static boolean writePng(OutputStream os, BufferedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();

        ImageWriteParam iwp = writer.getDefaultWriteParam();

        ImageIO.setUseCache(false);
        try {
            ImageOutputStream ios = ImageIO.createImageOutputStream(os);
            try {
                writer.setOutput(ios);

                writer.write(null, new IIOImage(image, null, null), iwp);
            } finally {
                ios.close();
            }
        } catch (IOException e) {
            throw e;
        } finally {
            writer.dispose();
        }
        return true;
    }


}
