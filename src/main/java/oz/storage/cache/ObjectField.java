/*
 * A CacheField with no behavior of its own; FieldFactory returns it for kind 2.
 */
package oz.storage.cache;

public class ObjectField extends CacheField
{
  public ObjectField()
  {
    super();
  }
}
