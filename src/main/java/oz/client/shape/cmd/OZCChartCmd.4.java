package oz.client.shape.cmd;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.Point2;
import oz.client.render.Canvas;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;
import oz.util.StringUtil;

/**
 * Each script-facing getter returns "" (or false) and each setter does nothing while m_pComp is
 * null. A setter that applies a change calls notifyChange first and reMake last.
 */
public class OZCChartCmd extends OZCCompCmd // For script, each com has a command object
{
    public String jsFunction_GetYAxisLeftValueOrigin(){
        if(m_pComp == null)
            return "";
        // The value +3.65441351E08 is read back as "MIN" and -3.65441351E08 as "MAX". The setter
        // writes these same two values, so the names round-trip. The comparison is an exact double
        // match, so a number set directly to either value also reads back as the name.
        double dValueOrigin = getChartProperty().getYAxisLeftValueOrigin();
        if(dValueOrigin == 3.65441351E08)
            return "MIN";
        if(dValueOrigin == -3.65441351E08)
            return "MAX";
        return OZ.toValueString(dValueOrigin);
    }
    /**
     * "MIN" and "MAX" store the two sentinel values that the getter checks for. Any other text is
     * stored as the result of OZ.parseDouble. The same mapping is used for all four value origin
     * and base line pairs below.
     */
    public void jsFunction_SetYAxisLeftValueOrigin(String strValueOrigin){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        String strTemp = OZ.safeString(strValueOrigin);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisLeftValueOrigin(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisLeftValueOrigin(-3.65441351E08);
        else
            getChartProperty().setYAxisLeftValueOrigin(OZ.parseDouble(strTemp));
        reMake();
    }


    /**
     * This uses the same sentinel mapping as jsFunction_GetYAxisLeftValueOrigin, applied to the
     * left base line.
     */
    public String jsFunction_GetYAxisLeftValueBaseLine(){
        if(m_pComp == null)
            return "";
        String strBaseLine = "";
        double dBaseLine = getChartProperty().getYAxisLeftBaseLine();
        if(dBaseLine == 3.65441351E08)
            strBaseLine = "MIN";
        else if(dBaseLine == -3.65441351E08)
            strBaseLine = "MAX";
        else
            strBaseLine = OZ.toValueString(dBaseLine);
        return strBaseLine;
    }
    public void jsFunction_SetYAxisLeftValueBaseLine(String strBaseLine){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        String strTemp = OZ.safeString(strBaseLine);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisLeftBaseLine(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisLeftBaseLine(-3.65441351E08);
        else
            getChartProperty().setYAxisLeftBaseLine(OZ.parseDouble(strTemp));
        reMake();
    }

    /**
     * This uses the same sentinel mapping, applied to the right value origin.
     */
    public String jsFunction_GetYAxisRightValueOrigin(){
        if(m_pComp == null)
            return "";
        String strValueOrigin = "";
        double dValueOrigin = getChartProperty().getYAxisRightValueOrigin();
        if(dValueOrigin == 3.65441351E08)
            strValueOrigin = "MIN";
        else if(dValueOrigin == -3.65441351E08)
            strValueOrigin = "MAX";
        else
            strValueOrigin = OZ.toValueString(dValueOrigin);
        return strValueOrigin;
    }
    public void jsFunction_SetYAxisRightValueOrigin(String strValueOrigin){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        String strTemp = OZ.safeString(strValueOrigin);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisRightValueOrigin(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisRightValueOrigin(-3.65441351E08);
        else
            getChartProperty().setYAxisRightValueOrigin(OZ.parseDouble(strTemp));
        reMake();
    }

    /**
     * This uses the same sentinel mapping, applied to the right base line.
     */
    public String jsFunction_GetYAxisRightValueBaseLine(){
        if(m_pComp == null)
            return "";
        String strBaseLine = "";
        double dBaseLine = getChartProperty().getYAxisRightBaseLine();
        if(dBaseLine == 3.65441351E08)
            strBaseLine = "MIN";
        else if(dBaseLine == -3.65441351E08)
            strBaseLine = "MAX";
        else
            strBaseLine = OZ.toValueString(dBaseLine);
        return strBaseLine;
    }
    public void jsFunction_SetYAxisRightValueBaseLine(String strBaseLine){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        String strTemp = OZ.safeString(strBaseLine);
        if(strTemp.equals("MIN"))
            getChartProperty().setYAxisRightBaseLine(3.65441351E08);
        else if(strTemp.equals("MAX"))
            getChartProperty().setYAxisRightBaseLine(-3.65441351E08);
        else
            getChartProperty().setYAxisRightBaseLine(OZ.parseDouble(strTemp));
        reMake();
    }

    public String jsFunction_GetZAxisMainTickType()
    {
        if(m_pComp == null)
            return "";
        int tickType = getChartProperty().getZAxisMainTickType();
        // A code outside 1 to 4 gives "", and the setter does not accept "" as a name.
        switch(tickType)
        {
            case 1: return "In";
            case 2: return "Out";
            case 3: return "All";
            case 4: return "None";
        }

        return "";
    }
    /**
     * The names map to 1 In, 2 Out, 3 All and 4 None, matching the getter's switch. Unknown text
     * returns before anything is stored or rebuilt, but notifyChange has already been sent.
     */
    public void jsFunction_SetZAxisMainTickType(String JSTickType)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        String strTemp = OZ.safeString(JSTickType);
        int tickType = 0;
        if(OZ.compare(strTemp,"In") == 0)
        {
            tickType=1;
        }
        else if(OZ.compare(strTemp,"Out") == 0)
        {
            tickType=2;
        }
        else if(OZ.compare(strTemp,"All") == 0)
        {
            tickType=3;
        }
        else if(OZ.compare(strTemp,"None") == 0)
        {
            tickType=4;
        }
        else
            return;
        getChartProperty().setZAxisMainTickType(tickType);
        reMake();
    }

    public String jsFunction_GetZAxisSubTickType()
    {
        if(m_pComp == null)
            return "";
        int tickType = getChartProperty().getZAxisSubTickType();
        switch(tickType)
        {
        case 1: return "In";
        case 2: return "Out";
        case 3: return "All";
        case 4: return "None";
        }
        return "";
    }
    /**
     * This uses the same name-to-code mapping and early return as jsFunction_SetZAxisMainTickType.
     */
    public void jsFunction_SetZAxisSubTickType(String JSTickType)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        String strTemp = OZ.safeString(JSTickType);
        int tickType = 0;
        if(OZ.compare(strTemp,"In") == 0)
        {
            tickType=1;
        }
        else if(OZ.compare(strTemp,"Out") == 0)
        {
            tickType=2;
        }
        else if(OZ.compare(strTemp,"All") == 0)
        {
            tickType=3;
        }
        else if(OZ.compare(strTemp,"None") == 0)
        {
            tickType=4;
        }
        else
            return;
        getChartProperty().setZAxisSubTickType(tickType);
        reMake();
    }

    public String jsFunction_GetTopTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getTopTitle();
    } 
    /**
     * The title goes to the chart property and, when the component is a ChartTextShape, also to
     * its live chart titles. Both have to be updated so the stored value and the drawn text stay
     * the same. The other title setters follow this pattern.
     */
    public void jsFunction_SetTopTitle(String strTopTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strTopTitle = OZ.safeString(strTopTitle);
        getChartProperty().setTopTitle(strTopTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setTopTitle(strTopTitle);
        reMake();
    }

    public String jsFunction_GetBottomTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getBottomTitle();
    }
    public void jsFunction_SetBottomTitle(String strBottomTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        // Null becomes "" here by an explicit check, so the property and the live titles never
        // receive null.
        strBottomTitle = strBottomTitle==null?"":strBottomTitle;
		getChartProperty().setBottomTitle(strBottomTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setBottomTitle(strBottomTitle);
        reMake();
    }

    public String jsFunction_GetXAxisRightTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getXAxisRightTitle();
    }
    public void jsFunction_SetXAxisRightTitle(String strXAxisRightTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strXAxisRightTitle = OZ.safeString(strXAxisRightTitle);
        getChartProperty().setXAxisRightTitle(strXAxisRightTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setXAxisRightTitle(strXAxisRightTitle);
        reMake();
    }
    public String jsFunction_GetXAxisBottomTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getXAxisBottomTitle();
    }
    public void jsFunction_SetXAxisBottomTitle(String strXAxisBottomTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strXAxisBottomTitle = OZ.safeString(strXAxisBottomTitle);
        getChartProperty().setXAxisBottomTitle(strXAxisBottomTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setXAxisBottomTitle(strXAxisBottomTitle);
        reMake();
    }
    public String jsFunction_GetYAxisLeftTopTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisLeftTopTitle();
    }
    public void jsFunction_SetYAxisLeftTopTitle(String strYAxisLeftTopTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strYAxisLeftTopTitle = OZ.safeString(strYAxisLeftTopTitle);
        getChartProperty().setYAxisLeftTopTitle(strYAxisLeftTopTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setYAxisLeftTopTitle(strYAxisLeftTopTitle);
        reMake();
    }
    public String jsFunction_GetYAxisRightTopTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisRightTopTitle();
    }
    public void jsFunction_SetYAxisRightTopTitle(String strYAxisRightTopTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strYAxisRightTopTitle = OZ.safeString(strYAxisRightTopTitle);
        getChartProperty().setYAxisRightTopTitle(strYAxisRightTopTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setYAxisRightTopTitle(strYAxisRightTopTitle);
        reMake();
    }
    public String jsFunction_GetYAxisLeftTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisLeftTitle();
    }
    public void jsFunction_SetYAxisLeftTitle(String strYAxisLeftTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strYAxisLeftTitle = OZ.safeString(strYAxisLeftTitle);
        getChartProperty().setYAxisLeftTitle(strYAxisLeftTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setYAxisLeftTitle(strYAxisLeftTitle);
        reMake();
    }
    public String jsFunction_GetYAxisRightTitle(){
        if(m_pComp == null)
            return "";
        return getChartProperty().getYAxisRightTitle();
    }
    public void jsFunction_SetYAxisRightTitle(String strYAxisRightTitle){
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        strYAxisRightTitle = OZ.safeString(strYAxisRightTitle);
        getChartProperty().setYAxisRightTitle(strYAxisRightTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setYAxisRightTitle(strYAxisRightTitle);
        reMake();
    }

    public String jsFunction_GetLegendRect_LineColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getLegendRectLineColor());
    }
    public void jsFunction_SetLegendRect_LineColor(String legendRectLineColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        legendRectLineColor = OZ.safeString(legendRectLineColor);
        // The color text is passed through Canvas.parseColor, and the getter formats it back with
        // Canvas.colorToString. The other color setters work the same way.
        getChartProperty().setLegendRectLineColor(Canvas.parseColor(legendRectLineColor));
        reMake();
    }

    public String jsFunction_GetLegendRect_BackColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getLegendRectBackColor());
    }
    public void jsFunction_SetLegendRect_BackColor(String legendRectBackColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        legendRectBackColor = OZ.safeString(legendRectBackColor);
        getChartProperty().setLegendRectBackColor(Canvas.parseColor(legendRectBackColor));
        reMake();
    }

    public String jsFunction_GetChartBackColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getChartBackColor());
    }
    public void jsFunction_SetChartBackColor(String chartBackColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        chartBackColor = OZ.safeString(chartBackColor);
        getChartProperty().setChartBackColor(Canvas.parseColor(chartBackColor));
        reMake();
    }

    public String jsFunction_GetLegendPosition()
    {
        if(m_pComp == null)
            return "";
        switch(getChartProperty().getLegendPosition())
        {
        case 1:
            return "Left";
        case 2:
            return "Top";
        case 3:
            return "Right";
        case 4:
            return "Bottom";
        }
        return "";
    }
    /**
     * The names map to 1 Left, 2 Top, 3 Right and 4 Bottom, the same codes the getter reads.
     * Unknown text returns without storing or rebuilding.
     */
    public void jsFunction_SetLegendPosition(String legendPostion)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        legendPostion = OZ.safeString(legendPostion);
        int result;
        if(OZ.compare(legendPostion,"Left") == 0)
            result = 1;
        else if(OZ.compare(legendPostion,"Top") == 0)
            result = 2;
        else if(OZ.compare(legendPostion,"Right") == 0)
            result = 3;
        else if(OZ.compare(legendPostion,"Bottom") == 0)
            result = 4;
        else
            return;
        getChartProperty().setLegendPosition(result);
        reMake();
    }

    public String jsFunction_GetLegendTitle()
    {
        if(m_pComp == null)
            return "";
        return getChartProperty().getLegendTitle();
    }
    public void jsFunction_SetLegendTitle(String legendTitle)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        legendTitle = OZ.safeString(legendTitle);
        getChartProperty().setLegendTitle(legendTitle);
        if(m_pComp instanceof ChartTextShape)
            ((ChartTextShape)m_pComp).getChart().getTitles().setLegendTitle(legendTitle);
        reMake();
    }

    public String jsFunction_GetDataStringPosition()
    {
        if(m_pComp == null)
            return "";
        int nPointStringPos = getChartProperty().getDataStringPosition();
        // Common Value
        switch(nPointStringPos)
        {
        case 0:
            return "Default";
        case 1:
            return "TopUpper";
        case 2:
            return "TopMiddle";
        case 3:
            return "TopLower";
        case 4:
            return "CenterUpper";
        case 5:
            return "CenterMiddle";
        case 6:
            return "CenterLower";
        case 7:
            return "BottomUpper";
        case 8:
            return "BottomMiddle";
        case 9:
            return "BottomLower";
        case 10:
            return "ShowWithLinkLine";
        }
        return "";
    }
    /**
     * The names map to the codes 0 to 10 listed in the getter. Unknown text leaves the position
     * unchanged and skips reMake.
     */
    public void jsFunction_SetDataStringPosition(String dataStringPostion)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        dataStringPostion = OZ.safeString(dataStringPostion);
        int nPointStringPos;
        // Common Value
        if(OZ.compare(dataStringPostion,"Default") == 0)
            nPointStringPos = 0;
        else if(OZ.compare(dataStringPostion,"TopUpper") == 0)
            nPointStringPos = 1;
        else if(OZ.compare(dataStringPostion,"TopMiddle") == 0)
            nPointStringPos = 2;
        else if(OZ.compare(dataStringPostion,"TopLower") == 0)
            nPointStringPos = 3;
        else if(OZ.compare(dataStringPostion,"CenterUpper") == 0)
            nPointStringPos = 4;
        else if(OZ.compare(dataStringPostion,"CenterMiddle") == 0)
            nPointStringPos = 5;
        else if(OZ.compare(dataStringPostion,"CenterLower") == 0)
            nPointStringPos = 6;
        else if(OZ.compare(dataStringPostion,"BottomUpper") == 0)
            nPointStringPos = 7;
        else if(OZ.compare(dataStringPostion,"BottomMiddle") == 0)
            nPointStringPos = 8;
        else if(OZ.compare(dataStringPostion,"BottomLower") == 0)
            nPointStringPos = 9;
        else if(OZ.compare(dataStringPostion,"ShowWithLinkLine") == 0)
            nPointStringPos = 10;
        else
            return;
        getChartProperty().setDataStringPosition(nPointStringPos);
        reMake();
    }

    /**
     * A bar type other than 1 or 2 gives "".
     */
    public String jsFunction_GetCustom_Bar_Type()
    {
        if(m_pComp == null)
            return "";
        switch(getChartProperty().getBarType())
        {
        case 1:
            return "BundleBar";
        case 2:
            return "CumulativeBar";
        }
        return "";
    }
    /**
     * Only "BundleBar" (1) and "CumulativeBar" (2) are accepted. Any other text returns before
     * reMake.
     */
    public void jsFunction_SetCustom_Bar_Type(String barType)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        barType = OZ.safeString(barType);
        if(OZ.compare(barType,"BundleBar") == 0)
        {
        	getChartProperty().setBarType(1);
        }
        else if (OZ.compare(barType,"CumulativeBar") == 0)
        {
        	getChartProperty().setBarType(2);
        }
        else
            return;
        reMake();
    }
    public String jsFunction_GetChartColors()
    {
        if(m_pComp == null)
            return "";
        return getChartProperty().getChartColors();
    }
    /**
     * This is an alias that returns the same value as jsFunction_GetChartColors.
     */
    public String jsFunction_GetChartColor()
    {
        return jsFunction_GetChartColors();
    }
    /**
     * This is an alias that forwards to jsFunction_SetChartColors.
     */
    public void jsFunction_SetChartColor(String chartColors)
    {
        jsFunction_SetChartColors(chartColors);
    }
    public void jsFunction_SetChartColors(String chartColors)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        chartColors = OZ.safeString(chartColors);
        // An empty or null string does not clear the colors. It keeps the current ones, and the
        // chart is still rebuilt.
        if(chartColors.length() > 0)
            getChartProperty().setChartColors(chartColors);
        reMake();
    }
    public String jsFunction_GetChartLineFigures()
    {
        if(m_pComp == null)
            return "";
        // refresh() runs before points is read so the string reflects the current figure. The
        // output format "x y, x y" is the same one that jsFunction_SetChartLineFigures parses.
        getChartProperty().getLineFigures().refresh();
        ObjectArray arLineType = getChartProperty().getLineFigures().points;
        if(arLineType == null)
            return "";
        int len = arLineType.length();
        StringBuffer strLineFigures = new StringBuffer();
        if(len > 0)
        {
            strLineFigures.append(OZ.toDecimalString(((Point2)arLineType.get(0)).x));
            strLineFigures.append(" ");
            strLineFigures.append(OZ.toDecimalString(((Point2)arLineType.get(0)).y));
        }
        for(int i = 1; i < len; i++)
        {
            strLineFigures.append(", ");
            strLineFigures.append(OZ.toDecimalString(((Point2)arLineType.get(i)).x));
            strLineFigures.append(" ");
            strLineFigures.append(OZ.toDecimalString(((Point2)arLineType.get(i)).y));
        }
        return strLineFigures.toString();
    }
    public void jsFunction_SetChartLineFigures(String chartLineFigures)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        chartLineFigures = OZ.safeString(chartLineFigures);
        // An empty or null input keeps the existing points, but reMake still runs.
        if(chartLineFigures.length() > 0)
        {
            ObjectArray arLineType = new ObjectArray(Point2.class);
            String[] strPoints = StringUtil.split(",",chartLineFigures);
            int pointslen = strPoints.length;
            int pos;
            int sub_len=-1;
            for(int i = 0; i < pointslen; i++)
            {
                strPoints[i] = OZ.trim(strPoints[i]);
                if(strPoints[i].length() == 0)
                    continue;
                pos = strPoints[i].indexOf(' ');
                // An item with no space (pos -1) or a space at index 0 is skipped without a point.
                // Trimming above means a leading space can only come from the original text, so
                // "10 20, 30 40" gives two points, (10,20) and (30,40).
                if(pos <= 0)
                    continue;
                // "x y": left part is x, the rest after the space is y
                arLineType.appendIndex(new Point2(OZ.toDouble(OZ.left(strPoints[i],pos)),OZ.toDouble(OZ.right(strPoints[i],strPoints[i].length() - pos - 1))));
            }
            // The new list replaces the old one even if every item was skipped, so input such as
            // "abc" leaves the figure with no points.
            getChartProperty().getLineFigures().points = arLineType;
        }
        reMake();
    }
    public String jsFunction_GetChartAreaFigures()
    {
        if(m_pComp == null)
            return "";
        String strAreaType = "";
        // A null types list gives "". An empty list also gives "", because neither the first-item
        // block nor the loop appends anything.
        IntArrayList arAreaType = getChartProperty().getAreaFigures().types;
        if(arAreaType == null)
            return "";
        int i;
        int len = arAreaType.count();
        StringBuffer strAreaFigures = new StringBuffer();
        // The first name is written without a separator and each later one is written after ", ".
        // This is the comma list that jsFunction_SetChartAreaFigures splits.
        if(len > 0)
        {
            switch(arAreaType.get(0))
            {
            case 1:
                strAreaType="LeftInclined";break;
            case 2:
                strAreaType="Scissor";break;
            case 3:
                strAreaType="Horizontal";break;
            case 4:
                strAreaType="RightInclined";break;
            case 5:
                strAreaType="Plus";break;
            case 6:
                strAreaType="Vertical";break;
            case 7:
                strAreaType="LeftInclined2";break;
            case 8:
                strAreaType="Scissor2";break;
            case 9:
                strAreaType="Horizontal2";break;
            case 10:
                strAreaType="RightInclined2";break;
            case 11:
                strAreaType="Plus2";break;
            case 12:
                strAreaType="Vertical2";break;
            case 13:
                strAreaType="Empty";break;
            }
            strAreaFigures.append(strAreaType);
        }
        for(i = 1; i < len; i++)
        {
            strAreaFigures.append(", ");
            switch(arAreaType.get(i))
            {
            case 1:
                strAreaType="LeftInclined";break;
            case 2:
                strAreaType="Scissor";break;
            case 3:
                strAreaType="Horizontal";break;
            case 4:
                strAreaType="RightInclined";break;
            case 5:
                strAreaType="Plus";break;
            case 6:
                strAreaType="Vertical";break;
            case 7:
                strAreaType="LeftInclined2";break;
            case 8:
                strAreaType="Scissor2";break;
            case 9:
                strAreaType="Horizontal2";break;
            case 10:
                strAreaType="RightInclined2";break;
            case 11:
                strAreaType="Plus2";break;
            case 12:
                strAreaType="Vertical2";break;
            case 13:
                strAreaType="Empty";break;
            }
            strAreaFigures.append(strAreaType);
        }
        return strAreaFigures.toString();
    }
    public void jsFunction_SetChartAreaFigures(String chartAreaFigures)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        chartAreaFigures = OZ.safeString(chartAreaFigures);
        // An empty or null input leaves the stored area types unchanged, but the chart is still
        // rebuilt.
        if(chartAreaFigures.length() != 0)
        {
            IntArrayList arAreaType = new IntArrayList();
            int i;
            int typelen;
            // Items are comma-separated and trimmed. Empty items such as the one in
            // "Plus,,Vertical" are skipped, so that input gives the types 5 and 6.
            String strAreaFigures[] = StringUtil.split(",",chartAreaFigures);
            typelen = strAreaFigures.length;
            for(i = 0; i < typelen; i++)
            {
                strAreaFigures[i] = OZ.trim(strAreaFigures[i]);
                if(strAreaFigures[i].length() == 0)
                    continue;
                int areaType;
                // Names are matched with String.equals, so they are case-sensitive and must match
                // the names the getter writes. Keep the numbers 1 to 13 in step with the switch
                // blocks in jsFunction_GetChartAreaFigures.
                if(strAreaFigures[i].equals("LeftInclined"))
                    areaType=1;
                else if(strAreaFigures[i].equals("Scissor"))
                    areaType=2;
                else if(strAreaFigures[i].equals("Horizontal"))
                    areaType=3;
                else if(strAreaFigures[i].equals("RightInclined"))
                    areaType=4;
                else if(strAreaFigures[i].equals("Plus"))
                    areaType=5;
                else if(strAreaFigures[i].equals("Vertical"))
                    areaType=6;
                else if(strAreaFigures[i].equals("LeftInclined2"))
                    areaType=7;
                else if(strAreaFigures[i].equals("Scissor2"))
                    areaType=8;
                else if(strAreaFigures[i].equals("Horizontal2"))
                    areaType=9;
                else if(strAreaFigures[i].equals("RightInclined2"))
                    areaType=10;
                else if(strAreaFigures[i].equals("Plus2"))
                    areaType=11;
                else if(strAreaFigures[i].equals("Vertical2"))
                    areaType=12;
                else if(strAreaFigures[i].equals("Empty"))
                    areaType=13;
                else
                    return;
                // A name that is not in the list above returns from the whole method, so the list
                // built so far is dropped, the stored types stay as they were and no reMake
                // happens, although notifyChange has already been sent. For example, "Plus, Dots"
                // leaves the old types in place.
                arAreaType.addGetIndex(areaType);
            }
            getChartProperty().getAreaFigures().types = arAreaType;
        }
        reMake();
    }
    public String jsFunction_GetAreaFigureColor()
    {
        if(m_pComp == null)
            return "";
        return Canvas.colorToString(getChartProperty().getAreaFigureColor());
    }
    public void jsFunction_SetAreaFigureColor(String areaFigureColor)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        areaFigureColor = OZ.safeString(areaFigureColor);
        getChartProperty().setAreaFigureColor(Canvas.parseColor(areaFigureColor));
        reMake();
    }
    public boolean jsFunction_IsDrawYLabelOnOrigin()
    {
        if(m_pComp == null)
            return false;
        return getChartProperty().isDrawYLabelOnOrigin();
    }
    public void jsFunction_SetDrawYLabelOnOrigin(boolean isDrawYLabelOnOrigin)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        getChartProperty().setDrawYLabelOnOrigin(isDrawYLabelOnOrigin);
        reMake();
    }
    public boolean jsFunction_IsDrawXLabelOnOrigin()
    {
        if(m_pComp == null)
            return false;
        return getChartProperty().isDrawXLabelOnOrigin();
    }
    public void jsFunction_SetDrawXLabelOnOrigin(boolean isDrawXLabelOnOrigin)
    {
        if(m_pComp == null)
            return;
        ((ReportComponent)m_pComp).report.notifyChange(832); // Property Modify
        getChartProperty().setDrawXLabelOnOrigin(isDrawXLabelOnOrigin);
        reMake();
    }
}
