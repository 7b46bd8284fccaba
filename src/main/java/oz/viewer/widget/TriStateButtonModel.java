package oz.viewer.widget;

import javax.swing.DefaultButtonModel;

/**
 * Button model for a tri state button.
 */

class TriStateButtonModel extends DefaultButtonModel {
	  /**
	   * -1 means no state has been set yet, so the first valid setState always changes the state
	   * and fires.
	   */
	  int state = -1;
	  ToggleCheckBox owner;

	  public TriStateButtonModel (ToggleCheckBox owner) {
	    this.owner = owner;
	  }

	  /**
	   * Sets the state for this button model: 1 is unselected,
	   * 2 is selected, armed and pressed, 3 is selected only.
	   * A "state" property change is fired on the owner.
	   *
	   * @see #getState
	   * @throws java.lang.IllegalStateException
	   *   if the state is none of 1, 2 or 3.
	   */

	  public void setState (int newState) {
	    // Setting the current state again fires no events.
	    if (this.state == newState) {
	      return;
	    }
	    // Now we are guaranteed that the value really is changing
	    if (newState == 1) {
	      setArmed(false);
	      setPressed(false);
	      setSelected(false);
	    } else if (newState == 2) {
	      setArmed(true);
	      setPressed(true);
	      setSelected(true);
	    } else if (newState == 3) {
	      setArmed(false);
	      setPressed(false);
	      setSelected(true);
	    } else {
	      // Thrown before any flag or field is changed.
	      String msg = "invalid state";
	      throw new IllegalStateException(msg);
	    }
	    // store the state so we can tell later if it changed
	    int old = this.state;
	    this.state = newState;

	    // On the first call the reported old value is -1.
	    owner.firePropertyChange("state", old, this.state);
	  }

	  /**
	   * Returns the state of the button.
	   * @see #setState
	   */

	  public int getState() {
	    return this.state;
	  }

	  /**
	   * Toggles this button's state between 1 and 3.
	   * State 2 is changed to 1.
	   *
	   * @throws java.lang.IllegalStateException
	   *   if the state is none of 1, 2 or 3
	   */

	  public void toggleState() {
	    // Calling this before any setState throws, because the state is still -1.
	    int currentState = getState();
	    int newState;
	    if (currentState == 1) {
	      newState = 3;
	    } else if (currentState == 3) {
	      newState = 1;
	    } else if (currentState == 2) {
	      newState = 1;
	    } else {
	      String msg = "invalid state";
	      throw new IllegalStateException(msg);
	    }
	    setState(newState);
	  }
	}
