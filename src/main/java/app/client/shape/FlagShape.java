/*
 * A CrossTab of type 40 that starts with autoSize, bordered and transposed off and hideEmpty on;
 * copyFor clones it under a new parent.
 */
package app.client.shape;

public class FlagShape extends CrossTab {
    public FlagShape(CompositeShape parent) {
        super(parent);
        setType(40);
        autoSize = false;
        bordered = false;
        transposed = false;
        hideEmpty = true;
    }


    public FlagShape(FlagShape source, CompositeShape parent) {
        super(source, parent);
    }


    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new FlagShape(this, parent);
    }
}
