package app.client.shape.chart;

import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

/**
 * Strokes a polygon through a set of points in one color.
 */
public class OffsetPointsShape extends ChartPiece {

	private OZPoint[] points;
	private int shapeType, color;

	public OffsetPointsShape( OZPoint[] points, int shapeType, int color, ChartModel shape ) {

		// initialize the superclass
		super( shape );

		// store a reference to the data
		this.points = points;
		this.shapeType = shapeType;
		this.color = color;

	}

	@Override
	public void draw( Canvas canvas ) {

		if ( !isVisible() ) {
			return;
		}

		// no need to draw if transparent
		if ( color == -268435456 ) {
			return;
		}

		double v1 = 1;

		// some symbol kinds scale the stroke
		int symbol = shape.getShapeKind();

		// Only symbol kinds 3, 4 and 5 scale the stroke; all others use width 1.
		if ( symbol == 3 || symbol == 4 || symbol == 5 ) {
			v1 = shape.getSymbolScale();
		}

		drawPolygonStroke( canvas, points, shapeType, color, v1 );

	}

	/**
	 * Moves the points in place; the arrays are shared with whoever passed them in.
	 */
	public void translatePoints( double offsetX, double offsetY ) {

		// only shape type 4 is moved: the first two points fully, the third vertically
		if ( shapeType == 4 ) {

			points[ 0 ].x += offsetX;
			points[ 0 ].y += offsetY;

			points[ 1 ].x += offsetX;
			points[ 1 ].y += offsetY;

			// The third point moves only vertically.
			points[ 2 ].y += offsetY;

		}

	}

}
