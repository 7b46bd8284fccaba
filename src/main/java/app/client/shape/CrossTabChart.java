package app.client.shape;

/** A cross tab the template declares as a chart of its cells (element 515); laid out as a cross tab. */
public class CrossTabChart extends CrossTab {
    public CrossTabChart(CompositeShape parent) {
        super(parent);
    }

    public CrossTabChart(CrossTabChart source, CompositeShape parent) {
        super(source, parent);
    }

    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new CrossTabChart(this, parent);
    }
}
