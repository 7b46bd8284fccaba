/*
 * Draws a selected run of characters of an unrotated text label as highlighted. It fills a blue
 * rectangle behind the run, then draws the run in white, passing the device width of each
 * character, which is worked out from the label's cumulative positions. The renderer's clip object
 * and text color are swapped in for the draw and restored afterwards.
 */
package oz.client.render;

import collections.OZ;
import oz.client.OZPoint;
import oz.client.ShapeSpec;

public class HorizontalLabel extends ShapeElement 
{
    private boolean wrapped;

    @Override
    public double angle()
    {
        return 0;
    }
    
	public HorizontalLabel(ShapeSpec owner, int index, String text, double x, double y, double[] positions, double baseline, double height, boolean wrapped) 
	{
		super(owner, index, text, x, y, positions, baseline, height);
        this.wrapped = wrapped;
	}

    @Override
	public void render(GraphicsRenderer r, int first, int last) 
	{
		int len = text.length();
		if (len < 1)
			return;

		// A negative last means up to the end of the text.
		if (last < 0)
			last = len - 1;
		if ((first > last) || (first < 0) || (first >= len) || (last >= len))
			return;

        // device widths of the selected characters
        int[] lengths = new int[last - first + 1];
		int l1 = 0;
		if (first > 0)
			l1 = r.toDeviceLength(positions[first - 1]);
		int k = 0;
		for (int i = first; i <= last; i++) 
		{
			int l2 = r.toDeviceLength(positions[i]);
			// positions holds the cumulative end of each character, so a width is the difference
			// of neighbours after rounding to device units; with ends 5 and 11 at scale 2, the
			// widths are 10 and 12, and their sum always matches the rounded total.
			lengths[i - first] = l2 - l1;
			l1 = l2;
		}

		// The run starts where the character before first ends, or at the label's own x.
		double x = this.x + (first > 0 ? positions[first - 1] : 0);
		
        // The highlight spans from baseline above y down by extent, reaching one unit past the
        // last character's end.
        r.fillPolygon(new OZPoint[] {
                new OZPoint(x, y - baseline),
                new OZPoint(this.x + positions[last] + 1, y - baseline),
                new OZPoint(this.x + positions[last] + 1, y - baseline + extent),
                new OZPoint(x, y - baseline + extent)
        }, 4, OZ.rgb(0x33, 0x99, 0xff), 255);
        
        ShapeSpec prevOwner = r.setClipObject(this.owner);
		int color = r.setTextColor(OZ.rgb(255, 255, 255));
		
		r.setCurrentText(text.substring(first, last + 1));
        r.textRenderer.draw(r.graphics, text.substring(first, last + 1), r.toDeviceX(x), r.toDeviceY(y), lengths, wrapped);
		
		r.setTextColor(color);
		r.setClipObject(prevOwner);
	}
}
