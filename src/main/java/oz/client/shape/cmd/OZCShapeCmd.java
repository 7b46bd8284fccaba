/*
 * Base script wrapper for colored shapes, on which OZCRectCmd builds. It exposes pen thickness and
 * the movable, editable, changeable, visible and printable flags of the ColoredShape in m_pComp.
 * Visible and printable are stored inverted, as the hidden and no-print flags. Thickness and
 * visibility changes call refresh(true); the other setters call refresh(false). Each method
 * returns "" or false, or does nothing, when m_pComp is null.
 */
package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.ColoredShape;
import app.client.shape.ReportComponent;

public class OZCShapeCmd extends OZCCompCmd
{   
    public OZCShapeCmd(Object aRptComp)  { super(aRptComp);   }
    public OZCShapeCmd()                 { super();          }

    public  String jsFunction_GetPenThickness()  {
        if (m_pComp == null) return "";
        
        ColoredShape aShape2 = (ColoredShape)m_pComp;
        
        // The thickness goes to scripts as a string through OZ.numberToString; the setter parses
        // it back with OZ.parseNumber.
        return OZ.numberToString (aShape2.getLineWidth());
    }
    public  void jsFunction_SetPenThickness(String value)  {
        if (m_pComp == null) return;
        
        value = OZ.normalizeString(value);
        ColoredShape aShape2 = (ColoredShape)m_pComp;
        aShape2.setLineWidth (OZ.parseNumber(value));
        ((ReportComponent)m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsMovable() {
        if (m_pComp == null) return false;

        return ((ColoredShape)m_pComp).isMovable();
    }
    public void jsFunction_SetMovable (boolean yes)
    {
        if (m_pComp == null) return;
        
        ((ColoredShape)m_pComp).setMovable (yes);
        ((ReportComponent)m_pComp).refresh(false);
    }
    
    public boolean jsFunction_IsEditable() {
        if (m_pComp == null) return false;
        
        return ((ColoredShape)m_pComp).isEditable();
    }
    public void jsFunction_SetEditable (boolean yes)
    {
        if (m_pComp == null) return;
        
        ((ColoredShape)m_pComp).setEditable (yes);
        ((ReportComponent)m_pComp).refresh(false);
    }
    
    public boolean jsFunction_IsChangeable() {
        if (m_pComp == null) return false;
        
        return ((ColoredShape)m_pComp).isChangeable();
    }
    public void jsFunction_SetChangeable (boolean yes)
    {
        if (m_pComp == null) return;
        
        ((ColoredShape)m_pComp).setChangeable (yes);
        ((ReportComponent)m_pComp).refresh(false);
    }
    
    public boolean jsFunction_IsVisible() {
        if (m_pComp == null) return false;
        
        // The hidden flag is negated, so a hidden shape reports false; SetVisible stores !yes for
        // the same reason.
        return !((ColoredShape)m_pComp).isHidden();
    }
    public void jsFunction_SetVisible (boolean yes)
    {
        if (m_pComp == null) return;
        
        ((ColoredShape)m_pComp).setHidden (!yes);
        ((ReportComponent)m_pComp).refresh(true);
    }
   
    public boolean jsFunction_IsPrintable() {
        if (m_pComp == null) return false;
        
        // The no-print flag is negated in both directions, matching the visibility pair above.
        return !((ColoredShape)m_pComp).isNoPrint();
    }
    public void jsFunction_SetPrintable (boolean yes)
    {
        if (m_pComp == null) return;
        
        ((ColoredShape)m_pComp).setNoPrint (!yes);
        ((ReportComponent)m_pComp).refresh(false);
    }

}
