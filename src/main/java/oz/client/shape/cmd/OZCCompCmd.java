/*
 * Exposes a report component to the script engine: every jsFunction_ method is a script-callable
 * wrapper around the component held in the inherited m_pComp field, cast to ReportComponent.
 * Geometry setters convert script values to points, change the component and redraw it, while link
 * setters configure a link frame or the layout's LinkParams and then refresh. The static *_s
 * helpers do the data-set work: they split a field reference into subject, prefix and post parts,
 * resolve a DataSource and row handle through FieldValues.resolveField, then read a value, compute
 * an aggregate through GroupFunction, or query row count, row number or null state. Most reading
 * calls call requireFlag on the report first, and most changing calls call forbidFlag before they
 * modify anything.
 */
package oz.client.shape.cmd;

import oz.datamodule.DataModuleException;
import app.error.AppError;

import java.io.IOException;

import collections.DocumentException;
import collections.IntHolder;
import collections.OZ;
import collections.ResultHolder;
import oz.client.NumericValue;
import oz.client.Range;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;
import oz.client.data.NullDataException;
import oz.client.data.StateRestorer;
import oz.client.data.StateRestorerAlt;
import oz.script.ops.EvalException;
import oz.script.ops.GroupFunction;
import oz.util.StringUtil;
import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.BindShape;
import app.client.shape.CompositeShape;
import app.client.shape.ReportLayout;
import app.client.shape.LinkParams;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;

import org.mozilla.javascript.Scriptable;

/**
 * Extends OZCmd, which supplies m_pComp; most instance methods first check it for null and then
 * return a neutral value ("", 0, null or false) or do nothing, while the data-set wrappers
 * dereference it directly and so require an attached component.
 */
public class OZCCompCmd extends OZCmd
{
	private static final long serialVersionUID = 1754838244000216223L;
	/**
	 * Names of drawable shape kinds, kept as public string constants; no method in this class
	 * reads them.
	 */
	public static final String OZRECT         = "Rectangle";	
	public static final String OZLINE         = "Line";	
	public static final String OZCIRCLE         = "Circle";	
	public static final String OZARROW         = "ArrowLine";	
	public static final String OZLABEL         = "Label";	
	public static final String OZHTML         = "Html";	
	public static final String OZIMAGE         = "Image";	
	public static final String OZBARCODE         = "Barcode";	
	public static final String OZPDF417         = "Pdf417";	
	public static final String OZQRBARCODE         = "QRBarcode";	
	
	/**
	 * Names of input controls and the chart kind in the same style; note that OZLISTBOX holds the
	 * string "ComboBox".
	 */
	public static final String OZBUTTON         = "Button";	
	public static final String OZCHECKBOX         = "CheckBox";	
	public static final String OZLISTBOX         = "ComboBox";	
	public static final String OZRADIOBUTTON         = "RadioButton";	
	public static final String OZTEXTBOX         = "TextBox";	
	public static final String OZCHART         = "Chart";
	
	public OZCCompCmd()
	{
		super();
	}
	
	/**
	 * Passes p straight to OZCmd's constructor; this class adds no instance state of its own.
	 */
	public OZCCompCmd(Object p)
	{
		super(p);
	}
	
	/**
	 * Returns the component's title, the same string that GetComponentByName compares against;
	 * empty string when no component is attached.
	 */
	public String jsFunction_GetName()
	{
		if ( ((ReportComponent)m_pComp) == null )
			return "";
		return ((ReportComponent)m_pComp).getTitle();
	}
	
	/**
	 * Takes a value in the script's unit, converts it with the report's toPoints, stores it and
	 * redraws with refreshView. forbidFlag(768) runs before the component is touched, so whatever
	 * that check does happens while the old position is still in place.
	 */
	public void jsFunction_SetLeft( double dLeft )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		((ReportComponent)m_pComp).report.forbidFlag(768);
		dLeft = ((ReportComponent)m_pComp).report.toPoints( dLeft );
		((ReportComponent)m_pComp).setLeft( dLeft );
		((ReportComponent)m_pComp).refreshView( true, 61440 );
	}
	
	/**
	 * Reads the stored point value and converts it with the report's fromPoints; 0 when no
	 * component is attached.
	 */
	public double jsFunction_GetLeft() 
	{
		if ( ((ReportComponent)m_pComp) == null )
			return 0;
		return ((ReportComponent)m_pComp).report.fromPoints( ((ReportComponent)m_pComp).getLeft() );
	}
	
	/**
	 * Same sequence as SetLeft (forbidFlag, toPoints, store, refreshView) applied to the top
	 * coordinate.
	 */
	public void jsFunction_SetTop( double dTop )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		((ReportComponent)m_pComp).report.forbidFlag(768);
		dTop = ((ReportComponent)m_pComp).report.toPoints( dTop );
		((ReportComponent)m_pComp).setTop( dTop );
		((ReportComponent)m_pComp).refreshView( true, 61440 );
	}
	
	/**
	 * Reads the stored top value and converts it with fromPoints; 0 without a component.
	 */
	public double jsFunction_GetTop() 
	{
		if ( ((ReportComponent)m_pComp) == null )
			return 0;
		return ((ReportComponent)m_pComp).report.fromPoints( ((ReportComponent)m_pComp).getTop() );
	}
	
	/**
	 * Like SetLeft, but calls applyFlags between setWidth and refreshView, handing it the same
	 * value 61440 that refreshView receives.
	 */
	public void jsFunction_SetWidth( double dWidth )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		((ReportComponent)m_pComp).report.forbidFlag(768);
		dWidth = ((ReportComponent)m_pComp).report.toPoints( dWidth );
		((ReportComponent)m_pComp).setWidth( dWidth );
		((ReportComponent)m_pComp).applyFlags( 61440 );
		((ReportComponent)m_pComp).refreshView( true, 61440 );
	}
	
	/**
	 * The value returned is getLeftEdge() converted through fromPoints; 0 without a component.
	 */
	public double jsFunction_GetWidth() 
	{
		if ( ((ReportComponent)m_pComp) == null )
			return 0;
		return ((ReportComponent)m_pComp).report.fromPoints( ((ReportComponent)m_pComp).getLeftEdge() );
	}
	
	/**
	 * Same sequence as SetWidth for the height: forbidFlag, toPoints, setHeight,
	 * applyFlags(61440), refreshView.
	 */
	public void jsFunction_SetHeight( double dHeight )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		((ReportComponent)m_pComp).report.forbidFlag(768);
		dHeight = ((ReportComponent)m_pComp).report.toPoints( dHeight );
		((ReportComponent)m_pComp).setHeight( dHeight );
		((ReportComponent)m_pComp).applyFlags( 61440 );
		((ReportComponent)m_pComp).refreshView( true, 61440 );
	}
	
	/**
	 * The value returned is getTopEdge() converted through fromPoints; 0 without a component.
	 */
	public double jsFunction_GetHeight() 
	{
		if ( ((ReportComponent)m_pComp) == null )
			return 0;
		return ((ReportComponent)m_pComp).report.fromPoints( ((ReportComponent)m_pComp).getTopEdge() );
	}
	
	/**
	 * Finds a component by title, searching outward from this one, and returns its script wrapper,
	 * or null when nothing matches or no component is attached.
	 */
	public Scriptable jsFunction_GetComponentByName( String name )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return null;
		
		// The script argument passes through OZ.normalize before any comparison, and
		// requireFlag(26) is raised before the tree is walked.
		name = OZ.normalize( name );		
		((ReportComponent)m_pComp).report.requireFlag(26);
		String pattern = name;

		ReportComponent pFoundComp = null;
		// Walks from this component up through its parents. At each level the level's own title is
		// tested first; then, if it is a Band, BandShape, BindShape or ReportLayout, that
		// container's findComponent is asked. The lowest level that yields a match wins, so a
		// nearby component shadows one of the same name higher up.
		for(ReportComponent pComp = ((ReportComponent)m_pComp); pComp != null; pComp = pComp.getParent()) 
		{		
			// String.equals makes this an exact, case-sensitive match, and a hit returns at once
			// without searching the children of that level.
			if(pComp.getTitle().equals(pattern)) 
			{
				return pComp.getScriptable(true);
			}			

			if( pComp instanceof Band ) 
			{
				pFoundComp = ((Band) pComp).findComponent(pattern);
				if(pFoundComp != null) break;
			}
			else if( pComp instanceof BandShape ) 
			{
				pFoundComp = ((BandShape) pComp).findComponent(pattern);
				if(pFoundComp != null) break;
			}
			else if ( pComp instanceof BindShape ) 
			{
				pFoundComp = ((BindShape) pComp).findComponent(pattern);
				if(pFoundComp != null) break;
			} 
			else if( pComp instanceof ReportLayout ) 
			{
				pFoundComp = ((ReportLayout) pComp).findComponent(pattern);
				if(pFoundComp != null) break;
			}			
		}

		// pFoundComp is set only when a container's findComponent matched and the loop broke;
		// walking past the root leaves it null.
		if( pFoundComp != null )
			return pFoundComp.getScriptable(true);
		else
			return null;
	}
	
	/**
	 * Returns the wrapper of the engine object held in the report field, whereas GetReport returns
	 * the component found by findOwnerComp; null when either the component or its report is
	 * missing.
	 */
	public Scriptable jsFunction_GetReportTemplate()
	{
		if ( ((ReportComponent)m_pComp) == null || 
			 ((ReportComponent)m_pComp).report == null )
			return null;

		return ((ReportComponent)m_pComp).report.getScriptable(true);
	}
	
	/**
	 * Null when there is no component or findOwnerComp finds no owner; otherwise raises
	 * requireFlag(26) and wraps the owner.
	 */
	public Scriptable jsFunction_GetReport()
	{
		if ( ((ReportComponent)m_pComp) == null || 
			 ((ReportComponent)m_pComp).findOwnerComp() == null )
			return null;
		((ReportComponent)m_pComp).report.requireFlag(26);
		return ((ReportComponent)m_pComp).findOwnerComp().getScriptable(true);
	}
	
	/**
	 * Null when there is no component or it has no parent; otherwise raises requireFlag(26) and
	 * returns the parent's wrapper.
	 */
	public Scriptable jsFunction_GetParent()
	{
		if ( ((ReportComponent)m_pComp) == null || 
			 ((ReportComponent)m_pComp).getParent() == null )
			return null;
		((ReportComponent)m_pComp).report.requireFlag(26);
		return ((ReportComponent)m_pComp).getParent().getScriptable(true);
	}
	
	public Scriptable jsFunction_GetBand()
	{
		if ( ((ReportComponent)m_pComp) == null )
			return null;
		((ReportComponent)m_pComp).report.requireFlag(26);
		// Starts with this component itself and climbs; the first Band or BandShape found is
		// returned. The walk stops with null at a component whose getType() is 200 or after
		// passing the root.
		for (ReportComponent pComp = ((ReportComponent)m_pComp); pComp != null && pComp.getType() != 200; pComp = pComp.getParent())
		{
			if ( pComp instanceof Band )
			{
				return pComp.getScriptable(true);
			}				
			else if( pComp instanceof BandShape ) 
			{
				return pComp.getScriptable(true);
			}				
		}
		return null;
	}
	
	/**
	 * Each link setter follows one order: normalize the arguments, call forbidFlag(832), get the
	 * link frame from createFrame with a kind code, set its fields, then refresh(false). The codes
	 * used are 1 here and in SetLinkServlet, 17 for URL, 18 for post URL, 33 for TOC, 129 for
	 * repository, 65 for execute and 97 for event.
	 */
	public void jsFunction_SetLinkServer( String server, int port, String servlet )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		server = OZ.normalize(server);
		servlet = OZ.normalize(servlet);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 1 ).setServer(server, port, servlet);
		((ReportComponent)m_pComp).refresh(false);
	}
	
	/**
	 * Uses the same frame code 1 as SetLinkServer but sets the servlet and query string instead of
	 * server and port.
	 */
	public void jsFunction_SetLinkServlet( String servlet, String querystr )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		servlet = OZ.normalize(servlet);
		querystr = OZ.normalize(querystr);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 1 ).setServlet(servlet, querystr);
		((ReportComponent)m_pComp).refresh(false);
	}
	
	/**
	 * The param, option and browser-option setters write into the LinkParams from getLayout
	 * instead of a frame; when getLayout returns null they return after forbidFlag without
	 * refreshing.
	 */
	public void jsFunction_SetLinkParam( String name, String value )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		name = OZ.normalize(name);
		value = OZ.normalize(value);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		LinkParams pLink = ((ReportComponent)m_pComp).getLayout();
		if( pLink == null ) return;
		pLink.setParam(name, value);
		((ReportComponent)m_pComp).refresh(false);
	}
	
	/**
	 * Same steps as SetLinkParam, but calls setOption on the LinkParams.
	 */
	public void jsFunction_SetLinkOption( String name, String value )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		name = OZ.normalize(name);
		value = OZ.normalize(value);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		LinkParams pLink = ((ReportComponent)m_pComp).getLayout();
		if( pLink == null ) return;
		pLink.setOption(name, value);
		((ReportComponent)m_pComp).refresh(false);
	}	
	
	/**
	 * Normalizes both strings and stores URL and target in the frame created with code 17.
	 */
	public void jsFunction_SetLinkURL( String url, String target )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		url = OZ.normalize(url);
		target = OZ.normalize(target);		
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 17 ).setUrlAndTarget(url, target);
		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * Stores URL, boundary and post data in the frame created with code 18; all three are
	 * normalized first.
	 */
	public void jsFunction_SetLinkPostURL( String url, String boundary, String postdata )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		url = OZ.normalize(url);
		boundary = OZ.normalize(boundary);
		postdata = OZ.normalize(postdata);

		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 18 ).setUrlTargetData(url, boundary, postdata);
		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * Stores the normalized target in the frame created with code 33.
	 */
	public void jsFunction_SetLinkToc( String target )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		target = OZ.normalize(target);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 33 ).setToc(target);
		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * Stores repository URL and account in the frame created with code 129.
	 */
	public void jsFunction_SetLinkRepository( String reporurl, String account )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		reporurl = OZ.normalize(reporurl);
		account = OZ.normalize(account);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 129 ).setRepository(reporurl, account);
		((ReportComponent)m_pComp).refresh(false);
	}
	
	/**
	 * Stores file name and arguments in the frame created with code 65.
	 */
	public void jsFunction_SetLinkExecute( String filename, String arguments )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		filename = OZ.normalize(filename);
		arguments = OZ.normalize(arguments);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).createFrame( 65 ).setExecute(filename, arguments);
		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * Configures an event link: key and data are normalized, side becomes a bit mask, and dispsrv
	 * becomes the boolean handed to configure.
	 */
	public void jsFunction_SetLinkEvent( String key, String data, Object side, Object dispsrv )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		key = OZ.normalize(key);
		data = OZ.normalize(data);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		// The third argument of each OZ.convert call is the fallback value: false for dispsrv and
		// "Left" for side.
		boolean fSendToServer = OZ.convert(null, dispsrv, false);
		String sidetok = OZ.convert( null, side, "Left");
		int sideval = 0;
		// side is a comma-separated list; each token is trimmed and compared with Left (bit 1) and
		// Right (bit 2), and any other token adds nothing. Example: "Left, Right" gives 1 | 2 = 3,
		// "Right" gives 2, and "Top" gives 0.
		String[] sides = StringUtil.split(",", sidetok);		
		for(int i=0; i < sides.length; i++) 
		{
			String subtok = OZ.trimText(sides[i]);
			if( OZ.compareText(subtok, "Left") == 0) 
			{
				sideval |= 1;
			}
			else if( OZ.compareText(subtok, "Right") == 0)
			{
				sideval |= 2;
			}
		}
		((ReportComponent)m_pComp).createFrame( 97 ).configure( key, data, sideval, fSendToServer );
		((ReportComponent)m_pComp).refresh(false);		
	}
	
	/**
	 * Same steps as SetLinkParam, but calls setBrowserOption on the LinkParams.
	 */
	public void jsFunction_SetBrowserOption( String name, String value )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		
		name = OZ.normalize(name);
		value = OZ.normalize(value);
		
		((ReportComponent)m_pComp).report.forbidFlag(832);
		LinkParams pLink = ((ReportComponent)m_pComp).getLayout();
		if( pLink == null ) return;
		pLink.setBrowserOption(name, value);
		((ReportComponent)m_pComp).refresh(false);
	}
	
	/**
	 * Requires an attached component, since m_pComp is dereferenced directly. row falls back to -1
	 * (no explicit row) and distinct to false, and the trailing -1 supplies no nRow fallback.
	 */
	public Object jsFunction_GetDataSetValue( String field, Object row, Object distinct )
	{
		field = OZ.normalize(field);
		int rowIndex = OZ.convert(null, row, -1);
		boolean distinctcheck = OZ.convert(null, distinct, false);
		return GetDataSetValue_s(field, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, rowIndex, distinctcheck,-1);
	}

	/**
	 * Each aggregate wrapper normalizes the field name and forwards distinct and cutail
	 * unconverted; the static helper turns them into column indexes.
	 */
	public double jsFunction_GetDataSetSUM( String field, Object distinct, Object cutail )
	{
		return GetDataSetSUM_s(OZ.normalize(field),(ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, distinct, cutail);
	}


	public double jsFunction_GetDataSetAVG( String field, Object distinct, Object cutail )
	{
		return GetDataSetAVG_s(OZ.normalize(field),(ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, distinct, cutail);
	}


	public double jsFunction_GetDataSetMAX( String field,Object distinct, Object cutail )
	{
		return GetDataSetMAX_s(OZ.normalize(field),(ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, distinct,  cutail);
	}


	public double jsFunction_GetDataSetMIN( String field, Object distinct, Object cutail )
	{
		return GetDataSetMIN_s(OZ.normalize(field),(ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, distinct,  cutail);
	}


	/**
	 * Both func and value are normalized before GetDataSetFREQ_s uses them.
	 */
	public int jsFunction_GetDataSetFREQ( String func, String value, Object distinct, Object cutail )
	{
		return GetDataSetFREQ_s(OZ.normalize(func),OZ.normalize(value), (ReportComponent)m_pComp,((ReportComponent)m_pComp).report, distinct, cutail);
	}


	/**
	 * A null field becomes the empty string before GetDataSetCNT_s converts it again.
	 */
	public double jsFunction_GetDataSetCNT( Object field,Object distinct, Object cutail )
	{
		if (field == null)
		{
			field = "";
		}
		return GetDataSetCNT_s(field, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report,distinct, cutail);
	}

	/**
	 * Forwards the raw field object; GetDataSetRowCount_s converts it to a string.
	 */
	public int jsFunction_GetDataSetRowCount( Object field )
	{		
		return GetDataSetRowCount_s(field, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report);
	}


	/**
	 * Forwards the raw field object; GetDataSetRowIndex_s converts it to a string.
	 */
	public int jsFunction_GetDataSetRowIndex( Object field )
	{
		return GetDataSetRowIndex_s(field, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report);
	}
	

	/**
	 * Reads one field value from a data set, either at the current position of the resolved row or
	 * at an explicit row index, and returns it as a Java object; every failure path returns null
	 * rather than throwing.
	 */
	public static Object GetDataSetValue_s( String field, ReportComponent pComp, ReportEngine pReport, int rowIndex, Boolean distinct ,int nRow)
	{
		Object varValue = null;
		DataSource pTable = null;
		IntHolder tRow = new IntHolder(0);

		// OZ.splitPrefix runs on the subject and then on the prefix, dividing the name into the
		// three parts held in parser_sbj, parser_pre and parser_post.
		ResultHolder parser_sbj = new ResultHolder(field);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);

		// When the first split leaves no prefix, the whole remaining subject is used as the prefix
		// and the subject becomes empty; the branches below key on that empty subject.
		if (((String) parser_pre.value).length() == 0) 
		{
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}

		if (pReport != null) 
		{
			// OZFormParam, OZSystem and OZResource with an empty subject are looked up directly as
			// report symbols, skipping resolveField and requireFlag.
			if( ( ((String) parser_sbj.value).length() == 0 )
					&& ( ( OZ.compareText( (String) parser_pre.value, "OZFormParam") == 0 )
							|| ( OZ.compareText( (String) parser_pre.value, "OZSystem") == 0 )
							|| ( OZ.compareText( (String) parser_pre.value, "OZResource") == 0 )
					) 
			)
			{
				pTable = pReport.findSymbol( "", (String) parser_pre.value );
			} 
			else if( OZ.compareText( (String) parser_pre.value , "OZParam") != 0) 
			{
				// Any other prefix except OZParam resolves against this component's binding
				// source: getBindingSource fills contextRow, which is then passed as the context
				// row.
				pReport.requireFlag(18);			
 
				IntHolder contextRow = new IntHolder(0);
				pTable = FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value, pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);
			}
			else
			{
				// OZParam resolves with no binding source and context row 0.
				pTable = FieldValues.resolveField(pReport, null,0, pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow );
			}

			if (pTable == null)
				return null;

			// Looks up the post part's column and type only as a check: any exception, including
			// DataSourceException for an unknown field, ends the call with null before the cursor
			// is moved.
			try
			{
				int col =pTable.getFieldIndex((String) parser_post.value);
				int type = pTable.getFieldType(col);
			}
			catch (DataSourceException  se )
			{
				return null;
			} 
			catch (Throwable e ) 
			{
				return null;
			}
		}

		if (pTable == null)
		{
			pReport.requireFlag(2);
			return null;
		}

		// With distinct set, the row handle from resolveField is replaced by the table's
		// distinct-row handle, and the nRow fallback below is skipped.
		if (distinct) // 중복제거 이후의 Row
		{
			tRow.value = pTable.getDistinctRow(tRow.value);	
		} 
		
		// nRow is used only when the caller gave no row index and distinct is off. Example:
		// rowIndex -1 with nRow 3 reads row 3, while rowIndex 5 with nRow 3 still reads row 5.
		if(nRow > -1 && rowIndex < 0 && !distinct){
			rowIndex = nRow;
		}

		try {				
			if (rowIndex > -1) // 로우 인덱스가 있을 떄
			{
				// A negative row handle is clamped to 0 before the cursor calls.
				if (tRow.value < 0) {
					tRow.value = 0;
				}

				// When getCursor reports a negative value, seekRow(tRow, 0, 0) runs before
				// isWithin and moveTo.
				if (((BaseDataSource)pTable).getCursor(tRow.value) < 0)  {
					((BaseDataSource)pTable).seekRow(tRow.value, 0, 0);
				}

				// An index outside the range isWithin accepts gives null instead of an error.
				if ( pTable.isWithin( tRow.value, rowIndex ) ) 
				{
					// The restorer is built before moveTo and its restore() runs in finally, so
					// that step happens whether or not the read throws.
					StateRestorerAlt rowState = new StateRestorerAlt(pTable, tRow.value);
					try 
					{
						pTable.moveTo( tRow.value, rowIndex ,true);
						// The field's type is looked up again by name, passed to readFieldValue,
						// and the result converted by toJavaValue for the script.
						varValue = FieldValues.toJavaValue(FieldValues.readFieldValue(null, pComp.getTitle(), (String) parser_post.value, pTable, tRow.value, pTable.getFieldType(pTable.getFieldIndex((String) parser_post.value)), 0, 0));
					}
					finally
					{
						rowState.restore();
					}
				} 
				else
				{
					varValue = null;
				}
			} 
			else 
			{
				// Without a row index the value is read at the table's current position for tRow.
				varValue = FieldValues.toJavaValue(FieldValues.readFieldValue(null, pComp.getTitle(), (String) parser_post.value, pTable, tRow.value, pTable.getFieldType(pTable.getFieldIndex((String) parser_post.value)), 0, 0));
			}
		} catch (EvalException e) {
			varValue = null;
		} catch (Throwable e) {
			varValue = null;
		}
		return varValue;
	}


	/**
	 * Sums a field over a data set. The field reference is split and resolved as in
	 * GetDataSetValue_s, distinct and cutail become column indexes, the nearest enclosing band
	 * becomes the group shape, and GroupFunction evaluates the sum; failures are sent to
	 * OZ.reportError and 0 is returned.
	 */
	public static double GetDataSetSUM_s( String field, ReportComponent pComp, ReportEngine pReport, Object distinct, Object cutail )
	{	
		ResultHolder parser_sbj = new ResultHolder(field);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);

		if (((String) parser_pre.value).length() == 0) 
		{
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}

		if (pReport != null) 
		{
			// Unlike GetDataSetValue_s there is no special branch for symbol or OZParam names;
			// every reference goes through resolveField with the binding source.
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);	
			IntHolder contextRow = new IntHolder(0);

			pTable =FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value,pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);

			// Every error in these helpers goes to OZ.reportError with code 1003; this message
			// joins the text and the field name with no separator.
			if (pTable == null)
			{			
				OZ.reportError(1003,"data set not found" + field);
			}

			// A negative row handle is clamped to 0 so evaluation starts from a valid handle.
			if (tRow.value < 0) {
				tRow.value = 0;
			}

			// distinct names a column, not a flag: its string form is looked up with getFieldIndex
			// to give spc_col, and an empty string leaves -1. Example: distinct "DEPT" gives that
			// column's index; "" gives -1.
			int spc_col= -1 ;			
			try {
				String temp_case = OZ.convert( null, distinct, "");
				if (temp_case.length() > 0) {
					spc_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"distinctfield not found" +  OZ.convert( null, distinct, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"distinctfield not found" + OZ.convert( null, distinct, "") );
			}

			// cutail names the condition column in the same way; its index goes into case_col, or
			// -1 when empty.
			int case_col= -1 ;
			try {
				String temp_case = OZ.convert( null, cutail, "");
				if (temp_case.length() > 0) {
					case_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"conditionfield not found" +OZ.convert( null, cutail, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"conditionfield not found" +   OZ.convert( null, cutail, ""));
			}

			// GroupFunction is built with the component's parent and then given the nearest
			// enclosing Band or BandShape as group shape; if the walk reaches a type-200 component
			// or the root first, no group shape is set.
			GroupFunction groupFunc = new GroupFunction(pReport, pComp.getParent());	 
			CompositeShape pGroupShape = null;

			for (ReportComponent comp = pComp; comp != null && comp.getType() != 200; comp = comp.getParent()) 
			{
				if (comp instanceof Band) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape(pGroupShape);
					break;
				} 
				else if (comp instanceof BandShape) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape( pGroupShape);
					break;
				}
			}

			try {				
				// Selector 1 is the only argument that differs between this call and those in the
				// AVG, MAX and MIN helpers; the rest pass the clamped row, the post part as field
				// name, both column indexes, true and two -1 values.
				return groupFunc.evaluateFunction(1, (BaseDataSource) pTable, tRow.value, (String) parser_post.value, spc_col, case_col, true, -1, -1);
			
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetSUM: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetSUM: " + ex.GetErrorMessageSuper());
			} catch(Throwable t) {
				OZ.reportError(1003,"GetDataSetSUM: " + t.getMessage());
			}			
		}		
		// Reached when pReport is null or an exception was caught and reported; the script then
		// receives 0.
		OZ.reportError(1003,"GetDataSetSUM: unknown error");
		return 0;
	}

	/**
	 * Same steps as GetDataSetSUM_s, with selector 2 and AVG in the messages; func holds the field
	 * reference, not a function name.
	 */
	public static double GetDataSetAVG_s( String func, ReportComponent pComp, ReportEngine pReport, Object distinct, Object cutail )
	{

		ResultHolder parser_sbj = new ResultHolder(func);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);

		if (((String) parser_pre.value).length() == 0) 
		{
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}

		if (pReport != null) 
		{
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);
			IntHolder contextRow = new IntHolder(0);

			pTable = FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value, pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);

			if (pTable == null)
			{
				OZ.reportError(1003,"GetDataSetAVG: dataset is not found. : " + func);
			}

			if (tRow.value < 0) {
				tRow.value = 0;
			}

			int spc_col= -1 ;
			try {
				String temp_case = OZ.convert( null, distinct, "");
				if (temp_case.length() > 0) {
					spc_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"distinctfield not found" +  OZ.convert( null, distinct, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"distinctfield not found" + OZ.convert( null, distinct, "") );
			}

			int case_col= -1 ;
			try {
				String temp_case = OZ.convert( null, cutail, "");
				if (temp_case.length() > 0) {
					case_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"conditionfield not found" +OZ.convert( null, cutail, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"conditionfield not found" +   OZ.convert( null, cutail, ""));
			}

			GroupFunction groupFunc = new GroupFunction(pReport, pComp.getParent());
			CompositeShape pGroupShape = null;

			for (ReportComponent comp = pComp; comp != null && comp.getType() != 200; comp = comp.getParent()) 
			{
				if (comp instanceof Band) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape(pGroupShape);
					break;
				} 
				else if (comp instanceof BandShape) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape( pGroupShape);
					break;
				}
			}
			try {				
				// Selector 2 is passed with the same row, field and column arguments as in the sum
				// helper.
				return groupFunc.evaluateFunction(2, (BaseDataSource) pTable, tRow.value, (String) parser_post.value, spc_col, case_col, true, -1, -1);			
			
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetAVG: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetAVG: " + ex.GetErrorMessageSuper());
			} catch(Throwable t) {
				OZ.reportError(1003,"GetDataSetAVG: " + t.getMessage());
			}			
		}

		OZ.reportError(1003,"GetDataSetAVG: unknown error");	
		return 0;
	}


	/**
	 * Same steps as GetDataSetSUM_s, with selector 3 and MAX in the messages.
	 */
	public static double GetDataSetMAX_s( String func, ReportComponent pComp, ReportEngine pReport, Object distinct, Object cutail )
	{

		ResultHolder parser_sbj = new ResultHolder(func);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);

		if (((String) parser_pre.value).length() == 0) 
		{
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}

		if (pReport != null) 
		{
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);
			IntHolder contextRow = new IntHolder(0);

			pTable = FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value, pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);

			if (pTable == null)
			{			
				OZ.reportError(1003,"GetDataSetMAX: dataset is not found. : " + func);
			}			

			if (tRow.value < 0) {
				tRow.value = 0;
			}

			int spc_col= -1 ;
			try {
				String temp_case = OZ.convert( null, distinct, "");
				if (temp_case.length() > 0) {
					spc_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"distinctfield not found" +  OZ.convert( null, distinct, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"distinctfield not found" + OZ.convert( null, distinct, "") );
			}

			int case_col= -1 ;
			try {
				String temp_case = OZ.convert( null, cutail, "");
				if (temp_case.length() > 0) {
					case_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"conditionfield not found" +OZ.convert( null, cutail, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"conditionfield not found" +   OZ.convert( null, cutail, ""));
			}

			GroupFunction groupFunc= new GroupFunction(pReport, pComp.getParent());
			CompositeShape pGroupShape = null;
			for (ReportComponent comp = pComp; comp != null && comp.getType() != 200; comp = comp.getParent()) 
			{
				if (comp instanceof Band) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape(pGroupShape);
					break;
				} 
				else if (comp instanceof BandShape) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape( pGroupShape);
					break;
				}
			}

			try {				
				// Selector 3 is passed with the same row, field and column arguments as in the sum
				// helper.
				return groupFunc.evaluateFunction(3, (BaseDataSource) pTable, tRow.value, (String) parser_post.value, spc_col, case_col, true, -1, -1);			
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetMAX: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetMAX: " + ex.GetErrorMessageSuper());
			} catch(Throwable t) {
				OZ.reportError(1003,"GetDataSetMAX: " + t.getMessage());
			}			
		}
		OZ.reportError(1003,"GetDataSetMAX: unknown error");
		return 0;
	}


	/**
	 * Same steps as GetDataSetSUM_s, with selector 4 and MIN in the messages.
	 */
	public static double GetDataSetMIN_s( String func, ReportComponent pComp, ReportEngine pReport, Object distinct, Object cutail )
	{
		ResultHolder parser_sbj = new ResultHolder(func);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);

		if (((String) parser_pre.value).length() == 0) 
		{
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}

		if (pReport != null) 
		{
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);	
			IntHolder contextRow = new IntHolder(0);

			pTable =FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value,pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);

			if (pTable == null)
			{		
				OZ.reportError(1003,"GetDataSetMIN: dataset is not found. : " +  func);
			}			

			if (tRow.value < 0) {
				tRow.value = 0;
			}

			int spc_col= -1 ;
			try {
				String temp_case = OZ.convert( null, distinct, "");
				if (temp_case.length() > 0) {
					spc_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"distinctfield not found" +  OZ.convert( null, distinct, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"distinctfield not found" + OZ.convert( null, distinct, "") );
			}

			int case_col= -1 ;
			try {
				String temp_case = OZ.convert( null, cutail, "");
				if (temp_case.length() > 0) {
					case_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"conditionfield not found" +OZ.convert( null, cutail, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"conditionfield not found" +   OZ.convert( null, cutail, ""));
			}

			GroupFunction groupFunc= new GroupFunction(pReport, pComp.getParent());
			CompositeShape pGroupShape = null;
			for (ReportComponent comp = pComp; comp != null && comp.getType() != 200; comp = comp.getParent()) 
			{
				if (comp instanceof Band) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape(pGroupShape);
					break;
				} 
				else if (comp instanceof BandShape) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape( pGroupShape);
					break;
				}
			}

			try {				
				// Selector 4 is passed with the same row, field and column arguments as in the sum
				// helper.
				return groupFunc.evaluateFunction(4, (BaseDataSource) pTable, tRow.value, (String) parser_post.value, spc_col, case_col, true, -1, -1);			
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetMIN: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetMIN: " + ex.GetErrorMessageSuper());
			} catch(Throwable t) {
				OZ.reportError(1003,"GetDataSetMIN: " + t.getMessage());
			}			
		}

		OZ.reportError(1003,"GetDataSetMIN: unknown error");		

		return 0;	
	}

	/**
	 * Resolves the table and column indexes as the sum helper does, but computes an int result
	 * with GroupFunction.evaluateNamed, which also receives value; the post part of func gives the
	 * field.
	 */
	public static int GetDataSetFREQ_s( String func, String value, ReportComponent pComp, ReportEngine pReport,Object distinct, Object cutail)
	{
		ResultHolder parser_sbj = new ResultHolder(func);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);

		if (((String) parser_pre.value).length() == 0) 
		{
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}

		if (pReport != null) 
		{
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);	
			IntHolder contextRow = new IntHolder(0);

			pTable =FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value,pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);

			if (pTable == null)
			{			
				OZ.reportError(1003,"GetDataSetFREQ: dataset is not found. : " +  func);
			}
			
			if (tRow.value < 0) {
				tRow.value = 0;
			}

			int spc_col= -1 ;	
			try {
				String temp_case = OZ.convert( null, distinct, "");
				if (temp_case.length() > 0) {
					spc_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"distinctfield not found" +  OZ.convert( null, distinct, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"distinctfield not found" + OZ.convert( null, distinct, "") );
			}
			

			int case_col= -1 ;
			try {
				String temp_case = OZ.convert( null, cutail, "");
				if (temp_case.length() > 0) {
					case_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"conditionfield not found" +OZ.convert( null, cutail, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"conditionfield not found" +   OZ.convert( null, cutail, ""));
			}
			
			GroupFunction groupFunc= new GroupFunction(pReport, pComp.getParent());
			CompositeShape pGroupShape = null;
			for (ReportComponent comp = pComp; comp != null&& comp.getType() != 200; comp = comp.getParent()) 
			{		
				if (comp instanceof Band) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape(pGroupShape);
					break;
				}
				else if (comp instanceof BandShape) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape( pGroupShape);
					break;
				}
			}

			try {
				
				// evaluateNamed takes no selector; value is passed between the field name and the
				// two column indexes.
				return groupFunc.evaluateNamed((BaseDataSource) pTable, tRow.value, (String) parser_post.value, value, spc_col, case_col);
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetFREQ: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetFREQ: " + ex.GetErrorMessageSuper());
			} catch(Throwable t) {
				OZ.reportError(1003,"GetDataSetFREQ: " + t.getMessage());
			}			
		}

		OZ.reportError(1003,"GetDataSetFREQ: unknown error");	

		return 0;
	}
	
	
	/**
	 * Counts rows with selector 6. Only one splitPrefix runs and there is no prefix swap, so func
	 * splits into subject and prefix alone, and the post part is "" for both resolveField and
	 * evaluateFunction.
	 */
	public static double GetDataSetCNT_s( Object func, ReportComponent pComp, ReportEngine pReport,Object distinct, Object cutail )
	{	
		// func may be any script object; OZ.convert turns it into a string with "" as fallback.
		ResultHolder parser_sbj = new ResultHolder(OZ.convert(null, func, ""));
		ResultHolder parser_pre = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);

		if (pReport != null) 
		{
			pReport.requireFlag(18);
			
			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);	

			IntHolder contextRow = new IntHolder(0);

			pTable =FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value,pComp, (String) parser_sbj.value, (String) parser_pre.value, "", tRow);

			if (pTable == null)
			{					
				OZ.reportError(1003,"GetDataSetMIN: dataset is not found. : " +  OZ.convert(null, func, ""));
			}		

			if (tRow.value < 0) {
				tRow.value = 0;
			}	

			int spc_col= -1 ;
			try {
				String temp_case = OZ.convert( null, distinct, "");
				if (temp_case.length() > 0) {
					spc_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"distinctfield not found" +  OZ.convert( null, distinct, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"distinctfield not found" + OZ.convert( null, distinct, "") );
			}

			int case_col= -1 ;
			try {
				String temp_case = OZ.convert( null, cutail, "");
				if (temp_case.length() > 0) {
					case_col = pTable.getFieldIndex(temp_case);
				}
			} catch(DataSourceException ex)
			{
				OZ.reportError(1003,"conditionfield not found" +OZ.convert( null, cutail, ""));
			} catch (Throwable e)
			{
				OZ.reportError(1003,"conditionfield not found" +   OZ.convert( null, cutail, ""));
			}

			GroupFunction groupFunc= new GroupFunction(pReport, pComp.getParent());
			CompositeShape pGroupShape = null;
			for (ReportComponent comp = pComp; comp != null&& comp.getType() != 200; comp = comp.getParent()) 
			{
				if (comp instanceof Band) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape(pGroupShape);
					break;
				}
				else if (comp instanceof BandShape) 
				{
					pGroupShape = ((CompositeShape) comp);
					groupFunc.setGroupShape( pGroupShape);
					break;
				}
			}

			try {			
				// The field name is the empty string, so only the row handle and the distinct and
				// condition columns shape the count.
				return groupFunc.evaluateFunction(6, (BaseDataSource) pTable, tRow.value, "", spc_col, case_col, true, -1, -1);
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetMIN: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetMIN: " + ex.GetErrorMessageSuper());
			} catch(Throwable t) {
				OZ.reportError(1003,"GetDataSetMIN: " + t.getMessage());
			}
			
		}
		OZ.reportError(1003,"GetDataSetMIN: unknown error");		

		return 0;
	}


	/**
	 * Returns the row count of the data set named by func, via getRowCountAt on the resolved row
	 * handle, after making sure the cursor is positioned.
	 */
	public static int GetDataSetRowCount_s( Object func,  ReportComponent pComp, ReportEngine pReport )
	{
		func = OZ.convert(null, func, "");
		ResultHolder parser_sbj = new ResultHolder((String)func);
		ResultHolder parser_pre = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);

		if (pReport != null) 
		{
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);	
			IntHolder contextRow = new IntHolder(0);

			pTable =FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value,pComp, (String) parser_sbj.value, (String) parser_pre.value, "", tRow);

			if (pTable == null)
			{			
				OZ.reportError(1003,"GetDataSetRowCount: dataset is not found. : " +  OZ.convert(null, func, ""));
			}		

			if (tRow.value < 0) {
				tRow.value = 0;
			}

			// When getCursor is negative, seekRow(tRow, 0, 0) runs first; a DataModuleException
			// from it is reported and the count is still attempted.
			if (((BaseDataSource)pTable).getCursor(tRow.value) < 0)  
			{
				try {
					((BaseDataSource)pTable).seekRow(tRow.value, 0, 0);
				} catch (DataModuleException ex2) {
					OZ.reportError( 1003,"GetDataSetRowCount: " + ex2.getMessage());
				}
			}

			try {				
				return pTable.getRowCountAt(tRow.value);
			} catch (DataSourceException ex) {
				OZ.reportError( 1003,"GetDataSetRowCount: " + ex.GetErrorMessageSuper());
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetRowCount: " + ex.GetErrorMessageSuper());
			} catch (Throwable t) {
				OZ.reportError(1003,"GetDataSetRowCount: " + t.getMessage());
			}			
		}

		OZ.reportError(1003,"GetDataSetRowCount: unknown error");		
		return 0;
	}


	/**
	 * Returns the row number at the resolved row handle, or getVersion() + 1 in the cases below;
	 * errors are reported and give 0.
	 */
	public static int GetDataSetRowIndex_s( Object func,  ReportComponent pComp, ReportEngine pReport )
	{
		func = OZ.convert(null, func, "");
		ResultHolder parser_sbj = new ResultHolder((String)func);
		ResultHolder parser_pre = new ResultHolder("");

		OZ.splitPrefix(parser_sbj, parser_pre);

		if (pReport != null) 
		{
			pReport.requireFlag(18);

			DataSource pTable = null;
			IntHolder tRow = new IntHolder(0);	
			IntHolder contextRow = new IntHolder(0);
			pTable =FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value,pComp, (String) parser_sbj.value,(String) parser_pre.value, "", tRow);

			if (pTable == null)
			{		
				OZ.reportError(1003,"GetDataSetRowIndex: dataset is not found. : " +  OZ.convert(null, func, ""));
			}			

			try {
				// When no row handle resolved (negative) or the report's thread flags equal
				// exactly 0x10, the answer is getVersion() + 1 rather than a row number; version 4
				// gives 5. No cursor seek happens on that path.
				if (tRow.value < 0 || pReport.getThreadFlags() == 0x10) {
					return pTable.getVersion() + 1;
				}

				if (((BaseDataSource)pTable).getCursor(tRow.value) < 0)  
				{
					try {
						((BaseDataSource)pTable).seekRow(tRow.value, 0, 0);
					} catch (DataModuleException ex2) {
						OZ.reportError( 1003,"GetDataSetRowCount: " + ex2.getMessage());
					}
				}
				// Only NullDataException and AppError are caught by this try; other throwables
				// propagate to the script.
				return pTable.getRowNumber(tRow.value);	
			} catch (NullDataException ex) {
				OZ.reportError(1003,"GetDataSetRowIndex: " + ex.GetErrorMessageSuper());
			} catch (AppError ex) {
				OZ.reportError(1003,"GetDataSetRowIndex: " + ex.GetErrorMessageSuper());
			}
		}

		OZ.reportError(1003,"GetDataSetRowIndex: unknown error");
		return 0;
	}


	/**
	 * Sets the export mask from a keyword or a list of format names; the keywords All, Nothing and
	 * ByPrintable are compared exactly, case included.
	 */
	public void jsFunction_SetExportOption( String value )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		((ReportComponent)m_pComp).report.forbidFlag(832);

		value = OZ.normalize(value);
		if ( value.equals("All") )
			((ReportComponent)m_pComp).setExportFlags( 268374014 );
		else if ( value.equals("Nothing") )
			((ReportComponent)m_pComp).setExportFlags(0);
		else if ( value.equals("ByPrintable") )
			((ReportComponent)m_pComp).setExportFlags(0x1000);
		else
		{
			// Any other value is scanned for each format name as a substring, so separators and
			// order do not matter. Example: "PDF,XLSX" sets 0x2 | 0x4 | 0x80000 = 0x80006.
			int ayFlags = 0;
			if ( value.indexOf("PDF") >= 0 )
				ayFlags |= 0x2;
			if ( value.indexOf("XLS") >= 0 )
				ayFlags |= 0x4;
			// "XLSX" also contains "XLS", so naming XLSX sets both the 0x4 and 0x80000 bits.
			if ( value.indexOf("XLSX") >= 0 )
				ayFlags |= 0x80000;
			if ( value.indexOf("DOC") >= 0 )
				ayFlags |= 0x8;
			if ( value.indexOf("PPT") >= 0 )
				ayFlags |= 0x10;
			if ( value.indexOf("HTML") >= 0 )
				ayFlags |= 0x20;
			if ( value.indexOf("TXT") >= 0 )
				ayFlags |= 0x40;
			if ( value.indexOf("CSV") >= 0 )
				ayFlags |= 0x80;
			if ( value.indexOf("JPG") >= 0 )
				ayFlags |= 0x100;
			if ( value.indexOf("PNG") >= 0 )
				ayFlags |= 0x100000;
			if ( value.indexOf("GIF") >= 0 )
				ayFlags |= 0x200000;
			if ( value.indexOf("SVG") >= 0 )
				ayFlags |= 0x200;
			if ( value.indexOf("TIF") >= 0 )
				ayFlags |= 0x400;
			if ( value.indexOf("HML") >= 0 )
				ayFlags |= 0x800;
			if ( value.indexOf("MHT") >= 0 )
				ayFlags |= 0x10000;
			if ( value.indexOf("Bankbook") >= 0 )
				ayFlags |= 0x20000;
			((ReportComponent)m_pComp).setExportFlags(ayFlags);
			((ReportComponent)m_pComp).refresh(false);
		}
	}

	/**
	 * Turns the export mask back into text: exactly the All mask gives "All", any mask with the
	 * 0x1000 bit gives "ByPrintable", otherwise a comma list of formats or "Nothing".
	 */
	public String jsFunction_GetExportOption()
	{
		if ( ((ReportComponent)m_pComp) == null )
			return "";
		String ret = "";
		int ayFlags = ((ReportComponent)m_pComp).getExportFlags();
		if ( ayFlags == 268374014 )
			ret = "All";
		else if ( (ayFlags & 0x1000) != 0 )
			ret = "ByPrintable";
		else
		{
			// The list is built after a leading "Nothing" so each format can be appended as
			// ",NAME" without special-casing the first one.
			final String ZERO = "Nothing";
			ret = ZERO;
			if ( (ayFlags & 0x2) != 0 )
				ret += ",PDF";
			if ( (ayFlags & 0x4) != 0 )
				ret += ",XLS";
			if ( (ayFlags & 0x80000) != 0 )
				ret += ",XLSX";
			if ( (ayFlags & 0x8) != 0 )
				ret += ",DOC";
			if ( (ayFlags & 0x10) != 0 )
				ret += ",PPT";
			if ( (ayFlags & 0x20) != 0 )
				ret += ",HTML";
			if ( (ayFlags & 0x40) != 0 )
				ret += ",TXT";
			if ( (ayFlags & 0x80) != 0 )
				ret += ",CSV";
			if ( (ayFlags & 0x100) != 0 )
				ret += ",JPG";
			if ( (ayFlags & 0x100000) != 0 )
				ret += ",PNG";
			if ( (ayFlags & 0x200000) != 0 )
				ret += ",GIF";
			if ( (ayFlags & 0x200) != 0 )
				ret += ",SVG";
			if ( (ayFlags & 0x400) != 0 )
				ret += ",TIF";
			if ( (ayFlags & 0x800) != 0 )
				ret += ",HML";
			if ( (ayFlags & 0x10000) != 0 )
				ret += ",MHT";
			if ( (ayFlags & 0x20000) != 0 )
				ret += ",Bankbook";

			// When any format was added, the text is cut at ZERO.length()+1, which is 8, just past
			// "Nothing,". Example: mask 0x6 builds "Nothing,PDF,XLS" and returns "PDF,XLS"; mask 0
			// returns "Nothing".
			if ( !ret.equals(ZERO) )
				ret = OZ.substringFrom( ret, ZERO.length()+1);
		}
		return ret;
	}
	
	/**
	 * The row argument is converted to a boolean and passed on as distinct; nRow is -1, so the
	 * current row is checked.
	 */
	public boolean jsFunction_IsDataSetValueNull( String name, Object row )
	{
		if ( ((ReportComponent)m_pComp) == null )
			return false;
		name = OZ.normalize(name);
		boolean distinct = OZ.convert(null, row, false);		
		return IsDataSetValueNull_s(name,(ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, distinct ,-1 );
	}

	/**
	 * Tests whether a field is null at the resolved row, or at nRow when nRow is set and distinct
	 * is off; the table state captured at entry is restored on every exit.
	 */
	public static boolean IsDataSetValueNull_s( String name,  ReportComponent pComp, ReportEngine pReport,Boolean distinct, int nRow  ) 
	{
		ResultHolder parser_sbj = new ResultHolder(name);
		ResultHolder parser_pre = new ResultHolder("");
		ResultHolder parser_post = new ResultHolder("");
	
		OZ.splitPrefix(parser_sbj, parser_pre);
		OZ.splitPrefix(parser_pre, parser_post);
	
		// Same prefix swap as in GetDataSetValue_s: with no prefix, the subject becomes the prefix
		// and the subject is cleared.
		if (((String) parser_pre.value).equals("")) {
			parser_pre.value = parser_sbj.value;
			parser_sbj.value = "";
		}
	
		if (pReport != null) {
			DataSource pTable = null;
			IntHolder contextRow = new IntHolder(0);
			IntHolder tRow = new IntHolder(0);	
		
			// The same three symbol names bypass resolveField, and OZParam resolves without a
			// binding source, exactly as in GetDataSetValue_s.
			if ((((String) parser_sbj.value).length() == 0 ) && (OZ.compareText((String) parser_pre.value, "OZFormParam") == 0 
					|| OZ.compareText((String) parser_pre.value, "OZSystem") == 0 
					|| OZ.compareText((String) parser_pre.value, "OZResource") == 0))
			{				
				pTable = pReport.findSymbol("", (String) parser_pre.value);
			} 
			else if ( OZ.compareText((String) parser_pre.value, "OZParam") != 0) 
			{
				pReport.requireFlag(18);

				pTable = FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value, pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);
			} 
			else 
			{
				pTable = FieldValues.resolveField( pReport,null,0, pComp, (String) parser_sbj.value, (String) parser_pre.value, (String) parser_post.value, tRow);
			}
	
			if (pTable == null)
			{
				OZ.reportError( 1003, "IsDataSetValueNull: dataset is not found. : " + name );
			}
	
			// distinct swaps in the table's distinct-row handle before the clamp and cursor check.
			if (distinct) {
				tRow.value = pTable.getDistinctRow(tRow.value);
			}

			if (tRow.value < 0) {
				tRow.value = 0;
			}

			// A negative cursor triggers seekRow(tRow, 0, 0); a DataModuleException from it is
			// reported and the check continues.
			if (((BaseDataSource)pTable).getCursor(tRow.value) < 0)  
			{
				try {
					((BaseDataSource)pTable).seekRow(tRow.value, 0, 0);
				} catch (DataModuleException ex2) {
					OZ.reportError( 1003,"GetDataSetRowCount: " + ex2.getMessage());
				}				
			}

			// Records whether the null test read ahead of the first row, so resetRow can be called
			// on every exit from the inner try.
			boolean readClosed = false;
	
			// Captured before any movement; the outer finally calls restore() whatever path is
			// taken.
			StateRestorer tableState = new StateRestorer(pTable, tRow.value);
			try {
				try {
					// An explicit nRow with distinct off moves to that row and tests it there.
					if(nRow > -1 && !distinct){
						if( pTable.isWithin( tRow.value, nRow ) ) 
						{
							new StateRestorerAlt(pTable, tRow.value);
							pTable.moveTo( tRow.value, nRow ,true);
							return pTable.isFieldNull( tRow.value, (String) parser_post.value);
						} 
						// An nRow outside the range isWithin accepts counts as null.
						return true;
					}
					// A row number below 1 while hasNextRow is true sets readClosed, and resetRow
					// then runs after the null test.
					if (pTable.getRowNumber(tRow.value) < 1 && pTable.hasNextRow(tRow.value)) {
						readClosed = true;
					}
					boolean isNullValue = pTable.isFieldNull(tRow.value, (String) parser_post.value);	
					if (readClosed) {
						pTable.resetRow(tRow.value);
					}
					return isNullValue;
				} catch (DataSourceException se) {
					if (readClosed) {
						pTable.resetRow(tRow.value);
					}
					OZ.reportError(1003,"IsDataSetValueNull: " + se.GetErrorMessageSuper());
				} catch (DocumentException de) {
					if (readClosed) {
						pTable.resetRow(tRow.value);
					}
					OZ.reportError(1003,"IsDataSetValueNull: " + de.GetErrorMessageSuper());
				} catch (Throwable e) {
					if (readClosed) {
						pTable.resetRow(tRow.value);
					}
					OZ.reportError(1003,"IsDataSetValueNull: " + e.getMessage());
				}
			} finally {
				tableState.restore();			
			}
		}
	
		// Reached when pReport is null or an error was reported; the answer is then false.
		OZ.reportError(1003,"IsDataSetValueNull: unknown error");
		return false;
	}
	
	/**
	 * Values are kept in the report's dataStream under the component's uid, so each component
	 * holds one script value; null without a component.
	 */
	public Object jsFunction_GetUserValue()
	{
		if ( ((ReportComponent)m_pComp) == null )
			return null;
		return ((ReportComponent)m_pComp).report.dataStream.getValue( ((ReportComponent)m_pComp).getUid() );
	}

	/**
	 * Overwrites the value stored under this component's uid.
	 */
	public void jsFunction_SetUserValue(Object object)
	{
		if ( ((ReportComponent)m_pComp) == null )
			return;
		((ReportComponent)m_pComp).report.dataStream.setValue( ((ReportComponent)m_pComp).getUid(), object );
	}
	
	public boolean jsFunction_IsDataSetLastRow( Object field )
	{
		return IsDataSetLastRow_s(field,(ReportComponent)m_pComp,((ReportComponent)m_pComp).report);
	}
	
	/**
	 * Returns the boolean moveNext gives for the resolved row handle, after positioning the cursor
	 * if needed; a null report or any caught error gives true.
	 */
	public static boolean IsDataSetLastRow_s( Object field, ReportComponent pComp, ReportEngine pReport ) 
	{
		field = OZ.convert(null, field, "");
		ResultHolder parser_sbj = new ResultHolder((String)field);
		ResultHolder parser_pre = new ResultHolder("");
	
		OZ.splitPrefix(parser_sbj, parser_pre);
	
		if (pReport != null) 
		{
			pReport.requireFlag(18);
	
			DataSource pTable = null;
			IntHolder contextRow = new IntHolder(0);
			IntHolder tRow = new IntHolder(0);
	
			pTable = FieldValues.resolveField(pReport, pComp.getBindingSource(contextRow), contextRow.value, pComp, (String) parser_sbj.value, (String) parser_pre.value, "", tRow);
	
			if (pTable == null)
			{
				OZ.reportError( 1003, "IsDataSetLastRow: dataset is not found. : " + OZ.convert(null, field, "") );
			}

			// The row handle is not clamped here, unlike in the row-count helper; only the
			// negative-cursor seek is done.
			if (((BaseDataSource)pTable).getCursor(tRow.value) < 0)  
			{
				try {
					((BaseDataSource)pTable).seekRow(tRow.value, 0, 0);
				} catch (DataModuleException ex2) {
					OZ.reportError( 1003,"GetDataSetRowCount: " + ex2.getMessage());
				}				
			}

			try {			
				// The result of moveNext(tRow) is passed through unchanged.
				return pTable.moveNext(tRow.value);
			} catch (NullDataException ex) {
				OZ.reportError(1003,"IsDataSetLastRow: " + ex.GetErrorMessageSuper());
			} catch (AppError ex) {
				OZ.reportError(1003,"IsDataSetLastRow: " + ex.GetErrorMessageSuper());
			}catch (Throwable t) {
				OZ.reportError(1003,"IsDataSetLastRow: " + t.getMessage());
			}	
		}
	
		OZ.reportError(1003,"IsDataSetLastRow: unknown error");
		return true;
	}

	
	/**
	 * Returns the tooltip text, or "" without a component.
	 */
	public String jsFunction_GetTooltipText() 
	{
		if ( ((ReportComponent)m_pComp) == null )
			return "";
		return ((ReportComponent)m_pComp).getTooltip();
	}

	/**
	 * Stores the normalized tooltip and calls refresh(true), whereas SetAlternativeText calls
	 * refresh(false).
	 */
	public void jsFunction_SetTooltipText( String text ) 
	{
		if ( ((ReportComponent)m_pComp) == null ) 
		{
			return;
		}
		text = OZ.normalize(text);
		((ReportComponent)m_pComp).report.forbidFlag(832);
		((ReportComponent)m_pComp).setTooltip( text );		
		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * Returns the alternative text, or "" without a component.
	 */
	public String jsFunction_GetAlternativeText() 
	{
		if ( ((ReportComponent)m_pComp) == null ) 
		{
			return "";
		}
		return ((ReportComponent)m_pComp).getAlternativeText();
	}

	/**
	 * Stores the normalized alternative text after forbidFlag(832), then calls refresh(false).
	 */
	public void jsFunction_SetAlternativeText( String text ) 
	{
		if ( ((ReportComponent)m_pComp) == null ) 
		{
			return;
		}
		text = OZ.normalize(text);
		((ReportComponent)m_pComp).report.forbidFlag(832);	
		((ReportComponent)m_pComp).setAlternativeText( text );
		((ReportComponent)m_pComp).refresh(false);
	}

	
	/**
	 * Raises requireFlag(130208), then returns the wrapper of the component's viewItem, or null
	 * when it has none or no component is attached.
	 */
	public Scriptable jsFunction_GetPage()
	{
		if ( m_pComp == null )
			return null;
		((ReportComponent)m_pComp).report.requireFlag(130208);
		if ( ((ReportComponent)m_pComp).viewItem != null )
			return ((ReportComponent)m_pComp).viewItem.getScriptable(true);
		return null;
	}
	
	/**
	 * Builds a NumericValue from a script value: a Double or Integer is converted as a number with
	 * 0.125 as fallback, anything else as a string with "0" as fallback. A null argument is
	 * reported, and null is returned if reportError returns.
	 */
	public static NumericValue ChangeVariantToBorderThick( Object param )
	{
		NumericValue sz = null;
		if (param == null)
		{
			OZ.reportError( 1003, "InValid Argument Type" );
		}
		else if( (param instanceof Double) || param instanceof Integer) 
			sz = new NumericValue(  OZ.convert( null, param, 0.125 ));
		else
			sz = new NumericValue( OZ.convert( null, param, "0" ));
		
		return sz;
	}
	
	/**
	 * Same dispatch as ChangeVariantToBorderThick, but builds a Range: numbers with 0.125 as
	 * fallback, other values as strings with "0", and a null argument is reported and gives null.
	 */
	public static Range ChangeVariantToBorderRadius( Object param )
	{
		Range ra = null;
		if (param == null)
		{
			OZ.reportError( 1003, "InValid Argument Type" );
		}
		else if( (param instanceof Double) || param instanceof Integer ) 
			ra = new Range(  OZ.convert( null, param, 0.125 ));
		else
			ra = new Range( OZ.convert( null, param, "0" ));
		
		return ra;
	}
	
}
