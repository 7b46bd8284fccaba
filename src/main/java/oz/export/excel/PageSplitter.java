/*
 * Gathers a sheet's exportable shapes as ShapeBounds cells and turns their edges into a grid of
 * row and column indexes. paginate stacks pages vertically: each page's cells are moved down by
 * pageOffset, then pulled up so the page's top cell sits at the bottom of the earlier pages, while
 * addShapes keeps shapes at their own positions. buildGridEdges merges edges that fall within
 * yScale or xScale of an opening edge into one grid line and stores each cell's start and end row
 * and column.
 */
package oz.export.excel;

import collections.DoubleArray;
import collections.DoubleKeyNode;
import collections.OZ;
import collections.ObjectArray;
import collections.SortedKeyMap;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.export.hwpml.HwpmlExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.PageSettings;

/** Export shapes to cells, placing each page below the previous one. 
 */
public class PageSplitter extends SheetExporter {

	/**
	 * Largest bottom (y + height) of all cells placed so far; the next page is stacked from here.
	 */
	private int pageOffset = 0;
	/**
	 * pageOffset as it was before the latest update; new cells are shifted so that their top lands
	 * on it.
	 */
	private int lastOffset = 0;
	
	public PageSplitter(PageSettings options, ViewerContext context) {
		super(options, context);
	}

	/** Collect the shapes of the page, shifted below the previous pages. 
	 *  @param page sheet
	 */
	@Override
	public void paginate(ShapePage page, double documentWidth, double documentHeight, int pageMode, int page2Offset, boolean isContinuous) {
		
		int shapeCount;
		int matchedCount = 0;
		int start;
		ShapeBounds ref;
		ReportComponent shape;
		// Subtracted from every cell's x in paginate, so all positions move 20 units left.
		double leftMargin = 20;
		int i;
				
		ObjectArray source = page.getChildren();

    	shapeCount = source.getSize();  

		for(i = 0; i < shapeCount; i++) {  
			
			int shapeIndex = i;
			
    		shape = (ReportComponent)source.get(shapeIndex);

    		// A shape is skipped when it is not flagged for spreadsheet export, when either edge
    		// value is negative, when getLeft()+getLeftEdge() is below documentWidth or
    		// getTop()+getTopEdge() is below documentHeight, or when HwpmlExporter.acceptsShape
    		// rejects it.
    		if (!shape.isExportXls()) {  
    			continue;
    		}
    			
    		if (shape.getLeftEdge() < 0 || shape.getTopEdge() < 0) {
    			continue;
    		}
    		
			if (shape.getLeft() + shape.getLeftEdge() - documentWidth < 0
			|| shape.getTop() + shape.getTopEdge() - documentHeight < 0) {
				continue;
			}
    		
			if (!HwpmlExporter.acceptsShape(shape, options)) {
				continue;
			}
			
			
			// matched shape
			
			ref = new ShapeBounds(shape, page, shapeIndex);  

        	// A negative x or y is clipped: the overhang is taken off the size. A clipped y is
        	// placed at pageOffset, and any other y is moved down by pageOffset.
        	if (ref.x < 0) {
        		ref.width += ref.x;
        		ref.x = 0;
        	}
        	
        	if (ref.y < 0) {
        		ref.height += ref.y; 
        		ref.y = pageOffset;
        	}
        	else {
        		ref.y += pageOffset;
        	}
        	 
        	ref.x -= leftMargin;
        	
        	cells.push(ref);
        	cellCount++;
        	matchedCount++;
		}
		
		// Index in cells of this page's first cell, since matchedCount cells were just appended.
		start = cellCount - matchedCount;

		// With empty-page handling on, this page's cell range goes to removeSelectedRows, except
		// for a continuous page under firstpageexcept or a non-continuous page under
		// firstpageonly; any other range mode always removes.
		if (options.isIgnoreEmptyPages()) { 
			if (OZ.compareText(options.getPageRangeMode(), "firstpageexcept") == 0) { 
				if (!isContinuous) {
					removeSelectedRows(cellCount - matchedCount, matchedCount);
				}
			}
			else if (OZ.compareText(options.getPageRangeMode(), "firstpageonly") == 0) {
				if (isContinuous) {
					removeSelectedRows(cellCount - matchedCount, matchedCount);
				}
			}
			else {
				removeSelectedRows(cellCount - matchedCount, matchedCount);
			}
		}
		
		updatePageOffset(start);
	}
	
	/** Collect the shapes of the page at their own positions. 
	 *  @param page sheet
	 */
	@Override
	public void addShapes(ShapePage page, double documentWidth, double documentHeight, boolean isContinuous) {
		
		int shapeCount;
		ShapeBounds ref;
		ReportComponent shape;
		int i;
				
		ObjectArray source = page.getChildren();

    	shapeCount = source.getSize();  

		for(i = 0; i < shapeCount; i++) {  
			
			int shapeIndex = i;
			
    		shape = (ReportComponent)source.get(shapeIndex);

    		if (!shape.isExportXls()) {  
    			continue;
    		}
    			
    		if (shape.getLeftEdge() < 0 || shape.getTopEdge() < 0) {
    			continue;
    		}
    		
			if (shape.getLeft() + shape.getLeftEdge() - documentWidth < 0
			|| shape.getTop() + shape.getTopEdge() - documentHeight < 0) {
				continue;
			}
    		
			if (!HwpmlExporter.acceptsShape(shape, options)) {
				continue;
			}
			
			// matched shape
			
			ref = new ShapeBounds(shape, page, shapeIndex);  

			cells.push(ref);
			
        	if (ref.x < 0) {
        		ref.width += ref.x;
        		ref.x = 0;
        	}
        	
        	if (ref.y < 0) {
        		ref.height += ref.y; 
        		ref.y = 0;
        	}
        	
        	cellCount++;
		}
		
		// This applies the same rule as paginate, but to every cell collected so far, starting at
		// index 0.
		if (options.isIgnoreEmptyPages()) { 
			if (OZ.compareText(options.getPageRangeMode(), "firstpageexcept") == 0) { 
				if (!isContinuous) {
					removeSelectedRows(0, cellCount);
				}
			}
			else if (OZ.compareText(options.getPageRangeMode(), "firstpageonly") == 0) {
				if (isContinuous) {
					removeSelectedRows(0, cellCount);
				}
			}
			else {
				removeSelectedRows(0, cellCount);
			}
		}
		
		// With start 0 no cell is shifted; pageOffset only grows to the lowest bottom edge among
		// the cells.
		updatePageOffset(0);
		
	}
	
	/** Set column edges and row edges, then the cell indexes.
	 *  @param writer writer
	 */
	@Override
	protected void buildGridEdges(SheetWriter writer) {
		
		int i;
		ShapeBounds ref;
		// These are sorted maps from each edge coordinate to its grid index; the values start as 0
		// and are overwritten during the walks below.
		SortedKeyMap vAcross = new SortedKeyMap();
		SortedKeyMap hAcross = new SortedKeyMap();
		

		// Collect edges
		
		for(i = 0; i < cellCount; i++) {  
			ref = (ShapeBounds)cells.get(i);
		
			vAcross.put(ref.y, Integer.valueOf(0));
			vAcross.put(ref.y + ref.height, Integer.valueOf(0));
			
			hAcross.put(ref.x, Integer.valueOf(0));
			hAcross.put(ref.x + ref.width, Integer.valueOf(0));
		}
		
		// Rows
		
		columnEdges = new DoubleArray();
    	rowEdges = new DoubleArray();
		
		// The start lies far below the edges, so the first key opens edge 0.
		double cursor = -10000;
		int index = -1;
		DoubleKeyNode node;
		double key;

		for(node = vAcross.first(); node != null;) {
			
			key = node.getKey(); 
			node = vAcross.next(node); 
			
			// A key opens a new row edge only when it is at least yScale past the key that opened
			// the current edge. With yScale 5, keys 0, 3, 10 get indexes 0, 0, 1 and produce row
			// edges 0 and 10.
			if (cursor + yScale <= key) {  
				cursor = key;
				index++;
				rowEdges.addAndGetIndex(key);
			}
			
			// Every key, whether or not it opens an edge, records the index of its edge; the cell
			// lookup below reads these values.
			vAcross.put(key, Integer.valueOf(index));
		} 

		// Cols 
		
		cursor = -10000;
		index = -1;

		for(node = hAcross.first(); node != null;) {
			
			key = node.getKey(); 
			node = hAcross.next(node); 
			
			// Once the index passes 255, further column edges map to -1, keeping at most 257
			// columns.
			if (index > 255) {
				hAcross.put(key, Integer.valueOf(-1));
			}
			else {

				if (cursor + xScale <= key) {  
					cursor = key;
					index++;
					columnEdges.addAndGetIndex(key);
				}
				
				hAcross.put(key, Integer.valueOf(index));
			}
		} 
		
		// The counts are the number of merged grid lines, not the number of distinct coordinates.
		columnCount = columnEdges.getSize();
    	rowCount    =    rowEdges.getSize();


		// Set cell indexes

    	for(i = 0; i < cellCount; i++) {  
			ref = (ShapeBounds)cells.get(i);
    		
			// Each cell's four edges were all put into the maps above, so every lookup finds its
			// key.
			ref.startColumn = (Integer)hAcross.get(ref.x);  
	    	ref.endColumn   = (Integer)hAcross.get(ref.x + ref.width); 
	    	
	    	ref.startRow = (Integer)vAcross.get(ref.y);  
	    	ref.endRow  = (Integer)vAcross.get(ref.y + ref.height); 
	    	
	    	// A right edge past the column cap maps to -1. When the left edge is still inside the
	    	// cap, the cell is stretched to the last column. When both edges are -1, the cell
	    	// keeps -1 for both.
	    	if (ref.endColumn == -1) {
	    		if (ref.startColumn != -1) {
	    	    	ref.endColumn = columnCount - 1;
	    		}
	    	}
		}
    	
	}

	/**
	 * Aligns the cells from start to the end of cells under the earlier pages, then moves
	 * pageOffset past them.
	 */
	private void updatePageOffset(int start) {
		
		int i;
		int top = 0;
		
		lastOffset = pageOffset;
		
		if (start < cellCount) {
			// top becomes the smallest y among the new cells, truncated to int; it stays 0 when
			// start is past the end of cells.
			top = (int)((ShapeBounds)cells.get(start)).y;
		}
		
		for(i = start; i < cellCount; i++) {  
			if (top > ((ShapeBounds)cells.get(i)).y) {
				top = (int)((ShapeBounds)cells.get(i)).y;
			}
		}  
		
		// Move shape rectangles
		
		if (start > 0) {
			// Each new cell moves up by top - lastOffset, which puts the topmost one at
			// lastOffset. For example, with lastOffset 500, paginate moved a shape at y 30 to 530,
			// so top is 530 and every new cell moves up 30. The first batch (start 0) keeps its
			// own top.
			for(i = start; i < cellCount; i++) {  
				((ShapeBounds)cells.get(i)).y -= top - lastOffset;
			}
		}
		
		// Track the bottom of the new shapes

		for(i = start; i < cellCount; i++) {  
			// pageOffset never shrinks; it becomes the largest y + height seen, so a cell at y 500
			// with height 200 gives 700.
			if (pageOffset < ((ShapeBounds)cells.get(i)).y + ((ShapeBounds)cells.get(i)).height) {
				pageOffset = (int)(((ShapeBounds)cells.get(i)).y + ((ShapeBounds)cells.get(i)).height);
			}
		}
		
	}
	
}
