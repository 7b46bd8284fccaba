/*
 * LabeledShape subclass whose shorter constructor defaults markerVisible to true, and whose
 * getStyleFlags always reports 851968.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class PieGroup3D extends LabeledShape
{
    public PieGroup3D(int l, int t, ChartModel pAttr, ChartLayer drawing, StringRow labels)
    {
        this(l, t, pAttr, drawing, labels, true);
    }
    
    public PieGroup3D(int l, int t, ChartModel pAttr, ChartLayer drawing, StringRow labels, boolean markerVisible)
    {
        super(l, t, pAttr, drawing, labels, markerVisible);
    }
    @Override
    public int getStyleFlags(){return 851968;}
}
