package oz.client.annotation;

import java.awt.Container;

import collections.ResultHolder;
import collections.IntRect;
import oz.viewer.action.ViewerContext;

/**
 * Text annotation that opens a TextEditorPane on its first change check. isCommitted() is the
 * condition under which the editor is used.
 */
public class TextAnnotation extends ShapeEditor {
	
	
	public TextAnnotation() {
	}
		
	/**
	 * Opens the text editor if it is not active yet, otherwise returns the computed change.
	 */
	@Override
    public boolean checkChange(boolean _focus) {
        // The first call creates and attaches the editor and reports the attach result. Later
        // calls compute the change from the superclass.
        if (!isCommitted()) {
            editor = new TextEditorPane(this);
            editor.setModel(shape);
            return editor.attachTo(container, parentPanel);
        }
    	return super.computeChanged();
    }   
	
	// While the editor is active, its container is used
	@Override
	public Container getContainer() {
		Container c = super.getContainer();
		if (isCommitted())
			c = editor.getContainer();
		return c;
	}
	
	// While the editor is active, it is given the container as well
	@Override
	public Container attach(ViewerContext view, Container canvas) {
		Container c = super.attach(view, canvas);
		if (isCommitted())
			c = editor.setContainer(canvas);
		return c;
	}
	
	// Pass the new bounds on to the editor
	@Override
	public void setParentPanel(IntRect appAnnot) {
		super.setParentPanel(appAnnot);
		if (isCommitted())
			editor.updateBounds(appAnnot);
	}

	@Override
	public void readTextInto(ResultHolder result) {
		if (isCommitted())
			editor.saveText(result);
	}
	
	@Override
	public void writeText(String resStr) {
		if (isCommitted())
			editor.setText(resStr);
	}
	
	/**
	 * Move the focus into the editable text area.
	 */
	@Override
	public void reset() {
		super.reset();
		if (isCommitted()) {
			editor.focusEditor();			
		}		
	}
	
	/**
	 * Apply change by freeing the editor widget.
	 */
	@Override
	public void applyChange() {
		// Safe to call more than once: the editor is removed only once, then cleared.
		if (editor != null) {
			editor.setVisible(false);
			container.remove(editor);
			editor = null;
		}
	}
	
	/**
	 * Nothing to revert.
	 */
	@Override
	public void revertChange() {
	}
	
	/**
	 * Forward the bounds to the editor pane.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		if (isCommitted()) {
			editor.setBounds(x, y, width, height);			
		}
	}
	
	private TextEditorPane editor = null;
}
