/*
 * Holds one data set field's settings: name, used and exportable flags, a max-row string, child
 * values and the form fields. setProperty fills them from key/value pairs, and equality compares
 * names only.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;

/**
 * 字段定义及属性.
 * 
 */
public class FieldSettings
{
    public ObjectArray children = new ObjectArray(oz.datamodule.field.ValueBase.class);
    private String name = "";
    private boolean used = true;
    private String maxRow;
    protected boolean exportable = true;

    public FieldSettings()
    {
        // maxRow stays the string "0" until a MAXROW property arrives.
        this.maxRow = "0";
    }

    public String getName()
    {
        return name;
    }

    public boolean isUsed()
    {
        return used;
    }

    public boolean isExportable()
    {
        return exportable;
    }

    public String getMaxRow()
    {
        return maxRow;
    }

    public ObjectArray getChildren()
    {
        return children;
    }

    /** The form fields (oz.client.data.FormField) the template declares for this data set. */
    private final ObjectArray formFields = new ObjectArray(Object.class);

    public ObjectArray getFormFields()
    {
        return formFields;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        FieldSettings settings = (other instanceof FieldSettings) ? (FieldSettings)(other) : null;
        if(settings != null)
            return (OZ.compare(getName(), settings.getName()) == 0);
        else
            return false;
    }

    /**
     * Keys must match NAME, USED, MAXROW or EXPORTABLE exactly through OZ.compare. For the flags
     * only the value "TRUE" gives true, so "true" or "yes" gives false. Any other key changes
     * nothing and returns false.
     */
    public boolean setProperty(String key, String value)
    {
        if (OZ.compare(key, "NAME") == 0)
        {
            name = value;
        }
        else {
            if (OZ.compare(key, "USED") == 0)
            {
                used = (OZ.compare(value, "TRUE") == 0);
            }
            else if (OZ.compare(key, "MAXROW") == 0)
            {
                maxRow = value;
            }
            else {
                if (OZ.compare(key, "EXPORTABLE") != 0)
                    return false;
                exportable = (OZ.compare(value, "TRUE") == 0);
            }
        }
        return true;
    }
}
