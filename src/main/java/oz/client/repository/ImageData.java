package oz.client.repository;

/**
 * Where a repository item (form, data, image) lives, as RepositoryAgent.parseOzUrl and
 * resolveSourceType fill it in: the report server ("ozp://category/itemname"), a web server
 * (httpServer, webPath) or a local file (localPath, fullPath).
 */
public class ImageData {

	/** Source type name; empty once an url has been resolved. */
	public String sourceType = "";
	public String user = "";
	public String password = "";
	/** Report server host and port (-1: none). */
	public String serverHost = "";
	public int serverPort = -1;
	/** Web server url, or the whole url for http and file urls. */
	public String httpServer = "";
	/** Category (folder) of the item on the server or below the local root. */
	public String category = "";
	/** File name of the item. */
	public String itemName = "";
	/** Full local file path of a file url. */
	public String fullPath = "";
	/** Folder holding the item's project (.ozp) file. */
	public String dirPath = "";
	/** Local root or folder the item is read from. */
	public String localPath = "";
	/** Web root the item is read from. */
	public String webPath = "";

	public ImageData() {
	}

	public ImageData(ImageData other) {
		this.sourceType = other.sourceType;
		this.user = other.user;
		this.password = other.password;
		this.serverHost = other.serverHost;
		this.serverPort = other.serverPort;
		this.httpServer = other.httpServer;
		this.category = other.category;
		this.itemName = other.itemName;
		this.fullPath = other.fullPath;
		this.dirPath = other.dirPath;
		this.localPath = other.localPath;
		this.webPath = other.webPath;
	}

	/**
	 * "/category/itemName" ("/itemName" without a category): the part appended to a local, web or
	 * project root, which the callers join by plain concatenation.
	 */
	public String getItemPath() {
		String path = category == null ? "" : category;
		if (!path.startsWith("/") && !path.startsWith("\\"))
			path = "/" + path;
		if (!path.endsWith("/") && !path.endsWith("\\"))
			path = path + "/";
		return path + itemName;
	}

	/** root and item joined by one '/' (the item alone when root is empty). */
	public static String combinePath(String root, String item) {
		if (root == null || root.length() == 0)
			return item;
		if (item == null || item.length() == 0)
			return root;
		boolean rootSep = root.endsWith("/") || root.endsWith("\\");
		boolean itemSep = item.startsWith("/") || item.startsWith("\\");
		if (rootSep && itemSep)
			return root + item.substring(1);
		if (rootSep || itemSep)
			return root + item;
		return root + "/" + item;
	}

	public static String join(String root, String item) {
		return combinePath(root, item);
	}
}
