/*
 * Kind 2 gives an ObjectField; 1 and every other kind give a ValueField.
 */
package oz.storage.cache;

public class FieldFactory 
{
  static public CacheField create(int kind)
  {
    switch(kind)
    {
      case 1:
        return new ValueField();
        
      case 2:
        return new ObjectField();

      default:
        return new ValueField();
    }
  }
}
