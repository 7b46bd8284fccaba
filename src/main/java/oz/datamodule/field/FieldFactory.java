/*
 * Creates the Column subclass for a column-type code: 1, 2, 3, 17, 18 and 19 each map to one
 * class, and any other code returns null.
 */
package oz.datamodule.field;

public class FieldFactory
{

    public static Column create(int columnType)
    {
        switch(columnType)
        {
            case 1:
                return new TableBase();
            case 2:
                return new RecordBufferImpl();
            case 3:
                return new DefaultRecord();
            case 18:
                return new StubRecordAlt();
            case 19:
                return new StubRecord();
            case 17:
                return new PlaceholderRecord();
            default:
                return null;
        }
    }
}
