package oz.export.excel;

/**
 * The workbook's color palette: the built-in colors and the values in use, red in the low byte.
 * Workbook copies DEFAULTS into VALUES; RecordWriter writes entries 8 to 63 of VALUES as the
 * PALETTE record when any entry differs from its default.
 */
public class Registers {
	public static final int[] DEFAULTS = new int[65];
	public static final int[] VALUES = new int[65];

	static {
		System.arraycopy(Palette.INDEX_TO_RGB, 0, DEFAULTS, 0, 64);
	}
}
