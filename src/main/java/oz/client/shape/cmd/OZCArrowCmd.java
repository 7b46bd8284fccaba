/*
 * Exposes the size, tail style and head style of an ArrowShape to scripts, on top of the line
 * commands it inherits. Each setter changes the shape and then calls refresh(true). Each getter
 * turns the shape's stored integer code back into the name its setter accepts. With no component
 * attached, setters do nothing and getters return 0.0 or "".
 */
package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.ArrowShape;
import app.client.shape.ReportComponent;

public class OZCArrowCmd extends OZCLineCmd
{

    public OZCArrowCmd(Object pComp)
    {
        super(pComp);
    }

    public OZCArrowCmd()
    {
    }

    /**
     * The size is passed to the shape unchanged, with no unit conversion, and the shape is redrawn
     * afterwards.
     */
    public void jsFunction_SetArrowSize(double nSize)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((ArrowShape)m_pComp).setSize(nSize);
            ((ReportComponent)m_pComp).refresh(true);
            return;
        }
    }

    public double jsFunction_GetArrowSize(int Process_n_Num)
    {
        if(m_pComp == null)
        {
            return 0.0D;
        } else
        {
            return ((ArrowShape)m_pComp).getSize();
        }
    }

    /**
     * The input is run through OZ.normalizeString before it is compared. Both maps to 3, Normal to
     * 1 and Reverse to 2. An unknown name leaves the tail style as it was but still refreshes the
     * shape.
     */
    public void jsFunction_SetArrowType(String strType)
    {
        if(m_pComp == null)
            return;
        String strValue = OZ.normalizeString(strType);
        if(OZ.compareString(strValue, "Both") == 0)
            ((ArrowShape)m_pComp).setTailStyle(3);
        else
        if(OZ.compareString(strValue, "Normal") == 0)
            ((ArrowShape)m_pComp).setTailStyle(1);
        else
        if(OZ.compareString(strValue, "Reverse") == 0)
            ((ArrowShape)m_pComp).setTailStyle(2);
        ((ReportComponent)m_pComp).refresh(true);
    }

    /**
     * Reverses the mapping in SetArrowType. Any code other than 1, 2 or 3 gives "".
     */
    public String jsFunction_GetArrowType(int Process_n_Num)
    {
        if(m_pComp == null)
            return "";
        switch(((ArrowShape)m_pComp).getTailStyle())
        {
        case 3: // '\003'
            return "Both";

        case 1: // '\001'
            return "Normal";

        case 2: // '\002'
            return "Reverse";
        }
        return "";
    }

    /**
     * The head-style codes do not follow the order of the checks: Diamond is 4, Circle is 5 and
     * SemiCircle is 6. An unknown name changes nothing but still triggers a refresh.
     */
    public void jsFunction_SetArrowShape(String strShape)
    {
        if(m_pComp == null)
            return;
        String strValue = OZ.normalizeString(strShape);
        if(OZ.compareString(strValue, "Triangle") == 0)
            ((ArrowShape)m_pComp).setHeadStyle(1);
        else
        if(OZ.compareString(strValue, "SharpTriangle") == 0)
            ((ArrowShape)m_pComp).setHeadStyle(2);
        else
        if(OZ.compareString(strValue, "OpenTriangle") == 0)
            ((ArrowShape)m_pComp).setHeadStyle(3);
        else
        if(OZ.compareString(strValue, "Circle") == 0)
            ((ArrowShape)m_pComp).setHeadStyle(5);
        else
        if(OZ.compareString(strValue, "SemiCircle") == 0)
            ((ArrowShape)m_pComp).setHeadStyle(6);
        else
        if(OZ.compareString(strValue, "Diamond") == 0)
            ((ArrowShape)m_pComp).setHeadStyle(4);
        ((ReportComponent)m_pComp).refresh(true);
    }

    /**
     * Must stay in step with the codes in SetArrowShape. Any code outside 1 to 6 gives "".
     */
    public String jsFunction_GetArrowShape(int Process_n_Num)
    {
        if(m_pComp == null)
            return "";
        switch(((ArrowShape)m_pComp).getHeadStyle())
        {
        case 1: // '\001'
            return "Triangle";

        case 2: // '\002'
            return "SharpTriangle";

        case 3: // '\003'
            return "OpenTriangle";

        case 5: // '\005'
            return "Circle";

        case 6: // '\006'
            return "SemiCircle";

        case 4: // '\004'
            return "Diamond";
        }
        return "";
    }
}
