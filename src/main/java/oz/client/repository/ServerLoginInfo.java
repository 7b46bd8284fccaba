package oz.client.repository;

/**
 * The report server a request goes to and the login it uses.
 */
public class ServerLoginInfo {

	public String host = "";
	public int port;
	/** Servlet url; when set, requests go through it instead of host and port. */
	public String servlet = "";
	public String user = "";
	public String password = "";
}
