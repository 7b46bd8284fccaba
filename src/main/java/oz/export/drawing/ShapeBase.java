package oz.export.drawing;

/**
 * A drawing object on a sheet: its place (left, top, width, height), its shape type, fill, line
 * and arrowhead settings as written to the drawing records.
 */
public class ShapeBase extends Drawable {
	protected int shapeId;
	private int left, top, width, height;
	private int shapeType = 1;
	private boolean filled = true;
	private int fillType = 0;
	private boolean line = true;
	private int lineColor = 0x08000040;
	private int lineStyle = 0;
	private int lineDashing = 0;
	private int adjustValue = -1;
	private int startArrowhead, endArrowhead;
	private int startArrowWidth = 1, startArrowLength = 1, endArrowWidth = 1, endArrowLength = 1;

	public ShapeBase(ObjectList list) {
		super(list);
	}

	/** @return the position of this shape in its list */
	public int getId() { return getIndex(); }

	public int getLeft() { return left; }
	public void setLeft(int value) { left = value; }
	public int getTop() { return top; }
	public void setTop(int value) { top = value; }
	public int getWidth() { return width; }
	public void setWidth(int value) { width = value; }
	public int getHeight() { return height; }
	public void setHeight(int value) { height = value; }
	public int getShapeType() { return shapeType; }
	public void setShapeType(int value) { shapeType = value; }
	public boolean isFilled() { return filled; }
	public void setFilled(boolean value) { filled = value; }
	public int getFillType() { return fillType; }
	public void setFillType(int value) { fillType = value; }
	public boolean hasLine() { return line; }
	public void setLine(boolean value) { line = value; }
	public int getLineColor() { return lineColor; }
	public void setLineColor(int value) { lineColor = value; }
	public int getLineStyle() { return lineStyle; }
	public void setLineStyle(int value) { lineStyle = value; }
	public int getLineDashing() { return lineDashing; }
	public void setLineDashing(int value) { lineDashing = value; }
	public int getAdjustValue() { return adjustValue; }
	public void setAdjustValue(int value) { adjustValue = value; }
	public int getStartArrowhead() { return startArrowhead; }
	public void setStartArrowhead(int value) { startArrowhead = value; }
	public int getEndArrowhead() { return endArrowhead; }
	public void setEndArrowhead(int value) { endArrowhead = value; }
	public int getStartArrowWidth() { return startArrowWidth; }
	public int getStartArrowLength() { return startArrowLength; }
	public int getEndArrowWidth() { return endArrowWidth; }
	public int getEndArrowLength() { return endArrowLength; }
	public void setStartArrow(int width, int length) { startArrowWidth = width; startArrowLength = length; }
	public void setEndArrow(int width, int length) { endArrowWidth = width; endArrowLength = length; }

	@Override
	public void copyFrom(Drawable source) {
		ShapeBase src = (ShapeBase) source;
		left = src.left; top = src.top; width = src.width; height = src.height;
		shapeType = src.shapeType; filled = src.filled; fillType = src.fillType;
		line = src.line; lineColor = src.lineColor;
		lineStyle = src.lineStyle; lineDashing = src.lineDashing; adjustValue = src.adjustValue;
		startArrowhead = src.startArrowhead; endArrowhead = src.endArrowhead;
		startArrowWidth = src.startArrowWidth; startArrowLength = src.startArrowLength;
		endArrowWidth = src.endArrowWidth; endArrowLength = src.endArrowLength;
	}
}
