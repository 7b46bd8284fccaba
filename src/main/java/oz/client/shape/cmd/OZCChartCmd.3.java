package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import oz.util.StringUtil;

public class OZCChartCmd extends OZCCompCmd
{
	public void jsFunction_SetZAxisMainGridLine_Dash( String dash )
	{
		// Every setter first checks for a missing component and then marks the report changed
		// before parsing its argument. Input that is later rejected still counts as a change.
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		int nArray = 2;
		// The value must split on single spaces into exactly two parts, for example "4 2" gives a
		// dash length of 4 and a gap of 2. Any other count, including an empty string or doubled
		// spaces, leaves both values unchanged and skips the rebuild, although the change was
		// already marked above.
		String[] dasharray = StringUtil.split( ( " " ) , OZ.normalizeParam( dash ) );
		nArray = dasharray.length;
		// The initial 2 in nArray is always replaced by the split length, so only the real number
		// of parts decides this check.
		if( 2 == nArray )
		{
			getChartProperty().setZAxisMainGridLineDashLength( OZ.toDouble( dasharray[0] ) ) ;

			getChartProperty().setZAxisMainGridLineDashGap( OZ.toDouble( dasharray[1] ) ) ;
			reMake();
		}
	}

	public String jsFunction_GetZAxisSubGridLine_Dash( )
	{
		if( null == m_pComp ) return ""  ;
		// This gives "length gap" separated by one space, the same form the setter accepts.
		return OZ.toText( getChartProperty().getZAxisSubGridLineDashLength() ) +
			" " + OZ.toText( getChartProperty().getZAxisSubGridLineDashGap() ) ;
	}

	public void jsFunction_SetZAxisSubGridLine_Dash( String dash )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		int nArray = 2;
		// This follows the same rule as the main grid line dash: exactly two space separated
		// parts, or nothing is set.
		String[] dasharray = StringUtil.split( ( " " ) , OZ.normalizeParam( dash ) );
		nArray = dasharray.length;
		if( 2 == nArray )
		{
			getChartProperty().setZAxisSubGridLineDashLength( OZ.toDouble( dasharray[0] ) );

			getChartProperty().setZAxisSubGridLineDashGap( OZ.toDouble( dasharray[1] ) );
			reMake();
		}
	}

	public String jsFunction_GetZAxisMainGridLine_Thick( )
	{
		if( null == m_pComp ) return "";
		return OZ.toText( getChartProperty().getZAxisMainGridLineThick() );
	}

	public void jsFunction_SetZAxisMainGridLine_Thick( String nthick )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		nthick = OZ.normalizeParam( nthick );
		getChartProperty().setZAxisMainGridLineThick( OZ.toDouble( nthick ) ) ;
		reMake();
	}

	public String jsFunction_GetZAxisSubGridLine_Thick( )
	{
		if( null == m_pComp ) return "";
		return OZ.toText( getChartProperty().getZAxisSubGridLineThick() ) ;
	}

	public void jsFunction_SetZAxisSubGridLine_Thick( String nthick )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		nthick = OZ.normalizeParam( nthick );
		getChartProperty().setZAxisSubGridLineThick( OZ.toDouble( nthick ) );
		reMake();
	}

	public int jsFunction_GetPieStartAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieStartAngle();
	}

	/**
	 * The value is passed on without any range check or wrap to a full turn; any bounds belong to
	 * the chart property.
	 */
	public void jsFunction_SetPieStartAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setPieStartAngle( nAngle );

		reMake();
	}

	public int jsFunction_GetGaugeStartAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeStartAngle();
	}

	public void jsFunction_SetGaugeStartAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setGaugeStartAngle( nAngle ) ;

		reMake();
	}

	public int jsFunction_GetPieLengthAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieLengthAngle();
	}

	public void jsFunction_SetPieLengthAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setPieLengthAngle( nAngle ) ;

		reMake();
	}

	public int jsFunction_GetGaugeLengthAngle()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeLengthAngle() ;
	}

	public void jsFunction_SetGaugeLengthAngle( int nAngle )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setGaugeLengthAngle( nAngle );

		reMake();
	}

	public int jsFunction_GetPieAxisThickPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieAxisThickPercent() ;
	}

	/**
	 * This percent is stored as given, with no clamp to 0 to 100 here.
	 */
	public void jsFunction_SetPieAxisThickPercent( int nPercent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setPieAxisThickPercent( nPercent );


		reMake();
	}




	public int jsFunction_GetGaugeAxisThickPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeAxisThickPercent() ;
	}

	public void jsFunction_SetGaugeAxisThickPercent( int nPercent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setGaugeAxisThickPercent( nPercent ) ;

		reMake();
	}

	public int jsFunction_GetGaugeBarThick()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGaugeBarThick() ;
	}

	public void jsFunction_SetGaugeBarThick( int thick )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setGaugeBarThick( thick ) ;

		reMake();
	}

	public int jsFunction_GetGradientColorDepth()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getGradientColorDepth() ;
	}

	public void jsFunction_SetGradientColorDepth( int depth )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setGradientColorDepth( depth ) ;


		reMake();
	}

	public int jsFunction_GetOutLineColorDepth()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getOutLineColorDepth() ;
	}

	public void jsFunction_SetOutLineColorDepth( int depth )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setOutLineColorDepth( depth );


		reMake();
	}

	public int jsFunction_GetPieXYRatioPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieXYRatioPercent() ;
	}

	public void jsFunction_SetPieXYRatioPercent( int percent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setPieXYRatioPercent( percent ) ;
		reMake();
	}

	public int jsFunction_GetPieSplitPercent()
	{
		if( null == m_pComp ) return 0;
		return getChartProperty().getPieSplitPercent() ;
	}

	public void jsFunction_SetPieSplitPercent( int percent )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		getChartProperty().setPieSplitPercent( percent ) ;

		reMake();
	}

	public String jsFunction_GetXAxisColor( )
	{
		if( null == m_pComp ) return "";
		// Colours are returned through Canvas.colorToString so that the result can be passed back
		// to the matching setter, which parses it with Canvas.parseColor.
		return Canvas.colorToString( getChartProperty().getXAxisColor() );
	}

	public void jsFunction_SetXAxisColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		// The argument is normalized before parsing. Whatever Canvas.parseColor returns for text
		// it cannot read is stored and a rebuild follows.
		getChartProperty().setXAxisColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetSeriesLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getSeriesLineColor() );
	}

	public void jsFunction_SetSeriesLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setSeriesLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetXAxisMainTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getXAxisMainTickColor() );
	}

	public void jsFunction_SetXAxisMainTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setXAxisMainTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetXAxisSubTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getXAxisSubTickColor() );
	}

	public void jsFunction_SetXAxisSubTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setXAxisSubTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisColor() );
	}

	public void jsFunction_SetYAxisColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisMainTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisMainTickColor() );
	}

	public void jsFunction_SetYAxisMainTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisMainTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisSubTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisSubTickColor() );
	}

	public void jsFunction_SetYAxisSubTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisSubTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisLeftOriginLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisLeftOriginLineColor() );
	}

	public void jsFunction_SetYAxisLeftOriginLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisLeftOriginLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisLeftBaseLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisLeftBaseLineColor() );
	}

	public void jsFunction_SetYAxisLeftBaseLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisLeftBaseLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisRightOriginLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisRightOriginLineColor() );
	}

	public void jsFunction_SetYAxisRightOriginLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisRightOriginLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetYAxisRightBaseLineColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getYAxisRightBaseLineColor() );
	}

	public void jsFunction_SetYAxisRightBaseLineColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setYAxisRightBaseLineColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetZAxisMainTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getZAxisMainTickColor() );
	}

	public void jsFunction_SetZAxisMainTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setZAxisMainTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetZAxisSubTickColor( )
	{
		if( null == m_pComp ) return "";
		return Canvas.colorToString( getChartProperty().getZAxisSubTickColor() );
	}

	public void jsFunction_SetZAxisSubTickColor( String s )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		s = OZ.normalizeParam( s );
		getChartProperty().setZAxisSubTickColor( Canvas.parseColor( s ) ) ;
		reMake();
	}

	public String jsFunction_GetChartCustomStyles( )
	{
		if( null == m_pComp ) return "";
		ObjectArray styles = getChartProperty().getCustomStyles();
		int length = styles.length();
		// This is declared outside the loop on purpose. An unrecognised code then keeps the name
		// from the earlier item instead of resetting it.
		String style = "";
		StringBuffer s = new StringBuffer();
		for( int i = 0; i < length; i++ )
		{
			// Items are joined with ", ", which the setter accepts back because it splits on ","
			// and trims each piece.
			if( i > 0 ) s.append( ", " );
			// an unknown code repeats the previous style name
			switch( OZ.toInt( ( String )styles.get( i ) ) )
			{
				case 0:
					style = "Line";
					break;
				case 1:
					style = "Bar";
					break;
				case 2:
					style = "Point";
					break;
				case  5:
					style = "Line_NoPoint";
					break;
				case 4:
					style = "Area";
					break;
				case 8:
					style = "Step";
					break;
				case 40:
					style = "Line_3D";
					break;
				case 44:
					style = "Area_3D";
					break;
				case 71:
					style = "Bar_3D";
					break;
				case 272:
					style = "Cylinder_3D";
					break;
				case 274:
					style = "Cone_3D";
					break;
				case 276:
					style = "Pyramid_3D";
					break;
			}
			s.append( style );
		}
		return s.toString();
	}

	public void jsFunction_SetChartCustomStyles( String styles )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		styles = OZ.normalizeParam( styles );
		// The input is comma separated, for example "Line, Bar_3D". Each item is trimmed, and
		// empty items such as those from ",," or a trailing comma are dropped without leaving a
		// separator behind.
		String sArray[] = StringUtil.split( "," , styles );
		int nlen = sArray.length;
		StringBuffer mStyles = new StringBuffer();
		boolean isFirst = true;
		for( int i = 0; i < nlen; i++ )
		{
			sArray[i] = OZ.trim( sArray[i] );
			if( 0 != sArray[i].length() )
			{
				if( isFirst )
				{
					isFirst = false;
				}
				else mStyles.append( "#%$oz*&^" );
				// A name that matches none of the branches below still adds an item, stored as -1.
				// The getter maps -1 to no case, so it repeats the previous name, or gives "" if
				// it is the first item.
				int style = -1;
				// Matching is exact and case sensitive through equals, unlike the tick type
				// setters, which use OZ.compareText. The name to code pairs must stay the same as
				// the cases in the getter, or a value will not survive a set then get.
				if( sArray[i].equals( "Line" ) )
					style = 0;
				else if( sArray[i].equals( "Point" ) )
					style = 2;
				else if( sArray[i].equals( "Line_NoPoint" ) )
					style = 5;
				else if( sArray[i].equals( "Bar" ) )
					style = 1;
				else if( sArray[i].equals( "Area" ) )
					style = 4;
				else if( sArray[i].equals( "Step" ) )
					style = 8;
				else if( sArray[i].equals( "Line_3D" ) )
					style = 40;
				else if( sArray[i].equals( "Area_3D" ) )
					style = 44;
				else if( sArray[i].equals( "Bar_3D" ) )
					style = 71;
				else if( sArray[i].equals( "Cylinder_3D" ) )
					style = 272;
				else if( sArray[i].equals( "Cone_3D" ) )
					style = 274;
				else if( sArray[i].equals( "Pyramid_3D" ) )
					style = 276;
				// The code is written as text through OZ.toText, so the getter can read it back
				// with OZ.toInt.
				mStyles.append( OZ.toText( Integer.valueOf( style ) ) );
			}
		}
		// An argument with no non-empty items stores an empty string here and still triggers a
		// rebuild.
		getChartProperty().setCustomStyles( mStyles.toString() ) ;
		reMake();
	}


	/**
	 * 获取x轴主标记样式
	 * @return String
	 */
	public String jsFunction_GetXAxisMainTickType( )
	{
		if( null == m_pComp ) return "";
		// Codes 1 to 4 map to In, Out, All and None, the reverse of the setter below. Any other
		// stored code gives "".
		switch( getChartProperty().getXAxisMainTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	public void jsFunction_SetXAxisMainTickType( String type )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		// The loop runs once. The else branch leaves the whole method through return, so an
		// unknown name skips both the store and the rebuild, though the change is already marked.
		do
		{
			// OZ.compareText decides the match, so this check may accept a different case or
			// spacing than the exact equals used for the chart styles.
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setXAxisMainTickType( nflag );
			reMake();
		}
		while( false );
	}

	/**
	 * 获取x轴次标记样式
	 * @return String
	 */
	public String jsFunction_GetXAxisSubTickType( )
	{
		if( null == m_pComp ) return "";
		switch( getChartProperty().getXAxisSubTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	public void jsFunction_SetXAxisSubTickType( String type )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		// This works like the main tick type setter: one pass, and an unknown name returns before
		// anything is stored.
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setXAxisSubTickType( nflag );
			reMake();
		}
		while( false );
	}


	/**
	 * 获取柱线Gap
	 * @return String
	 */
	public String jsFunction_GetBarSeriesGap( )
	{
		if( null == m_pComp ) return "";
		double nGap = getChartProperty().getBarSeriesGap();
		// The getter reads this exact value back as an empty string, so it must match the value
		// stored by the setter for an empty argument. Any other number, including zero, is
		// returned as text.
		if( nGap == -3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( nGap ) );
	}

	/**
	 * 设置Bar Gap
	 */
	public void jsFunction_SetBarSeriesGap( String Gap )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		Gap = OZ.normalizeParam( Gap );
		if( Gap.equals( "" ) )
		{
			getChartProperty().setBarSeriesGap( -3.65441351E8 );
		}
		else
		{
			getChartProperty().setBarSeriesGap( OZ.toDouble( Gap ) );
		}
		reMake();
	}

	/**
	 * 获取y轴主标记样式
	 * @return String
	 */
	public String jsFunction_GetYAxisMainTickType( )
	{
		if( null == m_pComp ) return "";
		switch( getChartProperty().getYAxisMainTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	public void jsFunction_SetYAxisMainTickType( String type )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		// The mapping of In, Out, All and None to 1 through 4 must match the y axis getter above.
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setYAxisMainTickType( nflag );
			reMake();
		}
		while( false );
	}

	/**
	 * 获取y轴次标记样式
	 * @return String
	 */
	public String jsFunction_GetYAxisSubTickType( )
	{
		if( null == m_pComp ) return "";
		switch( getChartProperty().getYAxisSubTickType() )
		{
			case 1:
				return "In";
			case 2:
				return "Out";
			case 3:
				return "All";
			case 4:
				return "None";
			default:
				return "";
		}
	}

	public void jsFunction_SetYAxisSubTickType( String type )
	{
		if( null == m_pComp ) return ;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		type = OZ.normalizeParam( type );
		int nflag;
		// This is the same single pass pattern; an unmatched type exits before reMake.
		do
		{
			if( 0 == OZ.compareText( type, "In" ) )
			{
				nflag = 1;
			}
			else if( 0 == OZ.compareText( type, "Out" ) )
			{
				nflag = 2;
			}
			else if( 0 == OZ.compareText( type, "All" ) )
			{
				nflag = 3;
			}
			else if( 0 == OZ.compareText( type, "None" ) )
			{
				nflag = 4;
			}
			else
			{
				return;
			}
			getChartProperty().setYAxisSubTickType( nflag );
			reMake();
		}
		while( false );
	}

	/**
	 * 获得左Y值轴间距
	 * @return String
	 */
	public String jsFunction_GetYAxisLeftValueGap( )
	{
		if( null == m_pComp ) return "";
		double value = getChartProperty().getYAxisLeftValueGap();
		// The left gap, right gap and right minimum use the positive value 3.65441351E8 for
		// "unset", while the bar gap and both maxima use the negative one. A property must be read
		// and written with the same sign or the round trip breaks.
		if( value == 3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( value ) );
	}

	/**
	 * 设置左Y值轴间距
	 */
	public void jsFunction_SetYAxisLeftValueGap( String value )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			// This must be the same value the getter compares against, or "" would come back as a
			// number instead of an empty string.
			getChartProperty().setYAxisLeftValueGap( 3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisLeftValueGap( OZ.toDouble( value ) );
		}
		reMake();
	}

	/**
	 * 获得右Y值轴间距
	 * @return String
	 */
	public String jsFunction_GetYAxisRightValueGap( )
	{
		if( null == m_pComp ) return "";
		double value = getChartProperty().getYAxisRightValueGap();
		if( value == 3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( value ) );
	}

	/**
	 * 设置右Y值轴间距
	 */
	public void jsFunction_SetYAxisRightValueGap( String value )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			// This is the positive value, matching the comparison in the right gap getter.
			getChartProperty().setYAxisRightValueGap( 3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisRightValueGap( OZ.toDouble( value ) );
		}
		reMake();
	}

	/**
	 * 获得右Y最小值
	 * @return String
	 */
	public String jsFunction_GetYAxisRightValueMin( )
	{
		if( null == m_pComp ) return "";
		double value = getChartProperty().getYAxisRightValueMin();
		if( value == 3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( value ) );
	}

	/**
	 * 设置右Y最小值
	 */
	public void jsFunction_SetYAxisRightValueMin( String value )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			// The right minimum also uses the positive value, the same as the gap properties and
			// not the maxima.
			getChartProperty().setYAxisRightValueMin( 3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisRightValueMin( OZ.toDouble( value ) );
		}
		reMake();
	}

	/**
	 * 获得左Y最大值
	 * @return String
	 */
	public String jsFunction_GetYAxisLeftValueMax( )
	{
		if( null == m_pComp ) return "";
		double nMax = getChartProperty().getYAxisLeftValueMax();
		// Both maxima use the negative value. It must agree with the value stored for an empty
		// argument in the matching setter.
		if( nMax == -3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( nMax ) );
	}

	/**
	 * 设置左Y最大值
	 */
	public void jsFunction_SetYAxisLeftValueMax( String nMax )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		nMax = OZ.normalizeParam( nMax );
		if( nMax.equals( "" ) )
		{
			// This is the negative value, the same one the left maximum getter checks.
			getChartProperty().setYAxisLeftValueMax( -3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisLeftValueMax( OZ.toDouble( nMax ) );
		}
		reMake();
	}

	/**
	 * 获得右Y最大值
	 * @return String
	 */
	public String jsFunction_GetYAxisRightValueMax( )
	{
		if( null == m_pComp ) return "";
		double nValue = getChartProperty().getYAxisRightValueMax();
		if( nValue == -3.65441351E8 ) return "";
		return OZ.doubleToText( Double.valueOf( nValue ) );
	}

	/**
	 * 设置右Y最大值
	 */
	public void jsFunction_SetYAxisRightValueMax( String value )
	{
		if( null == m_pComp ) return;
		((ReportComponent)m_pComp).report.markChanged( 832 );
		value = OZ.normalizeParam( value );
		if( value.equals( "" ) )
		{
			// This is the negative value, matching the right maximum getter.
			getChartProperty().setYAxisRightValueMax( -3.65441351E8 );
		}
		else
		{
			getChartProperty().setYAxisRightValueMax( OZ.toDouble( value ) );
		}
		reMake();
	}

}
