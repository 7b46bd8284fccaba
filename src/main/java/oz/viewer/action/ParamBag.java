/*
 * Collects parameter names and values in two parallel arrays, index for index, and keeps as its
 * title the first non-empty name passed to add.
 */
package oz.viewer.action;

import collections.OZ;
import collections.ObjectArray;

public class ParamBag
{
  public void add( String name, String param, String value )
  {
    if( OZ.isEmpty( title ) )
      title = name;

    keys.add( param );
    values.add( value );
  }
  
  public ObjectArray getKeys()
  {
    return keys;
  }
  
  public ObjectArray getValues()
  {
    return values;
  }
  
  public String getTitle()
  {
    return title;
  }

  private ObjectArray keys   = new ObjectArray( String.class );
  private ObjectArray values = new ObjectArray( String.class );
   
  private String title = "";
}
