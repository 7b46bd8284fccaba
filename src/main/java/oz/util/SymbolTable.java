package oz.util;

import java.util.Map;

import collections.ChainedHashMap;
import collections.IntObjectMap;

/**
 * Holds named indexes for strings and keeps the reverse mapping from index to name.
 */
class SymbolTable {
	private Map indexes = new ChainedHashMap();
	private IntObjectMap reverse = new IntObjectMap();
	private int initialSize = 256;

	/**
	 * Both directions are kept in step; looking up a name not put gives -1.
	 */
	public void put(String aName, int anIndex) {
		indexes.put(aName, new Integer(anIndex));
		reverse.set(anIndex, aName);
	}

	public int get(String aName) {
		Object var = indexes.get(aName);
		if (var == null) return -1;
		return ((Integer) var).intValue();
	}
}
