/*
 * Decodes a group-related repository reply from a data stream. The base class reads its own part
 * first, then an int type code picks the one field or list that follows, and every other field
 * keeps its default ("-1", false or null). Group-info lists are sorted by group name as soon as
 * they are read. Callers use the getters only after read has returned.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;

import collections.ObjectArray;
import oz.cframework.cp.message.repository.OZGroupInfo;
import oz.cframework.cp.message.repository.OZUserInfo;

public class OZRepositoryResponseGroup extends OZRepositoryResponseExImpl
{	
	private String m_groupID="-1";
	private String m_userID="-1";
	private boolean m_bIsSuccessable=false;
	private boolean m_bIsGroupable=false;
	private ObjectArray m_pUserInfoList=null;
	private OZGroupInfo m_pGroupInfo=null;
	private ObjectArray m_pGroupInfoList=null;
	public String getGroupID() {return m_groupID;}
	public String getUserID() {return m_userID;}
	public boolean isSuccessable() {return m_bIsSuccessable;}
	public boolean getGroupable() {return m_bIsGroupable;}
	public ObjectArray getUserInfoList() {return m_pUserInfoList;}
	public OZGroupInfo getGroupInfo() {return m_pGroupInfo;}
	public ObjectArray getGroupInfoList() {return m_pGroupInfoList;}
	/**
	 * Bubble-sorts the list in place by group name in ascending string order, repeating passes
	 * until a pass makes no swap. For example, "b","a": the first pass swaps them to "a","b" and
	 * sets exchanged, and the second pass swaps nothing, so the loop ends. A null entry at
	 * position i is skipped without comparison.
	 */
	public void SortList(ObjectArray pGroupInfoList)
	{
		// An empty list returns at once without any pass.
		if(pGroupInfoList.hasNoElements()) return;
		boolean exchanged = true;
		while (exchanged)
		{
			exchanged = false;
			for (int i = 0; i < pGroupInfoList.getCount() - 1; i++)
			{
				int value1=i+1;
				OZGroupInfo pGroupInfo1 = (OZGroupInfo)pGroupInfoList.get(i);
				if(pGroupInfo1==null) continue;
				OZGroupInfo pGroupInfo2 = (OZGroupInfo)pGroupInfoList.getAt(value1);
				if (pGroupInfo1.GetGroupName().compareTo(pGroupInfo2.GetGroupName()) > 0) 
				{
					pGroupInfoList.put(value1, pGroupInfo1);
					pGroupInfoList.put(i, pGroupInfo2);
					exchanged = true;
				}
			}
		}
	}
	public OZRepositoryResponseGroup()
	{
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryResponseGroup");
	}
	@Override
	public void read(CJDataInputStream pCJDataInputStream) throws java.io.IOException
	{
		super.read(pCJDataInputStream);
		// The type code follows the base header directly and decides what is read next, so each
		// case must consume exactly the fields the sender wrote for that code. An unknown code
		// reads nothing more.
		this.setCPType(pCJDataInputStream.readInt());
		switch(this.getCPType())
		{
		case 1:
		case 2:
			m_groupID=pCJDataInputStream.readString();
			break;
		case 4:
		case 8:
		case 32:
		case 32768:
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		case 16:
			m_userID=pCJDataInputStream.readString();
			break;
		case 64: 
			{
				// A count prefix, then that many user records, each read by readEx in order.
				int nCount=pCJDataInputStream.readInt();
				m_pUserInfoList=new ObjectArray(OZUserInfo.class);
				for(int i = 0; i < nCount; i ++)
				{
					OZUserInfo pUserInfo=new OZUserInfo();
					pUserInfo.readEx(pCJDataInputStream);
					m_pUserInfoList.addReturningIndex(pUserInfo);
				}
				break;
			}
		case 128:
			m_pGroupInfo=new OZGroupInfo();
			m_pGroupInfo.readEx(pCJDataInputStream);
			break;
		case 256:
			{
				int nCount=pCJDataInputStream.readInt();
				m_pGroupInfoList=new ObjectArray(OZGroupInfo.class);
				for(int i = 0; i < nCount; i ++)
				{
					OZGroupInfo pGroupInfo=new OZGroupInfo();
					pGroupInfo.readEx(pCJDataInputStream);
					m_pGroupInfoList.addReturningIndex(pGroupInfo);
				}
				// Sorting right after loading makes getGroupInfoList return entries in name order.
				this.SortList(m_pGroupInfoList);
				break;
			}
		case 512:
			{
				m_pGroupInfo=new OZGroupInfo();
				m_pGroupInfo.readEx(pCJDataInputStream);
				break;
			}
		case 1024:
			m_groupID=pCJDataInputStream.readString();
			break;
		case 2048:
		case 4096:
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		case 8192:
			m_bIsGroupable=pCJDataInputStream.readBoolean();
			break;
		case 16384:
			{
				// Same count-then-records layout as the case 64 user list, and it replaces any
				// earlier list.
				int nCount1=pCJDataInputStream.readInt();
				m_pUserInfoList=new ObjectArray(OZUserInfo.class);
				for(int j = 0; j < nCount1; j ++)
				{
					OZUserInfo pUserInfo=new OZUserInfo();
					pUserInfo.readEx(pCJDataInputStream);
					m_pUserInfoList.addReturningIndex(pUserInfo);
				}
				break;
			}
		}
	}
}
