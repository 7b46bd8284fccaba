/*
 * Holds the constant vocabulary for component properties: an int bit-flag set naming export
 * formats, followed by String tokens grouped by the property they serve (alignment, effects,
 * directions, line and font styles, image scaling, buttons, resizing, barcodes, export, frames,
 * QR, check and image-pick settings). The class has only static final fields and no methods, so
 * callers compare a stored value against these constants, with masks for the ints and exact,
 * case-sensitive equality for the strings. Several groups share a literal, so a string alone does
 * not tell which group it came from.
 */
package oz.client.shape.cmd;

public class COMP_PROPERTY_ENUM
{
	/**
	 * Zero means no format bit is set; masking any flag against it yields 0.
	 */
	public final static int Nothing	 = 0x0000;
	/**
	 * Each format flag is a distinct single bit starting at bit 1, and bit 0 (0x0001) is never
	 * assigned; flags combine with | and test with &, e.g. Pdf | Xls = 0x0006 and (0x0006 & Xls)
	 * != 0.
	 */
	public final static int Pdf		 = 0x0002;  // 0000 0000 0000 0010
	public final static int Xls 	 = 0x0004;  // 0000 0000 0000 0100
	public final static int Doc 	 = 0x0008;  // 0000 0000 0000 1000
	public final static int Ppt 	 = 0x0010;  // 0000 0000 0001 0000
	public final static int Html 	 = 0x0020;  // 0000 0000 0010 0000
	public final static int Txt		 = 0x0040;  // 0000 0000 0100 0000
	public final static int Csv		 = 0x0080;  // 0000 0000 1000 0000
	public final static int Jpg		 = 0x0100;  // 0000 0001 0000 0000
	public final static int Svg		 = 0x0200;  // 0000 0010 0000 0000
	public final static int Tif		 = 0x0400;  // 0000 0100 0000 0000
	public final static int Hml		 = 0x0800;  // 0000 1000 0000 0000
	/**
	 * ByPrintable sits at bit 12, outside the All mask, so (All & ByPrintable) == 0 and it has to
	 * be set on its own.
	 */
	public final static int ByPrintable		 = 0x1000;  // 0001 0000 0000 0000
	/**
	 * All is the OR of every format flag from Pdf (0x0002) to Hml (0x0800): bits 1 through 11 give
	 * 2^12 - 2 = 4094 = 0x0FFE. A format bit above 0x0800 is not covered by All unless this mask
	 * is widened.
	 */
	public final static int All		 = 0x0FFE;  // 0000 1111 1111 1110
	
	/**
	 * Vertical alignment tokens; H_CENTER below shares "Center" with FRAME_CENTER, so that value
	 * matches both groups.
	 */
	public final static String V_TOP 		 = "Top";
	public final static String V_MIDDLE		 = "Middle";
	public final static String V_BOTTOM	 	 = "Bottom";
	public final static String H_LEFT 		 = "Left";
	public final static String H_CENTER		 = "Center";
	public final static String H_RIGHT	 	 = "Right";
	public final static String DISTRIBUTED	 = "Distributed";	
	public final static String JUSTIFY		 = "Justify";
	
	/**
	 * Text effect tokens; EF_DIMENTION is the one whose value, "3D", does not repeat its name
	 * suffix.
	 */
	public final static String EF_BASIC		 = "Basic";
	public final static String EF_ENGRAVE	 = "Engrave";
	public final static String EF_HOLLOW	 = "Hollow";
	public final static String EF_OUTLINE	 = "Outline";
	public final static String EF_SEGMENTS	 = "Segments";
	public final static String EF_SHADOW	 = "Shadow";
	public final static String EF_DIMENTION	 = "3D";
	
	/**
	 * Direction tokens; "Both" is also AUTOSIZE_BOTH, so string equality alone cannot tell the two
	 * properties apart.
	 */
	public final static String BOTH_DIRECT 	= "Both";
	public final static String DEFAULT_DIRECT  	= "Normal";
	public final static String REVERSE_DIRECT  	= "Reverse";
	
	/**
	 * Shape tokens in triangle, circle and diamond families; "Triangle", "Circle" and "Diamond"
	 * are the same literals as in ChartMarkFigureConst.
	 */
	public final static String TRIANGLE  	    = "Triangle";
	public final static String SHARP_TRIANGLE  	= "SharpTriangle";
	public final static String OPEN_TRIANGLE  	= "OpenTriangle";
	
	public final static String CIRCLE  			= "Circle";
	public final static String SEMI_CIRCLE  	= "SemiCircle";
	
	public final static String DIAMOND  		= "Diamond";
	
	/**
	 * Line direction tokens; "Horizontal" and "Vertical" reappear as STRETCH_HORIZONTAL and
	 * STRETCH_VERTICAL, and "Slash" and "BackSlash" match NullTypeConst.
	 */
	public final static String LINE_HORIZONTAL  = "Horizontal";
	public final static String LINE_VERTICAL  	= "Vertical";
	public final static String LINE_SLASH  		= "Slash";
	public final static String LINE_BACKSLASH   = "BackSlash";
	
	public final static String LINEDASH_DASH  		= "Dash";
	public final static String LINEDASH_ROUNDDOT  	= "RoundDot";
	
	// PROPERTY >> FONT_BOLD
	public final static String FONT_PLAIN		= "PLAIN";
	/**
	 * Font style tokens are upper case, so a case-sensitive comparison against a mixed-case
	 * spelling such as "Bold" does not match.
	 */
	public final static String FONT_BOLD		= "BOLD";
	public final static String FONT_ITALIC		= "ITALIC";
	public final static String FONT_BOLD_ITALIC	= "BOLD_ITALIC";
	
	/**
	 * Four flow directions; each value equals its field name.
	 */
	public final static String TopToBottom = "TopToBottom";
	public final static String BottomToTop = "BottomToTop";
	public final static String LeftToRight = "LeftToRight";
	public final static String RightToLeft = "RightToLeft";
	
	// PROPERTY >> LINE_BREAK
	public final static String IGNORE_SPACE	= "IgnoreSpace";
	public final static String NONASCII_WORD= "NonAsciiWord";
	
	/**
	 * DEFAULT shares "Default" with IMAGEPICK_MODE_DEFAULT and KeyboardTypeConst.Default, so its
	 * meaning depends on which property holds it.
	 */
	public final static String DEFAULT	= "Default";

	// PROPERTY >> FONT_STRETCH
	public final static String STRETCH_HORIZONTAL		= "Horizontal";
	/**
	 * Font stretch tokens; the 2BYTE variants use "Vertical2" and "Horizontal2", while the plain
	 * forms repeat the LINE_ literals.
	 */
	public final static String STRETCH_VERTICAL			= "Vertical";
    public final static String STRETCH_VERTICAL_2BYTE	= "Vertical2";
    /**
     * "ClockWise" and "CountClockWise" keep an upper-case W inside the word, which exact matching
     * must respect.
     */
    public final static String STRETCH_CLOCKWISE		= "ClockWise";
    public final static String STRETCH_COUNTCLOCKWISE	= "CountClockWise";
    public final static String STRETCH_HORIZONTAL_2BYTE	= "Horizontal2";
	
	//property >> ImageScaleMode-----------------------------
	public final static String IS_TOP_LEFT  	 = "TopLeft";
	/**
	 * Image scale mode tokens; the _Center variants join the base word with an underscore, as in
	 * "FitByWidth_Center", while anchor positions are single camel-case words such as
	 * "MiddleCenter".
	 */
	public final static String IS_MIDDLE_CENTER	 = "MiddleCenter";
	public final static String IS_FIT   	 	 = "Fit";
	public final static String IS_TILE   	 	 = "Tile";
	public final static String IS_FITBYWIDTH	 = "FitByWidth";
	public final static String IS_FITBYWIDTH_CENTER	= "FitByWidth_Center";
	public final static String IS_FITBYHEIGHT	 = "FitByHeight";
	public final static String IS_FITBYHEIGHT_CENTER = "FitByHeight_Center";
	public final static String IS_ISOTROPIC   	 = "Isotropic";
	public final static String IS_ISOTROPIC_CENTER   	 = "Isotropic_Center";
	
	/**
	 * With IS_TOP_LEFT and IS_MIDDLE_CENTER these give all nine combinations of Top/Middle/Bottom
	 * and Left/Center/Right.
	 */
	public final static String IS_TOPCENTER  	 = "TopCenter";
	public final static String IS_TOPRIGHT		 = "TopRight";
	public final static String IS_MIDDLELEFT 	 = "MiddleLeft";
	public final static String IS_MIDDLERIGHT	 = "MiddleRight";
	public final static String IS_BOTTOMLEFT 	 = "BottomLeft";
	public final static String IS_BOTTOMCENTER	 = "BottomCenter";
	public final static String IS_BOTTOMRIGHT	 = "BottomRight";
	//-------------------------------------------------
	
	//property >> ButtonType---------------------------
	public final static String BT_SUBMIT = "Submit";
	/**
	 * Button type tokens; the _UTF8 variants differ from "Post" and "Get" only by the "_UTF8"
	 * suffix, and "XML", "ODI" and "JSON" are upper case.
	 */
	public final static String BT_CANCEL = "Cancel";
	public final static String BT_MEDIA = "Media";
	public final static String BT_SIGN = "Sign";
	public final static String BT_POST = "Post";
	public final static String BT_XML = "XML";
	public final static String BT_GET = "Get";
	public final static String BT_ODI = "ODI";
	public final static String BT_POST_UTF8 = "Post_UTF8";
	public final static String BT_GET_UTF8 = "Get_UTF8";
	public final static String BT_JSON = "JSON";
	
	//property >> AutoResizeType---------------------------
	public final static String AUTOSIZE_NONE 	=  "None";
	/**
	 * Auto resize tokens; "LargerOnly" and "SmallerOnly" match AutoFontSizeConst's literals, and
	 * "None" matches POS_NONE.
	 */
	public final static String AUTOSIZE_BOTH 	=  "Both";
	public final static String AUTOSIZE_LARGER_ONLY =  "LargerOnly";
	public final static String AUTOSIZE_SMALLER_ONLY =  "SmallerOnly";
	
	//property >> LineNoPosition---------------------------
	public final static String POS_NONE 	=  "None";
	/**
	 * Line number position tokens; "Top" and "Bottom" equal V_TOP and V_BOTTOM.
	 */
	public final static String POS_TOP 		=  "Top";
	public final static String POS_BOTTOM 	=  "Bottom";
	
	//Barcode Type
	public final static String CODABAR				= "CODABAR";
	/**
	 * Barcode type names are matched as whole strings, spaces and parenthesised check-digit
	 * suffixes included, e.g. "CODABAR (MOD16)" has a space before the bracket.
	 */
	public final static String CODABAR_MOD16		= "CODABAR (MOD16)";	
	public final static String CODE11				= "CODE 11";
	public final static String CODE11_MOD11			= "CODE 11 (MOD11)";
	public final static String CODE11_MOD11_11		= "CODE 11 (MOD11/11)"; 
	public final static String CODE39				= "CODE 39";
	public final static String  CODE39_MOD43		= "CODE 39 (MOD43)";
	/**
	 * This value carries no "(MOD43)" suffix; the suffixed string is the next constant,
	 * EXTENDED_CODE_39_MOD43.
	 */
	public final static String EXTENDED_MOD43		= "EXTENDED CODE 39";
	public final static String EXTENDED_CODE_39_MOD43= "EXTENDED CODE 39 (MOD43)";
	public final static String CODE93				= "CODE 93";
	public final static String CODE93_MOD47			= "CODE 93 (MOD47)";
	public final static String FULLCODE93			= "FULL CODE 93";
	public final static String FULLCODE93_MOD47		= "FULL CODE 93 (MOD47)";
	public final static String EAN8					= "EAN8";
	public final static String EAN8_2				= "EAN8 + 2";
	public final static String EAN8_5				= "EAN8 + 5";
	public final static String EAN13				= "EAN13";
	public final static String EAN13_2				= "EAN13 + 2";
	public final static String EAN13_5				= "EAN13 + 5";
	public final static String  STANDARD_20F5		= "STANDARD 2OF5";
	public final static String  STANDARD_20F5_MOD10 = "STANDARD 2OF5 (MOD10)";
	public final static String  INDUSTRIAL_20F5		= "INDUSTRIAL 2OF5";
	public final static String  INDUSTRIAL_20F5_MOD10= "INDUSTRIAL 2OF5 (MOD10)";
	public final static String INTERLEAVED_20F5		= "INTERLEAVED 2OF5";
	public final static String INTERLEAVED_20F5_MOD10 = "INTERLEAVED 2OF5 (MOD10)";
	public final static String MSI					= "MSI";
	public final static String MSI_MOD10			= "MSI (MOD10)";
	public final static String MSI_MOD11			= "MSI (MOD11)";
	public final static String MSI_MOD10_10			= "MSI (MOD10/10)";
	public final static String MSI_MOD10_11			= "MSI (MOD10/11)";
	public final static String OPC				    = "OPC";
	public final static String OPC_212_MOD10		= "OPC (212 MOD10)";
	public final static String POSTNET				= "POSTNET";
	public final static String UPCA					= "UPCA";
	public final static String UPCA_2				= "UPCA + 2";
	public final static String UPCA_5				= "UPCA + 5";
	public final static String UPCE					= "UPCE";
	public final static String UPCE_2				= "UPCE + 2";
	public final static String UPCE_5				= "UPCE + 5";
	
	/**
	 * Code 128 names put "(MOD103)" directly after the name with no space, unlike the barcode
	 * entries above.
	 */
	public final static String CODE128A				= "CODE128A";
	public final static String CODE128A_MOD103		= "CODE128A(MOD103)";
	public final static String CODE128B				= "CODE128B";
	public final static String CODE128B_MOD103		= "CODE128B(MOD103)";
	public final static String CODE128C				= "CODE128C";
	public final static String CODE128C_MOD103		= "CODE128C(MOD103)";
	public final static String CODE128AUTO			= "CODE128AUTO";
	/**
	 * The field is CODE128_MOD103 but its value is the AUTO variant with the suffix,
	 * "CODE128AUTO(MOD103)".
	 */
	public final static String CODE128_MOD103		= "CODE128AUTO(MOD103)";
	
	//ExportType 
	public final static String EXPORT_ALL			= "Export_All";
	/**
	 * Export selection tokens share the "Export_" prefix and mirror the All, ByPrintable and
	 * Nothing flags as strings.
	 */
	public final static String EXPORT_BYPRINTABLE	= "Export_ByPrintable";
	public final static String EXPORT_NOTHING		= "Export_Nothing";
	
	/**
	 * Per-format export tokens use a lower-case suffix; XLSX, MHT, Bankbook, PNG and GIF have
	 * tokens here but no bit in the int flag set above.
	 */
	public final static String EXPORT_PDF			= "Export_pdf";
	public final static String EXPORT_XLS			= "Export_xls";
	public final static String EXPORT_XLSX			= "Export_xlsx";
	public final static String EXPORT_DOC			= "Export_doc";
	public final static String EXPORT_PPT			= "Export_ppt";
	public final static String EXPORT_HTML			= "Export_html";
	public final static String EXPORT_JPG			= "Export_jpg";
	public final static String EXPORT_TIF			= "Export_tif";
	public final static String EXPORT_SVG			= "Export_svg";
	public final static String EXPORT_HML			= "Export_hml";
	public final static String EXPORT_TXT			= "Export_txt";
	public final static String EXPORT_CSV			= "Export_csv";
	public final static String EXPORT_MHT			= "Export_mht";
	public final static String EXPORT_BANKBOOK		= "Export_Bankbook";
	
	public final static String EXPORT_PNG			= "Export_png";
	public final static String EXPORT_GIF			= "Export_gif";
	

	//FrameType
	public final static String FRAME_INSIDE			= "Inside";
	/**
	 * Frame placement tokens; "Center" equals H_CENTER.
	 */
	public final static String FRAME_CENTER			= "Center";
	public final static String FRAME_OUTSIDE		= "Outside";

	// QR error correction level
	public final static String QR_ECC_L = "L";
	/**
	 * QR error correction levels from the QR Code standard, ordered L, M, Q, H by rising recovery
	 * capacity, roughly 7%, 15%, 25% and 30% of codewords.
	 */
	public final static String QR_ECC_M = "M";
	public final static String QR_ECC_Q = "Q";
	public final static String QR_ECC_H = "H";
	
	// Check Style frame type
	public final static String CHECK_FRAME_STANDARD = "Standard";
	/**
	 * Check frame style tokens, matched by exact value rather than by field name.
	 */
	public final static String CHECK_FRAME_WIN_XP = "WindowsXP";
	public final static String CHECK_FRAME_FLAT = "Flat";

	// Check Style radio button type
	public final static String CHECK_STYLE_CHECK = "Check";
	public final static String CHECK_STYLE_RADIO = "Radio";

	// ImagePickMode
	public final static String IMAGEPICK_MODE_DEFAULT = "Default";
	/**
	 * Image pick mode tokens; IMAGEPICK_MODE_DEFAULT shares "Default" with DEFAULT above.
	 */
	public final static String IMAGEPICK_MODE_EXPLORER = "Explorer";
	public final static String IMAGEPICK_MODE_GALLERY = "Gallery";
	public final static String IMAGEPICK_MODE_CAMERA = "Camera";
	public final static String IMAGEPICK_MODE_SEAL = "Seal";
	public final static String IMAGEPICK_MODE_FAX = "Fax";
	public final static String IMAGEPICK_MODE_SCAN = "Scan";
	public final static String IMAGEPICK_MODE_CHOICE = "Choice";
	public final static String IMAGEPICK_MODE_ID = "ID";
}
