/*
 * Exposes one report layout to script as paired Get/Set and Is methods, each reading or writing
 * one property of the attached component, its page setup or its report. Textual options such as
 * image alignment, paper type and gutter position are translated to and from integer codes by
 * if-chains and switches, and unknown input falls back to a default code. Position, size, margin
 * and padding accessors convert between the report's display units and internal units, so scripts
 * work in display units. Data-set queries pass the component and its report to static helpers in
 * OZCCompCmd, and several methods call markChanged on the report before reading or writing.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import oz.client.Point2D2;
import oz.client.OZRect;
import oz.client.PathList;
import app.client.shape.ReportLayout;
import app.client.shape.ReportComponent;
import oz.util.StringUtil;

import org.mozilla.javascript.Scriptable;

/**
 * Script-facing command wrapper for a report component. Each jsFunction_ method is reached from
 * script and casts m_pComp to ReportLayout. When no component is attached, every method returns a
 * neutral value ("", 0, false or null) or does nothing, so scripts never get an exception.
 */
public class OZCReportCmd extends OZCmd {
  /**
   * Calls the no-argument OZCmd constructor; no component object is passed along here.
   */
  public OZCReportCmd() {
    super();
  }

  /**
   * Hands the component to OZCmd. The methods below cast it to ReportLayout, and the data-set
   * queries also cast it to ReportComponent, so those calls succeed only if the object given here
   * is of both types.
   */
  public OZCReportCmd(Object ozComponent) {
    super(ozComponent);
  }

  /**
   * Reads the name straight from the layout, with no normalization or conversion.
   */
  public String jsFunction_GetName() {
    if (m_pComp == null)
      return "";
    return ((ReportLayout) m_pComp).getName();
  }

  //////////////////////////////////////////////////////////////
  // Report Properties
  //////////////////////////////////////////////////////////////
  
  public String jsFunction_GetBackgroundImageAlign() {
	    // The text comes from the layout's getScaleModeName, so it is produced on the layout side
	    // rather than from the name table in the setter below.
	    if (m_pComp == null)
	      return "";
	    return ((ReportLayout) m_pComp).getScaleModeName();
  }
  /**
   * Maps an alignment name to a scale-mode code through a chain of compareText checks, where a
   * result of 0 means the names match. For example, "FitByHeight_Center" fails the first eight
   * checks, matches the ninth and sets code 16. Any name not listed sets code 0, the same as
   * "Normal", and no name here produces code 4.
   */
  public void jsFunction_SetBackgroundImageAlign(String strImageAlign) {
	    if (m_pComp == null)
	      return;
	    
	    // The argument is normalized once, and every branch below compares only this normalized
	    // value.
	    strImageAlign= OZ.normalize(strImageAlign);
	    if(OZ.compareText(strImageAlign, "Normal")==0)
	    {
	    	((ReportLayout) m_pComp).setScaleMode(0);
	    }
	    else if(OZ.compareText(strImageAlign, "Center")==0)
	    {
	    	((ReportLayout) m_pComp).setScaleMode(1);
	    }
	    else if(OZ.compareText(strImageAlign, "Fit")==0)
    	{
	    	((ReportLayout) m_pComp).setScaleMode(2);
    	}
	    else if(OZ.compareText(strImageAlign, "Tile")==0)
    	{
	    	((ReportLayout) m_pComp).setScaleMode(3);
    	}
    	else if(OZ.compareText(strImageAlign, "FitByWidth")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(5);
    	}
    	else if(OZ.compareText(strImageAlign, "FitByHeight")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(6);
    	}
    	else if(OZ.compareText(strImageAlign, "Isotropic")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(7);
    	}
    	else if(OZ.compareText(strImageAlign, "FitByWidth_Center")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(15);
    	}
    	else if(OZ.compareText(strImageAlign, "FitByHeight_Center")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(16);
    	}
    	else if(OZ.compareText(strImageAlign, "Isotropic_Center")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(17);
    	}
    	else if(OZ.compareText(strImageAlign, "TopCenter")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(8);
    	}
    	else if(OZ.compareText(strImageAlign, "TopRight")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(9);
    	}
    	else if(OZ.compareText(strImageAlign, "MiddleLeft")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(10);
    	}
    	else if(OZ.compareText(strImageAlign, "MiddleRight")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(11);
    	}
    	else if(OZ.compareText(strImageAlign, "BottomLeft")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(12);
    	}
    	else if(OZ.compareText(strImageAlign, "BottomCenter")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(13);
    	}
    	else if(OZ.compareText(strImageAlign, "BottomRight")==0)
    	{
    		((ReportLayout) m_pComp).setScaleMode(14);
    	}
	    else
	    {
	    	((ReportLayout) m_pComp).setScaleMode(0);//===normal
	    }
  }

  public boolean jsFunction_IsBackgroundImagePrintable() {
	    if (m_pComp == null)
	      return false;
	    return ((ReportLayout) m_pComp).isExpanded();  
  }
  public void jsFunction_SetBackgroundImagePrintable(boolean bVal) {
    if (m_pComp == null)
      return;
    
    ((ReportLayout) m_pComp).setSortEnabled(bVal);
  }

  public String jsFunction_GetBackgroundImageURL() {
    if (m_pComp == null)
      return "";
    return ((ReportLayout) m_pComp).getBackgroundImageURL();
  }
  public void jsFunction_SetBackgroundImageURL(String strUrl) {
    if (m_pComp == null)
      return;
    
    // The URL is normalized before it is stored, while the getter returns the stored value as it
    // is.
    strUrl= OZ.normalize(strUrl);
    ((ReportLayout) m_pComp).setBackgroundImageURL(strUrl);
  }

  
  /**
   * The text depends on isPortrait alone: true gives "Portrait" and false gives "Landscape", so
   * only these two strings come back when a component is attached.
   */
  public String jsFunction_GetPaperOrientation() {
    if (m_pComp == null)
      return "";
    String strVal= "";
    if(((ReportLayout) m_pComp).getPageSetup().isPortrait())
      strVal = "Portrait";
    else
      strVal = "Landscape";
    
    return strVal;
  }
  public void jsFunction_SetPaperOrientation(String strOrient) {
    if (m_pComp == null)
      return;
    
    // setLandscape receives the negation of the match, so only "Portrait" turns landscape off.
    // "Landscape" and a misspelling such as "Portriat" both set landscape.
    strOrient= OZ.normalize(strOrient);
    ( (ReportLayout) m_pComp).getPageSetup().setLandscape(OZ.compareText(strOrient, "Portrait")!=0);
  }

  
  public double jsFunction_GetLeft() {
    if (m_pComp == null)
      return 0.0;

    // Converts the stored left position from internal units with report.toDisplayUnit, so the
    // value scripts read is in the same units they pass to SetLeft.
    return ( (ReportLayout) m_pComp).report.toDisplayUnit( ( (ReportLayout) m_pComp).getLeft());
  }
  public void jsFunction_SetLeft(double realVal) {
    if (m_pComp == null)
      return;

    // The script value is converted to internal units first and then stored as text under the
    // "LEFT" property through setProperty rather than a typed setter. The conversion has to come
    // before valueToString, or the stored text would hold display units.
    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    ( (ReportLayout) m_pComp).setProperty("LEFT", OZ.valueToString(Double.valueOf(realVal)));
  }

  
  public double jsFunction_GetTop() {
    if (m_pComp == null)
      return 0.0;

    // Same conversion as GetLeft, applied to the top position.
    return ( (ReportLayout) m_pComp).report.toDisplayUnit( ( (ReportLayout) m_pComp).getTop());
  }
  public void jsFunction_SetTop(double realVal) {
    if (m_pComp == null)
      return;

    // Same order as SetLeft: convert to internal units, then store the text under "TOP".
    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    ( (ReportLayout) m_pComp).setProperty("TOP", OZ.valueToString(Double.valueOf(realVal)));
  }

  
  public double jsFunction_GetWidth() {
    if (m_pComp == null)
      return 0.0;

    return ( (ReportLayout) m_pComp).report.toDisplayUnit( ( (ReportLayout) m_pComp).getLeftEdge());
  }
  public void jsFunction_SetWidth(double realVal) {
    if (m_pComp == null)
      return;

    // Converts to internal units and writes the "WIDTH" property through setProperty, like SetLeft
    // and SetTop.
    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    ( (ReportLayout) m_pComp).setProperty("WIDTH", OZ.valueToString(Double.valueOf(realVal)));
  }

  
  public double jsFunction_GetHeight() {
    if (m_pComp == null)
      return 0.0;

    return ( (ReportLayout) m_pComp).report.toDisplayUnit( ( (ReportLayout) m_pComp).getTopEdge());
  }
  public void jsFunction_SetHeight(double realVal) {
    if (m_pComp == null)
      return;

    // Converts to internal units and writes the "HEIGHT" property through setProperty.
    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    ( (ReportLayout) m_pComp).setProperty("HEIGHT", OZ.valueToString(Double.valueOf(realVal)));
  }

  
  public double jsFunction_GetLeftMargin() {
    if (m_pComp == null)
      return 0.0;

    // Margins are held in the page setup as one rectangle; only its left side is converted to
    // display units and returned.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    return ( (ReportLayout) m_pComp).report.toDisplayUnit(rctMargin.left);
  }
  public void jsFunction_SetLeftMargin(double realVal) {
    if (m_pComp == null)
      return;

    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    // The whole margin rectangle is read, one side is replaced with the converted value, and the
    // rectangle is passed back through setMargins, so the other three margins are written back
    // with their current values.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    rctMargin.left = realVal;
    ( (ReportLayout) m_pComp).getPageSetup().setMargins(rctMargin);
  }

  
  public double jsFunction_GetTopMargin() {
    if (m_pComp == null)
      return 0.0;

    // Only the top side of the margin rectangle is converted and returned.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    return ( (ReportLayout) m_pComp).report.toDisplayUnit(rctMargin.top);
  }
  public void jsFunction_SetTopMargin(double realVal) {
    if (m_pComp == null)
      return;

    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    // Reads the full rectangle and replaces only its top before setMargins, so left, right and
    // bottom keep their values.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    rctMargin.top = realVal;
    ( (ReportLayout) m_pComp).getPageSetup().setMargins(rctMargin);    
  }

  
  public double jsFunction_GetRightMargin() {
    if (m_pComp == null)
      return 0.0;

    // Only the right side of the margin rectangle is converted and returned.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    return ( (ReportLayout) m_pComp).report.toDisplayUnit(rctMargin.right);
  }
  public void jsFunction_SetRightMargin(double realVal) {
    if (m_pComp == null)
      return;

    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    // Reads the full rectangle and replaces only its right side before setMargins.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    rctMargin.right = realVal;
    ( (ReportLayout) m_pComp).getPageSetup().setMargins(rctMargin);   
  }

  
  public double jsFunction_GetBottomMargin() {
    if (m_pComp == null)
      return 0.0;

    // Only the bottom side of the margin rectangle is converted and returned.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    return ( (ReportLayout) m_pComp).report.toDisplayUnit(rctMargin.bottom);
  }
  public void jsFunction_SetBottomMargin(double realVal) {
    if (m_pComp == null)
      return;

    realVal = ( (ReportLayout) m_pComp).report.toInternalUnit(realVal);
    // Reads the full rectangle and replaces only its bottom before setMargins.
    OZRect rctMargin = ( (ReportLayout) m_pComp).getPageSetup().getMargins();
    rctMargin.bottom = realVal;
    ( (ReportLayout) m_pComp).getPageSetup().setMargins(rctMargin);   
  }

  
  public double jsFunction_GetGutter() {
    if (m_pComp == null)
      return 0.0;

    // Returns the gutter width as stored; unlike the margin accessors, it applies no toDisplayUnit
    // conversion.
    return ( (ReportLayout) m_pComp).getPageSetup().getGutterWidth();
  }
  /**
   * The script value goes to setBookbindMargin without the toInternalUnit conversion that the
   * margin setters apply.
   */
  public void jsFunction_SetGutter(double realVal) {
    if (m_pComp == null)
      return;
    
    ( (ReportLayout) m_pComp).getPageSetup().setBookbindMargin(realVal);
  }

  
  public String jsFunction_GetGutterPosition() {
    if (m_pComp == null)
      return "";
    // Code 0 gives "Left" and 1 gives "Right"; any other code also falls back to "Left".
    switch(( (ReportLayout) m_pComp).getPageSetup().getGutterPosition()) {
      case 0: return "Left";
      case 1: return "Right";
    }
    return "Left";
  }
  public void jsFunction_SetGutterPosition(String strPos) {
    if (m_pComp == null)
      return;
    
    strPos = OZ.normalize(strPos);
    // Matching uses String.equals, so it is exact and case-sensitive. Any other value leaves the
    // current gutter position as it is instead of resetting it.
    if(strPos.equals("Left")) ( (ReportLayout) m_pComp).getPageSetup().setGutterPosition(0);
    else if(strPos.equals("Right")) ( (ReportLayout) m_pComp).getPageSetup().setGutterPosition(1);
  }

  
  public boolean jsFunction_IsMirrorMargins() {
    if (m_pComp == null)
      return false;

    // Gutter modes 1 and 2 count as mirrored. Mode 0 and every other code, including the 3 that
    // SetMirrorMargins can write, read as not mirrored.
    switch(( (ReportLayout) m_pComp).getPageSetup().getGutterMode()) {
      case 0: return false;
      case 1: 
      case 2: 
        return true;
    }
    return false;
  }
  public void jsFunction_SetMirrorMargins(boolean bVal) {
    if (m_pComp == null)
      return;
    
    // The bookbinding code depends on both the flag and the gutter position read at call time. On
    // with position 0 gives 1, on with any other position gives 2, off with position 0 gives 0,
    // and off with any other position gives 3. Because the position is read here, call
    // SetGutterPosition before SetMirrorMargins when changing both.
    int iGutterPosition = ( (ReportLayout) m_pComp).getPageSetup().getGutterPosition();
    if(bVal) {
      if(iGutterPosition == 0) {
        ( (ReportLayout) m_pComp).getPageSetup().setBookbinding(1);
      }
      else {
        ( (ReportLayout) m_pComp).getPageSetup().setBookbinding(2);
      }
    }
    else {
      if(iGutterPosition == 0) {
        ( (ReportLayout) m_pComp).getPageSetup().setBookbinding(0);
      }
      else {
        ( (ReportLayout) m_pComp).getPageSetup().setBookbinding(3);
      }
    }
  }

  
  public String jsFunction_GetPaperType() {
    if (m_pComp == null)
      return "";
    String strRetVal= "";
    
    int iPaperType = ( (ReportLayout) m_pComp).getPageSetup().getPaperCode();
    // Translates the page setup's paper code through a fixed table of codes 0 to 14. Code 0 and
    // any code outside the table both give "UserDefined".
    switch(iPaperType) {
      case 0: strRetVal = "UserDefined"; break;
      case 1: strRetVal = "A4"; break;
      case 2: strRetVal = "A3"; break;
      case 3: strRetVal = "B4"; break;
      case 4: strRetVal = "B5JIS"; break;
      case 5: strRetVal = "A5"; break;
      case 6: strRetVal = "Letter"; break;
      case 7: strRetVal = "Tabloid"; break;
      case 8: strRetVal = "Legal"; break;
      case 9: strRetVal = "Executive"; break;
      case 10: strRetVal = "Envelope_10"; break;
      case 11: strRetVal = "EnvelopeDL"; break;
      case 12: strRetVal = "EnvelopeC5"; break;
      case 13: strRetVal = "EnvelopeB5"; break;
      case 14: strRetVal = "EnvelopeMonarch"; break;
      default: strRetVal = "UserDefined"; break;
    }
    return strRetVal;
  }
  public void jsFunction_SetPaperType(String strPaperType) {
    if (m_pComp == null)
      return;
    
    strPaperType= OZ.normalize(strPaperType);
    // Mirrors the GetPaperType table and checks names in the same order, so "Letter" sets size 6
    // and "EnvelopeMonarch" sets 14. "UserDefined" is not checked by name: it and every unlisted
    // name fall into the else branch and set 0.
    if(OZ.compareText(strPaperType, "A4")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(1);
    }
    else if(OZ.compareText(strPaperType, "A3")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(2);
    }
    else if(OZ.compareText(strPaperType, "B4")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(3);
    }
    else if(OZ.compareText(strPaperType, "B5JIS")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(4);
    }
    else if(OZ.compareText(strPaperType, "A5")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(5);
    }
    else if(OZ.compareText(strPaperType, "Letter")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(6);
    }
    else if(OZ.compareText(strPaperType, "Tabloid")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(7);
    }
    else if(OZ.compareText(strPaperType, "Legal")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(8);
    }
    else if(OZ.compareText(strPaperType, "Executive")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(9);
    }
    else if(OZ.compareText(strPaperType,"Envelope_10")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(10);
    }
    else if(OZ.compareText(strPaperType, "EnvelopeDL")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(11);
    }
    else if(OZ.compareText(strPaperType, "EnvelopeC5")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(12);
    }
    else if(OZ.compareText(strPaperType, "EnvelopeB5")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(13);
    }
    else if(OZ.compareText(strPaperType, "EnvelopeMonarch")==0)
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(14);
    }
    else
    {
    	((ReportLayout) m_pComp).getPageSetup().setPaperSize(0);
    }
    
  }

  
  public double jsFunction_GetPaperWidth() {
    if (m_pComp == null)
      return 0.0;

    // Returns the x component of the stored paper dimension with no unit conversion.
    return ( (ReportLayout) m_pComp).getPageSetup().getPaperDimension().x;
  }
  /**
   * Builds a new Point2D2 from the new width and the current height, so only the width changes.
   * The height is read from getPaperDimension at the moment of the call.
   */
  public void jsFunction_SetPaperWidth(double dblWidth) {
    if (m_pComp == null)
      return;
    
    ( (ReportLayout) m_pComp).getPageSetup().setPaperDimension(new Point2D2(dblWidth, ( (ReportLayout) m_pComp).getPageSetup().getPaperDimension().y));
  }

  
  public double jsFunction_GetPaperHeight() {
    if (m_pComp == null)
      return 0.0;

    // Returns the y component of the stored paper dimension with no unit conversion.
    return ( (ReportLayout) m_pComp).getPageSetup().getPaperDimension().y;
  }
  /**
   * Builds a new Point2D2 from the current width and the new height, so only the height changes.
   */
  public void jsFunction_SetPaperHeight(double dblHeight) {
    if (m_pComp == null)
      return;
    
    ( (ReportLayout) m_pComp).getPageSetup().setPaperDimension(new Point2D2(( (ReportLayout) m_pComp).getPageSetup().getPaperDimension().x, dblHeight));
  }

  
  public boolean jsFunction_IsShowPageBorder() {
    if (m_pComp == null)
      return false;

    return ( (ReportLayout) m_pComp).isShowPageBorder();
  }
  public void jsFunction_SetShowPageBorder(boolean bVal) {
    if (m_pComp == null)
      return;
    
    ( (ReportLayout) m_pComp).setShowPageBorder(bVal);
  }

  //////////////////////////////////////////////////////////////
  // Interactive Functions
  //////////////////////////////////////////////////////////////

  
  public Object jsFunction_GetDataSetValue(String strColName, Object vRow, Object vRepeatAll) {
    if (m_pComp == null)
      return null;

    // Script arguments arrive as untyped Objects. The row goes through OZ.toInt with -1 as its
    // third argument, the repeat flag goes through OZ.toBoolean with false, and
    // OZCCompCmd.GetDataSetValue_s does the lookup. The component is passed twice: once cast to
    // ReportComponent and once through ReportLayout to reach its report.
    strColName = OZ.normalize(strColName);
    int iRow= OZ.toInt(null, vRow, -1);
    boolean bRepeatAll= OZ.toBoolean(null, vRepeatAll, false);
    return OZCCompCmd.GetDataSetValue_s( 
      strColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      iRow, 
      bRepeatAll,
      -1);
  }

  
  public double jsFunction_GetDataSetSUM(String strColName, Object vSpan, Object vSkipNull) {
    if (m_pComp == null)
      return 0.0;

    // The column name is normalized, but span and skip-null are forwarded as raw script values for
    // GetDataSetSUM_s to interpret.
    strColName = OZ.normalize(strColName);
    return OZCCompCmd.GetDataSetSUM_s( 
      strColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      vSpan, 
      vSkipNull);
  }

  
  public double jsFunction_GetDataSetAVG(String strColName, Object vSpan, Object vSkipNull) {
    if (m_pComp == null)
      return 0.0;

    // Same forwarding as GetDataSetSUM, routed to the AVG helper.
    strColName = OZ.normalize(strColName);
    return OZCCompCmd.GetDataSetAVG_s( 
      strColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      vSpan, 
      vSkipNull);
  }

  
  public double jsFunction_GetDataSetMAX(String strColName, Object vSpan, Object vSkipNull) {
    if (m_pComp == null)
      return 0.0;

    // Same forwarding as GetDataSetSUM, routed to the MAX helper.
    strColName = OZ.normalize(strColName);
    return OZCCompCmd.GetDataSetMAX_s( 
      strColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      vSpan, 
      vSkipNull);
  }

  
  public double jsFunction_GetDataSetMIN(String strColName, Object vSpan, Object vSkipNull) {
    if (m_pComp == null)
      return 0.0;

    // Same forwarding as GetDataSetSUM, routed to the MIN helper.
    strColName = OZ.normalize(strColName);
    return OZCCompCmd.GetDataSetMIN_s( 
      strColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      vSpan, 
      vSkipNull);
  }

  
  public int jsFunction_GetDataSetFREQ(String strColName, String strValue, Object vSpan, Object vSkipNull) {
    if (m_pComp == null)
      return 0;

    // Both the column name and the value to count are normalized before they are handed to
    // GetDataSetFREQ_s.
    strColName = OZ.normalize(strColName);
    strValue = OZ.normalize(strValue);
    return OZCCompCmd.GetDataSetFREQ_s( 
      strColName, 
      strValue, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      vSpan, 
      vSkipNull);
  }

  
  public double jsFunction_GetDataSetCNT(Object vColName, Object vSpan, Object vSkipNull) {
    if (m_pComp == null)
      return 0.0;

    // Unlike the other aggregates, the column name stays an untyped Object and is not normalized
    // here; GetDataSetCNT_s receives it as given.
    return OZCCompCmd.GetDataSetCNT_s( 
      vColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      vSpan, 
      vSkipNull);
  }
  
  
  public int jsFunction_GetDataSetRowCount(Object vSpan) {
    if (m_pComp == null)
      return 0;

    // Takes only a span. The helper gets the span first and then the component and its report.
    return OZCCompCmd.GetDataSetRowCount_s(
      vSpan, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report);
  }

  
  public int jsFunction_GetDataSetRowIndex(Object vSpan) {
    if (m_pComp == null)
      return 0;

    // Same argument order as GetDataSetRowCount, delegated to the row-index helper.
    return OZCCompCmd.GetDataSetRowIndex_s(
      vSpan, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report);
  }

  
  public Scriptable jsFunction_GetReportTemplate() {
    // Checks the report field for null as well as the component, so a layout whose report is null
    // yields null instead of failing on the dereference.
    if (m_pComp == null || ( (ReportLayout) m_pComp).report == null)
      return null;
    
    // getScriptObject(true) returns the report's script-side object.
    return ( (ReportLayout) m_pComp).report.getScriptObject(true);
  }
  
  
  public Scriptable jsFunction_GetReport() {
    // Returns the script object of findOwnerComp(), not of the report field. Before returning, it
    // marks the report changed with code 26. The owner is looked up twice, once for the null check
    // and once for the result.
    if (m_pComp == null || ( (ReportLayout) m_pComp).findOwnerComp() == null)
      return null;
    
    ( (ReportLayout) m_pComp).report.markChanged(26);
    return ( (ReportLayout) m_pComp).findOwnerComp().getScriptObject(true);
  }
  
  
  /**
   * Same pattern as GetReport for the layout's parent: a null check, markChanged(26), then the
   * parent's script object.
   */
  public Scriptable jsFunction_GetParent() {
    if (m_pComp == null || ( (ReportLayout) m_pComp).getParent() == null)
      return null;
    
    ( (ReportLayout) m_pComp).report.markChanged(26);
    return ( (ReportLayout) m_pComp).getParent().getScriptObject(true);
  }
  
  
  public boolean jsFunction_IsDataSetValueNull(String strColName, Object vRepeatAll) {
    if (m_pComp == null)
      return false;

    // Works like GetDataSetValue without a row argument. The repeat flag is converted by
    // OZ.toBoolean with false, and -1 fills the helper's last parameter, as in GetDataSetValue.
    strColName = OZ.normalize(strColName);
    boolean bRepeatAll= OZ.toBoolean(null, vRepeatAll, false);
    return OZCCompCmd.IsDataSetValueNull_s( 
      strColName, 
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report,
      bRepeatAll, 
      -1);
  }
  
  
  public Object jsFunction_GetUserValue() {
    if (m_pComp == null)
      return null;
    
    // User values are kept in the report's dataStream under the component's integer uid, so this
    // reads back whatever SetUserValue stored under the same key.
    int strComponentUid= ( (ReportLayout) m_pComp).getUid();
    return ( (ReportLayout) m_pComp).report.dataStream.getValue(strComponentUid);
  }
  
  
  public void jsFunction_SetUserValue(Object vUserValue) {
    if (m_pComp == null)
      return;
    
    // Stores any script object under this component's uid in the report's dataStream, so later
    // calls for the same component use the same key.
    int strComponentUid= ( (ReportLayout) m_pComp).getUid();
    ((ReportLayout) m_pComp).report.dataStream.setValue(strComponentUid, vUserValue);
  }

  
  public boolean jsFunction_IsDataSetLastRow(Object vSpan) {
    if (m_pComp == null)
      return false;

    // Delegates with the span first and then the component and its report.
    return OZCCompCmd.IsDataSetLastRow_s( 
      vSpan,
      ((ReportComponent)m_pComp), 
      ((ReportLayout) m_pComp).report);
  }
  
  
  public boolean jsFunction_IsEnable() {
    if (m_pComp == null)
      return false;
    
    ( (ReportLayout) m_pComp).report.markChanged(2);
    return ( (ReportLayout) m_pComp).isAutoFit();
  }
  public void jsFunction_SetEnable(boolean bVal) {
    if (m_pComp == null)
      return;
    
    ( (ReportLayout) m_pComp).report.markChanged(2);
    ( (ReportLayout) m_pComp).setAutoFit(bVal);
  }
 
  public String jsFunction_GetBindingOrderList()
  {
	  if(m_pComp==null)
		  return "";
	  // Returns the current labels joined by commas. A null label array and an empty one both give
	  // an empty string, so scripts cannot tell them apart.
	  ObjectArray labels=((ReportLayout) m_pComp).getLabels();
	  if(labels==null || labels.length()==0)
	  {
		  return "";
	  }
	 return StringUtil.join(",", labels);
  }
  public void jsFunction_SetBindingOrderList(String bindings)
  {
	  if(m_pComp==null)
		  return ;
	  bindings=OZ.normalize(bindings);
	  ( (ReportLayout) m_pComp).report.markChanged(8);
	  ObjectArray labels=((ReportLayout) m_pComp).getLabels();
	  // The request is split on commas, and each piece is trimmed below before it is looked up.
	  String[] bindOrders=StringUtil.split( ",", bindings);

	  // keep only the requested bindings that exist among the current labels
	  ObjectArray tempOrders=new ObjectArray(String.class);
	  String bindOrder;
	  // Order comes from the request, not from the current labels, and a duplicate request is
	  // appended once for each occurrence. For example, with labels [A, B, C] and the request " C,
	  // A ,X", C and then A are kept. B is dropped because it was not requested, and X because it
	  // is not a label.
	  for(int i=0;i<bindOrders.length;i++)
	  {
		  bindOrder=OZ.trim(bindOrders[i]);
		  // With no labels at all nothing matches, so strNewLabels becomes the join of an empty
		  // array.
		  if(labels!=null)
		  {
			  for(int j=0;j<labels.length();j++)
			  {
				  // The comparison is an exact String.equals against the trimmed piece; the stored
				  // labels themselves are not trimmed.
				  if(((String) labels.getAt(j)).equals(bindOrder))
				  {
					  tempOrders.appendIndex(bindOrder);
					  break;
				  }
			  }
		  }
	  }
	  // The kept names are joined with the multi-character separator literal, not the comma used
	  // by the getter and the input, and passed to setLabels with false as its second argument.
	  String strNewLabels=StringUtil.joinArray("#%$oz*&^", (String[]) tempOrders.copy());
	  ((ReportLayout) m_pComp).setLabels(strNewLabels, false);

  }  

	///////////////////////////////////////////////////////
	//
	// Report로부터 Border 설정하는 부분
	//
	///////////////////////////////////////////////////////
	
	public String jsFunction_GetLeftBorderThickness() {
      if (m_pComp == null)
        return "";
	    // Returns the thickness as text through OZ.valueToString, while the setter accepts any
	    // script value and converts it with ChangeVariantToBorderThick.
	    return OZ.valueToString(((ReportLayout)m_pComp).getLeftBorder());
	}
	public void jsFunction_SetLeftBorderThickness(Object vThickness) {
      if (m_pComp == null)
        return;
      ((ReportLayout)m_pComp).setLeftBorder(OZCCompCmd.ChangeVariantToBorderThick(vThickness));
	}

	public String jsFunction_GetTopBorderThickness() {
	    if (m_pComp == null)
	        return "";
	    // Text form of the top thickness, produced the same way as the left one.
	    return OZ.valueToString(((ReportLayout)m_pComp).getTopBorder());
	}
	public void jsFunction_SetTopBorderThickness(Object vThickness) {
	    if (m_pComp == null)
	        return;
	    ((ReportLayout)m_pComp).setTopBorder(OZCCompCmd.ChangeVariantToBorderThick(vThickness));
	}

	public String jsFunction_GetRightBorderThickness() {
	    if (m_pComp == null)
	        return "";
	    // Text form of the right thickness, produced the same way as the left one.
	    return OZ.valueToString(((ReportLayout)m_pComp).getRightBorder());
	}
	public void jsFunction_SetRightBorderThickness(Object vThickness) {
	    if (m_pComp == null)
	        return;
	    ((ReportLayout)m_pComp).setRightBorder(OZCCompCmd.ChangeVariantToBorderThick(vThickness));
	}
	
	public String jsFunction_GetBottomBorderThickness() {
      if (m_pComp == null)
        return "";
      // Text form of the bottom thickness, produced the same way as the left one.
      return OZ.valueToString(((ReportLayout)m_pComp).getBottomBorder());
  }
	public void jsFunction_SetBottomBorderThickness(Object vThickness) {
	    if (m_pComp == null)
	        return;
	    ((ReportLayout)m_pComp).setBottomBorder(OZCCompCmd.ChangeVariantToBorderThick(vThickness));
	}
	
	public String jsFunction_GetLeftBorderDash() {
	    if (m_pComp == null)
	        return "";
	    return OZ.valueToString(((ReportLayout)m_pComp).getFooterText());
	}
	/**
	 * The normalized pattern is wrapped in a new PathList before it is stored, and the getter
	 * returns it through OZ.valueToString.
	 */
	public void jsFunction_SetLeftBorderDash(String strPattern) {
	    if (m_pComp == null)
	        return;
	    strPattern = OZ.normalize(strPattern);
	    ((ReportLayout)m_pComp).setFooterText(new PathList(strPattern));
	}
	
	public String jsFunction_GetTopBorderDash() {
	    if (m_pComp == null)
	        return "";
	    return OZ.valueToString(((ReportLayout)m_pComp).getHeaderText());
	}
	public void jsFunction_SetTopBorderDash(String strPattern) {
	    if (m_pComp == null)
	        return;
	    strPattern = OZ.normalize(strPattern);
	    ((ReportLayout)m_pComp).setHeaderText(new PathList(strPattern));
	}
	
	public String jsFunction_GetRightBorderDash() {
	    if (m_pComp == null)
	        return "";
	    return OZ.valueToString(((ReportLayout)m_pComp).getSummaryText());
	}
	public void jsFunction_SetRightBorderDash(String strPattern) {
	    if (m_pComp == null)
	        return;
	    strPattern = OZ.normalize(strPattern);
	    ((ReportLayout)m_pComp).setSummaryText(new PathList(strPattern));
	}
	
	public String jsFunction_GetBottomBorderDash() {
	    if (m_pComp == null)
	        return "";
	    return OZ.valueToString(((ReportLayout)m_pComp).getGroupText());
	}
	public void jsFunction_SetBottomBorderDash(String strPattern) {
	    if (m_pComp == null)
	        return;
	    strPattern = OZ.normalize(strPattern);
	    ((ReportLayout)m_pComp).setGroupText(new PathList(strPattern));
	}
		
	/**
	 * Offsets are returned and stored as plain doubles, without the display-unit conversion
	 * applied to the FreezePaneSize values below.
	 */
	public double jsFunction_GetLeftBorderDashOffset() {
		if (m_pComp == null)
			return 0.0;
		return ((ReportLayout)m_pComp).getRightMargin();
	}
	public void jsFunction_SetLeftBorderDashOffset(double realVal) {
		if (m_pComp == null)
			return;
		((ReportLayout)m_pComp).setRightMargin(realVal);
	}

	public double jsFunction_GetTopBorderDashOffset() {
		if (m_pComp == null)
			return 0.0;
		return ((ReportLayout)m_pComp).getLeftMargin();
	}
	public void jsFunction_SetTopBorderDashOffset(double realVal) {
		if (m_pComp == null)
			return;
		((ReportLayout)m_pComp).setLeftMargin(realVal);
	}

	public double jsFunction_GetRightBorderDashOffset() {
		if (m_pComp == null)
			return 0.0;
		return ((ReportLayout)m_pComp).getBottomMargin();
	}
	public void jsFunction_SetRightBorderDashOffset(double realVal) {
		if (m_pComp == null)
			return;
		((ReportLayout)m_pComp).setBottomMargin(realVal);
	}

	public double jsFunction_GetBottomBorderDashOffset() {
		if (m_pComp == null)
			return 0.0;
		return ((ReportLayout)m_pComp).getTopMargin();
	}
	public void jsFunction_SetBottomBorderDashOffset(double realVal) {
		if (m_pComp == null)
			return;
		((ReportLayout)m_pComp).setTopMargin(realVal);
	}

	public double jsFunction_GetLeftFreezePaneSize() {
      if (m_pComp == null)
        return 0.0;
      // Reads the page setup's padding rectangle directly as a field and converts its left side to
      // display units.
      OZRect rctFreezePaneSize = ((ReportLayout)m_pComp).getPageSetup().padding;
      return ((ReportLayout)m_pComp).report.toDisplayUnit(rctFreezePaneSize.left);
	}
	public void jsFunction_SetLeftFreezePaneSize(double realVal) {
      if (m_pComp == null)
        return;
      // Converts to internal units before writing and changes only the left side of the padding
      // rectangle; the other three sides keep their values.
      realVal = ((ReportLayout)m_pComp).report.toInternalUnit(realVal);
      OZRect ozr= ((ReportLayout)m_pComp).getPageSetup().padding;
      ozr.left = realVal;
      ((ReportLayout)m_pComp).getPageSetup().padding = ozr;
	}

	public double jsFunction_GetTopFreezePaneSize() {
		if (m_pComp == null)
			return 0.0;
		OZRect rctFreezePaneSize = ((ReportLayout)m_pComp).getPageSetup().padding;
		return ((ReportLayout)m_pComp).report.toDisplayUnit(rctFreezePaneSize.top);
	}
	public void jsFunction_SetTopFreezePaneSize(double realVal) {
		if (m_pComp == null)
			return;
		// Converts to internal units and changes only the top side of the padding rectangle.
		realVal = ((ReportLayout)m_pComp).report.toInternalUnit(realVal);
		OZRect ozr= ((ReportLayout)m_pComp).getPageSetup().padding;
		ozr.top = realVal;
		((ReportLayout)m_pComp).getPageSetup().padding = ozr;
	}

	public double jsFunction_GetRightFreezePaneSize() {
    if (m_pComp == null)
      return 0.0;
    OZRect rctFreezePaneSize = ((ReportLayout)m_pComp).getPageSetup().padding;
    return ((ReportLayout)m_pComp).report.toDisplayUnit(rctFreezePaneSize.right);
	}
	public void jsFunction_SetRightFreezePaneSize(double realVal) {
    if (m_pComp == null)
      return;
    // Converts to internal units and changes only the right side of the padding rectangle.
    realVal = ((ReportLayout)m_pComp).report.toInternalUnit(realVal);
    OZRect ozr= ((ReportLayout)m_pComp).getPageSetup().padding;
    ozr.right = realVal;
    ((ReportLayout)m_pComp).getPageSetup().padding = ozr;
	}

	public double jsFunction_GetBottomFreezePaneSize() {
    if (m_pComp == null)
      return 0.0;
    OZRect rctFreezePaneSize = ((ReportLayout)m_pComp).getPageSetup().padding;
    return ((ReportLayout)m_pComp).report.toDisplayUnit(rctFreezePaneSize.bottom);
	}
	public void jsFunction_SetBottomFreezePaneSize(double realVal) {
    if (m_pComp == null)
      return;
    // Converts to internal units and changes only the bottom side of the padding rectangle.
    realVal = ((ReportLayout)m_pComp).report.toInternalUnit(realVal);
    OZRect ozr= ((ReportLayout)m_pComp).getPageSetup().padding;
    ozr.bottom = realVal;
    ((ReportLayout)m_pComp).getPageSetup().padding = ozr;
	}
	

	public String jsFunction_GetTopLeftBorderRadius() {
      if (m_pComp == null)
        return "";
	    // This getter calls toString() on the stored value directly rather than OZ.valueToString,
	    // as the thickness getters do. The setter converts script input with
	    // ChangeVariantToBorderRadius.
	    return (((ReportLayout)m_pComp).getFillPaint()).toString();
	}
	public void jsFunction_SetTopLeftBorderRadius(Object vValue) {
      if (m_pComp == null)
        return;

      ((ReportLayout)m_pComp).setFillPaint(OZCCompCmd.ChangeVariantToBorderRadius(vValue));
	}

	
	public String jsFunction_GetTopRightBorderRadius() {
      if (m_pComp == null)
        return "";
      // Returns the stored value's toString(), the same way as GetTopLeftBorderRadius.
      return (((ReportLayout)m_pComp).getBorderPaint()).toString();
	}
	public void jsFunction_SetTopRightBorderRadius(Object vValue) {
      if (m_pComp == null)
        return;

      ((ReportLayout)m_pComp).setBorderPaint(OZCCompCmd.ChangeVariantToBorderRadius(vValue));
	}

	public String jsFunction_GetBottomRightBorderRadius() {
      if (m_pComp == null)
        return "";
      // Returns the stored value's toString(), the same way as GetTopLeftBorderRadius.
      return (((ReportLayout)m_pComp).getTextPaint()).toString();
	}
	public void jsFunction_SetBottomRightBorderRadius(Object vValue) {
      if (m_pComp == null)
        return;

      ((ReportLayout)m_pComp).setTextPaint(OZCCompCmd.ChangeVariantToBorderRadius(vValue));
	}
	
  public String jsFunction_GetBottomLeftBorderRadius() {
    if (m_pComp == null)
      return "";
    // Returns the stored value's toString(); the matching setter converts input with
    // ChangeVariantToBorderRadius.
    return (((ReportLayout)m_pComp).getShadowPaint()).toString();
  }
  public void jsFunction_SetBottomLeftBorderRadius(Object vValue) {
    if (m_pComp == null)
      return;

    ((ReportLayout)m_pComp).setShadowPaint(OZCCompCmd.ChangeVariantToBorderRadius(vValue));
  }
	
}
