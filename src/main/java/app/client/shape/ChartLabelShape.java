/*
 * Represents a chart label as a report shape. Its label type, text and index live in its own
 * fields, while selection, sizing and text rendering go through the base shape. An optional chart
 * model given at construction is told when the label gains a frame or a tooltip, and copies either
 * inherit that model or take a new one. Drawing, hit tests and bounds checks all return early
 * while isDrawable is false. The stream constructors read back the trailing fields that write and
 * writeWithProperties emit.
 */
package app.client.shape;

import collections.OZ;

import org.mozilla.javascript.Scriptable;

/**
 * Chart title or label element.
 */
public class ChartLabelShape extends app.client.shape.ReportShape implements app.client.shape.ShapeElement, app.client.shape.FormatAttribute {

    /**
     * Label type, also reached through setLevel/getStyleFlags and the CHARTLABELTYPE property, and
     * stored as an int after the base record when writing.
     */
    private int labelType;
    private String label;
    private int labelOffset;
    public boolean locked;
    /**
     * Chart model notified on frame creation and on tooltip changes; when null, nothing is
     * notified.
     */
    private app.client.shape.ChartModel template;

    public ChartLabelShape(CompositeShape parent) {
        this(parent, null);
    }

    public ChartLabelShape(CompositeShape parent, app.client.shape.ChartModel aThemeShape) {
        super(parent, false);

        template = aThemeShape;
        locked = false;
        setSelectable(true);
        setMovable(true);
        setResizable(true);
        setDraggable(true);
        labelType = 0;
        label = "";
        labelOffset = 0;
        setType(62);
    }

    public ChartLabelShape(ChartLabelShape aShape, CompositeShape parent) {
        this(aShape, parent, null);
    }

    public ChartLabelShape(ChartLabelShape aShape, CompositeShape parent, app.client.shape.ChartModel aThemeShape) {
        super(aShape, parent);
        template = aThemeShape;
        // Repeats the notifications that createFrame and setTooltip send, so the new owner model
        // learns that the copied label already has a frame or a non-empty tooltip.
        if (template != null) {
            if (frame != null) {
                template.setEnabled(true);
            }
            if (getTooltip().length() != 0) {
                template.setEditable(true);
            }
        }
        // The lock is not copied; every copy starts unlocked.
        locked = false;
        labelType = aShape.labelType;
        label = aShape.label;
        labelOffset = aShape.labelOffset;
    }

    public ChartLabelShape(CompositeShape parent, common.io.CJDataInputStream is, int recVer) throws java.io.IOException {
        this(parent, is, recVer, null, null);
    }

    public ChartLabelShape(CompositeShape parent, common.io.CJDataInputStream is, int recVer, collections.IntObjectMap stringTable) throws java.io.IOException {
        this(parent, is, recVer, stringTable, null);
    }

    public ChartLabelShape(CompositeShape parent, common.io.CJDataInputStream is, int recVer, collections.IntObjectMap stringTable, app.client.shape.ChartModel aThemeShape) throws java.io.IOException {
        super(parent, is, recVer, stringTable);
        template = aThemeShape;
        locked = false;
        label = "";
        labelOffset = 0;
        // The label type follows the base record in both stream formats, matching both write and
        // writeWithProperties.
        labelType = is.readInt();
        // A null string table means the plain record written by write(): script code, a flag, and,
        // when the flag is true, two more strings that are read and discarded. write() always
        // stores the flag as false.
        if (stringTable == null) {
            setScriptCode(is.readUTF2());
            if (is.readBoolean()) {
                is.readUTF2();
                is.readUTF2();
            }
            // Only the plain-format path replaces scriptState with a fresh QueryOptions.
            scriptState = new oz.client.data.QueryOptions();
        }
    }

    @Override
    public app.client.shape.ReportComponent copyFor(CompositeShape aShape) {
        // Passes no chart model, so a copy made this way is tied to no model, unlike copy().
        return new ChartLabelShape(this, aShape);
    }

    public app.client.shape.ShapeElement copy() {
        return copyWithOwner((CompositeShape) null, (app.client.shape.ChartModel) null);
    }

    public app.client.shape.ShapeElement copyWithOwner(CompositeShape parent, app.client.shape.ChartModel aThemeShape) {
        // Falls back to this label's own model, so copy() keeps the original model, and the copy
        // constructor notifies it as needed.
        return new ChartLabelShape(this, parent, aThemeShape != null ? aThemeShape : template);
    }

    public String getSubtitleRef() {
        return label;
    }

    public void setLabel(String aLabel) {
        label = aLabel;
    }

    public void setIndex(int idx) {
        labelOffset = idx;
    }

    public int getIndex() {
        return labelOffset;
    }

    /** The size of the label may be changed (the changeable flag). */
    public void setResizable(boolean resizable) {
        setChangeable(resizable);
    }

    /** The base draggable flag (CLIP), which isBaseSelectable reads. */
    public void setDraggable(boolean draggable) {
        setHighlighted(draggable);
    }

    /** A label takes part in drawing and hit tests while it is enabled (setEnabled5). */
    public boolean isDrawable() {
        return isSelectable();
    }

    /** The title item's text colour. */
    public void setColor(int color) {
        setTextColor(color);
    }

    public void setLevel(int aLevel) {
        labelType = aLevel;
    }

    public int getStyleFlags() {
        return labelType;
    }

    @Override
    public boolean isDraggable() {
        // Callers asking whether the label can be dragged always get false; the flag set through
        // setDraggable stays readable only through isBaseSelectable.
        return false;
    }

    public boolean isBaseSelectable() {
        return super.isDraggable();
    }

    public app.client.shape.chart.ChartElement translate(double delta_x,
            double delta_y) {
        // Hit test that returns this label when the point (delta_x, delta_y) lies in its bounds.
        // For example, left 10, top 5, width 50 and height 20 give the rect 10,5 to 60,25, so the
        // point 30,10 returns this and 70,10 returns null.
        if (!isDrawable()) { // not drawable
            return null;
        }
        oz.client.OZRect rt = new oz.client.OZRect(left, top, left + width, top + height);
        oz.client.OZPoint pt = new oz.client.OZPoint(delta_x, delta_y);
        if (rt.containsPoint(pt)) {
            return this;
        } else {
            return null;
        }
    }

    public app.client.shape.chart.ChartElement scale(double anX, double anY) {
        // Scaling is not handled by this element; callers always get null.
        return null;
    }

    public boolean contains(oz.client.OZRect aRect) {
        if (!isDrawable()) { // not drawable
            return false;
        }
        // Builds the same left/top/right/bottom rectangle as translate and returns OZRect.isWithin
        // against aRect.
        return new oz.client.OZRect(left, top, left + width, top + height).isWithin(aRect);
    }

    public void drawOverlay(oz.client.render.Canvas g) {
        if (!isDrawable()) { // not drawable
            return;
        }
        drawDefault(g);
    }

    public void draw(oz.client.render.Canvas g) {
    }

    /** Sizes the label to its text on the canvas (computeBounds' flags: 51 to the text's size); returns the growth. */
    @Override
    public oz.client.OZPoint createView(oz.client.render.Canvas g, int mode) {
        // Resets the cache field before measuring.
        this.cache = null;
        oz.client.Point2D2 size = computeBounds(g, mode, false);
        // The growth is computed before the new size is stored: a 100x20 label measured as 120x20
        // returns (20, 0), and a shrink gives negative values.
        oz.client.OZPoint grown = new oz.client.OZPoint(size.x - width, size.y - height);
        setWidth(size.x);
        setHeight(size.y);
        return grown;
    }

    public void drawLabels(oz.client.render.Canvas g) {
        // Passes the right and bottom edges, not the width and height, as the last two arguments.
        g.drawRect(left, top, left + width, top + height);
    }

    @Override
    public boolean setFormulaText(String aString) {
        setDisplayText(aString);
        // ReportShape.renderContent works from the formula text: this label's own text
        this.formulaText = getDisplayText();
        return this.renderContent();
    }

    /**
     * Set property.
     */
    @Override
    public boolean setProperty(String name, String val) {
        // Checked before the base class so CHARTLABELTYPE reaches labelType; any other name goes
        // to ReportShape.setProperty.
        if (name.equals("CHARTLABELTYPE")) {
            setLevel(OZ.parseInt(val));
            return true;
        }

        return super.setProperty(name, val);
    }

    /**
     * Return property value.
     */
    @Override
    public Object getProperty(String name) {
        if (name.equals("CHARTLABELTYPE")) {
            // Returns the label type wrapped as a script int value.
            return new oz.script.ops.IntValue(getStyleFlags());
        }

        Object o = super.getProperty(name);
        if (o != OZ.LOCK) {
            return o;
        }

        return OZ.LOCK;
    }

    public boolean setEnabled5(boolean b) {
        // Delegates to the base setEnabled with its second argument false.
        return super.setEnabled(b, false);
    }

    @Override
    public void write(common.io.CJDataOutputStream os, int recVer) throws java.io.IOException {
        super.write(os, recVer);
        // The label type, the script code and a false flag follow the base record; the stream
        // constructor reads them back in this order when it is given no string table.
        os.writeInt(labelType);
        os.writeUTF2(getScriptCode());
        os.writeBoolean(false);
    }

    @Override
    public void writeWithProperties(common.io.CJDataOutputStream os, collections.IntObjectMap stringTable, int recVer) throws java.io.IOException {
        super.writeWithProperties(os, stringTable, recVer);
        // Only the label type follows here, and the string-table constructor path reads nothing
        // after it.
        os.writeInt(labelType);
    }

    @Override
    public app.client.shape.LinkParams getLayout() {
        return super.getLayout();
    }

    @Override
    public app.client.shape.LinkParams createFrame(int aMasterType) {
        // Notifies the model before the base frame is created.
        if (template != null) {
            template.setEnabled(true);
        }
        return super.createFrame(aMasterType);
    }

    @Override
    public void setTooltip(String aString) {
        // Marks the model editable on every tooltip change, including a change to an empty string.
        if (template != null) {
            template.setEditable(true);
        }
        super.setTooltip(aString);
    }

    public Scriptable toScriptable(boolean writeLock, app.client.shape.ChartModel shape) {
        return super.getScriptable(writeLock);
    }
}
