/*
 * A band that names some of its children in a sub-data list, a string split on a fixed separator,
 * and looks children up by title, label or type. handleEvent works out the pivot index of each
 * listed data child (type 14) from the binding of the enclosing shape, then forwards the event to
 * every child; init, start and stop forward likewise. findBinding, setBindingRange and hasBinding
 * each scan the listed type-14 children and match their data sources by name.
 */
package app.client.shape;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.RowBuffer;
import oz.util.StringUtil;

public class DataListShape extends Band {
    protected ObjectArray subDataList;


    public DataListShape(CompositeShape parent) {
        super(parent);
    }


    public DataListShape(DataListShape shape, CompositeShape parent) {
        super(shape, parent);
        // The copy shares the source's list object; a later setSubDataList on either shape
        // replaces only that shape's reference.
        subDataList = shape.subDataList;
    }


    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        return new DataListShape(this, parent);
    }


    public void setSubDataList(String value, boolean overwrite) {
        // The list is replaced before the empty check, so an empty value clears any earlier
        // entries. setProperty passes overwrite true, which takes the splitDistinct form; false
        // keeps every piece that split returns.
        subDataList = new ObjectArray(java.lang.String.class);
        if (value.length() < 1) {
            return;
        }

        if (overwrite) {
            subDataList.appendAll(StringUtil.splitDistinct("#%$oz*&^", value));
        } else {
            subDataList.appendAll(StringUtil.split("#%$oz*&^", value));
        }
    }


    public String encodeSubDataList() {
        // A null or empty list encodes as the empty string.
        if ((subDataList == null) || (subDataList.getCount() == 0)) {
            return "";
        }
        // dl2 is sized to the list and filled at matching indexes, so null or empty entries are
        // skipped and their slots keep the array's initial value for the join.
        ObjectArray dl2 = new ObjectArray(java.lang.String.class, subDataList.getCount());
        for (int i = 0; i < subDataList.getCount(); i++) {
            String u = (String) subDataList.get(i);
            if (!OZ.isEmpty(u)) {
                dl2.set(i, u);
            }
        }
        return StringUtil.join("#%$oz*&^", dl2);
    }


    public ObjectArray getSubDataList() {
        return subDataList;
    }


    public BandShape findSubDataByTypeAndName(int type, String name) {
        for (int i = 0; i < children.getCount(); i++) {
            // Every child is cast to BandShape; the first with both the type and the label wins,
            // and null means none matched.
            BandShape bs = (BandShape) children.get(i);
            if ((bs.getType() == type) && bs.getLabel().equals(name)) {
                return bs;
            }
        }
        return null;
    }


    /** The sub-data shape a band of the group refers to by its label: the one titled so. */
    public BandShape findGroup(String label) {
        return findSubDataByText(label);
    }

    public BandShape findSubDataByText(String value) {
        for (int i = 0; i < children.getCount(); i++) {
            if (((BandShape) children.get(i)).getTitle().equals(value)) {
                return (BandShape) children.get(i);
            }
        }
        return null;
    }


    @Override
    public boolean setProperty(String name, String value) {
        if (super.setProperty(name, value)) {
            return true;
        }
        if (name.equals("SUBDATALIST")) {
            setSubDataList(value, true);
            return true;
        }
        return false;
    }


    @Override
    public Object getProperty(String propertyName) {
        Object obj = super.getProperty(propertyName);
        // OZ.NOT_FOUND marks an unknown name, so a value the superclass knows hides this class's
        // own.
        if (obj != OZ.NOT_FOUND) {
            return obj;
        }
        if (propertyName.equals("SUBDATALIST")) {
            return encodeSubDataList();
        }
        return OZ.NOT_FOUND;
    }


    @Override
    public void handleEvent(CompositeShape parent, ChainedHashMap cache) {
        ElementRef parentRef = parent != null ? parent.findBinding() : null;
        // A parent binding missing its hint or its code, or with order 0, counts as no binding,
        // and then the loop changes no pivot index.
        if ((parentRef != null) && ((parentRef.getHint().length() == 0) || (parentRef.getCode().length() == 0) || (parentRef.getOrder() == 0))) {
            parentRef = null;
        }

        ObjectArray subs = new ObjectArray(BandShape.class);
        collectByNames(getSubDataList(), subs);
        l1: for (int i = 0; i < subs.getSize(); i++) {
            BandShape child = (BandShape) subs.get(i);
            // Only type-14 children whose second label names no child of this shape, and whose
            // code matches the parent binding, are adjusted; a matching hint takes the parent's
            // order directly.
            if ((child.getType() == 14) && (findSubDataByText(((DataShape) child).getLabel2()) == null) && (parentRef != null) &&
                    (((DataShape) child).getCode().equals(parentRef.getCode()))) {
                if (!((DataShape) child).getHint().equals(parentRef.getHint())) {
                    // walk up the binding path until it reaches the parent's binding
                    String suffix = ShapeUtil.nextCandidate(((DataShape) child).getCode(), ((DataShape) child).getHint());
                    // nextCandidate is called from the child's hint and then from each result
                    // until it returns an empty string. The first candidate equal to parent code +
                    // "/" + parent hint sets the pivot to the segment's row index plus its value
                    // count, so row index 4 with 3 values gives 7. If none matches, the pivot
                    // stays as it was.
                    while (suffix.length() != 0) {
                        if (suffix.equals(parentRef.getCode() + "/" + parentRef.getHint())) {
                            RowBuffer expr = ReportLayout.createSegment(((DataShape) child).getCode() + "/" + ((DataShape) child).getHint(), cache);
                            int newPivot = expr.rowIndex + expr.values.length();
                            ((DataShape) child).setPivotIndex(newPivot);
                            continue l1;
                        }
                        String dl2 = ShapeUtil.nextCandidate(((DataShape) child).getCode(), suffix);
                        suffix = dl2;
                    }
                    continue;
                }
                ((DataShape) child).setPivotIndex(parentRef.getOrder());
            }
        }


        // Children are notified after the pivots are set, with this shape as their parent.
        int count = children.getSize();
        for (int i = 0; i < count; i++) {
            ((BandShape) children.get(i)).handleEvent(this, cache);
        }
    }


    @Override
    public void init() {
        int count = children.getSize();
        for (int i = 0; i < count; i++) {
            ((BandShape) children.get(i)).init();
        }
    }


    @Override
    public void stop() {
        int count = children.getSize();
        for (int i = 0; i < count; i++) {
            BandShape child = (BandShape) children.get(i);
            // Each child is linked to itself before it is stopped.
            child.setLinked(child);
            child.stop();
        }
    }


    @Override
    public void start() {
        int count = children.getSize();
        for (int i = 0; i < count; i++) {
            ((BandShape) children.get(i)).start();
        }
    }


    public ElementRef findBinding(String dataSetName, String levelField, String levelValue) {
        ObjectArray subs = new ObjectArray(BandShape.class);
        collectByNames(getSubDataList(), subs);

        for (int i = 0; i < subs.getSize(); i++) {
            if (((BandShape) subs.get(i)).getType() == 14) {
                BandShape ds = (BandShape) subs.get(i);
                ElementRef r = ds.findBinding();
                if (r != null) {
                    DataSource sr = r.getStyleSheet();
                    // levelField is matched against the source's data set name, and dataSetName,
                    // when non-empty, against its odi name.
                    if ((sr != null) && sr.getDataSetName().equals(levelField) &&
                            ((dataSetName.length() == 0) || sr.getOdiName().equals(dataSetName))) {
                        // With a data set name, or with no level value, the match is returned at
                        // once; otherwise getFieldIndex must not throw, and a throw falls through
                        // to resolve.
                        if ((dataSetName.length() != 0) || (levelValue.length() == 0)) {
                            return r;
                        }
                        // accept only when the field exists in the source
                        try {
                            sr.getFieldIndex(levelValue);
                            return r;
                        } catch (Throwable t) {
                        }
                    }
                    // resolve is also tried when the names do not match, and the first non-null
                    // result from any listed child is returned.
                    r = r.resolve(dataSetName, levelField, levelValue);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return null;
    }


    public void setBindingRange(String expression, String label, int minRow, int maxRow) {
        ObjectArray subs = new ObjectArray(BandShape.class);
        collectByNames(getSubDataList(), subs);

        // Unlike hasBinding, this does not stop at the first match: every listed data child with
        // that odi name and data set name gets the row range.
        for (int i = 0; i < subs.getSize(); i++) {
            if (((BandShape) subs.get(i)).getType() == 14) {
                DataShape ds = (DataShape) subs.get(i);
                BaseDataSource u = ds.getStyleSheet();
                if ((u != null) && u.getOdiName().equals(expression) && u.getDataSetName().equals(label)) {
                    ds.updateCell(minRow, maxRow);
                }
            }
        }
    }


    public boolean hasBinding(String expression, String label) {
        ObjectArray subs = new ObjectArray(BandShape.class);
        collectByNames(getSubDataList(), subs);

        for (int i = 0; i < subs.getSize(); i++) {
            if (((BandShape) subs.get(i)).getType() == 14) {
                BaseDataSource u = ((DataShape) subs.get(i)).getStyleSheet();
                if ((u != null) && u.getOdiName().equals(expression) && u.getDataSetName().equals(label)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** The children with the given titles (the first of each), in the order of the names. */
    public void findChildren(ObjectArray names, ObjectArray found) {
        // Null names leave found untouched.
        if (names != null) {
            collectByNames(names, found);
        }
    }

    public void findChildren(int type, ObjectArray found) {
        collectByType(type, found);
    }

    public BandShape findBand(int type, String name) {
        return findSubDataByTypeAndName(type, name);
    }

    /** The header or footer bands a nested band names, to be laid out around it. */
    public void collectNested(ObjectArray names, ObjectArray found) {
        findChildren(names, found);
    }

    public void collectShapes(ObjectArray names, ObjectArray found) {
        findChildren(names, found);
    }
}
