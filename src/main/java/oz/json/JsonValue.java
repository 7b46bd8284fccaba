/*
 * Base type for all JSON nodes: it holds a type code fixed at construction and requires a JSON
 * rendering and a plain-text rendering.
 */
package oz.json;

public abstract class JsonValue 
{
    public static final int TYPE_NULL=0;
    public static final int TYPE_OBJECT=1;
    public static final int TYPE_ARRAY=2;
    public static final int TYPE_STRING=3;
    public static final int TYPE_NUMBER=4;
    public static final int TYPE_BOOLEAN=5;

    private int type;
    
    public JsonValue(int type)
    {
        this.type=type;
    }
    
    public int getType()
    {
        return type;
    }
    
    public abstract String toJson();
        
    public abstract String text();

    /**
     * Defaults to the JSON form; StringValue overrides this to return its text without quotes.
     */
    public String toDisplayString() 
    { 
        return toJson();
    }
}
