/*
 * Carries the payload of a repository check response, serialized after the base header and an
 * integer type. Types 164 and 166 carry a check-out flag only for peers at 20050330 or later,
 * while 170 always carries it. Type 167 carries one binary body, and 168 carries a count-prefixed
 * list of OZHistoryInfo records. read and write must keep the same field order and version
 * thresholds for each type; other types carry nothing past the type.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseItemCheck extends OZCPResponseAbstract
	{
	protected int			type;

	protected boolean		checkUser;
	protected CJDataInputStream bArray;
	protected ObjectArray list;

	/**
	 * 생성자.
	 **/
	public OZRepositoryResponseItemCheck()
		{
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItemCheck");
		checkUser = false;
		}

	public ObjectArray getHistoryInfoList() { return list; }
	public void setHistoryInfoList(ObjectArray aList) { list = aList;}
	public int getType() { return type; }
	public void setType(int aType){ type = aType; }
	public CJDataInputStream getBArray() { return bArray; }
	public void setBArray(CJDataInputStream aBArray) { bArray = aBArray; }
	/**
	 * Writes the byte count bArray reports as available, then copies it in 1024-byte chunks;
	 * bArray must be set before type 167 is written.
	 */
	public void writeBArray(CJDataOutputStream s) throws IOException {
		s.writeInt(bArray.available());
		int bread = 0;
		byte[] b = new byte[1024];
		while ((bread = bArray.read(b)) > 0)
			s.write(b, 0, bread);
	}

	public boolean getCheckOutUser() { return checkUser; }
	public void setCheckOutUser(boolean aHasUser) { checkUser = aHasUser; }

	@Override
	public void read(CJDataInputStream s) throws IOException
		{
		super.read(s);
		setType(s.readInt());

		switch (type)
			{
			case 164 :
			case 166 :
				if (env.getCPYourVersion() >= 20050330)
					{
					setCheckOutUser(s.readBoolean());
					}
				break;
			case 167 :
				// The body is read as compressed only for peers at 20060526 or later.
				if (env.getCPYourVersion() >= 20060526)
					setBArray(readBArray(s, true));
				else
					setBArray(readBArray(s, false));
				break;
			case 168 :
				// A fresh list replaces the old one on every read, so a count of 0 yields an empty
				// list and not a stale one.
				int nCount = s.readInt();
                list = new ObjectArray(OZHistoryInfo.class);
				for (int i = 0; i < nCount; i++)
					{
					OZHistoryInfo iList = new OZHistoryInfo();
					iList.read(s);
					list.addReturningIndex(iList);
					}
				break;
			case 170 :
				setCheckOutUser(s.readBoolean());
				break;
			default :
				break;
			}
		}

	@Override
	public void write(CJDataOutputStream s) throws IOException {
		super.write(s);
		s.writeInt(getType());

		switch (type) {
		case 164 :
		case 166 :
			if (env.getCPYourVersion() >= 20050330)
				s.writeBoolean(getCheckOutUser());
			break;
		case 167 :
			writeBArray(s);
			break;
		case 168 :
			// list must be set before writing type 168, and each element must be an OZHistoryInfo
			// or the cast fails.
			int nCount = list.length();
			s.writeInt(nCount);
			for (int i = 0; i < nCount; i++) {
				((OZHistoryInfo) list.getAt(i)).write(s);
			}
			break;
		case 170 :
			s.writeBoolean(getCheckOutUser());
			break;
		default :
			break;
		}
	}

	public void _printOut(){
		 ;
		}
}
