/*
 * Static helpers delegating text and byte encoding to OZ, plus default-locale number separators.
 */
package oz.export.html3;

import java.util.Locale;

import collections.OZ;
import oz.util.LocaleText;

public class ExportUtils {

    /**
     * Read once at class load, so later default-locale changes are not seen.
     */
    public static final String DECIMAL_SEPARATOR = LocaleText.getDecimalSeparator(Locale.getDefault());
    public static final String GROUPING_SEPARATOR = LocaleText.getGroupingSeparator(Locale.getDefault());

    private ExportUtils() { // utility cls
    }

    public static String encodeString(String s) {
        return OZ.encodeText(s);
    }

    public static String encodeBytes(byte[] data) {
        return OZ.encodeData(data);
    }
}
