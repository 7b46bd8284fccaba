/*
 * Models a 3D chart bar as ten vertices built from a value and a base value, and paints it quad by
 * quad in an order picked from their depths. The constructor clamps a negative value and places
 * eight corners plus a pair whose position depends on the inverted flag. When 3D is on and the
 * DataLabel has text, it also copies template 9 as the bar's label. draw finds the deepest corner,
 * and drawFaces fills the quads for that case, using OZ shading and an extra first pass when the
 * shade level is under 255. scale, drawOverlay, drawLabels, pick and contains all anchor on the
 * midpoint of vertices 4 and 5, where they place the label, its leader line and a handle.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;

public class Bar3dShape
extends PointMesh {

    /**
     * The constructor sets this from a copy of a shape template, or sets it to null when 3D is off
     * or the DataLabel has no text. scale and drawOverlay skip all label work when it is null, and
     * getSubtitle may return null.
     */
    protected ShapeElement label;
    protected double zOffset;
    /**
     * When false, drawFaces skips quad (5,6,7,4). showFrontFaces does the same for quad (1,2,3,0).
     * Both default to true.
     */
    public boolean showBackFaces = true;
    public boolean showFrontFaces = true;

    /**
     * The constructor sets this when the value is negative. drawFaces then paints nothing, but the
     * label, handle, pick and contains still work from the vertices.
     */
    protected boolean clipped;
    /**
     * Set when baseValue exceeds value with non-negative depth, or when value exceeds baseValue
     * with negative depth. It decides where vertices 8 and 9 go, and in several cases of drawFaces
     * whether the front or the back quad is painted last.
     */
    protected boolean inverted;

    @Override
    public ShapeElement getSubtitle() {
        return this.label;
    }

    /**
     * Places the label only when 3D is enabled, visible7 is set and a label exists, then returns
     * it translated by (x, y); otherwise returns null. The left edge is always the x midpoint of
     * vertices 4 and 5. The top depends on lineWidth: with a midpoint y of 100 and a topEdge of
     * 20, cases 1/4/7 and any unlisted value give 80, cases 2/5/8 give 90, and cases 3/6/9 give
     * 100.
     */
    @Override
    public ChartElement scale(double x, double y) {
        if (!isVisible()) return null;

        if ( shape.is3dEnabled() ) {
            if ( visible7 ) {
                if ( this.label != null ) {
                    switch (lineWidth) {
                        case 10: {
                            // Case 10 lifts the label further by both label margins, leaving room
                            // for the leader line that drawOverlay draws. With margins 5 and 3,
                            // the top in the example above becomes 72.
                            double captionLineThickness = shape.getLabelMarginTop();
                            double captionGap = shape.getLabelMarginBottom();
                            double captionLeftX = ( pts2[12] + pts2[15] ) / 2.;
                            double captionLeftY = ( pts2[13] + pts2[16] ) / 2.;
                            this.label.setLeft( captionLeftX );
                            this.label.setTop( captionLeftY - this.label.getTopEdge() - captionLineThickness - captionGap );
                        } break;
                        case 1: case 4: case 7: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. - this.label.getTopEdge());
                        } break;
                        case 2: case 5: case 8: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. - this.label.getTopEdge() / 2. );
                        } break;
                        case 3: case 6: case 9: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. );
                        } break;
                        default: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. - this.label.getTopEdge());
                        } break;
                    }

                    return this.label.translate( x, y );
                }
            }
        }

        return null;
    }

    /**
     * Repeats the label placement from scale before drawing. The two switches must stay identical,
     * or the drawn label and the scaled one will disagree.
     */
    @Override
    public void drawOverlay( Canvas canvas ) {
        if (!isVisible()) return;


        if ( shape.is3dEnabled() ) {
            if ( visible7 ) {
                if ( this.label != null ) {
                    switch (lineWidth) {
                        case 10: {
                            double captionLineThickness = shape.getLabelMarginTop();
                            double captionGap = shape.getLabelMarginBottom();
                            double captionLeftX = ( pts2[12] + pts2[15] ) / 2.;
                            double captionLeftY = ( pts2[13] + pts2[16] ) / 2.;
                            this.label.setLeft( captionLeftX );
                            this.label.setTop( captionLeftY - this.label.getTopEdge() - captionLineThickness - captionGap );

                            // The leader colour is the bar's own color when the shape uses custom
                            // colours, and the shape's default colour otherwise.
                            int labelLineColor = OZ.rgb(0, 0 ,0);
                            if ( ( shape.isCustomColor() )) {
                                labelLineColor = this.color;
                            } else {
                                labelLineColor = shape.getDefaultColor();
                            }
                            // leader line from the bar top up to the label
                            ClippedRect lineShape = new ClippedRect(
                                new OZRect( captionLeftX, captionLeftY,
                                        captionLeftX, captionLeftY - captionLineThickness - captionGap),
                                labelLineColor, shape, shape.getClipStyle());

                            lineShape.draw(canvas);
                        } break;
                        case 1: case 4: case 7: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. - this.label.getTopEdge());
                        } break;
                        case 2: case 5: case 8: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. - this.label.getTopEdge() / 2. );
                        } break;
                        case 3: case 6: case 9: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. );
                        } break;
                        default: {
                            this.label.setLeft( ( pts2[12] + pts2[15] ) / 2. );
                            this.label.setTop( ( pts2[13] + pts2[16] ) / 2. - this.label.getTopEdge());
                        } break;
                    }

                    // Drawing comes after setLeft and setTop, so the overlay uses the position
                    // just computed and not one left over from an earlier scale call.
                    this.label.drawOverlay( canvas );
                }
            }
        }
    }

    @Override
    public void drawLabels(Canvas canvas) {
        double halfSize = shape.getHandleRadius();

        // The handle is centred on the same corner 4/5 midpoint as the label, shifted by halfSize
        // only at the draw call. With radius 3 the square spans from mid-3 to mid+3.
        double HandleCenterX = ( pts2[12] + pts2[15] ) / 2.;
        double HandleCenterY = ( pts2[13] + pts2[16] ) / 2.;

        // The four arguments are two opposite corners of the square, not an origin plus a width
        // and height.
        canvas.drawHandleRect(HandleCenterX - halfSize, HandleCenterY - halfSize,
                HandleCenterX + halfSize, HandleCenterY + halfSize );
    }

    /**
     * Returns this bar only when (x, y) lies inside a circle of radius getHandleRadius centred on
     * the midpoint of vertices 4 and 5. Hidden bars and bars whose color is 0xF0000000 are never
     * picked. With radius 3 and midpoint (50, 40), the point (52, 40) picks the bar and (50, 44)
     * does not.
     */
    @Override
    public ChartElement pick(double x, double y) {
        if (!isVisible()) return null;
        if ( this.color == 0xF0000000 ) return null;

        double handleSize = shape.getHandleRadius();
        double handleWidth = 2. * handleSize;
        double handleHeight = 2. * handleSize;

        // This repeats the handle geometry, so the pick circle matches the handle square from
        // drawBounds.
        double curX = ( pts2[12] + pts2[15] ) / 2. - handleSize;
        double curY = ( pts2[13] + pts2[16] ) / 2. - handleSize;

        // Subtracting handleSize above and adding handleWidth / 2 here cancel out, so the centre
        // is exactly the midpoint and both radii equal handleSize.
        EllipseBounds bounds = new EllipseBounds( curX + handleWidth / 2.,
                curY + handleHeight / 2.,
                handleWidth / 2.,
                handleHeight / 2. );

        if (bounds.containsPoint(x,y)) {
            return this;
        } else {
            return null;
        }
    }

    /**
     * Builds the same circle as pick and returns whether it intersects the given rectangle. Hidden
     * bars and bars coloured 0xF0000000 report false.
     */
    @Override
    public boolean contains(OZRect bounds) {
        if (!isVisible()) return false;
        if ( this.color == 0xF0000000 ) return false;

        double handleSize = shape.getHandleRadius();
        double handleWidth = 2. * handleSize;
        double handleHeight = 2. * handleSize;

        double curX = ( pts2[12] + pts2[15] ) / 2. - handleSize;
        double curY = ( pts2[13] + pts2[16] ) / 2. - handleSize;

        EllipseBounds ulBound = new EllipseBounds( curX + handleWidth / 2.,
                curY + handleHeight / 2.,
                handleWidth / 2.,
                handleHeight / 2. );

        return ulBound.intersects(bounds);
    }

    // index of the vertex with the greatest depth value
    private int highestCorner() {
        int result = 0;
        double value =  pts2[2];

        for (int i = 1; i < 8; i++ ) {
            // The loop covers vertices 0–7 only, so vertices 8 and 9 never select a case. Because
            // the test is <=, ties go to the later index.
            if(value <= pts2[i * 3 + 2]) {
                result = i;
                value = pts2[i * 3 + 2];
            }
        }
        return result;
    }

    /**
     * Loads the four indices into the inherited quad and fills it. Flat shapes go through
     * fillPolygon with the plain colour; other shapes go through canvas.fillPolygon with the
     * shape's shade level. Only in the non-flat path, when withMarkings is true and the shape
     * shows labels, is an opaque fill in the blend of color and the edge colour painted over the
     * same quad.
     */
    private void drawQuad(Canvas canvas, int v0, int v1, int v2, int v3, int color, boolean withMarkings) {
        super.setQuad(v0, v1, v2, v3);
        if ( shape.isFlat() ) {
            this.fillPolygon( canvas, this.quad, 4, color );
        } else {
            int shadeLevel = shape.getShadeLevel();
            canvas.fillPolygon(this.quad, 4, color, shadeLevel );

            if ((withMarkings)&&(( shape.showsLabels() ))) {
                int edgeColor = OZ.blend( color, shape.getEdgeColor() );
                this.fillPolygonOpaque(canvas, this.quad, 4, edgeColor );
            }
        }

    }

    // the drawing order of the faces depends on which corner lies deepest
    private void drawFaces(Canvas canvas, int option)  {
        // Bars built from a negative value paint no quads at all.
        if ( this.clipped ) return;

        // Flat mode ignores option and paints four quads in a fixed order, leaving out the side
        // quads (4,7,3,0) and (5,6,2,1). Only the first and third of the four respect the face
        // toggles.
        if ( shape.isFlat() ) {
            if ( showFrontFaces ) {
                drawQuad(canvas, 1, 2, 3, 0, this.color, false);
            }
            drawQuad(canvas, 4, 5, 1, 0, this.color, false);
            if (  showBackFaces ) {
                drawQuad(canvas, 5, 6, 7, 4, this.color, false);
            }
            drawQuad(canvas, 6, 2, 3, 7, this.color, false);
            } else {

            // Index i*3+2 of pts2 is the depth of vertex i, so pts2[2], [5], [8], [11], [14],
            // [17], [20], [23], [26] and [29] are the depths of vertices 0 through 9. Later quads
            // paint over earlier ones, so the order within a case decides which face shows where
            // quads overlap.
            int shadeLevel = shape.getShadeLevel();

            switch (option) {
                case 0: {
                    // Below a shade level of 255, an extra pass runs first. It makes the same
                    // tests as the main pass with each choice swapped, so it paints the quads the
                    // main pass then covers. Here, if vertices 0 and 3 share a depth and vertex 4
                    // is no deeper than vertex 7, this pass paints (4,5,1,0) and the main pass
                    // paints (6,2,3,7).
                    if (shadeLevel < 255 ) {
                        if (((pts2[2] == pts2[11])) && (pts2[14] <= pts2[23])) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        } else {
                            drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                        }

                        drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), true);

                        // If the bar is inverted or vertex 8 lies deeper than vertex 4, the back
                        // quad goes to this extra pass and the front quad is left for the main
                        // pass; otherwise the two swap.
                        if (inverted|| (pts2[26] > pts2[14])) {
                            if (  showBackFaces ) {
                                drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(color), true);
                            }
                        } else {
                            if ( showFrontFaces ) {
                                drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                            }
                        }
                    }
                    if ((pts2[2] == pts2[11]) && (pts2[14] <= pts2[23])) {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    } else {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                    if (this.inverted || (pts2[26] > pts2[14])) {
                        if (  showFrontFaces ) {
                            drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                        }
                    } else {
                        if (  showBackFaces ) {
                            drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                        }
                    }
                } break;
                // Mirrors case 0 for vertex 1. The tests read vertices 1, 2, 5, 6 and 9, and the
                // two side quads trade places between the passes.
                case 1: {
                    if (shadeLevel < 255 ) {
                        if (((pts2[5] == pts2[8])) && (pts2[17] <= pts2[20])) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        } else {
                            drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                        }
                        drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                        if (inverted || (pts2[29] > pts2[17])) {
                            if (  showBackFaces ) {
                                drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                            }
                        } else {
                            if ( showFrontFaces ) {
                                drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                            }
                        }
                    }

                    if ((pts2[5] == pts2[8]) && (pts2[17] <= pts2[20])) {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    } else {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                    if (this.inverted || (pts2[29] > pts2[17])) {
                        if (  showFrontFaces ) {
                            drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                        }
                    } else {
                        if ( showBackFaces ) {
                            drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                        }
                    }
                } break;
                // For vertex 2, the front quad is always drawn in the main pass when shown. The
                // test that vertices 1 and 2 share a depth and vertex 5 is at least as deep as
                // vertex 6 decides whether (4,5,1,0) or (6,2,3,7) is painted last.
                case 2: {
                    if (shadeLevel < 255 ) {
                        // In the extra pass, (4,5,1,0) is skipped only for an inverted bar where
                        // that same test holds. The back quad, when shown, and side (4,7,3,0)
                        // follow it.
                        if ((!this.inverted) || (pts2[5] != pts2[8]) || (!(pts2[17] >= pts2[20]))) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        }
                        if (  showBackFaces ) {
                            drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                        }
                        drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                      if (( pts2[5] == pts2[8] ) && ( pts2[17] >= pts2[20]) ) {
                          drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                      }
                    }
                    // An inverted bar whose test fails gets (4,5,1,0) here, underneath the front
                    // quad. The else branch below then paints (6,2,3,7) last.
                    if ((this.inverted) && !( (pts2[5] == pts2[8] ) && (pts2[17] >= pts2[20] ))) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    if (  showFrontFaces ) {
                        drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                    }
                    drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                    if ( (pts2[5] == pts2[8] ) && (pts2[17] >= pts2[20] ) ) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    } else {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    }
                } break;
                // Follows the same scheme as case 2 for vertex 3, testing vertices 0, 3, 4 and 7.
                // The side quads are swapped: (5,6,2,1) goes in the extra pass, and (4,7,3,0) is
                // drawn last in the main pass.
                case 3: {
                    if (shadeLevel < 255 ) {
                        if ((!this.inverted) || (pts2[2] != pts2[11]) || (!(pts2[14] >= pts2[23]))) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        }
                        if (  showBackFaces )  {
                            drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                        }
                        if ((pts2[2] == pts2[11]) && (pts2[14] >= pts2[23])) {
                            drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                        }
                        drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                    }
                    if ((this.inverted) && !(((pts2[2] == pts2[11])) && (pts2[14] >= pts2[23]))) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    if (  showFrontFaces ) {
                        drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                    }
                    if (((pts2[2] == pts2[11])) && (pts2[14] >= pts2[23])) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    } else {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    }
                    drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                } break;
                // For vertex 4, an inverted bar whose vertex 8 is no deeper than vertex 0 sends
                // the back quad to the extra pass, and the main pass ends on the front quad. Any
                // other bar has the main pass end on the back quad.
                case 4: {
                    if (shadeLevel < 255 ) {
                        // If vertices 4 and 7 share a depth and vertex 0 is no deeper than vertex
                        // 3, (4,5,1,0) goes to the extra pass and (6,2,3,7) to the main pass.
                        if (((pts2[14] == pts2[23])) && (pts2[2] <= pts2[11])) {
                            drawQuad( canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true );
                        } else {
                            drawQuad( canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true );
                        }
                        drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                        if (this.inverted && (pts2[26] <= pts2[2])) {
                            if (  showBackFaces ) {
                                drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                            }
                        } else {
                            if ( showFrontFaces ) {
                                drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                            }
                        }
                    }
                    if ((pts2[14] == pts2[23]) && (pts2[2] <= pts2[11])) {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    } else {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                    if (this.inverted && (pts2[26] <= pts2[2])) {
                        if (  showFrontFaces ) {
                            drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                        }
                    } else {
                        if (  showBackFaces ) {
                            drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                        }
                    }
                } break;
                // Mirrors case 4 for vertex 5. The tests read vertices 1, 2, 5, 6 and 9, and the
                // side quads trade passes.
                case 5: {
                    if (shadeLevel < 255 ) {
                        if (((pts2[17] == pts2[20])) && (pts2[5] <= pts2[8])) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        } else {
                            drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                        }
                        drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                        if (this.inverted && (pts2[29] <= pts2[5])) {
                            if (  showBackFaces ) {
                                drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                            }
                        } else {
                            if ( showFrontFaces ) {
                                drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                            }
                        }
                    }
                    if ((pts2[17] == pts2[20]) && (pts2[5] <= pts2[8])) {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    } else {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                    if (this.inverted && (pts2[29] <= pts2[5])) {
                        if ( showFrontFaces ) {
                            drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                        }
                    } else {
                        if (  showBackFaces ) {
                            drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                        }
                    }
                } break;
                // The extra pass draws side (4,7,3,0) and the front quad. The main pass draws side
                // (5,6,2,1), then the back quad when shown. It ends with (4,5,1,0) when vertices 5
                // and 6 share a depth and vertex 1 is at least as deep as vertex 2, or with
                // (6,2,3,7) otherwise.
                case 6: {
                    if (shadeLevel < 255 ) {
                        if ((this.inverted) || (pts2[17] != pts2[20]) || (!(pts2[5] >= pts2[8]))) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        }
                        drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                        if (  showFrontFaces ) {
                            drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                        }
                      if ((pts2[17] == pts2[20]) && (pts2[5] >= pts2[8])) {
                          drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                      }
                    }
                    // A non-inverted bar that fails that test gets (4,5,1,0) first in the main
                    // pass, so it lies under the side and back quads.
                    if ((!this.inverted) && !(((pts2[17] == pts2[20])) && (pts2[5] >= pts2[8]))) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    }
                    drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                    if (  showBackFaces ) {
                        drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                    }
                    if ((pts2[17] == pts2[20]) && (pts2[5] >= pts2[8])) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    } else {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    }
                } break;
                // Mirrors case 6 for vertex 7, testing vertices 0, 3, 4 and 7. The side quads swap
                // between the passes.
                case 7: {
                    if (shadeLevel < 255 ) {
                        if ((this.inverted) || (pts2[14] != pts2[23]) || (!(pts2[2] >= pts2[11]))) {
                            drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                        }
                        drawQuad(canvas, 5, 6, 2, 1, OZ.shadeSide(this.color), false);
                        if (  showFrontFaces ) {
                            drawQuad(canvas, 1, 2, 3, 0, this.color, true);
                        }
                      if ((pts2[14] == pts2[23]) && (pts2[2] >= pts2[11])) {
                          drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                      }
                    }
                    if ((!this.inverted) && !((pts2[14] == pts2[23]) && (pts2[2] >= pts2[11])) ) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true );
                    }
                    drawQuad(canvas, 4, 7, 3, 0, OZ.shadeSide(this.color), false);
                    if (  showBackFaces ) {
                        drawQuad(canvas, 5, 6, 7, 4, OZ.shadeSide(this.color), true);
                    }
                    if ((pts2[14] == pts2[23]) && (pts2[2] >= pts2[11])) {
                        drawQuad(canvas, 4, 5, 1, 0, OZ.shadeBottom(this.color), true);
                    } else {
                        drawQuad(canvas, 6, 2, 3, 7, OZ.shadeTop(this.color, 2), true);
                    }
                } break;
            }
        }
    }

    @Override
    public void onRebuilt() {
        if ((pts2==null) || (count <= 9)) {
            visible7 =false;
        }
        this.getSeriesRef();

        this.visible7 = true;
    }

    /**
     * Averages the depths of vertices 2, 3, 6 and 7, the four corners placed at y + value in both
     * constructor branches. Depths 10, 10, 30 and 30 give 20.
     */
    @Override
    public double getSize() {
        double depth = 0;
        depth += pts2[8] + pts2[11] + pts2[20] + pts2[23];
        return (depth)/4.;
    }

    @Override
    public int getStyleFlags() {
        return 8192;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) return;
        if (this.color == 0xF0000000) return;

        if (!this.visible7) return;

        // The deepest of vertices 0–7 selects the case that drawFaces uses.
        int option = this.highestCorner();

        drawFaces(canvas, option);

    }

    /**
     * Passes 10 as the PointMesh mode argument. A negative value marks the bar clipped and is
     * treated as 0 for every vertex below.
     */
    public Bar3dShape(DataLabel label, PlotBounds bounds, double value, double baseValue, double zOffset) {
        super(label, 10, bounds.attributes);
        this.zOffset = zOffset;

        if ( value < 0) {
            this.clipped = true;
            value = 0;
        } else {
            this.clipped = false;
        }

        // With non-negative depth, vertices 0–3 lie on the plane at -z and vertices 4–7 on the
        // plane at -z-depth, with 4 and 5 at y + value - baseValue. For y=0, value 30 and
        // baseValue 50, the bar is inverted: 4 and 5 land at y=-20, and 8 and 9 are at y=0 on the
        // back plane. With value 50 and baseValue 20, it is not inverted, and 8 and 9 sit at y=30
        // on the front plane.
        if ( bounds.depth >=0 ) {
            if (( ( baseValue - value ) > 0) ) {
                this.inverted = true;
            } else {
                this.inverted = false;
            }

            this.addVertex(bounds.x, bounds.y, -bounds.z);
            this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z);
            this.addVertex(bounds.x + bounds.width, bounds.y + value, -bounds.z);
            this.addVertex(bounds.x , bounds.y + value, -bounds.z);

            this.addVertex(bounds.x, bounds.y + value - baseValue, -bounds.z - bounds.depth);
            this.addVertex(bounds.x + bounds.width, bounds.y + value - baseValue, -bounds.z - bounds.depth);
            this.addVertex(bounds.x + bounds.width, bounds.y + value, -bounds.z - bounds.depth);
            this.addVertex(bounds.x , bounds.y + value, -bounds.z - bounds.depth);
            
            if (this.inverted)  {
                this.addVertex(bounds.x, bounds.y, -bounds.z - bounds.depth);
                this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z - bounds.depth);
            } else {
                this.addVertex(bounds.x, bounds.y + value - baseValue, -bounds.z);
                this.addVertex(bounds.x + bounds.width, bounds.y + value - baseValue, -bounds.z);
            }
        } else {
             // With negative depth, vertices 0–3 go on the plane at -z-depth with 0 and 1 at y +
             // value - baseValue, and vertices 4–7 go on the plane at -z with 4 and 5 at y. The
             // inverted test is reversed: a value above baseValue sets it, and 8 and 9 then sit at
             // y + value - baseValue on the -z plane.
             if (( ( baseValue - value ) < 0) ) {
                this.inverted = true;
            } else {
                this.inverted = false;
            }

            this.addVertex(bounds.x, bounds.y + value - baseValue, -bounds.z -  bounds.depth);
            this.addVertex(bounds.x + bounds.width, bounds.y + value - baseValue, -bounds.z - bounds.depth);
            this.addVertex(bounds.x + bounds.width, bounds.y + value, -bounds.z - bounds.depth);
            this.addVertex(bounds.x , bounds.y + value, -bounds.z - bounds.depth);

            this.addVertex(bounds.x, bounds.y, -bounds.z);
            this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z);
            this.addVertex(bounds.x + bounds.width, bounds.y + value, -bounds.z);
            this.addVertex(bounds.x , bounds.y + value, -bounds.z);

            if (this.inverted)  {
                this.addVertex(bounds.x, bounds.y + value - baseValue, -bounds.z);
                this.addVertex(bounds.x + bounds.width, bounds.y + value - baseValue, -bounds.z);
            } else {
                this.addVertex(bounds.x, bounds.y, -bounds.z - bounds.depth);
                this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z - bounds.depth);
            }
        }

        this.getTitleAt(bounds.color);
        // In this test, label means the DataLabel parameter, which hides the field; the field is
        // only reached as this.label. The label is built from a copy of template 9, not from the
        // template itself. label.visible chooses between setFormulaText and setDisplayText for the
        // same text.
        if (( shape.is3dEnabled() ) && ( label != null) && (label.getText() != null )) {
            this.label = ((ShapeElement) shape.templates.get(9)).copy();
            if (label.visible) {
                 this.label.setFormulaText(label.getText());
            } else {
                 this.label.setDisplayText(label.getText());
            }

            this.label.setLabel(label.serialize());
            this.label.createView(bounds.resources, 51 );
        } else {
            this.label = null;
        }
    }
}
