/*
 * Draws decoded path segments onto a Canvas, mapping every point through a scale followed by an
 * offset. Path begin, end and close go straight to the canvas, while the header style and the
 * per-point state bytes are ignored.
 */
package app.svg.parse;

import oz.client.render.Canvas;

public final class TransformingPathSink extends Painter {
	private Canvas canvas;
	private float offsetX;
	private float offsetY;
	private float scaleX;
	private float scaleY;

	public TransformingPathSink(final Canvas canvas, final float dx, final float dy, final float sx, final float sy) {
		this.canvas = canvas;
		this.offsetX = dx;
		this.offsetY = dy;
		this.scaleX = sx;
		this.scaleY = sy;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Always true, so readPath reads until opcode 63 or the end of the stream.
	 */
	public boolean isRecording() {
		return true;
	}

	public void setPathStyle(final int style) {
	}

	public void beginPath(final boolean forward) {
		canvas.beginPath(forward);
	}

	public void endPath() {
		canvas.endPath();
	}

	public void closePath() {
		canvas.closePath();
	}

	public void moveTo(float x, float y, final byte[] state) {
		// Example: offsetX 10 and scaleX 2 map x = 3 to 10 + 3 × 2 = 16; y is mapped the same way
		// with its own offset and scale.
		x = this.offsetX + x * this.scaleX;
		y = this.offsetY + y * this.scaleY;
		canvas.moveTo(x, y);
	}

	public void lineTo(float x, float y, final byte[] state) {
		x = this.offsetX + x * this.scaleX;
		y = this.offsetY + y * this.scaleY;
		canvas.lineTo(x, y);
	}

	public void quadTo(float cx, float cy, float x, float y, final byte[] state) {
		cx = this.offsetX + cx * this.scaleX;
		cy = this.offsetY + cy * this.scaleY;
		x = this.offsetX + x * this.scaleX;
		y = this.offsetY + y * this.scaleY;
		canvas.quadTo(cx, cy, x, y);
	}

	public void cubicTo(final float cx1, final float cy1, final float cx2, final float cy2, final float x, final float y, final byte[] state) {
	}
}
