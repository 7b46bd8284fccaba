package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.HatchRenderer;

/**
 * A cylinder bar piece: a rectangle with a gradient fill. symbolIndex chooses the hatch pattern
 * used when bordered or on monochrome canvases.
 */
public class CylinderPiece
extends ChartLabel
{
    protected int symbolIndex;

    public CylinderPiece(int xRef, OZRect bounds, int anchor, int symbolType, ChartModel shape,
                       DataLabel dataLabel, int chartXRef)
    {
        super(xRef, bounds, anchor, shape, dataLabel, chartXRef);
        symbolIndex = symbolType;
    }

    /**
     * Translate the specified screen coordinates into an object reference.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @return a reference to the chart element if the coordinates are on the element, otherwise
     * null.
     */
    @Override
    public ChartElement translate(double x, double y)
    {
        if (!isVisible())
        {
            return null;
        }
        // -268435456 marks an unset series color. Such markers are neither hit nor drawn nor
        // counted as contained.
        if (color == -268435456)
        {
            return null;
        }
        OZPoint pt = new OZPoint();
        pt.x = x;
        pt.y = y;
        return (bounds.containsPoint(pt)) ? this : null;
    }

    /**
     * Paint this element on the canvas.
     * @param canvas the canvas to draw on.
     */
    @Override
    public void draw(Canvas canvas)
    {
        if (!isVisible())
        {
            return;
        }
        if (color == -268435456)
        {
            return;
        }
        if (shape.isGroupShadowed())
        {
            drawRectOutline(canvas, bounds, color, 1.0);
        }
        else
        {
            int alpha = shape.getCellWidth();
            int color = OZ.adjustBrightness(this.color, shape.getCellX());
            // Monochrome canvases skip the gradient and force a white hatch at full alpha 0xFF
            // with a black outline, so the marker still shows without color.
            if (!canvas.isMonochrome())
            {
                canvas.fillGradientRect(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight(),
                    6, this.color, color, alpha);
            }
            if (shape.isGroupBordered() || canvas.isMonochrome())
            {
                HatchRenderer.paintRect(canvas, shape.getPattern(symbolIndex),
                    bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight(),
                    canvas.isMonochrome(),
                    (canvas.isMonochrome()) ?
                        OZ.rgb(255, 255, 255) :
                            this.color,
                    (canvas.isMonochrome()) ? 0xFF : alpha,
                    shape.getStepValue());
            }
            if (shape.isBandEnabled() || canvas.isMonochrome())
            {
                // paint band color
                int bandColor;
                if (canvas.isMonochrome())
                {
                    bandColor = OZ.rgb(0, 0, 0);
                }
                else
                {
                    bandColor = OZ.adjustBrightness(this.color, shape.getCellY());
                }
                drawRectOutline(canvas, bounds, bandColor, 1.0);
            }
        }
    }

    @Override
    public void drawLabels(Canvas canvas)
    {
        // The hit region is always the full bounds, whatever the fill style.
        canvas.addRectRegion(bounds.left, bounds.top, bounds.right,
            bounds.bottom);
    }

    /**
     * Returns true if this element is wholly contained within the specified rectangle.
     * @param rect the rectangle to test for containment of the element.
     * @return true if this element is wholly contained within the bounding rectangle.
     */
    @Override
    public boolean contains(OZRect rect)
    {
        if (!isVisible())
        {
            return false;
        }
        if (color == -268435456)
        {
            return false;
        }
        return bounds.isWithin(rect);
    }

    @Override
    public int getStyleFlags()
    {
        return 0x600;
    }
}
