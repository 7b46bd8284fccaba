package oz.viewer.settings;

import collections.DataBuffer2;

/**
 * The export format codes by format id ("xls", "pdf" ...), the table of ExportSettings2.
 */
public class OptionNames {
	public static final DataBuffer2 table = ExportSettings2.FormatCodes;
}
