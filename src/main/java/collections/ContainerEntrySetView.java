package collections;

/**
 * Entry set view over a DocumentContainer; iteration is delegated to createIterator.
 */
public class ContainerEntrySetView extends EntrySetBase{

    final DocumentContainer source;

    public ContainerEntrySetView(DocumentContainer source){
        super(source);
        this.source = source;
    }

    public ContainerKeyIterator iterator(){
        return createIterator();
    }

}
