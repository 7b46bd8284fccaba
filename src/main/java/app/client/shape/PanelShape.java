package app.client.shape;

/** A panel of the template (element 4): a container whose children are laid out inside it. */
public class PanelShape extends CompositeShape {
    public PanelShape(CompositeShape parent) {
        super(parent);
    }

    public PanelShape(PanelShape source, CompositeShape parent) {
        super(source, parent);
    }

    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new PanelShape(this, parent);
    }
}
