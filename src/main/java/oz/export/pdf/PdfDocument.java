/*
 * Writes a PDF file object by object. open resets state, derives the file ID, the permission bits
 * and, when protection is on, the RC4 file key, then picks the output stream and starts the first
 * page. Pages, images, actions and outlines are added while the document is open. close runs
 * writeDocument, which emits the remaining objects, the catalog, the encryption dictionary, the
 * cross-reference table and the trailer. Object numbers come from newObjectNumber, and beginObject
 * records each object's byte offset in offsets for writeXref; settings that open reads must be set
 * before it.
 */
package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Hashtable;

import collections.Disposable;
import collections.FileUtil;
import collections.IntArrayList;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.BufferedStream;
import oz.export.stream.FileStream;

public class PdfDocument implements Disposable {
    // Standard padding used to fill passwords up to 32 bytes
    private byte[] padding = {40,-65,78,94,78,117,-118,65,100,0,78,86,-1,-6,1,8,46,46,0,-74,-48,104,62,-128,47,12,-87,-2,100,83,105,122};

    /**
     * Prepends '0' until the decimal text reaches j characters, so zeroPad(7, 2) gives "07" while
     * zeroPad(123, 2) stays "123".
     */
    static private String zeroPad(int i, int j) {
        String s;
        for(s = String.valueOf(i); s.length() < j; s = "0" + s);
        return s;
    }

    /**
     * Numbers 1, 2 and 3 go to the info dictionary, page tree root and catalog here, but open
     * calls reset, which restarts the count and hands out the same numbers plus 4 for the
     * AcroForm. All four permission flags start granted.
     */
    public PdfDocument() {
        objects = new ActionList(this);
        imageTable = new ImageCollection(this);
        pageList = new PdfPageList(this, false);
        xObjects = new PdfPageList(this, false);
        fonts = new FontCache(this);
        outlines = new PdfObjectTree(this);
        acroForm = new PdfAcroForm(this);
        permissionFlags = new PermissionFlags();
        fontManager = new FontManager();
        info.objectNumber = newObjectNumber();
        pagesRootNum = newObjectNumber();
        rootObjNum = newObjectNumber();
        String s = currentDateString();
        info.setCreator("oz");
        info.setCreationDate(s);
        info.producer = "oz";
        info.setAuthor("Unknown");
        info.setTitle("Untitled");
        info.setSubject("");
        info.setKeywords("");
        stream = null;
        currentPage = null;
        outputTarget = null;
        bufferSize = 100;
        flagK = false;
        closed = false;
        open = false;
        resolution = 72;
        openAction = null;
        onePass = false;
        timestamp = false;
        tsaBufferSize = 4096;
        protectionEnabled = false;
        pageLayout = 0;
        pageMode = 0;
        compressionLevel = 0;
        permissionFlags.print = true;
        permissionFlags.modify = true;
        permissionFlags.annotate = true;
        permissionFlags.copy = true;
    }

    @Override
    protected void finalize() throws Throwable
    {
        dispose();
        super.finalize();
    }

    protected boolean disposed = false;

    /**
     * The disposed flag makes repeated calls, including the one from finalize, release resources
     * only once.
     */
    public void dispose()
    {
        if (!disposed)
        {
            releaseResources();
            disposed = true;
        }
    }
    private DocumentInfo info = new DocumentInfo();
    private ActionList objects;
    private FontCache fonts;
    private PdfPageList pageList;
    private ImageCollection imageTable;
    /**
     * Byte position of each object's "obj" line, indexed by object number minus one; a slot stays
     * zero until beginObject records it.
     */
    private IntArrayList offsets = new IntArrayList();
    /**
     * Highest object number handed out so far; the xref table and /Size cover objects 1 through
     * this value.
     */
    private int objectCount;
    private int encryptObjNum;
    private int rootObjNum;
    private int xrefOffset;
    private String fileName = "";
    private int compressionLevel;
    private int pageLayout;
    private int pageMode;
    private PdfObjectTree outlines;
    private String userPassword = "";
    private String ownerPassword = "";
    private PdfPage currentPage;
    private PdfObject openAction;
    /**
     * Signed 32-bit /P value built in open; computeKey hashes it and the encryption dictionary
     * writes it.
     */
    private int permissions;
    /**
     * Lowercase hex MD5 from computeFileId; its first 32 characters feed the key, and it is
     * written into both slots of the trailer /ID.
     */
    private String fileId = "";
    private BaseStream outputTarget;
    private int bufferSize;
    private boolean open = false;
    private boolean closed = false;
    private boolean flagK = false;
    private int resolution;
    private boolean compressed = false;
    private boolean onePass = false;
    private boolean timestamp = false;
    private int tsaBufferSize;
    private PdfAcroForm acroForm;
    private boolean embedFonts = false;
    private boolean xmpMetadata = false;

    /**
     * Reads hex digits regardless of case by folding to upper case and taking each digit's
     * position in the digit string, so "1f" gives 1*16+15 = 31.
     */
    private int parseHex(String s)
    {
        s = s.toUpperCase();
        int i = 0;
        for(int j = 0; j < s.length(); j++)
        i = i * 16 + "0123456789ABCDEF".indexOf(s.charAt(j));

        return i;
    }

    /**
     * Builds the 5-byte file key from an MD5 over four parts: the user password padded to 32
     * bytes, the 32-byte owner entry, the permissions as four little-endian bytes, and 16 bytes
     * parsed from fileId. Only the first five bytes of the digest are kept. It needs fileId and
     * permissions already set, which open does before calling it.
     */
    private void computeKey()
    {
        int i = 0;
        int j = 0;
        byte rc4Key[] = new byte[16];
        byte abyte1[] = computeOwnerEntry();
        byte buffer[] = new byte[32];
        byte bytebuf[] = userPassword.getBytes();
        // Only the first 32 bytes of a longer password are used; a shorter one is filled from
        // padding, starting at its first byte.
        System.arraycopy(bytebuf, 0, buffer, 0, Math.min(32, bytebuf.length));
        i = bytebuf.length;
        if(i < 32)
        {
            int k = 0;
            for(int l = i; l < 32; l++)
                buffer[l] = padding[k++];

        }
        // Two hex characters per byte, so fileId must hold at least 32 characters; the MD5 hex
        // from computeFileId has exactly that many.
        for(int i1 = 0; i1 < 16; i1++)
            rc4Key[i1] = (byte)parseHex(fileId.substring(i1 * 2, i1 * 2 + 2));

        ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
        byteArrayOut.write(buffer, 0, 32);
        byteArrayOut.write(abyte1, 0, 32);
        ByteBuffer buffer2 = ByteBuffer.allocate(4);
        buffer2.order(ByteOrder.LITTLE_ENDIAN);
        // With all four permissions granted, permissions is -4, which is stored as the bytes FC FF
        // FF FF.
        buffer2.putInt(permissions);
        byteArrayOut.write(buffer2.array(), 0, 4);
        byteArrayOut.write(rc4Key, 0, 16);
        byte buffer3[] = byteArrayOut.toByteArray();
        byte buffer4[] = Encryptor.md5(buffer3);
        fileKey = new byte[5];
        System.arraycopy(buffer4, 0, fileKey, 0, 5);
    }

    /**
     * Saves where the table starts for startxref. It then writes the header for objects 0 through
     * objectCount and the entry for object 0 with generation 65535. Each object then gets one
     * in-use entry: its recorded offset padded to ten characters and generation 0.
     */
    private void writeXref()
    {
        xrefOffset = stream.getPosition();
        writeLineCounted("xref", 4);
        writeTextCounted("0 ", 2);
        writeLine(String.valueOf(objectCount + 1));
        writeText(PdfUtil.padLeft(0, 10));
        writeTextCounted(" ", 1);
        writeText(String.valueOf(65535));
        writeLineCounted(" f", 2);
        for(int i = 0; i < objectCount; i++)
        {
            writeText(PdfUtil.padLeft(offsets.get(i), 10));
            writeTextCounted(" ", 1);
            writeText(PdfUtil.padLeft(0, 5));
            writeLineCounted(" n", 2);
        }

    }

    /**
     * /Size is one more than the highest object number because object 0 counts. /Encrypt appears
     * only when protection is on, and the same file ID fills both /ID slots.
     */
    private void writeTrailer()
    {
        writeLineCounted("trailer", 7);
        writeLineCounted("<<", 2);
        writeTextCounted("/Size ", 6);
        writeLine(String.valueOf(objectCount + 1));
        writeTextCounted("/Root ", 6);
        writeText(String.valueOf(rootObjNum));
        writeLineCounted(" 0 R", 4);
        writeTextCounted("/Info ", 6);
        writeText(String.valueOf(info.objectNumber));
        writeLineCounted(" 0 R", 4);
        if(protectionEnabled)
        {
            writeTextCounted("/Encrypt ", 9);
            writeText(String.valueOf(encryptObjNum));
            writeLineCounted(" 0 R", 4);
        }
        writeTextCounted("/ID [<", 6);
        writeText(fileId);
        writeTextCounted("><", 2);
        writeText(fileId);
        writeLineCounted(">]", 2);
        writeLineCounted(">>", 2);
    }

    /**
     * The numeric Calendar fields are DAY_OF_WEEK (7), DAY_OF_MONTH (5), MONTH (2), YEAR (1), HOUR
     * (10), MINUTE (12), SECOND (13) and MILLISECOND (14). DAY_OF_WEEK runs 1 to 7 from Sunday,
     * hence the minus one in the array index. The result serves as the creation date and salts the
     * file ID.
     */
    private String currentDateString()
    {
        String as[] = {
            "SUN", "MON", "TUE", "WEN", "THU", "FRI", "SAT"
        };
        StringBuffer stringbuffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        stringbuffer.append(as[calendar.get(7) - 1]);
        stringbuffer.append(" ");
        stringbuffer.append(zeroPad(calendar.get(5), 2));
        stringbuffer.append("-");
        stringbuffer.append(zeroPad(calendar.get(2), 2));
        stringbuffer.append("-");
        stringbuffer.append(calendar.get(1));
        stringbuffer.append(" ");
        stringbuffer.append(zeroPad(calendar.get(10), 2));
        stringbuffer.append(":");
        stringbuffer.append(zeroPad(calendar.get(12), 2));
        stringbuffer.append(":");
        stringbuffer.append(zeroPad(calendar.get(13), 2));
        stringbuffer.append(".");
        stringbuffer.append(zeroPad(calendar.get(14), 3));
        return stringbuffer.toString();
    }

    /**
     * Writes the info dictionary under its reserved number, with a PDF date D:YYYYMMDDHHmmSS built
     * from YEAR and from MONTH plus one, since Calendar months start at zero. It also uses
     * DAY_OF_MONTH and the 24-hour HOUR_OF_DAY (11). Each text entry is the FE FF byte-order mark
     * plus the text from OZ.writeUnicode, encrypted with this object's number when protection is
     * on and then escaped.
     */
    private void writeInfo() {
        try {
            Calendar cal = Calendar.getInstance();
            StringBuffer dateBuffer = new StringBuffer();
            dateBuffer.append(cal.get(1));
            dateBuffer.append(zeroPad(cal.get(2) + 1, 2));
            dateBuffer.append(zeroPad(cal.get(5), 2));
            dateBuffer.append(zeroPad(cal.get(11), 2));
            dateBuffer.append(zeroPad(cal.get(12), 2));
            dateBuffer.append(zeroPad(cal.get(13), 2));
            String dateStr = dateBuffer.toString();

            ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
            // Encryption below uses the returned number, so the object must be opened before any
            // value is encrypted.
            info.objectNumber = beginObject(info.objectNumber);
            byte[] bom = {(byte)0xFE, (byte)0xFF};

            writeTextCounted("/Creator (", 10);
            byteArrayOut.write(bom);
            OZ.writeUnicode(byteArrayOut, info.getCreator(), false);
            writeBytes(PdfUtil.escapeString(
                Encryptor.encryptBytes(protectionEnabled, fileKey, info.objectNumber, byteArrayOut.toByteArray())
            ));
            writeLineCounted(")", 1);
            writeTextCounted("/CreationDate (", 15);
            writeBytes(PdfUtil.escapeString(Encryptor.encryptString(protectionEnabled, fileKey, info.objectNumber, "D:" + dateStr)));
            writeLineCounted(")", 1);
            writeTextCounted("/Producer (", 11);
            // Clearing the buffer keeps each entry to its own byte-order mark and text, without
            // the previous value.
            byteArrayOut.reset();
            byteArrayOut.write(bom);
            OZ.writeUnicode(byteArrayOut, info.producer, false);
            writeBytes(PdfUtil.escapeString(
                Encryptor.encryptBytes(protectionEnabled, fileKey, info.objectNumber, byteArrayOut.toByteArray())
            ));
            writeLineCounted(")", 1);
            writeTextCounted("/Author (", 9);
            byteArrayOut.reset();
            byteArrayOut.write(bom);
            OZ.writeUnicode(byteArrayOut, info.getAuthor(), false);
            writeBytes(PdfUtil.escapeString(
                Encryptor.encryptBytes(protectionEnabled, fileKey, info.objectNumber, byteArrayOut.toByteArray())
            ));
            writeLineCounted(")", 1);
            writeTextCounted("/Title (", 8);
            byteArrayOut.reset();
            byteArrayOut.write(bom);
            OZ.writeUnicode(byteArrayOut, info.getTitle(), false);
            writeBytes(PdfUtil.escapeString(
                Encryptor.encryptBytes(protectionEnabled, fileKey, info.objectNumber, byteArrayOut.toByteArray())
            ));
            writeLineCounted(")", 1);
            writeTextCounted("/Subject (", 10);
            byteArrayOut.reset();
            byteArrayOut.write(bom);
            OZ.writeUnicode(byteArrayOut, info.getSubject(), false);
            writeBytes(PdfUtil.escapeString(
                Encryptor.encryptBytes(protectionEnabled, fileKey, info.objectNumber, byteArrayOut.toByteArray())
            ));
            writeLineCounted(")", 1);
            writeTextCounted("/Keywords (", 11);
            byteArrayOut.reset();
            byteArrayOut.write(bom);
            OZ.writeUnicode(byteArrayOut, info.getKeywords(), false);
            writeBytes(PdfUtil.escapeString(
                Encryptor.encryptBytes(protectionEnabled, fileKey, info.objectNumber, byteArrayOut.toByteArray())
            ));
            writeLineCounted(")", 1);
            writeDictEnd();
            writeObjectEnd();
        } catch (IOException e) {
        }
    }

    /**
     * Hashes the file name joined with the current time string, so repeated runs with the same
     * name get different IDs as long as the time string differs.
     */
    private void computeFileId()
    {
        fileId = Encryptor.toHex(Encryptor.md5((fileName + currentDateString()).getBytes())).toLowerCase();
    }

    /**
     * Computes the /O value. The owner password, or the user password when no owner password is
     * set, is padded to 32 bytes and hashed with MD5. The first five digest bytes key RC4, which
     * then encrypts the padded user password. With both passwords empty, both steps work on the 32
     * padding bytes alone.
     */
    private byte[] computeOwnerEntry()
    {
        byte last[] = new byte[32];
        String ownerPwd = ownerPassword.length() > 0 ? ownerPassword : userPassword;
        if(ownerPwd.length() > 0)
        {
            int i = Math.min(32, ownerPwd.length());
            byte abyte0[] = ownerPwd.getBytes();
            for(int j = 0; j < i; j++)
                last[j] = abyte0[j];

        }
        // Fills the bytes after the password from padding; for a password of 32 or more characters
        // this loop does nothing.
        for(int k = 0; k < 32 - ownerPwd.length(); k++)
            last[k + ownerPwd.length()] = padding[k];

        byte digest[] = Encryptor.md5(last);
        Rc4 rc4 = new Rc4();
        byte buffer[] = new byte[5];
        System.arraycopy(digest, 0, buffer, 0, 5);
        rc4.setKey(buffer);
        // The same buffer is overwritten with the padded user password before RC4 transforms it in
        // place.
        if(userPassword.length() > 0)
        {
            byte abyte2[] = userPassword.getBytes();
            int i1 = Math.min(32, userPassword.length());
            for(int j1 = 0; j1 < i1; j1++)
                last[j1] = abyte2[j1];

        }
        for(int k1 = 0; k1 < 32 - userPassword.length(); k1++)
            last[k1 + userPassword.length()] = padding[k1];

        rc4.transform(last);
        return last;
    }



    /**
     * Computes the /U value by RC4-encrypting the 32 padding bytes with fileKey, so it must run
     * after computeKey.
     */
    private byte[] computeUserEntry()
    {
        byte last[] = new byte[32];
        for(int i = 0; i < 32; i++)
            last[i] = padding[i];

        Rc4 rc4 = new Rc4();
        rc4.setKey(fileKey);
        rc4.transform(last);
        return last;
    }

    private void releaseResources() {
        pageClasses.clear();
    }

    /**
     * Emits everything still pending in a set order. First come info, action registration, form
     * XObjects, the page tree, the pages (two-pass mode) and the action objects. Then outlines,
     * optional XMP metadata, AcroForm annotations, the catalog, the encryption dictionary, fonts
     * and images (two-pass mode). An optional timestamp placeholder follows, and last the xref and
     * trailer, which need every offset recorded before them.
     */
    private void writeDocument() throws IOException
    {
        if(!open)
        throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
        // The last page is closed here; in one-pass mode it is finished at once, otherwise
        // together with the others after the page tree.
        currentPage.onPageEnd();
        if(onePass)
            currentPage.finishPage();
        writeInfo();
        // Every action's ensureRegistered runs before the page tree, the pages and the action
        // objects below are written.
        for(int i = 0; i < objects.size(); i++)
            objects.get(i).ensureRegistered();

        for(int j = 0; j < xObjects.size(); j++)
            xObjects.get(j).onPageEnd();

        for(int k = 0; k < xObjects.size(); k++)
            xObjects.get(k).finishPage();

        // /Kids lists each page's pageObjectId, so those numbers must exist now even when the page
        // objects are written later.
        pagesRootNum = beginObject(pagesRootNum);
        writeLineCounted("/Type /Pages", 12);
        writeLineCounted("/Kids [", 7);
        for(int l = 0; l < pageList.size(); l++)
        {
            writeText(String.valueOf(pageList.get(l).pageObjectId));
            writeLineCounted(" 0 R", 4);
        }

        writeLineCounted("]", 1);
        writeTextCounted("/Count ", 7);
        writeLine(String.valueOf(pageList.size()));
        writeDictEnd();
        writeObjectEnd();
        if(!onePass)
        {
            for(int i1 = 0; i1 < pageList.size(); i1++)
                (pageList.get(i1)).finishPage();

        }
        for(int j1 = 0; j1 < objects.size(); j1++)
            objects.get(j1).write();

        if(outlines.size() != 0)
        {
            // outlines.count holds the outline root's object number. The root and every node get
            // numbers before any node is written.
            outlines.count = newObjectNumber();
            for(int k1 = 0; k1 < outlines.size(); k1++)
                outlines.getNode(k1).objectNumber = newObjectNumber();

            for(int l1 = 0; l1 < outlines.size(); l1++)
                outlines.getNode(l1).write();

            outlines.count = beginObject(outlines.count);
            writeLineCounted("/Type /Outlines", 15);
            writeTextCounted("/Count ", 7);
            writeLine(String.valueOf(outlines.size()));
            // A top-level node without prev becomes /First and one without next becomes /Last; a
            // single top-level node is both.
            for(int i2 = 0; i2 < outlines.size(); i2++)
            {
                if(outlines.getNode(i2).parent == null && outlines.getNode(i2).prev == null)
                {
                    writeTextCounted("/First ", 7);
                    writeText(String.valueOf(outlines.getNode(i2).objectNumber));
                    writeLineCounted(" 0 R", 4);
                }
                if(outlines.getNode(i2).parent == null && outlines.getNode(i2).next == null)
                {
                    writeTextCounted("/Last ", 6);
                    writeText(String.valueOf(outlines.getNode(i2).objectNumber));
                    writeLineCounted(" 0 R", 4);
                }
            }

            writeDictEnd();
            writeObjectEnd();
        }
        // -1 means no metadata object; beginObject replaces it with a fresh number, and the
        // catalog checks it before adding /Metadata.
        int i3 = -1;
        if(xmpMetadata)
        {
            i3 = beginObject(i3);
            writeTextCounted("/Type /Metadata", 15);
            writeLineCounted("/Subtype /XML", 13);
            BufferStream bufferstream = new BufferStream();
            bufferstream.writeString("<?xpacket begin=\"");
            // EF BB BF is the UTF-8 byte-order mark that the xpacket begin attribute carries.
            bufferstream.writeByte(239);
            bufferstream.writeByte(187);
            bufferstream.writeByte(191);
            bufferstream.writeString("\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>");
            bufferstream.writeString("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">");
            bufferstream.writeString("<rdf:Description rdf:about=\"\" xmlns:pdfaExtension=\"http://www.aiim.org/pdfa/ns/extension/\"  xmlns:pdfaSchema=\"http://www.aiim.org/pdfa/ns/schema#\" xmlns:pdfaProperty=\"http://www.aiim.org/pdfa/ns/property#\"></rdf:Description>");
            bufferstream.writeString("<rdf:Description rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"><pdfaid:part>1</pdfaid:part><pdfaid:conformance>A</pdfaid:conformance></rdf:Description>");
            bufferstream.writeString("</rdf:RDF>");
            bufferstream.writeString("<?xpacket end=\"w\"?>");
            // /Length is the buffer's length, written before the stream is encrypted in place with
            // this object's number.
            writeTextCounted("/Length ", 8);
            writeLine(PdfUtil.formatInt(bufferstream.getLength()));
            writeDictEnd();
            writeStreamStart();
            bufferstream.setPosition(0);
            Encryptor.encryptStream(protectionEnabled, fileKey, i3, bufferstream);
            stream.copyFrom(bufferstream, 0, bufferstream.getLength());
            writeStreamEnd();
            writeObjectEnd();
        }
        acroForm.writeAnnotation();
        rootObjNum = beginObject(rootObjNum);
        writeLineCounted("/Type /Catalog", 14);
        writeTextCounted(" /Pages ", 8);
        writeText(String.valueOf(pagesRootNum));
        writeLineCounted(" 0 R", 4);
        // Values outside 0 to 3 write no /PageLayout; the same holds for /PageMode below.
        switch(pageLayout)
        {
        default:
            break;

        case 0:
            writeLineCounted("/PageLayout /SinglePage", 23);
            break;

        case 1:
            writeLineCounted("/PageLayout /OneColumn", 22);
            break;

        case 2:
            writeLineCounted("/Pagelayout /TwoColumnLeft", 26);
            break;

        case 3:
            writeLineCounted("/PageLayout /TwoColumnRight", 27);
            break;
        }
        if(i3 != -1)
        {
            writeTextCounted("/Metadata ", 10);
            writeText(PdfUtil.formatInt(i3));
            writeLineCounted(" 0 R", 4);
        }
        switch(pageMode)
        {
        case 0:
            writeLineCounted("/PageMode /UseNone", 18);
            break;

        case 1:
            writeLineCounted("/PageMode /UseOutlines", 22);
            break;

        case 2:
            writeLineCounted("/PageMode /UseThumbs", 20);
            break;

        case 3:
            writeLineCounted("/PageMode /FullScreen", 21);
            break;
        }
        if(openAction != null)
        {
            writeTextCounted("/OpenAction ", 12);
            writeText(String.valueOf(openAction.getObjectNumber()));
            writeLineCounted(" 0 R", 4);
        }
        if(outlines.size() != 0)
        {
            writeTextCounted("/Outlines ", 10);
            writeText(String.valueOf(outlines.count));
            writeLineCounted(" 0 R", 4);
        }
        if(!acroForm.isEmpty())
        {
            writeTextCounted("/AcroForm ", 11);
            writeText(String.valueOf(acroForm.objectNumber));
            writeLineCounted(" 0 R", 4);
        }
        writeDictEnd();
        writeObjectEnd();
        if(protectionEnabled)
        {
            encryptObjNum = beginObject(encryptObjNum);
            writeLineCounted("/Filter /Standard", 17);
            writeLineCounted("/V 1", 4);
            writeLineCounted("/R 2", 4);
            writeTextCounted("/P ", 3);
            // The mask writes permissions as its unsigned 32-bit value, so -4 appears as
            // 4294967292.
            writeLine(String.valueOf(permissions & 0xffffffffL));
            writeTextCounted("/O (", 4);
            writeBytes(PdfUtil.escapeString(computeOwnerEntry()));
            writeLineCounted(")", 1);
            writeTextCounted("/U (", 4);
            writeBytes(PdfUtil.escapeString(computeUserEntry()));
            writeLineCounted(")", 1);
            writeDictEnd();
            writeObjectEnd();
        }
        if(embedFonts)
            fontManager.writeTo(this);
        for(int j2 = 0; j2 < fonts.size(); j2++)
            fonts.getEntry(j2).writeTo(this);

        if(!onePass)
        {
            for(int k2 = 0; k2 < imageTable.size(); k2++)
                imageTable.get(k2).writeTo(this);

        }
        // Reserves a stream object whose body is a buffer of tsaBufferSize bytes. Both settings
        // are read only here, so setTimestamp and setTsaBufferSize take effect up to close.
        if(timestamp)
        {
            int i4 = tsaBufferSize;
            beginObject(0);
            writeLineCounted("/Type/Token/Subtype/TSA", 24);
            writeTextCounted("/Length ", 8);
            writeLine(PdfUtil.formatInt(i4));
            writeDictEnd();
            BufferStream bufferstream1 = new BufferStream();
            bufferstream1.setLength(i4);
            writeStreamStart();
            stream.copyFrom(bufferstream1, 0, bufferstream1.getLength());
            writeStreamEnd();
            writeObjectEnd();
        }
        writeLineCounted("%This PDF file created by OZ PDF Library", 40);
        writeXref();
        writeTrailer();
        // startxref points at the offset that writeXref saved.
        writeLineCounted("startxref", 9);
        writeLine(String.valueOf(xrefOffset));
        writeLineCounted("%%EOF", 5);
    }

    /**
     * Closes the dictionary that beginObject opens with "<<".
     */
    public void writeDictEnd() {
        writeLineCounted(">>", 2);
    }

    public void writeObjectEnd() {
        writeLineCounted("endobj", 6);
    }

    public void writeStreamStart() {
        writeLineCounted("stream", 6);
    }

    public void writeStreamEnd() {
        writeLineCounted("endstream", 9);
    }

    /**
     * Restarts numbering and hands numbers 1 to 4 to info, page tree, catalog and AcroForm again.
     * An encryptObjNum of 0 makes beginObject allocate a fresh number later. Collections are
     * cleared and an existing stream is flushed and disposed. open and closed are left for callers
     * to set.
     */
    public void reset() {
        objectCount = 0;
        info.objectNumber = newObjectNumber();
        pagesRootNum = newObjectNumber();
        rootObjNum = newObjectNumber();
        acroForm.objectNumber = newObjectNumber();
        encryptObjNum = 0;
        offsets.clear();
        releaseResources();
        imageTable.clear();
        fonts.clear();
        pageList.clear();
        xObjects.clear();
        objects.clear();
        outlines.clear();
        acroForm.clear();
        currentPage = null;
        openAction = null;
        if(stream != null)
        {
            stream.flush();
            stream.dispose();
            stream = null;
            stream = null;
        }
    }

    /**
     * All write helpers go to stream, so they work only between open and the reset in close or
     * closeDocument.
     */
    public void writeBytes(byte abyte0[])
    {
        stream.write(abyte0, 0, abyte0.length);
    }

    /** Raw bytes, as writeBytes. */
    public void writeText(byte[] bytes) {
        writeBytes(bytes);
    }

    public void writeText(String s) {
        if (s.length() == 0) {
            return;
        }
        stream.writeString(s);
    }

    /**
     * The count argument is ignored; the output matches writeText.
     */
    public void writeTextCounted(String s, int i) {
        if (s.length() == 0) {
            return;
        }
        stream.writeString(s);
    }

    public void writeLine(String s) {
        String s1 = s + "\r\n";
        stream.writeString(s1);
    }

    /**
     * Appends CR LF; the count argument is ignored.
     */
    public void writeLineCounted(String s, int i) {
        String s1 = s + "\r\n";
        stream.writeString(s1);
    }

    /**
     * Cleared by releaseResources, both on reset and on dispose.
     */
    public ObjectArray pageClasses = new ObjectArray(RadioGroup.class);
    public boolean protectionEnabled;
    /**
     * File key filled by computeKey and passed to every Encryptor call and to computeUserEntry.
     */
    public byte fileKey[] = new byte[5];
    public int pagesRootNum;

/**
 * Allocates the next object number.
 */
    public int newObjectNumber()
    {
        // Grows offsets with zeros so every allocated number has a slot; the first call after
        // reset returns 1.
        objectCount++;
        while (offsets.size() < objectCount)
            offsets.add(0);
        return objectCount;
    }

    /**
     * A value of 0 or less allocates a new number, and one above objectCount was never allocated
     * and throws. The stream position becomes the object's xref offset: object 3 starting at byte
     * 1500 stores 1500 at index 2. Then "N 0 obj" and "<<" open the dictionary, which callers
     * close with writeDictEnd.
     */
    public int beginObject(int i)
    {
        if(i <= 0)
        i = newObjectNumber();
        int j = stream.getPosition();
        if(i > objectCount)
        throw new AnnotationCreateError("SOutOfRange");
        offsets.set(i - 1, j);
        writeText(String.valueOf(i));
        writeLineCounted(" 0 obj", 6);
        writeTextCounted("<<", 2);
        return i;
    }

    /**
     * An object already in the list is ignored; a new one gets a number only if its own is below
     * 1.
     */
    public void addAction(PdfObject obj)
    {
        if(!open)
            throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
        if(objects.indexOf(obj) < 0)
        {
            int i =  objects.add(obj);
            if((objects.get(i)).getObjectNumber() < 1)
                (objects.get(i)).setObjectNumber(newObjectNumber());
        }
    }
/**
 * Aborts the document, deleting the output file when writing to disk
 */
    public void closeDocument()
    {
        // Aborts the document: reset disposes the stream, and then a file output is deleted.
        if(!open)
            throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
        reset();
        if(outputTarget == null)
            FileUtil.deleteFile(fileName);
        closed = true;
        open = false;
    }

    /**
     * Order matters here: reset restarts numbering, and computeKey hashes the file ID and
     * permissions, so both must be computed before it runs.
     */
    public void open(Hashtable par) {
        if (open) {
            throw new AnnotationCreateError("SGenerationPDFFileInProgress in BeginDoc");
        }
        reset();
        computeFileId();
        // -64 sets every bit except the low six. Print, modify, copy and annotate add 4, 8, 0x10
        // and 0x20, so all four give -4 and none leaves -64.
        permissions = -64;
        if (permissionFlags.print) {
            permissions |= 4;
        }
        if (permissionFlags.modify) {
            permissions |= 8;
        }
        if (permissionFlags.copy) {
            permissions |= 0x10;
        }
        if (permissionFlags.annotate) {
            permissions |= 0x20;
        }
        if (protectionEnabled) {
            computeKey();
        }
        // Without an output target the named file is replaced. An in-memory BufferStream is used
        // when the memory-file API is active or parameters are given, otherwise a buffered file
        // stream. With a target, output is buffered in memory and close copies it over.
        if (outputTarget == null) {
            FileUtil.deleteFile(fileName);
            if (OZReportAPI.isMemFileAPI() || par != null) {
                stream = new BufferStream(fileName, par);
            } else {
                stream = new BufferedStream(new FileStream(fileName, 0x101));
            }
        } else {
            stream = new BufferStream();
        }
        // pdfVersion 13 gives a 1.3 header; any other value gives 1.4.
        if (pdfVersion == 13) {
            writeLineCounted("%PDF-1.3", 8);
        } else {
            writeLineCounted("%PDF-1.4", 8);
        }
        open = true;
        closed = false;
        // A first page is created here, so writeDocument and newPage can end currentPage straight
        // away.
        currentPage = pageList.createPage();
        currentPage.onPageStart();
    }
/**
 * Writes the remaining objects and finishes the document
 */
    public void close()
    {
        // On an IO or annotation error, closeDocument aborts the document before the error
        // propagates.
        try
        {
            writeDocument();
        }catch(IOException ioexception)
        {
            closeDocument();
            throw new AnnotationCreateError("IO Exception");
        }
        catch(AnnotationCreateError _ex)
        {
            closeDocument();
            throw _ex;
        }
        if(outputTarget != null)
        {
            stream.setPosition(0);
            outputTarget.copyFrom(stream, 0, stream.getLength());
        }
        // reset then flushes and disposes the stream and clears all collected objects.
        stream.setPosition(0);
        reset();
        open = false;
        closed = false;
        if(outputTarget == null && flagK) {}
    }

    /**
 * Add more pages
 */
    public void newPage()
    {
        if(!open)
            throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
        // In one-pass mode the ended page is finished at once; otherwise finishing waits for
        // writeDocument.
        currentPage.onPageEnd();
        if(onePass)
            currentPage.finishPage();
        currentPage = pageList.createPage();
        currentPage.onPageStart();
    }

    public int addText(String s, int i)
    {
        if(!open)
            throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
            // Registers an image through addImageFromPath and returns its index in the image
            // table.
            return imageTable.indexOf(imageTable.addImageFromPath(s, i));
    }

    public int addBytes(OZByteArray oz, int i)
    {
        if(!open)
            throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
            return imageTable.indexOf(imageTable.addImageFromBytes(oz, i));
    }

    public int addImage(BufferedImage bufferedImage, int objectNum)
    {
        if(!open)
            throw new AnnotationCreateError("SGenerationPDFFileNotActivated");
        return imageTable.indexOf(imageTable.addImage(bufferedImage,objectNum));
    }

    public PdfObjectTree getOutlines()
    {
        return outlines;
    }

    public PdfPage getCurrentPage()
    {
        return currentPage;
    }

    public PdfPage getPage(int pagenunm)
    {
        return  pageList.get(pagenunm);
    }


    public void setFileName(String fileName)
    {
        // open uses the file name for the file ID and the output path, so it cannot change while
        // open.
        if(open)
            throw new AnnotationCreateError("SGenerationPDFFileInProgress in SetFileName");
        this.fileName = fileName;
    }
/**
 * Compression setting
 * @param i
 */
    public void setCompressionLevel(int i)
    {
        // A restricted environment forces level 0; PdfFormXObject compresses only at level 1.
        if(OZ.isRestricted()) {
            compressionLevel = 0;
        } else {
            compressionLevel = i;
        }
    }

    public int getCompressionLevel()
    {
        return compressionLevel;
    }
/**
 * Document information
 */
    public DocumentInfo getInfo()
    {
        return info;
    }

    public void setProtectionEnabled(boolean flag)
    {
        // open derives the key from this flag and the passwords, so they are locked while open.
        if(open)
            throw new AnnotationCreateError("SGenerationPDFFileInProgress in setProtectionEnabled");
        protectionEnabled = flag;
    }

    public boolean isProtectionEnabled()
    {
        return protectionEnabled;
    }

    public void setOwnerPassword(String password)
    {
        if(open)
            throw new AnnotationCreateError("SGenerationPDFFileInProgress in setOwnerPassword");
        ownerPassword = password;
    }

    public void setUserPassword(String password)
    {
        if(open)
            throw new AnnotationCreateError("SGenerationPDFFileInProgress in setUserPassword");
        userPassword = password;
    }

    public int getResolution()
    {
        return resolution;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public void setOnePass(boolean flag)
    {
        // onePass decides whether pages are finished as they end or after the page tree, so it
        // cannot change mid-document.
        if(open)
            throw new AnnotationCreateError("SGenerationPDFFileInProgress in setOnePass");
        onePass = flag;
    }

    public void setTimestamp(boolean flag)
    {
        timestamp = flag;
    }

    public void setTsaBufferSize(int size)
    {
        tsaBufferSize = size;
    }

    public int pdfVersion;
    public BaseStream stream;
    public FontManager fontManager;
    public PermissionFlags permissionFlags;
    public PdfPageList xObjects;

    public void setPdfVersion(int i)
    {
        pdfVersion = i;
    }

    public boolean isEmbedFonts()
    {
        return embedFonts;
    }

    public FontCache getFonts() {
        return fonts;
    }

    public ImageCollection getImageTable(){
        return imageTable;
    }

    public PdfAcroForm getAcroForm() {
        return acroForm;
    }

    public void setEmbedFonts(boolean flag)
    {
      embedFonts = flag;
    }

     public void setXmpMetadata(boolean flag)
     {
       xmpMetadata = flag;
     }
}
