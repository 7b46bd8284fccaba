/*
 * Data-bound shape that keeps three string lists for grouping: field names, their sort states and
 * their sort options. Each list is set by splitting one string on a fixed separator and is read
 * back by joining with the same separator. setProperty and getProperty send the GROUPINGFIELDLIST,
 * GROUPINGFIELDSORTOPTIONS and GROUPINGFIELDSORTSTATES names to these methods only after the base
 * class declines them.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

public class GroupingShape extends DataBoundShape {
    protected ObjectArray groupingFields;
    protected ObjectArray groupingSortStates;
    protected ObjectArray groupingSortOptions;

    public GroupingShape(CompositeShape viewItem) {
        super(viewItem);
    }

    /**
     * The copy shares the three list objects with source; a setter on either side swaps in a new
     * list and so detaches it, but changes made through a get...List result show on both.
     */
    public GroupingShape(GroupingShape source, CompositeShape owner) {
        super(source, owner);
        groupingFields = source.groupingFields;
        groupingSortStates = source.groupingSortStates;
        groupingSortOptions = source.groupingSortOptions;
    }

    @Override
    public ReportComponent copyFor(CompositeShape owner) {
        return new GroupingShape(this, owner);
    }

    // GroupingKey
    public void setGroupingFields(String value) {
        // A fresh list replaces the old one on every call, so an empty value leaves an empty list
        // rather than null; a null value throws at value.length().
        groupingFields = new ObjectArray(String.class);
        if (value.length() < 1) return;
        // Field names are split with splitDistinct, while the two sort lists use plain split.
        groupingFields.appendAll(StringUtil.splitDistinct("#%$oz*&^", value));
    }

    public ObjectArray getGroupingFieldList() {
        return groupingFields;
    }

    /**
     * Returns "" for a null or empty list; otherwise copies the entries into an array of the same
     * length, leaving null slots where an entry is empty, and joins it with the separator used
     * when parsing.
     */
    public String encodeGroupingFields() {
        if (groupingFields == null
                || groupingFields.getCount() == 0) return "";
        String s[] = new String[groupingFields.getCount()];
        for (int i = 0; i < groupingFields.getCount(); i++) {
            String s2 = (String) groupingFields.get(i);
            if (OZ.isEmpty(s2)) continue;
            s[i] = s2;
        }

        return StringUtil.joinArray("#%$oz*&^", s);
    }

    public void setGroupingSortStates(String value) {
        groupingSortStates = new ObjectArray(String.class);
        if (value.length() < 1) return;
        groupingSortStates.appendAll(StringUtil.split("#%$oz*&^", value));
    }

    public ObjectArray getGroupingSortStateList() {
        return groupingSortStates;
    }

    public String encodeGroupingSortStates() {
        if (groupingSortStates == null
                || groupingSortStates.getCount() == 0) return "";
        String s[] = new String[groupingSortStates.getCount()];
        for (int i = 0; i < groupingSortStates.getCount(); i++) {
            String s2 = (String) groupingSortStates.get(i);
            if (OZ.isEmpty(s2)) continue;
            s[i] = s2;
        }

        return StringUtil.joinArray("#%$oz*&^", s);
    }

    public void setGroupingSortOptions(String value) {
        groupingSortOptions = new ObjectArray(String.class);
        if (value.length() < 1) return;
        groupingSortOptions.appendAll(StringUtil.split("#%$oz*&^", value));
    }

    public ObjectArray getGroupingSortOptionsList() {
        return groupingSortOptions;
    }

    public String encodeGroupingSortOptions() {
        if (groupingSortOptions == null
                || groupingSortOptions.getCount() == 0) return "";
        String s[] = new String[groupingSortOptions.getCount()];
        for (int i = 0; i < groupingSortOptions.getCount(); i++) {
            String s2 = (String) groupingSortOptions.get(i);
            if (OZ.isEmpty(s2)) continue;
            s[i] = s2;
        }

        return StringUtil.joinArray("#%$oz*&^", s);
    }

    @Override
    public boolean setProperty(String name, String value) {
        // The base class gets the first chance at every name, so a name it accepts never reaches
        // the grouping setters.
        if (super.setProperty(name, value)) return true;

        if (name.equals("GROUPINGFIELDLIST")) setGroupingFields(value);
        else if (name.equals("GROUPINGFIELDSORTOPTIONS")) setGroupingSortOptions(value);
        else if (name.equals("GROUPINGFIELDSORTSTATES")) setGroupingSortStates(value);
        else return false;

        return true;
    }

    @Override
    public Object getProperty(String name) {
        Object obj = super.getProperty(name);
        // OZ.UNDEFINED from the base means it does not know the name, and it is also what this
        // method returns for names outside the three grouping keys.
        if (obj != OZ.UNDEFINED) return obj;

        if (name.equals("GROUPINGFIELDLIST")) return encodeGroupingFields();
        if (name.equals("GROUPINGFIELDSORTOPTIONS")) return encodeGroupingSortOptions();
        if (name.equals("GROUPINGFIELDSORTSTATES")) return encodeGroupingSortStates();

        return OZ.UNDEFINED;
    }

    /** In a chain of group headers: makes the named header or data band the one below this one. */
    public void setChildName(String name) {
        setSubDataValue(name, false);
    }
}
