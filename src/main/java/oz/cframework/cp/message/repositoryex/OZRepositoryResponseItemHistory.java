/*
 * Decodes item-history replies. After the base read, a type code picks a success flag, one data
 * stream read with the compression flag given just before it, or a list of history records. Fields
 * that the code does not fill keep their defaults.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;

import collections.ObjectArray;
import oz.cframework.cp.message.repository.OZHistoryInfo;

public class OZRepositoryResponseItemHistory extends OZRepositoryResponseExImpl
{
	private String m_itemID="-1";
	private boolean m_bIsSuccessable=false;
	private CJDataInputStream m_pItemStream=null;
	private boolean m_bIsCompress=false;
	private ObjectArray m_pHistoryInfoList=null;
	public String getItemID() {return m_itemID;}
	public boolean isSuccessable() {return m_bIsSuccessable;}
	public CJDataInputStream getItemStream() {return m_pItemStream;}
	public boolean isCompress() {return m_bIsCompress;}
	public ObjectArray getHistoryInfoList() {return m_pHistoryInfoList;}
	public OZRepositoryResponseItemHistory()
	{
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryResponseItemHistory");
	}
	@Override
	public void read(CJDataInputStream pCJDataInputStream) throws java.io.IOException
	{
		super.read(pCJDataInputStream);
		this.setCPType(pCJDataInputStream.readInt());
		switch(this.getCPType())
		{
		case 1:
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		case 2:
			m_bIsCompress=pCJDataInputStream.readBoolean();
			// The flag read just before is passed on as the decompression choice, and it is stored
			// so isCompress reports how the data was sent.
			m_pItemStream=super.readBArray(pCJDataInputStream,m_bIsCompress);
			break;
		case 4:
			{
				// The list is created before the count is read, so a count of zero still gives an
				// empty list rather than null.
				m_pHistoryInfoList=new ObjectArray(OZHistoryInfo.class);
				int nCount=pCJDataInputStream.readInt();
				for(int i = 0; i < nCount; i ++)
				{
					OZHistoryInfo pHistoryInfo=new OZHistoryInfo();
					pHistoryInfo.readEx(pCJDataInputStream);
					m_pHistoryInfoList.addReturningIndex(pHistoryInfo);
				}
				break;
			}
		case 8:
			{
				// Codes 4 and 8 use the same count-then-records layout, and each replaces the
				// list.
				m_pHistoryInfoList=new ObjectArray(OZHistoryInfo.class);
				int nCount2=pCJDataInputStream.readInt();
				for(int j = 0; j < nCount2; j++)
				{
					OZHistoryInfo pHistoryInfo=new OZHistoryInfo();
					pHistoryInfo.readEx(pCJDataInputStream);
					m_pHistoryInfoList.addReturningIndex(pHistoryInfo);
				}
				break;
			}
		case 16:
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		}
	}
}
