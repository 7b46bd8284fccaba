/*
 * Reads and writes a fixed-layout big-endian header: four magic bytes, three 32-bit dimensions,
 * two 16-bit fields, two 8-byte arrays, four signed 16-bit bounds, two 16-bit range values and
 * three signed 16-bit settings. read and write use the same field order, so a written header lines
 * up field by field when read back, and the stream must sit at the header's first byte. write
 * leaves the height slot as zero and returns that slot's offset, so the caller can overwrite it
 * later.
 */
package font.cache;

import oz.export.stream.BaseStream;

public class FileHeader
{
    public byte[] magic;
    public int width;
    public int height;
    public int depth;
    public int stride;
    public int pitch;
    
    public byte[] palette;
    public byte[] table;
    
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    
    public int start;
    public int end;
    
    public short kind;
    public short mode;
    public short level;
    
    public FileHeader()
    {
        this.magic = new byte[4];
        this.table = new byte[8];
        this.palette = new byte[8];
        
        for (int i = 0; i < magic.length; i++)
        {
            magic[i] = 0;
        }
        
        this.width = 0;
        this.height = 0;
        this.depth = 0;
        this.stride = 0;
        this.pitch = 0;
        
        for (int i = 0; i < palette.length; i++)
        {
            palette[i] = 0;
        }
        
        for (int i = 0; i < table.length; i++)
        {
            table[i] = 0;
        }
        
        this.minX = 0;
        this.minY = 0;
        this.maxX = 0;
        this.maxY = 0;
        
        this.start = 0;
        this.end = 0;
        
        this.kind = 0;
        this.mode = 0;
        this.level = 0;
    }
    
    public void read(BaseStream stream)
    {
        // The magic bytes are kept raw, and their content is not checked.
        stream.read(magic, 0, 4);
        
        this.width = stream.readUInt32BE();
        this.height = stream.readUInt32BE();
        this.depth = stream.readUInt32BE();
        this.stride = stream.readUInt16BE();
        this.pitch = stream.readUInt16BE();
        
        // palette and table each take exactly 8 bytes, matching the array sizes set in the
        // constructor.
        stream.read(palette, 0, 8);
        stream.read(table, 0, 8);
        
        // The bounds are signed, so a stored 0xFFFF reads as -1.
        this.minX = stream.readInt16BE();
        this.minY = stream.readInt16BE();
        this.maxX = stream.readInt16BE();
        this.maxY = stream.readInt16BE();
        
        this.start = stream.readUInt16BE();
        this.end = stream.readUInt16BE();
        
        this.kind = stream.readInt16BE();
        this.mode = stream.readInt16BE();
        this.level = stream.readInt16BE();
    }
    
    public int write(BaseStream stream)
    {
        // The field order mirrors read; only the height slot differs, because it holds zero.
        stream.write(magic, 0, 4);
        
        stream.writeInt32BE(this.width);
        
        // A zero is written in place of the height; its offset is returned to the caller
        int handle = stream.getLength(); stream.writeInt32BE(0);

        stream.writeInt32BE(this.depth);
        stream.writeInt16BE(this.stride);
        stream.writeInt16BE(this.pitch);
        
        stream.write(palette, 0, 8);
        stream.write(table, 0, 8);
        
        // The signed shorts are written with writeShortBE, which pairs with the readInt16BE calls
        // in read.
        stream.writeShortBE(this.minX);
        stream.writeShortBE(this.minY);
        
        stream.writeShortBE(this.maxX);
        stream.writeShortBE(this.maxY);
        
        stream.writeInt16BE(this.start);
        stream.writeInt16BE(this.end);
        
        stream.writeShortBE(this.kind);
        stream.writeShortBE(this.mode);
        stream.writeShortBE(this.level);
        
        // The handle is the stream length just before the zero height was written, which equals
        // the height slot's offset when writes append at the end.
        return(handle);
    }
}
