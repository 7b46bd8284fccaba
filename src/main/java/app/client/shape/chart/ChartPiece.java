/*
 * Base chart element whose other chart pieces build on its shared state and helpers. Visibility is
 * inherited through a chain of parent pieces. Each drawing helper swaps its own color and brush
 * into the Canvas, draws, and then swaps the saved pair back, so callers find the canvas state
 * unchanged. The default hit, draw and label methods do nothing or return null, false or an empty
 * string. toScriptable lazily creates a script wrapper per script context, choosing the wrapper
 * class from getStyleFlags.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.LinkParams;
import app.client.shape.ChartModel;
import oz.script.ops.ScriptContext;
import oz.util.HatchRenderer;
import org.mozilla.javascript.Scriptable;

public class ChartPiece implements ChartElement {

    protected ChartModel shape;

    protected boolean visible;

    /**
     * Parent in the visibility chain; null means this piece's own flag alone decides.
     */
    protected ChartPiece parent;

    /**
     * Null until getLinkAttribute creates one; getLayout returns whatever is stored, including
     * null.
     */
    protected LinkParams paint;

    public ChartPiece(ChartModel s) {
        shape = s;
        visible = true;
        parent = null;
        paint = null;
    }

    public void setParent(ChartPiece p) {
        parent = p;
    }

    public ChartPiece getParentShape() {
        return parent;
    }

    /**
     * Walks up the parent chain, so one hidden ancestor hides every descendant whatever their own
     * flags.
     */
    public boolean isVisible() {
        if (parent != null) {
            if (!parent.isVisible()) {
                return false;
            }
        }
        return visible;
    }

    /**
     * Returns only this piece's own flag, ignoring parents, unlike isVisible.
     */
    public boolean getSubtitle2() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public ChartModel getScope() {
        return shape;
    }

    /**
     * Uses a stroke brush of the given width with the canvas color set to null, then restores both
     * saved values.
     */
    protected void drawLineSegment(Canvas canvas, double x1, double y1, double x2, double y2, int color, double width) {
        Brush b = canvas.createBrush(width, color);
        ColorValue savecolor = canvas.swapColor(null);
        Brush saveBrush = canvas.swapBrush(b);
        canvas.beginLine();
        canvas.moveTo(x1, y1);
        canvas.lineTo(x2, y2);
        canvas.endLine();
        canvas.swapColor(savecolor);
        canvas.swapBrush(saveBrush);
    }

    protected void fillRect(Canvas canvas, OZRect r, int argb, int a) {
        // This argb value is treated as "no fill", and the call draws nothing; the same value
        // makes ErrorBarPiece skip drawing.
        if(argb==-268435456)
            return;
        // The a argument is passed to createFillBrush, while argb becomes the canvas color.
        ColorValue color = canvas.createColor(argb);
        Brush b = canvas.createFillBrush(1.0, a);
        ColorValue savecolor = canvas.swapColor(color);
        Brush saveBrush = canvas.swapBrush(b);
        canvas.fillRect(r.left, r.top, r.right, r.bottom);
        canvas.swapColor(savecolor);
        canvas.swapBrush(saveBrush);
    }

    /**
     * Traces the rectangle's four corners through fillPolygon with a width brush and a null color,
     * the same pairing drawPolygon uses.
     */
    protected void drawRectOutline(Canvas canvas, OZRect r, int color, double width) {
        Brush b = canvas.createBrush(width, color);
        ColorValue savecolor = canvas.swapColor(null);
        Brush saveBrush = canvas.swapBrush(b);
        canvas.fillPolygon(new OZPoint[] { new OZPoint(r.left, r.top),
            new OZPoint(r.left, r.bottom),
            new OZPoint(r.right, r.bottom),
            new OZPoint(r.right, r.top) }, 4);
        canvas.swapColor(savecolor);
        canvas.swapBrush(saveBrush);
    }

    /**
     * Angles arrive in degrees and are converted to radians, so a start of 90 becomes π/2.
     */
    protected void drawArc(Canvas canvas, OZRect rect, int start_angle, int sweep_angle, int color, double width) {
        Brush square = canvas.createStrokeBrush(width, color);
        ColorValue old_color = canvas.swapColor(null);
        Brush old_brush = canvas.swapBrush(square);
        canvas.drawArc(rect.left,rect.top,rect.right,rect.bottom, start_angle*Math.PI/180.0,sweep_angle*Math.PI/180.0);
        canvas.swapColor(old_color);
        canvas.swapBrush(old_brush);
    }

    /**
     * Draws a wireframe box: the front rectangle, a back rectangle shifted right by depth and up
     * by depth, and two side quads joining them. Example: left 0, top 10, right 20, bottom 30 with
     * depth 5 gives a back rectangle of 5, 5, 25, 25.
     */
    protected void drawBox3D(Canvas canvas, OZRect r, int color, double depth) {
        Brush b = canvas.createBrush(1.0, color);
        ColorValue savecolor = canvas.swapColor(null);
        Brush saveBrush = canvas.swapBrush(b);

        canvas.fillPolygon(new OZPoint[] {
            new OZPoint(r.right + depth, r.top - depth),
            new OZPoint(r.right, r.top),
            new OZPoint(r.right, r.bottom),
            new OZPoint(r.right + depth, r.bottom - depth)}, 4);

        canvas.fillPolygon(new OZPoint[] {
            new OZPoint(r.left + depth, r.top - depth),
            new OZPoint(r.left, r.top),
            new OZPoint(r.left, r.bottom),
            new OZPoint(r.left + depth, r.bottom - depth)}, 4);

        canvas.swapColor(savecolor);
        canvas.swapBrush(saveBrush);

        drawRectOutline(canvas, r, color, 1);

        OZRect r2 = new OZRect();
        r2.left = r.left + depth;
        r2.top = r.top - depth;
        r2.right = r.right + depth;
        r2.bottom = r.bottom - depth;
        drawRectOutline(canvas, r2, color, 1);
    }

    /**
     * Fills only the right face, in a lighter shade, and the top face, in a darker shade, offset
     * by depth; the front face is left to the caller.
     */
    protected void draw3DFace(Canvas canvas, OZRect r, int color, int a, double depth) {
        // Right side
        canvas.fillPolygonColor(new OZPoint[] {
            new OZPoint(r.right + depth, r.top - depth),
            new OZPoint(r.right, r.top),
            new OZPoint(r.right, r.bottom),
            new OZPoint(r.right + depth, r.bottom - depth)}, 4, OZ.lighter(color), a);

        // Top
        canvas.fillPolygonColor(new OZPoint[] {
            new OZPoint(r.left, r.top),
            new OZPoint(r.left + depth, r.top - depth),
            new OZPoint(r.right + depth, r.top - depth),
            new OZPoint(r.right, r.top)}, 4, OZ.darker(color), a);
    }

    protected void draw3DPiece(Canvas canvas, int shading, OZRect r, int color, int a, int s, double depth, boolean clip) {
        // When blending is off, the side and top faces are always painted clipped. The front
        // rectangle below still uses the caller's clip value.
        boolean clip2=canvas.isBlendEnabled()?clip:true;
        // Right side
        
        HatchRenderer.paintShape(canvas, shading, new Polygon(new OZPoint[] {
            new OZPoint(r.right + depth, r.top - depth),
            new OZPoint(r.right, r.top),
            new OZPoint(r.right, r.bottom),
            new OZPoint(r.right + depth, r.bottom - depth)}, 4), clip2, OZ.lighter(color), a, s);

        // Top
        HatchRenderer.paintShape(canvas, shading, new Polygon(new OZPoint[] {
            new OZPoint(r.left, r.top),
            new OZPoint(r.left + depth, r.top - depth),
            new OZPoint(r.right + depth, r.top - depth),
            new OZPoint(r.right, r.top)}, 4), clip2, OZ.darker(color), a, OZ.scale(s,3));

        // The front face uses the base color; like the top face it gets s scaled by 3, while the
        // side face gets s unchanged.
        HatchRenderer.paintRect(canvas, shading, 
            r.left, r.top, 
            r.getWidth(), r.getHeight(), 
            clip, color, a, OZ.scale(s,3));
    }

    /**
     * Unlike the brush-based helpers, this one sets a solid color and clears the brush.
     */
    protected void fillPolygon(Canvas canvas, OZPoint[] p, int elements, int c) {
        ColorValue oldColor = canvas.swapColor(canvas.createColor(c));
        Brush oldbrush = canvas.swapBrush(null);

        canvas.fillPolygon(p, elements);

        canvas.swapColor(oldColor);
        canvas.swapBrush(oldbrush);
    }

    protected void drawPolygon(Canvas canvas, OZPoint[] p, int elements, int c, double width) {
        Brush square = canvas.createBrush(width, c);
        ColorValue old = canvas.swapColor(null);
        Brush oldBrush = canvas.swapBrush(square);
        canvas.fillPolygon(p, elements);
        canvas.swapColor(old);
        canvas.swapBrush(oldBrush);
    }

    protected void drawPolygonFilled(Canvas canvas, OZPoint[] p, int elements, int c) {
        Brush square = canvas.createFillBrush(1.0, c);
        ColorValue old = canvas.swapColor(null);
        Brush oldBrush = canvas.swapBrush(square);
        canvas.fillPolygon(p, elements);
        canvas.swapColor(old);
        canvas.swapBrush(oldBrush);
    }

    protected void drawPolygonStroke(Canvas canvas, OZPoint[] p, int elements, int c, double width) {
        Brush square = canvas.createBrush(width, c);
        ColorValue old = canvas.swapColor(null);
        Brush oldBrush = canvas.swapBrush(square);
        canvas.strokePolygon(p, elements);
        canvas.swapColor(old);
        canvas.swapBrush(oldBrush);
    }

    /**
     * Sets both a fill color and a brush. The alpha argument goes into the slot that the other
     * helpers use for the brush width.
     */
    protected void fillPolygonAlpha(Canvas canvas, OZPoint[] p, int elements, int fill, int line, double alpha) {
        ColorValue fillColor = canvas.createColor(fill);
        Brush square = canvas.createBrush(alpha, line);
        ColorValue old = canvas.swapColor(fillColor);
        Brush oldBrush = canvas.swapBrush(square);
        canvas.fillPolygon(p, elements);
        canvas.swapColor(old);
        canvas.swapBrush(oldBrush);
    }

    /**
     * Delegates to drawPolygon with width 1.
     */
    protected void fillPolygonOpaque(Canvas canvas, OZPoint[] p, int elements, int c) {
        drawPolygon(canvas, p, elements, c, 1.0);
    }

    /**
     * Default hit test: no child is found. Subclasses that can be hit override this.
     */
    public ChartElement translate(double x, double y) {
        return null;
    }

    public ChartElement scale(double x, double y) {
        return null;
    }

    public boolean contains(OZRect r) {
        return false;
    }

    public void drawOverlay(Canvas canvas){}
    public void drawLabels(Canvas canvas){}

    public String getSubtitleRef() {
        return "";
    }

    /**
     * The base value matches no case in toScriptable, so a plain piece gets no script wrapper.
     */
    public int getStyleFlags() {
        return -16777216;
    }

    public void draw(Canvas canvas) {
    }

    public LinkParams getLayout() {
        return paint;
    }

    /**
     * Replaces any earlier LinkParams with a new one for this index, and enables the model when it
     * is set.
     */
    public LinkParams getLinkAttribute(int index) {
        if (shape != null) {
            shape.setEnabled(true);
        }
        paint = new LinkParams(index);
        return paint;
    }

    /**
     * Cached script wrapper and the context it was made in; the two are kept together so a wrapper
     * is never reused across contexts.
     */
    protected Scriptable command = null;
    protected ScriptContext commandContext = null;
    public Scriptable toScriptable(boolean edit, ChartModel e) {
        ScriptContext ctx = e.owner2.getScriptContext();
        // A wrapper made for a different script context is dropped and rebuilt for the current
        // one.
        if(command!=null && commandContext!=ctx)
            command=null;
        if(command==null) {
            commandContext = ctx;
            // Each style code creates the script object of the matching name with this piece as
            // its only constructor argument; for example 524288 creates OZChartCone3DCmd.
            switch (getStyleFlags()) {
                case 256: command = ctx.factory.newObject(ctx.scope, "OZChartBarPiece3DCmd", new Object[] { this }); break;
                case 512: command = ctx.factory.newObject(ctx.scope, "OZChartBarPieceCmd", new Object[] { this }); break;
                case 768: command = ctx.factory.newObject(ctx.scope, "OZChartConePiece3DCmd", new Object[] { this }); break;
                case 1024: command = ctx.factory.newObject(ctx.scope, "OZChartPyramidPiece3DCmd", new Object[] { this }); break;
                case 1280: command = ctx.factory.newObject(ctx.scope, "OZChartCylinderPiece3DCmd", new Object[] { this }); break;
                case 1536: command = ctx.factory.newObject(ctx.scope, "OZChartCylinderPieceCmd", new Object[] { this }); break;
                case 1792: command = ctx.factory.newObject(ctx.scope, "OZChartPiePieceCmd", new Object[] { this }); break;
                case 2048: command = ctx.factory.newObject(ctx.scope, "OZChartPiePiece3DCmd", new Object[] { this }); break;
                case 2304: command = ctx.factory.newObject(ctx.scope, "OZChartGaugePieceCmd", new Object[] { this }); break;
                case 2560: command = ctx.factory.newObject(ctx.scope, "OZChartPointPieceCmd", new Object[] { this }); break;
                case 4096: command = ctx.factory.newObject(ctx.scope, "OZChartLinePieceRotational3DCmd", new Object[] { this }); break;
                case 8192: command = ctx.factory.newObject(ctx.scope, "OZChartAreaPieceRotational3DCmd", new Object[] { this }); break;
                case 12288: command = ctx.factory.newObject(ctx.scope, "OZChartBarPieceRotational3DCmd", new Object[] { this }); break;
                case 65536: command = ctx.factory.newObject(ctx.scope, "OZChartAreaCmd", new Object[] { this }); break;
                case 131072: command = ctx.factory.newObject(ctx.scope, "OZChartArea3DCmd", new Object[] { this }); break;
                case 196608: command = ctx.factory.newObject(ctx.scope, "OZChartLineCmd", new Object[] { this }); break;
                case 262144: command = ctx.factory.newObject(ctx.scope, "OZChartLine3DCmd", new Object[] { this }); break;
                case 327680: command = ctx.factory.newObject(ctx.scope, "OZChartRadiantCmd", new Object[] { this }); break;
                case 393216: command = ctx.factory.newObject(ctx.scope, "OZChartBar3DCmd", new Object[] { this }); break;
                case 458752: command = ctx.factory.newObject(ctx.scope, "OZChartBarCmd", new Object[] { this }); break;
                case 524288: command = ctx.factory.newObject(ctx.scope, "OZChartCone3DCmd", new Object[] { this }); break;
                case 589824: command = ctx.factory.newObject(ctx.scope, "OZChartPyramid3DCmd", new Object[] { this }); break;
                case 655360: command = ctx.factory.newObject(ctx.scope, "OZChartCylinder3DCmd", new Object[] { this }); break;
                case 720896: command = ctx.factory.newObject(ctx.scope, "OZChartCylinderCmd", new Object[] { this }); break;
                case 786432: command = ctx.factory.newObject(ctx.scope, "OZChartPieCmd", new Object[] { this }); break;
                case 851968: command = ctx.factory.newObject(ctx.scope, "OZChartPie3DCmd", new Object[] { this }); break;
                case 917504: command = ctx.factory.newObject(ctx.scope, "OZChartGaugeCmd", new Object[] { this }); break;
                case 983040: command = ctx.factory.newObject(ctx.scope, "OZChartScatterCmd", new Object[] { this }); break;
                case 1048576: command = ctx.factory.newObject(ctx.scope, "OZChartLineRotational3DCmd", new Object[] { this }); break;
                case 2097152: command = ctx.factory.newObject(ctx.scope, "OZChartAreaRotational3DCmd", new Object[] { this }); break;
                case 3145728: command = ctx.factory.newObject(ctx.scope, "OZChartBarRotational3DCmd", new Object[] { this }); break;
                // An unknown code leaves command null, so null is returned and creation is tried
                // again on the next call.
                default: break;
            }
        }
        return command;
    }

}
