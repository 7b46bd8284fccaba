/*
 * Loads one report for the viewer and builds its ReportEngine. determineMode reads the settings
 * and picks a load mode, plus separate client and server modes that say where the template and the
 * data come from. runMode then dispatches on those fields, so it must run after determineMode;
 * load runs both in that order. Every path reads template bytes into data and hands them to
 * fetchModel, which parses them into model and configures it. Header, footer and app scripts are
 * then merged in, and one data module per data source is built into dataModules and attached to
 * model. The save methods write data, the module states and the connection parameters back out as
 * three files.
 */
package oz.viewer.layout;

import app.error.AppError;
import app.container.ContainerParser;
import app.container.ContainerWriter;
import app.doc.ReportConfig;
import app.error.magic.MagicChecker;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;
import common.io.KeyedDecryptInputStream;
import common.io.KeyedEncryptOutputStream;
import common.io.fs.SafeFileInputStream;
import common.io.fs.SafeFileOutputStream;
import common.io.http.HttpRequest;
import common.io.http.HttpRequestFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.application.script.scriptobj.OZReportScriptContainer;
import oz.application.script.scriptobj.OZSDMScript;
import oz.application.script.scriptobj.ZSOSDMMaker;
import oz.cframework.cp.USLInfo;
import oz.cframework.cp.client.OZCSVDataInfo;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataManager;
import oz.cframework.cp.client.OZJSONDataInfo;
import oz.cframework.cp.client.OZServiceDataInfo;
import oz.cframework.cp.client.OZXMLDataInfo;
import oz.cframework.cp.client.xml.OZXPath;
import oz.cframework.cp.client.xml.OZXPathFactory;
import oz.cframework.cp.io.Environment;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.ReportTemplateParser;
import oz.client.data.Marker;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.Band;
import app.client.shape.BinaryData;
import app.client.shape.DataSourceInfo;
import app.client.shape.ReportLayout;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.util.CJOZAttributeList;
import oz.datamodule.DataModuleException;
import oz.datamodule.DmConstants;
import oz.datamodule.NameValue;
import oz.datamodule.NameValuePair;
import oz.datamodule.ParamSet;
import oz.e.builder.FormBuilder;
import oz.storage.cache.Cache;
import oz.storage.cache.CacheFactory;
import oz.storage.cache.ColumnInfo;
import oz.storage.cache.IndexSet;
import oz.storage.cache.Table;
import oz.storage.cache.ValueField;
import oz.datamodule.field.ValueFactory;
import oz.datamodule.field.ValueStream;
import oz.util.Base64Codec;
import oz.util.DelimitedReader;
import oz.project.SharedFileCache;
import oz.json.JsonTokener;
import oz.html.HtmlEntities;
import oz.viewer.action.ViewerContext;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.config.ConfigLoader;
import oz.viewer.param.MapParamSource;
import oz.viewer.dialog.CredentialsDialog;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;
import oz.viewer.progress.ProgressReporter;
import oz.viewer.report.ReportCache;
import oz.viewer.request.ByteSlice;
import oz.viewer.request.RequestSettings;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.ReportSettings;
import oz.viewer.settings.ViewerOptions;

import oz.viewer.worker.ConnectionThread;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Holds the state of one load. Calling load again builds a new page cache, but data, the script
 * bytes, extraDataA/B and dataModules keep their earlier values until a step replaces them.
 */
public class DataLoader {

	/**
	 * Indexed by mode, for the log line in logMode and the error text in runMode's default branch.
	 * For example, mode 4, which determineMode sets when there is no file path at all, makes
	 * runMode throw with BLANK appended to the message.
	 */
	static final String[] MODE_NAMES = {
		"Unknown",
		"Server",
		"Servlet",
		"Local",
		"BLANK",
		"Divided",
		"OZZ",
		"USER",
		"HC",
		"Pages",
		"Pagefile",
		"Pagefiles",
		"Bundleagefiles"
	};

	/**
	 * Set to a new ReportCache by every load call. fetchModel stores the parsed template bytes in
	 * it, and resolveLocation creates one if it is still null when OZP mode needs it.
	 */
	private ReportCache pageCache;

	private ReportSettings settings;
	private ReportViewer context;
	private ViewerOptions handler;

	/**
	 * Passed to every ReportTemplateParser and to context.setModel. fetchModel turns it on when
	 * the template's own settings ask for a refresh, unless fromCache is set.
	 */
	private boolean reload;
	/**
	 * When true, a refresh request in the template's settings does not change reload.
	 */
	boolean fromCache;

	/**
	 * mode picks the runMode branch. clientMode says where the template comes from, and serverMode
	 * says where the data modules come from when a load is split: 1 for host, 2 for servlet url, 3
	 * for local. applyRepositoryAttributes also reads all three fields.
	 */
	private int mode;
	private int clientMode;
	private int serverMode;

	/**
	 * Raw template bytes. fetchModel, pageCache.store and saveBinaryFile all use data.length - 1
	 * as the length, so the last byte of the buffer is never passed on as template content.
	 */
	private byte[] data;
	/**
	 * Raw script bytes are kept after loading, so that a later preload run can parse and merge
	 * them again without reading them a second time.
	 */
	private byte[] headerScript;
	private byte[] footerScript;
	private byte[] appScript;

	/**
	 * Passed to pageCache.store as its last argument when fetchModel caches the template.
	 */
	private boolean showProgress;

	/**
	 * loaded records whether the template stage succeeded and valid whether the data stage did.
	 * runMode returns false if either is false. The modes without a split (6, 9, 10 and 11) leave
	 * both at their earlier values.
	 */
	private boolean loaded;
	private boolean valid;
	/**
	 * When set and data is already held, loadOrCache and loadFromServer parse the held bytes again
	 * instead of fetching the template.
	 */
	private boolean preload;

	private ViewerContext viewerContext;
	private ReportEngine model;

	/**
	 * reset becomes reload, sync becomes preload, quick becomes showProgress and straight becomes
	 * fromCache. viewer must not be null, because the viewer is taken from it here. All three mode
	 * fields start at 0, which runMode rejects until determineMode sets them.
	 */
	public DataLoader(final ReportSettings set, final boolean reset, final boolean sync, final boolean quick,
			final boolean straight, final ViewerContext viewer, final ViewerOptions hand) {
		this.settings = set;
		this.reload = reset;
		this.fromCache = straight;
		this.mode = 0;
		this.clientMode = 0;
		this.serverMode = 0;
		this.data = null;
		this.headerScript = null;
		this.footerScript = null;
		this.appScript = null;
		this.loaded = true;
		this.valid = true;
		this.preload = sync;
		this.pageCache = null;
		this.showProgress = quick;
		this.viewerContext = viewer;
		this.model = null;
		this.context = viewerContext.getViewer();
		this.handler = hand;
	}

	/**
	 * Leaves every reference field null. configure later sets settings and context but not
	 * viewerContext, which load, fetchModel and reportProgress all use.
	 */
	public DataLoader() {
	}

	/**
	 * Shares settings, the byte arrays and the viewer references with other, but copies neither
	 * model nor pageCache. other.model must be set, because its data source count sizes the new
	 * module list. Slots are copied one by one from other's list and stay empty when other has no
	 * list.
	 */
	public DataLoader(final DataLoader other) {
		this.settings = other.settings;
		this.reload = other.reload;
		this.fromCache = other.fromCache;
		this.mode = other.mode;
		this.clientMode = other.clientMode;
		this.serverMode = other.serverMode;
		this.data = other.data;
		this.headerScript = other.headerScript;
		this.footerScript = other.footerScript;
		this.appScript = other.appScript;
		this.loaded = other.loaded;
		this.valid = other.valid;
		this.preload = other.preload;
		this.pageCache = null;
		this.showProgress = other.showProgress;
		this.viewerContext = other.viewerContext;
		this.model = null;
		this.context = other.context;
		this.handler = other.handler;
		int cnt = other.model.getDataSources().size();
		this.dataModules = new ObjectArray(ValueStream.class, cnt);
		for (int i = 0; i < cnt; ++i) {
			if (other.dataModules != null)
				dataModules.set(i, other.dataModules.get(i));
		}
	}

	/**
	 * Returns the built engine only when runMode reports success, and null otherwise. Exceptions
	 * thrown by determineMode or by the load steps propagate to the caller. The cache is rebuilt
	 * and scanned before the mode is decided.
	 */
	public ReportEngine load(final boolean silent) throws IOException {
		if (pageCache != null)
			pageCache = null;
		pageCache = new ReportCache(settings, viewerContext);
		{
			pageCache.scanCache();
		}
		viewerContext.fireEvent(12, "");
		determineMode();
		if (context.getConfig().getDebug().isEnabled())
			viewerContext.log(MessageLookup.getString("61069") + IoUtils.timestamp());
		// The silent flag is passed down as the warning or parse argument of the load steps. When
		// it is true, data modules are built afresh; when it is false, the existing dataModules
		// list is applied as it is.
		if (this.runMode(silent) == true) {
			if (context.getConfig().getDebug().isEnabled())
				viewerContext.log(MessageLookup.getString("61070") + IoUtils.timestamp());
			return model;
		}
		return null;
	}

	/**
	 * Checks run in a fixed precedence and the first match returns: a stream file list (11), a
	 * packed-file path held in the password field (10), preset shapes (9), an OZP file path (6), a
	 * data source (8), a resolution change (5), and finally the host, servlet or local resolution.
	 * Only the last path reports progress 0,2 and fires its event.
	 */
	public void determineMode() {
		reportProgress(0, 1);
		ObjectArray temp = new ObjectArray(String.class);
		// copyParamsTo fills temp with file names. loadFromStreams calls it again to get the same
		// list.
		if (settings.copyParamsTo(temp)) {
			mode = 11;
			clientMode = 11;
			serverMode = 11;
			return;
		}
		// The non-empty getPassword value is read by loadPacked as the path of the packed file.
		if (!OZ.isEmpty(settings.getPassword())) {
			mode = 10;
			clientMode = 10;
			serverMode = 10;
			return;
		}
		if (settings.getShapes() != null) {
			mode = 9;
			clientMode = 9;
			serverMode = 9;
			return;
		}
		if (!OZ.isEmpty(settings.getOzpFilePath())) {
			mode = 6;
			clientMode = 6;
			serverMode = 6;
			return;
		}
		// Only the template source is chosen here. serverMode keeps its value, and runMode's case
		// 8 treats the data as valid without loading modules. With the normalize flag on and only
		// a url set, clientMode is still 1, so runMode fetches the template through
		// loadFromServer.
		if (settings.hasDataSource()) {
			mode = 8;
			final String host = settings.getHost();
			final String url = settings.getUrl();
			if ((settings.isNormalizePath()) && (!OZ.isEmpty(host) || !OZ.isEmpty(url))) {
				clientMode = 1;
			} else {
				clientMode = 3;
			}
			return;
		}
		// A host takes precedence over a url. The normalize flag decides which half is remote:
		// when it is on, the template comes from the server (1 or 2) and the data is local (3);
		// when it is off, the opposite. With neither host nor url, a local file path is required
		// and the normalize flag must be off.
		if (settings.hasResolutionChange()) {
			final String host = settings.getHost();
			final String url = settings.getUrl();
			if (OZ.isEmpty(host) == false) {
				if (settings.isNormalizePath()) {
					clientMode = 1;
					serverMode = 3;
				} else {
					clientMode = 3;
					serverMode = 1;
				}
			} else if (OZ.isEmpty(url) == false) {
				if (settings.isNormalizePath()) {
					clientMode = 2;
					serverMode = 3;
				} else {
					clientMode = 3;
					serverMode = 2;
				}
			} else {
				if (OZ.isEmpty(settings.getFilePath()) || settings.isNormalizePath()) {
					throw new ReportableException(viewerContext.getMessages().getText(1020010009));
				}
				clientMode = 3;
			}
			mode = 5;
			return;
		}
		// Explicit host, port and url settings win. When they are empty, the TCP server, TCP port
		// and HTTP server values are used.
		String host = (!OZ.isEmpty(settings.getHost())) ? settings.getHost() : settings.getTcpServer();
		int port = (settings.getPort() > 0) ? settings.getPort() : settings.getTcpPort();
		String url = (!OZ.isEmpty(settings.getUrl())) ? settings.getUrl() : settings.getHttpServer();
		// When still no server is known, the request profiles are scanned in key order until one
		// of them has a host or url. The loop overwrites host, port and url on every pass, so if
		// no profile has either, the last profile's empty values remain.
		if (OZ.isEmpty(host) && OZ.isEmpty(url)) {
			ObjectArray temp_name = settings.getProfile().getRequests().getKeys();
			for (int i = 0; i < temp_name.length(); i++) {
				final RequestSettings srv = settings.getProfile().getRequests().get((String) temp_name.elementAt(i));
				host = srv.getHost();
				port = srv.getPort();
				url = srv.getUrl();
				if (OZ.isEmpty(host) == false || OZ.isEmpty(url) == false)
					break;
			}
		}
		// Because && binds tighter than ||, the local branch is taken when there is no server at
		// all, or when both the normalize and remote-data flags are off. A file path plus a full
		// module path, or a file path plus a request with a module path, gives client and server
		// mode 7. A file path alone gives local mode 3. No file path gives mode 4, which runMode
		// rejects.
		if (OZ.isEmpty(host) && OZ.isEmpty(url) || !settings.isNormalizePath() && !settings.isRemoteData()) {
			final String filepath = settings.getFilePath();
			final String path = settings.getFullPath();
			if (OZ.isEmpty(filepath) == false && OZ.isEmpty(path) == false) {
				mode = 3;
				clientMode = 7;
				serverMode = 7;
			} else {
				if (OZ.isEmpty(filepath) == false && hasLocalData()) {
					mode = 3;
					clientMode = 7;
					serverMode = 7;
					return;
				}
				if (OZ.isEmpty(filepath) == false) {
					mode = 3;
					clientMode = 3;
				} else {
					mode = 4;
				}
			}
			return;
		}
		// Both a host and a url set is an error, so from here on exactly one of them is non-empty.
		if (OZ.isEmpty(host) == false && OZ.isEmpty(url) == false) {
			reportProgress(0, 0);
			throw new ReportableException(ErrorReporter.getErrorText(1020010010));
		}
		if (OZ.isEmpty(host) && OZ.isEmpty(url)) {
			reportProgress(0, 0);
			throw new ReportableException(ErrorReporter.getErrorText(1020010009));
		}
		// Only a negative port is rejected; a port of 0 passes this check.
		if (OZ.isEmpty(host) == false && port < 0) {
			reportProgress(0, 0);
			throw new ReportableException(ErrorReporter.getErrorText(1020010012));
		}
		if (OZ.isEmpty(settings.getFilePath())) {
			reportProgress(0, 0);
			throw new ReportableException(ErrorReporter.getErrorText(1020010013));
		}
		if (OZ.isEmpty(host) == false) {
			mode = 1;
			clientMode = 1;
			serverMode = 1;
		} else if (OZ.isEmpty(url) == false) {
			mode = 2;
			clientMode = 2;
			serverMode = 2;
		} else {
			final String filepath = settings.getFilePath();
			final String path = settings.getFullPath();
			if (OZ.isEmpty(filepath) == false && OZ.isEmpty(path) == false) {
				mode = 3;
				clientMode = 7;
				serverMode = 7;
			} else if (OZ.isEmpty(filepath) == false && hasLocalData()) {
				mode = 3;
				clientMode = 7;
				serverMode = 7;
			}
		}
		reportProgress(0, 2);
		viewerContext.fireEvent(22, "");
	}

	/**
	 * fetchOZC decides the extra repository setup after loading: 0 re-runs resolveLocation for a
	 * local template, 1 applies the server attributes, and 2, the initial value, skips both. The
	 * type argument of the load steps is 0 for template and data, 2 for the template only, and 1
	 * for the data only.
	 */
	public boolean runMode(final boolean silent) throws IOException {
		int fetchOZC;
		logMode();
		fetchOZC = 2;
		switch (mode) {
		case 1:
		case 2:
			loaded = valid = loadFromServer(0, silent);
			break;
		case 3:
			loaded = loadOrCache(0, silent);
			valid = loaded;
			break;
		// For a divided load, the template is fetched first from the server or local store
		// according to clientMode. The data stage runs only if that succeeded, and it reads from
		// the server or locally according to serverMode.
		case 5:
			if (clientMode != 1 && clientMode != 2) {
				loaded = loadOrCache(2, silent);
				fetchOZC = 0;
			} else {
				loaded = loadFromServer(2, silent);
				fetchOZC = 1;
			}
			if (loaded) {
				if (serverMode != 1 && serverMode != 2) {
					valid = loadOrCache(1, silent);
				} else {
					valid = loadFromServer(1, silent);
				}
			} else
				valid = false;
			break;
		case 6:
			if (loadFromRepository(silent) == false) {
				reportProgress(2, 0);
				return false;
			}
			break;
		// Mode 8 loads the template only and marks the data as valid without building any modules.
		case 8:
			if (clientMode != 1 && clientMode != 2) {
				loaded = loadOrCache(2, silent);
				fetchOZC = 0;
			} else {
				loaded = loadFromServer(2, silent);
				fetchOZC = 1;
			}
			valid = true;
			break;
		case 9:
			if (loadLocalFile() == false) {
				reportProgress(2, 0);
				return false;
			}
			break;
		case 10:
			if (loadPacked() == false) {
				reportProgress(2, 0);
				return false;
			}
			break;
		case 11:
			if (loadFromStreams() == false) {
				reportProgress(2, 0);
				return false;
			}
			break;
		default: {
			String str1 = ErrorReporter.getErrorText(1020030003);
			str1 = str1 + MODE_NAMES[mode];
			throw new ReportableException(str1);
		}
		}
		if (fetchOZC == 0)
			resolveLocation(settings.getFilePath(), settings.getOzrFileName(), true);
		else if (fetchOZC == 1)
			applyRepositoryAttributes();
		if (loaded == false)
			return false;
		if (valid == false)
			return false;
		// For server and divided loads of an embedded report outside the server API, a
		// ConnectionThread is started with the viewer's current page count. Other modes never
		// start one.
		if ((mode == 5 || mode == 1 || mode == 2)
				&& settings.isEmbedded() == true && OZReportAPI.isServerAPI() == false) {
			int pagecount = 0;
			if (context != null)
				pagecount = context.getPageCount();
			(new ConnectionThread(this, pagecount)).start();
		}
		return true;
	}

	/**
	 * Re-targets the loader to a new viewer and new settings. The mode fields, the bytes, the
	 * modules and viewerContext are left untouched.
	 */
	public void configure(final ReportViewer parent, final ReportSettings set, final boolean reset, final boolean sync,
			final boolean quick, final boolean straight, final ViewerOptions hand) {
		settings = set;
		reload = reset;
		fromCache = straight;
		preload = sync;
		showProgress = quick;
		context = parent;
		handler = hand;
	}

	/**
	 * In both branches the connection parameter text is written as OZ.toUnicode bytes,
	 * params.length() * 2 of them. When encoded is true it is wrapped by a ContainerWriter(2). If
	 * encoding fails, out is closed and the method returns without reporting anything.
	 */
	public void writeEncoded(final boolean encoded, final OutputStream out) throws IOException {
		if (encoded) {
			final String params = buildConnectionParams();
			final int len = params.length();
			final byte[] buffer = OZ.toUnicode(params);
			final ContainerWriter writer = new ContainerWriter(2);
			try {
				writer.encodeToStream(buffer, len * 2, out);
			} catch (Throwable t) {
				out.close();
				return;
			}
		} else {
			final String params = buildConnectionParams();
			out.write(OZ.toUnicode(params), 0, params.length() * 2);
		}
	}

	/**
	 * Writes the connection parameters to getParamFileName under the options directory. Failures
	 * to find the directory or open the file are reported, and the second one sets save state -1.
	 * An IOException from writeEncoded itself is not caught and propagates.
	 */
	public void saveTextFile(final boolean encoding) throws IOException {
		String dir;
		final String filename = settings.getParamFileName();
		try {
			dir = viewerContext.options.getDirectory();
		} catch (ReportableException e) {
			ErrorReporter.reportErrorWithText(1020030000, 1020040006, ErrorReporter.describe(e));
			return;
		}
		OutputStream output;
		try {
			final String temp = dir + ReportWorkspace.SEPARATOR + filename;
			output = new BufferedOutputStream(new SafeFileOutputStream(temp));
		} catch (Throwable t) {
			String msg = ErrorReporter.describe(t);
			msg = msg + ": ";
			msg = msg + dir;
			msg = msg + ReportWorkspace.SEPARATOR;
			ErrorReporter.reportErrorWithText(1020030000, 1020040007, msg + filename);
			settings.setSaveState(-1);
			return;
		}
		writeEncoded(encoding, output);
		try {
			output.close();
			return;
		} catch (Throwable t) {
			String msg = ErrorReporter.describe(t);
			ErrorReporter.reportErrorWithText(1020030000, 1020030008,
					msg + dir + ReportWorkspace.SEPARATOR + filename);
			settings.setSaveState(-1);
			return;
		}
	}

	/**
	 * True when any request profile has a non-empty module path. determineMode and loadOrCache use
	 * this to treat a report as having local data even without a full module path.
	 */
	public boolean hasLocalData() {
		if (settings == null)
			return false;
		final ObjectArray keys = settings.getProfile().getRequests().getKeys();
		if (keys != null) {
			for (int i = 0; i < keys.count(); i++) {
				final String key = (String) keys.itemAt(i);
				final RequestSettings req = settings.getProfile().getRequests().get(key);
				if (req != null && OZ.isEmpty(req.getModulePath()) == false) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Holds one ValueStream slot per entry of model.getDataSources(), in the same order. A slot
	 * may stay null when a loader returns nothing for it. restoreState, saveModules and
	 * applyDataModules all index it by that order.
	 */
	private ObjectArray dataModules = null;

	/**
	 * Decoded text of the viewer's two global scripts, passed to every template parser built by
	 * fetchModel. fetchModel fetches each one only while it is still empty, so a text that was
	 * read once is reused by later loads.
	 */
	private String extraDataA = "";
	private String extraDataB = "";

	/**
	 * Parses data into model and configures it in this order: global scripts, parse, viewer
	 * options, cache store, parameter reconciliation, prepare and initialize, template settings,
	 * compatibility flags, aliases, print mode, and finally handing the engine to the viewer. data
	 * must be set before the call. Scripts and data modules are added only after this returns.
	 */
	private void fetchModel() throws IOException {
		viewerContext.fireEvent(15, "");
		reportProgress(2, 1);
		OZ.SEND_INFO(MessageLookup.getString("61025"));
		String script = context.getConfig().getViewer().getGlobalScriptA();
		// loadItem failing sets success to false, and an AppError with 1020030015 is then thrown,
		// which loadFromRepository reports with its own text. If the agent is missing or loadItem
		// leaves devout.value null, the decode throws inside the outer try and is swallowed, so
		// extraDataA stays empty and parsing goes on.
		if ((extraDataA.length() == 0) && (script.length() != 0)) {
			boolean success = true;
			ResultHolder devout = new ResultHolder(null);
			try {
				ResultHolder path = new ResultHolder("");
				if ((context.getAgent() != null) && script.length() != 0) {
					try {
						path.value = script;
						context.getAgent().loadItem(path, devout, false);
					} catch (Exception e) {
						DocumentException.printStackTrace_Debug(e);
						success = false;
					}
				}
				if (devout != null)
					extraDataA = DelimitedReader.decode(((OZByteArray) devout.value).array(),
							((OZByteArray) devout.value).length());
			} catch (Exception e) {
			}
			if (success == false)
				throw new AppError(1020030015);
		}
		// Works like the A script, but failures are not printed and the error code thrown is
		// 1020030016.
		script = context.getConfig().getViewer().getGlobalScriptB();
		if ((extraDataB.length() == 0) && (script.length() != 0)) {
			boolean success = true;
			ResultHolder devout = new ResultHolder(null);
			ResultHolder path = new ResultHolder("");
			try {
				if ((context.getAgent() != null) && (script.length() != 0)) {
					try {
						path.value = script;
						context.getAgent().loadItem(path, devout, false);
					} catch (Exception e) {
						success = false;
					}
				}
				if (devout != null)
					extraDataB = DelimitedReader.decode(((OZByteArray) devout.value).array(),
							((OZByteArray) devout.value).length());
			} catch (Exception e) {
			}
			if (success == false)
				throw new AppError(1020030016);
		}
		ReportTemplateParser client;
		try {
			String uiname = context.getConfig().getUi().getName();
			// A failure to build the parser reports progress 2,0 before the exception is rethrown.
			// The parser's name argument is OZScript here, while parseScript passes a per-script
			// name.
			client = newClient(reload, uiname, "OZScript", extraDataA, extraDataB);
		} catch (ReportableException e) {
			reportProgress(2, 0);
			throw e;
		}
		reset();
		try {
			if (context.getConfig().getDebug().isEnabled() == true)
				viewerContext.log(MessageLookup.getString("61075") + IoUtils.timestamp());
			// A null engine becomes a ReportableException. That exception is caught below, where
			// data is cleared, so a later preload run fetches the template again instead of
			// parsing these bytes.
			model = client.parse(data, data.length - 1);
			if (model == null) {
				String message = MessageLookup.getString("26");
				throw new ReportableException(message, false);
			}
			model.applyViewerOptions(context.getConfig().getViewer().getRenderOption(),
					context.getConfig().getViewer().getLayoutOption(),
					context.getConfig().getViewer().getPrintOption(),
					context.getConfig().getViewer().getExportOption(),
					context.getConfig().getViewer().getDisplayOption(),
					context.getConfig().getViewer().getTextOption());
			if (pageCache != null)
				pageCache.store(data, data.length - 1, showProgress);
			// The template's form parameters are stored in settings and merged into the caller's
			// parameters when the merge flag is on. Then every input parameter whose name the
			// template also declares overwrites the template value. For example, input id=7 sets
			// the form parameter id to 7, while names the template lacks are ignored.
			ParamSet flowParams = model.getFormParameters();
			settings.setFormParameters(flowParams);
			ParamSet inputParams = settings.getParameters();
			if (settings.isMergeParameters() == true) {
				settings.mergeParameters(flowParams);
			}
			if (inputParams != null) {
				for (int i = 0; i < inputParams.size(); i++) {
					ResultHolder val = new ResultHolder("");
					if (flowParams.lookup(inputParams.get(i).name, val) == true) {
						String vv = inputParams.get(i).value;
						// A value containing the marker is decrypted with the key name PARAMKEY
						// from the text after the marker's length. The decrypted value replaces
						// the input parameter before it is copied into the form parameters.
						if (vv.indexOf("[encryptedforserver].", 0) != -1) {
							vv = KeyedDecryptInputStream.decrypt("PARAMKEY",
									OZ.substringFrom(vv, "[encryptedforserver].".length()));
							inputParams.put(inputParams.get(i).name, vv);
						}
						flowParams.updateValue(inputParams.get(i).name, vv);
					}
				}
			}
			model.prepare();
			model.initialize();
			model.setVersion(2229763);
			// When the template carries its own settings, they are loaded into both the viewer
			// profile and the report profile. Multi-screen and tab view are switched off during
			// the load and afterwards set from the template: tab view wins over multi-screen, and
			// the previous values come back when the template sets neither.
			ChainedHashMap shapes = model.getTemplateSettings();
			if (shapes.isEmpty() == false) {
				final MapParamSource mps = new MapParamSource(shapes, viewerContext.options.getBasePath());
				final boolean multi = viewerContext.getProfile().getOptions().isMultiScreen();
				final boolean tab = viewerContext.getProfile().getOptions().isTabView();
				viewerContext.getProfile().getOptions().setMultiScreen(false);
				viewerContext.getProfile().getOptions().setTabView(false);
				final ConfigLoader confLoader = new ConfigLoader();
				oz.viewer.settings.ViewerContext cookirbi_settings_from_template = confLoader.load(mps, viewerContext.getProfile());
				confLoader.load(new MapParamSource(shapes, viewerContext.options.getBasePath()), settings.getProfile());
				final ParamSet inputParam = settings.getParameters();
				if (cookirbi_settings_from_template != null && fromCache == false
						&& cookirbi_settings_from_template.getOptions().isRefresh()) {
					reload = cookirbi_settings_from_template.getOptions().isRefresh();
				}
				// settings.getParameters() is read again after the report profile is reloaded, and
				// every name the template declares gets the input value once more.
				if (inputParam != null) {
					for (int i = 0; i < inputParam.size(); i++) {
						ResultHolder val = new ResultHolder("");
						if (flowParams.lookup(inputParam.get(i).name, val) == true) {
							flowParams.updateValue(inputParam.get(i).name, inputParam.get(i).value);
						}
					}
				}
				if (cookirbi_settings_from_template != null) {
					if (cookirbi_settings_from_template.getOptions().isTabView()) {
						viewerContext.getProfile().getOptions().setTabView(true);
						viewerContext.getProfile().getOptions().setMultiScreen(false);
					} else if (cookirbi_settings_from_template.getOptions().isMultiScreen()) {
						viewerContext.getProfile().getOptions().setMultiScreen(true);
						viewerContext.getProfile().getOptions().setTabView(false);
					} else {
						viewerContext.getProfile().getOptions().setMultiScreen(multi);
						viewerContext.getProfile().getOptions().setTabView(tab);
					}
				}
				viewerContext.applyOptions();
			}
			context.getConfig().getViewerState().setMessage("");
			model.scriptOption = context.getConfig().getViewer().getScriptOption();
			// In form mode, or when bit value 1 of the flags is set, formMode is assigned 1,
			// replacing any earlier value. Bit value 16 is then ORed in. For example, flags 17
			// give formMode 1 and then 17.
			if (Environment.s_beForm) {
				final int opt = context.getConfig().getFormOptions().getFlags();
				if (context.getConfig().getFormOptions().isFormMode() || (opt & 1) != 0)
					model.formMode = 1;
				if ((opt & 16) != 0)
					model.formMode |= 16;
			}
			// Each compatibility key toggles one bit of labelFlags or inputFlags. Because "!key"
			// also contains "key", the outer test matches both spellings, and the inner test
			// clears the bit for the negated one. For example, "label_wordwrap_over_51" sets bit
			// value 2 of labelFlags, and adding "!label_wordwrap_over_51" clears it, because the
			// negation is checked first.
			String str = context.getConfig().getViewer().getCompatibilityOptions().toLowerCase();
			if (str.indexOf("label_wordwrap_over_51") >= 0) {
				if (str.indexOf("!label_wordwrap_over_51") >= 0) {
					model.labelFlags &= ~(1 << 1);
				} else {
					model.labelFlags |= 1 << 1;
				}
			}
			if (str.indexOf("label_drawstring_spacing_50") >= 0) {
				if (str.indexOf("!label_drawstring_spacing_50") >= 0) {
					model.labelFlags &= ~(1 << 0);
				} else {
					model.labelFlags |= 1 << 0;
				}
			}
			if (str.indexOf("label_drawhtml_over_50") >= 0) {
				if (str.indexOf("!label_drawhtml_over_50") >= 0) {
					model.labelFlags &= ~(1 << 4);
				} else {
					model.labelFlags |= 1 << 4;
				}
			}
			if (str.indexOf("label_drawstring_underline_over_60") >= 0) {
				if (str.indexOf(
						"!label_drawstring_underline_over_60") >= 0) {
					model.labelFlags &= ~(1 << 3);
				} else {
					model.labelFlags |= 1 << 3;
				}
			}
			if (str.indexOf("label_numberformat_minus_over_51") >= 0) {
				if (str.indexOf(
						"!label_numberformat_minus_over_51") >= 0) {
					model.labelFlags &= ~(1 << 2);
				} else {
					model.labelFlags |= 1 << 2;
				}
			}
			// inputFlags bits: 1 << 1 for input rendering, 1 << 2 for combobox type and 1 << 3 for
			// toolbar button type. Each uses the same "!" rule as the label keys.
			if (str.indexOf("input_rendering_over_70") >= 0) {
				if (str.indexOf("!input_rendering_over_70") >= 0) {
					model.inputFlags &= ~(1 << 1);
				} else {
					model.inputFlags |= 1 << 1;
				}
			}
			if (str.indexOf("input_combobox_type_over_70") >= 0) {
				if (str.indexOf("!input_combobox_type_over_70") >= 0) {
					model.inputFlags &= ~(1 << 2);
				} else {
					model.inputFlags |= 1 << 2;
				}
			}
			if (str.indexOf("input_toolbar_button_type_over_70") >= 0) {
				if (str.indexOf(
						"!input_toolbar_button_type_over_70") >= 0) {
					model.inputFlags &= ~(1 << 3);
				} else {
					model.inputFlags |= 1 << 3;
				}
			}
			if (str.indexOf("input_combobox_type_over_70") >= 0) {
				if (str.indexOf("!input_combobox_type_over_70") >= 0) {
					model.inputFlags &= ~(1 << 2);
				} else {
					model.inputFlags |= 1 << 2;
				}
			}
			if (str.indexOf("input_toolbar_button_type_over_70") >= 0) {
				if (str.indexOf(
						"!input_toolbar_button_type_over_70") >= 0) {
					model.inputFlags &= ~(1 << 3);
				} else {
					model.inputFlags |= 1 << 3;
				}
			}
			// Bit value 2 of inputFlags is dropped when the engine does not support input
			// rendering. In a shared runtime with an open report, the next block then sets it to
			// match report 0's engine, so it can end up on even after this line.
			if (model.supportsInputRendering() == false)
				model.inputFlags &= ~(1 << 1);
			if ((viewerContext.getProfile().getRuntime().isShared() == true) && (viewerContext.getReportCount() > 0)) {
				final ReportEngine oldModel = (viewerContext.getReport(0)).getEngine();
				if (oldModel != null && ((oldModel.inputFlags & 2) != 0)) {
					model.inputFlags |= 1 << 1;
				} else {
					model.inputFlags &= ~(1 << 1);
				}
			}
			// Bit value 1 is set whenever bit value 2 is set, after both rules above have run.
			if ((model.inputFlags & 2) != 0) {
				model.inputFlags |= 1 << 0;
			}
			// HtmlEntities.enableWideSpace is a static call, so it affects more than this report.
			if (str.indexOf("html_widespace_51") >= 0) {
				HtmlEntities.enableWideSpace();
			}
			model.language = context.getConfig().getFormOptions().getLanguage();
			// Every alias is added before resolveAliases runs once over the whole table.
			int colmax = context.getConfig().getAliases().count();
			if (colmax > 0) {
				for (int i1 = 0; i1 < colmax; ++i1) {
					model.addAlias(context.getConfig().getAliases().getName(i1),
							context.getConfig().getAliases().getValue(i1));
				}
				model.aliasTable.resolveAliases();
			}
			model.setPrintMode(context.getConfig().getPrinter().getMode());
			context.setModel(model, reload);
		} catch (ReportableException e) {
			data = null;
			String s = ErrorReporter.getErrorText(1020030010);
			s = s + "\n";
			s = s + ErrorReporter.describe(e);
			reportProgress(2, 0);
			throw new ReportableException(e);
		}
		viewerContext.fireEvent(25, "");
		reportProgress(2, 2);
	}

	/**
	 * Passes the list to the engine as it is, including null or slots that are null, and always
	 * returns true.
	 */
	private boolean applyDataModules(ObjectArray list) {
		model.setDataModules(list);
		if (context.getConfig().getDebug().isEnabled() == true)
			viewerContext.log(MessageLookup.getString("61076") + IoUtils.timestamp());
		return true;
	}

	private void logMode() {
		String str = MessageLookup.getString("61031");
		str += " : ";
		OZ.SEND_INFO(str + MODE_NAMES[mode]);
	}

	/**
	 * Builds a template parser tied to this viewer's data manager and agent, with the page count
	 * as an id and the runtime mode. Any Throwable raised while building it, including one caused
	 * by a null context, is rethrown as a ReportableException carrying text 1020030002.
	 */
	private ReportTemplateParser newClient(final boolean var,
			final String viewerid, final String securerid, final String extra1,
			final String extra2) {
		try {
			int pid = 0;
			if (context != null)
				pid = context.getPageCount();
			return new ReportTemplateParser(context, context.getDataManager(), context.getAgent(),
					pid, viewerContext.options.getDirectory(), viewerContext.options.getBasePath(),
					var, settings.getProfile().getRuntime().getMode(), viewerid, context.getTimestamp(),
					securerid, extra1, extra2);
		} catch (Throwable t) {
			String msg = ErrorReporter.getErrorText(1020030002);
			msg += "\n";
			msg += ErrorReporter.describe(t);
			throw new ReportableException(msg);
		}
	}

	/**
	 * Mode 6. The agent attributes are set first. In package mode, the template is the package's
	 * main entry and the data comes from scheduled data, service sources or the package's data
	 * entries. Otherwise both the form and the module bytes come from
	 * viewerContext.getPackageData(). The updated flag works like silent: when it is false and a
	 * module list exists, that list is reused.
	 */
	private boolean loadFromRepository(final boolean updated) throws IOException {
		viewerContext.fireEvent(27, MessageLookup.getString("61034"));
		CJOZAttributeList agentAttrs = new CJOZAttributeList();
		String ozzExplicitType = settings.getRepositoryType();
		// An explicit repository type wins. Otherwise package mode selects FROM_OZP and any other
		// mode selects FROM_OZSERVER.
		if (!OZ.isEmpty(ozzExplicitType)) {
			agentAttrs.put("repository_agent.type", ozzExplicitType);
		} else {
			agentAttrs.put("repository_agent.type", ReportConfig.isPackageMode() ? "FROM_OZP" : "FROM_OZSERVER");
		}
		agentAttrs.put("repository_agent.ozserver.server", settings.getHost());
		agentAttrs.put("repository_agent.ozserver.port", OZ.toText(Integer.valueOf(settings.getPort())));
		agentAttrs.put("repository_agent.ozserver.servlet", settings.getUrl());
		agentAttrs.put("repository_agent.webserver.root_path", settings.getWebRoot());
		agentAttrs.put("repository_agent.local.root_path", settings.getLocalRoot());
		agentAttrs.put("repository_agent.namespace", settings.getFileName());
		if (settings.isTryUslCheck())
			agentAttrs.put("repository_agent.try_usl_check", "true");
		if (settings.isLandscape())
			agentAttrs.put("repository_agent.try_license_check", "true");
		ParamSet fetchArgs = settings.getFetchArgs();
		if (fetchArgs != null) {
			for (int j = 0; j < fetchArgs.size(); j++) {
				NameValuePair pair = fetchArgs.get(j);
				agentAttrs.put(String.format("repository_agent.item_fetch_src.args.%s", pair.name), pair.value);
			}
		}
		agentAttrs.put("repository_agent.user", settings.getUser());
		agentAttrs.put("repository_agent.pass", settings.getUserPassword());
		agentAttrs.put("repository_agent.ozp.file_Path", settings.getOzpFilePath());
		agentAttrs.put("repository_agent.clientcachetype", settings.getCacheType());
		agentAttrs.put("repository_agent.server_baseline_datetime", settings.getBaselineDateTime());
		context.getAgent().setAttributes(agentAttrs);
		if (ReportConfig.isPackageMode()) {
			ResultHolder temp = new ResultHolder("");
			String ozpFileName = settings.getOzpFilePath();
			try {
				settings.getFilePath();
				ResultHolder part = new ResultHolder(null);
				// The agent path and the cache configuration must be set before the main entry is
				// opened.
				context.getAgent().setAgentPath(settings.getProfile().getPackage().getRoot());
				context.getAgent().loadCacheConfig(ozpFileName, context.getProject());
				temp.value = settings.getProfile().getPackage().getEntries().getMain();
				context.getAgent().openItemStream(temp, part, false, false, true);
				ozpFileName = (String) temp.value;
				CJDataInputStream stream = (CJDataInputStream) part.value;
				context.setReportPath(ozpFileName);
				// A missing stream is reported and ends the load. The viewer's report path has
				// already been set to the resolved name by then.
				if (stream == null) {
					ErrorReporter.reportErrorWithText(1020030000, 1020030007, "");
					return false;
				}
				byte[] oz1 = OZ.readAll((InputStream) part.value);
				data = null;
				if ((oz1 != null) && (oz1.length > 0))
					data = OZ.toBuffer(oz1);
				// Scripts are parsed only after fetchModel, because every merge step changes
				// model. Header and footer replace the engine's header and footer bands, and the
				// app script is appended to every layout.
				fetchModel();
				if (!OZ.isEmpty(settings.getHeaderScriptName())) {
					headerScript = readScript(ImageData.join(settings.getHeaderScriptPath(),
							settings.getHeaderScriptName()));
					if (headerScript != null) {
						this.mergeTop(parseScript(headerScript, "OZScriptH"));
					}
				}
				if (!OZ.isEmpty(settings.getFooterScriptName())) {
					footerScript = readScript(ImageData.join(settings.getFooterScriptPath(),
							settings.getFooterScriptName()));
					if (footerScript != null) {
						this.mergeBottom(parseScript(footerScript, "OZScriptF"));
					}
				}
				if (!OZ.isEmpty(settings.getAppScriptName())) {
					appScript = readScript(ImageData.join(settings.getAppScriptPath(),
							settings.getAppScriptName()));
					if (appScript != null) {
						this.mergeAll(parseScript(appScript, "OZScriptA"));
					}
				}
			} catch (AppError ae) {
				String msg = ErrorReporter.describe(ae);
				AppError.printStackTrace_Debug(ae);
				reportProgress(3, 0);
				if (ae.GetErrorCode() == 1020030015) {
					ErrorReporter.reportError(1020030000, 1020030015);
				} else if (ae.GetErrorCode() == 1020030016) {
					ErrorReporter.reportError(1020030000, 1020030016);
				} else {
					ErrorReporter.reportErrorWithText(1020030000, 1020030014, msg);
				}
				return false;
			}
			try {
				// With updated false and a module list already present, that list is attached
				// again. In every other case the list is rebuilt from the engine's data sources.
				if (!updated && dataModules != null) {
					if (!updated) {
						this.applyDataModules(this.dataModules);
					}
				} else {
					ObjectArray arr = model.getDataSources();
					dataModules = new ObjectArray(ValueStream.class, arr.size());
					int pid = 0;
					if (context != null)
						pid = context.getPageCount();
					// Counts only the sources that take the last branch, so the n-th such source
					// reads package data entry n.
					int ozc2016ForLogin = 0;
					for (int i = 0; i < arr.size(); i++) {
						DataSourceInfo dataInfo = (DataSourceInfo) arr.get(i);
						String name = dataInfo.getName();
						// A scheduled data file named after the source, with .sdm appended, under
						// the package root's usescheduleddata folder takes precedence. Service
						// sources (type 2) come next, and the rest use data info from the package.
						String modulePath = SharedFileCache.toFileName(name) + ".sdm";
						OZByteArray get = new OZByteArray();
						if (context.getProject().readEntry(
								settings.getProfile().getPackage().getRoot() + "/usescheduleddata",
								modulePath, get)) {
							get.position(0);
							int max = get.length();
							byte[] arr1 = get.array();
							dataModules.set(i, createModule(arr1, max, name, 2));
						} else if (dataInfo.getType() == 2) {
							dataModules.set(i, loadModule(dataInfo, (OZDataInfo) null));
						} else {
							final RequestSettings svr = settings.getProfile().getRequests().get(dataInfo.getName());
							ParamSet dmParam;
							int bizMode;
							int dataMode;
							int fetchMode;
							if (svr == null) {
								dmParam = settings.getParameters();
								bizMode = settings.getServerDMType();
								dataMode = settings.getFetchType();
								fetchMode = settings.getClientDMType();
							} else {
								dmParam = svr.getParameters();
								bizMode = svr.getServerDMType();
								dataMode = svr.getFetchType();
								fetchMode = svr.getClientDMType();
							}
							ObjectArray formalParam = dataInfo.getFormalParams();
							ObjectArray nameParam = new ObjectArray(String.class);
							if (formalParam != null) {
								for (int j = 0; j < formalParam.count(); j++) {
									nameParam.addElement(formalParam.elementAt(j));
								}
							}
							String randomKey = settings.getProfile().getPackage().getEntries()
									.getEntry(ozc2016ForLogin);
							ozc2016ForLogin++;
							temp.value = randomKey;
							OZDataInfo odi = context.getAgent().getDataInfo(temp, false);
							randomKey = (String) temp.value;
							odi.setKey(dataInfo.getName());
							context.addDataPath(randomKey);
							// Without any configured parameters, the data info's own parameters
							// are used. With the merge flag on, they are added to the configured
							// ones instead.
							if (dmParam == null)
								dmParam = odi.getAllParameter();
							else if (settings.isMergeParameters() == true)
								dmParam.putAll(odi.getAllParameter());
							odi.setClientDMType(DmConstants.toType(fetchMode));
							odi.setFetchType(DmConstants.toType(dataMode));
							odi.setServerDMType(DmConstants.toType(bizMode));
							odi.setDoCompress(settings.isCompress());
							odi.setParameters(dmParam);
							dataInfo.attributeSet.addAll(odi.getAllParameter());
							context.getDataManager().retrieveOZDataInfo(odi, 2);
							ValueStream getData = context.getDataManager().getHCDataModule(odi.getKey(),
									settings.getFetchOption(), nameParam, new ObjectArray(NameValue.class), pid);
							if (getData != null)
								dataModules.set(i, getData);
						}
					}
					// Saved module states are restored before the list is attached, so the engine
					// receives modules that already carry that state.
					restoreState(arr);
					applyDataModules(dataModules);
				}
				return true;
			} catch (AppError ae) {
				if (dataModules != null) {
					clearModules();
				}
				AppError.printStackTrace_Debug(ae);
				reportProgress(3, 0);
				ErrorReporter.reportErrorWithText(1020030000, 1020030014, ErrorReporter.describe(ae));
				return false;
			}
		}
		// Outside package mode the cache is turned off and the form bytes are unwrapped with
		// ContainerParser. If the parser yields no output, the method returns false before
		// parsing.
		context.getConfig().getCache().setEnabled(false);
		ContainerParser parser = new ContainerParser();
		parser.parse(viewerContext.getPackageData().formData);
		data = null;
		if (parser.getOutput() != null)
			data = OZ.toBuffer(parser.getOutput());
		if (data == null)
			return false;
		fetchModel();
		if (!updated && dataModules != null) {
			if (!updated) {
				this.applyDataModules(this.dataModules);
			}
		} else {
			// The package's module bytes are read as a bundle by readModules. If there are no
			// module bytes, the load fails.
			byte[] oz1 = viewerContext.getPackageData().moduleData;
			if (oz1 == null)
				return false;
			try {
				final ByteArrayInputStream vis = new ByteArrayInputStream(oz1);
				dataModules = readModules(new CJDataInputStream(vis));
			} catch (AppError ae) {
				ErrorReporter.reportErrorWithText(1020040000, 1020030006, ErrorReporter.describe(ae));
				clearModules();
				return false;
			}
			if (dataModules == null)
				return false;
			applyDataModules(dataModules);
		}
		return true;
	}

	/**
	 * Reads context.moduleState in this layout: a version int, a count int, then one boolean per
	 * source, each followed by that module's state when it is true. If the count differs from the
	 * current source count, nothing is restored. For example, a state saved for 3 sources is
	 * ignored when the engine now has 2.
	 */
	private void restoreState(final ObjectArray arr) throws IOException {
		final byte[] oz1 = context.moduleState;
		if (oz1 != null) {
			final ByteArrayInputStream vis = new ByteArrayInputStream(oz1, 0, oz1.length);
			CJDataInputStream stream = new CJDataInputStream(vis);
			int ver = stream.readInt();
			if (stream.readInt() == arr.size()) {
				for (int j = 0; j < arr.size(); j++) {
					// A true flag requires that slot of dataModules to hold a module.
					if (stream.readBoolean()) {
						((ValueStream) dataModules.elementAt(j)).readState(stream, ver);
					}
				}
			}
		}
	}

	/**
	 * Sets save state 1, then writes data.length - 1 template bytes through ContainerWriter(2) to
	 * getReportFileName under the options directory. If encoding fails, the stream is closed and
	 * the method returns with the state still at 1.
	 */
	private void saveBinaryFile(final boolean encoded) throws IOException {
		settings.setSaveState(1);
		final String filename = settings.getReportFileName();
		String dir;
		try {
			dir = viewerContext.options.getDirectory();
		} catch (ReportableException e) {
			ErrorReporter.reportErrorWithText(1020030000, 1020040006, ErrorReporter.describe(e));
			return;
		}
		OutputStream output;
		try {
			final String guess = dir + ReportWorkspace.SEPARATOR + filename;
			output = new BufferedOutputStream(new SafeFileOutputStream(guess));
		} catch (IOException e) {
			String msg = ErrorReporter.describe(e);
			msg = msg + ": ";
			msg = msg + dir;
			msg = msg + ReportWorkspace.SEPARATOR;
			ErrorReporter.reportErrorWithText(1020030000, 1020040007, msg + filename);
			settings.setSaveState(-1);
			return;
		}
		final ContainerWriter writer = new ContainerWriter(2);
		try {
			writer.encodeToStream(data, data.length - 1, output);
		} catch (Throwable t) {
			output.close();
			return;
		}
		try {
			output.close();
			return;
		} catch (Throwable t) {
			String msg = ErrorReporter.describe(t);
			ErrorReporter.reportErrorWithText(1020030000, 1020030008,
					msg + dir + ReportWorkspace.SEPARATOR + filename);
			settings.setSaveState(-1);
			return;
		}
	}

	/**
	 * Writes the layout that readModules reads: a count int, then for each source its name
	 * (writeUTF2), a size int and that many bytes of the module's writeState output. Nothing is
	 * written when model.dataModuleList is null, but save state 2 is still set.
	 */
	private void saveModules(final boolean encoded) throws IOException {
		String dir = viewerContext.options.getDirectory();
		final String filename = settings.getModuleFileName();
		if (model == null)
			return;
		if (model.dataModuleList != null) {
			OutputStream output = new BufferedOutputStream(new SafeFileOutputStream(dir
					+ ReportWorkspace.SEPARATOR
					+ filename));
			CJDataOutputStream stream = new CJDataOutputStream(output);
			final ObjectArray arr = model.getDataSources();
			final int cnt = arr.size();
			stream.writeInt(cnt);
			// The module list must have an entry for every data source, because each index j is
			// read from it by position.
			for (int j = 0; j < cnt; j++) {
				stream.writeUTF2(((DataSourceInfo) arr.get(j)).getName());
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				final CJDataOutputStream vis = new CJDataOutputStream(bos);
				((ValueStream) model.dataModuleList.get(j)).writeState(vis);
				stream.writeInt(bos.size());
				bos.writeTo(stream);
				vis.close();
				bos.close();
			}
			output.close();
			stream.close();
		}
		settings.setSaveState(2);
	}

	public void save() throws IOException {
		saveAll(true);
	}

	/**
	 * The three files are written in this order. saveModules does not catch its own IOException,
	 * so a failure there propagates and skips the text file.
	 */
	public void saveAll(boolean encoded) throws IOException {
		saveBinaryFile(encoded);
		saveModules(encoded);
		saveTextFile(encoded);
	}

	/**
	 * type selects the stages (0 for both, 2 for the template, 1 for the data) and warning selects
	 * fresh modules over the held list. A login dialog that returns non-zero cancels the load with
	 * false. Server setup failures are reported and rethrown as a ReportableException, while
	 * template or data failures are reported and return false.
	 */
	private boolean loadFromServer(final int type, final boolean warning) throws IOException {
		OZ.SEND_INFO(MessageLookup.getString("61027"));
		if (settings.isLoginRequired() == true) {
			final CredentialsDialog dlg = new CredentialsDialog(viewerContext);
			viewerContext.activeDialog = dlg;
			if (dlg.showDialog() != 0) {
				viewerContext.activeDialog = null;
				return false;
			}
			viewerContext.activeDialog = null;
			settings.setUser(dlg.getUser());
			settings.setPassword(dlg.getPassword());
		}
		ResultHolder temp = new ResultHolder("");
		applyRepositoryAttributes();
		OZ.SEND_INFO(MessageLookup.getString("61028"));
		try {
			final RepositoryAgent agentSession = context.getAgent();
			// When the agent refreshes its server info, the server parameters are copied into the
			// agent's server parameter list, falling back to the general parameters when none are
			// set. The copy holds the lock of the global USLInfo cache.
			if (agentSession != null && agentSession.refreshServerInfo()) {
				synchronized (USLInfo.global_OZCPCache()) {
					CJOZAttributeList params = agentSession.getServerParams();
					ParamSet serverParams = settings.getServerParameters();
					if (serverParams == null)
						serverParams = settings.getParameters();
					if (serverParams != null) {
						for (int i = 0; i < serverParams.size(); i++) {
							NameValuePair pair = serverParams.get(i);
							params.put(pair.name, pair.value);
						}
					}
				}
			}
		} catch (Throwable t) {
			data = null;
			String msg = ErrorReporter.describe(t);
			ErrorReporter.reportErrorWithText(1020030000, 1020030013, msg);
			reportProgress(1, 0);
			throw new ReportableException(msg, true);
		}
		// The template stage is skipped for type 1. When preload is set, this method parses the
		// held data and scripts instead of fetching, on every call, including the type 1 data call
		// of a divided load.
		if (type != 0 && type != 2 || preload) {
			if (preload) {
				fetchModel();
				if (headerScript != null) {
					this.mergeTop(parseScript(headerScript, "OZScriptH"));
				}
				if (footerScript != null) {
					this.mergeBottom(parseScript(footerScript, "OZScriptF"));
				}
				if (appScript != null) {
					this.mergeAll(parseScript(appScript, "OZScriptA"));
				}
			}
		} else {
			reportProgress(1, 1);
			viewerContext.fireEvent(13, "");
			OZ.SEND_INFO(MessageLookup.getString("61029"));
			try {
				final String pageid = settings.getFilePath();
				ResultHolder devout = new ResultHolder(null);
				// The viewer's report path is set to the plain joined path. Only the path sent to
				// the agent is encrypted: type 1 and type 2 each prefix their marker, and any
				// other value leaves the path as it is.
				String path = ImageData.join(settings.getReportPath(), pageid);
				context.setReportPath(path);
				int typePreference = settings.getEncryptionType();
				if (typePreference > 0) {
					if (typePreference == 1) {
						path = "[encryptedforserver]." + KeyedEncryptOutputStream.encrypt("PARAMKEY", path);
					} else if (typePreference == 2) {
						path = "[encryptedforserver].[utf-8]." + KeyedEncryptOutputStream.encryptUtf8("PARAMKEY", path);
					}
				}
				ImageData image = new ImageData();
				temp.value = path;
				// The agent may rewrite the path through the holder, so the path is read back
				// after each call.
				context.getAgent().resolveSourceType(temp, image);
				path = (String) temp.value;
				// When the resolved source type is not FROM_OZSERVER, the agent tries loginAndSync
				// first. A failure there is only printed in debug mode, and loading goes on.
				if (image.sourceType != "FROM_OZSERVER") {
					boolean b = false;
					try {
						b = context.getAgent().loginAndSync(image.itemName, image.category);
					} catch (Throwable h) {
						DocumentException.printStackTrace_Debug(h);
					}
				}
				temp.value = path;
				context.getAgent().openItemStream(temp, devout, false, false, settings.isLocalCache());
				path = (String) temp.value;
				CJDataInputStream stream = (CJDataInputStream) devout.value;
				stream.reset();
				byte[] oz1 = stream.readToEnd();
				data = null;
				if (oz1 != null && oz1.length > 0)
					data = OZ.toBuffer(oz1);
				viewerContext.fireEvent(23, "");
				reportProgress(1, 2);
				fetchModel();
				if (!OZ.isEmpty(settings.getHeaderScriptName())) {
					headerScript = readScript(ImageData.join(settings.getHeaderScriptPath(),
							settings.getHeaderScriptName()));
					if (headerScript != null) {
						this.mergeTop(parseScript(headerScript, "OZScriptH"));
					}
				}
				if (!OZ.isEmpty(settings.getFooterScriptName())) {
					footerScript = readScript(ImageData.join(settings.getFooterScriptPath(),
							settings.getFooterScriptName()));
					if (footerScript != null) {
						this.mergeBottom(parseScript(footerScript, "OZScriptF"));
					}
				}
				if (!OZ.isEmpty(settings.getAppScriptName())) {
					appScript = readScript(ImageData.join(settings.getAppScriptPath(),
							settings.getAppScriptName()));
					if (appScript != null)
						this.mergeAll(parseScript(appScript, "OZScriptA"));
				}
			} catch (AppError ae) {
				data = null;
				String msg = ErrorReporter.describe(ae);
				reportProgress(1, 0);
				ErrorReporter.reportErrorWithText(1020030000, 1020030013, msg);
				return false;
			}
		}
		// The data stage runs only for type 0 or 1 with warning true. With warning false, those
		// types attach the existing dataModules, and type 2 does neither.
		if (type != 0 && type != 1 || !warning) {
			if ((type == 0 || type == 1) && !warning) {
				this.applyDataModules(this.dataModules);
			}
		} else {
			viewerContext.fireEvent(14, "");
			reportProgress(3, 1);
			OZ.SEND_INFO(MessageLookup.getString("61030"));
			try {
				ObjectArray arr = model.getDataSources();
				dataModules = new ObjectArray(ValueStream.class, arr.size());
				if (context != null)
					context.getPageCount();
				// When loadCpVersion fails, the version counts as 0. A version of 20041026 or more
				// with more than one source fetches every data info in one call, and any other
				// case fetches them one by one.
				IntHolder svrver = new IntHolder(0);
				if (context.getAgent().loadCpVersion(svrver) == false) {
					svrver.value = 0;
				}
				ObjectArray objs;
				if (svrver.value >= 20041026 && arr.size() > 1) {
					ObjectArray urls = ObjectArray.create(String.class);
					ObjectArray file = ObjectArray.create(String.class);
					for (int i = 0; i < arr.size(); i++) {
						DataSourceInfo mod = (DataSourceInfo) arr.get(i);
						// Only type 0 sources need data info. The name OZR means the report file
						// itself. A name with .odi missing, or only at position 0, gets .odi
						// appended, and an empty category becomes "/". For example, name sales
						// with an empty category joins "/" and "sales.odi".
						if (mod.getType() == 0) {
							String file_img = mod.getOdiName();
							String img_path = mod.getCategory();
							if (file_img.equals("OZR")) {
								file_img = settings.getFilePath();
								img_path = settings.getReportPath();
							} else if (file_img.indexOf(".odi") <= 0)
								file_img += ".odi";
							if (OZ.isEmpty(img_path)) {
								img_path = "/";
							}
							urls.add(img_path);
							file.add(file_img);
							String remote = ImageData.join(img_path, file_img);
							context.addDataPath(remote);
						}
					}
					objs = context.getAgent().getDataInfos(file, urls, settings.getEncryptionType() > 0);
				} else {
					// The one-by-one path encrypts each path itself, while the batch call above
					// passes only a flag saying that encryption is on.
					objs = new ObjectArray(OZDataInfo.class);
					for (int i = 0; i < arr.size(); i++) {
						DataSourceInfo mod = (DataSourceInfo) arr.get(i);
						if (mod.getType() == 0) {
							String file_img = mod.getOdiName();
							String img_path = mod.getCategory();
							if (file_img.equals("OZR")) {
								file_img = settings.getFilePath();
								img_path = settings.getReportPath();
							} else if (file_img.indexOf(".odi") <= 0) {
								file_img = file_img + ".odi";
							}
							if (OZ.isEmpty(img_path)) {
								img_path = "/";
							}
							String remote = ImageData.join(img_path, file_img);
							context.addDataPath(remote);
							int encryptionType = settings.getEncryptionType();
							if (encryptionType > 0) {
								if (encryptionType == 1)
									remote = "[encryptedforserver]." + KeyedEncryptOutputStream.encrypt("PARAMKEY", remote);
								else if (encryptionType == 2)
									remote = "[encryptedforserver].[utf-8]."
											+ KeyedEncryptOutputStream.encryptUtf8("PARAMKEY", remote);
							}
							temp.value = remote;
							final OZDataInfo o = context.getAgent().getDataInfo(temp, false);
							String sessionid = (String) temp.value;
							objs.append(o);
						}
					}
				}
				// k moves through objs only for type 0 sources, so objs must hold exactly one data
				// info per type 0 source, in source order.
				int k = 0;
				for (int i = 0; i < arr.size(); i++) {
					DataSourceInfo mod = (DataSourceInfo) arr.get(i);
					OZDataInfo odi_add = null;
					if (mod.getType() == 0) {
						odi_add = (OZDataInfo) objs.get(k++);
					}
					ValueStream val = loadModule(mod, odi_add);
					if (val != null)
						dataModules.set(i, val);
				}
				restoreState(arr);
				applyDataModules(dataModules);
			} catch (AppError ae) {
				if (dataModules != null) {
					dataModules.clear();
					clearModules();
					model.dataModuleList = null;
				}
				String msg = ErrorReporter.describe(ae);
				reportProgress(3, 0);
				ErrorReporter.reportErrorWithText(1020030000, 1020030014, msg);
				return false;
			} catch (Throwable t) {
				if (dataModules != null) {
					dataModules.clear();
					clearModules();
					model.dataModuleList = null;
				}
				reportProgress(3, 0);
				ErrorReporter.reportErrorWithText(1020030000, 1020030014, ErrorReporter.describe(t));
				return false;
			}
			viewerContext.fireEvent(24, "");
			reportProgress(3, 2);
		}
		return true;
	}

	/**
	 * Here mode is the parameter, which hides the field: 0 loads template and data, 2 the template
	 * only, and 1 the data only. clientMode and serverMode are still the fields. Fetch errors are
	 * rethrown as ReportableException instead of returning false.
	 */
	private boolean loadOrCache(final int mode, final boolean parse) throws IOException {
		if (mode == 0 || mode == 2) {
			// With preload and held bytes, the template and scripts are parsed again and the
			// method returns without the data stage. Mode 0 with parse false attaches the held
			// modules, and otherwise no modules are attached.
			if (data != null && preload == true) {
				fetchModel();
				if (headerScript != null) {
					this.mergeTop(parseScript(headerScript, "OZScriptH"));
				}
				if (footerScript != null) {
					this.mergeBottom(parseScript(footerScript, "OZScriptF"));
				}
				if (appScript != null) {
					this.mergeAll(parseScript(appScript, "OZScriptA"));
				}
				if (mode == 0 && !parse) {
					applyDataModules(dataModules);
				}
				return true;
			}
			reportProgress(1, 1);
			OZ.SEND_INFO(MessageLookup.getString("61024"));
			String pageid = resolveLocation(settings.getFilePath(), settings.getOzrFileName(), true);
			ResultHolder devout = new ResultHolder(pageid);
			try {
				ResultHolder dss = new ResultHolder(null);
				context.getAgent().setAgentPath(settings.getProfile().getPackage().getRoot());
				ImageData image = new ImageData();
				devout.value = pageid;
				context.getAgent().resolveSourceType(devout, image);
				String resolved = (String) devout.value;
				if (image.sourceType != "FROM_OZSERVER") {
					boolean b = false;
					try {
						b = context.getAgent().loginAndSync(image.itemName, image.category);
					} catch (Throwable h) {
						DocumentException.printStackTrace_Debug(h);
					}
				}
				devout.value = resolved;
				context.getAgent().openItemStream(devout, dss, false, false, true);
				resolved = (String) devout.value;
				CJDataInputStream stream = (CJDataInputStream) dss.value;
				context.setReportPath(resolved);
				stream.reset();
				byte[] oz1 = stream.readToEnd();
				data = null;
				if (oz1 != null && oz1.length > 0)
					data = OZ.toBuffer(oz1);
			} catch (AppError ae) {
				data = null;
				String msg = ErrorReporter.describe(ae);
				reportProgress(1, 0);
				throw new ReportableException(msg, true);
			}
			// In OZP mode and in embedded mode the fetched bytes are unwrapped from their
			// container. Only the embedded case throws when the parser produces nothing.
			if (settings.isOzpMode()) {
				ContainerParser cps = new ContainerParser();
				cps.parse(data);
				data = null;
				if (cps.getOutput() != null)
					data = OZ.toBuffer(cps.getOutput());
			} else if (settings.isEmbedded()) {
				ContainerParser cps = new ContainerParser();
				cps.parse(data);
				data = null;
				if (cps.getOutput() != null)
					data = OZ.toBuffer(cps.getOutput());
				if (data == null)
					throw new DocumentException(ErrorReporter.getErrorText(1020040002));
			}
			try {
				fetchModel();
				if (!OZ.isEmpty(settings.getHeaderScriptName())) {
					// Local scripts are located through resolveLocation with loading false: the
					// directory comes from the script name setting and is joined with the script
					// file setting.
					headerScript = readScript(resolveLocation(settings.getHeaderScriptName(),
							settings.getHeaderScriptFile(), false));
					if (headerScript != null) {
						this.mergeTop(parseScript(headerScript, "OZScriptH"));
					}
				}
				if (!OZ.isEmpty(settings.getFooterScriptName())) {
					footerScript = readScript(resolveLocation(settings.getFooterScriptName(),
							settings.getFooterScriptFile(), false));
					if (footerScript != null) {
						this.mergeBottom(parseScript(footerScript, "OZScriptF"));
					}
				}
				if (!OZ.isEmpty(settings.getAppScriptName())) {
					appScript = readScript(resolveLocation(settings.getAppScriptName(),
							settings.getAppScriptFile(), false));
					if (appScript != null) {
						this.mergeAll(parseScript(appScript, "OZScriptA"));
					}
				}
			} catch (AppError ae) {
				data = null;
				String msg = ErrorReporter.describe(ae);
				reportProgress(1, 0);
				throw new ReportableException(msg, true);
			}
			reportProgress(1, 2);
		}
		// The data stage runs only for mode 0 or 1 with parse true. With parse false, those modes
		// attach the held list.
		if (mode != 0 && mode != 1 || !parse) {
			if ((mode == 0 || mode == 1) && !parse) {
				applyDataModules(dataModules);
			}
		} else {
			reportProgress(3, 1);
			OZ.SEND_INFO(MessageLookup.getString("61026"));
			final String modulePath = settings.getFullPath();
			ResultHolder devout = new ResultHolder(modulePath);
			try {
				// With no full module path and no request module paths, clientMode 0 is an error.
				// serverMode 0 builds every source with loadModule and no data info, so any type 0
				// source fails. Zero sources give an empty list, and any other case builds each
				// source through readModules with no stream.
				if (OZ.isEmpty(modulePath) && hasLocalData() == false) {
					if (clientMode == 0) {
						reportProgress(3, 0);
						throw new DocumentException(ErrorReporter.getErrorText(1020030006));
					}
					if (serverMode == 0) {
						dataModules = null;
						ObjectArray arr = model.getDataSources();
						dataModules = new ObjectArray(ValueStream.class, arr.size());
						for (int i = 0; i < arr.size(); i++) {
							DataSourceInfo mod = (DataSourceInfo) arr.get(i);
							if (mod.getType() == 0) {
								reportProgress(3, 0);
								throw new DocumentException(ErrorReporter.getErrorText(1020030006));
							}
							ValueStream val = loadModule(mod, (OZDataInfo) null);
							dataModules.set(i, val);
						}
						restoreState(arr);
						applyDataModules(dataModules);
					} else if (model.getDataSources().size() == 0) {
						this.clearModules();
						ObjectArray arr = model.getDataSources();
						dataModules = new ObjectArray(ValueStream.class, arr.size());
						applyDataModules(dataModules);
					} else {
						this.clearModules();
						CJDataInputStream stream = null;
						dataModules = readModules(stream);
						if (dataModules != null) {
							restoreState(model.getDataSources());
							applyDataModules(dataModules);
						}
					}
				} else {
					// With a module path and exactly one source, the source may be inline XML, a
					// script file ending in .js but not .jsp, or a POST url (256 or more
					// characters, with a url before its '?'). All other cases open the path as a
					// stream for readModules.
					dataModules = null;
					CJDataInputStream stream = null;
					ResultHolder part = new ResultHolder(null);
					String jspFile = modulePath;
					if (!OZ.isEmpty(jspFile)) {
						ObjectArray arr1 = model.getDataSources();
						if (arr1.size() == 1) {
							if (jspFile.length() > 5 && OZ.compare(jspFile, "#XML:", 5) == 0) {
								dataModules = new ObjectArray(ValueStream.class, arr1.size());
								DataSourceInfo mod = (DataSourceInfo) arr1.get(0);
								dataModules.set(0, createInlineModule(mod, jspFile));
							} else {
								ImageData image = new ImageData();
								boolean hotsource = context.getAgent().parseUrl(jspFile, image) != -1
										&& image.itemName.length() > 0
										&& image.itemName.toLowerCase().indexOf(".js") > 0
										&& image.itemName.toLowerCase().indexOf(".jsp") <= 0;
								if (hotsource == true
										|| jspFile.length() >= 256 && jspFile.indexOf('?') > 0
												&& ResourceLoader.isUrl(OZ.left(jspFile, jspFile.indexOf('?')))) {
									DataSourceInfo mod = (DataSourceInfo) arr1.get(0);
									RequestSettings req = settings.getProfile().getRequests().get(mod.getName());
									ParamSet dmParam;
									if (req != null && req.getParameters() != null) {
										dmParam = req.getParameters();
									} else {
										dmParam = settings.getParameters();
									}
									int fetchMode;
									if (req == null)
										fetchMode = settings.getClientDMType();
									else
										fetchMode = req.getClientDMType();
									// With the merge flag on, the source's attributes are added to
									// whichever parameter set was chosen, before the fetch.
									if (dmParam != null && settings.isMergeParameters() == true) {
										dmParam.putAll(mod.attributeSet);
									}
									ByteSlice get = fetchModuleSource(mod, jspFile, dmParam);
									if (get != null) {
										byte[] oz1 = get.getBytes();
										int xx = get.getLength();
										dataModules = new ObjectArray(ValueStream.class, arr1.size());
										dataModules.set(0, createModule(oz1, xx, mod.getName(), fetchMode));
									}
								}
							}
						}
						if (dataModules == null) {
							devout.value = jspFile;
							context.getAgent().openItemStream(devout, part, false, false, false);
							String fetched = (String) devout.value;
							stream = (CJDataInputStream) part.value;
							stream.reset();
						}
					}
					if (dataModules == null) {
						dataModules = readModules(stream);
						if (dataModules == null) {
							throw new DocumentException(ErrorReporter.getErrorText(1020030006));
						}
					}
					restoreState(model.getDataSources());
					applyDataModules(dataModules);
				}
			} catch (Throwable t) {
				reportProgress(3, 0);
				throw new ReportableException(t);
			}
			reportProgress(3, 2);
		}
		return true;
	}

	private void reset() {
	}

	/**
	 * Sends loader stage and state to listeners. Across this class, stage 0 is used in
	 * determineMode, 1 around the template fetch, 2 around fetchModel and 3 around data modules,
	 * and the state is 1 at a start, 2 at an end and 0 on failure. renderMode 2 reports through
	 * ProgressReporter, and the other render modes send OZProgressCommand to the command target,
	 * the host or both.
	 */
	private void reportProgress(final int loader, final int ops) {
		if (viewerContext.options.renderMode != 2) {
			if (settings.getProfile().getOptions().isNotifyProgress()
					|| settings.getProfile().getOptions().isNotifyHost()) {
				ObjectArray parts = new ObjectArray(String.class);
				parts.add(NumericUtils.toText(loader));
				parts.add(NumericUtils.toText(ops));
				parts.add(settings.getName());
				if (settings.getProfile().getOptions().isNotifyProgress()) {
					viewerContext.commandTarget.execute("OZProgressCommand", parts);
				}
				if (settings.getProfile().getOptions().isNotifyHost()) {
					viewerContext.sendCommand(context, "OZProgressCommand", parts);
				}
			}
		} else if (settings.getProfile().getOptions().isNotifyProgress()
				|| settings.getProfile().getOptions().isNotifyHost()) {
			ProgressReporter.report(NumericUtils.toText(loader), NumericUtils.toText(ops), settings.getName());
		}
	}

	/**
	 * The stream holds either one raw module or a bundle in saveModules' layout. A raw module is
	 * accepted only with exactly one source, when getFXType returns 0 or more. Each source then
	 * takes its bundle entry by name. A source without an entry uses its request profile's module
	 * path, or the repository when it has none. Errors are rethrown after the stream is closed and
	 * the partial list is cleared.
	 */
	private ObjectArray readModules(CJDataInputStream stream) throws IOException {
		ObjectArray forReturn = null;
		try {
			ObjectArray arr = model.getDataSources();
			forReturn = new ObjectArray(ValueStream.class, arr.size());
			ChainedHashMap loadedMod = new ChainedHashMap();
			if (stream != null) {
				if (arr.size() == 1) {
					byte[] oz1 = stream.readToEnd();
					if (context.getDataManager().getFXType(oz1, oz1.length) >= 0) {
						DataSourceInfo mod = (DataSourceInfo) arr.get(0);
						ByteSlice tmpObj = new ByteSlice(oz1, oz1.length);
						loadedMod.put(mod.getName(), tmpObj);
						stream.close();
						stream = null;
					}
				}
				// The raw check has already read the stream to its end, so it is reset before the
				// bundle count is read.
				if (stream != null) {
					stream.reset();
					int count = stream.readInt();
					for (int j = 0; j < count; j++) {
						String key = stream.readUTF2();
						int size = stream.readInt();
						byte[] oz1 = readBlock(stream, size);
						loadedMod.put(key, new ByteSlice(oz1, oz1.length));
					}
					stream.close();
					stream = null;
				}
			}
			for (int i = 0; i < arr.size(); i++) {
				ByteSlice getObj = null;
				DataSourceInfo mod = (DataSourceInfo) arr.get(i);
				if (loadedMod.containsKey(mod.getName())) {
					getObj = (ByteSlice) loadedMod.get(mod.getName());
				}
				// Bundle entries are built with fetch type 0, and fetched sources use their
				// request's client DM type.
				int newSource = 0;
				if (getObj == null) {
					final RequestSettings req = settings.getProfile().getRequests().get(mod.getName());
					ResultHolder pathio = new ResultHolder("");
					String jspFile = "";
					if (req != null) {
						jspFile = req.getModulePath();
					}
					// Without a module path, the source is built by loadModule, with data info
					// fetched from the repository for type 0 sources. Other types get a null data
					// info.
					if (OZ.isEmpty(jspFile) || req == null) {
						applyRepositoryAttributes();
						OZDataInfo odi = null;
						if (mod.getType() == 0) {
							String file_img = mod.getOdiName();
							String img_path = mod.getCategory();
							if (file_img.equals("OZR")) {
								file_img = settings.getFilePath();
								img_path = settings.getReportPath();
							} else if (file_img.indexOf(".odi") <= 0) {
								file_img = file_img + ".odi";
							}
							if (OZ.isEmpty(img_path)) {
								img_path = "/";
							}
							String remote = ImageData.join(img_path, file_img);
							context.addDataPath(remote);
							int encryptionType = settings.getEncryptionType();
							if (encryptionType > 0) {
								if (encryptionType == 1) {
									remote = "[encryptedforserver]." + KeyedEncryptOutputStream.encrypt("PARAMKEY", remote);
								} else if (encryptionType == 2) {
									remote = "[encryptedforserver].[utf-8]."
											+ KeyedEncryptOutputStream.encryptUtf8("PARAMKEY", remote);
								}
							}
							pathio.value = remote;
							odi = context.getAgent().getDataInfo(pathio, false);
							String sessionid = (String) pathio.value;
						}
						forReturn.set(i, loadModule(mod, odi));
						continue;
					}
					// The agent attributes are set for the template's source before a module path
					// is fetched.
					if (clientMode != 1 && clientMode != 2) {
						resolveLocation(settings.getFilePath(), settings.getOzrFileName(), true);
					} else {
						applyRepositoryAttributes();
					}
					newSource = req.getClientDMType();
					if (jspFile.length() > 5 && OZ.compare(jspFile, "#XML:", 5) == 0) {
						forReturn.set(i, createInlineModule(mod, jspFile));
						continue;
					}
					if (req.getParameters() != null && settings.isMergeParameters() == true) {
						req.getParameters().putAll(mod.attributeSet);
					}
					// The fetched bytes are kept in loadedMod under the source name alongside the
					// bundle entries. A null result raises the "error in" exception below.
					getObj = fetchModuleSource(mod, jspFile, req.getParameters());
					loadedMod.put(mod.getName(), getObj);
				}
				if (getObj == null) {
					throw new ReportableException("error in " + mod.getName());
				}
				forReturn.set(i, createModule(getObj.getBytes(), getObj.getLength(), mod.getName(), newSource));
			}
			loadedMod.clear();
			return forReturn;
		} catch (Error e) {
			if (stream != null) {
				stream.close();
			}
			if (forReturn != null) {
				forReturn.clear();
			}
			throw e;
		}
	}

	/**
	 * Copies up to size bytes in 8 KB chunks and stops early at the end of the stream, so the
	 * array can be shorter than size. The first capacity is capped at 8192, so a large declared
	 * size is not allocated up front. For example, size 20000 reads 8192, 8192 and 3616 bytes, and
	 * a negative size is an error.
	 */
	private static byte[] readBlock(final CJDataInputStream stream, final int size) throws IOException {
		if (size < 0)
			throw new DocumentException(ErrorReporter.getErrorText(1020030006));
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(size, 8192));
		final byte[] buffer = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			final int n = stream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n <= 0)
				break;
			bos.write(buffer, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	private void clearModules() {
		dataModules = null;
	}

	/**
	 * Mode 9 reads the saved report file from the options directory, unwraps and parses it, then
	 * loads the preset shapes into the engine. A read failure is reported and returns false.
	 */
	private boolean loadLocalFile() throws IOException {
		viewerContext.fireEvent(27, MessageLookup.getString("61034"));
		String path = viewerContext.options.getDirectory() + ReportWorkspace.SEPARATOR;
		path = path + settings.getReportFileName();
		OZByteArray data;
		try {
			data = OZ.readFile(path);
		} catch (IOException e) {
			final String msg = ErrorReporter.describe(e);
			ErrorReporter.reportErrorWithText(1020040000, 1020030007, msg + ": " + path);
			return false;
		}
		final ContainerParser cps = new ContainerParser();
		byte[] oz1 = new byte[data.size()];
		data.readBytes(oz1, 0, data.size());
		cps.parse(oz1);
		this.data = null;
		if (cps.getOutput() != null)
			this.data = OZ.toBuffer(cps.getOutput());
		if (this.data == null)
			return false;
		fetchModel();
		if (settings.getShapes() == null)
			return false;
		model.loadShapes(settings.getShapes(), false);
		return true;
	}

	/**
	 * Mode 10 reads the file named by the password setting. It starts with a 4-byte length n, then
	 * n bytes of container-wrapped template, then the page block. A length below 0 or above the
	 * file size makes the load fail.
	 */
	private boolean loadPacked() throws IOException {
		viewerContext.fireEvent(27, MessageLookup.getString("61034"));
		final OZByteArray data = OZ.readFile(settings.getPassword());
		byte[] oz1 = new byte[data.size()];
		data.readBytes(oz1, 0, data.size());
		data.position(0);
		final int chp_size = data.readInt();
		if (chp_size < 0 || chp_size > data.size())
			return false;
		byte[] chp = new byte[chp_size];
		data.readBytes(chp, 0, chp_size);
		// For example, a 1000-byte file with n = 300 leaves 696 page bytes. After a 16-byte header
		// found by the check, 680 of them go into dev.
		final int devfile_size = data.size() - chp_size - 4;
		final MagicChecker magic = new MagicChecker("OPG");
		int offset = magic.check(OZByteArray.wrap(oz1, 4 + chp_size));
		// If no OPG header is found at the start of the page block, the method checks for an OPZ
		// header, and returns false in both cases.
		if (offset < 1) {
			final MagicChecker opzmagic = new MagicChecker("OPZ");
			int opzoffset = opzmagic.check(OZByteArray.wrap(oz1, 4 + chp_size));
			if (opzoffset < 1) {
				return false;
			}
			int pageversion = opzmagic.getVersion().major * 1000 + opzmagic.getVersion().minor * 100
					+ opzmagic.getVersion().revision * 10 + opzmagic.getVersion().build;
			System.arraycopy(oz1, 4 + chp_size + opzoffset, new byte[devfile_size - opzoffset], 0,
					devfile_size - opzoffset);
			return false;
		}
		int pageversion = magic.getVersion().major * 1000 + magic.getVersion().minor * 100
				+ magic.getVersion().revision * 10 + magic.getVersion().build;
		byte[] dev = new byte[devfile_size - offset];
		System.arraycopy(oz1, 4 + chp_size + offset, dev, 0, devfile_size - offset);
		final ContainerParser cps = new ContainerParser();
		cps.parse(chp);
		this.data = null;
		if (cps.getOutput() != null)
			this.data = OZ.toBuffer(cps.getOutput());
		if (this.data == null) {
			return false;
		}
		this.fetchModel();
		// The page data becomes the single shape entry "0", which replaces any shapes the settings
		// held.
		final ChainedHashMap shapemap = new ChainedHashMap();
		shapemap.put("0", new BinaryData(dev, dev.length, pageversion));
		settings.setShapes(shapemap);
		if (settings.getShapes() == null) {
			return false;
		}
		model.loadShapes(settings.getShapes(), false);
		return true;
	}

	/**
	 * Returns "" for no parameters or a null set. For example, a=1 and b=2 give
	 * "connection.pcount=2$OZ$connection.args1=a=1$OZ$connection.args2=b=2$OZ$", numbered from 1.
	 */
	private String buildConnectionParams() {
		final ParamSet params = settings.getParameters();
		StringBuffer sb = new StringBuffer();
		if (params == null)
			return "";
		if (params.size() > 0) {
			sb.append(String.format("connection.pcount=%d$OZ$", Integer.valueOf(params.size())));
		}
		for (int i = 0; i < params.size(); i++) {
			sb.append(String.format("connection.args%d=%s=%s$OZ$",
					Integer.valueOf(i + 1), params.get(i).name, params.get(i).value));
		}
		return sb.toString();
	}

	/**
	 * Mode 11 builds an engine directly, with no template, from the list of page files. It has one
	 * layout and one page frame, and each file's frame fields overwrite that shared frame, so the
	 * last file's values remain. Each file becomes a standalone shape keyed "0", "1" and so on.
	 * The first file without an OPZ header ends the load with false.
	 */
	private boolean loadFromStreams() throws IOException {
		viewerContext.fireEvent(27, MessageLookup.getString("61034"));
		final String ui_name = context.getConfig().getUi().getName();
		model = new ReportEngine(context, context.getDataManager(), context.getAgent(), context.getId(),
				viewerContext.options.getDirectory(), viewerContext.options.getBasePath(), ui_name, false);
		ReportLayout fb = new ReportLayout(model);
		model.addComponent((ReportComponent) fb);
		fb.setFrame(new PageFrame(context, 0, new Point2D2(100.0, 100.0),
				0.0, 0.0, 0.0, 0.0), 0);
		final PageFrame frame = fb.getFrame();
		ObjectArray files = new ObjectArray(String.class);
		settings.copyParamsTo(files);
		int pagecount = files.count();
		ChainedHashMap shapes = new ChainedHashMap();
		for (int i = 0; i < pagecount; i++) {
			final String f = (String) files.elementAt(i);
			InputStream mainStream = null;
			CJDataInputStream stream;
			int length;
			try {
				mainStream = new SafeFileInputStream(f);
				stream = new CJDataInputStream(new BufferedInputStream(mainStream));
				// length is the raw file stream's available count minus 25, taken before any
				// reads. It is used as the size of the page bytes that follow the frame fields
				// read below.
				length = mainStream.available() - 25;
			} catch (IOException e) {
				try {
					if (mainStream != null)
						mainStream.close();
				} catch (Exception e2) {
				}
				throw e;
			}
			// The frame fields are read in this order: auto-size flag, width, height, then left,
			// top, right and bottom margins.
			frame.setAutoSize(stream.readBoolean());
			float tx = OZ.readFloat(stream);
			Point2D2 newSize = new Point2D2();
			newSize.x = tx;
			newSize.y = OZ.readFloat(stream);
			frame.setSize(newSize);
			OZRect layout = new OZRect();
			layout.left = OZ.readFloat(stream);
			layout.top = OZ.readFloat(stream);
			layout.right = OZ.readFloat(stream);
			layout.bottom = OZ.readFloat(stream);
			frame.setMargins(layout);
			byte[] oz1 = new byte[length];
			stream.read(oz1, 0, length);
			stream.close();
			final MagicChecker magic = new MagicChecker("OPZ");
			int offset = magic.check(OZByteArray.wrap(oz1));
			if (offset < 1)
				return false;
			int pageversion = magic.getVersion().major * 1000
					+ magic.getVersion().minor * 100 + magic.getVersion().revision * 10 + magic.getVersion().build;

			byte[] oz2 = new byte[length - offset];
			System.arraycopy(oz1, offset, oz2, 0, length - offset);

			BinaryData data = new BinaryData(oz2, oz2.length, pageversion);
			data.standalone = true;
			shapes.put(String.format("%d", Integer.valueOf(i)), data);
			settings.setShapes(shapes);
		}

		if (settings.getShapes() == null)
			return false;
		model.loadShapes(settings.getShapes(), false);
		return true;
	}

	/**
	 * Wraps the script in a function that takes a Global object and returns GetOZDataModule();
	 * script errors go to Global._ERROR. The function runs with a container that holds the agent,
	 * the data manager and argument (the source path). The returned ZSOSDMMaker is saved into a
	 * byte buffer. Returns null when the function cannot be found or SaveSDM returns false, and
	 * throws when the call yields null or Undefined.
	 */
	private ByteSlice runModuleScript(final String scriptName, final String argument,
			final String script, final ParamSet knownFormalParams) {
		String jsName = "OZ__TMP__GetOZDataModule";
		String sdmpkg = "function " + jsName + "(Global){with (Global){try{\n" + script
				+ " \n return GetOZDataModule(); \n}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}}}\n";
		OZSDMScript jsc = new OZSDMScript();
		jsc.CreateScriptParser(scriptName);
		jsc.RunScript(sdmpkg);
		final Object jsH = jsc.m_scope.get(jsName, jsc.m_scope);
		if (!(jsH instanceof Function)) {
			return null;
		}
		final Scriptable scr = jsc.m_context.newObject(jsc.m_scope,
				"OZReportScriptContainer", new Object[] { jsc,
						context.getAgent(), context.getDataManager(),
						argument });
		final OZReportScriptContainer par = (OZReportScriptContainer) scr;
		// Known parameters are added to the container only under names it does not already hold,
		// so parameters the container already has keep their values.
		if (knownFormalParams != null) {
			final int cnt = knownFormalParams.size();
			for (int j = 0; j < cnt; j++) {
				NameValuePair enp = knownFormalParams.get(j);
				if (!par.m_mapParam.containsKey(enp.name)) {
					par.m_ParamNames.add(enp.name);
					par.m_ParamValues.add(enp.value);
					par.m_mapParam.put(enp.name, enp.value);
				}
			}
		}
		final Object[] params = new Object[1];
		params[0] = scr;
		final Function fun = (Function) jsH;
		Object fObj;
		try {
			fObj = fun.call(jsc.m_context, jsc.m_scope, jsc.m_scope, params);
			if (fObj == null || (fObj instanceof Undefined)) {
				throw new Exception("Failed to save sdm data at SDMMaker." + par.getLastError());
			}
		} catch (Exception e) {
			OZ.logError("js error ", e);
			throw new ReportableException(e.getMessage(), true);
		}
		ByteSlice forReturn = null;
		ZSOSDMMaker pkg = (ZSOSDMMaker) fObj;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		CJDataOutputStream vis = new CJDataOutputStream(bos);
		boolean ok_f;
		try {
			ok_f = pkg.SaveSDM(vis);
		} catch (Exception e) {
			throw new ReportableException("Failed to save sdm data [" + e.getMessage() + "]", true);
		}
		try {
			vis.close();
		} catch (IOException e) {
		}
		if (ok_f) {
			forReturn = new ByteSlice(bos.toByteArray(), bos.size());
		} else {
			try {
				bos.close();
			} catch (IOException e) {
			}
		}
		return forReturn;
	}

	/**
	 * The agent attributes for a server fetch. Host and port are sent when any of the three mode
	 * fields is 1, and otherwise the servlet url when any is 2. For example, mode 5 with
	 * clientMode 3 and serverMode 2 sends the servlet url. The type defaults to FROM_OZSERVER.
	 */
	private void applyRepositoryAttributes() {
		CJOZAttributeList agentAttrs = new CJOZAttributeList();
		String ozzExplicitType = settings.getRepositoryType();
		if (!OZ.isEmpty(ozzExplicitType)) {
			agentAttrs.put("repository_agent.type", ozzExplicitType);
		} else {
			agentAttrs.put("repository_agent.type", "FROM_OZSERVER");
		}
		agentAttrs.put("repository_agent.user", settings.getUser());
		agentAttrs.put("repository_agent.pass", settings.getUserPassword());
		agentAttrs.put("repository_agent.clientcachetype", settings.getCacheType());
		if (mode != 1 && clientMode != 1 && serverMode != 1) {
			if (mode == 2 || clientMode == 2 || serverMode == 2) {
				agentAttrs.put("repository_agent.ozserver.servlet", settings.getUrl());
			}
		} else {
			agentAttrs.put("repository_agent.ozserver.server", settings.getHost());
			agentAttrs.put("repository_agent.ozserver.port", OZ.toText(Integer.valueOf(settings.getPort())));
		}
		agentAttrs.put("repository_agent.webserver.root_path", settings.getWebRoot());
		agentAttrs.put("repository_agent.local.root_path", settings.getLocalRoot());
		agentAttrs.put("repository_agent.namespace", settings.getFileName());
		if (settings.isTryUslCheck())
			agentAttrs.put("repository_agent.try_usl_check", "true");
		if (settings.isLandscape())
			agentAttrs.put("repository_agent.try_license_check", "true");
		ParamSet temp = settings.getFetchArgs();
		if (temp != null) {
			for (int j = 0; j < temp.size(); j++) {
				NameValuePair pair = temp.get(j);
				agentAttrs.put(String.format("repository_agent.item_fetch_src.args.%s", pair.name), pair.value);
			}
		}
		agentAttrs.put("repository_agent.server_baseline_datetime", settings.getBaselineDateTime());
		context.getAgent().setAttributes(agentAttrs);
	}

	private String resolveLocation(String ozrFile, String ozrName,
			final boolean loading) throws IOException {
		String reportPath;
		if (loading == true && settings.isOzpMode()) {
			String ozrPath = settings.getOzrFileName();
			String reportFile = NumericUtils.toText(settings.getOzpIndex()) + "@" + ozrPath;
			String sharedClientId = settings.getSharedClientId();
			if (pageCache == null) {
				pageCache = new ReportCache(settings, viewerContext);
			}
			String session_key = pageCache.encodeNick(sharedClientId);
			ozrName = viewerContext.app.getCacheDir(session_key) + ReportWorkspace.SEPARATOR + reportFile;
			reportPath = viewerContext.app.getCacheDir(session_key);
		} else {
			int sep_pos = IoUtils.lastSeparator(ozrFile);
			if (sep_pos > 0)
				reportPath = OZ.mid(ozrFile, 0, sep_pos);
			else
				reportPath = settings.getReportPath();
		}
		reportPath = OZ.replace(reportPath, '\\', '/');
		CJOZAttributeList attrs = new CJOZAttributeList();
		String ozzExplicitType = settings.getRepositoryType();
		if (!OZ.isEmpty(ozzExplicitType)) {
			attrs.put("repository_agent.type", ozzExplicitType);
		} else {
			attrs.put("repository_agent.type", "FROM_LOCAL");
		}
		attrs.put("repository_agent.user", settings.getUser());
		attrs.put("repository_agent.pass", settings.getUserPassword());
		attrs.put("repository_agent.clientcachetype", settings.getCacheType());
		ParamSet temp = settings.getFetchArgs();
		if (temp != null) {
			for (int j = 0; j < temp.size(); j++) {
				NameValuePair pair = temp.get(j);
				attrs.put(String.format("repository_agent.item_fetch_src.args.%s", pair.name), pair.value);
			}
		}
		String file_Path = "";
		String rootPath = settings.getLocalRoot();
		// With a local root, the file path is the report directory after the root when the
		// directory starts with the root, or the whole directory when it starts with "/". For
		// example, /root/sub with root /root gives /sub. Without a root, the directory itself
		// becomes the local root and the file path stays empty.
		if (!OZ.isEmpty(rootPath)) {
			rootPath = OZ.replace(rootPath, '\\', '/');
			attrs.put("repository_agent.local.root_path", rootPath);
			if (reportPath.indexOf(rootPath) == 0) {
				file_Path = OZ.mid(reportPath, rootPath.length(), reportPath.length());
			} else if (OZ.compare(reportPath, "/", 1) == 0) {
				file_Path = reportPath;
			}
		} else {
			attrs.put("repository_agent.local.root_path", reportPath);
		}
		if (reportPath.indexOf("://") > 0)
			file_Path = reportPath; // a form by URL: the agent gets it whole (parseOzUrl's http branch)
		attrs.put("repository_agent.namespace", settings.getFileName());
		attrs.put("repository_agent.webserver.root_path", settings.getWebRoot());
		String ozrPath = settings.getOzrFileName();
		String agentPath;
		if (loading == true && settings.isOzpMode()) {
			agentPath = "ozp://" + NumericUtils.toText(settings.getOzpIndex()) + "@" + ozrPath;
		} else {
			agentPath = ImageData.join(file_Path, ozrName);
		}
		if (ozrPath.indexOf(':') > 0)
			attrs.put(String.format("repository_agent.item_fetch_src.args.%s", agentPath),
					String.format("file://%s", ozrPath));
		context.getAgent().setAttributes(attrs);
		return agentPath;
	}

	/** The module of data given inline as "#XML:" and the XML text, read as a data source's XML data is. */
	private ValueStream createInlineModule(DataSourceInfo mod, String jspFile) throws IOException {
		// substring(5) drops the five characters of "#XML:", and the source's attributes are
		// copied into a new parameter set.
		return createXmlModule(mod, jspFile.substring(5), new ParamSet(mod.attributeSet));
	}

	/** The data module of a data source's XML data; an OZERROR element in it is the source's error. */
	private ValueStream createXmlModule(DataSourceInfo mod, String rawData, ParamSet prmsNew) throws IOException {
		final OZXPath xpath = OZXPathFactory.createXPathDocument(new StringReader(rawData));
		final String t = xpath.selectSingleNodeString("./OZERROR");
		// Non-empty text in an OZERROR node becomes a DataModuleException before any data is
		// built.
		if (t != null && (!"".equals(t))) {
			throw new DataModuleException(t);
		}
		final Cache getData = OZDataManager.makeIDataModuleFromXMLData(xpath, mod.dataSets, prmsNew);
		if (getData == null)
			throw new DataModuleException("error in xml data");
		final ValueStream forReturn = ValueFactory.create(1);
		new FormBuilder(getData, forReturn).build();
		forReturn.setCache(getData);
		return forReturn;
	}

	/**
	 * Returns the raw module bytes of a source, or for a script file the bytes that
	 * runModuleScript produces. A long url with a query is sent as a POST, and any other path is
	 * read through the agent. dmParam is added to the source's attribute set either way.
	 */
	private ByteSlice fetchModuleSource(DataSourceInfo mod,
			String jspFile, ParamSet dmParam) throws IOException {
		ByteArrayOutputStream bos;
		String jsClassName = "";
		ByteSlice forReturn;
		final ImageData image = new ImageData();
		boolean hotsource = false;
		// A script source is an item name containing .js but not .jsp. Its class name is the text
		// before .js, so query.js gives query.
		if (context.getAgent().parseUrl(jspFile, image) != -1) {
			if (image.itemName.length() > 0) {
				if (image.itemName.toLowerCase().indexOf(".js") > 0) {
					if (image.itemName.toLowerCase().indexOf(".jsp") <= 0) {
						hotsource = true;
						jsClassName = image.itemName.substring(0, image.itemName.toLowerCase().indexOf(".js"));
					}
				}
			}
		}
		if (dmParam != null) {
			mod.attributeSet.addAll(dmParam);
		}
		bos = new ByteArrayOutputStream();
		// The body is the text after the first '?', sent as form-urlencoded data to the url before
		// it.
		if (hotsource == false && jspFile.length() >= 256 && jspFile.indexOf('?') > 0
				&& ResourceLoader.isUrl(OZ.left(jspFile, jspFile.indexOf('?')))) {
			final int queryseq = jspFile.indexOf('?');
			final String restURL = OZ.left(jspFile, queryseq);
			final String postbody = OZ.substringFrom(jspFile, queryseq + 1);
			HttpRequest toBox2 = HttpRequestFactory.create();
			toBox2.open(restURL, "POST");
			toBox2.addHeader("Content-Type", "application/x-www-form-urlencoded");
			toBox2.addHeader("User-Agent", "OZ/2.5");
			final byte[] frag = OZ.toBytes(postbody);
			final int frag_len = postbody.length();
			boolean okof = false;
			int j = 0;
			// retries the request up to 20 times
			while (j < 20) {
				// A failed write counts as one try and is followed by a 500 ms pause. After a
				// successful write the loop ends, and the response is read only on success.
				if (toBox2.writeBody(frag, frag_len) == false) {
					if (okof == false) {
						try {
							Thread.sleep(500L);
						} catch (InterruptedException ex) {
							AppError.printStackTrace_Debug(ex);
						}
					}
					j++;
					continue;
				}
				bos.reset();
				if (toBox2.isSuccess()) {
					okof = true;
					final InputStream from = toBox2.readStream();
					byte[] tmpBuffer = new byte[1024];
					try {
						int len2;
						while ((len2 = from.read(tmpBuffer, 0, 1024)) > 0) {
							bos.write(tmpBuffer, 0, len2);
						}
					} catch (Throwable t) {
					}
				}
				break;
			}
			// A written request that did not succeed also leaves okof false and ends in this
			// error.
			if (!okof)
				throw new DocumentException(ErrorReporter.getErrorText(1020030006));
		} else {
			ResultHolder part = new ResultHolder(null);
			ResultHolder pathio = new ResultHolder(jspFile);
			context.getAgent().openItemStream(pathio, part, false, false, false);
			final CJDataInputStream stream = (CJDataInputStream) part.value;
			if (stream == null)
				throw new DocumentException(ErrorReporter.getErrorText(1020030006));
			byte[] buffer = new byte[1024];
			stream.reset();
			int len;
			while ((len = stream.read(buffer, 0, 1024)) > 0) {
				bos.write(buffer, 0, len);
			}
		}
		// The script's argument is the source path built the same way as for data info: OZR means
		// the report file, .odi is added when missing, and "/" is used for an empty category.
		if (hotsource == true) {
			final String L_jsSourceCode = new String(bos.toByteArray());
			String srcName = mod.getOdiName();
			String srcPath = mod.getCategory();
			if (srcName.equals("OZR")) {
				srcName = settings.getFilePath();
				srcPath = settings.getReportPath();
			} else if (srcName.indexOf(".odi") <= 0) {
				srcName = srcName + ".odi";
			}
			if (OZ.isEmpty(srcPath)) {
				srcPath = "/";
			}
			String jsUrl = ImageData.join(srcPath, srcName);
			forReturn = runModuleScript(jsClassName, jsUrl, L_jsSourceCode, dmParam);
		} else {
			final byte[] oz1 = bos.toByteArray();
			forReturn = new ByteSlice(oz1, oz1.length);
		}
		return forReturn;
	}

	/**
	 * Builds a module from raw bytes through the data manager, with the page count as id. Null
	 * input, or any exception from the data manager, becomes a DocumentException with text
	 * 1020030006.
	 */
	private ValueStream createModule(final byte[] input, final int len, final String name, final int fetchType) {
		if (input != null) {
			int pid = 0;
			if (context != null)
				pid = context.getPageCount();
			try {
				return context.getDataManager().getFXDataModule(name, input, len, fetchType, pid, null, null);
			} catch (Exception ex) {
				throw new DocumentException(ex, ErrorReporter.getErrorText(1020030006));
			}
		}
		throw new DocumentException(ErrorReporter.getErrorText(1020030006));
	}

	/**
	 * Builds one source's module. Settings come from the request profile named after the source,
	 * or from the general settings when there is none. With data info the module comes from the
	 * data manager. Type 1 reads XML, JSON or another format from a url. Type 2 assembles service
	 * data into a new cache. Any other type without data info returns null.
	 */
	private ValueStream loadModule(final DataSourceInfo mod, final OZDataInfo odi) throws IOException {
		ValueStream forReturn = null;
		int pid = 0;
		if (context != null)
			pid = context.getPageCount();
		final RequestSettings req = settings.getProfile().getRequests().get(mod.getName());
		boolean serverZip = false;
		ObjectArray pwParam = null;
		ResultHolder pathio = new ResultHolder("");
		String userID = "";
		String pass = "";
		ParamSet dmParam;
		int bizMode;
		int fetchType;
		int dataMode;
		boolean serverTrans;
		boolean useBareServer;
		String servletPath;
		String dmServer;
		String frameworkUrl;
		String httpServer;
		String tcpServer;
		int tcpPort;
		if (req == null) {
			dmParam = settings.getParameters();
			if (odi != null && dmParam != null && settings.isMergeParameters() == true)
				dmParam.putAll(odi.getAllParameter());
			bizMode = settings.getServerDMType();
			fetchType = settings.getFetchType();
			dataMode = settings.getClientDMType();
			serverTrans = settings.isCompress();
			useBareServer = settings.isUseBareServer();
			servletPath = settings.getServletPath();
			dmServer = settings.getDmServer();
			// The disconnect-cache flag applies only when a servlet path is set.
			if (servletPath.length() > 0)
				serverZip = settings.isDisconnectCache();
			frameworkUrl = settings.getFrameworkUrl();
			httpServer = settings.getHttpServer();
			tcpServer = settings.getTcpServer();
			tcpPort = settings.getTcpPort();
		} else {
			// The data info's parameters are merged into the request first when the merge flag is
			// on, and then added to it.
			if (odi != null) {
				final ParamSet combined = odi.getAllParameter();
				if (settings.isMergeParameters() == true) {
					req.mergeParameters(combined);
				}
				req.addParameters(combined);
			}
			dmParam = req.getParameters();
			bizMode = req.getServerDMType();
			fetchType = req.getFetchType();
			dataMode = req.getClientDMType();
			pwParam = req.getFilterParams();
			serverTrans = req.isCompress();
			useBareServer = req.isUseBareServer();
			servletPath = req.getServletPath();
			dmServer = req.getDmServer();
			if (servletPath.length() > 0)
				serverZip = req.isDisconnectCache();
			frameworkUrl = req.getFrameworkUrl();
			httpServer = req.getUrl();
			tcpServer = req.getHost();
			tcpPort = req.getPort();
			userID = req.getUser();
			pass = req.getPass();
		}
		if (odi != null) {
			odi.setKey(mod.getName());
			if (dmParam == null)
				dmParam = odi.getAllParameter();
			odi.setClientDMType(DmConstants.toType(dataMode));
			odi.setFetchType(DmConstants.toType(fetchType));
			odi.setServerDMType(DmConstants.toType(bizMode));
			odi.setDoCompress(serverTrans);
			odi.setUseBareServer(useBareServer);
			odi.setDisconnectCache(serverZip);
			odi.setFrameWorkURL(frameworkUrl);
			// A url selects HTTP. Otherwise a host with a port above 0 selects TCP, together with
			// the request's user and password. With neither, no server type is set.
			if (OZ.isEmpty(httpServer) == false) {
				odi.setServerType("HTTP");
				odi.setHTTPServerInfo(httpServer);
			} else if (OZ.isEmpty(tcpServer) == false && tcpPort > 0) {
				odi.setServerType("TCP");
				odi.setTCPServerInfo(tcpServer, tcpPort);
				odi.setUserPass(userID, pass);
			}
			odi.setParameters(dmParam);
			mod.attributeSet.addAll(odi.getAllParameter());
			context.getDataManager().retrieveOZDataInfo(odi, 2);
			// A servlet path fetches the module through getHCUSDM. Otherwise getHCDataModule is
			// given the formal parameter names and an empty filter list, which is also set on the
			// source when there are no filter parameters.
			if (servletPath.length() > 0) {
				forReturn = context.getDataManager().getHCUSDM(odi.getKey(), servletPath, dmServer);
			} else {
				ObjectArray formalParam = mod.getFormalParams();
				ObjectArray nameParam = new ObjectArray(String.class);
				if (formalParam != null) {
					for (int j = 0; j < formalParam.count(); j++) {
						nameParam.addElement(formalParam.elementAt(j));
					}
				}
				ObjectArray filter_param = new ObjectArray(NameValue.class);
				if (pwParam == null || pwParam.count() == 0) {
					mod.setFilters(filter_param);
				}
				forReturn = context.getDataManager().getHCDataModule(
						odi.getKey(), settings.getFetchOption(), nameParam, filter_param, pid);
			}
		} else if (mod.getType() == 1) {
			final ParamSet prms = new ParamSet(mod.attributeSet);
			if (dmParam != null)
				prms.addAll(dmParam);

			ParamSet prmsNew = prms;
			String pathName = frameworkUrl;
			if (OZ.isEmpty(pathName))
				pathName = mod.getUrl();
			// Form parameter markers are replaced before the first character picks the format: '<'
			// means XML, '{' or '[' means JSON, and anything else is a path. For example, "[1,2]"
			// is read as JSON.
			String rawData = substituteFormParams(pathName);
			if (OZ.compare(rawData, "<", 1) == 0) {
				forReturn = createXmlModule(mod, rawData, prmsNew);
			} else if (OZ.compare(rawData, "{", 1) != 0 && OZ.compare(rawData, "[", 1) != 0) {
				// An http path without a local copy is passed to the data manager as a url. Any
				// other path is loaded through the agent, and a missing result throws.
				if (context.getAgent().hasLocalCopy(rawData) == false && OZ.compare(rawData, "http", 4) == 0) {
					forReturn = context.getDataManager().getFXDataModule(
							mod.getName(), rawData, prmsNew, dataMode,
							pid, mod.getFilter(), mod.dataSets);
				} else {
					ResultHolder devout = new ResultHolder(null);
					try {
						pathio.value = rawData;
						context.getAgent().loadItem(pathio, devout, false);
						rawData = (String) pathio.value;
					} catch (Throwable h) {
						DocumentException.printStackTrace_Debug(h);
					}
					if (devout.value == null)
						throw new DataStreamException("error in fx data " + rawData);
					forReturn = context.getDataManager().getFXDataModule(
							mod.getName(),
							((OZByteArray) devout.value).array(),
							((OZByteArray) devout.value).length(), dataMode,
							pid, mod.dataSets, prmsNew);
				}
			} else {
				final Cache getData = OZDataManager.makeIDataModuleFromFixedJSONData(
						new JsonTokener(rawData), mod.dataSets, prmsNew);
				if (getData == null)
					throw new DataModuleException("error in json data");
				forReturn = ValueFactory.create(1);
				new FormBuilder(getData, forReturn).build();
				forReturn.setCache(getData);
			}
		} else if (mod.getType() == 2) {
			final ObjectArray srcs = mod.serviceInfos;
			// A fresh cache gets one table, OZParam, with a single non-nullable column. Each
			// service source then adds its data to the same cache.
			final Cache getData = CacheFactory.create(1);
			getData.addField("OZBINDEDDATAMODULE", 2040, "", 0);
			final Table curTable = new Table("OZParam");
			curTable.setIndexName("ByteArraySet");
			curTable.setUnique(false);
			curTable.setSorted(false);
			curTable.setFilter("");
			final IndexSet idxs = curTable.getIndexes();
			idxs.setColumns(new ObjectArray(ColumnInfo.class));
			getData.addTable(curTable);
			final ValueField basicColumn = new ValueField();
			basicColumn.setIndexes(idxs);
			basicColumn.setSchema(getData.getSchema());
			basicColumn.setNullable(false);
			basicColumn.build();
			curTable.addField(basicColumn);
			basicColumn.commit();
			for (int i = 0; i < srcs.size(); i++) {
				final OZServiceDataInfo src = (OZServiceDataInfo) srcs.get(i);
				if (src.getDataFormat() == 1) {
					final OZCSVDataInfo csvinfo = (OZCSVDataInfo) src;
					DelimitedReader csvReader = null;
					try {
						// m_nType 3 holds base64 data inline, with trailing zero bytes trimmed: 10
						// decoded bytes ending in two zeros give 8. Type 4 is inline text with
						// form parameters. Type 2 is a path with form parameters, and any other
						// type is a plain path.
						if (src.m_nType == 3) {
							final byte[] buffer = Base64Codec.decode(src.m_strURL);
							int rtrim = buffer.length;
							while (buffer[rtrim - 1] == 0)
								rtrim--;
							final String data = new String(buffer, 0, rtrim, "UTF-8");
							csvReader = new DelimitedReader(data);
						} else if (src.m_nType == 4) {
							String jsdata = substituteFormParams(src.m_strURL);
							csvReader = new DelimitedReader(jsdata);
						} else {
							String path = src.m_strURL;
							if (src.m_nType == 2) {
								path = substituteFormParams(path);
							}
							// A path that starts with http and has no local copy is read by the
							// data manager. Other paths are loaded through the agent, and a null
							// result is an IOException.
							if (context.getAgent().hasLocalCopy(path) == false
									&& OZ.mid(path, 0, 4).toLowerCase().equals("http")) {
								csvReader = context.getDataManager().getCSVStringReader(path);
							} else {
								ResultHolder dss = new ResultHolder(null);
								try {
									pathio.value = path;
									context.getAgent().loadItem(pathio, dss, false);
									path = (String) pathio.value;
								} catch (Throwable h) {
									DocumentException.printStackTrace_Debug(h);
								}
								if (dss.value == null)
									throw new IOException("error in csv data " + path);
								csvReader = new DelimitedReader(new ByteArrayInputStream(
										((OZByteArray) dss.value).array(), 0,
										((OZByteArray) dss.value).length()));
							}
						}
					} catch (Exception ex) {
						if (csvReader != null) {
							csvReader.dispose();
						}
						DocumentException.printStackTrace_Debug(ex);
						throw new IOException("error in csv data " + ex.getMessage());
					}
					// The row, column and set separators can also contain form parameter markers,
					// so they are substituted before the CSV is read.
					csvinfo.m_strRowSep = substituteFormParams(csvinfo.m_strRowSep);
					csvinfo.m_strColSep = substituteFormParams(csvinfo.m_strColSep);
					csvinfo.m_strSetSep = substituteFormParams(csvinfo.m_strSetSep);
					OZDataManager.makeIDataModuleFromCSVData(csvinfo, csvReader, getData);
					if (csvReader != null) {
						csvReader.dispose();
					}
				} else if (src.getDataFormat() == 2) {
					final OZJSONDataInfo jsoninfo = (OZJSONDataInfo) src;
					String jsonstring;
					try {
						if (src.m_nType == 3) {
							final byte[] buffer = Base64Codec.decode(src.m_strURL);
							int rtrim = buffer.length;
							while (buffer[rtrim - 1] == 0)
								rtrim--;
							jsonstring = new String(buffer, 0, rtrim, "UTF-8");
						} else if (src.m_nType == 4) {
							jsonstring = substituteFormParams(src.m_strURL);
						} else {
							String path = src.m_strURL;
							if (src.m_nType == 2) {
								path = substituteFormParams(path);
							}
							if (context.getAgent().hasLocalCopy(path) == false
									&& OZ.mid(path, 0, 4).toLowerCase().equals("http")) {
								jsonstring = context.getDataManager().getStringData(path);
							} else {
								ResultHolder dss = new ResultHolder(null);
								try {
									pathio.value = path;
									context.getAgent().loadItem(pathio, dss, false);
									path = (String) pathio.value;
								} catch (Throwable h) {
									DocumentException.printStackTrace_Debug(h);
								}
								if (dss.value == null)
									throw new IOException("error in json data " + path);
								jsonstring = DelimitedReader.decodeCharset(
										((OZByteArray) dss.value).array(),
										((OZByteArray) dss.value).length(),
										jsoninfo.m_strCharSet);
							}
						}
					} catch (Exception ex) {
						DocumentException.printStackTrace_Debug(ex);
						throw new IOException("error in json data " + ex.getMessage());
					}
					OZDataManager.makeIDataModuleFromJSONData(jsoninfo, jsonstring, getData);
				} else if (src.getDataFormat() == 3) {
					final OZXMLDataInfo xmlinfo = (OZXMLDataInfo) src;
					OZXPath xmlReader;
					try {
						if (src.m_nType == 3) {
							final byte[] buffer = Base64Codec.decode(src.m_strURL);
							int rtrim = buffer.length;
							while (buffer[rtrim - 1] == 0)
								rtrim--;
							xmlReader = OZXPathFactory.createXPathDocument(new ByteArrayInputStream(buffer, 0, rtrim));
						} else if (src.m_nType == 4) {
							String path = src.m_strURL;
							xmlReader = OZXPathFactory.createXPathDocument(new StringReader(substituteFormParams(path)));
						} else {
							String path = src.m_strURL;
							if (src.m_nType == 2) {
								path = substituteFormParams(path);
							}
							if (context.getAgent().hasLocalCopy(path) == false
									&& OZ.mid(path, 0, 4).toLowerCase().equals("http")) {
								xmlReader = context.getDataManager().getXMLData(path);
							} else {
								ResultHolder dss = new ResultHolder(null);
								try {
									pathio.value = path;
									context.getAgent().loadItem(pathio, dss, false);
									path = (String) pathio.value;
								} catch (Throwable h) {
									DocumentException.printStackTrace_Debug(h);
								}
								if (dss.value == null)
									throw new IOException("error in xml data " + path);
								xmlReader = OZXPathFactory.createXPathDocument(new ByteArrayInputStream(
										((OZByteArray) dss.value).array(), 0,
										((OZByteArray) dss.value).length()));
							}
						}
					} catch (Exception ex) {
						DocumentException.printStackTrace_Debug(ex);
						throw new IOException("error in xml data " + ex.getMessage());
					}
					OZDataManager.makeIDataModuleFromXMLDataService(xmlinfo, xmlReader, getData);
				}
			}
			// Every table that ended up with no fields gets one non-nullable column, so each table
			// has at least one field before the module is built.
			for (int k = 0; k < getData.getTableCount(); k++) {
				Table tb = getData.getTable(k);
				if (tb.getFieldCount() < 1) {
					final IndexSet idxs2 = tb.getIndexes();
					final ValueField basicColumn2 = new ValueField();
					basicColumn2.setIndexes(idxs2);
					basicColumn2.setSchema(getData.getSchema());
					basicColumn2.setNullable(false);
					basicColumn2.build();
					tb.addField(basicColumn2);
				}
			}
			forReturn = ValueFactory.create(1);
			new FormBuilder(getData, forReturn).build();
			forReturn.setCache(getData);
		}
		return forReturn;
	}

	/**
	 * Replaces every "#OZFormParam.name#" marker with the engine's form parameter value. For
	 * example, "q=#OZFormParam.id#" with id 7 gives "q=7". A name the engine lacks is left in
	 * place, and the scan resumes at its closing '#'. Without an engine, the text is returned
	 * unchanged.
	 */
	private String substituteFormParams(String source) {
		if (model == null)
			return source;
		final ParamSet flowParams = model.getFormParameters();
		int pos = 0;
		int nextpos;
		while ((pos = source.indexOf("#OZFormParam.", pos)) != -1) {
			nextpos = source.indexOf("#", pos + 1);
			if (nextpos == -1)
				break;
			String argument = source.substring(pos + "#OZFormParam.".length(), nextpos);
			ResultHolder val = new ResultHolder("");
			if (flowParams.lookup(argument, val) == true) {
				// replaceAll replaces every copy of this marker at once. The scan then moves past
				// the inserted value, measured from the marker's start.
				source = OZ.replaceAll(source, "#OZFormParam." + argument + "#", (String) val.value);
				pos += ((String) val.value).length();
			} else {
				pos = nextpos;
			}
		}
		return source;
	}

	/**
	 * Opens the script through the agent with the local-cache setting and reads it from the start.
	 * The agent must return a stream.
	 */
	private byte[] readScript(String url) throws IOException {
		ResultHolder part = new ResultHolder(null);
		ResultHolder dss = new ResultHolder(url);
		context.getAgent().openItemStream(dss, part, false, false, settings.isLocalCache());
		CJDataInputStream stream = (CJDataInputStream) part.value;
		stream.reset();
		return stream.readToEnd();
	}

	/**
	 * Parsing can replace the data manager's JS handler, so the handler held before parsing is put
	 * back afterwards. The parse length is oz1.length - 1, as in fetchModel.
	 */
	private ReportEngine parseScript(byte[] oz1, final String name) throws IOException {
		String prefID = context.getConfig().getUi().getName();
		Marker markt = context.getDataManager().GetJSHandler();
		ReportEngine rb = newClient(reload, prefID, name, "", "").parse(oz1, oz1.length - 1);
		if (markt != null) {
			context.getDataManager().SetJSHandler(markt);
		}
		return rb;
	}

	/**
	 * A header band in the script's first layout replaces the engine's header band and is
	 * re-parented to the engine's first layout. The engine then merges the script with the current
	 * parameters and attaches its master and the script.
	 */
	public void mergeTop(final ReportEngine sub) throws IOException {
		ReportLayout subb = (ReportLayout) sub.getChildren().get(0);
		if (subb.getHeaderItem() != null) {
			ReportLayout zfb = (ReportLayout) model.getChildren().get(0);
			if (zfb.getHeaderItem() != null) {
				zfb.removeChild((Object) zfb.getHeaderItem());
			}

			Band band = subb.getHeaderItem();
			band.setEngine(model);
			band.setParent(zfb);
			zfb.addChild((ReportComponent) band);
		}
		model.merge(sub, settings.getParameters());
		model.attach(model.getMaster());
		model.attach(sub);
	}

	/**
	 * Does for the footer band what mergeTop does for the header band, with the same merge and
	 * attach afterwards.
	 */
	public void mergeBottom(final ReportEngine sub) throws IOException {
		ReportLayout subb = (ReportLayout) sub.getChildren().get(0);
		if (subb.getFooterItem() != null) {
			ReportLayout zfb = (ReportLayout) model.getChildren().get(0);
			if (zfb.getFooterItem() != null) {
				zfb.removeChild((Object) zfb.getFooterItem());
			}

			Band band = subb.getFooterItem();
			band.setEngine(model);
			band.setParent(zfb);
			zfb.addChild((ReportComponent) band);
		}
		model.merge(sub, settings.getParameters());
		model.attach(model.getMaster());
		model.attach(sub);
	}

	/**
	 * Every layout of the script is appended to every layout of the engine. For example, 2 engine
	 * layouts and 3 script layouts make 6 append calls. The script's scripts and styles are
	 * attached after the merge.
	 */
	public void mergeAll(final ReportEngine sub) throws IOException {
		ReportLayout zfb;
		int subcnt;
		int part = model.getChildren().size();
		for (int i = 0; i < part; i++) {
			zfb = (ReportLayout) model.getChildren().get(i);
			subcnt = sub.getChildren().size();
			for (int j = 0; j < subcnt; j++) {
				zfb.append((ReportLayout) sub.getChildren().get(j));
			}
		}
		model.merge(sub, settings.getParameters());
		model.attach(sub);
		model.attachScripts(sub);
		model.attachStyles(sub);
	}

	/**
	 * Only settings and handler are replaced. The modes, the bytes and the modules are kept.
	 */
	public void updateFrom(oz.viewer.settings.ViewerContext profile) {
		settings = profile.getSettings();
		handler = profile.getOptions();
	}

	/** the report's new parameters reach the loader (updateFrom), as after a reload of options */
	public void applyOptions(oz.viewer.settings.ViewerContext profile) {
		updateFrom(profile);
	}
}
