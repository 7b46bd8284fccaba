/*
 * Places a Swing check box on the viewer canvas for a boolean caption shape, copying caption,
 * bounds, alignment, checked state and colours from it. Toggling writes the new checked state back
 * with setValueAndNotify, and focus changes fire the shape's focus and blur handlers. Outside
 * design mode the shape draws itself over the check box through a GraphicsRenderer. When
 * Environment.s_beForm is set, the Swing painting is skipped and the box is made non-opaque, so
 * the shape's drawing is the only visible output.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;

import javax.swing.JCheckBox;

import collections.IntRect;
import oz.cframework.cp.io.Environment;
import oz.client.render.GraphicsRenderer;
import app.client.shape.BooleanCaptionShape;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;

public class CheckBoxWidget extends JCheckBox implements ActionListener, FocusListener {
   private BooleanCaptionShape shape;
   private ViewerCanvas viewer;
   
   public CheckBoxWidget(BooleanCaptionShape boxShape, ViewerCanvas viewer, IntRect rect) {
      this.shape = boxShape;
      this.viewer = viewer;
      addActionListener(this);
      addFocusListener(this);
      addMouseListener(new oz.client.shape.input.RightClickListener(viewer, this, boxShape));
      // Clear the focus traversal keys of all four traversal sets
      int[] traversalIds = new int[]{0, 1, 2, 3};

      // Empty traversal key sets keep Tab and the other traversal keys from moving focus off the
      // check box.
      for (int id : traversalIds) {
         this.setFocusTraversalKeys(id, Collections.emptySet());
      }

      // Only the ampersand doubling is applied here; the caption is not run through
      // ButtonWidget.wrapText.
      this.setText(this.shape.getValue().replace("&", "&&"));
      this.setBounds(new Rectangle(rect.left, rect.top, rect.getWidth(), rect.getHeight()));
      this.setVerticalAlignment(this.verticalAlignment());
      this.setHorizontalAlignment(this.horizontalAlignment());
      this.setSelected(this.shape.isValue());
      this.setBackground(new Color(this.shape.getBackColor()));
      this.setForeground(new Color(this.shape.getColor()));
      if (Environment.s_beForm) {
         this.setOpaque(false);
      }

      this.setVisible(true);
      this.setCursor(new Cursor(0));
      viewer.canvas.add(this, 0);
   }

   /**
    * A disabled check box reports no hit, so mouse lookups pass over it.
    */
   public boolean contains(int x, int y) {
      return !this.isEnabled() ? false : super.contains(x, y);
   }

   public void actionPerformed(ActionEvent e) {
      this.shape.isValue();
      // isSelected already holds the toggled state when the action fires, so that state is what
      // the shape receives.
      this.shape.setValueAndNotify(this.isSelected(), this.shape.report.getContext());
   }

   /**
    * This uses the same mapping as ButtonWidget: getFgColor 0 or 3 gives CENTER, 1 or 4 gives TOP,
    * and 2 gives BOTTOM.
    */
   private int verticalAlignment() {
      int align = this.shape.getFgColor();
      switch(align) {
      case 0:
      case 3:
         return 0;
      case 1:
      case 4:
         return 1;
      case 2:
         return 3;
      default:
         return 0;
      }
   }

   /**
    * getBgColor 0 or 3 gives CENTER, 1 or 4 gives LEFT, and 2 gives RIGHT, as in ButtonWidget.
    */
   private int horizontalAlignment() {
      int align = this.shape.getBgColor();
      switch(align) {
      case 0:
      case 3:
         return 0;
      case 1:
      case 4:
         return 2;
      case 2:
         return 4;
      default:
         return 0;
      }
   }

   public void paint(Graphics g) {
      if (!Environment.s_beForm) {
         super.paint(g);
      }

      if (!this.shape.report.isDesignMode()) {
         ReportViewer oViewer = this.viewer.getModel();
         // The scale is the zoom percent over 100, times the page factor, times the zoom factor;
         // for example, zoom 150 with both factors at 1 gives 1.5.
         GraphicsRenderer render = new GraphicsRenderer((Graphics2D)g, this.shape.report.variables, true, this.shape.report.getLayoutMode(), this.shape.report.clipX, this.shape.report.getFontDpi(), oViewer.getResolution(), oViewer.getZoom() / 100.0F * oViewer.getFactor(this.shape.viewItem.getViewport().getPageIndex()) * oViewer.getZoomFactor(), null);
         // With span info, the shape paints its background and then draws itself shifted by its
         // negative left and top pads. Without span info, drawSelf runs at the origin with no
         // background pass.
         if (this.shape.getSpanInfo() != null) {
            if (!this.shape.report.isDesignMode()) {
               this.shape.paintBackground(render, -this.shape.getLeftPad(), -this.shape.getTopPad());
            }

            this.shape.drawSelf(render, this.isEnabled(), -this.shape.getLeftPad(), -this.shape.getTopPad());
         } else {
            if (this.shape.report.isDesignMode()) {
               this.shape.drawSelf(render, this.isEnabled(), -this.shape.getLeftPad(), -this.shape.getTopPad());
               return;
            }

            this.shape.drawSelf(render, this.isEnabled(), 0.0D, 0.0D);
         }
      }

   }

   public void focusGained(FocusEvent e) {
      this.shape.fireFocus(this.shape.report.getContext());
   }

   public void focusLost(FocusEvent e) {
      this.shape.fireBlur(this.shape.report.getContext());
   }
}
