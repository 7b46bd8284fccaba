package oz.client.annotation;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button that shows a color: its background, painted inside the border whatever the look and
 * feel does with button backgrounds. The dialogs that own it pick the color on a click and set it
 * with setBackground, and read it back with getBackground.
 */
public class ColorSwatchButton extends JButton {

	public ColorSwatchButton() {
		setContentAreaFilled(false);
		setFocusPainted(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Insets in = getInsets();
		g.setColor(getBackground());
		g.fillRect(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		super.paintComponent(g);
	}
}
