package oz.client.data;

import collections.BooleanArrayList;
import collections.IntArrayList;
import collections.ObjectArray;

/**
 * Where DataCell's lazy merge join stands: the key columns of both sides, the keys of the current
 * left and right rows and of the previous left row, and the row counters of both sides.
 */
final class ScanState
{
  IntArrayList leftColumns = new IntArrayList();
  IntArrayList rightColumns = new IntArrayList();
  ObjectArray leftKeys = new ObjectArray(String.class);
  ObjectArray rightKeys = new ObjectArray(String.class);
  ObjectArray prevKeys = new ObjectArray(String.class);
  BooleanArrayList numeric = new BooleanArrayList();
  int leftRow;
  int rightRow;
  int rightIndex;
  int groupStart = -1;
  boolean rightEmpty;
  boolean leftOuter;
  boolean rightOuter;
}
