/*
 * Keeps an enabled flag, a second flag, and source and target name lists in the inherited property
 * map. During paint it adds the point returned by createView to per-uid totals: its x goes to
 * yValues for each sibling whose title is in the source list, and its y goes to exValues for each
 * one in the target list. Both lists are split on the same separator string. The stream
 * constructor and write agree on the order of the two flags, and each setter replaces properties
 * with the map that put returns.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.IntDoubleMap;
import collections.ObjectArray;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import oz.util.StringUtil;

public class AccumulatingShape extends ReportComponent {
    /**
     * New shapes start disabled and unselectable, with empty names, so paint finds no sources or
     * targets.
     */
    public AccumulatingShape(CompositeShape parent) {
        super(parent);
        setEnabled(false);
        setSelectable(false);
        setSourceName("");
        setTargetName("");
    }


    public AccumulatingShape(AccumulatingShape source, CompositeShape parent) {
        super(source, parent);
    }


    public AccumulatingShape(CompositeShape parent, CJDataInputStream i, int version) throws IOException {
        this(parent, i, version, null);
    }


    public AccumulatingShape(CompositeShape parent, CJDataInputStream i, int version, IntObjectMap template) throws IOException {
        super(parent, i, version, template);
        // Defaults fill in only the keys the inherited read did not supply.
        if (!properties.contains(1114115)) {
            setSourceName("");
        }
        if (!properties.contains(1114116)) {
            setTargetName("");
        }
        if (!properties.contains(1114113)) {
            setEnabled(false);
        }
        if (!properties.contains(1114114)) {
            setSelectable(false);
        }
        // The two booleans are in the stream only when no template is given, read as key 1114113
        // then 1114114, the order write emits them.
        if (template == null) {
            setEnabled(i.readBoolean());
            setSelectable(i.readBoolean());
        }
    }


    public void setEnabled(boolean enabled) {
        properties = properties.put(1114113, enabled);
    }


    /**
     * Reads key 1114113, the key setEnabled(boolean) stores.
     */
    @Override
    public boolean isSelectable() {
        return properties.getBool(1114113);
    }

    /** Sets the enabled flag; true when it changed. With notify a change refreshes the view. */
    public boolean setEnabled(boolean enabled, boolean notify) {
        // The comparison uses the 1114113 value from before the store, so changed is false when
        // the flag already holds the new value, and then no refresh runs.
        boolean changed = isSelectable() != enabled;
        setEnabled(enabled);
        if (changed && notify)
            refreshView(false);
        return changed;
    }


    public void setSelectable(boolean selectable) {
        properties = properties.put(1114114, selectable);
    }


    public boolean isSelectable2() {
        return properties.getBool(1114114);
    }


    public String getSourceName() {
        return properties.getString(1114115);
    }


    public String getTargetName() {
        return properties.getString(1114116);
    }


    public void setSourceName(String sourceName) {
        properties = properties.put(1114115, sourceName);
    }


    public void setTargetName(String targetName) {
        properties = properties.put(1114116, targetName);
    }


    /*
     * The script attributes autosize, rightrelated and downrelated set the same registered
     * properties as setEnabled (AUTOSIZE 1114113), setSourceName (RIGHTRELATED 1114115) and
     * setTargetName (DOWNRELATED 1114116).
     */
    public void setAutoSize(boolean autoSize) { setEnabled(autoSize); }
    public void setRowFields(String fields) { setSourceName(fields); }
    public void setDataFields(String fields) { setTargetName(fields); }

    public OZPoint createView(Canvas canvas, int mode) {
        return new OZPoint(0.0D, 0.0D);
    }


    // adds this shape's offsets to the listed source and target shapes
    @Override
    public void paint(Canvas d, ObjectArray parent, IntDoubleMap yValues, IntDoubleMap exValues) {
        // With createView as shown here the point is (0,0), so each matched uid keeps its earlier
        // total, or gets 0 when it had none.
        OZPoint v2 = createView(d, isSelectable2() ? 51 : 3);
        ObjectArray sources = new ObjectArray(java.lang.Object.class);
        ObjectArray targets = new ObjectArray(java.lang.Object.class);
        ObjectArray sources1 = new ObjectArray(java.lang.String.class);
        String u = getSourceName();
        // An empty source name leaves sources1 empty, and collectMatching then adds nothing.
        if (u.length() > 0) {
            sources1 = ObjectArray.wrap(StringUtil.split("#%$oz*&^", u));
        }

        ObjectArray targets1 = new ObjectArray(java.lang.String.class);

        String dl2 = getTargetName();
        if (dl2.length() > 0) {
            targets1 = ObjectArray.wrap(StringUtil.split("#%$oz*&^", dl2));
        }


        collectMatching(parent, sources, sources1);
        collectMatching(parent, targets, targets1);


        // Example: yValues holds 4.0 for uid 9 and v2.x is 2.0, so uid 9 becomes 6.0; a uid absent
        // from the map starts at 0 and becomes 2.0. A shape pushed twice is added twice.
        for (int i = 0; i < sources.getCount(); i++) {
            ReportComponent shape = (ReportComponent) sources.get(i);
            double offset = 0.0D;
            if (yValues.contains(shape.getUid())) {
                offset = yValues.get(shape.getUid());
            }
            offset += v2.x;
            yValues.put(shape.getUid(), offset);
        }


        for (int i = 0; i < targets.getCount(); i++) {
            ReportComponent shape = (ReportComponent) targets.get(i);
            double offset = 0.0D;
            if (exValues.contains(shape.getUid())) {
                offset = exValues.get(shape.getUid());
            }
            offset += v2.y;
            exValues.put(shape.getUid(), offset);
        }
    }


    /**
     * Pushes each model whose title equals a rule, in model order, once per equal rule: titles [A,
     * B] with rules [B, A] give [A, B], and rules [A, A] give A twice. Null or empty rules leave
     * matches untouched.
     */
    private void collectMatching(ObjectArray models, ObjectArray matches, ObjectArray rules) {
        if ((rules == null) || (rules.getCount() == 0)) {
            return;
        }

        for (int i = 0; i < models.getCount(); i++) {
            for (int j = 0; j < rules.getCount(); j++) {
                ReportComponent shape = (ReportComponent) models.get(i);
                if (shape.getTitle().equals(rules.get(j))) {
                    matches.push(shape);
                }
            }
        }
    }


    @Override
    public void write(CJDataOutputStream o, int version) throws IOException {
        super.write(o, version);
        o.writeBoolean(isSelectable());
        o.writeBoolean(isSelectable2());
    }
}
