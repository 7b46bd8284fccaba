package app.client.shape;

import collections.BooleanHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.SystemDataSource;
import oz.client.render.Canvas;
import oz.d.sinks.impl.CollectingSink;

/**
 * Bound layout shape; bind type 7 reports the size set through setWidth3 and setHeight3 instead of
 * the laid-out size.
 */
public class BindShape extends ReportLayout {
    private int bindType;
    private boolean locked;
    public boolean forced;
    private double hgap;
    private double vgap;
    public double offsetX;
    public double offsetY;
    public double offsetZ;
    private double fixedTop;
    private double fixedLeft;
    private boolean fixedPosition;


    public BindShape(CompositeShape parent) {
        super(parent);
        setType(42);
        bindType = 1;
        locked = false;
        hgap = 0;
        vgap = 0.0D;
        offsetX = 0.0D;
        offsetY = 0.0D;
        offsetZ = 0.0D;
        fixedPosition = false;
        forced = false;
    }


    public BindShape(BindShape source, CompositeShape parent) {
        super(source, parent);
        bindType = source.bindType;
        locked = source.locked;
        hgap = source.hgap;
        vgap = source.vgap;
        offsetX = source.offsetX;
        offsetY = source.offsetY;
        offsetZ = source.offsetZ;
        fixedPosition = source.fixedPosition;
        forced = source.forced;
        fixedTop = source.fixedTop;
        fixedLeft = source.fixedLeft;
    }


    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new BindShape(this, parent);
    }


    @Override
    protected void initPageIndex() {
    }

    @Override
    public String getFrameLabel() {
        ReportLayout owner = findOwnerComp();
        if (owner != null) {
            return owner.getFrameLabel();
        }
        return "";
    }


    public void stepBackAndShow(boolean enabled) {
        fixedPosition = enabled;
    }


    public boolean isFixedPosition() {
        return fixedPosition;
    }


    @Override
    public boolean setProperty(String name, String value) {
        if (super.setProperty(name, value)) {
            return true;
        }
        // Property names here are case-sensitive, except FIXEDPOSITION, which goes through
        // compareStrings.
        if (name.equals("BINDTYPE")) {
            bindType = OZ.parseInt(value);
        } else if (name.equals("HGAP")) {
            // HGAP is stored in vgap and VGAP in hgap; hasPendingItems returns hgap and
            // advanceWithoutMove returns vgap, so the pairing follows these fields.
            vgap = OZ.parseDouble(value);
        } else if (name.equals("VGAP")) {
            hgap = OZ.parseDouble(value);
        } else if (OZ.compareStrings(name, "FIXEDPOSITION") == 0) {
            fixedPosition = OZ.compareStrings(value, "true") == 0;
        } else {
            return false;
        }
        return true;
    }


    public int getBindType() {
        return bindType;
    }


    public double hasPendingItems() {
        return hgap;
    }


    public double advanceWithoutMove() {
        return vgap;
    }


    public void setupFrame(boolean value) {
        locked = value;
    }


    public boolean commitStep() {
        return locked;
    }


    public void setBindType(int type) {
        bindType = type;
    }


    public void advanceBy(double gap) {
        hgap = gap;
    }


    public void advanceTo(double gap) {
        vgap = gap;
    }


    // bind type 7 uses the explicitly set size
    @Override
    public double getWidth() {
        return bindType == 7 ? fixedLeft : super.getWidth();
    }


    @Override
    public void setWidth3(double w) {
        fixedLeft = w;
    }


    @Override
    public double getHeight() {
        return bindType == 7 ? fixedTop : super.getHeight();
    }


    @Override
    public void setHeight3(double h) {
        fixedTop = h;
    }


    /**
     * Stores the forced flag before playback so the playback can read it; the items collected by
     * the sink are returned and the playback result goes into result.
     */
    public ObjectArray layout(Canvas d, SystemDataSource u, boolean forced, int firstRow, int rowDelta, int lastRow, String dataSetName, String levelName, BooleanHolder result) {
        this.forced = forced;
        CollectingSink sink = new CollectingSink();
        result.value = initPlayback(true, d, u, firstRow, rowDelta, lastRow, sink, dataSetName, levelName);
        return sink.getItems();
    }

    /** Where the region was placed in the current line: its left and its bottom. */
    public double placedX;
    public double placedBottom;
    /** The narrowest width among the regions laid out together with this one. */
    public double minWidth;

    /** The bind type: how the region's pages flow (1 down, 5 and 6 in a grid, 7 mirrored, ...). */
    public int getKind() {
        return bindType;
    }

    public void setKind(int kind) {
        bindType = kind;
    }

    /** Set (setupFrame) on a region directly followed by another: it waits to be laid out with it. */
    public boolean isContinued() {
        return locked;
    }

    /** FIXEDPOSITION: lines start at the region's designed top. */
    public boolean isFixedTop() {
        return fixedPosition;
    }

    /** The gap between pages along the flow (VGAP, held in hgap). */
    public double getHorizontalGap() {
        return hgap;
    }

    /** The gap between pages across the flow (HGAP, held in vgap). */
    public double getVerticalGap() {
        return vgap;
    }

    /** The region's script (HGap). */
    public void setHorizontalGap(double gap) {
        vgap = gap;
    }

    /** The region's script (VGap). */
    public void setVerticalGap(double gap) {
        hgap = gap;
    }

    /** The region's script (OutDirection): the bind type. */
    public void setOutDirection(int direction) {
        bindType = direction;
    }
}
