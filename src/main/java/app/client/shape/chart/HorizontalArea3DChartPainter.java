/*
 * Builds 3D area bands for a horizontal area chart. When not reversed, each series becomes one
 * outline whose points run along x by value and along y by category, extruded by a fixed thickness
 * into side and end faces. drawColumns zeroes one running total per row for positive-axis series
 * and one for negative-axis series, then calls createColumn once per series in index order, so
 * cumulative and percent values stack separately in each direction. createColumn walks the rows,
 * maps values and categories to offsets, collects outline points, side faces and one EdgeHandle
 * per row, closes the outline back to the base line, and wraps it all in a ChartBand. The bands
 * are then joined to their predecessors and added to the label layer.
 */
package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.ChartContext;
import oz.client.OZPoint;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.util.TextRecord;

public class HorizontalArea3DChartPainter extends AxisChartPainter
{
    /**
     * Same object as the inherited dataSource, set right after the super constructor; all row and
     * value reads go through it.
     */
    protected ChartSeriesData records;
    /**
     * Highest series index on the positive axis, or -1 if there is none. It is recomputed at the
     * start of each drawColumns and read by createColumn in percent-cumulative mode.
     */
    protected int		lastPositiveIndex;
    /**
     * Highest series index on the negative axis, or -1, maintained like lastPositiveIndex.
     */
    protected int		lastNegativeIndex;

    public HorizontalArea3DChartPainter(Canvas canvas, TextRecord records, ChartModel shapeAttributes, ChartPlot plot, ElementContainer container)
    {
        super(canvas, records, shapeAttributes, plot, container);
        this.records = this.dataSource;

        // Mode 2 is used for either cumulative style, and 0 for plain values.
        valueMode       =    (!((attributes.isCumulative () || attributes.isPercentCumulative ()))) ?    (0) :    (2);
    }
    @Override
    protected boolean isStacked()
    {
        // A size2 of 1 means stacked, and every other value means not stacked. Stacked rows place
        // their category position at the row's centre in createColumn.
        switch (attributes.getSize2 ())
        {
            case    (1):
            return (true);

            case    (2):
            return ( (false));
        }
        return (false);
    }
    @Override
    protected void drawEmpty(Point2D2 size)
    {
        drawColumns(new ChartContext(size.x, size.y));
    }
    protected void drawColumns(ChartContext ctx)
    {
        int             seriesCount     =    records.size();
        if (seriesCount <    1)
            return;

        // One slot per row, each set to 0.0 below. createColumn adds into these slots in place, so
        // they must be fresh for every draw.
        DoubleArray     negativeTotals    =    new DoubleArray (precision);

        negativeTotals.setSize (precision);

        DoubleArray     positiveTotals    =    new DoubleArray (precision);
        positiveTotals.setSize (precision);

        // bottom and left are the base-line origin for every outline point: y goes up from bottom
        // by the category offset, and x goes right from left by the value offset.
        double bottom = ctx.height - this.plotArea.bottom - bottomExtent - getAvailableWidth();
        double left = this.plotArea.left +    (leftExtent);
        double initialTotal                                =    (0.0);
        for  (int i    =    (0); i    <    (this.precision); i += 1)    {
            positiveTotals.set (i, initialTotal);
            negativeTotals.set (i, initialTotal);
        }

        lastPositiveIndex    =    -1;
        lastNegativeIndex    =    -1;

        // A negative category puts a series in the negative group; zero or above puts it in the
        // positive group. Because i only grows, each index ends as the highest in its group. For
        // example, categories 0, -1, 2, -1 give lastPositiveIndex 2 and lastNegativeIndex 3.
        for  (int i    =    (0); i    <    (seriesCount); i    += 1)    {
            if  (((records.getCategory(i)    <    (0)    ? 0 : 1) != 0))    {
                if  ((lastPositiveIndex    <    (i)))
                    lastPositiveIndex    =    (i);
            }
            else    {
                if  ((lastNegativeIndex    <    (i)))
                    lastNegativeIndex    =    (i);
            }
        }

        // positive series accumulate in positiveTotals, negative ones in negativeTotals
        chartDrawing.layerLabels.overrideItems    =    (new ObjectArray (ChartElement.class));
        // The override list is replaced on every draw and holds this draw's bands in series order.
        // Series whose createColumn returns null are left out, so list positions need not match
        // series indices.
        for  (int i    =    (0); i    <    (seriesCount); i    +=    (1))    {
            ColoredMarker column;
            if  (((records.getCategory(i)    <    (0)    ? 0 : 1) != 0))
                column  =    (createColumn (ctx, seriesCount, i, positiveTotals, bottom, left, true, labelOffset));
            else
                column  =    (createColumn (ctx, seriesCount, i, negativeTotals, bottom, left, true, labelOffset));

            if  ((column != null))
                chartDrawing.layerLabels.overrideItems.add (column);
        }

        ChartBand     previousBand    =    null;
        ChartBand     band    =    null;
        // Walking from the end, each band is joined to the band before it in the list, and the
        // first band joins nothing. With three bands, band 2 joins band 1 and band 1 joins band 0.
        for  (int i    =    (chartDrawing.layerLabels.overrideItems.size ()    -    (1)); i    >    (-1); i    -=    (1))    {
            band    =    (((ChartBand)    (chartDrawing.layerLabels.overrideItems.get (i))));

            if  ((i    >    (0)))    {
                previousBand    =    (((ChartBand)    (chartDrawing.layerLabels.overrideItems.get (i    -    (1)))));
                band.joinWith (previousBand);
            }
        }

        // Bands are added to the layer in list order only after every join is made.
        for  (int i    =    (0); i    <    (chartDrawing.layerLabels.overrideItems.count ()); i    +=    (1))
            chartDrawing.layerLabels.addElement (chartDrawing.layerLabels.overrideItems.get (i));
    }
    /**
     * Builds the band for series i. totals is the running-total array for the series' direction
     * and is updated in place, so stacking depends on series being built in index order.
     * layerThickness is the extrusion depth. Returns null when no row added an outline point.
     */
    protected ColoredMarker createColumn (ChartContext ctx, int seriesCount, int i, DoubleArray totals,
            double bottom, double left, boolean growFromBase, double layerThickness)
    {
        setCurrentAxis(records.getCategory(i));
        // 1 for a category of zero or above, and 0 for a negative one. Percent mode turns this
        // into the sign passed to getAbsoluteSum.
        int     direction     =    (records.getCategory(i)    <    (0)    ? 0 : 1);
        boolean         showValues     =    (attributes.isValueShown ());
        boolean         moveToBack     =       (i    ==    (seriesCount    -    (1)));

        ObjectArray     sideFaces    =    null;
        if  (growFromBase)    {
            // Side faces are collected only when growFromBase is set; drawColumns always sets it.
            sideFaces    =    (new ObjectArray (Polygon.class));
        }
        ObjectArray     outline    =    new ObjectArray (OZPoint.class);

        double 	cumulated     =    (0.0);
        double         categoryValue        =       0.0;
        double         length     =    0.0;
        double         intercept     =    0.0;

        int                 index       =        -1;
        int             incem                                =        1;

        // With fixed digits, rows are spaced by unitSize per record instead of by category value.
        // cumulated starts at unitSize times the row count and grows by each row's width.
        if  ((fixedDigits))
            cumulated    +=    (unitSize * records.getRowCount());
        else
            records.getRowCount();

        ChartLayer     layer    =    new ChartLayer ();
        // When reversed but not inverted, handles are held back in overrideItems and added to the
        // layer in reverse order after the loop.
        if  (((reversed) && (!(inverted))))
            layer.overrideItems    =    (new ObjectArray (ChartElement.class));

        int         recordCount;
        // The loop has no break and ends only when records.getColumnCount() stops returning a
        // positive count, so its result must change across iterations through the data source's
        // own state. The count read here is also the row width for fixed-digit spacing.
        while  (((recordCount    =    records.getColumnCount())    >    (0)))    {
            // index is the row number and advances before any skip, so a skipped row still uses up
            // its slot in totals.
            index    +=    (1);

            double         value    =    (records.getValue (i));

            if  (!(fixedDigits))    {
                categoryValue           =       records.getCurrentValue();
                // A row with no category value is skipped entirely: no outline point, face or
                // label.
                if  (Double.isNaN (categoryValue))    {
                    continue;
                }
            }

            boolean         nan    =    (Double.isNaN (value));
            // A missing value is drawn at currentMax when currentFlagSet is set, and at currentMin
            // otherwise. nan stays true, so without fixed digits the row adds no outline point,
            // and its handle is hidden.
            if  (nan)    {
                if  ((currentFlagSet))
                    value    =    (currentMax);
                else
                    value    =    (currentMin);
            }

            double         pos;
            // Cumulative values are added to this row's running total, which already holds earlier
            // series of the same direction, and the total is what gets plotted. For example,
            // series 0 with 3 and series 1 with 4 in row 0 plot at 3 and 7.
            if  (attributes.isCumulative ())    {
                if  (!(nan))
                    totals.set (index    ,    totals.get (index)    +    (value));

                value    =    (totals.get (index));
                pos    =    (valueToOffsetAlt(currentMax, value, currentMin));
            }
            else
                if  (attributes.isPercentCumulative ())    {
                    if  (!(nan))    {
                        // In percent mode the value becomes its share of the absolute sum for this
                        // direction, then stacks like a cumulative value. For example, 25 against
                        // a sum of 200 adds 12.5. A zero sum marks the row as missing.
                        double 	accumulatedValue     =    records.getAbsoluteSum(direction    !=    (0)    ? 1 : -1);
                        if  ((accumulatedValue    ==    (0.0)))    {
                            nan    =    (true);
                        }
                        else {
                            value    /=    (accumulatedValue);
                            value    *=    (100.0);
                        }
                        totals.set (index    ,    totals.get (index)    +    (value));
                    }
                    value    =    (totals.get (index));
                    // The last series of each direction is set to 100 when currentMin is 0,
                    // whatever the running total holds.
                    if  (((i    ==    (lastPositiveIndex))    ||    (i    ==    (lastNegativeIndex))))    {
                        if  ((currentMin    ==    (0.0)))
                            value    =    (100.0);
                    }

                    pos    =    (valueToOffsetAlt(currentMax, value, currentMin));
                }
                else
                {
                    pos    =    (valueToOffsetAlt(currentMax, value, currentMin));
                }

            double     snappedPos                =    OZ.snap (pos ,    (0.0));

            // For fixed-digit rows, intercept is the row's centre when stacked and its start
            // otherwise, counted from the axis start or, when inverted, back from rangeMax.
            // Example: unitSize 10, row count 2, recordCount 3, stacked and not inverted give
            // intercept 20 + 15 = 35, after which cumulated becomes 50.
            if  ((fixedDigits))    {
                if  ((inverted))    {
                    intercept    =    (rangeMax    -    cumulated);
                    if  (isStacked ())
                        intercept    -=    (unitSize    *    recordCount    /    2.0);
                }
                else    {
                    intercept    =    (cumulated);
                    if  (isStacked ())
                        intercept    +=    (unitSize    *    recordCount    /    2.0);
                }

                cumulated    +=    (unitSize    *    (recordCount));
            }
            else
            {
                // Otherwise the category value itself is mapped onto the category range.
                intercept           =               OZ.snap (valueToOffset(rangeMax, categoryValue , rangeMin), (0.0));
            }

            OZPoint     point;

            // When not reversed, the value runs along x from left and the category runs up from
            // bottom. When reversed, intercept moves the point both right and up, and the whole
            // row sits layerThickness higher.
            if  ((reversed))
                point    =    (new OZPoint (left    +    (snappedPos)    +    (intercept), bottom    -    (layerThickness    ) -    (intercept)));
            else
                point    =    (new OZPoint (left    +    (snappedPos), bottom    -    (intercept)));

            // Missing values add no geometry unless fixed digits is on, in which case the
            // substituted value is drawn.
            if  ((fixedDigits)    ||    (!(nan)))    {

                if  ((reversed))    {
                    // The first drawn row opens the outline at the base, level with that row.
                    if  ((outline.size ()    ==    (0)))
                        outline.push (new OZPoint (left    +    (intercept) ,  bottom -    (layerThickness    ) -    (intercept)));

                    outline.push (new OZPoint (point));

                    // side face between the previous point and this one
                    if  (((growFromBase)    &&    (index    >    (0))))    {
                        int         pointCount    =    (outline.size ());
                        OZPoint p1 = (OZPoint) outline.get (pointCount    -    (2));
                        OZPoint p2 = (OZPoint) outline.get (pointCount    -    (1));

                        OZPoint[]    faceCorners    =    (new OZPoint[4]);
                        faceCorners[0]           =    (new OZPoint (p1.x,                          p1.y));
                        faceCorners[1]           =    (new OZPoint (p2.x,                          p2.y));
                        // Reversed side faces hang layerThickness below the outline edge, toward
                        // larger y.
                        faceCorners[2]           =    (new OZPoint (p2.x,                          p2.y     +        layerThickness));
                        faceCorners[3]           =    (new OZPoint (p1.x,                          p1.y     +        layerThickness));
                        sideFaces.add (new Polygon (faceCorners, 4));
                    }
                }
                else    {
                    // Non-reversed outlines open at (left, bottom - intercept), the value origin
                    // on this row.
                    if  ((outline.size ()    ==    (0)))
                        outline.add (new OZPoint (left, bottom    -    (intercept)));

                    outline.add (new OZPoint (point));

                    // side face between the previous point and this one
                    if  (((growFromBase)    &&    (index    >    (0))))    {
                        int         pointCount    =    (outline.size ());
                        OZPoint p1 = (OZPoint) outline.get (pointCount    -    (2));
                        OZPoint p2 = (OZPoint) outline.get (pointCount    -    (1));

                        OZPoint[]    faceCorners    =    (new OZPoint[4]);
                        faceCorners[0]           =    (new OZPoint (p1.x,                          p1.y));
                        faceCorners[1]           =    (new OZPoint (p2.x,                          p2.y));
                        // Non-reversed side faces are pushed back along the depth diagonal:
                        // +layerThickness in x and -layerThickness in y.
                        faceCorners[2]           =    (new OZPoint (p2.x      +          layerThickness,  p2.y        - layerThickness));
                        faceCorners[3]           =    (new OZPoint (p1.x      +          layerThickness,  p1.y        - layerThickness));
                        sideFaces.add (new Polygon (faceCorners, 4));
                    }
                }
            }

            // The label gets the value as plotted, so cumulative modes label the running total or
            // percentage rather than the raw value.
            DataLabel     label    =    createLabel (i,  value);

            // The handle point is moved to the middle of the depth after its outline vertex was
            // recorded: down by half the thickness when reversed, and half along the diagonal
            // otherwise.
            if  ((reversed))    {
                point.y         +=       layerThickness     /    (2.0);
            }
            else {
                point.x         +=       layerThickness     /    (2.0);
                point.y         -=       layerThickness     /    (2.0);
            }

            EdgeHandle handle     =    (new EdgeHandle (i,    point,   left,
                        attributes.getSeriesColor (i),
                        attributes,
                        label, attributes.getLabelOption (1)));

            handle.setReversed (false);
            handle.updateLayout ();

            // Held-back handles are hidden when missing but are not sent to chartStyle here; the
            // loop after the rows does that, and only for visible handles.
            if  (((reversed) && (!(inverted))))    {
                layer.overrideItems.add (handle);
                if  (nan)
                    handle.setVisible (false);
                continue;
            }

            layer.addElement (handle);

            // Missing rows keep a hidden handle in the layer but never reach chartStyle.
            if  ((nan))    {
                handle.setVisible (false);
                continue;
            }

            if  ((showValues))
                chartStyle.addElement (handle);
        }//Main loop ends

        if  (((reversed) && (!(inverted))))    {
            // Adds the held-back handles from the last row to the first, reversing their row
            // order.
            for  (int k    =    (layer.overrideItems.size ()    -    (1)); k    >    (-1); k    -=    (1))    {
                layer.addElement (layer.overrideItems.elementAt (k));
                if  (showValues    &&    layer.overrideItems.elementAt (k).isVisible ())
                    chartStyle.addElement (((ChartLabel)    (layer.overrideItems.elementAt (k))));
            }
        }

        // close the outline back to the base line
        int         pointCount    =    (outline.size ());
        // Closes the outline with a point back on the base at the last point's y. When reversed
        // this is at left + intercept, using the last row's intercept; otherwise it is at left.
        if  ((reversed))    {
            if  ((pointCount    !=    (0)))
                outline.add (new OZPoint (left    +    (intercept) ,    ((OZPoint)    (outline.get (pointCount    -    (1)))).y));
        }
        else if  ((pointCount    !=    (0)))
            outline.add (new OZPoint (left,    ((OZPoint)    (outline.get (pointCount    -    (1)))).y));

        int         outlineSize    =    (outline.size ());
        ChartBand     band    =    null;
        // Any drawn row leaves at least three points (base, value, closing point), so this fails
        // only when no row was drawn, and then null is returned.
        if  ((outlineSize    >    (1)))    {
            // Each end cap is a quad on the outline's first or last edge, extruded like the side
            // faces. inverted swaps which end becomes capCorners and which becomes
            // otherCapCorners.
            if  ((reversed))    {
                OZPoint[]    capCorners    =    (new OZPoint[4]);
                OZPoint      capPoint    =    ((OZPoint)    (outline.get (!(inverted) ? outlineSize - 1 : 0)));
                double      capX    =    ((OZPoint)    (outline.get (!(inverted) ? outlineSize - 2 : 1))).x;
                capCorners[0]           =    (new OZPoint (capPoint.x,      capPoint.y));
                capCorners[1]           =    (new OZPoint (capPoint.x,      capPoint.y    +    layerThickness));
                capCorners[2]           =    (new OZPoint (capX,          capPoint.y    +    layerThickness));
                capCorners[3]           =    (new OZPoint (capX,          capPoint.y));

                OZPoint[]    otherCapCorners    =    (new OZPoint[4]);
                OZPoint      otherCapPoint    =    ((OZPoint)    (outline.get ((inverted) ? outlineSize - 1 : 0)));
                double      otherCapX    =    ((OZPoint)    (outline.get ((inverted) ? outlineSize - 2 : 1))).x;
                otherCapCorners[0]      =    (new OZPoint (otherCapPoint.x,     otherCapPoint.y));
                otherCapCorners[1]      =    (new OZPoint (otherCapPoint.x,     otherCapPoint.y    +    layerThickness));
                otherCapCorners[2]      =    (new OZPoint (otherCapX,         otherCapPoint.y    +    layerThickness));
                otherCapCorners[3]      =    (new OZPoint (otherCapX,         otherCapPoint.y));

                // The band takes the outline, both caps, the side faces and the layer holding the
                // row handles.
                band    =    new ChartBand (i,
                        new Polygon (outline,        outline.size ()),
                        new Polygon (capCorners, 4),
                        new Polygon (otherCapCorners, 4),
                        sideFaces,
                        attributes.getSeriesColor (i),
                        attributes, layer, records.buildValueLabel(i), true);
            }
            else    {
                OZPoint[]    capCorners    =    (new OZPoint[4]);
                OZPoint      capPoint    =    ((OZPoint)    (outline.get (!(inverted) ? 0 : outlineSize - 1)));
                double      capX    =    ((OZPoint)    (outline.get (!(inverted) ? 1 : outlineSize - 2))).x;
                capCorners[0]           =    (new OZPoint (capPoint.x,                    capPoint.y));
                capCorners[1]           =    (new OZPoint (capPoint.x    +    layerThickness,  capPoint.y    -    layerThickness));
                capCorners[2]           =    (new OZPoint (capX    +    layerThickness,      capPoint.y    -    layerThickness));
                capCorners[3]           =    (new OZPoint (capX,                        capPoint.y));

                OZPoint[]    otherCapCorners    =    (new OZPoint[4]);
                OZPoint      otherCapPoint    =    ((OZPoint)    (outline.get ((inverted) ? 0 : outlineSize - 1)));
                double      otherCapX    =    ((OZPoint)    (outline.get ((inverted) ? 1 : outlineSize - 2))).x;
                otherCapCorners[0]      =    (new OZPoint (otherCapPoint.x,                    otherCapPoint.y));
                otherCapCorners[1]      =    (new OZPoint (otherCapPoint.x    +    layerThickness,  otherCapPoint.y    -    layerThickness));
                otherCapCorners[2]      =    (new OZPoint (otherCapX    +    layerThickness,      otherCapPoint.y    -    layerThickness));
                otherCapCorners[3]      =    (new OZPoint (otherCapX,                        otherCapPoint.y));

                band    =    new ChartBand (i,
                        new Polygon (outline,        outline.size ()),
                        new Polygon (capCorners, 4),
                        new Polygon (otherCapCorners, 4),
                        sideFaces,
                        attributes.getSeriesColor (i),
                        attributes, layer, records.buildValueLabel(i), true);
            }
        }

        return (band);
    }
}
