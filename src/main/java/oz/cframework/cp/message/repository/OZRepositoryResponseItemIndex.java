/*
 * Carries a list of index-name strings for type 160, serialized after the base header and type as
 * a count followed by that many strings; other types carry only the type.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;
import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseItemIndex extends OZCPResponseAbstract
	{
	protected int 			type;
	protected ObjectArray names;

	/**
	 * 생성자.
	 **/
	public OZRepositoryResponseItemIndex()
		{
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseItemIndex");
		}

	// Index type
	public int getType() { return type; }
	public void setType(int aType){ type = aType; }

	// StringList
	public void setIndexList(ObjectArray aNames) {names = aNames;}
	public ObjectArray getIndexList() {return names;}

	@Override
	public void read(CJDataInputStream s) throws IOException
		{
		super.read(s);
		setType(s.readInt());

		switch (type)
			{
			case 160 :
				// Names are appended to the existing names array, which read does not create, so
				// setIndexList must supply it before a type-160 read.
				int nCount = s.readInt();
				for (int i = 0; i < nCount; i++) {
					names.addReturningIndex(s.readString());
				}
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
			case 160 :
				// Every element must be a String, or the cast fails while writing.
				int nCount = names.length();
				s.writeInt(nCount);
				for (int i = 0; i < nCount; i++) {
					s.writeString((String) names.getAt(i));
				}
				break;
			default :
				break;
			}
		}

	public void _printOut(){
		 ;
		}
}
