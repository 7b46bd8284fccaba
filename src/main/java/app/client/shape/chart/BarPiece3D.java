/*
 * Draws one bar of a 3D bar chart as a front rectangle extruded by a depth offset toward larger x
 * and smaller y, and hit-tests against that extruded silhouette. The constructor builds a
 * six-point outline once from the bounds and offset. translate, contains and drawLabels use that
 * outline, and translate2 moves it with the base bounds so the two stay aligned. draw reads flags
 * from the shared chart model (shadowed, glowing, bordered, band enabled) and the canvas's
 * monochrome mode to pick which faces are filled and which edges are stroked.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class BarPiece3D extends ChartLabel
{
    /**
     * Depth of the extrusion, taken from the constructor's offset argument. Each side, top and
     * back vertex is a front corner moved by +cornerRadius in x and -cornerRadius in y.
     */
    protected double    cornerRadius;
    /**
     * Width passed to shape.getBorderStyle when draw falls through to draw3DPiece.
     */
    protected int        edgeWidth;
    /**
     * Silhouette of the front face plus its depth, used for hit testing and by drawLabels. It is
     * built once in the constructor and follows later moves only through translate2.
     */
    protected Polygon    outline;

    public BarPiece3D(int type, OZRect bounds_, double offset, int color, int width, ChartModel attributes, DataLabel dataLabel,
            int id)
    {
        super(type, bounds_, color, attributes, dataLabel, id);

        cornerRadius     =    (offset);
        edgeWidth     =    (width);

        OZPoint[]     P  =    (new OZPoint[6]);

        // The points run: back top-right, back bottom-right, front bottom-right, front
        // bottom-left, front top-left, back top-left. Example: left 0, top 100, right 40, bottom
        // 160 and offset 10 give (50,90), (50,150), (40,160), (0,160), (0,100), (10,90).
        P[0]    =    (new OZPoint (bounds_.right    +    (offset),    bounds_.top    -    (offset)));
        P[1]    =    (new OZPoint (bounds_.right    +    (offset),    bounds_.bottom    -    (offset)));
        P[2]    =    (new OZPoint (bounds_.right,    bounds_.bottom));
        P[3]    =    (new OZPoint (bounds_.left,    bounds_.bottom));
        P[4]    =    (new OZPoint (bounds_.left,    bounds_.top));
        P[5]    =    (new OZPoint (bounds_.left    +    (offset),    bounds_.top    -    (offset)));
        outline     =    (new Polygon (P,    6));
    }
    @Override
    public void updateLayout()
    {
        if  ((labelShape == null))
            return;
        // Label position index 10 sits over the top face. x is the midpoint of the front's width
        // pushed by half the depth, and y is halfway up the depth above the top edge. With left 0,
        // right 40, offset 10 and top 100 the label goes to (25, 95). Any other index uses the
        // inherited placement.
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

        // A colour equal to this constant marks a bar that is neither drawn nor hit; translate and
        // contains check the same value.
        if  ((color == -268435456))
            return;

        boolean     attemptOutline    =    (true);
        // Shadowed groups take only drawBox3D and skip all the face, glow and edge work below.
        if  ((shape.isGroupShadowed ()))
            drawBox3D(ctx, bounds, color, cornerRadius);
        else    {
            // The model's cell width serves as the fill alpha for every face below; 255 is opaque.
            int     alpha    =    (shape.getCellWidth ());

            // Only a translucent bar on a colour canvas fills the faces an opaque front would
            // hide: the bottom face in the bottom shade, the left face in the side shade, and the
            // back face in the base colour. They are painted before the front so the later front
            // fill lies over them.
            if  (((alpha < 255)    &&    (!(ctx.isMonochrome ()))))    {
                OZPoint[]     P  =    (new OZPoint[4]);

                P[0]        =    (new OZPoint(bounds.left,     			 bounds.bottom));
                P[1]        =    (new OZPoint(bounds.left  +   			 cornerRadius,
                        bounds.bottom -  cornerRadius));

                P[2]        =    (new OZPoint(bounds.right  +  cornerRadius,
                        bounds.bottom -  cornerRadius));

                P[3]         =     (new OZPoint(bounds.right, bounds.bottom));
                ctx.fillPolygon (P,
                        4,
                        OZ.shadeBottom (color),
                        alpha);

                P  =    (new OZPoint[4]);
                P[0]         =     (new OZPoint(bounds.left + cornerRadius, bounds.top - cornerRadius));
                P[1]         =     (new OZPoint(bounds.left,  bounds.top));
                P[2]         =     (new OZPoint(bounds.left,  bounds.bottom));
                P[3]         =     (new OZPoint(bounds.left  + cornerRadius, bounds.bottom - cornerRadius));
                ctx.fillPolygon (P, 4,
                        OZ.shadeSide (color),
                        alpha);

                P  =    (new OZPoint[4]);
                P[0] =   (new OZPoint (bounds.left   +  cornerRadius, bounds.top    - cornerRadius));
                P[1] =   (new OZPoint (bounds.left   +  cornerRadius, bounds.bottom - cornerRadius));
                P[2] =   (new OZPoint (bounds.right  +  cornerRadius, bounds.bottom - cornerRadius));
                P[3] =   (new OZPoint (bounds.right  +  cornerRadius, bounds.top -    cornerRadius));

                ctx.fillPolygon (P, 4, color, alpha);
            }

            // A translucent banded bar on a colour canvas also gets drawBox3D over those hidden
            // faces.
            if  (((alpha < 255)    &&
                    ((shape.isBandEnabled ())
                            &&    (!(ctx.isMonochrome ())))
                    ))
                drawBox3D(ctx, bounds, color, cornerRadius);

            // The glow gradient fills the front rectangle from the base colour to that colour with
            // the model's cell X as alpha. This is why attemptOutline is cleared and the plain
            // front fill further down is skipped for glowing groups.
            if  ((((shape.isGroupGlowing ())    &&    (!(ctx.isMonochrome ())))))    {

                int     glowColor    =    (OZ.withAlpha (color,   shape.getCellX ()));
                int     bandCount     =    (shape.getBandCount ());

                // With a band count of zero, the direction depends only on alignment: 5 for
                // alignment 2, and 6 otherwise.
                if  ((bandCount    ==    (0)))
                    ctx.fillGradient (bounds.left,
                            bounds.top,
                            bounds.getWidth (),
                            bounds.getHeight (),
                            alignment    ==    (2)    ? (5)
                            						: (6),
                                    color,
                                    glowColor,
                                    alpha);
                else
                    // low 16 bits pick the gradient direction, high bits swap the two colours
                    ctx.fillGradient (bounds.left,
                            bounds.top,
                            bounds.getWidth (),
                            bounds.getHeight (),
                            bandCount & 0xffff,
                            (bandCount & ~0xffff) != 0 ? glowColor : color,
                            (bandCount & ~0xffff) != 0 ? color : glowColor,
                            alpha);

                attemptOutline    =    (false);
            }

            // Unbordered groups on a colour canvas draw the faces here. Bordered groups and any
            // monochrome canvas go to draw3DPiece, which in monochrome gets white at alpha 255.
            if  (((!(shape.isGroupBordered ()))    &&
                    (!(ctx.isMonochrome ())))
                    )    {
                draw3DFace(ctx, bounds, color, alpha, cornerRadius);
                // Without glow the front has not been filled yet, so it is filled here over
                // everything drawn before.
                if  ((!(shape.isGroupGlowing ())))            {
                    OZPoint[]     P  =    (new OZPoint[4]);

                    P[0] =  (new OZPoint (bounds.left, bounds.top));
                    P[1] =  (new OZPoint (bounds.left, bounds.bottom));
                    P[2] =  (new OZPoint (bounds.right, bounds.bottom));
                    P[3] =  (new OZPoint (bounds.right, bounds.top));
                    ctx.fillPolygon (P, 4, color, alpha);
                }
            }
            else {
                // attemptOutline is false only when the glow gradient ran above.
                draw3DPiece (ctx,
                        shape.getBorderStyle (edgeWidth),
                        bounds,
                        ctx.isMonochrome ()       ?    (OZ.rgb (255,
                                    255,
                                    255))
                                	       :		((color)),
                                    ctx.isMonochrome ()		       ?    (255)
                                    		                       :		((alpha)),
                                            shape.getStepValue (),
                                            cornerRadius,
                                            attemptOutline);
            }

            // Edges are stroked for banded bars and on any monochrome canvas, where every edge is
            // black. On colour, each edge uses the matching face shade with the model's cell Y as
            // alpha.
            if  (((shape.isBandEnabled ())    ||    (ctx.isMonochrome ())))    {

                int     edgeColor;
                if  ((ctx.isMonochrome ()))
                    edgeColor     =    (OZ.rgb (0,    0,   0));
                else
                    edgeColor     =    (OZ.withAlpha (OZ.shadeSide (color),    shape.getCellY ()));
                Brush     sidePen     =    (ctx.createPen (1.0, edgeColor));
                // Fill is cleared so drawPolygon only strokes; the previous fill and stroke are
                // put back after the top face so later drawing is unaffected.
                ColorValue     oldFill     =    (ctx.setFill ((ColorValue) null));
                Brush     oldStroke     =    (ctx.setStroke (sidePen));
                OZPoint[]     pts     =    (new OZPoint[4]);

                // Right side face: back top-right, front top-right, front bottom-right, back
                // bottom-right.
                pts[0]                =    (new OZPoint (bounds.right  +  cornerRadius, bounds.top -  cornerRadius));
                pts[1]                =    (new OZPoint (bounds.right, bounds.top));
                pts[2]                =    (new OZPoint (bounds.right, bounds.bottom));
                pts[3]                =    (new OZPoint (bounds.right  +  cornerRadius, bounds.bottom -  cornerRadius));

                ctx.drawPolygon (pts,                 4);
                ctx.setStroke (oldStroke);

                if  ((ctx.isMonochrome ()))
                    edgeColor     =    (OZ.rgb (0,    0,   0));
                else
                    edgeColor    =    (OZ.withAlpha (OZ.shadeBottom (color),    shape.getCellY ()));

                Brush     oldTopStroke     =    (ctx.setStroke (ctx.createPen (1.0, edgeColor)));
                pts     =    (new OZPoint[4]);
                // Top face: front top-left, back top-left, back top-right, front top-right.
                pts[0]                =    (new OZPoint (bounds.left, bounds.top));
                pts[1]                =    (new OZPoint (bounds.left  +  cornerRadius,  bounds.top -  cornerRadius));
                pts[2]                =    (new OZPoint (bounds.right + cornerRadius,   bounds.top -  cornerRadius));
                pts[3]                =    (new OZPoint (bounds.right, bounds.top));
                ctx.drawPolygon (pts, 4);
                ctx.setFill (oldFill);
                ctx.setStroke (oldTopStroke);

                if  ((ctx.isMonochrome ()))
                    edgeColor     =    (OZ.rgb (0,    0,   0));
                else
                    edgeColor     =    (OZ.withAlpha (color,    shape.getCellY ()));

                // The front rectangle's edge is stroked last, in the base colour with the same
                // alpha.
                drawRectOutline(ctx, bounds, edgeColor, 1.0);
            }
        }
    }
    @Override
    public ChartElement translate(double x, double y)
    {
        if  (!(isVisible ()))    return (null);

        if  ((color == -268435456))
            return ( null);

        // Hits are tested against the whole extruded silhouette, so a point on the side or top
        // face also returns this bar.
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
        // Strokes the silhouette with whatever stroke the canvas currently holds.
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
        // Moving the outline with the bounds keeps hit tests in line with where the bar is drawn.
        if  ((outline != null))
            outline.translate (dx,    dy);
    }
}
