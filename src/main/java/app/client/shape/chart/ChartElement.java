/*
 * Contract shared by chart pieces: translate and scale return a ChartElement, drawing is split
 * into base, overlay and label passes on a Canvas, and an element can be hit-tested against a
 * rectangle, hidden or shown, and exported as a Scriptable.
 */
package app.client.shape.chart;

import org.mozilla.javascript.Scriptable;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.LinkParams;
import app.client.shape.ChartModel;

public interface ChartElement {

	ChartElement translate( double dx, double dy );

	ChartElement scale( double sx, double sy );

	/**
	 * Renders the element
	 * @param canvas the graphics context on which to draw
	 */
	void draw( Canvas canvas );

	void drawOverlay( Canvas canvas );

	void drawLabels( Canvas canvas );

	String getSubtitleRef();

	boolean contains( OZRect rect );

	int getStyleFlags();

	boolean isVisible();

	void setVisible( boolean v );

	LinkParams getLayout();

	Scriptable toScriptable( boolean fillGeometry, ChartModel attributes );

}
