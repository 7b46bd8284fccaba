/*
 * Models one fillable form input of a report and keeps every setting in the immutable `properties`
 * map, replacing `this.properties` with the map each `put` returns. The constructors fill that map
 * with defaults: from fixed values, from version-gated fields of a binary stream, or by filling
 * only the keys an item map lacks. `write` emits the same fields in the order the stream
 * constructor reads them. Before rendering or applying state, `refreshIndexedName` turns each "[]"
 * in the value into the row index of the matching data level. Clicks, focus and value changes run
 * the control's scripts and then pass an event to the viewer. Layout values (borders, colours and
 * the rectangle from `computeRect`) come from the grid cell when span info is present, and fixed
 * defaults otherwise.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.IntHolder;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.io.Environment;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import app.client.util.CJOZAttributeList;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.event.ReportMessages;

/**
 * Besides its own logic, the class offers many alias members at its end so that form controls can
 * read the same values under the names they expect.
 */
public class FormInputShape
  extends ReportShape implements ShapeObj
{
  /**
   * One 0.4 `NumericValue`, created on first use by `getTopValue` and shared by every instance
   * that has no span info.
   */
  private static NumericValue defaultValue;
  /**
   * Builds a new input with defaults: flags 50, empty value, group, scripts, title and subtitle,
   * zero counts and pads, 2.0 top and bottom margins, sendable and enabled, not locked.
   */
  public FormInputShape(CompositeShape parent)
  {
    super( parent, false );
    this.setFlags( 50 );
    this.setValue( "" );
    this.setGroupName( "" );
    this.setSendable( true );
    this.setInputEnabled( true );
    // The four script-like keys start empty; `getBoolValue`, `fireValueChanged`, `fireFocus` and
    // `fireKillFocus` skip a script whose key holds an empty string.
    this.properties = this.properties.put( 2229772, "" );
    this.properties = this.properties.put( 2229766, "" );
    this.properties = this.properties.put( 2229774, "" );
    this.properties = this.properties.put( 2229775, "" );
    this.setRowCount( 0 );
    this.setColumnCount( 0 );
    this.setTitle( "" );
    this.setSubtitle( "" );
    this.setLeftPad( 0.0 );
    this.setTopPad( 0.0 );
    this.setRightPad( 0.0 );
    this.setBottomPad( 0.0 );
    this.setMarginTop( 2.0 );
    this.setMarginBottom( 2.0 );
    this.setLocked( false );
  }
  /**
   * The copy constructor adds nothing here; whatever the superclass copies, including
   * `properties`, is all the copy gets.
   */
  public FormInputShape(FormInputShape source, CompositeShape parent)
  {
    super( source, parent );
  }
  public FormInputShape(CompositeShape parent, CJDataInputStream dis, int version)
    throws IOException
  {
    this( parent, dis, version, null );
  }
  /**
   * With `itemsData` null the fields are read from `dis` in a fixed order, and each field is read
   * only when `version` is at least the version that added it; older streams get the default
   * instead. With `itemsData` given, the stream is not read here, and only the keys the superclass
   * left absent are filled with defaults.
   */
  public FormInputShape(CompositeShape parent, CJDataInputStream dis, int version, IntObjectMap itemsData)
    throws IOException
  {
    super( parent, dis, version, itemsData );
    // Streams written before version 7013 switch the shape to compatibility mode 1.
    if( version < 7013 )
      this.setCompatibilityMode( 1 );
    // The group name is never read from the stream; it is always reset to empty.
    this.setGroupName( "" );
    if( itemsData == null )
    {
      if( version >= 5051 )
      {
        this.properties = this.properties.put( 2229776, dis.readUTF() );
      }
      else
      {
        this.properties = this.properties.put( 2229776, "" );
      }
      if( version >= 6001 )
      {
        this.setSendable( dis.readBoolean() );
        this.properties = this.properties.put( 2229772, dis.readUTF() );
      }
      else
      {
        this.setSendable( true );
        this.properties = this.properties.put( 2229772, "" );
      }
      if( version >= 6003 )
      {
        this.properties = this.properties.put( 2229766, dis.readUTF() );
      }
      else
      {
        this.properties = this.properties.put( 2229766, "" );
      }
      if( version >= 6011 )
      {
        this.setInputEnabled( dis.readBoolean() );
      }
      else
      {
        this.setInputEnabled( true );
      }
      // Row and column counts were both added at version 6057. They are checked separately but
      // always appear together, row first.
      if( version >= 6057 )
      {
        this.setRowCount( dis.readInt() );
      }
      else
      {
        this.setRowCount( 0 );
      }
      if( version >= 6057 )
      {
        this.setColumnCount( dis.readInt() );
      }
      else
      {
        this.setColumnCount( 0 );
      }
      if( version >= 6077 )
      {
        this.setTitle( dis.readUTF() );
        this.setSubtitle( dis.readUTF() );
      }
      else
      {
        this.setTitle( "" );
        this.setSubtitle( "" );
      }
      if( version >= 6083 )
      {
        this.properties = this.properties.put( 2229774, dis.readUTF() );
        this.properties = this.properties.put( 2229775, dis.readUTF() );
      }
      else
      {
        this.properties = this.properties.put( 2229774, "" );
        this.properties = this.properties.put( 2229775, "" );
      }
      // Pads are read as four floats in left, top, right, bottom order, matching `write`.
      if( version >= 6087 )
      {
        this.setLeftPad( OZ.readFloat( dis ) );
        this.setTopPad( OZ.readFloat( dis ) );
        this.setRightPad( OZ.readFloat( dis ) );
        this.setBottomPad( OZ.readFloat( dis ) );
      }
      else
      {
        this.setLeftPad( 0.0 );
        this.setTopPad( 0.0 );
        this.setRightPad( 0.0 );
        this.setBottomPad( 0.0 );
      }
      if( version >= 6095 )
      {
        this.setLocked( dis.readBoolean() );
      }
      else
      {
        this.setLocked( false );
      }
    }
    else
    {
      // Each default is applied only when its key is missing, so a value the superclass already
      // loaded from `itemsData` is kept.
      if( !this.properties.has( 2229776 ) )
      {
        this.properties = this.properties.put( 2229776, "" );
      }
      // Sendable, enabled, row count, column count, title, subtitle, pads and locked are tested by
      // the keys their setters write, not by a key of their own.
      if( !this.properties.has( 2229797 ) )
      {
        this.setSendable( true );
      }
      if( !this.properties.has( 2229772 ) )
      {
        this.properties = this.properties.put( 2229772, "" );
      }
      if( !this.properties.has( 2229766 ) )
      {
        this.properties = this.properties.put( 2229766, "" );
      }
      if( !this.properties.has( 2229800 ) )
      {
        this.setInputEnabled( true );
      }
      if( !this.properties.has( 2229848 ) )
      {
        this.setRowCount( 0 );
      }
      if( !this.properties.has( 2229856 ) )
      {
        this.setColumnCount( 0 );
      }
      if( !this.properties.has( 2229874 ) )
      {
        this.setTitle( "" );
      }
      if( !this.properties.has( 2229875 ) )
      {
        this.setSubtitle( "" );
      }
      if( !this.properties.has( 2229774 ) )
      {
        this.properties = this.properties.put( 2229774, "" );
      }
      if( !this.properties.has( 2229775 ) )
      {
        this.properties = this.properties.put( 2229775, "" );
      }
      if( !this.properties.has( 2230022 ) )
      {
        this.setLeftPad( 0.0 );
      }
      if( !this.properties.has( 2230023 ) )
      {
        this.setTopPad( 0.0 );
      }
      if( !this.properties.has( 2230024 ) )
      {
        this.setRightPad( 0.0 );
      }
      if( !this.properties.has( 2230025 ) )
      {
        this.setBottomPad( 0.0 );
      }
      if( !this.properties.has( 2230026 ) )
      {
        this.setLocked( false );
      }
    }
  }
  @Override
  public ReportComponent copyFor(CompositeShape parent)
  {
    return new FormInputShape( this, parent );
  }
  /**
   * Returns the value, or the object name when the value is empty.
   */
  public String copy()
  {
    String s = this.getValue2();
    if( OZ.isEmpty( s ) )
    {
      return this.getObjectName();
    }
    return s;
  }
  public String getSubtitleRef()
  {
    return "";
  }
  /**
   * The value lives under key 2229776, the same key the stream constructor and `write` use
   * directly.
   */
  public void setValue(String value)
  {
    this.properties = this.properties.put( 2229776, value );
  }
  public String getValue2()
  {
    return this.properties.getString( 2229776 );
  }
  public void setGroupName(String value)
  {
    this.properties = this.properties.put( 2229779, value );
  }
  public String getGroupName()
  {
    return this.properties.getString( 2229779 );
  }
  @Override
  public void write(CJDataOutputStream dos, int version)
    throws IOException
  {
    // Writes every field unconditionally in the order the stream constructor reads them when
    // `version` is at least 6095. Only the superclass part receives `version`.
    super.write( dos, version );
    dos.writeUTF( this.properties.getString( 2229776 ) );
    dos.writeBoolean( this.isSendable() );
    dos.writeUTF( this.properties.getString( 2229772 ) );
    dos.writeUTF( this.properties.getString( 2229766 ) );
    dos.writeBoolean( this.isInputEnabled() );
    dos.writeInt( this.getRowCount() );
    dos.writeInt( this.getColumnCount() );
    dos.writeUTF( this.getTitle() );
    dos.writeUTF( this.getSubtitle() );
    dos.writeUTF( this.properties.getString( 2229774 ) );
    dos.writeUTF( this.properties.getString( 2229775 ) );
    // Pads are written as floats, as the stream constructor reads them.
    OZ.writeFloat( dos, (float)this.getLeftPad() );
    OZ.writeFloat( dos, (float)this.getTopPad() );
    OZ.writeFloat( dos, (float)this.getRightPad() );
    OZ.writeFloat( dos, (float)this.getBottomPad() );
    dos.writeBoolean( this.isLocked() );
  }
  /**
   * Builds the key the input is saved under. From version 2002 on it is the value with bracketed
   * parts removed, plus "_", the indexed name, "_" and the column count. At version 2001 it is the
   * value, "_" and the indexed name. Below that, it is the indexed name alone.
   */
  public String buildName(int version)
  {
    if( version >= 2002 )
    {
      String name = this.getValue2();
      // drop every bracketed part of the value
      int open = name.indexOf( '[' );
      // Each pass removes the first "[...]" pair and searches again, so "a[1].b[2]" becomes "a.b".
      // An unmatched "[" ends the loop and stays, so "x[1]y[" becomes "xy[".
      for( ;open >= 0; open = name.indexOf( '[' ) )
      {
        int close = name.indexOf( ']', open );
        if( close < 0 )
        {
          break;
        }
        name = ( OZ.substring( name, 0, open ) + OZ.substringFrom( name, close + 1 ) );
      }
      // For example, value "a[1].b" with indexed name "N" and column count 3 gives "a.b_N_3".
      name += ( "_" + this.getIndexedName() + "_" + OZ.toText( this.getColumnCount() ) );
      return name;
    }
    else if( version >= 2001 )
    {
      return this.getValue2() + "_" + this.getIndexedName();
    }
    else
    {
      return this.getIndexedName();
    }
  }
  public void saveAttributes(CJOZAttributeList attrs, int version)
  {
  }
  /** Takes the input's value back from a list that saveAttributes filled. */
  public void loadAttributes(CJOZAttributeList attrs, int version)
  {
  }
  /** The name the input's value is saved under in an attribute list, for the given version. */
  public String attributeName(int version)
  {
    // All four attribute name and key getters return the same `buildName` result.
    return this.buildName( version );
  }
  public String attributeKey(int version)
  {
    return this.buildName( version );
  }
  public String getAttributeName(int version)
  {
    return this.buildName( version );
  }
  public String getAttributeKey(int version)
  {
    return this.buildName( version );
  }
  /** Takes the input's value from the viewer's form data: a map from form key to value. */
  public void bind(Object formData, Object formContext)
  {
    // Only a `java.util.Map` or a `ChainedHashMap` is searched. For any other `formData`, or when
    // the key is absent or maps to null, the value is left unchanged.
    Object value = null;
    if( formData instanceof java.util.Map )
    {
      value = ((java.util.Map) formData).get( this.getFormKey() );
    }
    else if( formData instanceof collections.ChainedHashMap )
    {
      value = ((collections.ChainedHashMap) formData).get( this.getFormKey() );
    }
    if( value != null )
    {
      this.setValue( value.toString() );
    }
  }
  /** Applies settings given as "NAME=value" pairs joined by '&'. */
  public void applyProperties(String settings)
  {
    // Example: "title=A&left=2" leads to `setProperty("TITLE", "A")` and `setProperty("LEFT",
    // "2")`. Names are upper-cased before the call; values are passed through as parsed.
    collections.ChainedHashMap pairs = LinkParams.parseQuery( settings );
    for( java.util.Iterator it = pairs.keySet().iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      this.setProperty( name.toUpperCase(), (String) pairs.get( name ) );
    }
  }
  public void appendExtraAttributes(CJOZAttributeList attrs, int version)
  {
  }
  /**
   * Stored under key 2229797, which is why the item-map branch of the stream constructor tests
   * that key for sendable.
   */
  public void setSendable(boolean value)
  {
    this.properties = this.properties.put( 2229797, value );
  }
  public boolean isSendable()
  {
    return this.properties.getBool( 2229797 );
  }
  public void setInputEnabled(boolean value)
  {
    this.properties = this.properties.put( 2229800, value );
  }
  public boolean isInputEnabled()
  {
    return this.properties.getBool( 2229800 );
  }
  @Override
  public boolean isPrintOnly()
  {
    // While the report has scripting enabled, the input counts as both print-only and no-print,
    // and `hasFlag` reports every flag as unset.
    if( report.scriptEnabled )
    {
      return true;
    }
    return super.isPrintOnly();
  }
  @Override
  public boolean isNoPrint()
  {
    if( report.scriptEnabled )
    {
      return true;
    }
    return super.isNoPrint();
  }
  @Override
  protected boolean hasFlag(int flag)
  {
    if( report.scriptEnabled )
    {
      return false;
    }
    return super.hasFlag( flag );
  }
  /**
   * Evaluates the script under key 2229772 only in the form environment and only when that key is
   * non-empty. A result that is not a `Boolean`, or any skipped case, gives true.
   */
  public boolean getBoolValue()
  {
    if( Environment.s_beForm && this.properties.has( 2229772 ) && !OZ.isEmpty( this.properties.getString( 2229772 ) ) )
    {
      Object value = this.evalScript( 2229772 );
      if( value instanceof Boolean )
      {
        return ( (Boolean)value ).booleanValue();
      }
    }
    return true;
  }
  public void fireValueChanged(boolean redraw)
  {
    // The value-changed script under key 2229766 runs first. The "OnValueChanged" event is fired
    // whether or not a script exists.
    if( this.properties.has( 2229766 ) && !OZ.isEmpty( this.properties.getString( 2229766 ) ) )
    {
      this.runBoolScriptProperty( 2229766, redraw );
    }
    this.fireEvent( "OnValueChanged", redraw );
  }
  public void fireEvent(String name, boolean redraw)
  {
    // Outside the form environment the method does nothing. It also returns early when the session
    // has no report or the report's settings are disabled.
    if( Environment.s_beForm )
    {
      if( this.report.getSession().getReport() == null || !this.report.getSession().getReport().getSettings().isEnabled() )
      {
        return;
      }
      // The event target is the value, or the object name when the value is empty; `copy` picks
      // the same way.
      String target = this.getValue2();
      if( target.length() == 0 )
      {
        target = this.getObjectName();
      }
      // Arguments in order: session id as text, target, event name, and "true" or "false" for
      // `redraw`.
      ObjectArray args = new ObjectArray( String.class );
      args.appendIndex( OZ.toText( this.report.getSession().getId() ) );
      args.appendIndex( target );
      args.appendIndex( name );
      args.appendIndex( redraw ? "true" : "false" );
      // In viewer state mode 2 the event goes through `ReportMessages`. In every other mode it
      // goes to the viewer's "OZEFormInputEventCommand" command.
      if( this.report.getSession().viewer.state.mode != 2 )
      {
        this.report.getSession().viewer.commands.run( "OZEFormInputEventCommand", args );
      }
      else
      {
        ReportMessages.sendEformInputEvent( args );
      }
    }
  }
  public void setNote(String value)
  {
  }
  @Override
  public void refreshView(boolean purge_cache, int kind)
  {
    // The superclass refresh always runs first. The returns and forwarding below only decide what
    // else happens.
    super.refreshView( purge_cache, kind );
    int flags = this.report.getFlags();
    // When purging the cache and any bit of 0x1A is set in the report flags, the method returns
    // before the view item is marked changed.
    if( purge_cache && flags != 0 && ( flags & 0x1A ) != 0 )
    {
      return;
    }
    if( this.viewItem != null )
    {
      this.viewItem.setChanged( true );
    }
    // With any bit of 0x1ECA0 set, the shape is forwarded to the default canvas. It also goes to
    // the active canvas when that is a different canvas and the canvas settings are linked.
    // `dispatchPoint` follows the same pattern for a point.
    if( flags != 0 && ( flags & 0x1ECA0 ) != 0 )
    {
      ViewerCanvas activeCanvas = this.report.getSession().viewer.getActiveCanvas();
      ViewerCanvas defaultCanvas = this.report.getSession().getDefaultCanvas();
      defaultCanvas.forwardObject( this, kind );
      if( activeCanvas != null && activeCanvas != defaultCanvas && this.report.getSession().viewer.getSettings().getCanvasSettings().isLinked() )
      {
        activeCanvas.forwardObject( this, kind );
      }
    }
  }
  @Override
  public boolean isDraggable()
  {
    return true;
  }
  @Override
  public NumericValue getTopValue()
  {
    // Inside a grid cell the cell's borders apply. Otherwise every side uses the shared 0.4 value,
    // because the left, bottom and right getters all delegate here.
    if( this.getSpanInfo() != null )
    {
      return super.getTopValue();
    }
    if( FormInputShape.defaultValue == null )
    {
      FormInputShape.defaultValue = new NumericValue( 0.4 );
    }
    return FormInputShape.defaultValue;
  }
  @Override
  public NumericValue getLeftValue()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getLeftValue();
    }
    return this.getTopValue();
  }
  @Override
  public NumericValue getBottomValue()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getBottomValue();
    }
    return this.getTopValue();
  }
  @Override
  public NumericValue getRightValue()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getRightValue();
    }
    return this.getTopValue();
  }
  @Override
  public int getTopColor()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getTopColor();
    }
    // Outside a grid cell all four border colours are black, rgb(0, 0, 0).
    return OZ.rgb( 0, 0, 0 );
  }
  @Override
  public int getBottomColor()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getBottomColor();
    }
    return OZ.rgb( 0, 0, 0 );
  }
  @Override
  public int getLeftColor()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getLeftColor();
    }
    return OZ.rgb( 0, 0, 0 );
  }
  @Override
  public int getRightColor()
  {
    if( this.getSpanInfo() != null )
    {
      return super.getRightColor();
    }
    return OZ.rgb( 0, 0, 0 );
  }
  public int getNodeType()
  {
    // Node type 2 marks a shape with span info; 1 marks a leaf, matching `isLeaf`.
    if( this.getSpanInfo() != null )
    {
      return 2;
    }
    return 1;
  }
  public boolean isLeaf()
  {
    return this.getSpanInfo() == null;
  }
  @Override
  public String getDisplayText()
  {
    return "";
  }
  @Override
  public boolean isFixed()
  {
    // Fixed means neither movable nor changeable.
    return !this.isMovable() && !this.isChangeable();
  }
  public void handleAction(String action)
  {
  }
  public String getDefaultValue()
  {
    return "";
  }
  @Override
  public boolean renderContent()
  {
    // The value is resolved before the superclass renders, so rendering sees index numbers in
    // place of "[]". `applyState` does the same before applying a state.
    this.refreshIndexedName();
    return super.renderContent();
  }
  @Override
  public boolean applyState(ShapeState block, boolean flag)
  {
    this.refreshIndexedName();
    return super.applyState( block, flag );
  }
  protected void refreshIndexedName()
  {
    // `resolveValue` fills `row` with the current data row. Without a source, the value and column
    // count are left as they are.
    IntHolder row = new IntHolder( 0 );
    BaseDataSource source = this.resolveValue( row );
    if( source == null )
    {
      return;
    }
    try
    {
      // keeps the empty IOException handler below legal
      if( false )
      {
        throw (IOException)null;
      }
      // The column count stores the source's row position for that row. `buildName` appends it
      // after the indexed name.
      this.setColumnCount( source.getRowPosition( row.value ) );
    }
    catch( IOException ignored )
    {
    }
    String name = this.getValue2();
    // Once every "[]" has been replaced, later calls leave the name unchanged, because
    // `resolveIndexedName` only looks for "[]".
    name = this.resolveIndexedName( name, source, row );
    this.setValue( name );
  }
  // replaces each "[]" in the name, from the last one backwards, with the current index of the matching parent level
  protected String resolveIndexedName(String name, BaseDataSource tree, IntHolder valueRow)
  {
    // A "[]" at position 0, or no "[]" at all, returns the name as it is.
    int pos = name.lastIndexOf( "[]" );
    if( pos <= 0 )
    {
      return name;
    }
    // The last "[]" takes the row number of `valueRow` in `tree`, minus one. For "items[].sub[]"
    // with row number 3, it becomes "items[].sub[2]".
    int count = tree.getRowNumber( valueRow.value ) - 1;
    if( count >= 0 )
    {
      String indexText = String.format( "[%d]", count );
      name = OZ.substring( name, 0, pos ) + indexText + OZ.substringFrom( name, pos + 2 );
    }
    // If the first index was negative, `pos` still points at the unreplaced "[]", so this finds
    // that same slot again and the loop below fills it from a parent level.
    pos = name.lastIndexOf( "[]", pos );
    if( pos <= 0 )
    {
      return name;
    }
    // The walk starts from the linked binding. Each pass first climbs one level: to the band or
    // group named by the current label, or else to the parent's binding. Only after that does it
    // take that level's row.
    ElementRef ref = this.getLinked().findBinding();
    for( ;pos > 0; )
    {
      if( ref != null )
      {
        boolean found = false;
        String label = ref.getLabel2();
        if( label.length() != 0 )
        {
          if( ref instanceof DataBoundShape )
          {
            if( ( (DataBoundShape)ref ).findParentComp() != null )
            {
              Band band = ( (DataBoundShape)ref ).findParentComp().findBand( label );
              if( band != null )
              {
                found = true;
                ref = band.findBinding();
              }
            }
          }
          else if( ref instanceof DataShape )
          {
            if( ( (DataShape)ref ).groupParent != null )
            {
              BandShape bandShape = ( (DataShape)ref ).groupParent.findGroup( label );
              if( bandShape != null )
              {
                found = true;
                ref = bandShape.findBinding();
              }
            }
          }
        }
        // With no matching band or group, the walk climbs to the parent shape's binding. A missing
        // parent ends the walk through the null check below.
        if( !found )
        {
          CompositeShape parentShape = ( (ReportComponent)ref ).getParent();
          if( parentShape != null )
          {
            ref = parentShape.findBinding();
          }
          else
          {
            ref = null;
          }
        }
      }
      if( ref == null )
      {
        break;
      }
      BaseDataSource source = ref.getStyleSheet();
      // This overwrites the caller's `valueRow` with each level's order, so the holder ends at the
      // last level visited.
      valueRow.value = ref.getOrder();
      // Continuing the example, a row number of 1 at the next level turns "items[].sub[2]" into
      // "items[0].sub[2]". The loop ends when no "[]" remains above position 0. A negative index
      // leaves `pos` unchanged, so the next pass retries the same slot one level higher.
      int index = source.getRowNumber( valueRow.value ) - 1;
      if( index >= 0 )
      {
        String indexText = String.format( "[%d]", index );
        name = OZ.substring( name, 0, pos ) + indexText + OZ.substringFrom( name, pos + 2 );
        pos = name.lastIndexOf( "[]", pos );
      }
    }
    return name;
  }
  public int queryState(int flags)
  {
    // Returns -1 when there is no report, when any bit of 0x1A is set, when no bit of 0x1ECA0 is
    // set, or when no canvas is found.
    if( this.report == null )
    {
      return -1;
    }
    int reportFlags = this.report.getFlags();
    if( reportFlags != 0 && ( reportFlags & 0x1A ) != 0 )
    {
      return -1;
    }
    if( reportFlags != 0 && ( reportFlags & 0x1ECA0 ) != 0 )
    {
      // The active canvas is asked first, and the session's default canvas only when there is no
      // active one.
      ViewerCanvas canvas = this.report.getSession().viewer.getActiveCanvas();
      if( canvas == null )
      {
        canvas = this.report.getSession().getDefaultCanvas();
      }
      if( canvas != null )
      {
        return canvas.getShapeState( this, flags );
      }
    }
    return -1;
  }
  public void dispatchPoint(int x, int y)
  {
    if( this.report == null )
    {
      return;
    }
    int flags = this.report.getFlags();
    if( flags != 0 && ( flags & 0x1A ) != 0 )
    {
      return;
    }
    if( flags != 0 && ( flags & 0x1ECA0 ) != 0 )
    {
      ViewerCanvas activeCanvas = this.report.getSession().viewer.getActiveCanvas();
      ViewerCanvas defaultCanvas = this.report.getSession().getDefaultCanvas();
      defaultCanvas.forwardObjectAt( this, x, y );
      if( activeCanvas != null && activeCanvas != defaultCanvas && this.report.getSession().viewer.getSettings().getCanvasSettings().isLinked() )
      {
        activeCanvas.forwardObjectAt( this, x, y );
      }
    }
  }
  public int getRowCount()
  {
    return this.properties.getInt( 2229848 );
  }
  public void setRowCount(int value)
  {
    this.properties = this.properties.put( 2229848, value );
  }
  protected int getColumnCount()
  {
    return this.properties.getInt( 2229856 );
  }
  protected void setColumnCount(int value)
  {
    this.properties = this.properties.put( 2229856, value );
  }
  public void setTitle(String value)
  {
    this.properties = this.properties.put( 2229874, value );
  }
  public String getTitle()
  {
    return this.properties.getString( 2229874 );
  }
  public void setSubtitle(String value)
  {
    this.properties = this.properties.put( 2229875, value );
  }
  public String getSubtitle()
  {
    return this.properties.getString( 2229875 );
  }
  public boolean isEffectivelyEnabled(boolean print)
  {
    // The print-only check runs first, so a mode that `isNotPrintOnly` rejects is never enabled
    // here, whatever its other bits.
    if( !this.isNotPrintOnly( print ) )
    {
      return false;
    }
    if( !this.isInputEnabled() )
    {
      return false;
    }
    // In design mode without debugging, only printing counts as enabled.
    if( this.report.isDesignMode() && !this.report.debugMode )
    {
      return print;
    }
    int mode = 0;
    // Type 52 reads its mode bits from the RadioButtonShape field info, other types from the row count.
    // Any of the bits in 0xF0F decides the outcome; 0x01 or 0x100 allows print, and 0x02 or 0x200
    // allows display. Example: mode 0x101 is enabled for print only.
    if( this.getType() == 52 )
    {
      RadioButtonGroup fieldInfo = ( (RadioButtonShape)this ).getFieldInfo();
      if( fieldInfo != null )
      {
        mode = fieldInfo.getIndex();
      }
    }
    else
    {
      mode = this.getRowCount();
    }
    if( ( mode & 0xF0F ) != 0 )
    {
      if( print )
      {
        return ( mode & 0x01 ) != 0 || ( mode & 0x100 ) != 0;
      }
      else
      {
        return ( mode & 0x02 ) != 0 || ( mode & 0x200 ) != 0;
      }
    }
    else
    {
      return true;
    }
  }
  public boolean isNotPrintOnly(boolean print)
  {
    if( this.isPrintOnly() )
    {
      return false;
    }
    if( this.report.isDesignMode() && !this.report.debugMode )
    {
      return print;
    }
    int mode = 0;
    if( this.getType() == 52 )
    {
      RadioButtonGroup fieldInfo = ( (RadioButtonShape)this ).getFieldInfo();
      if( fieldInfo != null )
      {
        mode = fieldInfo.getIndex();
      }
    }
    else
    {
      mode = this.getRowCount();
    }
    // Only bits 0xF0 decide here: 0x10 allows print and 0x20 allows display. Example: mode 0x10
    // gives true for print and false for display; mode 0 gives true for both.
    if( ( mode & 0xF0 ) != 0 )
    {
      if( print )
      {
        return ( mode & 0x10 ) != 0;
      }
      else
      {
        return ( mode & 0x20 ) != 0;
      }
    }
    else
    {
      return true;
    }
  }
  public boolean fireClick(boolean redraw)
  {
    boolean handled = false;
    // Returns true only when the click script under key 2229771 is non-empty and was run. The
    // "OnClick" event is fired in every case.
    if( this.properties.has( 2229771 ) && this.properties.getString( 2229771 ).length() != 0 )
    {
      if( this.viewItem != null )
      {
        this.viewItem.setChanged( true );
      }
      this.runBoolScriptProperty( 2229771, redraw );
      handled = true;
    }
    this.fireEvent( "OnClick", redraw );
    return handled;
  }
  public void fireFocus(boolean forward)
  {
    // Focus and kill-focus scripts run only in the form environment and when their key, 2229774 or
    // 2229775, is non-empty. The event is passed on afterwards regardless.
    if( Environment.s_beForm && this.properties.has( 2229774 ) && this.properties.getString( 2229774 ).length() > 0 )
    {
      if( this.viewItem != null )
      {
        this.viewItem.setChanged( true );
      }
      this.runBoolScriptProperty( 2229774, forward );
    }
    this.fireEvent( "OnFocus", forward );
  }
  public void fireKillFocus(boolean forward)
  {
    if( Environment.s_beForm && this.properties.has( 2229775 ) && this.properties.getString( 2229775 ).length() > 0 )
    {
      if( this.viewItem != null )
      {
        this.viewItem.setChanged( true );
      }
      this.runBoolScriptProperty( 2229775, forward );
    }
    this.fireEvent( "OnKillFocus", forward );
  }
  public IntRect getMargins(double scale)
  {
    return new IntRect( 0, 0, 0, 0 );
  }
  public IntRect computeRect(double zoom, int style)
  {
    IntRect rect = new IntRect();
    // Each side is its border value's summary times `zoom`, rounded. A positive value that rounds
    // to 0 is raised to 1, so a 0.4 border at zoom 1.0 still takes one pixel.
    double width = this.getLeftValue().getSummary();
    rect.left = (int)OZ.round( width * zoom );
    if( rect.left == 0 && width > 0.0 )
    {
      rect.left = 1;
    }
    width = this.getTopValue().getSummary();
    rect.top = (int)OZ.round( width * zoom );
    if( rect.top == 0 && width > 0.0 )
    {
      rect.top = 1;
    }
    width = this.getRightValue().getSummary();
    rect.right = (int)OZ.round( width * zoom );
    if( rect.right == 0 && width > 0.0 )
    {
      rect.right = 1;
    }
    width = this.getBottomValue().getSummary();
    rect.bottom = (int)OZ.round( width * zoom );
    if( rect.bottom == 0 && width > 0.0 )
    {
      rect.bottom = 1;
    }
    switch( style )
    {
      // Style 1 takes one pixel off the right and bottom sides when they are positive.
      case 1:
        if( rect.right > 0 )
        {
          rect.right--;
        }
        if( rect.bottom > 0 )
        {
          rect.bottom--;
        }
        break;
      case 2:
        // Style 2 splits each side: left and top keep the larger half, right and bottom the
        // smaller. For 5, left becomes 3 and right becomes 2. Any style other than 1, 2 or 3
        // leaves the rectangle unchanged.
        rect.left -= rect.left / 2;
        rect.top -= rect.top / 2;
        rect.right /= 2;
        rect.bottom /= 2;
        break;
      case 3:
        // Style 3 reduces left and top to at most 1 and sets right and bottom to 0.
        if( rect.left > 0 )
        {
          rect.left = 1;
        }
        if( rect.top > 0 )
        {
          rect.top = 1;
        }
        rect.right = 0;
        rect.bottom = 0;
        break;
    }
    return rect;
  }
  public double getLeftPad()
  {
    return this.properties.getDouble( 2230022 );
  }
  public double getTopPad()
  {
    return this.properties.getDouble( 2230023 );
  }
  public double getRightPad()
  {
    return this.properties.getDouble( 2230024 );
  }
  public double getBottomPad()
  {
    return this.properties.getDouble( 2230025 );
  }
  public void setLeftPad(double value)
  {
    this.properties = this.properties.put( 2230022, value );
  }
  public void setTopPad(double value)
  {
    this.properties = this.properties.put( 2230023, value );
  }
  public void setRightPad(double value)
  {
    this.properties = this.properties.put( 2230024, value );
  }
  public void setBottomPad(double value)
  {
    this.properties = this.properties.put( 2230025, value );
  }
  public void paintPlaceholder(Canvas c, double x, double y)
  {
  }
  public void paintAt(Canvas c, boolean forward, double x_offset, double y_offset, boolean paint)
  {
    this.drawAt( c, x_offset, y_offset );
  }
  public void setLocked(boolean value)
  {
    this.properties = this.properties.put( 2230026, value );
  }
  public boolean isLocked()
  {
    return this.properties.getBool( 2230026 );
  }
  protected void layoutBounds(OZRect bounds, double rotation)
  {
    // The inset of 0.75 is applied doubled, 1.5, as a shift, and quadrupled, 3.0, added to the
    // bottom.
    double inset = 0.75;
    if( this.getSpanInfo() != null || this.report.isPreviewing() )
    {
      // In a grid cell or while previewing, the bounds move by the left pad plus 1.5 and the top
      // pad minus 1.5, lose both horizontal pads on the right, and lose both vertical pads on the
      // bottom before the 3.0 is added. With zero pads this is the same shift as the leaf case.
      bounds.translate( this.getLeftPad() + inset * 2.0, this.getTopPad() - inset * 2.0 );
      bounds.right = bounds.right - this.getLeftPad() - this.getRightPad();
      bounds.bottom = bounds.bottom - this.getTopPad() - this.getBottomPad() + inset * 4.0;
      if( this.getSpanInfo() == null && this.isLeaf() )
      {
      }
      else
      {
        // Margins are subtracted only when the shape has span info or `isLeaf` is false.
        // `getMargins` here always returns zeros, and each margin is divided by `rotation`.
        IntRect margins = this.getMargins( rotation );
        bounds.top += margins.top / rotation;
        bounds.left += margins.left / rotation;
        bounds.right -= margins.right / rotation;
        bounds.bottom -= margins.bottom / rotation;
      }
    }
    else if( this.isLeaf() )
    {
      // Outside a grid and not previewing, only a leaf is adjusted: shifted by (1.5, -1.5) with
      // 3.0 added to its bottom.
      bounds.translate( inset * 2.0, -inset * 2.0 );
      bounds.bottom += inset * 4.0;
    }
  }

  // ---- members the form controls read under their own names

  /** The grid cell the control stands in (null outside a grid): its borders come from the cell. */
  public Border getInnerBorder() { return this.getSpanInfo(); }
  /**
   * These aliases return the same span info as `getInnerBorder`.
   */
  public Border getLinkedControl() { return this.getSpanInfo(); }
  public Border getLinkedItem() { return this.getSpanInfo(); }
  public Border getSkin() { return this.getSpanInfo(); }
  public Border getEditor() { return this.getSpanInfo(); }

  /**
   * The font height is the font size as the superclass stores it.
   */
  public int getFontHeight() { return this.getFontSize(); }
  /** BGCOLOR: the face the bevel shades are made from. */
  public int getFaceColor() { return this.getBgColor(); }
  /** FGCOLOR, the text colour. */
  public int getForeground() { return this.getFgColor(); }
  public int getForeColor() { return this.getFgColor(); }
  /** The grid cell the control's borders come from (null: its own simple border). */
  public Border getLinkInfo() { return this.getSpanInfo(); }
  /** Leaving the control (focus lost). */
  public void fireBlur(boolean forward) { this.fireKillFocus( forward ); }
  /** The widget over the control gained (setFocusState) or lost (clearFocusState) the focus. */
  public void setFocusState(boolean forward) { this.fireFocus( forward ); }
  public void clearFocusState(boolean forward) { this.fireKillFocus( forward ); }
  /** A widget over a control in a grid cell draws it shifted back by the cell paddings. */
  public double getTranslateX() { return this.getLeftPad(); }
  public double getTranslateY() { return this.getTopPad(); }
  public double getScrollX() { return this.getLeftPad(); }
  public double getScrollY() { return this.getTopPad(); }
  /** A control in a grid cell paints its background before its content (as drawAt does). */
  public void paintSpanBorder(Canvas canvas, double x, double y) { this.paintBackground( canvas, x, y ); }
  /** The value a PDF form field is filled with: the text the control shows. */
  public String getFieldValue() { return this.getValue(); }
  /** The control's value as text (a file or image input: the source it holds). */
  public String getValueText() { return this.getText(); }
  public String getInputText() { return this.getValueText(); }
  public String getRawValue() { return this.getValueText(); }
  public String getImageSource() { return this.getValueText(); }
  public String getSource() { return this.getValueText(); }
  public String getStringValue() { return this.getValueText(); }
  public int getFrameColor() { return this.getFgColor(); }
  /**
   * The bevel covers the whole shape, its width and height.
   */
  public double getBevelWidth() { return this.width; }
  public double getBevelHeight() { return this.height; }

  /** The text margins (LEFTMARGIN, TOPMARGIN, RIGHTMARGIN, BOTTOMMARGIN). */
  public double getInsetLeft() { return this.getLeftMarginValue(); }
  public double getInsetTop() { return this.getTopMarginValue(); }
  public double getInsetRight() { return this.getRightMarginValue(); }
  public double getInsetBottom() { return this.getBottomMarginValue(); }
  /** The cell paddings the text keeps off the cell borders. */
  public double getBorderLeft() { return this.getLeftPad(); }
  public double getBorderTop() { return this.getTopPad(); }
  public double getBorderRight() { return this.getRightPad(); }
  public double getBorderBottom() { return this.getBottomPad(); }

  /** The control's frame: its four template edges, drawn at x, y over its width and height. */
  public void drawBorder(Canvas canvas, double x, double y)
  {
    canvas.drawBorder( this.getBorderWidth3(), x, y, this.width, this.height, this.getTopEdge2(), this.getLeftEdge2(),
        this.getBottomEdge(), this.getRightEdge(), this.getStrokeColor(), this.getFillColor(), this.getHighlightColor(),
        this.getShadowColor(), this.getPosY(), this.getPosX(), this.getDashOffsetRight(), this.getDashOffsetBottom(),
        this.getOpacity2(), this.getZOrder(), this.getLineWidth(), this.getDashLength(), this.getLinkSource(),
        this.getLinkTarget(), this.getLinkExtra(), this.getLinkHover() );
  }
  public void paintOutline(Canvas canvas, double x, double y) { this.drawBorder( canvas, x, y ); }
  public void drawFrame(Canvas canvas, double x, double y) { this.drawBorder( canvas, x, y ); }
  public void paintBorder(Canvas canvas, double x, double y) { this.drawBorder( canvas, x, y ); }

  /** Fills the control's box at x, y with the colour. */
  public void fillBackground(Canvas canvas, double x, double y, int color)
  {
    canvas.fillRect( x, y, this.width, this.height, color );
  }
  /**
   * Unlike the three-argument `drawFrame`, this overload fills the box with `color` and draws no
   * border.
   */
  public void drawFrame(Canvas canvas, double x, double y, int color) { this.fillBackground( canvas, x, y, color ); }
  public void drawAligned(Canvas canvas, double x, double y, int color) { this.fillBackground( canvas, x, y, color ); }
  public void paintWithColor(Canvas canvas, double x, double y, int color) { this.fillBackground( canvas, x, y, color ); }

  /** The frame of a control outside a grid: its template border in form style, else a sunken bevel. */
  public void drawDefault(Canvas canvas, double x, double y)
  {
    if( ShapeUtil.isFormStyle() )
    {
      this.drawBorder( canvas, x, y );
    }
    else
    {
      app.client.util.FormControlPainter.drawBevel( canvas, x, y, this.width, this.height );
    }
  }
  public void drawDefaultAt(Canvas canvas, double x, double y) { this.drawDefault( canvas, x, y ); }
  public void paintDefault(Canvas canvas, double x, double y) { this.drawDefault( canvas, x, y ); }

  /**
   * Returns the same rectangle as `computeRect`.
   */
  public IntRect marginsFor(double zoom, int style) { return this.computeRect( zoom, style ); }
  /** Takes a value as text: the control shows it as its own setDisplayText formats it. */
  public void setRawValue(String value) { this.setDisplayText( value ); }
  public void applyValue(String value) { this.setDisplayText( value ); }
}
