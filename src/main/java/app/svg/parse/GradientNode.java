/*
 * Gradient record with type code 'a'. The two gradient endpoints become the bounds, cut to two
 * decimals. After the shape header come the gradient id and the start and end colors, which
 * ShapeNode.readRecord reads into colorR, colorG and colorB.
 */
package app.svg.parse;

public class GradientNode extends ShapeNode
{
	public int gradientId = 0;
	public int startColor = 0;
	public int endColor = 0;

	@Override
	public int getTypeCode() { return 'a'; }
	
	public void setGradient(float x1, float y1, float x2, float y2, int gradientId, int color1, int color2)
	{
		// roundDecimals truncates toward zero, so 12.349 becomes 12.34. The endpoints are stored
		// in argument order, not sorted through expandBounds.
		this.minX = roundDecimals(x1, 2);
		this.minY = roundDecimals(y1, 2);
		this.maxX = roundDecimals(x2, 2);
		this.maxY = roundDecimals(y2, 2);
		
		this.gradientId = gradientId;
		this.startColor = color1;
		this.endColor = color2;
	}
	
	@Override
	public int renderTo(Scene resource, Frame frame)
	{
		int record = super.renderTo(resource, frame);
		writeInt(frame.getBuffer(), gradientId);
		writeInt(frame.getBuffer(), startColor);
		writeInt(frame.getBuffer(), endColor);
		return record;
	}
}
