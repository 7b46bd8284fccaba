/*
 * Represents a chart placed in a report as a framed shape. It can be built from a ChartShape,
 * copied, or read from a stream, and it keeps a ChartRootUnit view that draws the chart inside the
 * shape's margins. Pointer queries go through the view: tooltips come from a hit chart label or
 * data label, and links come from scripts run against the hit item. Link scripts work by clearing
 * the shared frame field, running the script, taking whatever frame it leaves and restoring the
 * saved frame; the result is cached on the label so the script runs once per label. The stream
 * constructor and the two write methods must keep the same field order.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.DocumentException;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.chart.ChartElement;
import app.client.shape.chart.ChartRootUnit;
import app.client.shape.chart.DataLabel;
import app.client.shape.chart.Pickable;
import app.client.shape.chart.StringRow;
import oz.script.ops.CompiledFormula;
import oz.script.ops.EvalException;
import oz.util.StringUtil;

public class ChartTextShape
  extends FramedShape
{
  /**
   * Name of the script run over the labels picked by a rectangle in hitTest; empty or "NULL" turns
   * that lookup off.
   */
  private String dataName = "";
  /**
   * Script run for the label under the pointer in hitTestData, and also consulted by hasFrame;
   * empty or "NULL" turns both off.
   */
  private String dataFormula = "";

  /**
   * Builds the shape from a ChartShape, copying its flags, link scripts, fonts, texts and script
   * name. With a null ChartShape each text property is set to an empty string, so later getters
   * and write find a value.
   */
  public ChartTextShape(ChartUnit chart, ChartShape chartShape, CompositeShape parent, boolean inGroup)
  {
    super(chart, chartShape, parent, inGroup);
    
    setType(34);
    if (chartShape != null)
    {
      setMovable(chartShape.isMovable());
      setChangeable(chartShape.isChangeable());
      setEditable(chartShape.isEditable());
      setPrintOnly(chartShape.isPrintOnly());
      setNoPrint(chartShape.isNoPrint());
      setLinked(chartShape.getLinked());
      setExportFlags(chartShape.getExportFlags());
      // The range link script becomes the rectangle script, and the label link script becomes the
      // point script.
      dataName = chartShape.getRangeLinkScript();
      dataFormula = chartShape.getLabelLinkScript();
      // The default link is the ChartShape's frame at the origin; the lookups fall back to it and
      // restore it after each script.
      frame = chartShape.getFrameAt(0.0D, 0.0D);
      setSecondaryText(chartShape.getDatasetName());
      setPrimaryText(chartShape.getOdiName());
      
      properties = properties.put(2229764, chartShape.getTitleFontName());
      
      properties = properties.put(2229765, chartShape.getLegendFontName());
      
      properties = properties.put(2229769, chartShape.getDataFontName());
      
      properties = properties.put(2229770, chartShape.getAxisFontName());
      
      properties = properties.put(2229773, chartShape.getSubtitleText());
      
      setTooltip(chartShape.getTooltip());
      setAlternativeText(chartShape.getAlternativeText());
      
      setScriptName(chartShape.getScriptName());
    }
    else
    {
      setSecondaryText("");
      setPrimaryText("");
      
      properties = properties.put(2229764, "");
      
      properties = properties.put(2229765, "");
      
      properties = properties.put(2229769, "");
      
      properties = properties.put(2229770, "");
      
      // This is the same key the stream constructor checks before it empties the script name.
      properties = properties.put(65544, "");
    }
  }

  /**
   * Copy used by copyFor; the superclass copies everything else, and the two script strings are
   * shared because strings are immutable.
   */
  public ChartTextShape(ChartTextShape source, CompositeShape parent)
  {
    super(source, parent);
    dataName = source.dataName;
    dataFormula = source.dataFormula;
  }
  
  public ChartTextShape(CompositeShape parent, CJDataInputStream stream, int version) throws IOException
  {
    this(parent, stream, version, null);
  }
  
  /**
   * Reads the superclass fields, then the chart view, then this class's own fields. With a null
   * buffer it reads the plain layout written by write, taking each later field only for the
   * versions that carry it. Otherwise it reads the layout of writeWithProperties, where the texts
   * come through the property buffer and only missing ones are defaulted.
   */
  public ChartTextShape(CompositeShape parent, CJDataInputStream stream, int version, IntObjectMap buffer) throws IOException
  {
    super(parent, stream, version, buffer);
    view = new ChartRootUnit(childGroup, stream, version);
    // Sizes the view to the inner area plus one: a width of 200 with left and right margins of 10
    // gives 181.
    view.translate(width - getLeftMargin().getValue() - getRightMargin().getValue() + 1.0D, height - getTopMargin().getValue() - getBottomMargin().getValue() + 1.0D);
    
    if (buffer == null)
    {
      // A stored pair of strings is read and dropped so that the following fields line up.
      boolean hasExtraPair = stream.readBoolean();
      if (hasExtraPair)
      {
        stream.readUTF2();
        stream.readUTF2();
      }
      // Versions before 3017 carry no scripts; before 5025 no texts or first font; before 5035 no
      // second font; before 5049 no last two fonts. Each absent value becomes an empty string.
      if (version >= 3017)
      {
        dataName = stream.readUTF2();
        dataFormula = stream.readUTF2();
      }
      else
      {
        dataName = "";
        dataFormula = "";
      }
      if (version >= 5025)
      {
        setPrimaryText(stream.readUTF2());
        setSecondaryText(stream.readUTF2());
        
        properties = properties.put(2229764, stream.readUTF2());
      }
      else
      {
        setPrimaryText("");
        setSecondaryText("");
        
        properties = properties.put(2229764, "");
      }
      if (version >= 5035)
      {
        properties = properties.put(2229765, stream.readUTF2());
      }
      else
      {
        properties = properties.put(2229765, "");
      }
      if (version >= 5049)
      {
        properties = properties.put(2229769, stream.readUTF2());
        properties = properties.put(2229770, stream.readUTF2());
      }
      else
      {
        properties = properties.put(2229769, "");
        
        properties = properties.put(2229770, "");
      }
    }
    else
    {
      // The superclass has already read the properties; any key it did not find is filled here so
      // getters never meet a missing entry.
      if (!properties.contains(2229764)) {
        properties = properties.put(2229764, "");
      }
      if (!properties.contains(2229765)) {
        properties = properties.put(2229765, "");
      }
      if (!properties.contains(2229769)) {
        properties = properties.put(2229769, "");
      }
      if (!properties.contains(2229770)) {
        properties = properties.put(2229770, "");
      }
      if (!properties.contains(2162695)) {
        setPrimaryText("");
      }
      if (!properties.contains(2162694)) {
        setSecondaryText("");
      }
      if (!properties.contains(65544)) {
        setScriptName("");
      }
      // These two strings are written last by writeWithProperties, after the view.
      dataName = stream.readUTF2();
      dataFormula = stream.readUTF2();
    }
  }
  
  public ChartUnit getChart()
  {
    return view;
  }
  
  @Override
  public ReportComponent copyFor(CompositeShape parent) {
    return new ChartTextShape(this, parent);
  }
  
  @Override
  public void setParent(CompositeShape parent) {
    this.parent = parent;
  }
  
  @Override
  public String getTooltipAt(double x, double y)
  {
    String tooltip;
    if (childGroup.isElementTooltipEnabled()) {
      ChartElement element = ((ChartRootUnit)view).chartRenderer
        .hitTest(x, y);
      if ((element != null) && (element.getStyleFlags() != 20) && (element instanceof ChartLabelShape))
      {
        ChartLabelShape label = (ChartLabelShape)element;
        if (label != null) {
          tooltip = label.getTooltip();
          if (tooltip.length() != 0) {
            return tooltip;
          }
        }
      }
    }
    if (childGroup.isDataTooltipEnabled()) {
      // The data label is looked up with the point shifted by the left and top margins, plus one.
      DataLabel dataLabel = view.findLabel(x - getLeftMargin().getValue() + 1.0D, y - getTopMargin().getValue() + 1.0D);
      
      if (dataLabel != null) {
        tooltip = dataLabel.getDisplayText();
        if (tooltip.length() != 0) {
          return tooltip;
        }
      }
    }
    return super.getTooltipAt(x, y);
  }
  
  @Override
  public boolean hasFrame() {
    if ((shapeDrawEnabled) && 
      (((ChartRootUnit) view).isRootEnabled())) {
      return false;
    }
    if ((childGroup.isDataLinkEnabled()) || (childGroup.isElementLinkEnabled())) {
      return true;
    }
    if ((dataFormula.length() <= 0) || (dataFormula.equals("NULL"))) {
      return super.hasFrame();
    }
    return true;
  }

  @Override
  public void drawContent(Canvas canvas, double extentX, double extentY)
  {
    if (((ChartRootUnit) view).isValid()) {
      // Nothing is copied into childGroup here: ScheduleShape has no static metrics to share
      // (its metrics is a private instance field) and nothing reads childGroup.metrics.
    }
    super.drawContent(canvas, extentX, extentY);
  }
  
  /**
   * Runs the rectangle script over the data labels of every chart item picked in the rectangle and
   * returns the frame the script leaves, prepared. It returns null when the script is off, nothing
   * is picked, no item has a label, or the script leaves no frame. The saved frame is restored on
   * every path, and nothing is cached.
   */
  public LinkParams hitTest(OZRect rect)
  {
    LinkParams link = null;
    
    if ((dataName.length() < 1) || (dataName.equals("NULL"))) {
      return null;
    }
    
    ObjectArray picked = new ObjectArray(Pickable.class);
    // the given rectangle is shifted into this shape's coordinates in place
    // This changes the caller's rectangle, so a caller that reuses it afterwards sees the shifted
    // values.
    rect.left -= left;
    rect.right -= left;
    rect.top -= top;
    rect.bottom -= top;
    view.collectInto(rect, picked);
    if (picked.length() < 1) {
      return null;
    }
    int count = picked.length();
    ObjectArray labels = new ObjectArray(DataLabel.class);
    for (int index = 0; index < count; index++) {
      // Items without a marker label are skipped.
      DataLabel dataLabel = ((Pickable)picked.getAt(index)).getMarkerRef();
      if (dataLabel != null) {
        labels.appendIndex(dataLabel);
      }
    }
    if (labels.length() < 1) {
      return null;
    }
    // The script reports its link by setting this shape's frame, so the field is cleared first to
    // tell a new frame from the old one.
    LinkParams savedFrame = frame;
    frame = null;
    runScriptOnItems(dataName, labels);
    if (this.frame == null) {
      this.frame = savedFrame;
      return null;
    }
    this.frame.prepare();
    link = this.frame;
    this.frame = savedFrame;
    return link;
  }
  
  @Override
  public LinkParams getFrameAt(double x, double y)
  {
    LinkParams dataLink = hitTestData(x, y);
    if (dataLink != null) {
      return dataLink;
    }
    if (childGroup.isElementLinkEnabled()) {
      ChartElement element = ((ChartRootUnit)view).chartRenderer
        .hitTest(x - left, y - top);
      
      if (element != null) {
        LinkParams elementLink = element.getLayout();
        if (elementLink != null) {
          return elementLink;
        }
      }
    }
    if (childGroup.isDataLinkEnabled()) {
      DataLabel dataLabel = view.findLabel(x - left, y - top);
      if (dataLabel == null) {
        return this.frame;
      }
      
      // The data link script runs only once per label: its prepared frame, or null, is kept in the
      // label's marker and the label is marked selected, so later calls reuse it.
      if (!dataLabel.selected) {
        String script = childGroup.getDataLinkScript();
        
        LinkParams savedFrame = this.frame;
        frame = null;
        if (!dataLabel.selected) {
          runScript(script, dataLabel);
        }
        // When the script leaves no frame, the label stores null and the default frame is
        // returned, both now and on later calls.
        if (this.frame == null) {
          dataLabel.marker = this.frame;
          this.frame = savedFrame;
          dataLabel.selected = true;
          return this.frame;
        }
        this.frame.prepare();
        dataLabel.marker = this.frame;
        this.frame = savedFrame;
        dataLabel.selected = true;
      }
      if (dataLabel.marker != null)
        return dataLabel.marker;
      return this.frame;
    }
    return this.frame;
  }
  
  /**
   * Returns the link the point script gives for the chart label behind the point, or null. An
   * element with its own layout link returns that link directly; only labels with style flags 6,
   * 8, 9 or 10 are scripted. The label's text is split into rows of a new DataLabel passed to the
   * script, and the result is cached on the label with locked set, so the script runs once per
   * label.
   */
  private LinkParams hitTestData(double x, double y)
  {
    LinkParams savedFrame = null;
    if ((dataFormula.length() < 1) || (dataFormula.equals("NULL"))) {
      return null;
    }
    ChartElement element = ((ChartRootUnit)view).chartRenderer
      .hitTestBack(x - left, y - top);
    
    if (element == null) {
      return null;
    }
    if (element != null) {
      LinkParams elementLink = element.getLayout();
      if (elementLink != null) {
        return elementLink;
      }
    }
    ChartLabelShape label = null;
    switch (element.getStyleFlags()) {
    case 6: 
      label = (ChartLabelShape)element;
      break;
    case 8: 
    case 9: 
    case 10: 
      label = (ChartLabelShape)element;
      break;
    default:
      break;
    }
    if (label == null) {
      return null;
    }
    if (!label.locked) {
      savedFrame = frame;
      frame = null;
      int chartType = childGroup.getChartType();
      // decides which of the two rows of the label receives the split values
      boolean flag = !(((chartType >= 100) && (chartType <= 300)) || (chartType % 10 != 3));
      
      DataLabel dataLabel = null;
      StringRow startRow = null;
      StringRow endRow = null;
      
      String[] parts;
      switch (element.getStyleFlags()) {
      // The separator splits the text into cells. For style 6 a true flag puts the cells in the
      // end row; for styles 8 and 10 it puts them in the start row. The other row is left empty.
      case 6: 
        parts = StringUtil.split("#%$oz*&^", element
          .getSubtitleRef());
        if (flag) {
          StringRow start = new StringRow(0);
          StringRow end = new StringRow(parts.length);
          for (int k = 0; k < parts.length; k++)
            end.setCell(parts[k], k);
          dataLabel = new DataLabel(start, end, "", null, Double.NaN);
        }
        else {
          StringRow start = new StringRow(parts.length);
          StringRow end = new StringRow(0);
          for (int k = 0; k < parts.length; k++)
            start.setCell(parts[k], k);
          dataLabel = new DataLabel(start, end, "", null, Double.NaN);
        }
        break;
      case 8: 
      case 10: 
        parts = StringUtil.split("#%$oz*&^", element
          .getSubtitleRef());
        if (flag) {
          StringRow start = new StringRow(parts.length);
          StringRow end = new StringRow(0);
          for (int k = 0; k < parts.length; k++)
            start.setCell(parts[k], k);
          dataLabel = new DataLabel(start, end, "", null, Double.NaN);
        }
        else {
          StringRow start = new StringRow(0);
          StringRow end = new StringRow(parts.length);
          for (int k = 0; k < parts.length; k++)
            end.setCell(parts[k], k);
          dataLabel = new DataLabel(start, end, "", null, Double.NaN);
        }
        break;
      case 9: 
        // Style 9 text is split with a different separator into at least five parts. The first two
        // parts are split again into the two rows (the first goes to the end row when the flag is
        // true); the third and fourth are passed as strings; the fifth is converted to a number.
        // With fewer than five parts no label is built and the script receives null.
        parts = StringUtil.split("#%$oz2*&^", element
          .getSubtitleRef());
        if (parts.length < 5) {
          break;
        }
        String[] firstParts = StringUtil.split("#%$oz*&^", parts[0]);
        if (flag) {
          endRow = new StringRow(firstParts.length);
          for (int k = 0; k < firstParts.length; k++) {
            endRow.setCell(firstParts[k], k);
          }
        } else {
          startRow = new StringRow(firstParts.length);
          for (int k = 0; k < firstParts.length; k++) {
            startRow.setCell(firstParts[k], k);
          }
        }
        String[] secondParts = StringUtil.split("#%$oz*&^", parts[1]);
        if (flag) {
          startRow = new StringRow(secondParts.length);
          for (int k = 0; k < secondParts.length; k++) {
            startRow.setCell(secondParts[k], k);
          }
        } else {
          endRow = new StringRow(secondParts.length);
          for (int k = 0; k < secondParts.length; k++) {
            endRow.setCell(secondParts[k], k);
          }
        }
        dataLabel = new DataLabel(startRow, endRow, parts[2], parts[3], OZ.toDouble(parts[4]));
        break;
      default:
        break;
      }

      // This runs even when no DataLabel was built; runScript does nothing for an empty or "null"
      // script.
      runScript(dataFormula, dataLabel);
      // A null result is cached too: the label stays locked with no frame, so later calls return
      // null without running the script again.
      if (this.frame == null) {
        label.frame = this.frame;
        this.frame = savedFrame;
        label.locked = true;
        return null;
      }
      this.frame.prepare();
      label.frame = this.frame;
      this.frame = savedFrame;
      label.locked = true;
    }

    return label.frame;
  }
  
  /**
   * Compiles the script against this shape, clears the linked shape and runs it, then hands the
   * formula the data label and this shape as host. Scripts that are empty or match "null" under
   * compareNoCase over four characters are skipped. Errors are reported with the script name and
   * not thrown, so the caller only sees whether the frame changed.
   */
  private void runScript(String script, DataLabel dataLabel)
  {
    boolean ran = false;
    if (script.length() == 0) {
      return;
    }
    if (OZ.compareNoCase(script, "null", 4) == 0) {
      return;
    }
    CompiledFormula formula = new CompiledFormula(this, script, null, 0);
    if (formula == null) {
      return;
    }
    try {
      setLinked((CompositeShape)null);
      formula.run();
      ran = true;
    } catch (EvalException e) {
      DocumentException.printStackTrace_Debug(e);
      OZ.SEND_ERROR(getScriptName() + e.GetErrorMessageSuper());
    }
    if (ran) {
      try {
        formula.setChart(dataLabel);
        formula.setHost(this);
      } catch (EvalException e) {
        DocumentException.printStackTrace_Debug(e);
        OZ.SEND_ERROR(getScriptName() + ": Script has runtime error...");

        OZ.SEND_ERROR(getScriptName() + ":" + e
          .GetErrorMessageSuper());
      }
    }
  }
  
  /**
   * Follows the same steps as runScript, except that the formula receives the whole list of data
   * labels instead of a single label.
   */
  private void runScriptOnItems(String script, ObjectArray labels)
  {
    boolean ran = false;
    if (script.length() == 0) {
      return;
    }
    if (OZ.compareNoCase(script, "null", 4) == 0) {
      return;
    }
    CompiledFormula formula = new CompiledFormula(this, script, null, 0);
    if (formula == null) {
      return;
    }
    try {
      setLinked((CompositeShape)null);
      formula.run();
      ran = true;
    } catch (EvalException e) {
      DocumentException.printStackTrace_Debug(e);
      OZ.SEND_ERROR(getScriptName() + e.GetErrorMessageSuper());
    }
    if (ran) {
      try {
        formula.setClassType(labels);
        formula.setHost(this);
      } catch (EvalException e) {
        OZ.SEND_ERROR(getScriptName() + ": Script has runtime error...");

        OZ.SEND_ERROR(getScriptName() + ":" + e
          .GetErrorMessageSuper());
      }
    }
  }
  
  @Override
  public void write(CJDataOutputStream stream, int version) throws IOException
  {
    super.write(stream, version);
    view.write(stream, version);

    // the optional pair of strings read back by the stream constructor is never written
    String script = getScriptCode();
    if ((script.length() == 0) || (OZ.compareNoCase(script, "null", 4) == 0)) {
      stream.writeBoolean(false);
    }
    else {
      stream.writeBoolean(false);
    }
    stream.writeUTF2(dataName);
    stream.writeUTF2(dataFormula);
    stream.writeUTF2(getPrimaryText());
    stream.writeUTF2(getSecondaryText());
    
    stream.writeUTF2(properties.getString(2229764));
    
    stream.writeUTF2(properties.getString(2229765));
    
    stream.writeUTF2(properties.getString(2229769));
    
    stream.writeUTF2(properties.getString(2229770));
  }

  @Override
  public void writeWithProperties(CJDataOutputStream stream, IntObjectMap buffer, int version)
    throws IOException
  {
    super.writeWithProperties(stream, buffer, version);
    view.write(stream, version);
    stream.writeUTF2(dataName);
    stream.writeUTF2(dataFormula);
  }
  
  /**
   * Stored under the key the buffer path checks before defaulting; getOdiName returns this value.
   */
  public void setPrimaryText(String text) {
    properties = properties.put(2162695, text);
  }
  
  public String getPrimaryText() {
    return properties.getString(2162695);
  }
  
  /**
   * Stored under the key the buffer path checks before defaulting; getDatasetName returns this
   * value.
   */
  public void setSecondaryText(String text) {
    properties = properties.put(2162694, text);
  }
  
  public String getSecondaryText() {
    return properties.getString(2162694);
  }

  /** The chart's data: its source (ODI) and data set names. */
  public String getOdiName() { return getPrimaryText(); }
  public String getDatasetName() { return getSecondaryText(); }

  /** The composite the chart takes its data from (its linked shape, from the ChartShape it was built for); null lets it go. */
  public void setComposite(CompositeShape composite) {
    setLinked(composite);
  }

  /** Builds the chart's shapes again with this (measuring) renderer at the chart's place; nothing is painted. */
  public void applyRenderer(oz.client.render.Canvas renderer) {
    view.paintOverlayAt(renderer, getLeft(), getTop());
  }

  /**
   * The name of a chart code, looked up in ChartModel.DEFAULT_FORMAT as the chart script's
   * GetChartStyle does; a code with no entry gives an empty string.
   */
  public String getChartTypeName(int code) {
    Object name = ChartModel.DEFAULT_FORMAT.get(code);
    return name == null ? "" : (String) name;
  }
}
