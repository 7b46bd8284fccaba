/*
 * Lays out and draws a chart's surroundings: the top and bottom titles, a series label block with
 * colored markers on one side of the plot, and short tick segments. It also rounds axis value
 * ranges to readable tick steps and snaps times to calendar boundaries. The layout methods grow
 * the inset distances held in plotArea and set topTitleSize, bottomTitleSize, labelExtent,
 * maxLabelWidth and dataSeries. The draw methods then read those fields to place copied text
 * elements into the layers of chartDrawing, so each layout call must run before its matching draw
 * call. plotArea is read and changed in place here but never created, so it must be assigned
 * before any layout method runs.
 */
package app.client.shape.chart;

import collections.DoubleValue;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.TextRecord;
import app.client.util.NamedTreeNode;

public class ChartAxisRenderer {
	/**
	 * Same object as chartModel; the constructor assigns this alias.
	 */
	protected ChartModel attributes;
	/**
	 * Same object as chartStyle; the constructor assigns this alias.
	 */
	protected ElementContainer overlay;
	protected ChartModel chartModel;
	protected ChartPlot chartDrawing;
	protected ElementContainer chartStyle;
	protected Canvas canvas;
	/**
	 * Holds inset distances from the boundary edges, not coordinates. For example, the bottom edge
	 * of the plot is boundary.y - plotArea.bottom, and the right edge is boundary.x -
	 * plotArea.right.
	 */
	protected OZRect plotArea;
	/**
	 * Sum of column widths for a side label block. layoutAxisLabels adds to it and never resets
	 * it.
	 */
	protected double stackTotal;
	/**
	 * Extra gap subtracted when the top title and a top label block are placed. Nothing in this
	 * class sets it above zero.
	 */
	protected double titleGap;
	/**
	 * Thickness of the label block plus the model padding. For side blocks this is a width; for
	 * top or bottom blocks it is rowCount line heights.
	 */
	protected double labelExtent;
	protected double topTitleSize;
	protected double bottomTitleSize;
	
	/**
	 * Tree of label nodes chosen in layoutAxisLabels. It stays null until then, and drawAxisLabels
	 * draws nothing while it is null.
	 */
	protected NamedTreeNode dataSeries;
	/**
	 * Widest row of a top or bottom label block, found by layoutAxisLabels. drawColumnLabels uses
	 * it both to center the block and to wrap its rows.
	 */
	private double maxLabelWidth;
	protected TextRecord chartTexts;
	
	/**
	 * Empty body, so calling it has no effect unless a subclass overrides it.
	 */
	public void paintHook(Point2D2 boundary) {}

	/**
	 * Adds a zero-height segment to layerLegend. Direction 3 spans x-length to x+length, 1 runs
	 * toward +x, 2 runs toward -x, and any other value adds nothing.
	 */
	protected void drawTicksOnTopAxis(int direction, int length, int color, double x, double y) {
		if (direction == 3) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x-length, y, x+length, y), color, chartModel));
		} else if (direction == 1) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x, y, x+length, y), color, chartModel));
		} else if (direction == 2) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x-length, y, x, y), color, chartModel));
		}
	}

	/**
	 * Only stores the collaborators and zeroes the layout fields. plotArea is left unset.
	 */
	public ChartAxisRenderer(Canvas targetCanvas, TextRecord texts, ChartModel chartModel, ChartPlot plot, ElementContainer style) {
		this.chartTexts = texts;
		this.chartModel = chartModel;
		this.chartDrawing = plot;
		this.chartStyle = style;
		this.attributes = this.chartModel;
		this.overlay = this.chartStyle;
		stackTotal = 0.0D;
		titleGap = 0.0D;
		labelExtent = 0.0D;
		topTitleSize = 0.0D;
		bottomTitleSize = 0.0D;
		canvas = targetCanvas;
		dataSeries = null;
		maxLabelWidth = 0.0D;
	}

	/**
	 * True when the last digit of the chart type is 3 and the type lies outside 100..300. For
	 * example, 43 and 303 give true, while 203 and 300 give false. This choice decides whether
	 * lines or items supply the labels, and whether the caption or the subtitle supplies the label
	 * title.
	 */
	protected boolean isRotatedLayout() {
		int chartType = chartModel.getChartType();
		return ((chartType < 100) || (chartType > 300)) && (chartType % 10 == 3);
	}

	/**
	 * Adds a zero-width segment to layerLegend. Direction 3 spans both ways, 1 runs toward +y, and
	 * 2 runs toward -y.
	 */
	protected void drawTicksOnLeftAxis(int direction, int length, int color, double x, double y) {
		if (direction == 3) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x, y - length, x, y + length), color, chartModel));
		} else if (direction == 1) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x, y, x, y + length), color, chartModel));
		} else if (direction == 2) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x, y - length, x, y), color, chartModel));
		}

	}

	/**
	 * Mirrored against the top axis: direction 1 runs toward -x and 2 runs toward +x.
	 */
	protected void drawTicksOnBottomAxis(int direction, int len, int color, double x, double y) {
		if (direction == 3) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x - len, y, x + len, y), color, chartModel));
		} else if (direction == 1) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x - len, y, x, y), color, chartModel));
		} else if (direction == 2) {
			chartDrawing.layerLegend.addElement(new ClippedRect(new OZRect(x, y, x + len, y), color, chartModel));
		}
	}

	/**
	 * Unlike the other three tick methods, this one adds to layerTitle. Direction 1 runs toward -y
	 * and 2 runs toward +y, mirrored against the left axis.
	 */
	protected void drawTicksOnRightAxis(int direction, int length, int color, double x, double y) {
		if (direction == 3) {
			chartDrawing.layerTitle.addElement(new ClippedRect(new OZRect(x, y - length, x, y + length), color, chartModel));
		} else if (direction == 1) {
			chartDrawing.layerTitle.addElement(new ClippedRect(new OZRect(x, y - length, x, y), color, chartModel));
		} else if (direction == 2) {
			chartDrawing.layerTitle.addElement(new ClippedRect(new OZRect(x, y, x, y + length), color, chartModel));
		}
	}

	/**
	 * Draws a label block above or below the plot as wrapped rows. It needs layoutAxisLabels to
	 * have set dataSeries and maxLabelWidth first. A single node with an empty name draws nothing.
	 */
	protected void drawColumnLabels(Point2D2 boundary, double lineHeight, boolean atTop) {
		ObjectArray nodes = dataSeries.flatten(chartModel.isReversed());
		if (nodes.getCount() >= 1) {
			if (nodes.getCount() != 1 || ((NamedTreeNode)nodes.getAt(0)).getName().length() != 0) {
				// colors starts with black at index 0 and markerBounds starts with the whole box.
				// After that, each visible height-1 leaf adds one color and one marker in
				// visibleNodes order.
				IntArrayList colors = new IntArrayList();
				colors.addGetIndex(OZ.rgb(0, 0, 0));
				ObjectArray visibleNodes = new ObjectArray(NamedTreeNode.class);
				int nodeCount = nodes.getCount();
				int seriesIndex = 0;
				int i;
				boolean visible;
				// When the order is reversed, leaves arrive last-first. The series index therefore
				// starts at leafCount-1 and counts down so it still names the right series; with 4
				// leaves it starts at 3.
				if (chartModel.isReversed()) {
					for(i = 0; i < nodes.getCount(); ++i) {
						NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
						if (node.height() == 1) {
							++seriesIndex;
						}
					}

					--seriesIndex;
				}

				// Group nodes, with height 2 or more, are always kept. Leaves whose series is
				// hidden are dropped, but the series index still moves past them.
				for(i = 0; i < nodes.getCount(); ++i) {
					NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
					if (node.height() == 1) {
						visible = chartModel.isSeriesVisible(seriesIndex);
						if (visible) {
							colors.addGetIndex(chartModel.getSeriesColor(seriesIndex));
							if (chartModel.isReversed()) {
								--seriesIndex;
							} else {
								++seriesIndex;
							}

							if (!visible) {
								continue;
							}
						} else {
							if (chartModel.isReversed()) {
								--seriesIndex;
							} else {
								++seriesIndex;
							}

							continue;
						}
					}

					visibleNodes.appendIndex(node);
				}

				ObjectArray markerBounds = new ObjectArray(OZRect.class);
				String legendTitle = this.isRotatedLayout() ? this.chartTexts.getCaption() : this.chartTexts.getSubtitle();
				// The label title (style 11) is measured only to reserve space to the left of the
				// box. Its width counts as zero unless isItalic is set.
				double titleWidth = this.measureWidth(11, legendTitle);
				if (!this.chartModel.isItalic()) {
					titleWidth = 0.0D;
				}

				// The marker is half a line high, and at least 2. A 13-unit line gives 6. The
				// width equals the height unless a fixed gap applies (types whose last digit is
				// not 2) or grouped line or marker types triple it, e.g. 6 becomes 18.
				int markerHeight = OZ.maxInt((int)(lineHeight / 2.0D), 2);
				int markerWidth = markerHeight;
				int chartType = this.chartModel.getChartType();
				if (this.chartModel.hasFixedGap()) {
					if (chartType % 10 != 2) {
						markerWidth = (int)this.chartModel.getFixedGap();
					}
				} else if (this.chartModel.isGroupBordered() && (this.chartModel.isLineType(chartType) || this.chartModel.isMarkerType(chartType) && chartType % 10 != 2)) {
					markerWidth *= 3;
				}

				// Centers title plus box within boundary.x, so the box starts titleWidth right of
				// the block start. For example, x 400, box 200 and title 0 give left = 100 + 2 =
				// 102. If the result would be negative, the box starts at 2.
				double left = ((boundary.x - this.maxLabelWidth + titleWidth) / 2.0D < 0.0D) ? 2.0D : ((boundary.x - this.maxLabelWidth + titleWidth) / 2.0D + 2.0D);
				// At the top, the block sits above the top inset by labelExtent and titleGap. At
				// the bottom, it starts 2 plus padding below the plot's bottom edge.
				double top = atTop ? this.plotArea.top - this.labelExtent - this.titleGap : boundary.y - this.plotArea.bottom + 2.0D + this.chartModel.getPadding();
				OZRect legendBox = new OZRect(left, top, left + this.maxLabelWidth, top + this.labelExtent - this.chartModel.getPadding());
				markerBounds.appendIndex(new OZRect(legendBox));
				// row counts lines used so far. rowWidth of -1 marks a row with nothing in it yet.
				double row = 0.0D;
				double maxLevel = (double)(this.dataSeries.height() - 1);
				double rowWidth = 0.0D;
				double uniformWidth = 0.0D;
				// In stacked layout every leaf takes the width of the widest leaf name plus marker
				// plus 4, so the columns line up across rows.
				if (this.chartModel.isStackedLayout()) {
					for(i = 0; i < visibleNodes.length(); ++i) {
						NamedTreeNode node = (NamedTreeNode)visibleNodes.getAt(i);
						if (node.height() < 2) {
							uniformWidth = OZ.maxDouble(uniformWidth, this.measureWidth(8, node.getName()) + (double)markerWidth + 4.0D);
						}
					}
				}

				for(i = 0; i < visibleNodes.getCount(); ++i) {
					NamedTreeNode node = (NamedTreeNode)visibleNodes.getAt(i);
					ShapeElement label = ((ShapeElement)this.chartModel.model.get(8)).copy();
					label.setFormulaText(node.getName());
					label.setLabel(node.getFullPath());
					label.createView(this.canvas, 51);
					int level = node.height();
					double itemWidth;
					// A group node takes a row of its own, indented 10 units per level below the
					// deepest level. It then marks the next row as empty.
					if (level >= 2) {
						label.setLeft(left + (maxLevel - (double)level) * 10.0D);
						label.setTop(top + row * lineHeight);
						this.chartDrawing.layerPoints.addElement(label);
						++row;
						rowWidth = -1.0D;
					} else {
						if (this.chartModel.isStackedLayout()) {
							itemWidth = uniformWidth;
						} else {
							itemWidth = this.measureWidth(8, node.getName()) + (double)markerWidth + 4.0D;
						}

						// The first item of a row starts at the indent. An item wider than
						// maxLabelWidth fills its row alone, and the row advances unless the node
						// is its parent's last child, because that case advances below.
						if (rowWidth < 0.0D) {
							label.setLeft(left + (maxLevel - (double)level) * 10.0D + (double)markerWidth + 4.0D);
							label.setTop(top + row * lineHeight);
							markerBounds.appendIndex(new OZRect(left + (maxLevel - (double)level) * 10.0D + 2.0D, top + row * lineHeight + (lineHeight - (double)markerHeight) / 2.0D, left + (maxLevel - (double)level) * 10.0D + 2.0D + (double)markerWidth, top + row * lineHeight + (lineHeight - (double)markerHeight) / 2.0D + (double)markerHeight));
							if (itemWidth > this.maxLabelWidth) {
								rowWidth = -1.0D;
								if (node != node.getParent().getChild(this.chartModel.isReversed() ? 0 : node.getParent().childCount() - 1)) {
									++row;
								}
							} else {
								rowWidth = itemWidth;
							}
						} else if (rowWidth + itemWidth > this.maxLabelWidth) {
							++row;
							label.setLeft(left + (maxLevel - (double)level) * 10.0D + (double)markerWidth + 4.0D);
							label.setTop(top + row * lineHeight);
							markerBounds.appendIndex(new OZRect(left + (maxLevel - (double)level) * 10.0D + 2.0D, top + row * lineHeight + (lineHeight - (double)markerHeight) / 2.0D, left + (maxLevel - (double)level) * 10.0D + 2.0D + (double)markerWidth, top + row * lineHeight + (lineHeight - (double)markerHeight) / 2.0D + (double)markerHeight));
							rowWidth = itemWidth;
						} else {
							label.setLeft(left + rowWidth + (maxLevel - (double)level) * 10.0D + (double)markerWidth + 4.0D);
							label.setTop(top + row * lineHeight);
							markerBounds.appendIndex(new OZRect(left + rowWidth + (maxLevel - (double)level) * 10.0D + 2.0D, top + row * lineHeight + (lineHeight - (double)markerHeight) / 2.0D, left + rowWidth + (maxLevel - (double)level) * 10.0D + 2.0D + (double)markerWidth, top + row * lineHeight + (lineHeight - (double)markerHeight) / 2.0D + (double)markerHeight));
							rowWidth += itemWidth;
						}

						// After the last child of a parent (the first child when reversed, because
						// flatten returns reversed order), the next node starts a fresh row.
						if (node == node.getParent().getChild(this.chartModel.isReversed() ? 0 : node.getParent().childCount() - 1)) {
							++row;
						}

						this.chartDrawing.layerPoints.addElement(label);
					}
				}

				visibleNodes.reset();
				if (this.chartModel.isItalic()) {
					ShapeElement title = ((ShapeElement)this.chartModel.model.get(11)).copy();
					title.setFormulaText(legendTitle);
					title.createView(this.canvas, 51);
					title.setLeft(legendBox.left - titleWidth);
					title.setTop(legendBox.top);
					// The title spans the height of all rows used.
					title.setHeight(lineHeight * row);
					this.chartDrawing.layerBackground.addElement(title);
				}

				this.chartDrawing.layerFrame.addElement(new SeriesLabelShape(colors, markerBounds, this.chartModel, nodeCount, markerHeight));
			}
		}
	}

	/**
	 * Draws a label block to the left or right of the plot, filling columns from top to bottom.
	 * Each column holds rowsPerColumn lines.
	 */
	protected void drawRowLabels(Point2D2 boundary, double lineHeight, boolean onLeft, boolean withRightAxis) {
		ObjectArray nodes = dataSeries.flatten(chartModel.isReversed());
		if (nodes.getCount() < 1) {
		} else {
			if (nodes.getCount() == 1) {
				NamedTreeNode first = (NamedTreeNode)nodes.getAt(0);
				if (first.getName().length() == 0) {
					return;
				}
			}

			String legendTitle = this.isRotatedLayout() ? this.chartTexts.getCaption() : this.chartTexts.getSubtitle();
			// Vertical room is the boundary height minus the top inset, minus the side offset, and
			// minus one title line when isItalic is set. The bottom inset is also removed when the
			// side offset is below 1.
			double available = boundary.y - this.plotArea.top;
			double sideOffset = this.getSideOffset(onLeft, withRightAxis);
			if (sideOffset < 1.0D) {
				available -= this.plotArea.bottom;
			}

			available -= sideOffset;
			if (this.chartModel.isItalic()) {
				available -= this.measureHeight(11, "A");
			}

			// Both values are rounded up and then divided as integers. For example, 301.4 and 13.2
			// give 302 / 14 = 21 rows. Zero or fewer rows draws nothing.
			int rowsPerColumn = (int)OZ.ceilDouble(available) / (int)OZ.ceilDouble(lineHeight);
			if (rowsPerColumn <= 0) {
			} else {
				IntArrayList colors = new IntArrayList();
				colors.addGetIndex(OZ.rgb(0, 0, 0));
				ObjectArray visibleNodes = new ObjectArray(NamedTreeNode.class);
				int nodeCount = nodes.getCount();
				int seriesIndex = 0;
				int i;
				boolean visible;
				if (this.chartModel.isReversed()) {
					for(i = 0; i < nodes.getCount(); ++i) {
						NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
						if (node.height() == 1) {
							++seriesIndex;
						}
					}

					--seriesIndex;
				}

				for(i = 0; i < nodes.getCount(); ++i) {
					NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
					if (node.height() == 1) {
						visible = this.chartModel.isSeriesVisible(seriesIndex);
						if (visible) {
							colors.addGetIndex(this.chartModel.getSeriesColor(seriesIndex));
							if (this.chartModel.isReversed()) {
								--seriesIndex;
							} else {
								++seriesIndex;
							}

							if (!visible) {
								continue;
							}
						} else {
							if (this.chartModel.isReversed()) {
								--seriesIndex;
							} else {
								++seriesIndex;
							}

							continue;
						}
					}

					visibleNodes.appendIndex(node);
				}

				// The box height is divCeil(visible count, rowsPerColumn) line heights. For
				// example, 30 visible nodes at 21 rows give 2 × lineHeight. boxTop splits the
				// leftover room evenly above and below, then moves down by one title line when
				// isItalic is set.
				double boxTop = this.plotArea.top + (available - (double)OZ.divCeil(visibleNodes.getCount(), rowsPerColumn) * lineHeight) / 2.0D + (this.chartModel.isItalic() ? this.measureHeight(11, "A") : 0.0D);
				OZRect legendBox;
				// A left block ends padding before the plot's left edge. A right block starts 2
				// plus padding after the plot's right edge and reaches labelExtent from that edge.
				if (onLeft) {
					legendBox = new OZRect(this.plotArea.left - this.labelExtent + 2.0D, boxTop, this.plotArea.left - this.chartModel.getPadding(), boxTop + (double)OZ.divCeil(visibleNodes.getCount(), rowsPerColumn) * lineHeight);
				} else {
					legendBox = new OZRect(boundary.x - this.plotArea.right + 2.0D + this.chartModel.getPadding(), boxTop, boundary.x - this.plotArea.right + this.labelExtent, boxTop + (double)OZ.divCeil(visibleNodes.getCount(), rowsPerColumn) * lineHeight);
				}

				int markerHeight = OZ.maxInt((int)(lineHeight / 2.0D), 2);
				int markerWidth = markerHeight;
				int chartType = this.chartModel.getChartType();
				if (this.chartModel.hasFixedGap()) {
					if (chartType % 10 != 2) {
						markerWidth = (int)this.chartModel.getFixedGap();
					}
				} else if (this.chartModel.isGroupBordered() && (this.chartModel.isLineType(chartType) || this.chartModel.isMarkerType(chartType) && chartType % 10 != 2)) {
					markerWidth *= 3;
				}

				ObjectArray markerBounds = new ObjectArray(OZRect.class);
				markerBounds.appendIndex(new OZRect(legendBox));
				if (this.chartModel.isItalic()) {
					ShapeElement title = ((ShapeElement)this.chartModel.model.get(11)).copy();
					title.setFormulaText(legendTitle);
					title.createView(this.canvas, 51);
					title.setLeft(legendBox.left);
					title.setTop(legendBox.top - title.getTopEdge());
					title.setWidth(legendBox.getHeight());
					this.chartDrawing.layerBackground.addElement(title);
				}

				int maxLevel = this.dataSeries.height() - 1;
				double columnWidth = 0.0D;
				double columnLeft = legendBox.left + 2.0D;
				double rowTop = boxTop;
				int itemIndex = 0;
				double uniformWidth = 0.0D;
				// Stacked layout measures every visible node first so that all columns share the
				// widest width. Leaves reserve markerWidth + 6 beyond the text, and groups reserve
				// 4.
				if (this.chartModel.isStackedLayout()) {
					for(i = 0; i < visibleNodes.length(); ++i) {
						NamedTreeNode node = (NamedTreeNode)visibleNodes.getAt(i);
						int level = node.height();
						ShapeElement label = ((ShapeElement)this.chartModel.model.get(8)).copy();
						label.setFormulaText(node.getName());
						label.setLabel(node.getFullPath());
						label.createView(this.canvas, 51);
						uniformWidth = OZ.maxDouble((double)((maxLevel - level) * 10) + label.getLeftEdge() + (double)(level > 1 ? 4 : markerWidth + 6), uniformWidth);
					}
				}

				for(i = 0; i < visibleNodes.getCount(); ++i) {
					NamedTreeNode node = (NamedTreeNode)visibleNodes.getAt(i);
					int level = node.height();
					// Every rowsPerColumn items, a new column starts at the previous column's left
					// plus its width, and the top resets.
					if (itemIndex % rowsPerColumn == 0) {
						rowTop = boxTop;
						columnLeft += columnWidth;
						columnWidth = 0.0D;
					}

					ShapeElement label = ((ShapeElement)this.chartModel.model.get(8)).copy();
					label.setFormulaText(node.getName());
					label.setLabel(node.getFullPath());
					label.createView(this.canvas, 51);
					if (this.chartModel.isStackedLayout()) {
						columnWidth = uniformWidth;
					} else {
						columnWidth = OZ.maxDouble((double)((maxLevel - level) * 10) + label.getLeftEdge() + (double)(level > 1 ? 4 : markerWidth + 6), columnWidth);
					}

					// Leaf text is shifted right past its marker by markerWidth + 2, and only
					// height-1 nodes get a marker rectangle.
					label.setLeft(columnLeft + (double)((maxLevel - level) * 10) + (double)(level > 1 ? 0 : markerWidth + 2));
					label.setTop(rowTop);
					this.chartDrawing.layerPoints.addElement(label);
					if (level == 1) {
						markerBounds.appendIndex(new OZRect(columnLeft + (double)((maxLevel - level) * 10), rowTop + (lineHeight - (double)markerHeight) / 2.0D, columnLeft + (double)((maxLevel - level) * 10) + (double)markerWidth, rowTop + (lineHeight - (double)markerHeight) / 2.0D + (double)markerHeight));
					}

					rowTop += lineHeight;
					++itemIndex;
				}

				visibleNodes.reset();
				this.chartDrawing.layerFrame.addElement(new SeriesLabelShape(colors, markerBounds, this.chartModel, nodeCount, markerHeight));

			}
		}
	}

	/**
	 * Sets the text on the shared template element for the style and builds its view, then reads
	 * getTopEdge as the text height. The template keeps this text afterwards. Drawing code copies
	 * the template and sets its own text, so it is not affected.
	 */
	protected double measureHeight(int styleIndex, String text) {
		ShapeElement element = (ShapeElement)this.chartModel.model.get(styleIndex);
		element.setFormulaText(text);
		element.createView(this.canvas, 51);
		return element.getTopEdge();
	}

	/**
	 * Same as measureHeight but reads getLeftEdge as the width. Styles used here are 0 for the top
	 * title, 1 for the bottom title, 8 for labels and 11 for the label title.
	 */
	protected double measureWidth(int styleIndex, String text) {
		ShapeElement element = (ShapeElement)this.chartModel.model.get(styleIndex);
		element.setFormulaText(text);
		element.createView(this.canvas, 51);
		return element.getLeftEdge();
	}

	/**
	 * Rounds toward positive infinity. A positive scale rounds to a multiple of 10^scale: 1234 at
	 * scale 2 becomes 1300. A negative scale -n rounds to n-1 decimals: 0.123 at -2 becomes 0.2.
	 * Scale 0 returns the value unchanged.
	 */
	protected double ceilToScale(double value, int scale) {
		if (scale == 0) {
			return value;
		} else if (value > 0.0D) {
			if (scale < 0) {
				++scale;
				double factor = Math.pow(10.0D, -1 * scale);
				if (((value * factor) % 1.0D) == 0.0D) {
					return value;
				} else {
					value = ((int)(value * factor) + 1) / factor;
					return value;
				}
			} else {
				double factor = Math.pow(10.0D, (double)scale);
				if ((value % factor) == 0.0D) {
					return value;
				} else {
					value = ((int)(value / factor) + 1) * factor;
					return value;
				}
			}
		} else if (scale < 0) {
			++scale;
			double factor = Math.pow(10.0D, -1 * scale);
			value = (int)(value * factor) / factor;
			return value;
		} else {
			double factor = Math.pow(10.0D, (double)scale);
			value = (int)(value / factor) * factor;
			return value;
		}
	}

	/**
	 * Rounds toward negative infinity, mirroring ceilToScale. Positive values are truncated, so
	 * 1234 at scale 2 becomes 1200. Negative values not already on a multiple step one unit
	 * further down, so -1234 becomes -1300.
	 */
	protected double floorToScale(double value, int scale) {
		if (scale == 0) {
			return value;
		} else if (value > 0.0D) {
			if (scale < 0) {
				++scale;
				double factor = Math.pow(10.0D, -1 * scale);
				value = (int)(value * factor) / factor;
				return value;
			} else {
				double factor = Math.pow(10.0D, (double)scale);
				value = (int)(value / factor) * factor;
				return value;
			}
		} else if (scale < 0) {
			++scale;
			double factor = Math.pow(10.0D, -1 * scale);
			if (((value * factor) % 1.0D) == 0.0D) {
				return value;
			} else {
				value = ((int)(value * factor) - 1) / factor;
				return value;
			}
		} else {
			double factor = Math.pow(10.0D, (double)scale);
			if ((value % factor) == 0.0D) {
				return value;
			} else {
				value = ((int)(value / factor) - 1) * factor;
				return value;
			}
		}
	}

	/**
	 * Chooses the axis bounds, step and step count. Flag 1 extends the top to a whole number of
	 * steps. Flag 2 lets the bottom move below the data or drop to zero. Flag 4 picks the step
	 * automatically; otherwise the given step is used. Results are written into the holder
	 * arguments.
	 */
	protected void computeTickRange(int flags, double maxValue, double minValue, double step, DoubleValue outMax, DoubleValue outMin, DoubleValue outStep, IntHolder outCount) {
		if (maxValue == 0.0D && minValue == 0.0D) {
			outMax.value = 0.0D;
			outMin.value = 0.0D;
			outStep.value = 0.0D;
			outCount.value = 0;
		} else if (maxValue <= 0.0D && minValue <= 0.0D) {
			this.computeTickRange(flags, -1.0D * minValue, -1.0D * maxValue, step, outMax, outMin, outStep, outCount);
			double previousMax = outMax.value;
			outMax.value = -1.0D * outMin.value;
			outMin.value = -1.0D * previousMax;
		} else {
			if (minValue < 0.0D) {
				outMin.value = minValue;
			} else if ((flags & 2) != 0) {
				// For values close together (max/min ≤ 1.2), the bottom moves below the data. For
				// example, 110 and 100 give (300 - 110)/2 - 1 = 94, and with step 5 and no flag 4
				// that becomes 90. Otherwise the bottom is 0.
				if (maxValue != minValue && minValue != 0.0D && !(maxValue / minValue > 1.2D)) {
					outMin.value = (minValue * 3.0D - maxValue) / 2.0D - 1.0D;
					if ((flags & 4) == 0) {
						outMin.value -= (outMin.value % step);
					}
				} else {
					outMin.value = 0.0D;
				}
			} else {
				outMin.value = minValue;
			}

			outMax.value = maxValue;
			if ((flags & 4) != 0) {
				double range = outMax.value - outMin.value;
				double magnitude = Math.log10(range);
				// Floors log10 for positive logs; non-positive logs are cast and then reduced by
				// one. The leading digit then decides how coarsely to round the range up.
				int exponent = (magnitude > 0.0D) ? (int)magnitude : ((int)magnitude - 1);
				int leadingDigit;
				double unit;
				if (exponent > 0) {
					leadingDigit = (int)(range / Math.pow(10.0D, exponent));
					if (leadingDigit < 2) {
						if (exponent == 1) {
							if (range != (int)range) {
								range = (int)range + 1;
							}
						} else {
							range = this.ceilToScale(range, exponent - 1);
						}
					} else if (leadingDigit < 5) {
						// A leading digit from 2 to 4 rounds to a multiple of 5·10^(e-1). For
						// example, range 340 (e 2, leading digit 3) rounds up to 350.
						unit = Math.pow(10.0D, exponent - 1) * 5.0D;
						if ((range % unit) != 0.0D) {
							range = ((int)(range / unit) + 1) * unit;
						}
					} else {
						range = this.ceilToScale(range, exponent);
					}
				} else {
					// For ranges at or below 10 the same three bands apply using decimal units.
					// For example, 0.34 rounds up to a multiple of 0.05, which is 0.35.
					leadingDigit = (int)(range * Math.pow(10.0D, -1 * exponent));
					if (leadingDigit < 2) {
						range = this.ceilToScale(range, exponent - 2);
					} else if (leadingDigit < 5) {
						unit = Math.pow(10.0D, -1 * (exponent - 1));
						if (((range * unit) % 1.0D) != 0.0D) {
							range = ((int)((range * unit) / 5.0D) + 1) / unit * 5.0D;
						}
					} else {
						range = this.ceilToScale(range, exponent - 1);
					}
				}

				magnitude = Math.log10(range);
				exponent = (magnitude > 0.0D) ? (int)magnitude : ((int)magnitude - 1);
				int digits;
				int divisorIndex;
				// tries tick counts 8, 7, 9, 6, 10 in that order, widening the range until one divides it
				if (exponent > 0) {
					// Counts the range in units one decade below its size; range 350 is 35 tens.
					// Each failed pass adds one unit to the range.
					unit = Math.pow(10.0D, exponent - 1);
					digits = (int)(range / unit);
					outCount.value = -1;

					while(outCount.value < 0) {
						for(divisorIndex = 1; divisorIndex < 4; ++divisorIndex) {
							// Continuing 350: 35 is not divisible by 8 but is by 7, so there are 7
							// steps of 50.
							if (digits % (7 + divisorIndex) == 0) {
								outCount.value = 7 + divisorIndex;
								outStep.value = range / outCount.value;
								break;
							}

							if (divisorIndex < 3 && digits % (8 - divisorIndex) == 0) {
								outCount.value = 8 - divisorIndex;
								outStep.value = range / outCount.value;
								break;
							}
						}

						if (outCount.value < 0) {
							++digits;
							range += unit;
						}
					}
				} else {
					unit = Math.pow(10.0D, -1 * (exponent - 1));
					digits = (int)(range * unit);
					outCount.value = -1;

					while(outCount.value < 0) {
						for(divisorIndex = 1; divisorIndex < 4; ++divisorIndex) {
							if (digits % (7 + divisorIndex) == 0) {
								outCount.value = 7 + divisorIndex;
								outStep.value = range / outCount.value;
								break;
							}

							if (divisorIndex < 3 && digits % (8 - divisorIndex) == 0) {
								outCount.value = 8 - divisorIndex;
								outStep.value = range / outCount.value;
								break;
							}
						}

						if (outCount.value < 0) {
							++digits;
							range += 1.0D / unit;
						}
					}
				}

				// With a non-negative minimum, the bottom is aligned down to a multiple of the
				// chosen step.
				if (!(minValue < 0.0D) && (flags & 2) != 0) {
					outMin.value -= (outMin.value % outStep.value);
				}
			} else {
				outStep.value = step;
				// The count is truncated, so a partial last step is dropped, and it never falls
				// below 1.
				outCount.value = (int)((outMax.value - outMin.value) / outStep.value);
				outCount.value = OZ.maxInt(1, outCount.value);
			}

			// A negative bottom moves to the next lower step multiple, or one full step lower if
			// already on one: -23 with step 10 becomes -30. One extra step is counted only when
			// the data minimum lies above the new first tick by more than about 76% of a step,
			// because step/gap < 1.3125.
			if (minValue < 0.0D && (flags & 2) != 0) {
				outMin.value -= (outStep.value - (-1.0D * outMin.value) % outStep.value);
				if (minValue < outMin.value + outStep.value && outStep.value / (outMin.value + outStep.value - minValue) < 1.3125D) {
					++outCount.value;
				}
			}

			// The top becomes a whole number of steps above the bottom. The same 1.3125 rule adds
			// a step of headroom: bottom 0, step 50, count 7 and data 340 give 340 - 300 = 40, and
			// 50/40 = 1.25, so the top becomes 400.
			if ((flags & 1) != 0) {
				outMax.value = outMin.value + outCount.value * outStep.value;
				if (maxValue > outMax.value - outStep.value && outStep.value / (maxValue - (outMax.value - outStep.value)) < 1.3125D) {
					++outCount.value;
					outMax.value = outMin.value + outCount.value * outStep.value;
				}
			} else if (Math.abs(outMax.value - (outMin.value + outCount.value * outStep.value)) < outStep.value / 100.0D) {
				outMax.value = outMin.value + outCount.value * outStep.value;
			} else if ((flags & 2) != 0) {
				if (outMin.value + outCount.value * outStep.value < outMax.value) {
					outMin.value -= outStep.value + (outMin.value + outCount.value * outStep.value) - outMax.value;
					++outCount.value;
				} else {
					outMin.value -= outMin.value + outCount.value * outStep.value - outMax.value;
				}
			}

		}
	}

	/**
	 * Grows the top inset by the title height only when isDashed is set and the title is
	 * non-empty.
	 */
	protected void layoutTopTitle() {
		if (this.chartModel.isDashed() && this.chartTexts.getTitle().length() != 0) {
			this.topTitleSize = this.measureHeight(0, this.chartTexts.getTitle());
		} else {
			this.topTitleSize = 0.0D;
		}

		this.plotArea.top += this.topTitleSize;
	}

	/**
	 * Always adds at least 2 to the bottom inset, even without a summary, and adds the summary's
	 * height as well when isBold is set.
	 */
	protected void layoutBottomTitle() {
		if (this.chartModel.isBold() && this.chartTexts.getSummary().length() != 0) {
			this.bottomTitleSize = this.measureHeight(1, this.chartTexts.getSummary()) + 2.0D;
		} else {
			this.bottomTitleSize = 2.0D;
		}

		this.plotArea.bottom += this.bottomTitleSize;
	}

	/**
	 * Must follow layoutTopTitle, because it places the title just above the top inset that layout
	 * produced. With a top label block (boundary index 2), the title also moves up past
	 * labelExtent.
	 */
	protected void drawTopTitle(Point2D2 boundary) {
		if (this.chartModel.isDashed() && this.chartTexts.getTitle().length() > 0) {
			ShapeElement title = ((ShapeElement)this.chartModel.model.get(0)).copy();
			title.setFormulaText(this.chartTexts.getTitle());
			title.createView(this.canvas, 51);
			if (this.chartModel.getBoundaryIndex() == 2) {
				title.setLeft(1.0D);
				title.setTop(this.plotArea.top - title.getTopEdge() - this.titleGap - this.labelExtent);
			} else {
				title.setLeft(1.0D);
				title.setTop(this.plotArea.top - title.getTopEdge() - this.titleGap);
			}

			title.setWidth(boundary.x - 1.0D);
			this.chartDrawing.layerBackground.addElement(title);
			title.setLabel("OZ_TopTitle");
		}
	}

	/**
	 * Places the summary 2 below the plot's bottom edge, and also past labelExtent when the label
	 * block is at the bottom (boundary index 4).
	 */
	protected void drawBottomTitle(Point2D2 boundary) {
		if (this.chartModel.isBold() && this.chartTexts.getSummary().length() > 0) {
			ShapeElement title = ((ShapeElement)this.chartModel.model.get(1)).copy();
			title.setFormulaText(this.chartTexts.getSummary());
			title.createView(this.canvas, 51);
			if (this.chartModel.getBoundaryIndex() == 4) {
				title.setLeft(1.0D);
				title.setTop(boundary.y - this.plotArea.bottom + this.labelExtent + 2.0D);
			} else {
				title.setLeft(1.0D);
				title.setTop(boundary.y - this.plotArea.bottom + 2.0D);
			}

			title.setWidth(boundary.x - 1.0D);
			this.chartDrawing.layerBackground.addElement(title);
			title.setLabel("OZ_BottomTitle");
		}
	}

	/**
	 * Boundary index 1 draws a left block, 2 a top block, 3 a right block and 4 a bottom block.
	 * Any other index, or a null dataSeries, draws nothing.
	 */
	protected void drawAxisLabels(Point2D2 boundary, boolean withRightAxis) {
		if (!this.chartModel.isVisible()) {
		} else {
			double lineHeight = this.measureHeight(8, "A");
			if (this.dataSeries == null) {
			} else if (this.chartModel.getBoundaryIndex() == 3) {
				this.drawRowLabels(boundary, lineHeight, false, withRightAxis);
			} else if (this.chartModel.getBoundaryIndex() == 1) {
				this.drawRowLabels(boundary, lineHeight, true, withRightAxis);
			} else if (this.chartModel.getBoundaryIndex() == 2) {
				this.drawColumnLabels(boundary, lineHeight, true);
			} else if (this.chartModel.getBoundaryIndex() == 4) {
				this.drawColumnLabels(boundary, lineHeight, false);
			}
		}
	}

	/**
	 * Reserves room for the label block before drawing. Whenever the block is hidden or empty, the
	 * right inset still gains the label spacing if withRightAxis is set.
	 */
	protected void layoutAxisLabels(Point2D2 boundary, boolean withRightAxis) {
		if (!this.chartModel.isVisible()) {
			if (withRightAxis) {
				this.plotArea.right += this.getLabelSpacing();
			}

		} else {
			if (this.isRotatedLayout()) {
				this.dataSeries = this.chartTexts.getLines();
			} else {
				this.dataSeries = this.chartTexts.getItems();
			}

			if (this.dataSeries == null) {
				if (withRightAxis) {
					this.plotArea.right += this.getLabelSpacing();
				}

			} else {
				ObjectArray nodes = this.dataSeries.flatten(this.chartModel.isReversed());
				if (nodes.length() < 1) {
					if (withRightAxis) {
						this.plotArea.right += this.getLabelSpacing();
					}

				} else if (nodes.length() == 1 && ((NamedTreeNode)nodes.getAt(0)).getName().length() == 0) {
					if (withRightAxis) {
						this.plotArea.right += this.getLabelSpacing();
					}

				} else {
					double lineHeight = this.measureHeight(8, "A");
					// Index 2 or 4 means a top or bottom block (horizontal rows); any other index
					// means a side block.
					byte vertical = (byte)(this.chartModel.getBoundaryIndex() != 2 && this.chartModel.getBoundaryIndex() != 4 ? 1 : 0);
					double spacing = 0.0D;
					if (withRightAxis) {
						spacing = this.getLabelSpacing();
						this.plotArea.right += spacing;
					}

					// Computes the same marker width rule as the draw methods, so the measured
					// widths match the drawn ones.
					int markerWidth = (int)OZ.maxDouble(lineHeight / 2.0D, 2.0D);
					int chartType = this.chartModel.getChartType();
					if (this.chartModel.hasFixedGap()) {
						if (chartType % 10 != 2) {
							markerWidth = (int)this.chartModel.getFixedGap();
						}
					} else if (this.chartModel.isGroupBordered() && (this.chartModel.isLineType(chartType) || this.chartModel.isMarkerType(chartType) && chartType % 10 != 2)) {
						markerWidth *= 3;
					}

					double titleWidth = this.measureWidth(11, this.isRotatedLayout() ? this.chartTexts.getCaption() : this.chartTexts.getSubtitle());
					if (!this.chartModel.isItalic()) {
						titleWidth = 0.0D;
					}

					double uniformWidth = 0.0D;
					if (vertical != 0) {
						double available = boundary.y - this.plotArea.top;
						double sideOffset = this.getSideOffset(this.chartModel.getBoundaryIndex() == 1, withRightAxis);
						if (sideOffset < 1.0D) {
							available -= this.plotArea.bottom;
						}

						available -= sideOffset;
						if (this.chartModel.isItalic()) {
							available -= this.measureHeight(11, "A");
						}

						// Uses the same row-count rule as drawRowLabels. Zero or fewer rows leaves
						// the insets untouched apart from the right spacing.
						int rowsPerColumn = (int)OZ.ceilDouble(available) / (int)OZ.ceilDouble(lineHeight);
						if (rowsPerColumn <= 0) {
							return;
						}

						int maxLevel = this.dataSeries.height() - 1;
						double columnWidth = 0.0D;
						if (this.chartModel.isStackedLayout()) {
							int seriesIndex = 0;
							for(int i = 0; i < nodes.length(); ++i) {
								NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
								int level = node.height();
								// Hidden leaves are skipped, and the series index counts forward
								// here whatever the order.
								if (level == 1) {
									boolean visible = this.chartModel.isSeriesVisible(seriesIndex);
									++seriesIndex;
									if (!visible) {
										continue;
									}
								}

								uniformWidth = OZ.maxDouble((double)((maxLevel - level) * 10) + this.measureWidth(8, node.getName()) + (double)(level > 1 ? 4 : markerWidth + 6), uniformWidth);
							}
						}

						int seriesIndex = 0;
						int itemIndex = 0;
						for(int i = 0; i < nodes.length(); ++i) {
							NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
							int level = node.height();
							if (level == 1) {
								boolean visible = this.chartModel.isSeriesVisible(seriesIndex);
								++seriesIndex;
								if (!visible) {
									continue;
								}
							}

							// Each completed column adds its width to stackTotal. The last column
							// is added after the loop.
							if (itemIndex % rowsPerColumn == 0) {
								this.stackTotal += columnWidth;
								columnWidth = 0.0D;
							}

							if (this.chartModel.isStackedLayout()) {
								columnWidth = uniformWidth;
							} else {
								columnWidth = OZ.maxDouble((double)((maxLevel - level) * 10) + this.measureWidth(8, node.getName()) + (double)(level > 1 ? 4 : markerWidth + 6), columnWidth);
							}

							++itemIndex;
						}

						nodes.reset();
						this.stackTotal += columnWidth;
						// The block is never narrower than its title.
						this.stackTotal = OZ.maxDouble(this.stackTotal, titleWidth);
						if (this.chartModel.getBoundaryIndex() == 3) {
							if (withRightAxis) {
								// Right spacing already reserved is reused when it is wider than
								// the block. Otherwise the inset grows by the difference: spacing
								// 30 and block 80 add 50 more.
								if (spacing > this.stackTotal) {
									this.labelExtent = spacing;
								} else {
									this.labelExtent = this.stackTotal;
									this.plotArea.right += -spacing + this.labelExtent;
								}
							} else {
								this.labelExtent = this.stackTotal;
								this.plotArea.right += this.labelExtent;
							}

							this.plotArea.right += this.chartModel.getPadding();
						} else if (this.chartModel.getBoundaryIndex() == 1) {
							this.labelExtent = this.stackTotal;
							this.plotArea.left += this.labelExtent;
							this.plotArea.left += this.chartModel.getPadding();
						}

						this.labelExtent += this.chartModel.getPadding();
					} else {
						// Simulates the row wrapping of drawColumnLabels against the room
						// boundary.x - titleWidth. This yields rowCount, and maxLabelWidth as the
						// widest finished row.
						int rowCount = 0;
						int maxLevel = this.dataSeries.height() - 1;
						double rowWidth = -1.0D;
						int seriesIndex = 0;
						if (this.chartModel.isStackedLayout()) {
							for(int i = 0; i < nodes.length(); ++i) {
								NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
								if (node.height() < 2) {
									uniformWidth = OZ.maxDouble(uniformWidth, this.measureWidth(8, node.getName()));
								}
							}
						}

						for(int i = 0; i < nodes.length(); ++i) {
							NamedTreeNode node = (NamedTreeNode)nodes.getAt(i);
							int level = node.height();
							double textWidth = this.measureWidth(8, node.getName());
							if (level >= 2) {
								this.maxLabelWidth = OZ.maxDouble(this.maxLabelWidth, textWidth);
								++rowCount;
								rowWidth = -1.0D;
							} else {
								boolean visible = this.chartModel.isSeriesVisible(seriesIndex);
								++seriesIndex;
								if (!visible) {
									// A hidden leaf that is its parent's last child still closes
									// the current row and records its width.
									if (node == node.getParent().getChild(this.chartModel.isReversed() ? 0 : node.getParent().childCount() - 1)) {
										this.maxLabelWidth = OZ.maxDouble(this.maxLabelWidth, rowWidth);
										++rowCount;
									}
								} else {
									double itemWidth;
									if (this.chartModel.isStackedLayout()) {
										itemWidth = uniformWidth + (double)markerWidth + 4.0D;
									} else {
										itemWidth = textWidth + (double)markerWidth + 4.0D;
									}

									if (rowWidth < 0.0D) {
										if (itemWidth > boundary.x - titleWidth) {
											this.maxLabelWidth = OZ.maxDouble(this.maxLabelWidth, itemWidth + (double)((maxLevel - level) * 10));
											if (node != node.getParent().getChild(this.chartModel.isReversed() ? 0 : node.getParent().childCount() - 1)) {
												++rowCount;
											}

											rowWidth = -1.0D;
										} else {
											rowWidth = itemWidth + (double)((maxLevel - level) * 10);
										}
									} else if (rowWidth + itemWidth > boundary.x - titleWidth) {
										this.maxLabelWidth = OZ.maxDouble(this.maxLabelWidth, rowWidth);
										++rowCount;
										rowWidth = itemWidth + (double)((maxLevel - level) * 10);
									} else {
										rowWidth += itemWidth;
									}

									if (node == node.getParent().getChild(this.chartModel.isReversed() ? 0 : node.getParent().childCount() - 1)) {
										this.maxLabelWidth = OZ.maxDouble(this.maxLabelWidth, rowWidth);
										++rowCount;
									}
								}
							}
						}

						nodes.reset();
						// Height is one line per row. The top or bottom inset then grows by it
						// plus padding.
						this.labelExtent = lineHeight * rowCount;
						if (this.chartModel.getBoundaryIndex() == 2) {
							this.plotArea.top += this.labelExtent;
							this.plotArea.top += this.chartModel.getPadding();
						} else {
							this.plotArea.bottom += this.labelExtent;
							this.plotArea.bottom += this.chartModel.getPadding();
						}

						this.labelExtent += this.chartModel.getPadding();
					}

				}
			}
		}
	}

	protected double getSideOffset(boolean onLeft, boolean withRightAxis) {
		return Double.NaN;
	}

	protected double getLabelSpacing() {
		return Double.NaN;
	}

	/**
	 * Rounds a time up to the next boundary of the given unit, and returns it unchanged when it
	 * already sits on one. Field numbers are used with java.util.Calendar's numbering (1 year, 2
	 * zero-based month, 5 day of month, 7 day of week, 11 to 14 hour to millisecond). An unknown
	 * unit returns the time as is.
	 */
	protected double ceilDate(long time, int unit) {
		ZonedCalendar calendar = new ZonedCalendar(this.chartModel.resources);
		calendar.setTime(time);
		switch(unit) {
		case 101:
			calendar.setField(2, 0);
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.setField(1, calendar.getField(1) + 1);
				return calendar.getTimeValue();
			}
		// Half-years start at months 0 and 6. A time in month 7 moves ahead by 5 months, to month
		// 0 of the next year.
		case 103:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			int month = calendar.getField(2);
			int offset = month % 6;
			if (offset == 0 && time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addMonths(6 - offset);
				return calendar.getTimeValue();
			}
		// Years here start at month 3. A time in month 1 rounds to month 3 of the same year, and
		// one in month 5 rounds to month 3 of the next year.
		case 104:
			month = calendar.getField(2);
			calendar.setField(2, 3);
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				if (month >= 3) {
					calendar.setField(1, calendar.getField(1) + 1);
				}

				return calendar.getTimeValue();
			}
		// Half-years here start at months 3 and 9. A time after month 9 rolls to month 3 of the
		// next year.
		case 105:
			month = calendar.getField(2);
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if ((month == 3 || month == 9) && time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				if (month < 3) {
					calendar.setField(2, 3);
				} else if (month >= 3 && month < 9) {
					calendar.setField(2, 9);
				} else {
					calendar.setField(2, 3);
					calendar.setField(1, calendar.getField(1) + 1);
				}

				return calendar.getTimeValue();
			}
		case 201:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			month = calendar.getField(2);
			offset = month % 3;
			if (offset == 0 && time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addMonths(3 - offset);
				return calendar.getTimeValue();
			}
		case 301:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addMonths(1);
				return calendar.getTimeValue();
			}
		// Offset counts days past the week's first day, where day-of-week 1 gives offset 0.
		case 401:
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			offset = (calendar.getField(7) - 1) % 7;
			if (offset == 0 && time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addUnit(7 - offset);
				return calendar.getTimeValue();
			}
		case 501:
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addUnit(1);
				return calendar.getTimeValue();
			}
		case 601:
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addUnit(1);
				return calendar.getTimeValue();
			}
		case 701:
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addUnit(1);
				return calendar.getTimeValue();
			}
		case 801:
			calendar.setField(14, 0);
			if (time == calendar.getTimeValue()) {
				return (double)time;
			} else {
				calendar.addUnit(1);
				return calendar.getTimeValue();
			}
		default:
			return (double)time;
		}
	}

	/**
	 * Rounds a time down to the start of the given unit's period, using the same unit codes and
	 * fields as ceilDate.
	 */
	protected double floorDate(long time, int unit) {
		ZonedCalendar calendar = new ZonedCalendar(this.chartModel.resources);
		calendar.setTime(time);
		switch(unit) {
		case 101:
			calendar.setField(2, 0);
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			return calendar.getTimeValue();
		case 103:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			int month = calendar.getField(2);
			int offset = month % 6;
			if (offset == 0) {
				return calendar.getTimeValue();
			} else {
				calendar.addMonths(-1 * offset);
				return calendar.getTimeValue();
			}
		// Times before month 3 belong to the previous year's period, which began in month 3.
		case 104:
			month = calendar.getField(2);
			calendar.setField(2, 3);
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			if (month < 3) {
				calendar.setField(1, calendar.getField(1) - 1);
			}

			return calendar.getTimeValue();
		case 105:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			month = calendar.getField(2);
			if (month < 3) {
				calendar.setField(2, 9);
				calendar.setField(1, calendar.getField(1) - 1);
			} else if (month >= 3 && month < 9) {
				calendar.setField(2, 3);
			} else {
				calendar.setField(2, 9);
			}

			return calendar.getTimeValue();
		case 201:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			month = calendar.getField(2);
			offset = month % 3;
			if (offset == 0) {
				return calendar.getTimeValue();
			} else {
				calendar.addMonths(-1 * offset);
				return calendar.getTimeValue();
			}
		case 301:
			calendar.setField(5, 1);
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			return calendar.getTimeValue();
		case 401:
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			offset = (calendar.getField(7) - 1) % 7;
			if (offset == 0) {
				return calendar.getTimeValue();
			} else {
				calendar.addUnit(-1 * offset);
				return calendar.getTimeValue();
			}
		case 501:
			calendar.setField(11, 0);
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			return calendar.getTimeValue();
		case 601:
			calendar.setField(12, 0);
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			return calendar.getTimeValue();
		case 701:
			calendar.setField(13, 0);
			calendar.setField(14, 0);
			return calendar.getTimeValue();
		case 801:
			calendar.setField(14, 0);
			return calendar.getTimeValue();
		default:
			return (double)time;
		}
	}

	/**
	 * Counts date steps from startTime until endTime is reached, advancing by the model's date
	 * step each pass. The count excludes the step that reaches the target. A non-whole interval
	 * returns 0, and the result never exceeds 501.
	 */
	protected int countIntervalSteps(double interval, long endTime, long startTime) {
		int wholeInterval = (int)interval;
		int steps = 0;
		if (wholeInterval == interval) {
			ZonedCalendar cursor = new ZonedCalendar(this.chartModel.resources);
			cursor.setTime(startTime);
			ZonedCalendar target = new ZonedCalendar(this.chartModel.resources);
			target.setTime(endTime);

			while(true) {
				cursor.addSteps(this.chartModel.getDateStep(), 1);
				if (target.reachedBy(cursor)) {
					return steps;
				}

				if (steps > 500) {
					return steps;
				}

				++steps;
			}
		} else {
			return steps;
		}
	}

	/**
	 * Width comes from the model's getHoverColor value.
	 */
	protected double getChartWidth() {
		return this.chartModel.getHoverColor();
	}

	/**
	 * Height comes from the model's getHeaderX value.
	 */
	protected double getChartHeight() {
		return this.chartModel.getHeaderX();
	}
}
