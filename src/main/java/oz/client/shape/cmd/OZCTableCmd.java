/*
 * Exposes a table shape to scripts as pairs of get and set functions, each reaching the wrapped
 * component through the inherited m_pComp field cast to TableShape. Every method first checks that
 * field and, when it is null, returns a neutral value (0, false, 0.0, an empty string or null) or
 * does nothing. Flag options are stored as named properties: setters pass the text "true" or
 * "false" and getters read back a Boolean. Borders, radii and spacing go through typed accessors
 * instead. The functions that list or remove title cells and value columns call
 * context.checkFunction(26) before touching the table.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.script.ops.IntValue;
import oz.client.PathList;
import app.client.shape.ReportShape;
import app.client.shape.TableShape;

import org.mozilla.javascript.Scriptable;

/**
 * Keeps no state of its own beyond the component held by the superclass, so every read and write
 * goes straight to that TableShape.
 */
public class OZCTableCmd extends OZCCompCmd {
    /**
     * Fixed serialization id, so serialized instances stay compatible while the field layout
     * matches.
     */
    private static final long serialVersionUID = -8093018681063288443L;

    /**
     * Hands the shape to the superclass, which stores it as m_pComp; a shape that is not a
     * TableShape only fails later, at the first cast inside a script function.
     */
    public OZCTableCmd(Object shape){
        super(shape);
    }

    /**
     * Leaves the component to the superclass default, so every function below must tolerate a null
     * m_pComp.
     */
    public OZCTableCmd(){
        super();
    }

    //GET list record count
    public int jsFunction_GetRowCount()
    {
        if( m_pComp == null )
            return 0;
        // The stored property must be an IntValue or the cast throws; the setter below passes the
        // count as its decimal text, so SetRowCount(12) sends "12".
        return ((IntValue)((TableShape)m_pComp).getProperty("ROWCOUNT")).intValue();		
    }
    //SET list record count
    public void jsFunction_SetRowCount( int nCount )
    {
        if( m_pComp == null )
            return;
        ((TableShape)m_pComp).setProperty("ROWCOUNT", "" + nCount );
    }

    //GET the repeat relative form.
    public boolean jsFunction_IsFixRow()
    {
        if( m_pComp == null )
            return false;
        // Reads back a Boolean although the setter stores the text "true" or "false", so the
        // shape's property handling turns one form into the other.
        return ((Boolean)((TableShape)m_pComp).getProperty("ISFIXFORM")).booleanValue();
    }
    //SET the repeat relative form.
    public void jsFunction_SetFixRow( boolean bCheck )
    {
        if( m_pComp == null )
            return;
        // Branching on the flag sends exactly one of the two literal strings this class ever
        // writes to the property.
        if( bCheck )
            ((TableShape)m_pComp).setProperty("ISFIXFORM", "true");
        else
            ((TableShape)m_pComp).setProperty("ISFIXFORM", "false");		
    }

    //GET whether row numbers are shown.
    public boolean jsFunction_IsShowRowNumber()
    {
        if (m_pComp == null)
            return false;
        // The value is read from the SHOWCOUNT property, while the setter below goes through
        // setShowCount rather than setProperty.
        return ((Boolean) ((TableShape) m_pComp).getProperty("SHOWCOUNT")).booleanValue();
    }
    //SET whether row numbers are shown.
    public void jsFunction_SetShowRowNumber(boolean bCheck)
    {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setShowCount(bCheck);
    }

    //GET whether the title is shown.
    public boolean jsFunction_IsShowTitle()
    {
        if (m_pComp == null)
            return false;
        return ((Boolean) ((TableShape) m_pComp).getProperty("HAVETITLE")).booleanValue();
    }
    //SET whether the title is shown.
    public void jsFunction_SetShowTitle(boolean bCheck)
    {
        if (m_pComp == null)
            return;
        if (bCheck)
            ((TableShape) m_pComp).setProperty("HAVETITLE", "true");
        else
            ((TableShape) m_pComp).setProperty("HAVETITLE", "false");
    }

    /**
     * Reads the FIXTITLE flag; as with the other flags, a stored value that is not a Boolean makes
     * the cast throw.
     */
    public boolean jsFunction_IsFixTitle()
    {
        if (m_pComp == null)
            return false;
        return ((Boolean) ((TableShape) m_pComp).getProperty("FIXTITLE")).booleanValue();
    }
    public void jsFunction_SetFixTitle(boolean bCheck)
    {
        if (m_pComp == null)
            return;
        if (bCheck)
            ((TableShape) m_pComp).setProperty("FIXTITLE", "true");
        else
            ((TableShape) m_pComp).setProperty("FIXTITLE", "false");
    }

    /**
     * Reads EVENHEIGHTATGROUPING, the same key the setter below writes.
     */
    public boolean jsFunction_IsEvenRowsInGrouping()
    {
        if (m_pComp == null)
            return false;
        return ((Boolean) ((TableShape) m_pComp).getProperty("EVENHEIGHTATGROUPING")).booleanValue();
    }
    public void jsFunction_SetEvenRowsInGrouping(boolean bCheck)
    {
        if (m_pComp == null)
            return;
        if (bCheck)
            ((TableShape) m_pComp).setProperty("EVENHEIGHTATGROUPING", "true");
        else
            ((TableShape) m_pComp).setProperty("EVENHEIGHTATGROUPING", "false");
    }

    /**
     * Reads EMPTYLABELTOPAGEEND; getter and setter share the key, so a value set from script is
     * the one read back.
     */
    public boolean jsFunction_IsEmptyLabelToPageEnd()
    {
        if (m_pComp == null)
            return false;
        return ((Boolean) ((TableShape) m_pComp).getProperty("EMPTYLABELTOPAGEEND")).booleanValue();
    }
    public void jsFunction_SetEmptyLabelToPageEnd(boolean bCheck)
    {
        if (m_pComp == null)
            return;
        if (bCheck)
            ((TableShape) m_pComp).setProperty("EMPTYLABELTOPAGEEND", "true");
        else
            ((TableShape) m_pComp).setProperty("EMPTYLABELTOPAGEEND", "false");
    }
    /**
     * Reads TABLEFIXEDPOS; a command with no component reports false whatever the table's default
     * would be.
     */
    public boolean jsFunction_IsFixPosition()
    {
        if (m_pComp == null)
            return false;
        return ((Boolean) ((TableShape) m_pComp).getProperty("TABLEFIXEDPOS")).booleanValue();
    }
    public void jsFunction_SetFixPosition(boolean bCheck)
    {
        if (m_pComp == null)
            return;
        if (bCheck)
            ((TableShape) m_pComp).setProperty("TABLEFIXEDPOS", "true");
        else
            ((TableShape) m_pComp).setProperty("TABLEFIXEDPOS", "false");
    }
    /**
     * Returns the name as the shape holds it; only the setter normalizes input.
     */
    public String jsFunction_GetODIName() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getOdiName();
    }
    //SET List ODI name.
    public void jsFunction_SetODIName(String strName) {
        if (m_pComp == null)
            return;
        // Script text passes through OZ.normalizeString before it is stored, so the stored name is
        // the normalized form of the argument.
        String szTmp = OZ.normalizeString(strName);
        ((TableShape) m_pComp).setOdiName(szTmp);
    }
    /**
     * Reads the dataset name straight from the shape, or returns an empty string when no component
     * is attached.
     */
    public String jsFunction_GetDataSetName() {
        if( m_pComp == null )
            return "";
        return ((TableShape)m_pComp).getDatasetName();
    }
    public void jsFunction_SetDataSetName(String strName) {
        if( m_pComp == null )
            return;
        String szTmp = OZ.normalizeString(strName);
    }

    //GET List AutoSize.
    public boolean jsFunction_IsAutoSize(){
        if( m_pComp == null )
            return false;
        return ((TableShape)m_pComp).isSelectable();
    }
    //SET List AutoSize.
    public void jsFunction_SetAutoSize(boolean bAutoSize){
        if( m_pComp == null )
            return;
        ((TableShape)m_pComp).setAutoSize(bAutoSize);
    }

    public String jsFunction_GetLeftBorderThickness(){
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getTopPadding().toString();
    }
    public void jsFunction_SetLeftBorderThickness(Object thickValue){
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setTopPadding(ChangeVariantToBorderThick(thickValue));
    }

    public String jsFunction_GetTopBorderThickness(){
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getLeftPadding().toString();
    }
    public void jsFunction_SetTopBorderThickness(Object thickValue){
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setLeftPadding(ChangeVariantToBorderThick(thickValue));
    }
    public String jsFunction_GetRightBorderThickness() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getBottomPadding().toString();
    }
    public void jsFunction_SetRightBorderThickness(Object thickValue) {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setBottomPadding(ChangeVariantToBorderThick(thickValue));
    }
    public String jsFunction_GetBottomBorderThickness() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getRightPadding().toString();
    }
    public void jsFunction_SetBottomBorderThickness(Object thickValue) {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setRightPadding(ChangeVariantToBorderThick(thickValue));
    }

    /**
     * Dash patterns come back as the text form of the stored PathList and are set by building a
     * new PathList from normalized text.
     */
    public String jsFunction_GetLeftBorderDash(){
        if( m_pComp == null )
            return "";
        return ((TableShape) m_pComp).getTopLine().toString();
    }
    public void jsFunction_SetLeftBorderDash(String dash){
        if( m_pComp == null )
            return;
        // A new PathList is built on each call, so the line style object is replaced rather than
        // edited in place.
        String szTmp = OZ.normalizeString(dash);
        ((TableShape) m_pComp).setTopLine(new PathList(szTmp));
    }

    public String jsFunction_GetTopBorderDash(){
        if( m_pComp == null )
            return "";
        return ((TableShape) m_pComp).getLeftLine().toString();
    }
    public void jsFunction_SetTopBorderDash(String dash){
        if( m_pComp == null )
            return;
        String szTmp = OZ.normalizeString(dash);
        ((TableShape) m_pComp).setLeftLine(new PathList(szTmp));
    }

    public String jsFunction_GetRightBorderDash() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getBottomLine().toString();
    }
    public void jsFunction_SetRightBorderDash(String dash){
        if (m_pComp == null)
            return;
        String szTmp = OZ.normalizeString(dash);
        ((TableShape) m_pComp).setBottomLine(new PathList(szTmp));
    }
    public String jsFunction_GetBottomBorderDash(){
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getRightLine().toString();
    }
    public void jsFunction_SetBottomBorderDash(String dash){
        if (m_pComp == null)
            return;
        String szTmp = OZ.normalizeString(dash);
        ((TableShape) m_pComp).setRightLine(new PathList(szTmp));
    }

    /**
     * Dash offsets are plain doubles kept in the shape's spacing slots; 0.0 is returned both for a
     * missing component and for a real zero offset.
     */
    public double jsFunction_GetLeftBorderDashOffset() {
        if (m_pComp == null)
            return 0.0;
        return ((TableShape) m_pComp).getSpacingB();
    }
    public void jsFunction_SetLeftBorderDashOffset(double lineOffset){
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setSpacingB(lineOffset);
    }
    public double jsFunction_GetTopBorderDashOffset() {
        if (m_pComp == null)
            return 0.0;
        return ((TableShape) m_pComp).getSpacingA();
    }
    public void jsFunction_SetTopBorderDashOffset(double lineOffset){
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setSpacingA(lineOffset);
    }
    public double jsFunction_GetRightBorderDashOffset() {
        if (m_pComp == null)
            return 0.0;
        return ((TableShape) m_pComp).getSpacingD();
    }
    public void jsFunction_SetRightBorderDashOffset(double lineOffset){
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setSpacingD(lineOffset);
    }
    public double jsFunction_GetBottomBorderDashOffset() {
        if (m_pComp == null)
            return 0.0;
        return ((TableShape) m_pComp).getSpacingC();
    }
    public void jsFunction_SetBottomBorderDashOffset(double lineOffset){
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setSpacingC(lineOffset);
    }

    /**
     * Translates the numeric outer line type into the names the setter accepts: 0 gives "None", 1
     * "AllPages" and 2 "ByPage".
     */
    public String jsFunction_GetBorderType() {
        if (m_pComp == null) {
            return "";
        }
        String result = "";
        // getOuterLineType is called again in each branch; any other code falls through and leaves
        // the result empty, so 3 returns "".
        if (0 == ((TableShape) m_pComp).getOuterLineType()) {
            result = "None";
        } else if (1 == ((TableShape) m_pComp).getOuterLineType()) {
            result = "AllPages";
        } else if (2 == ((TableShape) m_pComp).getOuterLineType()) {
            result = "ByPage";
        }
        return result;
    }

    /**
     * Accepts the three names GetBorderType returns and stores codes 0, 1 or 2, so for those names
     * it is the inverse of that getter.
     */
    public void jsFunction_SetBorderType(String attr) {
        if (m_pComp == null) {
            return;
        }

        // Turning null into an empty string gives the comparisons below a real string; the empty
        // string then matches no name.
        if (attr == null) {
            attr = "";
        }

        String pszExpress = attr;
        // A compareString result of 0 counts as a match; text matching none of the three names
        // leaves the current outer line type unchanged.
        if (OZ.compareString(pszExpress, "None") == 0) {
            ((TableShape) m_pComp).setOuterLineType(0);
        } else if (OZ.compareString(pszExpress, "AllPages") == 0) {
            ((TableShape) m_pComp).setOuterLineType(1);
        } else if (OZ.compareString(pszExpress, "ByPage") == 0) {
            ((TableShape) m_pComp).setOuterLineType(2);
        }
    }

    /**
     * The title cell count is the size of getCells(), taken after checkFunction(26) runs.
     */
    public int jsFunction_GetTableTitleCount(){
        if( m_pComp == null )
            return 0;
            
        ((TableShape) m_pComp).context.checkFunction(26);
        return ((TableShape) m_pComp).getCells().size();
    }


    /**
     * Value columns come from getColumns(), a list separate from the title cells counted above.
     */
    public int jsFunction_GetTableValueCount(){
        if( m_pComp == null )
            return 0;
        
        ((TableShape) m_pComp).context.checkFunction(26);
        return ((TableShape) m_pComp).getColumns().size();
    }

    /**
     * Returns the indexed title cell wrapped as a script object by toScriptable(true), or null
     * when no component is attached.
     */
    public Scriptable jsFunction_GetTableTitle(int nIndex){
        if( m_pComp == null )
            return null;

        ((TableShape) m_pComp).context.checkFunction(26);
            
        // GetTableTitleCount runs checkFunction(26) again, so the check happens twice per call; an
        // index at or above the count, such as 5 with five cells, yields null.
        if( nIndex < jsFunction_GetTableTitleCount() )
            return ((ReportShape)((TableShape) m_pComp).getCells().get(nIndex)).toScriptable(true);
        else
            return null;
    }

    /**
     * Same lookup as GetTableTitle but over the column list; each stored column must be a
     * ReportShape for the cast to succeed.
     */
    public Scriptable jsFunction_GetTableValue(int nIndex)
    {
        if( m_pComp == null )
            return null;
        
        ((TableShape) m_pComp).context.checkFunction(26);
        if( nIndex < jsFunction_GetTableValueCount() )
            return ((ReportShape)((TableShape) m_pComp).getColumns().get(nIndex)).toScriptable(true);
        else
            return null;
    }

    /**
     * The index goes to removeRow exactly as given, so range handling is left to the shape.
     */
    public void jsFunction_RemoveTableValue(int nIndex) {
        if( m_pComp == null )
            return;
    
        ((TableShape) m_pComp).context.checkFunction(26);
        ((TableShape) m_pComp).removeRow(nIndex);
    }

    /**
     * The null test here is written the other way round from the rest of the class; with no
     * component the result is still 0.
     */
    public int jsFunction_GetEmptyTableRowCount(){
        if( m_pComp != null )
            return ((TableShape) m_pComp).getEmptyTableRowCount();
        return 0;
    }

    public void jsFunction_SetEmptyTableRowCount(int nCount)
    {
        if( m_pComp != null )
            ((TableShape)m_pComp).setEmptyTableRowCount(nCount);
    }

    /**
     * Corner radii map A to top left, B to top right, C to bottom right and D to bottom left; each
     * getter returns the stored value's text form.
     */
    public String jsFunction_GetTopLeftBorderRadius() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getBorderA().toString();
    }

    /**
     * The inherited ChangeVariantToBorderRadius converts the loosely typed script value into the
     * radius value the shape stores.
     */
    public void jsFunction_SetTopLeftBorderRadius(Object radius) {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setBorderA(ChangeVariantToBorderRadius(radius));
    }

    public String jsFunction_GetTopRightBorderRadius() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getBorderB().toString();
    }

    public void jsFunction_SetTopRightBorderRadius(Object radius) {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setBorderB(ChangeVariantToBorderRadius(radius));
    }

    public String jsFunction_GetBottomRightBorderRadius() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getBorderC().toString();
    }

    public void jsFunction_SetBottomRightBorderRadius(Object radius) {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setBorderC(ChangeVariantToBorderRadius(radius));
    }

    public String jsFunction_GetBottomLeftBorderRadius() {
        if (m_pComp == null)
            return "";
        return ((TableShape) m_pComp).getBorderD().toString();
    }

    public void jsFunction_SetBottomLeftBorderRadius(Object radius) {
        if (m_pComp == null)
            return;
        ((TableShape) m_pComp).setBorderD(ChangeVariantToBorderRadius(radius));
    }

}
