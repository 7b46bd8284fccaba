/*
 * Draws or flattens a curve through the inherited point arrays as a chain of cubic Bézier spans,
 * one span between each pair of neighbouring points. drawCurve sends the sampled points to a
 * canvas as lines, drawDashedCurve sends them as alternating dashes and gaps, and appendPath
 * collects them as OZPoint objects. Each method computes the control points and the samples in the
 * same way. Control points come from the points on either side of a span. Samples are spaced by
 * chord length, so longer spans get more points.
 */
package oz.util;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.render.Canvas;

public class ClosedSegment extends CatmullRomCurve {
   public ClosedSegment(ObjectArray path, int nearlyClosedThreshold) {
      super(path, nearlyClosedThreshold, 0.5D);
   }

   @Override
   protected void drawCurve(Canvas canvas) {
      // Fewer than two points give no moveTo, and the loop below then has no passes, so nothing is
      // drawn; otherwise the pen starts at the first point.
      if (this.pointCount > 1) {
         canvas.moveTo(this.xPoints[0], this.yPoints[0]);
      }

      // Each pass draws the span from point i (start) to point i+1 (cur) as one cubic Bézier.
      for(int i = 0; i < this.pointCount - 1; ++i) {
         double prevX;
         double prevY;
         // The first span has no earlier point, so prev falls back to the start point itself.
         if (i > 0) {
            prevX = this.xPoints[i - 1];
            prevY = this.yPoints[i - 1];
         } else {
            prevX = this.xPoints[i];
            prevY = this.yPoints[i];
         }

         double nextX;
         double nextY;
         // Likewise the last span has no point i+2, so next falls back to the span's end point.
         if (i < this.pointCount - 2) {
            nextX = this.xPoints[i + 2];
            nextY = this.yPoints[i + 2];
         } else {
            nextX = this.xPoints[i + 1];
            nextY = this.yPoints[i + 1];
         }

         double curX = this.xPoints[i + 1];
         double curY = this.yPoints[i + 1];
         double startX = this.xPoints[i];
         double startY = this.yPoints[i];
         // lenCur is the span's chord; lenPrev is the distance from point i-1 to point i+1 and
         // lenNext from point i to point i+2, the chords whose directions set the tangents at
         // start and end.
         double lenCur = Math.sqrt((startY - curY) * (startY - curY) + (startX - curX) * (startX - curX));
         double lenPrev = Math.sqrt((prevY - curY) * (prevY - curY) + (prevX - curX) * (prevX - curX));
         double lenNext = Math.sqrt((startY - nextY) * (startY - nextY) + (startX - nextX) * (startX - nextX));
         double c2X;
         double c2Y;
         double c1X;
         double c1Y;
         // The scaled branch runs only when both outer chords are nonzero and at least one is
         // three or more times the span (len/6 >= lenCur/2); handles then get length lenCur/2
         // along those chords, so a short span beside long neighbours does not overshoot. Example:
         // prev (-20,0), start (0,0), cur (1,0): lenPrev 21, lenCur 1, so c1 = (0,0) +
         // (21,0)*0.5/21 = (0.5,0).
         if (lenPrev != 0.0D && lenNext != 0.0D && (!(lenPrev / 6.0D < lenCur / 2.0D) || !(lenNext / 6.0D < lenCur / 2.0D))) {
            if (lenPrev / 6.0D >= lenCur / 2.0D && lenNext / 6.0D >= lenCur / 2.0D) {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenPrev;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenPrev;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenNext;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenNext;
            } else if (lenPrev / 6.0D >= lenCur / 2.0D) {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenPrev;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenPrev;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenPrev;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenPrev;
            } else {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenNext;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenNext;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenNext;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenNext;
            }
         } else {
            // Catmull-Rom to Bézier conversion: a handle is one sixth of the neighbour chord, one
            // third on end spans where that chord covers only one span. Example
            // (0,0),(10,0),(20,0), i=0: 10/6 and 20/6 are both under 5, so this branch runs; c1 =
            // (0,0)+(10,0)/3 = (3.33,0), c2 = (10,0)+(-20,0)/6 = (6.67,0).
            if (i > 0) {
               c1X = startX + (curX - prevX) / 6.0D;
               c1Y = startY + (curY - prevY) / 6.0D;
            } else {
               c1X = startX + (curX - prevX) / 3.0D;
               c1Y = startY + (curY - prevY) / 3.0D;
            }

            if (i < this.pointCount - 2) {
               c2X = curX + (startX - nextX) / 6.0D;
               c2Y = curY + (startY - nextY) / 6.0D;
            } else {
               c2X = curX + (startX - nextX) / 3.0D;
               c2Y = curY + (startY - nextY) / 3.0D;
            }
         }

         // Samples are about half a unit apart along the chord: a chord of 10 gives 20 steps and
         // 21 points as t runs 0 to 1; a span whose rounded count is zero emits nothing.
         double segLength = OZ.distance(OZ.abs(curX - startX), OZ.abs(curY - startY));
         int segments = (int)OZ.round(segLength / 0.5D);
         if (segments > 0) {
            for(int s = 0; s <= segments; ++s) {
               // t = 0 repeats the span's start, which is already the pen position, so consecutive
               // spans join without a gap.
               double t = 1.0F / segments * s;
               double u = 1.0D - t;
               double uu = u * u;
               double uuu = uu * u;
               double tt = t * t;
               double ttt = tt * t;
               // Cubic Bernstein form with end points start and cur and control points c1 and c2.
               double x = uuu * startX + 3.0D * t * u * u * c1X + 3.0D * t * t * u * c2X + ttt * curX;
               double y = uuu * startY + 3.0D * t * u * u * c1Y + 3.0D * t * t * u * c2Y + ttt * curY;
               canvas.lineTo(x, y);
            }
         }
      }

   }

   @Override
   protected void drawDashedCurve(Canvas g, double dashLength, double spaceLength) {
      // A zero dash or gap length cannot form a pattern, so the solid curve is drawn instead.
      if (dashLength == 0.0D || spaceLength == 0.0D) {
         this.drawCurve(g);
         return;
      }

      // Declared outside the span loop so a dash or gap cut off at a span's end carries on into
      // the next span.
      double distanceDrawnOnCurrentSeg = 0.0D;
      if (this.pointCount > 1) {
         g.moveTo(this.xPoints[0], this.yPoints[0]);
      }

      for(int i = 0; i < this.pointCount - 1; ++i) {
         double prevX;
         double prevY;
         if (i > 0) {
            prevX = this.xPoints[i - 1];
            prevY = this.yPoints[i - 1];
         } else {
            prevX = this.xPoints[i];
            prevY = this.yPoints[i];
         }

         double nextX;
         double nextY;
         if (i < this.pointCount - 2) {
            nextX = this.xPoints[i + 2];
            nextY = this.yPoints[i + 2];
         } else {
            nextX = this.xPoints[i + 1];
            nextY = this.yPoints[i + 1];
         }

         double curX = this.xPoints[i + 1];
         double curY = this.yPoints[i + 1];
         double startX = this.xPoints[i];
         double startY = this.yPoints[i];
         double lenCur = Math.sqrt((startY - curY) * (startY - curY) + (startX - curX) * (startX - curX));
         double lenPrev = Math.sqrt((prevY - curY) * (prevY - curY) + (prevX - curX) * (prevX - curX));
         double lenNext = Math.sqrt((startY - nextY) * (startY - nextY) + (startX - nextX) * (startX - nextX));
         double c2X;
         double c2Y;
         double c1X;
         double c1Y;
         // Control points are chosen exactly as in drawCurve.
         if (lenPrev != 0.0D && lenNext != 0.0D && (!(lenPrev / 6.0D < lenCur / 2.0D) || !(lenNext / 6.0D < lenCur / 2.0D))) {
            if (lenPrev / 6.0D >= lenCur / 2.0D && lenNext / 6.0D >= lenCur / 2.0D) {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenPrev;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenPrev;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenNext;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenNext;
            } else if (lenPrev / 6.0D >= lenCur / 2.0D) {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenPrev;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenPrev;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenPrev;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenPrev;
            } else {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenNext;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenNext;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenNext;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenNext;
            }
         } else {
            if (i > 0) {
               c1X = startX + (curX - prevX) / 6.0D;
               c1Y = startY + (curY - prevY) / 6.0D;
            } else {
               c1X = startX + (curX - prevX) / 3.0D;
               c1Y = startY + (curY - prevY) / 3.0D;
            }

            if (i < this.pointCount - 2) {
               c2X = curX + (startX - nextX) / 6.0D;
               c2Y = curY + (startY - nextY) / 6.0D;
            } else {
               c2X = curX + (startX - nextX) / 3.0D;
               c2Y = curY + (startY - nextY) / 3.0D;
            }
         }

         double segLength = OZ.distance(OZ.abs(curX - startX), OZ.abs(curY - startY));
         int segments = (int)OZ.round(segLength / 0.5D);
         if (segments > 0) {
            double lastX = startX;
            double lastY = startY;
            // Each span starts in the dash state, and lastX/lastY start at the span's start so the
            // t = 0 sample adds no length.
            boolean paintingDash = true;

            for(int s = 0; s <= segments; ++s) {
               double t = 1.0F / segments * s;
               double u = 1.0D - t;
               double uu = u * u;
               double uuu = uu * u;
               double tt = t * t;
               double ttt = tt * t;
               double x = uuu * startX + 3.0D * t * u * u * c1X + 3.0D * t * t * u * c2X + ttt * curX;
               double y = uuu * startY + 3.0D * t * u * u * c1Y + 3.0D * t * t * u * c2Y + ttt * curY;
               // Polyline length from the previous sample, added to the running dash or gap
               // length.
               distanceDrawnOnCurrentSeg += Math.sqrt((y - lastY) * (y - lastY) + (x - lastX) * (x - lastX));
               if (paintingDash) {
                  g.lineTo(x, y);
                  // Once the dash reaches dashLength the counter restarts for the gap; with
                  // 0.5-unit steps, dash 4 and gap 2 draw about 8 steps and then skip about 4.
                  if (!(distanceDrawnOnCurrentSeg < dashLength)) {
                     paintingDash = false;
                     distanceDrawnOnCurrentSeg = 0.0D;
                  }
               } else if (!(distanceDrawnOnCurrentSeg < spaceLength)) {
                  paintingDash = true;
                  distanceDrawnOnCurrentSeg = 0.0D;
                  g.moveTo(x, y);
               }

               lastX = x;
               lastY = y;
            }
         }
      }

   }

   @Override
   public void appendPath(ObjectArray path) {
      // Same tessellation as drawCurve, but each sample becomes an OZPoint appended to the given
      // array; the first point is added only when there are at least two points.
      if (this.pointCount > 1) {
         path.appendIndex(new OZPoint(this.xPoints[0], this.yPoints[0]));
      }

      for(int i = 0; i < this.pointCount - 1; ++i) {
         double prevX;
         double prevY;
         if (i > 0) {
            prevX = this.xPoints[i - 1];
            prevY = this.yPoints[i - 1];
         } else {
            prevX = this.xPoints[i];
            prevY = this.yPoints[i];
         }

         double nextX;
         double nextY;
         if (i < this.pointCount - 2) {
            nextX = this.xPoints[i + 2];
            nextY = this.yPoints[i + 2];
         } else {
            nextX = this.xPoints[i + 1];
            nextY = this.yPoints[i + 1];
         }

         double curX = this.xPoints[i + 1];
         double curY = this.yPoints[i + 1];
         double startX = this.xPoints[i];
         double startY = this.yPoints[i];
         double lenCur = Math.sqrt((startY - curY) * (startY - curY) + (startX - curX) * (startX - curX));
         double lenPrev = Math.sqrt((prevY - curY) * (prevY - curY) + (prevX - curX) * (prevX - curX));
         double lenNext = Math.sqrt((startY - nextY) * (startY - nextY) + (startX - nextX) * (startX - nextX));
         double c2X;
         double c2Y;
         double c1X;
         double c1Y;
         if (lenPrev != 0.0D && lenNext != 0.0D && (!(lenPrev / 6.0D < lenCur / 2.0D) || !(lenNext / 6.0D < lenCur / 2.0D))) {
            if (lenPrev / 6.0D >= lenCur / 2.0D && lenNext / 6.0D >= lenCur / 2.0D) {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenPrev;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenPrev;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenNext;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenNext;
            } else if (lenPrev / 6.0D >= lenCur / 2.0D) {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenPrev;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenPrev;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenPrev;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenPrev;
            } else {
               c1X = startX + (curX - prevX) * lenCur / 2.0D / lenNext;
               c1Y = startY + (curY - prevY) * lenCur / 2.0D / lenNext;
               c2X = curX + (startX - nextX) * lenCur / 2.0D / lenNext;
               c2Y = curY + (startY - nextY) * lenCur / 2.0D / lenNext;
            }
         } else {
            if (i > 0) {
               c1X = startX + (curX - prevX) / 6.0D;
               c1Y = startY + (curY - prevY) / 6.0D;
            } else {
               c1X = startX + (curX - prevX) / 3.0D;
               c1Y = startY + (curY - prevY) / 3.0D;
            }

            if (i < this.pointCount - 2) {
               c2X = curX + (startX - nextX) / 6.0D;
               c2Y = curY + (startY - nextY) / 6.0D;
            } else {
               c2X = curX + (startX - nextX) / 3.0D;
               c2Y = curY + (startY - nextY) / 3.0D;
            }
         }

         double segLength = OZ.distance(OZ.abs(curX - startX), OZ.abs(curY - startY));
         int segments = (int)OZ.round(segLength / 0.5D);
         if (segments > 0) {
            for(int s = 0; s <= segments; ++s) {
               double t = 1.0F / segments * s;
               double u = 1.0D - t;
               double uu = u * u;
               double uuu = uu * u;
               double tt = t * t;
               double ttt = tt * t;
               double x = uuu * startX + 3.0D * t * u * u * c1X + 3.0D * t * t * u * c2X + ttt * curX;
               double y = uuu * startY + 3.0D * t * u * u * c1Y + 3.0D * t * t * u * c2Y + ttt * curY;
               // Each span's t = 0 sample equals the previous span's last sample, so joint points,
               // the first point included, appear twice when their spans emit samples.
               path.appendIndex(new OZPoint(x, y));
            }
         }
      }

   }
}
