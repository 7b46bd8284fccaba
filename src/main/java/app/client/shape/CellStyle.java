package app.client.shape;

import java.util.HashMap;
import java.util.Map;

import collections.ObjectArray;

/** Style of a row or column level of a cross tab: the template's attributes and the header shapes of the level. */
public class CellStyle {
    public final Map<String, String> properties = new HashMap<String, String>();
    public final ObjectArray headers = new ObjectArray(PivotHeaderShape.class);

    public boolean setProperty(String name, String value) {
        properties.put(name, value);
        return true;
    }

    public void addHeader(PivotHeaderShape header) {
        headers.add(header);
    }
}
