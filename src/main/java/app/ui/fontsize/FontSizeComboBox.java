/*
 * An editable combo box that lists sixteen preset font sizes, selects 10 by default, and sends key
 * events from its editor to a numeric key listener.
 */
package app.ui.fontsize;

import java.awt.Component;

import app.ui.swing.AutoWidthComboBox;
import oz.viewer.widget.NumericKeyListener;

/**
 * フォントサイズコンボボックスコンポーネント
 */
public class FontSizeComboBox extends AutoWidthComboBox {
	static final int fontSizes[] = new int[] { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };
	public void populateFontSizes() {
		// The bound 16 equals the length of fontSizes; each call appends every size again.
		for (int i = 0; i < 16; i++) {
			addItem(String.format("%d", fontSizes[i]));
		}
		// Index 2 of fontSizes is 10.
		setSelectedIndex(2);
	}
	public void fillItems() {
		populateFontSizes();
	}
	public void loadList() {
		populateFontSizes();
	}
	public FontSizeComboBox() {
		super();
		super.setEditable(true);
		final NumericKeyListener l = new NumericKeyListener(this);
		// The listener is attached to the editor's text component, where the user types a size.
		final Component c = getEditor().getEditorComponent();
		c.addKeyListener(l);
	}
}
