/*
 * Holds the CSV options used to read service data: row, column and record-set end separators, null
 * and error marks, charset, and flags for header rows, empty rows and quote handling. Callers
 * change these by name through setAttr, and any option not set keeps the default below.
 */
package oz.cframework.cp.client;

import collections.OZ;

public class OZCSVDataInfo extends OZServiceDataInfo {

	public boolean m_bFieldNameInclude = true;
	public boolean m_bFieldTypeInclude = false;
	public boolean m_bFieldScriptionInclude = false;

	public String m_strRowSep = "LINEFEED";
	public String m_strColSep = "TAB";
	public String m_strSetSep = "//EOR//";
	public String m_strErrorMark = "";
	public String m_strNullMark="NULL";
	public String m_strCharSet="";

	public boolean m_bIgnoreEmptyRow = false;
	public boolean m_bQuoteProcess = true;

	public OZCSVDataInfo() {
		super();
	}
	/**
	 * @see OZServiceDataInfo#setAttr(String, String)
	 */
	@Override
	public boolean setAttr(String attr, String data) {
		// Names match exactly and are case-sensitive; an unknown name returns false and leaves
		// every field unchanged. A flag becomes true only when OZ.compare(data, "true") returns 0,
		// so "false" or "yes" both clear it.
		if( attr.equals("CSVROWSEPARATOR") ){
			m_strRowSep = data;
		} else if( attr.equals("CSVCOLUMNSEPARATOR") ) {
			m_strColSep = data;
		} else if( attr.equals("CSVCHARSET") ) {
			m_strCharSet = data;
		} else if( attr.equals("CSVNULLMARK") ) {
			m_strNullMark = data;
		} else if( attr.equals("CSVERRORMARK") ) {
			m_strErrorMark = data;
		}else if( attr.equals("CSVENDMARK") ) {
			m_strSetSep = data;
		} else if( attr.equals("CSVFIELDNAMEINCLUDE") ) {
			m_bFieldNameInclude = OZ.compare(data, "true")==0;
		} else if( attr.equals("CSVFIELDTYPEINCLUDE") ) {
			m_bFieldTypeInclude = OZ.compare(data, "true")==0;
		} else if( attr.equals("CSVFIELDDESCRIPTIONINCLUDE") ) {
			m_bFieldScriptionInclude = OZ.compare(data, "true")==0;
		} else if( attr.equals("CSVIGNOREEMPTYROW") ) {
			m_bIgnoreEmptyRow = OZ.compare(data, "true")==0;
		} else if( attr.equals("CSVQUOTEPROCESS") ) {
			m_bQuoteProcess = OZ.compare(data, "true")==0;
		} else {
			return false;
		}
		return true;
	}
	/**
	 * @see OZServiceDataInfo#getDataFormat()
	 */
	@Override
	public int getDataFormat() {
		// Returns 1, the format code this subclass gives for CSV.
		return 1;
	}
}
