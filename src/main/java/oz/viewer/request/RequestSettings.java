/*
 * Holds the settings of one data request: three numeric modes, a parameter set, items, a label,
 * the module path split into directory and file name, transport options such as referer, timeout
 * and credentials, and the connection of its data module. The parse methods turn mode words into
 * the numbers that the getters and their aliases return, and copyTo moves all of this state into
 * another instance. Parameters come from setParams or addParameters, or are rebuilt by fillArgs
 * from an argument list given earlier through setArgList; mergeParams then passes a caller's set
 * to ParamSet.translate.
 */
package oz.viewer.request;

import collections.OZ;
import collections.ObjectArray;
import oz.datamodule.NameValue;
import oz.datamodule.ParamSet;

public class RequestSettings {

	private int executionMode;
	private int storageMode;
	private int cacheMode;
	private ParamSet params;
	private ObjectArray items;
	private String label;
	private ObjectArray names;
	private ObjectArray values;
	private String fileName;
	private String path;

	private boolean cacheable;
	private boolean checked;
	private String fullPath;
	private boolean secure;
	private String contentType;
	private String encoding;

	private String referer;
	private int timeout;

	private String user;
	private String password;

	/**
	 * The defaults are batch execution (17), memory storage (2) and memory cache (32), the same
	 * numbers the parse methods give those words.
	 */
	public RequestSettings() {
		executionMode = 17;
		storageMode = 2;
		cacheMode = 32;
		params = null;
		label = "";
		items = new ObjectArray(NameValue.class);

		names = new ObjectArray(String.class);
		values = new ObjectArray(String.class);

		fileName = "";
		path = "";
		cacheable = false;
		checked = false;
		fullPath = "";
		secure = false;
		contentType = "";
		encoding = "";

		referer = "";
		timeout = 0;

		user = "";
		password = "";
	}

	/**
	 * Only "batch" and "concurrent" are recognised here; any other word, as in the other parse
	 * methods, leaves the current mode unchanged.
	 */
	public void parseExecutionMode(String value) {
		if (OZ.compare(value, "batch") == 0) {
			executionMode = 17;
		} else if (OZ.compare(value, "concurrent") == 0) {
			executionMode = 16;
		}
	}

	/**
	 * Takes any int without checking it against the values the parse methods use.
	 */
	public void setExecutionMode(int value) {
		executionMode = value;
	}

	/**
	 * normal gives 1, memory 2 and file 3.
	 */
	public void parseStorageMode(String value) {
		if (OZ.compare(value, "normal") == 0) {
			storageMode = 1;
		} else if (OZ.compare(value, "file") == 0) {
			storageMode = 3;
		} else if (OZ.compare(value, "memory") == 0) {
			storageMode = 2;
		}
	}

	public void setStorageMode(int value) {
		storageMode = value;
	}

	/**
	 * file gives 33 and memory 32, so cache and storage use different numbers for the same words.
	 */
	public void parseCacheMode(String value) {
		if (OZ.compare(value, "file") == 0) {
			cacheMode = 33;
		} else if (OZ.compare(value, "memory") == 0) {
			cacheMode = 32;
		}
	}

	public void setCacheMode(int value) {
		cacheMode = value;
	}

	public int getExecutionMode() {
		return executionMode;
	}

	public int getStorageMode() {
		return storageMode;
	}

	public int getCacheMode() {
		return cacheMode;
	}

	/**
	 * Stores the reference itself, so the caller and this object share one ParamSet.
	 */
	public void setParams(ParamSet value) {
		if (params != null) {
			params = null;
		}
		params = value;
	}

	public ParamSet getParamSet() {
		return getParams();
	}

	public ParamSet getParameters() {
		return getParams();
	}

	/** adds the given parameters to this request's own */
	public void addParameters(ParamSet extParams) {
		if (this.params == null)
			this.params = new ParamSet();
		this.params.putAll(extParams);
	}

	/**
	 * Does nothing when no parameters have been set; see mergeParams.
	 */
	public void mergeParameters(ParamSet extParams) {
		mergeParams(extParams);
	}

	public String getPass() {
		return getPassword();
	}

	public ParamSet getParams() {
		return params;
	}

	public void setLabel(String value) {
		label = value;
	}

	public String getLabel() {
		return label;
	}

	/** the data set (data module) the request is for: its label, the key the request table keeps it under */
	public String getDataSetName() {
		return label;
	}

	/**
	 * Pushes a new NameValue built from value rather than value itself, in call order.
	 */
	public void addItem(NameValue value) {
		NameValue nameValue;

		nameValue = new NameValue(value);
		items.push(nameValue);
	}

	public ObjectArray getItems() {
		return items;
	}

	public void setFullPath(String value) {
		int token;

		// An empty path is ignored and leaves fullPath, fileName and path as they were.
		if (value.length() == 0) {
			return;
		}
		fullPath = value;

		// Separate the URL basename
		token = value.lastIndexOf('/');
		// Example: "dir/sub/a.odi" gives fileName "a.odi" and path "/dir/sub"; a trailing slash,
		// as in "dir/", gives an empty fileName.
		if (token > -1) {
			fileName = value.substring(token + 1, value.length());
			// For "/a.odi" the slash is at 0, so only fileName changes and path keeps its earlier
			// value, which is "" on a fresh object.
			if (token == 0) {
				return;
			}
			path = value.substring(0, token);
			// path is non-empty here because token is at least 1, so charAt(0) cannot fail.
			if (path.charAt(0) != '/') {
				path = "/" + path;
			}
		} else {
			// With no slash, the whole value is the file name and path is left untouched.
			fileName = value;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		return path;
	}

	public void setCacheable(boolean value) {
		cacheable = value;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setChecked(boolean value) {
		checked = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setSecure(boolean value) {
		secure = value;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setContentType(String value) {
		contentType = value;
	}

	public String getContentType() {
		return contentType;
	}

	public void setEncoding(String value) {
		encoding = value;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setReferer(String value) {
		referer = value;
	}

	public String getReferer() {
		return referer;
	}

	public void setTimeout(int value) {
		timeout = value;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setUser(String value) {
		user = value;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String value) {
		password = value;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Copies every field into settings, which must not be null; filterParams ends up shared by
	 * reference.
	 */
	public void copyTo(RequestSettings settings) {

		settings.storageMode = this.storageMode;
		settings.executionMode = this.executionMode;
		settings.cacheMode = this.cacheMode;
		settings.fileName = this.fileName;
		settings.path = this.path;
		settings.cacheable = this.cacheable;
		settings.checked = this.checked;
		settings.fullPath = this.fullPath;
		settings.secure = this.secure;
		settings.contentType = this.contentType;
		settings.encoding = this.encoding;

		settings.referer = this.referer;
		settings.timeout = this.timeout;

		settings.user = this.user;
		settings.password = this.password;
		settings.url = this.url;
		settings.host = this.host;
		settings.port = this.port;
		settings.servletPath = this.servletPath;
		settings.dmServer = this.dmServer;
		settings.frameworkUrl = this.frameworkUrl;
		settings.compress = this.compress;
		settings.useBareServer = this.useBareServer;
		settings.disconnectCache = this.disconnectCache;
		settings.filterParams = this.filterParams;

		// Both objects share one ParamSet afterwards, since setParams keeps the reference.
		if (this.params != null) {
			settings.setParams(this.params);
		} else {
			settings.params = null;
		}
		settings.setLabel(this.label);

		// This is a new ObjectArray filled from this one, so the two objects do not share one
		// argument list.
		if (this.argList != null) {
			ObjectArray argList = new ObjectArray(String.class);
			argList.addAll(this.argList);
			settings.setArgList(argList);
		} else {
			settings.argList = null;
		}

		// Items are appended to whatever the target already holds, unlike names and values below,
		// which are emptied first, so a target that already has items keeps them.
		for (int i = 0; i < this.items.getCount(); i++) {
			NameValue nameValue;
			nameValue = (NameValue) this.items.get(i);
			settings.addItem(nameValue);
		}

		settings.names.setSize(0);
		for (int i = 0; i < this.names.getCount(); i++) {
			settings.names.push(this.names.get(i));
		}

		settings.values.setSize(0);
		for (int i = 0; i < this.values.getCount(); i++) {
			settings.values.push(this.values.get(i));
		}
	}

	/**
	 * This stays null until setArgList is called; while it is null, fillArgs does nothing.
	 */
	private ObjectArray argList = null;

	public void setArgList(ObjectArray argList) {
		this.argList = argList;
	}

	/**
	 * Replaces params with at most min(extParams size, argList size) entries; extParams must be
	 * non-null whenever argList is set.
	 */
	public void fillArgs(ParamSet extParams) {

		if (this.argList == null)
			return;

		if (this.params != null) {
			this.params.clear();
		} else {
			this.params = new ParamSet();
		}
		String pname;
		String val;
		// Example: names p0, p1, p2 and arguments x, y give count 2, then p1=x (i=1) and p0=y
		// (i=0), while p2 gets nothing.
		int count = OZ.min(extParams.size(), this.argList.sizeOf());
		// pair parameter names with the argument list in reverse order
		for (int i = count - 1; i >= 0; i--) {
			pname = extParams.getEntry(i).name; // key
			val = (String) this.argList.getAt(count - 1 - i);
			this.params.put(pname, val);
		}
	}

	/**
	 * translate is applied to this object's own set; with none set there is nothing to merge.
	 */
	public void mergeParams(ParamSet extParams) {

		if (this.params == null)
			return;

		this.params.translate(extParams);
	}

	/** the client data-manager type (DM_CLIENT_USE_*: 1 normal, 2 memory, 3 file) is the storage mode */
	public int getClientDMType() {
		return storageMode;
	}

	/** the server data-manager type (DM_SERVER_USE_*: 32 memory, 33 file) is the cache mode */
	public int getServerDMType() {
		return cacheMode;
	}

	/** the fetch type (16 concurrent, 17 batch) is the execution mode */
	public int getFetchType() {
		return executionMode;
	}

	/** the data module the request reads (its full path; empty: the report's own data) */
	public String getModulePath() {
		return fullPath;
	}

	// The connection of the request's data module; empty (or 0/false) when the request has none
	// and the report's own connection applies.
	private String url = "";
	private String host = "";
	private int port;
	private String servletPath = "";
	private String dmServer = "";
	private String frameworkUrl = "";
	private boolean compress;
	private boolean useBareServer;
	private boolean disconnectCache;
	/**
	 * This is null by default, unlike the string fields above.
	 */
	private ObjectArray filterParams;

	public String getUrl() { return url; }
	public void setUrl(String value) { url = value; }
	public String getHost() { return host; }
	public void setHost(String value) { host = value; }
	public int getPort() { return port; }
	public void setPort(int value) { port = value; }
	public String getServletPath() { return servletPath; }
	public void setServletPath(String value) { servletPath = value; }
	public String getDmServer() { return dmServer; }
	public void setDmServer(String value) { dmServer = value; }
	public String getFrameworkUrl() { return frameworkUrl; }
	public void setFrameworkUrl(String value) { frameworkUrl = value; }
	public boolean isCompress() { return compress; }
	public void setCompress(boolean value) { compress = value; }
	public boolean isUseBareServer() { return useBareServer; }
	public void setUseBareServer(boolean value) { useBareServer = value; }
	public boolean isDisconnectCache() { return disconnectCache; }
	public void setDisconnectCache(boolean value) { disconnectCache = value; }
	/** the parameters that filter the fetched rows, or null */
	public ObjectArray getFilterParams() { return filterParams; }
	public void setFilterParams(ObjectArray value) { filterParams = value; }
}
