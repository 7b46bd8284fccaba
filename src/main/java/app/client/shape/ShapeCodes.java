/*
 * Static tests that sort integer shape type codes into groups and kinds, plus a normalized head
 * code. The kind methods check the box codes first, then code 34, then the text codes and the cell
 * codes.
 */
package app.client.shape;

public final class ShapeCodes {
    public static boolean isBoxHead(int code) {
        return ((code == 23) || (code == 24) || (code == 49) || (code == 25) ||
                (code == 83) || (code == 84) || (code == 85) || (code == 86));
    }

    /**
     * Box codes give 2 and code 34 gives 3. Both the listed text codes and the isArrowMarker codes
     * give 7, so getHeadKind(51) is 7 while getTailKind(51) is 8.
     */
    public static int getHeadKind(int code) {
        if (isBoxHead(code)) {
            return 2;
        }

        if (code == 34) {
            return 3;
        }

        // This list also holds 62, which isHeadMarker does not include.
        if ((code == 44) || (code == 61) || (code == 63) || (code == 64) ||
                (code == 80) || (code == 62) || (code == 47) || isArrowMarker(code)) {
            return 7;
        }

        return 0;
    }

    /** The kind of a shape type as the exporters test it (7 text shapes, 3 charts, 2 boxes): getHeadKind. */
    public static int getCategory(int code) {
        return getHeadKind(code);
    }

    public static int getTailKind(int code) {
        if (isBoxHead(code)) {
            return 2;
        }

        if (code == 34) {
            return 3;
        }

        if ((code == 44) || (code == 61) || (code == 63) || (code == 64) ||
                (code == 80) || (code == 62) || (code == 47)) {
            return 7;
        }

        if (isArrowMarker(code)) {
            return 8;
        }

        return 0;
    }

    /**
     * Maps 61, 63 and 64 to 1 and turns 44 into −1. It keeps 1 to 4, 34, 23, 24, 25, 49 and 80 as
     * they are, and gives −100 for every other code, including the cell codes listed at the end.
     */
    public static int normalizeHead(int code) {
        switch (code) {
        default:

            return -100;

        case 1: // '\001'
        case 61: // '='
        case 63: // '?'
        case 64: // '@'

            return 1;

        case 2: // '\002'

            return 2;

        case 3: // '\003'

            return 3;

        case 4: // '\004'

            return 4;

        case 44: // ','

            return -1;

        case 34: // '\"'

            return 34;

        case 23:
            return 23;

        case 24:
            return 24;

        case 49:
            return 49;

        case 25:
            return 25;

        case 80:
            return 80;

        case 51: // '3'
        case 52: // '4'
        case 53: // '5'
        case 54: // '6'
        case 55: // '7'
        case 57: // '9'
        case 58: // ':'
        case 59: // ';'
        case 60: // '<'
        case 82: // 'R'

            return -100;
        }
    }

    public static boolean isHeadMarker(int code) {
        // Code 62 counts for the kind methods but is not one of these.
        return (code == 44 || code == 61 || code == 63 || code == 64 || code == 80 || code == 47);
    }

    public static boolean isArrowMarker(int code) {
        return (code == 51 || code == 52 || code == 53 || code == 57 || code == 58 || code == 54 || code == 55 || code == 59 || code == 60 || code == 82);
    }

    /** The text shapes: the codes isHeadMarker lists. */
    public static boolean isTextType(int code) {
        return isHeadMarker(code);
    }

    /** The form input cells (codes 51-55, 57-60 and 82), the codes isArrowMarker lists. */
    public static boolean isCellType(int code) {
        return isArrowMarker(code);
    }

    /** The shapes that can carry an index (bookmark) level: the text shapes and the form input cells, both ReportShapes. */
    public static boolean isIndexShape(int code) {
        return isTextType(code) || isCellType(code);
    }
}
