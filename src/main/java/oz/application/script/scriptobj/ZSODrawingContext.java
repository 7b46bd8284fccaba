package oz.application.script.scriptobj;

import app.client.shape.ReportEngine;
import oz.client.render.Canvas;
import oz.client.shape.cmd.OZCmd;

/**
 * What a component's drawing script draws with: between start and end it draws on the canvas the
 * component is painted on, with the origin at the component's corner. Lengths are in the
 * report's unit; colors are text as ColorStyle keeps them ("#RRGGBB" or "r,g,b").
 */
public class ZSODrawingContext extends OZCmd
{
	private static final long serialVersionUID = 1L;

	private ReportEngine report;
	private Canvas canvas;
	private double originX;
	private double originY;
	private final ColorStyle style = new ColorStyle();

	public ZSODrawingContext()
	{
	}

	public ZSODrawingContext(Object report)
	{
		this.report = (ReportEngine) report;
	}

	/** Draws on canvas from now on, with (x, y) as the origin. */
	public void start(Canvas canvas, double x, double y)
	{
		this.canvas = canvas;
		this.originX = x;
		this.originY = y;
	}

	/** Ends the drawing; the canvas is not drawn on any more. */
	public void end()
	{
		canvas = null;
	}

	private double x(double v)
	{
		return originX + report.toPoints(v);
	}

	private double y(double v)
	{
		return originY + report.toPoints(v);
	}

	public void jsFunction_SetLineColor(String color)
	{
		style.lineColor = color;
	}

	public void jsFunction_SetFillColor(String color)
	{
		style.fillColor = color;
	}

	public void jsFunction_SetLineWidth(double width)
	{
		style.lineWidth = width;
	}

	public void jsFunction_DrawLine(double x1, double y1, double x2, double y2)
	{
		if (canvas == null)
			return;
		canvas.beginPath();
		canvas.moveTo(x(x1), y(y1));
		canvas.lineTo(x(x2), y(y2));
		canvas.strokePath(Canvas.parseColor(style.lineColor), style.lineWidth);
	}

	public void jsFunction_DrawRect(double x, double y, double width, double height)
	{
		if (canvas == null)
			return;
		canvas.beginPath();
		canvas.addRect(x(x), y(y), report.toPoints(width), report.toPoints(height));
		canvas.strokePath(Canvas.parseColor(style.lineColor), style.lineWidth);
	}

	public void jsFunction_FillRect(double x, double y, double width, double height)
	{
		if (canvas == null)
			return;
		canvas.beginPath();
		canvas.addRect(x(x), y(y), report.toPoints(width), report.toPoints(height));
		canvas.fillPath(Canvas.parseColor(style.fillColor));
	}

	public void jsFunction_DrawText(double x, double y, String text)
	{
		if (canvas == null)
			return;
		canvas.drawString(x(x), y(y), text);
	}
}
