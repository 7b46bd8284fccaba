/*
 * Keeps string name/value pairs that can be looked up by name and also walked in insertion order.
 * A hash maps each name to an offset in a slot array of CellHandle records, an index list holds
 * those offsets in order, and each record stores its own position so that removal can update the
 * index. Released slots are chained through nextFree and reused by later insertions. putN and getN
 * build repeated values and a read cursor out of ordinary entries with marker-suffixed helper
 * keys, and read and write move the ordered pairs through a stream.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import collections.ResultHolder;
import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.ObjectArray;
import app.error.AppError;

public class CJOZAttributeList
{


	/**
	 * Maps each name to its slot offset, stored as an Integer; getN also puts end-tag names here
	 * without giving them a slot.
	 */
	private ChainedHashMap hash = new ChainedHashMap();
	// head of the chain of released slots, -1 when empty
	private int freeList = -1;
	/**
	 * Position i holds the slot offset of the i-th entry, so its count is the entry count.
	 */
	private IntArrayList index = new IntArrayList();
	private ObjectArray slots = new ObjectArray(CellHandle.class);


	public CJOZAttributeList(final CJOZAttributeList obj)
	{
		// A null source gives an empty list; otherwise the pairs are copied in order through put.
		if(obj != null)
		{
			{
				final int n = obj.getLength();
				for(int i=0; i<n; i++) this.put(obj.getName(i), obj.getValue(i));
			}
		}
	}


	public CJOZAttributeList()
		{}


	/**
	 * Blanks the record and pushes its offset onto the free chain; the caller must remove the name
	 * from hash and index itself.
	 */
	private void removeSlot(final int offset)
	{
		final CellHandle obj = (CellHandle) this.slots.getAt(offset);
		obj.name = "";
		obj.value = "";
		obj.nextFree = this.freeList;
		this.freeList = offset;
	}


	private int addSlot(
		final String name,
		final String value,
		final int I)
	{
		// A released slot is reused first, and a new record is appended only when the chain is
		// empty.
		int offset = this.freeList;

		if(offset == -1)
		{
			CellHandle obj = new CellHandle();
			offset = this.slots.appendIndex(obj);
		}

		{
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			// Pops the reused slot off the chain; a freshly appended record leaves freeList at -1.
			if(this.freeList != -1) this.freeList = obj.nextFree;

			obj.name = name;
			obj.value = value;
			obj.index = I;
			obj.nextFree = -1;
		}

		return offset;
	}


	public void put(final String name, final String value)
	{
		// An existing name keeps its position and only its value changes; a new name goes to the
		// end and takes index.count() as its position.
		if(this.hash.containsKey(name))
		{
			final int offset = (Integer) this.hash.get(name);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			obj.value = value;
		}
		else
		{
			final int offset = this.addSlot(name, value, this.index.count());
			this.hash.put(name, offset);
			this.index.addGetIndex(offset);
		}
	}


	public String get(final String name)
	{
		if(this.hash.containsKey(name))
		{
			final int offset = (Integer) this.hash.get(name);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			return obj.value;
		}

		// An absent name reads as "", the same as a stored empty value; find tells the two apart.
		return "";
	}


	public void clear()
	{
		// Slots are reset, so old offsets and the free chain no longer point anywhere, and
		// freeList must go back to -1.
		this.hash = new ChainedHashMap();
		this.slots.reset();
		this.index.reset();
		this.freeList = -1;
	}


	public int getLength()
	{
		return this.index.count();
	}


	public String getName(final int i)
	{
		// Valid positions run from 0 to getLength()-1; anything else throws AppError.
		if(i >= 0 && i < this.index.count())
		{
			final int offset = this.index.getAt(i);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			return obj.name;
		}

		throw new AppError("out of index bound. public function getName");
	}


	public String getValue(final int i)
	{
		if(i >= 0 && i < this.index.count())
		{
			final int offset = this.index.getAt(i);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			return obj.value;
		}

		throw new AppError("out of index bound. public function getValue");
	}


	public void remove(final String name)
	{
		if(this.hash.containsKey(name))
		{
			final int offset = (Integer) this.hash.get(name);
			final int I = ((CellHandle) this.slots.getAt(offset)).index;
			this.removeSlot(offset);
			this.hash.remove(name);
			this.index.remove(I);

			for(int i=I; i<this.index.count(); i++)
			{
				final int _offset = this.index.getAt(i);
				((CellHandle) this.slots.getAt(_offset)).index = i;
			}
		}
	}


	public String getContentString()
	{
		String buf = "";
		{
			// Builds one "name -> value" line per entry in order; an empty list gives "".
			final int N = this.index.count();
			for(int i=0; i<N; i++)
			{
				final int offset = this.index.getAt(i);
				final CellHandle obj = (CellHandle) this.slots.getAt(offset);
				buf = buf + obj.name;
				buf = buf + " -> ";
				buf = buf + obj.value;
				buf = buf + "\n";
			}
		}

		return buf;
	}


	public int find(final String name, final ResultHolder value)
	{
		// Fills value and returns the entry's position, or sets "" and returns -1 when the name is
		// absent; value must not be null.
		int I = -1;

		if(this.hash.containsKey(name))
		{
			final int offset = (Integer) this.hash.get(name);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			value.value = obj.value;
			return obj.index;
		}

		value.value = "";
		return -1;
	}


	public void findKeys(
		final String prefixKey,
		final ObjectArray results)
	{
		final int L = prefixKey.length();

		{
			// Keys come in hash order, not insertion order, and include the helper keys from putN
			// and getN; matches are appended to results, which is not cleared first.
			for(final Object obj: this.hash.keySet())
			{
				final String name = (String) obj;
				if(OZ.leftOf(name,L).equals(prefixKey)) results.push(name);
			}
		}
	}


	public void read(final CJDataInputStream stream)
		throws IOException
	{
		// Clearing first makes the stream the whole content; a name repeated in the stream keeps
		// its first position and its last value.
		this.clear();
		final int N = stream.readInt();

		for(int i=0; i<N; i++)
		{
			final String name = stream.readString();
			final String value = stream.readString();
			this.put(name, value);
		}
	}


	public void write(final CJDataOutputStream stream)
		throws IOException
	{
		// Writes the count, then name/value pairs in order, which is the layout read expects;
		// helper entries are written too.
		stream.writeInt(this.getLength());
		final int N = this.index.count();

		for(int i=0; i<N; i++)
		{
			final int offset = this.index.getAt(i);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);
			stream.writeString(obj.name);
			stream.writeString(obj.value);
		}
	}


	public void update(final CJOZAttributeList obj)
	{
		// Merges obj in its order: names already present keep their position and take obj's value,
		// and new names are appended. putAll does the same.
		final int N = obj.index.count();

		for(int i=0; i<N; i++)
		{
			final int offset = obj.index.getAt(i);
			final CellHandle hnd = (CellHandle) obj.slots.getAt(offset);
			this.put(hnd.name, hnd.value);
		}
	}


	public void putAll(final CJOZAttributeList obj)
	{
		final int N = obj.index.count();

		for(int i=0; i<N; i++)
		{
			final int offset = obj.index.getAt(i);
			final CellHandle hnd = (CellHandle) obj.slots.getAt(offset);
			this.put(hnd.name, hnd.value);
		}
	}


	// Stores repeated values of a key: the key itself keeps the last sequence
	// number, the values live under name + "$ozdummy&" + number.
	public void putN(
		final String name,
		final String value)
	{
		if(this.hash.containsKey(name))
		{
			final int offset = (Integer) this.hash.get(name);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);

			int i = 0;

			// A value that starts with the marker is read as a counter; e.g. putN("k","a") then
			// putN("k","b") moves a to k$ozdummy&0, sets k to "$ozdummy&1" and stores b at
			// k$ozdummy&1, and a third call reads 1 and writes entry 2.
			if(obj.value.indexOf("$ozdummy&") == 0)
			{
				final String valx = obj.value;
				final String val = valx.substring("$ozdummy&".length());
				i = OZ.parseInt(val);
			}
			else
			{
				// On the first repeat, the plain value becomes entry 0 before the counter is set.
				final String key00 = name + "$ozdummy&0";
				final int of00 = this.addSlot(key00, obj.value, this.index.count());
				this.hash.put(key00, of00);
				this.index.addGetIndex(of00);
			}

			i++;
			obj.value = "$ozdummy&" + OZ.formatInt(Integer.valueOf(i));

			final String key01 =
				name
				+ "$ozdummy&"
				+ OZ.formatInt(Integer.valueOf(i));
			final int of01 = this.addSlot(key01, value, this.index.count());
			this.hash.put(key01, of01);
			this.index.addGetIndex(of01);
		}
		else
		{
			final int offset = this.addSlot(name, value, this.index.count());
			this.hash.put(name, offset);
			this.index.addGetIndex(offset);
		}
	}


	// Returns the values stored by putN one after another on each call;
	// the read position is kept under name + "$ozdummy#idx&".
	public boolean getN(
		final String name,
		final ResultHolder value)
	{
		if(this.hash.containsKey(name))
		{
			final int offset = (Integer) this.hash.get(name);
			final CellHandle obj = (CellHandle) this.slots.getAt(offset);

			if(obj.value.indexOf("$ozdummy&") == 0)
			{
				final String valx = obj.value;
				final String val = valx.substring("$ozdummy&".length());
				final int n = OZ.parseInt(val);

				// With counter n, the first call creates the cursor at "0" and returns entry 0,
				// and each later call advances it, so n=2 yields entries 0, 1 and 2, then false,
				// with the cursor left at 2.
				int i = 0;
				final String idxString = name + "$ozdummy#idx&";
				if(this.hash.containsKey(idxString))
				{
					final int of01 = (Integer) this.hash.get(idxString);
					final CellHandle obj01 = (CellHandle) this.slots.getAt(of01);
					i = 1 + OZ.parseInt(obj01.value);

					// Past the last entry the cursor is not advanced, so later calls keep
					// returning false.
					if(i > n)
					{
						value.value = "";
						return false;
					}

					obj01.value = OZ.formatInt(Integer.valueOf(i));
				}
				else
				{
					final int of02 = this.addSlot(idxString, "0", this.index.count());
					this.hash.put(idxString, of02);
					this.index.addGetIndex(of02);
				}

				final String key02 =
					name
					+ "$ozdummy&"
					+ OZ.formatInt(Integer.valueOf(i));

				if(this.hash.containsKey(key02))
				{
					final int of03 = (Integer) this.hash.get(key02);
					final CellHandle obj02 = (CellHandle) this.slots.getAt(of03);
					value.value = obj02.value;
					return true;
				}
				else
				{
					value.value = "";
					return false;
				}
			}
			else
			{
				// A plain value is returned once; the end tag recorded in hash makes every later
				// call return false.
				final String endTag = name + "$ozdummy#end&";

				if(this.hash.containsKey(endTag))
				{
					value.value = "";
					return false;
				}
				else
				{
					this.hash.put(endTag, -1);
					value.value = obj.value;
					return true;
				}
			}
		}

		// An unknown name gives "" and false.
		value.value = "";
		return false;
	}


	public void trace()
	{
		OZ.SEND_DEBUG(this.toString());
	}
}
