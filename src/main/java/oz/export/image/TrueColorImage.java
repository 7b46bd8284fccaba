/*
 * Splits a four-bytes-per-pixel image into packed RGB data and a separate alpha byte per pixel.
 * The alpha mask becomes the image's format only if some pixel is not fully opaque; otherwise the
 * format stays DEFAULT.
 */
package oz.export.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import collections.OZByteArray;

public class TrueColorImage extends ExportImage {

    public static TrueColorImage encodeTrueColor(BufferedImage image) {
        if (image == null) {
            return null;
        } else {
            int w = image.getWidth();
            int h = image.getHeight();
            int mod=(4-(w %4))%4;
            int w1 = w+mod;
            TrueColorImage trueColorImage = new TrueColorImage();
            boolean alpha = false;
            AlphaMask alphaMask = new AlphaMask();
            trueColorImage.setWidth(w);
            trueColorImage.setHeight(h);
            alphaMask.setSize(w * h);
            int k = 0;

            // Filled directly by index k, one alpha byte per pixel in raster order.
            byte[] pix = alphaMask.getData().array();
            trueColorImage.setDataSize(h * w * 3);
            DataBuffer db = image.getRaster().getDataBuffer();
            OZByteArray data = trueColorImage.getData();
            boolean isAbgr=image.getType()== BufferedImage.TYPE_4BYTE_ABGR||image.getType()== BufferedImage.TYPE_4BYTE_ABGR_PRE;
            // Reads four buffer elements per pixel. ABGR images store alpha first and red last;
            // other types are read as red, green, blue, then alpha. An ABGR pixel 200, 10, 20, 30
            // yields alpha 200 and RGB bytes 30, 20, 10, and sets the alpha flag.
            for (int i = 0; i < db.getSize(); i += 4) {
                byte a = (byte) db.getElem(isAbgr?i :( i + 3));
                pix[k++] = a;
                if ((a & 0xFF) < 255) {
                    alpha = true;
                }
                if (isAbgr) {
                    data.writeByte((byte) db.getElem(i + 3));
                    data.writeByte((byte) db.getElem(i + 2));
                    data.writeByte((byte) db.getElem(i + 1));
                } else {
                    data.writeByte((byte) db.getElem(i + 0));
                    data.writeByte((byte) db.getElem(i + 1));
                    data.writeByte((byte) db.getElem(i + 2));
                }

            }

            if (alpha) {
                trueColorImage.setFormat(alphaMask);
            } else {
                alphaMask = null;
            }
            return trueColorImage;
        }
    }
}
