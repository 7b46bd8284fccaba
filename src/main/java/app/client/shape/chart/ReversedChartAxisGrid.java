package app.client.shape.chart;

import oz.client.render.Canvas;
import app.client.util.ZonedCalendar;
import app.client.util.ChartSeriesData;

/**
 * Gridlines of a 3D chart plot. The vertices of the column lines, the row
 * lines and the two bound lines are built in the constructor; drawing puts a
 * marker on each of them.
 */
public class ReversedChartAxisGrid extends Bar3dBase {

	protected int columnCount;
	protected int rowCount;
	protected double localLensValue;
	protected double spacing;
	protected ChartSeriesData data;
	protected boolean logScale;
	protected long maxValue, minValue;

	public ReversedChartAxisGrid( String name, String style, PlotBounds bounds, int rowCount, double spacing, int columnCount,
			double s, double range, long minValue, long maxValue, double lowBound, double highBound, double lensValue, ChartSeriesData data, int tickSize, boolean logScale ) {

		// Capacity of 16 + 4 per column + 4 per row; every line below is four vertices, and the
		// two bound lines alone take 8.
		super( name, 16 + columnCount * 4 + rowCount * 4, bounds );
		this.data = data;
		// Decides for every branch below whether depth is measured from maxValue (true) or from
		// minValue (false).
		boolean topDown = shape.isClosed();
		// Overrides the spacing argument: row depths below are scaled by the plot height, not by
		// the passed value.
		this.spacing = bounds.height;
		this.localLensValue = lensValue;
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.logScale = logScale;
		this.maxValue = maxValue;
		this.minValue = minValue;

		double o = shape.getPlotOffset();

		// vertical lines of the columns
		for ( int i = 0; i < columnCount; i++ ) {
			// Each column line sits a third of a column step into its slot; with s = 30 the first
			// lies at left + o + 10, the next at left + o + 40.
			addVertex( bounds.x + o + s * i + s / 3, bounds.y, -bounds.z - bounds.depth );
			addVertex( bounds.x + o + s * i + s / 3, bounds.y, -bounds.z );
			addVertex( bounds.x + o + s * i + s / 3, bounds.y + bounds.height, -bounds.z );
			addVertex( bounds.x + o + s * i + s / 3, bounds.y + bounds.height, -bounds.z - bounds.depth );
		}

		// draw the horizontal rows
		double z = 0;

		// Chart type 3 places rows by date values rather than at even steps.
		if ( shape.getEffectiveChartType() == 3 ) {

			// step through the dates of the time line
			ZonedCalendar calendar = new ZonedCalendar( shape.resources );
			// The first date row starts at minValue, so in the bottom-up case its depth is 0.
			calendar.setTime( minValue );

			// draw the gridlines
			for ( int i = 0; i < rowCount; i++ ) {

				// Depth is (value - min) / range * spacing; with min 0, range 100 and spacing 50,
				// a value of 40 lies 20 deep.
				double d = calendar.getTimeValue();

				if ( topDown ) {

					// first vertex of major gridline
					addVertex( bounds.x, bounds.y, -bounds.z - ( ( maxValue - d ) / range ) * spacing );

					// second vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - ( ( maxValue - d ) / range ) * spacing );

					// third vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - ( ( maxValue - d ) / range ) * spacing );

					// fourth vertex of major gridline
					addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - ( ( maxValue - d ) / range ) * spacing );

				}
				else {

					// first vertex of major gridline
					addVertex( bounds.x, bounds.y, -bounds.z - ( ( d - minValue ) / range ) * spacing );

					// second vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - ( ( d - minValue ) / range ) * spacing );

					// third vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - ( ( d - minValue ) / range ) * spacing );

					// fourth vertex of major gridline
					addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - ( ( d - minValue ) / range ) * spacing );

				}

				// The grid step is cast to int and used as the calendar field, stepped by one unit
				// per row.
				calendar.add( (int) shape.getGridStep(), 1 );

			}

			calendar = null;

		}
		else if ( logScale ) {

			// draw a logarithmic scale on the horizontal axis
			double powRange = Math.floor( Math.log10( maxValue ) ) - Math.ceil( Math.log10( minValue ) );
			// One decade below the first power of ten at or above minValue; with minValue 30 this
			// is 10, so minor lines 30 to 90 come before the major line at 100.
			double pow = Math.pow( 10, Math.ceil( Math.log10( minValue ) ) - 1 );

			// draw the minor gridlines before the first major gridline
			for ( int i = 2; i <= 9; i++ ) {

				// Minor lines under minValue are skipped here; draw() skips the same ones, so the
				// vertex indexes of both stay in step.
				if ( pow * i < minValue ) {
					continue;
				}

				double logValue;

				// log10 needs positive input; otherwise the line goes to the far end (topDown) or
				// to depth 0.
				if ( maxValue > 0 && pow * i > 0 && minValue > 0 ) {

					double logOffset = topDown ? Math.log10( maxValue ) - Math.log10( pow * i ) : Math.log10( pow * i ) - Math.log10( minValue );

					if ( logOffset < 0 ) {
						logValue = 0;
					}
					else {

						double logRange = Math.log10( maxValue ) - Math.log10( minValue );

						if ( logRange <= 0 ) {
							logValue = 0;
						}
						else {
							// Fraction of the log span times spacing * tickSize; with min 10, max
							// 1000, topDown false, the value 100 lands at 0.5 * spacing *
							// tickSize.
							logValue = ( logOffset / ( logRange ) ) * ( spacing * tickSize );
						}

					}
				}
				else {
					logValue = topDown ? spacing * tickSize : 0;
				}

				// first vertex of minor gridline
				addVertex( bounds.x, bounds.y, -bounds.z - logValue );

				// second vertex of minor gridline
				addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - logValue );

				// third vertex of minor gridline
				addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - logValue );

				// fourth vertex of minor gridline
				addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - logValue );
			}

			// draw the major and minor gridlines between min and max
			for ( int j = 0; j <= powRange; j++ ) {

				// Major lines at each power of ten from the first one at or above minValue; with
				// min 30, max 5000, powRange = 3 - 2 = 1, giving 100 and 1000.
				pow = Math.pow( 10, Math.ceil( Math.log10( minValue ) ) + j );
				double logValue;

				if ( maxValue > 0 && pow > 0 && minValue > 0 ) {

					double logOffset = topDown ? Math.log10( maxValue ) - Math.log10( pow ) : Math.log10( pow ) - Math.log10( minValue );

					if ( logOffset < 0 ) {
						logValue = 0;
					}
					else {

						double logRange = Math.log10( maxValue ) - Math.log10( minValue );

						if ( logRange <= 0 ) {
							logValue = 0;
						}
						else {
							logValue = ( logOffset / ( logRange ) ) * ( spacing * tickSize );
						}

					}
				}
				else {
					logValue = topDown ? spacing * tickSize : 0;
				}

				// first vertex of major gridline
				addVertex( bounds.x, bounds.y, -bounds.z - logValue );

				// second vertex of major gridline
				addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - logValue );

				// third vertex of major gridline
				addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - logValue );

				// fourth vertex of major gridline
				addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - logValue );

				// No minor lines after the last major line here; the loop after this one adds
				// those up to maxValue.
				if ( j < powRange ) {

					// draw the minor gridlines
					for ( int multiplier = 2; multiplier <= 9; multiplier++ ) {

						double minorValue;

						if ( maxValue > 0 && pow * multiplier > 0 && minValue > 0 ) {

							double logOffset = topDown ? Math.log10( maxValue ) - Math.log10( pow * multiplier ) : Math.log10( pow * multiplier ) - Math.log10( minValue );

							if ( logOffset < 0 ) {
								minorValue = 0;
							}
							else {

								double logRange = Math.log10( maxValue ) - Math.log10( minValue );

								if ( logRange <= 0 ) {
									minorValue = 0;
								}
								else {
									minorValue = ( logOffset / ( logRange ) ) * ( spacing * tickSize );
								}

							}
						}
						else {
							minorValue = topDown ? spacing * tickSize : 0;
						}

						// first vertex of minor gridline
						addVertex( bounds.x, bounds.y, -bounds.z - minorValue );

						// second vertex of minor gridline
						addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - minorValue );

						// third vertex of minor gridline
						addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - minorValue );

						// fourth vertex of minor gridline
						addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - minorValue );
					}
				}
			}

			// pow still holds the last major power from the loop above, so these minor lines run
			// from 2 * pow up to maxValue.
			if ( powRange > 0 ) {

				// draw the minor gridlines after the last major gridline
				for ( int i = 2; i <= 9; i++ ) {

					if ( pow * i > maxValue ) {
						continue;
					}

					double logValue;

					if ( maxValue > 0 && pow * i > 0 && minValue > 0 ) {

						double logOffset = topDown ? Math.log10( maxValue ) - Math.log10( pow * i ) : Math.log10( pow * i ) - Math.log10( minValue );

						if ( logOffset < 0 ) {
							logValue = 0;
						}
						else {

							double logRange = Math.log10( maxValue ) - Math.log10( minValue );

							if ( logRange <= 0 ) {
								logValue = 0;
							}
							else {
								logValue = ( logOffset / ( logRange ) ) * ( spacing * tickSize );
							}

						}
					}
					else {
						logValue = topDown ? spacing * tickSize : 0;
					}

					// first vertex of minor gridline
					addVertex( bounds.x, bounds.y, -bounds.z - logValue );

					// second vertex of minor gridline
					addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - logValue );

					// third vertex of minor gridline
					addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - logValue );

					// fourth vertex of minor gridline
					addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - logValue );
				}
			}
		}
		else {

			// draw a linear scale on the horizontal axis
			for ( int i = 0; i < rowCount; i++ ) {

				if ( topDown ) {

					// first vertex of major gridline
					addVertex( bounds.x, bounds.y, -bounds.z - spacing * ( rowCount - 1 - i ) );

					// second vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - spacing * ( rowCount - 1 - i ) );

					// third vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - spacing * ( rowCount - 1 - i ) );

					// fourth vertex of major gridline
					addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - spacing * ( rowCount - 1 - i ) );

				}
				else {

					// first vertex of major gridline
					addVertex( bounds.x, bounds.y, -bounds.z - spacing * i );

					// second vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - spacing * i );

					// third vertex of major gridline
					addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - spacing * i );

					// fourth vertex of major gridline
					addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - spacing * i );

				}

			}
		}

		// lines at the low and the high bound
		double z1 = 0;
		double z2 = 0;

		if ( topDown ) {

			if ( logScale ) {
				// The log-scale bound depths still use the linear (value / range) fraction, scaled
				// by tickSize.
				z1 = ( ( maxValue - lowBound ) / range ) * spacing * tickSize;
				z2 = ( ( maxValue - highBound ) / range ) * spacing * tickSize;
			}
			else {

				z1 = ( ( maxValue - lowBound ) / range ) * spacing;
				z2 = ( ( maxValue - highBound ) / range ) * spacing;

			}

		}
		else {

			if ( logScale ) {
				z1 = ( ( lowBound - minValue ) / range ) * spacing * tickSize;
				z2 = ( ( highBound - minValue ) / range ) * spacing;
			}
			else {
				z1 = ( ( lowBound - minValue ) / range ) * spacing;
				z2 = ( ( highBound - minValue ) / range ) * spacing;
			}

		}

		// first vertex of low bound line
		addVertex( bounds.x, bounds.y, -bounds.z - z1 );

		// second vertex of low bound line
		addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - z1 );

		// third vertex of low bound line
		addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - z1 );

		// fourth vertex of low bound line
		addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - z1 );

		// first vertex of high bound line
		addVertex( bounds.x, bounds.y, -bounds.z - z2 );

		// second vertex of high bound line
		addVertex( bounds.x + bounds.width, bounds.y, -bounds.z - z2 );

		// third vertex of high bound line
		addVertex( bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - z2 );

		// fourth vertex of high bound line
		addVertex( bounds.x, bounds.y + bounds.height, -bounds.z - z2 );

		// Runs after all vertices are added.
		fillColor = shape.getLineWidthValue();

	}

	@Override
	public void drawOverlay( Canvas canvas ) {
	}

	@Override
	public void draw( Canvas canvas ) {

		// Nothing is drawn at all when isVisible() is false.
		if ( !isVisible() ) {
			return;
		}

		if ( shape.isVisible() ) {
			super.draw( canvas );
		}

		int rightPadding = shape.getRightPaddingValue();
		int outerGap = shape.getOuterGap();

		// draw the columns of the matrix
		for ( int i = 1, j = rightPadding, z = 0, c = 8; i < columnCount + 1; i++ ) {

			// A group opens at the first column and then every rightPadding columns; z counts the
			// columns since it opened.
			if ( i == 1 || i - 1 == j ) {

				if ( shape.isRounded() ) {
					drawCapSides( canvas, c + ( i - 1 ) * 4, shape.getMinValue() );
				}

				j = i == 1 ? j : j + rightPadding;
				z = 0;
			}
			else if ( ( z + 1 ) % outerGap == 0 ) {
				z++;

				if ( shape.isSolid() ) {
					drawCapSides( canvas, c + ( i - 1 ) * 4, shape.getMaxValue() );
				}
			}
			else {
				z++;
			}
		}

		// draw the rows of the matrix
		int base = 8 + columnCount * 4;

		if ( logScale ) {

			// Must walk the same decades and skips as the constructor so that k points at the same
			// vertex group.
			double powRange = Math.floor( Math.log10( maxValue ) ) - Math.ceil( Math.log10( minValue ) );
			double pow = Math.pow( 10, Math.ceil( Math.log10( minValue ) ) - 1 );
			int k = 0;
			int l = 0;

			// draw the minor gridlines before the first major gridline
			for ( int i = 2; i <= 9; i++ ) {

				if ( pow * i < minValue ) {
					continue;
				}

				if ( shape.isHidden() ) {
					// k is advanced even when no marker is drawn so later indexes keep matching
					// the vertex layout.
					drawCapSides( canvas, base + k * 4, shape.getDirection() );
				}
				k++;
			}

			// draw the major and minor gridlines between min and max
			for ( int j = 0; j <= powRange; j++ ) {

				pow = Math.pow( 10, Math.ceil( Math.log10( minValue ) ) + j );

				if ( shape.isLocked() ) {
					drawCapSides( canvas, base + k * 4, fillColor );
				}
				k++;

				if ( j < powRange ) {

					// draw the minor gridlines
					for ( int multiplier = 2; multiplier <= 9; multiplier++ ) {

						// As in the constructor, k steps past all 8 lines even when isHidden()
						// is false and no marker is drawn.
						if ( shape.isHidden() ) {
							drawCapSides( canvas, base + k * 4, shape.getDirection() );
						}
						k++;
					}
				}
			}

			if ( shape.isHidden() && powRange > 0 ) {

				// draw the minor gridlines after the last major gridline
				for ( int multiplier = 2; multiplier <= 9; multiplier++ ) {

					if ( pow * multiplier > maxValue ) {
						continue;
					}

					drawCapSides( canvas, base + k * 4, shape.getDirection() );
					k++;
				}
			}

		}
		else {

			int tile = shape.getLeftPaddingValue();
			int labelSkipValue = shape.getOuterGap();
			// Same grouping as the columns, with leftPadding as the group length and outerGap as
			// the inner step.
			for ( int i = 1, j = tile, z = 0; i < rowCount + 1; i++ ) {

				if ( i == 1 || i - 1 == j ) {

					if ( shape.isLocked() ) {
						drawCapSides( canvas, base + ( i - 1 ) * 4, fillColor );
					}

					j = i == 1 ? j : j + tile;
					z = 0;
				}
				else if ( ( z + 1 ) % labelSkipValue == 0 ) {
					z++;

					if ( shape.isHidden() ) {
						drawCapSides( canvas, base + ( i - 1 ) * 4, shape.getDirection() );
					}
				}
				else {
					z++;
				}

			}

			if ( shape.isLocked() ) {

				// low and high bound lines
				drawCapSidesWithColor( canvas, base + rowCount * 4, shape.getLowBoundWidth(), shape.getGridThickOriginXModel(), shape.getTextWidth(), shape.getLowBoundColor() );
				drawCapSidesWithColor( canvas, base + ( rowCount + 1 ) * 4, shape.getHighBoundWidth(), shape.getFillStyle(), shape.getIconY(), shape.getLabelsModel() );

			}

		}

	}

}
