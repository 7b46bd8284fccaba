/*
 * Joins the rows of a left and a right data source on matching key columns and serves the result
 * as one data source whose rows are pairs of source row numbers. buildIndex resolves each output
 * field to a signed source field index and a position in the combined field list. buildSegments
 * then either merges key-sorted row numbers in full or starts a resumable merge scan that
 * fetchRows extends on demand. Each level keeps its own pair list in rowSets, and currentLevel and
 * currentRows select the list the positioning methods read. applyRow moves both sources to the
 * pair of a row and binds or nulls the output fields, while readCalculated routes reads to the
 * source owning a column or to a per-level value cache; several positioning and counting methods
 * build the index first when rows is null.
 */
package oz.client.data;

import collections.ChainedHashMap;
import collections.IndexedQueryException;
import collections.IntArrayList;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.FieldBinding;
import app.client.shape.JoinSettings;
import app.client.shape.ReportEngine;
import oz.datamodule.DataModuleException;
import oz.datamodule.field.ValueBase;
import oz.error.InvalidStateException;

/**
 * DataSource that joins the rows of two sources on their key fields.
 *
 * External specification:
 *      FieldRefs[] - set of FieldRef elements, each element represents
 *          a field of output dataSource.
 *          FieldRef object assigns alias for field and specifies
 *          whether the field is taken from the left or the right source
 */

public class DataCell extends BaseDataSource {

    // Level of each top level cursor row
    private IntArrayList offsets = new IntArrayList();

    // Key maps per level
    private ObjectArray rowCache = null;

    // Aggregate cache
    private ChainedHashMap keyCache = null;

    // Row pairs of the current level and of every level
    private ObjectArray currentRows, rowSets;

    // Per output field: signed source field index and field position
    private ObjectArray mapping;

    // Stores reference to specification data
    private JoinSettings spec;

    // Stores references to left and right sources
    private BaseDataSource leftSource, rightSource;

    // Calculated values per level
    private ObjectArray matchCache;
    /**
     * Set by applyRow from the current pair: a side is exhausted when its row number in the pair
     * is 0 or below. For an exhausted side readCalculated returns null, except that a matched left
     * key can still be read from the right source.
     */
    private boolean rightExhausted, leftExhausted;
    /**
     * Maps a left key field index to the right key field index, stored as a boxed Integer.
     * buildIndex fills at most the first key pair, and only for a negative join type, so a pair
     * without a left row can still report that key from the right source.
     */
    private ChainedHashMap matchMap;
    /**
     * Number of fields in the list the left source returns from buildRowList; right field
     * positions are shifted by this so both sides share one position space.
     */
    private int leftOffset;

    public DataCell(ReportEngine report,
                    JoinSettings spec, BaseDataSource leftSource, BaseDataSource rightSource,
                    String tableName, String alias, boolean enabled, int level) {
        super(report, tableName, alias, enabled, level);
        rowCache = null;
        keyCache = null;
        // Both flags start true, so readCalculated yields null for source columns until applyRow
        // has applied a pair; the level argument goes to the base class.
        leftExhausted = rightExhausted = true;

        this.spec = spec;
        mapping = new ObjectArray(IntPoint.class);

        // Get reference on input sources
        this.leftSource = leftSource;
        this.rightSource = rightSource;

        currentRows = null;
        rowSets = new ObjectArray(ObjectArray.class);
        matchCache = new ObjectArray(ChainedHashMap.class);
        matchMap = new ChainedHashMap();
        leftOffset = 0;
    }

    /**
     * Creates a join over duplicates of both sources with the same specification at level 1. The
     * sort info is copied, while shape, settings, parameters, properties and virtual fields are
     * assigned by reference and so shared with this instance; pairs and caches start empty and are
     * built on first use.
     */
    @Override public BaseDataSource duplicate() {
        DataCell ds = new DataCell(shape,
                spec, leftSource.duplicate(),
                rightSource.duplicate(), sourceName, dataSetName, enabled, 1);

        if(sortInfo != null) 
            ds.sortInfo = sortInfo.copy();

        ds.shape = shape;
        ds.settings = settings;
        ds.parameters = parameters;
        ds.properties = properties;
        ds.virtualFields = virtualFields;
        return ds;
    }


    /**
     * True while either source still reports more rows; without both sources there is nothing to
     * join.
     */
    @Override public boolean hasMoreRows() {
        if(leftSource == null || rightSource == null)
            return false;

        return (leftSource.hasMoreRows() || rightSource.hasMoreRows());
    }

    /**
     * Reports the row count of the deeper source, the left one when depths are equal; a missing
     * source gives 1.
     */
    @Override public int getRowCount() {
        if(leftSource == null || rightSource == null)
            return 1;

        if(leftSource.getDepth() >= rightSource.getDepth())
            return leftSource.getRowCount();
        else 
            return rightSource.getRowCount();
    }

    /**
     * All levelCount maps are created together on the first call, so depth must be below
     * levelCount; setBusy(true) drops the array so the next call starts with empty maps.
     */
    @Override protected ChainedHashMap getKeyMap(int depth) {
        if(rowCache == null) {
            rowCache = new ObjectArray(ChainedHashMap.class);
            rowCache.setSize(levelCount);
            for(int i = 0; i < levelCount; i++)
                rowCache.put(i, new ChainedHashMap());
        }
        return (ChainedHashMap)rowCache.get(depth);
    }

    /**
     * Returns the aggregate cache, creating it on first use
     */
    @Override protected ChainedHashMap getAggregateCache() {
        if(keyCache == null)
            keyCache = new ChainedHashMap();
        return keyCache;
    }

    /**
     * Aligns both sources to the requested level, then sets the cursor of depth and switches the
     * current pair list. The deeper source is seeked with reason as both row and level; the
     * shallower one is seeked to the level of the deeper source's ancestor at its own depth, but
     * only when that ancestor is a different source or data set. At depth 0 reason selects the
     * level whose pairs become current; at deeper depths the level can come from the segment
     * buffer's owner.
     */
    @Override public void seekRow(int depth, int row, int reason) {
        if(leftSource == null || rightSource == null) 
            return;
        
        int leftDepth = leftSource.getDepth();
        int rightDepth = rightSource.getDepth();

        if(leftDepth > rightDepth) {
            leftSource.seekRow(0, reason, reason);
            if(rightDepth > 0 && rightSource.getParent() != null) {
                BaseDataSource parent = leftSource.getParent();

                // Walks up from the deeper source's parent until the shallower source's depth is
                // reached. Example: left depth 3 and right depth 1 stop at the left source's
                // grandparent.
                for(leftDepth = leftDepth - 1; 
                    parent != null && leftDepth > rightDepth; 
                    parent = parent.getParent(), leftDepth--);

                if(parent != null && (!parent.getSourceName().equals(rightSource.getSourceName()) || 
                                      !parent.getDataSetName().equals(rightSource.getDataSetName())))
                    rightSource.seekRow(0, parent.getLevel(), parent.getLevel());
            }                
        } else if(leftDepth < rightDepth) {
            rightSource.seekRow(0, reason, reason);
            if(leftDepth > 0 && leftSource.getParent() != null) {
                BaseDataSource parent = rightSource.getParent();

                for(rightDepth = rightDepth - 1; 
                    parent != null && rightDepth > leftDepth; 
                    parent = parent.getParent(), rightDepth--);

                if(parent != null && (!parent.getSourceName().equals(leftSource.getSourceName()) || 
                                      !parent.getDataSetName().equals(leftSource.getDataSetName())))
                    leftSource.seekRow(0, parent.getLevel(), parent.getLevel());
            }                
        } else {
            // Equal depths: both sources follow the same level.
            leftSource.seekRow(0, reason, reason);
            rightSource.seekRow(0, reason, reason);
        }            

        if(depth > 0) {
            if(row < 0) {
                // A negative row clears the cursor and leaves the row values as they are.
                cursors[depth] = -1;
            } else {
                // Seeking the same non-zero row again only resets the row values and keeps the
                // built segments and ends.
                if(cursors[depth] == row && row != 0) {
                    resetRow(depth);
                    return;
                }
                
                if(segmentMap.containsKey(depth)) {
                    RowBuffer buffer = (RowBuffer)segmentMap.get(depth);
                    // Take the level from the owner's source
                    if(buffer.owner != null && buffer.owner.owner != null) {
                        reason = buffer.owner.owner.getLevel();
                    }

                    // Invalidate the group if the level changed
                    if(cursors[depth] >= 0 && buffer.limit >= 0 && buffer.limit != reason)
                        advanceSegment(depth, Integer.MAX_VALUE);

                    cursors[depth] = row;
                    // With false, setBusy only forwards to the sources, so the join's caches are
                    // kept.
                    setBusy(false);

                    // Rebuild if segments are not mapped to current level
                    if(buffer.limit != reason) {
                        // The buffer was built for another level: switch to that level's pair
                        // list, creating empty lists up to it, and rebuild index, segments and
                        // sort index so the buffer's segments refer to these pairs.
                        currentLevel = reason;
                        while(rowSets.size() <= currentLevel)
                            rowSets.add(new ObjectArray(IntPoint.class));
                        this.currentRows = (ObjectArray)rowSets.elementAt(currentLevel);

                        buildIndex();

                        // The buffer restarts from its first segment and remembers the level it
                        // was built for in limit.
                        buffer.position = 0;
                        buffer.limit = currentLevel;
                        buildSegments();
                        buildSortIndex(); 
                    } else {
                        buffer.limit = currentLevel;
                    }

                    // Every level from depth through startSeg + cntSeg receives the same end
                    // entries.
                    int startSeg = buffer.rowIndex;
                    int cntSeg = buffer.values.size();
                    
                    // Extend segment ends up to the cursor
                    while(ends[depth].size() < cursors[depth]) {
                        // Each pass appends the current size of starts as the end of the next
                        // segment for each of those levels; readCalculated reads ends[level] at
                        // the cursor, so an entry must exist there.
                        for(int k = depth; k < startSeg + cntSeg + 1; k++)
                            ends[k].add(this.starts[k].size());
                    }

                    // advanceSegment can add starts, so the ends are extended once more
                    // afterwards.
                    advanceSegment(depth, 0);
                    
                    // Extend segment ends up to the cursor
                    while(ends[depth].size() < cursors[depth]) {
                        for(int k = depth; k < startSeg + cntSeg + 1; k++)
                            ends[k].add(this.starts[k].size());
                    }

                    // Without an inclusive owner one more end is appended when ends holds exactly
                    // cursor entries, so an entry at index cursor exists.
                    if((buffer.owner == null || !buffer.owner.inclusive) && 
                       ends[depth].size() == cursors[depth]) {
                        for(int k = depth; k < startSeg + cntSeg + 1; k++)
                            ends[k].add(this.starts[k].size());
                    }
                } else {
                    // Without a segment buffer only the cursor moves.
                    cursors[depth] = row;
                }
                resetRow(depth);
            }
        } else {
            cursors[0] = row;
            if(row >= 0) {
                // Skipped cursor rows get consecutive levels ending at reason. Example: offsets of
                // size 2, row 5 and reason 10 appends 7, 8 and 9 for rows 2 to 4, then 10 for row
                // 5.
                while(offsets.size() < row)
                    offsets.add(reason - (row - offsets.size()));
                if(offsets.size() == row)
                    offsets.add(reason);
            }

            // Negative levels are clamped to level 0.
            if(reason < 0) reason = 0;
            if(reason >= 0) {
                // Already on this level: only the row values are reset and the existing pairs are
                // reused.
                if(currentLevel == reason) {
                    resetRow(0);
                    return;
                }
                currentLevel = reason;

                // Selects the pair list of the new level, creating empty lists up to it;
                // buildSegments fills it only while it is still empty, so returning to a level
                // reuses its pairs.
                setBusy(false);
                while(rowSets.size() <= currentLevel)
                    rowSets.add(new ObjectArray(IntPoint.class));
                this.currentRows = (ObjectArray)rowSets.elementAt(currentLevel);

                buildIndex();

                buildSegments();
                buildSortIndex(); 
                resetRow(depth);
            }
        }
    }

    /**
     * Builds both sources' indexes and makes sure a current pair list exists; when rows is null it
     * resolves the field mapping (once, guarded by loaded) and allocates per-level rows. The join
     * runs through buildSegments only in a call that allocated rows, because row stays 0
     * otherwise, while applySort runs on every call.
     */
    @Override public void buildIndex() {
        // Cancel if either left or right source is null
        if(leftSource == null || rightSource == null) 
            return;

        // Build the indexes of both sources
        leftSource.buildIndex();
        rightSource.buildIndex();

        int i = 0, j;
        int row = 0;

        if(currentRows == null) {
            while(rowSets.size() <= currentLevel)
                rowSets.add(new ObjectArray(IntPoint.class));
            this.currentRows = (ObjectArray)rowSets.elementAt(currentLevel);
        }

        // Construct index once
        if(this.rows == null) {
            if(!this.loaded) {
                // Initialize fields index map
                this.fieldIndexByName = new ChainedHashMap();

                // loaded becomes true only after at least one field reference resolves, so a
                // specification with no resolvable field is resolved again on the next allocation.
                this.loaded = false;

                ObjectArray v = spec.fieldRefs;
                int fieldsLen = v.size();

                mapping.clear();
                matchMap.clear();
                leftOffset = 0;        
                ObjectArray rowL = new ObjectArray(ValueBase.class);

                // Get field count in left source
                rowL = leftSource.buildRowList(rowL);
                // A null list from the left source leaves leftOffset at 0.
                if(rowL != null)
                	leftOffset = rowL.size();

                // Map the first left key field to the right one
                if(spec.getJoinType() < 0 && 
                   spec.leftNames.size() == spec.rightNames.size()) {
                    // i is still 0 here, so only the first key pair is mapped, and only for a
                    // negative join type with equally long key lists; a key name that cannot be
                    // resolved leaves matchMap empty.
                    try {
                    	matchMap.put(leftSource.getFieldIndex((String)spec.leftNames.elementAt(i)), 
                                      rightSource.getFieldIndex((String)spec.rightNames.elementAt(i)));
                    } catch(DataSourceException dse) {
                        // Ignore missing key fields
                    }
                }

                // Fill field index and field array with respect to fieldRef array
                for(i = 0; i < fieldsLen; i++) {
                    FieldBinding fref = (FieldBinding)v.elementAt(i);

                    // Look up field index according to DB reference name
                    try {
                        if(fref.isLeft()) {
                            j = leftSource.getFieldIndex(fref.getSourceName());
                            // Left fields are stored as index + 1 so that 0 can mark a virtual
                            // field.
                            mapping.add(new IntPoint(j + 1, leftSource.getFieldPosition(j)));
                        } else {
                            j = rightSource.getFieldIndex(fref.getSourceName());
                            int position = rightSource.getFieldPosition(j);
                            // Right positions follow all left positions; a negative position stays
                            // unchanged. Example: position 2 with leftOffset 4 becomes 6.
                            if(position >= 0) position += leftOffset;
                            // Right fields are stored negated and shifted: right index 0 becomes
                            // -1.
                            mapping.add(new IntPoint(-j - 1, position));
                        }
                    } catch(DataSourceException dse) {
                        // A reference whose field cannot be found gets no mapping entry and no
                        // name, so later fields get mapping indexes one lower than their index in
                        // fieldRefs.
                        continue;
                    }
                    // Register the output field name
                    this.fieldIndexByName.put(fref.getFieldName(), mapping.size() - 1);
                    this.loaded = true;
                }

                if(this.virtualFields != null) {
                    for(i = 0; i < virtualFields.size(); i++) {
                        // Virtual fields are numbered after all resolved fields and get the entry
                        // (0, -1), which readCalculated recognizes by x == 0 and which applyRow,
                        // applySegment and buildRowList skip.
                        this.fieldIndexByName.put(((ValueBase)virtualFields.elementAt(i)).getLabel(), mapping.size());
                        mapping.add(new IntPoint(0, -1));
                    }
                }
            }

            // Re-allocate space in the cache
            this.rows = new ObjectArray(ObjectArray.class, levelCount);
            // Each level gets its own output field list in rows, while savedValues holds the
            // combined source field list that buildRowList returns; applyRow reads matched keys
            // from savedValues[0] and applySegment swaps that entry with segment headers.
            for(i = 0; i < levelCount; i++) {             
                ObjectArray rowMap = new ObjectArray(ValueBase.class);
                this.savedValues.set(i, this.buildRowList(rowMap));
                this.rows.set(i, rowMap);
            }

            // Set segment headers for nested levels
            if(levelCount > 1) {
                // With nested levels every segment buffer receives its own header field list.
                int sz = segments.size();
                for(i = 0; i < sz; i++) {
                    RowBuffer buffer = ((RowBuffer)segments.elementAt(i));
                    buffer.setHeaders(this.buildRowList(new ObjectArray(ValueBase.class)));
                }
            }

            // Marks that rows were allocated in this call, so segments and sort index are built
            // below.
            row = 1;
        }

        applySort();
        
        if(row != 0) {
            buildSegments();
            buildSortIndex(); 
        }
    }

    /**
     * Applies the 1-based pair number row to the output fields of rows[i], returning false when
     * fewer than row pairs exist after fetching. Each source is moved to its row from the pair; a
     * side with row 0 is not moved and its output fields are set to null. Example: pair (4, 0)
     * moves the left source to row 4 and nulls every right-side output field.
     */
    private boolean applyRow(int i, int row) {
        // fetchRows returns at once when enough pairs are already materialized.
        fetchRows(row + 1);
        if(currentRows.size() < row) return false;

        IntPoint p = (IntPoint)currentRows.elementAt(row - 1);

        leftExhausted = p.x <= 0;
        if(p.x > 0) leftSource.moveTo(0, p.x, true);

        rightExhausted = p.y <= 0;        
        if(p.y > 0) rightSource.moveTo(0, p.y, true);

        ObjectArray rc = (ObjectArray)rows.elementAt(i);

        for(int k = 0; k < mapping.size(); k++) {
            IntPoint pp = (IntPoint)mapping.elementAt(k);

            // Virtual fields, with a position of -1, are left untouched.
            if(pp.y >= 0) {
            	if(pp.x > 0) {
            	    if(p.x > 0) {
                    	// Take the matched key field from the saved row
                        if(this.matchMap.containsKey(pp.x - 1)) {
                            // A matched key field first has its output slot replaced by the saved
                            // field at the same left field index.
                            rc.put(k, (ValueBase)((ObjectArray)this.savedValues.get(0)).elementAt(pp.x - 1));
                        }
                        // Bind the output field to the left source field
                        ((ValueBase)((ObjectArray)leftSource.rows.elementAt(0)).elementAt(pp.x - 1)).setValue((ValueBase)rc.elementAt(k));
            	    } else {
            	    	// Take the matched key field from the saved row
                        if(this.matchMap.containsKey(pp.x - 1)) {
                            // The slot is replaced before setNull, so setNull applies to the saved
                            // field object now held in the slot.
                            rc.put(k, (ValueBase)((ObjectArray)this.savedValues.get(0)).elementAt(pp.x - 1));
                        }
                        // Put NULL into destination column vector
                        ((ValueBase)rc.elementAt(k)).setNull(true);            	    	
            	    }
                } else if(pp.x < 0) {
                	if(p.y > 0) {
                    	// Bind the output field to the right source field
                        ((ValueBase)((ObjectArray)rightSource.rows.elementAt(0)).elementAt(-pp.x - 1)).setValue((ValueBase)rc.elementAt(k));
                	} else {
                        // Put NULL into destination column vector
                        ((ValueBase)rc.elementAt(k)).setNull(true);
                	}
                }
            }
        }
        return true;    
    }

    /**
     * Depth 0 reports whether the current level has at least one materialized pair; deeper depths
     * use the base check, and missing sources make every row invalid.
     */
    @Override public boolean isRowValid(int depth) {
        if(leftSource == null || rightSource == null)
            return false;

        // Construct index fieldMap
        if(this.rows == null) this.buildIndex();

        if(depth > 0) return super.isRowValid(depth);

        return this.currentRows.size() > 0;
    }

    /**
     * Returns true when no row follows the current one in the current level, after fetching enough
     * pairs to decide; false means another row exists. A negative depth steps from currentRow,
     * other depths from positions[depth], and a sort maps the row first. Example: positions[0] of
     * 4 with 5 pairs gives i = 5 and returns true; missing sources also return true.
     */
    @Override public boolean moveNext(int depth) {
        if(leftSource == null || rightSource == null)
            return true;

        // Construct index fieldMap
        if(this.rows == null) this.buildIndex();

        if(depth < 0) {
            int i = currentRow + 1;

            if(this.sortApplied || this.sortMode != 0) i = getSortedRow(i);

            fetchRows(i);
            return i >= currentRows.size();
        }

        if(depth > 0) return super.moveNext(depth);

        int i = this.positions[depth] + 1;

        if(this.sortApplied || this.sortMode != 0) i = getSortedRow(i);

        fetchRows(i);
        return i >= currentRows.size();
    }
    
    /**
     * Advances positions[depth] by one and applies the pair at the new 1-based row, returning
     * whether it exists. A failed group mapping, a missing pair or an IndexedQueryException undoes
     * the position step; currentRow is put back only when applyRow finds no pair.
     */
    @Override public boolean hasNextRow(int depth) {
        if(leftSource == null || rightSource == null)
            return false;

        // Rows cannot be stepped once the report is marked loaded.
        if(this.shape.reportLoaded)
            throw new InvalidStateException();

        // Construct index fieldMap
        if(this.rows == null) {
            this.buildIndex();

            // The index still could not be built, so the data set has no fields to bind.
            if(this.rows == null)
                throw new DataSourceException("'fields' is null! DataSet is not binded!", this.dataSetName, "");
        }

        positions[depth]++;

        int i = positions[depth] + 1;

        if(depth > 0) {
            // Below depth 0 the position within the group is turned into a row number; a negative
            // result means the group has no further row.
            i = this.getGroupRow(i, depth);
            if(i < 0) {
                this.positions[depth]--;
                return false;
            }
        }

        int t = currentRow;                
        // currentRow keeps the unsorted 0-based row, while applyRow receives the row number after
        // sort mapping.
        this.currentRow = i - 1;

        if(this.sortApplied || this.sortMode != 0) i = getSortedRow(i);

        try {
            boolean found = this.applyRow(depth, i);
            if(!found) {
                this.currentRow = t;
                this.positions[depth]--;
            } else {
                this.pending = false;
            }
            return found;
        } catch(IndexedQueryException od) {
            this.positions[depth]--;
            return false;
        }
    }

    /**
     * Moves depth to the 1-based row and returns the 1-based position held before the move, not
     * the new one. A row of 0 or below resets the row; a row outside the group or without a pair
     * leaves the position as it was. Example: at position 3, moveTo(0, 7, false) applies pair 7
     * and returns 3.
     */
    @Override public int moveTo(int depth, int row, boolean isRowPort) {
        if(leftSource == null || rightSource == null)
            return positions[depth] + 1;

        // Construct index fieldMap
        if(this.rows == null) this.buildIndex();

        // A row port already on that row only clears pending and applies nothing again.
        if(isRowPort && row > 0 && this.positions[depth] + 1 == row) {
            this.pending = false;
            return positions[depth] + 1;
        }

        int lastPos = positions[depth] + 1;

        if(row <= 0) {
            this.resetRow(depth);
            this.pending = false;
            return lastPos;
        }

        int i = row;

        if(depth > 0) {
            i = this.getGroupRow(i, depth);
            if(i < 0) return lastPos;
        }

        int t = currentRow;
        this.currentRow = i - 1;
        // The position is set before applyRow and rolled back to lastPos when no pair exists.
        this.positions[depth] = row - 1;

        if(this.sortApplied || this.sortMode != 0) i = getSortedRow(i);

        try {
            if(this.applyRow(depth, i)) {
                this.pending = false;
            } else {
                this.positions[depth] = lastPos - 1;
                this.currentRow = t;
            }
        } catch(DataModuleException od) {
            this.positions[depth] = lastPos - 1;
            OZ.SEND_ERROR(od.GetErrorMessageSuper());
        }
        return lastPos;
    }

    /**
     * True when row is at least 1 and, at depth 0, a pair exists for it after fetching up to row +
     * 1 pairs; deeper depths use the base check.
     */
    @Override public boolean isWithin(int depth, int row) {
        if(leftSource == null || rightSource == null)
            return false;

        // Construct index fieldMap
        if(this.rows == null) this.buildIndex();

        if(row <= 0) return false;

        if(depth > 0) return super.isWithin(depth, row);

        fetchRows(row + 1);

        return row <= currentRows.size();
    }

    /**
     * Depth 0 prefers the size of the current level's sorted row list, calling
     * getSortedRow(Integer.MAX_VALUE) first when sortMode is positive so that list is built.
     * Without a sorted list all remaining pairs are fetched and counted, which completes any
     * pending merge scan.
     */
    @Override public int countRows(int depth) {
        if(this.rows == null) this.buildIndex();

        if(depth > 0) return super.countRows(depth);

        // Use the size of the sorted index when there is one
        if(!this.sortApplied && this.sortMode >= 0) {
            if(this.sortMode > 0) {
                getSortedRow(Integer.MAX_VALUE);
                IntArrayList sorted = (IntArrayList)this.sortInfo.levelRows.get(currentLevel);
                if(sorted != null) return sorted.size();
            }
        } else {
            IntArrayList sorted = (IntArrayList)this.sortInfo.levelRows.get(currentLevel);
            if(sorted != null) return sorted.size();
        }

        fetchRows(-1); 
        return currentRows.size();
    }

    @Override public int countDistinct(int depth) {
        // In case current record is empty there is no rows
        if(cursors[depth] <= 0) return 0;

        // Return the size of group (segment in group)
        if(depth > 0) return super.countDistinct(depth);

        // At depth 0 starts[0] is a running total: entry k is the pair count of the levels listed
        // in offsets[0..k], which seekRow fills up to the cursor row. Only missing entries are
        // computed, continuing from the last total. Example: offsets [2, 3] with 4 pairs at level
        // 2 and 6 at level 3 gives [4, 10], and cursor 2 returns 10.
        int maxLevel = cursors[depth] - 1;
        int sz = 0, k = 0;

        // last counted level
        if(starts[0].size() > 0) sz = starts[0].elementAt(starts[0].size() - 1);

        // Continue counting starting from lastly counted level
        for(; starts[0].size() <= maxLevel; ) { 
            k = starts[0].size();

            int p = offsets.elementAt(k);
            // A level without a pair list adds nothing to the total.
            if(rowSets.size() > p) {
                ObjectArray grp = (ObjectArray)rowSets.get(p);
                if(grp != null) sz += grp.size();
            }

            starts[0].add(sz);
        }

        return starts[0].elementAt(maxLevel);
    }

    /**
     * When both depths are equal the left source is asked.
     */
    @Override public int getRowIndex(int depth) {
        // Both sources are required
        if(leftSource == null || rightSource == null)
            return 0;

        // Delegate to the deeper source
        if(leftSource.getDepth() >= rightSource.getDepth())
            return leftSource.getRowIndex(depth);
        
        return rightSource.getRowIndex(depth);
    }

    /**
     * Returns -1 in every case; the index is built as a side effect only when no sort is applied
     * and sortMode is not negative.
     */
    @Override public int getRowOffset(int row) {
        if(!this.sortApplied && this.sortMode >= 0) {
            if(this.rows == null) this.buildIndex();
            return -1;
        }

        return -1;
    }

    /**
     * Needs rows in both sources, whereas hasMoreRows needs more rows in only one.
     */
    @Override public boolean hasRows() {
        if(leftSource == null || rightSource == null)
            return false;

        return leftSource.hasRows() && rightSource.hasRows();
    }

    /**
     * With true, the join also starts over its caches: key maps, the current level's calculated
     * values, the aggregate cache, segment positions and all starts, ends and offsets; the pair
     * lists in rowSets are kept. With false only the sources are notified.
     */
    @Override protected void setBusy(boolean isMoreRows) {
        // Both sources are required
        if(leftSource == null || rightSource == null)
            return;

        // Drop source rows
        leftSource.setBusy(isMoreRows);
        rightSource.setBusy(isMoreRows);

    	int i, sz;

        if(isMoreRows) {
            this.rowCache = null;
            // The cache list is grown so the current level has a slot to replace.
            while(this.matchCache.size() <= this.currentLevel)
                this.matchCache.add(new ChainedHashMap());
            if(this.currentLevel >= 0)
            	this.matchCache.put(this.currentLevel, new ChainedHashMap());
        }

        if(isMoreRows) {
        	this.keyCache = null;

            sz = segments.size();
            for(i = 0; i < sz; i++)
                ((RowBuffer)segments.elementAt(i)).position = 0;
            
            for(i = 0; i < levelCount; i++) {
                starts[i].setSize(0);
                ends[i].setSize(0);
            }
            offsets.setSize(0);
        }
    }

    /**
     * Returns the value of output column row for the current row of level. Source columns are read
     * at depth 0 of the owning source, and a missing side gives null except for a matched left
     * key, read from the right source; virtual columns are evaluated per level, row and label and
     * cached in matchCache. A new Object is returned when the row cannot be located.
     */
    @Override protected Object readCalculated(int level, int row, ValueBase field) {
    	// A level without a current row is first advanced to its first segment.
    	if(this.getRowNumber(level) <= 0) this.advanceSegment(level, 0);

       	int c = this.getRowNumber(level);

        // Map the segment position to a row
        if(level > 0) {
    		// ends[level] needs an entry at the cursor; without it the segment cannot be located.
    		if(this.ends[level].size() <= this.cursors[level]) 
                return new Object();

            // Index into starts of the c-th row of the cursor's segment. Example:
            // ends[level][cursor] of 6 and c of 2 give j = 7, and the row becomes starts[level][7]
            // + 1.
            int j = this.ends[level].get(this.cursors[level]) + c - 1;

            if(j >= this.starts[level].size()) 
                return new Object();

            // When the next segment's end is recorded, the row must lie before it.
            if(this.ends[level].size() > this.cursors[level] + 1) {
                if(j >= this.ends[level].get(this.cursors[level] + 1)) 
                    return new Object();
            }

    		c = this.starts[level].elementAt(j) + 1;
    	}

        if(sortApplied || sortMode != 0) c = getSortedRow(c);

    	// From here on c is 0-based and also indexes the value cache.
    	c--;
        if(c < 0) return new Object();

        IntPoint p = (IntPoint)mapping.elementAt(row);

        if(p.x > 0) {
            if(this.leftExhausted) {
                // Without a left row a matched key is still read from the right source, using the
                // right field index stored in matchMap.
                if(!this.rightExhausted && this.matchMap.containsKey(p.x - 1))
                    return rightSource.readCalculated(0, ((Integer)this.matchMap.get(p.x - 1)).intValue(), field);
                return null;
            }
            return leftSource.readCalculated(0, p.x - 1, field);
        } else if(p.x < 0) {
            if(this.rightExhausted) return null;
            return rightSource.readCalculated(0, -p.x - 1, field); }

        // Cache slots are grown up to the current level.
        while(this.matchCache.size() <= this.currentLevel)
            this.matchCache.add(new ChainedHashMap());

        // Calculated values of the current level
        ChainedHashMap lfu = (ChainedHashMap)this.matchCache.elementAt(this.currentLevel);
        ObjectArray arr;

        if(lfu.containsKey(field.getLabel())) {
            arr = (ObjectArray)lfu.get(field.getLabel());
        } else {
            arr = new ObjectArray(Object.class);
            lfu.put(field.getLabel(), arr);
        }

        if(arr != null) {
            // A cached null is not reused, so a null result is evaluated again on every read.
            if(arr.size() > c && arr.elementAt(c) != null) return arr.elementAt(c);

            arr.assign(c, evaluateCalcField(c, field));
            return arr.elementAt(c);
        }

        return evaluateCalcField(c, field);        
    }

    /**
     * Saves the positions of both sources and the current level as a three-element list, in the
     * order restoreValue reads it, then switches to level when it differs. All remaining pairs of
     * the current level are fetched first, so a pending merge scan completes into that level's
     * list before currentRows points elsewhere.
     */
    @Override protected Object getSavedValue(int level) {
        // Both sources are required
        if(leftSource == null || rightSource == null)
            return null;

        // Load all rows of the current level before switching
        if(currentLevel != level && level >= 0) { 
        	fetchRows(-1);
        }

        ObjectArray values = new ObjectArray(Object.class);
        values.append(leftSource.getSavedValue(level));
        values.append(rightSource.getSavedValue(level));
        values.append(new Integer(currentLevel));

        if(currentLevel != level && level >= 0) {
        	// Reload previous position segments
            currentLevel = level;

            while(this.rowSets.size() <= this.currentLevel)
                this.rowSets.add(new ObjectArray(IntPoint.class));

            currentRows = (ObjectArray)this.rowSets.elementAt(this.currentLevel);
            
            // buildSegments joins only into an empty list, so a level joined before keeps its
            // pairs; the sort index is rebuilt either way.
            buildSegments();
            buildSortIndex();
        }

        return values;    	
    }

    /**
     * Reverses getSavedValue: element 0 restores the left source, element 1 the right source and
     * element 2 the level, which indexes rowSets directly, so that level's pair list must exist.
     */
    @Override protected void restoreValue(Object values) {
        // No values to restore?
    	if(values == null) return;

        ObjectArray v = (ObjectArray)values;

        // Load all rows of the current level before switching
        if(((Integer)v.elementAt(2)).intValue() != currentLevel && currentLevel >= 0) {
            // If the level changes, the remaining pairs of the current level are fetched first, as
            // in getSavedValue.
            fetchRows(-1);
        }

        // The right source is restored before the left one.
        rightSource.restoreValue(v.elementAt(1));
        leftSource.restoreValue(v.elementAt(0));

        // Reload previous position segments
        this.currentLevel = ((Integer)v.elementAt(2)).intValue();
      	this.currentRows = (ObjectArray)this.rowSets.elementAt(this.currentLevel);
    }    
    
    /**
     * Swaps the saved row with the one kept by the buffer and rebinds
     * the output fields to the restored row.
     */
    @Override protected void applySegment(RowBuffer set) {
        // Replace row value
    	ObjectArray lastRow = set.headers;
        // After the swap savedValues[0] holds the buffer's former headers and the buffer keeps the
        // previous saved row.
        set.headers = (ObjectArray)this.savedValues.get(0);
        this.savedValues.set(0, lastRow);

        ObjectArray row = (ObjectArray)this.rows.get(0);

        // Output slot i takes the field at its combined position y in the restored row, so left
        // and right fields are read from one list.
        for(int i = 0; i < row.size(); i++) {
            IntPoint p = (IntPoint)mapping.elementAt(i);

            // Skip virtual fields
            if(p.y >= 0)
                row.put(i, lastRow.elementAt(p.y));
        }
    }

    /**
     * This method must return current value stored in initial segment position
     */
    @Override protected ValueBase getSegmentField(RowBuffer set, int column) {
        // column is an output field index; its combined position y selects the header field.
        IntPoint p = (IntPoint)mapping.elementAt(column);

        return (ValueBase)set.headers.elementAt(p.y);
    }

    /**
     * Fills the field list with the output fields in mapping order and returns
     * the fields of both sources.
     * @param fieldList receives the output fields.
     * @return the fields of the left source followed by the fields of the right source.
     */
    @Override protected ObjectArray buildRowList(ObjectArray fieldList) {

        // reset destination container
        fieldList.clear();

        // Both sources are required
        if(leftSource == null || rightSource == null)
            return null;

        // Allocate source reference container
        ObjectArray matching = new ObjectArray(ValueBase.class);

        // Output fields of both sources
        ObjectArray rowL = new ObjectArray(ValueBase.class);
        ObjectArray rowR = new ObjectArray(ValueBase.class);

        // Get field containers of both outputs
        ObjectArray fieldsL = leftSource.buildRowList(rowL);

        // A null from either source returns null with fieldList left empty.
        if(fieldsL == null) 
            return null;

        ObjectArray fieldsR = rightSource.buildRowList(rowR);

        if(fieldsR == null)
            return null;

        // Fill join field array with combined field list 
        for(int i = 0; i < fieldsL.size(); i++)
            matching.add(fieldsL.elementAt(i));

        // Fill join field array with combined field list 
        for(int i = 0; i < fieldsR.size(); i++)
            matching.add(fieldsR.elementAt(i));

        // Output fields are taken from the lists the sources filled, in mapping order; entries
        // with x of 0 are skipped here because virtual fields are appended afterwards.
        for(int i = 0; i < mapping.size(); i++) {
            IntPoint p = (IntPoint)mapping.elementAt(i);

            // Take the field from the left or the right source
            if(p.x > 0)
                fieldList.add(rowL.elementAt(p.x - 1));
            else if(p.x < 0)
                fieldList.add(rowR.elementAt(-p.x - 1));
        }

        // Refer to virtual fields
        if(this.virtualFields != null)
            for(int i = 0; i < this.virtualFields.size(); i++)
                fieldList.add(this.virtualFields.elementAt(i));

    	// The returned list holds the left source's returned fields followed by the right's, which
    	// is the layout the leftOffset shift of right positions refers to.
    	return matching;
    }

    /**
     * The combined position of the output column, -1 for a virtual column.
     */
    @Override protected int getFieldPosition(int column) {
        if(leftSource == null || rightSource == null) 
            return -1;

        IntPoint p = (IntPoint)mapping.elementAt(column);
        return p.y;
    }

    @Override public String getFieldName(int column) {
        // Construct index if it's not built before
    	if(this.rows == null) {
        	buildIndex();
    	}

        // The name is taken from spec.fieldRefs at the same index, after building the index if
        // needed.
        return ((FieldBinding)spec.fieldRefs.get(column)).getFieldName();
    }

    
    
    
    
    /**
     * State of the resumable merge scan set up by buildSegments; fetchRows extends it and sets it
     * to null once the left rows are used up, after which fetchRows does nothing.
     */
    private ScanState scan = null;

    /** Compares two row pairs by left row, then by right row. Pairs without a left row come last. */
    private static int compareSpan(IntPoint a, IntPoint b) {
        // IntPoint(x, y) = (leftRow, rightRow). IntPoint(0, y) has no left row.
        if(a.x < b.x) {
            // A smaller left row comes first unless it is 0. Example: (0, 5) against (3, 1) gives
            // 1, so the right-only pair sorts after.
            return (a.x == 0) ? 1 : -1;
        } else if(a.x == b.x) {
            // Same left row - compare right rows
            if(a.y < b.y) return -1;
            if(a.y == b.y) return 0;
            return 1;
        } else {
            // Mirror case: a larger left row still comes before a pair whose left row is 0.
            return (b.x == 0) ? -1 : 1;
        }
    }

    /** QuickSort over the row pairs; short ranges are bubble sorted. */
    private static void sortSpans(ObjectArray arr, boolean asc) {
        // Ranges with hi - lo of 50 or less skip partitioning and go straight to the pairwise pass
        // below.
        final int MIN_INSERTION = 50;
        // first is 0, so every index minus first is the index itself. An empty list pushes (0,
        // -1), which neither branch changes.
        int first = 0, last = arr.size() - 1;
        ObjectArray stackArr = new ObjectArray(IntPoint.class);
        // Pending ranges are kept on an explicit stack of (lo, hi) pairs instead of recursion.
        stackArr.push(new IntPoint(first, last));

        ranges:
        while(!stackArr.isEmpty()) {
            IntPoint bounds = (IntPoint)stackArr.pop();
            int lo = bounds.x, hi = bounds.y;
            int a = lo, b = hi;
            if(b - a > MIN_INSERTION) {
                // After the three compare-and-swaps below, the elements at a, m and b are in order
                // for the sort direction.
                int m = (a + b) >>> 1;
                // median-of-three
                int cmp = compareSpan((IntPoint)arr.elementAt(a - first), (IntPoint)arr.elementAt(m - first));
                // Descending order reverses every comparison.
                if(!asc) cmp *= -1;
                if(cmp > 0) {
                    IntPoint temp = (IntPoint)arr.elementAt(a - first);
                    arr.put(a - first, arr.elementAt(m - first));
                    arr.put(m - first, temp);
                }
                cmp = compareSpan((IntPoint)arr.elementAt(a - first), (IntPoint)arr.elementAt(b - first));
                if(!asc) cmp *= -1;
                if(cmp > 0) {
                    IntPoint temp = (IntPoint)arr.elementAt(a - first);
                    arr.put(a - first, arr.elementAt(b - first));
                    arr.put(b - first, temp);
                }
                cmp = compareSpan((IntPoint)arr.elementAt(m - first), (IntPoint)arr.elementAt(b - first));
                if(!asc) cmp *= -1;
                if(cmp > 0) {
                    IntPoint temp = (IntPoint)arr.elementAt(m - first);
                    arr.put(m - first, arr.elementAt(b - first));
                    arr.put(b - first, temp);
                }
                // move the pivot next to the end of the range
                IntPoint pivot = (IntPoint)arr.elementAt(m - first);
                IntPoint temp2 = (IntPoint)arr.elementAt(m - first);
                arr.put(m - first, arr.elementAt(b - 1 - first));
                arr.put(b - 1 - first, temp2);
                b--;
                for(;;) {
                    if(asc) {
                        while(++a <= last && compareSpan((IntPoint)arr.elementAt(a - first), pivot) < 0) {}
                        while(--b >= first && compareSpan((IntPoint)arr.elementAt(b - first), pivot) > 0) {}
                    } else {
                        while(++a <= last && compareSpan((IntPoint)arr.elementAt(a - first), pivot) > 0) {}
                        while(--b >= first && compareSpan((IntPoint)arr.elementAt(b - first), pivot) < 0) {}
                    }
                    // When the scans cross, the pivot is swapped from hi - 1 into position a and
                    // the ranges on both sides of it are pushed.
                    if(a >= b) {
                        IntPoint pivotSwap = (IntPoint)arr.elementAt(a - first);
                        arr.put(a - first, arr.elementAt(hi - 1 - first));
                        arr.put(hi - 1 - first, pivotSwap);
                        if(a - 1 > lo) stackArr.push(new IntPoint(lo, a - 1));
                        if(hi > a + 1) stackArr.push(new IntPoint(a + 1, hi));
                        continue ranges;
                    }
                    IntPoint swapTemp = (IntPoint)arr.elementAt(a - first);
                    arr.put(a - first, arr.elementAt(b - first));
                    arr.put(b - first, swapTemp);
                }
            }
            // Each pass swaps neighbouring pairs that are out of order from lo on and stops one
            // element earlier than the pass before.
            for(; a < b; a++)
                for(int k = lo + 1; k < lo + b - a + 1; k++) {
                    int c = compareSpan((IntPoint)arr.elementAt(k - 1 - first), (IntPoint)arr.elementAt(k - first));
                    if(!asc) c *= -1;
                    if(c > 0) {
                        IntPoint swap = (IntPoint)arr.elementAt(k - 1 - first);
                        arr.put(k - 1 - first, arr.elementAt(k - first));
                        arr.put(k - first, swap);
                    }
                }
        }
    }

    /** Materializes row pairs from the merge scan into the current rows.
     *  A negative count reads all remaining rows. */
    private void fetchRows(int nb) {
        // Without a pending scan or a current list there is nothing to extend.
        if(currentRows == null || scan == null) return;

        // Check if we already have enough rows
        int rowsToGet;
        // Targets are rounded up to the next multiple of ten above nb, and the loop stops once at
        // least that many pairs exist. Example: nb 13 and nb 10 both aim at 20 pairs, nb 1 at 10;
        // a negative nb reads everything.
        if(nb < 0) {
            // Get all remaining rows
            rowsToGet = Integer.MAX_VALUE;
        } else if(currentRows.size() >= nb) {
            return;  // Already have enough
        } else {
            // Read in batches of ten rows
            rowsToGet = ((nb / 10) + 1) * 10;
        }

        // Resume the merge scan from where we left off
        int colCount = scan.leftColumns.size();
        // done stays true when the loop ends because the left rows ran out, or because the right
        // rows ran out while unmatched left rows produce no pairs; the scan is then completed
        // below.
        boolean done = true;
        while(true) {
            int currentLeftRow = scan.leftRow + 1;
            // pending is set before moveTo; still being true afterwards means the move found no
            // row.
            leftSource.pending = true;
            leftSource.moveTo(0, currentLeftRow, false);
            if(leftSource.pending) break;  // no more left rows

            try {
                for(int i = 0; i < colCount; i++)
                    scan.leftKeys.put(i, leftSource.getString(0, scan.leftColumns.get(i)));
            } catch(Error e) {
                // A left row whose keys cannot be read is skipped without producing a pair.
                scan.leftRow++;
                continue;  // -- retry next row
            }

            // Check if this row has the same key as previous
            boolean sameKey = false;
            // The first left row is compared against the marker strings that buildSegments puts
            // into prevKeys.
            if(scan.prevKeys != null) {
                sameKey = true;
                for(int i = 0; i < colCount; i++) {
                    if(!((String)scan.leftKeys.get(i)).equals(scan.prevKeys.get(i))) {
                        sameKey = false; break;
                    }
                }
            }

            if(sameKey) {
                // Duplicate left row: pair with same right rows as previous
                if(scan.groupStart >= 0) {
                    // groupStart to rightIndex - 1 are the 0-based indexes of the right rows that
                    // matched the previous key; j + 1 turns each into a row number. Example:
                    // groupStart 3 and rightIndex 5 add pairs with right rows 4 and 5.
                    for(int j = scan.groupStart; j < scan.rightIndex; j++)
                        currentRows.add(new IntPoint(currentLeftRow, j + 1));
                } else if(!scan.leftOuter) {
                    // A duplicate of an unmatched key is kept with right row 0 unless the join
                    // type is 0.
                    currentRows.add(new IntPoint(currentLeftRow, 0));
                }
                scan.leftRow++;
                if(currentRows.size() < rowsToGet) continue;
                done = false;
            } else if(!scan.rightEmpty) {
                // New left key: advance right cursor
                scan.groupStart = -1;
                int cmp = 0;
                for(int i = 0; i < colCount; i++) {
                    String lv = (String)scan.leftKeys.elementAt(i);
                    String rv = (String)scan.rightKeys.elementAt(i);
                    // Numeric columns compare the converted numbers first and fall back to the
                    // text only when they are equal, so equal values written differently do not
                    // count as a match.
                    if(scan.numeric.get(i)) {
                        double dl = OZ.toNumber(lv);
                        double dr = OZ.toNumber(rv);
                        cmp = (dl > dr) ? 1 : ((dl == dr) ? lv.compareTo(rv) : -1);
                    } else cmp = lv.compareTo(rv);
                    if(cmp != 0) break;
                }
                // The right key is smaller: the current right row and each following one still
                // below the left key are emitted as right-only pairs when rightOuter, until a
                // right key is equal or greater or the right rows end.
                if(cmp > 0) {
                    // Right is behind left: advance right
                    if(scan.rightOuter)
                        currentRows.add(new IntPoint(0, scan.rightRow));
                    scan.rightRow = 0;
                    scan.rightIndex++;
                    while(true) {
                        rightSource.pending = true;
                        scan.rightRow = scan.rightIndex + 1;
                        rightSource.moveTo(0, scan.rightRow, false);
                        // rightRow 0 marks that no right row is left; rightEmpty is derived from
                        // it afterwards.
                        if(rightSource.pending) { scan.rightRow = 0; break; }
                        try {
                            for(int i = 0; i < colCount; i++)
                                scan.rightKeys.put(i, rightSource.getString(0, scan.rightColumns.get(i)));
                            // Check if left now matches
                            cmp = 0;
                            for(int i = 0; i < colCount; i++) {
                                String lv = (String)scan.leftKeys.elementAt(i);
                                String rv = (String)scan.rightKeys.elementAt(i);
                                if(scan.numeric.get(i)) {
                                    double dl = OZ.toNumber(lv);
                                    double dr = OZ.toNumber(rv);
                                    cmp = (dl > dr) ? 1 : ((dl == dr) ? lv.compareTo(rv) : -1);
                                } else cmp = lv.compareTo(rv);
                                if(cmp != 0) break;
                            }
                            if(cmp <= 0) break;
                            // Still behind, add outer row
                            if(scan.rightOuter)
                                currentRows.add(new IntPoint(0, scan.rightRow));
                        } catch(Error e) { }
                        // A right row whose keys cannot be read is passed over.
                        scan.rightIndex++;
                    }
                    scan.rightEmpty = (scan.rightRow < 1);
                }
                // Check match: advance right through all rows with same key
                if(cmp == 0) {
                    // groupStart records the index of the first matching right row, so later left
                    // rows with the same key can repeat the whole group.
                    scan.groupStart = scan.rightIndex;
                    currentRows.add(new IntPoint(currentLeftRow, scan.rightRow));
                    scan.rightRow = 0;
                    // Read next right rows while they match
                    scan.rightIndex++;
                    while(true) {
                        rightSource.pending = true;
                        scan.rightRow = scan.rightIndex + 1;
                        rightSource.moveTo(0, scan.rightRow, false);
                        if(rightSource.pending) { scan.rightRow = 0; break; }
                        try {
                            for(int i = 0; i < colCount; i++)
                                scan.rightKeys.put(i, rightSource.getString(0, scan.rightColumns.get(i)));
                            int ncmp = 0;
                            for(int i = 0; i < colCount; i++) {
                                // Inside a group the keys compare as text only, so the group ends
                                // at the first right row whose key text differs.
                                ncmp = ((String)scan.leftKeys.get(i)).compareTo((String)scan.rightKeys.get(i));
                                if(ncmp != 0) break;
                            }
                            if(ncmp != 0) break;
                            currentRows.add(new IntPoint(currentLeftRow, scan.rightRow));
                        } catch(Error e) { }
                        scan.rightIndex++;
                    }
                    scan.rightEmpty = (scan.rightRow < 1);
                } else if(!scan.leftOuter) {
                    currentRows.add(new IntPoint(currentLeftRow, 0));
                }
                // Update prevKeys for next iteration
                for(int i = 0; i < colCount; i++) scan.prevKeys.put(i, scan.leftKeys.get(i));
                scan.leftRow++;
                // Reaching the target leaves done false, so the scan is kept for a later call.
                if(currentRows.size() >= rowsToGet) { done = false; break; }
                continue;
            } else if(!scan.leftOuter) {
                currentRows.add(new IntPoint(currentLeftRow, 0));
                scan.leftRow++;
                if(currentRows.size() < rowsToGet) continue;
                done = false;
            }
            // Stop when enough rows are read or no right rows are left for an inner join
            break;
        }

        // Once the left side is finished, a right-outer join appends every right row from the
        // current right index on, including the one last compared, and the scan is dropped.
        if(done) {
            // All left rows consumed: add remaining right only rows if rightOuter
            if(scan.rightOuter && !scan.rightEmpty) {
                while(true) {
                    rightSource.pending = true;
                    scan.rightRow = scan.rightIndex + 1;
                    rightSource.moveTo(0, scan.rightRow, false);
                    if(rightSource.pending) { scan.rightRow = 0; break; }
                    currentRows.add(new IntPoint(0, scan.rightRow));
                    scan.rightIndex++;
                }
            }
            scan = null;
        }
    }

    /** Joins the rows of both sources into the row pairs of the current level. */
    private void buildSegments() {
        // Join only into an empty row list
        if(leftSource == null || rightSource == null || currentRows == null || currentRows.size() > 0)
            return;

        // Key name lists of different lengths leave the pair list empty.
        int colCount = spec.leftNames.size();
        if(colCount != spec.rightNames.size()) return;
        scan = null;
        // With skip-sorting and either no sort info or sort keys present, the join runs as an
        // incremental merge scan over the sources in their current row order; otherwise both sides
        // are sorted on their keys and merged in full.
        if(spec.isSkipSorting()) {
            if(sortInfo == null || sortInfo.sortKeys.size() > 0) {
                // Resolve column indices and detect numeric fields
                scan = new ScanState();
                try {
                    for(int i = 0; i < colCount; i++) {
                        int lo = leftSource.getFieldIndex((String)spec.leftNames.elementAt(i));
                        int ro = rightSource.getFieldIndex((String)spec.rightNames.elementAt(i));
                        scan.leftColumns.add(lo);
                        scan.rightColumns.add(ro);
                        boolean num = false;
                        // A key column compares numerically only when both its left and its right
                        // field types are numeric SQL types.
                        switch(leftSource.getFieldType(lo)) {
                        case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER:
                        case java.sql.Types.DECIMAL: case java.sql.Types.FLOAT:
                        case java.sql.Types.DOUBLE: case java.sql.Types.REAL:
                        case java.sql.Types.NUMERIC: case java.sql.Types.TINYINT:
                        case java.sql.Types.BIGINT:
                            switch(rightSource.getFieldType(ro)) {
                            case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER:
                            case java.sql.Types.DECIMAL: case java.sql.Types.FLOAT:
                            case java.sql.Types.DOUBLE: case java.sql.Types.REAL:
                            case java.sql.Types.NUMERIC: case java.sql.Types.TINYINT:
                            case java.sql.Types.BIGINT: num = true;
                            }
                        }
                        scan.numeric.add(num);
                    }
                } catch(DataSourceException dse) { return; }
                // Join type 0 sets leftOuter, a negative type sets rightOuter and a positive type
                // sets neither.
                scan.leftOuter = (spec.getJoinType() == 0);
                scan.rightOuter = (spec.getJoinType() < 0);
                scan.leftRow = 0; scan.rightIndex = 0;
                int colCount2 = scan.leftColumns.length();
                // prevKeys starts with a fixed marker string per column rather than empty, so the
                // first left row is compared against the marker.
                for(int i = 0; i < colCount2; i++) scan.prevKeys.add("^%OZ_VIRTUAL_NULL$#");
                scan.leftKeys.setSize(colCount2); scan.rightKeys.setSize(colCount2);
                // Position right at its first readable row
                scan.rightRow = 0;
                // Advances to the first right row whose keys can be read; rightRow stays 0 when
                // there is none.
                while(true) {
                    rightSource.pending = true;
                    scan.rightRow = scan.rightIndex + 1;
                    rightSource.moveTo(0, scan.rightRow, false);
                    if(rightSource.pending) { scan.rightRow = 0; break; }
                    try {
                        for(int i = 0; i < colCount2; i++)
                            scan.rightKeys.put(i, rightSource.getString(0, scan.rightColumns.get(i)));
                    } catch(Error e) { scan.rightIndex++; continue; }
                    break;
                }
                scan.rightEmpty = (scan.rightRow < 1);
                scan.groupStart = -1; // -1 = no active group
                // Materializes pairs until at least ten exist or the scan ends.
                fetchRows(1);
                return;
            }
        }

        // Detect column indices
        IntArrayList colL = new IntArrayList();
        IntArrayList colR = new IntArrayList();
        try {
            for(int i = 0; i < colCount; i++)
                colL.add(leftSource.getFieldIndex((String)spec.leftNames.elementAt(i)));
            for(int i = 0; i < colCount; i++)
                colR.add(rightSource.getFieldIndex((String)spec.rightNames.elementAt(i)));
        } catch(DataSourceException dse) { return; }

        // Detect join sub-type
        boolean leftOuter = (spec.getJoinType() == 0);
        boolean rightOuter = (spec.getJoinType() < 0);

        // Row numbers of the left and the right source
        IntArrayList spanStarts = new IntArrayList();
        IntArrayList spanEnds = new IntArrayList();

        // Row numbers 1 to count of each source are collected and then reordered by sortAll on the
        // key columns.
        int count = leftSource.getRowCountAt(0);
        for(int i = 0; i < count; i++) spanStarts.add(i + 1);

        // Key fields to read
        ObjectArray flist = new ObjectArray(IndexedQuery.class);
        for(int i = 0; i < colL.length(); i++) 
            flist.add(new IndexedQuery(0x2100000 | 0xff & colL.get(i), null));

        // The source state is restored after sorting even when sortAll throws.
        StateRestorerAlt lock = new StateRestorerAlt(leftSource, 0);
        try { leftSource.sortAll(spanStarts, flist); }
        finally { lock.restore(); }
        count = rightSource.getRowCountAt(0);
        for(int i = 0; i < count; i++) spanEnds.add(i + 1);

        // Fields to read
        flist = new ObjectArray(IndexedQuery.class);
        for(int i = 0; i < colR.length(); i++) 
            flist.add(new IndexedQuery(0x2100000 | 0xff & colR.get(i), null));

        lock = new StateRestorerAlt(rightSource, 0);
        try { rightSource.sortAll(spanEnds, flist); }
        finally { lock.restore(); }

        // Merge left and right rows

        int i = 0, j = 0; 
        int oColCount = colL.length();
        // oldKey starts with the same marker string per column as prevKeys in the scan path.
        ObjectArray oldKey = new ObjectArray(String.class);
        for(int i2 = 0; i2 < oColCount; i2++) oldKey.add("^%OZ_VIRTUAL_NULL$#");
        ObjectArray key = new ObjectArray(String.class);
        key.setSize(oColCount);
        ObjectArray keyR = new ObjectArray(String.class);
        keyR.setSize(oColCount);

        // Try to read key value from right source first
        int ii = 0;
        // Finds the first right row whose keys can be read; ii holds its row number, or 0 when
        // there is none.
        while(j < spanEnds.size()) {
            rightSource.pending = true;
            ii = spanEnds.elementAt(j);
            rightSource.moveTo(0, ii, false);            
            if(rightSource.pending) { ii = 0; break; }

            try {
                for(int i2 = 0; i2 < oColCount; i2++) 
                    keyR.put(i2, rightSource.getString(0, colR.get(i2)));
            } catch(Error e) { j++; continue; }
            break;
        }
        boolean rightEmpty = ii < 1;

        // segStart is the index in spanEnds of the first right row matching the previous left key,
        // or -1 when that key had no match.
        int segStart = -1;
        while(i < spanStarts.size()) {
            int index = spanStarts.elementAt(i);
            leftSource.pending = true;
            leftSource.moveTo(0, index, false);            
            if(leftSource.pending) break;

            try {
                for(int i2 = 0; i2 < oColCount; i2++) 
                    key.put(i2, leftSource.getString(0, colL.get(i2)));
            } catch(Error e) { i++; continue; }

            boolean b = false;
            if(oldKey != null) {
                b = true;
                for(int i2 = 0; i2 < oColCount; i2++) 
                    if(!((String)key.get(i2)).equals(oldKey.get(i2))) { b = false; break; }
            }

            if(b) {
                // Same key as the previous left row: repeat its pairs
                if(segStart >= 0) {
                    // Repeats the pairs of the previous key for this left row. Example: segStart 2
                    // and j 4 pair it with spanEnds[2] and spanEnds[3].
                    for(int k = segStart; k < j; k++) 
                        currentRows.add(new IntPoint(index, spanEnds.elementAt(k)));
                } else if(!leftOuter) currentRows.add(new IntPoint(index, 0));
                i++;
                continue;
            }

            if(!rightEmpty) {
                segStart = -1;

                int c = 0;
                for(int i2 = 0; i2 < oColCount; i2++) {
                    // Keys compare as text only in this path, column by column until one differs.
                    c = ((String)key.get(i2)).compareTo((String)keyR.get(i2));
                    if(c != 0) break;
                }

                // Right rows with a smaller key are skipped, and emitted as right-only pairs when
                // rightOuter, until a right key is equal or greater.
                if(c > 0) {
                    if(rightOuter) {
                        currentRows.add(new IntPoint(0, ii));
                    }

                    for(ii = 0, j++; j < spanEnds.size(); j++) {
                        rightSource.pending = true;
                        ii = spanEnds.elementAt(j);
                        rightSource.moveTo(0, ii, false);            
                        if(rightSource.pending) { ii = 0; break; }

                        try {
                            for(int i2 = 0; i2 < oColCount; i2++) 
                                keyR.put(i2, rightSource.getString(0, colR.get(i2)));
                            c = 0;
                            for(int i2 = 0; i2 < oColCount; i2++) {
                                c = ((String)key.get(i2)).compareTo((String)keyR.get(i2));
                                if(c != 0) break;
                            }
                            if(c <= 0) break;

                            if(rightOuter) currentRows.add(new IntPoint(0, ii));
                        } catch(Error e) { }
                    }

                    // rightEmpty also becomes true when j reaches the end of spanEnds.
                    rightEmpty = ii < 1 || j >= spanEnds.size();
                }

                if(c == 0) {
                    // Same key -> make connection
                    segStart = j;

                    // segStart now marks the first matching right row before the following matches
                    // are read.
                    currentRows.add(new IntPoint(index, ii));

                    for(ii = 0, j++; j < spanEnds.size(); j++) {
                        rightSource.pending = true;
                        ii = spanEnds.elementAt(j);
                        rightSource.moveTo(0, ii, false);            
                        if(rightSource.pending) { ii = 0; break; }

                        try {
                            for(int i2 = 0; i2 < oColCount; i2++) 
                                keyR.put(i2, rightSource.getString(0, colR.get(i2)));
                            c = 0;
                            for(int i2 = 0; i2 < oColCount; i2++) {
                                c = ((String)key.get(i2)).compareTo((String)keyR.get(i2));
                                if(c != 0) break;
                            }
                            if(c != 0) break;

                            currentRows.add(new IntPoint(index, ii));
                        } catch(Error e) { }
                    }

                    rightEmpty = ii < 1 || j >= spanEnds.size();
                } else if(!leftOuter) currentRows.add(new IntPoint(index, 0));

                // oldKey takes this row's key so the next left row can be recognized as a
                // duplicate.
                for(int i2 = 0; i2 < oColCount; i2++) oldKey.put(i2, key.get(i2));
                i++;
                continue;
            }

            // No right rows left: stop for an inner join
            if(leftOuter) break;
            // Right rows are used up: unless the join type is 0 each left row is kept with right
            // row 0; with join type 0 the merge stops at the break above.
            currentRows.add(new IntPoint(index, 0));
            i++;
        }	

        // A right-outer join appends the remaining right rows from j on, starting with the one
        // last compared, as right-only pairs; afterwards all pairs are sorted by left row and then
        // right row, which puts right-only pairs last.
        if(rightOuter && !rightEmpty) {
            // Append right rows that have no left counterpart
            for(; j < spanEnds.size(); j++) {
                rightSource.pending = true;
                int index = spanEnds.elementAt(j);
                rightSource.moveTo(0, index, false);            
                if(rightSource.pending) break;

                currentRows.add(new IntPoint(0, index));
            }

        }

        // Sort the row pairs
        sortSpans(currentRows, true);
    }

}
