/*
 * Holds a shape entry's label, title, type and subtype ids, code, flags and order, plus two key
 * strings and the String value lists made from them. The constructor splits each key with the $OZ$
 * delimiter, so a key "a$OZ$b" gives the values a and b. The setters replace a list without
 * touching its key string, so a key and its list can disagree afterwards.
 */
package app.client.shape;

import collections.ObjectArray;
import oz.util.StringUtil;

public class ShapeDescriptor {

    private int typeId;
    private int subtypeId;
    private String code;
    private ObjectArray primaryValues;
    private ObjectArray secondaryValues;
    private int flags;
    private String label;
    private String title;
    private String primaryKey;
    private String secondaryKey;
    private int order;

    public ShapeDescriptor(String label, String title, int typeId, String code, String primaryKey, String secondaryKey, int subtypeId, int flags, int order) {
        this.title = title;
        this.label = label;
        this.typeId = typeId;
        this.code = code;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.primaryValues = new ObjectArray(String.class, StringUtil.split("$OZ$", primaryKey));
        this.secondaryValues = new ObjectArray(String.class, StringUtil.split("$OZ$", secondaryKey));
        this.subtypeId = subtypeId;
        this.flags = flags;
        this.order = order;
    }

    public String getLabel() {
        return this.label;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public int getSubtypeId() {
        return this.subtypeId;
    }

    public String getCode() {
        return this.code;
    }

    public ObjectArray getPrimaryValues() {
        return this.primaryValues;
    }

    /**
     * Only the list is replaced; getPrimaryKey still returns the constructor's string.
     */
    public void setPrimaryValues(ObjectArray values) {
        this.primaryValues = values;
    }

    public ObjectArray getSecondaryValues() {
        return this.secondaryValues;
    }

    public void setSecondaryValues(ObjectArray values) {
        this.secondaryValues = values;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getOrder() {
        return this.order;
    }

    public String getPrimaryKey() {
        return this.primaryKey;
    }

    public String getSecondaryKey() {
        return this.secondaryKey;
    }

}
