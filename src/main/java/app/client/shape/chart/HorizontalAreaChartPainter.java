/*
 * Builds one filled area polygon per series for a horizontal chart, where values run along x and
 * categories along y. drawEmpty zeroes two per-category running-sum arrays: one is shared by
 * series whose category is non-negative, the other by the rest. It then calls createSeries for
 * each series in order, so in absolute and percent modes each area starts from the sums left by
 * the earlier series on its side. The paths are collected in overrideItems and then added to the
 * label layer.
 */
package app.client.shape.chart;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class HorizontalAreaChartPainter extends AxisChartPainter {

	protected int lastPositive;
	protected int lastNegative;

	public HorizontalAreaChartPainter(Canvas g, TextRecord owner, ChartModel attr,
			ChartPlot s, ElementContainer h) {
		super(g, owner, attr, s,h);

		// In absolute or percent mode the value mode is 2 (running sums); otherwise it is 0.
		this.valueMode = !this.attributes.isAbsoluteMode() && !this.attributes.isPercentMode() ? 0
				: 2;

	}

	@Override
	protected boolean isBarStyle() {
		return false;
	}

	@Override
	protected boolean isStacked() {
		// Stacked only when getSize2 returns 1; 2 and every other value give false.
		int sizeIdx = this.attributes.getSize2();

		if (sizeIdx == 1)
			return true;
		if (sizeIdx == 2)
			return false;
		return false;
	}

	@Override
	protected void drawEmpty(Point2D2 pos) {
		int count = this.series.size();
		if (count < 1) {
			return;
		}

		DoubleArray poss = new DoubleArray(this.precision);
		DoubleArray negs = new DoubleArray(this.precision);

		// Category points are placed at this y minus their category offset.
		double y = pos.y - this.plotArea.bottom - this.bottomExtent
				- getAvailableWidth();

		double leftX = this.plotArea.left + this.leftExtent;
		for (int i = 0; i < this.precision; i++) {
			poss.set(i, 0.0);
			negs.set(i, 0.0);
		}

		// These end as the highest series index on the non-negative side and on the negative side,
		// or -1 for a side with none. createSeries uses them to pin the outermost percent series
		// to 100.
		this.lastPositive = -1;
		this.lastNegative = -1;
		for (int i = 0; i < count; i++) {
			boolean positive = this.series.getCategory(i) >= 0;
			if (positive) {
				if (this.lastPositive < i) {
					this.lastPositive = i;
				}
			} else if (this.lastNegative < i) {
				this.lastNegative = i;
			}
		}
		this.chartDrawing.layerLabels.overrideItems = new ObjectArray(ChartElement.class);
		for (int i = 0; i < count; i++) {
			ColoredMarker marker;
			if (this.series.getCategory(i) >= 0) {
				marker =  createSeries(pos, count, i, poss,
						y, leftX);
			} else {
				marker = createSeries(pos, count, i, negs,
						y, leftX);
			}
			if(marker!=null)
				this.chartDrawing.layerLabels.overrideItems.appendIndex(marker);
		}
		ObjectArray i = null;
		if ((this.attributes.isAbsoluteMode()) || (this.attributes.isPercentMode())) {
			// 누적 모드에서는 각 계열을 바로 앞 계열에 이어 붙인다.
			for(int k = this.chartDrawing.layerLabels.overrideItems.length()-1; k >-1 ; k--){
				PathShape path = (PathShape)this.chartDrawing.layerLabels.overrideItems.get(k);
				if(k>0){
					path.append((PathShape)this.chartDrawing.layerLabels.overrideItems.get(k-1));
				}
			}
			// Path 0 gets nothing appended. Cumulative paths are added first to last, while the
			// other branch adds them last to first.
			for (int k = 0; k < this.chartDrawing.layerLabels.overrideItems.length(); k++)
				this.chartDrawing.layerLabels.addElement(this.chartDrawing.layerLabels.overrideItems.get(k));
		} else {
			for (int k = this.chartDrawing.layerLabels.overrideItems.getCount()-1; k > -1; k--)
				this.chartDrawing.layerLabels.addElement(this.chartDrawing.layerLabels.overrideItems.get(k));
		}
	}

	/**
	 * Builds series i's polygon from a baseline point, one point per kept category and a closing
	 * baseline point. sums is the running total for the series' side, indexed by category position
	 * j. drawIndex is the left x that each value offset, and startIndex (the offset of rangeMin),
	 * is added to.
	 */
	protected ColoredMarker createSeries(Point2D2 pos,
			int count, int i, DoubleArray sums, double y,
			double drawIndex) {

		this.setCurrentAxis(this.series.getCategory(i));

		boolean positive = this.series.getCategory(i) < 0 ? false : true;
		boolean overlayEnabled = this.attributes.hasMarkerOverlay();
		ObjectArray shapes = new ObjectArray(OZPoint.class);

		double startIndex = this.valueToOffsetAlt(this.currentMax, this.rangeMin, this.currentMin);
		double u = 0;
		double t = 0.0;
		int j = -1;
		if(this.fixedDigits){
			u+=this.unitSize*this.series.getRowCount();
		}else{
			this.series.getRowCount();
		}
		ChartLayer layer = new ChartLayer();
		int span;
		// Runs until getColumnCount returns zero or less; each pass handles one category, and span
		// is that category's width in units.
		while ((span = this.series.getColumnCount()) > 0)
		{

			// j is incremented before any skip, so a skipped category still uses up its slot in
			// sums.
			j++;

			double value = this.series.getValue(i);
			if(!this.fixedDigits){
				t = this.series.getCurrentValue();

				if (Double.isNaN(t))
					continue;
			}
			boolean isNaN = Double.isNaN(value);
			// A missing value is drawn at currentMax or currentMin, depending on currentFlagSet,
			// but it is not added to the running sum.
			if (isNaN) {
				if (this.currentFlagSet)
					value = this.currentMax;
				else {
					value = this.currentMin;
				}
			}
			double y1;
			if (this.attributes.isAbsoluteMode()) {
				if (!isNaN) {
					sums.set(j, sums.get(j) + value);
				}
				value = sums.get(j);

				y1 = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
			} else {
				// Converts to a share of the side's absolute sum; for example, 30 of a total of
				// 120 becomes 25. A zero total marks the point missing.
				if (this.attributes.isPercentMode()) {
					if (!isNaN) {
						double d = this.series.getAbsoluteSum(positive
								? 1
								: -1);
						if (d == 0.0D) {
							isNaN = true;
						} else {
							value = value / d * 100.0D;
						}

						sums.set(j, sums.get(j) + value);
					}

					value = sums.get(j);

					// With the axis starting at 0, the last series on each side is set to 100, so
					// the outermost area ends exactly at full scale.
					if (((i == this.lastPositive) || (i == this.lastNegative))
							&& (this.currentMin == 0.0D)) {
						value = 100.0D;
					}

					y1 = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
				} else {
					y1 = this.valueToOffsetAlt(this.currentMax, value, this.currentMin);
				}
			}
			y1 = OZ.clampMin(y1, 0.0D);

			double y2;
			// Fixed spacing example: unitSize 10, rowCount 2, span 1, stacked and not reversed
			// gives y2 = 20 + 5 = 25, and u becomes 30. Reversed measures the same distance down
			// from rangeMax.
			if (this.fixedDigits){
				if(this.reversed){
					y2 = this.rangeMax-u;
					if(this.isStacked()){
						y2 -=this.unitSize*span/2.;
					}
				}else{
					y2 = u;
					if(this.isStacked()){
						y2 +=this.unitSize*span/2.;
					}
				}
				u += this.unitSize*span;
			}
			else
				y2 = OZ.clampMin(this.valueToOffset(this.rangeMax, t,
					this.rangeMin), 0.0D);

			OZPoint p = new OZPoint(drawIndex + y1, y - y2);

			// With fixed spacing a missing value still becomes a vertex at its substitute value;
			// otherwise it leaves a gap. The first kept point is preceded by a baseline point at
			// the same y.
			if (this.fixedDigits || !isNaN) {
				if (shapes.getCount() == 0){
					shapes.push(new OZPoint(drawIndex + startIndex, y - y2));
				}
				shapes.push(new OZPoint(p));

			}

			// Every category gets a disabled handle in the layer; a missing one is hidden and kept
			// out of the overlay.
			DataLabel label = createLabel(i, value);

			EdgeHandle dm = new EdgeHandle(i, p, drawIndex, this.attributes.getSeriesColor(i),
					this.attributes
							, label,
					this.attributes.getSeriesWidth(1));
			dm.setEnabled(false);
			dm.updateLayout();
			layer.addElement(dm);
			if (isNaN) {
				dm.setVisible(false);
				continue;
			}
			if (overlayEnabled) {
				this.overlay.addElement(dm);
			}

		}

		int will = shapes.getCount();

		// 기준선으로 닫는다.
		if (will != 0) {
				shapes.push(new OZPoint(drawIndex + startIndex,
					((OZPoint)shapes.get(will-1)).y));
		}
		return new PathShape(
				i,new Polygon(shapes, shapes.getCount()), this.attributes.getSeriesColor(i),
				this.attributes, layer, this.series.buildValueLabel(i), true);
	}

}
