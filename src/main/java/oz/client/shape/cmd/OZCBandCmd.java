/*
 * Gives scripts access to a report Band's layout settings: dummy header and footer counts, paging
 * behaviour, visibility, auto size, repeat count, and how much page space is left. Every method
 * first checks for an attached component, returning 0 or false (or doing nothing) when there is
 * none, and otherwise passes the call on to the Band. Some methods call context.checkFeature
 * before they act. The space queries convert between user units and internal units through the
 * band's context and then ask the component returned by findParentComp.
 */
package oz.client.shape.cmd;

import app.client.shape.Band;

public class OZCBandCmd extends OZCCompCmd
{

    public OZCBandCmd(Object pComp)
    {
        super(pComp);
    }

    public OZCBandCmd()
    {
    }

    /**
     * The count lives on the band's header-values object rather than on the band itself. The
     * footer methods below work the same way through getFooterValues.
     */
    public int jsFunction_GetDummyHeaderCount()
    {
        if(m_pComp == null)
            return 0;
        else
            return ((Band)m_pComp).getHeaderValues().getCount();
    }

    public void jsFunction_SetDummyHeaderCount(int nCount)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).getHeaderValues().setCount(nCount);
            return;
        }
    }

    public int jsFunction_GetDummyFooterCount()
    {
        if(m_pComp == null)
            return 0;
        else
            return ((Band)m_pComp).getFooterValues().getCount();
    }

    public void jsFunction_SetDummyFooterCount(int nCount)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).getFooterValues().setCount(nCount);
            return;
        }
    }

    public boolean jsFunction_IsIgnoreNewPage()
    {
        if(m_pComp == null)
            return false;
        else
            return ((Band)m_pComp).isIgnoreNewPage();
    }

    /**
     * The feature check runs before the flag is written.
     */
    public void jsFunction_SetIgnoreNewPage(boolean bSet)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).context.checkFeature(24);
            ((Band)m_pComp).setIgnoreNewPage(bSet);
            return;
        }
    }

    public boolean jsFunction_IsTopToDownAlign()
    {
        if(m_pComp == null)
            return false;
        else
            return ((Band)m_pComp).isTopDown();
    }

    public void jsFunction_SetTopToDownAlign(boolean bTopDown)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setTopDown(bTopDown);
            return;
        }
    }

    public boolean jsFunction_IsStopAtPageEnd()
    {
        if(m_pComp == null)
            return false;
        else
            return ((Band)m_pComp).getPageEndStop();
    }

    public void jsFunction_SetStopAtPageEnd(boolean bStop)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setPageEndStop(bStop);
            return;
        }
    }

    /**
     * The height is converted from user units to internal units first. A positive height asks
     * whether that height would overflow the parent. Zero or a negative height asks about the
     * band's own top edge instead. The answer is inverted, so true means the space still fits.
     */
    public boolean jsFunction_IsSpaceRemained(double dHeight)
    {
        if(m_pComp == null)
            return false;
        ((Band)m_pComp).context.checkFeature(2);
        dHeight = ((Band)m_pComp).context.toInternalUnit(dHeight);
        if(dHeight > 0.0D)
            return !((Band)m_pComp).findParentComp().isOverflow(dHeight);
        else
            return !((Band)m_pComp).findParentComp().isOverflow(((Band)m_pComp).getTopEdge());
    }

    /**
     * Returns the parent's remaining space converted back into user units. It uses the same
     * feature check, 2, as IsSpaceRemained.
     */
    public double jsFunction_GetEmptySpace()
    {
        if(m_pComp == null)
        {
            return 0.0D;
        } else
        {
            ((Band)m_pComp).context.checkFeature(2);
            return ((Band)m_pComp).context.toUserUnit(((Band)m_pComp).findParentComp().getRemainingSpace());
        }
    }

    public boolean jsFunction_IsForceNewPage()
    {
        if(m_pComp == null)
            return false;
        else
            return ((Band)m_pComp).isForceNewPage();
    }

    public void jsFunction_SetForceNewPage(boolean bForceNewPage)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setForceNewPage(bForceNewPage);
            return;
        }
    }

    /**
     * Reads the AUTOSIZE flag that SetAutoSize writes (the band reports it as its selectable state).
     */
    public boolean jsFunction_IsAutoSize()
    {
        if(m_pComp == null)
            return false;
        else
            return ((Band)m_pComp).isSelectable();
    }

    public void jsFunction_SetAutoSize(boolean bAutoSize)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setAutoSize(bAutoSize);
            return;
        }
    }

    /**
     * The repeat number is passed through unchanged in both directions, with no range check here.
     */
    public int jsFunction_GetRepeatNumber()
    {
        if(m_pComp == null)
            return 0;
        else
            return ((Band)m_pComp).getRepeatNum();
    }

    public void jsFunction_SetRepeatNumber(int nNum)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setRepeatNum(nNum);
            return;
        }
    }

    /**
     * Reads isActive, while SetEnable writes through setEnabled.
     */
    public boolean jsFunction_IsEnable()
    {
        if(m_pComp == null)
            return false;
        else
            return ((Band)m_pComp).isActive();
    }

    public void jsFunction_SetEnable(boolean bEnable)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setEnabled(bEnable);
            return;
        }
    }

    /**
     * Visibility is stored in positive form, so both methods negate it. SetInvisible(true) calls
     * setBandVisible(false), and IsInvisible then returns true.
     */
    public boolean jsFunction_IsInvisible()
    {
        if(m_pComp == null)
            return false;
        else
            return !((Band)m_pComp).isBandVisible();
    }

    public void jsFunction_SetInvisible(boolean bSet)
    {
        if(m_pComp == null)
        {
            return;
        } else
        {
            ((Band)m_pComp).setBandVisible(!bSet);
            return;
        }
    }
}
