package oz.viewer.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Spinner editor that shows the spinner's value
 * in a plain text field.
 */

public class LengthEditor
		    extends JPanel
		    implements
		        LayoutManager, 
		        PropertyChangeListener, 
		        ChangeListener {

	/**
	 * Walks up the parent chain because the editor may be nested below the spinner. Returns null
	 * when no JSpinner ancestor exists, for example before the editor is installed.
	 */
	public JSpinner getSpinner() {
		 Component comp = this;
		    while ((comp != null) && !(comp instanceof JSpinner)) {
		        comp = comp.getParent();
		    }
		    return (JSpinner) ((comp instanceof JSpinner) ? comp : null);
	}

		/**
		 * Relies on the text field added in the constructor staying the only child, at index 0.
		 */
		public JTextField getTextField() {
		    return (JTextField) getComponent(0);
		}

		/** Same as getTextField. */
		public JTextField getInputField() {
		    return getTextField();
		}

		/**
		 * Fired by the spinner on each value change. The text shows the value's toString, which
		 * for a LengthModel is its display text.
		 */
		public void stateChanged(ChangeEvent e) {
		    JSpinner spinner = (JSpinner) (e.getSource());
		    getTextField().setText(spinner.getValue().toString());
		}

		public void propertyChange(PropertyChangeEvent e) {
		    JSpinner spinner = getSpinner();
		    if (spinner == null) {
		        return;
		    }
		    
		    Object source = e.getSource();
		    String name = e.getPropertyName();
		    // Only the text field's "value" property is handled; all other property changes are
		    // ignored.
		    if ((source instanceof JTextField) && "value".equals(name)) {
		        Object lastValue = spinner.getValue();
	
		        // Try to set the SpinnerModel value to 
		        // the value in the text field. If the value is
		        // legal, this will be followed by a call to stateChanged().
		        // Otherwise we revert to the last legal value.
		        try {
		            spinner.setValue(getTextField().getText());
		        }
		        catch (IllegalArgumentException iae) {
		            // Reverts the field to the value the spinner held before the attempt.
		            try { ((JTextField) source).setText(lastValue.toString()); }
		            catch (IllegalArgumentException iae2) {}
		        }
		    }
		}
	
		public void addLayoutComponent(String name, Component comp) {
		}
	
		public void removeLayoutComponent(Component comp) {
		}
	
		private Dimension insetsSize(Container parent) {
		    Insets insets = parent.getInsets();
		    int w = insets.left + insets.right;
		    int h = insets.top + insets.bottom;
		    return new Dimension(w, h);
		}
	
		/**
		 * Child size plus insets. For example, insets of 2 on every side around a 50x20 field give
		 * 54x24.
		 */
		public Dimension preferredLayoutSize(Container parent) {
		    Dimension size = insetsSize(parent);
		    if (parent.getComponentCount() > 0) {
		        Dimension childSize = getComponent(0).getPreferredSize();
		        size.width += childSize.width;
		        size.height += childSize.height;
		    }
		    return size;
		}
	
		public Dimension minimumLayoutSize(Container parent) {
		    Dimension size = insetsSize(parent);
		    if (parent.getComponentCount() > 0) {
		        Dimension childSize = getComponent(0).getMinimumSize();
		        size.width += childSize.width;
		        size.height += childSize.height;
		    }
		    return size;
		}
	
		/**
		 * The single child fills the whole area inside the insets.
		 */
		public void layoutContainer(Container parent) {
		    if (parent.getComponentCount() > 0) {
		        int w = parent.getWidth();
		        int h = parent.getHeight();
		        Insets insets = parent.getInsets();
		        getComponent(0).setBounds(insets.left, insets.top,
		              w - (insets.left + insets.right),
		              h - (insets.top + insets.bottom));
		    }
		}


    /**
     * Constructs a spinner editor holding a text field that shows
     * the spinner's value.
     *
     * @param spinner the spinner to which this editor is assigned.
     * @param alignment text field alignment.
     */
    public LengthEditor(JSpinner spinner, int alignment) {
        // Starts with no layout manager; setLayout(this) below makes the editor lay out its own
        // text field.
        super(null);

        JTextField tf = new JTextField();
        tf.setName("Spinner.OZTextField");
        tf.setText(spinner.getValue().toString());
        tf.setHorizontalAlignment(alignment);
        // Text edits reach the spinner through propertyChange.
        tf.addPropertyChangeListener(this);
        
        String tip = spinner.getToolTipText();
        if (tip != null) {
            tf.setToolTipText(tip);
        }

        add(tf);
        setLayout(this);

        // Add this editor as a ChangeListener to the SpinnerModel
        spinner.addChangeListener(this);
    }

}
