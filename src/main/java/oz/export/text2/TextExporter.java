package oz.export.text2;

import collections.AbstractTree;
import collections.Countable;
import collections.DoubleValue;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import app.client.shape.ShapeStyle;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.TextRuleSettings;

/**
 * Renders the content of a page as plain text laid out in rows of fixed width
 * characters.
 */
public class TextExporter {
	/**
	 * Supplies the rule width thresholds that decide which rules are drawn and which are doubled.
	 */
	private TextRuleSettings ruleSettings;
	private boolean filterByType;

	public TextExporter(PageManager model, ViewerContext uiSettings,
			TextRuleSettings ruleSettings) {
		this(model, uiSettings, ruleSettings, false);
	}

	/**
	 * @param model
	 * @param uiSettings
	 * @param ruleSettings
	 * @param ignoreFontSet
	 *            - true to skip items whose kind has any of the low four bits
	 *            set
	 */
	public TextExporter(PageManager model, ViewerContext uiSettings,
			TextRuleSettings ruleSettings, boolean ignoreFontSet) {
		this.ruleSettings = ruleSettings;
		filterByType = ignoreFontSet;
	}

	public String render(ShapePage page) {
		return renderShape(page);
	}

	/**
	 * Sort objects by offset.
	 */
	void sortByOffset(ObjectArray collection) {
		// Bubble sort repeated until a pass makes no swap; equal offsets are never swapped, so
		// their order is kept.
		boolean flag = false;
		ShapeStyle temp;
		int counter = collection.length();

		while (!flag) {
			flag = true;

			for (int i = 1; i < counter; i++) {
				if (((ShapeStyle) collection.get(i - 1)).offsetX > ((ShapeStyle) collection
						.get(i)).offsetX) { // in order of increasing offset
					temp = (ShapeStyle) collection.get(i - 1);
					collection.set(i - 1, collection.get(i));
					collection.set(i, temp);
					flag = false;
				}
			}
		}
	}

	/**
	 * @param chars
	 * @param pageEndPos
	 *            width of one character
	 * @param startXPos
	 *            running x position
	 */
	String renderRule(ObjectArray chars, double pageEndPos,
			DoubleValue startXPos) {

		// Each character advances the position by pageEndPos, so the output column is the offset
		// divided by the character width.
		startXPos.value = 0; // reset start position
		TextBuffer sb = new TextBuffer();
		double currentDistance;

		int charLen = '-';
		int count = chars.length();
		for (int i = 0; i < count; i++) {
			ShapeStyle item = (ShapeStyle) chars.getAt(i);
			currentDistance = item.offsetX - 0;
			charLen = '-';

			// Rules thinner than the minimum rule width are skipped; those at or above the double
			// rule width print as '='.
			if (item.opacity < ruleSettings.getMinRuleWidth()) {
				continue;
			}

			if (item.opacity >= ruleSettings.getDoubleRuleWidth()) {
				charLen = '=';
			}

			while (currentDistance > startXPos.value) {
				sb.appendChar(' ');
				startXPos.value += pageEndPos;
			}

			// The rule extends to offsetX plus offsetY, so offsetY is treated as its length.
			while (currentDistance + item.offsetY > startXPos.value) {
				sb.appendChar((char) charLen);
				startXPos.value += pageEndPos;
			}
		}
		return sb.toString();
	}

	/**
	 * Renders one row of text and vertical rules.
	 * 
	 * @param chars
	 * @param pageEndPos
	 *            - size of one character
	 * @param startXPos
	 *            - absolute x postion on page
	 */
	String renderText(ObjectArray chars, double pageEndPos,
			DoubleValue startXPos) {

		startXPos.value = 0; // reset start position
		TextBuffer sb = new TextBuffer();
		int offset;
		double currentDistance;
		char letter;
		int lastSpacePos = -1;

		int charLen = '|';
		int count = chars.length();
		AbstractTree freeRulePoints = new AbstractTree();
		for (int i = 0; i < count; i++) {
			ShapeStyle item = (ShapeStyle) chars.getAt(i);
			currentDistance = item.offsetX - 0;

			if (item.kind == 2) {
				// Keys are scaled by 50, so vertical rules whose truncated offsets match are drawn
				// only once.
				if (freeRulePoints.contains((int) currentDistance * 50)) {
					continue;
				} else {
					while (currentDistance > startXPos.value) {
						sb.appendChar(' ');
						startXPos.value += pageEndPos;
					}
					freeRulePoints.put((int) currentDistance * 50, 0);
				}

				// The spot is marked used and padded before the thickness check, so a skipped thin
				// rule still leaves spaces.
				if (item.opacity < ruleSettings.getMinRuleWidth()) {
					continue;
				}

				sb.appendChar((char) charLen);
				lastSpacePos = sb.length() - 1;
				startXPos.value += pageEndPos;
			} else if (item.kind == 32
					|| item.kind == 64
					|| item.kind == 16) {

				// Kinds 32 and 64 shift their start left by the text width, where wide characters
				// (high byte set) count double; 32 shifts half as far as 64.
				if (item.kind == 32) {

					for (int charIndex = 0; charIndex < item.fontName.length(); charIndex++) {
						currentDistance -= (item.fontName
								.charAt(charIndex) & 0xFF00) > 0 ? pageEndPos
								: pageEndPos / 2;
					}

				} else if (item.kind == 64) {

					for (int charIndex = 0; charIndex < item.fontName.length(); charIndex++) {
						currentDistance -= (item.fontName
								.charAt(charIndex) & 0xFF00) > 0 ? pageEndPos * 2
								: pageEndPos;
					}

				}

				while (currentDistance > startXPos.value) {
					sb.appendChar(' ');
					startXPos.value += pageEndPos;
				}

				// search back for available and suitable position (if any)
				offset = 0;
				double searchPos = startXPos.value;
				// Backs up over already written characters, but never onto the last rule or
				// character written, so earlier text is overwritten only from two positions past
				// it.
				while (currentDistance < searchPos
						&& lastSpacePos < sb.length() - 2) {
					offset++; // if need to overwrite previously entered
								// characters, set
					searchPos -= pageEndPos;
				}

				for (int charIndex = 0; charIndex < item.fontName.length(); charIndex++) {
					letter = item.fontName.charAt(charIndex);

					// Once no overwrite positions remain, characters are appended and a wide
					// character advances two cells.
					if (offset <= 0 || sb.length() - offset < 0) { // make
						// sure
						// left
						// correct
						// character
						// is
						// really
						// within
						// the
						// string
						// and
						// not
						// negative
						// index
						sb.appendChar(letter);
						lastSpacePos = sb.length() - 1;
						startXPos.value += (letter & 0xFF00) > 0 ? pageEndPos * 2
								: pageEndPos;
						continue;
					}

					sb.setCharAt(sb.length() - offset, letter);
					lastSpacePos = sb.length() - offset;
					offset--; // next overwrite position
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Assigns each line bucket to an output row and joins the rendered rows
	 * with line breaks. Rules are placed on rows of their own.
	 * 
	 * @param entries
	 * @param pageEndPos
	 *            height of one row
	 * @param lineEnd
	 *            width of one character
	 * @param rows
	 */
	String layoutLines(AbstractTree entries, double pageEndPos,
			double lineEnd, IntHolder rows) {

		// First pass maps bucket keys to output rows; a row never repeats, so each later bucket
		// lands on a row at least one past the previous.
		rows.value = -1; // reset line position
		int currentRow;
		int rowOffset;

		// redistribute rules and text to correct place
		AbstractTree strings = new AbstractTree();
		LineBucket temp1 = null;
		LineBucket temp2 = null;
		LineBucket textPart = null;
		ShapeStyle style = null;
		// key of the previous bucket; starts with the highest key
		int lastKey = 0;
		// lastKey starts at the highest key, so the first text bucket's gap term is zero or
		// negative.
		if (entries.size() > 0) {
			lastKey = entries.lastKey();
		}
		Countable iterator = entries.keys().iterator();

		while (iterator.hasNext()) {
			rowOffset = iterator.next();
			temp2 = (LineBucket) entries.get(rowOffset);
			currentRow = (int) ((rowOffset - 0.0) / pageEndPos);

			if ((temp2.flags & 1) == 1) { // bucket contains rules

				// Flag 1 marks rules; a mixed bucket is split into a rule row and a following text
				// row.
				if (temp2.flags == 1) {
					// rules only
					rows.value = OZ.max(currentRow, rows.value + 1); // put
																// rule
																// at
																// new
																// line
					strings.put(rows.value, temp2);
				} else {
					// group rules and other items separately
					temp1 = new LineBucket();
					temp1.flags = 1;
					rows.value = OZ.max(currentRow, rows.value + 1); // put
																// rule
																// at
																// new
																// line
					strings.put(rows.value, temp1);
					textPart = new LineBucket();
					textPart.flags = temp2.flags
							& ~1;
					int count = temp2.items.length();
					for (int j = 0; j < count; j++) {
						style = (ShapeStyle) temp2.items
								.getAt(j);
						if (style.kind == 1) {
							temp1.items.appendIndex(style);
						} else {
							textPart.items.appendIndex(style);
						}

					}

					// A bucket holding only kind 2 items gets its own row only if it lies below
					// the last used row; otherwise it is dropped.
					if (textPart.flags != 2
							|| currentRow > rows.value) {
						rows.value++;
						strings.put(rows.value, textPart);
					}
				}
			} else if (temp2.flags != 2
					|| currentRow > rows.value) { // text
				// The gap in pixels since the previous bucket adds extra rows, e.g. keys 26 and 78
				// with a row height of 26 add two.
				rows.value = OZ.max(currentRow
						+ (int) ((rowOffset - 0.0 - (lastKey - 0.0)) / pageEndPos),
						rows.value + 1);

				strings.put(rows.value, temp2);
			}
			lastKey = rowOffset;

		}
		rows.value = 0; // reset upon exit

		TextBuffer sb = new TextBuffer();
		String message;
		iterator = strings.keys().iterator();

		while (iterator.hasNext()) {
			rowOffset = iterator.next();
			temp2 = (LineBucket) strings.get(rowOffset);

			DoubleValue startXPos = new DoubleValue(0);
			if (temp2.flags == 1) {
				message = renderRule(temp2.items, lineEnd,
						startXPos);
			} else {
				message = renderText(temp2.items, lineEnd,
						startXPos);
			}
			// Blank lines are inserted for unused rows, separated with CRLF.
			while (rows.value < rowOffset) {
				sb.append("\r\n"); // new line separator
				rows.value++;
			}
			sb.append(message);
		}
		return sb.toString();
	}

	/**
	 * Collects the text items of the page, groups them into lines and lays the
	 * lines out as text.
	 * 
	 * @param page
	 *            - graphical page (with data)
	 */
	String renderShape(ShapePage page) {

		ObjectArray results = new ObjectArray(ShapeStyle.class);

		GraphicsRenderer pageReport = new GraphicsRenderer(null,
				page.report.variables, false, page.report.getLayoutMode(),
				page.report.clipX, page.report.getFontDpi());

		ObjectArray pageItems = page.getChildren();

		int len = pageItems.getSize();

		int pageIndex;
		ReportComponent reportItem;
		for (pageIndex = 0; pageIndex < len; pageIndex++) {
			reportItem = (ReportComponent) pageItems
					.get(pageIndex);
			// Only components with that bit set and not placed left of or above the page are
			// painted into the results.
			if (!reportItem.isExportBankbook()) {
				continue;
			}

			if ((reportItem.getLeft() + reportItem.getLeftEdge()) < 0) {
				continue;
			} else if ((reportItem.getTop() + reportItem.getTopEdge()) < 0) {
				continue;
			}

			reportItem.paintWith(pageReport, results);

		}

		pageReport.flush();

		int _count;

		AbstractTree ordering = new AbstractTree();

		LineBucket data = null;
		ShapeStyle item = null;

		_count = results.length();
		for (pageIndex = 0; pageIndex < _count; pageIndex++) {

			item = (ShapeStyle) results.getAt(pageIndex);

			if (filterByType) {
				if ((item.kind & 0xF) != 0) {
					continue;
				}
			}

			// Items are grouped into lines by their exact fontSize value, so items sharing that
			// value share a line.
			if (!ordering.contains(item.fontSize)) {
				data = new LineBucket();
				data.flags = 0;
				ordering.put(item.fontSize, data);
			} else {
				data = (LineBucket) ordering
						.get(item.fontSize);
			}

			data.items.appendIndex(item);
			data.flags |= item.kind;

		}

		// sort the items of each line by offset
		Countable iterator = ordering.keys().iterator();

		while (iterator.hasNext()) {
			data = (LineBucket) ordering
					.get(iterator.next());
			sortByOffset(data.items);
		}

		// Fixed grid: rows 26 units high, characters 5.2 units wide.
		double pageEndPos = 26;
		double lineEnd = 5.2;

		String resultSet = "";
		IntHolder maxY = new IntHolder(0);

		resultSet = layoutLines(ordering, pageEndPos, lineEnd, maxY);

		return resultSet;
	}

}
