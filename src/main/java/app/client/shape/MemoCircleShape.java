/*
 * Movable, changeable box shape with type code 84 that serializes itself to one OZMEMOCIRCLE XML
 * element. toXml writes the margin attributes first, measured from the page viewport origin, then
 * a fixed list of properties, each read through getProperty and escaped; the stream constructors
 * only hand reading to BoxShape.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;

public class MemoCircleShape extends BoxShape {

    public MemoCircleShape(CompositeShape owner) {
        super(owner);
        setMovable(true);
        setChangeable(true);
        setType(84);
    }

    /**
     * Writes name="value" with a leading space; the order of the calls in toXml fixes the
     * attribute order in the output.
     */
    private void appendXmlAttribute(String name, StringBuffer result) {
        result.append(" ");
        result.append(name);
        result.append("=");
        result.append("\"");
        // the value sits inside double quotes, so quotes must be escaped too
        result.append(FormatUtil.escapeXml(getProperty(name).toString()).replace("\"", "&quot;"));
        result.append("\"");
    }

    void appendMarginAttributes(StringBuffer result, ShapePage sp) {
        result.append(" ");
        result.append("NOMARGINLEFT");
        result.append("=");
        result.append("\"");
        // Positions are written relative to the viewport origin: left 120 with origin x 20 writes
        // NOMARGINLEFT with the number 100 as OZ.formatNumber renders it.
        result.append(OZ.formatNumber(Double.valueOf(left - sp.getViewport().getOrigin().x)));
        result.append("\"");

        result.append(" ");
        result.append("NOMARGINTOP");
        result.append("=");
        result.append("\"");
        result.append(OZ.formatNumber(Double.valueOf(top - sp.getViewport().getOrigin().y)));
        result.append("\"");
    }

    public String toXml(ShapePage sp) {
        StringBuffer result = new StringBuffer();

        result.append("<");
        result.append("OZMEMOCIRCLE");

        /* XMLへのマージンのセット */
        appendMarginAttributes(result, sp);
        appendXmlAttribute("NAME", result);

        appendXmlAttribute("LEFT", result);
        appendXmlAttribute("TOP", result);
        appendXmlAttribute("WIDTH", result);
        appendXmlAttribute("HEIGHT", result);
        appendXmlAttribute("MOVABLE", result);
        appendXmlAttribute("EDITABLE", result);
        appendXmlAttribute("CHANGEABLE", result);

        appendXmlAttribute("BGCOLOR", result);

        appendXmlAttribute("TRANSPARENT", result);
        appendXmlAttribute("FRAMECOLOR", result);
        appendXmlAttribute("THICKNESS", result);

        appendXmlAttribute("TOOLTIPTEXT", result);

        result.append(">");
        // The element has no content; the close tag directly follows the open tag.
        result.append("</OZMEMOCIRCLE>");

        return result.toString();
    }

    public MemoCircleShape(CompositeShape viewItem, CJDataInputStream in,
                          int fileVer) throws IOException {
        super(viewItem, in, fileVer);
    }

    public MemoCircleShape(CompositeShape viewItem, CJDataInputStream in,
                          int fileVer, IntObjectMap db) throws IOException {
        super(viewItem, in, fileVer, db);
    }
}
