package oz.viewer.resources;

/**
 * Reads a message bundle into ViewerResources: the trimmed text of each element is cached under
 * the element's "id" attribute, the same parsing as CacheXmlHandler.
 */
public class TextXmlHandler extends CacheXmlHandler {
    private final ViewerResources resources;

    public TextXmlHandler( ViewerResources resources ) {
        super( null );
        this.resources = resources;
    }

    @Override
    protected void store( String id, String value ) {
        resources.cacheText( id, value );
    }
}
