package app.client.shape.chart;

/**
 * Reach of a chart item along one axis: its centre and the start and end that the layouts stretch
 * to the midpoints between neighbouring centres (ChartLabel.span across x, ChartLabel.range down y).
 */
public class AxisSpan {
	public double start = Double.NaN;
	public double center = Double.NaN;
	public double end = Double.NaN;
}
