/*
 * Red-black tree node keyed by a primitive double that holds an object value and links to both
 * children and the parent. New nodes start red with no children, and equality and hashing follow
 * the key and value together, so two nodes from different trees that hold the same pair are equal.
 */
package collections;

public class DoubleKeyNode {
   double key;
   Object value;
   DoubleKeyNode left;
   DoubleKeyNode right;
   DoubleKeyNode parent;
   boolean red;

   DoubleKeyNode(double key, Object value, DoubleKeyNode parent) {
      this.left = null;
      this.right = null;
      this.red = true;
      this.key = key;
      this.value = value;
      this.parent = parent;
   }

   public double getKey() {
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
      if (!(other instanceof DoubleKeyNode)) {
         return false;
      } else {
         DoubleKeyNode node = (DoubleKeyNode)other;
         // The key is boxed so that it goes through the same comparison helper as the value.
         return SortedKeyMap.valuesEqual(Double.valueOf(this.key), Double.valueOf(node.getKey())) && SortedKeyMap.valuesEqual(this.value, node.getValue());
      }
   }

   public int hashCode() {
      // Folds the 64-bit key into 32 bits the way Double.hashCode does: for key 1.0 the bits are
      // 0x3FF0000000000000, which gives 0x3FF00000, and that is then XORed with the value's hash,
      // or with 0 for a null value.
      long bits = Double.doubleToLongBits(this.key);
      return (int)(bits ^ bits >>> 32) ^ (this.value == null ? 0 : this.value.hashCode());
   }

   public String toString() {
      return this.key + "=" + this.value;
   }
}
