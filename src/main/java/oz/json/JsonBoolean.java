/*
 * Wraps a boolean as a JSON value whose JSON form and plain text are both the literal true or
 * false.
 */
package oz.json;

public class JsonBoolean
extends JsonValue
{
    private boolean   value;
    
    public JsonBoolean(boolean value)
    {
        super(TYPE_BOOLEAN);
        this.value=value;
    }

    @Override
    public String toJson()
    {
        return (value) ? "true" : "false";
    }

    @Override
    public String text()
    {
        return (value) ? "true" : "false";
    }
}
