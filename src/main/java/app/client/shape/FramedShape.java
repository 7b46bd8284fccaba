/*
 * Frames an inner ChartUnit view with four per-edge settings (margin, caption path list, spacing
 * and border range) kept in the inherited properties map, plus fill, shadow, border, grid and back
 * colors kept in fields. A shape is built from a ChartShape, copied from another FramedShape, or
 * read from a stream in one of two layouts, which write and writeWithProperties produce. drawAt
 * paints in three steps: drawFill paints the background box, drawContent draws the view and its
 * overlay inside the margins, and drawShadow hands every edge setting and the four side colors to
 * the canvas frame routine. Resizing and the chart-model setters recompute or reset the view, so
 * they need view to be set. A static flag shared by all instances switches the render methods on
 * and off.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntPoint;
import collections.IntObjectMap;
import collections.OZ;
import collections.ResultHolder;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Range;
import oz.client.render.Canvas;

/**
 * A report component that frames an inner ChartUnit view with per-edge margins, captions, spacing and
 * border ranges, plus fill, shadow, border, grid and back colors. Margins, captions, spacing,
 * border ranges, frame flag, line width and text color live in the properties map; the colors and
 * visible5 are plain fields.
 */
public class FramedShape extends ReportComponent {

  /*
   * Instance Variables.
   */
  protected ChartUnit view;
  /**
   * Returned by isDraggable. It is set from ChartShape.isDraggable and is the first field this
   * class stores in both stream layouts.
   */
  protected boolean visible5;
  protected int fillColor;
  protected int borderColor;
  protected int gridColor;
  protected int shadowColor;
  protected int backColor;
  /**
   * Chart model the view reads its attributes from: the first constructor takes it from the view,
   * and the copy constructor binds the view to a copy of it. The stream constructors append 13
   * caption shapes to its model, and both write methods persist the model and those 13 entries.
   */
  protected ChartModel childGroup;
  /**
   * Shared by every FramedShape. As a static boolean it starts false, so the render methods return
   * early until setDrawEnabled(true) is called.
   */
  public static boolean shapeDrawEnabled;

  /*
   * Constructors.
   */
  public FramedShape(ChartUnit _view, ChartShape cs, CompositeShape _parent,
      boolean inGroup) {
    // Defaults are stored first so every property key has a value even when cs is null. Values
    // taken from cs then overwrite them.
    super(_parent);
    view = _view;
    childGroup = view.getAttributes();
    // init with default values
    setTopMargin(new NumericValue(1.0));
    setLeftMargin(new NumericValue(1.0));
    setBottomMargin(new NumericValue(1.0));
    setRightMargin(new NumericValue(1.0));
    setTopLabel(new PathList(""));
    setLeftLabel(new PathList(""));
    setBottomLabel(new PathList(""));
    setRightLabel(new PathList(""));
    setTopSpacing(Double.NaN);
    setLeftSpacing(Double.NaN);
    setBottomSpacing(Double.NaN);
    setRightSpacing(Double.NaN);
    setTopBorder(Range.getZero());
    setLeftBorder(Range.getZero());
    setBottomBorder(Range.getZero());
    setRightBorder(Range.getZero());
    setShowFrame(false);
    setLineWidth(6);
    setTextColor(OZ.rgb(255, 255, 255));
    visible5 = true;
    fillColor = OZ.rgb(0, 0, 0);
    shadowColor = OZ.rgb(0, 0, 0);
    borderColor = OZ.rgb(0, 0, 0);
    gridColor = OZ.rgb(0, 0, 0);
    backColor = OZ.rgb(255, 255, 255);
    // Edge settings from cs are taken rotated: cs's left, right, top and bottom margin, caption
    // and spacing go to this shape's top, left, bottom and right. cs's four fonts fill the top,
    // left, bottom and right border ranges.
    if (cs != null) {
      // Set inherited properties from the ChartShape
      setName(cs.getTitle());
      // setWidth and setHeight already resize the view here, but the margins are still the
      // defaults at that point. The translate call at the end of the constructor repeats the
      // resize with the margins taken from cs.
      setWidth(cs.getLeftEdge());
      setHeight(cs.getTopEdge());
      setFillColor(cs.getFrameColorLeft());
      setShadowColor(cs.getFrameColorRight());
      setBorderColor(cs.getFrameColorTop());
      setGridColor(cs.getFrameColorBottom());
      setBackColor(cs.getBgColor());
      setTransparent(cs.isTransparent());
      setVisible5(cs.isDraggable());
      setTopMargin(cs.getLeftMargin());
      setLeftMargin(cs.getRightMargin());
      setBottomMargin(cs.getTopMargin());
      setRightMargin(cs.getBottomMargin());
      setTopLabel(cs.getLeftCaption());
      setLeftLabel(cs.getRightCaption());
      setBottomLabel(cs.getTopCaption());
      setRightLabel(cs.getBottomCaption());
      setTopSpacing(cs.getLeftSpacing());
      setLeftSpacing(cs.getRightSpacing());
      setBottomSpacing(cs.getTopSpacing());
      setRightSpacing(cs.getBottomSpacing());
      setTopBorder(cs.getPrimaryFont());
      setLeftBorder(cs.getSecondaryFont());
      setBottomBorder(cs.getTertiaryFont());
      setRightBorder(cs.getQuaternaryFont());
      setShowFrame(cs.isDataVisible());
      setLineWidth(cs.getFontSize());
      setTextColor(cs.getOutlineWidth());

      // Only when report.MAP holds an entry under cs's uid is that value also stored under this
      // shape's uid. Otherwise MAP is left unchanged.
      if (report.MAP.containsKey(cs.getUid())) {
        report.MAP.put(getUid(), report.MAP.get(cs.getUid()));
      }
    }
    // Adjust the inner size of the view to the margins.
    view.translate(width - getLeftMargin().getSummary() - getRightMargin().getSummary() + 1,
                 height - getTopMargin().getSummary() - getBottomMargin().getSummary() + 1);
  }

  /*
   * Constructors.
   */
  public FramedShape(FramedShape copyFrom, CompositeShape _parent) {
    super(copyFrom, _parent);
    // Colors and visible5 are copied field by field. The chart model is copied for the new parent
    // before the view is bound to it.
    visible5 = copyFrom.visible5;
    fillColor = copyFrom.fillColor;
    shadowColor = copyFrom.shadowColor;
    borderColor = copyFrom.borderColor;
    gridColor = copyFrom.gridColor;
    backColor = copyFrom.backColor;

    // make a copy of the child group for the new owner.
    childGroup = copyFrom.childGroup.copy(_parent);

    // make a copy of the view for this shape.
    view = copyFrom.view.setAttributes(childGroup);
  }

  /*
   * Constructors.
   */
  public FramedShape(CompositeShape container, CJDataInputStream dataInputStream, int fileVersion) throws IOException {
    // Passes a null map, which selects the field-by-field layout that write produces.
    this(container, dataInputStream, fileVersion, null);
  }

  /**
   * Field order here must match write (when IntObjectMap is null) or writeWithProperties
   * (otherwise); any change to one side needs the same change to the other.
   */
  public FramedShape(CompositeShape container, CJDataInputStream dataInputStream, int fileVersion, IntObjectMap IntObjectMap)
      throws IOException {
    super(container, dataInputStream, fileVersion, IntObjectMap);
    // With a null map, the edge settings, frame fields and colors are read in write's order.
    // Version checks supply defaults for the fields that older files lack.
    if (IntObjectMap==null) {
      visible5 = dataInputStream.readBoolean();
      // From version 3025 on, margins, captions and spacings are full objects. Older files hold
      // only four float margins, and their captions and spacings get the same defaults as the
      // first constructor.
      if (fileVersion >= 3025) {
        // spacing
        setTopMargin(new NumericValue(dataInputStream, fileVersion));
        setLeftMargin(new NumericValue(dataInputStream, fileVersion));
        setBottomMargin(new NumericValue(dataInputStream, fileVersion));
        setRightMargin(new NumericValue(dataInputStream, fileVersion));

        // edge caption
        setTopLabel(new PathList(dataInputStream, fileVersion));
        setLeftLabel(new PathList(dataInputStream, fileVersion));
        setBottomLabel(new PathList(dataInputStream, fileVersion));
        setRightLabel(new PathList(dataInputStream, fileVersion));

        // edge spacing
        setTopSpacing(OZ.readFloatValue(dataInputStream));
        setLeftSpacing(OZ.readFloatValue(dataInputStream));
        setBottomSpacing(OZ.readFloatValue(dataInputStream));
        setRightSpacing(OZ.readFloatValue(dataInputStream));
      } else {
        // initial spacing
        setTopMargin(new NumericValue(OZ.readFloatValue(dataInputStream)));
        setLeftMargin(new NumericValue(OZ.readFloatValue(dataInputStream)));
        setBottomMargin(new NumericValue(OZ.readFloatValue(dataInputStream)));
        setRightMargin(new NumericValue(OZ.readFloatValue(dataInputStream)));

        // edge caption
        setTopLabel(new PathList(""));
        setLeftLabel(new PathList(""));
        setBottomLabel(new PathList(""));
        setRightLabel(new PathList(""));

        // edge spacing
        setTopSpacing(Double.NaN);
        setLeftSpacing(Double.NaN);
        setBottomSpacing(Double.NaN);
        setRightSpacing(Double.NaN);
      }
      // Frame and shadow
      if (fileVersion >= 3026) {
        // Files before 3026 lack these three fields, so they get the first constructor's defaults:
        // no frame, width 6 and a white text color.
        setShowFrame(dataInputStream.readBoolean());
        setLineWidth(dataInputStream.readInt());
        setTextColor(OZ.decodeColor(dataInputStream.readInt()));
      } else {
        setShowFrame(false);
        setLineWidth(6);
        setTextColor(OZ.rgb(255, 255, 255));
      }
      // Before 5027 a single color was stored, and it is reused for shadow, border and grid. Such
      // a shape therefore hands drawFrame the same color for all four sides.
      if (fileVersion >= 5027) {
        fillColor = OZ.decodeColor(dataInputStream.readInt());
        shadowColor = OZ.decodeColor(dataInputStream.readInt());
        borderColor = OZ.decodeColor(dataInputStream.readInt());
        gridColor = OZ.decodeColor(dataInputStream.readInt());
      } else {
        fillColor = OZ.decodeColor(dataInputStream.readInt());
        shadowColor = fillColor;
        borderColor = fillColor;
        gridColor = fillColor;
      }
      // The back color is read in every version.
      backColor = OZ.decodeColor(dataInputStream.readInt());
      // Read shape attributes.
      childGroup = new ChartModel(report, report.owner, container, dataInputStream, fileVersion);
      // Read captions collection
      for (int index = 0; index < 13; index++)
        childGroup.model
            .appendIndex(new ChartLabelShape(container, dataInputStream, fileVersion, IntObjectMap, childGroup));
      // Files older than 3010 carry extra chart-model fields after the 13 caption entries. Each
      // later cut-off (3003, 3007, 3008) adds more, so a file of version 3005 reads only the
      // spacing int and the top padding.
      if (fileVersion < 3010) {
        if (fileVersion >= 3003) {
          childGroup.setSpacingInt(dataInputStream.readInt());
          childGroup.setTopPadding(OZ.readFloatValue(dataInputStream));
        }
        if (fileVersion >= 3007) {
          childGroup.setBandEnabled(dataInputStream.readBoolean());
          childGroup.setCellX(dataInputStream.readInt());
          childGroup.setCellY(dataInputStream.readInt());
          childGroup.setBandCount(dataInputStream.readInt());
          childGroup.getSecondaryRange().setFromString(dataInputStream.readUTF2());
          childGroup.setCellHeight(dataInputStream.readInt());
        }
        if (fileVersion >= 3008) {
          childGroup.setAutoAxisValue(dataInputStream.readInt());
        }
      }
      // ranges
      if (fileVersion >= 6087) {
        // Border ranges exist only from version 6087 on. Older files get Range.getZero() for all
        // four.
        setTopBorder(new Range(dataInputStream, fileVersion));
        setLeftBorder(new Range(dataInputStream, fileVersion));
        setBottomBorder(new Range(dataInputStream, fileVersion));
        setRightBorder(new Range(dataInputStream, fileVersion));
      } else {
        setTopBorder(Range.getZero());
        setLeftBorder(Range.getZero());
        setBottomBorder(Range.getZero());
        setRightBorder(Range.getZero());
      }
    } else {
      // With a property map, margins, captions, spacings and frame fields are not read here. Only
      // border ranges missing from properties are set to zero, so all four range keys end up
      // holding a value.
      if (!properties.has(2230018)) {
        setTopBorder(Range.getZero());
      }
      if (!properties.has(2230019)) {
        setLeftBorder(Range.getZero());
      }
      if (!properties.has(2230020)) {
        setBottomBorder(Range.getZero());
      }
      if (!properties.has(2230021)) {
        setRightBorder(Range.getZero());
      }
      // The remaining fields follow writeWithProperties' order: visible5, the four colors (one
      // before 5027), the back color, the chart model and 13 caption entries.
      visible5 = dataInputStream.readBoolean();
      if (fileVersion >= 5027) {
        fillColor = OZ.decodeColor(dataInputStream.readInt());
        shadowColor = OZ.decodeColor(dataInputStream.readInt());
        borderColor = OZ.decodeColor(dataInputStream.readInt());
        gridColor = OZ.decodeColor(dataInputStream.readInt());
      } else {
        fillColor = OZ.decodeColor(dataInputStream.readInt());
        shadowColor = fillColor;
        borderColor = fillColor;
        gridColor = fillColor;
      }
      backColor = OZ.decodeColor(dataInputStream.readInt());
      // Read shape attributes.
      childGroup = new ChartModel(report, report.owner, container, dataInputStream, fileVersion);
      // Read captions collection
      for (int index = 0; index < 13; index++)
        childGroup.model
            .appendIndex(new ChartLabelShape(container, dataInputStream, fileVersion, IntObjectMap, childGroup));
    }
    // Both stream constructors leave view null. drawContent, drawBorder, setWidth, setHeight and
    // the setters that call view.reset need a view assigned before they are used.
    view = null;
  }

  public void setVisible5(boolean visible) {
    visible5 = visible;
  }

  /**
   * Dragability is visible5. drawContent uses it to decide whether to compute a clip around the
   * overlay and apply it afterwards.
   */
  @Override
  public boolean isDraggable() {
    return visible5;
  }
  public void setFillColor(int c) {
    fillColor = c;
  }

  public int getFillColor() {
    return fillColor;
  }
  public void setShadowColor(int c) {
    shadowColor = c;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  public void setBorderColor(int c) {
    borderColor = c;
  }

  public int getBorderColor() {
    return borderColor;
  }
  public void setGridColor(int c) {
    gridColor = c;
  }

  public int getGridColor() {
    return gridColor;
  }
  /*
   * Set the background color
   */
  @Override
  public void setBackColor(int backcol) {
    backColor = backcol;
  }

  /*
   * Get the background color
   */
  @Override
  public int getBgColor() {
    return backColor;
  }

  public static void setDrawEnabled(boolean value) {
    shapeDrawEnabled = value;
  }

  public static boolean isDrawEnabled() {
    return shapeDrawEnabled;
  }

  /**
   * Unlike drawContent, this draws the active view at 0, 0, with no shape offset, margins or
   * overlay. It then runs the script in property 2229765 if that holds a non-empty string.
   */
  public void drawBorder(Canvas canvas) {
    if (view.isActive()) {
      view.drawAt(canvas, 0.0, 0.0);
      if (properties.has(2229765) && properties.getString(2229765).length() != 0) {
        runScriptProperty(2229765);
      }
    }
  }

  /**
   * The order matters: the fill goes first so the content covers it, and the frame is drawn last,
   * over both.
   */
  @Override
  public void drawAt(Canvas canvas, double extentX, double extentY) {
    drawFill(canvas, extentX, extentY);
    drawContent(canvas, extentX, extentY);
    drawShadow(canvas, extentX, extentY);
  }

  /** Paints the chart (fill, content, frame) at x, y, as the exporters draw it over its raster. */
  public void paintShape(Canvas canvas, double x, double y) {
    drawAt(canvas, x, y);
  }

  /**
   * Nothing is painted for a transparent shape. Otherwise the fill may be clipped to the border
   * ranges, the box is painted, and the clip is set back if one was applied.
   */
  public void drawFill(Canvas canvas, double extentX, double extentY) {
    if (!isTransparent()) {
      Object clipResult = null;
      boolean clipApplied = false;

      Range topBorder = getTopBorder();
      Range leftBorder = getLeftBorder();
      Range bottomBorder = getBottomBorder();
      Range rightBorder = getRightBorder();

      // A range counts only when both its low and its high are above zero. A range with low 4 and
      // high 0 leaves the fill unclipped.
      if ((topBorder.getLow() > 0 && topBorder.getHigh() > 0) ||
          (leftBorder.getLow() > 0 && leftBorder.getHigh() > 0) ||
          (bottomBorder.getLow() > 0 && bottomBorder.getHigh() > 0) ||
          (rightBorder.getLow() > 0 && rightBorder.getHigh() > 0)) {
        ResultHolder holder = new ResultHolder(null);
        // clipRanges gets the same geometry that drawShadow passes on, and it stores a value in
        // holder. That value is used only to call setClip afterwards, and only when clipRanges
        // returned true.
        clipApplied = canvas.clipRanges(holder, 1, extentX, extentY, width, height, getLeftMargin(), getTopMargin(),
                                        getRightMargin(), getBottomMargin(), getLeftLabel(), getTopLabel(),
                                        getRightLabel(), getBottomLabel(), topBorder, leftBorder, bottomBorder,
                                        rightBorder);
        clipResult = holder.value;
      }

      // Fill the background
      if (isShowFrame()) {
        int textColor = getTextColor();
        int lineWidth = getLineWidth();
        // The line width packs two things: its low 16 bits are the width given to drawBox, and any
        // higher bit swaps the two colors. A value of 6 gives width 6 with the back color then the
        // text color; a value of 0x10006 gives width 6 with the text color then the back color.
        canvas.drawBox(extentX, extentY, width, height, lineWidth & 0xFFFF,
                       (lineWidth & ~0xFFFF) != 0 ? textColor : backColor,
                       (lineWidth & ~0xFFFF) != 0 ? backColor : textColor, 255);
      } else {
        canvas.drawBox(extentX, extentY, width, height, backColor);
      }
      // setClip is called only when clipRanges reported that it applied a clip. Otherwise the
      // canvas clip is left alone.
      if (clipApplied) {
        canvas.setClip(clipResult);
      }
    }
  }

  /**
   * Draws the view at the extent, then the overlay shifted into the margin area, clipped when the
   * shape is draggable. Each of the two event properties fires only when it holds a non-empty
   * string: one fires before the overlay and one after it.
   */
  public void drawContent(Canvas canvas, double extentX, double extentY) {
    if (view.isActive()) {
      view.drawAt(canvas, extentX, extentY);
      if (properties.has(2229765) && properties.getString(2229765).length() != 0) {
        runScriptProperty(2229765);
      }
    }
    if (properties.has(2229769) && properties.getString(2229769).length() != 0) {
      fireEvent(2229769, canvas, extentX, extentY);
    }

    Object bound = null;
    // computeClipResult calls the canvas clip routines and returns what applyClipResult needs
    // later. For a non-draggable shape, bound stays null and the overlay is not clipped here.
    if (isDraggable()) {
      bound = computeClipResult(canvas, extentX, extentY);
    }
    // draw the children
    canvas.translate(-(extentX + getLeftMargin().getSummary()), -(extentY + getTopMargin().getSummary()));
    // Just before this call the canvas was shifted by minus the extent plus the left and top
    // margins, and the next line shifts it back by the same amounts. The two shifts must stay
    // paired, or every later drawing on this canvas is offset. With an extent of 10, 20 and margin
    // summaries of 2 and 3, the shift is -12, -23.
    view.paintOverlayAt(canvas, extentX, extentY);
    canvas.translate(extentX + getLeftMargin().getSummary(), extentY + getTopMargin().getSummary());
    // applyClipResult runs only after the canvas translation has been reversed.
    if (bound != null) {
      applyClipResult(bound, canvas);
    }
    if (properties.has(2229770) && properties.getString(2229770).length() != 0) {
      fireEvent(2229770, canvas, extentX, extentY);
    }
  }

  /**
   * Passes margins, captions and spacings in left, top, right, bottom order, and colors as fill,
   * border, shadow, grid. The ranges go in top, left, bottom, right order, which the alias
   * accessors below name as the top-left, top-right, bottom-right and bottom-left corners. Keep
   * this order in step with drawFrame's parameters.
   */
  public void drawShadow(Canvas canvas, double extentX, double extentY) {
    canvas.drawFrame(1, extentX, extentY, width, height, getLeftMargin(), getTopMargin(), getRightMargin(), getBottomMargin(),
                     getLeftLabel(), getTopLabel(), getRightLabel(), getBottomLabel(), getLeftSpacing(),
                     getTopSpacing(), getRightSpacing(), getBottomSpacing(), getFillColor(), getBorderColor(),
                     getShadowColor(), getGridColor(), getTopBorder(), getLeftBorder(), getBottomBorder(),
                     getRightBorder());
  }



  /*
   * Resize the object to the specifed size.
   */
  @Override
  public void setHeight(double _height) {
    // The view's inner height is the new height minus the top and bottom margins plus 1, while the
    // width term uses the stored width. A height of 50 with margin summaries of 2 and 3 gives 46.
    super.setHeight(_height);
    // Adjust the inner size of the view to the margins.
    view.translate(width - getLeftMargin().getSummary() - getRightMargin().getSummary() + 1,
                 _height - getTopMargin().getSummary() - getBottomMargin().getSummary() + 1);
  }

  /*
   * Resize the object to the specifed size.
   */
  @Override
  public void setWidth(double _width) {
    // Works like setHeight with the roles swapped: a width of 100 with left and right margin
    // summaries of 2 and 3 gives an inner width of 96. Changing a margin alone does not resize the
    // view.
    super.setWidth(_width);
    // Adjust the inner size of the view to the margins.
    view.translate(_width - getLeftMargin().getSummary() - getRightMargin().getSummary() + 1,
                 height - getTopMargin().getSummary() - getBottomMargin().getSummary() + 1);
  }

  /*
   * Set the special state of the child group and refresh the view.
   */
  public void setLocked(boolean active) {
    // Each chart-model setter here is followed by view.reset, so the view rebuilds from the
    // changed model.
    childGroup.setSpecialEnabled(active);
    view.reset();
  }

  /*
   * Set the layer the inner shape is on.
   */
  public void setLayer(int _layer) {
    // setChartStyle and setAnchor also end up here, so chart style, anchor and layer all share the
    // model's row index.
    childGroup.setRowIndex(_layer);
    view.reset();
  }

  /** The chart's layout code (the template's STYLE) and its SHOWDATA flag; a change rebuilds the chart. */
  public int getChartType() { return childGroup.getChartType(); }
  public void setChartType(int type) {
    childGroup.setChartType(type);
    view.reset();
  }
  public boolean isShowData() { return childGroup.isShowData(); }
  public void setShowData(boolean show) {
    childGroup.setShowData(show);
    view.reset();
  }

  /** The chart style (an id of ChartModel.DEFAULT_FORMAT), kept as the layer of the inner shape. */
  public void setChartStyle(int style) {
    setLayer(style);
  }

  public int getChartStyle() {
    return getLayerIndex();
  }

  /** A page applies a chart style to every chart it holds (ShapePage.applyAnchor). */
  public void setAnchor(int style) {
    setLayer(style);
  }

  /*
   * Get the layer the inner shape is on.
   */
  public int getLayerIndex() {
    return childGroup.getRowIndex();
  }

  /*
   * Look up the label for an index
   */
  public String lookupLabel(int index) {
    // Returns an empty string, not null, when index has no entry in DEFAULT_FORMAT. A stored value
    // is cast to String.
    String result = "";
    if (ChartModel.DEFAULT_FORMAT.contains(index)) {
      result = (String) ChartModel.DEFAULT_FORMAT.get(index);
    }
    return result;
  }

  /*
   * Get the special state of the child group.
   */
  public boolean isWrapText() {
    return childGroup.isSpecialEnabled();
  }

  public void renderAt(IntPoint session, int row, boolean sendLeed) {
    // Each render method does nothing while the shared draw flag is off, whatever state the view
    // is in.
    if (!shapeDrawEnabled) {
      return;
    }
    view.placeAt(session, row, sendLeed);
  }

  public void renderAll(IntPoint session) {
    if (!shapeDrawEnabled) {
      return;
    }
    view.setOrigin(session);
  }

  public void renderOverlay(IntPoint anchor) {
    if (!shapeDrawEnabled) {
      return;
    }
    view.setSize(anchor);
  }

  /*
   * Write the object to the file.
   */
  @Override
  public void write(CJDataOutputStream dataOutputStream, int fileVersion) throws IOException {
    // Writes the newest layout with no version checks, so the reader's highest-version branches
    // must match this order field for field. fileVersion is only passed on to the nested writers.
    super.write(dataOutputStream, fileVersion);
    // Write object visibility
    dataOutputStream.writeBoolean(visible5);

    // spacing
    getTopMargin().write(dataOutputStream, fileVersion);
    getLeftMargin().write(dataOutputStream, fileVersion);
    getBottomMargin().write(dataOutputStream, fileVersion);
    getRightMargin().write(dataOutputStream, fileVersion);

    // edge caption
    getTopLabel().write(dataOutputStream, fileVersion);
    getLeftLabel().write(dataOutputStream, fileVersion);
    getBottomLabel().write(dataOutputStream, fileVersion);
    getRightLabel().write(dataOutputStream, fileVersion);

    // edge spacing
    OZ.writeFloatValue(dataOutputStream, (float) getTopSpacing());
    OZ.writeFloatValue(dataOutputStream, (float) getLeftSpacing());
    OZ.writeFloatValue(dataOutputStream, (float) getBottomSpacing());
    OZ.writeFloatValue(dataOutputStream, (float) getRightSpacing());
    // Write frame
    dataOutputStream.writeBoolean(isShowFrame());
    dataOutputStream.writeInt(getLineWidth());
    dataOutputStream.writeInt(OZ.encodeColor(getTextColor()));
    // All four side colors are always written, matching the four reads in the 5027-and-later
    // branch.
    dataOutputStream.writeInt(OZ.encodeColor(fillColor));
    dataOutputStream.writeInt(OZ.encodeColor(shadowColor));
    dataOutputStream.writeInt(OZ.encodeColor(borderColor));
    dataOutputStream.writeInt(OZ.encodeColor(gridColor));
    // After the back color come the chart model and exactly 13 caption elements, the same count
    // the constructors read. Each entry is cast to ShapeElement.
    dataOutputStream.writeInt(OZ.encodeColor(backColor));

    // write shape attributes
    childGroup.writeTo(dataOutputStream, fileVersion);

    // write labels
    for (int index = 0; index < 13; index++)
      ((ShapeElement) childGroup.model.getAt(index)).write(dataOutputStream, fileVersion);

    // write ranges
    getTopBorder().write(dataOutputStream, fileVersion);
    // The ranges come last, after the captions, matching the read for version 6087 and later.
    getLeftBorder().write(dataOutputStream, fileVersion);
    getBottomBorder().write(dataOutputStream, fileVersion);
    getRightBorder().write(dataOutputStream, fileVersion);
  }

  @Override
  public void writeWithProperties(CJDataOutputStream dataOutputStream, IntObjectMap IntObjectMap, int fileVersion)
      throws IOException {
    // Writes only what the map-based constructor branch reads. No edge settings or frame fields
    // are written here.
    super.writeWithProperties(dataOutputStream, IntObjectMap, fileVersion);
    // Write object visibility
    dataOutputStream.writeBoolean(visible5);

    // Write frame
    dataOutputStream.writeInt(OZ.encodeColor(fillColor));
    dataOutputStream.writeInt(OZ.encodeColor(shadowColor));
    dataOutputStream.writeInt(OZ.encodeColor(borderColor));
    dataOutputStream.writeInt(OZ.encodeColor(gridColor));
    dataOutputStream.writeInt(OZ.encodeColor(backColor));

    // write shape attributes
    childGroup.writeTo(dataOutputStream, fileVersion);

    // write labels
    for (int index = 0; index < 13; index++)
      ((ShapeElement) childGroup.model.getAt(index)).writeWithProperties(dataOutputStream, IntObjectMap, fileVersion);
  }

  public void setTopMargin(NumericValue value) {
    // Each setter replaces properties with the map that with returns. Each getter casts the stored
    // value, so a value of another type under the same key fails the cast.
    properties = properties.with(1179650, value);
  }

  public NumericValue getTopMargin() {
    return (NumericValue) properties
        .get(1179650);
  }
  public void setLeftMargin(NumericValue value) {
    properties = properties.with(1179649, value);
  }

  public NumericValue getLeftMargin() {
    return (NumericValue) properties
        .get(1179649);
  }

  public void setBottomMargin(NumericValue value) {
    properties = properties.with(1179652, value);
  }

  public NumericValue getBottomMargin() {
    return (NumericValue) properties
        .get(1179652);
  }

  public void setRightMargin(NumericValue value) {
    properties = properties.with(1179651, value);
  }

  public NumericValue getRightMargin() {
    return (NumericValue) properties
        .get(1179651);
  }
  public void setTopLabel(PathList value) {
    properties = properties.with(1179666, value);
  }

  public PathList getTopLabel() {
    return (PathList) properties
        .get(1179666);
  }
  public void setLeftLabel(PathList value) {
    properties = properties.with(1179665, value);
  }

  public PathList getLeftLabel() {
    return (PathList) properties
        .get(1179665);
  }

  public void setBottomLabel(PathList value) {
    properties = properties.with(1179668, value);
  }

  public PathList getBottomLabel() {
    return (PathList) properties
        .get(1179668);
  }

  public void setRightLabel(PathList value) {
    properties = properties.with(1179667, value);
  }

  public PathList getRightLabel() {
    return (PathList) properties
        .get(1179667);
  }
  public void setTopSpacing(double value) {
    // NaN is the default spacing both in the first constructor and on the pre-3025 read path.
    properties = properties.with(1179670, value);
  }

  public double getTopSpacing() {
    return properties.getDouble(1179670);
  }
  public void setLeftSpacing(double value) {
    properties = properties.with(1179669, value);
  }

  public double getLeftSpacing() {
    return properties.getDouble(1179669);
  }

  public void setBottomSpacing(double value) {
    properties = properties.with(1179672, value);
  }

  public double getBottomSpacing() {
    return properties.getDouble(1179672);
  }

  public void setRightSpacing(double value) {
    properties = properties.with(1179671, value);
  }

  public double getRightSpacing() {
    return properties.getDouble(1179671);
  }

  public Range getTopBorder() {
    return (Range) properties
        .get(2230018);
  }
  /**
   * The ranges use ids from another block than the margins, captions and spacings. These are also
   * the keys that the map-based read checks before defaulting.
   */
  public void setTopBorder(Range value) {
    properties = properties.with(2230018, value);
  }
  public Range getLeftBorder() {
    return (Range) properties
        .get(2230019);
  }
  public void setLeftBorder(Range value) {
    properties = properties.with(2230019, value);
  }

  public Range getBottomBorder() {
    return (Range) properties
        .get(2230020);
  }
  public void setBottomBorder(Range value) {
    properties = properties.with(2230020, value);
  }

  public Range getRightBorder() {
    return (Range) properties
        .get(2230021);
  }

  public void setRightBorder(Range value) {
    properties = properties.with(2230021, value);
  }

  public void setShowFrame(boolean show) {
    properties = properties.with(1179673, show);
  }

  public boolean isShowFrame() {
    return properties.getBoolean(1179673);
  }
  public void setLineWidth(int value) {
    // The stored int is not only a width. drawFill takes its low 16 bits as the line width and
    // uses the higher bits as a color-swap flag, and getGradientType returns this same value.
    properties = properties.with(1179675, value);
  }

  public int getLineWidth() {
    return properties.getInt(1179675);
  }
  public void setTextColor(int value) {
    // Unlike the other int settings, the text color goes through withIntValue and getIntValue.
    properties = properties.withIntValue(1179674, value);
  }

  public int getTextColor() {
    return properties.getIntValue(1179674);
  }

  /**
   * Returns a two-element array holding a Boolean and the value that applyClipResult uses. It is
   * true with the holder's value when the shape is draggable, a range has positive ends and
   * clipRanges applies. In every other case it is false with whatever clipTo returns for the
   * shape's rectangle.
   */
  private Object computeClipResult(Canvas canvas, double extentX, double extentY) {
    if (isDraggable()) {
      Range topBorder = getTopBorder();
      Range leftBorder = getLeftBorder();
      Range bottomBorder = getBottomBorder();
      Range rightBorder = getRightBorder();

      if ((topBorder.getLow() > 0 && topBorder.getHigh() > 0) ||
          (leftBorder.getLow() > 0 && leftBorder.getHigh() > 0) ||
          (bottomBorder.getLow() > 0 && bottomBorder.getHigh() > 0) ||
          (rightBorder.getLow() > 0 && rightBorder.getHigh() > 0)) {
        ResultHolder holder = new ResultHolder(null);
        boolean applied = canvas.clipRanges(holder, 1, extentX, extentY, width, height, getLeftMargin(), getTopMargin(),
                                            getRightMargin(), getBottomMargin(), getLeftLabel(), getTopLabel(),
                                            getRightLabel(), getBottomLabel(), topBorder, leftBorder, bottomBorder,
                                            rightBorder);
        if (applied) {
          return new Object[] { applied, holder.value };
        }
      }
    }
    // The rectangle receives extentX, extentY, extentX + width and extentY + height, so an extent
    // of 10, 20 with a size of 100 by 50 gives 10, 20, 110, 70.
    return new Object[] { false, canvas.clipTo(new OZRect(extentX, extentY, extentX + width, extentY + height)) };
  }

  private void applyClipResult(Object clipResult, Canvas canvas) {
    // Expects the array built by computeClipResult. In the false case the second element must be
    // an OZRect, as the cast requires.
    boolean isQuiting = (Boolean) ((Object[]) clipResult)[0];
    if (isQuiting) {
      canvas.setClip(((Object[]) clipResult)[1]);
    } else {
      canvas.clipTo((OZRect) ((Object[]) clipResult)[1]);
    }
  }

  // ---- the frame under the names the chart commands use (the registered ids these accessors
  // read: DRAW* weights, DASH* patterns, DASHOFFSET* starts, RADIUS* corners, USEGRADIENT,
  // GRADIENTCOLOR, GRADIENTTYPE; the side colours are the four drawShadow hands to drawFrame)

  public NumericValue getLeftBorderThick() { return getLeftMargin(); }
  /**
   * Each alias only forwards, so the chart-command names and the edge names read and write the
   * same property entries: thickness is the margin, dash is the caption and dash offset is the
   * spacing.
   */
  public void setLeftBorderThick(NumericValue v) { setLeftMargin(v); }
  public NumericValue getTopBorderThick() { return getTopMargin(); }
  public void setTopBorderThick(NumericValue v) { setTopMargin(v); }
  public NumericValue getRightBorderThick() { return getRightMargin(); }
  public void setRightBorderThick(NumericValue v) { setRightMargin(v); }
  public NumericValue getBottomBorderThick() { return getBottomMargin(); }
  public void setBottomBorderThick(NumericValue v) { setBottomMargin(v); }

  public PathList getLeftBorderDash() { return getLeftLabel(); }
  public void setLeftBorderDash(PathList v) { setLeftLabel(v); }
  public PathList getTopBorderDash() { return getTopLabel(); }
  public void setTopBorderDash(PathList v) { setTopLabel(v); }
  public PathList getRightBorderDash() { return getRightLabel(); }
  public void setRightBorderDash(PathList v) { setRightLabel(v); }
  public PathList getBottomBorderDash() { return getBottomLabel(); }
  public void setBottomBorderDash(PathList v) { setBottomLabel(v); }

  public double getLeftDashOffset() { return getLeftSpacing(); }
  public void setLeftDashOffset(double v) { setLeftSpacing(v); }
  public void setLeftBorderDashOffset(double v) { setLeftSpacing(v); }
  public double getTopDashOffset() { return getTopSpacing(); }
  public void setTopDashOffset(double v) { setTopSpacing(v); }
  public void setTopBorderDashOffset(double v) { setTopSpacing(v); }
  public double getRightDashOffset() { return getRightSpacing(); }
  public void setRightDashOffset(double v) { setRightSpacing(v); }
  public void setRightBorderDashOffset(double v) { setRightSpacing(v); }
  public double getBottomDashOffset() { return getBottomSpacing(); }
  public void setBottomDashOffset(double v) { setBottomSpacing(v); }
  public void setBottomBorderDashOffset(double v) { setBottomSpacing(v); }

  public Range getTopLeftRadius() { return getTopBorder(); }
  /**
   * Corner radii map onto the border ranges in top, left, bottom, right order, giving top-left,
   * top-right, bottom-right and bottom-left.
   */
  public void setTopLeftRadius(Range v) { setTopBorder(v); }
  public Range getTopRightRadius() { return getLeftBorder(); }
  public void setTopRightRadius(Range v) { setLeftBorder(v); }
  public Range getBottomRightRadius() { return getBottomBorder(); }
  public void setBottomRightRadius(Range v) { setBottomBorder(v); }
  public Range getBottomLeftRadius() { return getRightBorder(); }
  public void setBottomLeftRadius(Range v) { setRightBorder(v); }

  public boolean isUseGradient() { return isShowFrame(); }
  /**
   * The gradient settings reuse the frame fields, so turning the gradient on also makes drawFill
   * take the two-color drawBox path.
   */
  public void setUseGradient(boolean v) { setShowFrame(v); }
  public int getGradientColor() { return getTextColor(); }
  public void setGradientColor(int v) { setTextColor(v); }
  public int getGradientType() { return getLineWidth(); }
  public void setGradientType(int v) { setLineWidth(v); }

  public int getFrameColorLeft() { return getFillColor(); }
  /**
   * Side colors map left to fill, top to border, right to shadow and bottom to grid. This is the
   * same pairing the first constructor uses when reading a ChartShape's frame colors.
   */
  public void setFrameColorLeft(int c) { setFillColor(c); }
  public int getFrameColorTop() { return getBorderColor(); }
  public void setFrameColorTop(int c) { setBorderColor(c); }
  public int getFrameColorRight() { return getShadowColor(); }
  public void setFrameColorRight(int c) { setShadowColor(c); }
  public int getFrameColorBottom() { return getGridColor(); }
  public void setFrameColorBottom(int c) { setGridColor(c); }
}
