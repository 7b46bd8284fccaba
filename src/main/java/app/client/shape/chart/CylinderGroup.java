/*
 * Labeled shape that passes all its construction arguments to LabeledShape, rebuilding the label
 * by default, and reports a fixed style-flag value.
 */
package app.client.shape.chart;

import app.client.shape.ChartModel;

public class CylinderGroup extends LabeledShape {
	public CylinderGroup(int id, int z_order, ChartModel attributes,
		ChartLayer parent, StringRow s)
	{
		this(id, z_order, attributes, parent, s, true);
	}
	public CylinderGroup(int id, int z_order, ChartModel attributes,
		ChartLayer parent, StringRow s, boolean bRebuildLabel)
	{
		super(id, z_order, attributes, parent, s, bRebuildLabel);
	}
	@Override
	public int getStyleFlags() {
		return 720896;
	}
}
