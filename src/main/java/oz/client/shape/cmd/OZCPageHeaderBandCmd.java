/*
 * Script commands for a page header band that read or set its first-page skip flag. The setter
 * first runs the report's checkStatus(24) gate, and with no band held both methods return false or
 * do nothing.
 */
package oz.client.shape.cmd;

import app.client.shape.Band;

public class OZCPageHeaderBandCmd
    extends OZCBandCmd
{
    public OZCPageHeaderBandCmd(Object p_obj)
    {
        super(p_obj);
    }

    public OZCPageHeaderBandCmd()
    {
    }

    public boolean jsFunction_IsFirstPageSkip()
    {
        if (m_pComp == null) {
            return false;
        }

        return ((Band)m_pComp).isFirstPageSkip();
    }

    public void jsFunction_SetFirstPageSkip(boolean p_isSkip)
    {
        if (m_pComp == null) {
            return;
        }

        ((Band)m_pComp).report.checkStatus(24);

        ((Band)m_pComp).setFirstPageSkip(p_isSkip);
    }
}
