/*
 * Serves the records of a bound data set through up to levelCount nested group levels, with typed
 * field reads, group tables built lazily, optional sort and filter orders, and cached aggregates.
 * buildIndex fills rows and fieldIndexByName. advanceSegment then reads records in order and
 * appends group boundaries to starts and ends for each level. cursors and positions name the
 * current group and row, and computeRowIndex maps them through starts and getSortedRow to a record
 * index. The aggregate methods save the position with saveState, scan every top-level row, and put
 * the position back in finally. The shared pending flag is set before each move and tells every
 * reader whether a record is current.
 */
package oz.client.data;

import java.io.IOException;
import java.sql.Types;
import java.util.HashSet;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.IntObjectMap;
import collections.DocumentException;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportEngine;
import oz.datamodule.field.DataSetManager;
import oz.datamodule.field.ValueBase;
import oz.error.InvalidStateException;
import oz.script.ops.DoubleValue;
import oz.script.ops.IntValue;
import oz.script.ops.NullValue;
import oz.util.DateTime;
import oz.util.StringUtil;

/**
 * Subclasses supply record movement (moveTo, hasNextRow, seekRow), index building,
 * calculated-field reads and the cache maps; this class builds group tables, sort orders and typed
 * reads on top of them. The readers index rows.get(n) as a list of ValueBase fields, so buildIndex
 * must have filled rows before any getter that does not call it itself.
 */
public abstract class BaseDataSource extends AbstractDataSource
{
  public BaseDataSource(ReportEngine engine, String sourceName, String dataSetName, boolean enabled)
  {
    // Delegates with a single level, so each group table holds one empty list and advanceSegment
    // returns at once.
    this(engine, sourceName, dataSetName, enabled, 1);
  }

  /**
   * levelCount fixes the size of every per-level array; levels run from 0 to levelCount-1 and
   * nothing here resizes the arrays later.
   */
  public BaseDataSource(ReportEngine engine, String sourceName, String dataSetName, boolean enabled, int levelCount)
  {
    super(engine, sourceName, dataSetName, enabled);

    this.levelCount=levelCount;

    // -1 means no level is chosen yet; buildSortIndex and getSortedRow leave rows unmapped while
    // it stays negative.
    this.currentLevel=-1;

    // -1 in positions and cursors means before the first row and before the first group, so
    // getRowNumber then reports 0.
    this.positions=new int[this.levelCount];
    this.cursors=new int[this.levelCount];
    this.savedValues=new ObjectArray(ObjectArray.class, this.levelCount);

    for(int loop=0; loop<this.levelCount; loop++)
    {
      this.positions[loop]=-1;
      this.cursors[loop]=-1;
      this.savedValues.set(loop, null);
    }

    // starts[L] lists the 0-based record index where each entry of level L begins. ends[L] lists,
    // for each group of the enclosing level, the index in starts[L] where that group's entries
    // begin. Both lists only grow, in advanceSegment.
    this.starts=new IntArrayList[this.levelCount];
    this.ends=new IntArrayList[this.levelCount];
    
    for(int loop=0; loop<this.levelCount; loop++)
    {
      this.starts[loop]=new IntArrayList();
      this.ends[loop]=new IntArrayList();
    }

    // One slot for each level below the top: addSegment files the segment for level L at slot L-1.
    this.segmentsByRow.reserve(this.levelCount-1);

    // A null rows makes getCount, getFieldName, getFieldType and getFieldIndex call buildIndex on
    // first use.
    this.rows=null;
    this.nullAsBlank=false;
    this.built=false;

    this.sortApplied=false;
    this.sortMode=0;
    this.sortFieldIndex=-1;

    this.parent=null;
    
    // An empty sortSpec makes applySort skip the lookup, so sortFieldIndex stays -1 and no row
    // filter is used.
    this.sortSpec="";
  }
  
  public BaseDataSource getParent()
  {
    return(this.parent);
  }
  
  public void setParent(BaseDataSource parent)
  {
    this.parent=parent;
  }
  
  /**
   * Counts parent links recursively: a source whose parent has no parent returns 1.
   */
  public int getDepth()
  {
    if(this.parent!=null)
      return(this.parent.getDepth()+1);
    else
      return(0);
  }
  
  /**
   * Dropping rows makes the next lazy getter rebuild it through buildIndex; positions and group
   * tables are left as they are.
   */
  protected void reset()
  {
    for(int loop=0; loop<this.levelCount; loop++)
      this.savedValues.set(loop, null);

    if(this.rows!=null)
      this.rows=null;
  }

  public abstract boolean hasMoreRows();

  /**
   * Unlike resetRow, which rewinds the row of a single level, this also sets every group cursor
   * back to -1.
   */
  public void resetPositions()
  {
    for(int loop=0; loop<this.levelCount; loop++)
    {
      this.positions[loop]=-1;
      this.cursors[loop]=-1;
    }
  }

  @Override
  public void resetRow(int level)
  {
    this.positions[level]=-1;
  }

  /**
   * positions is 0-based and -1 before the first row, so the result is 1-based and 0 means no row
   * has been read.
   */
  @Override
  public int getRowNumber(int level)
  {
    return(this.positions[level]+1);
  }

  /**
   * Despite the name this moves the level to row through moveTo and returns moveTo's result;
   * getSortedRow relies on that move to resume a scan.
   */
  @Override
  public int getLevelRowCount(int level, int row)
  {
    return(moveTo(level, row, false));
  }

  /**
   * Returns the length of row list 0, which is its number of fields, after building the index if
   * needed.
   */
  @Override
  public int getCount()
  {
    if(this.rows==null)
      buildIndex();

    return(((ObjectArray)this.rows.get(0)).length());
  }

  /**
   * Always false in this class.
   */
  public boolean isLevelEnabled(int level)
  {
    return(false);
  }

  /**
   * Adds the row index of the enclosing level (getRowIndex of currentLevel-1) to this level's
   * mapped index; at currentLevel 0 or below the offset is 0.
   */
  public int getRowPosition(int level)
  {
    int base=0;

    if(this.currentLevel>0)
      base=getRowIndex(this.currentLevel-1);

    return(base+computeRowIndex(level, this.positions[level]));
  }

  public abstract int getRowCount();

  /**
   * Maps a 0-based row inside the current group of level to a 0-based record index. Level 0 uses
   * row as it is. For deeper levels advanceSegment first reads far enough, and then ends[level] at
   * the group cursor gives the group's first entry in starts. Example: ends=[0,3,5],
   * starts=[0,4,7,9,12,15], cursor 1 and row 1 give entry 4, which is record 12. Negative rows and
   * groups not yet recorded give 0.
   */
  public int computeRowIndex(int level, int row)
  {
    int final_row=row;

    if(level>0)
    {
      if(row<0)
        return(0);

      advanceSegment(level, row);

      if(this.ends[level].count()<=this.cursors[level])
        return(0);

      final_row=this.ends[level].get(this.cursors[level])+row;

      // Past the known entries the last recorded start is used instead of failing.
      if(final_row<this.starts[level].count())
        final_row=this.starts[level].getAt(final_row);
      else
        final_row=this.starts[level].getAt(this.starts[level].count()-1);
    }
    else if(row<0)
      return(0);

    // getSortedRow works with 1-based rows, hence the +1 and -1; a 0 from it, meaning the row lies
    // beyond the list, becomes -1 here.
    if(this.sortApplied || this.sortMode!=0)
      final_row=getSortedRow(final_row+1)-1;

    return(final_row);
  }

  /**
   * Resolves the name through getFieldIndex, which throws for unknown names, then reads the value
   * as getForcedDouble does.
   */
  public double getDoubleByName(int row, String name)
  {
    return(getForcedDouble(row, getFieldIndex(name)));
  }

  /**
   * Converts a field of any supported type to double. pending is checked first: with no record
   * read the result is 0.0 under nullAsBlank and a NullDataException otherwise. Kind-2 fields go
   * through readCalculated; the others are converted by the SQL type code that getCount returns.
   * The row argument picks the entry of rows to read, and a column outside that entry throws.
   */
  @Override
  public double getForcedDouble(int row, int col)
  {
    if(this.pending)
    {
      if(this.nullAsBlank)
        return(0.0D);
      else
        throw(new NullDataException(dataSetName, getFieldName(col)));
    }

    if(col>=0 && col<((ObjectArray)this.rows.get(row)).length())
    {
      ValueBase field=(ValueBase)((ObjectArray)this.rows.get(row)).getAt(col);

      // A calculated value is converted by its runtime class. A String must parse as a number, or
      // a DataSourceException names the field and the text.
      if(field.getKind()==2)
      {
        Object data=readCalculated(row, col, field);

        if((data instanceof String))
        {
          try
          {
            return(OZ.parseDouble(String.valueOf(data)));
          }
          catch(NumberFormatException ex)
          {
            throw(new DataSourceException("OZCDataSource: getForcedDouble: CalculatedField: not a number representation: "+getFieldName(col)+": '"+String.valueOf(data)+"'", dataSetName, getFieldName(col)));
          }
        }
        else if((data instanceof DateTime))
        {
          // A DateTime becomes its getTime2 value, the same number getDateValue returns for
          // calculated fields.
          return(((DateTime)data).getTime2());
        }
        else if((data instanceof IntValue))
        {
          return(((IntValue)data).getValue());
        }
        else if((data instanceof DoubleValue))
        {
          return(((DoubleValue)data).getValue());
        }
        else if(data==NullValue.INSTANCE)
        {
          // NullValue.INSTANCE is compared by identity, so only that single instance counts as
          // null here.
          if(this.nullAsBlank)
            return(0.0D);
          else
            throw(new NullDataException(dataSetName, getFieldName(col)));
        }
        else
        {
          throw(new DataSourceException("OZCDataSource: getForcedDouble: CalculatedField: type miss match: "+getFieldName(col), dataSetName, getFieldName(col)));
        }
      }
      else if(field.isNull())
      {
        if(this.nullAsBlank)
          return(0.0D);
        else
          throw(new NullDataException(dataSetName, getFieldName(col)));
      }

      switch(field.getCount())
      {
      case Types.BIT:
        {
          // BIT reads as 1.0 when isValid is true, otherwise as 0.0.
          if(field.isValid())
            return(1.0D);
          else
            return(0.0D);
        }
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:
        {
          return(field.getInt());
        }
      case Types.BIGINT:
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        {
          return(field.getDouble());
        }
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.BLOB:
        {
          throw(new DataSourceException("OZCDataSource: getForcedDouble: type miss match: "+getFieldName(col), dataSetName, getFieldName(col)));
        }
      case Types.LONGVARCHAR:
      case Types.CHAR:
      case Types.VARCHAR:
        {
          // Blank text counts as 0.0 rather than an error. Non-blank text that does not parse
          // throws, and the message reports the field's type code.
          String text=field.getText();
          double value=0.0D;

          if(!OZ.isBlank(text))
          {
            try
            {
              value=OZ.parseDouble(text);
            }
            catch(Exception ex)
            {
              throw(new DataSourceException("OZCDataSource: getForcedDouble: unsupported data type: "+getFieldName(col)+", "+OZ.describe(Integer.valueOf(field.getCount())), dataSetName, getFieldName(col)));
            }
          }

          return(value);
        }
      // Date, time and timestamp fields return the same numbers that getDateValue gives for them.
      case Types.DATE:
        {
          return(field.getEpoch());
        }
      case Types.TIME:
        {
          return(field.getRawTime());
        }
      case Types.TIMESTAMP:
        {
          return(field.getTimestamp());
        }
      default:
        {
          throw(new DataSourceException("OZCDataSource: getForcedDouble: unsupported data type: "+getFieldName(col)+", "+OZ.describe(Integer.valueOf(field.getCount())), dataSetName, getFieldName(col)));
        }
      }
    }
    else
    {
      // Unlike getString, which logs and returns a space, a bad column index throws here.
      throw(new DataSourceException("OZCDataSource: getForcedDouble: illigal field index number: "+col, dataSetName, ""));
    }
  }

  /**
   * Formats a field as text. The column is checked before pending, so a bad index logs and returns
   * a single space even when no record is current. A null under nullAsBlank gives "0" for the
   * numeric type codes and "" for every other type; without nullAsBlank it throws
   * NullDataException.
   */
  @Override
  public String getString(int row, int col)
  {
    if(col>=0 && col<((ObjectArray)this.rows.get(row)).length())
    {
      ValueBase field=(ValueBase)((ObjectArray)this.rows.get(row)).getAt(col);

      if(this.pending)
      {
        if(this.nullAsBlank)
        {
          switch(field.getCount())
          {
          // These are the java.sql.Types codes of the integer and decimal types, the same codes
          // that getForcedBool labels.
          case 2:
          case 3:
          case 6:
          case 7:
          case 8:
          case -6:
          case -5:
          case 4:
          case 5:
            return("0");
          default:
            return("");
          }
        }
        else
        {
          throw(new NullDataException(dataSetName, getFieldName(col)));
        }
      }
      else if(field.getKind()==2)
      {
        Object data=readCalculated(row, col, field);

        if(data==NullValue.INSTANCE)
        {
          if(this.nullAsBlank)
          {
            switch(field.getCount())
            {
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case -6:
            case -5:
            case 4:
            case 5:
              return("0");
            default:
              return("");
            }
          }
          else
          {
            throw(new NullDataException(dataSetName, getFieldName(col)));
          }
        }

        // Calculated date, time and timestamp fields must yield a DateTime, because the value is
        // cast to one before formatting.
        switch(field.getCount())
        {
        case Types.DATE:
          {
            // The shared dateFormatter is initialized with getTimeZone() and loaded with the value
            // before every format call.
            this.dateFormatter.initialize(getTimeZone());

            DateTime dateTime=(DateTime)data;

            this.dateFormatter.setState(dateTime);

            return(this.dateFormatter.format("yyyy-MM-dd"));
          }
        case Types.TIME:
          {
            this.dateFormatter.initialize(getTimeZone());

            DateTime dateTime=(DateTime)data;

            this.dateFormatter.setState(dateTime);

            return(this.dateFormatter.format("HH:mm:ss"));
          }
        case Types.TIMESTAMP:
          {
            this.dateFormatter.initialize(getTimeZone());

            DateTime dateTime=(DateTime)data;

            this.dateFormatter.setState(dateTime);

            // Timestamps put a colon, not a dot, before the three millisecond digits.
            return(this.dateFormatter.format("yyyy-MM-dd HH:mm:ss:SSS"));
          }
        default:
          {
            if((data instanceof Boolean))
            {
              return(String.valueOf(data));
            }
            else if((data instanceof DoubleValue))
            {
              return(((DoubleValue)data).toString());
            }
            else if((data instanceof IntValue))
            {
              return(((IntValue)data).toString());
            }
            else if((data instanceof DateTime))
            {
              return(((DateTime)data).toString());
            }
            else if((data instanceof String))
            {
              return(String.valueOf(data));
            }
            else
            {
              // A calculated value of any other class is reported as null.
              throw(new NullDataException(dataSetName, getFieldName(col)));
            }
          }
        }
      }
      else if(field.isNull())
      {
        if(this.nullAsBlank)
        {
          switch(field.getCount())
          {
          case 2:
          case 3:
          case 6:
          case 7:
          case 8:
          case -6:
          case -5:
          case 4:
          case 5:
            return("0");
          default:
            return("");
          }
        }
        else
        {
          throw(new NullDataException(dataSetName, getFieldName(col)));
        }
      }

      switch(field.getCount())
      {
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.BLOB:
        {
          // Binary values are not turned into text: the bytes go to saveTempImage and its result
          // is returned.
          return(saveTempImage(field.getBytes()));
        }
      case Types.DATE:
        {
          this.dateFormatter.initialize(getTimeZone());

          // Stored dates are read back through getDateValue as a long and wrapped in a DateTime
          // before formatting.
          DateTime dateTime=new DateTime(getDateValue(row, col));

          this.dateFormatter.setState(dateTime);

          return(this.dateFormatter.format("yyyy-MM-dd"));
        }
      case Types.TIME:
        {
          this.dateFormatter.initialize(getTimeZone());

          DateTime dateTime=new DateTime(getDateValue(row, col));

          this.dateFormatter.setState(dateTime);

          return(this.dateFormatter.format("HH:mm:ss"));
        }
      case Types.TIMESTAMP:
        {
          this.dateFormatter.initialize(getTimeZone());

          DateTime dateTime=new DateTime(getDateValue(row, col));

          this.dateFormatter.setState(dateTime);

          return(this.dateFormatter.format("yyyy-MM-dd HH:mm:ss:SSS"));
        }
      default:
        {
          // Text mode applies only when a TextFormat is set and reports isTextMode; otherwise the
          // raw text is returned.
          boolean is_text=false;
          if(this.formatOptions!=null)
            is_text=this.formatOptions.isTextMode();

          if(is_text)
            return(formatText(field.getText()));
          else
            return(field.getText());
        }
      }
    }
    else
    {
      // Logs instead of throwing and returns a single space.
      OZ.SEND_DEBUG("OZCDataSource: getString: illigal field index number: "+col);
      return(" ");
    }
  }

  /**
   * Returns a date, time or timestamp field as a long and does not bounds-check col. A calculated
   * field's value is cast to DateTime, and a DocumentException while reading it becomes a
   * NullDataException. Any other SQL type throws.
   */
  @Override
  public long getDateValue(int row, int col)
  {
    if(this.pending)
    {
      if(this.nullAsBlank)
        return(0);
      else
        throw(new NullDataException(dataSetName, getFieldName(col)));
    }

    ValueBase field=(ValueBase)((ObjectArray)this.rows.get(row)).getAt(col);

    if(field.getKind()==2)
    {
      try
      {
        return(((DateTime)readCalculated(row, col, field)).getTime2());
      }
      catch(DocumentException de)
      {
        throw(new NullDataException(dataSetName, getFieldName(col)));
      }
    }
    else if(field.isNull())
    {
      if(this.nullAsBlank)
        return(0);
      else
        throw(new NullDataException(dataSetName, getFieldName(col)));
    }

    switch(field.getCount())
    {
    case Types.DATE:
      {
        return(field.getEpoch());
      }
    case Types.TIME:
      {
        return(field.getRawTime());
      }
    case Types.TIMESTAMP:
      {
        return(field.getTimestamp());
      }
    default:
      throw(new DataSourceException("OZCDataSource: getDate: type miss match: "+getFieldName(col), dataSetName, getFieldName(col)));
    }
  }

  /**
   * Reads a field as a boolean. Numbers are true when non-zero and BIT uses isValid. Calculated
   * dates and strings, and stored text of any other type, go through parseBool. Nulls give false
   * under nullAsBlank and a NullDataException otherwise.
   */
  @Override
  public boolean getForcedBool(int row, int col)
  {
    if(this.pending)
    {
      if(this.nullAsBlank)
        return(false);
      else
        throw(new NullDataException(dataSetName, getFieldName(col)));
    }

    if(col>=0 && col<((ObjectArray)this.rows.get(row)).length())
    {
      ValueBase field=(ValueBase)((ObjectArray)this.rows.get(row)).getAt(col);

      if(field.getKind()==2)
      {
        try
        {
          Object data=readCalculated(row, col, field);

          if(data==NullValue.INSTANCE)
          {
            if(this.nullAsBlank)
              return(false);
            else
              throw(new NullDataException(dataSetName, getFieldName(col)));
          }

          if((data instanceof Boolean))
          {
            return(((Boolean)data).booleanValue());
          }
          else if((data instanceof DoubleValue))
          {
            return(((DoubleValue)data).getValue()!=0);
          }
          else if((data instanceof IntValue))
          {
            return(((IntValue)data).getValue()!=0);
          }
          else if((data instanceof DateTime))
          {
            return(parseBool(((DateTime)data).toString()));
          }
          else if((data instanceof String))
          {
            return(parseBool(String.valueOf(data)));
          }
          else
          {
            throw(new NullDataException(dataSetName, getFieldName(col)));
          }
        }
        catch(NullDataException ex)
        {
          // A NullDataException is rethrown as it is, ahead of the DocumentException handler that
          // turns other read failures into one.
          throw(ex);
        }
        catch(DocumentException de)
        {
          throw(new NullDataException(dataSetName, getFieldName(col)));
        }
      }

      switch(field.getCount())
      {
      case Types.BIT:
        {
          return(field.isValid());
        }
      case -6: // byte
      case 4: // Integer
      case 5: // Short
        {
          if(field.isNull())
          {
            if(this.nullAsBlank)
              return(false);
            else
              throw(new NullDataException(dataSetName, getFieldName(col)));
          }
          else
          {
            return(field.getInt()!=0);
          }
        }
      // -5 is grouped with the decimal types, so BIGINT values are compared as doubles.
      case -5:
      case 2: // Decimal
      case 3: // Decimal
      case 6: // float
      case 7: // real
      case 8: // double
        {
          return(field.getDouble()!=0);
        }
      default:
        {
          if(field.isNull())
          {
            if(this.nullAsBlank)
              return(false);
            else
              throw(new NullDataException(dataSetName, getFieldName(col)));
          }

          return(parseBool(field.getText()));
        }
      }
    }
    else
    {
      throw(new DataSourceException("OZCDataSource: getForcedBool: illigal field index number: "+col, dataSetName, ""));
    }
  }

  /**
   * Labels come from row list 0; every field metadata read here uses that list, whatever row is
   * current.
   */
  @Override
  public String getFieldName(int col)
  {
    if(this.rows==null)
      buildIndex();

    ValueBase field=(ValueBase)((ObjectArray)this.rows.get(0)).getAt(col);

    return(field.getLabel());
  }

  @Override
  public int getFieldType(int col)
  {
    if(this.rows==null)
      buildIndex();

    ValueBase field=(ValueBase)((ObjectArray)this.rows.get(0)).getAt(col);

    return(field.getCount());
  }

  @Override
  public int getFieldTypeByName(String name)
  {
    if(this.rows==null)
      buildIndex();

    int index=getFieldIndex(name);

    ValueBase field=(ValueBase)((ObjectArray)this.rows.get(0)).getAt(index);

    return(field.getCount());
  }

  /**
   * Builds the index if needed; if rows is still null afterwards, the data set was never bound and
   * this throws. Unknown names throw too, so callers never receive -1.
   */
  @Override
  public int getFieldIndex(String name)
  {
    if(this.rows==null)
    {
      buildIndex();

      if(this.rows==null)
        throw(new DataSourceException("'fields' instanceof null! DataSet instanceof not binded!", dataSetName, name));
    }

    if(this.fieldIndexByName.containsKey(name))
      return(((Integer)this.fieldIndexByName.get(name)).intValue());
    else
      throw(new DataSourceException("["+"DataSet: "+this.dataSetName+"]: unknown field name '"+name+"'", dataSetName, name));
  }

  /**
   * Sums a field over every top-level row, calling sumCached once for each row, and caches the
   * total under a packed key. Each key part keeps only its low 16 bits: field 3, rows 1 to 10 with
   * zeros ignored gives 0x00030001000A0011. An exception skips the cache write, and finally
   * restores the position in either case.
   */
  public double sumField(int field_index, int start_row, int end_row, boolean ignore_zero_values)
  {
    long key=((long)(field_index&0x0000FFFF)<<48)|((long)(start_row&0x0000FFFF)<<32)|((long)(end_row&0x0000FFFF)<<16)|0x10L|(ignore_zero_values?1:0);
    double sum=0.0D;

    if(getAggregateCache().containsKey(key))
      return(((Double)getAggregateCache().get(key)).doubleValue());

    // Scanning every top-level row moves the cursor and changes pending, so the state is saved
    // here and put back in finally.
    ViewState saved=saveState(0);

    try
    {
      // pending is cleared so that the scanned rows are not treated as having no current record;
      // restoreState puts the caller's value back.
      this.pending=false;
      int rowcount=getRowCount();
  
      resetForScan();
      for(int save=0; save<rowcount; save++)
      {
        this.seekRow(0, -1, save);
        sum+=sumCached(0, field_index, start_row, end_row, ignore_zero_values);
      }
  
      getAggregateCache().put(key, sum);
    }
    finally
    {
      restoreState(saved);
    }

    return(sum);
  }

  /**
   * Returns {max, min} of a field across all top-level rows by merging getRangeCached results:
   * element 0 with maxOf and element 1 with minOf. Both values are cached under keys that differ
   * only in their 0x20 and 0x30 tags. With no rows the result is -Double.MAX_VALUE and
   * Double.MAX_VALUE.
   */
  public DoubleArray getMinMax(int field_index, int start_row, int end_row, boolean ignore_zero_values)
  {
    long key1=(((long)field_index&0xFFFFL)<<48)|((long)(start_row&0xFFFF)<<32)|((long)(end_row&0xFFFF)<<16)|0x20|(ignore_zero_values?1:0);
    long key2=(((long)field_index&0xFFFFL)<<48)|((long)(start_row&0xFFFF)<<32)|((long)(end_row&0xFFFF)<<16)|0x30|(ignore_zero_values?1:0);

    DoubleArray result=new DoubleArray();
    result.expand(2);

    if(getAggregateCache().containsKey(key1) && getAggregateCache().containsKey(key2))
    {
      result.put(0, ((Double)getAggregateCache().get(key1)).doubleValue());
      result.put(1, ((Double)getAggregateCache().get(key2)).doubleValue());
      return(result);
    }

    result.put(0, Double.MIN_VALUE);
    result.put(1, Double.MAX_VALUE);

    double max=-Double.MAX_VALUE;
    double min=Double.MAX_VALUE;

    ViewState saved=saveState(0);

    try
    {
      this.pending=false;
      int rowcount=getRowCount();
  
      resetForScan();
      for(int save=0; save<rowcount; save++)
      {
        this.seekRow(0, -1, save);
        DoubleArray minmax=getRangeCached(0, field_index, start_row, end_row, ignore_zero_values);
        max=OZ.maxOf(max, minmax.getAt(0));
        min=OZ.minOf(min, minmax.getAt(1));
      }
  
      result.put(0, max);
      result.put(1, min);
      getAggregateCache().put(key1, result.getAt(0));
      getAggregateCache().put(key2, result.getAt(1));
    }
    finally
    {
      restoreState(saved);
    }
      
    return(result);
  }

  /**
   * Counts matches of pattern in a field over all top-level rows through countEquals; unlike the
   * other aggregates, the result is not cached.
   */
  public int countMatches(int field, int start, int end, String pattern, boolean match_nulls)
  {
    int total=0;

    ViewState saved=saveState(0);

    try
    {
      this.pending=false;
      int rows=getRowCount();
  
      resetForScan();
      for(int save=0; save<rows; save++)
      {
        this.seekRow(0, -1, save);
        total+=countEquals(0, field, start, end, pattern, match_nulls);
      }
    }
    finally
    {
      restoreState(saved);
    }
      
    return(total);
  }

  /**
   * Counts values across top-level rows through countCached. The key starts with 16 one bits, then
   * holds the field and keys values in 16 bits each, with tag 0x40. The count is stored as a
   * Double and cast back on a cache hit.
   */
  public int countNonNull(int field, int keys, boolean null_allowed)
  {
    long key=(0xFFFF000000000000L)|(((long)field&0xFFFFL)<<32)|((long)(keys&0xFFFF)<<16)|0x40|(null_allowed?1:0);

    if(getAggregateCache().containsKey(key))
      return((int)((Double)getAggregateCache().get(key)).doubleValue());

    int total=0;

    ViewState saved=saveState(0);

    try
    {
      this.pending=false;
      int rowcount=getRowCount();
  
      resetForScan();
      for(int save=0; save<rowcount; save++)
      {
        this.seekRow(0, -1, save);
        total+=countCached(0, field, keys, null_allowed);
      }
  
      getAggregateCache().put(key, (double)total);
    }
    finally
    {
      restoreState(saved);
    }
      
    return(total);
  }

  /**
   * Treats element 0 of each row's getMinMaxCached pair as a sum and element 1 as a count, and
   * divides the totals. Rows giving [10, 2] and [5, 3] yield 15/5 = 3.0. The compound += narrows
   * element 1 to int.
   */
  public double averageField(int field_index, int start_row, int end_row, boolean ignore_zero_values)
  {
    long key=((field_index&0xFFFFL)<<48)|((start_row&0xFFFFL)<<32)|((end_row&0xFFFFL)<<16)|0x50|(ignore_zero_values?1:0);
    double sum=0.0D;
    int all_sums=0;

    DoubleArray sums=null;

    if(getAggregateCache().containsKey(key))
      return(((Double)getAggregateCache().get(key)).doubleValue());

    ViewState saved=saveState(0);

    try
    {
      this.pending=false;
      int sum_rows=getRowCount();
  
      resetForScan();
      for(int save=0; save<sum_rows; save++)
      {
        this.seekRow(0, -1, save);
        sums=getMinMaxCached(0, field_index, start_row, end_row, ignore_zero_values);
        sum+=sums.getAt(0);
        all_sums+=sums.getAt(1);
      }
    }
    finally
    {
      restoreState(saved);
    }
      
    // Skipping the division on a zero count makes an empty scan cache and return 0.0 instead of
    // NaN.
    if(all_sums==0)
    {
      getAggregateCache().put(key, 0.0D);
      return(0.0D);
    }

    getAggregateCache().put(key, sum/all_sums);
    return(sum/all_sums);
  }

  /**
   * Adds countRows(0) for every top-level row and caches the total under a fixed key. A
   * DocumentException is logged and the partial count is returned without caching;
   * NullDataException and DataSourceException pass through unchanged. finally restores the
   * position in every case.
   */
  public double getRecordTotal()
  {
    int count=0;

    long key=0xFFFFFFFFFFFF0000L;

    if(getAggregateCache().containsKey(key))
      return(((Double)getAggregateCache().get(key)).doubleValue());

    ViewState saved=saveState(0);

    try
    {
      this.pending=false;
      int rowcount=getRowCount();
  
      try
      {
        for(int loop=0; loop<rowcount; loop++)
        {
          this.seekRow(0, -1, loop);
          count+=countRows(0);
        }
      }
      catch(NullDataException nde)
      {
        throw(nde);
      }
      catch(DataSourceException ex)
      {
        throw(ex);
      }
      catch(DocumentException ex)
      {
        DocumentException.printStackTrace_Debug(ex);
        OZ.SEND_ERROR("[Error: TotalSetAVG] Field must be number type: "+ex.GetErrorMessageSuper());
        return(count);
      }
    }
    finally
    {
      restoreState(saved);
    }

    getAggregateCache().put(key, (double)count);
    return(count);
  }

  /**
   * Reports the size of the current group at offset through countRows.
   */
  @Override
  public int getRowCountAt(int offset)
  {
    return(countRows(offset));
  }

  /**
   * Index of the current group at level among the ends entries; -1 before the first group.
   */
  public int getCursor(int level)
  {
    return(this.cursors[level]);
  }
  
  public int getLevel()
  {
    return(this.currentLevel);
  }

  /**
   * Caches sums per level in getKeyMap(level). The group cursor is part of the key, so each group
   * keeps its own entry. The cursor takes 20 bits from bit 44, field, first row and last row take
   * 12 bits each, followed by tag 0x10 and the zero flag in bit 0. When the level has no map, the
   * superclass result is returned uncached.
   */
  @Override
  public double sumCached(int level, int fieldIndex, int firstRow, int lastRow, boolean zeroAsNull)
  {
    if(this.rows==null)
      buildIndex();

    if(getKeyMap(level)==null)
      return(super.sumCached(level, fieldIndex, firstRow, lastRow, zeroAsNull));

    // Example: cursor 2, field 5, rows 1 to 4 and zeroAsNull false give 0x0000200500100410.
    long key=((long)(this.cursors[level]&0x000FFFFF)<<44)|((long)(fieldIndex&0x00000FFF)<<32)|((long)(firstRow&0x00000FFF)<<20)|((long)(lastRow&0x00000FFF)<<8)|0x10|(zeroAsNull?1:0);

    if(getKeyMap(level).containsKey(key))
      return(((Double)getKeyMap(level).get(key)).doubleValue());

    double sum=super.sumCached(level, fieldIndex, firstRow, lastRow, zeroAsNull);
    getKeyMap(level).put(key, sum);

    return(sum);
  }

  /**
   * Caches the superclass pair under two keys in the sumCached layout, with tags 0x10 and 0x40.
   * The two elements are stored separately, and a cache hit needs both keys.
   */
  @Override
  public DoubleArray getMinMaxCached(int level, int fieldIndex, int firstRow, int lastRow, boolean zeroAsNull)
  {
    if(this.rows==null)
      buildIndex();

    if(getKeyMap(level)==null)
      return(super.getMinMaxCached(level, fieldIndex, firstRow, lastRow, zeroAsNull));

    long key1=((long)(this.cursors[level]&0x000FFFFF)<<44)|((long)(fieldIndex&0x00000FFF)<<32)|((long)(firstRow&0x00000FFF)<<20)|((long)(lastRow&0x00000FFF)<<8)|0x10|(zeroAsNull?1:0);
    long key2=((long)(this.cursors[level]&0x000FFFFF)<<44)|((long)(fieldIndex&0x00000FFF)<<32)|((long)(firstRow&0x00000FFF)<<20)|((long)(lastRow&0x00000FFF)<<8)|0x40|(zeroAsNull?1:0);

    if(getKeyMap(level).containsKey(key1) && getKeyMap(level).containsKey(key2))
    {
      DoubleArray result=new DoubleArray(2);
      result.set(0, ((Double)getKeyMap(level).get(key1)).doubleValue());
      result.set(1, ((Double)getKeyMap(level).get(key2)).doubleValue());
      return(result);
    }

    DoubleArray minmax=super.getMinMaxCached(level, fieldIndex, firstRow, lastRow, zeroAsNull);

    getKeyMap(level).put(key1, minmax.get(0));
    getKeyMap(level).put(key2, minmax.get(1));

    return(minmax);
  }

  /**
   * The count key uses the same cursor slot, puts 0xFFF in bits 32 to 43, the field in bits 20 to
   * 31 and order in bits 8 to 19, with tag 0x40.
   */
  @Override
  public int countCached(int level, int fieldIndex, int order, boolean zeroAsNull)
  {
    if(this.rows==null)
      buildIndex();

    if(getKeyMap(level)==null)
      return(super.countCached(level, fieldIndex, order, zeroAsNull));

    long key=((long)(this.cursors[level]&0x000FFFFF)<<44)|(0x00000FFFL<<32)|((long)(fieldIndex&0x00000FFF)<<20)|((long)(order&0x00000FFF)<<8)|0x40|(zeroAsNull?1:0);

    if(getKeyMap(level).containsKey(key))
      return((int)((Double)getKeyMap(level).get(key)).doubleValue());

    int count=super.countCached(level, fieldIndex, order, zeroAsNull);
    getKeyMap(level).put(key, (double)count);

    return(count);
  }

  /**
   * Range pairs use tags 0x20 and 0x30. Both keys must be present for a hit; otherwise the
   * superclass pair is computed and both elements are stored.
   */
  @Override
  public DoubleArray getRangeCached(int level, int fieldIndex, int firstRow, int lastRow, boolean zeroAsNull)
  {
    if(this.rows==null)
      buildIndex();

    if(getKeyMap(level)==null)
      return(super.getRangeCached(level, fieldIndex, firstRow, lastRow, zeroAsNull));

    long key1=((long)(this.cursors[level]&0x000FFFFF)<<44)|((long)(fieldIndex&0x00000FFF)<<32)|((long)(firstRow&0x00000FFF)<<20)|((long)(lastRow&0x00000FFF)<<8)|0x20|(zeroAsNull?1:0);
    long key2=((long)(this.cursors[level]&0x000FFFFF)<<44)|((long)(fieldIndex&0x00000FFF)<<32)|((long)(firstRow&0x00000FFF)<<20)|((long)(lastRow&0x00000FFF)<<8)|0x30|(zeroAsNull?1:0);

    if(getKeyMap(level).containsKey(key1) && getKeyMap(level).containsKey(key2))
    {
      DoubleArray result=new DoubleArray();
      result.expand(2);
      result.put(0, ((Double)getKeyMap(level).get(key1)).doubleValue());
      result.put(1, ((Double)getKeyMap(level).get(key2)).doubleValue());
      return(result);
    }

    DoubleArray result=super.getRangeCached(level, fieldIndex, firstRow, lastRow, zeroAsNull);

    getKeyMap(level).put(key1, result.getAt(0));
    getKeyMap(level).put(key2, result.getAt(1));

    return(result);
  }

  /**
   * Marks the source busy through the subclass hook before navigation starts.
   */
  protected void prepareNavigation()
  {
    setBusy(true);
  }

  /**
   * Cache of group aggregates for one level; null turns caching off at that level.
   */
  protected abstract ChainedHashMap getKeyMap(int level);

  /**
   * Registers a segment and files it under every level it covers. Example: rowIndex 1 with two
   * values fills slots 0, 1 and 2, so advanceSegment finds it for levels 1 to 3 at slot level-1.
   */
  public void addSegment(RowBuffer segment)
  {
    this.segments.appendIndex(segment);
    this.segmentMap.put(segment.rowIndex, segment);

    int end=segment.rowIndex+segment.values.length();

    for(int loop=segment.rowIndex; loop<=end; loop++)
      this.segmentsByRow.put(loop-1, segment);
  }

  /**
   * Tells advanceSegment whether enough has been read. An offset below -1 encodes a record budget:
   * reading is done once position exceeds -(offset+2), so -5 stops after position 3. Offset -1
   * asks for the whole current group and is done when the next group's start exists. An offset of
   * 0 or more asks for one entry and is done when starts holds the group's first index plus
   * offset.
   */
  private boolean isSegmentDone(int level, int offset, int position)
  {
    if(offset<-1)
    {
      if(position>-1*(offset+2))
        return(true);
    }
    else if(offset==-1)
    {
      if(this.ends[level].count()>this.cursors[level]+1)
        return(true);
    }
    else
    {
      if(this.ends[level].count()>this.cursors[level] && this.starts[level].count()>this.ends[level].get(this.cursors[level])+offset)
        return(true);
    }

    return(false);
  }

  /**
   * Runs once per source, guarded by the built flag. For each segment it resolves grouping field
   * names to indexes in names (-1 when unknown), reloads the query link's filters, and rebuilds
   * the segment's sort keys.
   */
  private void buildSegments()
  {
    if(this.built)
      return;

    this.built=true;

    int seg_count=this.segments.length();
    int field_count=0;

    for(int loop=0; loop<seg_count; loop++)
    {
      RowBuffer seg=(RowBuffer)this.segments.getAt(loop);
      field_count=seg.values.length();

      seg.names.reset();

      for(int loop2=0; loop2<field_count; loop2++)
      {
        int index=-1;

        try
        {
          // An Error from the lookup records -1, so names stays aligned position by position with
          // values.
          index=getFieldIndex((String)seg.values.getAt(loop2));
        }
        catch(Error er)
        {
          seg.names.addGetIndex(-1);
          continue;
        }

        if(index>=0)
            seg.names.addGetIndex(index);
        else
          seg.names.addGetIndex(-1);
      }

      // A query link has its window and match state reset, and both filters are rebuilt:
      // patternFilter from this source's fields and textFilter from the owner's. Names that either
      // side cannot resolve are skipped.
      if(seg.owner!=null && seg.owner.owner!=null)
      {
        seg.owner.startIndex=0;
        seg.owner.endIndex=-1;
        seg.owner.matchCase=true;

        seg.owner.textFilter.reset();
        seg.owner.patternFilter.reset();

        for(int loop2=0; loop2<seg.owner.textFilterHistory.length(); loop2++)
        {
          try
          {
            int index=getFieldIndex((String)seg.owner.patternFilterHistory.getAt(loop2));
            if(index>=0)
              seg.owner.patternFilter.addGetIndex(index);
          }
          catch(Error er)
          {
            // ignore : fieldname not found
          }

          try
          {
            int index=seg.owner.owner.getFieldIndex((String)seg.owner.textFilterHistory.getAt(loop2));
            if(index>=0)
              seg.owner.textFilter.addGetIndex(index);
          }
          catch(Error er)
          {
            // ignore : fieldname not found
          }
        }
      }

      seg.sortKeys.reset();
      seg.dirty=false;

      ObjectArray sort_keys=seg.sortKeys;

      try
      {
        // Walks the sort columns back to front and inserts at 0, so the keys end up in column
        // order. A column with no sort mode of its own still gets a NAMEDMAP key when a later
        // column is sorted, and it marks the segment dirty so that advanceSegment sorts with
        // sortLevels.
        for(int loop2=seg.nameColumn.length()-1; loop2>=0; loop2--)
        {
          int field_id=-1;

          try
          {
            field_id=getFieldIndex((String)seg.nameColumn.getAt(loop2));
          }
          catch(Error er)
          {
          }

          int key=0;

          if(field_id>=0 && loop2<seg.valueColumn.length() && loop2<seg.typeColumn.length()
              && (key=getSortMode(field_id, (String)seg.valueColumn.getAt(loop2), (String)seg.typeColumn.getAt(loop2)))!=0)
          {
            sort_keys.insertAt(0, new IndexedQuery(key, null));
          }
          else if(field_id>=0 && sort_keys.length()>0)
          {
            key=NAMEDMAP|(BYTE_MASK&field_id);
            sort_keys.insertAt(0, new IndexedQuery(key, null));
            seg.dirty=true;
          }
        }
      }
      catch(Error er)
      {
        // Any Error drops all sort keys, which leaves records in their read order.
        sort_keys.reset();
        seg.dirty=false;
      }
    }
  }
  
  /**
   * Reads records until isSegmentDone is satisfied for offset, appending to starts and ends of the
   * levels that the segment at slot level-1 covers, from rowIndex to rowIndex+values.length.
   * seg.position counts the records consumed; -1 marks the segment finished, and later calls then
   * return at once. A linked query owner is repositioned for the scan and put back before return.
   * This source's row, version, pending flag and saved value are restored the same way.
   */
  protected void advanceSegment(int level, int offset)
  {
    if(this.levelCount<2)
      return;

    RowBuffer seg=(RowBuffer)this.segmentsByRow.get(level-1);

    if(seg==null || seg.position<0)
      return;

    if(isSegmentDone(level, offset, seg.position))
      return;

    // Position 0 means nothing has been read yet, so field bindings and sort keys are resolved on
    // the first call.
    if(seg.position==0)
      buildSegments();

    // Taken before anything moves, and handed back to restoreValue on every exit path.
    Object value=getSavedValue(seg.limit);

    if(seg.limit<0)
      seg.limit=this.currentLevel;

    int first=seg.rowIndex;
    int var_count=seg.values.length();

    QueryState qs=null;
    int save_index=-1;
    int save_level=-1;
    int save_start=-1;

    int save_version=-1;

    int subcount=0;
    boolean changed=false;

    // With a query link, the owner is first aligned with this source's group cursor and level. Its
    // old cursor, level, row and version are kept so they can be put back later.
    if(seg.owner!=null && seg.owner.owner!=null)
    {
      qs=seg.owner;

      save_version=qs.owner.getVersion();
      save_start=qs.owner.getRowNumber(qs.resultCount);

      if(qs.owner.getLevel()!=this.currentLevel || qs.owner.getCursor(0)!=this.cursors[0])
      {
        save_index=qs.owner.getCursor(0);
        save_level=qs.owner.getLevel();
        qs.owner.seekRow(0, cursors[0], this.currentLevel);
      }

      // When the owner's cursor at resultCount differs from the recorded one, the scan window
      // restarts from the owner's first row; changed remembers this for the empty-group handling
      // further down.
      if(qs.endIndex!=qs.owner.getCursor(qs.resultCount))
      {
        changed=(qs.endIndex!=qs.owner.getCursor(qs.resultCount));
        qs.endIndex=qs.owner.getCursor(qs.resultCount);
        qs.startIndex=0;
      }

      // A startIndex below 1 means the owner level has not been entered yet, so it is rewound and
      // tested for a first row. An owner with no rows leaves nothing to match, so the owner and
      // the saved value are restored and nothing is read.
      if(qs.startIndex<1)
      {
        qs.owner.resetRow(qs.resultCount);

        if(!qs.owner.hasNextRow(qs.resultCount))
        {
          qs.startIndex=qs.owner.getRowNumber(qs.resultCount);

          if(save_index>=0 || save_level>=0)
            qs.owner.seekRow(0, save_index, save_level);

          qs.owner.setStart(qs.resultCount, save_start);
          qs.owner.setLevel(save_version);
          restoreValue(value);
          return;
        }
        else
        {
          qs.startIndex=1;
        }
      }
      else
      {
        // Otherwise the owner resumes at the row where the last call stopped.
        qs.owner.setStart(qs.resultCount, qs.startIndex);
      }

      // Only as many key fields are compared as both filter lists hold.
      subcount=OZ.minInt(qs.textFilter.count(), qs.patternFilter.count());
    }

    // levelRows is padded with nulls so the current level always has a slot; null means its order
    // has not been built yet.
    while(this.currentLevel>=seg.levelRows.length())
      seg.levelRows.appendIndex(null);

    IntArrayList row_list=(IntArrayList)seg.levelRows.get(this.currentLevel);

    // build the row order for the current level once
    if(row_list==null && (seg.sortKeys.length()>0 || (qs!=null && (qs.resultCount>0 || qs.searchActive))))
    {
      try
      {
        ObjectArray sort_keys=new ObjectArray(IndexedQuery.class);
        ObjectArray maps=new ObjectArray(ChainedHashMap.class);

        int key=0;
        int pos=-1;
        boolean do_reposition=false;

        if(qs!=null && qs.resultCount>0)
        {
          // reuse the rows already ordered by the owning query's segment
          int segment=qs.resultCount-1;
          IntArrayList rows2=(IntArrayList)((RowBuffer)qs.owner.segmentsByRow.get(segment)).levelRows.get(this.currentLevel);

          if(rows2!=null && rows2.count()>0)
          {
            // StateRestorerAlt puts the owner's level-0 position back in finally, whatever the
            // loop does.
            StateRestorerAlt sr2=new StateRestorerAlt(qs.owner, 0);

            try
            {
              qs.owner.resetRow(0);

              pos=rows2.count();

              // Map loop3 takes the concatenated text of the first loop3+1 key fields, joined by
              // "%oz@", to a 1-based owner position. Rows are visited from last to first, so for a
              // repeated key the map ends up holding the lowest position.
              for(int loop2=0; loop2<subcount; loop2++)
              {
                ChainedHashMap map3=new ChainedHashMap();

                maps.appendIndex(map3);

                key=PINDEX|(BYTE_MASK&qs.patternFilter.getAt(loop2));
                sort_keys.appendIndex(new IndexedQuery(key, map3));
              }

              for(int loop2=pos-1; loop2>=0; loop2--)
              {
                qs.owner.setStart(0, rows2.getAt(loop2));

                String key2="";

                for(int loop3=0; loop3<subcount; loop3++)
                {
                  key2+=qs.owner.getString(0, qs.textFilter.getAt(loop3));
                  ((ChainedHashMap)maps.getAt(loop3)).put(key2, loop2+1);

                  if(loop3<=subcount)
                    key2+="%oz@";
                }
              }
            }
            finally
            {
              sr2.restore();
            }
          }
          else if(qs.searchActive==true)
          {
            do_reposition=true;
          }
        }
        else if(qs!=null && qs.searchActive==true)
        {
          do_reposition=true;
        }

        // When the owner gives no ordered list, an active search builds the same maps over all
        // owner rows in their natural order.
        if(do_reposition)
        {
          // scan every row of the owning query
          StateRestorerAlt sr2=new StateRestorerAlt(qs.owner, 0);

          try
          {
            qs.owner.resetRow(0);
            pos=qs.owner.getRowCountAt(0);

            for(int loop2=0; loop2<subcount; loop2++)
            {
              ChainedHashMap map3=new ChainedHashMap();

              maps.appendIndex(map3);

              key=PINDEX|(BYTE_MASK&qs.patternFilter.getAt(loop2));
              sort_keys.appendIndex(new IndexedQuery(key, map3));
            }

            for(int loop2=pos-1; loop2>=0; loop2--)
            {
              qs.owner.setStart(0, loop2+1);

              String key2="";

              for(int loop3=0; loop3<subcount; loop3++)
              {
                key2+=qs.owner.getString(0, qs.textFilter.getAt(loop3));
                ((ChainedHashMap)maps.getAt(loop3)).put(key2, loop2+1);

                if(loop3<=subcount)
                  key2+="%oz@";
              }
            }

          }
          finally
          {
            sr2.restore();
          }
        }

        // pos is now this source's level-0 row count; the order list holds the 1-based rows 1 to
        // pos before sorting.
        pos=getRowCountAt(0);

        if(pos>1)
        {
          // A dirty segment, or the presence of query keys, uses sortLevels with the query keys
          // ahead of the segment's own keys. Otherwise sortAll sorts by the segment keys alone. A
          // single row needs no sort.
          if(seg.dirty==true || sort_keys.length()>0)
          {
            row_list=new IntArrayList();

            for(int loop2=0; loop2<pos; loop2++)
              row_list.addGetIndex(loop2+1);

            StateRestorerAlt sr2=new StateRestorerAlt(this, 0);

            try
            {
              if(sort_keys.length()>0)
              {
                ObjectArray sort_keys2=seg.sortKeys;

                for(int loop2=0; loop2<sort_keys2.length(); loop2++)
                  sort_keys.appendIndex(sort_keys2.getAt(loop2));

                sortLevels(row_list, 0, pos-1, sort_keys, 0, "");
              }
              else
              {
                sortLevels(row_list, 0, pos-1, seg.sortKeys, 0, "");
              }
            }
            finally
            {
              sr2.restore();
            }
          }
          else if(seg.sortKeys.length()>0)
          {
            row_list=new IntArrayList();

            for(int loop2=0; loop2<pos; loop2++)
              row_list.addGetIndex(loop2+1);

            StateRestorerAlt sr2=new StateRestorerAlt(this, 0);

            try
            {
              sortAll(row_list, seg.sortKeys);
            }
            finally
            {
              sr2.restore();
            }
          }
        }
        else if(pos>0)
        {
          row_list=new IntArrayList();
          row_list.addGetIndex(1);
        }
      }
      catch(Error er)
      {
        // An Error while ordering leaves an empty list, so the reads below fall back to natural
        // order.
        if(row_list!=null)
          row_list.reset();
        else
          row_list=new IntArrayList();
      }
    }

    // An empty list is stored as well, which keeps the order from being rebuilt on the next call
    // for this level.
    if(row_list==null)
      row_list=new IntArrayList();
    
    seg.levelRows.set(this.currentLevel, row_list);

    int save_level2=seg.position;

    // Without grouping fields or a query, records are only appended to the innermost level in list
    // order. Each row is the list entry at position, or position+1 once the list is used up.
    if(var_count==0 && qs==null)
    {
      try
      {
        while(true)
        {
          int row=seg.position+1;

          if(row<=row_list.count())
            row=row_list.getAt(row-1);

          if(!isWithin(0, row))
          {
            seg.position=-1;
            break;
          }

          // The first record opens a group at every level: an end pointing at the current starts
          // count, then the 0-based record as a start.
          if(seg.position==0)
          {
            for(int loop3=0; loop3<var_count+1; loop3++)
            {
              this.ends[first+loop3].addGetIndex(this.starts[first+loop3].count());
              this.starts[first+loop3].addGetIndex(row-1);
            }
          }
          else
          {
            this.starts[first+var_count].addGetIndex(row-1);
          }
          seg.position++;

          // read at least 30 rows per call before checking for completion
          if(seg.position<=save_level2+29)
            continue;

          // The completion test runs only after 30 records in this call: entering at position 0,
          // it first runs at position 30.
          if(isSegmentDone(level, offset, seg.position))
            break;
        }
      }
      catch(Error er)
      {
        seg.position=-1;
      }

      restoreValue(value);
      return;
    }

    // The source's own start and level are saved because advanceTo moves them. pending is
    // switched on before each read so that a failed read can be detected.
    int save_start2=getRowNumber(0);
    int save_level3=getVersion();
    boolean old_null_mode=this.pending;

    try
    {
      while(true)
      {
        this.pending=true;

        // read a record
        int row=seg.position+1;

        if(row<=row_list.count())
          row=row_list.getAt(row-1);

        moveTo(0, row, false);

        // advanceTo clears pending only when a record was actually read. If it stays set, the
        // data is exhausted.
        if(!this.pending)
        {
          // This record's key fields (patternFilter, on this source) are compared as strings with
          // the owner's current row (textFilter, on the owner). On a mismatch the owner is
          // advanced and the test repeats.
          if(qs!=null)
          {
            boolean loop2=false;

            int skipfirst=0;

            // advance the owning query until its key fields match this record
            while(!loop2)
            {
              try
              {
                for(int loop3=0; loop3<subcount; loop3++)
                {
                  loop2=getString(0, qs.patternFilter.getAt(loop3)).equals(qs.owner.getString(qs.resultCount, qs.textFilter.getAt(loop3)));
                  if(loop2==false)
                    break;
                }
              }
              catch(Error er)
              {
                loop2=false;
              }

              if(loop2==false)
              {
                if(qs.owner.hasNextRow(qs.resultCount))
                {
                  // matchCase true means the owner row being left received no record. Pushing ends
                  // without starts records an empty group for it at every level.
                  if(qs.matchCase==true)
                  {
                    for(int loop3=0; loop3<var_count+1; loop3++)
                    {
                      this.ends[first+loop3].addGetIndex(this.starts[first+loop3].count());
                    }
                  }

                  qs.matchCase=true;

                  skipfirst++;

                  continue;
                }

                // With the owner used up, the unmatched record is not consumed: position stays
                // where it is, both sources are restored, and the call ends.
                if(changed && qs.matchCase==true)
                {
                  for(int loop3=0; loop3<var_count+1; loop3++)
                    this.ends[first+loop3].addGetIndex(this.starts[first+loop3].count());
                }

                qs.matchCase=true;
                qs.startIndex=qs.owner.getRowNumber(qs.resultCount);

                if(save_index>=0 || save_level>=0)
                  qs.owner.seekRow(0, save_index, save_level);

                qs.owner.setStart(qs.resultCount, save_start);
                qs.owner.setLevel(save_version);
                restoreValue(value);

                this.pending=old_null_mode;

                setStart(0, save_start2);
                setLevel(save_level3);

                return;
              }
              break;
            }
          }

          // First record after the owner moved: open a group at every level and clear matchCase.
          if(qs!=null && qs.matchCase==true)
          {
            for(int loop2=0; loop2<(var_count+1); loop2++)
            {
              // push: record end
              this.ends[first+loop2].addGetIndex(this.starts[first+loop2].count());

              // push: record start
              this.starts[first+loop2].addGetIndex(row-1);
            }
            qs.matchCase=false;
          }
          else if(qs!=null || seg.position!=0)
          {
            // The first grouping field whose value differs from the previous record's adds a new
            // entry at its level, opens fresh groups (an end, then a start) at every deeper level,
            // and closes the innermost group. If every field matches, the record only joins the
            // innermost group.
            for(int loop2=0; loop2<var_count; loop2++)
            {
              boolean same=true;

              // compare the grouping field with the value of the previous record
              int num_code=seg.names.getAt(loop2);

              if(num_code<0)
                same=false;
              else
              {
                ValueBase field=(ValueBase)((ObjectArray)this.rows.get(0)).getAt(num_code);

                if(field.getKind()==2)
                {
                  Object data=null;

                  try
                  {
                    data=readCalculated(0, num_code, field);
                  }
                  catch(Error ex)
                  {
                    data=null;
                  }

                  // Calculated values are compared with the copies saved from the previous record,
                  // and two nulls count as equal. Stored fields are compared with the field
                  // getSegmentField returns, where two nulls are also equal.
                  Object old=seg.calcValues.get(num_code);

                  if(old==null && data==null)
                    same=true;
                  else
                    same=old==null?false:old.equals(data);
                }
                else
                {
                  ValueBase field2=getSegmentField(seg, num_code);

                  if(!field.isNull() && !field2.isNull())
                    same=field.equals(field2);
                  else
                    same=field.isNull()==field2.isNull();
                }
              }

              if(same)
                continue;

              this.starts[first+loop2].addGetIndex(row-1);

              for(int loop3=loop2+1; loop3<var_count; loop3++)
              {
                this.ends[first+loop3].addGetIndex(this.starts[first+loop3].count());
                this.starts[first+loop3].addGetIndex(row-1);
              }

              this.ends[first+var_count].addGetIndex(this.starts[first+var_count].count());

              break;
            }

            this.starts[first+var_count].addGetIndex(row-1);
          }
          else
          {
            // First record with no query: open a group at every level.
            for(int loop2=0; loop2<(var_count+1); loop2++)
            {
              // push: record end
              this.ends[first+loop2].addGetIndex(this.starts[first+loop2].count());

              // push: record start
              this.starts[first+loop2].addGetIndex(row-1);
            }
          }

          // remember calculated values for the next comparison
          for(int loop2=0; loop2<((ObjectArray)this.rows.get(0)).length(); loop2++)
          {
            ValueBase field=(ValueBase)((ObjectArray)this.rows.get(0)).getAt(loop2);

            if(field.getKind()==2)
            {
              Object data=null;

              try
              {
                data=readCalculated(0, loop2, field);
              }
              catch(Error ex)
              {
                data=null;
              }

              seg.calcValues.put(loop2, data);
            }
          }

          applySegment(seg);
          seg.position++;
        }
        else
        {
          // pending is still set, so no record was read and the segment is finished.
          seg.position=-1;
          break;
        }
      }
    }
    catch(Error er)
    {
      seg.position=-1;
    }

    // If the segment finished while the owner still has rows, one more end is pushed at every
    // level. The owner's stopping row goes into startIndex for the next call, and its saved state
    // is put back.
    if(qs!=null)
    {
      if(seg.position==-1)
      {
        if(qs.owner.hasNextRow(qs.resultCount))
        {
          for(int loop3=0; loop3<var_count+1; loop3++)
            this.ends[first+loop3].addGetIndex(this.starts[first+loop3].count());
        }
      }

      qs.startIndex=qs.owner.getRowNumber(qs.resultCount);

      if(save_index>=0 || save_level>=0)
        qs.owner.seekRow(0, save_index, save_level);

      qs.owner.setStart(qs.resultCount, save_start);
      qs.owner.setLevel(save_version);
    }

    restoreValue(value);
    this.pending=old_null_mode;

    setStart(0, save_start2);
    setLevel(save_level3);
  }

  /**
   * The first argument selects the entry of rows; the field index comes from the name, which
   * throws if unknown. No current record (pending) counts as null, and so does a calculated
   * NullValue.
   */
  @Override
  public boolean isFieldNull(int index, String name)
  {
    int num_code=getFieldIndex(name);

    if(num_code>=0 && num_code<((ObjectArray)this.rows.get(index)).length())
    {
      ValueBase field=(ValueBase)((ObjectArray)this.rows.get(index)).getAt(num_code);

      if(this.pending)
        return(true);

      if(field.getKind()==2)
      {
        if(readCalculated(index, num_code, field)==NullValue.INSTANCE)
          return(true);
      }
      else if(field.isNull())
      {
        return(true);
      }

      return(false);
    }
    else
    {
      throw(new DataSourceException("OZCDataSource: isFieldNull: illigal field index number: "+num_code, dataSetName, ""));
    }
  }

  /**
   * With true, null and missing values read as 0, false, "0" or "" instead of throwing
   * NullDataException.
   */
  public void setBlankNulls(boolean blankNulls)
  {
    this.nullAsBlank=blankNulls;
  }

  public boolean getBlankNulls()
  {
    return(this.nullAsBlank);
  }

  /**
   * The fields of ViewState are reused: pageCount holds the level, lastRow the cursor, pageSize
   * the current level, version the version, firstRow the start, and dirty the pending.
   */
  public void restoreState(ViewState state)
  {
    // seekRow restores cursor and level first, and setStart then moves to the saved row. pending
    // and the version are written last because those moves can change pending.
    seekRow(state.pageCount, state.lastRow, state.pageSize);
    setStart(state.pageCount, state.firstRow);
    this.pending=state.dirty;
    setLevel(state.version);
  }

  /**
   * Captures the cursor and row of level together with the current level, version and pending, for
   * restoreState. The aggregate methods take it at level 0 before scanning.
   */
  public ViewState saveState(int level)
  {
    ViewState state=new ViewState();

    state.pageCount=level;
    state.lastRow=getCursor(level);
    state.pageSize=getLevel();
    state.version=getVersion();
    state.firstRow=getRowNumber(level);
    state.dirty=this.pending;

    return(state);
  }

  /**
   * Returns a calculated field's value. The callers here handle String, Boolean, DateTime,
   * IntValue, DoubleValue and NullValue.INSTANCE.
   */
  protected abstract Object readCalculated(int index, int col, ValueBase container);

  protected abstract void setBusy(boolean busy);

  public abstract boolean hasRows();

  /**
   * Used as a pair: advanceSegment takes a value with getSavedValue before scanning and hands the
   * same object to restoreValue before every return.
   */
  protected abstract Object getSavedValue(int level);
  protected abstract void restoreValue(Object carry);

  protected abstract void applySegment(RowBuffer seg);

  /**
   * advanceSegment compares each stored grouping field of the new record with the field this
   * returns.
   */
  protected abstract ValueBase getSegmentField(RowBuffer carry, int index); 

  /**
   * Builds a new single field that carries the column's value as text, typed as VARCHAR when dirty
   * is true and as the column's own type otherwise. For a null, for no current record, and for a
   * calculated NullValue, the field is returned after reset(true), followed by reset(false) under
   * nullAsBlank.
   */
  protected ValueBase getFieldObject(int index, boolean dirty, int col)
  {
    if(col>=0 && col<((ObjectArray)this.rows.get(index)).length())
    {
      ValueBase field=(ValueBase)((ObjectArray)this.rows.get(index)).getAt(col);
      ValueBase result=null;

      if(dirty)
        result=DataSetManager.createTypedField(1, Types.VARCHAR);
      else
        result=DataSetManager.createTypedField(1, field.getCount());

      if(this.pending)
      {
        if(this.nullAsBlank)
        {
          result.reset(true);
          result.reset(false);
        }
        else
        {
          result.reset(true);
        }

        return(result);
      }
      else if(field.getKind()==2)
      {
        if(readCalculated(index, col, field)==NullValue.INSTANCE)
        {
          if(this.nullAsBlank)
          {
            result.reset(true);
            result.reset(false);
          }
          else
          {
            result.reset(true);
          }

          return(result);
        }
      }
      else if(field.isNull())
      {
        if(this.nullAsBlank)
        {
          result.reset(true);
          result.reset(false);
        }
        else
        {
          result.reset(true);
        }

        return(result);
      }

      // Non-null values are copied through getString, so dates and binary values arrive in the
      // form getString gives them.
      result.setText(getString(index, col));

      return(result);
    }
    else
    {
      throw(new DataSourceException("OZCDataSource: getFieldObject: illigal field index number: "+col, dataSetName, ""));
    }
  }

  /**
   * Parses a comma-separated list such as "name desc, age" into sort columns. Tabs and line breaks
   * become spaces, and a trailing " asc" or " desc" in any case sets the direction, ascending by
   * default. A repeated name is kept once, the first one wins, and names are compared exactly:
   * "name desc, name" keeps one descending column. An empty result leaves sortInfo null.
   */
  public void setSortFields(String order)
  {
    // Any earlier sort setup is dropped, even for an empty order string.
    this.sortInfo=null;

    if(order.length()>0)
    {
      String[] data=StringUtil.splitChar(',', order.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '));

      HashSet map=new HashSet();

      boolean asc=true;

      this.sortInfo=new FieldTable();

      for(int loop=0; loop<data.length; loop++)
      {
        String name=data[loop].trim();
        String id=name.toLowerCase();
        int num=id.indexOf(" asc");

        // The suffix must end the entry; num then marks where the name stops.
        if(num>=0 && num==id.length()-4)
        {
          asc=true;
        }
        else if((num=id.indexOf(" desc"))>=0 && num==id.length()-5)
        {
          asc=false;
        }
        else
        {
          asc=true;
          num=id.length();
        }

        name=name.substring(0, num).trim();

        if(!map.contains(name))
        {
          this.sortInfo.nameColumn.appendIndex(name);
          this.sortInfo.typeColumn.appendIndex("Normal");
          this.sortInfo.valueColumn.appendIndex(asc?"Ascending":"Descending");

          map.add(name);
        }
      }

      if(this.sortInfo.nameColumn.length()<1)
        this.sortInfo=null;
    }
  }

  /**
   * Names the boolean field used as a row filter. sortInfo is created so that applySort and
   * buildSortIndex do not return early.
   */
  public void setSortSpec(String sortSpec)
  {
    this.sortSpec=sortSpec;

    if(this.sortInfo==null)
      this.sortInfo=new FieldTable();
  }

  public abstract BaseDataSource duplicate();

  protected abstract ObjectArray buildRowList(ObjectArray bins);

  /**
   * Turns sortInfo's column names into sort keys once; an existing key list returns early.
   * sortSpec is resolved first, so the filter index is set even then, and a failed lookup leaves
   * it unchanged. Keys are inserted back to front to keep column order, columns whose mode is 0
   * are skipped, a failure clears all keys, and the names are cleared at the end.
   */
  protected void applySort()
  {
    if(this.sortInfo==null)
      return;

    if(!OZ.isBlank(this.sortSpec))
    {
      try
      {
        this.sortFieldIndex=getFieldIndex(this.sortSpec);
      }
      catch(Throwable ex)
      {
        // sortfield index ignored
      }
    }

    ObjectArray sort_keys=this.sortInfo.sortKeys;
    int key=0;

    if(sort_keys.length()>0)
      return;

    int num2=0;

    try
    {
      num2=this.sortInfo.nameColumn.length();

      if(num2==0)
        return;

      for(int loop2=num2-1; loop2>=0; loop2--)
      {
        int id=-1;

        try
        {
          id=getFieldIndex((String)this.sortInfo.nameColumn.getAt(loop2));
        }
        catch(Throwable ex)
        {
        }

        if(id>=0 && loop2<this.sortInfo.valueColumn.length() && loop2<this.sortInfo.typeColumn.length())
        {
          key=getSortMode(id, (String)this.sortInfo.valueColumn.getAt(loop2), (String)this.sortInfo.typeColumn.getAt(loop2));

          if(key==0)
            continue;

          sort_keys.insertAt(0, new IndexedQuery(key, null));
        }
      }
    }
    catch(Throwable err)
    {
      sort_keys.reset();
    }

    this.sortInfo.nameColumn.reset();
  }

  /**
   * Packs a sort key from the ascending bit 0x00100000, the low 8 bits of the field index, and the
   * mode in the top byte: 4 for numbers, dates and booleans, 2 for text. Ascending field 5,
   * numeric, gives 0x04100005. Type "None" and binary fields (mode 1) give 0, which callers treat
   * as not sortable. "TextAsNumbers" sorts text columns as numbers.
   */
  private int getSortMode(int idx, String direction, String type)
  {
    int key;

    if(!type.equals("None"))
    {
      boolean dir=false;

      switch(getFieldType(idx))
      {
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
      case Types.BIT: // boolean
      case Types.BIGINT:
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.INTEGER:
      case Types.NUMERIC:
      case Types.REAL:
      case Types.SMALLINT:
      case Types.TINYINT:
        key=NUMERIC;
        break;
      case Types.BINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
      case Types.VARBINARY:
        key=1;
        break;
      case Types.VARCHAR:
      default:
        if(type.equals("TextAsNumbers"))
          key=NUMERIC;
        else
          key=2;
        break;
      }

      dir=direction.equals("Ascending");

      // binary fields are not sortable
      if(key>1)
        return(~KEYMASK&(KEYDIR&(dir?1:0)<<20)|(BYTE_MASK&idx)|(KEYMODE&(key<<24)));
    }

    return(0);
  }

  /**
   * Builds the sorted row list of the current level once, in sortInfo.levelRows. sortMode becomes
   * 1 when a filter field is set; with no keys it stays 1, and getSortedRow filters lazily
   * instead. During the build, sortApplied and sortMode are cleared so that reads go unmapped.
   * Afterwards sortApplied is true and sortMode is 0, or -1 with a filter, whether or not the
   * build failed.
   */
  protected void buildSortIndex()
  {
    if(this.sortInfo==null)
      return;

    this.sortMode=this.sortFieldIndex>=0?1:0;

    ObjectArray sort_keys=this.sortInfo.sortKeys;

    if(sort_keys.length()<1)
      return;

    if(this.currentLevel<0)
      return;

    while(this.currentLevel>=this.sortInfo.levelRows.length())
      this.sortInfo.levelRows.appendIndex(null);

    IntArrayList col_order=(IntArrayList)this.sortInfo.levelRows.get(this.currentLevel);

    if(col_order==null && sort_keys.length()>0)
    {
      this.sortApplied=false;
      int save=this.sortMode;
      this.sortMode=0;

      StateRestorerAlt sr2=new StateRestorerAlt(this, 0);

      try
      {
        col_order=new IntArrayList();

        int row_count=getRowCountAt(0);

        if(row_count>1)
        {
          if(this.sortFieldIndex>=0)
          {
            // only rows whose filter field is true take part
            resetRow(0);

            int row=0;

            // Rows whose filter value is false are left out. A row whose read throws an Error is
            // kept, because the continue is skipped.
            while(hasNextRow(0))
            {
              row++;

              try
              {
                if(!getForcedBool(0, this.sortFieldIndex))
                  continue;
              }
              catch(Error ex)
              {
                // ignore
              }

              col_order.addGetIndex(row);
            }
          }
          else
          {
            for(int loop2=0; loop2<row_count; loop2++)
              col_order.addGetIndex(loop2+1);
          }

          sortAll(col_order, sort_keys);
        }
        else if(row_count==1)
        {
          col_order.addGetIndex(1);
        }

        this.sortApplied=true;
        // -1 marks the filtered list as complete for getSortedRow.
        this.sortMode=save==0?0:-1;

      }
      catch(InvalidStateException ex)
      {
        this.sortApplied=true;
        this.sortMode=save==0?0:-1;
        // InvalidStateException is passed on after the flags are set and stores no list; after
        // other failures the partial list built so far is stored.
        throw(ex);
      }
      catch(Throwable err)
      {
        this.sortApplied=true;
        this.sortMode=save==0?0:-1;
      }
      finally
      {
        sr2.restore();
      }

      this.sortInfo.levelRows.set(this.currentLevel, col_order);
    }
  }

  /**
   * Maps a 1-based row to the 1-based record in the level's list; 0 means the row lies beyond the
   * list. The row comes back unchanged when there is no level, no sortInfo, no list, or when row
   * is below 1.
   */
  protected int getSortedRow(int row)
  {
    if(this.currentLevel<0 || this.sortInfo==null || row<1)
      return(row);

    if(this.sortApplied && this.sortInfo.levelRows.length()>this.currentLevel)
    {
      IntArrayList sort_scheme=(IntArrayList)this.sortInfo.levelRows.get(this.currentLevel);

      if(sort_scheme==null)
        return(row);

      if(sort_scheme.count()<row)
        return(0);
      else
        return(sort_scheme.getAt(row-1));
    }
    else if(this.sortMode>0)
    {
      // filter rows lazily until the requested row is known
      while(this.currentLevel>=this.sortInfo.levelRows.length())
        this.sortInfo.levelRows.appendIndex(null);

      // Example: with the filter true on records 2, 5 and 6, asking for row 2 with an empty list
      // reads records 1 to 5 and returns 5, leaving the list as [2, 5].
      IntArrayList col_order=(IntArrayList)this.sortInfo.levelRows.get(this.currentLevel);

      if(col_order==null)
      {
        col_order=new IntArrayList();
        this.sortInfo.levelRows.set(this.currentLevel, col_order);
      }

      if(col_order.count()>row-1)
        return(col_order.getAt(row-1));

      // The scan resumes after the last kept record, which getLevelRowCount moves to.
      int skipped=0;
      if(col_order.count()>0)
        skipped=col_order.getAt(col_order.count()-1);

      int old=this.sortMode;

      StateRestorerAlt sr2=new StateRestorerAlt(this, 0);

      try
      {
        // sortMode 0 during the scan keeps these reads from being mapped through the list being
        // built.
        this.sortMode=0;

        getLevelRowCount(0, skipped);

        while(hasNextRow(0))
        {
          skipped++;

          try
          {
            if(!getForcedBool(0, this.sortFieldIndex))
              continue;
          }
          catch(Error ex)
          {
            // ignore
          }

          col_order.addGetIndex(skipped);

          if(col_order.count()>row-1)
          {
            this.sortMode=old;
            return(skipped);
          }
        }

        // Reaching the end completes the list, and -1 marks it so later calls read it directly.
        this.sortMode=-1;
      }
      catch(InvalidStateException ex)
      {
        this.sortMode=old;
        throw(ex);
      }
      catch(Throwable err)
      {
        this.sortMode=-1;
      }
      finally
      {
        sr2.restore();
      }

      if(col_order.count()<row)
        return(0);
      else
        return(col_order.getAt(row-1));
    }
    else if(this.sortMode<0)
    {
      while(this.currentLevel>=this.sortInfo.levelRows.length())
        this.sortInfo.levelRows.appendIndex(null);

      IntArrayList col_order=(IntArrayList)this.sortInfo.levelRows.get(this.currentLevel);

      if(col_order==null)
        return(row);

      if(col_order.count()<row)
        return(0);
      else
        return(col_order.getAt(row-1));
    }
    else
    {
      return(row);
    }
  }

  /**
   * True when the current group at level has at least one entry, reading as far as needed to know.
   * Level 0 or below throws.
   */
  public boolean isRowValid(int level)
  {
    if(level<=0)
      throw(new AppError("invalid gds"));

    advanceSegment(level, 0);

    IntArrayList group_ends=this.ends[level];

    if(group_ends.count()>this.cursors[level]+1)
      return(group_ends.get(this.cursors[level]+1)>group_ends.get(this.cursors[level]));

    if(group_ends.count()<=this.cursors[level])
      return(false);

    return(this.starts[level].count()>group_ends.get(this.cursors[level]));
  }

  /**
   * Does not move. next-1 is the 0-based index of the row after the current one, and the result is
   * true when that row lies outside the current group or no group is known. Example: a group
   * covering entries 3 and 4 with position 1 gives index 5, which reaches the next group's start,
   * so the result is true.
   */
  @Override
  public boolean moveNext(int level)
  {
    if(level<=0)
      throw(new AppError("invalid gds"));

    int next=this.positions[level]+1;
    next++;

    advanceSegment(level, next-1);

    if(this.ends[level].count()>this.cursors[level])
    {
      int index=this.ends[level].get(this.cursors[level])+next-1;

      if(index<this.starts[level].count())
      {
        if(this.ends[level].count()>this.cursors[level]+1 && index>=this.ends[level].get(this.cursors[level]+1))
          return(true);

        return(false);
      }

      return(true);
    }

    return(true);
  }

  /**
   * Takes the current group's size from consecutive ends entries, or from the end of starts for
   * the last group, and checks the 1-based row against it. Example: ends=[0,3,5] and cursor 1 give
   * size 2, so row 3 is outside.
   */
  @Override
  public boolean isWithin(int level, int row)
  {
    if(level<=0)
      throw(new AppError("invalid gds"));

    advanceSegment(level, row-1);

    IntArrayList group_ends=this.ends[level];
    int size;

    if(group_ends.count()>this.cursors[level]+1)
      size=group_ends.get(this.cursors[level]+1)-group_ends.get(this.cursors[level]);
    else if(group_ends.count()<=this.cursors[level])
      size=0;
    else
      size=this.starts[level].count()-group_ends.get(this.cursors[level]);

    return(row<=size);
  }

  /**
   * Uses the same size rule as isWithin after reading the whole group (offset -1); the result is 0
   * when no group is recorded at the cursor.
   */
  public int countRows(int level)
  {
    if(level<=0)
      throw(new AppError("invalid gds"));

    advanceSegment(level, -1);

    IntArrayList group_ends=this.ends[level];

    if(group_ends.count()>this.cursors[level]+1)
      return(group_ends.get(this.cursors[level]+1)-group_ends.get(this.cursors[level]));

    if(group_ends.count()<=this.cursors[level])
      return(0);

    return(this.starts[level].count()-group_ends.get(this.cursors[level]));
  }

  /** Where each level's group cursor stood when isPositionChanged last looked at it. */
  private int[] seenCursors;

  /**
   * True when the seekRow just made put the group cursor of this level on another group than it
   * stood on before (DataShape.updateCell asks after each seekRow, then re-windows linked bands).
   */
  public boolean isPositionChanged(int level)
  {
    // Sized from cursors and filled with Integer.MIN_VALUE, so the first query for each level
    // reports a change.
    if(this.seenCursors==null || this.seenCursors.length!=this.cursors.length)
    {
      this.seenCursors=new int[this.cursors.length];
      java.util.Arrays.fill(this.seenCursors, Integer.MIN_VALUE);
    }

    boolean changed=(this.seenCursors[level]!=this.cursors[level]);
    this.seenCursors[level]=this.cursors[level];
    return(changed);
  }

  /**
   * Counts the entries before the current group, plus each group whose end equals the previous one
   * (an empty group), up to the cursor. ends=[0,2,2,4] with cursor 3 gives 4+1 = 5. With no group
   * recorded at the cursor, all starts are counted.
   */
  public int countDistinct(int level)
  {
    if(level<=0)
      throw(new AppError("invalid gds"));

    advanceSegment(level, -1);

    IntArrayList group_ends=this.ends[level];

    if(group_ends.count()>this.cursors[level])
    {
      // count empty groups up to the current one
      int empty_groups=0;
      int previous=-1;

      for(int loop=0; loop<=this.cursors[level]; loop++)
      {
        int end=group_ends.get(loop);

        if(previous==end)
          empty_groups++;

        previous=end;
      }

      return(group_ends.get(this.cursors[level])+empty_groups);
    }

    return(this.starts[level].count());
  }

  /**
   * Returns the 1-based record number of the row-th row in the current group at level, or -1 when
   * that row lies outside the group or the group is unknown.
   */
  protected int getGroupRow(int row, int level)
  {
    advanceSegment(level, row-1);

    if(this.ends[level].count()>this.cursors[level])
    {
      int index=this.ends[level].get(this.cursors[level])+row-1;

      if(index>=0 && index<this.starts[level].count())
      {
        if(this.ends[level].count()>this.cursors[level]+1 && index>=this.ends[level].get(this.cursors[level]+1))
          return(-1);

        return(this.starts[level].getAt(index)+1);
      }

      return(-1);
    }

    return(-1);
  }

  /**
   * Levels below 1 and levels without a segment return themselves; otherwise the result is the
   * level just past the segment's last one, rowIndex+values.length.
   */
  @Override
  public int getSegmentEnd(int level)
  {
    if(level<1)
      return(level);

    if(level>=this.segmentsByRow.length())
      return(level);

    RowBuffer seg=(RowBuffer)this.segmentsByRow.getAt(level-1);

    if(seg==null)
      return(level);

    return(seg.rowIndex+seg.values.length());
  }

  /**
   * Always 0 in this class.
   */
  public int getLevelOffset(int level)
  {
    return(0);
  }

  /**
   * The rows of the level loaded so far while its data still streams in, or -1 once loading has
   * finished (then countRows/getRowCountAt give the total). Rows held in memory are complete.
   */
  public int getLoadedRowCount(int level) throws IOException
  {
    return(-1);
  }

  /**
   * Sort columns, their keys and the per-level row orders; null means neither sorting nor
   * filtering.
   */
  protected FieldTable sortInfo;

  protected boolean loaded;

  /**
   * The level that sort and group orders are built for; -1 until it is set.
   */
  protected int currentLevel;

  /**
   * Per level: index of the current group among the ends entries.
   */
  protected int[] cursors;

  /**
   * Per level: 0-based row inside the current group, -1 before the first.
   */
  protected int[] positions;
  protected int levelCount;

  /**
   * One slot per level, cleared by reset.
   */
  protected ObjectArray savedValues;

  /**
   * Field lists per row level: rows.get(n) is an ObjectArray of ValueBase, and entry 0 also serves
   * field metadata.
   */
  protected ObjectArray rows;

  /**
   * Maps a field name to its Integer index, read by getFieldIndex.
   */
  protected ChainedHashMap fieldIndexByName=new ChainedHashMap();

  /**
   * All segments in addSegment order; buildSegments walks this list.
   */
  protected ObjectArray segments=new ObjectArray(RowBuffer.class);
  /**
   * Slot L-1 holds the segment that covers level L.
   */
  protected ObjectArray segmentsByRow=new ObjectArray(RowBuffer.class);
  protected IntArrayList starts[];
  protected IntArrayList ends[];
  /**
   * Segments keyed by their rowIndex.
   */
  protected IntObjectMap segmentMap=new IntObjectMap();
  protected boolean nullAsBlank;
  /**
   * Set by buildSegments so its bindings are resolved only once.
   */
  protected boolean built;

  public abstract int getRowOffset(int segment);

  protected abstract ChainedHashMap getAggregateCache();

  /**
   * True once buildSortIndex has produced the current level's list; computeRowIndex then maps rows
   * through it.
   */
  protected boolean sortApplied;
  /**
   * 0 means no mapping, 1 means the filter list is still growing, and -1 means the filter list is
   * complete, as getSortedRow reads it.
   */
  protected int sortMode;
  /**
   * Index of the boolean filter field, or -1 for none.
   */
  protected int sortFieldIndex;

  /**
   * Direction nibble of a sort key; getSortMode sets only its lowest bit, 0x00100000, for
   * ascending.
   */
  protected static final int KEYDIR=0x00F00000;

  /**
   * The top byte of a sort key holds the mode; KEYMASK covers everything except the direction
   * nibble.
   */
  protected static final int KEYMODE=0xFF000000;
  protected static final int KEYMASK=0xFF0FFFFF;
  /**
   * The low byte holds the field index, so only indexes 0 to 255 fit.
   */
  protected static final int BYTE_MASK=0x000000FF;

  /**
   * Sort mode for numeric, date and boolean keys.
   */
  protected static final int NUMERIC=4;
  /**
   * Prebuilt key headers with the direction bit set and modes 0x08 and 0x10; BYTE_MASK supplies
   * the field index.
   */
  protected static final int PINDEX=0x08100000;
  protected static final int NAMEDMAP=0x10100000;

  public abstract int getRowIndex(int pos);

  /**
   * restoreState passes level, cursor and current level in that order.
   */
  public abstract void seekRow(int index, int pos, int row);

  /**
   * Enclosing source, read by getDepth.
   */
  protected BaseDataSource parent;

  /**
   * Name of the filter field, resolved by applySort.
   */
  protected String sortSpec;

  /** Set before a move and cleared by the move that finds a record: true while no record is read. */
  protected boolean pending;

  /** 0-based index of the record read last, whatever the level (-1: none yet). */
  protected int currentRow=-1;

  /** Calculated fields that follow the data set's own fields (null: none). */
  protected ObjectArray virtualFields;

  /** Configuration that copies of this source share. */
  protected Object settings, parameters, properties;

  /**
   * Backs only isBusy and setBusyState; setBusy is a separate subclass hook.
   */
  private boolean busy;

  /** A text form for the string values of this source, applied while it is in text mode. */
  public interface TextFormat
  {
    boolean isTextMode();

    String format(String text);
  }

  /** None unless a caller sets one. */
  protected TextFormat formatOptions;

  /**
   * getString calls this only when formatOptions is set and reports text mode.
   */
  protected String formatText(String text)
  {
    return(this.formatOptions.format(text));
  }

  /** Moves to the 1-based row of the current group at level; 0 or less goes before the first row. Returns the row number before the move. */
  @Override
  public abstract int moveTo(int level, int row, boolean keepIfCurrent);

  /** Moves to the next row at level and tells whether there was one. */
  @Override
  public abstract boolean hasNextRow(int level);

  /** Binds the field lists of every level and builds the groups once. */
  public abstract void buildIndex();

  /** Rows laid out after the last record are padding: with true no record is current, so fields read as null (blank with nullAsBlank). */
  public void setPadding(boolean padding)
  {
    this.pending=padding;
  }

  /**
   * Moves through moveTo without keeping the current row.
   */
  public void setStart(int level, int row)
  {
    moveTo(level, row, false);
  }

  /**
   * getVersion and setLevel read and write currentRow; saveState and restoreState carry it across
   * scans.
   */
  public int getVersion()
  {
    return(this.currentRow);
  }

  public void setLevel(int row)
  {
    this.currentRow=row;
  }

  /** The number of rows at level, all of them read. */
  @Override
  public int countRows2(int level)
  {
    return(countRows(level));
  }

  /** Where the field of column col stands in the list buildRowList returns. */
  protected int getFieldPosition(int col)
  {
    return(col);
  }

  /**
   * Makes the same move as setStart and returns moveTo's result.
   */
  public int moveRowPosition(int level, int row)
  {
    return(moveTo(level, row, false));
  }

  /**
   * True while the top level has no current row.
   */
  public boolean isBof()
  {
    return(this.positions[0]<0);
  }

  /**
   * Joins sourceName and dataSetName with a dot.
   */
  public String getDescription()
  {
    return(this.sourceName+"."+this.dataSetName);
  }

  public String getLabel()
  {
    return(this.dataSetName);
  }

  public boolean isBusy()
  {
    return(this.busy);
  }

  public void setBusyState(boolean busy)
  {
    this.busy=busy;
  }

  /** The number of result sets is the data's own; a scan does not change it, so there is nothing to put back. */
  public void setRowCount(int value)
  {
  }

  /** A source built over other sources (a join) takes no edits; DataSetCursor writes them into its data set. */
  public boolean insertRow(boolean singleRow, ObjectArray data)
  {
    return(false);
  }

  public boolean insertRowAt(boolean singleRow, int row, ObjectArray data)
  {
    return(false);
  }

  public int insertRows(boolean singleRow, int row)
  {
    return(0);
  }

  public boolean updateValue(boolean singleRow, int row, int col, ValueBase value)
  {
    return(false);
  }

  public boolean flush()
  {
    return(false);
  }

  /** Deletes row; the result is non-zero when a row was deleted. */
  public int deleteRow(boolean singleRow, int row)
  {
    return(0);
  }

  /** Drops the inserts, updates and deletes not yet flushed; true when there were any. */
  public boolean recover()
  {
    return(false);
  }
}
