package oz.html.tags.box;

import collections.OZ;

/**
 * Per-run text attributes. The constructor fills in a full default set, so a new instance is
 * usable without calling any setter.
 */
public class TextState {
  /**
   * NONE is null and only names the absence of a state, so callers must null-check instead of
   * calling methods on it.
   */
  public final static TextState NONE = null;
  /**
   * Default instance attribute: DEFAULT
   */
  public final static TextState DEFAULT = new TextState(null);
  /** A grid position no cell stands on. */
  public final static TextState EMPTY = NONE;
  /** A grid position covered by the row or column span of a cell that starts elsewhere. */
  public final static TextState SPANNED = new TextState(null);

  private StyleState base;
  /**
   * Separates "no tab stop given" from a tab stop of 0, since tabStop itself starts at 0.
   */
  private boolean tabStopSet;
  private int
      tabStop,
      fillColor, textColor, borderColor;

  private boolean underlined;
  private int
      align, indent,
      lineWidth,
      lineSpacing;

  private boolean visible;

  private double
      spacing,
      weight;
  private int
      spacingDigits,
      weightDigits;
  private BlockBox border;

  private String label;

  /**
   * Constructor for the TextState object
   *
   * @param base parameter
   */
  public TextState(StyleState base) {
    this.base = base;
    this.underlined = false;
    this.border = null;
    this.spacing = 0;
    this.weight = 0;
    // Digit counts start at 1, not the 2 that the one-argument setters store.
    this.spacingDigits = 1;
    this.weightDigits = 1;
    this.tabStopSet = false;
    this.align = 0;
    // Starts at 1 because setLineWidth and setLineSpacing never store less than 1.
    this.lineWidth = 1;
    this.lineSpacing = 1;
    this.visible = true;
    // The label starts empty rather than null, but setLabel can still store null.
    this.label = "";
    // All three colors start out the same, so fill and text can't be told apart until a setter
    // changes one.
    this.fillColor = OZ.rgb(0, 0, 0);
    this.borderColor = OZ.rgb(0, 0, 0);
    this.textColor = OZ.rgb(0, 0, 0);
  }

  /**
   * Gets the align attribute of the TextState object
   *
   * @return The align value
   */
  public int getAlign() {
    return this.align;
  }

  /**
   * Sets the align attribute of the TextState object
   *
   * @param align The new align value
   */
  public void setAlign(int align) {
    this.align = align;
  }

  /**
   * Gets the indent attribute of the TextState object
   *
   * @return The indent value
   */
  public int getIndent() {
    return this.indent;
  }

  /**
   * Sets the indent attribute of the TextState object
   *
   * @param indent The new indent value
   */
  public void setIndent(int indent) {
    this.indent = indent;
  }

  /**
   * Sets the tabStop attribute of the TextState object
   *
   * @param value The new tabStop value
   */
  public void setTabStop(int value) {
    // Marks the tab stop as given before storing the value, so isTabStopSet stays true afterwards
    // even for a value of 0.
    this.tabStopSet = true;
    this.tabStop = value;
  }

  /**
   * Gets the tabStop attribute of the TextState object
   *
   * @return The tabStop value
   */
  public int getTabStop() {
    // Returns 0 when no tab stop was set. Check isTabStopSet first to tell that apart from a real
    // 0.
    return this.tabStop;
  }

  /**
   * Gets the tabStopSet attribute of the TextState object
   *
   * @return The tabStopSet value
   */
  public boolean isTabStopSet() {
    return this.tabStopSet;
  }

  /**
   * Sets the lineWidth attribute of the TextState object
   *
   * @param i The new lineWidth value
   */
  public void setLineWidth(int i) {
    // Clamped so zero or negative input becomes 1. For example, -3 is stored as 1.
    this.lineWidth = Math.max(1, i);
  }

  /**
   * Gets the lineWidth attribute of the TextState object
   *
   * @return The lineWidth value
   */
  public int getLineWidth() {
    return this.lineWidth;
  }

  /**
   * Sets the lineSpacing attribute of the TextState object
   *
   * @param i The new lineSpacing value
   */
  public void setLineSpacing(int i) {
    // Same floor of 1 as lineWidth, so a spacing of 0 can never be stored.
    this.lineSpacing = Math.max(1, i);
  }

  /**
   * Gets the lineSpacing attribute of the TextState object
   *
   * @return The lineSpacing value
   */
  public int getLineSpacing() {
    return this.lineSpacing;
  }

  /**
   * Gets the visible attribute of the TextState object
   *
   * @return The visible value
   */
  public boolean isVisible() {
    return this.visible;
  }

  /**
   * Sets the spacing attribute of the TextState object
   *
   * @param spacing The new spacing value
   */
  public void setSpacing(double spacing) {
    // Defaults to 2 digits, which overwrites any digit count set earlier.
    setSpacing(spacing, 2);
  }

  /**
   * Sets the spacing attribute of the TextState object
   *
   * @param spacing The new spacing value
   * @param digits  The new spacingDigits value
   */
  public void setSpacing(double spacing, int digits) {
    this.spacing = spacing;
    this.spacingDigits = digits;
  }

  /**
   * Gets the spacing attribute of the TextState object
   *
   * @return The spacing value
   */
  public double getSpacing() {
    return this.spacing;
  }

  /**
   * Gets the spacingDigits attribute of the TextState object
   *
   * @return The spacingDigits value
   */
  public int getSpacingDigits() {
    return this.spacingDigits;
  }

  /**
   * Sets the weight attribute of the TextState object
   *
   * @param weight The new weight value
   */
  public void setWeight(double weight) {
    // Defaults to 2 digits, the same as setSpacing(double).
    setWeight(weight, 2);
  }

  /**
   * Sets the weight attribute of the TextState object
   *
   * @param weight The new weight value
   * @param digits The new weightDigits value
   */
  public void setWeight(double weight, int digits) {
    this.weight = weight;
    this.weightDigits = digits;
  }

  /**
   * Gets the weight attribute of the TextState object
   *
   * @return The weight value
   */
  public double getWeight() {
    return this.weight;
  }

  /**
   * Gets the weightDigits attribute of the TextState object
   *
   * @return The weightDigits value
   */
  public int getWeightDigits() {
    return this.weightDigits;
  }

  /**
   * Gets the border attribute of the TextState object
   *
   * @return The border value
   */
  public BlockBox getBorder() {
    return this.border;
  }

  /**
   * Sets the border attribute of the TextState object
   *
   * @param border BlockBox A block box defining the border to use.
   */
  public void setBorder(BlockBox border) {
    this.border = border;
  }

  /**
   * Gets the underlined attribute of the TextState object
   *
   * @return The underlined value
   */
  public boolean isUnderlined() {
    return this.underlined;
  }

  /**
   * Sets the underlined attribute of the TextState object
   *
   * @param underlined The new underlined value
   */
  public void setUnderlined(boolean underlined) {
    this.underlined = underlined;
  }

  /**
   * Sets the label attribute of the TextState object
   *
   * @param label The new label value
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Gets the label attribute of the TextState object
   *
   * @return The label value
   */
  public String getLabel() {
    return this.label;
  }

  /**
   * Sets the fillColor attribute of the TextState object
   *
   * @param fillColor The new fillColor value
   */
  public void setFillColor(int fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Gets the fillColor attribute of the TextState object
   *
   * @return The fillColor value
   */
  public int getFillColor() {
    return this.fillColor;
  }

  /**
   * Gets the textColor attribute of the TextState object
   *
   * @return The textColor value
   */
  public int getTextColor() {
    return this.textColor;
  }

  /**
   * Gets the borderColor attribute of the TextState object
   *
   * @return The borderColor value
   */
  public int getBorderColor() {
    return this.borderColor;
  }

}
