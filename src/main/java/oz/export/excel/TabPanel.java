package oz.export.excel;

/**
 * The workbook window settings written to the WINDOW1 record: position and size of the window in
 * twips, its option flags, the active sheet, and the palette size and scale used with it.
 */
public class TabPanel {
	public int left;
	public int top;
	public int width;
	public int height;
	public int options = 0x38;
	public int activeSheet;
	public int colorCount;
	public int scaleX;
	public int scaleY;
}
