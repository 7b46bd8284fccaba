/*
 * Computes group aggregates for report scripts by choosing which rows or nested shapes a
 * ShapeWalker visits. A group shape is flattened into groupList and the entries map, keyed by
 * owner title plus title. findMember and collectMembers search these to build the chain of bound
 * elements leading to the one that matches the data set. applyGroupFunction picks a single cell, a
 * row-range scan or walkShapes from the group shape's type and the number of chained members, then
 * returns the walker's weight. evaluateFunction maps a numeric function id either to a walker or
 * to a direct data-source call.
 */
package oz.script.ops;

import collections.ChainedHashMap;
import collections.DoubleArray;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;
import app.client.shape.CompositeShape;
import app.client.shape.DataListShape;
import app.client.shape.ElementRef;
import app.client.shape.ReportLayout;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.SubReport;

public class GroupFunction {
    /**
     * Report engine passed to FieldValues.resolveField when evaluateExpression locates a data
     * source by name.
     */
    public ReportEngine dataset;
    /**
     * Components gathered from the last non-null shape given to buildGroup; findMember scans it as
     * its fallback search.
     */
    public ObjectArray groupList = new ObjectArray(ReportComponent.class);
    /**
     * Maps "ownerTitle/title" (or just the title when there is no owner) to components. buildGroup
     * adds keys to it but never removes them, so entries from earlier shapes remain.
     */
    public ChainedHashMap entries = new ChainedHashMap();
    public CompositeShape groupShape;
    /**
     * Becomes true when buildGroup indexes a non-null shape after construction; collectMembers
     * rebuilds from groupShape and retries only when it is set.
     */
    private boolean grouped;

    public GroupFunction() {
        this(null, null);
    }

    public GroupFunction(ReportEngine dataset, CompositeShape groupShape) {
        this.dataset = dataset;
        // The shape is indexed but this.groupShape stays null and grouped is reset to false. Until
        // setGroupShape is called, applyGroupFunction sees type 200 and only does range scans.
        this.groupShape = null;
        buildGroup(groupShape);
        grouped = false;
    }

    private void buildGroup(CompositeShape groupShape) {
        if( groupShape == null )
            return;

        grouped = true;
        groupList = new ObjectArray(ReportComponent.class);
        FieldValues.markNodes(groupList,groupShape);

        // An empty result only logs a warning, and the loop below then adds nothing.
        if (groupList.getCount() <= 0)
            OZ.sendWarning("GroupFunction: Something wrong...");
        // Iterating from the end means that, for two components with the same key, the one at the
        // lower index is put last and wins.
        for (int i = groupList.getSize() - 1; i >= 0; i--) {
            ReportComponent ce = (ReportComponent)groupList.get(i);

            String key;
            if( ce.findOwnerComp() != null )
                key = ce.findOwnerComp().getTitle() + "/" + ce.getTitle();
            else key = ce.getTitle();
            entries.put(key, ce);
        }
    }

    public void setGroupShape(CompositeShape groupShape){
        this.groupShape = groupShape;
    }

    private double applyGroupFunction(ShapeWalker eq, BaseDataSource nav, int rowOffset,
                                       String fieldName, int baseIndex, int groupBy, boolean isText)
    {
        // An empty field name keeps field index 0.
        int fieldIndex = 0;
        try {
            if (!OZ.isEmpty(fieldName))
                fieldIndex = nav.getFieldIndex(fieldName);
        }
        catch (DataSourceException ex) {
            OZ.SEND_ERROR("Group Function: " + ex.GetErrorMessageSuper());
            // When the field lookup fails nothing is visited, so the result is the walker's
            // untouched weight.
            return eq.weight();
        }

        String label = "";
        int type;
        // With no group shape the type becomes 200. Since 200 is not in the list below, the call
        // takes the plain range scan.
        type = (groupShape==null? 200: groupShape.getType());
        // Type 8 visits a single cell and skips index building.
        if( type == 8) {
            eq.visitCell(nav, fieldIndex, baseIndex, groupBy, isText);
            return eq.weight();
        }
        else if (type != 7 && type != 5 && type != 15 && type != 13 &&
            type != 6 && type != 10 && type != 4 && type != 75 &&
            type != 76 && type != 21 && type != 14 && type != 19 &&
            type != 20 && type != 72 && type != 73 &&
            type != 11 && type != 77	) { // prepare for detail scan
            // Types outside this list scan rows of nav starting at rowOffset, after
            // nav.buildIndex() has run.
            nav.buildIndex();
            eq.visitCellRange(nav, rowOffset, fieldIndex, baseIndex, groupBy, isText);
            return eq.weight();
        }

        // Types 6 and 10 keep the empty label; the others take the title of the group shape's
        // binding when one exists.
        if(type != 6 && type != 10) {
            ElementRef elem = groupShape.findBinding();
            if (elem != null) label = elem.getTitle();

        }

        // For types 11 and 77 the shape is cast to DataListShape or SubReport. When no member
        // matches, the binding for this ODI and data set is indexed as the new group and its title
        // becomes the label.
        if( type==11 || type==77 ) {
            IntHolder order = new IntHolder(0);
            ElementRef member = findMember(groupShape.findOwnerComp(), nav.getOdiName(),
                                           nav.getDatasetName(), label, order );

            if( member == null ) { // not found
                ElementRef binding = null;
                if( type == 11 )
                    binding = ((DataListShape)groupShape).findBinding(nav.getOdiName(),
                                                                      nav.getDatasetName(), "");
                else if( type == 77 )
                    binding = ((SubReport)groupShape).findElement(nav.getOdiName(),
                                                                  nav.getDatasetName(), "");
                if( binding != null  )
                {
                    CompositeShape gs = null;
                    if( binding instanceof CompositeShape )
                        gs = (CompositeShape)binding;
                    buildGroup( gs );
                    label = binding.getTitle();
                }
            }
        }

        ObjectArray list = new ObjectArray(ElementRef.class);
        collectMembers(groupShape.findOwnerComp(), list, nav.getOdiName(), nav.getDatasetName(), label );

        // With no chained member, the scan falls back to nav from rowOffset. With exactly one, the
        // scan runs over that member's style sheet starting at the member's own order instead of
        // rowOffset.
        if (list.sizeOf() < 1) {
            nav.buildIndex();
            eq.visitCellRange(nav, rowOffset, fieldIndex, baseIndex, groupBy, isText);
            return eq.weight();
        }
        else if (list.sizeOf() < 2) {
            ElementRef ce = (ElementRef)list.get(0);
            ce.getStyleSheet().buildIndex();
            eq.visitCellRange(ce.getStyleSheet(), ce.getOrder(), fieldIndex, baseIndex, groupBy, isText);
            return eq.weight();
        }

        // Two or more members are walked as shapes; only types 4, 75, 76, 21 and 14 walk them by
        // reference.
        boolean byRef = type == 4 || type == 75 || type == 76 || type == 21 || type == 14;

        eq.walkShapes(list, byRef, fieldIndex, baseIndex, groupBy, isText);
        return eq.weight();
    }

    private void collectMembers( ReportLayout owner, ObjectArray list, String dsname, String tname, String label)
    {
        IntHolder order = new IntHolder(0);
        ElementRef ce = findMember(owner, dsname, tname, label, order);

        // A miss is retried once after re-indexing groupShape, and only when grouped is set.
        if (ce == null) {
            if (grouped)
            {
                buildGroup(groupShape);
                ce = findMember(owner, dsname, tname, label, order);
            }
            if (ce == null)
                return;
        }

        // A member with a positive order that is a type 75 composite redirects the search to that
        // shape's own label, with the same single retry.
        if( ce.getOrder() > 0 )
        {
            CompositeShape gs = null;
            if( ce instanceof CompositeShape )
                gs = (CompositeShape)ce;
            if( gs != null && gs.getType() == 75 ) {
                ce = findMember(owner, dsname, tname, gs.getLabel(), order);
                if (ce == null){
                    if (grouped)
                    {
                        buildGroup(groupShape);
                        ce = findMember(owner, dsname, tname, gs.getLabel(), order);
                    }
                    if (ce == null)
                        return;
                }
            }
        }

        // The match goes in first and ancestors are inserted at index 0, so a chain A, B, match
        // ends as [A, B, match] with the outermost element first.
        list.appendIndex(ce);
        // order 1 means the member was found through a chain, so no ancestors are added; the title
        // is compared by value.
        while (order.value != 1 && ce != null &&
               (label == null ? ce.getTitle() != null : !label.equals(ce.getTitle()))) {
            // A label2 link within the same owner is followed before falling back to the parent's
            // binding.
            ElementRef same = findEntry(((ReportComponent)ce).findOwnerComp(), ce.getLabel2());
            if (same != null) {
                list.insertAt(0, same);
                ce = same;
                continue;
            }

            CompositeShape parent = ( (ReportComponent)ce ).getParent();
            if (parent == null)
                break;

            BaseDataSource csn = ce.getStyleSheet();
            ElementRef ceNext = parent.findBinding();
            if ( ceNext != null) {
                BaseDataSource csc = ceNext.getStyleSheet();
                // A parent is included only when it is bound to the child's ODI and data set.
                if (csn != csc &&
                    csn.getSourceName().equals( csc.getOdiName() ) &&
                    csn.getDatasetName().equals( csc.getDatasetName() )
                    ) {
                    list.insertAt(0, ceNext ); // push the parent
                }
            }
            // The walk moves to the parent binding even when it was not inserted; a null binding
            // ends the loop.
            ce = ceNext;
        }
    }

    private ElementRef findEntry(ReportLayout oc, String label) {
        // Builds the same "ownerTitle/title" key form that buildGroup stores.
        if( oc != null )
            label = oc.getTitle() + "/" + label;
        if (entries.containsKey(label)) {
            ElementRef ce = (ElementRef)entries.get(label);
            if (ce != null)
                return ce;
        }
        return null;
    }

    private ElementRef findMember( ReportLayout curr, String dataset, String table, String label,
                                  IntHolder order)
    {
        ElementRef result;

        // On return, order.value is 0 for a direct match, 1 for a match reached through the
        // label2/parent chain and 2 for one found by resolve. It stays -1 for matches from the
        // groupList scans and when nothing is found.
        order.value = -1;
        ElementRef ce = findEntry(curr, label);
        if (ce != null) {
            if (ce.getCode().equals(dataset) && ce.getHint().equals(table) ) {
                order.value = 0;
                return ce;
            }

            result = ce;
            // Follows label2 entries and then parent bindings until an element with the requested
            // code and hint turns up, a parent is missing or a parent is unbound.
            while( result != null ) {
                 ElementRef ceNext = findEntry(((ReportComponent)result).findOwnerComp(), result.getLabel2());
                 if (ceNext != null) {
                     if (ceNext.getCode().equals(dataset) && ceNext.getHint().equals(table)) {
                         order.value = 1;
                         return ceNext;
                     }
                     result = ceNext;
                     continue;
                 }

                 CompositeShape parent = ( (ReportComponent)result ).getParent();
                 if (parent == null)
                     break;

                 ceNext = parent.findBinding();
                 if (ceNext != null )
                     result = ceNext;
                 else
                     break;
            }

            // The resolve fallback re-indexes from the result when it is a CompositeShape;
            // otherwise buildGroup receives null and returns without changes.
            result = ce.resolve(dataset, table, "");
            if (result != null) {
                CompositeShape gs = null;
                buildGroup( (result instanceof CompositeShape) ? (CompositeShape)result : gs );
                order.value = 2;
                return result;
            }
        }

        // The first pass accepts only members with order 0, and the second pass accepts any order,
        // so an order-0 member is preferred when both exist.
        for (int i = 0; i < groupList.getCount(); i++) {
            result = (ElementRef)groupList.get(i);
            if (result == null)
                continue;
            if (result.getCode().equals(dataset) && result.getHint().equals(table) &&
                result.getOrder() == 0 )
                return result;
        }

        for (int i = 0; i < groupList.getCount(); i++) {
            result = (ElementRef)groupList.get(i);
            if (result == null)
               continue;
            if (result.getCode().equals(dataset) && result.getHint().equals(table))
                return result;
        }

        return null;
    }

    public int evaluateCount(BaseDataSource nav, int rowOffset)
    {
        // An empty field name and -1 base index and group give a plain sum over the chosen rows or
        // shapes.
        SumAccumulator eq = new SumAccumulator();
        applyGroupFunction(eq, nav, rowOffset, "", -1, -1, false);
        int sum = eq.getSum();
        return sum;
    }

    public int evaluateNamed(BaseDataSource nav, int rowOffset,
                             String jobName, String dataset, int groupBy, int count )
    {
        // jobName is passed as the field name, groupBy as baseIndex and count as groupBy.
        SampleCounter eq = new SampleCounter(dataset);
        applyGroupFunction(eq, nav, rowOffset, jobName, groupBy, count, false);
        return eq.getCount();
    }

    public double evaluateExpression(int fnid, String dataset, String jobName, String fieldName )
    {
        IntHolder order = new IntHolder(0);
        DataSource nav = FieldValues.resolveField(this.dataset,
                                                  null, 0, groupShape, dataset, jobName, "", order);
        // An unresolved name logs an error and yields 0 instead of throwing.
        if( nav == null ) {
            OZ.SEND_ERROR("OZExpression: unknown dataset name '" + jobName + "'");
            return 0;
        }

        // A negative order from resolveField is clamped to 0 and then used as the starting row.
        if( order.value < 0 )
            order.value = 0;

        int rowOffset = order.value;
        return evaluateFunction(fnid, (BaseDataSource)nav,
                                rowOffset, fieldName, -1, -1, true, -1, -1);
    }

    public double evaluateFunction(int fnid, BaseDataSource nav,
                                   int rowOffset, String fieldName, int baseIndex, int groupBy,
                                   boolean isText, int expr, int order)
    {
        double sum = 0;
        ShapeWalker eq = null;

        // Ids 1, 2, 3, 4 and 6 run a walker over the group. Ids 11 to 14 and 16 query nav
        // directly, ignoring rowOffset and the group shape. Any other id returns 0.
        switch( fnid )  {
            case 1 :
                eq = new DoubleAccumulator();
                sum = applyGroupFunction(eq, nav, rowOffset, fieldName, baseIndex, groupBy,  isText);
                break;

            case 2 :
                eq =  new StatsAverage();
                sum = applyGroupFunction(eq, nav, rowOffset, fieldName, baseIndex, groupBy, isText);
                break;

            case 3: eq = new MinAggregate();
                sum = applyGroupFunction(eq, nav, rowOffset, fieldName, baseIndex, groupBy, isText);
                break;

            case 4: eq = new MaxAggregate();
                sum = applyGroupFunction(eq, nav, rowOffset, fieldName, baseIndex, groupBy, isText);
                break;

            case 6: eq =  new SumAccumulator();
                sum = applyGroupFunction(eq, nav, rowOffset, fieldName, baseIndex, groupBy, isText);
                break;

            case 11:
                sum = nav.averageField(nav.getFieldIndex(fieldName), -1, -1, false);
                break;

            case 12:
                sum = nav.sumField(nav.getFieldIndex(fieldName), -1, -1, false);
                break;

            case 13:
            {
                // Id 13 takes element 0 of getMinMax and id 14 takes element 1.
                DoubleArray szz = nav.getMinMax(nav.getFieldIndex(fieldName), -1, -1, false);
                sum = szz.get(0);
                szz = null;
            }
            break;

            case 14:
            {
                DoubleArray szz = nav.getMinMax(nav.getFieldIndex(fieldName), -1, -1, false);
                sum = szz.getAt(1);
                szz = null;
            }
            break;

            case 16:
                sum = nav.getRecordTotal();
                break;
        }

        if (eq != null)
            eq = null;
        return sum;
    }
}
