/*
 * Builds a 3D category axis box whose vertices are the base's 8, then one four-vertex plane per
 * column and one per row, and attaches text labels to it. The labels are a name label, a secondary
 * label, labels per level along the columns and labels per group along the rows. The constructor
 * copies label templates and creates one element per visible position. drawBars later walks data
 * in the same order, reads those labels back by a running index and positions them from pts2,
 * which holds three coordinates per vertex. Both move the data cursor with setLevel or setRowIndex
 * and reset it to 0 at the end.
 */
package app.client.shape.chart;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import app.client.util.ChartSeriesData;

public class ReversedCategoryAxis extends Bar3dBase{
	protected int columns;
	protected int rows;
	protected ObjectArray topLabels;
	protected ObjectArray bottomLabels;
	protected ShapeElement nameLabel;
	protected ShapeElement secondaryLabel;
	protected double labelOffset;
	protected double height;
	protected double barSpacing;
	protected ChartSeriesData data;
	protected boolean reversed;

	public ReversedCategoryAxis(String name, String secondaryName,
			PlotBounds bounds, int rowCount,
			double rowGap, int columnCount,
			double barSpacing, ChartSeriesData data, double labelOffset,
			boolean reversed) {
		// Vertex count is 8 for the base plus 4 per column plane and 4 per row plane, matching the
		// addVertex calls below.
		super(name, 8 + columnCount * 4 + rowCount * 4, bounds);
		this.data = data;

		boolean flipped=shape.isFlipped();
		height=(bounds.height);
		this.labelOffset = labelOffset;
		columns=(columnCount);
		rows=(rowCount);
		this.barSpacing = barSpacing;
		this.reversed = reversed;

		// 3d
		double gap=shape.getGap();
		// Column plane i stands at x = bounds.x + gap + barSpacing*i + barSpacing/3 and spans the
		// full height and depth. For example, barSpacing 30 and gap 0 put plane 1 at bounds.x +
		// 40.
		for (int i = 0; i < columnCount; i++) {
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y, -bounds.z-bounds.depth);
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y, -bounds.z);
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y+bounds.height, -bounds.z);
			this.addVertex(bounds.x+gap+barSpacing*i+barSpacing/3., bounds.y+bounds.height, -bounds.z-bounds.depth);
		}

		// Row planes step rowGap deeper along z; when flipped, plane j takes the depth of plane
		// rowCount-1-j, which reverses their order.
		for (int j = 0; j < rowCount; j++) {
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

		if (shape.hasNameLabel()) {
			this.nameLabel = ((ShapeElement) shape.templates.get(2)).copy();

			this.nameLabel.setFormulaText(name);
			nameLabel.createView(bounds.resources, 51);
		} else {
			this.nameLabel = null;
		}

		if (shape.hasSecondaryLabel()) {
			this.secondaryLabel = ((ShapeElement) shape.templates.get(3)).copy();

			this.secondaryLabel.setFormulaText(secondaryName);
			this.secondaryLabel.createView(bounds.resources, 51);
			this.secondaryLabel.setWidth(bounds.width);
		} else {
			this.secondaryLabel = null;
		}

		// 레벨별 열 레이블
		if (shape.hasTopLabels()) {
			ShapeElement e = ((ShapeElement) shape.templates.get(10)).copy();
			if (shape.isTopRotated()) {
				e.setRotation(-45);
			} else if (shape.hasTopHidden()) {
				e.setEnabled5(true);
			}
			this.topLabels = new ObjectArray(ShapeElement.class);

			int m = 0;
			int gv = shape.getRowStep();
			int rc=data.getDefaultLevel();
			boolean first=true;
			// Creates one label per step position in each valid level, at positions 0, gv, 2gv and
			// so on; gv 3 with 7 items gives positions 0, 3 and 6. drawBars must select exactly
			// the same positions, because it reads these labels back by index.
			for (int i = 0; i < rc; i++) {
				this.data.setLevel(i);
				if (!this.data.isValid()) {
					continue;
				}
				int mm = this.data.size();
				int rv = gv;
				for (int r = 0; r < mm; r++) {
					if(r==0||r==rv){
						ShapeElement copy = e.copy();
						int span=this.data.getDefaultFlag(r);
						// The width covers two thirds of the spanned slots; for example,
						// barSpacing 30, span 1 and gv 2 give 40.
						copy.setWidth(barSpacing * span * gv * 2.0 / 3.0);
						copy.setFormulaText(this.data.getItem(r));
						copy.setLabel(this.data.getLabelOf(r));
						copy.createView(bounds.resources, 51);
						// With several levels each label takes its level's height from the default
						// numeric row; a single level uses labelOffset.
						if(rc>1){
							copy.setHeight(this.data.getDefaultNumericRow().get(i));
						}else{
							copy.setHeight(labelOffset);
						}

						this.topLabels.appendIndex(copy);
						if (r != 0) {
							rv += gv;
						}
					}
				}
			}
			// Returns the shared level cursor to 0 for later users of data.
			this.data.setLevel(0);

			e=null;
		} else {
			this.topLabels = null;
		}

		// 그룹별 행 레이블
		if (shape.hasBottomLabels()) {
			this.bottomLabels = new ObjectArray(ShapeElement.class);

			int row = shape.getColumnStep();
			int nn = this.data.getDefaultGroup();
			boolean first=true;

			ShapeElement e = ((ShapeElement) shape.templates.get(6)).copy();
			if (shape.isBottomRotated()) {
				e.setRotation(45);
			} else if (shape.isBottomHidden()) {
				e.setEnabled5(false);
			}

			// Makes one run of labels per available group. Each run continues while countFrom(row)
			// returns a positive count, so it relies on data advancing until that count reaches
			// zero or less.
			for (int r = 0; r < nn; r++) {
				data.setRowIndex(r);
				if(!data.isAvailable())
					continue;

				this.data.getRowCount();

				int trow=0;
				while (true) {
					trow = this.data.countFrom(row);

					if(trow<=0){
						break;
					}
					int span = data.identity(trow);
					ShapeElement ee = e.copy();
					ee.setFormulaText(this.data.readString());

					ee.setLabel(this.data.getCurrentValueText());
					ee.setHeight(rowGap * span);

					ee.createView(bounds.resources, 51);

					this.bottomLabels.appendIndex(ee);
				}
			}
			e = null;
			data.setRowIndex(0);
		} else {
			this.bottomLabels = null;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas) {
		this.drawBars(canvas, null);
	}

	// canvas가 null이면 그리지 않고 pens에 모은다.
	public void drawBars(Canvas canvas, ObjectArray pens) {
		if (!isVisible()) {
			return;
		}

		if (shape.hasNameLabel()) {
			// The name label's left edge sits at vertex 2's x, and the label is centered
			// vertically between the y of vertices 1 and 2.
			this.nameLabel.setLeft(pts2[6]);
			this.nameLabel.setTop((pts2[4]+pts2[7])/2.-nameLabel.getTopEdge()/2.);
			if(canvas!=null)
				this.nameLabel.draw(canvas);
			else{
				pens.appendIndex(this.nameLabel);
			}
		}

		if (shape.hasSecondaryLabel()) {
			// The secondary label is centered between vertices 2 and 3 in x, and its bottom sits
			// labelOffset below their mid y.
			this.secondaryLabel.setLeft((pts2[6]+pts2[9]) / 2-this.secondaryLabel.getLeftEdge()/2.);
			this.secondaryLabel.setTop((pts2[7]+pts2[10]) / 2+labelOffset -this.secondaryLabel.getTopEdge());
			if(canvas!=null)
				this.secondaryLabel.draw(canvas);
			else
				pens.appendIndex(this.secondaryLabel);
		}

		if (shape.hasTopLabels()) {
			int row = shape.getRowStep();
			// idvm adds up the heights of earlier levels, skipped ones included, so each level
			// sits below the previous one; with a single level it stays 0.
			double idvm = 0.0;
			int level = 8;
			int nn = this.data.getDefaultLevel();
			boolean first=true;
			int i = 0;
			for (int r = 0; r < nn; r++) {
				data.setLevel(r);
				if (!data.isValid()) {
					if(nn>1){
						idvm += this.data.getDefaultNumericRow().get(r);
					}
					continue;
				}

				int mm = this.data.size();
				int ra = row;
				int m = 0;
				for (int r1 = 0; r1 < mm; r1++) {
					if (r1 == 0 || r1 == ra) {
						ShapeElement e = (ShapeElement) this.topLabels.getAt(i++);
						int ss=this.data.getDefaultFlag(r1);
						// m1 is the x index of the first vertex plus 2 of column plane m: (8 + m*4
						// + 2)*3. Each further column is 4 vertices, or 12 values, further on;
						// offsets here use max_i*12.
						int m1=(level + m * 4 + 2) * 3;
						// max_i is how many columns past m the label reaches, clamped so m + max_i
						// stays on the last column. For example, row 2 and ss 3 give 4, which is
						// cut to 2 when m is 2 and there are 5 columns.
						int max_i=row*((ss-1));
						if(columns-1<max_i+m)
							max_i=columns-1-m;
						if(shape.isBottomRotated()){
							// Rotated labels end at the midpoint of the spanned columns; the
							// others are centered on it.
							e.setLeft((pts2[m1] + pts2[m1+max_i*12])/2.-e.getLeftEdge());
						}else{
							e.setLeft((pts2[m1] + pts2[m1+max_i*12]-e.getLeftEdge())/2.);
						}

						e.setTop(idvm + (pts2[m1+1] + pts2[m1+1+max_i*12])/ 2. + 2.);

						// 이전 레벨과의 구분선
						if (canvas != null && r > 0) {
							int t = row;
							// The step back is limited to m, which keeps m1 - t*12 from going
							// before column 0.
							if (m - t < 0) {
								t = m;
							}
							// Each separator is a vertical segment as tall as the previous level's
							// height. The first is halfway back towards column m - t, and the
							// second lies between columns m + t2 and m + max_i.
							drawLineSegment(canvas, (pts2[m1] + pts2[m1 - t * 12]) / 2.,
									(pts2[m1 + 1] + pts2[m1 - t * 12 + 1]) / 2. + 2. + idvm - this.data.getDefaultNumericRow().get(r - 1),
									(pts2[m1] + pts2[m1 - t * 12]) / 2.,
									(pts2[m1 + 1] + pts2[m1 - t * 12 + 1]) / 2. + 2. + idvm,
									OZ.rgb(192, 192, 192), 1.);
							int t2 = row * ss;
							if (columns - 1 < t2 + m) {
								t2 = columns - 1 - m;
							}
							drawLineSegment(canvas, (pts2[m1 + t2 * 12] + pts2[m1 + max_i * 12]) / 2.,
									(pts2[m1 + t2 * 12 + 1] + pts2[m1 + max_i * 12 + 1]) / 2. + 2. + idvm - this.data.getDefaultNumericRow().get(r - 1),
									(pts2[m1 + t2 * 12] + pts2[m1 + max_i * 12]) / 2.,
									(pts2[m1 + t2 * 12 + 1] + pts2[m1 + max_i * 12 + 1]) / 2. + 2. + idvm,
									OZ.rgb(192, 192, 192), 1.);
						}
						if (canvas != null) {
							e.draw(canvas);
						} else {
							pens.appendIndex(e);
						}
						if (r1 != 0) {
							ra += row;
						}
					}
					// m counts every item in the level, labeled or not, so it stays equal to the
					// column index.
					m++;
				}
				if(nn>1){
					idvm += this.data.getDefaultNumericRow().get(r);
				}
			}
			this.data.setLevel(0);
		}

		if (shape.hasBottomLabels()) {
			int row = shape.getColumnStep();
			double idvm = 0.0;
			// Row planes begin after the 4 vertices per column plane, and m1 below picks the
			// second vertex of row plane mj.
			int level = 8 + this.columns * 4;
			int nn = this.data.getDefaultGroup();
			boolean first=true;
			int i = 0;

			for (int r = 0; r < nn; r++) {
				this.data.setRowIndex(r);
				if (!data.isAvailable()){
					if(nn>1){
						idvm += this.data.getNumericRow().get(r);
					}
					continue;
				}

				this.data.getRowCount();

				int trow= 0;
				int mj=0;
				while (true) {
					trow = this.data.countFrom(row);
					if(trow<=0){
						break;
					}
					ShapeElement e = (ShapeElement) this.bottomLabels.getAt(i++);
					int span = data.identity(trow);
					int m1=(level+mj*4+1)*3;
					// In label mode ending in 1, each label sits between row planes mj and mj +
					// nm, where nm is span when reversed and span - trow otherwise, clamped to the
					// last row. Its separators are horizontal segments, as long as the previous
					// group's height, at both ends.
					if (shape.getLabelMode() % 10 == 1) {
						int nm = reversed ? span : span - trow;
						if(rows-1<nm+mj)
							nm=rows-1-mj;
						e.setLeft(idvm + ((pts2[m1] + pts2[ m1 + 4*3*nm]) / 2.) + 3);

						if(shape.isTopRotated()){
							e.setTop( (pts2[m1 + 1] + pts2[ m1 + 4*3 * nm + 1]) / 2.);
						}else{
							e.setTop((pts2[m1 + 1] + pts2[ m1 + 4*3 * nm + 1] - e.getTopEdge()) / 2.);
						}

						// 이전 그룹과의 구분선
						if (canvas != null && r > 0) {
							drawLineSegment(canvas, idvm + pts2[m1] + 3 - this.data.getNumericRow().get(r-1), pts2[m1 + 1],
									idvm + pts2[m1] + 3, pts2[m1 + 1],
									OZ.rgb(192, 192, 192), 1.);
							drawLineSegment(canvas, idvm + pts2[m1 + 4*3*nm] + 3 - this.data.getNumericRow().get(r-1), pts2[m1 + 4*3*nm + 1],
									idvm + pts2[m1 + 4*3*nm] + 3, pts2[m1 + 4*3*nm + 1],
									OZ.rgb(192, 192, 192), 1.);
						}
					}
					else
					{
						// Other modes place labels the same way, but their separators sit at
						// midpoints: back towards plane mj - trow, and between planes mj + span
						// and mj + k.
						int k = reversed ? span : span - trow;
						if(rows-1<k+mj)
							k=rows-1-mj;
						e.setLeft(idvm + ((pts2[m1] + pts2[ m1 + 4*3 * k]) / 2.) + 3);
						if(shape.isTopRotated()){
							e.setTop( (pts2[m1 + 1] + pts2[ m1 + 4*3 * k + 1]) / 2.);
						}else{
							e.setTop((pts2[m1 + 1] + pts2[ m1 + 4*3 * k + 1]-e.getTopEdge()) / 2.);
						}
						if (canvas != null && r > 0) {
							int t = trow;
							if (mj - t < 0) {
								t = mj;
							}
							drawLineSegment(canvas, idvm + (pts2[m1] + pts2[m1 - t * 4*3]) / 2. + 3 - this.data.getNumericRow().get(r-1),
									(pts2[m1 + 1] + pts2[m1 - t * 4*3 + 1]) / 2.,
									idvm + (pts2[m1] + pts2[m1 - t * 4*3]) / 2. + 3,
									(pts2[m1 + 1] + pts2[m1 - t * 4*3 + 1]) / 2.,
									OZ.rgb(192, 192, 192), 1.);
							int t2 = span;
							if(rows-1<t2+mj)
								t2=rows-1-mj;
							drawLineSegment(canvas, idvm + (pts2[m1 + t2 * 4*3] + pts2[m1 + k * 4*3]) / 2. + 3 - this.data.getNumericRow().get(r-1),
									(pts2[m1 + t2 * 4*3 + 1] + pts2[m1 + k * 4*3 + 1]) / 2.,
									idvm + (pts2[m1 + t2 * 4*3] + pts2[m1 + k * 4*3]) / 2. + 3,
									(pts2[m1 + t2 * 4*3 + 1] + pts2[m1 + k * 4*3 + 1]) / 2.,
									OZ.rgb(192, 192, 192), 1.);
						}
					}
					if (canvas != null) {
						e.draw(canvas);
					}else{
						pens.appendIndex(e);
					}

					// mj advances by span, so the next label starts at the plane after this one's
					// span.
					mj+= span;
				}

				if(nn>1){
					idvm += this.data.getNumericRow().get(r);
				}
			}
			data.setRowIndex(0);
		}

	}

	@Override
	public ChartElement pick(double x, double y) {
		ObjectArray pens = new ObjectArray(ShapeElement.class);
		this.drawBars(null, pens);
		// Tests from the last collected label backwards, so bottom labels come before top labels
		// and these before the name labels. Returns the first non-null translate result, or null.
		for (int i = pens.size() - 1; i > -1; i--) {
			ChartElement element = ((ShapeElement) pens.get(i)).translate(x, y);
			if (element != null) {
				return element;
			}
		}
		return null;
	}

	@Override
	public ObjectArray getOutlinePen() {
		// Null when the shape has no top labels.
		return topLabels;
	}
	@Override
	public ObjectArray getTextPen() {
		// Null when the shape has no bottom labels.
		return bottomLabels;
	}

	@Override
	public ShapeElement getTopLabel() {
		return secondaryLabel;
	}

	@Override
	public ShapeElement getValueLabel() {
		return nameLabel;
	}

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
		// Column planes get major lines at plane 0 and every getRowStep-th plane, and minor lines
		// where m + 1 is a multiple of getLabelStep, with m counting planes since the last major.
		// For example, row 3, step 2 and 7 columns give majors at 0, 3 and 6 and minors at 2 and
		// 5.
		for (int r = 1; r < this.columns + 1; r++) {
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
		// The same pattern runs over the row planes, with hasColumnGrid and lineWidth for major
		// lines and hasColumnLines for minor lines.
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
