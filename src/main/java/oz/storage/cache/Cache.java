/*
 * Holds one loaded data module: a header of properties, an ordered list of tables, a SetRegistry
 * where every table registers its fields by name, and a DataWriter that receives the body bytes.
 * Subclasses decide where the bytes go and what load reads. The shared read helpers must run in
 * the order readProperties, readTables, then the table data. That order matters because table data
 * is read table by table in the order the tables were appended.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ObjectArray;
import oz.datamodule.DataModuleHeader;
import oz.e.stream.DataWriter;

public abstract class Cache
{
  protected ObjectArray    tables     = new ObjectArray(Table.class) ;
  protected DataModuleHeader properties = new DataModuleHeader(); 
  protected SetRegistry    registry   = new SetRegistry    ();

  protected DataWriter     output= null                      ;
  /**
   * Body length in bytes as read by load; while it is zero, size falls back to the writer's size.
   */
  protected int            length= 0                         ;

  public  Cache()
  {
  }

  //read
  public abstract void load(CJDataInputStream stream) 
  throws IOException
  ;

  //write
  public abstract void   write(byte[] bytes, int length)
  throws IOException
  ;

  public abstract void   close()
  throws IOException
  ;
  /**
   * For example, with length 0 and a writer holding 120 bytes, size is 120; after setLength(500)
   * it is 500 whatever the writer holds.
   */
  public int size()
  { return length == 0 ? (output == null ? 0 : output.size()) : length;
  }

  /**
   * A dirty table is dropped without notice, so it is never counted or found afterwards.
   */
  public void  addTable(Table table)
  { if (!table.isDirty()) 
    { tables.appendIndex(table);
    }
  }

  /**
   * Returns null only for an index at or past the end.
   */
  public Table getTable(int index)
  { if (index >= tables.length())
    { return null ;
    }
    return (Table)tables.getAt(index);
  }
  public Table findTable(String name)
  { Table table= null;
    // Linear scan in insertion order; the first table whose name equals the argument wins, and
    // null means no match.
    for(int i= 0; i < tables.length(); i++)
    { table= (Table)(tables.getAt(i));

      if (table.getName().equals(name))
      {
        return table;
      }
    }
    return null;
  }

  public int    tableCount(){ return tables.length() ; }
  public void   setLength (int length){ this.length= length  ; }
  public void addProperty (String name, int kind, String value, int capacity)
  { properties.set(name, kind, value, capacity);
  }

  public DataModuleHeader getProperties() { return properties; }

  /** The same as addProperty: sets the module header (tag, version, label, options). */
  public void addField (String name, int kind, String value, int capacity)
  { addProperty(name, kind, value, capacity);
  }

  public int getTableCount() { return tableCount(); }

  /** The writer the fields write their values to, as getOutput. */
  public DataWriter getSchema() { return getOutput(); }

  //read utils
  public void readProperties(CJDataInputStream stream) throws IOException
  { properties.read(stream);
  }

  public void readTables(CJDataInputStream stream)
  throws IOException
  { Table table= null;
    // Reads an int count, then that many tables; each reads its header and field headers and
    // registers its fields in the shared registry before it is appended.
    int count  = stream.readInt();
    for(int i= 0;i < count; i++)
    { table= new Table  ();
      table.readFields(stream, registry);
      tables.appendIndex(table);
    }
  }

  /**
   * The base version ignores version and reads each field's spans table by table, in append order,
   * which must match the order the tables were read.
   */
  public void loadTableData(CJDataInputStream stream, int version)
  throws IOException
  { for(int i= 0; i < tables.length(); i++)
    { Table table= (Table)tables.getAt(i);
      table.readFieldData(stream);
    }
  }

  public SetRegistry getRegistry() { return registry;  }
  public DataWriter  getOutput  () { return output;    }
  public abstract void  setOutput  (DataWriter moreOutput);

  public void delete() throws IOException
  {
  }
}
