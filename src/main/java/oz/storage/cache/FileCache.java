/*
 * Cache whose body goes to a RandomAccessOutput on a file. The path constructor opens the writer
 * at once, generating a name in the shared cache directory when the path is null or empty. The
 * no-argument constructor leaves both path and writer null until setOutput. close flushes and
 * drops the writer, and delete removes the file.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;
import common.io.DataStreamException;
import common.io.fs.SafeFile;

import java.io.File;
import java.io.IOException;

import collections.OZ;
import oz.datamodule.field.LogFileName;
import oz.e.stream.DataWriter;
import oz.e.stream.RandomAccessOutput;
import oz.project.SharedFileCache;

public class FileCache extends Cache
{
  private int    bufferSize= 4096;
  private String path             ;
  
  public String getPath() { return path; }
  
  public FileCache() 
  {
  }
  
  public FileCache(String path)
  {
    { LogFileName name = new LogFileName();
      if (path == null || "".equals(path))
           this.path = name.generateName(SharedFileCache.cacheDirectory());
      else this.path = path;
    }

    if (output == null)
    {
      output = new RandomAccessOutput(this.path);
      if   ( output == null)
      {
        throw new DataStreamException("out of memory");
      }
    }
  }

  //read
  @Override
  public void loadTableData(CJDataInputStream stream, int version)
  throws IOException
  {
    // Version 2 shifts each field's span offsets by the writer's current size, so stored offsets
    // become positions past the bytes already in the file; other versions read offsets as stored.
    if (version == 2)
    { int cursor= output.size();
      // For example, with 100 bytes already written and fields of kind 1 and 2, the first field's
      // offsets gain 100 and the second's 101.
      for(int i= 0; i < tables.length(); i++)
      { Table table= (Table)tables.getAt(i);
        // Each table returns the cursor it ended at, and the next table starts from that
        // cursor.
        cursor    = table.readFieldDataAt(stream, cursor);
      }
    }
    else
    { for(int i= 0; i < tables.length(); i++)
      { Table table= (Table)tables.getAt(i);
        table.readFieldData(stream);
      }
    }
  }
  @Override
  public void load(CJDataInputStream stream) 
  throws IOException
  {
    readProperties(stream);
    readTables(stream);
    length= stream.readInt();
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
    { output.flush();
      output.close();
      // Nulling the writer makes a second close do nothing.
      output= null;
    }
  }
  
  @Override
  public void setOutput(DataWriter moreOutput){ output = moreOutput; }

  @Override
  public void delete() throws IOException
  { 
    // A cache built without a path has no file to remove.
    if (path == null) return;

    try
    { 
      File dfile=  new SafeFile(path);
      if (dfile.exists())
      { 
        // Closes the writer first when one is open.
        if (output != null) output.close();

        // A failed delete is reported through OZ.SEND_ERROR and not thrown; only a
        // SecurityException becomes an IOException.
        if (!dfile.delete())
        {
          OZ.SEND_ERROR("Fail to delete " + path);
        }
      }
    }
    catch (SecurityException e)
    {
      throw new IOException("Fail to delete " +
                            path + ": " + e.getMessage());
    }          
  }
}
