package oz.viewer.link;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Label that shows a link: it keeps the link text apart from what it displays, can draw its text
 * underlined, and shows the hand cursor; the owner reacts to clicks through its mouse listener.
 */
public class LinkLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	private String linkText = "";

	public LinkLabel() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void setLinkText(String text) {
		linkText = text == null ? "" : text;
	}

	public String getLinkText() {
		return linkText;
	}

	/** Nonzero draws the text underlined, 0 plain. */
	@SuppressWarnings("unchecked")
	public void setUnderlined(int underline) {
		Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) getFont().getAttributes();
		attributes.put(TextAttribute.UNDERLINE, underline != 0 ? TextAttribute.UNDERLINE_ON : Integer.valueOf(-1));
		setFont(new Font(attributes));
	}
}
