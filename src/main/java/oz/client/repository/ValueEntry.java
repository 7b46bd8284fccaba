/*
 * Named value stored either as bytes with a size or as text with a raw flag. The byte constructor
 * stores conv in visible, leaving text empty and raw false; the text constructor sets data to null
 * and size to 0.
 */
package oz.client.repository;

import collections.OZByteArray;

class ValueEntry {

  public String name;
  public OZByteArray data;
  public int		 size;
  public String text = "";
  public boolean raw;
  public boolean visible;
  public String  type;

  public ValueEntry(String n,OZByteArray value,int size,boolean conv,String typestring) {
    name = n;
    data = value;
    this.size = size;
    this.visible = conv;
    this.type = typestring;
  }

  public ValueEntry(String n,String text,boolean raw,boolean visible,String typestring) {
    name = n;
    data = null;
    size = 0;
    this.visible = visible;
    this.type = typestring;
    this.text = text;
    this.raw = raw;
  }

}
