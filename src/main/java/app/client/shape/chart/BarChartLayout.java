/*
 * Lays out and builds a pseudo-3D bar chart whose bars, axes and grids are placed in x, y and z
 * space around a shared centre. paintHook sets the series band widths in labelOffset, runs the
 * inherited axis layout and axis labels, and then draws the series with either drawVerticalSeries
 * or drawAlternateSeries, depending on the inherited reversed flag. The overridden layout hooks
 * compute unitSize, rangeMax and the paddings from the plot size, a trigonometric inset term and
 * the chart offsets. Each draw method walks the series from last to first, adds one shape per data
 * column to frontPane and one wrapper per series to chartDrawing.children, and calls
 * layoutSeriesElements to add the value axes, back-wall ticks and domain axis to backPane.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.ChartContext;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class BarChartLayout extends AxisLabelLayout {

	/**
	 * Extra margin added to both chart offsets; set once in the constructor and read by
	 * getChartWidth and getChartHeight.
	 */
	private double gapOffset;

	public BarChartLayout(Canvas canvas, TextRecord labelSeries, ChartModel attributes, ChartPlot chartDrawing,
			ElementContainer parent) {
		super(canvas, labelSeries, attributes, chartDrawing, parent);
		// Only a non-reversed, non-fixedDigits, stacked chart gets half the default number as
		// margin; a default number of 12 gives 6 on each side, otherwise 0.
		if (!reversed && !fixedDigits && isStacked())
			gapOffset = this.attributes.getDefaultNumber() / 2;
		else
			gapOffset = 0;
	}

	@Override
	protected boolean supportsLabels() {
		return true;
	}

	@Override
	protected boolean isStacked() {
		// 1 forces stacking, 2 forces side by side, anything else depends on the chart type
		int size2 = attributes.getSize2();
		if (size2 == 1)
			return true;
		else if (size2 == 2)
			return false;

		// With no forced setting, chart types 90, 94, 490 and 494 are laid out side by side and
		// every other type is stacked.
		int h = attributes.getChartType();
		return (h != 90 && h != 94 && h != 490 && h != 494);

	}

	@Override
	protected double getLabelSpacing() {
		// No extra label spacing is reserved for this chart.
		return 0;
	}

	@Override
	protected double getSideOffset(boolean minZero, boolean hasBar) {
		// No side offset is added, whatever the arguments.
		return 0;
	}

	@Override
	protected void layoutScale(ChartContext size) {
		// In reversed layout the depth labelOffset is split evenly over the ticks. Otherwise the
		// usable width loses the inset term and both chart offsets before it is split.
		if (reversed)
			unitSize = labelOffset / rangeTickCount;
		else {
			final double c = Math.cos(0.3490658503988659);
			final double s = Math.sin(0.3490658503988659);
			final double pixelsPerStep = labelOffset;

			double width = (size.width - plotArea.left - plotArea.right - leftPadding - rightPadding);
			// Inset term from the projection. For example, with width 400 and labelOffset 100, cos
			// is about 0.9397 and sin about 0.3420, so (400*(-0.0603)+34.20)/0.9397 is about
			// 10.73; with zero offsets and 5 ticks, unitSize is about 77.85.
			double height = (width * (c - 1) + s * pixelsPerStep) / c;
			double leftOffset = getChartWidth();
			double rightOffset = getChartHeight();
			double deadSpace = height;
			unitSize = (width - leftOffset - rightOffset - deadSpace) / rangeTickCount;
		}
	}

	@Override
	protected void layoutTicks(ChartContext size) {
		int nTicks;
		// Stacked charts use labelDigits slots and side-by-side charts use one fewer, never fewer
		// than 1. For example, labelDigits 4 gives 4 stacked or 3 side by side, and labelDigits 1
		// side by side gives 1.
		if (isStacked())
			nTicks = (labelDigits > 0) ? labelDigits : 1;
		else {
			nTicks = ((labelDigits - 1) > 0) ? (labelDigits - 1) : 1;
		}
		if (reversed)
			unitSize = labelOffset / nTicks;
		else {
			final double c = Math.cos(0.3490658503988659);
			final double s = Math.sin(0.3490658503988659);
			final double pixelsPerStep = labelOffset;

			double width = (size.width - plotArea.left - plotArea.right - leftPadding - rightPadding);
			double height = (width * (c - 1) + s * pixelsPerStep) / c;
			double leftOffset = getChartWidth();
			double rightOffset = getChartHeight();
			double deadSpace = height;
			unitSize = (width - leftOffset - rightOffset - deadSpace) / nTicks;
		}
		// The domain range is made to cover exactly nTicks slots, so in the non-reversed case it
		// equals the usable width left after the inset and offsets.
		rangeMax = unitSize * nTicks;
	}

	@Override
	protected void layoutPositive(ChartContext size) {
		// Only runs when some series is in category 1; otherwise the interval for that axis is
		// left as it was.
		boolean isLeftLabels = series.isInCategory(1);
		if (!isLeftLabels)
			return;

		final double c = Math.cos(0.17453292519943295);
		final double s = Math.sin(0.17453292519943295);
		double extent = (size.height - plotArea.top - plotArea.bottom - bottomPadding);
		// Same inset term as the width layout, but taken from the usable height with the smaller
		// angle; the available height minus this term and the bottom padding is passed to
		// setInterval.
		double leftWidth = (extent * (c - 1) + s * this.labelOffset) / c;
		double leftLabelXOffset = leftWidth + bottomPadding;
		setInterval(size.height - plotArea.bottom - plotArea.top - leftLabelXOffset, false);
	}

	@Override
	protected void layoutNegative(ChartContext size) {
		boolean isRightLabels = series.isInCategory(-1);
		if (!isRightLabels)
			return;

		final double c = Math.cos(0.17453292519943295);
		final double s = Math.sin(0.17453292519943295);
		// Mirror of layoutPositive for series in category -1; it passes true so setInterval
		// updates the other axis.
		double rightWidth = ((size.height - plotArea.top - plotArea.bottom - bottomPadding) * (c - 1) + s * labelOffset) / c;
		double rightLabelXOffset = rightWidth + bottomPadding;
		setInterval(size.height - plotArea.bottom - plotArea.top - rightLabelXOffset, true);
	}

	@Override
	protected void measureLabels(ChartContext size) {
		// Reversed layout measures its own bottom row. A plain chart reserves 2, and a gradient
		// chart lays out labels one bar wide. Non-reversed charts defer to the inherited
		// measurement.
		if (reversed) {
			if (!attributes.isGradient())
				bottomPadding = 2;
			else {
				int nbars = series.size();
				if (nbars > 0) {
					final double c = Math.cos(0.3490658503988659);
					final double s = Math.sin(0.3490658503988659);
					final double pixelsPerStep = labelOffset;

					double width = (size.width - plotArea.left - plotArea.right - leftPadding - rightPadding);
					double height = (width * (c - 1) + s * pixelsPerStep * 1) / c;
					double deadSpace = height;
					// Bar width matches drawAlternateSeries: the span after the inset holds nbars
					// bars two units wide plus nbars-1 one-unit gaps. For example, with 3 bars the
					// span is split into 8 parts and each bar takes 2.
					layoutLabelRow(size, 2 * ((width - deadSpace) / (3 * nbars - 1)));
				} else
					bottomPadding = 2;
			}
			// axisHeight is taken before the bottom title and label padding are added, so it
			// covers only the label row.
			axisHeight = bottomPadding;
			if (attributes.isBordered()) {
				if (series.getXBottomTitle().length() > 0)
					bottomPadding += measureHeight(3, series.getXBottomTitle());
			}
		} else {
			super.measureLabels(size);
		}

		// Label padding is added after either branch, so both layouts reserve it below the axis.
		bottomPadding += attributes.getLabelPadding();
	}

	@Override
	protected void measureLeftLabels() {
		super.measureLeftLabels();
		// Label padding is added after the inherited measurement so the value axis keeps a gap
		// from its labels.
		leftPadding += attributes.getLabelPadding();
	}

	@Override
	protected void measureRightLabels() {
		super.measureRightLabels();
		rightPadding += attributes.getLabelPadding();
	}

	@Override
	protected double getChartWidth() {
		// Left margin used by the axes and the width layout: the configured left offset plus
		// gapOffset.
		return attributes.getLeftOffset() + gapOffset;
	}

	@Override
	protected double getChartHeight() {
		// Right margin, built the same way from the right offset.
		return attributes.getRightOffset() + gapOffset;
	}

	@Override
	public void paintHook(Point2D2 size) {
		series.allSelected = false;
		// Each series band has width bandScale with half a band of spacing between bands. For
		// example, bandScale 20 and 3 series give spacing 10 and labelOffset 30*3-10 = 80.
		spacing = attributes.getBandScale() / 2;
		labelOffset = (attributes.getBandScale() + spacing) * series.size() - spacing;

		// labelOffset and spacing are set before layoutAxis because the layout methods in this
		// class read labelOffset.
		layoutAxis(new ChartContext(size.x, size.y), false);
		drawAxisLabels(size, false);
		if (reversed)
			drawAlternateSeries(size);
		else
			drawVerticalSeries(size);

	}

	/**
	 * Non-reversed drawing: the domain runs along x, values along y, and each series occupies its
	 * own z band.
	 */
	private void drawVerticalSeries(Point2D2 size) {
		final double c = Math.cos(0.17453292519943295);
		final double s = Math.sin(0.17453292519943295);
		final double z0 = Math.cos(0.3490658503988659);
		final double z1 = Math.sin(0.3490658503988659);

		final double pixelsPerStep = labelOffset;

		double width = (size.x - plotArea.left - plotArea.right - leftPadding - rightPadding);
		double height = (size.y - plotArea.top - plotArea.bottom - bottomPadding);
		double leftWidth = width;
		double rightWidth = width;
		// Each edge of the plot box moves inward by half the inset term; x uses the larger angle
		// with the width and y uses the smaller angle with the height.
		double minx = plotArea.left + leftPadding + (leftWidth * (z0 - 1) + z1 * labelOffset) / (2 * z0);
		double miny = plotArea.top + (height * (c - 1) + s * pixelsPerStep) / (2 * c);
		double maxx = size.x - plotArea.right - rightPadding
				- (rightWidth * (z0 - 1) + z1 * labelOffset) / (2 * z0);
		double maxy = size.y - plotArea.bottom - bottomPadding
				- (height * (c - 1) + s * pixelsPerStep) / (2 * c);

		double bandwidth = attributes.getBandScale();
		boolean skipLight = attributes.hasTextOrKind();

		// All shapes are placed relative to this centre, whose z is half the total band depth; the
		// front and back panes get separate copies of it.
		Vector3 center = new Vector3((minx + maxx) / 2, (miny + maxy) / 2, labelOffset / 2);
		chartDrawing.frontPane.setTheme(center);
		chartDrawing.backPane.setTheme(new Vector3(center));

		double startx = minx - center.x;

		// Number of domain slots passed to the axes: category charts use labelDigits, plus one
		// when stacked, and numeric domains use one more than the tick count.
		int domainAxisRange;
		if (fixedDigits) {
			domainAxisRange = isStacked() ? labelDigits + 1 : labelDigits;
		} else {
			domainAxisRange = rangeTickCount + 1;
		}

		PlotBounds bounds = new PlotBounds();
		bounds.init(minx - center.x, miny - center.y, -center.z, unitSize * (domainAxisRange - 1), (maxy - miny),
				labelOffset, OZ.rgb(128, 128, 128), attributes, canvas);

		int nSeries = series.size();
		layoutSeriesElements(bounds, domainAxisRange, nSeries, attributes.getBandScale() + spacing);
		double depth = 0;
		boolean lastNaN = false;
		PointMesh element = null;
		int orderIndex = 0;

		int h = attributes.getChartType();

		PlotBounds primitiveBounds = new PlotBounds();
		primitiveBounds.attributes = attributes;
		primitiveBounds.resources = canvas;
		// Only type 91 sets a box width here. For fixed categories it is capped at the slot width
		// minus groupGap. Other types set the width per bar or leave it as it is.
		if (h == 91) {
			if (fixedDigits) {
				primitiveBounds.width = OZ.min(unitSize - groupGap, attributes.getDefaultNumber());
			} else {
				primitiveBounds.width = attributes.getDefaultNumber();
			}
		}
		primitiveBounds.depth = bandwidth;
		for (int iSeries = nSeries - 1; iSeries >= 0; iSeries--) {// the layers need to be ordered from back to front
			setCurrentAxis(series.getCategory(iSeries));
			// Series 0 gets the largest z. For example, with bandScale 20, spacing 10 and
			// labelOffset 80, series 0, 1 and 2 start at z 60, 30 and 0, each 20 deep.
			double zOrder = labelOffset - (bandwidth + spacing) * (iSeries + 1) + spacing;
			primitiveBounds.z = zOrder - center.z;
			primitiveBounds.color = attributes.getSeriesColor(iSeries);
			double y = 0;
			depth = 0;
			double d = 0;
			// The running domain position starts after getRowCount slots and grows by unitSize*dx
			// for each processed column.
			d += unitSize * series.getRowCount();
			boolean first = true;
			boolean lightSource = true;
			element = null;
			orderIndex = -1;
			ChartLayer layer = new ChartLayer();
			int dx;
			// The loop runs while getColumnCount returns a positive count; that count dx is the
			// width of the current point in slots.
			while ((dx = series.getColumnCount()) > 0) {
				orderIndex++;
				double v0 = series.getValue(iSeries);
				double v1;
				// On a numeric domain a point with no x value is skipped by continue, which also
				// skips the position advance and the first and lastNaN updates for that pass.
				if (!fixedDigits) {
					v1 = series.getCurrentValue();
					if (Double.isNaN(v1))
						continue;
				} else 
					v1 = 0;

				boolean isNaN = Double.isNaN(v0);
				double y1;
				// A missing value keeps a zero height and is drawn with the current axis max or
				// min as its value (depending on currentFlagSet), then hidden after it is added.
				if (isNaN) {
					y1 = 0;
					v0 = currentFlagSet ? this.currentMax : this.currentMin;
				} else {
					y1 = valueToOffsetAlt(this.currentMax, v0, this.currentMin);
				}
				
				double xleft;
				// For fixed categories the position is counted from the left, or back from
				// rangeMax when reversed. On a numeric domain it comes from the value and is
				// clamped at 0.
				if (fixedDigits) {
					if (reversed)
						xleft = rangeMax - d;
					else
						xleft = d;
					int h2 = attributes.getChartType();
					// Types 90, 94, 490 and 494 move half a slot forward when stacked. Other types
					// move half a slot back when side by side; reversed layout mirrors both
					// shifts.
					if (h2 == 90 || h2 == 94 || h2 == 490 || h2 == 494) {
						if (isStacked()) {
							if (reversed) {
								xleft = xleft - unitSize * dx / 2;
							} else {
								xleft = xleft + unitSize * dx / 2;
							}
						}
					} else if (!isStacked()) {
						if (reversed) {
							xleft = xleft + unitSize * dx / 2;
						} else {
							xleft = xleft - unitSize * dx / 2;
						}
					}
				} else {
					double v = this.valueToOffset(this.rangeMax, v1, this.rangeMin);
					xleft = OZ.max(v, 0);
				}
				DataLabel label = createLabel(iSeries, v0);

				switch (h) {

				// Types 282, 284 and 286 share the same box geometry and differ only in the shape
				// class they create.
				case 282:
					if (fixedDigits) {
						// The box is centred in what is left of the slot after groupGap and the box
						// width.
						primitiveBounds.x = startx + xleft + groupGap / 2 + (unitSize - groupGap - primitiveBounds.width) / 2;
					} else {
						// On a numeric domain the box is centred on its x position.
						primitiveBounds.x = startx + xleft - primitiveBounds.width / 2;
					}
					primitiveBounds.y = maxy - center.y - OZ.max(y1,
							valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					primitiveBounds.height = Math
							.abs(y1 - valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					// When bars are not coloured by series, each point takes the colour at its
					// column index.
					if (!isColorBySeries(nSeries))
						primitiveBounds.color = attributes.getSeriesColor(orderIndex);
					element = new PlaceholderShape(label, primitiveBounds, v0);
					break;
				case 284:
					if (fixedDigits) {
						primitiveBounds.x = startx + xleft + groupGap / 2 + (unitSize - groupGap - primitiveBounds.width) / 2;
					} else {
						primitiveBounds.x = startx + xleft - primitiveBounds.width / 2;
					}
					primitiveBounds.y = maxy - center.y - OZ.max(y1,
							valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					primitiveBounds.height = Math
							.abs(y1 - valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					if (!isColorBySeries(nSeries))
						primitiveBounds.color = attributes.getSeriesColor(orderIndex);
					element = new NoHitShape(label, primitiveBounds, v0);
					break;
				case 286:
					if (fixedDigits) {
						primitiveBounds.x = startx + xleft + groupGap / 2 + (unitSize - groupGap - primitiveBounds.width) / 2;
					} else {
						primitiveBounds.x = startx + xleft - primitiveBounds.width / 2;
					}
					primitiveBounds.y = maxy - center.y - OZ.max(y1,
							valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					primitiveBounds.height = Math
							.abs(y1 - valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					if (!isColorBySeries(nSeries))
						primitiveBounds.color = attributes.getSeriesColor(orderIndex);
					element = new EmptySeriesShape(label, primitiveBounds, v0);
					break;
					
				// Each segment runs from the previous point (depth, y) to the current one (xleft,
				// y1); the first segment gets -1 as its previous height.
				case 90:
					primitiveBounds.x = startx + depth;
					primitiveBounds.y = maxy - center.y - y;
					primitiveBounds.width = xleft - depth;
					if (first)
						element = new LabeledBar3D(label, primitiveBounds, -1, y1, v0);
					else {
						element = new LabeledBar3D(label, primitiveBounds, y, y1, v0);
					}
					if (!fixedDigits) {
						y = y1;
						depth = xleft;
					}
					// For fixed categories, a segment whose previous point was missing is hidden,
					// so no segment joins onto a gap.
					if (fixedDigits) {
						if (lastNaN) {
							element.setVisible(false);
						}
					}
					if (fixedDigits) {
						y = y1;
						depth = xleft;
					}
					break;
				// Like type 90, but adjacent segments share side faces, so the face between two
				// numeric neighbours is turned off on the previous element.
				case 94:
					primitiveBounds.x = startx + depth;
					primitiveBounds.y = maxy - center.y - y;
					primitiveBounds.width = xleft - depth;

					// element is still null on the second pass because the first element is
					// dropped, so the first segment keeps its trailing face.
					if (element != null && !isNaN) {
						if (reversed)
							((ChartBar3D) element).showLeft = false;
						else
							((ChartBar3D) element).showRight = false;
					}
					if (first)
						element = new ChartBar3D(label, primitiveBounds, -1, y1, v0);
					else {
						// The leading face follows lightSource, which stays true only until a
						// numeric element after the first has been added.
						element = new ChartBar3D(label, primitiveBounds, y, y1, v0);
						if (reversed)
							((ChartBar3D) element).showRight = lightSource;
						else
							((ChartBar3D) element).showLeft = lightSource;
					}
					y = y1;
					depth = xleft;
					break;
				// Reversed fixed categories step back a whole slot, because xleft counts down from
				// rangeMax.
				case 91:
					if (fixedDigits) {
						if (reversed)
							xleft = xleft - unitSize * dx;
						primitiveBounds.x = startx + xleft + groupGap / 2 + (unitSize - groupGap - primitiveBounds.width) / 2;
					} else {
						primitiveBounds.x = startx + xleft - primitiveBounds.width / 2;
					}
					primitiveBounds.y = maxy - center.y - OZ.max(y1,
							valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					primitiveBounds.height = Math
							.abs(y1 - valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					if (!isColorBySeries(nSeries))
						primitiveBounds.color = attributes.getSeriesColor(orderIndex);
					element = new Box3D(label, primitiveBounds, v0);
					// The box is enabled only when its value offset lies below the baseline
					// offset.
					element.setEnabled(y1 < valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					break;
				}
				if (element != null) {

					chartDrawing.frontPane.add(element);

					element.getSubtitleAt(attributes.getMarkerScale());

					layer.addElement(element);

					// lightSource turns false after the first numeric element that is not the
					// first element, and stays false for the rest of the series.
					if (isNaN || first) {
					} else
						lightSource = false;
					if (isNaN)
						element.setVisible(false);
					else if (skipLight) {
						if (element.hasLabel())
							chartStyle.addElement(element);
					}
				}
				d += unitSize * dx;
				lastNaN = isNaN;
				// only the first element is forgotten; later ones stay as the previous neighbour
				if (first)
					element = null;
				first = false;
			}
			// Only types 90, 91 and 94 wrap their layer in a series shape; other types add no
			// per-series wrapper.
			switch (h) {
				case 90:
					chartDrawing.children.add(new ValueSeries(iSeries, attributes.getSeriesColor(iSeries),
							attributes, layer, series.buildValueLabel(iSeries), false));
					break;
				case 91:
					chartDrawing.children.add(new ChartLayerShape(iSeries, attributes.getSeriesColor(iSeries),
							attributes, layer, series.buildValueLabel(iSeries), false));
					break;
				case 94:
					chartDrawing.children.add(new ChartBarItem(iSeries, attributes.getSeriesColor(iSeries),
							attributes, layer, series.buildValueLabel(iSeries), false));
					break;
			}
		}
	}

	/**
	 * Reversed drawing: each series gets its own x column and the domain runs along z, so bars
	 * extend in depth.
	 */
	private void drawAlternateSeries(Point2D2 size) {
		final double c = Math.cos(0.17453292519943295);
		final double s = Math.sin(0.17453292519943295);
		final double z0 = Math.cos(0.3490658503988659);
		final double z1 = Math.sin(0.3490658503988659);

		final double pixelsPerStep = labelOffset;

		double width = (size.x - plotArea.left - plotArea.right - leftPadding - rightPadding);
		double height = (size.y - plotArea.top - plotArea.bottom - bottomPadding);
		double minx = plotArea.left + leftPadding + (width * (z0 - 1) + z1 * labelOffset) / (2 * z0);
		double miny = plotArea.top + (height * (c - 1) + s * pixelsPerStep) / (2 * c);
		double maxx = size.x - plotArea.right - rightPadding
				- (width * (z0 - 1) + z1 * labelOffset) / (2 * z0);
		double maxy = size.y - plotArea.bottom - bottomPadding
				- (height * (c - 1) + s * pixelsPerStep) / (2 * c);

		boolean skipLight = attributes.hasTextOrKind();

		Vector3 center = new Vector3((minx + maxx) / 2, (miny + maxy) / 2, labelOffset / 2);
		chartDrawing.frontPane.setTheme(center);
		chartDrawing.backPane.setTheme(new Vector3(center));

		double startx = minx - center.x;

		int k;
		if (fixedDigits) {
			// Domain slot count is chosen as in drawVerticalSeries.
			k = isStacked() ? labelDigits + 1 : labelDigits;
		} else {
			k = rangeTickCount + 1;
		}

		PlotBounds bounds = new PlotBounds();
		bounds.init(minx - center.x, miny - center.y, -center.z, (maxx - minx), (maxy - miny), labelOffset,
				OZ.rgb(128, 128, 128), attributes, canvas);

		int nSeries = series.size();
		// The span is split into 3n-1 parts, and each bar takes two of them. For example, with a
		// span of 400 and 3 series, hgap is 50 and bandwidth 100, so the columns start at 0, 150
		// and 300 and end at 400.
		double hgap = (maxx - minx) / (3 * nSeries - 1);// gap between bars
		double bandwidth = 2 * hgap;// width of each bar
		layoutSeriesElements(bounds, k, nSeries, bandwidth + hgap);
		double z0bar = 0;
		boolean lastNaN = false;
		PointMesh element = null;
		int orderIndex = 0;

		int h = attributes.getChartType();

		PlotBounds primitiveBounds = new PlotBounds();
		primitiveBounds.attributes = attributes;
		primitiveBounds.resources = canvas;
		// For type 491 with fixed categories, the box depth is capped at half a slot.
		if (h == 491) {
			if (fixedDigits) {
				primitiveBounds.depth = OZ.min(unitSize / 2, attributes.getDefaultNumber());
			} else {
				primitiveBounds.depth = attributes.getDefaultNumber();
			}
		}
		primitiveBounds.width = bandwidth;
		for (int iSeries = nSeries - 1; iSeries >= 0; iSeries--) {// the layers need to be ordered from back to front
			setCurrentAxis(series.getCategory(iSeries));
			// Series i is placed i steps of bandwidth plus hgap from the left edge.
			primitiveBounds.x = startx + (bandwidth + hgap) * iSeries;
			primitiveBounds.color = attributes.getSeriesColor(iSeries);
			double z1bar = 0;
			double d = 0;
			d += unitSize * series.getRowCount();
			boolean first = true;
			boolean lightSource = true;
			element = null;
			orderIndex = -1;
			ChartLayer layer = new ChartLayer();
			int dx;
			while ((dx = series.getColumnCount()) > 0) {
				orderIndex++;
				double v0 = series.getValue(iSeries);
				double v1;
				if (!fixedDigits) {
					v1 = series.getCurrentValue();
					if (Double.isNaN(v1))
						continue;
				} else 
					v1 = 0;
					
				boolean isNaN = Double.isNaN(v0);
				double y1;
				if (isNaN) {
					y1 = 0;
					v0 = currentFlagSet ? this.currentMax : this.currentMin;
				} else {
					y1 = valueToOffsetAlt(this.currentMax, v0, this.currentMin);
				}
				double zfront;

				// zfront uses the same position and half-slot rules as xleft in
				// drawVerticalSeries, applied to depth.
				if (fixedDigits) {
					if (reversed)
						zfront = rangeMax - d;
					else
						zfront = d;

					int h2 = attributes.getChartType();
					if (h2 == 90 || h2 == 94 || h2 == 490 || h2 == 494) {
						if (isStacked()) {
							if (reversed) {
								zfront = zfront - unitSize * dx / 2;
							} else {
								zfront = zfront + unitSize * dx / 2;
							}
						}
					} else if (!isStacked()) {
						if (reversed) {
							zfront = zfront + unitSize * dx / 2;
						} else {
							zfront = zfront - unitSize * dx / 2;
						}
					}
				} else {
					double v = this.valueToOffset(this.rangeMax, v1, this.rangeMin);
					zfront = OZ.max(v, 0);
				}
				DataLabel label = createLabel(iSeries, v0);

				switch (h) {
				case 490:
					// z0bar and z1bar hold the previous point's depth and height, playing the role
					// of depth and y in type 90.
					primitiveBounds.z = -center.z + z0bar;
					primitiveBounds.y = maxy - center.y - z1bar;
					primitiveBounds.depth = zfront - z0bar;
					if (first)
						element = new BarShape(label, primitiveBounds, -1, y1, v0);
					else {
						element = new BarShape(label, primitiveBounds, z1bar, y1, v0);
					}
					if (!fixedDigits) {
						z1bar = y1;
						z0bar = zfront;
					}
					if (fixedDigits) {
						if (lastNaN) {
							element.setVisible(false);
						}
					}
					if (fixedDigits) {
						z1bar = y1;
						z0bar = zfront;
					}
					break;
				// Shares faces between neighbours as type 94 does, using the front and back faces
				// instead of the sides.
				case 494:
					primitiveBounds.z = -center.z + z0bar;
					primitiveBounds.y = maxy - center.y - z1bar;
					primitiveBounds.depth = zfront - z0bar;

					if (element != null && !isNaN) {
						if (reversed)
							((Bar3dShape) element).showFrontFaces = false;
						else
							((Bar3dShape) element).showBackFaces = false;
					}
					if (first)
						element = new Bar3dShape(label, primitiveBounds, -1, y1, v0);
					else {
						element = new Bar3dShape(label, primitiveBounds, z1bar, y1, v0);
						if (reversed)
							((Bar3dShape) element).showBackFaces = lightSource;
						else
							((Bar3dShape) element).showFrontFaces = lightSource;
					}
					z1bar = y1;
					z0bar = zfront;
					break;
				case 491:
					if (fixedDigits) {
						if (reversed)
							zfront = zfront - unitSize * dx;
						// The box is centred in the middle half of the slot. For example, with
						// unitSize 40 and depth 12, z is zfront + 10 + 4, so the box spans 14 to
						// 26 around the slot centre 20.
						primitiveBounds.z = (-center.z + zfront + unitSize / 4
								+ (unitSize / 2 - primitiveBounds.depth) / 2);
					} else {
						primitiveBounds.z = (-center.z + zfront - primitiveBounds.depth / 2);
					}
					primitiveBounds.y = maxy - center.y - OZ.max(y1,
							valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					primitiveBounds.height = Math
							.abs(y1 - valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					if (!isColorBySeries(nSeries))
						primitiveBounds.color = attributes.getSeriesColor(orderIndex);
					element = new Box3D(label, primitiveBounds, v0);
					element.setEnabled(y1 < valueToOffsetAlt(this.currentMax, currentMinOverride, this.currentMin));
					break;
				}
				if (element != null) {

					chartDrawing.frontPane.add(element);

					element.getSubtitleAt(attributes.getMarkerScale());

					layer.addElement(element);

					if (isNaN || first) {
					} else
						lightSource = false;
					if (isNaN)
						element.setVisible(false);
					else if (skipLight) {
						if (element.hasLabel())
							chartStyle.addElement(element);
					}
				}
				d += unitSize * dx;
				lastNaN = isNaN;
				// only the first element is forgotten; later ones stay as the previous neighbour
				if (first)
					element = null;
				first = false;
			}
			switch (h) {
				case 490:
					chartDrawing.children.add(new ValueSeries(iSeries, attributes.getSeriesColor(iSeries),
							attributes, layer, series.buildValueLabel(iSeries), false));
					break;
				case 491:
					chartDrawing.children.add(new ChartLayerShape(iSeries, attributes.getSeriesColor(iSeries),
							attributes, layer, series.buildValueLabel(iSeries), false));
					break;
				case 494:
					chartDrawing.children.add(new ChartBarItem(iSeries, attributes.getSeriesColor(iSeries),
							attributes, layer, series.buildValueLabel(iSeries), false));
					break;
			}
		}
	}

	/**
	 * Adds the value axes, the back-wall tick plane, the right axis and the domain axis with its
	 * optional grid to backPane. Axis positions come from the bounds box; yAxisBounds is reset
	 * before each axis.
	 */
	private void layoutSeriesElements(PlotBounds primitiveBounds, int k, int nSeries, double gap) {
		PlotBounds yAxisBounds = new PlotBounds();

		double padding = attributes.getLabelPadding();

		yAxisBounds.color = primitiveBounds.color;
		yAxisBounds.attributes = primitiveBounds.attributes;
		yAxisBounds.resources = primitiveBounds.resources;

		// a logarithmic domain axis gets one step per tick between minValue and maxValue
		if (log10Scale) {
			// For example, with rangeMin 1 and rangeMax 1000 there are 3 decades. No sub-ticks
			// fall below 1, the four powers of ten add 4 and three decades of 2..9 add 24, so
			// result is 28 and k is 29.
			double powerOf10 = Math.floor(Math.log10(this.rangeMax)) - Math.ceil(Math.log10(this.rangeMin));
			double pow = Math.pow(10, Math.ceil(Math.log10(this.rangeMin)) - 1);
			int result = 0;
			for (int i = 2; i <= 9; i++) {
				if (pow * i < rangeMin)
					continue;
				result++;
			}

			for (int i = 0; i <= powerOf10; i++) {
				pow = Math.pow(10, Math.ceil(Math.log10(this.rangeMin)) + i);
				result++;
				if (i < powerOf10) {
					for (int j = 2; j <= 9; j++) {
						result++;
					}
				}
			}

			if (powerOf10 > 0) {
				for (int i = 2; i <= 9; i++) {
					if (pow * i > rangeMax)
						continue;
					result++;
				}
			}
			k = result + 1;
		}

		boolean leftAxis = false;
		// A left value axis is drawn for category 1 series or when the chart is filled. In the
		// filled case the current axis is left unchanged and the flag passed to AxisShape is true.
		if (series.isInCategory(1) || attributes.isFilled()) {
			if (series.isInCategory(1))
				setCurrentAxis(1);
			else if (attributes.isFilled())
				leftAxis = true;
			else {
				setCurrentAxis(-1);
			}
			// The left axis sits padding wide just outside the left chart offset.
			yAxisBounds.setBounds(primitiveBounds.x - padding - getChartWidth(), primitiveBounds.y, primitiveBounds.z, padding, primitiveBounds.height,
					primitiveBounds.depth);
			yAxisBounds.color = primitiveBounds.attributes.getValueAxisColor();
			AxisShape yLeftAxis = new AxisShape(series.getLeftTopTitle(), series.getLeftSideTitle(), yAxisBounds, countTickSteps(), this.currentInterval, currentStep, this.currentMin, this.currentMax, this.currentMinOverride, this.currentMaxOverride,
					leftPadding, leftLabelWidth, leftAxis, this.precision, this.currentLogScale);
			chartDrawing.backPane.add(yLeftAxis);
		}

		// The tick plane is skipped only when both axes are in use and their scales differ.
		if (!series.isInCategory(1) || !series.isInCategory(-1) || isSameScale()) {

			double gap2 = getTotalInterval();
			// The plane lies at the back of the box (z plus depth) and spans the width plus both
			// offsets.
			yAxisBounds.setBounds(primitiveBounds.x - getChartWidth(),
					primitiveBounds.y, primitiveBounds.z + primitiveBounds.depth, primitiveBounds.width + getChartWidth() + getChartHeight(),
					primitiveBounds.height, padding);
			double offset1r;
			double scale1r;
			double offset2r, scale2r;
			scale1r = offset1r = Double.NaN;
			scale2r = offset2r = Double.NaN;

			yAxisBounds.color = primitiveBounds.attributes.getValueAxisColor();
			if (!series.isInCategory(-1)) {
				setCurrentAxis(1);
				offset1r = valueToOffsetAltOrNaN(this.currentMax, currentMinOverride, this.currentMin);
				offset2r = valueToOffsetAltOrNaN(this.currentMax, currentMaxOverride, this.currentMin);
			} else if (!series.isInCategory(1)) {
				setCurrentAxis(-1);
				offset1r = valueToOffsetAltOrNaN(this.currentMax, currentMinOverride, this.currentMin);
				offset2r = valueToOffsetAltOrNaN(this.currentMax, currentMaxOverride, this.currentMin);
			} else if (isSameScale()) {
				setCurrentAxis(1);
				offset1r = valueToOffsetAltOrNaN(this.currentMax, currentMinOverride, this.currentMin);
				offset2r = valueToOffsetAltOrNaN(this.currentMax, currentMaxOverride, this.currentMin);
				setCurrentAxis(-1);
				scale1r = valueToOffsetAltOrNaN(this.currentMax, currentMinOverride, this.currentMin);
				scale2r = valueToOffsetAltOrNaN(this.currentMax, currentMaxOverride, this.currentMin);
			} else {
				setCurrentAxis(-1);
			}

			AxisTicks xAxis;
			// Without a baseline offset, the ticks get NaN for all four offsets.
			if (Double.isNaN(offset1r)) {
				xAxis = new AxisTicks("", yAxisBounds, countTickSteps(), gap2, Double.NaN, Double.NaN,
						Double.NaN, Double.NaN, false, this.currentMin, currentMax, precision, currentLogScale);
			} else {
				if (Double.isNaN(scale1r))
					xAxis = new AxisTicks("", yAxisBounds, countTickSteps(), gap2, offset1r, offset2r, Double.NaN, Double.NaN,
							series.isInCategory(-1), this.currentMin, this.currentMax, precision, currentLogScale);
				else {
					xAxis = new AxisTicks("", yAxisBounds, countTickSteps(), gap2, offset1r, offset2r, scale1r, scale2r, false,
							this.currentMin, this.currentMax, precision, currentLogScale);
				}

			}
			chartDrawing.backPane.add(xAxis);
		}

		boolean rightAxis = false;
		// Right value axis, chosen like the left one with categories swapped; it sits just outside
		// the right chart offset.
		if (series.isInCategory(-1) || attributes.isFilled()) {
			if (series.isInCategory(-1))
				setCurrentAxis(-1);
			else if (attributes.isFilled())
				rightAxis = true;
			else {
				setCurrentAxis(1);
			}
			yAxisBounds.setBounds(primitiveBounds.x + primitiveBounds.width + getChartHeight(), primitiveBounds.y, primitiveBounds.z, padding,
					primitiveBounds.height, primitiveBounds.depth);
			yAxisBounds.color = primitiveBounds.attributes.getValueAxisColor();
			ValueAxis yRightAxis = new ValueAxis(series.getRightTopTitle(), series.getRightSideTitle(), yAxisBounds, countTickSteps(), this.currentInterval, currentStep,
					this.currentMin, this.currentMax, this.currentMinOverride, this.currentMaxOverride, rightPadding, this.rightLabelWidth, rightAxis,
					this.precision, this.currentLogScale);
			chartDrawing.backPane.add(yRightAxis);
		}

		// The domain axis band lies along the bottom of the box, padding high; its grid is moved
		// to the top edge when enabled.
		yAxisBounds.setBounds(primitiveBounds.x - getChartWidth(), primitiveBounds.y + primitiveBounds.height, primitiveBounds.z,
				primitiveBounds.width + getChartWidth() + getChartHeight(), padding, primitiveBounds.depth);
		yAxisBounds.color = primitiveBounds.attributes.getCategoryAxisColor();
		// Fixed categories get a category axis with k slots; numeric domains get a scaled axis
		// whose step is the decade span on a log scale, or rangeStep otherwise.
		if (fixedDigits) {
			if (reversed) {
				ReversedCategoryAxis axis = new ReversedCategoryAxis(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds, k,
						unitSize, nSeries, gap, series, bottomPadding, isStacked());
				chartDrawing.backPane.add(axis);
				if (attributes.isEnabled()) {
					yAxisBounds.y = primitiveBounds.y - padding;
					ReversedCategoryAxisGrid grid = new ReversedCategoryAxisGrid(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds,
							k, unitSize, nSeries, gap, series, bottomPadding, isStacked());
					chartDrawing.backPane.add(grid);
				}
			} else {
				CategoryAxis axis = new CategoryAxis(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds, k,
						unitSize, nSeries, gap, series, bottomPadding, isStacked());
				chartDrawing.backPane.add(axis);
				if (attributes.isEnabled()) {
					yAxisBounds.y = primitiveBounds.y - padding;
					CategoryAxisGrid grid = new CategoryAxisGrid(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds, k,
							unitSize, nSeries, gap, series, bottomPadding, isStacked());
					chartDrawing.backPane.add(grid);
				}
			}
		} else {
			double logSpan;
			if (log10Scale) {
				logSpan = Math.log10(this.rangeMax) - Math.log10(this.rangeMin);
			} else
				logSpan = rangeStep;
			if (reversed) {
				ReversedChartAxis axis = new ReversedChartAxis(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds, k,
						unitSize, nSeries, gap, logSpan, (long) this.rangeMin, (long) this.rangeMax, this.rangeLowerClamp,
						this.rangeUpperClamp, bottomPadding, series, this.rangeTickCount, this.log10Scale);
				chartDrawing.backPane.add(axis);
				if (attributes.isEnabled()) {
					yAxisBounds.y = primitiveBounds.y - padding;
					ReversedChartAxisGrid grid = new ReversedChartAxisGrid(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds,
							k, unitSize, nSeries, gap, logSpan, (long) this.rangeMin, (long) this.rangeMax, this.rangeLowerClamp,
							this.rangeUpperClamp, bottomPadding, series, this.rangeTickCount, this.log10Scale);
					chartDrawing.backPane.add(grid);
				}
			} else {
				ChartAxis axis = new ChartAxis(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds, k,
						unitSize, nSeries, gap, logSpan, (long) this.rangeMin, (long) this.rangeMax, this.rangeLowerClamp,
						this.rangeUpperClamp, bottomPadding, series, this.rangeTickCount, this.log10Scale);
				chartDrawing.backPane.add(axis);
				if (attributes.isEnabled()) {
					yAxisBounds.y = primitiveBounds.y - padding;
					ChartAxisGrid grid = new ChartAxisGrid(series.getXRightTitle(), series.getXBottomTitle(), yAxisBounds, k,
							unitSize, nSeries, gap, logSpan, (long) this.rangeMin, (long) this.rangeMax, this.rangeLowerClamp,
							this.rangeUpperClamp, bottomPadding, series, this.rangeTickCount, this.log10Scale);
					chartDrawing.backPane.add(grid);
				}
			}
		}
	}

	/**
	 * On a linear current axis the step count is just precision; a log axis counts the ticks
	 * between currentMin and currentMax. setCurrentAxis must be called first because this reads
	 * the current axis fields.
	 */
	private int countTickSteps() {
		if (!currentLogScale)
			return this.precision;

		// Counting works as in layoutSeriesElements but without the extra one. For example,
		// currentMin 1 and currentMax 1000 give 28.
		double powerOf10 = Math.floor(Math.log10(this.currentMax)) - Math.ceil(Math.log10(this.currentMin));
		double lowFrac = Math.ceil(Math.log10(this.currentMin));
		double pow = Math.pow(10, lowFrac - 1);
		int result = 0;
		for (int i = 2; i <= 9; i++) {
			if (pow * i < currentMin)
				continue;
			result++;
		}

		for (int i = 0; i <= powerOf10; i++) {
			pow = Math.pow(10, Math.ceil(Math.log10(this.currentMin)) + i);
			result++;
			if (i < powerOf10) {
				for (int j = 2; j <= 9; j++) {
					result++;
				}
			}
		}

		if (powerOf10 > 0) {
			for (int i = 2; i <= 9; i++) {
				if (pow * i > currentMax)
					continue;
				result++;
			}
		}

		return result;
	}

}
