package app.client.shape;

import collections.AbstractTree;
import collections.ObjectArray;

/**
 * A section laid out as a grid while the template is read: the shapes it holds and the edges they
 * stand on (column and row starts, row and column ends, by coordinate), from which the loader
 * gives each shape its grid cell (ShapePage.assignIndices). With autoSize the grid grows with its
 * contents.
 */
public class ReportSections extends CompositeShape {
    public ReportSections(CompositeShape comp) {
        super(comp);
    }

    public AbstractTree columns = new AbstractTree();
    public AbstractTree rows = new AbstractTree();
    public AbstractTree rowEnds = new AbstractTree();
    public AbstractTree columnEnds = new AbstractTree();
    public boolean autoSize = false;
    private final ObjectArray shapes = new ObjectArray(ReportComponent.class);

    /** Records a shape of the section (the template's container keeps it as its child). */
    public void addShape(ReportComponent shape) {
        shapes.add(shape);
    }

    public ObjectArray getShapes() {
        return shapes;
    }
}
