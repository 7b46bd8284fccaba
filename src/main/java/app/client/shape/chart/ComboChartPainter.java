/*
 * Builds the drawable pieces of a chart in which each series can carry its own type code, on top
 * of the inherited axis renderer. The constructor derives a bar offset and a value mode from the
 * sign of each series's category and its label position. drawOverlay then calls createSeriesShape
 * once per series, passing running accumulators shared by series of the same sign, so later series
 * stack on earlier ones. It adds the returned group shapes to the plot's label layer and the
 * collected pickable pieces to listener. The bar offset also widens the plot margins through
 * getChartWidth and getChartHeight, and one special configuration gets its own unit size in
 * layoutTicks and getVisibleCount.
 */
package app.client.shape.chart;

import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.ChartContext;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class ComboChartPainter extends ChartAxisRenderer2 {
    /**
     * Container that receives the pickable pieces gathered in drawOverlay; the constructor assigns
     * it the inherited chartStyle reference, so additions go to that same container.
     */
    protected ElementContainer listener;
   /**
    * Distance by which grouped bars are shifted left of their category position when positions
    * come from data; getChartWidth and getChartHeight also add it to both outer margins, so the
    * drawing origin moves by the same amount.
    */
   private double barOffset;
   /**
    * Running index of type-1 series within one draw; drawOverlay resets it to -1 and
    * createSeriesShape pre-increments it, so the first type-1 series gets slot 0 in a side-by-side
    * group.
    */
   private int barCount = -1;
   /**
    * Counters like barCount for type-4 and type-8 series; both are reset with it in drawOverlay
    * and advanced only when the chart type ends in 9.
    */
   private int lineCount = -1;
   private int areaCount = -1;
   /**
    * Set only in the constructor when fixedDigits is on and the group size is positive; isStacked
    * falls back on it when the size2 setting is neither 1 nor 2.
    */
   private boolean autoFlag = false;
   /**
    * Highest series index whose category is non-negative, or -1 when there is none;
    * lastNegativeIndex is the same for negative categories. Percent stacking snaps these series to
    * the full-scale value.
    */
   private int lastPositiveIndex;
   private int lastNegativeIndex;
   /**
    * Number of non-negative-category series whose label position is 1; negativeBarCount counts
    * negative ones. When both are positive, bars of the two signs get separate columns instead of
    * sharing one.
    */
   private int positiveBarCount;
   private int negativeBarCount;

   /**
    * Derives barOffset, autoFlag and valueMode from the settings and from the series as they are
    * at construction; drawOverlay recomputes the sign counts but not barOffset or valueMode.
    */
   public ComboChartPainter(Canvas parentContext,
         TextRecord dataRecord, ChartModel settings,
         ChartPlot axis, ElementContainer recordShape) {
      super(parentContext, dataRecord, settings, axis, recordShape);
      // Aliases the inherited chartStyle container, so everything later added to listener lands
      // there.
      this.listener = this.chartStyle;

      // series.size() is used as the number of series throughout this class; with none, barOffset
      // stays zero.
      int pointCount = this.series.size();
      if (pointCount < 1) {
         this.barOffset = 0.0D;
      } else {
         int groupSize = this.attributes.groupSize(pointCount);
         if (groupSize > 0) {
            if (!this.attributes.isOverlapMode() && !this.attributes.isPercentMode()) {
               // With barCount 2 the shift is half of one default width. For a default width of 20
               // the offset is 10, which centres a single 20-wide column on the category position.
               if (this.attributes.getBarCount() == 2) {
                  this.barOffset = this.attributes.getDefaultNumber() / 2.0D;
               } else if (!this.fixedDigits) {
                  // When positions come from data, groupSize bars of the default width sit side by
                  // side, so half the group width is subtracted. With width 10 and three bars the
                  // offset is 15, and bar k then spans from position - 15 + 10k to position - 5 +
                  // 10k.
                  this.barOffset = this.attributes.getDefaultNumber() * groupSize / 2.0D;
               } else {
                  this.barOffset = 0.0D;
               }
            } else if (!this.fixedDigits) {
               this.lastPositiveIndex = -1;
               this.lastNegativeIndex = -1;
               this.positiveBarCount = 0;
               this.negativeBarCount = 0;

               for(int i = 0; i < pointCount; ++i) {
                  boolean posFlag = this.series.getCategory(i) >= 0;
                  int labelPos = this.attributes.labelPositionAt(i);
                  if (posFlag) {
                     if (this.lastPositiveIndex < i) {
                        this.lastPositiveIndex = i;
                     }

                     if (labelPos == 1) {
                        ++this.positiveBarCount;
                     }
                  } else {
                     if (this.lastNegativeIndex < i) {
                        this.lastNegativeIndex = i;
                     }

                     if (labelPos == 1) {
                        ++this.negativeBarCount;
                     }
                  }
               }

               // With position-1 series of both signs, two columns of the default width sit side
               // by side, so the shift is a full width; otherwise one column is centred with half
               // a width.
               if (this.positiveBarCount > 0 && this.negativeBarCount > 0) {
                  this.barOffset = this.attributes.getDefaultNumber();
               } else {
                  this.barOffset = this.attributes.getDefaultNumber() / 2.0D;
               }
            } else {
               this.barOffset = this.attributes.getDefaultNumber() / 2.0D;
            }
         } else {
            this.barOffset = 0.0D;
         }

         // Fixed layouts compute bar widths from unitSize at draw time, so any offset chosen above
         // is discarded and autoFlag makes isStacked default to true.
         if (this.fixedDigits && groupSize > 0) {
            this.autoFlag = true;
            this.barOffset = 0.0D;
         }
      }

      // valueMode is only derived for overlap or percent mode; other modes keep the inherited
      // value.
      if (!this.attributes.isOverlapMode() && !this.attributes.isPercentMode()) {
         return;
      }

      // Mode 3 survives only if, among non-negative-category series taken in index order, every
      // position-1 series comes before the first series with another position. Positions 1, 1, 2
      // keep mode 3, while 1, 2, 1 drop it to 0 at the third series.
      this.valueMode = 3;
      boolean posFlag = true;

      int i;
      for(i = 0; i < pointCount; ++i) {
         if (this.series.getCategory(i) >= 0) {
            if (this.attributes.labelPositionAt(i) == 1) {
               if (!posFlag) {
                  this.valueMode = 0;
                  break;
               }

               this.valueMode = 3;
            } else {
               posFlag = false;
            }
         }
      }

      // Negative-category series must pass the same ordering test, and they are checked only if
      // the non-negative ones already passed.
      if (this.valueMode == 3) {
         posFlag = true;

         for(i = 0; i < pointCount; ++i) {
            if (this.series.getCategory(i) < 0) {
               if (this.attributes.labelPositionAt(i) == 1) {
                  if (!posFlag) {
                     this.valueMode = 0;
                     break;
                  }

                  this.valueMode = 3;
               } else {
                  posFlag = false;
               }
            }
         }
      }

      // When the series report isOrdered, mode 3 is restored even if the ordering test failed.
      if (this.valueMode == 0 && this.series.isOrdered()) {
         this.valueMode = 3;
      }

   }

   @Override
   protected boolean supportsLabels() {
      return false;
   }

   /**
    * The special configuration requires hasSpecialLayout, size2 of 2, chart type 509, barCount 1
    * and more than one series per group. It is never stacked, and the same five-part test is
    * repeated in createSeriesShape, layoutTicks and getVisibleCount, so all four must change
    * together. Otherwise size2 1 forces stacking, 2 forbids it, and any other value defers to
    * autoFlag.
    */
   @Override
   protected boolean isStacked() {
      if (this.attributes.hasSpecialLayout() && this.attributes.getSize2() == 2 && this.attributes.getChartType() == 509
            && this.attributes.getBarCount() == 1 && this.attributes.groupSize(this.series.size()) > 1) {
         return false;
      } else {
         int stackType = this.attributes.getSize2();
         if (stackType == 1) {
            return true;
         } else {
            return stackType == 2 ? false : this.autoFlag;
         }
      }
   }

   /**
    * Builds one shape per series and registers them. In plain mode, series of types 4, 8 and 1 are
    * built in that order, each type starting from zeroed accumulators, followed by all other
    * types. In overlap or percent mode every series is built in index order with shared
    * accumulators, and registration then puts position 1, 4 and 8 series ahead of the rest.
    */
   @Override
   protected void drawOverlay(ChartContext parentSize) {
      int pointCount = this.series.size();
      if (pointCount < 1) {
         return;
      }

      // Running totals per run for non-negative and negative categories respectively;
      // createSeriesShape reads and writes them at each runIndex, so they are sized and zeroed to
      // precision slots first.
      DoubleArray pRuns = new DoubleArray(this.precision);
      pRuns.setSize(this.precision);
      DoubleArray nRuns = new DoubleArray(this.precision);
      nRuns.setSize(this.precision);
      // The drawing origin sits at the plot's left edge plus padding plus getChartWidth, which
      // includes barOffset. Every x coordinate in createSeriesShape is baseLeft plus a position.
      double baseLeft = this.plotArea.left + this.leftPadding + this.getChartWidth();
      // Vertical origin measured from the top; createSeriesShape subtracts pixel offsets from it,
      // so larger values land higher on the canvas.
      double baseTop = parentSize.height - this.plotArea.bottom - this.bottomPadding;

      int i;
      for(i = 0; i < this.precision; ++i) {
         pRuns.set(i, 0.0D);
         nRuns.set(i, 0.0D);
      }

      // Same sign scan as in the constructor, repeated on every draw so the counts and last
      // indices that createSeriesShape uses for column splitting and percent snapping match the
      // current series.
      this.lastPositiveIndex = -1;
      this.lastNegativeIndex = -1;
      this.positiveBarCount = 0;
      this.negativeBarCount = 0;

      for(i = 0; i < pointCount; ++i) {
         boolean positive = this.series.getCategory(i) >= 0;
         int position = this.attributes.labelPositionAt(i);
         if (positive) {
            if (this.lastPositiveIndex < i) {
               this.lastPositiveIndex = i;
            }

            if (position == 1) {
               ++this.positiveBarCount;
            }
         } else {
            if (this.lastNegativeIndex < i) {
               this.lastNegativeIndex = i;
            }

            if (position == 1) {
               ++this.negativeBarCount;
            }
         }
      }

      // Resetting to -1 makes the first type-1 series of this draw take slot 0 again after
      // createSeriesShape's pre-increment.
      this.barCount = -1;
      this.lineCount = -1;
      this.areaCount = -1;
      // A fresh array sized for every series, so slot i always holds the shape built for series i,
      // or null when none was built.
      this.plot.layerLabels.overrideItems = new ObjectArray(ChartElement.class);
      this.plot.layerLabels.overrideItems.grow(pointCount);

      boolean posFlag;
      int labelPos;
      if (!this.attributes.isOverlapMode() && !this.attributes.isPercentMode()) {
         // Separate stack totals for positive and negative values in each run, kept per category
         // sign alongside pRuns and nRuns.
         DoubleArray pOffs = new DoubleArray(this.precision);
         DoubleArray pTops = new DoubleArray(this.precision);
         DoubleArray nOffs = new DoubleArray(this.precision);
         DoubleArray nTops = new DoubleArray(this.precision);

         for(i = 0; i < this.precision; ++i) {
            pOffs.set(i, 0.0D);
            pTops.set(i, 0.0D);
            nOffs.set(i, 0.0D);
            nTops.set(i, 0.0D);
         }

         // Pickable pieces from every series in this mode, added to listener only after all series
         // are built.
         ObjectArray shapes = new ObjectArray(Pickable.class);

         for(i = 0; i < pointCount; ++i) {
            if (this.attributes.typeAt(i) == 4) {
               posFlag = this.series.getCategory(i) >= 0;
               ColoredMarker cs;
               if (posFlag) {
                  // Non-negative-category series share the p arrays and negative ones the n
                  // arrays, so the two sides accumulate independently.
                  cs = this.createSeriesShape(parentSize, pointCount, i, pRuns, pOffs, pTops, baseLeft, baseTop, shapes, (IntArrayList)null);
               } else {
                  cs = this.createSeriesShape(parentSize, pointCount, i, nRuns, nOffs, nTops, baseLeft, baseTop, shapes, (IntArrayList)null);
               }

               this.plot.layerLabels.overrideItems.put(i, cs);
            }
         }

         // Type-4 shapes enter the label layer from the highest series index down; null results
         // stay in overrideItems but are not added.
         for(i = pointCount - 1; i >= 0; --i) {
            if (this.attributes.typeAt(i) == 4 && this.plot.layerLabels.overrideItems.getAt(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.getAt(i));
            }
         }

         // Zeroing before the next type means type-8 series stack from zero rather than on top of
         // the type-4 totals.
         for(i = 0; i < this.precision; ++i) {
            pRuns.put(i, 0.0D);
            nRuns.put(i, 0.0D);
            pOffs.set(i, 0.0D);
            pTops.set(i, 0.0D);
            nOffs.set(i, 0.0D);
            nTops.set(i, 0.0D);
         }

         // Type-8 series are built and registered with the same pattern as type 4, after all
         // type-4 shapes are in the layer.
         for(i = 0; i < pointCount; ++i) {
            if (this.attributes.typeAt(i) == 8) {
               posFlag = this.series.getCategory(i) >= 0;
               ColoredMarker cs;
               if (posFlag) {
                  cs = this.createSeriesShape(parentSize, pointCount, i, pRuns, pOffs, pTops, baseLeft, baseTop, shapes, (IntArrayList)null);
               } else {
                  cs = this.createSeriesShape(parentSize, pointCount, i, nRuns, nOffs, nTops, baseLeft, baseTop, shapes, (IntArrayList)null);
               }

               this.plot.layerLabels.overrideItems.put(i, cs);
            }
         }

         for(i = pointCount - 1; i >= 0; --i) {
            if (this.attributes.typeAt(i) == 8 && this.plot.layerLabels.overrideItems.getAt(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.getAt(i));
            }
         }

         // Same reset before type-1 series, so their stacks start fresh as well.
         for(i = 0; i < this.precision; ++i) {
            pRuns.put(i, 0.0D);
            nRuns.put(i, 0.0D);
            pOffs.set(i, 0.0D);
            pTops.set(i, 0.0D);
            nOffs.set(i, 0.0D);
            nTops.set(i, 0.0D);
         }

         for(i = 0; i < pointCount; ++i) {
            if (this.attributes.typeAt(i) == 1) {
               posFlag = this.series.getCategory(i) >= 0;
               ColoredMarker cs;
               if (posFlag) {
                  cs = this.createSeriesShape(parentSize, pointCount, i, pRuns, pOffs, pTops, baseLeft, baseTop, shapes, (IntArrayList)null);
               } else {
                  cs = this.createSeriesShape(parentSize, pointCount, i, nRuns, nOffs, nTops, baseLeft, baseTop, shapes, (IntArrayList)null);
               }

               this.plot.layerLabels.overrideItems.put(i, cs);
            }
         }

         // Type-1 shapes are added after types 4 and 8, again in descending index order.
         for(i = pointCount - 1; i >= 0; --i) {
            if (this.attributes.typeAt(i) == 1 && this.plot.layerLabels.overrideItems.getAt(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.getAt(i));
            }
         }

         // Only the run totals are zeroed for the remaining types, which receive null in place of
         // the stack arrays.
         for(i = 0; i < this.precision; ++i) {
            pRuns.put(i, 0.0D);
            nRuns.put(i, 0.0D);
         }

         for(i = 0; i < pointCount; ++i) {
            labelPos = this.attributes.typeAt(i);
            if (labelPos != 1 && labelPos != 4 && labelPos != 8) {
               posFlag = this.series.getCategory(i) >= 0;
               ColoredMarker cs;
               if (posFlag) {
                  cs = this.createSeriesShape(parentSize, pointCount, i, pRuns, (DoubleArray)null, (DoubleArray)null, baseLeft, baseTop, shapes, (IntArrayList)null);
               } else {
                  cs = this.createSeriesShape(parentSize, pointCount, i, nRuns, (DoubleArray)null, (DoubleArray)null, baseLeft, baseTop, shapes, (IntArrayList)null);
               }

               // Unlike the typed groups, these shapes are added immediately in ascending index
               // order, and a null result is skipped but still recorded.
               if (cs != null) {
                  this.plot.layerLabels.addElement(cs);
               }

               this.plot.layerLabels.overrideItems.put(i, cs);
            }
         }

         for(i = 0; i < shapes.getCount(); ++i) {
            this.listener.addElement((Pickable)shapes.getAt(i));
         }
      } else {
         // One list of pickable pieces per series, kept apart so that registration order can
         // differ from build order.
         ObjectArray seriesShapes = new ObjectArray(ObjectArray.class);
         // Each series's label position, handed to createSeriesShape so percent totals can be
         // filtered through it.
         IntArrayList customValues = new IntArrayList();

         for(i = 0; i < pointCount; ++i) {
            customValues.addGetIndex(this.attributes.labelPositionAt(i));
         }

         // In this mode one set of stack arrays per sign is shared by every series regardless of
         // type.
         DoubleArray pOffs = new DoubleArray(this.precision);
         pOffs.setSize(this.precision);
         DoubleArray pTops = new DoubleArray(this.precision);
         pTops.setSize(this.precision);
         DoubleArray nOffs = new DoubleArray(this.precision);
         nOffs.setSize(this.precision);
         DoubleArray nTops = new DoubleArray(this.precision);
         nTops.setSize(this.precision);

         for(i = 0; i < this.precision; ++i) {
            pOffs.set(i, 0.0D);
            pTops.set(i, 0.0D);
            nOffs.set(i, 0.0D);
            nTops.set(i, 0.0D);
         }

         // Every series is built in index order, and its pieces go into its own list instead of
         // the shared one.
         for(i = 0; i < pointCount; ++i) {
            ObjectArray pointShapes = new ObjectArray(Pickable.class);
            ColoredMarker cs;
            if (this.series.getCategory(i) >= 0) {
               cs = this.createSeriesShape(parentSize, pointCount, i, pRuns, pOffs, pTops, baseLeft, baseTop, pointShapes, customValues);
            } else {
               cs = this.createSeriesShape(parentSize, pointCount, i, nRuns, nOffs, nTops, baseLeft, baseTop, pointShapes, customValues);
            }

            this.plot.layerLabels.overrideItems.put(i, cs);
            seriesShapes.appendIndex(pointShapes);
         }

         // First pass: series with label position 1, 4 or 8 put their shape into the label layer
         // and their pieces into listener.
         for(i = 0; i < pointCount; ++i) {
            labelPos = this.attributes.labelPositionAt(i);
            if (labelPos == 1 || labelPos == 4 || labelPos == 8) {
               if (this.plot.layerLabels.overrideItems.get(i) != null) {
                  this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.get(i));
               }

               ObjectArray pointShapes = (ObjectArray)seriesShapes.getAt(i);

               for(int j = 0; j < pointShapes.getCount(); ++j) {
                  this.listener.addElement((Pickable)pointShapes.getAt(j));
               }
            }
         }

         // Second pass registers every other series, so within both containers these follow the
         // position 1, 4 and 8 series.
         for(i = 0; i < pointCount; ++i) {
            labelPos = this.attributes.labelPositionAt(i);
            if (labelPos != 1 && labelPos != 4 && labelPos != 8) {
               if (this.plot.layerLabels.overrideItems.get(i) != null) {
                  this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.get(i));
               }

               ObjectArray pointShapes = (ObjectArray)seriesShapes.getAt(i);

               for(int j = 0; j < pointShapes.getCount(); ++j) {
                  this.listener.addElement((Pickable)pointShapes.getAt(j));
               }
            }
         }
      }
   }

   /**
    * Walks the runs of one series while getColumnCount returns a positive run length, which is
    * also the run's width in units. Each run's value becomes a pixel offset on the value axis, and
    * each run gets a position on the category axis. Depending on the series type, it adds a
    * labelled piece to a local layer and collects rectangles or outline points. The passed
    * accumulators are updated in place, which is how consecutive series stack. Pieces go into
    * shapes only when hasTextOrKind is true and the value is present. It returns a group shape for
    * the series, or null for an unhandled type.
    */
   protected ColoredMarker createSeriesShape(ChartContext parentSize, int pointCount, int seriesIndex, DoubleArray pRuns, DoubleArray pOffs, DoubleArray pTops, double baseLeft, double baseTop, ObjectArray shapes, IntArrayList customValues) {
      int groupSize = this.attributes.groupSize(pointCount);
      int groupSizeA = this.attributes.groupSizeA(pointCount);
      int groupSizeB = this.attributes.groupSizeB(pointCount);
      // The axis is chosen from the series's category before any current* value below is read.
      this.setCurrentAxis(this.series.getCategory(seriesIndex));
      boolean posFlag = this.series.getCategory(seriesIndex) >= 0;
      boolean customFlag = this.attributes.hasTextOrKind();
      // Pixel offset of currentMinOverride, the baseline from which ungrouped type-1 rectangles
      // are drawn and at which type-4 outlines begin.
      double axis0Pos = this.valueToOffsetAlt(this.currentMax, this.currentMinOverride, this.currentMin);
      ObjectArray chartShapes = new ObjectArray(OZRect.class);
      OZRect previousRect = null;
      ObjectArray points = null;
      int seriesType;
      // For chart types whose last digit is 9, such as 509, each series uses its own type code and
      // advances the matching counter. Any other chart type applies to all series.
      if (this.attributes.getChartType() % 10 == 9) {
         seriesType = this.attributes.typeAt(seriesIndex);
         if (seriesType == 1) {
            ++this.barCount;
         } else if (seriesType == 4) {
            ++this.lineCount;
         } else if (seriesType == 8) {
            ++this.areaCount;
         }
      } else {
         seriesType = this.attributes.getChartType();
      }

      // fillSpan marks types 0, 10, 20, 2, 12 and 22. Their pieces get spans stretched to
      // neighbour midpoints after the loop, and ThresholdLine pieces are reversed by it. fullStack
      // is true only for types 11 and 21 when valueMode is 3.
      boolean fullStack = false;
      boolean fillSpan;
      switch (seriesType) {
         case 0:
         case 10:
         case 20:
            fillSpan = true;
            break;
         case 2:
         case 12:
         case 22:
            fillSpan = true;
            break;
         case 11:
         case 21:
            if (this.valueMode == 3) {
               fullStack = true;
            }

            fillSpan = false;
            break;
         default:
            fillSpan = false;
            break;
      }

      DataLabel prevLabel = null;
      // pAcc is the running category position in fixed layouts. nAcc mirrors baseLeft from the
      // right side and anchors the first segment of inverted type-8 series.
      double pAcc = 0.0D;
      double nAcc = parentSize.width - this.plotArea.right - this.rightPadding - this.getChartHeight();
      double prevTop = 0.0D;
      boolean prevNull = false;
      double sampleX = 0.0D;
      double top = 0.0D;
      double prevPos = 0.0D;
      double prevPrevPos = 0.0D;
      double firstPos = 0.0D;
      double lastPos = 0.0D;
      int runIndex = -1;
      double offset = 0.0D;
      // In fixed layouts the first position is unitSize times getRowCount; with unitSize 30 and
      // two rows it starts at 60. Stacked layouts also shift pieces by half a unit.
      if (this.fixedDigits) {
         pAcc += this.unitSize * this.series.getRowCount();
         if (this.isStacked()) {
            offset = this.unitSize / 2.0D;
         }
      } else {
         this.series.getRowCount();
      }

      double bottom = 0.0D;
      // Minimum pixel distance, one more than the configured error-bar gap, that type-0-style
      // whiskers keep beyond the value's end.
      double errorGap = this.attributes.getErrorBarGap() + 1.0D;
      // Collects every piece of this series; it becomes part of the returned group and drives the
      // span stretching at the end.
      ChartLayer labels = new ChartLayer();

      int runLength;
      while((runLength = this.series.getColumnCount()) > 0) {
         // runIndex advances before a run can be skipped, so accumulator slots stay aligned with
         // run positions even when a run produces nothing.
         ++runIndex;
         double value = this.series.getValue(seriesIndex);
         // With data-driven positions, a run whose x value is NaN is skipped entirely: no piece is
         // built and the previous-run history is left as it was.
         if (!this.fixedDigits) {
            sampleX = this.series.getCurrentValue();
            if (Double.isNaN(sampleX)) {
               continue;
            }
         }

         // A missing value is drawn at currentMax or currentMin depending on currentFlagSet, and
         // its piece is hidden later.
         boolean nullValueFlag = Double.isNaN(value);
         if (nullValueFlag) {
            if (this.currentFlagSet) {
               value = this.currentMax;
            } else {
               value = this.currentMin;
            }
         }

         double barHeight;
         // Overlap with full stacking puts positive values on pOffs and negative ones on pTops.
         // Each piece spans from the old total to the new one, and currentFlagSet swaps which end
         // is top. With pOffs at 5 and a value of 3, the piece runs from offset(5) to offset(8),
         // and value becomes the cumulative 8.
         if (this.attributes.isOverlapMode() && fullStack) {
            if (!nullValueFlag) {
               if (value >= 0.0D) {
                  if (this.currentFlagSet) {
                     top = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                  } else {
                     bottom = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                  }

                  pOffs.set(runIndex, pOffs.get(runIndex) + value);
                  value = pOffs.get(runIndex);
                  if (this.currentFlagSet) {
                     bottom = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  barHeight = top - bottom;
               } else {
                  if (this.currentFlagSet) {
                     bottom = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                  } else {
                     top = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                  }

                  pTops.set(runIndex, pTops.get(runIndex) + value);
                  value = pTops.get(runIndex);
                  if (this.currentFlagSet) {
                     top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     bottom = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  barHeight = top - bottom;
               }
            } else {
               // A missing value gives a zero-height piece at the current positive total.
               value = pOffs.get(runIndex);
               top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
               barHeight = 0.0D;
            }
         } else if (this.attributes.isOverlapMode()) {
            top = 0.0D;
            if (this.currentFlagSet) {
               top = this.valueToOffsetAlt(this.currentMax, pRuns.get(runIndex), this.currentMin);
            } else {
               // Every series starts at the converted accumulator value, which is the zero line for
               // the first.
               bottom = this.valueToOffsetAlt(this.currentMax, pRuns.get(runIndex), this.currentMin);
            }

            if (!nullValueFlag) {
               pRuns.set(runIndex, pRuns.get(runIndex) + value);
            }

            value = pRuns.get(runIndex);
            if (this.currentFlagSet) {
               bottom = this.valueToOffsetAlt(this.currentMax, pRuns.get(runIndex), this.currentMin);
            } else {
               top = this.valueToOffsetAlt(this.currentMax, pRuns.get(runIndex), this.currentMin);
            }

            barHeight = top - bottom;
         } else if (this.attributes.isPercentMode() && fullStack) {
            if (!nullValueFlag) {
               double total = this.series.getAbsoluteSumFiltered(posFlag ? 1 : -1, customValues, true);
               if (total == 0.0D) {
                  nullValueFlag = true;
               } else {
                  value = value / total * 100.0D;
               }

               if (value >= 0.0D) {
                  top = 0.0D;
                  if (this.currentFlagSet) {
                     top = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                  } else {
                     bottom = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                  }

                  pOffs.set(runIndex, pOffs.get(runIndex) + value);
                  value = pOffs.get(runIndex);
                  // When the opposite stack is still zero and this is the last series of either
                  // sign, the end is forced to exactly 100, so accumulated floating-point sums
                  // still reach the full-scale line.
                  if (pTops.get(runIndex) == 0.0D) {
                     value = seriesIndex != this.lastPositiveIndex && seriesIndex != this.lastNegativeIndex ? value : 100.0D;
                  }

                  if (this.currentFlagSet) {
                     bottom = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  barHeight = top - bottom;
               } else {
                  if (this.currentFlagSet) {
                     bottom = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                  } else {
                     top = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                  }

                  pTops.set(runIndex, pTops.get(runIndex) + value);
                  value = pTops.get(runIndex);
                  // Mirror of the positive case: the negative end snaps to -100 while the positive
                  // stack for this run is still empty.
                  if (pOffs.get(runIndex) == 0.0D) {
                     value = seriesIndex != this.lastPositiveIndex && seriesIndex != this.lastNegativeIndex ? value : -100.0D;
                  }

                  if (this.currentFlagSet) {
                     top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     bottom = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  barHeight = top - bottom;
               }
            } else {
               // A missing value in percent stacking gives a zero-height piece at the current
               // positive total.
               value = pOffs.get(runIndex);
               top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
               barHeight = 0.0D;
            }
         } else if (this.attributes.isPercentMode()) {
            top = 0.0D;
            if (this.currentFlagSet) {
               top = this.valueToOffsetAlt(this.currentMax, pRuns.get(runIndex), this.currentMin);
            } else {
               bottom = this.valueToOffsetAlt(this.currentMax, pRuns.get(runIndex), this.currentMin);
            }

            if (!nullValueFlag) {
               double total;
               if (this.valueMode == 3) {
                  total = this.series.getAbsoluteSumFiltered(posFlag ? 1 : -1, customValues, false);
               } else {
                  total = this.series.getAbsoluteSum(posFlag ? 1 : -1);
               }

               if (total == 0.0D) {
                  nullValueFlag = true;
               } else {
                  value = value / total * 100.0D;
               }

               pRuns.set(runIndex, pRuns.get(runIndex) + value);
            }

            value = pRuns.get(runIndex);
            // The last series of either sign snaps to 100 when the axis minimum is zero, closing
            // the column at full scale.
            if ((seriesIndex == this.lastPositiveIndex || seriesIndex == this.lastNegativeIndex)
                  && this.currentMin == 0.0D) {
               value = 100.0D;
            }

            if (this.currentFlagSet) {
               bottom = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
            } else {
               top = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
            }

            barHeight = top - bottom;
         } else {
            // Without overlap or percent, both the piece height and its end are simply the value's
            // own offset from the axis.
            barHeight = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
            top = barHeight;
         }

         // Negative offsets are clamped to the baseline, so no piece extends below it.
         double extent = OZ.max(barHeight, 0.0D);
         top = OZ.max(top, 0.0D);
         double position;
         // Fixed layouts advance by unitSize times the run length, counting down from rangeMax
         // when inverted. Stacked layouts record lastPos one run further on. With unitSize 30,
         // pAcc 60 and run length 1, a stacked run sits at 60 with lastPos 90, and pAcc becomes
         // 90.
         if (this.fixedDigits) {
            if (this.inverted) {
               position = this.rangeMax - pAcc;
               if (runIndex == 0) {
                  firstPos = position;
               }

               if (this.isStacked()) {
                  position -= this.unitSize * runLength;
                  lastPos = position;
               } else {
                  lastPos = position;
               }
            } else {
               position = pAcc;
               if (runIndex == 0) {
                  firstPos = position;
               }

               if (this.isStacked()) {
                  lastPos = position + this.unitSize * runLength;
               } else {
                  lastPos = position;
               }
            }

            pAcc += this.unitSize * runLength;
         } else {
            // Data-driven layouts place the run at its x value's offset on the range axis, clamped
            // at zero.
            position = OZ.max(this.valueToOffset(this.rangeMax, sampleX, this.rangeMin), 0.0D);
            if (runIndex == 0) {
               firstPos = position;
            }

            lastPos = position;
         }

         switch (seriesType) {
            case 0:
            case 2:
            case 5:
            case 10:
            case 12:
            case 15:
            case 20:
            case 22:
            case 25: {
               OZRect chartShape;
               // In plain mode a missing value still produces a segment, but it is not added to
               // chartShapes. The run after it starts with a zero-length segment, so no line
               // bridges the gap. On the first run prevPos and prevTop are still zero, so its
               // segment starts at the origin.
               if (!this.attributes.isOverlapMode() && !this.attributes.isPercentMode()) {
                  if (nullValueFlag) {
                     chartShape = new OZRect(offset + (baseLeft + prevPos), baseTop - prevTop, offset + (baseLeft + position), baseTop - top);
                  } else if (prevNull) {
                     chartShape = new OZRect(offset + (baseLeft + position), baseTop - top, offset + (baseLeft + position), baseTop - top);
                     chartShapes.appendIndex(new OZRect(chartShape));
                  } else {
                     chartShape = new OZRect(offset + (baseLeft + prevPos), baseTop - prevTop, offset + (baseLeft + position), baseTop - top);
                     chartShapes.appendIndex(new OZRect(chartShape));
                  }
               } else {
                  chartShape = new OZRect(offset + (baseLeft + prevPos), baseTop - prevTop, offset + (baseLeft + position), baseTop - top);
                  chartShapes.appendIndex(new OZRect(chartShape));
               }

               // A positive, non-NaN upper error becomes a whisker end at least errorGap beyond
               // the value's end, in the direction given by currentFlagSet. With extent 100, gap 3
               // and error offset 101, the end is clamped to 103. NaN means no whisker.
               DataLabel overrideLabel = this.createLabel(seriesIndex, value);
               double upperError = this.series.getCurrentMax(seriesIndex);
               double upperY;
               if (!Double.isNaN(upperError) && !(upperError <= 0.0D)) {
                  double errorValue = OZ.max(this.valueToOffsetAlt(this.currentMax, value + upperError, this.currentMin), 0.0D);
                  double clamped;
                  if (this.currentFlagSet) {
                     clamped = OZ.min(errorValue, extent - errorGap);
                  } else {
                     clamped = OZ.max(errorValue, extent + errorGap);
                  }

                  upperY = baseTop - clamped;
               } else {
                  upperY = Double.NaN;
               }

               double lowerError = this.series.getCurrentMin(seriesIndex);
               double lowerY;
               if (!Double.isNaN(lowerError) && !(lowerError <= 0.0D)) {
                  double errorValue = OZ.max(this.valueToOffsetAlt(this.currentMax, value - lowerError, this.currentMin), 0.0D);
                  double clamped;
                  if (this.currentFlagSet) {
                     clamped = OZ.max(errorValue, extent + errorGap);
                  } else {
                     clamped = OZ.min(errorValue, extent - errorGap);
                  }

                  lowerY = baseTop - clamped;
               } else {
                  lowerY = Double.NaN;
               }

               // A hidden piece stays in the label layer but is never registered as pickable.
               ThresholdLine marker = new ThresholdLine(seriesIndex, chartShape, upperY, lowerY, baseTop, this.attributes.getFillStyle(seriesIndex), this.attributes, overrideLabel, this.attributes.getChartStyle(1));
               marker.setReversed(fillSpan);
               marker.updateLayout();
               labels.addElement(marker);
               if (nullValueFlag) {
                  marker.setVisible(false);
                  break;
               }

               if (customFlag) {
                  shapes.appendIndex(marker);
               }
               break;
            }
            case 1: {
               // By default the rectangle spans from the baseline to the value end in whichever
               // direction applies, and downward records that the end lies below the baseline.
               double barSpan = OZ.min(extent, top);
               double rectTop = top > axis0Pos ? baseTop - top : baseTop - axis0Pos;
               double rectHeight = Math.abs(top - axis0Pos);
               boolean downward = top < axis0Pos;
               OZRect chartShape;
               int styleIndex;
               // With barCount 1, grouped type-1 series sit side by side, and barCount picks this
               // series's slot.
               if (groupSize > 1) {
                  if (this.attributes.getBarCount() == 1) {
                     if (this.fixedDigits) {
                        // Fixed slot width: with unitSize 100, groupGap 20, gapRatio 0.5 and two
                        // bars, slot = 90 / 2 - 10 = 35. A default width of 30 then gives gap = 40
                        // / 1.5 = 26.67, so the half gaps, inner gap and two bars fill exactly
                        // 100.
                        double slot = (this.unitSize - this.groupGap + this.gapRatio * this.groupGap) / groupSize - this.gapRatio * this.groupGap;
                        double width = OZ.max(OZ.min(slot, this.attributes.getDefaultNumber()), 0.0D);
                        double gap;
                        if (width == slot) {
                           gap = this.groupGap;
                        } else {
                           gap = (this.unitSize - width * groupSize) / ((groupSize - 1) * this.gapRatio + 1.0D);
                        }

                        // The special configuration draws from the unit's start; otherwise
                        // unstacked layouts subtract half a unit so the group is centred on the
                        // position.
                        if (this.attributes.hasSpecialLayout() && this.attributes.getSize2() == 2 && this.attributes.getChartType() == 509
                              && this.attributes.getBarCount() == 1 && this.attributes.groupSize(this.series.size()) > 1) {
                           offset = 0.0D;
                        } else if (!this.isStacked()) {
                           offset = this.unitSize / 2.0D;
                        } else {
                           offset = 0.0D;
                        }

                        chartShape = new OZRect(baseLeft + position + (width + this.gapRatio * gap) * this.barCount + gap / 2.0D - offset, rectTop,
                              baseLeft + position + (width + this.gapRatio * gap) * this.barCount + gap / 2.0D + width - offset, rectTop + rectHeight);
                     } else {
                        // Data-driven slots have the default width, starting barOffset left of the
                        // position, which the constructor set to half the group width.
                        chartShape = new OZRect(baseLeft + position - this.barOffset + this.attributes.getDefaultNumber() * this.barCount, rectTop,
                              baseLeft + position - this.barOffset + this.attributes.getDefaultNumber() * (this.barCount + 1), rectTop + rectHeight);
                     }

                     styleIndex = 1;
                  } else {
                     // Other bar counts stack within the run: positive values on pOffs and
                     // negative on pTops. The rectangle spans the old to the new total, and
                     // downward follows the sign and currentFlagSet.
                     if (!nullValueFlag) {
                        if (value >= 0.0D) {
                           if (this.currentFlagSet) {
                              top = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                           } else {
                              bottom = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                           }

                           pOffs.set(runIndex, pOffs.get(runIndex) + value);
                           if (this.currentFlagSet) {
                              bottom = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                           } else {
                              top = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                           }

                           barSpan = top - bottom;
                           downward = this.currentFlagSet;
                        } else {
                           if (this.currentFlagSet) {
                              bottom = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                           } else {
                              top = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                           }

                           pTops.set(runIndex, pTops.get(runIndex) + value);
                           if (this.currentFlagSet) {
                              top = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                           } else {
                              bottom = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                           }

                           barSpan = top - bottom;
                           downward = !this.currentFlagSet;
                        }
                     } else {
                        // A missing value collapses the bar to zero height at the baseline.
                        barSpan = 0.0D;
                        top = 0.0D;
                     }

                     if (this.fixedDigits) {
                        if (!this.isStacked()) {
                           offset = this.unitSize / 2.0D;
                        } else {
                           offset = 0.0D;
                        }

                        // With both signs present, each unit holds two columns: non-negative
                        // categories take the first and negative ones the second. The widths
                        // follow the same slot formula as above with two bars.
                        if (this.positiveBarCount > 0 && this.negativeBarCount > 0) {
                           double slot = (this.unitSize - this.groupGap + this.gapRatio * this.groupGap) / 2.0D - this.gapRatio * this.groupGap;
                           double width = OZ.max(OZ.min(slot, this.attributes.getDefaultNumber()), 0.0D);
                           double gap;
                           if (width == slot) {
                              gap = this.groupGap;
                           } else {
                              gap = (this.unitSize - width * 2.0D) / (this.gapRatio + 1.0D);
                           }

                           chartShape = new OZRect(baseLeft + position + (width + this.gapRatio * gap) * (posFlag ? 0 : 1)
                                 + gap / 2.0D - offset, baseTop - top,
                                 baseLeft + position + (width + this.gapRatio * gap) * (posFlag ? 0 : 1) + gap / 2.0D + width - offset,
                                 baseTop - top + barSpan);
                        } else {
                           // With one sign only, a single column of at most the unit minus
                           // groupGap is centred in the unit.
                           double width = OZ.max(OZ.min(this.unitSize - this.groupGap, this.attributes.getDefaultNumber()), 0.0D);
                           chartShape = new OZRect(baseLeft + position + this.groupGap / 2.0D + (this.unitSize - this.groupGap - width) / 2.0D - offset,
                                 baseTop - top, baseLeft + position + this.groupGap / 2.0D + (this.unitSize - this.groupGap + width) / 2.0D - offset,
                                 baseTop - top + barSpan);
                        }
                     } else {
                        double width = OZ.max(this.attributes.getDefaultNumber(), 0.0D);
                        // Data-driven layouts with both signs place two default-width columns from
                        // position minus barOffset, which equals one full width here. Inversion
                        // swaps which sign comes first.
                        if (this.positiveBarCount > 0 && this.negativeBarCount > 0) {
                           chartShape = new OZRect(baseLeft + position - this.barOffset
                                 + width * (this.inverted ? 1 - (posFlag ? 0 : 1) : posFlag ? 0 : 1), baseTop - top,
                                 baseLeft + position - this.barOffset
                                 + width * (this.inverted ? 1 - (posFlag ? 0 : 1) + 1 : (posFlag ? 0 : 1) + 1),
                                 baseTop - top + barSpan);
                        } else {
                           chartShape = new OZRect(offset + (baseLeft + position - width / 2.0D), baseTop - top,
                                 offset + (baseLeft + position + width / 2.0D), baseTop - top + barSpan);
                        }
                     }

                     styleIndex = 3;
                  }
               } else {
                  // An ungrouped bar is centred on its position; in fixed layouts its width is
                  // capped at the unit minus groupGap.
                  double width = OZ.max(this.fixedDigits ? OZ.min(this.unitSize - this.groupGap, this.attributes.getDefaultNumber()) : this.attributes.getDefaultNumber(), 0.0D);
                  chartShape = new OZRect(offset + (baseLeft + position - width / 2.0D), rectTop, offset + (baseLeft + position + width / 2.0D),
                        rectTop + rectHeight);
                  styleIndex = 1;
               }

               DataLabel overrideLabel = this.createLabel(seriesIndex, value);
               // Bar whiskers clamp to barSpan itself, without the errorGap margin used for the
               // type-0 family.
               double upperError = this.series.getCurrentMax(seriesIndex);
               double upperY;
               if (!Double.isNaN(upperError) && !(upperError <= 0.0D)) {
                  double errorValue = OZ.max(this.valueToOffsetAlt(this.currentMax, value + upperError, this.currentMin), 0.0D);
                  double clamped;
                  if (this.currentFlagSet) {
                     clamped = OZ.min(errorValue, barSpan);
                  } else {
                     clamped = OZ.max(errorValue, barSpan);
                  }

                  upperY = baseTop - clamped;
               } else {
                  upperY = Double.NaN;
               }

               double lowerError = this.series.getCurrentMin(seriesIndex);
               double lowerY;
               if (!Double.isNaN(lowerError) && !(lowerError <= 0.0D)) {
                  double errorValue = OZ.max(this.valueToOffsetAlt(this.currentMax, value - lowerError, this.currentMin), 0.0D);
                  double clamped;
                  if (this.currentFlagSet) {
                     clamped = OZ.max(errorValue, barSpan);
                  } else {
                     clamped = OZ.min(errorValue, barSpan);
                  }

                  lowerY = baseTop - clamped;
               } else {
                  lowerY = Double.NaN;
               }

               // The fill follows the series index when colouring by series and the run index
               // otherwise.
               SimpleBar bar = new ErrorBarPiece(seriesIndex, chartShape, upperY, lowerY, this.attributes.getFillStyle(this.isColorBySeries(pointCount) ? seriesIndex : runIndex), seriesIndex, this.attributes, overrideLabel, this.attributes.getChartStyle(styleIndex));
               bar.setReversed(downward);
               labels.addElement(bar);
               if (nullValueFlag) {
                  bar.setVisible(false);
                  break;
               }

               if (customFlag) {
                  shapes.appendIndex(bar);
               }
               break;
            }
            case 4:
            case 14:
            case 24: {
               // Outline points are created lazily on the first type-4 or type-8 run.
               if (points == null) {
                  points = new ObjectArray(OZPoint.class);
               }

               OZPoint centerPt;
               // With more than one series per group and barCount 2, type-4 values stack on the
               // sign-specific totals before being plotted.
               if (groupSizeA > 1 && this.attributes.getBarCount() == 2) {
                  if (!nullValueFlag) {
                     if (value >= 0.0D) {
                        pOffs.set(runIndex, pOffs.get(runIndex) + value);
                        top = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                     } else {
                        pTops.set(runIndex, pTops.get(runIndex) + value);
                        top = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                     }
                  } else {
                     top = 0.0D;
                  }

                  centerPt = new OZPoint(offset + (baseLeft + position), baseTop - top);
                  // Missing values are left out of the outline unless the layout is fixed. The
                  // first included point is preceded by a baseline point at the same x, so the
                  // outline starts on the axis.
                  if (this.fixedDigits || !nullValueFlag) {
                     if (points.size() == 0) {
                        points.appendIndex(new OZPoint(offset + (baseLeft + position), baseTop - axis0Pos));
                     }

                     points.appendIndex(new OZPoint(centerPt));
                  }
               } else {
                  centerPt = new OZPoint(offset + (baseLeft + position), baseTop - top);
                  if (this.fixedDigits || !nullValueFlag) {
                     if (points.size() == 0) {
                        points.appendIndex(new OZPoint(offset + (baseLeft + position), baseTop - axis0Pos));
                     }

                     points.appendIndex(new OZPoint(centerPt));
                  }
               }

               DataLabel overrideLabel = this.createLabel(seriesIndex, value);
               PointShape pointer = new PointShape(seriesIndex, centerPt, baseTop, this.attributes.getFillStyle(seriesIndex), this.attributes, overrideLabel, this.attributes.getChartStyle(1));
               pointer.setReversed(false);
               pointer.updateLayout();
               labels.addElement(pointer);
               if (nullValueFlag) {
                  pointer.setVisible(false);
                  break;
               }

               if (customFlag) {
                  shapes.appendIndex(pointer);
               }
               break;
            }
            case 8: {
               if (points == null) {
                  points = new ObjectArray(OZPoint.class);
               }

               // Type-8 values stack like grouped type-4 ones when there are several series per
               // group and barCount is 2.
               if (groupSizeB > 1 && this.attributes.getBarCount() == 2) {
                  if (!nullValueFlag) {
                     if (value >= 0.0D) {
                        pOffs.set(runIndex, pOffs.get(runIndex) + value);
                        top = this.valueToOffsetAlt(this.currentMax, pOffs.get(runIndex), this.currentMin);
                     } else {
                        pTops.set(runIndex, pTops.get(runIndex) + value);
                        top = this.valueToOffsetAlt(this.currentMax, pTops.get(runIndex), this.currentMin);
                     }
                  } else {
                     top = 0.0D;
                  }
               }

               // Type-8 outlines are stepped. Each run adds two points at the midpoint between the
               // previous and current positions, at the previous and current heights. The first
               // run starts on the baseline, and the run at precision - 1 drops back to it.
               // Inverted layouts mirror this using prevPos - position.
               if (this.inverted) {
                  if (runIndex == 0) {
                     points.push(new OZPoint(offset + baseLeft + position, baseTop));
                     points.push(new OZPoint(offset + baseLeft + position, baseTop - top));
                  } else if (runIndex == this.precision - 1) {
                     points.push(new OZPoint(offset + (baseLeft + position + (prevPos - position) / 2.0D), baseTop - prevTop));
                     points.push(new OZPoint(offset + (baseLeft + position + (prevPos - position) / 2.0D), baseTop - top));
                     points.push(new OZPoint(offset + baseLeft, baseTop - top));
                     points.push(new OZPoint(offset + baseLeft, baseTop));
                  } else {
                     points.push(new OZPoint(offset + (baseLeft + position + (prevPos - position) / 2.0D), baseTop - prevTop));
                     points.push(new OZPoint(offset + (baseLeft + position + (prevPos - position) / 2.0D), baseTop - top));
                  }
               } else if (runIndex == 0) {
                  points.push(new OZPoint(offset + baseLeft, baseTop));
                  points.push(new OZPoint(offset + baseLeft, baseTop - top));
               } else if (runIndex == this.precision - 1) {
                  points.push(new OZPoint(offset + (baseLeft + (prevPos + position) / 2.0D), baseTop - prevTop));
                  points.push(new OZPoint(offset + (baseLeft + (prevPos + position) / 2.0D), baseTop - top));
                  points.push(new OZPoint(offset + baseLeft + position, baseTop - top));
                  points.push(new OZPoint(offset + baseLeft + position, baseTop));
               } else {
                  points.push(new OZPoint(offset + (baseLeft + (prevPos + position) / 2.0D), baseTop - prevTop));
                  points.push(new OZPoint(offset + (baseLeft + (prevPos + position) / 2.0D), baseTop - top));
               }

               // Type-8 pieces lag one run behind: each run builds the piece for the previous run
               // from prevLabel, prevTop and prevNull, and only the final run also builds its own.
               // At run 2 the piece spans from the midpoint of prevPrevPos and prevPos to the
               // midpoint of prevPos and position, at height prevTop.
               DataLabel overrideLabel = this.createLabel(seriesIndex, value);
               CentreLabelShape segment = null;
               if (this.inverted) {
                  if (runIndex == 1) {
                     segment = new CentreLabelShape(seriesIndex, new OZRect(nAcc - (prevPos - position) / 2.0D, baseTop - prevTop, nAcc, baseTop), this.attributes.getFillStyle(seriesIndex),
                           runIndex - 1, this.attributes, prevLabel, this.attributes.getChartStyle(3));
                  } else if (runIndex > 1) {
                     segment = new CentreLabelShape(seriesIndex,
                           new OZRect(baseLeft + position + (prevPrevPos - prevPos), baseTop - prevTop, baseLeft + position + (prevPos - position), baseTop),
                           this.attributes.getFillStyle(seriesIndex), runIndex - 1, this.attributes, prevLabel, this.attributes.getChartStyle(3));
                  }

                  if (segment != null) {
                     segment.setReversed(false);
                     segment.updateLayout();
                     labels.addElement(segment);
                     if (prevNull) {
                        segment.setVisible(false);
                     } else if (customFlag) {
                        shapes.appendIndex(segment);
                     }
                  }

                  if (runIndex == this.precision - 1) {
                     CentreLabelShape lastSegment = new CentreLabelShape(seriesIndex,
                           new OZRect(offset + (baseLeft + position + (prevPos - position) / 2.0D), baseTop - top,
                           offset + baseLeft - (prevPos - position) / 2.0D, baseTop), this.attributes.getFillStyle(seriesIndex), runIndex, this.attributes, overrideLabel, this.attributes.getChartStyle(3));
                     lastSegment.setReversed(false);
                     lastSegment.updateLayout();
                     labels.addElement(lastSegment);
                     if (nullValueFlag) {
                        lastSegment.setVisible(false);
                     } else if (customFlag) {
                        shapes.appendIndex(lastSegment);
                     }
                  }
               } else {
                  if (runIndex == 1) {
                     segment = new CentreLabelShape(seriesIndex, new OZRect(baseLeft, baseTop - prevTop, baseLeft + (prevPos + position) / 2.0D, baseTop), this.attributes.getFillStyle(seriesIndex),
                           runIndex - 1, this.attributes, prevLabel, this.attributes.getChartStyle(3));
                  } else if (runIndex > 1) {
                     segment = new CentreLabelShape(seriesIndex,
                           new OZRect(baseLeft + (prevPos + prevPrevPos) / 2.0D, baseTop - prevTop, baseLeft + (prevPos + position) / 2.0D, baseTop),
                           this.attributes.getFillStyle(seriesIndex), runIndex - 1, this.attributes, prevLabel, this.attributes.getChartStyle(3));
                  }

                  if (segment != null) {
                     segment.setReversed(false);
                     segment.updateLayout();
                     labels.addElement(segment);
                     if (prevNull) {
                        segment.setVisible(false);
                     } else if (customFlag) {
                        shapes.appendIndex(segment);
                     }
                  }

                  if (runIndex == this.precision - 1) {
                     CentreLabelShape lastSegment = new CentreLabelShape(seriesIndex,
                           new OZRect(offset + (baseLeft + (prevPos + position) / 2.0D), baseTop - top, offset + baseLeft + position, baseTop),
                           this.attributes.getFillStyle(seriesIndex), runIndex, this.attributes, overrideLabel, this.attributes.getChartStyle(3));
                     lastSegment.setReversed(false);
                     lastSegment.updateLayout();
                     labels.addElement(lastSegment);
                     if (nullValueFlag) {
                        lastSegment.setVisible(false);
                     } else if (customFlag) {
                        shapes.appendIndex(lastSegment);
                     }
                  }
               }

               prevLabel = overrideLabel;
               break;
            }
            case 11:
            case 21: {
               // Types 11 and 21 use the top and barSpan already derived by the mode branches
               // above, and share the column placement of stacked type-1 bars.
               double barSpan = OZ.min(extent, top);
               OZRect chartShape;
               if (this.fixedDigits) {
                  if (!this.isStacked()) {
                     offset = this.unitSize / 2.0D;
                  } else {
                     offset = 0.0D;
                  }

                  if (this.positiveBarCount > 0 && this.negativeBarCount > 0) {
                     double slot = (this.unitSize - this.groupGap + this.gapRatio * this.groupGap) / 2.0D - this.gapRatio * this.groupGap;
                     double width = OZ.max(OZ.min(slot, this.attributes.getDefaultNumber()), 0.0D);
                     double gap;
                     if (width == slot) {
                        gap = this.groupGap;
                     } else {
                        gap = (this.unitSize - width * 2.0D) / (this.gapRatio + 1.0D);
                     }

                     chartShape = new OZRect(baseLeft + position + (width + this.gapRatio * gap) * (posFlag ? 0 : 1) + gap / 2.0D - offset,
                           baseTop - top, baseLeft + position + (width + this.gapRatio * gap) * (posFlag ? 0 : 1) + gap / 2.0D + width - offset,
                           baseTop - top + barSpan);
                  } else {
                     double width = OZ.max(OZ.min(this.unitSize - this.groupGap, this.attributes.getDefaultNumber()), 0.0D);
                     chartShape = new OZRect(baseLeft + position + this.groupGap / 2.0D + (this.unitSize - this.groupGap - width) / 2.0D - offset, baseTop - top,
                           baseLeft + position + this.groupGap / 2.0D + (this.unitSize - this.groupGap + width) / 2.0D - offset, baseTop - top + barSpan);
                  }
               } else {
                  OZ.max(this.attributes.getDefaultNumber(), 0.0D);
                  if (this.positiveBarCount > 0 && this.negativeBarCount > 0) {
                     chartShape = new OZRect(baseLeft + position - this.barOffset
                           + this.attributes.getDefaultNumber() * (this.inverted ? 1 - (posFlag ? 0 : 1) : posFlag ? 0 : 1), baseTop - top,
                           baseLeft + position - this.barOffset + this.attributes.getDefaultNumber() * (this.inverted ? 1 - (posFlag ? 0 : 1) + 1 : (posFlag ? 0 : 1) + 1),
                           baseTop - top + barSpan);
                  } else {
                     chartShape = new OZRect(offset + (baseLeft + position - this.attributes.getDefaultNumber() / 2.0D), baseTop - top,
                           offset + (baseLeft + position + this.attributes.getDefaultNumber() / 2.0D), baseTop - top + barSpan);
                  }
               }

               DataLabel overrideLabel = this.createLabel(seriesIndex, value);
               CentreLabelShape segment = new CentreLabelShape(seriesIndex, chartShape, this.attributes.getFillStyle(seriesIndex), seriesIndex, this.attributes, overrideLabel, this.attributes.getChartStyle(3));
               segment.updateLayout();
               labels.addElement(segment);
               if (nullValueFlag) {
                  segment.setVisible(false);
               } else if (customFlag) {
                  shapes.appendIndex(segment);
               }

               // connector line between the previous bar and this one
               if ((!nullValueFlag || !prevNull) && this.attributes.isHoverEnabled() && previousRect != null
                     && (seriesType == 11 || seriesType == 21 || seriesType == 212 || seriesType == 222)) {
                  // The connector runs from the trailing edge of the previous rectangle to the
                  // leading edge of this one, with the edges swapped when inverted. Its ends sit
                  // on the top or bottom edge according to currentFlagSet.
                  double x1 = this.inverted ? previousRect.left : previousRect.right;
                  double y1 = this.currentFlagSet ? previousRect.bottom : previousRect.top;
                  double x2 = this.inverted ? chartShape.right : chartShape.left;
                  double y2 = this.currentFlagSet ? chartShape.bottom : chartShape.top;
                  this.plot.layerBorder.addElement(new DashedLinePiece(new OZRect(x1, y1, x2, y2), this.attributes.getHoverStyle(), this.attributes.getHoverWidth(), this.attributes.getHoverAlpha(), this.attributes.getHoverShape(), this.attributes));
               }

               // Updated even for missing values, so the connector condition also sees rectangles
               // that are hidden.
               previousRect = chartShape;
               break;
            }
            default:
               break;
         }

         // The previous-run history used by segments and outlines shifts only for runs that were
         // not skipped.
         prevPrevPos = prevPos;
         prevPos = position;
         prevTop = top;
         prevNull = nullValueFlag;
      }

      if (fillSpan) {
         // stretch each item's span to the midpoints between its neighbours
         ObjectArray items = labels.getItems();
         // All centres are stored before any start or end changes, so each neighbour midpoint uses
         // unchanged centres. With centres 10, 30 and 70, the middle item spans 20 to 50, the
         // first starts at baseLeft + firstPos, and the last ends at baseLeft + lastPos.
         int count = items.size();
         for(int i = 0; i < count; ++i) {
            ((ChartLabel)items.getAt(i)).span.center = ((ChartLabel)items.getAt(i)).getCenterX();
         }
         for(int i = 0; i < count; ++i) {
            ChartLabel item = (ChartLabel)items.getAt(i);
            if (i == 0) {
               item.span.start = baseLeft + firstPos;
            } else {
               item.span.start = (item.span.center + ((ChartLabel)items.getAt(i - 1)).span.center) / 2.0D;
            }

            if (i == count - 1) {
               item.span.end = baseLeft + lastPos;
            } else {
               item.span.end = (item.span.center + ((ChartLabel)items.getAt(i + 1)).span.center) / 2.0D;
            }
         }
      }

      // Types that never collected points still get an empty list for the polygon below.
      if (points == null) {
         points = new ObjectArray(OZPoint.class);
      }

      // The group type follows the series type. Types 0, 5, 10, 15, 20 and 25 keep the connected
      // rectangles from chartShapes, while other groups rely on the pieces in labels.
      switch (seriesType) {
         case 0:
         case 5:
         case 10:
         case 15:
         case 20:
         case 25:
            return new LineSeriesShape(seriesIndex, chartShapes, this.attributes.getFillStyle(seriesIndex), this.attributes, labels, this.series.buildValueLabel(seriesIndex));
         case 1:
         case 11:
         case 21:
            return new BarGroup(seriesIndex, this.attributes.getFillStyle(seriesIndex), this.attributes, labels, this.series.buildValueLabel(seriesIndex));
         case 2:
         case 12:
         case 22:
            return new ScatterGroup(seriesIndex, this.attributes.getFillStyle(seriesIndex), this.attributes, labels, this.series.buildValueLabel(seriesIndex));
         case 4:
         case 14:
         case 24: {
            // Closes a type-4 outline with a point at the last x and the first point's y. Since
            // the first point lies on the baseline, the path returns to the axis.
            if (points.getCount() != 0) {
               points.append(new OZPoint(((OZPoint)points.get(points.getCount() - 1)).x, ((OZPoint)points.get(0)).y));
            }

            int count = points.getCount();
            return new PathShape(seriesIndex, new Polygon(points, count), this.attributes.getFillStyle(seriesIndex), this.attributes, labels, this.series.buildValueLabel(seriesIndex));
         }
         case 8: {
            int count = points.getCount();
            return new PathShape(seriesIndex, new Polygon(points, count), this.attributes.getFillStyle(seriesIndex), this.attributes, labels, this.series.buildValueLabel(seriesIndex));
         }
         default:
            // drawOverlay skips null shapes when adding to the label layer but still records them
            // in overrideItems.
            return null;
      }
   }

   @Override
   protected double getChartWidth() {
      // Left margin including barOffset; the same value moves baseLeft in drawOverlay.
      return this.attributes.getOuterLeft() + this.barOffset;
   }

   @Override
   protected double getChartHeight() {
      // Right margin including barOffset, used for nAcc in createSeriesShape.
      return this.attributes.getOuterRight() + this.barOffset;
   }

   /**
    * In mode 3, returns every series's label position. Otherwise it returns the type codes, but
    * only when some group size exceeds 1 and the mode is overlap, percent or barCount 2; all other
    * cases return null.
    */
   @Override
   protected IntArrayList getCustomValues() {
      int pointCount = this.series.size();
      if (pointCount < 1) {
         return null;
      } else if (this.valueMode == 3) {
         IntArrayList customValues = new IntArrayList();

         for(int i = 0; i < pointCount; ++i) {
            customValues.addGetIndex(this.attributes.labelPositionAt(i));
         }

         return customValues;
      } else {
         int groupSize = this.attributes.groupSize(pointCount);
         int groupSizeA = this.attributes.groupSizeA(pointCount);
         int groupSizeB = this.attributes.groupSizeB(pointCount);
         if (groupSize <= 1 && groupSizeA <= 1 && groupSizeB <= 1) {
            return null;
         } else if (!this.attributes.isOverlapMode() && !this.attributes.isPercentMode() && this.attributes.getBarCount() != 2) {
            return null;
         } else {
            IntArrayList customValues = new IntArrayList();

            for(int i = 0; i < pointCount; ++i) {
               customValues.addGetIndex(this.attributes.typeAt(i));
            }

            return customValues;
         }
      }
   }

   @Override
   protected void layoutTicks(ChartContext parentSize) {
      // The special configuration splits the available length evenly across the visible count,
      // clamped to at least 1 to avoid division by zero. With 300 pixels and 4 visible entries
      // each unit is 75 and rangeMax is 300.
      if (this.attributes.hasSpecialLayout() && this.attributes.getSize2() == 2 && this.attributes.getChartType() == 509 && this.attributes.getBarCount() == 1 && this.attributes.groupSize(this.series.size()) > 1) {
         int visibleCount = this.getVisibleCount();
         int divisor = visibleCount > 0 ? visibleCount : 1;
         if (this.reversed) {
            // When reversed, the length to divide is labelOffset alone instead of the plot height
            // minus margins and padding.
            this.unitSize = this.labelOffset / divisor;
         } else {
            this.unitSize = (parentSize.height - this.plotArea.top - this.plotArea.bottom - this.leftPadding - this.rightPadding - this.labelOffset - this.getChartWidth() - this.getChartHeight()) / divisor;
         }

         this.rangeMax = this.unitSize * divisor;
      } else {
         super.layoutTicks(parentSize);
      }

   }

   @Override
   protected int getVisibleCount() {
      // The special configuration counts labelDigits as visible entries, which layoutTicks uses as
      // its divisor.
      return this.attributes.hasSpecialLayout() && this.attributes.getSize2() == 2 && this.attributes.getChartType() == 509 && this.attributes.getBarCount() == 1 && this.attributes.groupSize(this.series.size()) > 1 ? this.labelDigits : super.getVisibleCount();
   }
}
