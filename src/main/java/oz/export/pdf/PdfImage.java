/*
 * Turns a decoded image into a PDF image XObject, adding a palette or soft-mask object beside it
 * when needed. A constructor or caller first runs one encoder, which encodeImage picks from the
 * image type. That encoder fills the width, height, color flags and in-memory buffers. writeTo
 * then writes the companion objects, followed by the image dictionary and stream, encrypting each
 * stream with its own object number. The buffers are reset after writing, and the written flag
 * makes later writeTo calls return at once until the image is encoded again.
 */
package oz.export.pdf;

import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import collections.OZByteArray;
import common.io.fs.SafeFile;
import oz.export.image.AlphaMask;
import oz.export.image.BinaryImage;
import oz.export.image.JpegImage;
import oz.export.image.PaletteImage;
import oz.export.image.PixelFormat;
import oz.export.image.TransparentKey;
import oz.export.image.TrueColorImage;
import oz.export.stream.BufferStream;
import oz.export.stream.DeflateStream;

public class PdfImage
{
  private int width;
  private int height;
  private int filterType;
  private BufferStream smaskBuffer = new BufferStream();
  private BufferStream maskBuffer = new BufferStream();
  private BufferStream imageBuffer = new BufferStream();
  private int bitsPerComponent = 0;
  private boolean grayscale = false;
  private boolean written = false;
  private boolean hasMask = false;
  private boolean hasSmask = false;
  private boolean indexed = false;
  /**
   * Packs a color key with red in the low byte, green in the next byte and blue in the third. For
   * palette images it holds the value taken from TransparentKey.
   */
  private int transparentColor = 0;
  public String name;
  public int objectNumber;

  public PdfImage()
  {
    this("");
  }

  public PdfImage(String fileName)
  {
    this(fileName, 1);
  }
  
  public PdfImage(String fileName, int type)
  {
    this(fileName, type, null);
  }

  public PdfImage(String fileName, int type, PdfDocument doc)
  {
    // An empty name leaves valid false, and so does a read error, which is swallowed.
    if( fileName.length()==0 )
    {
      return;
    }
    try
    {
      SafeFile f = new SafeFile(fileName);
      // Turns off ImageIO's disk cache so the read stays in memory.
      ImageIO.setUseCache(false);
      // ImageIO.read returns null when no reader fits; encodeImage turns that into -1, so valid
      // stays false.
      valid = (encodeImage(ImageIO.read(f))>=0);
    }
    catch(java.io.IOException e)
    {
    }
  }
  
  public PdfImage(OZByteArray array, int type, PdfDocument doc)
  {
    if( array==null )
    {
      return;
    }
    try
    {
      ImageIO.setUseCache(false);
      // Only the first size bytes of the backing array are read.
      valid = (encodeImage(ImageIO.read(new ByteArrayInputStream(array.array(), 0, array.size())))>=0);
    }
    catch(java.io.IOException e)
    {
    }
  }


  public void loadImage(BufferedImage image, int type, PdfDocument doc)
  {
    valid = true;
    // A palette image with any transparency uses the transparent entry's color as a key. For
    // example, an entry with red 255, green 0 and blue 128 packs to 0x8000FF.
    if( image.getColorModel() instanceof IndexColorModel )
    {
      // palette-encoded image
      IndexColorModel cm = (IndexColorModel)image.getColorModel();

      if( cm.getTransparency()!=Transparency.OPAQUE )
      {
        // use the transparent palette entry as a color key mask
        hasMask = true;
        int idx = cm.getTransparentPixel();
        transparentColor = cm.getRed(idx) | (cm.getGreen(idx) << 8) | (cm.getBlue(idx) << 16);
      }
    }

    // encodeJpeg leaves hasMask unchanged, so the key set above survives into writeTo.
    encodeJpeg(image);
  }

  public int encodeImage(BufferedImage image)
  {
    if( image==null )
    {
      return -1;
    }
    int type = image.getType();

    // Indexed models wider than one bit are forced to 13, the value of
    // BufferedImage.TYPE_BYTE_INDEXED, so they reach encodeIndexed whatever type they report.
    // One-bit indexed images keep their own type and take that case.
    if( (image.getColorModel() instanceof IndexColorModel) && image.getColorModel().getPixelSize()!=1 )
    {
      type = 13;
    }
    switch( type )
    {
      case BufferedImage.TYPE_INT_RGB:
      case BufferedImage.TYPE_3BYTE_BGR:
      case BufferedImage.TYPE_USHORT_565_RGB:
      case BufferedImage.TYPE_USHORT_555_RGB:
        // no alpha channel
        return (encodeJpeg(image));

      case BufferedImage.TYPE_BYTE_BINARY:
        return (encodeBilevel(image));

      case BufferedImage.TYPE_BYTE_INDEXED:
        return (encodeIndexed(image));
      case BufferedImage.TYPE_INT_ARGB:
      case BufferedImage.TYPE_INT_ARGB_PRE:
      case BufferedImage.TYPE_4BYTE_ABGR:
      case BufferedImage.TYPE_4BYTE_ABGR_PRE:
        return (encodeFlate(image));
      // Custom types are accepted only with 32-bit pixels and are handled like ARGB; every other
      // type returns -1.
      default:
        if( image.getType()==BufferedImage.TYPE_CUSTOM &&
            image.getColorModel().getPixelSize()==32 )
        {
          return (encodeFlate(image));
        }
    }
    return -1;
  }

  public int encodeIndexed(BufferedImage image)
  {
    PaletteImage encoded;
    DeflateStream codecStream;

    objectNumber = -1;
    bitsPerComponent = 8;
    grayscale = false;
    indexed = true;
    hasMask = false;
    filterType = 0;
    written = false;

    encoded = PaletteImage.encodePalette(image);
    width = encoded.getWidth();
    height = encoded.getHeight();

    PixelFormat fmt = encoded.getFormat();

    // Kind 1 carries a color key, which is read through TransparentKey.
    if( fmt.getKind()==1 )
    {
      hasMask = true;
      transparentColor = ((TransparentKey)fmt).getValue();
    }
    // The palette is deflated into maskBuffer and the index data into imageBuffer. writeTo writes
    // the palette as its own object for the /Indexed color space.
    codecStream = new DeflateStream(maskBuffer);
    codecStream.write(encoded.getPalette().array(),
                      0,
                      encoded.getPaletteSize());
    codecStream.flush();

    codecStream = new DeflateStream(imageBuffer);
    codecStream.write(encoded.getData().array(),
                      0,
                      encoded.getDataSize());
    codecStream.flush();

    return 1;
  }

  public int encodeBilevel(BufferedImage image)
  {
    BinaryImage encoded;
    DeflateStream codecStream;

    objectNumber = -1;
    bitsPerComponent = 1;
    grayscale = true;
    indexed = false;
    hasMask = false;
    filterType = 0;
    written = false;
    hasSmask = false;
    // Returns -1 when BinaryImage cannot encode the image; the flags have already been reset
    // above.
    encoded = BinaryImage.encodeBinary(image);

    if( encoded==null )
      return -1;

    width = encoded.getWidth();
    height = encoded.getHeight();

    codecStream = null;

    codecStream = new DeflateStream(imageBuffer);
    codecStream.write(encoded.getData().array(),
                      0,
                      encoded.getDataSize());
    codecStream.flush();
    codecStream = null;

    imageBuffer.setPosition(0);
    encoded = null;

    return 1;
  }

  public int encodeJpeg(BufferedImage image)
  {
    JpegImage encoded;

    bitsPerComponent = 8;
    objectNumber = -1;
    written = false;
    grayscale = false;
    indexed = false;
    // filterType 1 makes writeTo declare /DCTDecode, and the JPEG bytes are copied as they are,
    // with no deflate.
    filterType = 1;
    encoded = JpegImage.encodeJpeg(image);
    width = encoded.getWidth();
    height = encoded.getHeight();
    imageBuffer.write(encoded.getData().array(),
                      0,
                      encoded.getDataSize());
    imageBuffer.setPosition(0);
    return 1;
  }

  public int encodeFlate(BufferedImage image)
  {
    DeflateStream codecStream;

    objectNumber = -1;
    bitsPerComponent = 8;
    grayscale = false;
    indexed = false;
    hasMask = false;
    filterType = 0;
    written = false;

    TrueColorImage encoded = TrueColorImage.encodeTrueColor(image);
    AlphaMask alphaMask = null;

    if( encoded==null )
      return -1;

    width = encoded.getWidth();
    height = encoded.getHeight();

    PixelFormat fmt = encoded.getFormat();

    // Kind 1 becomes a /Mask color key. Kind 2 is an alpha channel, which is deflated into
    // smaskBuffer and written as a separate /SMask image. Any other kind adds no mask.
    switch( fmt.getKind() )
    {
      case 1:
        hasMask = true;
        hasSmask = false;
        transparentColor = ((TransparentKey)fmt).getValue();
        break;

      case 2:
        // hasMask is set as well because writeTo looks at hasSmask only inside the hasMask branch.
        hasMask = true;
        hasSmask = true;

        alphaMask = (AlphaMask)fmt;
        codecStream = new DeflateStream(smaskBuffer);
        codecStream.write(alphaMask.getData().array(),
            0,
            alphaMask.getSize());
        codecStream.flush();
        codecStream = null;
    }

    codecStream = new DeflateStream(imageBuffer);
    codecStream.write(encoded.getData().array(), 0, encoded.getDataSize());
    codecStream.flush();
    codecStream = null;

    bitsPerComponent = 8;
    imageBuffer.setPosition(0);
    encoded = null;
    alphaMask = null;

    return 1;
  }

  public void writeTo(PdfDocument doc)
  {
    int maskObject = -1;
    int m_smaskObject = -1;

    // A second call after a write does nothing; the buffers were already emptied by reset.
    if( written )
      return;

    // The soft mask and palette objects are written first so their object numbers exist when the
    // image dictionary refers to them.
    if( hasSmask )
    {
      m_smaskObject = doc.beginObject(m_smaskObject);

      doc.writeLineCounted("/Type /XObject", 14);
      doc.writeLineCounted("/Subtype /Image", 15);
      // The soft mask reuses the image's bitsPerComponent, which is 8 on the encodeFlate path, the
      // only path that sets hasSmask.
      doc.writeTextCounted("/BitsPerComponent ",18);

      doc.writeLine(PdfUtil.formatInt(bitsPerComponent));
      doc.writeTextCounted("/Width ", 7);
      doc.writeLine(PdfUtil.formatInt(width));
      doc.writeTextCounted("/Height ",8);
      doc.writeLine(PdfUtil.formatInt(height));
      doc.writeLineCounted("/ColorSpace /DeviceGray",23);
      doc.writeTextCounted("/Length ", 8);
      doc.writeLine(PdfUtil.formatInt(smaskBuffer.getLength()));
      doc.writeLineCounted("/Filter /FlateDecode",20);

      doc.writeDictEnd();
      doc.writeStreamStart();

      smaskBuffer.setPosition(0);
      // Each stream is encrypted with the number of its own object, so that number must come from
      // beginObject first.
      Encryptor.encryptStream(doc.protectionEnabled,
                              doc.fileKey,
                              m_smaskObject,
                              smaskBuffer );
      doc.stream.copyFrom(smaskBuffer, 0, smaskBuffer.getLength());

      smaskBuffer.reset();
      doc.writeStreamEnd();
      doc.writeObjectEnd();
    }
    if( indexed )
    {
      maskObject = doc.beginObject(maskObject);

      doc.writeTextCounted("/Length ", 8);
      doc.writeLine(PdfUtil.formatInt(maskBuffer.getLength()));
      doc.writeLineCounted("/Filter /FlateDecode", 20);

      doc.writeDictEnd();
      doc.writeStreamStart();

      maskBuffer.setPosition(0);
      Encryptor.encryptStream(doc.protectionEnabled,
                              doc.fileKey,
                              maskObject,
                              maskBuffer );
      doc.stream.copyFrom(maskBuffer, 0, maskBuffer.getLength());

      maskBuffer.reset();
      doc.writeStreamEnd();
      doc.writeObjectEnd();
    }
    objectNumber = doc.beginObject(objectNumber);

    doc.writeLineCounted("/Type /XObject", 14);
    doc.writeLineCounted("/Subtype /Image", 15);

    if( indexed )
    {
      doc.writeTextCounted("/ColorSpace ", 12);
      // The color space hival is always 255, whatever the palette size.
      doc.writeTextCounted("[/Indexed /DeviceRGB 255 ", 25);
      doc.writeText(PdfUtil.formatInt(maskObject));
      doc.writeLineCounted(" 0 R]", 5);
    }
    else if( bitsPerComponent==1 || grayscale )
    {
      doc.writeLineCounted("/ColorSpace /DeviceGray",23 );
    }
    else
    {
      doc.writeLineCounted("/ColorSpace /DeviceRGB",22);
    }

    doc.writeTextCounted("/BitsPerComponent ", 18);
    doc.writeLine(String.valueOf(bitsPerComponent));
    doc.writeTextCounted("/Width ", 7);
    doc.writeLine(String.valueOf(width));
    doc.writeTextCounted("/Height ",8);
    doc.writeLine(String.valueOf(height));
    // 0 declares /FlateDecode for the deflated encoders, and 1 declares /DCTDecode for JPEG.
    switch( filterType )
    {
      case 0:
        doc.writeLineCounted("/Filter /FlateDecode", 20);
        break;
      case 1:
        doc.writeLineCounted("/Filter /DCTDecode", 18);
        break;
      default:
        doc.writeLineCounted("/Filter [/CCITTFaxDecode]", 25);
    }
    if( hasMask )
    {
      if( hasSmask )
      {
        doc.writeTextCounted("/SMask ",7);
        doc.writeText(PdfUtil.formatInt(m_smaskObject));
        doc.writeLineCounted(" 0 R",4);
      }
      else
      {
        if( indexed )
        {
          // For palette images the key is a single range, so a value of 3 gives "/Mask [3 3 ]".
          doc.writeTextCounted("/Mask [",7);
          doc.writeText(PdfUtil.formatInt(transparentColor));
          doc.writeTextCounted(" ",1);
          doc.writeText(PdfUtil.formatInt(transparentColor));
          doc.writeLineCounted(" ]",2);
        }
        else
        {
          // Unpacks the key into a min-max pair per component, so 0x8000FF gives "/Mask [255 255 0
          // 0 128 128 ]".
          int red = transparentColor & 0xff;
          int green = (transparentColor >>> 8) & 0xff;
          int blue = (transparentColor >>> 16) & 0xff;
          doc.writeTextCounted("/Mask [",7);
          doc.writeText(String.valueOf(red));
          doc.writeTextCounted(" ",1);
          doc.writeText(String.valueOf(red));
          doc.writeTextCounted(" ",1);
          doc.writeText(String.valueOf(green));
          doc.writeTextCounted(" ",1);
          doc.writeText(String.valueOf(green));
          doc.writeTextCounted(" ",1);
          doc.writeText(String.valueOf(blue));
          doc.writeTextCounted(" ",1);
          doc.writeText(String.valueOf(blue));
          doc.writeLineCounted(" ]",2);
        }
      }
    }
    doc.writeTextCounted("/Length ", 8);
    doc.writeLine(String.valueOf(imageBuffer.getLength()));

    doc.writeDictEnd();
    doc.writeStreamStart();
    imageBuffer.setPosition(0);

    Encryptor.encryptStream(doc.protectionEnabled,
                            doc.fileKey,
                            objectNumber,
                            imageBuffer );
    doc.stream.copyFrom(imageBuffer, 0, imageBuffer.getLength());
    imageBuffer.reset();

    doc.writeStreamEnd();
    doc.writeObjectEnd();
    written = true;
  }

  private boolean valid = false;

  public boolean isValid()
  {
    return(valid);
  }
}
