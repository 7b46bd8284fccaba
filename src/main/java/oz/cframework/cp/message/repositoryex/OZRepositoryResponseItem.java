package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;

import collections.BooleanArrayList;
import collections.DocumentException;
import collections.IntArrayList;
import collections.LongArray;
import collections.ObjectArray;
import oz.cframework.cp.message.repository.OZItemInfo;

/**
 * Decodes item replies whose type code selects one of several layouts. Most layouts fill parallel
 * per-item lists that share one index: IDs, success flags or data streams, plus an error code and
 * an error message. The lists are presized to the announced count so that put and set can write by
 * index. Case 256 tolerates a failure after some items and records how many leading items were
 * read completely.
 */
public class OZRepositoryResponseItem extends OZRepositoryResponseExImpl
{
	private String m_itemID="-1";
	private boolean m_bIsSuccessable=false;
	private BooleanArrayList m_pIsSuccessables=null;
	private boolean m_bIsExists=false;
	private CJDataInputStream m_pItemStream=null;
	private ObjectArray m_pItemStreams=null;
	private ObjectArray m_pItemIDs=null;
	private LongArray m_pModifiedTimes=null;
	private OZItemInfo m_pItemInfo=null;
	private BooleanArrayList m_pIsReplaces=null;
	private BooleanArrayList m_pIsCompress=null;
	private BooleanArrayList m_pIsObjStreams=null;
	private IntArrayList m_pErrorCodes=null;
	private ObjectArray m_pErrorMsgs=null;
	private boolean m_bIsPartialItem=false;
	private ObjectArray m_pLoaclCacheKeys=null;
	private IntArrayList m_pLoaclCacheLengths=null;
	public String getItemID() {return m_itemID;}
	public boolean isSuccessable() {return m_bIsSuccessable;}
	public BooleanArrayList isSuccessables() {return m_pIsSuccessables;}
	public boolean isExists() {return m_bIsExists;}
	public CJDataInputStream getItemStream() {return m_pItemStream;}
	public ObjectArray getItemStreams() {return m_pItemStreams;}
	public ObjectArray getItemIDs() {return m_pItemIDs;}
	public LongArray getModifiedTimes() {return m_pModifiedTimes;}
	public OZItemInfo getItemInfoImpl() {return m_pItemInfo;}
	public BooleanArrayList getIsReplaces() {return m_pIsReplaces;}
	public BooleanArrayList getCompress() {return m_pIsCompress;}
	public IntArrayList getErrorCode() {return m_pErrorCodes;}
	public ObjectArray getErrorMsg() {return m_pErrorMsgs;}
	public boolean getIsPartialItem() {return m_bIsPartialItem;}
	public ObjectArray getLoaclCacheKeys() {return m_pLoaclCacheKeys;}
	public IntArrayList getLoaclCacheLengths() {return m_pLoaclCacheLengths;}
	/**
	 * Starts at 0, and in case 256 it is set to index+1 after each item has been read completely,
	 * so it counts the usable leading items.
	 */
	public int nOKCount_GET_DIRECT_ITEMS = 0;
	public OZRepositoryResponseItem()
	{
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryResponseItem");
	}
	@Override
	public void read(CJDataInputStream pCJDataInputStream) throws java.io.IOException
	{
		super.read(pCJDataInputStream);
		this.setCPType(pCJDataInputStream.readInt());
		switch (this.getCPType())
		{
		case 1:
			{
				// Each record is the triple ID, error code, message, stored at the same index in
				// three lists.
				int itemCount=pCJDataInputStream.readInt();
				m_pItemIDs=new ObjectArray(String.class); m_pItemIDs.grow(itemCount);
				m_pErrorCodes=new IntArrayList(); m_pErrorCodes.setSize(itemCount);
				m_pErrorMsgs=new ObjectArray(String.class); m_pErrorMsgs.grow(itemCount);
				for(int i = 0; i < itemCount; i ++)
				{   
					m_pItemIDs.put(i,(pCJDataInputStream.readString()));
					m_pErrorCodes.put(i,(pCJDataInputStream.readInt()));
					m_pErrorMsgs.put(i,(pCJDataInputStream.readString()));
				}
				break;
			}
		case 2:
			m_itemID=pCJDataInputStream.readString();
			break;
		case 4:
		case 8:
			{
				// Codes 4 and 8 share the triple success flag, error code, message.
				int itemCount1=pCJDataInputStream.readInt();
				m_pIsSuccessables=new BooleanArrayList(); m_pIsSuccessables.setSize(itemCount1);
				m_pErrorCodes=new IntArrayList(); m_pErrorCodes.setSize(itemCount1);
				m_pErrorMsgs=new ObjectArray(String.class); m_pErrorMsgs.grow(itemCount1);
				for(int j = 0; j < itemCount1; j ++)
				{
					m_pIsSuccessables.put(j,(pCJDataInputStream.readBoolean()));
					m_pErrorCodes.put(j,(pCJDataInputStream.readInt()));
					m_pErrorMsgs.put(j,(pCJDataInputStream.readString()));
				}
				break;
			}
		case 16:
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		case 32: m_bIsExists=pCJDataInputStream.readBoolean(); break;
		case 64:
			m_pItemInfo=new OZItemInfo();
			m_pItemInfo.readEx(pCJDataInputStream);
			break;
		case 128:
			{
				// Each record holds a compress flag, an object-stream flag, the data, an error
				// code and a message.
				int nCount=pCJDataInputStream.readInt();
				m_pIsCompress=new BooleanArrayList(); m_pIsCompress.setSize(nCount);
				m_pIsObjStreams=new BooleanArrayList(); m_pIsObjStreams.setSize(nCount);
				m_pItemStreams=new ObjectArray(CJDataInputStream.class,nCount);
				m_pErrorCodes=new IntArrayList(); m_pErrorCodes.setSize(nCount);
				m_pErrorMsgs=new ObjectArray(String.class); m_pErrorMsgs.grow(nCount);
				for(int i = 0; i < nCount; i ++)
				{
					m_pIsCompress.put(i,(pCJDataInputStream.readBoolean()));
					m_pIsObjStreams.put(i,(pCJDataInputStream.readBoolean()));
					// Decompression is requested only when the data is compressed and is not an
					// object stream. For example, compress=true with obj=true reads with false.
					if (m_pIsCompress.getAt(i) && !m_pIsObjStreams.getAt(i)) //compressed
						 m_pItemStreams.set(i, super.readBArray(pCJDataInputStream, true));
					else
						 m_pItemStreams.set(i,super.readBArray(pCJDataInputStream,false));
					m_pErrorCodes.put(i,(pCJDataInputStream.readInt()));
					m_pErrorMsgs.put(i,(pCJDataInputStream.readString()));
				}
				break;
			}
		case 256:
		{
			// The partial flag, read before the count, picks which of the two per-item layouts
			// follows.
			m_bIsPartialItem = pCJDataInputStream.readBoolean();
			int nCount = pCJDataInputStream.readInt();
			m_pItemStreams = new ObjectArray(CJDataInputStream.class, nCount);
			m_pErrorCodes = new IntArrayList(); m_pErrorCodes.setSize(nCount);
			m_pErrorMsgs = new ObjectArray(String.class); m_pErrorMsgs.grow(nCount);
			m_pModifiedTimes = new LongArray(); m_pModifiedTimes.setLength(nCount);
			if (!m_bIsPartialItem)
			{
				boolean bIsReaderOf0Extracted = false;
				for (int i = 0; i < nCount; i++)
				{
					try
					{
						// The flag is cleared before each item so a value from the previous item
						// cannot leak into this one.
						bIsReaderOf0Extracted = false;
						m_pModifiedTimes.setAt(i, pCJDataInputStream.readLong());
						bIsReaderOf0Extracted = pCJDataInputStream.readBoolean();
						// If the next flag or the extracted flag is true, the item goes through
						// the static readStream. Otherwise it goes through readBArray. Both calls
						// pass true.
						if (pCJDataInputStream.readBoolean() || bIsReaderOf0Extracted == true)
							m_pItemStreams.set(i, OZRepositoryResponseExImpl.readStream(pCJDataInputStream, true));
						else
							m_pItemStreams.set(i, super.readBArray(pCJDataInputStream, true));
						m_pErrorCodes.put(i, (pCJDataInputStream.readInt()));
						m_pErrorMsgs.put(i, (pCJDataInputStream.readString()));
						// Set only after the code and message are read, so a half-read item is
						// never counted.
						nOKCount_GET_DIRECT_ITEMS = i + 1;
					}
					catch(java.lang.Throwable ex2)
					{
						// a failure after at least one item was read keeps the items read so far
						if(nOKCount_GET_DIRECT_ITEMS == 0)
						    throw new DocumentException(ex2);
						// The loop stops at the first failure. For example, with nCount 5 and a
						// failure on index 2, the count stays 2 and indices 2 to 4 are left
						// unfilled. A failure on index 0 is instead rethrown as a
						// DocumentException wrapping the cause.
						break;
					}
				}
			}
			else
			{
				for (int j = 0; j < nCount; j++)
				{
					try
					{
						// The partial layout per item is modified time, transaction flag, an
						// unused flag, client ID and client length, and readBArray2 receives all
						// of these except the unused flag.
						long nModifiedTime = pCJDataInputStream.readLong();
						boolean bIsTransaction = pCJDataInputStream.readBoolean();
						pCJDataInputStream.readBoolean(); // compression flag, not used here
						String strClientID = pCJDataInputStream.readString();
						int nClientLength = pCJDataInputStream.readInt();
						m_pItemStreams.set(j, super.readBArray2(pCJDataInputStream, bIsTransaction, strClientID, nClientLength, nModifiedTime));

						m_pErrorCodes.put(j, (pCJDataInputStream.readInt()));
						m_pErrorMsgs.put(j, (pCJDataInputStream.readString()));
						nOKCount_GET_DIRECT_ITEMS = j + 1;
					}
					catch (java.lang.Throwable ex2)
					{
						// Same rule as the full layout: the first failure is fatal only when no
						// item has been read yet.
						if (nOKCount_GET_DIRECT_ITEMS == 0)
							throw new DocumentException(ex2);
						break;
					}
				}
			}
			break;
		}
		case 512:
			{
				// Each record is a compression flag, data read with that flag, an error code and a
				// message.
				int itemCount2=pCJDataInputStream.readInt();
				m_pItemStreams=new ObjectArray(CJDataInputStream.class,itemCount2);
				m_pErrorCodes=new IntArrayList(); m_pErrorCodes.setSize(itemCount2);
				m_pErrorMsgs=new ObjectArray(String.class); m_pErrorMsgs.grow(itemCount2);
				for(int k = 0; k < itemCount2; k ++)
				{
					if(pCJDataInputStream.readBoolean()) 
						m_pItemStreams.set(k,super.readBArray(pCJDataInputStream,true));
					else
						m_pItemStreams.set(k,super.readBArray(pCJDataInputStream,false));
					m_pErrorCodes.put(k,(pCJDataInputStream.readInt()));
					m_pErrorMsgs.put(k,(pCJDataInputStream.readString()));
				}
				break;
			}
		case 1024:
			{
				int itemCount5=pCJDataInputStream.readInt();
				m_pIsSuccessables=new BooleanArrayList(); m_pIsSuccessables.setSize(itemCount5);
				m_pErrorCodes=new IntArrayList(); m_pErrorCodes.setSize(itemCount5);
				m_pErrorMsgs=new ObjectArray(String.class); m_pErrorMsgs.grow(itemCount5);
				for(int j = 0; j < itemCount5; j ++)
				{
					m_pIsSuccessables.put(j,(pCJDataInputStream.readBoolean()));
					m_pErrorCodes.put(j,(pCJDataInputStream.readInt()));
					m_pErrorMsgs.put(j,(pCJDataInputStream.readString()));
				}
				break;
			}
		case 2048:
			{
				// Same per-item layout as case 512, except that each item starts with one extra
				// flag that is read and dropped.
				int nCount3=pCJDataInputStream.readInt();
				m_pItemStreams=new ObjectArray(CJDataInputStream.class,nCount3);
				m_pErrorCodes=new IntArrayList(); m_pErrorCodes.setSize(nCount3);
				m_pErrorMsgs=new ObjectArray(String.class); m_pErrorMsgs.grow(nCount3);
				for(int l = 0; l < nCount3; l ++)
				{
					pCJDataInputStream.readBoolean(); // skipped flag
					if(pCJDataInputStream.readBoolean()) 
						m_pItemStreams.set(l,super.readBArray(pCJDataInputStream,true));
					else
						m_pItemStreams.set(l,super.readBArray(pCJDataInputStream,false));
					m_pErrorCodes.put(l,(pCJDataInputStream.readInt()));
					m_pErrorMsgs.put(l,(pCJDataInputStream.readString()));
				}
				break;
			}
		case 4096:
			{
				// Only a count and that many success flags follow, and the error-code and message
				// lists are not touched.
				int itemCount6=pCJDataInputStream.readInt();
				m_pIsSuccessables=new BooleanArrayList(); m_pIsSuccessables.setSize(itemCount6);
				for(int n = 0; n < itemCount6; n ++)
				{
					m_pIsSuccessables.put(n,(pCJDataInputStream.readBoolean()));
				}
				break;
			}
		}
	}
}
