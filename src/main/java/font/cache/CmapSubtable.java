/*
 * Parses one character-to-glyph mapping subtable of a TrueType font, in either the 256-byte format
 * 0 layout or the segmented format 4 layout, and looks up glyph ids for chars. Each parse method
 * moves the stream to the subtable offset, reads the shared format, length and language header,
 * and then fills the arrays that getGlyph reads. getGlyph chooses its path from the stored format,
 * so one of the parse methods must run first.
 */
package font.cache;

import app.error.AppError;
import collections.IntArrayList;
import collections.ShortArray;
import oz.export.stream.BaseStream;

public class CmapSubtable
{
   int format;//format specifier
   int length;//total table length in bytes
   int language;//language code
   /**
    * Twice the segment count, as stored in the table; each per-segment array holds segCountX2 / 2
    * entries.
    */
   int segCountX2;
   int searchRange;
   int entrySelector;
   int rangeShift;
   IntArrayList endCodes = new IntArrayList();
   int reservedPad;
   IntArrayList startCodes = new IntArrayList();
   ShortArray idDeltas = new ShortArray();
   IntArrayList idRangeOffsets = new IntArrayList();
   IntArrayList glyphIdArray = new IntArrayList();
   int glyphCount = 0;
   CmapSubtable()
   {
      format = 0;
      length = 0;
      language = 0;
      segCountX2 = 0;
      searchRange = 0;
      entrySelector = 0;
      rangeShift = 0;
      reservedPad = 0;
      glyphCount = 0;
   }
   void parseFormat0(BaseStream ts, int subtableOffset)
   {
      byte[] mappings = new byte[256];
      ts.setPosition(subtableOffset);
      format = ts.readUInt16BE();
      length = ts.readUInt16BE();
      language = ts.readUInt16BE();
      if (format != 0) { throw new AppError("TTF_INVALID_FOMAT: CMap format"); }
      if (ts.read(mappings, 0, 256) != 256) { throw new AppError("TTF_INVALID_FOMAT: CMap format"); }
      glyphCount = 256;
      glyphIdArray.setSize(256);
      // Bytes are signed in Java, so each is masked to keep ids 128 to 255 non-negative.
      for (int i = 0; i < 256; ++i) glyphIdArray.put(i, mappings[i] & 0xFF);
   }
   void parseFormat4(BaseStream ts, int subtableOffset)
   {
      ts.setPosition(subtableOffset);
      format = ts.readUInt16BE();
      length = ts.readUInt16BE();
      language = ts.readUInt16BE();
      if (format != 4) { throw new AppError("TTF_INVALID_FOMAT: CMap format"); }
      segCountX2 = ts.readUInt16BE();
      searchRange = ts.readUInt16BE();
      entrySelector = ts.readUInt16BE();
      rangeShift = ts.readUInt16BE();
      endCodes.setSize(segCountX2 / 2);
      for (int i = 0; i < endCodes.count(); ++i)
      {
         endCodes.put(i, ts.readUInt16BE());
      }
      reservedPad = ts.readUInt16BE();
      startCodes.setSize(segCountX2 / 2);
      for (int i = 0; i < startCodes.count(); ++i) {
         startCodes.put(i, ts.readUInt16BE());
      }
      idDeltas.resize(segCountX2 / 2);
      for (int i = 0; i < idDeltas.length(); ++i) {
         idDeltas.setElement(i, ts.readInt16BE());
      }
      idRangeOffsets.setSize(segCountX2 / 2);
      for (int i = 0; i < idRangeOffsets.count(); ++i) {
         idRangeOffsets.put(i, ts.readUInt16BE());
      }
      int pos = ts.getPosition();
      int start = subtableOffset;
      pos -= start;
      if (pos < 0) { throw new AppError("TTF_INVALID_FOMAT"); }
      // Whatever the subtable length leaves after the four segment arrays is the glyph id array,
      // at two bytes per entry. For example, length 48 with 2 segments gives a 32-byte header plus
      // arrays, so (48 - 32) / 2 = 8 ids.
      glyphCount = (length - pos) / 2;
      if (glyphCount > 0) { glyphIdArray.setSize(glyphCount);
         for (int i = 0; i < glyphCount; ++i) { glyphIdArray.put(i, ts.readUInt16BE()); }
      } else {
         glyphIdArray.setSize(0);
      }
   }
   public int getGlyph(char aChar)
   {
      int retval = 0;
      int c = aChar;
      int segCount = segCountX2 / 2;
      // Format 0 indexes its 256-entry table by the low 8 bits of the char.
      if (format == 0) return glyphIdArray.getAt((char)(c & 0xFF));
      if (segCountX2 == 0) { throw new AppError("TTF_INVALID_CMAP"); }
      int segment = 0;
      // Segments are scanned in order for the first end code at or above c, so the end codes are
      // expected to be ascending.
      for (segment = 0; segment < segCount; ++segment) {
         if (c <= endCodes.getAt(segment))
         {
            //found first endCode that is >= c
            break;
         }
      }
      if (segment >= segCount)
      {
         return 0;
      }
      if (startCodes.getAt(segment) > c)
      {
         return 0;
      }
      if (idRangeOffsets.get(segment) == 0)
      {
         // With no range offset, the glyph is the char plus the signed delta, wrapped to 16 bits:
         // c 0x41 with delta -29 gives 36.
         return (c + idDeltas.get(segment)) & 0xFFFF;
      }
      else
      {
         // The range offset is a byte distance from this segment's slot in idRangeOffsets. Halving
         // it counts 16-bit words, and subtracting the segCount - segment slots left in that array
         // turns it into a glyphIdArray index. With 2 segments, segment 0, offset 4 and c at the
         // start code, srcPos is 0 + 2 - 2 = 0.
         int srcPos =  (c  - startCodes.getAt(segment) + idRangeOffsets.getAt(segment)/2) - (segCount - segment );
         if (srcPos < 0 || srcPos >= this.glyphCount) { return 0; }
         return ((idDeltas.getElement(segment)+glyphIdArray.getAt(srcPos)) & 0xFFFF);
      }
   }
}
