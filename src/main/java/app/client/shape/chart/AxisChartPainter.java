package app.client.shape.chart;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ShapeAttributes2;
import app.client.shape.ShapeElement;
import app.client.util.Calendar2;
import app.client.util.TextRecord;

public class AxisChartPainter extends ChartAxisLayout
{
  public AxisChartPainter(Canvas canvas, TextRecord text, ShapeAttributes2 model, ChartPlot plotArea, ElementContainer drawing)
  {
    super(canvas, text, model, plotArea, drawing);
  }

  /**
   * Returns true only for the chart styles listed in the switch; these get per-series band depth
   * in paintHook and depth markers in drawSpacedLines.
   */
  protected boolean isBarStyle()
  {
    int chartType = chartModel.getChartStyle();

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
    // The dirty flag is cleared before layout so that changes made while painting are not lost to
    // a later reset.
    dataSource.dirty = false;

    // seriesOffset is the depth given to 3D and bar-style charts, and every later draw step shifts
    // by it; it must be set before layoutAxis and drawFrame.
    if (isBarStyle()) {
      // minorStep is the gap between series bands, half a band wide.
      minorStep = chartModel.getBandScale() / 2.0;
      // Total depth is n bands plus the n-1 gaps between them. With band 10 and 3 series,
      // minorStep is 5 and the depth is (10+5)*3-5 = 40.
      offsetValue = (chartModel.getBandScale() + minorStep) * dataSource.getSeriesCount() - minorStep;
    }
    else if (chartModel.is3D()) {
      offsetValue = chartModel.getBandScale();
    }
    else {
      offsetValue = 0.0;
    }

    // Layout must run first: plotRect, the extents, the tick counts and the step sizes used by
    // every draw call come from it.
    layoutAxis(size, true);

    drawFrame(size);
    drawEmpty(size);
  }

  /**
   * Draws the plot boundary (a six-point outline in 3D, a rectangle otherwise) and then every
   * other chart part in a fixed order.
   */
  protected void drawFrame(Point2D2 size)
  {
    if (chartModel.isBoundaryEnabled()) {
      if (chartModel.is3D()) {
        // The six points trace the 3D plot outline with its two depth-cut corners, lower right and
        // upper left, each cut by seriesOffset.
        Point2[] points = new Point2[6];
        points[0] = new Point2(plotArea.left + labelAxisWidth, plotArea.top + topAxisHeight + offsetValue);
        points[1] = new Point2(plotArea.left + labelAxisWidth, size.y - plotArea.bottom - bottomAxisHeight);
        points[2] = new Point2(size.x - plotArea.right - labelExtent3 - offsetValue,
                size.y - plotArea.bottom - bottomAxisHeight);
        points[3] = new Point2(size.x - plotArea.right - labelExtent3,
                size.y - plotArea.bottom - bottomAxisHeight - offsetValue);
        points[4] = new Point2(size.x - plotArea.right - labelExtent3, plotArea.top + topAxisHeight);
        points[5] = new Point2(plotArea.left + labelAxisWidth + offsetValue, plotArea.top + topAxisHeight);
        drawing.seriesLayer
                .addElement(new PolyLine(chartModel, points, 6, chartModel.getPageIndex()));
      }
      else {
        drawing.seriesLayer.addElement(new BoundsShape(new OZRect(
                                        plotArea.left + labelAxisWidth, plotArea.top + topAxisHeight,
                                        size.x - plotArea.right - labelExtent3,
                                        size.y - plotArea.bottom - bottomAxisHeight),
                                        chartModel.getPageIndex(), chartModel));
      }
    }
    // The draw order sets the stacking within each layer: bands and walls first, then frames,
    // grids, ticks, labels and titles, with the spaced-line markers last.
    drawGridAndSeries(size);
    drawAxisFrames(size);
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
   * Draws the value labels along the left edge. Stacked charts get one column of run labels per
   * level; other charts get tick labels, either linear, log or date based.
   */
  protected void drawAxisLabels(Point2D2 size)
  {
    ShapeElement shape2;

    if (chartModel.isCategoryLabelVisible()) {
      double barLeft = plotArea.left + labelAxisWidth;
      // labels move to where the value axis crosses
      if (!chartModel.is3D() && chartModel.isValueAxisCrossing()) {
        double primaryX = Double.NaN;
        double secondaryX = Double.NaN;
        if (dataSource.hasAxis(1)) {
          setCurrentAxis(1);
          primaryX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
        }
        if (dataSource.hasAxis(-1)) {
          setCurrentAxis(-1);
          secondaryX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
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
      if (isStacked()) {
        double barBottom = size.y - plotArea.bottom - bottomAxisHeight - getLabelSpacing();
        int paddingValue = chartModel.getLeftPaddingValue();
        int offset, dash;
        int seriesCount = dataSource.getLevelCount();
        ObjectArray lines = null;
        // Separator lines are only gathered when there is more than one level column, and they are
        // only added for series > 0.
        if (seriesCount > 1) {
          lines = new ObjectArray(OZRect.class);
        }
        shape2 = ((ShapeElement) model.model.get(6)).copy();
        if (chartModel.isTransparent()) {
          // A rotated label is centred on its run without subtracting half its own height.
          shape2.setRotation(45);
        }
        else if (chartModel.isLocked2()) {
          shape2.setEnabled5(false);
        }

        for (int series = 0; series < seriesCount; series++) {
          dataSource.selectItem(series);
          // A level with no current item still takes up its column width, so barLeft must still
          // move left before skipping it.
          if (!dataSource.hasCurrentItem()) {
            if (seriesCount > 1) {
              barLeft -= dataSource.getLabels().getItem(series);
            }
            continue;
          }
          dataSource.beginRun();
          double locY = barBottom;
          // When inverted, runs start from the top of the axis and grow downward, so locY starts
          // one secondaryMax above the base.
          if (currentFlagSet) {
            locY -= secondaryMax;
          }
          // takeRun returns the size of the next run, and a value of 0 or less ends the level.
          // runLength converts it to a length in units, so the run is offset*unitSize tall.
          while ((dash = dataSource.takeRun(paddingValue)) > 0) {
            offset = dataSource.runLength(dash);
            ShapeElement itemShape = shape2.copy();
            itemShape.setFormulaText(dataSource.currentText());
            itemShape.setLevel(dataSource.currentLevel());
            itemShape.setHeight(fixedSpan * offset);
            itemShape.createView(canvas, 51);
            if (seriesCount > 1) {
              itemShape.setWidth(dataSource.getLabels().getItem(series));
            }
            else {
              itemShape.setWidth(labelAxisWidth);
            }
            // When stacked items have a current item, labels centre on the whole run. Otherwise
            // they centre on the run minus the dash part and the separators shift by half a dash.
            if (hasCurrentItemForStack()) {
              if (currentFlagSet) {
                locY += fixedSpan * offset;
              }
              itemShape.setLeft(barLeft - 2.0 - itemShape.getLeftEdge());
              if (chartModel.isTransparent()) {
                itemShape.setTop(locY - fixedSpan * offset / 2.0);
              }
              else {
                itemShape.setTop(locY - (fixedSpan * offset + itemShape.getTopEdge()) / 2.0);
              }
              drawing.labelLayer.addElement(itemShape);

              // Separators mark the top and bottom of each run across the width of the column to
              // the right (series - 1).
              if (series > 0) {
                lines.add(new OZRect(barLeft - 2.0, locY,
                                    barLeft - 2.0 + dataSource.getLabels().getItem(series - 1), locY));
                lines.add(new OZRect(barLeft - 2.0, locY - fixedSpan * offset,
                                    barLeft - 2.0 + dataSource.getLabels().getItem(series - 1), locY - fixedSpan * offset));
              }
              if (!currentFlagSet) {
                locY -= fixedSpan * offset;
              }
            }
            else {
              itemShape.setLeft(barLeft - 2.0 - itemShape.getLeftEdge());
              if (chartModel.isTransparent()) {
                itemShape.setTop(locY - fixedSpan * (offset - dash) / 2.0);
              }
              else {
                itemShape.setTop(locY - (fixedSpan * (offset - dash) + itemShape.getTopEdge()) / 2.0);
              }
              drawing.labelLayer.addElement(itemShape);

              if (series > 0) {
                lines.add(new OZRect(barLeft - 2.0, locY + fixedSpan * dash / 2.0,
                                    barLeft - 2.0 + dataSource.getLabels().getItem(series - 1), locY + fixedSpan * dash / 2.0));
                lines.add(new OZRect(barLeft - 2.0,
                        locY - fixedSpan * (offset - dash) - fixedSpan * dash / 2.0,
                                    barLeft - 2.0 + dataSource.getLabels().getItem(series - 1),
                        locY - fixedSpan * (offset - dash) - fixedSpan * dash / 2.0));
              }
              if (currentFlagSet) {
                locY += fixedSpan * offset;
              }
              else {
                locY -= fixedSpan * offset;
              }
            }
          }
          // Columns are laid out from right to left, and each level moves barLeft left by its own
          // label width.
          if (seriesCount > 1) {
            barLeft -= dataSource.getLabels().getItem(series);
          }
        }

        // The axis is reset to the first item so that later steps see a known selection.
        dataSource.selectItem(0);
        if (seriesCount > 1) {
          drawing.seriesLayer
                  .addElement(new PointsShape(lines, OZ.rgb(192, 192, 192), chartModel));
        }
      }
      else {
        double barBottom = size.y - plotArea.bottom - bottomAxisHeight - getLabelSpacing();
        int barCountValue = chartModel.getLeftPaddingValue();
        int majOffset = barCountValue;
        boolean primExists = false;
        shape2 = ((ShapeElement) model.model.get(6)).copy();
        if (chartModel.isTransparent()) {
          shape2.setRotation(45);
        }
        else if (chartModel.isLocked2()) {
          shape2.setEnabled5(false);
        }

        double logLen = 0.0;
        double dRemainder;

        if (secondaryLogScale) {
          // Decade count from the first to the last whole power of ten in range. For 1..1000 this
          // is 3 - 0 = 3.
          logLen = Math.floor(Math.log10(secondaryMax)) -
                   Math.ceil(Math.log10(secondaryMin));
          dRemainder = fixedSpan * secondaryTickCount;
          // With a single decade, logLen is 0 and the division is skipped, so the label is as tall
          // as the whole axis.
          if (logLen != 0.0) {
            dRemainder /= logLen;
          }
          shape2.setHeight(dRemainder);
        }
        else {
          shape2.setHeight(fixedSpan * barCountValue);
        }

        // Date axes step a calendar from secondaryMin. Each major label advances the calendar by
        // barCountValue units of the format's field.
        if (chartModel.getChartType() == 3) {
          if (shape2.getFormat().equals("STRING")) {
            shape2.setTooltip2("d_yyyy-MM-dd");
          }

          Calendar2 cal = new Calendar2(chartModel.resources);
          cal.setTime((long) secondaryMin);
          for (int labelCounter = 0; labelCounter <= secondaryTickCount; labelCounter++) {
            // Only major positions are labelled: counter 0, then every barCountValue ticks after
            // it.
            if (labelCounter == 0 || labelCounter == majOffset) {
              ShapeElement currentLabel = shape2.copy();
              double nextValue = cal.nextValue();
              currentLabel.setFormulaText(OZ.formatNumber(Double.valueOf(nextValue)));
              currentLabel.createView(canvas, 51);
              currentLabel.setWidth(labelAxisWidth);
              currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
              if (chartModel.isTransparent()) {
                currentLabel
                        .setTop(barBottom - valueToOffset(secondaryMax, nextValue, secondaryMin));
              }
              else {
                currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                                 valueToOffset(secondaryMax, nextValue, secondaryMin));
              }
              drawing.labelLayer.addElement(currentLabel);

              // Exact equality with the marker value records whether the crossing value already
              // has a label, so it is not labelled twice.
              if (currentMinOverride == nextValue) {
                primExists = true;
              }
              cal.step((int) chartModel.getFormatCode(), barCountValue);
              if (labelCounter != 0) {
                majOffset += barCountValue;
              }
            }
          }
        }
        else if (secondaryLogScale) {
          for (int logCount = 0; logCount <= logLen; logCount++) {
            ShapeElement currentLabel = shape2.copy();
            // Each decade label is the power of ten ceil(log10(min)) + logCount. For min 5, labels
            // start at 10.
            double locY = Math.pow(10.0,
                                   Math.ceil(Math.log10(secondaryMin)) + logCount);
            currentLabel.setFormulaText(OZ.formatNumber(Double.valueOf(locY)));
            currentLabel.createView(canvas, 51);
            currentLabel.setWidth(labelAxisWidth);
            double dOff = valueToOffset(secondaryMax, locY, secondaryMin);
            currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
            if (chartModel.isTransparent()) {
              currentLabel.setTop(barBottom - dOff);
            }
            else {
              currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 - dOff);
            }
            drawing.labelLayer.addElement(currentLabel);
          }
        }
        else {
          for (int labelCounter = 0; labelCounter <= secondaryTickCount; labelCounter++) {
            if (labelCounter == 0 || labelCounter == majOffset) {
              ShapeElement currentLabel = shape2.copy();
              currentLabel.setFormulaText(OZ.formatNumber(
                      Double.valueOf(currentStep * labelCounter + secondaryMin)));
              currentLabel.createView(canvas, 51);
              currentLabel.setWidth(labelAxisWidth);
              currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
              if (chartModel.isTransparent()) {
                // When inverted, position k is measured from the top, so label k sits at tick
                // secondaryTickCount - k.
                if (currentFlagSet) {
                  currentLabel.setTop(barBottom - fixedSpan * (secondaryTickCount - labelCounter));
                }
                else {
                  currentLabel.setTop(barBottom - fixedSpan * labelCounter);
                }
              }
              else {
                if (currentFlagSet) {
                  currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                                   fixedSpan * (secondaryTickCount - labelCounter));
                }
                else {
                  currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                                   fixedSpan * labelCounter);
                }
              }
              drawing.labelLayer.addElement(currentLabel);

              if (currentMinOverride == currentStep * labelCounter + secondaryMin) {
                primExists = true;
              }
              if (labelCounter != 0) {
                majOffset += barCountValue;
              }
            }
          }
        }
        // The crossing value is labelled separately when no major label falls on it exactly; log
        // axes never get this label.
        if (!secondaryLogScale && !primExists) {
          ShapeElement currentLabel = shape2.copy();
          currentLabel.setFormulaText(OZ.formatNumber(Double.valueOf(currentMinOverride)));
          currentLabel.createView(canvas, 51);
          currentLabel.setWidth(labelAxisWidth);
          currentLabel.setLeft(barLeft - 2.0 - currentLabel.getLeftEdge());
          if (chartModel.isTransparent()) {
            currentLabel.setTop(barBottom - valueToOffset(secondaryMax, currentMinOverride, secondaryMin));
          }
          else {
            currentLabel.setTop(barBottom - currentLabel.getTopEdge() / 2.0 -
                             valueToOffset(secondaryMax, currentMinOverride, secondaryMin));
          }
          drawing.labelLayer.addElement(currentLabel);
        }
      }
    }
  }

  /**
   * Places the titles for the primary value axis; it returns early when that axis is hidden.
   */
  protected void drawLeftAxisTitles(Point2D2 size)
  {
    ShapeElement shape;
    ShapeElement shape2;
    ShapeElement shape3;

    if (!dataSource.hasAxis(1)) {
      return;
    }

    if (chartModel.isTopTitleVisible()) {
      shape = (ShapeElement) model.model.get(4);
      shape2 = shape.copy();
      shape2.setFormulaText(dataSource.getLeftTopTitle());
      shape2.createView(canvas, 51);
      shape2.setLeft(size.x - plotArea.right - labelExtent3 + 3.0 - offsetValue / 2.0);
      shape2.setTop(size.y - plotArea.bottom - bottomAxisHeight - shape2.getTopEdge() / 2.0);
      drawing.textLayerLeft.addElement(shape2);
      // The label is set after the shape is added; the label names are fixed identifiers for these
      // titles.
      shape2.setLabel("OZ_YLeftAxisTopTitle");
    }
    if (chartModel.isSideTitleVisible()) {
      shape = (ShapeElement) model.model.get(5);
      shape3 = shape.copy();
      shape3.setFormulaText(dataSource.getLeftBottomTitle());
      shape3.createView(canvas, 51);
      shape3.setLeft(plotArea.left + labelAxisWidth +
                      (size.x - plotArea.left - plotArea.right - labelExtent3 - labelAxisWidth -
                       shape3.getLeftEdge()) / 2.0);
      shape3.setTop(size.y - plotArea.bottom);
      drawing.textLayerLeft.addElement(shape3);
      shape3.setLabel("OZ_YLeftAxisLeftTitle");
    }
  }

  /**
   * Places the titles for the secondary value axis; it returns early when that axis is hidden.
   */
  protected void drawRightAxisTitles(Point2D2 size)
  {
    ShapeElement shape;
    ShapeElement shape2;
    ShapeElement shape3;

    if (!dataSource.hasAxis(-1)) {
      return;
    }

    if (chartModel.isTopTitleVisible()) {
      shape = (ShapeElement) model.model.get(4);
      shape2 = shape.copy();
      shape2.setFormulaText(dataSource.getRightTopTitle());
      shape2.createView(canvas, 51);
      shape2.setLeft(size.x - plotArea.right - labelExtent3 + 3.0);
      shape2.setTop(plotArea.top + topAxisHeight - shape2.getTopEdge() / 2.0);
      drawing.textLayerRight.addElement(shape2);
      shape2.setLabel("OZ_YRightAxisTopTitle");
    }
    if (chartModel.isSideTitleVisible()) {
      shape = (ShapeElement) model.model.get(5);
      shape3 = shape.copy();
      shape3.setFormulaText(dataSource.getRightBottomTitle());
      shape3.createView(canvas, 51);
      shape3.setLeft(plotArea.left + labelAxisWidth +
                      (size.x - plotArea.left - labelAxisWidth - labelExtent3 - plotArea.right -
                       shape3.getLeftEdge()) / 2.0);
      shape3.setTop(plotArea.top - shape3.getTopEdge());
      drawing.textLayerRight.addElement(shape3);
      shape3.setLabel("OZ_YRightAxisRightTitle");
    }
  }

  /**
   * Places the titles for the category axis. Line 454 keeps the left edge from going left of
   * plotRect.left.
   */
  protected void drawXAxisTitles(Point2D2 size)
  {
    ShapeElement shape;
    ShapeElement shape2;

    if (chartModel.isXRightTitleVisible()) {
      shape = (ShapeElement) model.model.get(2);
      shape2 = shape.copy();
      shape2.setFormulaText(dataSource.getXRightTitle());
      shape2.createView(canvas, 51);
      shape2.setLeft(plotArea.left + OZ.max(labelAxisWidth - shape2.getLeftEdge() / 2.0, 0.0));
      shape2.setTop(plotArea.top - shape2.getTopEdge());
      drawing.textLayerLeft.addElement(shape2);
      shape2.setLabel("OZ_XAxisRightTitle");
    }
    if (chartModel.isXBottomTitleVisible()) {
      shape = (ShapeElement) model.model.get(3);
      shape2 = shape.copy();
      shape2.setFormulaText(dataSource.getXBottomTitle());
      shape2.createView(canvas, 51);
      shape2.setLeft(plotArea.left);
      shape2.setTop(plotArea.top + (size.y - plotArea.top - plotArea.bottom - bottomAxisHeight -
                                      topAxisHeight + 3.0 - shape2.getTopEdge()) / 2.0);
      drawing.textLayerLeft.addElement(shape2);
      shape2.setLabel("OZ_XAxisBottomTitle");
    }
  }

  /**
   * Draws ticks on the primary axis, or on the secondary axis when the primary is hidden but
   * mirroring is on. Without either it returns before selecting an axis.
   */
  protected void drawPrimaryTicks(Point2D2 size)
  {
    if (dataSource.hasAxis(1)) {
      setCurrentAxis(1);
    }
    else {
      if (!chartModel.isMirrorAxis()) {
        return;
      }

      setCurrentAxis(-1);
    }

    double barLeft = plotArea.left + labelAxisWidth;
    double barBottom = size.y - plotArea.bottom - bottomAxisHeight;
    // When the category axis crosses, ticks move up to the crossing y. A NaN crossing or one at
    // the base keeps the base.
    if (!isStacked() && !chartModel.is3D() && chartModel.isCategoryAxisCrossing()) {
        double primaryY = barBottom - getLabelSpacing() -
                          logSafeOffset(secondaryMax, currentMinOverride, secondaryMin);
        if (!Double.isNaN(primaryY) && primaryY != barBottom) {
          barBottom = primaryY;
        }
    }
    int majColor = chartModel.getMajorColor();
    int minColor = chartModel.getMinorColor();
    double limitX;
    if (primaryLogScale) {
      double logLen = Math.floor(Math.log10(primaryMax)) -
                      Math.ceil(Math.log10(primaryMin));
      // refMinor starts one decade below the first major. Minor ticks 2..9 of that decade are
      // drawn only where they reach primaryMin; for min 30 that is 30 and up, so 3x..9x of 10.
      double refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) - 1.0);
      for (int c = 2; c <= 9; c++) {
        if (!(refMinor * c < primaryMin)) {
          limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
          drawTicksOnRightAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                               minColor, limitX, barBottom);
        }
      }
      for (int outIdx = 0; outIdx <= logLen; outIdx++) {
        refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) + outIdx);
        limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor, primaryMin);
        drawTicksOnRightAxis(chartModel.getMajorTickType(), (int) chartModel.getMajorWidth(),
                             majColor, limitX, barBottom);
        // Interior minors are drawn between majors, never after the last one; the tail loop covers
        // the part past the last major up to primaryMax.
        if (outIdx < logLen) {
          for (int inIdx = 2; inIdx <= 9; inIdx++) {
            double minorX = barLeft + valueToOffsetAlt(primaryMax, refMinor * inIdx, primaryMin);
            drawTicksOnRightAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                                 minColor, minorX, barBottom);
          }
        }
      }
      // After the loop refMinor holds the last major, so this pass adds its 2..9 multiples that
      // stay within primaryMax.
      if (logLen > 0.0) {
        for (int c = 2; c <= 9; c++) {
          if (!(refMinor * c > primaryMax)) {
            limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
            drawTicksOnRightAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                                 minColor, limitX, barBottom);
          }
        }
      }
    }
    else {
      // Linear ticks: a major every majOffset steps starting from 0, and between majors a minor on
      // every minOffset-th step.
      int majOffset = chartModel.getTopPaddingValue();
      int minOffset = chartModel.getInnerGap();
      int localOffset = 0;
      int offset = majOffset;

      for (int counter = 0; counter <= primaryTickCount; counter++) {
        if (reversed) {
          limitX = size.x - plotArea.right - offsetValue -
                   labelExtent3 -
                   fixedSpan * counter;
        }
        else {
          limitX = barLeft +
                   fixedSpan * counter;
        }
        if (counter == 0 || counter == offset) {
          drawTicksOnRightAxis(chartModel.getMajorTickType(), (int) chartModel.getMajorWidth(),
                               majColor, limitX, barBottom);
          if (counter != 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
        else {
          // localOffset counts steps since the last major. With minOffset 2, the 2nd, 4th and
          // following steps after a major get minor ticks.
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnRightAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                                 minColor, limitX, barBottom);
          }
          else {
            localOffset += 1;
          }
        }
      }
    }

    // The crossing value gets an extra major tick unless it falls on the left edge or is NaN.
    limitX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);

    if (!Double.isNaN(limitX) && limitX != barLeft) {
      drawTicksOnRightAxis(chartModel.getMajorTickType(), (int) chartModel.getMajorWidth(),
                           majColor, limitX, barBottom);
    }
  }

  /**
   * Mirror of drawPrimaryTicks for the top axis, shifted right by the depth.
   */
  protected void drawSecondaryTicks(Point2D2 size)
  {
    double limitX;

    if (dataSource.hasAxis(-1)) {
      setCurrentAxis(-1);
    }
    else {
      if (!chartModel.isMirrorAxis()) {
        return;
      }
      setCurrentAxis(1);
    }
    double barLeft = plotArea.left + labelAxisWidth + offsetValue;
    double barTop = plotArea.top + topAxisHeight;
    int majColor = chartModel.getMajorColor();
    int minColor = chartModel.getMinorColor();

    if (primaryLogScale) {
      double logLen = Math.floor(Math.log10(primaryMax)) -
                      Math.ceil(Math.log10(primaryMin));
      double refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) - 1.0);
      for (int c = 2; c <= 9; c++) {
        if (!(refMinor * c < primaryMin)) {
          limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
          drawTicksOnLeftAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                              minColor, limitX, barTop);
        }
      }
      for (int outIdx = 0; outIdx <= logLen; outIdx++) {
        refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) + outIdx);
        limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor, primaryMin);
        drawTicksOnLeftAxis(chartModel.getMajorTickType(), (int) chartModel.getMajorWidth(),
                            majColor, limitX, barTop);
        if (outIdx < logLen) {
          for (int inIdx = 2; inIdx <= 9; inIdx++) {
            double minorX = barLeft + valueToOffsetAlt(primaryMax, refMinor * inIdx, primaryMin);
            drawTicksOnLeftAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                                minColor, minorX, barTop);
          }
        }
      }
      if (logLen > 0.0) {
        for (int c = 2; c <= 9; c++) {
          if (!(refMinor * c > primaryMax)) {
            limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
            drawTicksOnLeftAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(),
                                minColor, limitX, barTop);
          }
        }
      }
    }
    else {
      int majOffset = chartModel.getTopPaddingValue();
      int minOffset = chartModel.getInnerGap();
      int localOffset = 0;
      int offset = majOffset;

      for (int i = 0; i <= primaryTickCount; i++) {
        if (reversed) {
          limitX = size.x - plotArea.right - labelExtent3 -
                   fixedSpan * i;
        }
        else {
          limitX = barLeft +
                   fixedSpan * i;
        }
        if (i == 0 || i == offset) {
          drawTicksOnLeftAxis(chartModel.getMajorTickType(), (int) chartModel.getMajorWidth(), majColor,
                              limitX, barTop);
          if (i != 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
        else {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnLeftAxis(chartModel.getMinorTickType(), (int) chartModel.getMinorWidth(), minColor,
                                limitX, barTop);
          }
          else {
            localOffset += 1;
          }
        }
      }
    }
    limitX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
    if (!Double.isNaN(limitX) && limitX != barLeft) {
      drawTicksOnLeftAxis(chartModel.getMajorTickType(), (int) chartModel.getMajorWidth(), majColor, limitX,
                          barTop);
    }
  }

  /**
   * For bar styles, draws a short 4-unit mark at each series depth, stepping up and right by band
   * plus gap along the depth diagonal.
   */
  protected void drawSpacedLines(Point2D2 size)
  {
    double barLeft, barBottom, scale;
    int i;

    ObjectArray lines;
    int seriesCount;
    if (isBarStyle()) {
      scale = chartModel.getBandScale();
      barLeft = size.x - plotArea.right
                      - labelExtent3 - labelAxisWidth - offsetValue + scale / 2.0;
      barBottom = size.y - plotArea.bottom - bottomAxisHeight - scale / 2.0;
      seriesCount = dataSource.getSeriesCount();
      lines = new ObjectArray(OZRect.class);

      for (i = 0; i < seriesCount; i++) {
        lines.append(new OZRect(barLeft - 2.0,
                                           barBottom,
                                           barLeft + 2.0,
                                           barBottom));
        barLeft += scale + minorStep;
        barBottom -= scale + minorStep;
      }

      drawing.seriesLayer.addElement(new PointsShape(lines, OZ.rgb(0, 0, 0),
                                                  chartModel));
    }
  }

  /**
   * Draws value-axis ticks along the left edge, plus matching ticks on the right edge, offset by
   * depth, when isEnabled is on.
   */
  protected void drawGridLines(Point2D2 size)
  {
    int majColor, minColor, offset, localOffset, majOffset, minOffset;
    double barLeft, barRight, barBottom, lineY, refMinor;
    boolean isSpacedLines;

    isSpacedLines = chartModel.isEnabled();

    barBottom = size.y - plotArea.bottom - bottomAxisHeight;
    barLeft = plotArea.left + labelAxisWidth;
    barRight = size.x - plotArea.right - labelExtent3;

    if (!chartModel.is3D() && chartModel.isValueAxisCrossing()) {
      double primaryX = Double.NaN;
      double secondaryX = Double.NaN;
      if (dataSource.hasAxis(1)) {
        setCurrentAxis(1);
        primaryX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
      }
      if (dataSource.hasAxis(-1)) {
        setCurrentAxis(-1);
        secondaryX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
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

    majColor = chartModel.getAlignment();
    minColor = chartModel.getDirection();
    majOffset = chartModel.getLeftPaddingValue();
    minOffset = chartModel.getBottomPaddingValue();

    double limitX;
    localOffset = 0;
    if (isStacked()) {
      int barCountValue = getBarCount();

      // In stacked mode each category boundary is one unitSize apart, starting at the base line
      // (or at the top when inverted).
      lineY = barBottom - getLabelSpacing();

      if (currentFlagSet) {
        lineY -= secondaryMax;
      }

      drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                              (int) chartModel.getPrimaryWidth(), majColor, barLeft, lineY);
      if (isSpacedLines) {
        drawTicksOnBottomAxis(chartModel.getPrimaryColor(),
                                (int) chartModel.getPrimaryWidth(), majColor, barRight,
                                lineY - offsetValue);
      }

      double limit;
      if (currentFlagSet) {
        limit = lineY + fixedSpan;
      }
      else {
        limit = lineY - fixedSpan;
      }

      // Boundaries 1..barCountValue-1 are interior; the first and last boundaries are always drawn
      // as majors outside this loop.
      for (int i = 1; i < barCountValue; i++) {

        // hasBreakAt decides major boundaries in stacked mode instead of a fixed counter.
        if (dataSource.hasBreakAt(i, majOffset)) {
          drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                                  (int) chartModel.getPrimaryWidth(), majColor, barLeft, limit);
          if (isSpacedLines) {
            drawTicksOnBottomAxis(chartModel.getPrimaryColor(),
                                    (int) chartModel.getPrimaryWidth(), majColor,
                                    barRight, limit - offsetValue);
          }
          localOffset = 0;
        }
        else {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnTopAxis(chartModel.getSecondaryColor(),
                                (int) chartModel.getSecondaryWidth(), minColor,
                                    barLeft, limit);
            if (isSpacedLines) {
              drawTicksOnBottomAxis(chartModel.getSecondaryColor(),
                                      (int) chartModel.getSecondaryWidth(),
                                      minColor, barRight, limit - offsetValue);
            }
          }
          else {
            localOffset += 1;
          }
        }
        if (currentFlagSet) {
          limit += fixedSpan;
        }
        else {
          limit -= fixedSpan;
        }
      }
      drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                            (int) chartModel.getPrimaryWidth(), majColor, barLeft, limit);
      if (isSpacedLines) {
        drawTicksOnBottomAxis(chartModel.getPrimaryColor(),
                                (int) chartModel.getPrimaryWidth(), majColor, barRight,
                                limit - offsetValue);
      }
    }
    else if (chartModel.getChartType() == 3) {
      double barValue = barBottom - getLabelSpacing();

      offset = majOffset;

      Calendar2 c = new Calendar2(chartModel.resources);
      c.setTime((long) secondaryMin);

      // Date ticks step the calendar one unit at a time; the major spacing in majOffset is counted
      // in those units.
      for (int counter = 0; counter <= secondaryTickCount; counter++) {
        double currentPosition = c.nextValue();
        lineY = barValue - valueToOffset(secondaryMax, currentPosition, secondaryMin);
        c.step((int) chartModel.getFormatCode(), 1);

        if (counter == 0 || counter == offset) {
          drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                                      (int) chartModel.getPrimaryWidth(), majColor, barLeft, lineY);

          if (isSpacedLines) {
                  drawTicksOnBottomAxis(chartModel.getPrimaryColor(),
                                              (int) chartModel.getPrimaryWidth(), majColor, barRight, lineY - offsetValue);
          }
          if (counter > 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
        else {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            drawTicksOnTopAxis(chartModel.getSecondaryColor(),
                                      (int) chartModel.getSecondaryWidth(), minColor, barLeft, lineY);

            if (isSpacedLines) {
              drawTicksOnBottomAxis(chartModel.getSecondaryColor(),
                                          (int) chartModel.getSecondaryWidth(), minColor, barRight, lineY - offsetValue);
            }
          }
          else {
            localOffset += 1;
          }
        }
      }
      limitX = barValue - valueToOffset(secondaryMax, currentMinOverride, secondaryMin);
      // The crossing gets a major tick unless it falls on the base line.
      if (limitX != barValue) {
        drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                                      (int) chartModel.getPrimaryWidth(), majColor, barLeft, limitX);
      }
    }
    else {
      lineY = barBottom - getLabelSpacing();

      if (secondaryLogScale) {
        double logLen = Math.floor(Math.log10(secondaryMax)) -
                        Math.ceil(Math.log10(secondaryMin));
        refMinor = Math.pow(10.0, Math.ceil(Math.log10(secondaryMin)) - 1.0);
        for (int c = 2; c <= 9; c++) {
          if (!(refMinor * c < secondaryMin)) {
            limitX = lineY + valueToOffset(secondaryMax, refMinor * c, secondaryMin);
            drawTicksOnTopAxis(chartModel.getSecondaryColor(),
                                (int) chartModel.getSecondaryWidth(), minColor, barLeft, limitX);
            if (isSpacedLines) {
              drawTicksOnBottomAxis(chartModel.getSecondaryColor(),
                                      (int) chartModel.getSecondaryWidth(), minColor,
                                      barRight, limitX - offsetValue);
            }
          }
        }
        for (int outIdx = 0; outIdx <= logLen; outIdx++) {
          refMinor = Math.pow(10.0, Math.ceil(Math.log10(secondaryMin)) + outIdx);
          limitX = lineY + valueToOffset(secondaryMax, refMinor, secondaryMin);
          drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                                      (int) chartModel.getPrimaryWidth(), majColor, barLeft, limitX);
          if (isSpacedLines) {
            drawTicksOnBottomAxis(chartModel.getPrimaryColor(),
                                        (int) chartModel.getPrimaryWidth(), majColor, barRight, limitX - offsetValue);
          }
          if (outIdx < logLen) {
            for (int inIdx = 2; inIdx <= 9; inIdx++) {
              double minorY = lineY + valueToOffset(secondaryMax, refMinor * inIdx, secondaryMin);
              drawTicksOnTopAxis(chartModel.getSecondaryColor(),
                                          (int) chartModel.getSecondaryWidth(),
                                          minColor, barLeft, minorY);
              if (isSpacedLines) {
                drawTicksOnBottomAxis(chartModel.getSecondaryColor(),
                                            (int) chartModel.getSecondaryWidth(),
                                            minColor, barRight, minorY - offsetValue);
              }
            }
          }
        }
        if (logLen > 0.0) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c > secondaryMax)) {
              limitX = lineY + valueToOffset(secondaryMax, refMinor * c, secondaryMin);
              drawTicksOnTopAxis(chartModel.getSecondaryColor(),
                                          (int) chartModel.getSecondaryWidth(),
                                          minColor, barLeft, limitX);
              if (isSpacedLines) {
                drawTicksOnBottomAxis(chartModel.getSecondaryColor(),
                                            (int) chartModel.getSecondaryWidth(),
                                            minColor, barRight, limitX - offsetValue);
              }
            }
          }
        }
      }
      else {
        offset = majOffset;

        for (int counter = 0; counter <= secondaryTickCount; counter++) {
          if (currentFlagSet) {
            limitX = lineY - fixedSpan * (secondaryTickCount - counter);
          }
          else {
            limitX = lineY - fixedSpan * counter;
          }

          if (counter == 0 || counter == offset) {
            drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                            (int) chartModel.getPrimaryWidth(), majColor, barLeft, limitX);

            if (isSpacedLines) {
                drawTicksOnBottomAxis(chartModel.getPrimaryColor(),
                                        (int) chartModel.getPrimaryWidth(), majColor, barRight, limitX - offsetValue);
            }
            if (counter > 0) {
                offset += majOffset;
            }
            localOffset = 0;
          }
          else {
              if ((localOffset + 1) % minOffset == 0) {
                localOffset += 1;
                drawTicksOnTopAxis(chartModel.getSecondaryColor(),
                                    (int) chartModel.getSecondaryWidth(), minColor, barLeft, limitX);

                if (isSpacedLines) {
                  drawTicksOnBottomAxis(chartModel.getSecondaryColor(),
                                         (int) chartModel.getSecondaryWidth(), minColor, barRight, limitX - offsetValue);
                }
              }
              else {
                localOffset += 1;
              }
          }
        }
      }

      // The crossing tick is added after the log and linear branches alike, unless it equals the
      // base line.
      limitX = lineY - valueToOffset(secondaryMax, currentMinOverride, secondaryMin);
      if (limitX != lineY) {
              drawTicksOnTopAxis(chartModel.getPrimaryColor(),
                                  (int) chartModel.getPrimaryWidth(), majColor, barLeft, limitX);
      }
    }
  }

  /**
   * Draws the primary value labels below the axis. With topOverflow set, labels alternate between
   * two rows, each twice the usual width.
   */
  protected void drawPrimaryLabels(Point2D2 size)
  {
    if (!dataSource.hasAxis(1)) {
      return;
    }

    setCurrentAxis(1);

    if (currentTickCount > 0) {
        if (!chartModel.isPrimaryValueLabelVisible()) {
            return;
        }
        ShapeElement currentLabel = ((ShapeElement) model.model.get(7)).copy();

        if (chartModel.isOpaque()) {
          currentLabel.setRotation(45);
        } else if (!chartModel.isLocked2()) {
          currentLabel.setEnabled5(true);
        }

        double barLeft = plotArea.left + labelAxisWidth;

        double barBottom = size.y - plotArea.bottom - bottomAxisHeight;

        if (!isStacked() && !chartModel.is3D() && chartModel.isCategoryAxisCrossing()) {
            double primaryY = barBottom - getLabelSpacing() - logSafeOffset(secondaryMax, currentMinOverride, secondaryMin);
            if (!Double.isNaN(primaryY) && primaryY != barBottom) {
              barBottom = primaryY;
            }
        }

        boolean primaryExists = false;
        double refMinor;
        double logLen;
        int bH = chartModel.getTopPaddingValue();

        // labels alternate between two rows when they overflow
        boolean multi = false;

        // Full axis length. On a log axis it is split evenly per decade to give the width of each
        // label.
        double additionalLength = fixedSpan * primaryTickCount;
        if (primaryLogScale) {
            logLen = Math.floor(Math.log10(primaryMax)) -
                     Math.ceil(Math.log10(primaryMin));

            if (logLen != 0.0)
                additionalLength /= logLen;

            for (int counter = 0; counter <= logLen; counter++) {
              ShapeElement itemShape = currentLabel.copy();
              // In two-row mode each label may span two steps, because its neighbours sit on the
              // other row.
              itemShape.setWidth(additionalLength * (topOverflow > 0.0 ? 2 : 1));
              refMinor = Math.pow(10.0,
                                  Math.ceil(Math.log10(primaryMin)) + counter);
              if (!Double.isNaN(refMinor)) {
                itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
              } else {
                itemShape.setFormulaText("");
              }
              itemShape.createView(canvas, 51);
              // The first row takes topOverflow of the height and the second takes the rest,
              // starting below the first.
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
              double locX = valueToOffsetAlt(primaryMax, refMinor, primaryMin);
              // Rotated labels anchor at their left edge. Other labels are centred on the tick by
              // subtracting half their width.
              if (chartModel.isOpaque()) {
                itemShape.setLeft(barLeft + locX -
                                             itemShape.getLeftEdge());
              } else {
                itemShape.setLeft(barLeft + locX -
                                               itemShape.getLeftEdge() / 2.0);
              }
              drawing.leftLabelLayer.addElement(itemShape);
              multi = !multi;
            }

        } else {
            int offset = bH;
            for (int counter = 0; counter <= primaryTickCount; counter++) {
                if (counter == 0 || counter == offset) {
                    ShapeElement itemShape = currentLabel.copy();

                    itemShape.setWidth(fixedSpan * bH * (topOverflow > 0.0 ? 2 : 1));
                    refMinor = currentStep * counter + primaryMin;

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
                    if (chartModel.isOpaque()) {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - offsetValue - labelExtent3 -
                             fixedSpan * counter - itemShape.getLeftEdge());
                      }
                      else {
                        itemShape.setLeft(barLeft + fixedSpan * counter -
                                                     itemShape.getLeftEdge());
                      }
                    } else {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - offsetValue - labelExtent3 -
                             fixedSpan * counter - itemShape.getLeftEdge() / 2.0);
                      }
                      else {
                        itemShape.setLeft(barLeft + fixedSpan * counter -
                                                       itemShape.getLeftEdge() / 2.0);
                      }
                    }
                    drawing.leftLabelLayer.addElement(itemShape);

                    if (currentMinOverride == currentStep * counter + primaryMin) {
                        primaryExists = true;
                    }
                    if (counter != 0) {
                        offset += bH;
                    }
                    multi = !multi;
                }
            }
            // Labels the crossing value when no major label matched it exactly; this label always
            // goes in the first row.
            if (!primaryExists) {
                ShapeElement itemShape = currentLabel.copy();
                if (secondaryLogScale)
                  itemShape.setWidth(additionalLength);
                else
                  itemShape.setWidth(fixedSpan * bH);
                if (!Double.isNaN(currentMinOverride)) {
                    itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(currentMinOverride)));
                } else {
                    itemShape.setFormulaText("");
                }
                itemShape.createView(canvas, 51);
                if (chartModel.isOpaque()) {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(primaryMax, currentMinOverride, primaryMin) -
                                                 itemShape.getLeftEdge());
                } else {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(primaryMax, currentMinOverride, primaryMin) -
                                                 itemShape.getLeftEdge() / 2.0);
                }
                itemShape.setTop(barBottom + 2.0);
                itemShape.setHeight(labelSize);
                drawing.leftLabelLayer.addElement(itemShape);
            }
        }
    }
  }

  /**
   * Mirror of drawPrimaryLabels above the top axis; it uses bottomOverflow for the two-row split
   * and topExtent as the height.
   */
  protected void drawSecondaryLabels(Point2D2 size)
  {
    if (!dataSource.hasAxis(-1)) {
      return;
    }

    setCurrentAxis(-1);

    if (currentTickCount > 0) {
        if (!chartModel.isSecondaryValueLabelVisible()) {
            return;
        }
        ShapeElement currentLabel = ((ShapeElement) model.model.get(12)).copy();

        if (chartModel.isMirrored()) {
          currentLabel.setRotation(45);
        } else if (!chartModel.isLocked2()) {
          currentLabel.setEnabled5(true);
        }

        double barLeft = plotArea.left + labelAxisWidth +
                           offsetValue;
        double barTop = plotArea.top;
        boolean primaryExists = false;
        double refMinor;
        double logLen;
        int bH = chartModel.getTopPaddingValue();
        boolean multi = false;

        double additionalLength = fixedSpan * primaryTickCount;
        if (primaryLogScale) {
            logLen = Math.floor(Math.log10(primaryMax)) -
                     Math.ceil(Math.log10(primaryMin));
            if (logLen != 0.0)
                additionalLength /= logLen;
            for (int counter = 0; counter <= logLen; counter++) {
              ShapeElement itemShape = currentLabel.copy();
              itemShape.setWidth(additionalLength * (topOverflow > 0.0 ? 2 : 1));
              refMinor = Math.pow(10.0,
                                  Math.ceil(Math.log10(primaryMin)) + counter);
              if (!Double.isNaN(refMinor)) {
                itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
              } else {
                itemShape.setFormulaText("");
              }
              itemShape.createView(canvas, 51);
              if (bottomOverflow > 0.0) {
                if (multi) {
                  itemShape.setHeight(topAxisHeight - bottomOverflow);
                  itemShape.setTop(barTop);
                } else {
                  itemShape.setHeight(bottomOverflow);
                  itemShape.setTop(barTop + bottomOverflow);
                }
              } else {
                itemShape.setTop(barTop);
                itemShape.setHeight(topAxisHeight);
              }
              double locX = valueToOffsetAlt(primaryMax, refMinor, primaryMin);
              if (chartModel.isMirrored()) {
                itemShape.setLeft(barLeft + locX);
              } else {
                itemShape.setLeft(barLeft + locX -
                                               itemShape.getLeftEdge() / 2.0);
              }
              drawing.rightLabelLayer.addElement(itemShape);
              multi = !multi;
            }
        } else {
            int offset = bH;
            for (int counter = 0; counter <= primaryTickCount; counter++) {
                if (counter == 0 || counter == offset) {
                    ShapeElement itemShape = currentLabel.copy();

                    itemShape.setWidth(fixedSpan * bH * (bottomOverflow > 0.0 ? 2 : 1));
                    refMinor = currentStep * counter + primaryMin;

                    if (!Double.isNaN(refMinor)) {
                        itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(refMinor)));
                    } else {
                        itemShape.setFormulaText("");
                    }
                    itemShape.createView(canvas, 51);
                    if (bottomOverflow > 0.0) {
                      if (multi) {
                        itemShape.setHeight(topAxisHeight - bottomOverflow);
                        itemShape.setTop(barTop);
                      } else {
                        itemShape.setHeight(bottomOverflow);
                        itemShape.setTop(barTop + bottomOverflow);
                      }
                    } else {
                      itemShape.setTop(barTop);
                      itemShape.setHeight(topAxisHeight);
                    }
                    if (chartModel.isMirrored()) {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - labelExtent3 -
                             fixedSpan * counter);
                      }
                      else {
                        itemShape.setLeft(barLeft + fixedSpan * counter);
                      }
                    } else {
                      if (reversed) {
                        itemShape.setLeft(
                             size.x - plotArea.right - labelExtent3 -
                             fixedSpan * counter - itemShape.getLeftEdge() / 2.0);
                      }
                      else {
                        itemShape.setLeft(barLeft + fixedSpan * counter -
                                                       itemShape.getLeftEdge() / 2.0);
                      }
                    }
                    drawing.rightLabelLayer.addElement(itemShape);

                    if (currentMinOverride == currentStep * counter + primaryMin) {
                        primaryExists = true;
                    }
                    if (counter != 0) {
                        offset += bH;
                    }
                    multi = !multi;
                }
            }

            if (!primaryExists) {
                ShapeElement itemShape = currentLabel.copy();
                itemShape.setWidth(fixedSpan * bH);
                if (!Double.isNaN(currentMinOverride)) {
                    itemShape.setFormulaText(OZ.formatNumber(Double.valueOf(currentMinOverride)));
                } else {
                    itemShape.setFormulaText("");
                }
                itemShape.createView(canvas, 51);
                if (chartModel.isMirrored()) {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(primaryMax, currentMinOverride, primaryMin));
                } else {
                  itemShape.setLeft(barLeft +
                                                 valueToOffsetAlt(primaryMax, currentMinOverride, primaryMin) -
                                                 itemShape.getLeftEdge() / 2.0);
                }
                itemShape.setTop(barTop);
                itemShape.setHeight(topAxisHeight);
                drawing.rightLabelLayer.addElement(itemShape);
            }
        }
    }
  }

  /**
   * Fills alternating colored bands between value-axis ticks behind the series.
   */
  protected void drawGridAndSeries(Point2D2 size)
  {
    double barLeft, barBottom, barTop, prevX;
    IntArrayList picks = chartModel.getSecondaryRange().styleGroups;
    int groupCount;
    double stepSize;

    // With no band colors there is nothing to fill, so the bands are skipped entirely rather than
    // hitting a modulo by zero in the color lookup below.
    if (picks == null || picks.length() < 1) {
      return;
    }
    // When both value axes are shown with different scales, a shared band grid would line up with
    // neither axis, so no bands are drawn.
    if (dataSource.hasAxis(1) && dataSource.hasAxis(-1) && !isSameScale()) {
      return;
    }
    stepSize = getStepSize();
    chartModel.getMajorColor();
    chartModel.getMinorColor();
    groupCount = picks.length();

    // alternating bands; the transparent color skips a band
    if (chartModel.is3D()) {
      barBottom = size.y - plotArea.bottom - bottomAxisHeight - offsetValue;
      barTop = plotArea.top + topAxisHeight;
      barLeft = plotArea.left + labelAxisWidth + offsetValue;
      prevX = barLeft;

      if (primaryLogScale) {
          double logLen = Math.floor(Math.log10(primaryMax)) -
                          Math.ceil(Math.log10(primaryMin));
          double refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) - 1.0);

          for (int counter = 1; counter <= logLen; counter++) {
                // Band colors repeat cyclically; with three colors, bands 1 to 5 use colors 0, 1,
                // 2, 0, 1.
                int colorUsed = picks.getAt((counter - 1) % groupCount);
                double limitX = barLeft - valueToOffsetAlt(primaryMax, refMinor * counter, primaryMin);

                // This color value marks a band to leave unfilled, but prevX still advances so the
                // following band starts at the right edge.
                if (colorUsed != -0x10000000) {
                    // In 3D each band is an open six-point outline: the floor edge in front, up
                    // the back wall, and back down to the floor edge.
                    Point2[] plgLine = new Point2[6];
                    plgLine[0] = new Point2(prevX - offsetValue,
                                                   barBottom + offsetValue);
                    plgLine[1] = new Point2(prevX, barBottom);
                    plgLine[2] = new Point2(prevX, barTop);
                    plgLine[3] = new Point2(limitX, barTop);
                    plgLine[4] = new Point2(limitX, barBottom);
                    plgLine[5] = new Point2(limitX - offsetValue,
                                                   barBottom + offsetValue);

                    drawing.seriesLayer.addElement(new PolyLine(chartModel, plgLine, 6, colorUsed));
                }
                prevX = limitX;
          }
      }
      else {
        for (int counter = 1; counter <= primaryTickCount; counter++) {
          int colorUsed = picks.getAt((counter - 1) % groupCount);
          double limitX = barLeft +
                          stepSize * counter;

          if (colorUsed != -0x10000000) {
                  Point2[] plgLine = new Point2[6];
                  plgLine[0] = new Point2(prevX - offsetValue,
                                                 barBottom + offsetValue);
                  plgLine[1] = new Point2(prevX, barBottom);
                  plgLine[2] = new Point2(prevX, barTop);
                  plgLine[3] = new Point2(limitX, barTop);
                  plgLine[4] = new Point2(limitX, barBottom);
                  plgLine[5] = new Point2(limitX - offsetValue,
                                                 barBottom + offsetValue);

                  drawing.seriesLayer.addElement(new PolyLine(chartModel, plgLine, 6, colorUsed));
          }
          prevX = limitX;
        }
      }
    }
    else {
      barBottom = size.y - plotArea.bottom - bottomAxisHeight;
      barTop = plotArea.top + topAxisHeight;
      barLeft = plotArea.left + labelAxisWidth;
      prevX = barLeft;
      if (primaryLogScale) {
                double logLen = Math.floor(Math.log10(primaryMax)) -
                                Math.ceil(Math.log10(primaryMin));
                double refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) - 1.0);

                for (int counter = 1; counter <= logLen; counter++) {
                    int colorUsed = picks.getAt((counter - 1) % groupCount);
                    double limitX = barLeft - valueToOffsetAlt(primaryMax, refMinor * counter, primaryMin);

                    if (colorUsed != -0x10000000) {
                        // A flat band is a plain rectangle from the previous boundary to this one,
                        // spanning the full plot height.
                        OZRect g = new OZRect(prevX, barTop, limitX,
                                                            barBottom);
                        drawing.seriesLayer.addElement(new BoundsShape(g, colorUsed, chartModel));
                    }
                    prevX = limitX;
                }
      } else {
                for (int counter = 1; counter <= primaryTickCount; counter++) {
                    int colorUsed = picks.getAt((counter - 1) % groupCount);
                    double limitX = barLeft +
                             stepSize * counter;

                    if (colorUsed != -0x10000000) {
                        OZRect g = new OZRect(prevX, barTop, limitX,
                                                     barBottom);
                        drawing.seriesLayer.addElement(new BoundsShape(g, colorUsed, chartModel));
                    }
                    prevX = limitX;
                }
      }
    }
  }

  /**
   * Draws the category grid. 3D charts get an extra floor segment per line that runs toward the
   * viewer by the depth; flat charts delegate to the two grid helpers.
   */
  protected void drawCategoryGrid(Point2D2 size)
  {
    if (chartModel.is3D()) {
      double barTop = plotArea.top + topAxisHeight;
      double barBottom = size.y - plotArea.bottom - bottomAxisHeight - offsetValue;
      double barLeft = plotArea.left + labelAxisWidth + offsetValue;
      if (!dataSource.hasAxis(1) || !dataSource.hasAxis(-1) || isSameScale()) {
        double stepSize = getStepSize();
        int majColor = chartModel.getMajorColor();
        int minColor = chartModel.getMinorColor();
        // On log axes, whichever axis is shown last is selected, so its min and max drive the
        // grid.
        if (primaryLogScale) {
          if (dataSource.hasAxis(1)) {
            setCurrentAxis(1);
          }
          if (dataSource.hasAxis(-1)) {
            setCurrentAxis(-1);
          }
          double logLen = Math.floor(Math.log10(primaryMax)) -
                          Math.ceil(Math.log10(primaryMin));
          double refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) - 1.0);
          if (chartModel.isCategoryMinorGridVisible()) {
            for (int c = 2; c <= 9; c++) {
              if (!(refMinor * c < primaryMin)) {
                double limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
                if (chartModel.isCategoryMinorGridVisible()) {
                  ObjectArray lines = new ObjectArray(OZRect.class);
                  lines.add(new OZRect(limitX, barTop, limitX, barBottom));
                  lines.add(new OZRect(limitX - offsetValue, barBottom + offsetValue, limitX, barBottom));
                  drawing.seriesLayer.addElement(new RectListShape(lines, minColor,
                          chartModel.getCategoryMinorGridType(), chartModel.getCategoryMinorGridWidth(),
                          chartModel.getCategoryMinorGridDash(), chartModel));
                }
              }
            }
          }
          // Majors start from outIdx 1 here, so the first decade line is not drawn in 3D.
          for (int outIdx = 1; outIdx <= logLen; outIdx++) {
            refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) + outIdx);
            double limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor, primaryMin);
            if (chartModel.isCategoryMajorGridVisible()) {
              ObjectArray lines = new ObjectArray(OZRect.class);
              lines.add(new OZRect(limitX, barTop, limitX, barBottom));
              lines.add(new OZRect(limitX - offsetValue, barBottom + offsetValue, limitX, barBottom));
              drawing.seriesLayer.addElement(new RectListShape(lines, majColor,
                      chartModel.getCategoryMajorGridType(), chartModel.getCategoryMajorGridWidth(),
                      chartModel.getCategoryMajorGridDash(), chartModel));
            }
            if (chartModel.isCategoryMinorGridVisible() && outIdx < logLen) {
              for (int inIdx = 2; inIdx <= 9; inIdx++) {
                double minorX = barLeft + valueToOffsetAlt(primaryMax, refMinor * inIdx, primaryMin);
                ObjectArray lines = new ObjectArray(OZRect.class);
                lines.add(new OZRect(minorX, barTop, minorX, barBottom));
                lines.add(new OZRect(minorX - offsetValue, barBottom + offsetValue, minorX, barBottom));
                drawing.seriesLayer.addElement(new RectListShape(lines, minColor,
                        chartModel.getCategoryMinorGridType(), chartModel.getCategoryMinorGridWidth(),
                        chartModel.getCategoryMinorGridDash(), chartModel));
              }
            }
          }
          if (chartModel.isCategoryMinorGridVisible() && logLen > 0.0) {
            for (int c = 2; c <= 9; c++) {
              if (!(refMinor * c > primaryMax)) {
                double limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
                ObjectArray lines = new ObjectArray(OZRect.class);
                lines.add(new OZRect(limitX, barTop, limitX, barBottom));
                lines.add(new OZRect(limitX - offsetValue, barBottom + offsetValue, limitX, barBottom));
                drawing.seriesLayer.addElement(new RectListShape(lines, minColor,
                        chartModel.getCategoryMinorGridType(), chartModel.getCategoryMinorGridWidth(),
                        chartModel.getCategoryMinorGridDash(), chartModel));
              }
            }
          }
        }
        else {
          int majOffset = chartModel.getTopPaddingValue();
          int offset = majOffset;
          int minOffset = chartModel.getInnerGap();
          int localOffset = 0;
          for (int counter = 0; counter <= primaryTickCount; counter++) {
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
                if (chartModel.isCategoryMinorGridVisible()) {
                  ObjectArray lines = new ObjectArray(OZRect.class);
                  lines.append(new OZRect(limitX, barTop, limitX, barBottom));
                  lines.append(new OZRect(limitX - offsetValue, barBottom + offsetValue, limitX, barBottom));
                  drawing.seriesLayer.addElement(new RectListShape(lines, minColor,
                          chartModel.getCategoryMinorGridType(), chartModel.getCategoryMinorGridWidth(),
                          chartModel.getCategoryMinorGridDash(), chartModel));
                }
              }
              else {
                localOffset += 1;
              }
            }
            else {
              if (chartModel.isCategoryMajorGridVisible()) {
                ObjectArray lines = new ObjectArray(OZRect.class);
                lines.append(new OZRect(limitX, barTop, limitX, barBottom));
                lines.append(new OZRect(limitX - offsetValue, barBottom + offsetValue, limitX, barBottom));
                drawing.seriesLayer.addElement(new RectListShape(lines, majColor,
                        chartModel.getCategoryMajorGridType(), chartModel.getCategoryMajorGridWidth(),
                        chartModel.getCategoryMajorGridDash(), chartModel));
              }
              if (counter > 0) {
                offset += majOffset;
              }
              localOffset = 0;
            }
          }
        }
      }
      // Reference lines for markerA and markerB on each axis are drawn whenever the major grid is
      // visible and the value is not NaN.
      if (dataSource.hasAxis(1)) {
        setCurrentAxis(1);
        double refX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
        if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX, barTop, refX, barBottom));
          lines.append(new OZRect(refX - offsetValue, barBottom + offsetValue, refX, barBottom));
          drawing.seriesLayer.addElement(new RectListShape(lines, chartModel.getPrimaryRefColor(),
                  chartModel.getPrimaryRefType(), chartModel.getPrimaryRefWidth(), chartModel.getPrimaryRefDash(), chartModel));
        }
        double refX2 = barLeft + valueToOffsetAltNaN(primaryMax, currentMaxOverride, primaryMin);
        if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX2, barTop, refX2, barBottom));
          lines.append(new OZRect(refX2 - offsetValue, barBottom + offsetValue, refX2, barBottom));
          drawing.seriesLayer.addElement(new RectListShape(lines, chartModel.getPrimaryRef2Color(),
                  chartModel.getPrimaryRef2Type(), chartModel.getPrimaryRef2Width(), chartModel.getPrimaryRef2Dash(), chartModel));
        }
      }
      if (dataSource.hasAxis(-1)) {
        setCurrentAxis(-1);
        double refX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
        if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX, barTop, refX, barBottom));
          lines.append(new OZRect(refX - offsetValue, barBottom + offsetValue, refX, barBottom));
          drawing.seriesLayer.addElement(new RectListShape(lines, chartModel.getSecondaryRefColor(),
                  chartModel.getSecondaryRefType(), chartModel.getSecondaryRefWidth(), chartModel.getSecondaryRefDash(), chartModel));
        }
        double refX2 = barLeft + valueToOffsetAltNaN(primaryMax, currentMaxOverride, primaryMin);
        if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
          ObjectArray lines = new ObjectArray(OZRect.class);
          lines.append(new OZRect(refX2, barTop, refX2, barBottom));
          lines.append(new OZRect(refX2 - offsetValue, barBottom + offsetValue, refX2, barBottom));
          drawing.seriesLayer.addElement(new RectListShape(lines, chartModel.getSecondaryRef2Color(),
                  chartModel.getSecondaryRef2Type(), chartModel.getSecondaryRef2Width(), chartModel.getSecondaryRef2Dash(), chartModel));
        }
      }
    }
    else {
      double barBottom = size.y - plotArea.bottom - bottomAxisHeight;
      double barTop = plotArea.top + topAxisHeight;
      double barLeft = plotArea.left + labelAxisWidth;
      double barRight = size.x - plotArea.right - labelExtent3;
      drawCategoryGridLines(size, barBottom, barTop, barLeft, barRight);
      drawValueGridLines(size, barBottom, barTop, barLeft, barRight);
    }
  }

  /**
   * Vertical grid lines, drawn only when one axis is shown or both share a scale; reference lines
   * follow after that on the axis layer.
   */
  protected void drawCategoryGridLines(Point2D2 size, double barBottom, double barTop, double barLeft, double barRight)
  {
    if (!dataSource.hasAxis(1) || !dataSource.hasAxis(-1) || isSameScale()) {
      double gridShift = 0.0;
      if (!isStacked() && !chartModel.is3D() && chartModel.isCategoryAxisCrossing()) {
        double crossY = barBottom - getLabelSpacing() - logSafeOffset(secondaryMax, currentMinOverride, secondaryMin);
        if (!Double.isNaN(crossY) && crossY != barBottom) {
          gridShift = 0.0;
        }
      }
      double stepSize = getStepSize();
      int majColor = chartModel.getMajorColor();
      int minColor = chartModel.getMinorColor();
      if (primaryLogScale) {
        if (dataSource.hasAxis(1)) {
          setCurrentAxis(1);
        }
        if (dataSource.hasAxis(-1)) {
          setCurrentAxis(-1);
        }
        double logLen = Math.floor(Math.log10(primaryMax)) -
                        Math.ceil(Math.log10(primaryMin));
        double refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) - 1.0);
        if (chartModel.isCategoryMinorGridVisible()) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c < primaryMin)) {
              double limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
              OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getCategoryMinorGridType(),
                      chartModel.getCategoryMinorGridWidth(), chartModel.getCategoryMinorGridDash(), chartModel));
            }
          }
        }
        for (int outIdx = 0; outIdx <= logLen; outIdx++) {
          refMinor = Math.pow(10.0, Math.ceil(Math.log10(primaryMin)) + outIdx);
          double limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor, primaryMin);
          if (chartModel.isCategoryMajorGridVisible()) {
            OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
            drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getCategoryMajorGridType(),
                    chartModel.getCategoryMajorGridWidth(), chartModel.getCategoryMajorGridDash(), chartModel));
          }
          if (chartModel.isCategoryMinorGridVisible() && outIdx < logLen) {
            for (int inIdx = 2; inIdx <= 9; inIdx++) {
              double minorX = barLeft + valueToOffsetAlt(primaryMax, refMinor * inIdx, primaryMin);
              OZRect line = new OZRect(minorX, barBottom - gridShift, minorX, barTop);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getCategoryMinorGridType(),
                      chartModel.getCategoryMinorGridWidth(), chartModel.getCategoryMinorGridDash(), chartModel));
            }
          }
        }
        if (chartModel.isCategoryMinorGridVisible() && logLen > 0.0) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c > primaryMax)) {
              double limitX = barLeft + valueToOffsetAlt(primaryMax, refMinor * c, primaryMin);
              OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getCategoryMinorGridType(),
                      chartModel.getCategoryMinorGridWidth(), chartModel.getCategoryMinorGridDash(), chartModel));
            }
          }
        }
      }
      else {
        int majOffset = chartModel.getTopPaddingValue();
        int minOffset = chartModel.getInnerGap();
        int localOffset = 0;
        int offset = majOffset;
        for (int counter = 0; counter <= primaryTickCount; counter++) {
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
              if (chartModel.isCategoryMinorGridVisible()) {
                OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
                drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getCategoryMinorGridType(),
                        chartModel.getCategoryMinorGridWidth(), chartModel.getCategoryMinorGridDash(), chartModel));
              }
            }
            else {
              localOffset += 1;
            }
          }
          else {
            if (chartModel.isCategoryMajorGridVisible()) {
              OZRect line = new OZRect(limitX, barBottom - gridShift, limitX, barTop);
              drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getCategoryMajorGridType(),
                      chartModel.getCategoryMajorGridWidth(), chartModel.getCategoryMajorGridDash(), chartModel));
            }
            if (counter > 0) {
              offset += majOffset;
            }
            localOffset = 0;
          }
        }
      }
    }
    if (dataSource.hasAxis(1)) {
      setCurrentAxis(1);
      double refX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
      if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
        OZRect line = new OZRect(refX, barBottom, refX, barTop);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getPrimaryRefColor(), chartModel.getPrimaryRefType(),
                chartModel.getPrimaryRefWidth(), chartModel.getPrimaryRefDash(), chartModel));
      }
      double refX2 = barLeft + valueToOffsetAltNaN(primaryMax, currentMaxOverride, primaryMin);
      if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
        OZRect line = new OZRect(refX2, barBottom, refX2, barTop);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getPrimaryRef2Color(), chartModel.getPrimaryRef2Type(),
                chartModel.getPrimaryRef2Width(), chartModel.getPrimaryRef2Dash(), chartModel));
      }
    }
    if (dataSource.hasAxis(-1)) {
      setCurrentAxis(-1);
      double refX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
      if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX)) {
        OZRect line = new OZRect(refX, barBottom, refX, barTop);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getSecondaryRefColor(), chartModel.getSecondaryRefType(),
                chartModel.getSecondaryRefWidth(), chartModel.getSecondaryRefDash(), chartModel));
      }
      double refX2 = barLeft + valueToOffsetAltNaN(primaryMax, currentMaxOverride, primaryMin);
      if (chartModel.isCategoryMajorGridVisible() && !Double.isNaN(refX2)) {
        OZRect line = new OZRect(refX2, barBottom, refX2, barTop);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getSecondaryRef2Color(), chartModel.getSecondaryRef2Type(),
                chartModel.getSecondaryRef2Width(), chartModel.getSecondaryRef2Dash(), chartModel));
      }
    }
  }

  /**
   * With no current item for the stack, the last category gets no boundary of its own.
   */
  protected int getBarCount()
  {
    return hasCurrentItemForStack() ? labelDigits : labelDigits - 1;
  }

  /**
   * Horizontal value grid lines with major and minor spacing, followed by reference lines for
   * markerC and markerD on the axis layer.
   */
  protected void drawValueGridLines(Point2D2 size, double barBottom, double barTop, double barLeft, double barRight)
  {
    int majColor = chartModel.getAlignment();
    int minColor = chartModel.getDirection();
    int refColor = chartModel.getValueRefColor();
    int majOffset = chartModel.getLeftPaddingValue();
    int minOffset = chartModel.getBottomPaddingValue();
    int localOffset = 0;
    double gridShift = 0.0;
    if (!chartModel.is3D() && chartModel.isValueAxisCrossing()) {
      double primaryX = Double.NaN;
      double secondaryX = Double.NaN;
      if (dataSource.hasAxis(1)) {
        setCurrentAxis(1);
        primaryX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
      }
      if (dataSource.hasAxis(-1)) {
        setCurrentAxis(-1);
        secondaryX = barLeft + valueToOffsetAltNaN(primaryMax, currentMinOverride, primaryMin);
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
    if (isStacked()) {
      int barCountValue = getBarCount();
      double lineY = barBottom - getLabelSpacing();
      if (currentFlagSet) {
        lineY -= secondaryMax;
      }
      if (chartModel.isValueMajorGridVisible()) {
        OZRect line = new OZRect(barLeft + gridShift, lineY, barRight, lineY);
        drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getValueMajorGridType(),
                chartModel.getValueMajorGridWidth(), chartModel.getValueMajorGridDash(), chartModel));
      }
      double limit;
      if (currentFlagSet) {
        limit = lineY + fixedSpan;
      }
      else {
        limit = lineY - fixedSpan;
      }
      for (int i = 1; i < barCountValue; i++) {
        if (dataSource.hasBreakAt(i, majOffset)) {
          if (chartModel.isValueMajorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, limit, barRight, limit);
            drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getValueMajorGridType(),
                    chartModel.getValueMajorGridWidth(), chartModel.getValueMajorGridDash(), chartModel));
          }
          localOffset = 0;
        }
        else if ((localOffset + 1) % minOffset == 0) {
          localOffset += 1;
          if (chartModel.isValueMinorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, limit, barRight, limit);
            drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getValueMinorGridType(),
                    chartModel.getValueMinorGridWidth(), chartModel.getValueMinorGridDash(), chartModel));
          }
        }
        else {
          localOffset += 1;
        }
        if (currentFlagSet) {
          limit += fixedSpan;
        }
        else {
          limit -= fixedSpan;
        }
      }
      if (chartModel.isValueMajorGridVisible()) {
        OZRect line = new OZRect(barLeft + gridShift, limit, barRight, limit);
        drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getValueMajorGridType(),
                chartModel.getValueMajorGridWidth(), chartModel.getValueMajorGridDash(), chartModel));
      }
    }
    else if (chartModel.getChartType() == 3) {
      double barValue = barBottom - getLabelSpacing();
      int offset = majOffset;
      Calendar2 cal = new Calendar2(chartModel.resources);
      cal.setTime((long) secondaryMin);
      for (int counter = 0; counter <= secondaryTickCount; counter++) {
        double currentPosition = cal.nextValue();
        double lineY = barValue - valueToOffset(secondaryMax, currentPosition, secondaryMin);
        cal.step((int) chartModel.getFormatCode(), 1);
        if (counter != 0 && counter != offset) {
          if ((localOffset + 1) % minOffset == 0) {
            localOffset += 1;
            if (chartModel.isValueMinorGridVisible()) {
              OZRect line = new OZRect(barLeft + gridShift, lineY, barRight, lineY);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getValueMinorGridType(),
                      chartModel.getValueMinorGridWidth(), chartModel.getValueMinorGridDash(), chartModel));
            }
          }
          else {
            localOffset += 1;
          }
        }
        else {
          if (chartModel.isValueMajorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, lineY, barRight, lineY);
            drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getValueMajorGridType(),
                    chartModel.getValueMajorGridWidth(), chartModel.getValueMajorGridDash(), chartModel));
          }
          if (counter > 0) {
            offset += majOffset;
          }
          localOffset = 0;
        }
      }
      // A NaN reference offset suppresses its line.
      double refY = barValue - logSafeOffset(secondaryMax, currentMinOverride, secondaryMin);
      if (chartModel.isValueMajorGridVisible() && !Double.isNaN(refY)) {
        OZRect line = new OZRect(barLeft, refY, barRight, refY);
        drawing.axisLayer.addElement(new MarkerShape2(line, refColor, chartModel.getValueRefType(),
                chartModel.getValueRefWidth(), chartModel.getValueRefDash(), chartModel));
      }
      double refY2 = barValue - logSafeOffset(secondaryMax, currentMaxOverride, secondaryMin);
      if (chartModel.isValueMajorGridVisible() && !Double.isNaN(refY2)) {
        OZRect line = new OZRect(barLeft, refY2, barRight, refY2);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getValueRef2Color(), chartModel.getValueRef2Type(),
                chartModel.getValueRef2Width(), chartModel.getValueRef2Dash(), chartModel));
      }
    }
    else {
      double lineY = barBottom - getLabelSpacing();
      if (secondaryLogScale) {
        double logLen = Math.floor(Math.log10(secondaryMax)) -
                        Math.ceil(Math.log10(secondaryMin));
        double refMinor = Math.pow(10.0, Math.ceil(Math.log10(secondaryMin)) - 1.0);
        if (chartModel.isValueMinorGridVisible()) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c < secondaryMin)) {
              double limitY = lineY + valueToOffset(secondaryMax, refMinor * c, secondaryMin);
              OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getValueMinorGridType(),
                      chartModel.getValueMinorGridWidth(), chartModel.getValueMinorGridDash(), chartModel));
            }
          }
        }
        for (int outIdx = 0; outIdx <= logLen; outIdx++) {
          refMinor = Math.pow(10.0, Math.ceil(Math.log10(secondaryMin)) + outIdx);
          double limitY = lineY + valueToOffset(secondaryMax, refMinor, secondaryMin);
          if (chartModel.isValueMajorGridVisible()) {
            OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
            drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getValueMajorGridType(),
                    chartModel.getValueMajorGridWidth(), chartModel.getValueMajorGridDash(), chartModel));
          }
          if (chartModel.isValueMinorGridVisible() && outIdx < logLen) {
            for (int inIdx = 2; inIdx <= 9; inIdx++) {
              double minorY = lineY + valueToOffset(secondaryMax, refMinor * inIdx, secondaryMin);
              OZRect line = new OZRect(barLeft + gridShift, minorY, barRight, minorY);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getValueMinorGridType(),
                      chartModel.getValueMinorGridWidth(), chartModel.getValueMinorGridDash(), chartModel));
            }
          }
        }
        if (chartModel.isValueMinorGridVisible() && logLen > 0.0) {
          for (int c = 2; c <= 9; c++) {
            if (!(refMinor * c > secondaryMax)) {
              double limitY = lineY + valueToOffset(secondaryMax, refMinor * c, secondaryMin);
              OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
              drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getValueMinorGridType(),
                      chartModel.getValueMinorGridWidth(), chartModel.getValueMinorGridDash(), chartModel));
            }
          }
        }
      }
      else {
        int offset = majOffset;
        for (int counter = 0; counter <= secondaryTickCount; counter++) {
          double limitY;
          if (currentFlagSet) {
            limitY = lineY - fixedSpan * (secondaryTickCount - counter);
          }
          else {
            limitY = lineY - fixedSpan * counter;
          }
          if (counter != 0 && counter != offset) {
            if ((localOffset + 1) % minOffset == 0) {
              localOffset += 1;
              if (chartModel.isValueMinorGridVisible()) {
                OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
                drawing.seriesLayer.addElement(new MarkerShape2(line, minColor, chartModel.getValueMinorGridType(),
                        chartModel.getValueMinorGridWidth(), chartModel.getValueMinorGridDash(), chartModel));
              }
            }
            else {
              localOffset += 1;
            }
          }
          else {
            if (chartModel.isValueMajorGridVisible()) {
              OZRect line = new OZRect(barLeft + gridShift, limitY, barRight, limitY);
              drawing.seriesLayer.addElement(new MarkerShape2(line, majColor, chartModel.getValueMajorGridType(),
                      chartModel.getValueMajorGridWidth(), chartModel.getValueMajorGridDash(), chartModel));
            }
            if (counter > 0) {
              offset += majOffset;
            }
            localOffset = 0;
          }
        }
      }
      double refY = lineY - logSafeOffset(secondaryMax, currentMinOverride, secondaryMin);
      if (chartModel.isValueMajorGridVisible() && !Double.isNaN(refY)) {
        OZRect line = new OZRect(barLeft, refY, barRight, refY);
        drawing.axisLayer.addElement(new MarkerShape2(line, refColor, chartModel.getValueRefType(),
                chartModel.getValueRefWidth(), chartModel.getValueRefDash(), chartModel));
      }
      double refY2 = lineY - logSafeOffset(secondaryMax, currentMaxOverride, secondaryMin);
      if (chartModel.isValueMajorGridVisible() && !Double.isNaN(refY2)) {
        OZRect line = new OZRect(barLeft, refY2, barRight, refY2);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getValueRef2Color(), chartModel.getValueRef2Type(),
                chartModel.getValueRef2Width(), chartModel.getValueRef2Dash(), chartModel));
      }
    }
  }

  /**
   * In 3D, draws the back wall, floor, ceiling and side wall as closed five-point polygons (the
   * last point repeats the first), then the flat axis lines over them.
   */
  protected void drawAxisFrames(Point2D2 size)
  {
    if (chartModel.is3D()) {
      if (chartModel.isBackWallVisible()) {
        Point2[] points = new Point2[5];
        points[0] = new Point2(plotArea.left + labelAxisWidth + offsetValue, plotArea.top + topAxisHeight);
        points[1] = new Point2(plotArea.left + labelAxisWidth + offsetValue,
                size.y - plotArea.bottom - bottomAxisHeight - offsetValue);
        points[2] = new Point2(size.x - plotArea.right - labelExtent3,
                size.y - plotArea.bottom - bottomAxisHeight - offsetValue);
        points[3] = new Point2(size.x - plotArea.right - labelExtent3, plotArea.top + topAxisHeight);
        points[4] = new Point2(points[0]);
        // A transparent wall uses the same unfilled color value as the bands.
        int fillColor = chartModel.isBackWallTransparent() ? -0x10000000 : chartModel.getBackWallColor();
        drawing.seriesLayer.addElement(new PolyLine(chartModel, points, 5, fillColor,
                chartModel.getBackWallBorderType(), chartModel.getBackWallBorderWidth()));
      }
      if (chartModel.isCategoryAxisLineVisible()) {
        if (dataSource.hasAxis(1) || chartModel.isMirrorAxis()) {
          Point2[] points = new Point2[5];
          points[0] = new Point2(plotArea.left + labelAxisWidth, size.y - plotArea.bottom - bottomAxisHeight);
          points[1] = new Point2(plotArea.left + labelAxisWidth + offsetValue,
                  size.y - plotArea.bottom - bottomAxisHeight - offsetValue);
          points[2] = new Point2(size.x - plotArea.right - labelExtent3,
                  size.y - plotArea.bottom - bottomAxisHeight - offsetValue);
          points[3] = new Point2(size.x - plotArea.right - labelExtent3 - offsetValue,
                  size.y - plotArea.bottom - bottomAxisHeight);
          points[4] = new Point2(points[0]);
          int fillColor = chartModel.isFloorTransparent() ? -0x10000000 : chartModel.getFloorColor();
          drawing.seriesLayer.addElement(new PolyLine(chartModel, points, 5, fillColor,
                  chartModel.getFloorBorderType(), chartModel.getFloorBorderWidth()));
        }
        if (dataSource.hasAxis(-1) || chartModel.isMirrorAxis()) {
          Point2[] points = new Point2[5];
          points[0] = new Point2(plotArea.left + labelAxisWidth + offsetValue, plotArea.top + topAxisHeight);
          points[1] = new Point2(plotArea.left + labelAxisWidth, plotArea.top + topAxisHeight + offsetValue);
          points[2] = new Point2(size.x - plotArea.right - labelExtent3 - offsetValue,
                  plotArea.top + topAxisHeight + offsetValue);
          points[3] = new Point2(size.x - plotArea.right - labelExtent3, plotArea.top + topAxisHeight);
          points[4] = new Point2(points[0]);
          int fillColor = chartModel.isCeilingTransparent() ? -0x10000000 : chartModel.getCeilingColor();
          drawing.axisLayer.addElement(new PolyLine(chartModel, points, 5, fillColor,
                  chartModel.getCeilingBorderType(), chartModel.getCeilingBorderWidth()));
        }
      }
      if (chartModel.isValueAxisLineVisible()) {
        Point2[] points = new Point2[5];
        points[0] = new Point2(plotArea.left + labelAxisWidth + offsetValue, plotArea.top + topAxisHeight);
        points[1] = new Point2(plotArea.left + labelAxisWidth + offsetValue,
                size.y - plotArea.bottom - bottomAxisHeight - offsetValue);
        points[2] = new Point2(plotArea.left + labelAxisWidth, size.y - plotArea.bottom - bottomAxisHeight);
        points[3] = new Point2(plotArea.left + labelAxisWidth, plotArea.top + topAxisHeight + offsetValue);
        points[4] = new Point2(points[0]);
        int fillColor = chartModel.isSideWallTransparent() ? -0x10000000 : chartModel.getSideWallColor();
        drawing.seriesLayer.addElement(new PolyLine(chartModel, points, 5, fillColor,
                chartModel.getSideWallBorderType(), chartModel.getSideWallBorderWidth()));
      }
    }
    if (chartModel.isCategoryAxisLineVisible()) {
      if (dataSource.hasAxis(1) || chartModel.isMirrorAxis()) {
        OZRect line = new OZRect(plotArea.left + labelAxisWidth, size.y - bottomAxisHeight - plotArea.bottom,
                size.x - plotArea.right - labelExtent3 - offsetValue,
                size.y - plotArea.bottom - bottomAxisHeight);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getCategoryAxisLineColor(),
                chartModel.getCategoryAxisLineType(), chartModel.getCategoryAxisLineWidth(),
                chartModel.getCategoryAxisLineDash(), chartModel));
      }
      if (dataSource.hasAxis(-1) || chartModel.isMirrorAxis()) {
        OZRect line = new OZRect(plotArea.left + labelAxisWidth, plotArea.top + topAxisHeight + offsetValue,
                size.x - plotArea.right - labelExtent3 - offsetValue,
                plotArea.top + topAxisHeight + offsetValue);
        drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getCategoryAxisLineColor(),
                chartModel.getCategoryAxisLineType(), chartModel.getCategoryAxisLineWidth(),
                chartModel.getCategoryAxisLineDash(), chartModel));
      }
    }
    if (chartModel.isValueAxisLineVisible()) {
      double lineBottom = size.y - plotArea.bottom - bottomAxisHeight;
      double lineTop = plotArea.top + topAxisHeight + offsetValue;
      double lineX = plotArea.left + labelAxisWidth;
      OZRect line = new OZRect(lineX, lineBottom, lineX, lineTop);
      drawing.axisLayer.addElement(new MarkerShape2(line, chartModel.getValueAxisLineColor(),
              chartModel.getValueAxisLineType(), chartModel.getValueAxisLineWidth(),
              chartModel.getValueAxisLineDash(), chartModel));
      // The right value axis line is drawn under the same flag that enables the right-edge ticks.
      if (chartModel.isEnabled()) {
        double rightX = size.x - plotArea.right - labelExtent3;
        OZRect rightLine = new OZRect(rightX, lineBottom, rightX, lineTop);
        drawing.axisLayer.addElement(new MarkerShape2(rightLine, chartModel.getValueAxisLineColor(),
                chartModel.getValueAxisLineType(), chartModel.getValueAxisLineWidth(),
                chartModel.getValueAxisLineDash(), chartModel));
      }
    }
  }

  // this layout keeps no extra axis offset
  @Override
  protected double getOriginOffset(boolean first, boolean second)
  {
    return 0.0;
  }

  // extension point for subclasses; draws nothing here
  protected void drawEmpty(Point2D2 size)
  {
  }
}
