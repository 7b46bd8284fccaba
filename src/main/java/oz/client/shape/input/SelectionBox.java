/*
 * A combo box that shows a ListShape's items on the viewer canvas and reports selection, focus and
 * blur back to the shape with the report context. The constructor loads the items while listening
 * is off, then applies the shape's selected index, bounds, orientation, alignment, colours and
 * border. It then adds itself at index 0 of the canvas. In compact input mode the box is
 * non-opaque and paints only while focused or under the mouse. In that mode it repaints the canvas
 * on focus changes and through mouse listeners.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import app.ui.swing.AutoWidthComboBox;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.io.Environment;
import app.client.shape.ListShape;
import oz.util.DelimitedReader;
import oz.viewer.canvas.ViewerCanvas;

public class SelectionBox extends AutoWidthComboBox implements ActionListener, FocusListener, Hoverable {
	private ListShape shape;
	ViewerCanvas viewer;
	public void suspendListening() { listening = false; }
	public void resumeListening() { listening = true; }
	/**
	 * Cleared only while loadItems runs, so the addItem calls there do not reach shape.selectIndex
	 * through actionPerformed.
	 */
	private boolean listening = true;


	public SelectionBox(ListShape shape, ViewerCanvas viewer, IntRect rect) {
		this.shape = shape;
		this.viewer = viewer;
		setBorder(BorderFactory.createLoweredBevelBorder());
		setUI(new ComboBoxArrowUI(this));
		this.addActionListener(this);
		this.addFocusListener(this);
		addMouseListener(new RightClickListener(viewer, this, shape));
		// Empty traversal key sets stop the focus manager from taking Tab and the related keys for
		// this component.
		int[] modes = new int[] {KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
				KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS};
		for (int mode : modes)
			setFocusTraversalKeys(mode, Collections.EMPTY_SET);
		setRenderer(new oz.client.shape.input.ComboBoxRenderer(this));
		this.setAutoscrolls(true);
		loadItems();
		// Selection is skipped when nothing loaded, because any index other than -1 is out of
		// range for an empty box.
		if (getItemCount() > 0)
			this.setSelectedIndex(shape.getSelectedIndex());
		this.setBounds(new Rectangle(rect.left, rect.top, rect.getWidth(), rect.getHeight()));
		if (shape.getRows() == 1)
			this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		else
			this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// getAlignment can return 3, which matches no case, so the renderer keeps its default
		// alignment; a shape code of 4 ends up this way.
		switch (getAlignment()) {
			case 0:
				((BasicComboBoxRenderer)getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
				break;
			case 1:
				((BasicComboBoxRenderer)getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
				break;
			case 2:
				((BasicComboBoxRenderer)getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
				break;
		}
		this.setBackground(new Color(shape.getBgColor()));
		this.setForeground(new Color(shape.getFgColor()));
		// Spanned, print-flagged or compact shapes replace the lowered bevel border set at the
		// start of the constructor.
		if (shape.getSpanInfo() != null || shape.isPrintable3() || shape.report.isCompactInput()) {
			this.setBorder(BorderFactory.createEmptyBorder());
		}
		updateOpacity();
		this.setVisible(true);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Index 0 puts the box at the top of the canvas's component order, where it is painted
		// over its siblings.
		viewer.canvas.add(this, 0);
		if (shape.report.isCompactInput()) {
			// The listener is also attached to each child component, because mouse events over a
			// child go to that child rather than to this box.
			RepaintMouseAdapter hoverListener = new RepaintMouseAdapter(this);
			for (Component c : getComponents()) {
				c.addMouseListener(hoverListener);
			}
			addMouseListener(hoverListener);
		}
	}


	// maps the shape's alignment code to 0 (left), 1 (center), 2 (right) or 3
	public int getAlignment() {
		// Trace: code 1 gives 0 (left), code 2 gives 2 (right), code 4 gives 3, and codes 0, 3 or
		// any other value give 1 (center).
		int value = shape.getHAlignCode();
		if (value == 0)
			return 1;
		else if (value == 1)
			return 0;
		else if (value == 2)
			return 2;
		else if (value == 3)
			return 1;
		else if (value == 4)
			return 3;
		return 1;
	}

	public boolean contains(int i, int j) {
		// A disabled box reports no point inside, so Swing's mouse hit testing passes over it.
		if (!isEnabled())
			return false;
		return super.contains(i, j);
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		if (listening)
			shape.selectIndex(this.getSelectedIndex(), shape.report.getContext());
	}


	public void loadItems() {
		suspendListening();
		String value = shape.getItems();
		// In form mode the items are comma-separated records with quotes honoured. Otherwise each
		// newline-separated line is one item.
		if (Environment.s_beForm) {
			DelimitedReader dr = new DelimitedReader(value);
			dr.setQuotesEnabled(true);
			dr.setFieldSeparator(",");

			// read quoted records; the first field of each becomes an item
			try {
				ObjectArray ar = new ObjectArray(java.lang.String.class);
				while(true) {
					ar.grow(0);
					if (!dr.readRecord(ar))
						break;
					if (ar.length() > 0) {
						String s = (String) ar.getAt(0);
						// Records with a blank first field add nothing. An exception from the
						// reader ends loading quietly and keeps the items read so far.
						if (!OZ.isBlank(s))
							addItem(s);
					}
				}
			} catch (Exception ignore) {
			}
		} else {
			StringTokenizer st = new StringTokenizer(value, "\n");
			// A value with no characters other than newlines is added whole as one item.
			if (!st.hasMoreTokens())
				addItem(value);
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				if (s.length() == 0)
					continue;
				addItem(s);
			}
		}
		resumeListening();
	}

	public void setFont(Font font) {
		super.setFont(font);
	}

	public void focusGained(FocusEvent e) {
		shape.fireFocus(shape.report.getContext());
		if (shape.report.isCompactInput()) {
			viewer.canvas.repaint();
		}
	}

	public void focusLost(FocusEvent e) {
		shape.fireBlur(shape.report.getContext());
		if (shape.report.isCompactInput()) {
			viewer.canvas.repaint();
		}
	}

	public void updateOpacity() {
		// Compact input is never opaque, so the canvas shows through while the box skips painting.
		if (shape.isTransparent() || shape.report.isCompactInput())
			setOpaque(false);
		else
			setOpaque(true);
	}

	public void paint(Graphics g) {
		// Returning early paints nothing, not even the background or border.
		if (shape.report.isCompactInput() && !isHovered()) {
			// with a caption source, paint only while focused or under the mouse
			return;
		}
		super.paint(g);
	}

	@Override
	public boolean isHovered() {
		// getMousePosition(true) also counts the pointer over child components, such as the arrow
		// button.
		return hasFocus() || (getMousePosition(true) != null);
	}
}
