/*
 * Builds a cell format record from packed integers: alignBits, flagBits and the four borderPacked
 * words each hold several bit fields, and each setter clears its field before adding the new
 * value. Several setters also keep a summary bit in flagBits current: 0x1000 for alignment and
 * protection, 0x2000 for borderPackedA and bits 21-24 of borderPackedC, and 0x4000 for
 * borderPackedD and the diagonal color. setFormat registers the format text in the owning
 * ColorTable's palette, and fillRecord copies every packed value and that index into a ShapeStyle.
 */
package oz.export.drawing;

import java.io.ByteArrayOutputStream;

import collections.ChainedHashMap;
import collections.OZ;
import oz.export.excel.record.ShapeStyle;

public class XfRecord extends Drawable {

  public final int DEFAULT_CELL_TYPE = 1;
  public final int DEFAULT_FLAGS_A = 0x20;
  public final int DEFAULT_ROTATION = 0;
  public final int DEFAULT_FLAGS_B = 0;
  /**
   * In hex these are 0x2040, 0x102040 and 0x20C0. They seed borderPackedB, borderPackedC and
   * borderPackedD, and 0x2040 is also the value borderPackedD's low 14 bits are compared against.
   */
  public final int DEFAULT_BORDER_A = 8256;
  public final int DEFAULT_BORDER_B = 1056832;
  public final int DEFAULT_BORDER_C = 8384;

  private String formatString;
  private int xfIndex = 0;
  private int formatIndex = -1;
  private int cellTypeBits = DEFAULT_CELL_TYPE;
  private int alignBits = DEFAULT_FLAGS_A;
  private int flagBits = DEFAULT_FLAGS_B;
  private int borderPackedA = 0;
  private int borderPackedB = DEFAULT_BORDER_A;
  private int borderPackedC = DEFAULT_BORDER_B;
  private int borderPackedD = DEFAULT_BORDER_C;
  /**
   * Kept apart from the bits: getIndentLevel returns this field, which after construction only
   * encodeIndentLevel changes.
   */
  private int indentLevel = 64;


  public XfRecord(ObjectList parent) {
    super(parent);
    indentLevel = 64;
    // A parent count of 3 at construction gives "Format 2".
    setFormatString(new StringBuilder().append("Format ").
      append(parent.count() - 1).toString());
  }

  /**
   * 0 to 90 are stored as is, -1 to -90 become 91 to 180, anything below -90 becomes 180, 91 to
   * 254 clamp to 90, and 255 or more become 255. The value replaces everything above the low byte;
   * for example, -30 is stored as 120.
   */
  private void encodeRotation(int recordSize) {
    if (recordSize >= 255) {
      recordSize = 255;
    }
    else if (recordSize > 90) {
      recordSize = 90;
    }
    else if (recordSize < -90) {
      recordSize = 180;
    }
    else if (recordSize < 0) {
      recordSize = -recordSize + 90;
    }

    alignBits = ((alignBits & 0x00FF) + (recordSize << 8));
  }

  private int decodeRotation() {
    // Stored 91 to 254 turn back into negatives, so 120 gives -(120-90) = -30; 255 passes through.
    int result = (alignBits >>> 8);
    if ((result > 90) && (result != 255))
      result = -(result - 90);
    return result;
  }

  private int decodeProtection()
  {
    int protectBits = 0;

    if (((alignBits & 0x08) >>> 3) > 0)
      protectBits = (protectBits | 0x01);

    if (((flagBits & 0x10) >>> 4) > 0)
      protectBits = (protectBits | 0x02);

    return protectBits;
  }

  private int decodeHorizontalAlign() {
    return (alignBits & 0x07);
  }

  /**
   * Reads the same low 4 bits of flagBits that setIndent writes.
   */
  private int decodeWrap() {
    return (flagBits & 0x0F);
  }

  /**
   * Nothing here changes cellTypeBits after its initial 1, so this returns 1.
   */
  private int decodeCellType() {
    return (cellTypeBits & 3);
  }

  private int decodeVerticalAlign() {
    return ((alignBits & 0x70) >>> 4);
  }

  private void encodeProtection(int p) {
    // Clears bits 3 and 7 of alignBits. flagBits 0x10 is only ever set here, never cleared, so
    // protection bit 1 stays once set.
    alignBits &= ~0x88;

    if ((0x01 & p) == 0x01)
      alignBits += 0x8;

    if ((0x02 & p) == 0x02)
      flagBits |= 0x10;

    // This test leaves out the vertical bits 0x70, which the alignment setters include, so
    // whichever of these setters ran last decides flagBits 0x1000.
    if ((alignBits & 0x8) != 0 | (alignBits & 0x7) != 0)
      flagBits |= 0x1000;
    else
      flagBits &= ~0x1000;
  }

  private void encodeHorizontalAlign(int p) {
    alignBits &= ~0x07;
    // The addition isn't masked to 3 bits, so p must be 0 to 7; p = 9 would set alignment 1 and
    // also bit 3, the protection bit.
    alignBits += ((p & 0xFFFF) << 0);

    if ((alignBits & 0x8) != 0 | (alignBits & 0x7) != 0 | (alignBits & 0x70) != 0)
      flagBits |= 0x1000;
    else
      flagBits &= ~0x1000;
  }

  private void encodeVerticalAlign(int p) {
    alignBits &= ~0x70;
    // Likewise p must be 0 to 7, since 8 would land on bit 7.
    alignBits += ((p & 0xFFFF) << 4);
    if ((alignBits & 0x8) != 0 | (alignBits & 0x7) != 0 | (alignBits & 0x70) != 0)
      flagBits |= 0x1000;
    else
      flagBits &= ~0x1000;
  }

  private int decodeLeftBorderStyle() {
    return ((borderPackedC & 0x3F80) >>> 7);
  }

  private int decodeRightBorderStyle() {
    return ((borderPackedA & 0xF000) >>> 12);
  }

  private int decodeTopBorderStyle() {
    return ((borderPackedB & 0x00007F) >>> 0);
  }

  private int decodeBottomBorderStyle() {
    return (borderPackedA & 0x000F) >>> 0;
  }

  private int decodeDiagonalBorderStyle() {
    return ((borderPackedB & 0x003F80) >>> 7);
  }

  private int decodeLeftBorderColor() {
    return ((borderPackedA & 0x00F0) >>> 4);
  }

  private int decodeRightBorderColor() {
    return (borderPackedC & 0x007F) >>> 0;
  }

  private int decodeTopBorderColor() {
    return ((borderPackedA & 0x0F00) >>> 8);
  }

  private int decodeIndentLevel() {
    return indentLevel;
  }

  private int decodeBottomBorderColor() {
    return (borderPackedD & 0x007F) >>> 0;
  }

  private int decodeDiagonalBorderColor() {
    return ((borderPackedC & 0xFC000000) >>> 26);
  }

  private void encodeLeftBorderStyle(int p) {
    borderPackedC &= ~0x3F80;
    // p is shifted unmasked, so values above 127 spill into bit 14 and up. This setter leaves
    // flagBits 0x2000 as it is.
    borderPackedC += (p << 7);
  }

  private void encodeRightBorderStyle(int p) {
    borderPackedA &= ~0x0000F000;
    // Values above 15 would reach bit 16 and up. Each setter on borderPackedA or on bits 21-24 of
    // borderPackedC recomputes 0x2000, which stays set while any of those bits is nonzero.
    borderPackedA += ((p & 0xFFFF) << 12);
    if (borderPackedA != 0 | (borderPackedC & 0x01E00000) != 0)
      flagBits |= 0x2000;
    else
      flagBits &= ~0x2000;
  }

  private void encodeBorderBits(int p) {
    borderPackedC &= ~0x001FC000;
    borderPackedC += (p << 14);
  }

  private void encodeBorderFlags(int p) {
    borderPackedC &= ~0x01E00000;
    borderPackedC += (p << 21);
    if (borderPackedA != 0 | (borderPackedC & 0x01E00000) != 0)
      flagBits |= 0x2000;
    else
      flagBits &= ~0x2000;
  }

  private void encodeTopBorderStyle(int p) {
    borderPackedB &= ~0x0000007F;
    borderPackedB += (p << 0);
  }

  private void encodeBottomBorderStyle(int p) {
    borderPackedA &= ~0x0000000F;
    borderPackedA += ((p & 0xFFFF) << 0);
    if (borderPackedA != 0 | (borderPackedC & 0x01E00000) != 0)
      flagBits |= 0x2000;
    else
      flagBits &= ~0x2000;
  }

  private void encodeDiagonalBorderStyle(int p) {
    borderPackedB &= ~0x00003F80;
    borderPackedB += ((p & 0xFFFF) << 7);
  }

  private void encodeLeftBorderColor(int p) {
    borderPackedA &= ~0x000000F0;
    borderPackedA += ((p & 0xFFFF) << 4);
    if (borderPackedA != 0 | (borderPackedC & 0x01E00000) != 0)
      flagBits |= 0x2000;
    else
      flagBits &= ~0x2000;
  }

  private void encodeRightBorderColor(int p) {
    borderPackedC &= ~0x0000007F;
    borderPackedC += (p << 0);
  }

  private void encodeTopBorderColor(int p) {
    borderPackedA &= ~0x00000F00;
    borderPackedA += ((p & 0xFFFF) << 8);
    if (borderPackedA != 0 | (borderPackedC & 0x01E00000) != 0)
      flagBits |= 0x2000;
    else
      flagBits &= ~0x2000;
  }

  private void encodeIndentLevel(int indentLevel)
  {
    // flagBits 0x4000 is cleared only when the low 14 bits equal 8256, which is indent 64 with
    // bottom color 64: (64 << 7) + 64 = 8256.
    this.indentLevel = indentLevel;

    borderPackedD &= ~0x3F80;
    borderPackedD += ((indentLevel & 0xFFFF) << 7);

    if ((borderPackedD & 0x3FFF) != 8256)
      flagBits |= 0x4000;
    else
      flagBits &= ~0x4000;
  }

  private void encodeBottomBorderColor(int p) {
    borderPackedD &= ~0x0000007F;
    borderPackedD += ((p & 0xFFFF) << 0);

    if ((borderPackedD & 0x3FFF) != 8256)
      flagBits |= 0x4000;
    else
      flagBits &= ~0x4000;

    // Any other bottom color also sets diagonal color 1 and indent 9. For example,
    // setBottomBorderColor(10) leaves the low 14 bits at (9 << 7) + 10 = 1162, sets 0x4000 and
    // makes getIndentLevel() return 9.
    if (p != 64) {
      encodeDiagonalBorderColor(1);
      encodeIndentLevel(9);
    }
  }

  private void encodeDiagonalBorderColor(int p) {
    borderPackedC &= ~0xFC000000;
    // Only the low 6 bits of p survive. Here 0x4000 follows p alone, so it can be cleared while
    // borderPackedD differs from 8256.
    borderPackedC += (((p << 26) & 0xFC000000));

    if (p != 0)
      flagBits |= 0x4000;
    else
      flagBits &= ~0x4000;
  }

  /**
   * Static, so the encoded bytes are shared by every XfRecord in the process.
   */
  private static final ChainedHashMap formatCache = new ChainedHashMap();
  private static final ChainedHashMap xfCache = new ChainedHashMap();

  private void registerFormat(String s) {
    // A null or empty string leaves formatIndex at -1, which fillRecord writes as 0.
    formatIndex = -1;
    if ((s != null) && (s.length() != 0)) {
      byte[] d = (byte[]) formatCache.get(s);
      if (d == null) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // the BIFF8 string's flag byte: 0, one byte (ISO-8859-1) per character when every one is
        // below 256; else 1, two bytes (UTF-16LE) per character
        boolean wide = !java.nio.charset.StandardCharsets.ISO_8859_1.newEncoder().canEncode(s);
        out.write(wide ? 0x01 : 0x00);
        out.writeBytes(s.getBytes(wide ? java.nio.charset.StandardCharsets.UTF_16LE : java.nio.charset.StandardCharsets.ISO_8859_1));
        d = out.toByteArray();
        formatCache.put(s, d);
      }
      ColorTable ct = (ColorTable) this.getList();
      formatIndex = -1;
      // getList() must be a ColorTable. The loop doesn't stop at a match, so with duplicate
      // entries the last matching index wins.
      for (int idx = 0; idx < ct.palette.getSize(); idx++) {
        if (OZ.equalArrays((byte[]) ct.palette.get(idx), d)) {
          formatIndex = idx;
        }
      }
      // not found
      if (formatIndex < 0) {
        ct.palette.add(d);
        formatIndex = ct.palette.getSize() - 1;
      }
    }
  }

  protected void setFormatString(String s) {
    formatString = s;
  }

  public void fillRecord(ShapeStyle record) {
    record.xfIndex = xfIndex;
    if (formatIndex >= 0)
      record.formatIndex = formatIndex;
    else
      record.formatIndex = 0;
    record.cellTypeBits = cellTypeBits;
    record.alignBits = alignBits;
    record.flagBits = flagBits;
    record.borderPackedA = borderPackedA;
    record.borderPackedB = borderPackedB;
    record.borderPackedC = borderPackedC;
    record.borderPackedD = borderPackedD;
  }

  public int getFormatIndex() {
    return formatIndex;
  }

  public void setFormat(String property) {
    registerFormat(property);
  }

  public int getCellType() {
    return decodeCellType();
  }

  public int getHorizontalAlign() {
    return decodeHorizontalAlign();
  }

  public void setHorizontalAlign(int b) {
    encodeHorizontalAlign(b);
  }

  public int getVerticalAlign() {
    return decodeVerticalAlign();
  }

  public void setVerticalAlign(int v) {
    encodeVerticalAlign(v);
  }

  public int getWrap() {
    return decodeWrap();
  }

  public int getRotation() {
    return decodeRotation();
  }

  public void setRotation(int m) {
    encodeRotation(m);
  }

  public int getProtection() {
    return decodeProtection();
  }

  public void setProtection(int l) {
    encodeProtection(l);
  }

  public int getXfIndex() {
    return xfIndex;
  }

  public void setXfIndex(int i) {
    xfIndex = i;
  }

  public int getBottomBorderColor() {
    return decodeBottomBorderColor();
  }

  public void setBottomBorderColor(int ix) {
    encodeBottomBorderColor(ix);
  }

  public int getIndentLevel() {
    return decodeIndentLevel();
  }

  public void setRightBorderColor(int b) {
    encodeRightBorderColor(b);
  }

  public int getDiagonalBorderColor() {
    return decodeDiagonalBorderColor();
  }

  public int getRightBorderColor() {
    return decodeRightBorderColor();
  }

  public void setTopBorderColor(int d) {
    encodeTopBorderColor(d);
  }

  public int getTopBorderColor() {
    return decodeTopBorderColor();
  }

  public void setTopBorderStyle(int sx) {
    encodeTopBorderStyle(sx);
  }

  public int getTopBorderStyle() {
    return decodeTopBorderStyle();
  }

  public void setBottomBorderStyle(int sx) {
    encodeBottomBorderStyle(sx);
  }

  public int getBottomBorderStyle() {
    return decodeBottomBorderStyle();
  }

  public void setDiagonalBorderStyle(int sx) {
    encodeDiagonalBorderStyle(sx);
  }

  public int getDiagonalBorderStyle() {
    return decodeDiagonalBorderStyle();
  }

  public void setLeftBorderColor(int b) {
    encodeLeftBorderColor(b);
  }

  public int getLeftBorderColor() {
    return decodeLeftBorderColor();
  }

  public void setLeftBorderStyle(int sx) {
    encodeLeftBorderStyle(sx);
  }

  public int getLeftBorderStyle() {
    return decodeLeftBorderStyle();
  }

  public void setRightBorderStyle(int ix) {
    encodeRightBorderStyle(ix);
  }

  public int getRightBorderStyle() {
    return decodeRightBorderStyle();
  }

  public void setBorderBits(int ix) {
    encodeBorderBits(ix);
  }

  public void setBorderFlags(int ix) {
    encodeBorderFlags(ix);
  }

  // Border sides as WorkbookWrapper passes them: A left, B top, C bottom, D right, E diagonal. In
  // the record borderPackedA holds the line styles (left, right, top, bottom, 4 bits each),
  // borderPackedB the left and right colors and borderPackedC the top, bottom and diagonal colors
  // and the diagonal style.

  /** Border colors (palette indexes). */
  public void clearFlagA(int color) { encodeTopBorderStyle(color); }
  /**
   * In order from A to E, these setters write borderPackedB bits 0-6, borderPackedC bits 0-6,
   * borderPackedC bits 7-13, borderPackedB bits 7-13 and borderPackedC bits 14-20, and none
   * recomputes 0x2000.
   */
  public void clearFlagB(int color) { encodeRightBorderColor(color); }
  public void clearFlagC(int color) { encodeLeftBorderStyle(color); }
  public void clearFlagD(int color) { encodeDiagonalBorderStyle(color); }
  public void clearFlagE(int color) { encodeBorderBits(color); }

  /** Border line styles. */
  public void setFlagA(int style) { encodeBottomBorderStyle(style); }
  /**
   * In order from A to E, these setters write borderPackedA bits 0-3, 8-11, 12-15 and 4-7, then
   * borderPackedC bits 21-24, and each recomputes flagBits 0x2000.
   */
  public void setFlagB(int style) { encodeTopBorderColor(style); }
  public void setFlagC(int style) { encodeRightBorderStyle(style); }
  public void setFlagD(int style) { encodeLeftBorderColor(style); }
  public void setFlagE(int style) { encodeBorderFlags(style); }

  /** Indent level, the low 4 bits of flagBits. */
  public void setIndent(int indent) {
    // indent is masked to 4 bits, so 17 stores 1. A nonzero value sets 0x1000, but 0 doesn't clear
    // it.
    flagBits = (flagBits & ~0x0F) | (indent & 0x0F);
    if (indent != 0)
      flagBits |= 0x1000;
  }

  /** The font index, written first in the record. */
  public int getFontIndex() {
    // Same value as getXfIndex, so setXfIndex changes both.
    return xfIndex;
  }

  // Set by WorkbookWrapper; not written to the record.
  private int fieldA, fieldB, fieldC, fieldD, fieldF;
  public void setFieldA(int value) { fieldA = value; }
  public void setFieldB(int value) { fieldB = value; }
  public void setFieldC(int value) { fieldC = value; }
  public void setFieldD(int value) { fieldD = value; }
  public void setFieldF(int value) { fieldF = value; }
}
