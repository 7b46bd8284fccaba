package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.SymbolRenderer;

/**
 * A point marker with an optional stem. Hit tests, clipping and label layout use the ellipse
 * shape2.
 */
public class PointShape extends ChartLabel {
	/**
	 * The y coordinate the balloon stem is drawn to.
	 */
	protected double size;
	/**
	 * The bounds of the point shape.
	 */
	public EllipseBounds shape2;
	/**
	 * Whether the point is drawn.
	 */
	protected boolean enabled;

	/**
	 * Creates a point shape.
	 * 
	 * @param wkt the position of the point, may be null
	 * @param h the y coordinate the balloon stem is drawn to
	 * @param color the color used to draw the shape
	 * @param config the configuration of the shape
	 * @param lbl the label added to the shape
	 * @param index the index of the shape
	 */
	public PointShape(int w, OZPoint wkt, double h, int color, ChartModel config, DataLabel lbl, int index) {
		super(w, null, color, config, lbl, index);
		
		this.size = h;
		
		// With a null position, shape2 stays null. drawLabels, translate, contains and
		// updateLayout read shape2 without a check, so they need a non-null position.
		if(wkt != null) {
			// The same handle size is used for both radii, so the ellipse is a circle.
			double radius = this.shape.getDefaultHandleSize();
			shape2 = new EllipseBounds(wkt.x, wkt.y, radius, radius);
		}
		this.enabled = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas canvas) {
		if(!isVisible()) return;
		if(!enabled) return;
		if(color == -268435456) return;
		if(bounds == null) return;
		
		drawOutline(canvas, shape.getHandleStyle(index), bounds);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void drawLabels(Canvas canvas) {
        // Clips the canvas to the bounding square of shape2.
        canvas.clipRect(shape2.centerX - shape2.radiusX, shape2.centerY - shape2.radiusY, shape2.centerX + shape2.radiusX, shape2.centerY + shape2.radiusY);
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ChartElement translate(double offsetX, double offsetY) {
		if(!isVisible()) return null;
		if(color == -268435456) return null;
		
		if(shape2.containsPoint(offsetX, offsetY)) return this;
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(OZRect rect) {
		if(!isVisible()) return false;
		if(color == -268435456) return false;
		
		return (shape2.intersects(rect));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateLayout() {
		if(labelShape == null) return;
		placeAt(shape2.centerX, shape2.centerY);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getStyleFlags() {
		return 2560;
	}
	
	/**
	 * Sets whether the point is enabled.
	 * 
	 * @param on true if enabled
	 */
	@Override
	public double getCenterX() {
		return shape2 == null ? Double.NaN : shape2.centerX;
	}

	@Override
	public double getCenterY() {
		return shape2 == null ? Double.NaN : shape2.centerY;
	}

	public void setEnabled(boolean on){
		this.enabled = on;
	}
	
	/**
	 * Draws the handle of the point in the given style.
	 */
	protected void drawOutline(Canvas canvas, int style, OZRect r) {
		if(shape.isBordered()) {
			// When drawHandles returns false, the symbol is drawn on top of any lines it drew. Its
			// size is twice the handle radius plus 1, for example radius 3 gives 8.
			if(!drawHandles(canvas, style, r)) {
				double radius = shape.getHandleRadius() + 1.0D;
				double inset = shape.getHandleInset() - 1.0D;
				SymbolRenderer.drawSymbol(canvas, style, r.right, r.bottom, radius * 2.0D, true, color, color, inset);
			}
		} else {
			double radius = shape.getHandleRadius() + 1.0D;
			// Without a border, a filled square is drawn around the bottom-right corner of r, with
			// half-width equal to the handle radius plus 1.
			fillRect(canvas, new OZRect(r.right - radius, r.bottom - radius, r.right + radius, r.bottom + radius), color, color);
		}
	}
	
	/**
	 * Draws the lines that belong to the given handle style.
	 * 
	 * @return true if nothing else has to be drawn
	 */
	protected boolean drawHandles(Canvas canvas, int style, OZRect r) {
		// Style 16 draws only a 1-pixel stem from the corner down to the y value stored in size.
		if(style == 16) {
			drawLineSegment(canvas, r.right, r.bottom, r.right, size, color, 1.0);
			return true;
		}
		int lineWdth = 0;
		// Styles 10-14 map to line widths 1-5. Any other style draws no lines.
		if(style == 10) {
			lineWdth = 1;
		} else {
			if(style == 11) {
				lineWdth = 2;
			} else {
				if(style == 12) {
					lineWdth = 3;
				} else {
					if(style == 13) {
						lineWdth = 4;
					} else {
						if(style == 14) {
							lineWdth = 5;
						}
					}
				}
			}
		}
		if(lineWdth > 0) {
			if(r.left != r.right) {
				drawLineSegment(canvas, r.left, r.bottom, r.right, r.bottom, color, lineWdth);
			}
			if(r.top != r.bottom) {
				drawLineSegment(canvas, r.right, r.bottom, r.right, r.top, color, lineWdth);
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void translate2(double offsetX, double offsetY) {
		super.translate2(offsetX, offsetY);
		// shape2 may be null, so it is moved only when it exists.
		if(shape2 != null) shape2.translate(offsetX, offsetY);
	}
}
