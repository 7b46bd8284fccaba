/*
 * A rectangle component with type code 83, created movable and changeable, that can also be read
 * from a CJDataInputStream through its superclass constructors. toXml writes it as one empty
 * OZMEMORECTANGLE element. The first two attributes are margins, the shape's left and top minus
 * the page viewport's origin. A fixed list of properties follows, each read through getProperty
 * and escaped for XML.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;

public class MemoRectangleShape extends ValueShape {

	public MemoRectangleShape(CompositeShape compositeshape) {
		super(compositeshape);
		setMovable(true);
		setChangeable(true);
		setType(83);
	}

	private void appendAttribute(String name, StringBuffer xml) {
		// Each attribute starts with a space, so attributes can follow the element name and each
		// other directly.
		xml.append(" ");
		xml.append(name);
		xml.append("=");
		xml.append("\"");
		xml.append(FormatUtil.escapeXml(getProperty(name).toString()));
		xml.append("\"");
	}

	void appendMargins(StringBuffer xml, ShapePage page) {
		xml.append(" ");
		xml.append("NOMARGINLEFT");
		xml.append("=");
		xml.append("\"");
		// The margin is the shape's left minus the viewport origin's x, formatted through
		// OZ.formatNumber; the top margin below works the same way with y.
		xml.append(OZ.formatNumber(Double.valueOf(left - page.getViewport().getOrigin().x)));
		xml.append("\"");
		xml.append(" ");
		xml.append("NOMARGINTOP");
		xml.append("=");
		xml.append("\"");
		xml.append(OZ.formatNumber(Double.valueOf(top - page.getViewport().getOrigin().y)));
		xml.append("\"");
	}

	public String toXml(ShapePage shapepage) {
		StringBuffer xml = new StringBuffer();

		xml.append("<");
		xml.append("OZMEMORECTANGLE"); // element name
		// Margins come before the properties, the attribute order is fixed, and the element is
		// closed with no content.
		appendMargins(xml, shapepage);
		appendAttribute("NAME", xml);
		appendAttribute("LEFT", xml);
		appendAttribute("TOP", xml);
		appendAttribute("WIDTH", xml);
		appendAttribute("HEIGHT", xml);
		appendAttribute("MOVABLE", xml);
		appendAttribute("EDITABLE", xml);
		appendAttribute("CHANGEABLE", xml);
		appendAttribute("BGCOLOR", xml);
		appendAttribute("TRANSPARENT", xml);
		appendAttribute("FRAMECOLOR", xml);
		appendAttribute("THICKNESS", xml);
		appendAttribute("ROUND", xml);
		appendAttribute("TOOLTIPTEXT", xml);
		xml.append(">");
		xml.append("</OZMEMORECTANGLE>"); // element name
		return xml.toString();
	}

	public MemoRectangleShape(CompositeShape compositeshape,
			CJDataInputStream cjdatainputstream, int i) throws IOException {
		super(compositeshape, cjdatainputstream, i);
	}

	public MemoRectangleShape(CompositeShape compositeshape,
			CJDataInputStream cjdatainputstream, int i,
			IntObjectMap databuffer2) throws IOException {
		super(compositeshape, cjdatainputstream, i, databuffer2);
	}

}
