/*
 * Describes a field by a fixed label and an int that getCount returns, which FormParamDataSource
 * and SystemDataSource read as the field's type code; kind is 1, and reading from a stream throws
 * DocumentException.
 */
package oz.client.data;

import collections.DocumentException;
import oz.e.stream.DataReader;

public class NamedField
  extends BaseField
{
  private String name;
  
  public NamedField(String name, int size)
  {
    super(size);
    this.name = name;
  }
  
  @Override
  public int getKind()
  {
    return 1;
  }
  
  @Override
  public int getCount()
  {
    return size;
  }
  
  @Override
  public String getLabel()
  {
    return name;
  }
  
  @Override
  public void readFrom(DataReader dreader)
  {
    throw new DocumentException("unsupported");
  }
}
