/*
 * Reads and writes a repository request message for the CP message layer. Both read and write
 * first run the base class's part, then an int type code decides which fields follow and in what
 * order. The fields hold either one item (name, type, category, id, cid, user id, modified time, a
 * byte payload) or parallel lists for batch types. Many layouts depend on env.getCPYourVersion()
 * thresholds, and reader and writer must make the same choices for the stream to stay aligned.
 * Some types are only written here (183 and 400 to 405), and write types 401 to 405 add the size
 * and time of local cache files read from disk.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import collections.OZByteArray;
import collections.LongArray;
import oz.cframework.cp.message.OZCPRequestAbstract;
import collections.ObjectArray;
import collections.IntArrayList;
import collections.BooleanArrayList;

public class OZRepositoryRequestItem extends OZCPRequestAbstract {
	protected String	itemName;
	protected String	itemPath;
	protected int		itemType;
	protected int		cid;
	protected int		itemId;
	protected String	categoryName;
	protected String	itemDescription;
	protected boolean	compressedItem;

	/**
	 * The list fields below are parallel per-item columns, meant to be indexed together for the
	 * batch types 187, 400, 401 and 402.
	 */
	protected ObjectArray	itemNames;
	protected IntArrayList	itemTypes;
	protected IntArrayList	itemIds;
	protected ObjectArray	categoryNames;
	protected ObjectArray	groupNames;
	protected long			modifiedTime;
	protected BooleanArrayList	compressedItems;
	protected LongArray			modifiedTimes ;
	/**
	 * Payload bytes for types 120, 162, 186 and 19061906: read fills it with an in-memory copy,
	 * and write drains it.
	 */
	protected CJDataInputStream bArray;
	protected String			m_strLoaclCacheKey;
	protected ObjectArray		m_strLoaclCacheKeys;
	public int userId;
	public int item_size;
	/**
	 * First list index sent by a type 187 write; the count on the wire is list length minus this
	 * value.
	 */
	public int nStartIndex_GET_DIRECT_ITEMS;
	/**
	 * modifiedTime starts at 0, so a type that writes it without a set call sends 0. The start
	 * index starts at 0, so a type 187 write sends whole lists.
	 */
	public OZRepositoryRequestItem() {
		super();
		setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItem");
		modifiedTime	= 0L;
		nStartIndex_GET_DIRECT_ITEMS = 0;
	}

	public void	setLoaclCacheKey(String	strLoaclCacheKey)	{
		this.m_strLoaclCacheKey = strLoaclCacheKey;
	}

	public String	getLoaclCacheKey()	{
		return m_strLoaclCacheKey;
	}
	public ObjectArray getLoaclCacheKeys()	{ return m_strLoaclCacheKeys; }
	public void setLoaclCacheKeys(ObjectArray strLoaclCacheKeys) { this.m_strLoaclCacheKeys = strLoaclCacheKeys; }

	public String getItemName() { return itemName; }
	public void setItemName(String itemName) { this.itemName = itemName; }
	public CJDataInputStream getBArray() { return bArray; }
	public void setBArray(CJDataInputStream bArray) { this.bArray = bArray; }
	/**
	 * Reads an int byte count, then exactly that many bytes, into a fresh stream over an in-memory
	 * array. For example, 20000 gives an 8192-byte buffer filled 8192, 8192, then 3616 bytes. A
	 * count of 0 gives a zero-length buffer, skips the loop and returns an empty stream.
	 */
	public CJDataInputStream readBArray(CJDataInputStream _dis) throws IOException
	{
		int		nTotal = readCount(_dis);

		OZByteArray	byteArray = new OZByteArray();
		byte	_buffer[] = new byte[Math.min(nTotal, 8192)];
		int		nRemain = nTotal;

		while(nRemain > 0) {
			int	nRead = _dis.read(_buffer, 0, Math.min(nRemain, _buffer.length));
			// read() returns -1 at end of stream, so a block shorter than its declared count fails
			// here instead of looping forever.
			if(nRead < 0) {
				throw new EOFException();
			}
			byteArray.writeBytes(_buffer, 0, nRead);
			nRemain -= nRead;
		}

		CJDataInputStream _dis2 = new CJDataInputStream(new ByteArrayInputStream(byteArray.array(), 0, byteArray.size()));

		return	_dis2;
	}
	/**
	 * Shared guard for every length prefix read here: a negative count fails before any array is
	 * allocated with it.
	 */
	private int readCount(CJDataInputStream _dis) throws IOException
	{
		int		nCount = _dis.readInt();
		if(nCount < 0) {
			throw new IOException("invalid length: " + nCount);
		}
		return	nCount;
	}
	/**
	 * Writes a raw length-prefixed copy of bArray, the same shape readBArray reads. The prefix
	 * comes from available() before copying, so it matches the bytes sent only if the stream
	 * reports all its remaining bytes there. Copying leaves bArray at its end.
	 */
	public void writeBArray(CJDataOutputStream _dos) throws IOException
	{
		int		nTotal = 0;

		_dos.writeInt(bArray.available());

		byte	_buffer[] = new byte[1024];

		while((nTotal = bArray.read(_buffer)) > 0) {
			_dos.write(_buffer, 0, nTotal);
		}
	}
	/**
	 * Collects every remaining byte of bArray, runs them through ByteDecompressor.decompress, and
	 * writes the result's length, then its bytes. The bytes are buffered first because the length
	 * prefix is known only after decompression.
	 */
	public void writeBArray2(CJDataOutputStream _dos) throws IOException
	{
		int		nTotal = 0;
		OZByteArray overflowByteArray = new OZByteArray();

		byte	_buffer[] = new byte[1024];

		while((nTotal = bArray.read(_buffer)) > 0) 	overflowByteArray.writeBytes(_buffer, 0, nTotal);

		byte _buffer2[] = common.io.compress.ByteDecompressor.decompress(overflowByteArray.array(), 0, overflowByteArray.size());	
		_dos.writeInt(_buffer2.length);
		_dos.write(_buffer2, 0, _buffer2.length);
	}

	public int getCid() { return cid; }
	public void setCid(int cid) { this.cid = cid; }
	public int getItemType() { return itemType; }
	public void setItemType(int itemType) { this.itemType = itemType; }
	public int getItemId() { return itemId; }
	public void setItemId(int itemId) { this.itemId = itemId; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public void	setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }
	public String getItemDescription() { return itemDescription; }
	public ObjectArray getItemNames() { return itemNames; }
	public void setItemNames(ObjectArray itemNames) { this.itemNames = itemNames; }
	public ObjectArray getCategoryNames() { return categoryNames; }
	public void setCategoryNames(ObjectArray categoryNames) { this.categoryNames = categoryNames; }
	public IntArrayList getItemTypes() { return itemTypes; }
	public void setItemTypes(IntArrayList itemTypes) { this.itemTypes = itemTypes; }
	public IntArrayList getItemIds() { return itemIds; }
	public void	setItemIds(IntArrayList ItemIds) { this.itemIds = ItemIds; }
	public long getModifiedTime() { return modifiedTime; }
	public void setModifiedTime(long modifiedTime) { this.modifiedTime = modifiedTime; }
	public LongArray	getModifiedTimes() { return modifiedTimes; }
	public void setModifiedTimes(LongArray modifiedTimes) { this.modifiedTimes = modifiedTimes; }
	public boolean	getCompressedItem() { return compressedItem; }
	public void setCompressedItem(boolean compressedItem) { this.compressedItem = compressedItem; }
	public BooleanArrayList getCompressedItems() { return compressedItems; }
	public void setCompressedItems(BooleanArrayList compressedItems) { this.compressedItems = compressedItems; }

	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }

	public void setItemSize(int item_size){ this.item_size = item_size; }
	public int getItemSize(){ return this.item_size; }

	/**
	 * After the base fields, reads the type code through setType, then switches on this.type to
	 * read that type's fields. Unknown codes read nothing more.
	 */
	public void read(CJDataInputStream _dis) throws IOException {
		super.read(_dis);

		int		_intValue = 0;

		setType(_dis.readInt());

		switch(this.type) {
		case 120:
			setItemName(_dis.readString());
			setItemType(_dis.readInt());
			setItemDescription(_dis.readString());
			setCid(_dis.readInt());
			setBArray(readBArray(_dis));
			break;
		case 121:
			setItemId(_dis.readInt());
			break;
		case 122:
			setItemId(_dis.readInt());
			// The modified time is present only when the peer version is at least 20040715;
			// otherwise the field keeps its current value.
			if(env.getCPYourVersion() >= 20040715) {
				setModifiedTime(_dis.readLong());
			}
			break;
		case 141:
			setItemName(_dis.readString());
			setItemType(_dis.readInt());
			setCid(_dis.readInt());
			break;
		case 142:
			{
				setItemName(_dis.readString());
				setItemType(_dis.readInt());
				setCategoryName(_dis.readString());
				if(env.getCPYourVersion() >= 20040909) {
					setModifiedTime(_dis.readLong());
				}
			}
			break;
		case 145:
			setItemId(_dis.readInt());
			setItemName(_dis.readString());
			break;
		case 146:
			setItemId(_dis.readInt());
			break;
		case 147:
			setItemName(_dis.readString());
			setItemType(_dis.readInt());
			setCategoryName(_dis.readString());
			if(env.getCPYourVersion() >= 20040715) {
				setModifiedTime(_dis.readLong());
			}
			break;
		case 174:
			setItemName(_dis.readString());
			setItemType(_dis.readInt());
			setCategoryName(_dis.readString());
			break;
		case 162:
			setItemId(_dis.readInt());
			setBArray(readBArray(_dis));
			break;
		case 178:
			setItemName(_dis.readString());
			setCategoryName(_dis.readString());
			break;
		case 186:
			setItemName(_dis.readString());
			setItemType(_dis.readInt());
			setItemDescription(_dis.readString());
			setCategoryName(_dis.readString());
			setBArray(readBArray(_dis));
			break;
		case 187:
			if(env.getCPYourVersion() >= 20041025) {
				int		nTotal,
						i;

				nTotal = readCount(_dis);
				itemNames = new ObjectArray(String.class, nTotal);
				for(i=0; i<nTotal; i++) {
					itemNames.set(i, _dis.readString());
				}

				nTotal = readCount(_dis);
				itemTypes = new IntArrayList(nTotal);
				for(i=0; i<nTotal; i++) {
					itemTypes.set(i, _dis.readInt());
				}

				nTotal = readCount(_dis);
				categoryNames = new ObjectArray(String.class, nTotal);
				for(i=0; i<nTotal; i++) {
					categoryNames.set(i, _dis.readString());
				}

				nTotal = readCount(_dis);
				compressedItems = new BooleanArrayList(nTotal);
				for(i=0; i<nTotal; i++) {
					compressedItems.set(i, _dis.readBoolean());
				}

				// The time count is always read, but the longs follow only from version 20040715;
				// older peers get a list of zeros of the same length, so the columns stay
				// parallel.
				nTotal = readCount(_dis);
				modifiedTimes = new LongArray(nTotal);
				if(env.getCPYourVersion() >= 20040715) {
					for(i=0; i<nTotal; i++) {
						modifiedTimes.set(i, _dis.readLong());
					}
				}
				else {
					for(i=0; i<nTotal; i++) {
						modifiedTimes.set(i, 0L);
					}
				}
			}
			break;
		case 196:
			setItemName(_dis.readString());
			setItemType(_dis.readInt());
			setCategoryName(_dis.readString());
			setCompressedItem(_dis.readBoolean());
			if(env.getCPYourVersion() >= 20040715) {
				setModifiedTime(_dis.readLong());
			}
			break;
		case 300:
			{
				int		nTotal	= readCount(_dis),
						i;

				itemIds = new IntArrayList(nTotal);
				for(i=0; i<nTotal; i++) {
					itemIds.set(i, _dis.readInt());
				}
			}
			break;
		case 301:
			 setCid(_dis.readInt());
			 setItemId(_dis.readInt());
			 break;
		// Types 309 and 310 share one layout: item id, then user id.
		case 309:
		case 310:
			setItemId(_dis.readInt());
			setUserId(_dis.readInt());
			break;
		// Category name followed by a length-prefixed byte block, read with readBArray.
		case 19061906:

			setCategoryName(_dis.readString());
			setBArray(readBArray(_dis));
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors read: the base fields, the type code, then the fields for getType(). Unknown codes
	 * write nothing more. Fields needed by the chosen type must already be set, because list
	 * fields and cache keys are dereferenced directly.
	 */
	public void write(CJDataOutputStream _dos) throws IOException {
		super.write(_dos);

		int		_i = 0, _intValue = 0;

		_dos.writeInt(getType());

		switch(this.type) {
		case 120:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getItemDescription());
			_dos.writeInt(getCid());
			
			// From version 20060526 the payload goes through writeBArray2 (decompressed,
			// re-prefixed). Below that it is copied raw by writeBArray. Types 162 and 186 make the
			// same choice.
			if(env.getCPYourVersion() >= 20060526) {
				writeBArray2(_dos);
			}
			else {
				writeBArray(_dos);
			}

			break;
		case 121:
			_dos.writeInt(getItemId());
			break;
		case 122:
			_dos.writeInt(getItemId());
			// This layout also carries cid between the item id and the optional modified time.
			_dos.writeInt(getCid());
			if(env.getCPYourVersion() >= 20040715) {
				_dos.writeLong(getModifiedTime());
			}
			break;
		case 141:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeInt(getCid());
			break;
		case 142:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			if(env.getCPYourVersion() >= 20040909) {
				_dos.writeLong(getModifiedTime());
			}
			break;
		case 145:
			_dos.writeInt(getItemId());
			_dos.writeString(getItemName());
			break;
		case 146:
			_dos.writeInt(getItemId());
			break;
		case 147:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			if(env.getCPYourVersion() >= 20040715) {
				_dos.writeLong(getModifiedTime());
			}
			break;
		case 174:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			break;
		case 162:
			_dos.writeInt(getItemId());
			
			if(env.getCPYourVersion() >= 20060526) {
				writeBArray2(_dos);
			}
			else {
				writeBArray(_dos);
			}
			
			break;
		case 178:
			_dos.writeString(getItemName());
			_dos.writeString(getCategoryName());
			break;
		case 183:
			_dos.writeInt(getItemId());
			_dos.writeString(getItemDescription());
			break;
		case 186:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getItemDescription());
			_dos.writeString(getCategoryName());
			
			if(env.getCPYourVersion() >= 20060526) {
				writeBArray2(_dos);
			}
			else {
				writeBArray(_dos);
			}
			
			break;
		case 187:
			if(env.getCPYourVersion() >= 20041025) {
				int		nTotal,
						i;

				// only the entries from nStartIndex_GET_DIRECT_ITEMS onward are sent
				nTotal = itemNames.length();
				// Example: itemNames has 10 entries and the start index is 4, so 6 is written,
				// then entries 4 to 9. Each following column is trimmed by the same offset.
				_dos.writeInt(nTotal - nStartIndex_GET_DIRECT_ITEMS);
				for(i=nStartIndex_GET_DIRECT_ITEMS; i<nTotal; i++) {
					_dos.writeString((String)itemNames.getAt(i));
				}

				nTotal = itemTypes.length();
				_dos.writeInt(nTotal - nStartIndex_GET_DIRECT_ITEMS);
				for(i=nStartIndex_GET_DIRECT_ITEMS; i<nTotal; i++) {
					_dos.writeInt(itemTypes.get(i));
				}

				nTotal = categoryNames.length();
				_dos.writeInt(nTotal - nStartIndex_GET_DIRECT_ITEMS);
				for(i=nStartIndex_GET_DIRECT_ITEMS; i<nTotal; i++) {
					_dos.writeString((String)categoryNames.getAt(i));
				}

				nTotal = compressedItems.length();
				_dos.writeInt(nTotal - nStartIndex_GET_DIRECT_ITEMS);
				for(i=nStartIndex_GET_DIRECT_ITEMS; i<nTotal; i++) {
					_dos.writeBoolean(compressedItems.get(i));
				}

				nTotal = modifiedTimes.size();
				// If the time list is shorter than the start index, the count is taken from
				// compressedItems instead, and zeros stand in for the times. For example, with no
				// times, start 3 and 5 flags, it writes 2, then two zero longs when the version
				// allows longs.
				if (nTotal < nStartIndex_GET_DIRECT_ITEMS)	{
					nTotal = compressedItems.length();
					_dos.writeInt(nTotal - nStartIndex_GET_DIRECT_ITEMS);
					// The count is written whatever the version, but the longs are written only
					// from 20040715; the type 187 read makes the same split.
					if(env.getCPYourVersion() >= 20040715) {
						for(i=nStartIndex_GET_DIRECT_ITEMS; i<nTotal; i++) {
							_dos.writeLong(0L);
						}
					}
				}
				else {
					_dos.writeInt(nTotal - nStartIndex_GET_DIRECT_ITEMS);
					if(env.getCPYourVersion() >= 20040715) {
						for(i=nStartIndex_GET_DIRECT_ITEMS; i<nTotal; i++) {
							_dos.writeLong(modifiedTimes.get(i));
						}
					}
				}
			}
			break;
		case 196:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			_dos.writeBoolean(getCompressedItem());
			if(env.getCPYourVersion() >= 20040715) {
				_dos.writeLong(getModifiedTime());
			}
			break;
		case 300:
			{
				int		nTotal	= itemIds.length(),
						i;

				_dos.writeInt(nTotal);
				for(i=0; i<nTotal; i++) {
					_dos.writeInt(itemIds.get(i));
				}
				// After the id list, type 300 appends the user id and the cid.
				_dos.writeInt(getUserId());
				_dos.writeInt(getCid());
			}
			break;
		case 301:
			_dos.writeInt(getCid());
			_dos.writeInt(getItemId());
			break;
		case 309:
		case 310:
			_dos.writeInt(getItemId());
			_dos.writeInt(getUserId());
			break;
		case 400:
			// Four count-prefixed columns with no compressed flags and no start offset. Below
			// version 20041026 nothing follows the type code.
			if(env.getCPYourVersion() >= 20041026) {
				int		nTotal,
						i;

				nTotal = itemNames.length();
				_dos.writeInt(nTotal);
				for(i=0; i<nTotal; i++) {
					_dos.writeString((String)itemNames.getAt(i));
				}

				nTotal = itemTypes.length();
				_dos.writeInt(nTotal);
				for(i=0; i<nTotal; i++) {
					_dos.writeInt(itemTypes.get(i));
				}

				nTotal = categoryNames.length();
				_dos.writeInt(nTotal);
				for(i=0; i<nTotal; i++) {
					_dos.writeString((String)categoryNames.getAt(i));
				}

				nTotal = modifiedTimes.size();
				_dos.writeInt(nTotal);
				for(i=0; i<nTotal; i++) {
					_dos.writeLong(modifiedTimes.get(i));
				}
			}
			break;
		// Same columns as 400 plus the compressed flags, written without any version check,
		// followed by the local cache data.
		case 401:
			{
				int		nTotal	= itemNames.length();


				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeString((String)itemNames.getAt(i));
				}

				nTotal	= itemTypes.length();

				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeInt(itemTypes.get(i));
				}

				nTotal	= categoryNames.length();


				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeString((String)categoryNames.getAt(i));
				}

				nTotal	= compressedItems.length();

				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeBoolean(compressedItems.get(i));
				}

				nTotal = modifiedTimes.size();

				// modifiedTimes.size() decides both the count and the loop, so every index up to
				// that count must be valid in the list.
				if (nTotal < 0)	{
					nTotal	= compressedItems.length();
				}

				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeLong(modifiedTimes.get(i));
				}

				
				// The cache keys are sent twice in parallel: first as strings, then in a second
				// count-prefixed run that holds each key's file length and time from
				// WriteLoaclCacheLength.
				nTotal = m_strLoaclCacheKeys.length();
				_dos.writeInt(nTotal);
				for(int i = 0; i<nTotal; i++) {
					_dos.writeString((String)m_strLoaclCacheKeys.get(i));
					
				}

				nTotal = m_strLoaclCacheKeys.length();
				_dos.writeInt(nTotal);
				for(int i = 0; i<nTotal; i++) {
					WriteLoaclCacheLength((String)m_strLoaclCacheKeys.get(i), _dos);
				}
			}
			break;

		// Like 401 but without the compressed flags column.
		case 402:
			{
				int	nTotal	= itemNames.length();


				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeString((String)itemNames.getAt(i));
				}

				nTotal = itemTypes.length();

				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeInt(itemTypes.get(i));
				}

				nTotal	= categoryNames.length();
				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeString((String)categoryNames.getAt(i));
				}

				nTotal	= modifiedTimes.size();

				_dos.writeInt(nTotal);
				for(int i=0; i<nTotal; i++) {
					_dos.writeLong(modifiedTimes.get(i));
				}

				nTotal = m_strLoaclCacheKeys.length();
				_dos.writeInt(nTotal);
				for(int i = 0; i<nTotal; i++) {
					_dos.writeString((String)m_strLoaclCacheKeys.get(i));
				}

				nTotal = m_strLoaclCacheKeys.length();
				_dos.writeInt(nTotal);
				for(int i = 0; i<nTotal; i++) {
					WriteLoaclCacheLength((String)m_strLoaclCacheKeys.get(i), _dos);
				}
			}
			break;

		// Single-item form with the compressed flag. Types 404 and 405 write the same layout
		// without the flag. Each ends with the cache key and that file's length and time.
		case 403:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			_dos.writeBoolean(getCompressedItem());
			_dos.writeLong(getModifiedTime());
			_dos.writeString(m_strLoaclCacheKey);
			WriteLoaclCacheLength(m_strLoaclCacheKey, _dos);
			break;

		case 404:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			_dos.writeLong(getModifiedTime());
			_dos.writeString(m_strLoaclCacheKey);
			WriteLoaclCacheLength(m_strLoaclCacheKey, _dos);
			break;

		case 405:
			_dos.writeString(getItemName());
			_dos.writeInt(getItemType());
			_dos.writeString(getCategoryName());
			_dos.writeLong(getModifiedTime());
			_dos.writeString(m_strLoaclCacheKey);
			WriteLoaclCacheLength(m_strLoaclCacheKey, _dos);
			break;

		// Always a plain raw copy through writeBArray, with no version switch, matching the read
		// side's length-prefixed block.
		case 19061906:
			_dos.writeString(getCategoryName());
			writeBArray(_dos);
			break;

		default:
			break;
		}
	}

	public void	_printOut() {
	}

	/**
	 * Writes an int length and a long time for the named local file. An empty name, or a file that
	 * does not open, gives 0 and 0, so the reader always gets the same two fields. The name must
	 * be non-null, because length() is called on it first.
	 */
	private void	WriteLoaclCacheLength(String strLocalCacheName, CJDataOutputStream _dos) throws IOException {

		if (strLocalCacheName.length() ==0)	{
			_dos.writeInt(0);
			_dos.writeLong(0);
			return;
		}

		//Get	File	Infomation
		common.io.file.ManagedFile hFileInfomation = new common.io.file.ManagedFile();
		try {
			if (hFileInfomation.open(strLocalCacheName, "r")) {
				// getLastModified() is multiplied by 1000 before it is written; for example 1500
				// becomes 1500000.
				long file_update_time = hFileInfomation.getLastModified() *1000L;
				_dos.writeInt(hFileInfomation.getLength());
				_dos.writeLong(file_update_time);
			}
			else {
				_dos.writeInt(0);
				_dos.writeLong(0);
			}
		}
		finally {
			// The handle is closed in finally, so it is released even when open or a write throws.
			hFileInfomation.close();
		}

	}
};
