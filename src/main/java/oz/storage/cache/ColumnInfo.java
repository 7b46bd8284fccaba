/*
 * Describes one key column of an IndexSet: kind, size, label and nullable flag, read from the
 * stream in that order.
 */
package oz.storage.cache;

import common.io.CJDataInputStream;

import java.io.IOException;

public class ColumnInfo
{
  private int kind    =     0;
  private String label =    "";
  private int size    =     0;
  private boolean nullable =false;
  private String extra = "";

  public void setKind    (int kind){ this.kind=kind; }
  public void setLabel   (String label){this.label=label; }
  public void setSize    (int size) { this.size=size; }
  public void setNullable(boolean nullable){this.nullable=nullable; }

  public int    getKind    (){ return kind; }
  public String getLabel   (){ return label; }
  public int    getSize    (){ return size; }
  public boolean isNullable(){ return nullable;}
  public String  getExtra   (){ return extra;}

  public void read(CJDataInputStream stream)
  throws IOException
  {
    this.kind = stream.readInt();
    this.size = stream.readInt();
    this.label= stream.readUTF2();
    this.nullable = stream.readBoolean();
    // Only kind 2 carries an extra string; for every other kind extra stays empty.
    if (this.kind==2)
    { this.extra = stream.readUTF2();
    }
  }
}
