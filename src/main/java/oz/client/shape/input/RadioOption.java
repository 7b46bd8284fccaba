/*
 * Swing radio button placed on a ViewerCanvas for one RadioButtonShape. The constructor copies
 * caption, bounds, alignment, check state and colours from the shape, then adds the button to the
 * canvas. Clicks forward a ShapeEntry for the item to the viewer, and focus changes are copied
 * into the shape's focus state. Painting hands the drawing to the shape through a GraphicsRenderer
 * scaled by the viewer zoom.
 */
package oz.client.shape.input;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import collections.IntRect;
import oz.client.render.GraphicsRenderer;
import app.client.shape.RadioButtonGroup;
import app.client.shape.RadioButtonShape;
import oz.cframework.cp.io.Environment;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;

public class RadioOption extends JRadioButton implements ActionListener,
		FocusListener {

	private RadioButtonShape item;
	private ViewerCanvas viewer;
	private boolean ready;

	public RadioOption(RadioButtonShape item, ViewerCanvas viewer,
			IntRect rect) {
		this.item = item;
		this.viewer = viewer;
		this.ready = true;

		addActionListener(this);
		addFocusListener(this);
		addMouseListener(new RightClickListener(viewer, this,
				item));

		// With all four traversal key sets empty, Tab and the other traversal keystrokes are not
		// consumed by the focus manager and arrive as ordinary key events on this button.
		int[] keys = { KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
				KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS };

		for (int key : keys) {
			this.setFocusTraversalKeys(key, Collections.EMPTY_SET);
		}

		setText(this.item.getCaptionText().replace("&", "&&"));

		setBounds(new Rectangle(rect.left, rect.top, rect.getWidth(), rect
				.getHeight()));

		setVerticalAlignment(verticalAlignment());

		setHorizontalAlignment(horizontalAlignment());

		setSelected(this.item.isChecked());
		// The shape colours are packed RGB ints; Color(int) ignores the top byte and makes each
		// colour fully opaque.
		setBackground(new Color(this.item.getBackColor()));		
		setForeground(new Color(this.item.getForeColor()));	
		
		// In form mode the button is see-through, and paint also skips Swing's own drawing, so
		// only the shape's rendering shows.
		if (Environment.s_beForm) {
			setOpaque(false);
		}
		
		setVisible(true);		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
		// Index 0 puts the button in front of the canvas's other children, so it paints above them
		// and gets mouse hits first.
		viewer.canvas.add(this, 0);
	}

	@Override
	public boolean contains(int x, int y) {
		if (!isEnabled())
			return false;

		return super.contains(x, y);
	}

	public void actionPerformed(ActionEvent e) {		
		
		if (Environment.s_beForm) {			
			
			RadioButtonGroup fi = item.getFieldInfo();		
			if (fi != null) {					
	
				// Clicking the checked item of an uncheckable group clears it and returns without
				// forwarding anything to the viewer.
				if (fi.isUncheckable() && item.isChecked()) {
					item.setCheckedRefresh(false,
							item.report.getSelectionState());
					return;
				}
			}
		}
		
		ShapeEntry p = new ShapeEntry(item.report, item.getName2(), item
				.getIndex(), item.getUid());

		viewer.forwardObjectFlag(p, item.report.getSelectionState());
		item.isChecked();
	}

	/**
	 * Maps the shape's vertical code: 0 and 3 give centre, 1 and 4 give top, 2 gives bottom, and
	 * any other value gives centre.
	 */
	private int verticalAlignment() {
		int align = item.getVAlignCode();

		switch (align) {
		case 0: // Center
			return SwingConstants.CENTER;

		case 1:
			return SwingConstants.TOP;

		case 2:
			return SwingConstants.BOTTOM;

		case 3:
			return SwingConstants.CENTER;

		case 4:
			return SwingConstants.TOP;
		}
		return SwingConstants.CENTER;
	}

	private int horizontalAlignment() {
		int align = item.getAlignmentValue();

		switch (align) {
		case 0:
			return SwingConstants.CENTER;

		case 1: // Left
			return SwingConstants.LEFT;

		case 2: // Right
			return SwingConstants.RIGHT;

		case 3:
			return SwingConstants.CENTER;

		case 4:
			return SwingConstants.LEFT;
		}

		return SwingConstants.CENTER;
	}
	
	@Override
	public void paint(Graphics g) {				
		if (!Environment.s_beForm)
		{			
			super.paint(g);
		}
		
		if (item.report.isDesignMode())
		{
			return;
		}
		
				
		ReportViewer panel = viewer.getModel();
		// The scale is the viewer zoom divided by 100, times the page factor for this item's
		// viewport page, times the panel's zoom factor.
		float factor = (float) (((panel.getZoom() / 100) 
				* panel.getFactor(item.viewItem.getViewport()
				.getPageIndex()))
				* panel.getZoomFactor());		
		
		
		GraphicsRenderer gg = new GraphicsRenderer((Graphics2D) g,
				item.report.variables, true, item.report.getLayoutMode(),item.report.clipX,  
				item.report.getFontDpi(),
				panel.getResolution(), factor, null);
		
		
		// Spanned items draw their border and content shifted back by the shape's left and top
		// padding; other items draw their content at the origin.
		if (item.getSpanInfo() != null) {
			if (!item.report.isDesignMode()) {
				item.paintSpanBorder(gg, -item.getLeftPad(), -item.getTopPad());
			}

			item.drawContent(gg, isEnabled(), -item.getLeftPad(), -item.getTopPad());
			
		} else {
			if (item.report.isDesignMode()) {				
				item.drawContent(gg, isEnabled(), -item.getLeftPad(),-item.getTopPad());
			} else {
				item.drawContent(gg, isEnabled(), 0, 0);
			}
		}
	}
	
	public void focusGained(FocusEvent e) {
		item.setFocusState(item.report.getSelectionState());
	}

	public void focusLost(FocusEvent e) {
		item.clearFocusState(item.report.getSelectionState());
	}

}
