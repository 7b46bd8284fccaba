package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.FlaggedShape;
import app.client.shape.ReportShape;

/**
 * Script command for a table label; every member except the constructors calls checkFunction on
 * the shape context, with 24 for prior label, grouping and auto split and 2 for the grouping
 * counts.
 */
public class OZCTableLabelCmd  extends OZCOneCmd {

    public OZCTableLabelCmd(Object shape){
        super(shape);
    }

    public OZCTableLabelCmd(){
        super();
    }
    //GET the PriorLabel
    @Override
    public String jsFunction_GetPriorLabel(){
        if( m_pComp == null )
            return "";
            
        ((FlaggedShape) m_pComp).context.checkFunction(24);
        // An empty prior label is reported to scripts as "Root".
        String sRet = ((ReportShape) m_pComp).getPriorLabel();
        // getPriorLabel must not return null here or equals throws.
        if (sRet.equals(""))
            sRet = "Root";
        return sRet;
    }
    //SET the PriorLabel
    @Override
    public void jsFunction_SetPriorLabel(String sPriorLabel){
        if( m_pComp == null )
            return;
        // Normalizing happens before the "Root" test so the comparison sees the cleaned text.
        String szTmp = OZ.normalizeString(sPriorLabel);
        ((FlaggedShape) m_pComp).context.checkFunction(24);
        // "Root" is the inverse of the getter mapping: it is stored as an empty prior label, so
        // setting "Root" then reading gives "Root" again.
        if (szTmp.equals("Root"))
            szTmp = "";
        ((ReportShape) m_pComp).setPriorLabel(szTmp);
    }

    //GET the grouping status value
    public boolean jsFunction_IsGrouping(){
        if( m_pComp == null )
            return false;
            
        ((FlaggedShape) m_pComp).context.checkFunction(24);
            
        // Grouping is read through getSubtitleRef but written through setHidden3; both paths must
        // stay paired.
        return ((FlaggedShape) m_pComp).getSubtitleRef();
    }
    //SET the grouping status value
    public void jsFunction_SetGrouping(boolean newVal){
        if( m_pComp == null )
            return;
            
        ((FlaggedShape) m_pComp).context.checkFunction(24);
        ((FlaggedShape) m_pComp).setHidden3(newVal);
    }
    //GET the Auto Split option value
    public boolean jsFunction_IsAutoSplit(){
        if( m_pComp == null )
            return false;
            
        ((FlaggedShape) m_pComp).context.checkFunction(24);
            
        // Auto split is read through isLocked and written through setLocked.
        return ((FlaggedShape) m_pComp).isLocked();
    }
    //SET the Auto Split option value
    public void jsFunction_SetAutoSplit(boolean newVal){
        if( m_pComp == null )
            return;
            
        ((FlaggedShape) m_pComp).context.checkFunction(24);
        ((FlaggedShape) m_pComp).setLocked(newVal);
    }
    //GET the values of the Right Grouping Count
    public int jsFunction_GetRightGroupingCount(){
        if( m_pComp == null )
            return 0;
            
        ((FlaggedShape) m_pComp).context.checkFunction(2);
        // Right grouping count is read through getOpacity4 but written through setOpacity3.
        return ((FlaggedShape) m_pComp).getOpacity4();
    }
    //SET the values of the Right Grouping Count
    public void jsFunction_SetRightGroupingCount(int newValue){
        if( m_pComp == null )
            return;
        ((FlaggedShape) m_pComp).context.checkFunction(2);
        ((FlaggedShape) m_pComp).setOpacity3(newValue);
    }

    //GET the values of the Left Grouping Count
    public int jsFunction_GetLeftGroupingCount(){
        if( m_pComp == null )
            return 0;
        ((FlaggedShape) m_pComp).context.checkFunction(2);
        // Left grouping count is read and written through the depth accessors, with no range check
        // on the value.
        return ((FlaggedShape) m_pComp).getDepth();
    }
    //SET the values of the Left Grouping Count
    public void jsFunction_SetLeftGroupingCount(int newValue){
        if( m_pComp == null )
            return;

        ((FlaggedShape) m_pComp).context.checkFunction(2);
        ((FlaggedShape) m_pComp).setDepth(newValue);
    } 
}
