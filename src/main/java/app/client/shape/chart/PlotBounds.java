package app.client.shape.chart;

import app.client.shape.ChartModel;
import oz.client.render.Canvas;

/**
 * A 3D box in plot coordinates (origin x, y, z and extents width, height, depth) with the colour,
 * the chart attributes and the canvas (for the pieces' labels) that the 3D chart pieces built on it
 * take over.
 */
public class PlotBounds {

	public double x;
	public double y;
	public double z;
	public double width;
	public double height;
	public double depth;
	public int color;
	public ChartModel attributes;
	public Canvas resources;

	public void setBounds(double x, double y, double z, double width, double height, double depth) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	public void init(double x, double y, double z, double width, double height, double depth, int color,
			ChartModel attributes, Canvas resources) {
		setBounds(x, y, z, width, height, depth);
		this.color = color;
		this.attributes = attributes;
		this.resources = resources;
	}
}
