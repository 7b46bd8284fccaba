/*
 * Exposes a region (BindShape) to scripts. It covers the fixed-position flag, the output direction
 * stored as a bind-type code, and horizontal and vertical gaps, which pass through the report's
 * toDisplayUnit and toInternalUnit conversions. GetComponentByName and GetBand run checkAccess(26)
 * before returning script objects of related components. Each method returns false, "", 0 or null,
 * or does nothing, when m_pComp is null.
 */
package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.BindShape;
import app.client.shape.ReportLayout;
import app.client.shape.ReportComponent;

import org.mozilla.javascript.Scriptable;

public class OZCRegionCmd extends OZCReportCmd
{   
    public OZCRegionCmd (Object aRptComp)   { super(aRptComp);   }
    public OZCRegionCmd ()                  { super();          }
    
    // prop
    public boolean jsFunction_IsFixPosition() {
        if (m_pComp == null) return false;
        
        BindShape aShape2 = (BindShape)m_pComp;
        return aShape2.isFixedPosition();
    }
    public void jsFunction_SetFixPosition (boolean value)
    {
        if (m_pComp == null) return;
        
        BindShape aShape2 = (BindShape)m_pComp;
        // The flag is written through stepBackAndShow rather than a setter named for the flag, and
        // no refresh follows.
        aShape2.stepBackAndShow (value);
    }
    
    public String jsFunction_GetRegionOutDirection()
    {
        if (m_pComp == null) return "";
        
        String type = "";
        
        BindShape aShape2 = (BindShape)m_pComp;
        
        switch (aShape2.getBindType()) {
        case 2  : type = "Horizontal";            break;
        case 3  : type = "Vertical";              break;
        case 4  : type = "Both";                  break;
        case 5  : type = "HorizontalLimited";     break;
        case 6  : type = "VerticalLimited";       break;
        case 7  : type = "FitToPageHeight";       break;
        // Bind type 1, and any code outside 2..7, is reported as "One".
        default : type = "One";                   break;
        }
        return type;
    }
    public void jsFunction_SetRegionOutDirection (String type)
    {
        if (m_pComp == null) return;
        
        // Unrecognized strings leave the bind type unchanged, and no refresh follows any change.
        type = OZ.normalizeString(type);
        BindShape aShape2;
        if (OZ.compareString (type, "One") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(1);
        }
        else if (OZ.compareString (type, "Horizontal") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(2);
        }
        else if (OZ.compareString (type, "HorizontalLimited") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(5);
        }
        else if (OZ.compareString (type, "Vertical") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(3);
        }
        else if (OZ.compareString (type, "VerticalLimited") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(6);
        }
        else if (OZ.compareString (type, "Both") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(4);
        }
        else if (OZ.compareString (type, "FitToPageHeight") == 0) {
            aShape2 = (BindShape)m_pComp;
            aShape2.setBindType(7);
        }
    }
    
    public double jsFunction_GetHorizontalGap()
    {
        if (m_pComp == null) return 0;
        
        BindShape aShape2 = (BindShape)m_pComp;
        
        // Gaps are held in internal units and converted to display units on read; the setters
        // convert back with toInternalUnit.
        return aShape2.report.toDisplayUnit(aShape2.getHorizontalGap());
    }
    public void jsFunction_SetHorizontalGap (double gap)
    {
        if (m_pComp == null) return;
        
        BindShape aShape2 = (BindShape)m_pComp;
        
        gap = aShape2.report.toInternalUnit(gap);
        // The horizontal gap is written with advanceTo, while the vertical gap goes through
        // advanceBy.
        aShape2.advanceTo(gap);
    }
    
    public double jsFunction_GetVerticalGap()
    {
        if (m_pComp == null) return 0;
        
        BindShape aShape2 = (BindShape)m_pComp;
        
        return aShape2.report.toDisplayUnit(aShape2.getVerticalGap());
    }
    public void jsFunction_SetVerticalGap (double gap)
    {
        if (m_pComp == null) return;
        
        BindShape aShape2 = (BindShape)m_pComp;
        
        gap = aShape2.report.toInternalUnit(gap);
        aShape2.advanceBy (gap);
    }
    
    public Scriptable jsFunction_GetComponentByName (String name)
    {
        if (m_pComp == null) return null;
        
        name = OZ.normalizeString(name);
        
        ((BindShape)m_pComp).report.checkAccess(26);
        
        // The lookup walks from this shape up through its parents. At each level it first compares
        // the level's own title, then searches inside Band, BandShape, BindShape or ReportLayout
        // containers, and the first hit wins, so nearer levels shadow farther ones. Other
        // component types are only compared by title.
        ReportComponent aComp = null, aComp1 = (ReportComponent)m_pComp;
        for (; aComp1 != null; aComp1 = aComp1.getParent()) {
            if (aComp1.getTitle().equals(name)) {
                return aComp1.getScriptObject(true);
            }
            else {
                if (aComp1 instanceof Band) {
                    aComp = ((Band)aComp1).findByName(name);
                    if (aComp != null)
                        break;
                }
                else if (aComp1 instanceof BandShape) {
                    aComp = ((BandShape)aComp1).findByName(name);
                    if (aComp != null)
                        break;
                }
                else if (aComp1 instanceof BindShape) {
                    aComp = ((BindShape)aComp1).findByName(name);
                    if (aComp != null)
                        break;
                }
                else if (aComp1 instanceof ReportLayout) {
                    // A ReportLayout ends the walk even when its search finds nothing.
                    aComp = ((ReportLayout)aComp1).findByName (name);
                    // A ReportLayout ends the walk even when its search returns null.
                    break;
                }
            }
        }
        
        if (aComp != null)
            return aComp.getScriptObject(true);
        return null;
    }
    
    public Scriptable jsFunction_GetBand()
    {
        if (m_pComp == null) return null;
        
        ((BindShape)m_pComp).report.checkAccess(26);
        
        BindShape aShape2 = (BindShape)m_pComp;
        // An unlinked region returns null; otherwise the result is the parent's script object.
        if (aShape2.getLinked() == null) return null;
        
        // Parent로 Band를 구한다.
        return aShape2.getParent().getScriptObject(true);
    }
    
}
