/*
 * Carries one user's identity, password, session number, login flag, permissions and groups, and
 * converts them to and from a key/value attribute list on a stream. read and write share one key
 * set, so a record that write produces can be read back by read. readEx decodes a second key set
 * with a single group and also builds the full path. Both readers reset the group list first, so
 * an instance can be refilled.
 */
package oz.cframework.cp.message.repository;

import app.error.AppError;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import collections.OZ;
import collections.ObjectArray;
import app.client.util.CJOZAttributeList;

public class OZUserInfo 
{
	protected String			m_userID;
	protected String			m_strUserName;
	protected String			m_strPassword;
	protected boolean			m_bIsLogin;
	protected int				m_nSessionID;
	protected String			m_strDescription;
	protected String			m_strFullPath;
	protected int				m_directPerm;
	protected int				m_indirectPerm;
	protected int				m_permission;

	protected ObjectArray		m_groupList;

	public OZUserInfo()
	{
		m_groupList = new ObjectArray(Group.class);
	}

	public	void	        SetUserName(String strUserName) { m_strUserName = strUserName; }
	public	String	        GetUserName() { return m_strUserName; }
	
	public	void			SetUserID(String strUserID) { m_userID = strUserID; }
	public	String	        GetUserID() { return m_userID; }

	/**
	 * After read the list holds at least one group, because a zero count adds a default one; after
	 * readEx it holds exactly one.
	 */
	public	String	        GetGroupID() { return((Group)m_groupList.getAt(0)).GroupID(); }
	public	String	        GetGroupName() { return((Group)m_groupList.getAt(0)).GroupName(); }
	
	/**
	 * Scans the groups in order and returns the name of the first whose ID matches, or an empty
	 * string when none matches.
	 */
	public	String	        GetGroupName(String strGroupID) 
	{ 
		for (int i = 0; i < m_groupList.getCount(); i++)
		{
			if (((Group)m_groupList.getAt(i)).GroupID().equals(strGroupID))
				return ((Group)m_groupList.getAt(i)).GroupName(); 
		}
		
		return ""; 
	}

	public	void	        SetDescription(String strDescription) { m_strDescription = strDescription; }
	public	String	        GetDescription() { return m_strDescription; }

	public	void	        SetPassword(String strPassword) { m_strPassword = strPassword; }
	public	String	        GetPassword() { return m_strPassword; }

	public	void			SetSessionID(int nSessionID) { m_nSessionID = nSessionID; }
	public	int		        GetSessionID() { return m_nSessionID; }
	
	/**
	 * Sets only the effective permission; write sends it as dp when it exceeds the direct
	 * permission.
	 */
	public	void	        SetPermission(int nPerm) { m_permission = nPerm; }
	public	int		        GetPermission() { return m_permission; }
	
	public	String	        GetFullPath() { return m_strFullPath; }
	public	void	        SetFullPath(String strFullPath) { m_strFullPath = strFullPath; }

	public  void            AddGroup(String strGroupID, String strGroupName)
    {
        Group pGroup = new Group(strGroupID, strGroupName);
        m_groupList.addReturningIndex(pGroup);
    }

	public ObjectArray	GetGroupList() { return m_groupList; }

	public void read(CJDataInputStream stream)
	{
		CJOZAttributeList	attr;

		attr = new CJOZAttributeList();
		try
		{
            attr.read(stream);
		}
		catch(Throwable t)
		{
			throw new AppError(t);
		}
		
		m_strUserName	= attr.get("n");
		m_userID		= attr.get("u");
		m_strDescription= attr.get("d");
		m_strPassword	= attr.get("p");
		m_directPerm	= OZ.toInt(attr.get("dp"));
		m_indirectPerm	= OZ.toInt(attr.get("idp"));
		// The effective permission is the larger of the two, e.g. dp 3 and idp 8 give 8.
		m_permission    = m_directPerm > m_indirectPerm ? m_directPerm : m_indirectPerm;
		m_nSessionID	= OZ.toInt(attr.get("s"));
		// True only when the l value compares equal to t; any other value gives false.
		m_bIsLogin		= OZ.compare(attr.get("l"), "t") == 0 ? true : false;

		// Drops groups from an earlier read so they are not kept alongside the new ones.
		m_groupList.reset();

		int	groupCount = OZ.toInt(attr.get("g#"));
		// A zero group count still leaves one entry, ID 0 named /, so the first-group getters have
		// something to return.
		if ( groupCount == 0 ) {
			AddGroup("0","/");
		} else {
			// Group keys are numbered from 1: with g# 2 it reads gid1 and gname1, then gid2 and
			// gname2.
			for (int i  = 1; i <= groupCount ; i++) {
				AddGroup(attr.get("gid"+String.valueOf(i)),attr.get("gname"+String.valueOf(i)));
			}
		}
	}
	
	public void readEx(CJDataInputStream stream)
	{
		CJOZAttributeList	attr;

		attr = new CJOZAttributeList();
		try
		{
            attr.read(stream);
		}
		catch(Throwable t)
		{
			throw new AppError(t);
		}

		m_strUserName	= attr.get("uName");
		m_userID		= attr.get("uID");
		m_strDescription= attr.get("desc");
		m_strPassword	= attr.get("pwd");
		m_directPerm	= OZ.toInt(attr.get("perm"));
		// This format carries one permission value, so indirect and effective both copy the direct
		// one.
		m_indirectPerm	= m_directPerm;
		m_permission    = m_directPerm;
		m_nSessionID	= OZ.toInt(attr.get("sessionID"));
		m_bIsLogin		= OZ.compare(attr.get("isLogin"), "true") == 0 ? true : false;

		m_groupList.reset();
		String attrGroupID = attr.get("gID"); //하나로 줌.
		AddGroup(attrGroupID,attr.get("gName"));
		
		// Joins group ID and user name with a slash, adding none after a bare root: group / with
		// user u1 gives /u1, and group /a gives /a/u1.
		m_strFullPath = attrGroupID;
		if (! m_strFullPath.equals("/")) m_strFullPath += '/';
		m_strFullPath += m_strUserName;
	}

	public void write(CJDataOutputStream stream)
	{
		CJOZAttributeList	attr;

		attr = new CJOZAttributeList();

		attr.put("n",m_strUserName);
		attr.put("u",m_userID);
		attr.put("d",m_strDescription);
		attr.put("p",m_strPassword);
		
		// Sends the larger of effective and direct permission as dp, so read recovers at least the
		// effective value; effective 5 and direct 2 write dp 5.
		if ( m_permission > m_directPerm ) {
			attr.put("dp", String.valueOf(m_permission));
		} else {
			attr.put("dp", String.valueOf(m_directPerm));
		}
		
		attr.put("idp", String.valueOf(m_indirectPerm));
		attr.put("s",String.valueOf(m_nSessionID));
		attr.put("l",m_bIsLogin ? "t" : "f");
		
		// Starts at 1 to match the 1-based gid and gname keys that read expects.
		int i = 1 ;
		attr.put("g#",String.valueOf(m_groupList.length()));
		for (int k = 0; k < m_groupList.getCount(); k++)
		{
			Group pGroup = (Group)m_groupList.get(k);
			attr.put("gid"+String.valueOf(i),  pGroup.GroupID());
			attr.put("gname"+String.valueOf(i), pGroup.GroupName());
			i ++;
		}

		try
		{		
			attr.write(stream);
		}
		catch(Throwable t)
		{
			throw new AppError(t);
		}
	}
}
