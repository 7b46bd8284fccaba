/*
 * Defines a movable, editable line shape of line type 4 and type 85 that can export itself as an
 * empty OZMEMOLINE XML element. toXml writes the position relative to the page viewport first,
 * then a fixed list of properties fetched with getProperty and XML-escaped. The stream
 * constructors add nothing to what LineShape reads.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;

public class MemoLineShape extends LineShape {
	public MemoLineShape(CompositeShape owner) {
		super(owner);

		setMovable(true);

		setEditable(true);

		setLineType(4);
		setType(85);
	}

	private void appendAttribute(String name, StringBuffer xmlBuf) {
		xmlBuf.append(" ");
		xmlBuf.append(name);
		xmlBuf.append("=");
		xmlBuf.append("\"");
		// toString is called on each value, so every name listed in toXml must yield a non-null
		// property.
		xmlBuf.append(FormatUtil.escapeXml(getProperty(name).toString()));
		xmlBuf.append("\"");
	}

	void appendMargins(StringBuffer xmlBuf, ShapePage page) {
		xmlBuf.append(" ");
		xmlBuf.append("NOMARGINLEFT");
		xmlBuf.append("=");
		xmlBuf.append("\"");
		// The offset from the viewport origin, e.g. left 120 with origin x 20 gives 100, formatted
		// by OZ.formatNumber.
		xmlBuf.append(OZ.formatNumber(Double.valueOf(left - page.getViewport().getOrigin().x)));
		xmlBuf.append("\"");

		xmlBuf.append(" ");
		xmlBuf.append("NOMARGINTOP");
		xmlBuf.append("=");
		xmlBuf.append("\"");
		xmlBuf.append(OZ.formatNumber(Double.valueOf(top - page.getViewport().getOrigin().y)));
		xmlBuf.append("\"");
	}

	public String toXml(ShapePage page) {
		StringBuffer xmlBuf = new StringBuffer();
		xmlBuf.append("<");
		xmlBuf.append("OZMEMOLINE");

		appendMargins(xmlBuf, page);

		appendAttribute("NAME", xmlBuf);
		appendAttribute("LEFT", xmlBuf);
		appendAttribute("TOP", xmlBuf);
		appendAttribute("WIDTH", xmlBuf);
		appendAttribute("HEIGHT", xmlBuf);
		appendAttribute("MOVABLE", xmlBuf);
		appendAttribute("EDITABLE", xmlBuf);
		appendAttribute("CHANGEABLE", xmlBuf);
		appendAttribute("DASH", xmlBuf);
		appendAttribute("GAP", xmlBuf);
		appendAttribute("THICKNESS", xmlBuf);
		appendAttribute("LINETYPE", xmlBuf);
		appendAttribute("FRAMECOLOR", xmlBuf);
		appendAttribute("TOOLTIPTEXT", xmlBuf);

		// The element has no content, so the closing tag follows the opening tag directly.
		xmlBuf.append(">");

		xmlBuf.append("</OZMEMOLINE>");

		return xmlBuf.toString();
	}

	public MemoLineShape(CompositeShape owner, CJDataInputStream dis, int z)
			throws IOException {
		super(owner, dis, z);
	}

	public MemoLineShape(CompositeShape owner, CJDataInputStream dis, int z,
			IntObjectMap props) throws IOException {
		super(owner, dis, z, props);

	}
}
