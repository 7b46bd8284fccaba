package collections;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sorted map from double keys to values, whose entries are DoubleKeyNodes walked with first and
 * next. The order is kept by a java.util.TreeMap from each key to its node.
 */
public class SortedKeyMap {
   private final TreeMap nodes = new TreeMap();

   static boolean valuesEqual(Object o1, Object o2) {
      return o1 == null ? o2 == null : o1.equals(o2);
   }

   public int size() {
      return nodes.size();
   }

   public boolean containsKey(double key) {
      return nodes.containsKey(Double.valueOf(key));
   }

   public Object get(double key) {
      DoubleKeyNode node = (DoubleKeyNode)nodes.get(Double.valueOf(key));
      return node == null ? null : node.value;
   }

   public Object put(double key, Object value) {
      DoubleKeyNode node = (DoubleKeyNode)nodes.get(Double.valueOf(key));
      if (node != null) {
         return node.setValue(value);
      }
      nodes.put(Double.valueOf(key), new DoubleKeyNode(key, value, null));
      return null;
   }

   public Object remove(double key) {
      DoubleKeyNode node = (DoubleKeyNode)nodes.remove(Double.valueOf(key));
      return node == null ? null : node.value;
   }

   public void clear() {
      nodes.clear();
   }

   /** The node of the lowest key, or null when empty. */
   public DoubleKeyNode first() {
      return nodes.isEmpty() ? null : (DoubleKeyNode)nodes.firstEntry().getValue();
   }

   /** The node of the next higher key, or null after the last. */
   public DoubleKeyNode next(DoubleKeyNode node) {
      Map.Entry next = nodes.higherEntry(Double.valueOf(node.key));
      return next == null ? null : (DoubleKeyNode)next.getValue();
   }

   public DoubleKeyNode firstNode() {
      return first();
   }

   public DoubleKeyNode nextNode(DoubleKeyNode node) {
      return next(node);
   }
}
