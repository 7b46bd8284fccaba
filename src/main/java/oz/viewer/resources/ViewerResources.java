package oz.viewer.resources;

import collections.OZ;
import collections.IntObjectMap;
import collections.IntArrayList;
import collections.IntHolder;

public class ViewerResources {
	private IntArrayList resourceList = new IntArrayList();
	private IntObjectMap textCache = new IntObjectMap();

	public ViewerResources( IntArrayList resourceList ) {

		this.resourceList.assign( resourceList );
	}

    public String getDefaultText(int id) {
        String text = (String) textCache.get(id);
        if (text == null || OZ.isEmpty(text)) {
            // "61121" is the message id used when no text is cached.
            text = MessageLookup.getString("61121");
        }
        return text;
    }

	public String getText( int id, String key ) {
		String text = (String)textCache.get( id );
		if ( text == null || text.length() == 0 ) {
			// Key "0" means no specific message and falls back to "61121"; a null key throws
			// NullPointerException.
			if ( !key.equals( "0" )) {
				text = MessageLookup.getString( key );
			} else {
				text = MessageLookup.getString( "61121" );
			}
		}
		return text;
	}

	public void loadAll( String datalink, String bundleName ) {
		byte[] bytes = null;
		IntHolder byteCount = new IntHolder( 0 );
		int count = resourceList.count();

		for ( int index = 0; index < count; ++index ) {
			// Parameters are swapped: datalink is used as the template and bundleName as the
			// locale.
			bytes = ResourceLoader.loadResourceBytes( bundleName, datalink, byteCount, resourceList.getAt( index ));
			if ( bytes != null ) {
				TextXmlHandler handler = new TextXmlHandler( this );
				handler.parseBytes( bytes, byteCount.value );
				handler = null;

				bytes = null;
			}
		}
	}

	public void cacheText( String id, String text ) {
		// Non-numeric ids go through OZ.toInt; the ids are stored as ints.
		textCache.put( OZ.toInt( id ), text );
	}

	/** the text of a message id (getText) */
	public String getString(int id) {
		return getText(id);
	}

	public String getMessage(int id) {
		return getText(id);
	}

	/** the text of a message id (the default text when none is cached) */
	public String getText(int id) {
		return getDefaultText(id);
	}

	/** the text of a message id, else the bundle string of key */
	public String getMessage(int id, String key) {
		return getText(id, key);
	}

	/** the bundle string of a string id */
	public String getString(String key) {
		return MessageLookup.getString(key);
	}

	/** the same bundle string (getString), as the print job reads its progress texts */
	public String getValue(String key) {
		return getString(key);
	}
}
