/*
 * Keeps the parameter set, the include set, the data-module field and an ordered list of data
 * stores, and looks up stores and data sets by name. Master/detail relations are found only
 * through each set's master set name, and methods walk them up for getChildDataSetNames or down
 * for the descendant and detail lists. Lookups scan stores and their sets in list order, so when
 * names repeat, the first match wins.
 */
package oz.cframework.cp.client;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import app.client.util.CJOZAttributeList;

public class OZDataInfoBase extends OZJNIEnable
{
	protected OZField ozDataModule;
    protected OZDataSet paramSource, includeSet;
	//
	//
	protected ObjectArray dstore_vector;
	
	
	public OZDataInfoBase() {
        super();

        paramSource = new OZDataSet();
        includeSet = new OZDataSet();
		ozDataModule = new OZField();
		// The live list is shared with callers through getDataStoreList, which returns it
		// directly.
		dstore_vector=new ObjectArray(OZDataStore.class);
		//
		//
		attr_list = new CJOZAttributeList();
    }

    /**
     * Returns the first store whose name equals store exactly, or null.
     */
    public OZDataStore getDataStore(String store) {
        OZDataStore ds = null;
		int i=-1;
        ds = null;
        for(i = 0; i < dstore_vector.getSize(); i++) {
            ds = (OZDataStore)dstore_vector.get(i);
            if(ds.getName().equals(store)) {
                return ds;
            }
        }
        ds = null;
        return ds;
    }

	/**
	 * A FILESTORE or HTTPSTORE whose name is already present has its set list appended to the
	 * existing store, and ds itself is not kept. Stores with any other name are always appended,
	 * even if the name is already in the list.
	 */
	public void add(OZDataStore ds) {
        OZDataStore dsget=null;
        if(ds.getName().equals("FILESTORE")){
            if((dsget=getDataStore("FILESTORE"))!=null){
                ObjectArray dvect=ds.getDataSetList();
				Object obj=null;
                dsget.addSetList(dvect);
                dsget=null;
                return;
            }
        }
        else if(ds.getName().equals("HTTPSTORE")){
            if((dsget=getDataStore("HTTPSTORE"))!=null){
                ObjectArray dvect=ds.getDataSetList();
				Object obj=null;
                dsget.addSetList(dvect);
                dsget=null;
                return;
            }
        }
        dstore_vector.add(ds);
    }

    /**
     * Same lookup as getDataSet, but a set also has to have a FUNCTIONNAME attribute equal to
     * funcName. With an empty store name, "OZParam" returns the parameter set without checking
     * funcName.
     */
    public OZDataSet getDataSet_SAP(String dstore,String setname,String funcName) {
		OZDataSet oz_set=null;
		OZDataStore ds=null;
		if(dstore.length()==0){
        	if(setname.equals("OZParam"))
            	oz_set=paramSource;
            else {
	            oz_set=null;
				Object obj=null;
				Object obj2=null;
				Object obj3=null;
				int i=-1;
				for(i=0;i<dstore_vector.getSize();i++){
					ds=(OZDataStore)dstore_vector.get(i);
					ObjectArray oz_set_arr=ds.getDataSetList();
					int j=-1;
					for(j=0;j<oz_set_arr.getSize();j++){
						oz_set=(OZDataSet)oz_set_arr.get(j);
						if(oz_set.getAttr("FUNCTIONNAME").equals(funcName)
							&& oz_set.getName().equals(setname))
							return oz_set;
					}
				}
				oz_set=null;
			}
		}
		else
		{
			oz_set=null;
			ds=getDataStore(dstore);
			if(ds!=null){
				ObjectArray oz_set_arr=ds.getDataSetList();
				Object obj2=null;
				Object obj3=null;
				int i=-1;
				for(i=0;i<oz_set_arr.getSize();i++){
					oz_set=(OZDataSet)oz_set_arr.get(i);
					if(oz_set.getAttr("FUNCTIONNAME").equals(funcName)
						&& oz_set.getName().equals(setname))
						return oz_set;
				}
				oz_set=null;
			}
		}
        return oz_set;
    }


    /**
     * With an empty store name, "OZParam" returns the parameter set and any other name searches
     * every store in order. With a store name, only that store is searched, and an unknown store
     * gives null.
     */
    public OZDataSet getDataSet(String dstore,String setname) {
		OZDataSet oz_set=null;
		OZDataStore ds=null;
		if(dstore.length()==0){
        	if(setname.equals("OZParam"))
            	oz_set=paramSource;
            else {
	            oz_set=null;
				Object obj=null;
				Object obj2=null;
				Object obj3=null;
				int i=-1;
				for(i=0;i<dstore_vector.getSize();i++){
					ds=(OZDataStore)dstore_vector.get(i);
					ObjectArray oz_set_arr=ds.getDataSetList();
					int j=-1;
					for(j=0;j<oz_set_arr.getSize();j++){
						oz_set=(OZDataSet)oz_set_arr.get(j);
						if(oz_set.getName().equals(setname))
							return oz_set;
					}
				}
				oz_set=null;
			}
		}
		else
		{
			oz_set=null;
			ds=getDataStore(dstore);
			if(ds!=null){
				ObjectArray oz_set_arr=ds.getDataSetList();
				Object candidate=null;
				int i=-1;
				for(i=0;i<oz_set_arr.getSize();i++){
					candidate=oz_set_arr.get(i);
                    if(((OZDataSet)candidate).getName().equals(setname))
						return (OZDataSet)oz_set_arr.get(i);
				}
				oz_set=null;
			}
		}
        return oz_set;
    }

    public ObjectArray getDataStoreList(){
    	return dstore_vector;
    }

    public OZDataSet getParamterSource() 
	{
		return paramSource;
    }


    public OZDataSet getIncludeSet() 
	{
		return includeSet;
    }

    /**
     * Returns the first store that holds a set with this name, or null.
     */
    public OZDataStore getParentDataStore(String setName) {
		OZDataStore ds=null;
		Object obj=null;
		int i=-1;
        for(i = 0; i < dstore_vector.getSize(); i++) {
            ds = (OZDataStore)dstore_vector.get(i);
			Object obj2=null;
            ObjectArray oz_set_arr=ds.getDataSetList();
			int j=-1;
            for(j = 0; j < oz_set_arr.getSize(); j++) {
                OZDataSet oz_set = (OZDataSet)oz_set_arr.get(j);
                if(oz_set.getName().equals(setName))
                    return ds;
            }
        }
        return null;
    }

    /**
     * Records name to master for each set from `from` up its master chain, and stops at `to` or at
     * a master name that getDataSet cannot find.
     */
    private void putMasterChain(ChainedHashMap vmMasters, OZDataSet from, OZDataSet to) {
        while(from!=null && from!=to) {
            vmMasters.put(from.getName(),from.getMasterSetName());
            from=getDataSet("",from.getMasterSetName());
        }
    }

    /**
     * Returns a map from child set name to master set name for every set whose master chain
     * reaches setName, or null when none does or setName is empty. Example: A is the master of B,
     * and B is the master of C. If C is scanned before B, the walk reaches B, whose master is A,
     * and puts B→A, then C→B through putMasterChain. If B comes first, B→A is put directly and C
     * later takes the known-master branch.
     */
    public ChainedHashMap getChildDataSetNames(String setName) {
    	if(setName.length()==0)
			return null;

		Object obj3=null;
		int i=-1;
        OZDataSet oz_set, subSet;
        OZDataStore ds;
		subSet=null;
        ObjectArray oz_set_arr;
		int j=-1;
		boolean bFound=false;
		Object obj2=null;
        ChainedHashMap vmMasters = new ChainedHashMap();
		for(i=0;i<dstore_vector.getSize();i++){
			ds=(OZDataStore)dstore_vector.get(i);
            oz_set_arr=ds.getDataSetList();

            for(j=0;j<oz_set_arr.getSize();j++){
				oz_set=(OZDataSet)oz_set_arr.get(j);

                if(oz_set.getName().equals(setName)) continue;
				if(oz_set.getMasterSetName().length()==0) continue;

                if(oz_set.getMasterSetName().equals(setName)) {
					vmMasters.put(oz_set.getName(),oz_set.getMasterSetName());
					bFound=true;
				}
                else {
					subSet=oz_set;
					// Keys in the map are child names, so this checks whether this set's master
					// was already recorded as a descendant.
					if(!vmMasters.containsKey(oz_set.getMasterSetName())) {
						// walk up the master chain until it reaches setName or a known entry
	                    while(true) {
		                    subSet=getDataSet("",subSet.getMasterSetName());
							if(subSet==null)
								break;
							// Reaching a set with no master ends the walk without a match, and
							// nothing is recorded for oz_set.
							if(subSet.getMasterSetName().length()==0)
								break;

							if(vmMasters.containsKey(subSet.getMasterSetName())) {
							    vmMasters.put(subSet.getName(),subSet.getMasterSetName());
							    putMasterChain(vmMasters,oz_set,subSet);
								bFound=true;
								break;
	                        }

		                    if(subSet.getMasterSetName().equals(setName)) {
			                    vmMasters.put(subSet.getName(),subSet.getMasterSetName());
			                    putMasterChain(vmMasters,oz_set,subSet);
								bFound=true;
								break;
							}
						}
					}
					else {
						vmMasters.put(subSet.getName(),subSet.getMasterSetName());
						bFound=true;
					}
				}
			}
		}
		if(bFound==false)
			vmMasters=null;

		return vmMasters;
	}


	/**
	 * Depth-first: each direct child is appended and then its own descendants, before the scan
	 * moves to the next child.
	 */
	public void getDescentDataSetNames(String setName, ObjectArray namevect) {
    	if(setName.length()==0)
			return;

		Object obj3=null;
		int i=-1;
        OZDataSet oz_set;
        OZDataStore ds;
        ObjectArray oz_set_arr;
		int j=-1;
		for(i=0;i<dstore_vector.getSize();i++){
			ds=(OZDataStore)dstore_vector.get(i);
            oz_set_arr=ds.getDataSetList();

            for(j=0;j<oz_set_arr.getSize();j++){
				oz_set=(OZDataSet)oz_set_arr.get(j);

                if(oz_set.getName().equals(setName)) continue;
				if(oz_set.getMasterSetName().length()==0) continue;

                if(oz_set.getMasterSetName().equals(setName)) {
					namevect.appendIndex(oz_set.getName());
					getDescentDataSetNames(oz_set.getName(), namevect);
				}
			}
		}
	}
	
	/**
	 * Appends only direct children whose master set name equals setName, and does not recurse.
	 */
	public void getDetailDataSetNames(String setName, ObjectArray namevect) {
		if(setName.length()==0)
			return;
		int i=-1;
        OZDataSet oz_set;
        OZDataStore ds;
        ObjectArray oz_set_arr;
		int j=-1;
		for(i=0;i<dstore_vector.getSize();i++){
			ds=(OZDataStore)dstore_vector.get(i);
            oz_set_arr=ds.getDataSetList();

            for(j=0;j<oz_set_arr.getSize();j++){
				oz_set=(OZDataSet)oz_set_arr.get(j);

                if(oz_set.getName().equals(setName)) continue;
				if(oz_set.getMasterSetName().length()==0) continue;

                if(oz_set.getMasterSetName().equals(setName)) {
					namevect.appendIndex(oz_set.getName());
				}
			}
		}
	}
	/**
	 * Appends every set that has no master, skipping any set named OZParam.
	 */
	public void getMasterDataSetNames(ObjectArray namevect) {
		int i=-1;
        OZDataSet oz_set;
        OZDataStore ds;
        ObjectArray oz_set_arr;
		int j=-1;

		for(i=0;i<dstore_vector.getSize();i++){
			ds=(OZDataStore)dstore_vector.get(i);
			oz_set_arr=ds.getDataSetList();
			for(j=0;j<oz_set_arr.getSize();j++){
				oz_set=(OZDataSet)oz_set_arr.get(j);
				
				if(oz_set.getName().equals("OZParam"))
					continue;
				if(oz_set.getMasterSetName().length()==0)
					namevect.appendIndex(oz_set.getName());
			}
		}
	}
	public void getAllDataSetNames(ObjectArray namevect) {
        int i=-1;
        OZDataSet oz_set;
        OZDataStore ds;
		ObjectArray oz_set_arr;
		Object obj2=null;

		for(i=0;i<dstore_vector.getSize();i++){
			ds=(OZDataStore)dstore_vector.get(i);
			oz_set_arr=ds.getDataSetList();
			int j=-1;
			for(j=0;j<oz_set_arr.getSize();j++){
				oz_set=(OZDataSet)oz_set_arr.get(j);
				
				if(oz_set.getName().equals("OZParam"))
					continue;
				else
					namevect.appendIndex(oz_set.getName());
			}
		}
	}

	/**
	 * True only when the ONLYCLIENT attribute compares equal to "true".
	 */
	public boolean IsClientOnly()
    {
        String client_only=getAttr("ONLYCLIENT");
        return 0 == OZ.compareStrings(client_only,"true");
    }

}
