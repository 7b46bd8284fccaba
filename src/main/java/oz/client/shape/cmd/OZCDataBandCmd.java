/*
 * Exposes a data band's binding settings to scripts as paired jsFunction_Get/Set methods that read
 * or write the wrapped component m_pComp held by the superclass. Every method first returns an
 * empty string, false, zero or nothing when m_pComp is null, and many also do so when it is not a
 * DataBoundShape. For type codes 7, 5, 76 and 21 the ODI and dataset names come from the binding
 * of another component found in the parent by this band's label. The grouping accessors use the
 * GroupingShape found that way for type 76, or the band itself for type 75. Several setters call
 * report.markChanged with 8 or 24 before they store the new value.
 */
package oz.client.shape.cmd;

import collections.DocumentException;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ElementRef;
import app.client.shape.DataBoundShape;
import app.client.shape.GroupingShape;
import oz.util.StringUtil;

public class OZCDataBandCmd extends OZCBandCmd {

	public OZCDataBandCmd(Object _component) { super(_component); }
	public OZCDataBandCmd() { super(); }

    public String jsFunction_GetMasterName() {
    	// Yields the master label, or an empty string when there is no component or it is not a
    	// DataBoundShape.
    	if (m_pComp == null) return ""; if(!(m_pComp instanceof DataBoundShape)) { return ""; }
        return ((DataBoundShape) m_pComp).getMasterLabel();
    }
    
    public void jsFunction_SetMasterName(String newValue) {
    	if (m_pComp == null) return;
    	
        // The script string is converted before the type check, so a non DataBoundShape component
        // gets a conversion whose result is then dropped.
        newValue = OZ.convertScriptString(newValue); if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).setMaster(newValue);
    }

    public int jsFunction_GetSubBandCount() {
    	if (m_pComp == null) return 0; if(!(m_pComp instanceof DataBoundShape)) { return 0; }
        ObjectArray oa = ((DataBoundShape) m_pComp).getSubBandList();
        // A sub band list that is null counts as zero sub bands.
        return (oa != null) ? oa.length() : 0;
    }
    
    public void jsFunction_SetSubBandCount(int newValue) {
    	if (m_pComp == null) return;
        // The count is applied through the existing list's grow call rather than by replacing the
        // list.
        if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).getSubBandList().grow(newValue);
    }

    public String jsFunction_GetODIName() {
    	if (m_pComp == null) return "";
    		
    	// The type code picks the source of the name: the binding of a component looked up by this
    	// band's label, or the band's own code.
    	int nType = ((DataBoundShape) m_pComp).getType();
    	// For 7, 5 and 76 the lookup is chained without null checks, so the parent must hold a
    	// component named by this band's label, and that component must have a binding.
    	if(nType == 7 ||nType == 5 || nType == 76) {
	        return ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel()).findBinding().getCode();
	    }
    	else if(nType == 21) {
    		ElementRef binding = null;
    		ReportComponent d = null;
            String label = ((DataBoundShape) m_pComp).getLabel();
            try {
				d = ((DataBoundShape) m_pComp).findParentComp().findByName(label);
				if(d == null) d= ((DataBoundShape) m_pComp).findParentComp().findByTitle(label);
				if(d != null) binding = d.findBinding();
			} catch (DocumentException e) { }
            if(binding != null) return binding.getCode();
            return "";
    	}
    	else if(!(m_pComp instanceof DataBoundShape)) { return ""; }
        // Any other type code returns the band's own code.
        return ((DataBoundShape) m_pComp).getCode();
    }
    
    public void jsFunction_SetODIName(String newValue) {
    	if (m_pComp == null) return;
    	
        newValue = OZ.convertScriptString(newValue); if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).setOdiName(newValue);
    }

    /**
     * Follows the same branching as jsFunction_GetODIName but returns the binding's hint instead
     * of its code.
     */
    public String jsFunction_GetDataSetName() {
    	if (m_pComp == null) return "";
    	
    	int nType = ((DataBoundShape) m_pComp).getType();
    	if(nType == 7 ||nType == 5 || nType == 76) {
	        return ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel()).findBinding().getHint();
	    }
    	else if(nType == 21) {
    		ElementRef binding2 = null;
    		ReportComponent d2 = null;
            String label = ((DataBoundShape) m_pComp).getLabel();
            try {
				d2 = ((DataBoundShape) m_pComp).findParentComp().findByName(label);
				if(d2 == null) d2= ((DataBoundShape) m_pComp).findParentComp().findByTitle(label);
				if(d2 != null) binding2 = d2.findBinding();
			} catch (DocumentException e) { }
            if(binding2 != null) return binding2.getHint();
            return "";
    	}
    	else if(!(m_pComp instanceof DataBoundShape)) { return ""; }
        return ((DataBoundShape) m_pComp).getHint();
    }
    
    public void jsFunction_SetDataSetName(String newValue) {
    	if (m_pComp == null) return;
    	
        // The value is stored through setDataSourceName, while the getter reads it back through
        // getHint.
        newValue = OZ.convertScriptString(newValue); if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).setDataSourceName(newValue);
    }

    public String jsFunction_GetGroupingFieldName() {
    	if (m_pComp == null) return "";
    	
        // Only 76 and 75 carry grouping data. 76 finds a GroupingShape by this band's label in the
        // parent; 75 is itself the GroupingShape. Every other type gives an empty string.
        int nType = ((DataBoundShape) m_pComp).getType();
        if(nType == 76) {
        	GroupingShape gs = (GroupingShape) ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel());
        	return gs.encodeGroupingFields();
        } else if(nType == 75) return ((GroupingShape) m_pComp).encodeGroupingFields();
        return "";
    }
    
    public void jsFunction_SetGroupingFieldName(String newValue) {
    	if (m_pComp == null) return;
    	
        // The report is marked with 8 before the type is checked, so the mark happens even when
        // the type is neither 76 nor 75 and nothing is stored.
        newValue = OZ.convertScriptString(newValue); 
        ((DataBoundShape) m_pComp).report.markChanged(8);
        int nType = ((DataBoundShape) m_pComp).getType();
        if(nType == 76) {
        	GroupingShape gs = (GroupingShape) ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel());
        	gs.setGroupingFields(newValue);
        } else if(nType == 75) ((GroupingShape) m_pComp).setGroupingFields(newValue);
    }
    
    /**
     * Reads the grouping sort states the same way the grouping fields are read, through
     * encodeGroupingSortStates.
     */
    public String jsFunction_GetGroupingFieldSortOrder() {
    	if (m_pComp == null) return "";
    	
        int nType = ((DataBoundShape) m_pComp).getType();
        if(nType == 76) {
        	GroupingShape gs = (GroupingShape) ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel());
        	return gs.encodeGroupingSortStates();
        } else if(nType == 75) return ((GroupingShape) m_pComp).encodeGroupingSortStates();
        return "";
    }
    
    public void jsFunction_SetGroupingFieldSortOrder(String newValue) {
    	if (m_pComp == null) return;
    	
        // As with the grouping fields, the report is marked before the type decides where the sort
        // states go.
        newValue = OZ.convertScriptString(newValue); 
        ((DataBoundShape) m_pComp).report.markChanged(8);
        int nType = ((DataBoundShape) m_pComp).getType();
        if(nType == 76) {
        	GroupingShape gs = (GroupingShape) ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel());
        	gs.setGroupingSortStates(newValue);
        } else if(nType == 75) ((GroupingShape) m_pComp).setGroupingSortStates(newValue);
    }
    
    /**
     * Reads the sort options encoded by the same grouping shape that the fields and sort states
     * use.
     */
    public String jsFunction_GetGroupingFieldSortOption() {
    	if (m_pComp == null) return "";
    	
        int nType = ((DataBoundShape) m_pComp).getType();
        if(nType == 76) {
        	GroupingShape gs = (GroupingShape) ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel());
        	return gs.encodeGroupingSortOptions();
        } else if(nType == 75) return ((GroupingShape) m_pComp).encodeGroupingSortOptions();
        return "";
    }
    
    public void jsFunction_SetGroupingFieldSortOption(String newValue) {
    	if (m_pComp == null) return;
    	
        // Marks the report with 8, then routes the options by type 76 or 75 in the same way as the
        // other grouping setters.
        newValue = OZ.convertScriptString(newValue); 
        ((DataBoundShape) m_pComp).report.markChanged(8);
        int nType = ((DataBoundShape) m_pComp).getType();
        if(nType == 76) {
        	GroupingShape gs = (GroupingShape) ((DataBoundShape) m_pComp).findParentComp().findByName(((DataBoundShape) m_pComp).getLabel());
        	gs.setGroupingSortOptions(newValue);
        } else if(nType == 75) ((GroupingShape) m_pComp).setGroupingSortOptions(newValue);
    }

    public boolean jsFunction_IsFixPriorGroupHeader() {
    	if (m_pComp == null) return false;
    	
    	// Components that are not a DataBoundShape report false.
    	if(!(m_pComp instanceof DataBoundShape)) { return false; }
        return ((DataBoundShape) m_pComp).isFixedGroupHeader();
    }
    
    public void jsFunction_SetFixPriorGroupHeader(boolean newValue) {
    	if (m_pComp == null) return;
    	
    	// This flag marks the report with 8, while the fixed master and fixed title setters mark
    	// it with 24.
    	if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).report.markChanged(8);
        ((DataBoundShape) m_pComp).setFixedGroupHeader(newValue);
    }

    public boolean jsFunction_IsFixMaster() {
    	if (m_pComp == null) return false;
    	
    	if(!(m_pComp instanceof DataBoundShape)) { return false; }
        return ((DataBoundShape) m_pComp).isFixedMaster();
    }
    
    public void jsFunction_SetFixMaster(boolean newValue) {
    	if (m_pComp == null) return;
    	
    	// Marking comes before the flag changes, the same order used by each setter in this class
    	// that marks.
    	if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).report.markChanged(24);
        ((DataBoundShape) m_pComp).setFixedMaster(newValue);
    }

    public boolean jsFunction_IsFixTitle() {
    	if (m_pComp == null) return false;
    	
    	if(!(m_pComp instanceof DataBoundShape)) { return false; }
        return ((DataBoundShape) m_pComp).isFixedTitle();
    }

    public void jsFunction_SetFixTitle(boolean newValue) {
    	if (m_pComp == null) return;
    	
    	if(!(m_pComp instanceof DataBoundShape)) { return; }
        ((DataBoundShape) m_pComp).report.markChanged(24);
        ((DataBoundShape) m_pComp).setFixedTitle(newValue);
    }

    public boolean jsFunction_IsEmptyDataBand() {
    	if (m_pComp == null) return false;
    	
        // Unlike its neighbours, this call does not check the component's type first.
        return ((DataBoundShape) m_pComp).isEmpty();
    }

    public String jsFunction_GetBindingOrderList() {
    	// The stored sub data names are joined with commas. A null or empty list yields an empty
    	// string.
    	if (m_pComp == null) return ""; if(!(m_pComp instanceof DataBoundShape)) { return ""; }
        ObjectArray oa = ((DataBoundShape) m_pComp).getSubDataList();
        if(oa == null || oa.length() == 0) return "";
        return StringUtil.join(",", oa);
    }
    
    /**
     * For example, with a sub data list of A, B, C and input "C, X ,A", the split and trim give C,
     * X, A. X is dropped because it is not in the list, so C then A are stored. A name repeated in
     * the input is kept each time it appears.
     */
    public void jsFunction_SetBindingOrderList(String newValue) {
    	if (m_pComp == null) return; if(!(m_pComp instanceof DataBoundShape)) { return; }
        newValue = OZ.convertScriptString(newValue); 
        ((DataBoundShape) m_pComp).report.markChanged(8);
        
        ObjectArray oa1 = ((DataBoundShape) m_pComp).getSubDataList();
        String[] s1 = StringUtil.split(",", newValue);
        ObjectArray oa2 = new ObjectArray(String.class);
        // keep only the names that already exist in the sub data list, in the given order
        for(int i=0; i<s1.length; i++) {
        	String s = OZ.trim(s1[i]);
        	// With no existing list, every name is skipped, so nothing is kept.
        	if(oa1 == null) continue;
        	for(int j=0; j<oa1.length(); j++) {
        		if(((String) oa1.getAt(j)).equals(s)) {
        			oa2.appendIndex(s);
        			break;
        		}
        	}
        }
        // The kept names are copied into a String array for joinArray.
        String[] s2 = (String[]) oa2.copy();
        
        // the stored list uses an internal separator
        newValue = StringUtil.joinArray("#%$oz*&^", s2);
        ((DataBoundShape) m_pComp).setSubDataValue(newValue, false);
    }

}
