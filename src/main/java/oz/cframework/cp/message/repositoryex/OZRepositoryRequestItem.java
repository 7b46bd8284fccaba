/*
 * Serializes a repository item request. Callers set a request type and the per-item parallel
 * arrays that type uses. write() then emits the base header, the type code and a layout picked by
 * that type. Every array a type reads is indexed with the same positions as its count array: the
 * names for type 1, the IDs for all other types. Arrays a type never touches may stay null. An
 * unknown type writes nothing after the type code.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.file.ManagedFile;

import java.io.IOException;

import collections.BooleanArrayList;
import collections.LongArray;
import collections.ObjectArray;

public class OZRepositoryRequestItem extends OZRepositoryRequestExImpl
{
	/**
	 * This is read only by type 256, which skips the IDs before this index. For example, 10 IDs
	 * with a start of 4 write a count of 6 and then items 4 to 9. A start above the count writes a
	 * negative count and no entries.
	 */
	public int nStartIndex_GET_DIRECT_ITEMS;

	private String m_itemID;
	private String m_strItemName;
	private String m_strDescription;
	private String m_categoryID;
	private String m_strComment;

	/**
	 * These are parallel per-item arrays, all read with the same loop index. Each one stays null
	 * until its setter is called.
	 */
	private ObjectArray m_pItemIDs;
	private ObjectArray m_pItemNames;
	private ObjectArray m_pItemDescriptions;
	private ObjectArray m_pCategoryIDs;
	private ObjectArray m_pItemStreams;
	private BooleanArrayList m_pIsDestroys;
	private BooleanArrayList m_pKeepCheckOuts;
	private ObjectArray m_pLocalCheckOutFolders;
	private LongArray m_pLocalFileTimes;
	private BooleanArrayList m_pIsReplaces;
	private LongArray m_pModifiedTimes;
	private BooleanArrayList m_pIsCompress;
	private BooleanArrayList m_pIsObjStreams;

	
	/**
	 * When true, type 256 also sends each item's local cache key along with that file's size and
	 * time.
	 */
	private boolean m_bIsPartialItem;
	private ObjectArray m_pLoaclCacheKeys; //클라이언트의 로컬 캐쉬키
	
	/**
	 * This is written only by type 256, and only to peers at version 20140527 or later. The
	 * constructor never sets it, so it is null until setBaselineDatetime is called.
	 */
	private String m_strBaselineDatetime;
	
	public OZRepositoryRequestItem ()
	{
		super.setClassName( "oz.framework.cp.message.repositoryex.OZRepositoryRequestItem" );

		// Single-item IDs default to "-1" and text fields to empty strings, so types 2, 16, 32 and
		// 64 write defined values even when their setters were never called.
		m_itemID="-1";
		m_strItemName="";
		m_strDescription="";
		m_categoryID="-1";
		m_strComment="";

		m_pItemIDs = null;
		m_pItemNames = null;
		m_pItemDescriptions = null;
		m_pCategoryIDs = null;
		m_pItemStreams = null;
		m_pIsDestroys = null;
		m_pKeepCheckOuts = null;
		m_pLocalCheckOutFolders = null;
		m_pLocalFileTimes = null;
		m_pIsReplaces = null;
		m_pModifiedTimes = null;
		m_pIsCompress = null;
		m_pIsObjStreams = null;

		m_bIsPartialItem = false;
		m_pLoaclCacheKeys = null;
		
		nStartIndex_GET_DIRECT_ITEMS = 0;
	}

	public void setiID ( String str ) { m_itemID=str; }
	public void setiName ( String str ) { m_strItemName = str; }
	public void setiDesc ( String str ) { m_strDescription = str; }
	public void setcID ( String str ) { m_categoryID = str; }
	public void setiComment ( String str ) { m_strComment = str; }
	public void setiIDs ( ObjectArray pArray) { m_pItemIDs=pArray; }
	public void setiNames ( ObjectArray pArray) { m_pItemNames=pArray; }
	public void setiDescs ( ObjectArray pArray) { m_pItemDescriptions=pArray; }
	public void setcIDs ( ObjectArray pArray) { m_pCategoryIDs=pArray; }
	public void setItemStreams ( ObjectArray pArray) { m_pItemStreams=pArray; }
	public void setDestorys ( BooleanArrayList pArray) { m_pIsDestroys=pArray; }
	public void setKeepCheckOut ( BooleanArrayList pArray) { m_pKeepCheckOuts=pArray; }
	public void setLocalChekcOutFolders ( ObjectArray pArray) { m_pLocalCheckOutFolders=pArray; }
	public void setLocalFiletimes ( LongArray pArray) { m_pLocalFileTimes=pArray; }
	public void setReplaces ( BooleanArrayList pArray) { m_pIsReplaces=pArray; }
	public void setModifiedTimes ( LongArray pArray) { m_pModifiedTimes=pArray; }
	public void setCompress ( BooleanArrayList pArray) { m_pIsCompress=pArray; }
	public void setObjStreams ( BooleanArrayList pArray) { m_pIsObjStreams=pArray; }
	public void setIsPartialItem (boolean bIsPartialItem) { m_bIsPartialItem = bIsPartialItem; }
	public void setLoaclCacheKeys ( ObjectArray pArray) { m_pLoaclCacheKeys=pArray; }
	public void setBaselineDatetime ( String strBaselineDatetime) { m_strBaselineDatetime=strBaselineDatetime; }

	/**
	 * The base header comes first, then the type code, then the type-specific body. Each case
	 * writes its own fields in a fixed order.
	 */
	@Override
	public void write( CJDataOutputStream stream )
		throws IOException
	{
		super.write(stream);
		stream.writeInt( getCPType());
		switch (getCPType())
		{
			// Type 1 takes its count from the names. For each item it writes the name,
			// description, category ID, compress flag and stream. The shared comment follows at
			// the end.
			case 1:
			{
				int nCount = m_pItemNames.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++)
				{
					stream.writeString((String) m_pItemNames.getAt(i));
					stream.writeString((String) m_pItemDescriptions.getAt(i));
					stream.writeString((String) m_pCategoryIDs.getAt(i));
					boolean isCompress = (m_pIsCompress.getAt(i));
					stream.writeBoolean(isCompress);
					// The compress flag is written before the stream, so the compressed and raw
					// forms can be told apart.
					if(isCompress)
					{
						writeStreamWithZip(stream, (CJDataInputStream) m_pItemStreams.getAt(i) );
					}
					else
					{
						writeStream(stream, (CJDataInputStream) m_pItemStreams.getAt(i) );
					}
				}
				stream.writeString( m_strComment);
				break;
			}
			case 2:
				stream.writeString( m_itemID);
				stream.writeString( m_strItemName);
				stream.writeString( m_strComment);
				break;
			// Type 4 writes each ID with its destroy flag, then the comment.
			case 4:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++)
				{
					stream.writeString((String) m_pItemIDs.getAt(i));
					stream.writeBoolean(m_pIsDestroys.getAt(i));
				}
				stream.writeString( m_strComment);
				break;
			}
			// Type 8 writes only the IDs, then the comment.
			case 8:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++)
					stream.writeString((String) m_pItemIDs.getAt(i));
				stream.writeString( m_strComment);
				break;
			}
			// Type 16 writes the single item ID and description. Types 32 and 64 write only the
			// ID.
			case 16:
				stream.writeString( m_itemID);
				stream.writeString( m_strDescription);
				break;
			case 32:
				stream.writeString( m_itemID);
				break;
			case 64:
				stream.writeString(m_itemID);
				break;
			// Type 128 writes each ID followed by its compress and object-stream flags, with no
			// trailing comment.
			case 128:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++)
				{
					stream.writeString((String) m_pItemIDs.getAt(i));
					stream.writeBoolean( m_pIsCompress.getAt(i));
					stream.writeBoolean( m_pIsObjStreams.getAt(i));
				}
				break;
			}
			case 256:
			{
				stream.writeBoolean( m_bIsPartialItem);
				// Peers below version 20140527 get the layout without the baseline string.
				if (env.getCPYourVersion() >= 20140527)
					stream.writeString( m_strBaselineDatetime);
				int nCount = m_pItemIDs.length();
				// The count sent is the number of entries actually written by the loops below.
				stream.writeInt(nCount - nStartIndex_GET_DIRECT_ITEMS);
				if(m_bIsPartialItem == false )
				{
					for (int i = nStartIndex_GET_DIRECT_ITEMS; i < nCount; i++)
					{
						stream.writeString((String) m_pItemIDs.getAt(i));
						stream.writeLong( m_pModifiedTimes.getAt(i));
						stream.writeBoolean( m_pIsCompress.getAt(i));
						stream.writeBoolean( m_pIsObjStreams.getAt(i));
					}
				}
				else
				{
					for (int i = nStartIndex_GET_DIRECT_ITEMS; i < nCount; i++)
					{
						stream.writeString((String) m_pItemIDs.getAt(i));
						stream.writeLong( m_pModifiedTimes.getAt(i));
						stream.writeBoolean( m_pIsCompress.getAt(i));
						stream.writeBoolean( m_pIsObjStreams.getAt(i));
						// In this branch the cache-key array must have an entry at every index the
						// loop reaches, because every entry writes a cache key.
						String strLocalCacheKey = (String)m_pLoaclCacheKeys.getAt(i);
						stream.writeString( strLocalCacheKey);
						// size and time of the local cache file, zeros if it cannot be opened
						ManagedFile file = new ManagedFile();
						try {
							// An empty key short-circuits before open is called. Both branches
							// write an int and then a long, so each entry keeps the same shape.
							if(strLocalCacheKey.length() != 0 && file.open( strLocalCacheKey,"r"))
							{
								stream.writeInt(file.getLength());
								stream.writeLong(file.getLastModified()*1000);
							}
							else
							{
								stream.writeInt(0);
								stream.writeLong((long)0);
							}
						} finally {
							file.close();
						}
					}					
				}
				break;
			}
			// Type 512 writes each ID, its local checkout folder, its local file time and its
			// compress flag.
			case 512:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++) {
					stream.writeString( (String)m_pItemIDs.getAt(i));
					stream.writeString( (String)m_pLocalCheckOutFolders.getAt(i));
					stream.writeLong( m_pLocalFileTimes.getAt(i));
					stream.writeBoolean( m_pIsCompress.getAt(i));
				}
				break;
			}
			// Type 1024 is like type 1 but keyed by ID, with a keep-checkout flag after each
			// stream. It ends with the comment.
			case 1024:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt(nCount);
				for (int i = 0; i < nCount; i++) {
					stream.writeString((String) m_pItemIDs.getAt(i));
					boolean IsCompress=(m_pIsCompress.getAt(i));
					stream.writeBoolean(IsCompress);
					if(IsCompress) {
						writeStreamWithZip(stream, (CJDataInputStream) m_pItemStreams.getAt(i));
					}
					else {
						writeStream(stream, (CJDataInputStream) m_pItemStreams.getAt(i));
					}
					stream.writeBoolean(m_pKeepCheckOuts.getAt(i));
				}
				stream.writeString( m_strComment);
				break;
			}
			// Type 2048 writes each ID with its replace flag and then its compress flag.
			case 2048:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++) {
					stream.writeString( (String)m_pItemIDs.getAt(i));
					stream.writeBoolean( m_pIsReplaces.getAt(i));
					stream.writeBoolean( m_pIsCompress.getAt(i));
				}
				break;
			}
			// Type 4096 writes IDs only, and unlike type 8 it sends no comment.
			case 4096:
			{
				int nCount = m_pItemIDs.length();
				stream.writeInt( nCount);
				for (int i = 0; i < nCount; i++)
					stream.writeString( (String)m_pItemIDs.getAt(i));
				break;
			}
			default:
				break;
		}		
	}
}
