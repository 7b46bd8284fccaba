package oz.client.data;

import collections.ChainedHashMap;
import collections.ObjectComparator;

/**
 * Adapts DataSource3.compareItems to the untyped comparator interface, so SpanInfo items can be
 * sorted by the given sort key. Passing a non-SpanInfo object throws ClassCastException.
 */
class ItemComparator implements ObjectComparator
    {
    private ChainedHashMap sortKey;
    final DataSource3 owner;

    public ItemComparator(DataSource3 owner, ChainedHashMap sortKey)
        {
        this.owner = owner;
        this.sortKey = sortKey;
        }


    public int compare(SpanInfo item1, SpanInfo item2)
        {
        return DataSource3.compareItems(item1, item2, sortKey);
        }

    public int compare(Object item1, Object item2)
        {
        return this.compare((SpanInfo)item1, (SpanInfo)item2);
        }
    }
