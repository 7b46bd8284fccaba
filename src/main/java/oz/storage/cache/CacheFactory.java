/*
 * Picks the Cache for a mode: memory for 1, 17 and unknown modes, stream for 2, and file for 3 and
 * 19.
 */
package oz.storage.cache;

public class CacheFactory 
{ 
  static public Cache create(int mode)
  {
    switch(mode)
    { case 1:
      case 17:
        return new MemoryCache();

      case 2:
        return new StreamCache();

      case 3:
        return new FileCache ();

      case 19:
        return new FileCache ("");
    }

    return new MemoryCache();
  }
}
