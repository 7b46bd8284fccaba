/*
 * Holds one chart series as raw byte arrays and indices, plus a second set of fields describing a
 * data validation entry: its type, error style, operator, four prompt texts, two formulas and the
 * cell areas it covers. Everything is read through getters. Construction attaches the style to its
 * parent list through Drawable.
 */
package oz.export.drawing;

import collections.ObjectArray;
import oz.export.excel.drawing.CellArea;

/**
 * One of the columns in a chart
 */
public class SeriesStyle extends Drawable {

	/**
	 * Attaching to a non-null parent gives the style the next ordinal in that list; a null parent
	 * leaves it unattached.
	 */
	public SeriesStyle(ObjectList parent){
		super(parent);
	}
	
	public byte[] lineBytes;
	public byte[] valueBytes;
	public int seriesIndex;
	public int markerSize;
	public byte[] fillBytes;
	public byte[] formatBytes;
	public byte[] fontBytes;
	public byte[] nameBytes;
	public int axisIndex;
	public int groupIndex;
	public int pointCount;
	public ShapeList2 shapes;
	
	@Override
	public void copyFrom(Drawable o2) {
		// Drawable.copyFrom copies nothing, so neither the series fields nor the validation fields
		// are copied.
		super.copyFrom(o2);
	}

	public byte[] getLineBytes() {
		return lineBytes;
	}
	public byte[] getValueBytes() {
		return valueBytes;
	}
	public int getMarkerSize() {
		return markerSize;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public ShapeList2 getShapes() {
		return shapes;
	}
	
	public byte[] getFillBytes() {
		return fillBytes;
	}
	public byte[] getFormatBytes() {
		return formatBytes;
	}
	public byte[] getFontBytes() {
		return fontBytes;
	}
	public byte[] getNameBytes() {
		return nameBytes;
	}

	public int getAxisIndex() {
		return axisIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public int getPointCount() {
		return pointCount;
	}

	// As a data validation (DV record): type, error style and operator, the four prompt texts,
	// the two formulas and the cell areas it covers.
	private int type;
	private int errorStyle;
	private int operator;
	/**
	 * The four prompt texts start as empty arrays, so their getters never return null, unlike the
	 * two formulas.
	 */
	private byte[] inputTitle = new byte[0];
	private byte[] errorTitle = new byte[0];
	private byte[] inputMessage = new byte[0];
	private byte[] errorMessage = new byte[0];
	private byte[] firstFormula;
	private byte[] secondFormula;
	/**
	 * Declared final, so getAreas() returns the same list on every call and changes made through
	 * it persist.
	 */
	private final ObjectArray<CellArea> areas = new ObjectArray<CellArea>(CellArea.class);
	public int getType() { return type; }
	public int getErrorStyle() { return errorStyle; }
	public int getOperator() { return operator; }
	public byte[] getInputTitle() { return inputTitle; }
	public byte[] getErrorTitle() { return errorTitle; }
	public byte[] getInputMessage() { return inputMessage; }
	public byte[] getErrorMessage() { return errorMessage; }
	public byte[] getFirstFormula() { return firstFormula; }
	/**
	 * Reports 0 for a missing formula, so callers get a length without a null check.
	 */
	public int getFirstFormulaLength() { return firstFormula == null ? 0 : firstFormula.length; }
	public byte[] getSecondFormula() { return secondFormula; }
	public int getSecondFormulaLength() { return secondFormula == null ? 0 : secondFormula.length; }
	public ObjectArray<CellArea> getAreas() { return areas; }
}
