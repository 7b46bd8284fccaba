package oz.export.excel;

import org.apache.poi.ss.usermodel.BuiltinFormats;

/** The 50 number formats built into Excel, by format index. */
public class NameTable {
	public static final String[] names = BuiltinFormats.getAll();

	/** The built-in formats as the format list keeps them: flag byte 0 and the format text. */
	public static final String[] DEFAULTS = new String[names.length];
	static {
		for (int i = 0; i < names.length; i++)
			DEFAULTS[i] = "\u0000" + names[i];
	}
}
