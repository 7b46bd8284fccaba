/*
 * Check box whose state lives in a TriStateButtonModel. A mouse press, or the "pressed" key
 * action, toggles it between unselected (1) and selected (3), while state 2 shows selected, armed
 * and pressed.
 */
package oz.viewer.widget;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Check box with the three states of TriStateButtonModel that
 * toggles its state when the mouse is pressed.
 */
public class ToggleCheckBox extends JCheckBox implements MouseListener {
	  final TriStateButtonModel model;

	  public ToggleCheckBox (String helpText, Icon icon, int initialState) {
	    super(helpText, icon);
	    this.setRolloverEnabled(false);
	    // Registered through super because this class's addMouseListener drops every listener,
	    // including any the look and feel would add.
	    super.addMouseListener (this);
	    ActionMap actionMap = new ActionMapUIResource();
	    actionMap.put("pressed", new PressAction(this));
	    // Releasing has no action, so the press alone changes state.
	    actionMap.put ("released", null);
	    SwingUtilities.replaceUIActionMap(this, actionMap);
	    model = new TriStateButtonModel (this);
	    setModel(model);
	    // The model starts at -1, so any valid initial state differs and fires a "state" property
	    // change.
	    model.setState (initialState);
	  }

	  public ToggleCheckBox (String helpText, int initialState) {
	    this(helpText, null, initialState);
	  }

	  public ToggleCheckBox (String helpText) { 
	  	// Starts in state 2, selected and shown pressed.
	  	this(helpText, 2); 
	  }

	  public ToggleCheckBox() {
	    this(null, 1);
	  }

	  
	  public void addMouseListener (MouseListener l) { 
	  }

	  public void addMouseMotionListener (MouseMotionListener l) {
	  }

	  public void setState (int state) {
	    model.setState(state);
	  }

	  public int getState() {
	    return model.getState();
	  }

	  public void setSelected (boolean selected) {
	    if (selected) {
	      setState(3);
	    } else {
	      setState(1);
	    }
	  }

	  // MouseListener methods
	  public void mouseClicked (MouseEvent event) {
	  }

	  public void mouseEntered (MouseEvent event) {
	  }

	  public void mouseExited (MouseEvent evenet) {
	  }

	  public void mousePressed (MouseEvent event) {
	    // this code implements "clicking" when pressed
	    if (model.isEnabled())
	      model.toggleState();
	    // Fired on every press, even when the model is disabled and the state stays unchanged.
	    fireActionPerformed(new ActionEvent(this,
	                                        0, "clicked"));
	  }

	  public void mouseReleased (MouseEvent event)  {
	  }

	}
