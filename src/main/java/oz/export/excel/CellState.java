/*
 * Holds one cell's display settings. The constructor sets every flag false, index and width to 0,
 * the value to 0.0 and the name to empty. Only locked, level, width and hidden have getters.
 */
package oz.export.excel;

public class CellState {
	private int index;
	private Number numericValue;
	private int width;
	private String name;
	private int level;
	private boolean wrapText;
	private boolean hidden;
	private boolean shrinkToFit;
	private boolean italic;
	private boolean strike;
	private boolean locked;

	public CellState() {
		this.locked = false;
		this.wrapText = false;
		this.hidden = false;
		this.shrinkToFit = false;
		this.italic = false;
		this.strike = false;
		this.index = 0;
		this.numericValue = 0.0;

		this.width = 0;
		this.name = "";
		// Level starts at 1, unlike the other numeric fields, which start at 0.
		this.level = 1;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public int getLevel() {
		return this.level;
	}

	public int getWidth() {
		return this.width;
	}

	public boolean isHidden() {
		return this.hidden;
	}
}
