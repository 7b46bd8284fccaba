/*
 * Models a header cell of a pivot table whose pivot name, kept under a property key, selects which
 * of eight header kinds it fills. `getPivotKind` maps the name once and caches the result. The
 * index field, read through `getLevel`, and the `dataSource2` reference live only in memory: the
 * stream constructor clears the source, and `write` adds nothing beyond the superclass output.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;

public class PivotHeaderShape
  extends ReportShape
{
  /**
   * Set to null by the default and stream constructors and by `release`; kept by the copy
   * constructor.
   */
  public ChartNode dataSource2;
  /**
   * -1 means not yet resolved. An unknown name leaves it at -1, so the name is checked again on
   * every call.
   */
  private int cachedLevel;
  /**
   * Not written by `write`. A shape read from a stream starts with the field's default, 0.
   */
  private int index;
  public PivotHeaderShape(CompositeShape parent)
  {
    super( parent );
    this.setFlags( 63 );
    this.cachedLevel = -1;
    this.setPivotName( "" );
    this.dataSource2 = null;
    this.index = 0;
  }
  public PivotHeaderShape(PivotHeaderShape other, CompositeShape parent)
  {
    super( other, parent );
    this.cachedLevel = -1;
    this.dataSource2 = other.dataSource2;
    this.index = other.index;
  }
  @Override
  public ReportComponent copyFor(CompositeShape parent)
  {
    // `refreshIndex` runs on this shape before copying, so the copy takes the refreshed state.
    this.refreshIndex();
    return new PivotHeaderShape( this, parent );
  }
  @Override
  public void release()
  {
    super.release();
    this.dataSource2 = null;
  }
  public boolean setBoundValue(String sz)
  {
    // Sets the text directly and renders through the superclass; the result is always true.
    this.text = sz;
    super.renderContent();
    return true;
  }
  public void setPivotName(String value)
  {
    this.properties = this.properties.put( 2229633, value );
  }
  public String getPivotName()
  {
    return this.properties.getString( 2229633 );
  }
  /** The slot of the pivot table's series formats this header fills (see getPivotKind). */
  public int getHeaderIndex()
  {
    return this.getPivotKind();
  }
  // maps the pivot name to its kind; unknown names give 0
  public int getPivotKind()
  {
    // Once a known name is matched the result is kept, and `setPivotName` does not reset it. ROW
    // names map to 0-3 and COL names to 4-7. Within each, GroupPivot_0 gives +0, SummaryPivot_0
    // +1, GroupPivot_1 +2 and SummaryPivot_1 +3. Example: "OZCTSummaryPivot_COL_0" gives 5.
    if( this.cachedLevel < 0 )
    {
      String name = this.getPivotName();
      if( name.equals( "OZCTGroupPivot_ROW_1" ) )
      {
        this.cachedLevel = 2;
      }
      else if( name.equals( "OZCTGroupPivot_ROW_0" ) )
      {
        this.cachedLevel = 0;
      }
      else if( name.equals( "OZCTSummaryPivot_ROW_1" ) )
      {
        this.cachedLevel = 3;
      }
      else if( name.equals( "OZCTSummaryPivot_ROW_0" ) )
      {
        this.cachedLevel = 1;
      }
      else if( name.equals( "OZCTGroupPivot_COL_1" ) )
      {
        this.cachedLevel = 6;
      }
      else if( name.equals( "OZCTGroupPivot_COL_0" ) )
      {
        this.cachedLevel = 4;
      }
      else if( name.equals( "OZCTSummaryPivot_COL_1" ) )
      {
        this.cachedLevel = 7;
      }
      else if( name.equals( "OZCTSummaryPivot_COL_0" ) )
      {
        this.cachedLevel = 5;
      }
    }
    if( this.cachedLevel < 0 )
    {
      return 0;
    }
    return this.cachedLevel;
  }
  @Override
  public void write(CJDataOutputStream dos, int version)
    throws IOException
  {
    // Nothing of this class's own state is written, so `cachedLevel`, `index` and `dataSource2`
    // must be rebuilt after reading.
    super.write( dos, version );
  }
  public PivotHeaderShape(CompositeShape parent, CJDataInputStream dis, int version)
    throws IOException
  {
    this( parent, dis, version, null );
  }
  public PivotHeaderShape(CompositeShape parent, CJDataInputStream dis, int version, IntObjectMap itemsData)
    throws IOException
  {
    super( parent, dis, version, itemsData );
    // A pivot name missing from the stream falls back to empty, and the source and cache are cleared
    // as in the default constructor.
    this.cachedLevel = -1;
    if( !this.properties.has( 2229633 ) )
    {
      this.setPivotName( "" );
    }
    this.dataSource2 = null;
  }
  public int getLevel()
  {
    return this.index;
  }
  public void setLevel(int value)
  {
    this.index = value;
  }
}
