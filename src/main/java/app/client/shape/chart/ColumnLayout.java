/*
 * Draws each data series as a chain of line segments with a point marker at each level, placed
 * clustered or in side-by-side bands depending on the chart type. drawOverlay picks the placement,
 * which works out each series' left edge, base y and band width and calls createColumn.
 * createColumn walks the data levels, turns each value into a pixel height and each level into a
 * pixel offset, and records the segment from the previous point to the current one. Segments and
 * markers come back as one LineChart3D, which is added to the label layer.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.ChartContext;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class ColumnLayout extends ChartAxisRenderer2 {

	public ColumnLayout(Canvas display, TextRecord record, ChartModel attributes, ChartPlot plot, ElementContainer deck) {
		super(display, record, attributes, plot, deck);
	}

	@Override protected boolean supportsLabels() {
		return true;
	}

	/**
	 * Only a getSize2() of 1 is stacked; all other values are not.
	 */
	@Override protected boolean isStacked() {
		switch (chartModel.getSize2()) {
			case 1:
				return true;
			case 2:
				return false;
			default:
				return false;
		}
	}

	@Override protected void drawOverlay(ChartContext baseline) {
		// Chart type 40 draws clustered series and 440 side-by-side bands; any other type adds
		// nothing.
		if (chartModel.getChartType() == 40)
			drawClusteredSeries(baseline);
		else if (chartModel.getChartType() == 440)
			drawStackedSeries(baseline);
	}

	protected void drawClusteredSeries(ChartContext baseline) {
		int seriesCount = data.size();
		if (seriesCount < 1)
			return;

		double columnWidth = chartModel.getBandScale();

		for (int h = 0; h < seriesCount; h++) {
			// Each series shifts right and up by (columnWidth + spacing) times the number of
			// series after it, so the last series sits at the origin. Example: three series,
			// columnWidth 10 and spacing 2 give offsets 24, 12 and 0.
			ColoredMarker series = createColumn(baseline, seriesCount, h,
							this.plotArea.left + this.leftPadding + getChartWidth() + (columnWidth + this.spacing) * (seriesCount - h - 1),
							baseline.height - this.plotArea.bottom - this.bottomPadding - (columnWidth + this.spacing) * (seriesCount - h - 1),
							columnWidth);
			if (series != null)
				this.chartDrawing.layerLabels.addElement(series);
		}
	}

	protected void drawStackedSeries(ChartContext baseline) {
		int seriesCount = data.size();
		if (seriesCount < 1)
			return;

		double basePos = baseline.height - this.plotArea.bottom - this.bottomPadding;
		// The free width is split into 3n - 1 equal strides for n series: each band takes two
		// strides and each gap one, with no gap after the last band. Example: n = 2 and 500 px
		// free give strides of 100 and bands 200 wide at offsets 0 and 300.
		double strideWidth = (baseline.width - this.plotArea.right - this.plotArea.left - this.leftPadding - this.rightPadding -
						getChartWidth() - getChartHeight() - this.labelOffset + this.chartDrawing.depth) / (seriesCount * 3 - 1);
		double barBandWidth = strideWidth * 2D, gap = strideWidth;

		for (int h = 0; h < seriesCount; h++) {
			ColoredMarker series = createColumn(baseline, seriesCount, h,
							this.plotArea.left + this.leftPadding + getChartWidth() + (barBandWidth + gap) * h,
							basePos,
							barBandWidth);
			if (series != null)
				this.chartDrawing.layerLabels.addElement(series);
		}
	}

	protected ColoredMarker createColumn(ChartContext baseline, int seriesCount, int seriesIndex,
																			 double barLeft, double basePos, double barBandWidth) {

		setCurrentAxis(data.getCategory(seriesIndex));
		boolean hasTextOrKind = chartModel.hasTextOrKind();

		ObjectArray<OZRect> polylineBuilder = new ObjectArray<>(OZRect.class);
		double prevLevel = 0D;
		double previousWidth = 0D, physicalHeight = 0D;
		boolean allowNaN = false;
		OZRect currentBar = null;
		int levelCount = 0, index = -1;
		double logicalLevel = 0.0, currentHeight = 0D;
		int nextLevel = 1;

		double initialWidth = 0D;
		// With fixedDigits, levels are placed by count, starting rowCount units in; otherwise each
		// level's x comes from its own value on the range axis.
		if (this.fixedDigits)
			initialWidth = data.getRowCount() * this.unitSize;
		else
			data.getRowCount();
		ChartLayer curveLayer = new ChartLayer();
		// Reversed, non-inverted markers are collected here first and added to the layer in
		// reverse order after the loop.
		if (this.reversed && !this.inverted)
			curveLayer.overrideItems = new ObjectArray<>(ChartElement.class);

		while ((levelCount = data.getColumnCount()) > 0) {
			index++;

			// Single data level based on the current series
			currentHeight = data.getValue(seriesIndex);

			// Without fixedDigits, a level whose position value is NaN is skipped entirely: no
			// segment, no marker and no update of the previous point, though index has already
			// advanced.
			if (!this.fixedDigits) {
				logicalLevel = data.getCurrentValue();
				if (Double.isNaN(logicalLevel))
					continue;
			}

			boolean nanFound = Double.isNaN(currentHeight);
			if (nanFound)
				currentHeight = this.currentFlagSet ? this.currentMax : this.currentMin;

			// Pixels in the height of this level
			physicalHeight = OZ.orDefault(valueToOffsetAltOrNaN(this.currentMax, currentHeight, this.currentMin), 0);

			double width = 0.0d;
			// Inverted levels count down from rangeMax and the others count up from initialWidth;
			// stacked levels are centred by half their width, and initialWidth then moves past the
			// level.
			if (this.fixedDigits) {
				if (this.inverted) {
					width = this.rangeMax - initialWidth;
					if (isStacked())
						width -= this.unitSize * levelCount / 2.0d;
				} else {
					width = initialWidth;
					if (isStacked())
						width += this.unitSize * levelCount / 2.0d;
				}
				initialWidth += this.unitSize * levelCount;
			} else {
				// Pixels from origin for this level
				width = OZ.orDefault(valueToOffset(this.rangeMax, logicalLevel, this.rangeMin), 0);
			}

			// Segment from the previous point to this one; NaN points are not added to the path
			if (this.reversed) {
				// In reversed mode the y also rises by the x offset, so points climb diagonally as
				// they move right.
				if (!nanFound) {
					// After a NaN point, the segment collapses to the current point, so the path
					// restarts there instead of joining across the gap. The first level starts
					// from the band centre at zero height, because previousWidth and prevLevel
					// start at 0.
					if (allowNaN)
						currentBar = new OZRect(barLeft + barBandWidth / 2.0d + width, basePos - physicalHeight - width, barLeft + barBandWidth / 2.0d + width, basePos - physicalHeight - width);
					else
						currentBar = new OZRect(barLeft + barBandWidth / 2.0d + previousWidth, basePos - prevLevel - previousWidth, barLeft + barBandWidth / 2.0d + width, basePos - physicalHeight - width);
					polylineBuilder.appendIndex(new OZRect(currentBar));
				} else {
					// A NaN level still gets a segment, which is not stored, so that its hidden
					// marker has a position.
					currentBar = new OZRect(barLeft + barBandWidth / 2.0d + previousWidth, basePos - prevLevel - previousWidth, barLeft + barBandWidth / 2.0d + width, basePos - physicalHeight - width);
				}
			} else {
				if (!nanFound) {
					if (allowNaN)
						currentBar = new OZRect(barLeft + barBandWidth / 2D + width, basePos - barBandWidth / 2D - physicalHeight, barLeft + barBandWidth / 2D + width, basePos - barBandWidth / 2D - physicalHeight);
					else
						currentBar = new OZRect(barLeft + barBandWidth / 2D + previousWidth, basePos - barBandWidth / 2D - prevLevel, barLeft + barBandWidth / 2D + width, basePos - barBandWidth / 2D - physicalHeight);
					polylineBuilder.appendIndex(new OZRect(currentBar));
				} else {
					currentBar = new OZRect(barLeft + barBandWidth / 2D + previousWidth, basePos - barBandWidth / 2D - prevLevel, barLeft + barBandWidth / 2D + width, basePos - barBandWidth / 2D - physicalHeight);
				}
			}

			DataLabel textLabel = createLabel(seriesIndex, currentHeight);

			// The marker sits at the segment's end point.
			OZPoint barCorner = new OZPoint(currentBar.right, currentBar.bottom);
			PointShape ellipse = new PointShape(seriesIndex, barCorner, basePos, this.chartModel.getSeriesColor(seriesIndex), this.chartModel, textLabel, this.chartModel.getStyleIndex(1));
			ellipse.setEnabled(false);
			ellipse.updateLayout();
			if (this.reversed && !this.inverted) {
				curveLayer.overrideItems.push(ellipse);
				if (nanFound)
					ellipse.setVisible(false);
			} else {
				curveLayer.addElement(ellipse);
				if (nanFound)
					ellipse.setVisible(false);
				else if (hasTextOrKind)
					this.chartStyle.addElement(ellipse);
			}

			// This level's height, offset and NaN state become the start of the next segment.
			prevLevel = physicalHeight;
			previousWidth = width;
			allowNaN = nanFound;

		}

		if (this.reversed && !this.inverted) {
			// Walking overrideItems from the end adds the markers in reverse level order, and only
			// visible ones are styled.
			for (int k = curveLayer.overrideItems.length() - 1; k > -1; k--) {
				curveLayer.addElement(curveLayer.overrideItems.getAt(k));
				if (hasTextOrKind && curveLayer.overrideItems.getAt(k).isVisible())
					this.chartStyle.addElement((ChartLabel) curveLayer.overrideItems.getAt(k));
			}
		}

		return new LineChart3D(seriesIndex, polylineBuilder, this.chartModel.getSeriesColor(seriesIndex), barBandWidth, this.chartModel, curveLayer, data.buildValueLabel(seriesIndex));
	}

}
