package oz.client.data;

import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.ObjectArray;
import app.client.shape.DataSourceInfo;
import app.client.shape.ReportEngine;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZServiceDataInfo;
import oz.datamodule.field.BaseField;
import oz.datamodule.field.Column;
import oz.datamodule.field.DataSetManager;
import oz.datamodule.field.Table;
import oz.datamodule.field.ValueBase;
import oz.datamodule.field.ValueStream;
import oz.error.InvalidStateException;

/**
 * The cursor over one data set of a data module. The table holds one result set (a Column) per
 * top-level row; the current level picks it. Level 0 walks its records, in the sorted or filtered
 * order when one is set; the deeper levels walk the groups BaseDataSource builds over level 0.
 * Row numbers are 1-based; a logical row is a level-0 row number before the sort order maps it to
 * a record of the result set.
 */
public class DataSetCursor extends BaseDataSource
{
  protected Table table;

  private ChainedHashMap aggregateCache;
  private ObjectArray keyMaps;
  // per result set: calculated field label -> values by logical row
  private ObjectArray calcCache=new ObjectArray(ChainedHashMap.class);
  // the result set of each top-level row that seekRow was given
  private IntArrayList offsets=new IntArrayList();

  public DataSetCursor(ReportEngine report, String sourceName, String dataSetName, boolean enabled)
  {
    this(report, sourceName, dataSetName, enabled, null, 1);
  }

  public DataSetCursor(ReportEngine report, String sourceName, String dataSetName, boolean enabled, Table table, int levels)
  {
    super(report, sourceName, dataSetName, enabled, levels);
    this.table=table;
  }

  public Table getTable()
  {
    return(this.table);
  }

  /** The result set of the current level (the first one before any seekRow). */
  protected Column getColumn()
  {
    if(this.table==null)
      return(null);

    return(this.table.getColumn(this.currentLevel<0 ? 0 : this.currentLevel));
  }

  @Override
  public BaseDataSource duplicate()
  {
    DataSetCursor ds=new DataSetCursor(this.shape, this.sourceName, this.dataSetName, this.enabled, this.table, 1);

    if(this.sortInfo!=null)
      ds.sortInfo=this.sortInfo.copy();

    ds.virtualFields=this.virtualFields;
    ds.nullAsBlank=this.nullAsBlank;
    ds.masterName=this.masterName;
    return(ds);
  }

  @Override
  public boolean hasMoreRows()
  {
    return(isWithin(0, this.positions[0]+2));
  }

  /** The number of result sets, one per top-level row. */
  @Override
  public int getRowCount()
  {
    if(this.table==null)
      return(1);

    return(Math.max(1, this.table.getRowCount()));
  }

  /** The records of the current result set read so far, -1 once its stream is closed. */
  @Override
  public int getLoadedRowCount(int level)
  {
    Column column=getColumn();

    return(column==null ? -1 : column.computeSize());
  }

  @Override
  public boolean hasRows()
  {
    Column column=getColumn();

    return(column!=null && column.hasSize());
  }

  /** The records of the result sets 0 to set, together. */
  @Override
  public int getRowIndex(int set)
  {
    int count=0;

    for(int loop=0; this.table!=null && loop<=set; loop++)
    {
      Column column=this.table.getColumn(loop);

      if(column!=null)
        count+=column.getKind();
    }

    return(count);
  }

  @Override
  public int getRowOffset(int row)
  {
    return(getRowIndex(this.currentLevel-1)+row);
  }

  /**
   * Fills bins with the fields of the data set followed by the calculated fields and returns the
   * data set's own fields, which a record is read into. Calculated fields carry their formula, so
   * the schema's own field object stands in the list.
   */
  @Override
  protected ObjectArray buildRowList(ObjectArray bins)
  {
    bins.clear();

    Column column=getColumn();

    if(column==null)
      return(null);

    DataSetManager schema=column.getCursor()!=null ? column.getCursor() : this.table.getSchema();
    ObjectArray primary=schema==null ? null : schema.getPrimary();

    if(primary==null)
      return(null);

    ObjectArray fields=new ObjectArray(ValueBase.class);

    for(int loop=0; loop<primary.length(); loop++)
    {
      ValueBase value=(ValueBase)primary.getAt(loop);
      ValueBase field=value;

      if(value.getKind()!=2 && value instanceof BaseField)
      {
        BaseField sibling=((BaseField)value).createSibling(value.getKind(), value.getCount());

        if(sibling!=null)
        {
          sibling.setText2(value.getLabel());
          sibling.setDefault(value.isDefault());
          field=sibling;
        }
      }

      fields.add(field);
      bins.add(field);
    }

    if(this.virtualFields!=null)
      for(int loop=0; loop<this.virtualFields.length(); loop++)
        bins.add(this.virtualFields.getAt(loop));

    return(fields);
  }

  @Override
  public void buildIndex()
  {
    if(this.rows==null)
    {
      ObjectArray lists=new ObjectArray(ObjectArray.class, this.levelCount);

      for(int loop=0; loop<this.levelCount; loop++)
      {
        ObjectArray list=new ObjectArray(ValueBase.class);
        ObjectArray fields=buildRowList(list);

        if(fields==null)
          return;

        this.savedValues.set(loop, fields);
        lists.set(loop, list);
      }

      this.fieldIndexByName=new ChainedHashMap();

      ObjectArray first=(ObjectArray)lists.get(0);

      for(int loop=0; loop<first.length(); loop++)
        this.fieldIndexByName.put(((ValueBase)first.getAt(loop)).getLabel(), loop);

      for(int loop=0; loop<this.segments.length(); loop++)
        ((RowBuffer)this.segments.getAt(loop)).setHeaders(buildRowList(new ObjectArray(ValueBase.class)));

      this.rows=lists;
      this.loaded=true;
    }

    applySort();
    buildSortIndex();
  }

  /** Reads record (1-based, of the current result set) into the fields of level. */
  private boolean readRecord(int level, int record)
  {
    Column column=getColumn();

    if(column==null || record<=0)
      return(false);

    return(column.tryReplace(record, (ObjectArray)this.savedValues.get(level)));
  }

  private int toRecord(int row)
  {
    if(this.sortApplied || this.sortMode!=0)
      return(getSortedRow(row));

    return(row);
  }

  @Override
  public int moveTo(int level, int row, boolean keepIfCurrent)
  {
    if(this.rows==null)
      buildIndex();

    int last=this.positions[level]+1;

    if(this.rows==null)
      return(last);

    if(keepIfCurrent && row>0 && last==row)
    {
      this.pending=false;
      return(last);
    }

    if(row<=0)
    {
      resetRow(level);
      this.pending=false;
      return(last);
    }

    int logical=row;

    if(level>0)
    {
      logical=getGroupRow(row, level);

      if(logical<0)
        return(last);
    }

    if(readRecord(level, toRecord(logical)))
    {
      this.positions[level]=row-1;
      this.currentRow=logical-1;
      this.pending=false;
    }

    return(last);
  }

  @Override
  public boolean hasNextRow(int level)
  {
    if(this.shape!=null && this.shape.reportLoaded)
      throw(new InvalidStateException());

    if(this.rows==null)
    {
      buildIndex();

      if(this.rows==null)
        throw(new DataSourceException("'fields' is null! DataSet is not binded!", this.dataSetName, ""));
    }

    int logical=this.positions[level]+2;

    if(level>0)
    {
      logical=getGroupRow(logical, level);

      if(logical<0)
        return(false);
    }

    if(!readRecord(level, toRecord(logical)))
      return(false);

    this.positions[level]++;
    this.currentRow=logical-1;
    this.pending=false;
    return(true);
  }

  @Override
  public boolean isWithin(int level, int row)
  {
    if(level>0)
      return(super.isWithin(level, row));

    if(row<=0)
      return(false);

    if(this.rows==null)
      buildIndex();

    Column column=getColumn();

    if(column==null)
      return(false);

    if(this.sortApplied || this.sortMode!=0)
      return(getSortedRow(row)>0);

    return(!column.isAfterEnd(row));
  }

  @Override
  public int countRows(int level)
  {
    if(level>0)
      return(super.countRows(level));

    if(this.rows==null)
      buildIndex();

    if(this.sortInfo!=null && (this.sortApplied || this.sortMode!=0) && this.currentLevel>=0)
    {
      // a lazy filter reads to the end first
      if(this.sortMode>0)
        getSortedRow(Integer.MAX_VALUE);

      if(this.sortInfo.levelRows.length()>this.currentLevel)
      {
        IntArrayList order=(IntArrayList)this.sortInfo.levelRows.get(this.currentLevel);

        if(order!=null)
          return(order.count());
      }
    }

    Column column=getColumn();

    return(column==null ? 0 : column.getKind());
  }

  @Override
  public boolean moveNext(int level)
  {
    if(level>0)
      return(super.moveNext(level));

    int next=(level<0 ? this.currentRow : this.positions[0])+2;

    return(!isWithin(0, next));
  }

  @Override
  public boolean isRowValid(int level)
  {
    if(level>0)
      return(super.isRowValid(level));

    return(isWithin(0, 1));
  }

  /** At level 0: the rows of the result sets of the top-level rows before the current one. */
  @Override
  public int countDistinct(int level)
  {
    if(this.cursors[level]<=0)
      return(0);

    if(level>0)
      return(super.countDistinct(level));

    int count=0;

    for(int loop=0; loop<this.cursors[0] && loop<this.offsets.count(); loop++)
    {
      Column column=this.table==null ? null : this.table.getColumn(this.offsets.getAt(loop));

      if(column!=null)
        count+=column.getKind();
    }

    return(count);
  }

  @Override
  public void seekRow(int depth, int row, int level)
  {
    if(depth>0)
    {
      if(row<0)
      {
        this.cursors[depth]=-1;
        return;
      }

      // the same group again only goes back before its first row
      if(this.cursors[depth]==row && row!=0)
      {
        resetRow(depth);
        return;
      }

      if(this.segmentMap.containsKey(depth))
      {
        RowBuffer buffer=(RowBuffer)this.segmentMap.get(depth);

        if(buffer.owner!=null && buffer.owner.owner!=null)
          level=buffer.owner.owner.getLevel();

        // the groups were built for another result set
        if(this.cursors[depth]>=0 && buffer.limit>=0 && buffer.limit!=level)
          advanceSegment(depth, Integer.MAX_VALUE);

        this.cursors[depth]=row;

        if(buffer.limit!=level)
        {
          this.currentLevel=level;
          setBusy(true);
          buildIndex();
          buffer.position=0;
        }

        buffer.limit=this.currentLevel;

        int last=buffer.rowIndex+buffer.values.length();

        // groups before the cursor that have no rows still get their boundary
        while(this.ends[depth].count()<this.cursors[depth])
          for(int loop=depth; loop<=last; loop++)
            this.ends[loop].addGetIndex(this.starts[loop].count());

        advanceSegment(depth, 0);

        while(this.ends[depth].count()<this.cursors[depth])
          for(int loop=depth; loop<=last; loop++)
            this.ends[loop].addGetIndex(this.starts[loop].count());

        if((buffer.owner==null || !buffer.owner.inclusive) && this.ends[depth].count()==this.cursors[depth])
          for(int loop=depth; loop<=last; loop++)
            this.ends[loop].addGetIndex(this.starts[loop].count());
      }
      else
      {
        this.cursors[depth]=row;
      }

      resetRow(depth);
      return;
    }

    this.cursors[0]=row;

    if(row>=0)
    {
      while(this.offsets.count()<row)
        this.offsets.addGetIndex(level-(row-this.offsets.count()));

      if(this.offsets.count()==row)
        this.offsets.addGetIndex(level);
    }

    if(level<0)
      level=0;

    if(this.currentLevel==level)
    {
      resetRow(0);
      return;
    }

    this.currentLevel=level;
    setBusy(false);
    buildIndex();
    resetRow(0);
  }

  @Override
  protected ChainedHashMap getKeyMap(int level)
  {
    if(this.keyMaps==null)
    {
      this.keyMaps=new ObjectArray(ChainedHashMap.class);

      for(int loop=0; loop<this.levelCount; loop++)
        this.keyMaps.add(new ChainedHashMap());
    }

    return((ChainedHashMap)this.keyMaps.get(level));
  }

  @Override
  protected ChainedHashMap getAggregateCache()
  {
    if(this.aggregateCache==null)
      this.aggregateCache=new ChainedHashMap();

    return(this.aggregateCache);
  }

  /** With true, drops what was gathered for the current result set: caches, groups and their bounds. */
  @Override
  protected void setBusy(boolean dropAll)
  {
    if(!dropAll)
      return;

    this.keyMaps=null;
    this.aggregateCache=null;

    if(this.currentLevel>=0 && this.calcCache.length()>this.currentLevel)
      this.calcCache.set(this.currentLevel, null);

    for(int loop=0; loop<this.segments.length(); loop++)
      ((RowBuffer)this.segments.getAt(loop)).position=0;

    for(int loop=0; loop<this.levelCount; loop++)
    {
      this.starts[loop].setSize(0);
      this.ends[loop].setSize(0);
    }
  }

  /** Evaluates a calculated field for the current row of level, once per row and result set. */
  @Override
  protected Object readCalculated(int level, int col, ValueBase field)
  {
    int logical=this.positions[level];

    if(level>0)
    {
      if(this.ends[level].count()<=this.cursors[level])
        return(new Object());

      int index=this.ends[level].get(this.cursors[level])+this.positions[level];

      if(index<0 || index>=this.starts[level].count())
        return(new Object());

      if(this.ends[level].count()>this.cursors[level]+1 && index>=this.ends[level].get(this.cursors[level]+1))
        return(new Object());

      logical=this.starts[level].getAt(index);
    }

    if(logical<0)
      return(new Object());

    int set=this.currentLevel<0 ? 0 : this.currentLevel;

    while(this.calcCache.length()<=set)
      this.calcCache.add(null);

    ChainedHashMap byLabel=(ChainedHashMap)this.calcCache.get(set);

    if(byLabel==null)
    {
      byLabel=new ChainedHashMap();
      this.calcCache.set(set, byLabel);
    }

    ObjectArray values=(ObjectArray)byLabel.get(field.getLabel());

    if(values==null)
    {
      values=new ObjectArray(Object.class);
      byLabel.put(field.getLabel(), values);
    }

    if(values.length()>logical && values.getAt(logical)!=null)
      return(values.getAt(logical));

    Object value=evaluateCalcField(logical, field);

    values.assign(logical, value);
    return(value);
  }

  /** Switches to the result set of level and hands back what switches back. */
  @Override
  protected Object getSavedValue(int level)
  {
    Integer saved=Integer.valueOf(this.currentLevel);

    if(level>=0 && level!=this.currentLevel)
    {
      this.currentLevel=level;
      buildSortIndex();
    }

    return(saved);
  }

  @Override
  protected void restoreValue(Object saved)
  {
    if(saved!=null)
      this.currentLevel=((Integer)saved).intValue();
  }

  /** The group buffer keeps the record just read; level 0 reads the next one into the other list. */
  @Override
  protected void applySegment(RowBuffer seg)
  {
    ObjectArray last=seg.headers;

    seg.headers=(ObjectArray)this.savedValues.get(0);
    this.savedValues.set(0, last);

    ObjectArray row=(ObjectArray)this.rows.get(0);

    for(int loop=0; last!=null && loop<last.length(); loop++)
      row.put(loop, last.getAt(loop));
  }

  @Override
  protected ValueBase getSegmentField(RowBuffer seg, int col)
  {
    return((ValueBase)seg.headers.getAt(getFieldPosition(col)));
  }

  @Override
  public boolean insertRowAt(boolean singleRow, int row, ObjectArray data)
  {
    Column column=getColumn();

    if(column==null || !column.insertRow(row, data))
      return(false);

    setBusy(true);
    return(true);
  }

  @Override
  public boolean insertRow(boolean singleRow, ObjectArray data)
  {
    Column column=getColumn();

    return(column!=null && insertRowAt(singleRow, column.getKind()+1, data));
  }

  @Override
  public boolean updateValue(boolean singleRow, int row, int col, ValueBase value)
  {
    Column column=getColumn();

    if(column==null)
      return(false);

    moveTo(0, row, true);

    if(!column.updateRow(column.adjustIndex(toRecord(row)), col, value, (ObjectArray)this.savedValues.get(0)))
      return(false);

    setBusy(true);
    return(true);
  }

  @Override
  public int deleteRow(boolean singleRow, int row)
  {
    Column column=getColumn();

    if(column==null)
      return(0);

    moveTo(0, row, true);

    int result=column.deleteRow(toRecord(row), (ObjectArray)this.savedValues.get(0));

    if(result!=0)
      setBusy(true);

    return(result);
  }

  @Override
  public boolean recover()
  {
    Column column=getColumn();

    if(column==null || !column.hasPendingChanges())
      return(false);

    column.clearChanges();
    setBusy(true);
    return(true);
  }

  @Override
  public boolean flush()
  {
    Column column=getColumn();

    return(column!=null && column.commitChanges());
  }

  /**
   * Builds the cursor of every data set of the report's data sources over the tables their data
   * modules brought (modules[i] is the module of report.getDataSources()[i]) and files each in its
   * source's extras under the data set name, where the report looks data sets up and the
   * exporters read them. A data set whose table did not arrive gets a cursor with no rows.
   */
  public static void attach(ReportEngine report, ObjectArray modules)
  {
    ObjectArray sources=report.getDataSources();

    for(int loop=0; loop<sources.size(); loop++)
    {
      DataSourceInfo info=(DataSourceInfo)sources.get(loop);
      ValueStream module=modules!=null && loop<modules.size() ? (ValueStream)modules.get(loop) : null;

      info.extras.clear();

      // a data service source keeps its data sets with each service (csv, xml ...) it reads
      ObjectArray sets=new ObjectArray(OZDataSet.class);

      for(int set=0; set<info.dataSets.size(); set++)
        sets.add(info.dataSets.get(set));

      for(int service=0; service<info.serviceInfos.size(); service++)
      {
        ObjectArray serviceSets=((OZServiceDataInfo)info.serviceInfos.get(service)).m_pSets;

        for(int set=0; set<serviceSets.size(); set++)
          sets.add(serviceSets.get(set));
      }

      for(int set=0; set<sets.size(); set++)
      {
        OZDataSet dataSet=(OZDataSet)sets.get(set);
        DataSetCursor cursor=new DataSetCursor(report, info.getName(), dataSet.getName(), true, module==null ? null : module.findTable(dataSet.getName()), 1);

        if(dataSet.getMasterSetName()!=null)
          cursor.masterName=dataSet.getMasterSetName();

        info.extras.put(dataSet.getName(), cursor);
      }

      // a module's first table holds the ODI's parameters: the data set "OZParam"
      Table params=module==null ? null : module.findTable("OZParam");

      if(params!=null && !info.extras.containsKey("OZParam"))
        info.extras.put("OZParam", new DataSetCursor(report, info.getName(), "OZParam", true, params, 1));
    }
  }
}
