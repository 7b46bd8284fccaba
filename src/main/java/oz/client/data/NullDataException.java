/*
 * Marks missing data for a named object, and its message reads type.name: data is null, for
 * example "Table.orders: data is null".
 */
package oz.client.data;

import collections.DocumentException;

public class NullDataException extends DocumentException
    {
    public String objectType;
    public String objectName;

    public NullDataException()
        {
        // The no-argument form uses empty strings, giving the message ".: data is null".
        objectName = "";
        objectType = "";
        }

    public NullDataException(String objectType, String objectName)
        {
        this.objectType = objectType;
        this.objectName = objectName;
        }

    @Override
    public String GetErrorMessageSuper()
        {
        return this.objectType + "." + this.objectName + ": data is null";
        }

    }
