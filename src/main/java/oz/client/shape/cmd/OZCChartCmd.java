/*
 * Exposes one chart component to report scripts as jsFunction_ getter and setter pairs, each
 * reading or writing a single chart property. The component is held in m_pComp and is either a
 * ChartTextShape or a ChartShape. getChartProperty returns the ChartModel of whichever it is,
 * while border, gradient, clip and radius members branch on the same type test and write the shape
 * itself. A typical setter returns when m_pComp is null, records the edit with the report, cleans
 * its argument, maps names to integer codes, writes the model and calls reMake, which rebuilds and
 * repaints only a ChartTextShape. Several numeric properties use plus or minus 3.65441351E08 as a
 * marker that getters turn back into empty text, "MIN" or "MAX".
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import app.client.shape.ChartLabelShape;
import app.client.shape.ChartModel;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;
import app.client.shape.chart.ChartRootUnit;

import org.mozilla.javascript.Scriptable;
import oz.client.render.Canvas;
import app.client.shape.ChartShape;
import collections.ObjectArray;
import collections.IntArrayList;
import oz.client.OZPoint;
import oz.client.NumericValue;
import oz.client.render.GraphicsRenderer;

/**
 * Every public member first checks m_pComp for null, so a command without a component answers "",
 * 0 or false and ignores writes. Any component that is not a ChartTextShape is cast to ChartShape
 * in the branches below, so the component must be one of those two types or the casts throw
 * ClassCastException.
 */
public class OZCChartCmd extends OZCCompCmd{

	/**
	 * Wraps an existing chart component; the argument goes to the superclass and is read back in
	 * every member below as m_pComp.
	 */
	public OZCChartCmd(Object pObjComp)
	{
		super(pObjComp);
	}
	public OZCChartCmd(){}

	/**
	 * Switches the chart to a named preset style. The name is looked up in
	 * ChartModel.DEFAULT_STYLE to get an integer format ID, which is stored on the shape for a
	 * ChartTextShape or on the chart model otherwise. The chart is rebuilt only when the ID is
	 * known and differs from the current one.
	 */
	public void jsFunction_SetChartStyle(String pStyleName)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);
		// The name is cleaned before the map lookup, and the map key must then match it exactly.
		pStyleName = OZ.normalizeString(pStyleName);
		// -1 marks a name that DEFAULT_STYLE does not contain, and the early returns below test
		// for it.
		int nFormatID = -1;
		if(ChartModel.DEFAULT_STYLE.containsKey(pStyleName))
			nFormatID = (Integer)ChartModel.DEFAULT_STYLE.get(pStyleName);
		// A ChartTextShape keeps its style on the shape itself and a ChartShape keeps it on its
		// ChartModel, so the same checks run against two different places.
		if(m_pComp instanceof ChartTextShape){
			// Returning here skips reMake. Either the name was unknown (-1) or the style is
			// already in effect, so there is nothing to redraw.
			if(nFormatID == ((ChartTextShape)m_pComp).getChartStyle() || nFormatID == -1){
				return;
			}
			ChartTextShape pTextShape = (ChartTextShape)m_pComp;
			pTextShape.setChartStyle(nFormatID);
		}else{
			// ChartShape branch: same rule as above, applied to the model's stored style.
			if(nFormatID == getChartProperty().getChartStyle() || nFormatID == -1){
				return;
			}
			getChartProperty().setChartStyle(nFormatID);
		}
		// Reached only after a style was actually written, so the rebuild happens once per real
		// change.
		reMake();
	}
	/**
	 * Reverse of SetChartStyle. The stored format ID is looked up in ChartModel.DEFAULT_FORMAT to
	 * get a style name. An ID with no entry there gives an empty string, as does a missing
	 * component.
	 */
	public String jsFunction_GetChartStyle()
	{
		if(m_pComp == null)
			return "";

		int nFormatID = -1;
		String pStyleName = "";
		// The ID is read from the same place SetChartStyle writes it: the shape for a
		// ChartTextShape, the model for a ChartShape.
		if(m_pComp instanceof ChartTextShape){
			nFormatID = ((ChartTextShape)m_pComp).getChartStyle();
			if(ChartModel.DEFAULT_FORMAT.containsKey(nFormatID))
				pStyleName = (String)ChartModel.DEFAULT_FORMAT.get(nFormatID);
		}else{
			nFormatID = getChartProperty().getChartStyle();
			if(ChartModel.DEFAULT_FORMAT.containsKey(nFormatID))
				pStyleName = (String)ChartModel.DEFAULT_FORMAT.get(nFormatID);
		}
		return pStyleName;		
		
	}
	/**
	 * Returns the script object of one chart label, chosen by name. The name selects a fixed
	 * position in the model's layoutLabels list, and the element at that position is cast to
	 * ChartLabelShape. The positions do not follow the order in which the names are tested. For
	 * example, "YRightAxisLabel" maps to 12, "ZAxisLabel" to 10 and "Legend" to 8.
	 */
	public Scriptable jsFunction_GetChartLabel(String pLabelName)
	{
		if(m_pComp == null)
			return null;
	
		// The matching below uses equals on the cleaned name, so it is exact and case-sensitive.
		pLabelName = OZ.normalizeString(pLabelName);
			
		((ReportComponent)m_pComp).report.setMacroFeature(26);
		
		// label name -> layout element index
		int enumLabel = -1;
		// The thirteen accepted names cover positions 0 to 12, each used exactly once. The boolean
		// Show* setters elsewhere toggle the same elements that these positions reach.
		if(pLabelName.equals("TopTitle"))
		{
			enumLabel = 0;
		}
		else if(pLabelName.equals("BottomTitle"))
		{
			enumLabel = 1;
		}
		else if(pLabelName.equals("XAxisRightTitle"))
		{
			enumLabel = 2;
		}
		else if(pLabelName.equals("XAxisBottomTitle"))
		{
			enumLabel = 3;
		}
		else if(pLabelName.equals("YAxisTopTitle"))
		{
			enumLabel = 4;
		}
		
		else if(pLabelName.equals("YAxisLeftTitle"))
		{
			enumLabel = 5;
		}
		else if(pLabelName.equals("XAxisLabel"))
		{
			enumLabel = 6;
		}
		else if(pLabelName.equals("YLeftAxisLabel"))
		{
			enumLabel = 7;
		}
		else if(pLabelName.equals("YRightAxisLabel"))
		{
			enumLabel = 12;
		}
		else if(pLabelName.equals("ZAxisLabel"))
		{
			enumLabel = 10;
		}
		else if(pLabelName.equals("LegendTitle"))
		{
			enumLabel = 11;
		}
		else if(pLabelName.equals("Legend"))
		{
			enumLabel = 8;
		}		
		else if(pLabelName.equals("DataLabel"))
		{
			enumLabel = 9;
		}		
		else
		{
			// Any other name, including an empty one, gives null rather than a default label.
			return null;
		}
		// Needs layoutLabels to hold at least thirteen entries, each a ChartLabelShape.
		// getScriptObject is called with true.
		return ((ChartLabelShape)getChartProperty().layoutLabels.elementAt(enumLabel)).getScriptObject(true);	
	}
	
	/**
	 * Boolean getters in this class answer false when there is no component, so false can mean
	 * either "off" or "no chart".
	 */
	public boolean jsFunction_IsShowXAxis()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxis();
	}
	/**
	 * Boolean setters share one pattern. They record the edit, store the flag in the model even if
	 * it is unchanged, then call reMake so that a ChartTextShape is rebuilt with the new value.
	 */
	public void jsFunction_SetShowXAxis(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxis(b);
		reMake();
	}
	/**
	 * Turns the series line on or off. Its thickness, dash and color are set separately through
	 * the SeriesLine_ members further down.
	 */
	public boolean jsFunction_IsShowSeriesLine(){
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowSeriesLine();
	}	
	public void jsFunction_SetShowSeriesLine(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowSeriesLine(b);

		reMake();
	}
	/**
	 * The opposite X axis flag is a separate model value from the ShowXAxis flag above.
	 */
	public boolean jsFunction_IsShowOppositeXAxis()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowOppositeXAxis();
	}
	public void jsFunction_SetShowOppositeXAxis(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowOppositeXAxis(b);

		reMake();
	}
	/**
	 * Main and sub tick visibility are two separate flags. The tick style (In, Out, All or None)
	 * is set through SetXAxisMainTickType and SetXAxisSubTickType.
	 */
	public boolean jsFunction_IsShowXAxisMainTick()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxisMainTick();
	}
	public void jsFunction_SetShowXAxisMainTick(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxisMainTick(b);

		reMake();
	}

	/**
	 * The sub tick flag is written without touching the main tick flag.
	 */
	public boolean jsFunction_IsShowXAxisSubTick()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxisSubTick();
	}
	public void jsFunction_SetShowXAxisSubTick(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxisSubTick(b);

		reMake();
	}
	/**
	 * Controls the X axis tick labels. The label object for them is position 6 in GetChartLabel.
	 */
	public boolean jsFunction_IsShowXAxisLabel()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxisLabel();
	}
	public void jsFunction_SetShowXAxisLabel(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxisLabel(b);

		reMake();
	}
	/**
	 * Toggles the top title. Its text is set with SetTopTitle, and its label object is position 0
	 * in GetChartLabel.
	 */
	public boolean jsFunction_IsShowTopTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowTopTitle();
	}
	public void jsFunction_SetShowTopTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowTopTitle(b);

		reMake();
	}
	/**
	 * Bottom title toggle. Its text is set with SetBottomTitle, and its label is position 1 in
	 * GetChartLabel.
	 */
	public boolean jsFunction_IsShowBottomTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowBottomTitle();
	}
	public void jsFunction_SetShowBottomTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowBottomTitle(b);

		reMake();
	}
	/**
	 * X axis right title toggle. The label is position 2 in GetChartLabel, and the text is set by
	 * SetXAxisRightTitle.
	 */
	public boolean jsFunction_IsShowXAxisRightTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxisRightTitle();
	}
	public void jsFunction_SetShowXAxisRightTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxisRightTitle(b);

		reMake();
	}
	/**
	 * X axis bottom title toggle. The label is position 3 in GetChartLabel, and the text is set by
	 * SetXAxisBottomTitle.
	 */
	public boolean jsFunction_IsShowXAxisBottomTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxisBottomTitle();
	}
	public void jsFunction_SetShowXAxisBottomTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxisBottomTitle(b);

		reMake();
	}
	
	/**
	 * Y axis top title toggle. The label object is position 4 in GetChartLabel.
	 */
	public boolean jsFunction_IsShowYAxisTopTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxisTopTitle();
	}
	public void jsFunction_SetShowYAxisTopTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxisTopTitle(b);

		reMake();
	}
	/**
	 * Y axis side title toggle, stored as its own model flag.
	 */
	public boolean jsFunction_IsShowYAxisSideTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxisSideTitle();
	}
	public void jsFunction_SetShowYAxisSideTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxisSideTitle(b);

		reMake();
	}
	/**
	 * Z axis visibility. Z ticks, labels, periods and tick colors each have their own members
	 * below.
	 */
	public boolean jsFunction_IsShowZAxis()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowZAxis();
	}
	public void jsFunction_SetShowZAxis(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowZAxis(b);

		reMake();
	}
	/**
	 * Z axis main tick visibility. The tick style comes from SetZAxisMainTickType.
	 */
	public boolean jsFunction_IsShowZAxisMainTick()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowZAxisMainTick();
	}

	public void jsFunction_SetShowZAxisMainTick(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowZAxisMainTick(b);

		reMake();
	}
	public boolean jsFunction_IsShowZAxisSubTick()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowZAxisSubTick();
	}
	public void jsFunction_SetShowZAxisSubTick(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowZAxisSubTick(b);

		reMake();
	}
	/**
	 * Z axis label visibility. The label object is position 10 in GetChartLabel.
	 */
	public boolean jsFunction_IsShowZAxisLabel()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowZAxisLabel();
	}
	public void jsFunction_SetShowZAxisLabel(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowZAxisLabel(b);

		reMake();
	}
	/**
	 * Legend visibility. In GetChartLabel the legend is position 8 and the legend title is
	 * position 11.
	 */
	public boolean jsFunction_IsShowLegend()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowLegend();
	}
	public void jsFunction_SetShowLegend(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowLegend(b);

		reMake();
	}
	/**
	 * Legend title visibility. The title text is set by SetLegendTitle.
	 */
	public boolean jsFunction_IsShowLegendTitle()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowLegendTitle();
	}
	public void jsFunction_SetShowLegendTitle(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowLegendTitle(b);

		reMake();
	}
	/**
	 * Frame around the legend. The thickness, rounding, line color, back color and shadow of that
	 * frame are separate LegendRect_ members.
	 */
	public boolean jsFunction_IsShowLegendRect()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowLegendRect();
	}
	public void jsFunction_SetShowLegendRect(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowLegendRect(b);

		reMake();
	}
	/**
	 * Reverses the order of legend entries. This is a plain model flag.
	 */
	public boolean jsFunction_IsLegendReverseArrange()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isLegendReverseArrange();
	}
	public void jsFunction_SetLegendReverseArrange(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setLegendReverseArrange(b);

		reMake();
	}
	/**
	 * Background fill flag. The fill color is set by SetBackgroundColor.
	 */
	public boolean jsFunction_IsFillBackground()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isFillBackground();
	}
	public void jsFunction_SetFillBackground(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setFillBackground(b);

		reMake();
	}
	/**
	 * Bar transparency, gradient and outline are stored as three separate model flags.
	 */
	public boolean jsFunction_IsBarTransparent()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isBarTransparent();
	}
	public void jsFunction_SetBarTransparent(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarTransparent(b);

		reMake();
	}
	/**
	 * Bar gradient flag. How deep the gradient colors go is set by SetGradientColorDepth.
	 */
	public boolean jsFunction_IsBarGradient()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isBarGradient();
	}
	public void jsFunction_SetBarGradient(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarGradient(b);

		reMake();
	}
	/**
	 * Data label visibility. What each label shows is chosen by SetDataToShowOnDataLabel, and
	 * where it sits by SetDataStringPosition.
	 */
	public boolean jsFunction_IsShowData()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowData();
	}
	public void jsFunction_SetShowData(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowData(b);

		reMake();
	}
	/**
	 * Figure visibility. Marker, line and area figure shapes are set by the Chart*Figures members.
	 */
	public boolean jsFunction_IsShowFigure()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowFigure();
	}
	public void jsFunction_SetShowFigure(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowFigure(b);

		reMake();
	}
	/**
	 * Turns line smoothing on or off. The curve used is chosen by SetSmoothLineAlgorithm.
	 */
	public boolean jsFunction_IsSmoothLine()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isSmoothLine();
	}
	public void jsFunction_SetSmoothLine(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setSmoothLine(b);

		reMake();
	}
	/**
	 * Legend frame transparency, stored apart from the ShowLegendRect flag.
	 */
	public boolean jsFunction_IsLegendRect_Transparent()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isLegendRectTransparent();
	}
	public void jsFunction_SetLegendRect_Transparent(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setLegendRectTransparent(b);

		reMake();
	}
	/**
	 * Pie reversal. Pie start and length angles have their own integer members.
	 */
	public boolean jsFunction_IsPieReverse()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isPieReverse();
	}
	public void jsFunction_SetPieReverse(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setPieReverse(b);

		reMake();
	}
	/**
	 * Gauge reversal is a separate flag from pie reversal, with its own start and length angle
	 * members.
	 */
	public boolean jsFunction_IsGaugeReverse(){
		if(m_pComp == null)
			return false;
		return getChartProperty().isGaugeReverse();
	}
	public void jsFunction_SetGaugeReverse(boolean b){
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setGaugeReverse(b);
		reMake();
	}

	/**
	 * Y axis visibility. The left and right label toggles and the tick toggles are separate flags.
	 */
	public boolean jsFunction_IsShowYAxis()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxis();
	}
	public void jsFunction_SetShowYAxis(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxis(b);

		reMake();
	}
	/**
	 * Opposite Y axis flag, stored apart from ShowYAxis.
	 */
	public boolean jsFunction_IsShowOppositeYAxis()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowOppositeYAxis();
	}
	public void jsFunction_SetShowOppositeYAxis(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowOppositeYAxis(b);

		reMake();
	}
	/**
	 * Y axis main tick visibility. The style is set by SetYAxisMainTickType.
	 */
	public boolean jsFunction_IsShowYAxisMainTick()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxisMainTick();
	}
	public void jsFunction_SetShowYAxisMainTick(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxisMainTick(b);

		reMake();
	}
	/**
	 * Y axis sub tick visibility. The style is set by SetYAxisSubTickType.
	 */
	public boolean jsFunction_IsShowYAxisSubTick()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxisSubTick();
	}
	public void jsFunction_SetShowYAxisSubTick(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxisSubTick(b);

		reMake();
	}

	/**
	 * Left Y axis tick labels. The label object is position 7 in GetChartLabel, and the right-side
	 * labels are position 12.
	 */
	public boolean jsFunction_IsShowYAxisLeftLabel()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxisLeftLabel();
	}

	public void jsFunction_SetShowYAxisLeftLabel(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxisLeftLabel(b);

		reMake();
	}
	/**
	 * Right Y axis tick labels, stored as a separate flag from the left ones.
	 */
	public boolean jsFunction_IsShowYAxisRightLabel()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowYAxisRightLabel();
	}
	public void jsFunction_SetShowYAxisRightLabel(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowYAxisRightLabel(b);

		reMake();
	}
	/**
	 * Bar outline flag. Its color depth is set by SetOutLineColorDepth.
	 */
	public boolean jsFunction_IsBarOutLine()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isBarOutLine();
	}
	public void jsFunction_SetBarOutLine(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarOutLine(b);

		reMake();
	}
	/**
	 * Auto-maximum flag for the left Y axis. It is stored apart from the explicit maximum that
	 * SetYAxisLeftValueMax writes.
	 */
	public boolean jsFunction_IsYAxisLeftValueAutoMax()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isYAxisLeftValueAutoMax();
	}
	public void jsFunction_SetYAxisLeftValueAutoMax(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisLeftValueAutoMax(b);

		reMake();
	}
	/**
	 * Auto-minimum flag for the left Y axis, stored apart from the explicit minimum.
	 */
	public boolean jsFunction_IsYAxisLeftValueAutoMin()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isYAxisLeftValueAutoMin();
	}
	public void jsFunction_SetYAxisLeftValueAutoMin(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisLeftValueAutoMin(b);

		reMake();
	}
	
	/**
	 * Automatic tick count flag for the left Y axis. The explicit count is set by
	 * SetYAxisLeftTickNum.
	 */
	public boolean jsFunction_IsYAxisLeftAutoTickNum()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isYAxisLeftAutoTickNum();
	}
	public void jsFunction_SetYAxisLeftAutoTickNum(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisLeftAutoTickNum(b);

		reMake();
	}

	/**
	 * Right Y axis auto-maximum flag, the counterpart of the left one.
	 */
	public boolean jsFunction_IsYAxisRightValueAutoMax()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isYAxisRightValueAutoMax();
	}
	public void jsFunction_SetYAxisRightValueAutoMax(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisRightValueAutoMax(b);

		reMake();
	}
	public boolean jsFunction_IsYAxisRightValueAutoMin()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isYAxisRightValueAutoMin();
	}
	public void jsFunction_SetYAxisRightValueAutoMin(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisRightValueAutoMin(b);

		reMake();
	}
	/**
	 * Right Y axis automatic tick count flag. The explicit count is set by SetYAxisRightTickNum.
	 */
	public boolean jsFunction_IsYAxisRightAutoTickNum()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isYAxisRightAutoTickNum();
	}
	public void jsFunction_SetYAxisRightAutoTickNum(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisRightAutoTickNum(b);

		reMake();
	}	

	/**
	 * Returns the dash length and gap, each formatted by OZ.numberToString and joined by one
	 * space. This is the same "length gap" form the matching setter accepts.
	 */
	public String jsFunction_GetXAxisMainGridLine_Dash()
	{
		if(m_pComp == null)
			return "";

		return 
			OZ.numberToString(getChartProperty().getXAxisMainGridDashLength()) + 
			" " + 
			OZ.numberToString(getChartProperty().getXAxisMainGridDashGap());
	}
	
	/**
	 * Parses a "length gap" pair. Both values are written, and the chart rebuilt, only when
	 * splitting on spaces gives exactly two tokens. For example, "4 2" sets length 4 and gap 2,
	 * while "4" or "4 2 1" leaves the dash unchanged and skips reMake.
	 */
	public void jsFunction_SetXAxisMainGridLine_Dash(String pDash)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);

		pDash = OZ.normalizeString(pDash);
		// StringUtil.split is called with the separator first and the text second, the same
		// argument order used throughout this class.
		final String[] pAryStr = StringUtil.split(" ", pDash);
		if(pAryStr.length == 2){
			getChartProperty().setXAxisMainGridDashLength(OZ.parseNumber(pAryStr[0]));
			getChartProperty().setXAxisMainGridDashGap(OZ.parseNumber(pAryStr[1]));
			reMake();
		}
	}
	
	/**
	 * Sub grid dash getter, in the same "length gap" form as the main grid one.
	 */
	public String jsFunction_GetXAxisSubGridLine_Dash()
	{
		if(m_pComp == null)
			return "";
		
		return 
			OZ.numberToString(getChartProperty().getXAxisSubGridDashLength()) + 
			" " + 
			OZ.numberToString(getChartProperty().getXAxisSubGridDashGap());
	}
	
	
	/**
	 * Same two-token rule as the main grid dash setter, applied to the sub grid length and gap.
	 */
	public void jsFunction_SetXAxisSubGridLine_Dash(String pDash)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);

		pDash = OZ.normalizeString(pDash);
		final String[] pAryStr = StringUtil.split(" ", pDash);
		if(pAryStr.length == 2){
			getChartProperty().setXAxisSubGridDashLength(OZ.parseNumber(pAryStr[0]));
			getChartProperty().setXAxisSubGridDashGap(OZ.parseNumber(pAryStr[1]));
			reMake();
		}
		
	}
	
	/**
	 * Thickness comes back as text through OZ.numberToString, matching the text the setter
	 * accepts.
	 */
	public String jsFunction_GetXAxisMainGridLine_Thick()
	{
		if(m_pComp == null)
			return "";
		
		return 
			OZ.numberToString(getChartProperty().getXAxisMainGridLineThick());
	}
	
	/**
	 * The thickness text is parsed with OZ.parseNumber. There is no token count check here, unlike
	 * the dash setters.
	 */
	public void jsFunction_SetXAxisMainGridLine_Thick(String pThick)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);

		pThick = OZ.normalizeString(pThick);
		getChartProperty().setXAxisMainGridLineThick(OZ.parseNumber(pThick));
		reMake();
	}
	
	public String jsFunction_GetXAxisSubGridLine_Thick()
	{
		if(m_pComp == null)
			return "";
		
		return 
			OZ.numberToString(getChartProperty().getXAxisSubGridLineThick());
	}
	
	public void jsFunction_SetXAxisSubGridLine_Thick(String pThick)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);

		pThick = OZ.normalizeString(pThick);
		getChartProperty().setXAxisSubGridLineThick(OZ.parseNumber(pThick));
		reMake();
	}

	
	/**
	 * The bar item gap is an integer passed straight to and from the model, with no unit
	 * conversion.
	 */
	public int jsFunction_GetBarItemGap()
	{
		if(m_pComp == null)
			return 0;

		return getChartProperty().getBarItemGap();
	}
	

	
	public void jsFunction_SetBarItemGap(int nValue)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarItemGap(nValue);
		reMake();
	}
	
	/**
	 * The X axis main and sub periods are integers, stored as given and read back unchanged.
	 */
	public int jsFunction_GetXAxisPeriod()
	{
		if(m_pComp == null)
			return 0;

		return getChartProperty().getXAxisPeriod();
	}
	

	
	public void jsFunction_SetXAxisPeriod(int nValue)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setXAxisPeriod(nValue);
		reMake();
	}
	
	public int jsFunction_GetXAxisSubPeriod()
	{
		if(m_pComp == null)
			return 0;

		return getChartProperty().getXAxisSubPeriod();
	}
	
	public void jsFunction_SetXAxisSubPeriod(int nValue)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setXAxisSubPeriod(nValue);
		reMake();
	}
	
	/**
	 * The Y axis main period, an integer stored without conversion.
	 */
	public int jsFunction_GetYAxisPeriod()
	{
		if(m_pComp == null)
			return 0;
		return getChartProperty().getYAxisPeriod();
	}

	public void jsFunction_SetYAxisPeriod(int nValue)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisPeriod(nValue);
		reMake();
	}
	
	public int jsFunction_GetYAxisSubPeriod()
	{
		if(m_pComp == null)
			return 0;

		return getChartProperty().getYAxisSubPeriod();
	}

	public void jsFunction_SetYAxisSubPeriod(int nValue)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisSubPeriod(nValue);
		reMake();
	}
	
	/**
	 * Y tick counts are plain integers. The matching automatic tick count flags are separate
	 * booleans above.
	 */
	public  int jsFunction_GetYAxisLeftTickNum() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisLeftTickNum();
	}
	/**
	 * An unset minimum is stored as the marker value and reported as empty text. Any other value
	 * is formatted with OZ.formatValue.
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
	 * Empty text clears the minimum by storing the marker through setYAxisLeftValueMinRaw. Other
	 * text is parsed as a double. Because the getter maps the marker back to empty text, ""
	 * survives a round trip.
	 */
	public void jsFunction_SetYAxisLeftValueMin(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		if(s.equals(""))
			getChartProperty().setYAxisLeftValueMinRaw(3.65441351E08);
		else
			getChartProperty().setYAxisLeftValueMin(OZ.parseDouble(s));
		reMake();
	}
	/**
	 * The left Y tick count is passed through as an int and rebuilt immediately.
	 */
	public void jsFunction_SetYAxisLeftTickNum(int dNum) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisLeftTickNum(dNum);
		reMake();
	}
	public int jsFunction_GetYAxisRightTickNum() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisRightTickNum();
	}
	public void jsFunction_SetYAxisRightTickNum(int dNum) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisRightTickNum(dNum);
		reMake();
	}
	/**
	 * The Min and Max "check" values are integers kept apart from the minimum and maximum values
	 * themselves. Each is read and written without conversion.
	 */
	public int jsFunction_GetYAxisLeftValueMinCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisLeftValueMinCheck();
	}
	public void jsFunction_SetYAxisLeftValueMinCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisLeftValueMinCheck(nCheck);
		reMake();
	}
	public int jsFunction_GetYAxisRightValueMinCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisRightValueMinCheck();
	}
	public void jsFunction_SetYAxisRightValueMinCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisRightValueMinCheck(nCheck);
		reMake();
	}
	public int jsFunction_GetYAxisLeftValueMaxCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisLeftValueMaxCheck();
	}
	public void jsFunction_SetYAxisLeftValueMaxCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisLeftValueMaxCheck(nCheck);
		reMake();
	}
	public int jsFunction_GetYAxisRightValueMaxCheck() {
		if(m_pComp == null) return 0;	
		return getChartProperty().getYAxisRightValueMaxCheck();
	}
	public void jsFunction_SetYAxisRightValueMaxCheck(int nCheck) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setYAxisRightValueMaxCheck(nCheck);
		reMake();
	}
	/**
	 * The Y main grid dash is returned as two OZ.formatDouble values joined by a space.
	 */
	public String jsFunction_GetYAxisMainGridLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisMainGridLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisMainGridLineGap());
	}
	/**
	 * Same two-token rule as the X grid dash setters, but the parts are parsed with
	 * OZ.parseDouble. Any other token count stores nothing and skips reMake.
	 */
	public void jsFunction_SetYAxisMainGridLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisMainGridLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisMainGridLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * Y sub grid dash getter, in the same two-number form.
	 */
	public String jsFunction_GetYAxisSubGridLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisSubGridLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisSubGridLineGap());
	}
	public void jsFunction_SetYAxisSubGridLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisSubGridLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisSubGridLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * Y main grid thickness as text from OZ.formatDouble.
	 */
	public String jsFunction_GetYAxisMainGridLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisMainGridLineThick());
	}
	public void jsFunction_SetYAxisMainGridLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisMainGridLineThick(OZ.parseDouble(s));
		reMake();
	}
	public String jsFunction_GetYAxisSubGridLine_Thick() {
		if(m_pComp == null) return "";	
		return OZ.formatDouble(getChartProperty().getYAxisSubGridLineThick());
	}
	/**
	 * Null is replaced by empty text before parsing, in place of the safeString call the
	 * neighbouring setters use.
	 */
	public void jsFunction_SetYAxisSubGridLine_Thick(String s) {
		if(m_pComp == null) return;	
		((ReportComponent)m_pComp).report.recordUndo(832);
		if(s == null) s = "";
		getChartProperty().setYAxisSubGridLineThick(OZ.parseDouble(s));
		reMake();
	}
	/**
	 * The left Y origin line and base line thicknesses are separate model values, each read as
	 * formatted text.
	 */
	public String jsFunction_GetYAxisLeftOriginLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisLeftOriginLineThick());
	}
	public void jsFunction_SetYAxisLeftOriginLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		getChartProperty().setYAxisRightBaseLineThick(OZ.parseDouble(s));
		reMake();
	}
	/**
	 * Origin line dash getter for the left Y axis, in "length gap" form.
	 */
	public String jsFunction_GetYAxisLeftOriginLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisLeftOriginLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisLeftOriginLineGap());
	}
	/**
	 * Needs exactly two space-separated tokens, like the other dash setters. The first sets the
	 * dash and the second the gap.
	 */
	public void jsFunction_SetYAxisLeftOriginLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisLeftBaseLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisLeftBaseLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * Right Y origin line dash, in the same form and with the same setter rule as the left one.
	 */
	public String jsFunction_GetYAxisRightOriginLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getYAxisRightOriginLineDash())+" "+OZ.formatDouble(getChartProperty().getYAxisRightOriginLineGap());
	}
	public void jsFunction_SetYAxisRightOriginLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setYAxisRightBaseLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setYAxisRightBaseLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * The legend frame thickness is exchanged as a raw double rather than text, unlike the line
	 * thickness members above.
	 */
	public double jsFunction_GetLegendRect_Thick() {
		if(m_pComp == null) return 0.;
		return getChartProperty().getLegendRectThick();
	}
	public void jsFunction_SetLegendRect_Thick(double w) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setLegendRectThick(w);
		reMake();
	}
	/**
	 * Series line thickness as text from OZ.formatDouble. The setter parses it back with
	 * OZ.parseDouble.
	 */
	public String jsFunction_GetSeriesLine_Thick() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getSeriesLineThick());
	}
	public void jsFunction_SetSeriesLine_Thick(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		getChartProperty().setSeriesLineThick(OZ.parseDouble(s));
		reMake();
	}
	/**
	 * Series line dash in "dash gap" form. The setter needs exactly two tokens.
	 */
	public String jsFunction_GetSeriesLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getSeriesLineDash())+" "+OZ.formatDouble(getChartProperty().getSeriesLineGap());
	}
	public void jsFunction_SetSeriesLine_Dash(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		String[] args = StringUtil.split(" ", OZ.safeString(s));
		if(args.length == 2) {
			getChartProperty().setSeriesLineDash(OZ.parseDouble(args[0]));
			getChartProperty().setSeriesLineGap(OZ.parseDouble(args[1]));
			reMake();
		}
	}
	/**
	 * Legend frame corner rounding as a raw double.
	 */
	public double jsFunction_GetLegendRect_Round() {
		if(m_pComp == null) return 0.;
		return getChartProperty().getLegendRectRound();
	}
	public void jsFunction_SetLegendRect_Round(double r) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setLegendRectRound(r);
		reMake();
	}
	/**
	 * BarThickness and the BarThick members further down are separate model properties with their
	 * own accessors.
	 */
	public double jsFunction_GetBarThickness() {
		if(m_pComp == null) return 0;
		return getChartProperty().getBarThickness();
	}
	public void jsFunction_SetBarThickness(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarThickness(nPt);
		reMake();
	}
	/**
	 * Axis thickness as a raw double, with no unit conversion.
	 */
	public double jsFunction_GetAxisThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getAxisThick();
	}
	public void jsFunction_SetAxisThick(double dValue) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setAxisThick(dValue);
		reMake();
	}
	/**
	 * Margins are kept in the report's internal unit. The getter converts out with toUserUnit and
	 * the setter converts back with fromUserUnit, so a value read and written again keeps its
	 * size.
	 */
	public double jsFunction_GetLeftMargin() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getLeftMargin());
	}
	/**
	 * The script value is in user units and is converted before it reaches the model.
	 */
	public void jsFunction_SetLeftMargin(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setBottomMargin(dPt);
		reMake();
	}
	/**
	 * The tooltip range is stored raw, with no unit conversion, unlike the margins around it.
	 */
	public double jsFunction_GetTooltipRange() {
		if(m_pComp == null) return 0;
		return getChartProperty().getTooltipRange();

	}
	public void jsFunction_SetTooltipRange(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setTooltipRange(dPt);
		reMake();
	}	
	/**
	 * Pie gaps use the same user-unit conversion as the margins, on both read and write.
	 */
	public double jsFunction_GetPieVerticalGap() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getPieVerticalGap());
	}
	public void jsFunction_SetPieVerticalGap(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setPieHorizontalGap(dPt);
		reMake();
	}
	/**
	 * Inner gaps are converted with toUserUnit and fromUserUnit, the same way as the margins.
	 */
	public double jsFunction_GetInnerLeftGap() {
		if(m_pComp == null) return 0;
		return((ReportComponent)m_pComp).report.toUserUnit(getChartProperty().getInnerLeftGap());
	}
	public void jsFunction_SetInnerLeftGap(double dPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		dPt = ((ReportComponent)m_pComp).report.fromUserUnit(dPt);
		getChartProperty().setInnerRightGap(dPt);
		reMake();
	}
	/**
	 * Colors cross the script boundary as strings: Canvas.colorToString on the way out and
	 * Canvas.parseColor on the way in.
	 */
	public String jsFunction_GetBackgroundColor() {
		if(m_pComp == null) return "";
		return Canvas.colorToString(getChartProperty().getBackgroundColor());
	}
	public void jsFunction_SetBackgroundColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		getChartProperty().setBackgroundColor(Canvas.parseColor(s));
		reMake();
	}
	/**
	 * Reports only the left frame color, because SetBorderColor writes one color to all four
	 * sides.
	 */
	public String jsFunction_GetBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorLeft());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorLeft());
	}
	/**
	 * Frame colors belong to the shape, not to the chart model. This setter writes all four sides
	 * on whichever shape type is present and then calls refresh(true) directly instead of reMake.
	 */
	public void jsFunction_SetBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
	/**
	 * Reads the left side only, from the shape type that is present.
	 */
	public String jsFunction_GetLeftBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorLeft());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorLeft());
	}
	/**
	 * Sets one side only; the other three keep their colors. After this, GetBorderColor, which
	 * reads the left side, may differ from the other sides.
	 */
	public void jsFunction_SetLeftBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape)
			((ChartTextShape)m_pComp).setFrameColorLeft(Canvas.parseColor(s));
		else
			((ChartShape)m_pComp).setFrameColorLeft(Canvas.parseColor(s));
		((ReportComponent)m_pComp).refresh(true);
	}
	/**
	 * Right frame color, read from whichever shape type is present.
	 */
	public String jsFunction_GetRightBorderColor() {
		if(m_pComp == null) return "";
		if(m_pComp instanceof ChartTextShape)
			return Canvas.colorToString(((ChartTextShape)m_pComp).getFrameColorRight());
		else
			return Canvas.colorToString(((ChartShape)m_pComp).getFrameColorRight());
	}
	public void jsFunction_SetRightBorderColor(String s) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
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
		((ReportComponent)m_pComp).report.recordUndo(832);
		s = OZ.safeString(s);
		if(m_pComp instanceof ChartTextShape)
			((ChartTextShape)m_pComp).setFrameColorBottom(Canvas.parseColor(s));
		else
			((ChartShape)m_pComp).setFrameColorBottom(Canvas.parseColor(s));
		((ReportComponent)m_pComp).refresh(true);
	}
	/**
	 * Bar thick as a raw double. This is a different property from BarThickness.
	 */
	public double jsFunction_GetBarThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getBarThick();
	}
	public void jsFunction_SetBarThick(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarThick(nPt);
		reMake();
	}
	/**
	 * Point thickness as a raw double.
	 */
	public double jsFunction_GetPointThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getPointThick();
	}
	public void jsFunction_SetPointThick(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setPointThick(nPt);
		reMake();
	}
	/**
	 * Line thickness as a raw double.
	 */
	public double jsFunction_GetLineThick() {
		if(m_pComp == null) return 0;
		return getChartProperty().getLineThick();
	}
	public void jsFunction_SetLineThick(double nPt) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setLineThick(nPt);
		reMake();
	}
	/**
	 * Z axis main period, an integer stored as given.
	 */
	public int jsFunction_GetZAxisPeriod() {
		if(m_pComp == null) return 0;
		return getChartProperty().getZAxisPeriod();
	}
	public void jsFunction_SetZAxisPeriod(int w) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setZAxisPeriod(w);
		reMake();
	}
	public int jsFunction_GetZAxisSubPeriod() {
		if(m_pComp == null) return 0;
		return getChartProperty().getZAxisSubPeriod();
	}
	public void jsFunction_SetZAxisSubPeriod(int w) {
		if(m_pComp == null) return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setZAxisSubPeriod(w);
		reMake();
	}
	/**
	 * Z main grid dash as two OZ.formatDouble values joined by a space.
	 */
	public String jsFunction_GetZAxisMainGridLine_Dash() {
		if(m_pComp == null) return "";
		return OZ.formatDouble(getChartProperty().getZAxisMainGridLineDash())+" "+OZ.formatDouble(getChartProperty().getZAxisMainGridLineGap());
	}
	public void jsFunction_SetZAxisMainGridLine_Dash( String dash )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		int nArray = 2;
		String[] dasharray = StringUtil.split( ( " " ) , OZ.normalizeParam( dash ) );
		nArray = dasharray.length;
		if( 2 == nArray )
		{
			getChartProperty().setZAxisMainGridLineDashLength( OZ.toDouble( dasharray[0] ) ) ;

			getChartProperty().setZAxisMainGridLineDashGap( OZ.toDouble( dasharray[1] ) ) ;
			reMake();
		}
	}

	/**
	 * Z sub grid dash getter, formatted with OZ.toText.
	 */
	public String jsFunction_GetZAxisSubGridLine_Dash( )
	{
		if( null == m_pComp ) return ""  ;
		return OZ.toText( getChartProperty().getZAxisSubGridLineDashLength() ) +
			" " + OZ.toText( getChartProperty().getZAxisSubGridLineDashGap() ) ;
	}

	public void jsFunction_SetZAxisSubGridLine_Dash( String dash )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		int nArray = 2;
		String[] dasharray = StringUtil.split( ( " " ) , OZ.normalizeParam( dash ) );
		nArray = dasharray.length;
		if( 2 == nArray )
		{
			getChartProperty().setZAxisSubGridLineDashLength( OZ.toDouble( dasharray[0] ) );

			getChartProperty().setZAxisSubGridLineDashGap( OZ.toDouble( dasharray[1] ) );
			reMake();
		}
	}

	/**
	 * Z main grid thickness as text.
	 */
	public String jsFunction_GetZAxisMainGridLine_Thick( )
	{
		if( null == m_pComp ) return "";
		return OZ.toText( getChartProperty().getZAxisMainGridLineThick() );
	}

	public void jsFunction_SetZAxisMainGridLine_Thick( String nthick )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		nthick = OZ.normalizeParam( nthick );
		getChartProperty().setZAxisMainGridLineThick( OZ.toDouble( nthick ) ) ;
		reMake();
	}

	public String jsFunction_GetZAxisSubGridLine_Thick( )
	{
		if( null == m_pComp ) return "";
		return OZ.toText( getChartProperty().getZAxisSubGridLineThick() ) ;
	}

	public void jsFunction_SetZAxisSubGridLine_Thick( String nthick )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		nthick = OZ.normalizeParam( nthick );
		getChartProperty().setZAxisSubGridLineThick( OZ.toDouble( nthick ) );
		reMake();
	}

	/**
	 * Pie start angle as an integer, passed through unchanged.
	 */
	public int jsFunction_GetPieStartAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieStartAngle();
	}

	public void jsFunction_SetPieStartAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setPieStartAngle( nAngle );

		reMake();
	}

	/**
	 * Gauge start angle as an integer, separate from the pie angle.
	 */
	public int jsFunction_GetGaugeStartAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeStartAngle();
	}

	public void jsFunction_SetGaugeStartAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setGaugeStartAngle( nAngle ) ;

		reMake();
	}

	/**
	 * Pie length angle as an integer, paired with the start angle above.
	 */
	public int jsFunction_GetPieLengthAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieLengthAngle();
	}

	public void jsFunction_SetPieLengthAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setPieLengthAngle( nAngle ) ;

		reMake();
	}

	public int jsFunction_GetGaugeLengthAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeLengthAngle() ;
	}

	public void jsFunction_SetGaugeLengthAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setGaugeLengthAngle( nAngle );

		reMake();
	}

	/**
	 * Pie axis thickness given as an integer percentage.
	 */
	public int jsFunction_GetPieAxisThickPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieAxisThickPercent() ;
	}

	public void jsFunction_SetPieAxisThickPercent( int nPercent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setPieAxisThickPercent( nPercent );


		reMake();
	}




	/**
	 * Gauge axis thickness given as an integer percentage.
	 */
	public int jsFunction_GetGaugeAxisThickPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeAxisThickPercent() ;
	}

	public void jsFunction_SetGaugeAxisThickPercent( int nPercent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setGaugeAxisThickPercent( nPercent ) ;

		reMake();
	}

	/**
	 * Gauge bar thickness as an integer.
	 */
	public int jsFunction_GetGaugeBarThick()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeBarThick() ;
	}

	public void jsFunction_SetGaugeBarThick( int thick )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setGaugeBarThick( thick ) ;

		reMake();
	}

	/**
	 * Gradient color depth as an integer, written unchanged.
	 */
	public int jsFunction_GetGradientColorDepth()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGradientColorDepth() ;
	}

	public void jsFunction_SetGradientColorDepth( int depth )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setGradientColorDepth( depth ) ;


		reMake();
	}

	/**
	 * Outline color depth as an integer, written unchanged.
	 */
	public int jsFunction_GetOutLineColorDepth()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getOutLineColorDepth() ;
	}

	public void jsFunction_SetOutLineColorDepth( int depth )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setOutLineColorDepth( depth );


		reMake();
	}

	/**
	 * Pie X/Y ratio as an integer percentage.
	 */
	public int jsFunction_GetPieXYRatioPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieXYRatioPercent() ;
	}

	public void jsFunction_SetPieXYRatioPercent( int percent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setPieXYRatioPercent( percent ) ;
		reMake();
	}

	/**
	 * Pie split as an integer percentage.
	 */
	public int jsFunction_GetPieSplitPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieSplitPercent() ;
	}

	public void jsFunction_SetPieSplitPercent( int percent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		getChartProperty().setPieSplitPercent( percent ) ;

		reMake();
	}

	/**
	 * Axis and tick colors are stored as parsed color ints and reported through
	 * Canvas.colorToString.
	 */
	public String jsFunction_GetXAxisColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getXAxisColor() );
	}

	/**
	 * OZ.normalizeParam cleans the argument before Canvas.parseColor turns it into a color int.
	 */
	public void jsFunction_SetXAxisColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setXAxisColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	/**
	 * Series line color, in the same color string form as the axis colors.
	 */
	public String jsFunction_GetSeriesLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getSeriesLineColor() );
	}

	public void jsFunction_SetSeriesLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setSeriesLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetXAxisMainTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getXAxisMainTickColor() );
	}

	public void jsFunction_SetXAxisMainTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setXAxisMainTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetXAxisSubTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getXAxisSubTickColor() );
	}

	public void jsFunction_SetXAxisSubTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setXAxisSubTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	/**
	 * Y axis color getter, formatted like the X axis color.
	 */
	public String jsFunction_GetYAxisColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisColor() );
	}

	public void jsFunction_SetYAxisColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisMainTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisMainTickColor() );
	}

	public void jsFunction_SetYAxisMainTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisMainTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisSubTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisSubTickColor() );
	}

	public void jsFunction_SetYAxisSubTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisSubTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	/**
	 * The left and right Y origin line and base line colors are four separate model values.
	 */
	public String jsFunction_GetYAxisLeftOriginLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisLeftOriginLineColor() );
	}

	public void jsFunction_SetYAxisLeftOriginLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisLeftOriginLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisLeftBaseLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisLeftBaseLineColor() );
	}

	public void jsFunction_SetYAxisLeftBaseLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisLeftBaseLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisRightOriginLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisRightOriginLineColor() );
	}

	public void jsFunction_SetYAxisRightOriginLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisRightOriginLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisRightBaseLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisRightBaseLineColor() );
	}

	public void jsFunction_SetYAxisRightBaseLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisRightBaseLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	/**
	 * Z axis main tick color.
	 */
	public String jsFunction_GetZAxisMainTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getZAxisMainTickColor() );
	}

	public void jsFunction_SetZAxisMainTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setZAxisMainTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetZAxisSubTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getZAxisSubTickColor() );
	}

	public void jsFunction_SetZAxisSubTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setZAxisSubTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	/**
	 * Turns the stored per-series style codes into names joined by ", ". Each entry is stored as a
	 * string and converted with OZ.toInt. For example, stored codes 0, 71 and 276 come back as
	 * "Line, Bar_3D, Pyramid_3D".
	 */
	public String jsFunction_GetChartCustomStyles( )
	{
		if( null == m_pComp ) return "";
		ObjectArray styles = getChartProperty().getCustomStyles();
		int length = styles.length();
		String style = "";
		StringBuffer s = new StringBuffer();
		for( int i = 0; i < length; i++ )
		{
			// The separator goes before every entry except the first, so there is no trailing
			// comma.
			if( i > 0 ) s.append( ", " );
			// an unknown code repeats the previous style name
			switch( OZ.toInt( ( String )styles.get( i ) ) )
			{
				case 0:
					style = "Line";
					break;
				case 1:
					style = "Bar";
					break;
				case 2:
					style = "Point";
					break;
				case  5:
					style = "Line_NoPoint";
					break;
				case 4:
					style = "Area";
					break;
				case 8:
					style = "Step";
					break;
				case 40:
					style = "Line_3D";
					break;
				case 44:
					style = "Area_3D";
					break;
				case 71:
					style = "Bar_3D";
					break;
				case 272:
					style = "Cylinder_3D";
					break;
				case 274:
					style = "Cone_3D";
					break;
				case 276:
					style = "Pyramid_3D";
					break;
			}
			// style changes only on a matching case, so an unmatched first code appends an empty
			// name.
			s.append( style );
		}
		return s.toString();
	}

	/**
	 * Parses a comma list of style names into codes, joins them with the separator literal and
	 * stores that text on the model. For "Line, Bar_3D", the stored text is "0", the separator,
	 * then "71". Blank entries are skipped without adding a separator, and a name not in the list
	 * is stored as -1 rather than rejected.
	 */
	public void jsFunction_SetChartCustomStyles( String styles )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		styles = OZ.normalizeParam( styles );
		String sArray[] = StringUtil.split( "," , styles );
		int nlen = sArray.length;
		StringBuffer mStyles = new StringBuffer();
		boolean isFirst = true;
		for( int i = 0; i < nlen; i++ )
		{
			// Trimming lets spaces follow commas. The name matching after it is exact and
			// case-sensitive.
			sArray[i] = OZ.trim( sArray[i] );
			if( 0 != sArray[i].length() )
			{
				// isFirst places the separator only between kept entries, never before the first
				// one.
				if( isFirst )
				{
					isFirst = false;
				}
				else mStyles.append( "#%$oz*&^" );
				int style = -1;
				if( sArray[i].equals( "Line" ) )
					style = 0;
				else if( sArray[i].equals( "Point" ) )
					style = 2;
				else if( sArray[i].equals( "Line_NoPoint" ) )
					style = 5;
				else if( sArray[i].equals( "Bar" ) )
					style = 1;
				else if( sArray[i].equals( "Area" ) )
					style = 4;
				else if( sArray[i].equals( "Step" ) )
					style = 8;
				else if( sArray[i].equals( "Line_3D" ) )
					style = 40;
				else if( sArray[i].equals( "Area_3D" ) )
					style = 44;
				else if( sArray[i].equals( "Bar_3D" ) )
					style = 71;
				else if( sArray[i].equals( "Cylinder_3D" ) )
					style = 272;
				else if( sArray[i].equals( "Cone_3D" ) )
					style = 274;
				else if( sArray[i].equals( "Pyramid_3D" ) )
					style = 276;
				// Unrecognized names reach here with style still -1, so "-1" is appended.
				mStyles.append( OZ.toText( Integer.valueOf( style ) ) );
			}
		}
		// The whole list is replaced, even when every entry was blank, in which case empty text is
		// stored.
		getChartProperty().setCustomStyles( mStyles.toString() ) ;
		reMake();
	}


	/**
	 * 获取x轴主标记样式
	 * @return String
	 */
	public String jsFunction_GetXAxisMainTickType( )
	{
		if( null == m_pComp ) return "";
		// Codes 1 to 4 map to In, Out, All and None; any other stored code gives empty text. The
		// setter below uses the same numbering.
		switch( getChartProperty().getXAxisMainTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	/**
	 * Accepts In, Out, All or None, compared with OZ.compareText. Any other text returns before
	 * the model is touched. The do/while(false) runs its body exactly once.
	 */
	public void jsFunction_SetXAxisMainTickType( String type )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				// Unknown type: the current tick type is kept and reMake is skipped.
				return;
			}
			getChartProperty().setXAxisMainTickType( nflag );
			reMake();
		}
		while( false );
	}

	/**
	 * 获取x轴次标记样式
	 * @return String
	 */
	public String jsFunction_GetXAxisSubTickType( )
	{
		if( null == m_pComp ) return "";
		switch( getChartProperty().getXAxisSubTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	/**
	 * Same four names and codes as the main tick type setter, written to the sub tick type.
	 */
	public void jsFunction_SetXAxisSubTickType( String type )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setXAxisSubTickType( nflag );
			reMake();
		}
		while( false );
	}


	/**
	 * 获取柱线Gap
	 * @return String
	 */
	public String jsFunction_GetBarSeriesGap( )
	{
		// For this property the unset marker is the negative value. The Y minimum and Y gap
		// members use the positive one. The marker reads back as empty text, and any other value
		// is formatted with OZ.doubleToText.
		if( null == m_pComp ) return "";
		double nGap = getChartProperty().getBarSeriesGap();
		if( nGap == -3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( nGap ) );
	}

	/**
	 * 设置Bar Gap
	 */
	public void jsFunction_SetBarSeriesGap( String Gap )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		Gap = OZ.normalizeParam( Gap );
		if( Gap.equals( "" ) )
		{
			getChartProperty().setBarSeriesGap( -3.65441351E8 );
		}
		else
		{
			getChartProperty().setBarSeriesGap( OZ.toDouble( Gap ) );
		}
		reMake();
	}

	/**
	 * 获取y轴主标记样式
	 * @return String
	 */
	public String jsFunction_GetYAxisMainTickType( )
	{
		// Y main tick style codes 1 to 4, named exactly as for the X axis.
		if( null == m_pComp ) return "";
		switch( getChartProperty().getYAxisMainTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	/**
	 * Same accept-or-return rule as the X tick type setters. An unknown name leaves the style
	 * unchanged.
	 */
	public void jsFunction_SetYAxisMainTickType( String type )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setYAxisMainTickType( nflag );
			reMake();
		}
		while( false );
	}

	/**
	 * 获取y轴次标记样式
	 * @return String
	 */
	public String jsFunction_GetYAxisSubTickType( )
	{
		// Y sub tick style getter, using the same code table.
		if( null == m_pComp ) return "";
		switch( getChartProperty().getYAxisSubTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	/**
	 * Y sub tick style setter, with the same four names and codes.
	 */
	public void jsFunction_SetYAxisSubTickType( String type )
	{
		if( null == m_pComp ) return ;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setYAxisSubTickType( nflag );
			reMake();
		}
		while( false );
	}

	/**
	 * 获得左Y值轴间距
	 * @return String
	 */
	public String jsFunction_GetYAxisLeftValueGap( )
	{
		// The left Y value gap uses the positive marker for unset, which reads back as empty text.
		if( null == m_pComp ) return "";
		double value = getChartProperty().getYAxisLeftValueGap();
		if( value == 3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( value ) );
	}

	/**
	 * 设置左Y值轴间距
	 */
	public void jsFunction_SetYAxisLeftValueGap( String value )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			getChartProperty().setYAxisLeftValueGap( 3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisLeftValueGap( OZ.toDouble( value ) );
		}
		reMake();
	}

	/**
	 * 获得右Y值轴间距
	 * @return String
	 */
	public String jsFunction_GetYAxisRightValueGap( )
	{
		// The right Y value gap follows the same marker rule as the left gap.
		if( null == m_pComp ) return "";
		double value = getChartProperty().getYAxisRightValueGap();
		if( value == 3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( value ) );
	}

	/**
	 * 设置右Y值轴间距
	 */
	public void jsFunction_SetYAxisRightValueGap( String value )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			getChartProperty().setYAxisRightValueGap( 3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisRightValueGap( OZ.toDouble( value ) );
		}
		reMake();
	}

	/**
	 * 获得右Y最小值
	 * @return String
	 */
	public String jsFunction_GetYAxisRightValueMin( )
	{
		// The right Y minimum uses the positive marker for unset, like the left minimum.
		if( null == m_pComp ) return "";
		double value = getChartProperty().getYAxisRightValueMin();
		if( value == 3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( value ) );
	}

	/**
	 * 设置右Y最小值
	 */
	public void jsFunction_SetYAxisRightValueMin( String value )
	{
		// Empty text clears the minimum with the marker; otherwise the text is converted to a
		// number.
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			getChartProperty().setYAxisRightValueMin( 3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisRightValueMin( OZ.toDouble( value ) );
		}
		reMake();
	}

	/**
	 * 获得左Y最大值
	 * @return String
	 */
	public String jsFunction_GetYAxisLeftValueMax( )
	{
		// Maximum values use the negative marker for unset, the opposite sign from the minimums
		// and gaps.
		if( null == m_pComp ) return "";
		double nMax = getChartProperty().getYAxisLeftValueMax();
		if( nMax == -3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( nMax ) );
	}

	/**
	 * 设置左Y最大值
	 */
	public void jsFunction_SetYAxisLeftValueMax( String nMax )
	{
		// Empty text stores the negative marker, and the getter turns it back into empty text.
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		nMax = OZ.normalizeParam( nMax );
		if( nMax.equals( "" ) )
		{
			getChartProperty().setYAxisLeftValueMax( -3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisLeftValueMax( OZ.toDouble( nMax ) );
		}
		reMake();
	}

	/**
	 * 获得右Y最大值
	 * @return String
	 */
	public String jsFunction_GetYAxisRightValueMax( )
	{
		// Right Y maximum, with the same negative marker rule as the left maximum.
		if( null == m_pComp ) return "";
		double nValue = getChartProperty().getYAxisRightValueMax();
		if( nValue == -3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( nValue ) );
	}

	/**
	 * 设置右Y最大值
	 */
	public void jsFunction_SetYAxisRightValueMax( String value )
	{
		// Empty text clears the right maximum through the negative marker.
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.recordUndo( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			getChartProperty().setYAxisRightValueMax( -3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisRightValueMax( OZ.toDouble( value ) );
		}
		reMake();
	}
    /**
     * The positive marker reads back as "MIN" and the negative one as "MAX". Other values are
     * formatted with OZ.toValueString.
     */
    public String jsFunction_GetYAxisLeftValueOrigin(){
        if(m_pComp == null)
            return "";
        double dValueOrigin = getChartProperty().getYAxisLeftValueOrigin();
        if(dValueOrigin == 3.65441351E08)
            return "MIN";
        if(dValueOrigin == -3.65441351E08)
            return "MAX";
        return OZ.toValueString(dValueOrigin);
    }
    /**
     * Exactly "MIN" or "MAX", compared case-sensitively with equals, store the markers. Anything
     * else is parsed as a double. For example, "0" stores 0.0, which the getter returns as a
     * number string.
     */
    public void jsFunction_SetYAxisLeftValueOrigin(String strValueOrigin){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        String strTemp = OZ.safeString(strValueOrigin);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisLeftValueOrigin(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisLeftValueOrigin(-3.65441351E08);
        else
            getChartProperty().setYAxisLeftValueOrigin(OZ.parseDouble(strTemp));
        reMake();
    }


    /**
     * Base line getter, with the same MIN/MAX marker mapping as the origin.
     */
    public String jsFunction_GetYAxisLeftValueBaseLine(){
        if(m_pComp == null)
            return "";
        String strBaseLine = "";
        double dBaseLine = getChartProperty().getYAxisLeftBaseLine();
        if(dBaseLine == 3.65441351E08)
            strBaseLine = "MIN";
        else if(dBaseLine == -3.65441351E08)
            strBaseLine = "MAX";
        else
            strBaseLine = OZ.toValueString(dBaseLine);
        return strBaseLine;
    }
    /**
     * Same MIN, MAX or number rule as the origin setter, written to the left Y base line.
     */
    public void jsFunction_SetYAxisLeftValueBaseLine(String strBaseLine){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        String strTemp = OZ.safeString(strBaseLine);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisLeftBaseLine(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisLeftBaseLine(-3.65441351E08);
        else
            getChartProperty().setYAxisLeftBaseLine(OZ.parseDouble(strTemp));
        reMake();
    }

    /**
     * Right Y origin, with the same MIN/MAX mapping as the left one.
     */
    public String jsFunction_GetYAxisRightValueOrigin(){
        if(m_pComp == null)
            return "";
        String strValueOrigin = "";
        double dValueOrigin = getChartProperty().getYAxisRightValueOrigin();
        if(dValueOrigin == 3.65441351E08)
            strValueOrigin = "MIN";
        else if(dValueOrigin == -3.65441351E08)
            strValueOrigin = "MAX";
        else
            strValueOrigin = OZ.toValueString(dValueOrigin);
        return strValueOrigin;
    }
    public void jsFunction_SetYAxisRightValueOrigin(String strValueOrigin){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        String strTemp = OZ.safeString(strValueOrigin);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisRightValueOrigin(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisRightValueOrigin(-3.65441351E08);
        else
            getChartProperty().setYAxisRightValueOrigin(OZ.parseDouble(strTemp));
        reMake();
    }

    /**
     * Right Y base line, with the same MIN/MAX mapping.
     */
    public String jsFunction_GetYAxisRightValueBaseLine(){
        if(m_pComp == null)
            return "";
        String strBaseLine = "";
        double dBaseLine = getChartProperty().getYAxisRightBaseLine();
        if(dBaseLine == 3.65441351E08)
            strBaseLine = "MIN";
        else if(dBaseLine == -3.65441351E08)
            strBaseLine = "MAX";
        else
            strBaseLine = OZ.toValueString(dBaseLine);
        return strBaseLine;
    }
    public void jsFunction_SetYAxisRightValueBaseLine(String strBaseLine){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        String strTemp = OZ.safeString(strBaseLine);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisRightBaseLine(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisRightBaseLine(-3.65441351E08);
        else
            getChartProperty().setYAxisRightBaseLine(OZ.parseDouble(strTemp));
        reMake();
    }

    /**
     * Z tick styles use the same 1 to 4 codes as the X and Y axes.
     */
    public String jsFunction_GetZAxisMainTickType()
    {
        if(m_pComp == null)
            return "";
        int tickType = getChartProperty().getZAxisMainTickType();
        switch(tickType)
        {
            case 1: return "In";
            case 2: return "Out";
            case 3: return "All";
            case 4: return "None";
        }

        return "";
    }
    /**
     * The same four names as the X and Y tick types, compared here with OZ.compare. Every accepted
     * branch assigns tickType, and unknown text returns, so the initial 0 is never stored.
     */
    public void jsFunction_SetZAxisMainTickType(String JSTickType)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        String strTemp = OZ.safeString(JSTickType);
        int tickType = 0;
        if(OZ.compare(strTemp,"In") == 0)
        {
            tickType=1;
        }
        else if(OZ.compare(strTemp,"Out") == 0)
        {
            tickType=2;
        }
        else if(OZ.compare(strTemp,"All") == 0)
        {
            tickType=3;
        }
        else if(OZ.compare(strTemp,"None") == 0)
        {
            tickType=4;
        }
        else
            return;
        getChartProperty().setZAxisMainTickType(tickType);
        reMake();
    }

    public String jsFunction_GetZAxisSubTickType()
    {
        if(m_pComp == null)
            return "";
        int tickType = getChartProperty().getZAxisSubTickType();
        switch(tickType)
        {
        case 1: return "In";
        case 2: return "Out";
        case 3: return "All";
        case 4: return "None";
        }
        return "";
    }
    public void jsFunction_SetZAxisSubTickType(String JSTickType)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        String strTemp = OZ.safeString(JSTickType);
        int tickType = 0;
        if(OZ.compare(strTemp,"In") == 0)
        {
            tickType=1;
        }
        else if(OZ.compare(strTemp,"Out") == 0)
        {
            tickType=2;
        }
        else if(OZ.compare(strTemp,"All") == 0)
        {
            tickType=3;
        }
        else if(OZ.compare(strTemp,"None") == 0)
        {
            tickType=4;
        }
        else
            return;
        getChartProperty().setZAxisSubTickType(tickType);
        reMake();
    }

    /**
     * Title getters read the chart model only.
     */
    public String jsFunction_GetTopTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getTopTitle();
    } 
    /**
     * Writes the title to the model and, for a ChartTextShape, also to its chart record through
     * setTitle, so both copies hold the same text before the rebuild.
     */
    public void jsFunction_SetTopTitle(String strTopTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strTopTitle = OZ.safeString(strTopTitle);
        getChartProperty().setTopTitle(strTopTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setTitle(strTopTitle);
        reMake();
    }

    public String jsFunction_GetBottomTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getBottomTitle();
    }
    /**
     * For a ChartTextShape the bottom title is mirrored into the record's summary through
     * setSummary. Null becomes empty text before it is stored.
     */
    public void jsFunction_SetBottomTitle(String strBottomTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strBottomTitle = strBottomTitle==null?"":strBottomTitle;
		getChartProperty().setBottomTitle(strBottomTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setSummary(strBottomTitle);
        reMake();
    }

    public String jsFunction_GetXAxisRightTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getXAxisRightTitle();
    }
    /**
     * Each axis title setter mirrors the text into the chart record through the setter of the same
     * name when the component is a ChartTextShape.
     */
    public void jsFunction_SetXAxisRightTitle(String strXAxisRightTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strXAxisRightTitle = OZ.safeString(strXAxisRightTitle);
        getChartProperty().setXAxisRightTitle(strXAxisRightTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setXAxisRightTitle(strXAxisRightTitle);
        reMake();
    }
    public String jsFunction_GetXAxisBottomTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getXAxisBottomTitle();
    }
    public void jsFunction_SetXAxisBottomTitle(String strXAxisBottomTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strXAxisBottomTitle = OZ.safeString(strXAxisBottomTitle);
        getChartProperty().setXAxisBottomTitle(strXAxisBottomTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setXAxisBottomTitle(strXAxisBottomTitle);
        reMake();
    }
    public String jsFunction_GetYAxisLeftTopTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisLeftTopTitle();
    }
    /**
     * Left Y top title, stored in the model and mirrored into the record.
     */
    public void jsFunction_SetYAxisLeftTopTitle(String strYAxisLeftTopTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strYAxisLeftTopTitle = OZ.safeString(strYAxisLeftTopTitle);
        getChartProperty().setYAxisLeftTopTitle(strYAxisLeftTopTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setYAxisLeftTopTitle(strYAxisLeftTopTitle);
        reMake();
    }
    public String jsFunction_GetYAxisRightTopTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisRightTopTitle();
    }
    public void jsFunction_SetYAxisRightTopTitle(String strYAxisRightTopTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strYAxisRightTopTitle = OZ.safeString(strYAxisRightTopTitle);
        getChartProperty().setYAxisRightTopTitle(strYAxisRightTopTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setYAxisRightTopTitle(strYAxisRightTopTitle);
        reMake();
    }
    public String jsFunction_GetYAxisLeftTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisLeftTitle();
    }
    public void jsFunction_SetYAxisLeftTitle(String strYAxisLeftTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strYAxisLeftTitle = OZ.safeString(strYAxisLeftTitle);
        getChartProperty().setYAxisLeftTitle(strYAxisLeftTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setYAxisLeftTitle(strYAxisLeftTitle);
        reMake();
    }
    public String jsFunction_GetYAxisRightTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisRightTitle();
    }
    public void jsFunction_SetYAxisRightTitle(String strYAxisRightTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        strYAxisRightTitle = OZ.safeString(strYAxisRightTitle);
        getChartProperty().setYAxisRightTitle(strYAxisRightTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setYAxisRightTitle(strYAxisRightTitle);
        reMake();
    }

    /**
     * Legend frame line color, in color string form.
     */
    public String jsFunction_GetLegendRect_LineColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getLegendRectLineColor());
    }
    public void jsFunction_SetLegendRect_LineColor(String legendRectLineColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        legendRectLineColor = OZ.safeString(legendRectLineColor);
        getChartProperty().setLegendRectLineColor(Canvas.parseColor(legendRectLineColor));
        reMake();
    }

    public String jsFunction_GetLegendRect_BackColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getLegendRectBackColor());
    }
    public void jsFunction_SetLegendRect_BackColor(String legendRectBackColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        legendRectBackColor = OZ.safeString(legendRectBackColor);
        getChartProperty().setLegendRectBackColor(Canvas.parseColor(legendRectBackColor));
        reMake();
    }

    /**
     * Chart back color, kept apart from the background color set by SetBackgroundColor.
     */
    public String jsFunction_GetChartBackColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getChartBackColor());
    }
    public void jsFunction_SetChartBackColor(String chartBackColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        chartBackColor = OZ.safeString(chartBackColor);
        getChartProperty().setChartBackColor(Canvas.parseColor(chartBackColor));
        reMake();
    }

    /**
     * Stored codes 1 to 4 are Left, Top, Right and Bottom; any other code gives empty text.
     */
    public String jsFunction_GetLegendPosition()
    {
        if(m_pComp == null)
            return "";
        switch(getChartProperty().getLegendPosition())
        {
        case 1:
            return "Left";
        case 2:
            return "Top";
        case 3:
            return "Right";
        case 4:
            return "Bottom";
        }
        return "";
    }
    /**
     * Left, Top, Right and Bottom become 1 to 4. Unknown text leaves the position as it is and
     * skips reMake.
     */
    public void jsFunction_SetLegendPosition(String legendPostion)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        legendPostion = OZ.safeString(legendPostion);
        int result;
        if(OZ.compare(legendPostion,"Left") == 0)
            result = 1;
        else if(OZ.compare(legendPostion,"Top") == 0)
            result = 2;
        else if(OZ.compare(legendPostion,"Right") == 0)
            result = 3;
        else if(OZ.compare(legendPostion,"Bottom") == 0)
            result = 4;
        else
            return;
        getChartProperty().setLegendPosition(result);
        reMake();
    }

    public String jsFunction_GetLegendTitle()
    {
        if(m_pComp == null)
            return "";
        return getChartProperty().getLegendTitle();
    }
    public void jsFunction_SetLegendTitle(String legendTitle)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        legendTitle = OZ.safeString(legendTitle);
        getChartProperty().setLegendTitle(legendTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getRecord().setLegendTitle(legendTitle);
        reMake();
    }

    /**
     * Codes 0 to 10 name the data label position, from Default through ShowWithLinkLine. Other
     * codes give empty text.
     */
    public String jsFunction_GetDataStringPosition()
    {
        if(m_pComp == null)
            return "";
        int nPointStringPos = getChartProperty().getDataStringPosition();
        // Common Value
        switch(nPointStringPos)
        {
        case 0:
            return "Default";
        case 1:
            return "TopUpper";
        case 2:
            return "TopMiddle";
        case 3:
            return "TopLower";
        case 4:
            return "CenterUpper";
        case 5:
            return "CenterMiddle";
        case 6:
            return "CenterLower";
        case 7:
            return "BottomUpper";
        case 8:
            return "BottomMiddle";
        case 9:
            return "BottomLower";
        case 10:
            return "ShowWithLinkLine";
        }
        return "";
    }
    /**
     * Each accepted name sets its code from 0 to 10. Unknown text returns without writing or
     * rebuilding.
     */
    public void jsFunction_SetDataStringPosition(String dataStringPostion)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        dataStringPostion = OZ.safeString(dataStringPostion);
        int nPointStringPos;
        // Common Value
        if(OZ.compare(dataStringPostion,"Default") == 0)
            nPointStringPos = 0;
        else if(OZ.compare(dataStringPostion,"TopUpper") == 0)
            nPointStringPos = 1;
        else if(OZ.compare(dataStringPostion,"TopMiddle") == 0)
            nPointStringPos = 2;
        else if(OZ.compare(dataStringPostion,"TopLower") == 0)
            nPointStringPos = 3;
        else if(OZ.compare(dataStringPostion,"CenterUpper") == 0)
            nPointStringPos = 4;
        else if(OZ.compare(dataStringPostion,"CenterMiddle") == 0)
            nPointStringPos = 5;
        else if(OZ.compare(dataStringPostion,"CenterLower") == 0)
            nPointStringPos = 6;
        else if(OZ.compare(dataStringPostion,"BottomUpper") == 0)
            nPointStringPos = 7;
        else if(OZ.compare(dataStringPostion,"BottomMiddle") == 0)
            nPointStringPos = 8;
        else if(OZ.compare(dataStringPostion,"BottomLower") == 0)
            nPointStringPos = 9;
        else if(OZ.compare(dataStringPostion,"ShowWithLinkLine") == 0)
            nPointStringPos = 10;
        else
            return;
        getChartProperty().setDataStringPosition(nPointStringPos);
        reMake();
    }

    /**
     * Bar type codes: 1 is BundleBar and 2 is CumulativeBar. Anything else reads as empty.
     */
    public String jsFunction_GetCustom_Bar_Type()
    {
        if(m_pComp == null)
            return "";
        switch(getChartProperty().getBarType())
        {
        case 1:
            return "BundleBar";
        case 2:
            return "CumulativeBar";
        }
        return "";
    }
    /**
     * Only the two bar type names are accepted. Other text returns without calling reMake.
     */
    public void jsFunction_SetCustom_Bar_Type(String barType)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        barType = OZ.safeString(barType);
        if(OZ.compare(barType,"BundleBar") == 0)
        {
        	getChartProperty().setBarType(1);
        }
        else if (OZ.compare(barType,"CumulativeBar") == 0)
        {
        	getChartProperty().setBarType(2);
        }
        else
            return;
        reMake();
    }
    public String jsFunction_GetChartColors()
    {
        if(m_pComp == null)
            return "";
        return getChartProperty().getChartColors();
    }
    /**
     * Singular alias of GetChartColors; both names lead to the same value.
     */
    public String jsFunction_GetChartColor()
    {
        return jsFunction_GetChartColors();
    }
    public void jsFunction_SetChartColor(String chartColors)
    {
        jsFunction_SetChartColors(chartColors);
    }
    /**
     * An empty color list is ignored and the current colors are kept, but reMake still runs. The
     * text is stored as given, with no parsing here.
     */
    public void jsFunction_SetChartColors(String chartColors)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        chartColors = OZ.safeString(chartColors);
        if(chartColors.length() > 0)
            getChartProperty().setChartColors(chartColors);
        reMake();
    }
    /**
     * Formats the line figure points as "x y" pairs joined by ", ". For example, points (1,2) and
     * (3,4) give "1 2, 3 4". A null points array gives empty text.
     */
    public String jsFunction_GetChartLineFigures()
    {
        if(m_pComp == null)
            return "";
        getChartProperty().getLineFigures().getPoints();
        ObjectArray arLineType = getChartProperty().getLineFigures().points;
        if(arLineType == null)
            return "";
        int len = arLineType.length();
        StringBuffer strLineFigures = new StringBuffer();
        if(len > 0)
        {
            strLineFigures.append(OZ.toDecimalString(((OZPoint)arLineType.get(0)).x));
            strLineFigures.append(" ");
            strLineFigures.append(OZ.toDecimalString(((OZPoint)arLineType.get(0)).y));
        }
        for(int i = 1; i < len; i++)
        {
            strLineFigures.append(", ");
            strLineFigures.append(OZ.toDecimalString(((OZPoint)arLineType.get(i)).x));
            strLineFigures.append(" ");
            strLineFigures.append(OZ.toDecimalString(((OZPoint)arLineType.get(i)).y));
        }
        return strLineFigures.toString();
    }
    /**
     * Parses "x y" pairs separated by commas into a new OZPoint array that replaces the model's
     * points. Empty input leaves the existing points in place but still calls reMake.
     */
    public void jsFunction_SetChartLineFigures(String chartLineFigures)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        chartLineFigures = OZ.safeString(chartLineFigures);
        if(chartLineFigures.length() > 0)
        {
            ObjectArray arLineType = new ObjectArray(OZPoint.class);
            String[] strPoints = StringUtil.split(",",chartLineFigures);
            int pointslen = strPoints.length;
            int pos;
            int sub_len=-1;
            for(int i = 0; i < pointslen; i++)
            {
                strPoints[i] = OZ.trim(strPoints[i]);
                if(strPoints[i].length() == 0)
                    continue;
                // A token with no space gives -1 and is skipped. For "10 20", pos is 2, the left
                // part is "10" and the right part has length 5 - 2 - 1 = 2, giving "20".
                pos = strPoints[i].indexOf(' ');
                if(pos <= 0)
                    continue;
                // "x y": left part is x, the rest after the space is y
                arLineType.appendIndex(new OZPoint(OZ.toDouble(OZ.left(strPoints[i],pos)),OZ.toDouble(OZ.right(strPoints[i],strPoints[i].length() - pos - 1))));
            }
            // The old array is replaced as a whole. Input made only of unusable tokens leaves an
            // empty array.
            getChartProperty().getLineFigures().points = arLineType;
        }
        reMake();
    }
    /**
     * Names each stored area pattern code, from 1 (LeftInclined) to 13 (Empty), joined by ", ".
     * strAreaType carries over between entries, so an unknown code repeats the previous name, or
     * adds nothing if it is the first entry.
     */
    public String jsFunction_GetChartAreaFigures()
    {
        if(m_pComp == null)
            return "";
        String strAreaType = "";
        IntArrayList arAreaType = getChartProperty().getAreaFigures().values;
        if(arAreaType == null)
            return "";
        int i;
        int len = arAreaType.count();
        StringBuffer strAreaFigures = new StringBuffer();
        if(len > 0)
        {
            switch(arAreaType.get(0))
            {
            case 1:
                strAreaType="LeftInclined";break;
            case 2:
                strAreaType="Scissor";break;
            case 3:
                strAreaType="Horizontal";break;
            case 4:
                strAreaType="RightInclined";break;
            case 5:
                strAreaType="Plus";break;
            case 6:
                strAreaType="Vertical";break;
            case 7:
                strAreaType="LeftInclined2";break;
            case 8:
                strAreaType="Scissor2";break;
            case 9:
                strAreaType="Horizontal2";break;
            case 10:
                strAreaType="RightInclined2";break;
            case 11:
                strAreaType="Plus2";break;
            case 12:
                strAreaType="Vertical2";break;
            case 13:
                strAreaType="Empty";break;
            }
            strAreaFigures.append(strAreaType);
        }
        for(i = 1; i < len; i++)
        {
            strAreaFigures.append(", ");
            switch(arAreaType.get(i))
            {
            case 1:
                strAreaType="LeftInclined";break;
            case 2:
                strAreaType="Scissor";break;
            case 3:
                strAreaType="Horizontal";break;
            case 4:
                strAreaType="RightInclined";break;
            case 5:
                strAreaType="Plus";break;
            case 6:
                strAreaType="Vertical";break;
            case 7:
                strAreaType="LeftInclined2";break;
            case 8:
                strAreaType="Scissor2";break;
            case 9:
                strAreaType="Horizontal2";break;
            case 10:
                strAreaType="RightInclined2";break;
            case 11:
                strAreaType="Plus2";break;
            case 12:
                strAreaType="Vertical2";break;
            case 13:
                strAreaType="Empty";break;
            }
            strAreaFigures.append(strAreaType);
        }
        return strAreaFigures.toString();
    }
    /**
     * Parses pattern names into codes 1 to 13. Blank entries are skipped. An unrecognized name
     * returns at once, so nothing is stored, earlier valid names are dropped and reMake is not
     * called.
     */
    public void jsFunction_SetChartAreaFigures(String chartAreaFigures)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        chartAreaFigures = OZ.safeString(chartAreaFigures);
        if(chartAreaFigures.length() != 0)
        {
            IntArrayList arAreaType = new IntArrayList();
            int i;
            int typelen;
            String strAreaFigures[] = StringUtil.split(",",chartAreaFigures);
            typelen = strAreaFigures.length;
            for(i = 0; i < typelen; i++)
            {
                strAreaFigures[i] = OZ.trim(strAreaFigures[i]);
                if(strAreaFigures[i].length() == 0)
                    continue;
                int areaType;
                if(strAreaFigures[i].equals("LeftInclined"))
                    areaType=1;
                else if(strAreaFigures[i].equals("Scissor"))
                    areaType=2;
                else if(strAreaFigures[i].equals("Horizontal"))
                    areaType=3;
                else if(strAreaFigures[i].equals("RightInclined"))
                    areaType=4;
                else if(strAreaFigures[i].equals("Plus"))
                    areaType=5;
                else if(strAreaFigures[i].equals("Vertical"))
                    areaType=6;
                else if(strAreaFigures[i].equals("LeftInclined2"))
                    areaType=7;
                else if(strAreaFigures[i].equals("Scissor2"))
                    areaType=8;
                else if(strAreaFigures[i].equals("Horizontal2"))
                    areaType=9;
                else if(strAreaFigures[i].equals("RightInclined2"))
                    areaType=10;
                else if(strAreaFigures[i].equals("Plus2"))
                    areaType=11;
                else if(strAreaFigures[i].equals("Vertical2"))
                    areaType=12;
                else if(strAreaFigures[i].equals("Empty"))
                    areaType=13;
                else
                    return;
                // For "Plus, Empty" the list becomes 5 then 13, in input order.
                arAreaType.addGetIndex(areaType);
            }
            // The list is replaced as a whole only when every name was recognized.
            getChartProperty().getAreaFigures().values = arAreaType;
        }
        reMake();
    }
    public String jsFunction_GetAreaFigureColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getAreaFigureColor());
    }
    public void jsFunction_SetAreaFigureColor(String areaFigureColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        areaFigureColor = OZ.safeString(areaFigureColor);
        getChartProperty().setAreaFigureColor(Canvas.parseColor(areaFigureColor));
        reMake();
    }
    /**
     * Controls whether Y labels are drawn on the origin line.
     */
    public boolean jsFunction_IsDrawYLabelOnOrigin()
    {
        if(m_pComp == null)
            return false;
        return getChartProperty().isDrawYLabelOnOrigin();
    }
    public void jsFunction_SetDrawYLabelOnOrigin(boolean isDrawYLabelOnOrigin)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        getChartProperty().setDrawYLabelOnOrigin(isDrawYLabelOnOrigin);
        reMake();
    }
    public boolean jsFunction_IsDrawXLabelOnOrigin()
    {
        if(m_pComp == null)
            return false;
        return getChartProperty().isDrawXLabelOnOrigin();
    }
    public void jsFunction_SetDrawXLabelOnOrigin(boolean isDrawXLabelOnOrigin)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.recordUndo(832); // Property Modify
        getChartProperty().setDrawXLabelOnOrigin(isDrawXLabelOnOrigin);
        reMake();
    }
	/////////////////////////////////////////////////////////////
	// jsFunction_
	/////////////////////////////////////////////////////////////

    public double jsFunction_GetGapFromChartToLegend()
    {
        // The legend gap is converted with toDisplayUnit on read and toInternalUnit on write. The
        // margins use toUserUnit and fromUserUnit instead.
        if(m_pComp == null)
            return 0f;

        ChartModel pProp = getChartProperty();
        return ((ReportComponent)m_pComp).report.toDisplayUnit(pProp.getLegendGap());
    }
    /**
     * Records the edit through notifyEdit, then stores the gap in internal units.
     */
    public void jsFunction_SetGapFromChartToLegend(double value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        value = ((ReportComponent)m_pComp).report.toInternalUnit(value);
        getChartProperty().setLegendGap(value);
        reMake();
    }

    /**
     * Flag for using the fixed legend symbol width set by SetLegendSymbolWidth.
     */
    public boolean jsFunction_IsUseLegendSymbolWidth()
    {
        if(m_pComp == null)
            return false;

        ChartModel pProp = getChartProperty();
        return pProp.isUseLegendSymbolWidth();
    }
    public void jsFunction_SetUseLegendSymbolWidth(boolean value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        getChartProperty().setUseLegendSymbolWidth(value);
        reMake();
    }

    /**
     * The legend symbol width is exchanged as a raw double, with no unit conversion.
     */
    public double jsFunction_GetLegendSymbolWidth()
    {
        if(m_pComp == null)
            return 0f;

        ChartModel pProp = getChartProperty();
        return pProp.getLegendSymbolWidth();
    }
    public void jsFunction_SetLegendSymbolWidth(double value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        getChartProperty().setLegendSymbolWidth(value);
        reMake();
    }

    /**
     * Flag for fitting legend label width.
     */
    public boolean jsFunction_IsFitLegendLabelWidth()
    {
        if(m_pComp == null)
            return false;

        ChartModel pProp = getChartProperty();
        return pProp.isFitLegendLabelWidth();
    }
    public void jsFunction_SetFitLegendLabelWidth(boolean value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        getChartProperty().setFitLegendLabelWidth(value);
        reMake();
    }

    /**
     * Reads mark codes from the model's formula attribute, not from the model itself, and maps
     * codes 1 to 26 to names. An unknown code appends nothing, so the output can hold an empty
     * entry; codes 1, 99 and 24 give "Circle, , Star".
     */
    public String jsFunction_GetChartMarkFigures()
    {
        if(m_pComp == null)
            return "";

        ChartModel pProp = getChartProperty();
        pProp = pProp.getFormulaAttribute();
        IntArrayList data = pProp.markFigures;
        if(data == null)
            return "";

        int count = data.count();
        StringBuffer str = new StringBuffer();
        if(count > 0)
        {
            switch(data.get(0))
            {
            case 1:
                str.append("Circle");
                break;
            case 2:
                str.append("Snow");
                break;
            case 3:
                str.append("Rectangle");
                break;
            case 4:
                str.append("Triangle");
                break;
            case 5:
                str.append("Diamond");
                break;
            case 6:
                str.append("LongBar");
                break;
            case 7:
                str.append("Scissor");
                break;
            case 8:
                str.append("ShortBar");
                break;
            case 9:
                str.append("Plus");
                break;
            case 10:
                str.append("HorizontalLine1");
                break;
            case 11:
                str.append("HorizontalLine2");
                break;
            case 12:
                str.append("HorizontalLine3");
                break;
            case 13:
                str.append("HorizontalLine4");
                break;
            case 14:
                str.append("HorizontalLine5");
                break;
            case 15:
                str.append("Empty");
                break;
            case 16:
                str.append("VerticalLine");
                break;
            case 17:
                str.append("InvertedTriangle");
                break;
            case 18:
                str.append("Circle_Transparent");
                break;
            case 19:
                str.append("Rectangle_Transparent");
                break;
            case 20:
                str.append("Triangle_Transparent");
                break;
            case 21:
                str.append("Diamond_Transparent");
                break;
            case 22:
                str.append("InvertedTriangle_Transparent");
                break;
            case 23:
                str.append("CircleInCircle");
                break;
            case 24:
                str.append("Star");
                break;
            case 25:
                str.append("Star_Transparent");
                break;
            case 26:
                str.append("Doughnut");
                break;
            }
        }
        // Every entry after the first is preceded by ", ", whether or not its code is known.
        for(int i = 1; i < count; i++)
        {
            str.append(", ");
            switch(data.get(i))
            {
            case 1:
                str.append("Circle");
                break;
            case 2:
                str.append("Snow");
                break;
            case 3:
                str.append("Rectangle");
                break;
            case 4:
                str.append("Triangle");
                break;
            case 5:
                str.append("Diamond");
                break;
            case 6:
                str.append("LongBar");
                break;
            case 7:
                str.append("Scissor");
                break;
            case 8:
                str.append("ShortBar");
                break;
            case 9:
                str.append("Plus");
                break;
            case 10:
                str.append("HorizontalLine1");
                break;
            case 11:
                str.append("HorizontalLine2");
                break;
            case 12:
                str.append("HorizontalLine3");
                break;
            case 13:
                str.append("HorizontalLine4");
                break;
            case 14:
                str.append("HorizontalLine5");
                break;
            case 15:
                str.append("Empty");
                break;
            case 16:
                str.append("VerticalLine");
                break;
            case 17:
                str.append("InvertedTriangle");
                break;
            case 18:
                str.append("Circle_Transparent");
                break;
            case 19:
                str.append("Rectangle_Transparent");
                break;
            case 20:
                str.append("Triangle_Transparent");
                break;
            case 21:
                str.append("Diamond_Transparent");
                break;
            case 22:
                str.append("InvertedTriangle_Transparent");
                break;
            case 23:
                str.append("CircleInCircle");
                break;
            case 24:
                str.append("Star");
                break;
            case 25:
                str.append("Star_Transparent");
                break;
            case 26:
                str.append("Doughnut");
                break;
            }
        }
        return str.toString();
    }
    /**
     * Same rules as SetChartAreaFigures: blank entries are skipped, and any unknown name aborts
     * the call with nothing stored and no reMake. Valid names go to
     * getFormulaAttribute().markFigures; for example, "Star, Doughnut" becomes 24 then 26.
     */
    public void jsFunction_SetChartMarkFigures(String value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        // OZ.cleanString prepares the text before the length check and split.
        value = OZ.cleanString(value);
        if(value.length() != 0)
        {
            IntArrayList data = new IntArrayList();
            String[] seriesDatas = StringUtil.split(",", value);
            int seriesCount = seriesDatas.length;
            for(int i = 0; i < seriesCount; i++)
            {
                seriesDatas[i] = OZ.trimString(seriesDatas[i]);
                if(seriesDatas[i].length() == 0)
                {
                    continue;
                }
                if(seriesDatas[i].equals("Circle") == true)
                {
                    data.addGetIndex(1);
                }
                else if(seriesDatas[i].equals("Snow") == true)
                {
                    data.addGetIndex(2);
                }
                else if(seriesDatas[i].equals("Rectangle") == true)
                {
                    data.addGetIndex(3);
                }
                else if(seriesDatas[i].equals("Triangle") == true)
                {
                    data.addGetIndex(4);
                }
                else if(seriesDatas[i].equals("Diamond") == true)
                {
                    data.addGetIndex(5);
                }
                else if(seriesDatas[i].equals("LongBar") == true)
                {
                    data.addGetIndex(6);
                }
                else if(seriesDatas[i].equals("Scissor") == true)
                {
                    data.addGetIndex(7);
                }
                else if(seriesDatas[i].equals("ShortBar") == true)
                {
                    data.addGetIndex(8);
                }
                else if(seriesDatas[i].equals("Plus") == true)
                {
                    data.addGetIndex(9);
                }
                else if(seriesDatas[i].equals("HorizontalLine1") == true)
                {
                    data.addGetIndex(10);
                }
                else if(seriesDatas[i].equals("HorizontalLine2") == true)
                {
                    data.addGetIndex(11);
                }
                else if(seriesDatas[i].equals("HorizontalLine3") == true)
                {
                    data.addGetIndex(12);
                }
                else if(seriesDatas[i].equals("HorizontalLine4") == true)
                {
                    data.addGetIndex(13);
                }
                else if(seriesDatas[i].equals("HorizontalLine5") == true)
                {
                    data.addGetIndex(14);
                }
                else if(seriesDatas[i].equals("Empty") == true)
                {
                    data.addGetIndex(15);
                }
                else if(seriesDatas[i].equals("VerticalLine") == true)
                {
                    data.addGetIndex(16);
                }
                else if(seriesDatas[i].equals("InvertedTriangle") == true)
                {
                    data.addGetIndex(17);
                }
                else if(seriesDatas[i].equals("Circle_Transparent") == true)
                {
                    data.addGetIndex(18);
                }
                else if(seriesDatas[i].equals("Rectangle_Transparent") == true)
                {
                    data.addGetIndex(19);
                }
                else if(seriesDatas[i].equals("Triangle_Transparent") == true)
                {
                    data.addGetIndex(20);
                }
                else if(seriesDatas[i].equals("Diamond_Transparent") == true)
                {
                    data.addGetIndex(21);
                }
                else if(seriesDatas[i].equals("InvertedTriangle_Transparent") == true)
                {
                    data.addGetIndex(22);
                }
                else if(seriesDatas[i].equals("CircleInCircle") == true)
                {
                    data.addGetIndex(23);
                }
                else if(seriesDatas[i].equals("Star") == true)
                {
                    data.addGetIndex(24);
                }
                else if(seriesDatas[i].equals("Star_Transparent") == true)
                {
                    data.addGetIndex(25);
                }
                else if(seriesDatas[i].equals("Doughnut") == true)
                {
                    data.addGetIndex(26);
                }
                else
                {
                    return;
                }
            }
            // The list replaces the formula attribute's markFigures only after every name has been
            // matched.
            getChartProperty().getFormulaAttribute().markFigures = data;
        }
        reMake();
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフの要素配置の取得 */
    public String jsFunction_GetPieArrange()
    {
        // Pie arrangement codes: 1 is Default, 2 Horizontal and 3 Vertical. Other codes give empty
        // text.
        if(m_pComp == null)
            return "";

        String sRet = "";
        ChartModel prop = getChartProperty();
        switch(prop.getPieArrange())
        {
        case 1:
            sRet = "Default";
            break;
        case 2:
            sRet = "Horizontal";
            break;
        case 3:
            sRet = "Vertical";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフの要素配置の設定 */
    public void jsFunction_SetPieArrange(String sValue)
    {
        // Accepted names set index 1 to 3. Unknown text returns without a change, so the initial 1
        // is never stored on its own.
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 1;
        if(sValue.equals("Default") == true)
            index = 1;
        else if(sValue.equals("Horizontal") == true)
            index = 2;
        else if(sValue.equals("Vertical") == true)
            index = 3;
        else
            return;

        ChartModel prop = getChartProperty();
        prop.setPieArrange(index);
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** ゲージグラフでのバー、パーセンテージラベルの表示位置の取得 */
    public String jsFunction_GetGaugeBarPosition()
    {
        // Gauge bar position codes: 0 is Center, 1 Out and 2 In.
        if(m_pComp == null)
            return "";

        String sRet = "";
        ChartModel prop = getChartProperty();
        switch(prop.getGaugeBarPosition())
        {
        case 0:
            sRet = "Center";
            break;
        case 1:
            sRet = "Out";
            break;
        case 2:
            sRet = "In";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** ゲージグラフでのバー、パーセンテージラベルの表示位置の設定 */
    public void jsFunction_SetGaugeBarPosition(String sValue)
    {
        // Center, Out and In become 0 to 2; anything else returns unchanged.
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Center") == true)
            index = 0;
        else if(sValue.equals("Out") == true)
            index = 1;
        else if(sValue.equals("In") == true)
            index = 2;
        else
            return;

        ChartModel prop = getChartProperty();
        prop.setGaugeBarPosition(index);
        reMake();
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのラベルの表示位置の取得 */
    public String jsFunction_GetPieAxisLabelPosition()
    {
        // Pie axis label position codes run from 0 (Out) to 4 (Auto).
        if(m_pComp == null)
            return "";

        String sRet = "";
        ChartModel prop = getChartProperty();
        switch(prop.getPieAxisLabelPosition())
        {
        case 0:
            sRet = "Out";
            break;
        case 1:
            sRet = "In";
            break;
        case 2:
            sRet = "Center";
            break;
        case 3:
            sRet = "Side";
            break;
        case 4:
            sRet = "Auto";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのラベルの表示位置の設定 */
    public void jsFunction_SetPieAxisLabelPosition(String sValue)
    {
        // Five accepted names map to 0 to 4. Other text returns without reMake.
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Out") == true)
            index = 0;
        else if(sValue.equals("In") == true)
            index = 1;
        else if(sValue.equals("Center") == true)
            index = 2;
        else if(sValue.equals("Side") == true)
            index = 3;
        else if(sValue.equals("Auto") == true)
            index = 4;
        else
            return;


        ChartModel prop = getChartProperty();
        prop.setPieAxisLabelPosition(index);
        reMake();
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのサブタイトルの表示位置の取得 */
    public String jsFunction_GetPieSubTitlePosition()
    {
        // Uses the same names and codes 0 to 9 as the data string position, without
        // ShowWithLinkLine.
        if(m_pComp == null)
            return "";

        String sRet = "";
        ChartModel prop = getChartProperty();
        switch(prop.getPieSubTitlePosition())
        {
        case 0:
            sRet = "Default";
            break;
        case 1:
            sRet = "TopUpper";
            break;
        case 2:
            sRet = "TopMiddle";
            break;
        case 3:
            sRet = "TopLower";
            break;
        case 4:
            sRet = "CenterUpper";
            break;
        case 5:
            sRet = "CenterMiddle";
            break;
        case 6:
            sRet = "CenterLower";
            break;
        case 7:
            sRet = "BottomUpper";
            break;
        case 8:
            sRet = "BottomMiddle";
            break;
        case 9:
            sRet = "BottomLower";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのサブタイトルの表示位置の設定 */
    public void jsFunction_SetPieSubTitlePosition(String sValue)
    {
        // Ten accepted names map to 0 to 9. Unknown text leaves the position alone.
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Default") == true)
            index = 0;
        else if(sValue.equals("TopUpper") == true)
            index = 1;
        else if(sValue.equals("TopMiddle") == true)
            index = 2;
        else if(sValue.equals("TopLower") == true)
            index = 3;
        else if(sValue.equals("CenterUpper") == true)
            index = 4;
        else if(sValue.equals("CenterMiddle") == true)
            index = 5;
        else if(sValue.equals("CenterLower") == true)
            index = 6;
        else if(sValue.equals("BottomUpper") == true)
            index = 7;
        else if(sValue.equals("BottomMiddle") == true)
            index = 8;
        else if(sValue.equals("BottomLower") == true)
            index = 9;
        else
            return;

        ChartModel prop = getChartProperty();
        prop.setPieSubTitlePosition(index);
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** データラベルの表示位置の取得 */
    public String jsFunction_GetGaugeDataPosition()
    {
        // Gauge data position codes: 0 to 4 as for the pie labels, plus 5 for ShowWithLinkLine.
        if(m_pComp == null)
            return "";

        String sRet = "";
        ChartModel prop = getChartProperty();
        switch(prop.getGaugeDataPosition())
        {
        case 0:
            sRet = "Out";
            break;
        case 1:
            sRet = "In";
            break;
        case 2:
            sRet = "Center";
            break;
        case 3:
            sRet = "Side";
            break;
        case 4:
            sRet = "Auto";
            break;
        case 5:
            sRet = "ShowWithLinkLine";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** データラベルの表示位置の設定 */
    public void jsFunction_SetGaugeDataPosition(String sValue)
    {
        // Six accepted names map to codes 0 to 5. Other text returns unchanged.
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Out") == true)
            index = 0;
        else if(sValue.equals("In") == true)
            index = 1;
        else if(sValue.equals("Center") == true)
            index = 2;
        else if(sValue.equals("Side") == true)
            index = 3;
        else if(sValue.equals("Auto") == true)
            index = 4;
        else if(sValue.equals("ShowWithLinkLine") == true)
            index = 5;
        else
            return;

        ChartModel prop = getChartProperty();
        prop.setGaugeDataPosition(index);
        reMake();
    }

    /////////////////////////////////////////////////////////////
	/** チャートのグリッド線の色設定情報の取得 */
    public String jsFunction_GetChartGridLineColors()
    {
        // Grid line color settings are kept as one text value, PrimaryRangeText, passed through
        // without parsing here.
        if(m_pComp == null)
            return "";

        ChartModel pProp = getChartProperty();
        return pProp.getPrimaryRangeText();
    }
    /** チャートのグリッド線の色設定情報の設定 */
    public void jsFunction_SetChartGridLineColors(String sData)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sData = OZ.cleanString(sData);
        getChartProperty().setPrimaryRangeText(sData);
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxisValueItem系の表示間隔の取得 */
    public String jsFunction_GetXAxisValueGap()
    {
        // On a time-axis chart (effective type 3) the gap is a unit code, such as 301 for "month"
        // or 402 for "2week", and any code not listed reads back as "month". Other charts format
        // the number with OZ.formatNumber. The marker gives empty text in both cases.
        if(m_pComp == null)
            return "";

        ChartModel prop = getChartProperty();
        double dValue = prop.getXAxisValueGap();
        // 3.65441351E08 は未設定を表す
        if(dValue == 3.65441351E08)
            return "";

        // 時間軸チャートでは間隔が単位コードで保持される
        if(prop.getEffectiveChartType() == 3)
        {
            if(prop.getXAxisValueGap() == 101.0)
                return "year";
            else if(prop.getXAxisValueGap() == 102.0)
                return "2year";
            else if(prop.getXAxisValueGap() == 103.0)
                return "halfyear";
            else if(prop.getXAxisValueGap() == 201.0)
                return "quarter";
            else if(prop.getXAxisValueGap() == 302.0)
                return "2month";
            else if(prop.getXAxisValueGap() == 301.0)
                return "month";
            else if(prop.getXAxisValueGap() == 402.0)
                return "2week";
            else if(prop.getXAxisValueGap() == 401.0)
                return "week";
            else if(prop.getXAxisValueGap() == 502.0)
                return "2day";
            else if(prop.getXAxisValueGap() == 501.0)
                return "day";
            else if(prop.getXAxisValueGap() == 601.0)
                return "hour";
            else if(prop.getXAxisValueGap() == 702.0)
                return "10minute";
            else if(prop.getXAxisValueGap() == 701.0)
                return "minute";
            else if(prop.getXAxisValueGap() == 802.0)
                return "10second";
            else if(prop.getXAxisValueGap() == 801.0)
                return "second";
            // Fallback for an unlisted code on a time axis.
            return "month";
        }
        return OZ.formatNumber(dValue);
    }

    /////////////////////////////////////////////////////////////
    /** XAxisValueItem系の表示間隔の設定 */
    public void jsFunction_SetXAxisValueGap(String sValue)
    {
        // Empty text stores the unset marker whatever the chart type. On a time-axis chart, names
        // are matched with OZ.compareText and unknown names fall back to 301, the "month" code, so
        // nothing is rejected there. Other charts parse a number.
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        ChartModel prop = getChartProperty();
        if(sValue.equals("") == true)
            prop.setXAxisValueGap(3.65441351E08);
        else if(prop.getEffectiveChartType() == 3)
        {
            if(OZ.compareText(sValue, "year") == 0)
                prop.setXAxisValueGap(101.0);
            else if(OZ.compareText(sValue, "2year") == 0)
                prop.setXAxisValueGap(102.0);
            else if(OZ.compareText(sValue, "halfyear") == 0)
                prop.setXAxisValueGap(103.0);
            else if(OZ.compareText(sValue, "quarter") == 0)
                prop.setXAxisValueGap(201.0);
            else if(OZ.compareText(sValue, "2month") == 0)
                prop.setXAxisValueGap(302.0);
            else if(OZ.compareText(sValue, "month") == 0)
                prop.setXAxisValueGap(301.0);
            else if(OZ.compareText(sValue, "2week") == 0)
                prop.setXAxisValueGap(402.0);
            else if(OZ.compareText(sValue, "week") == 0)
                prop.setXAxisValueGap(401.0);
            else if(OZ.compareText(sValue, "2day") == 0)
                prop.setXAxisValueGap(502.0);
            else if(OZ.compareText(sValue, "day") == 0)
                prop.setXAxisValueGap(501.0);
            else if(OZ.compareText(sValue, "hour") == 0)
                prop.setXAxisValueGap(601.0);
            else if(OZ.compareText(sValue, "10minute") == 0)
                prop.setXAxisValueGap(702.0);
            else if(OZ.compareText(sValue, "minute") == 0)
                prop.setXAxisValueGap(701.0);
            else if(OZ.compareText(sValue, "10second") == 0)
                prop.setXAxisValueGap(802.0);
            else if(OZ.compareText(sValue, "second") == 0)
                prop.setXAxisValueGap(801.0);
            else
                prop.setXAxisValueGap(301.0);
        }
        else
        {
            // Non-time charts take the gap as a plain number.
            double dAns = OZ.parseNumber(sValue);
            prop.setXAxisValueGap(dAns);
        }

        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の表示開始位置の取得 */
    public String jsFunction_GetXAxisValueOrigin()
    {
        if(m_pComp == null)
            return "";

        ChartModel prop = getChartProperty();
        double dValue = prop.getXAxisValueOrigin();
        String sRet = "";
        // 3.65441351E08 は MIN、-3.65441351E08 は MAX を表す
        if(dValue == 3.65441351E08)
            sRet = "MIN";
        else if(dValue == -3.65441351E08)
            sRet = "MAX";
        else
            sRet = OZ.formatNumber(dValue);
        return sRet;
    }
    /** XAxis系の表示開始位置の設定 */
    public void jsFunction_SetXAxisValueOrigin(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        // Exactly "MIN" or "MAX" select the two markers. Other text goes through OZ.parseNumber.
        if(sValue.equals("MIN") == true)
            getChartProperty().setXAxisValueOrigin(3.65441351E08);
        else if(sValue.equals("MAX") == true)
            getChartProperty().setXAxisValueOrigin(-3.65441351E08);
        else
        {
            double dValue = OZ.parseNumber(sValue);
            getChartProperty().setXAxisValueOrigin(dValue);
        }
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の基底値の取得 */
    public String jsFunction_GetXAxisValueBaseLine()
    {
        // The X base line reads back with the same MIN/MAX marker mapping as the origin.
        if(m_pComp == null)
            return "";

        ChartModel prop = getChartProperty();
        double dValue = prop.getXAxisValueBaseLine();
        String sRet = "";
        if(dValue == 3.65441351E08)
            sRet = "MIN";
        else if(dValue == -3.65441351E08)
            sRet = "MAX";
        else
            sRet = OZ.formatNumber(dValue);
        return sRet;
    }
    /** XAxis系の基底値の設定 */
    public void jsFunction_SetXAxisValueBaseLine(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        // Same MIN, MAX or number rule as SetXAxisValueOrigin.
        if(sValue.equals("MIN") == true)
            getChartProperty().setXAxisValueBaseLine(3.65441351E08);
        else if(sValue.equals("MAX") == true)
            getChartProperty().setXAxisValueBaseLine(-3.65441351E08);
        else
        {
            double dValue = OZ.parseNumber(sValue);
            getChartProperty().setXAxisValueBaseLine(dValue);
        }
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の最大値の取得 */
    public String jsFunction_GetXAxisValueMax()
    {
        if(m_pComp == null)
            return "";

        // The X axis maximum is stored in the model's MarginTop slot and the minimum in
        // MarginLeft.
        ChartModel prop = getChartProperty();
        double dValue = prop.getMarginTop();
        // -3.65441351E08 は未設定を表す
        if(dValue == -3.65441351E08)
            return "";
        return OZ.formatNumber(dValue);
    }
    /** XAxis系の最大値の設定 */
    public void jsFunction_SetXAxisValueMax(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        // Empty text stores the negative marker, meaning no maximum; other text is parsed as a
        // number.
        if(sValue.equals("") == true)
            getChartProperty().setMarginTop(-3.65441351E08);
        else
            getChartProperty().setMarginTop(OZ.parseNumber(sValue));
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の最少値の取得 */
    public String jsFunction_GetXAxisValueMin()
    {
        if(m_pComp == null)
            return "";

        ChartModel prop = getChartProperty();
        // The X minimum is read from MarginLeft. Its unset marker is the positive value.
        double dValue = prop.getMarginLeft();
        // 3.65441351E08 は未設定を表す
        if(dValue == 3.65441351E08)
            return "";
        return OZ.formatNumber(dValue);
    }
    /** XAxis系の最少値の設定 */
    public void jsFunction_SetXAxisValueMin(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        // Empty text stores the positive marker, which the getter turns back into empty text.
        if(sValue.equals("") == true)
            getChartProperty().setMarginLeft(3.65441351E08);
        else
            getChartProperty().setMarginLeft(OZ.parseNumber(sValue));
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxisに設定されている値の上限値の設定の取得 */
    public int jsFunction_GetXAxisValueMaxCheck()
    {
        // The X max and min check values are kept in LeftPadding and TopPadding, and the X tick
        // count in ColumnIndex.
        if(m_pComp == null)
            return 0;

        return getChartProperty().getLeftPadding();
    }
/*
	XAxisValueMaxCheck.title=最大値
*/
	public void jsFunction_SetXAxisValueMaxCheck(int arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setLeftPadding(arg);
		reMake();
	}

/*
	XAxisValueMinCheck.title=最小値
*/
	public int jsFunction_GetXAxisValueMinCheck() {

		if (m_pComp == null) return 0;
		return getChartProperty().getTopPadding();
	}

/*
	XAxisValueMinCheck.title=最小値
*/
	public void jsFunction_SetXAxisValueMinCheck(int arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setTopPadding(arg);
		reMake();
	}

/*
	XAxisTickNum.title=メモリ個数
*/
	public int jsFunction_GetXAxisTickNum() {

		if (m_pComp == null) return 0;
		return getChartProperty().getColumnIndex();
	}

/*
	XAxisTickNum.title=メモリ個数
*/
	public void jsFunction_SetXAxisTickNum(int arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setColumnIndex(arg);
		reMake();
	}

/*
	XAxisOriginLineColor.title=Origin ライン
*/
	public String jsFunction_GetXAxisOriginLineColor() {

		// The X axis origin and base line colors are held in the TextWidth and IconY slots as
		// parsed color ints.
		if (m_pComp == null) return "";
		return Canvas.colorToString(getChartProperty().getTextWidth());
	}

/*
	XAxisOriginLineColor.title=Origin ライン
*/
	public void jsFunction_SetXAxisOriginLineColor(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		// nullToEmpty ensures parseColor receives a string even when the script passes null.
		String arg2 = OZ.nullToEmpty(arg);
		getChartProperty().setTextWidth(Canvas.parseColor(arg2));
		reMake();
	}

/*
	XAxisBaseLineColor.title=ベースライン
*/
	public String jsFunction_GetXAxisBaseLineColor() {

		if (m_pComp == null) return "";
		return Canvas.colorToString(getChartProperty().getIconY());
	}

/*
	XAxisBaseLineColor.title=ベースライン
*/
	public void jsFunction_SetXAxisBaseLineColor(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		if (arg == null) arg = "";
		getChartProperty().setIconY(Canvas.parseColor(arg));
		reMake();
	}

/*
	XAxisOriginLineThickness.title=Origin ラインの太さ
*/
	public String jsFunction_GetXAxisOriginLine_Thick() {

		// X origin line thickness, formatted with OZ.formatNumber.
		if (m_pComp == null) return "";
		return OZ.formatNumber(getChartProperty().getXAxisOriginLineThick());
	}

/*
	XAxisOriginLineThickness.title=Origin ラインの太さ
*/
	public void jsFunction_SetXAxisOriginLine_Thick(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		// Null becomes empty text before parsing.
		if (arg == null) arg = "";
		getChartProperty().setXAxisOriginLineThick(OZ.parseNumber(arg));
		reMake();
	}

/*
	XAxisBaseLineThickness.title=ベースライン ラインの太さ
*/
	public String jsFunction_GetXAxisBaseLine_Thick() {

		if (m_pComp == null) return "";
		return OZ.formatNumber(getChartProperty().getXAxisBaseLineThick());
	}

/*
	XAxisBaseLineThickness.title=ベースライン ラインの太さ
*/
	public void jsFunction_SetXAxisBaseLine_Thick(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);

		String arg2 = OZ.nullToEmpty(arg);
		getChartProperty().setXAxisBaseLineThick(OZ.parseNumber(arg2));
		reMake();
	}

/*
	XAxisOriginLineDash.title=Origin ラインのダッシュ設定
*/
	public String jsFunction_GetXAxisOriginLine_Dash() {

		// X origin line dash as "length space", from DashLength and DashSpace.
		if (m_pComp == null) return "";
		return OZ.formatNumber(getChartProperty().getXAxisOriginLineDashLength()) + " " + OZ.formatNumber(getChartProperty().getXAxisOriginLineDashSpace());
	}

/*
	XAxisOriginLineDash.title=Origin ラインのダッシュ設定
*/
	public void jsFunction_SetXAxisOriginLine_Dash(String arg) {

		// Same two-token rule as the other dash setters, writing DashLength and DashSpace.
		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(arg);

		String[] arr = StringUtil.split(" ", arg2);
		if(arr.length == 2) {
			getChartProperty().setXAxisOriginLineDashLength(OZ.parseNumber(arr[0]));
			getChartProperty().setXAxisOriginLineDashSpace(OZ.parseNumber(arr[1]));
			reMake();
		}
	}

/*
	XAxisBaseLineDash.title=ベースラインのダッシュ設定
*/
	public String jsFunction_GetXAxisBaseLine_Dash() {

		if (m_pComp == null) return "";
		return OZ.formatNumber(getChartProperty().getXAxisBaseLineDashLength()) + " " + OZ.formatNumber(getChartProperty().getXAxisBaseLineDashSpace());
	}

/*
	XAxisBaseLineDash.title=ベースラインのダッシュ設定
*/
	public void jsFunction_SetXAxisBaseLine_Dash(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(arg);

		String[] arr = StringUtil.split(" ", arg2);
		if(arr.length == 2) {
			getChartProperty().setXAxisBaseLineDashLength(OZ.parseNumber(arr[0]));
			getChartProperty().setXAxisBaseLineDashSpace(OZ.parseNumber(arr[1]));
			reMake();
		}
	}

/*
	XAxisValueAutoMax.title=最大値・自動
*/
	public boolean jsFunction_IsXAxisValueAutoMax() {

		// The X axis auto max, auto min and auto tick count flags are the model flags reached
		// through isFlag1000000, isFlag2000000 and isFlag4000000.
		if (m_pComp == null) return false;
		return getChartProperty().isFlag1000000();
	}

/*
	XAxisValueAutoMax.title=最大値・自動
*/
	public void jsFunction_SetXAxisValueAutoMax(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setFlag1000000(arg);
		reMake();
	}

/*
	XAxisValueAutoMin.title=最小値・自動
*/
	public boolean jsFunction_IsXAxisValueAutoMin() {

		if (m_pComp == null) return false;
		return getChartProperty().isFlag2000000();
	}

/*
	XAxisValueAutoMin.title=最小値・自動
*/
	public void jsFunction_SetXAxisValueAutoMin(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setFlag2000000(arg);
		reMake();
	}

/*
	XAxisAutoTickNum.title=メモリ個数・自動
*/
	public boolean jsFunction_IsXAxisAutoTickNum() {

		if (m_pComp == null) return false;
		return getChartProperty().isFlag4000000();
	}

/*
	XAxisAutoTickNum.title=メモリ個数・自動
*/
	public void jsFunction_SetXAxisAutoTickNum(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setFlag4000000(arg);
		reMake();
	}


/*
	IsClip.title=クリップ
*/
	public boolean jsFunction_IsClip() {

		// The clip state is read from isDraggable on the component. SetClip writes it through
		// setVisible5 or setHighlighted, depending on the shape type.
		if (m_pComp == null) return false;

		return (((ReportComponent)m_pComp).isDraggable());
	}

/*
	IsClip.title=クリップ
*/
	public void jsFunction_SetClip(boolean arg) {

		// Records the edit, writes the flag for the shape type present and repaints with
		// refresh(true).
		if (m_pComp == null) return;

		((ReportComponent) m_pComp).report.recordUndo(832);

		// A chart on the page keeps its clip in visible5, which IsClip reads through isDraggable.
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setVisible5(arg);
		else
			(((ReportComponent)m_pComp)) . setHighlighted(arg);
		(((ReportComponent)m_pComp)) . refresh(true);
	}
/*
	GetDrawTop.title=Top余白サイズ取得
*/
	public double jsFunction_GetDrawTop() {
		// For a ChartTextShape the top inset is its top border thickness; for a ChartShape it is
		// read from the LeftMargin slot. Both are NumericValue objects reduced to a double with
		// getSummary.
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getTopBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getLeftMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawTop.title=Top余白サイズ設定
*/
	public void jsFunction_SetDrawTop(double arg) {
		// Wraps the number in a new NumericValue and stores it in the same slot GetDrawTop reads.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setTopBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setLeftMargin(new NumericValue(arg));
		}

	}

/*
	GetDrawLeft.title=Left余白サイズ取得
*/
	public double jsFunction_GetDrawLeft() {
		// Left inset: the left border thickness for a ChartTextShape, the RightMargin slot for a
		// ChartShape.
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getLeftBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getRightMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawLeft.title=Left余白サイズ設定
*/
	public void jsFunction_SetDrawLeft(double arg) {
		// Writes a new NumericValue to the slot GetDrawLeft reads.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setLeftBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setRightMargin(new NumericValue(arg));
		}

	}

/*
	GetDrawBottom.title=Bottom余白サイズ取得
*/
	public double jsFunction_GetDrawBottom() {
		// Bottom inset: the bottom border thickness, or the TopMargin slot for a ChartShape.
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getBottomBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getTopMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawBottom.title=Bottom余白サイズ設定
*/
	public void jsFunction_SetDrawBottom(double arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setBottomBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setTopMargin(new NumericValue(arg));
		}

	}

/*
	GetDrawRight.title=Right余白サイズ取得
*/
	public double jsFunction_GetDrawRight() {
		// Right inset: the right border thickness, or the BottomMargin slot for a ChartShape.
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getRightBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getBottomMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawRight.title=Right余白サイズ設定
*/
	public void jsFunction_SetDrawRight(double arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setRightBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setBottomMargin(new NumericValue(arg));
		}
	}

/*
	GetScriptCodeLink.title=Javascriptリンク
*/
	public String jsFunction_GetScriptCodeLink() {

		// Returns the script code link stored on the chart model.
		if (m_pComp == null) return "";
		return (getChartProperty().getScriptCodeLink());
	}

/*
	SetScriptCodeLink.title=Javaスクリプトリンク
*/
	public void jsFunction_SetScriptCodeLink(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);

		// Adds event 26 to the component status, stores the link, then repaints with
		// refresh(false).
		String arg2 = OZ.nullToEmpty(arg);
		(((ReportComponent)m_pComp)) . status.addEvent(26);
		getChartProperty().setScriptCodeLink(arg2);
		(((ReportComponent)m_pComp)) . refresh(false);
	}

/*
	GetYCrossBetweenX.title=XY軸で切片
*/
	public String jsFunction_GetYCrossBetweenX() {
		// Maps the model's Size2 value 0, 1 or 2 to Default, Yes or No; other values give empty
		// text.
		if (m_pComp == null)
			return "";

		String rv = "";

		switch (getChartProperty().getSize2()) {
		case 0:
			rv = "Default";
			break;
		case 1:
			rv = "Yes";
			break;
		case 2:
			rv = "No";
			break;
		}

		return rv;
	}

/*
	SetYCrossBetweenX.title=XY軸で切片
	SetYCrossBetweenX.parameterList=String (String) str:'Default'|'Yes'|'No'
*/
	public void jsFunction_SetYCrossBetweenX(String arg) {
		// Default, Yes and No are matched exactly with equals. Other text returns without a
		// change.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		String arg2 = OZ.nullToEmpty(arg);

		int size2 = 0;
		if (arg2.equals("Default")) {
			size2 = 0;
		} else if (arg2.equals("Yes")) {
			size2 = 1;
		} else if (arg2.equals("No")) {
			size2 = 2;
		} else {
			return;
		}

		getChartProperty().setSize(size2);
		reMake();
	}

/*
	IsXAxisReverse.title=X軸反転
*/
	public boolean jsFunction_IsXAxisReverse() {

		// X axis reversal is kept in the model's Closed flag.
		if (m_pComp == null) return false;
		return getChartProperty().isClosed();
	}

/*
	IsXAxisReverse.title=X軸反転
*/
	public void jsFunction_SetXAxisReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setClosed(arg);
		reMake();
	}

/*
	IsYAxisLeftReverse.title=Y(左)反転
*/
	public boolean jsFunction_IsYAxisLeftReverse() {

		// Left Y reversal is read through isDashed2.
		if (m_pComp == null) return false;
		return getChartProperty().isDashed2();
	}

/*
	IsYAxisLeftReverse.title=Y(左)反転
*/
	public void jsFunction_SetYAxisLeftReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setDashed(arg);
		reMake();
	}

/*
	IsYAxisRightReverse.title=Y(右)反転
*/
	public boolean jsFunction_IsYAxisRightReverse() {

		// Right Y reversal is read through isFilled2.
		if (m_pComp == null) return false;
		return getChartProperty().isFilled2();
	}

/*
	IsYAxisRightReverse.title=Y(右)反転
*/
	public void jsFunction_SetYAxisRightReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);
		getChartProperty().setFilled(arg);
		reMake();
	}

/*
	IsYReverse.title=Y反転
*/
	public boolean jsFunction_IsYReverse() {

		// Reads the same flag as IsYAxisLeftReverse.
		if (m_pComp == null) return false;
		return getChartProperty().isDashed2();
	}

/*
	IsYReverse.title=Y反転
*/
	public void jsFunction_SetYReverse(boolean arg) {

		// Sets the left and right Y reversal flags to the same value in one call.
		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).report.recordUndo(832);

		getChartProperty().setDashed(arg);
		getChartProperty().setFilled(arg);
		reMake();
	}

/*
	GetBottomBorderThickness.title=Bottom罫線太さ
*/
	public String jsFunction_GetBottomBorderThickness() {
		// String form of the same slot used by GetDrawBottom: BottomBorderThick for a
		// ChartTextShape, TopMargin for a ChartShape.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getBottomBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getTopMargin().toString();
		}

		return rv;
	}

/*
	SetBottomBorderThickness.title=Bottom罫線太さ
*/
	public void jsFunction_SetBottomBorderThickness(Object arg) {
		// The script value goes through ChangeVariantToBorderThick, which is why the parameter is
		// an Object rather than a number.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setBottomBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setTopMargin(ChangeVariantToBorderThick(arg));
		}

	}

/*
	GetLeftBorderThickness.title=Left罫線太さ
*/
	public String jsFunction_GetLeftBorderThickness() {
		// Left border thickness, or the RightMargin slot for a ChartShape, as text.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getLeftBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getRightMargin().toString();
		}

		return rv;
	}

/*
	SetLeftBorderThickness.title=Left罫線太さ
*/
	public void jsFunction_SetLeftBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setLeftBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setRightMargin(ChangeVariantToBorderThick(arg));
		}

	}

/*
	GetTopBorderThickness.title=Top罫線太さ
*/
	public String jsFunction_GetTopBorderThickness() {
		// Top border thickness, or the LeftMargin slot for a ChartShape, as text.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getTopBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getLeftMargin().toString();
		}

		return rv;
	}

/*
	SetTopBorderThickness.title=Top罫線太さ
*/
	public void jsFunction_SetTopBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setTopBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setLeftMargin(ChangeVariantToBorderThick(arg));
		}
	}

/*
	GetRightBorderThickness.title=Right罫線太さ
*/
	public String jsFunction_GetRightBorderThickness() {
		// Right border thickness, or the BottomMargin slot for a ChartShape, as text.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape) {
			rv = ((ChartTextShape) m_pComp ).getRightBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getBottomMargin().toString();
		}

		return rv;
	}

/*
	SetRightBorderThickness.title=Right罫線太さ
*/
	public void jsFunction_SetRightBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setRightBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setBottomMargin(ChangeVariantToBorderThick(arg));
		}
	}
/*
	GetBottomBorderDash.title=Bottomダッシュ設定
*/
	public String jsFunction_GetBottomBorderDash() {
		// For a ChartShape the bottom dash is kept in TopCaption. Both slots hold PathList objects
		// reported with toString.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getBottomBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getTopCaption().toString();
		}

		return rv;
	}

/*
	SetBottomBorderDash.title=Bottomダッシュ設定
*/
	public void jsFunction_SetBottomBorderDash(String arg) {
		// A new PathList is built from the text, with null turned into empty text first.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setBottomBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setTopCaption(new oz.client.PathList(arg2));
		}

	}

/*
	GetLeftBorderDash.title=Leftダッシュ設定
*/
	public String jsFunction_GetLeftBorderDash() {
		// The left dash is in RightCaption on a ChartShape.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getLeftBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getRightCaption().toString();
		}

		return rv;
	}

/*
	SetLeftBorderDash.title=Leftダッシュ設定
*/
	public void jsFunction_SetLeftBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setLeftBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setRightCaption(new oz.client.PathList(arg2));
		}

	}

/*
	GetTopBorderDash.title=Topダッシュ設定
*/
	public String jsFunction_GetTopBorderDash() {
		// The top dash is in LeftCaption on a ChartShape.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getTopBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getLeftCaption().toString();
		}

		return rv;
	}

/*
	SetTopBorderDash.title=Topダッシュ設定
*/
	public void jsFunction_SetTopBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setTopBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setLeftCaption(new oz.client.PathList(arg2));
		}
	}

/*
	GetRightBorderDash.title=Rightダッシュ設定
*/
	public String jsFunction_GetRightBorderDash() {
		// The right dash is in BottomCaption on a ChartShape.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getRightBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getBottomCaption().toString();
		}

		return rv;
	}

/*
	SetRightBorderDash.title=Rightダッシュ設定
*/
	public void jsFunction_SetRightBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setRightBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setBottomCaption(new oz.client.PathList(arg2));
		}
	}

/*
	SetBottomBorderDashOffset.title=Bottomダッシュオフセット値
*/
	public void jsFunction_SetBottomBorderDashOffset(String value) {
		// Empty text stores NaN as the offset; other text is parsed. A double overload further
		// down stores a number directly and repaints.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(value);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setBottomBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setTopSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}

	}

/*
	SetLeftBorderDashOffset.title=Leftダッシュオフセット値
*/
	public void jsFunction_SetLeftBorderDashOffset(String value) {
		// Same empty-means-NaN rule. On a ChartShape the left offset goes to RightSpacing.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(value);
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setLeftBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setRightSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}
	}

/*
	SetTopBorderDashOffset.title=Topダッシュオフセット値
*/
	public void jsFunction_SetTopBorderDashOffset(String value) {
		// Top offset, or LeftSpacing on a ChartShape, with the same NaN rule.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(value);
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setTopBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setLeftSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}

	}

/*
	SetRightBorderDashOffset.title=Rightダッシュオフセット値
*/
	public void jsFunction_SetRightBorderDashOffset(String value) {
		// Right offset, or BottomSpacing on a ChartShape, with the same NaN rule.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(value);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setRightBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setBottomSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}
	}

/*
	SetUseGradient.title=グラデーション使用
*/
	public void jsFunction_SetUseGradient(boolean value) {
		// Gradient use is a shape setting: setUseGradient on a ChartTextShape, setDataVisible on a
		// ChartShape. It is followed by refresh(true) rather than reMake.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setUseGradient(value);
		} else {
			((ChartShape) m_pComp).setDataVisible(value);
		}

		(((ReportComponent) m_pComp)) . refresh(true);
	}

/*
	IsUseGradient.title=グラデーション使用
*/
	public boolean jsFunction_IsUseGradient() {
		if (m_pComp == null)
			return false;

		if (m_pComp instanceof ChartTextShape) {
			return ((ChartTextShape) m_pComp).isUseGradient();
		} else {
			return ((ChartShape) m_pComp).isDataVisible();
		}
	}

/*
	SetGradientColor.title=グラデーション色
*/
	public void jsFunction_SetGradientColor(String value) {
		// Gradient color goes to setGradientColor on a ChartTextShape and to the OutlineWidth slot
		// on a ChartShape.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(value);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setGradientColor(Canvas.parseColor(arg2));
		} else {
			((ChartShape) m_pComp).setOutlineWidth(Canvas.parseColor(arg2));
		}

		(((ReportComponent) m_pComp)) . refresh(true);
	}

/*
	GetGradientColor.title=グラデーション色
*/
	public String jsFunction_GetGradientColor() {
		if (m_pComp == null)
			return "";

		if (m_pComp instanceof ChartTextShape) {
			return Canvas.colorToString(((ChartTextShape) m_pComp).getGradientColor());
		} else {
			return Canvas.colorToString(((ChartShape) m_pComp).getOutlineWidth());
		}
	}

/*
	SetGradientType.title=グラデーション種類
	SetGradientType.parameterList=String (String) str:'Default'|'Top_Bottom'|'Bottom_Top'|'Top_Center_Bottom'|'Bottom_Center_Top'|'Left_Right'|'Right_Left'|'Left_Center_Right'|'Right_Center_Left'|'LeftTop_BottomRight'|'BottomRight_LeftTop'|'LeftBottom_RightTop'|'RightTop_LeftBottom'|'LeftTop_Center_BottomRight'|'BottomRight_Center_LeftTop'|'LeftBottom_Center_RightTop'|'RightTop_Center_LeftBottom'
*/
	public void jsFunction_SetGradientType(String value) {
		// Maps seventeen pattern names to the model's band count. Each forward direction has a
		// code from 1 to 8 and its reverse adds 65536; Left_Right is 2 and Right_Left is 65538,
		// and Default is 0. Unknown text returns with nothing changed.
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).report.recordUndo(832);
		String arg2 = OZ.nullToEmpty(value);

		int bandCount = 0;

		// the reversed direction is the forward value plus 65536
		if (arg2.equals("Default")) {
			bandCount = 0;
		} else if (arg2.equals("Left_Right")) {
			bandCount = 2;
		} else if (arg2.equals("Right_Left")) {
			bandCount = 65538;
		} else if (arg2.equals("Left_Center_Right")) {
			bandCount = 6;
		} else if (arg2.equals("Right_Center_Left")) {
			bandCount = 65542;
		} else if (arg2.equals("Top_Bottom")) {
			bandCount = 1;
		} else if (arg2.equals("Bottom_Top")) {
			bandCount = 65537;
		} else if (arg2.equals("Top_Center_Bottom")) {
			bandCount = 5;
		} else if (arg2.equals("Bottom_Center_Top")) {
			bandCount = 65541;
		} else if (arg2.equals("LeftTop_BottomRight")) {
			bandCount = 4;
		} else if (arg2.equals("BottomRight_LeftTop")) {
			bandCount = 65540;
		} else if (arg2.equals("LeftTop_Center_BottomRight")) {
			bandCount = 8;
		} else if (arg2.equals("BottomRight_Center_LeftTop")) {
			bandCount = 65544;
		} else if (arg2.equals("LeftBottom_RightTop")) {
			bandCount = 3;
		} else if (arg2.equals("RightTop_LeftBottom")) {
			bandCount = 65539;
		} else if (arg2.equals("LeftBottom_Center_RightTop")) {
			bandCount = 7;
		} else if (arg2.equals("RightTop_Center_LeftBottom")) {
			bandCount = 65543;
		} else {
			return;
		}

		// Stores the code on the chart model and repaints the component directly.
		getChartProperty().setBandCount(bandCount);
		(((ReportComponent) m_pComp)) . refresh(true);
	}
	/**
	 * Reverse of SetGradientType. Codes outside its seventeen values give empty text.
	 */
	public String jsFunction_GetGradientType() {
		if (m_pComp == null)
			return "";

		String sPattern = "";
		switch (getChartProperty().getBandCount()) {
		case 2:
			sPattern = "Left_Right";
			break;

		case 6:
			sPattern = "Left_Center_Right";
			break;

		case 1:
			sPattern = "Top_Bottom";
			break;

		case 5:
			sPattern = "Top_Center_Bottom";
			break;

		case 3:
			sPattern = "LeftBottom_RightTop";
			break;

		case 7:
			sPattern = "LeftBottom_Center_RightTop";
			break;

		case 4:
			sPattern = "LeftTop_BottomRight";
			break;

		case 8:
			sPattern = "LeftTop_Center_BottomRight";
			break;

		case 65538:
			sPattern = "Right_Left";
			break;

		case 65542:
			sPattern = "Right_Center_Left";
			break;

		case 65537:
			sPattern = "Bottom_Top";
			break;

		case 65541:
			sPattern = "Bottom_Center_Top";
			break;

		case 65539:
			sPattern = "RightTop_LeftBottom";
			break;

		case 65543:
			sPattern = "RightTop_Center_LeftBottom";
			break;

		case 65540:
			sPattern = "BottomRight_LeftTop";
			break;

		case 65544:
			sPattern = "BottomRight_Center_LeftTop";
			break;

		case 0:
			sPattern = "Default";
			break;
		}

		return sPattern;
	}

	/**
	 * The series maximum is kept in the model's StartIndex.
	 */
	public int jsFunction_GetSeriesMaxNum() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getStartIndex();
	}

	/**
	 * Records change flag 26, stores the count and repaints with refresh(false) instead of reMake.
	 */
	public void jsFunction_SetSeriesMaxNum(int nCount) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);
		getChartProperty().setStartIndex(nCount);

		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * The X axis maximum tick count is kept in the model's EndIndex.
	 */
	public int jsFunction_GetXAxisMaxTickNum() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getEndIndex();
	}

	public void jsFunction_SetXAxisMaxTickNum(int nCount) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		getChartProperty().setEndIndex(nCount);

		reMake();
	}

	/**
	 * Numeric dash offset getter: LeftDashOffset on a ChartTextShape, or RightSpacing on a
	 * ChartShape, the same slot the String setter fills.
	 */
	public double jsFunction_GetLeftBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getLeftDashOffset();
		else
			size = ((ChartShape) m_pComp).getRightSpacing();

		return size;
	}

	/**
	 * Numeric overload: stores the number as given, with no NaN substitution, and repaints.
	 */
	public void jsFunction_SetLeftBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setLeftDashOffset(size);
		else
			((ChartShape) m_pComp).setRightSpacing(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Top offset: TopDashOffset, or LeftSpacing on a ChartShape.
	 */
	public double jsFunction_GetTopBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getTopDashOffset();
		else
			size = ((ChartShape) m_pComp).getLeftSpacing();

		return size;
	}

	public void jsFunction_SetTopBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setTopDashOffset(size);
		else
			((ChartShape) m_pComp).setLeftSpacing(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Right offset: RightDashOffset, or BottomSpacing on a ChartShape.
	 */
	public double jsFunction_GetRightBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getRightDashOffset();
		else
			size = ((ChartShape) m_pComp).getBottomSpacing();

		return size;
	}

	public void jsFunction_SetRightBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setRightDashOffset(size);
		else
			((ChartShape) m_pComp).setBottomSpacing(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Bottom offset: BottomDashOffset, or TopSpacing on a ChartShape.
	 */
	public double jsFunction_GetBottomBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getBottomDashOffset();
		else
			size = ((ChartShape) m_pComp).getTopSpacing();

		return size;
	}

	public void jsFunction_SetBottomBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setBottomDashOffset(size);
		else
			((ChartShape) m_pComp).setTopSpacing(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Derives the direction from the shape's gradient code: GradientType on a ChartTextShape,
	 * FontSize on a ChartShape. The direction does not depend on whether 65536 was added. Codes 2,
	 * 6, 65538 and 65542 are Horizontal, code 0 also counts as Horizontal, and unlisted codes give
	 * empty text.
	 */
	public String jsFunction_GetGradientDirection() {
		if (m_pComp == null)
			return "";

		int nType = 0;
		if (m_pComp instanceof ChartTextShape)
			nType = ((ChartTextShape) m_pComp).getGradientType();
		else
			nType = ((ChartShape) m_pComp).getFontSize();

		String sMode = "";
		switch (nType) {
		case 0:
		case 2:
		case 6:
		case 65538:
		case 65542:
			sMode = "Horizontal";
			break;

		case 3:
		case 7:
		case 65539:
		case 65543:
			sMode = "BackSlash";
			break;

		case 1:
		case 5:
		case 65537:
		case 65541:
			sMode = "Vertical";
			break;

		case 4:
		case 8:
		case 65540:
		case 65544:
			sMode = "Slash";
			break;
		}
		return sMode;
	}

	/**
	 * Keeps the start position of the current code and replaces only its direction. The current
	 * code picks a base: 0 and 5 to 8 give 4, 1 to 4 give 0, 65537 to 65540 give 65536, and 65541
	 * to 65544 give 65540. The direction then adds 2 for Horizontal, 1 for Vertical, 4 for Slash
	 * or 3 for BackSlash.
	 */
	public void jsFunction_SetGradientDirection(String sMode) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sMode = OZ.normalize(sMode);
		if (m_pComp != null) {
			int nStyle = 0;
			if (m_pComp instanceof ChartTextShape)
				nStyle = ((ChartTextShape) m_pComp).getGradientType();
			else
				nStyle = ((ChartShape) m_pComp).getFontSize();

			// 현재 시작 위치는 유지하고 방향만 바꾼다.
			int nType = 0;
			switch (nStyle) {
			case 0:
			case 5:
			case 6:
			case 7:
			case 8:
				nType = 4;
				break;

			case 1:
			case 2:
			case 3:
			case 4:
				nType = 0;
				break;

			case 65537:
			case 65538:
			case 65539:
			case 65540:
				nType = 65536;
				break;

			case 65541:
			case 65542:
			case 65543:
			case 65544:
				nType = 65540;
				break;
			}

			int nSubType = 0;
			if (sMode.equals("Horizontal"))
				nSubType = 2;
			else if (sMode.equals("Vertical"))
				nSubType = 1;
			else if (sMode.equals("Slash"))
				nSubType = 4;
			else if (sMode.equals("BackSlash"))
				nSubType = 3;

			// Example: a current code of 65541 and "Horizontal" give 65540 + 2 = 65542. Unknown
			// text adds 0 and stores the base alone, such as 4 from a current code of 0.
			int nValue = nType + nSubType;
			if (m_pComp instanceof ChartTextShape)
				((ChartTextShape) m_pComp).setGradientType(nValue);
			else
				((ChartShape) m_pComp).setFontSize(nValue);

			((ReportComponent) m_pComp).refresh(true);
		}
	}

	/**
	 * 그라데이션 시작 위치를 반환한다.
	 * 
	 * @return 그라데이션 시작 위치
	 */
	public String jsFunction_GetGradientStartPosition() {
		// Start position by code: 1 to 4 are Direct, 0 and 5 to 8 are FromEdge, 65537 to 65540 are
		// Reverse, and 65541 to 65544 are FromCenter.
		if (m_pComp == null)
			return "";

		int nType = 0;
		if (m_pComp instanceof ChartTextShape)
			nType = ((ChartTextShape) m_pComp).getGradientType();
		else
			nType = ((ChartShape) m_pComp).getFontSize();

		String sValue = "";
		switch (nType) {
		case 1:
		case 2:
		case 3:
		case 4:
			sValue = "Direct";
			break;

		case 0:
		case 5:
		case 6:
		case 7:
		case 8:
			sValue = "FromEdge";
			break;

		case 65537:
		case 65538:
		case 65539:
		case 65540:
			sValue = "Reverse";
			break;

		case 65541:
		case 65542:
		case 65543:
		case 65544:
			sValue = "FromCenter";
			break;
		}
		return sValue;
	}

	/**
	 * Keeps the direction and replaces the start position. The current code is reduced to 2, 1, 3
	 * or 4 by direction. FromEdge then adds 4, FromCenter 65540, Reverse 65536 and Direct 0.
	 */
	public void jsFunction_SetGradientStartPosition(String sMode) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sMode = OZ.normalize(sMode);
		if (m_pComp != null) {
			int nStyle = 0;
			if (m_pComp instanceof ChartTextShape)
				nStyle = ((ChartTextShape) m_pComp).getGradientType();
			else
				nStyle = ((ChartShape) m_pComp).getFontSize();

			// 현재 방향은 유지하고 시작 위치만 바꾼다.
			int nType = 0;
			switch (nStyle) {
			case 0:
			case 2:
			case 6:
			case 65538:
			case 65542:
				nType = 2;
				break;
			case 1:
			case 5:
			case 65537:
			case 65541:
				nType = 1;
				break;
			case 3:
			case 7:
			case 65539:
			case 65543:
				nType = 3;
				break;
			case 4:
			case 8:
			case 65540:
			case 65544:
				nType = 4;
				break;
			}

			// Example: a current code of 3 with "FromCenter" gives 3 + 65540 = 65543. Unknown text
			// adds nothing, which has the same effect as Direct.
			int nValue = nType;
			if (sMode.equals("FromEdge"))
				nValue += 4;
			else if (sMode.equals("FromCenter"))
				nValue += 65540;
			else if (sMode.equals("Direct"))
				nValue += 0;
			else if (sMode.equals("Reverse"))
				nValue += 65536;

			if (m_pComp instanceof ChartTextShape)
				((ChartTextShape) m_pComp).setGradientType(nValue);
			else
				((ChartShape) m_pComp).setFontSize(nValue);

			((ReportComponent) m_pComp).refresh(true);
		}
	}

	/**
	 * Movable, Editable and Changeable are component flags, each written with setModifiedFlag and
	 * refresh(false).
	 */
	public boolean jsFunction_IsMovable() {
		if (m_pComp == null)
			return false;

		return ((ReportComponent) m_pComp).isMovable();
	}

	public void jsFunction_SetMovable(boolean bMovable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setMovable(bMovable);
		((ReportComponent) m_pComp).refresh(false);
	}

	public boolean jsFunction_IsEditable() {
		if (m_pComp == null)
			return false;

		return ((ReportComponent) m_pComp).isEditable();
	}

	public void jsFunction_SetEditable(boolean bEditable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setEditable(bEditable);
		((ReportComponent) m_pComp).refresh(false);
	}

	public boolean jsFunction_IsChangeable() {
		if (m_pComp == null)
			return false;

		return ((ReportComponent) m_pComp).isChangeable();
	}

	public void jsFunction_SetChangeable(boolean bChangeable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setChangeable(bChangeable);
		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * Visible is stored inverted as printOnly, so a print-only component reports false here.
	 */
	public boolean jsFunction_IsVisible() {
		if (m_pComp == null)
			return false;

		boolean value = !((ReportComponent) m_pComp).isPrintOnly();
		return value;
	}

	/**
	 * Setting visible to false turns printOnly on, and the component is repainted with
	 * refresh(true).
	 */
	public void jsFunction_SetVisible(boolean bVisible) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setPrintOnly(!bVisible);
		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Printable is stored inverted as noPrint.
	 */
	public boolean jsFunction_IsPrintable() {
		if (m_pComp == null)
			return false;

		boolean value = !((ReportComponent) m_pComp).isNoPrint();
		return value;
	}

	public void jsFunction_SetPrintable(boolean bPrintable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setNoPrint(!bPrintable);
		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * 차트 시리즈간 세로 간격을 반환한다.
	 * 
	 * @return 차트 시리즈간 세로 간격
	 */
	public double jsFunction_GetChartVerticalGap() {
		// The vertical gap between series is kept in BandOffset in internal units and converted
		// with toUserUnit.
		if (m_pComp == null)
			return 0.0f;

		return ((ReportComponent) m_pComp).report.toUserUnit(getChartProperty().getBandOffset());
	}

	/**
	 * 차트 시리즈간 세로 간격을 지정한다.
	 * 
	 * @param nValue
	 *            시리즈간 세로 간격
	 */
	public void jsFunction_SetChartVerticalGap(double nValue) {
		// The value is converted with fromUserUnit and written to BandOffset after change flag 26
		// is recorded.
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);

		nValue = ((ReportComponent) m_pComp).report.fromUserUnit(nValue);
		getChartProperty().setBandOffset(nValue);
	}

	/**
	 * 차트 시리즈간 가로 간격을 반환한다.
	 * 
	 * @return 차트 시리즈간 가로 간격
	 */
	public double jsFunction_GetChartHorizontalGap() {
		// The horizontal gap is kept in BandEnd and converted the same way.
		if (m_pComp == null)
			return 0.0f;

		return ((ReportComponent) m_pComp).report.toUserUnit(getChartProperty().getBandEnd());
	}

	/**
	 * 차트 시리즈간 가로 간격을 지정한다.
	 * 
	 * @param nValue
	 *            시리즈간 가로 간격
	 */
	public void jsFunction_SetChartHorizontalGap(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);

		nValue = ((ReportComponent) m_pComp).report.fromUserUnit(nValue);
		getChartProperty().setBandEnd(nValue);
	}

	/**
	 * 참조하고 있는 컴포넌트의 차트 속성을 반환한다.
	 * 
	 * @return 차트 속성
	 */
	private ChartModel getChartProperty() {
		// Resolves the ChartModel that every accessor works on: a ChartTextShape's chart
		// attributes, or the chartModel field of a ChartShape. Returns null without a component,
		// but callers check m_pComp first, so that null is never used.
		if (m_pComp == null)
			return null;

		if (m_pComp instanceof ChartTextShape)
			return ((ChartTextShape) m_pComp).getChart().getAttributes();
		else
			return ((ChartShape) m_pComp).chartModel;
	}

	/**
	 * 데이터가 없는 경우 차트가 보여지는지 전환하여 반환한다.
	 * 
	 * @return 데이터가 없는 경우 차트가 보여질 경우 true, 보여지지 않을 경우 false
	 */
	public boolean jsFunction_IsShowEmptyChart() {
		// Only a ChartShape stores this flag; a ChartTextShape always reports false.
		if (m_pComp == null)
			return false;

		boolean value = false;
		((ReportComponent) m_pComp).report.setChangeFlag(26);
		if (!(m_pComp instanceof ChartTextShape))
			value = ((ChartShape) m_pComp).isEmptyChartShown();

		return value;
	}

	/**
	 * 데이터가 없는 경우 차트를 보여줄 것인지 설정한다.
	 * 
	 * @param bShow
	 *            데이터가 없는 경우 차트가 보여질 경우 true, 보여지지 않을 경우 false
	 */
	public void jsFunction_SetShowEmptyChart(boolean bShow) {
		// Ignored for a ChartTextShape, which has no such setting here.
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);
		if (!(m_pComp instanceof ChartTextShape))
			((ChartShape) m_pComp).setEmptyChartShown(bShow);
	}

	/**
	 * The ODI name is read from whichever shape type is present.
	 */
	public String jsFunction_GetODIName() {
		if (m_pComp == null)
			return "";

		String value = "";
		if (m_pComp instanceof ChartTextShape)
			value = ((ChartTextShape) m_pComp).getOdiName();
		else
			value = ((ChartShape) m_pComp).getOdiName();

		return value;
	}

	/**
	 * The dataset name is read from whichever shape type is present.
	 */
	public String jsFunction_GetDataSetName() {
		if (m_pComp == null)
			return "";

		String value = "";
		if (m_pComp instanceof ChartTextShape)
			value = ((ChartTextShape) m_pComp).getDatasetName();
		else
			value = ((ChartShape) m_pComp).getDatasetName();

		return value;
	}

	/**
	 * Logarithmic axes map to model flags: left Y through Highlighted, right Y through Selected, X
	 * through Active.
	 */
	public boolean jsFunction_IsLogYAxisLeft() {
		if (m_pComp == null)
			return false;

		return getChartProperty().isHighlighted2();
	}

	public void jsFunction_SetLogYAxisLeft(boolean value) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setHighlighted(value);
		reMake();
	}

	public boolean jsFunction_IsLogYAxisRight() {
		if (m_pComp == null)
			return false;

		return getChartProperty().isSelected2();
	}

	public void jsFunction_SetLogYAxisRight(boolean value) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setSelected(value);
		reMake();
	}

	public boolean jsFunction_IsLogXAxis() {
		if (m_pComp == null)
			return false;

		return getChartProperty().isActive();
	}

	public void jsFunction_SetLogXAxis(boolean value) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setActive(value);
		reMake();
	}

	/**
	 * 차트 데이터가 데이터 영역을 벗어나서 그려지는 방향을 반환한다.
	 * 
	 * @return 차트 벗어남 방향
	 */
	public String jsFunction_GetChartOutDirection() {
		// Stored SeriesCount codes 1 to 6 name the out direction; other codes give empty text.
		if (m_pComp == null)
			return "";

		String direction = "";
		switch (getChartProperty().getSeriesCount()) {
		case 4:
			direction = "One";
			break;
		case 3:
			direction = "Horizontal";
			break;
		case 5:
			direction = "HorizontalLimited";
			break;
		case 2:
			direction = "Vertical";
			break;
		case 6:
			direction = "VerticalLimited";
			break;
		case 1:
			direction = "Both";
			break;
		}
		return direction;
	}

	/**
	 * 차트 데이터가 데이터 영역을 벗어나서 그려지는 방향을 지정한다.
	 * 
	 * @param strValue
	 *            차트 벗어남 방향
	 */
	public void jsFunction_SetChartOutDirection(String strValue) {
		// Names map to codes 1 to 6 and only a nonzero code is stored. The change is recorded with
		// flag 26 and there is no reMake call.
		if (m_pComp == null)
			return;

		strValue = OZ.normalize(strValue);

		((ReportComponent) m_pComp).report.setChangeFlag(26);

		// 알 수 없는 값이면 기존 방향을 그대로 둔다.
		int type = 0;
		if (OZ.compare(strValue, "One") == 0)
			type = 4;
		else if (OZ.compare(strValue, "Horizontal") == 0)
			type = 3;
		else if (OZ.compare(strValue, "HorizontalLimited") == 0)
			type = 5;
		else if (OZ.compare(strValue, "Vertical") == 0)
			type = 2;
		else if (OZ.compare(strValue, "VerticalLimited") == 0)
			type = 6;
		else if (OZ.compare(strValue, "Both") == 0)
			type = 1;

		if (type != 0)
			getChartProperty().setSeriesCount(type);
	}

	/**
	 * 차트를 고정 영역에서 이동시킬 것인지 전환하여 반환한다.
	 * 
	 * @return 차트을 고정 영역에서 이동시킬 경우 true, 이동시키지 않을 경우 false
	 */
	public boolean jsFunction_IsFixPosition() {
		// Casts directly to ChartShape, so it needs a ChartShape component.
		if (m_pComp == null)
			return false;

		return ((ChartShape) m_pComp).isFixedPosition();
	}

	/**
	 * 차트를 고정 영역에서 이동시킬 것인지 설정한다.
	 * 
	 * @param bFixed
	 *            차트을 고정 영역에서 이동시킬 경우 true, 이동시키지 않을 경우 false
	 */
	public void jsFunction_SetFixPosition(boolean bFixed) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);
		((ChartShape) m_pComp).setFixedPosition(bFixed);
	}

	/**
	 * X축의 큰눈금의 길이를 반환한다.
	 * 
	 * @return X축의 큰눈금의 길이
	 */
	public double jsFunction_GetXAxisMainTickLength() {
		// Tick lengths are raw doubles with no unit conversion, written with setModifiedFlag and
		// reMake.
		if (m_pComp == null)
			return 0;

		return getChartProperty().getXAxisMainTickLength();
	}

	public void jsFunction_SetXAxisMainTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setXAxisMainTickLength(nValue);
		reMake();
	}

	/**
	 * X축의 작은눈금의 길이를 반환한다.
	 * 
	 * @return X축의 작은눈금의 길이
	 */
	public double jsFunction_GetXAxisSubTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getXAxisSubTickLength();
	}

	public void jsFunction_SetXAxisSubTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setXAxisSubTickLength(nValue);
		reMake();
	}

	/**
	 * Y축의 큰눈금의 길이를 반환한다.
	 * 
	 * @return Y축의 큰눈금의 길이
	 */
	public double jsFunction_GetYAxisMainTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getYAxisMainTickLength();
	}

	public void jsFunction_SetYAxisMainTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setYAxisMainTickLength(nValue);
		reMake();
	}

	/**
	 * Y축의 작은눈금의 길이를 반환한다.
	 * 
	 * @return Y축의 작은눈금의 길이
	 */
	public double jsFunction_GetYAxisSubTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getYAxisSubTickLength();
	}

	public void jsFunction_SetYAxisSubTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setYAxisSubTickLength(nValue);
		reMake();
	}

	/**
	 * Z축의 큰눈금의 길이를 반환한다.
	 * 
	 * @return Z축의 큰눈금의 길이
	 */
	public double jsFunction_GetZAxisMainTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getZAxisMainTickLength();
	}

	public void jsFunction_SetZAxisMainTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setZAxisMainTickLength(nValue);
		reMake();
	}

	/**
	 * Z축의 작은눈금의 길이를 반환한다.
	 * 
	 * @return Z축의 작은눈금의 길이
	 */
	public double jsFunction_GetZAxisSubTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getZAxisSubTickLength();
	}

	public void jsFunction_SetZAxisSubTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setZAxisSubTickLength(nValue);
		reMake();
	}

	/**
	 * 속성 변경 후, 차트를 재생성한다.
	 */
	public void reMake() {
		// Rebuilds the chart after a property change. Only a ChartTextShape is reset and repainted
		// with refresh(true); for any other component the call does nothing.
		if (m_pComp == null)
			return;

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).getChart().reset();
			((ReportComponent) m_pComp).refresh(true);
		}
	}

	/**
	 * Legend shadow color, exchanged as a color string.
	 */
	public String jsFunction_GetLegendRect_ShadowColor() {
		if (m_pComp == null)
			return "";

		return Canvas.colorToString(getChartProperty().getLegendShadowColor());
	}

	public void jsFunction_SetLegendRect_ShadowColor(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		int nValue = Canvas.parseColor(sValue);
		getChartProperty().setLegendShadowColor(nValue);
		reMake();
	}

	/**
	 * Horizontal and vertical legend shadow thickness are raw doubles.
	 */
	public double jsFunction_GetLegendRect_ShadowHorizontalThick() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getLegendShadowHorizontalThick();
	}

	public void jsFunction_SetLegendRect_ShadowHorizontalThick(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setLegendShadowHorizontalThick(nValue);
		reMake();
	}

	public double jsFunction_GetLegendRect_ShadowVerticalThick() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getLegendShadowVerticalThick();
	}

	public void jsFunction_SetLegendRect_ShadowVerticalThick(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setLegendShadowVerticalThick(nValue);
		reMake();
	}

	/**
	 * Reads the model's Offset. The setter writes the same value as text under the "OFFSET" key.
	 */
	public String jsFunction_GetXAxisLine_Thick() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getOffset());
	}

	public void jsFunction_SetXAxisLine_Thick(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		// The text is parsed and truncated to an int, so "1.7" becomes 1 and is stored as "1".
		int nValue = (int) OZ.parseNumber(sValue);
		getChartProperty().put("OFFSET", String.valueOf(nValue));
		reMake();
	}

	/**
	 * Formats Angle and Scale as two numbers joined by a space.
	 */
	public String jsFunction_GetXAxisLine_Dash() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getAngle()) + " " + OZ.formatNumber(getChartProperty().getScale());
	}

	/**
	 * Splits with SplitStringToArray, which drops empty tokens, then requires exactly two parts.
	 * Each part is parsed and truncated to an int, so "3.5 2" sets RowSpan 3 and ColSpan 2.
	 */
	public void jsFunction_SetXAxisLine_Dash(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		ObjectArray vtDashValue = new ObjectArray(String.class);
		SplitStringToArray(sValue, vtDashValue);
		if (vtDashValue.length() == 2) {
			int nValueDash1 = (int) OZ.parseNumber((String) vtDashValue.getAt(0));
			getChartProperty().setRowSpan(nValueDash1);

			int nValueDash2 = (int) OZ.parseNumber((String) vtDashValue.getAt(1));
			getChartProperty().setColSpan(nValueDash2);

			reMake();
		}
	}

	/**
	 * Y axis line thickness is read from Shear, and the setter writes it through setAlignment as a
	 * truncated int.
	 */
	public String jsFunction_GetYAxisLine_Thick() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getShear());
	}

	public void jsFunction_SetYAxisLine_Thick(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		int nValue = (int) OZ.parseNumber(sValue);
		getChartProperty().setAlignment(nValue);
		reMake();
	}

	/**
	 * Formats Rotation and Skew as two numbers joined by a space.
	 */
	public String jsFunction_GetYAxisLine_Dash() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getRotation()) + " " + OZ.formatNumber(getChartProperty().getSkew());
	}

	/**
	 * Same two-part rule as SetXAxisLine_Dash, writing FillMode and StrokeMode as truncated ints.
	 */
	public void jsFunction_SetYAxisLine_Dash(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		ObjectArray vtDashValue = new ObjectArray(String.class);
		SplitStringToArray(sValue, vtDashValue);
		if (vtDashValue.length() == 2) {
			int nValueDash1 = (int) OZ.parseNumber((String) vtDashValue.getAt(0));
			getChartProperty().setFillMode(nValueDash1);

			int nValueDash2 = (int) OZ.parseNumber((String) vtDashValue.getAt(1));
			getChartProperty().setStrokeMode(nValueDash2);

			reMake();
		}
	}
    /**
     * Data link line thickness as text. The setter parses it back with OZ.parseNumber.
     */
    public String jsFunction_GetDataLinkLineThick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getDataLinkLineThick()); }
    public void   jsFunction_SetDataLinkLineThick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        thick = OZ.toText(thick);
        getChartProperty().setDataLinkLineThick(OZ.parseNumber(thick));
        reMake();
    }

    /**
     * Returns empty text while the link line is marked as none; otherwise it returns the stored
     * color.
     */
    public String jsFunction_GetDataLinkLineColor() { if(m_pComp == null) return "";
        String q;
        if(getChartProperty().isDataLinkLineNone()) q = ""; else q = Canvas.colorToString(getChartProperty().getDataLinkLineColor());
        return q;
    }
    /**
     * The script value is converted to text. Empty text marks the link line as none and keeps the
     * stored color. Non-empty text clears the none flag and is parsed with Canvas.stringToColor.
     */
    public void   jsFunction_SetDataLinkLineColor(Object color_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        String color = OZ.toStringOr(null, color_, "");
        getChartProperty().setDataLinkLineNone(OZ.isEmptyString(color));
        if(!OZ.isEmptyString(color))
            getChartProperty().setDataLinkLineColor(Canvas.stringToColor(color));

        reMake();
    }

    /**
     * Link line length and gap are numbers exchanged as formatted text.
     */
    public String jsFunction_GetDataLinkLineLength() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getDataLinkLineLength()); }
    public void   jsFunction_SetDataLinkLineLength(String length)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        length = OZ.toText(length);
        getChartProperty().setDataLinkLineLength(OZ.parseNumber(length));
        reMake();
    }

    public String jsFunction_GetDataLinkLineGap() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getDataLinkLineGap()); }
    public void   jsFunction_SetDataLinkLineGap(String gap)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        gap = OZ.toText(gap);
        getChartProperty().setDataLinkLineGap(OZ.parseNumber(gap));
        reMake();
    }

    // flag bits: 1 = series, 2 = item, 4 = value, 8 = percentage
    public String jsFunction_GetDataToShowOnDataLabel() { if(m_pComp == null) return "";
        // Names are always listed in the fixed order Series, Item, Value, Percentage, whatever
        // order they were set in. A flag of 12 gives "Value, Percentage".
        String s = "";
        int flag = getChartProperty().getDataToShowFlags();
        if((flag & 1) != 0) s = "Series";
        if((flag & 2) != 0) { if(!OZ.isEmptyString(s)) s += ", "; s += "Item"; }
        if((flag & 4) != 0) { if(!OZ.isEmptyString(s)) s += ", "; s += "Value"; }
        if((flag & 8) != 0) { if(!OZ.isEmptyString(s)) s += ", "; s += "Percentage"; }

        return s;
    }
    /**
     * Builds the flag by OR-ing one bit for each recognized token. Unknown tokens are skipped, and
     * an empty string stores 0. For "Percentage, Series" the flag is 8 | 1 = 9.
     */
    public void jsFunction_SetDataToShowOnDataLabel(String data)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        data = OZ.toText(data);
        int flag = 0;
        String[] token = StringUtil.split(",", data);
        for(int n = 0; n < token.length; ++n)
        {
            String s = OZ.trimString(token[n]);
            if(OZ.compareStrings(s, "Series") == 0) flag |= 1;
            else if(OZ.compareStrings(s, "Item") == 0) flag |= 2;
            else if(OZ.compareStrings(s, "Value") == 0) flag |= 4;
            else if(OZ.compareStrings(s, "Percentage") == 0) flag |= 8;
        }
        getChartProperty().setDataToShowFlags(flag);
        reMake();
    }

    /**
     * The data label separator text is stored as given.
     */
    public String jsFunction_GetDataLabelSeparator() { if(m_pComp == null) return ""; return getChartProperty().getDataLabelSeparator(); }
    public void jsFunction_SetDataLabelSeparator(String separator)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        separator = OZ.toText(separator);
        getChartProperty().setDataLabelSeparator(separator);
        reMake();
    }

    /**
     * Whether tooltips reuse the data label text.
     */
    public boolean jsFunction_IsTooltipSameAsDataLabel() { if(m_pComp == null) return false; return getChartProperty().isTooltipSameAsDataLabel(); }
    public void    jsFunction_SetTooltipSameAsDataLabel(boolean isSame)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setTooltipSameAsDataLabel(isSame);
        reMake();
    }

    /**
     * Percentage format text for data labels, stored as given.
     */
    public String jsFunction_GetDataLabelPercentageFormat() { if(m_pComp == null) return ""; return getChartProperty().getDataLabelPercentageFormat(); }
    public void jsFunction_SetDataLabelPercentageFormat(String format)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        format = OZ.toText(format);
        getChartProperty().setDataLabelPercentageFormat(format);
        reMake();
    }

    /**
     * Gap between the pie and its side labels, as a raw double.
     */
    public double jsFunction_GetGapFromPieToSideLabel() { if(m_pComp == null) return 0; return getChartProperty().getGapFromPieToSideLabel(); }
    public void jsFunction_SetGapFromPieToSideLabel(double gap)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setGapFromPieToSideLabel(gap);
        reMake();
    }

    /**
     * Each of the four 3D axis walls (left, right, bottom, back) has its own line color, line
     * thickness, face transparency and face color. Colors here are parsed with
     * Canvas.stringToColor.
     */
    public String jsFunction_GetLeft3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getLeft3DAxisLineColor()); }
    public void   jsFunction_SetLeft3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setLeft3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    /**
     * Wall line thickness as formatted text, parsed back with OZ.parseNumber.
     */
    public String jsFunction_GetLeft3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getLeft3DAxisLineThick()); }
    public void   jsFunction_SetLeft3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        thick = OZ.toText(thick);
        getChartProperty().setLeft3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    /**
     * Face transparency is a plain flag per wall.
     */
    public boolean jsFunction_IsLeft3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isLeft3DAxisFaceTransparent(); }
    public void jsFunction_SetLeft3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setLeft3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetLeft3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getLeft3DAxisFaceColor()); }
    public void jsFunction_SetLeft3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setLeft3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetRight3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getRight3DAxisLineColor()); }
    public void   jsFunction_SetRight3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setRight3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetRight3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getRight3DAxisLineThick()); }
    public void   jsFunction_SetRight3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        thick = OZ.toText(thick);
        getChartProperty().setRight3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsRight3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isRight3DAxisFaceTransparent(); }
    public void jsFunction_SetRight3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setRight3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetRight3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getRight3DAxisFaceColor()); }
    public void jsFunction_SetRight3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setRight3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBottom3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBottom3DAxisLineColor()); }
    public void   jsFunction_SetBottom3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setBottom3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBottom3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getBottom3DAxisLineThick()); }
    public void   jsFunction_SetBottom3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        thick = OZ.toText(thick);
        getChartProperty().setBottom3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsBottom3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isBottom3DAxisFaceTransparent(); }
    public void jsFunction_SetBottom3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setBottom3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetBottom3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBottom3DAxisFaceColor()); }
    public void jsFunction_SetBottom3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setBottom3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBack3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBack3DAxisLineColor()); }
    public void   jsFunction_SetBack3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setBack3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBack3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getBack3DAxisLineThick()); }
    public void   jsFunction_SetBack3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        thick = OZ.toText(thick);
        getChartProperty().setBack3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsBack3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isBack3DAxisFaceTransparent(); }
    public void jsFunction_SetBack3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setBack3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetBack3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBack3DAxisFaceColor()); }
    public void jsFunction_SetBack3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        color = OZ.toText(color);
        getChartProperty().setBack3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    /**
     * Label inclination is one flag per axis: X, left Y, right Y and Z.
     */
    public boolean jsFunction_IsXAxisLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isXAxisLabelInclined(); }
    public void jsFunction_SetXAxisLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setXAxisLabelInclined(isInclined);
        reMake();
    }

    public boolean jsFunction_IsYAxisLeftLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isYAxisLeftLabelInclined(); }
    public void jsFunction_SetYAxisLeftLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setYAxisLeftLabelInclined(isInclined);
        reMake();
    }

    public boolean jsFunction_IsYAxisRightLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isYAxisRightLabelInclined(); }
    public void jsFunction_SetYAxisRightLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setYAxisRightLabelInclined(isInclined);
        reMake();
    }

    public boolean jsFunction_IsZAxisLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isZAxisLabelInclined(); }
    public void jsFunction_SetZAxisLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setZAxisLabelInclined(isInclined);
        reMake();
    }

    // Adds each non-empty space-separated token to the array.
    private void SplitStringToArray(String indexStr, ObjectArray objIndex)
    {
        String[] token = StringUtil.split(" ", indexStr);
        for(int n = 0; n < token.length; ++n)
        {
            if(token[n].length() > 0) objIndex.appendIndex(token[n]);
        }
    }


    /**
     * Returns the chart's root unit as a script object, or null when the component is not a chart.
     */
    public Scriptable jsFunction_GetChartRootUnit()
    {
        if(m_pComp == null) return null;

        // Only a ChartTextShape has a scriptable chart. RefreshChart runs first, then edit 26 is
        // recorded and the chart's scriptable is returned.
        if(m_pComp instanceof ChartTextShape)
        {
            RefreshChart();
            ((ReportComponent)m_pComp).report.recordUndo(26);
            return ((ChartTextShape)m_pComp).getChart().getScriptable(true);
        }

        return null;
    }

    /**
     * Applies a renderer to the chart. Nothing happens for a component that is not a
     * ChartTextShape, for a chart root unit that reports itself invalid, or while the report's
     * layout flags have any of the 0x340 bits set.
     */
    private void RefreshChart()
    {
        if(!(m_pComp instanceof ChartTextShape)) return;
        // getChart() is cast to ChartRootUnit, so the chart object must be one.
        if(!((ChartRootUnit)((ChartTextShape)m_pComp).getChart()).isValid()) return;

        // already under processing
        if((((ReportComponent)m_pComp).report.getLayoutFlags() & 0x340) != 0) return;

        // A new GraphicsRenderer is built on each call from the report's screen context, root
        // group and page settings, and handed to applyRenderer.
        GraphicsRenderer sender = new GraphicsRenderer(null, ((ReportComponent)m_pComp).report.screenContext, false,
            ((ReportComponent)m_pComp).report.getScreenContext(), ((ReportComponent)m_pComp).report.rootGroup, ((ReportComponent)m_pComp).report.getPageSettings());
        ((ChartTextShape)m_pComp).applyRenderer(sender);
    }

    // algorithm code: 1 = cubic bezier, 2 = cardinal spline
    public String jsFunction_GetSmoothLineAlgorithm() { if(m_pComp == null) return ""; if(getChartProperty().getSmoothLineAlgorithmCode() == 2) return "cardinal_spline"; return "cubic_bezier"; }

    /**
     * Only "cardinal_spline" (2) and "cubic_bezier" (1) are accepted. Other text leaves the
     * algorithm unchanged and skips reMake. The getter reports any code other than 2 as
     * "cubic_bezier".
     */
    public void jsFunction_SetSmoothLineAlgorithm(String strLinearCal)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        strLinearCal = OZ.toText(strLinearCal);
        if(OZ.compareStrings(strLinearCal, "cardinal_spline") == 0)
        {
            getChartProperty().setSmoothLineAlgorithm(2);
            reMake();
        }
        else if(OZ.compareStrings(strLinearCal, "cubic_bezier") == 0)
        {
            getChartProperty().setSmoothLineAlgorithm(1);
            reMake();
        }
    }

    /**
     * Compatibility flag for how the Y axis crosses the X axis, stored and rebuilt like the other
     * flags.
     */
    public void jsFunction_SetCustomCompatibilityYCrossBetweenX(boolean value)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        getChartProperty().setCustomCompatibilityYCrossBetweenX(value);
        reMake();
    }

    public int jsFunction_GetBarBackgroundAlpha() { if(m_pComp == null) return 0; return getChartProperty().getBarBackgroundAlpha(); }
    public void jsFunction_SetBarBackgroundAlpha(int value)
    {
        if(m_pComp == null) return;
    }

    /**
     * Only code 1 reads as Circle; every other code, including 0, reads as Polygon.
     */
    public String jsFunction_GetRadarGridType() { if(m_pComp == null) return ""; if(getChartProperty().getRadarGridTypeCode() == 1) return "Circle"; return "Polygon"; }
    /**
     * Any text other than "Circle" stores 0, which reads back as Polygon.
     */
    public void   jsFunction_SetRadarGridType(String radarGridType)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        if(OZ.compareStrings(radarGridType, "Circle") == 0) getChartProperty().setRadarGridType(1);
        else getChartProperty().setRadarGridType(0);
        reMake();
    }

    /**
     * Splits on commas and keeps the non-empty tokens, untrimmed, as strings that replace the
     * stored list. For example, "0,2" stores "0" and "2".
     */
    public void   jsFunction_SetInvisibleLegendIndexes(String objIndex)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        String[] token = StringUtil.split(",", objIndex);
        ObjectArray indexArray = new ObjectArray(String.class);
        for(int n = 0; n < token.length; ++n)
        {
            if(token[n].length() > 0) indexArray.appendIndex(token[n]);
        }
        if(indexArray != null) getChartProperty().setInvisibleLegendIndexes(indexArray);

        reMake();
    }
    /**
     * Same parsing as the legend indexes, stored as the invisible data label list.
     */
    public void   jsFunction_SetInvisibleDataLabelIndexes(String objIndex)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        String[] token = StringUtil.split(",", objIndex);
        ObjectArray indexArray = new ObjectArray(String.class);
        for(int n = 0; n < token.length; ++n)
        {
            if(token[n].length() > 0) indexArray.appendIndex(token[n]);
        }
        if(indexArray != null) getChartProperty().setInvisibleDataLabelIndexes(indexArray);

        reMake();
    }
    /**
     * Joins the stored entries with ", ".
     */
    public String jsFunction_GetInvisibleLegendIndexes()
    {
        if(m_pComp == null) return "";
        String s = "";
        ObjectArray indexArray = getChartProperty().getInvisibleLegendIndexes();
        for(int n = 0; n < indexArray.length(); ++n)
        {
            if(n > 0) s += ", ";
            s += ((String)indexArray.getAt(n));
        }
        return s;
    }
    /**
     * Joins the invisible data label entries the same way.
     */
    public String jsFunction_GetInvisibleDataLabelIndexes()
    {
        if(m_pComp == null) return "";

        String s = "";
        ObjectArray indexArray = getChartProperty().getInvisibleDataLabelIndexes();
        for(int n = 0; n < indexArray.length(); ++n)
        {
            if(n > 0) s += ", ";
            s += ((String)indexArray.getAt(n));
        }
        return s;
    }
    // chart
    public String jsFunction_GetTopLeftBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getTopLeftRadius().toString(); else s = ((ChartShape)m_pComp).getPrimaryFont().toString(); return s; }
    /**
     * Corner radius on a ChartTextShape; a ChartShape keeps the top-left value in its PrimaryFont
     * slot. The script value goes through ChangeVariantToBorderRadius.
     */
    public void   jsFunction_SetTopLeftBorderRadius(Object radius1_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setTopLeftRadius(ChangeVariantToBorderRadius(radius1_));
        else ((ChartShape)m_pComp).setPrimaryFont(ChangeVariantToBorderRadius(radius1_));
    }
    public String jsFunction_GetTopRightBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getTopRightRadius().toString(); else s = ((ChartShape)m_pComp).getSecondaryFont().toString(); return s; }
    /**
     * Top-right radius, or the SecondaryFont slot on a ChartShape.
     */
    public void   jsFunction_SetTopRightBorderRadius(Object radius2_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setTopRightRadius(ChangeVariantToBorderRadius(radius2_));
        else ((ChartShape)m_pComp).setSecondaryFont(ChangeVariantToBorderRadius(radius2_));
    }
    public String jsFunction_GetBottomRightBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getBottomRightRadius().toString(); else s = ((ChartShape)m_pComp).getTertiaryFont().toString(); return s; }
    /**
     * Bottom-right radius, or the TertiaryFont slot on a ChartShape.
     */
    public void   jsFunction_SetBottomRightBorderRadius(Object radius3_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setBottomRightRadius(ChangeVariantToBorderRadius(radius3_));
        else ((ChartShape)m_pComp).setTertiaryFont(ChangeVariantToBorderRadius(radius3_));
    }
    public String jsFunction_GetBottomLeftBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getBottomLeftRadius().toString(); else s = ((ChartShape)m_pComp).getQuaternaryFont().toString(); return s; }
    /**
     * Bottom-left radius, or the QuaternaryFont slot on a ChartShape.
     */
    public void   jsFunction_SetBottomLeftBorderRadius(Object radius4_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.recordUndo(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setBottomLeftRadius(ChangeVariantToBorderRadius(radius4_));
        else ((ChartShape)m_pComp).setQuaternaryFont(ChangeVariantToBorderRadius(radius4_));
    }
}
