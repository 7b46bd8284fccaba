/*
 * Presents a ReportEngine's form parameters ("OZFormParam") or resource entries ("OZResource") as
 * a data set with exactly one row. The constructor builds a field per entry with its string value
 * at the same index; for form parameters, copies of the engine's FormFields follow and have no
 * stored value. Each getter branches on field kind: kind 2 fields are computed through
 * evaluateField and cached by label, while the others parse the stored text. The row is reached
 * through resetRow or moveTo together with hasNextRow, and rowIndex tracks it.
 */
package oz.client.data;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.NamedDoubleValue;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportEngine;
import app.client.util.ValueFormatter;
import oz.datamodule.ParamSet;
import oz.datamodule.field.ValueBase;
import oz.script.ops.DoubleValue;
import oz.script.ops.IntValue;
import oz.script.ops.NullValue;
import oz.util.DateTime;

public class FormParamDataSource
  extends DataSetCursor
{
  /**
   * Parameters first, then calculated fields; fixed after construction and bounds every name
   * lookup.
   */
  private int fieldCount;
  /**
   * -1 before the single row and 0 on it.
   */
  private int rowIndex;
  /**
   * Stored text per parameter at the parameter's field index; calculated fields have no entry.
   */
  private ObjectArray values;
  /**
   * Created on first evaluation; maps a field label to a list whose slot 0 holds the computed
   * value.
   */
  private ChainedHashMap evalCache;
  private ObjectArray fields = new ObjectArray(ValueBase.class);
  
  public FormParamDataSource(ReportEngine dform, String dsource)
  {
    super(dform, "", dsource, false);
    values = new ObjectArray(String.class);
    int i = 0;
    // Any other source name leaves both lists empty, so getCount returns 0.
    if (dsource.equals("OZFormParam"))
    {
      ParamSet paramSet = dform.getStyleSet();
      ChainedHashMap ftypes = dform.getValueMap();
      ObjectArray userFields = dform.getDataFieldList();
      for (int i2 = 0; i2 < paramSet.size(); i2++)
      {
        String key = paramSet.getEntry(i2).name;
        String val = paramSet.getEntry(i2).value;
        // Every parameter needs a declared type in the value map; a missing one stops construction
        // with AppError.
        if (!ftypes.containsKey(key)) {
          throw new AppError(dsource + " '" + key + "' has no field_type");
        }
        // Grows the list so slot i exists before set; i equals the number of fields added so far.
        if (values.getSize() <= i) {
          values.resize(i + 1);
        }
        values.set(i, val);
        i++;
        fields.appendIndex(new NamedField(key, 
          ((Integer)ftypes.get(key)).intValue()));
      }
      // These follow the parameters, so with 3 parameters the first calculated field has index 3.
      for (int i2 = 0; i2 < userFields.length(); i2++) {
        fields.appendIndex(new FormField((FormField)userFields.getAt(i2)));
      }
    }
    else if (dsource.equals("OZResource"))
    {
      ParamSet paramSet = dform.getStyleSetAlt();
      for (int i2 = 0; i2 < paramSet.size(); i2++)
      {
        String key = paramSet.getEntry(i2).name;
        String val = paramSet.getEntry(i2).value;
        if (values.getSize() <= i) {
          values.resize(i + 1);
        }
        values.set(i, val);
        i++;
        // Resource entries have no declared type and all get type code 12.
        fields.appendIndex(new NamedField(key, 12));
      }
    }
    fieldCount = fields.getCount();
    rowIndex = -1;
  }
  
  @Override
  public int getCount()
  {
    return fieldCount;
  }
  
  @Override
  public int countRows(int level)
  {
    return -1;
  }
  
  /**
   * Only indexes 0 to fields.length() - 1 are accepted. A calculated field must yield a DateTime
   * or NullValue. A DocumentException from evaluation becomes a DataSourceException, while
   * NullDataException is rethrown unchanged so callers can tell missing data from a type problem.
   */
  @Override
  public long getDateValue(int rno, int colIdx)
  {
    if ((colIdx < 0) || (colIdx >= fields.length())) {
      throw new DataSourceException(
        "OZCFormParamSource: getDate: illigal field index number: " + 
        colIdx, dataSetName, "");
    }
    if (((ValueBase)fields.getAt(colIdx)).getKind() == 2)
    {
      ValueBase formField = (ValueBase)fields.getAt(colIdx);
      try
      {
        Object val = evaluateField(rno, formField);
        if (val == NullValue.INSTANCE)
        {
          // With nullAsBlank a null date becomes 0L, which is the epoch; without it a null throws
          // NullDataException.
          if (nullAsBlank) {
            return 0L;
          }
          throw new NullDataException(dataSetName, getFieldName(colIdx));
        }
        DateTime dt = (DateTime)val;
        return dt.getTime2();
      }
      catch (NullDataException e)
      {
        throw e;
      }
      catch (DocumentException e)
      {
        throw new DataSourceException(
          "getDate: field is not date type.", dataSetName, 
          getFieldName(colIdx));
      }
    }
    // Parameters are parsed from their stored text in this source's time zone.
    String text = ((String)values.get(colIdx)).toString();
    return ValueFormatter.parseDate(text, getTimeZone()).getTime2();
  }
  
  @Override
  public String getString(int rno, int colIdx)
  {
    if ((colIdx < 0) || (colIdx >= fields.length())) {
      throw new DataSourceException(
        "OZCFormParamSource: getString: illigal field index number: " + 
        colIdx, dataSetName, "");
    }
    if (((ValueBase)fields.getAt(colIdx)).getKind() == 2)
    {
      ValueBase formField = (ValueBase)fields.getAt(colIdx);
      try
      {
        Object val = evaluateField(rno, formField);
        if (val == NullValue.INSTANCE)
        {
          if (nullAsBlank) {
            // With nullAsBlank, numeric type codes give "0" and every other type gives an empty
            // string.
            switch (formField.getCount())
            {
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case -5: 
            case -6: 
            case 8: 
              return "0";
            }
            return "";
          }
          throw new NullDataException(dataSetName, getFieldName(colIdx));
        }
        // Type codes 91, 92 and 93 go through the shared dateFormatter, reset to this source's
        // time zone first; code 91, for instance, keeps only the yyyy-MM-dd part.
        switch (formField.getCount())
        {
        case 91: 
        {
          dateFormatter.initialize(getTimeZone());
          DateTime dt = (DateTime)val;
          dateFormatter.setState(dt);
          return dateFormatter.format("yyyy-MM-dd");
        }
        case 92: 
        {
          dateFormatter.initialize(getTimeZone());
          DateTime dt = (DateTime)val;
          dateFormatter.setState(dt);
          return dateFormatter.format("HH:mm:ss");
        }
        case 93: 
        {
          dateFormatter.initialize(getTimeZone());
          DateTime dt = (DateTime)val;
          dateFormatter.setState(dt);
          return dateFormatter.format("yyyy-MM-dd HH:mm:ss:SSS");
        }
        }
        // Other type codes fall back on the value's runtime class; an unrecognised class is
        // treated as missing data.
        if ((val instanceof Boolean)) {
          return String.valueOf(val);
        }
        if ((val instanceof DoubleValue)) {
          return ((DoubleValue)val).toString();
        }
        if ((val instanceof IntValue)) {
          return ((IntValue)val).toString();
        }
        if ((val instanceof DateTime)) {
          return ((DateTime)val).toString();
        }
        if ((val instanceof String)) {
          return (String)val;
        }
        throw new NullDataException(dataSetName, getFieldName(colIdx));
      }
      catch (NullDataException e)
      {
        throw e;
      }
      catch (DocumentException e)
      {
        throw new DataSourceException(
          "getString: field is not date type.", dataSetName, 
          getFieldName(colIdx));
      }
    }
    return ((String)values.get(colIdx)).toString();
  }
  
  @Override
  public String getFieldName(int index)
  {
    return ((ValueBase)fields.getAt(index)).getLabel();
  }
  
  @Override
  public int getFieldType(int index)
  {
    // A negative index, such as the -1 that getFieldIndex returns for an unknown name, gives 12,
    // so getFieldTypeByName("missing") returns 12 rather than failing.
    if (index < 0) {
      return 12;
    }
    // For a NamedField this is the type given at construction.
    return ((ValueBase)fields.getAt(index)).getCount();
  }
  
  @Override
  public int getFieldTypeByName(String name)
  {
    return getFieldType(getFieldIndex(name));
  }
  
  @Override
  public int getFieldIndex(String name)
  {
    // Linear search; if two fields share a label, the first one wins.
    for (int i = 0; i < fieldCount; i++) {
      if (name.equals(((ValueBase)fields.getAt(i)).getLabel())) {
        return i;
      }
    }
    return -1;
  }
  
  @Override
  public int getRowNumber(int level)
  {
    return rowIndex + 1;
  }
  
  @Override
  public String toString()
  {
    return "DATASET NAME is " + dataSetName;
  }
  
  @Override
  public double getForcedDouble(int rno, int colIdx)
  {
    if ((colIdx < 0) || (colIdx >= fields.length())) {
      throw new DataSourceException(
        "OZCFormParamSource: getForcedDouble: illigal field index number: " + 
        colIdx, dataSetName, "");
    }
    if (((ValueBase)fields.getAt(colIdx)).getKind() == 2)
    {
      ValueBase formField = (ValueBase)fields.getAt(colIdx);
      try
      {
        Object val = evaluateField(rno, formField);
        if ((val instanceof String)) {
          try
          {
            return OZ.parseForcedDouble((String)val);
          }
          catch (NamedDoubleValue e)
          {
            throw new DataSourceException(
              "OZCDataSource: getForcedDouble: CalculatedField: not a number representation: " + 
              getFieldName(colIdx) + ": '" + (String)val + "'", 
              dataSetName, getFieldName(colIdx));
          }
        }
        if ((val instanceof DateTime)) {
          return ((DateTime)val).getTime2();
        }
        if ((val instanceof IntValue)) {
          return ((IntValue)val).getValue();
        }
        if ((val instanceof DoubleValue)) {
          return ((DoubleValue)val).getValue();
        }
        if (val == NullValue.INSTANCE)
        {
          if (nullAsBlank) {
            return 0.0D;
          }
          throw new NullDataException(dataSetName, getFieldName(colIdx));
        }
        return 0.0D;
      }
      catch (NullDataException e)
      {
        throw e;
      }
      catch (DocumentException e)
      {
        throw new DataSourceException(
          "getForcedDouble: field is not date type.", 
          dataSetName, getFieldName(colIdx));
      }
    }
    // Parameters parse their stored text with OZ.parseDouble.
    String text = ((String)values.get(colIdx)).toString();
    return OZ.parseDouble(text);
  }
  
  @Override
  public boolean hasNextRow(int moveFlags)
  {
    // From -1 the first call moves to 0 and returns true; the next sees 0 and returns false. After
    // moveTo(level, 1) the cursor is already at 0, so this returns false at once.
    if (rowIndex == 0) {
      return false;
    }
    rowIndex += 1;
    return true;
  }
  
  @Override
  public int getLevelRowCount(int level, int pos)
  {
    return moveTo(level, pos, false);
  }
  
  @Override
  public int moveTo(int level, int pos, boolean flag)
  {
    // Returns the row number from before the move. pos 0 or less rewinds, pos 1 lands on the row,
    // and larger positions leave the cursor unchanged. On the row, moveTo(0, 5, true) returns 1
    // and stays put.
    int currentPos = getRowNumber(level);
    if (pos <= 0) {
      resetRow(level);
    } else if (pos == 1) {
      rowIndex = (pos - 1);
    }
    return currentPos;
  }
  
  @Override
  public boolean isWithin(int level, int spec)
  {
    // Any positive position counts as within the single-row set.
    if (spec <= 0) {
      return false;
    }
    return true;
  }
  
  @Override
  public void resetPositions()
  {
    rowIndex = -1;
  }
  
  @Override
  public boolean isRowValid(int depth)
  {
    return true;
  }
  
  @Override
  public boolean moveNext(int level)
  {
    // Reports whether the cursor is on the row; it never advances.
    return rowIndex >= 0;
  }
  
  @Override
  public void resetRow(int level)
  {
    rowIndex = -1;
  }
  
  @Override
  public int getRowCountAt(int level)
  {
    return 1;
  }
  
  @Override
  public int countRows2(int level)
  {
    return 1;
  }
  
  @Override
  public int getCursor(int rowIdx)
  {
    return 0;
  }
  
  // Evaluates a calculated field once and keeps the result, keyed by field name.
  protected Object evaluateField(int rno, ValueBase formField)
  {
    Object retval = null;
    ObjectArray cachedVal;
    if (evalCache == null)
    {
      evalCache = new ChainedHashMap();
      cachedVal = new ObjectArray(Object.class);
      evalCache.put(formField.getLabel(), cachedVal);
    }
    else if (!evalCache.containsKey(formField.getLabel()))
    {
      cachedVal = new ObjectArray(Object.class);
      evalCache.put(formField.getLabel(), cachedVal);
    }
    else
    {
      cachedVal = (ObjectArray)evalCache.get(formField.getLabel());
      // A null in slot 0 counts as not yet evaluated, so a null result would be recomputed on each
      // call.
      if ((cachedVal.length() > 0) && (cachedVal.getAt(0) != null)) {
        return cachedVal.getAt(0);
      }
    }
    // Evaluation always uses depth 0 and the cache key ignores rno, so every row shares one value
    // per label.
    int depth = 0;
    cachedVal.assign(depth, evaluateCalcField(depth, formField));
    return cachedVal.getAt(depth);
  }
  
  @Override
  public boolean isFieldNull(int rowIdx, String name)
  {
    // An unknown name throws. Parameters are never null, and a calculated field is null only when
    // it evaluates to NullValue.
    int idx = getFieldIndex(name);
    if (idx < 0) {
      throw new DataSourceException(
        "OZCFormParamSource: isFieldNull: illigal field index number: " + 
        idx, dataSetName, "");
    }
    if (((ValueBase)fields.getAt(idx)).getKind() == 2)
    {
      Object val = evaluateField(rowIdx, (ValueBase)fields.getAt(idx));
      if (val == NullValue.INSTANCE) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  @Override
  public int getLevel()
  {
    return 0;
  }
}
