package oz.client.shape.cmd;

/**
 * Values here match the check-style strings in COMP_PROPERTY_ENUM.
 */
public class CheckStyleConst {
    /**
     * The value property is specified radio button style.
     */
    public static final String Radio = "Radio";

    /**
     * The value property is specified check box style.
     */
    public static final String Check = "Check";
}
