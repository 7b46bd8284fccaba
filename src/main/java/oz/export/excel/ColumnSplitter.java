/*
 * Assigns every collected shape a column group and a row group by clustering the shapes' x and y
 * positions. groupRows sorts the x keys and the y keys separately and opens a new group whenever a
 * key lies more than bucketWidth past the first key of the current group. It then writes each
 * shape's column group into startIndex and its row group into endIndex. Column starts stay in
 * columnGroups and row starts go to the inherited groupValues; getMaxGroupSize reads columnGroups,
 * which is only set by groupRows.
 */
package oz.export.excel;

import collections.DoubleArray;
import collections.OZ;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.PageSettings;

/** Export shapes to cells, grouping close positions into the same column or row. 
 */
public class ColumnSplitter extends SheetShapeExporter {

	/**
	 * Sorted first x of each column group; null until groupRows runs.
	 */
	private DoubleArray columnGroups;
	
	public ColumnSplitter(PageSettings options, ViewerContext context) {
		super(options, context);
	}
	
	/** Separate sparse cells into column groups and row groups.
	 */
	@Override
	protected void groupRows() {
		
		// The keys are copied into separate arrays because sorting reorders them, while entries
		// keeps its order for the index pass below.
		DoubleArray columnKeys = new DoubleArray(shapeCount);
		DoubleArray rowKeys = new DoubleArray(shapeCount);
		int i, j;

		// Gather left key and top key 
		
		for(i = 0; i < shapeCount; i++) {
			columnKeys.set(i, ((ShapeRef)entries.get(i)).x);
		}
		
		for(i = 0; i < shapeCount; i++) {
			rowKeys.set(i, ((ShapeRef)entries.get(i)).y);
		}
		
		// Sort                                    
		
		OZ.quickSort(columnKeys.getData(), 0, shapeCount - 1); 
		
		columnGroups = new DoubleArray();

		for(i = 0; i < shapeCount; i++) { 
			if (i == 0) {	
				columnGroups.append(columnKeys.get(i));
			}
			else {
				// A key joins the current group when it is at most bucketWidth past that group's
				// first key; with bucketWidth 10, sorted keys 0, 3, 12, 14 give the groups 0 and
				// 12.
				if (columnKeys.get(i) > columnGroups.get(columnGroups.getSize() - 1) + bucketWidth) {
					columnGroups.append(columnKeys.get(i));
				}
			}
		}

		
		OZ.quickSort(rowKeys.getData(), 0, shapeCount - 1);  
	
		groupValues = new DoubleArray();

		for(i = 0; i < shapeCount; i++) { 
			if (i == 0) {	
				groupValues.append(rowKeys.get(i));
			}
			else {
				// Rows use the same clustering, with the group starts stored in the inherited
				// groupValues.
				if (rowKeys.get(i) > groupValues.get(groupValues.getSize() - 1) + bucketWidth) {
					groupValues.append(rowKeys.get(i));
				}
			}
		}

		// Set column index and row index for each sparse shape
		
		int colCount = columnGroups.getSize();
		int rowCount = groupValues.getSize();
			
		for(i = 0; i < shapeCount; i++) {  
			
			double key = ((ShapeRef)entries.get(i)).x;
				
			// Every key lies within bucketWidth of its own group's start, and group starts are
			// more than bucketWidth apart, so exactly one window matches; in the example, x 3
			// fails group 12 and lands in group 0.
			for(j = colCount - 1; j >= 0; j--) { 
				if (key >= columnGroups.get(j) &&  key <= columnGroups.get(j) + bucketWidth) {  
					((ShapeRef)entries.get(i)).startIndex = j;
					break;
				}
			}
			
			key = ((ShapeRef)entries.get(i)).y;
			
			for(j = rowCount - 1; j >= 0; j--) { 
				if (key >= groupValues.get(j) && key <= groupValues.get(j) + bucketWidth) {  
					((ShapeRef)entries.get(i)).endIndex = j;
					break;
				}
			}
		}
	
	}
	
	/**
	 * Gives the column group count from the last groupRows call.
	 */
	@Override
	protected int getMaxGroupSize() {
		return columnGroups.count();
	}
	

	/** The name WorkbookExporter uses for refreshHasShapes. */
	public boolean isReady() {
		return refreshHasShapes();
	}
}
