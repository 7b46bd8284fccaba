/*
 * Shows a navigator's page grid as a panel of small markers and turns mouse and key input into
 * selection changes and handler calls. setSource takes the grid and page manager from the
 * navigator, then rebuild walks the grid row by row, so each marker's list index is its flat
 * position and focusIndex counts in the same order. notifySelection copies the selected row and
 * column pairs to the page manager, and addCell reads them back on the next rebuild, so selections
 * survive it.
 */
package oz.viewer.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.MouseInputListener;

import collections.IntSize;
import collections.IntPoint;
import collections.IntRect;
import collections.ObjectArray;
import oz.viewer.canvas.PageMarker;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.controls.Messages;
import oz.viewer.dialog.PageNavDialog;
import oz.viewer.ui.tools.SelectionTool;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;

public class PageGridPanel extends JPanel implements KeyListener, MouseInputListener
{
	// Cell Reference Data
	private ObjectArray cells;
	private PageManager selection;
	private int cellCount;
	/**
	 * Flat, row-major index of the focused marker; rebuild sets it from the layout's computeLength
	 * and focusCell moves it.
	 */
	private int focusIndex;
	/**
	 * Set by addToSelection and selectMatching so the next scrollToFocus keeps the new selection
	 * instead of resetting states; scrollToFocus clears it again.
	 */
	private boolean selectionChanged;
	/**
	 * Grown by computeCellSize to 16 past the farthest marker origin, then used for the preferred
	 * size.
	 */
	private IntSize canvasSize;

	// Source Data
	private PageNavigator source;
	private JScrollPane scrollPane;
	private Layout data;
	
	// Navigation Handler
	public PageNavDialog handler;
	private SelectionTool cellRenderer = null;

	public PageGridPanel(PageNavDialog handler)
	{
		super();
		scrollPane = null;
		source = null;
		cellCount = 0;
		focusIndex = 0;
		data = null;
		cells = new ObjectArray(PageMarker.class);
		selectionChanged = false;
		selection = null;
		this.handler = handler;
		canvasSize = new IntSize();
		cellRenderer = new SelectionTool(Messages.SELECTION_STYLE, Color.BLACK, Color.WHITE);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.setBackground(Color.white);
		this.setVisible(true);
	}

	/**
	 * Needs selection, which setSource sets. A cell listed among the manager's visible pages
	 * starts in mode 2 and selected; otherwise the cell at the focus index gets mode 1 and the
	 * rest mode 0. The marker goes to index cellCount, so calls must follow rebuild's row-major
	 * order.
	 */
	public void addCell(int row, int column)
	{
		//construct the marker..
		ObjectArray selected = selection.getVisiblePages();
		boolean isSelected = false;
		if (selected != null)
		{
			for (int i = 0; i < selected.sizeOf(); i++)
			{
				IntPoint onScreen = (IntPoint) selected.getAt(i);
				if (onScreen.x == row && onScreen.y == column)
				{
					isSelected = true;
					break;
				}
			}
		}
		PageMarker marker = new PageMarker();
		IntPoint p = computeCellSize(row, column);
		marker.setSelected(false);
		marker.setPosition(p);
		marker.setLevel(cellCount);
		marker.setCell(row, column);
		if (isSelected)
		{
			marker.setMode(2);
			marker.setSelected(true);
		}
		else
		{
			marker.setMode(cellCount != this.focusIndex ? 0 : 1);
		}
		cells.assign(cellCount, marker);
		cellCount++;
		// The preferred size is taken from canvasSize, which covers every cell added so far. For
		// example, a rightmost cell at x 84 and a lowest cell at y 63 give a size of 105 by 84.
		setPreferredSize(new Dimension(canvasSize.width + 5, canvasSize.height + 5));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker pageMarker = (PageMarker) cells.getAt(i);
			pageMarker.paint(g);
		}
	}

	/**
	 * Restarts cellCount at 0, so addCell overwrites markers from index 0; setSource calls
	 * clearCells first. The closing increments add one pixel, and revalidate runs before
	 * scrollToFocus so layout picks up the new preferred size.
	 */
	public void rebuild()
	{
		cellCount = 0;
		focusIndex = data.computeLength();
		canvasSize.width = 0;
		canvasSize.height = 0;
		if (source == null)
		{
			ErrorReporter.reportError(1020080000, 1020080003);
			return;
		}
		for (int i = 0; i < data.getSize(); i++)
		{
			for (int j = 0; j < data.getSizeAt(i); j++)
			{
				addCell(i, j);
			}
		}
		canvasSize.width++;
		canvasSize.height++;
		this.revalidate();
		scrollToFocus();
		repaint();
	}

	public void setSource(PageNavigator pageSource)
	{
		if (pageSource == null)
			return;
		this.source = pageSource;
		data = source.getGrid();
		this.selection = source.getDocument();
		clearCells();
		rebuild();
	}

	public void clearAllStates()
	{
		resetStates(true);
	}

	/**
	 * With removeLocks false, cells in mode 2 keep their mode but still lose the selected flag.
	 */
	public void resetStates(boolean removeLocks)
	{
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			if (removeLocks || cell.getMode() != 2)
			{
				cell.setMode(0);
			}
			cell.setSelected(false);
		}
	}

	/**
	 * Returns the marker's origin: 21 pixels per step, with index 0 placed at 1. Row 3, column 4
	 * gives x 84 and y 63 and, if these are the largest so far, a canvas of 100 by 79.
	 */
	public IntPoint computeCellSize(int i, int j)
	{
		IntPoint s = new IntPoint();
		s.x = (j == 0 ? 1 : j * 21);
		s.y = (i == 0 ? 1 : i * 21);
		if (this.canvasSize.width < s.x)
		{
			this.canvasSize.width = (s.x + 16);
		}
		if (this.canvasSize.height < s.y)
		{
			this.canvasSize.height = (s.y + 16);
		}
		return s;
	}

	public void clearCells()
	{
		cells.clear();
	}

	/**
	 * Only the first marker under the point changes, to mode 1 without being selected, so the
	 * manager hears only of cells already selected.
	 */
	public PageMarker selectCellAt(IntPoint p)
	{
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			if (cell.containsPoint(p))
			{
				cell.setMode(1);
				notifySelection();
				return cell;
			}
		}
		notifySelection();
		return null;
	}

	/**
	 * When no marker is hit, releaseHighlights makes every mode 1 cell selected before the list is
	 * sent.
	 */
	public PageMarker markCellAt(IntPoint p)
	{
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			if (cell.containsPoint(p))
			{
				cell.setMode(2);
				cell.setSelected(true);
				notifySelection();
				return cell;
			}
		}
		releaseHighlights();
		notifySelection();
		return null;
	}

	public void addToSelection(IntPoint p)
	{
		selectionChanged = true;
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			// Every marker that inRow matches is marked, not just the first.
			if (cell.inRow(p))
			{
				cell.setMode(2);
				cell.setSelected(true);
			}
		}
		notifySelection();
	}

	public void selectMatching(IntRect rect, boolean append)
	{
		if (!append)
		{
			resetStates(false);
		}
		selectionChanged = true;
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			if (cell.overlaps(rect))
			{
				cell.setMode(2);
				cell.setSelected(true);
			}
		}
		notifySelection();
	}

	public void setScrollPane(JScrollPane parent)
	{
		this.scrollPane = parent;
		this.setSize(parent.getSize());
	}

	/**
	 * Does nothing when the focus index is past the last marker. Unless a selection was just made,
	 * unlocked states reset; the focused marker then gets mode 1 unless it is in mode 2, and its
	 * 16 by 16 area is scrolled into view.
	 */
	public void scrollToFocus()
	{
		if (cells.sizeOf() <= 0 || cells.sizeOf() <= focusIndex)
		{
			return;
		}
		if (!selectionChanged)
		{
			resetStates(false);
		}
		selectionChanged = false;
		PageMarker cell = (PageMarker) cells.getAt(focusIndex);
		if (cell.getMode() != 2)
		{
			cell.setMode(1);
		}
		this.scrollRectToVisible(new Rectangle(cell.getPosition().x, cell.getPosition().y, 16, 16));
	}

	public boolean focusCell(int targetIndex)
	{
		if (this.cells.sizeOf() <= 0 || this.cells.sizeOf() <= targetIndex)
		{
			return false;
		}
		this.focusIndex = targetIndex;
		scrollToFocus();
		repaint();
		return true;
	}

	public void notifySelection()
	{
		// A fresh list on each call means the manager receives the full current set of selected
		// pairs.
		ObjectArray collection = new ObjectArray(IntPoint.class);
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			if (cell.isSelected())
			{
				collection.appendIndex((new IntPoint(cell.getRow(), cell.getColumn())));
			}
		}
		if (selection != null)
		{
			selection.setVisiblePages(collection);
		}
	}

	public void releaseHighlights()
	{
		for (int i = 0; i < cells.sizeOf(); i++)
		{
			PageMarker cell = (PageMarker) cells.getAt(i);
			if (cell.getMode() == 1)
			{
				cell.setSelected(true);
			}
		}
	}

	public void mousePressed(MouseEvent e)
	{
		// The tool records the press point first so a later drag measures its rectangle from it.
		cellRenderer.press(e.getPoint());
		// A left double click replaces the selection with the clicked row; other buttons add to
		// it. Shift marks one cell, and a plain left click clears everything, highlights the hit
		// cell and passes its row and column to the handler.
		if (e.getClickCount() > 1)
		{
			if (e.getButton() == 1)
			{
				clearAllStates();
			}
			addToSelection(new IntPoint(e.getPoint()));
		}
		else if (e.isShiftDown())
		{
			markCellAt(new IntPoint(e.getPoint()));
		}
		else if (e.getButton() == 1)
		{
			clearAllStates();
			PageMarker cell = this.selectCellAt(new IntPoint(e.getPoint()));
			if (cell != null)
			{
				this.handler.setRegion(cell.getRow(), cell.getColumn());
			}
		}
		repaint();
	}

	public void mouseReleased(MouseEvent e)
	{
		if (cellRenderer.isDragging())
		{
			cellRenderer.update(this.getGraphics(), e.getPoint(), false);
			// Shift on release appends the dragged rectangle's cells; without it, states reset
			// first, keeping mode 2 modes.
			this.selectMatching(cellRenderer.getSelectionRect(), e.isShiftDown());
			repaint();
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		cellRenderer.update(getGraphics(), e.getPoint(), true);
	}

	public void keyPressed(KeyEvent e)
	{
		// These keys only toggle handler settings; none moves the focus.
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_UP:
			{
				handler.setPaging(true);
			}
				break;

			case KeyEvent.VK_DOWN:
			{
				handler.setBorderFit(true);
			}
				break;

			case KeyEvent.VK_RIGHT:
			{
				handler.setBorderFit(false);
			}
				break;

			case KeyEvent.VK_LEFT:
			{
				handler.setPaging(false);
			}
				break;

			case KeyEvent.VK_HOME:
			{
				handler.setAutoFit(false);
			}
				break;

			case KeyEvent.VK_END:
			{
				handler.setPageBreak(false);
			}
				break;

			case KeyEvent.VK_PAGE_DOWN:
			{
				handler.setRowWrap(false);
			}
				break;

			case KeyEvent.VK_PAGE_UP:
			{
				handler.setLayoutWrap(false);
			}
				break;
		}
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}
