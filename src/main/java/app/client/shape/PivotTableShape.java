/*
 * A pivot-table component built from template parts and filled from a data set when laid out.
 * applyLayoutProperty and applyAggregationProperty route a field name or aggregation to a slot
 * chosen by the LAYOUT and DEPTH values seen before. applyTitleProperty collects the value fields,
 * and addHeader, addCell and addToggle store the parts. init resolves the data set before the
 * children initialise. layoutCells then reads every row into a CalcSheet, builds row and column
 * lines, and returns placed copies of cells and headers for each line pair.
 */
package app.client.shape;

import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import app.client.util.CalcSheet;
import app.client.util.IndexTable;
import app.client.util.NameList;
import app.client.util.TextRow;

public class PivotTableShape extends CompositeShape {

	/**
	 * The toggle part; when set, layoutCells places it last, at its design place.
	 */
	private ToggleShape dataSource;
	/**
	 * Eight header slots: 0-3 for the row axis and 4-7 for the column axis, as headerSlot maps
	 * them. A slot counts only when its seriesSet flag is set.
	 */
	private PivotHeaderShape seriesFormats[];
	private boolean seriesSet[];
	/**
	 * Key field names: 0 and 1 are the outer and inner row fields, 2 and 3 the outer and inner
	 * column fields. Only names flagged in seriesNamesSet are used.
	 */
	private String seriesNames[];
	private boolean seriesNamesSet[];
	/**
	 * Codes 1 to 5 come from setAggregation and 0 means unset. There are four entries, indexed
	 * like seriesNames.
	 */
	private int aggregations[];
	/**
	 * Nine cell lists, indexed by 3 * row line kind + column line kind.
	 */
	private ObjectArray valueGroups;
	private boolean valueGroupSet[];
	/**
	 * Three cell lists filled through indexes 100-102. layoutCells falls back to them when the
	 * value list for a line pair is empty.
	 */
	private ObjectArray categoryGroups;
	private boolean categoryGroupSet[];
	private boolean showTitle;
	private boolean fixedTitle;
	/**
	 * Value field names in order; cell i of a list uses field i modulo their count.
	 */
	private ObjectArray fieldNames;
	/**
	 * Aggregation names by cell index within a list; cells past the end of this list use SUM.
	 */
	private ObjectArray aggregationNames;
	private int fieldCount;
	private String dataset;
	private String odiName;
	/**
	 * Null until init resolves it, and layoutCells returns nothing while it is null.
	 */
	private BaseDataSource dataSet;
	private boolean layoutFlag;
	private ScanState rowStates[];
	private int rowIndex;
	private ScanState colStates[];
	private int colIndex;
	private boolean depthFlag;
	/**
	 * Set to 0 or 2 by LAYOUT; added to depthLevel (0 or 1), it picks the slot for the next
	 * FIELDNAME or AGGREGATION.
	 */
	private int layoutMode;
	private int depthLevel;
	/**
	 * Passed to resolveBinding and replaced with the value it leaves on each init.
	 */
	private int revision;

	public PivotTableShape(PivotTableShape pivottableshape, CompositeShape compositeshape) {
		super(pivottableshape, compositeshape);
		// Arrays and lists get new containers filled entry by entry from the source; dataSource
		// and dataSet are shared references.
		dataset = pivottableshape.dataset;
		odiName = "";
		revision = pivottableshape.revision;
		odiName = pivottableshape.odiName;
		showTitle = pivottableshape.showTitle;
		fixedTitle = pivottableshape.fixedTitle;
		fieldCount = pivottableshape.fieldCount;
		rowIndex = pivottableshape.rowIndex;
		colIndex = pivottableshape.colIndex;
		layoutFlag = pivottableshape.layoutFlag;
		depthFlag = pivottableshape.depthFlag;
		layoutMode = pivottableshape.layoutMode;
		depthLevel = pivottableshape.depthLevel;
		fieldNames = new ObjectArray(String.class);
		for (int i = 0; i < pivottableshape.fieldNames.getSize(); i++) {
			fieldNames.push(pivottableshape.fieldNames.get(i));
		}

		aggregationNames = new ObjectArray(String.class);
		for (int j = 0; j < pivottableshape.aggregationNames.sizeOf(); j++) {
			aggregationNames.push(pivottableshape.aggregationNames.getAt(j));
		}

		rowStates = new ScanState[pivottableshape.rowStates.length];
		for (int k = 0; k < pivottableshape.rowStates.length; k++) {
			rowStates[k] = pivottableshape.rowStates[k];
		}

		colStates = new ScanState[pivottableshape.colStates.length];
		for (int i1 = 0; i1 < pivottableshape.colStates.length; i1++) {
			colStates[i1] = pivottableshape.colStates[i1];
		}

		seriesFormats = new PivotHeaderShape[pivottableshape.seriesFormats.length];
		for (int j1 = 0; j1 < pivottableshape.seriesFormats.length; j1++) {
			seriesFormats[j1] = pivottableshape.seriesFormats[j1];
		}

		seriesSet = new boolean[pivottableshape.seriesSet.length];
		for (int k1 = 0; k1 < pivottableshape.seriesSet.length; k1++) {
			seriesSet[k1] = pivottableshape.seriesSet[k1];
		}

		seriesNames = new String[pivottableshape.seriesNames.length];
		for (int i2 = 0; i2 < pivottableshape.seriesNames.length; i2++) {
			seriesNames[i2] = pivottableshape.seriesNames[i2];
		}

		seriesNamesSet = new boolean[pivottableshape.seriesNamesSet.length];
		for (int j2 = 0; j2 < pivottableshape.seriesNamesSet.length; j2++) {
			seriesNamesSet[j2] = pivottableshape.seriesNamesSet[j2];
		}

		aggregations = new int[pivottableshape.aggregations.length];
		for (int k2 = 0; k2 < pivottableshape.aggregations.length; k2++) {
			aggregations[k2] = pivottableshape.aggregations[k2];
		}

		dataSource = pivottableshape.dataSource;
		dataSet = pivottableshape.dataSet;
		valueGroups = new ObjectArray(ObjectArray.class);
		for (int l2 = 0; l2 < pivottableshape.valueGroups.sizeOf(); l2++) {
			valueGroups.push(pivottableshape.valueGroups.get(l2));
		}

		valueGroupSet = new boolean[pivottableshape.valueGroupSet.length];
		for (int i3 = 0; i3 < pivottableshape.valueGroupSet.length; i3++) {
			valueGroupSet[i3] = pivottableshape.valueGroupSet[i3];
		}

		categoryGroups = new ObjectArray(ObjectArray.class);
		for (int j3 = 0; j3 < pivottableshape.categoryGroups.sizeOf(); j3++) {
			categoryGroups.push(pivottableshape.categoryGroups.get(j3));
		}

		categoryGroupSet = new boolean[pivottableshape.categoryGroupSet.length];
		for (int k3 = 0; k3 < pivottableshape.categoryGroupSet.length; k3++) {
			categoryGroupSet[k3] = pivottableshape.categoryGroupSet[k3];
		}

	}

	public PivotTableShape(CompositeShape compositeshape) {
		super(compositeshape);
		dataset = "";
		odiName = "";
		fixedTitle = false;
		showTitle = false;
		fieldCount = 0;
		colIndex = 0;
		rowIndex = 0;
		layoutFlag = false;
		depthFlag = false;
		depthLevel = 0;
		layoutMode = 0;
		odiName = "";
		fieldNames = new ObjectArray(String.class);
		aggregationNames = new ObjectArray(String.class);
		rowStates = new ScanState[0];
		colStates = new ScanState[0];
		// Sizes are fixed here: 8 header slots, 4 key names and aggregations, 9 value lists and 3
		// category lists. Each list is created empty so later lookups by index find one.
		seriesFormats = new PivotHeaderShape[8];
		seriesSet = new boolean[8];
		seriesNames = new String[4];
		seriesNamesSet = new boolean[4];
		aggregations = new int[4];
		OZ.fill(aggregations, 0, 0, 4);
		dataSet = null;
		valueGroups = new ObjectArray(ObjectArray.class);
		valueGroupSet = new boolean[9];
		categoryGroups = new ObjectArray(ObjectArray.class);
		categoryGroupSet = new boolean[3];
		for (int i = 0; i < 8; i++)
			seriesSet[i] = false;

		for (int j = 0; j < 9; j++) {
			ObjectArray objectarray = new ObjectArray(PivotCell.class);
			valueGroups.add(objectarray);
			valueGroupSet[j] = false;
		}

		for (int k = 0; k < 4; k++)
			seriesNamesSet[k] = false;

		for (int l = 0; l < 3; l++) {
			ObjectArray objectarray1 = new ObjectArray(PivotCell.class);
			categoryGroups.add(objectarray1);
			categoryGroupSet[l] = false;
		}

		setType(32);
		revision = 0;
	}

	public void setOdiName(String s) {
		odiName = s;
	}

	public void setDataSource(ToggleShape toggleshape) {
		dataSource = toggleshape;
	}

	public boolean addFieldName(String s) {
		fieldNames.push(s);
		return true;
	}

	public boolean addAggregationName(String s) {
		aggregationNames.push(s);
		return true;
	}

	public boolean setDataset(String s) {
		dataset = s;
		return true;
	}

	public String getDataset() {
		return dataset;
	}

	public void setFixedTitle(boolean flag) {
		depthFlag = flag;
	}

	@Override
	public ReportComponent copyFor(CompositeShape compositeshape) {
		return new PivotTableShape(this, compositeshape);
	}

	/** The template's parts of the pivot: a header by its kind, a cell by its kind, the data toggle. */
	public boolean addHeader(PivotHeaderShape header, int kind) {
		return setSeriesFormat(header, kind);
	}

	public boolean addCell(PivotCell cell, int kind) {
		return addValueGroup(cell, kind);
	}

	public void addToggle(ToggleShape toggle) {
		setDataSource(toggle);
	}

	public boolean setSeriesFormat(PivotHeaderShape pivotheadershape, int i) {
		seriesFormats[i] = pivotheadershape;
		seriesSet[i] = true;
		return true;
	}

	// indexes 100 to 102 select the category groups, any other index a value group
	public boolean addValueGroup(PivotCell pivotcell, int i) {
		// Any index other than 100-102 must lie in 0-8, the range of the value lists and their
		// flags.
		if (i == 100) {
			ObjectArray objectarray = (ObjectArray) categoryGroups.get(0);
			objectarray.push(pivotcell);
			categoryGroupSet[0] = true;
		} else if (i == 101) {
			ObjectArray objectarray1 = (ObjectArray) categoryGroups.get(1);
			objectarray1.push(pivotcell);
			categoryGroupSet[1] = true;
		} else if (i == 102) {
			ObjectArray objectarray2 = (ObjectArray) categoryGroups.get(2);
			objectarray2.push(pivotcell);
			categoryGroupSet[2] = true;
		} else {
			ObjectArray objectarray3 = (ObjectArray) valueGroups.get(i);
			objectarray3.push(pivotcell);
			valueGroupSet[i] = true;
		}
		return true;
	}

	public boolean setSeriesName(String s, int i) {
		seriesNames[i] = s;
		seriesNamesSet[i] = true;
		return true;
	}

	public boolean setAggregation(String s, int i) {
		// An unrecognised name leaves the slot's earlier code in place, and the method still
		// returns true.
		if (s.equals("SUM") == true)
			aggregations[i] = 1;
		else if (s.equals("AVG") == true)
			aggregations[i] = 2;
		else if (s.equals("MAX") == true)
			aggregations[i] = 3;
		else if (s.equals("MIN") == true)
			aggregations[i] = 4;
		else if (s.equals("CNT") == true)
			aggregations[i] = 5;
		return true;
	}

	/**
	 * One line of an axis: its kind (0 inner value, 1 outer value or subtotal, 2 total), its values
	 * and their places among the sheet's values of the axis (-1: all of them).
	 */
	private static final class Line {
		/**
		 * The line kind decides which values key() writes.
		 */
		final int kind;
		final String outer, inner;
		final int outerAt, innerAt;
		/**
		 * The line's start along its axis, set by stack.
		 */
		double at;

		Line(int kind, String outer, int outerAt, String inner, int innerAt) {
			this.kind = kind;
			this.outer = outer;
			this.outerAt = outerAt;
			this.inner = inner;
			this.innerAt = innerAt;
		}

		/** Puts the line's values and places into the key from the axis' first slot on. */
		void key(TextRow names, IndexTable at, int base) {
			// A total line writes nothing into the key, and a subtotal writes only the outer
			// value.
			if (kind != 2) {
				names.put(outer, base);
				at.setValue(outerAt, base);
			}
			if (kind == 0) {
				names.put(inner, base + 1);
				at.setValue(innerAt, base + 1);
			}
		}
	}

	/** The one value of an axis without fields: the sheet needs a key on each axis. */
	private static final String NO_FIELD = "dummy";

	/**
	 * Lays the table out over its data set through a CalcSheet: a row key for each row field (series
	 * names 0 and 1: LAYOUT 1, DEPTH 0 and 1) and a column key for each column field (2 and 3); each
	 * value field's cell keeps its data rows' values, one a line, and the last function counts the
	 * rows. A row line for each row value and a column line for each column value, in the sheet's
	 * order, with subtotal and total lines where the template has their parts. The headers show the
	 * values (OZCTGroupPivot) or keep their caption (OZCTSummaryPivot); a cell of kind 3 * row kind +
	 * column kind shows the sheet's aggregation of its value field over its line and column, and
	 * keeps the sheet for the scripts. Gives copies placed where the table stands (parts are designed
	 * relative to it); none without data.
	 */
	public ObjectArray layoutCells() {
		ObjectArray placed = new ObjectArray(ReportComponent.class);
		if (dataSet == null || fieldNames.getSize() == 0)
			return placed;
		// Holds the index of each set series name's key field, or -1 where the name is unset.
		int[] keys = new int[4];
		for (int i = 0; i < 4; i++)
			keys[i] = seriesNamesSet[i] ? dataSet.getFieldIndex(seriesNames[i]) : -1;
		// Levels count key fields from the first on, so an inner field without an outer one is
		// ignored.
		int rowLevels = keys[0] < 0 ? 0 : keys[1] < 0 ? 1 : 2, colLevels = keys[2] < 0 ? 0 : keys[3] < 0 ? 1 : 2;
		// Each axis gets at least one key slot. For example, one row field and no column field
		// give rowLevels 1, colLevels 0, split 1 and total 2, and the column slot then always
		// holds NO_FIELD.
		int split = Math.max(rowLevels, 1), total = split + Math.max(colLevels, 1), counts = fieldNames.getSize();
		IntArrayList functions = new IntArrayList();
		// One function per value field plus one for the row count; with two value fields the list
		// is 0, 0, 1.
		for (int i = 0; i <= counts; i++)
			functions.append(i < counts ? 0 : 1);
		CalcSheet sheet = new CalcSheet(0, 0, new IntArrayList(), new IntArrayList(), functions, total, split);
		// Rewinds cursor 0 of the data set to its first row before the scan.
		if (dataSet.getCursor(0) < 0)
			dataSet.seekRow(0, 0, 0);
		else
			dataSet.resetRow(0);
		for (int row = 0; dataSet.hasNextRow(0); row++) {
			NameList key = new NameList(total);
			for (int i = 0; i < total; i++) {
				// Slots before split come from the row keys and the rest from the column keys; a
				// slot beyond an axis' levels gets NO_FIELD.
				int k = i < split ? (i < rowLevels ? keys[i] : -1) : (i - split < colLevels ? keys[2 + i - split] : -1);
				key.setName(k < 0 ? NO_FIELD : dataSet.getString(0, k), i);
			}
			// held tells whether moveTo found the key already. If so, each text gets the new value
			// after a newline and the count grows by one; otherwise they start at the value and 1.
			boolean held = sheet.moveTo(key, row);
			for (int i = 0; i < counts; i++) {
				String v = dataSet.getString(0, dataSet.getFieldIndex((String) fieldNames.get(i)));
				sheet.setText(i, held ? sheet.getText(i) + "\n" + v : v);
			}
			sheet.setNumber(counts, held ? sheet.getNumber(counts) + 1 : 1);
		}
		// Lines follow the sheet's value order, and stack then gives each line its position along
		// its axis.
		java.util.List<Line> rowLines = axisLines(sheet, true, 0, rowLevels, total), colLines = axisLines(sheet, false, split, colLevels, total);
		stack(rowLines, 0, rowLevels, true);
		stack(colLines, 4, colLevels, false);
		for (Line r : rowLines)
			for (Line c : colLines) {
				// Cells for the line pair come from value list 3 * row kind + column kind. If that
				// list is empty, they come from the category list of the column kind when there
				// are no row fields, else of the row kind.
				ObjectArray cells = (ObjectArray) valueGroups.get(3 * r.kind + c.kind);
				if (cells.getSize() == 0)
					cells = (ObjectArray) categoryGroups.get(rowLevels == 0 ? c.kind : r.kind);
				// The key holds the row line's values from slot 0 and the column line's values
				// from split on; slots a line does not write stay unset.
				TextRow key = new TextRow(total);
				IndexTable at = new IndexTable(total);
				r.key(key, at, 0);
				c.key(key, at, split);
				for (int i = 0; i < cells.getSize(); i++) {
					PivotCell cell = (PivotCell) cells.get(i);
					// For example, with two value fields and four cells, cells 0-3 use fields 0,
					// 1, 0, 1. CNT sums the row-count column instead of a field.
					String how = i < aggregationNames.getSize() ? (String) aggregationNames.get(i) : "SUM";
					int field = i % counts;
					String s = how.equals("AVG") ? sheet.average(field, key) : how.equals("MAX") ? sheet.max(field, key)
							: how.equals("MIN") ? sheet.min(field, key) : sheet.sum(how.equals("CNT") ? counts : field, key);
					// Moves the copy by the distance between each line and the design place of its
					// kind's part: across for the column, down for the row.
					PivotCell copy = (PivotCell) place(placed, cell, c.at - designAt(c.kind, 4, colLevels, false), r.at - designAt(r.kind, 0, rowLevels, true), 0, 0);
					copy.setDataSource(sheet);
					copy.setSummaryType(field);
					copy.setColumnCount(total);
					copy.setRowSource(at, split);
					copy.setFormulaText(s.length() == 0 ? s : OZ.valueToString(Double.valueOf(OZ.toDouble(s))));
					copy.runScript(copy.getScriptCode(), dataSet, 0);
				}
			}
		// Headers and the toggle are placed after all cells, so they come after the cells in the
		// result.
		headers(placed, rowLines, 0, rowLevels, true);
		headers(placed, colLines, 4, colLevels, false);
		if (dataSource != null)
			place(placed, dataSource, 0, 0, 0, 0);
		return placed;
	}

	/** The lines of an axis whose keys are the sheet's slots base and base + 1 (of total). */
	private java.util.List<Line> axisLines(CalcSheet sheet, boolean rows, int base, int levels, int total) {
		// slots picks the axis' header slots, and cells picks the index pattern hasCells uses.
		int slots = rows ? 0 : 4, cells = rows ? 3 : 1;
		ObjectArray outers = new ObjectArray(String.class);
		// With no key field the outer list stays empty, so only the total line is made.
		if (levels > 0)
			sheet.fillAxis(base, outers);
		java.util.List<Line> lines = new java.util.ArrayList<Line>();
		for (int j = 0; j < outers.getSize(); j++) {
			String outer = (String) outers.get(j);
			// For example, outers A and B, with inners x and y under A and z under B, plus
			// subtotal and total headers, give A/x, A/y, A subtotal, B/z, B subtotal, total.
			if (levels == 2) {
				TextRow path = new TextRow(total);
				path.put(outer, base);
				ObjectArray inners = new ObjectArray(String.class);
				sheet.fillAxisFromRow(base + 1, inners, path);
				for (int k = 0; k < inners.getSize(); k++)
					lines.add(new Line(0, outer, j, (String) inners.get(k), k));
			}
			// With one level a kind-1 line is the value line itself; with two it is a subtotal,
			// made only when its header or cells exist.
			if (levels == 1 || seriesSet[slots + 3] || hasCells(1, cells))
				lines.add(new Line(1, outer, j, null, -1));
		}
		// The total line closes the axis, and with no key field it is the only line.
		if (levels == 0 || seriesSet[slots + 1] || hasCells(2, cells))
			lines.add(new Line(2, null, -1, null, -1));
		return lines;
	}

	/** Any value cell of the line kind on the axis (cells 3: rows, 1: columns). */
	private boolean hasCells(int kind, int cells) {
		// Rows fix the row kind, checking indexes 3*kind to 3*kind+2; columns fix the column kind,
		// checking kind, kind+3 and kind+6. For example, kind 1 checks 3, 4, 5 on rows and 1, 4, 7
		// on columns.
		for (int i = 0; i < 3; i++)
			if (valueGroupSet[cells == 3 ? 3 * kind + i : 3 * i + kind])
				return true;
		return false;
	}

	/** The header slot of a line kind: 0/4 outer values, 2/6 inner values, 1/5 total, 3/7 subtotal. */
	private static int headerSlot(int kind, int slots, int levels) {
		// A kind-1 line takes the subtotal slot with two levels and the outer-value slot with one;
		// for example, columns at one level map kind 1 to slot 4.
		return slots + (kind == 0 ? 2 : kind == 2 ? 1 : levels == 2 ? 3 : 0);
	}

	/** The part a line kind takes its design place from: a cell of that kind, else its header. */
	private ReportComponent design(int kind, int slots, int levels, boolean rows) {
		// The first non-empty list across the other axis' kinds wins, and its first cell gives the
		// place.
		for (int i = 0; i < 3; i++) {
			ObjectArray cells = (ObjectArray) valueGroups.get(rows ? 3 * kind + i : 3 * i + kind);
			if (cells.getSize() > 0)
				return (ReportComponent) cells.get(0);
		}
		return seriesSet[headerSlot(kind, slots, levels)] ? seriesFormats[headerSlot(kind, slots, levels)] : null;
	}

	private double designAt(int kind, int slots, int levels, boolean rows) {
		ReportComponent c = design(kind, slots, levels, rows);
		// Rows measure the top and columns the left; with no part the place is 0.
		return c == null ? 0 : rows ? c.getTop() : c.getLeft();
	}

	/** Gives each line its place along the axis, one after another from the first line's design place; the end. */
	private double stack(java.util.List<Line> lines, int slots, int levels, boolean rows) {
		// NaN marks the first line, whose start is its own part's design place.
		double at = Double.NaN;
		for (Line l : lines) {
			ReportComponent c = design(l.kind, slots, levels, rows);
			if (Double.isNaN(at))
				at = c == null ? 0 : rows ? c.getTop() : c.getLeft();
			l.at = at;
			// A line with no part adds no extent, so the next line starts where it does.
			at += c == null ? 0 : rows ? c.getHeight() : c.getWidth();
		}
		return at;
	}

	/** The headers of an axis' lines; an outer value's header spans the lines of its inner values. */
	private void headers(ObjectArray placed, java.util.List<Line> lines, int slots, int levels, boolean rows) {
		// The outer-value header, which spans inner lines when there are two levels.
		PivotHeaderShape outer = seriesSet[slots] ? seriesFormats[slots] : null;
		for (int i = 0; i < lines.size(); i++) {
			Line l = lines.get(i);
			int slot = headerSlot(l.kind, slots, levels);
			if (seriesSet[slot]) {
				double shift = l.at - designAt(l.kind, slots, levels, rows);
				ReportShape h = place(placed, seriesFormats[slot], rows ? 0 : shift, rows ? shift : 0, 0, 0);
				// Only value lines show a value: the inner value for kind 0 and the outer value
				// for kind 1 at one level. Subtotal and total headers keep their caption.
				if (l.kind == 0 || (l.kind == 1 && levels == 1))
					h.setFormulaText(l.kind == 0 ? l.inner : l.outer);
			}
			// Placed once for each outer value, at the first of its inner lines.
			if (levels == 2 && outer != null && l.kind == 0 && (i == 0 || !lines.get(i - 1).outer.equals(l.outer))) {
				int j = i;
				double size = 0;
				// Sums the inner part's height or width over the run of inner lines under the same
				// outer value. For example, three inner lines of height 20 under an outer header
				// of height 20 grow it by 40.
				for (; j < lines.size() && lines.get(j).kind == 0 && l.outer.equals(lines.get(j).outer); j++)
					size += rows ? design(0, slots, levels, true).getHeight() : design(0, slots, levels, false).getWidth();
				double shift = l.at - (rows ? outer.getTop() : outer.getLeft());
				ReportShape h = place(placed, outer, rows ? 0 : shift, rows ? shift : 0, rows ? 0 : size - outer.getWidth(), rows ? size - outer.getHeight() : 0);
				h.setFormulaText(l.outer);
			}
		}
	}

	/** A copy of the part moved by dx, dy from its design place within the table, grown by dw, dh. */
	private ReportShape place(ObjectArray placed, ReportComponent part, double dx, double dy, double dw, double dh) {
		ReportComponent copy = part.duplicate();
		// Part positions are relative to the table, so the copy adds the table's own left and top.
		copy.setLeft(getLeft() + part.getLeft() + dx);
		copy.setTop(getTop() + part.getTop() + dy);
		copy.setWidth(part.getWidth() + dw);
		copy.setHeight(part.getHeight() + dh);
		placed.add(copy);
		return (ReportShape) copy;
	}

	@Override
	public void init() {
		// The data set is resolved before super.init, so the children initialise after the binding
		// is set. The holder carries revision into resolveBinding and back out.
		IntHolder intholder = new IntHolder(revision);
		dataSet = resolveBinding(odiName, getDataset(), intholder);
		revision = intholder.value;
		super.init();
	}

	@Override
	public boolean setProperty(String s, String s1) {
		// Superclass properties take precedence, and a name neither handles returns false.
		if (super.setProperty(s, s1))
			return true;
		if (OZ.compare(s, "DATASET") == 0)
			setDataset(s1);
		else if (s.equals("ODINAME"))
			setOdiName(s1);
		else if (OZ.compare(s, "FIXEDTITLE") == 0)
			setFixedTitle(OZ.compare(s1, "true") == 0);
		else
			return false;
		return true;
	}

	public void applyLayoutProperty(String s, String s1) {
		// Order matters: LAYOUT and DEPTH set the slot for later FIELDNAME calls. For example,
		// LAYOUT 2 then DEPTH 1 puts the next field name in slot 3, the inner column key. Any
		// other value leaves the setting unchanged.
		if (OZ.compare(s, "LAYOUT") == 0) {
			if (s1.equals("2"))
				layoutMode = 2;
			else if (s1.equals("1"))
				layoutMode = 0;
		} else if (OZ.compare(s, "DEPTH") == 0) {
			if (s1.equals("1"))
				depthLevel = 1;
			else if (s1.equals("0"))
				depthLevel = 0;
		} else if (OZ.compare(s, "FIELDNAME") == 0)
			setSeriesName(s1, layoutMode + depthLevel);
	}

	public void applyAggregationProperty(String s, String s1) {
		// DEPTH changes the slot shared with applyLayoutProperty, and LAYOUT is not read here, so
		// the mode left by the last layout call still applies.
		if (OZ.compare(s, "DEPTH") == 0) {
			if (s1.equals("1"))
				depthLevel = 1;
			else if (s1.equals("0"))
				depthLevel = 0;
		} else if (OZ.compare(s, "AGGREGATION") == 0)
			setAggregation(s1, layoutMode + depthLevel);
	}

	public void applyTitleProperty(String s, String s1) {
		// Here LAYOUT sets fixedTitle rather than the mode. FIELDNAME adds a value field, and
		// AGGREGATION adds the aggregation name for the next cell index.
		if (OZ.compare(s, "LAYOUT") == 0) {
			if (s1.equals("2"))
				fixedTitle = true;
			else if (s1.equals("1"))
				fixedTitle = false;
		} else if (OZ.compare(s, "SHOWTITLE") == 0)
			showTitle = OZ.compare(s1, "true") == 0;
		else if (OZ.compare(s, "FIELDNAME") == 0) {
			addFieldName(s1);
			fieldCount++;
		} else if (OZ.compare(s, "AGGREGATION") == 0)
			addAggregationName(s1);
	}
}
