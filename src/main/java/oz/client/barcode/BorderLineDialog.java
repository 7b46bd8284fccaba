/*
 * Edits the four border sides (left, top, right, bottom) of chart label shapes: line thickness,
 * dash pattern and color. ensureLoaded builds the option lists and a private preview once, seeding
 * the working state from the dialog's label shape. That state lives in sideThickness and sideDash,
 * whose slots map first=left, second=top, third=right, fourth=bottom, and in four RGB ints. Side
 * buttons, the preset buttons (empty, all, outside, user), clicks on the preview and combo changes
 * each edit that state and then call applyToShapes, which mirrors it onto the dialog's preview and
 * this panel's preview. commit later writes the same state into every selected shape of the dialog
 * and, when the viewer records user actions, fires one ChangeComp event with the old and new
 * values.
 */
package oz.client.barcode;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

import app.ui.swing.ImageToggleButton;
import collections.IntPoint;
import collections.IntRect;
import collections.OZ;
import oz.client.HQuad;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.QQuad;
import oz.client.annotation.ColorSwatchButton;
import oz.client.annotation.SingleTypeShapeCollection;
import oz.client.render.Canvas;
import app.client.shape.ChartLabelShape;
import app.client.shape.CompositeShape;
import app.client.shape.ReportShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;

/**
 * Gets loaded, previewPanel and getDialog from BaseChangePanel. The panel listens to every button
 * it creates, so actionPerformed is the single entry point for control events. The two combo boxes
 * receive this listener only through setEditing(false), never in the constructor.
 */
public class BorderLineDialog extends BaseChangePanel implements ActionListener {
   /**
    * Appended to the thickness text read from a shape so that it matches the " pt" entries of the
    * thickness list. It stays empty until loadBorderIcons sets it.
    */
   public String unitSuffix = "";
   LineWeightComboBox thicknessBox;
   EditableComboBox styleBox;
   ColorSwatchButton colorButton;
   ImageToggleButton topBorderButton;
   ImageToggleButton middleBorderButton;
   ImageToggleButton bottomBorderButton;
   ImageToggleButton leftBorderButton;
   ImageToggleButton centerBorderButton;
   ImageToggleButton rightBorderButton;
   ImageToggleButton emptyBorderButton;
   ImageToggleButton allBorderButton;
   ImageToggleButton outsideBorderButton;
   ImageToggleButton insideBorderButton;
   ImageToggleButton userBorderButton;
   /**
    * Per-side on/off flags. Once a toggle turns a side off, that side holds thickness "0" and dash
    * "0".
    */
   boolean topEnabled;
   boolean middleEnabled;
   boolean bottomEnabled;
   boolean leftEnabled;
   boolean centerEnabled;
   boolean rightEnabled;
   /**
    * Mode flags behind the preset buttons; clearEnabledFlags resets emptyEnabled, allEnabled,
    * outsideEnabled and userEnabled together before a mode is chosen. While userEnabled or
    * emptyEnabled is set, changes to the combos and the color only invalidate the panel and reach
    * no side.
    */
   boolean emptyEnabled;
   boolean allEnabled;
   boolean outsideEnabled;
   /**
    * Set when the all preset turns on and not cleared anywhere in this class; toggleOutside reads
    * it to bring the all mode back.
    */
   boolean allWasEnabled;
   boolean userEnabled;
   /**
    * Cleared by every side and preset action; loadBorderIcons reads them before switching a side
    * on from the shape's thickness.
    */
   boolean topChanged;
   boolean bottomChanged;
   boolean leftChanged;
   boolean rightChanged;
   /**
    * Combo texts captured by setEditing(true) and written back into the combos by
    * setEditing(false). An empty pendingThickness makes the side toggles leave that side's values
    * as they were.
    */
   String pendingThickness = "";
   String pendingStyle = "";
   /**
    * The 110x110 label that draws this panel's own copy of the label shape; handlePreviewClick
    * measures its hit areas against this size.
    */
   ShapeLabel preview;
   /**
    * Thickness and dash per side, slot first=left, second=top, third=right, fourth=bottom; the
    * same mapping is used everywhere in this class.
    */
   HQuad sideThickness = new HQuad();
   QQuad sideDash = new QQuad();
   /**
    * Side colors as packed RGB ints, as returned by Color.getRGB and the shape getters.
    */
   int leftColor;
   int rightColor;
   int topColor;
   int bottomColor;

   /**
    * Lays out every control with absolute bounds on a null layout. The property controls sit at
    * x=15, the side buttons next to and below the preview, and the preset buttons in a column at
    * x=430. Icons, list entries and tooltips are filled in later by ensureLoaded.
    */
   public BorderLineDialog() {
      this.setLayout(null);
      JLabel thicknessLabel = new JLabel();
      thicknessLabel.setText(Messages.getString("line.attr.dlg.thick.label"));
      thicknessLabel.setBounds(15, 15, 220, 20);
      this.add(thicknessLabel);
      this.thicknessBox = new LineWeightComboBox();
      this.thicknessBox.setBounds(15, 35, 220, 25);
      this.add(this.thicknessBox);
      JLabel styleLabel = new JLabel();
      styleLabel.setText(Messages.getString("line.attr.dlg.style.label"));
      styleLabel.setBounds(15, 70, 220, 20);
      this.add(styleLabel);
      this.styleBox = new EditableComboBox();
      this.styleBox.setBounds(15, 90, 220, 25);
      this.add(this.styleBox);
      JLabel colorLabel = new JLabel();
      colorLabel.setText(Messages.getString("line.attr.dlg.color.label"));
      colorLabel.setBounds(15, 125, 220, 20);
      this.add(colorLabel);
      this.colorButton = new ColorSwatchButton();
      this.colorButton.addActionListener(this);
      this.colorButton.setBounds(15, 145, 220, 20);
      this.add(this.colorButton);
      this.topBorderButton = new ImageToggleButton();
      this.topBorderButton.addActionListener(this);
      this.topBorderButton.setBounds(290, 35, 22, 22);
      this.add(this.topBorderButton);
      this.middleBorderButton = new ImageToggleButton();
      this.middleBorderButton.addActionListener(this);
      this.middleBorderButton.setBounds(290, 65, 22, 22);
      this.add(this.middleBorderButton);
      this.bottomBorderButton = new ImageToggleButton();
      this.bottomBorderButton.addActionListener(this);
      this.bottomBorderButton.setBounds(290, 95, 22, 22);
      this.add(this.bottomBorderButton);
      this.preview = new ShapeLabel(this);
      this.preview.addMouseListener(new PressForwarder(this));
      this.preview.setBounds(320, 35, 110, 110);
      this.preview.setBorder(BorderFactory.createEmptyBorder());
      this.add(this.preview);
      this.leftBorderButton = new ImageToggleButton();
      this.leftBorderButton.addActionListener(this);
      this.leftBorderButton.setBounds(340, 150, 22, 22);
      this.add(this.leftBorderButton);
      this.centerBorderButton = new ImageToggleButton();
      this.centerBorderButton.addActionListener(this);
      this.centerBorderButton.setBounds(370, 150, 22, 22);
      this.add(this.centerBorderButton);
      this.rightBorderButton = new ImageToggleButton();
      this.rightBorderButton.addActionListener(this);
      this.rightBorderButton.setBounds(400, 150, 22, 22);
      this.add(this.rightBorderButton);
      this.userBorderButton = new ImageToggleButton();
      this.userBorderButton.addActionListener(this);
      this.userBorderButton.setBounds(430, 150, 22, 22);
      this.add(this.userBorderButton);
      this.emptyBorderButton = new ImageToggleButton();
      this.emptyBorderButton.addActionListener(this);
      this.emptyBorderButton.setBounds(430, 30, 22, 22);
      this.add(this.emptyBorderButton);
      this.allBorderButton = new ImageToggleButton();
      this.allBorderButton.addActionListener(this);
      this.allBorderButton.setBounds(430, 60, 22, 22);
      this.add(this.allBorderButton);
      this.outsideBorderButton = new ImageToggleButton();
      this.outsideBorderButton.addActionListener(this);
      this.outsideBorderButton.setBounds(430, 90, 22, 22);
      this.add(this.outsideBorderButton);
      this.insideBorderButton = new ImageToggleButton();
      this.insideBorderButton.addActionListener(this);
      this.insideBorderButton.setBounds(430, 120, 22, 22);
      this.add(this.insideBorderButton);
      // The panel starts with both user and empty mode on, so combo and color changes only
      // invalidate until a side or a preset is chosen.
      this.userEnabled = true;
      this.emptyEnabled = true;
   }

   /**
    * Tooltip texts come from MessageLookup; the middle, center and inside buttons get none.
    */
   public void updateTooltips() {
      this.topBorderButton.setToolTipText(MessageLookup.getString("1293"));
      this.bottomBorderButton.setToolTipText(MessageLookup.getString("1295"));
      this.leftBorderButton.setToolTipText(MessageLookup.getString("1296"));
      this.rightBorderButton.setToolTipText(MessageLookup.getString("1299"));
      this.emptyBorderButton.setToolTipText(MessageLookup.getString("1298"));
      this.allBorderButton.setToolTipText(MessageLookup.getString("1300"));
      this.outsideBorderButton.setToolTipText(MessageLookup.getString("1301"));
      this.userBorderButton.setToolTipText(MessageLookup.getString("1303"));
   }

   /**
    * Runs its set-up once, and later calls return true at once. loadBorderIcons must come before
    * refreshFromShape, because it fills the lists and builds the preview copy that the later steps
    * select and show.
    */
   @Override
   public boolean ensureLoaded() {
      if(this.loaded) {
         return true;
      } else {
         this.loaded = true;
         IntRect bounds = new IntRect(this.getBounds());
         // Puts the panel's right edge 20 pixels inside the dialog's right edge, at y=350. For
         // example, with a dialog right edge of 600 and a panel width of 460, x = 600 - 460 - 20 =
         // 120.
         this.setBounds((new IntRect(this.getDialog().getBounds())).right - bounds.getWidth() - 20, 350, bounds.getWidth(), bounds.getHeight());
         this.setVisible(true);
         this.resetTooltips();
         this.loadBorderIcons();
         this.refreshFromShape();
         return true;
      }
   }

   /**
    * Clears each tooltip before updateTooltips sets it again.
    */
   void resetTooltips() {
      this.topBorderButton.setToolTipText("");
      this.bottomBorderButton.setToolTipText("");
      this.leftBorderButton.setToolTipText("");
      this.rightBorderButton.setToolTipText("");
      this.emptyBorderButton.setToolTipText("");
      this.allBorderButton.setToolTipText("");
      this.outsideBorderButton.setToolTipText("");
      this.userBorderButton.setToolTipText("");
      this.updateTooltips();
   }

   /**
    * Fills the icons and the two option lists, copies the dialog's label shape into the preview,
    * and derives the pending thickness, pending style and side colors from that shape. It ends by
    * syncing the buttons, the preview geometry and the combo selections.
    */
   void loadBorderIcons() {
      // The preview's background image is the one named by a MessageLookup entry.
      this.preview.setIcon(new ImageIcon(OZ.getImage(MessageLookup.getString("346"))));
      this.topBorderButton.setImageFromResource("/oz/resource/borderTop.gif");
      this.bottomBorderButton.setImageFromResource("/oz/resource/borderBottom.gif");
      this.leftBorderButton.setImageFromResource("/oz/resource/borderLeft.gif");
      this.rightBorderButton.setImageFromResource("/oz/resource/borderRight.gif");
      this.emptyBorderButton.setImageFromResource("/oz/resource/borderEmpty.gif");
      this.allBorderButton.setImageFromResource("/oz/resource/borderAll.gif");
      this.outsideBorderButton.setImageFromResource("/oz/resource/borderOutside.gif");
      this.userBorderButton.setImageFromResource("/oz/resource/borderUser.gif");
      this.middleBorderButton.setImageFromResource("/oz/resource/borderMiddle.gif");
      this.centerBorderButton.setImageFromResource("/oz/resource/borderCenter.gif");
      this.insideBorderButton.setImageFromResource("/oz/resource/borderInside.gif");
      // These three buttons are disabled here; toggleAll reads their enabled state to decide
      // centerEnabled and middleEnabled, and toggleOutside reads those two flags.
      this.middleBorderButton.setEnabled(false);
      this.centerBorderButton.setEnabled(false);
      this.insideBorderButton.setEnabled(false);
      // All four sides start on before the shape is read.
      this.topEnabled = true;
      this.rightEnabled = true;
      this.bottomEnabled = true;
      this.leftEnabled = true;
      this.unitSuffix = " pt";

      String item;
      int index;
      // Adds 14 thickness entries, each ending in " pt", the same suffix that unitSuffix appends
      // to a thickness read from a shape.
      for(index = 0; index < 14; ++index) {
         item = "";
         if(index == 0) {
            item = "0.125 pt";
         } else if(index == 1) {
            item = "0.250 pt";
         } else if(index == 2) {
            item = "1 pt";
         } else if(index == 3) {
            item = "3 pt";
         } else if(index == 4) {
            item = "5 pt";
         } else if(index == 5) {
            item = "7 pt";
         } else if(index == 6) {
            item = "9 pt";
         } else if(index == 7) {
            item = "1 1 1 pt";
         } else if(index == 8) {
            item = "1 1 2 pt";
         } else if(index == 9) {
            item = "2 1 1 pt";
         } else if(index == 10) {
            item = "1 1 3 pt";
         } else if(index == 11) {
            item = "3 1 1 pt";
         } else if(index == 12) {
            item = "1 1 1 1 1 pt";
         } else if(index == 13) {
            item = "1 1 2 1 1 pt";
         }

         this.thicknessBox.addItem(item);
      }

      // Adds eight dash entries. Entry 0 is the empty string, which is also the pendingStyle value
      // when the shape has no dash.
      for(index = 0; index < 8; ++index) {
         item = "";
         if(index == 0) {
            item = "";
         } else if(index == 1) {
            item = "1 1";
         } else if(index == 2) {
            item = "2 1";
         } else if(index == 3) {
            item = "2 2";
         } else if(index == 4) {
            item = "3 1";
         } else if(index == 5) {
            item = "4 1 2 1";
         } else if(index == 6) {
            item = "4 2 1 2 1 2";
         } else if(index == 7) {
            item = "4 1 1 1 1 1";
         }

         this.styleBox.addItem(item);
      }

      // Without a dialog or a label shape the method stops here, before a shape is copied into the
      // preview and before the combos get a selection.
      LineStyleDialog dialog = this.getDialog();
      if(dialog == null) {
         return;
      }

      ChartLabelShape shape = dialog.getLabelShape();
      if(shape == null) {
         return;
      }

      this.preview.getShape();
      // The copy made by copyFor, with no composite parent, becomes the preview's shape, so later
      // edits to the preview go to that copy rather than to the dialog's shape.
      ChartLabelShape previewShape = (ChartLabelShape)shape.copyFor((CompositeShape)null);
      this.preview.setShape(previewShape);
      this.sideThickness.first = shape.getLeftThickness();
      this.sideThickness.third = shape.getRightThickness();
      this.sideThickness.second = shape.getTopThickness();
      this.sideThickness.fourth = shape.getBottomThickness();
      // Picks the first side with a nonzero summary, checking left, top, right, bottom in that
      // order, and falls back to 0.125. For example, left 0 and top 2 makes pendingThickness the
      // top value's text plus " pt".
      NumericValue thickness = new NumericValue("0.125");
      if(this.sideThickness.first.getSummary() != 0.0D) {
         thickness = this.sideThickness.first;
      } else if(this.sideThickness.second.getSummary() != 0.0D) {
         thickness = this.sideThickness.second;
      } else if(this.sideThickness.third.getSummary() != 0.0D) {
         thickness = this.sideThickness.third;
      } else if(this.sideThickness.fourth.getSummary() != 0.0D) {
         thickness = this.sideThickness.fourth;
      }

      this.pendingThickness = thickness.toString() + this.unitSuffix;
      this.sideDash.first = shape.getLeftDash();
      this.sideDash.third = shape.getLeftDash();
      this.sideDash.second = shape.getLeftDash();
      this.sideDash.fourth = shape.getLeftDash();
      // pendingStyle becomes the text of the first non-null dash, or empty when no dash is set.
      boolean hasDash = false;
      PathList dash = null;
      if(this.sideDash.first != null) {
         dash = this.sideDash.first;
         hasDash = true;
      } else if(this.sideDash.second != null) {
         dash = this.sideDash.second;
         hasDash = true;
      } else if(this.sideDash.third != null) {
         dash = this.sideDash.third;
         hasDash = true;
      } else if(this.sideDash.fourth != null) {
         dash = this.sideDash.fourth;
         hasDash = true;
      }

      this.pendingStyle = hasDash?dash.toString():"";
      // The side colors are kept as the working colors that applyToShapes and commit write back.
      this.leftColor = shape.getLeftColor();
      this.rightColor = shape.getRightColor();
      this.topColor = shape.getTopColor();
      this.bottomColor = shape.getBottomColor();
      if(!this.leftChanged && this.sideThickness.first.getSummary() != 0.0D) {
         this.leftEnabled = true;
      }

      if(!this.rightChanged && this.sideThickness.third.getSummary() != 0.0D) {
         this.rightEnabled = true;
      }

      if(!this.topChanged && this.sideThickness.second.getSummary() != 0.0D) {
         this.topEnabled = true;
      }

      if(!this.bottomChanged && this.sideThickness.fourth.getSummary() != 0.0D) {
         this.bottomEnabled = true;
      }

      // setEditing(false) writes the pending texts into the combos and attaches this listener to
      // them, which enables the combo events from here on.
      this.updateButtons();
      this.resetPreview();
      this.setEditing(false);
   }

   void resetPreview() {
      this.resetPreviewBorder(0);
   }

   /**
    * Places the preview shape at (7,18) with size 85x74 inside the 110x110 label, visible and
    * unselected.
    */
   void resetPreviewBorder(int mode) {
      this.preview.getShape().setX(7.0D);
      this.preview.getShape().setY(18.0D);
      this.preview.getShape().setWidth(85.0D);
      this.preview.getShape().setHeight(74.0D);
      this.preview.getShape().setVisible(true);
      this.preview.getShape().setSelected(false);
      this.preview.setVisible(true);
   }

   /**
    * Reloads the four thickness and dash slots from the dialog's label shape and sets the color
    * button to the left color; the four color ints are not reloaded. applyToShapes also calls it
    * to recover after a failure.
    */
   void refreshFromShape() {
      LineStyleDialog dialog = this.getDialog();
      if(dialog == null) {
         return;
      }

      ChartLabelShape shape = dialog.getLabelShape();
      if(shape == null) {
         return;
      }

      this.colorButton.setBackground(new Color(shape.getLeftColor()));
      this.sideThickness.first = shape.getLeftThickness();
      this.sideThickness.second = shape.getTopThickness();
      this.sideThickness.third = shape.getRightThickness();
      this.sideThickness.fourth = shape.getBottomThickness();
      this.sideDash.first = shape.getLeftDash();
      this.sideDash.third = shape.getRightDash();
      this.sideDash.second = shape.getTopDash();
      this.sideDash.fourth = shape.getBottomDash();
      // Writes the current pending texts back into the combos while their listener is detached.
      this.setEditing(false);
   }

   /**
    * Writes the working border state into every selected shape of the dialog. When recording, it
    * collects each property's value before and after the write into two JSON objects, keyed by
    * names such as leftframecolor.
    */
   void applyBorderChanges() {
      try {
         LineStyleDialog dialog = this.getDialog();
         if(dialog == null) {
            return;
         }

         // Copies the current combo texts into the pending fields. The shapes below take the side
         // slots, not the combo text.
         this.setEditing(true);
         JsonObject event = new JsonObject();
         JsonObject newValues = new JsonObject();
         JsonObject oldValues = new JsonObject();
         ViewerContext viewer = dialog.viewer;
         boolean recording = false;
         // Recording needs a viewer with user actions enabled; with a null viewer, no event data
         // is gathered at all.
         if(viewer != null && viewer.isUserActionEnabled()) {
            recording = true;
         }

         if(recording) {
            event.put("reportname", viewer.getActiveReport().getParams().getReportInfo().getReportName());
         }

         // Only selected shapes change. A null slot leaves that property untouched, but a slot set
         // to "0" by a toggle does overwrite it.
         SingleTypeShapeCollection owner = dialog.getShapes();
         int count = owner.size();

         for(int index = 0; index < count; ++index) {
            ReportShape shape = (ReportShape)owner.getShapeAt(index);
            if(shape.isSelected()) {
               shape.refresh();
               if(recording) {
                  // With several selected shapes, each put overwrites the same keys, so the event
                  // carries the last selected shape's name and values.
                  event.put("compname", shape.getName());
               }

               if(recording) {
                  oldValues.put("leftframecolor", Canvas.colorToString(shape.getLeftColor()));
               }

               shape.setLeftColor(this.leftColor);
               if(recording) {
                  newValues.put("leftframecolor", Canvas.colorToString(shape.getLeftColor()));
               }

               if(recording) {
                  oldValues.put("rightframecolor", Canvas.colorToString(shape.getRightColor()));
               }

               shape.setRightColor(this.rightColor);
               if(recording) {
                  newValues.put("rightframecolor", Canvas.colorToString(shape.getRightColor()));
               }

               if(recording) {
                  oldValues.put("topframecolor", Canvas.colorToString(shape.getTopColor()));
               }

               shape.setTopColor(this.topColor);
               if(recording) {
                  newValues.put("topframecolor", Canvas.colorToString(shape.getTopColor()));
               }

               if(recording) {
                  oldValues.put("bottomframecolor", Canvas.colorToString(shape.getBottomColor()));
               }

               shape.setBottomColor(this.bottomColor);
               if(recording) {
                  newValues.put("bottomframecolor", Canvas.colorToString(shape.getBottomColor()));
               }

               if(recording) {
                  oldValues.put("leftframethickness", OZ.valueToString(shape.getLeftThickness()));
               }

               if(this.sideThickness.first != null) {
                  shape.setLeftThickness(this.sideThickness.first);
               }

               if(recording) {
                  newValues.put("leftframethickness", OZ.valueToString(shape.getLeftThickness()));
               }

               if(recording) {
                  oldValues.put("topframethickness", OZ.valueToString(shape.getTopThickness()));
               }

               if(this.sideThickness.second != null) {
                  shape.setTopThickness(this.sideThickness.second);
               }

               if(recording) {
                  newValues.put("topframethickness", OZ.valueToString(shape.getTopThickness()));
               }

               if(recording) {
                  oldValues.put("rightframethickness", OZ.valueToString(shape.getRightThickness()));
               }

               if(this.sideThickness.third != null) {
                  shape.setRightThickness(this.sideThickness.third);
               }

               if(recording) {
                  newValues.put("rightframethickness", OZ.valueToString(shape.getRightThickness()));
               }

               if(recording) {
                  oldValues.put("bottomframethickness", OZ.valueToString(shape.getBottomThickness()));
               }

               if(this.sideThickness.fourth != null) {
                  shape.setBottomThickness(this.sideThickness.fourth);
               }

               if(recording) {
                  newValues.put("bottomframethickness", OZ.valueToString(shape.getBottomThickness()));
               }

               if(recording) {
                  oldValues.put("leftframedash", OZ.valueToString(shape.getLeftDash()));
               }

               if(this.sideDash.first != null) {
                  shape.setLeftDash(this.sideDash.first);
               }

               if(recording) {
                  newValues.put("leftframedash", OZ.valueToString(shape.getLeftDash()));
               }

               if(recording) {
                  oldValues.put("rightframedash", OZ.valueToString(shape.getRightDash()));
               }

               if(this.sideDash.third != null) {
                  shape.setRightDash(this.sideDash.third);
               }

               if(recording) {
                  newValues.put("rightframedash", OZ.valueToString(shape.getRightDash()));
               }

               if(recording) {
                  oldValues.put("topframedash", OZ.valueToString(shape.getTopDash()));
               }

               if(this.sideDash.second != null) {
                  shape.setTopDash(this.sideDash.second);
               }

               if(recording) {
                  newValues.put("topframedash", OZ.valueToString(shape.getTopDash()));
               }

               if(recording) {
                  oldValues.put("bottomframedash", OZ.valueToString(shape.getBottomDash()));
               }

               if(this.sideDash.fourth != null) {
                  shape.setBottomDash(this.sideDash.fourth);
               }

               if(recording) {
                  newValues.put("bottomframedash", OZ.valueToString(shape.getBottomDash()));
               }
            }
         }

         // A single event covers the whole loop and is fired only when recording.
         if(recording) {
            event.put("newvalue", newValues);
            event.put("oldvalue", oldValues);
            viewer.fireEvent("ChangeComp", event.finish());
         }
      } catch (Throwable ignored) {
         ;
      }

   }

   /**
    * Does nothing until ensureLoaded has run, so a panel that was never shown leaves the shapes
    * untouched.
    */
   @Override
   public void commit() {
      if(this.loaded) {
         this.applyBorderChanges();
      }
   }

   /**
    * Moves the dialog's preview into previewPanel, centered horizontally and 7 pixels above the
    * panel's bottom. It returns true on every path.
    */
   @Override
   public boolean close() {
      this.previewPanel.setBounds(5, 245, 450, 120);
      LineStyleDialog dialog = this.getDialog();
      if(dialog == null) {
         return true;
      } else if(dialog.getPreview() == null) {
         return true;
      } else {
         dialog.getPreview().setVisible(true);
         IntRect previewBounds = new IntRect(dialog.getPreview().getBounds());
         IntRect areaBounds = new IntRect(this.previewPanel.getBounds());
         // Forces the preview to 370x87 by setting the rect's right and bottom. With the 450x120
         // panel and the preview's left and top at 0, x = (450-370)/2 = 40 and y = 120-87-7 = 26.
         if(previewBounds.getWidth() != 370) {
            previewBounds.right = 370;
         }

         if(previewBounds.getHeight() != 87) {
            previewBounds.bottom = 87;
         }

         int x = (areaBounds.getWidth() - previewBounds.getWidth()) / 2;
         int y = areaBounds.getHeight() - previewBounds.getHeight() - 7;
         dialog.getPreview().setParent(this.previewPanel);
         dialog.getPreview().setBounds(x, y, previewBounds.getWidth(), previewBounds.getHeight());
         this.previewPanel.add(dialog.getPreview());
         this.add(this.previewPanel);
         return true;
      }
   }

   /**
    * Mirrors the working state onto two shapes, the dialog's preview shape and this panel's
    * preview copy, then refreshes and repaints both. The report shapes themselves change only in
    * applyBorderChanges.
    */
   void applyToShapes() {
      try {
         LineStyleDialog dialog = this.getDialog();
         if(dialog == null) {
            return;
         }

         // Refreshes the pending texts from the combos as a side effect, so later side toggles use
         // the latest selection.
         this.setEditing(true);
         ChartLabelShape dialogShape = dialog.getPreview().getShape();
         dialogShape.setLeftColor(this.leftColor);
         dialogShape.setRightColor(this.rightColor);
         dialogShape.setTopColor(this.topColor);
         dialogShape.setBottomColor(this.bottomColor);
         dialogShape.setLeftThickness(this.sideThickness.first);
         dialogShape.setTopThickness(this.sideThickness.second);
         dialogShape.setRightThickness(this.sideThickness.third);
         dialogShape.setBottomThickness(this.sideThickness.fourth);
         dialogShape.setLeftDash(this.sideDash.first);
         dialogShape.setRightDash(this.sideDash.third);
         dialogShape.setTopDash(this.sideDash.second);
         dialogShape.setBottomDash(this.sideDash.fourth);
         dialogShape.refresh();
         dialog.getPreview().repaint();
         ChartLabelShape previewShape = this.preview.getShape();
         previewShape.setLeftColor(this.leftColor);
         previewShape.setRightColor(this.rightColor);
         previewShape.setTopColor(this.topColor);
         previewShape.setBottomColor(this.bottomColor);
         previewShape.setLeftThickness(this.sideThickness.first);
         previewShape.setTopThickness(this.sideThickness.second);
         previewShape.setRightThickness(this.sideThickness.third);
         previewShape.setBottomThickness(this.sideThickness.fourth);
         previewShape.setLeftDash(this.sideDash.first);
         previewShape.setRightDash(this.sideDash.third);
         previewShape.setTopDash(this.sideDash.second);
         previewShape.setBottomDash(this.sideDash.fourth);
         previewShape.refresh();
         this.preview.repaint();
      } catch (Throwable failure) {
         this.refreshFromShape();
      }

   }

   void clearFlags() {
      this.setAllSides(false);
   }

   /**
    * Sets all four side flags at once; clearFlags uses it to turn every side off.
    */
   void setAllSides(boolean enabled) {
      this.topEnabled = enabled;
      this.bottomEnabled = enabled;
      this.leftEnabled = enabled;
      this.rightEnabled = enabled;
   }

   /**
    * Clears all four preset modes; callers set the one they want right after.
    */
   void clearEnabledFlags() {
      this.outsideEnabled = false;
      this.allEnabled = false;
      this.emptyEnabled = false;
      this.userEnabled = false;
   }

   void clearChangedFlags() {
      this.topChanged = false;
      this.bottomChanged = false;
      this.leftChanged = false;
      this.rightChanged = false;
   }

   void updateButtons() {
      this.updateButtonStates(0);
   }

   /**
    * Selects each side and preset button only when the button is enabled and its flag is set; the
    * middle, center and inside buttons are not touched.
    */
   void updateButtonStates(int mode) {
      // allEnabled is forced false and the all button disabled on each refresh, so the all button
      // never ends up selected after this method.
      this.allEnabled = false;
      this.allBorderButton.setEnabled(false);
      if(this.topBorderButton.isEnabled() && this.topEnabled) {
         this.topBorderButton.setSelected(true);
      } else {
         this.topBorderButton.setSelected(false);
      }

      if(this.bottomBorderButton.isEnabled() && this.bottomEnabled) {
         this.bottomBorderButton.setSelected(true);
      } else {
         this.bottomBorderButton.setSelected(false);
      }

      if(this.leftBorderButton.isEnabled() && this.leftEnabled) {
         this.leftBorderButton.setSelected(true);
      } else {
         this.leftBorderButton.setSelected(false);
      }

      if(this.rightBorderButton.isEnabled() && this.rightEnabled) {
         this.rightBorderButton.setSelected(true);
      } else {
         this.rightBorderButton.setSelected(false);
      }

      if(this.emptyBorderButton.isEnabled() && this.emptyEnabled) {
         this.emptyBorderButton.setSelected(true);
      } else {
         this.emptyBorderButton.setSelected(false);
      }

      if(this.allBorderButton.isEnabled() && this.allEnabled) {
         this.allBorderButton.setSelected(true);
      } else {
         this.allBorderButton.setSelected(false);
      }

      if(this.outsideBorderButton.isEnabled() && this.outsideEnabled) {
         this.outsideBorderButton.setSelected(true);
      } else {
         this.outsideBorderButton.setSelected(false);
      }

      if(this.userBorderButton.isEnabled() && this.userEnabled) {
         this.userBorderButton.setSelected(true);
      } else {
         this.userBorderButton.setSelected(false);
      }

      this.invalidate();
   }

   /**
    * Toggles the side whose edge band contains the click and applies the result. Nothing happens
    * when the thickness combo text is empty or the click lies in no band.
    */
   void handlePreviewClick(Point point) {
      String thicknessText = String.valueOf(this.thicknessBox.getSelectedItem());
      if(!OZ.isEmpty(thicknessText)) {
         IntPoint clickPoint = new IntPoint(point);
         // Hit areas for the four edges of the 110x110 preview
         IntRect leftArea = new IntRect(0, 0, 20, 110);
         IntRect rightArea = new IntRect(90, 0, 110, 110);
         IntRect topArea = new IntRect(0, 0, 110, 20);
         IntRect bottomArea = new IntRect(0, 90, 110, 110);
         // A corner lies in two bands. The chain below checks left, right, top and bottom in that
         // order, so a click at (5,5) is in both the left and top bands but toggles only left.
         boolean onLeft = leftArea.contains(clickPoint);
         boolean onRight = rightArea.contains(clickPoint);
         boolean onTop = topArea.contains(clickPoint);
         boolean onBottom = bottomArea.contains(clickPoint);
         NumericValue newThickness = new NumericValue(thicknessText);
         NumericValue zeroThickness = new NumericValue("0");
         String styleText = String.valueOf(this.styleBox.getSelectedItem());
         PathList newDash = new PathList(styleText);
         PathList zeroDash = new PathList("0");
         if(onLeft) {
            this.leftEnabled = !this.leftEnabled;
            // A side that differs from the controls in thickness, dash or color is restyled
            // instead of removed. For example, if the left side shows 1 pt and 3 pt is selected,
            // the flip to off is undone and the left side becomes 3 pt.
            if(!this.leftEnabled && (this.sideThickness.first.getSummary() != newThickness.getSummary() || styleText.compareTo(this.sideDash.first.toString()) != 0 || this.leftColor != this.colorButton.getBackground().getRGB())) {
               this.leftEnabled = true;
            }

            // Off means thickness "0" and dash "0"; the side's color is kept.
            if(!this.leftEnabled) {
               this.sideThickness.first = zeroThickness;
               this.sideDash.first = zeroDash;
            } else {
               this.sideThickness.first = newThickness;
               this.sideDash.first = newDash;
               this.leftColor = this.colorButton.getBackground().getRGB();
            }

            this.leftChanged = false;
            // Pushes the change to both previews; the selected shapes wait for commit.
            this.applyToShapes();
         } else if(onRight) {
            this.rightEnabled = !this.rightEnabled;
            if(!this.rightEnabled && (this.sideThickness.third.getSummary() != newThickness.getSummary() || styleText.compareTo(this.sideDash.third.toString()) != 0 || this.rightColor != this.colorButton.getBackground().getRGB())) {
               this.rightEnabled = true;
            }

            if(!this.rightEnabled) {
               this.sideThickness.third = zeroThickness;
               this.sideDash.third = zeroDash;
            } else {
               this.sideThickness.third = newThickness;
               this.sideDash.third = newDash;
               this.rightColor = this.colorButton.getBackground().getRGB();
            }

            this.rightChanged = false;
            this.applyToShapes();
         } else if(onTop) {
            this.topEnabled = !this.topEnabled;
            if(!this.topEnabled && (this.sideThickness.second.getSummary() != newThickness.getSummary() || styleText.compareTo(this.sideDash.second.toString()) != 0 || this.topColor != this.colorButton.getBackground().getRGB())) {
               this.topEnabled = true;
            }

            if(!this.topEnabled) {
               this.sideThickness.second = zeroThickness;
               this.sideDash.second = zeroDash;
            } else {
               this.sideThickness.second = newThickness;
               this.sideDash.second = newDash;
               this.topColor = this.colorButton.getBackground().getRGB();
            }

            this.topChanged = false;
            this.applyToShapes();
         } else if(onBottom) {
            this.bottomEnabled = !this.bottomEnabled;
            if(!this.bottomEnabled && (this.sideThickness.fourth.getSummary() != newThickness.getSummary() || styleText.compareTo(this.sideDash.fourth.toString()) != 0 || this.bottomColor != this.colorButton.getBackground().getRGB())) {
               this.bottomEnabled = true;
            }

            if(!this.bottomEnabled) {
               this.sideThickness.fourth = zeroThickness;
               this.sideDash.fourth = zeroDash;
            } else {
               this.sideThickness.fourth = newThickness;
               this.sideDash.fourth = newDash;
               this.bottomColor = this.colorButton.getBackground().getRGB();
            }

            this.bottomChanged = false;
            this.applyToShapes();
         }

         // Resyncs the button selection with the flags after any band was handled.
         this.updateButtons();
      }
   }

   /**
    * Flips the top side and switches to user mode. Turning off zeroes the top slot; turning on
    * takes the pending combo text and the color button's color. Because userEnabled is set just
    * above, the else-if branch runs whenever the side turns on.
    */
   void toggleTop() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.topEnabled = !this.topEnabled;
         this.clearEnabledFlags();
         this.userEnabled = true;
         this.topChanged = false;
         if(!this.topEnabled) {
            this.sideThickness.second = new NumericValue("0");
            this.sideDash.second = new PathList("0");
         } else if(this.userEnabled) {
            // setEditing(true) reads the combos into the pending fields, and setEditing(false)
            // writes them back without firing combo events.
            this.setEditing(true);
            if(!OZ.isEmpty(this.pendingThickness)) {
               this.sideThickness.second = new NumericValue(this.pendingThickness);
               this.sideDash.second = new PathList(this.pendingStyle);
               this.topColor = this.colorButton.getBackground().getRGB();
            }

            this.setEditing(false);
         }

         this.updateButtons();
         this.applyToShapes();
      }
   }

   /**
    * Same steps as toggleTop for the bottom side, fourth slot.
    */
   void toggleBottom() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.bottomEnabled = !this.bottomEnabled;
         this.clearEnabledFlags();
         this.userEnabled = true;
         this.bottomChanged = false;
         if(!this.bottomEnabled) {
            this.sideThickness.fourth = new NumericValue("0");
            this.sideDash.fourth = new PathList("0");
         } else if(this.userEnabled) {
            this.setEditing(true);
            if(!OZ.isEmpty(this.pendingThickness)) {
               this.sideThickness.fourth = new NumericValue(this.pendingThickness);
               this.sideDash.fourth = new PathList(this.pendingStyle);
               this.bottomColor = this.colorButton.getBackground().getRGB();
            }

            this.setEditing(false);
         }

         this.updateButtons();
         this.applyToShapes();
      }
   }

   /**
    * Same steps as toggleTop for the left side, first slot.
    */
   void toggleLeft() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.leftEnabled = !this.leftEnabled;
         this.clearEnabledFlags();
         this.userEnabled = true;
         this.leftChanged = false;
         if(!this.leftEnabled) {
            this.sideThickness.first = new NumericValue("0");
            this.sideDash.first = new PathList("0");
         } else if(this.userEnabled) {
            this.setEditing(true);
            if(!OZ.isEmpty(this.pendingThickness)) {
               this.sideThickness.first = new NumericValue(this.pendingThickness);
               this.sideDash.first = new PathList(this.pendingStyle);
               this.leftColor = this.colorButton.getBackground().getRGB();
            }

            this.setEditing(false);
         }

         this.updateButtons();
         this.applyToShapes();
      }
   }

   /**
    * Same steps as toggleTop for the right side, third slot.
    */
   void toggleRight() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.rightEnabled = !this.rightEnabled;
         this.clearEnabledFlags();
         this.userEnabled = true;
         this.rightChanged = false;
         if(!this.rightEnabled) {
            this.sideThickness.third = new NumericValue("0");
            this.sideDash.third = new PathList("0");
         } else if(this.userEnabled) {
            this.setEditing(true);
            if(!OZ.isEmpty(this.pendingThickness)) {
               this.sideThickness.third = new NumericValue(this.pendingThickness);
               this.sideDash.third = new PathList(this.pendingStyle);
               this.rightColor = this.colorButton.getBackground().getRGB();
            }

            this.setEditing(false);
         }

         this.updateButtons();
         this.applyToShapes();
      }
   }

   /**
    * The empty preset turns every side off, sets only emptyEnabled among the modes, and zeroes all
    * thickness and dash slots. It also resets every color to OZ.rgb(0, 0, 0) before applying, and
    * does nothing while the thickness combo text is empty.
    */
   void clearAllSides() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.clearFlags();
         this.clearEnabledFlags();
         this.emptyEnabled = true;
         this.clearChangedFlags();
         // updateButtons reads only flags, so calling it before the slots are zeroed gives the
         // same result.
         this.updateButtons();
         this.sideThickness.third = new NumericValue("0");
         this.sideThickness.first = new NumericValue("0");
         this.sideThickness.second = new NumericValue("0");
         this.sideThickness.fourth = new NumericValue("0");
         this.sideDash.third = new PathList("0");
         this.sideDash.first = new PathList("0");
         this.sideDash.second = new PathList("0");
         this.sideDash.fourth = new PathList("0");
         this.topColor = OZ.rgb(0, 0, 0);
         this.leftColor = OZ.rgb(0, 0, 0);
         this.rightColor = OZ.rgb(0, 0, 0);
         this.bottomColor = OZ.rgb(0, 0, 0);
         this.applyToShapes();
      }
   }

   /**
    * Flips the all mode. Off falls through to clearAllSides; on turns all four sides on under the
    * all and outside modes and fills them from the combos.
    */
   void toggleAll() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.allEnabled = !this.allEnabled;
         if(!this.allEnabled) {
            this.clearAllSides();
         } else {
            this.clearEnabledFlags();
            this.allEnabled = true;
            this.outsideEnabled = true;
            this.allWasEnabled = true;
            this.setAllSides(true);
            // These two flags follow their buttons, which loadBorderIcons disables, so both end
            // false here.
            if(!this.centerBorderButton.isEnabled()) {
               this.centerEnabled = false;
            }

            if(!this.middleBorderButton.isEnabled()) {
               this.middleEnabled = false;
            }

            this.clearChangedFlags();
            this.updateButtons();
            this.setEditing(true);
            // An empty pendingThickness leaves the existing slots and colors in place.
            if(!OZ.isEmpty(this.pendingThickness)) {
               NumericValue thickness = new NumericValue(this.pendingThickness);
               PathList dash = new PathList(this.pendingStyle);
               // Fresh HQuad and QQuad objects with one shared value in all four slots replace the
               // previous ones.
               this.sideThickness = new HQuad(thickness, thickness, thickness, thickness);
               this.sideDash = new QQuad(dash, dash, dash, dash);
               this.topColor = this.colorButton.getBackground().getRGB();
               this.leftColor = this.colorButton.getBackground().getRGB();
               this.rightColor = this.colorButton.getBackground().getRGB();
               this.bottomColor = this.colorButton.getBackground().getRGB();
            }

            this.setEditing(false);
            this.applyToShapes();
         }
      }
   }

   /**
    * Flips the outside mode, which covers the four outer sides together. On turns all four sides
    * on and gives them the combo values; off turns them off and writes "0" into every slot.
    */
   void toggleOutside() {
      if(!OZ.isEmpty(String.valueOf(this.thicknessBox.getSelectedItem()))) {
         this.outsideEnabled = !this.outsideEnabled;
         if(!this.outsideEnabled) {
            this.leftEnabled = false;
            this.rightEnabled = false;
            this.topEnabled = false;
            this.bottomEnabled = false;
            this.allEnabled = false;
            // With neither inner line on, turning outside off leaves no border, so the empty
            // preset takes over and the method returns before the colors below are set.
            if(!this.centerEnabled && !this.middleEnabled) {
               this.clearAllSides();
               return;
            }
         } else {
            this.leftEnabled = true;
            this.topEnabled = true;
            this.rightEnabled = true;
            this.bottomEnabled = true;
            this.emptyEnabled = false;
            // The all mode comes back only if it was on earlier and user mode is not active.
            if(!this.userEnabled && this.allWasEnabled) {
               this.allEnabled = true;
            }
         }

         this.clearChangedFlags();
         this.updateButtons();
         // These "0" values are what all four sides get when outside was just turned off.
         NumericValue thickness = new NumericValue("0");
         PathList dash = new PathList("0");
         if(this.outsideEnabled) {
            this.setEditing(true);
            if(!OZ.isEmpty(this.pendingThickness)) {
               thickness = new NumericValue(this.pendingThickness);
               dash = new PathList(this.pendingStyle);
            }

            this.setEditing(false);
         }

         this.sideThickness = new HQuad(thickness, thickness, thickness, thickness);
         this.sideDash = new QQuad(dash, dash, dash, dash);
         // All four colors take the button color even when the sides were just zeroed.
         this.topColor = this.colorButton.getBackground().getRGB();
         this.leftColor = this.colorButton.getBackground().getRGB();
         this.rightColor = this.colorButton.getBackground().getRGB();
         this.bottomColor = this.colorButton.getBackground().getRGB();
         // In user mode the outside button is shown unselected even though outsideEnabled stays
         // true.
         if(this.userEnabled && this.outsideEnabled) {
            this.outsideBorderButton.setSelected(false);
         }

         this.applyToShapes();
      }
   }

   /**
    * Switches to user mode only when it is not active yet, clearing the other preset modes. It
    * changes no side values.
    */
   void selectUser() {
      if(!this.userEnabled) {
         this.clearEnabledFlags();
         this.userEnabled = true;
         this.updateButtons();
      }
   }

   /**
    * Shows the color chooser, which returns null on cancel. In a preset mode (neither user nor
    * empty), the picked color goes to every side whose flag is on. In user or empty mode the color
    * only updates the button and waits for the next side click.
    */
   void chooseColor() {
      Color color = JColorChooser.showDialog(this, Messages.getString("color.text.message"), this.colorButton.getBackground());
      if(color != null) {
         this.colorButton.setBackground(color);
         this.colorButton.invalidate();
      }

      if(color != null) {
         this.colorButton.setBackground(color);
         this.colorButton.invalidate();
         if(!this.userEnabled && !this.emptyEnabled) {
            if(this.bottomEnabled) {
               this.bottomColor = this.colorButton.getBackground().getRGB();
            }

            if(this.leftEnabled) {
               this.leftColor = this.colorButton.getBackground().getRGB();
            }

            if(this.rightEnabled) {
               this.rightColor = this.colorButton.getBackground().getRGB();
            }

            if(this.topEnabled) {
               this.topColor = this.colorButton.getBackground().getRGB();
            }
         } else {
            // Returns without applying, so no preview changes until a side or preset action uses
            // the new button color.
            this.invalidate();
            return;
         }
      }

      // Also reached after a cancel, which re-applies the unchanged state to the previews.
      this.applyToShapes();
   }

   @Override
   public String getTitle() {
      return Messages.getString("chart.format.change.line");
   }

   /**
    * true copies the combo selections into the pending fields. false selects the pending texts in
    * the combos; the listener is removed first so setSelectedItem's action event does not re-enter
    * onThicknessChanged or onStyleChanged, then attached again.
    */
   protected void setEditing(boolean fromControls) {
      if(fromControls) {
         this.pendingThickness = String.valueOf(this.thicknessBox.getSelectedItem());
         this.pendingStyle = String.valueOf(this.styleBox.getSelectedItem());
      } else {
         this.thicknessBox.removeActionListener(this);
         this.styleBox.removeActionListener(this);
         this.thicknessBox.setSelectedItem(this.pendingThickness);
         this.styleBox.setSelectedItem(this.pendingStyle);
         this.thicknessBox.addActionListener(this);
         this.styleBox.addActionListener(this);
      }

   }

   /**
    * In a preset mode, the selected thickness goes to all four sides at once as new slot objects,
    * then both previews update. In user or empty mode it waits for a side click to read the combo.
    */
   void onThicknessChanged() {
      if(!this.userEnabled && !this.emptyEnabled) {
         String thicknessText = String.valueOf(this.thicknessBox.getSelectedItem());
         NumericValue thickness = new NumericValue(thicknessText);
         this.sideThickness = new HQuad(thickness, thickness, thickness, thickness);
         this.applyToShapes();
      } else {
         this.invalidate();
      }
   }

   /**
    * Same rule as onThicknessChanged for the dash pattern: all four dash slots change only outside
    * user and empty mode.
    */
   void onStyleChanged() {
      String styleText = String.valueOf(this.styleBox.getSelectedItem());
      if(!this.userEnabled && !this.emptyEnabled) {
         PathList dash = new PathList(styleText);
         this.sideDash = new QQuad(dash, dash, dash, dash);
         this.applyToShapes();
      } else {
         this.invalidate();
      }
   }

   /**
    * Routes each event by comparing its source with each control by identity. Sources that match
    * no branch, which includes the middle, center and inside buttons, do nothing.
    */
   public void actionPerformed(ActionEvent event) {
      if(this.topBorderButton == event.getSource()) {
         this.toggleTop();
      } else if(this.bottomBorderButton == event.getSource()) {
         this.toggleBottom();
      } else if(this.leftBorderButton == event.getSource()) {
         this.toggleLeft();
      } else if(this.rightBorderButton == event.getSource()) {
         this.toggleRight();
      } else if(this.emptyBorderButton == event.getSource()) {
         this.clearAllSides();
      } else if(this.allBorderButton == event.getSource()) {
         this.toggleAll();
      } else if(this.outsideBorderButton == event.getSource()) {
         this.toggleOutside();
      } else if(this.userBorderButton == event.getSource()) {
         this.selectUser();
      } else if(this.colorButton == event.getSource()) {
         this.chooseColor();
      } else if(this.thicknessBox == event.getSource()) {
         this.onThicknessChanged();
      } else if(this.styleBox == event.getSource()) {
         this.onStyleChanged();
      }

   }
}
