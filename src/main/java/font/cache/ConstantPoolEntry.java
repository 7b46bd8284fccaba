/*
 * Reads one pool entry laid out as a signed 16-bit big-endian index, an unsigned 16-bit byte
 * length, and then that many bytes decoded to text. toString shows only the index, for example
 * cp7.
 */
package font.cache;

import collections.OZ;
import oz.export.stream.BaseStream;

public class ConstantPoolEntry
{
    private String text;
    int index;
    
    public ConstantPoolEntry(int code, String text)
    {
        this.text = text;
        this.index = code;
    }
    
    @Override
    public String toString()
    {
        return("cp" + this.index);
    }
    
    public static ConstantPoolEntry read(BaseStream stream)
    {
        // This is a signed read, so a stored 0xFFFF becomes index -1.
        short index = stream.readInt16BE();
        int length = stream.readUInt16BE();
        
        byte[] bytes = new byte[length];
        stream.read(bytes, 0, length);
        
        String text = OZ.bytesToString(bytes, 0, false);
        
        return(new ConstantPoolEntry(index, text));
    }
}
