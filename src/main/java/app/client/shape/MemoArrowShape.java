/*
 * Memo arrow shape that serializes itself as an OZMEMOARROW XML element with an empty body. toXml
 * first writes two offsets relative to the page viewport, then a fixed list of attributes, each
 * taken from getProperty and XML-escaped.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;

public class MemoArrowShape extends ArrowShape {

  public MemoArrowShape(CompositeShape _parent) {
    super(_parent);
    setMovable(true);
    setChangeable(true);
    setLineType(4);
    setType(86);
  }

  /**
   * Each value is getProperty(name).toString(), escaped and quoted, so every listed name must be
   * one that getProperty answers.
   */
  private void appendAttribute(String name, StringBuffer sb) {
    sb.append(" ").append(name).append("=").append("\"");
    sb.append(FormatUtil.escapeXml(getProperty(name).toString()));
    sb.append("\"");
  }
  
  /**
   * The offsets are left and top minus the viewport origin. Left 120 with an origin x of 20
   * formats the number 100.
   */
  void appendMargins(StringBuffer sb, ShapePage page) {
    sb.append(" ").append("NOMARGINLEFT").append("=").append("\"");
    sb.append(OZ.formatNumber(Double.valueOf(left - page.getViewport().getOrigin().x)));
    sb.append("\"");
    sb.append(" ").append("NOMARGINTOP").append("=").append("\"");
    sb.append(OZ.formatNumber(Double.valueOf(top - page.getViewport().getOrigin().y)));
    sb.append("\"");
  }

  public String toXml(ShapePage page) {
    StringBuffer sb = new StringBuffer();
    sb.append("<").append("OZMEMOARROW");
    appendMargins(sb, page);
    appendAttribute("NAME", sb);
    appendAttribute("LEFT", sb);
    appendAttribute("TOP", sb);
    appendAttribute("WIDTH", sb);
    appendAttribute("HEIGHT", sb);
    appendAttribute("MOVABLE", sb);
    appendAttribute("EDITABLE", sb);
    appendAttribute("CHANGEABLE", sb);
    appendAttribute("DASH", sb);
    appendAttribute("GAP", sb);
    appendAttribute("THICKNESS", sb);
    appendAttribute("LINETYPE", sb);
    appendAttribute("FRAMECOLOR", sb);
    appendAttribute("ARROWDIRECT", sb);
    appendAttribute("ARROWARROWSIZE", sb);
    appendAttribute("ARROWTYPE", sb);
    appendAttribute("TOOLTIPTEXT", sb);
    sb.append(">");

    sb.append("</OZMEMOARROW>");
    return sb.toString();
  }

  public MemoArrowShape(CompositeShape container, CJDataInputStream r, int version) throws IOException {
    super(container, r, version);
  }
  public MemoArrowShape(CompositeShape container, CJDataInputStream r, int version, IntObjectMap IntObjectMap) throws IOException {
    super(container, r, version, IntObjectMap);
  }
  
}
