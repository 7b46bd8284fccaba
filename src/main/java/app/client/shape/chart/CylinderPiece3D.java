/*
 * Builds a 3D bar piece from two four-point end shapes and a side polygon joining them, all
 * computed once in the constructor from the bar rectangle and size. upperShape is set around
 * rc.bottom and lowerShape around rc.top. buildOutline then traces the side face from both shapes'
 * leftmost and rightmost points. draw fills the three polygons, drawLabels strokes the side, the
 * point and rectangle tests check them for selection, and translate2 moves them together with the
 * base label.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.PolylineBuilder;

public class CylinderPiece3D extends ChartLabel
{
   protected Polygon lowerShape;
   protected Polygon upperShape;
   protected Polygon outline;
   /**
    * Depth of the piece: the end-shape points are shifted right by up to size and toward smaller y
    * by up to nine tenths of size.
    */
   protected double size;
   
   public CylinderPiece3D(int sampleIndex, OZRect rc, double size, int barLen, ChartModel attrs, DataLabel labelInfo, int frameIndex)
   {
      super(sampleIndex, rc, barLen, attrs, labelInfo, frameIndex);
      this.size = size;
      ObjectArray points = new ObjectArray(OZPoint.class);     

      // With rc left 0, right 20, top 10, bottom 50 and size 10 (width 20), the four points are
      // (10,49), (23,45), (20,41) and (7,45). The same formulas on rc.top below give (10,9),
      // (23,5), (20,1) and (7,5).
      points.appendIndex(new OZPoint((rc.left + rc.right) / 2, rc.bottom - size / 10));
      points.appendIndex(new OZPoint(rc.right + size / 2 - rc.getWidth() / 10, rc.bottom - size / 2));
      points.appendIndex(new OZPoint((rc.left + rc.right) / 2 + size, rc.bottom - size + size / 10));
      points.appendIndex(new OZPoint(rc.left + size / 2 + rc.getWidth() / 10, rc.bottom - size / 2));
      upperShape = PolylineBuilder.toChartShape(points);
      points = null;

      points = new ObjectArray(OZPoint.class);     

      points.appendIndex(new OZPoint((rc.left + rc.right) / 2, rc.top - size / 10));
      points.appendIndex(new OZPoint(rc.right + size / 2 - rc.getWidth() / 10, rc.top - size / 2));
      points.appendIndex(new OZPoint((rc.left + rc.right) / 2 + size, rc.top - size + size / 10));
      points.appendIndex(new OZPoint(rc.left + size / 2 + rc.getWidth() / 10, rc.top - size / 2));
      lowerShape = PolylineBuilder.toChartShape(points);
      points = null;

      OZPoint upperL;
      upperL = upperShape.leftmost();
      OZPoint upperR;
      upperR = upperShape.rightmost();
      OZPoint lowerL;
      lowerL = lowerShape.leftmost();
      OZPoint lowerR;
      lowerR = lowerShape.rightmost();
      // buildOutline looks up upperL and lowerR among the shape vertices by exact coordinate
      // equality; if a lookup fails, that side gets no intermediate points.
      outline = buildOutline(lowerShape, upperShape, upperL, upperR, lowerL, lowerR);
   }   
   // Builds the side face joining the upper and lower shapes between their extreme points
   public static Polygon buildOutline(Polygon lowerShape, Polygon upperShape, 
                                      OZPoint upperL, OZPoint upperR, 
                                      OZPoint lowerL, OZPoint lowerR)
   {
      ObjectArray lines = new ObjectArray(OZPoint.class); 
      OZPoint[] upperData;
      double slope0;
      int from;

      from = -1;
      lines.appendIndex(upperL);
      // A vertical chord would make slope0 divide by zero, so in that case only the two extreme
      // points are used for the upper side.
      if (upperR.x != upperL.x)
      {
         upperData = upperShape.getPoints();
         int count = upperShape.getCount();
         slope0 = (upperR.y - upperL.y) / (upperR.x - upperL.x);

         for (int i = 0; i < count; ++i) // index of the start point in the shape
         {
            // Exact double comparison: upperL must be one of the shape's own vertices before any
            // intermediate points are added.
            if ((upperData[i].x == upperL.x) &&
                (upperData[i].y == upperL.y))
            {
               from = i;
               break;
            }
         }

         if (from >= 0)
         {
            // Walks from upperL to the end of the vertex list, then wraps to the start, keeping
            // the order around the shape. A vertex is kept when its slope from upperL is at least
            // slope0; vertices sharing upperL's x are skipped, which also avoids a zero divisor.
            // Example: upperL (7,45) and upperR (23,45) give slope0 0, so (10,49) with slope 4/3
            // is kept and (20,41) with slope -4/13 is dropped.
            for (int i = from; i < count; ++i)
               if ((upperData[i].x != upperL.x) && ((upperData[i].y - upperL.y) / 
                                                    (upperData[i].x - upperL.x) >= slope0))
               {
                  lines.appendIndex(upperData[i]);
               }
            
            for (int i = 0; i < from; ++i)
               if ((upperData[i].x != upperL.x) && ((upperData[i].y - upperL.y) / 
                                                    (upperData[i].x - upperL.x) >= slope0))
               {
                  lines.appendIndex(upperData[i]);
               }
         }
      }

      lines.appendIndex(upperR);
      lines.appendIndex(lowerR);

      OZPoint[] lowerData;
      from = -1;
      // The lower side mirrors the upper one. It starts from lowerR, walks backwards with
      // wraparound, and keeps vertices whose slope from lowerR is at most slope0, so the path runs
      // from the right end back toward lowerL.
      if (lowerR.x != lowerL.x)
      {
         lowerData = lowerShape.getPoints();
         int count = lowerShape.getCount();
         slope0 = (lowerR.y - lowerL.y) / (lowerR.x - lowerL.x);

         for (int i = 0; i < count; ++i) // index of the end point in the shape
         {
            if ((lowerData[i].x == lowerR.x) &&
                (lowerData[i].y == lowerR.y))
            {
               from = i;
               break;
            }
         }

         if (from >= 0)
         {
            for (int i = from - 1; i >= 0; --i)
               if ((lowerData[i].x != lowerR.x) && ((lowerData[i].y - lowerR.y) / (lowerData[i].x - lowerR.x) <= slope0))
               {
                  lines.appendIndex(lowerData[i]);
               }
            
            for (int i = count - 1; i >= from; --i)
               if ((lowerData[i].x != lowerR.x) && ((lowerData[i].y - lowerR.y) / (lowerData[i].x - lowerR.x) <= slope0))
               {
                  lines.appendIndex(lowerData[i]);
               }
         }
      }
      
      lines.appendIndex(lowerL);
      // Repeating upperL closes the ring explicitly.
      lines.appendIndex(upperL);
      int len = lines.length();
      Polygon shape = new Polygon(lines, len);

      return shape;
   }
   @Override
   public void draw(Canvas canvas)
   {
      if (isVisible() == false)
         return;

      if (color == -268435456) // no color
         return;

      // Both branches paint upper, side, lower in that order, so the lower shape lands last and
      // covers the others where they overlap. Gradient mode passes the base color to fillPolygon
      // for all three. Otherwise the end shapes get the darkened color and the side gets the plain
      // color.
      if (shape.isGradientFill())
      {
         fillPolygon(canvas, upperShape.getPoints(), upperShape.getCount(), color);
         fillPolygon(canvas, outline.getPoints(), outline.getCount(), color);
         fillPolygon(canvas, lowerShape.getPoints(), lowerShape.getCount(), color);
      }
      else
      {
         int borderWidth = shape.getBorderWidth();
         canvas.fillPolygon(upperShape.getPoints(), 
                        upperShape.getCount(), 
                        OZ.darken(color), borderWidth);
         // When borders are on, an opaque fill shaded by getBorderShade follows each polygon,
         // before the next polygon is painted.
         if (shape.isBorderDrawn())
            fillPolygonOpaque(canvas, 
              upperShape.getPoints(), 
              upperShape.getCount(), 
              OZ.shadeColor(OZ.darken(color), shape.getBorderShade()));
         
         canvas.fillPolygon(outline.getPoints(), 
                        outline.getCount(), 
                        color, borderWidth);
         if (shape.isBorderDrawn())
            fillPolygonOpaque(canvas, 
              outline.getPoints(), 
              outline.getCount(), 
              OZ.shadeColor(color, shape.getBorderShade()));

         canvas.fillPolygon(lowerShape.getPoints(), 
                        lowerShape.getCount(), 
                        OZ.darken(color), borderWidth);
         if (shape.isBorderDrawn())
            fillPolygonOpaque(canvas, 
              lowerShape.getPoints(), 
              lowerShape.getCount(), 
              OZ.shadeColor(OZ.darken(color), shape.getBorderShade()));
      }
   }
   @Override
   public void drawLabels(Canvas canvas)
   {
      // Strokes only the side outline; the end shapes get no stroke here.
      canvas.drawPolygon(outline.getPoints(), outline.getCount());
   }
   // Returns this shape if the point lies inside any of its three polygons
   @Override
   public ChartElement translate(double x, double y)
   {
      // Hidden or uncoloured pieces are never hit. The side face is tested first, but a hit on any
      // of the three polygons returns this piece.
      if (isVisible() == false)
         return null;

      if (color == -268435456)
         return null;

      if (outline.containsPoint(x, y) == true)
         return this;

      if (upperShape.containsPoint(x, y) == true)
         return this;

      if (lowerShape.containsPoint(x, y) == true)
         return this;

      return null;
   }
   @Override
   public boolean contains(OZRect selectionRect)
   {
      // Selected only when all three polygons lie inside the rectangle; a single polygon outside
      // is enough to fail.
      if (isVisible() == false)
         return false;

      if (color == -268435456)
         return false;

      if (outline.isInsideRect(selectionRect) == false)
         return false;

      if (upperShape.isInsideRect(selectionRect) == false)
         return false;

      if (lowerShape.isInsideRect(selectionRect) == false)
         return false;

      return true;   
   }
   @Override
   public int getStyleFlags()
   {
      return 1280;
   }
   @Override
   public void translate2(double dx, double dy)
   {
      // The base label moves first; each polygon moves only if it is set.
      super.translate2(dx, dy);
      if (lowerShape != null)
         lowerShape.translate(dx, dy);
      if (upperShape != null)
         upperShape.translate(dx, dy);
      if (outline != null)
         outline.translate(dx, dy);
   }
}
