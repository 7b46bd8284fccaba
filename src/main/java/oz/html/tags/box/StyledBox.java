/*
 * Box carrying text styling: colors, alpha, alignment, font size and line height with unit codes,
 * scales and a size. It also keeps an ordered stack of StyleState entries. For any pass, its size
 * comes from a Block layout built on this box.
 */
package oz.html.tags.box;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.html.convert.HtmlDocument;
import oz.html.convert.layout.Block;

public class StyledBox extends Box {
  /**
   * Entries are appended in order; the last one is the current entry that peekEntry returns.
   */
  private ObjectArray entries = new ObjectArray(StyleState.class);

  private int textAlign;
  private double alpha;
  private int textColor;
  private int borderColor;
  private int shadowColor;
  private boolean fillSet;
  /**
   * fillSet records whether setFillColor was called, so the default white fill can be told apart
   * from an explicit one.
   */
  private int fillColor;

  private int backgroundColor = 0xF0F00F;

  private int width;
  private int height;
  private double fontSize;
  private int fontSizeUnit;
  private double lineHeight;
  private int lineHeightUnit;
  private double horizontalScale;
  private double verticalScale;

  public StyledBox(HtmlDocument context) {
    super(context);
    textAlign = 0;
    alpha = 0d;
    textColor = OZ.rgb(0, 0, 0);
    borderColor = OZ.rgb(0, 0, 0);
    shadowColor = OZ.rgb(0, 0, 0);
    fillColor = OZ.rgb(255, 255, 255);
    fillSet = false;
    // Width and height start at -1 for unset. Font and line-height units start at code 1, and both
    // scales at 1.
    width = -1;
    height = -1;
    fontSize = 0;
    lineHeight = 0;
    fontSizeUnit = 1;
    lineHeightUnit = 1;
    horizontalScale = 1;
    verticalScale = 1;
  }

  @Override
  public Box copy() {
    StyledBox box = new StyledBox(getContext());
    box.copyFrom(this);
    // copyFrom handles the base fields, and every styling field is copied by hand here. Entries
    // are not copied, so the copy starts with an empty stack.
    box.backgroundColor = this.backgroundColor;
    box.textAlign = this.textAlign;
    box.alpha = this.alpha;
    box.textColor = this.textColor;
    box.borderColor = this.borderColor;
    box.shadowColor = this.shadowColor;
    box.fillColor = this.fillColor;
    box.fillSet = this.fillSet;
    box.width = this.width;
    box.height = this.height;
    box.fontSize = this.fontSize;
    box.lineHeight = this.lineHeight;
    box.fontSizeUnit = this.fontSizeUnit;
    box.lineHeightUnit = this.lineHeightUnit;
    box.horizontalScale = this.horizontalScale;
    box.verticalScale = this.verticalScale;
    return box;
  }

  public StyleState pushEntry() {
    // Creates an empty state, appends it and returns it, so the caller fills it in place.
    StyleState state = new StyleState();
    addEntry(state);
    return state;
  }

  public void addEntry(StyleState entry) {
    entries.push(entry);
  }

  public StyleState peekEntry() {
    // An empty stack yields null rather than an exception.
    if (entries.isEmpty())
      return null;
    return (StyleState) entries.get(entries.getCount() - 1);
  }

  public StyleState getEntry(int entry) {
    // An index past the end yields null.
    if (entries.getCount() <= entry)
      return null;
    return (StyleState) entries.get(entry);
  }

  public int getEntryCount() {
    return entries.getCount();
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public int getTextColor() {
    return textColor;
  }

  public void setBorderColor(int borderColor) {
    this.borderColor = borderColor;
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setShadowColor(int shadowColor) {
    this.shadowColor = shadowColor;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  public void setFillColor(int fillColor) {
    // Setting any fill color, white included, marks the fill as set.
    fillSet = true;
    this.fillColor = fillColor;
  }

  public int getFillColor() {
    return fillColor;
  }

  public boolean isFillSet() {
    return fillSet;
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setAlpha(double alpha) {
    this.alpha = alpha;
  }

  public double getAlpha() {
    return alpha;
  }

  public void setFontSize(double fontSize, int fontSizeUnit) {
    this.fontSize = fontSize;
    this.fontSizeUnit = fontSizeUnit;
  }

  public double getFontSize() {
    return fontSize;
  }

  public int getFontSizeUnit() {
    return fontSizeUnit;
  }

  public void setLineHeight(double lineHeight, int lineHeightUnit) {
    this.lineHeight = lineHeight;
    this.lineHeightUnit = lineHeightUnit;
  }

  public double getLineHeight() {
    return lineHeight;
  }

  public int getLineHeightUnit() {
    return lineHeightUnit;
  }

  public void setHorizontalScale(double scale) {
    horizontalScale = scale;
  }

  public double getHorizontalScale() {
    return horizontalScale;
  }

  public void setVerticalScale(double scale) {
    verticalScale = scale;
  }

  public double getVerticalScale() {
    return verticalScale;
  }

  public void setTextAlign(int align) {
    textAlign = align;
  }

  public int getTextAlign() {
    return textAlign;
  }

  @Override
  public double computeSize(int pass, double parentSize, Canvas canvas, boolean mirror, double absRatio) {
    // The pass is ignored. The layout gets parentSize as its available width plus a fixed second
    // bound, and its computed height is returned.
    Block layout = new Block(this);
    layout.configure(canvas, mirror, 0d, absRatio);
    layout.setAvailableSize(parentSize, 0xFFFFFFF);
    return layout.computeHeight();
  }

}
