/*
 * A count and offset pair locating one field's data in a cache body, read and written as two ints,
 * count first.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

public class Span
{
  private int offset;
  private int count ;

  /**
   * -1 in both marks a span not yet read.
   */
  public Span(){ offset= count= -1; }

  public Span(int offset, int count)
  { this.offset= offset;
    this.count = count ;
  }

  public int getOffset(){ return offset; }
  public int getCount (){ return count ; }

  public synchronized void read(CJDataInputStream stream)
  throws IOException
  { this.count = stream.readInt();
    this.offset= stream.readInt();
  }

  public synchronized void readShifted(CJDataInputStream stream, int shift)
  throws IOException
  { this.count = stream.readInt();
    // For example, a stored offset of 40 with shift 100 becomes 140.
    this.offset= stream.readInt() + shift;
  }

  public synchronized void write(CJDataOutputStream stream)
  throws IOException
  { stream.writeInt(this.count );
    stream.writeInt(this.offset);
  }
}
