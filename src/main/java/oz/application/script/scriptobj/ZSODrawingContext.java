package oz.application.script.scriptobj;

import app.client.shape.ReportEngine;
import oz.client.render.Canvas;
import oz.client.shape.cmd.OZCmd;

/**
 * What a component's drawing script gets as its first argument (ScriptRunner): between start and
 * end it stands for the canvas the component is painted on, with the origin at the component's
 * corner. The script-visible drawing members are not known from any caller, so none is made up.
 */
public class ZSODrawingContext extends OZCmd
{
	private static final long serialVersionUID = 1L;

	private ReportEngine report;
	private Canvas canvas;
	private double originX;
	private double originY;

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
}
