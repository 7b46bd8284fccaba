/*
 * Scroll pane around a wrapping JTextArea that edits a ReportShape's display text for its owning
 * TextAnnotation. setModel must come before attachTo, which reads the font from the model and adds
 * the pane to the canvas. Escape undoes through the owner, Ctrl+Enter applies and writes the text
 * back to the model, and losing focus applies the pending change. The area falls back to the
 * Dialog font when typed or loaded characters cannot be shown.
 */
package oz.client.annotation;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import app.client.shape.FormatUtil;
import app.client.shape.ReportShape;
import collections.OZ;
import collections.IntRect;
import collections.ResultHolder;
import oz.client.ShapeSpec;
import oz.viewer.controls.Messages;

public class TextEditorPane extends JScrollPane implements FocusListener, KeyListener {

	public boolean committed;
	/**
	 * Set by Escape so commitText leaves the model's text unchanged.
	 */
	public boolean cancelled = false;  
	protected IntRect bounds = new IntRect(); // bounds of the editor pane
	protected Font font; // current font 
	protected ReportShape model; // model, in case user resets
	
	public TextEditorPane(TextAnnotation anno) 
	{
		owner = anno;
		model = null;
		committed = false;
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.addKeyListener(this);
		textArea.addFocusListener(this);
		textArea.setVisible(true);
		getViewport().add(textArea);	
	}
	
	/**
	 * The font name is resolved through the report variables when present, then through
	 * ShapeSpec.resolveName with the mirrored flag. Size is owner.getScale() × spec.getIndex()
	 * truncated, so 1.5 × 10 gives 15.
	 */
	public boolean attachTo(Container canvas, IntRect appAnnot) {
		ShapeSpec spec = model.getFont();
		String fontName = spec.getName();
		if (model.report.variables != null) {
			fontName = model.report.variables.resolve(spec.getName());
		}
		fontName = ShapeSpec.resolveName(fontName, spec.isMirrored());
		font = new Font(fontName,
				spec.getLowNibble(),
				(int)OZ.toFloat(owner.getScale() * spec.getIndex()));
		textArea.setFont(font);
		setBounds(appAnnot.left, appAnnot.top, appAnnot.getWidth() + 20, appAnnot.getHeight()); // extra width for the vertical scrollbar
		setVisible(true);
		textArea.setBorder(Messages.defaultBorder);
		canvas.add(this);
		validate();
		return true;
	}

	public TextAnnotation getOwner() {
		return owner;
	}
	
	public void setModel(ReportShape model) {
		this.model = model;
	}

	/**
	 * Unless cancelled, writes the text to the model with CRLF turned into LF, then marks the edit
	 * committed and, while the pane is visible, asks the owner to commit pending changes.
	 */
	private void commitText() {
		if (!cancelled) {
			String text = textArea.getText();
			text = FormatUtil.replacePattern(text, "\r\n", "\n");
			model.setDisplayText(text);
		}
		committed = true;
		if (isVisible()) {
			getOwner().commitPending();
		}
	}
	
	// font changes may be needed when text is entered
	private void ensureFontForChar(char c) {
		// Wide characters never trigger a switch; any other character the current font cannot show
		// switches the area to Dialog with the style and size of the font set in attachTo.
		if ( ! OZ.isWide(c) && !textArea.getFont().canDisplay(c)) {
			Font newFont = new Font("Dialog", font.getStyle(), 
					font.getSize());
			textArea.setFont(newFont);
		}
	}
	
	// font changes may be needed when text is preloaded
	private void ensureFontForText(String text) {
		// canDisplayUpTo returns -1 only when every character can be shown.
		if (textArea.getFont().canDisplayUpTo(text) != -1) {
			Font newFont = new Font("Dialog", 
							font.getStyle(), 
							font.getSize());
			textArea.setFont(newFont);
		}
	}		
	
	public void keyTyped(KeyEvent e) {
		ensureFontForChar(e.getKeyChar());
	}

	/**
	 * Escape undoes and marks the edit cancelled without writing text, Ctrl+Enter applies and
	 * writes the text back, F2 applies without writing, and Ctrl+A selects all; other keys pass
	 * through unchanged.
	 */
	private void handleKey(int code, int type, int modifiers) {	
		// Escape undoes the annotation, ctrl+enter accepts the text.
		if (code == KeyEvent.VK_ESCAPE) {
			getOwner().undoPending();
			cancelled = true;
			committed = true;
			return;
		}
		
		if ((modifiers & KeyEvent.CTRL_MASK) != 0 &&
			code == KeyEvent.VK_ENTER) {
			getOwner().applyPending(); // accept edit, exit editing mode
			commitText();
			return;
		}
		
		if (code == KeyEvent.VK_F2) {
			getOwner().applyPending();
			return;
		}
		
		if (code == KeyEvent.VK_A && (modifiers & KeyEvent.CTRL_MASK) != 0) {
			textArea.selectAll();
			return;
		}
						
		return;
	}
	
	private void exitEditing() {
		getOwner().applyPending();
	}

	public void setText(String text) {
		// must update the font
		ensureFontForText(text);
		textArea.setText(text);
	}
	
	public void saveText(ResultHolder result) {
		result.value = textArea.getText();
	}	
	
	/**
	 * Stores the rectangle in bounds and sizes the pane to its exact width and height.
	 */
	public void updateBounds(IntRect appAnnot) {

		bounds.left = appAnnot.left;
		bounds.right = appAnnot.right;
		bounds.top = appAnnot.top;
		bounds.bottom = appAnnot.bottom;

		setBounds(appAnnot.left, appAnnot.top, 
				appAnnot.right - appAnnot.left, appAnnot.bottom - appAnnot.top);
	}
	
    public void focusEditor() {
    	textArea.requestFocusInWindow();
    }

	public Container getContainer() {
		return parentContainer;
	}    

	public Container setContainer(Container container) {
		parentContainer = container;
		return parentContainer;
	}    
    
	@Override
	public void keyPressed(KeyEvent e) {
		handleKey(e.getKeyCode(), 1, e.getModifiers());
		
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void focusGained(FocusEvent e) {
	}	
	/**
	 * Losing focus applies the pending change through the owner, so clicking elsewhere ends
	 * editing.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		exitEditing();
	}	
	
	private TextAnnotation owner;
	private Container parentContainer = null;
	private JTextArea textArea = null;
}
