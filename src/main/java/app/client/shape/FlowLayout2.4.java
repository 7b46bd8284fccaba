package app.client.shape;

import collections.ChainedHashMap;

public class FlowLayout2 extends CompositeShape {
    protected boolean compact;
    protected boolean looped;
    protected boolean complete;
    private String label;
    private int colCount;
    private int depth;
    private int level;
    private double savedPosition;
    private boolean headerRepeated;
    private boolean breakPending;
    private boolean compacted;
    private boolean measured;
    private boolean overflowed;
    private boolean footerOverflowed;
    private boolean passFirstRow;
    private ShapePage anchors;
    private Band currentLine;
    private collections.ObjectArray backgroundBands;
    private Band borderItem;
    private collections.ObjectArray bandList;
    private app.client.util.Extent cursor;
    public ChainedHashMap anchor = new ChainedHashMap();
    public ChainedHashMap endState = new ChainedHashMap();
    private boolean followDataRow;

    //-----------------------------------------------------------------------

    /**
     * Lays out one overlay band of a data row, repeating the master and group header bands first when a
     * previous band forced a new page.
     */
    private void layoutOverlayBand(Band overlay, oz.client.data.DataCursor source, int dataSetIndex, DataBand owner, collections.ObjectArray masters, Band groupHeader, Band groupFooter, boolean singleChild, collections.BooleanRef footerFits, boolean repeatMasters) {
        int spare = 0;
        boolean firstPass = owner.isFirstPass();
        // The overlay is resolved into its own working band and takes the owner's first-pass state
        // before prepare. This lets first-row-only settings agree between the owner and its
        // overlays.
        Band band = overlay.resolveSelf();
        band.setFirstPass(firstPass);
        band.prepare();
        if (band.isActive()) {
            double advance = 0.0;
            // When measured is set, a forced page break happened after the previous band. The
            // repeated masters or group header are then laid out at the top of the new page before
            // this band, and the flag is cleared so this happens only once per break.
            if (!compact && measured) {
                if (!owner.isRepeatMasters() && !repeatMasters) {
                    if (owner.isRepeatGroupHeader()) {
                        layoutLine(null, groupHeader, source, dataSetIndex);
                        headerRepeated = true;
                    } else {
                        layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                    }
                } else {
                    int position = source.getPosition(dataSetIndex);
                    if (owner.isRepeatGroupHeader()) {
                        layoutLine(masters, groupHeader, source, dataSetIndex);
                    } else {
                        layoutLine(masters, (Band) null, source, dataSetIndex);
                    }
                    // Repeating the master bands can move this data set's cursor, so the record
                    // position is saved before layoutLine and restored afterwards. Otherwise the
                    // overlay would bind to the wrong row.
                    source.setPosition(dataSetIndex, position);
                }
                measured = false;
            }
            if (band.isVisible5()) {
                // advanceTo returns true when the measured band does not fit in the remaining
                // space. The repeated headers are then laid out before the band is placed.
                boolean overflow = advanceTo(layoutAtom(band, source, dataSetIndex));
                if (!compact && overflow) {
                    if (!owner.isRepeatMasters() && !repeatMasters) {
                        if (owner.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                            headerRepeated = true;
                        } else {
                            layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                        }
                    } else {
                        int position = source.getPosition(dataSetIndex);
                        if (owner.isRepeatGroupHeader()) {
                            layoutLine(masters, groupHeader, source, dataSetIndex);
                        } else {
                            layoutLine(masters, (Band) null, source, dataSetIndex);
                        }
                        source.setPosition(dataSetIndex, position);
                    }
                    measured = false;
                }
                if (!owner.isRepeatMasters() && !repeatMasters) {
                    if (owner.isRepeatGroupHeader()) {
                        advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, groupHeader, null);
                    } else {
                        advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, null, null);
                    }
                } else if (owner.isRepeatGroupHeader()) {
                    advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, groupHeader, masters);
                } else {
                    advance = placeItems(band, cursor.getStartX(), source, dataSetIndex, null, masters);
                }
            } else {
                layoutAtom(band, source, dataSetIndex);
            }
            if (!compact && band.isForceNewPage()) {
                // The footer counts as fitting only when its height is strictly less than the
                // width left after this band. An equal height does not count.
                if (groupFooter != null && groupFooter.getHeight() < cursor.getWidth() - advance) {
                    footerFits.value = true;
                }
                // complete is set only when the layout is looping, this data set is at its last
                // record, the owner has no nested data bands, and the group footer still fits
                // after the break.
                complete = looped && source.isAtEnd(dataSetIndex) && singleChild && footerFits.value;
                cursor.setStartX(cursor.getStartX() + advance);
                savedPosition = cursor.getStartX();
                // Asking to advance by more than the full width can never fit, so this always
                // triggers the overflow path and starts a new page after a band that forces one.
                // savedPosition keeps where the band actually ended.
                advanceTo(cursor.getWidth() + 1.0);
                compacted = true;
                measured = true;
            } else {
                cursor.setStartX(cursor.getStartX() + advance);
            }
        }
    }

    //-----------------------------------------------------------------------

    private void layoutChildren(collections.ObjectArray bands) {
        Band buffer = null;
        for (int n = 0; n < bands.getSize(); n++) {
            Band item = (Band) bands.get(n);
            collections.ObjectArray headers = new collections.ObjectArray(Band.class);
            // Summary bands in the item's header list are laid out recursively before the item,
            // and row-total bands in its footer list after it.
            collectSummaryBands(item.getHeaderValues(), headers);
            if (headers.getSize() > 0) {
                layoutChildren(headers);
            }
            int timeStep = 0;
            int spare = 0;
            int maxCount = item.getRepeatNum();
            int atomCount = maxCount;
            int i;
            for (i = 0; i < maxCount; i++) {
                buffer = item.resolveSelf();
                buffer.prepare();
                // The repeat count is read again after prepare, because binding can change it. A
                // count of zero ends the repeats at once.
                maxCount = buffer.getRepeatNum();
                if (maxCount == 0) {
                    break;
                }
                boolean breakState = buffer.getPageEndStop();
                if (buffer.isActive()) {
                    double timeStep2 = 0.0;
                    if (buffer.isVisible5()) {
                        timeStep2 = layoutAtom(buffer, null, 0);
                        boolean nextRow = fitsWithinWidth(timeStep2);
                        // A band that does not fit and is marked to stop at the page end advances
                        // and stops repeating without being placed. Without that mark it advances
                        // to the next page and is still placed.
                        if (nextRow && breakState) {
                            timeStep = 1;
                            advanceTo(timeStep2);
                        } else if (nextRow) {
                            advanceTo(timeStep2);
                        }
                        if (timeStep == 0) {
                            timeStep2 = placeItems(buffer, cursor.getStartX(), null, 0, null, null);
                        }
                    } else {
                        layoutAtom(buffer, null, 0);
                    }
                    if (timeStep != 0) {
                        break;
                    }
                    cursor.setStartX(cursor.getStartX() + timeStep2);
                }
            }
            if (buffer != null) {
                // The repeat count read before the loop is written back, so changes made while
                // preparing the repeats do not carry over to the next layout of this item.
                buffer.setRepeatNum(atomCount);
                // A forced new page follows only when every repeat ran to the end. If the loop
                // broke early, or the count was zero before or after prepare, no page is forced.
                if (buffer.isActive() && i == maxCount && maxCount != 0 && atomCount != 0 && buffer.isForceNewPage() && !compact) {
                    savedPosition = cursor.getStartX();
                    advanceTo(cursor.getWidth() + 1.0);
                    compacted = true;
                    measured = true;
                }
            }
            collections.ObjectArray rowTotals = new collections.ObjectArray(Band.class);
            collectRowTotalBands(item.getFooterValues(), rowTotals);
            if (rowTotals.getSize() > 0) {
                layoutChildren(rowTotals);
            }
        }
    }

    //-----------------------------------------------------------------------

    private boolean runSequence(BandShape band, BandShape fixed, BandShape detail) {
        int timeStep = 0;
        int spare = 0;
        int maxCount = band.getRepeatNum();
        // compacted is cleared for each sequence, so it only reflects breaks made during this
        // call.
        compacted = false;
        int atomCount = maxCount;
        BandShape overlay = null;
        int i;
        for (i = 0; i < maxCount; i++) {
            overlay = band.copyBandShape();
            overlay.updateBinding();
            maxCount = overlay.getRepeatNum();
            if (maxCount == 0) {
                break;
            }
            boolean breakState = overlay.isPageEndStop();
            if (overlay.isPrintable4()) {
                double timeStep2 = 0.0;
                if (overlay.isVisible8()) {
                    timeStep2 = measureBlock(overlay);
                    boolean nextRow = fitsWithinHeight(timeStep2);
                    if (nextRow && breakState) {
                        timeStep = 1;
                        cursor.setStartY(cursor.getEndY());
                    } else if (nextRow) {
                        // applyTimeStep may change breakPending. The earlier value is put back
                        // before advancing, and the flag is then set because this row overflowed.
                        boolean prevBreak = breakPending;
                        applyTimeStep(detail);
                        breakPending = prevBreak;
                        advanceWithoutMove();
                        adjustEdgeTimes(fixed, detail);
                        breakPending = true;
                        overflowed = true;
                    }
                    if (timeStep == 0) {
                        timeStep2 = layoutRow(overlay, null, 0);
                    }
                } else {
                    measureBlock(overlay);
                }
                if (timeStep != 0) {
                    break;
                }
                cursor.setStartY(cursor.getStartY() + timeStep2);
            }
        }
        if (overlay != null) {
            overlay.setRepeatNum(atomCount);
            // The forced page break is taken from the template band, not the copy. It happens only
            // when all repeats completed and none were zero.
            if (overlay.isPrintable4() && i == maxCount && maxCount != 0 && atomCount != 0 && band.isForceNewPage() && !compact) {
                // Moving the start to the end of the area leaves no room, so the next row begins a
                // new area.
                cursor.setStartY(cursor.getEndY());
            }
        }
        // This always returns true, so callers cannot use the result to detect a stop.
        return true;
    }

    //-----------------------------------------------------------------------

    private void runSequenceChildren(collections.ObjectArray children, BandShape fixed, BandShape detail, DataListShape parent) {
        BandShape buffer = null;
        for (int row = 0; row < children.getSize(); row++) {
            BandShape item = (BandShape) children.get(row);
            collections.ObjectArray headers = new collections.ObjectArray(Band.class);
            // Nested header and footer bands are gathered by the parent list shape and laid out
            // recursively around each item, with the same fixed and detail bands.
            parent.collectNested(item.getHeaderList(), headers);
            if (headers.getSize() > 0) {
                runSequenceChildren(headers, fixed, detail, parent);
            }
            int timeStep = 0;
            int spare = 0;
            int maxCount = item.getRepeatNum();
            int atomCount = maxCount;
            int i;
            for (i = 0; i < maxCount; i++) {
                buffer = item.copyBandShape();
                buffer.updateBinding();
                maxCount = buffer.getRepeatNum();
                if (maxCount == 0) {
                    break;
                }
                boolean breakState = buffer.isPageEndStop();
                if (buffer.isPrintable4()) {
                    double timeStep2 = 0.0;
                    if (buffer.isVisible8()) {
                        timeStep2 = measureBlock(buffer);
                        boolean nextRow = fitsWithinHeight(timeStep2);
                        if (nextRow && breakState) {
                            timeStep = 1;
                            cursor.setStartY(cursor.getEndY());
                        } else if (nextRow) {
                            boolean prevBreak = breakPending;
                            applyTimeStep(detail);
                            breakPending = prevBreak;
                            advanceWithoutMove();
                            adjustEdgeTimes(fixed, detail);
                            breakPending = true;
                            overflowed = true;
                        }
                        if (timeStep == 0) {
                            timeStep2 = layoutRow(buffer, null, 0);
                        }
                    } else {
                        measureBlock(buffer);
                    }
                    if (timeStep != 0) {
                        break;
                    }
                    cursor.setStartY(cursor.getStartY() + timeStep2);
                }
            }
            if (buffer != null) {
                buffer.setRepeatNum(atomCount);
                // Unlike runSequence, the forced break here is read from the last copy, so a
                // binding that changes it per copy takes effect.
                if (buffer.isPrintable4() && i == maxCount && maxCount != 0 && atomCount != 0 && buffer.isForceNewPage() && !compact) {
                    cursor.setStartY(cursor.getEndY());
                }
            }
            collections.ObjectArray rowTotals = new collections.ObjectArray(Band.class);
            parent.collectNested(item.getFooterList(), rowTotals);
            if (rowTotals.getSize() > 0) {
                runSequenceChildren(rowTotals, fixed, detail, parent);
            }
        }
    }

    //-----------------------------------------------------------------------

    private boolean layoutDataBand(Band band, collections.ObjectArray masters, int parentGroup, int parentRow) {
        return layoutDataBandPassing(band, masters, parentGroup, parentRow, false);
    }

    private boolean layoutDataBandPassing(Band band, collections.ObjectArray masters, int parentGroup, int parentRow, boolean passFirst) {
        return layoutDataBandRows(band, masters, parentGroup, parentRow, passFirst, true, null);
    }

    /**
     * Lays out a data band for each record of its data set together with its group header, nested
     * data bands, overlays and group footer. Returns false when a nested band stopped the layout.
     */
    private boolean layoutDataBandRows(Band band, collections.ObjectArray masters, int parentGroup, int parentRow, boolean passFirst, boolean iterateRows, collections.BooleanRef footerFits) {
        DataBand dataBand = (DataBand) band;
        oz.client.data.DataCursor source = dataBand.getDataCursor();
        // A band without a data cursor lays out nothing and does not stop the layout.
        if (source == null) {
            return true;
        }
        int dataSetIndex = dataBand.getDataSetIndex();
        int noData = 0;
        // Bindings are rebuilt for each call, so rows from an earlier layout pass are not kept.
        dataBand.bindings = new collections.ObjectArray(CellBinding.class);
        dataBand.bindingGroups = new collections.ObjectArray(collections.ObjectArray.class);
        // Usually the record range is limited to the parent group and row. When rows follow the
        // data row, or the type is 42, the whole remaining range from the start row is used
        // instead, and parentGroup becomes that start row.
        if (!followDataRow && getType() != 42) {
            // In a fixed layout the range is not narrowed to the parent.
            if (anchors == null || !anchors.isFixedLayout()) {
                source.setRange(dataSetIndex, parentGroup, parentRow);
            }
        } else {
            // A negative start row is first reset to 0 so that the range below starts at a valid
            // row.
            if (source.getStartRow(dataSetIndex) < 0) {
                source.setRange(dataSetIndex, 0, 0);
            }
            source.setRange(dataSetIndex, source.getStartRow(dataSetIndex), source.getRowCount());
            parentGroup = source.getStartRow(dataSetIndex);
        }
        if (!source.hasRows(dataSetIndex)) {
            noData = 1;
        }
        // Records the data set index under the key "source/dataset" so others can look it up by
        // name.
        ShapeRegistry.dataSetIndexes.put(dataBand.getSourceName() + "/" + dataBand.getDataSetName(), dataBand.getDataSetIndex());
        Band groupHeader = findGroupHeader(dataBand.getTitle());
        Band groupFooter = findGroupFooter(dataBand.getTitle());
        // The group header is laid out here unless it will be repeated anyway by a visible band
        // that repeats it after a pending page break. It is also skipped for fixed layouts.
        if (groupHeader != null && source != null && (!dataBand.isVisible5() || !dataBand.isRepeatGroupHeader() || compact || !measured) && (anchors == null || !anchors.isFixedLayout())) {
            collections.ObjectArray headers = new collections.ObjectArray(Band.class);
            collectSummaryBands(groupHeader.getHeaderValues(), headers);
            if (headers.getSize() > 0) {
                // The cursor is moved to the first record so summary bands can read it, then reset
                // so the row loop below starts from the beginning again.
                source.next(dataSetIndex);
                layoutChildren(headers);
                source.reset(dataSetIndex);
            }
            // The header appears when there are records, or when a repeat count asks for rows even
            // with no data.
            if (noData == 0 || dataBand.getRepeatNum() > 0) {
                Band header = groupHeader.resolveSelf();
                source.next(dataSetIndex);
                header.prepare();
                if (header.isActive()) {
                    double advance = 0.0;
                    if (header.isVisible5()) {
                        if (advanceTo(layoutAtom(header, source, dataSetIndex))) {
                            if (dataBand.isRepeatMasters()) {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            } else {
                                layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                            }
                        }
                        advance = placeItems(header, cursor.getStartX(), source, dataSetIndex, null, null);
                    } else {
                        layoutAtom(header, source, dataSetIndex);
                    }
                    if (!compact && header.isForceNewPage()) {
                        // The header height is added here only when there is a border item. In the
                        // other case the advance is dropped before the forced break.
                        if (borderItem != null) {
                            cursor.setStartX(cursor.getStartX() + advance);
                        }
                        savedPosition = cursor.getStartX();
                        advanceTo(cursor.getWidth() + 1.0);
                        compacted = true;
                        if (dataBand.isRepeatMasters()) {
                            if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(masters, groupHeader, source, dataSetIndex);
                            } else {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            }
                        } else if (dataBand.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                        } else {
                            layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                        }
                    } else {
                        cursor.setStartX(cursor.getStartX() + advance);
                    }
                }
                source.reset(dataSetIndex);
            }
            collections.ObjectArray footers = new collections.ObjectArray(Band.class);
            collectRowTotalBands(groupHeader.getFooterValues(), footers);
            if (footers.getSize() > 0) {
                source.next(dataSetIndex);
                layoutChildren(footers);
                source.reset(dataSetIndex);
            }
        }
        collections.ObjectArray children = new collections.ObjectArray(Band.class);
        collectDataBands(dataBand.getChildren(), children);
        // The row and group indexes are tracked only when the band binds data itself or has nested
        // data bands. Otherwise both stay 0.
        int hasChildren = !dataBand.hasBinding && children.getSize() <= 0 ? 0 : 1;
        int groupRow = hasChildren != 0 ? source.getGroupIndex(dataSetIndex) : 0;
        collections.ObjectArray bandHeaders = new collections.ObjectArray(Band.class);
        collectSummaryBands(dataBand.getHeaderValues(), bandHeaders);
        if (bandHeaders.getSize() > 0) {
            source.next(dataSetIndex);
            layoutChildren(bandHeaders);
            source.reset(dataSetIndex);
        }
        // With no group footer, or one that does not force a new page, the footer always counts as
        // fitting. Otherwise it fits only once a forced row break leaves room for it.
        collections.BooleanRef footerFitsHere = new collections.BooleanRef(false);
        if (groupFooter == null) {
            footerFitsHere.value = true;
        } else if (!groupFooter.isForceNewPage()) {
            footerFitsHere.value = true;
        }
        Band crossTab = null;
        // For a band of type 75, the band with the same title is laid out as a cross-tab after
        // each row.
        if (dataBand.getType() == 75) {
            crossTab = findBand(dataBand.getTitle());
        }
        int passes = 0;
        int repeatNum = dataBand.getRepeatNum();
        if (noData == 0 || repeatNum > 0) {
            int wasLooped = 0;
            boolean moreRows = false;
            boolean multiRow = false;
            // When rows are not iterated, as for a nested band whose parent has no more rows, only
            // the repeat count drives the loop.
            if (iterateRows) {
                multiRow = moreRows = source.next(dataSetIndex);
            }
            int recordRow = hasChildren != 0 ? source.getRowIndex(dataSetIndex) : 0;
            // The loop runs while records remain and then continues with blank passes until the
            // repeat count is reached. With 3 records and a repeat count of 5, two blank passes
            // follow the data.
            while (moreRows || passes < repeatNum) {
                int startPosition = source.getPosition(dataSetIndex);
                passes++;
                if (dataBand.hasBinding) {
                    dataBand.bindRow(source.getDataSet(), source.getFieldMap(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                    collections.ObjectArray overlays = new collections.ObjectArray(Band.class);
                    collectOverlayBands(dataBand.getOverlayValues(), overlays);
                    for (int k = 0; k < overlays.getSize(); k++) {
                        ((CompositeShape) overlays.get(k)).bindRow(source.getDataSet(), source.getFieldMap(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                    }
                    if (crossTab != null) {
                        crossTab.bindRow(source.getDataSet(), source.getFieldMap(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                        collections.ObjectArray crossOverlays = new collections.ObjectArray(Band.class);
                        collectOverlayBands(crossTab.getOverlayValues(), crossOverlays);
                        for (int k = 0; k < crossOverlays.getSize(); k++) {
                            ((CompositeShape) crossOverlays.get(k)).bindRow(source.getDataSet(), source.getFieldMap(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                        }
                    }
                }
                for (int k = 0; k < children.getSize(); k++) {
                    ReportComponent child = (ReportComponent) children.get(k);
                    if (child.getType() == 77) {
                        ((SubReport) child).bindParentRow(source.getDataSet(), source.getFieldMap(), parentGroup, parentRow, groupRow, recordRow);
                    } else {
                        ((DataBand) child).bindRow(source.getDataSet(), source.getFieldMap(), parentGroup, parentRow, groupRow, recordRow, dataBand.getTitle());
                        ((DataBand) child).setRowIndex(groupRow, recordRow);
                    }
                }
                Band row = dataBand.resolveSelf();
                // On the blank passes, after the records run out, the row is prepared as a first
                // pass, and the cursor is marked as iterating so bindings know no real record is
                // current.
                if (!moreRows) {
                    row.setFirstPass(true);
                    row.setMultiRow(multiRow);
                    source.setIterating(true);
                }
                row.prepare();
                repeatNum = row.getRepeatNum();
                // prepare may lower the repeat count. Once the blank passes go past it, the loop
                // stops before placing anything.
                if (!moreRows && passes > repeatNum) {
                    break;
                }
                if (row.isActive()) {
                    double advance = 0.0;
                    boolean passMaster = false;
                    collections.DoubleRef rowHeight = new collections.DoubleRef(0.0);
                    // A pending forced page break from the previous row repeats the masters or
                    // group header before this row. When masters are repeated, the record position
                    // is kept.
                    if (!compact && measured) {
                        if (dataBand.isRepeatMasters()) {
                            int position = source.getPosition(dataSetIndex);
                            if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(masters, groupHeader, source, dataSetIndex);
                            } else {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            }
                            source.setPosition(dataSetIndex, position);
                        } else if (dataBand.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                            headerRepeated = true;
                        } else {
                            layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                        }
                        measured = false;
                    }
                    if (row.isVisible5()) {
                        if (!compact && measured) {
                            if (dataBand.isRepeatMasters()) {
                                int position = source.getPosition(dataSetIndex);
                                if (dataBand.isRepeatGroupHeader()) {
                                    layoutLine(masters, groupHeader, source, dataSetIndex);
                                } else {
                                    layoutLine(masters, (Band) null, source, dataSetIndex);
                                }
                                source.setPosition(dataSetIndex, position);
                            } else if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(null, groupHeader, source, dataSetIndex);
                                headerRepeated = true;
                            } else {
                                layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                            }
                            measured = false;
                        }
                        boolean overflow = advanceTo(layoutAtom(row, source, dataSetIndex));
                        if (!compact && overflow) {
                            if (dataBand.isRepeatMasters()) {
                                int position = source.getPosition(dataSetIndex);
                                if (dataBand.isRepeatGroupHeader()) {
                                    layoutLine(masters, groupHeader, source, dataSetIndex);
                                } else {
                                    layoutLine(masters, (Band) null, source, dataSetIndex);
                                }
                                source.setPosition(dataSetIndex, position);
                            } else if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(null, groupHeader, source, dataSetIndex);
                                headerRepeated = true;
                            } else {
                                layoutLine((collections.ObjectArray) null, (Band) null, source, dataSetIndex);
                            }
                            measured = false;
                        }
                        // The passMaster value is taken from passFirstRow before the row is
                        // placed, so nested bands use the value in effect for this row.
                        passMaster = passFirstRow;
                        if (dataBand.isRepeatMasters()) {
                            if (dataBand.isRepeatGroupHeader()) {
                                advance = placeItemsDetailed(row, cursor.getStartX(), source, dataSetIndex, groupHeader, masters, false, false, false, rowHeight, footerFits);
                            } else {
                                advance = placeItemsDetailed(row, cursor.getStartX(), source, dataSetIndex, null, masters, passFirst, false, false, rowHeight, footerFits);
                                // passFirst applies only to the first placed row. It is cleared so
                                // later rows do not pass it on.
                                passFirst = false;
                            }
                        } else if (dataBand.isRepeatGroupHeader()) {
                            advance = placeItemsDetailed(row, cursor.getStartX(), source, dataSetIndex, groupHeader, null, false, false, false, rowHeight, null);
                        } else {
                            advance = placeItemsDetailed(row, cursor.getStartX(), source, dataSetIndex, null, null, false, false, false, rowHeight, null);
                        }
                    } else {
                        layoutAtom(row, source, dataSetIndex);
                    }
                    // After a forced break, the row's own height is added before savedPosition is
                    // taken. measured then makes the next row or footer repeat the headers.
                    if (!compact && row.isForceNewPage()) {
                        if (groupFooter != null && groupFooter.getHeight() < cursor.getWidth() - advance) {
                            footerFitsHere.value = true;
                        }
                        complete = looped && source.isAtEnd(dataSetIndex) && children.getSize() < 1 && footerFitsHere.value;
                        cursor.setStartX(cursor.getStartX() + advance);
                        savedPosition = cursor.getStartX();
                        advanceTo(cursor.getWidth() + 1.0);
                        compacted = true;
                        measured = true;
                    } else {
                        cursor.setStartX(cursor.getStartX() + advance);
                    }
                    collections.ObjectArray overlays = new collections.ObjectArray(Band.class);
                    collectOverlayBands(row.getOverlayValues(), overlays);
                    layoutOverlayList(overlays, source, dataSetIndex, (DataBand) row, masters, groupHeader, groupFooter, children.getSize() < 1, footerFitsHere);
                    int marker = 1;
                    // children that repeat their masters get the group header as an extra master
                    if (dataBand.isRepeatGroupHeader() && groupHeader != null) {
                        for (int k = 0; k < children.getSize(); k++) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() != 77 && ((DataBand) child).isRepeatMasters()) {
                                masters.add(groupHeader);
                                break;
                            }
                        }
                    }
                    boolean masterAdded = false;
                    double savedHeight = -1.0;
                    if (dataBand != null) {
                        int k = 0;
                        while (k < children.getSize()) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() == 77 || !((DataBand) child).isRepeatMasters()) {
                                k++;
                                continue;
                            }
                            masterAdded = true;
                            // While a nested band repeats this band as a master, a growable band
                            // takes the height it actually reached in this row. savedHeight
                            // restores the design height after each child.
                            if (band.canGrow() && band.getHeight() < rowHeight.value) {
                                savedHeight = band.getHeight();
                                band.setHeight(rowHeight.value);
                            }
                            // This band and its overlays become masters for the nested bands.
                            // masters is shared with the caller and is modified in place, so every
                            // add here must be matched by a removal below.
                            masters.add(band);
                            for (int j = 0; j < overlays.getSize(); j++) {
                                masters.add(overlays.get(j));
                            }
                            break;
                        }
                    }
                    collections.BooleanRef childFooterFits = new collections.BooleanRef(false);
                    int position = source.getPosition(dataSetIndex);
                    for (int k = 0; k < children.getSize(); k++) {
                        // The loop flag is turned off while nested bands run and turned back on
                        // only for the last child when this data set is at its end. Only that
                        // final band can then mark the layout complete.
                        if (looped) {
                            looped = false;
                            wasLooped = 1;
                        }
                        if (k == children.getSize() - 1 && wasLooped != 0 && source.isAtEnd(dataSetIndex)) {
                            looped = true;
                        }
                        boolean result;
                        if (((Band) children.get(k)).getType() == 77) {
                            result = layoutSubReport((Band) children.get(k));
                        } else {
                            result = layoutDataBandRows((Band) children.get(k), masters, groupRow, recordRow, passMaster, moreRows, childFooterFits);
                        }
                        if (savedHeight >= 0.0) {
                            band.setHeight(savedHeight);
                        }
                        // A nested stop is passed straight up. The cursor stops iterating, and the
                        // masters added for this row stay on the list.
                        if (!result) {
                            source.setIterating(false);
                            return result;
                        }
                    }
                    // Nested bands may move this data set's cursor. The position saved before them
                    // is restored so the cross-tab and the next record read the right row.
                    source.setPosition(dataSetIndex, position);
                    if (crossTab != null) {
                        // The cross-tab counts as the last band when there is at most one nested
                        // band. It receives masterAdded so it repeats the masters only when they
                        // were pushed for this row.
                        layoutOverlayBand(crossTab, source, dataSetIndex, (DataBand) row, masters, null, groupFooter, children.getSize() < 2, footerFitsHere, masterAdded);
                        collections.ObjectArray crossOverlays = new collections.ObjectArray(Band.class);
                        collectOverlayBands(crossTab.getOverlayValues(), crossOverlays);
                        layoutOverlayBands(crossOverlays, source, dataSetIndex, (DataBand) row, masters, null, groupFooter, children.getSize() < 2, footerFitsHere, masterAdded);
                    }
                    // take the masters added for the children off the list again
                    if (dataBand.isRepeatGroupHeader() && groupHeader != null) {
                        int k = 0;
                        while (k < children.getSize()) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() == 77 || !((DataBand) child).isRepeatMasters()) {
                                k++;
                                continue;
                            }
                            for (int j = 0; j < masters.getSize(); j++) {
                                if (masters.get(j) == groupHeader) {
                                    masters.removeAt(j);
                                    break;
                                }
                            }
                            for (int j = 0; j < overlays.getSize(); j++) {
                                Band overlay = (Band) overlays.get(j);
                                for (int m = 0; m < masters.getSize(); m++) {
                                    if (masters.get(m) == overlay) {
                                        masters.removeAt(m);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    if (dataBand != null) {
                        int k = 0;
                        while (k < children.getSize()) {
                            ReportComponent child = (ReportComponent) children.get(k);
                            if (child.getType() == 77 || !((DataBand) child).isRepeatMasters()) {
                                k++;
                                continue;
                            }
                            for (int j = 0; j < masters.getSize(); j++) {
                                if (masters.get(j) == dataBand) {
                                    masters.removeAt(j);
                                    break;
                                }
                            }
                            for (int j = 0; j < overlays.getSize(); j++) {
                                Band overlay = (Band) overlays.get(j);
                                for (int m = 0; m < masters.getSize(); m++) {
                                    if (masters.get(m) == overlay) {
                                        masters.removeAt(m);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else {
                    collections.ObjectArray overlays = new collections.ObjectArray(Band.class);
                    collectOverlayBands(row.getOverlayValues(), overlays);
                    layoutOverlayList(overlays, source, dataSetIndex, (DataBand) row, masters, groupHeader, groupFooter, children.getSize() < 1, footerFitsHere);
                    if (crossTab != null) {
                        layoutOverlay(crossTab, source, dataSetIndex, (DataBand) row, masters, groupHeader, groupFooter, children.getSize() < 2, footerFitsHere);
                        collections.ObjectArray crossOverlays = new collections.ObjectArray(Band.class);
                        collectOverlayBands(crossTab.getOverlayValues(), crossOverlays);
                        layoutOverlayList(crossOverlays, source, dataSetIndex, (DataBand) row, masters, groupHeader, groupFooter, children.getSize() < 2, footerFitsHere);
                    }
                }
                // groupRow counts every pass. recordRow follows the cursor while records remain
                // and is only counted up on blank passes.
                groupRow++;
                if (moreRows) {
                    moreRows = source.next(dataSetIndex);
                    // make sure the cursor moved on past the record just laid out
                    if (moreRows && startPosition >= source.getPosition(dataSetIndex)) {
                        source.setPosition(dataSetIndex, startPosition + 1);
                        moreRows = source.moveTo(dataSetIndex, startPosition + 1);
                    }
                    recordRow = hasChildren != 0 ? source.getRowIndex(dataSetIndex) : 0;
                    continue;
                }
                recordRow++;
            }
            source.setIterating(false);
        }
        // Row-total footers of the band and of its cross-tab are laid out even when there were no
        // records.
        collections.ObjectArray bandFooters = collections.ObjectArray.create(Band.class);
        collectRowTotalBands(dataBand.getFooterValues(), bandFooters);
        if (bandFooters.getSize() > 0) {
            layoutChildren(bandFooters);
        }
        if (crossTab != null) {
            collections.ObjectArray crossFooters = collections.ObjectArray.create(Band.class);
            collectRowTotalBands(crossTab.getFooterValues(), crossFooters);
            if (crossFooters.getSize() > 0) {
                layoutChildren(crossFooters);
            }
        }
        // With no records and no repeat count, the group footer is skipped and only the current
        // position is kept.
        if (noData != 0 && dataBand.getRepeatNum() == 0) {
            savedPosition = cursor.getStartX();
            return true;
        }
        if (groupFooter != null) {
            // The footer may move the cursor, so the position is restored at the end to leave this
            // data set where the rows left it.
            int position = source.getPosition(dataSetIndex);
            // footerOverflowed is reset for every footer before it can be set again below.
            footerOverflowed = false;
            collections.ObjectArray footerHeaders = collections.ObjectArray.create(Band.class);
            collectSummaryBands(groupFooter.getHeaderValues(), footerHeaders);
            if (footerHeaders.getSize() > 0) {
                layoutChildren(footerHeaders);
            }
            Band footer = groupFooter.resolveSelf();
            footer.prepare();
            if (footer.isActive()) {
                double advance = 0.0;
                if (footer.isVisible5()) {
                    boolean overflow = advanceTo(layoutAtom(footer, source, dataSetIndex));
                    // The headers are repeated before the footer after a pending forced break, or
                    // when the footer itself does not fit.
                    if (!compact && (measured || overflow)) {
                        if (dataBand.isRepeatMasters()) {
                            if (dataBand.isRepeatGroupHeader()) {
                                layoutLine(masters, groupHeader, source, dataSetIndex);
                            } else {
                                layoutLine(masters, (Band) null, source, dataSetIndex);
                            }
                        } else if (dataBand.isRepeatGroupHeader()) {
                            layoutLine(null, groupHeader, source, dataSetIndex);
                            headerRepeated = true;
                        }
                        measured = false;
                    }
                    // a footer that does not flow is placed at the end of the area
                    if (!compact && !footer.isFlowing()) {
                        // A non-flowing footer is pinned to the end of the area, so its top is the
                        // end minus its height. For example, an end of 800 and a height of 40 put
                        // it at 760. The area is then filled and the next content starts a new
                        // page.
                        placeItems(footer, cursor.getEndX() - groupFooter.getHeight(), source, dataSetIndex, null, null);
                        cursor.setStartX(cursor.getEndX());
                        advanceTo(cursor.getWidth() + 1.0);
                    } else {
                        double height = placeItems(footer, cursor.getStartX(), source, dataSetIndex, null, null);
                        cursor.setStartX(cursor.getStartX() + height);
                    }
                } else {
                    layoutAtom(footer, source, dataSetIndex);
                }
                // After a flowing footer that forces a new page, the whole layout counts as
                // complete only if it is looping.
                if (!compact && footer.isForceNewPage() && footer.isFlowing()) {
                    complete = looped;
                    savedPosition = cursor.getStartX();
                    advanceTo(cursor.getWidth() + 1.0);
                    compacted = true;
                    measured = true;
                    if (!footer.isFlowing()) {
                        footerOverflowed = true;
                    }
                }
            }
            collections.ObjectArray footerTotals = collections.ObjectArray.create(Band.class);
            collectRowTotalBands(groupFooter.getFooterValues(), footerTotals);
            if (footerTotals.getSize() > 0) {
                layoutChildren(footerTotals);
            }
            source.setPosition(dataSetIndex, position);
        }
        return true;
    }
}
