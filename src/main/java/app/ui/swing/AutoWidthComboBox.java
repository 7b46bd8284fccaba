/*
 * A combo box whose reported width is at least its widest item text plus 25 pixels. Outside
 * layout, getSize widens the real size to that width, which is cached until the font changes or an
 * item is added. During doLayout the real size is returned, so parts inside the box are laid out
 * within its actual bounds.
 */
package app.ui.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComboBox;

/**
 * 描画文字の幅に合わせてサイズが可変するコンボボックス需要を満たすコンポーネントです
 */
public class AutoWidthComboBox extends JComboBox {
	@Override
	public void doLayout() {
		try {
			// The flag is cleared in finally so that an exception during layout cannot leave
			// getSize stuck reporting the real width.
			layingOut = true;
			super.doLayout();
		} finally {
			layingOut = false;
		}
	}
	private boolean layingOut = false;
	private int cachedWidth = 0;
	private boolean widthValid = false;
	@Override
	public Dimension getSize() {
		final Dimension dim = super.getSize();
		if (!layingOut) {
			if (!widthValid) {
				cachedWidth = computeMaxItemWidth();
				widthValid = true;
			}
			// Example: widest item 40 px gives 65; a real width of 50 reports 65, a real width of
			// 80 stays 80.
			dim.width = Math.max(cachedWidth, dim.width);
		}
		return dim;
	}
	public int computeMaxItemWidth() {
		final int count = getItemCount();
		// Widths are measured with the current font; an empty list gives 0 + 25.
		final FontMetrics fm = getFontMetrics(getFont());
		int max = 0;
	    for (int i = 0; i < count; i++) {
	    	final Object item = getItemAt(i);
	    	max = Math.max(max, fm.stringWidth(item.toString()));
	    }
	    // 0x19 is 25 pixels added to the widest text.
	    return max + 0x19;
	}
	@Override
	public void setFont(final Font anotherFont) {
		super.setFont(anotherFont);
		widthValid = false;
	}
	@Override
	public void addItem(final Object anObject) {
		super.addItem(anObject);
		widthValid = false;
	}
}
