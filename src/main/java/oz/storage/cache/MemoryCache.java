/*
 * Cache that keeps its body in a byte array in memory. load reads the header, the tables, the body
 * length and the field spans. It then copies exactly that many body bytes into the array, which
 * toByteArray gives back. setOutput leaves the in-memory writer in place.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;
import common.io.DataStreamException;

import java.io.IOException;

import collections.OZByteArray;
import oz.e.stream.ByteArrayOutput;
import oz.e.stream.DataOutputWrapper;
import oz.e.stream.DataWriter;

public class MemoryCache extends Cache
{
  public MemoryCache()
  { output= new DataOutputWrapper(new ByteArrayOutput());
    if (output == null)
    {
      throw new DataStreamException("[Basic] : create outstream fail");
    }
  }
  public OZByteArray toByteArray() throws IOException
  { if (output != null)
    { return output.toByteArray();
    }
    return null;
  }

  public void readBody(CJDataInputStream stream)
  throws IOException
  {
    OZByteArray bytes=  new OZByteArray();
    bytes.length(4096);  //buffer size of temp buffer
    if   (bytes == null)
    { throw new DataStreamException("out of memory");
    }

    int offset= 0;
    {
      int cursor= 0;
      // Copies length bytes in chunks of at most 4096, and a short read just loops again; for
      // example, a length of 10000 read fully each time takes chunks of 4096, 4096 and 1808.
      while (length != offset)
      { bytes.setPosition(0);

        if(length - offset > 4096)
        { cursor= stream.read(bytes, 0, 4096);
        }
        else
        { cursor= stream.read(bytes, 0, length - offset);
        }

        // if bytes are not available, throw exception
        bytes.setPosition(0);
        // A negative count means the stream ended before length bytes arrived.
        if (cursor < 0)
        {
          throw new DataStreamException("[Error]: ReadBody => read error");
        }
        offset += cursor;
        output.write(bytes, 0, cursor);
      }
      // The writer is closed once the body is complete; with length 0 nothing is read before this.
      close();
    }
  }

  //read
  @Override
  public void load(CJDataInputStream stream) 
  throws IOException
  {
    readProperties(stream);
    readTables(stream);
    length= stream.readInt();
    loadTableData(stream, 3);
    readBody(stream);
  }

  //write
  @Override
  public void write(byte bytes[], int length) 
  throws IOException
  {
    output.write(bytes, 0, length);
  }

  /**
   * Any failure while closing is swallowed.
   */
  @Override
  public void close()
  { try
    { output.close();
    }
    catch(Exception ex) 
    {
    }
  }

  @Override
  public void setOutput(DataWriter moreOutput)
  {
  }  
}
