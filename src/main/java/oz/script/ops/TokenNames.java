/*
 * Lists a printable image for each token kind of the script lexer, and the array index is the kind
 * number. Quoted entries are literal keywords and symbols. Angle-bracketed entries name token
 * classes, such as <IDENTIFIER> or <STRING_LITERAL>.
 */
package oz.script.ops;

public interface TokenNames {

	/**
	 * Index 0 is "<EOF>", and some kinds use the generic form "<token of kind N>" instead of
	 * literal text. Lookups go by position, so inserting, removing or reordering an entry shifts
	 * the image of every later kind. The array must therefore stay aligned with the kind
	 * numbering.
	 */
	String[] tokenImages = {
		"<EOF>","\" \"","\"\\t\"","\"\\r\"","\"\\f\"","\"\\n\"","\"//\"","<token of kind 7>",
		"\"/*\"","<SINGLE_LINE_COMMENT>","\"*/\"","\"*/\"","<token of kind 12>","\";\"",
		"\",\"","\"(\"","\")\"","\"::\"","\":\"","\"{\"","\"}\"","\"else\"","\"if\"",
		"\"while\"","\"read\"","\"write\"","\"msgBox\"","\"getsystem\"","\"totalRowCount\"",
		"\"currentRowIndex\"","\"getDate\"","\"setDate\"","\"parseDate\"","\"formatDate\"",
		"\"formatNumber\"","\"dateInterval\"","\"dateRollAndGet\"","\"dateAdd\"","\"encodeURI\"",
		"\"dbsum\"","\"dbavg\"","\"dbmax\"","\"dbmin\"","\"dbfreq\"","\"dbstatistics\"",
		"\"getattr\"","\"getcompattr\"","\"getuserattr\"","\"getusercompattr\"","\"getChartLabel\"",
		"\"getColPivot\"","\"getRowPivot\"","\"getSummary\"","\"getUSLServerParam\"","\"Pivot\"",
		"\"removePivot\"","\"setmyself\"","\"setattr\"","\"setcompattr\"",
    "\"setuserattr\"","\"setusercompattr\"","\"setChartLabel\"",
		"\"getglobal\"","\"setglobal\"","\"setLinkServer\"","\"setLinkURL\"","\"setLinkPostURL\"","\"setLinkServlet\"",
		"\"setLinkParam\"","\"setLinkOption\"","\"setLinkRepository\"","\"setLinkExecute\"","\"setLinkToc\"",
    "\"setFieldData\"","\"setQueryString\"",
    "\"isSpaceRemained\"",
    "\"setReportOption\"", "\"setBrowserOption\"",
    "\"setLinkEvent\"",
		"\"getdata\"","\"getparam\"","\"getchar\"","\"setchar\"",
    "\"strcmp\"","\"stricmp\"","\"strstr\"","\"strlen\"","\"strlenb\"",
		"\"strtrim\"","\"substr\"","\"substrb\"","\"strreplace\"","\"strlower\"","\"strupper\"","\"strleft\"",
		"\"strright\"","\"strshift\"","\"strdouble\"",
        "\"convertCharCode\"",
		"\"abs\"","\"acos\"","\"asin\"","\"atan\"","\"atan2\"","\"ceil\"",
		"\"cos\"","\"exp\"","\"floor\"","\"log\"","\"max\"","\"min\"","\"pow\"",
		"\"random\"","\"sin\"","\"sqrt\"","\"tan\"",
		"\"true\"","\"false\"","\"=\"","\"+\"","\"-\"","\"*\"","\"/\"","\"%\"","\"&&\"",
		"\"||\"","\"!\"","\"&\"","\"|\"","\"^\"","\"~\"","\"==\"","\"!=\"","\"<\"",
		"\">\"","\"<=\"","\">=\"","\"global\"","\"int\"","\"boolean\"","\"string\"",
		"\"double\"","\"Date\"","\"null\"",
		"<LETTER>","<DIGIT>","<IDENTIFIER>","<INTEGER_LITERAL>","<FLOATING_POINT_LITERAL>",
		"<STRING_LITERAL>","<FIDENTIFIER>","<EXPONENT>",
	};

}
