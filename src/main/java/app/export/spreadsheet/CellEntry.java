package app.export.spreadsheet;

/**
 * The content of one sheet cell: nothing (type 0), a number (type 1) or a shared string
 * (type 2), and the cell format it is shown with.
 */
public class CellEntry {
    private int valueType;
    private double numberValue;
    private ImageRef stringValue;
    private CellFormat format;

    public void setValue(double value) {
        numberValue = value;
        stringValue = null;
        valueType = 1;
    }

    public void setValue(ImageRef value) {
        stringValue = value;
        valueType = value == null ? 0 : 2;
    }

    public int getValueType() {
        return valueType;
    }

    public double getNumberValue() {
        return numberValue;
    }

    /** @return the shared string entry; its index is the string's position in the shared strings part */
    public ImageRef getStringValue() {
        return stringValue;
    }

    public void setFormat(CellFormat format) {
        this.format = format;
    }

    public CellFormat getFormat() {
        return format;
    }
}
