/*
 * Sets the contract for a chart element. It holds a ChartModel of attributes, writes itself to a
 * data stream, and draws and paints an overlay on a Canvas at an offset. It also takes placement,
 * origin and size as points, finds a DataLabel at a coordinate, adds items for a rectangle into an
 * array, and can hand out a script object.
 */
package app.client.shape;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntPoint;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.chart.DataLabel;
import app.client.util.TextRecord;
import org.mozilla.javascript.Scriptable;

public interface ChartUnit
{
    public abstract ChartModel getAttributes();
    /**
     * Returns a ChartUnit rather than void; this contract does not say whether it is the same
     * unit.
     */
    public abstract ChartUnit setAttributes(ChartModel attributes);
    public abstract void write(CJDataOutputStream out, int i) throws IOException;
    public abstract void  translate(double dx, double dy);
    
    public abstract void release();
    public abstract boolean isActive();
    public abstract void reset();
    public abstract TextRecord getRecord();
    
    public abstract void drawAt(Canvas canvas, double x, double y);
    public abstract void paintOverlayAt(Canvas canvas,double x,double y);
    
    public abstract void placeAt(IntPoint point, int depth, boolean flag);
    public abstract void setOrigin(IntPoint point);    
    public abstract void setSize(IntPoint point);
    
    public abstract DataLabel findLabel(double x, double y);
    public abstract void collectInto(OZRect rect, ObjectArray items);
    public boolean isHidden();
    public abstract Scriptable getScriptable(boolean flag);

}
