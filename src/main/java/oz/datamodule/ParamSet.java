/*
 * Keeps name/value string pairs in insertion order in an ObjectArray of NameValuePair, alongside a
 * ChainedHashMap from name to value for lookup. put appends to both, so the list can hold the same
 * name twice while the map keeps the last value put. updateValue, contains and get(String) scan
 * the list and stop at the first match, whereas lookup answers from the map. merge and the copy
 * constructor build on put and updateValue, and translate rewrites names in the list.
 */
package oz.datamodule;

import java.util.Iterator;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;

public class ParamSet
{

	//----------------------------------------
	// Member Variables
	//----------------------------------------	
	private ObjectArray entries;

	//名前から値を引くためのIndex
	private ChainedHashMap  index;


	//----------------------------------------
	// Constructor/Destructor
	//----------------------------------------
	public ParamSet(ChainedHashMap namevaluePairs)
	{
		this.entries = new ObjectArray(NameValuePair.class);
 
		this.index = new ChainedHashMap();
		String key;
		// Entries follow the order of the map's keySet iterator; each value is cast to String.
		for( Iterator iter = namevaluePairs.keySet().iterator();iter.hasNext();)
		{
			key = (String)iter.next();
			put(key,(String)namevaluePairs.get(key));
		}
	}

	public ParamSet(ParamSet copySource)
	{
		this.entries = new ObjectArray(NameValuePair.class);
		this.index = new ChainedHashMap();
		{

			// Each entry is put as a new one, so later updateValue on either set leaves the other
			// as it was.
			for(int i = 0;i < copySource.entries.getCount();i++)
			{
				put(copySource.getEntry(i).name,copySource.getEntry(i).value );
			}
		}
	}

	public ParamSet()
	{
		this.entries = new ObjectArray(NameValuePair.class);
		this.index = new ChainedHashMap();

	}

	@Override
	public String toString()
	{
		// For entries a=1 and b=2 this gives a space, the count as formatted by formatInt, then {a
		// = 1, b = 2} and a trailing space; with no entries the text ends at {} with no trailing
		// space.
		StringBuffer buffer = new StringBuffer();
		int count = size();
		int i = 0;
		buffer.append(" ");
		buffer.append(OZ.formatInt(Integer.valueOf(count)));
		buffer.append("{");
		for(  i = 0; i < count -1 ; i++)
		{
			buffer.append( getEntry(i).name );
			buffer.append(" = ");
			buffer.append( getEntry(i).value);
			buffer.append(", ");
		}
		if( count == 0)
		{
			buffer.append("}");
		}else
		{
			buffer.append(getEntry(count-1).name);
			buffer.append(" = ");
			buffer.append( getEntry(count-1).value);
			buffer.append("} ");
		}
		return buffer.toString();
	}

	//----------------------------------------
	// Methods
	//----------------------------------------
	public void put(String name, String value)
	{
		NameValuePair entry = new NameValuePair();
		entry.name = name;
		entry.value = value;
		this.entries.appendIndex(entry);
		this.index.put(name,value);
	}

	public int size()
	{
		return this.entries.getCount();
	}

	public NameValuePair getEntry(int index)
	{
		return (NameValuePair)this.entries.get(index);
	}

	public void clear()
	{
		this.entries.reset();
		this.index.clear();
	}

	/**
	 *  上書き。なければfalse
	 */
	public boolean updateValue(String name, String value)
	{
		// Changes only the first entry with that name and writes the new value into the map as
		// well, so lookup sees it; a missing name adds nothing and returns false.
		NameValuePair entry = null;
		int size = size();
		for(int i = 0; i < size; i++)
		{
			entry = getEntry(i);
			if( entry.name.equals(name) )
			{
				entry.value = value;
				this.entries.put(i,entry);
				this.index.put(name,value);
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether an entry has this name and this value.
	 */
	public boolean contains(String name, String value)
	{
		for(int i = 0; i < size(); i++)
		{
			NameValuePair entry = getEntry(i);
			if( entry.name.equals(name) && entry.value.equals(value) )
				return true;
		}
		return false;
	}

	public int merge(ParamSet paramSet)
	{
		// For each entry of paramSet, the first same-named entry here is overwritten, or else the
		// entry is appended. For example, {a=1} merged with {a=2, b=3} becomes {a=2, b=3} and
		// returns 1, since only a was updated.
		NameValuePair entry = null;
		int updateCount = 0;
		int size = paramSet.size();
		for(int i = 0; i < size; i++)
		{
			entry = paramSet.getEntry(i);
			if(updateValue(entry.name,entry.value))
			{
				updateCount++;
			}else
			{
				put(entry.name,entry.value);
			}
		}
		return updateCount;
	}

	public boolean lookup(String key,ResultHolder value)
	{
		// value is left untouched when the key is absent.
		if( this.index.containsKey(key) )
		{
			value.value = this.index.get(key);
			return true;
		}else
			return false;
	}
	
    /**
     * <p>指定されたキー名と一致する保持中のキー名を返す<br>
     * </p>
     *
     * @param key キー名
     * @return 一致したキー名。なければ空文字列
     */
    public String findKey(String key) {
        // Names are compared through compareStrings, and the stored spelling of the first match is
        // returned for translate to copy in.
        int nLen = entries.sizeOf();
        for (int i = 0; i < nLen; i++) {
            NameValuePair nvPair = (NameValuePair)entries.valueAt(i);
            if (OZ.compareStrings(nvPair.name, key) == 0)
            {
                return nvPair.name;
            }
        }

		return "";
	}
	
    /**
     * <p>キー名を指定されたParamSetの一致するキー名に置き換える<br>
     * </p>
     *
     * @param table キー名の置き換え元
     */
    public void translate(ParamSet table) {
        int nLen = entries.sizeOf();
		for (int i = 0; i < nLen; i++) {
            // Each entry takes the spelling that table holds for its name; an empty result from
            // findKey leaves the name as it is.
            String key = table.findKey(((NameValuePair)entries.valueAt(i)).name);
            if (!OZ.isNullOrEmpty(key)) {
                ((NameValuePair)entries.valueAt(i)).name = key;
            }
        }
    }





	// The callers name some of the methods above otherwise; these hand on to them.
	public void add(String name, String value) { put(name, value); }
	public void set(String name, String value) { put(name, value); }
	public boolean update(String name, String value) { return updateValue(name, value); }
	public int count() { return size(); }
	public NameValuePair get(int index) { return getEntry(index); }
	public boolean find(String key, ResultHolder value) { return lookup(key, value); }
	public int addAll(ParamSet paramSet) { return merge(paramSet); }
	public int putAll(ParamSet paramSet) { return merge(paramSet); }

	/** The entries (NameValuePair), in order. */
	public ObjectArray getEntries() { return entries; }

	/** The entry names, in order. */
	public ObjectArray getNames()
	{
		// A new array is built on each call, so adding to it leaves the set unchanged.
		ObjectArray names = new ObjectArray(String.class);
		for (int i = 0; i < size(); i++)
			names.add(getEntry(i).name);
		return names;
	}

	/** The first entry of that name, or null. */
	public NameValuePair get(String name)
	{
		for (int i = 0; i < size(); i++)
			if (getEntry(i).name.equals(name))
				return getEntry(i);
		return null;
	}
}
