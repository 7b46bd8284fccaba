/*
 * Builds an archive request. Callers set its fields through the setters, and write sends the base
 * message, the operation type, then a payload chosen by that type.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;

public class OZRepositoryRequestArchive extends OZRepositoryRequestExImpl 
{
	/**
	 * Stays -1 when no category is set.
	 */
	protected String					m_categoryID		= "-1";		
	protected boolean					m_bIsRecursive		= false;	
	protected CJDataInputStream			m_pItemStream		= null;	
	protected ObjectArray				m_itemFullPaths;		
	
	public OZRepositoryRequestArchive() 
	{
		super.setClassName(OZRepositoryExCPConst.OZ_RPEX_REQUEST_ARCHIVE);
	}
	
	/**
	 * A type outside the four archive codes sends only the base message and the type.
	 */
	@Override
	public void write(CJDataOutputStream stream) throws IOException 
	{
		super.write(stream);
		stream.writeInt(getCPType());
		
		switch( getCPType() ) 
		{
			case OZRepositoryExCPConst.ACCESS_TYPE_DISTIBUTE :
				stream.writeString(m_categoryID);		
				stream.writeBoolean(m_bIsRecursive);		
				break;
			case OZRepositoryExCPConst.ACCESS_TYPE_UPLOAD :
				stream.writeString(m_categoryID);
				// The item stream goes out through the inherited writeStreamWithZip rather than as
				// raw bytes.
				writeStreamWithZip(stream, m_pItemStream);	
				break;
			case OZRepositoryExCPConst.ACCESS_TYPE_DISTIBUTE_ITEM :
				// Writes the count before the paths so the reader knows how many strings follow;
				// m_itemFullPaths must be set for this type.
				int	nCount = m_itemFullPaths.length();
				stream.writeInt(nCount);
				for (int i = 0; i < nCount; i++) stream.writeString((String) m_itemFullPaths.get(i));
				break;
			case OZRepositoryExCPConst.ACCESS_TYPE_DISTRIBUTE_GROUPUSER :
				stream.writeString(m_categoryID);
				stream.writeBoolean(m_bIsRecursive);
				break;
		}
	}	
	
	public void setcID(String strcID)
	{
		m_categoryID = strcID;
	}
	
	public void setRecursive (boolean bIsRecursive)
	{
		m_bIsRecursive = bIsRecursive;
	}

	public void setItemStream (CJDataInputStream pItemStream)
	{
		m_pItemStream = pItemStream;
	}
	
	public void setItemFullPaths(ObjectArray itemFullPaths) {
		m_itemFullPaths = itemFullPaths;
	}
}
