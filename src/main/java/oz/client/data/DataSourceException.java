/*
 * Carries a data-source error message together with the source and field it concerns. The
 * no-argument form sets both names to empty strings rather than null, and GetErrorMessageSuper
 * returns the plain message.
 */
package oz.client.data;

import collections.DocumentException;

public class DataSourceException
  extends DocumentException
{
  public String sourceName;
  public String fieldName;
  
  public DataSourceException()
  {
    sourceName = "";
    fieldName = "";
  }
  
  public DataSourceException(String message, String src, String field)
  {
    super(message);
    sourceName = src;
    fieldName = field;
  }
  
  @Override
  public String GetErrorMessageSuper()
  {
    String descr = getMessage();
    return descr;
  }
}
