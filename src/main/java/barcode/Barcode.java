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

    /** The symbol text: one character a symbol position (getSymbolText). */
    default String getCode() {
        return getSymbolText();
    }

    /**
     * Whether bars are given per symbol position; a byte-array code gives its whole pattern at
     * position -1 instead.
     */
    default boolean hasCharacterBars() {
        return isNumeric();
    }

    default String getBars(int position) {
        return getBarPattern(position);
    }

    /** The text character shown under a position; 0 where none is. */
    default char getTextChar(int position) {
        return displayCharAt(position);
    }
}
