package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import oz.client.render.Canvas;
import app.client.shape.LineShape;
import app.client.shape.ReportComponent;

public class OZCLineCmd
  extends OZCShapeCmd
{
  public OZCLineCmd(Object paramObject)
  {
    super(paramObject);
  }
  
  public OZCLineCmd() {}
  
  /**
   * Returns both dash lengths as "x y", the same format that SetLineDash accepts.
   */
  public String jsFunction_GetLineDash()
  {
    if (m_pComp == null) {
      return "";
    }
    return OZ.formatNumber(((LineShape)m_pComp).getLengthX()) + " " + OZ.formatNumber(((LineShape)m_pComp).getLengthY());
  }
  
  /**
   * Only a string that splits into exactly two space-separated parts is applied, so "4 2" sets
   * lengths 4 and 2 while "4" or "4 2 1" changes nothing. The refresh still runs either way.
   */
  public void jsFunction_SetLineDash(String paramString)
  {
    if (m_pComp == null) {
      return;
    }
    String str = OZ.normalize(paramString);
    String[] arrayOfString = StringUtil.split(" ", str);
    if (arrayOfString.length == 2)
    {
      ((LineShape)m_pComp).setLengthX(OZ.parseNumber(arrayOfString[0]));
      ((LineShape)m_pComp).setLengthY(OZ.parseNumber(arrayOfString[1]));
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public String jsFunction_GetLineType()
  {
    if (m_pComp == null) {
      return "";
    }
    int i = ((LineShape)m_pComp).getLineType();
    switch (i)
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
  
  /**
   * Codes are 1 to 4; an unmatched name keeps the current type, and the getter reports any other
   * code as "".
   */
  public void jsFunction_SetLineType(String paramString)
  {
    if (m_pComp == null) {
      return;
    }
    String str = OZ.normalize(paramString);
    if (OZ.compare(str, "Horizontal") == 0) {
      ((LineShape)m_pComp).setLineType(1);
    } else if (OZ.compare(str, "Vertical") == 0) {
      ((LineShape)m_pComp).setLineType(2);
    } else if (OZ.compare(str, "Slash") == 0) {
      ((LineShape)m_pComp).setLineType(3);
    } else if (OZ.compare(str, "BackSlash") == 0) {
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
  
  public void jsFunction_SetLineColor(String paramString)
  {
    if (m_pComp == null) {
      return;
    }
    String str = OZ.normalize(paramString);
    ((LineShape)m_pComp).setLineColor(Canvas.parseColor(str));
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  /**
   * The dash type is stored in the shape's weight field, 0 for Dash and 1 for RoundDot.
   */
  public String jsFunction_GetLineDashType()
  {
    if (m_pComp == null) {
      return "";
    }
    int i = ((LineShape)m_pComp).getWeight();
    switch (i)
    {
    case 0: 
      return "Dash";
    case 1: 
      return "RoundDot";
    }
    return "";
  }
  
  public void jsFunction_SetLineDashType(String paramString)
  {
    if (m_pComp == null) {
      return;
    }
    String str = OZ.normalize(paramString);
    if (OZ.compare(str, "Dash") == 0) {
      ((LineShape)m_pComp).setWeight(0);
    } else if (OZ.compare(str, "RoundDot") == 0) {
      ((LineShape)m_pComp).setWeight(1);
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
}
