/*
 * Builds and draws a 3D category grid. The constructor appends four vertices for each column line,
 * then four for each row outline, to the Bar3dBase vertex list. draw walks the same order to
 * emphasise selected lines. It addresses line k as vertex index 8 + k*4, so the append order (all
 * columns, then all rows) must stay in step with both draw loops.
 */
package app.client.shape.chart;

import oz.client.render.Canvas;
import app.client.util.ChartSeriesData;

public class CategoryAxisGrid extends Bar3dBase
{

	// attributes (protected)
	protected int columnCount;
	protected int rowCount;
	protected double depth;
	protected double rowSpacing;
	protected double columnSpacing; // spacing between columns
	protected ChartSeriesData lineStyle;
	protected boolean highlighted;

	public CategoryAxisGrid(
		String shownName,
		String name,
		PlotBounds plotBounds,
		int columnCount,
		double columnSpacing,
		int rowCount,
		double rowSpacing,
		ChartSeriesData lineStyle,
		double eachDepth,
		boolean highlighted)
	{
		// The vertex capacity passed up is 8 plus four per column and four per row, matching the
		// vertices appended below; e.g. 3 columns and 2 rows give 8 + 12 + 8 = 28.
		super(shownName, 8 + (columnCount) * 4 + (rowCount) * 4, plotBounds);

		this.lineStyle = lineStyle;

		boolean reversed = shape.isReversed();
		double depth0;

		this.rowSpacing = plotBounds.height;
		this.depth = eachDepth;
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.columnSpacing = columnSpacing;
		this.highlighted = highlighted;

		// vertical axis
		double offset = shape.getStartOffset();
		// Each column line appends bottom-back, bottom-front, top-front, top-back, where the front
		// plane is at -z and the back at -z - depth.
		for (int i = 0; i < columnCount; i++)
		{
			// Reversed order mirrors the column index, so column i is placed at position
			// columnCount-1-i; with 3 columns and spacing 20, column 0 sits at x + offset + 40
			// instead of x + offset.
			if (reversed)
			{
				addVertex(
					plotBounds.x + offset + columnSpacing * (columnCount - 1 - i),
					plotBounds.y,
					-plotBounds.z - plotBounds.depth);
				addVertex(
					plotBounds.x + offset + columnSpacing * (columnCount - 1 - i),
					plotBounds.y,
					-plotBounds.z);
				addVertex(
					plotBounds.x + offset + columnSpacing * (columnCount - 1 - i),
					plotBounds.y + plotBounds.height,
					-plotBounds.z);
				addVertex(
					plotBounds.x + offset + columnSpacing * (columnCount - 1 - i),
					plotBounds.y + plotBounds.height,
					-plotBounds.z - plotBounds.depth);
			}
			else
			{
				addVertex(
					plotBounds.x + offset + columnSpacing * i,
					plotBounds.y,
					-plotBounds.z - plotBounds.depth);
				addVertex(
					plotBounds.x + offset + columnSpacing * i,
					plotBounds.y,
					-plotBounds.z);
				addVertex(
					plotBounds.x + offset + columnSpacing * i,
					plotBounds.y + plotBounds.height,
					-plotBounds.z);
				addVertex(
					plotBounds.x + offset + columnSpacing * i,
					plotBounds.y + plotBounds.height,
					-plotBounds.z - plotBounds.depth);
			}
		}

		// horizontal axis
		for (int i = 0; i < rowCount; i++)
		{
			// This uses the rowSpacing argument, not the field set above to the plot height. Row i
			// is a width-by-height rectangle rowSpacing*i behind the front plane, e.g. spacing 10
			// puts row 2 at -z - 20.
			depth0 = rowSpacing * i;

			addVertex(plotBounds.x, plotBounds.y, -plotBounds.z - depth0);
			addVertex(
				plotBounds.x + plotBounds.width,
				plotBounds.y,
				-plotBounds.z - depth0);
			addVertex(
				plotBounds.x + plotBounds.width,
				plotBounds.y + plotBounds.height,
				-plotBounds.z - depth0);
			addVertex(
				plotBounds.x,
				plotBounds.y + plotBounds.height,
				-plotBounds.z - depth0);
		}

		fillColor = shape.getFillColor();
	}

	@Override
	public void drawOverlay(Canvas canvas)
	{
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (!isVisible())
			return;

		// draw the dark lines
		if (shape.isOutlineEnabled())
			super.draw(canvas);

		// inner group params
		int initialIndent = shape.getInnerPadding();
		int offsetToNextLabel = initialIndent;
		int offsetToNextGroup = shape.getGroupSize();

		// draw the ticks on the axis
		int j = 0;
		// A column gets a label mark when it is the first or when its zero-based index reaches
		// offsetToNextLabel, which then advances by the inner padding. Between labels, j counts
		// columns and every group-size-th one gets an inner tick. With padding 3 and group 2:
		// label at 0, nothing at 1, tick at 2, label at 3, next label at 6.
		for (int i = 1; i < columnCount + 1; i++)
		{
			// draw label
			if ((i == 1) || (i - 1 == offsetToNextLabel))
			{
				// draw the label
				if (shape.isShowOuterLabels())
				{
					int indent = 8 + (i - 1) * 4;
					drawCapSides(canvas, indent, color);
				}

				// shift the indent position
				if (i != 1)
					offsetToNextLabel += initialIndent;

				j = 0;
			}

			else
			// draw tick
			if (((j + 1) % offsetToNextGroup) == 0)
			{
				j++;
				if (shape.isShowInnerTicks())
				{
					int indent = 8 + (i - 1) * 4;
					drawCapSides(
						canvas,
						indent,
						shape.getInnerTickColor());
				}
			}

			// draw nothing
			else
			{
				j++;
			}
		}

		// draw the ticks on the axis
		initialIndent = shape.getOuterPadding();
		offsetToNextLabel = initialIndent;
		offsetToNextGroup = shape.getOuterGroupSize();

		j = 0;
		for (int i = 1; i < rowCount + 1; i++)
		{
			// Row lines come after all column vertices, so their indices start after columnCount
			// groups of four.
			int indent0 = 8 + columnCount * 4;

			// draw label
			if ((i == 1) || (i - 1 == offsetToNextLabel))
			{
				// draw the label
				if (shape.isShowOuterTickLabels())
				{
					int indent = indent0 + (i - 1) * 4;
					drawCapSides(canvas, indent, shape.getOuterLabelColor());
				}

				// shift the indent position
				if (i != 1)
					offsetToNextLabel += initialIndent;
					
				j = 0;
			}

			else
			// draw tick
			if (((j + 1) % offsetToNextGroup) == 0)
			{
				j++;
				if (shape.isShowOuterTicks())
				{
					int indent = indent0 + (i - 1) * 4;
					drawCapSides(canvas, indent, shape.getOuterTickColor());
				}
			}

			// draw nothing
			else
			{
				j++;
			}
		}

	}

}
