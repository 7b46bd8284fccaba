/*
 * Holds a JSON number as its original text and returns that text unchanged from both renderings,
 * without parsing it.
 */
package oz.json;

public class NumberValue
extends JsonValue
{
    private String   value;

    public NumberValue(String value)
    {
        super(TYPE_NUMBER);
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
        return value;
    }
}
