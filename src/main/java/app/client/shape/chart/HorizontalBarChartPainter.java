/*
 * Lays out horizontal bars for an axis chart. drawEmpty computes one shared start point from the
 * plot area and its extents, then asks buildBar for one series shape per data-source series.
 * buildBar walks the points, sizes each bar along x from its value and steps along y by a bar
 * thickness. It gathers the outline corners of every bar into one polygon and one CentreLabelShape
 * per point into a ChartLayer that the series PathShape carries. Stacking is on for every stack
 * mode except 2.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.Point2D2;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

/**
 * Bar chart whose bars run along the horizontal axis.
 */
public class HorizontalBarChartPainter extends AxisChartPainter {
	public HorizontalBarChartPainter( Canvas canvas, TextRecord fd, ChartModel shape, ChartPlot plot, ElementContainer parentShape ) {
		super( canvas, fd, shape, plot, parentShape );
	}

	@Override
	protected boolean isBarStyle() {
		return false;
	}

	@Override
	protected boolean isStacked() {

		// Mode 1 and any value other than 2 give stacked bars, so only mode 2 turns stacking off.
		int fm = chartModel.getStackMode();

		if ( fm == 1 ) {
			return true;
		}
		else if ( fm == 2 ) {
			return false;
		}

		return true;
	}

	@Override
	protected void drawEmpty( Point2D2 origin ) {

		int seriesCount = dataSource.size();

		// With no series there is nothing to add to chartDrawing.
		if ( seriesCount < 1 ) {
			return;
		}

		// Every series starts from the same y and x; buildBar does all offsetting along y itself.
		double d = origin.y - plotArea.bottom - bottomExtent - getAvailableWidth();
		double d1 = plotArea.left + leftExtent;

		for ( int i = 0; i < seriesCount; i++ ) {

			chartDrawing.children.add( buildBar( origin, seriesCount, i, d, d1 ) );

		}
	}

	protected ColoredMarker buildBar( Point2D2 origin, int seriesCount, int seriesIndex, double y, double x ) {

		setCurrentAxis( dataSource.getCategory( seriesIndex ) );
		boolean hasText = chartModel.hasTextOrKind();

		// Holds the outline vertices of the whole series: three for the first point and for the
		// point whose count equals precision, two for every other point, in drawing order, for the
		// polygon built after the loop.
		ObjectArray corners = new ObjectArray( OZPoint.class );
		int i4 = 0;
		int k = 1;
		// Starts one full row span (unitSize * rows) past y and steps back one bar per point.
		double d = y + ( unitSize * dataSource.getRowCount() );

		if ( reversed ) {
			d -= rangeMax; // start at the far end of the category axis, as AxisChartPainter's runs do
		}

		ChartLayer coa = new ChartLayer();

		// k is re-read on each pass and also sets the bar thickness unitSize * k; the loop runs
		// while it is positive.
		while ( ( k = dataSource.getColumnCount() ) > 0 ) {

			i4++;

			// Get the next point in this series
			double d1 = dataSource.getValue( seriesIndex );

			// A missing value is replaced by currentMax when currentFlagSet is set, otherwise by
			// currentMin, so the geometry can still be built; its item is hidden further down.
			boolean bWasNaN = Double.isNaN( d1 );

			if ( bWasNaN ) {
				if ( currentFlagSet ) {
					d1 = currentMax;
				}
				else {
					d1 = currentMin;
				}
			}

			// Negative offsets are clamped to 0, so a bar never reaches left of x.
			double d2 = OZ.max( valueToOffsetAlt( currentMax, d1, currentMin ), 0.0 );

			double yv = d;

			if ( reversed ) {

				// Unstacked bars move half a thickness: with unitSize 10 and k 2, yv = d - 10 here
				// and the bar spans yv to yv + 20.
				if ( !isStacked() ) {
					yv -= ( unitSize * k ) / 2.0;
				}

				if ( i4 == 1 ) {
					corners.push( new OZPoint( x, yv ) );
					corners.push( new OZPoint( x + d2, yv ) );
					corners.push( new OZPoint( x + d2, yv + ( unitSize * k ) ) );
				}
				else if ( i4 == precision ) {
					corners.push( new OZPoint( x + d2, yv ) );
					corners.push( new OZPoint( x + d2, yv + ( unitSize * k ) ) );
					corners.push( new OZPoint( x, yv + ( unitSize * k ) ) );
				}
				else {
					corners.push( new OZPoint( x + d2, yv ) );
					corners.push( new OZPoint( x + d2, yv + ( unitSize * k ) ) );
				}

			}
			else {

				// Mirror of the reversed case: yv moves up half a thickness and the bar spans yv -
				// unitSize * k to yv.
				if ( !isStacked() ) {
					yv += ( unitSize * k ) / 2.0;
				}

				if ( i4 == 1 ) {
					corners.push( new OZPoint( x, yv ) );
					corners.push( new OZPoint( x + d2, yv ) );
					corners.push( new OZPoint( x + d2, yv - ( unitSize * k ) ) );
				}
				else if ( i4 == precision ) {
					corners.push( new OZPoint( x + d2, yv ) );
					corners.push( new OZPoint( x + d2, yv - ( unitSize * k ) ) );
					corners.push( new OZPoint( x, yv - ( unitSize * k ) ) );
				}
				else {
					corners.push( new OZPoint( x + d2, yv ) );
					corners.push( new OZPoint( x + d2, yv - ( unitSize * k ) ) );
				}

			}

			DataLabel label = createLabel( seriesIndex, d1 );

			CentreLabelShape item = null;

			// Both rectangles cover the same span as the corners pushed for this point.
			if ( reversed ) {
				item = new CentreLabelShape( seriesIndex, new OZRect( x, yv + ( unitSize * k ), x + d2, yv ), chartModel.getFillStyle( seriesIndex ), i4 - 1, chartModel, label, chartModel.getChartStyle( 3 ) );
			}
			else {
				item = new CentreLabelShape( seriesIndex, new OZRect( x, yv - ( unitSize * k ), x + d2, yv ), chartModel.getFillStyle( seriesIndex ), i4 - 1, chartModel, label, chartModel.getChartStyle( 3 ) );
			}

			item.setReversed( false );
			item.updateLayout();
			coa.addElement( item );

			// A missing point still joins coa but is invisible; only visible points go to
			// chartStyle, and only when the model has text.
			if ( bWasNaN ) {

				// Hide the entry
				item.setVisible( false );

			}
			else if ( hasText ) {

				chartStyle.addElement( item );

			}

			// Move on to the position of the next bar
			if ( reversed ) {
				// d moves one thickness in the direction the bar was drawn, so the next bar begins
				// where this one ended.
				d += unitSize * k;
			}
			else {
				d -= unitSize * k;
			}

		}

		// The series outline and its per-point items (coa) go into one PathShape, so the items
		// stay with their series.
		Polygon poly = new Polygon( corners, corners.getCount() );
		PathShape shape5 = new PathShape( seriesIndex, poly, chartModel.getFillStyle( seriesIndex ), chartModel, coa, dataSource.buildValueLabel( seriesIndex ), true );

		return shape5;
	}

}
