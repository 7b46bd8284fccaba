/*
 * Holds one int per slot, each starting at -1 so that an unset slot reads as absent;
 * HierarchyNode.lookupIndex reads one slot per tree level. setValue takes the value before the
 * slot.
 */
package app.client.util;

import collections.IntArrayList;

public class IndexMap
{
  protected IntArrayList values = new IntArrayList();

  public IndexMap(int size) {
    this.values.setLength(size);
    for (int i = 0; i < size; ++i)
      this.values.set(i, -1);
  }

  public IntArrayList getValues() {
    return this.values;
  }

  public int getValue(int slot) {
    return this.values.get(slot);
  }

  public void setValue(int value, int slot)
  {
    this.values.set(slot, value);
  }

  @Override
  public String toString()
  {
    return this.values.toString();
  }
}
