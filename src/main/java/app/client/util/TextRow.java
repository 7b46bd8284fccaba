/*
 * Holds a fixed-size list of names that starts with, and is reset to, the blank marker in every
 * slot. getValues exposes that list directly, not a copy.
 */
package app.client.util;

import collections.ObjectArray;
import oz.util.StringUtil;

public class TextRow extends NameList {
    public TextRow(int size) {
        super(size);
        for (int x = 0; x < size; x++)
            names.set(x, CalcSheet.blank);
    }

    /**
     * The new row holds the same string references in the same slots.
     */
    public TextRow copy() {
        TextRow dr = new TextRow(names.getCount());
        for (int x = 0; x < names.getCount(); x++)
            dr.names.set(x, names.get(x));
        return dr;
    }

    public ObjectArray getValues() {
        return names;
    }

    public void clear() {
        for (int x = 0; x < names.getCount(); x++)
            names.set(x, CalcSheet.blank);
    }

    /**
     * Joins the names with spaces and adds a leading space, so names a and b give " a b".
     */
    @Override
    public String toString() {
        if (names == null)
            return "null";
        String s = StringUtil.join(" ", names);
        if (names.getCount() > 0)
            return " " + s;
        return s;
    }

    public void clearAt(int at) {
        names.set(at, CalcSheet.blank);
    }
}
