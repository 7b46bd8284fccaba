/*
 * Places a Swing button on the viewer canvas for a form input shape and keeps the two linked. The
 * constructor copies caption, bounds, alignment, colour and transparency from the shape. Click and
 * focus events are passed back to the shape as fireClick, fireFocus and fireBlur calls with the
 * report context. wrapText is static, so other code can turn a caption into the same HTML. In
 * design mode, paint draws the button only while it is focused or under the pointer, and focus
 * changes repaint the whole canvas so that rule takes effect at once.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;

import javax.swing.JButton;

import collections.IntRect;
import app.client.shape.FormatUtil;
import app.client.shape.FormInputShape;
import app.client.shape.EmbeddedFormShape;
import oz.viewer.canvas.ViewerCanvas;
import oz.util.StringUtil;

public class ButtonWidget extends JButton implements ActionListener, FocusListener, Hoverable {
   private FormInputShape shape;
   private ViewerCanvas viewer;

   public ButtonWidget(FormInputShape btnShape, ViewerCanvas viewer, IntRect rect) {
      this.shape = btnShape;
      this.viewer = viewer;
      this.addActionListener(this);
      this.addFocusListener(this);
      this.addMouseListener(new oz.client.shape.input.RightClickListener(viewer, this, btnShape));
      // Clear the focus traversal keys of all four traversal sets
      int[] traversalIds = new int[]{0, 1, 2, 3};

      // Giving every traversal set an empty key set stops Tab and the other traversal keys from
      // moving focus away, so they reach the button as ordinary key events.
      for (int id : traversalIds) {
         this.setFocusTraversalKeys(id, Collections.emptySet());
      }

      // This goes through the overridden setText, so a multi-line value becomes HTML here too.
      this.setText(this.shape.getValue());
      this.setBounds(new Rectangle(rect.left, rect.top, rect.getWidth(), rect.getHeight()));
      this.setVerticalAlignment(this.verticalAlignment());
      this.setHorizontalAlignment(this.horizontalAlignment());
      this.setForeground(new Color(this.shape.getColor()));
      this.updateTransparency();
      this.setVisible(true);
      // Cursor type 0 is Cursor.DEFAULT_CURSOR.
      this.setCursor(new Cursor(0));
      this.viewer.canvas.add(this, 0);
   }

   public void setText(String s) {
      super.setText(wrapText(s, this.shape));
   }
   
   // Multi-line captions are turned into HTML with one aligned div per line
   public static String wrapText(String s, FormInputShape shape) {
      // Ampersands are doubled before anything else. Single-line text leaves this method with only
      // that change and with \r\n reduced to \n.
      s = s.replace("&", "&&");
      s = s.replace("\r\n", "\n");
      String[] tokens = StringUtil.splitChar('\n', s);
      if (tokens.length > 1) {
         s = "<html>";

         // The alignment code comes from getBgColor, as in horizontalAlignment: 1 or 4 gives left,
         // 2 gives right, and anything else gives centre. For "a\nb" with code 2 the result is
         // <html><div style="text-align:right">a</div><div
         // style="text-align:right">b</div></html>.
         for (int align = shape.getBgColor(), i = 0; i < tokens.length; ++i) {
            s = s + "<div style=\"";
            if (align != 1 && align != 4) {
               if (align == 2) {
                  s = s + "text-align:right";
               } else {
                  s = s + "text-align:center";
               }
            } else {
               s = s + "text-align:left";
            }

            s = s + "\">";
            s = s + FormatUtil.escapeXml(tokens[i]);
            s = s + "</div>";
         }

         s = s + "</html>";
      }
      return s;
   }

   /**
    * A disabled button reports no hit, so mouse lookups on the canvas pass over it.
    */
   public boolean contains(int x, int y) {
      return !this.isEnabled() ? false : super.contains(x, y);
   }

   public void actionPerformed(ActionEvent e) {
      // Type 51 shapes are handled as EmbeddedFormShape: the form is closed, the click is fired,
      // and a ShapeEntry built from getLeft2, getTop2 and getLabel3 is forwarded to the viewer.
      // Type 58 only fires the click, and other types do nothing.
      if (this.shape.getType() == 51) {
         ((EmbeddedFormShape)this.shape).closeForm();
         this.shape.fireClick(this.shape.report.getContext());
         ShapeEntry se = new ShapeEntry((EmbeddedFormShape)this.shape, this.shape.report, 
            ((EmbeddedFormShape)this.shape).getLeft2(), ((EmbeddedFormShape)this.shape).getTop2(),
            ((EmbeddedFormShape)this.shape).getLabel3());
         this.viewer.forwardObject(se, 0);
      } else if (this.shape.getType() == 58) {
         this.shape.fireClick(this.shape.report.getContext());
      }
   }

   private int verticalAlignment() {
      // getFgColor is read as the vertical code: 0 or 3 gives SwingConstants.CENTER, 1 or 4 gives
      // TOP, 2 gives BOTTOM, and unknown values give CENTER.
      int align = this.shape.getFgColor();

      switch (align) {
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

   private int horizontalAlignment() {
      // getBgColor is read as the horizontal code: 0 or 3 gives CENTER, 1 or 4 gives LEFT, 2 gives
      // RIGHT, and unknown values give CENTER. wrapText uses the same grouping for its div
      // alignment.
      int align = this.shape.getBgColor();

      switch (align) {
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

   public void updateTransparency() {
      // A transparent shape turns off every painted layer, so only the caption shows over the
      // canvas.
      if (this.shape.isTransparent()) {
         this.setOpaque(false);
         this.setContentAreaFilled(false);
         this.setBorderPainted(false);
         this.setFocusPainted(false);
      } else {
         this.setOpaque(true);
         this.setContentAreaFilled(true);
         this.setBorderPainted(true);
         this.setFocusPainted(true);
      }

   }

   public void focusGained(FocusEvent e) {
      this.shape.fireFocus(this.shape.report.getContext());
      // The repaint lets design-mode painting, which depends on focus through isHovered, update
      // straight away.
      if (this.shape.report.isDesignMode()) {
         this.viewer.canvas.repaint();
      }

   }

   public void focusLost(FocusEvent e) {
      this.shape.fireBlur(this.shape.report.getContext());
      if (this.shape.report.isDesignMode()) {
         this.viewer.canvas.repaint();
      }

   }

   public void paint(Graphics g) {
      if (this.shape.report.isDesignMode()) {
         if (this.isHovered()) {
            // This restores the shape's own look, undoing the flags that the non-hovered branch
            // cleared on an earlier paint.
            this.updateTransparency();
         } else {
            this.setOpaque(false);
            this.setContentAreaFilled(false);
            this.setBorderPainted(false);
            this.setFocusPainted(false);
            // Returning before super.paint leaves the button invisible in design mode until it is
            // focused or pointed at.
            return;
         }
      }

      super.paint(g);
   }

   public boolean isHovered() {
      // getMousePosition(true) also counts the pointer over child components, and it returns null
      // when the pointer is outside.
      return this.hasFocus() || this.getMousePosition(true) != null;
   }
}
