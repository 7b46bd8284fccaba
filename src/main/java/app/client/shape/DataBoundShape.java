/*
 * Extends a band with the settings that tie it to a data set: data set names, a master band name
 * and label, fixed-layout flags, and two string lists kept in one delimited form. Properties set
 * and read by name go first to the base band and fall back to these fields. At stop() the band
 * looks up its data set in the report, and init() then records whether this band or related bands
 * are bound to it. Once bound, resolve searches the bands named in the sub data list and nested
 * layouts for a reference, and updateCellPosition moves the data set to a cell and pushes the
 * resulting position down to those bands.
 */
package app.client.shape;

import collections.OZ;

/**
 * Band shape bound to a data set.
 */
public class DataBoundShape extends app.client.shape.Band implements app.client.shape.ElementRef {

    protected boolean fixedTitle;
    /**
     * setFixedMaster sets masterFixed and fixedMaster together, while setMasterFixed changes only
     * masterFixed, so the two can differ.
     */
    protected boolean masterFixed;
    protected boolean fixedMaster;
    protected boolean fixedGroupHeader;
    protected boolean checkInMaster;
    /**
     * setMaster sets this and masterLabel together, while setMasterName changes only this name.
     */
    protected String masterName;
    protected String masterLabel;
    /**
     * This name and odiName are the two keys that stop() passes to report.findSymbol.
     */
    protected String dataSourceName;
    protected String odiName;
    /**
     * Null until stop() resolves it, unless it was copied from another shape; getStyleSheet
     * returns it.
     */
    protected oz.client.data.BaseDataSource dataSet;
    /**
     * Strings split from, and joined back to, one delimited value; null until set.
     */
    protected collections.ObjectArray subDataList;
    protected collections.ObjectArray umdFieldList;
    /**
     * Slot index passed to the data set by updateCellPosition.
     */
    protected int order;
    /**
     * Cached result of isDataBound, refreshed by init().
     */
    public boolean hasDataBinding;

    public DataBoundShape(CompositeShape parent) {
        super(parent);

        fixedTitle = false;
        masterFixed = false;
        fixedMaster = false;
        fixedGroupHeader = false;
        checkInMaster = false;
        masterName = "";
        masterLabel = "";
        dataSourceName = "";
        odiName = "";
        order = 0;
        hasDataBinding = false;
    }

    public DataBoundShape(DataBoundShape aShape, CompositeShape parent) {
        super(aShape, parent);
        order = aShape.order;
        fixedTitle = aShape.fixedTitle;
        masterFixed = aShape.masterFixed;
        fixedMaster = aShape.fixedMaster;
        fixedGroupHeader = aShape.fixedGroupHeader;
        checkInMaster = aShape.checkInMaster;
        masterName = aShape.masterName;
        masterLabel = aShape.masterLabel;
        dataSourceName = aShape.dataSourceName;
        odiName = aShape.odiName;
        // The data set reference is shared with the source shape until stop() looks it up again.
        dataSet = aShape.dataSet;
        // The lists are shared, not copied. setSubDataValue() and setUmdFieldList() give a shape a
        // fresh list, but appendSubData() changes the shared instance in place.
        subDataList = aShape.subDataList; // shared.
        umdFieldList = aShape.umdFieldList; // shared.
        hasDataBinding = aShape.hasDataBinding;
    }

    public String getCode() {
        return odiName;
    }

    public void setOdiName(String aName) {
        odiName = aName;
    }

    @Override
    public app.client.shape.ReportComponent copyFor(CompositeShape aShape) {
        return new DataBoundShape(this, aShape);
    }

    public void setSubDataValue(String  aValue, boolean sort) {
        // Always replaces the list, so shapes that shared the old one keep it; an empty value
        // leaves the new list empty.
        subDataList = new collections.ObjectArray(String.class);
        if (aValue.length() < 1) {
            return;
        }

        // sort selects StringUtil.splitDistinct over StringUtil.split; the SUBDATALIST property
        // always passes true.
        if(sort){
            subDataList.appendAll(oz.util.StringUtil.splitDistinct("#%$oz*&^", aValue));
        }
        else{
            subDataList.appendAll(oz.util.StringUtil.split("#%$oz*&^", aValue));
        }
    }

    public void appendSubData(String  aValue) {
        if (subDataList == null) {
            subDataList = new collections.ObjectArray(String.class);
        }
        // Each value goes to the front, so the latest append comes first; the list changes in
        // place, and every copy sharing it sees the change.
        subDataList.insertAt(0, aValue);
    }

    public collections.ObjectArray getSubDataList() {
        return subDataList;
    }

    public String formatSubDataList() {
        if (subDataList == null || subDataList.getCount() == 0) {
            return "";
        } else {
            // temp has one slot per entry, and empty entries stay unset at their index; the join
            // uses the same separator as the split.
            collections.ObjectArray temp = new collections.ObjectArray(String.class, subDataList.getCount());
            for (int i = 0; i < subDataList.getCount(); i++) {
                String aString = (String) subDataList.get(i);
                if (!OZ.isEmpty(aString)) {
                    temp.set(i, aString);
                }
            }
            return oz.util.StringUtil.join("#%$oz*&^", temp);
        }
    }

    public void setFixedTitle(boolean aBoolean) {
        fixedTitle = aBoolean;
    }

    public boolean isFixedTitle() {
        return fixedTitle;
    }

    public void setMasterFixed(boolean aBoolean) {
        masterFixed = aBoolean;
    }

    public void setFixedMaster(boolean aBoolean) {
        masterFixed = aBoolean;
        fixedMaster = aBoolean;
    }

    public boolean isMasterFixed() {
        return masterFixed;
    }

    public boolean isFixedMaster() {
        return fixedMaster;
    }

    public boolean isFixedGroupHeader() {
        return fixedGroupHeader;
    }

    public void setFixedGroupHeader(boolean aBoolean) {
        fixedGroupHeader = aBoolean;
    }

    public void setCheckInMaster(boolean aBoolean) {
        checkInMaster = aBoolean;
    }

    public boolean isCheckInMaster() {
        return checkInMaster;
    }

    public void setDataSourceName(String aString) {
        dataSourceName = aString;
    }

    public String getHint() {
        return dataSourceName;
    }

    public oz.client.data.BaseDataSource getStyleSheet() {
        return dataSet;
    }

    public void setMasterName(String aString) {
        masterName = aString;
    }

    public void setMaster(String aString) {
        masterName = aString;
        masterLabel = aString;
    }

    public String getLabel2() {
        return masterName;
    }

    public String getMasterLabel() {
        return masterLabel;
    }

    @Override
    public void stop() {
        // Looks up the data set by odiName and dataSourceName before the base stop runs, replacing
        // any data set copied from another shape.
        dataSet = report.findSymbol(odiName, dataSourceName);
        super.stop();
    }

    @Override
    public void init() {
        super.init();

        // Runs after the base init. isDataBound returns false while dataSet is null, so the flag
        // depends on stop() having resolved it first.
        hasDataBinding = isDataBound();
    }

    /**
     * A fresh list is made each time, so copies that shared the old one keep it. An
     * empty value leaves it empty.
     */
    public void setUmdFieldList(String aValue) {
        umdFieldList = new collections.ObjectArray(String.class);
        if (aValue.length() < 1) {
            return;
        }
        umdFieldList.appendAll(oz.util.StringUtil.split("#%$oz*&^", aValue));
    }

    public collections.ObjectArray getUmdFieldList() {
        return umdFieldList;
    }

    public String formatUmdFieldList() {
        if (umdFieldList == null || umdFieldList.getCount() == 0) {
            return "";
        } else {
            collections.ObjectArray temp = new collections.ObjectArray(String.class, umdFieldList.getCount());
            for (int i = 0; i < umdFieldList.getCount(); i++) {
                String aString = (String) umdFieldList.get(i);
                if (!OZ.isEmpty(aString)) {
                    temp.set(i, aString);
                }
            }
            return oz.util.StringUtil.join("#%$oz*&^", temp);
        }
    }

    @Override
    public boolean setProperty(String pn, String pv) {
        // The base band gets the first chance, so a name it handles never reaches these cases; a
        // name matched by neither returns false.
        if (super.setProperty(pn, pv) == true) {
            return true;
        }

        if (pn.equals("MASTER")) {
            setMaster(pv);
        } else if (pn.equals("DATASOURCENAME")) {
            setDataSourceName(pv);
        } else if (pn.equals("ODINAME")) {
            setOdiName(pv);
        } else if (pn.equals("SUBDATALIST")) {
            // SUBDATALIST is always parsed with sort on.
            setSubDataValue(pv, true);
        } else if (pn.equals("FIXEDTITLE")) {
            // The boolean flags become true only for a value that OZ.compare finds equal to
            // "true"; any other value clears them.
            setFixedTitle(OZ.compare(pv, "true") == 0);
        } else if (pn.equals("FIXEDMASTER")) {
            setFixedMaster(OZ.compare(pv, "true") == 0);
        } else if (pn.equals("FIXEDGROUPHEADER")) {
            setFixedGroupHeader(OZ.compare(pv, "true") == 0);
        } else if (pn.equals("UMDFIELDLIST")) {
            setUmdFieldList(pv);
        } else if (pn.equals("CHECKINMASTER")) {
            setCheckInMaster(OZ.compare(pv, "true") == 0);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public Object getProperty(String pn) {
        // OZ.LOCK from the base means the name was not handled there; the same sentinel is
        // returned here for unknown names.
        Object o = super.getProperty(pn);
        if (o != OZ.LOCK) {
            return o;
        }

        if (pn.equals("MASTER")) {
            // MASTER reads back the label, which setMaster sets together with the name.
            return getMasterLabel();
        } else if (pn.equals("DATASOURCENAME")) {
            return getHint();
        } else if (pn.equals("ODINAME")) {
            return getCode();
        } else if (pn.equals("SUBDATALIST")) {
            return formatSubDataList();
        } else if (pn.equals("FIXEDTITLE")) {
            return isFixedTitle();
        } else if (pn.equals("FIXEDMASTER")) {
            return isFixedMaster();
        } else if (pn.equals("FIXEDGROUPHEADER")) {
            return isFixedGroupHeader();
        } else if (pn.equals("UMDFIELDLIST")) {
            return formatUmdFieldList();
        } else if (pn.equals("CHECKINMASTER")) {
            return isCheckInMaster();
        }

        return OZ.LOCK;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int aOrder) {
        order = aOrder;
    }

    /**
     * Resolve target element for given ref string. Searches the host elements
     * of the sub data list first, then the layout children of this shape.
     */
    public app.client.shape.ElementRef resolve(String aref, String hint, String cellRef) {
        // Host bands are the ones the layout collects for the sub data list; with no layout the
        // list stays empty and only the children are searched.
        collections.ObjectArray hostElements = new collections.ObjectArray(app.client.shape.Band.class);
        if (getLayoutShape() != null) {
            getLayoutShape().collectDataBands(getSubDataList(), hostElements);
        }
        for (int i = 0; i < hostElements.getSize(); i++) {
            app.client.shape.ReportComponent shape = (app.client.shape.ReportComponent) hostElements.get(i);
            // Hosts of type 77 are searched as sub reports.
            if (shape.getType() == 77) {
                app.client.shape.ElementRef found = ((app.client.shape.SubReport) shape).findElement(aref, hint, cellRef);
                if (found != null) {
                    return found;
                }
            } else {
                app.client.shape.ElementRef dbs = shape.findBinding();
                if (dbs != null) {
                    oz.client.data.DataSource ds = dbs.getStyleSheet();
                    if (ds != null) {
                        // A binding matches when its data set name equals hint and either aref is
                        // empty or its odi name equals aref.
                        if (ds.getDataSetName().equals(hint) && (aref.length() == 0 || ds.getOdiName().equals(aref))) {
                            // A non-empty aref, or no cell to check, makes the match enough.
                            // Otherwise the cell must be a field: for hint "sales", aref "" and
                            // cellRef "amount", dbs is returned only if getFieldIndex("amount")
                            // does not throw.
                            if (aref.length() != 0 || cellRef.length() == 0) {
                                return dbs;
                            }
                            try {
                                ds.getFieldIndex(cellRef);
                                return dbs;
                            } catch (Throwable e) {
                                // field not found here; continue with nested lookup
                            }
                        }
                    }
                    // Matched or not, the binding's own resolve searches further before the next
                    // host is tried.
                    app.client.shape.ElementRef e = dbs.resolve(aref, hint, cellRef);
                    if (e != null) {
                        return e;
                    }
                }
            }
        }
        // Then children of type 42 are searched as layouts in child order, and the first non-null
        // result wins.
        int count = this.children.getSize();

        for (int i = 0; i < count; i++) {
            app.client.shape.ReportComponent shape = (app.client.shape.ReportComponent) children.get(i);
            if (shape.getType() == 42) {
                app.client.shape.ElementRef e = ((app.client.shape.ReportLayout) shape).findElement(aref, hint, cellRef);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Moves the bound data set to the given cell and propagates the position
     * to the host elements of the sub data list.
     */
    public void updateCellPosition(int row, int col) {
        // Does nothing when no data set is bound.
        oz.client.data.BaseDataSource ds = getStyleSheet();
        int odi = getOrder();
        if (ds == null) {
            return;
        }
        // Positions the data set at this band's order slot; if the row is not valid after the
        // seek, nothing is propagated.
        ds.seekRow(odi, row, col);
        if (!ds.isRowValid(odi)) {
            return;
        }

        collections.ObjectArray hostElements = new collections.ObjectArray(app.client.shape.Band.class);
        app.client.shape.ReportLayout layoutShape = getLayoutShape();
        if (layoutShape != null) {
            layoutShape.collectDataBands(getSubDataList(), hostElements);
        }
        // Each host gets the count from countDistinct and this slot's row position, which a nested
        // band receives as its own row and column.
        int subOdi = ds.countDistinct(odi);
        int subRow = ds.getRowPosition(odi);
        if (hostElements.getSize() > 0) {
            for (int j = 0; j < hostElements.getSize(); j++) {
                app.client.shape.ReportComponent shape = (app.client.shape.ReportComponent) hostElements.get(j);
                // Type 77 hosts are sub reports. Every other host is cast to DataBoundShape,
                // bound, and then recurses with (subOdi, subRow), so collectDataBands must return
                // only these two kinds here.
                if (shape.getType() == 77) {
                    ((app.client.shape.SubReport) shape).addBox(ds.getSourceName(), ds.getDataSetName(), row, col, subOdi, subRow);
                } else {
                    ((app.client.shape.DataBoundShape) shape).bindRow(ds.getSourceName(), ds.getDataSetName(), row, col, subOdi, subRow, getTitle());
                    ((app.client.shape.DataBoundShape) shape).updateCellPosition(subOdi, subRow);
                }
            }
        }
    }

    /**
     * Checks whether this shape, its host elements or, for column headers,
     * the band with the same title are bound to the data set.
     */
    public boolean isDataBound() {
        oz.client.data.BaseDataSource ds = getStyleSheet();
        if (ds == null) {
            return false;
        }
        // Checks in order this band, then the bands named by its overlay values, then, for type
        // 75, the band found by this band's title and its overlay bands; the first binding to the
        // data set's source and name returns true.
        if (super.isBoundTo(ds.getSourceName(), ds.getDataSetName())) {
            return true;
        }
        collections.ObjectArray hostElements = new collections.ObjectArray(app.client.shape.Band.class);
        app.client.shape.ReportLayout layoutShape = getLayoutShape();
        if (layoutShape != null) {
            layoutShape.collectOverlayBands(getOverlayValues(), hostElements);
        }
        for (int i = 0; i < hostElements.getSize(); i++) {
            if (((app.client.shape.CompositeShape) hostElements.get(i)).isBoundTo(ds.getSourceName(), ds.getDataSetName())) {
                return true;
            }
        }
        // Only type 75 bands go on to the band with the same title.
        if (layoutShape != null && this.getType() == 75) {
            app.client.shape.Band ba = layoutShape.findBand(getTitle());
            if (ba != null) {
                if (ba.isBoundTo(ds.getSourceName(), ds.getDataSetName())) {
                    return true;
                }
                collections.ObjectArray colHostElements = new collections.ObjectArray(app.client.shape.Band.class);
                if (layoutShape != null) {
                    layoutShape.collectOverlayBands(ba.getOverlayValues(), colHostElements);
                }
                for (int i = 0; i < colHostElements.getSize(); i++) {
                    if (((app.client.shape.CompositeShape) colHostElements.get(i)).isBoundTo(ds.getSourceName(), ds.getDataSetName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Bindings made by this band in the current layout pass, and their groups. */
    public collections.ObjectArray bindings;
    public collections.ObjectArray bindingGroups;

    public String getMasterName() {
        return masterName;
    }

    /** FIXEDMASTER: the master bands are laid out again above this band after a page break. */
    public boolean isRepeatMasters() {
        return fixedMaster;
    }

    /** FIXEDGROUPHEADER: the group header is laid out again above this band after a page break. */
    public boolean isRepeatGroupHeader() {
        return fixedGroupHeader;
    }

    /** The layout (report or region) whose band lists hold this band. */
    public app.client.shape.ReportLayout getLayoutShape() {
        return findParentComp();
    }

    /** Whether the band's data set has no rows (or the band is bound to none). */
    public boolean isEmpty() {
        return dataSet == null || dataSet.getCount() == 0;
    }
}
