/*
 * Exposes report-level operations to scripts by casting the inherited m_pComp target to
 * ReportEngine, and for dataset aggregates also to ReportComponent, then forwarding to the engine,
 * its viewer and layout engine, or static helpers in OZCCompCmd. Many methods return an empty or
 * default value when m_pComp is null and call requireFlag before acting. Form operations stop
 * early when Environment.s_beForm is false. Dataset row edits first resolve an editable dataset
 * through getDataSetForCUD, then build typed field values with ValueConv and MakeValue, and log
 * any exception before returning false. State shared across calls lives on the engine: m_globals,
 * m_captions, m_formats, m_bindingOrder and the dataStream user value.
 */
package oz.client.shape.cmd;

import java.sql.Types;

import app.error.AppError;

import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.datamodule.field.BaseField;
import oz.datamodule.field.DataSetManager;
import oz.datamodule.field.ValueBase;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.NullDataException;
import oz.json.JsonObject;
import oz.util.DateTime;
import oz.util.StringUtil;
import oz.util.TextBuffer;
import oz.cframework.cp.io.Environment;
import app.client.shape.FormInputShape;
import app.client.shape.ShapePage;
import app.client.shape.ReportEngine;
import app.client.shape.ReportLayout;
import app.client.shape.FieldSettings;
import app.client.shape.DataSourceInfo;
import app.client.shape.RadioButtonGroup;
import app.client.shape.ReportComponent;
import app.client.util.ValueFormatter;
import app.client.util.TimeZoneCache;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;
import oz.viewer.event.ReportMessages;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;

/**
 * Methods named with the jsFunction_ prefix follow Rhino's naming convention for script-callable
 * functions; the remaining public methods use ordinary names. Each one reads the target through
 * the inherited m_pComp field and casts it to ReportEngine.
 */
public class OZCReportTemplateCmd extends OZCmd
{
    public OZCReportTemplateCmd() {
    }

    /**
     * The methods below cast the inherited m_pComp field to ReportEngine, and some also to
     * ReportComponent.
     */
    public OZCReportTemplateCmd(Object pTarget) {
        super(pTarget);
    }

    
    /**
     * Returns "" when there is no target; otherwise the title comes from getTitle4 on the engine.
     */
    public String jsFunction_GetTitle(){
    	String ret = "";
    	if(m_pComp == null) return ret;
    	ret = ((ReportEngine)m_pComp).getTitle4();
    	return ret;
    }
    
    /**
     * The argument is normalized and requireFlag(25) is called before the engine title is
     * replaced, matching the order used by SetDisplayName.
     */
    public void jsFunction_SetTitle(String str){
        if(m_pComp == null) return;
        String tmpS = str;
        tmpS = OZ.normalize(tmpS);

        ((ReportEngine)m_pComp).requireFlag(25);
    	
    	((ReportEngine)m_pComp).setTitle(tmpS);
    }
    
    /**
     * The display name lives on the viewer document's info object, not on the engine title, so
     * GetTitle and GetDisplayName can differ.
     */
    public String jsFunction_GetDisplayName(){
    	String ret = "";
        if(m_pComp == null) return ret;
        ret = ((ReportEngine)m_pComp).reportViewer.getDocument().getInfo().getName();    	
    	return ret;
    }
    
    public void jsFunction_SetDisplayName(String str){
        if(m_pComp == null) return;
        String tmpS = str;
        tmpS = OZ.normalize(tmpS);

        ((ReportEngine)m_pComp).requireFlag(25);
    	
    	((ReportEngine)m_pComp).reportViewer.getDocument().getInfo().setName(tmpS);
    }

    /**
     * Maps the engine's numeric type to a name: 1 gives "Multiple", 2 gives "Composite", and any
     * other value gives "".
     */
    public String jsFunction_GetReportType(){
    	String ret = "";
        if(m_pComp == null) return ret;
        
        if ( ((ReportEngine)m_pComp).getReportType() == 1 ) {
        	ret = "Multiple";
        } else if ( ((ReportEngine)m_pComp).getReportType() == 2 ) {
        	ret = "Composite";
        }
        
    	return ret;        
    }
    
    /**
     * Inverse of GetReportType: matching uses equals, so it is case-sensitive, and an unrecognized
     * string leaves the type unchanged.
     */
    public void jsFunction_SetReportType(String str){
        if(m_pComp == null) return;
        String tmpS = str;
        tmpS = OZ.normalize(tmpS);

        if ( "Multiple".equals(tmpS)) {
        	((ReportEngine)m_pComp).setReportType(1); 
        } else if ( "Composite".equals(tmpS)) {
        	((ReportEngine)m_pComp).setReportType(2); 
        }
    }
    
    /**
     * Globals are kept in the engine's m_globals map under the normalized name, so a value stored
     * by SetGlobal under a name that normalizes the same way is returned here.
     */
    public Object jsFunction_GetGlobal(String str){
    	String tmpS = str;
    	tmpS = OZ.normalize(tmpS);

    	return ((ReportEngine)m_pComp).m_globals.get(tmpS);
    }
    
    /**
     * Stores the script value as given, with no conversion, under the normalized key; a later call
     * with the same key replaces the earlier value.
     */
    public void jsFunction_SetGlobal(String str, Object v){
    	String tmpS = str;
    	tmpS = OZ.normalize(tmpS);
    	
    	((ReportEngine)m_pComp).m_globals.put(tmpS, v);
    }

    /**
     * Maps the engine map mode to a unit name: 1 is Point, 4 is Centimeter, 5 is Inch, and any
     * other mode also reports Centimeter through the initial value.
     */
    public String jsFunction_GetMeasureUnit(){
    	String ret = "Centimeter";
    	switch( ((ReportEngine)m_pComp).getMapMode() ) {
    		case 1 :
    			ret = "Point";
    			break;
    		case 4 :
    			ret = "Centimeter";
    			break;
    		case 5 :
    			ret = "Inch";
    			break;
    		default:
    	}
    	return ret;
    }
    public void jsFunction_SetMeasureUnit(String str) {
    }

    /**
     * The row index is coerced to int with -1 passed as the default, and fieldName is coerced to a
     * boolean with false as the default before both go to the shared OZCCompCmd helper along with
     * a fixed trailing -1.
     */
    public Object jsFunction_GetDataSetValue(String datasetName, Object index, Object fieldName){
    	String tmpS = datasetName;
    	tmpS = OZ.normalize(tmpS);
    	
    	int idx = OZ.coerceInt(null, index, -1);
    	boolean ist = OZ.coerce(null, fieldName, false);

        return OZCCompCmd.GetDataSetValue_s(tmpS,(ReportComponent)m_pComp, (ReportEngine)m_pComp, idx, ist, -1);
    }

    /**
     * SUM, AVG, MAX and MIN share one pattern: only the dataset name is normalized, condModifier
     * and field go through unchanged, and m_pComp is passed twice, once as ReportComponent and
     * once as ReportEngine.
     */
    public double jsFunction_GetDataSetSUM(String datasetName, Object condModifier, Object field){
    	String tmpS = datasetName;
    	tmpS = OZ.normalize(tmpS);
    	
        return OZCCompCmd.GetDataSetSUM_s(tmpS,(ReportComponent)m_pComp, (ReportEngine)m_pComp, condModifier,field);
    }

    public double jsFunction_GetDataSetAVG(String datasetName, Object condModifier, Object field){
    	String tmpS = datasetName;
    	tmpS = OZ.normalize(tmpS);

        return OZCCompCmd.GetDataSetAVG_s(tmpS,(ReportComponent)m_pComp, (ReportEngine)m_pComp, condModifier,field);
    }

    public double jsFunction_GetDataSetMAX(String datasetName, Object condModifier, Object field){
    	String tmpS = datasetName;
    	tmpS = OZ.normalize(tmpS);

        return OZCCompCmd.GetDataSetMAX_s(tmpS,(ReportComponent)m_pComp, (ReportEngine)m_pComp, condModifier,field);
    }

    public double jsFunction_GetDataSetMIN(String datasetName, Object condModifier, Object field){
    	String tmpS = datasetName;
    	tmpS = OZ.normalize(tmpS);

        return OZCCompCmd.GetDataSetMIN_s(tmpS,(ReportComponent)m_pComp, (ReportEngine)m_pComp, condModifier, field);
    }

    /**
     * Unlike the other aggregates, FREQ takes a separate field name that is normalized too, in
     * addition to the dataset name.
     */
    public int jsFunction_GetDataSetFREQ(String datasetName, String field, Object condModifier, Object field2){
    	String tmpS = datasetName;
    	tmpS = OZ.normalize(tmpS);
    	String tmpF = field;
    	tmpF = OZ.normalize(tmpF);    	

        return OZCCompCmd.GetDataSetFREQ_s(tmpS, tmpF,(ReportComponent)m_pComp, (ReportEngine)m_pComp, condModifier, field2);
    }

    /**
     * A null dataset reference is replaced by "" before delegation; the other dataset arguments
     * here are passed through without normalization.
     */
    public double jsFunction_GetDataSetCNT(Object dataSet, Object condModifier, Object field){
    	if(dataSet == null) {
    		dataSet = "";
    	}

        return OZCCompCmd.GetDataSetCNT_s(dataSet,(ReportComponent)m_pComp, (ReportEngine)m_pComp, condModifier, field);
    }

    /**
     * Row count, row index and last-row checks hand the raw dataSet object straight to OZCCompCmd.
     */
    public int jsFunction_GetDataSetRowCount(Object dataSet){
        return OZCCompCmd.GetDataSetRowCount_s(dataSet, (ReportComponent)m_pComp, (ReportEngine)m_pComp);
    }

    public int jsFunction_GetDataSetRowIndex(Object dataSet){
        return OZCCompCmd.GetDataSetRowIndex_s(dataSet, (ReportComponent)m_pComp, (ReportEngine)m_pComp);
    }
    
    /**
     * The second argument is coerced to a boolean, not an int, with false as the default, and it
     * is passed to IsDataSetValueNull_s together with a fixed -1.
     */
    public boolean jsFunction_IsDataSetValueNull(String fieldName, Object index){
    	String tmpS = fieldName;
    	tmpS = OZ.normalize(tmpS);
    	
    	boolean idx = OZ.coerce(null, index, false);

        return OZCCompCmd.IsDataSetValueNull_s(tmpS,(ReportComponent)m_pComp, (ReportEngine)m_pComp, idx, -1);
    }
    
    /**
     * Both key and value are normalized, and requireFlag(1) runs before putReportParam stores the
     * pair.
     */
    public void jsFunction_SetReportOption(String key, String value) {
        if(m_pComp == null) return;
        String tmpK = key;
        tmpK = OZ.normalize(tmpK);
        String tmpV = value;
        tmpV = OZ.normalize(tmpV);

        ((ReportEngine)m_pComp).requireFlag(1);
    	
    	((ReportEngine)m_pComp).putReportParam(tmpK, tmpV);
    }
    
    /**
     * The user value is held in the engine's dataStream keyed by the engine's uid, so SetUserValue
     * and GetUserValue on the same engine share one slot.
     */
    public Object jsFunction_GetUserValue(){
        if(m_pComp == null) return null;
        
        return ((ReportEngine)m_pComp).dataStream.getValue(((ReportEngine)m_pComp).getUid());
    }
    
    public void jsFunction_SetUserValue(Object value){
        if(m_pComp == null) return;
        
        ((ReportEngine)m_pComp).dataStream.setValue(((ReportEngine)m_pComp).getUid(), value);
    }
    
    public boolean jsFunction_IsDataSetLastRow(Object dataSet){
        return OZCCompCmd.IsDataSetLastRow_s(dataSet, (ReportComponent)m_pComp, (ReportEngine)m_pComp);
    }

    /**
     * Two sources are used. When getThreadFlags shares any bit with 0x1020, the engine's active
     * object is returned; otherwise the page at the layout engine's current row and column is
     * returned. For example, flags 0x1000 take the active-object path, while 0x0001 takes the page
     * path. The result is null when the chosen source has nothing.
     */
    public Scriptable jsFunction_GetCurrentPage(){
    	Scriptable ret = null;
        if(m_pComp == null) return ret;
        
        ((ReportEngine)m_pComp).requireFlag(130208);

            int threadFlag = ((ReportEngine)m_pComp).getThreadFlags();
            if ( threadFlag != 0 && ((threadFlag&0x1020) != 0)) {
            	if( ((ReportEngine)m_pComp).getActiveObject() != null ) {
            		ret = ((ReportEngine)m_pComp).getActiveObject().getScriptable(true);
            	}
            } else {
                ShapePage p = ((ReportEngine)m_pComp).reportViewer.getLayoutEngine().getPage(((ReportEngine)m_pComp).reportViewer.getLayoutEngine().getCurrentRow(), ((ReportEngine)m_pComp).reportViewer.getLayoutEngine().getCurrentColumn());
                if(p != null) {
                	ret = p.getScriptable(true);
                }
            }
        
    	return ret;        
    }

    /**
     * Looks the page up through findPageByIndex and returns null when no page matches the index.
     */
    public Scriptable jsFunction_GetPageByIndex(int index) {
    	Scriptable ret = null;
        if(m_pComp == null) return ret;
        
        ((ReportEngine)m_pComp).requireFlag(126112);
        
        ShapePage p = ((ReportEngine)m_pComp).reportViewer.getLayoutEngine().findPageByIndex(index);
    	if (p != null) {
    		ret = p.getScriptable(true);
    	}
    	return ret;
    }
    
    /**
     * Returns 0 without a target; otherwise the count comes from getCurrentCount on the layout
     * engine after requireFlag(126112).
     */
    public int jsFunction_GetPageCount() {
    	int ret = 0;
        if(m_pComp == null) return ret;
        
        ((ReportEngine)m_pComp).requireFlag(126112);
    	ret = ((ReportEngine)m_pComp).reportViewer.getLayoutEngine().getCurrentCount();
    	return ret;
    }

    /**
     * The name is resolved by FindDataSet to a "section/dataset" key, so different spellings that
     * resolve to the same dataset share one entry in m_captions. An unresolved name is logged
     * under code 1003, and the lookup then uses whatever FindDataSet returned.
     */
    public String jsFunction_GetDataSetSorting(String datasetName) {
    	String ret = "";
        if(m_pComp == null) return ret;

        String tmpS = datasetName;
        tmpS = OZ.normalize(tmpS);

        ((ReportEngine)m_pComp).requireFlag(1);
    	
        String dataset = FindDataSet(tmpS);
        if ( dataset.length() == 0 ) {
        	OZ.logError(1003, "GetDataSetSorting: dataset is not found. : " + tmpS);
        }
        
    	if ( ((ReportEngine)m_pComp).m_captions.containsKey(dataset) ) {
    		ret = (String)((ReportEngine)m_pComp).m_captions.get(dataset);
    	}

        return ret;
    }
    
    /**
     * Writes the sorting text into m_captions under the resolved key, which is the same key
     * GetDataSetSorting reads.
     */
    public void jsFunction_SetDataSetSorting(String datasetName, String sorting) {
        if(m_pComp == null) return;

        String tmpS = datasetName;
        tmpS = OZ.normalize(tmpS);
        String tmpSo = sorting;
        tmpSo = OZ.normalize(tmpSo);

        ((ReportEngine)m_pComp).requireFlag(1);
    	
        String dataset = FindDataSet(tmpS);
        if ( dataset.length() == 0 ) {
        	OZ.logError(1003, "SetDataSetSorting: dataset is not found. : " + tmpS);
        }
    	
    	((ReportEngine)m_pComp).m_captions.put(dataset, tmpSo);
    }

    /**
     * Same resolution pattern as GetDataSetSorting, but it reads from the engine's m_formats map.
     */
    public String jsFunction_GetDataSetFilterFieldName(String datasetName) {
    	String ret = "";
        if(m_pComp == null) return ret;

        String tmpS = datasetName;
        tmpS = OZ.normalize(tmpS);

        ((ReportEngine)m_pComp).requireFlag(1);
    	
        String dataset = FindDataSet(tmpS);
        if ( dataset.length() == 0 ) {
        	OZ.logError(1003, "GetDataSetFilterFieldName: dataset is not found. : " + tmpS);
        }
        
    	if ( ((ReportEngine)m_pComp).m_formats.containsKey(dataset) ) {
    		ret = (String)((ReportEngine)m_pComp).m_formats.get(dataset);
    	}

        return ret;
    }
    
    /**
     * Stores the field name in m_formats under the resolved key, which is the entry read by
     * GetDataSetFilterFieldName.
     */
    public void jsFunction_SetDataSetFilterFieldName(String datasetName, String fieldName) {
        if(m_pComp == null) return;

        String tmpS = datasetName;
        tmpS = OZ.normalize(tmpS);
        String tmpSo = fieldName;
        tmpSo = OZ.normalize(tmpSo);

        ((ReportEngine)m_pComp).requireFlag(1);
    	
        String dataset = FindDataSet(tmpS);
        if ( dataset.length() == 0 ) {
        	OZ.logError(1003, "SetDataSetFilterFieldName: dataset is not found. : " + tmpS);
        }
    	
    	((ReportEngine)m_pComp).m_formats.put(dataset, tmpSo);
    }
    
    // Resolves a dataset reference to "section/dataset", or "" when it cannot be found.
    private  String FindDataSet(String saDataSet)
    {
        // classFld starts with the whole reference and dataFld with ""; OZ.parseRef fills both,
        // and the code then treats classFld as a section name and dataFld as a dataset name.
        final ResultHolder classFld = new ResultHolder(saDataSet);
        final ResultHolder dataFld = new ResultHolder("");
    	OZ.parseRef(classFld, dataFld);
    	
    	final ObjectArray inSections = ((ReportEngine)m_pComp).getSections();
        
        DataSourceInfo   pPara = null; 
        FieldSettings data = null;

        // A blank section name matches every section. The first section whose parameters hold the
        // dataset name wins and ends the loop.
        for ( int i=0; i<inSections.getSize();i++) {
        	 pPara = (DataSourceInfo)inSections.get(i);
            
        	 if (((String)classFld.value).length() == 0 || pPara.getName().equals(classFld.value)) {
                 data = (FieldSettings)pPara.parameters.get(dataFld.value);
                 if ( data != null ) break;
            }
        	 
        	 // Clearing both holders on every non-matching pass makes a loop that ends without
        	 // break leave them null, which sends control to the ExtendedData fallback.
        	 pPara = null;
             data = null;
        }

        if ( data != null && pPara != null )
        {
           return	pPara.getName() + "/" + data.getName();
        } else {
    		// The global dictionary is consulted only when the section part is blank or exactly
    		// "ExtendedData". For example, a blank section with dataset Orders returns the first
    		// section containing Orders, otherwise "ExtendedData/Orders" if the dictionary has it,
    		// otherwise "".
    		if ((((String)classFld.value).length() == 0)||(((String)classFld.value).equals("ExtendedData"))) {
    	    	data = (FieldSettings)((ReportEngine)m_pComp).m_globalDictionary.fields.get(dataFld.value);
                if ( data != null ) {
                	return "ExtendedData/" + data.getName();
                }
    		}
    	}
    	
    	return "";  
    }
	
    /**
     * Acts only when the viewer's root shape reports isBit16. It then builds a five-entry
     * parameter list and either dispatches it as event 1127 or sends it through
     * ReportMessages.sendLink.
     */
    public void jsFunction_TriggerLinkCommand(String url, String target, String id) {
        if(m_pComp == null) return;

        ((ReportEngine)m_pComp).requireFlag(126080);

        String tmpUrl = url;
        tmpUrl = OZ.normalize(tmpUrl);
        String tmpTarget = target;
        tmpTarget = OZ.normalize(tmpTarget);
        String tmpId = id;
        tmpId = OZ.normalize(tmpId);

        ReportViewer viewer = ((ReportEngine)m_pComp).getViewer();
        ViewerContext pComp = viewer.m_component;
        
        if(viewer.getParams().getRootShape().isBit16()) {
	        String sCommand = "OZLinkCommand";
	        ObjectArray params =new ObjectArray(String.class);
	        
	        // The parameter order is display mode, url, target, id, then the fixed position
	        // "Left"; the display mode is converted with OZ.toJsValue before it is appended.
	        params.appendIndex(OZ.toJsValue(Integer.valueOf(viewer.getDisplayMode())));
	        params.appendIndex(tmpUrl);
	        params.appendIndex(tmpTarget);
	        params.appendIndex(tmpId);
        
	        String sPos = "Left";        
	        params.appendIndex(sPos);
	
	        // Operation mode 2 routes the link through ReportMessages; every other mode dispatches
	        // event 1127 on the viewer component.
	        if (pComp.server.m_operationMode != 2) {
	        	pComp.dispatch(1127, sCommand, params);
			} else {
	            ReportMessages.sendLink(params);
			}
        }
    }
    
    /**
     * requireFlag(26) is called before the engine's antialiasing setting is read, and the setter
     * below uses the same flag.
     */
    public boolean jsFunction_IsAntialiasing() {
        if(m_pComp == null) return false;
        
        ((ReportEngine)m_pComp).requireFlag(26);
        
        return ((ReportEngine)m_pComp).isAntialiasing();
    }
    
    public void jsFunction_SetAntialiasing(boolean b) {
    	if ( m_pComp == null ) return;
    	
    	((ReportEngine)m_pComp).requireFlag(26);
    	
    	((ReportEngine)m_pComp).setAntialiasing(b);
    }
    
    /**
     * Only applies to report type 1 ("Multiple"); other types return "". With no custom order, the
     * item names of all binding items are joined with commas in their stored order, so items A, B
     * and C give "A,B,C". An existing but empty order returns "".
     */
    public String jsFunction_GetBindingOrderList() {		
    	String list = "";
    	
    	if ((m_pComp == null) || (((ReportEngine)m_pComp).getReportType() != 1))
    		return list;
    	
    	if(((ReportEngine)m_pComp).m_bindingOrder == null) {
    		for(int i = 0; i < ((ReportEngine)m_pComp).getBindingItems().getSize(); i++){
        		if(i > 0) list += ",";
        		list += ((ReportLayout)((ReportEngine)m_pComp).getBindingItems().get(i)).getItemName();	
    		}   		
    	}
    	else{
    		if(((ReportEngine)m_pComp).m_bindingOrder.length() == 0) {
    			return list;
    		}    		
    		list = StringUtil.join(",", ((ReportEngine)m_pComp).m_bindingOrder);
    	}
    	
    	return list;			
	}

	/**
	 * Ignored unless the report type is 1. The candidate names come from the current
	 * m_bindingOrder, or from all binding items when none is set. Because of this, once an order
	 * has been set, later calls can only choose among the names already in it.
	 */
	public void jsFunction_SetBindingOrderList(String list) {
		if ( (m_pComp == null) || (((ReportEngine)m_pComp).getReportType() != 1) )
			return;
		
		String tmpList = list;
		tmpList = OZ.normalize(tmpList);
		
		((ReportEngine)m_pComp).requireFlag(8);
		
		// The previous order is captured here before m_bindingOrder is replaced below; reversing
		// the two steps would make the candidate list empty.
		ObjectArray itemNames = ((ReportEngine)m_pComp).m_bindingOrder;
		if(itemNames == null) {
			itemNames = new ObjectArray(String.class);
			for(int i = 0; i < ((ReportEngine)m_pComp).getBindingItems().getSize(); i++) {
				itemNames.appendIndex(((ReportLayout)(((ReportEngine)m_pComp).getBindingItems().get(i))).getItemName());				
			}
		}
		
		// Entries are kept in the given order, names that match no candidate are dropped, and a
		// name listed twice is appended twice, because the break only leaves the inner loop. For
		// example, with candidates A, B and C, the input "C,X,A" gives C, A.
		String[] listReal = StringUtil.split(",", tmpList);
		
		String head = "";
		String name = "";
		((ReportEngine)m_pComp).m_bindingOrder = new ObjectArray(String.class);
		
		for (int i = 0; i < listReal.length; i++) {
			name = listReal[i];
			// Each entry passes through OZ.normalizeName, and the comparison uses exact equals
			// against the candidate names.
			name = OZ.normalizeName(name);
			
			for(int j = 0; j < itemNames.length(); j++) {
				head = (String)itemNames.getAt(j);
				if( head.equals(name) ) {
					((ReportEngine)m_pComp).m_bindingOrder.appendIndex(name);
					break;
				}
			}
		}		
	}
    /**
     * Returns the first two characters of the engine's output name when it is longer than two
     * characters; a name of length two or less gives "". For example, en_US gives en.
     */
    public String jsFunction_GetOZResourceLanguage() {
    	String lang = ((ReportEngine)m_pComp).getOutputName();
    	if( lang.length() > 2 ) { 
    	    return lang.substring(0, 2);
    	}
    	return "";
    }
    /**
     * Returns the last two characters under the same length rule, so en_US gives US.
     */
    public String jsFunction_GetOZResourceCountry() {
    	String lang = ((ReportEngine)m_pComp).getOutputName();
    	if( lang.length() > 2 ) {
    	    return lang.substring(lang.length()-2);
    	}
    	return "";
	}
    
    /**
     * requireFlag runs before the form check, so it is called even outside form mode. The viewer
     * component then receives event 2131 with the report index and the normalized page name.
     */
    public void jsFunction_CloseReport(String pageName) {        
    	if (m_pComp == null) return;

    	String tmpPageName = pageName;
    	tmpPageName = OZ.normalize(tmpPageName);    	
    	
    	((ReportEngine)m_pComp).requireFlag(126080);
        
        if (!Environment.s_beForm) return;
        
        ReportViewer viewer = ((ReportEngine)m_pComp).getViewer();
        ViewerContext pComp = viewer.m_component;
        pComp.dispatch(2131, new Integer(viewer.getReportIndex()), tmpPageName);        
    }
    

    /**
     * The column list defaults to "", the separator to a newline, and the strip flag to true when
     * the script leaves them out or gives unusable values.
     */
    public void jsFunction_ReBind(String dsn, Object colss, Object sep, Object stripnl) {
        if(m_pComp == null) return;

        String tmpS = dsn;
        tmpS = OZ.normalize(tmpS);
        
        ((ReportEngine)m_pComp).requireFlag(126080);
        
        if ( !Environment.s_beForm ) return;
        
        String tmpCols = OZ.coerce(null, colss, "");
        String tmpSep = OZ.coerce(null, sep, "\n");
        boolean tmpStrip = OZ.coerce(null, stripnl, true);
        
        // Option slots are the dataset name, columns, separator, a fixed "true", and the strip
        // flag written as "true" or "false"; they are sent with event 2132 and the report index.
        String[] pInOption = new String[5];
        pInOption[0] = tmpS;
        pInOption[1] = tmpCols;
        pInOption[2] = tmpSep;
        pInOption[3] = "true";
        pInOption[4] = ((tmpStrip)?("true"):("false"));
        
        ReportViewer viewer = ((ReportEngine)m_pComp).getViewer();
        ViewerContext pComp = viewer.m_component;
        pComp.dispatch(2132, Integer.valueOf(viewer.getReportIndex()), pInOption);									
    }
    
    // Converts a script array into typed field values for the dataset's columns.
    private ObjectArray ValueConv(final DataSource pDataSet, final Object vlist) { 
    	ObjectArray    pRet = null;
    	
    	// Returns null unless the value is a script array. Every element is first turned into a
    	// String, so MakeValue later coerces from text rather than from the original script type.
    	if ( !OZ.isJsArray(vlist)) return null;
    	
        ObjectArray pList = null;
        BaseField pData = null;
        Object obj = null;
    	
    	NativeArray nativeArray = (NativeArray)vlist;
    	pList = new ObjectArray(String.class);
    	for (int i=0; i<nativeArray.getLength(); i++) {
        	obj = nativeArray.get(i, nativeArray);

        	// Missing elements (NOT_FOUND), script null and Java null all become null entries,
        	// which MakeValue turns into reset(true) fields.
        	if (obj != null && obj != UniqueTag.NOT_FOUND && obj != UniqueTag.NULL_VALUE) {
        		pList.appendIndex(obj.toString());
        	} else {
        		pList.appendIndex(null); 
        	}
    	}

    	pRet = new ObjectArray(ValueBase.class);
    	// Only the smaller of the column count and the array length is converted. For example, 3
    	// columns and 5 values give 3 fields, while 5 columns and 3 values give 3 fields.
    	int  iColumn = OZ.minInt(pDataSet.getColumnCount(), pList.length());
    	for (int i=0; i<iColumn; i++) {
    		// Each field is created for its column's type, and a single column type that MakeValue
    		// rejects makes the whole conversion return null.
    		pData = DataSetManager.createTypedField(1, pDataSet.getFieldType(i));
    		if(!MakeValue(null, pData, pList.getAt(i), pDataSet.getFieldType(i)))
    		{
    			return null;
    		}	
    		pRet.add(pData);
    	}
    	
    	return pRet;
    }
    
    /**
     * Returns the dataset that row edits may change, or null. Blank-section references to
     * OZFormParam, OZSystem, OZResource or OZParam are refused. A blank section takes the first
     * match from collectSymbols, a named section uses findSymbol, and a dataset whose getKey is
     * not blank is refused.
     */
    private DataSource getDataSetForCUD(String saDataSet)
    {
        DataSource dataset = null;
        final ResultHolder classFld = new ResultHolder(saDataSet);
        final ResultHolder dataFld = new ResultHolder("");
    	OZ.parseRef(classFld, dataFld);
    	
    	if (OZ.isBlank((String)classFld.value)) {
			if (OZ.compareNames((String)dataFld.value, "OZFormParam") == 0
		    			|| OZ.compareNames((String)dataFld.value, "OZSystem") == 0
		    			|| OZ.compareNames((String)dataFld.value, "OZResource") == 0
		    			|| OZ.compareNames((String)dataFld.value, "OZParam") == 0 ) {
				return null; 
			}
			
    	}
    	
    	if (OZ.isBlank((String)classFld.value)) {
			final ObjectArray sectionList = ((ReportEngine)m_pComp).collectSymbols((String)dataFld.value);
			if (sectionList.getSize() > 0) {
					dataset = (DataSource) sectionList.get(0);
			}
		} else {
			dataset = ((ReportEngine)m_pComp).findSymbol((String)classFld.value, (String)dataFld.value);
		}
    	if(dataset == null) return null;
    	
    	if ( !OZ.isBlank(dataset.getKey())) {
    		return null;
    	}
    	return dataset;
    }
    
    /**
     * Returns false without a target, outside form mode, or when no editable dataset resolves. The
     * ExtendedData and master-detail checks, where master-detail means a parent exists or
     * getBlankNulls is true, log under code 1003 and then continue.
     */
    public boolean jsFunction_AddDataSetRow(String dataSet, Object rowData){
        if(m_pComp == null) return false;
        
        String tmpS = dataSet;
        tmpS = OZ.normalize(tmpS);
        
        ((ReportEngine)m_pComp).requireFlag(126088);
        
        if (!Environment.s_beForm) return false;
		DataSource dataset = getDataSetForCUD(tmpS);
		if(dataset == null) return false;
		if (((BaseDataSource)dataset).getDataSetName().equals("ExtendedData")) {
			OZ.logError(1003, "ExtendedData dataset is not support. : " + tmpS);
		}
		if ((((BaseDataSource)dataset).getParent() != null) || ((BaseDataSource)dataset).getBlankNulls()) {
			OZ.logError(1003, "master-detail dataset is not support. : " + tmpS);
		}
		// NullDataException and AppError are logged with GetErrorMessageSuper and any other
		// Throwable with getMessage; each case ends in false, so scripts only see success or
		// failure.
		try {
	        ObjectArray values = ValueConv(dataset, rowData);
	        boolean ret = dataset.insertRow(false, values);
	        if(!ret) return false;

			return true;
		} catch (NullDataException ex) {
			OZ.logError(1003, "AddDataSetRow: " + ex.GetErrorMessageSuper());
		} catch (AppError ex) {
			OZ.logError(1003, "AddDataSetRow: " + ex.GetErrorMessageSuper());
		} catch (Throwable ex) {
			OZ.logError(1003, "AddDataSetRow: " + ex.getMessage());
		}
		return false;
    }
    
    /**
     * Same checks and error handling as AddDataSetRow, but the converted row is placed at the
     * given position through insertRowAt.
     */
    public boolean jsFunction_InsertDataSetRow(String dataSet, int row, Object rowData){
	    if(m_pComp == null) return false;
	    
	    String tmpS = dataSet;
	    tmpS = OZ.normalize(tmpS);
	    
	    ((ReportEngine)m_pComp).requireFlag(126088);
        
        if (!Environment.s_beForm) return false;
		DataSource dataset = getDataSetForCUD(tmpS);
		if(dataset == null) return false;
		if (((BaseDataSource)dataset).getDataSetName().equals("ExtendedData")) {
			OZ.logError(1003, "ExtendedData dataset is not support. : " + tmpS);
		}
		if ((((BaseDataSource)dataset).getParent() != null) || ((BaseDataSource)dataset).getBlankNulls()) {
			OZ.logError(1003, "master-detail dataset is not support. : " + tmpS);
		}
		try {
	        ObjectArray values = ValueConv(dataset, rowData);
	        boolean ret = dataset.insertRowAt(false, row, values);
	        if(!ret) return false;

	        return true;
		} catch (NullDataException ex) {
			OZ.logError(1003, "InsertDataSetRow: " + ex.GetErrorMessageSuper());
		} catch (AppError ex) {
			OZ.logError(1003, "InsertDataSetRow: " + ex.GetErrorMessageSuper());
		} catch (Throwable ex) {
			OZ.logError(1003, "InsertDataSetRow: " + ex.getMessage());
		}
		return false;
    }

    /**
     * Any nonzero result from deleteRow counts as success.
     */
    public boolean jsFunction_DeleteDataSetRow(String dataSet, int row){
        if (m_pComp == null) return false;
        
    	String tmpS = dataSet;
    	tmpS = OZ.normalize(tmpS);
    	
        ((ReportEngine)m_pComp).requireFlag(126088);
        
        if (!Environment.s_beForm) return false;
		DataSource dataset = getDataSetForCUD(tmpS);
		if(dataset == null) return false;
		if (((BaseDataSource)dataset).getDataSetName().equals("ExtendedData")) {
			OZ.logError(1003, "ExtendedData dataset is not support. : " + tmpS);
		}
		if ((((BaseDataSource)dataset).getParent() != null) || ((BaseDataSource)dataset).getBlankNulls()) {
			OZ.logError(1003, "master-detail dataset is not support. : " + tmpS);
		}
        try {
			return dataset.deleteRow(false, row) != 0;
		} catch (NullDataException ex) {
			OZ.logError(1003, "DeleteDataSetRow: " + ex.GetErrorMessageSuper());
		} catch (AppError ex) {
			OZ.logError(1003,  "DeleteDataSetRow: " + ex.GetErrorMessageSuper());
		} catch (Throwable ex) {
			OZ.logError(1003, "DeleteDataSetRow: " + ex.getMessage());
		}
		return false;
    }
    
    /**
     * The field name is not normalized; only null is replaced by "". The field index is looked up
     * through getFieldIndex and used to create the typed field, to convert the value, and as the
     * update column. The script value goes to MakeValue as given, without the string conversion
     * that ValueConv applies.
     */
    public boolean jsFunction_UpdateDataSetValue(String dataSet, int row, String field, Object value)  {
        if (m_pComp == null) return false;

        String tmpS = dataSet;
    	tmpS = OZ.normalize(tmpS);
        String tmpF = field;
        if (tmpF == null) tmpF = "";
        
        ((ReportEngine)m_pComp).requireFlag(126088);
        
        if (!Environment.s_beForm) return false;
		DataSource dataset = getDataSetForCUD(tmpS);
		if(dataset == null) return false;
		if (((BaseDataSource)dataset).getDataSetName().equals("ExtendedData")) {
			OZ.logError(1003, "ExtendedData dataset is not support. : " + tmpS);
		}
		if ((((BaseDataSource)dataset).getParent() != null) || ((BaseDataSource)dataset).getBlankNulls()) {
			OZ.logError(1003, "master-detail dataset is not support. : " + tmpS);
		}
        try {
			BaseField  pData = DataSetManager.createTypedField(1, dataset.getFieldType(dataset.getFieldIndex(tmpF)));
			if(!MakeValue(null, pData, value, dataset.getFieldType(dataset.getFieldIndex(tmpF)))) return false;
			boolean ret = dataset.updateValue(false, row, dataset.getFieldIndex(tmpF), pData);
			if(!ret) return false;

			return true;
		} catch (NullDataException ex) {
			OZ.logError(1003, "UpdateDataSetValue: " + ex.GetErrorMessageSuper());
		} catch (AppError ex) {
			OZ.logError(1003, "UpdateDataSetValue: " + ex.GetErrorMessageSuper());
		} catch (Throwable ex) {
			OZ.logError(1003, "UpdateDataSetValue: " + ex.getMessage());
		}
		return false;
    }

    /**
     * Same as UpdateDataSetValue, but the column is given by index, so no name lookup takes place.
     */
    public boolean jsFunction_UpdateDataSetValueByIndex(String dataSet, int row, int field, Object value) {
        if (m_pComp == null) return false;

        String tmpS = dataSet;
    	tmpS = OZ.normalize(tmpS);

        ((ReportEngine)m_pComp).requireFlag(126088);
        
        if (!Environment.s_beForm) return false;
		DataSource dataset = getDataSetForCUD(tmpS);
		if(dataset == null) return false;
		if (((BaseDataSource)dataset).getDataSetName().equals("ExtendedData")) {
			OZ.logError(1003, "ExtendedData dataset is not support. : " + tmpS);
		}
		if ((((BaseDataSource)dataset).getParent() != null) || ((BaseDataSource)dataset).getBlankNulls()) {
			OZ.logError(1003, "master-detail dataset is not support. : " + tmpS);
		}
        try {
			BaseField  pData = DataSetManager.createTypedField(1, dataset.getFieldType(field));
			if(!MakeValue(null, pData, value, dataset.getFieldType(field))) return false;
			boolean ret = dataset.updateValue(false, row, field, pData);
			if(!ret) return false;

			return true;
		} catch (NullDataException ex) {
			OZ.logError(1003, "UpdateDataSetValueByIndex: " + ex.GetErrorMessageSuper());
		} catch (AppError ex) {
			OZ.logError(1003, "UpdateDataSetValueByIndex: " + ex.GetErrorMessageSuper());
		} catch (Throwable ex) {
			OZ.logError(1003, "UpdateDataSetValueByIndex: " + ex.getMessage());
		}
		return false;
    }

    /**
     * Same guards as the other row edits, followed by dataset.recover, whose boolean result is
     * returned directly.
     */
    public boolean jsFunction_RecoverDataSet(String dataSet){
        if (m_pComp == null) return false;
        
    	String tmpS = dataSet;
    	tmpS = OZ.normalize(tmpS);
    	
        ((ReportEngine)m_pComp).requireFlag(126088);
        
        if (!Environment.s_beForm) return false;
		DataSource dataset = getDataSetForCUD(tmpS);
		if(dataset == null) return false;
		if (((BaseDataSource)dataset).getDataSetName().equals("ExtendedData")) {
			OZ.logError(1003, "ExtendedData dataset is not support. : " + tmpS);
		}
		if ((((BaseDataSource)dataset).getParent() != null) || ((BaseDataSource)dataset).getBlankNulls()) {
			OZ.logError(1003, "master-detail dataset is not support. : " + tmpS);
		}
        try {
			return dataset.recover();
		} catch (NullDataException ex) {
			OZ.logError(1003, "RecoverDataSet: " + ex.GetErrorMessageSuper());
		} catch (AppError ex) {
			OZ.logError(1003, "RecoverDataSet: " + ex.GetErrorMessageSuper());
		} catch (Throwable ex) {
			OZ.logError(1003, "RecoverDataSet: " + ex.getMessage());
		}
		return false;
    }
   
    /**
     * Fills pData from a script value according to a java.sql.Types code and returns false only
     * for a type it does not handle. A null value resets the field with true and counts as
     * success. Every other value first resets with false.
     */
    public static boolean MakeValue(Object scope, ValueBase pData, Object vValue, int iType) 
    {
    	if(vValue == null) {
    		pData.reset(true);
    		return true;
    	}
    	pData.reset(false);
    	
    	switch (iType) {
    	// BIT goes through setNullable with a boolean, TINYINT and SMALLINT through setInt, and
    	// BIGINT through setEpoch as a long, each using the coerce default when conversion fails.
    	case Types.BIT 			:
    		pData.setNullable(OZ.coerce(scope, vValue, false));
    		return true;
    	case Types.TINYINT 		:
    	case Types.SMALLINT 	:
    		pData.setInt(OZ.coerce(scope, vValue, 0));
    		return true;
    	case Types.BIGINT 		:
    		pData.setEpoch(OZ.coerce(scope, vValue, 0L));
    		return true;
        // Binary and BLOB columns get the same reset(true) as a null value, so the supplied
        // content is not stored.
        case Types.LONGVARBINARY  :
        case Types.VARBINARY      :
        case Types.BINARY         :
        case Types.BLOB           :
        	pData.reset(true);
        	return true;
        case Types.LONGVARCHAR    :
    	case Types.CHAR           :
    	case Types.VARCHAR        :
    	case Types.CLOB           : 
        	pData.setTextRaw(OZ.coerce(scope, vValue, ""));
        	return true;
        // NUMERIC and DECIMAL are stored as raw text, like the character types, rather than as
        // numbers.
        case Types.NUMERIC        :
        case Types.DECIMAL        :
        	pData.setTextRaw(OZ.coerce(scope, vValue, ""));
        	return true;
        case Types.INTEGER        :
        	pData.setIntRaw(OZ.coerceInt(scope, vValue, 0)); 
            return true;
        case Types.FLOAT          : 
        case Types.DOUBLE         : 
        	pData.setDoubleRaw(OZ.coerce(scope, vValue, 0.0)); 
            return true;
        // REAL is coerced with a float default and stored through setDouble, while FLOAT and
        // DOUBLE use setDoubleRaw.
        case Types.REAL			  : 
        	pData.setDouble(OZ.coerce(scope, vValue, 0F)); 
            return true;
        case Types.DATE   :
        case Types.TIME           :
        case Types.TIMESTAMP      :
        {
        	// The value is first parsed as text in the zone from TimeZoneCache; when parsing
        	// yields null, the same value is coerced to a long and stored directly as the epoch.
        	DateTime d = ValueFormatter.parseDate(OZ.coerce(scope, vValue, ""), TimeZoneCache.getZone());
        	if (d != null) {
        		pData.setEpoch(d.getTime2());
        	}else{
        		pData.setEpoch(OZ.coerce(scope, vValue, 0L));
        	      
        	}
        	return true;
        }
        default:
        	return false;
    }
    }

    /**
     * requireFlag(130976) runs before the form check; the value is looked up by normalized field
     * id through lookupValue.
     */
    public String jsFunction_GetInputValue(String fldId) {
        if(m_pComp == null) return "";
        ((ReportEngine)m_pComp).requireFlag(130976);
        if ( !Environment.s_beForm ) return "";
        
        String tmpfldId = fldId;
        tmpfldId = OZ.normalize(tmpfldId);

    	String ret = ((ReportEngine)m_pComp).lookupValue(tmpfldId);
    	return ret;        
    }
   
    /**
     * Writes through updateValue with a null source component after normalizing both the id and
     * the value.
     */
    public void jsFunction_SetInputValue(String fldId, String value) {
        if(m_pComp == null) return;
        ((ReportEngine)m_pComp).requireFlag(103584);
        if ( !Environment.s_beForm ) return;
        
        String tmpfldId = fldId;
        tmpfldId = OZ.normalize(tmpfldId);
        String tmpvalue = value;
        tmpvalue = OZ.normalize(tmpvalue);

        ((ReportEngine)m_pComp).updateValue(tmpfldId, tmpvalue, (ReportComponent)null);
    }
    
    /**
     * Form objects found by findObjectByName take priority; only when none matches is
     * findTextShape tried. The result is null if neither finds the id.
     */
    public Scriptable jsFunction_GetInputComponent(String id) {
    	Scriptable pComp = null;
        if(m_pComp == null) return pComp;
        ((ReportEngine)m_pComp).requireFlag(130976);
        if ( !Environment.s_beForm ) return pComp;
        ReportComponent pObject = null;
        
        String fldId = id;
        fldId = OZ.normalize(fldId);
        
        pObject = ((ReportEngine)m_pComp).findObjectByName(fldId);
        if (pObject != null) {
        	pComp = pObject.getScriptable(true);
        	return pComp;
        }
        
        RadioButtonGroup pField = ((ReportEngine)m_pComp).findTextShape(fldId);
        if (pField != null) {
        	pComp = pField.getScriptable(true);
        	return pComp;
        }
        
        return pComp;
    }
    
    /**
     * Builds a JSON array of labels as text. Objects of types 51 and 52 use getValue2, falling
     * back to getTitle. Types 53 to 60 except 56, and 82, use copy(). Blank labels and all other
     * types are skipped. Every text shape's display name is then added without a blank check. For
     * example, labels a and b give ["a","b"], and no labels give [].
     */
    public String jsFunction_GetInputComponents() {
    	if(m_pComp == null) return "[]";
        ((ReportEngine)m_pComp).requireFlag(130976);
        if ( !Environment.s_beForm ) return "[]";
        
        RadioButtonGroup pField = null;
        TextBuffer sRet = new TextBuffer();
        
        ObjectArray pComps = ((ReportEngine)m_pComp).getObjects();
        int count = pComps.getSize();
        for ( int i=0; i<count; i++) {
        	// Every entry of getObjects is cast to FormInputShape before its type is checked.
        	FormInputShape pObject = (FormInputShape)pComps.get(i);
        	switch (pObject.getType()) {
	        	case 51 :
	        	case 52 :
	        	{
	        		String sLabel = pObject.getValue2();
	        		if (OZ.isBlank(sLabel)) {
	        			sLabel = pObject.getTitle();
	        		}
	        		
	        		if (OZ.isBlank(sLabel)) {
	        			break;
	        		}
	        		
	                if(sRet.length() > 0) {                	
	                	sRet.appendChar(',');
	                }
	                sRet.append(JsonObject.quote(sLabel));        	                
	        	}
		        break;
	        	case 53 :
		        case 54 :
		        case 55 :
		        case 57 :
		        case 58 :
		        case 59 :
		        case 60 :
		        case 82 :
		        {
	        		String sLabel = pObject.copy();
	        		
	        		if (OZ.isBlank(sLabel)) {
	        			break;
	        		}
	        		
	                if(sRet.length() > 0) {                	
	                	sRet.appendChar(',');
	                }
	                sRet.append(JsonObject.quote(sLabel));
	        	}
		        break;
	            default:
        	}
        }
	        
        ObjectArray fields = ((ReportEngine)m_pComp).getTextShapes();	        
        count = fields.getSize();
		for (int i=0; i<count; i++) {
			pField = (RadioButtonGroup)fields.get(i);
			
			if (sRet.length() > 0) {
				sRet.appendChar(',');
			}
			sRet.append(JsonObject.quote(pField.getDisplayName()));
		}
			      
		// The closing bracket is appended here and the opening bracket is prefixed on return, so
		// an empty buffer still yields "[]".
		sRet.appendChar(']');
	              
        return "[" + sRet.toString();
    }

    /**
     * Delegates with onlyUpdate set to false.
     */
    public String GetInputXML(boolean elements) {
    	return GetInputXML(elements, Boolean.valueOf(false));
    }

    /**
     * onlyUpdate is coerced to a boolean with false as the default and passed with elements to the
     * viewer component's getInputXml.
     */
    public String GetInputXML(boolean elements, Object onlyUpdate) {
    	if(m_pComp == null) return "";
        ((ReportEngine)m_pComp).requireFlag(126080);
    	
        String ret = "";
        boolean upd = OZ.coerce(null, onlyUpdate, false);
        
    	ret = ((ReportEngine)m_pComp).getViewer().m_component.getInputXml(elements, upd);
    	return ret;
    }

    /**
     * Returns "" without a target; otherwise it delegates to the viewer component's getInputJson
     * after requireFlag(126080).
     */
    public String GetInputJSON(boolean elements) {
    	if(m_pComp == null) return "";
        ((ReportEngine)m_pComp).requireFlag(126080);

        String ret = "";
        
    	ret = ((ReportEngine)m_pComp).getViewer().m_component.getInputJson(elements);
    	return ret;
    }
}
