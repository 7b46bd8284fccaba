/*
 * Builds and draws a 3D value axis. The constructor appends one four-vertex horizontal line per
 * grid value, then a start and an end position line, and creates the title, unit and value labels.
 * draw and drawOverlay walk the same line order to emphasise lines and place labels. Line k is
 * vertex index 8 + k*4, and label k in the labels array belongs to line k, so the constructor's
 * vertex order, its label order and both draw methods must change together. Linear scales space
 * lines evenly; log scales put a line at each power of ten, with lines at its 2 to 9 multiples in
 * between.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;

public class ValueAxis extends Bar3dBase
{

	protected int divisionCount;
	protected ObjectArray labels;
	protected ShapeElement titleLabel;
	protected ShapeElement unitLabel;
	protected double offset;
	protected double baseOffset;
	protected double plotWidth;
	protected boolean disabled;
	protected boolean logScale;
	protected double maxValue;
	protected double minValue;

	public ValueAxis(
		String shownName,
		String name,
		PlotBounds plotBounds,
		int divisionCount,
		double increment,
		double length,
		double startValue,
		double endValue,
		double startPos,
		double endPos,
		double offset,
		double baseOffset,
		boolean disabled,
		int tickWidth,
		boolean logScale)
	{
		// Capacity is 8, plus four for each of the divisionCount + 1 grid lines, plus 8 for the
		// start and end position lines; e.g. 4 divisions give 36.
		super(shownName, 8 + (divisionCount + 1) * 4 + 8, plotBounds);

		boolean ascending = shape.isAscending();

		plotWidth = plotBounds.width;

		this.offset = offset;
		this.baseOffset = baseOffset;
		this.divisionCount = divisionCount;
		this.disabled = disabled;
		this.logScale = logScale;
		this.maxValue = endValue;
		this.minValue = startValue;

		double labelValueCount = 0;

		// grid (y value axis)
		if (logScale)
		{
			// logScale
			labelValueCount =
				Math.floor(Math.log10(endValue)) 
					- Math.ceil(Math.log10(startValue));
			// labelValueCount is the number of whole decades between the first power of ten at or
			// above startValue and the last at or below endValue. E.g. start 3 and end 2000 give 3
			// - 1 = 2, so decade lines at 10, 100 and 1000. decadeBase is the power of ten just
			// below the first one (1 here), whose multiples fill the partial decade beneath it.
			double decadeBase =
				Math.pow(10, Math.ceil(Math.log10(startValue)) - 1);
			double height;

			// horizontal
			double span;
			// log distance of a grid line from the reference end
			double distance;

			// decadeSpan
			for (int i = 2; i <= 9; i++)
			{
				// Only multiples at or above startValue are kept, so with start 3 the leading
				// lines are 3 through 9.
				if (decadeBase * i < startValue)
				{
					continue;
				}

				// Height is the line's distance up from the plot bottom. If any operand of log10
				// is non-positive, the line goes to the full height increment*tickWidth when
				// ascending and to the bottom otherwise.
				if ((endValue <= 0)
					|| (decadeBase * i <= 0)
					|| (startValue <= 0))
				{
					if (ascending)
						height = increment * tickWidth;
					else
						height = 0;
				}
				else
				{
					// Ascending measures the log distance from endValue, otherwise from
					// startValue; a negative distance or a non-positive log span puts the line on
					// the bottom. E.g. start 1, end 1000, increment*tickWidth 300, not ascending:
					// the line at 10 has distance 1 of span 3, so height 100.
					if (ascending)
					{
						distance =
							Math.log10(endValue)
								- Math.log10(decadeBase * i);
					}
					else
					{
						distance =
							Math.log10(decadeBase * i)
								- Math.log10(startValue);
					}
					if (distance < 0)
					{
						height = 0;
					}
					else
					{
						span =
							Math.log10(endValue) - Math.log10(startValue);
						if (span <= 0)
						{
							height = 0;
						}
						else
						{
							height = distance / span * (increment * tickWidth);
						}
					}
				}
				// Each line appends left-back, left-front, right-front, right-back; drawOverlay
				// reads the second of these for label positions.
				addVertex(
					plotBounds.x,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z - plotBounds.depth);
				addVertex(
					plotBounds.x,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z);
				addVertex(
					plotBounds.x + plotBounds.width,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z);
				addVertex(
					plotBounds.x + plotBounds.width,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z - plotBounds.depth);
			}

			// One line per decade from the first power of ten at or above startValue. After the
			// loop, decadeBase holds the last decade, which the trailing partial decade builds on.
			for (int i = 0; i <= labelValueCount; i++)
			{

				decadeBase = Math.pow(10, Math.ceil(Math.log10(startValue)) + i);

				// horizontal axis for values, length is equal to width
				if ((endValue <= 0)
					|| (decadeBase <= 0)
					|| (startValue <= 0))
				{
					if (ascending)
						height = increment * tickWidth;
					else
						height = 0;
				}
				else
				{

					if (ascending)
					{
						distance =
							Math.log10(endValue) - Math.log10(decadeBase);
					}
					else
					{
						distance =
							Math.log10(decadeBase) - Math.log10(startValue);
					}
					if (distance < 0)
					{
						height = 0;
					}
					else
					{
						span =
							Math.log10(endValue) - Math.log10(startValue);
						if (span <= 0)
						{
							height = 0;
						}
						else
						{
							height = distance / span * (increment * tickWidth);
						}
					}
				}

				addVertex(
					plotBounds.x,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z - plotBounds.depth);
				addVertex(
					plotBounds.x,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z);
				addVertex(
					plotBounds.x + plotBounds.width,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z);
				addVertex(
					plotBounds.x + plotBounds.width,
					plotBounds.y + plotBounds.height - height,
					-plotBounds.z - plotBounds.depth);

				// decadeSpan
				if (i < labelValueCount)
				{
					// Every decade except the last gets eight lines at its 2 to 9 multiples, e.g.
					// 20 to 90 after 10. They need no range check, since they lie below the next
					// decade.
					for (int j = 2; j <= 9; j++)
					{
						if ((endValue <= 0)
							|| (decadeBase * j <= 0)
							|| (startValue <= 0))
						{
							if (ascending)
								height = increment * tickWidth;
							else
								height = 0;
						}
						else
						{
							if (ascending)
							{
								distance =
									Math.log10(endValue)
										- Math.log10(decadeBase * j);
							}
							else
							{
								distance =
									Math.log10(decadeBase * j)
										- Math.log10(startValue);
							}
							if (distance < 0)
							{
								height = 0;
							}
							else
							{
								span =
									Math.log10(endValue)
										- Math.log10(startValue);
								if (span <= 0)
								{
									height = 0;
								}
								else
								{
									height = distance / span * (increment * tickWidth);
								}
							}
						}
						addVertex(
							plotBounds.x,
							plotBounds.y + plotBounds.height - height,
							-plotBounds.z - plotBounds.depth);
						addVertex(
							plotBounds.x,
							plotBounds.y + plotBounds.height - height,
							-plotBounds.z);
						addVertex(
							plotBounds.x + plotBounds.width,
							plotBounds.y + plotBounds.height - height,
							-plotBounds.z);
						addVertex(
							plotBounds.x + plotBounds.width,
							plotBounds.y + plotBounds.height - height,
							-plotBounds.z - plotBounds.depth);
					}
				}
			}

			// decadeSpan
			if (labelValueCount > 0)
			{
				// The partial decade above the last power of ten keeps only multiples up to
				// endValue; with end 2000 that is just 2000. It is skipped when labelValueCount is
				// zero or less.
				for (int i = 2; i <= 9; i++)
				{
					if (decadeBase * i > endValue)
					{
						continue;
					}

					if ((endValue <= 0)
						|| (decadeBase * i <= 0)
						|| (startValue <= 0))
					{
						if (ascending)
							height = increment * tickWidth;
						else
							height = 0;
					}
					else
					{
						if (ascending)
						{
							distance =
								Math.log10(endValue)
									- Math.log10(decadeBase * i);
						}
						else
						{
							distance =
								Math.log10(decadeBase * i)
									- Math.log10(startValue);
						}
						if (distance < 0)
						{
							height = 0;
						}
						else
						{
							span =
								Math.log10(endValue) - Math.log10(startValue);
							if (span <= 0)
							{
								height = 0;
							}
							else
							{
								height = distance / span * (increment * tickWidth);
							}
						}
					}
					addVertex(
						plotBounds.x,
						plotBounds.y + plotBounds.height - height,
						-plotBounds.z - plotBounds.depth);
					addVertex(
						plotBounds.x,
						plotBounds.y + plotBounds.height - height,
						-plotBounds.z);
					addVertex(
						plotBounds.x + plotBounds.width,
						plotBounds.y + plotBounds.height - height,
						-plotBounds.z);
					addVertex(
						plotBounds.x + plotBounds.width,
						plotBounds.y + plotBounds.height - height,
						-plotBounds.z - plotBounds.depth);
				}
			}
		}

		// linearScale
		else
		{
			for (int i = 0; i < divisionCount + 1; i++)
			{
				// draw a horizontal axis to display the value scale
				// width is equal to the whole plot width

				if (ascending)
				{


					addVertex(
						plotBounds.x,
						plotBounds.y
							+ plotBounds.height
							- increment * (divisionCount - i),
						-plotBounds.z - plotBounds.depth);
					addVertex(
						plotBounds.x,
						plotBounds.y
							+ plotBounds.height
							- increment * (divisionCount - i),
						-plotBounds.z);
					addVertex(
						plotBounds.x + plotBounds.width,
						plotBounds.y
							+ plotBounds.height
							- increment * (divisionCount - i),
						-plotBounds.z);
					addVertex(
						plotBounds.x + plotBounds.width,
						plotBounds.y
							+ plotBounds.height
							- increment * (divisionCount - i),
						-plotBounds.z - plotBounds.depth);
				}
				else
				{
					addVertex(
						plotBounds.x,
						plotBounds.y + plotBounds.height - increment * i,
						-plotBounds.z - plotBounds.depth);
					addVertex(
						plotBounds.x,
						plotBounds.y + plotBounds.height - increment * i,
						-plotBounds.z);
					addVertex(
						plotBounds.x + plotBounds.width,
						plotBounds.y + plotBounds.height - increment * i,
						-plotBounds.z);
					addVertex(
						plotBounds.x + plotBounds.width,
						plotBounds.y + plotBounds.height - increment * i,
						-plotBounds.z - plotBounds.depth);
				}
			}
		}

		// The start and end position values become heights at length value units per increment.
		// E.g. startValue 0, length 10, increment 25 and startPos 30 give 75 when not ascending;
		// ascending measures from endValue instead. In the linear case these lines are line
		// indices divisionCount + 1 and divisionCount + 2.
		double startPos0 = 0;
		double endPos0 = 0;
		if (ascending)
		{
			startPos0 = (endValue - startPos) / length * increment;
			endPos0 = (endValue - endPos) / length * increment;
		}
		else
		{
			startPos0 = (startPos - startValue) / length * increment;
			endPos0 = (endPos - startValue) / length * increment;
		}

		// start position line
		addVertex(
			plotBounds.x,
			plotBounds.y + plotBounds.height - startPos0,
			-plotBounds.z - plotBounds.depth);
		addVertex(
			plotBounds.x,
			plotBounds.y + plotBounds.height - startPos0,
			-plotBounds.z);
		addVertex(
			plotBounds.x + plotBounds.width,
			plotBounds.y + plotBounds.height - startPos0,
			-plotBounds.z);
		addVertex(
			plotBounds.x + plotBounds.width,
			plotBounds.y + plotBounds.height - startPos0,
			-plotBounds.z - plotBounds.depth);

		// end position line
		addVertex(
			plotBounds.x,
			plotBounds.y + plotBounds.height - endPos0,
			-plotBounds.z - plotBounds.depth);
		addVertex(
			plotBounds.x,
			plotBounds.y + plotBounds.height - endPos0,
			-plotBounds.z);
		addVertex(
			plotBounds.x + plotBounds.width,
			plotBounds.y + plotBounds.height - endPos0,
			-plotBounds.z);
		addVertex(
			plotBounds.x + plotBounds.width,
			plotBounds.y + plotBounds.height - endPos0,
			-plotBounds.z - plotBounds.depth);

		fillColor = shape.getValueColor();

		// title label
		if (shape.isShowTitle() && !disabled)
		{
			// Title, unit and value labels are copied from fixed template elements of the model.
			// They exist only when their show flag is set and the axis is enabled; otherwise the
			// fields stay null.
			titleLabel = ((ShapeElement) shape.model.get(4)).copy();
			titleLabel.setFormulaText(shownName);
			titleLabel.createView(plotBounds.resources, 51);
		}
		else
		{
			titleLabel = null;
		}

		if (shape.isShowUnit() && !disabled)
		{
			unitLabel = ((ShapeElement) shape.model.get(5)).copy();
			unitLabel.setFormulaText(name);
			unitLabel.createView(plotBounds.resources, 51);
			unitLabel.setHeight(plotBounds.height);
		}
		else
		{
			unitLabel = null;
		}

		// labels
		if (shape.isShowValues() && !disabled)
		{
			labels = new ObjectArray(ShapeElement.class);

			{
				ShapeElement template = null;

				int step = shape.getLabelStep();

				// create template
				template = ((ShapeElement) shape.model.get(12)).copy();

				if (shape.isRotated())
					template.setRotation(45);
				else
					template.setEnabled5(false);

				// create values
				if (logScale)
				{
					// log scale
					double labelHeight = increment * tickWidth;
					// unequal decade height
					if (labelValueCount != 0)
						labelHeight /= labelValueCount;

					// Each log label is increment*tickWidth divided by labelValueCount tall, or
					// the whole of it when that count is zero.
					template.setHeight(labelHeight);

					double decadeBase0 =
						Math.pow(10, Math.ceil(Math.log10(startValue)) - 1);
					double decadeBase =
						Math.pow(10, Math.ceil(Math.log10(startValue)) - 0);

					int index = 0;
					// Labels are appended in the same order and with the same skip tests as the
					// log lines above, so label k belongs to line k. Only decade labels carry
					// text, formatted from the power of ten, and a NaN value gives an empty label.
					for (int i = 2; i <= 9; i++)
					{
						if (decadeBase0 * i < startValue)
						{
							continue;
						}

						ShapeElement label0 = template.copy();
						label0.setFormulaText("");
						label0.createView(plotBounds.resources, 51);
						label0.setWidth(baseOffset - plotWidth);
						labels.appendIndex(label0);

						index++;
					}

					for (int i = 0; i <= labelValueCount; i++)
					{

						decadeBase = Math.pow(10, Math.ceil(Math.log10(startValue)) + i);

						ShapeElement label0 = template.copy();

						if (Double.isNaN(decadeBase) == false)
							label0.setFormulaText(
								OZ.format(Double.valueOf(decadeBase)));
						else
							label0.setFormulaText("");
						label0.createView(plotBounds.resources, 51);
						label0.setWidth(baseOffset - plotWidth);
						labels.appendIndex(label0);

						// empty labels for the intermediate decade lines
						if (i < labelValueCount)
						{
							for (int j = 2; j <= 9; j++)
							{
								ShapeElement label1 = template.copy();
								label1.setFormulaText("");
								label1.createView(plotBounds.resources, 51);
								label1.setWidth(baseOffset - plotWidth);
								labels.appendIndex(label1);
							}
						}
					}


					// decadeSpan
					if (labelValueCount > 0)
					{
						for (int i = 2; i <= 9; i++)
						{
							if (decadeBase * i > endValue)
							{
								continue;
							}

							ShapeElement label0 = template.copy();
							label0.setFormulaText("");
							label0.createView(plotBounds.resources, 51);
							label0.setWidth(baseOffset - plotWidth);
							labels.appendIndex(label0);
						}
					}
				}
				else
				{

					// linear scale
					template.setHeight(step * increment);
					// Linear label i shows startValue + length*i, e.g. 0, 10, 20 for length 10,
					// and each is step increments tall.
					for (int i = 0; i < divisionCount + 1; i++)
					{
						ShapeElement label = template.copy();
						double value = startValue + length * i;

						if (Double.isNaN(value) == false)
							label.setFormulaText(
								OZ.format(Double.valueOf(value)));
						else
							label.setFormulaText("");
						label.createView(plotBounds.resources, 51);
						label.setWidth(baseOffset - plotWidth);
						labels.appendIndex(label);
					}

					// One more label, at index divisionCount + 1, shows startPos and is drawn on
					// the start position line.
					ShapeElement label0 = template.copy();
					label0.setFormulaText(OZ.format(Double.valueOf(startPos)));

					label0.createView(plotBounds.resources, 51);
					label0.setWidth(baseOffset - plotWidth);
					labels.appendIndex(label0);
				}

			}

		}
		else
			labels = null;
	}

	@Override
	public void drawOverlay(Canvas canvas)
	{

		// Returning when disabled keeps the null labels from being touched. The show flags checked
		// below must still match those the constructor saw.
		if (!isVisible() || disabled)
			return;

		// draw the title
		if (shape.isShowTitle())
		{
			// determine the position of the label
			titleLabel.setLeft(
				(pts2[0] + pts2[3]) / 2 - titleLabel.getLeftEdge() / 2);
			titleLabel.setTop(pts2[1] - titleLabel.getTopEdge());
			titleLabel.draw(canvas);
		}

		if (shape.isShowUnit())
		{
			// x is the midpoint of pts2[0] and pts2[9], plus offset and 2, minus the label's left
			// edge and the plot width. y centres the label on the midpoint of pts2[1] and
			// pts2[10].
			unitLabel.setLeft(
				(pts2[0] + pts2[9]) / 2
					+ offset
					- unitLabel.getLeftEdge()
					- plotWidth
					+ 2);
			unitLabel.setTop(
				(pts2[1] + pts2[10]) / 2 - unitLabel.getTopEdge() / 2);
			unitLabel.draw(canvas);
		}

		// draw the labels
		if (!shape.isShowValues())
			return;

		// pts2 holds three numbers per vertex, so (8 + k*4 + 1)*3 is the x of line k's left-front
		// vertex, and the next entry is its y. Labels sit 4 units to the right of it.
		int indent = (8 + 0 * 4 + 1) * 3;

		ShapeElement label = (ShapeElement) labels.getAt(0);

		label.setLeft(pts2[indent] + 4);
		// Rotated labels align their full top edge to the line; unrotated ones are centred on it.
		if (shape.isRotated() == true)
			label.setTop(pts2[indent + 1] - label.getTopEdge());
		else
			label.setTop(pts2[indent + 1] - label.getTopEdge() / 2);
		label.draw(canvas);

		// value label
		if (logScale)
		{
			double labelValueCount =
				Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
			double decadeBase0 =
				Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);

			// count starts as the number of leading partial-decade lines, found with the
			// constructor's test, so it is the index of the first decade line and label.
			int count = 0;
			for (int i = 2; i <= 9; i++)
			{
				if (decadeBase0 * i < minValue)
				{
					continue;
				}
				count++;
			}

			for (int i = 1; i <= labelValueCount + 1; i++)
			{
				// need to draw a label
				indent = (8 + (count) * 4 + 1) * 3;

				ShapeElement label2 = (ShapeElement) labels.getAt(count);
				label2.setLeft(pts2[indent] + 4);
				if (shape.isRotated() == true)
					label2.setTop(pts2[indent + 1] - label2.getTopEdge());
				else
					label2.setTop(pts2[indent + 1] - label2.getTopEdge() / 2);

				label2.draw(canvas);

				count++;

				// skip the empty labels of the intermediate decade lines
				if (i < labelValueCount + 1)
				{
					for (int j = 2; j <= 9; j++)
					{
						count++;
					}
				}
			}

		}
		else
		{
			int step = shape.getLabelStep();

			// normal label
			for (int i = step; i < divisionCount + 1; i += step)
			{
				// Line i and label i match in the linear case. Only every step-th one is drawn,
				// starting at step, since label 0 was drawn above.
				indent = (8 + i * 4 + 1) * 3;
				
				ShapeElement label2 = (ShapeElement) labels.getAt(i);
				label2.setLeft(pts2[indent] + 4);

				if (shape.isRotated() == true)
					label2.setTop(
						pts2[indent + 1] - label2.getTopEdge());
				else
					label2.setTop(
						pts2[indent + 1] - label2.getTopEdge() / 2);

				label2.draw(canvas);
			}
			indent = (8 + (divisionCount + 1) * 4 + 1) * 3;

			label = (ShapeElement) labels.getAt(divisionCount + 1);

			label.setLeft(pts2[indent] + 4);
			if (shape.isRotated() == true)
				label.setTop(pts2[indent + 1] - label.getTopEdge());
			else
				label.setTop(
					pts2[indent + 1] - label.getTopEdge() / 2);
			label.draw(canvas);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{

		if (!isVisible())
			return;

		// draw the grid
		if (shape.isGridVisible())
			super.draw(canvas);

		// draw the value labels (tick)
		if (logScale)
		{
			double labelValueCount =
				Math.floor(Math.log10(maxValue))
					- Math.ceil(Math.log10(minValue));
			double decadeBase0 =
				Math.pow(10, Math.ceil(Math.log10(minValue)) - 1);
			double decadeBase =
				Math.pow(10, Math.ceil(Math.log10(minValue)) - 0);

			// v counts lines in constructor order: leading partial-decade lines, then each decade
			// line with its eight intermediates, then the trailing partial decade. Minor lines use
			// the inner grid colour, decade lines the axis colour.
			int v = 0;
			for (int i = 2; i <= 9; i++)
			{
				if (decadeBase0 * i < minValue)
				{
					continue;
				}
				if (shape.isShowInnerGrid())
				{
					drawCapSides(
						canvas,
						8 + v * 4,
						shape.getInnerGridColor());
				}

				v++;
			}

			for (int i = 0; i <= labelValueCount; i++)
			{
				decadeBase = Math.pow(10, Math.ceil(Math.log10(minValue)) + i);

				if (shape.isShowLabels())
					drawCapSides(canvas, 8 + v * 4, color);

				v++;

				// decadeSpan
				if (i < labelValueCount)
				{
					for (int j = 2; j <= 9; j++)
					{
						if (shape.isShowInnerGrid())
						{
							drawCapSides(
								canvas,
								8 + v * 4,
								shape.getInnerGridColor());
						}
						v++;
					}
				}
			}

			// The trailing lines come last, so v only needs advancing when they are drawn.
			if (shape.isShowInnerGrid())
			{
				if (labelValueCount > 0)
				{
					for (int i = 2; i <= 9; i++)
					{
						if (decadeBase * i > maxValue)
						{
							continue;
						}

						drawCapSides(
							canvas,
							8 + v * 4,
							shape.getInnerGridColor());

						v++;
					}
				}
			}
		}
		else
		{
			// inner group params
			int step = shape.getLabelStep();
			int offsetToNextLabel = step;
			int group = shape.getLabelGroup();

			int j = 0;
			for (int i = 1; i < divisionCount + 1; i++)
			{
				// draw label
				if (i == offsetToNextLabel)
				{
					// draw the label
					if (shape.isShowLabels())
					{
						int indent = 8 + i * 4;
						drawCapSides(canvas, indent, color);
					}

					// shift the indent position
					offsetToNextLabel += step;

					j = 0;
				}

				else
				// draw tick
				if (((j + 1) % group) == 0)
				{
					j++;

					if (shape.isShowInnerGrid())
					{					
						int indent2 = 8 + i * 4;
						drawCapSides(
							canvas,
							indent2,
							shape.getInnerGridColor());
					}
				}

				// draw nothing
				else
				{
					j++;
				}
			}

			// The start and end position lines follow the divisionCount + 1 grid lines and are
			// drawn with the title and unit colours and transforms.
			if (shape.isShowLabels())
			{
				// start position line
				drawCapSidesWithColor(canvas, 8 + (divisionCount + 1) * 4, shape.getTitleX(), shape.getTitleY(), shape.getTitleTransform(), shape.getTitleColor());
				// end position line
				drawCapSidesWithColor(canvas, 8 + (divisionCount + 2) * 4, shape.getUnitX(), shape.getUnitY(), shape.getUnitTransform(), shape.getUnitColor());
			}
		}

	}

    /** The right value axis hands its labels and titles to the chart's script commands. */
    @Override
    public ObjectArray getYRightAxisLabels() {
        // Null unless value labels were created, i.e. showValues was set and the axis was enabled
        // at construction. The two title getters below follow the same rule with their own flags.
        return labels;
    }

    @Override
    public ShapeElement getYAxisRightTitle() {
        return unitLabel;
    }

    @Override
    public ShapeElement getYAxisRightTopTitle() {
        return titleLabel;
    }
}
