/*
 * Holds a start and end value that are written to and read back from a binary stream, plus an
 * offset used only in memory.
 */
package oz.io;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

public class LongRecord
{
    protected long start;
    protected long end;
    /**
     * The offset is never streamed, so read leaves it at whatever value it already had (zero for a
     * new record).
     */
    protected long offset;

    public LongRecord()
    {
        this.start = 0L;
        this.end = 0L;
        this.offset = 0L;
    }

    public void read(CJDataInputStream stream) throws IOException {
        this.start = stream.readLong();
        this.end = stream.readLong();
    }

    public void write(CJDataOutputStream stream) throws IOException {
        stream.writeLong(this.start);
        stream.writeLong(this.end);
    }
}
