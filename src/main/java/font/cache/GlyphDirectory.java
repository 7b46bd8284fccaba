/*
 * Reads a font table directory: a 32-bit format, four 16-bit header counts, and then recordCount
 * table records, each parsed in order by TableRecord.read. write emits only the header fields, not
 * the records.
 */
package font.cache;

import collections.ObjectArray;
import oz.export.stream.BaseStream;

public class GlyphDirectory
{
   int format;
   int recordCount;
   int segmentSize;
   int sizeLimit;
   int segmentCount;
   public GlyphDirectory()
   {
      format = 0;
      recordCount = 0;
      segmentSize = 0;
      sizeLimit = 0;
      segmentCount = 0;
   }
   public void clearRecords()
   {
      records.clear();
   }
   ObjectArray records = new ObjectArray(TableRecord.class);
   public void read(BaseStream ts)
   {
      // Old records are cleared first, so reading again replaces the list instead of extending it.
      clearRecords();
      this.format        = ts.readUInt32BE();
      this.recordCount   = ts.readUInt16BE();
      this.segmentSize   = ts.readUInt16BE();
      this.sizeLimit     = ts.readUInt16BE();
      this.segmentCount  = ts.readUInt16BE();
      records.grow(recordCount);
      for (int i = 0; i < recordCount; ++i)
      {
         TableRecord record = new TableRecord();
         record.read(ts);
         records.put(i, record);
      }
   }
   public void write(BaseStream ts)
   {
      ts.writeInt32BE(format);
      ts.writeInt16BE(13);
      ts.writeInt16BE(segmentSize);
      ts.writeInt16BE(sizeLimit);
      ts.writeInt16BE(segmentCount);
   }
}
