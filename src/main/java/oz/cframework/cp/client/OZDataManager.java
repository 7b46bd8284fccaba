/*
 * Registers data-info descriptors by key and turns them into data modules, either by fetching
 * through a framework API connection, by reading a shared file, or by loading a stored entry from
 * a project file. It also builds in-memory Cache datasets from XML, JSON and delimited text. Those
 * builders first create a table with column metadata for each set, then attach ValueField writers
 * that emit rows, each closed by markEnd, and they recurse into child sets through a map from
 * master-set name to child sets. Descriptors must be registered with retrieveOZDataInfo before the
 * key-based methods are called; otherwise getOZDataInfo, getHCDataModule, getHCUSDM and
 * setConnectionInfo throw AppError.
 */
package oz.cframework.cp.client;

import common.io.CJDataInputStream;
import common.io.DataStreamException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.OZ;
import collections.OZByteArray;
import collections.OZVersion;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.cframework.cp.LoginInfo;
import oz.cframework.cp.client.xml.OZNode;
import oz.cframework.cp.client.xml.OZNodeList;
import oz.cframework.cp.client.xml.OZXPath;
import oz.cframework.cp.message.FrameworkRequestDataModule;
import oz.client.data.Marker;
import oz.client.repository.RepositoryAgent;
import app.client.util.DaylightRule;
import app.client.util.TimeZoneCache;
import oz.datamodule.DmConstants;
import oz.datamodule.ParamSet;
import oz.datamodule.SqlTypes;
import oz.e.builder.FormBuilder;
import oz.storage.cache.Cache;
import oz.storage.cache.CacheFactory;
import oz.storage.cache.ColumnInfo;
import oz.storage.cache.CacheField;
import oz.storage.cache.IndexSet;
import oz.storage.cache.Span;
import oz.storage.cache.Table;
import oz.storage.cache.ValueField;
import oz.datamodule.field.ValueFactory;
import oz.datamodule.field.ValueStream;
import oz.util.DelimitedReader;
import oz.util.SqlTypeMapper;
import oz.util.StringUtil;
import oz.json.JsonArray;
import oz.json.JsonObject;
import oz.json.JsonTokener;
import oz.json.JsonValue;
import oz.project.ProjectFile;
import oz.project.SharedFileCache;

public class OZDataManager
{
	/**
	 * Bind types stored on a descriptor by retrieveOZDataInfo; setConnectionInfo tests only
	 * REMOTE_BIND, and every other value gets the local guest connection.
	 */
	public static final int LOCAL_BIND = 1;
	public static final int REMOTE_BIND = 2;
	public static final int SDM_BIND = 3;
	public static final int DUMMY_BIND = 4;

	public static final String s_strFXODIKey = "_OZData_";
	public static final String s_strGFXODIKey = "_OZGlobal_";

	/**
	 * Handed to each OZFrameDMAPI this class creates, before its connection is set up.
	 */
	protected Object m_hWndViewer;

	private boolean m_bIgnoreNullData;
	private String m_strTempFolder;
	/**
	 * Starts as the zone from TimeZoneCache and can be replaced through setTimeZone.
	 */
	private DaylightRule m_timezone;
	private String m_strBaselineDatetime;

	/**
	 * Maps a data key (the hash key, or an FX key ending in "|") to the thread index passed to the
	 * fetch call. An int argument is passed by value, so the value stored here is the -1 assigned
	 * just before the call.
	 */
	protected ChainedHashMap m_ThreadIndex_Hash = new ChainedHashMap();

	/**
	 * When set, GetOzpInfo returns it without consulting the repository agent, and getHCDataModule
	 * then reads stored entries from it instead of contacting a server.
	 */
	protected ProjectFile m_pOZP;
	/**
	 * Registry of descriptors, keyed by each descriptor's getKey().
	 */
	private ChainedHashMap m_ODIW_Hash = new ChainedHashMap();

	private Marker m_pJSHandler;

	/**
	 * Identifier passed to every fetch and shared-file call made by this manager.
	 */
	protected int m_nID;

	public OZDataManager()
	{
		m_bIgnoreNullData = true;
		m_strTempFolder = "";
		m_timezone = TimeZoneCache.getZone();
	}

	public void SetViewerHandle(Object hWnd)
	{
		m_hWndViewer = hWnd;
	}

	public Object GetViewerHandle()
	{
		return m_hWndViewer;
	}

	/**
	 * Optional. When it is null, GetOzpInfo yields null unless m_pOZP is set, no USL parameters
	 * are sent at login, and fetches get a null baseline datetime.
	 */
	public RepositoryAgent m_pRepositoryAgent;

	public void setRepositoryAgent(RepositoryAgent pRepositoryAgent)
	{
		m_pRepositoryAgent = pRepositoryAgent;
	}

	/**
	 * Stamps the bind type onto the descriptor before storing it, so the later setConnectionInfo
	 * call can choose between a remote login and the local guest connection.
	 */
	public void retrieveOZDataInfo(OZDataInfo pODINP, int nBindType)
	{
		pODINP.bind_type = nBindType;
		m_ODIW_Hash.put(pODINP.getKey(), pODINP);
	}

	/**
	 * Any lookup of an unregistered key fails with AppError rather than returning null.
	 */
	public OZDataInfo getOZDataInfo(String strODIKey)
	{
		if (!m_ODIW_Hash.containsKey(strODIKey))
			throw new app.error.AppError("ODI named '" + strODIKey + "' not found.");
		return (OZDataInfo)m_ODIW_Hash.get(strODIKey);
	}

	/**
	 * Copies the descriptor's name, parameters, compression flag and three DM-type strings into a
	 * new request. Each type string is converted by DmConstants.parseConstant, and the caller's
	 * refresh flag, invalid-set list and max-row list are passed through unchanged.
	 */
	public FrameworkRequestDataModule GetDataRequest(OZDataInfo pODIW, boolean bForceRefresh, ObjectArray invalidDataSetList, ObjectArray maxRowList)
	{
		String category = pODIW.getCategory();
		// Prefixes a slash when one is missing: "sales" becomes "/sales". A one-character or empty
		// category is left as it is, because the check needs a length above 1.
		if (category.length() > 1 && category.charAt(0) != '/')
			category = "/" + category;

		// build the request module
		FrameworkRequestDataModule request = new FrameworkRequestDataModule();
		// Request and item type codes are fixed numeric constants that distinguish this request
		// from the one built by GetHCUSDMRequest.
		request.setType(380);
		request.setItemName(pODIW.getName());
		request.setItemType(10000);
		request.setCategoryName(category);	
		request.setParameters(pODIW.getAllParameter());
		request.setCompress(pODIW.getDoCompress());
		request.setForceRefresh(bForceRefresh);
		request.setDMType(DmConstants.parseConstant(pODIW.getClientDMType()));
		request.setCachedDMType(DmConstants.parseConstant(pODIW.getServerDMType()));
		request.setFetchType(DmConstants.parseConstant(pODIW.getFetchType()));
		request.setInvalidDataSetList(invalidDataSetList);
		request.setMaxRow(maxRowList);
		return request;
	}

	/**
	 * Uses the caller's item name rather than the descriptor's name, normalizes the category the
	 * same way GetDataRequest does, and always turns compression on.
	 */
	public FrameworkRequestDataModule GetHCUSDMRequest(OZDataInfo pODIW, String strItem, String strID)
	{
		String category = pODIW.getCategory();
		if (category.length() > 1 && category.charAt(0) != '/')
			category = "/" + category;

		// build the request module
		FrameworkRequestDataModule request = new FrameworkRequestDataModule();
		request.setType(382);
		request.setItemName(strItem);
		request.setItemType(20002);
		request.setCategoryName(category);
		request.setCompress(true);

		return request;
	}

	/**
	 * Precedence: an explicitly set project file first, then the repository agent's source for the
	 * given agent name, and null when neither exists.
	 */
	ProjectFile GetOzpInfo(String agentName)
	{
		if (m_pOZP != null)
			return m_pOZP;

		if (m_pRepositoryAgent == null)
			return null;

		return m_pRepositoryAgent.getSourceAgent(agentName);
	}

	public void setTimeZone(DaylightRule rule)
	{
		m_timezone = rule;
	}

	public DaylightRule getTimeZone()
	{
		return m_timezone;
	}

	public void SetIgnoreNullData(boolean bIgnore)
	{
		m_bIgnoreNullData = bIgnore;
	}

	public void SetTempFolder(String strTempFolder)
	{
		m_strTempFolder = strTempFolder;
	}

	/**
	 * Looks the descriptor up directly and raises AppError for an unknown key, then connects a
	 * fresh API object through setConnectionInfo before fetching.
	 */
	public ValueStream getHCUSDM(String strODIKey, String strRefID, String strBaseline)
	{
		OZDataInfo pDataInfoNP = (OZDataInfo)m_ODIW_Hash.get(strODIKey);
		if (pDataInfoNP == null)
			throw new app.error.AppError("ODI named '" + strODIKey + "' not found.");

		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		fwAPI.SetViewerHandle(m_hWndViewer);
		this.setConnectionInfo(pDataInfoNP, fwAPI);

		ValueStream retDM;
		// A descriptor flagged for disconnected cache goes through getHCUSDM2; every other
		// descriptor uses getHCUSDM.
		if (pDataInfoNP.getDisconnectCache())
			retDM = fwAPI.getHCUSDM2(strRefID, strBaseline);
		else
			retDM = fwAPI.getHCUSDM(strRefID, strBaseline);

		if (retDM != null)
			return retDM;

		return null; // (retDM == null) HCDataModule cannot be returned normally
	}

	/**
	 * Builds the key from the last index back to the first, putting ",<index text>" in front each
	 * time, so indexes [3, 7] give ",3,7" in their original order. An empty list gives "".
	 */
	String makeMstRowIdxKey(IntArrayList pMasterRowIdx)
	{
		String strKey = "";
		if (!pMasterRowIdx.isEmpty())
			for (int i = pMasterRowIdx.count() - 1; i >= 0; i--)
				strKey = "," + OZ.toText(Integer.valueOf(pMasterRowIdx.get(i))) + strKey;
		return strKey;
	}

	/**
	 * Joins five parts with "|": descriptor key, parent set name, master-row key, parameter text
	 * and an empty generated-data key. For key "K", parent "", no master rows and parameters "P"
	 * the result is "K|||P|". A blank parameter string is replaced by the descriptor's full
	 * parameter text.
	 */
	String getDSrcHashKey(OZDataInfo pODIW, String strParentDSName, IntArrayList pMasterRowIdx, String strParamSet)
	{
		String strHashKey = pODIW.getKey();
		String strMstRowKey = makeMstRowIdxKey(pMasterRowIdx);
		String strGeneratedDataKey = "";

		if (OZ.isBlank(strParamSet))
			strParamSet = pODIW.getAllParameter().toString();

		return strHashKey + "|" + strParentDSName + "|" + strMstRowKey + "|" + strParamSet + "|" + strGeneratedDataKey;
	}

	/**
	 * Produces the data module for a registered descriptor. With no project file available it
	 * fetches from the server or reads a shared file, optionally writing a shared file after the
	 * fetch. With a project file it loads a stored entry whose name is derived from the data key.
	 * Returns null for client-only descriptors and for an empty stored entry.
	 */
	public ValueStream getHCDataModule(String strODIKey, boolean bForceRefresh, ObjectArray invalidDataSetList, ObjectArray maxRowList, int nLimitUpto)
	{
		ValueStream pDataModuleNP = null;
		if (!m_ODIW_Hash.containsKey(strODIKey))
			throw new app.error.AppError("ODI named '" + strODIKey + "' not found.");
		OZDataInfo pDIW = (OZDataInfo)m_ODIW_Hash.get(strODIKey);
		final ParamSet allParam = pDIW.getAllParameter();
		String strParamSet = allParam.toString();
		// The key is built with an empty parent and no master rows. The same string names the
		// shared file, keys m_ThreadIndex_Hash, and is hashed to find the project entry.
		String strKey = getDSrcHashKey(pDIW, "", new IntArrayList(), strParamSet);

		// The directory path from the descriptor's URL info serves as the agent name for the
		// project-file lookup.
		ProjectFile pOZP = GetOzpInfo(pDIW.GetOZURLInfo().dirPath);
		if (pOZP == null)
		{
			try
			{
				// Client-only descriptors return null here, before any connection or shared-file
				// access.
				if (pDIW.IsClientOnly())
				{
					return null;
				}
				boolean bUseSharedData = false;
				boolean bCreateSharedData = false;
				// Shared-data flags are considered only when the descriptor has no framework URL.
				// Using shared data implies creating it; otherwise the descriptor's own create
				// flag decides.
				if (OZ.isBlank(pDIW.getFrameWorkURL()))
				{
					bUseSharedData = pDIW.getUseSharedData();
					bCreateSharedData = false;

					if (bUseSharedData)
					{
						bCreateSharedData = true;
					}
					else
					{
						bCreateSharedData = pDIW.getCreateSharedData();
					}
				}

				// Under the server API both flags are forced off, so data always comes from a
				// fetch and no shared file is written.
				if(OZReportAPI.isServerAPI())
				{
					bUseSharedData = false;
					bCreateSharedData = false;
				}

				// Fetch from the server, unless shared data is to be used; in that case the shared
				// file is read instead.
				if (!bUseSharedData)
				{
					OZFrameDMAPI fwAPI = new OZFrameDMAPI();
					fwAPI.SetViewerHandle(m_hWndViewer);
					String source = null;

					// A non-empty framework URL is connected to directly with empty credentials
					// and source "default". Otherwise the descriptor's bind type decides the
					// connection through setConnectionInfo.
					if (! "".equals(pDIW.getFrameWorkURL()))
					{
						fwAPI.setConnectionInfo(pDIW.getFrameWorkURL(), "", "", false);
						source = "default";
					}
					else
						this.setConnectionInfo(pDIW, fwAPI);
					// This branch applies when not running as the server API and the fetch type
					// equals the constant name for code 16. The descriptor's own data module,
					// carrying the invalid sets, is then passed to the fetch, along with a thread
					// index.
					if(!OZReportAPI.isServerAPI() && pDIW.getFetchType().equals(DmConstants.constantName(16)))
					{	
						ValueStream pDMModule = pDIW.GetDataModule();
						pDMModule.setInvalidSets(invalidDataSetList);
						
						int nThreadIndex = -1;
						pDataModuleNP = fwAPI.getDataModule(m_nID, nThreadIndex, pDIW.getName(), pDIW.getCategory(),
								allParam, pDIW.getDoCompress(), bForceRefresh, DmConstants.parseConstant(pDIW.getClientDMType()), 
								DmConstants.parseConstant(pDIW.getFetchType()), invalidDataSetList, maxRowList, 
								DmConstants.parseConstant(pDIW.getServerDMType()), pDMModule, nLimitUpto, bCreateSharedData ? strKey : "", 
								source, m_pRepositoryAgent != null ? m_pRepositoryAgent.baselineDateTime : null);
						m_ThreadIndex_Hash.put(strKey, nThreadIndex);	
					}
					else	
					{
						pDataModuleNP = fwAPI.getDataModule(m_nID, pDIW.getName(), pDIW.getCategory(), allParam,
								pDIW.getDoCompress(), bForceRefresh, DmConstants.parseConstant(pDIW.getClientDMType()),
								DmConstants.parseConstant(pDIW.getFetchType()), invalidDataSetList, maxRowList,
								DmConstants.parseConstant(pDIW.getServerDMType()), nLimitUpto, 
								bCreateSharedData ? strKey : "", source, m_pRepositoryAgent != null ? m_pRepositoryAgent.baselineDateTime : null);

						// A shared file is written only when creation was requested, the fetch
						// returned a module, and the client DM type parses to 1. A failed write
						// raises AppError with the hash key.
						if (bCreateSharedData && pDataModuleNP != null)
						{
							if (DmConstants.parseConstant(pDIW.getClientDMType()) == 1)
							{
								boolean bCreated;
								bCreated = SharedFileCache.writeSharedFile(strKey, pDataModuleNP, null, m_nID);
								if (!bCreated)
									throw new app.error.AppError("Error: Failed to create a shared file whose hash key is '"+strKey+"'");
							}
						}
					}
				}
				else
				{
					// read shared file
					pDataModuleNP = SharedFileCache.readSharedFile(strKey, m_nID);
				}
			}
			catch (Throwable e)
			{
				// Every failure in the fetch branch, including the shared-file AppError above, is
				// rewrapped as AppError carrying the original message.
				throw new app.error.AppError(e, e.getMessage());
			}
		}
		else
		{
			// from ozp
			String strFileNameHashKey = SharedFileCache.hashName(strKey);
			// The resource name is the hashed key plus a fixed suffix, and it is rebuilt the same
			// way for each retry below.
			String strResName = strFileNameHashKey + ".o~j";
			String strResName2 = strResName;
			OZByteArray FileBuffer = new OZByteArray();
			boolean bSuccess = false;
			if (!bSuccess)
			{
				// Each attempt first tries the category under the repository agent's path, when an
				// agent exists, and then the bare category.
				if (m_pRepositoryAgent == null)
				{

				} else
				{
					bSuccess = pOZP.readEntry(m_pRepositoryAgent.getAgentPath() + "/" + pDIW.getCategory(), strResName, FileBuffer);
				}
			}
			if (!bSuccess)
			{
				bSuccess = pOZP.readEntry(pDIW.getCategory(), strResName, FileBuffer);
			}
			if (!bSuccess)
			{
				// try again with the ODI name instead of the ODI key
				strKey = OZ.replace(strKey, pDIW.getKey() + "|", pDIW.getName() + "|");
				// With descriptor key "K" and name "N", the key "K|||P|" becomes "N|||P|" before
				// it is hashed again.
				strFileNameHashKey = SharedFileCache.hashName(strKey);
				strResName = strFileNameHashKey + ".o~j";
				if (!bSuccess)
				{
					if (m_pRepositoryAgent == null)
					{

					} else
					{
						bSuccess = pOZP.readEntry(m_pRepositoryAgent.getAgentPath() + "/" + pDIW.getCategory(), strResName, FileBuffer);
					}
				}
				if (!bSuccess)
				{
					bSuccess = pOZP.readEntry(pDIW.getCategory(), strResName, FileBuffer);
				}
			}

			if (!bSuccess)
			{
				// try again without the key separators
				strKey = OZ.replace(strKey, "|", "");
				// The name-based key from the previous attempt carries over, so "N|||P|" becomes
				// "NP" here.
				strFileNameHashKey = SharedFileCache.hashName(strKey);
				strResName = strFileNameHashKey + ".o~j";
				if (!bSuccess)
				{
					if (m_pRepositoryAgent == null)
					{

					} else
					{
						bSuccess = pOZP.readEntry(m_pRepositoryAgent.getAgentPath() + "/" + pDIW.getCategory(), strResName, FileBuffer);
					}
				}
				if (!bSuccess)
				{
					bSuccess = pOZP.readEntry(pDIW.getCategory(), strResName, FileBuffer);
				}
				// Up to six reads have failed by this point: two locations for each of three key
				// forms.
				if (!bSuccess)
				{
					throw new app.error.AppError("This Shared File for [" + strODIKey + "] is not HCDataModule");
				}
			}

			// An entry that was found but holds no bytes skips decoding, and the method returns
			// null.
			if (FileBuffer.length() > 0)
			{
				FileBuffer.position(0);
				ByteArrayInputStream is = new ByteArrayInputStream(FileBuffer.array(), 0, FileBuffer.size());
				CJDataInputStream dis = new CJDataInputStream(is);

				try
				{
					// The leading string is read only to advance the stream. The boolean after it
					// tells a data stream from an error stream.
					dis.readString();
					boolean bNotErrorStream = dis.readBoolean();
					if (bNotErrorStream)
					{
						Cache dataset;
						// Loads the dataset, builds the value stream over it with FormBuilder and
						// attaches the dataset. GetHCDataModule_Batch and
						// GetHCDataModule_Concurrent end with the same three steps.
						dataset = CacheFactory.create(1);
						dataset.load(dis);

						pDataModuleNP = ValueFactory.create(1);
						FormBuilder builder = new FormBuilder(dataset, pDataModuleNP);
						builder.build();
						pDataModuleNP.attach(dataset);
					} else
					{
						throw new app.error.AppError("This Shared File for [" + strODIKey + "] is not HCDataModule");
					}
				} catch (IOException e)
				{
					throw new app.error.AppError(e);
				}
			}
		}

		return pDataModuleNP;
	}

	/**
	 * Expects the stream to sit at the start of a complete serialized dataset, which is loaded in
	 * one call. IOException from the stream propagates to the caller.
	 */
	public ValueStream GetHCDataModule_Batch(CJDataInputStream dis) throws IOException
	{
		ValueStream pDataModuleNP;
		Cache dataset;
		dataset = CacheFactory.create(1);
		dataset.load(dis);

		pDataModuleNP = ValueFactory.create(1);
		FormBuilder builder = new FormBuilder(dataset, pDataModuleNP);
		builder.build();
		pDataModuleNP.attach(dataset);
		return pDataModuleNP;
	}

	/**
	 * Returns the field registered under the decimal text of the key, creating and registering it
	 * on first use. Repeated calls with the same key therefore return the same field, so data
	 * batches can add spans to it and the end-of-set record can count them. Key 0x02000005 goes to
	 * table 2 under the name "33554437".
	 */
	private CacheField BuildDataSet(Cache dataset, int key) {
		CacheField data_set = dataset.getRegistry().lookup(key + "");
		if (data_set == null) {
			Table table = dataset.getTable(key >>> 24); // the high byte of the key is the table index
			int type;
			// Fields of ByteArraySet tables use field type 1 and fields of any other table use
			// type 2; a new field starts with an empty span list and capacity 16.
			if (table.getType().equals("ByteArraySet"))
				type = 1;
			else
				type = 2;
			data_set = oz.storage.cache.FieldFactory.create(type);
			data_set.setName(key + "");
			dataset.getRegistry().register(data_set.getName(), data_set);
			table.addField(data_set);
			data_set.setSpans(new Vector());
			data_set.capacity = 16;
		}
		return data_set;
	}

	/**
	 * Reads an opcode-driven stream until the end-of-module opcode. Table definitions become
	 * tables, and data batches are copied into the dataset output while their positions are
	 * recorded as spans. Binding errors and unknown opcodes throw DataStreamException, and on
	 * success the dataset is wrapped into a value stream.
	 */
	public ValueStream GetHCDataModule_Concurrent(CJDataInputStream dis) throws IOException 
	{
		boolean done = false;                    // flag for when to exit from the loop
		byte opcode;                             // the stream opcode
		CJDataInputStream ds = null;
		Table table;                     // the datatable being worked with
		CacheField data_set;              // the current blob field
		// Running byte offset in the dataset output. Each batch's span starts at total minus that
		// batch's size.
		int total = 0;         // the total number of bytes read
		OZByteArray buf = new OZByteArray();     // a buffer for holding bytes that must be moved out
		Cache dataset = CacheFactory.create(1);// the dataset that we're loading
		ds = dis;
		while (!done) {
			// The opcode is masked to its unsigned value before the switch.
			opcode = ds.readByte();

			switch (opcode & 0xFF) {
			case 16: // file properties
				dataset.readProperties(ds);
				break;

			case 17: // table definition
				String strTableName = ds.readUTF2();
				table = new Table(strTableName);
				// The table's fields are read against the dataset registry. A table whose name
				// already exists is not added a second time.
				table.readFields(ds, dataset.getRegistry(), false);
				if (dataset.findTable(strTableName) == null)
					dataset.addTable(table);
				break;

			case 18: // data batch
				data_set = BuildDataSet(dataset, ds.readInt());
				// The set key is read before the size, and BuildDataSet creates the field if this
				// is its first batch.
				int bytes = ds.readInt();
				if (bytes > 0)
				{
					// The field's kind value grows by the batch size, alongside the running total.
					data_set.setKind(data_set.getKind() + bytes);
					total += bytes;
					int read = 0;           // total number of bytes read
					// A read may return fewer bytes than requested, so the loop repeats until the
					// batch is consumed. A negative result ends the loop early, and the span is
					// still added with the declared size.
					while (read < bytes) 
					{
						buf.setPosition(0); // reset the buffer to contain a whole batch
						// The buffer is reused for each chunk and its position reset, so it never
						// holds more than the current chunk.
						int n = ds.read(buf, 0, bytes - read);
						if (n < 0)          // no more data in the stream?
							break;
						read += n;
						if (n > 0)
						{
							buf.setPosition(0);
							dataset.getOutput().write(buf, 0, n);
						}
					}
					// For batches of 100 and then 50 bytes, the spans are (0, 100) and (100, 50),
					// and total ends at 150.
					data_set.getSpans().add(new Span(total - bytes, bytes));
				}
				break;
			case 19: // end of the batches of a data set
				data_set = this.BuildDataSet(dataset, ds.readInt());
				// The set's count is the number of batches received, one span per batch.
				data_set.setCount(data_set.getSpans().size());
				break;

			case 20: // end of a table
				// The table name that closes a table is read only to advance the stream.
				ds.readUTF2();
				break;

			case 21: // end of the data module
				// The dataset length is the sum of all batch sizes.
				dataset.setLength(total);
				done = true;
				break;

			case 26: // binding error
				// The error record's handle, name, code and text are read from the stream before
				// the exception is raised.
				int handle = ds.readInt();
				String name = ds.readUTF2();
				int errorCode = ds.readInt();
				String errorText = ds.readUTF2();

				throw new DataStreamException("binding error");

			default:
				// Any opcode outside 16 to 21 and 26 aborts the load.
				throw new DataStreamException("protocol error");
			}
		}

		ValueStream pDataModuleNP = ValueFactory.create(1);
		FormBuilder builder = new FormBuilder(dataset, pDataModuleNP);
		builder.build();
		pDataModuleNP.attach(dataset);
		return pDataModuleNP;
	}

	/**
	 * Connects to the given address with empty credentials and fetches using the caller's
	 * parameters; the thread index is recorded under the key plus "|".
	 */
	public ValueStream getFXDataModule(String strODIKey, String strURL,
			ParamSet pParamPair, int nFetchType, int nDMType,
			String strServerDMType, ObjectArray invalidDataSetList)
			throws IOException
	{
		// The "|" suffix keeps FX keys in the same key space as the hash keys in
		// m_ThreadIndex_Hash.
		String strKey = strODIKey + "|";

		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		fwAPI.SetViewerHandle(m_hWndViewer);
		fwAPI.setConnectionInfo(strURL, "", "", false);
		int nThreadIndex = -1;
		ValueStream pValueStream = fwAPI.getFXDataModule(pParamPair, m_nID, nThreadIndex, nFetchType, nDMType, strServerDMType, invalidDataSetList);
		m_ThreadIndex_Hash.put(strKey, nThreadIndex);
		return pValueStream;
	}
	/**
	 * Same as the URL overload, except that the data comes from the first iLength bytes of the
	 * supplied buffer, with an empty connection and threading switched off.
	 */
	public ValueStream getFXDataModule(String strODIKey, byte[] readBuffer,
			int iLength, int nFetchType, int nDMType, ObjectArray invalidDataSetList, ParamSet pParamPair)
	{
		String strKey = strODIKey + "|";
		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		// Thread running is switched off before any other setup.
		fwAPI.m_bRunThread = false;
		fwAPI.SetViewerHandle(m_hWndViewer);
		fwAPI.setConnectionInfo("", "", "", false);
		int nThreadIndex = -1;
		ValueStream pValueStream = fwAPI.getFXDataModule(readBuffer, iLength, m_nID, nThreadIndex, nFetchType, nDMType, invalidDataSetList, pParamPair);
		m_ThreadIndex_Hash.put(strKey, nThreadIndex);
		return pValueStream;

	}
	/**
	 * Reports the FX type found in the buffer using an unconnected API object with threading off.
	 */
	public int getFXType(byte[] readBuffer, int iLength)
	{
		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		fwAPI.m_bRunThread = false;
		fwAPI.SetViewerHandle(m_hWndViewer);
		fwAPI.setConnectionInfo("", "", "", false);
		try 
		{
			return fwAPI.getFXType(readBuffer, iLength);
		} 
		catch (Throwable e) 
		{
			// Any exception or error during detection yields -1.
			return -1;
		}
	}

	/**
	 * Resolves the descriptor by key, raising AppError for an unregistered key, and delegates to
	 * the descriptor overload.
	 */
	public void setConnectionInfo(String strODIKey, OZAPIChannel pAPIObject)
	{
		OZDataInfo pDataInfoNP = (OZDataInfo)m_ODIW_Hash.get(strODIKey);
		if (pDataInfoNP == null)
			throw new app.error.AppError("ODI '" + strODIKey + "' not registered!");
		setConnectionInfo(pDataInfoNP, pAPIObject);
	}

	/**
	 * Remote descriptors that are not marked bare-server connect by server type: 1 uses IP and
	 * port, 2 uses a URL, and any other type falls back to the local guest connection with no
	 * login. After a type 1 or 2 connection it optionally requests the USL with the agent's
	 * parameters, logs in, and merges the returned server parameters into the agent. All other
	 * descriptors get the local guest connection.
	 */
	public void setConnectionInfo(OZDataInfo pODIW, OZAPIChannel pAPIObject)
	{
		// Only REMOTE_BIND reaches the login path; local, SDM and dummy binds fall through to the
		// guest connection at the end.
		if (pODIW.bind_type == REMOTE_BIND)
		{
			if (!pODIW.getUseBareServer())
			{
				if (pODIW.getServerType() == 1)
				{
					pAPIObject.setConnectionInfo(pODIW.getServerIP(),
							pODIW.getServerPort(), pODIW.getUser(),
							pODIW.getPasswd(), false);
				}
				else if (pODIW.getServerType() == 2)
				{
					pAPIObject.setConnectionInfo(pODIW.getServerURL(),
							pODIW.getUser(), pODIW.getPasswd(), false);
				}
				else
				{
					// An unknown server type returns early with the guest connection, skipping
					// both the USL request and the login.
					pAPIObject.setConnectionInfo("127.0.0.1", OZVersion.getCPVersion(), "guest", "guest");
					return;
				}
				// The USL request must come before loginToServer, and it runs only when a
				// repository agent supplies parameters.
				if (m_pRepositoryAgent != null)
				{
					pAPIObject.getUSL("", "", m_pRepositoryAgent.getUslParams());
				}

				pAPIObject.loginToServer();
				if (m_pRepositoryAgent != null)
				{
					// The merge runs while holding the lock of LoginInfo.global_OZCPCache(), so it
					// is serialized with any other code that locks the same object.
					synchronized (LoginInfo.global_OZCPCache())
					{
						m_pRepositoryAgent.getServerParams().putAll(pAPIObject.getUSLServerParams());
					}
				}
				return;
			}
			else
			{
				OZ.log("syncBareServerOZDataInfo");
			}
		}

		// A bare-server remote descriptor only logs the fact and then uses the same guest
		// connection as non-remote descriptors.
		pAPIObject.setConnectionInfo("127.0.0.1", OZVersion.getCPVersion(), "guest", "guest");
	}

	public void SetJSHandler(Marker pJSHandler)
	{
		this.m_pJSHandler = pJSHandler;
	}

	public Marker GetJSHandler()
	{
		return this.m_pJSHandler;
	}

	/**
	 * Returns the descriptor's hash key with no parent and no master rows. Because the parameter
	 * text passed is empty, the full parameter set is used. An unknown key gives "".
	 */
	public String GetItemName(String strODIKey)
	{
		OZDataInfo pODIW = (OZDataInfo)m_ODIW_Hash.get(strODIKey);
		if (pODIW != null)
		{
			return getDSrcHashKey(pODIW, "", new IntArrayList(), "");
		}
		return "";
	}

	/**
	 * Builds a dataset from XML. An OZParam table holds one row of parameters. Each set in
	 * DATASETINFO, or in the metadata when DATASETINFO is absent, becomes a table whose comment
	 * stores its master name. Records under OZDATARESULT are then written for top-level sets and
	 * recursively for their child sets. Any failure is reported through SEND_ERROR and rethrown as
	 * AppError.
	 */
	public static Cache makeIDataModuleFromXMLData(OZXPath pXML, ObjectArray pDataSets, ParamSet pParameters)
	{
		try
		{
			Cache dataset;
			
			// An OZDATA element is preferred as the working root, then a DataSet element; when
			// neither exists the given node is used as is.
			OZNode pRoot = pXML.selectSingleNode("./OZDATA");
			if (pRoot == null)
			{
				pRoot = pXML.selectSingleNode("./DataSet");
				if (pRoot != null)
				{
					pXML = pRoot.getCurrentNode();
				}
			}
			else
			{
				pXML = pRoot.getCurrentNode();
			}

			// The OZBINDEDDATAMODULE property is added before any table.
			dataset = CacheFactory.create(1);
			dataset.addProperty("OZBINDEDDATAMODULE", 2040, "", 0);

			// The version defaults to 1, and values below 1 are raised to 1; only version 2
			// changes how records are read.
			int nVer = 1;
			String strVer = pXML.selectSingleNodeString("./VER");
			if (strVer != null)
			{
				nVer = OZ.parseInt(strVer);
			}
			if (nVer < 1)
				nVer = 1;

			//
			//	PARAM
			//
			String VALUE_CONSTANT = ".";
			OZNodeList pParamNodeList = null;
			String strVal = null;
			int nParamCount = 0;

			Table pDsetTable = null;
			IndexSet pIndexSet = null;
			ObjectArray pIndexes = null;
			ColumnInfo pColInfo = null;
			int i = 0;
			ValueField pValField = null;

			// Each PARAM element adds one nullable column named by its NAME attribute. A missing
			// or empty TYPE defaults to type code 12.
			pParamNodeList = pXML.selectNodeList("./OZPARAMS/PARAM");
			pDsetTable = new Table("OZParam");
			pDsetTable.setType("ByteArraySet");
			pDsetTable.setSorted(false);
			pDsetTable.setDirty(false);
			pDsetTable.setComment("");
			pIndexSet = pDsetTable.getIndexes();
			pIndexes = new ObjectArray(ColumnInfo.class);

			pColInfo = null;
			String strName = null;
			int strType;
			String strParamName = null;
			String strParType = null;
			OZXPath pParamNode = null;
			
			if (pParamNodeList != null)
			{
				while (pParamNodeList.next())
				{
					pParamNode = pParamNodeList.getCurrentNode();
					strParamName = pParamNode.selectSingleNodeString("./@NAME");
					strParType = pParamNode.selectSingleNodeString("./@TYPE");
					if (strParamName == null || "".equals(strParamName))
						strName = "";
					else
						strName = strParamName;

					// Explicit types are converted by SqlTypeMapper, and the same conversion is
					// repeated when the values are written below.
					if (strParType == null || "".equals(strParType))
						strType = 12;
					else
						strType = SqlTypeMapper.sqlTypeCode(strParType);
					pColInfo = new ColumnInfo();
					pColInfo.setKind(1);
					pColInfo.setNullable(true);
					pColInfo.setLabel(strName);
					pColInfo.setSize(strType);
					pIndexes.appendIndex(pColInfo);
					nParamCount++;
				}
			}
			
			ObjectArray pFields = null;
			OZField pField = null;

			// When the XML has no PARAM elements, the columns come from the field list of any
			// OZParam set in the metadata, and their values come from pParameters.
			if (nParamCount == 0 && pDataSets != null && pParameters != null)
			{
				int nNameIdx = 0;

				for (i = 0; i < pDataSets.getCount(); i++)
				{
					if (((OZDataSet)pDataSets.getAt(i)).getName().equals("OZParam"))
					{
						pFields = ((OZDataSet)pDataSets.getAt(i)).getFieldList();

						for (nNameIdx = 0; nNameIdx < pFields.getCount(); nNameIdx++)
						{
							pField = (OZField)pFields.getAt(nNameIdx);
							strName = pField.getName();
							strType = pField.getType();
							pColInfo = new ColumnInfo();
							pColInfo.setKind(1);
							pColInfo.setNullable(true);
							pColInfo.setLabel(strName);
							pColInfo.setSize(strType);
							pIndexes.appendIndex(pColInfo);
						}
					}
				}
			}

			// The parameter table gets its columns, is added to the dataset and receives a single
			// writer, so it always holds one writer even when it has no columns.
			pIndexSet.setPrimaryIndexes(pIndexes);

			dataset.addTable(pDsetTable);

			pValField = new ValueField();
			pValField.setIndexes(pIndexSet);
			pValField.setOutput(dataset.getOutput());
			pValField.setReadOnly(false);
			pValField.markStart();
			pDsetTable.addField(pValField);

			if (nParamCount > 0)
			{

				// The node list was consumed by the column pass, so it is rewound before the
				// values are read in the same order.
				pParamNodeList.first();

				while (pParamNodeList.next())
				{
					pParamNode = pParamNodeList.getCurrentNode();
					strParType = pParamNode.selectSingleNodeString("./@TYPE");
					// The element's own text is the value, and a missing value is written as "".
					strVal = pParamNode.selectSingleNodeString(VALUE_CONSTANT);//no attribute
					if (strParType == null || "".equals(strParType))
						strType = 12;
					else
						strType = SqlTypeMapper.sqlTypeCode(strParType);

					if (strVal == null)
						strVal = "";

					pValField.writeValue(strType, strVal);

				}
				
			}
			else if (pFields != null)
			{
				// Each field is looked up in pParameters by name; a missing name is written as "".
				ResultHolder strParamPair = new ResultHolder("");

				for (i = 0; i < pFields.getCount(); i++)
				{
					pField = (OZField)pFields.getAt(i);
					strName = pField.getName();
					strType = pField.getType();

					if (pParameters.lookup(strName, strParamPair))
					{
						strVal = (String)strParamPair.value;
					}
					else
					{
						strVal = "";
					}

					pValField.writeValue(strType, strVal);
				}
			}
			// Closes the single parameter row.
			pValField.markEnd();

			//
			// DATASETINFO
			//
			OZNodeList pDataSetInfoNodeList = null, pChildFieldNodeList;
			OZXPath pDataSetInfoNode = null;
			String strDataSetName = null, strMasterDataSetName;

			// The map built here goes from a master-set name to the names of its child sets, in
			// declaration order. Top-level sets are stored under "".
			pDataSetInfoNodeList = pXML.selectNodeList("./OZDATASETINFOS/DATASETINFO");
			ObjectArray pMasterSetList;
			ChainedHashMap pMasterDataSetList = null;
			pMasterDataSetList = new ChainedHashMap();
			if (pDataSetInfoNodeList.getSize() > 0)
			{
				while (pDataSetInfoNodeList.next())
				{
					pDataSetInfoNode = pDataSetInfoNodeList.getCurrentNode();
					strDataSetName = pDataSetInfoNode.selectSingleNodeString("./@NAME");

					strMasterDataSetName = pDataSetInfoNode.selectSingleNodeString("./@MASTERSET");

					// Unnamed entries and entries named OZParam are skipped, so the parameter
					// table is never created twice.
					if (strDataSetName == null || "".equals(strDataSetName) || "OZParam".equals(strDataSetName))
						continue;
					if (strMasterDataSetName == null)
						strMasterDataSetName = "";

					pDsetTable = new Table(strDataSetName);
					pDsetTable.setType("ByteArraySet");
					pDsetTable.setSorted(false);
					pDsetTable.setDirty(false);
					// The table comment stores the master-set name, empty for top-level sets.
					pDsetTable.setComment(strMasterDataSetName);
					pIndexSet = pDsetTable.getIndexes();
					// Columns are built from FIELD elements as non-nullable, and a missing type
					// again defaults to code 12.
					if (pIndexSet.getPrimaryIndexes() == null)
					{
						pIndexes = new ObjectArray(ColumnInfo.class);
						pChildFieldNodeList = pDataSetInfoNode.selectNodeList("./FIELDINFO/FIELD");
						while (pChildFieldNodeList.next())
						{
							pColInfo = new ColumnInfo();
							pDataSetInfoNode = pChildFieldNodeList.getCurrentNode();
							strName = pDataSetInfoNode.selectSingleNodeString("./@NAME");
							strParType = pDataSetInfoNode.selectSingleNodeString("./@TYPE");

							if (strName == null || "".equals(strName))
								strName = "";
							if (strParType == null || "".equals(strParType))
								strType = 12;
							else
								strType = SqlTypeMapper.sqlTypeCode(strParType);

							pColInfo.setKind(1);
							pColInfo.setNullable(false);
							pColInfo.setLabel(strName);
							pColInfo.setSize(strType);
							pIndexes.addReturningIndex(pColInfo);
						}						
						pIndexSet.setPrimaryIndexes(pIndexes);
					}


					dataset.addTable(pDsetTable);


					if (!pMasterDataSetList.containsKey(strMasterDataSetName))
					{
						pMasterSetList = new ObjectArray(String.class);
						pMasterDataSetList.put(strMasterDataSetName, pMasterSetList);
					}
					else
					{
						pMasterSetList = (ObjectArray) pMasterDataSetList.get(strMasterDataSetName);
					}
					pMasterSetList.addReturningIndex(strDataSetName);
				}

			}else if (pDataSets != null )
			{
				// Without DATASETINFO elements the tables come from the metadata sets, with the
				// same skip rules, columns and master map.
				OZDataSet pDataSet = null;
				String pStubName, pStubMasterName;
				for (i = 0; i < pDataSets.getCount(); i++) 
				{
					pDataSet = (OZDataSet) pDataSets.getAt(i);
					pStubName = pDataSet.getName(); 
					pStubMasterName = pDataSet.getMasterSetName();

					if (pStubName == null || "".equals(pStubName) || "OZParam".equals(pStubName))
						continue;

					if(pStubMasterName != null)
						strMasterDataSetName = pStubMasterName;
					else
						strMasterDataSetName = "";

					pDsetTable = new Table(pStubName);
					pDsetTable.setType("ByteArraySet");
					pDsetTable.setSorted(false);
					pDsetTable.setDirty(false);
					pDsetTable.setComment(strMasterDataSetName);							
					pIndexSet = pDsetTable.getIndexes();
					if (pIndexSet.getPrimaryIndexes() == null)
					{  
						int pTempType = -1;
						pFields = pDataSet.getFieldList();
						pIndexes = new ObjectArray(ColumnInfo.class);
						for (int nFieldIdx = 0; nFieldIdx < pFields.getCount(); nFieldIdx++)
						{
							pField = (OZField)pFields.getAt(nFieldIdx);
							String pTempColumn = pField.getName();
							pTempType = pField.getType();

							pColInfo = new ColumnInfo();
							pColInfo.setKind(1);
							pColInfo.setNullable(false);
							pColInfo.setLabel(pTempColumn);
							pColInfo.setSize(pTempType);
							pIndexes.addReturningIndex(pColInfo);
						}
						pIndexSet.setPrimaryIndexes(pIndexes);
					}
					dataset.addTable(pDsetTable);

					if (!pMasterDataSetList.containsKey(strMasterDataSetName))
					{
						pMasterSetList = new ObjectArray(String.class);
						pMasterDataSetList.put(strMasterDataSetName, pMasterSetList);
					}
					else
					{
						pMasterSetList = (ObjectArray) pMasterDataSetList.get(strMasterDataSetName);
					}
					pMasterSetList.addReturningIndex(pStubName);						

				}					
			}


			//
			// DATARESULT+DATASET+RECORD
			//
			pRoot = pXML.selectSingleNode("./OZDATARESULT");
			ObjectArray pChildSetList = null;
			// Only sets registered under the empty master name are filled from the result root;
			// child sets are filled by recursion from each master record.
			if (pRoot != null && pMasterDataSetList.containsKey(""))
			{
				pChildSetList = (ObjectArray) pMasterDataSetList.get("");
				int nCount = pChildSetList.getSize();
				for (i = 0; i < nCount; i++)
				{
					strDataSetName = (String) pChildSetList.get(i);
					String XPATH_DATAMASTERSET = "./OZDATASET[@NAME=\"%s\"]/RECORD";
					// For set "Orders" the path is ./OZDATASET[@NAME="Orders"]/RECORD.
					String strXPath = String.format(XPATH_DATAMASTERSET, strDataSetName);
					MakeDataSetFromXML(nVer, pRoot.getCurrentNode().selectNodeList(strXPath), pMasterDataSetList, strDataSetName, dataset);
				}
			}

			// The master map is needed only while the records are written.
			pMasterDataSetList.clear();

			Table pTable;
			ValueField pWriter;
			// Any table that got no writer, such as a set without a result root or a child set no
			// master record reached, gets an empty one here, so after this loop every table holds
			// at least one field.
			for (i = 0; i < dataset.tableCount(); i++)
			{
				pTable = dataset.getTable(i);
				if (pTable.getFieldCount() < 1)
				{
					pIndexSet = pTable.getIndexes();
					pWriter = new ValueField();
					pWriter.setIndexes(pIndexSet);
					pWriter.setOutput(dataset.getOutput());
					pWriter.setReadOnly(false);
					pWriter.markStart();
					pTable.addField(pWriter);
				}
			}

			return dataset;
		}
		catch (Exception e)
		{
			// Exceptions keep their message in the AppError. Other throwables get an "unkown
			// error" prefix instead.
			OZ.SEND_ERROR(e.getMessage(), e);
			throw new app.error.AppError("Error: Failed to bind xml : " + e.getMessage());
		}
		catch (Throwable e)
		{
			OZ.SEND_ERROR(e.getMessage(), e);
			throw new app.error.AppError("Error: Failed to bind xml : unkown error" + e.getMessage());
		}
	}

	/**
	 * Adds a new writer to the set's table on each call. A child set reached from several master
	 * records therefore gets one writer per master record, each holding that record's child rows.
	 * Each record writes one value per column and then recurses into the child sets before its row
	 * is closed.
	 */
	private static void MakeDataSetFromXML(int nVer, OZNodeList pNodeList, ChainedHashMap pMasterDataSetList, String strDataSetName, Cache dataset)
	{
		try
		{
			Table pTable = dataset.findTable(strDataSetName);
			IndexSet pIndexSet = pTable.getIndexes();
			ValueField pWriter = new ValueField();
			pWriter.setIndexes(pIndexSet);
			pWriter.setOutput(dataset.getOutput());
			pWriter.setReadOnly(false);
			pWriter.markStart();
			pTable.addField(pWriter);
			// A null node list still leaves an empty writer on the table.
			if (pNodeList == null) return;

			ObjectArray pColList =pIndexSet.getPrimaryIndexes();
			int nColSize = pColList.length();
			// A table with no columns writes no rows and does not descend into children.
			if (nColSize > 0)
			{
				String strDataMasterSetName, strXPath;
				ObjectArray pChildSetList = null;
				// Child set names come from the shared master map under this set's name.
				if (pMasterDataSetList.containsKey(strDataSetName))
				{
					pChildSetList = (ObjectArray) pMasterDataSetList.get(strDataSetName);
				}
				OZNodeList pChildDataSetNodeList = null;
				String XPATH_RECORDCOL = "./COL";
				String XPATH_RECORDCOL_NAME = "./COL[@NAME=\"%s\"]";
				OZXPath pColNodeTemp = null;
				String strValTemp = null;
				String strColName = null;
				String XPATH_DATAMASTERSET = "./OZDATASET[@NAME=\"%s\"]/RECORD";
				while (pNodeList.next())
				{
					// version 2 records hold their columns in order, older ones by name
					if (nVer == 2)
					{
						// Columns are matched by position, so the third COL fills the third
						// column. A missing COL, a missing value or a failed conversion writes the
						// column's default.
						OZNodeList pColInfoList = pNodeList.getCurrentNode().selectNodeList(XPATH_RECORDCOL);
						for (int nColIdx = 0; nColIdx < nColSize; nColIdx++)
						{
							ColumnInfo pCol = (ColumnInfo) pColList.getAt(nColIdx);

							if (pColInfoList.next())
							{
								strValTemp = pColInfoList.getValue();
								if (strValTemp != null)
								{
									try
									{
										pWriter.writeValue(pCol.getSize(), strValTemp);
										// A successful write skips the default below, so each
										// column gets exactly one value.
										continue;
									}
									catch (Exception e)
									{
									}
								}
							}
							pWriter.writeDefault(pCol.getSize());

						}
					}
					else
					{
						// Older versions look each column up by its label in a COL element's NAME
						// attribute.
						for (int nColIdx = 0; nColIdx < nColSize; nColIdx++)
						{
							ColumnInfo pCol = (ColumnInfo) pColList.getAt(nColIdx);
							strColName = pCol.getLabel();

							strXPath = String.format(XPATH_RECORDCOL_NAME, strColName);
							strValTemp = pNodeList.getCurrentNode().selectSingleNodeString(strXPath);

							if (strValTemp != null)
							{
								try
								{
									pWriter.writeValue(pCol.getSize(), strValTemp);
									continue;
								}
								catch (Exception e)
								{

								}
							}
							// Reached when the named COL is missing or its value cannot be
							// converted.
							pWriter.writeDefault(pCol.getSize());
						}
					}
					//write child set item
					if (pChildSetList != null)
					{
						// The child records sit inside the current record, so they are written
						// after the record's columns and before its markEnd.
						pColNodeTemp = null;
						strColName = "";
						for (int iIdx = 0; iIdx < pChildSetList.getSize(); iIdx++)
						{
							strDataMasterSetName = (String) pChildSetList.get(iIdx);
							strXPath = String.format(XPATH_DATAMASTERSET, strDataMasterSetName);

							pChildDataSetNodeList = pNodeList.getCurrentNode().selectNodeList(strXPath);
							MakeDataSetFromXML(nVer, pChildDataSetNodeList, pMasterDataSetList, strDataMasterSetName, dataset);
						}
					}

					// The row is closed only after all child writers for this record have been
					// filled.
					pWriter.markEnd();
				}

			}
		}
		catch (Throwable e)
		{
			OZ.SEND_ERROR("make data set from xml error : " + e.getMessage(), e);
			// Failures are reported and rethrown as DataModuleException; the top-level builder
			// then wraps them again as AppError.
			throw new oz.datamodule.DataModuleException(e.getMessage());

		}
	}

	/**
	 * Builds a dataset from a JSON object. Parameter values come from its OZParam object, or from
	 * pParameters when no key matches, and set rows come from arrays under each set name. Table
	 * structure always comes from the metadata sets; the JSON supplies only values.
	 */
	public static Cache makeIDataModuleFromFixedJSONData(JsonTokener pJson, ObjectArray pDataSets, ParamSet pParameters)
	{
		try
		{
			JsonObject pJSON;
			{
				JsonValue _object = null;
				
				_object = pJson.nextValue();
				// Type 1 is the kind the code casts to JsonObject and type 2 to JsonArray;
				// anything else at the root is rejected here.
				if (_object == null || _object.getType() != 1) throw new app.error.AppError("Error: Failed to bind json : root object not found");

				pJSON = (JsonObject) _object;
			}

			Cache dataset = CacheFactory.create(1);
			dataset.addProperty("OZBINDEDDATAMODULE", 2040, "", 0);

			//
			//	PARAM
			//
			JsonObject pParamValue = null;
			int nParamCount = 0;

			Table pDsetTable = null;
			IndexSet pIndexSet = null;
			ObjectArray pIndexes = null;
			ColumnInfo pColInfo = null;
			int i = 0, j = 0;
			ValueField pValField = null;
			String strName, strVal;
			JsonValue pValueAt;

			// An OZParam value that is not an object is ignored, which leads to the pParameters
			// fallback below.
			JsonValue pJsonParam = pJSON.get("OZParam");
			if(pJsonParam != null && pJsonParam.getType() == 1)
			{
				pParamValue = (JsonObject) pJsonParam;
			}

			pDsetTable = new Table("OZParam");
			pDsetTable.setType("ByteArraySet");
			pDsetTable.setSorted(false);
			pDsetTable.setDirty(false);
			pDsetTable.setComment("");
			pIndexSet = pDsetTable.getIndexes();
			pIndexes = new ObjectArray(ColumnInfo.class);

			ObjectArray nRetKeyList = null;
			String strParamKey = null;

			OZField pField = null;
			int nParamType = -1;
			ObjectArray pFields = null;
			// Columns follow the JSON key order, and only keys that match a field of the OZParam
			// metadata set are used; that field supplies the type. With no OZParam set, pFields
			// stays null and the loop does not run.
			if (pParamValue != null)
			{
				if (pDataSets != null)
				{
					for (i = 0; i < pDataSets.getCount(); i++)
					{
						if (((OZDataSet)pDataSets.getAt(i)).getName().equals("OZParam"))
						{
							pFields = ((OZDataSet)pDataSets.getAt(i)).getFieldList();
						}
					}


					nRetKeyList = pParamValue.getKeys();
					for(i=0; pFields != null && i<nRetKeyList.getCount(); i++)
					{
						strParamKey = (String)nRetKeyList.getAt(i);
						for(j=0; j<pFields.getCount(); j++)
						{
							pField = (OZField)pFields.getAt(j);
							strName = pField.getName();
							if(! strName.equals(strParamKey)) continue;

							nParamType = pField.getType();

							pColInfo = new ColumnInfo();
							pColInfo.setKind(1);
							pColInfo.setNullable(true);
							pColInfo.setLabel(strName);
							pColInfo.setSize(nParamType);
							pIndexes.appendIndex(pColInfo);
							nParamCount++;
							break;
						}
					}
				}				
			}

			// No matching keys means every OZParam field becomes a column, filled from pParameters
			// as in the XML builder.
			if (nParamCount == 0 && pDataSets != null && pParameters != null)
			{
				int nNameIdx = 0;

				for (i = 0; i < pDataSets.getCount(); i++)
				{
					if (((OZDataSet)pDataSets.getAt(i)).getName().equals("OZParam"))
					{
						pFields = ((OZDataSet)pDataSets.getAt(i)).getFieldList();

						for (nNameIdx = 0; nNameIdx < pFields.getCount(); nNameIdx++)
						{
							pField = (OZField)pFields.getAt(nNameIdx);
							strName = pField.getName();
							nParamType = pField.getType();
							pColInfo = new ColumnInfo();
							pColInfo.setKind(1);
							pColInfo.setNullable(true);
							pColInfo.setLabel(strName);
							pColInfo.setSize(nParamType);
							pIndexes.appendIndex(pColInfo);
						}
					}
				}
			}

			// As in the XML builder, the parameter table always gets its one writer even when it
			// has no columns.
			pIndexSet.setPrimaryIndexes(pIndexes);

			dataset.addTable(pDsetTable);

			pValField = new ValueField();
			pValField.setIndexes(pIndexSet);
			pValField.setOutput(dataset.getOutput());
			pValField.setReadOnly(false);
			pValField.markStart();
			pDsetTable.addField(pValField);

			// The values are matched with the same key-to-field rule as the columns, so every
			// column gets exactly one value.
			if (nParamCount > 0)
			{
				nRetKeyList = pParamValue.getKeys();
				for(i=0; i<nRetKeyList.getCount(); i++)
				{
					strParamKey = (String)nRetKeyList.getAt(i);
					for(j=0; j<pFields.getCount(); j++)
					{
						pField = (OZField)pFields.getAt(j);
						if(! pField.getName().equals(strParamKey)) continue;

						nParamType = pField.getType();

						pValueAt = pParamValue.get(strParamKey);
						// Present values are written as display strings. A null or non-positive
						// type, or a failed conversion, writes the field's default.
						if(pValueAt != null && pValueAt.getType() > 0)
						{
							try
							{
								pValField.writeValue(nParamType, pValueAt.toDisplayString());
							}
							catch (Exception e)
							{
								pValField.writeDefault(nParamType);
							}
						}
						else
						{
							pValField.writeDefault(nParamType);
						}
						break;
					}

				}				
			}
			else if (pFields != null)
			{
				// Fallback values come from pParameters by field name, and a missing name is
				// written as "".
				ResultHolder pValueHolder = new ResultHolder("");

				for (i = 0; i < pFields.getCount(); i++)
				{
					pField = (OZField)pFields.getAt(i);
					strName = pField.getName();
					nParamType = pField.getType();

					if (pParameters.lookup(strName, pValueHolder))
					{
						strVal = (String)pValueHolder.value;
					}
					else
					{
						strVal = "";
					}

					pValField.writeValue(nParamType, strVal);
				}
			}
			// Closes the single parameter row.
			pValField.markEnd();

			ObjectArray pMasterSetList;
			ChainedHashMap pMasterDataSetList = null;
			pMasterDataSetList = new ChainedHashMap();

			String strDataSetName = null, strMasterDataSetName;
			// The tables and the master map are built from the metadata only, skipping unnamed
			// sets and OZParam.
			if (pDataSets != null )
			{
				OZDataSet pDataSet = null;
				String pStubMasterName;
				for (i = 0; i < pDataSets.getCount(); i++) 
				{
					pDataSet = (OZDataSet) pDataSets.getAt(i);
					strDataSetName = pDataSet.getName();
					pStubMasterName = pDataSet.getMasterSetName();

					if (strDataSetName == null || "".equals(strDataSetName) || "OZParam".equals(strDataSetName))
						continue;

					if(pStubMasterName != null)
						strMasterDataSetName = pStubMasterName;
					else
						strMasterDataSetName = "";

					pDsetTable = new Table(strDataSetName);
					pDsetTable.setType("ByteArraySet");
					pDsetTable.setSorted(false);
					pDsetTable.setDirty(false);
					pDsetTable.setComment(strMasterDataSetName);							
					pIndexSet = pDsetTable.getIndexes();
					if (pIndexSet.getPrimaryIndexes() == null)
					{  
						int pTempType = -1;
						pFields = pDataSet.getFieldList();
						pIndexes = new ObjectArray(ColumnInfo.class);
						for (int nFieldIdx = 0; nFieldIdx < pFields.getCount(); nFieldIdx++)
						{
							pField = (OZField)pFields.getAt(nFieldIdx);
							String pTempColumn = pField.getName();
							pTempType = pField.getType();

							pColInfo = new ColumnInfo();
							pColInfo.setKind(1);
							pColInfo.setNullable(false);
							pColInfo.setLabel(pTempColumn);
							pColInfo.setSize(pTempType);
							pIndexes.addReturningIndex(pColInfo);
						}
						pIndexSet.setPrimaryIndexes(pIndexes);
					}
					dataset.addTable(pDsetTable);

					if (!pMasterDataSetList.containsKey(strMasterDataSetName))
					{
						pMasterSetList = new ObjectArray(String.class);
						pMasterDataSetList.put(strMasterDataSetName, pMasterSetList);
					}
					else
					{
						pMasterSetList = (ObjectArray) pMasterDataSetList.get(strMasterDataSetName);
					}
					pMasterSetList.addReturningIndex(strDataSetName);						

				}					
			}


			// Only top-level sets are filled from the root object.
			if (pMasterDataSetList.containsKey(""))
			{
				ObjectArray pChildSetList = (ObjectArray) pMasterDataSetList.get("");
				int nDSCount = pChildSetList.getSize();
				for (i = 0; i < nDSCount; i++)
				{
					strDataSetName = (String) pChildSetList.get(i);
					pValueAt = pJSON.get(strDataSetName);
					JsonArray pRoot;

					// A top-level set whose root value is missing or not an array is skipped, and
					// it gets an empty writer in the loop below.
					if(pValueAt != null && pValueAt.getType() == 2)
						pRoot = (JsonArray) pValueAt;						
					else
						continue;

					MakeDataSetFromJSON(pRoot, pMasterDataSetList, strDataSetName, dataset);
				}
			}

			// The master map is no longer needed once all rows are written.
			pMasterDataSetList.clear();

			Table pTable;
			ValueField pWriter;
			// Tables without a writer get an empty one, so every table has at least one field.
			for (i = 0; i < dataset.tableCount(); i++)
			{
				pTable = dataset.getTable(i);
				if (pTable.getFieldCount() < 1)
				{
					pIndexSet = pTable.getIndexes();
					pWriter = new ValueField();
					pWriter.setIndexes(pIndexSet);
					pWriter.setOutput(dataset.getOutput());
					pWriter.setReadOnly(false);
					pWriter.markStart();
					pTable.addField(pWriter);
				}
			}

			return dataset;

		}
		catch (Exception e)
		{
			OZ.SEND_ERROR(e.getMessage(), e);
			throw new app.error.AppError("Error: Failed to bind json : " + e.getMessage());
		}
		catch (Throwable e)
		{
			OZ.SEND_ERROR(e.getMessage(), e);
			throw new app.error.AppError("Error: Failed to bind json : unkown error " + e.getMessage());
		}
	}

	/**
	 * Adds one writer per call, the same as MakeDataSetFromXML. Each array element that is an
	 * object becomes a row, with columns matched by label, and child sets are read from arrays
	 * under the child set's name inside that element.
	 */
	private static void MakeDataSetFromJSON(JsonArray pNodeList, ChainedHashMap pMasterDataSetList, String strDataSetName, Cache dataset)
	{
		try
		{
			Table pTable = dataset.findTable(strDataSetName);
			IndexSet pIndexSet = pTable.getIndexes();
			ValueField pWriter = new ValueField();
			pWriter.setIndexes(pIndexSet);
			pWriter.setOutput(dataset.getOutput());
			pWriter.setReadOnly(false);
			pWriter.markStart();
			pTable.addField(pWriter);

			// A null array still leaves an empty writer on the table.
			if (pNodeList == null) return;

			ObjectArray pColList =pIndexSet.getPrimaryIndexes();
			int nColSize = pColList.length();

			if (nColSize > 0)
			{
				JsonValue pValueAt;
				String strDataMasterSetName;
				ObjectArray pChildSetList = null;
				if (pMasterDataSetList.containsKey(strDataSetName))
				{
					pChildSetList = (ObjectArray) pMasterDataSetList.get(strDataSetName);
				}
				JsonArray pChildDataSetNodeList;
				ColumnInfo pCol ;
				JsonObject pJsonDataSet;

				for(int nIdx =0; nIdx<pNodeList.length(); nIdx++)
				{
					pValueAt = pNodeList.optValueAt(nIdx);
					// Elements that are not objects are skipped without writing a row.
					if(pValueAt != null && pValueAt.getType() == 1)
						pJsonDataSet = (JsonObject) pValueAt;
					else continue;

					for (int nColIdx = 0; nColIdx < nColSize; nColIdx++)
					{
						pCol = (ColumnInfo) pColList.getAt(nColIdx);
						// A missing key, a non-positive type or a failed conversion writes the
						// column's default.
						pValueAt = pJsonDataSet.get(pCol.getLabel());

						if(pValueAt != null && pValueAt.getType() > 0)
						{
							try
							{
								pWriter.writeValue(pCol.getSize(), pValueAt.toDisplayString());
								continue;
							}catch (Exception e) { /* */ }
						}
						pWriter.writeDefault(pCol.getSize());
					}

					//write child set item
					if (pChildSetList != null)
					{
						// Child arrays are written before this row's markEnd, so they follow the
						// parent row's values.
						for (int iIdx = 0; iIdx < pChildSetList.getSize(); iIdx++)
						{
							strDataMasterSetName = (String) pChildSetList.get(iIdx);

							pValueAt = pJsonDataSet.get(strDataMasterSetName);

							if(pValueAt != null && pValueAt.getType() == 2)
								pChildDataSetNodeList = (JsonArray) pValueAt;
							else
								continue;

							MakeDataSetFromJSON(pChildDataSetNodeList, pMasterDataSetList, strDataMasterSetName, dataset);
						}
					}

					pWriter.markEnd();

				}

			}
		}
		catch (Throwable e)
		{
			OZ.SEND_ERROR("make data set from json error : " + e.getMessage(), e);
			// Wrapped the same way as the XML record failures.
			throw new oz.datamodule.DataModuleException(e.getMessage());

		}
	}

	/**
	 * Moves the query part of a request into the parameter set and returns the address without it.
	 * "svc?a=1&b&x=1=2" returns "svc" and stores a="1", b="" and x="1=2". A "?" at index 0, or no
	 * "?" at all, leaves the request unchanged and adds nothing.
	 */
	private String ChangeGetToPostParam(String strDispatchRequest, ParamSet pParamTableNP)
	{
		String strParamName,strParamValue;
		int nIdx = strDispatchRequest.indexOf("?");
		String [] strParamList;
		if(nIdx>0)
		{
			String pParamText = strDispatchRequest.substring(nIdx+1);
			strDispatchRequest = strDispatchRequest.substring(0,nIdx);
			// Pairs are split on "&" and each pair is split at its first "="; no decoding is
			// applied to names or values.
			strParamList = StringUtil.split("&", pParamText);
			for(int i =0; i<strParamList.length; i++)
			{
				nIdx = strParamList[i].indexOf("=");
				if(nIdx >=0)
				{
					strParamName = strParamList[i].substring(0,nIdx);
					strParamValue = strParamList[i].substring(nIdx+1);
					pParamTableNP.put(strParamName, strParamValue);
				}
				else
				{
					pParamTableNP.put(strParamList[i], "");
				}
			}
		}	
		return strDispatchRequest;
	}

	/**
	 * The query parameters are sent separately from the bare address, which serves as the
	 * connection target with empty credentials.
	 */
	public DelimitedReader getCSVStringReader(String strDispatchRequest) throws IOException
	{
		ParamSet pParamTable = new ParamSet();
		strDispatchRequest = this.ChangeGetToPostParam(strDispatchRequest, pParamTable);
		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		fwAPI.SetViewerHandle(m_hWndViewer);
		fwAPI.setConnectionInfo(strDispatchRequest, "", "", false);
		return fwAPI.getCSVStringReader(pParamTable);
	}
	/**
	 * Same request preparation as getCSVStringReader, returning the response as a string.
	 */
	public String getStringData(String strDispatchRequest)
	{
		ParamSet pParamTable = new ParamSet();
		strDispatchRequest = this.ChangeGetToPostParam(strDispatchRequest, pParamTable);
		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		fwAPI.SetViewerHandle(m_hWndViewer);
		fwAPI.setConnectionInfo(strDispatchRequest, "", "", false);
		return fwAPI.getStringData(pParamTable);

	}
	/**
	 * Same request preparation, returning the response parsed as XML.
	 */
	public OZXPath getXMLData(String strDispatchRequest) throws IOException
	{
		ParamSet pParamTable = new ParamSet();
		strDispatchRequest = this.ChangeGetToPostParam(strDispatchRequest, pParamTable);
		OZFrameDMAPI fwAPI = new OZFrameDMAPI();
		fwAPI.SetViewerHandle(m_hWndViewer);
		fwAPI.setConnectionInfo(strDispatchRequest, "", "", false);
		return fwAPI.getXMLData(pParamTable);

	}

	/**
	 * Reads the binder's sets one after another from a single delimited reader, creating one table
	 * and one writer per set. Column names and types come from optional header lines or from the
	 * set's field list. A line holding only the set separator ends the current set and moves to
	 * the next; end of input stops after the current set. Unconvertible cells and cells equal to
	 * the null mark are written as defaults.
	 */
	public static void makeIDataModuleFromCSVData(OZCSVDataInfo pCSVBinder, DelimitedReader entry, Cache dataset) throws IOException
	{
		String strRowSep = pCSVBinder.m_strRowSep;
		boolean bDoQuoteProcess = pCSVBinder.m_bQuoteProcess;
		// Reader options are set once here and apply to every set; only the skip-blank-lines
		// option changes later, per row.
		entry.setQuotesEnabled(bDoQuoteProcess);

		boolean bIgnoreEmpty = pCSVBinder.m_bIgnoreEmptyRow;
		entry.setSkipBlankLines(bIgnoreEmpty);

		entry.setRowDelimiter(strRowSep);
		entry.setErrorPrefix(pCSVBinder.m_strErrorMark);

		entry.setEncoding(pCSVBinder.m_strCharSet);


		String strColSep = pCSVBinder.m_strColSep;
		// Named separators map to their characters, and any other text is passed through
		// unescapeEntities.
		if (strColSep.equals("TAB"))
			entry.setFieldSeparator("\t");
		else if (strColSep.equals("SPACE"))
			entry.setFieldSeparator(" ");
		else if (strColSep.equals("SEMICOLON"))
			entry.setFieldSeparator(";");
		else if (strColSep.equals("COLON"))
			entry.setFieldSeparator(":");
		else if (strColSep.equals("COMMA"))
			entry.setFieldSeparator(",");
		else
			entry.setFieldSeparator(DelimitedReader.unescapeEntities(strColSep));

		String strNullValueSpecifier = pCSVBinder.m_strNullMark;
		String strNullMark = DelimitedReader.unescapeEntities(strNullValueSpecifier);
		// An empty null mark disables null checking, so no cell is treated as null.
		boolean bCheckNullMark = strNullMark.length() != 0;
		String strDataArraySeparator = pCSVBinder.m_strSetSep;
		// Holds the cells of a row that is being rebuilt across several lines. It is reset at the
		// start of each set.
		ObjectArray pValue = new ObjectArray(String.class);	// cells of a row spread over several lines
		ObjectArray pRow = null;
		
		ObjectArray sets = pCSVBinder.m_pSets;
		// The reader is shared, so each set continues exactly where the previous set stopped.
		for( int nSetIdx = 0; nSetIdx < sets.getSize(); nSetIdx++)
		{
			pRow = new ObjectArray(String.class);
			
			boolean bSingleLineCSV = false;
			// Line joining applies only when there are no header lines and quote processing is
			// off.
			if (!pCSVBinder.m_bFieldNameInclude && !pCSVBinder.m_bFieldTypeInclude && !pCSVBinder.m_bQuoteProcess)
				bSingleLineCSV = true;
			
			OZDataSet pDataSet = (OZDataSet) sets.get(nSetIdx);
			ObjectArray fields = pDataSet.getFieldList();
			// Field types by name from the metadata; header names not found in it are added with
			// the default type 12.
			ChainedHashMap pNameToTypeHash = new ChainedHashMap();
			for (int j = 0; j < fields.getSize(); j++)
			{
				OZField pField = (OZField) fields.get(j);
				pNameToTypeHash.put(pField.getName(), pField.getType());
			}
			
			int nFieldCount = 0;
			
			int nDefaultDataType = 12;
			String strTableName = pDataSet.getName();
			Table pTable = new Table(strTableName);
			pTable.setType("ByteArraySet");
			pTable.setSorted(false);
			pTable.setDirty(false);
			pTable.setComment("");
			IndexSet pIndexSet = pTable.getIndexes();
			IntArrayList pColumnTypeList = new IntArrayList();
			// Columns are built only when the table has no primary indexes yet.
			boolean bPrimaryIndexIsDefined = pIndexSet.getPrimaryIndexes() != null;
			boolean bUseFieldNameInfo = pCSVBinder.m_bFieldNameInclude;
			boolean bUseColumnTypeInfo = pCSVBinder.m_bFieldTypeInclude;
			ObjectArray pColumnNameTable = new ObjectArray(String.class);
			
			if(!bPrimaryIndexIsDefined){
				// The first record gives the column names, and the column count follows its
				// length.
				if(bUseFieldNameInfo)
				{
					if(entry.readRecord(pColumnNameTable))
					{
						nFieldCount = pColumnNameTable.length();						
						if (bUseColumnTypeInfo)
						{
							// The second record gives type names, converted by SqlTypes.codeOf.
							// Columns beyond the end of that record take the metadata type, or 12
							// when the name is unknown.
							if(entry.readRecord(pRow)){
								int j = 0;
								for (int i = 0; i < nFieldCount; i++)
								{
									if (pRow.length() > i)
									{
										j = SqlTypes.codeOf((String)pRow.get(i));
										pColumnTypeList.addGetIndex(j);
									}
									else if (pNameToTypeHash.containsKey(pColumnNameTable.get(i)))
										pColumnTypeList.addGetIndex((Integer) pNameToTypeHash.get(pColumnNameTable.get(i)));
									else
									{
										j = nDefaultDataType;
										pNameToTypeHash.put((String)pColumnNameTable.get(i), j);
										pColumnTypeList.addGetIndex(j);
									}
								}
							}
						}
						// A description line is read only to consume it.
						if (pCSVBinder.m_bFieldScriptionInclude)
						{
							entry.readRecord(pRow);
						}

						// Without a type line, each column takes the metadata type for its name,
						// or 12.
						if (pColumnTypeList.count() == 0)
						{
							for (int i = 0; i < nFieldCount; i++)
							{
								int j;
								if (pNameToTypeHash.containsKey(pColumnNameTable.get(i)))
									j = (Integer) pNameToTypeHash.get(pColumnNameTable.get(i));
								else
								{
									j = nDefaultDataType;
									pNameToTypeHash.put((String)pColumnNameTable.get(i), j);
								}
								pColumnTypeList.addGetIndex(j);
							}
						}
						
					}
					else
					{
						// no header line to read: take the names from the field list
						nFieldCount = fields.getSize();
						// With fewer than two fields, line joining is switched off for this set.
						if (bSingleLineCSV && nFieldCount < 2)
							bSingleLineCSV = false;
						for (int i = 0; i < nFieldCount; i++)
						{
							OZField pField = (OZField) fields.get(i);
							pColumnNameTable.appendIndex(pField.getName());
							pColumnTypeList.addGetIndex(pField.getType());
						}
					}					
				}
				//no field name info
				else
				{
					// With no header, the columns are the metadata fields in order.
					nFieldCount = fields.getSize();
					if (bSingleLineCSV && nFieldCount < 2)
						bSingleLineCSV = false;
					for (int i = 0; i < nFieldCount; i++)
					{
						OZField pField = (OZField) fields.get(i);
						pColumnNameTable.appendIndex(pField.getName());
						pColumnTypeList.addGetIndex(pField.getType());
					}
				}
				
				// All columns are non-nullable, with the type code stored as the column size, the
				// same as in the other builders.
				ObjectArray pColumns = new ObjectArray(ColumnInfo.class);
				for (int i = 0; i < nFieldCount; i++)
				{
					ColumnInfo pCol = new ColumnInfo();
					pCol.setKind(1);
					pCol.setNullable(false);
					pCol.setLabel((String)pColumnNameTable.get(i));
					pCol.setSize(pColumnTypeList.get(i));
					pColumns.addReturningIndex(pCol);
				}
				pIndexSet.setPrimaryIndexes(pColumns);
			}

			dataset.addTable(pTable);
			
			// The writer is attached to the table found under the set's name after the add.
			pTable = dataset.findTable(pDataSet.getName());
			IndexSet indexes = pTable.getIndexes();
			ValueField pWriter = new ValueField();
			pWriter.setIndexes(indexes);
			pWriter.setOutput(dataset.getOutput());
			pWriter.setReadOnly(false);
			pWriter.markStart();
			pTable.addField(pWriter);

			pValue.reset();
			int nRowNum = 0;
			// A set with no columns keeps an empty writer and reads no rows. The continue also
			// skips the end-of-input check, so the next set is still processed.
			if (nFieldCount <= 0)
				continue;

			boolean pEOF = false;
			boolean pHasSetSep = false;
			ObjectArray pTmpRow = null;
			
			do
			{
				pRow.reset();
				
				// While a partial row is pending, blank lines are not skipped, so an empty line is
				// read as part of that row.
				if (bSingleLineCSV)
					if (pValue.length() != 0)
						entry.setSkipBlankLines(false);
					else
						entry.setSkipBlankLines(bIgnoreEmpty);
				
				boolean bSuccess = false;
				try
				{
					bSuccess = entry.readRecord(pRow);
				}
				catch (IOException e)
				{
					throw e;
				}

				// End of input ends this set and, through the check after the loop, all remaining
				// sets.
				if (!bSuccess)
				{
					pEOF = true;
				}
				else
				{
					// With set separator "---", a line holding only "---" ends the current set,
					// and processing moves on to the next one.
					if (pRow.length() == 1 && ((String)pRow.get(0)).equals(strDataArraySeparator))
					{
						pEOF = true;
						pHasSetSep = true;
					}
					else if (bSingleLineCSV)
					{
						// A complete line with nothing pending is written directly as one row.
						if (pRow.length() >= nFieldCount && pValue.length() == 0)
						{
							pTmpRow = pRow;
						}
						else	// multiline or not enough in single line
						{
							// The first cell of the new line is joined to the last pending cell,
							// so the combined count may reach one more than the field count. With
							// three fields, pending ["a","b"] and line ["c","d"], 2+2=4 is at most
							// 4, giving ["a", "b"+delimiter+"c", "d"].
							if (pRow.length() + pValue.length() <= nFieldCount + 1)
							{
								boolean bFirstRow = pValue.length() == 0;
								if (!bFirstRow)
								{
									// the last cell continues on this line: join both parts with the row delimiter
									pValue.put(pValue.length() - 1, (pValue.getAt(pValue.length() - 1) + entry.getRowDelimiter()) + (String)pRow.get(0));
								}
								// When continuing, the first cell was already joined above, so
								// copying starts at the second cell.
								int nCol = bFirstRow ? 0 : 1;
								for (; nCol < pRow.length(); nCol++)
									pValue.appendIndex((String)pRow.get(nCol));
								pRow.reset();
							}

							// A row still short of the field count waits for the next line.
							if (pRow.length() == 0 && pValue.length() < nFieldCount)
							{
								pTmpRow = null;
							}
							else
							{
								pTmpRow = pValue;
								nRowNum = pTmpRow.length();

								// After the first flushed row, line joining stays on only if that
								// row had exactly the field count with an empty last cell;
								// otherwise it is switched off for the rest of the set.
								if (bSingleLineCSV)
									if(!(nFieldCount == nRowNum && ((String)pTmpRow.get(nRowNum - 1)).length() == 0))
										bSingleLineCSV = false;

								for (int i = 0; i < nFieldCount; i++)
								{
									if (i >= nRowNum)
									{
										pWriter.writeDefault(pColumnTypeList.get(i));
									}
									else
									{
										String pCellData = (String)pTmpRow.get(i);
										// Cells equal to the null mark, and cells that fail
										// conversion, are written as the column default.
										if (!bCheckNullMark || !pCellData.equals(strNullMark))
										{
											try
											{
												pWriter.writeValue(pColumnTypeList.get(i), pCellData);
												continue;
											} catch (Exception e)
											{
												// a value that cannot be converted is written as the default
											}
										}

										pWriter.writeDefault(pColumnTypeList.get(i));
									}
								}


								pWriter.markEnd();

								pTmpRow = null;
								pValue.reset();
								// A line too long to join is not merged into the flushed row; it
								// is written below as its own row.
								if (pRow.length() > 0)
								{
									pTmpRow = pRow;
								}
							}
						}
					}
					else
					{
						// With joining off, the reader returns whole records and each one becomes
						// a row directly.
						pTmpRow = pRow;  // multiline
					}

					if (pTmpRow != null)
					{

						// Missing trailing cells get defaults, and cells beyond the field count
						// are ignored.
						int nRowNum1 = pTmpRow.length();
						for (int i = 0; i < nFieldCount; i++)
						{
							if (i >= nRowNum1)
							{
								pWriter.writeDefault(pColumnTypeList.get(i));
							}
							else
							{
								String pCellData = (String)pTmpRow.get(i);
								if (!bCheckNullMark || !pCellData.equals(strNullMark))
								{
									try
									{
										pWriter.writeValue(pColumnTypeList.get(i), pCellData);
										continue;
									} catch (Exception e)
									{
										// a value that cannot be converted is written as the default
									}
								}

								pWriter.writeDefault(pColumnTypeList.get(i));
							}

						}


						pWriter.markEnd();
						pTmpRow = null;
					}
				}
			}
			while ((!pEOF) == true);

			// Only a set separator leads on to the next set; reaching end of input stops here, and
			// later sets get no table.
			if (pHasSetSep == false)
				break;
		}
	}
	
	/**
	 * Creates one table per metadata set, with non-nullable columns from its fields and the master
	 * name as the table comment. Sets that have a master are also listed under that master name,
	 * so top-level sets do not appear in the map.
	 */
	private static void makeIDataModuleFromMeta(ObjectArray pDataSetEntries, Cache dataset, ChainedHashMap pMasterDataSetList)
	{
		for(int nIdx=0; nIdx<pDataSetEntries.getSize(); nIdx++)
		{
			OZDataSet pDataSet = (OZDataSet) pDataSetEntries.get(nIdx);
			ObjectArray pMasterSets = null;

			String strDataMasterSetName;

			strDataMasterSetName = pDataSet.getMasterSetName();
			if(OZ.isNullOrEmpty(strDataMasterSetName) == false)
			{
				if (!pMasterDataSetList.containsKey(strDataMasterSetName))
				{
					pMasterSets = new ObjectArray(OZDataSet.class);
					pMasterDataSetList.put(strDataMasterSetName, pMasterSets);
				}
				else pMasterSets = (ObjectArray) pMasterDataSetList.get(strDataMasterSetName);
			}

			// The child list stores OZDataSet objects, not names as in the fixed-JSON and XML
			// builders.
			if(pMasterSets != null) pMasterSets.add(pDataSet);

			Table pDsetTable = new Table(pDataSet.getName());
			pDsetTable.setType("ByteArraySet");
			pDsetTable.setSorted(false);
			pDsetTable.setDirty(false);
			pDsetTable.setComment(strDataMasterSetName);
			IndexSet pIndexSet = pDsetTable.getIndexes();
	
			if (pIndexSet.getPrimaryIndexes() == null)
			{
				ColumnInfo pColInfo;
				ObjectArray pChildFieldNodeList = pDataSet.getFieldList();
				int nCount = pChildFieldNodeList.getSize();
				ObjectArray pIndexes = new ObjectArray(ColumnInfo.class);
				for (int i=0; i < nCount; i++)
				{
					pColInfo = new ColumnInfo();
					OZField pDataSetField = (OZField)pChildFieldNodeList.get(i);

					pColInfo.setKind(1);
					pColInfo.setNullable(false);
					pColInfo.setLabel(pDataSetField.getName());
					pColInfo.setSize(pDataSetField.getType());
					pIndexes.addReturningIndex(pColInfo);
				}
				pIndexSet.setPrimaryIndexes(pIndexes);
			}
			dataset.addTable(pDsetTable);
		}			 
	}
	
	/**
	 * Fills one set from JSON and then recurses into its children. The base path selects the row
	 * objects, and each field's JSONPATH, split on ".", selects its value inside a row. Each call
	 * adds a new writer, so a child set gets one writer per parent row object.
	 */
	private static void makeIDataModuleFromJSONDataServiceSet(String strJSONPath, OZDataSet pDataSet, JsonValue pJSON, Cache dataset, ChainedHashMap pMasterDataSetList) throws IOException
	{
		JsonObject pParentObject = null;
		JsonValue pJSONObject;

		String strDataSetName = pDataSet.getName();
		
		Table pDsetTable = dataset.findTable(strDataSetName);
		// A set with no table (not created by makeIDataModuleFromMeta) is skipped without a
		// writer.
		if(pDsetTable == null) return;

		IndexSet pIndexSet = pDsetTable.getIndexes( );
		ValueField pWriter = new ValueField();
		pWriter.setIndexes(pIndexSet);
		pWriter.setOutput(dataset.getOutput());
		pWriter.setReadOnly(false);
		pWriter.markStart();
		pDsetTable.addField(pWriter);
		// A null JSON value leaves only the empty writer.
		if(pJSON == null) return;

		ObjectArray objects = new ObjectArray(JsonObject.class);
		// "$" takes the root object itself, or each object element of a root array.
		if(strJSONPath.equals("$"))
		{
			if(pJSON.getType() == 1)
				objects.appendIndex((JsonObject) pJSON);
			else if(pJSON.getType() == 2)
			{
				JsonArray sets = (JsonArray) pJSON;
				for(int nIdx=0, nCount = sets.length(); nIdx<nCount; nIdx++)
				{
					pJSONObject = sets.getValueAt(nIdx);
					if(pJSONObject == null || pJSONObject.getType() != 1) continue;
					objects.appendIndex((JsonObject)pJSONObject);
				}
			}
		}
		else
		{
			JsonValue pJSONObjectSet = pJSON;

			// "$.data.items" is shortened to "data.items" and split into ["data", "items"]; leaf
			// objects at that path are collected from the root object or from each object in a
			// root array.
			if(strJSONPath.length() > 2 && strJSONPath.substring(0, 2).equals("$."))
				strJSONPath = strJSONPath.substring(2);

			String[] path = StringUtil.split(".", strJSONPath);
			if(pJSONObjectSet.getType() == 1)
			{
				((JsonObject)pJSONObjectSet).collectLeaves(path, 0, objects);
			}
			else if(pJSONObjectSet.getType() == 2)
			{
				JsonArray sets = (JsonArray) pJSONObjectSet;

				for(int nIdx=0, nCount = sets.length(); nIdx<nCount; nIdx++)
				{
					pJSONObject = sets.getValueAt(nIdx);
					if(pJSONObject == null || pJSONObject.getType() != 1) continue;
					((JsonObject)pJSONObject).collectLeaves(path, 0, objects);
				}
			}
		}


		JsonValue pJSONDSObject;		
		ObjectArray fields = pDataSet.getFieldList();
		int nIdx, i, nFieldCount = fields.getSize(), nSize = objects.length();
				
		// The field paths and types are prepared once, so they are not re-split for every row.
		ObjectArray pPaths = new ObjectArray(String[].class);
		IntArrayList pTypeList = new IntArrayList();
		OZField pField;
		String strPath, strMasterSetPath;
		
		for (i = 0; i < nFieldCount ; i++)
		{
			pField = (OZField) fields.get(i);
			pTypeList.addGetIndex(pField.getType());
			pPaths.appendIndex(StringUtil.split(".", pField.getAttr("JSONPATH")));
		}
			
		for(nIdx=0; nIdx<nSize; nIdx++)
		{
			pParentObject = (JsonObject) objects.getAt(nIdx);
			for(i=0; i<nFieldCount; i++)
			{
				// A missing value, a non-positive type or a failed conversion writes the field's
				// default.
				pJSONDSObject = pParentObject.getByPath((String[])pPaths.getAt(i), 0);
				
				if(pJSONDSObject != null && pJSONDSObject.getType() > 0)
				{
					try
					{
						pWriter.writeValue(pTypeList.getAt(i), pJSONDSObject.toDisplayString());
						continue;
					} catch (Exception e)
					{
						pWriter.writeDefault(pTypeList.getAt(i));
					}
				}
				else
				{
					pWriter.writeDefault(pTypeList.getAt(i));
				}
			}
			
			pWriter.markEnd();
		}

		// Children whose BASEJSONPATH starts with this set's path read their rows from inside each
		// of this set's row objects.
		if (pMasterDataSetList.containsKey(pDataSet.getName()))
		{
			OZDataSet pChild;
			ObjectArray pChildSets = (ObjectArray) pMasterDataSetList.get(pDataSet.getName());
			int nCount = pChildSets.getSize();
			for(i=0; i<nCount;i++)
			{
				pChild = (OZDataSet) pChildSets.get(i);
				strPath = pChild.getAttr("BASEJSONPATH");
				if(OZ.isNullOrEmpty(strPath) == false)
				{
					strMasterSetPath = pDataSet.getAttr("BASEJSONPATH");
					if(strPath.indexOf(strMasterSetPath) == 0)
					{
						// The parent path and one separator character are removed: parent "$.data"
						// and child "$.data.items.lines" give "items.lines".
						strPath = strPath.substring( strMasterSetPath.length() + 1);
						for(nIdx=0; nIdx<nSize; nIdx++)
						{
							pJSONDSObject  = (JsonObject) objects.getAt(nIdx);
							 // The recursive call receives a relative path, so it takes the
							 // split-path branch rather than the "$" branch.
							 makeIDataModuleFromJSONDataServiceSet(strPath, pChild, pJSONDSObject, dataset, pMasterDataSetList);
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Builds a dataset from JSON text using the binder's metadata. Empty text, or a root that is
	 * neither an object nor an array, raises IOException. All tables are created first; then each
	 * top-level set is filled from its BASEJSONPATH, and child sets are filled by recursion.
	 */
	public static void makeIDataModuleFromJSONData(OZJSONDataInfo pBinderStub, String strJSONData, Cache dataset) throws IOException
	{
		ChainedHashMap pMasterDataSetList = new ChainedHashMap();
		if(OZ.isNullOrEmpty(strJSONData)) 
			throw new IOException("error in json format");
				
		JsonValue pJSON = new JsonTokener(strJSONData).nextValue();
		if(pJSON.getType()  != 1 && pJSON.getType()  != 2 )
			throw new IOException("error in json format");
		
		OZDataSet pDataSet;
		ObjectArray pDataSetEntries = pBinderStub.m_pSets;		
		makeIDataModuleFromMeta(pDataSetEntries, dataset, pMasterDataSetList);
		
		// Only sets without a master are started here; the others are reached through the master
		// map.
		for(int nIdx=0; nIdx<pDataSetEntries.getSize(); nIdx++)
		{
			pDataSet = (OZDataSet) pDataSetEntries.get(nIdx);
			String strDataMasterSetName = pDataSet.getMasterSetName();
			if(OZ.isNullOrEmpty(strDataMasterSetName))
			{
				makeIDataModuleFromJSONDataServiceSet(pDataSet.getAttr("BASEJSONPATH"), pDataSet, pJSON, dataset, pMasterDataSetList);
			}
		}
	}
		
	/**
	 * Fills one set from XML. The set's path selects the row nodes under the parent, and each
	 * field's XPATH selects a value within a row. Each call adds a new writer to the set's table,
	 * and child sets are filled once per parent row.
	 */
	private static void makeIDataModuleFromXMLDataServiceSet(String strXPath, OZDataSet pDataSet, OZXPath pParent, Cache dataset, ChainedHashMap pMasterDataSetList) throws IOException
	{
		OZNodeList pParentList = null;
		OZXPath pParentObject = null;
		
		ObjectArray pChildSets;
		String strDataSetName = pDataSet.getName();
		
		Table pDsetTable = dataset.findTable(strDataSetName);
		if(pDsetTable == null) return;

		IndexSet pIndexSet = pDsetTable.getIndexes( );
		ValueField pWriter = new ValueField();
		pWriter.setIndexes(pIndexSet);
		pWriter.setOutput(dataset.getOutput());
		pWriter.setReadOnly(false);
		pWriter.markStart();
		pDsetTable.addField(pWriter);
		// A null parent leaves only the empty writer on the table.
		if(pParent == null) return;
		
		pParentList = pParent.selectNodeList(strXPath);		
		ObjectArray fields = pDataSet.getFieldList();
		int nIdx, nFieldCount = fields.getSize();
				
		ObjectArray pPaths = new ObjectArray(String.class);
		IntArrayList pTypeList = new IntArrayList();
		OZField pField;
		String strPath;
		for (nIdx = 0; nIdx < nFieldCount ; nIdx++)
		{
			pField = (OZField) fields.get(nIdx);
			pTypeList.addGetIndex(pField.getType());
			pPaths.appendIndex(pField.getAttr("XPATH"));
		}
		
		String strValue;
		while(pParentList.next())	
		{
			pParentObject = pParentList.getCurrentNode() ;
			for(nIdx=0; nIdx<nFieldCount; nIdx++)
			{
				// A missing node or a failed conversion writes the field's default.
				strValue = pParentObject.selectSingleNodeString((String) pPaths.getAt(nIdx));
	
				if(strValue != null)
				{
					try
					{
						pWriter.writeValue(pTypeList.getAt(nIdx), strValue);
						continue;
					} catch (Exception e)
					{
						pWriter.writeDefault(pTypeList.getAt(nIdx));
					}
				}
				else
				{
					pWriter.writeDefault(pTypeList.getAt(nIdx));
				}
			}
			
			pWriter.markEnd();
		}

		// Children whose BASEXPATH starts with this set's path are read relative to each row node.
		if (pMasterDataSetList.containsKey(pDataSet.getName()))
		{
			OZDataSet pChild;
			 pChildSets = (ObjectArray) pMasterDataSetList.get(pDataSet.getName());
			int nCount = pChildSets.getSize(), i = 0;
			String strSetBasePath;
			for(i=0; i<nCount;i++)
			{
				pChild = (OZDataSet) pChildSets.get(i);
				strPath = pChild.getAttr("BASEXPATH");
				if(OZ.isNullOrEmpty(strPath) == false)
				{
					strSetBasePath = pDataSet.getAttr("BASEXPATH");
					if(strPath.indexOf(strSetBasePath) == 0)
					{
						// Parent "/root/orders" and child "/root/orders/lines" give the relative
						// path "./lines".
						strPath = '.' + strPath.substring( strSetBasePath.length());
					
						// The row list was consumed while writing rows, so it is rewound before
						// each child pass.
						pParentList.first();
						while(pParentList.next())
						{
							 makeIDataModuleFromXMLDataServiceSet(strPath, pChild, pParentList.getCurrentNode(), dataset, pMasterDataSetList);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds a dataset from XML using the binder's metadata. Tables are created first, then each
	 * top-level set is filled from its BASEXPATH under the given root, with child sets filled by
	 * recursion.
	 */
	public static void makeIDataModuleFromXMLDataService(OZXMLDataInfo pXMLBinder, OZXPath pXML, Cache dataset) throws IOException
	{	
		ChainedHashMap pMasterDataSetList = new ChainedHashMap();
		
		OZXPath pRootNode = pXML;
		
		ObjectArray pDataSetEntries = pXMLBinder.m_pSets;
		// Table creation must come before filling, because the fill step skips any set whose table
		// is missing.
		makeIDataModuleFromMeta(pDataSetEntries, dataset, pMasterDataSetList);
		
		String strDataMasterSetName;
		OZDataSet oDataSet;
		for(int nIdx=0; nIdx<pDataSetEntries.getSize(); nIdx++)
		{
			oDataSet = (OZDataSet) pDataSetEntries.get(nIdx);
			strDataMasterSetName = oDataSet.getMasterSetName();
			if(OZ.isNullOrEmpty(strDataMasterSetName))
			{
				makeIDataModuleFromXMLDataServiceSet(oDataSet.getAttr("BASEXPATH"), oDataSet, pRootNode, dataset, pMasterDataSetList);
			}
		}

	}
}
