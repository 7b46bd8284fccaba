package app.svg.parse;

public class PaintNode extends ShapeNode
{
	/**
	 * Fill defaults to white with no alpha, and the line style id defaults to -1.
	 */
	public int fillColor = 0xFFFFFF;
	public int lineStyleId = -1;

	public void setFillColor(int value) { fillColor = value; }
	public void setLineStyleId(int value) { lineStyleId = value; }
	
	@Override
	public int renderTo(Scene resource, Frame p)
	{
		// Writes the shape header, then the fill color and line style id.
		int record = super.renderTo(resource, p);
		writeInt(p.getBuffer(), fillColor);
		writeInt(p.getBuffer(), lineStyleId);
		return record;
	}
}
