package app.ui.font;

import java.util.Iterator;

import app.ui.swing.AutoWidthComboBox;
import oz.util.FontNames;

/**
 * フォント名コンボボックス: the names of the fonts installed on the machine.
 */
public class FontComboBox extends AutoWidthComboBox {
	/** Fills the list with the installed font names (FontNames), replacing what it held. */
	public void loadFonts() {
		removeAllItems();
		for (Iterator it = FontNames.getFontNames().iterator(); it.hasNext();)
			addItem(it.next());
	}
}
