/*
 * Parses an XML document held in a byte array with SAX and passes each element's non-blank text to
 * the owning ResourceCache, keyed by that element's normalized "id" attribute. startElement,
 * characters and endElement share currentId, currentValue and hasValue as the state of the element
 * being read. endElement hands the text to store only when the text collected so far is non-blank.
 */
package oz.viewer.resources;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import collections.OZ;

public class CacheXmlHandler extends DefaultHandler {
    private ResourceCache owner;
    private String currentId = "";
    private String currentValue = "";
    private boolean hasValue = false;

    public CacheXmlHandler(ResourceCache owner) {
        this.owner = owner;
    }

    /**
     * The size argument is not read, so the whole array is parsed. Any failure, including a parse
     * error partway through, is sent to OZ.SEND_ERROR and ends the parse. Entries already stored
     * stay in the owner.
     */
    public void parseBytes( byte[] bytes, int size ) {
        ByteArrayInputStream ais = null;
        SAXParser parser = null;
        try {
            ais = new ByteArrayInputStream( bytes );
            SAXParserFactory factory = SAXParserFactory.newInstance();
            //	do not resolve external entities
            try {
                // A parser that does not recognise these features throws here. That is ignored,
                // and parsing goes ahead with the parser's own settings.
                factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            } catch ( Exception ignored ) {
            }

            parser = factory.newSAXParser();
            parser.parse( ais, this );
        } catch ( Throwable ex ) {
            String msg = ex.getMessage();
            OZ.SEND_ERROR( msg );
            return;
        } finally {
            parser = null;
            if ( ais != null ) {
                try {
                    ais.close();
                    ais = null;
                } catch ( Exception ex ) {
                }
            }
        }
    }

    @Override
    public void startElement( String uri, String localName,
                              String qName, Attributes attrs ) {
        // Runs for every element, so the id is replaced at each start tag, including on elements
        // that have no id attribute.
        currentId = attrs.getValue( "id" );
        currentId = OZ.trimKey( currentId );
        currentId = OZ.normalizeKey( currentId );
    }

    @Override
    public void endElement( String uri, String localName,
                            String qName ) {
        if (hasValue ) {

            // hasValue is true only if the text collected since the last store has non-blank
            // content. Whitespace-only elements are therefore skipped, and their text stays in
            // currentValue.
            store( currentId, currentValue.trim() );
            currentValue = "";
            currentId = "";
        }
    }

    /** Puts one element's text into the owner. */
    protected void store( String id, String value ) {
        owner.putText( id, value );
    }

    @Override
    public void characters( char[] ch, int start, int length ) {
        // SAX may deliver one text node in several chunks, so chunks are joined untrimmed; the
        // joined text is trimmed when it is stored.
        String value = new String( ch, start, length );
        currentValue += value;
        String trimmed = currentValue;
        if ( currentValue != null )
            trimmed = currentValue.trim();

        if ( !OZ.isEmpty( trimmed )) {
            hasValue = true;
        } else {
            hasValue = false;
        }
    }
}
