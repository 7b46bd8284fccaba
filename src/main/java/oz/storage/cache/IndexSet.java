/*
 * Holds a table's primary and secondary key columns as arrays of ColumnInfo, both filled by
 * readIndexes from two count-prefixed lists.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ObjectArray;

public class IndexSet
{
  private ObjectArray primaryIndexes  ;
  private ObjectArray secondaryIndexes;

  public void setPrimaryIndexes(ObjectArray indexes)
  { primaryIndexes= indexes;
  }

  /** The key columns (ColumnInfo), as setPrimaryIndexes. */
  public void setColumns(ObjectArray columns)
  { setPrimaryIndexes(columns);
  }

  public ObjectArray getPrimaryIndexes()
  { return primaryIndexes;
  }

  public ObjectArray getSecondaryIndexes()
  { return secondaryIndexes;
  }

  public void readIndexes(CJDataInputStream stream)
  throws IOException
  { ColumnInfo info= null;

    int count= stream.readInt();
    // A count of zero leaves the array as it was, null unless set earlier; a negative count
    // creates an empty array, since the loop then does not run.
    if (count != 0)
    { primaryIndexes= new ObjectArray(ColumnInfo.class);
      if   ( primaryIndexes == null)
      { throw new IOException("out of memory");
      }

      for(int i= 0; i < count; i++)
      { info= new ColumnInfo();
        info.read(stream);
        primaryIndexes.push(info);
      }
    }

    // The secondary list follows right after the last primary column.
    count= stream.readInt();
    if (count != 0)
    { secondaryIndexes= new ObjectArray(ColumnInfo.class);
  
      for(int i= 0; i < count; i++)
      { info= new ColumnInfo();
        info.read(stream);
        secondaryIndexes.push(info);
      }
    }
  }
}
