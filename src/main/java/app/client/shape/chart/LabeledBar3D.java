/*
 * Builds a labelled 3D bar as an eight-vertex prism: a front quad at depth -bounds.z and a copy
 * pushed back by bounds.depth. Its top edge slopes by delta between the left and right sides. Once
 * the projected points in pts2 exist, draw fills the sloped top face, and drawOverlay and scale
 * place an optional text label at the midpoint of that face's right-hand edge, using the lineWidth
 * code. drawLabels, translate and contains share a circular marker of the shape's marker radius
 * centred on the same midpoint. visible7 gates draw, drawOverlay and scale and is raised by
 * onRebuilt.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import oz.util.ParabolaDrawer;

public class LabeledBar3D extends PointMesh
{
    /**
     * hasTop is true when delta exceeds the clamped offset; isNegative is true when the incoming
     * offset was below zero, and it makes drawFace skip painting.
     */
    protected boolean hasTop, isNegative;
    protected double depth;
    /**
     * Copy of a model element carrying the marker's text, or null when labels are off or the
     * marker has no text.
     */
    protected ShapeElement label;
    public LabeledBar3D(DataLabel marker, PlotBounds bounds, double offsetPixels, double delta, double pDepth)
    {
        super(marker, 8, bounds.attributes);
        depth = pDepth;
        // A negative offset is clamped to 0 so the bar collapses onto bounds.y, and the sign is
        // kept in isNegative.
        if(offsetPixels < 0)
        {
            isNegative = true;
            offsetPixels = 0;
        }
        else
        {
            isNegative = false;
        }
        // Example: delta 40 and offset 30 give hasTop true; delta 30 and offset 30 give false.
        hasTop = (delta - offsetPixels) > 0;
        // Front vertices 0 to 3. For x 10, y 50, width 20, offset 30, delta 40 they are (10,50),
        // (30,40), (30,80), (10,80), so the top runs from vertex 0 to the raised vertex 1.
        addVertex(bounds.x, bounds.y, -bounds.z);
        addVertex(bounds.x + bounds.width, bounds.y + offsetPixels - delta, -bounds.z);
        addVertex(bounds.x + bounds.width, bounds.y + offsetPixels, -bounds.z);
        addVertex(bounds.x, bounds.y + offsetPixels, -bounds.z);
        // Back vertices 4 to 7 repeat the front ones in order at -bounds.z - bounds.depth, so
        // vertex k+4 lies behind vertex k.
        addVertex(bounds.x, bounds.y, -bounds.z - bounds.depth);
        addVertex(bounds.x + bounds.width, bounds.y + offsetPixels - delta,
                -bounds.z - bounds.depth);
        addVertex(bounds.x + bounds.width, bounds.y + offsetPixels,
                -bounds.z - bounds.depth);
        addVertex(bounds.x, bounds.y + offsetPixels, -bounds.z - bounds.depth);
        getTitleAt(bounds.color);
        if(shape.isSpecialEnabled() && marker != null && marker.getText() != null)
        {
            // The element at model index 9 is copied so each bar positions and draws its own label
            // without moving the shared one.
            label = ((ShapeElement) shape.model.get(9)).copy();
            // A visible marker gets its text as formula text; otherwise it is set only as display
            // text.
            if(marker.visible)
            {
                label.setFormulaText(marker.getText());
            }
            else
            {
                label.setDisplayText(marker.getText());
            }
            label.setLabel(marker.serialize());
            label.createView(bounds.resources, 51);
        }
        else
        {
            label = null;
        }
    }

    @Override
    public ShapeElement getSubtitle()
    {
        return label;
    }

    /**
     * Does nothing unless the element is visible, special labels are enabled and onRebuilt has
     * run. It places the label horizontally at the midpoint of pts2[3]/pts2[15] and vertically per
     * the lineWidth code, then draws it.
     */
    @Override
    public void drawOverlay(Canvas cv)
    {
        if(!isVisible()) return;
        if(!shape.isSpecialEnabled()) return;
        if(!visible7) return;

        if(label != null)
        {
            // Codes 1, 4 and 7 put the label's full top edge above the midpoint, codes 2, 5 and 8
            // put half of it above, and codes 3, 6 and 9 start it at the midpoint. Any other
            // unlisted code behaves like 1.
            switch(lineWidth)
            {
            case 1:
            case 4:
            case 7:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2 - label.getTopEdge());
                break;
            case 2:
            case 5:
            case 8:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2 - label.getTopEdge()
                        / 2);
                break;
            case 3:
            case 6:
            case 9:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2);
                break;
            // Code 10 lifts the label by bar fill plus bar scale more, and joins it to the bar
            // with a rectangle of that height. With midpoint y 100, fill 4 and scale 6, the
            // rectangle spans y 100 to 90.
            case 10:
                double bw = shape.getBarFill();
                double bd = shape.getBarScale();
                double x0 = (pts2[3] + pts2[15]) / 2;
                double y0 = (pts2[4] + pts2[16]) / 2;
                label.setLeft(x0);
                label.setTop(y0 - label.getTopEdge() - bw - bd);
                int inColor = OZ.rgb(0, 0, 0);
                // The connector takes the element's own colour when area colour is on, and
                // otherwise the shape's bar colour.
                if(shape.useAreaColor())
                {
                    inColor = color;
                }
                else
                {
                    inColor = shape.getBarColor();
                }
                ClippedRect rect = new ClippedRect(new OZRect(x0, y0,
                        x0, y0 - bw - bd), inColor, shape, shape
                        .getThickness());
                rect.draw(cv);
                break;
            default:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2 - label.getTopEdge());
                break;
            }
            label.drawOverlay(cv);
        }
    }

    /**
     * Repeats drawOverlay's placement, without the code-10 connector, so that hit tests see the
     * label where it is drawn. It then delegates to the label's translate and returns null
     * whenever the label is absent or hidden.
     */
    @Override
    public ChartElement scale(double mx, double my)
    {
        if(!isVisible()) return null;
        if(!shape.isSpecialEnabled()) return null;
        if(!visible7) return null;

        if(label != null)
        {
            switch(lineWidth)
            {
            case 1:
            case 4:
            case 7:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2 - label.getTopEdge());
                break;
            case 2:
            case 5:
            case 8:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2 - label.getTopEdge()
                        / 2);
                break;
            case 3:
            case 6:
            case 9:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2);
                break;
            case 10:
                double bw = shape.getBarFill();
                double bd = shape.getBarScale();
                double x0 = (pts2[3] + pts2[15]) / 2;
                double y0 = (pts2[4] + pts2[16]) / 2;
                label.setLeft(x0);
                label.setTop(y0 - label.getTopEdge() - bw - bd);
                break;
            default:
                label.setLeft((pts2[3] + pts2[15]) / 2);
                label.setTop((pts2[4] + pts2[16]) / 2 - label.getTopEdge());
                break;
            }
            return label.translate(mx, my);
        }
        return null;
    }

    /**
     * Averages pts2 entries 8, 11, 20 and 23; entries 2, 5, 4 and 9 would give 5.
     */
    @Override
    public double getSize()
    {
        return (0 + pts2[8] + pts2[11] + pts2[20] + pts2[23]) / 4;
    }

    /**
     * Calls getSeriesRef and leaves visible7 true, which draw, drawOverlay and scale require.
     */
    @Override
    public void onRebuilt()
    {
        if(pts2 == null || count <= 7)
        {
            visible7 = false;
        }
        getSeriesRef();
        visible7 = true;
    }

    @Override
    public void draw(Canvas cv)
    {
        if(!isVisible()) return;
        if(color == -268435456) return;
        if(!visible7) return;
        // Quad 1, 0, 4, 5 is the sloped top: the front top edge and its back copy.
        drawFace(cv, 1, 0, 4, 5, color);
    }

    @Override
    public void drawLabels(Canvas cv)
    {
        double r = shape.getMarkerRadius();
        // x0, y0 is shifted up and left by r from the midpoint, giving the top-left corner of a
        // circle of radius r centred on the midpoint.
        double x0 = (pts2[3] + pts2[15]) / 2 - r;
        double y0 = (pts2[4] + pts2[16]) / 2 - r;

        cv.fillEllipse(x0, y0, x0 + 2 * r, y0 + 2 * r);
    }

    /**
     * Hit test against a circle of marker radius r centred on the pts2 midpoint. With r 5 and
     * midpoint (110,60), x0 is 105 and the ellipse centre comes back to 110 with radii 5.
     */
    @Override
    public ChartElement translate(double x, double y)
    {
        if(!isVisible()) return null;
        if(color == -268435456) return null;
        double r = shape.getMarkerRadius();
        double w = r * 2, h = r * 2;
        double x0 = (pts2[3] + pts2[15]) / 2 - r;
        double y0 = (pts2[4] + pts2[16]) / 2 - r;
        EllipseBounds eb = new EllipseBounds(x0 + w / 2, y0 + h / 2, w / 2,
                h / 2);
        if(eb.containsPoint(x, y)) return this;
        return null;
    }

    /**
     * Uses the same circle as translate, but reports overlap with a rectangle instead of
     * containment of a point.
     */
    @Override
    public boolean contains(OZRect bounds)
    {
        if(!isVisible()) return false;
        if(color == -268435456) return false;
        double r = shape.getMarkerRadius();
        double w = r * 2, h = r * 2;
        double x0 = (pts2[3] + pts2[15]) / 2 - r;
        double y0 = (pts2[4] + pts2[16]) / 2 - r;
        EllipseBounds eb = new EllipseBounds(x0 + w / 2, y0 + h / 2, w / 2,
                h / 2);
        if(eb.intersects(bounds)) return true;
        return false;
    }

    @Override
    public int getStyleFlags()
    {
        return 4096;
    }

    protected void drawFace(Canvas cv, int i0, int i1, int i2, int i3,
            int pColor)
    {
        // The quad is set before the isNegative check, so quad holds this face's corners even when
        // nothing is painted.
        super.setQuad(i0, i1, i2, i3);
        if(isNegative)
        {
            return;
        }
        int lineWd = shape.getCellWidth();
        // An angled shape takes the parabola path, a shadowed group gets a plain filled polygon,
        // and anything else gets an outline plus a shaded fill.
        switch(shape.hasAngle() ? 1 : shape.isGroupShadowed() ? 2 : 0)
        {
        case 1:
            double dx = quad[1].x;
            double dy = quad[1].y;
            double ddx = quad[0].x;
            double ddy = quad[0].y;
            double xScale = quad[2].x - quad[1].x;
            double yScale = quad[1].y - quad[2].y;
            // The parabola runs from quad[1] towards quad[0] and is sized by the width and height
            // between quad[1] and quad[2]. When the group is also shadowed it is drawn with line
            // width 0.
            ParabolaDrawer.drawParabola(cv, dx, dy, ddx, ddy, pColor,
                    shape.isGroupShadowed() ? 0 : lineWd, xScale, yScale);
            break;
        case 2:
            drawPolygonFilled(cv, quad, 4, pColor);
            break;
        default:
        case 0:
            // The outline is drawn first and the shaded fill after it, so the fill is painted over
            // the outline.
            cv.drawPolygon(quad, 4, pColor, lineWd);
            drawPolygonFilled(cv, quad, 4, OZ.shade(pColor));
            break;
        }
    }
}
