package app.client.util;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;

// helper class for a table (a collection of relational records)

public class RecordCursor
{
	private NodeFilter impl;
	private ChainedHashMap cache;
	private ObjectArray current = null;
	
	private int columnCount; // number of String slots in each record
	
	public RecordCursor(int columnCount)
	{
		this.columnCount = columnCount;
		
		cache = new ChainedHashMap();
		
		impl = new NodeFilter();
	}

	// returns true if a record with the same key already existed
	public boolean insertRecord(NameList relational)
	{
		boolean exist;
		
		String key = relational.joinNames();

		current = (ObjectArray) cache.get(key);

		if(current == null)
		{
			exist = false;

			// first occurrence --> add new values
			current = new ObjectArray(String.class, columnCount);

			// Only the first occurrence is stored for selectValues; later duplicates only reach
			// the cached values.
			impl.items.push(relational);
			
			cache.put(key, current);
		}
		else
		{
			// duplicated occurrence --> operate on values
			exist = true;
		}		
		
		return exist;
	}

	public boolean findRecord(NameList relational)
	{
		boolean found;
		
		String key = relational.joinNames();

		current = (ObjectArray) cache.get(key);

		if(current == null)
		{
			// not found
			found = false;
			
			// Cleared so getters and setters become no-ops after a failed lookup instead of
			// touching the previous record.
			current = null;
		}
		else
		{
			found = true;
		}

		return found;
	}
	
	// do not call unless insertRecord() or findRecord() was successful...

	public String getString(int ordinal)
	{
		if(current == null) return null; // do not call unless (after) successful (of) insertRecord() or findRecord()...

		return ((String)current.get(ordinal));
	}

	public void setString(int ordinal, String value)
	{
		if(current == null) return; // do not call unless (after) successful (of) insertRecord() or findRecord()...

		if(value == null)
		{
			current.set(ordinal, null);
		}
		else
		{
			current.set(ordinal, value);
		}
	}

	public double getDouble(int ordinal)
	{
		if(current == null) return Double.NaN; // do not call unless (after) successful (of) insertRecord() or findRecord()...

		String s = (String)current.get(ordinal);

		// A missing or empty slot reads as NaN, matching the result when no record is current.
		if(s == null || s.length() == 0) return Double.NaN;

		return OZ.parseDouble(s);
	}

	public void setDouble(int ordinal, double value)
	{
		if(current == null) return; // do not call unless (after) successful (of) insertRecord() or findRecord()...

		current.set(ordinal, String.valueOf(value));
	}	
	
	public ObjectArray getRow(int ordinal)
	{
		return getRowFull(ordinal, null, null, 0);
	}
	
	public ObjectArray getRowWithKey(int ordinal, TextRow key)
	{
		return getRowFull(ordinal, key, null, 0);
	}
	
	public ObjectArray getRowFull(int ordinal, TextRow key, ObjectArray arrayToStore, int position)
	{
		return impl.selectValues(ordinal, key, arrayToStore, position);
	}
}
