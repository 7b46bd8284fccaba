/*
 * Holds one picture for a workbook export: its encoded bytes, a format code, an object type and a
 * use count. setPictureName drives loading through loadFromFile. That method picks the format from
 * the extension, reads the file unless bytes were already supplied, drops the first Label.size()
 * bytes of bmp data and re-encodes gif as png. It then registers the picture in its NamedItemList
 * under the path. writeTo later emits the first dataLength bytes, and SheetPictureRecord raises
 * and lowers position as records attach, so position works as a reference count.
 */
package oz.export.drawing;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import common.io.fs.SafeFileInputStream;
import collections.OZ;
import oz.export.excel.ByteUtil;
import oz.export.excel.WorkbookWriter;
import oz.export.excel.record.Label;

public class PictureData extends Drawable {
  private byte[] lookupKey;
  private int objectType;
  private int imageFormat;
  private int dataLength;
  private int objectId;
  private int position;
  private byte[] imageData;
  private String pictureName;
  private BufferedImage bufferedImage;
  private boolean compressed;

  private int extraFlagA;
  private int extraFlagB;

  public PictureData(ObjectList parent) {
    super(parent);
    objectType = 0;
    imageFormat = 0;
    dataLength = 0;
    extraFlagA = 0;
    extraFlagB = 0;
    compressed = false;
    position = 0;
    bufferedImage = null;
    imageData = null;
    lookupKey = OZ.toBytes("XLSPicture " + String.valueOf(getIndex()));
    // Ids are one-based: the picture at index 0 gets id 1. SheetPictureRecord copies this id into
    // its pictureId when it attaches.
    objectId = (getIndex() + 1);
  }

  /**
   * Sixteen bytes, zero until copyFrom copies another picture's values in element by element;
   * getByteAt reads them.
   */
  private byte[] uniqueId = new byte[16];

  /**
   * Loads the image named by the path and derives its type from the extension; jpg and jpeg map to
   * format 4, and gif, which has no picture type of its own, is stored as png (format 5).
   */
  private void loadFromFile(String path)
  {
    int i = 0;
    int format = 0;

    // These resets run before the extension check, so an unknown type still leaves length 0, an
    // empty name and object type 0 when the exception propagates.
    dataLength = 0;
    pictureName = "";
    objectType = 0;
    if ((path != null) && (path.length() != 0)) {
      String extension = ByteUtil.extension(path).toLowerCase().
        substring(1);
      // Any other extension throws a DocumentException: nothing is read and the list registration
      // is skipped.
      if (extension.equalsIgnoreCase("jpg"))
        format = 4;
      else if (extension.equalsIgnoreCase("jpeg"))
        format = 4;
      else if (extension.equalsIgnoreCase("gif"))
        format = 5;
      else if (extension.equalsIgnoreCase("png"))
        format = 5;
      else if (extension.equalsIgnoreCase("bmp"))
        format = 6;
      else
        throw new collections.DocumentException(
          new StringBuilder().append(
          "Unknown picture file type '").append(extension).append(
          "'").toString());
      // Bytes already set through setImageData take the place of the file, which is opened only
      // when no data is present.
      if (getImageData() == null) {
        InputStream in = null;
        try {
          in = 
            new SafeFileInputStream(path);
          // For bmp the first Label.size() bytes are read into a scratch array and discarded, and
          // the rest becomes the picture. in.available() serves as the stream size, so a file of N
          // bytes gives N minus Label.size() bytes.
          if (format == 6) {
            byte[] bytes = 
              new byte[in.available() - 
              Label.size()];
            in.read(
              new byte[Label.size()], 0, Label.size());
            in.read(bytes);
            setImageData(bytes);
            dataLength = bytes.length;
          } else {
            byte[] bytes = 
              new byte[in.available()];
            in.read(bytes);
            setImageData(bytes);
            dataLength = bytes.length;
          }
        } catch (IOException e) {
          // unreadable file: the picture stays empty
        } finally {
          try {
            if (in != null)
              in.close();
          } catch (Exception e) {
            // ignored on close
          }
        }
      } else if (format == 6) {
        byte[] bytes = 
          new byte[getImageData().length - Label.size()];
        System.arraycopy(getImageData(), Label.size(), bytes, 0, bytes.length);
        setImageData(bytes);
        dataLength = bytes.length;
      } else {
        dataLength = getImageData().length;
      }
      // If decoding fails, including when ImageIO.read finds no reader and returns null so that
      // write throws, the gif bytes stay while imageFormat is still 5.
      if (extension.equalsIgnoreCase("gif") && (getImageData() != null)) {
        try {
          java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
          javax.imageio.ImageIO.write(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(getImageData(), 0, dataLength)), "png", png);
          setImageData(png.toByteArray());
          dataLength = getImageData().length;
        } catch (Exception e) {
          // unreadable gif: its bytes stay as they are
        }
      }
      // Reached even after a read failure, so an unreadable file still gets its name, format and
      // object type and is registered with null data and length 0. The registration below needs
      // getList() to be a NamedItemList, or the cast throws ClassCastException.
      pictureName = path;
      imageFormat = format;
      // objectType is imageFormat plus one. Only formats 4, 5 and 6 arrive from this method, so
      // jpg gives 5, png and gif give 6, and bmp gives 7.
      switch (imageFormat) {
      case 1:
        objectType = 2;
        break;
      case 2:
        objectType = 3;
        break;
      case 3:
        objectType = 4;
        break;
      case 4:
        objectType = 5;
        break;
      case 5:
        objectType = 6;
        break;
      case 6:
        objectType = 7;
      }
      ((NamedItemList) getList()).put(this, path);
    } else {
      // A null or empty path only clears these fields; imageFormat and imageData keep their old
      // values and nothing is registered.
      objectType = 0;
    }
  }

  private void storeDataLength(int length) {
    dataLength = length;
  }

  private int readObjectType() {
    return objectType;
  }

  private int byteAt(int index) {
    return uniqueId[index];
  }

  @Override
  public void copyFrom(Drawable other) {
    // other must be a PictureData. The imageData array and the BufferedImage are shared with the
    // source, while uniqueId is copied into this object's own array. lookupKey and the two
    // extraFlag fields keep this object's values.
    PictureData source = (PictureData) other;
    objectType = source.objectType;
    imageFormat = source.imageFormat;
    dataLength = source.dataLength;
    objectId = source.objectId;
    position = source.position;
    imageData = source.imageData;
    pictureName = source.pictureName;
    compressed = source.compressed;
    bufferedImage = source.bufferedImage;
    for (int i = 0; i < uniqueId.length; i++)
      uniqueId[i] = source.uniqueId[i];
  }

  public void writeTo(WorkbookWriter writer) {
    // dataLength, not imageData.length, decides how many bytes go out, so setDataLength changes
    // what is written.
    writer.write(imageData, 0, dataLength);
  }

  public int getObjectId() {
    return objectId;
  }

  public int getPosition() {
    return position;
  }

  /**
   * SheetPictureRecord adds 1 when a record attaches to this picture and subtracts 1 when one lets
   * go.
   */
  public void setPosition(int value) {
    position = value;
  }

  public byte[] getImageData() {
    return imageData;
  }

  public void setImageData(byte[] data) {
    imageData = data;
  }

  public int getImageFormat() {
    return imageFormat;
  }

  /**
   * index must be 0 to 15. The stored byte is signed, so a byte 0xFF comes back as -1.
   */
  public int getByteAt(int index) {
    return byteAt(index);
  }

  public String getPictureName() {
    return pictureName;
  }

  /**
   * Setting the name loads the picture, with all of loadFromFile's effects, including list
   * registration.
   */
  public void setPictureName(String path) {
    loadFromFile(path);
  }

  public int getDataLength() {
    return dataLength;
  }

  public void setDataLength(int length) {
    storeDataLength(length);
  }

  public int getObjectType() {
    return readObjectType();
  }

  public boolean hasImageData() {
    return imageData != null;
  }
}
