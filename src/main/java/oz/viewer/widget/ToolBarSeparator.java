package oz.viewer.widget;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import oz.viewer.controls.Messages;

/**
 * Draws a separator icon as a JLabel.
 */
public class ToolBarSeparator extends JLabel {

	/**
	 * Makes a new instance of this class center aligned.
	 */

	public ToolBarSeparator() {
		super();
		setHorizontalAlignment(JLabel.CENTER);
		setVerticalAlignment (JLabel.CENTER);
	}

	/**
	 * Updates the size of the icon to fill its entire
	 * space.
	 */
	
	public void updateIcon() {
		// Scales the separator icon to the label's preferred height minus 2 pixels while keeping
		// the icon's own width. SCALE_REPLICATE copies pixels rather than smoothing them.
		super.setIcon (new ImageIcon (Messages.separatorIcon.getImage().getScaledInstance 
	            		        (Messages.separatorIcon.getIconWidth(), 
	            		        (int) getPreferredSize().getHeight()-2, Image.SCALE_REPLICATE)));
	}
	
}
