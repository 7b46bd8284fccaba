package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.OZRect;
import oz.client.Point2;
import oz.client.render.Canvas;
import app.client.shape.ShapeAttributes2;

/**
 * Box with a bevelled depth: faces are offset up and right by the corner radius to fake 3D.
 */
public class BevelShape extends ChartLabel
{
    protected double    cornerRadius;
    protected int        edgeWidth;
    protected Polygon    outline;

    public BevelShape(int type, OZRect bounds_, double offset, int color, int width, ShapeAttributes2 attributes, DataLabel dataLabel,
            int id)
    {
        super(type, bounds_, color, attributes, dataLabel, id);

        cornerRadius     =    (offset);
        edgeWidth     =    (width);

        // The hit outline is a hexagon covering the front face plus the offset top and side faces.
        Point2[]     P  =    (new Point2[6]);

        P[0]    =    (new Point2 (bounds_.right    +    (offset),    bounds_.top    -    (offset)));
        P[1]    =    (new Point2 (bounds_.right    +    (offset),    bounds_.bottom    -    (offset)));
        P[2]    =    (new Point2 (bounds_.right,    bounds_.bottom));
        P[3]    =    (new Point2 (bounds_.left,    bounds_.bottom));
        P[4]    =    (new Point2 (bounds_.left,    bounds_.top));
        P[5]    =    (new Point2 (bounds_.left    +    (offset),    bounds_.top    -    (offset)));
        outline     =    (new Polygon (P,    6));
    }
    @Override
    public void updateLayout()
    {
        if  ((labelShape == null))
            return;
        // Position 10 places the label centred over the top face, halfway up its depth.
        if  ((labelShape.getIndex() == 10))
            placeAt ((       bounds.left     +      bounds.right      +      cornerRadius) / 2.0,
                    (bounds.top    -    (cornerRadius)    / 2.0));
        else
            super.updateLayout ();
    }
    @Override
    public void draw(final Canvas ctx)
    {
        if  (!(isVisible ()))    return;

        // This colour value means "no colour", so nothing is drawn and the box cannot be hit.
        if  ((color == -268435456))
            return;

        boolean     attemptOutline    =    (true);
        if  ((shape.isGroupShadowed ()))
            drawBox3D(ctx, bounds, color, cornerRadius);
        else    {
            // Cell width acts as the fill alpha here; 255 or more skips the translucent face
            // passes.
            int     bst    =    (shape.getCellWidth ());

            if  (((bst < 255)    &&    (!(ctx.isMonochrome ()))))    {
                Point2[]     P  =    (new Point2[4]);

                P[0]        =    (new Point2(bounds.left,     			 bounds.bottom));
                P[1]        =    (new Point2(bounds.left  +   			 cornerRadius,
                        bounds.bottom -  cornerRadius));

                P[2]        =    (new Point2(bounds.right  +  cornerRadius,
                        bounds.bottom -  cornerRadius));

                P[3]         =     (new Point2(bounds.right, bounds.bottom));
                ctx.fillPolygon (P,
                        4,
                        OZ.shadeBottom (color),
                        bst);

                P  =    (new Point2[4]);
                P[0]         =     (new Point2(bounds.left + cornerRadius, bounds.top - cornerRadius));
                P[1]         =     (new Point2(bounds.left,  bounds.top));
                P[2]         =     (new Point2(bounds.left,  bounds.bottom));
                P[3]         =     (new Point2(bounds.left  + cornerRadius, bounds.bottom - cornerRadius));
                ctx.fillPolygon (P, 4,
                        OZ.shadeSide (color),
                        bst);

                P  =    (new Point2[4]);
                P[0] =   (new Point2 (bounds.left   +  cornerRadius, bounds.top    - cornerRadius));
                P[1] =   (new Point2 (bounds.left   +  cornerRadius, bounds.bottom - cornerRadius));
                P[2] =   (new Point2 (bounds.right  +  cornerRadius, bounds.bottom - cornerRadius));
                P[3] =   (new Point2 (bounds.right  +  cornerRadius, bounds.top -    cornerRadius));

                ctx.fillPolygon (P, 4, color, bst);
            }

            if  (((bst < 255)    &&
                    ((shape.isBandEnabled ())
                            &&    (!(ctx.isMonochrome ())))
                    ))
                drawBox3D(ctx, bounds, color, cornerRadius);

            if  ((((shape.isGroupGlowing ())    &&    (!(ctx.isMonochrome ())))))    {

                // The glow colour is the base colour with the cell-X alpha.
                int     glwdClr    =    (OZ.withAlpha (color,   shape.getCellX ()));
                int     bndCnt     =    (shape.getBandCount ());

                // With a band count of 0 the gradient direction depends on alignment: 5 for
                // alignment 2, otherwise 6.
                if  ((bndCnt    ==    (0)))
                    ctx.fillGradient (bounds.left,
                            bounds.top,
                            bounds.getWidth (),
                            bounds.getHeight (),
                            alignment    ==    (2)    ? ((int)    ((5)))
                            						: ((int)    ((6))),
                                    color,
                                    glwdClr,
                                    bst);
                else
                    // low 16 bits pick the gradient direction, high bits swap the two colours
                    ctx.fillGradient (bounds.left,
                            bounds.top,
                            bounds.getWidth (),
                            bounds.getHeight (),
                            bndCnt & 0xffff,
                            (bndCnt & ~0xffff) != 0 ? glwdClr : color,
                            (bndCnt & ~0xffff) != 0 ? color : glwdClr,
                            bst);

                // After a gradient fill the bordered box is drawn without its outline.
                attemptOutline    =    (false);
            }

            if  (((!(shape.isGroupBordered ()))    &&
                    (!(ctx.isMonochrome ())))
                    )    {
                draw3DFace(ctx, bounds, color, bst, cornerRadius);
                // The flat front face is filled here only when no glow gradient has already
                // painted it.
                if  ((!(shape.isGroupGlowing ())))            {
                    Point2[]     P  =    (new Point2[4]);

                    P[0] =  (new Point2 (bounds.left, bounds.top));
                    P[1] =  (new Point2 (bounds.left, bounds.bottom));
                    P[2] =  (new Point2 (bounds.right, bounds.bottom));
                    P[3] =  (new Point2 (bounds.right, bounds.top));
                    ctx.fillPolygon (P, 4, color, bst);
                }
            }
            else {
                draw3DPiece (ctx,
                        shape.getBorderStyle (edgeWidth),
                        bounds,
                        ctx.isMonochrome ()       ?    (OZ.rgb (255,
                                    255,
                                    255))
                                	       :		((color)),
                                    ctx.isMonochrome ()		       ?    (255)
                                    		                       :		((bst)),
                                            shape.getStepValue (),
                                            cornerRadius,
                                            attemptOutline);
            }

            if  (((shape.isBandEnabled ())    ||    (ctx.isMonochrome ())))    {

                int     bndCnt;
                if  ((ctx.isMonochrome ()))
                    bndCnt     =    (OZ.rgb (0,    0,   0));
                else
                    bndCnt     =    (OZ.withAlpha (OZ.shadeSide (color),    shape.getCellY ()));
                Brush     sidePen     =    (ctx.createPen (1.0, bndCnt));
                // Fill is cleared so drawPolygon strokes only; the previous fill and stroke are
                // restored afterwards.
                ColorValue     oldC     =    (ctx.setFill ((ColorValue) null));
                Brush     oldP     =    (ctx.setStroke (sidePen));
                Point2[]     pts     =    (new Point2[4]);

                pts[0]                =    (new Point2 (bounds.right  +  cornerRadius, bounds.top -  cornerRadius));
                pts[1]                =    (new Point2 (bounds.right, bounds.top));
                pts[2]                =    (new Point2 (bounds.right, bounds.bottom));
                pts[3]                =    (new Point2 (bounds.right  +  cornerRadius, bounds.bottom -  cornerRadius));

                ctx.drawPolygon (pts,                 4);
                ctx.setStroke (oldP);

                if  ((ctx.isMonochrome ()))
                    bndCnt     =    (OZ.rgb (0,    0,   0));
                else
                    bndCnt    =    (OZ.withAlpha (OZ.shadeBottom (color),    shape.getCellY ()));

                Brush     topOldP     =    (ctx.setStroke (ctx.createPen (1.0, bndCnt)));
                pts     =    (new Point2[4]);
                pts[0]                =    (new Point2 (bounds.left, bounds.top));
                pts[1]                =    (new Point2 (bounds.left  +  cornerRadius,  bounds.top -  cornerRadius));
                pts[2]                =    (new Point2 (bounds.right + cornerRadius,   bounds.top -  cornerRadius));
                pts[3]                =    (new Point2 (bounds.right, bounds.top));
                ctx.drawPolygon (pts, 4);
                ctx.setFill (oldC);
                ctx.setStroke (topOldP);

                if  ((ctx.isMonochrome ()))
                    bndCnt     =    (OZ.rgb (0,    0,   0));
                else
                    bndCnt     =    (OZ.withAlpha (color,    shape.getCellY ()));

                drawRectOutline(ctx, bounds, bndCnt, 1.0);
            }
        }
    }
    @Override
    public ChartElement translate(double x, double y)
    {
        if  (!(isVisible ()))    return (null);

        if  ((color == -268435456))
            return ( null);

        // Hit testing uses the bevelled outline, so clicks on the depth faces count too.
        if  ((outline.containsPoint (x,   y)))
            return (     (this));
        else
            return (null);
    }
    @Override
    public boolean contains(final  OZRect rect)
    {
        if  (!(isVisible ()))    return ( false);

        if  ((color == -268435456))
            return ( (false));

        return (outline.isInsideRect (rect));
    }
    @Override
    public void drawLabels(Canvas ctx)
    {
        ctx.drawPolygon (outline.getPoints (),    outline.getCount ());
    }
    @Override
    public int getStyleFlags()
    {
        return ((
                  256
            ));
    }
    @Override
    public void translate2(double dx, double dy)
    {
        super.translate2(dx, dy);
        // The outline is shifted with the shape so hit tests follow it.
        if  ((outline != null))
            outline.translate (dx,    dy);
    }
}
