/*
 * Exposes a date field's value, its maximum and minimum dates, and its display pattern to scripts.
 * The value, max and min setters do nothing unless Environment.s_beForm is true, and each of them
 * refreshes the component after storing. The max and min getters pass the stored text through
 * ConvertMaxMinDate, which returns a date formatted as MM/dd/yyyy using the report's locale.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.ResultHolder;
import oz.util.DateFormatter;
import oz.util.DateTime;
import oz.cframework.cp.io.Environment;
import app.client.shape.DateField;
import app.client.shape.FormInputShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;

public class OZCDateTimePickerCmd extends OZCOneICCmd {

	public OZCDateTimePickerCmd(Object _component) { super(_component); }
	public OZCDateTimePickerCmd() { super(); }

	/**
	 * Returns the stored value text as is, without any reformatting.
	 */
	public String jsFunction_GetValueDate() { if (m_pComp == null) return ""; return ((DateField) m_pComp).getValueDate(); }
    public void jsFunction_SetValueDate(String newValue) {
    	if (m_pComp == null) return; if(!Environment.s_beForm) return;
        // A change of value triggers refreshView(true, 15), while a change of max or min uses
        // refresh(true).
        newValue = OZ.convertScriptString(newValue); ((DateField) m_pComp).setValue(newValue); ((ReportComponent) m_pComp).refreshView(true, 15); }

    /**
     * An empty value, or one that compares equal to "TODAY", resolves to the report's current
     * date. Any other text is parsed as MM/dd/yyyy, and a parse exception falls back to a freshly
     * constructed DateTime. Either way, the result is formatted back as MM/dd/yyyy.
     */
    private String ConvertMaxMinDate(String v) {
        DateFormatter df = new DateFormatter();
        df.initialize(((ReportComponent) m_pComp).report.locale);
        
        ResultHolder rh = null;
        if(v.length() != 0 && OZ.compare(v, "TODAY") != 0) {
            try {
                rh = new ResultHolder(new DateTime());            
                // The parse writes its result into the holder's value, which setState reads later.
                df.parse(rh, v, "MM/dd/yyyy");
            } catch (Exception e) { rh = null; }
            if(rh == null) rh = new ResultHolder(new DateTime());
        }
        else {
        	rh = new ResultHolder(new DateTime(((ReportComponent) m_pComp).report.getCurrentDate()));
        }
        df.setState((DateTime)rh.value);
        return df.format("MM/dd/yyyy");
    }

    public String jsFunction_GetMaxDate() { if (m_pComp == null) return ""; return ConvertMaxMinDate(((DateField) m_pComp).getMaxDate()); }
    public void jsFunction_SetMaxDate(String newValue) {
    	if (m_pComp == null) return; if(!Environment.s_beForm) return;
        newValue = OZ.convertScriptString(newValue); ((DateField) m_pComp).setMaxDate(newValue); ((ReportComponent) m_pComp).refresh(true); }

    public String jsFunction_GetMinDate() {
    	if (m_pComp == null) return ""; return ConvertMaxMinDate(((DateField) m_pComp).getMinDate()); }
    public void jsFunction_SetMinDate(String newValue) {
    	if (m_pComp == null) return; if(!Environment.s_beForm) return;
        newValue = OZ.convertScriptString(newValue); ((DateField) m_pComp).setMinDate(newValue); ((ReportComponent) m_pComp).refresh(true); }

    /**
     * Unlike the other setters, this one is not gated on Environment.s_beForm. It invalidates the
     * report with 768 first. The current value must be read with the old pattern before setPattern
     * runs; if the order were reversed, the existing text would be parsed with the new pattern.
     */
    public void jsFunction_SetPattern(String newValue) {
    	if (m_pComp == null) return;
        newValue = OZ.convertScriptString(newValue); 
        ((ReportComponent) m_pComp).report.invalidate(768);
        
        // reformat the current value with the new pattern
        DateTime dt = ((DateField) m_pComp).toDateValue(((ReportShape) m_pComp).getPattern());
        ((ReportShape) m_pComp).setPattern(newValue);
        ((FormInputShape) m_pComp).setText(((DateField) m_pComp).formatDate(dt));
        ((ReportComponent) m_pComp).refreshView(true, 31);
    }

}
