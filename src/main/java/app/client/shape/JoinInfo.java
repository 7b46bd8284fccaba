package app.client.shape;

import collections.ChainedHashMap;
import collections.ObjectArray;

/**
 * The joins a report template declares: each join's settings by its name, and the names in the
 * order the template gives them.
 */
public class JoinInfo {
    public final ChainedHashMap settings = new ChainedHashMap();
    public final ObjectArray names = new ObjectArray(String.class);
    /** The same settings and names, under the names the exporters and script commands read them by. */
    public final ChainedHashMap fieldSettings = settings;
    public final ChainedHashMap fields = settings;
    public final ObjectArray fieldNames = names;
    /** The joins' own data sets (BaseDataSource by name); the sections' data sets stay in their DataSourceInfo. */
    public final ChainedHashMap dataSources = new ChainedHashMap();

    /** Adds the declared names to the list. */
    public void collectFieldNames(ObjectArray into) {
        for (int i = 0; i < names.getCount(); i++)
            into.add(names.get(i));
    }

    /** The join declared under this name, or null. */
    public JoinSettings get(String name) {
        return (JoinSettings) settings.get(name);
    }
}
