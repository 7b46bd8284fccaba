/*
 * Defines a calculated field with kind 2, filled from key/value properties by applyProperty;
 * FormParamDataSource copies it for each data source. Equality goes by display text, and reading
 * from a stream throws DocumentException.
 */
package oz.client.data;

import collections.DocumentException;
import collections.OZ;
import oz.datamodule.field.StringField;
import oz.e.stream.DataReader;

public class FormField
  extends StringField
{
  private int scriptType;
  
  public FormField()
  {
    super(12, null);
  }
  
  /**
   * Copies the descriptive state but sets value to null, so the copy starts with no held value.
   */
  public FormField(FormField source)
  {
    super(12, null);
    kind = source.kind;
    sqlType = source.sqlType;
    text = source.text;
    isNull = source.isNull;
    readOnly = source.readOnly;
    text2 = source.text2;
    scriptType = source.scriptType;
    value = null;
  }
  
  public int getScriptType()
  {
    return scriptType;
  }
  
  /**
   * Two FormFields with the same display text are equal even when their other properties differ.
   */
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other instanceof FormField)) {
      return getDisplayText().equals(((FormField)other)
        .getDisplayText());
    }
    return false;
  }
  
  /**
   * Keys are matched with OZ.compareText; NAME and FIELDNAME both set the label. SCRIPTTYPE
   * becomes 1 only for "javascript", otherwise 0. An unrecognised key changes nothing and returns
   * false.
   */
  public boolean applyProperty(String key, String value)
  {
    if ((OZ.compareText(key, "NAME") == 0) || 
      (OZ.compareText(key, "FIELDNAME") == 0)) {
      text = value;
    } else if (OZ.compareText(key, "TYPE") == 0) {
      sqlType = OZ.toSqlType(value);
    } else if (OZ.compareText(key, "SCRIPTTYPE") == 0) {
      scriptType = ((OZ.compareText(value, "javascript") == 0) ? 
        1 : 0);
    } else {
      return false;
    }
    return true;
  }
  
  @Override
  public int getKind()
  {
    // FormParamDataSource treats kind 2 as a calculated field and evaluates it instead of reading
    // stored text.
    return 2;
  }
  
  @Override
  public void readFrom(DataReader dreader)
  {
    throw new DocumentException("unsupported");
  }
}
