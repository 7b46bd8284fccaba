package oz.viewer.settings;

import collections.IntObjectMap;

/**
 * The export format codes by format id ("xls", "pdf" ...), the table of ExportSettings2.
 */
public class OptionNames {
	public static final IntObjectMap table = ExportSettings2.FormatCodes;
}
