package oz.viewer.canvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The Swing surface of a ViewerCanvas: it hosts the form widgets of the shown pages (null layout,
 * widgets placed by the shapes) and has the canvas paint the pages under them.
 */
public class PagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public final ViewerCanvas viewer;

	public PagePanel(ViewerCanvas viewer) {
		super(null);
		this.viewer = viewer;
		setFocusable(true);
		setOpaque(true);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		viewer.paint((Graphics2D) g);
	}

	/** The form widgets go to their shapes' places on the pages on view. */
	public void doLayout() {
		viewer.placeControls(false);
	}

	public Dimension getPreferredSize() {
		Dimension d = viewer.getContentSize();
		return d != null ? d : super.getPreferredSize();
	}
}
