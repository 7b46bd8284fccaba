package oz.client.data;

import collections.ChainedHashMap;
import collections.ObjectComparator;

/**
 * Adapts AbstractDataSource._dataSource2_SortCompare_ to the untyped comparator interface, so SortRecord items can be
 * sorted by the given sort key. Passing a non-SortRecord object throws ClassCastException.
 */
class ItemComparator implements ObjectComparator
    {
    private ChainedHashMap sortKey;
    final AbstractDataSource owner;

    public ItemComparator(AbstractDataSource owner, ChainedHashMap sortKey)
        {
        this.owner = owner;
        this.sortKey = sortKey;
        }


    public int compare(SortRecord item1, SortRecord item2)
        {
        return AbstractDataSource._dataSource2_SortCompare_(item1, item2, sortKey);
        }

    public int compare(Object item1, Object item2)
        {
        return this.compare((SortRecord)item1, (SortRecord)item2);
        }
    }
