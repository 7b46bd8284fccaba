/*
 * Places vertices as 8 counted by the base, then columnCount four-vertex planes spaced barSpacing
 * apart along x, then rowCount planes stepped rowGap deeper along z, reversed in depth when the
 * shape is flipped. draw paints the background when enabled, then major and minor grid lines on
 * both plane sets, picking each plane by its vertex index.
 */
package app.client.shape.chart;

import oz.client.render.Canvas;
import app.client.util.ChartSeriesData;

/**
 * Has the same vertex layout as ReversedCategoryAxis but draws only the background and grid lines,
 * with no labels.
 */
public class ReversedCategoryAxisGrid extends Bar3dBase{
	protected int columns;
	protected int rows;
	protected double offset;
	protected double height;
	protected double barSpacing;
	protected ChartSeriesData data;
	protected boolean reversed;

	public ReversedCategoryAxisGrid(String name, String secondaryName,
			PlotBounds bounds, int rowCount,
			double rowGap, int columnCount,
			double barSpacing, ChartSeriesData data, double offset,
			boolean reversed) {
		super(name, 8 + columnCount * 4 + rowCount * 4, bounds);
		this.data = data;

		boolean flipped=shape.isFlipped();
		height=(bounds.height);
		this.offset = offset;
		columns=(columnCount);
		rows=(rowCount);
		this.barSpacing = barSpacing;
		this.reversed = reversed;

		// 3d
		double gap=shape.getGap();
		// Each column plane sits barSpacing/3 into its slot after the gap and spans the full
		// height and depth.
		for (int i = 0; i < columnCount; i++) {
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y, -bounds.z-bounds.depth);
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y, -bounds.z);
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y+bounds.height, -bounds.z);
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y+bounds.height, -bounds.z-bounds.depth);
		}

		for (int j = 0; j < rowCount; j++) {
			// When flipped, plane j takes the depth of plane rowCount-1-j.
			if (flipped) {
				this.addVertex(bounds.x, bounds.y, -bounds.z-rowGap*(rowCount-1-j));
				this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z-rowGap*(rowCount-1-j));
				this.addVertex(bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z-rowGap*(rowCount-1-j));
				this.addVertex(bounds.x, bounds.y + bounds.height, -bounds.z-rowGap*(rowCount-1-j));
			} else {
				this.addVertex(bounds.x, bounds.y, -bounds.z-rowGap*j);
				this.addVertex(bounds.x + bounds.width, bounds.y, -bounds.z-rowGap*j);
				this.addVertex(bounds.x + bounds.width, bounds.y + bounds.height, -bounds.z-rowGap*j);
				this.addVertex(bounds.x, bounds.y + bounds.height, -bounds.z-rowGap*j);
			}
		}

		this.fillColor = shape.getFillColor();
	}

	/**
	 * Empty, so nothing is drawn in the overlay pass.
	 */
	@Override
	public void drawOverlay(Canvas canvas) {}

	@Override
	public void draw(Canvas canvas) {
		if (!isVisible()) {
			return;
		}

		if(shape.hasBackground())
			super.draw(canvas);

		// 열 방향 격자선
		int row = shape.getRowStep();
		int d = shape.getLabelStep();
		int m = 0, ra = row;
		int level = 8;
		boolean first=true;
		for (int r = 1; r < this.columns + 1; r++) {
			// Major lines fall on plane 0 and every getRowStep-th plane after it. In between, a
			// minor line goes on each plane where the count since the last major, plus one, is a
			// multiple of getLabelStep; step 3 and 2 give majors at 0 and 3 and a minor at 2.
			if (r == 1 || r-1 == ra) {
				if (shape.hasRowLines()) {
					this.drawCapSides(canvas, level + (r - 1) * 4,
							shape.getRowLineWidth());
				}
				if (r != 1)
					ra += row;
				m = 0;
			} else if ((m + 1) % d == 0) {
				m++;
				if (shape.hasGridLines())
					this.drawCapSides(canvas, level + (r - 1) * 4,
							shape.getGridThickness());
			} else
				m++;
		}

		// 행 방향 격자선
		row = shape.getColumnStep();
		d = shape.getColumnLabelStep();
		m = 0;
		ra = row;
		level = 8 + this.columns * 4;
		// The same stepping runs over the row planes, whose vertices start after the 4 per column
		// plane.
		for (int r = 1; r < this.rows + 1; r++) {
			if (r == 1 || r-1 == ra) {
				if (shape.hasColumnGrid()) {
					this.drawCapSides(canvas, level + (r - 1) * 4, this.lineWidth);
				}
				if (r != 1)
					ra += row;
				m = 0;

			} else if ((m + 1) % d == 0) {
				m++;
				if (shape.hasColumnLines())
					this.drawCapSides(canvas, level + (r - 1) * 4,
							shape.getColumnLineWidth());
			} else
				m++;
		}

	}
}
