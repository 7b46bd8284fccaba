package oz.export.excel;

import collections.ObjectArray;
import oz.export.drawing.PictureData;

/** The pictures placed on the sheets of one workbook, in the order they were added. */
public class ChartConstants {
	private final ObjectArray<PictureData> pictures = new ObjectArray<PictureData>(PictureData.class);

	public void add(PictureData picture) { pictures.add(picture); }
	public PictureData get(int index) { return pictures.get(index); }
	public int size() { return pictures.getSize(); }
}
