/*
 * Keeps names and values in two parallel string arrays paired by index. Keys and values are
 * appended by separate calls, and size treats the list as empty while their counts differ.
 */
package oz.viewer.settings;

import collections.ObjectArray;

public class StringPairList {
    private ObjectArray keys;
    private ObjectArray values;
    public StringPairList(ViewerContext context) {
        this.keys = new ObjectArray(String.class);
        this.values = new ObjectArray(String.class);
        this.keys.clear();
        this.values.clear();
    }

    public void addValue(String value) {
        this.values.appendIndex(value);
    }
    public void addKey(String value) {
        this.keys.appendIndex(value);
    }
    /**
     * Appends to the target rather than replacing it; when key and value counts differ, size is 0
     * and nothing is copied.
     */
    public void copyTo(StringPairList list) {
        int c = this.size();
        for (int i = 0; i < c; ++i) {
            list.addKey((String) this.keys.getAt(i));
            list.addValue((String) this.values.getAt(i));
        }
    }
    public String getKey(int index) {
        return (String) this.keys.getAt(index);
    }
    public String getValue(int index) {
        return (String) this.values.getAt(index);
    }
    /**
     * Three keys with two values give 0, so a half-added pair hides every pair until its other
     * half arrives.
     */
    public int size() {
        int res;
        int len;
        if ((len = this.keys.length()) == this.values.length()) {
            res = len;
        } else {
            res = 0;
        }
        return res;
    }
    
    /** The pairs as alias name and value, as the data loader reads them. */
    public int count() { return size(); }
    public String getName(int index) { return getKey(index); }
}
