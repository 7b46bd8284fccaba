/*
 * Holds a JSON string: text() and toDisplayString() return it raw, while toJson() adds quotes and
 * escapes.
 */
package oz.json;

public class StringValue
extends JsonValue
{
    private String   value;
    
    public StringValue(String value)
    {
        super(TYPE_STRING);
        this.value=value;
    }
    
    @Override
    public String text()
    {
        return value;
    }

    @Override
    public String toJson() 
    {
        // JsonObject.quote escapes backslashes, quotes and control characters.
        return JsonObject.quote(value);
    }

    @Override
    public String toDisplayString() 
    {
        return value;
    }
}
