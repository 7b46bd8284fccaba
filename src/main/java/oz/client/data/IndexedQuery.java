/*
 * Holds an int index paired with a ChainedHashMap query in public fields that callers read and
 * replace directly.
 */
package oz.client.data;

import collections.ChainedHashMap;

public class IndexedQuery
    {
    public int index = 0;
    public ChainedHashMap query = null;

    public IndexedQuery(int index, ChainedHashMap query)
        {
        this.index = index;
        this.query = query;
        }
    }
