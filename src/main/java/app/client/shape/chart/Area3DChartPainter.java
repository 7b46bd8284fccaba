/*
 * Builds one 3-D area band per data source index and adds the bands to the chart's label layer.
 * drawOverlay first records the last index whose category value is non-negative (topIndex) and the
 * last negative one (bottomIndex), then chooses one of three layouts by chart type. Each layout
 * keeps separate running totals for the non-negative and negative sides and calls createBar for
 * each index in order. createBar walks that index's data points, folds stacked or percent values
 * into the matching totals, and returns a ChartBand made of an outline, two end caps and the side
 * faces. The totals carry over from one createBar call to the next, so the call order decides how
 * bands stack.
 */
package app.client.shape.chart;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.ChartContext;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

/**
 * Draws area series as bands (ChartBand, the 3-D area series). Each series is split by the sign
 * of its value so positive and negative stacks accumulate separately.
 */
public class Area3DChartPainter extends ChartAxisRenderer2
{
	/**
	 * Receives the point items whose labels are drawn when attributes.hasTextOrKind() is set; the
	 * constructor points it at chartStyle.
	 */
	protected ElementContainer labelContainer;
	/**
	 * Highest index with a non-negative category value, or -1; createBar uses it in percent
	 * stacking to pin that band to 100.
	 */
	protected int topIndex;
	/**
	 * Highest index with a negative category value, or -1; read the same way as topIndex.
	 */
	protected int bottomIndex;

	public Area3DChartPainter(Canvas canvas, TextRecord dataSource, ChartModel attributes, ChartPlot plotArea, ElementContainer layoutClient)
	{
		super(canvas, dataSource, attributes, plotArea, layoutClient);
		this.labelContainer = this.chartStyle;
		// Mode 2 when values are stacked or percent stacked, otherwise mode 0.
		valueMode = (!this.attributes.isStackedValues() && !this.attributes.isPercentStacked()) ? 0 : 2;
	}

	@Override
	protected boolean isStacked()
	{
		// Only a getSize2() of 1 gives true. createBar uses this to move each category position by
		// half a slot.
		int size2 = attributes.getSize2();
		if (size2 == 1)
			return true;
		if (size2 == 2)
			return false;
		return false;
	}

	@Override
	protected void drawOverlay(ChartContext size)
	{
		int len = dataSource.size();
		if (len < 1)
			return;

		//  remember the last non-negative and the last negative series

		topIndex = -1;
		bottomIndex = -1;
		// Because i only grows, each match replaces the earlier one; for categories [3, -1, 0,
		// -2], topIndex ends at 2 and bottomIndex at 3.
		for (int i = 0; i < len; i++)
		{
			boolean sign = dataSource.getCategory(i) < 0 ? false : true;
			if (sign)
			{
				if (topIndex < i)
					topIndex = i;
			}
			else
			{
				if (bottomIndex < i)
					bottomIndex = i;
			}
		}

		// Only these two chart type codes pick the clustered and evenly spaced layouts; every
		// other type uses the stacked layout.
		if (attributes.getChartType() == 44)
			layoutClustered(size);
		else if (attributes.getChartType() == 444)
			layoutEvenly(size);
		else
			layoutStacked(size);
	}

	/**
	 * Every band starts at the same origin, so bands rise only through the shared totals. They are
	 * gathered in a fresh overrideItems array, linked to their neighbours, and then added to the
	 * layer.
	 */
	protected void layoutStacked(ChartContext size)
	{
		int len = dataSource.size();
		if (len < 1)
			return;

		// Slots are indexed by the point's rank inside createBar. Non-negative and negative series
		// get separate totals, so each side stacks away from zero on its own.
		DoubleArray topTotals = new DoubleArray(precision);
		DoubleArray bottomTotals = new DoubleArray(precision);

		double left = plotArea.left + leftPadding + getChartWidth();
		// Screen y grows downward, so the baseline is measured up from the bottom padding of the
		// plot.
		double bottom = size.height - plotArea.bottom - bottomPadding;
		int len1 = 0;

		for (int i = 0; i < precision; i++)
		{
			topTotals.set(i, 0.0);
			bottomTotals.set(i, 0.0);
		}

		chartDrawing.layerLabels.overrideItems = new ObjectArray(ChartElement.class);
		for (int index = 0; index < len; index++)
		{
			ColoredMarker bar = null;

			if ((dataSource.getCategory(index) < 0 ? false : true))
			{
				// labelOffset is the depth that every stacked band uses for its side faces and end
				// caps.
				bar = createBar(size, len, index, topTotals, left, bottom, true, labelOffset);
			}
			else
			{
				bar = createBar(size, len, index, bottomTotals, left, bottom, true, labelOffset);
			}
			if (bar != null)
				chartDrawing.layerLabels.overrideItems.push(bar);
		}

		ChartBand currentBand = null;
		ChartBand previousBand = null;

		// Walks from the last band down to index 1 and joins each band with the one collected just
		// before it; band 0 has nothing before it. The cast relies on createBar returning a
		// ChartBand.
		for (int i = chartDrawing.layerLabels.overrideItems.getCount() - 1; i > -1; i--)
		{
			ChartBand band = (ChartBand) chartDrawing.layerLabels.overrideItems.get(i);
			if (i > 0)
			{
				previousBand = (ChartBand) chartDrawing.layerLabels.overrideItems.get(i - 1);
				band.joinWith(previousBand);
			}
		}
		// The bands are added only after all joins are done, and they go in index order.
		for (int i = 0; i < chartDrawing.layerLabels.overrideItems.length(); i++)
			chartDrawing.layerLabels.addElement(chartDrawing.layerLabels.overrideItems.get(i));
	}

	/**
	 * Gives each index its own depth slot. The origin moves right and up by (barWidth + spacing)
	 * for each slot, with the last index nearest the axis. For example, with 3 bands, barWidth 10
	 * and spacing 5, index 0 is moved 30 and index 2 is not moved. The bands are not joined.
	 */
	protected void layoutClustered(ChartContext size)
	{
		int len = dataSource.size();
		if (len < 1)
			return;

		DoubleArray topTotals = new DoubleArray(precision);
		DoubleArray bottomTotals = new DoubleArray(precision);
		int len1 = 0;

		for (int i = 0; i < precision; i++)
		{
			topTotals.set(i, 0.0);
			bottomTotals.set(i, 0.0);
		}

		double barWidth = attributes.getBarScale();
		for (int index = 0; index < len; index++)
		{
			double left = plotArea.left + leftPadding + getChartWidth() + (barWidth + spacing) * (len - index - 1);
			double bottom = size.height - plotArea.bottom - bottomPadding - (barWidth + spacing) * (len - index - 1);

			ColoredMarker bar = null;
			boolean positive = (dataSource.getCategory(index) < 0 ? false : true);
			if (positive)
				bar = createBar(size, len, index, topTotals, left, bottom, true, barWidth);
			else
				bar = createBar(size, len, index, bottomTotals, left, bottom, true, barWidth);

			if (bar != null)
				chartDrawing.layerLabels.addElement(bar);
		}

		ChartBand currentBand = null;
		ChartBand previousBand = null;

	}

	/**
	 * Splits the free width into 3*len-1 units, giving each band 2 units and each gap 1. For
	 * example, 290 pixels of free width and 10 bands give a unit of 10, so band 3 starts 90 past
	 * the origin.
	 */
	protected void layoutEvenly(ChartContext size)
	{
		int len = dataSource.size();
		if (len < 1)
			return;

		DoubleArray topTotals = new DoubleArray(precision);
		DoubleArray bottomTotals = new DoubleArray(precision);
		int len1 = 0;

		for (int i = 0; i < precision; i++)
		{
			topTotals.set(i, 0.0);
			bottomTotals.set(i, 0.0);
		}

		double bottom = size.height - plotArea.bottom - bottomPadding;
		double barWidth = (size.width - plotArea.right - plotArea.left - leftPadding - rightPadding - getChartWidth() - getChartHeight() - labelOffset) / (3 * len - 1);
		// This local spacing hides any field of the same name for the rest of the method.
		double spacing = barWidth;
		barWidth = barWidth * 2.0;
		for (int index = 0; index < len; index++)
		{
			double left = plotArea.left + leftPadding + getChartWidth() + (barWidth + spacing) * index;

			ColoredMarker bar = null;
			if ((dataSource.getCategory(index) < 0 ? false : true))
				bar = createBar(size, len, index, topTotals, left, bottom, true, barWidth);
			else
				bar = createBar(size, len, index, bottomTotals, left, bottom, true, barWidth);

			if (bar != null)
				chartDrawing.layerLabels.addElement(bar);

		}

		ChartBand currentBand = null;
		ChartBand previousBand = null;

	}

	/**
	 * Each pass of the loop handles one data point of this index. rank counts passes from 0 and
	 * picks the totals slot. The loop runs while dataSource.getColumnCount() is positive. The
	 * method returns null when no point reached the outline.
	 */
	protected ColoredMarker
			createBar(ChartContext size, int len, int index, DoubleArray totals, double left, double bottom, boolean stackLast, double barWidth)
	{
		// Runs with this index's category value before any value is turned into pixels.
		this.setCurrentAxis(dataSource.getCategory(index));
		boolean sign = (dataSource.getCategory(index) < 0 ? false : true);
		boolean text = attributes.hasTextOrKind();
		boolean isLast = index == len - 1;

		ObjectArray polys = null;
		// Holds the side face between each pair of neighbouring outline points; it is only created
		// when stackLast is set.
		if (stackLast)
			polys = new ObjectArray(Polygon.class);

		ObjectArray points = new ObjectArray(OZPoint.class);

		double posInPixels1 = 0;
		double dataPosition = 0;
		double posRatio = 0;
		double posInPixels = 0;
		int rank = -1;
		int prevSize = 1;

		// With fixedDigits, category slots of unitSize are laid out from a cursor that starts one
		// full row count of slots in. Otherwise the position comes from the data.
		if (fixedDigits)
			posInPixels1 += unitSize * dataSource.getRowCount();
		else
			dataSource.getRowCount();

		ChartLayer layer = new ChartLayer();

		// Reversed but not inverted: items are buffered here and added to the layer in reverse
		// after the loop.
		if (reversed && !inverted)
			layer.overrideItems = new ObjectArray(ChartElement.class);

		int itemSize;
		while ((itemSize = dataSource.getColumnCount()) > 0)
		{
			++rank;

			// value of this series at the current category
			double value = dataSource.getValue(index);

			// without categories the position along the axis comes from the data
			if (!fixedDigits)
			{
				dataPosition = dataSource.getCurrentValue();
				// A point with no position is dropped entirely. rank has already advanced, so its
				// totals slot stays as it was.
				if (Double.isNaN(dataPosition))
					continue;
			}

			boolean badValue = Double.isNaN(value);
			// replace missing values
			if (badValue)
			{
				// A missing value takes currentMax or currentMin as a placeholder; its item is
				// hidden later.
				if (currentFlagSet)
					value = currentMax;
				else
					value = currentMin;
			}

			double pixels;
			if (attributes.isStackedValues())
			{
				if (!badValue)
				{
					// Adds the value to the running total for this rank and draws the total, so 3
					// on top of a total of 5 is drawn at 8. A missing value redraws the current
					// total and leaves it unchanged.
					value += totals.get(rank);
					totals.set(rank, value);
				}
				else
				{
					value = totals.get(rank);
				}
				pixels = valueToOffsetAlt(currentMax, value, currentMin);
			}
			else if (attributes.isPercentStacked())
			{
				if (!badValue)
				{
					// Converts the value to a percent of the absolute sum for this sign before
					// adding it to the total; 25 of a sum of 200 adds 12.5. A zero sum marks the
					// point as bad.
					double unit3 = dataSource.getAbsoluteSum((sign) ? 1 : -1);
					if (unit3 == 0)
						badValue = true;
					else
						value = value / unit3 * 100.0;
					value += totals.get(rank);
					totals.set(rank, value);
				}
				else
				{
					value = totals.get(rank);
				}
				// When the axis starts at 0, the outermost band on each side is forced to reach
				// exactly 100.
				if (((index == topIndex || index == bottomIndex) && currentMin == 0))
					value = 100.0;
				pixels = valueToOffsetAlt(currentMax, value, currentMin);
			}
			else
			{
				pixels = valueToOffsetAlt(currentMax, value, currentMin);
			}
			// Negative offsets are clamped so a point never falls below the baseline.
			pixels = OZ.max(pixels, 0.0);

			// The position is the cursor (or rangeMax minus it when inverted), moved half a slot
			// when stacked, and the cursor then advances by one slot times itemSize. For example,
			// cursor 40, unitSize 4 and itemSize 5 give position 50 and a new cursor of 60.
			if (fixedDigits)
			{
				if (inverted)
				{
					posInPixels = rangeMax - posInPixels1;
					if (isStacked())
						posInPixels -= unitSize * itemSize / 2.0;
				}
				else
				{
					posInPixels = posInPixels1;
					if (isStacked())
						posInPixels += unitSize * itemSize / 2.0;
				}

				posInPixels1 += unitSize * itemSize;
			}
			else
			{
				posInPixels = valueToOffset(rangeMax, dataPosition, rangeMin);
			}
			// convert position, value to a point on screen
			OZPoint point;
			// Reversed points move by barWidth and also rise by the position, so they run
			// diagonally; otherwise x follows the position and y follows the value.
			if (reversed)
				point = new OZPoint(left + barWidth + posInPixels, bottom - pixels - posInPixels);
			else
				point = new OZPoint(left + posInPixels, bottom - pixels);

			// The first accepted point is preceded by its baseline point, so the outline starts on
			// the axis.
			if (fixedDigits || !badValue)
			{
				if (reversed)
				{
					if (points.getCount() == 0)
						points.push(new OZPoint(left + barWidth + posInPixels, bottom - posInPixels));
					points.push(new OZPoint(point));
					// add polygons
					if (stackLast && rank > 0)
					{
						// The side face joins the last two outline points to copies moved barWidth
						// to the left.
						OZPoint[] polyPoints = new OZPoint[4];
						int pointCount = points.getCount();
						polyPoints[0] = new OZPoint(((OZPoint) (points.get(pointCount - 2))).x, ((OZPoint) (points.get(pointCount - 2))).y);
						polyPoints[1] = new OZPoint(((OZPoint) (points.get(pointCount - 1))).x, ((OZPoint) (points.get(pointCount - 1))).y);
						polyPoints[2] = new OZPoint(((OZPoint) (points.get(pointCount - 1))).x - barWidth, ((OZPoint) (points.get(pointCount - 1))).y);
						polyPoints[3] = new OZPoint(((OZPoint) (points.get(pointCount - 2))).x - barWidth, ((OZPoint) (points.get(pointCount - 2))).y);
						Polygon poly = new Polygon(polyPoints, 4);
						polys.appendIndex(poly);
					}
				}
				else
				{
					if (points.getCount() == 0)
						points.push(new OZPoint(left + posInPixels, bottom));
					points.push(new OZPoint(point));
					// add polygons
					if (stackLast && rank > 0)
					{
						// Here the copies move barWidth right and barWidth up, which matches the
						// depth direction used by the end caps.
						OZPoint[] polyPoints = new OZPoint[4];
						int pointCount = points.getCount();
						polyPoints[0] = new OZPoint(((OZPoint) (points.get(pointCount - 2))).x, ((OZPoint) (points.get(pointCount - 2))).y);
						polyPoints[1] = new OZPoint(((OZPoint) (points.get(pointCount - 1))).x, ((OZPoint) (points.get(pointCount - 1))).y);
						polyPoints[2] = new OZPoint(((OZPoint) (points.get(pointCount - 1))).x + barWidth, ((OZPoint) (points.get(pointCount - 1))).y - barWidth);
						polyPoints[3] = new OZPoint(((OZPoint) (points.get(pointCount - 2))).x + barWidth, ((OZPoint) (points.get(pointCount - 2))).y - barWidth);
						Polygon poly = new Polygon(polyPoints, 4);
						polys.appendIndex(poly);
					}

				}
			}
			// The label gets the value after accumulation, so stacked labels show running totals.
			DataLabel label = createLabel(index, value);

			// Moves the marker to the middle of the band's depth, in the same direction as the
			// faces.
			if (reversed)
			{
				point.x = point.x - barWidth / 2.0;
			}
			else
			{
				point.x = point.x + barWidth / 2.0;
				point.y = point.y - barWidth / 2.0;
			}
			PointShape item = new PointShape(index, point, bottom, attributes.getSeriesColor(index), attributes, label, attributes.isSolidAt(1));
			item.setEnabled(false);
			item.updateLayout();

			// Buffered items skip the label container here; bad ones are hidden.
			if (reversed && !inverted)
			{
				layer.overrideItems.push(item);
				if (badValue)
				{
					item.setVisible(false);
				}
				continue;
			}
			// Bad items are kept in the layer but hidden, and they never reach the label
			// container.
			layer.addElement(item);
			if (badValue)
			{
				item.setVisible(false);
				continue;
			}
			if (text)
				labelContainer.addElement(item);
		}

		// items were collected front to back; add them in reverse order
		if (reversed && !inverted)
		{
			// Adds the buffered items in reverse order and labels only the visible ones.
			for (int i = layer.overrideItems.getCount() - 1; i > -1; i--)
			{
				layer.addElement(layer.overrideItems.getAt(i));
				if (text && layer.overrideItems.getAt(i).isVisible())
					labelContainer.addElement((ChartLabel) layer.overrideItems.getAt(i));
			}
		}
		int len1 = points.getCount();

		// Closes the outline by dropping to the baseline under the last point; reversed bands use
		// the last diagonal shift.
		if (reversed)
		{
			if (len1 != 0)
				points.push(new OZPoint(((OZPoint) (points.get(len1 - 1))).x, bottom - posInPixels));
		}
		else
		{
			if (len1 != 0)
				points.push(new OZPoint(((OZPoint) (points.get(len1 - 1))).x, bottom));
		}

		int len2 = points.getCount();
		ChartBand band = null;
		// One accepted point plus the closing point gives two, so null comes back only when no
		// point was accepted.
		if (len2 > 1)
		{
			// build the band outline and its two end caps
			if (reversed)
			{
				// The first cap sits at the last outline point (the first when inverted) and spans
				// barWidth to the left, between that point's y and its neighbour's y. The second
				// cap sits at the opposite end.
				OZPoint[] polyPoints = new OZPoint[4];
				OZPoint point2 = (OZPoint) (points.get((!inverted) ? (len2 - 1) : 0));
				double top = ((OZPoint) (points.get((!inverted) ? (len2 - 2) : 1))).y;
				polyPoints[0] = new OZPoint(point2.x, point2.y);
				polyPoints[1] = new OZPoint(point2.x - barWidth, point2.y);
				polyPoints[2] = new OZPoint(point2.x - barWidth, top);
				polyPoints[3] = new OZPoint(point2.x, top);

				OZPoint[] polyPoints1 = new OZPoint[4];
				OZPoint point3 = (OZPoint) (points.get((inverted) ? (len2 - 1) : 0));
				double top1 = ((OZPoint) (points.get((inverted) ? (len2 - 2) : 1))).y;
				polyPoints1[0] = new OZPoint(point3.x, point3.y);
				polyPoints1[1] = new OZPoint(point3.x - barWidth, point3.y);
				polyPoints1[2] = new OZPoint(point3.x - barWidth, top1);
				polyPoints1[3] = new OZPoint(point3.x, top1);
				band = new ChartBand(index, new Polygon((OZPoint[]) points.copy(), points.getCount()), new Polygon(polyPoints, 4), new Polygon(polyPoints1, 4), polys, attributes.getSeriesColor(index), attributes, layer, dataSource
						.buildValueLabel(index));
			}
			else
			{
				// These caps are parallelograms moved barWidth right and up, from the end point's
				// y to its neighbour's y.
				OZPoint[] polyPoints = new OZPoint[4];
				OZPoint point2 = (OZPoint) (points.get((!inverted) ? 0 : len2 - 1));
				double top = ((OZPoint) (points.get((!inverted) ? 1 : len2 - 2))).y;

				// draw from the top of the end point
				polyPoints[0] = new OZPoint(point2.x, point2.y);
				polyPoints[1] = new OZPoint((point2.x + barWidth), (point2.y - barWidth));
				polyPoints[2] = new OZPoint((point2.x + barWidth), (top - barWidth));
				polyPoints[3] = new OZPoint((point2.x), top);

				OZPoint[] polyPoints1 = new OZPoint[4];
				OZPoint point3 = (OZPoint) (points.get((inverted) ? 0 : len2 - 1));
				double top1 = ((OZPoint) (points.get((inverted) ? 1 : len2 - 2))).y;

				// draw from the top of the end point
				polyPoints1[0] = new OZPoint(point3.x, point3.y);
				polyPoints1[1] = new OZPoint((point3.x + barWidth), (point3.y - barWidth));
				polyPoints1[2] = new OZPoint((point3.x + barWidth), (top1 - barWidth));
				polyPoints1[3] = new OZPoint((point3.x), top1);
				band = new ChartBand(index, new Polygon((OZPoint[]) points.copy(), points.getCount()), new Polygon(polyPoints, 4), new Polygon(polyPoints1, 4), polys, attributes.getSeriesColor(index), attributes, layer, dataSource
						.buildValueLabel(index));
			}
		}
		return band;
	}
}
