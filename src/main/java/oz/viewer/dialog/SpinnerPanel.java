/*
 * Panel that draws one arc in a colour faded towards white, using the public fields for colour,
 * fade, stroke width and bounds. Nothing is drawn while colorValue holds -100.
 */
package oz.viewer.dialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import collections.IntPoint;
import collections.IntRect;
import collections.OZ;

public class SpinnerPanel extends JPanel {

	public int strokeWidth= 1;
	public int colorValue= -100;
	public int fadePercent= 0;
	public IntRect position= new IntRect();
	public IntPoint outerRing= new IntPoint();
	public IntPoint innerRing= new IntPoint();	
	
	final ColourDialog owner;
	
	public SpinnerPanel(ColourDialog colourDialog) {
		owner= colourDialog;
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		
		super.paintComponent(graphics);
		
		if (colorValue != -100) {
			
			setBackground(Color.WHITE);
			
			int r= OZ.red(colorValue);
			int g0= OZ.green(colorValue);
			int b0= OZ.blue(colorValue);
			
			// blend the colour towards white by the remaining percentage
			int red= r + (int)((255-r)*(100-fadePercent)/100.0);
			int green= g0 + (int)((255-g0)*(100-fadePercent)/100.0);
			int blue= b0 + (int)((255-b0)*(100-fadePercent)/100.0);
			
			if (red > -1 && green > -1 && blue > -1) {
		
				Color col= new Color(red, green, blue);
				Graphics2D g= (Graphics2D)graphics;
				graphics.setColor(col);
				g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				// The arc starts at 150 degrees and sweeps 200 degrees counter-clockwise. Its box
				// is shifted 15 left and 35 up and is 10 narrower than position.
				graphics.drawArc(position.left - 15, position.top - 35, position.getWidth() - 10, 
						position.getHeight(), 150, 200);		

			}
		}
	}	
}
