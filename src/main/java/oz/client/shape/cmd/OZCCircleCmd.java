/*
 * Script commands for a circle shape that get and set its background color, transparency and
 * border color on the wrapped BoxShape. Colors cross the script boundary as strings. Setters
 * normalize the text and turn it into an int with Canvas.parseColor, and getters format the stored
 * int with Canvas.formatColor. Each setter calls refresh(true) after writing, and every method
 * returns "" or false, or does nothing, when m_pComp is null.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import app.client.shape.BoxShape;

/**
 * ODICircleComponent 커맨드 클래스 정의
 */

public class OZCCircleCmd extends OZCShapeCmd 
{
    public OZCCircleCmd(Object p_pComp) 
    {
        super(p_pComp);
    }

    public OZCCircleCmd()
    {
    }

    public String jsFunction_GetBackgroundColor()
    {
    	if (m_pComp == null) return "";
    	// The background colour is read through getHorizontalAlign, the same field the setter writes
    	// through setBackColor.
    	return Canvas.formatColor(((BoxShape)m_pComp).getBgColor());
    }

    /**
     * No remodify flags or form-mode test here, unlike the checkbox commands, so the change is
     * applied and redrawn at once.
     */
    public void jsFunction_SetBackgroundColor(String p_newVal)
    {
    	if (m_pComp == null) return; 
    	String newStr = OZ.normalize(p_newVal);
    	((BoxShape)m_pComp).setBackColor(Canvas.parseColor(newStr));
    	((ReportComponent)m_pComp).refresh(true);
    }

    public boolean jsFunction_IsTransparent()
    {
    	if (m_pComp == null) return false;
    	return ((BoxShape)m_pComp).isTransparent();
    }

    public void jsFunction_SetTransparent(boolean p_newVal)
    {
    	if (m_pComp == null) return; 
  	  ((BoxShape)m_pComp).setTransparent(p_newVal);
    	((ReportComponent)m_pComp).refresh(true);
    }

    public String jsFunction_GetBorderColor()
    {
    	if (m_pComp == null) return "";
    	return Canvas.formatColor( ((BoxShape)m_pComp).getLineColor() );
    }

    /**
     * The border is the shape's line color, written after the same normalize-and-parse step as the
     * background.
     */
    public void jsFunction_SetBorderColor(String p_newVal)
    {
    	if (m_pComp == null) return; 
    	String newStr = OZ.normalize( p_newVal);
    	((BoxShape)m_pComp).setLineColor(Canvas.parseColor(newStr));
    	((ReportComponent)m_pComp).refresh(true);
    }

}
