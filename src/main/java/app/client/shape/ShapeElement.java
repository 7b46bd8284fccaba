package app.client.shape;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DataBuffer2;
import oz.client.Point2;
import oz.client.render.Canvas;
import app.client.shape.chart.ChartElement;

/**
 * A drawable element that can be copied, serialized, positioned and given text.
 */
public abstract interface ShapeElement extends ChartElement {
	public abstract ShapeElement copy();

	public abstract ShapeElement copyWithOwner(CompositeShape paramCompositeShape,
			ShapeAttributes2 paramESshapeAttributes);

	public abstract boolean setEnabled5(boolean paramBoolean);

	/**
	 * The int argument is the format version, which controls which fields are written.
	 */
	public abstract void write(CJDataOutputStream dos, int paramInt)
			throws IOException;

	public abstract void writeWithProperties(CJDataOutputStream dos,
			DataBuffer2 paramDataBuffer2, int paramInt) throws IOException;

	public abstract void setIndex(int paramInt);

	public abstract int getIndex();

	public abstract void setLevel(int paramInt);

	public abstract void setDisplayText(String paramString);

	/**
	 * Returns whether the text was accepted.
	 */
	public abstract boolean setFormulaText(String paramString);

	public abstract String getValue();

	public abstract void setLabel(String paramString);

	public abstract String getFormat();

	public abstract void setTooltip2(String paramString);

	public abstract Point2 createView(Canvas paramCanvas, int paramInt);

	public abstract double getLeft();

	public abstract double getTop();

	public abstract double getLeftEdge();

	public abstract double getTopEdge();

	public abstract void setWidth(double paramDouble);

	public abstract void setHeight(double paramDouble);

	public abstract void setLeft(double paramDouble);

	public abstract void setTop(double paramDouble);

	public abstract void setRotation(int paramInt);
}
