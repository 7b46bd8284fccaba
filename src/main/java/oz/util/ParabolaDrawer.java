/*
 * Draws an S-shaped band between two points, built from two parabola halves that meet at the
 * middle x. The points are ordered from left to right and the curvature is worked out.
 * buildParabola returns a closed polygon whose first half follows the curve and whose second half
 * runs back along the same curve shifted by offsetX and -offsetY. When dashLength is positive, the
 * polygon is first passed to fillPolygon. An outline is then drawn with a temporary paint, and the
 * previous fill color and paint are restored afterwards.
 */
package oz.util;

import collections.OZ;
import collections.Paint;
import collections.ColorValue;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.chart.Polygon;

/**
 * Utility for drawing parabolic paths on a canvas.
 */
public class ParabolaDrawer {
    public static void drawParabola(Canvas canvas, double startX, double startY, double endX, double endY, int width, int dashLength, double offsetX, double offsetY) {
        double x1, x2, y1, y2;
        // Orders the endpoints so that x1 <= x2, because buildParabola steps x upward from x1.
        if (startX < endX) {
            x1 = startX; y1 = startY; x2 = endX; y2 = endY;
        } else {
            x1 = endX; y1 = endY; x2 = startX; y2 = startY;
        }

        double centerX = (x1 + x2) / 2;
        double a = 0;
        
        if (x2 != x1) {
            // Curvature so that each half of the curve covers half of the height difference
            a = 2 * (y2 - y1) / ((x2 - x1) * (x2 - x1));
        }

        Polygon parabola = buildParabola(x1, y1, x2, y2, centerX, a, offsetX, offsetY);
        
        Paint oldPaint;
        // OZ.darker(width) is used for the outline only when dashLength > 0; otherwise the outline
        // uses width itself.
        int adjustedWidth = OZ.darker(width);
        
        if (dashLength > 0) {
            canvas.fillPolygon(parabola.getPoints(), parabola.getCount(), width, dashLength);
        } else {
            adjustedWidth = width;
        }

        oldPaint = canvas.createPaint(1.0, adjustedWidth);
        // Clears the fill color and swaps in the new paint so that only an outline is drawn; both
        // previous values are put back after the draw.
        ColorValue oldFillColor = canvas.setFillColor(null);
        
        Paint previousPaint = canvas.setPaint(oldPaint);
        canvas.drawPolygon(parabola.getPoints(), parabola.getCount());
        canvas.setFillColor(oldFillColor);
        canvas.setPaint(previousPaint);
    }

    
    private static Polygon buildParabola(double x1, double y1, double x2, double y2, double centerX, double a, double offsetX, double offsetY) {
        // With a of 0, from equal x or equal y, the band is a plain quadrilateral: the segment and
        // its offset copy.
        if (a == 0) {
            OZPoint[] points = new OZPoint[4];
            points[0] = new OZPoint(x1, y1);
            points[1] = new OZPoint(x2, y2);
            points[2] = new OZPoint(x2 + offsetX, y2 - offsetY);
            points[3] = new OZPoint(x1 + offsetX, y1 - offsetY);
            return new Polygon(points, 4);
        }

        // One point per unit of x, for example x1 = 0 and x2 = 10 give 11 points; the array is
        // doubled to hold the offset edge.
        int len = (int) OZ.round(x2 - x1 + 1);
        OZPoint[] points = new OZPoint[len * 2];
        int middleIdx = (int) OZ.round(centerX - x1);

        points[0] = new OZPoint(x1, y1);
        points[(int) OZ.round(x2 - x1)] = new OZPoint(x2, y2);

        // The left half rises from y1 as a*i*i up to middleIdx, for example indexes 1 to 5 when
        // middleIdx is 5.
        for (int i = 1; i < middleIdx + 1; i++) {
            points[i] = new OZPoint(x1 + i, a * i * i + y1);
        }

        // The right half falls back from y2 and fills indexes 9 down to 5 in the example. Index 5
        // is written twice, and both halves give y = 5 there.
        for (int i = 1; i < middleIdx + 1; i++) {
            points[(int) OZ.round(x2 - x1 - i)] = new OZPoint(x2 - i, -1 * a * i * i + y2);
        }

        // The offset copy is stored in reverse order so the outline runs back along the lower edge
        // and closes the polygon.
        for (int i = 0; i < len; i++) {
            points[len * 2 - 1 - i] = new OZPoint(points[i].x + offsetX, points[i].y - offsetY);
        }
        return new Polygon(points, len * 2);
    }
}
