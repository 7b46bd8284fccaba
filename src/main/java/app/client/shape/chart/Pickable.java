/*
 * Hit-testing contract: point and rectangle tests, plus the element's data label.
 */
package app.client.shape.chart;

import oz.client.OZRect;

public interface Pickable
{
	public boolean containsPoint(double x, double y);

	public boolean intersects(OZRect rect);

	public DataLabel getMarkerRef();
}
