package oz.viewer.settings;

import collections.DoubleArray;
import collections.IntHolder;
import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.json.NumericUtils;

/**
 * Represents line style settings for visual elements. Manages line properties including position, style, width, and visibility
 * attributes.
 */
public class LineStyle {
	private int lineWidth; // Line width
	private int lineStyle; // Line style
	private int dashStyle; // Dash style
	private double originX; // X-coordinate of origin
	private double originY; // Y-coordinate of origin
	private String lineLabel; // Line label text
	private double lineScale; // Line scale factor
	private boolean visibleFlag; // Visibility flag
	private boolean activeFlag; // Active state flag
	ViewerContext owner; // Associated viewer context

	/**
	 * Creates a new LineStyle instance with the specified owner.
	 *
	 * @param ownerContext The viewer context that owns this line style
	 */
	public LineStyle(ViewerContext ownerContext) {
		owner = ownerContext;
		originX = 0d;
		originY = 0d;
		lineStyle = 4;
		lineWidth = 0;
		visibleFlag = true;
		activeFlag = true;
		lineLabel = "";
		lineScale = 1d;
		dashStyle = 0;
	}

	/**
	 * Parses a string of space-separated coordinate values into an array. Non-positive values are skipped and an odd trailing value is
	 * dropped.
	 *
	 * @param str1 The input string containing space-separated numeric values
	 * @return An array of parsed coordinates, or null if fewer than two values are found
	 */
	public DoubleArray parsePoints(String str1) {
		// Numbers are separated by single spaces, so consecutive spaces produce empty tokens that
		// are then dropped as non-positive.
		String str2 = OZ.trim(str1);
		if (str2.length() < 1)
			return null;

		int beginIndex = 0;
		int index = str2.indexOf(' ', beginIndex);
		// Input with no space at all returns null, even when it holds one valid number.
		if (index < 0)
			return null;

		DoubleArray points = new DoubleArray();
		do {
			double d = OZ.toDouble(OZ.trim(OZ.mid(str2, beginIndex, index - beginIndex)));
			// Zero and negative coordinates are discarded, which can shift later values into the
			// wrong X/Y slot.
			if (d > 0)
				points.append(d);
			beginIndex = index + 1;
			index = str2.indexOf(' ', beginIndex);
		} while (index != -1 && beginIndex < str2.length());

		double d1 = OZ.toDouble(OZ.trim(OZ.right(str2, str2.length() - beginIndex)));
		if (d1 > 0d)
			points.append(d1);
		// For example "10 20 30" gives [10, 20] after the odd trailing 30 is popped; a single
		// surviving value gives null.
		if (points.getLength() < 2)
			points = null;
		else if (points.getLength() % 2 == 1)
			points.pop();
		return points;
	}

	/**
	 * Parses an integer value from string input and stores it in the provided holder; reports an error if parsing fails.
	 *
	 * @param str1 Input string containing the value
	 * @param i1   Holder that receives the parsed value
	 */
	public void parseLineWidthInto(String str1, IntHolder i1) {
		if (str1.length() == 0)
			return;

		IntHolder i2 = new IntHolder(1);
		int i = NumericUtils.parseColorCode(str1, i2);
		// A zero flag in the holder means parsing failed; the target holder is then left
		// unchanged, so the caller keeps its previous width.
		if (i2.value == 0) {
			ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010001, ErrorReporter.translate("61126"), str1);
			return;
		}
		i1.value = i;
	}

	/**
	 * Sets the line width from text input.
	 *
	 * @param str1 Input string containing line width value
	 */
	public void setLineWidthText(String str1) {
		// The holder starts at the current width, so empty or invalid text leaves lineWidth as it
		// was.
		IntHolder i1 = new IntHolder(lineWidth);
		parseLineWidthInto(str1, i1);
		lineWidth = i1.value;
	}

	/**
	 * Gets the current line width.
	 *
	 * @return The line width
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	/**
	 * Sets the line scale from text input.
	 *
	 * @param str1 Input string containing scale value
	 */
	public void setLineScale(String str1) {
		lineScale = OZ.toDouble(str1);
		// Negative scales fall back to 1; zero is kept.
		if (lineScale < 0d)
			lineScale = 1d;
	}

	/**
	 * Gets the current line scale.
	 *
	 * @return The line scale
	 */
	public double getLineScale() {
		return lineScale;
	}

	/**
	 * Sets the origin coordinates from a string of space-separated values.
	 *
	 * @param str1 Input string containing X and Y coordinates
	 */
	public void setOrigin(String str1) {
		DoubleArray points = parsePoints(str1);
		// A null result, from too few values, leaves the previous origin in place.
		if (points != null) {
			originX = points.getAt(0);
			originY = points.getAt(1);
		}
	}

	/**
	 * Gets the X-coordinate of the origin.
	 *
	 * @return The X-coordinate of the origin
	 */
	public double getOriginX() {
		return originX;
	}

	/**
	 * Gets the Y-coordinate of the origin.
	 *
	 * @return The Y-coordinate of the origin
	 */
	public double getOriginY() {
		return originY;
	}

	/**
	 * Sets the visibility flag.
	 *
	 * @param bool Whether the line should be visible
	 */
	public void setVisible(boolean bool) {
		visibleFlag = bool;
	}

	/**
	 * Checks if the line is visible.
	 *
	 * @return true if visible, false otherwise
	 */
	public boolean isVisible() {
		return visibleFlag;
	}

	/**
	 * Sets the active state flag.
	 *
	 * @param bool Whether the line is active
	 */
	public void setActive(boolean bool) {
		activeFlag = bool;
	}

	/**
	 * Checks if the line is active.
	 *
	 * @return true if active, false otherwise
	 */
	public boolean isActive() {
		return activeFlag;
	}

	/**
	 * Sets the line style from a string name.
	 *
	 * @param str1 Input string specifying line style ("HORiZONTAL", "VERTICAL", "SLASH")
	 */
	public void setLineStyleName(String str1) {
		// The match text is kept exactly as written here; unknown names leave the style at its
		// previous value, initially 4.
		if (OZ.compareText(str1, "HORiZONTAL") == 0) {
			lineStyle = 1;
		} else if (OZ.compareText(str1, "VERTICAL") == 0) {
			lineStyle = 2;
		} else if (OZ.compareText(str1, "SLASH") == 0)
			lineStyle = 3;
	}

	/**
	 * Gets the current line style.
	 *
	 * @return The line style
	 */
	public int getLineStyle() {
		return lineStyle;
	}

	/**
	 * Sets the line label.
	 *
	 * @param str1 The label text
	 */
	public void setLineLabel(String str1) {
		lineLabel = str1;
	}

	/**
	 * Gets the current line label.
	 *
	 * @return The line label text
	 */
	public String getLineLabel() {
		return lineLabel;
	}

	/**
	 * Sets the dash style from a string name.
	 *
	 * @param str1 Input string specifying dash style ("Dash" or "RoundDot")
	 */
	public void setDashStyleName(String str1) {
		if (OZ.compareText(str1, "Dash") == 0) {
			dashStyle = 0;
		} else if (OZ.compareText(str1, "RoundDot") == 0)
			dashStyle = 1;
	}

	/**
	 * Gets the current dash style.
	 *
	 * @return The dash style
	 */
	public int getDashStyle() {
		return dashStyle;
	}

	/**
	 * Copies all properties from this LineStyle to another.
	 *
	 * @param lineStyle The target LineStyle to copy properties to
	 */
	public void copyTo(LineStyle lineStyle) {
		lineStyle.originX = originX;
		lineStyle.originY = originY;
		lineStyle.lineWidth = lineWidth;
		lineStyle.activeFlag = activeFlag;
		lineStyle.visibleFlag = visibleFlag;
		lineStyle.lineStyle = this.lineStyle;
		lineStyle.lineLabel = lineLabel;
		lineStyle.lineScale = lineScale;
		lineStyle.dashStyle = dashStyle;
	}
}
