package oz.viewer.json;

/**
 * Text-to-number helper of the drawing parser.
 */
public class StringUtil
{
	/** Integer value of the text; leading and trailing blanks are ignored. */
	public static int integer(String s)
	{
		return Integer.parseInt(s.trim());
	}
}
