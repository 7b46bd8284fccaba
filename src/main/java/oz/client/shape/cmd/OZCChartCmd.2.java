package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import oz.client.render.Canvas;
import app.client.shape.ChartShape;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;

/**
 * Script-facing accessors for a chart component. Every method first checks m_pComp: getters return
 * 0, 0.0 or "" and setters do nothing when there is no component. Each setter calls
 * markModified(832) before it writes the property, then rebuilds with reMake() or redraws with
 * refresh(true).
 */
public class OZCChartCmd extends OZCCompCmd {
	
	public  int jsFunction_GetYAxisLeftTickNum() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisLeftTickNum();
	}
	/**
	 * Returns "" instead of a number when the stored minimum equals the marker, so scripts see an
	 * unset minimum as an empty string.
	 */
	public String jsFunction_GetYAxisLeftValueMin() {
		if(m_pComp == null) return "";	
		double dValue = getChartProperty().getYAxisLeftValueMin();
		// marker value meaning no minimum is set
		if(dValue == 3.65441351E08)
			return ""; 
		return OZ.formatValue(Double.valueOf(dValue));
	}
	/**
	 * An empty or null string stores the marker through the raw setter, which the getter turns
	 * back into "". Any other text is parsed as a number. So a round trip of "" gives "" again.
	 */
	public void jsFunction_SetYAxisLeftValueMin(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		// This test comes after safeString so that a null argument takes the same "unset" path as
		// an empty one.
		if(s.equals(""))
			getChartProperty().setYAxisLeftValueMinRaw(3.65441351E08);
		else
			getChartProperty().setYAxisLeftValueMin(OZ.parseDouble(s));
		reMake();
	}
	public void jsFunction_SetYAxisLeftTickNum(int dNum) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setYAxisLeftTickNum(dNum);
		reMake();
	}
	public int jsFunction_GetYAxisRightTickNum() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisRightTickNum();
	}
	public void jsFunction_SetYAxisRightTickNum(int dNum) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setYAxisRightTickNum(dNum);
		reMake();
	}
	public int jsFunction_GetYAxisLeftValueMinCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisLeftValueMinCheck();
	}
	public void jsFunction_SetYAxisLeftValueMinCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setYAxisLeftValueMinCheck(nCheck);
		reMake();
	}
	public int jsFunction_GetYAxisRightValueMinCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisRightValueMinCheck();
	}
	public void jsFunction_SetYAxisRightValueMinCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setYAxisRightValueMinCheck(nCheck);
		reMake();
	}
	public int jsFunction_GetYAxisLeftValueMaxCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisLeftValueMaxCheck();
	}
	public void jsFunction_SetYAxisLeftValueMaxCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setYAxisLeftValueMaxCheck(nCheck);
		reMake();
	}
	public int jsFunction_GetYAxisRightValueMaxCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisRightValueMaxCheck();
	}
	public void jsFunction_SetYAxisRightValueMaxCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setYAxisRightValueMaxCheck(nCheck);
		reMake();
	}
	/**
	 * Returns the dash and gap lengths joined by one space, e.g. "4 2". The matching setter
	 * accepts the same format, so the value can be read and written back unchanged.
	 */
	public String jsFunction_GetYAxisMainGridLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisMainGridLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisMainGridLineGap());
	}
	/**
	 * Only input that splits into exactly two space-separated parts, e.g. "4 2", updates dash and
	 * gap and rebuilds the chart. Any other count leaves both values as they were, but the report
	 * is already marked modified.
	 */
	public void jsFunction_SetYAxisMainGridLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		// safeString comes before split so that a null argument gives an empty token list instead
		// of reaching split as null.
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		// Dash and gap are written together, so the pair never holds one new value and one old
		// one.
		if(args.length == 2) {
			getChartProperty().setYAxisMainGridLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisMainGridLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * Same "dash gap" text format as the main grid line, read from the sub grid line values.
	 */
	public String jsFunction_GetYAxisSubGridLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisSubGridLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisSubGridLineGap());
	}
	/**
	 * Same two-part rule as the main grid line setter. Input with any other part count does not
	 * change dash or gap.
	 */
	public void jsFunction_SetYAxisSubGridLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisSubGridLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisSubGridLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	public String jsFunction_GetYAxisMainGridLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisMainGridLineThick());
	}
	/**
	 * The text is parsed with OZ.parseDouble after a null argument is turned into a string by
	 * safeString.
	 */
	public void jsFunction_SetYAxisMainGridLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisMainGridLineThick(OZ.parseDouble(s));
		reMake();
	}
	public String jsFunction_GetYAxisSubGridLine_Thick() {
		if(m_pComp == null) return "";	
		return OZ.formatDouble(getChartProperty().getYAxisSubGridLineThick());
	}
	public void jsFunction_SetYAxisSubGridLine_Thick(String s) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.markModified(832);
		// A null argument becomes "" before parsing, like the safeString calls in the other
		// setters.
		if(s == null) s = "";
		getChartProperty().setYAxisSubGridLineThick(OZ.parseDouble(s));
		reMake();
	}
	public String jsFunction_GetYAxisLeftOriginLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisLeftOriginLineThick());
	}
	public void jsFunction_SetYAxisLeftOriginLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisLeftOriginLineThick(OZ.parseDouble(s));
		reMake();
	}  
	public String jsFunction_GetYAxisLeftBaseLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisLeftBaseLineThick());
	}
	public void jsFunction_SetYAxisLeftBaseLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisLeftBaseLineThick(OZ.parseDouble(s));
		reMake();
	}
	public String jsFunction_GetYAxisRightOriginLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisRightOriginLineThick());
	}
	public void jsFunction_SetYAxisRightOriginLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisRightOriginLineThick(OZ.parseDouble(s));
		reMake();
	}  
	public String jsFunction_GetYAxisRightBaseLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisRightBaseLineThick());
	}
	public void jsFunction_SetYAxisRightBaseLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisRightBaseLineThick(OZ.parseDouble(s));
		reMake();
	}
	/**
	 * The origin and base line getters on both axes use the same "dash gap" format, and each
	 * setter below needs exactly two parts.
	 */
	public String jsFunction_GetYAxisLeftOriginLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisLeftOriginLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisLeftOriginLineGap());
	}
	public void jsFunction_SetYAxisLeftOriginLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisLeftOriginLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisLeftOriginLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}  
	public String jsFunction_GetYAxisLeftBaseLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisLeftBaseLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisLeftBaseLineGap());
	}
	public void jsFunction_SetYAxisLeftBaseLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisLeftBaseLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisLeftBaseLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	public String jsFunction_GetYAxisRightOriginLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisRightOriginLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisRightOriginLineGap());
	}
	public void jsFunction_SetYAxisRightOriginLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisRightOriginLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisRightOriginLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	public String jsFunction_GetYAxisRightBaseLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisRightBaseLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisRightBaseLineGap());
	}
	public void jsFunction_SetYAxisRightBaseLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisRightBaseLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisRightBaseLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * Legend rectangle thickness and rounding are plain doubles. They are passed through with no
	 * unit conversion.
	 */
	public double jsFunction_GetLegendRect_Thick() {
		if(m_pComp == null) return 0.;
		return getChartProperty().getLegendRectThick();
	}
	public void jsFunction_SetLegendRect_Thick(double w) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setLegendRectThick(w);
		reMake();
	}
	public String jsFunction_GetSeriesLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getSeriesLineThick());
	}
	public void jsFunction_SetSeriesLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setSeriesLineThick(OZ.parseDouble(s));
		reMake();
	}
	public String jsFunction_GetSeriesLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getSeriesLineDash())+" "+OZ.formatDouble(getChartProperty().getSeriesLineGap());
	}
	public void jsFunction_SetSeriesLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setSeriesLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setSeriesLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	public double jsFunction_GetLegendRect_Round() {
		if(m_pComp == null) return 0.;
		return getChartProperty().getLegendRectRound();
	}
	public void jsFunction_SetLegendRect_Round(double r) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setLegendRectRound(r);
		reMake();
	}
	public double jsFunction_GetBarThickness() {
		if(m_pComp == null) return 0;
		return getChartProperty().getBarThickness();
	}
	public void jsFunction_SetBarThickness(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setBarThickness(nPt);
		reMake();
	}
	public double jsFunction_GetAxisThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getAxisThick();
	}
	public void jsFunction_SetAxisThick(double dValue) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setAxisThick(dValue);
		reMake();
	}
	/**
	 * Margins are stored in the report's internal unit and returned in the user's unit. The setter
	 * converts back with fromUserUnit, so a written value reads back as the same number.
	 */
	public double jsFunction_GetLeftMargin() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getLeftMargin());
	}
	public void jsFunction_SetLeftMargin(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		// The value is converted before it is stored. Storing the raw argument would mix user
		// units into the internal property.
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setLeftMargin(dPt);
		reMake();
	}
	public double jsFunction_GetRightMargin() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getRightMargin());
	}
	public void jsFunction_SetRightMargin(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setRightMargin(dPt);
		reMake();
	}
	public double jsFunction_GetTopMargin() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getTopMargin());
	}
	public void jsFunction_SetTopMargin(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setTopMargin(dPt);
		reMake();
	}
	public double jsFunction_GetBottomMargin() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getBottomMargin());
	}
	public void jsFunction_SetBottomMargin(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setBottomMargin(dPt);
		reMake();
	}
	/**
	 * The tooltip range has no unit conversion, unlike the margins and gaps around it.
	 */
	public double jsFunction_GetTooltipRange() {
		if(m_pComp == null) return 0;
		return getChartProperty().getTooltipRange();

	}
	public void jsFunction_SetTooltipRange(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setTooltipRange(dPt);
		reMake();
	}	
	/**
	 * Pie gaps and inner gaps use the same user-unit conversion as the margins.
	 */
	public double jsFunction_GetPieVerticalGap() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getPieVerticalGap());
	}
	public void jsFunction_SetPieVerticalGap(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setPieVerticalGap(dPt);
		reMake();
	}
	public double jsFunction_GetPieHorizontalGap() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getPieHorizontalGap());
	}
	public void jsFunction_SetPieHorizontalGap(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setPieHorizontalGap(dPt);
		reMake();
	}
	public double jsFunction_GetInnerLeftGap() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getInnerLeftGap());
	}
	public void jsFunction_SetInnerLeftGap(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setInnerLeftGap(dPt);
		reMake();
	}
	public double jsFunction_GetInnerRightGap() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getInnerRightGap());
	}
	public void jsFunction_SetInnerRightGap(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setInnerRightGap(dPt);
		reMake();
	}
	public String jsFunction_GetBackgroundColor() {
		if(m_pComp == null) return "";
		// The color is returned as text from Canvas.colorToString. The setter reads text back with
		// Canvas.parseColor.
		return Canvas.colorToString(getChartProperty().getBackgroundColor());
	}
	public void jsFunction_SetBackgroundColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		getChartProperty().setBackgroundColor(Canvas.parseColor(s));
		reMake();
	}
	/**
	 * Returns only the left frame color. The combined setter writes the same color to all four
	 * sides, so after that call the left color stands for all of them.
	 */
	public String jsFunction_GetBorderColor() {
		if(m_pComp == null) return "";
		// ChartTextShape is checked first. Any other component is cast to ChartShape, so a
		// component of neither type throws ClassCastException here.
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorLeft());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorLeft());
	}
	/**
	 * Sets all four frame sides to one color. Border changes call refresh(true) instead of
	 * reMake(), because they are stored on the shape itself and not in the chart property.
	 */
	public void jsFunction_SetBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape) {
  		((ChartTextShape)m_pComp).setFrameColorLeft(Canvas.parseColor(s));
  		((ChartTextShape)m_pComp).setFrameColorRight(Canvas.parseColor(s));
  		((ChartTextShape)m_pComp).setFrameColorTop(Canvas.parseColor(s));
  		((ChartTextShape)m_pComp).setFrameColorBottom(Canvas.parseColor(s));
		} else {
  		((ChartShape)m_pComp).setFrameColorLeft(Canvas.parseColor(s));
  		((ChartShape)m_pComp).setFrameColorRight(Canvas.parseColor(s));
  		((ChartShape)m_pComp).setFrameColorTop(Canvas.parseColor(s));
  		((ChartShape)m_pComp).setFrameColorBottom(Canvas.parseColor(s));
		}
		((ReportComponent)m_pComp).refresh(true);
	}
	public String jsFunction_GetLeftBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorLeft());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorLeft());
	}
	/**
	 * The single-side setters change one frame side and redraw with refresh(true), like the
	 * combined setter.
	 */
	public void jsFunction_SetLeftBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape)
			((ChartTextShape)m_pComp).setFrameColorLeft(Canvas.parseColor(s));
		else
			((ChartShape)m_pComp).setFrameColorLeft(Canvas.parseColor(s));
		((ReportComponent)m_pComp).refresh(true);
	}
	public String jsFunction_GetRightBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorRight());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorRight());
	}
	public void jsFunction_SetRightBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape)
			((ChartTextShape)m_pComp).setFrameColorRight(Canvas.parseColor(s));
		else
			((ChartShape)m_pComp).setFrameColorRight(Canvas.parseColor(s));
		((ReportComponent)m_pComp).refresh(true);
	}
	public String jsFunction_GetTopBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorTop());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorTop());
	}
	public void jsFunction_SetTopBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape)
			((ChartTextShape)m_pComp).setFrameColorTop(Canvas.parseColor(s));
		else
			((ChartShape)m_pComp).setFrameColorTop(Canvas.parseColor(s));
		((ReportComponent)m_pComp).refresh(true);
	}
	public String jsFunction_GetBottomBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorBottom());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorBottom());
	}
	public void jsFunction_SetBottomBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape)
			((ChartTextShape)m_pComp).setFrameColorBottom(Canvas.parseColor(s));
		else
			((ChartShape)m_pComp).setFrameColorBottom(Canvas.parseColor(s));
		((ReportComponent)m_pComp).refresh(true);
	}
	/**
	 * Bar, point and line thickness are passed through as doubles with no unit conversion.
	 */
	public double jsFunction_GetBarThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getBarThick();
	}
	public void jsFunction_SetBarThick(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setBarThick(nPt);
		reMake();
	}
	public double jsFunction_GetPointThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getPointThick();
	}
	public void jsFunction_SetPointThick(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setPointThick(nPt);
		reMake();
	}
	public double jsFunction_GetLineThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getLineThick();
	}
	public void jsFunction_SetLineThick(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setLineThick(nPt);
		reMake();
	}
	/**
	 * The Z axis period values are plain ints and are stored without a range check in this class.
	 */
	public int jsFunction_GetZAxisPeriod() {
		if(m_pComp == null) return 0;
		return getChartProperty().getZAxisPeriod();
	}
	public void jsFunction_SetZAxisPeriod(int w) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setZAxisPeriod(w);
		reMake();
	}
	public int jsFunction_GetZAxisSubPeriod() {
		if(m_pComp == null) return 0;
		return getChartProperty().getZAxisSubPeriod();
	}
	public void jsFunction_SetZAxisSubPeriod(int w) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.markModified(832);
		getChartProperty().setZAxisSubPeriod(w);
		reMake();
	}
	/**
	 * Same "dash gap" text format as the Y axis grid line getters.
	 */
	public String jsFunction_GetZAxisMainGridLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getZAxisMainGridLineDash())+" "+OZ.formatDouble(getChartProperty().getZAxisMainGridLineGap());
	}

}
