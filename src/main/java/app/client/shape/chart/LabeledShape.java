/*
 * Wraps a chart layer and forwards drawing, hit testing and box tests to it, but only while the
 * shape is visible, has a layer and is enabled. Construction makes this shape the parent of every
 * piece the layer holds. A string row supplies the subtitle text.
 */
package app.client.shape.chart;

import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class LabeledShape extends ColoredMarker
{

	public LabeledShape(int color, int id, ChartModel attrs, ChartLayer chartLayer, StringRow strings)
	{
		// Shapes built with this constructor start enabled.
		this(color, id, attrs, chartLayer, strings, true);
	}

	public LabeledShape(int color, int id, ChartModel attrs, ChartLayer chartLayer, StringRow strings, boolean enabled)
	{
		super(color, id, attrs);
		this.handler = chartLayer;
		this.formatter = strings;
		this.enabled = enabled;
		if (this.handler != null)
		{
			ObjectArray items = this.handler.getItems();
			// Walks the items from last to first; an empty layer leaves nothing to re-parent.
			for (int i = items.getCount() - 1; i > -1; i--)
			{
				((ChartPiece) items.get(i)).setParent(this);
			}
		}
	}

	@Override
	public String getSubtitleRef()
	{
		// The row appends its text, given the fixed separator string, to a holder that starts
		// empty, and the holder's final value is returned.
		ResultHolder rh = new ResultHolder("");
		this.formatter.appendTo(rh, "#%$oz*&^");
		return (String) rh.value;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (!isVisible())
		{
			return;
		}
		if (this.handler != null && this.enabled)
		{
			this.handler.drawAll(canvas);
		}
	}

	@Override
	public ChartElement translate(double d, double d1)
	{
		if (!isVisible())
		{
			return null;
		}
		if (this.handler != null && this.enabled)
		{
			// The result is whatever element the layer reports at that point, or null.
			return this.handler.hitTest(d, d1);
		}
		else
		{
			return null;
		}
	}

	@Override
	public ChartElement scale(double d, double d1)
	{
		if (!isVisible())
		{
			return null;
		}
		if (this.handler != null && this.enabled)
		{
			return this.handler.hitTestEdge(d, d1);
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean contains(OZRect aabb)
	{
		if (!isVisible())
		{
			return false;
		}
		if (this.handler != null && this.enabled)
		{
			return this.handler.handleEvent(aabb);
		}
		else
		{
			return false;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas)
	{
		if (!isVisible())
		{
			return;
		}
		if (this.handler != null && this.enabled)
		{
			// Overlay drawing forwards to the layer's drawLabels, while drawLabels below forwards
			// to the layer's drawOverlays.
			this.handler.drawLabels(canvas);
		}
	}

	@Override
	public void drawLabels(Canvas canvas)
	{
		// Unlike the other forwarding methods, this one runs without the visibility check.
		if (this.handler != null && this.enabled)
		{
			this.handler.drawOverlays(canvas);
		}
	}

	public boolean enabled;
	public ChartLayer handler;
	public StringRow formatter;
}
