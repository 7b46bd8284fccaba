/*
 * Turns an item location string into bytes or an input stream, and keeps the caches that make
 * repeat lookups cheap. Callers use loadItem, openItemStream, getDataInfo or fetchItems. Each
 * first tries inline data URIs, "@" references into memoryCacheData, the in-memory itemCache and a
 * registered ProjectFile container; only then does it go to the source chosen by resolveSourceType
 * and parseOzUrl (http, file, server, local root or web root). Server fetches can also pass
 * through a file cache keyed by CacheKeyUtil, and downloads leave pending entries that
 * saveCacheConfig later writes into a container with an index. Configuration comes in through
 * setAttributes, which must run before any lookup that depends on roots, server data or cache
 * type.
 */
package oz.client.repository;

import app.error.AppError;
import app.container.ContainerParser;
import app.container.ContainerWriter;
import app.path.PathUtil;
import app.system.SystemUtils;
import common.io.CJDataInputStream;
import common.io.KeyedDecryptInputStream;
import common.io.KeyedEncryptOutputStream;
import common.io.compress.ByteDecompressor;
import common.io.file.ManagedFile;
import common.io.fs.SafeFile;
import common.io.http.HttpStreamSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JApplet;

import collections.BooleanArrayList;
import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.IntHolder;
import collections.LongArray;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import collections.Stubs;
import oz.api.OZReportAPI;
import oz.cframework.cp.LoginInfo;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZFrameWorkAPI;
import oz.cframework.cp.io.Environment;
import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.cframework.cp.message.repository.OZItemInfo;
import app.client.util.CJOZAttributeList;
import oz.util.Base64Codec;
import oz.util.CacheKeyUtil;
import oz.project.ProjectFile;

public class RepositoryAgent
{
	/**
	 * Source used when a url names none: set by parseSourceType from "repository_agent.type", and
	 * 2 until settings are loaded; fetchBySource handles 1, 2, 3 and 6 and raises AppError for any
	 * other value.
	 */
	private int               repositoryType;
	public int                ozServerPort = 0;
	/**
	 * Bit set from parseCacheType: bit 1 keeps itemCache alive, bit 2 turns on the server file
	 * cache, bit 4 encrypts cache files, and bit 8 switches server calls to their "2" method
	 * variants.
	 */
	private int               cacheType;
	/**
	 * Maps a location key, with "_obj_stream" appended for object-stream reads, to a ValueEntry
	 * holding bytes; while it is null, getCachedItem and putCachedItem do nothing.
	 */
	private ChainedHashMap    itemCache;
	/**
	 * ProjectFile containers by name, filled only by loadCacheConfig; every ozp lookup reads them
	 * through getSourceAgent.
	 */
	private ChainedHashMap    sourceAgents = new ChainedHashMap();
	/**
	 * encryptParams stays true once set: parseOzUrl ORs the result of each decryptParam into it,
	 * and only getDataInfos assigns it outright.
	 */
	private boolean           uslCheck, encryptParams, licenseCheck, ozpEnabled;
	/**
	 * Accumulated configuration; setAttributes merges new keys in with putAll, so a later call
	 * overlays earlier values rather than replacing the whole list.
	 */
	private CJOZAttributeList uslParams, serverParams, settings = new CJOZAttributeList();
	
	/**
	 * Entry path inside the container; setAgentPath turns ozp lookups on whenever it is non-empty.
	 */
	private String agentPath = "";

	public String ozServerHost = "", ozServerServlet = "", userName = "", password = "";
	private String ozpFilePath = "", localRootPath = "", webServerRootPath = "";
	/**
	 * Entries recorded by cacheItem while the memory bit is off; flushPendingCache downloads their
	 * data into itemCache.
	 */
	private ChainedHashMap pendingCache = new ChainedHashMap();
	private String encryptedPassword;
	private String namespace;
	public  String baselineDateTime;
	/**
	 * Byte arrays keyed by a decimal id, served for "@<id>;<length>" locations; readers
	 * synchronize on this table.
	 */
	public final Hashtable memoryCacheData = new Hashtable();
	public int defaultSourceType = 1;
	
	private Object viewerHandle = null;

	/**
	 * Starts with cache type 1, so only the in-memory item cache is active.
	 */
	public RepositoryAgent()
	{
		this(1); // memory cache
	}

	/**
	 * Only the memory bit decides here whether itemCache exists; server, root and path fields stay
	 * at their initial values until setAttributes calls loadSettings.
	 */
	public RepositoryAgent(int cacheType)
	{
		this.repositoryType = 2;
		ozServerPort = 0;
		this.cacheType = cacheType;
		itemCache = null;
		if (isMemoryCache())
			itemCache = new ChainedHashMap();
		uslCheck = false;
		uslParams = null;
		serverParams = null;
		encryptParams = false;
		viewerHandle = null;
		licenseCheck = false;
		ozpEnabled = false;
	}

	/**
	 * The USL and server parameter lists are cleared and dropped here, but getUslParams and
	 * getServerParams recreate them on demand, so later calls still work after release.
	 */
	public void release()
	{
		disposeCache();
		if (uslParams != null)
		{
			uslParams.clear();
			uslParams = null;
		}
		if (serverParams != null)
		{
			serverParams.clear();
			serverParams = null;
		}
	}

	/**
	 * Only drops the map reference, after which getCachedItem returns false and putCachedItem
	 * ignores data until loadSettings or saveCacheConfig creates a new map.
	 */
	private void disposeCache()
	{
		if (itemCache != null)
			itemCache = null;
	}

	/**
	 * Each call reloads every derived field from the merged settings, including the cache type and
	 * whether itemCache exists.
	 */
	public void setAttributes(CJOZAttributeList attrs)
	{
		settings.putAll(attrs);
		loadSettings();
	}

	public String getAgentPath()
	{
		return agentPath;
	}

	/**
	 * saveCacheConfig calls this with its entry name, so writing a container also switches later
	 * lookups to that container.
	 */
	public void setAgentPath(String path)
	{
		agentPath = path;
		setOzpEnabled(agentPath.length() != 0);
	}

	/**
	 * Downloads a url into memory with HttpStreamSource.openStream, records a pending cache entry
	 * and reports the url used through ohUrlString, which must be non-null. The loop has one step,
	 * which either sets step and stepResult to 1 or throws, so ohFetchedItem is assigned only
	 * after a full download.
	 */
	public void fetchUrl(String urlString, String mUrl, ResultHolder ohFetchedItem, boolean bForceReload, ResultHolder ohUrlString, boolean reset_cache_timer)
	{
		if (ohFetchedItem == null)
			throw new IllegalArgumentException();

		ohFetchedItem.value = null;

		int step = 0, stepResult = 0;
		String resolvedUrlString = urlString;
		ByteArrayOutputStream ts = new ByteArrayOutputStream();
		do
		{
			switch (step)
			{
			case 0:
				{
					// A new connection for each call; the finally block disconnects it whether the
					// copy succeeded or not.
					HttpStreamSource urlConn = new HttpStreamSource();
					try
					{
						try
						{
							urlConn.openStream(resolvedUrlString, bForceReload);
						}
						catch (Throwable e)
						{
							// The message names the url and the cause; the outer catch then wraps
							// this AppError once more.
							String m = "Could not open url \"" + resolvedUrlString + "\" : " + e.getMessage();  
							throw new AppError(e, m);
						}
						urlConn.copyTo(ts);

						// cacheItem records nothing while the memory cache bit is set, so this
						// only matters for file-cache configurations.
						cacheItem(resolvedUrlString, mUrl, resolvedUrlString, false,
								reset_cache_timer);
						ohUrlString.value = resolvedUrlString;
						step = 1;
						stepResult = 1;
					}
					catch (Throwable e)
					{
						throw new AppError(e);
					}
					finally
					{
						urlConn.disconnect();
					}
				} // case
				break;
			} // switch
		} while (step != 1);
		if (stepResult != 1)
			throw new AppError("Could not receive item from " + resolvedUrlString);
		ohFetchedItem.value = new OZByteArray(ts.toByteArray(), true);
	}

	public void fetchFileUrl(String urlString, String mUrl, ResultHolder ohFetchedItem, boolean boForceReload, ResultHolder ohUrlString, boolean reset_cache_timer) 
	{
		if (ohFetchedItem == null)
			throw new IllegalArgumentException();
		String project_relative_path = urlString;
		{
			// The lowercase copy is only used to find the prefix without regard to case; the cut
			// is made on the original string, so the case of the path is kept.
			String filteredUrlString = project_relative_path.toLowerCase();
			int pos = filteredUrlString.indexOf("file:///");
			if (pos != -1)
			{
				project_relative_path = project_relative_path.substring(pos + 8);
				filteredUrlString = project_relative_path.toLowerCase();
			}
			pos = filteredUrlString.indexOf("file://");
			if (pos != -1)
			{
				project_relative_path = project_relative_path.substring(pos + 7);
				filteredUrlString = project_relative_path.toLowerCase();
			}
			pos = filteredUrlString.indexOf("file:/");
			if (pos != -1)
			{
				project_relative_path = project_relative_path.substring(pos + 6);
				filteredUrlString = project_relative_path.toLowerCase();
			}
		}
		// the roots and item paths are joined with Windows separators; elsewhere a file path takes '/'
		if (!SystemUtils.isWindows())
			project_relative_path = project_relative_path.replace('\\', '/');
		// The prefix cuts drop the root slash of absolute paths, so it is put back outside
		// Windows.
		if (!SystemUtils.isWindows() && project_relative_path.length() > 0 && project_relative_path.charAt(0) != '/')
			project_relative_path = '/' + project_relative_path;

		int step = 0, stepResult = 0;
		String absoluteUrlPath = project_relative_path;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		do
		{
			switch (step)
			{
			case 0:
				{
					HttpStreamSource urlConn = null;
					try
					{
						try
						{
							urlConn = new HttpStreamSource();
							// connect rather than openStream is used for file locations;
							// downloadUrl makes the same split between its two overloads.
							urlConn.connect(absoluteUrlPath);
						}
						catch (Exception e)
						{
							AppError.printStackTrace_Debug(e);

							String m = "Could not open url \"" + absoluteUrlPath + "\" : " + e.getMessage();  
							throw new AppError(e, m);
						}

						urlConn.copyTo(os);

						cacheItem(absoluteUrlPath, mUrl, absoluteUrlPath, false,
								reset_cache_timer);
						ohUrlString.value = absoluteUrlPath;
						step = 1;
						stepResult = 1;
					}
					catch (Throwable e)
					{
						throw new AppError(e);
					}
					finally
					{
						urlConn.disconnect();
					}
				}
				break;
			}
		}
		while (step != 1);
		if (stepResult != 1)
			throw new AppError("Could not receive item from " + absoluteUrlPath);
		ohFetchedItem.value = new OZByteArray(os.toByteArray(), true);
	}

	/**
	 * Looks up bytes in itemCache under the url, or under url + "_obj_stream" for object-stream
	 * reads. A hit wraps the stored bytes in a new OZByteArray and returns true; a miss sets the
	 * holder to null. With no cache map it returns false and leaves the holder as it was.
	 */
	public boolean getCachedItem(String url, ImageData urlInfo,
			boolean useObjectInputStream, ResultHolder ohFetchedItem)
	{
		if (itemCache == null)
			return false;
		String fetch_url_string = url;
		// The suffix keeps the object-stream form and the plain bytes of the same url under
		// separate keys.
		if (useObjectInputStream)
			fetch_url_string += "_obj_stream";
		if (itemCache.containsKey(fetch_url_string))
		{
			ValueEntry ve = (ValueEntry) itemCache.get(fetch_url_string);
			ohFetchedItem.value = new OZByteArray(ve.data.toArray(), true);
			return true;
		}
		ohFetchedItem.value = null;
		return false;
	}

	/**
	 * Stores bytes under the same key scheme as getCachedItem. It ignores the call when there is
	 * no map or the data is null or empty. urlInfo must be non-null because its sourceType goes
	 * into the entry.
	 */
	public void putCachedItem(String url, ImageData urlInfo, OZByteArray cacheData, boolean useObjectInputStream, boolean useStreamForMeasure)
	{
		if (itemCache == null || cacheData == null || cacheData.length() < 1)
			return;
		String fetch_url_string = url;
		if (useObjectInputStream)
			fetch_url_string += "_obj_stream";
		// The entry is built from cacheData.toArray() rather than cacheData itself, and its length
		// is taken from that new array.
		OZByteArray copy = new OZByteArray(cacheData.toArray(), true);
		ValueEntry oEntry = new ValueEntry(fetch_url_string, copy, copy.length(), useStreamForMeasure, urlInfo.sourceType);
		itemCache.put(fetch_url_string, oEntry);
	}

	/**
	 * Splits at the last '/': for "cat/sub/a.ozr" pos is 7 and len 13, so subjectPath comes from
	 * OZ.left with 7 and subject from OZ.right with 13-7-1=5. With no '/', pos is -1 and the
	 * subject count is the full length.
	 */
	public static void splitPath(String path, ResultHolder oSubject, ResultHolder oSubjectPath)
	{
		int pos = path.lastIndexOf("/");
		int len = path.length(); 
		oSubjectPath.value = OZ.left(path, pos);
		if( ((String)oSubjectPath.value).length() == 0 ) oSubjectPath.value = "";
		oSubject.value = OZ.right(path, len - pos - 1);
	}

	/**
	 * Serves from cache unless bForceReload, otherwise reads the whole stream chosen by
	 * fetchBySource, closes it and caches the bytes. When the source gives no stream, fetchedItem
	 * keeps whatever getCachedItem left in it.
	 */
	public void resolveItem(ResultHolder fetchPath, ImageData urlInfo, ResultHolder fetchedItem, ResultHolder urlString, boolean bForceReload, boolean reset_cache_timer) throws IOException
	{
		if (!bForceReload && getCachedItem((String) fetchPath.value, urlInfo, false, fetchedItem))
			return;
		CJDataInputStream is = null;
		ResultHolder v = new ResultHolder(null);
		fetchBySource(fetchPath, urlInfo, v, urlString, false, true, true, reset_cache_timer); 
		is = (CJDataInputStream) v.value;
		if (is != null)
		{
			try
			{
				// readToEnd consumes the stream fully before it is closed in finally, so the
				// cached bytes are the complete item.
				fetchedItem.value = new OZByteArray(is.readToEnd(), true);
			}
			catch (Throwable e)
			{
				throw new AppError(e);
			}
			finally
			{
				try
				{
					is.close();
					is = null;
				}
				catch (Exception e)
				{
				}
			}
			putCachedItem((String) fetchPath.value, urlInfo, (OZByteArray) fetchedItem.value, false, reset_cache_timer);
		}

	}

	/**
	 * Resolves many items at once and fills fetchedItems and options index by index (bytes and
	 * their length). Each item is tried in itemCache, then the container, then either fetched
	 * directly or queued. When repositoryType is 1, queued items go to the server in one
	 * fetchItemStreams call after the loop, and cixList maps each queued position back to its
	 * original index.
	 */
	public void fetchItems(ObjectArray fetchList, ObjectArray urlInfoArray, ObjectArray fetchedItems, IntArrayList options, boolean useObjectInputStream, boolean reset_cache_timer)
	{
		boolean useServerCall = repositoryType == 1;
		int cnt = fetchList.length();
		if (cnt < 1)
			return;
		ServerLoginInfo sli = new ServerLoginInfo();
		sli.host = this.ozServerHost;
		sli.port = this.ozServerPort;
		sli.servlet = this.ozServerServlet;
		sli.user = this.userName;
		sli.password = this.password;
		ObjectArray cimList = new ObjectArray(String.class);
		ObjectArray naList = new ObjectArray(String.class);
		ObjectArray casList = new ObjectArray(String.class);
		ResultHolder fb = new ResultHolder("");
		// Both output lists are resized and reset first, so any item that cannot be resolved ends
		// as null with size 0.
		options.setSize(cnt);
		fetchedItems.resize(cnt);
		IntArrayList cixList = new IntArrayList();
		IntArrayList ctypeList = new IntArrayList();
		int i;
		for (i = 0; i < cnt; i++)
		{
			fetchedItems.set(i, null);
			options.set(i, 0);
		}
		for (i = 0; i < cnt; i++)
		{
			// The root path from urlInfoArray and the item name are combined into the location
			// used as the cache key and as the url to parse.
			fb.value = ImageData.combinePath((String) urlInfoArray.get(i), (String) fetchList.get(i));
			int fileType = getItemTypeByExt((String) fetchList.get(i));
			ImageData info = new ImageData();
			// resolveSourceType can replace fb.value with a configured fetch source, so the cache
			// lookup and the later puts use the overriding url.
			resolveSourceType(fb, info);
			ResultHolder cb = new ResultHolder(null);
			if (getCachedItem((String) fb.value, info, useObjectInputStream, cb))
			{
				fetchedItems.set(i, cb.value);
				options.set(i, ((OZByteArray) cb.value).length());
			} 
			else 
			{
				if (ozpEnabled) // nested container service enabled
				{ 
					ProjectFile af = getSourceAgent(ozpFilePath);
					ResultHolder subject = new ResultHolder(null);
					ResultHolder subjectPath = new ResultHolder(null);
					ResultHolder relServerUrl = new ResultHolder(null);
					if ((af != null)&& af.resolveResource(getAgentPath(),
							(String) fb.value, info, relServerUrl, useObjectInputStream))
					{
						splitPath((String) relServerUrl.value, subject,
								subjectPath);
						OZByteArray entry = new OZByteArray();
						af.readEntry((String) subjectPath.value, (String) subject.value, entry);
						fetchedItems.set(i, entry);
						putCachedItem((String) fb.value, info, (OZByteArray) fetchedItems.get(i), useObjectInputStream, reset_cache_timer);
						options.set(i, entry.length());
						// A container hit skips both the server queue and the direct fetch for
						// this item.
						continue;
					} 
					
				} 
				if (useServerCall)
				{
					// collected here and fetched from the server in one batch below
					cimList.appendIndex(fb.value);
					// Item type, name and category are queued in step with cimList, so position j
					// in each list describes the same item.
					cixList.addGetIndex(i);
					ctypeList.addGetIndex(fileType);
					naList.appendIndex(info.itemName);
					casList.appendIndex(info.category);
				} 
				else 
				{
					CJDataInputStream s = null;
					ResultHolder insb = new ResultHolder(null);
					try
					{
						// Failures in this direct fetch are swallowed by the empty catch below,
						// which leaves the slot null and its size 0 instead of ending the whole
						// batch.
						fetchBySource(fb, info, insb, new ResultHolder(""), useObjectInputStream, true, true, reset_cache_timer);
						s = (CJDataInputStream) insb.value;
						if (s != null)
						{
							OZByteArray fetched = new OZByteArray(s.readToEnd(), true);
							fetchedItems.set(i, fetched);
							putCachedItem((String) fb.value, info, (OZByteArray) fetchedItems.get(i), useObjectInputStream, reset_cache_timer);
							options.set(i, fetched.length());
						}
					}
					catch (Throwable e)
					{
					}
					finally
					{
						if (s != null)
						{
							try
							{
								s.close();
								s = null;
							}
							catch (Exception e)
							{
							}
						}
					}
				}
			}
		}
		
		if (cimList.length() > 0)
		{
			int Count = cimList.length();
			// Every queued item asks for an instance stream (bcList all true). Fresh name and
			// category lists are passed because fetchItemStreams rewrites its name and category
			// entries in place when encryptParams is set.
			IntArrayList ctypeList2 = new IntArrayList(Count);
			BooleanArrayList bcList = new BooleanArrayList(Count);
			ObjectArray naList2 = new ObjectArray(String.class);
			ObjectArray casList2 = new ObjectArray(String.class);
			int j;
			for (j = 0; j < Count; j++)
			{
				ctypeList2.set(j, ctypeList.get(j));
				bcList.set(j, true);
				naList2.appendIndex(naList.getAt(j));
				casList2.appendIndex(casList.getAt(j));
			}
			ObjectArray instSList = fetchItemStreams(sli, naList2, ctypeList2, casList2, bcList, cimList, useObjectInputStream, reset_cache_timer);
			for (j = 0; j < Count; j++)
			{
				CJDataInputStream s = (CJDataInputStream) instSList.get(j);
				// A null stream means the server and the file cache both gave nothing for that
				// item, and its slot stays null.
				if (s != null)
				{
					OZByteArray bytes;
					try
					{
						bytes = new OZByteArray(s.readToEnd(), true);
					}
					catch (Throwable e)
					{
						throw new AppError(e);
					}
					fetchedItems.set(cixList.get(j), bytes);
					ImageData info = new ImageData();
					// The url is parsed again only to fill an ImageData, because putCachedItem
					// needs its sourceType.
					parseOzUrl((String) cimList.get(j), info);
					putCachedItem((String)cimList.get(j), info, (OZByteArray) fetchedItems.get(cixList.get(j)), useObjectInputStream, reset_cache_timer);
					options.set(cixList.get(j), bytes.length());
				}
			}
		}
	}

	/**
	 * All three overloads end in the four-argument form; the addDeleteOnExit argument is not
	 * passed on, and null comes back when nothing was loaded.
	 */
	public byte[] getItemBytes(String filePath, boolean bForceReload) throws IOException
	{
		return getItemBytes(filePath, false, bForceReload, true);
	}

	public byte[] getItemBytes(String filePath, boolean addDeleteOnExit,
			boolean bForceReload) throws IOException
	{
		return getItemBytes(filePath, false, bForceReload, true);
	}

	public byte[] getItemBytes(String filePath, boolean addDeleteOnExit,
			boolean bForceReload, boolean reset_cache_timer) throws IOException
	{
		ResultHolder fetchedItem = new ResultHolder(null);

		loadItem(new ResultHolder(filePath), fetchedItem, bForceReload, reset_cache_timer);

		if (fetchedItem.value != null)
			return ((OZByteArray) fetchedItem.value).toArray();
		return null;
	}

	/**
	 * Uses true for reset_cache_timer, as the other short overloads in this class do.
	 */
	public void loadItem(ResultHolder fileLoc, ResultHolder fetchedItem,
			boolean bForceReload) throws IOException
	{
		loadItem(fileLoc, fetchedItem, bForceReload, true);
	}

	public void loadItem(ResultHolder fileLoc, ResultHolder fetchedItem, boolean bForceReload, boolean reset_cache_timer) throws IOException 
	{
		loadItem(fileLoc, fetchedItem, new ResultHolder(null), bForceReload, reset_cache_timer);
	}

	/**
	 * Loads a location into an OZByteArray. Inline forms are decoded first: gzip data URIs, base64
	 * data URIs, and "@" references found in memoryCacheData. After that come the item cache, the
	 * container, and the source by type: http, file, or resolveItem for repository sources.
	 */
	public void loadItem(ResultHolder fileLoc, ResultHolder fetchedItem, ResultHolder urlString, boolean bForceReload, boolean reset_cache_timer) throws IOException 
	{
		// Breaking out of this labelled block skips the remaining inline checks and continues with
		// normal resolution; an "@" id missing from memoryCacheData takes that route.
		break_and_store:
		{
			// A "#" location takes no inline action here; parseOzUrl returns -1 for a well-formed
			// "#<id>;<length>", so it can then only come from itemCache or the container.
			if (OZ.mid((String)fileLoc.value, 0, 1).toLowerCase().equals("#")) {
			}
			else if (OZ.mid((String)fileLoc.value, 0, 1).toLowerCase().equals("@"))
			{
				// item cache url: "@<id>;<length>[;...]"
				int idEnd = ((String) fileLoc.value).indexOf(';');
				if (idEnd > 0)
				{
					int cid = OZ.toInt(OZ.mid((String)fileLoc.value, 1, idEnd - 1));
					int lengthEnd = ((String) fileLoc.value).indexOf(';', idEnd + 1);
					int len = 0;
					if (lengthEnd < 0)
						len = OZ.toInt(OZ.right((String)fileLoc.value, ((String)fileLoc.value).length() - idEnd - 1));
					else
						len = OZ.toInt(OZ.mid((String)fileLoc.value, idEnd + 1, lengthEnd - idEnd - 1));
					if (cid != 0 && len > 0) {
						// The table is shared and public, so reads are guarded by its own monitor.
						synchronized (memoryCacheData) {
							String k = String.valueOf(cid);
							if (memoryCacheData.containsKey(k))
								fetchedItem.value = new OZByteArray((byte[]) memoryCacheData.get(k), true);
							else break break_and_store; 
						} 
						return;
					}
				}
			}
			else if (OZ.mid((String)fileLoc.value, 0, 42).toLowerCase().equals("data:application/x-gzip-compressed;base64,")) 
			{
				String s = OZ.substringFrom((String)fileLoc.value, 42);
				byte[] b = Base64Codec.decode(s);
				b = ByteDecompressor.decompress(b);
				fetchedItem.value = new OZByteArray(b, true);
				return;
			} 
			else 
			{
				// The marker is searched with its case first and then in lowercase, and it must
				// sit after index 0; the decoded bytes start just past its 8 characters.
				if (OZ.mid((String)fileLoc.value, 0, 5).toLowerCase().equals("data:"))
				{
					int p = ((String) fileLoc.value).indexOf(";base64,");
					if (p < 0) p = ((String) fileLoc.value).toLowerCase().indexOf(";base64,");
					if (p > 0)
					{
						byte[] b = Base64Codec.decode(OZ.substringFrom((String)fileLoc.value, p + 8));
						fetchedItem.value = new OZByteArray(b, true);
						return;
					}
				}
			} 
		}

		ImageData urlInfo = new ImageData();
		int sourceType = resolveSourceType(fileLoc, urlInfo);
		// bForceReload skips only the item cache; the container lookup below still applies.
		if (bForceReload || !getCachedItem((String) fileLoc.value, urlInfo,
				false, fetchedItem)) {
			// A container entry wins over every source type, and it is cached under the original
			// location.
			if (ozpEnabled) {
				ProjectFile af = getSourceAgent(ozpFilePath);
				ResultHolder rhfl = new ResultHolder(null);
				ResultHolder subject = new ResultHolder(null);
				ResultHolder subjectPath = new ResultHolder(null);
				if (af != null && af.resolveResource(getAgentPath(), (String) fileLoc.value, urlInfo, rhfl, false)) {
					splitPath((String) rhfl.value, subject, subjectPath);
					fetchedItem.value = new OZByteArray();

					af.readEntry((String) subjectPath.value, (String) subject.value, (OZByteArray) fetchedItem.value);
					putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) fetchedItem.value, false, reset_cache_timer);
					return;
				}
			}
			
			switch(sourceType)
			{
				// Inline locations already returned above; a "#" or unknown "@" that reaches this
				// case leaves fetchedItem as the cache lookup left it.
				case -1 : // inline data or memory cache reference
					break;

				case 4 : // http://
					// The download always runs with bForceReload false, whatever the caller
					// passed.
					fetchUrl( (String)fileLoc.value, "FROM_HTTP", fetchedItem, false, urlString, reset_cache_timer );
					putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) fetchedItem.value, false, reset_cache_timer);
					break;

				case 5 : // file://
					fetchFileUrl( (String)fileLoc.value, "FROM_FILE", fetchedItem, false, urlString, reset_cache_timer );
					putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) fetchedItem.value, false, reset_cache_timer);
					break;

				default :
					resolveItem(fileLoc, urlInfo, fetchedItem, urlString, bForceReload, reset_cache_timer);
			} 
		}
	}

	/**
	 * Puts a source stream into the repository reached through Stubs, logged in as guest, and
	 * returns a stream of the stored item. An existing item of type 10000 with the same name in
	 * that category is deleted first, so the item is replaced. A null source returns null without
	 * contacting anything.
	 */
	public CJDataInputStream storeInServer(ImageData urlInfo,
			CJDataInputStream source)
	{
		if (source != null)
		{
			OZFrameWorkAPI cpApi;
			// Errors from init are ignored on purpose; checkReady alone decides whether the
			// repository can be used.
			try {Stubs.init();} catch (Throwable e) {}
			if (Stubs.checkReady() == false)
			{
				throw new AppError("Bare Server Create Error");
			}
			else
			{
				cpApi = new OZFrameWorkAPI();
				cpApi.SetViewerHandle(viewerHandle);

				cpApi.setConnectionInfo("", Stubs.getVersionCode(), "guest", "guest");
			}

			boolean hasItem = false;
			String cid = null;
			try
			{
				// A failure to look up the category id is taken to mean the category is missing,
				// so it is created and its new id is used.
				cid = cpApi.getCategoryId(urlInfo.category);
			}
			catch (Throwable e)
			{
				cid = cpApi.createCategory(urlInfo.category);
			}

			// 10000: external resource item type
			hasItem = cpApi.hasItemInRepository(urlInfo.itemName, 10000,
					urlInfo.category);
			if (hasItem)
			{
				cpApi.deleteItem(cpApi.getItemId(urlInfo.itemName, 10000, cid));
			}

			cpApi.createItem(urlInfo.itemName, 10000, "", cid,
					"", source, -1);
			// One offset of 0 asks for the item as a whole.
			LongArray vfs = new LongArray(1, 0l);
			return cpApi.getOZDataInfo_stream(urlInfo.itemName, 10000,
					urlInfo.category, vfs);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Opens an item under a local root. With doStore false it reads the file through fetchFileUrl
	 * and reports its path via fetchPath; with doStore true it reads from, or first stores into,
	 * the repository reached through Stubs.
	 */
	public CJDataInputStream openLocalStream(ImageData urlInfo,
			String localRootPath, boolean doStore, ResultHolder fetchPath, boolean reset_cache_timer)
	{
		CJDataInputStream storeReadStream = null;
		// Paths are normalised to backslashes and doubled separators are collapsed: root "c:/r/"
		// plus item path "/cat/a.ozr" becomes "c:\r\\cat\a.ozr", then "c:\r\cat\a.ozr".
		String itemPath = (localRootPath + urlInfo.getItemPath()).replace("/",
				"\\").replace("\\\\", "\\");

		if (doStore)
		{
			OZFrameWorkAPI cpApi;
			try {Stubs.init();} catch (Throwable e) {}
			// With no repository available, a zip file named after the item plus ".obj_stream.zip"
			// is read instead.
			if (Stubs.checkReady() == false)
			{
				String aPath = itemPath + ".obj_stream.zip";
				storeReadStream = new CJDataInputStream(OZCPResponseAbstract.readZIPFile(aPath));
			}
			else
			{
				// When the root validates, the item is read straight from the repository under
				// type 10000; otherwise the local file is downloaded and stored there first.
				if (Stubs.validate(localRootPath)) 
				{
					LongArray vfs = new LongArray(1, 0l);
					cpApi = new OZFrameWorkAPI();
					cpApi.SetViewerHandle(viewerHandle);
					
					cpApi.setConnectionInfo("", Stubs.getVersionCode(), "guest", "guest");					

					return cpApi.getOZDataInfo_stream(urlInfo.itemName, 10000,
							urlInfo.category, vfs);
				}
				else
				{
					CJDataInputStream sourceStream = openUrlStream(itemPath,
							"FROM_LOCAL", reset_cache_timer);

					if (sourceStream != null)
					{
						try
						{
							storeReadStream = storeInServer(urlInfo,
									sourceStream);
						}
						finally
						{
							// The downloaded stream is closed even if storeInServer throws.
							if (sourceStream != null)
							{
								try
								{
									sourceStream.close();
								}
								catch (IOException e)
								{
								}
							}
						}
					}
					else
					{
						storeReadStream = null;
					}
				}

			}
		}
		else
		{
			ResultHolder bytes = new ResultHolder(null);

			fetchFileUrl(itemPath, "FROM_LOCAL", bytes, false, fetchPath, reset_cache_timer); 
			if (bytes.value == null)
				return null;
			storeReadStream = new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) bytes.value).array(), 0, ((OZByteArray) bytes.value).size()));
		}
		return storeReadStream;
	}

	/**
	 * Same branching as openLocalStream, but the path uses forward slashes and the non-store case
	 * downloads through fetchUrl.
	 */
	public CJDataInputStream openWebStream(ImageData urlInfo,
			String webRootPath, boolean doStore, ResultHolder fetchPath, boolean reset_cache_timer) throws IOException
	{
		CJDataInputStream storeReadStream = null;
		String itemPath = (webRootPath + urlInfo.getItemPath()).replace("\\", "/");
		if (doStore)
		{
			try {Stubs.init();} catch (Throwable e) {}
			if (Stubs.checkReady() == false)
			{
				String aPath = itemPath + ".obj_stream.zip";
				storeReadStream = new CJDataInputStream(OZCPResponseAbstract.readZIPFile(aPath));
			}
			else
			{
				CJDataInputStream sourceStream = openUrlStream(itemPath,
						"FROM_WEBSERVER", reset_cache_timer);

				if (sourceStream != null)
				{
					try
					{
						storeReadStream = storeInServer(urlInfo, sourceStream);
					}
					finally
					{
						try
						{
							sourceStream.close();
						}
						catch (IOException e)
						{
						}
					}
				} 
				else 
				{
					storeReadStream = null;
				}
			}
		}
		else
		{
			ResultHolder bytes = new ResultHolder(null);

			fetchUrl(itemPath, "FROM_WEBSERVER", bytes, false, fetchPath, reset_cache_timer);
			if (bytes.value == null)
				return null;
			storeReadStream = new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) bytes.value).array(), 0, ((OZByteArray) bytes.value).size()));
		}
		return storeReadStream;
	}
	
	/**
	 * Opens a stream for a parsed location. With no explicit sourceType it follows repositoryType:
	 * 1 server, 2 local root, 3 the ozp container file, 6 web root. Otherwise the named source
	 * type chooses the branch. useObjectInputStream is what the local and web branches receive as
	 * their doStore argument.
	 */
	public void fetchBySource(ResultHolder fileLoc, ImageData urlInfo, ResultHolder stream, ResultHolder fetchPath, boolean useObjectInputStream, boolean doStore, boolean initInputStream, boolean reset_cache_timer) throws IOException 
	{
		int fileType = getItemTypeByExt(urlInfo.itemName);

		if (urlInfo.sourceType.length() == 0) // no explicit source: use the configured repository type
		{
			switch (repositoryType)
			{
				case 1 : // FROM_OZSERVER
				{
					try
					{
						ServerLoginInfo info = new ServerLoginInfo();
						info.host = this.ozServerHost;
						info.port = this.ozServerPort;
						info.servlet = this.ozServerServlet;
						info.user = this.userName;
						info.password = this.password;
						// The connection data comes from the agent's own configured server and
						// account, not from the url.
						stream.value = fetchItemStream(info, urlInfo.itemName, fileType, urlInfo.category, useObjectInputStream, initInputStream, (String) fileLoc.value, fetchPath, reset_cache_timer);
					}
					catch (Throwable e)
					{
						throw new AppError(e);
					}
				}
				break;
				case 2 : // FROM_LOCAL
				{
					stream.value = openLocalStream(urlInfo, localRootPath, useObjectInputStream, fetchPath, reset_cache_timer);
				}
				break;
				case 3 :
				{
					stream.value = openOzpStream(ozpFilePath, (String) fileLoc.value, urlInfo, useObjectInputStream);
				}
				break;
				case 6 : // FROM_WEBSERVER
				{
					stream.value = openWebStream(urlInfo, webServerRootPath, useObjectInputStream, fetchPath, reset_cache_timer);
				}
				break;
				default :
					throw new AppError("Error: unknwon source type : " + repositoryType);
			}
		}
		else
		{
			String sourceType = urlInfo.sourceType;
			if (sourceType.equals("FROM_OZSERVER"))
			{
				ServerLoginInfo info = new ServerLoginInfo();
				info.host = urlInfo.serverHost;
				info.port = urlInfo.serverPort;
				info.servlet = urlInfo.httpServer;
				info.user = urlInfo.user;
				info.password = urlInfo.password;
				// A url that names the agent's own user without a password borrows the configured
				// password.
				if (info.password.length() == 0 && info.user.equals(this.userName))
					info.password = this.password;
				stream.value = fetchItemStream(info, urlInfo.itemName, fileType, urlInfo.category, useObjectInputStream, initInputStream, (String) fileLoc.value, fetchPath, reset_cache_timer);
			} 
			else if (sourceType.equals(""))
			{
				stream.value = openOzpStream(urlInfo.dirPath, (String)fileLoc.value, urlInfo, useObjectInputStream);
			} 
			else if (sourceType.equals("FROM_LOCAL"))
			{
				stream.value = openLocalStream(urlInfo, urlInfo.localPath, useObjectInputStream, fetchPath, reset_cache_timer);
			} 
			else if (sourceType.equals("FROM_WEBSERVER"))
			{
				stream.value = openWebStream(urlInfo, urlInfo.webPath, useObjectInputStream, fetchPath, reset_cache_timer);
			} 
			else 
			{
				throw new AppError("Error: unknwon source type: '"
						+ urlInfo.sourceType + "'");
			}
		}
	}

	public void openItemStream(ResultHolder fileLoc, ResultHolder ohStream, boolean useObjectInputStream, boolean bForceReload, boolean initInputStream) throws IOException
	{
		openItemStream(fileLoc, ohStream, useObjectInputStream, bForceReload, initInputStream, true);
	}

	/**
	 * Opens a location as a stream. The order of checks matches loadItem: inline forms, item
	 * cache, container, http or file download, then fetchBySource. Http and file sources refuse
	 * object-stream reads. In the default case the returned stream has been read to its end for
	 * caching, so callers must reset it before parsing.
	 */
	public void openItemStream(ResultHolder fileLoc, ResultHolder ohStream, boolean useObjectInputStream, boolean bForceReload, boolean initInputStream, boolean reset_cache_timer) throws IOException
	{
		break_and_store:
		{
			if (OZ.mid((String)fileLoc.value, 0, 1).toLowerCase().equals("#"))
			{
			} 
			else if (OZ.mid((String)fileLoc.value, 0, 1).toLowerCase().equals("@")) 
			{
				int idEnd = ((String)fileLoc.value).indexOf(';');
				if (idEnd > 0)
				{
					int cid = OZ.toInt(OZ.mid((String)fileLoc.value, 1,idEnd - 1));
					int lengthEnd = ((String)fileLoc.value).indexOf(';', idEnd + 1);
					int len = 0;
					if (lengthEnd < 0)
						len = OZ.toInt(OZ.right((String)fileLoc.value, ((String)fileLoc.value).length() - idEnd - 1));
					else
						len = OZ.toInt(OZ.mid((String)fileLoc.value, idEnd + 1, lengthEnd - idEnd - 1));

					if (cid != 0 && len > 0)
					{
						// Shares the memoryCacheData lock with loadItem, so a reference cannot be
						// read while another thread changes the table.
						synchronized(memoryCacheData)
						{
							String k = String.valueOf(cid);
							if (memoryCacheData.containsKey(k))
								ohStream.value = new CJDataInputStream(new ByteArrayInputStream((byte[]) memoryCacheData.get(k)));
							else break break_and_store;
						}
						return;
					}
				}
			}
			else if (OZ.mid((String)fileLoc.value, 0, 42).toLowerCase().equals("data:application/x-gzip-compressed;base64,")) 
			{
				String s = OZ.substringFrom((String)fileLoc.value, 42);
				byte[] b = Base64Codec.decode(s);
				b = ByteDecompressor.decompress(b);
				ohStream.value = new CJDataInputStream(new ByteArrayInputStream(b));
				return;
			} 
			else
			{
				if (OZ.mid((String)fileLoc.value, 0, 5).toLowerCase().equals("data:")) 
				{
					int p = ((String) fileLoc.value).indexOf(";base64,");
					if (p < 0)
						p = ((String) fileLoc.value).toLowerCase().indexOf(";base64,");
					if (p > 0)
					{
						byte[] b = Base64Codec.decode(OZ.substringFrom((String)fileLoc.value, p + 8));
						ohStream.value = new CJDataInputStream(new ByteArrayInputStream(b));
						return;
					}
				}
			}
		}
		ResultHolder ohFetchedItem = new ResultHolder(null);

		ImageData urlInfo = new ImageData();
		int sourceType = resolveSourceType(fileLoc, urlInfo);
		if (!bForceReload)
		{
			if (getCachedItem((String) fileLoc.value, urlInfo, useObjectInputStream, ohFetchedItem))
			{

				// A cache hit is served as a stream over the cached array, limited to its size.
				ohStream.value = new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) ohFetchedItem.value).array(), 0, ((OZByteArray) ohFetchedItem.value).size()));
				return;
			}
		} 
		if (ozpEnabled)
		{
			ProjectFile af = getSourceAgent(ozpFilePath);
			ResultHolder rhfl = new ResultHolder(null);
			ResultHolder subject = new ResultHolder(null);
			ResultHolder subjectPath = new ResultHolder(null);
			if (af != null && af.resolveResource(getAgentPath(), (String) fileLoc.value, urlInfo, rhfl, useObjectInputStream))
			{
				splitPath((String) rhfl.value, subject, subjectPath);
				ohFetchedItem.value = new OZByteArray();
				
				af.readEntry((String) subjectPath.value, (String) subject.value, (OZByteArray) ohFetchedItem.value);
				ohStream.value = new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) ohFetchedItem.value).array(), 0, ((OZByteArray) ohFetchedItem.value).size()));

				putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) ohFetchedItem.value, useObjectInputStream, reset_cache_timer);
				return;
			}
		}
		
		switch(sourceType)
		{
			case -1 : // inline data or memory cache reference
				break;

			case 4 : // http://
				if (useObjectInputStream) throw new AppError("ODI Instance not support in FROM_HTTP_DIRECT");
				else
				{
					ResultHolder fetchPath = new ResultHolder(null);
					fetchUrl( (String)fileLoc.value, "FROM_HTTP", ohFetchedItem, false, fetchPath, reset_cache_timer );
					// An empty or missing download ends the call with ohStream left unset.
					if (ohFetchedItem.value == null) return;
					if (((OZByteArray) ohFetchedItem.value).length() < 1) return;
					ohStream.value = new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) ohFetchedItem.value).array(), 0, ((OZByteArray) ohFetchedItem.value).size()));
					putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) ohFetchedItem.value, useObjectInputStream, reset_cache_timer);
				}
				break;
			
			case 5 : // file://
				if (useObjectInputStream) throw new AppError("ODI Instance not support in FROM_FILE_DIRECT");
				else
				{
					ResultHolder fetchPath = new ResultHolder(null);
					fetchFileUrl( (String)fileLoc.value, "FROM_FILE", ohFetchedItem, false, fetchPath, reset_cache_timer );

					if (ohFetchedItem.value == null) return;
					if (((OZByteArray) ohFetchedItem.value).length() < 1) return;
					ohStream.value = new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) ohFetchedItem.value).array(), 0, ((OZByteArray) ohFetchedItem.value).size()));
					putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) ohFetchedItem.value, useObjectInputStream, reset_cache_timer);
				}
				break;
			
			default :
				fetchBySource(fileLoc, urlInfo, ohStream, new ResultHolder(""), useObjectInputStream, bForceReload, initInputStream, reset_cache_timer);
				if (ohStream.value != null) {
					try
					{
						// Reading the whole stream here is what allows it to be cached;
						// getDataInfo resets it before use.
						ohFetchedItem.value = new OZByteArray(((CJDataInputStream)ohStream.value).readToEnd(), true);
					}
					catch (Throwable e)
					{
						throw new AppError(e);
					} 
				}
				else
				{
					// Unlike resolveItem, a source that yields no stream is treated as an error
					// here.
					throw new AppError("Error: Null point exception occurred while getting a item - " + fileLoc);
				} 
				if (ohFetchedItem.value != null)
					putCachedItem((String) fileLoc.value, urlInfo, (OZByteArray) ohFetchedItem.value, useObjectInputStream, reset_cache_timer);
		} // switch 

	}

	/**
	 * Reads one entry of the container registered under file. An empty name or an unregistered
	 * container gives null, and so does a location the container cannot resolve.
	 */
	public CJDataInputStream openOzpStream(String file, String itemPath, ImageData urlInfo, boolean useObjectInputStream)
	{
		if (file.length() == 0)
			return null;

		ProjectFile af = getSourceAgent(file);

		if (af == null)
			return null;
		ResultHolder rhfl = new ResultHolder(null);
		ResultHolder subject = new ResultHolder(null);
		ResultHolder subjectPath = new ResultHolder(null);
		if (af != null && af.resolveResource(getAgentPath(), itemPath, urlInfo, rhfl, useObjectInputStream))
		{
			splitPath((String) rhfl.value, subject, subjectPath);
			OZByteArray entry = new OZByteArray();
			af.readEntry((String) subjectPath.value, (String) subject.value, entry);
			return new CJDataInputStream(new ByteArrayInputStream(entry.array(), 0, entry.size()));
		}
		else
		{
			return null;
		}
	}

	public OZDataInfo getDataInfo(ResultHolder fileLoc, boolean bForceReload)
	{
		return getDataInfo(fileLoc, bForceReload, true);
	}

	/**
	 * Parses an item's instance stream into an OZDataInfo and fills in name, category and
	 * connection data. The container is tried first; openItemStream in object-stream mode is used
	 * otherwise. Every failure is rethrown as AppError.
	 */
	public OZDataInfo getDataInfo(ResultHolder fileLoc, boolean bForceReload, boolean reset_cache_timer)
	{
		CJDataInputStream is = null;
		try
		{
			ImageData urlInfo = new ImageData();
			resolveSourceType(fileLoc, urlInfo);
			OZByteArray cacheData = new OZByteArray();
			if (ozpEnabled)
			{
				ProjectFile af = getSourceAgent(ozpFilePath);
				ResultHolder rhfl = new ResultHolder(null);
				ResultHolder subject = new ResultHolder(null);
				ResultHolder subjectPath = new ResultHolder(null);
				if (af != null && af.resolveResource(getAgentPath(), (String) fileLoc.value, urlInfo, rhfl, true))
				{
					splitPath((String) rhfl.value, subject, subjectPath);
					af.readEntry((String) subjectPath.value, (String) subject.value, cacheData);
					is = new CJDataInputStream(new ByteArrayInputStream(cacheData.array(), 0, cacheData.size()));
					// The bytes are cached under the object-stream key, since this path always
					// reads instance streams.
					putCachedItem((String) fileLoc.value, urlInfo, cacheData, true, reset_cache_timer);
					
					// dirPath points at the container file so the data info records where the item
					// came from.
					urlInfo.dirPath = ozpFilePath;
				}
			}

			if (is == null)
			{
				ResultHolder is_rhb = new ResultHolder(null);

				openItemStream(fileLoc, is_rhb, true, bForceReload, true, reset_cache_timer);
				is = (CJDataInputStream) is_rhb.value;
			}

			OZDataInfo dataInfo = new OZDataInfo();
			// openItemStream may have consumed the stream while caching it, so parsing starts from
			// the beginning again.
			is.reset();
			dataInfo.initFromInstanceStream(is);
			fillDataInfo(dataInfo, urlInfo);
			return dataInfo;
		}
		catch (Throwable e)
		{
			throw new AppError(e);
		}
		finally
		{
			try
			{
				is.close();
				is = null;
			}
			catch (Exception e)
			{
			}
		}

	}

	/**
	 * Copies the parsed location into the data info and sets the server type from sourceType.
	 * "FROM_OZSERVER" means TCP when no http servlet is given and HTTP otherwise; an unrecognised
	 * type throws AppError.
	 */
	public void fillDataInfo(OZDataInfo oDataInfo, ImageData urlInfo)
	{
		oDataInfo.setUserPass(urlInfo.user, urlInfo.password);

		oDataInfo.setName(urlInfo.itemName);
		oDataInfo.setKey(urlInfo.itemName);
		oDataInfo.setCategory(urlInfo.category);
		oDataInfo.SetOZURLInfo(urlInfo);
		if (urlInfo.sourceType.equals("FROM_OZSERVER"))
		{
			if (urlInfo.httpServer.length() == 0)
			{
				oDataInfo.setServerType("TCP");
				oDataInfo.setTCPServerInfo(urlInfo.serverHost,
						urlInfo.serverPort);
			}
			else
			{
				oDataInfo.setServerType("HTTP");
				oDataInfo.setHTTPServerInfo(urlInfo.httpServer);
			}
		} else if (urlInfo.sourceType.equals("")) {
			oDataInfo.setServerType("");
		} else if (urlInfo.sourceType.equals("FROM_LOCAL")) {
			oDataInfo.setServerType("LOCAL");
		} else if (urlInfo.sourceType.equals("FROM_WEBSERVER")) {
			oDataInfo.setServerType("WEBSERVER");
		} else {
			throw new AppError("Invalid Connection Type [" + urlInfo.sourceType + "]");
		}

	}

	public ObjectArray getDataInfos(ObjectArray list, ObjectArray rootPathList,
			boolean isServiceProvider)
	{
		return getDataInfos(list, rootPathList, isServiceProvider, true);
	}

	/**
	 * Batch form of getDataInfo: the result has one entry per item in list, in the same order, and
	 * null wherever fetchItems got no bytes. isServiceProvider is stored in encryptParams, so it
	 * also affects later server fetches.
	 */
	public ObjectArray getDataInfos(ObjectArray list, ObjectArray rootPathList,
			boolean isServiceProvider, boolean reset_cache_timer)
	{

		encryptParams = isServiceProvider;
		int Count = list.length();
		ObjectArray dioList = new ObjectArray(OZDataInfo.class);
		if (Count < 1)
			return dioList;
		ObjectArray bList = new ObjectArray(OZByteArray.class);
		fetchItems(list, rootPathList, bList, new IntArrayList(), true, reset_cache_timer);
		for (int i = 0; i < Count; i++)
		{
			OZByteArray b = (OZByteArray) bList.get(i);
			OZDataInfo oDataInfo = null;
			if (b != null)
			{
				CJDataInputStream is = new CJDataInputStream(new ByteArrayInputStream(b.array(), 0, b.size()));
				try
				{
					oDataInfo = new OZDataInfo();
					oDataInfo.initFromInstanceStream(is);
					ResultHolder fb = new ResultHolder(ImageData.combinePath((String) rootPathList.get(i), (String) list.get(i)));
					ImageData urlInfo = new ImageData();
					resolveSourceType(fb, urlInfo);
					fillDataInfo(oDataInfo, urlInfo);
				}
				catch (Throwable e)
				{
					throw new AppError(e);
				}
				finally
				{
					// The bytes are cleared once parsed, because the data info now holds what is
					// needed.
					b.clear();
					b = null;

					try
					{
						is.close();
						is = null;
					}
					catch (Exception e)
					{
					}
				}
			}
			dioList.add(oDataInfo);
		}
		return dioList;
	}

	public int parseUrl(String url, ImageData urlInfo)
	{
		return parseOzUrl(url, urlInfo);
	}

	/**
	 * Splits on either separator and counts the parts; empty parts are dropped, so "c:\a//b" gives
	 * c:, a and b and returns 3.
	 */
	public static int tokenizePath(String path, ObjectArray tokenArray)
	{
		int tokenNum = 0;
		String str = path.replace("\\", "/");
		StringTokenizer st = new StringTokenizer(str, "/");

		while (st.hasMoreTokens())
		{
			tokenArray.addReturningIndex(st.nextToken());
			++tokenNum;
		}
		
		return tokenNum;
	}

	/** A configured path resolved against currentPath, as ViewerOptions stores its source path. */
	public static String loadCacheConfig(String path, String currentPath)
	{
		return resolveRelativePath(path, currentPath);
	}

	/**
	 * Only paths that start with '.' are rewritten. For "..\a" against "c:\x\y", the current parts
	 * [c:, x, y] lose y for "..", then gain a, giving "c:\x\a". A trailing separator on path is
	 * kept in the result, and "." parts are skipped.
	 */
	public static String resolveRelativePath(String path, String currentPath)
	{
		int tokenNum = 0;
		int i;
		String rstr = path;
		if (rstr.length() < 1) return rstr;
		if (rstr.charAt(0) != '.') return rstr;
		path = path.replace("/", "\\");
		currentPath = currentPath.replace("/", "\\");

		ObjectArray tokenArray = new ObjectArray(String.class);
		ObjectArray tokenArray2 = new ObjectArray(String.class);
		
		tokenizePath(currentPath, tokenArray);
		tokenNum = tokenizePath(path, tokenArray2);
		
		int z = 0;
		for (z = 0; z < tokenNum; z++) {
			String s = (String) tokenArray2.get(z);
			if (s.equals("..")) {
				tokenArray.removeLast();
			}
			else if (!s.equals(".")) {
				tokenArray.addReturningIndex(s);
			}
		}

		rstr = "";
		if (tokenArray.getCount() > 0)
		{
			String s = (String) tokenArray.get(0);
			rstr += s;
		}
		
		for (i = 1; i < tokenArray.getSize(); i++)
		{
			rstr += "\\";
			String s = (String) tokenArray.get(i);
			rstr += s;
		}

		if( path.lastIndexOf("\\") == path.length()-1 ) 
			rstr += "\\";
		
		return rstr;
	}

	/**
	 * An empty path leaves the previous root in place. A relative root is resolved against the
	 * user directory and written back into settings, so later loadSettings calls see the resolved
	 * form.
	 */
	public void setLocalRootPath(String path)
	{
		if (path.length() == 0)
			return;

		localRootPath = resolveRelativePath(path, SystemUtils.getUserDir(false));
		settings.put("repository_agent.local.root_path", localRootPath);
		if (Stubs.checkReady())
			Stubs.validate(localRootPath);
	}

	// bit flags: 1 memory, 2 file, 4 encrypted, 8 disconnected (direct load)
	public static int parseCacheType(String cacheTypeString)
	{
		if (cacheTypeString.length() == 0)
			return 1;

		int cacheType = 0;
		String str = cacheTypeString.toUpperCase();

		if (str.indexOf("MEMORY") > -1)
			cacheType |= 1;

		if (str.indexOf("FILE") > -1)
			cacheType |= 2;

		if (str.indexOf("CRYPT") > -1)
			cacheType |= 4;
			
		if (str.indexOf("DISCONNECT") > -1)
			cacheType |= 8;
		
		return cacheType;
	}//parseCacheType()

	/**
	 * Names are compared without regard to case; anything not recognised maps to 2, the local-root
	 * source.
	 */
	public static int parseSourceType(String sourceTypeStr)
	{
		if (sourceTypeStr.equalsIgnoreCase("FROM_OZSERVER"))
			return 1;
		if (sourceTypeStr.equalsIgnoreCase("FROM_LOCAL"))
			return 2;
		if (sourceTypeStr.equalsIgnoreCase(""))
			return 3;
		if (sourceTypeStr.equalsIgnoreCase("FROM_HTTP_DIRECT"))
			return 4;
		if (sourceTypeStr.equalsIgnoreCase("FROM_FILE_DIRECT"))
			return 5;
		if (sourceTypeStr.equalsIgnoreCase("FROM_WEBSERVER"))
			return 6;
		return 2;
	}//parseSourceType()
	
	public boolean isMemoryCache()
	{
		return (cacheType & 1) == 1;
	}//isMemoryCache()

	public boolean isFileCache()
	{
		return (cacheType & 2) == 2;
	}//isFileCache()
	
	public void cacheItem(String key, String url, String alternateLocation, boolean raw, boolean reset_cache_timer) 
	{
		cacheItem(key, url, alternateLocation, raw, reset_cache_timer, false);
	}

	/**
	 * Records where a downloaded item can be read again, but only while the memory bit is off. raw
	 * adds the "_obj_stream" suffix to match the item cache keys, and a second record under the
	 * same key replaces the first.
	 */
	public void cacheItem(String key, String url, String alternateLocation, boolean raw, boolean reset_cache_timer, boolean compressed)
	{
		if (!isMemoryCache())
		{
			if (raw)
				key += "_obj_stream";
			ValueEntry oEntry = null;
			oEntry = new ValueEntry(key, alternateLocation, compressed, reset_cache_timer, url);
			pendingCache.put(key, oEntry);
		}
	}

	/**
	 * Downloads every pending entry into itemCache. It runs only when the memory bit is off and a
	 * map exists, so saveCacheConfig creates the map before calling it.
	 */
	public void flushPendingCache()
	{
		if (isMemoryCache() || itemCache == null)
			return;
		Iterator it = pendingCache.keySet().iterator();
		while(it.hasNext())
		{
			String key = (String)it.next();
			ValueEntry oEntry = (ValueEntry) pendingCache.get(key);
			ResultHolder ohFetchedItem = new ResultHolder(null);
			// The entry's text is read from disk through connect when it names an existing file,
			// and through openStream otherwise.
			if(new SafeFile(oEntry.text).exists())
			{
				downloadUrl(oEntry.text, "", ohFetchedItem, false, false);
			} 
			else 
			{
				downloadUrl(oEntry.text, ohFetchedItem);
			}
			// Empty or failed downloads are skipped and leave no cache entry.
			if (ohFetchedItem.value == null || ((OZByteArray) ohFetchedItem.value).length() < 1)
				continue;
			ValueEntry ve = null;
			// Raw entries are passed through ContainerParser, and its output is cached instead of
			// the downloaded bytes.
			if (oEntry.raw)
			{
				ContainerParser cp = new ContainerParser();
				cp.parse(((OZByteArray) ohFetchedItem.value).array());
				ve = new ValueEntry(key, new OZByteArray(cp.getOutput()), cp.getOutput().length, oEntry.visible, oEntry.type);
			}
			else
			{
				ve = new ValueEntry(key, (OZByteArray) ohFetchedItem.value, ((OZByteArray) ohFetchedItem.value).length(), oEntry.visible, oEntry.type);
			}
			itemCache.put(key, ve);
		} 
	}//flushPendingCache()

	public void downloadUrl(String urlStr, ResultHolder rhBytes)
	{
		HttpStreamSource is = new HttpStreamSource();
		try
		{
			try
			{
				is.openStream(urlStr, false);
			}
			catch (Throwable e)
			{
				String m = "Could not open url \"" + urlStr + "\" : " + e.getMessage();
				throw new AppError(m);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			is.copyTo(baos);
			rhBytes.value = new OZByteArray(baos.toByteArray(), true);
		}
		catch (Throwable e)
		{
			throw new AppError(e);
		}
		finally
		{
			is.disconnect();
		}
	}//downloadUrl()
	
	/**
	 * Downloads through connect and records a pending cache entry when cacheData is set; regex is
	 * passed on to cacheItem as the url argument.
	 */
	public void downloadUrl(String url, String regex, ResultHolder ohFetchedItem, boolean cacheData, boolean reset_cache_timer) 
	{
		HttpStreamSource is = new HttpStreamSource();
		try
		{
			try
			{
				is.connect(url);
			}
			catch (Throwable e)
			{
				String m = "Could not open url \"" + url + "\" : " + e.getMessage();  
				throw new AppError(m);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			is.copyTo(baos);
			ohFetchedItem.value = new OZByteArray(baos.toByteArray(), true);
			if (cacheData) 
			{
				cacheItem(url, regex, url, false, reset_cache_timer);
			}
		}
		catch (Throwable e)
		{
			throw new AppError(e);
		}
		finally
		{
			is.disconnect();
		}
	}//downloadUrl()

	/**
	 * Downloads through downloadUrl with caching on, and returns null when the download is empty.
	 */
	public CJDataInputStream openUrlStream(String urlStr, String regex, boolean reset_cache_timer)
	{
		ResultHolder rhBytes = new ResultHolder(null);
		downloadUrl(urlStr, regex, rhBytes, true, reset_cache_timer);
		if (rhBytes == null)
			return null;
		if (((OZByteArray) rhBytes.value).length() < 1)
			return null;
		return new CJDataInputStream(new ByteArrayInputStream(((OZByteArray) rhBytes.value).array(), 0, ((OZByteArray) rhBytes.value).size()));
	}//openUrlStream()

	/**
	 * Copies every setting into its field. The cache type is parsed before the item cache is
	 * created or dropped, so the map always matches the final memory bit. USL arguments are then
	 * copied with their prefix removed: "repository_agent.usl_param.args.lang" becomes "lang", and
	 * a key equal to the bare prefix is skipped.
	 */
	public void loadSettings()
	{
		repositoryType = parseSourceType(settings.get("repository_agent.type"));
		ozServerHost = settings.get("repository_agent.ozserver.server");
		ozServerPort = OZ.toInt(settings.get("repository_agent.ozserver.port"));
		ozServerServlet = settings.get("repository_agent.ozserver.servlet");
		// Goes through setLocalRootPath, so an empty value keeps the current root and a relative
		// one is resolved.
		setLocalRootPath(settings.get("repository_agent.local.root_path"));
		webServerRootPath = settings.get("repository_agent.webserver.root_path");
		ozpFilePath = settings.get("repository_agent.ozp.file_Path");
		userName = settings.get("repository_agent.user");
		password = settings.get("repository_agent.pass");
		encryptedPassword = settings.get("repository_agent.pass_encrypted");
		uslCheck = settings.get("repository_agent.try_usl_check").equalsIgnoreCase("true");
		cacheType = parseCacheType(settings.get("repository_agent.clientcachetype"));
		namespace = settings.get("repository_agent.namespace");
		licenseCheck = settings.get("repository_agent.try_license_check").equalsIgnoreCase("true");
		baselineDateTime = settings.get("repository_agent.server_baseline_datetime");
		// the server side never uses the file cache
		if (OZReportAPI.isServerAPI() && (cacheType & 2) != 0) cacheType -= 2;
		if (isMemoryCache())
		{
			if (itemCache == null)
			{
				itemCache = new ChainedHashMap();
			}
		} 
		else 
		{
			disposeCache();
		}

		CJOZAttributeList oPList = getUslParams();

		{
			String prefix = "repository_agent.usl_param.args.";
			ObjectArray ka = new ObjectArray(String.class);
			settings.findKeys( prefix, ka );
			for (int i = ka.length() - 1; i >= 0; --i )
			{
				String k = (String)ka.getAt(i);
				if( k.length() > prefix.length() )
				{
					String v = settings.get(k);
					oPList.put(OZ.mid(k, prefix.length(), k.length()-prefix.length()), v);
				}
			}
		}
	}//loadSettings()
	
	/**
	 * localPath, webPath and dirPath are left untouched; parseOzUrl sets localPath before calling
	 * this and the others where they are needed.
	 */
	public void resetUrlInfo(ImageData info)
	{
		info.sourceType = "";
		info.user = "";
		info.password = "";
		info.serverHost = "";
		info.serverPort = -1;
		info.httpServer = "";
		info.category = "";
		info.itemName = "";
		info.fullPath = "";
	}

	/**
	 * Looks up an override for the exact location text under the item fetch prefix, and returns
	 * false when the setting is empty.
	 */
	boolean getItemFetchSource(ResultHolder rhKey, ResultHolder rhValue)
	{
		String k = (String)rhKey.value;
		final String prefix = "repository_agent.item_fetch_src.args.";
		String rc = settings.get(prefix + k);
		rhValue.value = rc;
		if (rc.length() == 0)
			return false;
		return true;
	}//getItemFetchSource()
	
	public int resolveSourceType(ResultHolder fileLoc, ImageData urlInfo)
	{
		String url = (String) fileLoc.value;

		int sourceType = parseOzUrl(url, urlInfo);

		switch (sourceType)
		{
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 6 :
			{
				// a configured item fetch source overrides the url
				ResultHolder rhValue = new ResultHolder(null);
				if (getItemFetchSource(fileLoc, rhValue))
				{
					String v = (String) rhValue.value;
					int ss = parseOzUrl(v, urlInfo);
					switch(ss)
					{
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							fileLoc.value = rhValue.value;
							return ss;

						default:
							throw new AppError("Error: invalid forced OZURL '" + rhValue + "'.\n" +
							                         "       OZURL must be one of following form.\n" +
							                         "\n" +
							                         "          ozp://category/itemname.xxx...\n" +
							                         "          file://c:\\my_folder\\myfile.xxx\n" +
							                         "          http://my_web_url\n" +
							                         "\n");
					}
				}
				return sourceType;
			}

			default :
				return sourceType;
		}
	}//resolveSourceType()

	// Returns -1 for inline data and memory cache references, 4 for http urls,
	// 5 for file urls and otherwise the repository source type.
	public int parseOzUrl(String url, ImageData urlInfo)
	{
		urlInfo.localPath = localRootPath;
		int idEnd, lengthEnd;

		String urlString = url;

		if (OZ.mid(urlString, 0, 1).equals("#") || OZ.mid(urlString, 0, 1).equals("@"))
		{
			idEnd = urlString.indexOf(";");
			if (idEnd > 0)
			{
				String idText = OZ.mid(urlString, 1, idEnd - 1);
				lengthEnd = urlString.indexOf(";", idEnd + 1);
				int len = 0;
				if (lengthEnd < 0)
					len = OZ.toInt(OZ.right(urlString, urlString.length() - idEnd - 1));
				else
					len = OZ.toInt(OZ.mid(urlString, idEnd + 1, lengthEnd - idEnd - 1));
				
				if (idText.length() != 0 && len > 0)
				{
					return -1;
				}
			}
		} 
		else if (urlString.length() > 5 && urlString.substring(0, 5).equalsIgnoreCase("data:"))
		{
			if (urlString.substring(0, OZ.min(40, urlString.length())).toLowerCase().indexOf(";base64,") > 0)
			{
				return -1;
			} 
		}

		try
		{
			ResultHolder rhurl = new ResultHolder(url);
			// Encrypted urls carry the "[encryptedforserver]." marker; they are decrypted here,
			// and the flag stays set for later server fetches.
			encryptParams = this.decryptParam(rhurl) || encryptParams;
			if (encryptParams)
				url = (String) rhurl.value;
			resetUrlInfo(urlInfo);
			int[] p = new int[10];
			int i = 0;
			int offset = 3;
			if (OZ.left(url,8).equals("file:///")) 
			{
				url = url.replace("file:///","file://");
			} 
			else if (OZ.left(url,7).equals("file://")) // do nothing
			{
			} 
			else if (OZ.left(url,6).equals("file:/")) 
			{
				url = url.replace("file:/","file://");
			}

			// collect the positions of every "://"; i ends as their count
			p[0] = url.indexOf("://");
			while (p[i++] != -1)
			{
				p[i] = url.indexOf("://", p[i - 1] + offset);
			} 
			// A location with no scheme is taken as a file path; its category is set only when the
			// directory lies under localRootPath, and either way 5 is returned.
			if (--i == 0)
			{
				urlInfo.httpServer = "file://" + url;
				urlInfo.sourceType = "";
				ResultHolder rhstr = new ResultHolder(url);
				rhstr.value = ((String)rhstr.value).replace("\\", "/");
				urlInfo.fullPath = (String)rhstr.value;
				if (!SystemUtils.isWindows() && urlInfo.fullPath.length() > 0 && urlInfo.fullPath.charAt(0) != '/') {
					urlInfo.fullPath = "/" + urlInfo.fullPath;
				}
				
				ResultHolder rhpath = new ResultHolder(""), rhfile = new ResultHolder(urlInfo.itemName);
				splitPath((String) rhstr.value, rhfile, rhpath);
				urlInfo.itemName = (String) rhfile.value;

				String locTmp = localRootPath;
				if (PathUtil.isPathPrefix((String)rhpath.value, locTmp.replace("\\", "/")))
				{
					urlInfo.localPath = localRootPath;
					// The category is whatever follows the local root in the directory part.
					urlInfo.category = OZ.substringFrom((String)rhpath.value, locTmp.length());
					urlInfo.localPath = urlInfo.localPath.replace("/", "\\");
					return 5;
				}
				else 
				{
					urlInfo.localPath = (String)rhstr.value;
					// The directory part is what remains after removing the item name and its
					// separator: for "d/x/a.png" that is 9-5-1 = 3 characters.
					urlInfo.localPath = OZ.left(urlInfo.localPath, urlInfo.localPath.length() - urlInfo.itemName.length() - 1);
					urlInfo.localPath = urlInfo.localPath.replace("/", "\\");
					return 5;
				}
			}
			
			if (!OZ.left(url, 3).equals(""))
			{
				if (url.length() > 4)
				{
					String ps = OZ.left(url, 4);
					if (ps.equals("http")) 
					{
						urlInfo.httpServer = url;
						urlInfo.sourceType = "";
						ResultHolder rhstr = new ResultHolder(url);
						int pos = ((String)rhstr.value).indexOf("?");
						if (pos >= 0)
							rhstr.value = OZ.left((String)rhstr.value, pos);
						ResultHolder rhpath = new ResultHolder(""), rhfile = new ResultHolder(urlInfo.itemName);
						splitPath((String) rhstr.value, rhfile, rhpath);
						urlInfo.itemName = (String) rhfile.value;
						return 4;
					}
					else if (ps.equals("file")) 
					{
						urlInfo.httpServer = url;
						urlInfo.sourceType = "";
						ResultHolder rhstr = new ResultHolder(OZ.mid(url, p[0] + offset, url.length() - p[0] - offset));
						rhstr.value = ((String)rhstr.value).replace("\\", "/");
						urlInfo.fullPath = (String)rhstr.value;
						if (!SystemUtils.isWindows() && urlInfo.fullPath.length() > 0 && urlInfo.fullPath.charAt(0) != '/') {
							urlInfo.fullPath = "/" + urlInfo.fullPath;
						}
						
						ResultHolder rhpath = new ResultHolder(""), rhfile = new ResultHolder(urlInfo.itemName); 
						splitPath((String) rhstr.value, rhfile, rhpath);
						urlInfo.itemName = (String) rhfile.value;
						urlInfo.localPath = (String)rhstr.value;
						urlInfo.localPath = OZ.left(urlInfo.localPath, urlInfo.localPath.length() - urlInfo.itemName.length() - 1);
						urlInfo.localPath = urlInfo.localPath.replace("/", "\\");
						return 5;
					}
					else return -1;
				} 
				else 
				{
					if (i == 1)
					{
						return -1;
					}
				}
			}

			// Placing the url length after the last found position lets the final segment run to
			// the end of the string.
			p[i] = url.length();

			// Takes the text between the first "://" and the next one, or the end, and splits it
			// into category and item name.
			ResultHolder rhstr = new ResultHolder(OZ.mid(url, p[0] + offset, p[1] - p[0] - offset));
			rhstr.value = ((String)rhstr.value).replace("\\", "/");
			ResultHolder rhpath = new ResultHolder(urlInfo.category), rhfile = new ResultHolder(urlInfo.itemName);
			splitPath((String) rhstr.value, rhfile, rhpath);
			urlInfo.category = (String) rhpath.value;
			urlInfo.itemName = (String) rhfile.value;

			// With a single "://", server data or roots come from the agent's configuration
			// according to repositoryType.
			if (i == 1)
			{
				
				switch (repositoryType)
				{
					case 1 : // FROM_OZSERVER
						
						urlInfo.sourceType = "";
						if (this.ozServerServlet.length() == 0)
						{
							urlInfo.serverHost = this.ozServerHost;
							urlInfo.serverPort = this.ozServerPort;
						} 
						else 
						{
							urlInfo.httpServer = this.ozServerServlet;
						}
						urlInfo.user = this.userName;
						urlInfo.password = this.password;
						urlInfo.localPath = localRootPath;
						urlInfo.fullPath = (urlInfo.localPath + urlInfo.getItemPath()).replace("/", "\\").replace("\\\\","\\");
						return repositoryType;
					
					case 2 : // FROM_LOCAL
						urlInfo.sourceType = "";
						urlInfo.localPath = localRootPath;
						urlInfo.fullPath = (localRootPath + urlInfo.getItemPath()).replace("/", "\\").replace("\\\\","\\");
						return repositoryType;
					
					case 3 :
					{
						urlInfo.sourceType = "";
						urlInfo.dirPath = ozpFilePath;
						String str = urlInfo.dirPath + "_tmpfolder" + urlInfo.getItemPath();
						int pos = str.indexOf("//");
						// fullPath starts after the first "//" in the combined string, with
						// backslashes.
						urlInfo.fullPath = OZ.right(str, str.length() - pos - 2).replace("/", "\\");
						return repositoryType;
					}
					case 6 : // FROM_WEBSERVER
						urlInfo.sourceType = "";
						urlInfo.webPath = webServerRootPath;
						return repositoryType;
					default:
						throw new AppError("Error: unknwon source type. '" + repositoryType + "'");
				}
			}
			
			// With three "://", the middle segment is the directive and everything after the third
			// is its parameters.
			String sourceTypeStr = OZ.mid(url, p[1] + offset, p[2] - p[1] - offset);
			String params = OZ.right(url, url.length() - p[2] - offset);
			if (sourceTypeStr.equalsIgnoreCase(""))
			{
				if (params.length() == 0)
				{
					urlInfo.user = this.userName;
					urlInfo.password = this.password;
					urlInfo.serverHost = this.ozServerHost;
					urlInfo.serverPort = this.ozServerPort;
				} 
				else 
				{
					// user:password@host:port
					String u = OZ.left(params, params.indexOf(":"));
					String pw = OZ.mid(params, params.indexOf(":") + 1, params.indexOf("@") - u.length() - 1);
					String s = OZ.mid(params, params.indexOf("@") + 1, params.lastIndexOf(":") - params.indexOf("@") - 1);
					String sp = OZ.right(params, params.length() - params.lastIndexOf(":") - 1);
					urlInfo.user = u;
					urlInfo.password = pw;
					urlInfo.serverHost = s;
					urlInfo.serverPort = OZ.toInt(sp);
				}
				urlInfo.sourceType = "";
				urlInfo.localPath = localRootPath;
				urlInfo.fullPath = (urlInfo.localPath + urlInfo.getItemPath()).replace("/", "\\").replace("\\\\","\\");
			} 
			else if (sourceTypeStr.equalsIgnoreCase("")) 
			{
				if (params.length() == 0)
				{
					urlInfo.user = this.userName;
					urlInfo.password = this.password;
					urlInfo.httpServer = this.ozServerServlet;
				} 
				else 
				{
					// user:password@servlet, with ':' and '@' escaped as &#58; and &#64;
					String u = OZ.left(params, params.indexOf(":"));
					String pw = OZ.mid(params, params.indexOf(":") + 1, params.indexOf("@") - u.length() - 1);
					String s = OZ.right(params, params.length()- params.indexOf("@") - 1);
					// ':' and '@' escapes are undone only after splitting, so escaped characters
					// in a user or password do not move the split points.
					u = OZ.replace(OZ.replace(u,"&#58;",":"), "&#64;", "@");
					pw = OZ.replace(OZ.replace(pw,"&#58;",":"), "&#64;", "@");

					urlInfo.user = u;
					urlInfo.password = pw;
					urlInfo.httpServer = s;
				}
				urlInfo.sourceType = "";
				urlInfo.localPath = localRootPath;
				urlInfo.fullPath = (urlInfo.localPath + urlInfo.getItemPath()).replace("/", "\\").replace("\\\\","\\");
			} 
			else if (sourceTypeStr.equalsIgnoreCase("")) 
			{
				urlInfo.sourceType = "";
				if (params.length() == 0)
					urlInfo.dirPath = this.ozpFilePath;
				else
					urlInfo.dirPath = params;
				String str = urlInfo.dirPath + "_tmpfolder" + urlInfo.getItemPath();
				int pos = str.indexOf("//");
				urlInfo.fullPath = OZ.right(str, str.length() - pos - 2).replace("/", "\\");
			} 
			else if (sourceTypeStr.equalsIgnoreCase("ozplocal"))
			{
				urlInfo.sourceType = "";
				if (params.length() == 0)
					urlInfo.localPath = localRootPath;
				else
				{
					urlInfo.localPath = params;
					// A local root given in the url is resolved against the user directory, as
					// setLocalRootPath does.
					urlInfo.localPath = resolveRelativePath(urlInfo.localPath, SystemUtils.getUserDir(false));
				}
				urlInfo.fullPath = (urlInfo.localPath + urlInfo.getItemPath()).replace("/", "\\").replace("\\\\","\\");
			}
			else if (sourceTypeStr.equalsIgnoreCase("ozpwebserver"))
			{
				urlInfo.sourceType = "";
				if (params.length() == 0)
				{
					urlInfo.webPath = this.webServerRootPath;
				}
				else
				{
					urlInfo.webPath = params;
				}
			} 
			else 
			{
				throw new AppError("Error: unknown OZURL repository source directive. '" + url + "" + sourceTypeStr + "'");
			}
			return parseSourceType(urlInfo.sourceType);
		}
		catch (Throwable e)
		{
			throw new AppError(e);
		}
	}

	/**
	 * Passes the text after the last '.' to OZItemInfo.GetItemTypeByExt; with no dot the count
	 * given to OZ.right is the full length.
	 */
	public static int getItemTypeByExt(String filePath)
	{
		String itemFullName = filePath;
		
		String ext = OZ.right(itemFullName, itemFullName.length() - itemFullName.lastIndexOf('.') - 1);
		return OZItemInfo.GetItemTypeByExt(ext);		
	}

	public boolean loadCpVersion(IntHolder rh)
	{
		return loadCpVersion(rh, null);
	}

	/**
	 * Looks up the cached login for the given account or for the agent's own, and returns its
	 * repository protocol version through rh. The key uses host and port when no servlet is set,
	 * and ":0:" with the servlet otherwise. It returns false when nothing is cached under that
	 * key.
	 */
	public boolean loadCpVersion(IntHolder rh, ServerLoginInfo userLogin)
	{
		String key;
		boolean ret = false;
		LoginInfo oLoginInfo = null;
		if (userLogin != null)
		{
			key = "LOGIN: " + ((userName.length() ==0) ? "guest" : userLogin.user) + ":" + ((userLogin.servlet.length() == 0) ? (userLogin.host + ":" + userLogin.port + ":") : (":0:" + userLogin.servlet));
		}
		else
		{
			key = "LOGIN: " + ((userName.length() ==0) ? "guest" : userName) + ":" + ((ozServerServlet.length() == 0) ? (ozServerHost + ":" + ozServerPort + ":") : (":0:" + ozServerServlet));
		}

		oLoginInfo = (LoginInfo) LoginInfo.global_OZCPCache().get(key);

		if (oLoginInfo != null)
		{
			rh.value = oLoginInfo.m_cpVersion;
			ret = true;
		} 
		return ret;
	}//loadCpVersion()

	/**
	 * Opens one connection, runs the optional USL and license steps, logs in and fetches one item:
	 * an instance stream or the direct item, in the "2" variant when cache bit 8 is set. The
	 * server's USL parameters are merged into serverParams, and the connection is released in
	 * finally on every path.
	 */
	public CJDataInputStream fetchFromServer(ServerLoginInfo sli, String name, int type, String categoryPath, boolean retInstanceStream, boolean isServiceProvider, LongArray offsets) 
	{
		OZFrameWorkAPI cpApi = null;
		try
		{
			if (sli.servlet.length() != 0)
			{
				cpApi = new OZFrameWorkAPI(sli.servlet, sli.user, sli.password, false);
				cpApi.SetViewerHandle(viewerHandle);
			} 
			else 
			{
				cpApi = new OZFrameWorkAPI(sli.host, sli.port, sli.user, sli.password, false);
				cpApi.SetViewerHandle(viewerHandle);
			}

			if (uslCheck)
			{
				try
				{
					cpApi.getUSL(name, categoryPath, getUslParams());
				}
				catch (Throwable e)
				{
					// The connection is released before rethrowing, and the field is nulled so the
					// finally block does not release it a second time.
					if (cpApi != null)
					{
						try
						{
							cpApi.release();
						}
						catch (IOException err)
						{
						}
						cpApi = null;
					} 
					throw new AppError(e);
				}
			} 

			if (licenseCheck)
			{
				Environment oEnv = new Environment();
				oEnv.GetClientInfo();
			} 
			CJDataInputStream is = null;
			try
			{
				cpApi.loginToServer();
			}
			catch (Throwable e)
			{
				if (cpApi != null)
				{
					try
					{
						cpApi.release();
					}
					catch (IOException err)
					{
					}
					cpApi = null;
				} 
				throw new AppError(e);
			}
			try
			{
				// cache type flag 8: disconnected (direct load)
				if (retInstanceStream)
				{
					if ((cacheType & 8) == 8)
					{
						is = cpApi.getOZDataInfo_stream2(name, type, categoryPath, offsets, baselineDateTime);
					}
					else
					{
						is = cpApi.getOZDataInfo_stream(name, type, categoryPath, offsets, baselineDateTime);
					}
				}
				else
				{
					if ((cacheType & 8) == 8)
					{
						is = cpApi.getDirectItem2(name, type, categoryPath, offsets, isServiceProvider, baselineDateTime);
					}
					else
					{
						is = cpApi.getDirectItem(name, type, categoryPath, offsets, isServiceProvider, baselineDateTime);
					}
				}
			}
			catch (Throwable e)
			{
				throw new AppError(e);
			}
			// serverParams is updated under the global login cache lock, the same lock
			// refreshServerInfo and loginAndSync use.
			synchronized (LoginInfo.global_OZCPCache())
			{
				getServerParams().putAll(cpApi.getUSLServerParams());
			}
			return is;
			
		}
		finally
		{
			if (cpApi != null)
			{
				try
				{
					cpApi.release();
				}
				catch (IOException err)
				{
				}
				cpApi = null;
			} 
		}
	}

	/**
	 * Fetches a list of items over one connection; the result has one stream per name. In the
	 * non-service-provider path without bit 8, items come in chunks: for 5 names, a reply of 3
	 * adds 3 and sets n to 3, and a reply of 2 then matches 5-3, so all 5 are copied into the
	 * result.
	 */
	public ObjectArray fetchBatchFromServer(ServerLoginInfo sli, ObjectArray naList,  IntArrayList ctList, 
				ObjectArray casList, BooleanArrayList retInstanceStream,  LongArray offsets, boolean isServiceProvider) 
	{
		OZFrameWorkAPI cpApi = null;
		if (sli.servlet.length() != 0)
		{
			cpApi = new OZFrameWorkAPI(sli.servlet, sli.user, sli.password);
			cpApi.SetViewerHandle(viewerHandle);
		} else {
			cpApi = new OZFrameWorkAPI(sli.host, sli.port, sli.user, sli.password);
			cpApi.SetViewerHandle(viewerHandle);
		} 
		
		ObjectArray result = new ObjectArray(CJDataInputStream.class);

		try
		{
			if (isServiceProvider)
			{
				if ((cacheType & 8) == 8)
				{
					result = cpApi.getOZDataInfo_streams2(naList, ctList, casList, offsets, baselineDateTime);
				}
				else
				{
					result = cpApi.getOZDataInfo_streams(naList, ctList, casList, offsets, baselineDateTime);
				}
			} 
			else
			{
				if ((cacheType & 8) == 8)
				{
					result = cpApi.getDirectItems2(naList, ctList, casList, offsets, retInstanceStream, baselineDateTime);
				}
				else
				{
					// fetched in chunks until every requested item has been received
					int n = 0, nc = 0; 
					ObjectArray tmp_result = new ObjectArray(CJDataInputStream.class);

					do {
						ObjectArray ra = cpApi.getDirectItems(n, nc, naList, ctList, casList, offsets, retInstanceStream, baselineDateTime);
						// A null reply ends the call with the empty result array created above.
						if (ra == null)
							return result; 
						nc = ra.length(); // the items this reply holds, from index n on

						if (nc == naList.length() - n) {
							// When the first reply already holds every item, it is returned
							// unchanged.
							if (n == 0) return ra;
							for (int i=0; i<nc; ++i) {
								tmp_result.appendIndex(ra.get(i));
								ra.set(i, null);
							}
							ra.clear();

							result = new ObjectArray(CJDataInputStream.class, tmp_result.length());
							for (int i=0; i<tmp_result.length(); ++i) {
								result.set(i, tmp_result.getAt(i));
							}
							break;
						} else {
							for (int i=0; i<nc; ++i) {
								tmp_result.appendIndex(ra.get(i));
								ra.set(i, null);
							}
							ra.clear();
						}
						n += nc;
					} while (true);
				}
			}
		}
		catch (Throwable e)
		{
			throw new AppError(e);
		}
		finally
		{
			if (cpApi != null)
			{
				try
				{
					cpApi.release();
				}
				catch (IOException err)
				{
				}
				cpApi = null;
			} 
		}

		return result;
	}

	// builds the descriptor from which the file cache name of an item is derived
	private String formatCacheDescriptor(boolean encrypted, ServerLoginInfo sli, String categoryPath, String name, boolean retInstanceStream, boolean isServiceProvider)
	{
		if (encrypted)
			return String.format("", sli.servlet, sli.host, sli.port, categoryPath, name,
					retInstanceStream, isServiceProvider);
		return String.format("", sli.servlet, sli.host, sli.port, categoryPath, name, retInstanceStream,
				isServiceProvider);
	}

	/**
	 * Fetches one server item through the file cache. An existing cache file's timestamp, times
	 * 1000, goes to the server in offsets[0], for example 1700 becomes 1700000; 0 means no cached
	 * copy. applyFileCache then either stores the fresh stream or falls back to the cached file.
	 */
	public CJDataInputStream fetchItemStream(ServerLoginInfo sli, String name, int type, String categoryPath, boolean retInstanceStream, boolean isServiceProvider, String fileLoc, ResultHolder fetchPath,
			boolean reset_cache_timer)
	{
		if (encryptParams)
		{
			// Names and categories are encrypted before the cache file name is computed, so
			// encrypted and plain requests use different cache files.
			name = encryptParam(name);
			categoryPath = encryptParam(categoryPath);
		}
		LongArray offsets = new LongArray(1, 0L);
		String cacheFileName = "";
		boolean fileCache = (cacheType & 2) == 2;
		boolean encrypted = (cacheType & 4) == 4;
		if (fileCache)
		{
			// A category such as "cat" becomes "/cat" so both spellings share one cache file; ""
			// and "/" are left as they are.
			if (categoryPath.length() > 1 && !categoryPath.startsWith("/"))
				categoryPath = "/" + categoryPath;
			String descriptor;
			// item type 30001 is never cached encrypted
			if (encrypted && type != 30001)
				descriptor = formatCacheDescriptor(true, sli, categoryPath, name, retInstanceStream, isServiceProvider);
			else
				descriptor = formatCacheDescriptor(false, sli, categoryPath, name, retInstanceStream, isServiceProvider);
			cacheFileName = CacheKeyUtil.toCacheKey(descriptor);
			ManagedFile cacheFile = new ManagedFile();
			if (cacheFile.open(cacheFileName, ""))
			{
				offsets.set(0, cacheFile.getTimestamp() * 1000L);
				cacheFile.close();
			}
		}
		return applyFileCache(fetchFromServer(sli, name, type, categoryPath, retInstanceStream, isServiceProvider, offsets), cacheFileName, offsets, sli, name, type, categoryPath, retInstanceStream, isServiceProvider, fileLoc, fetchPath, reset_cache_timer);
	}

	// Stores a freshly fetched stream into the file cache, or reads the item from the
	// file cache when the server returned nothing.
	public CJDataInputStream applyFileCache(CJDataInputStream stream, String cacheFileName, LongArray offsets, ServerLoginInfo sli, String name, int type, String categoryPath,
			boolean retInstanceStream, boolean isServiceProvider, String fileLoc, ResultHolder fetchPath, boolean reset_cache_timer)
	{
		boolean fileCache = (cacheType & 2) == 2;
		boolean encrypted = (cacheType & 4) == 4;
		if (fileCache)
		{
			if (stream != null)
			{
				ManagedFile cacheFile = new ManagedFile();
				try
				{
					if (cacheFile.open(cacheFileName, ""))
					{
						OZByteArray array = new OZByteArray(stream.readToEnd(), true);
						// Type 30001 is always written in plain form; other types go through
						// ContainerWriter when encryption is on, and the reading branch below
						// decodes them with ContainerParser.
						if (encrypted && type != 30001)
						{
							ContainerWriter writer = new ContainerWriter(2);
							try
							{
								cacheFile.writeBytes(writer.encode(array.toArray()));
							}
							catch (Throwable e)
							{
								throw new AppError(e, "Error : Can not write to cache \"" + cacheFileName + "\" file");
							}
						}
						else
						{
							cacheFile.writeArray(array);
							fetchPath.value = cacheFile.getPath();
						}
						cacheItem(fileLoc, "FROM_OZSERVER", cacheFile.getPath(), retInstanceStream, reset_cache_timer, encrypted);
						// The file's timestamp comes from offsets[0] after the server call,
						// divided by 1000, the reverse of the scaling in fetchItemStream.
						cacheFile.setTimestamp(offsets.get(0) / 1000L);
					}
				}
				catch (Exception e)
				{
					throw new AppError(e);
				}
				finally
				{
					cacheFile.close();
					try
					{
						stream.reset();
					}
					catch (IOException e)
					{
					}
				}
			}
			else
			{
				ManagedFile cacheFile = new ManagedFile();
				try
				{
					if (cacheFile.open(cacheFileName, ""))
					{
						cacheItem(fileLoc, "FROM_OZSERVER", cacheFile.getPath(), retInstanceStream, reset_cache_timer, encrypted);
						if (encrypted && type != 30001)
						{
							ContainerParser parser = new ContainerParser();
							byte[] bs = new byte[cacheFile.length()];
							cacheFile.readBytes(bs);
							cacheFile.close();
							parser.parse(bs);
							stream = new CJDataInputStream(new ByteArrayInputStream(parser.getOutput()));
						}
						else
						{
							OZByteArray array = new OZByteArray();
							cacheFile.readArray(array);
							stream = new CJDataInputStream(new ByteArrayInputStream(array.array(), 0, array.size()));
							fetchPath.value = cacheFile.getPath();
						}
					}
					else
					{
						// No usable cache file exists, so the offset is cleared to request the
						// whole item again.
						offsets.set(0, 0L);
						stream = fetchFromServer(sli, name, type, categoryPath, retInstanceStream, isServiceProvider, offsets);
					}
				}
				catch (Exception e)
				{
					throw new AppError(e);
				}
				finally
				{
					cacheFile.close();
				}
			}
		}
		return stream;
	}

	/**
	 * Batch form of fetchItemStream: it computes one cache file name and offset per item, makes
	 * one server call, then runs applyFileCache per item with its own one-element offset array. A
	 * single fetchPath holder is shared, so it ends with the path set by the last item that
	 * recorded one.
	 */
	public ObjectArray fetchItemStreams(ServerLoginInfo sli, ObjectArray naList, IntArrayList ctList, ObjectArray casList, BooleanArrayList retInstanceStream, ObjectArray fileLocList, boolean useObjectInputStream, boolean reset_cache_timer)
	{
		ObjectArray cacheFileNames = new ObjectArray(String.class);
		boolean fileCache = (cacheType & 2) == 2;
		boolean encrypted = (cacheType & 4) == 4;
		int cnt = naList.length();
		LongArray offsets = new LongArray(cnt);
		// The loop condition checks encryptParams on each pass, so the lists are rewritten in
		// place only when it is set.
		for (int i = 0; encryptParams && i < cnt; i++)
		{
			naList.set(i, encryptParam((String) naList.get(i)));
			casList.set(i, encryptParam((String) casList.get(i)));
		}
		if (fileCache)
		{
			for (int i = 0; i < cnt; i++)
			{
				offsets.set(i, 0L);
				String name = (String) naList.get(i);
				String categoryPath = (String) casList.get(i);
				if (categoryPath.length() > 1 && !categoryPath.startsWith("/"))
					categoryPath = "/" + categoryPath;
				String descriptor;
				if (encrypted && ctList.get(i) != 30001)
					descriptor = formatCacheDescriptor(true, sli, categoryPath, name, useObjectInputStream, retInstanceStream.get(i));
				else
					descriptor = formatCacheDescriptor(false, sli, categoryPath, name, useObjectInputStream, retInstanceStream.get(i));
				String cacheFileName = CacheKeyUtil.toCacheKey(descriptor);
				cacheFileNames.appendIndex(cacheFileName);
				ManagedFile cacheFile = new ManagedFile();
				if (cacheFile.open(cacheFileName, ""))
				{
					offsets.set(i, cacheFile.getTimestamp() * 1000L);
					cacheFile.close();
				}
			}
		}
		ObjectArray streams = fetchBatchFromServer(sli, naList, ctList, casList, retInstanceStream, offsets, useObjectInputStream);
		if (fileCache)
		{
			// A null batch reply becomes cnt null streams, so every item falls back to its cache
			// file or to a single-item refetch.
			if (streams == null)
				streams = new ObjectArray(CJDataInputStream.class, cnt);
			ResultHolder fetchPath = new ResultHolder(null);
			for (int i = 0; i < cnt; i++)
			{
				streams.set(i, applyFileCache((CJDataInputStream) streams.get(i), (String) cacheFileNames.get(i), new LongArray(1, offsets.get(i)), sli,
						(String) naList.get(i), ctList.get(i), (String) casList.get(i), useObjectInputStream, retInstanceStream.get(i), (String) fileLocList.get(i), fetchPath, reset_cache_timer));
			}
		}
		return streams;
	}

	public boolean isUslCheck()
	{
		return uslCheck;
	}

	/**
	 * Reconnects to the configured server, optionally refreshes USL data for the root category,
	 * and replaces serverParams with the server's values. It returns true without contacting
	 * anything when neither servlet nor host is configured.
	 */
	public boolean refreshServerInfo()
	{
		OZFrameWorkAPI cpApi = null;
		boolean ok;
		try
		{
			if (ozServerServlet.length() != 0)
			{
				cpApi = new OZFrameWorkAPI(ozServerServlet, userName, password, false);
				cpApi.SetViewerHandle(viewerHandle);
			}
			else
			{
				if (ozServerHost.length() == 0)
					return true;
				cpApi = new OZFrameWorkAPI(ozServerHost, ozServerPort, userName, password, false);
				cpApi.SetViewerHandle(viewerHandle);
			}
			if (uslCheck)
			{
				synchronized (LoginInfo.global_OZCPCache())
				{
					// Old USL parameters are cleared under the global lock before getUSL fills
					// them again.
					if (cpApi.broker.uslinfo_rc.params != null)
						cpApi.broker.uslinfo_rc.params.clear();
				}
				cpApi.getUSL("", "/", getUslParams());
			}
			cpApi.getServerInfo();
			synchronized (LoginInfo.global_OZCPCache())
			{
				getServerParams().clear();
				getServerParams().putAll(cpApi.getUSLServerParams());
				ok = true;
			}
		}
		catch (Throwable e)
		{
			throw new AppError(e);
		}
		finally
		{
			if (cpApi != null)
			{
				try
				{
					cpApi.release();
				}
				catch (IOException err)
				{
				}
				cpApi = null;
			}
		}
		return ok;
	}

	/**
	 * Created lazily, so loadSettings and the server calls work even after release.
	 */
	public CJOZAttributeList getUslParams()
	{
		if (uslParams == null)
			uslParams = new CJOZAttributeList();
		return uslParams;
	}

	public CJOZAttributeList getServerParams()
	{
		if (serverParams == null)
			serverParams = new CJOZAttributeList();
		return serverParams;
	}

	/**
	 * Writes every visible item cache entry into hostAgent under entryName, together with an
	 * "ra.conf" index and an "ra_item_fetch.conf" list of fetch overrides. Pending entries are
	 * flushed into a fresh map first, and that map is dropped again afterwards when the memory bit
	 * is off. Entries whose url fits none of the container forms are written under "ra_cache" only
	 * when storeServerResource is set.
	 */
	public void saveCacheConfig(ProjectFile hostAgent, String entryName, boolean storeServerResource)
	{
		if (!isMemoryCache()) 
		{  
			disposeCache();
			itemCache = new ChainedHashMap(); 
		}
		flushPendingCache();
		// The agent path becomes entryName, which also enables ozp lookups for the remaining life
		// of the agent.
		setAgentPath(entryName);

		String category = "";
		ResultHolder rhPath = new ResultHolder(entryName);
		ResultHolder rhFi = new ResultHolder(null);
		OZByteArray baos = new OZByteArray();
		String adiString_ = "";
		ValueEntry ve = null;

		int counter = 0;
		Iterator it = itemCache.keySet().iterator();
		while(it.hasNext())
		{
			String url = (String)it.next();
			ve = (ValueEntry) itemCache.get(url);
			store:
			{
				if (ve == null || !ve.visible) break store;
				OZByteArray data = new OZByteArray(ve.data.toArray(), true);
				String fileLoc = url;
				if (url.indexOf("") == 0) 
				{  
					url = OZ.right(url, url.length() - 6);
					int p = url.indexOf("://"); // remove query string if source url is a data source. 
					if (p > 0) 
					{
						String urlr = url.toLowerCase();
						if (urlr.indexOf("", p+3) != p+3 &&
								urlr.indexOf("", p+3) != p+3 &&
								urlr.indexOf("", p+3) != p+3 &&
								urlr.indexOf("ozplocal", p+3) != p+3 &&
								urlr.indexOf("ozpwebserver", p+3) != p+3) {
							p = 0;
						} 
						if (p > 0)
							if (url.length() > 11 && OZ.right(url, 11).equals("_obj_stream")) 
								url = url.substring(0, p) + "_obj_stream";
							else 
								url = url.substring(0, p);
					} 
					// Stored paths always start with '/', matching the form the index lines are
					// built with below.
					if (url.charAt(0) != '/') url = '/' + url;
				} 

				if (url.length() > 11 && OZ.right(url, 11).equals("_obj_stream"))
				{
					splitPath(url, rhFi, rhPath);
					rhFi.value = OZ.right(url, url.length() - url.lastIndexOf('/') - 1);
					rhFi.value = adiString_ + (String)rhFi.value;
				} 
				else if (url.indexOf("") != -1) 
				{
					splitPath(url, rhFi, rhPath);
				} 
				else 
				{
					if (!storeServerResource) break store;
					rhPath.value = entryName + "/ra_cache";
					rhFi.value = String.format("", counter);
				} 

				// Each stored entry adds one index line with its original location, a category and
				// the container path, so loading can map locations back to entries.
				hostAgent.putEntry((String) rhPath.value, (String) rhFi.value, data);

				String c = (String) rhPath.value;
				String cidString = null;
				if (c.equals("/")) 
					cidString = (String) rhPath.value + (String) rhFi.value + "\n";
				else if (!c.startsWith("/")) 
					cidString = "/" + (String) rhPath.value + "/" + (String) rhFi.value + "\n";
				else 
					cidString = (String) rhPath.value + "/" + (String) rhFi.value + "\n";

				{
					baos.writeBytes(OZ.toBytes(fileLoc));
					baos.writeBytes(OZ.toBytes(category));
					baos.writeBytes(OZ.toBytes(cidString));
				}
			} 
			// counter advances for every key, including skipped ones.
			++counter;
		} 
		
		if (!isMemoryCache()) 
		{
			disposeCache();
		}
		baos.position(0);
		// The index is written under entryName even when no entry was stored.
		hostAgent.putEntry(entryName, "ra.conf", baos);

		{
			baos = new OZByteArray();
			
			ObjectArray ka = new ObjectArray(String.class);
			String prefix = "repository_agent.item_fetch_src.args.";
			settings.findKeys(prefix, ka);
			for (int i = ka.length() - 1; i >= 0; i-- )
			{
				String k = (String)ka.getAt(i);
				if( k.length() > prefix.length() )
				{
					String v = settings.get(k);
					baos.writeBytes(OZ.toBytes(OZ.mid(k, prefix.length(), k.length()-prefix.length())));
					baos.writeBytes(OZ.toBytes(adiString_));
					baos.writeBytes(OZ.toBytes(v));
					baos.writeBytes(OZ.toBytes("\n"));
				}
			}
		}
		
		baos.position(0);
		hostAgent.putEntry(entryName, "ra_item_fetch.conf", baos);
		
	}//saveCacheConfig()
	
	/**
	 * Registers hostAgent under name and reloads fetch overrides from the container into settings,
	 * where getItemFetchSource finds them during resolveSourceType. The overrides are read under
	 * getAgentPath(), so setAgentPath must run first. The ozp lookups call getSourceAgent with
	 * ozpFilePath, so name must match it for those lookups to find the container.
	 */
	public boolean loadCacheConfig(String name, ProjectFile hostAgent)
	{
		if (hostAgent == null)
			return false;
		sourceAgents.put(name, hostAgent);
		String entryName = getAgentPath();
		OZByteArray baos = new OZByteArray();
		if (hostAgent.readEntry(entryName, "ra_item_fetch.conf", baos))
		{
			String ba = new String(OZ.toByteArray(baos));
			StringTokenizer st = new StringTokenizer(ba, "\n");
			String prefix = "repository_agent.item_fetch_src.args.";
			while(st.hasMoreTokens())
			{
				String line = st.nextToken();
				if (line.length() == 0) continue;
				int p0 = line.indexOf("");
				// Lines with no separator, a separator at index 0, or nothing after it are
				// skipped.
				if (p0 <= 0 || line.length() <= p0 + 4) continue;
				String key = OZ.left(line, p0);
				String v = OZ.right(line, line.length() - p0 - 4);
				settings.put(prefix + key, v);
			}//while
		}//if
		return true;
	}//loadCacheConfig()
	
	public ProjectFile getSourceAgent(String name)
	{
		if (sourceAgents.containsKey(name))
		{
			ProjectFile sa = (ProjectFile) sourceAgents.get(name);
			return sa;
		} else
			return null;
	}//getSourceAgent()
	
	/**
	 * Prefixes the encrypted text with the marker that decryptParam and parseOzUrl recognise; an
	 * IOException becomes AppError.
	 */
	public String encryptParam( String param )
	{
		try
		{
			return "[encryptedforserver]." + KeyedEncryptOutputStream.encryptString("PARAMKEY", param);
		}
		catch(IOException e)
		{
			throw new AppError(e);
		}
	}//encryptParam()
	
	/**
	 * Returns false and leaves the holder as it was when the marker is missing; otherwise it
	 * replaces the value with the decrypted text.
	 */
	public boolean decryptParam( ResultHolder param )
	{
		try
		{
			String p = (String)param.value;
			if( p.startsWith("[encryptedforserver].") == false ) return false;
			
			param.value = KeyedDecryptInputStream.decryptString("PARAMKEY", OZ.substringFrom(p, "[encryptedforserver].".length()) );
			return true;
		}
		catch(IOException e)
		{
			throw new AppError(e);
		}
	}//decryptParam()
	
	/**
	 * True only when ozp lookup is on and the registered container resolves the location. Base64
	 * data URIs always give false even though they need no download.
	 */
	public boolean hasLocalCopy( String fileLoc )
	{
		if (ozpEnabled)
		{
			ImageData urlInfo = new ImageData();
			ResultHolder rh = new ResultHolder(fileLoc);
			resolveSourceType(rh, urlInfo);

			{
				ProjectFile af = getSourceAgent(ozpFilePath);
				ResultHolder rhfl = new ResultHolder("");
				if (af != null)
				{
					if (OZ.compare(fileLoc.substring(0, OZ.min(fileLoc.length(), 5)), "data:") == 0 && fileLoc.indexOf(";base64,") > 0)
					{
					}
					else if (af.resolveResource(getAgentPath(), (String)rh.value, urlInfo, rhfl, false) == true)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Logs in with the agent's configured account and merges the server's USL parameters. The
	 * servlet value "dummy" returns true without connecting, and a missing servlet together with
	 * an empty host or a port below 1 returns false.
	 */
	public boolean loginAndSync( String name, String categoryPath )
	{
		ServerLoginInfo sli = new ServerLoginInfo();
		sli.host = this.ozServerHost;
		sli.port = this.ozServerPort;
		sli.servlet = this.ozServerServlet;
		sli.user = this.userName;
		sli.password = this.password;

		if( OZ.compare( ozServerServlet,  "dummy"  ) == 0 ) return true;
		
		OZFrameWorkAPI cpApi = null;

		try
		{
			if (sli.servlet.length() != 0)
			{
				cpApi = new OZFrameWorkAPI(sli.servlet, sli.user, sli.password, false);
				cpApi.SetViewerHandle(viewerHandle);
			}
			else if( sli.host.length() < 1 || sli.port < 1 )
			{
				return false;
			}
			else
			{
				cpApi = new OZFrameWorkAPI(sli.host, sli.port, sli.user, sli.password, false);
				cpApi.SetViewerHandle(viewerHandle);
			}

			if( uslCheck ) cpApi.getUSL(name, categoryPath, getUslParams());
			if( licenseCheck ) { Environment env = new Environment(); env.GetClientInfo(); }
			boolean ret;
			try
			{
				ret = cpApi.loginToServer();
			}
			catch(Throwable oze)
			{
				throw new AppError(oze);
			}
			synchronized (LoginInfo.global_OZCPCache())
			{
				getServerParams().putAll(cpApi.getUSLServerParams());
			}
			return ret;
		}
		finally
		{
			if (cpApi != null)
			{
				try
				{
					cpApi.release();
				}
				catch (IOException err)
				{
				}
				cpApi = null;
			} 
		}
	}
	
	public void setOzpEnabled( boolean f )
	{
		ozpEnabled = f;
	}//setOzpEnabled()
	
	/**
	 * Turns a location into a base64 data URI, or returns the location unchanged when it is empty,
	 * already such a URI, loads nothing, or fails. With fileType "image" and item "a.jpg" the
	 * result starts "data:image/jpeg;base64,". Without a fileType or a usable extension the type
	 * part is left empty.
	 */
	public String toDataUri( String url, String fileType ) 
	{
		if( OZ.isEmpty(url) == true ) return url;
		if( OZ.mid(url, 0, 5).toLowerCase().equals("data:") && (url.indexOf(";base64,") > 0 || url.toLowerCase().indexOf(";base64,") > 0) ) return url;
		
		ResultHolder rh = new ResultHolder( url );
		ResultHolder rhb = new ResultHolder( null );
		try
		{
			loadItem( rh,rhb, false);
			if( rhb.value == null ) return url;
			if( OZ.isEmpty(fileType) == false )
			{
				ImageData urlInfo = new ImageData();
				resolveSourceType(new ResultHolder(url), urlInfo);
				
				String itemName = urlInfo.itemName;
				int dpos = itemName.lastIndexOf('.');
				// The dot must be inside the name, neither first nor last, for an extension to be
				// used.
				if( dpos > 0 && dpos < itemName.length()-1 )
				{
					String ext = itemName.substring(dpos + 1, itemName.length()).toLowerCase();
					if( OZ.compare(ext, "jpg") == 0 ) ext = "jpeg";
					else if( OZ.compare(ext, "") == 0 ) ext = "tiff";
					
					return "data:" + fileType + "/" + ext + ";base64," + Base64Codec.encode( ((OZByteArray)rhb.value).toArray() );
				}
			}
			return "data:;base64," + Base64Codec.encode( ((OZByteArray)rhb.value).toArray() );
		}
		catch(Exception e)
		{
			return url;
		}
		catch(AppError fe)
		{
			return url;
		}
	}//toDataUri()
	
	
	/**
	 * Only stored; no other method reads it.
	 */
	private JApplet applet = null;
	
	public void setApplet( JApplet f ) { applet = f; }
}
