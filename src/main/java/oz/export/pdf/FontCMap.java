/*
 * Resolves a font by name and style and turns characters into two-byte glyph codes, recording
 * which character each glyph came from. The recorded pairs become a CMap text mapping glyph codes
 * back to Unicode, which toBytes compresses with Deflate. All text must pass through encodeChar
 * before toBytes, because the map holds only the glyphs seen so far.
 */
package oz.export.pdf;

import java.awt.Font;
import java.io.UnsupportedEncodingException;

import collections.OZ;
import oz.client.FontLoader;
import oz.export.stream.BufferStream;
import oz.export.stream.DeflateStream;
import font.cache.FontRegistry;

import sun.font.Font2D;

public class FontCMap {
    private Font2D font2D;

    public FontCMap(String s, boolean bold, boolean italic) {

        // The java.awt.Font style bits give 1 for bold, 2 for italic and 3 for both. They are used
        // only by the name-based fallback lookup.
        int type = 0x0;
        if (bold) type |= Font.BOLD;
        if (italic) type |= Font.ITALIC;

        font2D = null;

        try {
            Font fnt = FontLoader.getFont(s);
            if (fnt != null) {
                try {
                    font2D = FontRegistry.getFont2D(fnt);
                } catch (Exception ex) {
                    font2D = FontRegistry.findFont2D(s, type, 1);
                }
            } else {
                font2D = FontRegistry.findFont2D(s, type, 1);
            }
        } catch (Exception e) {
            // A failed lookup, or one that finds no font, ends construction with an Error rather
            // than an exception.
            throw new Error("NOT_SUPPORT");
        }

        if (font2D == null) {
            throw new Error("NOT_SUPPORT");
        }

        // The arrays are declared below, but field initializers run before this body, so filling
        // them here works. The value -1 marks an unused glyph slot.
        OZ.fill(glyphMap, (short) -1);
        OZ.fill(mapped, false);
    }

    private final short[] glyphMap = new short[65536];
    private final boolean[] mapped = new boolean[65536];
    private int minCode = 65536;
    private int maxCode = 0;

    /**
     * glyphMap is indexed by glyph code and mapped by character, so each character is recorded
     * once and its first glyph wins. minCode and maxCode bound the range the CMap scan visits.
     */
    protected final void mapGlyph(int cod, char uNic) {
        if (mapped[uNic] == false) {
            glyphMap[cod] = (short) uNic;

            if (minCode > cod)
                minCode = cod;
            if (maxCode < cod)
                maxCode = cod;

            mapped[uNic] = true;
        }
    }

    public boolean encodeChar(char ch, byte[] data) {
        int code = font2D.charToGlyph(ch);

        // the missing glyph code marks a character the font has no glyph for
        if (code == font2D.getMissingGlyphCode()) {
            int z = 0;
            return false;
        }

        // Writes the glyph id big-endian: glyph 0x0123 gives data[0]=0x01 and data[1]=0x23, so
        // data needs at least two slots.
        data[1] = (byte) (code & 0xff);
        data[0] = (byte) ((code >> 8) & 0xff);

        mapGlyph(code, ch);

        return true;
    }

    public byte[] toBytes() {
        String cmap = buildCMapText();

        try {
            byte[] code = cmap.getBytes("US-ASCII");

            BufferStream bsMain = new BufferStream();
            DeflateStream defs = new DeflateStream(bsMain);

            defs.write(code, 0, code.length);
            // Flushing pushes the compressed bytes into bsMain before they are copied out.
            defs.flush();

            code = bsMain.toByteArray();

            return code;
        } catch (UnsupportedEncodingException ex) {
            return null;
        }

    }

    protected String buildCMapText() {
        StringBuffer strbuf = new StringBuffer();

        final String regis = "Identity";
        final String order = "OZ";

        strbuf.append("/CIDInit /ProcSet findresource begin 12 dict begin begincmap ");
        strbuf.append("/CIDSystemInfo <<\n");
        strbuf.append("/Registry (").append(regis).append(") ");
        strbuf.append("/Ordering (").append(order).append(") /Supplement 0 >> def\n");
        strbuf.append("/CMapName /").append(regis).append(" def\n");
        strbuf.append("/CMapType 2 def\n");
        strbuf.append("1 begincodespacerange\n");
        strbuf.append("<0000> <FFFF>\n");
        strbuf.append("endcodespacerange\n");

        StringBuffer mapSec = new StringBuffer();
        int numObject = 0;

        // When nothing is mapped, minCode 65536 exceeds maxCode 0, so no bfchar block is written.
        for (int i = minCode; i <= maxCode; i++) {
            short c = glyphMap[i];
            if (c == -1) continue;

            mapSec.append(String.format("<%04x> <%04x>\n", i, c));
            numObject++;
            // Entries are written in bfchar blocks of at most 100, so 250 glyphs give blocks of
            // 100, 100 and 50.
            if (numObject == 100) {
                strbuf.append(numObject).append(" beginbfchar\n");
                strbuf.append(mapSec);
                strbuf.append("endbfchar\n");

                mapSec.setLength(0);
                numObject = 0;
            }
        }

        if (numObject > 0) {
            strbuf.append(numObject).append(" beginbfchar\n");
            strbuf.append(mapSec);
            strbuf.append("endbfchar\n");

            mapSec.setLength(0);
        }

        strbuf.append("endcmap ");
        strbuf.append("CMapName currentdict /CMap defineresource pop end end\n");

        return strbuf.toString();
    }

}
