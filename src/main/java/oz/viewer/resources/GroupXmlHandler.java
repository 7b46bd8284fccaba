/*
 * Parses a group XML document from a byte array with SAX and drives the owning ResourceGroup. A
 * "class" element opens a group and its end tag closes it, while "type" start tags supply the name
 * and image path recorded with each entry's text. groupName and imagePath keep the attributes of
 * the latest "type" start tag until an entry is stored. text collects character data between
 * stores, and parse failures go to OZ.SEND_ERROR.
 */
package oz.viewer.resources;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import collections.OZ;

public class GroupXmlHandler extends DefaultHandler {
	private ResourceGroup owner;
	private String groupName;
	private String imagePath;
	private String text = "";
	private boolean hasText = false;

	public GroupXmlHandler( ResourceGroup owner ) {
		this.owner = owner;
	}

	/**
	 * Reads the whole array, since size is not used. An error stops the parse, and groups already
	 * closed remain in the owner.
	 */
	public void parseBytes( byte[] bytes, int size ) {
		ByteArrayInputStream ais = null;
		SAXParser parser = null;
		try {
			ais = new ByteArrayInputStream( bytes );
			SAXParserFactory factory = SAXParserFactory.newInstance();
			//	do not resolve external entities
			try {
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
		if ( OZ.compare( qName, "class" ) == 0 ) {
			// NAME is passed to beginGroup as the base path and TYPE as the group name, which
			// becomes the group's map key in ResourceGroup.
			owner.beginGroup( attrs.getValue( "NAME" ), attrs.getValue( "TYPE" ));
		} else if ( OZ.compare( qName, "type" ) == 0 ) {
			groupName = attrs.getValue( "NAME" );
			imagePath = attrs.getValue( "IMAGE" );
		}
	}

	@Override
	public void endElement( String uri, String localName, String qName ) {
		if ( OZ.compare( qName, "class" ) == 0 ) {
			owner.endGroup();
		} else if ( OZ.compare( qName, "TYPE" ) == 0 ) {
			if ( hasText ) {
				// Stores only when non-blank text was seen. text is then cleared so the next entry
				// starts empty.
				owner.storeEntry( groupName, imagePath, text.trim() );
				text = "";
			}
		}
	}

	@Override
	public void characters( char[] ch, int start, int length ) {
		// Chunks are joined untrimmed and the text is trimmed when it is stored; whitespace between
		// "type" elements also lands here and resets hasText.
		String value = new String( ch, start, length );
		text += value;
		String trimmed = text;
		if ( text != null )
			trimmed = text.trim();
		if ( !OZ.isEmpty( trimmed )) {
			hasText = true;
		} else {
			hasText = false;
		}
	}
}
