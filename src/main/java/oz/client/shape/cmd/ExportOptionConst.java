/*
 * Bare upper-case names for export formats and selections, each equal to its field name; unlike
 * COMP_PROPERTY_ENUM's export tokens, they carry no "Export_" prefix.
 */
package oz.client.shape.cmd;

public class ExportOptionConst {
    public static final String PDF = "PDF";

    public static final String XLS = "XLS";

    public static final String XLSX = "XLSX";

    public static final String DOC = "DOC";

    public static final String PPT = "PPT";

    public static final String HTML = "HTML";

    public static final String TXT = "TXT";

    public static final String CSV = "CSV";

    public static final String JPG = "JPG";

    public static final String SVG = "SVG";

    public static final String TIF = "TIF";

    public static final String HML = "HML";

    public static final String MHT = "MHT";

    /**
     * Nothing, ByPrintable and All name selections rather than one format, matching the same-named
     * int flags.
     */
    public static final String Nothing = "Nothing";

    public static final String ByPrintable = "ByPrintable";

    public static final String All = "All";

    public static final String Bankbook = "Bankbook";
}
