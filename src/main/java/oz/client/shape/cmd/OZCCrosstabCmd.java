/*
 * Script commands for a crosstab component that translate between script values and CrossTab
 * properties, mostly as getter and setter pairs. Border thickness, dash pattern and dash offset
 * are stored per side in the first to fourth handle, point and value fields: top first, left
 * second, bottom third, right fourth. Corner radii use the link fields in the order top-left,
 * top-right, bottom-right, bottom-left. Enumerated settings are exchanged as names and stored as
 * small int codes. No setter here refreshes the component, and each method returns a neutral
 * value, or does nothing, when m_pComp is null.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.client.PathList;
import app.client.shape.CrossTab;

/**
 * ODICrossTabComponentAutomation 커맨드 클래스 정의
 */
public class OZCCrosstabCmd extends OZCCompCmd 
{
    public OZCCrosstabCmd(Object p_pComp)  
    {
        super(p_pComp);
    }

    public OZCCrosstabCmd() 
    {
    }

    public boolean jsFunction_IsFixPosition()
    {
    	if (m_pComp == null) return false;
    	return ((CrossTab)m_pComp).isFixPosition();
    }

    public void jsFunction_SetFixPosition(boolean p_bstrNewVal)
    {
    	if (m_pComp ==null) return;
    	
    	((CrossTab)m_pComp).setFixPosition(p_bstrNewVal);
    }

    public boolean jsFunction_IsListType()
    {
    	if (m_pComp == null) return false;
    	
    	return ((CrossTab)m_pComp).isEnabled();
    }

    /**
     * Delegates to SetPrintListType, so both script names set the same print list type property.
     */
    public void jsFunction_SetListType( boolean p_newVal)
    {
        jsFunction_SetPrintListType( p_newVal);
    }
    
    public void	jsFunction_SetPrintListType( boolean p_newVal )
    {
        if( m_pComp ==null) return;
        ((CrossTab)m_pComp).setPrintListType(p_newVal);
    }
    

    public boolean jsFunction_IsMergeCell()
    {
    	if (m_pComp == null) return false;
    	
    	return ((CrossTab)m_pComp).isSelected();
    }

    public void jsFunction_SetMergeCell( boolean p_newVal)
    {
    	if (m_pComp == null) return;
    	
    	((CrossTab)m_pComp).setMergeCell(p_newVal);
    }

    public boolean jsFunction_IsExtendRowPivot()
    {
    	if (m_pComp == null) return false;
    	
    	return ((CrossTab)m_pComp).isActive();
    }

    public void jsFunction_SetExtendRowPivot(boolean p_newVal)
    {
    	if (m_pComp ==null) return;
    	
    	((CrossTab)m_pComp).setActive(p_newVal);
    }

    public boolean jsFunction_IsFixTitle()
    {
    	if (m_pComp == null) return false;   
    	return ((CrossTab)m_pComp).isLinked();
    }

    public void jsFunction_SetFixTitle(boolean p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setFixTitle(p_newVal);
    }

    /**
     * The fixed top-level row count is stored in the gap X field. The column count uses gap Y, and
     * both getters return -1 when there is no component.
     */
    public void jsFunction_SetFixedTopLevelRowCount( int p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setGapX(p_newVal);
    }

    public int jsFunction_GetFixedTopLevelRowCount()
    {
    	if (m_pComp == null) return -1;
    	return ((CrossTab)m_pComp).getGapX();
    }

    public void jsFunction_SetFixedTopLevelColumnCount( int p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setGapY(p_newVal);
    }

    public int jsFunction_GetFixedTopLevelColumnCount()
    {
    	if (m_pComp == null) return -1;
    	return ((CrossTab)m_pComp).getGapY();
    }

    /**
     * Maps the weight code: 0 None, 1 LastHorizontalPage, 2 AllPages. Any other code keeps the
     * initial "None".
     */
    public String jsFunction_GetFitToRightMargin()
    {
    	if (m_pComp == null) return "";
    	int ppFlag = ((CrossTab)m_pComp).getWeight();
    	String strRet = "None";

    	switch(ppFlag)
    	{
    	case 0:
    		strRet = "None";
    		break;
    	case 1:
    		strRet = "LastHorizontalPage";
    		break;
    	case 2:
    		strRet = "AllPages";
    		break;
    	}
    	return strRet;
    }

    public String jsFunction_GetODIName()
    {
        if (m_pComp == null) return "";
        return ((CrossTab)m_pComp).getText();
    }

    public String jsFunction_GetDataSetName()
    {
        if (m_pComp == null) return "";

        return ((CrossTab)m_pComp).getDataSetName();
    }

    /**
     * Turns a script argument into an int index. A String gives 1 only when OZ.compare finds it
     * equal to "x" and 0 otherwise, so "y" and "3" both give 0. Any non-String goes through
     * OZ.toInt with -1 passed as its fallback.
     */
    private int ConvertVariantToInt(Object strVal)
    {
        int ddVal = -1;
        if(strVal instanceof String)
        {
            if( OZ.compare((String)strVal, "x") == 0)
                ddVal = 1;
            else 
                ddVal = 0;
        }
        else
        {
            ddVal = OZ.toInt( null, strVal,-1);
        }
        return ddVal;
    }

    /**
     * The dimension and column arguments pass through ConvertVariantToInt, while level and row go
     * through unchanged; e.g. Pivot("x", 0, "y", 2) calls pivot(1, 0, 0, 2).
     */
    public void jsFunction_Pivot( Object p_strDimName, int p_nLevel, Object p_col, int p_row)
    {
    	if (m_pComp ==null) return; 
        int ddDname  = ConvertVariantToInt( p_strDimName);
        int ddCol  = ConvertVariantToInt( p_col);
        
        ((CrossTab)m_pComp).pivot( ddDname, p_nLevel, ddCol, p_row);
    }

    /**
     * Converts the dimension argument the same way as Pivot before calling removePivot with the
     * level unchanged.
     */
    public void jsFunction_RemovePivot( Object p_strDimName, int p_nLevel)
    {
    	if (m_pComp ==null) return;
        
    	int ddDname  = ConvertVariantToInt( p_strDimName);
        ((CrossTab)m_pComp).removePivot( ddDname, p_nLevel);
    }

    /**
     * Thickness getters return the string form of the stored handle object. The matching setters
     * first convert the script value with the inherited ChangeVariantToBorderThick.
     */
    public String jsFunction_GetLeftBorderThickness()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getSecondHandle().toString();
    }

    public String jsFunction_GetTopBorderThickness()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getFirstHandle().toString();
    }

    public String jsFunction_GetRightBorderThickness()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getFourthHandle().toString();
    }

    public String jsFunction_GetBottomBorderThickness()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getThirdHandle().toString();
    }

    public void jsFunction_SetLeftBorderThickness( Object p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setSecondHandle(ChangeVariantToBorderThick( p_newVal));
    }

    public void jsFunction_SetTopBorderThickness( Object p_newVal)
    {     
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setFirstHandle(ChangeVariantToBorderThick( p_newVal));
    }

    public void jsFunction_SetRightBorderThickness( Object p_newVal)
    {     
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setFourthHandle(ChangeVariantToBorderThick( p_newVal));
    }

    public void jsFunction_SetBottomBorderThickness( Object p_newVal)
    {     
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setThirdHandle(ChangeVariantToBorderThick( p_newVal));
    }

    public String jsFunction_GetLeftBorderDash()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getSecondPoint().toString();
    }

    public String jsFunction_GetTopBorderDash()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getFirstPoint().toString();
    }

    public String jsFunction_GetRightBorderDash()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getFourthPoint().toString();
    }

    public String jsFunction_GetBottomBorderDash()
    {
    	if (m_pComp == null) return "";
    	return ((CrossTab)m_pComp).getThirdPoint().toString();
    }

    /**
     * Each dash setter builds a new PathList from the normalized text, and the dash getters return
     * the stored PathList's string form.
     */
    public void jsFunction_SetLeftBorderDash(String p_newVal)
    {
    	if (m_pComp ==null) return; 
        String newStr = OZ.normalize(p_newVal);
        ((CrossTab)m_pComp).setSecondPoint( new PathList(newStr));
    }

    public void jsFunction_SetTopBorderDash( String p_newVal)
    {
    	if (m_pComp ==null) return; 
        String newStr = OZ.normalize(p_newVal);
        ((CrossTab)m_pComp).setFirstPoint( new PathList(newStr));
    }

    public void jsFunction_SetRightBorderDash( String p_newVal)
    {
    	if (m_pComp ==null) return; 
        String newStr = OZ.normalize(p_newVal);
        ((CrossTab)m_pComp).setFourthPoint( new PathList( newStr));
    }

    public void jsFunction_SetBottomBorderDash( String p_newVal)
    {
    	if (m_pComp ==null) return; 
        String newStr = OZ.normalize(p_newVal);
        ((CrossTab)m_pComp).setThirdPoint(new PathList(newStr));
    }

    /**
     * Dash offsets pass through as plain doubles in both directions, with no conversion or range
     * check.
     */
    public double jsFunction_GetLeftBorderDashOffset()
    {
    	if (m_pComp == null) return 0.0;
    	return ((CrossTab)m_pComp).getSecondValue();
    }

    public double jsFunction_GetTopBorderDashOffset()
    {
    	if (m_pComp == null) return 0.0;
    	return ((CrossTab)m_pComp).getFirstValue();
    }

    public double jsFunction_GetRightBorderDashOffset()
    {
    	if (m_pComp == null) return 0.0;
    	return ((CrossTab)m_pComp).getFourthValue();
    }

    public double jsFunction_GetBottomBorderDashOffset()
    {
    	if (m_pComp == null) return 0.0;
    	return ((CrossTab)m_pComp).getThirdValue();
    }

    public  void jsFunction_SetLeftBorderDashOffset( double p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setSecondValue(p_newVal);
    }

    public void jsFunction_SetTopBorderDashOffset(double p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setFirstValue(p_newVal);
    }

    public void jsFunction_SetRightBorderDashOffset(double p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setFourthValue(p_newVal);
    }

    public void jsFunction_SetBottomBorderDashOffset(double p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setThirdValue(p_newVal);
    }

    /**
     * Border type is stored in the pivot index field: None 0, AllPages 1, ByPage 2. Unknown codes
     * read back as "None".
     */
    public String jsFunction_GetBorderType()
    {
    	if (m_pComp == null) return "";
    	int nVal = ((CrossTab)m_pComp).getPivotIndex();
    	String strRet = "None";
    	switch(nVal)
    	{
    	case 0:
    		strRet = "None";
    		break;
    	case 1:
    		strRet = "AllPages";
    		break;
    	case 2:
    		strRet = "ByPage";
    		break;
    	}
    	return strRet;
    }

    /**
     * A name matching none of the three, e.g. "Page", leaves the pivot index unchanged.
     */
    public void jsFunction_SetBorderType(String p_newVal)
    {
    	if (m_pComp ==null) return; 
        String newStr = OZ.normalize(p_newVal);
    	
    	if( OZ.compare(newStr, "None")== 0)
    	{
    		((CrossTab)m_pComp).setPivotIndex(0);
    	}
    	else if( OZ.compare(newStr, "AllPages")== 0)
    	{
    		((CrossTab)m_pComp).setPivotIndex(1);
    	} 
    	else if( OZ.compare(newStr, "ByPage")== 0)
    	{
    		((CrossTab)m_pComp).setPivotIndex(2);
    	}
    }

    public void jsFunction_SetAutoSize(boolean p_newVal)
    {
    	if (m_pComp ==null) return; 
    	((CrossTab)m_pComp).setAutoSize(p_newVal);
    }

    public boolean jsFunction_IsAutoSize()
    {
    	if (m_pComp == null) return false;
    	return ((CrossTab)m_pComp).isSelectable();
    }

    /**
     * Matches with String.equals after normalization, not OZ.compare as the other setters do. A
     * name matching none of the three leaves the weight unchanged.
     */
    public void jsFunction_SetFitToRightMargin(String p_newVal)
    {
    	if (m_pComp ==null) return; 
    	String inStr = OZ.normalize(p_newVal);
    	
    	((CrossTab)m_pComp).getWeight();
    	if("None".equals(inStr))
    	{
    		((CrossTab)m_pComp).setWeight(0);
    	}
    	else if("LastHorizontalPage".equals(inStr))
    	{
    		((CrossTab)m_pComp).setWeight(1);
    	}
    	else if("AllPages".equals(inStr))
    	{
    		((CrossTab)m_pComp).setWeight(2);
    	}
    }

    /**
     * Corner radii are read as the string form of the link fields. The matching setters convert
     * script values with the inherited ChangeVariantToBorderRadius before storing them.
     */
    public String jsFunction_GetTopLeftBorderRadius()
    {
      if (m_pComp == null) return "";
      return ((CrossTab)m_pComp).getFirstLink().toString();
    }
    
    public void jsFunction_SetTopLeftBorderRadius(Object p_newVal)
    {
      if (m_pComp ==null) return; 
      ((CrossTab)m_pComp).setFirstLink(ChangeVariantToBorderRadius( p_newVal));
    }
    
    public String jsFunction_GetTopRightBorderRadius()
    {
      if (m_pComp == null) return "";
      return ((CrossTab)m_pComp).getSecondLink().toString();
    }
    
    public void jsFunction_SetTopRightBorderRadius(Object p_newVal)
    {
      if (m_pComp ==null) return; 
      ((CrossTab)m_pComp).setSecondLink(ChangeVariantToBorderRadius( p_newVal));
    }
    
    public String jsFunction_GetBottomRightBorderRadius()
    {
      if (m_pComp == null) return "";
      return ((CrossTab)m_pComp).getThirdLink().toString();
    }
    
    public void jsFunction_SetBottomRightBorderRadius(Object p_newVal)
    {
      if (m_pComp ==null) return; 
      ((CrossTab)m_pComp).setThirdLink(ChangeVariantToBorderRadius( p_newVal));
    }
    
    public String jsFunction_GetBottomLeftBorderRadius()
    {
      if (m_pComp == null) return "";
      return ((CrossTab)m_pComp).getFourthLink().toString();
    }
    
    public void jsFunction_SetBottomLeftBorderRadius(Object p_newVal)
    {
      if (m_pComp ==null) return; 
      ((CrossTab)m_pComp).setFourthLink(ChangeVariantToBorderRadius( p_newVal));
    }

    
}
