package app.svg.parse;

import java.util.Locale;
import collections.OZ;
import oz.client.OZPoint;
import oz.util.TextBuffer;

/**
 * Provides support for serializing low-level data within the context
 * of a larger enclosing data-handling engine
 *
 */
public final class SvgWriter
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  // Writer state
  public int width, height, index;
  public OZPoint points = new OZPoint();
  public OZPoint mark = new OZPoint();
  public TextBuffer out = new TextBuffer();
  public float scale = 0f, strokeWidth = 0f, opacity = 0f;
  public String title = "";
  public boolean visible = false, closed = false;
  // Last values written for this element, so VectorImageWriter writes only what changes
  public OZPoint position = new OZPoint(), writtenPosition = new OZPoint();
  public float pressure = 0f, lineWidth = 0f, fontSize = 0f;
  public int lineColor = 0, textColor = 0;
  public String fontName = "";
  public boolean italic = false, bold = false;


  /**
   * Class constructor
   *
   */
  public SvgWriter() {width=0;height=0;index=0;scale=0f;}


  // Write a comma-separated integer

  public void writeInt(int val)
    {
    // A comma goes only between consecutive numbers or colors. writeInt(1) then writeFloat(2.5f,2)
    // gives "1,2.5", but after writeChar('L') the next value follows with no comma.
    if (state==WTYPE_INT
     || state==WTYPE_FLOAT
     || state==WTYPE_RGBA)
      out.appendChar(',');

    out.appendInt(val);
    state = WTYPE_INT;
    }

  // Write a character code, separated from any previous output by a space

  public void writeSpacedInt(int val)
    {if (state>WTYPE_NONE) out.appendChar(' ');out.appendChar((char)val);state=SI_STATE;}


  // Write a single char

  public void writeChar(char chr) {out.appendChar(chr);state=WTYPE_CHAR;}


  // Write a comma-separated float value

  public float writeFloat(float f, int precision)
    {
    String str;
    if (state==WTYPE_INT
     || state==WTYPE_FLOAT
     || state==WTYPE_RGBA)
      out.appendChar(',');
    int i = (int)f;
    // Whole values print without decimals: 3.0f gives "3".
    if (f==(float)i) // If value is integer
      str = String.format("%d",i);
    else {
      f   = ShapeNode.roundDecimals(f,precision);
      str = String.format(Locale.ROOT,"%."+precision+"f",f);
      // Trailing zeros and then a bare point are dropped: 2.5 at precision 2 prints "2.50", then
      // "2.5"; 1.999 formats as "2.00", then "2".
      str = OZ.trimTrailing(str,'0');
      str = OZ.trimTrailing(str,'.');
    }

    out.append(str);
    state = WTYPE_FLOAT;
    return f;
    }


  // Write a color value

  public void writeColor(int color)
    {
    if (state==WTYPE_INT
     || state==WTYPE_FLOAT
     || state==WTYPE_RGBA)
      out.appendChar(',');

    String value;
    int A=OZ.alpha(color);
    int R=OZ.red(color);
    int G=OZ.green(color);
    int B=OZ.blue(color);

    if (A==255) // Opaque: write in the shortest hex form
      {
      // The shortest opaque form is used: gray 0x11 gives "#1", and 0x11, 0x22, 0x33 gives "#123".
      // Non-opaque colors always use eight digits.
      if (R==G&&R==B)
        {
        if (isShortHex(R))
          value = String.format("#%x",R/16);
        else value = String.format("#%02x",R);
        }
      else {
        if (isShortHex(R)&&isShortHex(G)&&isShortHex(B))
          value = String.format("#%x%x%x",R/16,G/16,B/16);
        else value = String.format("#%02x%02x%02x",R,G,B);
        }
      }
    else // Write as #aarrggbb
      value = String.format("#%02x%02x%02x%02x",A,R,G,B);
    out.append(value);
    state = WTYPE_RGBA;
    }


  /*-------------------------------------------------------------------------
   * PRIVATE
   *------------------------------------------------------------------------*/

  // Whether the byte value can be written as a single repeated hex digit

  private static boolean isShortHex(int s) {return s%16==s/16;}


  /**
   * writeSpacedInt tests state>WTYPE_NONE, so WTYPE_NONE must stay the lowest value.
   */
  private static final int WTYPE_NONE  = 0,
                           WTYPE_CHAR  = 2,
                           SI_STATE    = 1,
                           WTYPE_INT   = 4,
                           WTYPE_FLOAT = 5,
                           WTYPE_RGBA  = 6;

  private int state = WTYPE_NONE;



  }



// The End //
