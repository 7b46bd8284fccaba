/*
 * Abstract sink for path drawing calls. PathStringReader drives it in the order setPathStyle,
 * beginPath, the segment commands, then endPath. Each point's byte array carries extra data whose
 * length comes from the precision nibbles.
 */
package app.svg.parse;

public abstract class Painter
{
	public abstract void setPathStyle(int attrs);
	public abstract void closePath();
	
	public abstract void moveTo(float x, float y, byte[] data);
	public abstract void lineTo(float x, float y, byte[] data);
	public abstract void quadTo(float x1, float y1, float x2, float y2, byte[] data);
	public abstract void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, byte[] data);

	public abstract boolean isRecording();
	public abstract void beginPath(boolean recording);
	public abstract void endPath();
}
