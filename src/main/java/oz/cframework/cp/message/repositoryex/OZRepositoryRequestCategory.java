/*
 * Builds a category request. Callers set only the fields their operation needs, and write sends
 * the base message, the operation type, then the fields that type uses in a fixed order. Unset IDs
 * stay "-1", unset text stays empty, and list fields stay null. A type not listed in the switch
 * sends just the base message and type.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.BooleanArrayList;
import collections.ObjectArray;

public class OZRepositoryRequestCategory extends OZRepositoryRequestExImpl 
{
	private	 String				m_itemID       				= "-1";
	private  ObjectArray		m_pItemIDs     				= null;
	private	 String				m_categoryID				= "-1";
	private  String				m_tagetCategoryID			= "-1";
	private	 String				m_strComment				= "";
	private	 String				m_strCategoryName			= "";	
	private	 ObjectArray		m_pCategoryIDs 				= null;
	private	 ObjectArray		m_pCategoryNames 			= null;
	private  ObjectArray		m_pParentCategoryIDs 		= null;
	private	 BooleanArrayList 	m_pIsDestroys      			= null;
	private	 boolean			m_bIsRecursive				= false;
	private	 String				m_strCheckOutUser			= "";
	private	 String				m_strStartDate				= "";
	private	 String				m_strEndDate				= "";
	private int					m_iSearchOptions			= 0;
	private String				m_strSearchFileText			= "";
	
	private	 String				m_strSearchText				= "";
	
	public OZRepositoryRequestCategory() 
	{
		super.setClassName(OZRepositoryExCPConst.OZ_RPEX_REQUEST_CATEGORY);
	}
	
	/**
	 * Read only by ACCESS_GET_CATEGORYID_OF_ITEM.
	 */
	public void setiID(String itemID)
	{
		m_itemID = itemID;
	}
	
	/**
	 * Read only by ACCESS_TRANSFER_ITEM.
	 */
	public void setiIDs (ObjectArray pItemIDs)
	{
		m_pItemIDs = pItemIDs;
	}
	
	public void setcID (String strcID)
	{
		m_categoryID = strcID;
	}
	
	/**
	 * Read by both transfer types as the destination.
	 */
	public void setTarget_cID (String strcID)
	{
		m_tagetCategoryID = strcID;
	}
	
	/**
	 * Sent last by create, rename, delete and undelete.
	 */
	public void setcComment(String strComment)
	{
		m_strComment = strComment;
	}
	
	public void setNewCName(String strName)
	{
		m_strCategoryName = strName;
	}
	
	public void setcIDs (ObjectArray pcIDs)
	{
		m_pCategoryIDs = pcIDs;
	}
	
	public void setcNames (ObjectArray pcNames)
	{
		m_pCategoryNames = pcNames;
	}
	
	public void setpcIDs (ObjectArray pPCIDs)
	{
		m_pParentCategoryIDs = pPCIDs;
	}
	
	/**
	 * Read only by ACCESS_DELETE_CATEGORY, paired index by index with the category IDs.
	 */
	public void setDestroys (BooleanArrayList pIsDestroys)
	{
		m_pIsDestroys = pIsDestroys;
	}
	
	/**
	 * Only ACCESS_GET_CATEGORYLIST_IN_CATEGORY sends this flag.
	 */
	public void setRecursive (boolean bIsRecursive)
	{
		m_bIsRecursive = bIsRecursive;
	}
	
	public void setCheckOutUser (String strCheckOutUser)
	{
		m_strCheckOutUser = strCheckOutUser;
	}
	
	public void setStartDate (String strStartDate)
	{
		m_strStartDate = strStartDate;
	}
	
	public void setEndDate (String strEndDate)
	{
		m_strEndDate = strEndDate;
	}
	
	public void setSearchOptions (int iSearchOptions)
	{
		m_iSearchOptions = iSearchOptions;
	}
	
	public void setSearchFileText (String strSearchFileText)
	{
		m_strSearchFileText = strSearchFileText;
	}
	
	public void setSearchText (String strSearchText)
	{
		m_strSearchText = strSearchText;
	}
	
	@Override
	public void write(CJDataOutputStream stream) throws IOException 
	{
		super.write(stream);
		stream.writeInt(getCPType());
		
		switch( getCPType() ) 
		{
			case OZRepositoryExCPConst.ACCESS_CREATE_CATEGORY :
									// Names and parent IDs are parallel lists read at the same
									// index, so the parent list needs at least as many entries as
									// the names. The count written is the number of names.
									int lValue = m_pCategoryNames.length();
									stream.writeInt(lValue);
									for (int i = 0; i < lValue; i++) 
									{
										stream.writeString((String) m_pCategoryNames.getAt(i));
										stream.writeString((String) m_pParentCategoryIDs.getAt(i));
									}
									stream.writeString(m_strComment);
									break;
			case OZRepositoryExCPConst.ACCESS_MODIFY_CATEGORY_NAME :
									stream.writeString(m_categoryID);
									stream.writeString(m_strCategoryName);
									stream.writeString(m_strComment);
									break;
			case OZRepositoryExCPConst.ACCESS_DELETE_CATEGORY :
									// Each category ID is followed by the destroy flag at the same
									// index in m_pIsDestroys.
									int iValue = m_pCategoryIDs.length();
									stream.writeInt(iValue);
									for (int i = 0; i < iValue; i++)
									{
										stream.writeString((String) m_pCategoryIDs.getAt(i));
										stream.writeBoolean(m_pIsDestroys.getAt(i));
									}
									stream.writeString(m_strComment);
									break;
			case OZRepositoryExCPConst.ACCESS_UN_DELETE_CATEGORY :
									// Undelete sends only the IDs, so m_pIsDestroys is not read
									// here.
									int nUndeleteCount = m_pCategoryIDs.length();
									stream.writeInt(nUndeleteCount);
									for (int i = 0; i < nUndeleteCount; i++)
										stream.writeString((String) m_pCategoryIDs.getAt(i));
									stream.writeString(m_strComment);
									break;
			// Item count and item list requests share one payload, the category ID alone.
			case OZRepositoryExCPConst.ACCESS_GET_ITEMCOUNT_IN_CATEGORY :
			case OZRepositoryExCPConst.ACCESS_GET_ITEMLIST_IN_CATEGORY :
									stream.writeString(m_categoryID);
									break;
			case OZRepositoryExCPConst.ACCESS_GET_CATEGORYID_OF_ITEM :
									stream.writeString(m_itemID);
									break;
			case OZRepositoryExCPConst.ACCESS_GET_CATEGORY_INFO :
			case OZRepositoryExCPConst.ACCESS_GET_DELETED_ITEMLIST_IN_CATEGORY :
									stream.writeString(m_categoryID);
									break;
			// The search fields go out in this exact order, with the options int between the date
			// range and the two text fields; a reader must take them in the same order.
			case OZRepositoryExCPConst.ACCESS_GET_SEARCH_ITEMLIST_IN_CATEGORY :
									stream.writeString(m_categoryID);
									stream.writeString(m_strCheckOutUser);
									stream.writeString(m_strStartDate);
									stream.writeString(m_strEndDate);
									stream.writeInt(m_iSearchOptions);
									stream.writeString(m_strSearchFileText);
									stream.writeString(m_strSearchText);
									break;
			case OZRepositoryExCPConst.ACCESS_GET_CATEGORYLIST_IN_CATEGORY :
									stream.writeString(m_categoryID);
									stream.writeBoolean(m_bIsRecursive);
									break;
			// Moves several items to one target: the item count, each item ID, then the target
			// category ID once.
			case OZRepositoryExCPConst.ACCESS_TRANSFER_ITEM :
									int lItemIDCount = m_pItemIDs.length();
									stream.writeInt(lItemIDCount);	
									for (int i = 0; i < lItemIDCount; i++)
										stream.writeString((String) m_pItemIDs.getAt(i));
								    stream.writeString(m_tagetCategoryID);
								    break;
			// Moving a category sends just the source and target IDs.
			case OZRepositoryExCPConst.ACCESS_TRANSFER_CATEGORY :
									stream.writeString(m_categoryID);
									stream.writeString(m_tagetCategoryID);
									break;
		}		
	}
}
