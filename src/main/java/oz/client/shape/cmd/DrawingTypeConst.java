/*
 * Drawing type names as exact strings equal to their field names; "Barcode", "PDF417Barcode" and
 * "QRBarcode" are distinct values.
 */
package oz.client.shape.cmd;

public class DrawingTypeConst {
    public static final String Label = "Label";

    public static final String Image = "Image";

    public static final String Barcode = "Barcode";

    public static final String PDF417Barcode = "PDF417Barcode";

    public static final String HTML = "HTML";

    public static final String UserComponent = "UserComponent";

    public static final String QRBarcode = "QRBarcode";
}
