/*
 * Holds the payload of a repository response message and moves it to and from CJData streams,
 * choosing the wire layout by the integer type read or written right after the base-class header.
 * Depending on the type, the payload is an item id, a path, a flag, a list of ItemRecord entries,
 * or one or several binary bodies with modification times and compressed flags. Many layouts also
 * depend on env.getCPYourVersion(), so read and write must use the same peer-version thresholds.
 * Multi-item reads collect into temporary lists, and setReadItems then copies them into bArrays,
 * modifiedTimes and compressedItems index by index. write handles fewer types than read, and for
 * an unlisted type it emits only the header and the type.
 */
package oz.cframework.cp.message.repository;

import app.error.AppError;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.fs.SafeFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import collections.BooleanArrayList;
import collections.LongArray;
import collections.ObjectArray;
import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.io.ItemRecord;

public class OZRepositoryResponseItem extends OZCPResponseAbstract
	{
	protected int			type;
	protected int			itemId;
	protected String	itemPath;
	protected boolean hasItem;
	protected boolean compressedItem;
	protected long modifiedTime;
	protected BooleanArrayList compressedItems;
	protected LongArray modifiedTimes;
	/**
	 * Body for the single-item types; read sets it to null when the item's time is zero.
	 */
	protected CJDataInputStream bArray = null;
	/**
	 * Parallel with modifiedTimes and compressedItems: entry k of each describes the same item.
	 */
	protected ObjectArray bArrays;
	protected ObjectArray odiList;

	/**
	 * Number of type-187 entries fully parsed before the stream failed; it equals the declared
	 * count when no entry failed.
	 */
	public int 				nOKCount_GET_DIRECT_ITEMS;

	/**
	 * 생성자.
	 **/
	public OZRepositoryResponseItem()
		{
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItem");
		// Default time is the current epoch milliseconds times 1000, so 1,000 ms becomes
		// 1,000,000. Any layout that carries a time replaces it during read.
		modifiedTime = System.currentTimeMillis();
		modifiedTime = modifiedTime * 1000;
		nOKCount_GET_DIRECT_ITEMS = 0;
		}
	public void setHasItem(boolean aHasItem) { hasItem = aHasItem; }
	public boolean getHasItem() { return hasItem; }

	public int getItemId() { return itemId;}
	public void setItemId(int aItemId) { itemId = aItemId;}

	public CJDataInputStream getBArray() {return bArray;}
	public void setBArray(CJDataInputStream aBArray)
		{bArray = aBArray;}

	public ObjectArray getBArrays() {return bArrays;}
	public void setBArrays(ObjectArray aBArrays)
		{bArrays = aBArrays;}

	/**
	 * Writes the byte count that a.available() reports, then copies a in 1024-byte chunks until
	 * read returns 0 or -1. The prefix is taken before copying, so it matches the body only when
	 * available() reports the full remaining length.
	 */
	public void writeBArray(CJDataOutputStream s, CJDataInputStream a) throws IOException {
		s.writeInt(a.available());
		int bread = 0;
		byte[] b = new byte[1024];
		while ((bread = a.read(b)) > 0)
			s.write(b, 0, bread);
	}

	/**
	 * Builds fresh fixed-size arrays with one slot per item, so times must be at least as long as
	 * items. compressedItems is rebuilt only when compressed is non-null; otherwise its previous
	 * value stays.
	 */
	private void setReadItems(List<CJDataInputStream> items, List<Long> times, List<Boolean> compressed) {
		int n = items.size();
		bArrays = new ObjectArray(CJDataInputStream.class, n);
		modifiedTimes = new LongArray(n);
		if (compressed != null)
			compressedItems = new BooleanArrayList(n);
		for (int k = 0; k < n; k++) {
			bArrays.set(k, items.get(k));
			modifiedTimes.set(k, times.get(k).longValue());
			if (compressed != null)
				compressedItems.set(k, compressed.get(k).booleanValue());
		}
	}

	public ObjectArray getODIList() {return odiList;}
	public void setODIList(ObjectArray aList)
		{odiList = aList;}

	boolean getCompressedItem() {return compressedItem;}
	public void setCompressedItem(boolean aCompressedItem) { compressedItem = aCompressedItem; }

	public BooleanArrayList getCompressedItems() {return compressedItems;}
	public void setCompressedItems(BooleanArrayList aList) { compressedItems = aList; }

	public long getModifiedTime() {return modifiedTime;}
	public void setModifiedTime(long aLong) {modifiedTime = aLong; }

	public LongArray getModifiedTimes() {return modifiedTimes;}
	public void setModifiedTimes(LongArray aLongArray) {modifiedTimes = aLongArray; }

	public int getType() { return type; }
	public void setType(int aType) { type = aType; }

	// itemPath
	public String getItemPath() { return itemPath; }
	public void setItemPath(String aItemPath) { itemPath = aItemPath; }

	@Override
	public void read(CJDataInputStream s) throws IOException
		{
		// The base header must be consumed first, because the type read next selects the payload
		// layout.
		super.read(s);
		setType(s.readInt());

		int nCount = 0;
		int i = 0;
		int nBufSize = 0;
		int nReadLen = 0;
		int nTotalReadLen = 0;
		List<CJDataInputStream> readItems = null;
		List<Long> readTimes = null;
		List<Boolean> readCompressed = null;

		switch (type)
			{
			case 120 :
			case 186 :
				setItemId(s.readInt());
				break;
			case 122 :
				// Peers at 20040715 or later send a time first, and a zero time means no body
				// follows. The body is read as compressed only from peer version 20060526.
				if (env.getCPYourVersion() >= 20040715)
					{
					setModifiedTime(s.readLong());
					if (getModifiedTime()!=0)
					// binary array
						if (env.getCPYourVersion() >= 20060526)
							setBArray(readBArray(s, true));
						else
							setBArray(readBArray(s, false));
					else
						setBArray(null);
					}
				else
					setBArray(readBArray(s,false));
				break;
			case 141 :
				setItemId(s.readInt());
				break;
			case 142 :
				// There are three layouts. Before 20040630 the peer sends a plain body alone. From
				// 20040630 up to 20040909 it sends a compressed body alone. From 20040909 it sends
				// a time, then a compressed body only when the time is nonzero.
				if (env.getCPYourVersion() >= 20040630) {
					if (env.getCPYourVersion() >= 20040909) {
						setModifiedTime(s.readLong());
						if (getModifiedTime()!=0)
							setBArray(readBArray(s, true));
						else
							setBArray(null);
					}
					else
						setBArray(readBArray(s, true));
				}
				else {
					setBArray(readBArray(s, false));
			    	}
				break;
			case 146 :
				// item path
				setItemPath(s.readString());
				break;
			case 147 :
				// Same framing as type 122, except the body is always read as uncompressed.
				if (env.getCPYourVersion() >= 20040715)
					{
					setModifiedTime(s.readLong());
					if (getModifiedTime()!=0)
						setBArray(readBArray(s, false));
					else
						setBArray(null);
					}
				else
					setBArray(readBArray(s,false));
				break;
			case 174 :
				setHasItem(s.readBoolean());
				break;
			case 178 :
				// Reads a count, then that many ItemRecord entries in stream order; odiList is
				// replaced even when the count is 0.
				nCount = s.readInt();
				ObjectArray aList = new ObjectArray(ItemRecord.class);
				for (int i2 = 0; i2 < nCount; i2++) {
					ItemRecord item = new ItemRecord();
					item.read(s);
					aList.addReturningIndex(item);
				}
				odiList = aList;
				break;
			case 187 :
				// Each entry is a compressed flag, then a time (from 20040715; older peers reuse
				// the shared modifiedTime), then a presence flag. A body follows only when the
				// time is nonzero and the flag is true. Entries without a body are stored as null
				// so the indexes stay aligned. Older peers get nothing, so bArrays is left
				// untouched.
				if (env.getCPYourVersion() >= 20041025) {
					nCount = s.readInt();
					readItems = new ArrayList<CJDataInputStream>();
					readTimes = new ArrayList<Long>();
					readCompressed = new ArrayList<Boolean>();
					nOKCount_GET_DIRECT_ITEMS = 0;
					for (i = 0; i < nCount; i++) {
						try {
							boolean compressedItem = s.readBoolean(); // compressedItem
							long itemTime;
							if (env.getCPYourVersion() >= 20040715)
								itemTime = s.readLong();
							else
								itemTime = modifiedTime;
							boolean checkItem = s.readBoolean(); // check items
							CJDataInputStream item = null;
							if (itemTime!=0) {
								if (checkItem)
									item = readBArray(s, compressedItem);
							}
							readCompressed.add(Boolean.valueOf(compressedItem));
							readTimes.add(Long.valueOf(itemTime));
							readItems.add(item);
							// All three lists grow together only after an entry's body is read, so
							// a failing entry adds nothing to them.
							nOKCount_GET_DIRECT_ITEMS = i + 1;
						} catch (IOException e) { // keep the items read so far
							// A failure on the first entry is rethrown. After that, the loop stops
							// and keeps what was parsed: for example, a count of 5 that fails on
							// the third entry leaves 2 entries.
							if (nOKCount_GET_DIRECT_ITEMS == 0)
								throw e;
							break;
							}
						}
					setReadItems(readItems, readTimes, readCompressed);
					}
				break;
			case 196 :
				setCompressedItem(s.readBoolean());
				if (env.getCPYourVersion() >= 20040715)
					{
					setModifiedTime(s.readLong());
					if (getModifiedTime()!=0)
						setBArray(readBArray(s, compressedItem));
					else
						setBArray(null);
					}
				else
					setBArray(readBArray(s, compressedItem));
				break;
			case 400 :
				// Each entry is a time, then a compressed body when the time is nonzero. Passing
				// null leaves compressedItems unchanged. Peers older than 20041026 send nothing
				// here.
				if (env.getCPYourVersion() >= 20041026) {
					nCount = s.readInt();
					readItems = new ArrayList<CJDataInputStream>();
					readTimes = new ArrayList<Long>();
					for (i = 0; i < nCount; i++) {
						long itemTime = s.readLong();
						readTimes.add(Long.valueOf(itemTime));
						if (itemTime!=0)
							readItems.add(readBArray(s, true));
						else
							readItems.add(null);
					}
					setReadItems(readItems, readTimes, null);
				}
				break;
			case 401 :
				nCount = s.readInt();
				readItems = new ArrayList<CJDataInputStream>();
				readTimes = new ArrayList<Long>();
				readCompressed = new ArrayList<Boolean>();
				// Same entry framing as 187, but with no version checks and no partial recovery.
				// Java evaluates arguments left to right, so readBArray2 receives a string and
				// then an int read just before the body; swapping them would change the wire
				// order.
				for (i = 0; i < nCount; i++) {
					boolean compressedItem = s.readBoolean(); // compressedItem
					readCompressed.add(Boolean.valueOf(compressedItem));
					long itemTime = s.readLong();
					readTimes.add(Long.valueOf(itemTime));
					boolean checkItem = s.readBoolean(); // check items
					if (itemTime!=0) {
						if (checkItem)
							readItems.add(readBArray2(s, compressedItem, s.readString(), s.readInt(), itemTime));
						else
							readItems.add(null);
					}
					else
						readItems.add(null);
					}
				setReadItems(readItems, readTimes, readCompressed);
				break;
			case 402 :
				// Like type 400 but unconditional, reading each nonzero-time body through
				// readBArray2 as compressed.
				nCount = s.readInt();
				readItems = new ArrayList<CJDataInputStream>();
				readTimes = new ArrayList<Long>();
				for (i = 0; i < nCount; i++) {
					long itemTime = s.readLong();
					readTimes.add(Long.valueOf(itemTime));
					if (itemTime!=0)
						readItems.add(readBArray2(s, true, s.readString(), s.readInt(), itemTime));
					else
						readItems.add(null);
				}
				setReadItems(readItems, readTimes, null);
				break;
			case 403 :
				// Types 403, 404 and 405 are single-item forms of the readBArray2 layouts: 403
				// reads its compressed flag from the stream, 404 reads uncompressed and 405
				// compressed. A zero time leaves bArray null.
				setCompressedItem(s.readBoolean());
				setModifiedTime(s.readLong());
				if (getModifiedTime()!=0) {
					setBArray(readBArray2(s, compressedItem, s.readString(), s.readInt(), modifiedTime));
				}
				else
					setBArray(null);
				break;
			case 404 :
				setModifiedTime(s.readLong());
				if (getModifiedTime()!=0) {
					setBArray(readBArray2(s, false, s.readString(), s.readInt(), modifiedTime));
				}
				else
					setBArray(null);
				break;
			case 405 :
				setModifiedTime(s.readLong());
				if (getModifiedTime()!=0) {
					setBArray(readBArray2(s, true, s.readString(), s.readInt(), modifiedTime));
				}
				else
					setBArray(null);
				break;
			// Unknown types consume nothing past the type integer.
			default :
				break;
		}
	}

	@Override
	public void write(CJDataOutputStream s) throws IOException {
		// Mirrors read: base header, then type, then that type's payload in the same field order.
		super.write(s);
		s.writeInt(getType());
		int i = 0;

		switch (type) {
		case 120 :
		case 186 :
			s.writeInt(getItemId());
			break;
		case 122 :
		case 147 :
			// Shared by types 122 and 147. The time is written only for peers at 20040715 or
			// later, the same threshold read checks.
			if (env.getCPYourVersion() >= 20040715)
				s.writeLong(modifiedTime);
			writeBArray(s, bArray);
			break;
		case 141 :
			s.writeInt(getItemId());
			break;
		case 142 :
			// Uses the same 20040909 threshold at which read expects a leading time.
			if (env.getCPYourVersion() >= 20040909)
				s.writeLong(modifiedTime);
			writeBArray(s, bArray);
			break;
		case 146 :
			s.writeString(getItemPath());
			break;
		case 174 :
			s.writeBoolean(getHasItem());
			break;
		case 178 :
			// odiList must be set before writing type 178; each entry serializes itself.
			int nCount = odiList.length();
			s.writeInt(nCount);
			for (int i2 = 0; i2 < nCount; i2++) {
				((ItemRecord) odiList.get(i2)).write(s);
			}
			break;
		// Each item's own time is written, falling back to the shared modifiedTime when no
		// per-item times are set. A body is written only when its time is nonzero, as the
		// reader expects.
		case 187 :
			if (env.getCPYourVersion() >= 20041025) {
				nCount = bArrays.getCount();
				s.writeInt(nCount);
				for (i = 0; i < nCount; i++) {
					s.writeBoolean(compressedItems.get(i)); 		// compressedItem
					long itemTime = (modifiedTimes != null) ? modifiedTimes.get(i) : modifiedTime;
					// For peers older than 20040715 no time is sent, and the body check uses the
					// shared modifiedTime, matching read's fallback.
					if (env.getCPYourVersion() >= 20040715)
						s.writeLong(itemTime);
					else
						itemTime = modifiedTime;
					// check empty item
					boolean checkItem = false;
					// A null slot sends a false presence flag, so the reader stores null at that
					// index.
					if (bArrays.get(i)!=null)
						checkItem = true;
					s.writeBoolean(checkItem); // check items
					if (checkItem && itemTime != 0)
						writeBArray(s, (CJDataInputStream)bArrays.get(i));
					}
				}
			break;
		case 196 :
			// The compressed flag goes first, the same order read expects for type 196.
			s.writeBoolean(getCompressedItem());
			if (env.getCPYourVersion() >= 20040715)
				s.writeLong(modifiedTime);
			writeBArray(s, bArray);
		 	break;
		default :
			break;
		}
	}

	public void _printOut(){
		;
		}

	// stream을 파일로 write하는 메소드
	public void writeZIPFile(byte[] zipBytes, int size, String fName) {
		// Writes the first size bytes of zipBytes to the named file. A failure to open or write is
		// rethrown as AppError, and the stream is closed in finally with close errors ignored.
		OutputStream os = null;
		try {
			os = new SafeFileOutputStream(fName);
		}
		catch (Exception e) {
			throw new AppError(e, "Couldn't open source _file: " + e.getMessage());
		}
		try {
			os.write(zipBytes, 0, size);
		}
		catch (Exception e) {
			throw new AppError(e, "Couldn't write _file: " + e.getMessage());
		}
		finally {
			if (os != null) try { os.close(); }
							catch (Exception e) { }
			}
		}
	}
