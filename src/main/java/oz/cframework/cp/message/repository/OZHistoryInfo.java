/*
 * Holds one history entry for an item: path, version number, update time, check-in user and
 * comment. It converts the entry to and from a keyed attribute list on a data stream. read and
 * write use the keys f, v, u and d. readEx uses longer keys, converts the time value and is the
 * only method that sets the comment. _printOut dumps path, version and update time.
 */
package oz.cframework.cp.message.repository;

import app.error.AppError;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import collections.OZ;
import app.client.util.CJOZAttributeList;

public class OZHistoryInfo
{
    /**
     * Fields stay null or zero until a setter or reader fills them.
     */
    protected String 	m_strFullPath;
    protected int 		m_nVersion;
    protected String 	m_strUpdateTime;
	protected String 	m_strCheckInUserName;
	protected String 	m_strComment;

    public void setHistoryItemPath(String path) { m_strFullPath = path; }
    public String getHistoryItemPath() { return m_strFullPath; }

    public void setHistoryItemVersion(int version) { m_nVersion = version; }
    public int getHistoryItemVersion() { return m_nVersion; }

    public void setHistoryDate(String date) { m_strUpdateTime = date; }
    public String getHistoryDate() { return m_strUpdateTime; }

    public void setHChkInUser(String user) { m_strCheckInUserName = user; }
    public String getHChkInUser() { return m_strCheckInUserName; }
	public String GetComment() { return m_strComment; }

    public void read(CJDataInputStream stream)
    {
        CJOZAttributeList l = new CJOZAttributeList();

        // Parse failures are rethrown as AppError; read leaves the comment as it was.
        try {
        	l.read(stream);
        }
        catch (Exception e) {
        	throw new AppError(e);
        }

        m_strFullPath = l.get("f");
        m_nVersion = OZ.toInt(l.get("v"));
        m_strCheckInUserName = l.get("u");
        m_strUpdateTime = l.get("d");
    }

	//History Info를 읽어들인다.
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
		
		// Longer key set: the path comes from "iID", and the version text goes through OZ.toInt
		// before being stored.
		m_strFullPath = l.get("iID");		
		m_nVersion = OZ.toInt(l.get("version"));
		m_strCheckInUserName = l.get("checkInUser");
		
		// local date를 시스템 time 형식으로 변환
		m_strUpdateTime = OZ.getCurrentSystemTime(l.get("time"));	
		
		// write has no key for the comment, so it is not part of the f/v/u/d format.
		m_strComment = l.get("comment"); 
	}
	
    /**
     * Emits the same four keys that read expects, so read restores path, version, user and time
     * from this output.
     */
    public void write(CJDataOutputStream stream)
    {
        CJOZAttributeList l = new CJOZAttributeList();

        l.put("f", m_strFullPath);
        l.put("v", String.valueOf(m_nVersion));
        l.put("u", m_strCheckInUserName);
        l.put("d", m_strUpdateTime);

		try {
			l.write(stream);
    	}
	    catch (Exception e) {
        	throw new AppError(e);
        }
    }

    public void _printOut()
	{
		// Debug dump; the check-in user and comment are not printed.
		OZ.printf("+++++Dumping  History Infomation+++++\n");
		OZ.printf("full_path ::    %s\n", m_strFullPath );
		OZ.printf("version ::    %d\n", m_nVersion );
		OZ.printf("update_time ::    %s\n",m_strUpdateTime);
		OZ.printf("\n");
    }
}
