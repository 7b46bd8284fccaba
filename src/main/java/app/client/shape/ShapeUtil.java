package app.client.shape;

/**
 * Options shared by every report of the viewer (global bit masks the form controls read when they
 * paint and lay out) and the data set path helper the band layouts use.
 */
public class ShapeUtil {
    /** Form control options read when a list control paints (0x1 draw text, 0x10 draw in the background pass). */
    public static int controlOptions;
    /** Form control options read when a list control lays out (0x1 keep its height, 0x40 keep its padding). */
    public static int renderOptions;
    /** Text control options read when it paints (0x1 draw text, 0x10 draw in the background pass). */
    public static int drawFlags;
    /** Text control options read when it lays out (0x1 no padding, 0x40 keep the padding). */
    public static int layoutFlags;
    /** Set when form controls are drawn in the form (cell) style instead of their plain look. */
    public static boolean formStyle;
    /** Set when text controls are drawn in the styled (cell) look instead of their plain look. */
    public static boolean styleMode;
    /** Lets the header bands repeated above a block be laid out in measure-only passes too. */
    public static boolean measureEnabled;

    public static boolean isFormStyle() {
        return formStyle;
    }

    public static boolean isStyleMode() {
        return styleMode;
    }

    /**
     * The binding path ("code/dataset") of the master of the given data set. The path is either the
     * data set name or a path "code/dataset" returned by an earlier call; nested data sets are named
     * by their master's name, a '/' and their own name. Empty when the data set has no master, so a
     * loop over the calls climbs to the top and ends.
     */
    public static String nextCandidate(String code, String path) {
        String name = path;
        if (name.startsWith(code + "/")) {
            name = name.substring(code.length() + 1);
        }
        int cut = name.lastIndexOf('/');
        if (cut <= 0) {
            return "";
        }
        return code + "/" + name.substring(0, cut);
    }
}
