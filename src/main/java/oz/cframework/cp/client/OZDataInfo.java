/*
 * Holds the client-side description of a data source: its parameters, data stores with their data
 * sets and actions, connection settings and data-module options. The contents come from a stream
 * through initFromInstanceStream, which checks a leading status flag and then fills the inherited
 * parameter set, include set, stores and attribute list in a fixed order. Parameters are read and
 * written through the inherited paramSource fields. GetDataModule and GetConcurrentDataModule turn
 * the loaded store and set layout into a ValueStream with one table for the parameters and one
 * table per data set.
 */
package oz.cframework.cp.client;

import common.io.CJDataInputStream;

import java.io.IOException;

import app.error.AppError;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.repository.ImageData;
import oz.datamodule.DmConstants;
import oz.datamodule.NameValuePair;
import oz.datamodule.ParamSet;
import oz.datamodule.field.TableFactory;
import oz.datamodule.field.Table;
import oz.datamodule.field.ValueFactory;
import oz.datamodule.field.ValueStream;

public class OZDataInfo extends OZDataInfoBase
{



    //
    // connection type
    //
  	public static final int CONN_NONE = 0;
  	/**
  	 * Codes kept in server_type by setServerType; initialize starts at CONN_NONE (0), which no
  	 * type string maps to.
  	 */
  	public static final int CONN_TCP = 1;
	public static final int CONN_HTTP = 2;
	public static final int CONN_OZP = 3;
	public static final int CONN_LOCAL = 4;
	public static final int CONN_WEBSERVER = 5;

    /////////////////////////////////////////////////////////////////////////////////////////////////
	//
	private ParamSet m_Parameter = new ParamSet();
    /**
     * key starts equal to name in initialize but is set independently afterwards, so changing one
     * does not change the other.
     */
    private String name = "";
	private String key = "";
    private String user = "";
    private String passwd = "";
    private String group_path = "";
    private String category_path = "";
    private String ozp_path = "";
	private String server_ip = "";
	private int server_port;
	private String server_url = "";
	private int server_type;
    private String clientdmtype = "";
    private String serverdmtype = "";
    private String fetchtype = "";
    private String fetchunit = "";
	private boolean doCompress;
	private boolean disconnectCache;
    private boolean bUseBareServer;
	private String strSDMPath = "";
    private String strFrameWorkURL = "";
    private String strScheduledData = "";
	private boolean bUseSharedData;
	private boolean bCreateSharedData;
	private boolean bRefreshByOZParam;
	/**
	 * Stays null until SetOZURLInfo is called, so GetOZURLInfo may return null.
	 */
	private ImageData m_pOZURLInfo;
	//
    /////////////////////////////////////////////////////////////////////////////////////////////////


    private boolean bIgnoreActionFieldType;
    private boolean bBareServerSynced;
    public int bind_type;

    
    /**
     * initialize runs last and overrides some of the values set here; for example
     * bRefreshByOZParam is set true here but ends up false after initialize.
     */
    public OZDataInfo() {
        super();

        strSDMPath = "";
        strFrameWorkURL = "";
		strScheduledData="";
        bUseSharedData = false;
        bCreateSharedData = false;
        bRefreshByOZParam = true;
        doCompress = false;
        m_pOZURLInfo = null;
        disconnectCache = false;
        //
        initialize();
    }

    /**
     * Resets connection, cache, shared-data and data-module settings to their defaults; user,
     * password, paths, server URL and the SDM, framework and scheduled-data strings are left
     * unchanged.
     */
    public void initialize()
    {

    	bBareServerSynced = false;

    	bIgnoreActionFieldType = true;
        //
        name = "test_odi.odi";
        key = name;
		server_ip = "127.0.0.1";
        server_port = 8002;
    	server_type = CONN_NONE;
        doCompress = false;
        disconnectCache = false;
        bUseBareServer = false;
        //
        m_pOZURLInfo = null;

        bUseSharedData = false;
        bCreateSharedData = false;
        //
        bRefreshByOZParam = false;
        //
        clientdmtype      = DmConstants.constantName(2);
        serverdmtype      = DmConstants.constantName(32);
        fetchtype         = DmConstants.constantName(16);
    }
    
    @Override
    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public void setKey(String _key) {
		key = _key;
    }

    public String getKey() {
    	return key;
    }

    /**
     * Returns "" both for an unknown parameter and for one whose value is empty, so callers cannot
     * tell these apart.
     */
    public String getParameter(String paramName) {
		ResultHolder result=new ResultHolder(null);
		if(paramSource.getField(paramName,result))
			return ((OZField)result.value).getValue();
		return "";
    }

	public void setParameter(String paramName,String newValue)
	{
		ResultHolder result=new ResultHolder(null);
		if(paramSource.getField(paramName,result))
			((OZField)result.value).setValue(newValue);
	}

	/**
	 * Only updates parameters that already exist in paramSource; unknown names are ignored.
	 * Because the loop runs from the last entry to the first, when newParams has the same name
	 * twice the entry with the lower index is applied last and wins.
	 */
	public void setParameters(ParamSet newParams)
	{
		ResultHolder result=new ResultHolder(null);
		for(int i=newParams.size()-1;i>=0;i--)
		{
			NameValuePair nvPair=newParams.getEntry(i);
			if(paramSource.getField(nvPair.name,result))
				((OZField)result.value).setValue(nvPair.value);
		}
    }

    
	/**
	 * Returns the same shared ParamSet that getAllParameter refills, so its contents reflect the
	 * most recent getAllParameter call and are empty before the first one.
	 */
	public ParamSet getParameters() {
		return m_Parameter; 
	}
	
    /**
     * Clears and refills the single m_Parameter instance on every call, so a set returned earlier
     * changes when this method runs again.
     */
    public ParamSet getAllParameter() {
		Object obj=null;
		Object obj2=null;
        ObjectArray paramList = paramSource.getFieldList();
        m_Parameter.clear();
		for(int i=paramList.getSize()-1;i>=0;i--)
		{
            OZField param = (OZField)paramList.get(i);
			m_Parameter.put(param.getName(),param.getValue());
        }
		return m_Parameter;
    }

    //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    
    public OZAction getAction(String store, String action_name) {
		Object obj=null;
        // A missing store is an error and throws AppError, but a missing action in an existing
        // store returns null.
        OZDataStore ds = getDataStore(store);
        if(ds == null)
            throw new AppError("Store doesn't exist.");

        //
        // Find the action, and return it
		Object obj1=null;
		Object obj2=null;
        ObjectArray l_act = ds.getActionList();
		int i=-1;
        // Linear scan in list order; the first action whose name matches exactly is returned.
        for(int j = 0, jCnt = l_act.getSize(); j< jCnt; j++) {
            OZAction oza = (OZAction) l_act.get(j);
            if(oza.getName().equals( action_name ) == true) {
                return oza;
            }
        }
        return null;
    }


    public OZField getDataModule() {
        return ozDataModule;
    }

    public String getServerIP() {
        return server_ip;
    }
    
    public int getServerPort() {
        return server_port;
    }

    public String getServerURL() {
        return server_url;
    }

    public int getServerType() {
        return server_type;
    }

    public String getUser() {
        return user;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getCategory() {
        return category_path;
    }

    public String getOZPPath() {
        return ozp_path;
    }

    public void setTCPServerInfo(String ip, int port) {
        server_ip = ip;
        server_port = port;
    }

	public void setHTTPServerInfo(String url)
	{
		server_url=url;
	}

	/**
	 * Maps a type name onto a CONN_ code using OZ.compareStrings; an unrecognised name throws
	 * AppError and leaves server_type unchanged.
	 */
	public void setServerType(String type) {
		if(OZ.compareStrings(type,"TCP")==0)
			server_type=CONN_TCP;
		else if(OZ.compareStrings(type,"HTTP")==0)
			server_type=CONN_HTTP;
		else if(OZ.compareStrings(type,"OZP")==0)
			server_type=CONN_OZP;
		else if(OZ.compareStrings(type,"LOCAL")==0)
			server_type=CONN_LOCAL;
		else if(OZ.compareStrings(type,"WEBSERVER")==0)
			server_type=CONN_WEBSERVER;
		else
			throw new AppError("illigal server_type string :"+type);
	}

    public void setUserPass(String userName, String password) {
        user = userName;
        passwd = password;
    }

    public void setCategory(String categoryPath) {
        category_path = categoryPath;
    }

    public void setOZPPath(String path) {
        ozp_path = path;
    }

    /**
     * An empty value is replaced with a default and stored, so later calls return that default
     * too; a null set through setClientDMType makes length() throw NullPointerException. The other
     * three getters below follow the same rule.
     */
    public String getClientDMType()
    {
    	if(clientdmtype.length()==0)	clientdmtype="DM_CLIENT_USE_MEMORY";

        return clientdmtype;
    }
    
    public String getServerDMType()
    {
   		if(serverdmtype.length()==0)	serverdmtype="DM_SERVER_USE_MEMORY";
        return serverdmtype;
    }

    public String getFetchType()
    {
       	if(fetchtype.length()==0)		fetchtype="DM_CONCURRENT_FETCH";
        return fetchtype;
    }
    
    public String getFetchUnit()
    {
    	if(fetchunit.length()==0)		fetchunit="DM_PER_DATASET";
        return fetchunit;
    }
    public void setClientDMType(String type) {
        clientdmtype=type;
    }
    
	public void setServerDMType(String type) {
        serverdmtype=type;
    }
    
	public void setFetchType(String type) {
        fetchtype = type;
    }
    
	public void setFetchUnit(String unit) {
        fetchunit = unit;
    }
    
	public boolean getDoCompress() {
		return doCompress;
	}
	
	public void setDoCompress(boolean dZip) {
        doCompress=dZip;
	}
	public boolean getDisconnectCache() {
		return disconnectCache;
	}
	
	public void setDisconnectCache(boolean _disconnectCache) {
		disconnectCache=_disconnectCache;
	}


    public boolean getUseBareServer() {
        return bUseBareServer;
    }
    
	public void setUseBareServer(boolean _bUseBareServer) {
        bUseBareServer=_bUseBareServer;
	}

    //
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////



    public ImageData GetOZURLInfo()
    {
        return m_pOZURLInfo;
    }


    /**
     * Stores a new ImageData built from the argument rather than the argument itself.
     */
    public void SetOZURLInfo(ImageData urlinfo)
    {
        if(m_pOZURLInfo != null)
            m_pOZURLInfo = null;
        m_pOZURLInfo = new ImageData(urlinfo);
    }

    public boolean getDoIgnoreNullData() {
		// True only when the data module's IGNORENULLDATA attribute compares equal to "true".
		return 0==OZ.compareStrings(ozDataModule.getAttr("IGNORENULLDATA"),"true");
    }

    public void initFromInstanceStream(CJDataInputStream is) throws IOException
    {
		// The stream starts with a status flag; when it is false, an error code and message follow
		// and are thrown as AppError before any content is read.
		boolean js_ok=is.readBoolean();
        if(!js_ok)
        {
			int errcode=is.readInt();
            String err_msg=is.readString();
            throw new AppError(err_msg,errcode);
        }

        // With bNew false, read_ fills this object and its return value is null, so it is ignored
        // here.
        read_(false, is);
    }

	/**
	 * Reads the body in a fixed order: parameter set and its fields, include set and its fields,
	 * then each store with its data sets and actions, then the attribute list and an optional
	 * extension block. With bNew true, it also creates a second OZDataInfo and adds the same
	 * parameter, include and store objects to it, then returns it.
	 */
	private OZDataInfo read_(boolean bNew, CJDataInputStream is) throws IOException
    {
        OZDataInfo read_odi = null;
        if(bNew == true)
            read_odi = new OZDataInfo();
		int count=0;
		int i=-1;
		int j=-1;
		int k=-1;
		int m=-1;
		int n=-1;
		int p=-1;
		int q=-1;
		String sval=null;
		String attr_key=null;
		String attr_val=null;
		Object obj=null;
		Object obj2=null;
		// Each set header is followed by an int count and that many fields.
		paramSource.read(is);	//parameter
        count=is.readInt();
		for(i=0;i<count;i++)		//parameter
		{
			OZField field=new OZField();
			field.read(is);
			paramSource.add(field);
			// The same field object is added to both instances, not a separate copy.
			if(bNew==true && read_odi != null)
                read_odi.paramSource.add(field);
        }
        includeSet.read(is);	//include
		count=is.readInt();
		for(i=0;i<count;i++)		//Include
		{
			OZField field=new OZField();
			field.read(is);
			includeSet.add(field);
			if(bNew==true && read_odi != null)
                read_odi.includeSet.add(field);
        }
		count=is.readInt();
		for(i=0;i<count;i++)		//dstore
		{
			OZDataStore ds=new OZDataStore();
			ds.read(is);
			// add may merge a FILESTORE or HTTPSTORE into an existing store of that name instead
			// of appending it; the sets read below are still added to ds itself.
			add(ds);
			if(bNew==true && read_odi != null)
                read_odi.add(ds);
            
			int setCount=is.readInt();
			for(j=0;j<setCount;j++)	//dataset
			{
				OZDataSet dSet=new OZDataSet();
				dSet.read(is);
				ds.addSet(dSet);
				// A negative count selects the web-service layout: a field count and fields, then
				// a count of OZWSDAC entries, each followed by its own input-field count and
				// inputs. For example, a count of -1 goes to that branch, while 3 reads exactly
				// three plain fields.
				int cnt=is.readInt();
	            if(cnt < 0)
	            {
					int fieldc=is.readInt();
					for(k=0;k<fieldc;k++)
					{
						OZField field=new OZField();
						field.read(is);
						dSet.add(field);
					}
					int item_cnt=is.readInt();
					for(k=0;k<item_cnt;k++)
					{
						OZWSDAC dac=new OZWSDAC();
						dac.read(is);
						dSet.addWSDac(dac);

						int inputCount=is.readInt();
						for(m=0;m<inputCount;m++)
						{
							OZWSInputField input=new OZWSInputField();
							input.read(is);
							dac.add(input);
						}
					}
				}
				else
				{
					for(k=0;k<cnt;k++)
					{
						OZField field=new OZField();

						field.read(is);

						dSet.add(field);
                    }
	            }
            }
			int actCnt=is.readInt();
			for(j=0;j<actCnt;j++)	//action
			{
				OZAction act=new OZAction();
				act.read(is);
				ds.addAction(act);
			}
        }
        // The remaining block is present only when the following flag is true.
        attr_list.read(is);	//oz Attribute List
        // The per-store and per-column attribute pairs are read and not stored, so the stream
        // position still ends after the whole block.
        boolean cash_ext = is.readBoolean();
        if(cash_ext)
        {
            //
            // ds info
            int ds_cnt = is.readInt();
            for(i = 0; i < ds_cnt; i++)
            {
                //
                // ds attr cnt
                int ds_attr_cnt = is.readInt();
                for(j = 0; j < ds_attr_cnt; j++)
                {
                    // attr
                    String ds_attr_key = is.readString();
                    String ds_attr_val = is.readString();
                }
                //
                // ds column _ info
                int ds_dc_cnt = is.readInt();
                for(j = 0; j < ds_dc_cnt; j++)
                {
                    // column attr cnt
                    int ds_dc_attr_cnt = is.readInt();
                    for(k = 0; k < ds_dc_attr_cnt; k++)
                    {
                        // attr
                        String ds_dc_attr_key = is.readString();
                        String ds_dc_attr_val = is.readString();
                    }
                }
            }
        }
        return read_odi;
	}

    /////////////////////////////////////////////////////////////////////////////////////////////////
    public String getSDMPath() {
        return strSDMPath;
    }

    public void setSDMPath(String strSDM) {
        strSDMPath = strSDM;
    }
    
    public String getFrameWorkURL() {
        return strFrameWorkURL;
    }

    public void setFrameWorkURL(String fwURL) {
        strFrameWorkURL = fwURL;
    }

	public String getScheduledData()
	{
		return strScheduledData;
	}

	public void setScheduledData(String strData)
	{
		strScheduledData=strData;
	}


    public boolean getUseSharedData() {
        return bUseSharedData;
    }

    public void setUseSharedData(boolean bFlag) {
        bUseSharedData = bFlag;
    }

    public boolean getCreateSharedData() {
        return bCreateSharedData;
    }

    public void setCreateSharedData(boolean bFlag) {
        bCreateSharedData = bFlag;
    }

    public boolean getRefreshByOZParam() {
        return bRefreshByOZParam;
    }

    public void setRefreshByOZParam(boolean bFlag) {
        bRefreshByOZParam = bFlag;
    }

    public boolean isIgnoreActionFieldType() {
        return bIgnoreActionFieldType;
    }

    public void setIgnoreActionFieldType(boolean bValue) {
        bIgnoreActionFieldType = bValue;
    }

    public boolean isBareServerSynced() {
        return bBareServerSynced;
    }

    public void setBareServerSynced(boolean bFlag) {
        bBareServerSynced = bFlag;
    }
    
    /**
     * Checks each store in list order and returns the first data set with this name, or null when
     * none has it.
     */
    public OZDataSet GetSet(String name) {
		Object obj=null;
		ObjectArray dvect=getDataStoreList();
		Object dataSet=null;
		for(int i=0;i<dvect.getSize();i++)
		{
			dataSet=getDataSet(((OZDataStore)dvect.get(i)).getName(),name);
			if(dataSet!=null)
				return (OZDataSet)dataSet;
		}
		return null;
    }

	//////////////////////////////////////////////////////////////////////////////////////////////////

	public ValueStream GetDataModule() {
		// Both option strings are converted with DmConstants.parseConstant; their defaults come
		// from the lazy getters above.
		return _GetDataModule(
			DmConstants.parseConstant(getClientDMType()),
			DmConstants.parseConstant(getFetchType())
		);
	}
	/**
	 * Uses the configured client type but always passes fetch type 16, whatever getFetchType
	 * returns.
	 */
	public ValueStream GetConcurrentDataModule() {
		return _GetDataModule(
			DmConstants.parseConstant(getClientDMType()),
			16
		);
	}
	/**
	 * Builds a ValueStream of the client type, with one table of the chosen fetch type for OZParam
	 * and then one per data set in store and set order. If the store list is null, the stream is
	 * returned with no tables.
	 */
	private ValueStream _GetDataModule(int clientdmtype,int fetchtype) {
		// Client type 1 combined with fetch type 16 is changed to client type 2; for example (1,
		// 16) creates a type-2 stream, while (1, 17) stays type 1.
		if(fetchtype==16 && clientdmtype==1)
			clientdmtype=2;

		ValueStream valueStream=ValueFactory.create(clientdmtype);
		ObjectArray ds_list=getDataStoreList();
		if(ds_list==null)
			return valueStream;

		Table t_fs=null;
		Table t;
		OZDataStore ds;

		// one table for the parameters, then one per data set
		if(fetchtype==17)
			t_fs=TableFactory.createFromType(17,"OZParam");
		else
			t_fs=TableFactory.createFromType(16,"OZParam");
		// The parameter table is added before all data-set tables, so it is always the first
		// table.
		valueStream.addTable(t_fs);

		ObjectArray set_list;
		for(int i=0;i<ds_list.getSize();i++)
		{
			ds=(OZDataStore)ds_list.get(i);
			set_list=ds.getDataSetList();
			for(int j=0;j<set_list.getSize();j++)
			{
				OZDataSet set=(OZDataSet)set_list.get(j);
				if(fetchtype==17)
					t=TableFactory.createFromType(17,set.getName());
				else
					t=TableFactory.createFromType(16,set.getName());

				// A detail set's table is labelled with its master set's name, and top-level sets
				// keep the default label.
				String masterSetName=set.getMasterSetName();
				if(!"".equals(masterSetName))
					t.setLabel(masterSetName);
				valueStream.addTable(t);
			}
		}

		return valueStream;
	}

}
