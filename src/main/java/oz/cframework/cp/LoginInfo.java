/*
 * Holds one login's session, user and protocol version numbers. MessageBroker stores and looks
 * these up under a "LOGIN: user:ip:port:URL" key in the table that ThreadContext.current() holds.
 */
package oz.cframework.cp;

import java.util.Hashtable;

import collections.ThreadContext;

public class LoginInfo {

    public boolean isCheckLogin;
    public int m_session;
    public int m_uid;
    public int m_cpVersion;
    public String m_strPass = "";

    public static Hashtable global_OZCPCache() {
        return ThreadContext.current().table;
    }

    public LoginInfo(boolean isClient, int sessionID, int userID, int ozcpVersion) {
        isCheckLogin = isClient;
        m_session = sessionID;
        m_uid = userID;
        m_cpVersion = ozcpVersion;
    }
}
