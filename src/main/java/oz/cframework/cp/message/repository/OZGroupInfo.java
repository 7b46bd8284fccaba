/*
 * Holds one repository group's ID, name, parent ID, full path, description, permission levels and
 * admin list, and converts it to and from a keyed attribute list on a data stream. read and write
 * share the short keys declared at the top. readEx takes a second key set that also carries a
 * numbered admin list. Either reader overwrites every field and rebuilds the admin list, and the
 * effective permission is derived while reading and can be replaced by SetPermission before write.
 */
package oz.cframework.cp.message.repository;

import app.error.AppError;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import collections.OZ;
import app.client.util.CJOZAttributeList;
import collections.ObjectArray;

public class OZGroupInfo
{
	/**
	 * Short keys used by read and write. The admin keys get a 1-based index appended, e.g.
	 * "u1"/"un1" for the first admin, and RP_ATTR_ADMIN_COUNT gives the number of such pairs.
	 */
	public static final String RP_ATTR_GROUP_ID = "g";
	public static final String RP_ATTR_NAME = "n";		// Group Name
    public static final String RP_ATTR_PARENT_ID = "pg";
	public static final String RP_ATTR_FULL_PATH = "f";
	public static final String RP_ATTR_DESC = "d";
	
	public static final String RP_ATTR_DIRECT_PERM = "dp";
	public static final String RP_ATTR_INDIRECT_PERM = "idp";		// 상위 노드 권한 
	public static final String RP_ATTR_ADMIN_COUNT = "u#";
	
	public static final String RP_ATTR_ADMIN_ID = "u";
	public static final String RP_ATTR_ADMIN_NAME = "un";
	
    /**
     * No defaults: string fields stay null and ints zero until a setter or reader fills them, so
     * write on a fresh object passes null values to put.
     */
    protected String 	m_groupID;
    protected String 	m_strGroupName;     // name for current group
    protected String 	m_parentGroupID;
    protected String 	m_strFullPath;
    protected String 	m_strDescription;
    
    protected int 	m_directPerm;
    protected int 	m_indirectPerm;
	protected int 	m_permission;				// Current Effective Permission Value

    protected ObjectArray m_adminList = new ObjectArray(Admin.class);

    public void SetGroupID(String id) { m_groupID = id; }
    public String GetGroupID() { return m_groupID; }

    public void SetGroupName(String name) { m_strGroupName = name; }
    public String GetGroupName() { return m_strGroupName; }

    public void SetParentGroupID(String groupID) { m_parentGroupID = groupID; }
    public String GetParentGroupID() { return m_parentGroupID; }

    public void SetFullPath(String fullPath) { m_strFullPath = fullPath; }
    public String GetFullPath() { return m_strFullPath; }

    public void SetDescription(String desc) { m_strDescription = desc; }
    public String GetDescription() { return m_strDescription; }

    public void SetPermission(int perm) {m_permission = perm; }
    public int GetPermission() { return m_permission;}

	public void AddGroupAdmin(String strAdminID, String strAdminName)
	{
		Admin ga = new Admin(strAdminID, strAdminName);
		m_adminList.addReturningIndex(ga);
	}

    /**
     * Package-private, unlike the other accessors. It clears the caller's list, then appends each
     * admin in stored order.
     */
    void GetGroupAdminList(ObjectArray list)
    {
        list.reset();

        for (int i = 0; i < m_adminList.getCount(); i++) {
            list.addReturningIndex(m_adminList.get(i));
        }
    }

    public void read(CJDataInputStream stream)
    {
    	CJOZAttributeList l = new CJOZAttributeList();

        try {
        	l.read(stream);
        }
        catch (Exception e) {
        	// Parse failures surface as the unchecked AppError, since read declares no checked
        	// exceptions.
        	throw new AppError(e);
        }

        m_groupID = l.get(RP_ATTR_GROUP_ID);
        m_strGroupName = l.get(RP_ATTR_NAME);
        m_parentGroupID = l.get(RP_ATTR_PARENT_ID);
        m_strFullPath = l.get(RP_ATTR_FULL_PATH);
        m_strDescription = l.get(RP_ATTR_DESC);
        m_directPerm = OZ.toInt(l.get(RP_ATTR_DIRECT_PERM));
        m_indirectPerm = OZ.toInt(l.get(RP_ATTR_INDIRECT_PERM));
        // Effective permission is the larger of the two: dp=2 with idp=4 gives 4.
        m_permission = (m_directPerm > m_indirectPerm ? m_directPerm : m_indirectPerm);

        // Cleared first so admins from a previous read do not remain. The loop runs from 1 to the
        // count, reading u1/un1, u2/un2 and so on, and adds nothing for a count of zero or less.
        m_adminList.reset();
		int nUserCount = OZ.toInt(l.get(RP_ATTR_ADMIN_COUNT));
		for (int i=1; i <= nUserCount; i++)
		{
			AddGroupAdmin(l.get(RP_ATTR_ADMIN_ID + String.valueOf(i) ), l.get(RP_ATTR_ADMIN_NAME + String.valueOf(i)));
		}
	}

	//Group Info를 읽어들인다.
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
		
		m_groupID = l.get("gID");
		m_strGroupName = l.get("gName");
		m_parentGroupID = l.get("pgID");
		m_strFullPath = l.get("gID");
        m_strDescription = l.get("desc");
        m_directPerm = OZ.toInt(l.get("perm"));
		// This format carries a single permission value, so the indirect and effective values copy
		// the direct one.
		m_indirectPerm = m_directPerm;
		m_permission = m_directPerm;
		
		// Admins arrive as gASize followed by gAID1/gAName1, gAID2/gAName2 and so on, numbered
		// from 1 like the short format.
		m_adminList.reset();
		int nUserCount = OZ.toInt(l.get("gASize"));
		for (int i=1; i <= nUserCount; i++)
		{
			AddGroupAdmin(l.get("gAID" + String.valueOf(i)), l.get("gAName" + String.valueOf(i)));
		}		
	}

    public void write(CJDataOutputStream stream)
    {
        CJOZAttributeList l = new CJOZAttributeList();

        l.put(RP_ATTR_GROUP_ID, m_groupID);
        l.put(RP_ATTR_NAME, m_strGroupName);
        l.put(RP_ATTR_PARENT_ID, m_parentGroupID);
        l.put(RP_ATTR_FULL_PATH, m_strFullPath);
        l.put(RP_ATTR_DESC, m_strDescription);
		
		// direct 권한과 현재 권한 중 큰 값을 쓴다
		if (m_directPerm < m_permission)
			l.put(RP_ATTR_DIRECT_PERM, String.valueOf(m_permission));
		else
        l.put(RP_ATTR_DIRECT_PERM, String.valueOf(m_directPerm));
        // The direct key gets the higher of m_directPerm and m_permission (direct 1, effective 3
        // writes dp=3), so reading it back yields at least the effective permission.
        l.put(RP_ATTR_INDIRECT_PERM, String.valueOf(m_indirectPerm));
        
        int adminCounter = 1;
        // The count is written before the numbered pairs, and adminCounter starts at 1 to match
        // read's loop.
        l.put(RP_ATTR_ADMIN_COUNT, String.valueOf(m_adminList.length()));
        for (int i = 0; i < m_adminList.getCount(); i++) {
			Admin ga = (Admin)m_adminList.get(i); 
			l.put(RP_ATTR_ADMIN_ID + String.valueOf(adminCounter), ga.UserID());
        	l.put(RP_ATTR_ADMIN_NAME + String.valueOf(adminCounter), ga.UserName());
			adminCounter++;
		}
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
