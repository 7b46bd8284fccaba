/*
 * Builds and draws the axis frame of a 3D bar chart. The constructor adds one vertical quad of
 * four vertices per category column and one horizontal quad per value tick, which may be time,
 * logarithmic or linear. It then adds two quads for the scale and base levels and, when the shape
 * enables them, builds title, subtitle and label shapes from the shape's templates. draw strokes
 * tick marks over those quads by vertex index, paintLabels positions the prepared labels from the
 * projected coordinates in pts2, and pick reuses paintLabels to collect labels for hit testing.
 * Both methods address quads and label lists through running counters, so they must walk them in
 * the same order the constructor built them.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import app.client.util.ZonedCalendar;
import app.client.util.ChartSeriesData;

/**
 * Fields keep the constructor's counts and bounds because draw and paintLabels recompute tick
 * indices from them rather than storing positions.
 */
public class ReversedChartAxis extends Bar3dBase
{
	/**
	 * Number of category columns; column c owns four vertices starting at vertex 8 + 4c, and
	 * value-axis vertices start after the last column.
	 */
	protected int columnCount;

	/**
	 * Number of linear or time ticks; on a linear axis the scale quad follows at tick index
	 * tickCount and the base quad at tickCount + 1.
	 */
	protected int tickCount;

	/**
	 * Category label shapes in the order the constructor visits levels and labelled items;
	 * paintLabels reads them back with a running index. Null when the shape has no category
	 * labels.
	 */
	protected ObjectArray categoryLabels;

	/**
	 * Value label shapes; on linear and time axes the entry at tickCount holds the scale label,
	 * and on a log axis minor entries have empty text. Null when value labels are off.
	 */
	protected ObjectArray valueLabels;

	protected ShapeElement titleShape;

	protected ShapeElement subtitleShape;

	/**
	 * Label height for a single-level series, and the gap added under the subtitle in paintLabels.
	 */
	protected double labelOffset;

	protected double plotHeight;

	protected ChartSeriesData dataSeries;

	protected boolean logScale;

	/**
	 * Log-axis bounds kept for draw and paintLabels, which recount decades from them.
	 */
	protected long maxValue;

	protected long minValue;

	public ReversedChartAxis(String label, String subLabel, PlotBounds r, int tickCount, double height,
			int columnCount, double cellWidth, double valueSpan, long min, long max, double scale,
			double scaleHeight, double labelOffset, ChartSeriesData data, int colnum,
			boolean logScale)
	{
		// The size argument follows the vertex layout that draw and paintLabels index into: 8
		// leading vertices, 4 per column, 4 per tick and 8 for the scale and base quads.
		super(label, 8 + (columnCount << 2) + (tickCount << 2) + 8, r);
		dataSeries = data;
		// When desc is set, value positions are measured down from max instead of up from min.
		boolean desc = shape.isDescending();
		plotHeight = r.height;
		this.labelOffset = labelOffset;
		this.columnCount = columnCount;
		this.tickCount = tickCount;
		this.logScale = logScale;
		maxValue = max;
		minValue = min;
		// offset shifts every category quad right. Each column's quad sits a third of a cell into
		// its column and spans the plot's full y extent and depth; for example, cellWidth 30 puts
		// column 0 at r.x + offset + 10.
		double offset = shape.getLeftOffset();

		// 布局类目轴
		for (int i = 0; i < columnCount; ++i)
		{
			// Axis坐标系y轴向下为正,显示效果z轴向上为正
			addVertex(r.x + offset + cellWidth * i + cellWidth / 3, r.y, -r.z - r.depth);
			addVertex(r.x + offset + cellWidth * i + cellWidth / 3, r.y, -r.z);
			addVertex(r.x + offset + cellWidth * i + cellWidth / 3, r.y + r.height, -r.z);
			addVertex(r.x + offset + cellWidth * i + cellWidth / 3, r.y + r.height, -r.z - r.depth);
		}


		// 布局数值轴
		// 基准线的坐标
		double value = 0;
		// Chart type 3 uses calendar steps: each tick takes the next date value from the calendar
		// and places it at its distance from min (or back from max when descending) as a fraction
		// of valueSpan, times height.
		if (shape.getEffectiveChartType() == 3)
		{
			// 时间坐标轴
			ZonedCalendar date = new ZonedCalendar(shape.zone);
			date.setStart(min);
			for (int i = 0; i < tickCount; ++i)
			{
				value = date.next();
				// 增加结构
				if (desc)
				{
					addVertex(r.x, r.y, -r.z - (max - value) / valueSpan * height);
					addVertex(r.x + r.width, r.y, -r.z - (max - value) / valueSpan * height);
					addVertex(r.x + r.width, r.y + r.height, -r.z - (max - value) / valueSpan * height);
					addVertex(r.x, r.y + r.height, -r.z - (max - value) / valueSpan * height);
				}
				else
				{
					addVertex(r.x, r.y, -r.z - (value - min) / valueSpan * height);
					addVertex(r.x + r.width, r.y, -r.z - (value - min) / valueSpan * height);
					addVertex(r.x + r.width, r.y + r.height, -r.z - (value - min) / valueSpan * height);
					addVertex(r.x, r.y + r.height, -r.z - (value - min) / valueSpan * height);
				}
				date.advance(shape.getDateStep(), 1);
			}
			date = null;
		}
		else if (logScale)
		{
			// 对数坐标轴
			// 求出数量级差
			double logtick = 0;
			double decade = 0;
			int count;
			// logtick counts the whole decades between the first power of ten at or above min and
			// the last at or below max. decade is the power of ten just below that first one, so
			// decade*count walks the minor values under it. Example min=30, max=5000: logtick=1,
			// decade=10.
			logtick = Math.floor(Math.log10(max)) - Math.ceil(Math.log10(min));
			decade = Math.pow(10, Math.ceil(Math.log10(min)) - 1);
			// 从根部往上推,最小到开始数量级的第2位数开始为止
			for (count = 2; count <= 9; count++)
			{
				// Minor values below min are skipped, so min=30 keeps 30 to 90, and a power of ten
				// such as min=10 keeps none.
				if (decade * count < min)
					continue;
				// Non-positive inputs have no logarithm, so the tick is pinned to the full length
				// height*colnum when descending, or to the base when ascending.
				if ((max <= 0) || (decade * count <= 0) || (min <= 0))
				{
					if (desc)
					{
						value = height * colnum;
					}
					else
					{
						value = 0;
					}
				}
				else
				{
					if (desc)
					{
						value = Math.log10(max) - Math.log10(decade * count);
					}
					else
					{
						value = Math.log10(decade * count) - Math.log10(min);
					}
					// A position is the log distance from min (or to max when descending) as a
					// share of the whole log range, scaled to height*colnum. Negative distances
					// and an empty range collapse to the base. Example min=10, max=1000, tick 100:
					// (2-1)/(3-1) puts it halfway.
					if (value < 0)
					{
						value = 0;
					}
					else if (Math.log10(max) - Math.log10(min) <= 0)
					{
						value = 0;
					}
					else
					{
						value = value / (Math.log10(max) - Math.log10(min)) * (height * colnum);
					}
				}
				addVertex(r.x, r.y, -r.z - value);
				addVertex(r.x + r.width, r.y, -r.z - value);
				addVertex(r.x + r.width, r.y + r.height, -r.z - value);
				addVertex(r.x, r.y + r.height, -r.z - value);
			}
			// 逐个数量级计算主刻度
			for (count = 0; count <= logtick; count++)
			{
				// Major ticks are successive powers of ten from the first one at or above min;
				// with min=30 and max=5000 they are 100 and 1000.
				decade = Math.pow(10, Math.ceil(Math.log10(min)) + count);
				if ((max <= 0) || (decade <= 0) || (min <= 0))
				{
					if (desc)
					{
						value = height * colnum;
					}
					else
					{
						value = 0;
					}
				}
				else
				{
					if (desc)
					{
						value = Math.log10(max) - Math.log10(decade);
					}
					else
					{
						value = Math.log10(decade) - Math.log10(min);
					}
					if (value < 0)
					{
						value = 0.0;
					}
					else if (Math.log10(max) - Math.log10(min) <= 0)
					{
						value = 0.0;
					}
					else
					{
						value = value / (Math.log10(max) - Math.log10(min)) * (height * colnum);
					}
				}
				// 增加结构
				addVertex(r.x, r.y, -r.z - value);
				addVertex(r.x + r.width, r.y, -r.z - value);
				addVertex(r.x + r.width, r.y + r.height, -r.z - value);
				addVertex(r.x, r.y + r.height, -r.z - value);

				// The top decade stops here, so the minors above it come from the trailing loop,
				// which filters them against max.
				if (count >= logtick)
				{
					break;
				}

				// 增加辅助线
				for (int i = 2; i <= 9; i++)
				{
					// Eight minors from 2*decade to 9*decade fill each decade below the top one,
					// e.g. 200 to 900 after 100.
					if ((max <= 0) || (decade * i <= 0) || (min <= 0))
					{
						if (desc)
						{
							value = height * colnum;
						}
						else
						{
							value = 0;
						}
					}
					else
					{
						if (desc)
						{
							value = Math.log10(max) - Math.log10(decade * i);
						}
						else
						{
							value = Math.log10(decade * i) - Math.log10(min);
						}
						if (value < 0)
						{
							value = 0.0;
						}
						else if (Math.log10(max) - Math.log10(min) <= 0)
						{
							value = 0.0;
						}
						else
						{
							value = value / (Math.log10(max) - Math.log10(min)) * (height * colnum);
						}
					}
					addVertex(r.x, r.y, -r.z - value);
					addVertex(r.x + r.width, r.y, -r.z - value);
					addVertex(r.x + r.width, r.y + r.height, -r.z - value);
					addVertex(r.x, r.y + r.height, -r.z - value);
				}
			}
			// 以下是最大数值的位数缺少尾数产生的辅助线.
			if (logtick > 0)
			{
				// decade still holds the last major value from the loop above, so these minors sit
				// between the top power of ten and max.
				for (int i = 2; i <= 9; i++)
				{
					// Example decade 1000, max 5000: only the minors 2000 to 5000 are added.
					if (decade * i > max)
						continue;
					if ((max <= 0) || (decade * i <= 0) || (min <= 0))
					{
						if (desc)
						{
							value = height * colnum;
						}
						else
						{
							value = 0.0;
						}
					}
					else
					{
						if (desc)
						{
							value = Math.log10(max) - Math.log10(decade * i);
						}
						else
						{
							value = Math.log10(decade * i) - Math.log10(min);
						}
						if (value < 0)
						{
							value = 0;
						}
						else if (Math.log10(max) - Math.log10(min) <= 0)
						{
							value = 0;
						}
						else
						{
							value = value / (Math.log10(max) - Math.log10(min)) * (height * colnum);
						}
					}
					addVertex(r.x, r.y, -r.z - value);
					addVertex(r.x + r.width, r.y, -r.z - value);
					addVertex(r.x + r.width, r.y + r.height, -r.z - value);
					addVertex(r.x, r.y + r.height, -r.z - value);
				}
			}
		}
		else
		{
			// 普通数值轴
			for (int i = 0; i < tickCount; ++i)
			{
				// 增加结构
				if (desc)
				{
					// On the linear axis height is the spacing between ticks, so tick i sits at
					// height*i; descending reverses the order so tick 0 lands at the far end.
					addVertex(r.x, r.y, -r.z - height * (tickCount - 1 - i));
					addVertex(r.x + r.width, r.y, -r.z - height * (tickCount - 1 - i));
					addVertex(r.x + r.width, r.y + r.height, -r.z - height * (tickCount - 1 - i));
					addVertex(r.x, r.y + r.height, -r.z - height * (tickCount - 1 - i));
				}
				else
				{
					addVertex(r.x, r.y, -r.z - height * i);
					addVertex(r.x + r.width, r.y, -r.z - height * i);
					addVertex(r.x + r.width, r.y + r.height, -r.z - height * i);
					addVertex(r.x, r.y + r.height, -r.z - height * i);
				}
			}
		}

		// Two more quads follow the ticks: top marks the level of scale and start the level of
		// scaleHeight, each as a fraction of valueSpan from min, or back from max when descending.
		// The descending log case scales both by colnum; the ascending log case scales only top.
		double top = 0.0;
		double start = 0.0;
		if (desc)
		{
			if (logScale)
			{
				top = (max - scale) / valueSpan * height * colnum;
				start = (max - scaleHeight) / valueSpan * height * colnum;
			}
			else
			{
				top = (max - scale) / valueSpan * height;
				start = (max - scaleHeight) / valueSpan * height;
			}
		}
		// 向上,对数坐标轴
		else if (logScale)
		{
			top = (scale - min) / valueSpan * height * colnum;
			start = ((scaleHeight - min) / valueSpan) * height;
		}
		// 那么除了以上2种情况就是普通数值坐标轴了
		else
		{
			top = (scale - min) / valueSpan * height;
			start = ((scaleHeight - min) / valueSpan) * height;
		}
		addVertex(r.x, r.y, -r.z - top);
		addVertex(r.x + r.width, r.y, -r.z - top);
		addVertex(r.x + r.width, r.y + r.height, -r.z - top);
		addVertex(r.x, r.y + r.height, -r.z - top);
		// 增加结构
		addVertex(r.x, r.y, -r.z - start);
		addVertex(r.x + r.width, r.y, -r.z - start);
		addVertex(r.x + r.width, r.y + r.height, -r.z - start);
		addVertex(r.x, r.y + r.height, -r.z - start);

		int twp = 0;
		int fszb = 0;

		// fillColor is reused by draw as the colour of major value ticks.
		fillColor = shape.createFaceShapes();



		if (shape.hasTitle())
		{
			// Template 2 gives the title and template 3 the subtitle; each is copied, given its
			// text, and built with createView.
			titleShape = ((ShapeElement) shape.templates.get(2)).copy();
			titleShape.setFormulaText(label);
			titleShape.createView(r.resources, 51);
		}
		else
		{
			titleShape = null;
		}

		// 副标题
		if (shape.hasSubtitle())
		{
			subtitleShape = ((ShapeElement) shape.templates.get(3)).copy();
			subtitleShape.setFormulaText(subLabel);
			subtitleShape.createView(r.resources, 51);
			subtitleShape.setWidth(r.width);
		}
		else
		{
			subtitleShape = null;
		}

		// 类目轴标签
		if (shape.hasCategoryLabels())
		{
			// Template 10 is the plate every category label is copied from; rotation or the
			// enabled flag is set on it before any copy is made.
			ShapeElement plate = ((ShapeElement) shape.templates.get(10)).copy();
			if (shape.isCategoryLabelRotated())
			{
				plate.setRotation(45);
			}
			else
			{
				if (shape.isCategoryLabelEnabled())
				{
					plate.setEnabled5(true);
				}
			}
			categoryLabels = new ObjectArray(ShapeElement.class);
			int factor = shape.getCategoryStep();
			int m = this.dataSeries.getDefaultLevel();
			boolean first = true;
			int i = 0;
			int j = 0;
			String seriesName = null;
			// Each valid level labels items 0, factor, 2*factor and so on. twp holds the next
			// labelled index and moves on by factor after each non-zero match. Example factor=3
			// with 8 items: labels at 0, 3 and 6.
			for (int p = 0; p < m; ++p)
			{
				this.dataSeries.setLevel(p);
				if (!this.dataSeries.isValid())
					continue;
				j = this.dataSeries.size();
				twp = factor;
				for (i = 0; i < j; ++i)
				{
					if (((i == 0) || (i == twp)))
					{
						fszb = this.dataSeries.getDefaultFlag(i);
						ShapeElement tp = plate.copy();
						// The width covers the item's span: cellWidth times its flag times factor,
						// taken at two thirds, e.g. cellWidth 30, flag 1 and factor 2 give 40.
						tp.setWidth(cellWidth * fszb * factor * 2 / 3.0);
						seriesName = this.dataSeries.getItem(i);
						tp.setFormulaText(seriesName);
						tp.setLabel(this.dataSeries.getLabelOf(i));
						tp.createView(r.resources, 51);
						// With several levels each label takes its level's row height from the
						// numeric row, so paintLabels can stack the levels; a single level uses
						// labelOffset.
						if (m > 1)
						{
							tp.setHeight(this.dataSeries.getDefaultNumericRow().get(p));
						}
						else
						{
							tp.setHeight(labelOffset);
						}
						categoryLabels.push(tp);
						if (i != 0)
						{
							twp += factor;
						}
					}
				}
			}
			// Leaves the series at level 0 after the level walk.
			this.dataSeries.setLevel(0);
			seriesName = null;
		}
		else
		{
			categoryLabels = null;
		}

		// 数值轴标签
		if (shape.hasValueLabels())
		{
			valueLabels = new ObjectArray(ShapeElement.class);
			int fz = shape.getValueStep();
			// Template 6 is the value-label plate; linear and time labels are each height*fz tall,
			// one slot per value step.
			ShapeElement plate = ((ShapeElement) shape.templates.get(6)).copy();
			if (shape.isValueLabelRotated())
			{
				plate.setRotation(-45);
			}
			else
			{
				if (shape.isValueLabelEnabled())
				{
					plate.setEnabled5(false);
				}
			}


			// 时间X轴
			if (shape.getEffectiveChartType() == 3)
			{
				plate.setHeight(height * fz);
				if (plate.getFormat().equals("STRING"))
				{
					plate.setTooltip2("d_yyyy-MM-dd");
				}
				ZonedCalendar date = new ZonedCalendar(shape.zone);
				date.setStart(min);
				for (int i = 0; i < tickCount; i++)
				{
					value = date.next();
					ShapeElement tp = plate.copy();
					tp.setFormulaText(OZ.formatDouble(Double.valueOf(value)));
					tp.createView(r.resources, 51);
					valueLabels.push(tp);
					tp = null;
					date.advance(shape.getDateStep(), 1);
				}
				date = null;
			}
			else if (logScale)
			{
				// 对数数值轴标签
				double slotHeight = 0;
				// value is the same decade count as in the vertex loop, and each decade gets an
				// equal slot. For example, min=10 and max=1000 give two slots of height*colnum/2,
				// and a zero count falls back to one full-height slot.
				value = Math.floor(Math.log10(max)) - Math.ceil(Math.log10(min));
				if (value != 0)
				{
					slotHeight = height * colnum / value;
				}
				else
				{
					slotHeight = height * colnum;
				}
				plate.setHeight(slotHeight);
				double decade = 0;
				decade = Math.pow(10, Math.ceil(Math.log10(min)) - 1);
				int count = 0;
				// Entries are created in the same sequence as the log tick quads: empty text for
				// leading minors, the formatted power of ten for each major, and empty entries for
				// the minors between decades and up to max.
				for (int i = 2; i <= 9; i++)
				{
					if (decade * i < min)
						continue;
					ShapeElement tp = plate.copy();
					tp.setFormulaText("");
					tp.createView(r.resources, 51);
					valueLabels.appendIndex(tp);
					tp = null;
					count++;
				}

				for (int i = 0; i <= value; i++)
				{
					decade = Math.pow(10, Math.ceil(Math.log10(min)) + i);
					ShapeElement tp = plate.copy();
					tp.setFormulaText(OZ.formatDouble(Double.valueOf(decade)));
					tp.createView(r.resources, 51);
					valueLabels.appendIndex(tp);
					tp = null;
					count++;

					if (i >= value)
						continue;
					for (int ii = 2; ii <= 9; ii++)
					{
						tp = plate.copy();
						tp.setFormulaText("");
						tp.createView(r.resources, 51);
						valueLabels.appendIndex(tp);
						tp = null;
						count++;
					}
				}

				if (value > 0)
				{
					for (int i = 2; i <= 9; i++)
					{
						if (decade * i > max)
						{
							continue;
						}

						ShapeElement tp = plate.copy();
						tp.setFormulaText("");
						tp.createView(r.resources, 51);
						valueLabels.appendIndex(tp);
						tp = null;
						count++;
					}
				}
			}
			// 普通数值轴标签
			else
			{
				plate.setHeight(height * fz);
				for (int i = 0; i < tickCount; i++)
				{
					ShapeElement tp = plate.copy();
					// Tick i reads min plus i steps of valueSpan, e.g. min 0 and valueSpan 20 give
					// 0, 20, 40 and so on.
					tp.setFormulaText(OZ.formatDouble(Double.valueOf(valueSpan * i + min)));
					tp.createView(r.resources, 51);
					valueLabels.push(tp);
				}
			}
			// Linear and time axes get one more label holding the scale value, stored at index
			// tickCount to match the top quad.
			if (!logScale)
			{
				ShapeElement tp = plate.copy();
				tp.setFormulaText(OZ.formatDouble(Double.valueOf(scale)));
				tp.createView(r.resources, 51);
				valueLabels.push(tp);
			}
		}
		else
		{
			valueLabels = null;
		}
	}

	@Override
	public void drawOverlay(Canvas x)
	{
		// With a canvas every label is drawn directly, so the null manager is not used.
		paintLabels(x, null);
	}

	/**
	 * Each label is either drawn on g2d or, when g2d is null, pushed to manager, which must then
	 * be non-null. Positions come from pts2, which holds three numbers per vertex, so vertex n has
	 * its x at pts2[3n] and its y at pts2[3n+1].
	 */
	public void paintLabels(Canvas g2d, ObjectArray manager)
	{
		if (!isVisible())
		{
			return;
		}

		if (shape.hasTitle())
		{
			// The title's left edge is vertex 2's x, and it is centred vertically between the y
			// values of vertices 1 and 2.
			titleShape.setLeft(pts2[6]);
			titleShape.setTop((pts2[4] + pts2[7]) / 2 - titleShape.getTopEdge() / 2);
			if (g2d != null)
			{
				titleShape.drawOverlay(g2d);
			}
			else
			{
				manager.push(titleShape);
			}
		}

		if (shape.hasSubtitle())
		{
			// The subtitle is centred horizontally between vertices 2 and 3, and its bottom sits
			// labelOffset below their mean y.
			subtitleShape.setLeft((pts2[6] + pts2[9]) / 2 - subtitleShape.getLeftEdge() / 2);
			subtitleShape.setTop((pts2[7] + pts2[10]) / 2 + labelOffset
					- subtitleShape.getTopEdge());
			if (g2d != null)
			{
				subtitleShape.drawOverlay(g2d);
			}
			else
			{
				manager.push(subtitleShape);
			}
		}

		if (shape.hasCategoryLabels())
		{
			int wp = 0;
			int twp = 0;
			int psyl = 0;
			int i = 0;
			int jshu = 0;
			int factor = shape.getCategoryStep();
			double value = 0;
			int yy = 8;
			// value accumulates the row heights of earlier levels, invalid ones included, so each
			// level's labels sit one row below the last. wp indexes categoryLabels and must follow
			// the constructor's item selection exactly.
			int k = this.dataSeries.getDefaultLevel();
			int fszb = 1;
			ShapeElement label = null;
			for (int p = 0; p < k; ++p)
			{
				this.dataSeries.setLevel(p);
				if (!this.dataSeries.isValid())
				{
					if (k > 1)
					{
						value += this.dataSeries.getDefaultNumericRow().get(p);
					}
					continue;
				}

				jshu = this.dataSeries.size();
				twp = factor;
				psyl = 0;
				for (i = 0; i < jshu; ++i)
				{
					if (((i == 0) || (i == twp)))
					{
						label = (ShapeElement) categoryLabels.getAt(wp++);
						fszb = this.dataSeries.getDefaultFlag(i);
						// psyl is the column where the item starts, and index points at that
						// column's third vertex, on the y + height edge. With factor 1 and all
						// flags 1, psyl equals i.
						int index = (yy + (psyl << 2) + 2) * 3;
						// fs is how many further columns the label spans, e.g. flag 3 and factor 1
						// give 2.
						int fs = factor * (fszb - 1);
						// The span is clamped so that index + fs*12 stays inside the last category
						// column. Stepping fs*12 moves fs columns forward, as each column has four
						// vertices of three coordinates.
						fs = columnCount - 1 < (fs + psyl) ? (columnCount - 1 - psyl) : fs;
						// The label is centred on the midpoint of its first and last column; when
						// shape.isValueLabelRotated() holds, the whole left edge is subtracted
						// from that midpoint instead of half.
						if (shape.isValueLabelRotated())
						{
							label.setLeft((pts2[index] + pts2[index + fs * 12]) / 2
									- label.getLeftEdge());
						}
						else
						{
							label.setLeft((pts2[index] + pts2[index + fs * 12] - label
									.getLeftEdge()) / 2);
						}
						// Top is the mean y of those two vertices, plus 2, plus the heights of
						// earlier levels.
						label.setTop(value + ((pts2[index + 1] + pts2[index + 1 + fs * 12]) / 2)
								+ 2);
						// From the second level on, two grey vertical lines with equal x ends span
						// the previous level's row height. One sits between this column and the
						// column start steps back; the other sits between the span end and one
						// factor*flag step on, clamped to the last column.
						if ((g2d != null) && (p > 0))
						{
							int start = (psyl - factor) < 0 ? psyl : factor;
							drawLineSegment(g2d, (pts2[index] + pts2[index - (start * 12)]) / 2,
									(pts2[index + 1] + pts2[index + 1 - (start * 12)]) / 2
											+ 2
											+ value
											- dataSeries.getDefaultNumericRow().get(p - 1),
									(pts2[index] + pts2[index - (start * 12)]) / 2,
									(pts2[index + 1] + pts2[index + 1 - (start * 12)]) / 2
											+ 2 + value, OZ.rgb(192, 192, 192), 1);
							int end = factor * fszb;
							end = columnCount - 1 < (end + psyl) ? (columnCount - 1 - psyl) : end;
							drawLineSegment(g2d, (pts2[index + end * 12] + pts2[index + fs * 12]) / 2,
									(pts2[index + 1 + end * 12] + pts2[index + 1 + fs * 12]) / 2
											+ 2
											+ value
											- dataSeries.getDefaultNumericRow().get(p - 1),
									(pts2[index + end * 12] + pts2[index + fs * 12]) / 2,
									(pts2[index + 1 + end * 12] + pts2[index + 1 + fs * 12]) / 2
											+ 2 + value, OZ.rgb(192, 192, 192), 1);
						}
						if (g2d != null)
						{
							label.drawOverlay(g2d);
						}
						else
						{
							manager.push(label);
						}
						if (i != 0)
						{
							twp += factor;
						}
					}
					// psyl advances for every item, using the flag of the most recent labelled
					// item.
					psyl += factor * fszb;
				}
				if (k > 1)
				{
					value += dataSeries.getDefaultNumericRow().get(p);
				}
			}
			label = null;
			this.dataSeries.setLevel(0);
		}

		if (shape.hasValueLabels())
		{
			// Value-axis quads begin after the category quads. index picks a quad's second vertex,
			// on the r.x + r.width side, and each label sits 3 units right of it.
			int yy = 8 + columnCount * 4;
			int index = (yy + 1) * 3;
			// Label 0, the first tick, is placed in every mode before the mode-specific loop.
			ShapeElement labelOfValue = (ShapeElement) valueLabels.getAt(0);
			labelOfValue.setLeft(pts2[index] + 3);
			if (shape.isCategoryLabelRotated())
				labelOfValue.setTop(pts2[index + 1]);
			else
				labelOfValue.setTop(pts2[index + 1] - labelOfValue.getTopEdge() / 2);
			if (g2d != null)
			{
				labelOfValue.drawOverlay(g2d);
			}
			else
			{
				manager.push(labelOfValue);
			}
			labelOfValue = null;
			if (logScale)
			{
				double value = 0;
				// This must count ticks exactly as the constructor and draw do: leading minor
				// ticks, then one major tick per decade with 8 minors between decades. Otherwise
				// tickIndex goes out of step with valueLabels and with the vertex quads.
				value = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
				int tickIndex = 0;
				double decade = 0;
				decade = Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);
				for (int i = 2; i <= 9; i++)
				{
					if (decade * i < minValue)
						continue;
					tickIndex++;
				}
				// The decade count is value+1, so with min=10 and max=1000 (value=2) it labels 10,
				// 100 and 1000. The inner loop only advances tickIndex past the 8 unlabeled minor
				// entries, and skips the last decade.
				for (int i = 1; i <= (value + 1); i++)
				{
					index = (yy + tickIndex * 4 + 1) * 3;
					labelOfValue = (ShapeElement) valueLabels.getAt(tickIndex);
					labelOfValue.setLeft(pts2[index] + 3);
					if (shape.isCategoryLabelRotated())
						labelOfValue.setTop(pts2[index + 1]);
					else
						labelOfValue.setTop(pts2[index + 1] - labelOfValue.getTopEdge() / 2);
					if (g2d != null)
					{
						labelOfValue.drawOverlay(g2d);
					}
					else
					{
						manager.appendIndex(labelOfValue);
					}
					labelOfValue = null;
					tickIndex++;
					if (i >= (value + 1))
						continue;
					for (int minor = 2; minor <= 9; minor++)
					{
						tickIndex++;
					}
				}
			}
			else
			{
				int fz = shape.getValueStep();
				// Linear and time labels are shown at multiples of the value step, e.g. fz 2 with
				// tickCount 6 gives ticks 2 and 4, followed by the scale label at index tickCount
				// on the top quad.
				for (int i = fz; i < tickCount; i += fz)
				{
					index = (yy + i * 4 + 1) * 3;
					labelOfValue = (ShapeElement) valueLabels.getAt(i);
					labelOfValue.setLeft(pts2[index] + 3);
					if (shape.isCategoryLabelRotated())
						labelOfValue.setTop(pts2[index + 1]);
					else
						labelOfValue.setTop(pts2[index + 1] - labelOfValue.getTopEdge() / 2);
					if (g2d != null)
					{
						labelOfValue.drawOverlay(g2d);
					}
					else
					{
						manager.push(labelOfValue);
					}
				}
				index = (yy + tickCount * 4 + 1) * 3;
				labelOfValue = (ShapeElement) valueLabels.getAt(tickCount);
				labelOfValue.setLeft(pts2[index] + 3);
				if (shape.isCategoryLabelRotated())
					labelOfValue.setTop(pts2[index + 1]);
				else
					labelOfValue.setTop(pts2[index + 1] - labelOfValue.getTopEdge() / 2);
				if (g2d != null)
				{
					labelOfValue.drawOverlay(g2d);
				}
				else
				{
					manager.push(labelOfValue);
				}
			}
		}
	}

	@Override
	public ChartElement pick(double x, double y)
	{
		// Labels are collected without drawing and tested from the last pushed, which paintLabels
		// also draws last, so the element painted on top wins.
		ObjectArray pen = new ObjectArray(ShapeElement.class);
		paintLabels(null, pen);
		for (int i = pen.getSize() - 1; i > -1; i--)
		{
			ChartElement chartPiece = ((ShapeElement) pen.get(i)).translate(x, y);
			if (chartPiece != null)
			{
				return chartPiece;
			}
		}

		return null;
	}

	@Override
	public void draw(Canvas g2d)
	{
		if (!isVisible())
			return;
		// The base frame is drawn only when the shape makes it visible; ticks follow in either
		// case.
		if (shape.isBaseVisible())
			super.draw(g2d);
		int factor = shape.getCategoryStep();
		int labelStep = shape.getLabelStep();
		int lablecount = 0;
		int twp = factor;
		int yy = 8;
		boolean first = true;
		// Column i-1 gets a major tick at 0, factor, 2*factor and so on, and between majors a
		// minor tick goes on every labelStep-th column. Example factor=4, labelStep=2: majors at
		// columns 0 and 4, a minor at column 2.
		for (int i = 1; i < (columnCount + 1); ++i)
		{

			if (((i != 1) && ((i - 1) != twp)))
			{
				if ((lablecount + 1) % labelStep == 0)
				{
					lablecount++;
					if (shape.hasMinorTicks())
						drawCapSides(g2d, yy + 4 * (i - 1), shape.getMinorTickColor());
				}
				else
				{
					lablecount++;
				}
			}
			else
			{
				if (shape.hasMajorTicks())
					drawCapSides(g2d, yy + 4 * (i - 1), shape.getMajorTickColor());
				if (i != 1)
					twp += factor;
				lablecount = 0;
			}
		}
		// 刻度
		yy += columnCount * 4;
		if (logScale)
		{
			double value = 0;
			value = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
			// count-1 is the quad number within the value axis, advanced per tick in the
			// constructor's order: leading minors, majors, then the minors between and after them.
			int count = 1;
			double decade = 0;
			decade = Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);
			for (int i = 2; i <= 9; i++)
			{
				if (decade * i < minValue)
					continue;
				// 画刻度
				if (shape.hasMinorValueTicks())
					drawCapSides(g2d, yy + (count - 1) * 4, shape.getMinorValueTickColor());
				count++;
			}
			for (int i = 0; i <= value; i++)
			{
				decade = Math.pow(10, Math.ceil(Math.log10(minValue)) + i);
				// 画大刻度
				if (shape.hasMajorValueTicks())
					drawCapSides(g2d, yy + (count - 1) * 4, fillColor);
				count++;
				// 画小刻度
				if (!shape.hasMinorValueTicks())
					continue;
				if (!(i < value))
					continue;
				for (int ii = 2; ii <= 9; ii++)
				{
					drawCapSides(g2d, yy + (count - 1) * 4, shape.getMinorValueTickColor());
					count++;
				}
			}
			if (shape.hasMinorValueTicks())
			{
				if (value > 0)
				{
					for (int i = 2; i <= 9; i++)
					{
						if (decade * i > maxValue)
						{
							continue;
						}
						// 画小刻度
						drawCapSides(g2d, yy + (count - 1) * 4, shape.getMinorValueTickColor());
						count++;
					}
				}
			}
		}
		else
		{
			int fz = shape.getValueStep();
			int labelS = shape.getLabelStep();
			lablecount = 0;
			twp = fz;
			for (int i = 1; i < (tickCount + 1); ++i)
			{
				if (((i != 1) && ((i - 1) != twp)))
				{
					if ((lablecount + 1) % labelS == 0)
					{
						lablecount++;
						if (shape.hasMinorValueTicks())
							drawCapSides(g2d, yy + 4 * (i - 1), shape.getMinorValueTickColor());
					}
					else
					{
						lablecount++;
					}
				}
				else
				{
					if (shape.hasMajorValueTicks())
						drawCapSides(g2d, yy + 4 * (i - 1), fillColor);
					if (i != 1)
						twp += fz;
					lablecount = 0;
				}
			}

			if (shape.hasMajorValueTicks())
			{
				// The scale and base quads at tickCount and tickCount+1 are drawn with the shape's
				// title and subtitle X, Y, width and alpha values.
				drawCapSidesWithColor(g2d, yy + 4 * tickCount, shape.getTitleX(), shape
						.getTitleY(), shape.getTitleWidth(), shape.getTitleAlpha());
				drawCapSidesWithColor(g2d, yy + 4 * (tickCount + 1), shape.getSubtitleX(), shape
						.getSubtitleY(), shape.getSubtitleWidth(), shape
						.getSubtitleAlpha());
			}
		}
	}

	@Override
	public ObjectArray getOutlinePen()
	{
		// Returns the value labels, null when they are turned off.
		return valueLabels;
	}

	@Override
	public ObjectArray getTextPen()
	{
		// Returns the category labels, null when they are turned off.
		return categoryLabels;
	}

	@Override
	public ShapeElement getTopLabel()
	{
		// Returns the subtitle shape, null when the shape has no subtitle.
		return subtitleShape;
	}

	@Override
	public ShapeElement getValueLabel()
	{
		// Returns the title shape, null when the shape has no title.
		return titleShape;
	}
}
