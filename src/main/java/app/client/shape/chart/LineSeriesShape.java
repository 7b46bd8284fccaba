/*
 * Draws one series' connecting line from a list of OZRect segments, each with a start at left, top
 * and an end at right, bottom, and then whatever the superclass draws. Curved series are turned
 * into curves once, at construction. Straight ones are walked on each draw, first for an optional
 * effect outline and then for the stroked or dashed path. Horizontal orientation (orientation 1)
 * treats each rect as its own segment and breaks the path where segments do not join; otherwise
 * the rects are linked end to end from the first.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.CatmullRomCurve;
import oz.util.PolylineBuilder;

public class LineSeriesShape extends LabeledShape {
	protected ObjectArray points;
	protected ObjectArray curvePoints;
	protected boolean isHorizontal;
	
	public LineSeriesShape(int index, ObjectArray points, int color, ChartModel owner, ChartLayer layer, StringRow row) {
		super(index, color, owner, layer, row);
		this.points = points;
		this.isHorizontal = this.shape.getOrientation() == 1;
		// Curves are built only for curved series with at least one point; drawing skips the line
		// when curvePoints is null.
		if (this.shape.isCurved()) {
			if (this.points != null && this.points.length() >= 1) {
				this.curvePoints = PolylineBuilder.buildPolylines(points, this.isHorizontal, owner.getDepth() != 2);
			} else {
				this.curvePoints = null;
			}
		}

	}
	
	@Override
	public void draw(Canvas canvas) {
		if (!this.isVisible()) {
			return;
		}
		
		// For this one colour value nothing is drawn, superclass part included.
		if (this.color == -268435456) {
			return;
		}

		if (this.shape.isCurved()) {
			if (this.curvePoints != null) {
				for (int index = 0; index < this.curvePoints.length(); ++index) {
					CatmullRomCurve curve = (CatmullRomCurve) this.curvePoints.getAt(index);
					// Dashed curves use the series' dash pattern. Non-plain styles flatten the
					// curve into a polyline drawn with the line effect, and plain ones draw the
					// curve directly.
					if (this.shape.isDashed()) {
						OZPoint dash = this.shape.getDashPattern(this.index);
						curve.drawDashedCurveAt(canvas, this.color, this.shape.getLineWidth(), dash.x, dash.y);
					} else if (!this.shape.isPlainLine()) {
						ObjectArray path = new ObjectArray(OZPoint.class);
						curve.appendPath(path);
						int length = path.length();
						if (length > 0) {
							canvas.drawPolyline((OZPoint[]) path.copy(), length, this.color, this.shape.getLineEffect());
						}
					} else {
						curve.drawCurveAt(canvas, this.color, this.shape.getLineWidth());
					}
				}
			}

			super.draw(canvas);
			return;
		}

		// With no points only the superclass part is drawn.
		if (this.points.length() < 1) {
			super.draw(canvas);
			return;
		}

		boolean dashed = this.shape.isDashed();

		// The effect outline is drawn under the stroke only for non-plain, non-dashed styles.
		if (!this.shape.isPlainLine() && !dashed) {
			ObjectArray outline = new ObjectArray(OZPoint.class);
			if (this.isHorizontal) {
				double lastX = -1.0D;
				double lastY = -1.0D;

				// Index 0 is skipped in horizontal mode, and the first rect adds both its ends.
				// Unlike the stroked path, the outline does not break at gaps: a rect that does
				// not join the last end still adds its end point.
				for (int index = 1; index < this.points.length(); ++index) {
					OZRect rect = (OZRect) this.points.get(index);
					if (index == 1) {
						outline.appendIndex(new OZPoint(rect.left, rect.top));
					} else if (lastX != rect.left || lastY != rect.top || rect.getWidth() == 0.0D && rect.getHeight() == 0.0D) {
						lastX = rect.right;
						lastY = rect.bottom;
						outline.appendIndex(new OZPoint(rect.right, rect.bottom));
						continue;
					}

					outline.appendIndex(new OZPoint(rect.right, rect.bottom));
					lastX = rect.right;
					lastY = rect.bottom;
				}
			} else {
				OZRect previous = (OZRect) this.points.getAt(0);
				for (int index = 1; index < this.points.length(); ++index) {
					OZRect current = (OZRect) this.points.getAt(index);
					if (index == 1) {
						outline.appendIndex(new OZPoint(previous.right, previous.bottom));
					}

					outline.appendIndex(new OZPoint(current.right, current.bottom));
					previous = current;
				}
			}

			int length = outline.length();
			if (length > 0) {
				canvas.drawPolyline((OZPoint[]) outline.copy(), length, this.color, this.shape.getLineEffect());
			}
		}

		Brush stroke = canvas.createStroke(this.shape.getLineWidth(), this.color);
		// Paint is cleared and the brush swapped for a stroke of the line width; both are restored
		// after strokePath, so the superclass draws with the caller's settings.
		ColorValue oldPaint = canvas.setPaint((ColorValue) null);
		Brush oldStroke = canvas.setBrush(stroke);
		canvas.beginPath();
		OZPoint dash = this.shape.getDashPattern(this.index);

		// phase carries the dash position across segments, so dashes continue through joints; it
		// restarts at 0 at every path break.
		double phase = 0.0D;

		if (this.isHorizontal) {
			double lastX = -1.0D;
			double lastY = -1.0D;
			for (int index = 1; index < this.points.length(); ++index) {
				OZRect rect = (OZRect) this.points.get(index);
				if (index == 1) {
					canvas.moveTo(rect.left, rect.top);
					phase = 0.0D;
				} else if (lastX != rect.left || lastY != rect.top || rect.getWidth() == 0.0D && rect.getHeight() == 0.0D) {
					lastX = rect.right;
					lastY = rect.bottom;
					canvas.moveTo(rect.right, rect.bottom);
					phase = 0.0D;
					continue;
				}

				if (dashed) {
					phase = canvas.dashedLineTo(rect.left, rect.top, rect.right, rect.bottom, dash.x, dash.y, phase);
				} else {
					canvas.lineTo(rect.right, rect.bottom);
				}

				lastX = rect.right;
				lastY = rect.bottom;
			}
		} else {
			// Vertical mode links the end of each rect to the end of the next, starting from the
			// first rect.
			OZRect previous = (OZRect) this.points.getAt(0);
			for (int index = 1; index < this.points.length(); ++index) {
				OZRect current = (OZRect) this.points.getAt(index);
				if (index == 1) {
					canvas.moveTo(previous.right, previous.bottom);
					phase = 0.0D;
				}

				if (dashed) {
					phase = canvas.dashedLineTo(previous.right, previous.bottom, current.right, current.bottom, dash.x, dash.y, phase);
				} else {
					canvas.lineTo(current.right, current.bottom);
				}

				previous = current;
			}
		}

		canvas.strokePath();
		canvas.setPaint(oldPaint);
		canvas.setBrush(oldStroke);
		super.draw(canvas);
	
	}
	
	@Override
	public int getStyleFlags() {
		return 327680;
	}
}
