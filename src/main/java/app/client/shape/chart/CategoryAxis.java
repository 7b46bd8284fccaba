/*
 * Builds and draws a 3D category axis: the constructor adds four vertices per column line and four
 * per row line after the first eight, then creates label shapes from the shape's templates by
 * walking the data set's groups and levels. paintShapes positions those labels from the projected
 * coordinates in pts2, drawing them or collecting them into a list, and pick reuses that list for
 * hit tests. draw renders the outline and the caps of selected grid lines. Labels are consumed by
 * a running index in the same order they were pushed, and both passes leave the data set's row
 * index and level at 0.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import app.client.util.ChartSeriesData;

public class CategoryAxis extends Bar3dBase {
	protected int columnCount;
	protected int rowCount;
	protected ObjectArray columnShapes;
	protected ObjectArray rowShapes;
	protected ShapeElement nameShape;
	protected ShapeElement valueShape;
	protected double labelOffset;
	protected double plotHeight;
	protected double spacing;
	protected ChartSeriesData dataSet;
	protected boolean reversed;

	public CategoryAxis(String nameText, String valueText, PlotBounds plotBounds,
			int columnCount, double spacing, int rowCount, double rowSpacing,
			ChartSeriesData dataSet, double labelOffset, boolean reversed) {
		// The vertex count passed to the base is 8 plus four per column line and four per row
		// line; for 3 columns and 2 rows that is 8 + 12 + 8 = 28.
		super(nameText, 8 + (columnCount << 2) + (rowCount << 2), plotBounds);
		this.dataSet = dataSet;
		boolean mirrored = shape.isMirrored();
		plotHeight = plotBounds.height;
		this.labelOffset = labelOffset;
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.spacing = spacing;
		this.reversed = reversed;
		double offsetX = shape.getOffsetX();
		// four vertices per column line, followed by four per row line
		if (mirrored) {
			for (int i = 0; i < columnCount; i++) {
				addVertex(plotBounds.x + offsetX + (columnCount - 1 - i) * spacing, plotBounds.y, -plotBounds.z - plotBounds.depth);
				addVertex(plotBounds.x + offsetX + (columnCount - 1 - i) * spacing, plotBounds.y, -plotBounds.z);
				addVertex(plotBounds.x + offsetX + (columnCount - 1 - i) * spacing, plotBounds.y + plotBounds.height, -plotBounds.z);
				addVertex(plotBounds.x + offsetX + (columnCount - 1 - i) * spacing, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
			}
		} else {
			for (int i = 0; i < columnCount; i++) {
				addVertex(plotBounds.x + offsetX + i * spacing, plotBounds.y, -plotBounds.z - plotBounds.depth);
				addVertex(plotBounds.x + offsetX + i * spacing, plotBounds.y, -plotBounds.z);
				addVertex(plotBounds.x + offsetX + i * spacing, plotBounds.y + plotBounds.height, -plotBounds.z);
				addVertex(plotBounds.x + offsetX + i * spacing, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
			}
		}
		// Each row line is a full-width, full-height rectangle at depth -z - i * rowSpacing, so
		// row i moves back by one rowSpacing per step.
		for (int i = 0; i < rowCount; i++) {
			addVertex(plotBounds.x, plotBounds.y, -plotBounds.z - i * rowSpacing);
			addVertex(plotBounds.x + plotBounds.width, plotBounds.y, -plotBounds.z - i * rowSpacing);
			addVertex(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height, -plotBounds.z - i * rowSpacing);
			addVertex(plotBounds.x, plotBounds.y + plotBounds.height, -plotBounds.z - i * rowSpacing);
		}
		fillColor = shape.getFillColor();
		if (shape.hasNameLabel()) {
			nameShape = ((ShapeElement) shape.templates.get(2)).copy();
			nameShape.setFormulaText(nameText);
			nameShape.createView(plotBounds.resources, 51);
		} else {
			nameShape = null;
		}
		if (shape.hasValueLabel()) {
			valueShape = ((ShapeElement) shape.templates.get(3)).copy();
			valueShape.setFormulaText(valueText);
			valueShape.createView(plotBounds.resources, 51);
			// The value label is stretched to the plot width.
			valueShape.setWidth(plotBounds.width);
		} else {
			valueShape = null;
		}
		// Column labels: for each group, every run reported by countFrom(groupSize) becomes one
		// label whose width covers that run's column lines. Their push order must match the walk
		// in paintShapes, which reads them back by position.
		if (shape.hasColumnLabels()) {
			ShapeElement template = ((ShapeElement) shape.templates.get(6)).copy();
			if (shape.isLabelAligned())
				template.setRotation(45);
			else if (shape.isTopLabelEnabled()) {
				template.setEnabled5(false);
			}
			columnShapes = new ObjectArray(ShapeElement.class);
			int groupSize = shape.getGroupSize();
			int count = dataSet.getDefaultGroup();
			ShapeElement shape = null;
			for (int i = 0; i < count; i++) {
				dataSet.setRowIndex(i);
				if (dataSet.isAvailable()) {
					dataSet.getRowCount();
					int groupRunLength;
					while ((groupRunLength = dataSet.countFrom(groupSize)) > 0) {
						shape = template.copy();
						shape.setWidth(spacing * dataSet.identity(groupRunLength));
						shape.setFormulaText(dataSet.readString());
						shape.setLabel(dataSet.getCurrentValueText());
						shape.createView(plotBounds.resources, 51);
						// With more than one group, each tier's label height comes from the
						// group's numeric row entry; a single group uses labelOffset instead.
						if (count > 1)
							shape.setHeight(dataSet.getNumericRow().getItem(i));
						else
							shape.setHeight(labelOffset);
						columnShapes.push(shape);
					}
				}
			}
			// Later passes assume row index 0, so it is restored after the walk.
			dataSet.setRowIndex(0);
		} else
			columnShapes = null;
		if (shape.hasRowLabels()) {
			rowShapes = new ObjectArray(ShapeElement.class);
			// Only entry 0 and every stride-th entry after it get a row label; with stride 2 and
			// length 5, k goes 2, 4, 6 and labels are made for i = 0, 2, 4. Items are read from
			// the end, at length - i - 1.
			int i = 0;
			int stride = shape.getBottomStep();
			ShapeElement template = ((ShapeElement) shape.templates.get(10)).copy();
			if (shape.isBottomLeftAligned())
				template.setRotation(-45);
			else if (shape.isBottomLabelEnabled()) {
				template.setEnabled5(true);
			}
			// Each row label is as tall as the stride rows it covers.
			template.setHeight(rowSpacing * stride);
			int rows = dataSet.getDefaultLevel();
			for (int r = 0; r < rows; r++) {
				dataSet.setLevel(r);
				if (dataSet.isValid()) {
					int length = dataSet.size();
					int k = stride;
					for (i = 0; i < length; i++) {
						if ((i != 0) && (i != k))
							continue;
						ShapeElement shape = template.copy();
						shape.setFormulaText(dataSet.getItem(length - i - 1));
						shape.setLabel(dataSet.getLabelOf(length - i - 1));
						shape.createView(plotBounds.resources, 51);
						rowShapes.push(shape);
						if (i != 0)
							k += stride;
					}
				}
			}
			// Restores level 0 for later passes.
			dataSet.setLevel(0);
		} else {
			rowShapes = null;
		}
	}


	@Override
	public void drawOverlay(Canvas g) {
		paintShapes(g, null);
	}

	/**
	 * Positions the label shapes and draws them on the canvas, or collects them into the list when no canvas is given.
	 */
	public void paintShapes(Canvas g, ObjectArray list) {
		// When hidden, nothing is drawn or collected, so pick finds no label either.
		if (!(isVisible()))
			return;
		if (shape.hasNameLabel()) {

			// pts2 holds three values per vertex, so index 6 is the x of vertex 2, and 4 and 7 are
			// the y of vertices 1 and 2; the name label is vertically centred between those two y
			// values.
			nameShape.setLeft(pts2[6]);
			nameShape.setTop((pts2[4] + pts2[7]) / 2.0D - nameShape.getTopEdge() / 2.0D);
			if (g != null) {
				nameShape.drawOverlay(g);
			} else {
				list.appendIndex(nameShape);
			}
		}
		if (shape.hasValueLabel()) {

			// The value label is centred between the x of vertices 2 and 3, and its bottom sits
			// labelOffset below the midpoint of their y values.
			valueShape.setLeft((pts2[6] + pts2[9]) / 2.0D
					- valueShape.getLeftEdge() / 2.0D);
			valueShape.setTop((pts2[7] + pts2[10]) / 2.0D + labelOffset
					- valueShape.getTopEdge());
			if (g != null) {
				valueShape.drawOverlay(g);
			} else {
				list.appendIndex(valueShape);
			}
		}
		// s accumulates the heights of earlier groups, so each tier of column labels sits below
		// the previous one. A group that is not available still adds its height when there are
		// several groups. index walks columnShapes in push order, and offset counts the column
		// lines already used within the group.
		if (shape.hasColumnLabels()) {

			int groupSize = shape.getGroupSize();
			double s = 0.0D;
			int columns = dataSet.getDefaultGroup();
			int index = 0;
			for (int i = 0; i < columns; i++) {
				dataSet.setRowIndex(i);
				if (!dataSet.isAvailable()) {
					if (columns > 1)
						s += dataSet.getNumericRow().getItem(i);
				} else {
					dataSet.getRowCount();
					int offset = 0;
					int groupRuns;
					while ((groupRuns = dataSet.countFrom(groupSize)) > 0) {
						ShapeElement shape = (ShapeElement) columnShapes.getAt(index);
						index++;
						int span = dataSet.identity(groupRuns);
						// k is the x coordinate of the third vertex of the column line at offset;
						// adding max * 12 moves max lines further, as each line has four vertices
						// of three coordinates.
						int k = (8 + (offset << 2) + 2) * 3;
						if (this.shape.getLabelMode() % 10 == 1) {
							int max = reversed ? span : span - groupRuns;
							if (columnCount - 1 < max + offset)
								max = columnCount - 1 - offset;
							// A rotated, aligned label has its whole left edge subtracted from the
							// midpoint; otherwise half of it is subtracted, which centres the
							// label.
							if (this.shape.isLabelAligned()) {
								shape.setLeft((pts2[k] + pts2[(k + max * 12)])
										/ 2.0D - shape.getLeftEdge());
							} else {
								shape.setLeft((pts2[k] + pts2[(k + max * 12)]
										- shape.getLeftEdge()) / 2.0D);
							}
							shape.setTop((pts2[(k + 1)] + pts2[(k + max * 12 + 1)])
									/ 2.0D + 2.0D + s);
							// Separators are drawn only for tiers after the first and only when
							// drawing. Each is a grey vertical line as long as the previous tier's
							// height, ending at this tier's top.
							if ((g != null) && (i > 0)) {
								drawLineSegment(g, pts2[k],
										pts2[(k + 1)] + 2.0D + s
										- dataSet.getNumericRow()
										.getItem(i - 1), pts2[k],
										pts2[(k + 1)] + 2.0D + s, OZ.rgb(192, 192, 192),
										1.0D);

								drawLineSegment(g, pts2[(k + max * 12)],
										pts2[(k + max * 12 + 1)]
												+ 2.0D
												+ s
												- dataSet.getNumericRow()
												.getItem(i - 1),
												pts2[(k + max * 12)],
												pts2[(k + max * 12 + 1)]
														+ 2.0D + s, OZ.rgb(192, 192, 192),
														1.0D);
							}

						} else {
							int max = reversed ? span : span - groupRuns;
							if (columnCount - 1 < max + offset)
								max = columnCount - 1 - offset;
							if (this.shape.isLabelAligned()) {
								shape.setLeft((pts2[k] + pts2[(k + max * 12)])
										/ 2.0D - shape.getLeftEdge());
							} else {
								shape.setLeft((pts2[k] + pts2[(k + max * 12)]
										- shape.getLeftEdge()) / 2.0D);
							}
							shape.setTop((pts2[(k + 1)] + pts2[(k + max * 12 + 1)])
									/ 2.0D + 2.0D + s);
							if ((g != null) && (i > 0)) {
								int point = groupRuns;
								// point is clamped to offset so the index k - point * 12 does not
								// fall before the first column line.
								if (offset - groupRuns < 0)
									point = offset;

								drawLineSegment(g, (pts2[k] + pts2[(k - point * 12)])
										/ 2.0D,
										(pts2[(k + 1)] + pts2[(k - point * 12 + 1)])
												/ 2.0D
												+ 2.0D
												+ s
												- dataSet.getNumericRow()
												.getItem(i - 1),
												(pts2[k] + pts2[(k - point * 12)])
														/ 2.0D,
														(pts2[(k + 1)] + pts2[(k - point * 12 + 1)])
																/ 2.0D + 2.0D + s, OZ.rgb(192, 192, 192),
																1.0D);

								// The second separator runs midway between the run's last line,
								// clamped to the final column line, and line k + max.
								point = span;
								if (columnCount - 1 < span + offset) {
									point = columnCount - 1 - offset;
								}
								drawLineSegment(g, (pts2[(k + point * 12)] + pts2[(k + max * 12)])
										/ 2.0D,
										(pts2[(k + point * 12 + 1)] + pts2[(k + max * 12 + 1)])
												/ 2.0D
												+ 2.0D
												+ s
												- dataSet.getNumericRow()
												.getItem(i - 1),
												(pts2[(k + point * 12)] + pts2[(k + max * 12)])
														/ 2.0D,
														(pts2[(k + point * 12 + 1)] + pts2[(k + max * 12 + 1)])
																/ 2.0D + 2.0D + s, OZ.rgb(192, 192, 192),
																1.0D);
							}
						}
						if (g != null) {
							shape.drawOverlay(g);
						} else
							list.appendIndex(shape);
						// Moves offset to the first column line of the next run.
						offset += span;
					}
					if (columns > 1)
						s += dataSet.getNumericRow().getItem(i);
				}
			}
			dataSet.setRowIndex(0);
		}
		// row is the index of the first row-line vertex, and k is the x of vertex 1 of row line d.
		// d counts every entry, including unlabelled ones, and s stacks the levels horizontally.
		// When the span reaches past the last row line, the far end uses vertex 5 (pts2[15],
		// [16]); otherwise it uses the row line span * stride further on, at 12 values per line.
		if (shape.hasRowLabels()) {

			int stride = shape.getBottomStep();
			double s = 0.0D;
			int row = 8 + (columnCount << 2);
			int levels = dataSet.getDefaultLevel();
			int point = 0;

			for (int level = 0; level < levels; level++) {
				dataSet.setLevel(level);
				if (!dataSet.isValid()) {
					if (levels > 1)
						s += dataSet.getDefaultNumericRow().getItem(level);
				} else {
					int length = dataSet.size();
					int next = stride;
					int d = 0;

					for (int i = 0; i < length; i++) {
						if ((i == 0) || (i == next)) {
							ShapeElement shape = (ShapeElement) rowShapes.getAt(point);
							point++;
							int span = dataSet.getDefaultFlag(length - i - 1);
							int k = (row + (d << 2) + 1) * 3;
							// Rotated bottom-left labels take the midpoint as their top; the
							// others are centred vertically by subtracting half their top edge.
							// Both are shifted 3 to the right.
							if (this.shape.isBottomLeftAligned()) {
								if (d + span * stride >= rowCount) {
									shape.setLeft(s + (pts2[k] + pts2[15]) / 2.0D
											+ 3.0D);

									shape.setTop((pts2[(k + 1)] + pts2[16]) / 2.0D);

								} else {

									shape.setLeft(s + (pts2[k] + pts2[(k + span * stride * 4 * 3)])
											/ 2.0D + 3.0D);

									shape.setTop((pts2[(k + 1)] + pts2[(k + span * stride * 4 * 3 + 1)])
											/ 2.0D);

								}

							} else if (d + span * stride >= rowCount) {

								shape.setLeft(s + (pts2[k] + pts2[15]) / 2.0D
										+ 3.0D);

								shape.setTop((pts2[(k + 1)] + pts2[16]) / 2.0D
										- shape.getTopEdge() / 2.0D);

							} else {

								shape.setLeft(s + (pts2[k] + pts2[(k + span * stride * 4 * 3)])
										/ 2.0D + 3.0D);

								shape.setTop((pts2[(k + 1)] + pts2[(k + span * stride * 4 * 3 + 1)])
										/ 2.0D - shape.getTopEdge() / 2.0D);

							}

							// For levels after the first, grey horizontal separators run from s
							// minus the previous level's width to s, at both ends of the label.
							if ((g != null) && (level > 0)) {
								drawLineSegment(g, s + pts2[k]
										- (level > 0 ? dataSet.getDefaultNumericRow().getItem(level - 1) : 0.0D), pts2[(k + 1)],
										s + pts2[k], pts2[(k + 1)], OZ.rgb(192, 192, 192),
										1.0D);

								if (d + span * stride >= rowCount) {
									drawLineSegment(g, s + pts2[15]
											- (level > 0 ? dataSet.getDefaultNumericRow().getItem(level - 1) : 0.0D), pts2[16],
											s + pts2[15], pts2[16], OZ.rgb(192, 192, 192),
											1.0D);

								} else {

									drawLineSegment(g, s + pts2[(k + span * stride * 4 * 3)]
											- (level > 0 ? dataSet.getDefaultNumericRow().getItem(level - 1) : 0.0D), pts2[(k
													+ span * stride * 4 * 3 + 1)],
													s + pts2[(k + span * stride * 4 * 3)], pts2[(k + span * stride * 4 * 3 + 1)],
													OZ.rgb(192, 192, 192), 1.0D);

								}
							}

							if (g != null) {
								shape.drawOverlay(g);
							} else {
								list.appendIndex(shape);
							}
							if (i != 0)
								next += stride;
						}
						d++;
					}
					if (levels > 1)
						s += dataSet.getDefaultNumericRow().getItem(level);
				}
			}
			dataSet.setLevel(0);
		}
	}

	@Override
	public void draw(Canvas g) {
		if (!isVisible()) {
			return;
		}
		if (shape.isOutlineEnabled()) {
			super.draw(g);
		}
		int groupSize = shape.getGroupSize();
		int columnStep = shape.getColumnStep();
		int q = 0;
		for (int c = groupSize, i2 = 1; i2 < columnCount + 1; i2++) {
			if ((i2 == 1) || (i2 - 1 == c)) {
				if (shape.hasTopHit())
					drawCapSides(g, 8 + ((i2 - 1) << 2),
							fillColor);

				if (i2 != 1) {
					c += groupSize;
				}
				q = 0;
			} else if ((q + 1) % columnStep == 0) {
				q++;
				if (shape.hasTopLabels()) {
					drawCapSides(g, 8 + ((i2 - 1) << 2),
							shape.getTopLabelText());

				}
			} else
				q++;
		}

		// The row lines follow the same pattern, starting at rowBase: boundaries every stride
		// lines, and rowStep sets which lines in between get caps.
		int stride = shape.getBottomStep();
		int rowStep = shape.getRowStep();
		q = 0;
		int d = stride;
		int rowBase = 8 + (columnCount << 2);
		for (int i2 = 1; i2 < rowCount + 1; i2++) {
			if ((i2 == 1) || (i2 - 1 == d)) {
				if (shape.hasBottomHit())
					drawCapSides(g, rowBase
							+ ((i2 - 1) << 2),
							shape.getBottomHitTarget());

				if (i2 != 1) {
					d += stride;
				}
				q = 0;
			} else if ((q + 1) % rowStep == 0) {
				q++;
				if (shape.hasBottomLabels()) {
					drawCapSides(g, rowBase
							+ ((i2 - 1) << 2),
							shape.getBottomLabelText());

				}
			} else
				q++;
		}
	}

	@Override
	public ChartElement pick(double x, double y) {
		// Labels are collected without drawing and tested from last to first, so a label painted
		// later is hit before an earlier one beneath it. The first non-null translate result is
		// returned, or null when none match.
		ObjectArray list = new ObjectArray(ShapeElement.class);
		paintShapes(null, list);
		int i = list.getSize() - 1;
		while (i > -1) {
			ChartElement r = ((ShapeElement) list.get(i)).translate(x, y);
			if (r != null)
				return r;
			i--;
		}
		return null;
	}


	/**
	 * Returns the column label shapes, or null when column labels are off.
	 */
	@Override
	public ObjectArray getOutlinePen() {
		return columnShapes;
	}

	@Override
	public ObjectArray getTextPen() {
		return rowShapes;
	}

	@Override
	public ShapeElement getTopLabel() {
		return valueShape;
	}


	@Override
	public ShapeElement getValueLabel() {
		return nameShape;
	}
}
