/*
 * Highlights a selected run of a label whose characters are stacked top to bottom, where positions
 * give each character's cumulative end along y. It fills a blue rectangle across the column, from
 * baseline minus extent to one unit past the baseline, then draws the characters in white one at a
 * time. Each character is placed at a device y derived from the end of the character before it.
 * The clip object and text color are restored afterwards.
 */
package oz.client.render;

import collections.OZ;
import oz.client.OZPoint;
import oz.client.ShapeSpec;

public class VerticalLabel extends ShapeElement 
{
    @Override
    public double angle()
    {
        return -90;
    }
	public VerticalLabel(ShapeSpec owner, int index, String text, double x, double y, double[] positions, double ascent, double height) 
	{
		super(owner, index, text, x, y, positions, ascent, height);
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

		// The column's left edge is baseline minus extent from the label's x, and it is the same
		// for every character.
		int x = r.toDeviceX(this.x + baseline - extent);
		// The first character starts where the previous one ends, shifted by baseline less an
		// eighth of the font size; with a font size of 16, that shift is baseline - 2.
		int y = first > 0 ? r.toDeviceY(this.y + baseline - r.getFontSize() / 8.0 + positions[first - 1]) : r.toDeviceY(this.y + baseline - r.getFontSize() / 8.0);
		// The model y where the run starts, used for the top of the highlight.
		double yModel = first > 0 ? this.y + positions[first - 1] : this.y;
		
        r.fillPolygon(new OZPoint[] {
                new OZPoint(this.x + baseline - extent, yModel),
                new OZPoint(this.x + baseline + 1, yModel),
                new OZPoint(this.x + baseline + 1, this.y + positions[last] + 1),
                new OZPoint(this.x + baseline - extent, this.y + positions[last] + 1)
        }, 4, OZ.rgb(0x33, 0x99, 0xff), 255);

        ShapeSpec prevOwner = r.setClipObject(owner);
		int color = r.setTextColor(OZ.rgb(255, 255, 255));
		r.setCurrentText(text);
		// characters are drawn one below the other
		char achar[] = new char[1];
		for (int i = first; i <= last; i++) 
		{
			achar[0] = text.charAt(i);
            r.textRenderer.drawChar(r.graphics, achar, 0, x, y);
			// Moves y to the end of character i, where character i + 1 is drawn.
			y = r.toDeviceY(this.y + baseline - r.getFontSize() / 8.0 + positions[i]);
		}

		r.setTextColor(color);
		r.setClipObject(prevOwner);
	}
}
