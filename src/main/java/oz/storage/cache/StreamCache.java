/*
 * Cache whose body goes to a DataWriter supplied by setOutput; it has none until then, so write
 * needs setOutput first. load reads only the properties, tables and body length, leaving field
 * data and body to the caller, and close closes and drops the writer.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;

import java.io.IOException;

import oz.e.stream.DataWriter;

public class StreamCache extends Cache
{
  public StreamCache() 
  {
  }

  //read
  @Override
  public void load(CJDataInputStream stream) 
  throws IOException
  {
    readProperties(stream);
    readTables(stream);
    length  = stream.readInt();
  }

  //write
  @Override
  public void write(byte[] bytes, int length) 
  throws IOException
  {
    output.write(bytes, 0, length);
  }

  @Override
  public void close()
  throws IOException
  { if (output != null)
    { output.close();
      output = null;
    }
  }
  
  @Override
  public void setOutput(DataWriter moreOutput){ output = moreOutput; }
}
