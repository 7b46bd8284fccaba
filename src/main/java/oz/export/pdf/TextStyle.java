package oz.export.pdf;

/**
 * Font settings for widgets; defaults are Arial at size 8 with colour, style and alignment 0.
 */
public class TextStyle {

  // name of font
  private String fontName = "Arial";

  private int style = 0;

  // color of the text
  private int color = 0;

  private int alignment = 0;

  // size of font
  private int size = 8;

  /**
   * Sets the font name of widgets This function specifies widgets to use the
   * font specified by name.
   *
   * @param fontName name of font
   */
  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  /**
   * Gets the font name of widget.
   *
   * @return name of font
   */
  public String getFontName() {
    return fontName;
  }

  /**
   * Sets the font color of widget.
   *
   * @param color color specified
   */
  public void setColor(int color) {
    this.color = color;
  }

  /**
   * Gets the font color of widget.
   *
   * @return color specified
   */
  public int getColor() {
    return color;
  }

  /**
   * Sets the text alignment of widget.
   *
   * @param alignment alignment specified
   */
  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  /**
   * Gets the text alignment of widget.
   *
   * @return alignment specified
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the text size of widget.
   *
   * @param size text size specified
   */
  public void setSize(int size) {
    // Negative sizes are rejected; zero is accepted.
    if (size < 0) {
      throw new AnnotationCreateError("SCannotSetNegativeSize");
    } else {
      this.size = size;
    }
  }

  /**
   * Gets the text size of widget.
   *
   * @return text size specified
   */
  public int getSize() {
    return size;
  }

  /**
   * Gets the text style of widget.
   *
   * @return style specified
   */
  public int getStyle() {
    return style;
  }

  /**
   * Sets the text style of widget.
   *
   * @param style style specified
   */
  public void setStyle(int style) {
    this.style = style;
  }

  /**
   * Initiates an instance of TextStyle with default values.
   */
  public TextStyle() {
    alignment = 0;
  }

  /** Windows character set of the font (0 ANSI, 129 Hangul, ...). */
  private int encoding = 0;

  public String getName() {
    return fontName;
  }

  public int getEncoding() {
    return encoding;
  }

  public void setEncoding(int encoding) {
    this.encoding = encoding;
  }
}
