/*
 * Callback that receives one ShapeElement label per visit call.
 */
package oz.client.render;

public interface LabelVisitor 
{
    public void     visit(ShapeElement lbl);
}
