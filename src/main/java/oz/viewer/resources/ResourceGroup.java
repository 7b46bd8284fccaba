/*
 * Builds named groups of entries from an XML resource. loadGroup parses it with GroupXmlHandler,
 * which calls beginGroup, storeEntry for each entry, and endGroup in document order. Each group is
 * a StringTriple kept in a map under its name. groupNames and basePaths record every opened group
 * in parallel, at the same index.
 */
package oz.viewer.resources;

import java.util.Iterator;
import java.util.Set;

import collections.ChainedHashMap;
import collections.ObjectArray;
import collections.IntHolder;

public class ResourceGroup {
	private ChainedHashMap groups = new ChainedHashMap();
	private ObjectArray groupNames = new ObjectArray( String.class );
	private ObjectArray basePaths = new ObjectArray( String.class );
	private String currentName = "";
	private StringTriple currentGroup;

	/**
	 * Valid only between beginGroup and endGroup, while currentGroup is set.
	 */
	void storeEntry( String name, String image, String text ) {
		currentGroup.setValues( name, image, text );
	}

    public void loadGroup(String bundleName, String datalink) {
		byte[] bytes = null;
		IntHolder byteCount = new IntHolder( 0 );
		// Component 2 selects the "chartres_" file-name prefix in ResourceLoader. On success
		// byteCount holds the number of bytes read.
		bytes = ResourceLoader.loadResourceBytes( datalink, bundleName, byteCount, 2 );
		if ( bytes == null ) {
			return;
		}

		{
			GroupXmlHandler handler = new GroupXmlHandler( this );
			handler.parseBytes( bytes, byteCount.value );
			handler = null;
		}
		bytes = null;
	}

	public void beginGroup( String path, String groupName ) {
		groupNames.addReturningIndex( groupName );
		basePaths.addReturningIndex( path );

		currentName = groupName;
		currentGroup = new StringTriple();
	}

	public void endGroup() {
		groups.put( currentName, currentGroup );
		currentGroup = null;
		currentName = "";
	}

	/**
	 * Returns null when no key matches.
	 */
	public StringTriple findGroup( String groupName ) {
		StringTriple group = null;

		Set keys = groups.keySet();
		Iterator it = keys.iterator();
		// Scans the keys in turn and returns the group whose key equals groupName exactly.
		// groupName must not be null once any group is stored.
		while ( it.hasNext() ) {
			Object keyObj = it.next();
			String key = (String)keyObj;
			group = (StringTriple)groups.get( key );
			if ( groupName.equals( key ) ) {
				return group;
			}
		}
		return null;
	}

	public ObjectArray getGroupNames() {
		// Returns the stored array itself, not a copy.
		return groupNames;
	}

	public ObjectArray getBasePaths() {
		return basePaths;
	}
}
