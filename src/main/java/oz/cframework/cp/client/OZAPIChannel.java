/*
 * Holds the server connection details, either an IP and port or a URL, together with a user and
 * password, and builds a MessageBroker for them, logging in right away unless told not to. Each
 * server call (ping, USL lookup, admin check, login, logout) follows the same steps: connect the
 * broker, put the stored user and password into the request, set a numeric request type, send it,
 * cast the reply, and release the broker in finally, ignoring any IOException from the release.
 * Login results and USL info are cached in the current ThreadContext's index table, which also
 * serves as the lock for login, logout and the USL lookup. A setConnectionInfo call must come
 * before any server call, because broker stays null until then.
 */
package oz.cframework.cp.client;

import java.io.IOException;

import javax.swing.JApplet;

import collections.OZ;
import collections.DocumentException;
import oz.api.OZReportAPI;
import oz.cframework.cp.LoginInfo;
import oz.cframework.cp.MessageBroker;
import oz.cframework.cp.OZCPException;
import oz.cframework.cp.USLInfo;
import oz.cframework.cp.message.FrameworkRequestServerInfo;
import oz.cframework.cp.message.FrameworkRequestUSL;
import oz.cframework.cp.message.FrameworkResponseServerInfo;
import oz.cframework.cp.message.FrameworkResponseUSL;
import oz.cframework.cp.message.OZCPRequestAbstract;
import oz.cframework.cp.message.repository.OZRepositoryRequestUserID;
import oz.cframework.cp.message.repository.OZRepositoryRequestUserLogin;
import oz.cframework.cp.message.repository.OZRepositoryResponseUserID;
import oz.cframework.cp.message.repository.OZRepositoryResponseUserLogin;
import app.client.util.CJOZAttributeList;
import oz.usl.OZCUSLClient;

/**
 *
 *	OZAPIChannel : 서버 접속 정보 등을 관리하는 클래스
 *
 */

public class OZAPIChannel{
	/**
	 * loginAminToServer returns true only when the server reports exactly this uid (0x100000,
	 * which is 1048576).
	 */
	public static final int ADMIN_ID=0x100000;

	String m_ip="";
	int m_port=0;
	String m_id="";
	String m_pwd="";
	/**
	 * When true, setConnectionInfo ends by calling loginToServer.
	 */
	boolean m_bAutoLogin;

	String m_url="";

	/**
	 * In getUSL, decides whether a loaded USL client is given m_ip or m_url.
	 */
	boolean isTCP = false;

	boolean				m_bCompress = false;
	public MessageBroker	broker = null;

	boolean try_usl_check = false;

	/**
	 * Leaves broker null, so connect, ping and the login calls fail until setConnectionInfo runs.
	 */
	public OZAPIChannel()
	{
		try_usl_check = false;
        m_bCompress = false;
        m_port = 0;
        m_ip = "";
        m_url = "";
	}

	/**
	 * 클래스 설명
	 * Todo :  OZAPIChannel 생성자
	 */
	public OZAPIChannel(String ip, int port, String id, String pwd){
		// Auto-login defaults to true, so this constructor contacts the server and can throw
		// OZCPException.
		this(ip, port, id, pwd, true);
	}
	public OZAPIChannel(String ip, int port, String id, String pwd, boolean bAutoLogin){

		setConnectionInfo(ip, port, id, pwd, bAutoLogin);

		isTCP = true;
	}
	public OZAPIChannel(String url, String id, String pwd){
		this(url, id, pwd, true);
	}
	public OZAPIChannel(String url, String id, String pwd, boolean bAutoLogin){

		setConnectionInfo(url, id, pwd, bAutoLogin);

		isTCP = false;
	}

	/**
	 * 클래스 설명
	 * Todo :  접속정보 등록 (for intra)
	 */
	public void setConnectionInfo(String ip, int port, String id, String pwd){
		setConnectionInfo(ip, port, id, pwd, true);
	}
	/**
	 * An empty id becomes guest/guest. An empty password with a non-empty id is taken from a
	 * cached LoginInfo if there is one. For example, id "admin", ip "host", port 8003 and an empty
	 * url look up "LOGIN: admin:host:8003:", which is the same key that loginToServer stores. A
	 * null id or password is not equal to "" and is kept as it is.
	 */
	public void setConnectionInfo(String ip, int port, String id, String pwd, boolean bAutoLogin){

		// 접속정보 셋팅
		m_ip = ip;
		m_port = port;
		m_id = id; 		// admin id
		m_pwd = pwd;	// admin password
		m_bAutoLogin = bAutoLogin;
        if( "".equals( m_id ) )
        {
        	m_id  = "guest";
        	m_pwd = "guest";
        }
        else if( "".equals( m_pwd ) )
        {
			LoginInfo info= (LoginInfo)LoginInfo.global_OZCPCache().get("LOGIN: "+m_id+":"+(""
					.equals(m_url) ? m_ip+":"+m_port+":" : ":0:")+m_url);
			if( info!=null )
			{
				m_pwd = info.m_strPass;
			}
        }

        // 메시지 브로커 생성
		broker = new MessageBroker(ip, port);
		// The new broker gets the viewer handle and OLE control stored so far, so set them before
		// this call if the broker needs them.
		broker.SetViewerHandle( m_hWndViewer );
		broker.SetOleControl( m_pOleControl );

        // 서버 접속, 사용자 확인
		if(m_bAutoLogin)
			loginToServer();

		isTCP = true;
	}
	/**
	 * 클래스 설명
	 * Todo :  접속정보 등록 ( for internet )
	 */
	public void setConnectionInfo(String url, String id, String pwd){
		setConnectionInfo(url, id, pwd, true);
	}
	/**
	 * Unlike the IP/port variant, this one passes only the viewer handle to the broker and not the
	 * OLE control. With a non-empty url, the password cache key uses ":0:" in place of ip and
	 * port.
	 */
	public void setConnectionInfo(String url, String id, String pwd, boolean bAutoLogin){

		// 접속정보 셋팅
		m_url = url;
		m_id = id; 		// admin id
		m_pwd = pwd;	// admin password
		m_bAutoLogin = bAutoLogin;
        if( "".equals( m_id ) )
        {
        	m_id  = "guest";
        	m_pwd = "guest";
        }
        else if( "".equals( m_pwd ) )
        {
			LoginInfo info= (LoginInfo)LoginInfo.global_OZCPCache().get("LOGIN: "+m_id+":"+(""
					.equals(m_url) ? m_ip+":"+m_port+":" : ":0:")+m_url);
			if( info!=null )
			{
				m_pwd = info.m_strPass;
			}
        }

        // 메시지 브로커 생성
		broker = new MessageBroker(url);

		broker.SetViewerHandle(m_hWndViewer);

        // 서버 접속, 사용자 확인
       if(m_bAutoLogin)
		  loginToServer();

		isTCP = false;
	}

	public String getServerIP(){
		return m_ip;
	}
	public int getServerPort(){
		return m_port;
	}
	public String getServerURL(){
		return m_url;
	}
	public String getUser(){
		return m_id;
	}
	public String getPasswd(){
		return m_pwd;
	}
	/**
	 * Every server method calls connect at its start and release in finally, so the broker is only
	 * open for one request/reply pair.
	 */
	public void connect() {
		broker.connect();
	}
	public void release() throws IOException {
		broker.release();
	}

    /*
     *  압축 처리
     */
    public void SetCompress(boolean flag)
    {
        m_bCompress = flag;
    }
	public boolean getCompress(){
		return m_bCompress;
	}

	/*
	 *  Admin 정보 수정
	 */
	public void setAdmin(String id, String pwd){
		m_id=id; m_pwd=pwd;
	}
	public void setAdminName(String id){
		m_id=id;
	}


	/**
	 * 클래스 설명
	 * Todo :  Viewer 핸들 설정
	 */
	private Object m_hWndViewer=null;
	public void SetViewerHandle(Object hWndViewer){
		m_hWndViewer = hWndViewer;
		if(broker!=null)
			broker.SetViewerHandle(hWndViewer);
	}

	public Object GetViewerHandle(){
		return m_hWndViewer;
	}

	/**
	 * 클래스 설명
	 * Todo : 메시지 객체에 사용자, 패스워드 등을 설정
	 */
	public void setUserInMessage( OZCPRequestAbstract ozcpra )
	{
        // Copies the stored credentials into the request and blanks the client IP, OS, JVM version
        // and time zone.
        ozcpra.env.setUser(m_id);
		ozcpra.env.setPassword(m_pwd);

		ozcpra.env.setClientIP("");
		ozcpra.env.setClientOS("");
		ozcpra.env.setJVMVersion("");
		ozcpra.env.setTimeZone("");
	}

	/**
	 * Sends a server-info request (type 411). Any Throwable, such as a null broker, a wrong reply
	 * type or a null reply, gives false. The result is true only if getVersion on the reply
	 * returns without throwing.
	 */
	public boolean ping() {
		boolean bRet = false;
		FrameworkRequestServerInfo request = null;

		try {
			request = new FrameworkRequestServerInfo();
			FrameworkResponseServerInfo rsi = null;

            connect();

            setUserInMessage(request);
			request.setType( 411 );

			broker.sendMessage(request);
			rsi = (FrameworkResponseServerInfo)broker.receiveMessage();

			rsi.getVersion();
			bRet = true;
		} catch(Throwable te) {
			bRet = false;
		} finally {
			try
			{
                release();				
			}
			catch (IOException e)
			{
			}
		}
		return bRet;
	}

	/**
	 * 서버에서 USL 정보를 받아 캐시에 등록한다.
	 */
	public void getUSL( String report, String category, CJOZAttributeList params )
	{
		// doesn't check USL file
		if( OZReportAPI.isServerAPI() && m_url.equals("ozserver") )
			return;

		// A cached entry for this server skips the request and only merges the new params, so the
		// USL request (type 900) goes out at most once per server key in a thread context. The key
		// joins ip and port with no separator, e.g. "USL: host8003" with an empty url.
		synchronized (LoginInfo.global_OZCPCache())
		{
			USLInfo uslinfo = (USLInfo)USLInfo.global_OZCPCache().get("USL: "+m_ip+m_port+m_url);
			if( uslinfo != null ) {
				if( params != null )
					uslinfo.params.putAll( params );
				return;
			}
			FrameworkRequestUSL request = null;
			FrameworkResponseUSL response = null;
			try
			{
                connect();

	            request = new FrameworkRequestUSL();

	            setUserInMessage(request);
	            request.setType( 900 );
	            request.setReportName( report );
	            request.setCategoryName( category );

	            broker.sendMessage(request);
	        	response = (FrameworkResponseUSL)broker.receiveMessage();

	        	String serverName = response.getServerUSLName();
	        	String clientName = response.getClientUSLName();

	        	uslinfo = new USLInfo();
	        	// The entry is stored before its fields are filled, so later calls for the same
	        	// key find it and return early.
	        	USLInfo.global_OZCPCache().put("USL: "+m_ip+m_port+m_url,uslinfo);

	            uslinfo.serverUSLName = serverName;
	            // An empty or null server USL name forces useUSL to 0 whatever version the reply
	            // carries.
	            if( serverName == null || serverName.equals("") )
	           	    uslinfo.useUSL = 0;
	            else
	           	    uslinfo.useUSL = response.getUSLVersion();

	            // Only version 30 loads a client class; any other version is only recorded.
	            if( uslinfo.useUSL == 30 )
	            {
	            	try
	            	{
	           	    	if( clientName == null || clientName.equals("") )
	           	   	    	throw new OZCPException( "USL Class name is null." );
	           	    	// The named class needs a public no-arg constructor and must implement
	           	    	// OZCUSLClient; any other failure here is caught below and wrapped as
	           	    	// OZCPException.
	           	    	uslinfo.usl = (OZCUSLClient)Class.forName(clientName).newInstance();
	           	    	if( isTCP )
	           	        	uslinfo.usl.setServerIP(m_ip);
	           	    	else
	           	        	uslinfo.usl.setServerURL(m_url);

	           	    	uslinfo.usl.SetOleControl( m_pOleControl );

	           	    	uslinfo.params = new CJOZAttributeList();
	           	    	// params may be null here, as in the merge above that checks for null.
	           	    	if( params != null )
	           	    		uslinfo.params.putAll(params);
	            	}
	            	catch( ClassNotFoundException e )
	            	{
	            		throw new Exception("Fail to Load USL client: "+e.getMessage(), e);
	            	}
	            	catch( UnsupportedClassVersionError e )
	            	{
	            		throw new Exception("Fail to Load USL client: "+e.getMessage(), e);
	            	}
	            }
			}
			catch (IOException ioe)
			{
				// Every failure leaves as OZCPException, which getUSL throws without declaring it.
				throw new OZCPException( ioe );
			}
			catch (Exception e)
			{
				throw new OZCPException( e );
			}
			finally
			{
				try
				{
                    release();					
				}
				catch (IOException e)
				{
				}
           	}
		}

	}

	/**
	 * Asks the server with request type 901 and returns its useUSL flag. IOException is wrapped,
	 * and other runtime errors pass through as they are.
	 */
	public boolean isServerUseUSL()
	{
		FrameworkRequestUSL request = null;
		FrameworkResponseUSL response = null;
		try
		{
            connect();

            request = new FrameworkRequestUSL();

            setUserInMessage(request);
            request.setType( 901 );

            broker.sendMessage(request);
        	response = (FrameworkResponseUSL)broker.receiveMessage();

        	return response.useUSL();
		}
		catch (IOException e)
		{
			throw new OZCPException( e );
		}
		finally
		{
			try
			{
                release();				
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Looks up the uid of userName (type 110); the IOException from send or receive is rethrown
	 * unchanged.
	 */
	public boolean loginAminToServer(String userName) throws IOException{
		OZRepositoryRequestUserID request = null;
		OZRepositoryResponseUserID response = null;


		try {
			boolean bRet = false;
			connect();

			request = new OZRepositoryRequestUserID();
			setUserInMessage(request);
			request.setType( 110 );
			request.setUserName(userName);

			broker.sendMessage(request);
			response = (OZRepositoryResponseUserID)broker.receiveMessage();

			int uid = response.getUid();
			if(uid == ADMIN_ID)
				bRet = true;

			return bRet;
		} catch(IOException te) {
			throw te;
		} finally {
			try
			{
                release();               
			}
			catch (IOException e)
			{
			}
		}
	}

	public void setUSLServerParams(CJOZAttributeList params)
	{
		broker.setUSLServerParams(params);
	}
	public CJOZAttributeList getUSLServerParams()
	{
		return broker.getUSLServerParams();
	}

	/**
	 * 서버에 로그인하고, 성공하면 로그인 정보를 캐시에 등록한다.
	 */
	public boolean loginToServer() {
		OZRepositoryRequestUserLogin request=null;
		OZRepositoryResponseUserLogin response=null;

		request = new OZRepositoryRequestUserLogin();
		boolean bRet = false;

		// A cached login for this id, ip, port and url returns its stored flag without contacting
		// the server. Only successful logins are stored, so a failed login is retried against the
		// server on each call.
		synchronized (LoginInfo.global_OZCPCache())
		{
			LoginInfo linfo1 = (LoginInfo)LoginInfo.global_OZCPCache().get("LOGIN: "+m_id+":"+m_ip+":"+m_port+":"+ m_url );
			if( linfo1 != null )
				return linfo1.isCheckLogin;
			try {
				connect();

				request.env.setUser(m_id);
				request.env.setPassword(m_pwd);
				request.env.setClientIP("");
				request.env.setClientOS("");
				request.env.setJVMVersion("");
				request.env.setTimeZone("");

				// Request type 176 is the login check; the env fields above match what
				// setUserInMessage sets.
				request.setType( 176 );

				broker.sendMessage(request);
				response = (OZRepositoryResponseUserLogin)broker.receiveMessage();

				bRet = response.getCheckEnableLogin() ;
				if( bRet ){
					// The key has the same form used by setConnectionInfo's password lookup and by
					// logoutToServer's removal.
					LoginInfo.global_OZCPCache().put( "LOGIN: "+m_id+":"+m_ip+":"+m_port+":"+ m_url,
							new LoginInfo( bRet, response.getEnvironment().getSessionID(), response.getEnvironment().getUserID(),
									response.getEnvironment().getCPYourVersion() ));
				}

				return bRet;
			} catch(IOException te) {
				OZ.SEND_ERROR("Error occured during user login state"+te.getMessage());
				throw new OZCPException(te);
			} finally {
				try
				{
                    release();					
				}
				catch (IOException e)
				{
				}
			}
		}
	}


	/**
	 * Sends request type 189 with uid -1 and removes the cached login only after a reply arrives,
	 * so the next loginToServer contacts the server again. If sending or receiving throws, the
	 * entry stays.
	 */
	public void logoutToServer() {
		OZRepositoryRequestUserLogin request= null;
		OZRepositoryResponseUserLogin response=null;
		request = new OZRepositoryRequestUserLogin();


		synchronized (LoginInfo.global_OZCPCache())
		{

			try {
				connect();
		        setUserInMessage( request );

				request.setType( 189 );
				request.setUid( -1 );

				broker.sendMessage(request);
				response = (OZRepositoryResponseUserLogin)broker.receiveMessage();
				LoginInfo.global_OZCPCache().remove("LOGIN: "+m_id+":"+m_ip+":"+m_port+":"+ m_url);
			} catch(IOException te) {
				DocumentException.printStackTrace_Debug(te);
				throw new OZCPException(te);
			} finally {
				try {
                	release();                  
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * OLE 컨트롤 핸들값을 설정한다.
	 */
	private JApplet m_pOleControl = null;
	/**
	 * The control is used by brokers built later in the IP/port setConnectionInfo and by USL
	 * clients in getUSL; a broker that already exists is not updated.
	 */
	public void SetOleControl( JApplet pOleControl){
        m_pOleControl = pOleControl;
	}

}
