package app.svg.parse;

/**
 * Short character record codes
 *
 */
public class ShortRecord extends ShapeNode
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  // Object data
  public int index = -1;
  public float x = 0f, y = 0f, z = 0f;
  public short value = 0;


  // Get data type code

  @Override
  public int getTypeCode() {return 103;}


  // Initialize instance using specified parameter data

  public void init(int index, float x, float y, short value)
    {
    // Same rounding as in CharRecord, so stored coordinates and bounds agree.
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

    // Same layout as CharRecord. Only the type code, 103 instead of 99, tells the two apart, and
    // value is written unchanged as a short.
    writeInt(frame.getBuffer(),index);
    writeFloat(frame.getBuffer(),x);
    writeFloat(frame.getBuffer(),y);
    writeFloat(frame.getBuffer(),z);
    writeShort(frame.getBuffer(),value);

    // Return type of object processed
    return type;
    }



  }



// The End //
