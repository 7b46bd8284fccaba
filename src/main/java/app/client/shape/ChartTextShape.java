package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DataBuffer2;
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
  private String dataName = "";
  private String dataFormula = "";

  public ChartTextShape(Shape2 paramShape2, ChartShape paramChartShape1, CompositeShape paramCompositeShape, boolean paramBoolean)
  {
    super(paramShape2, paramChartShape1, paramCompositeShape, paramBoolean);
    
    setType(34);
    if (paramChartShape1 != null)
    {
      setMovable(paramChartShape1.isMovable());
      setChangeable(paramChartShape1.isChangeable());
      setEditable(paramChartShape1.isEditable());
      setPrintOnly(paramChartShape1.isPrintOnly());
      setNoPrint(paramChartShape1.isNoPrint());
      setLinked(paramChartShape1.getLinked());
      setExportFlags(paramChartShape1.getExportFlags());
      dataName = paramChartShape1.getRangeLinkScript();
      dataFormula = paramChartShape1.getLabelLinkScript();
      frame = paramChartShape1.getFrameAt(0.0D, 0.0D);
      setSecondaryText(paramChartShape1.getDatasetName());
      setPrimaryText(paramChartShape1.getOdiName());
      
      properties = properties.put(2229764, paramChartShape1.getTitleFontName());
      
      properties = properties.put(2229765, paramChartShape1.getLegendFontName());
      
      properties = properties.put(2229769, paramChartShape1.getDataFontName());
      
      properties = properties.put(2229770, paramChartShape1.getAxisFontName());
      
      properties = properties.put(2229773, paramChartShape1.getSubtitleText());
      
      setTooltip(paramChartShape1.getTooltip());
      setAlternativeText(paramChartShape1.getAlternativeText());
      
      setScriptName(paramChartShape1.getScriptName());
    }
    else
    {
      setSecondaryText("");
      setPrimaryText("");
      
      properties = properties.put(2229764, "");
      
      properties = properties.put(2229765, "");
      
      properties = properties.put(2229769, "");
      
      properties = properties.put(2229770, "");
      
      properties = properties.put(65544, "");
    }
  }

  public ChartTextShape(ChartTextShape paramChartTextShape, CompositeShape paramCompositeShape)
  {
    super(paramChartTextShape, paramCompositeShape);
    dataName = paramChartTextShape.dataName;
    dataFormula = paramChartTextShape.dataFormula;
  }
  
  public ChartTextShape(CompositeShape paramCompositeShape, CJDataInputStream paramCJDataInputStream, int paramInt) throws IOException
  {
    this(paramCompositeShape, paramCJDataInputStream, paramInt, null);
  }
  
  /**
   * When a property buffer is given, the label strings come from it and only the data name and
   * formula follow the chart body on the stream; otherwise every string is read inline, gated by
   * the stream version.
   */
  public ChartTextShape(CompositeShape paramCompositeShape, CJDataInputStream paramCJDataInputStream, int paramInt, DataBuffer2 paramDataBuffer2) throws IOException
  {
    super(paramCompositeShape, paramCJDataInputStream, paramInt, paramDataBuffer2);
    view = new ChartRootUnit(childGroup, paramCJDataInputStream, paramInt);
    // The origin is the content size inside the margins plus one, for example width 200 with
    // margins 10 and 10 gives 181.
    view.translate(width - getLeftMargin().getValue() - getRightMargin().getValue() + 1.0D, height - getTopMargin().getValue() - getBottomMargin().getValue() + 1.0D);
    
    if (paramDataBuffer2 == null)
    {
      // This flag and the two strings after it are read and discarded so the fields that follow
      // line up; write() always writes false here.
      boolean bool = paramCJDataInputStream.readBoolean();
      if (bool)
      {
        paramCJDataInputStream.readUTF2();
        paramCJDataInputStream.readUTF2();
      }
      // Streams older than version 3017 carry no data name or formula, so both default to empty
      // and the link features stay off.
      if (paramInt >= 3017)
      {
        dataName = paramCJDataInputStream.readUTF2();
        dataFormula = paramCJDataInputStream.readUTF2();
      }
      else
      {
        dataName = "";
        dataFormula = "";
      }
      if (paramInt >= 5025)
      {
        setPrimaryText(paramCJDataInputStream.readUTF2());
        setSecondaryText(paramCJDataInputStream.readUTF2());
        
        properties = properties.put(2229764, paramCJDataInputStream.readUTF2());
      }
      else
      {
        setPrimaryText("");
        setSecondaryText("");
        
        properties = properties.put(2229764, "");
      }
      if (paramInt >= 5035)
      {
        properties = properties.put(2229765, paramCJDataInputStream.readUTF2());
      }
      else
      {
        properties = properties.put(2229765, "");
      }
      if (paramInt >= 5049)
      {
        properties = properties.put(2229769, paramCJDataInputStream.readUTF2());
        properties = properties.put(2229770, paramCJDataInputStream.readUTF2());
      }
      else
      {
        properties = properties.put(2229769, "");
        
        properties = properties.put(2229770, "");
      }
    }
    else
    {
      // Buffered properties may lack these keys, so each is seeded with an empty string to let
      // write() and the getters always find a value.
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
      dataName = paramCJDataInputStream.readUTF2();
      dataFormula = paramCJDataInputStream.readUTF2();
    }
  }
  
  public Shape2 getChart()
  {
    return view;
  }
  
  @Override
  public ReportComponent copyFor(CompositeShape paramCompositeShape) {
    return new ChartTextShape(this, paramCompositeShape);
  }
  
  @Override
  public void setParent(CompositeShape paramCompositeShape) {
    parent = paramCompositeShape;
  }
  
  @Override
  public String getTooltipAt(double paramDouble1, double paramDouble2)
  {
    String str;
    if (childGroup.isElementTooltipEnabled()) {
      Object localObject = null;
      ChartElement localChartElement = ((ChartRootUnit)view).chartRenderer
        .hitTest(paramDouble1, paramDouble2);
      // Elements with style flag 20 never supply a tooltip; an empty label tooltip falls through
      // to the data label and then the shape's own.
      if ((localChartElement != null) && (localChartElement.getStyleFlags() != 20) && (localChartElement instanceof ChartLabelShape))
      {
        ChartLabelShape localChartLabelShape = (ChartLabelShape)localChartElement;
        if (localChartLabelShape != null) {
          str = localChartLabelShape.getTooltip();
          if (str.length() != 0) {
            return str;
          }
        }
      }
    }
    if (childGroup.isDataTooltipEnabled()) {
      // Data labels are found in content coordinates, shifted by the left and top margins less
      // one.
      DataLabel localDataLabel = view.findLabel(paramDouble1 - getLeftMargin().getValue() + 1.0D, paramDouble2 - getTopMargin().getValue() + 1.0D);
      
      if (localDataLabel != null) {
        str = localDataLabel.getDisplayText();
        if (str.length() != 0) {
          return str;
        }
      }
    }
    return super.getTooltipAt(paramDouble1, paramDouble2);
  }
  
  @Override
  public boolean hasFrame() {
    // With shape drawing on and the chart root enabled, no frame is drawn even when links are set.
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
  public void drawContent(Canvas paramCanvas, double paramDouble1, double paramDouble2)
  {
    if (((ChartRootUnit) view).isValid()) {
      // First commit: childGroup.metrics = ScheduleShape.metrics; -- ScheduleShape has no such
      // static (its metrics is a private instance field) and nothing reads childGroup.metrics, so
      // nothing is copied here.
    }
    super.drawContent(paramCanvas, paramDouble1, paramDouble2);
  }
  
  public LinkParams hitTest(OZRect paramOZRect)
  {
    LinkParams localLinkParams = null;
    
    if ((dataName.length() < 1) || (dataName.equals("NULL"))) {
      return null;
    }
    
    ObjectArray localObjectArray1 = new ObjectArray(Pickable.class);
    // the given rectangle is shifted into this shape's coordinates in place
    OZRect localOZRect = paramOZRect;
    // This changes the caller's rectangle, so a caller that reuses it afterwards sees the shifted
    // values.
    localOZRect.left -= left;
    localOZRect.right -= left;
    localOZRect.top -= top;
    localOZRect.bottom -= top;
    view.collectInto(localOZRect, localObjectArray1);
    if (localObjectArray1.length() < 1) {
      return null;
    }
    int i = localObjectArray1.length();
    ObjectArray localObjectArray2 = new ObjectArray(DataLabel.class);
    for (int j = 0; j < i; j++) {
      DataLabel localDataLabel = ((Pickable)localObjectArray1.getAt(j)).getMarkerRef();
      if (localDataLabel != null) {
        localObjectArray2.appendIndex(localDataLabel);
      }
    }
    if (localObjectArray2.length() < 1) {
      return null;
    }
    // The current frame is parked and cleared so the script can build a fresh one; it is always
    // put back before returning, whatever the script did.
    LinkParams localObject1 = frame;
    frame = null;
    runScriptOnItems(dataName, localObjectArray2);
    // A null frame means the script produced no link, so the caller gets null and the shape keeps
    // its old frame.
    if (this.frame == null) {
      this.frame = localObject1;
      return null;
    }
    this.frame.prepare();
    localLinkParams = this.frame;
    this.frame = localObject1;
    return localLinkParams;
  }
  
  @Override
  public LinkParams getFrameAt(double paramDouble1, double paramDouble2)
  {
    // Data formula links win over element links, which win over data label links; the shape's own
    // frame is the fallback.
    LinkParams localLinkParams1 = hitTestData(paramDouble1, paramDouble2);
    if (localLinkParams1 != null) {
      return localLinkParams1;
    }
    if (childGroup.isElementLinkEnabled()) {
      Object localObject = null;
      ChartElement localChartElement = ((ChartRootUnit)view).chartRenderer
        .hitTest(paramDouble1 - left, paramDouble2 - top);
      
      if (localChartElement != null) {
        LinkParams localLinkParams2 = localChartElement.getLayout();
        if (localLinkParams2 != null) {
          return localLinkParams2;
        }
      }
    }
    if (childGroup.isDataLinkEnabled()) {
      DataLabel localDataLabel = view.findLabel(paramDouble1 - left, paramDouble2 - top);
      if (localDataLabel == null) {
        return this.frame;
      }
      
      // The script runs once per data label; the result, even null, is cached in the label's
      // marker and the label is flagged as selected.
      if (!localDataLabel.selected) {
        String str = childGroup.getDataLinkScript();
        
        LinkParams localLinkParams3 = this.frame;
        frame = null;
        if (!localDataLabel.selected) {
          runScript(str, localDataLabel);
        }
        if (this.frame == null) {
          // With no result the marker is left null, so later hits on this label fall back to the
          // shape's frame without running the script again.
          localDataLabel.marker = this.frame;
          this.frame = localLinkParams3;
          localDataLabel.selected = true;
          return this.frame;
        }
        this.frame.prepare();
        localDataLabel.marker = this.frame;
        this.frame = localLinkParams3;
        localDataLabel.selected = true;
      }
      if (localDataLabel.marker != null)
        return localDataLabel.marker;
      return this.frame;
    }
    return this.frame;
  }
  
  private LinkParams hitTestData(double paramDouble1, double paramDouble2)
  {
    LinkParams localLinkParams = null;
    if ((dataFormula.length() < 1) || (dataFormula.equals("NULL"))) {
      return null;
    }
    Object localObject = null;
    ChartElement localChartElement = ((ChartRootUnit)view).chartRenderer
      .hitTestBack(paramDouble1 - left, paramDouble2 - top);
    
    // The element finder can return null away from any linkable element; the later null check on
    // it is then always true.
    if (localChartElement == null) {
      return null;
    }
    if (localChartElement != null) {
      LinkParams localLinkParams1 = localChartElement.getLayout();
      if (localLinkParams1 != null) {
        return localLinkParams1;
      }
    }
    ChartLabelShape localChartLabelShape = null;
    // Only style flags 6, 8, 9 and 10 are treated as labels; any other element gives no link.
    switch (localChartElement.getStyleFlags()) {
    case 6: 
      localChartLabelShape = (ChartLabelShape)localChartElement;
      break;
    case 8: 
    case 9: 
    case 10: 
      localChartLabelShape = (ChartLabelShape)localChartElement;
      break;
    default:
      break;
    }
    if (localChartLabelShape == null) {
      return null;
    }
    // The formula is evaluated once per label, and the outcome is kept in the label's frame with
    // locked set, so later calls return it directly.
    if (!localChartLabelShape.locked) {
      localLinkParams = frame;
      frame = null;
      int i = childGroup.getChartType();
      // decides which of the two rows of the label receives the split values
      boolean flag = !(((i >= 100) && (i <= 300)) || (i % 10 != 3));
      
      DataLabel localDataLabel = null;
      StringRow localStringRow = null;
      StringRow localStringRow1 = null;
      
      String[] arrayOfString;
      switch (localChartElement.getStyleFlags()) {
      case 6: 
        arrayOfString = StringUtil.split("#%$oz*&^", localChartElement
          .getSubtitleRef());
        if (flag) {
          StringRow localStringRow2 = new StringRow(0);
          StringRow localStringRow3 = new StringRow(arrayOfString.length);
          for (int k = 0; k < arrayOfString.length; k++)
            localStringRow3.setCell(arrayOfString[k], k);
          localDataLabel = new DataLabel(localStringRow2, localStringRow3, "", null, Double.NaN);
        }
        else {
          StringRow localStringRow2 = new StringRow(arrayOfString.length);
          StringRow localStringRow4 = new StringRow(0);
          for (int m = 0; m < arrayOfString.length; m++)
            localStringRow2.setCell(arrayOfString[m], m);
          localDataLabel = new DataLabel(localStringRow2, localStringRow4, "", null, Double.NaN);
        }
        break;
      case 8: 
      case 10: 
        arrayOfString = StringUtil.split("#%$oz*&^", localChartElement
          .getSubtitleRef());
        if (flag) {
          StringRow localStringRow2 = new StringRow(arrayOfString.length);
          StringRow localStringRow5 = new StringRow(0);
          for (int n = 0; n < arrayOfString.length; n++)
            localStringRow2.setCell(arrayOfString[n], n);
          localDataLabel = new DataLabel(localStringRow2, localStringRow5, "", null, Double.NaN);
        }
        else {
          StringRow localStringRow2 = new StringRow(0);
          StringRow localStringRow6 = new StringRow(arrayOfString.length);
          for (int i1 = 0; i1 < arrayOfString.length; i1++)
            localStringRow6.setCell(arrayOfString[i1], i1);
          localDataLabel = new DataLabel(localStringRow2, localStringRow6, "", null, Double.NaN);
        }
        break;
      case 9: 
        arrayOfString = StringUtil.split("#%$oz2*&^", localChartElement
          .getSubtitleRef());
        // A style 9 subtitle needs at least five parts (two rows, two texts, a number); with fewer
        // the data label stays null and the script still runs.
        if (arrayOfString.length < 5) {
          break;
        }
        String[] arrayOfString1 = StringUtil.split("#%$oz*&^", arrayOfString[0]);
        if (flag) {
          localStringRow1 = new StringRow(arrayOfString1.length);
          for (int i2 = 0; i2 < arrayOfString1.length; i2++) {
            localStringRow1.setCell(arrayOfString1[i2], i2);
          }
        } else {
          localStringRow = new StringRow(arrayOfString1.length);
          for (int i3 = 0; i3 < arrayOfString1.length; i3++) {
            localStringRow.setCell(arrayOfString1[i3], i3);
          }
        }
        String[] arrayOfString2 = StringUtil.split("#%$oz*&^", arrayOfString[1]);
        if (flag) {
          localStringRow = new StringRow(arrayOfString2.length);
          for (int i4 = 0; i4 < arrayOfString2.length; i4++) {
            localStringRow.setCell(arrayOfString2[i4], i4);
          }
        } else {
          localStringRow1 = new StringRow(arrayOfString2.length);
          for (int i5 = 0; i5 < arrayOfString2.length; i5++) {
            localStringRow1.setCell(arrayOfString2[i5], i5);
          }
        }
        // The fifth part is parsed as the numeric value of the label.
        localDataLabel = new DataLabel(localStringRow, localStringRow1, arrayOfString[2], arrayOfString[3], OZ.toDouble(arrayOfString[4]));
        break;
      default:
        break;
      }

      runScript(dataFormula, localDataLabel);
      if (this.frame == null) {
        localChartLabelShape.frame = this.frame;
        this.frame = localLinkParams;
        localChartLabelShape.locked = true;
        return null;
      }
      this.frame.prepare();
      localChartLabelShape.frame = this.frame;
      this.frame = localLinkParams;
      localChartLabelShape.locked = true;
    }

    return localChartLabelShape.frame;
  }
  
  private void runScript(String paramString, DataLabel paramDataLabel)
  {
    Object localObject = null;
    boolean bool = false;
    // An empty script, or one starting with "null" in any letter case, is skipped, so the frame
    // stays null and callers report no link.
    if (paramString.length() == 0) {
      return;
    }
    if (OZ.compareNoCase(paramString, "null", 4) == 0) {
      return;
    }
    CompiledFormula localCompiledFormula = new CompiledFormula(this, paramString, null, 0);
    if (localCompiledFormula == null) {
      return;
    }
    try {
      // The link is cleared before the run so a failed script leaves no link from an earlier one
      // behind.
      setLinked((CompositeShape)null);
      localCompiledFormula.run();
      bool = true;
    } catch (EvalException localEvalException1) {
      DocumentException.printStackTrace_Debug(localEvalException1);
      String str1 = getScriptName();
      OZ.SEND_ERROR(str1 + localEvalException1.GetErrorMessageSuper());
    }
    // The data label and host are only attached after a successful run; a run error is reported
    // once and nothing further is done.
    if (bool) {
      try {
        localCompiledFormula.setChart(paramDataLabel);
        localCompiledFormula.setHost(this);
      } catch (EvalException localEvalException2) {
        DocumentException.printStackTrace_Debug(localEvalException2);
        String str2 = getScriptName();
        OZ.SEND_ERROR(str2 + ": Script has runtime error...");

        String str3 = getScriptName();
        String str4 = str3 + ":";
        OZ.SEND_ERROR(str4 + localEvalException2
          .GetErrorMessageSuper());
      }
    }
  }
  
  private void runScriptOnItems(String paramString, ObjectArray paramObjectArray)
  {
    Object localObject = null;
    boolean bool = false;
    if (paramString.length() == 0) {
      return;
    }
    if (OZ.compareNoCase(paramString, "null", 4) == 0) {
      return;
    }
    CompiledFormula localCompiledFormula = new CompiledFormula(this, paramString, null, 0);
    if (localCompiledFormula == null) {
      return;
    }
    try {
      setLinked((CompositeShape)null);
      localCompiledFormula.run();
      bool = true;
    } catch (EvalException localEvalException1) {
      DocumentException.printStackTrace_Debug(localEvalException1);
      String str1 = getScriptName();
      OZ.SEND_ERROR(str1 + localEvalException1.GetErrorMessageSuper());
    }
    if (bool) {
      try {
        localCompiledFormula.setClassType(paramObjectArray);
        localCompiledFormula.setHost(this);
      } catch (EvalException localEvalException2) {
        String str2 = getScriptName();
        OZ.SEND_ERROR(str2 + ": Script has runtime error...");

        String str3 = getScriptName();
        String str4 = str3 + ":";
        OZ.SEND_ERROR(str4 + localEvalException2
          .GetErrorMessageSuper());
      }
    }
  }
  
  @Override
  public void write(CJDataOutputStream paramCJDataOutputStream, int paramInt) throws IOException
  {
    super.write(paramCJDataOutputStream, paramInt);
    view.write(paramCJDataOutputStream, paramInt);

    // the optional pair of strings read back by the stream constructor is never written
    String str = getScriptCode();
    // Both branches write false, so the discarded pair is never present in streams this class
    // writes.
    if ((str.length() == 0) || (OZ.compareNoCase(str, "null", 4) == 0)) {
      paramCJDataOutputStream.writeBoolean(false);
    }
    else {
      paramCJDataOutputStream.writeBoolean(false);
    }
    // The order must match the stream constructor for versions 5049 and up: name, formula,
    // primary, secondary, then the four font strings.
    paramCJDataOutputStream.writeUTF2(dataName);
    paramCJDataOutputStream.writeUTF2(dataFormula);
    paramCJDataOutputStream.writeUTF2(getPrimaryText());
    paramCJDataOutputStream.writeUTF2(getSecondaryText());
    
    paramCJDataOutputStream.writeUTF2(properties.getString(2229764));
    
    paramCJDataOutputStream.writeUTF2(properties.getString(2229765));
    
    paramCJDataOutputStream.writeUTF2(properties.getString(2229769));
    
    paramCJDataOutputStream.writeUTF2(properties.getString(2229770));
  }

  @Override
  public void writeWithProperties(CJDataOutputStream paramCJDataOutputStream, DataBuffer2 paramDataBuffer2, int paramInt)
    throws IOException
  {
    super.writeWithProperties(paramCJDataOutputStream, paramDataBuffer2, paramInt);
    // Mirrors the buffered branch of the stream constructor: chart body, then only the data name
    // and formula.
    view.write(paramCJDataOutputStream, paramInt);
    paramCJDataOutputStream.writeUTF2(dataName);
    paramCJDataOutputStream.writeUTF2(dataFormula);
  }
  
  public void setPrimaryText(String paramString) {
    properties = properties.put(2162695, paramString);
  }
  
  public String getPrimaryText() {
    return properties.getString(2162695);
  }
  
  public void setSecondaryText(String paramString) {
    properties = properties.put(2162694, paramString);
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
   * The name of a chart code, looked up in ShapeAttributes2.DEFAULT_FORMAT as the chart script's
   * GetChartStyle does; a code with no entry gives an empty string.
   */
  public String getChartTypeName(int code) {
    Object name = ShapeAttributes2.DEFAULT_FORMAT.get(code);
    return name == null ? "" : (String) name;
  }
}
