package oz.viewer.json;

/**
 * JSON array text writer, the companion of {@link JsonObject}: each added value is taken as its
 * text at the time of the add.
 */
public class JsonArray
{
	private final StringBuilder items = new StringBuilder();
	private int count;

	private void append(String text)
	{
		if (count++ > 0)
			items.append(',');
		items.append(text);
	}

	public void add(String value)
	{
		append(value == null ? "null" : JsonObject.escape(value));
	}

	/** Adds the object; the name is not written, as array items carry no names. */
	public void add(String name, JsonObject value)
	{
		append(value == null ? "null" : value.finish());
	}

	public void addPair(String name, JsonObject value)
	{
		add(name, value);
	}

	public int size()
	{
		return count;
	}

	public String finish()
	{
		return "[" + items + "]";
	}

	public String toJsonString()
	{
		return finish();
	}

	public String toString()
	{
		return finish();
	}
}
