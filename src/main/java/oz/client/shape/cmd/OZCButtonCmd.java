/*
 * Gives scripts control of a form button held in an EmbeddedFormShape. Protocol, button type and
 * flat style are kept as integer codes, and the URL as a label. Each setter maps a name to its
 * code and refreshes the shape, and each getter maps the stored code back to its name. Click reads
 * the type, protocol and URL through getLeft2, getTop2 and getLabel3, builds a ShapeEntry event
 * from them and posts it to the viewer's event queue. Several actions first pass a context feature
 * check, and some do nothing unless Environment.s_beForm is set.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import app.client.shape.FormInputShape;
import oz.client.shape.input.ShapeEntry;
import app.client.shape.EmbeddedFormShape;
import app.client.shape.ReportComponent;

public class OZCButtonCmd extends OZCOneICCmd
{

    public OZCButtonCmd(Object pComp)
    {
        super(pComp);
    }

    public OZCButtonCmd()
    {
    }

    /**
     * Reads the code from getTop2, while SetProtocol writes through setTop. Codes 1 to 7 map to
     * names, and anything else gives "".
     */
    public String jsFunction_GetProtocol()
    {
        if(m_pComp == null)
            return "";
        switch(((EmbeddedFormShape)m_pComp).getTop2())
        {
        case 1: // '\001'
            return "Post";

        case 2: // '\002'
            return "Get";

        case 3: // '\003'
            return "XML";

        case 4: // '\004'
            return "ODI";

        case 5: // '\005'
            return "Post_UTF8";

        case 6: // '\006'
            return "Get_UTF8";

        case 7: // '\007'
            return "JSON";
        }
        return "";
    }

    /**
     * The name is normalized and then matched, for example "Get_UTF8" sets 6. An unknown name
     * leaves the code as it was, and refresh(false) runs either way.
     */
    public void jsFunction_SetProtocol(String strProtocol)
    {
        if(m_pComp == null)
            return;
        String strValue = OZ.normalizeString(strProtocol);
        if(OZ.compareString(strValue, "Post") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(1);
        else
        if(OZ.compareString(strValue, "Get") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(2);
        else
        if(OZ.compareString(strValue, "XML") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(3);
        else
        if(OZ.compareString(strValue, "ODI") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(4);
        else
        if(OZ.compareString(strValue, "Post_UTF8") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(5);
        else
        if(OZ.compareString(strValue, "Get_UTF8") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(6);
        else
        if(OZ.compareString(strValue, "JSON") == 0)
            ((EmbeddedFormShape)m_pComp).setTop(7);
        ((ReportComponent)m_pComp).refresh(false);
    }

    /**
     * Reads through getLabel3, the same accessor Click uses for the event's URL.
     */
    public String jsFunction_GetURL()
    {
        if(m_pComp == null)
            return "";
        else
            return ((EmbeddedFormShape)m_pComp).getLabel3();
    }

    /**
     * The URL is normalized before setLabel stores it.
     */
    public void jsFunction_SetURL(String strURL)
    {
        if(m_pComp == null)
            return;
        String strValue = OZ.normalizeString(strURL);
        ((EmbeddedFormShape)m_pComp).setLabel(strValue);
        ((ReportComponent)m_pComp).refresh(false);
    }

    /**
     * Codes 1 to 3 are Submit, Cancel and Sign, and Media uses 100 instead of the next number in
     * sequence.
     */
    public String jsFunction_GetButtonType()
    {
        if(m_pComp == null)
            return "";
        switch(((EmbeddedFormShape)m_pComp).getLeft2())
        {
        case 1: // '\001'
            return "Submit";

        case 2: // '\002'
            return "Cancel";

        case 3: // '\003'
            return "Sign";

        case 100: 
            return "Media";
        }
        return "";
    }

    /**
     * Unknown names leave the button type as it was, but the shape is still refreshed.
     */
    public void jsFunction_SetButtonType(String strType)
    {
        if(m_pComp == null)
            return;
        String strValue = OZ.normalizeString(strType);
        if(OZ.compareString(strValue, "Submit") == 0)
            ((EmbeddedFormShape)m_pComp).setLeft(1);
        else
        if(OZ.compareString(strValue, "Cancel") == 0)
            ((EmbeddedFormShape)m_pComp).setLeft(2);
        else
        if(OZ.compareString(strValue, "Sign") == 0)
            ((EmbeddedFormShape)m_pComp).setLeft(3);
        else
        if(OZ.compareString(strValue, "Media") == 0)
            ((EmbeddedFormShape)m_pComp).setLeft(100);
        ((ReportComponent)m_pComp).refresh(false);
    }

    /**
     * Works only in form mode. The normalized script is stored through
     * FormInputShape.setGroupName, so the component must also be of that type.
     */
    public void jsFunction_SetFormPDFScript(String strFormPDFScript)
    {
        if(m_pComp == null)
            return;
        if(!Environment.s_beForm)
            return;
        String strValue = OZ.normalizeString(strFormPDFScript);
        ((FormInputShape)m_pComp).setGroupName(strValue);
        ((ReportComponent)m_pComp).refresh(false);
    }

    /**
     * After the feature check, XML serialization is handed to the viewer's type object. BEncrypt
     * is unboxed, so a null argument throws NullPointerException.
     */
    public String jsFunction_GetInputXML(Boolean BEncrypt)
    {
        if(m_pComp == null)
        {
            return "";
        } else
        {
            ((ReportComponent)m_pComp).context.checkFeature(0x1ec80);
            String strFormatInfo = "";
            return ((ReportComponent)m_pComp).context.getViewer().type.toInputXML(BEncrypt.booleanValue(), false);
        }
    }

    /**
     * Same feature check and unboxing rule as GetInputXML, but produces JSON through toInputJSON.
     */
    public String jsFunction_GetInputJSON(Boolean BEncrypt)
    {
        if(m_pComp == null)
        {
            return "";
        } else
        {
            ((ReportComponent)m_pComp).context.checkFeature(0x1ec80);
            String strFormatInfo = "";
            return ((ReportComponent)m_pComp).context.getViewer().type.toInputJSON(BEncrypt.booleanValue());
        }
    }

    /**
     * The feature check runs before the form-mode test, so it runs even when the attribute is then
     * not set.
     */
    public void jsFunction_SetODIParameter(String strName, String strValue)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((ReportComponent)m_pComp).context.checkFeature(1024);
            if(!Environment.s_beForm)
                return;
            ((EmbeddedFormShape)m_pComp).setAttribute(strName, strValue);
            return;
        }
    }

    /**
     * Order matters here: the feature check, then the form-mode test, then closeForm, then the
     * ready state copied from context.isReady. Only after that is the event built from the current
     * type, protocol and URL and posted with 0.
     */
    public void jsFunction_Click()
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).context.checkFeature(0x8080);
        if(!Environment.s_beForm)
            return;
        ((EmbeddedFormShape)m_pComp).closeForm();
        ((EmbeddedFormShape)m_pComp).setReadyState(((ReportComponent)m_pComp).context.isReady());
        ShapeEntry pEvent = new ShapeEntry((EmbeddedFormShape)m_pComp, ((ReportComponent)m_pComp).context, ((EmbeddedFormShape)m_pComp).getLeft2(), ((EmbeddedFormShape)m_pComp).getTop2(), ((EmbeddedFormShape)m_pComp).getLabel3());
        ((ReportComponent)m_pComp).context.getViewer().getEventQueue().post(pEvent, 0);
    }

    /**
     * Uses verifyFeature rather than checkFeature. The style string is compared as given, without
     * normalizing, and an unknown style leaves the mode as it was.
     */
    public void jsFunction_SetFlatStyle(String strStyle)
    {
        if(m_pComp == null)
            return;
        ((EmbeddedFormShape)m_pComp).context.verifyFeature(768);
        String strType = strStyle;
        if(OZ.compareString(strType, "Flat") == 0)
            ((EmbeddedFormShape)m_pComp).setMode(0);
        else
        if(OZ.compareString(strType, "Standard") == 0)
            ((EmbeddedFormShape)m_pComp).setMode(1);
        ((ReportComponent)m_pComp).refresh(true);
    }

    /**
     * Mode 0 means Flat and mode 1 means Standard. Any other mode gives "".
     */
    public String jsFunction_GetFlatStyle()
    {
        if(m_pComp == null)
            return "";
        switch(((EmbeddedFormShape)m_pComp).getMode())
        {
        case 0: // '\0'
            return "Flat";

        case 1: // '\001'
            return "Standard";
        }
        return "";
    }

    /**
     * Always returns "" for a button. In form mode it only runs checkFeature(0) first.
     */
    @Override
    public String jsFunction_GetValue()
    {
        if(m_pComp == null)
            return "";
        if(!Environment.s_beForm)
        {
            return "";
        } else
        {
            ((ReportComponent)m_pComp).context.checkFeature(0);
            return "";
        }
    }

    /**
     * The value is ignored. When a component is attached, only checkFeature(0) runs.
     */
    @Override
    public void jsFunction_SetValue(String strValue)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((ReportComponent)m_pComp).context.checkFeature(0);
            return;
        }
    }
}
