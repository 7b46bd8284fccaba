package oz.export.excel;

import org.apache.poi.ss.usermodel.BuiltinFormats;

/** The 50 number formats built into Excel, by format index. */
public class NameTable {
	public static final String[] names = BuiltinFormats.getAll();
}
