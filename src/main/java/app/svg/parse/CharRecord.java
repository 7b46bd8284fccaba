package app.svg.parse;

/**
 * Character record codes
 *
 */
public class CharRecord extends ShapeNode
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  // Object data
  public int index = -1;
  public float x = 0f, y = 0f, z = 0f;
  public char value = 0;


  // Get data type code

  @Override
  public int getTypeCode() {return 99;}


  // Initialize instance using specified parameter data

  public void init(int index, float x, float y, char value)
    {
    // Rounding to two decimals comes first so the stored point and the expanded bounds agree.
    x     = roundDecimals(x,2);
    y     = roundDecimals(y,2);

    this.index = index;
    this.x     = x;
    this.y     = y;
    this.value = value;

    expandBounds(x,y);
    }


  // Run serializer

  @Override
  public int renderTo(Scene consumer, Frame frame)
    {
    // Call parent method
    int type = super.renderTo(consumer,frame);

    // Fields are written as index, x, y, z, value, and readers of type code 99 must use the same
    // order. init leaves z untouched.
    writeInt(frame.getBuffer(),index);
    writeFloat(frame.getBuffer(),x);
    writeFloat(frame.getBuffer(),y);
    writeFloat(frame.getBuffer(),z);
    writeShort(frame.getBuffer(),(short)value);

    // Return type of object processed
    return type;
    }



  }



// The End //
