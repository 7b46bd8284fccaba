package app.client.shape;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;

// Paginated (flowed) report layout.
public class FlowLayout2 extends CompositeShape
{
    public oz.client.data.SystemDataSource output;
    protected boolean compact;
    protected boolean pageBreakPending;
    protected boolean columnBreakPending;
    private String label;
    private int scaleMode;
    public int frameIndex2;
    private int colCount;
    private int depth2;
    private double savedOffset;
    private boolean looped;
    private boolean hasSubReportPages;
    private boolean needsRelayout;
    private boolean expanded;
    private boolean exactPageMode;
    private boolean labelsVisible;
    private boolean splitMode;
    private boolean paginate;
    private boolean deferInit;
    private ObjectArray pendingBands;
    private ObjectArray placedBands;
    private ObjectArray deferredBands;
    private int startRow;
    private int endRow;
    private double lastBottom;
    private PageTemplate pageTemplate;
    private boolean backgroundDone;
    private ShapePage currentPage;
    private oz.d.sinks.DataSink hasher;
    private int pendingCount;
    private Band headNode;
    private Band footerItem;
    private Band currentLine;
    private ObjectArray topMarginList;
    private ObjectArray itemList;
    private ObjectArray children3;
    private ObjectArray block2;
    private ObjectArray dataBands;
    private ObjectArray blockLineBands;
    private ObjectArray frontParts;
    private ObjectArray backParts;
    private ObjectArray detailFields;
    private ObjectArray altSteps;
    private Band borderItem;
    private ObjectArray groupFooterBands;
    private ObjectArray backgroundBands;
    private app.client.util.Extent cursor;
    private ChainedHashMap attributeMap = new ChainedHashMap();
    private oz.viewer.layout.PageFrame viewport;
    public ChainedHashMap anchor = new ChainedHashMap();
    private oz.client.control.PlaybackContext context;
    private boolean finished;
    private boolean virtualMode;

    @Override
    public boolean setProperty(String key, String value)
    {
        // Properties the base shape accepts are handled there first, and this class never sees
        // them.
        if (super.setProperty(key, value)) {return true;}

            if (key.equals("SRC"))
        {
            setTitle(value);
        }
        else if (key.equals("STYLE"))
        {
            if (value.equals("Normal"))
            {
                setScaleMode(0);
            }
            else if (value.equals("Center"))
            {
                setScaleMode(1);
            }
            else if (value.equals("Fit"))
            {
                setScaleMode(2);
            }
            else if (value.equals("Tile"))
            {
                setScaleMode(3);
            }
            else if (value.equals("FitByWidth"))
            {
                setScaleMode(5);
            }
            else if (value.equals("FitByHeight"))
            {
                setScaleMode(6);
            }
            else if (value.equals("Isotropic"))
            {
                setScaleMode(7);
            }
            else if (value.equals("FitByWidth_Center"))
            {
                setScaleMode(15);
            }
            else if (value.equals("FitByHeight_Center"))
            {
                setScaleMode(16);
            }
            else if (value.equals("Isotropic_Center"))
            {
                setScaleMode(17);
            }
            else if (value.equals("TopCenter"))
            {
                setScaleMode(8);
            }
            else if (value.equals("TopRight"))
            {
                setScaleMode(9);
            }
            else if (value.equals("MiddleLeft"))
            {
                setScaleMode(10);
            }
            else if (value.equals("MiddleRight"))
            {
                setScaleMode(11);
            }
            else if (value.equals("BottomLeft"))
            {
                setScaleMode(12);
            }
            else if (value.equals("BottomCenter"))
            {
                setScaleMode(13);
            }
            else if (value.equals("BottomRight"))
            {
                setScaleMode(14);
            }
        }
        else if (key.equals("ORIENTATION"))
        {
            viewport.setVisible((OZ.compareText(value, "true") == 0) ? true : false);
        }
        else if (key.equals("PAPERSIZE"))
        {
            viewport.setZoomMode(OZ.toInt(value));
        }
        else if (key.equals("PAPERWIDTH"))
        {
            // Only the width changes; the current height is kept. PAPERHEIGHT does the reverse.
            viewport.setSize(
                new oz.client.Point2D2(OZ.toDouble(value), viewport.getSizeCopy().y));
        }
        else if (key.equals("PAPERHEIGHT"))
        {
            viewport.setSize(
                new oz.client.Point2D2(viewport.getSizeCopy().x, OZ.toDouble(value)));
        }
        else if (key.equals("LEFTMARGIN"))
        {
            // The margins are read as a copy, edited, and set back. The new value takes effect
            // only through setMargins.
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.left = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("TOPMARGIN"))
        {
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.top = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("BOTTOMMARGIN"))
        {
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.bottom = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("RIGHTMARGIN"))
        {
            oz.client.OZRect temp = viewport.getMarginsCopy();
            temp.right = OZ.toDouble(value);

            viewport.setMargins(temp);
        }
        else if (key.equals("BOOKBINDMARGIN"))
        {
            viewport.setScale(OZ.toDouble(value));
        }
        else if (key.equals("BOOKBINDING"))
        {
            viewport.setEditState(OZ.toInt(value));
        }
        else if (key.equals("IMG_CHANGEABLE"))
        {
            setSortEnabled(
                (OZ.compareText(value, "true") == 0) ? true : false);
        }
        else if (key.equals("PAGEBORDER"))
        {
            setVisible9((OZ.compareText(value, "true") == 0) ? true : false);
        }
        else if (key.equals("SUBDATALIST"))
        {
            setLabels(value, true);
        }
        else if (key.equals("LEFTFREEZEPANESIZE"))
        {
            viewport.padding.left = OZ.toDouble(value);
        }
        else if (key.equals("TOPFREEZEPANESIZE"))
        {
            viewport.padding.top = OZ.toDouble(value);
        }
        else if (key.equals("RIGHTFREEZEPANESIZE"))
        {
            viewport.padding.right = OZ.toDouble(value);
        }
        else if (key.equals("BOTTOMFREEZEPANESIZE"))
        {
            viewport.padding.bottom = OZ.toDouble(value);
        }
        else {return false;}

        return true;
    }

    // Applies the stored state to the given shape and, recursively, to the shapes that depend on it
    private boolean propagateStyle(BandShape parent, CompositeShape source, boolean v)
    {
        String cachedTitle;
        boolean b;
        ObjectArray list;
        ReportShape key;

        cachedTitle = parent.getTitle();
        // Shapes with no stored state leave the flag unchanged, which makes a missing entry a
        // no-op for the caller.
        if (!attributeMap.containsKey(cachedTitle)) {return v;}

        // Recursion is gated by the state's label. A child is revisited only when its stored state
        // names this parent's title, so entries not in attributeMap are skipped.
        b = parent.applyState((ShapeState) attributeMap.get(cachedTitle), v);
        list = source.getChildShapes();

        for (int i = 0; i < list.getSize(); i++)
        {
            key = (ReportShape) list.get(i);
            // Every child gets linked to source, even those that are not revisited.
            key.setLinked(source);

            if (!attributeMap.containsKey(key.getTitle()))
            {
            }
            else if (((ShapeState) attributeMap.get(key.getTitle())).label.equals(
                    cachedTitle))
            {
                propagateStyle((BandShape) key, source, b);

            }
        }

        return b;
    }

    private void layoutPage()
    {
        layoutAtom(getContentBand(), null, 0);
    }

    public Band getHeaderItem()
    {
        return headNode;
    }

    public Band getFooterItem()
    {
        return footerItem;
    }

    public Band getTitleItem()
    {
        return currentLine;
    }

    public Band getBorderItem()
    {
        return borderItem;
    }

    public ObjectArray getTopMarginList()
    {
        return topMarginList;
    }

    public ObjectArray getItemList()
    {
        return itemList;
    }

    public ObjectArray getBlockList()
    {
        return block2;
    }

    public ObjectArray getShapeList()
    {
        return dataBands;
    }

    public double getWidth()
    {
        return getBoundsWidth();
    }

    public void setWidth3(double w) {}

    /**
     * The layout height is taken from the cursor's end X.
     */
    public double getHeight()
    {
        return cursor.getEndX();
    }

    public void setHeight3(double h) {}

    public void setPageSetup(oz.viewer.layout.PageFrame frame, int height)
    {
        // The page setup is rebuilt from frame with the given height rather than storing frame
        // itself.
        viewport = new oz.viewer.layout.PageFrame(height, frame);
    }

    public oz.viewer.layout.PageFrame getPageSetup()
    {
        return viewport;
    }

    // Check whether this subReport space is expanded
    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Find the element bound to the given binding, selection and column within this layout
     */
    public ElementRef findElement(String bindingName, String selName, String colName)
    {
        int idx;
        Band band;
        ElementRef elemRef;
        oz.client.data.DataSource2 dataSource;

        for (idx = 0; idx < children3.getSize(); idx++)
        {
            band = (Band) children3.get(idx);
            // Types 4 and 75 are matched on their own data source first and then through resolve.
            // Type 77 searches the nested sub report, type 10 is skipped, and any other type is
            // treated as a DataListShape.
            if (band.getType() == 4 || band.getType() == 75)
            {
                elemRef = band.findBinding();
                if (elemRef != null)
                {
                    dataSource = elemRef.getStyleSheet();
                    if (dataSource != null && dataSource.getSelectionName().equals(selName))
                    {
                        // An empty bindingName matches any binding. In that case a non-empty
                        // colName additionally requires the column to exist: if findColumn throws,
                        // the search continues with resolve and the other bands.
                        if (bindingName.length() == 0 || (dataSource.getBindingName().equals(bindingName)))
                        {
                            if (bindingName.length() != 0 || colName.length() == 0)
                            {
                                return elemRef;
                            }
                            else
                            {
                                try {dataSource.findColumn(colName); return elemRef;} catch (Throwable t) {}
                            }
                        }
                    }

                    if ((elemRef = elemRef.resolve(bindingName, selName, colName)) != null)
                    {
                        return elemRef;
                    }
                }
            }
            else if (band.getType() == 77)
            {
                elemRef = ((SubReport) band).findElement(bindingName, selName, colName);
                if (elemRef != null) {return elemRef;}
            }
            else {if (band.getType() != 10) { ElementRef dataSink = ((DataListShape) band).findBinding(bindingName, selName, colName);if (dataSink != null) {return dataSink;}}}
        }

        return null;
    }

    // Update the cell positions of the elements bound to the given selection
    public void updateFields(String old_binding, String old_select, int old_row, int old_column,
        int new_row, int new_column, String old_column2)
    {
        Band band;
        int idx;
        oz.client.data.BaseDataSource source;

        for (idx = 0; idx < children3.getSize(); idx++)
        {
            band = (Band) children3.get(idx);
            if (band.getType() == 4 || band.getType() == 75)
            {
                DataBoundShape db = (DataBoundShape) band;

                db.updateFields(old_binding, old_select, old_row, old_column, new_row, new_column,
                    old_column2);

                source = db.getStyleSheet();
                if (source != null)
                {
                    // A match on the linked binding and selection takes precedence over the band's
                    // own binding.
                    if (source.getLinkedBindingName().equals(old_binding) && source.getLinkedSelectionName().equals(old_select))
                    {
                        db.updateCellPosition(new_row, new_column);
                    }
                    else
                    {
                        if (source.getBindingName().equals(old_binding) && source.getSelectionName().equals(old_select))
                        {
                            // In a type 42 layout a direct match moves only type 75 bands, and it
                            // moves them to the old position. Type 4 bands fall through to the
                            // label2 check.
                            if (getType() != 42)
                            {
                                db.updateCellPosition(new_row, new_column);
                                continue;
                            }
                            if (band.getType() == 75)
                            {
                                db.updateCellPosition(old_row, old_column);
                                continue;
                            }
                        }
                        // The column label check applies only when old_column2 is non-empty and
                        // the band's order is positive.
                        if (!OZ.isEmpty(old_column2) && db.getOrder() > 0
                            && db.getLabel2().equals(old_column2))
                        {
                            db.updateCellPosition(new_row, new_column);
                        }
                    }
                }
            }
            else if (band.getType() == 77)
            {
                SubReport subRpt = (SubReport) band;

                subRpt.addBox(old_binding, old_select, old_row, old_column, new_row, new_column);
            }
            else {if (band.getType() != 10) { DataListShape rpt = (DataListShape) band;rpt.setBindingRange(old_binding, old_select, new_row, new_column);}}
        }
    }

    public boolean hasMatch(String binding, String sheet, String label2)
    {
        Band band;
        int idx;
        oz.client.data.BaseDataSource source;

        for (idx = 0; idx < children3.getSize(); idx++)
        {
            band = (Band) children3.get(idx);
            if (band.getType() == 4 || band.getType() == 75)
            {
                DataBoundShape db = (DataBoundShape) band;
                source = db.getStyleSheet();
                if (source != null)
                {
                    // The tests here follow the same order as updateFields: the linked binding
                    // first, then the direct binding with the type 42 rule, then label2.
                    if (source.getLinkedBindingName().equals(binding) && source.getLinkedSelectionName().equals(sheet))
                    {
                        return true;
                    }
                }
                if (source != null)
                {
                    if (source.getBindingName().equals(binding) && source.getSelectionName().equals(sheet))
                    {
                        if (getType() != 42) {return true;}
                        else if (band.getType() == 75) {return true;}
                    }
                    if ((!OZ.isEmpty(label2)) && db.getOrder() > 0)
                        if (db.getLabel2().equals(label2))
                        {
                            return true;
                        }
                }
            }
            else if (band.getType() == 77)
            {
                SubReport subRpt = (SubReport) band;

                if (subRpt.containsText(binding, sheet)) {return true;}

            }
            else if (band.getType() != 10)
            {
                DataListShape rpt = (DataListShape) band;
                if (rpt.hasBinding(binding, sheet)) {return true;}
            }
        }

        return false;
    }

    // Check whether an owning sub report has been attached
    public boolean isDirty()
    {
        return finished;
    }

    // Attach the owning sub report
    public void setOwner(SubReport dependant)
    {
        // Attaching an owner also sets the flag that isDirty reports, and it stays set.
        finished = true;
        parent = dependant;
    }

    // Lay out the sub report held by the given band into this layout
    private boolean expandRow(Band band)
    {
        // In view mode 2 sub reports are not expanded at all, and the method reports success.
        if (document.getViewMode() == 2) {return true;}

        band = band.resolveSelf();
        band.prepare();

        {
            if (band.isPrintable())
            {
                if (!compact)
                {
                    // Both break flags are cleared before a full sub report run. The break
                    // position is set just past the cursor limit, so layout continues after the
                    // current content.
                    pageBreakPending = false;
                    columnBreakPending = pageBreakPending;
                    savedOffset = cursor.getStartX();
                    setBreakPosition(cursor.getLimit() + 1.0);
                    hasSubReportPages = true;
                    needsRelayout = true;

                    FlowLayout2 original = ((SubReport) band).getSubReport();
                    if (original != null)
                    {
                        // Playback runs on a copy bound to this band. The template is put back
                        // afterwards so the next row starts from an unplayed sub report.
                        FlowLayout2 subReport = (FlowLayout2) original.copyFor((CompositeShape) band);
                        ((SubReport) band).setSubReport(subReport);

                        subReport.compact = compact;
                        subReport.initPlayback(virtualMode, context, output, frameIndex2, depth2, colCount, hasher, "",
                            "");

                        // The sub report's page counter starts at ours and advances as it lays out
                        // pages. For example, if ours is 3 and the sub report ends at 5, pageCount
                        // is 3 and frameIndex2 becomes 6. The new value is then written to output
                        // field 3.
                        int pageCount = subReport.frameIndex2 - frameIndex2 + 1;
                        frameIndex2 += pageCount;

                        output.setFieldValue(OZ.toText(Integer.valueOf(frameIndex2)), 3);

                        ((SubReport) band).setSubReport(original);
                    }
                }
                else
                {
                    FlowLayout2 original = ((SubReport) band).getSubReport();
                    if (original != null)
                    {
                        FlowLayout2 subReport = (FlowLayout2) original.copyFor((CompositeShape) band);
                        ((SubReport) band).setSubReport(subReport);

                        // lay the sub report out into a temporary sink and move its first page here
                        double _oldCurrentOffset = cursor.getStartX();
                        subReport.compact = compact;
                        oz.d.sinks.impl.CollectingSink tempSink =
                            new oz.d.sinks.impl.CollectingSink();
                        // Compact mode plays the sub report into a private collecting sink,
                        // starting at frame 1 with depth 0 and one column. Only the first page of
                        // the first collected list is used; if any level is empty, nothing is
                        // added and the method still returns true.
                        subReport.initPlayback(true, context, output, 1, 0, 1, tempSink, "",
                            "");
                        ObjectArray childrenOfThisSubReport = tempSink.getItems();

                        ((SubReport) band).setSubReport(original);
                        if (childrenOfThisSubReport.getSize() < 1) {return true;}

                        ObjectArray pageList = (ObjectArray) childrenOfThisSubReport.get(0);
                        if (pageList.getSize() < 1) {return true;}

                        ShapePage targetPage = (ShapePage) pageList.get(0);
                        if (targetPage == null) {return true;}

                        // The cursor grows to the tallest page seen and advances by the page
                        // width. Each moved child is offset by the start position saved before
                        // that advance.
                        cursor.setMaxY(OZ.max(cursor.getMaxY(), targetPage.getBoundsHeight()));
                        cursor.setStartX(cursor.getStartX() + targetPage.getBoundsWidth());

                        ObjectArray children = targetPage.getChildShapes();

                        for (int i = 0; i < children.getSize(); i++)
                        {
                            ((ReportShape) children.get(i)).setTop(
                                _oldCurrentOffset + ((ReportShape) children.get(i)).getTop());
                            currentPage.addShape((ReportShape) children.get(i));
                        }
                    }
                }
            }
        }
        return true;
    }

    // Lay out the next background band in turn and add the overlay text shape
    private void rotateItems()
    {
        Band band = null;
        int activeFader = backgroundBands.getSize();

        if (activeFader > 0)
            if (!document.suppressBackground)
            {
                // Background bands are used round robin. With 3 bands and pendingCount 4, band 1
                // is laid out and the count becomes 5. The counter only advances when backgrounds
                // are not suppressed.
                band = (Band) backgroundBands.get(pendingCount % activeFader);
                pendingCount++;
            }

        if (band != null)
        {
            // The cursor is saved here and restored below, so laying out a background does not
            // move the flow position of the page.
            double oldStartX = cursor.getStartX();
            double oldEndX = cursor.getEndX();

            double oldStartY = cursor.getStartY();
            double oldEndY = cursor.getEndY();

            cursor.setStartX(0.0);
            cursor.setStartY(0.0);

            if (compact)
            {
                // In compact mode the extent is left effectively unbounded, using the largest int
                // value, and only the max height is tied to the page bounds.
                cursor.setEndX(2147483647.0);
                cursor.setEndY(2147483647.0);
                cursor.setMaxY(getBoundsHeight());
            }
            else
            {
                cursor.setEndX(getWidth());
                cursor.setEndY(getBoundsHeight());
            }

            band = band.resolveSelf();
            band.prepare();

            {
                if (band.isPrintable())
                {
                    layoutAtom(band, null, 0);
                    if (band.isVisible5())
                    {
                        placeItems(band, cursor.getStartX(), null, 0, null, null);
                    }
                }
            }

            cursor.setStartX(oldStartX);
            cursor.setEndX(oldEndX);

            cursor.setStartY(oldStartY);
            cursor.setEndY(oldEndY);
        }

        // The overlay is added only when overlay text is set, this layout is not type 42, and view
        // mode is not 2. It covers the whole page with zero insets and a transparent background.
        if ((!document.overlayText.equals("")) && (getType() != 42)
            && document.getViewMode() != 2)
        {
            BandShape band2 = new BandShape(currentPage);

            band2.setFixedPosition(true);
            band2.setHorizontalAlign(1);
            band2.setVerticalAlign(2);
            band2.setLeftInset(oz.client.NumericValue.getZero());
            band2.setTopInset(oz.client.NumericValue.getZero());
            band2.setRightInset(oz.client.NumericValue.getZero());
            band2.setBottomInset(oz.client.NumericValue.getZero());
            band2.setTop(0.0);
            band2.setLeft(0.0);
            band2.setWidth(getBoundsWidth());
            band2.setHeight(getBoundsHeight());
            band2.setText(document.overlayText);
            band2.setAutoSize(false);
            band2.setFont(document.overlayFont);
            band2.setForeground(document.overlayColor);
            band2.setTransparent(true);

            currentPage.addShape(band2);
        }
    }

    public void adoptFrom(FlowLayout2 other)
    {
        // Walks the other layout's children in order. Each band replaces this layout's band of the
        // same type and title, as a copy owned by this layout.
        int bandCount = other.children.getCount();
        int start;
        Band band;

        for (start = 0; start < bandCount; start++)
        {
            band = (Band) other.children.get(start);
            switch (band.getType())
            {
                case 1 :
                    headNode = replaceChild(headNode, band);
                    break;
                case 2 :
                    footerItem = replaceChild(footerItem, band);
                    break;
                case 4 :
                case 11 :
                case 75 :
                case 77 :
                    replaceInList(band, itemList);
                    break;
                case 5 :
                    replaceInList(band, block2);
                    break;
                case 6 :
                    borderItem = replaceChild(borderItem, band);
                    break;
                case 7 :
                    replaceInList(band, dataBands);
                    break;
                case 8 :
                    replaceInList(band, topMarginList);
                    break;
                case 9 :
                    currentLine = replaceChild(currentLine, band);
                    break;
                case 10 :
                    // A type 10 band is copied into itemList, and that same copy then replaces the
                    // matching entry in detailFields. Both lists then share one instance instead
                    // of holding two copies. If itemList has no match, replaceInList returns null
                    // and setInList does nothing.
                    setInList(replaceInList(band, itemList), detailFields);
                    break;
                case 19 :
                    replaceInList(band, frontParts);
                    break;
                case 20 :
                    replaceInList(band, backParts);
                    break;
                case 21 :
                    replaceInList(band, altSteps);
                    break;
                case 76 :
                    replaceInList(band, blockLineBands);
                    break;
                case 101 :
                    replaceInList(band, groupFooterBands);
                    break;
                case 103 :
                    replaceInList(band, backgroundBands);
                    break;
                // Band types not listed here are ignored, so those bands of this layout keep their
                // own instances.
                default :
                    break;
            }
        }

    }

    // Replace the matched band in the given list with a copy of src_band
    private Band replaceInList(Band src_band, ObjectArray dest_list)
    {
        int _band_type = src_band.getType();
        String _band_title = src_band.getTitle();

        Band new_band;

        // Only the first band with the same type and title is replaced. Returns null when none
        // matches, and the list is then left untouched.
        int _children_limit = dest_list.getCount();
        for (int i = 0; i < _children_limit; i++)
        {
            Band dstBand = (Band) dest_list.get(i);
            if (dstBand.getType() == _band_type && dstBand.getTitle().equals(_band_title))
            { // replace the band
                new_band = (Band) src_band.duplicate();
                new_band.setDocument(document);
                new_band.setParentShape(this);
                dest_list.set(i, new_band);
                // change all child objects to new ones
                int _children_limit2 = children.getCount();
                for (int j = 0; j < _children_limit2; j++)
                {
                    if (dstBand == children.get(j))
                    {
                        children.set(j, new_band);
                        break;
                    }
                }

                return new_band;
            }
        }

        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Replace the matched band in the given list with src_band
    private void setInList(Band src_band, ObjectArray dest_list)
    {
        // A null band, such as a failed replaceInList, is ignored. Unlike replaceInList, the given
        // instance is stored as is, without copying, and only the first match is replaced.
        if (src_band == null) {return;}

        int _band_type = src_band.getType();
        String _band_title = src_band.getTitle();

        int _children_limit = dest_list.getCount();
        for (int i = 0; i < _children_limit; i++)
        {
            Band dstBand = (Band) dest_list.get(i);
            if (dstBand.getType() == _band_type && dstBand.getTitle().equals(_band_title))
            { // change the band
                dest_list.set(i, src_band);
                return;
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Replace oldBand with a copy of sourceBand when their titles match
    private Band replaceChild(Band oldBand, Band sourceBand)
    {
        // Keeps oldBand when there is nothing to replace or the titles differ, so the caller can
        // assign the result back without a null check. Only titles are compared here; the band
        // type is already matched by the switch in adoptFrom.
        if (oldBand == null || (!oldBand.getTitle().equals(sourceBand.getTitle()))) {return oldBand;}

        Band new_band = (Band) sourceBand.duplicate();
        new_band.setDocument(document);
        new_band.setParentShape(this);

        // The same band object sits in children, so that slot is swapped too. Otherwise children
        // would still hold the old band while the field points at the copy.
        int _children_limit = children.getCount();
        for (int i = 0; i < _children_limit; i++)
        { // change the children object to new one
            if (oldBand == children.get(i))
            {
                children.set(i, new_band);
                break;
            }
        }

        return new_band;
    }
}
