/*
 * Eight-byte header that leads the project body: the data offset, then the entry count, as two
 * ints in the buffer's byte order.
 */
package oz.project;

import collections.OZByteArray;

class TableHeader
{
  public int dataOffset;
  public int entryCount;
  public TableHeader()
  {
    this.dataOffset = 0;
    this.entryCount = 0;
  }
  public void readFrom(OZByteArray bufStream)
  {
    this.dataOffset = bufStream.readInt();
    this.entryCount = bufStream.readInt();
  }
  public void writeTo(OZByteArray bufStream)
  {
    bufStream.writeInt(this.dataOffset);
    bufStream.writeInt(this.entryCount);
  }
  public static int size()
  {
    return 8;
  }
}
