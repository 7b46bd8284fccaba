package oz.client.shape.cmd;

/**
 * Paper size names used as script strings; each value equals its constant name.
 */
public class PaperTypeConst {

	/**
	 * Names a custom size rather than a standard sheet.
	 */
	public static final String  UserDefined = "UserDefined";

	public static final String  A4 = "A4"; /* A4 Sheet, 210 by 297 millimeters */

	public static final String  A3 = "A3"; /* A3 Sheet, 297 by 420 millimeters */

	/**
	 * No size is given for B4 here; in JIS and ISO this name refers to different dimensions.
	 */
	public static final String  B4 = "B4";

	/**
	 * The JIS B5 size, which differs from the ISO B5 used by EnvelopeB5.
	 */
	public static final String  B5JIS = "B5JIS";

	public static final String  A5 = "A5"; /* A5 Sheet, 148 by 210 millimeters */

	public static final String  Letter = "Letter"; /* Letter, 8 1/2 by 11 inches */

	public static final String  Tabloid = "Tabloid";  /* Tabloid, 11 by 17 inches */

	public static final String  Legal = "Legal"; /* Legal, 8 1/2 by 14 inches */

	public static final String  Executive = "Executive"; /* Executive, 7 1/4 by 10 1/2 inches */

	public static final String  Envelope_10 = "Envelope_10"; /* 10 Envelope, 4 1/8 by 9 1/2 inches */

	public static final String  EnvelopeDL = "EnvelopeDL";  /* DL Envelope, 110 by 220 millimeters */

	public static final String  EnvelopeC5 = "EnvelopeC5"; /* C5 Envelope, 162 by 229 millimeters */

	public static final String  EnvelopeB5 = "EnvelopeB5"; /* B5 Envelope, 176 by 250 millimeters */

	public static final String  EnvelopeMonarch = "EnvelopeMonarch"; /* Envelope, 3 7/8 by 7 1/2 inches */

}
