/*
 * Draws the axes, frame, ticks, labels, titles, grid lines, reference lines and alternating value
 * bands of a chart. The vertical axis is driven by the range* layout fields (category levels,
 * calendar steps, linear or log10 values), and the horizontal axis by the current* fields of
 * whichever value axis setCurrentAxis last selected. paintHook fixes the depth shift labelOffset
 * and runs the inherited layoutAxis to fill the shared layout fields. drawFrame then calls the
 * draw steps in a fixed sequence, each adding shapes to a layer of chartDrawing, and in 3D mode
 * most of that geometry is sheared right and up by labelOffset. The two value axes are addressed
 * as 1 and -1 through axis.isInCategory and setCurrentAxis, so steps that switch axes overwrite
 * the current* state that later steps read.
 */
package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.TextRecord;

/**
 * Extends ChartAxisLayout and declares only one field of its own. plotArea, the extents, unitSize,
 * the range* and current* scale fields, the flags fixedDigits, inverted, reversed and log10Scale,
 * and chartDrawing are inherited, and are read here only after layoutAxis has run.
 */
public class AxisChartPainter extends ChartAxisLayout
{
    /**
     * Same reference as the inherited dataSource, taken once in the constructor; every category,
     * row and title query in this class goes through it. drawAxisLabels moves its row index while
     * drawing category levels and sets it back to 0 before returning.
     */
    protected ChartSeriesData axis;
  /**
   * The superclass constructor runs first, so axis captures whatever dataSource holds once it
   * returns; a later reassignment of dataSource is not seen through axis.
   */
  public AxisChartPainter(Canvas canvas, TextRecord text, ChartModel model, ChartPlot plotArea, ElementContainer drawing)
  {
    super(canvas, text, model, plotArea, drawing);
    this.axis = this.dataSource;
  }

  /**
   * Returns true only for the six chart type codes in the switch, and false for any other code.
   * paintHook uses it to size the depth from the number of series, and drawSpacedLines draws its
   * per-series marks only when it is true, so adding a code here changes both.
   */
  protected boolean isBarStyle()
  {
    int chartType = model.getChartType();

    switch (chartType) {
    case 71:
    case 272:
    case 274:
    case 276:
    case 40:
    case 44:
        break;

    default:
        return false;
    }

    return true;
  }

  @Override
  public void paintHook(Point2D2 size)
  {
    // Each series keeps the value axis its category map gives it (a pie puts all on the first).
    axis.allSelected = false;

    // For the listed bar types the depth spans one band per series with half-band gaps. With a
    // band scale of 10 and 3 series, minorStep is 5 and labelOffset is (10 + 5) * 3 - 5 = 40, i.e.
    // 10 + 5 + 10 + 5 + 10. minorStep is read again by drawSpacedLines to step between series.
    if (isBarStyle()) {
      minorStep = model.getBandScale() / 2.0;
      labelOffset = (model.getBandScale() + minorStep) * axis.size() - minorStep;
    }
    else if (model.is3D()) {
      // Other 3D charts get a depth of one band; flat charts get 0, which makes every labelOffset
      // shift in the draw methods vanish.
      labelOffset = model.getBandScale();
    }
    else {
      labelOffset = 0.0;
    }

    // labelOffset is set before this call and before any drawing, which reads it for every depth
    // shift; layoutAxis fills the extents and scale fields that all later steps depend on.
    layoutAxis(size, true);

    // Drawing starts only after layout; drawEmpty runs last and adds nothing in this class.
    drawFrame(size);
    drawEmpty(size);
  }

  /**
   * Adds the plot boundary when enabled and then runs the draw steps in order. The order matters
   * for shared state: no step before drawCategoryGrid calls setCurrentAxis, so drawGridAndSeries
   * and drawCategoryGrid read the current* fields as layoutAxis left them, while later steps leave
   * the axis on whichever one they selected last.
   */
  protected void drawFrame(Point2D2 size)
  {
    if (model.isBoundaryEnabled()) {
      if (model.is3D()) {
        // Outline through six corners of a box whose back face is shifted right and up by
        // labelOffset. It traces the front-left top, front-left bottom, front-right bottom,
        // back-right bottom, back-right top and back-left top, i.e. the box's silhouette.
        OZPoint[] points = new OZPoint[6];
        points[0] = new OZPoint(plotArea.left + leftExtent, plotArea.top + topExtent + labelOffset);
        points[1] = new OZPoint(plotArea.left + leftExtent, size.y - plotArea.bottom - bottomExtent);
        points[2] = new OZPoint(size.x - plotArea.right - labelExtent3 - labelOffset,
                size.y - plotArea.bottom - bottomExtent);
        points[3] = new OZPoint(size.x - plotArea.right - labelExtent3,
                size.y - plotArea.bottom - bottomExtent - labelOffset);
        points[4] = new OZPoint(size.x - plotArea.right - labelExtent3, plotArea.top + topExtent);
        points[5] = new OZPoint(plotArea.left + leftExtent + labelOffset, plotArea.top + topExtent);
        chartDrawing.layerFrame
                .addElement(new PolyLine(model, points, 6, model.getPageIndex()));
      }
      else {
        // Flat charts get a single BoundsShape between the inner left/top and inner right/bottom
        // edges of the plot after the axis extents are removed.
        chartDrawing.layerFrame.addElement(new BoundsShape(new OZRect(
                                        plotArea.left + leftExtent, plotArea.top + topExtent,
                                        size.x - plotArea.right - labelExtent3,
                                        size.y - plotArea.bottom - bottomExtent),
                                        model.getPageIndex(), model));
      }
    }
    // Runs first, so its log test, tick count and band edges come from the current* fields exactly
    // as layoutAxis left them.
    drawGridAndSeries(size);
    drawAxisFrames(size);
    // Still sees the layoutAxis selection at this point for its grid loop; moving it after
    // drawPrimaryTicks or drawPrimaryLabels would make the grid use the axis those steps selected.
    drawCategoryGrid(size);
    drawPrimaryTicks(size);
    drawPrimaryLabels(size);
    drawLeftAxisTitles(size);
    drawSecondaryTicks(size);
    drawSecondaryLabels(size);
    drawRightAxisTitles(size);
    drawGridLines(size);
    drawAxisLabels(size);
    drawXAxisTitles(size);
    drawSpacedLines(size);
  }

  /**
   * Places the vertical-axis labels when isCategoryLabelVisible is true, in one of four modes:
   * multi-level category runs when fixedDigits is set, calendar steps for effective chart type 3,
   * powers of ten for log10Scale, otherwise linear values from rangeMin in rangeStep increments.
   * All labels go to chartDrawing.xAxis, offset left of barLeft by 2 plus their getLeftEdge.
   */
  protected void drawAxisLabels(Point2D2 size)
  {
    ShapeElement labelTemplate;

    if (model.isCategoryLabelVisible()) {
      // barLeft starts at the inner left edge of the plot; in flat charts with a crossing value
      // axis it can move right to the crossing point.
      double barLeft = plotArea.left + leftExtent;
      // labels move to where the value axis crosses
      if (!model.is3D() && model.isValueAxisCrossing()) {
        double primaryX = Double.NaN;
        double secondaryX = Double.NaN;
        if (axis.isInCategory(1)) {
          setCurrentAxis(1);
          primaryX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
        }
        if (axis.isInCategory(-1)) {
          setCurrentAxis(-1);
          secondaryX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
        }
        // Crossing positions that are NaN or equal to barLeft are ignored. diam starts at 0, takes
        // the rest through OZ.max, and only a positive result replaces barLeft, so with no axis
        // crossing inside the plot the labels stay at the edge. When both axes exist, axis -1 is
        // the one left selected.
        double diam = 0.0;
        if (!Double.isNaN(primaryX) && primaryX != barLeft) {
          diam = OZ.max(diam, primaryX);
        }
        if (!Double.isNaN(secondaryX) && secondaryX != barLeft) {
          diam = OZ.max(diam, secondaryX);
        }
        if (diam > 0.0) {
          barLeft = diam;
        }
      }
      // Category-level mode treats each row of the data source as one level, a column of labels.
      // The first level sits at barLeft and each further one is shifted left by the widths of the
      // levels before it, with separator segments collected between levels.
      if (fixedDigits) {
        // barBottom is the plot's inner bottom edge raised by getAvailableWidth; runs stack upward
        // from it, or, when inverted, start rangeMax higher and stack downward.
        double barBottom = size.y - plotArea.bottom - bottomExtent - getAvailableWidth();
        int paddingValue = model.getLeftPaddingValue();
        int offset, dash;
        // Number of levels. A single level uses labelWidth and draws no separators; more levels
        // size each column by getNumericRow().getItem(level).
        int seriesCount = axis.getDefaultGroup();
        ObjectArray lines = null;
        // lines exists only for multiple levels, and separators are only added for levels above 0,
        // which exist only then, so it is never read while null.
        if (seriesCount > 1) {
          lines = new ObjectArray(OZRect.class);
        }
        // Each run label below is a further copy of this adjusted template, so the rotation or
        // enable setting applies to every label of this call.
        labelTemplate = ((ShapeElement) model.model.get(6)).copy();
        // With isTransparent the labels are rotated 45 and the vertical centering below skips
        // getTopEdge; otherwise, when isLocked2 is set, setEnabled5(false) is applied instead.
        if (model.isTransparent()) {
          labelTemplate.setRotation(45);
        }
        else if (model.isLocked2()) {
          labelTemplate.setEnabled5(false);
        }

        // Levels are drawn in row order; setRowIndex selects the level before the run loop reads
        // counts, text and level numbers from it.
        for (int series = 0; series < seriesCount; series++) {
          axis.setRowIndex(series);
          // A level that is not available draws nothing, but in multi-level layouts it still moves
          // barLeft left by its width so later levels keep their columns.
          if (!axis.isAvailable()) {
            if (seriesCount > 1) {
              barLeft -= axis.getNumericRow().getItem(series);
            }
            continue;
          }
          axis.getRowCount();
          // locY tracks the edge of the next run; normally it starts at barBottom and moves up,
          // while inverted layouts start rangeMax higher and move down.
          double locY = barBottom;
          if (inverted) {
            locY -= rangeMax;
          }
          // countFrom returns the size of the next run, and a value of 0 or less ends the level.
          // identity converts it to a length in units, so the run is offset*unitSize tall.
          while ((dash = axis.countFrom(paddingValue)) > 0) {
            offset = axis.identity(dash);
            // Every run gets its own label whose text, level and height come from the run just
            // counted.
            ShapeElement itemShape = labelTemplate.copy();
            itemShape.setFormulaText(axis.readString());
            itemShape.setLevel(axis.currentLevel());
            // The label is as tall as its run: with unitSize 20 and a run that converts to 3 units
            // it is 60 high.
            itemShape.setHeight(unitSize * offset);
            itemShape.createView(canvas, 51);
            // The width is set after createView; multi-level labels take their level's width, a
            // single level takes labelWidth.
            if (seriesCount > 1) {
              itemShape.setWidth(axis.getNumericRow().getItem(series));
            }
            else {
              itemShape.setWidth(labelWidth);
            }
            // Stacked layout centers each label on its run. For a run of 60 starting at locY 400,
            // the top becomes 400 - (60 + topEdge) / 2, or 400 - 30 with isTransparent. Inverted
            // layouts move locY down by the run first, so the label is measured from the run's
            // lower end.
            if (isStacked()) {
              if (inverted) {
                locY += unitSize * offset;
              }
              itemShape.setLeft(barLeft - 2.0 - itemShape.getLeftEdge());
              if (model.isTransparent()) {
                itemShape.setTop(locY - unitSize * offset / 2.0);
              }
              else {
                itemShape.setTop(locY - (unitSize * offset + itemShape.getTopEdge()) / 2.0);
              }
              chartDrawing.xAxis.addElement(itemShape);

              // Two horizontal segments mark the lower and upper ends of the run, across the
              // previous level's width; level 0 adds none.
              if (series > 0) {
                lines.add(new OZRect(barLeft - 2.0, locY,
                                    barLeft - 2.0 + axis.getNumericRow().getItem(series - 1), locY));
                lines.add(new OZRect(barLeft - 2.0, locY - unitSize * offset,
                                    barLeft - 2.0 + axis.getNumericRow().getItem(series - 1), locY - unitSize * offset));
              }
              // Non-inverted runs advance upward after placing; inverted ones already advanced
              // before placing.
              if (!inverted) {
                locY -= unitSize * offset;
              }
            }
            else {
              // Non-stacked layout centers the label on (offset - dash) units above locY: with
              // unitSize 20, offset 3 and dash 1 the center is 20 above locY.
              itemShape.setLeft(barLeft - 2.0 - itemShape.getLeftEdge());
              if (model.isTransparent()) {
                itemShape.setTop(locY - unitSize * (offset - dash) / 2.0);
              }
              else {
                itemShape.setTop(locY - (unitSize * (offset - dash) + itemShape.getTopEdge()) / 2.0);
              }
              chartDrawing.xAxis.addElement(itemShape);

              // Separators sit half of dash units below locY and half of dash units past the far
              // end of the run; with the numbers above, that is 10 below locY and 10 above locY -
              // 40.
              if (series > 0) {
                lines.add(new OZRect(barLeft - 2.0, locY + unitSize * dash / 2.0,
                                    barLeft - 2.0 + axis.getNumericRow().getItem(series - 1), locY + unitSize * dash / 2.0));
                lines.add(new OZRect(barLeft - 2.0,
                        locY - unitSize * (offset - dash) - unitSize * dash / 2.0,
                                    barLeft - 2.0 + axis.getNumericRow().getItem(series - 1),
                        locY - unitSize * (offset - dash) - unitSize * dash / 2.0));
              }
              // The whole run of offset units is then stepped past, downward when inverted, upward
              // otherwise.
              if (inverted) {
                locY += unitSize * offset;
              }
              else {
                locY -= unitSize * offset;
              }
            }
          }
          // Moves the next level one column to the left by this level's width.
          if (seriesCount > 1) {
            barLeft -= axis.getNumericRow().getItem(series);
          }
        }

        // Restores the data source to its first row, so code running after this method sees row 0
        // rather than the last level drawn.
        axis.setRowIndex(0);
        // Separators of every level go to layerFrame together as one PointsShape, colored with
        // OZ.rgb(192, 192, 192).
        if (seriesCount > 1) {
          chartDrawing.layerFrame
                  .addElement(new PointsShape(lines, OZ.rgb(192, 192, 192), model));
        }
      }
      else {
        // Numeric mode places labels at counter 0 and then every getLeftPaddingValue() steps of
        // the vertical range. It adds one extra label for rangeLowerClamp when no placed label has
        // exactly that value.
        double barBottom = size.y - plotArea.bottom - bottomExtent - getAvailableWidth();
        int barCountValue = model.getLeftPaddingValue();
        // majOffset holds the next counter that gets a label; it is not advanced at counter 0, so
        // with a padding of 5 labels fall at counters 0, 5, 10 and so on.
        int majOffset = barCountValue;
        // Set when a placed label's value equals rangeLowerClamp by exact double comparison; once
        // set, it suppresses the extra label at the end.
        boolean primExists = false;
        labelTemplate = ((ShapeElement) model.model.get(6)).copy();
        if (model.isTransparent()) {
          labelTemplate.setRotation(45);
        }
        else if (model.isLocked2()) {
          labelTemplate.setEnabled5(false);
        }

        double logLen = 0.0;
        double dRemainder;

        // In log mode each label spans one decade. For rangeMin 1 and rangeMax 1000, logLen is 3 -
        // 0 = 3, so with unitSize 10 and rangeTickCount 30 the height is 10 * 30 / 3 = 100. A zero
        // logLen leaves the full axis height instead of dividing by zero.
        if (log10Scale) {
          logLen = Math.floor(Math.log10(rangeMax)) -
                   Math.ceil(Math.log10(rangeMin));
          dRemainder = unitSize * rangeTickCount;
          if (logLen != 0.0) {
            dRemainder /= logLen;
          }
          labelTemplate.setHeight(dRemainder);
        }
        else {
          // Linear and calendar labels are as tall as one major step: unitSize times the padding
          // count.
          labelTemplate.setHeight(unitSize * barCountValue);
        }

        // Calendar mode starts a ZonedCalendar at rangeMin and steps it once per label. Each label
        // shows the calendar value formatted as a number and sits at valueToOffset of that value,
        // not at a fixed tick spacing.
        if (model.getEffectiveChartType() == 3) {
          // A template whose format is "STRING" gets a date pattern through setTooltip2 before the
          // per-label copies are made.
          if (labelTemplate.getFormat().equals("STRING")) {
            labelTemplate.setTooltip2("d_yyyy-MM-dd");
          }

          ZonedCalendar cal = new ZonedCalendar(model.resources);
          cal.setTime((long) rangeMin);
          for (int labelCounter = 0; labelCounter <= rangeTickCount; labelCounter++) {
            // Only counter 0 and the counters tracked in majOffset produce labels; for 12 ticks
            // with padding 5 that is counters 0, 5 and 10.
            if (labelCounter == 0 || labelCounter == majOffset) {
              ShapeElement currentLabel = labelTemplate.copy();
              // The calendar value is read before the calendar is stepped, and the same value
              // drives the label text, its position and the clamp test.
              double nextValue = cal.nextValue();
              currentLabel.setFormulaText(OZ.formatNumber(Double.valueOf(nextValue)));
              currentLabel.createView(canvas, 51);
              currentLabel.setWidth(labelWidth);
              currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
              if (model.isTransparent()) {
                currentLabel
                        .setTop(barBottom - valueToOffset(rangeMax, nextValue, rangeMin));
              }
              else {
                currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                                 valueToOffset(rangeMax, nextValue, rangeMin));
              }
              chartDrawing.xAxis.addElement(currentLabel);

              // Exact comparison against the clamp; if no calendar label hits it, an extra label
              // is added after the loop.
              if (rangeLowerClamp == nextValue) {
                primExists = true;
              }
              // Steps by the full padding count per label, whereas drawGridLines and
              // drawValueGridLines step the same kind of calendar by 1 per tick.
              cal.step(model.getFormatCode(), barCountValue);
              if (labelCounter != 0) {
                majOffset += barCountValue;
              }
            }
          }
        }
        else if (log10Scale) {
          // Labels fall on each whole power of ten from the first at or above rangeMin to the last
          // at or below rangeMax. For rangeMin 3 and rangeMax 500, ceil(log10 3) is 1 and logLen
          // is 2 - 1 = 1, so the labels read 10 and 100. No extra clamp label is added in this
          // mode.
          for (int logCount = 0; logCount <= logLen; logCount++) {
            ShapeElement currentLabel = labelTemplate.copy();
            double locY = Math.pow(10.0,
                                   Math.ceil(Math.log10(rangeMin)) + logCount);
            currentLabel.setFormulaText(OZ.formatNumber(Double.valueOf(locY)));
            currentLabel.createView(canvas, 51);
            currentLabel.setWidth(labelWidth);
            double dOff = valueToOffset(rangeMax, locY, rangeMin);
            currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
            if (model.isTransparent()) {
              currentLabel.setTop(barBottom - dOff);
            }
            else {
              currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 - dOff);
            }
            chartDrawing.xAxis.addElement(currentLabel);
          }
        }
        else {
          // Linear labels show rangeMin + rangeStep * counter; with rangeMin 0, rangeStep 10 and
          // padding 2 they read 0, 20, 40 and so on.
          for (int labelCounter = 0; labelCounter <= rangeTickCount; labelCounter++) {
            if (labelCounter == 0 || labelCounter == majOffset) {
              ShapeElement currentLabel = labelTemplate.copy();
              currentLabel.setFormulaText(OZ.formatNumber(
                      Double.valueOf(rangeStep * labelCounter + rangeMin)));
              currentLabel.createView(canvas, 51);
              currentLabel.setWidth(labelWidth);
              currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
              if (model.isTransparent()) {
                // isTransparent drops the half-height centering. Inverted layouts count ticks down
                // from the top, so the rangeMin label sits rangeTickCount ticks above barBottom.
                if (inverted) {
                  currentLabel.setTop(barBottom - unitSize * (rangeTickCount - labelCounter));
                }
                else {
                  currentLabel.setTop(barBottom - unitSize * labelCounter);
                }
              }
              else {
                if (inverted) {
                  currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                                   unitSize * (rangeTickCount - labelCounter));
                }
                else {
                  currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                                   unitSize * labelCounter);
                }
              }
              chartDrawing.xAxis.addElement(currentLabel);

              // Same exact-equality test as the calendar branch, on the value this label shows.
              if (rangeLowerClamp == rangeStep * labelCounter + rangeMin) {
                primExists = true;
              }
              if (labelCounter != 0) {
                majOffset += barCountValue;
              }
            }
          }
        }
        // Adds the clamp label when no placed label matched it. It is positioned through
        // valueToOffset rather than by tick count, so it can fall between ticks.
        if (!log10Scale && !primExists) {
          ShapeElement currentLabel = labelTemplate.copy();
          currentLabel.setFormulaText(OZ.formatNumber(Double.valueOf(rangeLowerClamp)));
          currentLabel.createView(canvas, 51);
          currentLabel.setWidth(labelWidth);
          currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
          if (model.isTransparent()) {
            currentLabel.setTop(barBottom - valueToOffset(rangeMax, rangeLowerClamp, rangeMin));
          }
          else {
            currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                             valueToOffset(rangeMax, rangeLowerClamp, rangeMin));
          }
          chartDrawing.xAxis.addElement(currentLabel);
        }
      }
    }
  }

  /**
   * Adds the two titles of axis 1 to layerBackground, and does nothing when no series uses axis 1.
   * The top title goes near the inner bottom-right corner, shifted left by half the depth. The
   * side title is centered horizontally over the plot width and set at the plot area's bottom
   * edge.
   */
  protected void drawLeftAxisTitles(Point2D2 size)
  {
    ShapeElement shape;
    ShapeElement topTitle;
    ShapeElement sideTitle;

    if (!axis.isInCategory(1)) {
      return;
    }

    if (model.isTopTitleVisible()) {
      // Templates 4 and 5 of the model's shape list also serve drawRightAxisTitles; only the text,
      // position, layer and label name differ there.
      shape = (ShapeElement) model.model.get(4);
      topTitle = shape.copy();
      topTitle.setFormulaText(axis.getLeftTopTitle());
      topTitle.createView(canvas, 51);
      topTitle.setLeft(size.x - plotArea.right - labelExtent3 + 3.0 - labelOffset / 2.0);
      topTitle.setTop(size.y - plotArea.bottom - bottomExtent - topTitle.getTopEdge() / 2.0);
      chartDrawing.layerBackground.addElement(topTitle);
      topTitle.setLabel("OZ_YLeftAxisTopTitle");
    }
    if (model.isSideTitleVisible()) {
      shape = (ShapeElement) model.model.get(5);
      sideTitle = shape.copy();
      sideTitle.setFormulaText(axis.getLeftSideTitle());
      sideTitle.createView(canvas, 51);
      sideTitle.setLeft(plotArea.left + leftExtent +
                      (size.x - plotArea.left - plotArea.right - labelExtent3 - leftExtent -
                       sideTitle.getLeftEdge()) / 2.0);
      sideTitle.setTop(size.y - plotArea.bottom);
      chartDrawing.layerBackground.addElement(sideTitle);
      sideTitle.setLabel("OZ_YLeftAxisLeftTitle");
    }
  }

  /**
   * Same two titles for axis -1, added to yRightTitles. The top title sits 3 units past the inner
   * right edge at the plot's inner top, and the side title is centered horizontally and placed
   * above plotArea.top by its getTopEdge.
   */
  protected void drawRightAxisTitles(Point2D2 size)
  {
    ShapeElement shape;
    ShapeElement topTitle;
    ShapeElement sideTitle;

    if (!axis.isInCategory(-1)) {
      return;
    }

    if (model.isTopTitleVisible()) {
      shape = (ShapeElement) model.model.get(4);
      topTitle = shape.copy();
      topTitle.setFormulaText(axis.getRightTopTitle());
      topTitle.createView(canvas, 51);
      topTitle.setLeft(size.x - plotArea.right - labelExtent3 + 3.0);
      topTitle.setTop(plotArea.top + topExtent - topTitle.getTopEdge() / 2.0);
      chartDrawing.yRightTitles.addElement(topTitle);
      topTitle.setLabel("OZ_YRightAxisTopTitle");
    }
    if (model.isSideTitleVisible()) {
      shape = (ShapeElement) model.model.get(5);
      sideTitle = shape.copy();
      sideTitle.setFormulaText(axis.getRightSideTitle());
      sideTitle.createView(canvas, 51);
      sideTitle.setLeft(plotArea.left + leftExtent +
                      (size.x - plotArea.left - leftExtent - labelExtent3 - plotArea.right -
                       sideTitle.getLeftEdge()) / 2.0);
      sideTitle.setTop(plotArea.top - sideTitle.getTopEdge());
      chartDrawing.yRightTitles.addElement(sideTitle);
      sideTitle.setLabel("OZ_YRightAxisRightTitle");
    }
  }

  /**
   * Places the titles for the category axis. The right title's left edge is kept from going left
   * of plotArea.left.
   */
  protected void drawXAxisTitles(Point2D2 size)
  {
    ShapeElement shape;
    ShapeElement title;

    if (model.isXRightTitleVisible()) {
      shape = (ShapeElement) model.model.get(2);
      title = shape.copy();
      title.setFormulaText(axis.getXRightTitle());
      title.createView(canvas, 51);
      // For leftExtent 40 and a getLeftEdge of 30 the title starts 25 right of plotArea.left; for
      // a getLeftEdge of 100 the difference is negative and it starts at plotArea.left.
      title.setLeft(plotArea.left + OZ.max(leftExtent - title.getLeftEdge() / 2.0, 0.0));
      title.setTop(plotArea.top - title.getTopEdge());
      chartDrawing.layerBackground.addElement(title);
      title.setLabel("OZ_XAxisRightTitle");
    }
    if (model.isXBottomTitleVisible()) {
      shape = (ShapeElement) model.model.get(3);
      title = shape.copy();
      title.setFormulaText(axis.getXBottomTitle());
      title.createView(canvas, 51);
      title.setLeft(plotArea.left);
      // The bottom title starts at plotArea.left and is placed vertically using half of the plot
      // height minus both extents, plus 3, minus its getTopEdge.
      title.setTop(plotArea.top + (size.y - plotArea.top - plotArea.bottom - bottomExtent -
                                      topExtent + 3.0 - title.getTopEdge()) / 2.0);
      chartDrawing.layerBackground.addElement(title);
      title.setLabel("OZ_XAxisBottomTitle");
    }
  }

  /**
   * Draws ticks along the bottom edge for axis 1, or for axis -1 when axis 1 is unused and
   * isMirrorAxis is set; otherwise it returns without drawing. Each tick's x comes from the
   * selected axis's scale and is drawn through drawTicksOnRightAxis at barBottom.
   */
  protected void drawPrimaryTicks(Point2D2 size)
  {
    if (axis.isInCategory(1)) {
      setCurrentAxis(1);
    }
    else {
      if (!model.isMirrorAxis()) {
        return;
      }

      setCurrentAxis(-1);
    }

    double barLeft = plotArea.left + leftExtent;
    double barBottom = size.y - plotArea.bottom - bottomExtent;
    // In flat, non-category-level layouts with a crossing category axis, the ticks move up to
    // where rangeLowerClamp sits on the vertical scale; a NaN or unchanged position keeps the plot
    // bottom.
    if (!fixedDigits && !model.is3D() && model.isCategoryAxisCrossing()) {
        double primaryY = barBottom - getAvailableWidth() -
                          logSafeOffset(rangeMax, rangeLowerClamp, rangeMin);
        if (!Double.isNaN(primaryY) && primaryY != barBottom) {
          barBottom = primaryY;
        }
    }
    int majColor = model.getMajorColor();
    int minColor = model.getMinorColor();
    double limitX;
    // Log ticks come in three phases. With currentMin 3 and currentMax 500, refMinor starts at 1,
    // so the leading minors are 3 to 9 (2 is below the minimum). logLen is 1, so majors fall at 10
    // and 100 with minors 20 to 90 between them. refMinor is left at 100, and the trailing minors
    // are 200 to 500.
    if (currentLogScale) {
      double logLen = Math.floor(Math.log10(currentMax)) -
                      Math.ceil(Math.log10(currentMin));
      double refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) - 1.0);
      for (int c = 2; c <= 9; c++) {
        if (!(refMinor * c < currentMin)) {
          limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
          drawTicksOnRightAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                               minColor, limitX, barBottom);
        }
      }
      for (int outIdx = 0; outIdx <= logLen; outIdx++) {
        refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + outIdx);
        limitX = barLeft + valueToOffsetAlt(currentMax, refMinor, currentMin);
        drawTicksOnRightAxis(model.getMajorTickType(), (int) model.getMajorWidth(),
                             majColor, limitX, barBottom);
        if (outIdx < logLen) {
          for (int inIdx = 2; inIdx <= 9; inIdx++) {
            double minorX = barLeft + valueToOffsetAlt(currentMax, refMinor * inIdx, currentMin);
            drawTicksOnRightAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                                 minColor, minorX, barBottom);
          }
        }
      }
      // The trailing minors are skipped when logLen is 0, so a range inside one decade gets only
      // the leading minors and a single major.
      if (logLen > 0.0) {
        for (int c = 2; c <= 9; c++) {
          if (!(refMinor * c > currentMax)) {
            limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
            drawTicksOnRightAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                                 minColor, limitX, barBottom);
          }
        }
      }
    }
    else {
      // Linear ticks put a major at counter 0 and every getTopPaddingValue() counters after it,
      // and between majors a minor on every getInnerGap()-th counter. With padding 4 and inner gap
      // 2, counters 0 and 4 are major, 2 and 6 minor, and 1, 3, 5 and 7 get nothing.
      int majOffset = model.getTopPaddingValue();
      int minOffset = model.getInnerGap();
      int localOffset = 0;
      int offset = majOffset;

      for (int counter = 0; counter <= currentTickCount; counter++) {
        // Reversed axes measure leftwards from the inner right edge less labelOffset; normal axes
        // measure rightwards from barLeft by currentInterval per counter.
        if (reversed) {
          limitX = size.x - plotArea.right - labelOffset -
                   labelExtent3 -
                   currentInterval * counter;
        }
        else {
          limitX = barLeft +
                   currentInterval * counter;
        }
        if (counter == 0 || counter == offset) {
          drawTicksOnRightAxis(model.getMajorTickType(), (int) model.getMajorWidth(),
                               majColor, limitX, barBottom);
          if (counter != 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
        else {
          // getInnerGap() must not be 0: the integer modulo by zero throws ArithmeticException on
          // the first non-major counter.
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnRightAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                                 minColor, limitX, barBottom);
          }
          else {
            localOffset += 1;
          }
        }
      }
    }

    // One more major tick marks currentMinOverride when it maps to a number and is not already at
    // barLeft.
    limitX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);

    if (!Double.isNaN(limitX) && limitX != barLeft) {
      drawTicksOnRightAxis(model.getMajorTickType(), (int) model.getMajorWidth(),
                           majColor, limitX, barBottom);
    }
  }

  /**
   * Counterpart of drawPrimaryTicks for the top edge. It prefers axis -1, falls back to axis 1
   * only when isMirrorAxis is set, and draws through drawTicksOnLeftAxis at barTop.
   */
  protected void drawSecondaryTicks(Point2D2 size)
  {
    double limitX;

    if (axis.isInCategory(-1)) {
      setCurrentAxis(-1);
    }
    else {
      if (!model.isMirrorAxis()) {
        return;
      }
      setCurrentAxis(1);
    }
    // barLeft starts labelOffset further right so that in 3D the ticks follow the shifted back
    // face; reversed ticks below still start from the inner right edge without that shift.
    double barLeft = plotArea.left + leftExtent + labelOffset;
    double barTop = plotArea.top + topExtent;
    int majColor = model.getMajorColor();
    int minColor = model.getMinorColor();

    // Same three-phase decade layout as drawPrimaryTicks, measured from the shifted barLeft.
    if (currentLogScale) {
      double logLen = Math.floor(Math.log10(currentMax)) -
                      Math.ceil(Math.log10(currentMin));
      double refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) - 1.0);
      for (int c = 2; c <= 9; c++) {
        if (!(refMinor * c < currentMin)) {
          limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
          drawTicksOnLeftAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                              minColor, limitX, barTop);
        }
      }
      for (int outIdx = 0; outIdx <= logLen; outIdx++) {
        refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + outIdx);
        limitX = barLeft + valueToOffsetAlt(currentMax, refMinor, currentMin);
        drawTicksOnLeftAxis(model.getMajorTickType(), (int) model.getMajorWidth(),
                            majColor, limitX, barTop);
        if (outIdx < logLen) {
          for (int inIdx = 2; inIdx <= 9; inIdx++) {
            double minorX = barLeft + valueToOffsetAlt(currentMax, refMinor * inIdx, currentMin);
            drawTicksOnLeftAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                                minColor, minorX, barTop);
          }
        }
      }
      if (logLen > 0.0) {
        for (int c = 2; c <= 9; c++) {
          if (!(refMinor * c > currentMax)) {
            limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
            drawTicksOnLeftAxis(model.getMinorTickType(), (int) model.getMinorWidth(),
                                minColor, limitX, barTop);
          }
        }
      }
    }
    else {
      // Same major and minor counting as drawPrimaryTicks, with the same non-zero requirement on
      // getInnerGap().
      int majOffset = model.getTopPaddingValue();
      int minOffset = model.getInnerGap();
      int localOffset = 0;
      int offset = majOffset;

      for (int i = 0; i <= currentTickCount; i++) {
        if (reversed) {
          limitX = size.x - plotArea.right - labelExtent3 -
                   currentInterval * i;
        }
        else {
          limitX = barLeft +
                   currentInterval * i;
        }
        if (i == 0 || i == offset) {
          drawTicksOnLeftAxis(model.getMajorTickType(), (int) model.getMajorWidth(), majColor,
                              limitX, barTop);
          if (i != 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
        else {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnLeftAxis(model.getMinorTickType(), (int) model.getMinorWidth(), minColor,
                                limitX, barTop);
          }
          else {
            localOffset += 1;
          }
        }
      }
    }
    // Extra major tick at currentMinOverride, under the same NaN and barLeft test as the bottom
    // edge.
    limitX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
    if (!Double.isNaN(limitX) && limitX != barLeft) {
      drawTicksOnLeftAxis(model.getMajorTickType(), (int) model.getMajorWidth(), majColor, limitX,
                          barTop);
    }
  }

  /**
   * Adds one short horizontal mark per series for the listed bar types, stepping diagonally so
   * each next series sits one band plus one gap further right and higher; other types draw
   * nothing.
   */
  protected void drawSpacedLines(Point2D2 size)
  {
    double barLeft, barBottom, scale;
    int i;

    ObjectArray lines;
    int seriesCount;
    if (isBarStyle()) {
      scale = model.getBandScale();
      // The first mark is inset from the right by leftExtent and labelOffset, then moved half a
      // band inward.
      barLeft = size.x - plotArea.right
                      - labelExtent3 - leftExtent - labelOffset + scale / 2.0;
      barBottom = size.y - plotArea.bottom - bottomExtent - scale / 2.0;
      seriesCount = axis.size();
      lines = new ObjectArray(OZRect.class);

      // With band scale 10 and minorStep 5, each mark is 4 wide (2 on either side) and the next
      // one is 15 right and 15 up; all marks go to layerFrame as one PointsShape.
      for (i = 0; i < seriesCount; i++) {
        lines.append(new OZRect(barLeft - 2.0,
                                           barBottom,
                                           barLeft + 2.0,
                                           barBottom));
        barLeft += scale + minorStep;
        barBottom -= scale + minorStep;
      }

      chartDrawing.layerFrame.addElement(new PointsShape(lines, OZ.rgb(0, 0, 0),
                                                  model));
    }
  }

  /**
   * Draws the vertical-axis tick marks at barLeft through drawTicksOnTopAxis. When
   * model.isEnabled() is true it also draws a matching set at barRight, raised by labelOffset,
   * through drawTicksOnBottomAxis. Positions follow the same four modes as drawAxisLabels.
   */
  protected void drawGridLines(Point2D2 size)
  {
    int majColor, minColor, offset, localOffset, majOffset, minOffset;
    double barLeft, barRight, barBottom, lineY, refMinor;
    boolean isSpacedLines;

    // The same flag also adds the right-hand value axis line in drawAxisFrames.
    isSpacedLines = model.isEnabled();

    barBottom = size.y - plotArea.bottom - bottomExtent;
    barLeft = plotArea.left + leftExtent;
    barRight = size.x - plotArea.right - labelExtent3;

    // Same crossing rule as drawAxisLabels through diam; as a side effect axis -1 is left selected
    // whenever it exists.
    if (!model.is3D() && model.isValueAxisCrossing()) {
      double primaryX = Double.NaN;
      double secondaryX = Double.NaN;
      if (axis.isInCategory(1)) {
        setCurrentAxis(1);
        primaryX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
      }
      if (axis.isInCategory(-1)) {
        setCurrentAxis(-1);
        secondaryX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
      }
      double diam = 0.0;
      if (!Double.isNaN(primaryX) && primaryX != barLeft) {
        diam = OZ.max(diam, primaryX);
      }
      if (!Double.isNaN(secondaryX) && secondaryX != barLeft) {
        diam = OZ.max(diam, secondaryX);
      }
      if (diam > 0.0) {
        barLeft = diam;
      }
    }

    // Major and minor colors come from getAlignment() and getDirection(), and major spacing from
    // getLeftPaddingValue() as in drawAxisLabels. Minor spacing comes from
    // getBottomPaddingValue(), which must not be 0 for the same modulo reason as the ticks.
    majColor = model.getAlignment();
    minColor = model.getDirection();
    majOffset = model.getLeftPaddingValue();
    minOffset = model.getBottomPaddingValue();

    double limitX;
    localOffset = 0;
    // Category-level mode draws a tick at every run boundary: the first at lineY, then
    // getBarCount() - 1 inner ones, then a closing one. With unitSize 20 and a bar count of 3,
    // ticks fall 0, 20, 40 and 60 from lineY.
    if (fixedDigits) {
      int barCountValue = getBarCount();

      lineY = barBottom - getAvailableWidth();

      // Inverted layouts start rangeMax higher and step down by unitSize instead of up.
      if (inverted) {
        lineY -= rangeMax;
      }

      drawTicksOnTopAxis(model.getPrimaryColor(),
                              (int) model.getPrimaryWidth(), majColor, barLeft, lineY);
      if (isSpacedLines) {
        drawTicksOnBottomAxis(model.getPrimaryColor(),
                                (int) model.getPrimaryWidth(), majColor, barRight,
                                lineY - labelOffset);
      }

      double limit;
      if (inverted) {
        limit = lineY + unitSize;
      }
      else {
        limit = lineY - unitSize;
      }

      // Whether an inner boundary is major is decided by axis.isPeriodic with the padding value
      // rather than by counting; localOffset restarts after each major.
      for (int i = 1; i < barCountValue; i++) {

        if (axis.isPeriodic(i, majOffset)) {
          drawTicksOnTopAxis(model.getPrimaryColor(),
                                  (int) model.getPrimaryWidth(), majColor, barLeft, limit);
          if (isSpacedLines) {
            drawTicksOnBottomAxis(model.getPrimaryColor(),
                                    (int) model.getPrimaryWidth(), majColor,
                                    barRight, limit - labelOffset);
          }
          localOffset = 0;
        }
        else {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnTopAxis(model.getSecondaryColor(),
                                (int) model.getSecondaryWidth(), minColor,
                                    barLeft, limit);
            if (isSpacedLines) {
              drawTicksOnBottomAxis(model.getSecondaryColor(),
                                      (int) model.getSecondaryWidth(),
                                      minColor, barRight, limit - labelOffset);
            }
          }
          else {
            localOffset += 1;
          }
        }
        if (inverted) {
          limit += unitSize;
        }
        else {
          limit -= unitSize;
        }
      }
      // The closing tick uses limit as the loop left it, one unitSize past the last inner
      // boundary.
      drawTicksOnTopAxis(model.getPrimaryColor(),
                            (int) model.getPrimaryWidth(), majColor, barLeft, limit);
      if (isSpacedLines) {
        drawTicksOnBottomAxis(model.getPrimaryColor(),
                                (int) model.getPrimaryWidth(), majColor, barRight,
                                limit - labelOffset);
      }
    }
    else if (model.getEffectiveChartType() == 3) {
      // Calendar mode steps the calendar by 1 per tick, while majors still fall every padding
      // ticks through offset, whereas drawAxisLabels steps by the padding count once per label.
      double barValue = barBottom - getAvailableWidth();

      offset = majOffset;

      ZonedCalendar c = new ZonedCalendar(model.resources);
      c.setTime((long) rangeMin);

      // Each tick reads the calendar value, positions from it, then advances the calendar by one
      // unit before deciding major or minor.
      for (int counter = 0; counter <= rangeTickCount; counter++) {
        double currentPosition = c.nextValue();
        lineY = barValue - valueToOffset(rangeMax, currentPosition, rangeMin);
        c.step(model.getFormatCode(), 1);

        if (counter == 0 || counter == offset) {
          drawTicksOnTopAxis(model.getPrimaryColor(),
                                      (int) model.getPrimaryWidth(), majColor, barLeft, lineY);

          if (isSpacedLines) {
                  drawTicksOnBottomAxis(model.getPrimaryColor(),
                                              (int) model.getPrimaryWidth(), majColor, barRight, lineY - labelOffset);
          }
          if (counter > 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
        else {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnTopAxis(model.getSecondaryColor(),
                                      (int) model.getSecondaryWidth(), minColor, barLeft, lineY);

            if (isSpacedLines) {
              drawTicksOnBottomAxis(model.getSecondaryColor(),
                                          (int) model.getSecondaryWidth(), minColor, barRight, lineY - labelOffset);
            }
          }
          else {
            localOffset += 1;
          }
        }
      }
      // A closing major tick marks rangeLowerClamp unless it lands exactly on barValue. It is
      // drawn at barLeft only, without the barRight copy.
      limitX = barValue - valueToOffset(rangeMax, rangeLowerClamp, rangeMin);
      if (limitX != barValue) {
        drawTicksOnTopAxis(model.getPrimaryColor(),
                                      (int) model.getPrimaryWidth(), majColor, barLeft, limitX);
      }
    }
    else {
      // Linear and log modes share lineY, the vertical start after getAvailableWidth is removed
      // from the plot bottom.
      lineY = barBottom - getAvailableWidth();

      // Log ticks follow the three-phase decade pattern of drawPrimaryTicks using rangeMin and
      // rangeMax, offset from lineY by adding valueToOffset; each tick is copied to barRight when
      // the flag is set.
      if (log10Scale) {
        double logLen = Math.floor(Math.log10(rangeMax)) -
                        Math.ceil(Math.log10(rangeMin));
        refMinor = Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) - 1.0);
        for (int c = 2; c <= 9; c++) {
          if (!(refMinor * c < rangeMin)) {
            limitX = lineY + valueToOffset(rangeMax, refMinor * c, rangeMin);
            drawTicksOnTopAxis(model.getSecondaryColor(),
                                (int) model.getSecondaryWidth(), minColor, barLeft, limitX);
            if (isSpacedLines) {
              drawTicksOnBottomAxis(model.getSecondaryColor(),
                                      (int) model.getSecondaryWidth(), minColor,
                                      barRight, limitX - labelOffset);
            }
          }
        }
        for (int outIdx = 0; outIdx <= logLen; outIdx++) {
          refMinor = Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + outIdx);
          limitX = lineY + valueToOffset(rangeMax, refMinor, rangeMin);
          drawTicksOnTopAxis(model.getPrimaryColor(),
                                      (int) model.getPrimaryWidth(), majColor, barLeft, limitX);
          if (isSpacedLines) {
            drawTicksOnBottomAxis(model.getPrimaryColor(),
                                        (int) model.getPrimaryWidth(), majColor, barRight, limitX - labelOffset);
          }
          if (outIdx < logLen) {
            for (int inIdx = 2; inIdx <= 9; inIdx++) {
              double minorY = lineY + valueToOffset(rangeMax, refMinor * inIdx, rangeMin);
              drawTicksOnTopAxis(model.getSecondaryColor(),
                                          (int) model.getSecondaryWidth(),
                                          minColor, barLeft, minorY);
              if (isSpacedLines) {
                drawTicksOnBottomAxis(model.getSecondaryColor(),
                                            (int) model.getSecondaryWidth(),
                                            minColor, barRight, minorY - labelOffset);
              }
            }
          }
        }
        if (logLen > 0.0) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c > rangeMax)) {
              limitX = lineY + valueToOffset(rangeMax, refMinor * c, rangeMin);
              drawTicksOnTopAxis(model.getSecondaryColor(),
                                          (int) model.getSecondaryWidth(),
                                          minColor, barLeft, limitX);
              if (isSpacedLines) {
                drawTicksOnBottomAxis(model.getSecondaryColor(),
                                            (int) model.getSecondaryWidth(),
                                            minColor, barRight, limitX - labelOffset);
              }
            }
          }
        }
      }
      else {
        // With padding 4 and bottom padding 2, counters 0, 4 and 8 are major and 2 and 6 minor;
        // inverted layouts count down from rangeTickCount, so counter 0 sits at the top.
        offset = majOffset;

        for (int counter = 0; counter <= rangeTickCount; counter++) {
          if (inverted) {
            limitX = lineY - unitSize * (rangeTickCount - counter);
          }
          else {
            limitX = lineY - unitSize * counter;
          }

          if (counter == 0 || counter == offset) {
            drawTicksOnTopAxis(model.getPrimaryColor(),
                            (int) model.getPrimaryWidth(), majColor, barLeft, limitX);

            if (isSpacedLines) {
                drawTicksOnBottomAxis(model.getPrimaryColor(),
                                        (int) model.getPrimaryWidth(), majColor, barRight, limitX - labelOffset);
            }
            if (counter > 0) {
                offset += majOffset;
            }
            localOffset = 0;
          }
          else {
              if ((localOffset + 1) % minOffset == 0) {
                localOffset += 1;
                drawTicksOnTopAxis(model.getSecondaryColor(),
                                    (int) model.getSecondaryWidth(), minColor, barLeft, limitX);

                if (isSpacedLines) {
                  drawTicksOnBottomAxis(model.getSecondaryColor(),
                                         (int) model.getSecondaryWidth(), minColor, barRight, limitX - labelOffset);
                }
              }
              else {
                localOffset += 1;
              }
          }
        }
      }

      // Closing major tick at rangeLowerClamp in both linear and log modes, at barLeft only,
      // skipped when it falls exactly on lineY.
      limitX = lineY - valueToOffset(rangeMax, rangeLowerClamp, rangeMin);
      if (limitX != lineY) {
              drawTicksOnTopAxis(model.getPrimaryColor(),
                                  (int) model.getPrimaryWidth(), majColor, barLeft, limitX);
      }
    }
  }

  /**
   * Places the value labels of axis 1 below the bottom edge into yLeftAxis, one per decade in log
   * mode or one per major tick otherwise. It returns early when axis 1 is unused, precision is not
   * positive, or the primary labels are hidden; once axis 1 is used it stays selected after
   * return.
   */
  protected void drawPrimaryLabels(Point2D2 size)
  {
    if (!axis.isInCategory(1)) {
      return;
    }

    setCurrentAxis(1);

    if (precision > 0) {
        if (!model.isPrimaryValueLabelVisible()) {
            return;
        }
        // Uses template 7 of the model's shape list. With isOpaque the label is rotated 45 and
        // positioned by its full getLeftEdge, otherwise by half of it, and setEnabled5(true) is
        // applied unless isLocked2 is set.
        ShapeElement currentLabel = ((ShapeElement) model.model.get(7)).copy();

        if (model.isOpaque()) {
          currentLabel.setRotation(45);
        } else if (!model.isLocked2()) {
          currentLabel.setEnabled5(true);
        }

        double barLeft = plotArea.left + leftExtent;

        double barBottom = size.y - plotArea.bottom - bottomExtent;

        // Same crossing shift as drawPrimaryTicks, so the labels stay just under the shifted
        // ticks.
        if (!fixedDigits && !model.is3D() && model.isCategoryAxisCrossing()) {
            double primaryY = barBottom - getAvailableWidth() - logSafeOffset(rangeMax, rangeLowerClamp, rangeMin);
            if (!Double.isNaN(primaryY) && primaryY != barBottom) {
              barBottom = primaryY;
            }
        }

        boolean primaryExists = false;
        double refMinor;
        double logLen;
        // bH is the same getTopPaddingValue() spacing that drawPrimaryTicks uses for majors, so
        // labels appear at the counters of its major ticks.
        int bH = model.getTopPaddingValue();

        // labels alternate between two rows when they overflow
        boolean multi = false;

        // Starts as the full axis length; in log mode it becomes the length of one decade. With
        // currentInterval 10 and 30 ticks over three decades, each label is 100 wide.
        double additionalLength = currentInterval * currentTickCount;
        if (currentLogScale) {
            logLen = Math.floor(Math.log10(currentMax)) -
                     Math.ceil(Math.log10(currentMin));

            if (logLen != 0.0)
                additionalLength /= logLen;

            for (int counter = 0; counter <= logLen; counter++) {
              ShapeElement itemShape = currentLabel.copy();
              // When topOverflow is positive the labels take two rows, and each gets twice its
              // slot width because its neighbours sit in the other row.
              itemShape.setWidth(additionalLength * (topOverflow > 0.0 ? 2 : 1));
              // A negative currentMin makes Math.log10 return NaN, and such labels get empty text
              // instead of a formatted NaN.
              refMinor = Math.pow(10.0,
                                  Math.ceil(Math.log10(currentMin)) + counter);
              if (!Double.isNaN(refMinor)) {
                itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
              } else {
                itemShape.setFormulaText("");
              }
              itemShape.createView(canvas, 51);
              // With labelSize 30 and topOverflow 12, even labels are 12 high starting 2 below
              // barBottom and odd labels 18 high starting 14 below it; multi flips after every
              // placed label.
              if (topOverflow > 0.0) {
                if (multi) {
                  itemShape.setHeight(labelSize - topOverflow);
                  itemShape.setTop(barBottom + 2.0 + topOverflow);
                } else {
                  itemShape.setHeight(topOverflow);
                  itemShape.setTop(barBottom + 2.0);
                }
              } else {
                itemShape.setTop(barBottom + 2.0);
                itemShape.setHeight(labelSize);
              }
              // Decade labels are positioned through valueToOffsetAlt from barLeft and ignore
              // reversed; no extra label for currentMinOverride is added in log mode.
              double locX = valueToOffsetAlt(currentMax, refMinor, currentMin);
              if (model.isOpaque()) {
                itemShape.setLeft(barLeft + locX -
                                             itemShape.getLeftEdge());
              } else {
                itemShape.setLeft(barLeft + locX -
                                               itemShape.getLeftEdge() / 2.0);
              }
              chartDrawing.yLeftAxis.addElement(itemShape);
              multi = !multi;
            }

        } else {
            int offset = bH;
            for (int counter = 0; counter <= currentTickCount; counter++) {
                if (counter == 0 || counter == offset) {
                    ShapeElement itemShape = currentLabel.copy();

                    // Each label spans the bH ticks to the next one: with currentInterval 12 and
                    // bH 5 it is 60 wide, or 120 with overflow.
                    itemShape.setWidth(currentInterval * bH * (topOverflow > 0.0 ? 2 : 1));
                    refMinor = currentStep * counter + currentMin;

                    if (!Double.isNaN(refMinor)) {
                        itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
                    } else {
                        itemShape.setFormulaText("");
                    }
                    itemShape.createView(canvas, 51);

                    if (topOverflow > 0.0) {
                      if (multi) {
                        itemShape.setHeight(labelSize - topOverflow);
                        itemShape.setTop(barBottom + 2.0 + topOverflow);
                      } else {
                        itemShape.setHeight(topOverflow);
                        itemShape.setTop(barBottom + 2.0);
                      }
                    } else {
                      itemShape.setTop(barBottom + 2.0);
                      itemShape.setHeight(labelSize);
                    }
                    if (model.isOpaque()) {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - labelOffset - labelExtent3 -
                             currentInterval * counter - itemShape.getLeftEdge());
                      }
                      else {
                        itemShape.setLeft(barLeft + currentInterval * counter -
                                                     itemShape.getLeftEdge());
                      }
                    } else {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - labelOffset - labelExtent3 -
                             currentInterval * counter - itemShape.getLeftEdge() / 2.0);
                      }
                      else {
                        itemShape.setLeft(barLeft + currentInterval * counter -
                                                       itemShape.getLeftEdge() / 2.0);
                      }
                    }
                    chartDrawing.yLeftAxis.addElement(itemShape);

                    // Exact double comparison between the override and the shown value; a match
                    // suppresses the extra label.
                    if (currentMinOverride == currentStep * counter + currentMin) {
                        primaryExists = true;
                    }
                    if (counter != 0) {
                        offset += bH;
                    }
                    multi = !multi;
                }
            }
            // When no major label shows currentMinOverride, one is added at its mapped position.
            // It always goes in the first row with full labelSize height, even when labels
            // overflow, and a NaN override gets empty text.
            if (!primaryExists) {
                ShapeElement itemShape = currentLabel.copy();
                if (log10Scale)
                  itemShape.setWidth(additionalLength);
                else
                  itemShape.setWidth(currentInterval * bH);
                if (!Double.isNaN(currentMinOverride)) {
                    itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(currentMinOverride)));
                } else {
                    itemShape.setFormulaText("");
                }
                itemShape.createView(canvas, 51);
                if (model.isOpaque()) {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(currentMax, currentMinOverride, currentMin) -
                                                 itemShape.getLeftEdge());
                } else {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(currentMax, currentMinOverride, currentMin) -
                                                 itemShape.getLeftEdge() / 2.0);
                }
                itemShape.setTop(barBottom + 2.0);
                itemShape.setHeight(labelSize);
                chartDrawing.yLeftAxis.addElement(itemShape);
            }
        }
    }
  }

  /**
   * Counterpart of drawPrimaryLabels for axis -1. Labels go into yRightAxis along the top, between
   * plotArea.top and topExtent below it, using template 12, isMirrored for rotation and uncentered
   * placement, and bottomOverflow for the two-row split.
   */
  protected void drawSecondaryLabels(Point2D2 size)
  {
    if (!axis.isInCategory(-1)) {
      return;
    }

    setCurrentAxis(-1);

    if (precision > 0) {
        if (!model.isSecondaryValueLabelVisible()) {
            return;
        }
        ShapeElement currentLabel = ((ShapeElement) model.model.get(12)).copy();

        if (model.isMirrored()) {
          currentLabel.setRotation(45);
        } else if (!model.isLocked2()) {
          currentLabel.setEnabled5(true);
        }

        // barLeft is shifted by labelOffset to follow the back face in 3D, as in
        // drawSecondaryTicks.
        double barLeft = plotArea.left + leftExtent +
                           labelOffset;
        double barTop = plotArea.top;
        boolean primaryExists = false;
        double refMinor;
        double logLen;
        int bH = model.getTopPaddingValue();
        boolean multi = false;

        double additionalLength = currentInterval * currentTickCount;
        if (currentLogScale) {
            logLen = Math.floor(Math.log10(currentMax)) -
                     Math.ceil(Math.log10(currentMin));
            if (logLen != 0.0)
                additionalLength /= logLen;
            for (int counter = 0; counter <= logLen; counter++) {
              ShapeElement itemShape = currentLabel.copy();
              itemShape.setWidth(additionalLength * (topOverflow > 0.0 ? 2 : 1));
              refMinor = Math.pow(10.0,
                                  Math.ceil(Math.log10(currentMin)) + counter);
              if (!Double.isNaN(refMinor)) {
                itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
              } else {
                itemShape.setFormulaText("");
              }
              itemShape.createView(canvas, 51);
              // Row order is the reverse of the primary labels: the first label sits
              // bottomOverflow below barTop with that height, the next at barTop with the rest of
              // topExtent. With topExtent 30 and bottomOverflow 12, heights are 12 at +12 and 18
              // at +0.
              if (bottomOverflow > 0.0) {
                if (multi) {
                  itemShape.setHeight(topExtent - bottomOverflow);
                  itemShape.setTop(barTop);
                } else {
                  itemShape.setHeight(bottomOverflow);
                  itemShape.setTop(barTop + bottomOverflow);
                }
              } else {
                itemShape.setTop(barTop);
                itemShape.setHeight(topExtent);
              }
              double locX = valueToOffsetAlt(currentMax, refMinor, currentMin);
              // With isMirrored, labels start at the computed x without subtracting any edge;
              // otherwise they are centered by half their getLeftEdge.
              if (model.isMirrored()) {
                itemShape.setLeft(barLeft + locX);
              } else {
                itemShape.setLeft(barLeft + locX -
                                               itemShape.getLeftEdge() / 2.0);
              }
              chartDrawing.yRightAxis.addElement(itemShape);
              multi = !multi;
            }
        } else {
            int offset = bH;
            for (int counter = 0; counter <= currentTickCount; counter++) {
                if (counter == 0 || counter == offset) {
                    ShapeElement itemShape = currentLabel.copy();

                    // Width doubles here on bottomOverflow, matching the row split below.
                    itemShape.setWidth(currentInterval * bH * (bottomOverflow > 0.0 ? 2 : 1));
                    refMinor = currentStep * counter + currentMin;

                    if (!Double.isNaN(refMinor)) {
                        itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
                    } else {
                        itemShape.setFormulaText("");
                    }
                    itemShape.createView(canvas, 51);
                    if (bottomOverflow > 0.0) {
                      if (multi) {
                        itemShape.setHeight(topExtent - bottomOverflow);
                        itemShape.setTop(barTop);
                      } else {
                        itemShape.setHeight(bottomOverflow);
                        itemShape.setTop(barTop + bottomOverflow);
                      }
                    } else {
                      itemShape.setTop(barTop);
                      itemShape.setHeight(topExtent);
                    }
                    if (model.isMirrored()) {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - labelExtent3 -
                             currentInterval * counter);
                      }
                      else {
                        itemShape.setLeft(barLeft + currentInterval * counter);
                      }
                    } else {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - labelExtent3 -
                             currentInterval * counter - itemShape.getLeftEdge() / 2.0);
                      }
                      else {
                        itemShape.setLeft(barLeft + currentInterval * counter -
                                                       itemShape.getLeftEdge() / 2.0);
                      }
                    }
                    chartDrawing.yRightAxis.addElement(itemShape);

                    if (currentMinOverride == currentStep * counter + currentMin) {
                        primaryExists = true;
                    }
                    if (counter != 0) {
                        offset += bH;
                    }
                    multi = !multi;
                }
            }

            // Extra label for an unmatched currentMinOverride, in the top row with full topExtent
            // height and a width of one major slot.
            if (!primaryExists) {
                ShapeElement itemShape = currentLabel.copy();
                itemShape.setWidth(currentInterval * bH);
                if (!Double.isNaN(currentMinOverride)) {
                    itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(currentMinOverride)));
                } else {
                    itemShape.setFormulaText("");
                }
                itemShape.createView(canvas, 51);
                if (model.isMirrored()) {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(currentMax, currentMinOverride, currentMin));
                } else {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(currentMax, currentMinOverride, currentMin) -
                                                 itemShape.getLeftEdge() / 2.0);
                }
                itemShape.setTop(barTop);
                itemShape.setHeight(topExtent);
                chartDrawing.yRightAxis.addElement(itemShape);
            }
        }
    }
  }

  /**
   * Fills vertical bands between value ticks with the colors in getSecondaryRange().values,
   * cycling through them, and adds them to layerFrame. Nothing is drawn when both value axes are
   * present with different scales.
   */
  protected void drawGridAndSeries(Point2D2 size)
  {
    double barLeft, barBottom, barTop, prevX;
    IntArrayList picks = model.getSecondaryRange().values;
    int groupCount;
    double stepSize;

    // A null or empty color list ends the method; at least one entry is required because band
    // colors are picked modulo the list length.
    if (picks == null || picks.length() < 1) {
      return;
    }
    if (axis.isInCategory(1) && axis.isInCategory(-1) && !isSameScale()) {
      return;
    }
    // Linear band edges step by getTotalInterval(); log mode places them through valueToOffsetAlt
    // instead.
    stepSize = getTotalInterval();
    model.getMajorColor();
    model.getMinorColor();
    // Band n (from 1) uses picks[(n - 1) mod groupCount], so with two colors and five ticks the
    // bands use colors 0, 1, 0, 1, 0. A skipped band still advances prevX, so later bands keep
    // their positions.
    groupCount = picks.length();

    // alternating bands; the transparent color skips a band
    if (model.is3D()) {
      // 3D bands sit on the back wall, so bottom and left are shifted by labelOffset and a floor
      // strip is added in front.
      barBottom = size.y - plotArea.bottom - bottomExtent - labelOffset;
      barTop = plotArea.top + topExtent;
      barLeft = plotArea.left + leftExtent + labelOffset;
      prevX = barLeft;

      if (currentLogScale) {
          double logLen = Math.floor(Math.log10(currentMax)) -
                          Math.ceil(Math.log10(currentMin));
          double refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) - 1.0);

          for (int counter = 1; counter <= logLen; counter++) {
                int colorUsed = picks.getAt((counter - 1) % groupCount);
                double limitX = barLeft - valueToOffsetAlt(currentMax, refMinor * counter, currentMin);

                if (colorUsed != -0x10000000) {
                    // The six points give the band face on the back wall plus its strip across the
                    // floor. They run from the front floor edge at prevX back along the depth
                    // diagonal, up the wall, across to limitX, down, and forward again to the
                    // floor edge.
                    OZPoint[] plgLine = new OZPoint[6];
                    plgLine[0] = new OZPoint(prevX - labelOffset,
                                                   barBottom + labelOffset);
                    plgLine[1] = new OZPoint(prevX, barBottom);
                    plgLine[2] = new OZPoint(prevX, barTop);
                    plgLine[3] = new OZPoint(limitX, barTop);
                    plgLine[4] = new OZPoint(limitX, barBottom);
                    plgLine[5] = new OZPoint(limitX - labelOffset,
                                                   barBottom + labelOffset);

                    chartDrawing.layerFrame.addElement(new PolyLine(model, plgLine, 6, colorUsed));
                }
                prevX = limitX;
          }
      }
      else {
        // Linear bands start at barLeft and end at multiples of stepSize: with stepSize 25 and 4
        // ticks the edges are 25, 50, 75 and 100 from barLeft.
        for (int counter = 1; counter <= currentTickCount; counter++) {
          int colorUsed = picks.getAt((counter - 1) % groupCount);
          double limitX = barLeft +
                          stepSize * counter;

          if (colorUsed != -0x10000000) {
                  OZPoint[] plgLine = new OZPoint[6];
                  plgLine[0] = new OZPoint(prevX - labelOffset,
                                                 barBottom + labelOffset);
                  plgLine[1] = new OZPoint(prevX, barBottom);
                  plgLine[2] = new OZPoint(prevX, barTop);
                  plgLine[3] = new OZPoint(limitX, barTop);
                  plgLine[4] = new OZPoint(limitX, barBottom);
                  plgLine[5] = new OZPoint(limitX - labelOffset,
                                                 barBottom + labelOffset);

                  chartDrawing.layerFrame.addElement(new PolyLine(model, plgLine, 6, colorUsed));
          }
          prevX = limitX;
        }
      }
    }
    else {
      // Flat charts draw each band as a BoundsShape rectangle from prevX to limitX across the full
      // plot height.
      barBottom = size.y - plotArea.bottom - bottomExtent;
      barTop = plotArea.top + topExtent;
      barLeft = plotArea.left + leftExtent;
      prevX = barLeft;
      if (currentLogScale) {
                double logLen = Math.floor(Math.log10(currentMax)) -
                                Math.ceil(Math.log10(currentMin));
                double refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) - 1.0);

                for (int counter = 1; counter <= logLen; counter++) {
                    int colorUsed = picks.getAt((counter - 1) % groupCount);
                    double limitX = barLeft - valueToOffsetAlt(currentMax, refMinor * counter, currentMin);

                    if (colorUsed != -0x10000000) {
                        OZRect g = new OZRect(prevX, barTop, limitX,
                                                            barBottom);
                        chartDrawing.layerFrame.addElement(new BoundsShape(g, colorUsed, model));
                    }
                    prevX = limitX;
                }
      } else {
                for (int counter = 1; counter <= currentTickCount; counter++) {
                    int colorUsed = picks.getAt((counter - 1) % groupCount);
                    double limitX = barLeft +
                             stepSize * counter;

                    if (colorUsed != -0x10000000) {
                        OZRect g = new OZRect(prevX, barTop, limitX,
                                                     barBottom);
                        chartDrawing.layerFrame.addElement(new BoundsShape(g, colorUsed, model));
                    }
                    prevX = limitX;
                }
      }
    }
  }

  /**
   * Draws the vertical grid for the horizontal value scale and reference lines at the min and max
   * overrides of each used axis. In 3D every line is a RectListShape of two segments, one vertical
   * on the back wall and one diagonal across the floor; flat charts delegate to
   * drawCategoryGridLines and drawValueGridLines.
   */
  protected void drawCategoryGrid(Point2D2 size)
  {
    if (model.is3D()) {
      double barTop = plotArea.top + topExtent;
      double barBottom = size.y - plotArea.bottom - bottomExtent - labelOffset;
      double barLeft = plotArea.left + leftExtent + labelOffset;
      // The grid is skipped when both axes exist with different scales; the reference lines after
      // it are still drawn.
      if (!axis.isInCategory(1) || !axis.isInCategory(-1) || isSameScale()) {
        double stepSize = getTotalInterval();
        int majColor = model.getMajorColor();
        int minColor = model.getMinorColor();
        // The log test reads currentLogScale before this method selects any axis; inside, axis -1
        // is selected last when both exist and supplies the decade range.
        if (currentLogScale) {
          if (axis.isInCategory(1)) {
            setCurrentAxis(1);
          }
          if (axis.isInCategory(-1)) {
            setCurrentAxis(-1);
          }
          double logLen = Math.floor(Math.log10(currentMax)) -
                          Math.ceil(Math.log10(currentMin));
          double refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) - 1.0);
          if (model.isCategoryMinorGridVisible()) {
            for (int c = 2; c <= 9; c++) {
              if (!(refMinor * c < currentMin)) {
                double limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
                if (model.isCategoryMinorGridVisible()) {
                  ObjectArray lines = new ObjectArray(OZRect.class);
                  lines.add(new OZRect(limitX, barTop, limitX, barBottom));
                  // The diagonal runs from labelOffset left of and below the wall foot back to it,
                  // continuing the line across the floor.
                  lines.add(new OZRect(limitX - labelOffset, barBottom + labelOffset, limitX, barBottom));
                  chartDrawing.layerFrame.addElement(new RectListShape(lines, minColor,
                          model.getCategoryMinorGridType(), model.getCategoryMinorGridWidth(),
                          model.getCategoryMinorGridDash(), model));
                }
              }
            }
          }
          for (int outIdx = 1; outIdx <= logLen; outIdx++) {
            refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + outIdx);
            double limitX = barLeft + valueToOffsetAlt(currentMax, refMinor, currentMin);
            if (model.isCategoryMajorGridVisible()) {
              ObjectArray lines = new ObjectArray(OZRect.class);
              lines.add(new OZRect(limitX, barTop, limitX, barBottom));
              lines.add(new OZRect(limitX - labelOffset, barBottom + labelOffset, limitX, barBottom));
              chartDrawing.layerFrame.addElement(new RectListShape(lines, majColor,
                      model.getCategoryMajorGridType(), model.getCategoryMajorGridWidth(),
                      model.getCategoryMajorGridDash(), model));
            }
            if (model.isCategoryMinorGridVisible() && outIdx < logLen) {
              for (int inIdx = 2; inIdx <= 9; inIdx++) {
                double minorX = barLeft + valueToOffsetAlt(currentMax, refMinor * inIdx, currentMin);
                ObjectArray lines = new ObjectArray(OZRect.class);
                lines.add(new OZRect(minorX, barTop, minorX, barBottom));
                lines.add(new OZRect(minorX - labelOffset, barBottom + labelOffset, minorX, barBottom));
                chartDrawing.layerFrame.addElement(new RectListShape(lines, minColor,
                        model.getCategoryMinorGridType(), model.getCategoryMinorGridWidth(),
                        model.getCategoryMinorGridDash(), model));
              }
            }
          }
          if (model.isCategoryMinorGridVisible() && logLen > 0.0) {
            for (int c = 2; c <= 9; c++) {
              if (!(refMinor * c > currentMax)) {
                double limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
                ObjectArray lines = new ObjectArray(OZRect.class);
                lines.add(new OZRect(limitX, barTop, limitX, barBottom));
                lines.add(new OZRect(limitX - labelOffset, barBottom + labelOffset, limitX, barBottom));
                chartDrawing.layerFrame.addElement(new RectListShape(lines, minColor,
                        model.getCategoryMinorGridType(), model.getCategoryMinorGridWidth(),
                        model.getCategoryMinorGridDash(), model));
              }
            }
          }
        }
        else {
          // Same major and minor counting as drawPrimaryTicks, with getInnerGap() non-zero, but
          // stepping by getTotalInterval() and measuring reversed layouts from the inner right
          // edge without labelOffset.
          int majOffset = model.getTopPaddingValue();
          int offset = majOffset;
          int minOffset = model.getInnerGap();
          int localOffset = 0;
          for (int counter = 0; counter <= currentTickCount; counter++) {
            double limitX;
            if (reversed) {
              limitX = size.x - plotArea.right - labelExtent3 - stepSize * counter;
            }
            else {
              limitX = barLeft + stepSize * counter;
            }
            if (counter != 0 && counter != offset) {
              if ((localOffset + 1) % minOffset == 0) {
                localOffset += 1;
                if (model.isCategoryMinorGridVisible()) {
                  ObjectArray lines = new ObjectArray(OZRect.class);
                  lines.append(new OZRect(limitX, barTop, limitX, barBottom));
                  lines.append(new OZRect(limitX - labelOffset, barBottom + labelOffset, limitX, barBottom));
                  chartDrawing.layerFrame.addElement(new RectListShape(lines, minColor,
                          model.getCategoryMinorGridType(), model.getCategoryMinorGridWidth(),
                          model.getCategoryMinorGridDash(), model));
                }
              }
              else {
                localOffset += 1;
              }
            }
            else {
              if (model.isCategoryMajorGridVisible()) {
                ObjectArray lines = new ObjectArray(OZRect.class);
                lines.append(new OZRect(limitX, barTop, limitX, barBottom));
                lines.append(new OZRect(limitX - labelOffset, barBottom + labelOffset, limitX, barBottom));
                chartDrawing.layerFrame.addElement(new RectListShape(lines, majColor,
                        model.getCategoryMajorGridType(), model.getCategoryMajorGridWidth(),
                        model.getCategoryMajorGridDash(), model));
              }
              if (counter > 0) {
                offset += majOffset;
              }
              localOffset = 0;
            }
          }
        }
      }
      // Reference lines for axis 1 at currentMinOverride and currentMaxOverride, each with its own
      // color, type, width and dash, drawn only when the major grid is visible and the mapped x is
      // not NaN.
      if (axis.isInCategory(1)) {
        setCurrentAxis(1);
        double refX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
        if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX, barTop, refX, barBottom));
          lines.append(new OZRect(refX - labelOffset, barBottom + labelOffset, refX, barBottom));
          chartDrawing.layerFrame.addElement(new RectListShape(lines, model.getPrimaryRefColor(),
                  model.getPrimaryRefType(), model.getPrimaryRefWidth(), model.getPrimaryRefDash(), model));
        }
        double refX2 = barLeft + valueToOffsetAltNaN(currentMax, currentMaxOverride, currentMin);
        if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX2, barTop, refX2, barBottom));
          lines.append(new OZRect(refX2 - labelOffset, barBottom + labelOffset, refX2, barBottom));
          chartDrawing.layerFrame.addElement(new RectListShape(lines, model.getPrimaryRef2Color(),
                  model.getPrimaryRef2Type(), model.getPrimaryRef2Width(), model.getPrimaryRef2Dash(), model));
        }
      }
      // Same pair for axis -1 with the secondary reference styles; this leaves axis -1 selected
      // whenever it exists.
      if (axis.isInCategory(-1)) {
        setCurrentAxis(-1);
        double refX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
        if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX, barTop, refX, barBottom));
          lines.append(new OZRect(refX - labelOffset, barBottom + labelOffset, refX, barBottom));
          chartDrawing.layerFrame.addElement(new RectListShape(lines, model.getSecondaryRefColor(),
                  model.getSecondaryRefType(), model.getSecondaryRefWidth(), model.getSecondaryRefDash(), model));
        }
        double refX2 = barLeft + valueToOffsetAltNaN(currentMax, currentMaxOverride, currentMin);
        if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX2, barTop, refX2, barBottom));
          lines.append(new OZRect(refX2 - labelOffset, barBottom + labelOffset, refX2, barBottom));
          chartDrawing.layerFrame.addElement(new RectListShape(lines, model.getSecondaryRef2Color(),
                  model.getSecondaryRef2Type(), model.getSecondaryRef2Width(), model.getSecondaryRef2Dash(), model));
        }
      }
    }
    else {
      // Flat charts compute the inner plot edges once and pass the same values to both grid
      // methods.
      double barBottom = size.y - plotArea.bottom - bottomExtent;
      double barTop = plotArea.top + topExtent;
      double barLeft = plotArea.left + leftExtent;
      double barRight = size.x - plotArea.right - labelExtent3;
      drawCategoryGridLines(size, barBottom, barTop, barLeft, barRight);
      drawValueGridLines(size, barBottom, barTop, barLeft, barRight);
    }
  }

  /**
   * Flat version of the vertical grid: single DashedLinePiece segments from barBottom - gridShift
   * up to barTop in layerFrame, followed by reference lines that go to layerLegend instead.
   */
  protected void drawCategoryGridLines(Point2D2 size, double barBottom, double barTop, double barLeft, double barRight)
  {
    // Grid skipped when both axes exist with different scales; the reference lines below are drawn
    // either way.
    if (!axis.isInCategory(1) || !axis.isInCategory(-1) || isSameScale()) {
      double gridShift = 0.0;
      if (!fixedDigits && !model.is3D() && model.isCategoryAxisCrossing()) {
        double crossY = barBottom - getAvailableWidth() - logSafeOffset(rangeMax, rangeLowerClamp, rangeMin);
        if (!Double.isNaN(crossY) && crossY != barBottom) {
          gridShift = 0.0;
        }
      }
      double stepSize = getTotalInterval();
      int majColor = model.getMajorColor();
      int minColor = model.getMinorColor();
      // Log lines follow the three-phase decade pattern of drawPrimaryTicks, with minor lines only
      // when the category minor grid is visible and majors only when the major grid is visible.
      if (currentLogScale) {
        if (axis.isInCategory(1)) {
          setCurrentAxis(1);
        }
        if (axis.isInCategory(-1)) {
          setCurrentAxis(-1);
        }
        double logLen = Math.floor(Math.log10(currentMax)) -
                        Math.ceil(Math.log10(currentMin));
        double refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) - 1.0);
        if (model.isCategoryMinorGridVisible()) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c < currentMin)) {
              double limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
              OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getCategoryMinorGridType(),
                      model.getCategoryMinorGridWidth(), model.getCategoryMinorGridDash(), model));
            }
          }
        }
        for (int outIdx = 0; outIdx <= logLen; outIdx++) {
          refMinor = Math.pow(10.0, Math.ceil(Math.log10(currentMin)) + outIdx);
          double limitX = barLeft + valueToOffsetAlt(currentMax, refMinor, currentMin);
          if (model.isCategoryMajorGridVisible()) {
            OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
            chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getCategoryMajorGridType(),
                    model.getCategoryMajorGridWidth(), model.getCategoryMajorGridDash(), model));
          }
          if (model.isCategoryMinorGridVisible() && outIdx < logLen) {
            for (int inIdx = 2; inIdx <= 9; inIdx++) {
              double minorX = barLeft + valueToOffsetAlt(currentMax, refMinor * inIdx, currentMin);
              OZRect line = new OZRect(minorX, barBottom - gridShift, minorX, barTop);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getCategoryMinorGridType(),
                      model.getCategoryMinorGridWidth(), model.getCategoryMinorGridDash(), model));
            }
          }
        }
        if (model.isCategoryMinorGridVisible() && logLen > 0.0) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c > currentMax)) {
              double limitX = barLeft + valueToOffsetAlt(currentMax, refMinor * c, currentMin);
              OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getCategoryMinorGridType(),
                      model.getCategoryMinorGridWidth(), model.getCategoryMinorGridDash(), model));
            }
          }
        }
      }
      else {
        int majOffset = model.getTopPaddingValue();
        int minOffset = model.getInnerGap();
        int localOffset = 0;
        int offset = majOffset;
        // Reversed layouts step left from barRight instead of right from barLeft; major and minor
        // counting is as in drawPrimaryTicks.
        for (int counter = 0; counter <= currentTickCount; counter++) {
          double limitX;
          if (reversed) {
            limitX = barRight - stepSize * counter;
          }
          else {
            limitX = barLeft + stepSize * counter;
          }
          if (counter != 0 && counter != offset) {
            if ((localOffset + 1) % minOffset == 0) {
              localOffset += 1;
              if (model.isCategoryMinorGridVisible()) {
                OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
                chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getCategoryMinorGridType(),
                        model.getCategoryMinorGridWidth(), model.getCategoryMinorGridDash(), model));
              }
            }
            else {
              localOffset += 1;
            }
          }
          else {
            if (model.isCategoryMajorGridVisible()) {
              OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getCategoryMajorGridType(),
                      model.getCategoryMajorGridWidth(), model.getCategoryMajorGridDash(), model));
            }
            if (counter > 0) {
              offset += majOffset;
            }
            localOffset = 0;
          }
        }
      }
    }
    // Axis 1 reference lines go to layerLegend, a different layer from the grid lines above.
    if (axis.isInCategory(1)) {
      setCurrentAxis(1);
      double refX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
      if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
        OZRect line = new OZRect(refX, barBottom, refX, barTop);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getPrimaryRefColor(), model.getPrimaryRefType(),
                model.getPrimaryRefWidth(), model.getPrimaryRefDash(), model));
      }
      double refX2 = barLeft + valueToOffsetAltNaN(currentMax, currentMaxOverride, currentMin);
      if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
        OZRect line = new OZRect(refX2, barBottom, refX2, barTop);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getPrimaryRef2Color(), model.getPrimaryRef2Type(),
                model.getPrimaryRef2Width(), model.getPrimaryRef2Dash(), model));
      }
    }
    if (axis.isInCategory(-1)) {
      setCurrentAxis(-1);
      double refX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
      if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
        OZRect line = new OZRect(refX, barBottom, refX, barTop);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getSecondaryRefColor(), model.getSecondaryRefType(),
                model.getSecondaryRefWidth(), model.getSecondaryRefDash(), model));
      }
      double refX2 = barLeft + valueToOffsetAltNaN(currentMax, currentMaxOverride, currentMin);
      if (model.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
        OZRect line = new OZRect(refX2, barBottom, refX2, barTop);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getSecondaryRef2Color(), model.getSecondaryRef2Type(),
                model.getSecondaryRef2Width(), model.getSecondaryRef2Dash(), model));
      }
    }
  }

  /**
   * Number of run boundaries used by the category-level tick and grid loops: labelDigits when
   * stacked, one fewer otherwise. With labelDigits 4, stacked layouts get boundaries at 0 through
   * 4 units and others at 0 through 3.
   */
  protected int getBarCount()
  {
    return isStacked() ? labelDigits : labelDigits - 1;
  }

  /**
   * Draws horizontal grid lines for the vertical scale across barLeft to barRight, in the same
   * four modes as drawGridLines. In calendar, linear and log modes it also adds reference lines at
   * rangeLowerClamp and rangeUpperClamp to layerLegend.
   */
  protected void drawValueGridLines(Point2D2 size, double barBottom, double barTop, double barLeft, double barRight)
  {
    int majColor = model.getAlignment();
    int minColor = model.getDirection();
    int refColor = model.getValueRefColor();
    int majOffset = model.getLeftPaddingValue();
    int minOffset = model.getBottomPaddingValue();
    int localOffset = 0;
    double gridShift = 0.0;
    // The crossing test selects axis 1 and then -1 as in drawGridLines, so calling this method
    // changes the current axis.
    if (!model.is3D() && model.isValueAxisCrossing()) {
      double primaryX = Double.NaN;
      double secondaryX = Double.NaN;
      if (axis.isInCategory(1)) {
        setCurrentAxis(1);
        primaryX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
      }
      if (axis.isInCategory(-1)) {
        setCurrentAxis(-1);
        secondaryX = barLeft + valueToOffsetAltNaN(currentMax, currentMinOverride, currentMin);
      }
      double diam = 0.0;
      if (!Double.isNaN(primaryX) && primaryX != barLeft) {
        diam = OZ.max(diam, primaryX);
      }
      if (!Double.isNaN(secondaryX) && secondaryX != barLeft) {
        diam = OZ.max(diam, secondaryX);
      }
      if (diam > 0.0) {
        gridShift = 0.0;
      }
    }
    // Category-level lines are drawn at each run boundary, with majors chosen by axis.isPeriodic;
    // this mode draws no reference lines.
    if (fixedDigits) {
      int barCountValue = getBarCount();
      double lineY = barBottom - getAvailableWidth();
      if (inverted) {
        lineY -= rangeMax;
      }
      if (model.isValueMajorGridVisible()) {
        OZRect line = new OZRect(barLeft + gridShift, lineY, barRight, lineY);
        chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getValueMajorGridType(),
                model.getValueMajorGridWidth(), model.getValueMajorGridDash(), model));
      }
      double limit;
      if (inverted) {
        limit = lineY + unitSize;
      }
      else {
        limit = lineY - unitSize;
      }
      // Non-major boundaries draw a minor line on every getBottomPaddingValue()-th step since the
      // last major, so that value must be non-zero.
      for (int i = 1; i < barCountValue; i++) {
        if (axis.isPeriodic(i, majOffset)) {
          if (model.isValueMajorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, limit, barRight, limit);
            chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getValueMajorGridType(),
                    model.getValueMajorGridWidth(), model.getValueMajorGridDash(), model));
          }
          localOffset = 0;
        }
        else if ((localOffset + 1) % minOffset == 0) {
          localOffset += 1;
          if (model.isValueMinorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, limit, barRight, limit);
            chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getValueMinorGridType(),
                    model.getValueMinorGridWidth(), model.getValueMinorGridDash(), model));
          }
        }
        else {
          localOffset += 1;
        }
        if (inverted) {
          limit += unitSize;
        }
        else {
          limit -= unitSize;
        }
      }
      // Closing major line one unitSize past the last inner boundary, at the same place as the
      // closing tick of drawGridLines.
      if (model.isValueMajorGridVisible()) {
        OZRect line = new OZRect(barLeft + gridShift, limit, barRight, limit);
        chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getValueMajorGridType(),
                model.getValueMajorGridWidth(), model.getValueMajorGridDash(), model));
      }
    }
    else if (model.getEffectiveChartType() == 3) {
      // Calendar mode steps the calendar by 1 per line, positions each line from the calendar
      // value, and uses the same major and minor counting as the linear grid.
      double barValue = barBottom - getAvailableWidth();
      int offset = majOffset;
      ZonedCalendar cal = new ZonedCalendar(model.resources);
      cal.setTime((long) rangeMin);
      for (int counter = 0; counter <= rangeTickCount; counter++) {
        double currentPosition = cal.nextValue();
        double lineY = barValue - valueToOffset(rangeMax, currentPosition, rangeMin);
        cal.step(model.getFormatCode(), 1);
        if (counter != 0 && counter != offset) {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            if (model.isValueMinorGridVisible()) {
              OZRect line = new OZRect(barLeft + gridShift, lineY, barRight, lineY);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getValueMinorGridType(),
                      model.getValueMinorGridWidth(), model.getValueMinorGridDash(), model));
            }
          }
          else {
            localOffset += 1;
          }
        }
        else {
          if (model.isValueMajorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, lineY, barRight, lineY);
            chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getValueMajorGridType(),
                    model.getValueMajorGridWidth(), model.getValueMajorGridDash(), model));
          }
          if (counter > 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
      }
      // Reference lines span the full width from barLeft, not barLeft + gridShift, and are skipped
      // when logSafeOffset gives NaN.
      double refY = barValue - logSafeOffset(rangeMax, rangeLowerClamp, rangeMin);
      if (model.isValueMajorGridVisible() && !Double.isNaN(refY)) {
        OZRect line = new OZRect(barLeft, refY, barRight, refY);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, refColor, model.getValueRefType(),
                model.getValueRefWidth(), model.getValueRefDash(), model));
      }
      double refY2 = barValue - logSafeOffset(rangeMax, rangeUpperClamp, rangeMin);
      if (model.isValueMajorGridVisible() && !Double.isNaN(refY2)) {
        OZRect line = new OZRect(barLeft, refY2, barRight, refY2);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getValueRef2Color(), model.getValueRef2Type(),
                model.getValueRef2Width(), model.getValueRef2Dash(), model));
      }
    }
    else {
      // Log lines use the three-phase decade pattern on rangeMin and rangeMax; linear lines use
      // the padding counts, with inverted layouts counting down from the top.
      double lineY = barBottom - getAvailableWidth();
      if (log10Scale) {
        double logLen = Math.floor(Math.log10(rangeMax)) -
                        Math.ceil(Math.log10(rangeMin));
        double refMinor = Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) - 1.0);
        if (model.isValueMinorGridVisible()) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c < rangeMin)) {
              double limitY = lineY + valueToOffset(rangeMax, refMinor * c, rangeMin);
              OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getValueMinorGridType(),
                      model.getValueMinorGridWidth(), model.getValueMinorGridDash(), model));
            }
          }
        }
        for (int outIdx = 0; outIdx <= logLen; outIdx++) {
          refMinor = Math.pow(10.0, Math.ceil(Math.log10(rangeMin)) + outIdx);
          double limitY = lineY + valueToOffset(rangeMax, refMinor, rangeMin);
          if (model.isValueMajorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
            chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getValueMajorGridType(),
                    model.getValueMajorGridWidth(), model.getValueMajorGridDash(), model));
          }
          if (model.isValueMinorGridVisible() && outIdx < logLen) {
            for (int inIdx = 2; inIdx <= 9; inIdx++) {
              double minorY = lineY + valueToOffset(rangeMax, refMinor * inIdx, rangeMin);
              OZRect line = new OZRect(barLeft + gridShift, minorY, barRight, minorY);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getValueMinorGridType(),
                      model.getValueMinorGridWidth(), model.getValueMinorGridDash(), model));
            }
          }
        }
        if (model.isValueMinorGridVisible() && logLen > 0.0) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c > rangeMax)) {
              double limitY = lineY + valueToOffset(rangeMax, refMinor * c, rangeMin);
              OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getValueMinorGridType(),
                      model.getValueMinorGridWidth(), model.getValueMinorGridDash(), model));
            }
          }
        }
      }
      else {
        int offset = majOffset;
        for (int counter = 0; counter <= rangeTickCount; counter++) {
          double limitY;
          if (inverted) {
            limitY = lineY - unitSize * (rangeTickCount - counter);
          }
          else {
            limitY = lineY - unitSize * counter;
          }
          if (counter != 0 && counter != offset) {
            if ((localOffset + 1) % minOffset == 0) {
              localOffset += 1;
              if (model.isValueMinorGridVisible()) {
                OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
                chartDrawing.layerFrame.addElement(new DashedLinePiece(line, minColor, model.getValueMinorGridType(),
                        model.getValueMinorGridWidth(), model.getValueMinorGridDash(), model));
              }
            }
            else {
              localOffset += 1;
            }
          }
          else {
            if (model.isValueMajorGridVisible()) {
              OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
              chartDrawing.layerFrame.addElement(new DashedLinePiece(line, majColor, model.getValueMajorGridType(),
                      model.getValueMajorGridWidth(), model.getValueMajorGridDash(), model));
            }
            if (counter > 0) {
              offset += majOffset;
            }
            localOffset = 0;
          }
        }
      }
      double refY = lineY - logSafeOffset(rangeMax, rangeLowerClamp, rangeMin);
      if (model.isValueMajorGridVisible() && !Double.isNaN(refY)) {
        OZRect line = new OZRect(barLeft, refY, barRight, refY);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, refColor, model.getValueRefType(),
                model.getValueRefWidth(), model.getValueRefDash(), model));
      }
      double refY2 = lineY - logSafeOffset(rangeMax, rangeUpperClamp, rangeMin);
      if (model.isValueMajorGridVisible() && !Double.isNaN(refY2)) {
        OZRect line = new OZRect(barLeft, refY2, barRight, refY2);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getValueRef2Color(), model.getValueRef2Type(),
                model.getValueRef2Width(), model.getValueRef2Dash(), model));
      }
    }
  }

  /**
   * Draws the axis lines and, in 3D, the walls. 3D adds closed five-point polygons, the fifth
   * point repeating the first, for back wall, floor, ceiling and side wall, each filled with its
   * color or -0x10000000 when flagged transparent. Then, in 3D and flat alike, it adds dashed
   * category lines at bottom and top and the value line at the left, plus one at the right when
   * model.isEnabled() is true.
   */
  protected void drawAxisFrames(Point2D2 size)
  {
    if (model.is3D()) {
      // Back wall: the inner plot rectangle with its left edge moved right and its bottom edge
      // moved up by labelOffset.
      if (model.isBackWallVisible()) {
        OZPoint[] points = new OZPoint[5];
        points[0] = new OZPoint(plotArea.left + leftExtent + labelOffset, plotArea.top + topExtent);
        points[1] = new OZPoint(plotArea.left + leftExtent + labelOffset,
                size.y - plotArea.bottom - bottomExtent - labelOffset);
        points[2] = new OZPoint(size.x - plotArea.right - labelExtent3,
                size.y - plotArea.bottom - bottomExtent - labelOffset);
        points[3] = new OZPoint(size.x - plotArea.right - labelExtent3, plotArea.top + topExtent);
        points[4] = new OZPoint(points[0]);
        int fillColor = model.isBackWallTransparent() ? -0x10000000 : model.getBackWallColor();
        chartDrawing.layerFrame.addElement(new PolyLine(model, points, 5, fillColor,
                model.getBackWallBorderType(), model.getBackWallBorderWidth()));
      }
      // The floor needs axis 1 or isMirrorAxis and the ceiling needs axis -1 or isMirrorAxis, both
      // under the category axis line flag; the floor goes to layerFrame and the ceiling to
      // layerLegend.
      if (model.isCategoryAxisLineVisible()) {
        if (axis.isInCategory(1) || model.isMirrorAxis()) {
          OZPoint[] points = new OZPoint[5];
          points[0] = new OZPoint(plotArea.left + leftExtent, size.y - plotArea.bottom - bottomExtent);
          points[1] = new OZPoint(plotArea.left + leftExtent + labelOffset,
                  size.y - plotArea.bottom - bottomExtent - labelOffset);
          points[2] = new OZPoint(size.x - plotArea.right - labelExtent3,
                  size.y - plotArea.bottom - bottomExtent - labelOffset);
          points[3] = new OZPoint(size.x - plotArea.right - labelExtent3 - labelOffset,
                  size.y - plotArea.bottom - bottomExtent);
          points[4] = new OZPoint(points[0]);
          int fillColor = model.isFloorTransparent() ? -0x10000000 : model.getFloorColor();
          chartDrawing.layerFrame.addElement(new PolyLine(model, points, 5, fillColor,
                  model.getFloorBorderType(), model.getFloorBorderWidth()));
        }
        if (axis.isInCategory(-1) || model.isMirrorAxis()) {
          OZPoint[] points = new OZPoint[5];
          points[0] = new OZPoint(plotArea.left + leftExtent + labelOffset, plotArea.top + topExtent);
          points[1] = new OZPoint(plotArea.left + leftExtent, plotArea.top + topExtent + labelOffset);
          points[2] = new OZPoint(size.x - plotArea.right - labelExtent3 - labelOffset,
                  plotArea.top + topExtent + labelOffset);
          points[3] = new OZPoint(size.x - plotArea.right - labelExtent3, plotArea.top + topExtent);
          points[4] = new OZPoint(points[0]);
          int fillColor = model.isCeilingTransparent() ? -0x10000000 : model.getCeilingColor();
          chartDrawing.layerLegend.addElement(new PolyLine(model, points, 5, fillColor,
                  model.getCeilingBorderType(), model.getCeilingBorderWidth()));
        }
      }
      // Side wall: the parallelogram joining the front and back left edges across the depth.
      if (model.isValueAxisLineVisible()) {
        OZPoint[] points = new OZPoint[5];
        points[0] = new OZPoint(plotArea.left + leftExtent + labelOffset, plotArea.top + topExtent);
        points[1] = new OZPoint(plotArea.left + leftExtent + labelOffset,
                size.y - plotArea.bottom - bottomExtent - labelOffset);
        points[2] = new OZPoint(plotArea.left + leftExtent, size.y - plotArea.bottom - bottomExtent);
        points[3] = new OZPoint(plotArea.left + leftExtent, plotArea.top + topExtent + labelOffset);
        points[4] = new OZPoint(points[0]);
        int fillColor = model.isSideWallTransparent() ? -0x10000000 : model.getSideWallColor();
        chartDrawing.layerFrame.addElement(new PolyLine(model, points, 5, fillColor,
                model.getSideWallBorderType(), model.getSideWallBorderWidth()));
      }
    }
    // The bottom category line stops labelOffset short of the inner right edge, and the top one
    // sits labelOffset below the inner top edge, following the front face.
    if (model.isCategoryAxisLineVisible()) {
      if (axis.isInCategory(1) || model.isMirrorAxis()) {
        OZRect line = new OZRect(plotArea.left + leftExtent, size.y - bottomExtent - plotArea.bottom,
                size.x - plotArea.right - labelExtent3 - labelOffset,
                size.y - plotArea.bottom - bottomExtent);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getCategoryAxisLineColor(),
                model.getCategoryAxisLineType(), model.getCategoryAxisLineWidth(),
                model.getCategoryAxisLineDash(), model));
      }
      if (axis.isInCategory(-1) || model.isMirrorAxis()) {
        OZRect line = new OZRect(plotArea.left + leftExtent, plotArea.top + topExtent + labelOffset,
                size.x - plotArea.right - labelExtent3 - labelOffset,
                plotArea.top + topExtent + labelOffset);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getCategoryAxisLineColor(),
                model.getCategoryAxisLineType(), model.getCategoryAxisLineWidth(),
                model.getCategoryAxisLineDash(), model));
      }
    }
    // The left value line runs from the plot's inner bottom to labelOffset below its inner top;
    // the right one uses the same span at the inner right edge.
    if (model.isValueAxisLineVisible()) {
      double lineBottom = size.y - plotArea.bottom - bottomExtent;
      double lineTop = plotArea.top + topExtent + labelOffset;
      double lineX = plotArea.left + leftExtent;
      OZRect line = new OZRect(lineX, lineBottom, lineX, lineTop);
      chartDrawing.layerLegend.addElement(new DashedLinePiece(line, model.getValueAxisLineColor(),
              model.getValueAxisLineType(), model.getValueAxisLineWidth(),
              model.getValueAxisLineDash(), model));
      if (model.isEnabled()) {
        double rightX = size.x - plotArea.right - labelExtent3;
        OZRect rightLine = new OZRect(rightX, lineBottom, rightX, lineTop);
        chartDrawing.layerLegend.addElement(new DashedLinePiece(rightLine, model.getValueAxisLineColor(),
                model.getValueAxisLineType(), model.getValueAxisLineWidth(),
                model.getValueAxisLineDash(), model));
      }
    }
  }

  // this layout keeps no extra axis offset
  @Override
  protected double getSideOffset(boolean first, boolean second)
  {
    return 0.0;
  }

  // extension point for subclasses; draws nothing here
  protected void drawEmpty(Point2D2 size)
  {
  }
}
