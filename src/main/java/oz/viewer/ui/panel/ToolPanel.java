package oz.viewer.ui.panel;

import javax.swing.JPanel;

/**
 * The viewer's tool panel, a Swing panel that the viewer context keeps in its toolPanel field.
 */
public class ToolPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
