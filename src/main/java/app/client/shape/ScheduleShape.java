/*
 * A composite report shape that holds the options of a plan and result bar schedule, together with
 * the components drawing its parts: plan items, result items, a header and the inherited children.
 * Options arrive as string key/value pairs through setProperty and are read back through
 * getProperty, and both try the superclass first. init resolves the data binding and hands the
 * report and the data to every part. loadData then positions the bound row and builds a
 * GanttBarLayout into metrics, which getSegments and getMetric1 to getMetric3 read. Those readers
 * therefore need a prior successful loadData, and clearMetrics drops the layout again.
 */
package app.client.shape;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import app.client.util.Extent;
import oz.script.ops.IntValue;
import oz.util.StringUtil;

public class ScheduleShape
  extends CompositeShape {
  /**
   * Layout built by loadData for the current row; it is null before the first build and after
   * clearMetrics.
   */
  private PlotShape metrics;
  private String dataset;
  private String odiName;
  private BaseDataSource data;
  /**
   * Strings taken from the INDENTLIST property. setProperty appends to this list and getProperty
   * joins it back with separator().
   */
  private ObjectArray indentList;
  private PlanBarShape header;
  private ChartLabelShape planBar;
  private ChartLabelShape resultBar;
  /**
   * Components for the plan side. The copy constructor copies each one for the new shape and keeps
   * null entries as null.
   */
  private ObjectArray planItems;
  private ObjectArray resultItems;

  private int timeType;

  private int prType;

  private int prBarType;

  private int planBarType;

  private int resultBarType;

  private int todayType;

  private int sundayType;

  private int saturdayType;

  private int sundayOrder;

  private int planLabelType;

  private int resultLabelType;

  private int extraType;

  private int preNum;

  private int postNum;

  private String fromDate = "";

  private String toDate = "";

  private int planBarColor;

  private int resultBarColor;

  private int todayColor;

  private int sundayColor;

  private int saturdayColor;

  private int dataIndex;

  private boolean showPlanLabel;

  private boolean showResultLabel;

  private boolean showToday;

  private boolean showSunday;

  private boolean showSaturday;

  private int fitRightMargin;

  private String planLabelField = "";

  private String resultLabelField = "";

  private int indentGap;

  private boolean fixedTable;

  private boolean fixedTitle;

  private boolean useIndent;

  private String resultEndField = "";

  private String resultStartField = "";

  private String criticalField = "";

  private String planEndField = "";

  private String planStartField = "";

  private String levelField = "";
  private int toType;
  private int fromType;

  /**
   * Several string fields declared with "" are set to null here, so getProperty returns null for
   * them until a property sets them. dataset is not assigned here and starts null as well.
   */
  public ScheduleShape(CompositeShape parent) {
    super(parent);

    setType(46);

    this.postNum = 0;
    this.preNum = 0;
    this.prType = 1;
    this.fromType = 21;
    this.toType = 31;
    this.levelField = null;
    this.criticalField = null;
    this.toDate = null;
    this.fromDate = null;

    this.useIndent = false;
    this.indentGap = 0;
    this.indentList = new ObjectArray(String.class);

    this.fixedTable = false;

    this.fixedTitle = false;

    this.resultLabelField = null;

    this.planLabelField = null;

    this.resultEndField = null;

    this.resultStartField = null;

    this.planEndField = null;

    this.planStartField = null;

    this.timeType = 41;
    this.prBarType = 51;
    this.planBarType = 61;
    this.resultBarType = 71;

    this.todayType = 81;

    this.sundayType = 91;
    this.saturdayType = 131;

    this.showSaturday = false;
    this.showSunday = false;
    this.showToday = false;
    this.showResultLabel = false;
    this.showPlanLabel = false;

    this.sundayOrder = 101;
    this.planLabelType = 111;
    this.resultLabelType = 121;

    this.extraType = 141;

    // Colors are held in the OZ.rgb form. setProperty converts incoming integers with OZ.toColor,
    // and getProperty converts them back with OZ.fromColor.
    this.planBarColor = OZ.rgb(0, 0, 0);

    this.resultBarColor = OZ.rgb(99, 99, 99);

    this.todayColor = OZ.rgb(99, 99, 99);

    this.sundayColor = OZ.rgb(99, 99, 99);

    this.saturdayColor = OZ.rgb(99, 99, 99);

    this.planItems = new ObjectArray(ReportComponent.class);
    this.resultItems = new ObjectArray(ReportComponent.class);

    this.odiName = "";
    this.metrics = null;
    this.dataIndex = 0;

    this.fitRightMargin = 0;
  }

  public ScheduleShape(ScheduleShape param, CompositeShape parent) {
    super(param, parent);

    // data, odiName, dataset, planBar, resultBar and metrics are assigned by reference, so the
    // copy shares those objects with the source. The header and every plan and result item are
    // copied with copyFor(this), so they belong to the new shape.
    this.dataIndex = param.dataIndex;
    this.data = param.data;
    this.odiName = param.odiName;
    this.dataset = param.dataset;

    this.planBar = param.planBar;
    this.resultBar = param.resultBar;
    // A null header stays null; otherwise the copy gets its own header whose parent is the new
    // shape.
    if (param.header != null)
      this.header = ((PlanBarShape)param.header.copyFor(this));
    else {
      this.header = null;
    }
    this.preNum = param.preNum;
    this.postNum = param.postNum;
    this.prType = param.prType;
    this.fromType = param.fromType;
    this.toType = param.toType;
    this.fromDate = param.fromDate;
    this.toDate = param.toDate;

    this.criticalField = param.criticalField;
    this.levelField = param.levelField;

    this.useIndent = param.useIndent;
    this.indentGap = param.indentGap;
    // A fresh list holding the same string elements, so later INDENTLIST appends on one shape do
    // not show up in the other.
    this.indentList = new ObjectArray(String.class);
    for (int i = 0; i < param.indentList.sizeOf(); i++) {
      this.indentList.appendIndex(param.indentList.get(i));
    }

    this.fixedTitle = param.fixedTitle;
    this.fixedTable = param.fixedTable;

    this.planStartField = param.planStartField;
    this.planEndField = param.planEndField;
    this.resultStartField = param.resultStartField;
    this.resultEndField = param.resultEndField;

    this.planLabelField = param.planLabelField;
    this.resultLabelField = param.resultLabelField;

    this.timeType = param.timeType;
    this.prBarType = param.prBarType;
    this.planBarType = param.planBarType;
    this.resultBarType = param.resultBarType;
    this.todayType = param.todayType;
    this.sundayType = param.sundayType;
    this.saturdayType = param.saturdayType;

    this.showPlanLabel = param.showPlanLabel;
    this.showResultLabel = param.showResultLabel;
    this.showToday = param.showToday;
    this.showSunday = param.showSunday;
    this.showSaturday = param.showSaturday;

    this.sundayOrder = param.sundayOrder;
    this.planLabelType = param.planLabelType;
    this.resultLabelType = param.resultLabelType;

    this.extraType = param.extraType;

    this.planBarColor = param.planBarColor;
    this.resultBarColor = param.resultBarColor;
    this.todayColor = param.todayColor;
    this.sundayColor = param.sundayColor;
    this.saturdayColor = param.saturdayColor;

    this.planItems = new ObjectArray(ReportComponent.class);
    for (int i = 0; i < param.planItems.getCount(); i++) {
      if (param.planItems.get(i) != null)
        this.planItems.add(((ReportComponent)param.planItems.get(i)).copyFor(this));
      else {
        this.planItems.add(param.planItems.get(i));
      }
    }
    this.resultItems = new ObjectArray(ReportComponent.class);
    for (int i = 0; i < param.resultItems.getCount(); i++) {
      if (param.resultItems.get(i) != null)
        this.resultItems.add(((ReportComponent)param.resultItems.get(i)).copyFor(this));
      else {
        this.resultItems.add(param.resultItems.get(i));
      }
    }
    // Only the reference is shared: clearMetrics or loadData on one shape reassigns its own field
    // and leaves the other's layout in place.
    this.metrics = param.metrics;

    this.fitRightMargin = param.fitRightMargin;
  }

  @Override
  public ReportComponent copyFor(CompositeShape parentToCopy) {
    return new ScheduleShape(this, parentToCopy);
  }

  public CompositeShape getOwner() {
    return this.report;
  }

  /**
   * Delimiter used both to split INDENTLIST in setProperty and to join it in getProperty. The two
   * uses must agree for a value to round-trip.
   */
  private String separator() {
    return "#%$oz*&^";
  }

  public String getOdiName() {
    return this.odiName;
  }

  public void setOdiName(String odiName) {
    this.odiName = odiName;
  }

  public void setDataset(String dataset) {
    this.dataset = dataset;
  }

  public String getDataset() {
    return this.dataset;
  }

  public void addPlanItem(ReportComponent type) {
    // Items are appended in call order. executeProperty later runs plan items first, and runs
    // result items last in reverse order.
    this.planItems.push(type);
  }

  public void addResultItem(ReportComponent type) {
    this.resultItems.push(type);
  }

  public void setHeader(PlanBarShape header) {
    this.header = header;
  }

  public void setPlanBar(ChartLabelShape bar) {
    this.planBar = bar;
  }

  public void setResultBar(ChartLabelShape bar) {
    this.resultBar = bar;
  }

  /** The template's parts of the schedule: its header bar (the axis) and the plan and result bars. */
  public void setAxis(PlanBarShape header) {
    setHeader(header);
  }

  public void addPlanBar(ChartLabelShape bar) {
    setPlanBar(bar);
  }

  public void addResultBar(ChartLabelShape bar) {
    setResultBar(bar);
  }

  public ObjectArray getIndentList() {
    return this.indentList;
  }

  public PlanBarShape getHeader() {
    return this.header;
  }

  public ChartLabelShape getPlanBar() {
    return this.planBar;
  }

  public ChartLabelShape getResultBar() {
    return this.resultBar;
  }

  public ObjectArray getPlanItems() {
    return this.planItems;
  }

  public ObjectArray getResultItems() {
    return this.resultItems;
  }

  public int getPrType() {
    return this.prType;
  }

  public int getFromType() {
    return this.fromType;
  }

  public int getToType() {
    return this.toType;
  }

  public int getTimeType() {
    return this.timeType;
  }

  public int getPrBarType() {
    return this.prBarType;
  }

  public int getPlanBarType() {
    return this.planBarType;
  }

  public int getResultBarType() {
    return this.resultBarType;
  }

  /** FIXEDTABLE: the schedule table keeps its place on every page. */
  public boolean isFixedPosition() {
    // Reads the same fixedTable field as isFixedTable, which is set by the FIXEDTABLE property or
    // by setFixedTable.
    return this.fixedTable;
  }

  public int getSundayOrder() {
    return this.sundayOrder;
  }

  public int getPlanLabelType() {
    return this.planLabelType;
  }

  public int getResultLabelType() {
    return this.resultLabelType;
  }

  public int getExtraType() {
    return this.extraType;
  }

  public int getPreNum() {
    return this.preNum;
  }

  public int getPostNum() {
    return this.postNum;
  }

  public int getIndentGap() {
    return this.indentGap;
  }

  public String getFromDate() {
    return this.fromDate;
  }

  public String getToDate() {
    return this.toDate;
  }

  public String getCriticalField() {
    return this.criticalField;
  }

  public String getLevelField() {
    return this.levelField;
  }

  public String getPlanLabelField() {
    return this.planLabelField;
  }

  public String getResultLabelField() {
    return this.resultLabelField;
  }

  public boolean isUseIndent() {
    return this.useIndent;
  }

  public boolean isShowPlanLabel() {
    return this.showPlanLabel;
  }

  public boolean isShowResultLabel() {
    return this.showResultLabel;
  }

  public boolean isShowToday() {
    return this.showToday;
  }

  public boolean isShowSunday() {
    return this.showSunday;
  }

  public boolean isShowSaturday() {
    return this.showSaturday;
  }

  public boolean isFixedTitle() {
    return this.fixedTitle;
  }

  public boolean isFixedTable() {
    return this.fixedTable;
  }

  public int getPlanBarColor() {
    return this.planBarColor;
  }

  public int getResultBarColor() {
    return this.resultBarColor;
  }

  public int getTodayColor() {
    return this.todayColor;
  }

  public int getSundayColor() {
    return this.sundayColor;
  }

  public int getSaturdayColor() {
    return this.saturdayColor;
  }

  // ---- the option setters the scripts call, each named by the codes it takes: time scale
  // 41-46, bar mode 51-53, plan bar type 61, start 21-23, end 31-33, today type 81, week start
  // 101-102, extra date mode 141-142, direction 1-2 (horizontal, vertical)
  public void setTimeScale(int value) { setTimeType(value); }
  public void setBarMode(int value) { setPrBarType(value); }
  public void setNameMode(int value) { setPlanBarType(value); }
  public void setStartDate(int value) { setFromType(value); }
  public void setAnchorMode(int value) { setToType(value); }
  public void setYearMode(int value) { setTodayType(value); }
  public void setWeekStart(int value) { setSundayOrder(value); }
  public void setDateMode(int value) { setExtraType(value); }
  public void setDirection(int value) { setPrType(value); }

  public void setPrType(int value) {
    this.prType = value;
  }

  public void setFromType(int value) {
    this.fromType = value;
  }

  public void setToType(int value) {
    this.toType = value;
  }

  public void setTimeType(int value) {
    this.timeType = value;
  }

  public void setPrBarType(int value) {
    this.prBarType = value;
  }

  public void setPlanBarType(int value) {
    this.planBarType = value;
  }

  public void setResultBarType(int value) {
    this.resultBarType = value;
  }

  public void setTodayType(int value) {
    this.todayType = value;
  }

  public void setSundayType(int value) {
    this.sundayType = value;
  }

  public void setSaturdayType(int value) {
    this.saturdayType = value;
  }

  public void setSundayOrder(int value) {
    this.sundayOrder = value;
  }

  public void setPlanLabelType(int value) {
    this.planLabelType = value;
  }

  public void setResultLabelType(int value) {
    this.resultLabelType = value;
  }

  public void setExtraType(int value) {
    this.extraType = value;
  }

  public void setFixedTitle(boolean value) {
    this.fixedTitle = value;
  }

  public void setFixedTable(boolean value) {
    this.fixedTable = value;
  }

  public double getMetric1() {
    // getMetric1 to getMetric3 return the start, end and step of the layout built by the last
    // loadData, so loadData must have built one first.
    return this.metrics.getStart();
  }

  public double getMetric2() {
    return this.metrics.getEnd();
  }

  public double getMetric3() {
    return this.metrics.getStep();
  }

  public void setDataIndex(BaseDataSource providerForField, int index) {
    // Keeps the index only when the given provider is the bound data source. For example, the same
    // source with 3 gives 3, and any other source gives 0.
    if (this.data == providerForField)
      this.dataIndex = index;
    else
      this.dataIndex = 0;
  }

  @Override
  public BaseDataSource getValue(IntHolder index)
  {
    // The row index is passed out through the holder while the bound source is the return value.
    index.value = this.dataIndex;
    return this.data;
  }

  public boolean loadData(Canvas g, BaseDataSource providerForField, int index)
  {
    // Nothing can be laid out until init has bound a data source.
    if (this.data == null) return false;

    // The bound source is reset to the current row index. Any other source is first moved with
    // seekRow when its cursor is below 0, and is otherwise reset in the same way.
    if (this.data == providerForField) {
      this.data.resetRow(this.dataIndex);
    } else {
      if (this.data.getCursor(this.dataIndex) < 0)
        this.data.seekRow(this.dataIndex, 0, 0);
      else {
        this.data.resetRow(this.dataIndex);
      }
    }

    // An invalid row returns here before metrics is touched, so the previous layout stays in
    // place.
    if (!this.data.isRowValid(this.dataIndex))
      return false;
    boolean result = false;
    if (this.metrics != null)
      this.metrics = null;
    // Each successful call builds a new layout for the current row. The result is whether that
    // layout reports a hit for the canvas, the source and the index.
    this.metrics = new GanttBarLayout(this);

    if (this.metrics == null) return false;

    if (this.metrics.isHit(g, this.data, this.dataIndex))
      result = true;
    return result;
  }

  public ObjectArray getSegments(Extent x, Extent y) {
    // Returns null rather than points when no layout has been built.
    if (this.metrics == null)
      return null;
    return this.metrics.computePoints(x, y);
  }

  public void clearMetrics()
  {
    if (this.metrics != null)
      this.metrics = null;
  }

  @Override
  public void executeProperty(int scriptType)
  {
    runScriptProperty(scriptType);

    // The shape's own script has already run. The parts follow in this order: plan items,
    // children, the header if set, then result items from last to first, so result items a, b, c
    // run as c, b, a.
    ObjectArray ops = new ObjectArray(ReportComponent.class);
    int pCount = this.planItems.getSize();
    for (int i = 0; i < pCount; i++) {
      ops.appendIndex(this.planItems.get(i));
    }

    int rCount = this.children.getSize();
    for (int i = 0; i < rCount; i++) {
      ops.appendIndex(this.children.get(i));
    }

    if (this.header != null) {
      ops.appendIndex(this.header);
    }

    int reCount = this.resultItems.getSize();
    for (int i = reCount - 1; i >= 0; i--)
    {
      ops.appendIndex(this.resultItems.get(i));
    }

    int sz = ops.length();
    for (int i = 0; i < sz; i++)
      ((ReportComponent)ops.get(i)).executeProperty(scriptType);
  }

  @Override
  public void init()
  {
    // The holder is seeded with the current index so resolveBinding can read and update it; the
    // possibly changed index is stored back.
    IntHolder idx = new IntHolder(this.dataIndex);
    this.data = resolveBinding(this.odiName, getDataset(), idx);
    this.dataIndex = idx.value;

    // Binding happens before the loops so every part gets the resolved source. Only plan items
    // also have init called; children, result items and the header just receive the report and the
    // data.
    int rCount = this.children.getSize();
    for (int i = 0; i < rCount; i++) {
      ((ReportShape)this.children.get(i)).setReport(this.report);
      ((ReportShape)this.children.get(i)).bindData(this.data, this.dataIndex);
    }

    int pCount = this.planItems.getSize();
    for (int i = 0; i < pCount; i++) {
      ((ReportShape)this.planItems.get(i)).setReport(this.report);
      ((ReportShape)this.planItems.get(i)).bindData(this.data, this.dataIndex);
      ((ReportShape)this.planItems.get(i)).init();
    }

    int rsCount = this.resultItems.getSize();
    for (int i = 0; i < rsCount; i++) {
      ((ReportShape)this.resultItems.get(i)).setReport(this.report);
      ((ReportShape)this.resultItems.get(i)).bindData(this.data, this.dataIndex);
    }

    if (this.header != null) {
      this.header.setReport(this.report);
      this.header.bindData(this.data, this.dataIndex);
    }
  }

  @Override
  public boolean setProperty(String key, String value)
  {
    // Keys the superclass handles are settled there and never reach the branches below.
    boolean b = super.setProperty(key, value);
    if (b)
      return true;
    // Booleans become true only for a value equal to "true", and any other text gives false.
    // Numeric keys go through OZ.parseInt, and colors also through OZ.toColor.
    if (OZ.compare(key, "DATASET") == 0)
      this.dataset = value;
    else if (key.equals("ODINAME"))
      setOdiName(value);
    else if (OZ.compare(key, "PRTYPE") == 0)
      setPrType(OZ.parseInt(value));
    else if (OZ.compare(key, "FROMTYPE") == 0)
      setFromType(OZ.parseInt(value));
    else if (OZ.compare(key, "TOTYPE") == 0)
      setToType(OZ.parseInt(value));
    else if (OZ.compare(key, "FROMDATE") == 0)
      this.fromDate = value;
    else if (OZ.compare(key, "TODATE") == 0)
      this.toDate = value;
    else if (OZ.compare(key, "PRENUM") == 0)
      this.preNum = OZ.parseInt(value);
    else if (OZ.compare(key, "POSTNUM") == 0)
      this.postNum = OZ.parseInt(value);
    else if (OZ.compare(key, "CRITICALFIELD") == 0)
      this.criticalField = value;
    else if (OZ.compare(key, "LEVELFIELD") == 0)
      this.levelField = value;
    else if (OZ.compare(key, "PLANSTARTFIELD") == 0)
      this.planStartField = value;
    else if (OZ.compare(key, "PLANENDFIELD") == 0)
      this.planEndField = value;
    else if (OZ.compare(key, "RESULTSTARTFIELD") == 0)
      this.resultStartField = value;
    else if (OZ.compare(key, "RESULTENDFIELD") == 0)
      this.resultEndField = value;
    else if (OZ.compare(key, "USEINDENT") == 0)
      this.useIndent = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "INDENTGAP") == 0)
      this.indentGap = OZ.parseInt(value);
    else if (OZ.compare(key, "INDENTLIST") == 0) {
      // Appends to the existing list rather than replacing it, so setting INDENTLIST twice keeps
      // both sets. A value of a, separator, b adds "a" and then "b".
      String[] tValue = StringUtil.split(separator(), value);
      for (int i = 0; i < tValue.length; i++)
        this.indentList.push(tValue[i]);
    }
    else if (OZ.compare(key, "FIXEDTITLE") == 0)
      this.fixedTitle = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "FIXEDTABLE") == 0)
      this.fixedTable = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "TIMETYPE") == 0)
      setTimeType(OZ.parseInt(value));
    else if (OZ.compare(key, "PRBARTYPE") == 0)
      setPrBarType(OZ.parseInt(value));
    else if (OZ.compare(key, "PLANBARTYPE") == 0)
      setPlanBarType(OZ.parseInt(value));
    else if (OZ.compare(key, "RESULTBARTYPE") == 0)
      setResultBarType(OZ.parseInt(value));
    else if (OZ.compare(key, "SHOWPLANLABEL") == 0)
      this.showPlanLabel = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "SHOWRESULTLABEL") == 0)
      this.showResultLabel = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "SHOWTODAY") == 0)
      this.showToday = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "SHOWSUNDAY") == 0)
      this.showSunday = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "SHOWSATURDAY") == 0)
      this.showSaturday = (OZ.compare(value, "true") == 0);
    else if (OZ.compare(key, "SUNDAYORDER") == 0)
      setSundayOrder(OZ.parseInt(value));
    else if (OZ.compare(key, "TODAYTYPE") == 0)
      setTodayType(OZ.parseInt(value));
    else if (OZ.compare(key, "SUNDAYTYPE") == 0)
      setSundayType(OZ.parseInt(value));
    else if (OZ.compare(key, "SATURDAYTYPE") == 0)
      setSaturdayType(OZ.parseInt(value));
    else if (OZ.compare(key, "PLANBARCOLOR") == 0)
      this.planBarColor = OZ.toColor(OZ.parseInt(value));
    else if (OZ.compare(key, "RESULTBARCOLOR") == 0)
      this.resultBarColor = OZ.toColor(OZ.parseInt(value));
    else if (OZ.compare(key, "TODAYCOLOR") == 0)
      this.todayColor = OZ.toColor(OZ.parseInt(value));
    else if (OZ.compare(key, "SUNDAYCOLOR") == 0)
      this.sundayColor = OZ.toColor(OZ.parseInt(value));
    else if (OZ.compare(key, "SATURDAYCOLOR") == 0)
      this.saturdayColor = OZ.toColor(OZ.parseInt(value));
    else if (OZ.compare(key, "PLANLABELFIELD") == 0)
      this.planLabelField = value;
    else if (OZ.compare(key, "RESULTLABELFIELD") == 0)
      this.resultLabelField = value;
    else if (OZ.compare(key, "PLANLABELTYPE") == 0)
      setPlanLabelType(OZ.parseInt(value));
    else if (OZ.compare(key, "RESULTLABELTYPE") == 0)
      setResultLabelType(OZ.parseInt(value));
    else if (OZ.compare(key, "FITTORIGHTMARGIN") == 0)
      this.fitRightMargin = OZ.parseInt(value);
    else
      return false;
    // Reached only when some branch matched; keys no branch matches return false above.
    return true;
  }

  @Override
  public Object getProperty(String key) {
    Object value = super.getProperty(key);
    // OZ.UNDEFINED marks a key the superclass does not know. Any other value, including null, is
    // returned as it is.
    if (value != OZ.UNDEFINED)
      return value;
    // Numbers are wrapped in IntValue, flags are returned as Boolean, and text fields are returned
    // unchanged, so they can be null.
    if (OZ.compare(key, "DATASET") == 0)
      return this.dataset;
    if (key.equals("ODINAME"))
      return getOdiName();
    if (OZ.compare(key, "PRTYPE") == 0)
      return new IntValue(this.prType);
    if (OZ.compare(key, "FROMTYPE") == 0)
      return new IntValue(this.fromType);
    if (OZ.compare(key, "TOTYPE") == 0)
      return new IntValue(this.toType);
    if (OZ.compare(key, "FROMDATE") == 0)
      return this.fromDate;
    if (OZ.compare(key, "TODATE") == 0)
      return this.toDate;
    if (OZ.compare(key, "PRENUM") == 0)
      return new IntValue(this.preNum);
    if (OZ.compare(key, "POSTNUM") == 0)
      return new IntValue(this.postNum);
    if (OZ.compare(key, "CRITICALFIELD") == 0)
      return this.criticalField;
    if (OZ.compare(key, "LEVELFIELD") == 0)
      return this.levelField;
    if (OZ.compare(key, "PLANSTARTFIELD") == 0)
      return this.planStartField;
    if (OZ.compare(key, "PLANENDFIELD") == 0)
      return this.planEndField;
    if (OZ.compare(key, "RESULTSTARTFIELD") == 0)
      return this.resultStartField;
    if (OZ.compare(key, "RESULTENDFIELD") == 0)
      return this.resultEndField;
    if (OZ.compare(key, "USEINDENT") == 0)
      return this.useIndent ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "INDENTGAP") == 0)
      return new IntValue(this.indentGap);
    if (OZ.compare(key, "INDENTLIST") == 0) {
      // Entries for which OZ.isNull holds stay null in the array before it is joined with
      // separator().
      String[] tValue = new String[this.indentList.getCount()];
      for (int i = 0; i < this.indentList.getCount(); i++) {
        String str = (String)this.indentList.get(i);
        if (!OZ.isNull(str))
          tValue[i] = str;
      }
      return StringUtil.joinArray(separator(), tValue);
    }
    if (OZ.compare(key, "FIXEDTITLE") == 0)
      return this.fixedTitle ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "FIXEDTABLE") == 0)
      return this.fixedTable ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "TIMETYPE") == 0)
      return new IntValue(this.timeType);
    if (OZ.compare(key, "PRBARTYPE") == 0)
      return new IntValue(this.prBarType);
    if (OZ.compare(key, "PLANBARTYPE") == 0)
      return new IntValue(this.planBarType);
    if (OZ.compare(key, "RESULTBARTYPE") == 0)
      return new IntValue(this.resultBarType);
    if (OZ.compare(key, "SHOWPLANLABEL") == 0)
      return this.showPlanLabel ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "SHOWRESULTLABEL") == 0)
      return this.showResultLabel ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "SHOWTODAY") == 0)
      return this.showToday ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "SHOWSUNDAY") == 0)
      return this.showSunday ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "SHOWSATURDAY") == 0)
      return this.showSaturday ? Boolean.TRUE : Boolean.FALSE;
    if (OZ.compare(key, "SUNDAYORDER") == 0)
      return new IntValue(this.sundayOrder);
    if (OZ.compare(key, "TODAYTYPE") == 0)
      return new IntValue(this.todayType);
    if (OZ.compare(key, "SUNDAYTYPE") == 0)
      return new IntValue(this.sundayType);
    if (OZ.compare(key, "SATURDAYTYPE") == 0)
      return new IntValue(this.saturdayType);
    if (OZ.compare(key, "PLANBARCOLOR") == 0)
      return new IntValue(OZ.fromColor(this.planBarColor));
    if (OZ.compare(key, "RESULTBARCOLOR") == 0)
      return new IntValue(OZ.fromColor(this.resultBarColor));
    if (OZ.compare(key, "TODAYCOLOR") == 0)
      return new IntValue(OZ.fromColor(this.todayColor));
    if (OZ.compare(key, "SUNDAYCOLOR") == 0)
      return new IntValue(OZ.fromColor(this.sundayColor));
    if (OZ.compare(key, "SATURDAYCOLOR") == 0)
      return new IntValue(OZ.fromColor(this.saturdayColor));
    if (OZ.compare(key, "PLANLABELFIELD") == 0)
      return this.planLabelField;
    if (OZ.compare(key, "RESULTLABELFIELD") == 0)
      return this.resultLabelField;
    if (OZ.compare(key, "PLANLABELTYPE") == 0)
      return new IntValue(this.planLabelType);
    if (OZ.compare(key, "RESULTLABELTYPE") == 0)
      return new IntValue(this.resultLabelType);
    if (OZ.compare(key, "FITTORIGHTMARGIN") == 0) {
      return new IntValue(this.fitRightMargin);
    }
    // Unknown keys give OZ.UNDEFINED, the same marker that is checked against the superclass
    // result above.
    return OZ.UNDEFINED;
  }

  public void refreshTitle()
  {
    // Re-runs the script returned by getScriptCode for this shape.
    runScript(getScriptCode(), null, 0);
  }

  @Override
  public ReportComponent findByName(String name) {
    // Searches the children, then plan items, then result items, then the header. It returns the
    // first part whose title equals the name exactly, or null when none matches.
    int cCount = this.children.getCount();
    for (int i = 0; i < cCount; i++) {
      if (((ReportComponent)this.children.get(i)).getTitle().equals(name)) {
        return (ReportComponent)this.children.get(i);
      }
    }
    int pCount = this.planItems.getSize();
    for (int i = 0; i < pCount; i++) {
      if (((ReportComponent)this.planItems.get(i)).getTitle().equals(name)) {
        return (ReportComponent)this.planItems.get(i);
      }
    }
    int rCount = this.resultItems.getSize();
    for (int i = 0; i < rCount; i++) {
      if (((ReportComponent)this.resultItems.get(i)).getTitle().equals(name)) {
        return (ReportComponent)this.resultItems.get(i);
      }
    }
    if ((this.header != null) && (this.header.getTitle().equals(name)))
      return this.header;
    return null;
  }

  public void setFitRightMargin(int fitRightMargin)
  {
    // Writes the same field that the FITTORIGHTMARGIN property sets.
    this.fitRightMargin = fitRightMargin;
  }
  public int getFitRightMargin() {
    return this.fitRightMargin;
  }

  /** Form field options shared by every report (0x1 no top padding unless 0x40 keeps it). */
  public static int flags;
  /** Set when form fields are drawn with cell borders instead of their own frame. */
  public static boolean cellBorders;

  public static boolean useCellBorders() {
    // The field is static, so every instance and caller sees the one value last assigned to
    // cellBorders.
    return cellBorders;
  }
}
