/*
 * Returns a new SheetWriter on each call: a SpreadsheetExporter when spreadsheet is true,
 * otherwise a WorkbookWrapper.
 */
package oz.export.excel;

import app.export.spreadsheet.SpreadsheetExporter;

public class ReaderFactory {
	private static Class cachedClass = null;
	private static boolean loaded = false;
	private static ClassLoader classLoader = null;

	public static SheetWriter create(boolean spreadsheet) {
		if (spreadsheet) {
			return new SpreadsheetExporter();
		} else {
			return new WorkbookWrapper();
		}
	}
}
