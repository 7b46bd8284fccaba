/*
 * Highlights a selected run of characters of a label drawn at any angle in degrees. It fills a
 * blue quadrilateral along the rotated baseline behind the run, then draws the run in white
 * through the bidi text path, passing per-character device widths, the reversed flag and the
 * angle. Along the baseline, x grows by cos and y shrinks by sin of the angle. The clip object and
 * text color are restored after drawing.
 */
package oz.client.render;

import collections.OZ;
import oz.client.OZPoint;
import oz.client.ShapeSpec;

public class RotatedLabel extends ShapeElement 
{
    @Override
    public double angle()
    {
        return angle;
    }
	public RotatedLabel(ShapeSpec owner, int index, String text, double x, double y, double[] positions, double baseline, double height, boolean reversed, double angle) 
	{
        super(owner, index, text, x, y, positions, baseline, height);
        this.reversed = reversed;
        this.angle = angle;
    }

    private boolean reversed;
    private double angle;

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

        int[] lengths = new int[last - first + 1];
		int l1 = 0;
		if (first > 0)
			l1 = r.toDeviceLength(positions[first - 1]);
		int i = 0;
		for (int j = first; j <= last; j++) {
			int l2 = r.toDeviceLength(positions[j]);
			// Widths are differences of rounded cumulative ends, measured along the rotated
			// baseline.
			lengths[j - first] = l2 - l1;
			l1 = l2;
		}

        // Degrees to radians; at 90 degrees a is 0 and b is 1, so the start moves straight up by
        // the width of the characters before first.
        double angle1 = (angle * Math.PI) / 180D;
        double a = Math.cos(angle1);
        double b = Math.sin(angle1);
		double x = this.x + (first > 0 ? positions[first - 1] * a : 0);
		double y = this.y + (first > 0 ? (-positions[first - 1] * b) : 0);
		
        // The corners are offset by baseline and extent perpendicular to the baseline.
        r.fillPolygon(new OZPoint[] {
                new OZPoint(x - baseline * b, y - baseline * a),
                new OZPoint(this.x - baseline * b + (positions[last] + 1) * a, this.y - baseline * a - (positions[last] + 1) * b),
                new OZPoint(this.x + (extent - baseline) * b + (positions[last] + 1) * a, this.y + (extent - baseline) * a - (positions[last] + 1) * b),
                new OZPoint(x + (extent - baseline) * b, y + (extent - baseline) * a)
        }, 4, OZ.rgb(0x33, 0x99, 0xff), 255);
        ShapeSpec prevOwner = r.setClipObject(owner);
    	int oldColor = r.setTextColor(OZ.rgb(0xff, 0xff, 0xff));
		r.setCurrentText(text.substring(first, last + 1));
		// rtlh is true for zero and positive angles; the renderer gets the negated angle in
		// radians.
		boolean rtlh = angle >= 0;
        r.textRenderer.drawBidi(r.graphics, text.substring(first, last + 1), r.toDeviceX(x), r.toDeviceY(y), lengths, reversed, 2, -angle1, rtlh);
		r.setTextColor(oldColor);
		r.setClipObject(prevOwner);
	}
}
