/*
 * Gives 4, the bytes per run that SharedStringTable multiplies run counts by.
 */
package oz.export.excel;

public class RunSizes {
	public static int getRunSize() {
		return 4;
	}
}
