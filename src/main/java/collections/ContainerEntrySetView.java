package collections;

/**
 * Entry set view over an IntDoubleMap; iteration is delegated to createIterator.
 */
public class ContainerEntrySetView extends EntrySetBase{

    final IntDoubleMap source;

    public ContainerEntrySetView(IntDoubleMap source){
        super(source);
        this.source = source;
    }

    public ContainerKeyIterator iterator(){
        return createIterator();
    }

}
