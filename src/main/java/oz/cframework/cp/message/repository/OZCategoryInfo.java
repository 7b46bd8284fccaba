/*
 * Holds one repository category's ID, name, description, full name, parent ID, permission levels
 * and admin list, and moves it to and from a data stream as a keyed attribute list. read and write
 * use the short keys declared at the top and mirror each other for these fields. readEx takes a
 * second key set and leaves the admin list empty. Both readers overwrite every field, so one
 * instance can be reused per record. The effective permission is derived while reading and can be
 * replaced with SetPermission before write.
 */
package oz.cframework.cp.message.repository;

import app.error.AppError;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import collections.OZ;
import app.client.util.CJOZAttributeList;
import collections.ObjectArray;

public class OZCategoryInfo
{
	/**
	 * Short attribute keys shared by read and write. Admin entries append a 1-based index to
	 * RP_ATTR_ADMIN_ID and RP_ATTR_ADMIN_NAME, so the second admin is stored under "u2" and "un2",
	 * while RP_ATTR_ADMIN_COUNT holds how many entries follow.
	 */
	public static final String RP_ATTR_CATEGORY_ID = "c";
	public static final String RP_ATTR_CATEGORY_NAME = "n";		
	public static final String RP_ATTR_CATEGORY_DESC = "d";			// Category의 설명
	public static final String RP_ATTR_CATEGORY_FULL_NAME = "f";	
	public static final String RP_ATTR_PARENT_CATEGORY_ID = "pc";
	public static final String RP_ATTR_DIRECT_PERM = "dp";			// 나의 직접 권한
	public static final String RP_ATTR_INDIRECT_PERM = "idp";		// 상위 권한
	public static final String RP_ATTR_ADMIN_COUNT = "u#";

	public static final String RP_ATTR_ADMIN_ID = "u";				// 사용자 ID
	public static final String RP_ATTR_ADMIN_NAME = "un";			// 카테고리에 설정된 관리자 이름
	
    protected String 	m_categoryID = ""; 			// Category ID
    protected String 	m_strCategoryName = "";			// Category Name
    protected String 	m_strDescription = "";			// Category Description	
    protected String 	m_strFullName = "";			// Category Name for full path
    protected String 	m_parentCategoryID = "";		// Category Id of parent category

    /**
     * Direct and inherited permission as read from the stream; m_permission is the larger of the
     * two after read, or whatever SetPermission last set.
     */
    int 			m_directPerm = 0;		// Direct Permission...
    int             m_indirectPerm = 0;		// 상위 권한
	int 			m_permission = 0;		// Current Effective Permission Value

    /**
     * Admins kept in insertion order; duplicates are not checked, so adding the same ID twice
     * stores two entries.
     */
    ObjectArray m_adminList = new ObjectArray(Admin.class);	

    public void SetCategoryID(String name) { m_categoryID = name; }
    public String GetCategoryID() { return m_categoryID; }

    public void SetCategoryName(String name) { m_strCategoryName = name; }
    public String GetCategoryName() { return m_strCategoryName; }

    public void SetDescription(String desc) { m_strDescription = desc; }
    public String GetDescription() { return m_strDescription; }

    public void SetFullName(String name) { m_strFullName = name; }
    public String GetFullName() { return m_strFullName; }

    public void SetParentCategoryID(String categoryID) { m_parentCategoryID = categoryID; }
    public String GetParentCategoryID() { return m_parentCategoryID; }

    public void SetPermission(int perm) {m_permission = perm; }
    public int GetPermission() { return m_permission;}

    public void AddCategoryAdmin(String strAdminID, String strAdminName)
    {
    	Admin ca = new Admin(strAdminID, strAdminName);
    	m_adminList.addReturningIndex(ca);
	}
	
    /**
     * Clears the caller's list first, then appends every stored admin in order, so the caller's
     * earlier contents are lost.
     */
    public void GetCategoryAdminList(ObjectArray list)
    {
        list.reset();
        for (int i = 0; i < m_adminList.getCount(); i++) {
            list.addReturningIndex(m_adminList.get(i));
        }
    }

	public void ClearAdminList() {m_adminList.reset();}

    public void read(CJDataInputStream stream)
    {
        CJOZAttributeList l = new CJOZAttributeList();

        // Any failure while parsing the stream is rethrown wrapped in AppError, so callers of read
        // see a single unchecked error type.
        try {
        	l.read(stream);
        }
        catch (Exception e) {
        	throw new AppError(e);
        }

        m_categoryID = l.get(RP_ATTR_CATEGORY_ID);
        m_strCategoryName = l.get(RP_ATTR_CATEGORY_NAME);
        m_strDescription = l.get(RP_ATTR_CATEGORY_DESC);
        m_strFullName = l.get(RP_ATTR_CATEGORY_FULL_NAME);
        m_parentCategoryID = l.get(RP_ATTR_PARENT_CATEGORY_ID);
        m_directPerm = OZ.toInt(l.get(RP_ATTR_DIRECT_PERM));
        m_indirectPerm = OZ.toInt(l.get(RP_ATTR_INDIRECT_PERM));
        // Effective permission is the larger of direct and inherited: dp=3 with idp=5 gives 5, and
        // equal values give that value.
        m_permission = (m_directPerm > m_indirectPerm ? m_directPerm : m_indirectPerm);

        // The list is cleared before adding so admins from an earlier read do not remain. Entries
        // are numbered from 1, so a count of 2 reads u1/un1 and u2/un2, and a count of zero or
        // less adds none.
        m_adminList.reset();
        int nUserCount = OZ.toInt(l.get(RP_ATTR_ADMIN_COUNT));
		for (int i=1; i <= nUserCount; i++) {
			AddCategoryAdmin(
									l.get(RP_ATTR_ADMIN_ID + String.valueOf(i)), 
									l.get(RP_ATTR_ADMIN_NAME + String.valueOf(i))
							);
		}
    }

	//Category Info를 읽어들인다.

	public void readEx(CJDataInputStream stream)
	{
		CJOZAttributeList l = new CJOZAttributeList();
		
		try
		{
			l.read(stream);
		}
		catch(Exception e)
		{
			throw new AppError(e);
		}
		
		// Second key set: there is no inherited value here, so further down the indirect and
		// effective permission both copy "perm".
		m_categoryID = l.get("cID");		
		m_strCategoryName = l.get("cName");
        m_strDescription = l.get("desc");
        m_strFullName = l.get("cID");
        m_parentCategoryID = l.get("pcID");
        m_directPerm = OZ.toInt(l.get("perm"));
        m_indirectPerm = m_directPerm;
        m_permission = m_directPerm;

		// No admin entries are read in this format, so the list always ends up empty after readEx.
		m_adminList.reset();
	}

    public void write(CJDataOutputStream stream)
    {
        CJOZAttributeList l = new CJOZAttributeList();

        l.put(RP_ATTR_CATEGORY_ID, m_categoryID);
        l.put(RP_ATTR_CATEGORY_NAME, m_strCategoryName);
        l.put(RP_ATTR_CATEGORY_DESC, m_strDescription);
        l.put(RP_ATTR_CATEGORY_FULL_NAME, m_strFullName);
        l.put(RP_ATTR_PARENT_CATEGORY_ID, m_parentCategoryID);

			// direct 권한과 현재 권한 중 큰 값을 쓴다
		if (m_directPerm < m_permission)
			l.put(RP_ATTR_DIRECT_PERM, String.valueOf(m_permission));
		else
			l.put(RP_ATTR_DIRECT_PERM, String.valueOf(m_directPerm));
        	// The direct key gets the higher of m_directPerm and m_permission, so direct 3 with
        	// effective 7 writes dp=7. A permission raised with SetPermission therefore survives a
        	// write followed by read; the inherited value is written unchanged.
        	l.put(RP_ATTR_INDIRECT_PERM, String.valueOf(m_indirectPerm));

        int adminCounter = 1;
        // The count goes in before the numbered entries, and numbering starts at 1 to match the
        // loop in read.
        l.put(RP_ATTR_ADMIN_COUNT, String.valueOf(m_adminList.length()));

        for (int i = 0; i < m_adminList.getCount(); i++) {
        	Admin ca = (Admin)m_adminList.get(i);
            l.put(RP_ATTR_ADMIN_ID + String.valueOf(adminCounter), ca.UserID());
            l.put(RP_ATTR_ADMIN_NAME + String.valueOf(adminCounter), ca.UserName());
            adminCounter++;
        }

		// Serialization errors are wrapped in AppError, as in read.
		try {
        l.write(stream);
      	}
        catch (Exception e) {
        	throw new AppError(e);
        }
    }

	public void _printOut()
	{
	}
}
