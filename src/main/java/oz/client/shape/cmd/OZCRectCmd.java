/*
 * Exposes a rectangle shape to scripts. Colors pass between strings and Canvas color values
 * through parseColor and colorToString, and each setter calls refresh(true) after writing. None of
 * these methods runs a permission check or tests the form flag.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import app.client.shape.ValueShape;

public class OZCRectCmd extends OZCShapeCmd
{   
    public OZCRectCmd (Object aRptComp)     { super(aRptComp);          }
    public OZCRectCmd ()                    { super();                  }
    
    public String jsFunction_GetBackgroundColor()  {
        if (m_pComp == null) return "";
        
        return Canvas.colorToString(((ValueShape)m_pComp).getBackgroundColor());
    }
    public void jsFunction_SetBackgroundColor(String value)  {
        if (m_pComp == null) return;
        
        value = OZ.normalizeString(value);
        ((ValueShape)m_pComp).setBackgroundColor(Canvas.parseColor (value));
        ((ReportComponent)m_pComp).refresh(true);
    }
    
    public boolean jsFunction_IsTransparent() {
        if (m_pComp == null) return false;
        
        return ((ValueShape)m_pComp).isTransparent();
    }
    public void jsFunction_SetTransparent(boolean value) {
        if (m_pComp == null) return;
        
        ((ValueShape)m_pComp).setTransparent(value);
        ((ReportComponent)m_pComp).refresh(true);
    }    
    
    /**
     * The border color is read from the line color but written with setBorderColor.
     */
    public String jsFunction_GetBorderColor() {
        if (m_pComp == null) return "";
        
        return Canvas.colorToString(((ValueShape)m_pComp).getLineColor());
    }
    public void jsFunction_SetBorderColor (String color)
    {
        if (m_pComp == null) return;
        
        color = OZ.normalizeString(color);
        ((ValueShape)m_pComp).setBorderColor (Canvas.parseColor(color));
        ((ReportComponent)m_pComp).refresh(true);
    }    
        
    /**
     * The rounding value is the raw corner radius, with no unit conversion in either direction.
     */
    public double jsFunction_GetRoundingValue() {
        if (m_pComp == null) return 0;
        
        return ((ValueShape)m_pComp).getCornerRadius();
    }
    public void jsFunction_SetRoundingValue(double value) {
        if (m_pComp == null) return;
        
        ((ValueShape)m_pComp).setCornerRadius(value);
        ((ReportComponent)m_pComp).refresh(true);
    }

}
