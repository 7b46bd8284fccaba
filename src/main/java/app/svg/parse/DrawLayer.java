/*
 * Renders parsed element records onto the Canvas passed to setOutput, driven by ElementRenderer
 * callbacks. Filled shapes are streamed through a TransformingPathSink, and the mode field decides
 * whether records of kind 72 are drawn alone, skipped, or drawn with the rest. Stroke styles and
 * colors become a registered brush and pen, held in fields until paintWithFlags clears them.
 * setOutput must run before any drawing callback, because those callbacks use canvas without a
 * null check. Transform, clip, defs and text callbacks, and group callbacks with a non-null
 * record, all report unsupported.
 */
package app.svg.parse;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.render.Canvas;
import app.client.util.GradientShapeRenderer;

public final class DrawLayer extends ElementRenderer
{
    private Canvas canvas;
    private Brush brush;
    private ColorValue pen;
    private int mode;
    
    public DrawLayer(Scene scene)
    {
        super(scene);
        this.canvas = null;
        this.brush = null;
        this.pen = null;
        this.mode = 0;
    }
    
    /**
     * The sign selects filtering in drawFillShape: positive skips kind 72 records, negative draws
     * only kind 72, and zero draws every kind.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }
    
    @Override
    public void setOutput(Object target)
    {
        // The cast has no type check, so a target that is not a Canvas fails here with
        // ClassCastException rather than later, when drawing starts.
        this.canvas = ((Canvas)target);
    }
    
    private void clearBrush()
    {
        this.brush = null;
    }
    
    private void clearPen()
    {
        this.pen = null;
    }
    
    @Override
    protected void onElementStart()
    {
        
    }
    
    @Override
    protected void onElementEnd()
    {
        
    }
    
    @Override
    protected void onGroupStartRecord(Event record)
    {
        // Null records are ignored; any real group record reaches the unsupported path.
        if (record == null) return;
        OZ.unsupported();
    }
    
    @Override
    protected void onGroupEndRecord(Event record)
    {
        if (record == null) return;
        OZ.unsupported();
    }
    
    @Override
    protected void renderTextRecord(Event record)
    {
        // The int casts truncate toward zero, so a left of 3.9 reaches the gradient as 3.
        GradientShapeRenderer.drawGradient(canvas, (int)record.left, (int)record.top, (int)record.right, (int)record.bottom, record.colorR, record.colorG, record.colorB);
    }
    
    @Override
    protected void onUnknownRecord(Event record)
    {
        OZ.unsupported();
    }
    
    @Override
    protected void applyTransform(Event record)
    {
        OZ.unsupported();
    }
    
    @Override
    protected void applyDefs(Event record)
    {
        OZ.unsupported();
    }
    
    @Override
    protected void applyClip(Event record)
    {
        OZ.unsupported();
    }
    
    @Override
    protected void applyText(Event record)
    {
        OZ.unsupported();
    }
    
    @Override
    protected void drawFillShape(Event event)
    {
        // Mode 1 with kind 72 returns here; mode -1 with kind 66 returns at the next check; mode 0
        // passes both checks.
        if ((mode > 0) && (event.kind == 72))
        {
            return;
        }
        
        if ((mode < 0) && (event.kind != 72))
        {
            return;
        }
        
        // A new sink is made for each record and bound to the current canvas.
        final TransformingPathSink sink = new TransformingPathSink(this.canvas, 0.0f, 0.0f, 1.0f, 1.0f);
        
        // Smoothing is set on every call, on only for kind 66, so no setting carries over from the
        // previous record.
        canvas.setSmoothing(event.kind == 66);
        
        // The record's image stream is fed through readPath into the sink.
        readPath(event.image, sink);
    }
    
    @Override
    protected void drawStrokeShape(Event event)
    {
        
    }
    
    @Override
    protected void setPaintEnabled(boolean enabled)
    {
        
    }

    @Override
    protected void paintWithFlags(Event record, boolean hasLineStyle, boolean hasColor)
    {
        // Kinds 69, 82 and 114 frame a rectangle, a rounded rectangle and an oval from the
        // record's bounds; any other kind closes the current shape with endShape.
        switch(record.kind)
        {
            case 69:
                canvas.frameRect(record.left, record.top, record.right, record.bottom);
                break;
                
            case 82:
                // scaleX and scaleY supply the two extra rounded-corner arguments.
                canvas.frameRoundRect(record.left, record.top, record.right, record.bottom, record.scaleX, record.scaleY);
                break;
                
            case 114:
                canvas.frameOval(record.left, record.top, record.right, record.bottom);
                break;
                
            default:
                canvas.endShape();
                break;
        }
   
        // Brush and pen are dropped after painting, so the next record starts without the previous
        // style.
        if (hasLineStyle) clearBrush();
        if (hasColor) clearPen();
    }

    @Override
    protected void drawStrokeStyle(StyleRecord style)
    {
        if (style == null) return;
        
        // Alpha is passed to the brush as its own argument, apart from the packed RGB.
        int opacity = OZ.alpha(style.color);
        
        int r = OZ.red(style.color);
        int g = OZ.green(style.color);
        int b = OZ.blue(style.color);
        
        // style.lineWidth is passed as the brush's first argument.
        Brush createBrush = canvas.createBrush(style.lineWidth, OZ.packRgb(r, g, b), opacity);
        
        this.brush = canvas.registerBrush(createBrush);
    }

    @Override
    protected void applyColor(int color)
    {
        float opacity = 1.0f - OZ.alpha(color) / 255.0f;
        
        int r = OZ.red(color);
        int g = OZ.green(color);
        int b = OZ.blue(color);
        
        // Only the RGB channels reach the pen; alpha is stripped before packing.
        ColorValue createPen = this.canvas.createPen(OZ.packRgb(r, g, b));
        
        this.pen = this.canvas.registerPen(createPen);
    }

    @Override
    protected void drawTextStyle(StyleRecord style)
    {
        OZ.unsupported();
    }

    @Override
    protected void applyTextColor(int color)
    {
        OZ.unsupported();
    }
}
