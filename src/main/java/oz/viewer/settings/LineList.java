/*
 * Holds an ordered list of string entries split from ";"-separated text. The list also carries a
 * prefix, a suffix and a line separator that defaults to a newline.
 */
package oz.viewer.settings;

import collections.ObjectArray;
import oz.util.StringUtil;

public class LineList {
    private ObjectArray entries;
    private String prefix;
    private String suffix;
    private String lineSeparator;
    public LineList() {
        this.entries = new ObjectArray(String.class);
        this.prefix = "";
        this.suffix = "";
        this.lineSeparator = "\n";
    }
    public void setPrefix(String value) {
        this.prefix = value;
    }
    /**
     * Each call appends, so entries from several calls accumulate in order and duplicates are
     * kept.
     */
    public void addEntries(String str) {
        String[] a = StringUtil.split(";", str);
        for ( int i = 0; i < a.length; ++i) {
        	this.entries.push(a[i]);
        }
    }
    /**
     * An index at or past the end gives "" instead of failing.
     */
    public String getEntry(int index) {
        String res;
        if (this.entries.length() > index) {
            res = (String) this.entries.get(index);
        } else {
            res = "";
        }
        return res;
    }
    public void setSuffix(String value) {
        this.suffix = value;
    }
    public String getSuffix() {
        return this.suffix;
    }
    public void setLineSeparator(String value) {
        // An empty separator restores the default newline rather than joining lines with nothing.
        if (value.length() == 0) {
            this.lineSeparator = "\n";
        } else {
            this.lineSeparator = value;
        }
    }
    public String getLineSeparator() {
        return this.lineSeparator;
    }
    /**
     * Puts entry i at index i of the target after grow, so the target's leading entries are
     * replaced rather than appended to. Prefix, suffix and separator are overwritten.
     */
    public void copyTo(LineList list2) {
        int j;
        int length = j = this.entries.length();
        list2.entries.grow(length);
        for (int i = 0; i < j; ++i) {
            list2.entries.put(i, this.entries.getAt(i));
        }
        list2.prefix = this.prefix;
        list2.suffix = this.suffix;
        list2.lineSeparator = this.lineSeparator;
    }
}
