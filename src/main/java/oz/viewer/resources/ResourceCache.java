/*
 * Keeps a map from message id to text, filled by parsing an XML resource with CacheXmlHandler.
 * Lookups of an id that has no text give an empty string.
 */
package oz.viewer.resources;

import collections.OZ;
import collections.OZByteArray;
import collections.ChainedHashMap;

public class ResourceCache {
	private ChainedHashMap cache = new ChainedHashMap();

	public String getText( String id ) {
		String text = (String)cache.get( id );
		if ( OZ.isNullOrEmpty( text )) {
			text = "";
		}
		return text;
	}

	/**
	 * Returns false when the resource cannot be opened. Once bytes are found it returns true, even
	 * if parsing then fails, because parse errors are only reported.
	 */
	public boolean loadXml(String xmlPath) {
		boolean result = false;
		OZByteArray bytes = null;
		try {
			bytes = ResourceLoader.openResource( xmlPath );
		} catch ( Throwable ex ) {
			//	exception
			result = false;
		}
		if ( bytes != null ) {
			CacheXmlHandler handler = new CacheXmlHandler( this );
			handler.parseBytes( bytes.array(), bytes.size() );
			result = true;
		}
		return result;
	}

	public void putText( String id, String text ) {
		cache.put( id, text );
	}
}
