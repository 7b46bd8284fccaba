/*
 * Keeps merged cell ranges in a FloatMap keyed by each range's top-left cell, packed as (row,
 * column) into a long. addCell walks the entries that findFirst and findNext give for that key. It
 * drops stored ranges the new one contains and refuses the new range when a stored one encloses
 * it. findCell walks the same entries for a range holding a given cell. Worksheet.fillRange uses
 * addCell to register a merged area before copying values.
 */
package app.export.spreadsheet;

import collections.FloatMap;
import collections.HashNode;
import collections.ObjectArray;

public class CellTable {
    public CellTable() {
        cache = new FloatMap();
    }

    public int size() {
        return cache.size();
    }

    public void clear() {
        cache.clear();
    }

    // Ranges are keyed by their top-left cell; ranges enclosed by the new one are dropped.
    public boolean addCell(CellRange cell) {
    	// Keys of contained ranges are collected here and removed only after the walk, so the map
    	// is not changed while its nodes are being visited.
    	ObjectArray covered = new ObjectArray(Long.class);
        long k = XmlUtil.packLong(cell.getFirstRow(), cell.getFirstColumn());
        for (HashNode node = cache.findFirst(Long.valueOf(k));
                     node != null; node = cache.findNext(node)) {
            CellRange temp = (CellRange)node.getValue();
            if (cell.contains(temp)) {
                covered.appendIndex(node.getKey());
            }
            // Returning false leaves the map as it was, because nothing has been removed yet;
            // Worksheet.fillRange then skips the whole merge.
            if (cell.isInside(temp)) {
                return false;
            }
        }
        for (int ii = 0; ii < covered.length(); ++ii) {
            cache.remove(covered.getAt(ii));
        }
        cache.put(Long.valueOf(k), cell);
        return true;
    }

    public CellRange findCell(int col, int row) {
        // Packed in (row, col) order like addCell's key.
        long k = XmlUtil.packLong(row, col);
        boolean hasRows = false;
        boolean hasCols = false;
        for (HashNode node = cache.findFirst(Long.valueOf(k));
                     node != null; node = cache.findNext(node)) {
            CellRange v = (CellRange)node.getValue();
            if (v.containsCell(col, row)) {
                return v;
            }
            if (!hasRows) {
                hasRows = v.spansRow(row);
            }
            if (!hasCols) {
                hasCols = v.spansColumn(col);
            }
            // Gives up once the ranges seen so far, taken together, span both the row and the
            // column without any one of them holding the cell.
            if (hasRows && hasCols) {
                return null;
            }
        }
        return null;
    }

    public FloatMap cache;

}
