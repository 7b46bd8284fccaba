package oz.viewer.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON text writer for the viewer's event and command arguments. Members keep the order of
 * their first put; a second put under a name replaces the value in place. A nested object or
 * array is taken as its text at the time of the put, so one writer may be reset and filled again.
 */
public class JsonObject
{
	private final LinkedHashMap members = new LinkedHashMap();

	public void put(String name, String value)
	{
		members.put(name, value == null ? "null" : escape(value));
	}

	public void put(String name, int value)
	{
		members.put(name, Integer.toString(value));
	}

	public void put(String name, JsonObject value)
	{
		members.put(name, value == null ? "null" : value.finish());
	}

	public void put(String name, JsonArray value)
	{
		members.put(name, value == null ? "null" : value.finish());
	}

	/** Strings are quoted; numbers and booleans are written as literals. */
	public void put(String name, Object value)
	{
		if (value == null || value instanceof String)
			put(name, (String) value);
		else if (value instanceof JsonObject)
			put(name, (JsonObject) value);
		else if (value instanceof JsonArray)
			put(name, (JsonArray) value);
		else if (value instanceof Number || value instanceof Boolean)
			members.put(name, value.toString());
		else
			put(name, value.toString());
	}

	public void put(String name, Object value, boolean literal)
	{
		putWithFlag(name, value, literal);
	}

	/** With literal set the value's text goes in unquoted (true, 12), otherwise as a string. */
	public void putWithFlag(String name, Object value, boolean literal)
	{
		if (value == null)
			members.put(name, "null");
		else
			members.put(name, literal ? value.toString() : escape(value.toString()));
	}

	public void putArray(String name, JsonArray value)
	{
		put(name, value);
	}

	public boolean isEmpty()
	{
		return members.isEmpty();
	}

	public void reset()
	{
		members.clear();
	}

	public void clear()
	{
		members.clear();
	}

	public String finish()
	{
		StringBuilder sb = new StringBuilder("{");
		for (Iterator it = members.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(escape((String) e.getKey())).append(':').append(e.getValue());
			if (it.hasNext())
				sb.append(',');
		}
		return sb.append('}').toString();
	}

	public String toJsonString()
	{
		return finish();
	}

	public String toJson()
	{
		return finish();
	}

	public String toString()
	{
		return finish();
	}

	/** The text as a quoted JSON string. */
	public static String escape(String s)
	{
		return oz.json.JsonObject.quote(s);
	}
}
