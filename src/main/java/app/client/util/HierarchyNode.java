/*
 * Keeps a tree of labels, one level per name slot, whose leaves get consecutive integer positions,
 * and maps name paths or index paths to those positions or to ranges of them. Children are kept
 * sorted by spec.comparator when it is set and in insertion order otherwise. resolveIndex walks a
 * NameList down the tree, creating missing children and leaves, and returns the leaf's position;
 * each node's offset is its start relative to its parent, so a result is the sum of offsets along
 * the path. When leaves are added, the inserted counter shifts the offsets of later siblings at
 * every level on the way back up. The lookup, range, label-export and size methods only read the
 * tree.
 */
package app.client.util;

import collections.IntArrayList;
import collections.IntHolder;
import collections.IntPoint;
import collections.ObjectArray;

/**
 * A node whose children are NamedIndex leaves when spec.flat is set, and HierarchyNode subtrees
 * otherwise; which kind is present decides every cast below.
 */
class HierarchyNode {
  private AxisSlot spec;
  private String label;
  /**
   * Start of this node's leaf range relative to its parent's start; only the parent's resolveIndex
   * changes it after construction.
   */
  private int offset;
  /**
   * Row index given when the node was created; the value-export methods report it as this node's
   * value.
   */
  private int position;
  private ObjectArray children;

  public HierarchyNode(String label, AxisSlot spec, int position) {
    // A null label is stored as an empty string, so label comparisons and getLabel never see null.
    this.label = ((label == null) ? "" : label);
    this.spec = spec;
    this.offset = 0;
    this.position = position;
    this.children = new ObjectArray(Object.class);
  }

  /**
   * Returns the slot of the leaf named name, or -1. The marker string is always found by a scan
   * from the end rather than by the comparator, so it is located wherever it sits.
   */
  private int indexOfChild(String name) {
    if (name.equals("^%OZ_VIRTUAL_NULL$#")) {
      for (int i = this.children.length() - 1; i >= 0; --i) {
        if (((NamedIndex) this.children.get(i)).name.equals("^%OZ_VIRTUAL_NULL$#")) {
          return i;
        }
      }
    } else {
      if ((this.spec.comparator != null) && (this.children.length() > 0)) {
        // binary search over the sorted children
        int low = 0;
        int high = this.children.length();
        int mid = (low + high) / 2;
        int start = mid;
        int previous;
        do {
          int cmp = this.spec.comparator.compare(((NamedIndex) this.children.getAt(mid)).name, name);
          if (cmp == 0) {
            return mid;
          }
          if (cmp > 0) {
            high = mid;
            previous = mid;
            mid = (low + high) / 2;
          } else {
            low = mid;
            previous = mid;
            mid = (low + high) / 2;
          }
        } while (mid != previous);
        return -1;
      }

      // With no comparator the children are unsorted, so every child is checked.
      for (int i = this.children.length() - 1; i >= 0; --i)
        if (name.equals(((NamedIndex) this.children.get(i)).name))
          return i;
    }
    return -1;
  }

  /**
   * Same search as indexOfChild over HierarchyNode children by label, returning the node or null;
   * locateRange(ObjectArray) is its only caller.
   */
  private HierarchyNode findChild(String name) {
    Object found = null;
    if ((this.spec.comparator != null) && (this.children.length() > 0)) {
      // binary search over the sorted children
      int low = 0;
      int high = this.children.length();
      int mid = (low + high) / 2;
      int start = mid;
      int previous;
      do {
        HierarchyNode child = (HierarchyNode) this.children.getAt(mid);
        int cmp = this.spec.comparator.compare(child.getLabel(), name);
        if (cmp == 0)
          return child;
        if (cmp > 0) {
          high = mid;
          previous = mid;
          mid = (low + high) / 2;
        } else {
          low = mid;
          previous = mid;
          mid = (low + high) / 2;
        }
      } while (mid != previous);
      return null;
    }

    for (int i = this.children.length() - 1; i >= 0; --i) {
      HierarchyNode child;
      if ((child = (HierarchyNode) this.children.getAt(i)).getLabel().equals(name))
        return child;
    }
    return null;
  }

  /**
   * Number of leaf positions under this node: the leaf count for a flat node, otherwise the last
   * child's offset plus that child's extent. For children at offsets 0 and 3 where the last has 2
   * leaves, the result is 5.
   */
  private int childExtent() {
    if (this.spec.flat) return this.children.length();
    if (this.children.length() > 0) {
      HierarchyNode lastChild = (HierarchyNode) this.children.
        get(this.children.length() - 1);
      return (lastChild.offset +
        lastChild.childExtent());
    }
    return 0;
  }

  /**
   * Reads the name at slot base + depth, descends to or creates the matching child or leaf, and
   * returns the leaf position plus this node's offset. inserted.value counts leaves added during
   * the call and should be 0 on entry, because any positive value shifts the offsets of later
   * siblings.
   */
  public int resolveIndex(NameList names, int rowIndex, IntHolder holder, IntHolder inserted)
  {
    String name = names.getName(this.spec.base + this.spec.depth);
    if (this.spec.flat) {
      if ((this.spec.comparator != null) && (this.children.length() > 0)) {
        // binary search over the sorted children
        int low = 0;
        int high = this.children.length();
        int mid = (low + high) / 2;
        int start = mid;
        int cmp;
        int previous;
        do {
          cmp = this.spec.comparator.compare(((NamedIndex) this.children.getAt(mid)).name, name);
          if (cmp == 0) {
            return (this.offset + mid);
          }
          if (cmp > 0) {
            high = mid;
            previous = mid;
            mid = (low + high) / 2;
          } else {
            low = mid;
            previous = mid;
            mid = (low + high) / 2;
          }
        } while (mid != previous);
        // No match: one leaf is added at the slot where the search stopped. With [a, c] and b the
        // search ends at mid 0 with cmp < 0, so mid becomes 1 and b goes between them; with d it
        // ends at mid 1 and d is appended.
        ++inserted.value;
        if (cmp <= 0) {
          if (mid + 1 >= this.children.length()) {
            this.children.appendIndex(new NamedIndex(name, rowIndex));
            return (this.offset + this.children.length() - 1);
          }

          ++mid;
        }
        this.children.insertAt(mid, new NamedIndex(name, rowIndex));
        return (this.offset + mid);
      }
      for (int i = this.children.length() - 1; i >= 0; --i) {
        if (name.equals(((NamedIndex) this.children.getAt(i)).name)) {
          return (this.offset + i);
        }
      }
      ++inserted.value;
      this.children.appendIndex(new NamedIndex(name, rowIndex));
      return (this.offset + this.children.length() - 1);
    }

    if ((this.spec.comparator != null) && (this.children.length() > 0)) {
      // binary search over the sorted children
      int low = 0;
      int high = this.children.length();
      int mid = (low + high) / 2;
      int start = mid;
      int cmp;
      int previous;
      do {
        HierarchyNode child = (HierarchyNode) this.children.getAt(mid);
        cmp = this.spec.comparator.compare(child.getLabel(), name);
        if (cmp == 0) {
          // The child's result already includes its own offset, so only this node's offset is
          // added.
          int index = child.resolveIndex(names, rowIndex, holder, inserted);
          // shift the following siblings by the number of inserted entries
          if (inserted.value > 0) {
            // Only siblings after mid move; the matched child keeps its start because its new leaf
            // lies inside its own range.
            for (int i = this.children.length() - 1; i > mid; --i)
              ((HierarchyNode) this.children.getAt(i)).offset += inserted.value;
          }
          return (this.offset + index);
        }
        if (cmp > 0) {
          high = mid;
          previous = mid;
          mid = (low + high) / 2;
        } else {
          low = mid;
          previous = mid;
          mid = (low + high) / 2;
        }
      } while (mid != previous);
      // The new child uses the next level's spec and records rowIndex as its position.
      HierarchyNode newChild = new HierarchyNode(name, (AxisSlot) this.spec
        .levels.getAt(this.spec.depth + 1), rowIndex);
      if (cmp <= 0) {
        if (mid + 1 >= this.children.length()) {
          // childExtent is read before the append, while the old last child still ends the range,
          // so the new child starts right after it.
          newChild.offset = childExtent();
          this.children.appendIndex(newChild);
          return (this.offset + newChild
            .resolveIndex(names, rowIndex, holder, inserted));
        }

        ++mid;
      }
      // The new child takes the start of the sibling it displaces. This is read before insertAt,
      // which puts newChild in that slot; the displaced sibling and all after it then shift by the
      // leaves added.
      newChild.offset = ((HierarchyNode) this.children.getAt(mid)).offset;
      this.children.insertAt(mid, newChild);
      int index = newChild.
        resolveIndex(names, rowIndex, holder, inserted);
      if (inserted.value > 0) {
        for (int i = this.children.length() - 1; i > mid; --i)
          ((HierarchyNode) this.children.getAt(i)).offset += inserted.value;
      }
      return (this.offset + index);
    }

    Object found = null;
    for (int i = this.children.length() - 1; i >= 0; --i) {
      HierarchyNode child;
      if ((child = (HierarchyNode) this.children.getAt(i)).getLabel().equals(name))
      {
        int index = child.resolveIndex(names, rowIndex,
          holder, inserted);

        if (inserted.value > 0) {
          for (int j = this.children.length() - 1; j > i; --j)
            ((HierarchyNode) this.children.getAt(j)).offset += inserted.value;
        }
        return (this.offset + index);
      }
    }
    // The extent is taken before the append for the same reason as in the sorted path.
    int extent = childExtent();
    HierarchyNode newChild = new HierarchyNode(name,
      (AxisSlot) this.spec.levels.getAt(this.spec.depth + 1), rowIndex);
    newChild.offset = extent;
    this.children.appendIndex(newChild);

    return (this.offset + newChild
      .resolveIndex(names, rowIndex,
      holder, inserted));
  }

  /**
   * Follows the child slot stored in indexMap at base + depth for each level and sums the offsets.
   * It returns -1 when any slot is negative (IndexMap starts every slot at -1) or past the
   * children.
   */
  public int lookupIndex(IndexMap indexMap)
  {
    int i = indexMap.getValue(this.spec.base + this.spec.depth);
    if (this.spec.flat)
    {
      int j = i;
      if ((j < 0) || (j >= this.children.getCount())) return -1;
      return (this.offset + j);
    }
    if ((i >= 0) && (this.children.getCount() > i)) {
      HierarchyNode child = (HierarchyNode) this.children.getAt(i);
      if (child != null) {
        int k = child.lookupIndex(indexMap);
        if (k < 0) return -1;
        return (this.offset + k);
      }
    }
    return -1;
  }

  /**
   * Returns the leaf range for a path of labels as x start and y length in the parent's frame, or
   * null when a label matches nothing. The marker string selects this node's whole range, e.g.
   * offset 4 with 3 leaves gives (4, 3); a flat level gives one leaf of length 1.
   */
  public IntPoint locateRange(ObjectArray path)
  {
    String str = (String) path
      .get(this.spec.base + this.spec.depth);
    if (str
      .equals("^%OZ_VIRTUAL_NULL$#")) {
      return new IntPoint(this.offset, childExtent());
    }
    if (this.spec.flat) {
      int i = indexOfChild(str);
      if (i >= 0) return new IntPoint(this.offset + i, 1);
      return null;
    }

    HierarchyNode child = findChild(str);
    if (child != null) {
      IntPoint point = child.locateRange(path);
      if (point != null)
        point.x += this.offset;
      return point;
    }

    return null;
  }

  /**
   * Index form of the method above: a negative slot selects the whole range, and other slots pick
   * children by position.
   */
  public IntPoint locateRange(IntArrayList path)
  {
    int i = path.
      get(this.spec.base + this.spec.depth);
    if (i < 0) {
      return new IntPoint(this.offset, childExtent());
    }
    if (this.spec.flat) {
      int j = i;
      if (j >= 0) return new IntPoint(this.offset + j, 1);
      return null;
    }

    if ((i >= 0) && (this.children.getCount() > i)) {
      HierarchyNode child = (HierarchyNode) this.children.getAt(i);
      if (child != null) {
        IntPoint point = child.locateRange(path);
        if (point != null)
          point.x += this.offset;
        return point;
      }
    }
    return null;
  }

  /**
   * Fills labels with the child names at the flat level or at the given level, after following
   * path labels down. If a path label matches no child, labels is left unchanged.
   */
  public void exportLabels(ObjectArray path, int level, ObjectArray labels)
  {
    int i = this.children.length();
    if (this.spec.flat) {
      labels.grow(i);
      for (int j = 0; j < i; ++j)
        labels.put(j, ((NamedIndex) this.children.getAt(j)).name);
    }
    else if (this.spec.base + this.spec.depth == level) {
      labels.grow(i);
      for (int j = 0; j < i; ++j)
        labels.put(j, ((HierarchyNode) this.children.get(j)).getLabel());
    }
    else
    {
      String str = (String) path
        .get(this.spec.base + this.spec.depth);
      HierarchyNode child;
      for (int j = 0; j < i; ++j)

        if ((child = (HierarchyNode) this.children.get(j))
          .getLabel().equals(str)) {
          child.exportLabels(path, level, labels);
          return;
        }
      Object found = null;
    }
  }

  /**
   * Like exportLabels, and also fills values in the same order: the stored index of each leaf, or
   * the position of each inner node.
   */
  public void exportLabelsWithValues(ObjectArray path, int level, ObjectArray labels, IntArrayList values)
  {
    int i = this.children.length();
    if (this.spec.flat) {
      labels.grow(i);
      values.setSize(i);
      for (int j = 0; j < i; ++j) {
        labels.put(j, ((NamedIndex) this.children.getAt(j)).name);
        values.put(j, ((NamedIndex) this.children.getAt(j)).index);
      }
    }
    else if (this.spec.base + this.spec.depth == level) {
      labels.grow(i);
      values.setSize(i);
      for (int j = 0; j < i; ++j) {
        labels.put(j, ((HierarchyNode) this.children.get(j)).getLabel());
        values.put(j, ((HierarchyNode) this.children.getAt(j)).position);
      }
    }
    else {
      String str = (String) path
        .get(this.spec.base + this.spec.depth);
      HierarchyNode child;
      for (int j = 0; j < i; ++j)

        if ((child = (HierarchyNode) this.children.get(j))
          .getLabel().equals(str)) {
          child.exportLabelsWithValues(path, level, labels, values);
          return;
        }
      Object found = null;
    }
  }

  /**
   * Same as exportLabelsWithValues, but it follows child slots from path; an out-of-range slot
   * leaves both outputs unchanged.
   */
  public void exportLabelsWithValuesByIndex(IntArrayList path, int level, ObjectArray labels, IntArrayList values)
  {
    int i = this.children.length();
    if (this.spec.flat) {
      labels.grow(i);
      values.setSize(i);
      for (int j = 0; j < i; ++j) {
        labels.put(j, ((NamedIndex) this.children.getAt(j)).name);
        values.put(j, ((NamedIndex) this.children.getAt(j)).index);
      }
    }
    else if (this.spec.base + this.spec.depth == level) {
      labels.grow(i);
      values.setSize(i);
      for (int j = 0; j < i; ++j) {
        labels.put(j, ((HierarchyNode) this.children.get(j)).getLabel());
        values.put(j, ((HierarchyNode) this.children.getAt(j)).position);
      }
    }
    else {
      int k = path
        .get(this.spec.base + this.spec.depth);
      HierarchyNode child;
      if ((k >= 0) && (this.children.getCount() > k) && (
        (child = (HierarchyNode) this.children.getAt(k)) != null)) {
        child.exportLabelsWithValuesByIndex(path, level, labels, values);
        return;
      }
      Object found = null;
    }
  }

  /**
   * Follows child slots down until the flat level or the given level and returns the label at that
   * slot; any out-of-range slot yields an empty string.
   */
  public String labelAt(IntArrayList path, int level)
  {
    int i = path.get(this.spec.base + this.spec.depth);
    int j = this.children.length();
    if (this.spec.flat) {
      if ((i >= 0) && (this.children.getCount() > i))
        return ((NamedIndex) this.children.getAt(i)).name;
      return "";
    }
    if (this.spec.base + this.spec
      .depth == level) {
      if ((i >= 0) && (this.children.getCount() > i))
        return ((HierarchyNode) this.children.getAt(i)).getLabel();
      return "";
    }
    if ((i >= 0) && (this.children.getCount() > i)) {
      HierarchyNode child = (HierarchyNode) this.children.getAt(i);
      if (child != null)
        return child.labelAt(path, level);
    }
    return "";
  }

  /**
   * Appends the leaf count of each flat node below, depth first and in child order, so the n-th
   * entry is the width of the n-th leaf group.
   */
  public void writeSizes(IntArrayList sizes) {
    if (this.spec.flat) {
      sizes.append(this.children.length());
    } else {
      int i = this.children.length();
      for (int j = 0; j < i; ++j)
        ((HierarchyNode) this.children.get(j)).writeSizes(sizes);
    }
  }

  public String getLabel()
  {
    return this.label;
  }
}
