package oz.util;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import common.io.fs.SafeFileOutputStream;

/**
 * GIF writer: start (or open) begins the file, each addFrame (writeImage) adds one image with its
 * own 256-colour table learnt by ColorQuantizer and LZW-packed by LzwEncoder, finish (close) ends
 * it. The first frame gives the screen size. It also holds the paper size table of the
 * spreadsheet export.
 */
public class SpanInfo {
    /**
     * Spreadsheet paper size code (the DMPAPER numbers: 9 A4, 1 Letter ...) of each report paper
     * type (0 UserDefined, 1 A4, 2 A3, 3 B4, 4 B5JIS, 5 A5, 6 Letter, 7 Tabloid, 8 Legal,
     * 9 Executive, 10 Envelope_10, 11 EnvelopeDL, 12 EnvelopeC5, 13 EnvelopeB5, 14 EnvelopeMonarch).
     */
    public static final int[] paperSizeIndexes = { 0, 9, 8, 12, 13, 11, 1, 3, 5, 7, 20, 27, 28, 34, 37 };

    private OutputStream out;
    private boolean ownStream;
    private boolean headerDone;
    /** Quantizer sampling: 1 learns from every pixel, 10 from every tenth (the compressed mode). */
    private int sampleFactor = 10;

    public void start(OutputStream os) throws IOException {
        out = os;
        headerDone = false;
        out.write("GIF89a".getBytes("US-ASCII"));
    }

    /** Starts the file at path; compressed lets the palette be learnt from a sample of the pixels. */
    public void open(String path, boolean compressed) throws IOException {
        sampleFactor = compressed ? 10 : 1;
        ownStream = true;
        start(new BufferedOutputStream(new SafeFileOutputStream(path)));
    }

    public void addFrame(BufferedImage image) throws IOException {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        byte[] rgb = new byte[argb.length * 3];
        for (int i = 0, k = 0; i < argb.length; i++) {
            rgb[k++] = (byte) (argb[i] >> 16);
            rgb[k++] = (byte) (argb[i] >> 8);
            rgb[k++] = (byte) argb[i];
        }
        ColorQuantizer quantizer = new ColorQuantizer(rgb, rgb.length, sampleFactor);
        byte[] palette = quantizer.quantize();
        byte[] indexed = new byte[argb.length];
        for (int i = 0, k = 0; i < indexed.length; i++, k += 3)
            indexed[i] = (byte) quantizer.findNearest(rgb[k] & 0xff, rgb[k + 1] & 0xff, rgb[k + 2] & 0xff);

        if (!headerDone) {
            // logical screen: no global colour table, 8 bits of colour resolution
            writeShort(w);
            writeShort(h);
            out.write(0x70);
            out.write(0);
            out.write(0);
            headerDone = true;
        }
        // image descriptor at 0,0 with a local table of 256 entries
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(w);
        writeShort(h);
        out.write(0x87);
        out.write(palette, 0, palette.length);
        new LzwEncoder(w, h, indexed, 8).writeHeader(out);
    }

    public void writeImage(BufferedImage image) throws IOException {
        addFrame(image);
    }

    public void finish() throws IOException {
        out.write(0x3b);
        out.flush();
    }

    public void close() throws IOException {
        finish();
        if (ownStream)
            out.close();
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
