/*
 * Keeps name-keyed maps of items and of lookups plus a list of names. addUnavailableNames adds to
 * out each lookup key whose FieldSettings entry is present but not exportable, in the map's key
 * order.
 */
package app.client.shape;

import java.util.Iterator;

import collections.ChainedHashMap;
import collections.ObjectArray;

public class ItemRegistry
{
    public ChainedHashMap items = new ChainedHashMap();
    public ChainedHashMap lookup = new ChainedHashMap();
    public ObjectArray names = new ObjectArray(String.class);

    public void addUnavailableNames(ObjectArray out)
    {
        // lookup is a public field that can be set to null; null then adds nothing.
        if (this.lookup != null) {
            String key = null;
            for (Iterator iter = this.lookup.keySet().iterator(); iter.hasNext(); ) {
                key = (String)iter.next();
                FieldSettings v = (FieldSettings)this.lookup.get(key);
                if ((v != null) && (!v.isExportable()))
                    out.appendIndex(key);
            }
        }
    }
}
