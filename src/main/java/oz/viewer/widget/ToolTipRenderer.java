/*
 * Tool tip UI for PageToolTip. getPreferredSize builds a wrapped or unwrapped text area from the
 * tip text and sizes it, and paint draws that same text area through a CellRendererPane. createUI
 * hands out one shared instance, so every tip shares its fields.
 */
package oz.viewer.widget;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

import oz.locale.LocaleInfo;

/**
 * Tool tip UI that draws the tip text in a text area
 * that may wrap its lines.
 */

class ToolTipRenderer extends BasicToolTipUI {
	static ToolTipRenderer shared = new ToolTipRenderer();
	Font font = new Font (LocaleInfo.getFontNameForLocale(), Font.PLAIN, 12);
	static JToolTip tip;
    protected CellRendererPane rendererPane;
    private static JTextArea textArea;

    public static ComponentUI createUI(JComponent c) {
	    return shared;
    }

    public ToolTipRenderer (){}

    public void installUI(JComponent c) {
        super.installUI(c);
        tip = (JToolTip)c;
        rendererPane = new CellRendererPane();
        c.add(rendererPane);
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);

        c.remove(rendererPane);
        rendererPane = null;
    }

	public void paint(Graphics g, JComponent c) {
		Dimension size = c.getSize();
		// textArea is the one built by the latest getPreferredSize call, so sizing has to run
		// before painting.
		textArea.setBackground(c.getBackground());
		rendererPane.paintComponent(g, textArea, 
				c, 1, 1, 
				size.width - 1, size.height - 1, true);
	}

	public Dimension getPreferredSize(JComponent c) {
		JToolTip tip = (JToolTip) c;
		String tipText = tip.getTipText();
		if (tipText == null) {
			return new Dimension(0, 0);
		}
		textArea = new JTextArea(tipText);
		textArea.setFont (font);
		rendererPane.removeAll();
		rendererPane.add(textArea);
		textArea.setWrapStyleWord(true);

	    // The casts mean only PageToolTip components can be sized here.
	    int maxWidth = ((PageToolTip) c).getMaxWidth();
	    int columns = ((PageToolTip) c).getColumns();
	    
	    if (columns > 0) {
				textArea.setColumns(columns);
				// The size is set to zero first so the preferred size is computed from the column
				// count; that size is then applied so wrapping uses that width.
				textArea.setSize(0, 0);
				textArea.setLineWrap(true);
				textArea.setSize(textArea.getPreferredSize());

		} else if (maxWidth > 0) {
				textArea.setLineWrap(true);
				Dimension d = textArea.getPreferredSize();

				d.width = maxWidth;
				// Width is fixed at maxWidth, so the area wraps to it.
				d.height++;
				textArea.setSize(d);
		} else {
				textArea.setLineWrap(false);
		}
		Dimension dim = textArea.getPreferredSize();
                // Five pixels of padding each way; for example, a 200x32 area gives a 205x37 tip.
                dim.height += 5;
                dim.width += 5;
		return dim;
	}

	public Dimension getMinimumSize(JComponent c) {
		return getPreferredSize(c);
	}

	public Dimension getMaximumSize(JComponent c) {
		return getPreferredSize(c);
	}


}
