/*
 * Red-black tree node holding an object key and value with parent and child links, as used by
 * FloatMap and HashIterator. New nodes start red; equals compares key and value through
 * FloatMap.valuesEqual, and hashCode XORs the two hash codes, using 0 for null, so equal pairs
 * hash alike.
 */
package collections;

public class HashNode {
   Object key;
   Object value;
   HashNode left = null;
   HashNode right = null;
   HashNode parent;
   boolean red = true;

   HashNode(Object key, Object value, HashNode parent) {
      this.key = key;
      this.value = value;
      this.parent = parent;
   }

   public Object getKey() {
      return this.key;
   }

   public Object getValue() {
      return this.value;
   }

   public Object setValue(Object newValue) {
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   public boolean equals(Object other) {
      if (!(other instanceof HashNode)) {
         return false;
      } else {
         HashNode node = (HashNode)other;
         return FloatMap.valuesEqual(this.key, node.getKey()) && FloatMap.valuesEqual(this.value, node.getValue());
      }
   }

   public int hashCode() {
      // For example, a key "a" with a null value hashes to "a".hashCode() alone.
      return (this.key == null ? 0 : this.key.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
   }

   public String toString() {
      return this.key + "=" + this.value;
   }
}
