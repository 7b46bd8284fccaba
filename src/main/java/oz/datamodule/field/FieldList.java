/*
 * A Table whose row count is its number of columns. getColumn returns the first column for any
 * index past the end, and null for a negative one.
 */
package oz.datamodule.field;

public class FieldList extends Table
{

    public FieldList()
    {
        this(null);
    }

    public FieldList(String sTableName)
    {
        super(sTableName);
    }

    @Override
    public Column getColumn(int index)
    {
        if (index < 0)
            return null;
        if (index + 1 > this.columns.length())
        {
            Column column0 = (Column)this.columns.getAt(0);
            return column0;
        }
        return (Column)this.columns.getAt(index);
    }

    @Override
    public int getRowCount()
    {
        return this.columns.length();
    }

}
