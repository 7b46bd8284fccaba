/*
 * Draws a marker point with optional upper and lower level lines. Each non-missing level gets a
 * vertical line from the marker centre to that level and a short horizontal bar across it. The
 * levels are y positions kept apart from the bounds, so translate2 moves them alongside the
 * inherited shape.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class ThresholdLine extends PointShape
{
    // Private data
    private double 	upperLevel;
    /**
     * Either level may be NaN, which suppresses that level's line and bar in draw.
     */
    private double 	lowerLevel;

    public ThresholdLine(int type, OZRect bounds_, double upper_, double lower_, double width, int colorIndex, ChartModel attributes,
            DataLabel dataLabel, int id)
    {
        super(type, null, width, colorIndex, attributes, dataLabel, id);

        // The bounds are set here rather than passed to the superclass. The marker ellipse is
        // placed at their bottom-right corner, with the model's marker size as both its width and
        // its height.
        bounds        =    bounds_;
        if  (bounds_ != null)
        {
            double     tryThickness     =    (shape.getMarkerSize ());
            shape2    =    (new EllipseBounds (bounds_.right,    bounds_.bottom,    tryThickness,    tryThickness));
        }
        upperLevel    =    (upper_);
        lowerLevel    =    (lower_);
    }
    @Override
    public void draw(Canvas ctx)
    {
        super.draw (ctx);

        // Half-length of each level bar: the model's maximum number plus one, so a maximum of 4
        // gives a bar 10 wide.
        double     limVlPwer     =    ((shape.getMaximumNumber ()    +    (1.0)));

        if  ((!(Double.isNaN (upperLevel))))    {
            drawLineSegment (ctx,
                    shape2.centerX,
                    shape2.centerY,
                    shape2.centerX,
                    upperLevel,
                    shape.getSeriesColor (index),
                    1.0);
            drawLineSegment (ctx, shape2.centerX    -    (limVlPwer),
                    upperLevel,   shape2.centerX    +    (limVlPwer),
                    upperLevel, shape.getSeriesColor (index),  1.0);
        }
        if  ((!(Double.isNaN (lowerLevel))))    {
            drawLineSegment (ctx,    shape2.centerX,
                    shape2.centerY,
                    shape2.centerX,
                    lowerLevel,
                    shape.getSeriesColor (index),    1.0);
            drawLineSegment (ctx, shape2.centerX    -    (limVlPwer),
                    lowerLevel,
                    shape2.centerX    +    (limVlPwer),
                    lowerLevel,   shape.getSeriesColor (index),    1.0);
        }
    }
    @Override
    public void translate2(double dx, double dy)
    {
        super.translate2(dx, dy);

        // Only dy applies because the levels are y positions; their x comes from the marker at
        // each draw.
        upperLevel        +=       dy;
        lowerLevel        +=       dy;
    }
}
