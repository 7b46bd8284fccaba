/*
 * Pairs a signed 16-bit code with text, read from a stream as the code, an unsigned 16-bit byte
 * length, and then that many bytes, the same layout ConstantPoolEntry.read uses.
 */
package font.cache;

import collections.OZ;
import oz.export.stream.BaseStream;

public class TaggedString
{
    int code;
    String text;
    
    public TaggedString(int code, String text)
    {
        this.code = code;
        this.text = text;
    }
    
    public static TaggedString read(BaseStream stream)
    {
        short code = stream.readInt16BE();
        int length = stream.readUInt16BE();
        
        // The unsigned 16-bit length caps this allocation at 65535 bytes.
        byte[] bytes = new byte[length];
        stream.read(bytes, 0, length);
        
        String text = OZ.bytesToString(bytes, 0, false);
        
        return(new TaggedString(code, text));
    }
}
