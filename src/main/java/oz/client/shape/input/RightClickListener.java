/*
 * Mouse listener on form input components and their children. It forwards right-button presses and
 * releases to the viewer canvas as dispatchPoint and dispatchPointUp, with the point converted to
 * the canvas coordinates of the owning component. A pressed flag makes sure every release follows
 * a press.
 */
package oz.client.shape.input;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import collections.IntPoint;
import app.client.shape.FormInputShape;
import oz.viewer.canvas.ViewerCanvas;

public class RightClickListener extends MouseAdapter {
	
	private FormInputShape shape;
	private ViewerCanvas viewer;
	private JComponent component;
	
	
    public RightClickListener(ViewerCanvas viewer, JComponent comp, FormInputShape shape) {
        super();
        this.viewer = viewer;
        this.shape = shape;
        this.component = comp;
    }

    /**
     * True from a press seen by this listener until the next release, which always resets it.
     */
    private boolean pressed = false;

    @Override
    public void mousePressed(MouseEvent e) {
    	
    	pressed = true;

    	if(SwingUtilities.isRightMouseButton(e)) {
            this.getViewer().dispatchPoint(e.getModifiers(), this.toPoint(e));	
    	}
        
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    
        // in case the press did not come thru to us
        if (!pressed) {
            // A release without a recorded press replays mousePressed first, so the viewer gets a
            // point-down before the point-up.
            mousePressed(e);
        }
        
        if (SwingUtilities.isRightMouseButton(e)) {
            this.getViewer().dispatchPointUp(e.getModifiers(), this.toPoint(e));
        }

        
	    pressed = false;
    }
    
  
	public ViewerCanvas getViewer() {
		return this.viewer;
	}


    
    /**
     * Adds the owning component's position to the event point. For an event from a child, the
     * child's position inside the component is added as well. Example: component at (100,50),
     * child at (5,3) and event at (2,2) give (107,55).
     */
    private IntPoint toPoint(MouseEvent e) {
        JComponent c = (JComponent) e.getSource();
        Point p = e.getPoint(); // c-space
        
        int x,y;
        if(c !=component) {
        	x = component.getX() + c.getX() + p.x;
        	y = component.getY() + c.getY() + p.y;
        } else {
        	x = component.getX() + p.x;
        	y = component.getY() + p.y;
        }
        

        return new IntPoint(x, y);
    }
        
}
