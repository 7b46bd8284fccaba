/*
 * Separator box in a block's child list; BlockBox sizing starts a new run at each one. A space is
 * either fixed, with an explicit height, or unfixed, with zero height and a block-level flag.
 */
package oz.html.tags.box;

import oz.html.convert.HtmlDocument;

public class VerticalSpace extends Box {
  private boolean blockLevel;
  private boolean fixed;
  private double height;

  public VerticalSpace(double height) {
    // Fixed spaces are block-level.
    this.height = height;
    fixed = true;
    blockLevel = true;
  }

  public VerticalSpace(HtmlDocument context) {
    this(context, true);
  }

  public VerticalSpace(HtmlDocument context, boolean blockLevel) {
    super(context);
    height = 0d;
    fixed = false;
    this.blockLevel = blockLevel;
  }

  @Override
  protected void copyFrom(Box other) {
    super.copyFrom(other);
    // Only blockLevel is added on top of the base fields.
    blockLevel = ((VerticalSpace) other).blockLevel;
  }

  @Override
  public Box copy() {
    VerticalSpace space = new VerticalSpace(getContext(), blockLevel);
    space.copyFrom(this);
    return space;
  }

  public boolean isBlockLevel() {
    return blockLevel;
  }

  public boolean isFixed() {
    return fixed;
  }

  public double getHeight() {
    return height;
  }
}
