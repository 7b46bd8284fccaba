/*
 * Holds one string per slot, each starting empty; HierarchyNode.resolveIndex reads one name per
 * tree level. joinNames joins the names with a fixed separator and adds a trailing separator when
 * there is at least one slot, so every name is followed by it. put and getText only forward.
 */
package app.client.util;

import collections.ObjectArray;
import oz.util.StringUtil;

public class NameList
{
  protected ObjectArray names = new ObjectArray(String.class);

  public NameList(int size) {
    this.names.setSize(size);
    for (int i = 0; i < size; ++i)
      this.names.set(i, "");
  }

  public String getName(int slot)
  {
    return ((String) this.names.get(slot));
  }

  public void setName(String name, int slot)
  {
    this.names.set(slot, name);
  }

  public void put(String name, int slot)
  {
    setName(name, slot);
  }

  public String getText(int slot)
  {
    return getName(slot);
  }

  public int size()
  {
    return this.names.getCount();
  }

  public String joinNames()
  {
    String str = StringUtil.join("#%$oz*&^", this.names);
    if (this.names.getCount() > 0) str = str + "#%$oz*&^";
    return str;
  }

  @Override
  public String toString() {
    return this.names.toString();
  }
}
