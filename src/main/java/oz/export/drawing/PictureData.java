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
    objectId = (getIndex() + 1);
  }

  private byte[] uniqueId = new byte[16];

  /**
   * Loads the image named by the path and derives its type from the extension; jpg, jpeg and gif
   * all map to format 4, so gif is stored as format 4.
   */
  private void loadFromFile(String paramString)
  {
    int i = 0;
    int k = 0;

    dataLength = 0;
    pictureName = "";
    objectType = 0;
    // A null or empty name leaves the object type at 0 with no data loaded.
    if ((paramString != null) && (paramString.length() != 0)) {
      String str = ByteUtil.extension(paramString).toLowerCase().
        substring(1);
      if (str.equalsIgnoreCase("jpg"))
        k = 4;
      else if (str.equalsIgnoreCase("jpeg"))
        k = 4;
      else if (str.equalsIgnoreCase("gif"))
        k = 4;
      else if (str.equalsIgnoreCase("png"))
        k = 5;
      else if (str.equalsIgnoreCase("bmp"))
        k = 6;
      else
        throw new collections.DocumentException(
          new StringBuilder().append(
          "Unknown picture file type '").append(str).append(
          "'").toString());
      if (getImageData() == null) {
        InputStream localBufferedInputStream = null;
        try {
          localBufferedInputStream = 
            new SafeFileInputStream(paramString);
          // Bitmap files drop their first Label.size() bytes, which assumes the file is at least
          // that long.
          if (k == 6) {
            // The buffer size comes from available(), and single read calls may return fewer bytes
            // than asked for, so the tail of the array can stay zero.
            byte[] arrayOfByte1 = 
              new byte[localBufferedInputStream.available() - 
              Label.size()];
            localBufferedInputStream.read(
              new byte[Label.size()], 0, Label.size());
            localBufferedInputStream.read(arrayOfByte1);
            setImageData(arrayOfByte1);
            dataLength = arrayOfByte1.length;
          } else {
            byte[] arrayOfByte2 = 
              new byte[localBufferedInputStream.available()];
            localBufferedInputStream.read(arrayOfByte2);
            setImageData(arrayOfByte2);
            dataLength = arrayOfByte2.length;
          }
        } catch (IOException localIOException) {
          // unreadable file: the picture stays empty
        } finally {
          try {
            if (localBufferedInputStream != null)
              localBufferedInputStream.close();
          } catch (Exception localException) {
            // ignored on close
          }
        }
      } else if (k == 6) {
        // Data already present is trimmed the same way for bitmaps, so calling this twice on the
        // same bitmap trims it twice.
        byte[] arrayOfByte3 = 
          new byte[getImageData().length - Label.size()];
        System.arraycopy(getImageData(), Label.size(), arrayOfByte3, 0, arrayOfByte3.length);
        setImageData(arrayOfByte3);
        dataLength = arrayOfByte3.length;
      } else {
        dataLength = getImageData().length;
      }
      pictureName = paramString;
      imageFormat = k;
      // Only formats 4 to 6 can be reached from the extension check, giving object types 5 to 7.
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
      ((NamedItemList) getList()).put(this, paramString);
    } else {
      objectType = 0;
    }
  }

  private void storeDataLength(int paramInt) {
    dataLength = paramInt;
  }

  private int readObjectType() {
    return objectType;
  }

  private int byteAt(int paramInt) {
    return uniqueId[paramInt];
  }

  @Override
  public void copyFrom(Drawable paramDrawable) {
    PictureData localPictureData = (PictureData) paramDrawable;
    objectType = localPictureData.objectType;
    imageFormat = localPictureData.imageFormat;
    dataLength = localPictureData.dataLength;
    objectId = localPictureData.objectId;
    position = localPictureData.position;
    imageData = localPictureData.imageData;
    pictureName = localPictureData.pictureName;
    compressed = localPictureData.compressed;
    bufferedImage = localPictureData.bufferedImage;
    // The unique id is copied byte by byte into this object's own array, so the two records do not
    // share it.
    for (int i = 0; i < uniqueId.length; i++)
      uniqueId[i] = localPictureData.uniqueId[i];
  }

  public void writeTo(WorkbookWriter paramWorkbookWriter) {
    // Writes only dataLength bytes, which must not exceed the image array's length.
    paramWorkbookWriter.write(imageData, 0, dataLength);
  }

  public int getObjectId() {
    return objectId;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int paramInt) {
    position = paramInt;
  }

  public byte[] getImageData() {
    return imageData;
  }

  public void setImageData(byte[] paramArrayOfByte) {
    imageData = paramArrayOfByte;
  }

  public int getImageFormat() {
    return imageFormat;
  }

  public int getByteAt(int paramInt) {
    return byteAt(paramInt);
  }

  public String getPictureName() {
    return pictureName;
  }

  public void setPictureName(String paramString) {
    loadFromFile(paramString);
  }

  public int getDataLength() {
    return dataLength;
  }

  public void setDataLength(int paramInt) {
    storeDataLength(paramInt);
  }

  public int getObjectType() {
    return readObjectType();
  }

  public boolean hasImageData() {
    return imageData != null;
  }
}
