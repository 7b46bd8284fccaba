/*
 * Derives numeric scales for a chart from its series data and model settings: one range scale plus
 * a primary and a secondary value scale, each ending with a maximum, minimum, step, tick count and
 * two values clamped into that span. computeRange, computePrimaryAxis and computeSecondaryAxis
 * each read their own byte of chartModel.getAxisFlags() to choose where a bound comes from:
 * straight from the data, from an explicit model value, or from the data rounded by
 * ceilToScale/floorToScale. Each then picks log-decade, fixed-step, fixed-count or
 * computeTickRange spacing. setCurrentAxis copies one side's results into the shared current*
 * fields, so the compute methods and setInterval must run before it. createLabel builds a
 * DataLabel for one tick from the same data source.
 */
package app.client.shape.chart;

import collections.DoubleValue;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.ZonedCalendar;
import app.client.util.ChartSeriesData;
import app.client.util.TextRecord;

/**
 * Holds three independent scale computations side by side: range*, primary* and secondary* fields
 * are each written by one compute method and never by another, while current* is only a copy of
 * one side.
 */
public class AxisScale extends ChartAxisRenderer {
	/**
	 * attrs and model both alias the inherited chartModel, and plot aliases chartDrawing; they are
	 * set once in the constructor.
	 */
	protected ChartModel attrs;
	protected ChartModel model;
	protected ChartPlot plot;
	/**
	 * series and dataSource are the same object, the constructor's config argument cast to
	 * ChartSeriesData.
	 */
	protected ChartSeriesData series;
	protected ChartSeriesData dataSource;
	/**
	 * current* fields mirror either the primary or the secondary set, depending on the last
	 * setCurrentAxis call.
	 */
	protected double currentMax;
	private double primaryMax;
	private double secondaryMax;
	protected double currentMin;
	private double primaryMin;
	private double secondaryMin;
	/**
	 * Intervals are filled only by setInterval as a length divided by the tick count, not by the
	 * compute methods.
	 */
	protected double currentInterval;
	private double primaryInterval;
	private double secondaryInterval;
	protected double currentStep;
	private double primaryStep;
	private double secondaryStep;
	protected int currentTickCount;
	private int primaryTickCount;
	private int secondaryTickCount;
	/**
	 * Override values end up clamped into [min, max] of their axis; see the clamp blocks at the
	 * end of each compute method.
	 */
	protected double currentMaxOverride;
	protected double currentMinOverride;
	private double primaryMinOverride;
	private double primaryMaxOverride;
	private double secondaryMinOverride;
	private double secondaryMaxOverride;
	/**
	 * Output of computeRange: bounds, step, tick count and the two clamped threshold values.
	 */
	protected double rangeMin;
	protected double rangeMax;
	protected double rangeStep;
	protected int rangeTickCount;
	protected double rangeLowerClamp;
	protected double rangeUpperClamp;
	protected double unusedValueV;
	protected double unusedValueW;
	protected double unusedValueX;
	protected double unusedValueY;
	protected double unusedValueZ;
	protected double unusedValueA;
	/**
	 * Taken from dataSource.getMinCount() in the constructor.
	 */
	protected int precision;
	/**
	 * Set only when fixedDigits is true (effective chart type 1); otherwise it stays 0.
	 */
	protected int labelDigits;
	protected double unitSize;
	protected double labelOffset;
	protected boolean fixedDigits;
	protected boolean reversed;
	/**
	 * Chooses which data aggregate feeds the bounds: 0 is the plain case, and 1, 2 and 3 select
	 * the positive/negative stack, running-sum and custom-value getters. The constructor sets 0
	 * and nothing here changes it.
	 */
	protected int valueMode;
	protected boolean currentFlagSet;
	protected boolean inverted;
	/**
	 * Log flags per scale: primary and secondary come from model settings; log10Scale drives
	 * computeRange only.
	 */
	protected boolean currentLogScale;
	protected boolean primaryLogScale;
	protected boolean secondaryLogScale;
	protected boolean log10Scale;

	/**
	 * The config argument must be a ChartSeriesData, because it is cast at once and a different
	 * TextRecord throws ClassCastException.
	 */
	public AxisScale(Canvas parent, TextRecord config, ChartModel attributes, ChartPlot chartModel, ElementContainer payload) {
	    super(parent, config, attributes, chartModel, payload);
	    this.dataSource = (ChartSeriesData) config;
	    this.attrs = this.chartModel;
	    this.model = this.chartModel;
	    this.plot = this.chartDrawing;
	    this.series = this.dataSource;
	    this.currentMax = 0.0;
	    this.primaryMax = 0.0;
	    this.secondaryMax = 0.0;
	    this.rangeMin = 0.0;
	    this.currentMin = 0.0;
	    this.primaryMin = 0.0;
	    this.secondaryMin = 0.0;
	    this.rangeMax = 0.0;
	    this.currentInterval = 0.0;
	    this.primaryInterval = 0.0;
	    this.secondaryInterval = 0.0;
	    this.unitSize = 0.0;
	    this.currentStep = 0.0;
	    this.primaryStep = 0.0;
	    this.secondaryStep = 0.0;
	    this.rangeStep = 0.0;
	    this.currentTickCount = 0;
	    this.primaryTickCount = 0;
	    this.secondaryTickCount = 0;
	    this.rangeTickCount = 0;
	    this.currentMinOverride = 0.0;
	    this.primaryMinOverride = 0.0;
	    this.secondaryMinOverride = 0.0;
	    this.rangeLowerClamp = 0.0;
	    this.currentMaxOverride = 0.0;
	    this.primaryMaxOverride = 0.0;
	    this.secondaryMaxOverride = 0.0;
	    this.rangeUpperClamp = 0.0;
	    this.unusedValueV = 0.0;
	    this.unusedValueW = 0.0;
	    this.unusedValueX = 0.0;
	    this.unusedValueY = 0.0;
	    this.unusedValueZ = 0.0;
	    this.unusedValueA = 0.0;
	    this.precision = 0;
	    this.labelDigits = 0;
	    this.unitSize = 0.0;
	    this.currentFlagSet = false;
	    // inverted mirrors chartModel.isClosed() at construction time and is not refreshed later.
	    this.inverted = this.chartModel.isClosed();
	    this.currentLogScale = false;
	    this.primaryLogScale = false;
	    this.secondaryLogScale = false;
	    this.log10Scale = false;
	    // Log scaling on the value axes is suppressed whenever percent mode is on, even if the
	    // highlight/selection flags ask for it.
	    this.primaryLogScale = (this.chartModel.isHighlighted2()) && !this.chartModel.isPercentMode();
	    this.secondaryLogScale = (this.chartModel.isSelected2()) && !this.chartModel.isPercentMode();
	    // The range scale is logarithmic only when the model is active and the effective chart
	    // type is 2; type 3 is handled as dates in computeRange.
	    this.log10Scale = (this.chartModel.isActive()) && (this.chartModel.getEffectiveChartType() == 2);
	    this.labelOffset = 0.0;
	    this.precision = this.dataSource.getMinCount();
	    this.reversed = this.chartModel.isReversed();
	    // Chart type 1 uses a fixed digit count, taken from getFlag() for striped groups and from
	    // getEndIndex() otherwise.
	    this.fixedDigits = this.chartModel.getEffectiveChartType() == 1;
	    if (this.fixedDigits) {
	      if (this.chartModel.isGroupStriped())
	        this.labelDigits = this.dataSource.getFlag();
	      else {
	        this.labelDigits = this.chartModel.getEndIndex();
	      }
	    }
	    // Subclasses can change valueMode after this constructor returns; every getter choice
	    // below branches on it.
	    this.valueMode = 0;
	  }

	/**
	 * Default returns null, and every caller falls back to the non-custom data getter on null, so
	 * valueMode 3 and the OZ.combine paths only differ once a subclass returns a list.
	 */
	protected IntArrayList getCustomValues() {
	    return null;
	  }

	protected boolean isStacked() {
	    return false;
	  }

	/**
	 * Fills rangeMax, rangeMin, rangeStep, rangeTickCount and the two clamps. Chart type 3 is
	 * treated as time: bounds are cast to long and rounded with ceilDate/floorDate, and ticks come
	 * from calendar steps.
	 */
	protected void computeRange() {
	    // each axis reads one byte of the flags: bit 0x1 takes the maximum, bit 0x2 the minimum straight from the data
	    int flags = chartModel.getAxisFlags();
	    // The range scale takes the top byte; for flags 0x03000000 this gives 3, so both bounds
	    // come straight from the data.
	    flags = flags >>> 24 & 0xFF;
	    if ((chartModel.getEffectiveChartType() != 3) && ((flags & 0x1) != 0))
	      this.rangeMax = this.dataSource.getMaxTotal();
	    else if (chartModel.getMarginTop() != -3.65441351E8)
	      this.rangeMax = chartModel.getMarginTop();
	    else {
	      // No data flag and the marker -3.65441351E8 in getMarginTop: the data maximum is rounded
	      // up by ceilToScale, or by ceilDate for date charts, using getLeftPadding().
	      this.rangeMax = this.dataSource.getMaxTotal();
	      if (chartModel.getEffectiveChartType() == 3)
	        this.rangeMax = ceilDate((long) this.rangeMax, chartModel.getLeftPadding());
	      else {
	        this.rangeMax = ceilToScale(this.rangeMax, chartModel.getLeftPadding());
	      }
	    }
	    // Chart type 3 ignores the data flag bits and always goes to the explicit value or the
	    // date-floored data minimum.
	    if ((chartModel.getEffectiveChartType() != 3) && ((flags & 0x2) != 0)) {
	      if (this.log10Scale)
	        this.rangeMin = this.dataSource.getMinPositive();
	      else
	        this.rangeMin = this.dataSource.getMinTotal();
	    }
	    else if (chartModel.getMarginRight() != 3.65441351E8) {
	      this.rangeMin = chartModel.getMarginRight();
	      // A log scale cannot start at zero or below, so a non-positive explicit minimum is
	      // replaced by the smallest positive data value.
	      if ((this.log10Scale) && (this.rangeMin <= 0.0))
	        this.rangeMin = this.dataSource.getMinPositive();
	    }
	    else {
	      if (this.log10Scale) {
	        this.rangeMin = this.dataSource.getMinPositive();
	      }
	      else this.rangeMin = this.dataSource.getMinTotal();
	      if (chartModel.getEffectiveChartType() == 3) {
	        this.rangeMin = floorDate((long) this.rangeMin, chartModel.getBottomPadding());
	      }
	      else {
	        // The data minimum is rounded down with getBottomPadding() as scale.
	        this.rangeMin = floorToScale(this.rangeMin, chartModel.getBottomPadding());
	        if (this.log10Scale) {
	          // Rounding down can cross zero on a log scale; the smallest positive data value is
	          // then used instead.
	          if (this.rangeMin <= 0.0)
	            this.rangeMin = this.dataSource.getMinPositive();
	        }
	        else {
	          double dif = this.dataSource.getMaxTotal() - this.dataSource.getMinTotal();
	          // Snaps a small positive minimum to zero. If rangeMin ends at 10 and the data spans
	          // 10..100, then 10/90 ≈ 0.11 ≤ 0.2 and the scale starts at 0; at 30..100 it is 30/70
	          // ≈ 0.43, so 30 is kept. Zero spread also snaps to 0.
	          if ((this.rangeMin > 0.0) && ((dif == 0.0) || (this.rangeMin / dif <= 0.2)))
	            this.rangeMin = 0.0;
	        }
	      }
	    }
	    double nextOrder;
	    if (this.log10Scale) {
	      // Rounds a data-derived maximum up to the next power of ten: 350 gives log10 2.54,
	      // truncated to 2, so the max becomes 10^3 = 1000. An exact power like 1000 gives log10
	      // 3.0 and is kept, since Math.log10 is exact for powers of ten.
	      if ((chartModel.getMarginTop() == -3.65441351E8) && (this.rangeMax > 0.0)) {
	        nextOrder = Math.log10(this.rangeMax);
	        if ((int) nextOrder != nextOrder) {
	          this.rangeMax = Math.pow(10.0, (int) nextOrder + 1);
	        }
	      }
	      if (this.rangeMax <= 0.0) {
	        this.rangeMax = 1.0;
	      }
	      // The minimum goes to one decade below its truncated exponent: 40 gives 1.60, truncated
	      // to 1, so min 10^0 = 1, and 4 gives 0.60, truncated to 0, so min 10^-1 = 0.1.
	      if ((chartModel.getMarginRight() == 3.65441351E8) && (this.rangeMin > 0.0)) {
	        nextOrder = Math.log10(this.rangeMin);
	        if ((int) nextOrder != nextOrder) {
	          this.rangeMin = Math.pow(10.0, (int) nextOrder - 1);
	        }
	      }
	      if (this.rangeMin <= 0.0) {
	        this.rangeMin = 1.0;
	      }
	      // One tick per whole decade: 1000 over 1 gives 3 ticks. The step is linear, (1000-1)/3 =
	      // 333, so log spacing must be applied by whoever draws the ticks.
	      this.rangeTickCount = ((int) (Math.log10(this.rangeMax) - Math.log10(this.rangeMin)));
	      if (this.rangeTickCount <= 0)
	        this.rangeTickCount = 1;
	      this.rangeStep = ((this.rangeMax - this.rangeMin) / this.rangeTickCount);
	    } else if ((chartModel.getEffectiveChartType() == 3) || (flags == 0))
	    {
	      if (chartModel.getEffectiveChartType() == 3) {
	        this.rangeLowerClamp = ((long)this.rangeLowerClamp);
	        // Date charts count calendar steps of getRangeStep() between the bounds.
	        this.rangeTickCount = countIntervalSteps(chartModel.getRangeStep(), (long) this.rangeMax, (long) this.rangeMin);
	        // With fewer than one whole step, the maximum is moved to one calendar step after
	        // rangeMin, so the scale always holds at least one tick.
	        if (this.rangeTickCount < 1) {
	          ZonedCalendar calendar = new ZonedCalendar(chartModel.resources);
	          calendar.setStart((long) this.rangeMin);
	          calendar.advance((int) chartModel.getRangeStep(), 1);
	          this.rangeMax = calendar.nextValue();
	          this.rangeTickCount = 1;
	        }
	        this.rangeStep = ((this.rangeMax - this.rangeMin) / this.rangeTickCount);
	      }
	      else if (chartModel.hasMinimumNumber()) {
	        // A fixed tick count from getColumnIndex(), at least 1, splits the span evenly.
	        this.rangeTickCount = OZ.atLeast(1, chartModel.getColumnIndex());
	        this.rangeStep = ((this.rangeMax - this.rangeMin) / this.rangeTickCount);
	      }
	      else {
	        // Fixed step. A fractional tick part under 0.01 is dropped, otherwise rounded up, and
	        // the max is moved onto the last tick: 0..95 with step 20 gives 4.75, so 5 ticks and
	        // max 100; 0..100.1 gives 5.005, so 5 ticks and max pulled down to 100; 0..100.5 gives
	        // 5.025, so 6 ticks and max 120.
	        this.rangeStep = chartModel.getRangeStep();
	        double ticks = (this.rangeMax - this.rangeMin) / this.rangeStep;
	        if (ticks - (int) ticks < 0.01)
	          this.rangeTickCount = ((int) ticks);
	        else {
	          this.rangeTickCount = ((int) ticks + 1);
	        }
	        this.rangeTickCount = OZ.atLeast(1, this.rangeTickCount);
	        this.rangeMax = (this.rangeMin + this.rangeTickCount * this.rangeStep);
	      }
	    }
	    else {
	      // computeTickRange gets the current values both as plain arguments and inside holders;
	      // it writes its results into the holders, which are read back below.
	      DoubleValue maxRef = new DoubleValue(this.rangeMax);
	      DoubleValue minRef = new DoubleValue(this.rangeMin);
	      DoubleValue stepRef = new DoubleValue(chartModel.getRangeStep());
	      IntHolder countRef = new IntHolder(chartModel.getColumnIndex());
	      computeTickRange(flags, maxRef.value, minRef.value, stepRef.value, maxRef, minRef, stepRef, countRef);
	      this.rangeMax = maxRef.value;
	      this.rangeMin = minRef.value;
	      this.rangeStep = stepRef.value;
	      this.rangeTickCount = OZ.atLeast(1, countRef.value);
	      // Unless bit 0x4 is set, a model-fixed tick count replaces the count from
	      // computeTickRange and the step is recomputed as an even split.
	      if (((flags & 0x4) == 0) && (chartModel.hasMinimumNumber())) {
	        this.rangeTickCount = OZ.atLeast(1, chartModel.getColumnIndex());
	        this.rangeStep = ((this.rangeMax - this.rangeMin) / this.rangeTickCount);
	      }
	    }

	    // -3.65441351E8 pins the value to the maximum, 3.65441351E8 to the minimum; other values are kept within the range
	    this.rangeLowerClamp = chartModel.getThresholdHigh();
	    // Example: getThresholdHigh() of 150 on a 0..100 scale becomes 100, and -20 becomes 0; the
	    // same rule applies to getMajorInterval() below.
	    if ((this.rangeLowerClamp == -3.65441351E8) || ((this.rangeLowerClamp != 3.65441351E8) && (this.rangeLowerClamp > this.rangeMax)))
	      this.rangeLowerClamp = this.rangeMax;
	    else if ((this.rangeLowerClamp == 3.65441351E8) || ((this.rangeLowerClamp != -3.65441351E8) && (this.rangeLowerClamp < this.rangeMin)))
	    {
	      this.rangeLowerClamp = this.rangeMin;
	    }
	    this.rangeUpperClamp = chartModel.getMajorInterval();
	    if ((this.rangeUpperClamp == -3.65441351E8) || ((this.rangeUpperClamp != 3.65441351E8) && (this.rangeUpperClamp > this.rangeMax)))
	      this.rangeUpperClamp = this.rangeMax;
	    else if ((this.rangeUpperClamp == 3.65441351E8) || ((this.rangeUpperClamp != -3.65441351E8) && (this.rangeUpperClamp < this.rangeMin)))
	    {
	      this.rangeUpperClamp = this.rangeMin;
	    }
	  }

	/**
	 * Same pipeline as computeRange, applied to series on side 1 of the data source: pick the
	 * maximum, pick the minimum, optionally snap to decades, derive ticks, then clamp the two
	 * override values. It uses bits 16-23 of the axis flags and the row-span/primary-step
	 * settings.
	 */
	protected void computePrimaryAxis()
	  {
	    // When no series sits on this side, all primary fields keep their earlier values (zero
	    // after construction), including a tick count of 0.
	    if (!this.dataSource.isInCategory(1)) {
	      return;
	    }
	    // Plain percent mode pins the scale to 0..100 and splits it evenly: getRowSpan() of 4
	    // gives a step of 25.
	    if ((chartModel.isPercentMode()) && (this.valueMode == 0)) {
	      this.primaryMax = 100.0;
	      this.primaryMin = 0.0;
	      this.primaryMinOverride = 0.0;
	      this.primaryTickCount = OZ.atLeast(1, chartModel.getRowSpan());
	      this.primaryStep = (this.primaryMax / this.primaryTickCount);
	      return;
	    }
	    int flags = chartModel.getAxisFlags();
	    flags = flags >>> 16 & 0xFF;
	    IntArrayList values;
	    // Bit 0x1: the maximum is the raw data aggregate, not rounded; which aggregate depends on
	    // total/percent mode and valueMode.
	    if ((flags & 0x1) != 0) {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1)
	          this.primaryMax = this.dataSource.getMaxPositiveStack(1);
	        else if (this.valueMode == 2)
	          this.primaryMax = this.dataSource.getRunningSum(1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMax = this.dataSource.getCumulativeSum(1, values);
	            values = null;
	          } else {
	            this.primaryMax = this.dataSource.getStackedSumDefault(1);
	          }
	        }
	        else this.primaryMax = this.dataSource.getStackedSumDefault(1);

	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1) {
	          this.primaryMax = this.dataSource.getPercentPositive(1);
	        } else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMax = this.dataSource.getPercentStackedMax(1, values);
	            values = null;
	          } else {
	            this.primaryMax = 100.0;
	          }
	        } else {
	          this.primaryMax = this.dataSource.getPercentMax(1);
	        }

	        // When the percent maximum rounds to exactly 100, it is pinned at 100 and bit 0x1 is
	        // cleared (flags &= -2). With only bit 0x1 set, flags become 0, so the fixed-step or
	        // fixed-count branch is used instead of computeTickRange.
	        if (100.0 == ceilToScale(this.primaryMax, -1)) {
	          this.primaryMax = 100.0;
	          flags &= -2;
	        }
	      }
	      else {
	        values = getCustomValues();
	        if (values != null) {
	          // With custom values, the per-category maximum and the stacked total of those values
	          // are merged through OZ.combine.
	          this.primaryMax = OZ.combine(this.dataSource.getMaxByCategory(1), this.dataSource.getStackedTotal(1, values));
	          values = null;
	        } else {
	          this.primaryMax = this.dataSource.getMaxByCategory(1);
	        }
	      }
	    } else if (chartModel.getMarginBottom() != -3.65441351E8) {
	      // An explicit model maximum is taken as is, with no rounding and, on log scales, no
	      // decade snapping (see the check before the decade rounding).
	      this.primaryMax = chartModel.getMarginBottom();
	    } else {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1)
	          this.primaryMax = this.dataSource.getMaxPositiveStack(1);
	        else if (this.valueMode == 2)
	          this.primaryMax = this.dataSource.getRunningSum(1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMax = this.dataSource.getCumulativeSum(1, values);
	            values = null;
	          } else {
	            this.primaryMax = this.dataSource.getStackedSumDefault(1);
	          }
	        }
	        else this.primaryMax = this.dataSource.getStackedSumDefault(1);

	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1)
	          this.primaryMax = this.dataSource.getPercentPositive(1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMax = this.dataSource.getPercentStackedMax(1, values);
	            values = null;
	          } else {
	            this.primaryMax = 100.0;
	          }
	        } else {
	          this.primaryMax = this.dataSource.getPercentMax(1);
	        }

	      }
	      else
	      {
	        values = getCustomValues();
	        if (values != null) {
	          this.primaryMax = OZ.combine(this.dataSource.getMaxByCategory(1), this.dataSource.getStackedTotal(1, values));
	          values = null;
	        } else {
	          this.primaryMax = this.dataSource.getMaxByCategory(1);
	        }
	      }

	      // The data maximum is rounded up with getPadding() as scale; percent mode is rounded
	      // again at scale -1.
	      this.primaryMax = ceilToScale(this.primaryMax, chartModel.getPadding());
	      if (chartModel.isPercentMode())
	        this.primaryMax = ceilToScale(this.primaryMax, -1);
	    }
	    if ((flags & 0x2) != 0) {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1) {
	          // Log scales read positive-only minima so the bound can be logged.
	          if (this.primaryLogScale) {
	            this.primaryMin = this.dataSource.getMaxNeutral(1);
	          }
	          else this.primaryMin = this.dataSource.getMaxNegativeStack(1);

	        }
	        else if (this.valueMode == 2) {
	          if (this.primaryLogScale) {
	            this.primaryMin = this.dataSource.getRunningMinPositive(1);
	          }
	          else this.primaryMin = this.dataSource.getRunningMin(1);

	        }
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMin = (this.primaryLogScale ? this.dataSource.getCumulativeMinPositive(1, values) : this.dataSource.getCumulativeMin(1, values));

	            values = null;
	          }
	          else {
	            this.primaryMin = (this.primaryLogScale ? this.dataSource.getMinPositiveByCategory(1) : this.dataSource.getMinByCategory(1));

	          }
	        }
	        else
	        {
	          this.primaryMin = (this.primaryLogScale ? this.dataSource.getMinPositiveByCategory(1) : this.dataSource.getMinByCategory(1));
	        }

	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1)
	          this.primaryMin = this.dataSource.getPercentNegative(1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMin = this.dataSource.getPercentStacked(1, values);
	            values = null;
	          } else {
	            this.primaryMin = this.dataSource.getPercentStackedMin(1);
	          }
	        }
	        else this.primaryMin = this.dataSource.getPercentStackedMin(1);

	        // A percent minimum that rounds to -100 is pinned there and bit 0x2 is cleared (flags
	        // &= -3), the mirror of the 100 case above.
	        if (-100.0 == floorToScale(this.primaryMin, -1)) {
	          this.primaryMin = -100.0;
	          flags &= -3;
	        }
	      }
	      else if (this.primaryLogScale) {
	        this.primaryMin = this.dataSource.getMinPositiveByCategory(1);
	      } else {
	        values = getCustomValues();
	        if (values != null) {
	          this.primaryMin = OZ.combineAlt(this.dataSource.getMinByCategory(1), this.dataSource.getStackedMinTotal(1, values));

	          values = null;
	        } else {
	          this.primaryMin = this.dataSource.getMinByCategory(1);
	        }
	      }
	    } else if (chartModel.getPrimaryMinValue() != 3.65441351E8) {
	      this.primaryMin = chartModel.getPrimaryMinValue();
	      // A non-positive explicit minimum on a log scale falls back to the matching positive
	      // data minimum, chosen per valueMode in total mode.
	      if ((this.primaryLogScale) && (this.primaryMin <= 0.0)) {
	        if (chartModel.isTotalMode()) {
	          if (this.valueMode == 1)
	            this.primaryMin = this.dataSource.getMaxNeutral(1);
	          else if (this.valueMode == 2)
	            this.primaryMin = this.dataSource.getRunningMinPositive(1);
	          else this.primaryMin = this.dataSource.getMinPositiveByCategory(1);

	        }
	        else
	          this.primaryMin = this.dataSource.getMinPositiveByCategory(1);
	      }
	    } else {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1) {
	          this.primaryMin = (this.primaryLogScale ? this.dataSource.getMaxNeutral(1) : this.dataSource.getMaxNegativeStack(1));

	        }
	        else if (this.valueMode == 2) {
	          this.primaryMin = (this.primaryLogScale ? this.dataSource.getRunningMinPositive(1) : this.dataSource.getRunningMin(1));

	        }
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMin = (this.primaryLogScale ? this.dataSource.getCumulativeMinPositive(1, values) : this.dataSource.getCumulativeMin(1, values));

	            values = null;
	          }
	          else {
	            this.primaryMin = (this.primaryLogScale ? this.dataSource.getMinPositiveByCategory(1) : this.dataSource.getMinByCategory(1));

	          }
	        }
	        else {
	          this.primaryMin = (this.primaryLogScale ? this.dataSource.getMinPositiveByCategory(1) : this.dataSource.getMinByCategory(1));

	        }
	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1)
	          this.primaryMin = this.dataSource.getPercentNegative(1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.primaryMin = this.dataSource.getPercentStacked(1, values);
	            values = null;
	          } else {
	            this.primaryMin = this.dataSource.getPercentStackedMin(1);
	          }
	        }
	        else this.primaryMin = this.dataSource.getPercentStackedMin(1);

	      }
	      else if (this.primaryLogScale) {
	        this.primaryMin = this.dataSource.getMinPositiveByCategory(1);
	      } else {
	        values = getCustomValues();
	        if (values != null) {
	          this.primaryMin = OZ.combineAlt(this.dataSource.getMinByCategory(1), this.dataSource.getStackedMinTotal(1, values));

	          values = null;
	        } else {
	          this.primaryMin = this.dataSource.getMinByCategory(1);
	        }
	      }
	      // rawMin keeps the unrounded value: it is the fallback when rounding pushes a log
	      // minimum to zero or below, and it is the base of the zero-snap ratio.
	      double rawMin = this.primaryMin;
	      this.primaryMin = floorToScale(this.primaryMin, chartModel.getOuterGapValue());
	      if (this.primaryLogScale) {
	        if (this.primaryMin <= 0.0)
	          this.primaryMin = rawMin;
	      }
	      else
	      {
	        if (chartModel.isPercentMode()) {
	          this.primaryMin = floorToScale(this.primaryMin, -1);
	        }
	        double difference = this.primaryMax - rawMin;
	        // Example: max 100, rawMin 12, floored min 10 gives spread 88 and 10/88 ≈ 0.11 ≤ 0.2,
	        // so the scale starts at 0.
	        if ((this.primaryMin > 0.0) && ((difference == 0.0) || (this.primaryMin / difference <= 0.2)))
	          this.primaryMin = 0.0;
	      }
	    }
	    if (this.primaryLogScale) {
	      double thousandLog;
	      // Decade snapping only touches bounds that came from data; an explicit getMarginBottom()
	      // maximum stays unchanged unless bit 0x1 is set.
	      if (((flags & 0x1) != 0) || (chartModel.getMarginBottom() == -3.65441351E8)) {
	        if (this.primaryMax > 0.0) {
	          thousandLog = Math.log10(this.primaryMax);
	          if ((int) thousandLog != thousandLog) {
	            this.primaryMax = Math.pow(10.0, (int) thousandLog + 1);
	          }
	        }
	      }
	      if (this.primaryMax <= 0.0) {
	        this.primaryMax = 1.0;
	      }
	      // Same rule for the minimum and getPrimaryMinValue(); results below or at zero fall back
	      // to 1.
	      if (((flags & 0x2) != 0) || (chartModel.getPrimaryMinValue() == 3.65441351E8)) {
	        if (this.primaryMin > 0.0) {
	          thousandLog = Math.log10(this.primaryMin);
	          if ((int) thousandLog != thousandLog) {
	            this.primaryMin = Math.pow(10.0, (int) thousandLog - 1);
	          }
	        }
	      }
	      if (this.primaryMin <= 0.0) {
	        this.primaryMin = 1.0;
	      }
	      // Tick count is the number of whole decades, at least 1, for example 0.1..1000 gives 4.
	      this.primaryTickCount = ((int) (Math.log10(this.primaryMax) - Math.log10(this.primaryMin)));
	      if (this.primaryTickCount <= 0)
	        this.primaryTickCount = 1;
	      this.primaryStep = ((this.primaryMax - this.primaryMin) / this.primaryTickCount);
	    } else if (flags == 0) {
	      // With hasDefaultNumber the tick count is fixed; otherwise getPrimaryStep() drives the
	      // count, with the same 0.01 tolerance and max extension as in computeRange.
	      if (chartModel.hasDefaultNumber()) {
	        this.primaryTickCount = OZ.atLeast(1, chartModel.getRowSpan());
	        this.primaryStep = ((this.primaryMax - this.primaryMin) / this.primaryTickCount);
	      }
	      else {
	        this.primaryStep = chartModel.getPrimaryStep();
	        double ticks = (this.primaryMax - this.primaryMin) / this.primaryStep;
	        if (ticks - (int) ticks < 0.01)
	          this.primaryTickCount = ((int) ticks);
	        else {
	          this.primaryTickCount = ((int) ticks + 1);
	        }
	        this.primaryTickCount = OZ.atLeast(1, this.primaryTickCount);
	        this.primaryMax = (this.primaryMin + this.primaryTickCount * this.primaryStep);
	      }
	    }
	    else {
	      DoubleValue maxRef = new DoubleValue(this.primaryMax);
	      DoubleValue minRef = new DoubleValue(this.primaryMin);
	      DoubleValue stepRef = new DoubleValue(chartModel.getPrimaryStep());
	      IntHolder countRef = new IntHolder(chartModel.getRowSpan());

	      // A step equal to the marker value makes computeTickRange run with bit 0x4 added. The
	      // local flags are not changed, so the fixed-count check below still sees the original
	      // bits.
	      if (stepRef.value == 3.65441351E8)
	      {
	        computeTickRange(flags | 0x4, maxRef.value, minRef.value, stepRef.value, maxRef, minRef, stepRef, countRef);
	      }

	      else computeTickRange(flags, maxRef.value, minRef.value, stepRef.value, maxRef, minRef, stepRef, countRef);

	      this.primaryMax = maxRef.value;
	      this.primaryMin = minRef.value;
	      this.primaryStep = stepRef.value;
	      this.primaryTickCount = OZ.atLeast(1, countRef.value);
	      if (((flags & 0x4) == 0) && (chartModel.hasDefaultNumber()))
	      {
	        this.primaryTickCount = OZ.atLeast(1, chartModel.getRowSpan());
	        this.primaryStep = ((this.primaryMax - this.primaryMin) / this.primaryTickCount);
	      }
	    }
	    // Both override values are clamped into [primaryMin, primaryMax] by the marker rules used
	    // in computeRange: getThresholdLow() of 120 on 0..100 becomes 100.
	    this.primaryMinOverride = chartModel.getThresholdLow();
	    if ((this.primaryMinOverride == -3.65441351E8) || ((this.primaryMinOverride != 3.65441351E8) && (this.primaryMinOverride > this.primaryMax)))
	      this.primaryMinOverride = this.primaryMax;
	    else if ((this.primaryMinOverride == 3.65441351E8) || ((this.primaryMinOverride != -3.65441351E8) && (this.primaryMinOverride < this.primaryMin)))
	    {
	      this.primaryMinOverride = this.primaryMin;
	    }
	    this.primaryMaxOverride = chartModel.getMinorInterval();
	    if ((this.primaryMaxOverride == -3.65441351E8) || ((this.primaryMaxOverride != 3.65441351E8) && (this.primaryMaxOverride > this.primaryMax)))
	      this.primaryMaxOverride = this.primaryMax;
	    else if ((this.primaryMaxOverride == 3.65441351E8) || ((this.primaryMaxOverride != -3.65441351E8) && (this.primaryMaxOverride < this.primaryMin)))
	    {
	      this.primaryMaxOverride = this.primaryMin;
	    }
	  }

	/**
	 * Mirror of computePrimaryAxis for series on side -1, using bits 8-15 of the axis flags,
	 * getColSpan(), getSpacing(), getInnerGapValue(), getSecondaryMinScale(), hasMaximumNumber()
	 * and getSecondaryStep(). The valueMode branches are ordered differently but select the same
	 * getters.
	 */
	protected void computeSecondaryAxis()
	  {
	    // No series on side -1 leaves every secondary field unchanged, so secondaryTickCount can
	    // stay 0.
	    if (!this.dataSource.isInCategory(-1)) {
	      return;
	    }
	    if ((chartModel.isPercentMode()) && (this.valueMode == 0)) {
	      this.secondaryMax = 100.0;
	      this.secondaryMin = 0.0;
	      this.secondaryMinOverride = 0.0;
	      this.secondaryTickCount = OZ.atLeast(1, chartModel.getColSpan());
	      this.secondaryStep = (this.secondaryMax / this.secondaryTickCount);
	      return;
	    }
	    int flags = chartModel.getAxisFlags();
	    // Second byte of the axis flags: 0x00030000 would affect only the primary scale,
	    // 0x00000300 only this one.
	    flags = flags >>> 8 & 0xFF;
	    IntArrayList values;
	    if ((flags & 0x1) != 0) {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1)
	          this.secondaryMax = this.dataSource.getMaxPositiveStack(-1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMax = this.dataSource.getCumulativeSum(-1, values);
	            values = null;
	          } else {
	            this.secondaryMax = this.dataSource.getStackedSumDefault(-1);
	          }
	        }
	        else if (this.valueMode == 2)
	          this.secondaryMax = this.dataSource.getRunningSum(-1);
	        else this.secondaryMax = this.dataSource.getStackedSumDefault(-1);

	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1) {
	          this.secondaryMax = this.dataSource.getPercentPositive(-1);
	        } else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMax = this.dataSource.getPercentStackedMax(-1, values);
	            values = null;
	          } else {
	            this.secondaryMax = 100.0;
	          }
	        } else {
	          this.secondaryMax = this.dataSource.getPercentMax(-1);
	        }

	        // Same 100-pinning as the primary side; clearing bit 0x1 can drop flags to 0 and
	        // change the tick branch.
	        if (100.0 == ceilToScale(this.secondaryMax, -1)) {
	          this.secondaryMax = 100.0;
	          flags &= -2;
	        }
	      }
	      else {
	        values = getCustomValues();
	        if (values != null) {
	          this.secondaryMax = OZ.combine(this.dataSource.getMaxByCategory(-1), this.dataSource.getStackedTotal(-1, values));
	          values = null;
	        } else {
	          this.secondaryMax = this.dataSource.getMaxByCategory(-1);
	        }
	      }
	    } else if (chartModel.getSpacing() != -3.65441351E8) {
	      // An explicit getSpacing() maximum is used without rounding or decade snapping.
	      this.secondaryMax = chartModel.getSpacing();
	    } else {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1)
	          this.secondaryMax = this.dataSource.getMaxPositiveStack(-1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMax = this.dataSource.getCumulativeSum(-1, values);
	            values = null;
	          } else {
	            this.secondaryMax = this.dataSource.getStackedSumDefault(-1);
	          }
	        }
	        else if (this.valueMode == 2)
	          this.secondaryMax = this.dataSource.getRunningSum(-1);
	        else this.secondaryMax = this.dataSource.getStackedSumDefault(-1);

	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1)
	          this.secondaryMax = this.dataSource.getPercentPositive(-1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMax = this.dataSource.getPercentStackedMax(-1, values);
	            values = null;
	          } else {
	            this.secondaryMax = 100.0;
	          }
	        } else {
	          this.secondaryMax = this.dataSource.getPercentMax(-1);
	        }
	      }
	      else {
	        values = getCustomValues();
	        if (values != null) {
	          this.secondaryMax = OZ.combine(this.dataSource.getMaxByCategory(-1), this.dataSource.getStackedTotal(-1, values));
	          values = null;
	        } else {
	          this.secondaryMax = this.dataSource.getMaxByCategory(-1);
	        }
	      }

	      // Data maxima are rounded up with getInnerGapValue() as scale, then again at -1 in
	      // percent mode.
	      this.secondaryMax = ceilToScale(this.secondaryMax, chartModel.getInnerGapValue());
	      if (chartModel.isPercentMode())
	        this.secondaryMax = ceilToScale(this.secondaryMax, -1);
	    }
	    if ((flags & 0x2) != 0) {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1) {
	          this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getMaxNeutral(-1) : this.dataSource.getMaxNegativeStack(-1));

	        }
	        else if (this.valueMode == 2) {
	          this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getRunningMinPositive(-1) : this.dataSource.getRunningMin(-1));

	        }
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getCumulativeMinPositive(-1, values) : this.dataSource.getCumulativeMin(-1, values));

	            values = null;
	          }
	          else {
	            this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getMinPositiveByCategory(-1) : this.dataSource.getMinByCategory(-1));

	          }
	        }
	        else
	        {
	          this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getMinPositiveByCategory(-1) : this.dataSource.getMinByCategory(-1));
	        }

	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1)
	          this.secondaryMin = this.dataSource.getPercentNegative(-1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMin = this.dataSource.getPercentStacked(-1, values);
	            values = null;
	          } else {
	            this.secondaryMin = this.dataSource.getPercentStackedMin(-1);
	          }
	        }
	        else this.secondaryMin = this.dataSource.getPercentStackedMin(-1);

	        // A percent minimum that rounds to -100 is pinned and bit 0x2 cleared, as on the
	        // primary side.
	        if (-100.0 == floorToScale(this.secondaryMin, -1)) {
	          this.secondaryMin = -100.0;
	          flags &= -3;
	        }
	      }
	      else if (this.secondaryLogScale) {
	        this.secondaryMin = this.dataSource.getMinPositiveByCategory(-1);
	      } else {
	        values = getCustomValues();
	        if (values != null) {
	          this.secondaryMin = OZ.combineAlt(this.dataSource.getMinByCategory(-1), this.dataSource.getStackedMinTotal(-1, values));

	          values = null;
	        } else {
	          this.secondaryMin = this.dataSource.getMinByCategory(-1);
	        }
	      }
	    } else if (chartModel.getSecondaryMinValue() != 3.65441351E8) {
	      this.secondaryMin = chartModel.getSecondaryMinValue();
	      // A non-positive explicit minimum cannot be logged, so it falls back to a positive data
	      // minimum.
	      if ((this.secondaryLogScale) && (this.secondaryMin <= 0.0)) {
	        if (chartModel.isTotalMode()) {
	          if (this.valueMode == 1)
	            this.secondaryMin = this.dataSource.getMaxNeutral(-1);
	          else if (this.valueMode == 2)
	            this.secondaryMin = this.dataSource.getRunningMinPositive(-1);
	          else this.secondaryMin = this.dataSource.getMinPositiveByCategory(-1);

	        }
	        else
	          this.secondaryMin = this.dataSource.getMinPositiveByCategory(-1);
	      }
	    } else {
	      if (chartModel.isTotalMode()) {
	        if (this.valueMode == 1) {
	          this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getMaxNeutral(-1) : this.dataSource.getMaxNegativeStack(-1));

	        }
	        else if (this.valueMode == 2) {
	          this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getRunningMinPositive(-1) : this.dataSource.getRunningMin(-1));

	        }
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getCumulativeMinPositive(-1, values) : this.dataSource.getCumulativeMin(-1, values));

	            values = null;
	          }
	          else {
	            this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getMinPositiveByCategory(-1) : this.dataSource.getMinByCategory(-1));

	          }
	        }
	        else {
	          this.secondaryMin = (this.secondaryLogScale ? this.dataSource.getMinPositiveByCategory(-1) : this.dataSource.getMinByCategory(-1));

	        }
	      }
	      else if (chartModel.isPercentMode()) {
	        if (this.valueMode == 1)
	          this.secondaryMin = this.dataSource.getPercentNegative(-1);
	        else if (this.valueMode == 3) {
	          values = getCustomValues();
	          if (values != null) {
	            this.secondaryMin = this.dataSource.getPercentStacked(-1, values);
	            values = null;
	          } else {
	            this.secondaryMin = this.dataSource.getPercentStackedMin(-1);
	          }
	        }
	        else this.secondaryMin = this.dataSource.getPercentStackedMin(-1);

	      }
	      else if (this.secondaryLogScale) {
	        this.secondaryMin = this.dataSource.getMinPositiveByCategory(-1);
	      } else {
	        values = getCustomValues();
	        if (values != null) {
	          this.secondaryMin = OZ.combineAlt(this.dataSource.getMinByCategory(-1), this.dataSource.getStackedMinTotal(-1, values));

	          values = null;
	        } else {
	          this.secondaryMin = this.dataSource.getMinByCategory(-1);
	        }
	      }
	      double rawMin = this.secondaryMin;
	      // Rounds down with getSecondaryMinScale(); the 0.2 zero-snap uses secondaryMax minus the
	      // unrounded rawMin.
	      this.secondaryMin = floorToScale(this.secondaryMin, chartModel.getSecondaryMinScale());
	      if (this.secondaryLogScale) {
	        if (this.secondaryMin <= 0.0)
	          this.secondaryMin = rawMin;
	      }
	      else
	      {
	        if (chartModel.isPercentMode()) {
	          this.secondaryMin = floorToScale(this.secondaryMin, -1);
	        }
	        double difference = this.secondaryMax - rawMin;
	        if ((this.secondaryMin > 0.0) && ((difference == 0.0) || (this.secondaryMin / difference <= 0.2)))
	          this.secondaryMin = 0.0;
	      }
	    }
	    if (this.secondaryLogScale) {
	      double thousandLog;
	      // Decade snapping applies only to data-derived bounds, as on the primary side.
	      if (((flags & 0x1) != 0) || (chartModel.getSpacing() == -3.65441351E8)) {
	        if (this.secondaryMax > 0.0) {
	          thousandLog = Math.log10(this.secondaryMax);
	          if ((int) thousandLog != thousandLog) {
	            this.secondaryMax = Math.pow(10.0, (int) thousandLog + 1);
	          }
	        }
	      }
	      if (this.secondaryMax <= 0.0) {
	        this.secondaryMax = 1.0;
	      }
	      if (((flags & 0x2) != 0) || (chartModel.getSecondaryMinValue() == 3.65441351E8)) {
	        if (this.secondaryMin > 0.0) {
	          thousandLog = Math.log10(this.secondaryMin);
	          if ((int) thousandLog != thousandLog) {
	            this.secondaryMin = Math.pow(10.0, (int) thousandLog - 1);
	          }
	        }
	      }
	      if (this.secondaryMin <= 0.0) {
	        this.secondaryMin = 1.0;
	      }
	      this.secondaryTickCount = ((int) (Math.log10(this.secondaryMax) - Math.log10(this.secondaryMin)));
	      if (this.secondaryTickCount <= 0)
	        this.secondaryTickCount = 1;
	      this.secondaryStep = ((this.secondaryMax - this.secondaryMin) / this.secondaryTickCount);
	    } else if (flags == 0) {
	      // hasMaximumNumber fixes the tick count at getColSpan(), at least 1; otherwise
	      // getSecondaryStep() sets the count with the 0.01 tolerance.
	      if (chartModel.hasMaximumNumber()) {
	        this.secondaryTickCount = OZ.atLeast(1, chartModel.getColSpan());
	        this.secondaryStep = ((this.secondaryMax - this.secondaryMin) / this.secondaryTickCount);
	      }
	      else {
	        this.secondaryStep = chartModel.getSecondaryStep();
	        double ticks = (this.secondaryMax - this.secondaryMin) / this.secondaryStep;
	        if (ticks - (int) ticks < 0.01)
	          this.secondaryTickCount = ((int) ticks);
	        else {
	          this.secondaryTickCount = ((int) ticks + 1);
	        }
	        this.secondaryTickCount = OZ.atLeast(1, this.secondaryTickCount);
	        this.secondaryMax = (this.secondaryMin + this.secondaryTickCount * this.secondaryStep);
	      }
	    }
	    else {
	      DoubleValue maxRef = new DoubleValue(this.secondaryMax);
	      DoubleValue minRef = new DoubleValue(this.secondaryMin);
	      DoubleValue stepRef = new DoubleValue(chartModel.getSecondaryStep());
	      IntHolder countRef = new IntHolder(chartModel.getColSpan());

	      // The marker step adds bit 0x4 for computeTickRange only; the check below reads the
	      // unmodified local flags.
	      if (stepRef.value == 3.65441351E8)
	      {
	        computeTickRange(flags | 0x4, maxRef.value, minRef.value, stepRef.value, maxRef, minRef, stepRef, countRef);
	      }

	      else computeTickRange(flags, maxRef.value, minRef.value, stepRef.value, maxRef, minRef, stepRef, countRef);

	      this.secondaryMax = maxRef.value;
	      this.secondaryMin = minRef.value;
	      this.secondaryStep = stepRef.value;
	      this.secondaryTickCount = OZ.atLeast(1, countRef.value);
	      if (((flags & 0x4) == 0) && (chartModel.hasMaximumNumber()))
	      {
	        this.secondaryTickCount = OZ.atLeast(1, chartModel.getColSpan());
	        this.secondaryStep = ((this.secondaryMax - this.secondaryMin) / this.secondaryTickCount);
	      }
	    }
	    // getThresholdMid() and getSecondaryMaxLimit() are clamped into [secondaryMin,
	    // secondaryMax] with the same marker rules.
	    this.secondaryMinOverride = chartModel.getThresholdMid();
	    if ((this.secondaryMinOverride == -3.65441351E8) || ((this.secondaryMinOverride != 3.65441351E8) && (this.secondaryMinOverride > this.secondaryMax)))
	      this.secondaryMinOverride = this.secondaryMax;
	    else if ((this.secondaryMinOverride == 3.65441351E8) || ((this.secondaryMinOverride != -3.65441351E8) && (this.secondaryMinOverride < this.secondaryMin)))
	    {
	      this.secondaryMinOverride = this.secondaryMin;
	    }
	    this.secondaryMaxOverride = chartModel.getSecondaryMaxLimit();
	    if ((this.secondaryMaxOverride == -3.65441351E8) || ((this.secondaryMaxOverride != 3.65441351E8) && (this.secondaryMaxOverride > this.secondaryMax)))
	      this.secondaryMaxOverride = this.secondaryMax;
	    else if ((this.secondaryMaxOverride == 3.65441351E8) || ((this.secondaryMaxOverride != -3.65441351E8) && (this.secondaryMaxOverride < this.secondaryMin)))
	    {
	      this.secondaryMaxOverride = this.secondaryMin;
	    }
	  }

	/**
	 * Negative type selects the secondary results, zero or positive the primary ones. The interval
	 * is copied as it stands, so setInterval must have run for the chosen side first.
	 */
	protected void setCurrentAxis(int type) {
	    if (type < 0) {
	      this.currentMax = this.secondaryMax;
	      this.currentMin = this.secondaryMin;
	      this.currentInterval = this.secondaryInterval;
	      this.currentStep = this.secondaryStep;
	      this.currentTickCount = this.secondaryTickCount;
	      this.currentMinOverride = this.secondaryMinOverride;
	      this.currentMaxOverride = this.secondaryMaxOverride;
	      // currentFlagSet comes from isFilled2() on the secondary side and isDashed2() on the
	      // primary side.
	      this.currentFlagSet = chartModel.isFilled2();
	      this.currentLogScale = this.secondaryLogScale;
	    }
	    else
	    {
	      this.currentMax = this.primaryMax;
	      this.currentMin = this.primaryMin;
	      this.currentInterval = this.primaryInterval;
	      this.currentStep = this.primaryStep;
	      this.currentTickCount = this.primaryTickCount;
	      this.currentMinOverride = this.primaryMinOverride;
	      this.currentMaxOverride = this.primaryMaxOverride;
	      this.currentFlagSet = chartModel.isDashed2();
	      this.currentLogScale = this.primaryLogScale;
	    }
	  }

	/**
	 * Points take the colour of their series when there are several series; a single series
	 * colours its points one by one.
	 */
	protected boolean isColorBySeries(int seriesCount) {
	    return seriesCount > 1;
	}

	/**
	 * True when both sides would draw the same scale lines. Log scales compare bounds; linear
	 * scales compare only interval and tick count, so 0..100 and 50..150, each with 5 ticks over
	 * the same length, count as the same.
	 */
	protected boolean isSameScale()
	  {
	    if (this.primaryLogScale != this.secondaryLogScale)
	      return false;
	    if (this.primaryLogScale)
	      return (this.primaryMax == this.secondaryMax) && (this.primaryMin == this.secondaryMin);

	    return (this.primaryInterval == this.secondaryInterval) && (this.secondaryTickCount == this.primaryTickCount);
	  }

	protected double getTotalInterval()
	  {
	    // Merges the two per-side intervals through OZ.combine; both come from setInterval.
	    double interval = OZ.combine(this.primaryInterval, this.secondaryInterval);
	    return interval;
	  }

	/**
	 * Splits a length evenly over the chosen side's ticks: 300 over 5 ticks gives 60. A side
	 * skipped by its compute method still has a count of 0, and double division then yields
	 * Infinity, or NaN for a zero length.
	 */
	protected void setInterval(double range, boolean isSecondary) {
	    if (isSecondary)
	      this.secondaryInterval = (range / this.secondaryTickCount);
	    else
	      this.primaryInterval = (range / this.primaryTickCount);
	  }

	/**
	 * Any index above 1 has text; index 1 has text only when the first item is non-empty; 0 and
	 * negative indexes never do.
	 */
	protected boolean hasLabelText(int index) {
	    if (index > 1)
	      return true;
	    if ((index == 1) && (this.dataSource.getItem(0).length() > 0))
	      return true;
	    return false;
	  }

	/**
	 * Builds the label for one tick. When the model has a code for the tick, the text comes either
	 * from the data source's current string or, for an invalid data source, from parts chosen by
	 * getLabelFlags(). Without a code the label gets no text (null).
	 */
	protected DataLabel createLabel(int tick, double usedWidth)
	  {
	    double value = this.dataSource.getValue(tick);
	    DataLabel label;
	    String secondaryLabel;
	    if (chartModel.isCodeAvailable(tick)) {
	      if (this.dataSource.isValid()) {
	        label = new DataLabel(this.dataSource.buildLabel(), this.dataSource.buildValueLabel(tick), chartModel.formatValue(usedWidth), this.dataSource.getCurrentStringAt(tick), value);
	      }
	      else
	      {
	        String primaryText = "";
	        secondaryLabel = "";
	        StringRow category = this.dataSource.buildValueLabel(tick);
	        StringRow labelText = this.dataSource.buildLabel();
	        // Label bits: 0x1 adds the last cell of buildValueLabel(tick), 0x2 the last cell of
	        // buildLabel(), and 0x4 the formatted value, in that order. For 0x5 the text is that
	        // cell, the separator, then the formatted value.
	        int output = chartModel.getLabelFlags();
	        if ((output & 0x1) != 0) {
	          String axis = category.getCell(category.getSize() - 1);
	          primaryText += axis;
	        }
	        if ((output & 0x2) != 0) {
	          String valueText = labelText.getCell(labelText.getSize() - 1);
	          // The separator is added only between parts, never before the first one or after an
	          // empty start.
	          if (!OZ.isEmptyText(primaryText))
	            primaryText += chartModel.getLabelSeparator();
	          primaryText += valueText;
	        }
	        if ((output & 0x4) != 0) {
	          if (!OZ.isEmptyText(primaryText))
	            primaryText += chartModel.getLabelSeparator();
	          primaryText += chartModel.formatValue(usedWidth);
	        }
	        // This constructor also passes getAreaScaleValue() and false, unlike the other two
	        // DataLabel calls.
	        label = new DataLabel(labelText, category, chartModel.formatValue(usedWidth), primaryText, value, chartModel.getAreaScaleValue(), false);
	      }
	    }
	    else
	    {
	      label = new DataLabel(this.dataSource.buildLabel(), this.dataSource.buildValueLabel(tick), chartModel.formatValue(usedWidth), null, value);
	    }

	    return label;
	  }
}
