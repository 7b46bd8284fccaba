/*
 * Draws a selection rectangle in XOR mode while the mouse drags. beginAt fixes the anchor, and
 * each draw paints the rectangle to the new point and erases the previous one by painting it
 * again. The last shown rectangle stays available as an IntRect selection.
 */
package oz.viewer.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import collections.IntRect;
import oz.viewer.controls.Messages;

/**
 * Draws a rubber band rectangle in XOR mode and keeps
 * its geometry as the current selection.
 */

public class RubberBand {

	  private Stroke stroke;
	  private Color color;
	  private Color xorColor;
	  
	  private java.awt.Point start;
	  private java.awt.Point end;
	  /**
	   * End point of the rectangle currently on screen, kept so the next draw can erase it.
	   */
	  private java.awt.Point previousEnd;
	  private IntRect selection = new IntRect();
	  private boolean visible = false;

	  public RubberBand (Stroke stroke, Color color, Color xorColor) {
	    this.stroke = stroke;
	    this.color = color;
	    this.xorColor = xorColor;
	  }

	  public void beginAt (Point where) {
	    this.start = where;
	    this.end = where;
	    // A new drag starts hidden, so its first draw erases nothing; beginAt must come before any
	    // draw.
	    this.visible = false;
	  }

	  public void draw (Graphics graphics, Point where, boolean visible) {
	    Graphics2D g2 = (Graphics2D) graphics;
	    g2.setXORMode(xorColor);
	    g2.setColor(this.color);
	    g2.setStroke(this.stroke);

	    boolean wasVisible = this.visible;
	    this.previousEnd = this.end;
	    this.end = where;
	    if (visible) {
	      Rectangle r = oz.viewer.controls.Messages.rectangleBetween(this.start, this.end);
	      g2.drawRect(r.x, r.y, r.width, r.height);
	      // Selection is only updated while visible, so hiding keeps the last shown rectangle.
	      this.selection.left =  r.x;
	      this.selection.top = r.y;
	      this.selection.right = r.x + r.width;
	      this.selection.bottom = r.y + r.height;
	      this.visible = true;
	    } else {
	      this.visible = false;
	    }
	    // Drawing the previous rectangle again in XOR mode erases it.
	    if (wasVisible)  {
	    	Rectangle pr = Messages.rectangleBetween(this.start, this.previousEnd);
	      g2.drawRect(pr.x, pr.y, pr.width, pr.height);
	    }
	  }

	  public IntRect getSelection() { 
	  	return selection; 
	  }

	  public boolean isVisible() { 
	  	return this.visible; 
	  }
	}
