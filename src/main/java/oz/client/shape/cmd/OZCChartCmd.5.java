package oz.client.shape.cmd;

import collections.IntArrayList;
import collections.OZ;
import oz.util.StringUtil;
import app.client.shape.ReportComponent;
import app.client.shape.ShapeAttributes2;

/**
 * グラフコマンドオブジェクト。
 *
 */
public class OZCChartCmd
	extends OZCCompCmd
{
	/////////////////////////////////////////////////////////////
	// jsFunction_
	/////////////////////////////////////////////////////////////

    public double jsFunction_GetGapFromChartToLegend()
    {
        // Every accessor returns a neutral value (0, false or "") when no component is attached.
        // Setters return silently without calling notifyEdit.
        if(m_pComp == null)
            return 0f;

        ShapeAttributes2 pProp = getChartProperty();
        return ((ReportComponent)m_pComp).report.toDisplayUnit(pProp.getLegendGap());
    }
    public void jsFunction_SetGapFromChartToLegend(double value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        // The value is converted from display units before it is stored, matching the
        // toDisplayUnit call in the getter. The symbol width below is stored unconverted.
        value = ((ReportComponent)m_pComp).report.toInternalUnit(value);
        getChartProperty().setLegendGap(value);
        reMake();
    }

    public boolean jsFunction_IsUseLegendSymbolWidth()
    {
        if(m_pComp == null)
            return false;

        ShapeAttributes2 pProp = getChartProperty();
        return pProp.isUseLegendSymbolWidth();
    }
    public void jsFunction_SetUseLegendSymbolWidth(boolean value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        getChartProperty().setUseLegendSymbolWidth(value);
        reMake();
    }

    public double jsFunction_GetLegendSymbolWidth()
    {
        if(m_pComp == null)
            return 0f;

        ShapeAttributes2 pProp = getChartProperty();
        return pProp.getLegendSymbolWidth();
    }
    public void jsFunction_SetLegendSymbolWidth(double value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        getChartProperty().setLegendSymbolWidth(value);
        reMake();
    }

    public boolean jsFunction_IsFitLegendLabelWidth()
    {
        if(m_pComp == null)
            return false;

        ShapeAttributes2 pProp = getChartProperty();
        return pProp.isFitLegendLabelWidth();
    }
    public void jsFunction_SetFitLegendLabelWidth(boolean value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        getChartProperty().setFitLegendLabelWidth(value);
        reMake();
    }

    public String jsFunction_GetChartMarkFigures()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 pProp = getChartProperty();
        // Mark figures live on the formula attribute, not on the chart property itself. The setter
        // writes to the same place.
        pProp = pProp.getFormulaAttribute();
        IntArrayList data = pProp.markFigures;
        // A null list and an empty list both yield "".
        if(data == null)
            return "";

        int count = data.count();
        StringBuffer str = new StringBuffer();
        if(count > 0)
        {
            // The first item is written without a separator, and every later one is prefixed with
            // ", ". Codes 1 to 26 map to names, e.g. [1, 24] gives "Circle, Star". A code outside
            // that range appends nothing, but its separator is still written.
            switch(data.get(0))
            {
            case 1:
                str.append("Circle");
                break;
            case 2:
                str.append("Snow");
                break;
            case 3:
                str.append("Rectangle");
                break;
            case 4:
                str.append("Triangle");
                break;
            case 5:
                str.append("Diamond");
                break;
            case 6:
                str.append("LongBar");
                break;
            case 7:
                str.append("Scissor");
                break;
            case 8:
                str.append("ShortBar");
                break;
            case 9:
                str.append("Plus");
                break;
            case 10:
                str.append("HorizontalLine1");
                break;
            case 11:
                str.append("HorizontalLine2");
                break;
            case 12:
                str.append("HorizontalLine3");
                break;
            case 13:
                str.append("HorizontalLine4");
                break;
            case 14:
                str.append("HorizontalLine5");
                break;
            case 15:
                str.append("Empty");
                break;
            case 16:
                str.append("VerticalLine");
                break;
            case 17:
                str.append("InvertedTriangle");
                break;
            case 18:
                str.append("Circle_Transparent");
                break;
            case 19:
                str.append("Rectangle_Transparent");
                break;
            case 20:
                str.append("Triangle_Transparent");
                break;
            case 21:
                str.append("Diamond_Transparent");
                break;
            case 22:
                str.append("InvertedTriangle_Transparent");
                break;
            case 23:
                str.append("CircleInCircle");
                break;
            case 24:
                str.append("Star");
                break;
            case 25:
                str.append("Star_Transparent");
                break;
            case 26:
                str.append("Doughnut");
                break;
            }
        }
        // This table must stay identical to the one above and to the setter's name-to-code chain.
        for(int i = 1; i < count; i++)
        {
            str.append(", ");
            switch(data.get(i))
            {
            case 1:
                str.append("Circle");
                break;
            case 2:
                str.append("Snow");
                break;
            case 3:
                str.append("Rectangle");
                break;
            case 4:
                str.append("Triangle");
                break;
            case 5:
                str.append("Diamond");
                break;
            case 6:
                str.append("LongBar");
                break;
            case 7:
                str.append("Scissor");
                break;
            case 8:
                str.append("ShortBar");
                break;
            case 9:
                str.append("Plus");
                break;
            case 10:
                str.append("HorizontalLine1");
                break;
            case 11:
                str.append("HorizontalLine2");
                break;
            case 12:
                str.append("HorizontalLine3");
                break;
            case 13:
                str.append("HorizontalLine4");
                break;
            case 14:
                str.append("HorizontalLine5");
                break;
            case 15:
                str.append("Empty");
                break;
            case 16:
                str.append("VerticalLine");
                break;
            case 17:
                str.append("InvertedTriangle");
                break;
            case 18:
                str.append("Circle_Transparent");
                break;
            case 19:
                str.append("Rectangle_Transparent");
                break;
            case 20:
                str.append("Triangle_Transparent");
                break;
            case 21:
                str.append("Diamond_Transparent");
                break;
            case 22:
                str.append("InvertedTriangle_Transparent");
                break;
            case 23:
                str.append("CircleInCircle");
                break;
            case 24:
                str.append("Star");
                break;
            case 25:
                str.append("Star_Transparent");
                break;
            case 26:
                str.append("Doughnut");
                break;
            }
        }
        return str.toString();
    }
    public void jsFunction_SetChartMarkFigures(String value)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        value = OZ.cleanString(value);
        // After cleaning, an empty value leaves the stored list unchanged, but reMake() still
        // runs.
        if(value.length() != 0)
        {
            IntArrayList data = new IntArrayList();
            // Items are split on "," and trimmed, so "Circle, Star" is accepted. The result is the
            // inverse of the getter's ", " joined output.
            String[] seriesDatas = StringUtil.split(",", value);
            int seriesCount = seriesDatas.length;
            for(int i = 0; i < seriesCount; i++)
            {
                seriesDatas[i] = OZ.trimString(seriesDatas[i]);
                // Empty items are skipped, so "Circle,,Star" gives two marks and a trailing comma
                // is harmless.
                if(seriesDatas[i].length() == 0)
                {
                    continue;
                }
                if(seriesDatas[i].equals("Circle") == true)
                {
                    data.addGetIndex(1);
                }
                else if(seriesDatas[i].equals("Snow") == true)
                {
                    data.addGetIndex(2);
                }
                else if(seriesDatas[i].equals("Rectangle") == true)
                {
                    data.addGetIndex(3);
                }
                else if(seriesDatas[i].equals("Triangle") == true)
                {
                    data.addGetIndex(4);
                }
                else if(seriesDatas[i].equals("Diamond") == true)
                {
                    data.addGetIndex(5);
                }
                else if(seriesDatas[i].equals("LongBar") == true)
                {
                    data.addGetIndex(6);
                }
                else if(seriesDatas[i].equals("Scissor") == true)
                {
                    data.addGetIndex(7);
                }
                else if(seriesDatas[i].equals("ShortBar") == true)
                {
                    data.addGetIndex(8);
                }
                else if(seriesDatas[i].equals("Plus") == true)
                {
                    data.addGetIndex(9);
                }
                else if(seriesDatas[i].equals("HorizontalLine1") == true)
                {
                    data.addGetIndex(10);
                }
                else if(seriesDatas[i].equals("HorizontalLine2") == true)
                {
                    data.addGetIndex(11);
                }
                else if(seriesDatas[i].equals("HorizontalLine3") == true)
                {
                    data.addGetIndex(12);
                }
                else if(seriesDatas[i].equals("HorizontalLine4") == true)
                {
                    data.addGetIndex(13);
                }
                else if(seriesDatas[i].equals("HorizontalLine5") == true)
                {
                    data.addGetIndex(14);
                }
                else if(seriesDatas[i].equals("Empty") == true)
                {
                    data.addGetIndex(15);
                }
                else if(seriesDatas[i].equals("VerticalLine") == true)
                {
                    data.addGetIndex(16);
                }
                else if(seriesDatas[i].equals("InvertedTriangle") == true)
                {
                    data.addGetIndex(17);
                }
                else if(seriesDatas[i].equals("Circle_Transparent") == true)
                {
                    data.addGetIndex(18);
                }
                else if(seriesDatas[i].equals("Rectangle_Transparent") == true)
                {
                    data.addGetIndex(19);
                }
                else if(seriesDatas[i].equals("Triangle_Transparent") == true)
                {
                    data.addGetIndex(20);
                }
                else if(seriesDatas[i].equals("Diamond_Transparent") == true)
                {
                    data.addGetIndex(21);
                }
                else if(seriesDatas[i].equals("InvertedTriangle_Transparent") == true)
                {
                    data.addGetIndex(22);
                }
                else if(seriesDatas[i].equals("CircleInCircle") == true)
                {
                    data.addGetIndex(23);
                }
                else if(seriesDatas[i].equals("Star") == true)
                {
                    data.addGetIndex(24);
                }
                else if(seriesDatas[i].equals("Star_Transparent") == true)
                {
                    data.addGetIndex(25);
                }
                else if(seriesDatas[i].equals("Doughnut") == true)
                {
                    data.addGetIndex(26);
                }
                else
                {
                    // One unrecognised name aborts the whole call: the list is not stored and
                    // reMake() is skipped, although notifyEdit has already run.
                    return;
                }
            }
            // The new list replaces the old one whole; the marks are not merged.
            getChartProperty().getFormulaAttribute().markFigures = data;
        }
        reMake();
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフの要素配置の取得 */
    public String jsFunction_GetPieArrange()
    {
        if(m_pComp == null)
            return "";

        String sRet = "";
        ShapeAttributes2 prop = getChartProperty();
        // A code outside 1 to 3 yields an empty string. Pie arrangement codes start at 1, while
        // the other position codes start at 0.
        switch(prop.getPieArrange())
        {
        case 1:
            sRet = "Default";
            break;
        case 2:
            sRet = "Horizontal";
            break;
        case 3:
            sRet = "Vertical";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフの要素配置の設定 */
    public void jsFunction_SetPieArrange(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        // An unknown name returns before the property is touched, so the initial index is never
        // stored. The same pattern holds for the other enum setters below.
        int index = 1;
        if(sValue.equals("Default") == true)
            index = 1;
        else if(sValue.equals("Horizontal") == true)
            index = 2;
        else if(sValue.equals("Vertical") == true)
            index = 3;
        else
            return;

        ShapeAttributes2 prop = getChartProperty();
        prop.setPieArrange(index);
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** ゲージグラフでのバー、パーセンテージラベルの表示位置の取得 */
    public String jsFunction_GetGaugeBarPosition()
    {
        if(m_pComp == null)
            return "";

        String sRet = "";
        ShapeAttributes2 prop = getChartProperty();
        // A code outside 0 to 2 yields "". "Center" is 0 here but 2 in the pie label position
        // table.
        switch(prop.getGaugeBarPosition())
        {
        case 0:
            sRet = "Center";
            break;
        case 1:
            sRet = "Out";
            break;
        case 2:
            sRet = "In";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** ゲージグラフでのバー、パーセンテージラベルの表示位置の設定 */
    public void jsFunction_SetGaugeBarPosition(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Center") == true)
            index = 0;
        else if(sValue.equals("Out") == true)
            index = 1;
        else if(sValue.equals("In") == true)
            index = 2;
        else
            return;

        ShapeAttributes2 prop = getChartProperty();
        prop.setGaugeBarPosition(index);
        reMake();
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのラベルの表示位置の取得 */
    public String jsFunction_GetPieAxisLabelPosition()
    {
        if(m_pComp == null)
            return "";

        String sRet = "";
        ShapeAttributes2 prop = getChartProperty();
        // The names match the gauge data position table below, except that code 5 exists only
        // there.
        switch(prop.getPieAxisLabelPosition())
        {
        case 0:
            sRet = "Out";
            break;
        case 1:
            sRet = "In";
            break;
        case 2:
            sRet = "Center";
            break;
        case 3:
            sRet = "Side";
            break;
        case 4:
            sRet = "Auto";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのラベルの表示位置の設定 */
    public void jsFunction_SetPieAxisLabelPosition(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Out") == true)
            index = 0;
        else if(sValue.equals("In") == true)
            index = 1;
        else if(sValue.equals("Center") == true)
            index = 2;
        else if(sValue.equals("Side") == true)
            index = 3;
        else if(sValue.equals("Auto") == true)
            index = 4;
        else
            return;


        ShapeAttributes2 prop = getChartProperty();
        prop.setPieAxisLabelPosition(index);
        reMake();
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのサブタイトルの表示位置の取得 */
    public String jsFunction_GetPieSubTitlePosition()
    {
        if(m_pComp == null)
            return "";

        String sRet = "";
        ShapeAttributes2 prop = getChartProperty();
        // A code outside 0 to 9 yields "".
        switch(prop.getPieSubTitlePosition())
        {
        case 0:
            sRet = "Default";
            break;
        case 1:
            sRet = "TopUpper";
            break;
        case 2:
            sRet = "TopMiddle";
            break;
        case 3:
            sRet = "TopLower";
            break;
        case 4:
            sRet = "CenterUpper";
            break;
        case 5:
            sRet = "CenterMiddle";
            break;
        case 6:
            sRet = "CenterLower";
            break;
        case 7:
            sRet = "BottomUpper";
            break;
        case 8:
            sRet = "BottomMiddle";
            break;
        case 9:
            sRet = "BottomLower";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** 円グラフでのサブタイトルの表示位置の設定 */
    public void jsFunction_SetPieSubTitlePosition(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Default") == true)
            index = 0;
        else if(sValue.equals("TopUpper") == true)
            index = 1;
        else if(sValue.equals("TopMiddle") == true)
            index = 2;
        else if(sValue.equals("TopLower") == true)
            index = 3;
        else if(sValue.equals("CenterUpper") == true)
            index = 4;
        else if(sValue.equals("CenterMiddle") == true)
            index = 5;
        else if(sValue.equals("CenterLower") == true)
            index = 6;
        else if(sValue.equals("BottomUpper") == true)
            index = 7;
        else if(sValue.equals("BottomMiddle") == true)
            index = 8;
        else if(sValue.equals("BottomLower") == true)
            index = 9;
        else
            return;

        ShapeAttributes2 prop = getChartProperty();
        prop.setPieSubTitlePosition(index);
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** データラベルの表示位置の取得 */
    public String jsFunction_GetGaugeDataPosition()
    {
        if(m_pComp == null)
            return "";

        String sRet = "";
        ShapeAttributes2 prop = getChartProperty();
        // A code outside 0 to 5 yields "".
        switch(prop.getGaugeDataPosition())
        {
        case 0:
            sRet = "Out";
            break;
        case 1:
            sRet = "In";
            break;
        case 2:
            sRet = "Center";
            break;
        case 3:
            sRet = "Side";
            break;
        case 4:
            sRet = "Auto";
            break;
        case 5:
            sRet = "ShowWithLinkLine";
            break;
        }
        return sRet;
    }

    /////////////////////////////////////////////////////////////
    /** データラベルの表示位置の設定 */
    public void jsFunction_SetGaugeDataPosition(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        int index = 0;
        if(sValue.equals("Out") == true)
            index = 0;
        else if(sValue.equals("In") == true)
            index = 1;
        else if(sValue.equals("Center") == true)
            index = 2;
        else if(sValue.equals("Side") == true)
            index = 3;
        else if(sValue.equals("Auto") == true)
            index = 4;
        else if(sValue.equals("ShowWithLinkLine") == true)
            index = 5;
        else
            return;

        ShapeAttributes2 prop = getChartProperty();
        prop.setGaugeDataPosition(index);
        reMake();
    }

    /////////////////////////////////////////////////////////////
	/** チャートのグリッド線の色設定情報の取得 */
    public String jsFunction_GetChartGridLineColors()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 pProp = getChartProperty();
        // The grid line colour text is kept in the PrimaryRangeText field.
        return pProp.getPrimaryRangeText();
    }
    /** チャートのグリッド線の色設定情報の設定 */
    public void jsFunction_SetChartGridLineColors(String sData)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sData = OZ.cleanString(sData);
        // The text is stored as given after cleaning, without validation.
        getChartProperty().setPrimaryRangeText(sData);
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxisValueItem系の表示間隔の取得 */
    public String jsFunction_GetXAxisValueGap()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 prop = getChartProperty();
        double dValue = prop.getXAxisValueGap();
        // 3.65441351E08 は未設定を表す
        if(dValue == 3.65441351E08)
            return "";

        // 時間軸チャートでは間隔が単位コードで保持される
        if(prop.getChartType() == 3)
        {
            // The codes group by unit in the hundreds and use the low digits for the multiple,
            // e.g. 501 is "day" and 502 is "2day"; 103 is "halfyear" and 201 is "quarter". The
            // setter must keep the same table.
            if(prop.getXAxisValueGap() == 101.0)
                return "year";
            else if(prop.getXAxisValueGap() == 102.0)
                return "2year";
            else if(prop.getXAxisValueGap() == 103.0)
                return "halfyear";
            else if(prop.getXAxisValueGap() == 201.0)
                return "quarter";
            else if(prop.getXAxisValueGap() == 302.0)
                return "2month";
            else if(prop.getXAxisValueGap() == 301.0)
                return "month";
            else if(prop.getXAxisValueGap() == 402.0)
                return "2week";
            else if(prop.getXAxisValueGap() == 401.0)
                return "week";
            else if(prop.getXAxisValueGap() == 502.0)
                return "2day";
            else if(prop.getXAxisValueGap() == 501.0)
                return "day";
            else if(prop.getXAxisValueGap() == 601.0)
                return "hour";
            else if(prop.getXAxisValueGap() == 702.0)
                return "10minute";
            else if(prop.getXAxisValueGap() == 701.0)
                return "minute";
            else if(prop.getXAxisValueGap() == 802.0)
                return "10second";
            else if(prop.getXAxisValueGap() == 801.0)
                return "second";
            // A type-3 gap that matches none of the unit codes reads back as "month", the same
            // fallback the setter uses for an unknown unit name.
            return "month";
        }
        return OZ.formatNumber(dValue);
    }

    /////////////////////////////////////////////////////////////
    /** XAxisValueItem系の表示間隔の設定 */
    public void jsFunction_SetXAxisValueGap(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        ShapeAttributes2 prop = getChartProperty();
        // An empty string stores the same 3.65441351E08 sentinel the getter maps back to "". The
        // check runs before the chart type test, so it clears the gap for every chart type.
        if(sValue.equals("") == true)
            prop.setXAxisValueGap(3.65441351E08);
        else if(prop.getChartType() == 3)
        {
            // Unit names are matched with OZ.compareText, unlike the equals checks elsewhere. Any
            // unrecognised name falls through to 301.0 ("month") instead of leaving the value
            // unchanged.
            if(OZ.compareText(sValue, "year") == 0)
                prop.setXAxisValueGap(101.0);
            else if(OZ.compareText(sValue, "2year") == 0)
                prop.setXAxisValueGap(102.0);
            else if(OZ.compareText(sValue, "halfyear") == 0)
                prop.setXAxisValueGap(103.0);
            else if(OZ.compareText(sValue, "quarter") == 0)
                prop.setXAxisValueGap(201.0);
            else if(OZ.compareText(sValue, "2month") == 0)
                prop.setXAxisValueGap(302.0);
            else if(OZ.compareText(sValue, "month") == 0)
                prop.setXAxisValueGap(301.0);
            else if(OZ.compareText(sValue, "2week") == 0)
                prop.setXAxisValueGap(402.0);
            else if(OZ.compareText(sValue, "week") == 0)
                prop.setXAxisValueGap(401.0);
            else if(OZ.compareText(sValue, "2day") == 0)
                prop.setXAxisValueGap(502.0);
            else if(OZ.compareText(sValue, "day") == 0)
                prop.setXAxisValueGap(501.0);
            else if(OZ.compareText(sValue, "hour") == 0)
                prop.setXAxisValueGap(601.0);
            else if(OZ.compareText(sValue, "10minute") == 0)
                prop.setXAxisValueGap(702.0);
            else if(OZ.compareText(sValue, "minute") == 0)
                prop.setXAxisValueGap(701.0);
            else if(OZ.compareText(sValue, "10second") == 0)
                prop.setXAxisValueGap(802.0);
            else if(OZ.compareText(sValue, "second") == 0)
                prop.setXAxisValueGap(801.0);
            else
                prop.setXAxisValueGap(301.0);
        }
        else
        {
            // A chart that is not type 3 takes the text as a plain number.
            double dAns = OZ.parseNumber(sValue);
            prop.setXAxisValueGap(dAns);
        }

        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の表示開始位置の取得 */
    public String jsFunction_GetXAxisValueOrigin()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 prop = getChartProperty();
        // "MIN" is the positive sentinel and "MAX" is the negative one, so do not swap the signs
        // when adding branches. The base line getter and setter below use the same encoding.
        double dValue = prop.getXAxisValueOrigin();
        String sRet = "";
        // 3.65441351E08 は MIN、-3.65441351E08 は MAX を表す
        if(dValue == 3.65441351E08)
            sRet = "MIN";
        else if(dValue == -3.65441351E08)
            sRet = "MAX";
        else
            sRet = OZ.formatNumber(dValue);
        return sRet;
    }
    /** XAxis系の表示開始位置の設定 */
    public void jsFunction_SetXAxisValueOrigin(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        // "MIN" and "MAX" are matched exactly after cleaning. Any other text is parsed as a number
        // and stored, so it could in principle collide with a sentinel value.
        if(sValue.equals("MIN") == true)
            getChartProperty().setXAxisValueOrigin(3.65441351E08);
        else if(sValue.equals("MAX") == true)
            getChartProperty().setXAxisValueOrigin(-3.65441351E08);
        else
        {
            double dValue = OZ.parseNumber(sValue);
            getChartProperty().setXAxisValueOrigin(dValue);
        }
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の基底値の取得 */
    public String jsFunction_GetXAxisValueBaseLine()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 prop = getChartProperty();
        double dValue = prop.getXAxisValueBaseLine();
        String sRet = "";
        if(dValue == 3.65441351E08)
            sRet = "MIN";
        else if(dValue == -3.65441351E08)
            sRet = "MAX";
        else
            sRet = OZ.formatNumber(dValue);
        return sRet;
    }
    /** XAxis系の基底値の設定 */
    public void jsFunction_SetXAxisValueBaseLine(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        if(sValue.equals("MIN") == true)
            getChartProperty().setXAxisValueBaseLine(3.65441351E08);
        else if(sValue.equals("MAX") == true)
            getChartProperty().setXAxisValueBaseLine(-3.65441351E08);
        else
        {
            double dValue = OZ.parseNumber(sValue);
            getChartProperty().setXAxisValueBaseLine(dValue);
        }
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の最大値の取得 */
    public String jsFunction_GetXAxisValueMax()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 prop = getChartProperty();
        // The maximum is stored in the MarginTop field, not a dedicated one; -3.65441351E08 there
        // means no maximum, so an empty string round-trips through the setter below.
        double dValue = prop.getMarginTop();
        // -3.65441351E08 は未設定を表す
        if(dValue == -3.65441351E08)
            return "";
        return OZ.formatNumber(dValue);
    }
    /** XAxis系の最大値の設定 */
    public void jsFunction_SetXAxisValueMax(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        if(sValue.equals("") == true)
            getChartProperty().setMarginTop(-3.65441351E08);
        else
            getChartProperty().setMarginTop(OZ.parseNumber(sValue));
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxis系の最少値の取得 */
    public String jsFunction_GetXAxisValueMin()
    {
        if(m_pComp == null)
            return "";

        ShapeAttributes2 prop = getChartProperty();
        // The minimum is stored in the MarginLeft field; 3.65441351E08 there means no minimum. The
        // sentinels are opposite in sign to the maximum's, so each field needs its own check.
        double dValue = prop.getMarginLeft();
        // 3.65441351E08 は未設定を表す
        if(dValue == 3.65441351E08)
            return "";
        return OZ.formatNumber(dValue);
    }
    /** XAxis系の最少値の設定 */
    public void jsFunction_SetXAxisValueMin(String sValue)
    {
        if(m_pComp == null)
            return;

        ((ReportComponent)m_pComp).report.notifyEdit(832);
        sValue = OZ.cleanString(sValue);
        if(sValue.equals("") == true)
            getChartProperty().setMarginLeft(3.65441351E08);
        else
            getChartProperty().setMarginLeft(OZ.parseNumber(sValue));
        reMake();
    }

	/////////////////////////////////////////////////////////////
    /** XAxisに設定されている値の上限値の設定の取得 */
    public int jsFunction_GetXAxisValueMaxCheck()
    {
        if(m_pComp == null)
            return 0;

        // The max-check flag is read from the LeftPadding field and returned as the raw int, with
        // no conversion.
        return getChartProperty().getLeftPadding();
    }
}
