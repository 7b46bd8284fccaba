package oz.export.drawing;

/**
 * Describes the options used to make a chart
 */
public class ChartOptions {
	private Sheet sheet;
	
	/**
	 * Returns the same field as getPrintOptions, so setFlags changes both.
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * bytesA and bytesB are never assigned in this class, so both getters return null.
	 */
	public byte[] getBytesB() {
		return bytesB;
	}

	/**
	 * @param minY
	 */
	public void setMinY(double minY) {
		this.minY = minY;
	}

	/**
	 * @return lower bound of the y axis
	 */
	public double getMinY() {
		return minY;
	}

	public byte[] getBytesA() {
		return bytesA;
	}

	/**
	 * @param minX
	 */
	public void setMinX(double minX) {
		this.minX = minX;
	}

	/**
	 * @return the lower bound of the x axis
	 */
	public double getMinX() {
		return minX;
	}

	/**
	 * @param padY
	 */
	public void setPadY(double padY) {
		this.padY = padY;
	}

	/**
	 * @return vertical padding
	 */
	public double getPadY() {
		return padY;
	}

	/**
	 * @param maxX
	 */
	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	/**
	 * @return the upper bound of the x axis
	 */
	public double getMaxX() {
		return maxX;
	}

	/**
	 * @param maxY
	 */
	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}

	/**
	 * @return the upper bound of the y axis
	 */
	public double getMaxY() {
		return maxY;
	}

	/**
	 * @param padX
	 */
	public void setPadX(double padX) {
		this.padX = padX;
	}

	/**
	 * @return horizontal padding
	 */
	public double getPadX() {
		return padX;
	}

	/**
	 * @param kind
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * @return chart style
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @return font size of labels
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return width of the chart object
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param value
	 */
	public void setMarkerSize(int value) {
		markerSize = value;
	}

	/**
	 * @return size of the marker used
	 */
	public int getMarkerSize() {
		return markerSize;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Initializer
	 * @param sheet
	 */
	public ChartOptions(Sheet sheet) {
		this.sheet = sheet;
		setHeight(1);
		setKind(2);
		setMinX(0);
		setMinY(0);
		setMaxX(-1);
		setMaxY(-1);
		setPadX(-1);
		setPadY(-1);
		flags = 1;
		fontSize = 9;
		width = 100;
		// The four index fields have no getters, so these values are never read outside the class.
		indexA = -1;
		indexB = -1;
		indexC = -1;
		indexD = -1;
		// Both lists receive this object as their owner.
		series = new SeriesList(this);
		cells = new CellCollection(this);
		maxWidth = 600;
		markerSize = 1;
		zOrder = 1;
	}

	private int kind, flags, fontSize;

	/**
	 * Size of the chart container
	 */
	private int height,  width;

	private int maxWidth;
	
	private int indexA, indexB, indexC, indexD;
	
	private double maxX, maxY, minX, minY, padX, padY;
	
	/** 
	 * Size of the marker
	 */
	private int markerSize;
 	
	private int zOrder;
	
	/**
	 * Set of segments in sequence
	 */
	private SeriesList series;
	private CellCollection cells;

	private byte[] bytesA, bytesB;

	/**
	 * @param z - new vertical ordinal
	 */
	public void setZOrder(int z) {
		zOrder = z;
	}

	/**
	 * @return position along the vertical axis
	 */
	public int getZOrder() {
		return zOrder;
	}

	/**
	 * @return the series
	 */
	public SeriesList getRowBreaks() {
		return series;
	}

	/**
	 * @return the cells
	 */
	public CellCollection getCells() {
		return cells;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** The SETUP option bits: 1 over then down, 2 portrait (cleared for landscape). */
	public int getPrintOptions() {
		return flags;
	}

	// Page setup read by RecordWriter. A negative margin is not written.
	private double leftMargin = -1, rightMargin = -1, topMargin = -1, bottomMargin = -1;
	/**
	 * Header and footer margins default to 0.5. Page margins default to -1, which RecordWriter
	 * skips.
	 */
	private double headerMargin = 0.5, footerMargin = 0.5;
	/**
	 * scale, startPage, resolution and copies have no setters, so they stay at 100, 1, 600 and 1.
	 * paperSize stays 0 until set.
	 */
	private int paperSize, scale = 100, startPage = 1, fitWidth = 1, fitHeight = 1, resolution = 600, copies = 1;
	private byte[] headerBytes, footerBytes;
	private SeriesList columnBreaks = new SeriesList(this);

	public double getLeftMargin() { return leftMargin; }
	public void setLeftMargin(double value) { leftMargin = value; }
	public double getRightMargin() { return rightMargin; }
	public void setRightMargin(double value) { rightMargin = value; }
	public double getTopMargin() { return topMargin; }
	public void setTopMargin(double value) { topMargin = value; }
	public double getBottomMargin() { return bottomMargin; }
	public void setBottomMargin(double value) { bottomMargin = value; }
	public double getHeaderMargin() { return headerMargin; }
	public void setHeaderMargin(double value) { headerMargin = value; }
	public double getFooterMargin() { return footerMargin; }
	public void setFooterMargin(double value) { footerMargin = value; }
	public int getPaperSize() { return paperSize; }
	public void setPaperSize(int value) { paperSize = value; }
	public int getScale() { return scale; }
	public int getStartPage() { return startPage; }
	public int getFitWidth() { return fitWidth; }
	public void setFitWidth(int value) { fitWidth = value; }
	public int getFitHeight() { return fitHeight; }
	public void setFitHeight(int value) { fitHeight = value; }
	public int getResolution() { return resolution; }
	public int getCopies() { return copies; }
	public byte[] getHeaderBytes() { return headerBytes; }
	public void setHeaderBytes(byte[] value) { headerBytes = value; }
	public byte[] getFooterBytes() { return footerBytes; }
	public void setFooterBytes(byte[] value) { footerBytes = value; }
	public SeriesList getColumnBreaks() { return columnBreaks; }

	// Set by WorkbookWrapper; not written to the file.
	private int intValue, detailInt, detailOther;
	/**
	 * These values only have setters, so nothing outside the class reads them.
	 */
	private double doubleValue, realValue;

	public void setInt(int value) { intValue = value; }
	public void setDouble(double value) { doubleValue = value; }
	public void setReal(double value) { realValue = value; }
	public void setDetailInt(int value) { detailInt = value; }
	public void setDetailOther(int value) { detailOther = value; }
}
