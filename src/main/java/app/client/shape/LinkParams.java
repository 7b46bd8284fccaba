/*
 * Holds the parameters of a link action: its kind, mode, URL, target, a newline-separated data
 * block, the window position, size and flags, and the level and modal values. The stream
 * constructor and write() must use the same version number so that the fields line up: 3015 adds
 * kind, 3018 adds flags and geometry, and 5067 adds level and modal. Callers build the data block
 * with setServer or setServlet, then addArg, addArgIfSet or appendParamIfSet. prepare() then puts
 * a pcount line in front of it once.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;

import java.io.IOException;
import java.util.StringTokenizer;

import collections.ChainedHashMap;
import collections.OZ;
import oz.viewer.json.NumericUtils;

public class LinkParams {
	public int mode;

	/**
	 * Counts the numbered args appended to data; prepare() sets it to -1 to mark that the pcount
	 * line is already in place.
	 */
	public int argCount;

	public String url;

	public String target;

	public String data;

	public boolean modal;

	public int level;

	public String name;

	private int kind;

	/**
	 * Left, top, width and height start at -1 in the typed constructor to mean not set.
	 */
	private int left;

	private int top;

	private int width;

	private int height;

	/**
	 * Window option bit mask; parseOption maps ShowToolbar to 1, ShowStatusBar to 2,
	 * ShowAddressBar to 4 and ShowMenuBar to 8, so the constructor's default of 15 turns them all
	 * on.
	 */
	private int flags;

	/**
	 * -1 by default; setServer sets it to 0 and setServlet sets it to 1.
	 */
	private int state;

	public LinkParams(int type) {
		this.kind = type;

		this.mode = 0;

		this.argCount = 0;

		this.left = -1;

		this.top = -1;

		this.width = -1;

		this.height = -1;

		this.url = "";

		this.target = "_blank";

		this.data = "";

		this.name = "";

		this.level = 1;

		this.modal = false;

		this.flags = 0;

		this.flags |= 0x1;

		this.flags |= 0x2;

		this.flags |= 0x4;

		this.flags |= 0x8;

		this.state = -1;
	}

	/**
	 * This constructor does not call the typed one, so any field that an older version lacks keeps
	 * its Java default. For example, with version 3015 the flags, left and level fields stay 0,
	 * not 15, -1 and 1.
	 */
	public LinkParams(CJDataInputStream str, int version) {
		try {
			if (version >= 3015) {
				this.kind = str.readInt();
				this.mode = str.readInt();
				this.url = str.readUTF2();
				this.target = str.readUTF2();
				this.data = str.readUTF2();
			} else {
				this.kind = 0;
				this.mode = str.readInt();
				this.url = str.readUTF2();
				this.target = str.readUTF2();
				this.data = str.readUTF2();
				if (version >= 3009) {
					String option = str.readUTF2();
					if (option.length() != 0)
						this.kind = 33;
				}
				if (this.kind != 0 && this.url.length() != 0)
					this.kind = 17;
				// Older formats always end up with kind 1
				this.kind = 1;
			}
			if (version >= 3018) {
				this.flags = str.readInt();
				// readShort sign-extends, so a -1 written by write() reads back as -1.
				this.left = str.readShort();
				this.top = str.readShort();
				this.width = str.readShort();
				this.height = str.readShort();
			}
			if (version >= 5067) {
				this.level = str.readInt();
				this.modal = str.readBoolean();
			}
		} catch (IOException e) {
			// The IOException is wrapped in an unchecked exception so that callers need no throws
			// clause.
			throw new DataStreamException(e);
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	public int getKind() {
		return this.kind;
	}

	public String getUrl() {
		return this.url;
	}

	public String getAlternateUrl() {
		return this.url;
	}

	public String getTarget() {
		return this.target;
	}

	public String getTitle()

	{
		return this.url;
	}

	public String getData() {
		return this.data;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFlag(int flag, boolean b) {
		if (b) {
			this.flags |= flag;
		} else {
			this.flags &= ~flag;
		}
	}

	public int getLeft() {
		return this.left;
	}

	public int getTop() {
		return this.top;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlText()

	{
		return this.url;
	}

	public String getTargetName() {
		return this.target;
	}

	public String getDataText() {
		return this.data;
	}

	/**
	 * Appends a line of the form "\nargsN=name=value" with N counting from 1; on empty data,
	 * addArg("a","x") gives "\nargs1=a=x". After prepare() the count is -1, so it is reset here
	 * and numbering starts again at 1.
	 */
	public void addArg(String name, String value) {
		if (this.argCount < 0)
			this.argCount = 0;
		this.argCount++;
		this.data += "\nargs";
		this.data += OZ.asString(Integer.valueOf(this.argCount));
		this.data += "=" + name + "=" + value;
	}

	public static ChainedHashMap parseParams(String query) {
		return parseQuery(query);
	}

	/**
	 * Splits on '&' and then at the first '=' of each token, dropping tokens that have no '='. For
	 * example, "a=1&b&c=x=y" gives a=1 and c=x=y.
	 */
	public static final ChainedHashMap parseQuery(String query) {
		ChainedHashMap parmMap = new ChainedHashMap();
		StringTokenizer tokens = new StringTokenizer(query, "&");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			int ix = 0;
			if ((ix = token.indexOf("=")) != -1)
				parmMap.put(token.substring(0, ix), token.substring(ix + 1));
		}
		return parmMap;
	}

	/**
	 * Only kind 1 links that are not yet prepared are changed. With two args,
	 * "\nargs1=a=x\nargs2=b=y" becomes "pcount=2\n\nargs1=a=x…". Setting the count to -1 makes a
	 * second call do nothing.
	 */
	public void prepare() {
		if (this.kind == 1 && this.argCount > -1) {
			String parms = "";
			if (this.argCount > 0) {
				String argstr = "pcount=" + this.argCount;
				parms = argstr + "\n";
			}
			this.data = parms + this.data;
			this.argCount = -1;
		}
	}

	/**
	 * Writes the fields in the same order the stream constructor reads them. Before 3015, kind is
	 * not written and url fills the fifth string slot, which the reader takes as the option string
	 * from 3009 on.
	 */
	public void write(CJDataOutputStream str, int version) throws IOException {
		if (version >= 3015) {
			str.writeInt(this.kind);
			str.writeInt(this.mode);
			str.writeUTF2(this.url);
			str.writeUTF2(this.target);
			str.writeUTF2(this.data);
		} else {
			str.writeInt(this.mode);
			str.writeUTF2(this.url);
			str.writeUTF2(this.target);
			str.writeUTF2(this.data);
			str.writeUTF2(this.url);
		}
		if (version >= 3018) {
			str.writeInt(this.flags);
			// writeShort keeps only the low 16 bits, so values outside the short range do not read
			// back unchanged.
			str.writeShort(this.left);
			str.writeShort(this.top);
			str.writeShort(this.width);
			str.writeShort(this.height);
		}
		if (version >= 5067) {
			str.writeInt(this.level);
			str.writeBoolean(this.modal);
		}
	}

	/**
	 * Appends server, port and report name lines to whatever data already holds.
	 */
	public void setServer(String server, int port, String reportName) {
		setState(0);
		this.data += "\nserver=" + server;
		this.data += "\nport=";
		this.data += OZ.asString(Integer.valueOf(port));
		this.data += "\nreportname=" + reportName;
	}

	public void setUrlAndTarget(String url, String target) {
		this.url = url;
		this.target = target;
	}

	public void setUrlTargetData(String url, String target, String data) {
		this.url = url;
		this.target = target;
		this.data = data;
	}

	public void setServlet(String servlet, String reportName) {
		setState(1);
		this.data += "\nservlet=" + servlet;
		this.data += "\nreportname=" + reportName;
	}

	/**
	 * Does nothing while data is still empty, so args are only added once something such as
	 * setServer has filled the data block.
	 */
	public void addArgIfSet(String name, String value) {
		if (this.data.equals(""))
			return;
		addArg(name, value);
	}

	/**
	 * Like addArgIfSet, but it appends a plain name=value line with no number and leaves argCount
	 * unchanged.
	 */
	public void appendParamIfSet(String name, String value) {
		if (this.data.equals(""))
			return;
		this.data += "\n" + name + "=" + value;
	}

	public void setAddress(String address) {
		this.url = address;
	}

	public void setUrlAndTargetFrame(String url, String target) {
		this.url = url;
		this.target = target;
	}

	public void setUrlAndData(String url, String data) {
		this.url = url;
		this.data = data;
	}

	public void setDefaultConfig(String dflt, String newString) {
		configure(dflt, newString, 1, true);
	}

	/**
	 * Replaces url, data, level and modal all at once; setDefaultConfig passes level 1 and modal
	 * true.
	 */
	public void configure(String file, String argList, int scope, boolean ok) {
		this.url = file;
		this.data = argList;
		this.level = scope;
		this.modal = ok;
	}

	/**
	 * Names are matched through OZ.compareText; an unknown name changes nothing.
	 */
	public void parseOption(String argname, String param) {
		if (OZ.compareText(argname, "ShowToolbar") == 0) {
			setFlag(1, NumericUtils.parseBoolean(param, true));
		} else if (OZ.compareText(argname, "ShowStatusBar") == 0) {
			setFlag(2, NumericUtils.parseBoolean(param, true));
		} else if (OZ.compareText(argname, "ShowMenuBar") == 0) {
			setFlag(8, NumericUtils.parseBoolean(param, true));
		} else if (OZ.compareText(argname, "ShowAddressBar") == 0) {
			setFlag(4, NumericUtils.parseBoolean(param, true));
		} else if (OZ.compareText(argname, "Left") == 0) {
			setLeft(NumericUtils.parseChecked(param));
		} else if (OZ.compareText(argname, "Top") == 0) {
			setTop(NumericUtils.parseChecked(param));
		} else if (OZ.compareText(argname, "Width") == 0) {
			setWidth(NumericUtils.parseChecked(param));
		} else if (OZ.compareText(argname, "Height") == 0) {
			setHeight(NumericUtils.parseChecked(param));
		}
	}

	// ---- the setters the script commands call, by the link kinds they fill

	/** A numbered argument of a server link (see addArgIfSet). */
	public void setParam(String name, String value) { addArgIfSet(name, value); }
	/** An option line of a server link (see appendParamIfSet). */
	public void setOption(String name, String value) { appendParamIfSet(name, value); }
	/** Kind 33: the table of contents entry the link goes to. */
	public void setToc(String target) { setAddress(target); }
	/** Kind 129: the repository address and the account. */
	public void setRepository(String url, String account) { setUrlAndTargetFrame(url, account); }
	/** Kind 65: the program to run and its arguments. */
	public void setExecute(String file, String arguments) { setUrlAndData(file, arguments); }
	/** Kind 97: the event command and its name (level 1, modal; see setDefaultConfig). */
	public void setEvent(String command, String name) { setDefaultConfig(command, name); }
	/** A browser window option (tool bar, status bar, menu bar, address bar, position, size). */
	public void setBrowserOption(String name, String value) { parseOption(name, value); }

	/** The window size the link opens with. */
	public collections.IntSize getSize() { return new collections.IntSize(getWidth(), getHeight()); }
}
