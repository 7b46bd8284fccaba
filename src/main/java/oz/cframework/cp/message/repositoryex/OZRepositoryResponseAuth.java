/*
 * Decodes authorization-related repository responses. read() consumes the base header, then reads
 * the type code and stores it with setCPType. Each type fills exactly one field: a success flag, a
 * permission int, or a count-prefixed list of group, item, user or category infos, each decoded by
 * readEx. Fields a type does not carry are left untouched, so they keep the constructor defaults
 * or a value from an earlier read of the same object.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ObjectArray;
import oz.cframework.cp.message.repository.OZCategoryInfo;
import oz.cframework.cp.message.repository.OZGroupInfo;
import oz.cframework.cp.message.repository.OZItemInfo;
import oz.cframework.cp.message.repository.OZUserInfo;

public class OZRepositoryResponseAuth extends OZRepositoryResponseExImpl
{
	private String		m_userID;
	private String		m_strUserName;
	private boolean		m_bIsSuccessable;
	private int			m_permission;

	/**
	 * Each list is null until a response of a type that carries it has been read, so these getters
	 * can return null.
	 */
	private ObjectArray m_pItemInfoList;
	private ObjectArray m_pUserInfoList;
	private ObjectArray m_pGroupInfoList;
	private ObjectArray m_pCategoryInfoList;

	public String getUserID () { return m_userID; }
	public String getUserName () { return m_strUserName; }
	public boolean isSuccessable () { return m_bIsSuccessable; }
	public int getPerm () { return m_permission; }
	public ObjectArray getItemInfoList () { return m_pItemInfoList; }
	public ObjectArray getUserInfoList () { return m_pUserInfoList; }
	public ObjectArray getGroupInfoList () { return m_pGroupInfoList; }
	public ObjectArray getCategoryInfoList () { return m_pCategoryInfoList; }

	public OZRepositoryResponseAuth()
	{
		super.setClassName( "oz.framework.cp.message.repositoryex.OZRepositoryResponseAuth" );

		// read never assigns the user ID or user name, so their getters return these defaults.
		m_userID = "-1";
		m_strUserName = "";
		m_bIsSuccessable = false;
		m_permission = 0;

		m_pItemInfoList = null;
		m_pUserInfoList = null;
		m_pGroupInfoList = null;
		m_pCategoryInfoList = null;
	}

    @Override
    public void read (CJDataInputStream stream)
    	throws IOException
    {
    	super.read(stream);
		// The type code must be read right after the base header. It selects the layout below and
		// is exposed through getCPType.
		setCPType( stream.readInt() );
		switch(getCPType())
		{
			// Types 1, 16, 256 and 4096 all carry just a success flag. Types 2, 32, 512 and 8192
			// carry just a permission int.
			case 1:
				m_bIsSuccessable = stream.readBoolean();
				break;
			case 2:
				m_permission= stream.readInt();
				break;
			// Types 4 and 64 carry groups. A count of zero or less leaves an empty list, because
			// the loop does not run.
			case 4:
			{
				int count=stream.readInt();
				// Each read builds a fresh list, replacing any earlier one.
				m_pGroupInfoList = new ObjectArray( OZGroupInfo.class );
				for (int i=0;i<count;i++)
				{
					OZGroupInfo info=new OZGroupInfo();
					info.readEx(stream);
					// Entries keep the order they had in the stream. The returned index is not
					// used.
					m_pGroupInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
			// Types 8, 128, 2048 and 32768 all decode into the item list.
			case 8:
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
			case 16:
				m_bIsSuccessable= stream.readBoolean();
				break;
			case 32:
				m_permission= stream.readInt();
				break;
			case 64:
			{
				int count=stream.readInt();
				m_pGroupInfoList = new ObjectArray( OZGroupInfo.class );
				for (int i=0;i<count;i++)
				{
					OZGroupInfo info=new OZGroupInfo();
					info.readEx(stream);
					m_pGroupInfoList.addReturningIndex( (Object)info );
				}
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
			case 256:
				m_bIsSuccessable= stream.readBoolean();
				break;
			case 512:
				m_permission= stream.readInt();
				break;
			// Types 1024 and 16384 decode into the user list.
			case 1024:
			{
				int count=stream.readInt();
				m_pUserInfoList = new ObjectArray( OZUserInfo.class );
				for (int i=0;i<count;i++)
				{
					OZUserInfo info=new OZUserInfo();
					info.readEx(stream);
					m_pUserInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
			case 2048:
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
			case 4096:
				m_bIsSuccessable= stream.readBoolean();
				break;
			case 8192:
				m_permission= stream.readInt();
				break;
			case 16384:
			{
				int count=stream.readInt();
				m_pUserInfoList = new ObjectArray( OZUserInfo.class );
				for (int i=0;i<count;i++)
				{
					OZUserInfo info=new OZUserInfo();
					info.readEx(stream);
					m_pUserInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
			case 32768:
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
			// Types 65536 and 131072 decode into the category list.
			case 65536:
			{
				int count=stream.readInt();
				m_pCategoryInfoList = new ObjectArray( OZCategoryInfo.class );
				for (int i=0;i<count;i++)
				{
					OZCategoryInfo info=new OZCategoryInfo();
					info.readEx(stream);
					m_pCategoryInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
			case 131072:
			{
				int count=stream.readInt();
				m_pCategoryInfoList = new ObjectArray( OZCategoryInfo.class );
				for (int i=0;i<count;i++)
				{
					OZCategoryInfo info=new OZCategoryInfo();
					info.readEx(stream);
					m_pCategoryInfoList.addReturningIndex( (Object)info );
				}
				break;
			}
			// For an unknown type, only the type code is consumed.
			default:
				break;
		}
    }
}
