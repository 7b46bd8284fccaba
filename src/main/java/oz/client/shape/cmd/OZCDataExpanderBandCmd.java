/*
 * Gives scripts the same data binding accessors as the data band command for an expander band
 * whose component is treated as a DataShape. There is no type-code branching and no instanceof
 * check. Each accessor guards only against a null component, then reads or writes the DataShape
 * directly. Band layout accessors come from OZCExpanderCmd.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.DataShape;
import oz.util.StringUtil;

public class OZCDataExpanderBandCmd extends OZCExpanderCmd {

	public OZCDataExpanderBandCmd(Object _component) { super(_component); }
	public OZCDataExpanderBandCmd() { super(); }

    /**
     * The master is read through getLabel2, although the setter writes it through setMaster.
     */
    public String jsFunction_GetMasterName() { if (m_pComp == null) return ""; return ((DataShape) m_pComp).getLabel2(); }
    public void jsFunction_SetMasterName(String newValue) {
    	if (m_pComp == null) return;
    	newValue = OZ.convertScriptString(newValue); ((DataShape) m_pComp).setMaster(newValue); }

    public String jsFunction_GetODIName() { if (m_pComp == null) return ""; return ((DataShape) m_pComp).getCode(); }
    public void jsFunction_SetODIName(String newValue) {
    	if (m_pComp == null) return;
    	newValue = OZ.convertScriptString(newValue); ((DataShape) m_pComp).setOdiName(newValue); }

    public String jsFunction_GetDataSetName() { if (m_pComp == null) return ""; return ((DataShape) m_pComp).getHint(); }
    public void jsFunction_SetDataSetName(String newValue) {
    	if (m_pComp == null) return;
    	// The dataset is stored with setDataset and read back through getHint.
    	newValue = OZ.convertScriptString(newValue); ((DataShape) m_pComp).setDataset(newValue); }

    public boolean jsFunction_IsFixMaster() { if (m_pComp == null) return false; return ((DataShape) m_pComp).isFixedMaster(); }
    /**
     * The report is marked with 24 before the flag changes, the same as in the fixed title setter.
     */
    public void jsFunction_SetFixMaster(boolean newValue) {
    	if (m_pComp == null) return;
    	((DataShape) m_pComp).report.markChanged(24); ((DataShape) m_pComp).setFixedMaster(newValue); }

    public boolean jsFunction_IsFixTitle() { if (m_pComp == null) return false; return ((DataShape) m_pComp).isFixedTitle(); }
    public void jsFunction_SetFixTitle(boolean newValue) {
    	if (m_pComp == null) return;
    	((DataShape) m_pComp).report.markChanged(24); ((DataShape) m_pComp).setFixedTitle(newValue); }

    public boolean jsFunction_IsEmptyDataBand() { if (m_pComp == null) return false; return ((DataShape) m_pComp).isEmpty(); }
    
    /**
     * Returns the sub data names joined with commas, or an empty string when the list is null or
     * empty.
     */
    public String jsFunction_GetBindingOrderList() {
    	if (m_pComp == null) return ""; 
        ObjectArray oa = ((DataShape) m_pComp).getSubDataList();
        if(oa == null || oa.length() == 0) return "";
        return StringUtil.join(",", oa);
    }
    
    /**
     * For example, with a list of A, B and input "B,Z", only B is kept. Names missing from the
     * list are dropped, input order wins, and the result is rebuilt with buildSubDataList(...,
     * false).
     */
    public void jsFunction_SetBindingOrderList(String newValue) {
    	if (m_pComp == null) return; 
        newValue = OZ.convertScriptString(newValue); 
        ((DataShape) m_pComp).report.markChanged(8);
        
        ObjectArray oa1 = ((DataShape) m_pComp).getSubDataList();
        String[] s1 = StringUtil.split(",", newValue);
        ObjectArray oa2 = new ObjectArray(String.class);
        // keep only the names that already exist in the sub data list, in the given order
        for(int i=0; i<s1.length; i++) {
        	String s = OZ.trim(s1[i]);
        	if(oa1 == null) continue;
        	for(int j=0; j<oa1.length(); j++) {
        		if(((String) oa1.getAt(j)).equals(s)) {
        			oa2.appendIndex(s);
        			break;
        		}
        	}
        }
        String[] s2 = (String[]) oa2.copy();
        
        // the stored list uses an internal separator
        newValue = StringUtil.joinArray("#%$oz*&^", s2);
        ((DataShape) m_pComp).buildSubDataList(newValue, false);
    }

}
