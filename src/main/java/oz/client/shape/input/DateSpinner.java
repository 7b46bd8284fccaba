/*
 * Date spinner for a DateField shape, built on a SpinnerDateModel whose start and end come from
 * the shape's minimum and maximum date strings and whose value comes from parseToMillis. Empty
 * strings and "TODAY" stand for the report's current time. Spinner changes push the editor's
 * formatted text back to the shape through stateChanged. Focus events from the editor's text field
 * fire the shape's focus and blur handlers. In design mode the spinner is painted only while
 * hovered or focused.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import collections.IntRect;
import collections.OZ;
import collections.ResultHolder;
import app.client.shape.DateField;
import app.client.util.ZonedCalendar;
import app.client.util.ValueFormatter;
import oz.util.DateFormatter;
import oz.util.DateTime;
import oz.util.TextBuffer;
import oz.viewer.canvas.ViewerCanvas;

public class DateSpinner extends JSpinner implements FocusListener, ChangeListener, Hoverable {
   private DateField shape;
   ViewerCanvas viewer;

   public DateSpinner(DateField dateShape, ViewerCanvas viewer, IntRect rect) {
      this.shape = dateShape;
      this.viewer = viewer;
      this.setBorder(BorderFactory.createLoweredBevelBorder());
      this.setUI(new ArrowSpinnerUI(this));
      this.setBounds(new Rectangle(rect.left, rect.top, rect.getWidth(), rect.getHeight()));
      this.addMouseListener(new RightClickListener(viewer, this, dateShape));
      // Clear the focus traversal keys of all four traversal sets
      int[] traversalIds = new int[]{0, 1, 2, 3};

      // Empty traversal key sets keep Tab and the other traversal keys from moving focus off the
      // spinner.
      for (int id : traversalIds) {
         this.setFocusTraversalKeys(id, Collections.emptySet());
      }

      SpinnerDateModel oModel = new SpinnerDateModel();

      DateTime oStartDate;
      String sStart = this.shape.getMinDate();
      // A minimum that is neither empty nor TODAY is parsed with the report's format settings. A
      // failed parse leaves the model without a start bound.
      if (!OZ.isEmpty(sStart) && OZ.compare(sStart, "TODAY") != 0) {
         oStartDate = ValueFormatter.parseDate(sStart, this.shape.report.formatSettings);
      } else {
         oStartDate = new DateTime(this.shape.report.getCurrentTime());
      }

      if (oStartDate != null) {
         // Start of the minimum day
         ZonedCalendar cal = new ZonedCalendar(this.shape.report.formatSettings);
         cal.setTime(oStartDate.getTime2());
         cal.set(11, 0);
         cal.set(12, 0);
         cal.set(13, 0);
         cal.set(14, 0);
         oStartDate.setTime(cal.getTime());
         oModel.setStart(new Date(oStartDate.getTime2()));
      }

      DateTime oEndDate;
      String sEnd = this.shape.getMaxDate();
      // The maximum is resolved the same way, so a TODAY maximum is the current time before the
      // day extension below.
      if (!OZ.isEmpty(sEnd) && OZ.compare(sEnd, "TODAY") != 0) {
         oEndDate = ValueFormatter.parseDate(sEnd, this.shape.report.formatSettings);
      } else {
         oEndDate = new DateTime(this.shape.report.getCurrentTime());
      }

      if (oEndDate != null) {
         // Unless already at midnight, extend to the last millisecond of the maximum day
         ZonedCalendar cal = new ZonedCalendar(this.shape.report.formatSettings);
         cal.setTime(oEndDate.getTime2());
         cal.set(11, 0);
         cal.set(12, 0);
         cal.set(13, 0);
         cal.set(14, 0);
         // For example, an end of 14:30 becomes 23:59:59.999 of that day, while an end of exactly
         // 00:00:00.000 is kept as the bound.
         if (oEndDate.getTime2() != cal.getTime()) {
            cal.addDays(1);
            oEndDate.setTime(cal.getTime() - 1L);
         }

         oModel.setEnd(new Date(oEndDate.getTime2()));
      }

      long time = this.parseToMillis(this.shape.getValue());
      oModel.setValue(new Date(time));
      this.setModel(oModel);
      // Listening starts only after the model is filled and installed, so construction does not
      // write a value back to the shape.
      this.addChangeListener(this);
      // setEditorFormat replaces the editor, so the colours, listeners and alignment below must
      // come after it to reach the new text field.
      this.setEditorFormat(this.shape.getFormat());
      this.setBackground(new Color(this.shape.getBackColor()));
      ((DefaultEditor)this.getEditor()).getTextField().setBackground(new Color(this.shape.getBackColor()));
      ((DefaultEditor)this.getEditor()).getTextField().setForeground(new Color(this.shape.getColor()));
      // Span info, printable3 or design mode removes the lowered bevel border that was set at the
      // top of the constructor.
      if (this.shape.getSpanInfo() != null || this.shape.isPrintable3() || this.shape.report.isDesignMode()) {
         this.setBorder(BorderFactory.createEmptyBorder());
      }

      this.updateOpacity();
      this.setVisible(true);
      this.viewer.canvas.add(this, 0);

      // Each direct child gets the right-click listener and the default cursor.
      for (Component component : this.getComponents()) {
         component.addMouseListener(new RightClickListener(viewer, this, dateShape));
         component.setCursor(new Cursor(0));
      }

      this.getTextField3().setHorizontalAlignment(this.getHorizontalAlign());
      ((DefaultEditor)this.getEditor()).getTextField().addMouseListener(new RightClickListener(viewer, this, dateShape));
      ((DefaultEditor)this.getEditor()).getTextField().addFocusListener(this);
      // In design mode the hover listener goes on every child, on the text field and on the
      // spinner itself, so hover is noticed whichever part the pointer is over.
      if (this.shape.report.isDesignMode()) {
         HoverRepaintListener listener = new HoverRepaintListener(this);

         for (Component component : this.getComponents()) {
            component.addMouseListener(listener);
         }

         ((DefaultEditor)this.getEditor()).getTextField().addMouseListener(listener);
         this.addMouseListener(listener);
      }

   }

   /**
    * A disabled spinner reports no hit for mouse lookups.
    */
   public boolean contains(int x, int y) {
      return !this.isEnabled() ? false : super.contains(x, y);
   }

   public void setDateText(String s) {
      // A real date is set with the listener attached, so stateChanged writes the new text back to
      // the shape. Empty or TODAY is set with the listener detached, so the current time is shown
      // without being stored in the shape.
      if (!OZ.isEmpty(s) && OZ.compare(s, "TODAY") != 0) {
         this.getModel().setValue(new Date(this.parseToMillis(s)));
      } else {
         this.removeChangeListener(this);
         this.getModel().setValue(new Date(this.parseToMillis(s)));
         this.addChangeListener(this);
      }

   }

   public long parseToMillis(String value) {
      DateTime oValue = null;
      if (!OZ.isEmpty(value) && OZ.compare(value, "TODAY") != 0) {
         // The format loses a date_, d_ or D_ prefix before parsing; for example, date_yyyy/MM/dd
         // becomes yyyy/MM/dd. The STRING format skips the formatter and goes straight to the
         // generic parser.
         String format = this.shape.getFormat();
         if (OZ.compare(format, "STRING") != 0) {
            if (format.indexOf("date_") == 0) {
               format = format.substring(5);
            } else if (format.indexOf("d_") == 0) {
               format = format.substring(2);
            } else if (format.indexOf("D_") == 0) {
               format = format.substring(2);
            }

            DateFormatter formatter = new DateFormatter();
            formatter.initialize(this.shape.report.formatSettings);
            ResultHolder holder = new ResultHolder(null);

            // Any Throwable from the formatter is swallowed and leaves oValue null, so the generic
            // parser gets its turn.
            try {
               if (holder.value == null) {
                  holder.value = new DateTime();
               }

               formatter.parse(holder, value, format);
               if (holder.value != null) {
                  oValue = (DateTime)holder.value;
               }
            } catch (Throwable ignored) {
               // falls back to the generic date parser below
            }
         }

         if (oValue == null) {
            oValue = ValueFormatter.parseDate(value, this.shape.report.formatSettings);
         }

         // When both parsers fail, a no-argument DateTime is used so that a number is still
         // returned.
         if (oValue == null) {
            oValue = new DateTime();
         }
      } else {
         oValue = new DateTime(this.shape.report.getCurrentTime());
      }

      return oValue.getTime2();
   }

   public JFormattedTextField getTextField3() {
      JComponent editor = this.getEditor();
      // This returns null when the installed editor is not a DefaultEditor, and the callers that
      // check for null rely on that.
      return !(editor instanceof DefaultEditor) ? null : ((DefaultEditor)editor).getTextField();
   }

   public void stateChanged(ChangeEvent e) {
      JComponent editor = this.getEditor();
      String text = "";
      if (editor instanceof DefaultEditor) {
         // The editor's formatted text is stored rather than the model's Date, so the shape
         // receives a string in the display pattern.
         this.shape.setValueAndRefresh(((DefaultEditor)editor).getTextField().getText(), this.shape.report.getContext());
      }

   }

   public void setFont(Font font) {
      super.setFont(font);
      if (this.getTextField3() != null) {
         this.getTextField3().setFont(font);
      }

   }

   public int getHorizontalAlign() {
      // Unlike ButtonWidget, code 4 maps to CENTER here. Code 1 gives LEFT, 2 gives RIGHT, and 0,
      // 3 and unknown values give CENTER.
      int align = this.shape.getBgColor();
      switch (align) {
         case 0:
         case 3:
         case 4:
          return 0;
         case 1:
            return 2;
         case 2:
            return 4;
         default:
            return 0;
      }
   }

   public void setEditorFormat(String format) {
      // STRING falls back to yyyy-MM-dd. Otherwise the same prefixes as in parseToMillis are
      // stripped before the pattern is converted.
      if (OZ.compare(format, "STRING") == 0) {
         format = "yyyy-MM-dd";
      } else if (format.indexOf("date_") == 0) {
         format = format.substring(5);
      } else if (format.indexOf("d_") == 0) {
         format = format.substring(2);
      } else if (format.indexOf("D_") == 0) {
         format = format.substring(2);
      }

      this.setEditor(new JSpinner.DateEditor(this, this.convertPattern(format)));
   }

   // Rewrites a date pattern: quoted text is kept, some letters are dropped, E runs become EEE/EEEE and a runs become a
   public String convertPattern(String pattern) {
      int startIndex = 0;
      TextBuffer out = new TextBuffer();
      int eCount = 0;

      // For example, yyyy-MM-dd HH:mm:ss.SSS z becomes yyyy-MM-dd HH:mm:ss. with a trailing space,
      // because S and z are dropped but the dot and space are kept.
      for (int i = 0; i < pattern.length(); ++i) {
         switch (pattern.charAt(i)) {
            case '\'':
               ++startIndex;
               if (startIndex > 0) {
                  // A quote copies everything up to the next quote as one quoted literal and
                  // leaves i on that closing quote. With no closing quote, the rest of the pattern
                  // is taken and a closing quote is added, so 'abc becomes 'abc'.
                  int start = i + 1;

                  int count;
                  for (count = 0; i < pattern.length() - 1 && pattern.charAt(i + 1) != '\''; ++i) {
                     ++count;
                  }

                  if (count > 0) {
                     ++i;
                     out.append("'");
                     out.append(pattern.substring(start, start + count));
                     out.append("'");
                  } else {
                     // Two adjacent quotes write three quote characters and skip the second quote.
                     out.append("'''");
                     ++i;
                  }

                  startIndex = 0;
               }
               break;
            // These letters are left out of the output entirely.
            case 'D':
            case 'F':
            case 'G':
            case 'K':
            case 'S':
            case 'W':
            case 'k':
            case 'w':
            case 'z':
               break;
            case 'E':
               ++eCount;
               if (i + 1 >= pattern.length() || pattern.charAt(i + 1) != 'E') {
                  // For example, E becomes EEE and EEEEE becomes EEEE.
                  if (eCount > 0 && eCount <= 3) {
                     out.append("EEE");
                  } else if (eCount > 3) {
                     out.append("EEEE");
                  }

                  eCount = 0;
               }
               break;
            case 'a':
               // A run of a letters produces a only once, at its last letter.
               if (i + 1 >= pattern.length() || pattern.charAt(i + 1) != 'a') {
                  out.append("a");
               }
               break;
            default:
                out.appendChar(pattern.charAt(i));
         }
      }

      return out.toString();
   }

   public boolean requestFocusInWindow() {
      // Focus goes to the editor's text field when there is one, so typing lands directly in the
      // date text.
      return this.getTextField3() != null ? this.getTextField3().requestFocusInWindow() : super.requestFocusInWindow();
   }

   public void focusGained(FocusEvent e) {
      // The caret position is read now and handed to CaretRestoreTask, which runs after the
      // current event has been handled.
      int position = ((DefaultEditor)this.getEditor()).getTextField().getCaretPosition();
      SwingUtilities.invokeLater(new CaretRestoreTask(this, e, position));
      String s = this.getTextField3().getText();
      // If the field shows text the shape does not hold yet, that text is stored before the focus
      // handler runs, so the handler sees the displayed value.
      if (!s.equals(this.shape.getValue())) {
         this.shape.setValueAndRefresh(s, this.shape.report.getContext());
      }

      this.shape.fireFocus(this.shape.report.getContext());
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

   public void updateOpacity() {
      // The spinner, the editor panel and its text field each paint their own background, so all
      // three change together.
      if (this.shape.isTransparent() || this.shape.report.isDesignMode()) {
         this.setOpaque(false);
         ((DefaultEditor)this.getEditor()).setOpaque(false);
         ((DefaultEditor)this.getEditor()).getTextField().setOpaque(false);
      } else {
         this.setOpaque(true);
         ((DefaultEditor)this.getEditor()).setOpaque(true);
         ((DefaultEditor)this.getEditor()).getTextField().setOpaque(true);
      }

   }

   public void paint(Graphics g) {
      if (this.shape.report.isDesignMode()) {
         if (this.isHovered()) {
            // In design mode, updateOpacity still leaves all three layers non-opaque, so even a
            // hovered spinner is drawn without a fill.
            this.updateOpacity();
         } else {
            this.setOpaque(false);
            ((DefaultEditor)this.getEditor()).setOpaque(false);
            ((DefaultEditor)this.getEditor()).getTextField().setOpaque(false);
            // Skipping super.paint hides the spinner in design mode until it is hovered or
            // focused.
            return;
         }
      }

      super.paint(g);
   }

   public boolean isHovered() {
      // The spinner counts as hovered when it or its text field has focus, or when the pointer is
      // over the spinner or any of its children.
      return !this.hasFocus() && !((DefaultEditor)this.getEditor()).getTextField().hasFocus() ? this.getMousePosition(true) != null : true;
   }


}
