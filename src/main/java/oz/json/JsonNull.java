package oz.json;

/**
 * This Object is used as a placeholder to signal that the Java value is null
 */
public class JsonNull
extends JsonValue
{
    public JsonNull()
    {
        super(TYPE_NULL);
    }

    /**
     * Get the "null" string value.
     *
     * @return The string "null".
     */
    public String toJson()
    {
        // Every JsonNull renders as the literal null. JsonObject.NULL is the shared instance used
        // for padding and empty slots.
        return "null";
    }

    @Override
    public String text()
    {
        return toJson();
    }
}
