package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import oz.client.render.GraphicsRenderer;
import oz.client.render.Canvas;
import app.client.shape.ChartShape;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;
import collections.ObjectArray;

import org.mozilla.javascript.Scriptable;

/**
 * Script commands for chart components.
 */
public class OZCChartCmd extends OZCCompCmd
{
    /**
     * A missing component reads as an empty string, so script can tell "no chart" from a value of
     * 0.
     */
    public String jsFunction_GetDataLinkLineThick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getDataLinkLineThick()); }
    public void   jsFunction_SetDataLinkLineThick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // The text is normalised first so that null input from script reaches parseNumber as text.
        // The same normalise, parse and set, then reMake order is used by every numeric setter
        // here.
        thick = OZ.toText(thick);
        getChartProperty().setDataLinkLineThick(OZ.parseNumber(thick));
        // The chart is rebuilt after every change so the new value shows. Without this step the
        // property changes but the drawing does not.
        reMake();
    }

    public String jsFunction_GetDataLinkLineColor() { if(m_pComp == null) return "";
        String q;
        // With no line, the result is an empty string rather than a color. This matches the
        // setter, where empty text turns the line off.
        if(getChartProperty().isDataLinkLineNone()) q = ""; else q = Canvas.colorToString(getChartProperty().getDataLinkLineColor());
        return q;
    }
    public void   jsFunction_SetDataLinkLineColor(Object color_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // A null, missing or empty value means the line is not drawn. The stored color is then
        // left unchanged, so clearing and setting again restores the old color only if a new one
        // is given.
        String color = OZ.toStringOr(null, color_, "");
        getChartProperty().setDataLinkLineNone(OZ.isEmptyString(color));
        if(!OZ.isEmptyString(color))
            getChartProperty().setDataLinkLineColor(Canvas.stringToColor(color));

        reMake();
    }

    public String jsFunction_GetDataLinkLineLength() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getDataLinkLineLength()); }
    public void   jsFunction_SetDataLinkLineLength(String length)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        length = OZ.toText(length);
        getChartProperty().setDataLinkLineLength(OZ.parseNumber(length));
        reMake();
    }

    public String jsFunction_GetDataLinkLineGap() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getDataLinkLineGap()); }
    public void   jsFunction_SetDataLinkLineGap(String gap)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        gap = OZ.toText(gap);
        getChartProperty().setDataLinkLineGap(OZ.parseNumber(gap));
        reMake();
    }

    // flag bits: 1 = series, 2 = item, 4 = value, 8 = percentage
    public String jsFunction_GetDataToShowOnDataLabel() { if(m_pComp == null) return "";
        String s = "";
        // Flags are tested in a fixed order, so the text always lists names as Series, Item,
        // Value, Percentage. For example, flags 13 (1 + 4 + 8) read "Series, Value, Percentage",
        // and flags 0 give an empty string.
        int flag = getChartProperty().getDataToShowFlags();
        if((flag & 1) != 0) s = "Series";
        if((flag & 2) != 0) { if(!OZ.isEmptyString(s)) s += ", "; s += "Item"; }
        if((flag & 4) != 0) { if(!OZ.isEmptyString(s)) s += ", "; s += "Value"; }
        if((flag & 8) != 0) { if(!OZ.isEmptyString(s)) s += ", "; s += "Percentage"; }

        return s;
    }
    public void jsFunction_SetDataToShowOnDataLabel(String data)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // Names are trimmed and matched one by one. Unknown names are ignored and duplicates set
        // the same bit twice, so "Value, Series, Value" gives 5. Every call replaces all flags,
        // and an empty string clears them.
        data = OZ.toText(data);
        int flag = 0;
        String[] token = StringUtil.split(",", data);
        for(int n = 0; n < token.length; ++n)
        {
            String s = OZ.trimString(token[n]);
            if(OZ.compareStrings(s, "Series") == 0) flag |= 1;
            else if(OZ.compareStrings(s, "Item") == 0) flag |= 2;
            else if(OZ.compareStrings(s, "Value") == 0) flag |= 4;
            else if(OZ.compareStrings(s, "Percentage") == 0) flag |= 8;
        }
        getChartProperty().setDataToShowFlags(flag);
        reMake();
    }

    public String jsFunction_GetDataLabelSeparator() { if(m_pComp == null) return ""; return getChartProperty().getDataLabelSeparator(); }
    public void jsFunction_SetDataLabelSeparator(String separator)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        separator = OZ.toText(separator);
        // The separator is stored as given after text normalisation. An empty string is kept as
        // empty rather than replaced by a default.
        getChartProperty().setDataLabelSeparator(separator);
        reMake();
    }

    /**
     * With no component this reads as false, the same as an unset flag.
     */
    public boolean jsFunction_IsTooltipSameAsDataLabel() { if(m_pComp == null) return false; return getChartProperty().isTooltipSameAsDataLabel(); }
    public void    jsFunction_SetTooltipSameAsDataLabel(boolean isSame)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setTooltipSameAsDataLabel(isSame);
        reMake();
    }

    public String jsFunction_GetDataLabelPercentageFormat() { if(m_pComp == null) return ""; return getChartProperty().getDataLabelPercentageFormat(); }
    public void jsFunction_SetDataLabelPercentageFormat(String format)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // The format text is stored without checking. Whether it is valid is left to the code that
        // formats percentages.
        format = OZ.toText(format);
        getChartProperty().setDataLabelPercentageFormat(format);
        reMake();
    }

    /**
     * This getter returns a number rather than text, and 0 when there is no component.
     */
    public double jsFunction_GetGapFromPieToSideLabel() { if(m_pComp == null) return 0; return getChartProperty().getGapFromPieToSideLabel(); }
    public void jsFunction_SetGapFromPieToSideLabel(double gap)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setGapFromPieToSideLabel(gap);
        reMake();
    }

    public String jsFunction_GetLeft3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getLeft3DAxisLineColor()); }
    public void   jsFunction_SetLeft3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        // Color text is converted by Canvas.stringToColor. Unlike the data link line color, empty
        // text does not switch the line off here.
        getChartProperty().setLeft3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetLeft3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getLeft3DAxisLineThick()); }
    public void   jsFunction_SetLeft3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        thick = OZ.toText(thick);
        getChartProperty().setLeft3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsLeft3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isLeft3DAxisFaceTransparent(); }
    public void jsFunction_SetLeft3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // The transparency flag is stored separately from the face color, so turning it off brings
        // back the last color that was set.
        getChartProperty().setLeft3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetLeft3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getLeft3DAxisFaceColor()); }
    public void jsFunction_SetLeft3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setLeft3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetRight3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getRight3DAxisLineColor()); }
    public void   jsFunction_SetRight3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setRight3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetRight3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getRight3DAxisLineThick()); }
    public void   jsFunction_SetRight3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        thick = OZ.toText(thick);
        getChartProperty().setRight3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsRight3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isRight3DAxisFaceTransparent(); }
    public void jsFunction_SetRight3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setRight3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetRight3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getRight3DAxisFaceColor()); }
    public void jsFunction_SetRight3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setRight3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBottom3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBottom3DAxisLineColor()); }
    public void   jsFunction_SetBottom3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setBottom3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBottom3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getBottom3DAxisLineThick()); }
    public void   jsFunction_SetBottom3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        thick = OZ.toText(thick);
        getChartProperty().setBottom3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsBottom3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isBottom3DAxisFaceTransparent(); }
    public void jsFunction_SetBottom3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setBottom3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetBottom3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBottom3DAxisFaceColor()); }
    public void jsFunction_SetBottom3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setBottom3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBack3DAxisLineColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBack3DAxisLineColor()); }
    public void   jsFunction_SetBack3DAxisLineColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setBack3DAxisLineColor(Canvas.stringToColor(color));
        reMake();
    }

    public String jsFunction_GetBack3DAxisLine_Thick() { if(m_pComp == null) return ""; return OZ.formatNumber(getChartProperty().getBack3DAxisLineThick()); }
    public void   jsFunction_SetBack3DAxisLine_Thick(String thick)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        thick = OZ.toText(thick);
        getChartProperty().setBack3DAxisLineThick(OZ.parseNumber(thick));
        reMake();
    }

    public boolean jsFunction_IsBack3DAxisFaceTransparent() { if(m_pComp == null) return false; return getChartProperty().isBack3DAxisFaceTransparent(); }
    public void jsFunction_SetBack3DAxisFaceTransparent(boolean isTransparent)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setBack3DAxisFaceTransparent(isTransparent);
        reMake();
    }

    public String jsFunction_GetBack3DAxisFaceColor() { if(m_pComp == null) return ""; return Canvas.colorToString(getChartProperty().getBack3DAxisFaceColor()); }
    public void jsFunction_SetBack3DAxisFaceColor(String color)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        color = OZ.toText(color);
        getChartProperty().setBack3DAxisFaceColor(Canvas.stringToColor(color));
        reMake();
    }

    public boolean jsFunction_IsXAxisLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isXAxisLabelInclined(); }
    public void jsFunction_SetXAxisLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // Only the inclined flag changes here. Label text and position are left to the chart
        // rebuild.
        getChartProperty().setXAxisLabelInclined(isInclined);
        reMake();
    }

    public boolean jsFunction_IsYAxisLeftLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isYAxisLeftLabelInclined(); }
    public void jsFunction_SetYAxisLeftLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setYAxisLeftLabelInclined(isInclined);
        reMake();
    }

    public boolean jsFunction_IsYAxisRightLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isYAxisRightLabelInclined(); }
    public void jsFunction_SetYAxisRightLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setYAxisRightLabelInclined(isInclined);
        reMake();
    }

    public boolean jsFunction_IsZAxisLabelInclined() { if(m_pComp == null) return false; return getChartProperty().isZAxisLabelInclined(); }
    public void jsFunction_SetZAxisLabelInclined(boolean isInclined)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setZAxisLabelInclined(isInclined);
        reMake();
    }

    // Adds each non-empty space-separated token to the array.
    private void SplitStringToArray(String indexStr, ObjectArray objIndex)
    {
        // Splitting on single spaces leaves empty tokens where spaces repeat. Those tokens are
        // skipped, so "1  2" yields two entries.
        String[] token = StringUtil.split(" ", indexStr);
        for(int n = 0; n < token.length; ++n)
        {
            if(token[n].length() > 0) objIndex.appendIndex(token[n]);
        }
    }


    /**
     * Returns the chart's root unit as a script object, or null when the component is not a chart.
     */
    public Scriptable jsFunction_GetChartRootUnit()
    {
        if(m_pComp == null) return null;

        // Only a ChartTextShape carries a chart tree. For any other component, or for no
        // component, script receives null rather than an empty string.
        if(m_pComp instanceof ChartTextShape)
        {
            // The chart is refreshed before being exposed, so script sees the current layout
            // rather than values from before the last property change.
            RefreshChart();
            ((ReportComponent)m_pComp).report.markDirty(26);
            // The argument true is passed through to toScriptable unchanged. The returned object
            // wraps the live chart held by this shape.
            return ((ChartTextShape)m_pComp).getChart().toScriptable(true);
        }

        return null;
    }

    private void RefreshChart()
    {
        // The refresh only applies to a ChartTextShape. It also returns early when the chart does
        // not report that it needs a refresh, so repeated calls cost nothing.
        if(!(m_pComp instanceof ChartTextShape)) return;
        if(!((ChartTextShape)m_pComp).getChart().needsRefresh()) return;

        // already under processing
        if((((ReportComponent)m_pComp).report.getLayoutFlags() & 0x340) != 0) return;

        // The renderer is built from the report's own screen context, root group and page
        // settings, so the refreshed chart is laid out against the same page as the report. No
        // output target is given; the renderer is used only to apply layout.
        GraphicsRenderer sender = new GraphicsRenderer(null, ((ReportComponent)m_pComp).report.screenContext, false,
            ((ReportComponent)m_pComp).report.getScreenContext(), ((ReportComponent)m_pComp).report.rootGroup, ((ReportComponent)m_pComp).report.getPageSettings());
        ((ChartTextShape)m_pComp).applyRenderer(sender);
    }

    // algorithm code: 1 = cubic bezier, 2 = cardinal spline
    public String jsFunction_GetSmoothLineAlgorithm() { if(m_pComp == null) return ""; if(getChartProperty().getSmoothLineAlgorithmCode() == 2) return "cardinal_spline"; return "cubic_bezier"; }

    public void jsFunction_SetSmoothLineAlgorithm(String strLinearCal)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        strLinearCal = OZ.toText(strLinearCal);
        // Only the two exact names change the algorithm. Any other text leaves the setting and the
        // chart untouched, and the report is still marked dirty.
        if(OZ.compareStrings(strLinearCal, "cardinal_spline") == 0)
        {
            getChartProperty().setSmoothLineAlgorithm(2);
            reMake();
        }
        else if(OZ.compareStrings(strLinearCal, "cubic_bezier") == 0)
        {
            getChartProperty().setSmoothLineAlgorithm(1);
            reMake();
        }
    }

    /**
     * The flag is passed to the chart property as is. There is no matching getter in this class.
     */
    public void jsFunction_SetCustomCompatibilityYCrossBetweenX(boolean value)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        getChartProperty().setCustomCompatibilityYCrossBetweenX(value);
        reMake();
    }

    /**
     * Returns 0 when there is no component.
     */
    public int jsFunction_GetBarBackgroundAlpha() { if(m_pComp == null) return 0; return getChartProperty().getBarBackgroundAlpha(); }
    public void jsFunction_SetBarBackgroundAlpha(int value)
    {
        if(m_pComp == null) return;
    }

    /**
     * Any code other than 1 reads back as "Polygon".
     */
    public String jsFunction_GetRadarGridType() { if(m_pComp == null) return ""; if(getChartProperty().getRadarGridTypeCode() == 1) return "Circle"; return "Polygon"; }
    public void   jsFunction_SetRadarGridType(String radarGridType)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // Anything other than an exact "Circle", including null, selects code 0, which reads back
        // as "Polygon".
        if(OZ.compareStrings(radarGridType, "Circle") == 0) getChartProperty().setRadarGridType(1);
        else getChartProperty().setRadarGridType(0);
        reMake();
    }

    public void   jsFunction_SetInvisibleLegendIndexes(String objIndex)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // The comma-separated text is split without trimming. Only empty tokens are dropped, so
        // "1, 2" stores "1" and " 2". Each call replaces the whole list.
        String[] token = StringUtil.split(",", objIndex);
        ObjectArray indexArray = new ObjectArray(String.class);
        for(int n = 0; n < token.length; ++n)
        {
            if(token[n].length() > 0) indexArray.appendIndex(token[n]);
        }
        if(indexArray != null) getChartProperty().setInvisibleLegendIndexes(indexArray);

        reMake();
    }
    public void   jsFunction_SetInvisibleDataLabelIndexes(String objIndex)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // The input is split on commas as for legend indexes. Tokens are kept untrimmed, empty
        // ones are dropped, and the stored list is replaced.
        String[] token = StringUtil.split(",", objIndex);
        ObjectArray indexArray = new ObjectArray(String.class);
        for(int n = 0; n < token.length; ++n)
        {
            if(token[n].length() > 0) indexArray.appendIndex(token[n]);
        }
        if(indexArray != null) getChartProperty().setInvisibleDataLabelIndexes(indexArray);

        reMake();
    }
    public String jsFunction_GetInvisibleLegendIndexes()
    {
        if(m_pComp == null) return "";
        String s = "";
        // Stored tokens are joined with ", ". A list of ["1", "3"] reads back as "1, 3". The input
        // side does not trim, so a value written as "1, 3" reads back as "1,  3".
        ObjectArray indexArray = getChartProperty().getInvisibleLegendIndexes();
        for(int n = 0; n < indexArray.length(); ++n)
        {
            if(n > 0) s += ", ";
            s += ((String)indexArray.getAt(n));
        }
        return s;
    }
    public String jsFunction_GetInvisibleDataLabelIndexes()
    {
        if(m_pComp == null) return "";

        String s = "";
        ObjectArray indexArray = getChartProperty().getInvisibleDataLabelIndexes();
        for(int n = 0; n < indexArray.length(); ++n)
        {
            if(n > 0) s += ", ";
            s += ((String)indexArray.getAt(n));
        }
        return s;
    }
    // chart
    public String jsFunction_GetTopLeftBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getTopLeftRadius().toString(); else s = ((ChartShape)m_pComp).getPrimaryFont().toString(); return s; }
    public void   jsFunction_SetTopLeftBorderRadius(Object radius1_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        // The radius is converted once per call and applied to whichever shape type holds the
        // component. The component is assumed to be either a ChartTextShape or a ChartShape; any
        // other type fails the cast.
        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setTopLeftRadius(ChangeVariantToBorderRadius(radius1_));
        else ((ChartShape)m_pComp).setTopLeftRadius(ChangeVariantToBorderRadius(radius1_));
    }
    public String jsFunction_GetTopRightBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getTopRightRadius().toString(); else s = ((ChartShape)m_pComp).getSecondaryFont().toString(); return s; }
    public void   jsFunction_SetTopRightBorderRadius(Object radius2_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setTopRightRadius(ChangeVariantToBorderRadius(radius2_));
        else ((ChartShape)m_pComp).setTopRightRadius(ChangeVariantToBorderRadius(radius2_));
    }
    public String jsFunction_GetBottomRightBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getBottomRightRadius().toString(); else s = ((ChartShape)m_pComp).getTertiaryFont().toString(); return s; }
    public void   jsFunction_SetBottomRightBorderRadius(Object radius3_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setBottomRightRadius(ChangeVariantToBorderRadius(radius3_));
        else ((ChartShape)m_pComp).setBottomRightRadius(ChangeVariantToBorderRadius(radius3_));
    }
    public String jsFunction_GetBottomLeftBorderRadius() { if(m_pComp == null) return ""; String s = ""; if(m_pComp instanceof ChartTextShape) s = ((ChartTextShape)m_pComp).getBottomLeftRadius().toString(); else s = ((ChartShape)m_pComp).getQuaternaryFont().toString(); return s; }
    public void   jsFunction_SetBottomLeftBorderRadius(Object radius4_)
    {
        if(m_pComp == null) return;

        ((ReportComponent)m_pComp).report.markDirty(832);

        if(m_pComp instanceof ChartTextShape) ((ChartTextShape)m_pComp).setBottomLeftRadius(ChangeVariantToBorderRadius(radius4_));
        else ((ChartShape)m_pComp).setBottomLeftRadius(ChangeVariantToBorderRadius(radius4_));
    }

}
