/*
 * Carries item information for repository list responses. Ten list types send a count followed by
 * that many OZItemInfo records, and type 172 sends a single OZItemInfo. read and write accept the
 * same type sets in the same field order after the base header and type, so a type added to one
 * switch must be added to the other.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseItemList extends OZCPResponseAbstract
	{
	protected int 			type;
	protected ObjectArray 		iInfoList;
	protected OZItemInfo		info;

	public OZItemInfo getItemInfo() { return info; }
	public void setItemInfo(OZItemInfo aIInfo) { info = aIInfo; }

	/**
	 * 생성자.
	 **/
	public OZRepositoryResponseItemList()
		{
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItemList");
		}

	// ItemInfoList
	public ObjectArray getIInfoList() { return iInfoList; }
	public void setIInfoList(ObjectArray iList) {iInfoList = iList;}

	// Index type
	public int getType() { return type; }
	public void setType(int aType){ type = aType; }

	@Override
	public void read(CJDataInputStream s) throws IOException
		{
		super.read(s);
		setType(s.readInt());

		// 처리해야할 message case에 대해서만 수신처리.
		switch (type)
			{
			case 127 :
			case 131 :
			case 137 :
			case 138 :
			case 161 :
			case 191 :
			case 193 :
			case 197 :
			case 198 :
			case 199 :
				// A new list is created on every read, and each record reads its own fields from
				// the stream in turn.
				int nCount = s.readInt();
				iInfoList = new ObjectArray(OZItemInfo.class);
				for (int i = 0; i < nCount; i++)
					{
					OZItemInfo iList = new OZItemInfo();
					iList.read(s);
					iInfoList.addReturningIndex(iList);
					}
				break;
			case 172 :
				info = new OZItemInfo();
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

			switch (type)
			{
			case 127 :
			case 131 :
			case 137 :
			case 138 :
			case 161 :
			case 191 :
			case 193 :
			case 197 :
			case 198 :
			case 199 :
				// iInfoList must be set for these types and hold only OZItemInfo elements.
				int nCount = iInfoList.length();
				s.writeInt(nCount);
				for (int i = 0; i < nCount; i++) {
					((OZItemInfo) iInfoList.getAt(i)).write(s);
				}
				break;
			case 172 :
				// info must be set before writing type 172.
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
