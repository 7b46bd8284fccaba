/*
 * Exposes a radio-button group to scripts: the form ID, sendable flag, unchecked value,
 * uncheckable flag and multiscreen input type are read from and written to the RadioButtonGroup in
 * m_pComp. The group's value is not held by the group itself. GetValue and SetValue route through
 * the report's input-value table, keyed by the group's display name, using GetInputValue and
 * SetInputValue. Every method returns "" or false, or does nothing, when m_pComp is null, and the
 * setters stop when Environment.s_beForm is false.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import app.client.shape.RadioButtonGroup;
import app.client.shape.ReportComponent;

public class OZCRadioButtonGroupCmd extends OZCCompCmd
{   
    public OZCRadioButtonGroupCmd (Object aRptComp)  { super(aRptComp);   }
    public OZCRadioButtonGroupCmd ()                 { super();          }

    /**
     * The form ID is the group's getValue field, separate from jsFunction_GetValue, which reads
     * the report's input table.
     */
    public String jsFunction_GetFormID() {
        if (m_pComp == null) return "";

        RadioButtonGroup aShape2 = (RadioButtonGroup)m_pComp;
        return aShape2.getValue();
    }
    public void jsFunction_SetFormID (String str)
    {
        if (m_pComp == null) return;

        ((ReportComponent)m_pComp).report.checkAccess(26);
        
        // The access check comes first, so outside form mode the call can still fail that check
        // but stores nothing; no refresh follows the write.
        if (Environment.s_beForm == false) return;

        RadioButtonGroup aShape2 = (RadioButtonGroup)m_pComp;
        String as = OZ.normalizeString(str);
        aShape2.setValue(as);
    }
    public boolean jsFunction_IsSendable() {
        if (m_pComp == null) return false;

        RadioButtonGroup aShape2 = (RadioButtonGroup)m_pComp;
        
        return aShape2.isSendable();
    }
    public void jsFunction_SetSendable(boolean enable) {
        if (m_pComp == null) return;

        if (Environment.s_beForm == false) return;
        
        RadioButtonGroup aShape2 = (RadioButtonGroup)m_pComp;
        aShape2.setSendable(enable);
    }
   
    /**
     * The unchecked value is kept in the group's label field.
     */
    public String jsFunction_GetUnCheckedValue() {    
        if (m_pComp == null) return "";

        RadioButtonGroup aInputShape = (RadioButtonGroup)m_pComp;
        
        return aInputShape.getLabel();
    }
    public void jsFunction_SetUnCheckedValue (String value)
    {
        if (m_pComp == null) return;

        ((ReportComponent)m_pComp).report.checkModify(2048);
        
        if (Environment.s_beForm == false) return;

        value = OZ.normalizeString(value);
        
        RadioButtonGroup aInputShape = (RadioButtonGroup)m_pComp;
        aInputShape.setLabel(value);
    }
    
    public String jsFunction_GetInputValue (String displayName)
    {
        if (m_pComp == null) return "";

        ((ReportComponent)m_pComp).report.checkAccess(130976);
        
        if (Environment.s_beForm == false) return "";
        
        // A null name becomes "" so the report lookup always receives a string.
        if (displayName == null) displayName = "";
        
        return ((ReportComponent)m_pComp).report.getInputValue (displayName);
    }
    
    public void jsFunction_SetInputValue (String displayName, String val)
    {
        if (m_pComp == null) return;

        ((ReportComponent)m_pComp).report.checkAccess(103584);
        
        if (Environment.s_beForm == false) return;
        
        displayName = OZ.normalizeString(displayName);
        val = OZ.normalizeString(val);
        ((ReportComponent)m_pComp).report.setInputValue (displayName, val, (ReportComponent) null);
    }

    /**
     * setUncheckable writes the flag that isUncheckable reads, so a value set here is read back by
     * IsUnCheckable.
     */
    public boolean jsFunction_IsUnCheckable() {
        if (m_pComp == null) return false;
        
        RadioButtonGroup aInputShape = (RadioButtonGroup)m_pComp;
        
        return aInputShape.isUncheckable();
    }
    public void jsFunction_SetUnCheckable (boolean enable)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        RadioButtonGroup aInputShape = (RadioButtonGroup)m_pComp;
        aInputShape.setUncheckable (enable);
    }

    public String jsFunction_GetMultiscreenInputType()
    {
        if (m_pComp == null) return "";
        
        // Known codes are 0, 1, 2, 16, 32, 256, 512 and 4095; any other stored index yields "".
        int index = ((RadioButtonGroup)m_pComp).getIndex();

        switch (index) {
        case 0    : return "Default";
        case 1    : return "MainScreenOnly";
        case 2    : return "SubScreenOnly";
        case 256  : return "EnableMainScreenOnly";
        case 512  : return "EnableSubScreenOnly";  
        case 16   : return "VisibleMainScreenOnly";
        case 32   : return "VisibleSubScreenOnly";  
        case 4095 : return "Always";
        }
        
        return "";
    }    
    public void jsFunction_SetMultiscreenInputType (String type)
    {
        if (m_pComp == null) return;
        
        ((ReportComponent)m_pComp).report.checkAccess(4122);

        if (Environment.s_beForm == false) return;
        
        // Starting from 0 means an unrecognized type falls back to Default. Example: "Foo" matches
        // no branch, so setIndex(0) runs.
        int index = 0;
        type = OZ.normalizeString(type);
        if (OZ.compareString(type, "Default") == 0) {
            index = 0;
        }
        else if (OZ.compareString(type, "MainScreenOnly") == 0) {
            index = 1;
        }
        else if (OZ.compareString(type, "SubScreenOnly") == 0) {
            index = 2;
        }
        else if (OZ.compareString(type, "EnableMainScreenOnly") == 0) {
            index = 256;
        }
        else if (OZ.compareString(type, "EnableSubScreenOnly") == 0) {
            index = 512;
        }
        else if (OZ.compareString(type, "VisibleMainScreenOnly") == 0) {
            index = 16;
        }
        else if (OZ.compareString(type, "VisibleSubScreenOnly") == 0) {
            index = 32;
        }
        else if (OZ.compareString(type, "Always") == 0) {
            index = 4095;
        }
        
        ((RadioButtonGroup)m_pComp).setIndex (index);
        ((ReportComponent)m_pComp).refresh(false);
    }
   
    public String jsFunction_GetValue() {
        if (m_pComp == null) return "";
        // The group's display name becomes the key. Example: display name "g1" reads
        // report.getInputValue("g1"), after GetInputValue's access and form checks.
        return jsFunction_GetInputValue(((RadioButtonGroup)m_pComp).getDisplayName());
    }
    public void jsFunction_SetValue (String value)
    {
        if (m_pComp == null) return;
        // Writes through SetInputValue, so the same access check, form check and normalization
        // apply.
        jsFunction_SetInputValue(((RadioButtonGroup)m_pComp).getDisplayName(),  value);
    }
    
}
