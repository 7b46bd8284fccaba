/*
 * Holds the settings of one report band (page-break, skip, keep-together, visibility and repeat
 * flags, a parent label, three separator-joined name lists) and exposes them to the report script
 * through setProperty and getProperty by upper-case ids. Copies made with copyFor share the band's
 * layout and cell maps and name lists with the source. prepare links every child to the band, then
 * runs the band's script with a data source that getValue resolves from the band type, either from
 * the band itself or from a data band found by parentName.
 */
package app.client.shape;

import collections.IntIntMap;
import collections.IntObjectMap;
import collections.IntDoubleMap;
import collections.DocumentException;
import collections.IntHolder;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.script.ops.IntValue;
import oz.util.StringUtil;
import app.error.AppError;

public class Band extends CompositeShape {
	// Fields
	protected boolean forceNewPage;
	/**
	 * Only topDown, keepTogether and visible2 start true in the first constructor; the rest start
	 * false.
	 */
	protected boolean topDown;
	protected boolean firstPageSkip;
	protected boolean lastPageSkip;
	protected boolean ignoreNewPage;
	protected boolean keepTogether;
	protected boolean autoSize;
	protected boolean visible2;
	protected boolean pageEndStop;

	/**
	 * Name of the band this one belongs to; getLabel returns it, and getValue looks up a data band
	 * by it.
	 */
	protected String parentName = "";

	/**
	 * These four are built per instance and are not copied by the copy constructor, so a copy
	 * starts with them empty.
	 */
	public ObjectArray valueList = new ObjectArray( Object.class);
	public ObjectArray nestedLists = new ObjectArray( ObjectArray.class);
	public IntDoubleMap doubleValues = new IntDoubleMap();
	public IntDoubleMap otherDoubleValues = new IntDoubleMap();
	/**
	 * Width-to-height pairs filled by onResize and passed to layoutBars by reset.
	 */
	public IntIntMap groupLayout;
	/**
	 * Index-to-rectangle map filled by handleSelect.
	 */
	public IntObjectMap cellSettings;
	
	/**
	 * Builds a band with default flags and its own empty layout and cell maps.
	 */
	public Band( CompositeShape composite_shape)
	{
		super( composite_shape);
		
        this.forceNewPage		= false;
        this.topDown			= true;
        this.firstPageSkip		= false;
        this.lastPageSkip		= false;
        this.ignoreNewPage		= false;
        this.keepTogether		= true;
        this.autoSize			= false;
        this.visible2			= true;
        this.pageEndStop		= false;
        this.repeatNum			= 0;
        this.suppressed			= false;
        this.flagR				= false;
    	this.groupLayout   	= new IntIntMap();
    	this.cellSettings  	= new IntObjectMap();
	}
	
	/**
	 * Copies the flags by value but assigns the maps and the three name arrays by reference, so
	 * later changes through either band show in both.
	 */
	public Band( 
			Band band,
			CompositeShape composite_shape)
	{
		super( 
				band,
				composite_shape);
			
        // Shared map references: an onResize or handleSelect on the copy also changes the source
        // band's maps.
        this.groupLayout		= band.groupLayout;
        this.cellSettings		= band.cellSettings;
        this.parentName			= band.parentName;
        this.forceNewPage		= band.forceNewPage;
        this.topDown			= band.topDown;
        this.firstPageSkip		= band.firstPageSkip;
        this.lastPageSkip		= band.lastPageSkip;
        this.ignoreNewPage		= band.ignoreNewPage;
        this.keepTogether		= band.keepTogether;
        this.autoSize			= band.autoSize;
        this.visible2			= band.visible2;
        this.pageEndStop		= band.pageEndStop;
        this.repeatNum			= band.repeatNum;
        this.suppressed			= band.suppressed;
        this.flagR				= band.flagR;
        this.enabled			= band.enabled;
        this.firstPass			= band.firstPass;
        this.multiRow			= band.multiRow;
		this.headerDummy	= band.headerDummy;
		this.footerDummy	= band.footerDummy;
		this.dataSubBand	= band.dataSubBand;
	}

    @Override
	public ReportComponent copyFor( CompositeShape composite_shape) 
    {
        return new Band( this, composite_shape);
    }
	
	/**
	 * Sets the report's id counter from ReportShape.nextId before calling duplicate, so that value
	 * is in place while the duplicate is made.
	 */
	public Band resolveSelf()
	{
		report.idCounter = ReportShape.nextId();
		return (Band) this.duplicate();
	}

	// Methods
	protected ObjectArray headerDummy;

	/**
	 * Replaces the header name list with the distinct items of a separator-joined string;
	 * header_dummy must not be null because its length is read.
	 */
	public void setHeaderDummy( String header_dummy)
	{
		// An existing array is emptied in place so holders of getHeaderValues see the change; an
		// empty input leaves it empty.
		if (this.headerDummy != null)
		{
			this.headerDummy.setSize( 0);
		} 
		else 
		{
			this.headerDummy = new ObjectArray( String.class);
		}

		if ( header_dummy.length() < 1) {
			return;
		}

		this.headerDummy.appendAll( StringUtil.splitDistinct( "#%$oz*&^", header_dummy));
	}
	
	/**
	 * Joins the stored header names back with the same separator, leaving out any item
	 * OZ.isDigitField accepts; returns an empty string when nothing is stored.
	 */
	public String getHeaderDummy()
	{
		String s_header_dummy = "";
		if ( this.headerDummy == null || this.headerDummy.getCount() == 0) 
		{
			return s_header_dummy;
		}

		ObjectArray oa_dummy = new ObjectArray( String.class);
		oa_dummy.reserve( this.headerDummy.getCount());

		String s_field;
		boolean is_digit_field;
		for ( int index = 0; index < this.headerDummy.getCount(); index++) 
		{
			s_field = (String) this.headerDummy.get( index);
	        is_digit_field = OZ.isDigitField( s_field);
	        // A skipped digit field leaves its index unset in oa_dummy rather than shifting the
	        // later items down.
	        if ( false == is_digit_field) {
	        	oa_dummy.set( index, s_field);
	        }
		}
					
		s_header_dummy = StringUtil.join( "#%$oz*&^", oa_dummy);
		return s_header_dummy;
	}

	protected ObjectArray footerDummy;

	/**
	 * Unlike setHeaderDummy, a non-empty input swaps in a new array here, so an array earlier
	 * returned by getFooterValues keeps its old items; only the empty case reuses the emptied
	 * array.
	 */
	public void setFooterDummy( String footer_dummy)
	{
		if (this.footerDummy != null)
		{
			this.footerDummy.setSize( 0);
		} 
		else 
		{
			this.footerDummy = new ObjectArray( String.class);
		}

		if ( footer_dummy.length() < 1) {
			return;
		}

		this.footerDummy = new ObjectArray( String.class, StringUtil
				.splitDistinct( "#%$oz*&^", footer_dummy));
	}

	/**
	 * Same join as getHeaderDummy applied to the footer list, with digit fields left out and an
	 * empty string when there is nothing stored.
	 */
	public String getFooterDummy()
	{
		String s_footer_dummy = "";

		if ( this.footerDummy == null || this.footerDummy.getCount() == 0) 
		{
			return s_footer_dummy;
		}

		ObjectArray oa_dummy = new ObjectArray( String.class);
		oa_dummy.reserve( this.footerDummy.getCount());

		String s_field;
		boolean is_digit_field;
		for ( int index = 0; index < this.footerDummy.getCount(); index++) 
		{
			s_field = (String) this.footerDummy.get( index);
	        is_digit_field = OZ.isDigitField( s_field);
	        if ( false == is_digit_field) {
	        	oa_dummy.set( index, s_field);
	        }
		}
					
		s_footer_dummy = StringUtil.join( "#%$oz*&^", oa_dummy);
		return s_footer_dummy;
	}

	protected ObjectArray dataSubBand;

	/**
	 * Same rules as setHeaderDummy: the existing array is emptied in place, an empty input leaves
	 * it empty, and a null input fails on length.
	 */
	public void setDataSubBand( String data_sub_band)
	{
		if ( this.dataSubBand != null) 
		{
			this.dataSubBand.setSize( 0);
		} 
		else 
		{
			this.dataSubBand = new ObjectArray( String.class);
		}
		
		if ( data_sub_band.length() < 1) {
			return;
		}
		
		this.dataSubBand.appendAll( StringUtil.splitDistinct( "#%$oz*&^", data_sub_band));
	}
	
	/**
	 * Same join as getHeaderDummy for the sub band list, returning an empty string when the list
	 * is null or empty.
	 */
	public String getDataSubBand()
	{
		String s_data_sub_band = "";
		if ( this.dataSubBand != null && this.dataSubBand.getCount() != 0)
		{
			ObjectArray oa_dummy = new ObjectArray( String.class);
			oa_dummy.reserve( this.dataSubBand.getCount());
			
			String s_field;
			boolean is_digit_field;
			for ( int index = 0; index < this.dataSubBand.getCount(); index++) 
			{
				s_field = (String) this.dataSubBand.get( index);
		        is_digit_field = OZ.isDigitField( s_field);
		        if ( false == is_digit_field) {
		        	oa_dummy.set( index, s_field);
		        }
			}
						
			s_data_sub_band = StringUtil.join( "#%$oz*&^", oa_dummy);			
		}
	
		return s_data_sub_band;
	}
	
	/**
	 * These three return the live arrays, null until the matching setter first runs.
	 */
	public ObjectArray getHeaderValues()
	{
		return this.headerDummy;
	}
	
	public ObjectArray getFooterValues()
	{
		return this.footerDummy;
	}

	public ObjectArray getOverlayValues()
	{
		return this.dataSubBand;
	}

	@Override
	public String getLabel() {
		return this.parentName;
	}

	public void setParent( String _strParentLabel) {
		this.parentName = _strParentLabel;
	}

    protected int repeatNum;

    public int getRepeatNum()
    {
        return this.repeatNum;
    }

    public void setRepeatNum( int _iRepeatNum) {
        this.repeatNum = _iRepeatNum;
    }

    public boolean getPageEndStop() {
        return this.pageEndStop;
    }

    public void setPageEndStop( boolean _bPageEndStop) {
        this.pageEndStop = _bPageEndStop;
    }

	public boolean isForceNewPage() {
    	return this.forceNewPage;
    }
    
	public void setForceNewPage( boolean _bForceNewPage) {
    	this.forceNewPage = _bForceNewPage;
    }

	public boolean isTopDown() {
		return this.topDown;
    }

	public boolean isFirstPageSkip() {
    	return this.firstPageSkip;
    }

	public boolean isLastPageSkip() {
    	return this.lastPageSkip;
    }

	public boolean isIgnoreNewPage() {
 	   return this.ignoreNewPage;
    }

	/**
	 * Reports the AUTOSIZE flag; getProperty answers AUTOSIZE through this method.
	 */
	@Override
	public boolean isSelectable() {
		return this.autoSize;
	}

	public void setAutoSize( boolean _bAutoSize) {
		this.autoSize = _bAutoSize;
	}

    public void setTopDown(boolean _bTopDown)
	{
		this.topDown = _bTopDown;
	}

    public void setFirstPageSkip( boolean _bFirstPageSkip)
	{
    	this.firstPageSkip = _bFirstPageSkip;
	}

    public void setLastPageSkip( boolean _bLastPageSkip)
	{
    	this.lastPageSkip = _bLastPageSkip;
	}

    public void setIgnoreNewPage( boolean _bIgnoreNewPage)
	{
    	this.ignoreNewPage = _bIgnoreNewPage;
	}

    public boolean isKeepTogether()
	{
		return this.keepTogether;
	}

	public void setKeepTogether( boolean _bKeepTogether)
	{
		this.keepTogether = _bKeepTogether;
	}

    public boolean isBandVisible() {
        return this.visible2;
    }

    public void setBandVisible( boolean _bVisible)
	{
    	this.visible2 = _bVisible;
	}

    /**
     * Boolean properties become true only when the value matches "true" ignoring case, so any
     * other text, including an empty one, gives false.
     */
    @Override
    public boolean setProperty( String property_id, String object_value)
	{
		// Properties the parent class accepts are handled there first, so an id it knows never
		// reaches the band's own branches.
		if ( super.setProperty( property_id, object_value)) {
			return true;
        }
		// returns false when the property is not known here either

        if ( property_id.equals( "AUTOSIZE")) {          
            this.setAutoSize( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else
        if ( property_id.equals( "BANDTYPE")) {
            // BANDTYPE changes getType and so which branch getValue takes.
            this.setType( OZ.toInt( object_value));
        } 
        else
        if ( property_id.equals( "PARENT")) {
            this.setParent( object_value);
        } 
        else if ( property_id.equals( "FORCENEWPAGE")) {
            this.setForceNewPage( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "TOPDOWN")) {
            this.setTopDown( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "FIRSTPAGESKIP")) {
            this.setFirstPageSkip( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "LASTPAGESKIP")) {
            this.setLastPageSkip( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "IGNORENEWPAGE")) {
            this.setIgnoreNewPage( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "COUNT")) {
        	// accepted but not stored
        } 
        else if ( property_id.equals( "VISIBLE"))
        {
            this.setBandVisible( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "REPEATNUM"))
        {
        	this.setRepeatNum( OZ.toInt( object_value));
        } 
        else if ( property_id.equals( "PAGEENDSTOP")) {
            this.setPageEndStop( OZ.compareIgnoreCase( object_value, "true") == 0);
        } 
        else if ( property_id.equals( "HEADERDUMMY")) {
        	this.setHeaderDummy( object_value);
        } 
        else if ( property_id.equals( "FOOTERDUMMY")) {
        	this.setFooterDummy( object_value);
        } 
        else if ( property_id.equals( "DATASUBBAND")) {
        	this.setDataSubBand( object_value);
        } 
        else {
            // COUNT falls through to the true return, so it is reported as accepted even though
            // nothing is stored.
            return false;
        }
        
        return true;
	}

	/**
	 * Links each child to the band, then runs the band's script; a DocumentException while linking
	 * is logged and the script still runs.
	 */
	public void prepare()
	{
		try 
	    {
		    for ( int index=0; index<this.children.getCount(); index++)
		    {
	        	((ReportComponent) this.children.get( index)).setLinked( this);  // link each child to this band
		    }
	    } 
	    catch (DocumentException docex) 
	    {
	        AppError.printStackTrace_Debug( docex);
	        OZ.SEND_DEBUG( ": " + docex.GetErrorMessageSuper());
	    }

		
	    BaseDataSource base_data_source = null;
        IntHolder row_holder = new IntHolder( 0);
		// A data source is looked up only when the script state is enabled, holds no value yet,
		// and the script code is non-empty and not matched by the "null" prefix check; otherwise
		// the script runs with a null source and row 0.
		if ( this.scriptState != null && this.scriptState.enabled && this.scriptState.value == null)
		{
			String s_script_code = getScriptCode();
		    if ( s_script_code.length() != 0 && OZ.compareIgnoreCasePrefix( s_script_code, "null", 4) != 0) {
    			base_data_source = this.getValue( row_holder);
		    }
		}									 
		
		// row_holder.value is whatever getValue wrote, or 0 when getValue was not called.
		this.runScript( this.getScriptCode(), base_data_source, row_holder.value);
	}

    /**
     * Mirrors setProperty: the parent's answer wins unless it is OZ.UNSET, and ids known to
     * neither, COUNT included, return OZ.UNSET.
     */
    @Override
	public Object getProperty( String property_id) {
        Object object_value = super.getProperty( property_id);
        if ( object_value != OZ.UNSET) {
            return object_value;
        }

        if ( property_id.equals( "AUTOSIZE")) {
            return this.isSelectable();
        } 
        else if ( property_id.equals( "BANDTYPE")) {
            return new IntValue( this.getType());
        } 
        else if ( property_id.equals( "PARENT")) {
            return this.getLabel();
        } 
        else if ( property_id.equals( "FORCENEWPAGE")) {
            return this.isForceNewPage();
        } 
        else if ( property_id.equals( "TOPDOWN")) {
            return this.isTopDown();
        } 
        else if ( property_id.equals( "FIRSTPAGESKIP")) {
            return this.isFirstPageSkip();
        } 
        else if ( property_id.equals( "LASTPAGESKIP")) {
            return this.isLastPageSkip();
        } 
        else if ( property_id.equals( "IGNORENEWPAGE")) {
            return this.isIgnoreNewPage();
        } 
        else if ( property_id.equals( "COUNT")) {
        	// no stored value
        } 
        else if ( property_id.equals( "VISIBLE")) {
            return this.isBandVisible();
        } 
        else if ( property_id.equals( "REPEATNUM")) {
            return new IntValue( this.getRepeatNum());
        } 
        else if ( property_id.equals( "PAGEENDSTOP")) {
            return this.getPageEndStop();
        } 
        else if ( property_id.equals( "HEADERDUMMY")) {
            return this.getHeaderDummy();
        } 
        else if ( property_id.equals( "FOOTERDUMMY")) {
            return this.getFooterDummy();
        } 
        else if ( property_id.equals( "DATASUBBAND")) {
            return this.getDataSubBand();
        }

        return OZ.UNSET;
	}
    
    protected boolean suppressed;

	public void setSuppressed( boolean _bFlag) {
    	this.suppressed = _bFlag;
    }
	
	public boolean isSuppressed( ) {
		return this.suppressed;
	}

    protected boolean flagR;

    public void setFlagR(boolean _bFlagR)
	{
		this.flagR = _bFlagR;
	}

    public boolean isFlagR()
	{
		return this.flagR;
	}

    /**
     * A missing index gives 0, the same as a stored 0, so callers cannot tell the two apart from
     * the result alone.
     */
    public double getNumber( int index) {
        if ( doubleValues.contains( index)) {
            return doubleValues.get( index);
        }
        return 0;
    }

    public double getSecondaryNumber( int index) {
        if ( otherDoubleValues.contains( index)) {
            return otherDoubleValues.get( index);
        }
        return 0;
    }

    /**
     * Lays out with the pairs collected by onResize; a copy made by the copy constructor uses the
     * same map.
     */
    @Override
    public void reset() {
    	this.layoutBars( this.groupLayout);
    }

    /**
     * Keyed by the old width, so a second resize from the same width overwrites the earlier
     * height.
     */
    @Override
    public void onResize( int old_width, int old_height) {
    	this.groupLayout.put( old_width, old_height);
    }

    @Override
    public void handleSelect( int index, IntRect rc_bounds) {
    	this.cellSettings.put( index, rc_bounds);
    }
	
	/**
	 * Picks the data source by band type and writes the row order into order_holder, which is
	 * first set to 0 so every path without a source leaves 0.
	 */
	@Override
	public BaseDataSource getValue( IntHolder order_holder)
	{
		BaseDataSource base_data_source = null;
		
		order_holder.value = 0;
		switch ( this.getType())
		{
			// For types 4 and 75 the band must be a DataBoundShape, since the cast throws
			// ClassCastException otherwise.
			case 4:
			case 75:
				base_data_source = ((DataBoundShape)this).getStyleSheet();
				order_holder.value = ((DataBoundShape)this).getOrder();
				break;
				
			// Types 5, 7 and 76 borrow the source of the data band named by parentName in the
			// parent composite; with no such band the result stays null and the order 0.
			case 5:
			case 7:
			case 76:
				try
				{
					Band data_band = 
							this.findParentComp()
							.findDataBand( this.getLabel());
					if ( data_band != null)
					{
						base_data_source = data_band.getValue( order_holder);
					}
				}
				catch( DocumentException ex)
				{
					DocumentException.printStackTrace_Debug( ex);
				}
				break;
				
			// Type 21 tries the data band by name first and then any band by that name; a
			// DocumentException leaves the source null.
			case 21:
				try
				{
					Band header_band = 
							this.findParentComp()
							.findDataBand( this.getLabel());
					if ( header_band == null)
					{
						header_band = this.findParentComp().findBand( this.getLabel());
					}
					base_data_source = header_band.getValue( order_holder);
				}
				catch( DocumentException ex)
				{
					// no data source for this band
				}
				break;
				
			default:
				break;
		}
		
		return base_data_source;
	}

    /** Cleared by the band's script (Enable) to leave the band out of the layout. */
    protected boolean enabled = true;
    /** Set on a copy laid out as a blank pass after the records ran out. */
    protected boolean firstPass;
    /** With firstPass: whether the data set had any record at all. */
    protected boolean multiRow;

    public boolean isActive() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The band's design height. */
    public double getBandHeight() {
        return this.getTopEdge();
    }

    public boolean isFirstPass() {
        return this.firstPass;
    }

    public void setFirstPass(boolean firstPass) {
        this.firstPass = firstPass;
    }

    public void setMultiRow(boolean multiRow) {
        this.multiRow = multiRow;
    }

    /** The band's script (Enable), as read back. */
    public boolean getFlagValue() {
        return this.enabled;
    }

    /** The band's script (ForceNewPage). */
    public void setFixed(boolean fixed) {
        // Writes the same field as setForceNewPage, so whichever of the two runs last wins.
        this.forceNewPage = fixed;
    }

    /** The band's script (IgnoreNewPage). */
    public void setIgnore(boolean ignore) {
        // Same field as setIgnoreNewPage; getIgnore and isIgnoreNewPage read the same value.
        this.ignoreNewPage = ignore;
    }

    public boolean getIgnore() {
        return this.ignoreNewPage;
    }

    /** The band's script (LastPageSkip). */
    public void setLastPage(boolean skip) {
        // Same field as setLastPageSkip.
        this.lastPageSkip = skip;
    }

    public void setRepeatCount(int count) {
        // Same field as setRepeatNum, so REPEATNUM through getProperty returns this count.
        this.repeatNum = count;
    }

	/** The sub band names the band keeps (setDataSubBand); null until one is set. */
	public ObjectArray getSubBandList()
	{
		return this.dataSubBand;
	}
}
