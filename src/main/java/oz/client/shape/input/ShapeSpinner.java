/*
 * Numeric spinner placed on the viewer canvas for a NumericUpDownShape. Its RangeNumberModel takes
 * its maximum, minimum and step from the shape's getInsetRight, getInsetTop and getInsetLeft. The
 * editor's text field gets a numeric-only document and a DoubleFormatter. Each model change writes
 * the formatted number back to the shape in stateChanged, and each document edit queues a
 * SpinnerCommitTask. Losing focus clamps and reformats the text. In compact-input mode the spinner
 * paints nothing unless it is focused or under the pointer.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import collections.IntRect;
import collections.OZ;
import app.client.shape.NumericUpDownShape;
import oz.viewer.canvas.ViewerCanvas;

@SuppressWarnings("unchecked")
public class ShapeSpinner extends JSpinner implements FocusListener,ChangeListener,DocumentListener,Hoverable {

	NumericUpDownShape shape;
	ViewerCanvas viewer;
    
	public ShapeSpinner(NumericUpDownShape shape,ViewerCanvas v,IntRect bounds) {
		this.shape=shape;
		this.viewer=v;
		setBorder(BorderFactory.createLoweredBevelBorder());
		setUI(new SpinnerArrowUI(this));
		setBounds(new Rectangle(bounds.left,bounds.top,bounds.getWidth(),bounds.getHeight()));
		// The spinner listens to its own model changes; see stateChanged.
		addChangeListener(this);
		addMouseListener(new RightClickListener(viewer,this,shape));
		int[] flist={KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				  	  KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				  	  KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
				  	  KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS};
		for (int flistInt : flist) {
                    // keep TAB and SHIFT-TAB inside the spinner
                    setFocusTraversalKeys(flistInt, Collections.EMPTY_SET);
		}
		
		// The model starts at 0, unbounded, with step 1, and then takes its bounds and step from
		// the shape. Each setter fires a change only when the value actually differs. These calls
		// run before setModel, so the spinner does not see their events.
		RangeNumberModel m=new RangeNumberModel(this);
		m.setMaximum(this.shape.getInsetRight());
		m.setMinimum(this.shape.getInsetTop());
		m.setStepSize(this.shape.getInsetLeft()); 
		
		setModel(m);
		
		// NumberEditor extends JSpinner.DefaultEditor, which the many getEditor() casts below
		// depend on.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this);	
		setEditor(editor);
		
		setBackground(new Color(this.shape.getBackColor()));
		((JSpinner.DefaultEditor)getEditor()).getTextField().setBackground(new Color(this.shape.getBackColor()));
		((JSpinner.DefaultEditor)getEditor()).getTextField().setForeground(new Color(this.shape.getForeColor()));
		
		// Spanned, isPrintable3 or compact-input shapes replace the bevel border set above with an
		// empty border.
		if (this.shape.getSpanInfo()!=null || this.shape.isPrintable3() || this.shape.report.isCompactInput()) {
			setBorder(BorderFactory.createEmptyBorder());
		}
		
		updateOpaque();
		
		setVisible(true);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Index 0 puts the spinner at the top of the canvas z-order.
		viewer.canvas.add(this, 0);

		

		// The children present at this point also forward right clicks. The editor gets a text
		// cursor and all other children get the default cursor.
		for (Component c : getComponents()) {
			c.addMouseListener(new RightClickListener(viewer,this,shape));
	   	    if(c instanceof JSpinner.DefaultEditor){
	   	    	c.setCursor(new Cursor(Cursor.TEXT_CURSOR));
	   	    } else {
	   	    	c.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	   	    }
		}
		
		getTextField2().setHorizontalAlignment(alignment());

		Document docOLD = ((JSpinner.DefaultEditor)getEditor()).getTextField().getDocument();
		String txt = this.shape.getText();
		
		// Only a PlainDocument is replaced. Text set after the swap also passes through the
		// NumericDocumentFilter, so text that contains other characters would be dropped entirely.
		if (docOLD instanceof PlainDocument) {
			
			AbstractDocument doc = new FilteredDocument(this);
			doc.setDocumentFilter(new NumericDocumentFilter(this));
		
			((JSpinner.DefaultEditor)getEditor()).getTextField().setDocument(doc);

			// The text is normalised through parseNumber and formatNumber, except for a locked
			// shape with empty text, which stays empty.
			if (!this.shape.isLocked() || !OZ.isEmptyText(txt)) {
				txt=OZ.formatNumber(OZ.parseNumber(txt));
			}
			((JSpinner.DefaultEditor)getEditor()).getTextField().setText(txt);
		}
		
		
		
        DoubleFormatter formatter = new DoubleFormatter(m, new DecimalFormat());
       
        // A locked shape with empty text gets a null model value, which stateChanged and the
        // model's next and previous values treat as no number or as 0.
        if (shape.isLocked() && OZ.isEmptyText(txt)) {
        	m.setValue(null);
        } else {
        	m.setValue(OZ.parseNumber(txt));
        }

        DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
        ((JSpinner.DefaultEditor)getEditor()).getTextField().setFormatterFactory(factory);
		
		((JSpinner.DefaultEditor)getEditor()).getTextField().addMouseListener(new RightClickListener(viewer,this,shape));
		((JSpinner.DefaultEditor)getEditor()).getTextField().getDocument().addDocumentListener(this);
		((JSpinner.DefaultEditor)getEditor()).getTextField().addFocusListener(this);
		((JSpinner.DefaultEditor)getEditor()).getTextField().addKeyListener(new EnterKeyListener(this));
		
		// In compact mode one hover listener goes on every child, on the text field and on the
		// spinner itself, because the pointer entering any of them changes isHovered.
		if(shape.report.isCompactInput()) {
			SpinnerHoverListener hv=new SpinnerHoverListener(this);
			for (final Component child : getComponents()) {
				child.addMouseListener(hv);
			}
			((JSpinner.DefaultEditor)getEditor()).getTextField().addMouseListener(hv);
			addMouseListener(hv);
		}
		
	}

	/**
	 * A disabled spinner claims no points, so mouse events at its position fall through to the
	 * canvas beneath.
	 */
	public boolean contains(int x, int y) {
	    if (!isEnabled()) {
	    	return false;
	    }
	    return super.contains(x, y);
	}	
	

    /**
     * Returns null when the installed editor is not a DefaultEditor.
     */
    public JFormattedTextField getTextField2() {
        JComponent editor = getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor) editor).getTextField();
        } else {
            return null;
        }
    }
    
	/**
	 * Runs on every model change, whether from an arrow, setValue or a bound change. When the
	 * value is not null it is formatted with OZ.formatNumber and pushed to the shape. A null value
	 * leaves the shape text unchanged.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		SpinnerModel model=getModel();
		if (model instanceof SpinnerNumberModel && model.getValue()!=null) {
			SpinnerNumberModel m=(SpinnerNumberModel)model;
			
			double dval=m.getNumber().doubleValue();
			
			String vn=OZ.formatNumber(dval);
	        
			shape.setTextAndRefresh(vn,shape.report.isReady());
		}
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The null check covers any moment when no DefaultEditor is installed, so the font is
		// forwarded only when a text field exists.
		if(getTextField2()!=null) {
			getTextField2().setFont(font);
		}
	}

	/**
	 * Maps shape.getBgColor() to a label alignment. Codes 1 and 2 give LEFT and RIGHT; 0, 3, 4 and
	 * any other value give CENTER.
	 */
	public int alignment() {
		int val=shape.getBgColor();
		if (val==0) {
			return JLabel.CENTER;
		} else if (val==1) {
			return JLabel.LEFT;
		} else if (val==2) {
			return JLabel.RIGHT;
		} else if (val==3) {
			return JLabel.CENTER;
		} else if (val==4) {
			return JLabel.CENTER;
		}
		

		return JLabel.CENTER;
	}
	
	/**
	 * Re-reads maximum, minimum and step from the shape. Each setter notifies listeners only when
	 * its value actually changes.
	 */
	public void updateModel() {
		((RangeNumberModel)getModel()).setMaximum(shape.getInsetRight());
		((RangeNumberModel)getModel()).setMinimum(shape.getInsetTop());
		((RangeNumberModel)getModel()).setStepSize(shape.getInsetLeft()); 
	}

	@Override
	public void changedUpdate(DocumentEvent arg0) {
    	// The commit runs later on the event thread, because Swing documents may not be changed
    	// from inside their own listener callbacks.
    	SwingUtilities.invokeLater( new SpinnerCommitTask(this));
	}

	@Override
	public void insertUpdate(DocumentEvent arg0) {
		changedUpdate(arg0);
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
	    changedUpdate(arg0);
	}

	
	/**
	 * The caret position is captured now and put back by SpinnerCaretRestoreTask in a later
	 * event-thread task. An unlocked shape then copies any differing field text to itself before
	 * the focus event fires.
	 */
	public void focusGained(FocusEvent e) {
        int pos = ((JSpinner.DefaultEditor)getEditor()).getTextField().getCaretPosition();
		SwingUtilities.invokeLater(new SpinnerCaretRestoreTask(this,e,pos));
	    
        if (!shape.isLocked()) {
        	String text=getTextField2().getText();

        	if (!text.equals(shape.getText())) {
        		shape.setTextAndRefresh(text,shape.report.isReady());
        	}

        }
        shape.fireFocus(shape.report.isReady());
	    
	    // The canvas is repainted because isHovered depends on focus.
	    if (shape.report.isCompactInput()){
	    	viewer.canvas.repaint();
	    }
	    
	}

	public void focusLost(FocusEvent e) {
		// The text is clamped and reformatted before the blur event fires.
		validateText();
		shape.fireBlur(shape.report.isReady());
	    
	    if (shape.report.isCompactInput()){
	    	viewer.canvas.repaint();
	    }
	}

	
	// clamp the typed number to the shape's range and reformat it
	final void validateText() {

		String txt=getTextField2().getText();
		// Locked, blank text is left blank, which matches the null model value the constructor
		// sets for that case.
		if (shape.isLocked() && OZ.isBlank(txt)) {
			return;
		}

		double dval=OZ.parseNumber(txt);
		
		double min=shape.getInsetTop();
		double max=shape.getInsetRight();
		
		// Example: with min 0 and max 10, a typed 15 becomes 10 and a typed -3 becomes 0. If min
		// exceeds max, max wins because it is applied last.
		if (min>dval) {
			dval=min;
		}
	
		if (max<dval) {
			dval=max;
		}

		String vn=txt;
		String vo=OZ.formatNumber(dval);
		
		// The field is rewritten only when its text differs from the formatted form, so unchanged
		// text causes no document edit and no commit task.
		if(!vn.equals(vo)) {
			getTextField2().setText(vo);
		}
	}

	
	@Override
	public boolean requestFocusInWindow(){
		// Focus goes to the editor's text field when there is one, so typing reaches it and this
		// spinner's focus listener on the field runs.
		if(getTextField2() != null){
			return getTextField2().requestFocusInWindow();
		}
		return super.requestFocusInWindow();
	}
	 

	/**
	 * The spinner itself follows viewer.selectable, while its children follow the shape's
	 * effective enabled state. Text fields become read-only rather than disabled, and other
	 * children are disabled. The text turns grey when either switch is off.
	 */
	public void updateEnabledState() {
		setEnabled(viewer.selectable);
		boolean enable=shape.isEffectivelyEnabled(shape.report.isReady());
		for (Component c : getComponents()) {
			if (c instanceof JFormattedTextField) {
				((JFormattedTextField)c).setEditable(enable);
			} else {
				c.setEnabled(enable);
			}
		}
		((JSpinner.DefaultEditor)getEditor()).getTextField().setEditable(enable);
		
		// set alternate color of editor if disabled
		if(isEnabled() && enable) {
			((JSpinner.DefaultEditor)getEditor()).getTextField().setForeground(new Color(shape.getForeColor()));
		} else {
			((JSpinner.DefaultEditor)getEditor()).getTextField().setForeground(new Color(OZ.rgbValue(160,160,160)));
		}
	    
	}
	
	public void updateOpaque() {
		
	    // The spinner, the editor panel and the text field all get the same opacity. They are
	    // opaque only for a non-transparent shape outside compact mode.
	    if (!shape.isTransparent() && !shape.report.isCompactInput()) {
			setOpaque(true);
			((JSpinner.DefaultEditor)getEditor()).setOpaque(true);
			((JSpinner.DefaultEditor)getEditor()).getTextField().setOpaque(true);
	    } else {
		    setOpaque(false);
		    ((JSpinner.DefaultEditor)getEditor()).setOpaque(false);
			((JSpinner.DefaultEditor)getEditor()).getTextField().setOpaque(false);
	    }
	
	}
	
    @Override
    public void paint(Graphics g) {

    	if (shape.report.isCompactInput()) {
    		// A compact-mode spinner that is not hovered becomes fully non-opaque and skips
    		// painting altogether.
    		if (!isHovered()) {
    			setOpaque(false);
			    ((JSpinner.DefaultEditor)getEditor()).setOpaque(false);
				((JSpinner.DefaultEditor)getEditor()).getTextField().setOpaque(false);
    			return;
    		}
    		updateOpaque();
    	}
    	
    	super.paint(g);	
    }

	public boolean isHovered() {
	     // The text field's focus is checked too, because focus normally lands in the field rather
	     // than on the spinner.
	     return (this.hasFocus() || ((JSpinner.DefaultEditor)getEditor()).getTextField().hasFocus() || this.getMousePosition(true)!=null);
	}
	
}
