/*
 * Exposes a radio-button shape to scripts through jsFunction_ getters and setters that cast
 * m_pComp to RadioButtonShape or FormInputShape. Each getter reads one property; each setter
 * usually runs the report's checkAccess or checkModify, passes the string through
 * OZ.normalizeString, writes the property and calls refresh. Every method returns "", false or 0,
 * or does nothing, when m_pComp is null. Most setters also stop when Environment.s_beForm is
 * false. SetChecked keeps a group exclusive by unchecking every other shape whose name and index
 * match this one. The CheckFrame methods delegate to the RadioFrame methods, so both names read
 * and write the same fields.
 */
package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.CompositeShape;
import app.client.shape.FormInputShape;
import app.client.shape.ReportComponent;
import app.client.shape.RadioButtonShape;
import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.cframework.cp.io.Environment;

/**
 * Script command bound to one radio-button component; the constructors hand the component to
 * OZCOneICCmd, which supplies m_pComp.
 */
public class OZCRadioButtonCmd extends OZCOneICCmd
{   
    public OZCRadioButtonCmd (Object aRptComp)      { super(aRptComp);   }
    public OZCRadioButtonCmd ()                     { super();          }
        
    /**
     * The group name is the shape's getName2 field, which is the same field SetGroupName writes
     * and SetChecked compares through matchesNameIndex.
     */
    public String jsFunction_GetGroupName()  {
        if (m_pComp == null) return "";
        
        RadioButtonShape aShape2 = (RadioButtonShape) m_pComp;
        
        return aShape2.getName2();
    }
    public void jsFunction_SetGroupName (String str)
    {
        if (m_pComp == null) return;
        
        ((ReportComponent)m_pComp).report.checkAccess(26);
        
        RadioButtonShape aShape2 = (RadioButtonShape)m_pComp;
        String as = OZ.normalizeString(str);
        aShape2.setName2(as);
        // Resetting the index also resets the index half of the name/index pair that
        // matchesNameIndex compares, so a renamed shape joins the group under index 0.
        aShape2.setIndex(0);
        
        ((ReportComponent)m_pComp).refresh(false);
    }
    public boolean jsFunction_IsChecked()  {
        if (m_pComp == null) return false;
        
        RadioButtonShape aShape2 = (RadioButtonShape) m_pComp;
        
        return aShape2.isChecked();
    }
    /**
     * Only a true argument triggers group handling. The report mode flags choose the scope:
     * parent-only when any bit of 0x1a (bits 1, 3 or 4) is set, otherwise every input component of
     * the report.
     */
    public void jsFunction_SetChecked (boolean str)
    {
        if (m_pComp == null) return;
        
        ((ReportComponent)m_pComp).report.checkModify(126848);
        
        CompositeShape refParent;
        RadioButtonShape aShape2 = (RadioButtonShape)m_pComp;

        if (str == true) {
            // Example: mode flags 0x08 & 0x1a = 0x08, non-zero, so this branch runs; flags 0x04 &
            // 0x1a = 0, so the report-wide branch runs.
            if ((((ReportComponent)m_pComp).report.getModeFlags() & 0x1a) != 0) {
                refParent = aShape2.getParent();
                ObjectArray list = new ObjectArray(ReportComponent.class);
                
                // Only shapes that the parent collects under type code 52 take part, so matching
                // shapes under a different parent are not unchecked.
                refParent.collectByType (52, list);

                for (int i = 0; i < list.getSize(); i++) {
                    FormInputShape aShape = (FormInputShape)list.get(i);

                    // Shapes whose name and index differ from this shape's are skipped and keep
                    // their state.
                    if (aShape2.matchesNameIndex (((RadioButtonShape)aShape).getName2(), ((RadioButtonShape)aShape).getIndex()) == false)
                        continue;
                    
                    // This shape is skipped inside the loop and checked once after it, so it ends
                    // checked even if the collected list does not contain it.
                    if (aShape != m_pComp) {
                        ((RadioButtonShape)aShape).setChecked(false);
                        aShape.refreshView(true, 15);
                    }
                }
                refParent = null;
                
                aShape2 = (RadioButtonShape)m_pComp;
                aShape2.setChecked (str);
                ((ReportComponent)m_pComp).refreshView(true, 15);
            }
            else {
                ObjectArray ls = ((ReportComponent)m_pComp).report.getInputComponents();
                for (int i = 0; i < ls.getSize(); i++) {
                    FormInputShape aShape = (FormInputShape)ls.get(i);
                    
                    // Only components of type code 52 are examined; other input components are
                    // left untouched. Here this shape is checked inside the loop, so it ends
                    // checked only if it is in the list.
                    switch (aShape.getType()) {
                    case 52 :
                        if (aShape2.matchesNameIndex (((RadioButtonShape)aShape).getName2(), ((RadioButtonShape)aShape).getIndex()) == true) {
                            if (aShape == m_pComp) ((RadioButtonShape)aShape).setChecked (true);
                            else ((RadioButtonShape)aShape).setChecked (false);
                            aShape.refreshView(true, 15);
                        }
                        break;
                    }
                }
            }
        }
        else {
            // Clearing affects this shape only; the rest of the group keeps its state, so the
            // group can end with nothing checked.
            aShape2.setChecked (str);
            ((ReportComponent)m_pComp).refreshView(true, 15);
        }
    }

    /**
     * The checked value is the shape's text, which is the field SetCheckedValue writes.
     */
    public String jsFunction_GetCheckedValue()  {
        if (m_pComp == null) return "";
        
        RadioButtonShape aShape2 = (RadioButtonShape) m_pComp;
        
        return aShape2.getText();
    }    
    public void jsFunction_SetCheckedValue (String str)
    {
        if (m_pComp == null) return;
        
        ((ReportComponent)m_pComp).report.checkModify(2816);
        
        // The modify check runs before this test, so outside form mode the call still goes through
        // the permission check but stores nothing.
        if (Environment.s_beForm == false) return;

        String as = OZ.normalizeString(str);

        RadioButtonShape aShape2 = (RadioButtonShape)m_pComp;
        aShape2.setText(as);
        ((ReportComponent)m_pComp).refresh(false);
    }   
    
    
    /**
     * The string is stored through setGroupName on the FormInputShape, and no checkAccess or
     * checkModify call runs before the write.
     */
    public void jsFunction_SetFormPDFScript (String str)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;

        str = OZ.normalizeString(str);

        FormInputShape aShape2 = (FormInputShape)m_pComp;
        aShape2.setGroupName(str);
        ((ReportComponent)m_pComp).refresh(false);
    }   

    /**
     * Editability here is the input-enabled flag of the FormInputShape; SetEditable writes the
     * same flag.
     */
    @Override
    public boolean jsFunction_IsEditable() {
        if (m_pComp == null) return false;
        
        FormInputShape aInputShape = (FormInputShape)m_pComp;
        
        return aInputShape.isInputEnabled();
    }
    @Override
    public void jsFunction_SetEditable(boolean enable) {
        if (m_pComp == null) return;

        ((ReportComponent)m_pComp).report.checkModify(126848);
        
        FormInputShape aInputShape = (FormInputShape)m_pComp;
        aInputShape.setInputEnabled(enable);

        ((ReportComponent)m_pComp).refresh(true);
    }

    // prop
    public void jsFunction_SetRadioFrameStyle(String str)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        str = OZ.normalizeString(str);
        // "Standard", "WindowsXP" and "Flat" map to padding 0, 1 and 2. Any other string leaves
        // the padding unchanged, but refresh(true) still runs.
        if (OZ.compareString(str, "Standard") == 0) {
            ((RadioButtonShape)m_pComp).setPadding (0);
        }
        else if (OZ.compareString(str, "WindowsXP") == 0) {
            ((RadioButtonShape)m_pComp).setPadding (1);
        }
        else if (OZ.compareString(str, "Flat") == 0) {
            ((RadioButtonShape)m_pComp).setPadding (2);
        }
        ((ReportComponent)m_pComp).refresh(true);
    }
    
    public String jsFunction_GetRadioFrameStyle()
    {
        if (m_pComp == null) return "";

        String str = "";
        // This reverses the setter's mapping; a padding outside 0..2 yields "".
        int nStyle = ((RadioButtonShape)m_pComp).getPadding();
        switch (nStyle) {
        case 0 : str = "Standard";  break;
        case 1 : str = "WindowsXP"; break;
        case 2 : str = "Flat";      break;
        }

        return str;
    }
    
    /**
     * The frame color is stored with setFillColor, but GetRadioFrameColor reads it back through
     * getFillColor2.
     */
    public void jsFunction_SetRadioFrameColor(String str)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        str = OZ.normalizeString(str);
        ((RadioButtonShape)m_pComp).setFillColor(Canvas.parseColor(str));
        ((ReportComponent)m_pComp).refresh(true);
    }    
    public String jsFunction_GetRadioFrameColor()
    {
        if (m_pComp == null) return "";
        
        return Canvas.colorToString(((RadioButtonShape)m_pComp).getFillColor2());
    } 
    
    /**
     * The frame background color is stored as the border color, and the string goes to
     * Canvas.parseColor without normalizeString, unlike the other color setters.
     */
    public void jsFunction_SetRadioFrameBackgroundColor(String str)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        ((RadioButtonShape)m_pComp).setBorderColor(Canvas.parseColor(str));
        ((ReportComponent)m_pComp).refresh(true);
    }    
    public String jsFunction_GetRadioFrameBackgroundColor()
    {
        if (m_pComp == null) return "";
        
        return Canvas.colorToString(((RadioButtonShape)m_pComp).getBorderColor());
    } 
    
    /**
     * The frame size is stored with setBorderWidth and read back through getBorderWidth4.
     */
    public void jsFunction_SetRadioFrameSize(double size)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        ((RadioButtonShape)m_pComp).setBorderWidth(size);
        ((ReportComponent)m_pComp).refresh(true);
    }    
    public double jsFunction_GetRadioFrameSize()
    {
        if (m_pComp == null) return 0;
        
        return ((RadioButtonShape)m_pComp).getBorderWidth4();
    } 
    
    /**
     * The frame thickness is stored as the corner radius, the same field GetRadioFrameThickness
     * returns.
     */
    public void jsFunction_SetRadioFrameThickness(double thickness)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        ((RadioButtonShape)m_pComp).setCornerRadius(thickness);
        ((ReportComponent)m_pComp).refresh(true);
    } 
    public double jsFunction_GetRadioFrameThickness()
    {
        if (m_pComp == null) return 0;
        
        return ((RadioButtonShape)m_pComp).getCornerRadius();
    } 

    /**
     * The check-mark color is stored as the shape's text color.
     */
    public void jsFunction_SetCheckMarkColor(String str)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        str = OZ.normalizeString(str);
        ((RadioButtonShape)m_pComp).setTextColor(Canvas.parseColor(str));
        ((ReportComponent)m_pComp).refresh(true);
    }    
    public String jsFunction_GetCheckMarkColor()
    {
        if (m_pComp == null) return "";
        
        return Canvas.colorToString(((RadioButtonShape)m_pComp).getTextColor());
    } 
    
    public void jsFunction_SetCheckStyle(String str)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        str = OZ.normalizeString(str);
        // "Check" stores 1 and "Radio" stores 0 through setFontSize2; any other string leaves the
        // value unchanged but still refreshes.
        if (OZ.compareString(str, "Check") == 0) {
            ((RadioButtonShape)m_pComp).setFontSize2(1);
        }
        else if (OZ.compareString(str, "Radio") == 0) {
            ((RadioButtonShape)m_pComp).setFontSize2(0);
        }
        
        ((ReportComponent)m_pComp).refresh(true);
    } 
    public String jsFunction_GetCheckStyle()
    {
        if (m_pComp == null) return "";
        String str = "";
        // A stored value other than 0 or 1 yields "".
        int nStyle = ((RadioButtonShape)m_pComp).getFontSize2();
        
        switch (nStyle) {
        case 0  : str = "Radio";    break;
        case 1  : str = "Check";    break;
        }
        
        return str;
    } 
    
    public String jsFunction_GetHorizontalCheckAlignment()
    {
        if (m_pComp == null) return "";
        
        String str = "";
        // Alignment codes 0, 1 and 2 map to Left, Center and Right; any other code yields "".
        int align = ((RadioButtonShape)m_pComp).getAlignment();
        switch (align) {
        case 0 : str = "Left";    break;
        case 1 : str = "Center";  break;
        case 2 : str = "Right";   break;
        }
        
        return str;
    } 
    public void jsFunction_SetHorizontalCheckAlignment(String align)
    {
        if (m_pComp == null) return;
        
        if (Environment.s_beForm == false) return;
        
        ((ReportComponent)m_pComp).report.checkModify(768);
        
        align = OZ.normalizeString(align);
        // Unrecognized names leave the alignment unchanged, though refresh(true) still runs.
        if (OZ.compareString(align, "Left") == 0) {
            ((RadioButtonShape)m_pComp).setAlignment(0);
        }
        else if (OZ.compareString(align, "Center") == 0) {
            ((RadioButtonShape)m_pComp).setAlignment(1);
        }
        else if (OZ.compareString(align, "Right") == 0) {
            ((RadioButtonShape)m_pComp).setAlignment(2);
        }
        
        ((ReportComponent)m_pComp).refresh(true);
    }
    
    /**
     * The CheckFrame accessors from here down forward to the RadioFrame ones, so they share the
     * same checks and fields.
     */
    public void jsFunction_SetCheckFrameColor(String str) {
        jsFunction_SetRadioFrameColor(str);
    }    
    public String jsFunction_GetCheckFrameColor() {
        return jsFunction_GetRadioFrameColor();
    } 
    
    public void jsFunction_SetCheckFrameSize(double size)
    {
        jsFunction_SetRadioFrameSize(size);
    }    
    public double jsFunction_GetCheckFrameSize()
    {
        return jsFunction_GetRadioFrameSize();
    }    
    
    public void jsFunction_SetCheckFrameThickness(double thickness)
    {
        jsFunction_SetRadioFrameThickness(thickness);
    }
    public double jsFunction_GetCheckFrameThickness()
    {
        return jsFunction_GetRadioFrameThickness();
    } 
     
    public void jsFunction_SetCheckFrameBackgroundColor(String str)
    {
        jsFunction_SetRadioFrameBackgroundColor(str);
    }    
    public String jsFunction_GetCheckFrameBackgroundColor()
    {
        return jsFunction_GetRadioFrameBackgroundColor();
    }
    
    /**
     * The result is "" on every path; the only effect is checkAccess(0) when the form flag is set.
     */
    @Override
    public String jsFunction_GetValue() {
        if (m_pComp == null) return "";
        
        if (Environment.s_beForm == false) return "";
        
        ((ReportComponent)m_pComp).report.checkAccess(0);
        return "";
    }
    /**
     * SetValue stores nothing and only runs checkAccess(0).
     */
    @Override
    public void jsFunction_SetValue(String str) {
        if (m_pComp == null) return;

        ((ReportComponent)m_pComp).report.checkAccess(0);
    }
}
