/*
 * Lets scripts read and set a LineShape's dash lengths, orientation, color and dash style,
 * converting between strings and the shape's numeric fields. Without a component, getters return
 * "" and setters return at once. Otherwise each setter writes through and then calls
 * refresh(true). Enumerated values are matched with OZ.compare against fixed names. An unknown
 * name leaves the field unchanged but still triggers the refresh.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import oz.client.render.Canvas;
import app.client.shape.LineShape;
import app.client.shape.ReportComponent;

public class OZCLineCmd
  extends OZCShapeCmd
{
  public OZCLineCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCLineCmd() {}
  
  public String jsFunction_GetLineDash()
  {
    if (m_pComp == null) {
      return "";
    }
    // The dash pattern is the shape's X and Y lengths joined by a single space, the same separator
    // SetLineDash splits on.
    return OZ.formatNumber(((LineShape)m_pComp).getLengthX()) + " " + OZ.formatNumber(((LineShape)m_pComp).getLengthY());
  }
  
  public void jsFunction_SetLineDash(String lineDash)
  {
    if (m_pComp == null) {
      return;
    }
    String dash = OZ.normalize(lineDash);
    String[] lengths = StringUtil.split(" ", dash);
    // The lengths are written only when the split yields exactly two parts. Any other count leaves
    // both lengths as they were, though refresh still runs.
    if (lengths.length == 2)
    {
      ((LineShape)m_pComp).setLengthX(OZ.parseNumber(lengths[0]));
      ((LineShape)m_pComp).setLengthY(OZ.parseNumber(lengths[1]));
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public String jsFunction_GetLineType()
  {
    if (m_pComp == null) {
      return "";
    }
    // Codes 1 to 4 map to orientation names. 0 and any other code read back as "".
    int type = ((LineShape)m_pComp).getLineType();
    switch (type)
    {
    case 1: 
      return "Horizontal";
    case 2: 
      return "Vertical";
    case 3: 
      return "Slash";
    case 4: 
      return "BackSlash";
    }
    return "";
  }
  
  public void jsFunction_SetLineType(String lineType)
  {
    if (m_pComp == null) {
      return;
    }
    String type = OZ.normalize(lineType);
    if (OZ.compare(type, "Horizontal") == 0) {
      ((LineShape)m_pComp).setLineType(1);
    } else if (OZ.compare(type, "Vertical") == 0) {
      ((LineShape)m_pComp).setLineType(2);
    } else if (OZ.compare(type, "Slash") == 0) {
      ((LineShape)m_pComp).setLineType(3);
    } else if (OZ.compare(type, "BackSlash") == 0) {
      ((LineShape)m_pComp).setLineType(4);
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public String jsFunction_GetLineColor()
  {
    if (m_pComp == null) {
      return "";
    }
    return Canvas.colorToString(((LineShape)m_pComp).getLineColor());
  }
  
  public void jsFunction_SetLineColor(String lineColor)
  {
    if (m_pComp == null) {
      return;
    }
    String color = OZ.normalize(lineColor);
    ((LineShape)m_pComp).setLineColor(Canvas.parseColor(color));
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public String jsFunction_GetLineDashType()
  {
    if (m_pComp == null) {
      return "";
    }
    // The dash style is kept in the shape's weight field: 0 is Dash, 1 is RoundDot, and any other
    // value reads as "".
    int type = ((LineShape)m_pComp).getWeight();
    switch (type)
    {
    case 0: 
      return "Dash";
    case 1: 
      return "RoundDot";
    }
    return "";
  }
  
  public void jsFunction_SetLineDashType(String dashType)
  {
    if (m_pComp == null) {
      return;
    }
    String type = OZ.normalize(dashType);
    if (OZ.compare(type, "Dash") == 0) {
      ((LineShape)m_pComp).setWeight(0);
    } else if (OZ.compare(type, "RoundDot") == 0) {
      ((LineShape)m_pComp).setWeight(1);
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
}
