/*
 * One table of a cache: name, type, comment, an IndexSet of key columns and an ordered list of
 * CacheFields. readFields reads the header and the field headers, registering each field by name.
 * readFieldData or readFieldDataAt then reads each field's spans from a later part of the stream,
 * in the same field order.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ObjectArray;

public class Table
{
  private String name    = ""                 ;
  private String type    = ""                 ;
  private String comment = ""                 ;
  private IndexSet indexes                    ;
  private boolean  sorted                     ;
  /**
   * Cache.addTable skips a table whose flag is set.
   */
  private boolean  dirty    = false           ;
  private boolean  unique                     ;
  private String   filter   = ""              ;
  /**
   * Field order follows the stream and both span readers rely on it.
   */
  private ObjectArray fields = new ObjectArray (CacheField.class);

  public Table()
  { this("");
  }

  public Table(String name)
  { comment= "";
    this.name= name;
    indexes  = new IndexSet();
  }

  public String getName    (){ return name    ; }
  public String getType    (){ return type    ; }
  public String getComment (){ return comment ; }

  public void  setType   (String type   ){ this.type   =type   ; }
  public void  setComment(String comment){ this.comment=comment; }

  public void    addField (CacheField field  ){ fields.appendIndex(field); }
  public CacheField getField (int index){ return (CacheField)fields.getAt(index); } 
  public int      getFieldCount(){ return fields.length() ; } 
  public IndexSet getIndexes   (){ return indexes ; } 

  public void  setSorted (boolean sorted){this.sorted=sorted; }
  /** The table's type name (e.g. "ByteArraySet"), as setType. */
  public void  setIndexName(String type){ setType(type); }
  public void  setUnique (boolean unique){this.unique=unique; }
  public void  setFilter (String filter){this.filter=filter; }
  public void  setDirty  (boolean dirty) { this.dirty=dirty;  }
  public boolean isDirty () { return dirty; }

  //read /////////////////////////////////////////////////////////
  public void readFieldData(CJDataInputStream stream)
  throws IOException
  { for(int j= 0; j < fields.length(); j++)
    { ((CacheField)fields.getAt(j)).read(stream);
    }
  }

  public int readFieldDataAt(CJDataInputStream stream, int cursor)
  throws IOException
  { CacheField field= null;
    for(int j= 0; j < fields.getSize(); j++)
    { field= (CacheField)fields.getAt(j);
      field.readWithOffset   (stream, cursor);
      // The cursor grows by each field's kind after that field's spans are shifted, and the final
      // cursor is returned so the next table continues from it; for example, a cursor of 50 and
      // two fields of kind 2 return 54.
      cursor+= field.getKind ()              ;
    }
    return cursor;
  }

  public void readFields(CJDataInputStream stream, SetRegistry registry)
  throws IOException
  { readFields(stream, registry, true);
  }

  public void readFields(CJDataInputStream stream, SetRegistry registry, boolean isTest)
  throws IOException
  { 
    this.name   = stream.readUTF2();
    this.type   = stream.readUTF2();
    this.comment= stream.readUTF2();
    this.indexes.readIndexes(stream);

    int kind;
    // Type ByteArraySet makes every field a ValueField; any other type makes ObjectFields.
    if (this.type.equals("ByteArraySet"))
    {
      kind= 1;
    }
    else
    { kind= 2;
    }

    //field loop
    CacheField field= null;
    int size = stream.readInt();
    // With no fields in the stream and isTest set, as the two-argument overload does, one
    // placeholder field is added with no header, so it has no name and is not registered.
    if (size == 0 && isTest)
    {
      field = FieldFactory.create(kind);
      fields.appendIndex(field);
    }

    for(int i= 0; i < size; i++)
    { field = FieldFactory.create(kind);
      field.readHeader(stream);
      // A field with an empty name is not registered but is still appended.
      registry.register(field.getName(), field);
      fields.appendIndex(field);
    }
  }
}
