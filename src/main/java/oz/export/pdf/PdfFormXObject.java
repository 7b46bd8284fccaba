/*
 * Collects a form XObject's content in an in-memory buffer and writes it as a document object when
 * finish is called. The object number is reserved at construction, so the name from getData can be
 * referenced before the object is written. finish writes through the document's stream, so the
 * document must be open.
 */
package oz.export.pdf;

import collections.OZ;
import oz.export.stream.BufferStream;
import oz.export.stream.DeflateStream;

public class PdfFormXObject {

    private PdfDocument document;
    private PdfPage page;  
    
    public PdfFormXObject(PdfDocument pdfDocument, PdfPage pdfPage) {
        document = pdfDocument;
        page = pdfPage;
        objectNumber = document.newObjectNumber();
        // The name is XF followed by the object number, so object 12 gives XF12.
        data = OZ.toBytes("XF" + Integer.toString(objectNumber));
    }

    private BufferStream buffer = new BufferStream();
    private byte data[];
    private int objectNumber;

    public int getObjectNumber() {
        return objectNumber;
    }

    public byte[] getData() {
        return data;
    }
    
    public final void writeText(String s) {
        byte bytebuf[] = s.getBytes();
        writeBytes(bytebuf, 0, bytebuf.length);
    }

    public void writeBytes(byte bytes[], int i, int j) {
        buffer.write(bytes, i, j);
    }
    
    static final byte NEWLINE[] = {
        13, 10
    };

    public void writeNewline() {
        buffer.write(NEWLINE, 0, 2);
    }

    public void writeLine(String s) {
        writeText(s);
        writeNewline();
    }

    /**
     * Writes the BBox as 0 0 pageHeight pageWidth. At compression level 1 the buffer is deflated
     * into a second buffer whose length becomes /Length; otherwise the raw length is used. Either
     * way the data is encrypted with this object's number when protection is on, and the buffer is
     * emptied at the end.
     */
    public void finish() {
        objectNumber = document.beginObject(objectNumber);
        document.writeTextCounted("/Type /XObject /Subtype /Form /FormType 1 /BBox [0 0 ", 53);
        document.writeText(PdfUtil.formatInt(page.pageHeight));
        document.writeTextCounted(" ", 1);
        document.writeText(PdfUtil.formatInt(page.pageWidth));
        document.writeLineCounted("] /Group << /S /Transparency /I true /K false /CS /DeviceRGB >>", 63);
        if (document.getCompressionLevel() == 1) {
            BufferStream bufferstream1 = new BufferStream();
            try {
              DeflateStream deflateStream = new DeflateStream(bufferstream1);
              try {
                deflateStream.copyFrom(buffer, 0, buffer.getLength());
              } catch (Throwable e) {
              }
              // Flushing completes the deflated data before its length is read for /Length.
              deflateStream.flush();
              Object deflateRef = null;
              document.writeTextCounted("/Length ", 8);
              document.writeLine(PdfUtil.formatInt(bufferstream1.getLength()));
              document.writeLineCounted("/Filter /FlateDecode", 20);
              document.writeDictEnd();
              document.writeStreamStart();
              bufferstream1.setPosition(0);
              Encryptor.encryptStream(document.isProtectionEnabled(), document.fileKey, objectNumber, bufferstream1);
              document.stream.copyFrom(bufferstream1, 0, bufferstream1.getLength());
              document.writeLineCounted(" ", 1);
            } catch (Throwable e) {
            }
            bufferstream1.flush();
            Object bufferStream1 = null;
        } else {
            document.writeTextCounted("/Length ", 8);
            document.writeLine(PdfUtil.formatInt(buffer.getLength()));
            document.writeDictEnd();
            document.writeStreamStart();
            buffer.setPosition(0);
            Encryptor.encryptStream(document.isProtectionEnabled(), document.fileKey, objectNumber, buffer);
            document.stream.copyFrom(buffer, 0, buffer.getLength());
            document.stream.write(NEWLINE, 0, 2);
        }
        buffer.reset();
        document.writeStreamEnd();
        document.writeObjectEnd();
    }
}
