/*
 * Builds an eight-corner box from a PlotBounds and paints it as brush-filled quads. The
 * constructor adds vertices 0–3 on the plane at -bounds.z and vertices 4–7 on the plane one depth
 * further back. The readers here take pts2 three values per vertex and compare the third one as
 * depth. draw finds the deepest corner and fills the three quads that meet at it with a brush of
 * fillColor, then restores the canvas colour and brush. getSize averages the eight depth values,
 * and the cap-side helpers stroke the two edges that leave the deepest corner of a four-vertex
 * ring.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;

public class Bar3dBase
extends PointMesh {

    protected String label;
    /**
     * Copied from bounds.color in the constructor. drawFaceSet builds its fill brush from it on
     * every draw, so a later change shows up at the next draw.
     */
    protected int fillColor;
    /**
     * The corner order here is the one every quad index relies on: 0 is (x,y), 1 is (x+width,y), 2
     * is (x+width,y+height) and 3 is (x,y+height) on the near plane, then 4–7 repeat those x,y
     * pairs at -z-depth. For x=10, y=20, width=5 and height=30, vertex 2 is (15,50).
     */
    public Bar3dBase(String typeName, int option, PlotBounds bounds) {
        super(null,option,bounds.attributes);
        label = typeName;

        this.addVertex(bounds.x, bounds.y, -bounds.z);
        this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z);
        this.addVertex(bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z);
        this.addVertex(bounds.x , bounds.y + bounds.height, -bounds.z);

        this.addVertex(bounds.x, bounds.y, -bounds.z - bounds.depth);
        this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z - bounds.depth);
        this.addVertex(bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z - bounds.depth);
        this.addVertex(bounds.x , bounds.y + bounds.height, -bounds.z - bounds.depth);

       this.getTitleAt(bounds.color);
       this.fillColor = bounds.color;
    }

    @Override
    public double getSize() {
        // This is the mean of the third value of the eight vertices. With depths
        // 0,0,0,0,10,10,10,10 the result is 5.
        double depth = 0;
        int numPoints = 8;
        for ( int i = 0; i  < numPoints;  i++ ) {
            depth += pts2[i * 3 + 2];
        }
        return depth/8.;
    }

    @Override
    public void onRebuilt() {
        if ((pts2==null) || (count <= 7)) {
            visible7 =false;
        }

        this.getSeriesRef();

        this.visible7 = true;
    }

    /**
     * The title, value, axis-title, pen and axis-label getters all return null for this shape, so
     * callers must cope with a null result.
     */
    public ShapeElement getTopLabel() {
        return null;
    }

    public ShapeElement getValueLabel() {
        return null;
    }

    public ShapeElement getYAxisLeftTitle() {
        return null;
    }

    public ShapeElement getYAxisLeftTopTitle() {
        return null;
    }

    public ShapeElement getYAxisRightTitle() {
        return null;
    }

    public ShapeElement getYAxisRightTopTitle() {
        return null;
    }

    public ObjectArray getOutlinePen() {
        return null;
    }

    public ObjectArray getYLeftAxisLabels() {
        return null;
    }

    public ObjectArray getYRightAxisLabels() {
        return null;
    }

    public ObjectArray getTextPen() {
        return null;
    }


    // index of the vertex with the greatest depth value
    private int highestCorner() {
        int result = 0;
        double value =  pts2[2];

        for (int i = 1; i < 8; i++ ) {
            // Because the test is <=, ties go to the later vertex. If all eight depths are equal,
            // the result is 7.
            if(value <= pts2[i * 3 + 2]) {
                result = i;
                value = pts2[i * 3 + 2];
            }
        }
        return result;
    }

    /**
     * setQuad loads the four indices into the inherited quad, and drawPolygon fills it with
     * whatever brush drawFaceSet has set on the canvas.
     */
    private void drawQuad(Canvas canvas, int v0, int v1, int v2, int v3, int color){
        super.setQuad(v0, v1, v2, v3);
        canvas.drawPolygon(quad, 4);
    }

    /**
     * Fills the three quads that share the corner named by option. For option 0 these are
     * (1,2,3,0), (4,5,1,0) and (4,7,3,0), and each contains vertex 0. Option 6 gives the three
     * quads through vertex 6. An option outside 0–7 draws nothing but still sets and restores the
     * canvas state.
     */
    private void drawFaceSet(Canvas canvas, int option)  {
         Brush savedBrush = canvas.createBrush( 1.0, this.fillColor );

        ColorValue savedColor = canvas.setColor((ColorValue) null);
        Brush savedPointer = canvas.setBrush(savedBrush);


        switch (option) {
            case 0: {
                drawQuad(canvas, 1, 2, 3, 0, this.fillColor);
                drawQuad(canvas, 4, 5, 1, 0, this.fillColor);
                drawQuad(canvas, 4, 7, 3, 0, this.fillColor);
            } break;
            case 1: {
                drawQuad(canvas, 1, 2, 3, 0, this.fillColor);
                drawQuad(canvas, 5, 6, 2, 1, this.fillColor);
                drawQuad(canvas, 4, 5, 1, 0, this.fillColor);
            } break;
            case 2: {
                drawQuad(canvas, 1, 2, 3, 0, this.fillColor);
                drawQuad(canvas, 5, 6, 2, 1, this.fillColor);
                drawQuad(canvas, 6, 2, 3, 7, this.fillColor);
            } break;
            case 3: {
                drawQuad(canvas, 1, 2, 3, 0, this.fillColor);
                drawQuad(canvas , 6, 2, 3, 7, this.fillColor);
                drawQuad(canvas, 4, 7, 3, 0, this.fillColor);
            } break;
            case 4: {
                drawQuad(canvas, 4, 7, 3, 0, this.fillColor);
                drawQuad(canvas, 5, 6, 7, 4, this.fillColor);
                drawQuad(canvas, 4, 5, 1, 0, this.fillColor);
            } break;
            case 5: {
                drawQuad(canvas, 5, 6, 7, 4, this.fillColor);
                drawQuad(canvas, 5, 6, 2, 1, this.fillColor);
                drawQuad(canvas, 4, 5, 1, 0, this.fillColor);
            } break;
            case 6: {
                drawQuad(canvas, 6, 2, 3, 7, this.fillColor);
                drawQuad(canvas, 5, 6, 2, 1, this.fillColor);
                drawQuad(canvas, 5, 6, 7, 4, this.fillColor);
            } break;
            case 7: {
                drawQuad(canvas, 6, 2, 3, 7, this.fillColor);
                drawQuad(canvas, 4, 7, 3, 0, this.fillColor);
                drawQuad(canvas, 5, 6, 7, 4, this.fillColor);
            } break;
          }

        // Puts back the colour and brush returned by the two setters above, so shapes drawn
        // afterwards see the canvas state they had before.
        canvas.setColor(savedColor);
        canvas.setBrush(savedPointer);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) return;

        if ( !this.visible7 ) return;

        // The deepest corner selects which three faces drawFaceSet paints.
        int option = this.highestCorner();

        drawFaceSet(canvas, option);
     }

    /**
     * Reads only vertices option through option+3, so option+3 must be an existing vertex; 0 and 4
     * select the two four-corner planes. It finds the deepest of those four, with ties going to
     * the later one, and strokes the two ring edges leaving it. With option 4 and vertex 6
     * deepest, max is 2, so the lines go from 6 to 7 ((2+1)%4=3) and from 6 to 5 ((2+3)%4=1).
     */
    protected void drawCapSides(Canvas canvas, int option, int color) {

        int max = 0;
        double maxZ = pts2[option * 3 + 2];
        for ( int i = 1; i < 4; i++) {
           if (maxZ <= pts2 [(option + i) *3 + 2] ) {
               max = i;
               maxZ = pts2[(option + i) * 3 + 2];
           }
        }

        int index = (max + 1) % 4;

        drawLineSegment(canvas, pts2[(option + max) * 3], pts2[(option + max) * 3 + 1],
                    pts2[(option + index) * 3], pts2[(option + index) * 3 + 1], color, 1. );

        index = (max  + 3) % 4;
        drawLineSegment(canvas, pts2[(option + max ) * 3], pts2[(option + max) * 3 + 1],
                    pts2[(option + index) * 3], pts2[(option + index) * 3 + 1], color, 1.);
    }


    /**
     * Uses the same corner search and the same two edges as drawCapSides. The difference is that
     * the lines go straight to canvas.drawLine with the given r, g, b and color instead of through
     * drawLineSegment.
     */
    protected void drawCapSidesWithColor(Canvas canvas, int option, double r, double g, double b, int color) {

        int max = 0;
        double maxZ = pts2[option * 3 + 2];
        for ( int i = 1; i < 4; i++) {
           if (maxZ <= pts2 [(option + i) *3 + 2] ) {
               max = i;
               maxZ = pts2[(option + i) * 3 + 2];
           }
        }

        int index = (max + 1) % 4;
        canvas.drawLine(pts2[(option + max) * 3], pts2[(option + max) * 3 + 1],
                    pts2[(option + index) * 3], pts2[(option + index) * 3 + 1], r, g, b, color  );

        index = (max + 3) % 4;
        canvas.drawLine(pts2[(option + max) * 3], pts2[(option + max) * 3 + 1],
                    pts2[(option + index) * 3], pts2[(option + index) * 3 + 1], r, g, b, color  );
    }
}
