/*
 * Carries a text run's position, size, text and character style flags, with constructors that
 * cover more and more of those settings.
 */
package oz.export.hwpml;

//*****************************************************************************************************************************************************************
//ElementStyle : 글자의 위치와 서식을 표현하기 위한 구조체
//*****************************************************************************************************************************************************************
public class ElementStyle {
  public int left = 0;
  public int top = 0;
  public String text = "";
  public int width = 0;
  public int height = 0;
  public boolean bold = false;
  public boolean italic = false;
  public boolean underline = false;
  public boolean strikeout;
  public boolean outline;
  public double spacing = 0f;
  public int scale;

  /**
   * Only this constructor sets scale to 100, because the int field has no initializer.
   */
  public ElementStyle() {
    scale = 100;
  }

  public ElementStyle(int left, int top, String text, int width, int height) {
    // Delegates with bold, italic and underline false; like the eight-argument form it leaves
    // scale at 0.
    this(left, top, text, width, height, false, false, false);
  }

  public ElementStyle(int left, int top, String text, int width, int height, boolean bold, boolean italic) {
    // Delegates to the twelve-argument form with underline, strikeout and outline false, spacing 0
    // and scale 0.
    this(left, top, text, width, height, bold, italic, false, false, false, 0, 0);
  }

  /**
   * Sets only the first eight fields, so strikeout, outline and scale stay false or 0 and spacing
   * stays 0.
   */
  public ElementStyle(int left, int top, String text, int width, int height, boolean bold, boolean italic, boolean underLine) {
    this.left = left;
    this.top = top;
    this.text = text;
    this.width = width;
    this.height = height;
    this.bold = bold;
    this.italic = italic;
    this.underline = underLine;
  }

  public ElementStyle(int left, int top, String text, int width, int height, boolean bold, boolean italic, boolean underLine, boolean strikeout,
    boolean outline, double spacing, int scale) {
    this.left = left;
    this.top = top;
    this.text = text;
    this.width = width;
    this.height = height;
    this.bold = bold;
    this.italic = italic;
    this.underline = underLine;
    this.spacing = spacing;
    this.scale = scale;
    this.strikeout = strikeout;
    this.outline = outline;
  }

}
