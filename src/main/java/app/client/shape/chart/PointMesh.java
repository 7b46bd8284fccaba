/*
 * Keeps a mesh of 3D vertices, stored as x, y, z triples in a flat array, and produces transformed
 * copies of them through a matrix. rebuild composes the matrix and marks the copies stale.
 * getSeriesRef then transforms the vertices into a second array once, and setQuad reads four of
 * those transformed points. Drawing and hit testing do nothing here. pick, containsPoint and
 * intersects all route through translate and contains, so overriding those two changes every hit
 * test.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;

public class PointMesh extends ChartPiece implements Pickable
{

	public PointMesh(DataLabel parent, int capacity, ChartModel parentAs)
	{
		super(parentAs);
		this.owner = parent;
		// Each vertex takes three doubles, so a capacity of 4 gives 12 slots.
		this.capacity = capacity * 3;
		this.pts = new double[this.capacity];
		this.pts2 = null;
		this.capacity2 = 0;
		this.count = 0;
		this.color = OZ.rgb(0, 0, 0);
		this.visible7 = true;
		this.dirty = false;
		this.matrix = new AffineTransform3();
		this.lineWidth = 1;
		this.selected = false;
		this.quad = new OZPoint[4];
		for (int i = 0; i < 4; i++)
		{
			this.quad[i] = new OZPoint();
		}
	}

	protected void setQuad(int i, int j, int k, int l)
	{
		// This reads pts2, so getSeriesRef must have run since the last rebuild; only x and y are
		// copied, and z is dropped.
		this.quad[0].x = this.pts2[i * 3 + 0];
		this.quad[1].x = this.pts2[j * 3 + 0];
		this.quad[2].x = this.pts2[k * 3 + 0];
		this.quad[3].x = this.pts2[l * 3 + 0];
		this.quad[0].y = this.pts2[i * 3 + 1];
		this.quad[1].y = this.pts2[j * 3 + 1];
		this.quad[2].y = this.pts2[k * 3 + 1];
		this.quad[3].y = this.pts2[l * 3 + 1];
	}

	public void setEnabled(boolean flag)
	{
		this.selected = flag;
	}

	@Override
	public String getSubtitleRef()
	{
		if (this.owner != null)
		{
			return this.owner.serialize();
		}
		return "";
	}

	@Override
	public void drawOverlay(Canvas canvas)
	{
	}

	public double getSize()
	{
		return 0.0D;
	}

	public void onRebuilt()
	{
	}

	@Override
	public void draw(Canvas canvas)
	{
	}

	@Override
	public ChartElement translate(double d, double d1)
	{
		return null;
	}

	@Override
	public boolean contains(OZRect aabb)
	{
		return false;
	}

	public ChartElement pick(double d, double d1)
	{
		return translate(d, d1);
	}

	public boolean containsPoint(double d, double d1)
	{
		if (translate(d, d1) != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean intersects(OZRect aabb)
	{
		return contains(aabb);
	}

	public int addVertex(double d, double d1, double d2)
	{
		// There is no bounds check, so adding more vertices than the constructor's capacity throws
		// ArrayIndexOutOfBoundsException.
		this.pts[this.count * 3 + 0] = d;
		this.pts[this.count * 3 + 1] = d1;
		this.pts[this.count * 3 + 2] = d2;
		// Returns the new vertex's index, then increments count.
		return this.count++;
	}

	public void getTitleAt(int i)
	{
		this.color = i;
	}

	public void rebuild(AffineTransform3 Matrix4x4, Vector3 v3, double d)
	{
		// The calls run in this order: identity, then the given matrix, then uniform scale by d,
		// then translation by v3. Clearing dirty makes the next getSeriesRef recompute.
		this.matrix.setIdentity();
		this.matrix.multiply(Matrix4x4);
		this.matrix.scale(d, d, d);
		this.matrix.translate(v3.x, v3.y, v3.z);
		this.dirty = false;
		onRebuilt();
	}

	// transforms the source vertices into pts2 once after each rebuild
	public void getSeriesRef()
	{
		if (this.dirty || this.count <= 0)
		{
			return;
		}
		// pts2 only grows, so a smaller mesh reuses the larger array.
		if (this.capacity2 == 0 || this.capacity2 < this.count * 3)
		{
			this.capacity2 = this.count * 3;
			this.pts2 = new double[this.capacity2];
		}
		this.matrix.transformPoints(this.pts, this.pts2, this.count);
		this.dirty = true;
	}

	public void getSubtitleAt(int i)
	{
		this.lineWidth = i;
	}

	public ShapeElement getSubtitle()
	{
		return null;
	}

	/**
	 * True when the element carries a data label, so a hit on it can be reported.
	 */
	public boolean hasLabel()
	{
		return this.owner != null;
	}

	public DataLabel getMarkerRef()
	{
		return this.owner;
	}

	public void translate3(double d, double d1)
	{
		if (this.pts != null)
		{
			// Shifts x and y in every slot up to capacity, including unused ones; z and the
			// transformed copies in pts2 are left unchanged.
			for (int i = 0; i < this.capacity; i += 3)
			{
				this.pts[i + 0] += d;
				this.pts[i + 1] += d1;
			}
		}
	}

	protected double[] pts;
	protected double[] pts2;
	protected int capacity;
	protected int capacity2;
	protected int count;
	public int color;
	protected boolean visible7;
	protected OZPoint quad[];
	protected int lineWidth;
	protected boolean selected;
	private boolean dirty;
	private AffineTransform3 matrix;
	protected DataLabel owner;
}
