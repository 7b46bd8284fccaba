/*
 * Models master/detail data sets for scripts: each data set holds string values and is owned by a
 * detail list that supplies the table name, the field names and numeric field types. Scripts call
 * AddRow to append one row, which is kept only when its value count equals the owner's field
 * count. AddDetailSet finds or creates a named child list, records this set's name as its master
 * name, and returns a new data set inside it. Data sets made for scripts are built through the
 * engine's context and scope, so the two-argument constructor receives the engine and the owning
 * list. clean and dispose empty the held arrays.
 */
package oz.application.script.scriptobj;

import collections.Disposable;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.shape.cmd.OZCmd;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;

/**
 * Created by the script runtime through engine.m_context.newObject, so its constructors and
 * jsFunction_ methods form the script-facing surface.
 */
public class ZSOSDMMakerDataSet extends OZCmd implements Disposable {
    /**
     * Script engine, passed on to every detail list this set creates.
     */
    private OZSDMScript engine;
    /**
     * Owning detail list, which supplies this set's name and the field count that sizes each row.
     */
    private ZSOSDMMakerDetailList m_pSetList;
    /**
     * Row values, read back one at a time by getData.
     */
    private ObjectArray setData= new ObjectArray(String.class);
    private ObjectArray detailList= new ObjectArray(ZSOSDMMakerDetailList.class);

    /**
     * Leaves the engine and the owning list null, so getRowCount and getColumnCount return 0.
     */
    public ZSOSDMMakerDataSet() {}

    /**
     * Parameters are typed Object because addJSDataSet passes {engine, list} through newObject;
     * other argument types fail with ClassCastException.
     */
    public ZSOSDMMakerDataSet(Object argEngine0, Object argSetList1) {
        engine= (OZSDMScript) argEngine0;
        m_pSetList= (ZSOSDMMakerDetailList) argSetList1;
    }

    public void addData(ObjectArray arg0) {
        setData.add(arg0);
    }

    public ZSOSDMMakerDetailList addDetailList(String arg0) {
        ZSOSDMMakerDetailList vRet= null;
        vRet= new ZSOSDMMakerDetailList(engine, arg0);
        detailList.appendIndex(vRet);
        return vRet;
    }

    public ZSOSDMMakerDetailList getDetailList(int arg0) {
        return (ZSOSDMMakerDetailList) detailList.getAt(arg0);
    }

    /**
     * Nulls each detail-list slot from last to first, then resets both arrays; the child lists are
     * not cleaned themselves.
     */
    public void clean() {
        int i= 0;
        for (i= detailList.length()-1; i>=0; i--) {
            detailList.put(i, null);
        }
        detailList.reset();
        setData.reset();
    }

    /**
     * Divides the stored value count by the column count, so setData is read as a flat run of
     * values. For example, 6 values and 3 fields give 2 rows, and 7 values give 2 as well.
     */
    public int getRowCount() {
        if (m_pSetList == null || m_pSetList.fieldNames.length() == 0) {
            return 0;
        } 
        return setData.length() / m_pSetList.fieldNames.length();
    }

    public int getColumnCount() {
        if (m_pSetList == null || m_pSetList.fieldNames.length() == 0) {
            return 0;
        } 
        return m_pSetList.fieldNames.length();
    }

    public String getData(int arg0) {
        return (String) setData.getAt(arg0);
    }

    public String getName() {
        return m_pSetList.name;
    }

    public int getDetailCount() {
        return detailList.length();
    }

    /**
     * Linear search by exact, case-sensitive name; the first match wins, no match gives null, and
     * a null name throws from compareTo.
     */
    public ZSOSDMMakerDetailList findDetailList(String arg0) {
        int i= 0;
        ZSOSDMMakerDetailList vRet= null;
        int vMaxCnt= detailList.length();
        for (i= 0; i < vMaxCnt; i++) {
            vRet= (ZSOSDMMakerDetailList) detailList.getAt(i);
            if (arg0.compareTo(vRet.getName())==0) return vRet;
        }
        return null;
    }

    /**
     * Converts each type name with OZ.toFieldType in order, so the types line up with the field
     * names by position. The master name is this set's name, so the owning list must be set.
     */
    public ZSOSDMMakerDetailList addDataSetList(String arg0, ObjectArray arg1, ObjectArray arg2) {
        int i= 0, vRetVal= 0;
        ZSOSDMMakerDetailList vRet= addDetailList(arg0);
        vRet.setFieldName(arg1);
        IntArrayList vFType = new IntArrayList();
        int vMaxCnt = arg2.length();
        for (i=0; i<vMaxCnt; i++) {
            vRetVal = OZ.toFieldType((String)arg2.getAt(i));
            vFType.addGetIndex(vRetVal);
        }
        vRet.setFieldType(vFType);
        vRet.setMasterSetName(this.getName());
        return vRet;
    }

    public ZSOSDMMakerDetailList addDataSetList(String arg0, ObjectArray arg1, IntArrayList arg2) {
        ZSOSDMMakerDetailList vRet= addDetailList(arg0);
        vRet.setFieldName(arg1);
        vRet.setFieldType(arg2);
        vRet.setMasterSetName(this.getName());
        return vRet;
    }

    /**
     * Reuses a child list that already has this name, in which case the given field names and
     * types are ignored. Each call adds a new data set to that list and returns it. A non-array
     * field list returns null; arg2 is cast without a check.
     */
    public Scriptable jsFunction_AddDetailSet(String arg0, Object arg1, Object arg2) {
        if(OZ.isArray(arg1)) {
            NativeArray fieldArrayName= (NativeArray) arg1;
            NativeArray fieldArrayType= (NativeArray) arg2;
            ZSOSDMMakerDetailList vSetList= findDetailList(arg0);
            if (vSetList == null) {
                int i;
                ObjectArray nameArray= new ObjectArray(String.class);
                for (i=0 ; i < fieldArrayName.getLength() ; i++) { 
                    nameArray.appendIndex((String)fieldArrayName.get(i, fieldArrayName));
                }
                ObjectArray typeArray= new ObjectArray(String.class);
                for (i=0 ; i < fieldArrayType.getLength() ; i++) { 
                    typeArray.appendIndex((String)fieldArrayType.get(i, fieldArrayName));
                }
                vSetList= addDataSetList(arg0, nameArray, typeArray);
            }

            return vSetList.addJSDataSet();
        } else {
            return null;
        }
    }

    /**
     * Each array element becomes one column value; a non-array argument is ignored.
     */
    public void jsFunction_AddRow(Object fieldArgs) {
        if (OZ.isArray(fieldArgs)) {
            NativeArray args= (NativeArray) fieldArgs;
            ObjectArray vData= new ObjectArray(String.class);
            Object obj;
            int i=0;
            
            for (i=0 ; i < args.getLength() ; i++) {
                obj= args.get(i, args);

                // Missing or JavaScript null elements become "" so that later values keep their
                // column positions.
                if (obj == UniqueTag.NOT_FOUND || obj == UniqueTag.NULL_VALUE) {
                    vData.appendIndex("");
                } else {
                    vData.appendIndex(obj.toString());
                }
            }

            if (vData != null) { 
                // A row whose length differs from the owner's field count is dropped without an
                // error. For example, with 3 fields, a row of 2 values adds nothing.
                if (m_pSetList.fieldNames.getCount() == vData.getCount()) {
                    addData(vData); 
                }
                vData= null;
            }
        }
    }

    public ZSOSDMMakerDetailList getDataSetList() {
      return m_pSetList;
    }

    public void dispose() {
        clean();
    }

    /**
     * Defines a named table with field names, numeric field types and a master set name, and owns
     * the data sets created against it.
     */
    public static class ZSOSDMMakerDetailList implements Disposable {
        private OZSDMScript engine;
        public String name;
        private String masterSetName= "";
        public ObjectArray fieldNames= new ObjectArray(String.class);
        private IntArrayList fieldTypes= new IntArrayList();
        private ObjectArray setList= new ObjectArray(ZSOSDMMakerDataSet.class);

        public ZSOSDMMakerDetailList(OZSDMScript argEngine0, String argName1) {
            engine= argEngine0;

            // target setting name
            setName(argName1);
        }

        public void setMasterSetName(String arg0) {
            masterSetName= arg0;
        }

        /**
         * Replaces the caller's array contents with this list's field names.
         */
        public void getFieldName(ObjectArray arg0) {
            arg0.reset();
            arg0.add(fieldNames);
        }

        public void getFieldType(IntArrayList arg0) {
            arg0.reset();
            arg0.addAll(fieldTypes);
        }

        public void setFieldName(ObjectArray arg0) {
            fieldNames.reset();
            fieldNames.add(arg0);
        }

        public void setFieldType(IntArrayList arg0) {
            fieldTypes.reset();
            fieldTypes.addAll(arg0);
        }

        public String getName() {
            return name;
        }

        public String getMasterName() {
            return masterSetName;
        }

        public void setName(String arg0) {
            name = arg0;
        }

        public int getCount() {
            return setList.length();
        }

        public ZSOSDMMakerDataSet addDataSet() {
            ZSOSDMMakerDataSet vRet= new ZSOSDMMakerDataSet(engine, this);
            setList.appendIndex(vRet);
            return vRet;
        }

        /**
         * Builds the set through the engine context so it is a script object, constructed with
         * (engine, this), and records it in setList like addDataSet does.
         */
        public Scriptable addJSDataSet() {
            ZSOSDMMakerDataSet vRet= (ZSOSDMMakerDataSet) engine.m_context.newObject(engine.m_scope, "ZSOSDMMakerDataSet", new Object[]{engine, this});
            setList.appendIndex(vRet);

            return vRet;
        }

        public void clean() {
            int i= 0;
            // Nulls every data-set slot before the reset; the name becomes "" and the field
            // definitions are emptied.
            for (i= setList.length()-1; i>=0; i--) setList.set(i, null);
            setList.reset();

            fieldNames.reset();
            fieldTypes.reset();

            setName("");
        }

        public ZSOSDMMakerDataSet getDataSet(int arg0) {
            // An out-of-range index gives null instead of throwing.
            if (arg0 >= 0 && arg0 <= setList.length()-1) {
            	return (ZSOSDMMakerDataSet) setList.getAt(arg0);
            } else {
            	return null;
            }
        }

        public void dispose() {
            clean();
        }
    }
}
