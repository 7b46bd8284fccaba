package collections;

/**
 * Wraps the codepage table as an iterator and hands out its entries.
 */
public class CodepageTableIterator extends BucketIterator
{
    final IntIntMap codepages;

    public CodepageTableIterator(IntIntMap codepageTable)
    {
        super(codepageTable);
        this.codepages = codepageTable;
    }

    public Item getChild()
    {
        // Each call moves on and returns the next entry.
        return nextEntry();
    }
}
