/*
 * Lays out each data series of an axis chart as shapes placed along a horizontal value axis, with
 * categories stacked vertically: value offsets are added to baseX and category positions are
 * subtracted from baseY. The constructor derives the bar band offset and, for stacked or percent
 * layouts, a valueMode that records whether kind-1 series lead the other kinds on each axis.
 * drawEmpty resets running totals and the per-kind counters, then calls buildSeriesShape once per
 * series in a fixed order. Each result is stored by series index in plot.layerLabels.overrideItems
 * and added to layerLabels. buildSeriesShape walks the points of seriesData until getColumnCount
 * returns zero and accumulates into totals arrays that drawEmpty shares between calls for series
 * on the same axis.
 */
package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

/**
 * Overrides the layout hooks of AxisChartPainter (chart width and height, tick spacing, bar count,
 * stacking) so the base painter reserves room for the band computed here.
 */
public class ChartSeriesLayout extends AxisChartPainter {
    /**
     * Holds the same object as the inherited dataSource; buildSeriesShape treats it as a cursor
     * and reads the current point until getColumnCount is no longer positive.
     */
    protected ChartSeriesData seriesData;
   /**
    * Half-height of the band that bars occupy around a category, added to both getChartWidth and
    * getChartHeight. For example, with default number 10 and three side-by-side bar series in
    * non-fixed mode, it is 3 * 10 / 2 = 15.
    */
   private double offset;
   /**
    * Start at -1 and are advanced in buildSeriesShape before use, so the first series of each kind
    * in a combined chart gets index 0; drawEmpty resets them before each pass. Only barIndex feeds
    * into geometry.
    */
   private int barIndex;
   private int lineIndex;
   private int areaIndex;
   /**
    * Set only when fixedDigits is on and bar series exist; isStacked returns it when the align
    * mode is neither 1 nor 2.
    */
   private boolean centered = false;
   /**
    * Highest series index whose category is non-negative; percent layouts pin that series' end to
    * 100.
    */
   private int lastPositiveIndex;
   /**
    * Highest series index whose category is negative, the counterpart of lastPositiveIndex for the
    * other axis.
    */
   private int lastNegativeIndex;
   /**
    * Counts of kind-1 series on each axis. When both are positive, stacked bars are split into two
    * slots per category, primary first and secondary second.
    */
   private int positiveSeriesCount;
   private int negativeSeriesCount;

   /**
    * Runs its steps in order: first the band offset from the bar series count and layout, then,
    * for stacked or percent layouts, the valueMode scan. Depending on the layout, fixedDigits may
    * skip the positive and negative counts, which drawEmpty recomputes before they are read.
    */
   public ChartSeriesLayout(Canvas canvas, TextRecord renderer, ChartModel attributes, ChartPlot plot, ElementContainer elements) {
      super(canvas, renderer, attributes, plot, elements);
      this.seriesData = this.dataSource;
      this.barIndex = -1;
      this.lineIndex = -1;
      this.areaIndex = -1;
      // With no series the offset stays 0 and the valueMode scans below run zero iterations.
      int seriesCount = this.seriesData.size();
      if (seriesCount < 1) {
         this.offset = 0.0D;
      } else {
         // barSeriesCount is the number of bar series as reported by the attributes; zero leaves
         // the offset at 0.
         int barSeriesCount = this.attributes.getBarSeriesCount(seriesCount);
         if (barSeriesCount > 0) {
            if (this.attributes.isStackedLayout() || this.attributes.isPercentLayout()) {
               // In non-fixed mode the counts decide whether the band must hold one bar or two per
               // category.
               if (!this.fixedDigits) {
                  this.lastPositiveIndex = -1;
                  this.lastNegativeIndex = -1;
                  this.positiveSeriesCount = 0;
                  this.negativeSeriesCount = 0;

                  for(int i = 0; i < seriesCount; ++i) {
                     // A negative category puts the series on the secondary axis; zero and above
                     // count as primary.
                     boolean positive = this.seriesData.getCategory(i) < 0 ? false : true;
                     int seriesKind = this.attributes.getSeriesKind(i);
                     if (positive) {
                        // Always true because i only grows, so this records the last index seen on
                        // the primary axis.
                        if (this.lastPositiveIndex < i) {
                           this.lastPositiveIndex = i;
                        }

                        // Only kind-1 series are counted, while the last index is tracked for
                        // series of every kind.
                        if (seriesKind == 1) {
                           ++this.positiveSeriesCount;
                        }
                     } else {
                        if (this.lastNegativeIndex < i) {
                           this.lastNegativeIndex = i;
                        }

                        if (seriesKind == 1) {
                           ++this.negativeSeriesCount;
                        }
                     }
                  }

                  // When both axes carry kind-1 series, two bars share each category, so the band
                  // covers a full default number, for example 12. Otherwise half is enough, 6 in
                  // that case.
                  if (this.positiveSeriesCount > 0 && this.negativeSeriesCount > 0) {
                     this.offset = this.attributes.getDefaultNumber();
                  } else {
                     this.offset = this.attributes.getDefaultNumber() / 2.0D;
                  }
               } else {
                  this.offset = this.attributes.getDefaultNumber() / 2.0D;
               }
            } else if (this.attributes.getBarLayout() == 2) {
               this.offset = this.attributes.getDefaultNumber() / 2.0D;
            } else if (!this.fixedDigits) {
               // Side-by-side bars in non-fixed mode need one default-number slot per series,
               // centred on the category. For example, 4 series with default number 8 give 4 * 8 /
               // 2 = 16.
               this.offset = this.attributes.getDefaultNumber() * barSeriesCount / 2.0D;
            } else {
               this.offset = 0.0D;
            }
         } else {
            this.offset = 0.0D;
         }

         // This overrides every branch above: in fixed-digit mode, bar positions come from
         // unitSize, so no extra band is reserved and isStacked may fall back to centered.
         if (this.fixedDigits && barSeriesCount > 0) {
            this.centered = true;
            this.offset = 0.0D;
         }
      }

      // valueMode 3 is what makes kinds 11 and 21 stack in buildSeriesShape, filters percent
      // totals, and makes getCustomValues return series kinds. Example kinds on the primary axis:
      // [1,1,4] keeps 3, while [1,4,1] drops to 0 at the third series.
      if (this.attributes.isStackedLayout() || this.attributes.isPercentLayout()) {
         // Bars must come before all other series on each axis for the combined layout
         this.valueMode = 3;
         boolean barsLeading = true;

         // First scan: primary-axis series only (category zero or above). A non-kind-1 series
         // clears barsLeading, and any later kind-1 series sets valueMode to 0.
         for(int i = 0; i < seriesCount; ++i) {
            if (this.seriesData.getCategory(i) >= 0) {
               if (this.attributes.getSeriesKind(i) == 1) {
                  if (!barsLeading) {
                     this.valueMode = 0;
                     break;
                  }

                  this.valueMode = 3;
               } else {
                  barsLeading = false;
               }
            }
         }

         // The secondary axis is checked only if the primary axis passed, with the same rule
         // applied to negative categories.
         if (this.valueMode == 3) {
            barsLeading = true;

            for(int i = 0; i < seriesCount; ++i) {
               if (this.seriesData.getCategory(i) < 0) {
                  if (this.attributes.getSeriesKind(i) == 1) {
                     if (!barsLeading) {
                        this.valueMode = 0;
                        break;
                     }

                     this.valueMode = 3;
                  } else {
                     barsLeading = false;
                  }
               }
            }
         }

         // Combined data restores mode 3 even when the kinds are out of order.
         if (this.valueMode == 0 && this.seriesData.isCombined()) {
            this.valueMode = 3;
         }
      }

   }

   /**
    * Reports this painter as not bar-style to the base class, whatever the series kinds.
    */
   @Override
   protected boolean isBarStyle() {
      return false;
   }

   /**
    * The five-part condition (fixed columns, align mode 2, chart type 509, bar layout 1 and more
    * than one bar series) also appears in computeTickSpacing, getBarCount and the side-by-side bar
    * branch. These conditions must stay in step, because getBarCount then returns labelDigits.
    */
   @Override
   protected boolean isStacked() {
      if (this.attributes.isFixedColumns() && this.attributes.getAlignMode() == 2 && this.attributes.getChartType() == 509 && this.attributes.getBarLayout() == 1 && this.attributes.getBarSeriesCount(this.seriesData.size()) > 1) {
         return false;
      } else {
         int alignMode = this.attributes.getAlignMode();
         if (alignMode == 1) {
            return true;
         } else if (alignMode == 2) {
            return false;
         } else {
            return this.centered;
         }
      }
   }

   /**
    * Builds and registers the shape of every series. Its totals arrays are sized by precision and
    * indexed by point position, so precision must cover every point buildSeriesShape visits.
    */
   @Override
   protected void drawEmpty(Point2D2 size) {
      int seriesCount = this.seriesData.size();
      if (seriesCount < 1) {
         return;
      }

      // One running-total array per axis, so series on the same axis stack onto one another and
      // never onto the other axis.
      DoubleArray primaryTotals = new DoubleArray(this.precision);
      DoubleArray secondaryTotals = new DoubleArray(this.precision);
      // baseY is the bottom of the drawable area in canvas coordinates: the full height minus the
      // bottom margin, bottomExtent and getChartWidth, which includes offset. baseX is the left
      // margin plus leftExtent.
      double baseY = size.y - this.plotArea.bottom - this.bottomExtent - this.getChartWidth();
      double baseX = this.plotArea.left + this.leftExtent;

      for(int i = 0; i < this.precision; ++i) {
         primaryTotals.set(i, 0.0D);
         secondaryTotals.set(i, 0.0D);
      }

      // Recomputed with the same rule as the constructor, which skips this in fixed-digit mode;
      // buildSeriesShape reads these values for percent pinning and for two-slot bars.
      this.lastPositiveIndex = -1;
      this.lastNegativeIndex = -1;
      this.positiveSeriesCount = 0;
      this.negativeSeriesCount = 0;

      for(int i = 0; i < seriesCount; ++i) {
         boolean positive = this.seriesData.getCategory(i) < 0 ? false : true;
         int seriesKind = this.attributes.getSeriesKind(i);
         if (positive) {
            if (this.lastPositiveIndex < i) {
               this.lastPositiveIndex = i;
            }

            if (seriesKind == 1) {
               ++this.positiveSeriesCount;
            }
         } else {
            if (this.lastNegativeIndex < i) {
               this.lastNegativeIndex = i;
            }

            if (seriesKind == 1) {
               ++this.negativeSeriesCount;
            }
         }
      }

      // Resetting the counters makes a repeated draw number the series of a combined chart from 0
      // again.
      this.barIndex = -1;
      this.lineIndex = -1;
      this.areaIndex = -1;
      // A fresh array sized to seriesCount is indexed by series, so each series' shape can be
      // found by position even when the add order differs.
      this.plot.layerLabels.overrideItems = new ObjectArray(ChartElement.class);
      this.plot.layerLabels.overrideItems.grow(seriesCount);
      // Outside stacked and percent layouts, shapes are built in four passes: item kind 4, then 8,
      // then 1, then all others. Totals are zeroed between passes so each kind accumulates only
      // with its own kind.
      if (!this.attributes.isStackedLayout() && !this.attributes.isPercentLayout()) {
         DoubleArray primaryUp = new DoubleArray(this.precision);
         DoubleArray primaryDown = new DoubleArray(this.precision);
         DoubleArray secondaryUp = new DoubleArray(this.precision);
         DoubleArray secondaryDown = new DoubleArray(this.precision);

         for(int i = 0; i < this.precision; ++i) {
            primaryUp.set(i, 0.0D);
            primaryDown.set(i, 0.0D);
            secondaryUp.set(i, 0.0D);
            secondaryDown.set(i, 0.0D);
         }

         // Line series first, added in reverse order
         for(int i = 0; i < seriesCount; ++i) {
            // Shapes are built in ascending series order so the up and down totals accumulate from
            // series 0 onward. Only registration is reversed.
            if (this.attributes.getItemKind(i) == 4) {
               ColoredMarker shape;
               if (this.seriesData.getCategory(i) >= 0) {
                  shape = this.buildSeriesShape(size, seriesCount, i, primaryTotals, primaryUp, primaryDown, baseY, baseX, (IntArrayList)null);
               } else {
                  shape = this.buildSeriesShape(size, seriesCount, i, secondaryTotals, secondaryUp, secondaryDown, baseY, baseX, (IntArrayList)null);
               }

               this.plot.layerLabels.overrideItems.put(i, shape);
            }
         }

         // Registering in descending order adds the highest-indexed series first; null shapes from
         // buildSeriesShape are skipped.
         for(int i = seriesCount - 1; i >= 0; --i) {
            if (this.attributes.getItemKind(i) == 4 && this.plot.layerLabels.overrideItems.getAt(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.getAt(i));
            }
         }

         // Zeroed so the kind-8 pass does not start from the kind-4 sums.
         for(int i = 0; i < this.precision; ++i) {
            primaryTotals.set(i, 0.0D);
            secondaryTotals.set(i, 0.0D);
            primaryUp.set(i, 0.0D);
            primaryDown.set(i, 0.0D);
            secondaryUp.set(i, 0.0D);
            secondaryDown.set(i, 0.0D);
         }

         // Area series
         for(int i = 0; i < seriesCount; ++i) {
            if (this.attributes.getItemKind(i) == 8) {
               ColoredMarker shape;
               if (this.seriesData.getCategory(i) >= 0) {
                  shape = this.buildSeriesShape(size, seriesCount, i, primaryTotals, primaryUp, primaryDown, baseY, baseX, (IntArrayList)null);
               } else {
                  shape = this.buildSeriesShape(size, seriesCount, i, secondaryTotals, secondaryUp, secondaryDown, baseY, baseX, (IntArrayList)null);
               }

               this.plot.layerLabels.overrideItems.put(i, shape);
            }
         }

         // Same reverse registration as the first pass, restricted to item kind 8.
         for(int i = seriesCount - 1; i >= 0; --i) {
            if (this.attributes.getItemKind(i) == 8 && this.plot.layerLabels.overrideItems.getAt(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.getAt(i));
            }
         }

         // Zeroed again so kind-1 series start from a zero baseline at every point.
         for(int i = 0; i < this.precision; ++i) {
            primaryTotals.set(i, 0.0D);
            secondaryTotals.set(i, 0.0D);
            primaryUp.set(i, 0.0D);
            primaryDown.set(i, 0.0D);
            secondaryUp.set(i, 0.0D);
            secondaryDown.set(i, 0.0D);
         }

         // Bar series
         for(int i = 0; i < seriesCount; ++i) {
            if (this.attributes.getItemKind(i) == 1) {
               ColoredMarker shape;
               if (this.seriesData.getCategory(i) >= 0) {
                  shape = this.buildSeriesShape(size, seriesCount, i, primaryTotals, primaryUp, primaryDown, baseY, baseX, (IntArrayList)null);
               } else {
                  shape = this.buildSeriesShape(size, seriesCount, i, secondaryTotals, secondaryUp, secondaryDown, baseY, baseX, (IntArrayList)null);
               }

               this.plot.layerLabels.overrideItems.put(i, shape);
            }
         }

         for(int i = seriesCount - 1; i >= 0; --i) {
            if (this.attributes.getItemKind(i) == 1 && this.plot.layerLabels.overrideItems.getAt(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.getAt(i));
            }
         }

         // The remaining kinds get null up and down arrays, so they share only the plain totals of
         // their axis.
         for(int i = 0; i < this.precision; ++i) {
            primaryTotals.set(i, 0.0D);
            secondaryTotals.set(i, 0.0D);
         }

         for(int i = 0; i < seriesCount; ++i) {
            int itemKind = this.attributes.getItemKind(i);
            if (itemKind != 1 && itemKind != 4 && itemKind != 8) {
               ColoredMarker shape;
               if (this.seriesData.getCategory(i) >= 0) {
                  shape = this.buildSeriesShape(size, seriesCount, i, primaryTotals, (DoubleArray)null, (DoubleArray)null, baseY, baseX, (IntArrayList)null);
               } else {
                  shape = this.buildSeriesShape(size, seriesCount, i, secondaryTotals, (DoubleArray)null, (DoubleArray)null, baseY, baseX, (IntArrayList)null);
               }

               // These shapes are registered in ascending order right after building, and a null
               // result is still stored in overrideItems.
               if (shape != null) {
                  this.plot.layerLabels.addElement(shape);
               }

               this.plot.layerLabels.overrideItems.put(i, shape);
            }
         }
      } else {
         // Stacked and percent layouts build every series in one ascending pass that shares the
         // per-axis totals across kinds. The series kind list is passed along so percent sums can
         // be filtered by it.
         IntArrayList seriesKinds = new IntArrayList();

         for(int i = 0; i < seriesCount; ++i) {
            seriesKinds.addGetIndex(this.attributes.getSeriesKind(i));
         }

         DoubleArray primaryUp = new DoubleArray(this.precision);
         DoubleArray primaryDown = new DoubleArray(this.precision);
         DoubleArray secondaryUp = new DoubleArray(this.precision);
         DoubleArray secondaryDown = new DoubleArray(this.precision);

         for(int i = 0; i < this.precision; ++i) {
            primaryUp.set(i, 0.0D);
            primaryDown.set(i, 0.0D);
            secondaryUp.set(i, 0.0D);
            secondaryDown.set(i, 0.0D);
         }

         for(int i = 0; i < seriesCount; ++i) {
            ColoredMarker shape;
            if (this.seriesData.getCategory(i) >= 0) {
               shape = this.buildSeriesShape(size, seriesCount, i, primaryTotals, primaryUp, primaryDown, baseY, baseX, seriesKinds);
            } else {
               shape = this.buildSeriesShape(size, seriesCount, i, secondaryTotals, secondaryUp, secondaryDown, baseY, baseX, seriesKinds);
            }

            this.plot.layerLabels.overrideItems.put(i, shape);
         }

         // Series kinds 1, 4 and 8 are registered first, in ascending order, and everything else
         // afterwards. Unlike the other branch, this one selects by getSeriesKind rather than
         // getItemKind.
         for(int i = 0; i < seriesCount; ++i) {
            int seriesKind = this.attributes.getSeriesKind(i);
            if ((seriesKind == 1 || seriesKind == 4 || seriesKind == 8) && this.plot.layerLabels.overrideItems.get(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.get(i));
            }
         }

         for(int i = 0; i < seriesCount; ++i) {
            int seriesKind = this.attributes.getSeriesKind(i);
            if (seriesKind != 1 && seriesKind != 4 && seriesKind != 8 && this.plot.layerLabels.overrideItems.get(i) != null) {
               this.plot.layerLabels.addElement(this.plot.layerLabels.overrideItems.get(i));
            }
         }
      }
   }

   /**
    * Returns one grouped shape for a series: LineChart, BarGroup, ScatterGroup or PathShape
    * depending on the kind, or null for other kinds. It accumulates into totals, upTotals and
    * downTotals at each point index, so callers must pass arrays that are already zeroed or that
    * hold the sums of earlier series to stack on. The counters and shift are left changed.
    */
   protected ColoredMarker buildSeriesShape(Point2D2 size, int seriesCount, int series, DoubleArray totals, DoubleArray upTotals, DoubleArray downTotals, double baseY, double baseX, IntArrayList seriesKinds) {
      int barSeriesCount = this.attributes.getBarSeriesCount(seriesCount);
      // columnSpan and rowSpan decide whether kinds 4 and 8 accumulate their values like stacked
      // bars when the bar layout is 2.
      int columnSpan = this.attributes.getColumnSpan(seriesCount);
      int rowSpan = this.attributes.getRowSpan(seriesCount);
      // Must run before any valueToOffsetAlt call below, since those read the current* range
      // fields for the axis of this series.
      this.setCurrentAxis(this.seriesData.getCategory(series));
      boolean primary = this.seriesData.getCategory(series) < 0 ? false : true;
      boolean showLabels = this.attributes.hasTextOrKind();
      // baseOffset is the offset of currentMinOverride. Simple bars extend between it and the
      // value, and the first polygon point of kind 4 starts there.
      double baseOffset = this.valueToOffsetAlt(this.currentMax, this.currentMinOverride, this.currentMin);
      ObjectArray rects = new ObjectArray(OZRect.class);
      OZRect previousBar = null;
      ObjectArray points = new ObjectArray(OZPoint.class);
      int kind;
      // Chart types ending in 9 take each series' own item kind and advance that kind's counter;
      // for example, type 509 gives 509 % 10 = 9. Any other type uses the chart type itself as the
      // kind for every series.
      if (this.attributes.getChartType() % 10 == 9) {
         kind = this.attributes.getItemKind(series);
         if (kind == 1) {
            ++this.barIndex;
         } else if (kind == 4) {
            ++this.lineIndex;
         } else if (kind == 8) {
            ++this.areaIndex;
         }
      } else {
         kind = this.attributes.getChartType();
      }

      // lineType marks kinds whose items get their bounds widened after the loop. stackBars is set
      // only for kinds 11 and 21 under valueMode 3, and it selects the signed stacking branches
      // below.
      boolean stackBars = false;
      boolean lineType;
      switch(kind) {
      case 0:
      case 10:
      case 20:
         lineType = true;
         break;
      case 2:
      case 12:
      case 22:
         lineType = true;
         break;
      case 11:
      case 21:
         if (this.valueMode == 3) {
            stackBars = true;
         }

         lineType = false;
         break;
      default:
         lineType = false;
         break;
      }

      DataLabel previousLabel = null;
      double position = 0.0D;
      // topY is the far end of the category direction, used to close kind-8 polygons and their
      // last segment.
      double topY = this.plotArea.top + this.topExtent + this.getChartHeight();
      double previousOffset = 0.0D;
      boolean previousMissing = false;
      double category = 0.0D;
      double endOffset = 0.0D;
      double previousY = 0.0D;
      double olderY = 0.0D;
      double firstY = 0.0D;
      double lastY = 0.0D;
      // Starts at -1 and is incremented at the top of each iteration, so the first point is index
      // 0 in every totals array.
      int pointIndex = -1;
      double shift = 0.0D;
      // In fixed-digit mode, position starts past all rows and moves by unitSize per consumed
      // column. Stacked layouts also shift every y by half a unit, for example by 15 when unitSize
      // is 30.
      if (this.fixedDigits) {
         position += this.unitSize * this.seriesData.getRowCount();
         if (this.isStacked()) {
            shift = this.unitSize / 2.0D;
         }
      } else {
         this.seriesData.getRowCount();
      }

      double startOffset = 0.0D;
      // Minimum distance kept between a line point and its error whisker, one more than the
      // attribute's maximum number.
      double errorGap = this.attributes.getMaximumNumber() + 1.0D;
      ChartLayer layer = new ChartLayer();
      int span;
      // span is the number of columns the current point occupies; in fixed-digit mode it scales
      // the step of position.
      while((span = this.seriesData.getColumnCount()) > 0) {
         ++pointIndex;
         double value = this.seriesData.getValue(series);
         // In non-fixed mode a point with a NaN category is skipped after pointIndex has already
         // advanced, so its slot in the totals arrays receives nothing from this series.
         if (!this.fixedDigits) {
            category = this.seriesData.getCurrentValue();
            if (Double.isNaN(category)) {
               continue;
            }
         }

         // A missing value is replaced by a range end so that offsets can still be computed; the
         // resulting shape is later hidden.
         boolean missing = Double.isNaN(value);
         if (missing) {
            if (this.reversed) {
               value = this.currentMin;
            } else {
               value = this.currentMax;
            }
         }

         double rawLength;
         // Signed stacking: positive values grow upTotals and negative values grow downTotals, and
         // the segment runs from the old total to the new one. Example: upTotals is 5 and value 3
         // gives a segment from the offset of 5 to the offset of 8, and value becomes 8, so the
         // label shows the running sum.
         if (this.attributes.isStackedLayout() && stackBars) {
            if (!missing) {
               if (value >= 0.0D) {
                  // Reversed axes swap which end gets the old total, so endOffset - startOffset
                  // stays the segment length.
                  if (this.reversed) {
                     endOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                  } else {
                     startOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                  }

                  upTotals.set(pointIndex, upTotals.get(pointIndex) + value);
                  value = upTotals.get(pointIndex);
                  if (this.reversed) {
                     startOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  rawLength = endOffset - startOffset;
               } else {
                  if (this.reversed) {
                     startOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                  } else {
                     endOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                  }

                  downTotals.set(pointIndex, downTotals.get(pointIndex) + value);
                  value = downTotals.get(pointIndex);
                  if (this.reversed) {
                     endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     startOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  rawLength = endOffset - startOffset;
               }
            } else {
               // A missing point draws a zero-length segment at the current positive total.
               value = upTotals.get(pointIndex);
               endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
               rawLength = 0.0D;
            }
         } else if (this.attributes.isStackedLayout()) {
            endOffset = 0.0D;
            if (this.reversed) {
               endOffset = this.valueToOffsetAlt(this.currentMax, totals.get(pointIndex), this.currentMin);
            } else {
               startOffset = series == 0 ? 0.0D : this.valueToOffsetAlt(this.currentMax, totals.get(pointIndex), this.currentMin);
            }

            if (!missing) {
               totals.set(pointIndex, totals.get(pointIndex) + value);
            }

            value = totals.get(pointIndex);
            if (this.reversed) {
               startOffset = this.valueToOffsetAlt(this.currentMax, totals.get(pointIndex), this.currentMin);
            } else {
               endOffset = this.valueToOffsetAlt(this.currentMax, totals.get(pointIndex), this.currentMin);
            }

            rawLength = endOffset - startOffset;
         } else if (this.attributes.isPercentLayout() && stackBars) {
            if (!missing) {
               // The value becomes a percentage of the absolute sum across the filtered series on
               // this axis. For example, 20 of a sum of 80 becomes 25. A zero sum marks the point
               // missing and leaves the raw value in place.
               double total = this.seriesData.getAbsoluteSumFiltered(primary ? 1 : -1, seriesKinds, true);
               if (total == 0.0D) {
                  missing = true;
               } else {
                  value = value / total * 100.0D;
               }

               if (value >= 0.0D) {
                  endOffset = 0.0D;
                  if (this.reversed) {
                     endOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                  } else {
                     startOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                  }

                  upTotals.set(pointIndex, upTotals.get(pointIndex) + value);
                  value = upTotals.get(pointIndex);
                  // When nothing has accumulated in the opposite direction, the last series on
                  // either axis has its end pinned at 100 instead of the accumulated sum of
                  // shares.
                  if (downTotals.get(pointIndex) == 0.0D) {
                     value = series != this.lastPositiveIndex && series != this.lastNegativeIndex ? value : 100.0D;
                  }

                  if (this.reversed) {
                     startOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  rawLength = endOffset - startOffset;
               } else {
                  if (this.reversed) {
                     startOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                  } else {
                     endOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                  }

                  downTotals.set(pointIndex, downTotals.get(pointIndex) + value);
                  value = downTotals.get(pointIndex);
                  // The same pinning applies on the negative side, at -100 when the positive total
                  // is zero.
                  if (upTotals.get(pointIndex) == 0.0D) {
                     value = series != this.lastPositiveIndex && series != this.lastNegativeIndex ? value : -100.0D;
                  }

                  if (this.reversed) {
                     endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  } else {
                     startOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
                  }

                  rawLength = endOffset - startOffset;
               }
            } else {
               value = upTotals.get(pointIndex);
               endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
               rawLength = 0.0D;
            }
         } else if (this.attributes.isPercentLayout()) {
            if (this.reversed) {
               startOffset = this.valueToOffsetAlt(this.currentMax, totals.get(pointIndex), this.currentMin);
            } else {
               startOffset = series == 0 ? 0.0D : this.valueToOffsetAlt(this.currentMax, totals.get(pointIndex), this.currentMin);
            }

            if (!missing) {
               double total;
               if (this.valueMode == 3) {
                  total = this.seriesData.getAbsoluteSumFiltered(primary ? 1 : -1, seriesKinds, false);
               } else {
                  total = this.seriesData.getAbsoluteSum(primary ? 1 : -1);
               }

               if (total == 0.0D) {
                  missing = true;
               } else {
                  value = value / total * 100.0D;
               }

               totals.set(pointIndex, totals.get(pointIndex) + value);
            }

            value = totals.get(pointIndex);
            // The last series on either axis ends exactly at 100, but only when the axis minimum
            // is 0.
            if ((series == this.lastPositiveIndex || series == this.lastNegativeIndex) && this.currentMin == 0.0D) {
               value = 100.0D;
            }

            endOffset = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
            rawLength = endOffset - startOffset;
         } else {
            // Without stacking, the length is the value's own offset from the axis start, so bars
            // and lines begin at baseX.
            rawLength = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
            endOffset = rawLength;
         }

         // Offsets below zero collapse onto baseX; for example, -12 becomes 0.
         double length = OZ.max(rawLength, 0.0D);
         endOffset = OZ.max(endOffset, 0.0D);
         double categoryY;
         // In fixed-digit mode the category position comes from the running position, counted down
         // from rangeMax when inverted. firstY and lastY keep the first point's start and the
         // latest point's end for the lineType bounds pass.
         if (this.fixedDigits) {
            if (this.inverted) {
               categoryY = this.rangeMax - position;
               if (pointIndex == 0) {
                  firstY = categoryY;
               }

               if (this.isStacked()) {
                  // Stacked inverted layouts move to the far edge of the point's span, for example
                  // 2 columns of 30 units puts it 60 lower.
                  categoryY -= this.unitSize * span;
                  lastY = categoryY;
               } else {
                  lastY = categoryY;
               }
            } else {
               categoryY = position;
               if (pointIndex == 0) {
                  firstY = categoryY;
               }

               if (this.isStacked()) {
                  lastY = categoryY + this.unitSize * span;
               } else {
                  lastY = categoryY;
               }
            }

            position += this.unitSize * span;
         } else {
            // In non-fixed mode the category value itself is mapped through the category range and
            // clamped at 0.
            categoryY = OZ.max(this.valueToOffset(this.rangeMax, category, this.rangeMin), 0.0D);
            if (pointIndex == 0) {
               firstY = categoryY;
            }

            lastY = categoryY;
         }

         // These kinds draw a segment from the previous point to this one. The first point has
         // previousOffset and previousY at 0, so its segment starts at (baseX, baseY). rects
         // collects the segments for the LineChart returned at the end.
         switch(kind) {
         case 0:
         case 2:
         case 5:
         case 10:
         case 12:
         case 15:
         case 20:
         case 22:
         case 25: {
            OZRect rect;
            if (!this.attributes.isStackedLayout() && !this.attributes.isPercentLayout()) {
               // Outside stacked and percent layouts, a missing point's segment is built but not
               // added to rects. The point after it gets a zero-length rect at its own position,
               // so the line restarts there.
               if (missing) {
                  rect = new OZRect(baseX + previousOffset, -shift + (baseY - previousY), baseX + endOffset, -shift + (baseY - categoryY));
               } else if (previousMissing) {
                  rect = new OZRect(baseX + endOffset, -shift + (baseY - categoryY), baseX + endOffset, -shift + (baseY - categoryY));
                  rects.push(new OZRect(rect));
               } else {
                  rect = new OZRect(baseX + previousOffset, -shift + (baseY - previousY), baseX + endOffset, -shift + (baseY - categoryY));
                  rects.push(new OZRect(rect));
               }
            } else {
               rect = new OZRect(baseX + previousOffset, -shift + (baseY - previousY), baseX + endOffset, -shift + (baseY - categoryY));
               rects.push(new OZRect(rect));
            }

            // A whisker is drawn only for a positive, non-NaN upper error, and NaN tells the
            // marker there is none. Example, not reversed: length 40, errorGap 3 and an error
            // offset of 41 give max(41, 43) = 43, so the whisker clears the point.
            double upperError = this.seriesData.getCurrentMax(series);
            double upperX;
            if (!Double.isNaN(upperError) && !(upperError <= 0.0D)) {
               double errorOffset = OZ.max(this.valueToOffsetAlt(this.currentMax, value + upperError, this.currentMin), 0.0D);
               double clamped;
               if (this.reversed) {
                  clamped = OZ.min(errorOffset, length - errorGap);
               } else {
                  clamped = OZ.max(errorOffset, length + errorGap);
               }

               upperX = baseX + clamped;
            } else {
               upperX = Double.NaN;
            }

            // The lower whisker mirrors the upper one: it is held at least errorGap below the
            // length unless reversed.
            double lowerError = this.seriesData.getCurrentMin(series);
            double lowerX;
            if (!Double.isNaN(lowerError) && !(lowerError <= 0.0D)) {
               double errorOffset = OZ.max(this.valueToOffsetAlt(this.currentMax, value - lowerError, this.currentMin), 0.0D);
               double clamped;
               if (this.reversed) {
                  clamped = OZ.max(errorOffset, length + errorGap);
               } else {
                  clamped = OZ.min(errorOffset, length - errorGap);
               }

               lowerX = baseX + clamped;
            } else {
               lowerX = Double.NaN;
            }

            // The label uses value after stacking or percent conversion, so stacked labels show
            // running sums.
            DataLabel label = this.createLabel(series, value);
            MarkerShape marker = new MarkerShape(series, rect, upperX, lowerX, baseX, this.attributes.getFillColor(series), this.attributes, label, this.attributes.getShapeStyle(1));
            marker.setReversed(lineType);
            marker.updateLayout();
            layer.addElement(marker);
            // Missing points keep their hidden marker in the layer so item positions stay aligned
            // with point indices, but they are never registered with chartStyle.
            if (missing) {
               marker.setVisible(false);
               break;
            }

            if (showLabels) {
               this.chartStyle.addElement(marker);
            }
            break;
         }
         case 1: {
            // barEnd is the far side of whichever of endOffset and baseOffset is larger, and
            // barExtent is their distance, so the bar spans the baseline on either side. Example:
            // baseOffset 20 and endOffset 5 give a rect from baseX+5 to baseX+20 with negative
            // set.
            double barSize = OZ.min(length, endOffset);
            double barEnd = endOffset > baseOffset ? baseX + endOffset : baseX + baseOffset;
            double barExtent = Math.abs(endOffset - baseOffset);
            boolean negative = endOffset < baseOffset;
            OZRect rect;
            int style;
            if (barSeriesCount > 1) {
               // Bar layout 1 places each bar series in its own slot within the category, chosen
               // by barIndex.
               if (this.attributes.getBarLayout() == 1) {
                  // Side-by-side bars sharing one category slot
                  if (this.fixedDigits) {
                     // Example: unitSize 30, groupGap 6, gapRatio 0.5 and two series give a slot
                     // of (30-6+3)/2-3 = 10.5. A default number of 8 caps the thickness at 8, so
                     // the gap is recomputed as (30-16)/(1*0.5+1) = 9.33.
                     double slot = (this.unitSize - this.groupGap + this.gapRatio * this.groupGap) / barSeriesCount - this.gapRatio * this.groupGap;
                     double thickness = OZ.max(OZ.min(slot, this.attributes.getDefaultNumber()), 0.0D);
                     double gap;
                     if (thickness == slot) {
                        gap = this.groupGap;
                     } else {
                        gap = (this.unitSize - thickness * barSeriesCount) / ((barSeriesCount - 1) * this.gapRatio + 1.0D);
                     }

                     // shift is a local, so the value assigned here also applies to every later
                     // point of this call.
                     if (this.attributes.isFixedColumns() && this.attributes.getAlignMode() == 2 && this.attributes.getChartType() == 509 && this.attributes.getBarLayout() == 1 && this.attributes.getBarSeriesCount(this.seriesData.size()) > 1) {
                        shift = 0.0D;
                     } else if (!this.isStacked()) {
                        shift = this.unitSize / 2.0D;
                     } else {
                        shift = 0.0D;
                     }

                     // Each barIndex step moves up by one thickness plus its share of the gap, and
                     // the first bar sits half a gap and one thickness above the category line.
                     double top = baseY - categoryY - (thickness + this.gapRatio * gap) * this.barIndex - gap / 2.0D - thickness + shift;
                     rect = new OZRect(barEnd - barExtent, top, barEnd, top + thickness);
                  } else {
                     // In non-fixed mode bar k covers [offset-d*(k+1), offset-d*k] relative to the
                     // category, with d the default number. With offset = n*d/2 the group is
                     // centred: for d 10 and 3 bars, bar 0 spans +5..+15 and bar 2 spans -15..-5.
                     rect = new OZRect(barEnd - barExtent, baseY - categoryY + this.offset - this.attributes.getDefaultNumber() * (this.barIndex + 1), barEnd, baseY - categoryY + this.offset - this.attributes.getDefaultNumber() * this.barIndex);
                  }

                  style = 1;
               } else {
                  // Bars stacked on top of each other
                  if (!missing) {
                     if (value >= 0.0D) {
                        if (this.reversed) {
                           endOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                        } else {
                           startOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                        }

                        upTotals.set(pointIndex, upTotals.get(pointIndex) + value);
                        if (this.reversed) {
                           startOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                        } else {
                           endOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                        }

                        barSize = endOffset - startOffset;
                        negative = this.reversed;
                     } else {
                        if (this.reversed) {
                           startOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                        } else {
                           endOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                        }

                        downTotals.set(pointIndex, downTotals.get(pointIndex) + value);
                        if (this.reversed) {
                           endOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                        } else {
                           startOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                        }

                        barSize = endOffset - startOffset;
                        negative = !this.reversed;
                     }
                  } else {
                     barSize = 0.0D;
                     endOffset = 0.0D;
                  }

                  // Fixed-digit thickness is capped by the unit minus the group gap, and both
                  // modes are kept non-negative.
                  double thickness = OZ.max(this.fixedDigits ? OZ.min(this.unitSize - this.groupGap, this.attributes.getDefaultNumber()) : this.attributes.getDefaultNumber(), 0.0D);
                  if (this.fixedDigits) {
                     // With bars on both axes, each category holds two slots: primary in slot 0
                     // and secondary in slot 1, sized like the side-by-side case with two series.
                     if (this.positiveSeriesCount > 0 && this.negativeSeriesCount > 0) {
                        double slot = (this.unitSize - this.groupGap + this.gapRatio * this.groupGap) / 2.0D - this.gapRatio * this.groupGap;
                        double pairThickness = OZ.max(OZ.min(slot, this.attributes.getDefaultNumber()), 0.0D);
                        double gap;
                        if (pairThickness == slot) {
                           gap = this.groupGap;
                        } else {
                           gap = (this.unitSize - pairThickness * 2.0D) / (this.gapRatio + 1.0D);
                        }

                        if (!this.isStacked()) {
                           shift = this.unitSize / 2.0D;
                        } else {
                           shift = 0.0D;
                        }

                        double top = baseY - categoryY - (pairThickness + this.gapRatio * gap) * (primary ? 0 : 1) - gap / 2.0D - pairThickness + shift;
                        rect = new OZRect(baseX + endOffset - barSize, top, baseX + endOffset, top + pairThickness);
                     } else {
                        rect = new OZRect(baseX + endOffset - barSize, -shift + (baseY - categoryY - thickness / 2.0D), baseX + endOffset, -shift + (baseY - categoryY + thickness / 2.0D));
                     }
                  } else if (this.positiveSeriesCount > 0 && this.negativeSeriesCount > 0) {
                     // Here offset equals one default number, so the primary bar covers [offset-t,
                     // offset] and the secondary one [offset-2t, offset-t] around the category.
                     // For t = offset = 10 that is 0..+10 and -10..0.
                     rect = new OZRect(baseX + endOffset - barSize, baseY - categoryY + this.offset - thickness * ((primary ? 0 : 1) + 1), baseX + endOffset, baseY - categoryY + this.offset - thickness * (primary ? 0 : 1));
                  } else {
                     rect = new OZRect(baseX + endOffset - barSize, -shift + (baseY - categoryY - thickness / 2.0D), baseX + endOffset, -shift + (baseY - categoryY + thickness / 2.0D));
                  }

                  style = 3;
               }
            } else {
               // A single bar series is centred on the category line at the capped thickness.
               double thickness = OZ.max(this.fixedDigits ? OZ.min(this.unitSize - this.groupGap, this.attributes.getDefaultNumber()) : this.attributes.getDefaultNumber(), 0.0D);
               rect = new OZRect(barEnd - barExtent, -shift + (baseY - categoryY - thickness / 2.0D), barEnd, -shift + (baseY - categoryY + thickness / 2.0D));
               style = 1;
            }

            DataLabel label = this.createLabel(series, value);
            // Bar whiskers are clamped against barSize itself, without the errorGap used for line
            // points.
            double upperError = this.seriesData.getCurrentMax(series);
            double upperX;
            if (!Double.isNaN(upperError) && !(upperError <= 0.0D)) {
               double errorOffset = OZ.max(this.valueToOffsetAlt(this.currentMax, value + upperError, this.currentMin), 0.0D);
               double clamped;
               if (this.reversed) {
                  clamped = OZ.min(errorOffset, barSize);
               } else {
                  clamped = OZ.max(errorOffset, barSize);
               }

               upperX = baseX + clamped;
            } else {
               upperX = Double.NaN;
            }

            double lowerError = this.seriesData.getCurrentMin(series);
            double lowerX;
            if (!Double.isNaN(lowerError) && !(lowerError <= 0.0D)) {
               double errorOffset = OZ.max(this.valueToOffsetAlt(this.currentMax, value - lowerError, this.currentMin), 0.0D);
               double clamped;
               if (this.reversed) {
                  clamped = OZ.max(errorOffset, barSize);
               } else {
                  clamped = OZ.min(errorOffset, barSize);
               }

               lowerX = baseX + clamped;
            } else {
               lowerX = Double.NaN;
            }

            // The bar is flagged reversed when it grows toward lower offsets, so the piece can
            // orient its label and whiskers.
            HorizontalErrorBarPiece bar = new HorizontalErrorBarPiece(series, rect, upperX, lowerX, this.attributes.getFillColor(series), series, this.attributes, label, this.attributes.getShapeStyle(style));
            bar.setReversed(negative);
            layer.addElement(bar);
            if (missing) {
               bar.setVisible(false);
               break;
            }

            if (showLabels) {
               this.chartStyle.addElement(bar);
            }
            break;
         }
         // Kinds 4, 14 and 24 build a polyline plus one handle per point. The first kept point is
         // preceded by a baseline point at baseOffset, and the closing point is added when the
         // shape is returned.
         case 4:
         case 14:
         case 24: {
            if (points == null) {
               points = new ObjectArray(OZPoint.class);
            }

            OZPoint point;
            // With more than one column span and bar layout 2, values accumulate like stacked
            // bars, so each line traces the running total; a missing point sits at offset 0.
            if (columnSpan > 1 && this.attributes.getBarLayout() == 2) {
               if (!missing) {
                  if (value >= 0.0D) {
                     upTotals.set(pointIndex, upTotals.get(pointIndex) + value);
                     endOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                  } else {
                     downTotals.set(pointIndex, downTotals.get(pointIndex) + value);
                     endOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                  }
               } else {
                  endOffset = 0.0D;
               }

               point = new OZPoint(baseX + endOffset, -shift + (baseY - categoryY));
               // In non-fixed mode missing points are left out of the polyline, while fixed-digit
               // mode keeps them at their substituted offset.
               if (this.fixedDigits || !missing) {
                  if (points.length() == 0) {
                     points.appendIndex(new OZPoint(baseX + baseOffset, -shift + (baseY - categoryY)));
                  }

                  points.appendIndex(new OZPoint(point));
               }
            } else {
               point = new OZPoint(baseX + endOffset, -shift + (baseY - categoryY));
               if (this.fixedDigits || !missing) {
                  if (points.length() == 0) {
                     points.appendIndex(new OZPoint(baseX + baseOffset, -shift + (baseY - categoryY)));
                  }

                  points.appendIndex(new OZPoint(point));
               }
            }

            DataLabel label = this.createLabel(series, value);
            // A handle is built even for a missing point and then hidden, so every point has an
            // item in the layer.
            EdgeHandle handle = new EdgeHandle(series, point, baseX, this.attributes.getFillColor(series), this.attributes, label, this.attributes.getShapeStyle(1));
            handle.setReversed(false);
            handle.updateLayout();
            layer.addElement(handle);
            if (missing) {
               handle.setVisible(false);
               break;
            }

            if (showLabels) {
               this.chartStyle.addElement(handle);
            }
            break;
         }
         // Kind 8 builds a step polygon: each point contributes a horizontal edge at the midpoint
         // between its category and the previous one. For example, previousY 40 and categoryY 60
         // put the edge at baseY - 50. The first point starts at the baseline and the point at
         // index precision - 1 closes the shape at topY.
         case 8: {
            if (points == null) {
               points = new ObjectArray(OZPoint.class);
            }

            // The same running-total accumulation as kind 4 applies, but it is keyed on rowSpan
            // rather than columnSpan.
            if (rowSpan > 1 && this.attributes.getBarLayout() == 2) {
               if (!missing) {
                  if (value >= 0.0D) {
                     upTotals.set(pointIndex, upTotals.get(pointIndex) + value);
                     endOffset = this.valueToOffsetAlt(this.currentMax, upTotals.get(pointIndex), this.currentMin);
                  } else {
                     downTotals.set(pointIndex, downTotals.get(pointIndex) + value);
                     endOffset = this.valueToOffsetAlt(this.currentMax, downTotals.get(pointIndex), this.currentMin);
                  }
               } else {
                  endOffset = 0.0D;
               }
            }

            // Inverted layouts start the first edge at the point's own category rather than at
            // baseY, and close at topY plus rangeMax.
            if (this.inverted) {
               if (pointIndex == 0) {
                  points.push(new OZPoint(baseX, -shift + baseY - categoryY));
                  points.push(new OZPoint(baseX + endOffset, -shift + baseY - categoryY));
               } else if (pointIndex == this.precision - 1) {
                  points.push(new OZPoint(baseX + previousOffset, -shift + (baseY - categoryY - (previousY - categoryY) / 2.0D)));
                  points.push(new OZPoint(baseX + endOffset, -shift + (baseY - categoryY - (previousY - categoryY) / 2.0D)));
                  points.push(new OZPoint(baseX + endOffset, -shift + topY + this.rangeMax));
                  points.push(new OZPoint(baseX, -shift + topY + this.rangeMax));
               } else {
                  points.push(new OZPoint(baseX + previousOffset, -shift + (baseY - categoryY - (previousY - categoryY) / 2.0D)));
                  points.push(new OZPoint(baseX + endOffset, -shift + (baseY - categoryY - (previousY - categoryY) / 2.0D)));
               }
            } else if (pointIndex == 0) {
               points.push(new OZPoint(baseX, -shift + baseY));
               points.push(new OZPoint(baseX + endOffset, -shift + baseY));
            } else if (pointIndex == this.precision - 1) {
               points.push(new OZPoint(baseX + previousOffset, -shift + (baseY - (previousY + categoryY) / 2.0D)));
               points.push(new OZPoint(baseX + endOffset, -shift + (baseY - (previousY + categoryY) / 2.0D)));
               points.push(new OZPoint(baseX + endOffset, -shift + topY));
               points.push(new OZPoint(baseX, -shift + topY));
            } else {
               points.push(new OZPoint(baseX + previousOffset, -shift + (baseY - (previousY + categoryY) / 2.0D)));
               points.push(new OZPoint(baseX + endOffset, -shift + (baseY - (previousY + categoryY) / 2.0D)));
            }

            DataLabel label = this.createLabel(series, value);
            // Segment of the previous point, now that its extent is known
            CentreLabelShape segment = null;
            // The first segment runs from baseY to the first midpoint. Later ones run between the
            // midpoint before the previous point (from olderY) and the one after it, with width
            // previousOffset and the previous point's label.
            if (pointIndex == 1) {
               segment = new CentreLabelShape(series, new OZRect(baseX, -shift + (baseY - (previousY + categoryY) / 2.0D), baseX + previousOffset, -shift + baseY), this.attributes.getFillColor(series), pointIndex - 1, this.attributes, previousLabel, this.attributes.getShapeStyle(3));
            } else if (pointIndex > 1) {
               segment = new CentreLabelShape(series, new OZRect(baseX, -shift + (baseY - (previousY + categoryY) / 2.0D), baseX + previousOffset, -shift + (baseY - (previousY + olderY) / 2.0D)), this.attributes.getFillColor(series), pointIndex - 1, this.attributes, previousLabel, this.attributes.getShapeStyle(3));
            }

            if (segment != null) {
               segment.setReversed(false);
               segment.updateLayout();
               layer.addElement(segment);
               // A segment whose point was missing is kept in the layer but hidden.
               if (previousMissing) {
                  segment.setVisible(false);
               } else if (showLabels) {
                  this.chartStyle.addElement(segment);
               }
            }

            // The final point's segment is built only when pointIndex reaches precision - 1; it
            // runs from the last midpoint to topY.
            if (pointIndex == this.precision - 1) {
               CentreLabelShape lastSegment = new CentreLabelShape(series, new OZRect(baseX, -shift + topY, baseX + endOffset, -shift + (baseY - (previousY + categoryY) / 2.0D)), this.attributes.getFillColor(series), pointIndex, this.attributes, label, this.attributes.getShapeStyle(3));
               lastSegment.setReversed(false);
               lastSegment.updateLayout();
               layer.addElement(lastSegment);
               if (missing) {
                  lastSegment.setVisible(false);
               } else if (showLabels) {
                  this.chartStyle.addElement(lastSegment);
               }
            }

            // Carried forward because this point's segment is created on the next iteration.
            previousLabel = label;
            break;
         }
         // Kinds 11 and 21 draw bars whose start and end come from the stacking branches above,
         // using the same two-slot and centred geometry as stacked kind-1 bars.
         case 11:
         case 21: {
            double barSize = OZ.min(length, endOffset);
            double thickness = OZ.max(this.fixedDigits ? OZ.min(this.unitSize - this.groupGap, this.attributes.getDefaultNumber()) : this.attributes.getDefaultNumber(), 0.0D);
            OZRect rect;
            if (this.fixedDigits) {
               if (this.positiveSeriesCount > 0 && this.negativeSeriesCount > 0) {
                  double slot = (this.unitSize - this.groupGap + this.gapRatio * this.groupGap) / 2.0D - this.gapRatio * this.groupGap;
                  double pairThickness = OZ.max(OZ.min(slot, this.attributes.getDefaultNumber()), 0.0D);
                  double gap;
                  if (pairThickness == slot) {
                     gap = this.groupGap;
                  } else {
                     gap = (this.unitSize - pairThickness * 2.0D) / (this.gapRatio + 1.0D);
                  }

                  if (!this.isStacked()) {
                     shift = this.unitSize / 2.0D;
                  } else {
                     shift = 0.0D;
                  }

                  double top = baseY - categoryY - (pairThickness + this.gapRatio * gap) * (primary ? 0 : 1) - gap / 2.0D - pairThickness + shift;
                  rect = new OZRect(baseX + endOffset - barSize, top, baseX + endOffset, top + pairThickness);
               } else {
                  rect = new OZRect(baseX + endOffset - barSize, -shift + (baseY - categoryY - thickness / 2.0D), baseX + endOffset, -shift + (baseY - categoryY + thickness / 2.0D));
               }
            } else if (this.positiveSeriesCount > 0 && this.negativeSeriesCount > 0) {
               rect = new OZRect(baseX + endOffset - barSize, baseY - categoryY + this.offset - thickness * ((primary ? 0 : 1) + 1), baseX + endOffset, baseY - categoryY + this.offset - thickness * (primary ? 0 : 1));
            } else {
               rect = new OZRect(baseX + endOffset - barSize, -shift + (baseY - categoryY - thickness / 2.0D), baseX + endOffset, -shift + (baseY - categoryY + thickness / 2.0D));
            }

            DataLabel label = this.createLabel(series, value);
            SimpleBar bar = new CentreLabelShape(series, rect, this.attributes.getFillColor(series), series, this.attributes, label, this.attributes.getShapeStyle(3));
            bar.updateLayout();
            layer.addElement(bar);
            if (missing) {
               bar.setVisible(false);
            } else if (showLabels) {
               this.chartStyle.addElement(bar);
            }

            // Connector line from the previous bar to this one
            if ((!missing || !previousMissing) && this.attributes.hasConnectors() && previousBar != null && (kind == 11 || kind == 21 || kind == 212 || kind == 222)) {
               double startX = this.reversed ? previousBar.left : previousBar.right;
               double startY = this.inverted ? previousBar.bottom : previousBar.top;
               double endX = this.reversed ? rect.left : rect.right;
               double endY = this.inverted ? rect.top : rect.bottom;
               this.plot.annotationLayer.addElement(new DashedLinePiece(new OZRect(startX, startY, endX, endY), this.attributes.getConnectorStart(), this.attributes.getConnectorEnd(), this.attributes.getConnectorWidth(), this.attributes.getConnectorPaint(), this.attributes));
            }

            // Kept even when this point is missing, so the next connector starts from this rect.
            previousBar = rect;
            break;
         }
         default:
            break;
         }

         // Rolling state for the next point: olderY is two categories back, and kind 8 needs it
         // for its segment.
         olderY = previousY;
         previousY = categoryY;
         previousOffset = endOffset;
         previousMissing = missing;
      }

      // Each item's left and top are moved to the midpoints with its neighbours' bottoms. For
      // example, bottoms of 100 and 80 give the second item a left of 90. The first and last items
      // instead use the ends recorded in firstY and lastY.
      if (lineType) {
         // Spread item bounds halfway to the neighbouring items
         ObjectArray items = layer.getItems();
         int itemCount = items.length();

         for(int i = 0; i < itemCount; ++i) {
            ChartLabel item = (ChartLabel)items.getAt(i);
            if (i == 0) {
               item.bounds.left = baseY - firstY;
            } else {
               item.bounds.left = (item.bounds.bottom + ((ChartLabel)items.getAt(i - 1)).bounds.bottom) / 2.0D;
            }

            if (i == itemCount - 1) {
               item.bounds.top = baseY - lastY;
            } else {
               item.bounds.top = (item.bounds.bottom + ((ChartLabel)items.getAt(i + 1)).bounds.bottom) / 2.0D;
            }
         }
      }

      // The returned group wraps the layer of per-point items and the value label of the series;
      // kinds not listed here give null.
      switch(kind) {
      case 0:
      case 5:
      case 10:
      case 15:
      case 20:
      case 25:
         return new LineChart(series, rects, this.attributes.getFillColor(series), this.attributes, layer, this.seriesData.buildValueLabel(series));
      case 1:
      case 11:
      case 21:
         return new BarGroup(series, this.attributes.getFillColor(series), this.attributes, layer, this.seriesData.buildValueLabel(series));
      case 2:
      case 12:
      case 22:
         return new ScatterGroup(series, this.attributes.getFillColor(series), this.attributes, layer, this.seriesData.buildValueLabel(series));
      case 4:
      case 14:
      case 24: {
         // Closes the polyline back to the baseline by adding a point with the first point's x and
         // the last point's y. For example, a start at (baseX+baseOffset, y0) and an end at (x9,
         // y9) add (baseX+baseOffset, y9).
         if (points.getCount() != 0) {
            points.add(new OZPoint(((OZPoint)points.get(0)).x, ((OZPoint)points.get(points.getCount() - 1)).y));
         }

         int pointTotal = points.getCount();
         return new PathShape(series, new Polygon(points, pointTotal), this.attributes.getFillColor(series), this.attributes, layer, this.seriesData.buildValueLabel(series), true);
      }
      case 8: {
         // The kind-8 polygon gets no extra point, since its final point pushes its own closing
         // corners.
         int pointTotal = points.getCount();
         return new PathShape(series, new Polygon(points, pointTotal), this.attributes.getFillColor(series), this.attributes, layer, this.seriesData.buildValueLabel(series), true);
      }
      default:
         return null;
      }
   }

   @Override
   protected double getChartWidth() {
      return this.attributes.getExtraLeft() + this.offset;
   }

   @Override
   protected double getChartHeight() {
      return this.attributes.getExtraTop() + this.offset;
   }

   @Override
   protected IntArrayList getCustomValues() {
      int seriesCount = this.seriesData.size();
      if (seriesCount < 1) {
         return null;
      } else if (this.valueMode == 3) {
         IntArrayList kinds = new IntArrayList();

         for(int i = 0; i < seriesCount; ++i) {
            kinds.addGetIndex(this.attributes.getSeriesKind(i));
         }

         return kinds;
      } else {
         int barSeriesCount = this.attributes.getBarSeriesCount(seriesCount);
         int columnSpan = this.attributes.getColumnSpan(seriesCount);
         int rowSpan = this.attributes.getRowSpan(seriesCount);
         if (barSeriesCount <= 1 && columnSpan <= 1 && rowSpan <= 1) {
            return null;
         } else if (!this.attributes.isStackedLayout() && !this.attributes.isPercentLayout() && this.attributes.getBarLayout() != 2) {
            return null;
         } else {
            IntArrayList kinds = new IntArrayList();

            for(int i = 0; i < seriesCount; ++i) {
               kinds.addGetIndex(this.attributes.getItemKind(i));
            }

            return kinds;
         }
      }
   }

   @Override
   protected void computeTickSpacing(Point2D2 size) {
      if (this.attributes.isFixedColumns() && this.attributes.getAlignMode() == 2 && this.attributes.getChartType() == 509 && this.attributes.getBarLayout() == 1 && this.attributes.getBarSeriesCount(this.seriesData.size()) > 1) {
         int barCount = this.getBarCount();
         // Guards the division below when getBarCount reports zero or fewer columns.
         if (barCount <= 0) {
            barCount = 1;
         }

         if (this.reversed) {
            this.unitSize = this.labelOffset / barCount;
         } else {
            // In fixed-column mode every column gets an equal share of the plot height left after
            // margins, the label offset and the reserved extents.
            this.unitSize = (size.y - this.plotArea.top - this.plotArea.bottom - this.bottomExtent - this.topExtent - this.labelOffset - this.getChartWidth() - this.getChartHeight()) / barCount;
         }

         // Example: height 400, margins 20 and 30, extents 10 and 10, labelOffset 50, width and
         // height 20 each, and 4 columns give a unitSize of 240/4 = 60 and a rangeMax of 240.
         this.rangeMax = this.unitSize * barCount;
      } else {
         super.computeTickSpacing(size);
      }
   }

   /**
    * Under the same five-part condition as isStacked, the column count is labelDigits; otherwise
    * the base class decides.
    */
   @Override
   protected int getBarCount() {
      return this.attributes.isFixedColumns() && this.attributes.getAlignMode() == 2 && this.attributes.getChartType() == 509 && this.attributes.getBarLayout() == 1 && this.attributes.getBarSeriesCount(this.seriesData.size()) > 1 ? this.labelDigits : super.getBarCount();
   }
}
