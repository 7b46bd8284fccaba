/*
 * Exposes one form input component to JavaScript through Rhino-style jsFunction_ methods, reading
 * and writing properties of the wrapped m_pComp and driving actions such as focus, links and
 * scrolling. Each method casts m_pComp to FormInputShape for its own fields or to ReportComponent
 * for the owning report and viewer. Every method first returns a neutral value ("", false, true or
 * null) when no component is bound. Most setters call report.requireFlags, then stop unless
 * Environment.s_beForm is set, normalize string arguments with OZ.normalizeName, update the shape
 * and finally call a refresh method.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.annotation.ReportDesigner;
import app.client.shape.FormInputShape;
import app.client.shape.RadioButtonGroup;
import app.client.shape.LinkParams;
import app.client.shape.ReportComponent;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.Layout;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;

import org.mozilla.javascript.Scriptable;

/**
 * Methods cast m_pComp to FormInputShape or ReportComponent without checking, so a bound object
 * that is not the needed type throws ClassCastException at the cast.
 */
public class OZCOneICCmd extends OZCOneCmd {

    /**
     * Binds the wrapper to a component through the base class; the no-argument form leaves m_pComp
     * as OZCOneCmd's default constructor sets it, which is why each method tests for null.
     */
    public OZCOneICCmd(Object pComp) {
        super(pComp);
    }
    public OZCOneICCmd() {
    }

    /**
     * Reads the shape's getValue2 text; with no component the script gets an empty string.
     */
    public String jsFunction_GetFormID() {
        if (m_pComp == null) {
            return "";
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.getValue2();
    }
    public void jsFunction_SetFormID(String vFormID) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(26);
        if (Environment.s_beForm == false) {
            return;
        }

        // The ID is normalized before setValue stores it, and refresh(false) follows the change.
        String idName = OZ.normalizeName(vFormID);

        FormInputShape pFIC = (FormInputShape) m_pComp;
        pFIC.setValue(idName);
        ((ReportComponent) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsSendable() {
        if (m_pComp == null) {
            return false;
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.isSendable();
    }
    /**
     * Unlike most setters this one makes no requireFlags call; only the form-mode check gates the
     * change.
     */
    public void jsFunction_SetSendable(boolean vEnable) {
        if (m_pComp == null) {
            return;
        }
        if (Environment.s_beForm == false) {
            return;
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        pFIC.setSendable(vEnable);
        ((ReportComponent) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsEnable() {
        if (m_pComp == null) {
            return false;
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.isInputEnabled();
    }

    /**
     * Differs from the other setters: it calls addFlags instead of requireFlags, has no form-mode
     * check so it applies in any mode, and ends with refresh(true) rather than refresh(false).
     */
    public void jsFunction_SetEnable(boolean vEnable) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.addFlags(768);
        FormInputShape pFIC = (FormInputShape) m_pComp;
        pFIC.setInputEnabled(vEnable);
        ((ReportComponent) m_pComp).refresh(true);
    }

    public String jsFunction_GetInputValue(String itemNameM) {
        if (m_pComp == null) {
            return "";
        }
        // Plain item names skip the permission check when the input flags allow it
        int nFlags= ((ReportComponent) m_pComp).report.getInputFlags();
        if (nFlags != 0 && (nFlags&0x1a) != 0) {
            if (OZ.isIdentifier(itemNameM)) {
                if (Environment.s_beForm == false) {
                    return "";
                }
                // The fast path passes the name unnormalized, while the path below normalizes it
                // first.
                return ((ReportComponent) m_pComp).report.getInputValue(itemNameM);
            }
        }
        ((ReportComponent) m_pComp).report.requireFlags(130976);

        if (Environment.s_beForm == false) {
            return "";
        }

        String idName = OZ.normalizeName(itemNameM);
        return ((ReportComponent) m_pComp).report.getInputValue(idName);
    }

    public void jsFunction_SetInputValue(String itemNameM, String vValue) {
        if (m_pComp == null) {
            return;
        }
        // Plain item names skip the permission check when the input flags allow it
        int nFlags= ((ReportComponent) m_pComp).report.getInputFlags();
        if (nFlags != 0 && (nFlags&0x1a) != 0) {
            if (OZ.isIdentifier(itemNameM)) {
                if (Environment.s_beForm == false) {
                    return;
                }
                ((ReportComponent) m_pComp).report.setInputValue(itemNameM, OZ.normalizeName(vValue), (ReportComponent) null);
                return;
            }
        }
        ((ReportComponent) m_pComp).report.requireFlags(103584);

        if (Environment.s_beForm == false) {
            return;
        }
        String idName = OZ.normalizeName(itemNameM);
        String value = OZ.normalizeName(vValue);
        ((ReportComponent) m_pComp).report.setInputValue(idName, value, (ReportComponent) null);
    }

    /**
     * Returns false when there is no component, outside form mode, or when no link frame is found;
     * otherwise returns what ReportDesigner.executeLink reports.
     */
    public boolean jsFunction_DoLink(Object pValue) {
        if (m_pComp == null) {
            return false;
        }
        ((ReportComponent) m_pComp).report.requireFlags(66688);

        if (Environment.s_beForm == false) {
            return false;
        }

        // The link parameters come from the frame at coordinates (0, 0) of this component.
        LinkParams pFL = ((ReportComponent) m_pComp).getFrameAt(0.0, 0.0);
        if (pFL == null) {
            return false;
        }

        return ReportDesigner.executeLink(((ReportComponent) m_pComp).report.getViewer(), pFL, pValue);
    }

    public Scriptable jsFunction_GetInputComponent(String name) {
        if (m_pComp == null) {
            return null;
        }
        ((ReportComponent) m_pComp).report.requireFlags(130976);

        if (Environment.s_beForm == false) {
            return null;
        }

        String idName = OZ.normalizeName(name);
        // Lookup order matters: a report component with the name wins, and radio button groups are
        // searched only when none is found; null means neither exists.
        ReportComponent pComp = ((ReportComponent) m_pComp).report.findComponent(idName);
        if (pComp != null) {
            return pComp.getScriptable(true);
        }

        RadioButtonGroup pFIC2 = ((ReportComponent) m_pComp).report.findFormInput(idName);
        if (pFIC2 != null) {
            return pFIC2.getScriptable(true);
        }
        return null;
    }

    public void jsFunction_EnsureVisible(Object vLayout) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(126080);
        if (Environment.s_beForm == false) {
            return;
        }

        // resolveFlag combines the script argument with the report's input mode to give the layout
        // flag.
        boolean bLayout = OZ.resolveFlag(null, vLayout, ((ReportComponent) m_pComp).report.isInputMode());
        ReportViewer pView = ((ReportComponent) m_pComp).report.getViewer();

        {
            // Outside input mode a true flag ends the call at once, while a false flag is turned
            // to true so the scroll below still runs.
            if (!((ReportComponent) m_pComp).report.isInputMode()) {
                if (!!bLayout) {
                    return;
                }
                bLayout = true;
            }
            if (!!bLayout) {
                // The component's page index and sub-page are checked against the layout; if fits
                // rejects them nothing happens.
                int nPage = ((ReportComponent) m_pComp).viewItem.getPageIndex();
                int nLayout = ((ReportComponent) m_pComp).viewItem.getPageSub();
                Layout pLayout = pView.getLayoutEngine().getLayout();
                if (pLayout.fits(nPage, nLayout)) {
                    // In view mode 1 the viewer switches page first, but only when the page index
                    // or offset differs from the current one.
                    if (pView.getLayoutEngine().getViewMode() == 1) {
                        if ((nPage != pLayout.getCurrentIndex()) || (nLayout != pLayout.getOffset())) {
                            pView.getPageView().showPage(nPage, nLayout, false);
                        }
                    }
                    ViewerCanvas pTar = null;
                    ViewerContext pTm = pView.getPageView().getActiveCanvas().getFrame().context;
                    // With multi-screen active, the context's own active canvas is preferred and
                    // the page view's canvas is the fallback; otherwise the page view's canvas is
                    // used directly.
                    if ((pTm.getOptions().getMultiScreen().isActive())) {
                        if (pTm.getActiveCanvas() != null) {
                            pTar = pTm.getActiveCanvas();
                        } else {
                            pTar = pView.getPageView().getActiveCanvas();
                        }
                    } else {
                        pTar = pView.getPageView().getActiveCanvas();
                    }
                    // The scroll is skipped when no canvas was found.
                    if (pTar != null) {
                        pTar.ensureVisible(((ReportComponent) m_pComp).viewItem, ((ReportComponent) m_pComp));
                    }
                }
            }
        }
    }

    public String jsFunction_GetMultiscreenInputType() {
        if (m_pComp == null) {
            return "";
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        String pVal;
        // Maps the stored row count to a name, e.g. 4095 gives "Always" and 256 gives
        // "EnableMainScreenOnly"; any unlisted value such as 3 gives an empty string.
        switch (pFIC.getRowCount()) {
            case 0:
                pVal = "Default";   
                break;
            case 1:
                pVal = "MainScreenOnly";
                break;
            case 2:
                pVal = "SubScreenOnly";
                break;
            case 256:
                pVal = "EnableMainScreenOnly";
                break;
            case 512:
                pVal = "EnableSubScreenOnly";
                break;
            case 4095:
                pVal = "Always";
                break;
            case 16:
                pVal = "VisibleMainScreenOnly";
                break;
            case 32:
                pVal = "VisibleSubScreenOnly";
                break;
            default:
                pVal = "";
        }
        return pVal;
    }

    public void jsFunction_SetMultiscreenInputType(String val) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(4122);
        if (Environment.s_beForm == false) {
            return;
        }

        String idVal = OZ.normalizeName(val);
        // A name matching none of the cases keeps 0, which reads back as "Default"; e.g. "Always"
        // stores 0x0fff = 4095, which the getter maps back to "Always".
        int dMultiscreenInputType = 0;
        if (OZ.compareStrings(idVal, "Default") == 0) {
            dMultiscreenInputType = 0;
        } else if (OZ.compareStrings(idVal, "MainScreenOnly") == 0) {
            dMultiscreenInputType = 0x0001;
        } else if (OZ.compareStrings(idVal, "SubScreenOnly") == 0) {
            dMultiscreenInputType = 0x0002;
        } else if (OZ.compareStrings(idVal, "EnableMainScreenOnly") == 0) {
            dMultiscreenInputType = 0x0100;
        } else if (OZ.compareStrings(idVal, "EnableSubScreenOnly") == 0) {
            dMultiscreenInputType = 0x0200;
        } else if (OZ.compareStrings(idVal, "VisibleMainScreenOnly") == 0) {
            dMultiscreenInputType = 0x0010;
        } else if (OZ.compareStrings(idVal, "VisibleSubScreenOnly") == 0) {
            dMultiscreenInputType = 0x0020;
        } else if (OZ.compareStrings(idVal, "Always") == 0) {
            dMultiscreenInputType = 0x0fff;
        }

        FormInputShape pFIC = (FormInputShape) m_pComp;
        pFIC.setRowCount(dMultiscreenInputType);
        ((ReportComponent) m_pComp).refresh(false);
    }

    /**
     * The next form ID is kept in the shape's title, and SetNextFormID writes it there.
     */
    public String jsFunction_GetNextFormID() {
        if (m_pComp == null) {
            return "";
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.getTitle();
    }

    public void jsFunction_SetNextFormID(String vFormID) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(4122);
        if (Environment.s_beForm == false) {
            return;
        }

        String idFormID = OZ.normalizeName(vFormID);

        FormInputShape pFIC = (FormInputShape) m_pComp;
        pFIC.setTitle(idFormID);
        ((ReportComponent) m_pComp).refresh(false);
    }

    /**
     * GetPrevFormID and SetPrevFormID forward to the PreviousFormID methods, so both script names
     * share one subtitle field.
     */
    public String jsFunction_GetPrevFormID() {
        return jsFunction_GetPreviousFormID();
    }
    
    public void jsFunction_SetPrevFormID(String vFormID) {
        jsFunction_SetPreviousFormID(vFormID);
    }
    
    /**
     * The previous form ID lives in the shape's subtitle.
     */
    public String jsFunction_GetPreviousFormID() {
        if (m_pComp == null) {
            return "";
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.getSubtitle();
    }
    
    public void jsFunction_SetPreviousFormID(String vFormID) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(4122);
        if (Environment.s_beForm == false) {
            return;
        }

        String idFormID = OZ.normalizeName(vFormID);

        FormInputShape pFIC = (FormInputShape) m_pComp;
        pFIC.setSubtitle(idFormID);
        ((ReportComponent) m_pComp).refresh(false);
    }

    public void jsFunction_SetFocus(Object bLayout) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(101504);
        if (Environment.s_beForm == false) {
            return;
        }

        // The resolved flag is passed to requestFocus along with this component; the viewer canvas
        // performs the focus change.
        boolean blayout = OZ.resolveFlag(null, bLayout, ((ReportComponent) m_pComp).report.isInputMode());

        ReportViewer pView = ((ReportComponent) m_pComp).report.getViewer();
        pView.getCanvas().requestFocus((ReportComponent) m_pComp, blayout);
    }

    public void jsFunction_KillFocus(Object vDocument) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(101504);
        if (Environment.s_beForm == false) {
            return;
        }

        // The resolved flag is handed to releaseFocus, mirroring SetFocus.
        boolean bDocument = OZ.resolveFlag(null, vDocument, ((ReportComponent) m_pComp).report.isInputMode());

        ReportViewer pView = ((ReportComponent) m_pComp).report.getViewer();
        pView.getCanvas().releaseFocus((ReportComponent) m_pComp, bDocument);
    }

    public void jsFunction_SetEmptyAllowed(boolean vAllow) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(4122);
        if (Environment.s_beForm == false) {
            return;
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        // The allow-empty setting is stored through setLocked, and IsEmptyAllowed reads it back
        // through isLocked.
        pFIC.setLocked(vAllow);
    }

    public boolean jsFunction_IsEmptyAllowed() {
        if (m_pComp == null) {
            // With no component this getter reports true, unlike the other boolean getters, which
            // report false.
            return true;
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.isLocked();
    }

    /**
     * Reads getSubtitleRef; there is no requireFlags call here, but outside form mode it returns
     * an empty string.
     */
    public String jsFunction_GetValue() {
        if (m_pComp == null) {
            return "";
        }
        if (Environment.s_beForm == false) {
            return "";
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        return pFIC.getSubtitleRef();
    }

    public void jsFunction_SetValue(String sValue) {
        if (m_pComp == null) {
            return;
        }
        ((ReportComponent) m_pComp).report.requireFlags(103610);
        if (Environment.s_beForm == false) {
            return;
        }
        FormInputShape pFIC = (FormInputShape) m_pComp;
        // The value is stored through setNote without normalization, then refreshView(true, 15) is
        // called instead of refresh.
        pFIC.setNote(sValue);
        ((ReportComponent) m_pComp).refreshView(true, 15);
    }
    
}
