/*
 * Swing button placed on the viewer canvas for an ImagePickerShape. A click fires the shape's
 * click event, opens a file chooser, checks that the chosen file is readable, stores its path as
 * the shape text and rebuilds an AsyncImage renderer for that path. paint takes one of three
 * routes: a compact-input button with no image is invisible unless it is focused or under the
 * pointer; a button without an image paints as a normal button; a button with an image lets the
 * shape draw through a GraphicsRenderer. Focus changes fire the shape's focus and blur events, and
 * in compact mode they repaint the canvas.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingConstants;

import collections.IntRect;
import collections.OZ;
import oz.client.AsyncImage;
import oz.client.CompletionCallback;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ImagePickerShape;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;

@SuppressWarnings(value = { "serial" })
public class FileChooserButton extends JButton implements ActionListener, FocusListener, CompletionCallback, Hoverable {
	
   ImagePickerShape shape;
   ViewerCanvas viewer;
   // Image loader for the current value path. It is null while the value is blank, and paint and
   // the hover listeners read null as "no image".
   public AsyncImage renderer;
   
   public FileChooserButton(ImagePickerShape shape,ViewerCanvas v,IntRect bounds) {
	   this.shape=shape;
	   this.viewer=v;

	   // The button handles its own clicks and focus changes. Right-clicks are forwarded to the
	   // viewer, and hover changes repaint the canvas.
	   addActionListener(this);
	   addFocusListener(this);
	   addMouseListener(new RightClickListener(viewer,this,shape));
	   addMouseListener(new ButtonHoverListener(this));
	   
	   int[] flist={KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
			   	  KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
			   	  KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
			   	  KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS};
	
	   // Empty sets clear all four kinds of traversal keys, so those keystrokes reach the button
	   // as ordinary key events.
	   for (int flistInt : flist) {
	       // keep TAB and SHIFT-TAB inside the button
		   setFocusTraversalKeys(flistInt, Collections.EMPTY_SET);
	   }
	   
	   setText(shape.getText());
	   setBounds(new Rectangle(bounds.left,bounds.top,bounds.getWidth(),bounds.getHeight()));
	   setVerticalAlignment(verticalAlignment());
	   setHorizontalAlignment(horizontalAlignment());
	   
	   setForeground(new Color(shape.getForeColor()));
	   
	   // The image renderer must exist before the first paint. updateRenderer also sets the border
	   // flags.
	   updateRenderer();
	   
	   setVisible(true);
	   setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	   // Index 0 puts the button at the top of the canvas z-order, so it is painted above earlier
	   // children and gets mouse events before them.
	   viewer.canvas.add(this, 0);

	   
   }

   public void setText(String text) {
	   // Every setText, including the one in the constructor, stores the text as wrapped by
	   // ButtonWidget.wrapText for this shape.
	   super.setText(ButtonWidget.wrapText(text,shape));
   }

   // A disabled button claims no points, so mouse events at its position go to whatever lies
   // beneath it on the canvas.
   public boolean contains(int x, int y) {
	    if (!isEnabled()) {
	    	return false;
	    }
	    return super.contains(x, y);
	}	

   public void actionPerformed(ActionEvent e) {
	   
	   // The click event fires before the dialog opens, so it fires even when the user then
	   // cancels.
	   shape.fireClick(shape.report.isReady());

	   JFileChooser chooser = new JFileChooser();
	   chooser.setAcceptAllFileFilterUsed(false);
	   if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
		   String txt=chooser.getSelectedFile().getAbsolutePath(); 
		   try {
			   // An unreadable path makes checkFileReadable throw. The selection is then dropped
			   // with no message, and the shape text and renderer stay as they were.
			   OZ.checkFileReadable(txt);
		   } catch (Exception e1) {
			   return;
		   }
		   // The path must be stored before updateRenderer runs, because updateRenderer compares
		   // the shape's value text with the renderer's source to decide whether to rebuild it.
		   shape.applyText(txt,shape.report.isReady());
		   updateRenderer();
		    // For spanned or compact-input shapes the parent container is repainted as well as the
		    // button.
		    if (shape.getSpanInfo()!=null || shape.report.isCompactInput()){
			    getParent().repaint();	
		    }
		   repaint();
	   }
	          
	}

   
   // Maps the shape's vertical alignment code to a Swing constant. Codes 0 and 3 give CENTER, 1
   // and 4 give TOP, 2 gives BOTTOM, and any other value gives CENTER.
   private int verticalAlignment() {
	   int val=shape.getVAlignCode();
		if (val==0) {			
			return SwingConstants.CENTER;
		} else if (val==1) {
			return SwingConstants.TOP;
		} else if (val==2) {
			return SwingConstants.BOTTOM;
		} else if (val==3) {
			return SwingConstants.CENTER;
		} else if (val==4) {			
			return SwingConstants.TOP;
		}
		return SwingConstants.CENTER;
	}
   
	
	// Reads shape.getBgColor() as an alignment code. Codes 0 and 3 give CENTER, 1 and 4 give LEFT,
	// 2 gives RIGHT, and any other value gives CENTER.
	private int horizontalAlignment() {
		   int val=shape.getBgColor() ;
		    if (val==0) {
				return SwingConstants.CENTER;
			} else if (val==1) {
				return SwingConstants.LEFT;
			} else if (val==2) {
				return SwingConstants.RIGHT;
			} else if (val==3) {
				return SwingConstants.CENTER;
			} else if (val==4) {			
				return SwingConstants.LEFT;
			}
			return SwingConstants.CENTER;
		}
	
	// An existing renderer is kept while its source equals the value text. Otherwise it is
	// discarded, and a new AsyncImage is created only if the value is not blank. Example: a value
	// change from a.png to b.png replaces the renderer; a value that becomes blank leaves it null.
	// Border state is refreshed in every case.
	public void updateRenderer() {
		
		if (renderer==null || !shape.getValueText().equals(renderer.getSource())) {			
			renderer=null;

			if (!OZ.isBlank(shape.getValueText())) {
				renderer=new AsyncImage(shape.report.getResourceLoader(),shape.report.getSessionId(),false,72,false);
				renderer.setSource(shape.getValueText());
			}
    	}
	   updateBorderState();
	}
	
	// CompletionCallback hook that repaints the button. paint passes this button to each
	// GraphicsRenderer it builds.
	public void onComplete() {
		repaint();
	}
	
    @Override
    public void paint(Graphics g) {
    	
    	// In compact mode with no image, a button that is not hovered switches all its decorations
    	// off and paints nothing. The flags stay off until a later hovered paint calls
    	// updateBorderState.
    	if (shape.report.isCompactInput() && renderer==null) {
    		if (!isHovered()) {

    			setOpaque(false);
    		    setContentAreaFilled(false);
    			setBorderPainted(false);
    			setFocusPainted(false);
    			return;
    		}
    		
    		updateBorderState();
    		
    	}
    	
    	if (renderer==null) {
    		// A transparent shape draws its own text beneath the standard button painting.
    		if (shape.isTransparent()) {
    			
			    Graphics2D g2=(Graphics2D)g;
			    
			    // save rendering hints
			    Object antialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);	
			    
				ReportViewer p=viewer.getModel();
		    	// Scale is the zoom percent / 100, times the factor of the shape's page, times the
		    	// zoom factor. For example, zoom 150 with both factors at 1 gives 1.5.
		    	GraphicsRenderer renderOutput=new GraphicsRenderer(g2,shape.report.variables,shape.report.isAntialiasing(),shape.report.getLayoutMode(),shape.report.clipX,shape.report.getFontDpi(),p.getResolution(),p.getZoom() / 100f * p.getFactor(shape.viewItem.getViewport().getPageIndex()) * p.getZoomFactor(), this);
			    // Spanned and compact-input shapes draw offset by the negative scroll position;
			    // all other shapes draw at the origin.
			    if(shape.getSpanInfo()!=null || shape.report.isCompactInput()) {
			        shape.drawText(renderOutput,isEnabled(),-shape.getScrollX(),-shape.getScrollY(),null,true);
			    } else {
			        shape.drawText(renderOutput,isEnabled(),0.0,0.0,null,true);
			    }
			    // The saved antialiasing hint is put back so that any change made while drawing
			    // does not leak into later painting with this Graphics.
			    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  antialiasing);	
    		}
    		
    		super.paint(g);
    	} else {
    		// In compact-input mode, a button that holds an image draws nothing itself.
    		if (shape.report.isCompactInput()){
    			return;
    		}
    		

		    Graphics2D g2=(Graphics2D)g;
		    
		    // save rendering hints
		    Object antialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);	
		    

			ReportViewer p=viewer.getModel();
	    	GraphicsRenderer renderOutput=new GraphicsRenderer(g2,shape.report.variables,shape.report.isAntialiasing(),shape.report.getLayoutMode(),shape.report.clipX,shape.report.getFontDpi(),p.getResolution(),p.getZoom() / 100f * p.getFactor(shape.viewItem.getViewport().getPageIndex()) * p.getZoomFactor(), this);
		    
		    if(shape.getSpanInfo()!=null || shape.report.isCompactInput()) {
		        shape.drawText(renderOutput,isEnabled(),-shape.getScrollX(),-shape.getScrollY(),renderer,false);
		    } else {
		        shape.drawText(renderOutput,isEnabled(),0.0,0.0,renderer,false);
		    }
		    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  antialiasing);	
    	}
	    
    }
	
	
    // A non-transparent shape with no image gets the standard filled, bordered and focus-marked
    // button look. A transparent shape, or one with an image, gets none of it. Opaque is false in
    // both cases.
    public void updateBorderState() {
	    if (!shape.isTransparent() && renderer==null) {
	    	setOpaque(false);
		    setContentAreaFilled(true);
			setBorderPainted(true);
			setFocusPainted(true);

	    } else {
	    	setOpaque(false);
		    setContentAreaFilled(false);
			setBorderPainted(false);
			setFocusPainted(false);
	    }
    }

	// In compact mode without an image the canvas is repainted, because isHovered counts focus.
	public void focusGained(FocusEvent e) {
	    shape.fireFocus(shape.report.isReady());
	    
	    if (shape.report.isCompactInput() && renderer==null){
	    	viewer.canvas.repaint();
	    }
	}

	public void focusLost(FocusEvent e) {
	    shape.fireBlur(shape.report.isReady());
	    
	    if (shape.report.isCompactInput() && renderer==null){
	    	viewer.canvas.repaint();
	    }
	}
	
	
	
    // The button counts as hovered when it has focus or the pointer is over it or one of its
    // children. getMousePosition(true) returns null when the pointer is outside.
    public boolean isHovered() {
       return (this.hasFocus() || this.getMousePosition(true)!=null);
    }

}
