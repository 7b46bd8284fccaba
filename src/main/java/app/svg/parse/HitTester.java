package app.svg.parse;

/**
 * Determines whether any segment drawn through this painter
 * intersects a given line segment.
 *
 */
public final class HitTester extends Painter
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  /**
   * Create a tester for the segment (x1,y1)-(x2,y2)
   *
   */
  public HitTester(float x1, float y1, float x2, float y2)
    {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;

    // clear drops to false on the first hit, so isRecording reports false from then on.
    clear = true;
    hit   = false;
    lastX = 0f;
    lastY = 0f;
    }


  // No-action handlers

  @Override
  public void setPathStyle(int style) {}
  @Override
  public void beginPath(boolean good) {}
  @Override
  public void endPath()               {}
  @Override
  public void closePath()             {}


  // Track the pen position and test each segment against the target;
  // curves are tested by their end points only

  @Override
  public void moveTo (float x1, float y1, byte[] bmap)    {lastX=x1;lastY=y1;}
  @Override
  public void lineTo (float x, float y, byte[] bmap)
    {
    // The target is tested against the segment from the last pen point. Before any moveTo that
    // point is the origin, and moves themselves never count as hits.
    if (GeometryUtil.segmentsIntersect(x1,y1,x2,y2,lastX,lastY,x,y))
      {hit=true;clear=false;} // OK, we hit it
    lastX=x;lastY=y;
    }
  /**
   * Curves use their chord only, so a curve that bulges across the target while its chord misses
   * is not a hit.
   */
  @Override
  public void quadTo (float cx, float cy, float x1, float y1, byte[] bmap) {lineTo(x1,y1,bmap);}
  @Override
  public void cubicTo(float cx, float cy, float dx, float dy, float x1, float y1, byte[] bmap) {lineTo(x1,y1,bmap);}
  @Override
  public boolean isRecording() {return clear;}


  public boolean isHit() {return hit;}


  /*-------------------------------------------------------------------------
   * PRIVATE
   *------------------------------------------------------------------------*/

  private float x1, y1, x2, y2, lastX, lastY;
  private boolean clear, hit;



  }



// The End //
