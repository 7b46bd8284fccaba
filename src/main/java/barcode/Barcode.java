package barcode;

/**
 * Implementations map a data string to symbol text and to one bar pattern per symbol position.
 */
public interface Barcode {
    char displayCharAt(int position);

    String getSymbolText();

    String getBarPattern(int position);

    void setData(String text);

    void setWideBarWidth(int width);

    boolean isNumeric();
}
