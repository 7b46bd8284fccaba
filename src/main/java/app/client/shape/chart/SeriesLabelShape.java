/*
 * Paints a chart legend. labels entry 0 is the frame rectangle and entry i, from 1 up, holds the
 * box for series color i. draw first paints the frame's shadow and fill through drawOutline, then
 * marks each label according to its series type: a line or symbol for symbol types, a connector
 * for line types, a hatched gradient for area types and a plain box otherwise. A running series
 * index k is shared across labels, skips excluded series and advances once per label. drawOverlay
 * then strokes the frame edge on top.
 */
package app.client.shape.chart;

import collections.ColorValue;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.HatchRenderer;
import oz.util.SymbolRenderer;

/**
 * Draws the series labels of a chart legend, each with the line, symbol or
 * box of its series.
 */
public class SeriesLabelShape extends ChartPiece {

	/**
	 * Colors indexed like labels; draw never reads entry 0.
	 */
	private IntArrayList series;
	private ObjectArray labels;
	/**
	 * Most excluded series skipped in a row before a label is drawn.
	 */
	private int groupSize;
	/**
	 * Symbol size handed to SymbolRenderer.
	 */
	private int labelSize;

	public SeriesLabelShape( IntArrayList fillColors, ObjectArray labels, ChartModel shape, int groupSize, int labelSize ) {

		super( shape );

		// store the attributes
		this.series = fillColors;
		this.labels = labels;
		this.groupSize = groupSize;
		this.labelSize = labelSize;

	}

	@Override
	public void draw( Canvas canvas ) {

		if ( !isVisible() ) {
			return;
		}

		// running index of the series, shared by all labels
		int k = 0;

		// draw the frame behind the labels
		drawOutline( canvas, (OZRect) labels.get( 0 ) );

		// The loop is bounded by series, so labels needs at least as many entries.
		for ( int i = 1; i < series.count(); i++ ) {

			OZRect rect = (OZRect) labels.get( i );

			// skip series that are not included, at most groupSize of them
			int skipped = 0;

			// After groupSize skips the label uses series k whether it is included or not.
			while ( skipped < groupSize && !shape.isSeriesIncluded( k ) ) {
				k++;
				skipped++;
			}

			// the series type decides how the label is marked
			int k2 = 0;

			// Per-series types when the model has them, otherwise one default type for all.
			if ( shape.hasSeriesTypes() ) {
				k2 = shape.getTickSpacingAt( k );
			}
			else {
				k2 = shape.getDefaultSeriesType();
			}

			// Symbol and line marks also need isGroupBordered, so when only printing holds, a
			// label is drawn as an area or a box.
			if ( shape.isGroupBordered() || canvas.isPrinting() ) {

				if ( shape.isSymbolType( k2 ) && shape.isGroupBordered() ) {

					int i5 = 0;
					int k3 = 0;

					if ( shape.isSeriesReversed() ) {

						IntArrayList symbolIndices = shape.getFormulaAttribute().markFigures;
						// Counts down through markFigures modulo its size: with 4 entries and k 5
						// this gives 4 - 1 - 1 = 2. markFigures must not be empty, or the modulo
						// throws.
						k3 = symbolIndices.count() - 1 - ( k++ ) % symbolIndices.count();
						k3 = shape.getAngleAt( k3 );

					}
					else {

						k3 = shape.getAngleAt( k++ );

					}

					// Codes 10 to 14 draw a plain line of width k3 - 9.
					if ( k3 == 10 ) {

						// solid line, width 1
						drawLineSegment( canvas, rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, rect.top + rect.getHeight() / 2d, series.get( i ), 1.0 );

					}
					else if ( k3 == 11 ) {

						// solid line, width 2
						drawLineSegment( canvas, rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, rect.top + rect.getHeight() / 2d, series.get( i ), 2.0 );

					}
					else if ( k3 == 12 ) {

						// solid line, width 3
						drawLineSegment( canvas, rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, rect.top + rect.getHeight() / 2d, series.get( i ), 3.0 );

					}
					else if ( k3 == 13 ) {

						// solid line, width 4
						drawLineSegment( canvas, rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, rect.top + rect.getHeight() / 2d, series.get( i ), 4.0 );

					}
					else if ( k3 == 14 ) {

						// solid line, width 5
						drawLineSegment( canvas, rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, rect.top + rect.getHeight() / 2d, series.get( i ), 5.0 );

					}
					else if ( k3 == 16 ) {

						// Code 16 fills the whole box in the series color.
						fillRect( canvas, rect, series.get( i ), series.get( i ) );

					}
					else {

						// Types whose last digit is 2 get the symbol without a connector line.
						if ( k2 % 10 != 2 ) {

							// k was already advanced, so k - 1 is this label's series.
							OZPoint point = shape.getDashAt( k - 1 );

							canvas.drawConnector( rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, ( rect.top + rect.bottom ) / 2d, point.x, point.y,
									shape.getLineThickness(), series.get( i ) );
						}

						// The symbol stroke is one unit thinner than the line thickness.
						double z = shape.getLineThickness() - 1;

						SymbolRenderer.draw( canvas, k3, ( rect.left + rect.right ) / 2d, ( rect.top + rect.bottom ) / 2d, labelSize, true, series.get( i ),
								series.get( i ), z );

					}

				}
				else if ( shape.isLineType( k2 ) && shape.isGroupBordered() ) {

					// draw a line through the point of the series
					OZPoint point = shape.getDashAt( k++ );

					// Drawn from the left to the right edge at mid-height, bent through the
					// series' dash point.
					canvas.drawConnector( rect.left, ( rect.top + rect.bottom ) / 2d, rect.right, ( rect.top + rect.bottom ) / 2d, point.x, point.y,
							shape.getLineThickness(), series.get( i ) );
				}
				else if ( shape.isAreaType( k2 ) ) {

					// fill the box with the gradient of the series
					HatchRenderer.paintRect( canvas, shape.getGradientAt( k++ ), rect.left, rect.top, rect.getWidth(), rect.getHeight(), true,
							canvas.isPrinting() ? OZ.rgb( 255, 255, 255 ) : series.get( i ), shape.isGroupShadowed() || canvas.isPrinting() ? 255
									: shape.getCellWidth(), shape.getStepValue() );

					// outline the box in the band color
					if ( ( shape.isBandEnabled() || canvas.isPrinting() ) && rect.top != rect.bottom ) {
						// Zero-height boxes get no outline; when printing, the fill above was
						// white at alpha 255 instead of the series color.
						drawRectOutline( canvas, rect, OZ.withAlpha( series.get( i ), shape.getCellY() ), 1.0 );
					}

				}
				else {

					int c1 = series.get( i );
					// k advances for every label even though the color comes from index i.
					k++;

					if ( shape.isBandEnabled() ) {
						c1 = OZ.withAlpha( series.get( i ), shape.getCellY() );
					}

					int alpha = 255;

					if ( !shape.isGroupShadowed() && shape.isAreaType( k2 ) ) {
						alpha = shape.getCellWidth();
					}

					if ( shape.isSolidFill() ) {

						// draw filled rectangle with appropriate alpha
						if ( series.get( i ) != -268435456 ) {
							// A fill of the value -268435456 is skipped while the outline can
							// still be drawn.
							canvas.fillBox( rect, series.get( i ), alpha, true );
						}

						// outline in the band color
						if ( ( shape.isBandEnabled() ) && rect.top != rect.bottom ) {
							drawRectOutline( canvas, rect, c1, 1.0 );
						}

					}
					else {

						fillRect( canvas, rect, series.get( i ), c1 );

					}

				}
			}
			else {

				// Neither bordered nor printing: every series type gets a box, area types
				// included.
				int c1 = series.get( i );
				k++;

				if ( shape.isBandEnabled() ) {
					c1 = OZ.withAlpha( series.get( i ), shape.getCellY() );
				}
				int alpha = 255;

				if ( !shape.isGroupShadowed() && shape.isAreaType( k2 ) ) {
					// Only here can an area type reach this check, so only this branch can take
					// alpha from cell width.
					alpha = shape.getCellWidth();
				}

				if ( shape.isSolidFill() ) {

					// draw filled rectangle with appropriate alpha
					if ( series.get( i ) != -268435456 ) {
						canvas.fillBox( rect, series.get( i ), alpha, true );
					}

					// outline in the band color
					if ( ( shape.isBandEnabled() ) && rect.top != rect.bottom ) {
						drawRectOutline( canvas, rect, c1, 1.0 );
					}

				}
				else {

					fillRect( canvas, rect, series.get( i ), c1 );
				}

			}
		}
	}

	@Override
	public void drawOverlay( Canvas canvas ) {

		if ( !isVisible() ) {
			return;
		}

		// draw the frame over the first label
		if ( !shape.hasFrame() ) {
			// No frame means no outline; drawOutline likewise draws nothing.
			return;
		}

		OZRect rect = (OZRect) labels.get( 0 );

		double arc = shape.getFrameArc();

		if ( arc > 0 ) {

			// The paint is cleared for the rounded frame and restored right after, so later
			// drawing keeps its paint.
			ColorValue old = canvas.setPaint( (ColorValue) null );

			double thickness = shape.getFrameThickness();
			canvas.fillEllipse( rect.left, rect.top, rect.right, rect.bottom, arc, arc, thickness, shape.getFrameColor() );
			canvas.setPaint( old );

		}
		else {

			double a1 = shape.getFrameThickness();
			// The same thickness is used on all four sides.
			canvas.drawRect( 1, rect.left, rect.top, rect.getWidth(), rect.getHeight(), a1, a1, a1, a1, shape.getFrameColor() );
		}

	}

	private void drawOutline( Canvas canvas, OZRect rect ) {

		if ( !shape.hasFrame() ) {
			return;
		}

		// draw the background, its shadow and the frame
		double arc = shape.getFrameArc();
		// Offset of the shadow from the frame.
		double x = shape.getOffsetX();
		double y = shape.getOffsetY();

		if ( arc > 0 ) {

			ColorValue oldColor = null;

			if ( shape.isShadowDisabled() ) {
				oldColor = canvas.setPaint( (ColorValue) null );
			}
			else {

				oldColor = canvas.getPaint( shape.getShadowColor() );
				if ( oldColor == null ) {
					// With no paint for the shadow color, neither shadow nor frame fill is drawn.
					return;
				}

				oldColor = canvas.setPaint( oldColor );
				canvas.fillEllipse( rect.left + x, rect.top + y, rect.right + x, rect.bottom + y, arc, arc, 0, shape.getShadowColor() );
				canvas.setPaint( oldColor );

				oldColor = canvas.setPaint( canvas.getPaint( shape.getFrameFillColor() ) );

			}

			canvas.fillEllipse( rect.left, rect.top, rect.right, rect.bottom, arc, arc, 0, shape.getFrameColor() );
			canvas.setPaint( oldColor );
		}
		else {

			// In the square case, both shadow and fill appear only while shadows are enabled.
			if ( !shape.isShadowDisabled() ) {
				canvas.fillRectangle( rect.left + x, rect.top + y, rect.getWidth(), rect.getHeight(), shape.getShadowColor() );
				canvas.fillRectangle( rect.left, rect.top, rect.getWidth(), rect.getHeight(), shape.getFrameFillColor() );
			}

		}

	}

}
