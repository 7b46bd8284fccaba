/*
 * Carries a client session's identity and settings (user, password, session and user ids, protocol
 * versions, client host details, viewer types) and serialises them as an attribute list with short
 * keys. read fills the fields from the peer's list, and write sends this side's values. The values
 * sent include the process-wide client IP, MAC and disk serial that GetClientInfo gathers into
 * static fields. The peer's protocol version is never stored raw: it is combined with this side's
 * version through OZ.commonVersion.
 */
package oz.cframework.cp.io;

import app.system.SystemUtils;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.api.OZReportAPI;
import app.client.util.CJOZAttributeList;
import oz.viewer.error.ReportableException;

public class Environment
{
    private int cpYourVersion;
    private int cpMyVersion;

    private String bornTime = "";
    private String user = "";
    private String password = "";
    private int user_id;
    private int sessionID;
    private String clientIP = "";
    private String clientOS = "";
	private String timeZone = "";
	private String jvm = "";

    private int nViewerType;
    private int nRViewerType;
    
    /**
     * Shared lock object for GetClientInfo, so concurrent callers fill the static client fields
     * one at a time.
     */
    public final static String s_strClientLock = "";
    public static String s_strClientIP = "";
    public static String s_strClientMacAddress = "";
    public static String s_strClientDiskSeNum = "";
    public static String s_strClientDeviceInfoHash = "";
    /**
     * Once any read sets this true, it stays true for the process, because read only updates it
     * while it is false.
     */
    public static boolean s_beForm = false;

    public final static int VIEWER_TYPE_NONE					= 0;
    public final static int VIEWER_TYPE_ANY						= (-1);
    /**
     * Viewer types are bit flags grouped by masks: the high half holds the designer and manager
     * tools, the low byte the runtime viewers, and the second byte other handlers. For example,
     * VIEWER_TYPE_RD & VIEWER_TYPE_DEVTIME is 0x00010000 & 0xffff0000 = 0x00010000, which is
     * non-zero.
     */
    public final static int VIEWER_TYPE_DEVTIME				= 0xffff0000;  
    public final static int VIEWER_TYPE_RD					= 0x00010000;			//Report Designer
    public final static int VIEWER_TYPE_AD					= 0x00100000;			//Ad-hoc Designer
    public final static int VIEWER_TYPE_QD					= 0x01000000;			//Query Designer
    public final static int VIEWER_TYPE_EM					= 0x02000000;			//Effiency Manager
    public final static int VIEWER_TYPE_RM					= 0x04000000;			//Report Manager
    public final static int VIEWER_TYPE_RUNTIME				= 0x000000FF;  
	public final static int VIEWER_TYPE_RV					= 0x00000001;          	//Report Viewer
	public final static int VIEWER_TYPE_AV					= 0x00000010;          	//Analyzer Viewer
    public final static int VIEWER_TYPE_ETC					= 0x0000FF00;  
	public final static int VIEWER_TYPE_SH					= 0x00000100;          	//Schedule Handler

    /**
     * Each renderer flag is a distinct single bit, so several can be combined in one int.
     */
    public final static int RVIEWER_TYPE_NONE					= 0;
    public final static int RVIEWER_TYPE_ACTIVEX				= 0x00000001;
    public final static int RVIEWER_TYPE_APPLET					= 0x00000100;
    public final static int RVIEWER_TYPE_WPF					= 0x00001000;
    public final static int RVIEWER_TYPE_SILVERLIGHT			= 0x00002000;
    public final static int RVIEWER_TYPE_FLASH					= 0x00010000;
    public final static int RVIEWER_TYPE_IPHONE					= 0x00100000;
    public final static int RVIEWER_TYPE_ANDROID				= 0x01000000;
    public final static int RVIEWER_TYPE_HTML					= 0x10000000;
    public final static int RVIEWER_TYPE_WINRT					= 0x00200000;
 
    public final static int s_nViewerType						= VIEWER_TYPE_RV;
    public final static int s_nRViewerType						= RVIEWER_TYPE_APPLET;

    public Environment()
    {
        cpYourVersion = 20140527;
        cpMyVersion = 20140527;

        user_id = -1;
        sessionID = -1;

        nViewerType = s_nViewerType;
        nRViewerType = s_nRViewerType;
        
        // In API mode, unless the call comes through another API path, no renderer type is
        // claimed.
        if (OZReportAPI.isAPI() && !OZReportAPI.isOtherAPICall()) {
        	nRViewerType = RVIEWER_TYPE_NONE;
        }
    }

    public String getBornTime()
    {
        return bornTime;
    }

    public int getCPMyVersion()
    {
        return cpMyVersion;
    }

    public int getCPYourVersion()
    {
        return cpYourVersion;
    }

    public String getPassword()
    {
        return password;
    }

    public int getSessionID()
    {
        return sessionID;
    }

    public String getUser()
    {
        return user;
    }

    public int getUserID()
    {
        return user_id;
    }

    public void setBornTime(String strBornTime)
    {
        bornTime = strBornTime;
    } 
    public void setCPYourVersion(int nCPYourVersion)
    {
        // The stored value is the common version of both sides, not the peer's raw number; read
        // sends the received version through here.
        cpYourVersion = OZ.commonVersion(cpMyVersion, nCPYourVersion);
    }

    public void setPassword(String strPassword)
    {
        password = strPassword;
    }

    public void setSessionID(int nSessionId)
    {
        sessionID = nSessionId;
    }

    public void setUser(String strUserName)
    {
        user = strUserName;
    }

    public void setUserID(int userID)
    {
        user_id = userID;
    }

    public String getClientIP() {
        return clientIP;
    }
    public void setClientIP(String ip) {
    	clientIP = ip;
    }
    
    public String getClientOS() {
        return clientOS;
    }
    public void setClientOS(String OS) {
    	clientOS = OS;
    }
   
    public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timezone) {
		this.timeZone = timezone;
	}
	
	public void setJVMVersion(String version) {
		this.jvm = version;
	}
	public String getJVMVersion() {
		return jvm;
	}

    public void setViewerType(int nType) {
    	nViewerType = nType;
    }
    public int getViewerType() {
    	return nViewerType;
    }
	public void read(CJDataInputStream in) throws IOException
	{
    	CJOZAttributeList list = new CJOZAttributeList();
		list.read(in);
		user = list.get("un");
		password = list.get("p");
		// The keys mirror those of write, except that read skips r, rv, xi, xm and xh and also
		// reads ef.
		sessionID = OZ.toInt(list.get("s"));
		setCPYourVersion(OZ.toInt(list.get("cv")));
		bornTime = list.get("t");
		clientIP = list.get("i");
		clientOS = list.get("o");
		timeZone = list.get("z");
		jvm = list.get("j");
		user_id = OZ.toInt(list.get("d"));

		if(!s_beForm){
			s_beForm = list.get("ef").equals("Y");
		}
	}

	public void write(CJDataOutputStream out) throws IOException
	{

		CJOZAttributeList list = new CJOZAttributeList();
    	list.put("un", user);
    	list.put("p", password);
    	list.put("s", OZ.toStr(sessionID));
    	// Sends this side's own version; the receiver works out the common version from it in
    	// setCPYourVersion.
    	list.put("cv", OZ.toStr(cpMyVersion));
    	list.put("t", bornTime);
    	list.put("i", clientIP);
    	list.put("o", clientOS);
    	list.put("z", timeZone);
    	list.put("j", jvm);    	
    	list.put("d", OZ.toStr(user_id));
    	list.put("r", OZ.toStr(nViewerType));

        // In API mode the renderer type is always sent as NONE, whatever nRViewerType holds.
        if (OZReportAPI.isAPI()) {
        	list.put("rv", OZ.toStr(RVIEWER_TYPE_NONE));
        } else {
        	list.put("rv", OZ.toStr(nRViewerType));
        }
    	
    	// These static values start empty and are filled by GetClientInfo, so call it before write
    	// if they should be sent.
    	list.put("xi", s_strClientIP);
    	list.put("xm", s_strClientMacAddress);
    	list.put("xh", s_strClientDiskSeNum);

    	list.write(out);
	}
	
    public void GetClientInfo() {
		synchronized(s_strClientLock) {
			try {
				// Each value is looked up only while it is still empty, so later calls reuse the
				// first result. A throwing lookup skips the remaining ones for this call and is
				// only logged.
				if ( OZ.isEmpty(s_strClientIP) ) {
					s_strClientIP = SystemUtils.getIpAddresses(); 
				}
		        
				if ( OZ.isEmpty(s_strClientMacAddress) ) {
					s_strClientMacAddress = SystemUtils.getMacAddresses();
				}
		        if ( OZ.isEmpty(s_strClientDiskSeNum) ) {
		        	s_strClientDiskSeNum = SystemUtils.getDiskSerialNumber();
				}
			} catch(Throwable e) {
				ReportableException.printStackTrace_Debug(e);
			}
		}
	}
}
