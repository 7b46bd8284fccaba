/*
 * Turns script-supplied data into a serialized data module and returns it as framed text or
 * Base64, or writes it to a file. There are three sources, and SaveSDM checks them in order. The
 * first is a binding buffer (_out) that startBinding, startSet, setValue, completeRow and endSet
 * fill row by row. The second is a prebuilt cache in m_MadeIDM. The third is a tree of declarative
 * detail lists in hcSetList, filled by AddDataSet or ParseData and converted to tables by
 * processDM. Binding moves through the states Empty, Binding and Complete, and assertBindingState
 * enforces that order. The metadata maps must be filled by addDataSet, addField and addParameter
 * before startBinding runs.
 */
package oz.application.script.scriptobj;

import common.io.CJDataOutputStream;
import common.io.compress.ByteDecompressor;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Iterator;

import lombok.SneakyThrows;

import collections.ChainedHashMap;
import collections.Disposable;
import collections.IntArrayList;
import collections.IntHolder;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.datamodule.field.ValueFactory;
import oz.datamodule.field.ValueStream;
import oz.datamodule.field.Workbook;
import oz.e.builder.FormBuilder;
import oz.client.repository.RepositoryAgent;
import oz.storage.cache.Cache;
import oz.storage.cache.CacheFactory;
import oz.storage.cache.ColumnInfo;
import oz.storage.cache.FileCache;
import oz.storage.cache.IndexSet;
import oz.storage.cache.Table;
import oz.storage.cache.ValueField;
import oz.util.Base64Codec;
import oz.util.DateFormatter;
import oz.util.DateTime;
import oz.util.StringUtil;
import app.system.SystemUtils;
import oz.client.shape.cmd.OZCmd;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataManager;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZDataStore;
import oz.cframework.cp.client.OZField;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;

public class ZSOSDMMaker extends OZCmd implements Disposable
{
	/**
	 * Releases everything through clean(), so dispose and clean behave the same.
	 */
	public void dispose() {
		clean();
	}
	
	/**
	 * Binding states: Empty until startBinding, Binding until endBinding, then Complete. Nothing
	 * shown moves the state back to Empty.
	 */
	private static final int Empty       = 0;
	private static final int Binding     = 1;
	private static final int Complete    = 2;

	/**
	 * startBinding skips this set in its master checks and writes it itself. ParseData picks the
	 * repository set with this name as the parameter source.
	 */
	public static final String ParameterSetName = "OZParam";
	public static final String ErrorName = "OZERROR";

	/**
	 * Passed to every detail list this object creates, and holds the scope and context used to
	 * build ZSOMetaODI objects.
	 */
	private OZSDMScript	engine;
	
	/**
	 * Chooses the file-backed branch of SaveSDM, where the cache is cast to FileCache and bound to
	 * a Workbook. It has to be set before SaveSDM runs to have any effect.
	 */
	public void jsFunction_SetUseCacheFile(boolean use)
	{
		m_bUseCacheFile = use;
	}
	
	/**
	 * Clears the declarative lists, the prebuilt cache, the field maps, the record lists and the
	 * binding buffer. Any exception is swallowed, so clean never throws. _dataSets, _dataSetNames,
	 * _bindingState, _paramValues and _paramSetBound are left as they are.
	 */
	public void clean()
	{
		try {
			// Nulls each slot from the end before calling reset, so the array no longer holds the
			// detail lists.
			for(int i = hcSetList.length()-1; i >= 0; i--)
			{
				hcSetList.put(i, null);					
			}
			hcSetList.reset();
	
			if(m_MadeIDM != null)
			{
				m_MadeIDM.delete();
				m_MadeIDM = null;
			}
			
			Iterator iter = _dataFieldNames.keySet().iterator();
			while(iter.hasNext())
			{   
				Object key = iter.next();
				_dataFieldNames.put((String)key, null);
			}
			_dataFieldNames.clear();
	
			iter = _dataFieldTypes.keySet().iterator();
			while(iter.hasNext())
			{   
				Object key = iter.next();
				_dataFieldTypes.put((String)key, null);
			}
			_dataFieldTypes.clear();
			ObjectArray _curSetList = null;                                        

			// Nulls every record list inside each set's entry before the map itself is cleared.
			iter = _setLists.keySet().iterator();
			while(iter.hasNext())
			{   
				Object key = iter.next();
				_curSetList = (ObjectArray)_setLists.get((String)key);                                        
				for(int i = 0; i < _curSetList.length(); i++) {
					_curSetList.set(i, null);
				}
			}
			_setLists.clear();
	
			// Once _out is null, the next SaveSDM falls through to the m_MadeIDM branch or the
			// declarative branch.
			if(_out != null) {
				_out.close();
				_out = null;
			}
			
			_out_original = null;
		}
		catch(Exception ex) {
		}
	}

	/**
	 * Root detail lists, in the order they were added. SaveSDM builds one table per entry in this
	 * order, and findRootDataSet keeps the names unique.
	 */
	private ObjectArray	hcSetList	= new ObjectArray(ZSOSDMMakerDataSet.ZSOSDMMakerDetailList.class);
	/**
	 * When this is non-null and no binding buffer is open, SaveSDM serializes this cache instead
	 * of hcSetList. clean deletes it.
	 */
	private Cache	m_MadeIDM;
	private RepositoryAgent	m_pRepositoryAgent;  
	private OZDataManager	m_pDataManager;
	/**
	 * True after the three-argument constructor. When true, bad input in ParseData and processDM
	 * makes the call skip a row or return false. When false, the error is thrown instead.
	 */
	private boolean m_bUseParseData;
	private boolean m_bUseCacheFile;
	/**
	 * Base against which OZ.resolvePath resolves the data set paths in GetMetaODI and ParseData.
	 */
	private String m_strOZURL;

	public void SetODI_OZURL(String Url)
	{
		m_strOZURL = Url;
	}

	//*********************************************************************************************
	//  메타 정보 구축 함수 
	//	모든 함수는 중복된 이름의 DetailSet 이 있을 경우 아무런 작업을 하지 않는다 .
	//*********************************************************************************************
	public ZSOSDMMakerDataSet.ZSOSDMMakerDetailList addDataSetList( String pName, ObjectArray pStrArray, ObjectArray pTypeArray )
	{
		//존재여부 , 중복여부 허용 하지 않음 .
		if( findRootDataSet( pName ) != null ) {
			// A duplicate root name leaves hcSetList unchanged and yields null.
			return null;
		}

		// Field names are stored as given. Type names are converted one by one with
		// OZ.fieldTypeToInt, so type i belongs to name i. For example, a names array of size 3
		// needs a types array of size 3.
		ZSOSDMMakerDataSet.ZSOSDMMakerDetailList pDetailList = new ZSOSDMMakerDataSet.ZSOSDMMakerDetailList(engine, pName );
		pDetailList.setFieldName( pStrArray );

		IntArrayList	intArray = new IntArrayList();

		int nCount = pTypeArray.length();
		for( int i = 0; i< nCount; i++ ) {
			intArray.addGetIndex(OZ.fieldTypeToInt( (String)pTypeArray.getAt(i))  );
		}
		pDetailList.setFieldType( intArray );
		// An empty master name marks the list as a root.
		pDetailList.setMasterSetName( "" );

		// Appended at the end, which is the position SaveSDM uses when it writes the tables.
		hcSetList.appendIndex( pDetailList ); 

		return pDetailList;	
	}

	/**
	 * Same as the other overload, but the numeric type codes are used as they are. ParseData uses
	 * this form with the TYPE attributes from the repository.
	 */
	public ZSOSDMMakerDataSet.ZSOSDMMakerDetailList addDataSetList( String pName, ObjectArray pStrArray, IntArrayList pTypeArray )
	{
		//존재여부 , 중복여부 허용 하지 않음 .
		if( findRootDataSet( pName ) != null ) {
			return null;
		}

		ZSOSDMMakerDataSet.ZSOSDMMakerDetailList pDetailList = new ZSOSDMMakerDataSet.ZSOSDMMakerDetailList(engine, pName );
		pDetailList.setFieldName( pStrArray );
		pDetailList.setFieldType( pTypeArray );
		pDetailList.setMasterSetName( "" );

		hcSetList.appendIndex( pDetailList ); 

		return pDetailList;	
	}

	/**
	 * Linear scan with an exact, case-sensitive compareTo on names. It returns the first match or
	 * null.
	 */
	public ZSOSDMMakerDataSet.ZSOSDMMakerDetailList findRootDataSet(String pName)
	{
		int nCount = hcSetList.length();
		for( int i = 0; i< nCount; i++ ) {
			ZSOSDMMakerDataSet.ZSOSDMMakerDetailList pDetailList = (ZSOSDMMakerDataSet.ZSOSDMMakerDetailList)hcSetList.getAt(i);
			if( pName.compareTo( pDetailList.getName() ) == 0 ) {
				return pDetailList;
			}
		}
		return null;
	}
	//*********************************************************************************************
	//  재귀적으로 처리 하는 함수, SDMDataSet 을 순회 하면서 IDM 데이터로 변환 
	//*********************************************************************************************
	public boolean processDM( Cache dm, ZSOSDMMakerDataSet pDataSet ) throws IOException
	{
		ZSOSDMMakerDataSet.ZSOSDMMakerDetailList defInfo = pDataSet.getDataSetList();
	
		//make table 
		IntArrayList typeArray = new IntArrayList();
		// typeArray[i] is the type code of column i. It is used both for the column metadata and
		// for each written value.
		defInfo.getFieldType( typeArray );

		// Looks the table up by list name. Every data set of a list, such as one detail data set
		// per master row, therefore appends to the same table. For root lists, SaveSDM adds the
		// table just before calling this method.
		Table table = dm.findTable( defInfo.getName() );
		if( table == null ) {
			table = new Table(defInfo.getName());
			table.setType(PROTOCOL_NAME);
			table.setSorted(false);
			table.setDirty(false);
			table.setComment( defInfo.getMasterName() );

			dm.addTable(table);			
		}

		IndexSet indexes = table.getIndexes();
		// Primary indexes are set only on the first pass for a table, so the column layout comes
		// from the first data set processed.
		if( indexes.getPrimaryIndexes() == null ) {		
			ObjectArray indexInfo = new ObjectArray(ColumnInfo.class);

			ObjectArray	strArray = new ObjectArray(String.class);
			defInfo.getFieldName(strArray);	

			for(int i = 0; i < strArray.length(); i++) {
				ColumnInfo c = new ColumnInfo();
				c.setLabel( (String)strArray.getAt(i) );
				// The column's size slot receives the field type code from typeArray.
				c.setSize( typeArray.getAt(i) );

				indexInfo.addReturningIndex(c);
			}
			indexes.setPrimaryIndexes(indexInfo);
		}

		//Resolve the byte array
		ValueField valuefield = new ValueField();
		// One ValueField holds all rows of this data set. It writes uncompressed through the
		// cache's own output.
		valuefield.setIndexes(indexes);
		valuefield.setOutput(dm.getOutput());
		valuefield.setCompressed(false);

		valuefield.markStart();		// begin a record

		int RowCount = pDataSet.getRowCount();
		int ColumnCount = pDataSet.getColumnCount();
		int DetailSetCount = pDataSet.getDetailCount();
		// Cells are stored row-major in one flat list. Cell (j,i) is at j*ColumnCount+i, so with 3
		// columns row 2, column 1 is index 7.
		for(int j = 0; j < RowCount; j++) {
			for(int i = 0; i < ColumnCount; i++) {
				valuefield.writeValue(typeArray.getAt(i), pDataSet.getData(j*ColumnCount+i));
			}

			valuefield.markEnd(); 	// end a record
		}

		// The field is attached only after all its records have been marked.
		table.addField(valuefield);

		//다음 DetailSet 구축
		for( int j = 0; j < DetailSetCount; j++ ) {
			ZSOSDMMakerDataSet.ZSOSDMMakerDetailList pDetailSetList = pDataSet.getDetailList(j);

			int Count = pDetailSetList.getCount();
			if( Count > 0 ) {
				if( RowCount != Count ) {	//  1:1 관계이거나 상세 데이터가 없는 경우 아니면 Error
					if( m_bUseParseData )
						return false;
				}
			}

			// Recursion follows the master-detail nesting. A failing child aborts only while
			// m_bUseParseData is true.
			for( int i = 0; i< Count; i++ ) {
				if( processDM( dm, pDetailSetList.getDataSet(i) ) == false ) {
					if( m_bUseParseData )
						return false;
				}
			}
		}

		return true;
	}

	//*********************************************************************************************
	//  스크립트 인터페이스 관련 함수 
	//*********************************************************************************************
	public Scriptable jsFunction_AddDataSet(String pDataSetName, Object fieldName, Object fieldType )
	{
		// Unless both arguments are JS arrays, a defined fieldName is treated as the master set
		// name. The call then goes to the binding path's jsFunction_addDataSet and returns null.
		// For example, AddDataSet("A", "M") registers A with master M.
		if( OZ.isNativeArray(fieldName) == false || OZ.isNativeArray(fieldType) == false ) {
		    if( OZ.isDefined(fieldName) == false  )
			     return null;

			jsFunction_addDataSet(pDataSetName, fieldName.toString());
			return null;
   		}		

   		NativeArray fieldNameArray = (NativeArray)fieldName;
	
		ObjectArray fieldArray = new ObjectArray(String.class);
		for (int i = 0; i < fieldNameArray.getLength(); i++ ) 
		{

			// Each array element is stored as its toString(), so numeric names become strings.
			fieldArray.appendIndex(fieldNameArray.get(i, fieldNameArray).toString());
		}

		NativeArray fieldTypeArray = (NativeArray)fieldType;
		ObjectArray typeArray = new ObjectArray(String.class);
		for (int i = 0; i < fieldTypeArray.getLength(); i++ ) 
		{
			typeArray.appendIndex(fieldTypeArray.get(i, fieldTypeArray).toString());
		}

		// Type names are converted inside addDataSetList. A duplicate root name returns null
		// there, and therefore null here as well.
		ZSOSDMMakerDataSet.ZSOSDMMakerDetailList pDataSetList = addDataSetList(pDataSetName, fieldArray, typeArray);
		if( pDataSetList != null ) {
			return pDataSetList.addJSDataSet();
		} 
		return null;
	}

	/**
	 * Serializes through SaveSDM into memory. A false result gives the empty string instead of a
	 * framed value.
	 */
	public String jsFunction_MakeSDM() throws IOException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(bout);

		if( !SaveSDM( out ) ) {
			out.close();
			return "";
		}
		out.close();

		byte[] valA = bout.toByteArray();
		// The bytes are turned into a String one char per byte (ISO-8859-1) and framed as
		// "@<data>;<byte length>", so the length counts both bytes and characters.
		return "@" + new String(valA, StandardCharsets.ISO_8859_1) + ";" + valA.length;
	}
    
	public String jsFunction_MakeSDMWithHeader(String pHeader) throws IOException
	{
		ByteArrayOutputStream bout1 = new ByteArrayOutputStream();
		CJDataOutputStream out1 = new CJDataOutputStream(bout1);
		if( !SaveSDM( out1 ) ) {
			out1.close();
			return "";
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(bout);

		int version = 1;
		out.writeInt( version );
		out.writeUTF( pHeader );
		// The length is written before the bytes, so a reader knows where the embedded module
		// ends.
		out.writeInt( bout1.size() );
		out.write( bout1.toByteArray(), 0, bout1.size() );
		out1.close();
		out.close();

		byte[] pbyte = bout.toByteArray();
		return "@" + new String(pbyte, StandardCharsets.ISO_8859_1) + ";" + pbyte.length;
	}

	/**
	 * Returns Base64 text instead of the "@...;n" framing. With bCompress, the bytes first pass
	 * through ByteDecompressor.compress.
	 */
	public String jsFunction_MakeBase64SDM(boolean bCompress) throws IOException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(bout);

		SaveSDM(out);
		out.close();

		if(bCompress)
		{
			byte[] uncompress = bout.toByteArray();
			byte[] compressed = null;

			compressed = ByteDecompressor.compress(uncompress);
			return Base64Codec.encode(compressed);
		}
		return Base64Codec.encode(bout.toByteArray());
	}

	public boolean jsFunction_SaveSDM( String pFile ) throws IOException
	{
		// The file stream is opened before SaveSDM runs, so the file exists even when the result
		// is false.
		SafeFileOutputStream fout = new SafeFileOutputStream( pFile );
		CJDataOutputStream out = new CJDataOutputStream(fout);

		boolean result = SaveSDM(out);
		out.close();

		return result;
	}

	//*********************************************************************************************
	//  파일 관련 함수
	//*********************************************************************************************
	public void jsFunction_RemoveFile(String file1)
	{
		// Deletes through SafeFile, and the outcome of delete() is not returned.
		SafeFile f = new SafeFile(file1);
		f.delete();
	}

	/**
	 * Same layout as MakeSDMWithHeader, but written to a file. The header and body are written
	 * whatever SaveSDM returned, and SaveSDM's result is passed back.
	 */
	public boolean jsFunction_SaveSDMWithHeader(String pHeader, String file1) throws IOException
	{
		ByteArrayOutputStream bout1 = new ByteArrayOutputStream();
		CJDataOutputStream out1 = new CJDataOutputStream(bout1);

		boolean result = SaveSDM( out1 );

		SafeFileOutputStream fout = new SafeFileOutputStream( file1 );
		CJDataOutputStream out = new CJDataOutputStream(fout);

		int version = 1;
		out.writeInt( version );
		out.writeUTF( pHeader );
		out.writeInt( bout1.size() );
		out.write( bout1.toByteArray(), 0, bout1.size() );
		out1.close();
		out.close();

		return result;
	}

	/**
	 * Uses the binding buffer when one is open, otherwise m_MadeIDM, otherwise the declarative
	 * lists in hcSetList.
	 */
	public boolean SaveSDM( CJDataOutputStream out ) throws IOException
	{
		//Load DataSet
		if( _out != null )
		{
			// The buffer's current byte count. writeHeader writes it as the offset field of every
			// record list.
			int pos = _out.size();
			writeAddress(out);

			int ds = _dataSets.size();
			// Every registered set gets a header. A set with no rows gets a null record list and
			// so a record count of 0.
			out.writeInt(ds);

			ObjectArray _curSetList = null;
			
			for(int i = 0; i < ds; i++)
			{
				String setname = (String)_dataSetNames.getAt(i);

				ObjectArray max = new ObjectArray(ObjectArray.class);
				if(!_setLists.containsKey(setname)) {
					if( !writeHeader(out, setname, null, pos) ) {
					}
				} else {
					_curSetList = (ObjectArray)_setLists.get(setname);				
					if( !writeHeader(out, setname, _curSetList, pos)
						) {
					}
				}
			}
	
			// Total byte length of the row data that closes the stream.
			out.writeInt(_out.size());

			ObjectArray _curData = null;
			IntPoint _data = null;
			
			for(int i = 0; i < ds; i++)
			{
				String setname = (String)_dataSetNames.getAt(i);
				_curSetList = null;
				
				if(_setLists.containsKey(setname))
				{
					_curSetList = (ObjectArray)_setLists.get(setname);
					// Points are written in the same order as the headers: sets in registration
					// order, record lists in endSet order, and rows in completeRow order. Each
					// pair is length then start, so a 12-byte row at offset 40 writes 12, 40.
					for(int j = 0; j < _curSetList.length(); j++) {
						_curData = (ObjectArray)_curSetList.getAt(j);
						for(int k = 0; k < _curData.length(); k++) {
							_data = (IntPoint)_curData.getAt(k);
							out.writeInt(_data.x);
							out.writeInt(_data.y);
						}
					}
				} // if
			}

			//write data
			out.write(_out_original.toByteArray(), 0, _out.size());
			out.flush();

			return true;
		}
		else {
			if( m_MadeIDM != null ) {
				ValueStream module = null;

				// Both branches build the form first and call complete() last. The file variant
				// binds the Workbook to the cache as a FileCache, while the memory variant
				// attaches the cache.
				if( m_bUseCacheFile )
				{
					module = ValueFactory.create(3);
					(new FormBuilder(m_MadeIDM, module)).build();
					((Workbook)module).bindRenderer((FileCache)m_MadeIDM);
					module.complete();
				} 
				else
				{
					module = ValueFactory.create(1);
					(new FormBuilder(m_MadeIDM, module)).build();
					module.attach(m_MadeIDM);
					module.complete();
				}

				// The result of writeTo becomes the result of SaveSDM.
				if( module.writeTo(out) ) {
					module = null;
					return true;
				} else {	//fail
					module = null;
					
					return false;
				}
			}
		}

		//전체에게 하나의 detail 세트 가 존재 해야 함 , 아니면 처리할수 없음.
		int nDetailCount = hcSetList.length();
		// Reached only when there is no binding buffer and no prebuilt cache.
		if( nDetailCount < 1 ) {
			return false;
		}
			ValueStream module = null;
			
			Cache dm;
			// The factory choice has to match the later FileCache and Workbook casts, and both
			// follow m_bUseCacheFile.
			if( m_bUseCacheFile ) {
				dm = CacheFactory.create( 19 );
			} else {
				dm = CacheFactory.create( 1 );
			}
			// Uses the same prefix, version, tag and count that writeAddress writes on the binding
			// path.
			dm.addProperty(DEFAULT_PREFIX, DEFAULT_VERSION, DEFAULT_TAG, DEFAULT_NOT_HIDDEN_LIST_COUNT );
			for( int i = 0; i < nDetailCount; i++ ) {
				//Create Table
				ZSOSDMMakerDataSet.ZSOSDMMakerDetailList defInfo = (ZSOSDMMakerDataSet.ZSOSDMMakerDetailList)hcSetList.getAt(i);

				// The table for each root list is created here with an empty comment. processDM
				// then finds it by name and fills its indexes and records.
				Table table = new Table(defInfo.getName());
				table.setType(PROTOCOL_NAME);
				table.setSorted(false);
				table.setDirty(false);
				table.setComment("");

				dm.addTable(table);
				// Only data set 0 of each root list is converted, together with its details. Any
				// failure returns false before anything is written to out.
				if( !processDM( dm, defInfo.getDataSet(0) ) ) {
					return false;				
				}
			}
	
			//Load ValueGroup
			if( m_bUseCacheFile )
			{
				module = ValueFactory.create(3);
				(new FormBuilder(dm, module)).build();
				((Workbook)module).bindRenderer((FileCache)dm);
				module.complete();
			} 
			else
			{
				module = ValueFactory.create(1);
				(new FormBuilder(dm, module)).build();
				module.attach(dm);
				module.complete();
			}

			if( module.writeTo(out) ) {
				module = null;

				return true;
			} else {	//fail
				module = null;

				return false;
			}
	}

	public Scriptable jsFunction_GetMetaODI(Object pDsPath)
	{
		// Resolves the path against m_strOZURL. Any exception or a null result from the repository
		// agent gives null. Otherwise the result is a new ZSOMetaODI script object that holds the
		// engine and the data info.
		String dataset_path = OZ.resolvePath(pDsPath, m_strOZURL);

		OZDataInfo dataInfo = null;
		ResultHolder rsDataSet = new ResultHolder(dataset_path );
		try {
			dataInfo = m_pRepositoryAgent.getDataInfo( rsDataSet, false);
		}

		catch(Exception ex) {
			return null;
		}

		if( dataInfo ==null )
		{
			return null;
		}

		return engine.m_context.newObject(engine.m_scope,
				"ZSOMetaODI",  new Object[]{engine, dataInfo});

	}
	
	//***************************************************************************************************
	// 기타 함수 
	//***************************************************************************************************
	@SneakyThrows
	public boolean jsFunction_ParseData(Object pDsPath, Object strArray,Object pParameter, Object strSep1, Object strSep2, Object strSep3)
	{   	
			// Splits delimited text into declarative lists that follow the repository's data set
			// structure. strArray holds one string per root set, or a single string. strSep1
			// splits rows, strSep2 splits columns, and strSep3 ends each detail block of a master
			// row. pParameter is one parameter row. @SneakyThrows lets the checked exceptions
			// below escape.
			ObjectArray _dataSetList = new ObjectArray( DataSetHolder.class);
			OZDataSet paramset = null;
			boolean hasSubSet = false;	//1:1 관계의 데이터세트를 가지고 있는지

			String dataset_path = OZ.resolvePath(pDsPath, m_strOZURL);
			ResultHolder rsDataSet = new ResultHolder(dataset_path);
			OZDataInfo dataInfo = null;
		
			// A repository failure returns false while m_bUseParseData is true, and throws
			// otherwise.
			try {
				dataInfo = m_pRepositoryAgent.getDataInfo(rsDataSet, false);
			}
			catch(Exception ex) {
				if( m_bUseParseData ) {
					return false;
				}
				throw new Exception( ("failed to get odi data" ));
			}

			//make dataset list 
			ChainedHashMap _datasetMap = new ChainedHashMap();
		
			ObjectArray _ozDataStoreList = dataInfo.getDataStoreList();
			for(int i = 0; i < _ozDataStoreList.getSize(); i++)
			{
				OZDataStore dataStore = (OZDataStore)_ozDataStoreList.get(i);
				ObjectArray ds = dataStore.getDataSetList();
				for(int j = 0; j < ds.getSize(); j++) {
					//파라메터 처리
					OZDataSet set = (OZDataSet)ds.get(j);

					// The parameter set is kept apart and never becomes a root or a detail.
					if( set.getName().compareTo(ParameterSetName) == 0 ) {
						paramset = set;
					} else {
						if( OZ.compareLeading( set.getName(), "DYNAMIC_SOURCE_", "DYNAMIC_SOURCE_".length()) != 0 ) {	//Dynamic data source 처리 생략 ,
							DataSetHolder pDataSetHolder = new DataSetHolder(this);
							pDataSetHolder.dataSet = set;
							_datasetMap.put(set.getName(), pDataSetHolder);
				
							if( OZ.isEmpty(set.getMasterSetName()) == false ) {
								hasSubSet = true;
								DataSetHolder _pDataSet = (DataSetHolder)_datasetMap.get( set.getMasterSetName() );
								if( _pDataSet != null ) {
									if( _pDataSet.rows == null ) {
										_pDataSet.rows = new ObjectArray( DataSetHolder.class);
									}
									_pDataSet.rows.add( pDataSetHolder);
								}	
							} else {
								_dataSetList.add( pDataSetHolder );
							}
						}
					}
				}
			}//end of make dataset list

			ObjectArray array1 = null;
			String strTemp = null;
			
			try {
				// A JS array gives one data string per element, and holes or null elements become
				// empty strings.
				if(OZ.isNativeArray(strArray))
				{
					array1 = new ObjectArray(String.class);
					
					NativeArray narray = (NativeArray)strArray;
					for (int i = 0; i < narray.getLength(); i++ ) {
						Object objdata = narray.get(i, narray);
						if(objdata == UniqueTag.NOT_FOUND ||
								objdata == UniqueTag.NULL_VALUE)
								array1.appendIndex("");
						else
							array1.appendIndex(objdata.toString());
					}				
				}
			}catch(Exception ex)
			{
				
			}
			
			// A non-array value is used whole as the data string of the first root set. An empty
			// value is rejected.
			if(array1 == null) {
				strTemp = strArray.toString();
				if( OZ.isEmpty(strTemp) ) {
					if( m_bUseParseData ) {
						return false;
					}
					throw new Exception( ( "there is empty dataset" ));				
				}
				
				array1 = new ObjectArray(String.class);
				array1.appendIndex(strTemp);
			} else {
				if( _dataSetList.getSize() != array1.length() ) {
				}
			}
			
			String strSep1Temp = strSep1.toString();
			String strSep2Temp = strSep2.toString();
			String strSep3Temp = strSep3.toString();
			String paramRowTemp = pParameter.toString();

			// Row and column separators are always required. The detail separator is required only
			// when some set has a master.
			if( OZ.isEmpty(strSep1Temp) || OZ.isEmpty(strSep2Temp) ) {
				if( array1 != null ) {
					array1.clear();
					array1 = null;
				}
				if( m_bUseParseData ) {
					return false;
				}
				throw new Exception(( "empty row or colomn" ));
			}

			if( hasSubSet == true && OZ.isEmpty(strSep3Temp) ) {
				if( array1 != null ) {
					array1.clear();
					array1 = null;
				}
				if( m_bUseParseData ) {
					return false;
				}
				throw new Exception(( "empty master dataset"));
			}

		
			ObjectArray tokens = new ObjectArray(String.class);

			// Strings and root sets are paired by position, up to the shorter of the two. With 3
			// strings and 2 root sets, only the first 2 strings are parsed.
			int count = array1.length();
			if(_dataSetList.getSize() < count) 
			{
				count = _dataSetList.getSize(); 
			}
			
			for( int i = 0; i < count; i++ ) {
				DataSetHolder pDataSetHolder = (DataSetHolder)_dataSetList.get(i);

				String dsData = (String)array1.getAt(i);

				tokens.clear();
				// Each token produced by the row separator is one row, or in the master-detail
				// branch, one master row, detail row or detail separator.
				StringUtil.splitInto(strSep1Temp, dsData, tokens);
				ObjectArray fieldList = pDataSetHolder.dataSet.getFieldList();
				// Without detail sets, every token is one row of the root set, checked against the
				// root's field count.
				if( pDataSetHolder.rows == null || pDataSetHolder.rows.getSize() < 1 ) {	//하위 요소가 없을 경우 즉 디테일 세트가 없을 경우

					ObjectArray f_array = new ObjectArray(String.class);
					IntArrayList f_array2 = new IntArrayList();
					int field_count = fieldList.getSize();

					for(int l = 0; l < field_count; l++) {
						f_array.appendIndex(((OZField)fieldList.get(l)).getName());
						// The numeric type comes from the field's TYPE attribute, read as a long
						// and narrowed to int.
						f_array2.addGetIndex((int)OZ.toLong(((OZField)fieldList.get(l)).getAttr("TYPE"))) ;
					}

					ZSOSDMMakerDataSet pDataSet = addDataSetList( pDataSetHolder.dataSet.getName(), f_array, f_array2 ).addDataSet();
					int nValueCount = tokens.getCount();
					try {
						//put record
						for(int x = 0; x < nValueCount; x++) {
							String divideString = (String)tokens.get(x);
						
							//
							//	put a row value
							//
							ObjectArray rawValues = new ObjectArray(String.class);
							StringUtil.splitInto(strSep2Temp, divideString, rawValues);
							// A row with too few columns is skipped while m_bUseParseData is true,
							// and throws otherwise. A longer row is resized to field_count by
							// grow(). For example, with 3 fields, "a,b,c,d" is resized to 3
							// columns.
							if( rawValues.getCount() < field_count) {
								if( m_bUseParseData ) {
									continue;
								}
								throw new Exception("no match column count");
							}

							if( rawValues.getCount() > field_count ) {
								rawValues.grow(field_count);
							} 

							pDataSet.addData(rawValues);
							rawValues = null;
						}
					
					} catch(Exception ex) {
						if( !m_bUseParseData )
							throw ex;
					}
			
				} else {

					ObjectArray 	headers = new ObjectArray(String.class);
					IntArrayList	headerType = new IntArrayList();
					int field_count = fieldList.getSize();
					for (int l = 0; l < field_count; l++) {
						headers.appendIndex(((OZField)fieldList.get(l)).getName());
						headerType.addGetIndex((int)OZ.toLong(((OZField)fieldList.get(l)).getAttr("TYPE"))) ;
					}

					ZSOSDMMakerDataSet pDataSet = addDataSetList( pDataSetHolder.dataSet.getName(), headers, headerType ).addDataSet();
					int nValueCount = tokens.length();
					// State machine over the tokens. nCount -1 means the next token is a master
					// row. Values 0 to nMax-1 mean the rows belong to detail set nCount. Each
					// strSep3 token moves to the next detail set, and after the last one nCount
					// returns to -1. With 2 detail sets and tokens M1, a, #, b, #, M2: M1 is a
					// master row, a goes to detail 0, b goes to detail 1, and M2 starts a new
					// master row.
					int x = 0;
					IntHolder nCount = new IntHolder(-1);
					IntHolder nMaxRowCount = new IntHolder(pDataSetHolder.rows.getSize());
					ZSOSDMMakerDataSet detailDataSet = null;
					IntHolder nFieldCount = new IntHolder(-1);
					IntHolder nAppendCount = new IntHolder(0);
					try {
						while(x < nValueCount) {
							String divideString = (String)tokens.getAt(x++);

							//end of row
							if(strSep3Temp.equals(divideString)) {
								nCount.value++;
								detailDataSet = null;
								if(nCount.value >= nMaxRowCount.value) {
									nCount.value = -1;
									continue;
								}
								if(nAppendCount.value < nCount.value) {
									detailDataSet = MakeDetailSet(pDataSet, pDataSetHolder, nFieldCount, nAppendCount, nCount);
								}
								continue;
							}
						
							//
							//	put a row value
							//
							if(nCount.value == -1) {							
								// put new master row directly
								nCount.value++;
								nAppendCount.value = 0;
								detailDataSet = null;
								ObjectArray rawValues = new ObjectArray(String.class);
								StringUtil.splitInto(strSep2Temp, divideString, rawValues);
								if( rawValues.getCount() < field_count )
								{
									if( m_bUseParseData )
										continue;
									throw new Exception(String.format("column(%s), row(%s)", strSep2Temp, divideString));
								}

								if( rawValues.getCount() > field_count )
								{
									rawValues.grow( field_count );
								}
								pDataSet.addData(rawValues);
								rawValues = null;
								continue;	
							}

							// put a detail row value
							if(detailDataSet == null) {
								detailDataSet = MakeDetailSet(pDataSet, pDataSetHolder, nFieldCount, nAppendCount, nCount);
							}
							ObjectArray rawValues = new ObjectArray(String.class);
							StringUtil.splitInto(strSep2Temp, divideString, rawValues);
							if( rawValues.length() < nFieldCount.value )
							{
								if( m_bUseParseData )
									continue;
								throw new Exception(String.format("column({%s}), row({%s})", strSep2Temp, divideString));
							}

							if( rawValues.length() > nFieldCount.value )
							{
								rawValues.grow( nFieldCount.value );
							}
							detailDataSet.addData(rawValues);
							rawValues = null;
						}
					} catch(Exception ex) {
						if( !m_bUseParseData )
							throw ex;
					}
				}	//hasSubSet
			}	
			
			// The parameter row is split with the column separator. If the repository has no
			// OZParam set, the source comes from getParamterSource(). Too few values drop the row,
			// and extra values are resized away. The row is added as a single-row root list.
			if(	!OZ.isEmpty(paramRowTemp) ) {
				if(paramset==null)
					paramset = dataInfo.getParamterSource();
	
				ObjectArray fieldList = paramset.getFieldList();

				ObjectArray paramValues = new ObjectArray(String.class);
				StringUtil.splitInto(strSep2Temp, paramRowTemp, paramValues);

				int field_count = fieldList.getSize();
				if( field_count > paramValues.length() ) {
					paramValues = null;
				} else if( field_count < paramValues.length() ) {
					paramValues.grow(field_count);
				}

				if( paramValues != null ) {
					ObjectArray	headers = new ObjectArray(String.class);
					IntArrayList	headerType = new IntArrayList();
					for( int l = 0; l < field_count; l++ ) {
						headers.appendIndex(((OZField)fieldList.get(l)).getName());
						headerType.addGetIndex((int)OZ.toLong(((OZField)fieldList.get(l)).getAttr("TYPE"))) ;
					}

					ZSOSDMMakerDataSet pDataSet = addDataSetList( paramset.getName(), headers, headerType ).addDataSet();
					pDataSet.addData(paramValues);
					paramValues = null;
				}
			}
			if( array1 != null ) {
				array1.clear();
				array1 = null;
			}

			return true;
	}

	/**
	 * Switches to throwing mode so that failures carry a message. It returns "Success" or a "Fail:
	 * ..." string, and afterwards sets m_bUseParseData to true whatever its value was before.
	 */
	public String		jsFunction_ParseDataEx(Object pDsPath, Object strArray, Object pParameter, Object strSep1, Object strSep2, Object strSep3)
	{
		String strResult;
	
		m_bUseParseData = false;
		try {
			if( jsFunction_ParseData(pDsPath, strArray, pParameter, strSep1, strSep2, strSep3) ) {
				strResult = "Success";
			} else {
				strResult = "Fail: Unknown error";
			}
		}
		catch(Exception ex) {
			strResult = String.format("Fail: {%s}", ex.getMessage());
		}
		m_bUseParseData = true;
		
		return strResult;
	}
	
	/**
	 * Counts one more detail data set in AppendCount and takes the detail holder at index
	 * nCurrentRowIndex of the master's rows. It stores that holder's field count in fieldCount,
	 * finds or creates the detail list under pSet with the master name filled in, and appends one
	 * new data set to it.
	 */
	ZSOSDMMakerDataSet MakeDetailSet( ZSOSDMMakerDataSet pSet, DataSetHolder pDataSet
			, IntHolder fieldCount, IntHolder AppendCount, IntHolder nCurrentRowIndex) {	//append count 값 수정 처리 

		ZSOSDMMakerDataSet detPpDataSet;

		++AppendCount.value;		
								
		//Resolve detail dataset record
		DataSetHolder _pDataSet = (DataSetHolder)pDataSet.rows.get(nCurrentRowIndex.value);

		ObjectArray fieldList = _pDataSet.dataSet.getFieldList();
		fieldCount.value = fieldList.getSize();

		// The detail list is created once per master data set and then reused for later blocks of
		// the same detail set.
		ZSOSDMMakerDataSet.ZSOSDMMakerDetailList pChildDataSetList = pSet.findDetailList( _pDataSet.dataSet.getName() );
		if( pChildDataSetList == null ) {
			ObjectArray	headers = new ObjectArray(String.class);
			IntArrayList	headerType = new IntArrayList();

			for(int l = 0; l < fieldCount.value; l++) {
				headers.appendIndex(((OZField)fieldList.get(l)).getName());
				headerType.addGetIndex((int)OZ.toLong(((OZField)fieldList.get(l)).getAttr("TYPE"))) ;
			}

			pChildDataSetList = pSet.addDataSetList( _pDataSet.dataSet.getName(), headers, headerType );
			pChildDataSetList.setMasterSetName( pDataSet.dataSet.getName() );
		}
		
		detPpDataSet = pChildDataSetList.addDataSet();
		return detPpDataSet;
	}

	boolean ParseData( ResultHolder dataset_path, ResultHolder strArray, ResultHolder strSep1, ResultHolder strSep2, ResultHolder strSep3 )
	{	
		return true;
	}
	
	
	String ParseDataEx( ResultHolder dataset_path, ResultHolder strArray, ResultHolder strSep1, ResultHolder strSep2, ResultHolder strSep3 )
	{
		return "";
	}

	public String jsFunction_ChangeFieldTypeToString(int nType)
	{
		return OZ.fieldTypeToString(nType);	
	}


	public int jsFunction_ChangeFieldTypeToInt(String sType)
	{
		return  OZ.fieldTypeToInt(sType);
	}

	public String jsFunction_GetTempPath()
	{
		return SystemUtils.getTempDir();
	}

	public ZSOSDMMaker()
	{
	}

	/**
	 * The arguments are cast to the engine, repository agent and data manager types, so a wrong
	 * type throws ClassCastException. The object starts in the Empty state. _currentRecords starts
	 * as null, so the first _startSet pushes nothing onto _records.
	 */
	public ZSOSDMMaker(Object _engine, Object _repositoryagent, Object _datamanager)
	{	
		engine				= (OZSDMScript)_engine;
		m_pRepositoryAgent = (RepositoryAgent)_repositoryagent;
		m_pDataManager = (OZDataManager)_datamanager;
		m_bUseParseData = true;
		m_MadeIDM = null;
		m_bUseCacheFile = false;

		_bindingState = Empty;
		_bufferSize   = 0;
		_isCompressed = false;
		_paramSetBound = false;
		_currentRecords = null;
		_out = null;
	}

	/**
	 * The leading flag of a value: true means null follows, false means a value follows.
	 */
	static final boolean NULL_FLAG = true;
	static final boolean NOT_NULL_FLAG = false;
	/**
	 * Written as the parent name of root sets, as the null form of DECIMAL and NUMERIC, and as
	 * each record list's tag.
	 */
	static final String NULL_MARK = "";
	/**
	 * These four constants form the module header that both writeAddress and dm.addProperty emit.
	 */
	private static final String DEFAULT_PREFIX = "OZBINDEDDATAMODULE";
	private static final String DEFAULT_TAG = "";
	private static final String PROTOCOL_NAME = "ByteArraySet";
	private static final int DEFAULT_NOT_HIDDEN_LIST_COUNT = 0;
	private static final int DEFAULT_VERSION = 2040;
	
	@SneakyThrows
	public static void RAISE_ERROR(boolean severity, String errno)
	{
		throw new Exception(errno);
	}
	
	
	/**
	 * Set name to master name. startBinding iterates these keys, and writeHeader reads the master
	 * name from here.
	 */
	private ChainedHashMap _dataSets = new ChainedHashMap();
	/**
	 * Parallel per-set lists of field names and type codes, filled by _addField. Index i of one
	 * list matches index i of the other.
	 */
	private ChainedHashMap _dataFieldNames = new ChainedHashMap(); 
	private ChainedHashMap _dataFieldTypes = new ChainedHashMap(); 

	/**
	 * Registration order of the sets. SaveSDM writes headers and row points in this order.
	 */
	ObjectArray _dataSetNames = new ObjectArray( String.class);  
	/**
	 * Metadata of the set currently open. _startSet replaces it, and _endSet restores the outer
	 * set's metadata.
	 */
	ObjectArray _currentFieldNames = new ObjectArray( String.class);  
	IntArrayList        _currentFieldTypes = new IntArrayList();

	OutputStream _rawOut;

	int _bindingState;                           
	int	_bufferSize;
	/**
	 * Names of the open sets, newest first, so startSet and endSet calls can nest.
	 */
	ObjectArray _dataSetStack = new ObjectArray( String.class);                  

	String _currentDataSetName;
	boolean _isCompressed;
	/**
	 * Parameter field name to string value, filled by addParameter and read once by startBinding.
	 */
	ChainedHashMap _paramValues = new ChainedHashMap();
	/**
	 * Keeps the parameter row from being written again by a later startBinding.
	 */
	boolean _paramSetBound;

	/**
	 * Set name to a list of record lists, one per startSet/endSet pair on that set.
	 */
	ChainedHashMap _setLists = new ChainedHashMap(); 
	/**
	 * Length and start points of the rows completed in the open set. _records keeps the outer
	 * sets' lists while a nested set is open.
	 */
	ObjectArray _currentRecords = new ObjectArray( IntPoint.class);
	ObjectArray _records = new ObjectArray( ObjectArray.class);


	/**
	 * The binding buffer. SaveSDM copies its bytes and uses its size as the data length.
	 */
	CJDataOutputStream _out;
	ByteArrayOutputStream _out_original;

	/**
	 * Needed state Empty requires the current state Empty. Needed state Binding requires Binding.
	 * Any other needed state is accepted. A mismatch throws through RAISE_ERROR. For example,
	 * asking for Empty while in Binding throws "being bound".
	 */
	boolean assertBindingState( int pNeededState)
	{
		if (Empty == pNeededState) {
			if (Complete == _bindingState) {
				RAISE_ERROR(false,  "Data module binding is already finished. " );
			} else if (Binding == _bindingState) {
				RAISE_ERROR(false,  "Data module is being bound. " );
			}
		} else if (Binding == pNeededState) {
			if (Complete == _bindingState) {
				RAISE_ERROR(false,  "Data module binding is already finished. " );
			} else if (Empty == _bindingState) {
				RAISE_ERROR(false, "Data module binding is not started yet. " );
			}
	   } 
	   return true;
	 }


	/**
	 * Registers a set with its master name, which may be empty, and gives it empty field lists.
	 * Empty or duplicate names throw. There is no state check, but startBinding validates what has
	 * been registered.
	 */
	public void jsFunction_addDataSet(String pDataSetName, String pMasterDataSetName)
	{ 
		String dataSetName   = pDataSetName;
		String masterSetName = pMasterDataSetName;
		
		if( OZ.isEmpty(dataSetName)) {
			RAISE_ERROR(false, "Data set name is not specified correctly. Empty name is not allowed. " );
		}
		if (_dataSets.containsKey(dataSetName) == true) {
			RAISE_ERROR(false, String.format("Specified data set is already registered; {%s}", dataSetName ));
		}

		_dataSets.put(dataSetName, masterSetName);

		ObjectArray fieldNames = new ObjectArray(String.class);
		_dataFieldNames.put(dataSetName, fieldNames);

		IntArrayList fieldTypes = new IntArrayList();
		_dataFieldTypes.put(dataSetName, fieldTypes);

		_dataSetNames.appendIndex(dataSetName);
	}

	/**
	 * The set must already be registered. Field names are unique per set under a case-sensitive
	 * compareTo, and each type is appended at the same index as its name.
	 */
	boolean _addField(String pDataSetName, String pFieldName, int pFieldType )
	{
		if( OZ.isEmpty(pDataSetName) ){
			RAISE_ERROR(false, "Data set name is not specified correctly. Empty name is not allowed. " );
		}

		if( OZ.isEmpty(pFieldName) ) {
			RAISE_ERROR(false,  "Field name is not specified correctly. Empty name is not allowed. " );
		}

    	if (_dataFieldNames.containsKey(pDataSetName) == false) {
			RAISE_ERROR(false, "Data set is not registered. " );
		}
		if (_dataFieldTypes.containsKey(pDataSetName) == false) {
			RAISE_ERROR(false, "Data set is not registered. " );
		}

		ObjectArray fieldNames = (ObjectArray)_dataFieldNames.get(pDataSetName);
		IntArrayList fieldTypes = (IntArrayList)_dataFieldTypes.get(pDataSetName);

		for (int i = 0; (i < fieldNames.length()); ++i) {
			if ( ((String)fieldNames.getAt(i)).compareTo( pFieldName ) == 0 ) {
				RAISE_ERROR(false, "Specified field is already registered; " );
			}
		}

		fieldNames.appendIndex(pFieldName);
		fieldTypes.addGetIndex(pFieldType);

		return true;
	}

	public void jsFunction_addField(String pDataSetName, String pFieldName, int pFieldType)
	{
		if(_addField( pDataSetName, pFieldName, pFieldType) == false)	{
			return;
		}
	}

	/**
	 * Opens a fresh buffer and drops any earlier row bytes. It then checks that the state is
	 * Empty, moves to Binding and validates the metadata.
	 */
	public void jsFunction_startBinding() throws IOException
	{
		if(_out != null){
			_out.close();
			_out = null;
		}

		_out_original = new ByteArrayOutputStream();
		_out          = new CJDataOutputStream(_out_original);

		if (assertBindingState(Empty) == false) 
			return;

		_bindingState = Binding;
			if (_dataSets.size() == 0) {
				RAISE_ERROR(false, "There is no meta data information. " );
			}
			if (_dataFieldNames.size() == 0 || _dataFieldTypes.size() == 0) {
				RAISE_ERROR(false,  "There is no field information. " );
			}

			String masterSetName   = NULL_MARK;

			Iterator iter = _dataSets.keySet().iterator();
			while(iter.hasNext())
			{   
				Object key = iter.next();
				String dataSetName = (String)key;

				String parentName   = (String)_dataSets.get(dataSetName);
				// The parameter set is exempt from the master check.
				if ( ParameterSetName.equals( dataSetName ) ) 
				{
					continue;
				}
				// A non-empty master name must itself be registered.
				if (OZ.isEmpty(parentName) == false &&
                    _dataSets.containsKey(parentName) == false) {
                    RAISE_ERROR(false,
                                 String.format("There is no information of {%s}. Master set's meta information " +
                                 			   "is also needed to be registered. ", parentName) );
				}

				// Looks up the master's own master name, not the master; the result is not used
				// as a parameter value.
				masterSetName   = (String)_dataSets.get(parentName);

				ObjectArray tNameArrays = new ObjectArray(ObjectArray.class);
				ObjectArray tTypeArrays = new ObjectArray(IntArrayList.class);

				if (_dataFieldNames.containsKey(dataSetName) == false
                    || _dataFieldTypes.containsKey(dataSetName) == false) {
                    RAISE_ERROR(false, String.format("There is no field information of {%s}", dataSetName ) );
				}
				tNameArrays.appendIndex(_dataFieldNames.get(dataSetName));
				tTypeArrays.appendIndex(_dataFieldTypes.get(dataSetName));


				if (tNameArrays.hasNoElements() || tTypeArrays.hasNoElements()) {
					RAISE_ERROR(false, String.format("Field information of {%s}  is empty. ", dataSetName) );
				}
			}

		// the parameter set is bound only once
		if (_paramSetBound) {
			return;
		}

		_paramSetBound = true;
		// Writes the parameter set as a set of its own. _startSet throws unless OZParam was
		// registered through addDataSet first, which addParameter also requires.
		if (_startSet( ParameterSetName) == false) {
			return;
		}

		// Each parameter field is written at position i+1 in field order, using its addParameter
		// value or NULL_MARK when none was given. A row is completed only when there is at least
		// one field.
		int count = (_currentFieldNames == null) ? 0 : _currentFieldNames.length();
		for (int i = 0; i < count; ++i) {
			// Fields with no value from addParameter are set to NULL_MARK.
			masterSetName = NULL_MARK;
			if (_paramValues.containsKey(_currentFieldNames.getAt(i)) != false) {
				masterSetName = (String)_paramValues.get(_currentFieldNames.getAt(i));
			}
			if (!_setValue( i+1, masterSetName) ) {
				return;
			}
		}

		if( count > 0 && !_completeRow() ){
			return;
		}

		if(!_endSet( ParameterSetName) )	{
			return;
		}
	}

	/**
	 * Requires the Binding state. It loads the set's metadata, sizes _values to the field count,
	 * pushes the name, and makes sure the set has a record-list list. The outer set's record list
	 * is pushed so it can be restored by _endSet.
	 */
	boolean _startSet(String pDataSetName)
	{
		if (OZ.isEmpty(pDataSetName) ) {
			RAISE_ERROR(false,  "Data set name is null or empty. " );
		}
		if(assertBindingState(Binding) == false)	{
			return false;
		}

		_currentDataSetName = pDataSetName;
		_currentFieldNames = null;
		_currentFieldTypes = null;

		if (_dataFieldNames.containsKey(_currentDataSetName)){
			_currentFieldNames = (ObjectArray)_dataFieldNames.get(_currentDataSetName);
		}

		if (_dataFieldTypes.containsKey(_currentDataSetName)){
			_currentFieldTypes = (IntArrayList)_dataFieldTypes.get(_currentDataSetName);
		}

		if (null == _currentFieldNames || null == _currentFieldTypes) {
			RAISE_ERROR(false,
                         String.format("Cannot find meta data of {%s}. Check if called " +
                                       "addDataSet(String,String) method correctly. ",
                                       pDataSetName) );
		}

		// _values is not cleared here or between rows, so a position that is not set again keeps
		// its earlier value.
		_values.grow(_currentFieldNames.length());

		_dataSetStack.prepend(_currentDataSetName);
		ObjectArray _cur = null;
		if (_setLists.containsKey(_currentDataSetName) == false) {
			_cur = new ObjectArray(ObjectArray.class);
			_setLists.put(_currentDataSetName, _cur);
		} else {
			_cur =  (ObjectArray)_setLists.get(_currentDataSetName);
		}

		if (null != _currentRecords) {
			_records.prepend(_currentRecords);
		}
		_currentRecords = new ObjectArray( IntPoint.class);


		return true;
	}

	/**
	 * Pops the newest open name, but files _currentRecords under pDataSetName. The name passed in
	 * must therefore be a set that was started. The outer set's records and metadata are then
	 * restored.
	 */
	boolean _endSet(String pDataSetName )
	{

		if (OZ.isEmpty(pDataSetName))  {
			RAISE_ERROR(false,  "Data set name is null or empty. " );
		}

		if(assertBindingState(Binding) == false) {
			return false;
		}

		if (_dataSetStack.hasNoElements()) {
			RAISE_ERROR(false,  "Illegal state. startSet(String) method was not called in advance. " );
		}

		_dataSetStack.removeFirst();

		ObjectArray _cur = null; 
		if (_setLists.containsKey(pDataSetName)) {
			_cur = (ObjectArray)_setLists.get(pDataSetName);
		}
		_cur.appendIndex(_currentRecords);

		if (!_records.hasNoElements()) {
			_currentRecords = (ObjectArray)_records.removeFirst();
		}

		if (!_dataSetStack.hasNoElements()) {
			_currentDataSetName = (String)_dataSetStack.peekFirst();

			if (_dataFieldNames.containsKey(_currentDataSetName)) { 
				_currentFieldNames = (ObjectArray)_dataFieldNames.get(_currentDataSetName);
			}

			if (_dataFieldTypes.containsKey(_currentDataSetName)) {
				_currentFieldTypes = (IntArrayList)_dataFieldTypes.get(_currentDataSetName);
			}

			_values.grow(_currentFieldNames.length());
		}

		return true;
	}

	ObjectArray _values = new ObjectArray(Object.class);	

	/**
	 * Positions are 1-based within the open set. With 3 fields, position 3 writes index 2, while
	 * positions 0 and 4 throw.
	 */
	boolean _setValue(int pPosition, Object pValue)
	{
		if (assertBindingState(Binding) == false) {
			return false;
		}

		if ((_values.length() < pPosition) || (pPosition < 1)) {
			RAISE_ERROR(false,
                         String.format("Illegal position." +
                         			   "There is no meta data for specified position; {%d}", pPosition)) ;
		}

		_values.set(pPosition-1, pValue);

		return true;
	}

	/**
	 * Writes each value with its field's type code, then records the row's byte length and start.
	 * A row of 12 bytes starting at offset 40 stores (12, 40). There is no state check here.
	 */
	boolean _completeRow() throws IOException
	{
		int startPos = _out.size();

		for (int i = 0; i < _values.length(); ++i) {
			writeData(_out, _values.get(i), _currentFieldTypes.getAt(i));
		}

		_currentRecords.appendIndex(new IntPoint(_out.size() - startPos, startPos));
		return true;
	}
	
	/**
	 * Only flushes the buffer and does not end the binding.
	 */
	boolean _finish() throws IOException
	{
		_out.flush();
		return true;
	}

	public void jsFunction_setValue(int pPosition, Object pValue)
	{
		if(_setValue( pPosition, pValue) == false)	{
			return;
		}

		return;
	}

	public void jsFunction_startSet(String pDataSetName)
	{
		if(_startSet(pDataSetName) == false)	{
			return;
		}

		return;
	}

	public void jsFunction_completeRow() throws IOException
	{
		if(_completeRow() == false)	{
			return;
		}

		return;
	}

	public void jsFunction_endSet(String pDataSetName)
	{
		if(_endSet(pDataSetName) == false)	{
			return;
		}

		return;
	}

	/**
	 * After this, startSet, setValue, endSet and a new startBinding all throw through
	 * assertBindingState.
	 */
	public void jsFunction_endBinding()
	{
		/*
		* setValue should not be called after binding is finished.
		*/
		if(assertBindingState(Binding) == false) {
			return;
		}

		_bindingState = Complete;
		return;
	}

	public void jsFunction_finish() throws IOException
	{
		if(_finish() == false)	{
			return;
		};
		return;
	}

	/**
	 * Writes prefix, version, tag and hidden-list count, in the same order that dm.addProperty
	 * receives them.
	 */
	void writeAddress(CJDataOutputStream pOut) throws IOException
	{
		pOut.writeUTF(DEFAULT_PREFIX);
		pOut.writeInt(DEFAULT_VERSION);
		pOut.writeUTF(DEFAULT_TAG);
		pOut.writeInt(DEFAULT_NOT_HIDDEN_LIST_COUNT);
	}

	/**
	 * Layout: name, protocol, parent name, then the field count. Each field is written as int 1,
	 * type, name and true. Then come int 0 and the record-list count, and for each list the pPos
	 * offset, its row count and NULL_MARK. The name is written before it is validated.
	 */
	boolean writeHeader(CJDataOutputStream pOut, String pDataSetName, ObjectArray pCurrentSets, int pPos) throws IOException
	{
		pOut.writeUTF(pDataSetName);
		pOut.writeUTF(PROTOCOL_NAME);

		String parentName = NULL_MARK;
		if (_dataSets.containsKey(pDataSetName)) {
			parentName = (String)_dataSets.get(pDataSetName);
		}
		pOut.writeUTF(parentName);

		ObjectArray fieldNames = null;
		IntArrayList fieldTypes = null;
		int fieldCount = 0;
		int recordCount = 0;
		if (OZ.isEmpty(pDataSetName)) {
			RAISE_ERROR(false, "Data set name is null or empty. " );
		}
		if (_dataFieldNames.containsKey(pDataSetName) == false) {
			RAISE_ERROR(false, String.format("There is no field information of {%s}", pDataSetName ) );
		}
		fieldNames = (ObjectArray)_dataFieldNames.get(pDataSetName);
		if (_dataFieldTypes.containsKey(pDataSetName) == false) {
			RAISE_ERROR(false, String.format("There is no field information of {%s}", pDataSetName) );
		}
		fieldTypes = (IntArrayList)_dataFieldTypes.get(pDataSetName);
		fieldCount = fieldNames.length();
		pOut.writeInt(fieldCount);
		for (int i = 0; i < fieldCount; ++i) {
			pOut.writeInt(1);
			pOut.writeInt(fieldTypes.getAt(i));
			pOut.writeUTF((String)fieldNames.getAt(i));
			pOut.writeBoolean(true);
		}
		pOut.writeInt(0);

		ObjectArray rowData = null;
		ObjectArray rowPositions = null;

		recordCount = (pCurrentSets == null) ? 0 : pCurrentSets.length();
		pOut.writeInt(recordCount);
		for (int i = 0; i < recordCount; ++i) {
			rowData = (ObjectArray)pCurrentSets.getAt(i);
			pOut.writeInt(pPos); 						// offset 
			pOut.writeInt(rowData.length());
			pOut.writeUTF(NULL_MARK);
		}
		return true;
	}
	
	/**
	 * Null encoding depends on the type. Flagged types write true, binary types write length 0,
	 * and DECIMAL and NUMERIC write NULL_MARK. The small integer types carry no flag and write
	 * Integer.MIN_VALUE, BIT writes false, and the date and time types write one fixed long.
	 */
	void writeNull(CJDataOutputStream pOut, int fieldType) throws IOException
	{
		switch (fieldType) {
			case Types.VARCHAR :
			case Types.CHAR :
				pOut.writeBoolean(NULL_FLAG);
				break;
			case Types.VARBINARY :
			case Types.BINARY :
				pOut.writeInt(0);		
				break;			
			case Types.LONGVARBINARY :
				pOut.writeInt(0);			
				break;
			case Types.BLOB :
				pOut.writeInt(0);		
				break;			
			case Types.CLOB :
				pOut.writeBoolean(NULL_FLAG);			
				break;
			case Types.DECIMAL :
			case Types.NUMERIC :
				pOut.writeUTF(NULL_MARK);		
				break;
			case Types.DOUBLE :
			case Types.FLOAT :
				pOut.writeBoolean(NULL_FLAG);		
				break;
			case Types.BIGINT :
				pOut.writeBoolean(NULL_FLAG);		
				break;
			case Types.INTEGER :
				pOut.writeBoolean(NULL_FLAG);
				break;	
			case Types.SMALLINT :
				pOut.writeInt(Integer.MIN_VALUE);
				break;	
			case Types.TINYINT :
				pOut.writeInt(Integer.MIN_VALUE);
				break;
			case Types.BIT :
				pOut.writeBoolean(false);
				break;
			case Types.REAL :
				pOut.writeBoolean(NULL_FLAG);
				break;
			case Types.DATE :
				pOut.writeLong(8000000000000000L);
				break;
			case Types.TIME:
				pOut.writeLong(8000000000000000L);
				break;
			case Types.TIMESTAMP :
				pOut.writeLong(8000000000000000L);
				break;														
			default :
				pOut.writeBoolean(true);		
				break;
		}
	}

	/**
	 * Null values and values that fail conversion are written through writeNull. Most types write
	 * NOT_NULL_FLAG before the value, but DECIMAL, NUMERIC, BIT, the small integer types, binary
	 * types and date types write the value alone. Numeric casts need the exact boxed type, so a
	 * String "42" for INTEGER is written as null, while BIGINT parses toString().
	 */
	void writeData(CJDataOutputStream pOut, Object pObject, int fieldType) throws IOException
	{
		if (pObject == null) {
			writeNull(pOut, fieldType);
			return;
		}

		int f2i = 0;
		String string = "";
		long nul = 0;
		switch (fieldType) {
			case Types.BIGINT :
				try {
					nul = OZ.toLong(pObject.toString());
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);
				pOut.writeLong(nul);		
			break;
			case Types.DECIMAL :
			case Types.NUMERIC :
				try {
					// DECIMAL and NUMERIC accept only a String, which is written as UTF without a
					// flag.
					string = (String)pObject;
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeUTF(string.toString());
				break;
			case Types.BIT:
				try {
					f2i=((Integer)pObject).intValue();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean((f2i != 0) ? true : false);		
				break;
			case Types.INTEGER :
				try {
					// The value is converted before the not-null flag is written.
					f2i = ((Integer)pObject).intValue();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);
				pOut.writeInt(f2i);
				break;
			case Types.TINYINT :
			case Types.SMALLINT :
				try {
					// A failed cast throws before writeInt, so only the null form is written.
					pOut.writeInt(((Integer)pObject).intValue());
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				break;
			case Types.FLOAT :		
			case Types.DOUBLE :
				double df2f = 0;
				try {
					df2f = ((Double)pObject).doubleValue();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);		
				pOut.writeDouble(df2f);
				break;
			case Types.REAL :
				float f2f = 0;
				try {
					f2f = ((Float)pObject).floatValue();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);		
				pOut.writeFloat(f2f);
				break;
			case Types.CHAR :			
			case Types.VARCHAR :
				try {
					string = pObject.toString();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);		
				pOut.writeUTF(string.toString());
				break;
			case Types.BINARY :
			case Types.VARBINARY :
			case Types.LONGVARBINARY :
			case Types.BLOB :
				// Binary values are a length and the bytes, as BytesField reads them.
				byte[] bytes = pObject.toString().getBytes("UTF8");
				// For example, "ab" writes the length 2 followed by its 2 bytes.
				pOut.writeInt(bytes.length);
				pOut.write(bytes, 0, bytes.length);
				break;
			case Types.LONGVARCHAR :
			case Types.CLOB :
			case Types.NULL :
			case Types.OTHER :
			case Types.JAVA_OBJECT :
			case Types.DISTINCT :
			case Types.STRUCT :
			case Types.ARRAY :
			case Types.REF :
				try {
					string = pObject.toString();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);		
				pOut.writeUTF(string.toString());
				break;
			case Types.TIME:
			case Types.TIMESTAMP :
			case Types.DATE :
				try {
					string = pObject.toString();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				// An empty date string is written as null before any parsing is tried.
				if (OZ.compare(string, NULL_MARK) == 0) {
					writeNull(pOut, fieldType);
					return;
				}
				DateFormatter format = new DateFormatter();
				ResultHolder holder = new ResultHolder(new DateTime());
	
				// DATE and TIME each use one pattern. TIMESTAMP tries four patterns in turn, and
				// the first that parses without throwing wins. If all fail, the value is written
				// as null. A parsed value is written as the getTime2() long, with no flag.
				try {	
					if (fieldType == Types.DATE) {
						format.parse(holder, string, "yyyy-MM-dd");
					} else if (fieldType == Types.TIME) {
						format.parse(holder, string, "HH:mm:ss");
					} else if (fieldType == Types.TIMESTAMP) {
						try {
							format.parse(holder, string, "yyyy-MM-ddTHH:mm:ss");
						} catch (Exception err) {
							holder = null;
						}
						if (holder == null) {
							holder = new ResultHolder(new DateTime());
							try {
								format.parse(holder, string, "yyyy-MM-dd HH:mm:ss.SSS");
							} catch (Exception err) {
								holder = null;
							}
						}
						if (holder == null) {
							holder = new ResultHolder(new DateTime());
							try {
								format.parse(holder, string, "yyyy-MM-dd HH:mm:ss.S");
							} catch (Exception err) {
								holder = null;
							}	
						}
						if (holder == null) {
							holder = new ResultHolder(new DateTime());
							try {
								format.parse(holder, string, "yyyy-MM-dd HH:mm:ss:SSS");
							} catch (Exception err) {
								holder = null;
							}
						}
					}
					
					if(holder != null) {
						pOut.writeLong(((DateTime)holder.value).getTime2());
					}
					else {
							writeNull(pOut, fieldType);
							return;
					}
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				break;
					
			default:
				try {
					string = pObject.toString();
				} catch (Exception err) {
					writeNull(pOut, fieldType);
					return;
				}
				pOut.writeBoolean(NOT_NULL_FLAG);
				pOut.writeUTF(string.toString());
				break;
		}
	}
	/**
	 * Adds a field to the OZParam set, which must already be registered, and stores its value as a
	 * string only when the value is defined. startBinding then writes these values as the
	 * parameter row.
	 */
	public void jsFunction_addParameter(String pFieldName, int pFieldType, Object pValue)
	{
		if(_addField( ParameterSetName, pFieldName, pFieldType) == false) {
			return;
		}
		if (OZ.isDefined(pValue)) {
			_paramValues.put(pFieldName, pValue.toString());
		}
	}
}
