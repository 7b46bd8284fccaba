/*
 * Box that draws an image resting on the line's baseline. computeHeight adds the field width and
 * computeWidth adds the field height, each on top of the base node's own size, and paint passes
 * the fields to drawImage in that same order.
 */
package oz.render.box;

import oz.client.AsyncImage;
import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class ImageBox extends BoxNode {

	private AsyncImage image;
	private int height, width;

	@Override
	protected void paint(Canvas canvas, double left, double top, double charHeight, double spaceHeight,
			double lineHeight, double alpha, boolean alphaBlend) {
		// The bottom of the image lands spaceHeight below top: with top 100, spaceHeight 20 and
		// width 16, it is drawn at y 104.
		double y = top + spaceHeight - width;
		canvas.drawImage(image, left, y, height, width, 2);
	}

	public ImageBox(AsyncImage image, int height, int width, HtmlDocument owner) {
		super(owner, false);
		this.image = image;
		this.height = height;
		this.width = width;
	}

	@Override
	protected void copyFrom(BoxNode src) {
		super.copyFrom(src);
		// The source must be an ImageBox, or the cast fails; the image reference and both sizes
		// are taken from it.
		this.image = ((ImageBox) src).image;
		this.height = ((ImageBox) src).height;
		this.width = ((ImageBox) src).width;
	}

	public BoxNode copy() {
		ImageBox result = new ImageBox(image, height, width, getOwner());
		result.copyFrom(this);
		return result;
	}

	public double computeHeight(Canvas canvas, double lineHeight) {
		return super.computeHeight(canvas, lineHeight) + this.width;
	}

	public double computeWidth(Canvas canvas, double lineHeight, boolean withMargins) {
		return super.computeWidth(canvas, lineHeight, withMargins) + this.height;
	}

}
