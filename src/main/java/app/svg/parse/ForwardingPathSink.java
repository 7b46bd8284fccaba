/*
 * Passes the segments decoded by readPath on to a PathNode together with their extra state bytes;
 * the path header becomes the node's precision and a close finishes the node.
 */
package app.svg.parse;

public class ForwardingPathSink extends Painter {
	private PathNode path;
	
	public ForwardingPathSink(final PathNode path) {
		this.path = path;
	}
	
	public void beginPath(final boolean forward) {
	}
	
	public void endPath() {
	}
	
	/**
	 * Always true, so readPath stops only at opcode 63 or at the end of the stream.
	 */
	public boolean isRecording() {
		return true;
	}
	
	public void setPathStyle(final int style) {
		this.path.setPrecision(style);
	}
	
	public void closePath() {
		this.path.finish();
	}
	
	public void moveTo(final float x, final float y, final byte[] state) {
		path.moveTo(x, y, state);
	}
	
	public void lineTo(final float x, final float y, final byte[] state) {
		path.lineTo(x, y, state);
	}
	
	public void quadTo(final float cx, final float cy, final float x, final float y, final byte[] state) {
		path.quadTo(cx, cy, x, y, state);
	}
	
	public void cubicTo(final float cx1, final float cy1, final float cx2, final float cy2, final float x, final float y, final byte[] state) {
		path.cubicTo(cx1, cy1, cx2, cy2, x, y, state);
	}
}
