/*
 * Holds a drawing line's dash type, compound type, width and visibility, and turns the numeric
 * dash and compound codes into the DrawingML preset names. Width is stored in EMU, converted from
 * points on the way in.
 */
package app.export.spreadsheet;

public class LineStyle {

    public int getColorIndex() {
        return colorIndex;
    }

    public int getWidthEmu() {
        return widthEmu;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Defaults describe an invisible, zero-width, solid single line.
     */
    public LineStyle() {
        colorIndex = 0;
        compoundType = 0;
        dashType = 0;
        widthEmu = 0;
        visible = false;
    }

    public void setDashType(int dashType) {
        this.dashType = dashType;
    }

    // 12700 EMU per point
    public void setWidthPt(double widthPt) {
        // The cast truncates toward zero: 1.5 pt gives 12700 × 1.5 = 19050 EMU, and 0.00001 pt
        // gives 0.
        this.widthEmu = (int)(12700D * widthPt);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Codes 0 to 10 map to preset dash names; any other code, negative ones included, yields
     * "ERROR".
     */
    public String getDashName() {
        switch (dashType) {
            case 0:
                return "solid";

            case 1:
                return "sysDash";

            case 2:
                return "sysDot";

            case 3:
                return "sysDashDot";

            case 4:
                return "sysDashDotDot";

            case 5:
                return "dot";

            case 6:
                return "dash";

            case 7:
                return "lgDash";

            case 8:
                return "dashDot";

            case 9:
                return "lgDashDot";

            case 10:
                return "lgDashDotDot";
        }
        return "ERROR";
    }

    /**
     * Codes 0 to 4 map to compound line names; any other code yields "ERROR".
     */
    public String getCompoundName() {
        switch (compoundType) {
            case 0:
                return "sng";

            case 1:
                return "dbl";

            case 2:
                return "thickThin";

            case 3:
                return "thinThick";

            case 4:
                return "tri";
        }
        return "ERROR";
    }

    private int colorIndex;
    private int compoundType;
    private int dashType;
    private int widthEmu;
    private boolean visible;
}
