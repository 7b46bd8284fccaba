/*
 * Declares the operations an annotation area offers on its shapes. These cover drawing shapes,
 * selections, highlights and handles with a Graphics2D, and inserting, adding, replacing,
 * removing, selecting and focusing shapes. They also cover moving and resizing by offsets and
 * switching editable, selectable and locked states. The interface holds no state or code, so call
 * order and results are defined by each implementation.
 */
package oz.client.annotation;

import java.awt.Graphics2D;

import collections.IntPoint;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;

/**
 * Operations for interacting with the shapes of the annotation area.
 *
 * @see PenAnnotationPanel
 */
public interface Interaction
{
    void drawShape(Graphics2D gc, int mode, IntPoint start, int gap);
    void drawSelection(Graphics2D gc, int mode, IntPoint start);
    void insertShape(int mode, IntPoint start);
    void updateShapeAt(int index, IntPoint item);
    void drawHighlight(Graphics2D gc, int mode, IntPoint start);
    void drawHandles(Graphics2D gc, int mode, IntPoint point);
    boolean isHit(int action, int measure, int mode);
    void clear();
    void removeShape(int mode);
    void reset();
    void commit();
    void replaceShape(int mode, IntPoint point);
    void selectShape(int action);
    int getCount();
    void setEditable(boolean hexagon);
    void setShapes(ObjectArray current);
    void focusShape(int answer);

    /**
     * Canvas-based attach and value setters; setValueAndNotify takes an extra flag alongside the
     * value.
     */
    void attachShape(Canvas canvas, int action);
    void setValue(Object value);
    void setValueAndNotify(Object value, boolean flag);

    void moveBy(int line, int column);
    void resizeBy(int line, int column);

    void deselectAll();
    void addShape(ReportComponent interaction,
                                    int mode);
    void setTool(ShapePage context);
    void repaint();
	void rebuild();

    int indexOfShape(ReportComponent item, int interaction);
	void insertShapeAt(ReportComponent item, int action, int interaction);
    ReportComponent getSelected();
    ShapeHandles getAdapter(ReportComponent item);
    PageController createController(ShapePage item);
    void setSelectable(boolean hexagon);
    boolean isEmpty();
    void setLocked(boolean suspend);
}
