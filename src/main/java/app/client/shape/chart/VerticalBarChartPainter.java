/*
 * Builds the shapes of an upright bar chart. For each data-source row, createSeriesShape walks the
 * columns, turns each value into a pixel rectangle according to the chart type code, and wraps the
 * pieces in one group shape. drawOverlay drives it with four per-column running-sum arrays, so
 * stacked and percent bars pile onto earlier rows, and rows with a negative getCategory value
 * stack apart from the rest. Every piece or null placeholder goes into one flat array, which
 * drawOverlay then replays into the marker layer in an order set by the reversed and inverted
 * flags. The constructor fixes the group offset that getChartWidth and getChartHeight add to the
 * model's sizes.
 */
package app.client.shape.chart;

import collections.BooleanArrayList;
import oz.client.shape.chart.BarGroup3D;
import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.ChartContext;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;
import app.client.util.ChartSeriesData;

/**
 * Lays out a bar chart whose bars stand upright: plain, 3-D, cylinder, cone and pyramid bars,
 * one series marker per series.
 */
public class VerticalBarChartPainter extends ChartAxisRenderer2
{
	/**
	 * Set from the superclass chartModel field in the constructor.
	 */
	protected ChartModel m_chartModel;
	/**
	 * Set from the superclass dataSource field in the constructor.
	 */
	protected ChartSeriesData m_dataSource;
	/**
	 * Distance from a column's x position to the left edge of its bar group in the non-fixed
	 * layout; it is also added to the reported chart width and height.
	 */
	private double		offset;
	/**
	 * Highest row index whose getCategory value is not negative, or -1 if there is none. The
	 * constructor sets it only for stacked or percent charts, and each drawOverlay call recomputes
	 * it.
	 */
	private int			lastPositiveIndex;
	/**
	 * Highest row index whose getCategory value is negative, or -1 if there is none; it is
	 * maintained the same way.
	 */
	private int			lastNegativeIndex;

	public VerticalBarChartPainter(
		Canvas canvas,
		TextRecord dataSource,
		ChartModel chartModel,
		ChartPlot plotArea,
		ElementContainer chartDrawing )
	{
		super( canvas, dataSource, chartModel, plotArea, chartDrawing );
		this.m_chartModel = this.chartModel;
		this.m_dataSource = this.dataSource;
		int rows = m_dataSource.size( );
		// The offset applies only to the unreversed, non-fixed layout with at least one row; in
		// every other case groups start at x with no shift.
		if ( !reversed && !fixedDigits && rows >= 1 )
		{

			if ( m_chartModel.isStackedChart( ) || m_chartModel.isPercentChart( ) )
			{
				lastPositiveIndex = -1;
				lastNegativeIndex = -1;

				// Because i only grows, each index ends up holding the last row of its sign.
				for ( int i = 0; i < rows; i++ )
				{
					// A row counts as negative only when its getCategory value is below zero; zero
					// counts as positive.
					int sign = m_dataSource.getCategory( i ) < 0 ? 0 : 1;
					if ( sign != 0 )
					{
						if ( lastPositiveIndex < i ) lastPositiveIndex = i;
					}
					else
					{
						if ( lastNegativeIndex < i ) lastNegativeIndex = i;
					}
				}

				// both a positive and a negative series take a bar slot each
				if ( lastPositiveIndex > -1 && lastNegativeIndex > -1 )
					offset = m_chartModel.getDefaultNumber( );
				else
					offset = m_chartModel.getDefaultNumber( ) / 2.0;
			}
			else
			{
				// When isStacked() holds, one bar width is centred on x. Otherwise rows sit side
				// by side: defaultNumber 10 and 3 rows give offset 15, so the bars span x-15..x-5,
				// x-5..x+5 and x+5..x+15.
				if ( isStacked( ) )
					offset = m_chartModel.getDefaultNumber( ) / 2.0;
				else
					offset = m_chartModel.getDefaultNumber( ) * rows / 2.0;
			}
		}
		else
		{
			offset = 0.0;
		}
		// valueMode is 0 for plain bars and 1 when values accumulate in stacked or percent charts.
		valueMode = !m_chartModel.isStackedChart( ) && !m_chartModel.isPercentChart( ) ? 0 : 1;
	}

	@Override
	protected boolean isStacked( )
	{
		// Only a getSize2() of exactly 2 yields false; 1 and any other value count as stacked.
		int size = m_chartModel.getSize2( );
		if ( size == 1 )
			return true;
		else if ( size == 2 )
			return false;
		else
			return true;
	}

	@Override
	protected void drawOverlay( ChartContext currentPoint )
	{
		int rows = m_dataSource.size( );
		// With no rows, nothing is built and no layer changes.
		if ( rows < 1 ) return;

		// Four per-column running sums: positive and negative totals for rows whose getCategory
		// value is not negative, and a second pair for negative rows, so the two groups stack
		// independently.
		final DoubleArray positive = new DoubleArray( precision );
		positive.setSize( precision );

		final DoubleArray negative = new DoubleArray( precision );
		negative.setSize( precision );

		final DoubleArray positive2 = new DoubleArray( precision );
		positive2.setSize( precision );

		final DoubleArray negative2 = new DoubleArray( precision );
		negative2.setSize( precision );

		final double left = plotArea.left + leftPadding + getChartWidth( );
		final double bottom = currentPoint.height - plotArea.bottom - bottomPadding;

		// The sums must start at zero, because createSeriesShape reads a column's sum before
		// adding the first value to it.
		for ( int i = 0; i < precision; i++ )
		{
			positive.set( i, 0.0 );
			negative.set( i, 0.0 );
			positive2.set( i, 0.0 );
			negative2.set( i, 0.0 );
		}

		// Recomputed here because the constructor sets these only for stacked or percent charts,
		// while createSeriesShape also reads them in several per-type branches.
		lastPositiveIndex = -1;
		lastNegativeIndex = -1;

		for ( int i = 0; i < rows; i++ )
		{
			int sign = m_dataSource.getCategory( i ) < 0 ? 0 : 1;
			if ( sign != 0 )
			{
				if ( lastPositiveIndex < i ) lastPositiveIndex = i;
			}
			else
			{
				if ( lastNegativeIndex < i ) lastNegativeIndex = i;
			}
		}

		// Flat store of every piece in row-major order: row i, column j lands at i * precision +
		// j. This holds only if each createSeriesShape call pushes exactly precision entries.
		// flagArray runs parallel to it and marks negative stacked or percent segments.
		final ObjectArray elementArray = new ObjectArray( ChartElement.class );
		final BooleanArrayList flagArray = new BooleanArrayList( );

		for ( int i = 0; i < rows; i++ )
		{
			int sign = m_dataSource.getCategory( i ) < 0 ? 0 : 1;
			ColoredMarker marker;
			if ( sign != 0 )
			{
				marker = createSeriesShape( currentPoint, rows, i, positive, negative, left, bottom, elementArray, flagArray );
			}
			else
			{
				marker = createSeriesShape( currentPoint, rows, i, positive2, negative2, left, bottom, elementArray, flagArray );
			}

			// The row's group shape goes onto the label layer, while its individual pieces are
			// placed by the loops below.
			chartDrawing.layerLabels.addElement( marker );
		}

		ChartLabel marker = null;

		// A piece is also added to chartStyle only when the model reports text or kind styling and
		// the piece is visible, so hidden missing bars are left out of it.
		boolean hasVisibleTextStyle = m_chartModel.hasTextOrKind( );

		// Reversed layouts only append. Inverted walks columns from first to last, otherwise from
		// last to first, and each column takes its rows in order.
		if ( reversed )
		{
			if ( inverted )
			{
				for ( int j = 0; j < precision; j++ ) // series
				{
					for ( int i = 0; i < rows; i++ ) // row
					{
						if ( ( marker = (ChartLabel) elementArray.getAt( i * precision + j ) ) == null )
						{
							continue;
						}

						chartDrawing.layerMarkers.addElement( marker );

						if ( hasVisibleTextStyle && marker.isVisible( ) )
						{
							chartStyle.addElement( marker );
						}
					}
				}
			}
			else
			{
				for ( int j = precision - 1; j > -1; j-- ) // series
				{
					for ( int i = 0; i < rows; i++ ) // row
					{
						if ( ( marker = (ChartLabel) elementArray.getAt( i * precision + j ) ) == null )
						{
							continue;
						}

						chartDrawing.layerMarkers.addElement( marker );

						if ( hasVisibleTextStyle && marker.isVisible( ) )
						{
							chartStyle.addElement( marker );
						}
					}
				}
			}
		}
		else
		{
			if ( inverted )
			{
				for ( int i = precision - 1; i >= 0; i-- ) // series
				{
					for ( int j = 0; j < rows; j++ ) // row
					{
						if ( ( marker = (ChartLabel) elementArray.getAt( j * precision + i ) ) == null )
						{
							continue;
						}

						// Negative segments are inserted at the front of the marker layer and of
						// chartStyle, so they precede every non-negative piece whatever their
						// column.
						if ( flagArray.getAt( j * precision + i ) )
						{
							chartDrawing.layerMarkers.insertItem( 0, marker );

							if ( hasVisibleTextStyle && marker.isVisible( ) )
							{
								chartStyle.addElementAt( 0, marker );
							}
						}
						else
						{
							chartDrawing.layerMarkers.addElement( marker );

							if ( hasVisibleTextStyle && marker.isVisible( ) )
							{
								chartStyle.addElement( marker );
							}
						}
					}
				}
			}
			else
			{
				// Same placement rule as the inverted branch, but columns are walked from first to
				// last.
				for ( int i = 0; i < precision; i++ ) // series
				{
					for ( int j = 0; j < rows; j++ ) // row
					{
						if ( ( marker = (ChartLabel) elementArray.getAt( j * precision + i ) ) == null )
						{
							continue;
						}

						if ( flagArray.getAt( j * precision + i ) )
						{
							chartDrawing.layerMarkers.insertItem( 0, marker );

							if ( hasVisibleTextStyle && marker.isVisible( ) )
							{
								chartStyle.addElementAt( 0, marker );
							}
						}
						else
						{
							chartDrawing.layerMarkers.addElement( marker );

							if ( hasVisibleTextStyle && marker.isVisible( ) )
							{
								chartStyle.addElement( marker );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one row's pieces across all columns. It adds the row's values into the given sum
	 * arrays, pushes one piece or null per column into elementArray along with its negative flag,
	 * and returns a group wrapping the pieces, or null for a type code it does not handle.
	 */
	protected ColoredMarker createSeriesShape(
		ChartContext currentPoint,
		int rows,
		int serie,
		DoubleArray positive,
		DoubleArray negative,
		double left,
		double bottom,
		ObjectArray elementArray,
		BooleanArrayList flagArray )
	{
		// Selects the axis for this row before any value is converted to pixels.
		setCurrentAxis( m_dataSource.getCategory( serie ) );
		final int sign = m_dataSource.getCategory( serie ) < 0 ? 0 : 1;

		OZRect rect = null, previousRect = null;
		// Only cone and pyramid types set these offsets.
		double startOffset = Double.NaN, endOffset = Double.NaN;
		final int type = m_chartModel.getChartType( );
		// maxWidth is zero unless the model has a band scale; 3-D types may overwrite markerWidth
		// for each bar.
		final double maxWidth = m_chartModel.hasBandScale( ) ? m_chartModel.getBandScale( ) : 0.0;
		double markerWidth = maxWidth;

		// Depth slot size: each row takes a two-slot bar plus a one-slot gap, with no gap after
		// the last row, so the rows need 3 * rows - 1 slots. For example, 2 rows and 150 px of
		// room give deep 30 and 60 px bars starting at 0 and 90.
		final double deep = ( currentPoint.width - plotArea.right - plotArea.left - leftPadding - rightPadding - getChartWidth( ) - getChartHeight( ) - labelOffset + chartDrawing.depth ) / ( 3
			* rows - 1 );
		final double markerDepth = deep * 2.0;

		int current = 1;
		boolean reverse = false, previousNegative = false, previousMissing = false;

		// Pixel offset of the value baseline; bars grow up or down from here.
		final double limit = valueToOffsetAlt( currentMax, currentMinOverride, currentMin );
		double stackOffset = 0.0;
		double px = 0.0;
		double ty = 0.0;
		int seriesIndex = -1;

		// In the fixed layout the column cursor starts at unitSize times getRowCount() and then
		// moves by unitSize times each column's count.
		if ( fixedDigits )
			stackOffset += unitSize * m_dataSource.getRowCount( );
		else
			m_dataSource.getRowCount( );

		double start = 0.0;
		ChartLayer layer = new ChartLayer( );
		int columnCount;
		// One iteration per column. The loop ends only when getColumnCount() reports zero or less,
		// and in the fixed layout that count is the column's width in units.
		while ( ( columnCount = m_dataSource.getColumnCount( ) ) > 0 )
		{
			// seriesIndex counts columns from 0; it indexes the running sums and, when not
			// colouring by row, the colour.
			seriesIndex++;
			double upperLimit = Double.NaN;
			double lowerLimit = Double.NaN;
			double v0 = m_dataSource.getValue( serie );

			// skip the category if it has no position
			if ( !fixedDigits )
			{
				// A column with no position gets a null placeholder and a false flag, so the flat
				// index used in drawOverlay stays aligned.
				px = m_dataSource.getCurrentValue( );
				if ( Double.isNaN( px ) )
				{
					elementArray.push( null );
					flagArray.addGetIndex( false );
					continue;
				}
			}

			// A missing value is pinned to currentMin (currentMax when inverted). The bar is still
			// built and later hidden, so it keeps its slot.
			boolean missing = Double.isNaN( v0 );
			if ( missing )
			{
				if ( inverted )
					v0 = currentMax;
				else
					v0 = currentMin;
			}

			double x;
			if ( fixedDigits )
			{
				// The inverted fixed layout steps the cursor first and measures from rangeMax, so
				// columns run from the far end; non-stacked groups are moved back by half a
				// column.
				if ( inverted )
				{
					stackOffset += unitSize * columnCount;
					x = rangeMax - stackOffset;
					if ( !isStacked( ) ) x += unitSize * columnCount / 2.0;
				}
				else
				{
					x = stackOffset;
					stackOffset += unitSize * columnCount;
					if ( !isStacked( ) ) x -= unitSize * columnCount / 2.0;
				}
			}
			else
			{
				// Positions before the range start are clamped to 0.
				x = OZ.max( valueToOffset( rangeMax, px, rangeMin ), 0.0 );
			}

			boolean negativeValue = false;
			double middle;
			// Stacked: the segment spans from the column's running total before this row to the
			// total after it, so values 3 then 2 give segments 0..3 and 3..5. Inverted swaps which
			// end is start and which is ty.
			if ( m_chartModel.isStackedChart( ) )
			{
				if ( !missing )
				{
					if ( v0 >= 0.0 )
					{
						if ( inverted )
						{
							ty = valueToOffsetAlt( currentMax, positive.getAt( seriesIndex ), currentMin );
						}
						else
						{
							start = valueToOffsetAlt( currentMax, positive.getAt( seriesIndex ), currentMin );
						}

						positive.set( seriesIndex, positive.getAt( seriesIndex ) + v0 );
						v0 = positive.getAt( seriesIndex );

						if ( inverted )
						{
							start = valueToOffsetAlt( currentMax, v0, currentMin );
						}
						else
						{
							ty = valueToOffsetAlt( currentMax, v0, currentMin );
						}

						middle = ty - start;
					}
					else
					{
						if ( inverted )
						{
							start = valueToOffsetAlt( currentMax, negative.getAt( seriesIndex ), currentMin );
						}
						else
						{
							ty = valueToOffsetAlt( currentMax, negative.getAt( seriesIndex ), currentMin );
						}

						negative.set( seriesIndex, negative.getAt( seriesIndex ) + v0 );
						v0 = negative.getAt( seriesIndex );
						if ( inverted )
						{
							ty = valueToOffsetAlt( currentMax, v0, currentMin );
						}
						else
						{
							start = valueToOffsetAlt( currentMax, v0, currentMin );
						}

						middle = ty - start;
						negativeValue = true;
					}
				}
				else
				{
					// A missing stacked value yields a zero-height segment at the current positive
					// total.
					v0 = positive.getAt( seriesIndex );
					ty = valueToOffsetAlt( currentMax, v0, currentMin );
					middle = 0.0;
				}
			}
			else if ( m_chartModel.isPercentChart( ) )
			{
				if ( !missing )
				{
					// Percent: each value is divided by the absolute sum of its sign group and
					// scaled to 100; a zero total marks the bar missing instead of dividing.
					final double total = m_dataSource.getAbsoluteSum( sign != 0 ? 1 : -1 );
					if ( total == 0.0 )
						missing = true;
					else
						v0 = v0 / total * 100.0;

					if ( v0 >= 0.0 )
					{
						ty = 0.0;
						if ( inverted )
						{
							ty = valueToOffsetAlt( currentMax, positive.getAt( seriesIndex ), currentMin );
						}
						else
						{
							start = valueToOffsetAlt( currentMax, positive.getAt( seriesIndex ), currentMin );
						}

						positive.set( seriesIndex, positive.getAt( seriesIndex ) + v0 );
						v0 = positive.getAt( seriesIndex );
						// When the opposite sum is empty, the last positive or last negative row
						// is forced to exactly 100 (or -100), so float error from sums such as
						// three thirds cannot leave a gap at the top.
						if ( negative.getAt( seriesIndex ) == 0.0 )
						{
							v0 = serie != lastPositiveIndex && serie != lastNegativeIndex ? v0 : 100.0;
						}

						if ( inverted )
						{
							start = valueToOffsetAlt( currentMax, v0, currentMin );
						}
						else
						{
							ty = valueToOffsetAlt( currentMax, v0, currentMin );
						}

						middle = ty - start;
					}
					else
					{
						if ( inverted )
						{
							start = valueToOffsetAlt( currentMax, negative.getAt( seriesIndex ), currentMin );
						}
						else
						{
							ty = valueToOffsetAlt( currentMax, negative.getAt( seriesIndex ), currentMin );
						}

						negative.set( seriesIndex, negative.getAt( seriesIndex ) + v0 );
						v0 = negative.getAt( seriesIndex );
						if ( positive.getAt( seriesIndex ) == 0.0 )
						{
							v0 = serie != lastPositiveIndex && serie != lastNegativeIndex ? v0 : -100.0;
						}

						if ( inverted )
						{
							ty = valueToOffsetAlt( currentMax, v0, currentMin );
						}
						else
						{
							start = valueToOffsetAlt( currentMax, v0, currentMin );
						}

						middle = ty - start;
						negativeValue = true;
					}
				}
				else
				{
					v0 = positive.getAt( seriesIndex );
					ty = valueToOffsetAlt( currentMax, v0, currentMin );
					middle = 0.0;
				}
			}
			else
			{
				// Plain bars: middle and ty both hold the value's offset, and the optional error
				// range comes from this row's getCurrentMax and getCurrentMin.
				middle = valueToOffsetAlt( currentMax, v0, currentMin );
				ty = middle;

				// A NaN, zero or negative amount leaves the limit NaN. Otherwise the end is
				// clamped so it never lies inside the bar, and it becomes a y coordinate by
				// subtraction from bottom.
				final double diffLimit = m_dataSource.getCurrentMax( serie );
				if ( !Double.isNaN( diffLimit ) && !( diffLimit <= 0.0 ) )
				{
					final double errorY = OZ.max( valueToOffsetAlt( currentMax, v0 + diffLimit, currentMin ), 0.0 );
					double diffPx;
					if ( inverted )
					{
						diffPx = OZ.min( errorY, middle );
					}
					else
					{
						diffPx = OZ.max( errorY, middle );
					}
					upperLimit = bottom - diffPx;
				}
				else
				{
					upperLimit = Double.NaN;
				}

				// The lower end mirrors the upper one: v0 minus the amount, never above the bar
				// top when not inverted.
				final double diffLimit2 = m_dataSource.getCurrentMin( serie );
				if ( !Double.isNaN( diffLimit2 ) && !( diffLimit2 <= 0.0 ) )
				{
					final double errorY = OZ.max( valueToOffsetAlt( currentMax, v0 - diffLimit2, currentMin ), 0.0 );
					double diffPx;
					if ( inverted )
					{
						diffPx = OZ.max( errorY, middle );
					}
					else
					{
						diffPx = OZ.min( errorY, middle );
					}
					lowerLimit = bottom - diffPx;
				}
				else
				{
					lowerLimit = Double.NaN;
				}
			}

			// Negative heights and offsets are clamped to 0 before layout.
			double height = OZ.max( middle, 0.0 );
			ty = OZ.max( ty, 0.0 );

			switch ( type )
			{
				// Baseline-anchored bars: the rectangle spans between ty and limit, whichever is
				// higher, so values below the baseline hang downward.
				case 1:
				case 41:
				case 202:
				case 242:
				case 244:
				case 246:
				{
					OZ.min( height, ty );
					final double end = ty > limit ? bottom - ty : bottom - limit;
					final double barHeight = Math.abs( ty - limit );

					if ( fixedDigits )
					{
						// The fixed layout splits the column unit among rows bars and their gaps.
						// For example, unitSize 100, groupGap 20, gapRatio 0.5 and 2 rows give
						// width 35, and 35 + 10 + 35 plus 20 of outer gap fill 100.
						final double width = ( unitSize - groupGap + gapRatio * groupGap ) / rows - gapRatio * groupGap;
						final double barWidth = OZ.max( OZ.min( width, m_chartModel.getDefaultNumber( ) ), 0.0 );
						double spacing;
						// If defaultNumber caps the width, the gap is solved again so the bars
						// still fill the unit; with bar width 30 the spacing becomes (100 - 60) /
						// 1.5 = 26.67.
						if ( barWidth == width )
							spacing = groupGap;
						else
							spacing = ( unitSize - barWidth * rows ) / ( ( rows - 1 ) * gapRatio + 1.0 );

						rect = new OZRect( left + x + ( barWidth + gapRatio * spacing ) * serie + spacing / 2.0, end,
							left + x + ( barWidth + gapRatio * spacing ) * serie + spacing / 2.0 + barWidth, end + barHeight );
					}
					else
					{
						// The non-fixed layout puts row serie in slot serie, each slot
						// defaultNumber wide and counted from x - offset; inverted reverses the
						// slot order.
						rect = new OZRect( left + x - offset + m_chartModel.getDefaultNumber( ) * ( inverted ? rows - 1 - serie : serie ), end,
							left + x - offset + m_chartModel.getDefaultNumber( ) * ( inverted ? rows - 1 - serie + 1 : serie + 1 ), end + barHeight );
					}
					current = 1;
					// A bar whose end lies below the baseline is marked reversed.
					reverse = ty < limit;

					// Cones and pyramids put their tip at one end: height as the start and 0 as
					// the end, swapped when reversed.
					switch ( type )
					{
						case 244:
						case 246:
							if ( reverse )
							{
								startOffset = 0.0;
								endOffset = rect.getHeight( );
							}
							else
							{
								startOffset = rect.getHeight( );
								endOffset = 0.0;
							}
							break;
						default:
							break;
					}
					break;
				}
				case 11:
				case 21:
				case 51:
				case 61:
				case 212:
				case 222:
				case 252:
				case 262:
				{
					// Stacked segment: its height is the segment size, capped at ty so it never
					// crosses offset 0, and its top edge sits at bottom - ty.
					final double barHeight = OZ.min( height, ty );
					if ( fixedDigits )
					{
						// With rows of both signs, the unit holds two bars, the non-negative row
						// on the left and the negative row on the right, using the two-bar form of
						// the width rule.
						if ( lastPositiveIndex > -1 && lastNegativeIndex > -1 )
						{
							final double width = ( unitSize - groupGap + gapRatio * groupGap ) / 2.0 - gapRatio * groupGap;
							final double width1 = OZ.max( OZ.min( width, m_chartModel.getDefaultNumber( ) ), 0.0 );
							double spacing;
							if ( width1 == width )
								spacing = groupGap;
							else
								spacing = ( unitSize - width1 * 2.0 ) / ( gapRatio + 1.0 );

							rect = new OZRect( left + x + ( width1 + gapRatio * spacing ) * ( sign != 0 ? 0 : 1 ) + spacing / 2.0, bottom - ty,
								left + x + ( width1 + gapRatio * spacing ) * ( sign != 0 ? 0 : 1 ) + spacing / 2.0 + width1, bottom - ty + barHeight );
						}
						else
						{
							// Otherwise one bar is centred in the unit, less the group gap.
							final double barWidth1 = OZ.max( OZ.min( unitSize - groupGap, m_chartModel.getDefaultNumber( ) ), 0.0 );
							rect = new OZRect( left + x + groupGap / 2.0 + ( unitSize - groupGap - barWidth1 ) / 2.0, bottom - ty,
								left + x + groupGap / 2.0 + ( unitSize - groupGap + barWidth1 ) / 2.0, bottom - ty + barHeight );
						}
					}
					else if ( lastPositiveIndex > -1 && lastNegativeIndex > -1 )
					{
						// The same two-slot layout around x, using the offset the constructor sets
						// to one full bar width in this case; inverted swaps the two slots.
						rect = new OZRect( left + x - offset + m_chartModel.getDefaultNumber( ) * ( inverted ? 1 - ( sign != 0 ? 0 : 1 ) : ( sign != 0 ? 0 : 1 ) ),
							bottom - ty,
							left + x - offset + m_chartModel.getDefaultNumber( ) * ( inverted ? 1 - ( sign != 0 ? 0 : 1 ) + 1 : ( sign != 0 ? 0 : 1 ) + 1 ),
							bottom - ty + barHeight );
					}
					else
					{
						rect = new OZRect( left + x - m_chartModel.getDefaultNumber( ) / 2.0, bottom - ty, left + x + m_chartModel.getDefaultNumber( ) / 2.0, bottom - ty
							+ barHeight );
					}
					// Border style index 3 is used for stacked segments and 1 for
					// baseline-anchored bars.
					current = 3;
					// Reversal follows the segment's sign and flips when the axis is inverted.
					reverse = inverted ? !negativeValue : negativeValue;
					break;
				}
				case 71:
				case 272:
				case 274:
				case 276:
					// Each row is shifted by start along both axes, right and up when start is
					// positive. Because this case declares no local spacing, the field of that
					// name is used.
					start = labelOffset - ( maxWidth + spacing ) * ( serie + 1 ) + spacing;
					if ( fixedDigits )
					{
						final double width = OZ.max( OZ.min( unitSize - spacing, m_chartModel.getDefaultNumber( ) ), 0.0 );
						rect = new OZRect( left + x + spacing / 2.0 + start + ( unitSize - spacing - width ) / 2.0, ty > limit ? bottom - ty - start : bottom - limit
							- start, left + x + spacing / 2.0 + start + ( unitSize - spacing + width ) / 2.0, ( ty > limit ? bottom - ty - start : bottom
							- limit - start )
							+ Math.abs( ty - limit ) );
					}
					else
					{
						rect = new OZRect( left + x + spacing / 2.0 + start - m_chartModel.getDefaultNumber( ) / 2.0, ty > limit ? bottom - ty - start : bottom - limit
							- start, left + x + spacing / 2.0 + start + m_chartModel.getDefaultNumber( ) / 2.0, ( ty > limit ? bottom - ty - start : bottom
							- limit - start )
							+ Math.abs( ty - limit ) );
					}
					current = 1;
					reverse = ty < limit;

					switch ( type )
					{
						case 274:
						case 276:
							if ( reverse )
							{
								startOffset = 0.0;
								endOffset = rect.getHeight( );
							}
							else
							{
								startOffset = rect.getHeight( );
								endOffset = 0.0;
							}
							break;
						default:
							break;
					}
					break;
				case 254:
				case 256:
				case 264:
				case 266:
				{
					// Stacked cones and pyramids: each segment gets a rectangle spanning its sign
					// group's whole stack, from zero to the group sum, and the offsets pick out
					// this segment's part of it.
					final double barHeight = OZ.min( height, ty );

					// This is the group's negative or positive sum, chosen by the segment's sign.
					// For percent charts it is turned into a percentage, or set to zero when the
					// total is zero.
					double sum = negativeValue ? m_dataSource.getNegativeSum( sign != 0 ? 1 : -1 ) : m_dataSource.getPositiveSum( sign != 0 ? 1 : -1 );

					if ( m_chartModel.isPercentChart( ) )
					{
						final double total = m_dataSource.getAbsoluteSum( sign != 0 ? 1 : -1 );
						if ( total == 0.0 )
							sum = 0.0;
						else
							sum = sum / total * 100.0;
					}

					final double sumY = OZ.max( 0.0, valueToOffsetAlt( currentMax, sum, currentMin ) );
					final double end2 = OZ.max( 0.0, valueToOffsetAlt( currentMax, 0.0, currentMin ) );

					if ( fixedDigits )
					{
						if ( lastPositiveIndex > -1 && lastNegativeIndex > -1 )
						{
							final double width = ( unitSize - groupGap + gapRatio * groupGap ) / 2.0 - gapRatio * groupGap;
							final double width1 = OZ.max( OZ.min( width, m_chartModel.getDefaultNumber( ) ), 0.0 );
							double spacing;
							if ( width1 == width )
								spacing = groupGap;
							else
								spacing = ( unitSize - width1 * 2.0 ) / ( gapRatio + 1.0 );

							rect = new OZRect( left + x + ( width1 + gapRatio * spacing ) * ( sign != 0 ? 0 : 1 ) + spacing / 2.0, bottom - OZ.max( sumY, end2 ),
								left + x + ( width1 + gapRatio * spacing ) * ( sign != 0 ? 0 : 1 ) + spacing / 2.0 + width1, bottom - OZ.min( sumY, end2 ) );
						}
						else
						{
							final double width = OZ.max( OZ.min( unitSize - groupGap, m_chartModel.getDefaultNumber( ) ), 0.0 );
							rect = new OZRect( left + x + groupGap / 2.0 + ( unitSize - groupGap - width ) / 2.0, bottom - OZ.max( sumY, end2 ), left + x
								+ groupGap / 2.0 + ( unitSize - groupGap + width ) / 2.0, bottom - OZ.min( sumY, end2 ) );
						}
					}
					else if ( lastPositiveIndex > -1 && lastNegativeIndex > -1 )
					{
						rect = new OZRect( left + x - offset + m_chartModel.getDefaultNumber( ) * ( sign != 0 ? 0 : 1 ), bottom - OZ.max( sumY, end2 ), left + x
							- offset + m_chartModel.getDefaultNumber( ) * ( ( sign != 0 ? 0 : 1 ) + 1 ), bottom - OZ.min( sumY, end2 ) );
					}
					else
					{
						rect = new OZRect( left + x - m_chartModel.getDefaultNumber( ) / 2.0, bottom - OZ.max( sumY, end2 ), left + x
							+ m_chartModel.getDefaultNumber( ) / 2.0, bottom - OZ.min( sumY, end2 ) );
					}

					current = 3;
					reverse = inverted ? !negativeValue : negativeValue;

					// Offsets are measured from the shape's top: sumY 100, ty 60 and barHeight 20
					// give start 60 and end 40 when not reversed. The reversed branch uses ty -
					// sumY for the end and also subtracts barHeight for the start.
					if ( reverse )
					{
						endOffset = ty - sumY;
						startOffset = ty - barHeight - sumY;
					}
					else
					{
						startOffset = sumY - ty + barHeight;
						endOffset = sumY - ty;
					}
					break;
				}
				case 471:
				case 472:
				case 474:
				case 476:
					// Each row gets its own depth slot, so row 1 begins one markerDepth + deep
					// further along than row 0.
					start = ( markerDepth + deep ) * serie;
					if ( fixedDigits )
					{
						final double width = OZ.max( OZ.min( unitSize / 2.0, m_chartModel.getDefaultNumber( ) ), 0.0 );
						rect = new OZRect( left + x + start + unitSize / 4.0 + ( unitSize / 2.0 - width ) / 2.0,
							ty > limit ? bottom - ty - x - unitSize / 4.0 - ( unitSize / 2.0 - width ) / 2.0
								: bottom - limit - x - unitSize / 4.0 - ( unitSize / 2.0 - width ) / 2.0,
							left + x + start + unitSize / 4.0 + ( unitSize / 2.0 - width ) / 2.0 + markerDepth,
							( ty > limit ? bottom - ty - x - unitSize / 4.0 - ( unitSize / 2.0 - width ) / 2.0
								: bottom - limit - x - unitSize / 4.0 - ( unitSize / 2.0 - width ) / 2.0 ) + Math.abs( ty - limit ) );
						// The 3-D piece receives the clamped face width instead of the band scale.
						markerWidth = width;
					}
					else
					{
						markerWidth = m_chartModel.getDefaultNumber( );
						rect = new OZRect( left + x + start - markerWidth / 2.0,
							ty > limit ? bottom - ty - x + markerWidth / 2.0 : bottom - limit - x + markerWidth / 2.0,
							left + x + start - markerWidth / 2.0 + markerDepth,
							( ty > limit ? bottom - ty - x + markerWidth / 2.0 : bottom - limit - x + markerWidth / 2.0 ) + Math.abs( ty - limit ) );
					}
					current = 1;
					reverse = ty < limit;

					switch ( type )
					{
						case 474:
						case 476:
							if ( reverse )
							{
								startOffset = 0.0;
								endOffset = rect.getHeight( );
							}
							else
							{
								startOffset = rect.getHeight( );
								endOffset = 0.0;
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}

			// The label uses v0 after accumulation, so stacked and percent labels carry the
			// running total, not the row's own value.
			DataLabel label = createLabel( serie, v0 );
			ChartLabel marker = null;

			switch ( type )
			{
				case 1:
				case 11:
				case 21:
					// Colour and colour index come from the row when isColorBySeries(rows) holds,
					// and otherwise from the column position.
					marker = new ErrorBarPiece( serie, rect, upperLimit, lowerLimit, m_chartModel.getSeriesColor( isColorBySeries( rows ) ? serie : seriesIndex ),
						isColorBySeries( rows ) ? serie : seriesIndex, m_chartModel, label, m_chartModel.getBorderStyle( current ) );
					break;
				case 41:
				case 51:
				case 61:
				case 71:
				case 471:
					marker = new BarPiece3D( serie, rect, markerWidth, m_chartModel.getSeriesColor( isColorBySeries( rows ) ? serie : seriesIndex ),
						isColorBySeries( rows ) ? serie : seriesIndex, m_chartModel, label, m_chartModel.getBorderStyle( current ) );
					break;
				case 202:
				case 212:
				case 222:
					marker = new CylinderPiece( serie, rect, m_chartModel.getSeriesColor( isColorBySeries( rows ) ? serie : seriesIndex ),
						isColorBySeries( rows ) ? serie : seriesIndex, m_chartModel, label, m_chartModel.getBorderStyle( current ) );
					break;
				case 242:
				case 252:
				case 262:
				case 272:
				case 472:
					marker = new CylinderPiece3D( serie, rect, markerWidth, m_chartModel.getSeriesColor( isColorBySeries( rows ) ? serie : seriesIndex ), m_chartModel, label,
						m_chartModel.getBorderStyle( current ) );
					break;
				case 244:
				case 254:
				case 264:
				case 274:
				case 474:
					// Only cones and pyramids take the start and end offsets computed above.
					marker = new ConePiece3D( serie, rect, markerWidth, m_chartModel.getSeriesColor( isColorBySeries( rows ) ? serie : seriesIndex ), m_chartModel,
						startOffset, endOffset, label, m_chartModel.getBorderStyle( current ) );
					break;
				case 246:
				case 256:
				case 266:
				case 276:
				case 476:
					marker = new PyramidPiece3D( serie, rect, markerWidth, m_chartModel.getSeriesColor( isColorBySeries( rows ) ? serie : seriesIndex ), m_chartModel,
						startOffset, endOffset, label, m_chartModel.getBorderStyle( current ) );
					break;
				default:
					break;
			}

			if ( marker != null )
			{
				marker.setReversed( reverse );
				elementArray.push( marker );
				layer.addElement( marker );

				// Missing bars are stored and layered like the others but hidden, so they keep
				// their slot.
				if ( missing ) marker.setVisible( false );

				// connect this bar to the previous one of the same series
				if ( ( !missing || !previousMissing ) && m_chartModel.isMarkerVisible( ) && previousRect != null
					&& ( type == 11 || type == 21 || type == 212 || type == 222 ) )
				{
					// The connector runs from the previous bar's top right to this bar's top left,
					// or along the bottoms from the previous left to this right when inverted. A
					// negative segment uses its bottom edge, and the line is skipped only when
					// both bars are missing.
					double x1 = inverted ? previousRect.left : previousRect.right;
					double y1 = inverted ? previousRect.bottom : previousRect.top;
					double x2 = inverted ? rect.right : rect.left;
					double y2 = inverted ? rect.bottom : rect.top;
					if ( previousNegative ) y1 = previousRect.bottom;
					if ( negativeValue ) y2 = rect.bottom;

					chartDrawing.layerBorder.addElement( new DashedLinePiece( new OZRect( x1, y1, x2, y2 ), m_chartModel.getMarkerSize( ), m_chartModel
						.getMarkerShape( ), m_chartModel.getMarkerColor( ), m_chartModel.getMarkerStroke( ), m_chartModel ) );
				}

				previousRect = rect;
			}
			else
			{
				// Clearing previousRect keeps a connector from spanning a column without a piece.
				elementArray.push( null );
				previousRect = null;
			}
			// One flag is pushed per column, parallel to elementArray.
			flagArray.addGetIndex( negativeValue );
			previousMissing = missing;
			previousNegative = negativeValue;
		}

		// The group wraps the row's layer, and its class follows the same type-code families as
		// the pieces.
		switch ( type )
		{
			case 1:
			case 11:
			case 21:
				return new BarGroup( serie, m_chartModel.getSeriesColor( serie ), m_chartModel, layer, m_dataSource.buildValueLabel( serie ), false );
			case 41:
			case 51:
			case 61:
			case 71:
			case 471:
				return new BarGroup3D( serie, m_chartModel.getSeriesColor( serie ), m_chartModel, layer, m_dataSource.buildValueLabel( serie ), false );
			case 202:
			case 212:
			case 222:
				return new CylinderGroup( serie, m_chartModel.getSeriesColor( serie ), m_chartModel, layer, m_dataSource.buildValueLabel( serie ), false );
			case 242:
			case 252:
			case 262:
			case 272:
			case 472:
				return new CylinderGroup3D( serie, m_chartModel.getSeriesColor( serie ), m_chartModel, layer, m_dataSource.buildValueLabel( serie ), false );
			case 244:
			case 254:
			case 264:
			case 274:
			case 474:
				return new ConeChart3D( serie, m_chartModel.getSeriesColor( serie ), m_chartModel, layer, m_dataSource.buildValueLabel( serie ), false );
			case 246:
			case 256:
			case 266:
			case 276:
			case 476:
				return new PyramidChart3D( serie, m_chartModel.getSeriesColor( serie ), m_chartModel, layer, m_dataSource.buildValueLabel( serie ), false );
			default:
				return null;
		}
	}

	@Override
	protected double getChartWidth( )
	{
		// The constructor's group offset widens the reported chart width, which drawOverlay and
		// the depth calculation in createSeriesShape both use.
		return m_chartModel.getChartWidth( ) + offset;
	}

	@Override
	protected double getChartHeight( )
	{
		// The same offset is added to the reported height.
		return m_chartModel.getChartHeight( ) + offset;
	}

}
