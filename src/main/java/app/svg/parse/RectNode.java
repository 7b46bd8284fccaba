/*
 * Rectangle record with type code 'r' by default; RecordingPainter sets 'E' for ovals.
 */
package app.svg.parse;

public class RectNode extends PaintNode
{
	public int type = 'r';

	@Override
	public int getTypeCode() { return type; }
}
