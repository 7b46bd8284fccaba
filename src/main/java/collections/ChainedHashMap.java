/*
 * Maps non-null keys to values by separate chaining kept in arrays: buckets holds the index of
 * each chain's first entry, and each MapEntry's state field links to the next entry in the chain,
 * or to the next free slot once the entry is removed. Removed slots form a list starting at
 * freeHead, and putValue reuses them before taking new slots; rehash moves everything into larger
 * arrays once every slot is live. A removed entry has hash -1, which lookups and containsValue use
 * to pass over it. The key, entry and value views are made on first request and cached.
 */
package collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChainedHashMap implements java.util.Map{
    MapEntry[] entries;
    /**
     * -1 marks an empty bucket; any other value is an index into entries.
     */
    int[] buckets;
    /**
     * Counts slots filled since the last allocate or clear; size subtracts freeCount because
     * removed slots stay below used.
     */
    int used;
    int freeCount;

    int freeHead;

    public ChainedHashMap() {
        this(0);
    }

    public ChainedHashMap(int capacity) {
        if (capacity < 0)
            throw new IllegalArgumentException("OutOfRange: capacity < 0");
        if (capacity > 0)
            allocate(capacity);
    }

    public int size() {
        return used - freeCount;
    }

    public boolean isEmpty() {
        return used - freeCount == 0;
    }

    public void clear() {
        if (used > 0) {
            // Clear the buckets and entries.
            for (int i = 0; i < buckets.length; ++i) {
                buckets[i] = -1;
            }
            // Slots past used were never filled, so only the first used entries are cleared, and
            // the arrays are kept for reuse.
            for (int i = 0; i < used; ++i) {
                entries[i].clear();
            }
            // Reset state.
            freeHead = -1; // -1 = end of list.
            used = 0;
            freeCount = 0;
        }
    }

    public Object put(Object key, Object value) {
        return putValue(key, value);
    }

    public Object get(Object key) {
        int i = indexOf(key);
        if (i >= 0) {
            return entries[i].value;
        }
        return null;
    }

    public boolean containsKey(Object key) {
        return indexOf(key) != -1;
    }

    /** Whether the key is present (as containsKey). */
    public boolean contains(Object key) {
        return containsKey(key);
    }

    public boolean containsValue(Object value) {
        int i;
        if (value == null) {
            for (i = 0; i < used; ++i) {
                MapEntry entry = entries[i];
                // A hash of -1 marks a removed slot, which is skipped here.
                if (entry.hash >= 0 && entry.value == null)
                    return true;
            }
        } else {
            for (i = 0; i < used; ++i) {
                MapEntry entry = entries[i];
                if (entry.hash >= 0 && equalKeys(value, entry.value))
                    return true;
            }
        }
        return false;
    }

    public Object remove(Object key) {
        if (key == null)
            throw new NullPointerException("key");
        if (buckets == null)
            return null;
        // Masking the sign bit keeps the hash and bucket index non-negative; e.g. hashCode -1
        // becomes 2147483647, which lands in bucket 1 of 7.
        int hash = key.hashCode() & 0x7FFFFFFF;
        int bucket = hash % buckets.length;
        int last = -1;
        for (int i = buckets[bucket]; i >= 0; last = i, i = entries[i].state) {
            MapEntry entry = entries[i];
            if (entry.hash == hash && entry.key.equals(key)) {
                // The match is unlinked through the bucket head when it is first in its chain,
                // otherwise through its predecessor's state field.
                if (last < 0)
                    buckets[bucket] = entry.state;
                else
                    entries[last].state = entry.state;
                Object value = entry.value;
                // The slot is pushed onto the free list, and hash -1 keeps it from matching later
                // lookups or containsValue.
                entry.hash = -1;
                entry.state = freeHead;
                entry.key = null;
                entry.value = null;
                freeHead = i;
                ++freeCount;
                return value;
            }
        }
        return null;
    }

    void allocate(int capacity) {
        // Every entries slot is filled with a MapEntry because putValue writes into existing
        // objects rather than creating them.
        int size = FormatKind.nextCapacity(capacity);
        this.buckets = new int[size];
        for (int i = 0; i < buckets.length; ++i)
            buckets[i] = -1;
        this.entries = new MapEntry[size];
        for (int i = 0; i < entries.length; ++i)
            entries[i] = new MapEntry();
        freeHead = -1; // -1 = end of list.
        freeCount = 0;
        used = 0;
    }

    Object putValue(Object key, Object value) {
        if (key == null)
            throw new NullPointerException("key");
        // A map built with capacity 0 has no arrays until the first put.
        if (buckets == null)
            allocate(0);
        int hash = key.hashCode() & 0x7FFFFFFF;
        int bucket = hash % buckets.length;
        for (int i = buckets[bucket]; i >= 0; i = entries[i].state) {
            MapEntry entry = entries[i];
            if (entry.hash == hash && key.equals(entry.key))
                return entry.setValue(value);
        }
        int index;
        // A freed slot is taken before any new one, so rehash runs only when no slot is free.
        if (freeCount > 0) {
            index = freeHead;
            freeHead = entries[index].state;
            --freeCount;
        } else {
            if (used == entries.length) {
                rehash();
                // The bucket is recomputed because rehash changed buckets.length.
                bucket = hash % buckets.length;
            }
            index = used;
            ++used;
        }
        MapEntry entry = entries[index];
        entry.hash = hash;
        // The new entry becomes the head of its chain.
        entry.state = buckets[bucket];
        entry.key = key;
        entry.value = value;
        buckets[bucket] = index;
        return null;
    }

    void rehash() {
        // Reached only when every slot below used is live, so all of them are relinked without
        // checking hash; the MapEntry objects are reused, and chains are rebuilt in index order,
        // leaving the highest index at each chain's head.
        int size = FormatKind.nextCapacity(used * 2);
        int[] newBuckets = new int[size];
        for (int i = 0; i < newBuckets.length; ++i)
            newBuckets[i] = -1;
        MapEntry[] newEntries = new MapEntry[size];
        System.arraycopy(entries, 0, newEntries, 0, used);
        for (int i = used; i < newEntries.length; ++i)
            newEntries[i] = new MapEntry();
        for (int i = 0; i < used; ++i) {
            int bucket = newEntries[i].hash % size;
            newEntries[i].state = newBuckets[bucket];
            newBuckets[bucket] = i;
        }
        buckets = newBuckets;
        entries = newEntries;
    }

    static boolean equalKeys(Object key1, Object key2) {
        // key1 is dereferenced when the references differ, so callers pass a non-null first
        // argument.
        return (key1 == key2 || key1.equals(key2));
    }

    int indexOf(Object key) {
        // A null key is reported absent here, whereas put and remove throw for it.
        if (key == null)
            return -1;
        if (buckets == null)
            return -1;
        int hash = key.hashCode() & 0x7FFFFFFF;
        for (int i = buckets[hash % buckets.length]; i >= 0; i = entries[i].state) {
            MapEntry entry = entries[i];
            if (entry.hash == hash && equalKeys(key, entry.key))
                return i;
        }
        return -1;
    }

    @Override
    public void putAll(Map arg0) {
        Map.Entry e;
        Iterator i = arg0.entrySet().iterator();
        while (i.hasNext()) {
            e = (Map.Entry)i.next();
            put(e.getKey(), e.getValue());
        }
    }

    transient Set entrySetCache = null;
    transient volatile Set keySetCache = null;
    transient volatile Collection valuesCache = null;

    @Override
    public Set entrySet() {
        // Each view is created on the first call and returned on later calls.
        Set es = entrySetCache;
        return (es != null ? es : (entrySetCache = new MapEntrySetView(this)));
    }

    @Override
    public Set keySet() {
        Set ks = keySetCache;
        return (ks != null ? ks : (keySetCache = new MapKeySetView(this)));
    }

    @Override
    public Collection values() {
        Collection vals = valuesCache;
        return (vals != null ? vals : (valuesCache = new MapValuesView(this)));
    }
}
