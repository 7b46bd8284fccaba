/*
 * A RectNode of type 82 that appends two offset floats after whatever the parent's renderTo writes
 * into the frame buffer.
 */
package app.svg.parse;

public class PositionWriter extends RectNode
{
    public float offsetX;
    public float offsetY;
    
    public PositionWriter()
    {
        super();
        this.type = 82;
    }
    
    void setOffset(float offsetX, float offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    @Override
    public int renderTo(Scene scene, Frame frame)
    {
        // The length returned is the parent's, and it excludes the two offset floats written
        // below.
        int length = super.renderTo(scene, frame);
        
        writeFloat(frame.getBuffer(), offsetX);
        writeFloat(frame.getBuffer(), offsetY);
        
        return(length);
    }
}
