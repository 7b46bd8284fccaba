/*
 * Holds the drawing settings of one shape in a ShapeBase list: line, fill, colour, pattern,
 * opacity, visibility, lock, z-order, offsets and four scale values, plus display and decoration
 * values that can only be set. Setters store values without checks. copyFrom lets ShapeBase copy
 * first and then takes only the other shape's id.
 */
package oz.export.drawing;

public class DrawingShape extends ShapeBase {
	/**
	 * Field initializers run after super(list) returns, so getIndex() here sees whatever index the
	 * base constructor left; for example, an index of 2 gives the label "Shape 2".
	 */
	private String label = "Shape " + String.valueOf(getIndex());
	private int flagsA = 0;
	private int flagsB = 0;

	private boolean autoSize;
	private int lineWidth;
	private boolean visible;
	private int fillStyle;
	private int colorIndex;
	private int pattern;
	private double opacity;
	private int fillColor;
	private int shadow;
	private boolean locked;
	private int zOrder;
	private int offsetX;
	private int offsetY;
	private int scaleA;
	private int scaleB;
	private int scaleC;
	private int scaleD;

	public DrawingShape(ItemList list) {
		super(list);
		// Starts with shapeId -1; assign() copies the real id from another DrawingShape.
		shapeId = -1;
		// Defaults are auto size on, line width 20, visible and locked, opacity 0.75, fill colour
		// 0xFFFFFF, z-order -1 and all four scale values 1, with the rest at 0.
		autoSize = true;
		lineWidth = 20;
		visible = true;
		fillStyle = 0;
		colorIndex = 0;
		pattern = 0;
		opacity = .75;
		locked = true;
		fillColor = 0xFFFFFF;
		shadow = 0;
		zOrder = -1;
		offsetX = 0;
		offsetY = 0;
		scaleA = 1;
		scaleB = 1;
		scaleC = 1;
		scaleD = 1;
	}

	@Override
	public void copyFrom(Drawable item) {
		super.copyFrom(item);
		// The cast throws ClassCastException when item is not a DrawingShape; only shapeId is copied
		// here, other fields keep their own values.
		shapeId = ((DrawingShape)item).shapeId;
	}

	public int getLineWidth() {return lineWidth;}
	public void setLineWidth(int value) {lineWidth = value;}
	public int getFillStyle() {return fillStyle;}
	public void setFillStyle(int value) {fillStyle = value;}
	public int getColorIndex() {return colorIndex;}
	/**
	 * colorIndex and shadow have no setters, so they keep the 0 from the constructor.
	 */
	public int getPattern() {return pattern;}
	public void setPattern(int value) {pattern = value;}
	public double getOpacity() {return opacity;}
	public void setOpacity(double value) {opacity = value;}
	public boolean isVisible() {return visible;}
	public void setVisible(boolean value) {visible = value;}
	public int getFillColor() {return fillColor;}
	public void setFillColor(int value) {fillColor = value;}
	public int getShadow() {return shadow;}
	public boolean isLocked() {return locked;}
	public void setLocked(boolean value) {locked = value;}
	public int getZOrder() {return zOrder;}
	public void setZOrder(int value) {zOrder = value;}

	public int getOffsetX() {return offsetX;}
	public void setOffsetX(int value) {offsetX = value;}
	public int getOffsetY() {return offsetY;}
	public void setOffsetY(int value) {offsetY = value;}
	public int getScaleA() {return scaleA;}
	public void setScaleA(int value) {scaleA = value;}
	public int getScaleB() {return scaleB;}
	public void setScaleB(int value) {scaleB = value;}
	public int getScaleC() {return scaleC;}
	public void setScaleC(int value) {scaleC = value;}
	public int getScaleD() {return scaleD;}
	public void setScaleD(int value) {scaleD = value;}

	// Set by WorkbookWrapper; not written to the file.
	private int displayFlag, decorA, decorB, decorC, decorD, decorE, decorF;
	/**
	 * These seven values are write-only here, because no getter reads them back.
	 */
	public void setDisplayFlag(int value) { displayFlag = value; }
	public void setDecorA(int value) { decorA = value; }
	public void setDecorB(int value) { decorB = value; }
	public void setDecorC(int value) { decorC = value; }
	public void setDecorD(int value) { decorD = value; }
	public void setDecorE(int value) { decorE = value; }
	public void setDecorF(int value) { decorF = value; }
}
