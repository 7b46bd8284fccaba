/*
 * Decodes user replies. After the base read, a type code picks a user ID, a success flag, one user
 * record or a list of user records. Fields that the code does not fill keep their defaults ("-1",
 * "", false or null).
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;

import collections.ObjectArray;
import oz.cframework.cp.message.repository.OZUserInfo;

public class OZRepositoryResponseUser extends OZRepositoryResponseExImpl
{	
	private String m_userID="-1";
	private String m_strUserName="";
	private boolean m_bIsSuccessable=false;
	private OZUserInfo m_pUserInfo=null;
	private ObjectArray m_pUserInfoList=null;
	public String getUserID() {return m_userID;}
	public String getUserName() {return m_strUserName;}
	public boolean isSuccessable() {return m_bIsSuccessable;}
	public OZUserInfo getUserInfo() {return m_pUserInfo;}
	public ObjectArray getUserInfoList() {return m_pUserInfoList;}
	public OZRepositoryResponseUser()
	{
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryResponseUser");
	}
	@Override
	public void read(CJDataInputStream pCJDataInputStream) throws java.io.IOException
	{
		super.read(pCJDataInputStream);
		this.setCPType(pCJDataInputStream.readInt());
		switch(this.getCPType())
		{
		case 1: case 2: 
			m_userID=pCJDataInputStream.readString();
			break;
		case 4: case 8: 
		case 16: 
			// Codes 4, 8, 16, 64 and 256 each carry only a success flag.
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		case 32: 
			m_pUserInfo=new OZUserInfo();
			m_pUserInfo.readEx(pCJDataInputStream);
			break;
		case 64: 
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
			break;
		case 128: 
			{
				// A count prefix, then that many user records, each read by readEx and appended in
				// stream order.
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
		case 256: 
			// As the last case it needs no break, since control leaves the switch anyway.
			m_bIsSuccessable=pCJDataInputStream.readBoolean();
		}
	}
}
