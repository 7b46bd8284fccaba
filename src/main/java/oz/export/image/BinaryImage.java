/*
 * Wraps a one-bit-per-pixel BufferedImage as an export image, copying its packed raster bytes and
 * marking index 0 as the transparent key; null input or any other image type yields null.
 */
package oz.export.image;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;

import collections.OZByteArray;

public class BinaryImage extends ExportImage{

    public static BinaryImage encodeBinary(BufferedImage image) {
        if (image == null) {
            return null;
        } else {
            if(BufferedImage.TYPE_BYTE_BINARY==image.getType()){
                int w = image.getWidth();
                int h = image.getHeight();
                BinaryImage binaryImage=new BinaryImage();
                ColorModel cm=image.getColorModel();
                boolean inverseBinary=false;
                // When palette entry 1 is black, the bytes are inverted below so that a set bit
                // stands for entry 0's colour instead.
                if (cm != null && cm.getPixelSize()>0) {
					inverseBinary = cm.getRed(1) == 0 && cm.getGreen(1) == 0 && cm.getBlue(1) == 0;
				}
				binaryImage.setFormat(new TransparentKey(0));
                binaryImage.setWidth(w);
                binaryImage.setHeight(h);
                DataBuffer db = image.getRaster().getDataBuffer();
                binaryImage.setDataSize(db.getSize());
                OZByteArray data = binaryImage.getData();
                // Each buffer element holds several packed pixels and is copied as one byte.
                for (int i = 0; i < db.getSize(); i++) {
					data.writeByte((byte) db.getElem(i));
				}

                // Index 1 maps to black: invert all bits
                if(inverseBinary){
                    int length= binaryImage.getDataSize();
                    for (int i = 0; i < length; i++) {
                         data.set(i,(byte)~data.get(i));
                    }

                }

                return binaryImage;

            }
            return null;

        }
    }
}
