/*
 * Action bound to the check box's "pressed" key. It toggles the tri-state model, does nothing
 * while the model is disabled, and fires no action event.
 */
package oz.viewer.widget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PressAction extends AbstractAction {
		  final ToggleCheckBox button;;

		  PressAction (ToggleCheckBox button) {
		    super();
		    this.button = button;
		  }

		  public void actionPerformed (ActionEvent event) {
		    if (this.button.model.isEnabled()) {
		      this.button.model.toggleState();
		    }
		  }
		}
