/*
 * Holds one chart's data and turns it into drawable pieces for a report shape. Each of the three
 * constructors (from a record, from another unit, from a stream) ends in rebuild, which reads
 * whether the host chart is rotatable and marks the unit dirty. The first draw call after that
 * clears state, picks a painter by the host's flags and chart type, and lets it fill a fresh
 * ChartPlot and ElementContainer. Drawing paints that plot's layers and children, and hit tests
 * and hit collection read the container. Drag and wheel input act only on rotatable charts inside
 * the clip rectangle, changing the plot's tilt and ratio. The last methods map the ChartUnit
 * contract onto these.
 */
package app.client.shape.chart;

import app.error.AppError;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import collections.IntPoint;
import collections.IntRect;
import collections.OZ;
import oz.client.shape.chart.BarChartPainter;
import oz.client.shape.chart.Block;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartUnit;
import app.client.shape.ChartModel;
import app.client.util.ChartLevelSeries;
import app.client.util.ChartNestedSeries;
import app.client.util.ChartSeriesData;
import app.client.util.ChartTreeSeries;
import app.client.util.LagSeries;
import app.client.util.SequenceRun;
import app.client.util.SeriesRecord;
import app.client.util.TextRecord;
import oz.script.ops.ScriptContext;

import java.io.IOException;

import org.mozilla.javascript.Scriptable;

public class ChartRootUnit implements ChartUnit {

	/**
	 * Plot filled by the chosen painter on each build; null after a reset or release, which makes
	 * drawRegion draw nothing.
	 */
	public ChartPlot chartRenderer;

	/**
	 * Width (x) and height (y) the chart is laid out in; set through setOrigin and also used to
	 * scale drag rotation.
	 */
	public Point2D2 viewport = new Point2D2();

	private boolean cacheable;

	private ChartModel host;

	private TextRecord data;

	/**
	 * True until the next draw builds the shapes; every invalidate and release sets it again.
	 */
	private boolean dirty;

	/**
	 * Copy of the host's rotatable flag, refreshed by rebuild; it gates all mouse interaction and
	 * the sorting before hit lookups.
	 */
	private boolean rootEnabled;

	/**
	 * Hit-test elements, filled by the painter alongside the plot.
	 */
	private ElementContainer cache;

	/**
	 * Reference point of a rotating drag; write stores it with the chart and the stream
	 * constructor reads it back.
	 */
	private double lastX;

	private double lastY;

	/**
	 * Scratch rotation, reset on every drag step; it exists only while the chart is rotatable.
	 */
	private AffineTransform3 transform;

	/**
	 * Screen area of a rotatable chart, taken from the draw offset and the viewport size; drag and
	 * wheel events outside it are ignored.
	 */
	private IntRect clipRect;

	public ChartRootUnit(ChartModel hostRef, TextRecord record,
			boolean enableCache) {
		this.data = record;
		this.host = hostRef;
		this.cacheable = enableCache;
		this.dirty = true;
		this.rootEnabled = hostRef.isRotatable();
		this.lastX = 0.0D;
		this.lastY = 0.0D;
		this.chartRenderer = null;
		this.cache = null;
		this.transform = null;
		this.clipRect = null;
		rebuild();
	}

	/**
	 * Copies the view state of source for a new host, but takes the parent of the source's record
	 * as data. The viewport object itself is shared, so setOrigin on either unit changes both.
	 */
	public ChartRootUnit(ChartModel hostRef, ChartRootUnit source) {
		this.data = source.data.getParent();
		this.cacheable = true;
		this.dirty = true;
		this.rootEnabled = source.rootEnabled;
		this.host = hostRef;
		this.viewport = source.viewport;
		this.lastX = source.lastX;
		this.lastY = source.lastY;
		this.chartRenderer = null;
		this.cache = null;
		this.transform = null;
		this.clipRect = null;
		rebuild();
	}

	/**
	 * Reads the record type code first and builds the matching record class; a code outside the
	 * listed ones leaves data null, which isActive reports as false. The field order matches
	 * write: code, record, then lastX and lastY as floats.
	 */
	public ChartRootUnit(ChartModel hostRef, CJDataInputStream input,
			int version) throws IOException {
		this.host = hostRef;
		switch (input.readInt()) {
		case 1:
			this.data = new ChartSeriesData(input, version);
			break;
		case 2:
			this.data = new ChartTreeSeries(input, version);
			break;
		case 3:
			this.data = new SeriesRecord(input, version);
			break;
		case 4:
			this.data = new ChartLevelSeries(input, version);
			break;
		case 5:
			this.data = new ChartNestedSeries(input, version);
			break;
		case 11:
			this.data = new SequenceRun(input, version);
			break;
		case 12:
			this.data = new LagSeries(input, version);
			break;
		}
		this.lastX = OZ.readFloat(input);
		this.lastY = OZ.readFloat(input);
		this.rootEnabled = this.host.isRotatable();
		this.chartRenderer = null;
		this.cache = null;
		this.transform = null;
		this.clipRect = null;
		this.dirty = true;
		rebuild();
		this.cacheable = true;
	}

	/**
	 * Adds the cached elements that fall in area to hits; does nothing before the first build.
	 * Rotatable charts sort the container first, as hitTest does.
	 */
	public void addToCache(OZRect area, ObjectArray hits) {
		if (this.cache == null)
			return;
		if (this.rootEnabled)
			this.cache.sortElements();
		this.cache.collectHits(area, hits);
	}

	/**
	 * Records the drag start only for rotatable charts and only for points inside clipRect, the
	 * rectangle set by the last build.
	 */
	public void beginDrag(IntPoint point) {
		if ((!this.rootEnabled) || (!this.clipRect.contains(point)))
			return;
		this.lastX = point.x;
		this.lastY = point.y;
	}

	public DataLabel hitTest(double x, double y) {
		return this.hitTest(x, y, 0.0D);
	}

	/**
	 * Looks up the label under x, y in the element container; returns null before the first build.
	 */
	public DataLabel hitTest(double x, double y, double z) {
		if (this.cache == null)
			return null;
		if (this.rootEnabled)
			this.cache.sortElements();
		return this.cache.hitTest(x, y);

	}

	/**
	 * Only wheel type 2 inside clipRect zooms: increase scales the plot's ratio by 0.9 and the
	 * other direction by 1.1, so a ratio of 1.0 becomes 0.9 or 1.1. The shapes are not rebuilt.
	 */
	public void onWheel(IntPoint point, int wheelType, boolean increase) {
		if ((!this.rootEnabled) || (wheelType != 2)
				|| (!this.clipRect.contains(point)))
			return;
		if (increase)
			this.chartRenderer.ratio *= 0.9D;
		else
			this.chartRenderer.ratio *= 1.1D;
	}

	/**
	 * Turns the pointer movement since the last event into a rotation, multiplies it into the
	 * plot's tilt, then makes this point the new reference.
	 */
	public void dragMove(IntPoint point) {
		if ((!this.rootEnabled) || (!this.clipRect.contains(point)))
			return;
		// The transform is reset so it holds only this step's rotation; tilt accumulates the
		// steps.
		this.transform.setIdentity();
		// Vertical movement is scaled by the viewport width and horizontal movement by its height,
		// 360 per full extent. With a 400 by 300 viewport, moving up 10 pixels gives dy = 360 * 10
		// / 400 = 9.
		double dy = 360.0D * (this.lastY - point.y) / this.viewport.x;
		double dz = 360.0D * (point.x - this.lastX) / this.viewport.y;
		this.transform.rotateX(-dy);
		this.transform.rotateZ(dz);
		this.chartRenderer.tilt.multiply(this.transform);
		this.lastX = point.x;
		this.lastY = point.y;
	}

	public void draw(Canvas canvas, double x, double y)
	{
		drawWithOffset(canvas, x, y, 0);
		
	}
	
	/**
	 * Builds the shapes if dirty, passing depth to the layout. Errors during the build are only
	 * logged and dirty is cleared anyway, so the build is not tried again until something
	 * invalidates the unit.
	 */
	public void drawWithOffset(Canvas canvas, double x, double y, double depth)
	{
		if (this.dirty)
			try
			{
				createShapes(canvas, x, y, depth);
			}
			catch (AppError error)
			{
				AppError.printStackTrace_Debug(error);
			}
			catch (Error error)
			{
				AppError.printStackTrace_Debug(error);
			}
		this.dirty = false;
	}

	/**
	 * Draws the chart with its origin at x, y, built first (with this canvas measuring its texts)
	 * when it is out of date.
	 */
	public void drawAt(Canvas target, double x, double y) {
		if (this.dirty)
			draw(target, x, y);
		// Canvas.translate moves the origin the other way: -x, -y puts it at x, y
		target.translate(-x, -y);
		// The area size is passed as zero, so drawLayers receives a height of 0 here.
		drawRegion(target, x, y, 0.0D, 0.0D);
		target.translate(x, y);
	}

	/**
	 * Paints the plot from the last layout, layers first and children on top. The offsets and the
	 * width are not read; the caller positions the canvas.
	 */
	public void drawRegion(Canvas target, double offsetX, double offsetY,
			double areaWidth, double areaHeight) {
		if (this.chartRenderer == null)
			return;
		this.chartRenderer.drawLayers(target, areaHeight);
		this.chartRenderer.drawChildren(target);
	}

	/**
	 * Marks the chart for rebuild and drops plot and cache. Through reset this also disables the
	 * host and makes it non-editable.
	 */
	public void invalidate() {
		this.dirty = true;
		reset();
	}

	public ChartUnit copyFor(ChartModel owner) {
		return new ChartRootUnit(owner, this);
	}

	public ChartModel getHost() {
		return this.host;
	}

	/**
	 * Re-reads the host's rotatable flag, keeps a transform only when that flag is set, then
	 * invalidates so the next draw lays the chart out again.
	 */
	public void rebuild() {
		if (this.transform != null)
			this.transform = null;
		this.rootEnabled = this.host.isRotatable();
		if (this.rootEnabled)
			this.transform = new AffineTransform3();
		else
			this.transform = null;
		invalidate();
	}

	public boolean isRootEnabled() {
		return this.rootEnabled;
	}

	/**
	 * Stores the layout size and invalidates, so every resize leads to a full rebuild on the next
	 * draw.
	 */
	public void setOrigin(double aspectX, double aspectY) {
		this.viewport.x = aspectX;
		this.viewport.y = aspectY;
		invalidate();
	}

	public boolean isValid() {
		return this.dirty;
	}

	/**
	 * Writes in the order the stream constructor reads: record kind, record, then lastX and lastY
	 * narrowed to float.
	 */
	public void write(CJDataOutputStream output, int version) throws IOException {
		output.writeInt(this.data.getKind());
		this.data.writeTo(output, version);
		OZ.writeFloat(output, (float) this.lastX);
		OZ.writeFloat(output, (float) this.lastY);
	}

	public TextRecord getData() {
		return this.data;
	}

	public void reset() {
		clearState(false);
	}

	/**
	 * Drops plot and cache. With preserveHost false (reset, invalidate) it also disables the host
	 * and makes it non-editable; release passes true and leaves the host as it is.
	 */
	private void clearState(boolean preserveHost) {
		if (this.cache != null)
			this.cache = null;
		if (this.chartRenderer != null)
			this.chartRenderer = null;
		if (this.host != null && !preserveHost) {
			this.host.setEnabled(false);
			this.host.setEditable(false);
		}
	}

	private void createRenderer() {
		this.chartRenderer = new ChartPlot(this.host.isRotatable());
		this.cache = new ElementContainer();
	}

	/**
	 * Lays the chart out from scratch. The canvas becomes the host's color map, state is cleared,
	 * a new plot and container are made, and one painter chosen from the host's flags and the
	 * chart type fills them. Returns false when no painter applies.
	 */
	private boolean createShapes(Canvas tracer, double offsetX, double offsetY,
			double depth) {

		this.host.colorMap = tracer;

		reset();
		createRenderer();
		ChartAxisRenderer shape;

		int layoutCode = this.host.getChartType();
		// The series' combined flag follows the chart's COMBINED option (read by the bar layouts).
		if (this.data instanceof ChartSeriesData)
			((ChartSeriesData) this.data).setCombined(this.host.isCombined());

		// Depth is applied only to charts that are neither custom, combined, rotatable nor
		// label-only; the others keep the plot's default.
		if (!this.host.isCustomLayout() && !this.host.isCombined()
				&& !this.host.isRotatable()
				&& !this.host.isLabelOnly()
				&& (layoutCode <= 600 || layoutCode % 10 != 3
						|| (layoutCode < 100 || layoutCode > 300) && layoutCode % 10 == 3
								&& (layoutCode >= 100 || layoutCode % 10 != 6 && layoutCode % 10 != 7)))
		{
			this.chartRenderer.depth = depth;
		}

		// Pick the painter that lays out this chart type
		if (this.host.isLabelOnly()) {
			shape = new LabelShape(tracer, this.data, this.host,
					this.chartRenderer, this.cache);
		} else {
			// Label-only takes precedence over rotation, and rotation over every chart type. After
			// that the order of the tests matters because some codes match several of them: 40 and
			// 440 reach ColumnLayout before the line test would take them, and 49 and 449 reach
			// ComboChartShape before the tests for codes ending in 9.
			if (this.host.isRotatable()) {
				this.clipRect = null;

				// The clip rectangle is built from the draw offset and the offset plus the
				// viewport size; drag and wheel events are tested against it.
				this.clipRect = new IntRect((int) offsetX, (int) offsetY,
						(int) (offsetX + this.viewport.x), (int) (offsetY + this.viewport.y));
				shape = new BarChartLayout(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode == 49) || (layoutCode == 449)) {
				shape = new ComboChartShape(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode < 100) && (layoutCode % 10 == 9)) {
				shape = new ComboChartPainter(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode > 500) && (layoutCode % 10 == 9)) {
				shape = new ChartSeriesLayout(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if (layoutCode == 8) {
				shape = new AreaLayout(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if (layoutCode == 508) {
				shape = new HorizontalBarChartPainter(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode == 40) || (layoutCode == 440)) {
				shape = new ColumnLayout(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if (((layoutCode < 100) || (layoutCode > 600))
					&& ((layoutCode % 10 == 0) || (layoutCode % 10 == 5) || (layoutCode % 10 == 2))) {
				shape = new LineChartPainter(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode >= 500)
					&& ((layoutCode % 10 == 0) || (layoutCode % 10 == 5) || (layoutCode % 10 == 2))) {
				shape = new HorizontalLineChartPainter(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode > 600) && (layoutCode % 10 == 3)) {
				shape = new Block(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if (((layoutCode < 100) || (layoutCode > 300))
					&& (layoutCode % 10 == 3)) {
				shape = new PieChart(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode < 100)
					&& ((layoutCode % 10 == 6) || (layoutCode % 10 == 7))) {
				shape = new PolarAxis(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
			} else if ((layoutCode != 444)
					&& ((layoutCode >= 100) || (layoutCode % 10 != 4) || (!this.host
							.isCombined()))) {
				if ((layoutCode < 100) && (layoutCode % 10 == 4)) {
					shape = new AreaChartPainter(tracer, this.data, this.host,
							this.chartRenderer, this.cache);
				} else if ((layoutCode > 500) && (layoutCode % 10 == 4)
						&& (this.host.isCombined())) {
					shape = new HorizontalArea3DChartPainter(tracer, this.data, this.host,
							this.chartRenderer, this.cache);
				} else if ((layoutCode > 500) && (layoutCode % 10 == 4)) {
					shape = new HorizontalAreaChartPainter(tracer, this.data, this.host,
							this.chartRenderer, this.cache);
				} else if (this.host.isCustomLayout()) {
					shape = new BarChartPainter(tracer, this.data, this.host,
							this.chartRenderer, this.cache);
				} else if ((layoutCode <= 200) && (layoutCode % 10 != 1)) {
					return false;
				} else {
					shape = new VerticalBarChartPainter(tracer, this.data, this.host,
							this.chartRenderer, this.cache);
				}
			} else
				shape = new Area3DChartPainter(tracer, this.data, this.host,
						this.chartRenderer, this.cache);
		}
		// paintHook lays the shapes out against the viewport size; the painter is what fills plot
		// and cache.
		boolean bool = false;
		if (shape != null) {
			shape.paintHook(this.viewport);
			bool = true;
		}
		return bool;
	}
	
	protected Scriptable scriptObject = null;
	protected ScriptContext scriptOwner = null;

	  /**
	   * Returns a script wrapper for this unit, built in the host's current script context and
	   * cached. When the context has changed, the cached object is dropped and a new one is made
	   * in the new scope.
	   */
	  public Scriptable getScriptObject(boolean create)
	  {
	    ScriptContext scriptContext = this.host.owner2.getScriptContext();
	    if ((this.scriptObject != null) && (this.scriptOwner != scriptContext))
	      this.scriptObject = null;
	    if (this.scriptObject == null)
	    {
	      this.scriptOwner = scriptContext;
	      this.scriptObject = scriptContext.context.newObject(scriptContext.scope, "OZChartRootUnitCmd", new Object[] { this });
	    }
	    return this.scriptObject;
	  }

	// ChartUnit, the contract the report's chart shape drives this unit through.

	public ChartModel getAttributes() {
		return getHost();
	}

	public ChartUnit setAttributes(ChartModel attributes) {
		return copyFor(attributes);
	}

	/** The viewport size the chart is laid out in (width, height). */
	public void translate(double width, double height) {
		setOrigin(width, height);
	}

	/** Drops the renderer and the hit cache; the host keeps its state. */
	public void release() {
		this.dirty = true;
		clearState(true);
	}

	/** Whether there is a chart to draw: the unit holds its data. */
	public boolean isActive() {
		return this.data != null;
	}

	public TextRecord getRecord() {
		return getData();
	}

	/** Builds the chart's shapes when they are out of date. */
	public void paintOverlayAt(Canvas canvas, double x, double y) {
		draw(canvas, x, y);
	}

	public void placeAt(IntPoint point, int wheelType, boolean increase) {
		onWheel(point, wheelType, increase);
	}

	/** Start of a rotating drag. */
	public void setOrigin(IntPoint point) {
		beginDrag(point);
	}

	/** Rotating drag to the point. */
	public void setSize(IntPoint point) {
		dragMove(point);
	}

	public DataLabel findLabel(double x, double y) {
		return hitTest(x, y);
	}

	public void collectInto(OZRect rect, ObjectArray items) {
		addToCache(rect, items);
	}

	/** Hidden while the host chart is disabled (a reset disables it until it is built again). */
	public boolean isHidden() {
		return this.host == null || !this.host.isEnabled();
	}

	public Scriptable getScriptable(boolean create) {
		return getScriptObject(create);
	}
}
