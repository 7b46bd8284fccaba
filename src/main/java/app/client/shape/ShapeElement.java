/*
 * Declares what a chart shape element offers beyond ChartElement: plain and owner-bound copying,
 * enabling, binary output for a given format version with or without a property buffer, index and
 * level, display and formula text, label, format and tooltip, view creation on a canvas, position
 * and size, and rotation.
 */
package app.client.shape;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.chart.ChartElement;

public abstract interface ShapeElement extends ChartElement {
	public abstract ShapeElement copy();

	/**
	 * Unlike copy, takes the new owner and the chart attributes the copy should use.
	 */
	public abstract ShapeElement copyWithOwner(CompositeShape owner,
			ChartModel attributes);

	public abstract boolean setEnabled5(boolean enabled);

	/**
	 * The version argument is the format version, which controls which fields are written.
	 */
	public abstract void write(CJDataOutputStream dos, int version)
			throws IOException;

	public abstract void writeWithProperties(CJDataOutputStream dos,
			IntObjectMap buffer, int version) throws IOException;

	public abstract void setIndex(int index);

	public abstract int getIndex();

	public abstract void setLevel(int level);

	public abstract void setDisplayText(String text);

	public abstract boolean setFormulaText(String text);

	public abstract String getValue();

	public abstract void setLabel(String label);

	public abstract String getFormat();

	public abstract void setTooltip2(String tooltip);

	public abstract OZPoint createView(Canvas canvas, int mode);

	public abstract double getLeft();

	public abstract double getTop();

	public abstract double getLeftEdge();

	public abstract double getTopEdge();

	public abstract void setWidth(double width);

	public abstract void setHeight(double height);

	public abstract void setLeft(double left);

	public abstract void setTop(double top);

	public abstract void setRotation(int rotation);
}
