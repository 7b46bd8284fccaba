/*
 * Gives scripts access to a Gantt plan bar's fill colours, border colours and border thicknesses,
 * and lets them look up its child components by title. Every accessor, getters included, marks the
 * report with 26. Colours are exchanged as strings through Canvas.toColorString and
 * Canvas.parseColor, and thicknesses through OZ.formatNumber and OZ.parseNumber. Setting a border
 * colour or thickness also switches that border on.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.PlanBarShape;
import app.client.shape.ReportComponent;

import org.mozilla.javascript.Scriptable;

public class OZCGanttBarCmd extends OZCOneCmd {

	public OZCGanttBarCmd() { super(); }
	public OZCGanttBarCmd(Object _component) { super(_component); }

	@Override
	public Scriptable jsFunction_GetComponentByName(String sName) {
        if(m_pComp == null) return null;
        
        // A null name is treated as an empty string, so the title comparison below can call equals
        // on it.
        if(sName == null) sName = "";
        ((PlanBarShape) m_pComp).report.markChanged(26);
        ObjectArray children = ((PlanBarShape) m_pComp).getChildComponents();
        if (children != null) {
            for (int x = 0; x < children.length(); x++) {
	                ReportComponent child = (ReportComponent)children.getAt(x);
	                // Only direct children are searched. Null entries are skipped, and the first
	                // child whose title matches wins.
	                if (child != null && child.getTitle().equals(sName)) 
	                	return child.getScriptable(true);
	            }
        }
        // When no child matches, the lookup falls back to the inherited one.
        return super.jsFunction_GetComponentByName(sName);
    }
    
    public String jsFunction_GetPlanBarBackgroundColor() {
    	if (m_pComp == null) return "";
		((PlanBarShape) m_pComp).report.markChanged(26);
    	return Canvas.toColorString(((PlanBarShape) m_pComp).getPlanFillColor());
    }
    public void jsFunction_SetPlanBarBackgroundColor(String newValue) {
    	if (m_pComp == null) return;
		((PlanBarShape) m_pComp).report.markChanged(26);
        newValue = OZ.convertScriptString(newValue); 
        ((PlanBarShape) m_pComp).setPlanFillColor(Canvas.parseColor(newValue));
    }
    public String jsFunction_GetResultBarBackgroundColor() {
    	if (m_pComp == null) return "";
		((PlanBarShape) m_pComp).report.markChanged(26);
        return Canvas.toColorString(((PlanBarShape) m_pComp).getResultFillColor());
    }
    public void jsFunction_SetResultBarBackgroundColor(String newValue) {
    	if (m_pComp == null) return; 
        newValue = OZ.convertScriptString(newValue);
		((PlanBarShape) m_pComp).report.markChanged(26);
        ((PlanBarShape) m_pComp).setResultFillColor(Canvas.parseColor(newValue));
    }
    public String jsFunction_GetPlanBarBorderColor() {
    	if (m_pComp == null) return "";
		((PlanBarShape) m_pComp).report.markChanged(26);
        return Canvas.toColorString(((PlanBarShape) m_pComp).getPlanBorderColor());
    }
    public void jsFunction_SetPlanBarBorderColor(String newValue) {
    	if (m_pComp == null) return;
        newValue = OZ.convertScriptString(newValue); 
		((PlanBarShape) m_pComp).report.markChanged(26);
        ((PlanBarShape) m_pComp).setUsePlanBorder(true); 
        ((PlanBarShape) m_pComp).setPlanBorderColor(Canvas.parseColor(newValue));
    }
    public String jsFunction_GetResultBarBorderColor() {
    	if (m_pComp == null) return "";
		((PlanBarShape) m_pComp).report.markChanged(26);
        return Canvas.toColorString(((PlanBarShape) m_pComp).getResultBorderColor());
    }
    public void jsFunction_SetResultBarBorderColor(String newValue) {
        if (m_pComp == null) return;
        newValue = OZ.convertScriptString(newValue); 
		((PlanBarShape) m_pComp).report.markChanged(26);
        ((PlanBarShape) m_pComp).setUseResultBorder(true); 
        ((PlanBarShape) m_pComp).setResultBorderColor(Canvas.parseColor(newValue));
    }

    public String jsFunction_GetPlanBarPenThickness() { 
    	if (m_pComp == null) return "";
		((PlanBarShape) m_pComp).report.markChanged(26);
        // The thickness is returned as formatted text, not as a number.
        return OZ.formatNumber(((PlanBarShape) m_pComp).getPlanBorderThickness());
    }
    public void jsFunction_SetPlanBarPenThickness(String newValue) {
    	if (m_pComp == null) return;
        newValue = OZ.convertScriptString(newValue); 
		((PlanBarShape) m_pComp).report.markChanged(26);
        ((PlanBarShape) m_pComp).setUsePlanBorder(true); 
        ((PlanBarShape) m_pComp).setPlanBorderThickness(OZ.parseNumber(newValue));
    }

    public String jsFunction_GetResultBarPenThickness() { 
    	if (m_pComp == null) return "";
		((PlanBarShape) m_pComp).report.markChanged(26);
        return OZ.formatNumber(((PlanBarShape) m_pComp).getResultBorderThickness());
    }
    public void jsFunction_SetResultBarPenThickness(String newValue) {
    	if (m_pComp == null) return;
        newValue = OZ.convertScriptString(newValue); 
		((PlanBarShape) m_pComp).report.markChanged(26);
        ((PlanBarShape) m_pComp).setUseResultBorder(true); 
        ((PlanBarShape) m_pComp).setResultBorderThickness(OZ.parseNumber(newValue));
    }

}
