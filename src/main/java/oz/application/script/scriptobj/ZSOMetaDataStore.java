/*
 * Exposes one data store to scripts: reading and writing its attributes, listing its data sets and
 * actions, and adding or removing data sets by name. The list methods fill a script array supplied
 * by the caller, building one ZSOMetaDataSet or ZSOMetaDataAction wrapper per item through the
 * engine's context and scope. Each call therefore yields new wrappers around the same underlying
 * objects. The engine, data info and store all come from the three-argument constructor; the
 * no-argument one leaves them null.
 */
package oz.application.script.scriptobj;

import collections.OZ;
import oz.cframework.cp.client.OZAction;
import oz.cframework.cp.client.OZDataInfo;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZDataStore;
import oz.client.shape.cmd.OZCmd;
import collections.ObjectArray;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

public class ZSOMetaDataStore extends OZCmd
{
	/**
	 * Owning data-info object, used here only for the duplicate-name check in AddDataSet.
	 */
	private OZDataInfo		m_rcODI;
	private OZDataStore		m_rcStore;

	private OZSDMScript		engine				= null;
	
	public ZSOMetaDataStore()
	{
	}

	/**
	 * Arguments arrive untyped from the script engine and are cast here, so a wrong type fails
	 * with ClassCastException at construction.
	 */
	public ZSOMetaDataStore(Object ScriptEngineRef, Object ODI2, Object Store)
	{
		engine	= (OZSDMScript)ScriptEngineRef;
		m_rcODI	= (OZDataInfo)ODI2;
		m_rcStore	= (OZDataStore)Store;
	}

	public String jsFunction_GetAttribute(String Name)
	{
		return m_rcStore.getAttr(Name);
	}
	public void jsFunction_SetAttribute(String Name, String value)
	{
		m_rcStore.setAttr(Name, value);
	}

	// Fills the given script array with ZSOMetaDataSet wrappers of this store's data sets
	public void jsFunction_GetDataSets( Object DATASET )//ZSOMetaDataSet[]
	{
		// A non-array argument is ignored silently; otherwise entries go to indexes 0 to count-1,
		// replacing whatever the array held there.
		if( OZ.isArray(DATASET) )
		{
			NativeArray	array = (NativeArray)DATASET;
	
			ObjectArray	List = m_rcStore.getDataSetList();
			int	count = List.getSize();
			for( int i=0; i<count; i++ )
				array.put( i, array
					, OZ.toArrayItem( array, (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[]{engine, (OZDataSet)List.get(i)}) )
					);
		}
	}

	// Fills the given script array with ZSOMetaDataAction wrappers of this store's actions
	public void jsFunction_GetDataActions(Object DATAACTION)
	{
		if( OZ.isArray(DATAACTION) )
		{
			NativeArray	array = (NativeArray)DATAACTION;
	
			ObjectArray	List = m_rcStore.getActionList();
			int	count = List.getSize();
			for( int i=0; i<count; i++ )
				array.put( i, array
					, OZ.toArrayItem( array, (ZSOMetaDataAction)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataAction", new Object[]{engine, (OZAction)List.get(i)}) )
					);
		}
	}

	// Returns null if a data set with that name already exists
	public Scriptable jsFunction_AddDataSet(String DataSet_Name) 
	{
		Object obj	= null;
		// The name check asks the shared OZDataInfo rather than this store; on a match the script
		// gets null and nothing is added.
		if( m_rcODI.getDataSet( "", DataSet_Name ) != null ) return null;		

		OZDataSet ds = new OZDataSet();
		ds.setAttr( "NAME", DataSet_Name );
		m_rcStore.addSet( ds );
		
		return (ZSOMetaDataSet)engine.m_context.newObject(engine.m_scope, "ZSOMetaDataSet", new Object[]{engine, ds});
	}

	// OUTPUT : true on success
	public boolean jsFunction_RemoveDataSet(String DataSet_Name) 
	{
		return m_rcStore.removeSet( DataSet_Name );
	}

	public void jsFunction_RemoveAllDataSet() 
	{
		m_rcStore.removeSetALL();
	}
}
