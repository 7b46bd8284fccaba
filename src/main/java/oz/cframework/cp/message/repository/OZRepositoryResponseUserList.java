/*
 * Carries user information for repository responses. Types 112, 118, 139 and 154 send a count
 * followed by that many OZUserInfo records, and type 182 sends a single OZUserInfo. Both
 * directions start with the base header and an integer type, and other types carry nothing more.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserList extends OZCPResponseAbstract
	{
	protected int 			type;
	protected ObjectArray 		uInfoList;
	protected OZUserInfo info;

	public OZUserInfo getUserInfo() { return info; }
	public void setUserInfo(OZUserInfo aInfo) { info = aInfo; }

	/**
	 *
	 * 생성자.
	 **/
	public OZRepositoryResponseUserList()
		{
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserList");
		}

	// UInfoList
	public ObjectArray getUInfoList() {return uInfoList;}
	public void setUInfoList(ObjectArray alist) {uInfoList = alist;}

	// User Info type
	public int getType() { return type; }
	public void setType(int aType){ type = aType; }

	@Override
	public void read(CJDataInputStream s) throws IOException
		{
		super.read(s);
		int nCount = 0;

		setType(s.readInt());

		switch (type)
			{
			case 112 :
			case 118 :
			case 139 :
			case 154 :
				// A new list replaces the old one on each read, so a count of 0 leaves an empty
				// list.
				nCount = s.readInt();
				uInfoList = new ObjectArray(OZUserInfo.class);
				for (int i = 0; i < nCount; i++)
					{
					OZUserInfo uList = new OZUserInfo();
					uList.read(s);
					uInfoList.addReturningIndex(uList);
					}
				break;
			case 182 :
					// A fresh record is created, so a previous info object is never reused.
					info = new OZUserInfo();
					info.read(s);
				break;
			default :
				break;
			}
		}

	@Override
	public void write(CJDataOutputStream s) throws IOException
		{
		super.write(s);
		s.writeInt(getType());

		int nCount = 0;

		switch (type)
			{
			case 112 :
			case 118 :
			case 139 :
			case 154 :
				// uInfoList must be set for these types, and each element must be an OZUserInfo.
				nCount = uInfoList.length();
				s.writeInt(nCount);
				for (int i = 0; i < nCount; i++) {
						((OZUserInfo) uInfoList.getAt(i)).write(s);
				}
				break;
			case 182 :
				info.write(s);
				break;
			default :
				break;
			}
		}

	public void _printOut(){
		 ;
		}
}
