/*
 * Wraps a JTextPane in a scroll pane to edit HTML, and reports the formatting at the caret so the
 * host dialog can sync its controls. setHtml parses content into a fresh HTMLDocument, and setup
 * then registers the focus and caret listeners. Losing focus saves the selection and gaining focus
 * restores it; applyAttributes uses the saved range when the pane lacks focus. Releasing Enter or
 * Backspace reshapes lists by ending, extending or collapsing them.
 */
package oz.client.annotation;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import collections.IntRect;
import collections.OZ;
import collections.ResultHolder;
import oz.util.ChartConfig;

/*
The HTML editor element, a scroll pane around a JTextPane. It also manages the list-making 
capabilities of the editor.
*/

public class HtmlEditorPane extends JScrollPane implements FocusListener, KeyListener, CaretListener {
	private String html;
	private HtmlEditDialog host;
	private JTextPane textPane;
	protected HTMLDocument document;
	
	public HtmlEditorPane(HtmlEditDialog host0) {
		super();
		textPane = new JTextPane();
		document = null;
		host =  host0;
		textPane.addKeyListener(this);
		// A negative saved selection means none is stored, so focusGained does nothing until
		// focusLost has recorded one.
		selStart = -1;
		selEnd =  -1;
	}
	
	public JTextPane getTextPane() {
		return textPane;
	}
	
	void setHtmlContent(String html0) {
		this.html = html0;
		setHtml(this.html);
	}
	
	void readText(ResultHolder holder) {
		holder.value = ChartConfig.parse(textPane.getText());
	}
	
	/**
	 * Each call parses the HTML into a new HTMLDocument from the kit and installs it in the pane;
	 * read or parse errors are printed, not rethrown.
	 */
	void loadHtml(String html0) {
		try {
			StringReader sr = new StringReader(html0);
			HTMLEditorKit kit = new HTMLEditorKit();
			document = (HTMLDocument)kit.createDefaultDocument();
			kit.read(sr, document, 0);
			textPane.setDocument(document);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void setHtml(String html0) {
		this.html = html0;
		loadHtml(this.html);
	}
	
	/**
	 * The focus and caret listeners are added only here, so that handling starts after setup;
	 * caretUpdate reads the document field, so HTML should be loaded first.
	 */
	public void setup(String name, IntRect r) {
		textPane.setName(name);
		textPane.setContentType("text/html");
		textPane.addFocusListener(this);
		textPane.addCaretListener(this);
		this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
		this.getViewport().add(textPane);
	}
	
	/**
	 * Attributes cached by the last caret move take precedence; before any caret event, the kit's
	 * input attributes are used.
	 */
	private AttributeSet currentAttributes()  {
		if (this.caretAttributes != null)
			return caretAttributes;
		return ((HTMLEditorKit)textPane.getEditorKit()).getInputAttributes();
	}
	
	public String getFontFamily() {
		AttributeSet as = currentAttributes();
		String family = (String)as.getAttribute(StyleConstants.FontFamily);
		// A missing family attribute falls back to the font name of the host's text shape.
		if (family == null) family = host.getTextShape().getFontName();
		return family;
	}
	
	public Color getTextColor() {
		AttributeSet as = currentAttributes();
		return (StyleConstants.getForeground(as));
	}

	public int getFontSize() {
		AttributeSet as = currentAttributes();
		return StyleConstants.getFontSize(as);
	}

	public boolean isBold() {
		AttributeSet as = currentAttributes();
		return StyleConstants.isBold(as);
	}

	public boolean isItalic() {
		AttributeSet as = currentAttributes();
		return StyleConstants.isItalic(as);
	}

	public boolean isUnderline() {
		AttributeSet as = currentAttributes();
		return StyleConstants.isUnderline(as);
	}

	/**
	 * Walks from the caret's paragraph up through every ancestor; a caret in a p inside an li
	 * inside an ol finds OL at the third step.
	 */
	public boolean isOrderedList() {
		Element e0 = document.getParagraphElement(textPane.getCaretPosition());
		while (e0 != null) {
			String name = e0.getName().toUpperCase();
			if (name.equals("OL")) return true;
			e0 = e0.getParentElement();
		}
		return false;
	}

	public boolean isUnorderedList() {
		Element e0 = document.getParagraphElement(textPane.getCaretPosition());
		while (e0 != null) {
			String name = e0.getName().toUpperCase();
			if (name.equals("UL")) return true;
			e0 = e0.getParentElement();
		}
		return false;
	}

	private AttributeSet currentParagraphAttributes() {
		return document.getParagraphElement(textPane.getCaretPosition()).getAttributes();
	}

	/**
	 * Returns the first CSS or HTML attribute whose string value is center, left or right, so
	 * text-align: center and align="right" both count; if none is found, the result is left.
	 */
	private int getAlignment() {
		AttributeSet as = currentParagraphAttributes();
		Enumeration names = as.getAttributeNames();
		String value = "";
		while (names.hasMoreElements()) {
			Object o = names.nextElement();
			if ((o instanceof CSS.Attribute) || (o instanceof HTML.Attribute)) {
				Object tag = as.getAttribute(o);
				if (String.valueOf(tag).equals("center")) return StyleConstants.ALIGN_CENTER;
				if (String.valueOf(tag).equals("left")) return StyleConstants.ALIGN_LEFT;
				if (String.valueOf(tag).equals("right")) return StyleConstants.ALIGN_RIGHT;
			}
		}
		return StyleConstants.ALIGN_LEFT;
	}

	public boolean isAlignedLeft() {
		int align = getAlignment();
		return (align == StyleConstants.ALIGN_LEFT);
	}
 
	public boolean isAlignedCenter() {
		int align = getAlignment();
		return (align == StyleConstants.ALIGN_CENTER);
	}

	public boolean isAlignedRight() {
		int align = getAlignment();
		return (align == StyleConstants.ALIGN_RIGHT);
	}

	protected int selStart, selEnd;
	
	/**
	 * Stale offsets are skipped, including any that reach the document length. If the caret sits
	 * at selStart, the range is rebuilt with the dot at its start; otherwise select leaves the dot
	 * at its end.
	 */
	public void focusGained(FocusEvent e) {
		int len = textPane.getDocument().getLength();
		if (selStart < 0 || selEnd < 0 || selStart >= len || selEnd >= len) return;
		if (textPane.getCaretPosition() == selStart) {
			textPane.setCaretPosition(selEnd);
			textPane.moveCaretPosition(selStart);
		}
		else
			textPane.select(selStart, selEnd);
	}
	
	public void focusLost(FocusEvent e) {
		// First save the selection so can restore it if panel regains focus:
		selStart = textPane.getSelectionStart();
		selEnd = textPane.getSelectionEnd();
	}
	
	private AttributeSet caretAttributes = null;

	/**
	 * Caches the character attributes at the new caret position for the getters, then asks the
	 * host to refresh its controls.
	 */
	public void caretUpdate(CaretEvent e) {
		int dot = e.getDot();
		caretAttributes = document.getCharacterElement(dot).getAttributes();
		host.syncControls();
	}
	
	/**
	 * When the pane lacks focus, for example after a toolbar click, the range saved by focusLost
	 * is used instead. Example: a saved range of 3 to 8 styles 5 characters, merged into their
	 * existing attributes. An empty range adds the attributes to the kit's input attributes, so
	 * the next typed text takes them.
	 */
	public void applyAttributes(AttributeSet as) {
		int stAt = textPane.getSelectionStart();
		int endAt = textPane.getSelectionEnd();
		if (!textPane.hasFocus()) {stAt = selStart; endAt = selEnd;}
		if (stAt != endAt) {
			int length = endAt - stAt;
			document.setCharacterAttributes(stAt, length, as, false);
		}
		else {
			HTMLEditorKit kit = (HTMLEditorKit)textPane.getEditorKit();
			MutableAttributeSet key = kit.getInputAttributes();
			key.addAttributes(as);
		}
	}
	
	public void keyPressed(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	/*
	Inside a list, Enter on an empty item ends the list, otherwise it starts a new item;
	Backspace on the only, empty item turns the list back into a paragraph.
	*/
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (isInList()) {
				try {
					// This runs after the key is handled, so the caret is already in the paragraph
					// that Enter produced; that paragraph's parent is taken as the list item.
					Element paraEl = document.getParagraphElement(textPane.getCaretPosition());
					Element parEl = paraEl.getParentElement();
					String liText = document.getText(parEl.getStartOffset(), parEl.getEndOffset()-parEl.getStartOffset()).trim();
					if (OZ.isBlank(liText)) {
						// A blank item is emptied except for its final character, a paragraph is
						// inserted after the enclosing list, and setText with the pane's own HTML
						// rebuilds the content.
						document.remove(parEl.getStartOffset(),parEl.getEndOffset()-parEl.getStartOffset() - 1);
						document.insertAfterEnd(parEl.getParentElement(), "<p>");
						textPane.setText(textPane.getText());
					}
					else { // start a new list item
						// Inserts a new li holding an empty p directly after the item that
						// contains the caret.
						HTMLDocument.BlockElement listEl = (HTMLDocument.BlockElement)document.getParagraphElement(textPane.getCaretPosition()).getParentElement();
						document.insertAfterEnd(listEl,"<li>" + "<p>");
						textPane.setText(textPane.getText());
					}
				}
				catch(Exception ex){ex.printStackTrace();}
			}
		}
		else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			if (isInList()) {
				try {
					Element paraEl = document.getParagraphElement(textPane.getCaretPosition());
					Element parEl = paraEl.getParentElement();
					String liText = document.getText(parEl.getStartOffset(), parEl.getEndOffset()-parEl.getStartOffset()).trim();
					// Only a blank item that is the list's sole child replaces the whole list with
					// an empty paragraph.
					if ( OZ.isBlank(liText) && parEl.getParentElement().getElementCount()==1 ) {
						document.setOuterHTML(parEl.getParentElement(), "<p></P>");
					}
				} catch(Exception ex){ex.printStackTrace();}
			}
		}
	}
	
	/**
	 * Unlike isOrderedList, this walks the whole ancestor chain and accepts either OL or UL.
	 */
	public boolean isInList() {
		int at = textPane.getCaretPosition();
		Element paraEl = document.getParagraphElement(at);
		boolean inList = false;
		while (paraEl != null) {
			String name = paraEl.getName().toUpperCase();
			if (name.equals("OL")) inList = true;
			if (name.equals("UL")) inList = true;
			paraEl = paraEl.getParentElement();
		}
		return inList;
	}	
}
