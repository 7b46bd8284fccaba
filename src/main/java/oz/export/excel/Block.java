package oz.export.excel;

/**
 * Workbook calculation options: how objects are shown (0 all, 1 placeholders, 2 hidden), whether
 * precision is as displayed, the book option flag and the calculation mode (0 manual,
 * 1 automatic, -1 automatic except tables).
 */
public class Block {
	private int hideObjects = 0;
	private boolean precisionAsDisplayed = false;
	private boolean bookOption = false;
	private int calcMode = 1;

	public int getHideObjects() { return hideObjects; }
	public void setHideObjects(int value) { hideObjects = value; }
	public boolean isPrecisionAsDisplayed() { return precisionAsDisplayed; }
	public void setPrecisionAsDisplayed(boolean value) { precisionAsDisplayed = value; }
	public boolean isBookOption() { return bookOption; }
	public void setBookOption(boolean value) { bookOption = value; }
	public int getCalcMode() { return calcMode; }
	public void setCalcMode(int value) { calcMode = value; }
}
