/*
 * Sends request messages to a server over one of three paths and reads the matching response back.
 * The paths are a TCP socket, an HTTP URLConnection, or an in-process call made by reflection when
 * the server API is active and the URL is "ozserver". Callers construct the broker, call
 * connect(), then sendMessage(), then receiveMessage(), which closes the input and releases the
 * connection. sendCommon writes an int prefix that selects a plain or secured stream, using
 * USLInfo found in a shared cache, and fills the session fields from a cached LoginInfo. It then
 * writes the request's class name and body. fetchMessage mirrors this: it reads the prefix, may
 * wrap the input in a secure stream through the uslinfo_rc left by the send, creates the response
 * class by name and updates the cached session. Both secure-stream setups synchronize on the
 * LoginInfo cache table.
 */
package oz.cframework.cp;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;
import common.io.http.FullReadInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.JApplet;

import app.error.AppError;
import collections.DocumentException;
import collections.OZ;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.cframework.cp.message.OZCPExceptionMessage;
import oz.cframework.cp.message.OZCPRequestAbstract;
import oz.cframework.cp.message.OZCPResponseAbstract;
import app.client.util.CJOZAttributeList;
import oz.viewer.error.ErrorReporter;

public class MessageBroker
{

    /**
     * Buffer size for every buffered socket and HTTP stream created here.
     */
    public final static int BUFFER_SIZE = 4096;
    private String m_URL = "";
    private String m_ip = "";
    private int m_port = 0;
    /**
     * Chosen once by the constructor used, and selects the TCP or HTTP branch in every send,
     * connect, release and receive method.
     */
    private boolean isTCP = false;
    private String m_user;
    private String m_pwd;
    private boolean m_autoLogin = false;
    /**
     * Opened by connect(). Until then, send2TCP fails with an AppError and a TCP receive fails on
     * the null socket.
     */
    public Socket sock = null;
    /**
     * Created by connect() for the HTTP path and stays null on the in-process path.
     */
    public URLConnection urlConnection = null;
    private CJOZAttributeList m_pUSLServerParams = null;
    private JApplet m_pOleControl;
    private Object m_hWndViewer;
    /**
     * Replaced by sendCommon when a cached USLInfo is found, and read by fetchMessage to decide
     * whether the response must be decrypted. The send and the receive therefore depend on each
     * other's order.
     */
    public USLInfo uslinfo_rc = new USLInfo();
    /**
     * Holds the in-process response bytes between send2HTTP and receiveMessage, which consumes
     * them once and clears the field.
     */
    private ByteArrayInputStream _forServerOutput;

    public MessageBroker(String url)
    {
        m_URL = url;
        isTCP = false;
    }

    public MessageBroker(String ip, int port)
    {
        m_ip = ip;
        m_port = port;
        isTCP = true;
    }

    /**
     * The URL of the server.
     */
    public String getURL() {
        return m_URL;
    }

    public void setURL(String url) {
        m_URL = url;
    }

    public String getIP() {
        return m_ip;
    }

    public void setIP(String ip) {
        m_ip = ip;
    }

    public int getPort() {
        return m_port;
    }

    public void setPort(int port) {
        m_port = port;
    }

    public void SetViewerHandle(Object viewerHandle) {
        m_hWndViewer = viewerHandle;
    }

    public Object GetViewerHandle() {
        return m_hWndViewer;
    }

    /**
     * Dispatches on the transport chosen at construction. connect() must already have opened the
     * socket or connection.
     */
    public void sendMessage(OZCPRequestAbstract request) {
        if (isTCP)
            send2TCP(request);
        else
            send2HTTP(request);
    }

    /**
     * Only wraps the socket stream. sendCommon flushes it, and the socket stays open so
     * receiveMessage can read the reply.
     */
    public void send2TCP(OZCPRequestAbstract request) {
        CJDataOutputStream out = null;
        try {
            OutputStream stream = sock.getOutputStream();
            out = new CJDataOutputStream(new BufferedOutputStream(stream, BUFFER_SIZE));
        } catch (Throwable e) {
            String errMsg = "I/O error occurred. Fail to send a message to the server.\n";
            errMsg += ErrorReporter.formatThrowable(e);
            throw new AppError(errMsg, 10902000);
        }
        sendCommon(request, out);
    }

    public void connect() {
        if (isTCP) {
            try {
                sock = new Socket(m_ip, m_port);
            } catch (IOException ioe) {
                String errMsg = "Fail to connect the TCP-Server(OZ Deamon at "
                        + getIP() + ":" + getPort() + ").\n";
                errMsg += ErrorReporter.formatThrowable(ioe);
                throw new AppError(errMsg, 10902000);
            }
        } else {
            // The in-process path needs no connection, so urlConnection stays null.
            if (OZReportAPI.isServerAPI() && m_URL.equals("ozserver")) {
                return;
            }
            try {
                URL url = new URL(m_URL);
                urlConnection = url.openConnection();
            } catch (Throwable e) {
                String errMsg = ErrorReporter.formatThrowable(e);
                throw new AppError(errMsg, 10902000);
            }
        }
    }

    /**
     * Closes the socket for TCP but only drops the HTTP connection reference. sock keeps its
     * closed socket, so TCP use needs a new connect().
     */
    public void release() throws IOException {
        if (isTCP) {
            if (sock != null) sock.close();
        } else if (urlConnection != null) {
            urlConnection = null;
        }
    }

    /**
     * Sends a message to the server
     *
     */
    public void send2HTTP(OZCPRequestAbstract request) {
        CJDataOutputStream out = null;

        // In-process path. The request is serialized into memory and passed by reflection to
        // runForViewer together with two values from OZReportAPI and an empty Hashtable the callee
        // may fill. The returned bytes are parked for receiveMessage.
        if (OZReportAPI.isServerAPI() && m_URL.equals("ozserver")) {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                out = new CJDataOutputStream(buffer);
                sendCommon(request, out);
                out.flush();
                Object server = OZReportAPI.API_SERVER.get();
                Hashtable args = new Hashtable();
                byte[] r = (byte[]) server.getClass()
                        .getMethod("runForViewer",
                                new Class[]{byte[].class, Object.class, Object.class, Hashtable.class})
                        .invoke(server, new Object[]{buffer.toByteArray(),
                            OZReportAPI.API_SERVER_ARG1.get(), OZReportAPI.API_SERVER_ARG2.get(), args});
                _forServerOutput = new ByteArrayInputStream(r);
                CJOZAttributeList list = getUSLServerParams();
                // Each entry the server put into args is merged into the USL server params as a
                // String, so later secure-stream setup can see it.
                Enumeration enu = args.keys();
                while (enu.hasMoreElements()) {
                    String key = (String) enu.nextElement();
                    list.put(key, (String) args.get(key));
                }
            } catch (Throwable e) {
                throw new AppError(ErrorReporter.formatThrowable(e), 10902000);
            }
            return;
        }


        try {
            // These properties must be set before getOutputStream, because that call connects, and
            // URLConnection refuses property changes once it is connected.
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-type", "application/octet-stream");
            urlConnection.setRequestProperty("User-Agent", "OZ/2.5");

            // An OutpuStream can be obtained by calling the getOutputStream method.
            // If the URL is used just for output, the doOutput flag should be set when
            // the URL connection created.
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            // Sends a message to the server

            OutputStream stream = urlConnection.getOutputStream();
            CJDataOutputStream dos = new CJDataOutputStream(new BufferedOutputStream(stream, BUFFER_SIZE));
            out = dos;
            sendCommon(request, dos);

        } catch (Throwable e) {
            throw new AppError(ErrorReporter.formatThrowable(e), 10902000);
        } finally {

            // Closing the stream completes the request body. A close failure is also turned into
            // an AppError.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new AppError(ErrorReporter.formatThrowable(e), 10902000);
                }
            }
        }
    }

    /**
     * Posts form-encoded parameters and checks only the HTTP status without reading a body. The
     * connection must already come from connect().
     */
    public void send2HTTP(String urlParameters) {
        try {
            if ((urlConnection instanceof HttpURLConnection)
                    || (urlConnection instanceof HttpsURLConnection)) {
                OutputStream output = null;

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                ((HttpURLConnection) urlConnection).setRequestMethod("POST");

                // With null parameters the request still goes out as a POST with no body, and its
                // status is still checked.
                if (null != urlParameters) {

                    urlConnection.setRequestProperty("User-Agent", "OZ/2.5");
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Content-Length",
                            Integer.toString(urlParameters.length()));

                    // Then write data
                    output = urlConnection.getOutputStream();
                    OutputStreamWriter _osw = new OutputStreamWriter(output);
                    _osw.write(urlParameters);
                    _osw.flush();
                }
            } else {
                OZ.SEND_INFO("[Warn] The protocol of this connection is not HTTP. So do post option is ignored");
            }

            // Stays 200 for non-HTTP connections, so the status check below always passes for
            // them.
            int statusCode = 200;

            if ((urlConnection instanceof HttpURLConnection)
                    || (urlConnection instanceof HttpsURLConnection)) {
                statusCode
                        = ((HttpURLConnection) urlConnection).getResponseCode();
            }

            // A listed status becomes an IOException, which the catch below wraps in an AppError
            // with code 10902000.
            if(isDiscardResponse(statusCode))
            {
                throw new IOException("[URL : " + urlConnection.getURL() +"] returned HTTP status code " + statusCode);
            }

        } catch (Throwable e) {
            throw new AppError(ErrorReporter.formatThrowable(e), 10902000);
        }
    }

    /**
     * http status 중에 환영받지 못하는 status 지정.
     */
    private boolean isDiscardResponse(int httpStatusCode) {
        // Only the listed 4xx and 5xx codes count as failures. For example, 404 returns true,
        // while 302, or any code not listed, returns false.
        boolean rc=false;

        switch(httpStatusCode)
        {
            // http client errors 400-415 and server errors 500-505
            case HttpURLConnection.HTTP_BAD_METHOD:
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_LENGTH_REQUIRED:
            case HttpURLConnection.HTTP_PRECON_FAILED:
            case HttpURLConnection.HTTP_REQ_TOO_LONG:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_CONFLICT:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
            case HttpURLConnection.HTTP_GONE:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
            case HttpURLConnection.HTTP_PROXY_AUTH:
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_UNAVAILABLE:
            case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
            case HttpURLConnection.HTTP_VERSION:
                rc=true;
                break;
            default:
                break;
        }

        return rc;
    }

    public void sendCommon(OZCPRequestAbstract request, CJDataOutputStream dos)
    {
        try {
            USLInfo uslinfo = null;

            // The in-process path skips the USL lookup, so cypher stays 0 and the plain prefix is
            // written.
            if (OZReportAPI.isServerAPI() && m_URL.equals("ozserver")) {
            } else {
                uslinfo
                        = (USLInfo) USLInfo.global_OZCPCache().get("USL: " + m_ip + m_port + m_URL);
            }

            int cypher = 0;

            // When no entry is cached, uslinfo_rc keeps its previous value, which fetchMessage
            // still consults.
            if (uslinfo != null) {
                uslinfo_rc = uslinfo;
                cypher = uslinfo_rc.useUSL;
            }

            // Prefix per USL type. 0 writes 10001, 25 writes nothing, 30 writes 10003 and the USL
            // name and then switches to a secure stream, and any other value fails as an
            // IOException.
            switch (cypher) {
                case 0:
                    dos.writeInt(10001);
                    break;

                case 25:
                    break;

                case 30: {
                    // Tell the other side which agent we are using
                    dos.writeInt(10003);
                    dos.writeString(uslinfo_rc.serverUSLName);

                    {
                        OutputStream secureOs = null;
                        CJDataOutputStream cjos;

                        // guard against concurrent access through the shared cache
                        synchronized (LoginInfo.global_OZCPCache()) {
                            // register client type

                            uslinfo_rc.params.put("OZUSL_SERVER_URL", m_URL);
                            uslinfo_rc.params.put("OZUSL_SERVER_IP", m_ip);

                            uslinfo_rc.params.put(
                                    "OZUSL_CLIENT_TYPE", String.valueOf(1));
                            uslinfo_rc.params.put(
                                    "OZUSL_CLIENT_TYPE", String.valueOf(1));

                            try {
                                // The server URL and IP are put into the shared params before the
                                // secure stream is created, so the USL object receives them. Any
                                // failure here becomes an AppError.
                                secureOs = uslinfo_rc.usl.createSecureOutputStream(dos, uslinfo_rc.params);
                            } catch (Throwable e) {
                                OZ.printError("Error: send request: " + e.getMessage());
                                throw new AppError(e);
                            }
                        }

                        // the rest of the request goes through the secure stream
                        if (secureOs != null) {
                            // The secure stream must be a CJDataOutputStream. From here on, the
                            // class name and body below are written through it.
                            cjos = (CJDataOutputStream) secureOs;
                            dos = cjos;
                        }
                    }
                    break;
                }

                default:
                    throw new IOException("internal error: undefined USL type");
            }

            // set userID, sessionID and CP version
            LoginInfo loginInfo =
                    (LoginInfo) LoginInfo.global_OZCPCache().get("LOGIN: "
                    + request.getEnvironment().getUser() + ":" + m_ip + ":" + m_port + ":" + m_URL);

            if (loginInfo != null) {
                request.getEnvironment().setUserID(loginInfo.m_uid);
                request.getEnvironment().setSessionID(loginInfo.m_session);
                request.getEnvironment().setCPYourVersion(loginInfo.m_cpVersion);
            } else {
                // -1905 marks a request without a valid session
                request.getEnvironment().setUserID(-1);
                request.getEnvironment().setSessionID(-1905);
                // With no login entry, user -1, session -1905 and this fixed version are sent.
                request.getEnvironment().setCPYourVersion(20140527);
            }

            // The class name goes first because fetchMessage reads a class name before creating
            // the response.
            dos.writeString(request.getClassName());
            request.write(dos);
            dos.flush();

        } catch (IOException ioe) {
            String errMsg = "I/O error occurred. Fail to send a message to the server.\n";
            errMsg += ErrorReporter.formatThrowable(ioe);
            int errCode = 10902000;
            // For request type 1801 the error code becomes the HTTP response code when one can be
            // read. Otherwise it stays 10902000.
            if (request.getType() == 1801) {
                try {
                    errCode = ((HttpURLConnection) urlConnection).getResponseCode();
                } catch (IOException e) {
                }
            }
            throw new AppError(errMsg, errCode);
        } catch (Throwable t) {
            // Any other failure is reported the same way as an I/O failure, with the same 1801
            // rule.
            String errMsg = "I/O error occurred. Fail to send a message to the server.\n";
            errMsg += ErrorReporter.formatThrowable(t);
            int errCode = 10902000;
            if (request.getType() == 1801) {
                try {
                    errCode = ((HttpURLConnection) urlConnection).getResponseCode();
                } catch (IOException e) {
                }
            }
            throw new AppError(errMsg, errCode);

        }
    }

    /**
     * Receives a message from the server, then closes the input stream and
     * releases the connection.
     */
    public OZCPResponseAbstract receiveMessage() throws IOException {
        CJDataInputStream in = null;
        if (isTCP)
            in = new CJDataInputStream(new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE));
        else {
            // The in-process reply is read from the parked bytes and the field is cleared, so a
            // second receive without a new send gets a null source.
            if (OZReportAPI.isServerAPI() && m_URL.equals("ozserver")) {
                in = new CJDataInputStream(_forServerOutput);
                _forServerOutput = null;
            } else {
                in = new CJDataInputStream(new BufferedInputStream(new FullReadInputStream(urlConnection.getInputStream()), BUFFER_SIZE));
            }
        }
        // The holder lets fetchMessage swap in a decrypting stream. The finally block then closes
        // whichever stream ends up there and releases the connection, even when reading fails.
        ResultHolder io = new ResultHolder(in);
        try {
            return fetchMessage(io);

        } finally {
            if (io.value != null) {
                try {
                    ((CJDataInputStream) io.value).close();
                    release();
                } catch (IOException e)
                {
                    OZ.SEND_ERROR("Fail to close a inpu-stream." + e.getMessage(), e);
                    DocumentException.printStackTrace_Debug(e);
                }
            }
        }
    }

    /**
     * Opens the input stream of the server response. When the holder asks for
     * "Content-Type", it receives the content type of the HTTP response.
     */
    public CJDataInputStream receiveMessageCore2(ResultHolder io) throws IOException {
        // Opens the raw input without reading the USL prefix, which fetchMessage handles.
        CJDataInputStream in = null;

        if (isTCP) {
            in = new CJDataInputStream(new BufferedInputStream(sock.getInputStream(), BUFFER_SIZE));
        } else {
            in = new CJDataInputStream(new BufferedInputStream(new FullReadInputStream(urlConnection.getInputStream()), BUFFER_SIZE));

            if (io != null) {

                // On the HTTP path, io.value must be a String. When it is "Content-Type", it is
                // replaced by the response content type, or by "" when the header is absent. The
                // TCP path ignores io.
                if (((String) io.value).equals("Content-Type")) {
                    io.value = urlConnection.getContentType();
                    if (io.value == null) {
                        io.value = "";
                    }
                }
            }
        }
        OZ.SEND_DEBUG("Opened a input-stream.");

        return in;
    }

    public OZCPResponseAbstract fetchMessage(ResultHolder io) throws IOException {

        CJDataInputStream in = (CJDataInputStream) io.value;
        // Only prefix 10003 leads to decryption, and only when uslinfo_rc carries a USL object.
        // Any other prefix, such as 10001, is read as plain data.
        int uslType = in.readInt();

        switch (uslType) {
            case 10003: {
                if ((uslinfo_rc != null) && (uslinfo_rc.usl != null)) {
                    CJDataInputStream secureIs;

                    // guard against concurrent access through the shared cache
                    synchronized (LoginInfo.global_OZCPCache()) {
                        try {
                            // The server params here include any entries merged in by the
                            // in-process send.
                            secureIs = uslinfo_rc.usl.createSecureInputStream(in, getUSLServerParams());
                        } catch (Throwable t) {
                            throw new DataStreamException(t);
                        }
                    }

                    if (secureIs != null) {
                        in = secureIs;
                    }
                }
                break;

            }

            default:
                break;
        }

        // The name is mapped to the client package, e.g. "oz.framework.cp.X" becomes
        // "oz.cframework.cp.X". The class then needs a public no-argument constructor.
        String className = in.readString();

        OZCPResponseAbstract response = null;
        try {
            response = (OZCPResponseAbstract) Class.forName(className.replaceAll("oz.framework.", "oz.cframework.")).newInstance();
            response.read(in);

            // Refreshes the cached session and version from the reply. Session -1905 forces an
            // OZCPException 82000, but only when a login entry exists.
            LoginInfo info = (LoginInfo) LoginInfo.global_OZCPCache().get("LOGIN: " + response.getEnvironment().getUser() + ":" + m_ip + ":" + m_port + ":" + m_URL);
            if (info != null) {
                info.m_session = response.getEnvironment().getSessionID();
                info.m_cpVersion = response.getEnvironment().getCPYourVersion();

                if (response.getEnvironment().getSessionID() == -1905) {
                    throw new OZCPException(82000,
                            "Session is invalid. Session time is over. Server forcibly logout user : " + response.getEnvironment().getUser());
                }
            }

            // A server-side exception reply is rethrown as an OZCPException carrying the server's
            // message.
            if (response instanceof OZCPExceptionMessage) {
                throw new OZCPException(((OZCPExceptionMessage) response).getMessage());
            }
        } catch (ClassNotFoundException e2) {
            throw new OZCPException(e2);
        } catch (OZCPException e) {
            throw e;
        } catch (Throwable e2) {
            throw new AppError(e2);
        }

        if (null != in) {
            // Stores the possibly secure stream back so receiveMessage closes that stream.
            io.value = in;
        }

        return response;
    }

    /**
     * Merges the given entries into the existing params rather than replacing them.
     */
    public void setUSLServerParams(CJOZAttributeList params) {
        if (m_pUSLServerParams == null) {
            m_pUSLServerParams = new CJOZAttributeList();
        }

        m_pUSLServerParams.putAll(params);
    }

    /**
     * Created on first use, so callers never get null.
     */
    public CJOZAttributeList getUSLServerParams() {
        if (m_pUSLServerParams == null) {
            m_pUSLServerParams = new CJOZAttributeList();
        }

        return m_pUSLServerParams;
    }

    public void SetOleControl(JApplet pOleCtl) {
        m_pOleControl = pOleCtl;
    }

}
