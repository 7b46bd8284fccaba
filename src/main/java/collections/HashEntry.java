/*
 * Bucket chain link for IntHashMap: the key's hash code, the key, an int value and the next entry
 * in the same bucket.
 */
package collections;

class HashEntry {
   /**
    * IntHashMap compares this hash, not the key, when it looks up entries.
    */
   int hash;
   Object key;
   int value;
   HashEntry next;

   protected HashEntry(int hash, Object key, int value, HashEntry next) {
      this.hash = hash;
      this.key = key;
      this.value = value;
      this.next = next;
   }
}
