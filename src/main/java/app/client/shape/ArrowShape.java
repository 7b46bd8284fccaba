/*
 * Draws a straight line shape with optional heads at one or both ends, and saves and loads the
 * three head settings. drawAt takes the line's two end points from the line type inside the width
 * × height box. It shortens the line by the head size at each end that carries a head, then fills
 * the head polygons, ovals or arcs in the stroke colour. Tail style picks the ends (1 the end
 * point, 2 the start, 3 both) and head style picks the shape. getArrowPoints repeats the same
 * geometry without drawing, and the reading constructor and write must keep head, tail, size in
 * the same order.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.Brush;
import collections.ColorValue;
import collections.IntObjectMap;
import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;

public class ArrowShape extends LineShape {
    /**
     * A new arrow defaults to head style 1 (triangles), tail style 1 (a head at the end point
     * only), size 10 and shape type 49, one of the codes ShapeCodes.isBoxHead accepts.
     */
    public ArrowShape(CompositeShape band) {
        super(band);
        setHeadStyle(1);
        setTailStyle(1);
        setSize(10D);
        setType(49);
    }

    public ArrowShape(ArrowShape shape1, CompositeShape band) {
        super(shape1, band);
    }

    public ArrowShape(CompositeShape band, CJDataInputStream stream, int fileVersion) throws IOException {
        this(band, stream, fileVersion, null);
    }

    public ArrowShape(CompositeShape band, CJDataInputStream stream, int fileVersion, IntObjectMap dataBuffer)
            throws IOException {
        super(band, stream, fileVersion, dataBuffer);

        // The three arrow values follow the parent's fields in the stream, in the order write puts
        // them; when a dataBuffer is given, nothing more is read from the stream here.
        if (dataBuffer == null) {
            setHeadStyle(stream.readInt());
            setTailStyle(stream.readInt());
            setSize(OZ.readFloat(stream));
        }
    }

    @Override
    public ReportComponent copyFor(CompositeShape band) {
        return new ArrowShape(this, band);
    }

    @Override
    public void drawAt(Canvas canvas, double x, double y) {
        // A zero or negative stroke width draws nothing at all, heads included.
        if (getStrokeWidth() <= 0.0D) {
            return;
        }

        double startX = 0.0D;
        double startY = 0.0D;
        double endX = 0.0D;
        double endY = 0.0D;

        // Type 1 runs from (x, y) to (x + width, y), type 2 from (x, y) to (x, y + height), type 3
        // from (x, y + height) up to (x + width, y), and type 4 from (x, y) to (x + width, y +
        // height).
        switch (getLineType()) {
            case 1:
                startX = x;
                startY = y;
                endX = startX + width;
                endY = startY;
                break;

            case 2:
                startX = x;
                startY = y;
                endX = startX;
                endY = startY + height;
                break;

            case 3:
                startX = x;
                endY = y;
                endX = startX + width;
                startY = endY + height;
                break;

            case 4:
                startX = x;
                startY = y;
                endX = startX + width;
                endY = startY + height;
                break;
        }

        double lineDeltaX = 0.0F;
        double lineDeltaY = 0.0F;
        double actualStartX = 0.0F;
        double actualStartY = 0.0F;
        // dirX and dirY form the unit vector from start to end; for example, line type 4 with
        // width 30 and height 40 gives lineLen 50 and direction (0.6, 0.8). Its perpendicular,
        // (−dirY, dirX), spreads each head sideways below.
        double lineLen = Math.sqrt(((endX - startX) * (endX - startX)) + ((endY - startY) * (endY - startY)));
        double dirX = (endX - startX) / lineLen;
        double dirY = (endY - startY) / lineLen;
        int headStyle = getHeadStyle();
        int tailStyle = getTailStyle();
        double arrowSize = getSize();

        // the line is shortened by the arrow size at each end that carries a head
        switch (tailStyle) {
            // With size 10 on a type 1 line of width 100, tail style 1 stops the stroke at x + 90
            // and leaves the last 10 units to the head. Any tail style other than 1, 2 or 3 draws
            // no line here and no head below, since every head branch tests for those values.
            case 1:
                lineDeltaX = endX - (arrowSize * dirX);
                lineDeltaY = endY - (arrowSize * dirY);

                canvas.drawLine(startX, startY, lineDeltaX, lineDeltaY, getStrokeWidth(), getStrokeStyle(),
                        getStrokeCap(), getStrokeColor());

                break;

            case 2:
                actualStartX = startX + (arrowSize * dirX);
                actualStartY = startY + (arrowSize * dirY);
                canvas.drawLine(actualStartX, actualStartY, endX, endY, getStrokeWidth(), getStrokeStyle(),
                        getStrokeCap(), getStrokeColor());
                break;

            case 3:
                lineDeltaX = endX - (arrowSize * dirX);
                lineDeltaY = endY - (arrowSize * dirY);
                actualStartX = startX + (arrowSize * dirX);
                actualStartY = startY + (arrowSize * dirY);
                canvas.drawLine(actualStartX, actualStartY, lineDeltaX, lineDeltaY, getStrokeWidth(),
                        getStrokeStyle(), getStrokeCap(), getStrokeColor());
                break;
        }

        // The fill is switched to the stroke colour with no brush for the heads; the values these
        // setters return are set again at the end, so later drawing on the same canvas keeps its
        // own fill.
        ColorValue colorvalue = canvas.setFillColor(canvas.toColorValue(getStrokeColor()));
        Brush brush = canvas.setBrush((Brush) null);

        // 1.0471975511965976 is PI / 3
        switch (headStyle) {
            // Head style 1 is a triangle: the tip is at the line end and the base crosses the
            // shortened end with half-width size / (2·sin 60°). With size 10 on the horizontal
            // example, the base corners are (x + 90, y ± 5.77) and the tip is (x + 100, y).
            case 1:
                double headHalfWidth = arrowSize / (2D * Math.sin(1.0471975511965976D));

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    canvas.fillPolygon(new OZPoint[]{new OZPoint(endX, endY),
                            new OZPoint(lineDeltaX - (headHalfWidth * dirY), lineDeltaY + (headHalfWidth * dirX)),
                            new OZPoint(lineDeltaX + (headHalfWidth * dirY), lineDeltaY - (headHalfWidth * dirX))},
                            3);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    canvas.fillPolygon(new OZPoint[]{
                            new OZPoint(startX, startY),
                            new OZPoint(actualStartX - (headHalfWidth * dirY),
                                    actualStartY + (headHalfWidth * dirX)),
                            new OZPoint(actualStartX + (headHalfWidth * dirY),
                                    actualStartY - (headHalfWidth * dirX))}, 3);
                }
                break;

            // Head style 2 is a swept-back head of four points: the tip, one wing, the notch at
            // the shortened end, and the other wing. The wings sit 2·size behind the tip and size
            // / sin 60° off the line, so size 10 puts them at (x + 80, y ± 11.55), behind a notch
            // at x + 90.
            case 2:
                double lineWidth = arrowSize / Math.sin(1.0471975511965976D);

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    double baseX = endX - (2D * arrowSize * dirX);
                    double baseY = endY - (2D * arrowSize * dirY);

                    canvas.fillPolygon(new OZPoint[]{new OZPoint(endX, endY),
                            new OZPoint(baseX - (lineWidth * dirY),
                                    baseY + (lineWidth * dirX)),
                            new OZPoint(lineDeltaX, lineDeltaY),
                            new OZPoint(baseX + (lineWidth * dirY),
                                    baseY - (lineWidth * dirX))},
                            4);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    double baseX = startX + (2D * arrowSize * dirX);
                    double baseY = startY + (2D * arrowSize * dirY);
                    canvas.fillPolygon(new OZPoint[]{
                            new OZPoint(startX, startY),
                            new OZPoint(baseX - (lineWidth * dirY),
                                    baseY + (lineWidth * dirX)),
                            new OZPoint(actualStartX, actualStartY),
                            new OZPoint(baseX + (lineWidth * dirY),
                                    baseY - (lineWidth * dirX))},
                            4);
                }
                break;

            // Head style 3 has six points: the tip, an outer wing, an inner shoulder and the notch
            // at the shortened end, then the mirror pair. For size 10 the half-width is 10·(sin
            // 60° + 1)/2 ≈ 9.33, so the outer wings sit at x + 100 − 2·9.33·0.866 ≈ x + 83.84 and
            // the shoulders at (x + 81.34, y ± 5).
            case 3:
                double arrowMarkHalfWidth = (arrowSize * (Math.sin(1.0471975511965976D) + 1.0D)) / 2D;

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    double notchX = lineDeltaX - ((arrowSize * dirX) * Math.sin(1.0471975511965976D));
                    double notchY = lineDeltaY - ((arrowSize * dirY) * Math.sin(1.0471975511965976D));
                    double tipBaseX = endX - ((2D * (arrowMarkHalfWidth * dirX)) * Math.sin(1.0471975511965976D));
                    double tipBaseY = endY - ((2D * (arrowMarkHalfWidth * dirY)) * Math.sin(1.0471975511965976D));

                    canvas.fillPolygon(new OZPoint[]{
                            new OZPoint(endX, endY),
                            new OZPoint(tipBaseX - (arrowMarkHalfWidth * dirY), tipBaseY + (arrowMarkHalfWidth * dirX)),
                            new OZPoint(notchX - ((arrowSize * dirY) / 2D),
                                    notchY + ((arrowSize * dirX) / 2D)),
                            new OZPoint(lineDeltaX, lineDeltaY),
                            new OZPoint(notchX + ((arrowSize * dirY) / 2D),
                                    notchY - ((arrowSize * dirX) / 2D)),
                            new OZPoint(tipBaseX + (arrowMarkHalfWidth * dirY), tipBaseY - (arrowMarkHalfWidth * dirX))},
                            6);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    double notchX = actualStartX + ((arrowSize * dirX) * Math.sin(1.0471975511965976D));
                    double notchY = actualStartY + ((arrowSize * dirY) * Math.sin(1.0471975511965976D));
                    double tipBaseX = startX + ((2D * (arrowMarkHalfWidth * dirX)) * Math.sin(1.0471975511965976D));
                    double tipBaseY = startY + ((2D * (arrowMarkHalfWidth * dirY)) * Math.sin(1.0471975511965976D));

                    canvas.fillPolygon(new OZPoint[]{
                            new OZPoint(startX, startY),
                            new OZPoint(tipBaseX - (arrowMarkHalfWidth * dirY), tipBaseY + (arrowMarkHalfWidth * dirX)),
                            new OZPoint(notchX - ((arrowSize * dirY) / 2D),
                                    notchY + ((arrowSize * dirX) / 2D)),
                            new OZPoint(actualStartX, actualStartY),
                            new OZPoint(notchX + ((arrowSize * dirY) / 2D),
                                    notchY - ((arrowSize * dirX) / 2D)),
                            new OZPoint(tipBaseX + (arrowMarkHalfWidth * dirY), tipBaseY - (arrowMarkHalfWidth * dirX))},
                            6);
                }
                break;

            // Head style 4 is a diamond. The tip is at the line end, the side points are at the
            // shortened end with style 1's half-width, and the far point is 2·size back on the
            // line. Size 10 therefore spans x + 80 to x + 100, with sides at y ± 5.77.
            case 4:
                double arrowMark2Width = arrowSize / (2D * Math.sin(1.0471975511965976D));

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    double diamondCenterX = endX - (arrowSize * dirX * 2D);
                    double diamondCenterY = endY - (arrowSize * dirY * 2D);

                    canvas.fillPolygon(new OZPoint[]{
                            new OZPoint(endX, endY),
                            new OZPoint(lineDeltaX - (arrowMark2Width * dirY),
                                    lineDeltaY + (arrowMark2Width * dirX)),
                            new OZPoint(diamondCenterX, diamondCenterY),
                            new OZPoint(lineDeltaX + (arrowMark2Width * dirY),
                                    lineDeltaY - (arrowMark2Width * dirX))},
                            4);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    double diamondCenterX = startX + (arrowSize * dirX * 2D);
                    double diamondCenterY = startY + (arrowSize * dirY * 2D);

                    canvas.fillPolygon(new OZPoint[]{
                            new OZPoint(startX, startY),
                            new OZPoint(actualStartX - (arrowMark2Width * dirY),
                                    actualStartY + (arrowMark2Width * dirX)),
                            new OZPoint(diamondCenterX, diamondCenterY),
                            new OZPoint(actualStartX + (arrowMark2Width * dirY),
                                    actualStartY - (arrowMark2Width * dirX))},
                            4);
                }
                break;

            // Head style 5 fills an oval over the box reaching size to each side of the shortened
            // end, so a circle of radius size there just touches the line end.
            case 5:
                if ((tailStyle == 3) || (tailStyle == 1)) {
                    canvas.fillOval(lineDeltaX - arrowSize, lineDeltaY - arrowSize,
                            lineDeltaX + arrowSize, lineDeltaY + arrowSize);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    canvas.fillOval(actualStartX - arrowSize, actualStartY - arrowSize,
                            actualStartX + arrowSize, actualStartY + arrowSize);
                }
                break;

            // Head style 6 fills an arc of sweep PI over the same box as style 5. Its start angle
            // is acos(dirY), plus PI at the end point, so the two ends start half a turn apart. On
            // a horizontal line dirY is 0, which gives PI/2 at the start and 3·PI/2 at the end.
            case 6:
                double angleOffset = Math.PI + Math.acos(dirY);

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    canvas.fillArc(lineDeltaX - arrowSize, lineDeltaY - arrowSize,
                            lineDeltaX + arrowSize, lineDeltaY + arrowSize,
                            angleOffset, Math.PI);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    angleOffset = Math.acos(dirY);
                    canvas.fillArc(actualStartX - arrowSize, actualStartY - arrowSize,
                            actualStartX + arrowSize, actualStartY + arrowSize,
                            angleOffset, Math.PI);
                }
                break;
        }

        canvas.setFillColor(colorvalue);
        canvas.setBrush(brush);
    }

    @Override
    public void write(CJDataOutputStream stream, int fileVersion) throws IOException {
        // Writes the parent's fields first, then head style, tail style and size, in the order the
        // reading constructor expects. The size is narrowed to float, so a value given to setSize
        // survives a save only to float precision.
        super.write(stream, fileVersion);
        stream.writeInt(getHeadStyle());
        stream.writeInt(getTailStyle());
        OZ.writeFloat(stream, (float) getSize());
    }

    /**
     * Repeats drawAt's geometry at origin (0, 0) without drawing. Each head vertex that can lie
     * off the line is passed to clampTo on a rectangle that starts as (0, 0, width, height), and
     * that rectangle is returned. The tips are not passed, because for line types 1 to 4 they fall
     * on the box's edges or corners.
     */
    public OZRect getArrowPoints() {
        double startX = 0.0D;
        double startY = 0.0D;
        double endX = 0.0D;
        double endY = 0.0D;
        OZRect ozrect = new OZRect(0.0D, 0.0D, width, height);

        switch (getLineType()) {
            case 1:
                startX = 0.0D;
                startY = 0.0D;
                endX = startX + width;
                endY = startY;
                break;

            case 2:
                startX = 0.0D;
                startY = 0.0D;
                endX = startX;
                endY = startY + height;
                break;

            case 3:
                startX = 0.0D;
                endY = 0.0D;
                endX = startX + width;
                startY = endY + height;
                break;

            case 4:
                startX = 0.0D;
                startY = 0.0D;
                endX = startX + width;
                endY = startY + height;
                break;
        }

        // lineDeltaX/Y and actualStartX/Y are the shortened line ends, as in drawAt.
        double lineDeltaX = 0.0D;
        double lineDeltaY = 0.0D;
        double actualStartX = 0.0D;
        double actualStartY = 0.0D;
        double lineLen = Math.sqrt(((endX - startX) * (endX - startX)) + ((endY - startY) * (endY - startY)));
        double dirX = (endX - startX) / lineLen;
        double dirY = (endY - startY) / lineLen;
        int headStyle = getHeadStyle();
        int tailStyle = getTailStyle();
        double arrowSize = getSize();
        // Unlike drawAt, both shortened ends are set here whatever the tail style, and no
        // stroke-width check is made; each head branch below picks its ends by tail style itself.
        lineDeltaX = endX - (arrowSize * dirX);
        lineDeltaY = endY - (arrowSize * dirY);
        actualStartX = startX + (arrowSize * dirX);
        actualStartY = startY + (arrowSize * dirY);

        switch (headStyle) {
            // The half-width is the same as style 1's in drawAt, so these two points are the
            // triangle's base corners.
            case 1:
                double arrowMarkWidth = arrowSize / (2D * Math.sin(1.0471975511965976D));

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    ozrect.clampTo(lineDeltaX - (arrowMarkWidth * dirY),
                            lineDeltaY + (arrowMarkWidth * dirX));

                    ozrect.clampTo(lineDeltaX + (arrowMarkWidth * dirY),
                            lineDeltaY - (arrowMarkWidth * dirX));
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    ozrect.clampTo(actualStartX - (arrowMarkWidth * dirY),
                            actualStartY + (arrowMarkWidth * dirX));

                    ozrect.clampTo(actualStartX + (arrowMarkWidth * dirY),
                            actualStartY - (arrowMarkWidth * dirX));
                }
                break;

            case 2:
                arrowMarkWidth = arrowSize / Math.sin(1.0471975511965976D);

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    double baseX = endX - (2D * arrowSize * dirX);
                    double baseY = endY - (2D * arrowSize * dirY);

                    ozrect.clampTo(baseX - (arrowMarkWidth * dirY),
                            baseY + (arrowMarkWidth * dirX));

                    ozrect.clampTo(lineDeltaX, lineDeltaY);

                    ozrect.clampTo(baseX + (arrowMarkWidth * dirY),
                            baseY - (arrowMarkWidth * dirX));
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    double baseX = startX + (2D * arrowSize * dirX);
                    double baseY = startY + (2D * arrowSize * dirY);

                    ozrect.clampTo(baseX - (arrowMarkWidth * dirY),
                            baseY + (arrowMarkWidth * dirX));

                    ozrect.clampTo(actualStartX, actualStartY);

                    ozrect.clampTo(baseX + (arrowMarkWidth * dirY),
                            baseY - (arrowMarkWidth * dirX));
                }
                break;

            case 3:
                double arrowMarkHalfWidth = (arrowSize * (Math.sin(1.0471975511965976D) + 1.0D)) / 2D;

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    double notchX = lineDeltaX - ((arrowSize * dirX) * Math.sin(1.0471975511965976D));
                    double notchY = lineDeltaY - ((arrowSize * dirY) * Math.sin(1.0471975511965976D));
                    double tipBaseX = endX - ((2D * (arrowMarkHalfWidth * dirX)) * Math.sin(1.0471975511965976D));
                    double tipBaseY = endY - ((2D * (arrowMarkHalfWidth * dirY)) * Math.sin(1.0471975511965976D));

                    ozrect.clampTo(tipBaseX - (arrowMarkHalfWidth * dirY),
                            tipBaseY + (arrowMarkHalfWidth * dirX));

                    ozrect.clampTo(notchX - ((arrowSize * dirY) / 2D),
                            notchY + ((arrowSize * dirX) / 2D));

                    ozrect.clampTo(lineDeltaX, lineDeltaY);

                    ozrect.clampTo(notchX + ((arrowSize * dirY) / 2D),
                            notchY - ((arrowSize * dirX) / 2D));

                    ozrect.clampTo(tipBaseX + (arrowMarkHalfWidth * dirY),
                            tipBaseY - (arrowMarkHalfWidth * dirX));
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    double notchX = actualStartX + ((arrowSize * dirX) * Math.sin(1.0471975511965976D));
                    double notchY = actualStartY + ((arrowSize * dirY) * Math.sin(1.0471975511965976D));
                    double tipBaseX = startX + ((2D * (arrowMarkHalfWidth * dirX)) * Math.sin(1.0471975511965976D));
                    double tipBaseY = startY + ((2D * (arrowMarkHalfWidth * dirY)) * Math.sin(1.0471975511965976D));
                    ozrect.clampTo(tipBaseX - (arrowMarkHalfWidth * dirY),
                            tipBaseY + (arrowMarkHalfWidth * dirX));

                    ozrect.clampTo(notchX - ((arrowSize * dirY) / 2D),
                            notchY + ((arrowSize * dirX) / 2D));

                    ozrect.clampTo(actualStartX, actualStartY);

                    ozrect.clampTo(notchX + ((arrowSize * dirY) / 2D),
                            notchY - ((arrowSize * dirX) / 2D));

                    ozrect.clampTo(tipBaseX + (arrowMarkHalfWidth * dirY),
                            tipBaseY - (arrowMarkHalfWidth * dirX));
                }
                break;

            case 4:
                double arrowMark2Width = arrowSize / (2D * Math.sin(1.0471975511965976D));

                if ((tailStyle == 3) || (tailStyle == 1)) {
                    double diamondCenterX = endX - (arrowSize * dirX * 2D);
                    double diamondCenterY = endY - (arrowSize * dirY * 2D);

                    ozrect.clampTo(lineDeltaX - (arrowMark2Width * dirY),
                            lineDeltaY + (arrowMark2Width * dirX));

                    ozrect.clampTo(diamondCenterX, diamondCenterY);

                    ozrect.clampTo(lineDeltaX + (arrowMark2Width * dirY),
                            lineDeltaY - (arrowMark2Width * dirX));
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    double diamondCenterX = startX + (arrowSize * dirX * 2D);
                    double diamondCenterY = startY + (arrowSize * dirY * 2D);

                    ozrect.clampTo(actualStartX - (arrowMark2Width * dirY),
                            actualStartY + (arrowMark2Width * dirX));

                    ozrect.clampTo(diamondCenterX, diamondCenterY);

                    ozrect.clampTo(actualStartX + (arrowMark2Width * dirY),
                            actualStartY - (arrowMark2Width * dirX));
                }
                break;

            // Styles 5 and 6 share the four extreme points of the radius-size circle around each
            // shortened end, so the box covers the full circle even where style 6 fills only half
            // of it.
            case 5:
            case 6:
                if ((tailStyle == 3) || (tailStyle == 1)) {
                    ozrect.clampTo(lineDeltaX, lineDeltaY - arrowSize);
                    ozrect.clampTo(lineDeltaX, lineDeltaY + arrowSize);
                    ozrect.clampTo(lineDeltaX - arrowSize, lineDeltaY);
                    ozrect.clampTo(lineDeltaX + arrowSize, lineDeltaY);
                }

                if ((tailStyle == 3) || (tailStyle == 2)) {
                    ozrect.clampTo(actualStartX, actualStartY - arrowSize);
                    ozrect.clampTo(actualStartX, actualStartY + arrowSize);
                    ozrect.clampTo(actualStartX - arrowSize, actualStartY);
                    ozrect.clampTo(actualStartX + arrowSize, actualStartY);
                }
                break;
        }

        return ozrect;
    }

    // ---- the line as LineShape keeps it: width, dash on/off lengths, colour

    public double getStrokeWidth() {
        return getLineWidth();
    }

    /**
     * drawAt passes getStrokeStyle and getStrokeCap in the style and cap places of
     * canvas.drawLine.
     */
    public double getStrokeStyle() {
        return getLengthX();
    }

    public double getStrokeCap() {
        return getLengthY();
    }

    public int getStrokeColor() {
        return getLineColor();
    }

    /**
     * Each setter keeps the map that put returns as the new properties; the matching getter reads
     * the same key back.
     */
    public void setHeadStyle(int style) {
        properties = properties.putInt(2228481, style);
    }

    public int getHeadStyle() {
        return properties.getInt(2228481);
    }

    public void setTailStyle(int style) {
        properties = properties.putInt(2228482, style);
    }

    public int getTailStyle() {
        return properties.getInt(2228482);
    }

    public void setSize(double size) {
        properties = properties.putFloat(2228483, size);
    }

    /**
     * Size is stored with putFloat and read back with getFloat, then used as a double for drawing.
     */
    public double getSize() {
        return properties.getFloat(2228483);
    }
}
