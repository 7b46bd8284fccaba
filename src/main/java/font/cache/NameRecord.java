package font.cache;

import oz.export.stream.BaseStream;

/**
 * One record of the font's name table: platform, encoding, language and name ids, then the
 * length and offset of the string in the table's string area; six 16-bit big-endian fields.
 */
public class NameRecord
{
   public int platformId;
   public int encodingId;
   public int languageId;
   public int nameId;
   public int length;
   public int offset;

   public void read(BaseStream ts)
   {
      this.platformId = ts.readUInt16BE();
      this.encodingId = ts.readUInt16BE();
      this.languageId = ts.readUInt16BE();
      this.nameId = ts.readUInt16BE();
      this.length = ts.readUInt16BE();
      this.offset = ts.readUInt16BE();
   }
}
