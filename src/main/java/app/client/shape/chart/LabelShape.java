/*
 * Axis renderer that reserves room for a right-side title when the chart model is striped, and
 * does no painting of its own in paintHook. Its text record, font size and style value are read
 * from the inherited chartTexts as the fields initialize.
 */
package app.client.shape.chart;

import collections.DoubleArray;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.SeriesRecord;
import app.client.util.TextRecord;

public class LabelShape extends ChartAxisRenderer
{
	protected double leftEdge = 0;
	protected double topEdge = 0;
	protected double rightEdge = 0;
	protected double bottomEdge = 0;
	
	protected double labelX = 0;
	protected double labelY = 0;
	
	protected int lineCount = 0;
	protected int lineIndex = 0;
	
	protected double lineWidth = 0;
	protected double lineHeight = 0;
	protected double baseline = 0;
	protected double ascent = 0;
	protected double descent = 0;
	protected double leading = 0;
    
    /** The painter's record (ChartAxisRenderer's ctor sets chartTexts before these initializers run). */
    protected SeriesRecord textMetrics = (SeriesRecord) chartTexts;
    protected int fontSize = textMetrics.getFontSize();
    protected int fontStyle = textMetrics.rangeKey() % 10;
    
    protected DoubleArray bufferA = new DoubleArray(fontStyle);
    protected DoubleArray bufferB = new DoubleArray(fontStyle);
    protected DoubleArray bufferC = new DoubleArray(fontStyle);

	public LabelShape(Canvas peer, TextRecord text, ChartModel shapeAttributes, ChartPlot rowLength, ElementContainer plot)
	{
		super(peer, text, shapeAttributes, rowLength, plot);
	}
	
	@Override
	protected double getLabelSpacing()
	{
        // Uses the width of the title, measured with first argument 2, plus 6 of padding; an
        // unstriped chart reserves nothing.
        if (chartModel.isStriped())
            return measureWidth(2, textMetrics.getXRightTitle()) + 6;
        else
	        return 0;
	}
	
	@Override
	protected double getSideOffset(boolean labelAngle, boolean columnSpacing)
	{
		double spacing = 0;
    		
		// Only an unangled label on a striped chart with column spacing gets an offset: ascent,
		// plus half the title height, plus plotArea.bottom. Ascent starts at 0 and is not changed
		// here.
		if (labelAngle)
			spacing = 0;
		else if (chartModel.isStriped() && columnSpacing)
			spacing = ascent + (measureHeight(2, textMetrics.getXRightTitle()) / 2) + plotArea.bottom;
		else
			spacing = 0;

		return spacing;
	}

	@Override
	public void paintHook(Point2D2 p)
	{
		
	}

}
