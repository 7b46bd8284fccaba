/*
 * Builds one filled step-area shape per data series. drawOverlay hands each series to createArea,
 * which walks the data levels, adds outline points for each level's flat top and creates a
 * SimpleBar per level to carry its label. Each level moves a running x position by unitSize times
 * its column count, leftward when inverted, so the levels sit side by side. The outline and the
 * bars are wrapped in a PathShape, which is added to the label layer.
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

public class AreaLayout extends ChartAxisRenderer2 {

	public AreaLayout(Canvas display, TextRecord record, ChartModel attributes, ChartPlot plot, ElementContainer deck) {
		super(display, record, attributes, plot, deck);
	}

	@Override protected boolean supportsLabels() {
		return false;
	}

	/**
	 * Only a getSize2() of 2 is unstacked; every other value, including 1, counts as stacked.
	 */
	@Override protected boolean isStacked() {
		switch (this.chartModel.getSize2()) {
			case 1:
				return true;
			case 2:
				return false;
			default:
				return true;
		}
	}

	@Override protected void drawOverlay(ChartContext baseline) {
		int seriesCount = this.data.size();
		if (seriesCount < 1)
			return;

		// Despite the names, fillHeight is an x position (plot left plus padding and chart width)
		// and crossWidth is the baseline y, measured down from the context height.
		double fillHeight = this.plotArea.left + this.leftPadding + getChartWidth();
		double crossWidth = baseline.height - this.plotArea.bottom - this.bottomPadding;

		for (int z = 0; z < seriesCount; z++) {
			this.chartDrawing.layerLabels.addElement(createArea(baseline, seriesCount, z, fillHeight, crossWidth));
		}
	}

	protected ColoredMarker createArea(ChartContext baseline, int seriesCount, int seriesIndex, double fillHeight, double crossWidth) {

		setCurrentAxis(data.getCategory(seriesIndex));
		boolean hasTextOrKind = chartModel.hasTextOrKind();

		ObjectArray<OZPoint> polylineBuilder = new ObjectArray<>(OZPoint.class);
		int levelCount = 0, index = -1;
		double currentHeight = 0D, strideWidth = fillHeight;
		int nextLevel = 1;

		// The first level starts rowCount units in; when inverted, rangeMax is added so the levels
		// can be laid out right to left from there.
		double initialWidth = strideWidth + this.unitSize * data.getRowCount();
		if (this.inverted)
			initialWidth += this.rangeMax;
		ChartLayer curveLayer = new ChartLayer();

		// Each pass reads the current level's width from getColumnCount(), and the loop stops once
		// it reports zero or less.
		while ((levelCount = data.getColumnCount()) > 0) {
			index++;

			// Single data level based on the current series
			currentHeight = data.getValue(seriesIndex);
			// A NaN value is drawn at currentMax or currentMin, depending on currentFlagSet, so
			// its points still join the outline; its bar is hidden below.
			boolean nanFound = Double.isNaN(currentHeight);
			if (nanFound)
				currentHeight = this.currentFlagSet ? this.currentMax : this.currentMin;

			// Pixels in the height of this level
			double physicalHeight = OZ.orDefault(valueToOffsetAltOrNaN(this.currentMax, currentHeight, this.currentMin), 0);

			// Pixels from origin for this level
			double width = initialWidth;
			if (this.inverted) {
				if (!isStacked())
					width += this.unitSize * levelCount / 2.0d;
				// The first level opens the polygon at the baseline and the level at index
				// precision - 1 closes it back down; levels in between add only their two top
				// corners.
				if (index == 0) {
					// polygon outlining the whole area
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth));
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width - this.unitSize * levelCount, crossWidth - physicalHeight));
				} else if (index == this.precision - 1) {
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width - this.unitSize * levelCount, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width - this.unitSize * levelCount, crossWidth));
				} else {
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width - this.unitSize * levelCount, crossWidth - physicalHeight));
				}
			} else {
				// Unstacked levels shift left by half their width here, and right when inverted.
				if (!isStacked())
					width -= this.unitSize * levelCount / 2.0d;
				// Example, stacked: unitSize 10, two columns, width 100, baseline 300 and height
				// 50 give points (100,300), (100,250), (120,250); the next level then starts at
				// 120.
				if (index == 0) {
					// polygon outlining the whole area
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth));
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width + this.unitSize * levelCount, crossWidth - physicalHeight));
				} else if (index == this.precision - 1) {
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width + this.unitSize * levelCount, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width + this.unitSize * levelCount, crossWidth));
				} else {
					polylineBuilder.appendIndex(new OZPoint(width, crossWidth - physicalHeight));
					polylineBuilder.appendIndex(new OZPoint(width + this.unitSize * levelCount, crossWidth - physicalHeight));
				}
			}

			DataLabel textLabel = createLabel(seriesIndex, currentHeight);

			// Each level's bar spans its flat top down to the baseline, carries the level's label
			// and is set never to be reversed.
			SimpleBar rect = null;
			if (this.inverted)
				rect = new SimpleBar(seriesIndex, new OZRect(width, crossWidth - physicalHeight, width - this.unitSize * levelCount, crossWidth),
								this.chartModel.getSeriesColor(seriesIndex), index, this.chartModel, textLabel, this.chartModel.getStyleIndex(3));
			else
				rect = new SimpleBar(seriesIndex, new OZRect(width, crossWidth - physicalHeight, width + this.unitSize * levelCount, crossWidth),
								this.chartModel.getSeriesColor(seriesIndex), index, this.chartModel, textLabel, this.chartModel.getStyleIndex(3));
			rect.setReversed(false);
			rect.updateLayout();
			curveLayer.addElement(rect);
			// NaN levels keep their bar in the layer, hidden; other bars join chartStyle only when
			// the model has text or a kind.
			if (nanFound)
				rect.setVisible(false);
			else if (hasTextOrKind)
				this.chartStyle.addElement(rect);

			if (this.inverted) {
				initialWidth -= this.unitSize * levelCount;
			} else {
				initialWidth += this.unitSize * levelCount;
			}

		}

		return new PathShape(seriesIndex, new Polygon(polylineBuilder, polylineBuilder.getCount()),
						this.chartModel.getSeriesColor(seriesIndex), this.chartModel, curveLayer, data.buildValueLabel(seriesIndex));
	}

}
