/*
 * Decodes category-related repository responses. After the base header and type code, each type
 * fills its own fields. These include per-category result arrays, a single category ID, an item
 * count, item infos, one category info or a list of them, and a success flag. Type 2048 depends on
 * the peer version. Before 20080804 the peer sends plain item infos. From then on every entry is
 * tagged, and the entries are split into item and history lists.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.BooleanArrayList;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.cframework.cp.message.repository.OZCategoryInfo;
import oz.cframework.cp.message.repository.OZHistoryInfo;
import oz.cframework.cp.message.repository.OZItemInfo;

public class OZRepositoryResponseCategory extends OZRepositoryResponseExImpl
{
	/**
	 * These tag values mark each entry of a type 2048 response at version 20080804 or later.
	 */
	public static final int ItemInfo=1;
	public static final int HistoryInfo=2;

	private String 		m_categoryID;
	private ObjectArray m_pCategoryIDs;
	private boolean 	m_bIsSuccessable;
	private BooleanArrayList 	m_pIsSuccessables;
	private int 		m_nItemCount;
	private ObjectArray m_pItemInfoList;
	private ObjectArray m_pHistoryInfoList;
	private OZCategoryInfo m_pCategoryInfo;
	private ObjectArray m_pCategoryInfoList;
	/**
	 * Error codes and messages are parallel by index to the category IDs in type 2, and to the
	 * success flags in types 8 and 16.
	 */
	private IntArrayList m_pErrorCodes;
	private ObjectArray m_pErrorMsgs;
	/**
	 * This is recorded only while a type 2048 response is read, and stays 0 otherwise.
	 */
	private int m_nCpVersion;

	public String getcID () { return m_categoryID; }
	public ObjectArray getcIDs () { return m_pCategoryIDs; }
	public boolean isSuccessable () { return m_bIsSuccessable; }
	public BooleanArrayList getSuccessables () { return m_pIsSuccessables; }
	public int getItemCount () { return m_nItemCount; }
	public ObjectArray getItemInfoList () { return m_pItemInfoList; }
	public ObjectArray getHistoryInfoList () { return m_pHistoryInfoList; }
	public OZCategoryInfo getCategoryInfo () { return m_pCategoryInfo; }
	public ObjectArray getCategoryInfoList () { return m_pCategoryInfoList; }
	public IntArrayList getErrorCode () { return m_pErrorCodes; }
	public ObjectArray getErrorMsg () { return m_pErrorMsgs; }

	int getCPVersion()
	{
		return m_nCpVersion;
	}
	public OZRepositoryResponseCategory()
	{
		super.setClassName( "oz.framework.cp.message.repositoryex.OZRepositoryResponseCategory" );

		m_categoryID = "-1";
		m_pCategoryIDs = null;
		m_bIsSuccessable = false;
		m_pIsSuccessables = null;
		m_nItemCount = 0;
		m_pItemInfoList = null;
		m_pHistoryInfoList = null;
		m_pCategoryInfo = null;
		m_pCategoryInfoList = null;
		m_pErrorCodes = null;
		m_pErrorMsgs = null;
		m_nCpVersion = 0;
	}


    @Override
    public void read (CJDataInputStream stream)
    	throws IOException
    {
    	super.read(stream);
		setCPType( stream.readInt() );
		switch(getCPType())
		{
		// Type 2: each entry is a category ID, an error code and an error message, in that order.
		case 2:
			{
				int count=stream.readInt();
				m_pCategoryIDs = new ObjectArray(String.class);
				m_pErrorCodes = new IntArrayList();
				m_pErrorMsgs = new ObjectArray(String.class);
				for (int i=0;i<count;i++)
				{
					m_pCategoryIDs.addReturningIndex( (Object)stream.readString() );
					int nErrorCode = stream.readInt();
					// The list is grown to i+1 before put, so that index i exists when put writes
					// it.
					m_pErrorCodes.setSize(i+1);
					m_pErrorCodes.put(i,nErrorCode);
					m_pErrorMsgs.addReturningIndex( (Object)stream.readString() );
				}
				break;
			}
		case 4:
			{
				m_categoryID=stream.readString();
				break;
			}
		// Types 8 and 16 share one layout: a success flag, an error code and a message per entry.
		case 8:
		case 16:
			{
				int count=stream.readInt();
				m_pIsSuccessables = new BooleanArrayList();
				m_pErrorCodes = new IntArrayList();
				m_pErrorMsgs = new ObjectArray(String.class);
				for (int i=0;i<count;i++)
				{
					boolean bIsSuccessable = stream.readBoolean();
					m_pIsSuccessables.setSize(i+1);
					m_pIsSuccessables.put(i, bIsSuccessable);
					int nErrorCode = stream.readInt();
					m_pErrorCodes.setSize(i+1);
					m_pErrorCodes.put(i,nErrorCode);
					m_pErrorMsgs.addReturningIndex( (Object)stream.readString() );
				}
				break;
			}
		// Type 64 sends only the item count, with no item infos.
		case 64:
			{
				m_nItemCount=stream.readInt();
				break;
			}
		case 128:
			{
				int count=stream.readInt();
				m_pItemInfoList = new ObjectArray( OZItemInfo.class );
				for (int i=0;i<count;i++)
				{
					OZItemInfo info=new OZItemInfo();
					info.readEx(stream);
					m_pItemInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
		// Type 256, like type 4, carries only a category ID.
		case 256:
			{
				m_categoryID=stream.readString();
				break;
			}
		case 512:
			{
				// A new info object is built on each read, replacing any earlier one.
				m_pCategoryInfo = new OZCategoryInfo();
				m_pCategoryInfo.readEx(stream);
				break;
			}
		case 1024:
			{
				int count=stream.readInt();
				m_pItemInfoList = new ObjectArray( OZItemInfo.class );
				for (int i=0;i<count;i++)
				{
					OZItemInfo info=new OZItemInfo();
					info.readEx(stream);
					m_pItemInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
		case 2048:
			{
				// The version is taken from env at decode time. For example, 20080803 takes the
				// untagged branch, while 20080804 takes the tagged one.
				m_nCpVersion = env.getCPYourVersion();
				if (m_nCpVersion<20080804)
				{
					int count=stream.readInt();
					m_pItemInfoList = new ObjectArray( OZItemInfo.class );
					for (int i=0;i<count;i++)
					{
						OZItemInfo info=new OZItemInfo();
						info.readEx(stream);
						m_pItemInfoList.addReturningIndex( (Object)info );
					}
				}
				else
				{
					int count=stream.readInt();
					m_pItemInfoList = new ObjectArray( OZItemInfo.class );
					m_pHistoryInfoList = new ObjectArray( OZHistoryInfo.class );

					// each entry is prefixed with its kind
					for (int i=0;i<count;i++) {
						// An entry whose tag is neither ItemInfo nor HistoryInfo reads no body.
						int type=stream.readInt();
						if (type==ItemInfo) {
							OZItemInfo info=new OZItemInfo();
							info.readEx(stream);
							m_pItemInfoList.addReturningIndex( (Object)info );
						}
						else if (type==HistoryInfo) {
							OZHistoryInfo info=new OZHistoryInfo();
							info.readEx(stream);
							m_pHistoryInfoList.addReturningIndex( (Object)info );
						}
					}
				}
				break;
			}
		case 4096:
			{
				int count=stream.readInt();
				m_pCategoryInfoList = new ObjectArray(OZCategoryInfo.class);
				for (int i=0;i<count;i++) {
					OZCategoryInfo info=new OZCategoryInfo();
					info.readEx(stream);
					m_pCategoryInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
		// Types 8192 and 16384 each carry only a success flag.
		case 8192:
			{
				m_bIsSuccessable=stream.readBoolean();
				break;
			}
		case 16384:
			{
				m_bIsSuccessable=stream.readBoolean();
				break;
			}
		// For an unknown type, only the type code is consumed.
		default:
			break;
		}
    }
}
