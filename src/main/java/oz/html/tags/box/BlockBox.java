/*
 * Block-level container in the box tree. It owns an ordered child list and reports a width and
 * height that fall back to its parent's values when unset. It measures its width by summing child
 * widths between vertical spaces, and its height by running a BlockFlow layout. The alias methods
 * at the end let converter handlers use it as a flow.
 */
package oz.html.tags.box;

import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.html.convert.BlockFlow;
import oz.html.convert.HtmlDocument;
import oz.render.box.PaddedBox;

public class BlockBox extends Box {

  /**
   * Children added through addChild or addBox get this box as their parent.
   */
  private ObjectArray children = new ObjectArray(Box.class);
  private StyledBox style = null;
  /**
   * A value of -1 means unset: getWidth and getHeight then walk up the parent chain, and return -1
   * at the root.
   */
  private int widthSpec;
  private int heightSpec;
  public double textIndent = 0;

  public BlockBox() {
    this(null);
  }

  public BlockBox(HtmlDocument context) {
    super(context);
    widthSpec = -1;
    heightSpec = -1;
  }

  @Override
  protected void copyFrom(Box other) {
    super.copyFrom(other);
    // Children and style are not copied, so the copy starts with an empty child list and no
    // parent.
    textIndent = ((BlockBox)other).textIndent;
    widthSpec = ((BlockBox) other).widthSpec;
    heightSpec = ((BlockBox) other).heightSpec;
  }

  @Override
  public Box copy() {
    BlockBox box = new BlockBox(getContext());
    box.copyFrom((Box)this);
    return box;
  }

  public StyledBox getStyle() {
    return style;
  }

  public void setStyle(StyledBox style) {
    this.style = style;
  }

  // Unset values (-1) are inherited from the parent box
  public int getWidth() {
    if (widthSpec == -1)
      return getParent() == null ? -1 : getParent().getWidth();
    else
      return widthSpec;
  }

  public int getHeight() {
    if (heightSpec == -1)
      return (getParent() == null) ? -1 : getParent().getHeight();
    else
      return heightSpec;
  }

  public void setHeight(int heightSpec) {
    this.heightSpec = heightSpec;
  }

  public void addChild(Box child) {
    child.setParent(this);
    children.push(child);
  }

  public void clearChildren() {
    children.setSize(0);
  }

  public Box getChild(int index) {
    // An index past the end yields null instead of failing.
    if (children.getCount() <= index)
      return null;
    return (Box) children.get(index);
  }

  public int childCount() {
    return children.getCount();
  }

  public boolean isParagraph() {
    return getTagName().equals("P");
  }

  @Override
  public double computeSize(int pass, double parentSize, Canvas canvas, boolean mirror, double absRatio) {
    switch(pass) {
    case 0:
      double best = 0d;
      double sum = 0d;
      // Pass 0 sums child sizes within each run between VerticalSpace children and keeps the
      // widest run. Each child is offered parentSize minus the run so far. For example, children
      // 40, 20, space, 50 give 60, plus the top and bottom margins.
      for (int counter=0; counter<children.getCount(); counter++)
      {
        if (children.get(counter) instanceof VerticalSpace) {
          best = Math.max(best, sum);
          sum = 0d;
        } else
          sum += ((Box) children.get(counter)).computeSize(pass, parentSize - sum, canvas, mirror, absRatio);
      }
      best = Math.max(best, sum);
      BoxDimensions margin = getMargin();
      return best + margin.top + margin.bottom;

    case 1:
      // Pass 1 returns 5 when mirrored and repeats pass 0 otherwise; any other pass gives 0.
      if (mirror) return 5d;
      return computeSize(0,parentSize,canvas, mirror, absRatio);

    default:
      return 0;
    }
  }

  @Override
  public double computeExtent(double width, Canvas canvas, boolean mirror, double absRatio, double textScale) {
    BlockFlow flow = new BlockFlow(this, canvas, false, 0d);
    PaddedBox box = flow.layoutFlow(width, 0xFFFFFF, mirror, textScale, absRatio);
    // A null layout result counts as zero height.
    if (box==null)
      return 0d;
    else
      return box.computeHeight(canvas, textScale);
  }

  /* The converter's handlers call the child list and the style under these names. */

  public void addBox(Box child) {
    addChild(child);
  }

  public int getBoxCount() {
    return childCount();
  }

  public Box getBox(int index) {
    return getChild(index);
  }

  /** The table a cell's block belongs to. */
  public StyledBox getTable() {
    return getStyle();
  }

  /** The text-align code; blocks keep it in the height spec, which children inherit. */
  public void setAlignment(int alignment) {
    setHeight(alignment);
  }

  /** The alignment code the lines of this block take (BlockFlow hands it to LineBox.setLineOffset). */
  public int lineOffset() {
    return getHeight();
  }
}
