/*
 * Represents a chart area as a filled polygon built from a point path. When the style is curved,
 * the constructor replaces the interior points with points sampled from a Catmull-Rom curve or a
 * closed segment and keeps the two original endpoints. `append` joins another shape's interior
 * points onto this one. `draw` then paints a gradient, hatch or flat fill plus an optional outline
 * before calling the superclass draw.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.CatmullRomCurve;
import oz.util.ClosedSegment;
import oz.util.HatchRenderer;

public class PathShape extends LabeledShape
{
	protected Polygon points;
	protected int kind;
	
  public PathShape(int inIndex, Polygon points, int inLevel,
		ChartModel inStyle, ChartLayer inLayer,
		StringRow data)
  	{
  		this(inIndex, points, inLevel, inStyle, inLayer, data, false);
  	}
	
  public PathShape(int inIndex, Polygon points, int inLevel,
  		ChartModel inStyle, ChartLayer inLayer,
		StringRow data, boolean chineseSticks)
	{
		super(inIndex,inLevel,inStyle,inLayer,data);
		// `kind` 2 marks the sticks variant, which also picks the gradient direction and the
		// clamping axis.
		if (chineseSticks) {
			kind = 2;
		} else {
			kind = 1;
		}
		// Smooth the interior points into a curve
		if (shape.isCurved()) {
			ObjectArray wholePath = new ObjectArray(OZPoint.class);
			int origPoints = points.getCount();
			// Take endpoints off, since our arc only uses interior points
			for (int j = 1; j < (origPoints - 1); j++)
			{
				OZPoint p = points.getPoints()[j];
				wholePath.appendIndex(p);
			}
			CatmullRomCurve path;
			// Depth 2 styles use an open Catmull-Rom curve and others a `ClosedSegment`, both fed
			// only the interior points.
			if (inStyle.getDepth() == 2) {
				path = new CatmullRomCurve(wholePath, wholePath.length());
			} else {
				path = new ClosedSegment(wholePath, wholePath.length());
			}
			ObjectArray p = new ObjectArray(OZPoint.class);
			path.appendPath(p);
			OZPoint[] newPoints;
			int count = p.length() + 2;
			newPoints = new OZPoint[count];
			newPoints[0] = points.getPoints()[0];
			// Clamping keeps sampled points at or right of the first endpoint for sticks,
			// otherwise at or above it (smaller y), adjusting the point objects in place.
			if (chineseSticks) {
				for (int j = 0; j < (count - 2); j++) {
					newPoints[j + 1] = (OZPoint)p.get(j);
					// Keep the new points at or right of the first endpoint
					newPoints[j + 1].x = OZ.max(newPoints[0].x,newPoints[j + 1].x);
				}
			} else {
				for (int j = 0; j < (count - 2); j++) {
					newPoints[j + 1] = (OZPoint)p.get(j);
					// Keep the new points at or above the first endpoint
					newPoints[j + 1].y = OZ.min(newPoints[0].y,newPoints[j + 1].y);
				}
			}
			newPoints[count - 1] = points.getPoints()[origPoints - 1];
			this.points = new Polygon(newPoints,count);
		} else {
			this.points = points;
		}
	}

  /**
   * Drops the endpoints of both shapes and stores this shape's interior points followed by `add`'s
   * interior points in reverse. With 5 and 4 points, `pts[1..3]` fill slots 0 to 2, `addPts[2]`
   * goes to slot 3 and `addPts[1]` to slot 4.
   */
  public void append(PathShape add)
  	{
  		OZPoint[] pts = points.getPoints();
		int num = points.getCount();
  		OZPoint[] addPts = add.points.getPoints();
		int addNum = add.points.getCount();
		OZPoint[] allPoints = new OZPoint[num + addNum - 4];
		for (int j=1;j<(num - 1);j++) {
			allPoints[j - 1] = pts[j];
		}
		for (int j=(addNum - 2);j>0;j--) {
			allPoints[(num + addNum - 4)-j] = addPts[j];
		}
		points = new Polygon(allPoints,num + addNum - 4);
  	}
	
  @Override
  public void draw(Canvas g)
  	{
		if (!isVisible()) return;
		if (color == -268435456) return;
		if (points == null) {
			super.draw(g);
			return;
		}
        if (shape.isPlainStyle()) {
			fillPolygon(g,this.points.getPoints(),
				this.points.getCount(),color);
        } else {
			int alpha = shape.getAlpha();
			boolean needToDraw = true;
			if (shape.isGradient() && !g.isMonochrome()) {
				int borderColor = OZ.shade(
					color,
					shape.getGradientShade());
				int gradientStyle = shape.getGradientStyle();
				// Style 0 picks direction and color order from `kind`; otherwise the low 16 bits
				// give the direction and any high bit swaps start and end colors.
				if (gradientStyle == 0) {
					g.fillGradient(kind == 1 ? 2 : 1,
						kind == 1 ? color : borderColor,
						kind == 1 ? borderColor : color,
						alpha, this.points);
				} else {
					int startColor = color;
					int endColor = borderColor;
					if ((gradientStyle & 0xFFFF0000) != 0) {
						startColor = borderColor;
						endColor = color;
					}
					g.fillGradient(gradientStyle & 0x0000FFFF,
						startColor,endColor,
						alpha, this.points);
				}
				// After a gradient the hatch renderer is told not to fill, and the flat fill below
				// is skipped.
				needToDraw = false;
			}
			if (shape.isHatched() || g.isMonochrome()) {
				int coloredLayer = index;
				int fillColor = color;
				if (g.isMonochrome()) {
					fillColor = OZ.rgb(255,255,255);
					alpha = 255;
				}
				HatchRenderer.paintShape(g,
						shape.getHatch(coloredLayer),
						points,
						needToDraw,
						fillColor,
						alpha,
						shape.getHatchColor());
			} else if (needToDraw) {
				g.fillPolygon(this.points.getPoints(),
					this.points.getCount(),
					color,alpha);
			}
			if (shape.hasBorder() || g.isMonochrome()) {
				int borderColor;
				if (g.isMonochrome()) {
					borderColor = OZ.rgb(0,0,0);
				} else {
					borderColor = OZ.shade(color, shape.getBorderShade());
				}
				fillPolygonOpaque(g,this.points.getPoints(),
					this.points.getCount(),borderColor);
			}
		}
		// Runs for every visible shape, including the null-points case handled above.
		super.draw(g);
  	}

	@Override
	public int getStyleFlags()
	{
		return 65536;
	}

}
