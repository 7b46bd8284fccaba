package app.client.shape.chart;

import collections.OZ;
import oz.client.shape.chart.BarGroup3D;
import collections.ObjectArray;
import oz.client.ChartContext;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class ComboChartShape extends ChartAxisRenderer2 {
	protected double axisPadding;
	protected ElementContainer hitTargets;
	/**
	 * Extra padding added on both sides of the plot area when line series are
	 * present.
	 */
	protected double offset;
	/**
	 * True iff the combo chart contains at least one line series.
	 */
	private boolean hasLineSeries;

	/**
	 * Creates a combo chart shape object.
	 * 
	 * @param canvas
	 *            the drawing canvas
	 * @param text
	 *            the text record
	 * @param attr
	 *            the attributes of this shape
	 * @param plot
	 *            the chart plot
	 * @param selectable
	 *            the selectable container
	 */
	public ComboChartShape(Canvas canvas, TextRecord text,
			ChartModel attr, ChartPlot plot,
			ElementContainer selectable) {
		super(canvas, text, attr, plot, selectable);
		this.hitTargets = this.chartStyle;

		// If horizontal axis or vertical axis are shown, add space on
		// corresponding side.
		axisPadding = model.isHorizontalAxisVisible() || model.isVerticalAxisVisible() ? 2 : 0;

		// Check if the chart contains at least one line series.
		hasLineSeries = false;

		int noseries = dataSource.size();

		for (int i = 0; i < noseries; i++) {
			// Any series whose type is in this list counts as a line series. This enables the
			// extra padding and the automatic stacking in isStacked.
			switch (model.getSeriesType(i)) {
			case 41:
			case 71:
			case 242:
			case 244:
			case 246:
			case 272:
			case 274:
			case 276:
				hasLineSeries = true;
				break;
			default:
				break;
			}
		}

		// Line series on a vertical, non-category chart get half an item
		// width of padding on each side.
		if (!reversed && !fixedDigits && (noseries >= 1) && hasLineSeries) {
			offset = model.getItemWidth() / 2.0d;
		} else
			offset = 0.0d;
	}

	/**
	 * Returns true indicating that this chart supports labels.
	 * 
	 * @return true
	 */
	@Override
	protected boolean supportsLabels() {
		return true;
	}

	/**
	 * Returns the start padding including the line series offset.
	 * 
	 * @return the start padding.
	 */
	@Override
	protected double getChartWidth() {
		// This returns the start padding plus the line offset, not a width. drawBars and
		// drawStackedBars use it as the left inset.
		return model.getStartPadding() + offset;
	}

	/**
	 * Returns the end padding including the line series offset.
	 * 
	 * @return the end padding.
	 */
	@Override
	protected double getChartHeight() {
		// This returns the end padding plus the line offset, not a height. It is subtracted as the
		// right inset in the width split.
		return model.getEndPadding() + offset;
	}

	/**
	 * Evaluates the stack mode of the model. In automatic mode the result
	 * depends on whether the combo chart contains a line series.
	 * 
	 * @return true for stack mode 1, false for stack mode 2, otherwise
	 *         {@link #hasLineSeries}.
	 */
	@Override
	protected boolean isStacked() {
		int stackMode = model.getStackMode();

		// Mode 1 always stacks and mode 2 never stacks. Any other mode stacks only when a line
		// series is present.
		if (stackMode == 1) {
			return true;
		}
		else if (stackMode == 2) {
			return false;
		}
		else
			return hasLineSeries;
	}

	/**
	 * Draws the series of the combo chart according to the display mode.
	 * 
	 * @param gc
	 *            The size of the drawing area.
	 */
	@Override
	protected void drawOverlay(ChartContext gc) {
		int noseries = dataSource.size();

		if (noseries < 1)
			return;

		// Only these two display modes draw anything. Any other mode leaves the overlay empty.
		if (model.getDisplayMode() == 49)
			drawBars(gc);
		else if (model.getDisplayMode() == 449)
			drawStackedBars(gc);
	}

	/**
	 * Displays the series side by side in depth.
	 * 
	 * @param gc
	 *            The size of the drawing area.
	 */
	protected void drawBars(ChartContext gc) {
		int noseries = dataSource.size();

		if (noseries < 1) {
			return;
		}

		double bwidth = model.getBarWidth();
		double x = plotArea.left + leftPadding + getChartWidth();
		double y = gc.height - plotArea.bottom - bottomPadding;

		for (int s = 0; s < noseries; s++) {
			ColoredMarker series;
			switch (model.getSeriesType(s)) {
			case 0:
			case 2:
			case 5:
			case 40:
				series = buildColumnSeries(gc, noseries, s, x
						+ (bwidth + spacing) * (noseries - s - 1), y
						- (bwidth + spacing) * (noseries - s - 1), bwidth);
				break;
			case 41:
			case 71:
			case 242:
			case 244:
			case 246:
			case 272:
			case 274:
			case 276:
				series = buildLineSeries(gc, noseries, s, x, y, bwidth);
				break;
			default:
				series = buildBandSeries(gc, noseries, s, x
						+ (bwidth + spacing) * (noseries - s - 1), y
						- (bwidth + spacing) * (noseries - s - 1), bwidth);
				break;
			}
			// A builder may return null, for example a band with fewer than two points or an
			// unsupported line style. Such a series is skipped.
			if (series != null) {
				chartDrawing.layerLabels.addElement(series);
			}
		}
	}

	/**
	 * Displays the series next to each other.
	 * 
	 * @param gc
	 *            The size of the drawing area.
	 */
	protected void drawStackedBars(ChartContext gc) {
		int noseries = dataSource.size();

		if (noseries < 1) {
			return;
		}

		double x = plotArea.left + leftPadding + getChartWidth();
		double y = gc.height - plotArea.bottom - bottomPadding;

		// The spacing between the series; each series takes twice this width.
		double spacing = (gc.width - plotArea.right - plotArea.left - leftPadding - rightPadding
				- getChartWidth() - getChartHeight() - labelOffset) / (3 * noseries - 1);
		double bwidth = spacing * 2.0;

		for (int s = 0; s < noseries; s++) {
			ColoredMarker series;
			switch (model.getSeriesType(s)) {
			case 0:
			case 2:
			case 5:
			case 40:
				series = buildColumnSeries(gc, noseries, s, x + (bwidth + spacing) * s, y, bwidth);
				break;
			case 41:
			case 71:
			case 242:
			case 244:
			case 246:
			case 272:
			case 274:
			case 276:
				series = buildLineSeries(gc, noseries, s, x, y, bwidth);
				break;
			default:
				series = buildBandSeries(gc, noseries, s, x + (bwidth + spacing) * s, y, bwidth);
				break;
			}
			if (series != null) {
				chartDrawing.layerLabels.addElement(series);
			}
		}
	}

	/**
	 * Builds the line series depending on the specified parameters.
	 * 
	 * @param gc
	 *            the size of the drawing area.
	 * @param noSeries
	 *            the number of series
	 * @param seriesIdx
	 *            the index of the current series
	 * @param x
	 *            the x coordinate.
	 * @param y
	 *            the y coordinate
	 * @param bwidth
	 *            the chart bar width.
	 * @return the line series, or null for an unsupported style.
	 */
	protected ColoredMarker buildLineSeries(ChartContext gc, int noSeries,
			int seriesIdx, double x, double y, double bwidth) {
		setCurrentAxis(this.dataSource.getCategory(seriesIdx));

		boolean clickable = model.isClickable();

		OZRect rect = null;
		double gradientStart = Double.NaN;
		double gradientEnd = Double.NaN;

		int seriesStyle = model.getSeriesStyle(seriesIdx);

		double barOffset = model.isBarOffsetEnabled() ? model.getBarWidth() : 0.0;
		double markerWidth = barOffset;

		// This uses the same 3n - 1 split as drawStackedBars, plus chartDrawing.depth, so
		// the two widths differ by widthAdjust / (3n - 1) per gap. Each column is two gaps wide.
		double columnGap = (gc.width - plotArea.right - plotArea.left - leftPadding
				- rightPadding - getChartWidth() - getChartHeight() - labelOffset + chartDrawing.depth)
				/ (3 * noSeries - 1);
		double columnWidth = columnGap * 2.0;

		int depthScale = 1;
		// True if the value lies below the baseline.
		boolean preThreshold = false;

		// Bars are measured from the pixel position of baseValue, not from the bottom of the axis.
		// This lets negative values extend downward.
		double baseline = valueToOffsetAlt(currentMax, currentMinOverride, currentMin);

		// Running offset of the current row along the category axis
		double categoryOffset = 0.0;
		double categoryValue = 0.0;
		int subId = -1;

		if (fixedDigits) {
			categoryOffset += unitSize * this.dataSource.getRowCount();
		} else
			this.dataSource.getRowCount();

		double scaleFactor = model.getLineWidth() + 1.0;

		ChartLayer layer = new ChartLayer();

		int recordCount;
		// nextRow returns the number of categories the row spans. The loop stops at the first
		// value of zero or less. On a category axis, categoryOffset advances by categoryWidth for
		// each spanned category.
		while ((recordCount = this.dataSource.getColumnCount()) > 0) {
			// subId is incremented before rows without an x value are skipped. Skipped rows
			// therefore still use up a colour index when colouring by point.
			subId++;

			double value = this.dataSource.getValue(seriesIdx);

			if (!fixedDigits) {
				categoryValue = this.dataSource.getCurrentValue();
				if (Double.isNaN(categoryValue)) {
					// On a value axis, rows without an x value are dropped completely and produce
					// no element.
					continue;
				}
			}

			boolean missing = Double.isNaN(value);
			// A missing value is drawn at the axis end, or at the axis start when the axis is
			// inverted, so geometry can still be built. Its element is hidden below and is never
			// registered for hits.
			if (missing) {
				if (currentFlagSet)
					value = currentMax;
				else
					value = currentMin;
			}

			double xpos;
			if (fixedDigits) {
				if (inverted) {
					categoryOffset += unitSize * recordCount;
					xpos = rangeMax - categoryOffset;
					if (!isStacked()) {
						// When not stacked, the position is moved back by half the span, centring
						// the item on its category boundary.
						xpos += unitSize * recordCount / 2.0;
					}
				} else {
					xpos = categoryOffset;
					categoryOffset += unitSize * recordCount;
					if (!isStacked()) {
						xpos -= unitSize * recordCount / 2.0;
					}
				}
			} else {
				xpos = OZ.max(valueToOffset(rangeMax, categoryValue, this.rangeMin), 0.0);
			}

			double pixel = valueToOffsetAlt(currentMax, value, currentMin);

			double upperError = this.dataSource.getCurrentMax(seriesIdx);
			if (!Double.isNaN(upperError) && !(upperError <= 0.0)) {
				double upperPixel = OZ.max(valueToOffsetAlt(currentMax, value + upperError, currentMin), 0.0);
				if (currentFlagSet) {
					OZ.min(upperPixel, pixel);
				} else {
					OZ.max(upperPixel, pixel);
				}
			}

			double lowerError = this.dataSource.getCurrentMin(seriesIdx);
			if (!Double.isNaN(lowerError) && !(lowerError <= 0.0)) {
				double lowerPixel = OZ.max(valueToOffsetAlt(currentMax, value - lowerError, currentMin), 0.0);
				if (currentFlagSet) {
					OZ.max(lowerPixel, pixel);
				} else {
					OZ.min(lowerPixel, pixel);
				}
			}

			OZ.max(pixel, 0.0);
			double tempY = OZ.max(pixel, 0.0);

			switch (seriesStyle) {
			case 71:
			case 272:
			case 274:
			case 276: {
				// Later series get a larger index, so they are pulled further back from the front
				// by (barOffset + gap) per step. One gap is added back so that series 0 is offset
				// by depth - barOffset only.
				double shift = labelOffset - (barOffset + spacing) * (seriesIdx + 1) + spacing;
				// The rectangle always spans from the value to the baseline, whichever is higher.
				// Its top is taken from the larger of the two pixel heights, and its height is
				// their absolute difference.
				double top = tempY > baseline ? y - tempY - shift : y - baseline - shift;
				if (fixedDigits) {
					// The marker width is the item width, capped at the category width minus the
					// gap and never negative. The marker is then centred in the category.
					double markerSpacing = OZ.max(OZ.min(unitSize - spacing, model.getItemWidth()), 0.0);
					rect = new OZRect(x + xpos + spacing / 2.0 + shift + (unitSize - spacing - markerSpacing) / 2.0,
							top, x + xpos + spacing / 2.0 + shift + (unitSize - spacing + markerSpacing) / 2.0,
							top + Math.abs(tempY - baseline));
				} else {
					rect = new OZRect(x + xpos + spacing / 2.0 + shift - model.getItemWidth() / 2.0,
							top, x + xpos + spacing / 2.0 + shift + model.getItemWidth() / 2.0,
							top + Math.abs(tempY - baseline));
				}
				depthScale = 1;
				preThreshold = tempY < baseline;
				switch (seriesStyle) {
				case 274:
				case 276:
					// Gradients always run from the baseline outward. For a bar below the
					// baseline, the gradient runs from the rect top to its height; otherwise it
					// runs in reverse.
					if (preThreshold) {
						gradientStart = 0.0;
						gradientEnd = rect.getHeight();
						break;
					}
					gradientStart = rect.getHeight();
					gradientEnd = 0.0;
					break;
				default:
					break;
				}
				break;
			}
			case 471:
			case 472:
			case 474:
			case 476: {
				double shift = (columnWidth + columnGap) * seriesIdx;
				if (fixedDigits) {
					double markerSpacing = OZ.max(OZ.min(unitSize / 2.0, model.getItemWidth()), 0.0);
					double top = tempY > baseline
							? y - tempY - xpos - unitSize / 4.0 - (unitSize / 2.0 - markerSpacing) / 2.0
							: y - baseline - xpos - unitSize / 4.0 - (unitSize / 2.0 - markerSpacing) / 2.0;
					rect = new OZRect(x + xpos + shift + unitSize / 4.0 + (unitSize / 2.0 - markerSpacing) / 2.0,
							top,
							x + xpos + shift + unitSize / 4.0 + (unitSize / 2.0 - markerSpacing) / 2.0 + columnWidth,
							top + Math.abs(tempY - baseline));
					markerWidth = markerSpacing;
				} else {
					markerWidth = model.getItemWidth();
					double top = tempY > baseline ? y - tempY - xpos + markerWidth / 2.0
							: y - baseline - xpos + markerWidth / 2.0;
					rect = new OZRect(x + xpos + shift - markerWidth / 2.0,
							top,
							x + xpos + shift - markerWidth / 2.0 + columnWidth,
							top + Math.abs(tempY - baseline));
				}
				depthScale = 1;
				preThreshold = tempY < baseline;
				switch (seriesStyle) {
				case 474:
				case 476:
					if (preThreshold) {
						gradientStart = 0.0;
						gradientEnd = rect.getHeight();
						break;
					}
					gradientStart = rect.getHeight();
					gradientEnd = 0.0;
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}

			DataLabel label = createLabel(seriesIdx, value);
			ChartLabel element = null;

			switch (seriesStyle) {
			case 71:
			case 471:
				element = new BarPiece3D(seriesIdx, rect, markerWidth,
						model.getSeriesColor(isColorBySeries(noSeries) ? seriesIdx : subId),
						isColorBySeries(noSeries) ? seriesIdx : subId, model, label,
						model.getStroke(depthScale));
				break;
			case 272:
			case 472:
				element = new CylinderPiece3D(seriesIdx, rect, markerWidth,
						model.getSeriesColor(isColorBySeries(noSeries) ? seriesIdx : subId), model, label,
						model.getStroke(depthScale));
				break;
			case 274:
			case 474:
				element = new ConePiece3D(seriesIdx, rect, markerWidth,
						model.getSeriesColor(isColorBySeries(noSeries) ? seriesIdx : subId), model,
						gradientStart, gradientEnd, label, model.getStroke(depthScale));
				break;
			case 276:
			case 476:
				element = new PyramidPiece3D(seriesIdx, rect, markerWidth,
						model.getSeriesColor(isColorBySeries(noSeries) ? seriesIdx : subId), model,
						gradientStart, gradientEnd, label, model.getStroke(depthScale));
				break;
			default:
				break;
			}

			if (element != null) {
				element.setReversed(preThreshold);
				layer.addElement(element);
				// For horizontal, non-reversed charts, elements are only collected in the layer
				// here. They are added to the drawing and hit targets later, in reverse order.
				if (reversed && !inverted) {
					if (missing) {
						element.setVisible(false);
					}
				} else {
					chartDrawing.layerMarkers.addElement(element);
					if (missing) {
						element.setVisible(false);
					} else if (clickable) {
						hitTargets.addElement(element);
					}
				}
			}
		}

		// Horizontal charts add their elements in reverse order.
		if (reversed && !inverted) {
			// Iterating backwards gives the reverse row order. Only visible elements become hit
			// targets.
			for (int j = layer.getItems().size() - 1; j > -1; j--) {
				chartDrawing.layerMarkers.addElement((ChartElement) layer.getItems().elementAt(j));
				if (clickable && ((ChartElement) layer.getItems().elementAt(j)).isVisible()) {
					hitTargets.addElement((ChartLabel) layer.getItems().elementAt(j));
				}
			}
		}

		// The series object is chosen by style, independently of the per-point elements. An
		// unsupported style returns null, and its points are never created either.
		switch (seriesStyle) {
		case 71:
		case 471:
			return new BarGroup3D(seriesIdx, model.getSeriesColor(seriesIdx), model, layer,
					this.dataSource.buildValueLabel(seriesIdx), false);
		case 272:
		case 472:
			return new CylinderGroup3D(seriesIdx, model.getSeriesColor(seriesIdx), model, layer,
					this.dataSource.buildValueLabel(seriesIdx), false);
		case 274:
		case 474:
			return new ConeChart3D(seriesIdx, model.getSeriesColor(seriesIdx), model, layer,
					this.dataSource.buildValueLabel(seriesIdx), false);
		case 276:
		case 476:
			return new PyramidChart3D(seriesIdx, model.getSeriesColor(seriesIdx), model, layer,
					this.dataSource.buildValueLabel(seriesIdx), false);
		default:
			return null;
		}
	}

	/**
	 * Builds the band series depending on the specified parameters.
	 * 
	 * @param gc
	 *            the size of the drawing area
	 * @param noseries
	 *            the number of series
	 * @param s
	 *            the index of the current series
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param bwidth
	 *            the chart bar width
	 * @return the band series, or null if it has fewer than two points
	 */
	protected ColoredMarker buildBandSeries(ChartContext gc, int noseries,
			int s, double x, double y, double bwidth) {
		setCurrentAxis(this.dataSource.getCategory(s));

		boolean clicked = model.isClickable();

		// The side faces between consecutive points.
		ObjectArray as = new ObjectArray(Polygon.class);
		// To hold the points of the series
		ObjectArray arraylist = new ObjectArray(OZPoint.class);

		// Running offset of the current row along the category axis
		double categoryOffset = 0.0;
		double categoryValue = 0.0;
		double xpos = 0.0;
		int subId = -1;

		if (fixedDigits) {
			categoryOffset += unitSize * this.dataSource.getRowCount();
		} else
			this.dataSource.getRowCount();

		ChartLayer layer = new ChartLayer();

		if (reversed && !inverted)
			layer.overrideItems = new ObjectArray(ChartElement.class);

		int recordCount;
		// The row cursor was reset by begin() above. Each build method consumes the data source
		// from the start.
		while ((recordCount = this.dataSource.getColumnCount()) > 0) {
			subId++;

			double value = this.dataSource.getValue(s);

			if (!fixedDigits) {
				categoryValue = this.dataSource.getCurrentValue();
				if (Double.isNaN(categoryValue))
					continue;
			}

			boolean tstFlg = true;

			if (Double.isNaN(value)) {
				tstFlg = false;
				if (currentFlagSet)
					value = currentMax;
				else
					value = currentMin;
			}

			double pixel = OZ.max(valueToOffsetAlt(currentMax, value, currentMin), 0.0);

			if (fixedDigits) {
				if (inverted) {
					xpos = rangeMax - categoryOffset;
					if (isStacked())
						xpos -= unitSize * recordCount / 2.0;
				} else {
					xpos = categoryOffset;
					if (isStacked())
						xpos += unitSize * recordCount / 2.0;
				}
				categoryOffset += unitSize * recordCount;
			} else
				xpos = valueToOffset(rangeMax, categoryValue, rangeMin);

			OZPoint point;
			if (reversed) {
				point = new OZPoint(x + bwidth + xpos, y - pixel - xpos);
			} else {
				point = new OZPoint(x + xpos, y - pixel);
			}

			// On a value axis, missing points are left out of the outline. On a category axis they
			// are kept at the clamped value.
			if (fixedDigits || tstFlg) {
				if (reversed) {
					// The first point added is a base anchor on the baseline below the first
					// value. This closes the band polygon at its start.
					if (arraylist.size() == 0)
						arraylist.add(new OZPoint(x + bwidth + xpos, y - xpos));

					arraylist.add(new OZPoint(point));

					// Starting from the second row, a side face is built between the previous and
					// the current point. Horizontal faces are extruded by -bwidth in x; vertical
					// faces are extruded by (+bwidth, -bwidth).
					if (subId > 0) {
						OZPoint points[] = new OZPoint[4];
						int pidx = arraylist.size();
						points[0] = new OZPoint(((OZPoint) arraylist.get(pidx - 2)).x,
								((OZPoint) arraylist.get(pidx - 2)).y);
						points[1] = new OZPoint(((OZPoint) arraylist.get(pidx - 1)).x,
								((OZPoint) arraylist.get(pidx - 1)).y);
						points[2] = new OZPoint(((OZPoint) arraylist.get(pidx - 1)).x - bwidth,
								((OZPoint) arraylist.get(pidx - 1)).y);
						points[3] = new OZPoint(((OZPoint) arraylist.get(pidx - 2)).x - bwidth,
								((OZPoint) arraylist.get(pidx - 2)).y);
						as.addElement(new Polygon(points, 4));
					}
				} else {
					if (arraylist.size() == 0)
						arraylist.add(new OZPoint(x + xpos, y));

					arraylist.add(new OZPoint(point));

					if (subId > 0) {
						OZPoint points[] = new OZPoint[4];
						int pidx = arraylist.size();
						points[0] = new OZPoint(((OZPoint) arraylist.get(pidx - 2)).x,
								((OZPoint) arraylist.get(pidx - 2)).y);
						points[1] = new OZPoint(((OZPoint) arraylist.get(pidx - 1)).x,
								((OZPoint) arraylist.get(pidx - 1)).y);
						points[2] = new OZPoint(((OZPoint) arraylist.get(pidx - 1)).x + bwidth,
								((OZPoint) arraylist.get(pidx - 1)).y - bwidth);
						points[3] = new OZPoint(((OZPoint) arraylist.get(pidx - 2)).x + bwidth,
								((OZPoint) arraylist.get(pidx - 2)).y - bwidth);
						as.addElement(new Polygon(points, 4));
					}
				}
			}

			DataLabel label = createLabel(s, value);

			if (reversed) {
				// Point markers are moved to the middle of the depth extrusion, so they sit on the
				// band's centre line.
				point.x -= bwidth / 2.0;
			} else {
				point.x += bwidth / 2.0;
				point.y -= bwidth / 2.0;
			}

			PointShape pe = new PointShape(s, point, y, model.getSeriesColor(s),
					model, label, model.getStroke(1));
			pe.setReversed(false);
			pe.updateLayout();

			if (reversed && !inverted) {
				layer.overrideItems.add(pe);
				if (!tstFlg)
					pe.setVisible(false);
				continue;
			}
			layer.addElement(pe);
			if (!tstFlg) {
				pe.setVisible(false);
				continue;
			}
			if (clicked)
				hitTargets.addElement(pe);
		}

		// Horizontal charts add their elements in reverse order.
		if (reversed && !inverted) {
			for (int j = layer.overrideItems.size() - 1; j > -1; j--) {
				layer.addElement(layer.overrideItems.elementAt(j));
				if (clicked && layer.overrideItems.elementAt(j).isVisible()) {
					hitTargets.addElement((ChartLabel) layer.overrideItems.elementAt(j));
				}
			}
		}

		// A final point on the baseline below the last value closes the polygon. It is only added
		// when at least one point exists.
		int pidx = arraylist.size();

		if (reversed) {
			if (pidx != 0)
				arraylist.add(new OZPoint(((OZPoint) arraylist.get(pidx - 1)).x, y - xpos));
		} else if (pidx != 0) {
			arraylist.add(new OZPoint(((OZPoint) arraylist.get(pidx - 1)).x, y));
		}

		pidx = arraylist.size();
		ChartBand chartBand = null;
		// An end cap needs two consecutive outline points, so fewer than two points produce no
		// band. buildBandSeries then returns null.
		if (pidx > 1) {
			if (reversed) {
				OZPoint points[] = new OZPoint[4];
				// The start cap and end cap switch ends when the axis is reversed. For horizontal
				// charts they are taken from the opposite ends compared with vertical charts.
				OZPoint pt = (OZPoint) arraylist.get(!inverted ? pidx - 1 : 0);
				double ypos = ((OZPoint) arraylist.get(!inverted ? pidx - 2 : 1)).y;
				points[0] = new OZPoint(pt.x, pt.y);
				points[1] = new OZPoint(pt.x - bwidth, pt.y);
				points[2] = new OZPoint(pt.x - bwidth, ypos);
				points[3] = new OZPoint(pt.x, ypos);

				OZPoint endPoints[] = new OZPoint[4];
				OZPoint endPt = (OZPoint) arraylist.get(inverted ? pidx - 1 : 0);
				double endYpos = ((OZPoint) arraylist.get(inverted ? pidx - 2 : 1)).y;
				endPoints[0] = new OZPoint(endPt.x, endPt.y);
				endPoints[1] = new OZPoint(endPt.x - bwidth, endPt.y);
				endPoints[2] = new OZPoint(endPt.x - bwidth, endYpos);
				endPoints[3] = new OZPoint(endPt.x, endYpos);

				chartBand = new ChartBand(s, new Polygon((OZPoint[]) arraylist.toArray(), arraylist.size()),
						new Polygon(points, 4), new Polygon(endPoints, 4), as, model.getSeriesColor(s), model,
						layer, this.dataSource.buildValueLabel(s));
			} else {
				OZPoint points[] = new OZPoint[4];
				OZPoint pt = (OZPoint) arraylist.get(!inverted ? 0 : pidx - 1);
				double ypos = ((OZPoint) arraylist.get(!inverted ? 1 : pidx - 2)).y;
				points[0] = new OZPoint(pt.x, pt.y);
				points[1] = new OZPoint(pt.x + bwidth, pt.y - bwidth);
				points[2] = new OZPoint(pt.x + bwidth, ypos - bwidth);
				points[3] = new OZPoint(pt.x, ypos);

				OZPoint endPoints[] = new OZPoint[4];
				OZPoint endPt = (OZPoint) arraylist.get(inverted ? 0 : pidx - 1);
				double endYpos = ((OZPoint) arraylist.get(inverted ? 1 : pidx - 2)).y;
				endPoints[0] = new OZPoint(endPt.x, endPt.y);
				endPoints[1] = new OZPoint(endPt.x + bwidth, endPt.y - bwidth);
				endPoints[2] = new OZPoint(endPt.x + bwidth, endYpos - bwidth);
				endPoints[3] = new OZPoint(endPt.x, endYpos);

				chartBand = new ChartBand(s, new Polygon((OZPoint[]) arraylist.toArray(), arraylist.size()),
						new Polygon(points, 4), new Polygon(endPoints, 4), as, model.getSeriesColor(s), model,
						layer, this.dataSource.buildValueLabel(s));
			}
		}

		return chartBand;
	}

	/**
	 * Builds the column/bar series depending on the specified parameters.
	 * 
	 * @param gc
	 *            The size of the drawing area.
	 * @param noseries
	 *            The number of series.
	 * @param s
	 *            The index of the current series.
	 * @param x
	 *            The x coordinate.
	 * @param y
	 *            The y coordinate.
	 * @param bwidth
	 *            The chart bar width.
	 * @return The column/bar series.
	 */
	protected ColoredMarker buildColumnSeries(ChartContext gc, int noseries,
			int s, double x, double y, double bwidth) {
		setCurrentAxis(this.dataSource.getCategory(s));

		boolean clicked = model.isClickable();

		ObjectArray iteratorList = new ObjectArray(OZRect.class);

		int style = model.getSeriesStyle(s);

		// Running offset of the current row along the category axis
		double categoryOffset = 0.0;
		double prevValue = 0.0;
		boolean prevMissing = true;
		double categoryValue = 0.0;
		double prevXpos = 0.0;

		if (fixedDigits) {
			categoryOffset += unitSize * this.dataSource.getRowCount();
		} else
			this.dataSource.getRowCount();

		// Minimum distance between a value and its error bar ends.
		double scaleFactor = model.getLineWidth() + 1.0;

		ChartLayer layer = new ChartLayer();

		if (reversed && !inverted)
			layer.overrideItems = new ObjectArray(ChartElement.class);

		int recordCount;
		while ((recordCount = this.dataSource.getColumnCount()) > 0) {
			double value = this.dataSource.getValue(s);

			if (!fixedDigits) {
				categoryValue = this.dataSource.getCurrentValue();
				if (Double.isNaN(categoryValue))
					continue;
			}

			boolean missing = Double.isNaN(value);

			if (missing) {
				if (currentFlagSet)
					value = currentMax;
				else
					value = currentMin;
			}

			double pixel = OZ.max(valueToOffsetAlt(currentMax, value, currentMin), 0.0);

			double xpos;
			if (fixedDigits) {
				if (inverted) {
					xpos = rangeMax - categoryOffset;
					if (isStacked())
						xpos -= unitSize * recordCount / 2.0;
				} else {
					xpos = categoryOffset;
					if (isStacked())
						xpos += unitSize * recordCount / 2.0;
				}
				categoryOffset += unitSize * recordCount;
			} else
				xpos = OZ.max(valueToOffset(rangeMax, categoryValue, this.rangeMin), 0.0);

			OZRect segment;
			if (reversed) {
				if (!missing) {
					// After a missing point, the segment starts and ends at the current point. The
					// line then resumes without joining across the gap.
					if (prevMissing) {
						segment = new OZRect(x + bwidth / 2.0 + xpos, y - pixel - xpos,
								x + bwidth / 2.0 + xpos, y - pixel - xpos);
					} else {
						segment = new OZRect(x + bwidth / 2.0 + prevXpos, y - prevValue - prevXpos,
								x + bwidth / 2.0 + xpos, y - pixel - xpos);
					}
					iteratorList.addElement(new OZRect(segment));
				} else {
					// A missing point still gets a segment for its hidden element, but the segment
					// is not added to iteratorList. As a result, the visible line has a break.
					segment = new OZRect(x + bwidth / 2.0 + prevXpos, y - prevValue - prevXpos,
							x + bwidth / 2.0 + xpos, y - pixel - xpos);
				}
			} else if (!missing) {
				if (prevMissing) {
					segment = new OZRect(x + bwidth / 2.0 + xpos, y - bwidth / 2.0 - pixel,
							x + bwidth / 2.0 + xpos, y - bwidth / 2.0 - pixel);
				} else {
					segment = new OZRect(x + bwidth / 2.0 + prevXpos, y - bwidth / 2.0 - prevValue,
							x + bwidth / 2.0 + xpos, y - bwidth / 2.0 - pixel);
				}
				iteratorList.addElement(new OZRect(segment));
			} else {
				segment = new OZRect(x + bwidth / 2.0 + prevXpos, y - bwidth / 2.0 - prevValue,
						x + bwidth / 2.0 + xpos, y - bwidth / 2.0 - pixel);
			}

			double upperError = this.dataSource.getCurrentMax(s);
			double upperEnd;
			// Only positive error values produce an error bar. NaN, zero and negative values give
			// NaN, which means no bar.
			if (!Double.isNaN(upperError) && !(upperError <= 0.0)) {
				double top = OZ.max(valueToOffsetAlt(currentMax, value + upperError, currentMin), 0.0);
				double bound;
				// The error bar end is pushed at least scaleFactor pixels (line width + 1) beyond
				// the value, so a small error is still visible. For example, with a line width of
				// 2, the end is at least 3 px away.
				if (currentFlagSet)
					bound = OZ.min(top, pixel - scaleFactor);
				else
					bound = OZ.max(top, pixel + scaleFactor);
				upperEnd = y - bound;
			} else {
				upperEnd = Double.NaN;
			}

			double lowerError = this.dataSource.getCurrentMin(s);
			double lowerEnd;
			if (!Double.isNaN(lowerError) && !(lowerError <= 0.0)) {
				double bottom = OZ.max(valueToOffsetAlt(currentMax, value - lowerError, currentMin), 0.0);
				double bound;
				if (currentFlagSet)
					bound = OZ.max(bottom, pixel + scaleFactor);
				else
					bound = OZ.min(bottom, pixel - scaleFactor);
				lowerEnd = y - bound;
			} else {
				lowerEnd = Double.NaN;
			}

			DataLabel label = createLabel(s, value);

			PointShape marker;
			// Styles 40 and 440 are drawn as plain points at the segment end; every other style is
			// drawn as a threshold line. The same two styles are returned as LineChart3D below.
			if (style != 40 && style != 440) {
				marker = new ThresholdLine(s, segment, upperEnd, lowerEnd, y, model.getSeriesColor(s),
						model, label, model.getStroke(1));
			} else {
				OZPoint np = new OZPoint(segment.right, segment.bottom);
				marker = new PointShape(s, np, y, model.getSeriesColor(s), model,
						label, model.getStroke(1));
			}
			marker.setReversed(false);
			marker.updateLayout();

			if (reversed && !inverted) {
				layer.overrideItems.add(marker);
				if (missing)
					marker.setVisible(false);
			} else {
				layer.addElement(marker);
				if (missing)
					marker.setVisible(false);
				else if (clicked)
					hitTargets.addElement(marker);
			}

			// The previous state is updated even for missing points. The next segment then starts
			// from the clamped position, unless prevMissing causes it to restart.
			prevXpos = xpos;
			prevValue = pixel;
			prevMissing = missing;
		}

		// Horizontal charts add their elements in reverse order.
		if (reversed && !inverted) {
			for (int j = layer.overrideItems.count() - 1; j > -1; j--) {
				layer.addElement(layer.overrideItems.elementAt(j));
				if (clicked && layer.overrideItems.elementAt(j).isVisible()) {
					hitTargets.addElement((ChartLabel) layer.overrideItems.elementAt(j));
				}
			}
		}

		switch (style) {
		case 0:
		case 5:
		case 610:
		case 615:
			return new LineChart(s, iteratorList, model.getSeriesColor(s),
					model, layer, this.dataSource.buildValueLabel(s));
		case 40:
		case 440:
			return new LineChart3D(s, iteratorList, model.getSeriesColor(s),
					bwidth, model, layer, this.dataSource.buildValueLabel(s));
		default:
			return new ScatterGroup(s, model.getSeriesColor(s), model, layer,
					this.dataSource.buildValueLabel(s));
		}
	}

}
