/*
 * Models a memo label shape: the first constructor gives it editing flags, a default font, sub
 * kind 1, type 80 and a default sub field list, while the other two construct it from a
 * CJDataInputStream through ReportShape. toXml writes the label as one OZMEMOLABEL element with
 * position attributes relative to the page viewport, then a fixed sequence of properties read
 * through getProperty, then the escaped label value as the element text. The field list is kept in
 * the shape's attribute map under FIELDLIST.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;

public class MemoLabel extends ReportShape {
	public MemoLabel( CompositeShape composite_shape)
	{
		super( composite_shape);
		this.setEditable( true);
		this.setMovable( true);
		this.setChangeable( true);

		// The font name comes from FormatUtil.getBundleName and the size is fixed at 10.
		this.setFontName( FormatUtil.getBundleName());
		this.setFontSize( 10);
		
		this.setSubKind( 1);
		this.setType( 80); // memo label
		// The list uses the same separator string that Band splits its name lists by.
		this.setFieldList( "1#%$oz*&^2#%$oz*&^3#%$oz*&^7#%$oz*&^9#%$oz*&^10#%$oz*&^8"); //sub field
	}

	/**
	 * Leaves all settings to the stream read in ReportShape, so none of the first constructor's
	 * defaults are applied here.
	 */
	public MemoLabel( 
			CompositeShape composite_shape,
            CJDataInputStream cjdis,
			int _serial_version_uid) throws IOException
	{
		super( composite_shape, cjdis, _serial_version_uid);		
	}
	
	public MemoLabel( 
			CompositeShape composite_shape,
            CJDataInputStream cjdis,
			int _serial_version_uid,
            IntObjectMap data_buffer) throws IOException
	{
		super( composite_shape, cjdis, _serial_version_uid, data_buffer);
	}
	
	// Serializes this label as an OZMEMOLABEL element for export
	public String toXml( ShapePage paper)
	{
		// Attributes appear in the order of the calls below, so changing that order changes the
		// output text even when the values are equal.
		StringBuffer sb_buffer = new StringBuffer();
		
		sb_buffer.append( "<");
		sb_buffer.append( "OZMEMOLABEL");
		
		// The two NOMARGIN attributes come first, directly after the tag name.
		this.appendMargins( sb_buffer, paper);
		
		this.appendAttribute( "NAME", sb_buffer);
		this.appendAttribute( "LEFT", sb_buffer);
		this.appendAttribute( "TOP", sb_buffer);
		this.appendAttribute( "WIDTH", sb_buffer);
		this.appendAttribute( "HEIGHT", sb_buffer);
		
		this.appendAttribute( "MOVABLE", sb_buffer);
		this.appendAttribute( "EDITABLE", sb_buffer);
		this.appendAttribute( "CHANGEABLE", sb_buffer);
	 
		this.appendAttribute( "VALIGN", sb_buffer);
		this.appendAttribute( "HALIGN", sb_buffer);
		this.appendAttribute( "AUTOSIZE", sb_buffer);
		this.appendAttribute( "WORDWRAP", sb_buffer);
		this.appendAttribute( "WORDWRAPTYPE", sb_buffer);

		this.appendAttribute( "WRAPSPACE", sb_buffer);
		this.appendAttribute( "CRLFTOLF", sb_buffer);
		
		this.appendAttribute( "FGCOLOR", sb_buffer);
        this.appendAttribute( "BGCOLOR", sb_buffer);
        
        this.appendAttribute( "FRAMECOLORLEFT", sb_buffer);
        this.appendAttribute( "FRAMECOLORRIGHT", sb_buffer);
        this.appendAttribute( "FRAMECOLORTOP", sb_buffer);
        this.appendAttribute( "FRAMECOLORBOTTOM", sb_buffer);
        
        this.appendAttribute( "DRAWTOP", sb_buffer);
        this.appendAttribute( "DRAWBOTTOM", sb_buffer);
        this.appendAttribute( "DRAWLEFT", sb_buffer);
        this.appendAttribute( "DRAWRIGHT", sb_buffer);
        
        this.appendAttribute( "DASHLEFT", sb_buffer);
        this.appendAttribute( "DASHTOP", sb_buffer);
        this.appendAttribute( "DASHRIGHT", sb_buffer);
        this.appendAttribute( "DASHBOTTOM", sb_buffer);
        
        this.appendAttribute( "TRANSPARENT", sb_buffer);
        this.appendAttribute( "BackgroundAlpha", sb_buffer);
        this.appendAttribute( "FONTSIZE", sb_buffer);
        this.appendAttribute( "FONTNAME", sb_buffer);
        this.appendAttribute( "FONTSTYLE", sb_buffer);
		this.appendAttribute( "CLIP", sb_buffer);
		this.appendAttribute( "EFFECT", sb_buffer);
		this.appendAttribute( "STRETCH", sb_buffer);

		this.appendAttribute( "HSTRETCH", sb_buffer);
		this.appendAttribute( "VSTRETCH", sb_buffer);
		this.appendAttribute( "SPACING", sb_buffer);
		this.appendAttribute( "USEGRADIENT", sb_buffer);
		
		this.appendAttribute( "GRADIENTCOLOR", sb_buffer);
		this.appendAttribute( "GRADIENTTYPE", sb_buffer);
		this.appendAttribute( "LEFTMARGIN", sb_buffer);
		this.appendAttribute( "TOPMARGIN", sb_buffer);
		
		this.appendAttribute( "RIGHTMARGIN", sb_buffer);
		this.appendAttribute( "BOTTOMMARGIN", sb_buffer);
		
		this.appendAttribute( "PAINTTYPE", sb_buffer);
		this.appendAttribute( "IMGSTYLE", sb_buffer);
		this.appendAttribute( "STYLE", sb_buffer);
		this.appendAttribute( "DATAGAP", sb_buffer);

		this.appendAttribute( "DATAPOSITION", sb_buffer);
		this.appendAttribute( "MARGIONS", sb_buffer);
		this.appendAttribute( "H_ALIGNMENT", sb_buffer);
		this.appendAttribute( "SCALE", sb_buffer);

		this.appendAttribute( "APRINTSCALE", sb_buffer);
		this.appendAttribute( "RATIO", sb_buffer);
		this.appendAttribute( "BARCODE_ROTATION", sb_buffer);
		this.appendAttribute( "CAPTION", sb_buffer);
		
		this.appendAttribute( "TEXTGAP", sb_buffer);
		this.appendAttribute( "TEXTPOSITION", sb_buffer);
		this.appendAttribute( "BARCODE_ERROROPTION", sb_buffer);
		this.appendAttribute( "PDF417_ROWNUM", sb_buffer);
		
		this.appendAttribute( "PDF417_COLNUM", sb_buffer);
		this.appendAttribute( "PDF417_ECC", sb_buffer);
		this.appendAttribute( "PDF417_XSCALE", sb_buffer);
		this.appendAttribute( "PDF417_YSCALE", sb_buffer);
		
		this.appendAttribute( "QR_ENCODING", sb_buffer);
		this.appendAttribute( "QR_ECC", sb_buffer);
		this.appendAttribute( "QR_MARGIN", sb_buffer);
		this.appendAttribute( "DM_ENCODING", sb_buffer);
		
		this.appendAttribute( "DM_MARGIN", sb_buffer);
		
		// The start tag is closed before the text, so the value becomes element content and not an
		// attribute.
		sb_buffer.append( ">");

		// The value is escaped with FormatUtil.escapeXml, the same as every attribute value.
		sb_buffer.append( FormatUtil.escapeXml( this.getValue()));		
				
		sb_buffer.append( "</OZMEMOLABEL>");
		
		return sb_buffer.toString();
	}

	// Position relative to the page's viewport origin
	void appendMargins( StringBuffer sb_buffer, ShapePage paper)
	{
		// Both values subtract the viewport origin: a label at left 120 and top 50 on a page whose
		// origin is (20, 10) writes 100 and 40, formatted by OZ.formatNumber.
		sb_buffer.append( " ");

		sb_buffer.append( "NOMARGINLEFT");
		sb_buffer.append( "=");

		sb_buffer.append( "\"");
		sb_buffer.append( OZ.formatNumber( Double.valueOf( this.left - paper.getViewport().getOrigin().x)));
		sb_buffer.append( "\"");

		sb_buffer.append( " ");

		sb_buffer.append( "NOMARGINTOP");
		sb_buffer.append( "=");

		sb_buffer.append( "\"");
		sb_buffer.append( OZ.formatNumber( Double.valueOf( this.top - paper.getViewport().getOrigin().y)));
		sb_buffer.append( "\"");
	}
	
	/**
	 * Writes one name="value" pair preceded by a space, reading the value through getProperty.
	 */
	private void appendAttribute( String _attribute_id, StringBuffer sb_buffer)
	{
		sb_buffer.append( " ");

		sb_buffer.append( _attribute_id);
		sb_buffer.append( "=");

		sb_buffer.append( "\"");
		// getProperty must return a non-null value for every id toXml lists, because toString is
		// called on the result directly.
		sb_buffer.append( FormatUtil.escapeXml( this.getProperty( _attribute_id).toString()));
		sb_buffer.append( "\"");		
	}

	/** The sub fields the memo label shows: numbers joined by the separator the bands split lists by. */
	public void setFieldList( String fields)
	{
		// Stored as one unsplit string, replacing any earlier list.
		this.attrs.put( "FIELDLIST", fields);
	}

	public String getFieldList()
	{
		// Reads the same FIELDLIST entry back through stringAttr.
		return this.stringAttr( "FIELDLIST");
	}
}
