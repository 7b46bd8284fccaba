/*
 * Base node of the box tree. It holds the parent block, margins, owning document, tag name, style
 * string and list order, and returns 0 from both size methods. copy and copyFrom form the cloning
 * pattern that subclasses extend.
 */
package oz.html.tags.box;

import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;

public class Box {

  private BlockBox parent;
  private BoxDimensions margin = new BoxDimensions();
  private HtmlDocument context;
  private String tagName = "";
  private String lang = "";


  public Box() {
    this(null);
  }

  public Box(HtmlDocument context) {
    // A null document is replaced by a new HtmlDocument, so getContext never returns null.
    if (context == null)
      context = new HtmlDocument();
    this.parent = null;
    this.context = context;
    tagName = "";
    lang = "";
    this.order = -1;
  }

  protected void copyFrom(Box other) {
    // A copy is detached from the tree and gets its own margin object, so changing one box's
    // margins leaves the other alone.
    parent=null;
    context = other.context;
    margin = other.margin.clone();
    tagName = other.tagName;
    lang = other.lang;
    order = other.order;
  }

  public Box copy() {
    Box box = new Box();
    box.copyFrom(this);
    return box;
  }

  public BlockBox getParent() {
    return parent;
  }

  public void setParent(BlockBox parent) {
    this.parent = parent;
  }

  public HtmlDocument getContext() {
    return context;
  }

  public BoxDimensions getMargin() {
    return margin;
  }

  public void setMargins(int top, int right, int bottom, int left) {
    margin.top = top;
    margin.bottom = bottom;
    margin.right = right;
    margin.left = left;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  public String getTagName() {
    return tagName;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public String getLang() {
    return lang;
  }

  /**
   * This is -1 until set; list item handling stores the item number here.
   */
  public int order = -1;

  public double computeSize(int pass, double parentSize, Canvas canvas, boolean mirror, double absRatio) {
    return 0;
  }

  public double computeExtent(double size, Canvas canvas, boolean mirror, double absRatio, double textScale) {
    return 0d;
  }


}
