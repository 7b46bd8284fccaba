/*
 * Script commands for a page footer band that read or set its last-page skip flag. The setter
 * first runs the report's checkStatus(24) gate, and with no band held both methods return false or
 * do nothing.
 */
package oz.client.shape.cmd;

import app.client.shape.Band;

public class OZCPageFooterBandCmd
    extends OZCBandCmd
{
    public OZCPageFooterBandCmd(Object p_obj)
    {
        super(p_obj);
    }

    public OZCPageFooterBandCmd()
    {
    }

    public boolean jsFunction_IsLastPageSkip(int p_index)
    {
        if (m_pComp == null) {
            return false;
        }

        return ((Band)m_pComp).isLastPageSkip();
    }

    public void jsFunction_SetLastPageSkip(int p_index, boolean p_isSkip)
    {
        if (m_pComp == null) {
            return;
        }

        ((Band)m_pComp).report.checkStatus(24);

        ((Band)m_pComp).setLastPageSkip(p_isSkip);
    }
}
