package collections;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Sorted map over comparable keys (the callers use Float and Long), whose entries are HashNodes.
 * The order is kept by a java.util.TreeMap from each key to its node.
 */
public class FloatMap {
   private final TreeMap nodes = new TreeMap();
   transient int modCount;
   private transient Set keySetView;
   private transient Set entrySetView;

   static boolean valuesEqual(Object o1, Object o2) {
      return o1 == null ? o2 == null : o1.equals(o2);
   }

   public int size() {
      return nodes.size();
   }

   int entryCount() {
      return nodes.size();
   }

   public boolean containsKey(Object key) {
      return nodes.containsKey(key);
   }

   boolean hasKey(Object key) {
      return nodes.containsKey(key);
   }

   HashNode getEntry(Object key) {
      return (HashNode)nodes.get(key);
   }

   public Object get(Object key) {
      HashNode node = getEntry(key);
      return node == null ? null : node.value;
   }

   public Object put(Object key, Object value) {
      HashNode node = getEntry(key);
      if (node != null) {
         return node.setValue(value);
      }
      modCount++;
      nodes.put(key, new HashNode(key, value, null));
      return null;
   }

   public Object remove(Object key) {
      HashNode node = getEntry(key);
      if (node == null) {
         return null;
      }
      deleteEntry(node);
      return node.value;
   }

   void removeKey(Object key) {
      remove(key);
   }

   void removeEntry(HashNode node) {
      deleteEntry(node);
   }

   void deleteEntry(HashNode node) {
      modCount++;
      nodes.remove(node.key);
   }

   public void clear() {
      modCount++;
      nodes.clear();
   }

   void clearAll() {
      clear();
   }

   HashNode firstEntry() {
      return nodes.isEmpty() ? null : (HashNode)nodes.firstEntry().getValue();
   }

   HashNode successor(HashNode node) {
      Map.Entry next = nodes.higherEntry(node.key);
      return next == null ? null : (HashNode)next.getValue();
   }

   /** The node of key, the first of the run of nodes that findNext walks; null when absent. */
   public HashNode findFirst(Object key) {
      return getEntry(key);
   }

   /** The node after node when it has the same key, else null. */
   public HashNode findNext(HashNode node) {
      HashNode next = successor(node);
      return next != null && valuesEqual(next.key, node.key) ? next : null;
   }

   /** The keys in ascending order; removing one removes its entry. */
   public Set keySet() {
      Set ks = keySetView;
      return ks != null ? ks : (keySetView = new KeySetView(this));
   }

   public Set entrySet() {
      Set es = entrySetView;
      return es != null ? es : (entrySetView = new EntrySetView(this));
   }
}
