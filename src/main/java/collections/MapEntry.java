/*
 * Slot of ChainedHashMap's entries array that also serves as its Map.Entry, holding a hash, a
 * state value, the key and the value. clear empties the slot and sets the hash to -1, the mark
 * EntryIterator uses to skip unused slots; equals accepts any Map.Entry whose key and value match
 * through ChainedHashMap.equalKeys.
 */
package collections;

import java.util.Map;

public class MapEntry implements Map.Entry {
   int hash;
   int state;
   Object key;
   Object value;

   final void clear() {
      this.hash = -1;
      this.state = 0;
      this.key = null;
      this.value = null;
   }

   public Object getKey() {
      return this.key;
   }

   public Object getValue() {
      return this.value;
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof Map.Entry) {
         Map.Entry entry = (Map.Entry)other;
         return ChainedHashMap.equalKeys(this.key, entry.getKey()) && ChainedHashMap.equalKeys(this.value, entry.getValue());
      } else {
         return false;
      }
   }

   public String toString() {
      // Prints the key and value joined by a colon, such as a:1.
      return String.format("%s:%s", this.key, this.value);
   }

   public Object setValue(Object newValue) {
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }
}
