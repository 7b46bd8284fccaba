/*
 * Hash table from object keys to int values that uses separate chaining in an array of HashEntry
 * buckets. Lookups and put find the bucket from the key's hash code, and the table grows to 2n+1
 * buckets once the count reaches the threshold.
 */
package collections;

// Keys are matched by hash code only.
public class IntHashMap {
   private transient HashEntry[] buckets;
   private transient int count;
   /**
    * Entry count at which the next new key triggers a rehash: capacity times loadFactor,
    * truncated, which is 15 for the default 20 buckets.
    */
   private int threshold;
   private float loadFactor;

   public IntHashMap() {
      this(20, 0.75F);
   }

   public IntHashMap(int capacity, float loadFactor) {
      if (capacity < 0) {
         throw new IllegalArgumentException("Illegal Capacity: " + capacity);
      } else if (loadFactor <= 0.0F) {
         throw new IllegalArgumentException("Illegal Load: " + loadFactor);
      } else {
         // A zero capacity becomes one bucket, so the modulo in every lookup never divides by
         // zero.
         if (capacity == 0) {
            capacity = 1;
         }

         this.loadFactor = loadFactor;
         this.buckets = new HashEntry[capacity];
         this.threshold = (int)((float)capacity * loadFactor);
      }
   }

   public boolean containsKey(Object key) {
      HashEntry[] table = this.buckets;
      // A null key throws NullPointerException here.
      int hash = key.hashCode();

      // Masking clears the sign bit so that the remainder is never negative; a hash of -5 becomes
      // 2147483643 before the modulo.
      for(HashEntry entry = table[(hash & Integer.MAX_VALUE) % table.length]; entry != null; entry = entry.next) {
         if (entry.hash == hash) {
            return true;
         }
      }

      return false;
   }

   public int get(Object key) {
      HashEntry[] table = this.buckets;
      int hash = key.hashCode();

      for(HashEntry entry = table[(hash & Integer.MAX_VALUE) % table.length]; entry != null; entry = entry.next) {
         if (entry.hash == hash) {
            return entry.value;
         }
      }

      // Integer.MIN_VALUE means the key is absent, so a stored MIN_VALUE can only be told apart
      // from a missing key through containsKey.
      return Integer.MIN_VALUE;
   }

   protected void rehash() {
      int oldLength = this.buckets.length;
      HashEntry[] oldBuckets = this.buckets;
      // New sizes are odd; from 20 buckets the table grows to 41, with a threshold of 30.
      int newLength = oldLength * 2 + 1;
      HashEntry[] newBuckets = new HashEntry[newLength];
      this.threshold = (int)((float)newLength * this.loadFactor);
      this.buckets = newBuckets;

      // Each entry is relinked onto the head of its new bucket, so the entries themselves are
      // reused and the order inside a chain can flip.
      while(oldLength-- > 0) {
         HashEntry entry = oldBuckets[oldLength];
         while(entry != null) {
            HashEntry moved = entry;
            entry = entry.next;
            int index = (moved.hash & Integer.MAX_VALUE) % newLength;
            moved.next = newBuckets[index];
            newBuckets[index] = moved;
         }
      }

   }

   public int put(Object key, int value) {
      if (key == null) {
         throw new NullPointerException();
      } else {
         HashEntry[] table = this.buckets;
         int hash = key.hashCode();
         int index = (hash & Integer.MAX_VALUE) % table.length;

         HashEntry entry;
         for(entry = table[index]; entry != null; entry = entry.next) {
            // An existing key is updated in place and its old value returned, with no change to
            // the count and no resize.
            if (entry.hash == hash) {
               int oldValue = entry.value;
               entry.value = value;
               return oldValue;
            }
         }

         // The check runs before insertion and only for a new key; with default settings, the
         // sixteenth new key arrives at count 15 and causes the rehash.
         if (this.count >= this.threshold) {
            this.rehash();
            table = this.buckets;
            // The bucket index has to be recomputed against the new length.
            index = (hash & Integer.MAX_VALUE) % table.length;
         }

         entry = table[index];
         table[index] = new HashEntry(hash, key, value, entry);
         ++this.count;
         // MIN_VALUE signals that there was no previous value.
         return Integer.MIN_VALUE;
      }
   }
}
