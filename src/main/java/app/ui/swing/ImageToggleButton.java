/*
 * A toggle button that shows, as its icon, an image loaded from a resource name through
 * OZ.loadImage.
 */
package app.ui.swing;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import collections.OZ;

/**
 * 画像表示機能付きのトグルボタンコンポーネントです
 */
public class ImageToggleButton extends JToggleButton {
	public void setImageFromResource(final String string) {
		final Image img = OZ.loadImage(string);
		setIcon(new ImageIcon(img));
	}
}
