package app.client.shape.chart;

import app.client.util.ChartSeriesData;
import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import oz.client.ChartContext;
import oz.client.Point2;
import oz.client.Point2D2;
import oz.client.render.Canvas;
import app.client.shape.ShapeAttributes2;
import app.client.util.TextRecord;

/**
 * Draws each series as one extruded band whose outline joins the column tops across all
 * categories, with side faces and two end caps built from the layer thickness.
 */
public class ColumnChart2 extends AxisChartPainter
{
    protected ChartSeriesData records;
    protected int		lastPositiveIndex;
    protected int		lastNegativeIndex;

    public ColumnChart2(Canvas canvas, TextRecord records, ShapeAttributes2 shapeAttributes, ChartPlot plot, ElementContainer container)
    {
        super(canvas, records, shapeAttributes, plot, container);
        this.records = this.dataSource;

        // Stack layout is 2 for cumulative or percent-cumulative charts and 0 otherwise.
        valueMode       =    (!((attributes.isCumulative () || attributes.isPercentCumulative ()))) ?    (0) :    (2);
    }
    @Override
    protected boolean isStacked()
    {
        // Only size setting 1 counts as stacked; 2 and any other value give false.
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
        // With no series there is nothing to draw, so the element layer is left unchanged.
        int             cnt     =    records.size();
        if (cnt <    1)
            return;

        DoubleArray     lcllyAdjstdVctr    =    new DoubleArray (precision);

        lcllyAdjstdVctr.setSize (precision);

        DoubleArray     usdVctr    =    new DoubleArray (precision);
        usdVctr.setSize (precision);

        // Bottom and left are the pixel origin that every band point is offset from.
        double bttm = ctx.height - this.plotArea.bottom - bottomExtent - getAvailableWidth();
        double lft = this.plotArea.left +    (leftExtent);
        double usdSubttlVl                                =    (0.0);
        for  (int i    =    (0); i    <    (this.precision); i += 1)    {
            usdVctr.set (i, usdSubttlVl);
            lcllyAdjstdVctr.set (i, usdSubttlVl);
        }

        // -1 means no series of that direction exists, so the later index checks never match.
        lastPositiveIndex    =    ((int)    ((-1)));
        lastNegativeIndex    =    ((int)    ((-1)));

        for  (int i    =    (0); i    <    (cnt); i    += 1)    {
            // A negative direction marks a negative series; zero or above counts as positive.
            if  (((records.getCategory(i)    <    (0)    ? ((int)    ((0))) : ((int)    ((1)))) != 0))    {
                if  ((lastPositiveIndex    <    (i)))
                    lastPositiveIndex    =    (i);
            }
            else    {
                if  ((lastNegativeIndex    <    (i)))
                    lastNegativeIndex    =    (i);
            }
        }

        // positive series accumulate in usdVctr, negative ones in lcllyAdjstdVctr
        chartDrawing.layerLabels.overrideItems    =    (new ObjectArray (ChartElement.class));
        for  (int i    =    (0); i    <    (cnt); i    +=    (1))    {
            ColoredMarker clmn;
            // Each series adds onto the running totals of its own direction only, so stacks above
            // and below the base never mix.
            if  (((records.getCategory(i)    <    (0)    ? ((int)    ((0))) : ((int)    ((1)))) != 0))
                clmn  =    (createColumn (ctx, cnt, i, usdVctr, bttm, lft, true, labelOffset));
            else
                clmn  =    (createColumn (ctx, cnt, i, lcllyAdjstdVctr, bttm, lft, true, labelOffset));

            if  ((clmn != null))
                chartDrawing.layerLabels.overrideItems.add (clmn);
        }

        ChartBand     clmnndx0    =    null;
        ChartBand     clmnndx1    =    null;
        // Walks from last to first, linking each band to the one before it; the first band gets no
        // link.
        for  (int i    =    (chartDrawing.layerLabels.overrideItems.size ()    -    (1)); i    >    (-1); i    -=    (1))    {
            clmnndx1    =    (((ChartBand)    (chartDrawing.layerLabels.overrideItems.get (i))));

            if  ((i    >    (0)))    {
                clmnndx0    =    (((ChartBand)    (chartDrawing.layerLabels.overrideItems.get (i    -    (1)))));
                clmnndx1.joinWith (clmnndx0);
            }
        }

        // Bands are added to the layer only after linking, in series order.
        for  (int i    =    (0); i    <    (chartDrawing.layerLabels.overrideItems.count ()); i    +=    (1))
            chartDrawing.layerLabels.addElement (((ChartElement)    (chartDrawing.layerLabels.overrideItems.get (i))));
    }
    protected ColoredMarker createColumn (ChartContext ctx, int cnt, int i, DoubleArray usdVctr,
            double bttm, double lft, boolean grwFrmBs, double lyrThrknss)
    {
        // Set before any value is mapped to a pixel so this series uses the scale for its
        // direction.
        setCurrentAxis(records.getCategory(i));
        int     cln     =    (records.getCategory(i)    <    (0)    ? ((int)    ((0))) : ((int)    ((1))));
        boolean         dspyVl     =    (attributes.isValueShown ());
        // This value is computed but never read below.
        boolean         mvToBck     =       (i    ==    (cnt    -    (1)));

        ObjectArray     sideFaces    =    null;
        if  (grwFrmBs)    {
            sideFaces    =    (new ObjectArray (Polygon.class));
        }
        ObjectArray     lnArr    =    new ObjectArray (Point2.class);

        double 	ccmltd     =    (0.0);
        double         rplls        =       0.0;
        double         lngth     =    0.0;
        double         intrcpt     =    0.0;

        int                 ndx       =        -1;
        int             incem                                =        1;

        // With even spacing the cumulated offset starts at the rewind return value times the
        // category width.
        if  ((fixedDigits))
            ccmltd    +=    (unitSize * records.getRowCount());
        else
            records.getRowCount();

        ChartLayer     lyr    =    new ChartLayer ();
        if  (((reversed) && (!(inverted))))
            lyr.overrideItems    =    (new ObjectArray (ChartElement.class));

        int         rcrdCnt;
        // The loop runs while next() returns a positive record count; that count is also the
        // category width multiplier.
        while  (((rcrdCnt    =    records.getColumnCount())    >    (0)))    {
            ndx    +=    (1);

            double         value    =    (records.getValue (i));

            // With uneven spacing a record whose category value is NaN is skipped entirely and
            // produces no point or handle.
            if  (!(fixedDigits))    {
                rplls           =       records.getCurrentValue();
                if  (Double.isNaN (rplls))    {
                    continue;
                }
            }

            // A missing value is drawn at the axis minimum or maximum so the geometry stays
            // closed, and its handle is hidden later.
            boolean         nan    =    (Double.isNaN (value));
            if  (nan)    {
                if  ((currentFlagSet))
                    value    =    (currentMax);
                else
                    value    =    (currentMin);
            }

            double         pos;
            // The running total is updated only for real values, but a gap still draws at the
            // current total.
            if  (attributes.isCumulative ())    {
                if  (!(nan))
                    usdVctr.set (ndx    ,    usdVctr.get (ndx)    +    (value));

                value    =    (usdVctr.get (ndx));
                pos    =    (valueToOffsetAlt(currentMax, value, currentMin));
            }
            else
                if  (attributes.isPercentCumulative ())    {
                    if  (!(nan))    {
                        // The total is taken for this series' sign, 1 for positive and -1 for
                        // negative. For example, a value of 25 over a total of 200 adds 12.5
                        // percent to the stack.
                        double 	accumulatedValue     =    records.getAbsoluteSum(cln    !=    (0)    ? ((int)    ((1))) : ((int)    ((-1))));
                        // A zero total cannot be divided by, so the point is treated as missing
                        // and its share is not added.
                        if  ((accumulatedValue    ==    (0.0)))    {
                            nan    =    (true);
                        }
                        else {
                            value    /=    (accumulatedValue);
                            value    *=    (100.0);
                        }
                        usdVctr.set (ndx    ,    usdVctr.get (ndx)    +    (value));
                    }
                    value    =    (usdVctr.get (ndx));
                    // On the outermost series of each direction, a zero axis maximum forces the
                    // top to 100.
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

            double     bs                =    OZ.snap (pos ,    (0.0));

            if  ((fixedDigits))    {
                if  ((inverted))    {
                    // Reversed axes measure the category position from the far end of the extent.
                    intrcpt    =    (rangeMax    -    ccmltd);
                    // Stacked columns are centred in their slot: slot width 40 with 2 records adds
                    // 40 to the intercept.
                    if  (isStacked ())
                        intrcpt    -=    (unitSize    *    rcrdCnt    /    2.0);
                }
                else    {
                    intrcpt    =    (ccmltd);
                    if  (isStacked ())
                        intrcpt    +=    (unitSize    *    rcrdCnt    /    2.0);
                }

                // The cumulated offset advances by the full slot width on every record, whether or
                // not a point is drawn.
                ccmltd    +=    (unitSize    *    (rcrdCnt));
            }
            else
            {
                intrcpt           =               OZ.snap (valueToOffset(rangeMax, rplls , rangeMin), (0.0));
            }

            Point2     crtsnPnt;

            if  ((reversed))
                crtsnPnt    =    (new Point2 (lft    +    (bs)    +    (intrcpt), bttm    -    (lyrThrknss    ) -    (intrcpt)));
            else
                crtsnPnt    =    (new Point2 (lft    +    (bs), bttm    -    (intrcpt)));

            // With uneven spacing a missing value leaves no outline point, so the outline skips
            // it.
            if  ((fixedDigits)    ||    (!(nan)))    {

                if  ((reversed))    {
                    // The first outline point sits on the base line so the band rises from the
                    // axis.
                    if  ((lnArr.size ()    ==    (0)))
                        lnArr.push (new Point2 (lft    +    (intrcpt) ,  bttm -    (lyrThrknss    ) -    (intrcpt)));

                    lnArr.push (new Point2 (crtsnPnt));

                    // side face between the previous point and this one
                    if  (((grwFrmBs)    &&    (ndx    >    (0))))    {
                        int         pntCnt    =    (lnArr.size ());
                        Point2 p1 = (Point2) lnArr.get (pntCnt    -    (2));
                        Point2 p2 = (Point2) lnArr.get (pntCnt    -    (1));

                        Point2[]    clmnCrnrs    =    (new Point2[4]);
                        clmnCrnrs[0]           =    (new Point2 (p1.x,                          p1.y));
                        clmnCrnrs[1]           =    (new Point2 (p2.x,                          p2.y));
                        clmnCrnrs[2]           =    (new Point2 (p2.x,                          p2.y     +        lyrThrknss));
                        clmnCrnrs[3]           =    (new Point2 (p1.x,                          p1.y     +        lyrThrknss));
                        sideFaces.add (new Polygon (clmnCrnrs, 4));
                    }
                }
                else    {
                    if  ((lnArr.size ()    ==    (0)))
                        lnArr.add (new Point2 (lft, bttm    -    (intrcpt)));

                    lnArr.add (new Point2 (crtsnPnt));

                    // side face between the previous point and this one
                    if  (((grwFrmBs)    &&    (ndx    >    (0))))    {
                        int         pntCnt    =    (lnArr.size ());
                        Point2 p1 = (Point2) lnArr.get (pntCnt    -    (2));
                        Point2 p2 = (Point2) lnArr.get (pntCnt    -    (1));

                        Point2[]    clmnCrnrs    =    (new Point2[4]);
                        clmnCrnrs[0]           =    (new Point2 (p1.x,                          p1.y));
                        clmnCrnrs[1]           =    (new Point2 (p2.x,                          p2.y));
                        clmnCrnrs[2]           =    (new Point2 (p2.x      +          lyrThrknss,  p2.y        - lyrThrknss));
                        clmnCrnrs[3]           =    (new Point2 (p1.x      +          lyrThrknss,  p1.y        - lyrThrknss));
                        sideFaces.add (new Polygon (clmnCrnrs, 4));
                    }
                }
            }

            DataLabel     lbl    =    createLabel (i,  value);

            if  ((reversed))    {
                // The handle is moved to the middle of the layer depth so it sits on the visible
                // face.
                crtsnPnt.y         +=       lyrThrknss     /    (2.0);
            }
            else {
                crtsnPnt.x         +=       lyrThrknss     /    (2.0);
                crtsnPnt.y         -=       lyrThrknss     /    (2.0);
            }

            EdgeHandle ed     =    (new EdgeHandle (i,    crtsnPnt,   lft,
                        attributes.getSeriesColor (i),
                        attributes,
                        lbl, attributes.getLabelOption (1)));

            ed.setReversed (false);
            ed.updateLayout ();

            // Horizontal, non-reversed handles are collected in order and added to the layer in
            // reverse afterwards, so the last category is added first.
            if  (((reversed) && (!(inverted))))    {
                lyr.overrideItems.add (ed);
                if  (nan)
                    ed.setVisible (false);
                continue;
            }

            lyr.addElement (ed);

            // Missing points keep a hidden handle but never get a label.
            if  ((nan))    {
                ed.setVisible (false);
                continue;
            }

            if  ((dspyVl))
                chartStyle.addElement (ed);
        }//Main loop ends

        if  (((reversed) && (!(inverted))))    {
            // Reverse order is used here so stacking order matches the other layouts; labels are
            // added only for visible handles.
            for  (int lyrI    =    (lyr.overrideItems.size ()    -    (1)); lyrI    >    (-1); lyrI    -=    (1))    {
                lyr.addElement (((ChartElement)    (lyr.overrideItems.elementAt (lyrI))));
                if  (dspyVl    &&    ((ChartElement)    (lyr.overrideItems.elementAt (lyrI))).isVisible ())
                    chartStyle.addElement (((ChartLabel)    (lyr.overrideItems.elementAt (lyrI))));
            }
        }

        // close the outline back to the base line
        int         pntCnt    =    (lnArr.size ());
        // The outline is closed with a point back at the base, level with the last point.
        if  ((reversed))    {
            if  ((pntCnt    !=    (0)))
                lnArr.add (new Point2 (lft    +    (intrcpt) ,    ((Point2)    (lnArr.get (pntCnt    -    (1)))).y));
        }
        else if  ((pntCnt    !=    (0)))
            lnArr.add (new Point2 (lft,    ((Point2)    (lnArr.get (pntCnt    -    (1)))).y));

        int         allCnt    =    (lnArr.size ());
        ChartBand     vrClmn    =    null;
        // A band needs at least two outline points; otherwise null is returned and the caller
        // skips it.
        if  ((allCnt    >    (1)))    {
            if  ((reversed))    {
                Point2[]    capCrnrs    =    (new Point2[4]);
                // The caps are taken from the outline's first and last segments, swapped when the
                // axis is reversed.
                Point2      capPnt    =    ((Point2)    (lnArr.get (!(inverted) ? allCnt - 1 : 0)));
                double      capX    =    ((Point2)    (lnArr.get (!(inverted) ? allCnt - 2 : 1))).x;
                capCrnrs[0]           =    (new Point2 (capPnt.x,      capPnt.y));
                capCrnrs[1]           =    (new Point2 (capPnt.x,      capPnt.y    +    lyrThrknss));
                capCrnrs[2]           =    (new Point2 (capX,          capPnt.y    +    lyrThrknss));
                capCrnrs[3]           =    (new Point2 (capX,          capPnt.y));

                Point2[]    otherCapCrnrs    =    (new Point2[4]);
                Point2      otherCapPnt    =    ((Point2)    (lnArr.get ((inverted) ? allCnt - 1 : 0)));
                double      otherCapX    =    ((Point2)    (lnArr.get ((inverted) ? allCnt - 2 : 1))).x;
                otherCapCrnrs[0]      =    (new Point2 (otherCapPnt.x,     otherCapPnt.y));
                otherCapCrnrs[1]      =    (new Point2 (otherCapPnt.x,     otherCapPnt.y    +    lyrThrknss));
                otherCapCrnrs[2]      =    (new Point2 (otherCapX,         otherCapPnt.y    +    lyrThrknss));
                otherCapCrnrs[3]      =    (new Point2 (otherCapX,         otherCapPnt.y));

                vrClmn    =    new ChartBand (i,
                        new Polygon (lnArr,        lnArr.size ()),
                        new Polygon (capCrnrs, 4),
                        new Polygon (otherCapCrnrs, 4),
                        sideFaces,
                        attributes.getSeriesColor (i),
                        attributes, lyr, records.buildValueLabel(i), true);
            }
            else    {
                Point2[]    capCrnrs    =    (new Point2[4]);
                Point2      capPnt    =    ((Point2)    (lnArr.get (!(inverted) ? 0 : allCnt - 1)));
                double      capX    =    ((Point2)    (lnArr.get (!(inverted) ? 1 : allCnt - 2))).x;
                capCrnrs[0]           =    (new Point2 (capPnt.x,                    capPnt.y));
                capCrnrs[1]           =    (new Point2 (capPnt.x    +    lyrThrknss,  capPnt.y    -    lyrThrknss));
                capCrnrs[2]           =    (new Point2 (capX    +    lyrThrknss,      capPnt.y    -    lyrThrknss));
                capCrnrs[3]           =    (new Point2 (capX,                        capPnt.y));

                Point2[]    otherCapCrnrs    =    (new Point2[4]);
                Point2      otherCapPnt    =    ((Point2)    (lnArr.get ((inverted) ? 0 : allCnt - 1)));
                double      otherCapX    =    ((Point2)    (lnArr.get ((inverted) ? 1 : allCnt - 2))).x;
                otherCapCrnrs[0]      =    (new Point2 (otherCapPnt.x,                    otherCapPnt.y));
                otherCapCrnrs[1]      =    (new Point2 (otherCapPnt.x    +    lyrThrknss,  otherCapPnt.y    -    lyrThrknss));
                otherCapCrnrs[2]      =    (new Point2 (otherCapX    +    lyrThrknss,      otherCapPnt.y    -    lyrThrknss));
                otherCapCrnrs[3]      =    (new Point2 (otherCapX,                        otherCapPnt.y));

                vrClmn    =    new ChartBand (i,
                        new Polygon (lnArr,        lnArr.size ()),
                        new Polygon (capCrnrs, 4),
                        new Polygon (otherCapCrnrs, 4),
                        sideFaces,
                        attributes.getSeriesColor (i),
                        attributes, lyr, records.buildValueLabel(i), true);
            }
        }

        return (vrClmn);
    }
}
