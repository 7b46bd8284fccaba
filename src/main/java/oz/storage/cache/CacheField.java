/*
 * Holds one field's list of spans, each a count and offset pair into a cache body, plus the
 * field's kind, name and count of spans. A field is read in two steps. First readHeader gives
 * kind, count and name; then read appends count spans, or readWithOffset rewrites the existing
 * ones shifted by a base. writeTo writes the same layout back, and ValueField fills spans while
 * writing instead.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Vector;

import oz.e.stream.DataWriter;

public class CacheField
{
  /**
   * Table.readFieldDataAt adds this value to its running cursor after each field.
   */
  protected int  kind= 0;
  private IndexSet indexes               ;

  protected String name              = "";
  protected int extra                 = 0;
  protected int count              = 0;
  public    int capacity           = 0;
  protected Vector spans                ;
  private boolean readOnly           = false;
  private int     pending            = 0;
  /**
   * Writer position where the current record began; ValueField.markStart sets it and markEnd moves
   * it to the end.
   */
  protected int     mark               = 0;
  protected DataWriter output              ;

  public CacheField()
  { this(null);
  }

  public CacheField(IndexSet indexset)
  {
    indexes= indexset;
    capacity= 32;
  }

  public void setReadOnly(boolean isRO)
  { readOnly= isRO;
  }

  public void setName(String name)
  { this.name= name;   
  }

  public String getName()
  { return name;
  }

  ////////////////////////////////////////////////////////
  //read
  public void setCount(int count)
  { this.count= count;
    // Only a positive count creates an empty span list, and an existing list is kept.
    if (this.count > 0 &&
        this.spans == null
       )
    { spans= new Vector();
    }
  }

  public void setSpans(Vector spans)
  { this.spans= spans;
  }
  public Vector getSpans()
  { return spans;
  }

  public int getCount()
  { return count;
  }

  /**
   * Appends count newly read spans, so spans already present stay in front of them.
   */
  public void read(CJDataInputStream stream)
  throws IOException
  { if (spans== null)
    { capacity= 16;
      spans= new Vector();
      if   (spans==null)
      { throw new IOException("out of memory");
      }
    }

    Span span;
    for(int i= 0; i < count; i++)
    { span= new Span();
      span.read(stream);
      spans.add(span);
    }
  }

  public void readWithOffset(CJDataInputStream stream, int offset)
  throws IOException
  { Span span= null;
    // Overwrites the first count spans already in the list, in place, instead of creating new
    // ones.
    for(int i= 0; i < count; i++)
    { span= (Span)spans.get(i);
      span.readShifted(stream, offset);
    }
  }

  ///////////////////////////////////////////////////////
  //read header
  public void readHeader(CJDataInputStream stream)
  throws IOException
  {
    kind= stream.readInt();
    count=stream.readInt();
    name= stream.readUTF2();
  }

  /**
   * Writes the field as readHeader and then read take it back: kind, count and name, then the
   * (count, offset) pair of each span.
   */
  public void writeTo(CJDataOutputStream stream)
  throws IOException
  { stream.writeInt(kind);
    stream.writeInt(count);
    stream.writeUTF2(name);
    for(int i= 0; spans != null && i < spans.size(); i++)
    { ((Span)spans.get(i)).write(stream);
    }
  }

  public void setKind  (int kind){ this.kind= kind;}

  public int getKind() { return kind; }
  
  public void setOutput(DataWriter moreOutput)
  { output= moreOutput;
  }

  public void setIndexes(IndexSet set)
  { indexes= set;
  }
}
