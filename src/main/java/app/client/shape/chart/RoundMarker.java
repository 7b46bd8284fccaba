/*
 * Paints a filled circle, or a pie sector when both angles are positive, using a brush built from
 * size and colour.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class RoundMarker extends ChartPiece
{
    private double centerX;
    private double centerY;
    private double radius;
    private int color;
    private double startAngle;
    private double sweepAngle;
    private double size;

    public RoundMarker(double pCenterX, double pCenterY, double pRadius,
            int pColor, double pStartAngle, double pSweepAngle, double pSize,
            ChartModel pAttr)
    {
        super(pAttr);
        centerX = pCenterX;
        centerY = pCenterY;
        radius = pRadius;
        color = pColor;
        startAngle = pStartAngle;
        sweepAngle = pSweepAngle;
        size = pSize;
    }

    @Override
    public void draw(Canvas cv)
    {
        if(!isVisible()) return;
        if(color == -268435456) return;
        // A size or radius that is zero or negative draws nothing, and so does a brush the canvas
        // cannot create.
        if(size <= 0 || radius <= 0) return;
        Brush br = cv.createBrush(size, color);
        if(br == null) return;
        // The colour is cleared while the brush is set, so the fill uses the brush alone; both are
        // restored at the end so later drawing is unaffected.
        ColorValue oldCol = cv.setColor((ColorValue) null);
        Brush oldBr = cv.setBrush(br);

        // A start angle of 0 or a sweep of 0 falls back to the full circle.
        if(sweepAngle > 0 && startAngle > 0)
        {
            cv.fillSector(centerX, centerY, radius, startAngle, sweepAngle);
        }
        else
        {
            cv.fillEllipse(centerX - radius, centerY - radius, centerX
                    + radius, centerY + radius);
        }
        cv.setColor(oldCol);
        cv.setBrush(oldBr);
    }

}
