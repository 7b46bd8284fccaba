/*
 * Plain mutable record passed from the parser to the renderer callbacks. It carries a kind code,
 * bounds, color channels, a parent link with depth, and an image stream that holds path data. text
 * defaults to an empty string, while parent, image and payload start null.
 */
package app.svg.parse;

import oz.export.stream.BaseStream;

public class Event
{
    public int index;
    public int kind;
    
    public float left;
    public float top;
    public float right;
    public float bottom;
    public boolean pressed;
    
    public int colorR;
    public int colorG;
    public int colorB;
    public int colorA;
    
    public float pressure;
    public short button;
    public String text = "";
    public int code;
    
    public int flags;
    public float scaleX;
    public float scaleY;
    public boolean visible;
    public Event parent;
    public int depth;
    
    public BaseStream image;
    public Object payload;
}
