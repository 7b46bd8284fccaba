/*
 * Keeps int slots in the inherited values list, with -1 marking an empty one; construction and
 * clear fill every slot with -1, and copy duplicates each value into a new table.
 */
package app.client.util;

public class IndexTable extends IndexMap {

  public IndexTable(int size) {
    super(size);

    for (int i = 0; i < size; i++) {
      this.values.set(i, -1);
    }
  }

  public IndexTable copy() {
    IndexTable obj = new IndexTable(this.values.getCount());

    for (int i = 0; i < this.values.getCount(); i++) {
      obj.values.set(i, this.values.get(i));
    }

    return obj;
  }

  public void clear() {
    for (int i = 0; i < this.values.getCount(); i++) {
      this.values.set(i, -1);
    }
  }

  public void clearAt(int index) {
    this.values.set(index, -1);
  }
}
