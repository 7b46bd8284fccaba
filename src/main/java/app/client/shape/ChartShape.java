/*
 * Chart component of a report: it owns a ChartModel holding thirteen ChartLabelShape title items,
 * binds them to a data source and row, and turns that source into chart data through
 * ChartDataBuilder. init resolves odiName and datasetName into dataSet and dataIndex and binds
 * every title item. buildChart then positions the source on that row, builds the data and
 * refreshes the title items' enabled state, so it yields null until init has found a source.
 * Name/value settings arrive in setProperty, which tries the parent class and the chart model
 * before the chart's own keys; getProperty asks the parent class first, then the chart's own keys,
 * and the chart model last. Most frame, dash and font settings live in the inherited properties
 * map under numeric keys.
 */
package app.client.shape;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.Range;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import app.client.shape.chart.ChartDataBuilder;
import oz.script.ops.IntValue;

public class ChartShape extends ReportComponent {

	/** title id's inside of an chart */
	final private static String[] chartTitleKeys = {
		"ChartTitle","BottomTitle","XEndTitle","XNextTitle",
		"YEndTitle","YNextTitle","XLabel","YLabel","Legend",
		"Data","ZLabel",
	};

  /** title id's inside of an multi series chart */
	final private static String[] titleKeys = {
		"TopTitle","BottomTitle","XAxisRightTitle","XAxisBottomTitle",
		"YAxisTopTitle","YAxisSideTitle","XAxisLabel","YAxisLeftLabel",
		"LegendLabel","DataLabel","ZAxisLabel","LegendTitle","YAxisRightLabel"
	};

	/**
	 * Its model list holds the thirteen title items at indexes 0 to 12 in titleKeys order;
	 * getTitleItem, findTitleItem, init and updateTitles all index into it that way.
	 */
	public ChartModel chartModel;

	/**
	 * Backs the CLIP property: setHighlighted writes it and isDraggable reads it back. It is true
	 * by default.
	 */
	private boolean 	      clipped;
	/**
	 * Backs SHOWEMPTYCHART and is false by default.
	 */
	private boolean 	      emptyChartShown;
	/**
	 * Backs FIXEDPOSITION. It is set through setFixedPosition or directly from setProperty.
	 */
	private boolean 	      fixedPosition;
	/** selected row of the data set		*/
	private int 	       		dataIndex;
	/** name of the data set		*/
	private String 					datasetName;
	/** dataset for the current chart instance 					*/
	private BaseDataSource 	dataSet;

	/** script for range links **/
	private String 					rangeLinkScript = "";

	/** script for label links **/
	private String 					labelLinkScript = "";

	/** ODI name							*/
	private String 					odiName;
	// layout
	private int    frameColorLeft,frameColorRight,frameColorTop,frameColorBottom;
	/**
	 * Read by getBgColor and written by setBackColor or the BGCOLOR property. It defaults to
	 * white, while the four frame sides default to black.
	 */
	private int    backgroundColor;

	/**
	 * The title items are created first, so the model list holds all thirteen before any setter
	 * runs; each gets level i, so the item at index i has level i. The remaining calls seed the
	 * properties map, so the casting getters below find an entry of the expected type.
	 */
	public ChartShape(CompositeShape parent) {
		super(parent);
		chartModel = new ChartModel(report,report.root,parent);
		for (int i=0;i<13;i++) {
			ShapeElement label = new ChartLabelShape(parent,chartModel);
			label.setLevel(i);
			chartModel.model.appendIndex(label);
			}
		setType(34);
		/* set margins */
		setLeftMargin(new NumericValue(1.0));
		setRightMargin(new NumericValue(1.0));
		setTopMargin(new NumericValue(1.0));
		setBottomMargin(new NumericValue(1.0));

		/* set captions */
		setLeftCaption(new PathList(""));
		setRightCaption(new PathList(""));
		setTopCaption(new PathList(""));
		setBottomCaption(new PathList(""));

		/* set spacing */
		setLeftSpacing(Double.NaN);
		setRightSpacing(Double.NaN);
		setTopSpacing(Double.NaN);
		setBottomSpacing(Double.NaN);

		/* other */
		setPrimaryFont(Range.getZero());
		setSecondaryFont(Range.getZero());
		setTertiaryFont(Range.getZero());
		setQuaternaryFont(Range.getZero());
		setDataVisible(false);
		setFontSize(6);
		setOutlineWidth(OZ.rgb(255,255,255));
		clipped = true;
		frameColorLeft = OZ.rgb(0,0,0); frameColorRight = OZ.rgb(0,0,0);
		frameColorTop = OZ.rgb(0,0,0); frameColorBottom = OZ.rgb(0,0,0);
		backgroundColor = OZ.rgb(255,255,255);
		datasetName = "";
		odiName = "";
		dataSet = null;
		emptyChartShown = false;
		fixedPosition = false;
		dataIndex = 0;
		// font names
		properties = properties.with(2229764,"");
		properties = properties.with(2229765,"");
		properties = properties.with(2229769,"");
		properties = properties.with(2229770,"");
		}

	/**
	 * Copies every field from model. chartModel is copied against the new parent via copy, while
	 * dataSet is assigned by reference, so both charts point at the same source until init runs on
	 * the copy.
	 */
	public ChartShape(ChartShape model,CompositeShape parent) {
		super(model,parent);
		dataIndex = model.dataIndex;
		datasetName = model.datasetName;
		odiName = model.odiName;
		clipped = model.clipped;
		frameColorLeft = model.frameColorLeft; frameColorRight = model.frameColorRight;
		frameColorTop = model.frameColorTop; frameColorBottom = model.frameColorBottom;
		backgroundColor = model.backgroundColor;
		dataSet = model.dataSet;
		chartModel = model.chartModel.copy(parent);
		emptyChartShown = model.emptyChartShown;
		fixedPosition = model.fixedPosition;
		rangeLinkScript = model.rangeLinkScript;
		labelLinkScript = model.labelLinkScript;
		}

	@Override
	public ReportComponent copyFor(CompositeShape parent) {
		return(new ChartShape(this,parent));
		}

	/**
	 * The container the chart's built shapes go into (ChartDataBuilder: each ChartTextShape it makes
	 * for this chart is placed there, with the style copied for it): the chart's own container.
	 */
	public CompositeShape getRenderContext() {
		return getParent();
	}

	public String getOdiName() {
		return(odiName);
		}

	public void setOdiName(String nn) {
		odiName = nn;
		}

	public String getRangeLinkScript() {
		return(rangeLinkScript);
		}

	public String getLabelLinkScript() {
		return(labelLinkScript);
		}

	/**
	 * Stores into clipped, which isDraggable returns, so CLIP=true through setProperty makes
	 * isDraggable answer true.
	 */
	@Override
	public void setHighlighted(boolean v) {
		clipped = v;
		}

	@Override
	public boolean isDraggable() {
		return(clipped);
		}

	public void setFrameColorLeft(int c) {
		frameColorLeft = c;
		}

	public int getFrameColorLeft() {
		return(frameColorLeft);
		}

	public void setFrameColorRight(int c) {
		frameColorRight = c;
		}

	public int getFrameColorRight() {
		return(frameColorRight);
		}

	public void setFrameColorTop(int c) {
		frameColorTop = c;
		}

	public int getFrameColorTop() {
		return(frameColorTop);
		}

	public void setFrameColorBottom(int c) {
		frameColorBottom = c;
		}

	public int getFrameColorBottom() {
		return(frameColorBottom);
		}

	@Override
	public void setBackColor(int v) {
		backgroundColor = v;
		}

	@Override
	public int getBgColor() {
		return(backgroundColor);
		}

	public void setEmptyChartShown(boolean visible) {
		emptyChartShown = visible;
		}

	public boolean isEmptyChartShown() {
		return(emptyChartShown);
		}

	public void setFixedPosition(boolean yes) {
		fixedPosition = yes;
		}

	public boolean isFixedPosition() {
		return(fixedPosition);
		}

	/**
	 * Must run before buildChart can yield data. resolveBinding may rewrite the row through the
	 * IntHolder, so dataIndex takes param.value afterwards. Each of the thirteen title items is
	 * then enabled only when a source was found, and is bound to that source and row even when the
	 * source is null.
	 */
	@Override
	public void init() {
		super.init();
		IntHolder param = new IntHolder(dataIndex);
		dataSet = resolveBinding(odiName,datasetName,param);
		dataIndex = param.value;
		// define data set for every title item
		for (int i=0;i<13;i++) {
			((ChartLabelShape)chartModel.model.getAt(i)).setEnabled5(dataSet != null);
			((ChartLabelShape)chartModel.model.getAt(i)).bindSource(dataSet,dataIndex);
			}
		}

	@Override
	public void drawAt(Canvas ctx,double x,double y) {
		}

	/**
	 * Reverses series counts 1 to 4: 1 gives 4, 2 gives 3, 3 gives 2 and 4 gives 1. Any other
	 * count, such as 0 or 5, is returned unchanged.
	 */
	public int getLegendPosition() {
		int numDatasets = chartModel.getSeriesCount();
		switch(numDatasets) {
			case 1 : return(4);
			case 2 : return(3);
			case 3 : return(2);
			case 4 : return(1);
			}
		return(numDatasets);
		}

	public double getScaleMin() {
		return(chartModel.getBandOffset());
		}

	public double getScaleMax() {
		return(chartModel.getBandEnd());
		}

	public String getDatasetName() {
		return(datasetName);
		}

	/**
	 * posId indexes the thirteen title items in titleKeys order; for example 8 is the LegendLabel
	 * item and 12 the YAxisRightLabel item.
	 */
	public ChartLabelShape getTitleItem(int posId) {
		return((ChartLabelShape)chartModel.model.get(posId));
		}

	/**
	 * Looks the name up in the thirteen titleKeys first, then in the eleven chartTitleKeys, and
	 * both map to the same index. So "Legend" and "LegendLabel" both return item 8, and
	 * "BottomTitle", present in both, is item 1. Matching is case sensitive, an unknown name gives
	 * null and a null name throws.
	 */
	public ChartLabelShape findTitleItem(String name) {
		for (int i=0;i<13;i++) {
			if (name.equals(titleKeys[i]))
				return((ChartLabelShape)chartModel.model.getAt(i));
			}
		for (int i=0;i<11;i++) {
			if (name.equals(chartTitleKeys[i]))
				return((ChartLabelShape)chartModel.model.getAt(i));
			}
		return(null);
		}

	/**
	 * Moves to row only when odil is the bound source; any other source resets dataIndex to 0, so
	 * selectData(other, 5) leaves dataIndex at 0.
	 */
	public void selectData(BaseDataSource odil,int row) {
		if (dataSet == odil)
			dataIndex = row;
		else dataIndex = 0;
		}
	/**
	 * Reports the current row through the holder and returns the bound source. Before init, or
	 * when the binding failed, the source is null while row still receives dataIndex.
	 */
	@Override
	public BaseDataSource getValue(IntHolder row) {
		row.value = dataIndex;
		return(dataSet);
		}
	/**
	 * Positions dataSet on dataIndex before building. If odil is the bound source, its row is
	 * reset. Otherwise a negative cursor on that row takes seekRow(dataIndex,0,0), and a cursor of
	 * zero or more takes resetRow. Title items are refreshed only after ChartDataBuilder has
	 * produced the array.
	 */
	public ObjectArray buildChart(BaseDataSource odil,int row) {
		// a chart that names no data set (or whose set is not there) has nothing to build
		if (dataSet == null)
			return(null);
		if (dataSet == odil)
			dataSet.resetRow(dataIndex);
		else {
      if (dataSet.getCursor(dataIndex)<0) {
				dataSet.seekRow(dataIndex,0,0);
				}
			else {
				dataSet.resetRow(dataIndex);
				}
			}
		Object test = null;
		ObjectArray r = new ChartDataBuilder(this,chartModel).buildData(dataSet,dataIndex);
		updateTitles(dataSet);
		return(r);
		}

	/**
	 * Applies the same enable rule as init, enabling items only for a non-null source, but without
	 * rebinding, so it can run on every build or redraw.
	 */
	private void updateTitles(BaseDataSource dataSet) {
		// update the link state of every title item
		for (int i=0;i<13;i++) {
			((ChartLabelShape)chartModel.model.getAt(i)).setEnabled5(dataSet != null);
			}
		}

	/**
	 * Refreshes the title items' state first, then runs the shape's script code with null and 0 as
	 * the remaining arguments.
	 */
	public void redraw() {
		updateTitles(dataSet);
		runScript(getScriptCode(),null,0);
		}

	/**
	 * The order of checks decides which code owns a key. FRAMECOLOR is caught before the parent
	 * class and sets all four frame sides to one color. Next the parent class and
	 * chartModel.applyOption get the key, and only keys both decline reach the chart's own
	 * branches. Colors pass through OZ.toInt, then OZ.toColor, and boolean keys are true only when
	 * the value compares equal to "true". A matched branch ends at return true; an unknown key
	 * returns false.
	 */
	@Override
	/**
	 * @return true if the property was handled by this shape
	 */
	public boolean setProperty(String param,String value) {
		if (param.equals("FRAMECOLOR")) {
			int col = OZ.toColor(OZ.toInt(value));
			setFrameColorLeft(col); setFrameColorRight(col);
			setFrameColorTop(col); setFrameColorBottom(col);
			return(true);
			}
		else if (super.setProperty(param,value)) {
			return(true);
			}
		else if (chartModel.applyOption(param,value))
			return(true);
		else if (param.equals("DATASETNAME"))
			datasetName = value;
		else if (param.equals("ODINAME"))
			setOdiName(value);
		else if (param.equals("BGCOLOR"))
			setBackColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("FRAMECOLORLEFT"))
			setFrameColorLeft(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("FRAMECOLORRIGHT"))
			setFrameColorRight(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("FRAMECOLORTOP"))
			setFrameColorTop(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("FRAMECOLORBOTTOM"))
			setFrameColorBottom(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("CLIP"))
			setHighlighted(OZ.compare(value,"true") == 0);
		else if (param.equals("PATTERN")) {
			// The same tooltip text goes to both Y axis label items (7 left, 12 right) and to the
			// data label item 9.
			getTitleItem(7).setTooltip2(value);
			getTitleItem(12).setTooltip2(value);
			getTitleItem(9).setTooltip2(value);
			}
		else if (param.equals("lineThick")) {
			// Setzt Linienstärke
			chartModel.setLineThickness(OZ.toNumber(value));
			// The same parsed number also becomes the outline thickness.
			chartModel.setOutlineThickness(OZ.toNumber(value));
			}
		else if (param.equals("chartTitleColor"))
			getTitleItem(0).setColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("bottomTitleColor"))
			getTitleItem(1).setColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("dataColor"))
			getTitleItem(9).setColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("SHOWEMPTYCHART"))
			setEmptyChartShown(OZ.compare(value,"true") == 0);
		else if (OZ.compare(param,"FIXEDPOSITION") == 0)
			fixedPosition = (OZ.compare(value,"true") == 0);
		else if (param.equals("chartTitleFontSIZE"))
			getTitleItem(0).setFontSize(OZ.toInt(value));
		else if (param.equals("chartTitleFontNAME"))
			getTitleItem(0).setFontName(value);
		else if (param.equals("chartTitleFontSTYLE"))
			getTitleItem(0).setFontStyle(OZ.toInt(value));
		else if (param.equals("legendFontSIZE"))
			getTitleItem(8).setFontSize(OZ.toInt(value));
		else if (param.equals("legendFontNAME"))
			getTitleItem(8).setFontName(value);
		else if (param.equals("legendFontSTYLE"))
			getTitleItem(8).setFontStyle(OZ.toInt(value));
		else if (param.equals("bottomTitleFontSIZE"))
			getTitleItem(1).setFontSize(OZ.toInt(value));
		else if (param.equals("bottomTitleFontNAME"))
			getTitleItem(1).setFontName(value);
		else if (param.equals("bottomTitleFontSTYLE"))
			getTitleItem(1).setFontStyle(OZ.toInt(value));
		else if (param.equals("dataFontSIZE"))
			getTitleItem(9).setFontSize(OZ.toInt(value));
		else if (param.equals("dataFontNAME"))
			getTitleItem(9).setFontName(value);
		else if (param.equals("dataFontSTYLE"))
			getTitleItem(9).setFontStyle(OZ.toInt(value));
		else if (param.equals("xLabelColor"))
			getTitleItem(6).setColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("xItemTitleColor"))
			getTitleItem(2).setColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("yLabelColor"))
			{getTitleItem(7).setColor(OZ.toColor(OZ.toInt(value)));getTitleItem(12).setColor(OZ.toColor(OZ.toInt(value)));}
		else if (param.equals("ySeriesTitleColor"))
			getTitleItem(4).setColor(OZ.toColor(OZ.toInt(value)));
		else if (param.equals("xItemTitleFontSIZE"))
			getTitleItem(2).setFontSize(OZ.toInt(value));
		else if (param.equals("xItemTitleFontNAME"))
			getTitleItem(2).setFontName(value);
		else if (param.equals("xItemTitleFontSTYLE"))
			getTitleItem(2).setFontStyle(OZ.toInt(value));
		else if (param.equals("ySeriesTitleFontSIZE"))
			getTitleItem(4).setFontSize(OZ.toInt(value));
		else if (param.equals("ySeriesTitleFontNAME"))
			getTitleItem(4).setFontName(value);
		else if (param.equals("ySeriesTitleFontSTYLE"))
			getTitleItem(4).setFontStyle(OZ.toInt(value));
		else if (param.equals("yLabelFontSIZE"))
			{getTitleItem(7).setFontSize(OZ.toInt(value));getTitleItem(12).setFontSize(OZ.toInt(value));}
		else if (param.equals("yLabelFontNAME"))
			{getTitleItem(7).setFontName(value);getTitleItem(12).setFontName(value);}
		else if (param.equals("yLabelFontSTYLE"))
			{getTitleItem(7).setFontStyle(OZ.toInt(value));getTitleItem(12).setFontStyle(OZ.toInt(value));}
		else if (param.equals("xLabelFontSIZE"))
			getTitleItem(6).setFontSize(OZ.toInt(value));
		else if (param.equals("xLabelFontNAME"))
			getTitleItem(6).setFontName(value);
		else if (param.equals("xLabelFontSTYLE"))
			getTitleItem(6).setFontStyle(OZ.toInt(value));
		else if (param.equals("RangeLinkScript"))
			rangeLinkScript = value;
		else if (param.equals("LabelLinkScript"))
			labelLinkScript = value;
		else
			return(false); // not a property of a shape
		return(true);
		}

	/**
	 * A parent value other than OZ.UNDEFINED wins. After the chart's own keys, every remaining
	 * name goes to chartModel.getChartProperty. CLIP, SHOWEMPTYCHART and FIXEDPOSITION come back
	 * as boxed booleans, and BGCOLOR as an IntValue built by OZ.fromColor.
	 */
	@Override
	/** get a property from ChartShape */
	public Object getProperty(String param) {
		Object value = super.getProperty(param);
		if (value != OZ.UNDEFINED)
			return(value);
		else if (param.equals("DATASETNAME"))
			return(datasetName);
		else if (param.equals("ODINAME"))
			return(getOdiName());
		else if (param.equals("BGCOLOR"))
			return(new IntValue(OZ.fromColor(getBgColor())));
		else if (param.equals("CLIP"))
			return(isDraggable());
		else if (param.equals("SHOWEMPTYCHART"))
			return(isEmptyChartShown());
		else if (param.equals("FIXEDPOSITION"))
			return(isFixedPosition());
		else if (param.equals("RangeLinkScript"))
			return(rangeLinkScript);
		else if (param.equals("LabelLinkScript"))
			return(labelLinkScript);
		else
			return(chartModel.getChartProperty(param));
		}

	/*
	 * The script's frame line, dash and dash offset attributes of a chart. This class keeps the
	 * registered DRAW*, DASH* and DASHOFFSET* properties under shifted names (setLeftMargin writes
	 * DRAWTOP 1179650, setRightMargin DRAWLEFT 1179649 ...; FramedShape copies them on that way).
	 */
	public void setTopLine(NumericValue v) { setLeftMargin(v); }
	/** The script's TOPLINE read back (DRAWTOP, kept under getLeftMargin as setTopLine writes it). */
	public NumericValue getOutMargin() { return getLeftMargin(); }
	/**
	 * The same shift holds for the other sides: LEFTLINE goes to the right-margin key 1179649,
	 * BOTTOMLINE to the top-margin key 1179652 and RIGHTLINE to the bottom-margin key 1179651. The
	 * dash setters reuse the caption keys and the dash offset setters the spacing keys in the same
	 * order.
	 */
	public void setLeftLine(NumericValue v) { setRightMargin(v); }
	public void setBottomLine(NumericValue v) { setTopMargin(v); }
	public void setRightLine(NumericValue v) { setBottomMargin(v); }
	public void setTopBorderDash(PathList l) { setLeftCaption(l); }
	public void setLeftBorderDash(PathList l) { setRightCaption(l); }
	public void setBottomBorderDash(PathList l) { setTopCaption(l); }
	public void setRightBorderDash(PathList l) { setBottomCaption(l); }
	public void setTopBorderDashOffset(double d) { setLeftSpacing(d); }
	public void setLeftBorderDashOffset(double d) { setRightSpacing(d); }
	public void setBottomBorderDashOffset(double d) { setTopSpacing(d); }
	public void setRightBorderDashOffset(double d) { setBottomSpacing(d); }

	/**
	 * Each setter stores through properties.with and keeps the returned map in properties. The
	 * getters cast the stored value, so a key holding another type raises ClassCastException; the
	 * constructor seeds all four margins with 1.0.
	 */
	public void setLeftMargin(NumericValue p) {
		properties = properties.with(1179650,p);
		}

	public NumericValue getLeftMargin() {
		return((NumericValue)properties.get(1179650));
		}

	public void setRightMargin(NumericValue p) {
		properties = properties.with(1179649,p);
		}

	public NumericValue getRightMargin() {
		return((NumericValue)properties.get(1179649));
		}

	public void setTopMargin(NumericValue p) {
		properties  = properties.with(1179652,p);
		}

	public NumericValue getTopMargin() {
		return((NumericValue)properties.get(1179652));
		}

	public void setBottomMargin(NumericValue p) {
		properties = properties.with(1179651,p);
		}

	public NumericValue getBottomMargin() {
		return((NumericValue)properties.get(1179651));
		}


	public void setLeftCaption(PathList l) {
		properties = properties.with(1179666,l);
		}

	public PathList getLeftCaption() {
		return((PathList)properties.get(1179666));
		}


	public void setRightCaption(PathList l) {
		properties = properties.with(1179665,l);
		}

	public PathList getRightCaption() {
		return((PathList)properties.get(1179665));
		}


	public void setTopCaption(PathList l) {
		properties = properties.with(1179668,l);
		}

	public PathList getTopCaption() {
		return((PathList)properties.get(1179668));
		}


	public void setBottomCaption(PathList l) {
		properties = properties.with(1179667,l);
		}

	public PathList getBottomCaption() {
		return((PathList)properties.get(1179667));
		}


	/**
	 * The constructor sets this to NaN, so getDouble returns NaN until a value is stored, and NaN
	 * compares unequal to everything, itself included.
	 */
	public void setLeftSpacing(double p) {
		properties = properties.with(1179670,p);
		}

	public double getLeftSpacing() {
		return(properties.getDouble(1179670));
		}


	public void setRightSpacing(double p) {
		properties = properties.with(1179669,p);
		}

	public double getRightSpacing() {
		return(properties.getDouble(1179669));
		}


	public void setTopSpacing(double p) {
		properties = properties.with(1179672,p);
		}

	public double getTopSpacing() {
		return(properties.getDouble(1179672));
		}


	public void setBottomSpacing(double p) {
		properties = properties.with(1179671,p);
		}

	public double getBottomSpacing() {
		return(properties.getDouble(1179671));
		}


	/**
	 * All four Range font slots start as Range.getZero() from the constructor.
	 */
	public Range getPrimaryFont() {
		return((Range)(properties.get(2230018)));
		}

	public void setPrimaryFont(Range l) {
		properties = properties.with(2230018,l);
		}


	public Range getSecondaryFont() {
		return((Range)(properties.get(2230019)));
		}

	public void setSecondaryFont(Range l) {
		properties = properties.with(2230019,l);
		}


	public Range getTertiaryFont() {
		return((Range)properties.get(2230020));
		}

	public void setTertiaryFont(Range l) {
		properties = properties.with(2230020,l);
		}


	public Range getQuaternaryFont() {
		return((Range)properties.get(2230021));
		}

	public void setQuaternaryFont(Range l) {
		properties = properties.with(2230021,l);
		}


	/**
	 * False by default from the constructor.
	 */
	public void setDataVisible(boolean v) {
		properties = properties.with(1179673,v);
		}

	public boolean isDataVisible() {
		return(properties.getBoolean(1179673));
		}


	/**
	 * The constructor sets this to 6.
	 */
	public void setFontSize(int s) {
		properties = properties.with(1179675,s);
		}

	public int getFontSize() {
		return(properties.getInt(1179675));
		}


	/**
	 * Stored through withColor and read through getColor, so this int is handled as a color value.
	 * The constructor seeds it with white, OZ.rgb(255,255,255).
	 */
	public void setOutlineWidth(int w) {
		properties = properties.withColor(1179674,w);
		}

	public int getOutlineWidth() {
		return(properties.getColor(1179674));
		}


	/**
	 * The four font-name getters read keys the constructor sets to empty strings, so they return
	 * "" until a value is stored.
	 */
	public String getTitleFontName() {
		return(properties.getString(2229764));
		}

	public String getLegendFontName() {
		return(properties.getString(2229765));
		}

	public String getDataFontName() {
		return(properties.getString(2229769));
		}

	public String getAxisFontName() {
		return(properties.getString(2229770));
		}

	/**
	 * Unlike the font names, this key gets no constructor default, hence the contains check; an
	 * absent subtitle gives "".
	 */
	public String getSubtitleText() {
		if (properties.contains(2229773))
			return(properties.getString(2229773));
		else return("");
		}

	}
