/*
 * Scroll pane that edits the text of a PasswordField shape on a ViewerCanvas, using a PasswordBox
 * for password shapes and a TextPaneEditor otherwise. rebuildEditor picks the layout. When
 * isVisible6 holds for a non-password shape, the editor is the viewport view with a vertical
 * scrollbar as needed; otherwise it sits inside panel with no scrollbars. Either way its document
 * gets a TextLengthFilter. setText and commitText convert line endings between editor and shape,
 * and commitText runs the shape's FormatShape before passing the result on through
 * setTextAndNotify.
 */
package oz.client.shape.input;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.im.InputSubset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;

import collections.IntHolder;
import collections.IntRect;
import app.client.shape.PasswordField;
import oz.client.shape.format.FormatShape;
import oz.cframework.cp.io.Environment;
import oz.viewer.canvas.ViewerCanvas;

public class ScrollTextField extends JScrollPane implements FocusListener, Hoverable {

	PasswordField shape;
	ViewerCanvas viewer;
	public JTextComponent editor;
	/**
	 * Paragraph attributes shared by setAlignment and setFont. Both apply the whole set with
	 * replace, so each one also reapplies the other's settings.
	 */
	private SimpleAttributeSet attributes = new SimpleAttributeSet();

	public JPanel panel;

	/**
	 * True only while setText is writing into the editor.
	 */
	boolean settingText = false;

	public ScrollTextField(PasswordField shp, final ViewerCanvas viewer,
			IntRect rect) {
		this.shape = shp;
		this.viewer = viewer;

		// The editor must exist before rebuildEditor runs, because that method only replaces it
		// when its kind no longer matches isPassword.
		if (shape.isPassword()) {
			this.editor = new PasswordBox(this, viewer);
		} else {
			this.editor = new TextPaneEditor(this, viewer);
		}

		editor.setVisible(true);

		setBounds(new Rectangle(rect.left, rect.top, rect.getWidth(), rect
				.getHeight()));

		setVisible(true);
		editor.setAutoscrolls(true);
		setAutoscrolls(true);

		// panel must exist before rebuildEditor, because the non-scrolling layout and
		// setTransparent both use it.
		panel = new JPanel(new BorderLayout());
		panel.setBorder(null);

		rebuildEditor();

		// A text pane takes the foreground colour as a character attribute, while a password field
		// just takes setForeground.
		if (!shape.isPassword()) {
			AttributeSet attributesRed = StyleContext
					.getDefaultStyleContext().addAttribute(
							SimpleAttributeSet.EMPTY,
							StyleConstants.Foreground,
							new Color(shape.getForeColor()));

			((JTextPane) editor).setCharacterAttributes(attributesRed,
					false);
		} else {
			editor.setForeground(new Color(shape.getForeColor()));
		}

		// This runs after rebuildEditor, so the initial text already passes through the installed
		// TextLengthFilter.
		setText(shape.getText());
		setAlignment(getAlignmentCode());

		editor.setBackground(new Color(shape.getBackColor()));

		if (shape.isTransparent() || shape.report.isDesignMode()) {
			setTransparent(true);
		}

		// The dark grey line border appears only outside design mode, for shapes with no span info
		// and isPrintable3 false.
		if (!shape.isPrintable3() && (shape.getSpanInfo() == null)
				&& !shape.report.isDesignMode()) {
			setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		} else {
			setBorder(null);
		}

		// In design mode one hover listener goes on the pane, on each child it has now (such as
		// the viewport and scrollbars) and on the editor, so mouse events over any part reach it.
		if (shape.report.isDesignMode()) {
			final ScrollTextField f = this;

			final ScrollTextFieldHoverListener hl = new ScrollTextFieldHoverListener(this);
			Component[] comps = getComponents();

			for (Component comp : comps) {
				comp.addMouseListener(hl);
			}

			editor.addMouseListener(hl);

			addMouseListener(hl);
		}

		editor.setCursor(new Cursor(Cursor.TEXT_CURSOR));

		viewer.canvas.add(this, 0);
	}

	public void rebuildEditor() {
		// If isPassword has changed, a new editor of the other kind replaces the old one and the
		// pane's font is kept. setViewportView(null) clears the old view, so the view checks below
		// see a mismatch.
		if (shape.isPassword() && !(editor instanceof PasswordBox)) {
			final Font old = getFont();
			editor = new PasswordBox(this, viewer);

			editor.setAutoscrolls(true);
			setViewportView(null);
			setFont(old);
		} else if (!shape.isPassword() && !(editor instanceof TextPaneEditor)) {
			final Font old = getFont();
			editor = new TextPaneEditor(this, viewer);

			editor.setAutoscrolls(true);
			setViewportView(null);
			setFont(old);
		}
		
		// The view check makes repeat calls a no-op once the layout is in place, so listeners and
		// filters are not added twice.
		if (shape.isVisible6() && !shape.isPassword()) {
			if ((getViewport() == null)
					|| (getViewport().getView() != editor)) {

				// When bit 1 of the report flags is set, a StyledEditorKit is installed first.
				// Setting a kit gives the pane a new document, so the listener and filter must be
				// attached afterwards.
				if ((shape.report.flags & 1) != 0) {
					((JTextPane) editor)
							.setEditorKit(new StyledEditorKit());

					editor.getDocument().addDocumentListener(
							(TextPaneEditor) editor);
				} else {
					editor.getDocument().addDocumentListener(
							(TextPaneEditor) editor);
				}

				setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
				setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);

				setViewportView(editor);
				((AbstractDocument) editor.getDocument())
						.setDocumentFilter(new TextLengthFilter(this));
			}
		} else {
			if ((getViewport() == null)
					|| (getViewport().getView() != panel)) {
				// In the non-scrolling layout, the document listener is only added when bit 1 of
				// the report flags is set.
				if ((shape.report.flags & 1) != 0) {
					if (!shape.isPassword()) {

						((JTextPane) editor)
								.setEditorKit(new ViewFactoryEditorKit());

						editor.getDocument().addDocumentListener(
								(TextPaneEditor) editor);
					} else {
						editor.getDocument().addDocumentListener(
								(PasswordBox) editor);
					}
				}

				setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);

				setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);

				setViewportView(panel);

				panel.removeAll();
				panel.add(editor);

				((AbstractDocument) editor.getDocument())
						.setDocumentFilter(new TextLengthFilter(this));
			}
		}
	}
	

	/**
	 * This only acts in form mode. All four layers (editor, panel, viewport and pane) must be
	 * non-opaque for the background to show through.
	 */
	public void setTransparent(boolean isTransparent) {
		if (Environment.s_beForm) {
			editor.setOpaque(!isTransparent);
			panel.setOpaque(!isTransparent);
			getViewport().setOpaque(!isTransparent);
			setOpaque(!isTransparent);
		}
	}
	


	public void setAlignment(int align) {
		StyleConstants.setAlignment(attributes, align);
		if (!shape.isPassword()) {
			((JTextPane) editor).setParagraphAttributes(attributes, true);
		} else {
			// ALIGN_JUSTIFIED has no case, so a password field keeps its current alignment for it.
			switch (align) {
			case StyleConstants.ALIGN_LEFT:
				((JPasswordField) editor)
						.setHorizontalAlignment(SwingConstants.LEFT);
				break;

			case StyleConstants.ALIGN_CENTER:
				((JPasswordField) editor)
						.setHorizontalAlignment(SwingConstants.CENTER);
				break;

			case StyleConstants.ALIGN_RIGHT:
				((JPasswordField) editor)
						.setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			}
		}
	}

	@Override
	public boolean contains(int x, int y) {
		if (!isEnabled())
			return false;

		return super.contains(x, y);
	}

	@Override
	public void setFont(Font font) {
		// Swing calls setFont from the superclass constructor before editor, shape and attributes
		// are initialised, and the null checks cover that call.
		super.setFont(font);

		if (editor != null) {
			// Size and family come from the font argument, while bold, italic, underline and
			// strike-through come from the shape's own font.
			StyleConstants.setFontSize(attributes, font.getSize());
			if (shape != null) {
				StyleConstants.setFontFamily(attributes, font.getFamily());

				if (shape.getFont().isBold())
					StyleConstants.setBold(attributes, true);
				else
					StyleConstants.setBold(attributes, false);

				if (shape.getFont().isItalic())
					StyleConstants.setItalic(attributes, true);
				else
					StyleConstants.setItalic(attributes, false);

				if (shape.getFont().isUnderline())
					StyleConstants.setUnderline(attributes, true);
				else
					StyleConstants.setUnderline(attributes, false);

				if (shape.getFont().isStrikeThrough())
					StyleConstants.setStrikeThrough(attributes, true);
				else
					StyleConstants.setStrikeThrough(attributes, false);
			}

			// selectAll makes the paragraph attributes cover the whole text, and it leaves all the
			// text selected.
			if (editor instanceof JTextPane) {

				((JTextPane) editor).selectAll();
				((JTextPane) editor).setParagraphAttributes(attributes, true);
			} else {
				((JPasswordField) editor).setFont(font);
			}
		}
	}

	public void setText(String value) {
		String realValue = value;

		// Text panes for isVisible6 shapes get each \n as \r\n, so 'a\nb' becomes 'a\r\nb'; the
		// other editors drop newlines, giving 'ab'.
		if (shape.isVisible6() && !shape.isPassword()) {
			realValue = realValue.replace("\n", "\r\n");
		} else {
			realValue = realValue.replace("\n", "");
		}
		
		settingText = true;

		editor.setText(realValue);

		settingText = false;
	}

	/**
	 * Alignment value 0 or 3 gives centre, 1 gives left, 2 gives right, 4 gives justified, and any
	 * other value gives centre.
	 */
	public int getAlignmentCode() {
		int code = shape.getAlignmentValue();
		if (code == 0)
			return StyleConstants.ALIGN_CENTER;
		else if (code == 1)
			return StyleConstants.ALIGN_LEFT;
		else if (code == 2)
			return StyleConstants.ALIGN_RIGHT;
		else if (code == 3)
			return StyleConstants.ALIGN_CENTER;
		else if (code == 4)
			return StyleConstants.ALIGN_JUSTIFIED;

		return StyleConstants.ALIGN_CENTER;
	}

	public void focusGained(FocusEvent e) {
		shape.setFocusState(shape.report.getSelectionState());

		// Input method subsets are only set for an enabled, editable, non-password editor.
		// getLayer2 values without a case leave the input context unchanged.
		if ((editor != null) && editor.isEnabled()
				&& !shape.isPassword() && editor.isEditable()) {

			switch (shape.getLayer2()) {
			// no input subset restriction
			case 1:
			case 4:
			case 6:
				editor.getInputContext().setCharacterSubsets(null);
				break;

			// Hanja, Kanji or Hanzi depending on the locale
			case 10:
				// A Korean locale restricts input to Hanja and a Japanese locale to Kanji.
				// Otherwise the country picks simplified or traditional Hanzi, and any other
				// country sets nothing.
				if (Locale.getDefault().getLanguage()
						.equals(Locale.KOREAN.getLanguage())) {
					Character.Subset[] subsets = { InputSubset.HANJA };
					editor.getInputContext().setCharacterSubsets(
							subsets);

				} else if (Locale.getDefault().getLanguage().equals(
						Locale.JAPANESE.getLanguage())) {
					Character.Subset[] subsets = { InputSubset.KANJI };

					editor.getInputContext().setCharacterSubsets(
							subsets);
				} else {
					if (Locale.getDefault().getCountry().equals(
							Locale.SIMPLIFIED_CHINESE.getCountry())) {
						Character.Subset[] subsets = { InputSubset.SIMPLIFIED_HANZI };

						editor.getInputContext().setCharacterSubsets(
								subsets);
					} else if (Locale.getDefault().getCountry().equals(
							Locale.TRADITIONAL_CHINESE.getCountry())) {
						Character.Subset[] subsets = { InputSubset.TRADITIONAL_HANZI };

						editor.getInputContext().setCharacterSubsets(
								subsets);
					}
				}
				break;

			// Full-width Latin
			case 11:
				Character.Subset[] subsets = { InputSubset.FULLWIDTH_LATIN };
				editor.getInputContext().setCharacterSubsets(subsets);
				break;

			// Katakana
			case 12:
				subsets = new Character.Subset[] { Character.UnicodeBlock.KATAKANA };
				editor.getInputContext().setCharacterSubsets(subsets);
				break;

			// Katakana half
			case 13:
				subsets = new Character.Subset[] { InputSubset.HALFWIDTH_KATAKANA };
				editor.getInputContext().setCharacterSubsets(subsets);
			}

		}

		if (shape.report.isDesignMode()) {
			viewer.canvas.repaint();
		}
	}

	public void focusLost(FocusEvent e) {
		shape.clearFocusState(shape.report.getSelectionState());

		if (shape.report.isDesignMode()) {
			viewer.canvas.repaint();
		}
	}

	@Override
	public boolean requestFocusInWindow() {
		return editor.requestFocusInWindow();
	}

	final void commitText(final String newText, int cPosition) {
		// Editor text uses \r\n line ends. They are turned back into \n before comparing with the
		// shape's text, and an unchanged text returns at once.
		String txt = newText.replace("\r\n", "\n");
		String oldText = shape.getText();

		if (oldText.equals(txt))
			return;

		FormatShape fs = shape.getTextStyle();
		if (fs != null) {
			IntHolder cp = new IntHolder(cPosition);
			// format may move the caret through cp. With getLineWidth2 of 5, a formatted '123456'
			// is cut to '12345'. A negative caret leaves the caret alone, and a caret of 9 in a
			// 7-character document becomes 7.
			String textApplied = fs.format(txt, cp);
			if ((shape.getLineWidth2()) > 0
					&& (textApplied.length() > shape.getLineWidth2())) {
				textApplied = textApplied.substring(0,
						shape.getLineWidth2());
			}

			if (!txt.equals(textApplied)) {
				// The shape holds the formatted text only while the editor is refreshed. It then
				// gets oldText back, so setTextAndNotify starts from the value before the edit.
				shape.setTextValue(textApplied);
				setText(textApplied);

				if (cp.value >= 0) {
					int l = editor.getDocument().getLength();
					if (cp.value > l) {
						cp.value = l;
					}
					editor.setCaretPosition(cp.value);
				}

				txt = textApplied;
				shape.setTextValue(oldText);
			}
		}

		shape.setTextAndNotify(txt, shape.report.getSelectionState());
	}

	@Override
	public void paint(Graphics g) {
		// In design mode, unless the editor has focus or the mouse is over it, the pane draws
		// nothing and hides its vertical scrollbar.
		if (shape.report.isDesignMode() && !isHovered()) {
			if (verticalScrollBar != null) {
				verticalScrollBar.hide();
			}
		} else {
			super.paint(g);
		}
	}

	@Override
	public boolean isHovered() {
		return editor.hasFocus() || getMousePosition(true) != null;
	}
}
