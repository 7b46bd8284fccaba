package oz.client.shape.cmd;

/**
 * Keyboard type names are matched as text and must keep their exact case.
 */
public class KeyboardTypeConst {
    /**
     * default keyboard type.
     */
    public final static String Default = "Default";

    /**
     * ASCII character limit keyboard type.
     */
    public final static String Alphabet = "Alphabet";

    /**
     * Numeric keyboard type.
     */
    public final static String Numeric = "Numeric";

    /**
     * native language keyboard type.
     */
    public final static String Native = "Native";

    /**
     * Email keyboard type.
     */
    public final static String Email = "Email";

    /**
     * Phonenumber keyboard type.
     */
    public final static String Phone = "Phone";

    /**
     * URL keyboard type.
     */
    public final static String URL = "URL";

    /**
     * Full Alphabet keyboard type.
     */
    public final static String AlphabetFull = "AlphabetFull";

    /**
     * Full Katakana keyboard type.
     */
    public final static String Katakana = "Katakana";

    /**
     * Half Katakana keyboard type.
     */
    public final static String KatakanaHalf = "KatakanaHalf";
}
