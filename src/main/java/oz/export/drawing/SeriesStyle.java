package oz.export.drawing;

/**
 * One of the columns in a chart
 */
public class SeriesStyle extends Drawable {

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
	
}
