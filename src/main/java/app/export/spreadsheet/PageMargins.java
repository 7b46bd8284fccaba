/*
 * Stores a sheet's top, bottom, left, right, header and footer margins as plain doubles. Setters
 * divide by 2.54 when the unit field is 1, and getters multiply by 2.54 when the caller asks for
 * unit 1. Values are therefore kept in the unit-0 scale and converted only at the edges. reset
 * returns every field to the constructor values.
 */
package app.export.spreadsheet;

public class PageMargins {
    public PageMargins() {
        unit = 0;
        top = 0.0D;
        left = 0.0D;
        bottom = 0.0D;
        right = 0.0D;
        header = 0.0D;
        footer = 0.0D;
    }

    /**
     * type must be one side bit: 1 top, 2 bottom, 4 left, 8 right. A combination such as 3 matches
     * no case and changes nothing. With unit 1, setMargin(1, 2.54) stores top = 1.0.
     */
    public void setMargin(int type, double v) {
        if (unit == 1) {
            v /= 2.5399999999999999D;
        }
        switch (type) {
            case 1:
                top = v;
                break;

            case 2:
                bottom = v;
                break;

            case 4:
                left = v;
                break;

            case 8:
                right = v;
                break;
        }
    }

    /**
     * unit1 picks the output scale independently of the stored unit: with top = 1.0, getMargin(1,
     * 1) returns 2.54. An unknown type returns 0.
     */
    public double getMargin(int type, int unit1) {
        double v = 0.0D;
        switch (type) {
            case 1:
                v = top;
                break;

            case 2:
                v = bottom;
                break;

            case 4:
                v = left;
                break;

            case 8:
                v = right;
                break;
        }
        if (unit1 == 1) {
            v *= 2.5399999999999999D;
        }
        return v;
    }

    public void setHeader(double v) {
        if (unit == 1) {
            v /= 2.5399999999999999D;
        }
        header = v;
    }

    public double getHeader(int unit1) {
        double v = header;
        if (unit1 == 1) {
            v *= 2.5399999999999999D;
        }
        return v;
    }

    public void setFooter(double v) {
        if (unit == 1) {
            v /= 2.5399999999999999D;
        }
        footer = v;
    }

    public double getFooter(int unit1) {
        double v = footer;
        if (unit1 == 1) {
            v *= 2.5399999999999999D;
        }
        return v;
    }

    /**
     * Same values as the constructor, so one object can serve sheet after sheet.
     */
    public void reset() {
        unit = 0;
        top = 0.0D;
        left = 0.0D;
        bottom = 0.0D;
        right = 0.0D;
        header = 0.0D;
        footer = 0.0D;
    }

    private int unit;
    private double top;
    private double left;
    private double bottom;
    private double right;
    private double header;
    private double footer;

}
