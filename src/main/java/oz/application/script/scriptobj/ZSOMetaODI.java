/*
 * Exposes the top-level data info object to scripts: its attributes, its data stores, a flat list
 * of every store's data sets, the query parameter set, and the creation of new named stores. Each
 * list call fills a script array supplied by the caller with new wrappers built through the
 * engine's context and scope. Store wrappers receive this same info object so they can check
 * data-set names against it. Non-array arguments are ignored without error.
 */
package oz.application.script.scriptobj;

import collections.OZ;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZDataStore;
import oz.client.shape.cmd.OZCmd;
import collections.ObjectArray;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

public class ZSOMetaODI extends OZCmd
{
	
	private OZDataInfo		m_rcODI;

	private OZSDMScript		engine				= null;
	
	public ZSOMetaODI()
	{
	}

	public ZSOMetaODI(Object ScriptEngineRef, Object ODI2)
	{
		engine	= (OZSDMScript)ScriptEngineRef;
		m_rcODI	= (OZDataInfo)ODI2;
	}

	public String jsFunction_GetAttribute(String Name)
	{
		return m_rcODI.getAttr(Name);
	}
	public void jsFunction_SetAttribute(String Name, String value)
	{
		m_rcODI.setAttr(Name, value);
	}
	
	// Fills the given script array with ZSOMetaDataStore wrappers of all data stores
	public void jsFunction_GetDataStores( Object DATASTORE )
	{
		// Non-array arguments are ignored; each store wrapper is handed this same OZDataInfo along
		// with its store.
		if( OZ.isArray(DATASTORE) )
		{
			NativeArray	array = (NativeArray)DATASTORE;
	
			ObjectArray	List = m_rcODI.getDataStoreList();
			int	count = List.getSize();
			for( int i=0; i<count; i++ )
				array.put( i, array
					, OZ.toArrayItem( array, (ZSOMetaDataStore)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataStore", new Object[]{engine, m_rcODI, (OZDataStore)List.get(i)}) ) 
					);
		}
	}

	// Fills the given script array with the data sets of every data store, in store order
	public void jsFunction_GetDataSets( Object DATASET )
	{
		if( OZ.isArray(DATASET) )
		{
			NativeArray	array = (NativeArray)DATASET;
	
			ObjectArray	listStore = m_rcODI.getDataStoreList();
			int	store = listStore.getSize();
			// A single running index flattens all stores: two sets in the first store and three in
			// the second fill indexes 0 to 4.
			int	index = 0;
			for( int i=0; i<store; i++ )
			{
				ObjectArray	listSet = ((OZDataStore)listStore.get(i)).getDataSetList();
				
				int	set = listSet.getSize();
				for( int j=0; j<set; j++ )
				{
					ZSOMetaDataSet andr = (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[]{engine, (OZDataSet)listSet.get(j)});
					
					array.put( index++, array,  OZ.toArrayItem(array, andr	) );
				}
			}
		}
	}

	/**
	 * OUTPUT : DataSet Object of the query parameters
	 */
	public Scriptable jsFunction_GetParamSet(  )
	{

		// The parameter data set comes from the info object itself, not from any of its stores.
		OZDataSet ds = m_rcODI.getParamterSource(); 

		return (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[]{engine, ds});
	}

	// OUTPUT : DataStore Object, or null if a store with that name already exists
	public Scriptable jsFunction_AddDataStore(String DataStore_Name)
	{

		OZDataStore obj = m_rcODI.getDataStore(DataStore_Name);
		// A duplicate name yields null with no change; otherwise the new store is named through
		// its NAME attribute and appended to this info object.
		if( obj != null ) return null;
		
		OZDataStore store = new OZDataStore();
		store.setAttr( "NAME", DataStore_Name );
		m_rcODI.add( store );
		
		return (ZSOMetaDataStore)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataStore", new Object[]{engine, m_rcODI,store});
	}

}
