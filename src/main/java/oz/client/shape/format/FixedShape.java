/*
 * A shape that fixes its type code when it is built and keeps a length in its property set. The
 * constructor also sets that length and an empty string property.
 */
package oz.client.shape.format;

import app.client.shape.CompositeShape;

public class FixedShape extends ShapeBase
{
    public FixedShape(CompositeShape owner)
    {
        super(owner);

        setType(303);

        setLength(16777216);
        properties = properties.withString(2229787, "");
    }

    public void setLength(int length)
    {
        properties = properties.withInt(2229888, length);
    }

    public int getLength()
    {
        return properties.getInt(2229888);
    }
}
