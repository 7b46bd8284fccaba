package oz.client.annotation;

import java.awt.Container;

import collections.IntRect;
import collections.ResultHolder;
import app.client.shape.ReportShape;
import oz.viewer.action.ViewerContext;
import oz.viewer.json.JsonObject;

public abstract class ShapeEditor {
	protected ReportShape shape;
	protected boolean pending;
	protected boolean flag;
	protected boolean dirty;
	protected String reportName;
	protected boolean captionMode;
	protected IntRect parentPanel;
	protected Container container; // the container holding this control
	protected double scale;
	protected ViewerContext viewer;

	public ShapeEditor() {
		this.scale = 1.0;
		this.shape = null;
		this.container = null;
		this.pending = false;
		this.flag = false;
		this.captionMode = false;
		this.reportName = "";
	}

	protected abstract boolean checkChange(boolean choice);

	public abstract void applyChange();

	public abstract void revertChange();

	/*
	Write the edited text into the shape and, in caption mode, fire an "EditComp" event
	with the old and new caption.
	*/
	public void applyEdit() {
		if (viewer == null) return;
		JsonObject jo = new JsonObject();
		JsonObject newValue =  new JsonObject();
		JsonObject oldValue =  new JsonObject();			
		String oldCaption = "";
		ResultHolder holder = new ResultHolder(null);

		readTextInto(holder);

		// Turns CRLF into LF first, then drops any remaining lone CR; in the other order each CRLF
		// would lose its CR and keep LF twice.
		holder.value = ((String)holder.value).replaceAll("\r\n", "\n");
		holder.value = ((String)holder.value).replaceAll("\r", "");
		oldCaption = shape.getValue();
		shape.setDisplayText((String)holder.value);
		// Shapes of type 80 do not get the reset flag.
		if (shape.getType() != 80)
			shape.setResetFlag(true);
		shape.viewItem.setRenderDirty(true);
		// The old caption was read before setDisplayText, so the event carries both values.
		if (captionMode) {
			oldValue.put("caption", oldCaption);
			jo.put("reportname", reportName);
			jo.put("comptype", shape.getShapeTypeName(shape.getSubKind()));
			jo.put("compname", shape.getTitle());
			newValue.put("caption", shape.getValue());
			jo.put("newvalue", newValue);
			jo.put("oldvalue", oldValue);
			shape.report.getViewer().ctx.fireEvent("EditComp", jo.finish());
		}
	}

	protected boolean computeChanged() {
		return checkChange(false);
	}

	/**
	 * Reverts only while dirty, then commits whatever is still pending.
	 */
	public void undoPending() {
		if (hasPending()) {
			revertChange();
			dirty = false;
			commitPending();
		}
	}

	public void applyPending() {
		if (hasPending()) {
			applyEdit();
			dirty = false;
			commitPending();
		}
 	}

	public boolean hasPending() {
		return dirty;
	}

	/**
	 * Runs applyChange only when prepare found a change; afterwards nothing is pending.
	 */
	public void commitPending() {
		if (isCommitted()) {
			applyChange();
			pending = false;
		}
	}

	public boolean isCommitted() {
		return pending;
	}

	/*
	Remember the scale, see whether the content has changed, and read the caption mode
	and report name from the viewer context.
	*/
	public void prepare(double _scale) {
		// prepare needs the shape and its report viewer to be set; pending and dirty both start as
		// the result of the change check.
		this.scale = _scale;
		this.pending = computeChanged();
		this.dirty = pending;
		ViewerContext ctx = shape.report.getViewer().ctx;
		this.captionMode = ctx.isUserActionEnabled();
		this.reportName = ctx.getActiveReport().getParams().getReportInfo().getReportName();
	}

	public ReportShape getShape() {
		return shape;
	}

	public void setShape(ReportShape _shape) {
		this.shape = _shape;
	}

	/*
	Return the Container widget containing this control.
	*/
	public Container getContainer() {
		return container;
	}

	/*
	Remember the viewer context and the container; returns the container.
	*/
	public Container attach(ViewerContext _viewer, Container _cont) {
		this.viewer = _viewer;
		this.container = _cont;
		return this.container;
	}

	public void setParentPanel(IntRect r) {
		this.parentPanel = r;
	}

	public void reset() {
	}

	/*
	Set the bounds of the widget.
	*/
	public abstract void setBounds(int x, int y, int wd, int hgt);

	public abstract void writeText(String text);

	public abstract void readTextInto(ResultHolder holder);

	public double getScale() {
		return scale;
	}
}
