package oz.project;

import collections.OZ;
import collections.OZByteArray;

class FileEntry
{
  public int nameByteLength;
  public String name;
  public int offset;
  public int length;
  public FileEntry()
  {
    this.nameByteLength = 0;
    this.name = "";
    this.offset = 0;
    this.length = 0;
  }
  public void readFrom(OZByteArray bufStream)
  {
    this.nameByteLength = bufStream.readInt();
    this.name = OZ.readText(bufStream, 260);
    int zeroIndex = this.name.indexOf('\u0000');
    if (-1 != zeroIndex && zeroIndex >= this.nameByteLength / 2)
    {
      this.name = this.name.substring(0, zeroIndex);
    }
    else
    {
      int nameLength = Math.max(0, Math.min(this.nameByteLength / 2, this.name.length()));
      this.name = this.name.substring(0, nameLength);
    }
    this.offset = bufStream.readInt();
    this.length = bufStream.readInt();
  }
  public void writeTo(OZByteArray bufStream)
  {
    bufStream.writeInt(this.nameByteLength);
    int written = 0;
    for (int i = 0; i < this.name.length(); ++i)
    {
      bufStream.writeShort(this.name.charAt(i));
    }
    for (int i = this.name.length(); i < 260; ++i)
    {
      bufStream.writeShort(0);
    }
    bufStream.writeInt(this.offset);
    bufStream.writeInt(this.length);
  }
  public static int size()
  {
    return 532;
  }
}
