package collections;

/**
 * Wraps an IntIntMap as an iterator and hands out its entries.
 */
public class IntIntMapIterator extends BucketIterator
{
    final IntIntMap map;

    public IntIntMapIterator(IntIntMap map)
    {
        super(map);
        this.map = map;
    }

    public Item getChild()
    {
        // Each call moves on and returns the next entry.
        return nextEntry();
    }
}
