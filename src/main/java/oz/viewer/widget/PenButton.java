package oz.viewer.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;

import collections.OZ;

/**
 * Simulation of a button for displaying pen properties.
 */

public class PenButton extends JButton {

	private int level = 0;
	private Color color = Color.BLACK;
	private int variant = 0;
	
	/**
	 * Sets the color to use in this button.
	 * @param color The color.
	 */

	public void setColor (Color color) {
		this.color = color;
	}

	/** Same as setColor: the pen colour the button shows. */
	public void setPenColor (Color color) {
		setColor(color);
	}

	public void paintComponent (Graphics g) {
		if (g == null) return;
		super.paintComponent (g);
		// Level 3 or more fills the button, leaving a 3-pixel border on each side.
		if (level >= 3) {
			Rectangle r = getBounds();
		   g.setColor (color);
		   g.fillRect (3, 3, r.width-6, r.height-6);
		} else {
		   g.setColor (color);
		   int width = getWidth()/2;
		   int height = getHeight()/2;
		   int size = 0;
		   // Dot diameter by level and variant: level 0 gives 6 or 12, level 1 gives 10 or 16,
		   // level 2 gives 18 or 20. A negative level leaves size 0, so nothing is drawn.
		   if (level == 0) {
			   if (variant == 0) size = 6;
			   else size = 12;
		   }
		   if (level == 1) if (variant == 0) size = 10; else size = 16;
		   if (level == 2) if (variant == 0) size = 18; else size = 20;
		   // Centred in the button. For example, a 40x30 button with size 10 draws the oval at
		   // 15,10.
		   g.fillOval (width-size/2, height-size/2, size, size);
		}
	}
	
	/**
	 * Sets the look of the button. This button
	 * displays a filled rectangle when level is
	 * 3 or more. Otherwise a filled circle is shown.
	 * @param level The level (0...3) indicating the
	 *    kind of symbol to show.
	 * @param variant Arg 0 or 1.
	 * @param rgb Used color.
	 * @param alpha Alpha transparency in the range 0-100%.
	 */
	
	public void setDotStyle (int level, int variant, int rgb, int alpha) {
		this.level = level;
		this.variant = variant;
		// Converts a percentage to 0–255: 100 gives 255 and 50 gives 127 after truncation. Values
		// outside 0–100 make the Color constructor throw IllegalArgumentException.
		this.color = new Color (OZ.getRed (rgb), OZ.getGreen (rgb),
				OZ.getBlue (rgb), (int) (alpha*2.55));
		// getGraphics returns null while the button is not displayable; paintComponent then
		// returns without drawing.
		paintComponent (getGraphics());
	}
}
