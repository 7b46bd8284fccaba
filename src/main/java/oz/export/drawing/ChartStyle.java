package oz.export.drawing;

/**
 * Chart
 */
public class ChartStyle extends ShapeBase {
	protected int markerSize = 0;
 	
	/**
	 * Unit between major tick marks
	 */
	protected int majorUnit = 0;
	
	/**
	 * minorUnit, crossAt and gridSpacing have only getters here, so they stay 0 unless a subclass
	 * sets them.
	 */
	protected int minorUnit = 0;

	protected int crossAt = 0;

	/**
	 * Rotation of the labels
	 */
	protected int labelRotation = 0;

	protected int tickSpacing = 0;
	
	
	/**
	 * Initialize
	 * @param from
	 */
	public ChartStyle(ObjectList from) {
		super(from);
	}

	/** 
	 * @return unit between major tick marks
	 */
	public int getMajorUnit() {
		return majorUnit;
	}

	public void setMajorUnit(int value) {
		majorUnit = value;
	}

	public int getCrossAt() {
		return crossAt;
	}

	public int getTickSpacing() {
		return tickSpacing;
	}

	public void setTickSpacing(int i) {
		tickSpacing = i;
	}

	public int getGridSpacing() {
		return gridSpacing;
	}
	
	/**
	 * Grid spacing
	 */
	protected int gridSpacing = 0;

	public int getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(int i) {
		markerSize = i;
	}

	public int getMinorUnit() {
		return minorUnit;
	}

	/**
	 * @return rotation of the labels
	 */
	public int getLabelRotation() {
		return labelRotation;
	}
	
	/**
	 * Rotation of the labels
	 * @param value
	 */
	public void setLabelRotation(int value) {
		labelRotation = value;
	}

	public int getTickCount() {
		return tickCount;
	}

	/**
	 * tickCount has no setter and starts at 0.
	 */
	protected int tickCount;


	/**
	 * precision and autoScale have no accessors in this class.
	 */
	protected int precision = 0;

	protected boolean autoScale = false;
	
}
