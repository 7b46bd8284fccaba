package oz.client.shape.cmd;

/**
 * Specifies the style of the area empty cell.
 * 
 */
public class NullTypeConst {
    /**
     * None and Empty are separate values and are not treated as the same.
     */
    public final static String None = "None";

    public final static String Slash = "Slash";

    public final static String BackSlash = "BackSlash";

    public final static String Cross = "Cross";

    public final static String Empty = "Empty";
}
