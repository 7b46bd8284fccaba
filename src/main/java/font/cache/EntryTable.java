/*
 * Header for a table of NameRecord entries. read takes three unsigned 16-bit big-endian fields and
 * fills entries with count new NameRecord objects. write emits the same three fields in the same
 * order.
 */
package font.cache;

import collections.ObjectArray;
import oz.export.stream.BaseStream;

public class EntryTable
{
    int version;
    int count;
    int flags;
    ObjectArray entries;
    
    public EntryTable()
    {
        this.version = 0;
        this.count = 0;
        this.flags = 0;
        this.entries = new ObjectArray(NameRecord.class);
    }
    
    public void read(BaseStream stream)
    {
        this.version = stream.readUInt16BE();
        this.count = stream.readUInt16BE();
        this.flags = stream.readUInt16BE();
        
        // grow receives count before set fills indices 0 through count-1; a count of 0 leaves the
        // loop without iterations.
        entries.grow(this.count);
        
        for (int i = 0; i < count; i++)
        {
            entries.set(i, new NameRecord());
        }
    }
    
    public void write(BaseStream stream)
    {
        stream.writeInt16BE(this.version);
        stream.writeInt16BE(this.count);
        stream.writeInt16BE(this.flags);
    }
}
