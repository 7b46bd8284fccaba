package app.client.shape;

/** A data band of the template (element 4, OZDATABAND): a band bound to a data set, laid out once per row. */
public class PanelShape extends DataBoundShape {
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
