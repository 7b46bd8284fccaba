/*
 * Draws a rectangular bar, choosing between outline, gradient, hatch and border styles from the
 * shape's group flags and whether the canvas is printing. translate and contains test the bar's
 * bounds. visible6 is a separate display switch set by setVisible and checked only by draw.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.HatchRenderer;

public class SimpleBar extends ChartLabel
{
    protected int seriesIndex;
    /**
     * Cleared through setVisible; while false, draw paints nothing, but translate and contains
     * still test the bounds.
     */
    protected boolean visible6;

    public SimpleBar(int index, OZRect pBounds, int pColor, int pSeries,
            ChartModel attr, DataLabel pMarker, int pAlign)
    {
        super(index, pBounds, pColor, attr, pMarker, pAlign);
        seriesIndex = pSeries;
        visible6 = true;
    }

    @Override
    public void draw(Canvas cv)
    {
        if(!isVisible()) return;
        if(color == -268435456) return;
        if(!visible6) return;
        // An empty rectangle draws nothing.
        if(bounds.isEmpty()) return;
        boolean shouldFill = true;
        // A shadowed group gets only a one-pixel outline in the bar colour.
        if(shape.isGroupShadowed())
        {
            drawRectOutline(cv, bounds, color, 1.0);
        }
        else
        {
            int lineWd = shape.getCellWidth();
            // Gradients are used only on screen. When printing, the hatch and border paths below
            // draw the bar instead.
            if(shape.isGroupGlowing() && !cv.isPrinting())
            {
                int color2 = OZ.blend(color, shape.getCellX());
                int mode = shape.getBandCount();
                // With mode 0, the gradient direction is 5 when alignment is 2 and 6 otherwise.
                if(mode == 0)
                {
                    cv.fillGradientRect(bounds.left, bounds.top,
                            bounds.getWidth(), bounds.getHeight(),
                            alignment == 2 ? 5 : 6,
                            color, color2, lineWd);
                } else
                {
                    // The low 16 bits of mode give the direction, and any high bit swaps the two
                    // colours. For example, 0x00010003 gives direction 3, starting from the
                    // blended colour.
                    cv.fillGradientRect(bounds.left, bounds.top,
                            bounds.getWidth(), bounds.getHeight(), mode
                                    & 0xFFFF, (mode & 0xFFFF0000) != 0 ? color2
                                    : color, (mode & 0xFFFF0000) != 0 ? color
                                    : color2, lineWd);
                }
                // Once a gradient is drawn, the hatch is painted without fill and the plain border
                // is skipped.
                shouldFill =  false;
            }
            if(shape.isGroupBordered() || cv.isPrinting())
            {
                // Printing forces the hatch with a white fill colour and 255 in place of the line
                // width.
                HatchRenderer.paintRect(cv, shape
                        .getColorAt(seriesIndex), bounds.left, bounds.top,
                        bounds.getWidth(), bounds.getHeight(), shouldFill,
                        cv.isPrinting() ? OZ.rgb(255, 255, 255) : color,
                        cv.isPrinting() ? 255 : lineWd, shape
                                .getStepValue());
            } else if(shouldFill)
            {
                cv.drawRectBorder(bounds, color, lineWd, true);
            }
            if(shape.isBandEnabled() || cv.isPrinting())
            {
                int bdColor = cv.isPrinting() ? OZ.rgb(0, 0, 0)
                        : OZ.blend(color, shape.getCellY());
                // A bar of zero height gets no border outline.
                if(bounds.top != bounds.bottom)
                {
                    drawRectOutline(cv, bounds, bdColor, 1.0);
                }
            }
        }
    }

    @Override
    public ChartElement translate(double mx, double my)
    {
        if(!isVisible()) return null;
        if(color == -268435456) return null;
        OZPoint pt = new OZPoint();
        pt.x = mx;
        pt.y = my;
        // Point hit test uses containsPointNormalized on the bar's bounds.
        if(bounds.containsPointNormalized(pt))
        {
            return this;
        }
        return null;
    }

    @Override
    public boolean contains(OZRect bounds)
    {
        if(!isVisible()) return false;
        if(color == -268435456) return false;
        if(this.bounds.isWithin(bounds)) return true;
        return false;
    }

    @Override
    public void drawLabels(Canvas cv)
    {
        cv.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
    @Override
    public int getStyleFlags() {return 512;}

    public void setVisible(boolean visible)
    {
        this.visible6 = visible;
    }
}
