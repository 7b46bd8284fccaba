/*
 * Models one cell of a pivot table: it holds row and column index tables, a CalcSheet for values
 * and summaries, and row and column labels kept in the properties map. computeAggregate and
 * computeAggregateWithSeries turn axis values into a TextRow key and ask the sheet for a sum,
 * average, maximum or minimum. getCellKind classifies the cell from its two labels and caches the
 * result. Empty cells may be drawn as diagonal lines chosen by the border style, and the wrap
 * flag, border style and border width are read by format version and written after the base
 * fields.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.util.CalcSheet;
import app.client.util.IndexTable;
import app.client.util.TextRow;

public class PivotCell extends ReportShape {
	/**
	 * Shared by setRowSource and setColumnSource, so the later call decides it; getRowText uses it
	 * as an upper bound and getRowTextOffset as a shift.
	 */
	private int offset;
	private IndexTable rowSource;
	private IndexTable columnSource;
	private CalcSheet dataSource3;
	private int summaryType;
	private int columnCount;
	/**
	 * The raw text last given to setFormulaText or applyText, returned by getName.
	 */
	private String text4 = "";

	protected int ordinal;
	public ChartNode leftLink;
	public ChartNode rightLink;
	// -1 until getCellKind() computes it
	private int cachedKind = -1;

	// 0-8: combination of row and column label, 100-102: only a row or only a
	// column label

	public PivotCell(CompositeShape owner) {
		super(owner);

		setType(64);

		// The labels set below are empty; the kind is worked out on the first getCellKind call.
		cachedKind = -1;
		offset = 0;
		rowSource = null;
		columnSource = null;
		dataSource3 = null;
		summaryType = 0;
		columnCount = 0;
		setEnabled6(true);
		setRowLabel("");
		setColLabel("");

		setFormula2("");
		leftLink = null;
		rightLink = null;

		setAlignModeValue(5);
		setWrapText(false);
		setBorderStyle(5);
		setBorderWidth3(0);

		ordinal = 0;
	}

	public PivotCell(PivotCell cell, CompositeShape owner) {
		super(cell, owner);
		// The copy recomputes its kind, while the sources, sheet and links are shared references.
		cachedKind = -1;

		text4 = cell.text4;
		offset = cell.offset;
		rowSource = cell.rowSource;
		columnSource = cell.columnSource;
		dataSource3 = cell.dataSource3;
		summaryType = cell.summaryType;
		columnCount = cell.columnCount;
		leftLink = cell.leftLink;
		rightLink = cell.rightLink;

		ordinal = cell.ordinal;
	}

	@Override
	public ReportComponent copyFor(CompositeShape owner) {
		beforeCopy();
		return new PivotCell(this, owner);
	}

	@Override
	public void release() {
		super.release();

		// Drops the links and data references after the base release.
		leftLink = null;
		rightLink = null;
		dataSource3 = null;
		rowSource = null;
		columnSource = null;
	}

	/** Puts the text into the caption pattern (CAPTION, "{0}" standing for the text). */
	protected void applyCaptionPattern() {
		formatText();
	}

	/** The colour of the diagonal lines an empty cell draws, as ShapeBase draws them. */
	public int getFrameColor() {
		return getOpacity2();
	}

	public void setSummaryType(int type) {
		summaryType = type;
	}

	public void setColumnCount(int count) {
		columnCount = count;
	}

	public void setDataSource(CalcSheet ds) {
		dataSource3 = ds;
	}

	@Override
	public String getName() {
		return text4;
	}

	@Override
	public boolean setFormulaText(String s) {
		setDisplayText(s);
		text4 = s;

		// A "-" text is stored as given and skips the caption pattern.
		if (s.equals("-"))
			return true;

		applyCaptionPattern();

		return true;
	}

	/**
	 * Unlike setFormulaText, renders the content directly without the caption pattern.
	 */
	public boolean applyText(String s) {
		setDisplayText(s);
		text4 = s;
		super.renderContent();
		return true;
	}

	public boolean setTextWithLineBreaks(String s, boolean bDynamicSetText) {
		setDisplayText(s);

		// The data source is refreshed before the value is read back, and an editable cell then
		// normalises line breaks, e.g. "a\r\nb" becomes "a\nb".
		refreshDataSource();

		if (isEditable2()) {
			String sNewText = OZ.replace(getValue(), "\r\n", "\n");
			setDisplayText(sNewText);
		}

		if (bDynamicSetText)
			applyCaptionPattern();

		return true;
	}

	/**
	 * as[0] names the aggregate and the following entries are axis values, so the array length
	 * must be 1 to columnCount + 1, otherwise 0.0. Each value is checked against axis key idx - 1
	 * filled with fillAxisFromRow, and only values found there enter the row key. Example with
	 * columnCount 2: {"SUM", "East", "Q1"} checks "East" on axis 0 and "Q1" on axis 1, then sums
	 * over the matched keys. An unknown aggregate name returns 0.0.
	 */
	public double computeAggregate(String[] as) {
		double d = 0.0;

		if (as.length < 1 || as.length > columnCount + 1)
			return d;

		TextRow row = new TextRow(columnCount);

		int key = 0;
		for (int idx = 1; idx < as.length; idx++) {
			String s1 = as[idx];

			ObjectArray slaveSeries = ObjectArray.create(String.class);
			dataSource3.fillAxisFromRow(key, slaveSeries, row);

			boolean bContain = false;

			for (int j1 = 0; j1 < slaveSeries.getCount(); j1++) {
				int k1 = OZ.compare((String) slaveSeries.get(j1), s1);

				if (k1 == 0) {
					bContain = true;
					break;
				}
			}

			if (bContain)
				row.put(s1, key);

			key++;
		}

		String s = as[0];
		String s2 = "";
		if (OZ.compare(s, "SUM") == 0)

			d = OZ.toDouble(dataSource3.sum(summaryType, row));
		else if (OZ.compare(s, "AVG") == 0)
			d = OZ.toDouble(dataSource3.average(summaryType, row));
		else if (OZ.compare(s, "MAX") == 0)
			d = OZ.toDouble(dataSource3.max(summaryType, row));
		else if (OZ.compare(s, "MIN") == 0)
			d = OZ.toDouble(dataSource3.min(summaryType, row));
		else
			return d;

		return d;
	}

	/**
	 * Returns 0.0 only when both arrays are empty. cellExpr entries are matched against row axes 0
	 * to n - 1 with fillAxis, seriesExpr entries against the axes after getRowFieldCount; e.g.
	 * with two row fields, seriesExpr[0] is checked on axis 2. A value missing from its axis is
	 * left out of the key.
	 */
	public double computeAggregateWithSeries(String aggType, String[] cellExpr,
			String[] seriesExpr) {
		double d = 0.0;

		if (cellExpr.length < 1 && seriesExpr.length < 1)
			return d;

		TextRow row = new TextRow(columnCount);

		ObjectArray slaveSeries = null;
		for (int idx = 0; idx < cellExpr.length; idx++) {
			String s1 = cellExpr[idx];

			slaveSeries = new ObjectArray(String.class);
			dataSource3.fillAxis(idx, slaveSeries);

			boolean bContain = false;

			for (int j1 = 0; j1 < slaveSeries.length(); j1++) {
				int k1 = OZ.compare((String) slaveSeries.elementAt(j1), s1);

				if (k1 == 0) {
					bContain = true;
					break;
				}
			}

			if (bContain)
				row.put(s1, idx);

			slaveSeries = null;
		}

		// column axis indices follow the row axis indices
		int sz = dataSource3.getRowFieldCount();
		for (int idx = 0; idx < seriesExpr.length; idx++) {
			String s1 = seriesExpr[idx];

			slaveSeries = new ObjectArray(String.class);
			dataSource3.fillAxis(sz + idx, slaveSeries);

			boolean bContain = false;

			for (int k = 0; k < slaveSeries.length(); k++) {
				int k1 = OZ.compare((String) slaveSeries.elementAt(k), s1);

				if (k1 == 0) {
					bContain = true;
					break;
				}
			}

			if (bContain)
				row.put(s1, sz + idx);

			slaveSeries = null;
		}

		String s2 = "";
		if (OZ.compare(aggType, "SUM") == 0)

			d = OZ.toDouble(dataSource3.sum(summaryType, row));
		else if (OZ.compare(aggType, "AVG") == 0)
			d = OZ.toDouble(dataSource3.average(summaryType, row));
		else if (OZ.compare(aggType, "MAX") == 0)
			d = OZ.toDouble(dataSource3.max(summaryType, row));
		else if (OZ.compare(aggType, "MIN") == 0)
			d = OZ.toDouble(dataSource3.min(summaryType, row));
		else
			return d;

		return d;
	}

	public void setRowSource(IndexTable rowSource, int offset) {
		this.rowSource = rowSource;
		this.offset = offset;
	}

	public void setColumnSource(IndexTable colSource, int offset) {
		this.columnSource = colSource;
		this.offset = offset;
	}

	/**
	 * Reads rowSource when set, else columnSource, else returns "". idx must satisfy 0 <= idx <
	 * offset and idx < values.size(); e.g. with offset 3, idx 3 gives "".
	 */
	public String getRowText(int idx) {
		String s = "";
		IntArrayList values = null;

		if (rowSource != null)
			values = rowSource.getValues();
		else if (columnSource != null)
			values = columnSource.getValues();
		else
			return s;

		if (idx < values.size() && idx < offset && idx >= 0)
			return dataSource3.getText(idx, values);

		return s;
	}

	/**
	 * Shifts idx by offset, e.g. offset 3 and idx 1 read entry 4 when values holds more than four
	 * entries.
	 */
	public String getRowTextOffset(int idx) {
		String s = "";
		IntArrayList values = null;

		if (rowSource != null)
			values = rowSource.getValues();
		else if (columnSource != null)
			values = columnSource.getValues();
		else
			return s;

		if (idx + offset < values.size() && idx >= 0)
			return dataSource3.getText(idx + offset, values);

		return s;
	}

	/** The group of the pivot table the cell belongs to (see getCellKind). */
	public int getCellIndex() {
		return getCellKind();
	}

	// 得到单元格的特征
	public int getCellKind() {
		// Each label falls into one of three classes: 0 for Group_1, 1 for Summary_1 or Group_0, 2
		// for Summary_0. With both labels set the kind is 3 * row class + column class, e.g. a row
		// SummaryPivot_ROW_1 and a column SummaryPivot_COL_0 give 5; with one label empty it is
		// 100 + the other's class. setRowLabel and setColLabel do not clear the cache.
		if (cachedKind < 0) {
			String bg = getRowLabel();
			String cg = getColLabel();

			if (bg.equals(""))
			{
				if (cg.equals("OZCTGroupPivot_COL_1"))
					cachedKind = 100;
				else if (cg.equals("OZCTSummaryPivot_COL_1")
						|| cg.equals("OZCTGroupPivot_COL_0"))
					cachedKind = 101;
				else if (cg.equals("OZCTSummaryPivot_COL_0"))
					cachedKind = 102;
			} else if (cg.equals(""))
			{
				if (bg.equals("OZCTGroupPivot_ROW_1"))
					cachedKind = 100;
				else if (bg.equals("OZCTSummaryPivot_ROW_1")
						|| bg.equals("OZCTGroupPivot_ROW_0"))
					cachedKind = 101;
				else if (bg.equals("OZCTSummaryPivot_ROW_0"))
					cachedKind = 102;
			} else {
				if (bg.equals("OZCTGroupPivot_ROW_1")) {
					if (cg.equals("OZCTGroupPivot_COL_1"))
						cachedKind = 0;
					else if (cg.equals("OZCTSummaryPivot_COL_1")
							|| cg.equals("OZCTGroupPivot_COL_0"))
						cachedKind = 1;
					else if (cg.equals("OZCTSummaryPivot_COL_0"))
						cachedKind = 2;
				} else if (bg.equals("OZCTSummaryPivot_ROW_1")
						|| bg.equals("OZCTGroupPivot_ROW_0")) {
					if (cg.equals("OZCTGroupPivot_COL_1"))
						cachedKind = 3;
					else if (cg.equals("OZCTSummaryPivot_COL_1")
							|| cg.equals("OZCTGroupPivot_COL_0"))
						cachedKind = 4;
					else if (cg.equals("OZCTSummaryPivot_COL_0"))
						cachedKind = 5;
				} else if (bg.equals("OZCTSummaryPivot_ROW_0")) {
					if (cg.equals("OZCTGroupPivot_COL_1"))
						cachedKind = 6;
					else if (cg.equals("OZCTSummaryPivot_COL_1")
							|| cg.equals("OZCTGroupPivot_COL_0"))
						cachedKind = 7;
					else if (cg.equals("OZCTSummaryPivot_COL_0"))
						cachedKind = 8;
				}
			}
		}

		// Labels that match nothing, including both empty, leave the cache at -1, so the kind is
		// recomputed on each call and 0 is returned.
		if (cachedKind < 0)
			return 0;

		return cachedKind;
	}

	@Override
	public void drawShape(Canvas canvas, double left1, double top1,
			double width1, double height1, double xRatio, double yRatio, int z) {
		// A cell with text always gets the base drawing. An empty cell also gets it when the wrap
		// flag is false or the style is 6 or 7. Otherwise style 2 draws the rising diagonal, 3 the
		// falling one, 4 both, and 5 or any other style draws nothing. The lines use the shape's
		// own width and height fields rather than width1 and height1.
		if (getValue().length() == 0) {
			if (!getSubtitleRef() || getBorderStyle() == 6
					|| !getSubtitleRef() || getBorderStyle() == 7)
				super.drawShape(canvas, left1, top1, width1, height1, xRatio,
						yRatio, z);
			else if (getBorderStyle() == 2) {
				canvas.drawLine(left1, top1 + height, left1 + width, top1,
						0.125, 0.0, 0.0, getFrameColor());
			} else if (getBorderStyle() == 3) {
				canvas.drawLine(left1, top1, left1 + width, top1 + height,
						0.125, 0.0, 0.0, getFrameColor());
			} else if (getBorderStyle() == 4) {
				canvas.drawLine(left1, top1 + height, left1 + width, top1,
						0.125, 0.0, 0.0, getFrameColor());
				canvas.drawLine(left1, top1, left1 + width, top1 + height,
						0.125, 0.0, 0.0, getFrameColor());
			} else if (getBorderStyle() == 5)
				return;

		} else
			super.drawShape(canvas, left1, top1, width1, height1, xRatio,
					yRatio, z);

	}

	public PivotCell(CompositeShape owner, CJDataInputStream is, int z)
			throws IOException {
		this(owner, is, z, null);
	}

	public PivotCell(CompositeShape owner, CJDataInputStream is, int z,
			IntObjectMap props) throws IOException {
		super(owner, is, z, props);

		// Wrap flag and border style are present from format 6045, border width from 6085; older
		// streams get false, 5 and 0.
		if (props == null) {
			if (z >= 6045) {
				setWrapText(is.readBoolean());
				setBorderStyle(is.readInt());
			} else {
				setWrapText(false);
				setBorderStyle(5); // 未设
			}

			if (z >= 6085)
				setBorderWidth3(is.readInt());
			else
				setBorderWidth3(0); // 未设
		} else {
			// With a props map only the missing keys receive the same defaults.
			if (!properties.contains(2229621))
				setWrapText(false);
			if (!properties.contains(2229622))
				setBorderStyle(5);
			if (!properties.contains(2229623))
				setBorderWidth3(0);
		}
	}

	@Override
	public void write(CJDataOutputStream os, int z) throws IOException {
		super.write(os, z);
		// Written without checking z, reading the wrap flag through getSubtitleRef, which uses the
		// same key as setWrapText.
		os.writeBoolean(getSubtitleRef());
		os.writeInt(getBorderStyle());
		os.writeInt(getBorderWidth6());
	}

	public void setWrapText(boolean wrapText) {
		properties = properties.putBoolean(2229621, wrapText);
	}

	public boolean getSubtitleRef() {
		return properties.getBoolean(2229621);
	}

	public int getBorderStyle() {
		return properties.getInt(2229622);
	}

	public void setBorderStyle(int style) {
		properties = properties.putInt(2229622, style);
	}

	public int getBorderWidth6() {
		return properties.getInt(2229623);
	}

	public void setBorderWidth3(int width) {
		properties = properties.putInt(2229623, width);
	}



	public void setRowLabel(String value) {
		this.properties = this.properties.putString(2229617, value);
	}

	public String getRowLabel() {
		return this.properties.getString(2229617);
	}

	public void setColLabel(String value) {
		this.properties = this.properties.putString(2229618, value);
	}

	public String getColLabel() {
		return this.properties.getString(2229618);
	}

	public void setFormula2(String value) {
		this.properties = this.properties.putString(2229619, value);
	}

	public void setEnabled6(boolean value) {
		this.properties = this.properties.putBoolean(2229620, value);
	}

	/**
	 * Reads the flag setEnabled6 stores under key 2229620.
	 */
	public boolean isEnabled() {
		return this.properties.getBoolean(2229620);
	}

	public int getOrdinal() {
		return this.ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
}
