package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import app.client.shape.ChartLabelShape;
import app.client.shape.ShapeAttributes2;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;

import org.mozilla.javascript.Scriptable;

/**
 * Script-facing commands for a chart component. Each jsFunction_ pair reads or writes one chart
 * property, and every write is wrapped in an undo record and a remake.
 */
public class OZCChartCmd extends OZCCompCmd{

	public OZCChartCmd(Object pObjComp)
	{
		super(pObjComp);
	}
	public OZCChartCmd(){}

	/**
	 * Sets the chart style by name. A ChartTextShape keeps its own style; any other component
	 * stores it on its chart property. Undo is recorded before the name is resolved, so it is
	 * recorded even when nothing changes.
	 */
	public void jsFunction_SetChartStyle(String pStyleName)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);
		pStyleName = OZ.normalizeString(pStyleName);
		int nFormatID = -1;
		// The name is checked with containsKey before the get, so an unknown name never reaches
		// the Integer unboxing and stays -1.
		if(ShapeAttributes2.DEFAULT_STYLE.containsKey(pStyleName))
			nFormatID = (Integer)ShapeAttributes2.DEFAULT_STYLE.get(pStyleName);
		if(m_pComp instanceof ChartTextShape){
			// An unknown style name leaves nFormatID at -1, and a style equal to the current one
			// also returns early; in both cases nothing changes and no remake happens, even though
			// undo was already recorded above.
			if(nFormatID == ((ChartTextShape)m_pComp).getChartStyle() || nFormatID == -1){
				return;
			}
			ChartTextShape pTextShape = (ChartTextShape)m_pComp;
			pTextShape.setChartStyle(nFormatID);
		}else{
			// Same early exit as the text-shape branch, applied to the chart property instead of
			// the shape itself.
			if(nFormatID == getChartProperty().getChartStyle() || nFormatID == -1){
				return;
			}
			getChartProperty().setChartStyle(nFormatID);
		}
		// Runs only when the style actually changed, because both branches return early otherwise.
		reMake();
	}
	/**
	 * Reverse lookup of SetChartStyle through DEFAULT_FORMAT; an id with no entry there gives an
	 * empty string, not null.
	 */
	public String jsFunction_GetChartStyle()
	{
		if(m_pComp == null)
			return "";

		int nFormatID = -1;
		String pStyleName = "";
		if(m_pComp instanceof ChartTextShape){
			nFormatID = ((ChartTextShape)m_pComp).getChartStyle();
			// Unlike SetChartStyle, this reads the id back through DEFAULT_FORMAT rather than
			// DEFAULT_STYLE, so the two maps must agree for a set-then-get round trip.
			if(ShapeAttributes2.DEFAULT_FORMAT.containsKey(nFormatID))
				pStyleName = (String)ShapeAttributes2.DEFAULT_FORMAT.get(nFormatID);
		}else{
			nFormatID = getChartProperty().getChartStyle();
			if(ShapeAttributes2.DEFAULT_FORMAT.containsKey(nFormatID))
				pStyleName = (String)ShapeAttributes2.DEFAULT_FORMAT.get(nFormatID);
		}
		return pStyleName;		
		
	}
	/**
	 * Returns the script object for one named chart label, or null when there is no component or
	 * the name matches none of the cases below. Names are matched exactly after normalizing, so
	 * case matters.
	 */
	public Scriptable jsFunction_GetChartLabel(String pLabelName)
	{
		if(m_pComp == null)
			return null;
	
		// Normalized before the comparisons so every equals call below runs on the normalized
		// form.
		pLabelName = OZ.normalizeString(pLabelName);
			
		((ReportComponent)m_pComp).report.setMacroFeature(26);
		
		// label name -> layout element index
		int enumLabel = -1;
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
			// Unknown names return here before any layoutLabels access, so an unmatched name never
			// indexes the vector.
			return null;
		}
		// Index comes from the name switch above; index order is not name order (YRightAxisLabel
		// is 12, ZAxisLabel 10, Legend 8), so reordering layoutLabels breaks this mapping.
		return ((ChartLabelShape)getChartProperty().layoutLabels.elementAt(enumLabel)).getScriptObject(true);	
	}
	
	/**
	 * Every getter in this class returns false, 0 or "" when no component is bound, so scripts get
	 * a neutral value instead of an error.
	 */
	public boolean jsFunction_IsShowXAxis()
	{
		if(m_pComp == null)
			return false;
		return getChartProperty().isShowXAxis();
	}
	/**
	 * Every setter follows one order: return if no component, record undo, change the property,
	 * then reMake. The undo entry has to be taken before the change so it captures the old state,
	 * and reMake comes last so the chart is redrawn from the new property values.
	 */
	public void jsFunction_SetShowXAxis(boolean b)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setShowXAxis(b);
		reMake();
	}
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

	public String jsFunction_GetXAxisMainGridLine_Dash()
	{
		if(m_pComp == null)
			return "";

		// Output uses the same "length gap" form the setter parses, e.g. length 4 and gap 2 give
		// "4 2", so the value can be fed back in.
		return 
			OZ.numberToString(getChartProperty().getXAxisMainGridDashLength()) + 
			" " + 
			OZ.numberToString(getChartProperty().getXAxisMainGridDashGap());
	}
	
	/**
	 * Expects exactly two space-separated numbers, length first, then gap, e.g. "4 2" sets length
	 * 4 and gap 2. Any other piece count (such as "4" or "4 2 1") changes nothing, though undo is
	 * already recorded.
	 */
	public void jsFunction_SetXAxisMainGridLine_Dash(String pDash)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);

		pDash = OZ.normalizeString(pDash);
		// A double space yields an empty piece and a length other than 2, so such input is
		// ignored.
		final String[] pAryStr = StringUtil.split(" ", pDash);
		if(pAryStr.length == 2){
			getChartProperty().setXAxisMainGridDashLength(OZ.parseNumber(pAryStr[0]));
			getChartProperty().setXAxisMainGridDashGap(OZ.parseNumber(pAryStr[1]));
			// Remake runs only inside the two-piece branch; rejected input leaves the chart as it
			// was.
			reMake();
		}
	}
	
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
	 * Same "length gap" format and two-piece rule as the main grid dash setter, applied to the sub
	 * grid.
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
	
	public String jsFunction_GetXAxisMainGridLine_Thick()
	{
		if(m_pComp == null)
			return "";
		
		return 
			OZ.numberToString(getChartProperty().getXAxisMainGridLineThick());
	}
	
	/**
	 * Thickness arrives as a string and is parsed with OZ.parseNumber; unlike the dash setters,
	 * there is no shape check, so any input is passed straight to the setter.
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
	
	/**
	 * Same string-to-number path as the main grid thickness setter.
	 */
	public void jsFunction_SetXAxisSubGridLine_Thick(String pThick)
	{
		if(m_pComp == null)
			return;
		((ReportComponent)m_pComp).report.recordUndo(832);

		pThick = OZ.normalizeString(pThick);
		getChartProperty().setXAxisSubGridLineThick(OZ.parseNumber(pThick));
		reMake();
	}

	
	public int jsFunction_GetBarItemGap()
	{
		if(m_pComp == null)
			return 0;

		return getChartProperty().getBarItemGap();
	}
	

	
	/**
	 * The int is stored unchecked; any range limits are left to the chart property.
	 */
	public void jsFunction_SetBarItemGap(int nValue)
	{
		if(m_pComp == null)
			return;

		((ReportComponent)m_pComp).report.recordUndo(832);
		getChartProperty().setBarItemGap(nValue);
		reMake();
	}
	
	public int jsFunction_GetXAxisPeriod()
	{
		if(m_pComp == null)
			return 0;

		return getChartProperty().getXAxisPeriod();
	}
	

	
	/**
	 * Stored unchecked, the same as the other period setters below.
	 */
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
}
