/*
 * Lays out horizontal line and scatter charts, where values run along x and categories along y.
 * drawEmpty splits the series by the sign of their category and finds the last series on each
 * side. It then builds one shape per series, and the series on each side share one set of row
 * totals, so cumulative series stack per row. buildBarSeries walks the rows of one series and
 * turns each value into a segment from the previous point and a marker with optional error bounds.
 * It returns a LineChart or a ScatterGroup, which drawEmpty adds to the plot's children.
 */
package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class HorizontalLineChartPainter extends AxisChartPainter {
	protected ChartSeriesData dataSet;
	
	/**
	 * Highest series index whose category is non-negative, and highest index whose category is
	 * negative; -1 when a side has none. Percent-cumulative layout forces these outermost series
	 * to 100.
	 */
	protected int positiveIndex;
	protected int negativeIndex;
	
	public HorizontalLineChartPainter(Canvas canvas, TextRecord data, ChartModel owner, ChartPlot plot, ElementContainer container) {
		super(canvas, data, owner, plot, container);
		this.dataSet = this.dataSource;
		// Mode 2 for cumulative or percent-cumulative charts, 0 otherwise.
		valueMode = !attributes.isCumulative() && !attributes.isPercentCumulative() ? 0 : 2;
	}

	@Override
	protected boolean isBarStyle() {
		return false;
	}

	@Override
	protected boolean isStacked() {
		// Only a size2 of 1 stacks, which centres each point in its category band instead of
		// placing it at the band's start.
		switch (attributes.getSize2()) {
			case 1:
				return true;
			case 2:
				return false;
			default:
				return false;
		}
	}
	
	@Override
	protected void drawEmpty(Point2D2 size) {
		int count = dataSet.size();
		if (count < 1) {
			return;
		}
		// One running total per row for each side of the axis: series with a non-negative category
		// add to one, negative ones to the other.
		DoubleArray positiveTotals = new DoubleArray(precision);
		DoubleArray negativeTotals = new DoubleArray(precision);
		// baseX and baseY form the plot origin: buildBarSeries adds its offsets to baseX and
		// subtracts them from baseY.
		double baseY = size.y - plotArea.bottom - bottomExtent - getAvailableWidth();
		double baseX = plotArea.left + leftExtent;
		for (int index = 0; index < precision; index++) {
			positiveTotals.set(index, 0.0);
			negativeTotals.set(index, 0.0);
		}
		
		this.positiveIndex = -1;
		this.negativeIndex = -1;
		
		// Remember the last series on each side of the axis
		for (int index = 0; index < count; index++) {
			// E.g. categories 0, -1, 2, -1 give positiveIndex 2 and negativeIndex 3.
			if (dataSet.getCategory(index) >= 0) {
				if (this.positiveIndex < index) {
					this.positiveIndex = index;
				}
			} else if (this.negativeIndex < index) {
				this.negativeIndex = index;
			}
		}
		
		for (int index = 0; index < count; index++) {
			ColoredMarker marker;
			if (dataSet.getCategory(index) >= 0) {
				marker = this.buildBarSeries(size, count, index, positiveTotals, baseY, baseX);
			} else {
				marker = this.buildBarSeries(size, count, index, negativeTotals, baseY, baseX);
			}
			
			if (marker != null) {
				this.plot.children.add(marker);
			}
		}
	}

	/**
	 * Builds the shape for one series. For each row it computes the category position center along
	 * y and the value offset valueX along x, links the point to the previous row's point by a
	 * segment, and adds a marker to a layer. totals is the side's shared row totals, changed in
	 * place in the cumulative modes.
	 */
	protected ColoredMarker buildBarSeries(Point2D2 size, int count, int series, DoubleArray totals, double baseY, double baseX) {
		this.setCurrentAxis(this.dataSet.getCategory(series));
		int positive = this.dataSet.getCategory(series) < 0 ? 0 : 1;
		boolean interactive = attributes.isInteractive();
		ObjectArray segments = new ObjectArray(OZRect.class);
		int chartType = attributes.getChartType();
		boolean adjustRanges;
		// Codes 500, 510, 520 and 502, 512, 522 mark their markers reversed and get hover ranges
		// between neighbours after the loop.
		switch (chartType) {
			case 500:
			case 510:
			case 520:
				adjustRanges = true;
				break;
			case 502:
			case 512:
			case 522:
				adjustRanges = true;
				break;
			default:
				adjustRanges = false;
				break;
		}
		double position = 0.0;
		double previousValueX = 0.0;
		boolean previousMissing = true;
		double categoryValue = 0.0;
		double previousPosition = 0.0;
		double firstPosition = 0.0;
		double lastPosition = 0.0;
		int row = -1;
		// With fixed digits, rows sit in evenly spaced slots that start at unitSize times the row
		// count; otherwise each row's own category value places it.
		if (fixedDigits) {
			position += unitSize * this.dataSet.getRowCount();
		} else {
			this.dataSet.getRowCount();
		}
		// Error bars stay at least this distance from the value point.
		double minGap = attributes.getMaximumNumber() + 1.0;
		ChartLayer layer = new ChartLayer();
		int rowCount;
		// The loop runs while getColumnCount is positive and counts one row per pass. A row whose
		// category value is NaN is skipped after the counter has moved, so its totals slot stays
		// unused.
		while ((rowCount = this.dataSet.getColumnCount()) > 0) {
			row++;
			double upper = Double.NaN;
			double lower = Double.NaN;
			double value = this.dataSet.getValue(series);
			if (!fixedDigits) {
				categoryValue = this.dataSet.getCurrentValue();
				if (Double.isNaN(categoryValue)) {
					continue;
				}
			}
			boolean missing = Double.isNaN(value);
			// A missing value is drawn at an axis edge, currentMax or currentMin depending on
			// currentFlagSet, and its marker is hidden further down.
			if (missing) {
				if (currentFlagSet) {
					value = currentMax;
				} else {
					value = currentMin;
				}
			}
			double center;
			// E.g. unitSize 10, rowCount 3, stacked, not inverted, position p: center becomes p +
			// 15, lastPosition p + 30, and the next row starts at p + 30. Inverted charts mirror
			// this from rangeMax.
			if (fixedDigits) {
				if (inverted) {
					center = rangeMax - position;
					if (row == 0) {
						firstPosition = center;
					}
					if (isStacked()) {
						center -= unitSize * rowCount / 2.0;
						lastPosition = center - unitSize * rowCount / 2.0;
					} else {
						lastPosition = center;
					}
				} else {
					center = position;
					if (row == 0) {
						firstPosition = center;
					}
					if (isStacked()) {
						center += unitSize * rowCount / 2.0;
						lastPosition = center + unitSize * rowCount / 2.0;
					} else {
						lastPosition = center;
					}
				}
				position += unitSize * rowCount;
			} else {
				center = OZ.max(valueToOffset(rangeMax, categoryValue, this.rangeMin), 0.0);
				if (row == 0) {
					firstPosition = center;
				}
				lastPosition = center;
			}
			double valueX;
			OZRect segment;
			// Cumulative: the side's row total grows by the value and the point is plotted at that
			// total, so a series stacks on the earlier ones of the same side.
			if (attributes.isCumulative()) {
				if (!missing) {
					totals.set(row, totals.get(row) + value);
				}
				value = totals.get(row);
				valueX = OZ.max(valueToOffsetAlt(currentMax, totals.get(row), currentMin), 0.0);
				segment = new OZRect(baseX + previousValueX, baseY - previousPosition, baseX + valueX, baseY - center);
				segments.add(new OZRect(segment));
			} else if (attributes.isPercentCumulative()) {
				if (!missing) {
					// Percent: the value becomes its share of the side's absolute sum, e.g. 30 of
					// 120 gives 25; a zero sum marks the point missing.
					double sum = this.dataSet.getAbsoluteSum(positive != 0 ? 1 : -1);
					if (sum == 0.0) {
						missing = true;
					} else {
						value = value / sum * 100.0;
					}
					totals.set(row, totals.get(row) + value);
				}
				value = totals.get(row);
				// The outermost series always reaches the full 100 percent
				if ((series == positiveIndex || series == this.negativeIndex) && currentMin == 0.0) {
					value = 100.0;
				}
				valueX = OZ.max(valueToOffsetAlt(currentMax, value, currentMin), 0.0);
				segment = new OZRect(baseX + previousValueX, baseY - previousPosition, baseX + valueX, baseY - center);
				segments.add(new OZRect(segment));
			} else {
				valueX = OZ.max(valueToOffsetAlt(currentMax, value, currentMin), 0.0);
				// A point right after a gap gets a zero-length segment at itself, so the line
				// restarts there. A missing point's segment is used only for its hidden marker and
				// is not added to the line.
				if (!missing) {
					if (previousMissing) {
						segment = new OZRect(baseX + valueX, baseY - center, baseX + valueX, baseY - center);
					} else {
						segment = new OZRect(baseX + previousValueX, baseY - previousPosition, baseX + valueX, baseY - center);
					}
					segments.add(new OZRect(segment));
				} else {
					segment = new OZRect(baseX + previousValueX, baseY - previousPosition, baseX + valueX, baseY - center);
				}
				double plusError = this.dataSet.getCurrentMax(series);
				// Error bars apply only to positive amounts, and the bound is pushed at least
				// minGap away from the point, in a direction set by currentFlagSet. E.g. valueX
				// 50, errorX 52, minGap 5, flag unset: upper = baseX + 55.
				if (!Double.isNaN(plusError) && !(plusError <= 0.0)) {
					double errorX = OZ.max(valueToOffsetAlt(currentMax, value + plusError, currentMin), 0.0);
					double limited;
					if (currentFlagSet) {
						limited = OZ.min(errorX, valueX - minGap);
					} else {
						limited = OZ.max(errorX, valueX + minGap);
					}
					upper = baseX + limited;
				} else {
					upper = Double.NaN;
				}
				double minusError = this.dataSet.getCurrentMin(series);
				if (!Double.isNaN(minusError) && !(minusError <= 0.0)) {
					double errorX = OZ.max(valueToOffsetAlt(currentMax, value - minusError, currentMin), 0.0);
					double limited;
					if (currentFlagSet) {
						limited = OZ.max(errorX, valueX + minGap);
					} else {
						limited = OZ.min(errorX, valueX - minGap);
					}
					lower = baseX + limited;
				} else {
					lower = Double.NaN;
				}
			}
			DataLabel label = createLabel(series, value);
			MarkerShape marker = new MarkerShape(series, segment, upper, lower, baseX, attributes.getSeriesColor(series), attributes, label, attributes.getStyleValue(1));
			marker.setReversed(adjustRanges);
			marker.updateLayout();
			layer.addElement(marker);
			// Hidden markers stay in the layer but are never registered for interaction.
			if (missing) {
				marker.setVisible(false);
			} else if (interactive) {
				chartStyle.addElement(marker);
			}
			previousPosition = center;
			previousValueX = valueX;
			previousMissing = missing;
		}
		if (adjustRanges) {
			// Each item reaches halfway to its neighbours
			ObjectArray items = layer.getItems();
			int itemCount = items.length();
			for (int index = 0; index < itemCount; index++) {
				((ChartLabel) items.getAt(index)).range.center = ((ChartLabel) items.getAt(index)).getCenterY();
			}
			for (int index = 0; index < itemCount; index++) {
				ChartLabel item = (ChartLabel) items.getAt(index);
				if (index == 0) {
					// The first range starts at the first row's position and the last ends at the
					// last row's; the others meet at midpoints. E.g. centres 100, 80, 60 give the
					// middle item 90 to 70.
					item.range.start = baseY - firstPosition;
				} else {
					item.range.start = (item.range.center + ((ChartLabel) items.getAt(index - 1)).range.center) / 2.0;
				}
				if (index == itemCount - 1) {
					item.range.end = baseY - lastPosition;
				} else {
					item.range.end = (item.range.center + ((ChartLabel) items.getAt(index + 1)).range.center) / 2.0;
				}
			}
		}
		// Codes 500 to 525 that end in 0 or 5 draw the segments as a line; every other code,
		// including those ending in 2, keeps only the markers as a scatter group.
		switch (chartType) {
			case 500:
			case 505:
			case 510:
			case 515:
			case 520:
			case 525:
				return new LineChart(series, segments, attributes.getSeriesColor(series), attributes, layer, this.dataSet.buildValueLabel(series));
			default:
				return new ScatterGroup(series, attributes.getSeriesColor(series), attributes, layer, this.dataSet.buildValueLabel(series));
		}
	}
	
}
