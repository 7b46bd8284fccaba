package collections;

/**
 * Entry set view over a DocumentContainer; iteration is delegated to createIterator.
 */
public class EntrySetView2 extends EntrySetBase{

    final DocumentContainer source;

    public EntrySetView2(DocumentContainer source){
        super(source);
        this.source = source;
    }

    public ContainerKeyIterator iterator(){
        return createIterator();
    }

}
