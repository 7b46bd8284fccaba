package oz.viewer.widget;

import javax.swing.JToolTip;

/**
 * Component that holds a tool tip for rendering its text as
 * multiple lines;
 * 
 *
 */

public class PageToolTip extends JToolTip {
	
	public PageToolTip() {
	  super();
	  // ToolTipRenderer.createUI returns one shared instance, so every PageToolTip uses the same
	  // renderer.
	  updateUI();
	}
	
    public void updateUI() { 
      setUI (ToolTipRenderer.createUI (this)); 
    }
	
	/**
	 * Returns the number of columns for this component.
	 * @return The number of columns.
	 */
	public int getColumns() { return columns; }
	
	/**
	 * Returns the maximum width allowed for this component.
	 * If the component is wider than this width, it will be
	 * wrapped.
	 * @return The maximum width (in pixels).
	 */
	public int getMaxWidth() { return maxWidth; }
	
	/**
	 * The number of columns for this tool tip.
	 */
	protected int columns = 0;
	
	/**
	 * The maxWidth of this tool tip.
	 */
	protected int maxWidth = 0;

}
