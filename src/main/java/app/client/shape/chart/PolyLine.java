/*
 * Draws a run of points from a shared array either as an outline or as a filled polygon, choosing
 * by endIndex, color and width.
 */
package app.client.shape.chart;

import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class PolyLine
extends ChartPiece
{
    private OZPoint[] points;
    private int startIndex;
    private int endIndex;
    private int color;
    private double width;

    public PolyLine(ChartModel desc, OZPoint[] points, int startIndex, int endIndex)
    {
        // The short form leaves color at -268435456 and width 1.0, so it fills through plain
        // fillPolygon, or draws nothing in outline mode.
        this(desc, points, startIndex, endIndex, -268435456, 1.0);
    }

    public PolyLine(ChartModel desc, OZPoint[] points, int startIndex, int endIndex,
                    int color, double width)
    {
        super(desc);
        this.points = points;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.color = color;
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (!isVisible())
        {
            return;
        }
        // endIndex -268435456 selects an outline from startIndex, drawn only with a set colour and
        // positive width; otherwise the startIndex..endIndex range is filled, with the given
        // colour and width when both are set, else through plain fillPolygon.
        if (endIndex == -268435456)
        {
            if (color != -268435456 && !(width <= 0.0))
            {
                drawPolygon(canvas, points, startIndex, color, width);
            }
        }
        else if (color != -268435456 && !(width <= 0.0))
        {
            fillPolygonAlpha(canvas, points, startIndex, endIndex, color, width);
        }
        else
        {
            fillPolygon(canvas, points, startIndex, endIndex);
        }
    }
}
