package font.cache;

import oz.export.stream.BaseStream;

/**
 * One entry of the font's table directory: a 4-byte tag, then checksum, offset and length.
 */
public class TableRecord
{
   public byte[] tag = new byte[4];
   public long checksum = 0L;
   public int tableOffset = 0;
   public int tableLength = 0;
   public void read(BaseStream ts)
   {
      ts.read(tag, 0, 4);
      // The mask keeps all 32 bits of the checksum as an unsigned value.
      this.checksum = ts.readUInt32BE()  & 0xFFFFFFFFL;
      this.tableOffset = ts.readUInt32BE();
      this.tableLength = ts.readUInt32BE();
   }
}
