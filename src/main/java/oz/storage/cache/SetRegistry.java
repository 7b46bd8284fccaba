/*
 * Maps field names to the CacheField read under them; one registry is shared by all tables of a
 * cache.
 */
package oz.storage.cache;

import collections.ChainedHashMap;

public class SetRegistry 
{
  private ChainedHashMap map= new ChainedHashMap();

  public boolean register(String fieldName, CacheField field)
  {
    // An empty name or a null field is rejected with false and not stored.
    if (fieldName.length() ==0 || 
        field            == null
    )
    {
      return false;
    }

    map.put(fieldName, field);

    return true;
  }

  public CacheField lookup(String fieldName)
  {
    if (!map.containsKey(fieldName))
         return null;
    else return (CacheField)map.get(fieldName);
  }
}
