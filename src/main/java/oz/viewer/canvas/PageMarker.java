package oz.viewer.canvas;

import java.awt.Color;
import java.awt.Graphics;

import collections.IntPoint;
import collections.IntRect;

/**
 * One page cell of the page grid panel: a 16 x 16 box at a position, for the page at row and
 * column. Mode 0 is plain, 1 focused, 2 marked.
 */
public class PageMarker {

	public static final int SIZE = 16;

	private IntPoint position = new IntPoint();
	private int level;
	private int row;
	private int column;
	private int mode;
	private boolean selected;

	public void setPosition(IntPoint p) {
		position = new IntPoint(p);
	}

	public IntPoint getPosition() {
		return position;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean containsPoint(IntPoint p) {
		return p.x >= position.x && p.x < position.x + SIZE && p.y >= position.y && p.y < position.y + SIZE;
	}

	/** whether the point is level with this cell (same row band) */
	public boolean inRow(IntPoint p) {
		return p.y >= position.y && p.y < position.y + SIZE;
	}

	public boolean overlaps(IntRect r) {
		return r.left < position.x + SIZE && position.x < r.right && r.top < position.y + SIZE
				&& position.y < r.bottom;
	}

	public void paint(Graphics g) {
		g.setColor(mode == 2 ? new Color(0x3366cc) : mode == 1 ? new Color(0x99bbee) : Color.WHITE);
		g.fillRect(position.x, position.y, SIZE, SIZE);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(position.x, position.y, SIZE, SIZE);
	}
}
