/*
 * A base for shapes that reformat text: format here returns the text unchanged and leaves pos
 * alone, and subclasses override it. Construction turns the enabled property on.
 */
package oz.client.shape.format;

import collections.IntHolder;
import app.client.shape.CompositeShape;

public class FormatShape extends ShapeBase
{
    public FormatShape(CompositeShape owner)
    {
        super(owner);

        setEnabled(true);
    }

    public String format(String text, IntHolder pos)
    {
        return text;
    }

    //-------------------------
    // user-modifiable properties

    public void setEnabled(boolean enable)      {  properties = properties.withBoolean(2229876, enable);  }
    public boolean isEnabled()                  {  return properties.getBoolean(2229876);   }
}
