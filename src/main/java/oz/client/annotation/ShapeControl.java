package oz.client.annotation;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import collections.IntRect;
import collections.OZ;
import oz.client.OZPoint;
import oz.client.ShapeSpec;
import oz.viewer.canvas.PagePanel;
import oz.viewer.canvas.ViewerCanvas;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.DateField;
import app.client.shape.FormInputShape;
import app.client.shape.ImageShape;
import app.client.shape.ListShape;
import app.client.shape.PasswordField;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import app.client.shape.RadioButtonShape;
import app.client.shape.NumericUpDownShape;
import app.client.shape.ImagePickerShape;
import oz.client.shape.input.ButtonWidget;
import oz.client.shape.input.CheckBoxWidget;
import oz.client.shape.input.DateSpinner;
import oz.client.shape.input.FileChooserButton;
import oz.client.shape.input.InkButton;
import oz.client.shape.input.RadioOption;
import oz.client.shape.input.ScrollTextField;
import oz.client.shape.input.SelectionBox;
import oz.client.shape.input.ShapeSpinner;

/** Control forms for embeddable shapes. */
public class ShapeControl extends ShapeHandles {
	/**
	 * Swing widget built for the shape. It stays null when the shape type has no widget or the
	 * shape is hidden in the current mode, and every public method checks for that.
	 */
	private JComponent component = null;
	
	/* The component font. */
	private Font font = null;
	
	
	/** Creates the shape control. */
	public ShapeControl(ShapePage page, ReportComponent shape) {
		// Uses black as the selection color with no rotation.
		this(page, shape, Color.BLACK.getRGB(), false);
	}
	
	
	/** Creates the shape control. */
	public ShapeControl(ShapePage page, ReportComponent shape, int selectColorRgb, boolean rotated) {
		super(page, shape, selectColorRgb, rotated);
	}
	
	
	/**
	 * Detaches and drops the widget through clear(), so a disposed control can be rebuilt later by
	 * calling createComponent again.
	 */
	@Override public void dispose() {
		// clear resources
		clear();
	}
	
	
	/** Clears the resources used by this object. */
	public void clear() {
		// Removing the widget from its parent first keeps a detached control from leaving a live
		// widget on the page.
		if (component != null) {
			if (component.getParent() != null) {
				component.getParent().remove(component);
			}
			
			component = null;
		}
		
		font = null;
	}
	
	
	/** Component parent must be set before calling this. */
	public boolean createComponent(IntRect clip, ViewerCanvas viewer) {
		// Returns true when the type is handled, even if the shape is hidden and no widget is
		// built. Returns false only for types with no widget. The parent must be a PagePanel
		// before any later call that uses the widget, because updateEnabled and refresh cast the
		// parent to PagePanel.
		switch (shape.getType()) {
			case 51:
			case 58: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					// The type is handled, but the shape is hidden in this mode, so component
					// stays null.
					return true;
				}
				
				component = new ButtonWidget((FormInputShape)shape, viewer, clip);
				break;
			}
			
			case 52: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new RadioOption((RadioButtonShape)shape, viewer, clip);
				break;
			}
			
			case 53: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new CheckBoxWidget((BooleanCaptionShape)shape, viewer, clip);
				break;
			}
			
			case 54: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new ScrollTextField((PasswordField)shape, viewer, clip);
				break;
			}
			
			case 55: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new SelectionBox((ListShape)shape, viewer, clip);
				break;
			}
			
			case 57: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new InkButton((ImageShape)shape, viewer, clip);
				break;
			}
			
			case 59: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new DateSpinner((DateField)shape, viewer, clip);
				break;
			}
			
			case 60: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new ShapeSpinner((NumericUpDownShape)shape, viewer, clip);
				break;
			}
			
			case 82: {
				// assert the shape should display
				if (!((FormInputShape) shape).isNotPrintOnly(shape.report.isEditMode())) {
					return true;
				}
				
				component = new FileChooserButton((ImagePickerShape)shape, viewer, clip);
				break;
			}
			
			default: {
				// Unknown type: the caller must render this shape another way.
				return false;
			}
		}
		
		// apply initial enabled state
		updateEnabled();
		return true;
	}
	
	
	/** Applies the shape's font if component exists. */
	public void applyFont(double scale) {
		if (component == null) {
			return;
		}
		
		ShapeSpec font = ((FormInputShape)shape).getFont();
		String name = font.getName();
		
		// map the font
		if (shape.report.fontMapper != null) {
			// The mapper receives the unmapped name. Mirroring is resolved afterwards on the
			// mapped name.
			name = shape.report.fontMapper.map(font.getName());
		}
		
		name = ShapeSpec.resolveName(name, font.isMirrored());
		this.font = new Font(name, font.getLowNibble(), (int)(font.getIndex() * scale));
		
		// assign the component font
		component.setFont(this.font);
	}

	/** Sets the shape's tool tip text, if shape has a tool tip. */
	public void setToolTip(String tip) {
		// Type 54 puts the tip on its inner editor, because that is the part under the mouse. If
		// that editor is null, no tip is set.
		if (getComponent() == null) {
			return;
		}
		
		// scroll text fields use editor for tool tip
		if (shape.getType() == 54) {
			if (((ScrollTextField)component).editor != null) {
				((ScrollTextField)component).editor.setToolTipText(tip);
			}
		} else {
			getComponent().setToolTipText(tip);
		}
	}

	/** Applies the shape's properties. */
	public void refresh() {
		// The parent must be a PagePanel, since its viewer supplies the current scale.
		if (component == null) {
			return;
		}
		
		// component is parented on page panel
		applyFont(((PagePanel)component.getParent()).viewer.getScale((ShapePage)null));
		
		// Pushes every shape property into the widget. Types missing from this switch only get the
		// font and the enabled state.
		switch (shape.getType()) {
			case 51:
			case 58: {
				// apply transparent to widget and background
				((ButtonWidget)component).updateTransparency();
				
				// set the text for this button
				((AbstractButton)component).setText(((FormInputShape)shape).getValue());
				
				// check the vertical alignment for this button
				((AbstractButton)component).setVerticalAlignment(getVerticalAlignment());
				
				// check the horizontal alignment for this button
				((AbstractButton)component).setHorizontalAlignment(getHorizontalAlignment());
				
				// set background for this button
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set foreground for this button
				component.setForeground(new Color(shape.getForegroundColor()));
				
				break;
			}
			
			case 52:
			case 53: {
				// set the text for this button
				((AbstractButton)component).setText(((FormInputShape)shape).getValue());
				
				// check the vertical alignment for this button
				((AbstractButton)component).setVerticalAlignment(getVerticalAlignment());
				
				// check the horizontal alignment for this button
				((AbstractButton)component).setHorizontalAlignment(getHorizontalAlignment());
				
				// set background for this button
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set foreground for this button
				component.setForeground(new Color(shape.getForegroundColor()));
				
				break;
			}

			// The text is cleared before styling, so the foreground attribute is applied to the
			// text written afterwards rather than being mixed with old runs.
			case 54: {
				// update the editor
				((ScrollTextField)component).rebuildEditor();
				
				// clear the existing content
				((ScrollTextField)component).setText("");
				
				// apply the text color of non-password fields
				if (!((PasswordField)shape).isPassword()) {
					// apply the font color to subsequent text
					AttributeSet attributes = StyleContext.getDefaultStyleContext()
							.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color(shape.getForegroundColor()));
						((JTextPane)((ScrollTextField)component).editor).setCharacterAttributes(attributes, false);
				} else {
					// apply text color, avoids restyle of existing chars
					((ScrollTextField)component).editor.setForeground(new Color(shape.getForegroundColor()));
				}
				
				// apply the background color
				((ScrollTextField)component).editor.setBackground(new Color(shape.getBackgroundColor()));
				
				// write the content to the editor component
				((ScrollTextField)component).setText(((PasswordField)shape).getValue());
				
				// apply alignment
				((ScrollTextField)component).setAlignment(((ScrollTextField)component).getAlignmentCode());
				
				// apply transparency
				((ScrollTextField)component).setTransparent(shape.isTransparent() || shape.report.isReadOnlyMode());
				
				// set border as linked and no border modes
				if (((FormInputShape)shape).getLinkInfo() == null && !shape.report.isReadOnlyMode()) {
					// set a simple border for input
					if (((FormInputShape)shape).isBorderless()) {
						((ScrollTextField)component).setBorder(BorderFactory.createEmptyBorder());
					} else {
						((ScrollTextField)component).setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
					}
				}
				
				break;
			}
			
			// Listening is suspended during removeAllItems, so clearing the list does not report a
			// selection change back to the shape.
			case 55: {
				// disable events while clearing the items
				((SelectionBox)component).suspendListening();
				
				// clear existing items
				((JComboBox)component).removeAllItems();
				
				// enable events again
				((SelectionBox)component).resumeListening();
				
				// load the shape items into the combo box
				((SelectionBox)component).loadItems();
				
				// set the selected item from the shape's selectedIndex.
				// triggers event, so done after resumeListening().
				if (((JComboBox)component).getItemCount() > 0) {
					((JComboBox)component).setSelectedIndex(((ListShape)shape).getSelectedIndex());
				}
				
				// set the orientation
				if (((ListShape)shape).getRows() == 1) {
					// A ListShape with one row is laid out right to left. Any other row count is
					// left to right.
					component.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				} else {
					component.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				}
				
				// set the horizontal alignment
				switch (((SelectionBox)component).getAlignment()) {
					// Alignment codes 0, 1 and 2 map to left, center and right. Any other code
					// leaves the renderer's alignment unchanged.
					case 0: {
						// left
						((BasicComboBoxRenderer)((SelectionBox)component).getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
						break;
					}
					case 1: {
						// center
						((BasicComboBoxRenderer)((SelectionBox)component).getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
						break;
					}
					case 2: {
						// right
						((BasicComboBoxRenderer)((SelectionBox)component).getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
						break;
					}
				}
				
				// set foreground for items
				component.setForeground(new Color(shape.getForegroundColor()));
				
				// set background for items
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set opaque code for list
				((SelectionBox)component).updateOpacity();
				
				// set max row count
				int maxVisibleRows = ((ListShape)shape).getColumns();
				// A column value of 0 means show every item. Otherwise the popup is capped at the
				// item count, so 5 columns with 3 items shows 3 rows.
				if (maxVisibleRows == 0 || maxVisibleRows >= ((JComboBox)component).getItemCount()) {
					((JComboBox)component).setMaximumRowCount(((JComboBox)component).getItemCount());
				} else {
					((JComboBox)component).setMaximumRowCount(maxVisibleRows);
				}
				
				// set border as linked and no border modes
				if (((FormInputShape)shape).getLinkInfo() == null && !shape.report.isReadOnlyMode()) {
					// set a simple border for input
					if (((FormInputShape)shape).isBorderless()) {
						((SelectionBox)component).setBorder(BorderFactory.createEmptyBorder());
					} else {
						((SelectionBox)component).setBorder(BorderFactory.createLoweredBevelBorder());
					}
				}
				
				break;
			}
			
			case 57: {
				// apply the widget style
				((InkButton)component).applyStyle();
				
				// set the text for this button
				((AbstractButton)component).setText(((FormInputShape)shape).getValue());
				
				// check the vertical alignment for this button
				((AbstractButton)component).setVerticalAlignment(getVerticalAlignment());
				
				// check the horizontal alignment for this button
				((AbstractButton)component).setHorizontalAlignment(getHorizontalAlignment());
				
				// set background for this button
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set foreground for this button
				component.setForeground(new Color(shape.getForegroundColor()));
				break;
			}
			
			case 59: {
				// synchronize date/time with the underlying shape
				((DateSpinner)component).setValue(new Date(((DateSpinner)component).parseToMillis(((FormInputShape)shape).getValue())));
				
				// align the text field
				((DateSpinner)component).getTextField3().setHorizontalAlignment(((DateSpinner)component).getHorizontalAlign());
				
				// make the button background match
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set background for items
				((JSpinner.DefaultEditor)((DateSpinner)component).getEditor()).getTextField().setBackground(new Color(shape.getBackgroundColor()));
				
				// set foreground for items
				((JSpinner.DefaultEditor)((DateSpinner)component).getEditor()).getTextField().setForeground(new Color(shape.getForegroundColor()));
				
				// update opacity
				((DateSpinner)component).updateOpacity();
				
				// set border as linked and no border modes
				if (((FormInputShape)shape).getLinkInfo() == null && !shape.report.isReadOnlyMode()) {
					// set a simple border for input
					if (((FormInputShape)shape).isBorderless()) {
						((DateSpinner)component).setBorder(BorderFactory.createEmptyBorder());
					} else {
						((DateSpinner)component).setBorder(BorderFactory.createLoweredBevelBorder());
					}
				}
				
				break;
			}

			case 60: {
				// synchronize the value with the underlying shape, empty text is null
				if (((FormInputShape)shape).isLocked() && OZ.isNullOrEmpty(((FormInputShape)shape).getValue())) {
					((ShapeSpinner)component).getModel().setValue(null);
				} else {
					((ShapeSpinner)component).getModel().setValue(OZ.parseValue(((FormInputShape)shape).getValue()));
				}
				
				// update the spinner model
				((ShapeSpinner)component).updateModel();
				
				// align the text field
				((ShapeSpinner)component).getTextField2().setHorizontalAlignment(((ShapeSpinner)component).alignment());
				
				// make the button background match
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set background for items
				((JSpinner.DefaultEditor)((ShapeSpinner)component).getEditor()).getTextField().setBackground(new Color(shape.getBackgroundColor()));
				
				// set foreground for items
				((JSpinner.DefaultEditor)((ShapeSpinner)component).getEditor()).getTextField().setForeground(new Color(shape.getForegroundColor()));
				
				// update opacity
				((ShapeSpinner)component).updateOpaque();
				
				// set border as linked and no border modes
				if (((FormInputShape)shape).getLinkInfo() == null && !shape.report.isReadOnlyMode()) {
					// set a simple border for input
					if (((FormInputShape)shape).isBorderless()) {
						((ShapeSpinner)component).setBorder(BorderFactory.createEmptyBorder());
					} else {
						((ShapeSpinner)component).setBorder(BorderFactory.createLoweredBevelBorder());
					}
				}
				
				break;
			}

			case 82: {
				// apply the widget style
				((FileChooserButton)component).updateRenderer();
				
				// set the text for this button
				((AbstractButton)component).setText(((FormInputShape)shape).getValue());
				
				// check the vertical alignment for this button
				((AbstractButton)component).setVerticalAlignment(getVerticalAlignment());
				
				// check the horizontal alignment for this button
				((AbstractButton)component).setHorizontalAlignment(getHorizontalAlignment());
				
				// set background for this button
				component.setBackground(new Color(shape.getBackgroundColor()));
				
				// set foreground for this button
				component.setForeground(new Color(shape.getForegroundColor()));
				
				break;
			}
		}
		
		// apply effective enabled state
		updateEnabled();
	}
	
	
	/** Applies the layout of the shape's location & size. */
	public void layout(OZPoint pageOffset, double scale) {
		// Sets the widget bounds from the shape geometry scaled to view pixels and shifted by the
		// page offset.
		if (component == null) {
			return;
		}
		
		switch (shape.getType()) {
			case 51:
			case 52:
			case 53:
			case 54:
			case 57:
			case 58:
			case 59:
			case 60:
			case 82: {
				// apply font before layout
				applyFont(scale);
				
				// display the border when no links effective
				if (((FormInputShape)shape).getLinkInfo() == null && !shape.report.isReadOnlyMode()) {
					// get scaled and clipped boundaries
					int x = (int)OZ.round(getX() * scale)
						+ (int)OZ.round(pageOffset.x * scale);
					// Width and height come from the rounded right and bottom edges minus the
					// rounded left and top, so shapes that touch stay touching. For example, x
					// 10.4, width 20.4 and scale 1.5 give left 16, right round(46.2) = 46, and
					// width 30.
					int y = (int)OZ.round(getY() * scale)
						+ (int)OZ.round(pageOffset.y * scale);
					
					// set position and size
					switch (shape.getType()) {
						case 57:
						case 82: {
							// Types 57 and 82 use a rounded size plus one pixel instead of the
							// edge difference.
							component.setBounds(x, y,
								(int)OZ.round(getWidth() * scale) + 1, (int)OZ.round(getHeight2() * scale) + 1);
							break;
						}
						
						default: {
							component.setBounds(x, y,
								(int)OZ.round((getWidth() + getX()) * scale) - x
									+ (int)OZ.round(pageOffset.x * scale),
								(int)OZ.round((getHeight2() + getY()) * scale) - y
									+ (int)OZ.round(pageOffset.y * scale));
						}
					}
				} else {
					// fetch a margin layout
					IntRect margin = ((FormInputShape)shape).getMargins(scale);
					
					// get scaled and clipped boundaries plus offsets
					int x = (int)OZ.round((getX() + ((FormInputShape)shape).getLeftPad()) * scale)
						+ (int)OZ.round(pageOffset.x * scale) + margin.left;
					// Linked shapes and read-only reports inset the widget by the shape pads,
					// scaled in page units, plus the scaled margins in pixels. Each edge is
					// rounded on its own as above.
					int y = (int)OZ.round((getY() + ((FormInputShape)shape).getTopPad()) * scale)
						+ (int)OZ.round(pageOffset.y * scale) + margin.top;
					
					// set position and size
					component.setBounds(x, y,
						(int)OZ.round((getWidth() + getX() - ((FormInputShape)shape).getRightPad()) * scale) - margin.right - x
							+ (int)OZ.round(pageOffset.x * scale),
						(int)OZ.round((getHeight2() + getY() - ((FormInputShape)shape).getBottomPad()) * scale) - margin.bottom - y
							+ (int)OZ.round(pageOffset.y * scale));
				}
				
				// shape position or size has changed, needs repaint
				component.repaint();
				break;
			}
			
			case 55: {
				int h = 0;
				// Without Graphics the widget is not yet displayable, so no metrics are available
				// and the layout is skipped, leaving the bounds unchanged.
				Graphics g = component.getGraphics();
				if (g != null) {
					FontMetrics metrics = g.getFontMetrics();
					h = metrics.getHeight();
				} else {
					return;
				}
				
				// set max row count
				int maxVisibleRows = ((ListShape)shape).getColumns();
				// Uses the same row cap as refresh. It is repeated here because the item count can
				// change between the two calls.
				if (maxVisibleRows == 0 || maxVisibleRows >= ((JComboBox)component).getItemCount()) {
					((JComboBox)component).setMaximumRowCount(((JComboBox)component).getItemCount());
				} else {
					((JComboBox)component).setMaximumRowCount(maxVisibleRows);
				}
				
				// display the border when no links effective
				if (((FormInputShape)shape).getLinkInfo() == null && !shape.report.isReadOnlyMode()) {
					// get scaled and clipped boundaries
					int xx = (int)(OZ.round(getX() * scale)
						+ OZ.round(pageOffset.x * scale));
					int yy = (int)(OZ.round(getY() * scale)
						+ OZ.round(pageOffset.y * scale));
					// Uses the same edge-difference sizing as the other input types, so that
					// adjacent shapes line up.
					int ww = (int)OZ.round((getWidth() + getX()) * scale) - xx
						+ (int)OZ.round(pageOffset.x * scale);
					int hh = (int)OZ.round((getHeight2() + getY()) * scale) - yy
						+ (int)OZ.round(pageOffset.y * scale);
					
					// set position and size
					component.setBounds(xx, yy, ww, hh);
				} else {
					// fetch a margin layout
					IntRect margin = ((FormInputShape)shape).getMargins(scale);
					
					int x = (int)(OZ.round((getX() + ((FormInputShape)shape).getLeftPad()) * scale)
						+ OZ.round(pageOffset.x * scale)) + margin.left;
					int y = (int)(OZ.round((getY() + ((FormInputShape)shape).getTopPad()) * scale)
						+ OZ.round(pageOffset.y * scale)) + margin.top;
					
					// set position and size
					int ww = (int)OZ.round((getWidth() + getX() - ((FormInputShape)shape).getRightPad()) * scale) - margin.right - x
						+ (int)OZ.round(pageOffset.x * scale);
					int hh = (int)OZ.round((getHeight2() + getY() - ((FormInputShape)shape).getBottomPad()) * scale) - margin.bottom - y
						+ (int)OZ.round(pageOffset.y * scale);
					
					// set position and size
					component.setBounds(x, y, ww, hh);
				}
				
				// shape position or size has changed, needs repaint
				component.repaint();
				
				// apply font before next layout
				applyFont(scale);
				break;
			}
		}
	}
	
	
	/** Returns the component. */
	public JComponent getComponent() {
		return component;
	}
	
	
	/**
	 * Codes 0 and 3 map to center, 1 and 4 to top, and 2 to bottom. Any other code falls back to
	 * center.
	 */
	private int getVerticalAlignment() {
		int alignment = ((FormInputShape)shape).getFgColor();
		
		if (alignment == 0) {
			return SwingConstants.CENTER;
		} else if (alignment == 1) {
			return SwingConstants.TOP;
		} else if (alignment == 2) {
			return SwingConstants.BOTTOM;
		} else if (alignment == 3) {
			return SwingConstants.CENTER;
		} else if (alignment == 4) {
			return SwingConstants.TOP;
		}
		
		return SwingConstants.CENTER;
	}
	
	
	/**
	 * Codes 0 and 3 map to center, 1 and 4 to left, and 2 to right. Any other code falls back to
	 * center.
	 */
	private int getHorizontalAlignment() {
		int alignment = ((FormInputShape)shape).getBgColor();
		
		if (alignment == 0) {
			return SwingConstants.CENTER;
		} else if (alignment == 1) {
			return SwingConstants.LEFT;
		} else if (alignment == 2) {
			return SwingConstants.RIGHT;
		} else if (alignment == 3) {
			return SwingConstants.CENTER;
		} else if (alignment == 4) {
			return SwingConstants.LEFT;
		} else {
			return SwingConstants.CENTER;
		}
	}
	
	
	/** Updates the component value based on the shape. */
	public void updateValue() {
		// Copies only the shape's current value into the widget. Styling is left to refresh.
		if (component == null) {
			return;
		}
		
		switch (shape.getType()) {
			case 52: {
				((RadioOption)component).setSelected(((RadioButtonShape)shape).isChecked());
				component.repaint();
				break;
			}
			
			case 53: {
				((CheckBoxWidget)component).setSelected(((BooleanCaptionShape)shape).isValue());
				component.repaint();
				break;
			}
			
			case 54: {
				((ScrollTextField)component).setText(((PasswordField)shape).getValue());
				component.repaint();
				break;
			}
			
			case 55: {
				// The index is applied only when it falls below the item count. Otherwise the
				// current selection is kept.
				if (((SelectionBox)component).getItemCount() != 0
					&& ((SelectionBox)component).getItemCount() > ((ListShape)shape).getSelectedIndex())
				{
					((SelectionBox)component).setSelectedIndex(((ListShape)shape).getSelectedIndex());
				}
				
				component.repaint();
				break;
			}
			
			case 57: {
				((InkButton)component).loadImage();
				component.repaint();
				break;
			}
			
			case 59: {
				((DateSpinner)component).setDateText(((FormInputShape)shape).getValue());
				component.repaint();
				break;
			}
			
			case 60: {
				// synchronize the value with the underlying shape, empty text is null
				if (((FormInputShape)shape).isLocked() && OZ.isNullOrEmpty(((FormInputShape)shape).getValue())) {
					((ShapeSpinner)component).getModel().setValue(null);
				} else {
					((ShapeSpinner)component).getModel().setValue(OZ.parseValue(((FormInputShape)shape).getValue()));
				}
				
				component.repaint();
				break;
			}
			
			case 82: {
				((FileChooserButton)component).updateBorderState();
				component.repaint();
				break;
			}
		}
	}
	
	
	/**
	 * Returns the caret or selection edges based on the specified {@literal which} code,
	 * or -1 if not applicable. If the component is not focused, it returns -1.
	 */
	public int getCaretPosition(int which) {
		// Only type 54 reports a caret. Which code 1 returns the caret, 2 the selection start and
		// 3 the selection end. Any other code, or an editor without focus, gives -1.
		if (component == null) {
			return -1;
		}
		
		switch (shape.getType()) {
			case 54: {
				// no focus present
				if (!((ScrollTextField)component).editor.hasFocus()) {
					return -1;
				}
				
				// decode the type of request
				switch(which) {
					case 1: {
						return ((ScrollTextField)component).editor.getCaretPosition();
					}
					
					case 2: {
						return ((ScrollTextField)component).editor.getSelectionStart();
					}
					
					case 3: {
						return ((ScrollTextField)component).editor.getSelectionEnd();
					}
				}
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Moves the caret to the specified position and updates the selection. If
	 * the selection is negative, updates caret position from the given position
	 * to the end of the document. If the component is not focused, has no effect.
	 */
	public void setCaretPosition(int position, int offset) {
		// Positions are clamped to the document length. With length 10, position 12 becomes 10
		// with no selection. Position 4 with offset 8 selects 4 to 10.
		if (component == null) {
			return;
		}
		
		switch (shape.getType()) {
			case 54: {
				// no focus present
				if (!((ScrollTextField)component).editor.hasFocus()) {
					return;
				}
				
				// get the document size as a caret value
				int right = ((ScrollTextField)component).editor.getDocument().getLength();
				
				// escape when out of bounds
				if (position > right) {
					// Past the end, the caret is placed at the end with an empty selection.
					position = right;
					offset = 0;
				}
				
				// clip the selection to the end
				if (position + offset > right) {
					offset = right - position;
				}
				
				// set caret and selection
				((ScrollTextField)component).editor.setCaretPosition(position);
				
				// negative offsets set selection to the end of the document
				if (offset < 0) {
					((ScrollTextField)component).editor.moveCaretPosition(right);
				} else {
					((ScrollTextField)component).editor.moveCaretPosition(position + offset);
				}
				
				break;
			}
		}
	}
	
	
	/** Returns true if the specified component is used by this shape control. */
	@Override public boolean acceptsComponent(JComponent component) {
		// Compares by identity, so only this control's own widget matches.
		if (this.component == null) {
			return false;
		} else if (this.component == component) {
			return true;
		}
		
		return false;
	}
	
	
	/** Requests focus for the component. */
	@Override public void release() {
		// Focus is requested only for an enabled widget. A disabled widget keeps the current focus
		// owner.
		if (component == null) {
			return;
		}
		
		// shapes may not get focus when disabled
		if (this.component.isEnabled()) {
			// set focus to the component
			this.component.requestFocusInWindow();
		}
	}
	
	
	/** Applies the shape's enabled state. */
	public void updateEnabled() {
		if (component == null) {
			return;
		}
		
		// Requires the parent to be a PagePanel. A widget is enabled only when the viewer is
		// selectable and the shape is effectively enabled in the current mode.
		boolean selectable = ((PagePanel)component.getParent()).viewer.selectable;
		boolean inEditMode = shape.report.isEditMode();
		
		switch (shape.getType()) {
			case 58:
			case 51:
			case 52:
			case 53:
			case 82: {
				component.setEnabled(selectable && ((FormInputShape)shape).isEffectivelyEnabled(inEditMode));
				
				// match text color to enabled state
				if (component.isEnabled()) {
					component.setForeground(new Color(shape.getForegroundColor()));
				} else {
					// Disabled widgets use a fixed gray of 160, 160, 160 instead of the shape's
					// foreground.
					component.setForeground(new Color(OZ.rgb(160, 160, 160)));
				}
				
				component.repaint();
				break;
			}
			
			// For type 54 the widget's enabled state follows only the viewer's selectable flag.
			// The shape's own state controls editability instead, so a disabled field can still be
			// scrolled and selected.
			case 54: {
				// apply page read-only state
				((ScrollTextField)component).setEnabled(selectable);
				
				// apply edit mode to editor
				((ScrollTextField)component).editor.setEditable(((FormInputShape)shape).isEffectivelyEnabled(inEditMode));
				
				// modify the color to match readability
				if (selectable && ((ScrollTextField)component).editor.isEditable()) {
					// apply the font color to subsequent text
					if (!((PasswordField)shape).isPassword()) {
						AttributeSet attributes = StyleContext.getDefaultStyleContext()
							.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color(shape.getForegroundColor()));
						((JTextPane)((ScrollTextField)component).editor).setCharacterAttributes(attributes, false);
					} else {
						// apply text color, avoids restyle of existing chars
						((ScrollTextField)component).editor.setForeground(new Color(shape.getForegroundColor()));
					}
				} else {
					// apply the font color to subsequent text
					if (!((PasswordField)shape).isPassword()) {
						AttributeSet attributes = StyleContext.getDefaultStyleContext()
							.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, new Color(OZ.rgb(160, 160, 160)));
						((JTextPane)((ScrollTextField)component).editor).setCharacterAttributes(attributes, false);
					} else {
						// apply text color, avoids restyle of existing chars
						((ScrollTextField)component).editor.setForeground(new Color(OZ.rgb(160, 160, 160)));
					}
				}
				
				// write the content to the editor component
				((ScrollTextField)component).setText(((PasswordField)shape).getValue());
				
				// repaint the editor state
				((ScrollTextField)component).editor.repaint();
				break;
			}
			
			case 55:
			case 59: {
				component.setEnabled(selectable && ((FormInputShape)shape).isEffectivelyEnabled(inEditMode));
				
				// match text color to enabled state
				if (component.isEnabled()) {
					component.setForeground(new Color(shape.getForegroundColor()));
				} else {
					component.setForeground(new Color(OZ.rgb(160, 160, 160)));
				}
				
				component.repaint();
				break;
			}

			// Spinners compute their own enabled state in updateEnabledState.
			case 60: {
				((ShapeSpinner)component).updateEnabledState();
				component.repaint();
				break;
			}
			
			case 57: {
				component.setEnabled(selectable && ((FormInputShape)shape).isEffectivelyEnabled(inEditMode));
				
				// match text color to enabled state
				if (component.isEnabled()) {
					component.setForeground(new Color(shape.getForegroundColor()));
				} else {
					component.setForeground(new Color(OZ.rgb(160, 160, 160)));
				}
				
				component.repaint();
				break;
			}
		}
	}
}
