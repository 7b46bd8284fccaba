/*
 * Holds a shape's style values in public fields; a new instance has an empty font name, zero size
 * and offsets, and opacity 0.3.
 */
package app.client.shape;

public class ShapeStyle
{
    public int kind;
    public String fontName;
    public int fontSize;
    public double offsetX, offsetY;
    public double opacity;

    public ShapeStyle(int k)
    {
        kind = k;
        fontName = "";
        fontSize = 0;
        offsetX = offsetY = 0;
        opacity = 0.3;
    }

}
