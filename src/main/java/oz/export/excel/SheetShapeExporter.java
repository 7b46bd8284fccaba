/*
 * Turns the text shapes of report pages into spreadsheet cells. addShapes handles the first page
 * and addShapesAt handles later pages; each stacks the new page's shapes below the rows already
 * collected by moving their y values so they start at rowOffset, and can drop rows listed in the
 * settings. refreshHasShapes must run before writeTo, because writeTo does nothing while hasShapes
 * is false. writeTo then calls groupRows, which puts nearby y values into rows and orders the
 * shapes of each row by x into columns. After that, writeCells writes one cell per shape, with
 * font, number format and alignment, and then sets the column widths and row heights. entries,
 * shapeCount, rowOffset, groupValues and maxGroupSize are shared by all these steps.
 */
package oz.export.excel;

import collections.IntIntMap;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.ShapeSpec;
import oz.client.render.GraphicsRenderer;
import app.client.shape.LinkParams;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.export.hwpml.HwpmlExporter;
import oz.export.ppt.PptSlideExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.PageSettings;

// Lays out the text shapes of report pages as cells of a sheet.
public class SheetShapeExporter {
	
	// Fields -------------------------------------------------------------------------------------
	protected PageSettings settings;
	protected ViewerContext view;
	/**
	 * Number of live entries; every loop over entries uses it as the bound, so each removal from
	 * entries must also decrement it.
	 */
	protected int shapeCount;
	/**
	 * Row tolerance: a y value no more than 5 units above the start of a row belongs to that row,
	 * both in pruneEntries and in groupRows.
	 */
	protected int bucketWidth;
	/**
	 * Largest y plus bottom of any entry so far; the next page's shapes are moved to start here.
	 * Updates only raise it.
	 */
	protected int rowOffset;
	/**
	 * Value of rowOffset before the latest adjustRowOffsets call, which is the y that the newest
	 * page's top shape was moved to.
	 */
	protected int lastRowOffset;
	/**
	 * Most shapes found in one row by groupRows; writeCells uses it as the column count. It is
	 * only ever raised.
	 */
	private int maxGroupSize;
	protected boolean hasShapes;
	protected ObjectArray entries;
	/**
	 * Sorted start value of each row built by groupRows; the index in this array is the row number
	 * stored in each entry's endIndex.
	 */
	protected DoubleArray groupValues;
	
	// Constructors -------------------------------------------------------------------------------
	public SheetShapeExporter(PageSettings settings, ViewerContext view) {
		this.settings=settings;
		this.view=view;
		hasShapes=false;
		shapeCount=0;
		bucketWidth=5;
		rowOffset=0;
		lastRowOffset=0;
		maxGroupSize=0;
		// Holds ShapeRef objects in the order the pages and their children were added.
		entries=new ObjectArray(ShapeRef.class);
	}
	
	// Methods ------------------------------------------------------------------------------------
	public void addShapes(ShapePage page, double pageWidth, double pageHeight, boolean firstPage) {  // places the shapes starting at the top of the sheet
		ObjectArray shapes=page.getChildren();
		int count=shapes.getSize();
		for (int i=0;i<count;i++) {
			ReportComponent shape=(ReportComponent)shapes.get(i);
			// Shapes are skipped unless they are marked for export, have non-negative edges, reach
			// past the page size by their position plus edge, and pass isExportable.
			if (!shape.isExportXls()) continue;
			if (shape.getLeftEdge()<0) continue;
			if (shape.getTopEdge()<0) continue;
			if (shape.getLeft()+shape.getLeftEdge()-pageWidth<0) continue;
			if (shape.getTop()+shape.getTopEdge()-pageHeight<0) continue;
			if (!isExportable(shape)) continue;
			ShapeRef ref=new ShapeRef(shape,page,i);
			// A shape sticking out to the left is cut at 0 and its right value shrinks by the
			// overshoot; for example, x -3 with right 10 becomes x 0 with right 7.
			if (ref.x<0) {
				ref.right=ref.right+ref.x;
				ref.x=0;
			}
			if (ref.y<0) {
				ref.bottom=ref.bottom+ref.y;
				ref.y=0;
			}
			entries.push(ref);
			shapeCount++;
		}
		// With "firstpageexcept" only pages other than the first are pruned, with "firstpageonly"
		// only the first page is, and with any other mode every page is.
		if (settings.isIgnoreEmptyPages()) {
			if (OZ.compareStrings(settings.getPageRangeMode(), "firstpageexcept")==0) {
				if (!firstPage) this.pruneEntries(0, shapeCount);
			} else if (OZ.compareStrings(settings.getPageRangeMode(), "firstpageonly")==0) {
				if (firstPage) this.pruneEntries(0, shapeCount);
			} else {
				this.pruneEntries(0, shapeCount);
			}
		}
		this.adjustRowOffsets(0);
	}
	
	/**
	 * Works like addShapes, but adds rowOffset to each y, and pruning and adjusting touch only the
	 * entries added by this call. A shape above the page has its bottom shortened and is placed at
	 * rowOffset itself.
	 */
	public void addShapesAt(ShapePage page, double pageWidth, double pageHeight, int offset, int position, boolean firstPage) {  // places the shapes below the rows already added
		int count=0;
		ObjectArray shapes=page.getChildren();
		int total=shapes.getSize();
		for (int i=0;i<total;i++) {
			ReportComponent shape=(ReportComponent)shapes.get(i);
			if (!shape.isExportXls()) continue;
			if (shape.getLeftEdge()<0) continue;
			if (shape.getTopEdge()<0) continue;
			if (shape.getLeft()+shape.getLeftEdge()-pageWidth<0) continue;
			if (shape.getTop()+shape.getTopEdge()-pageHeight<0) continue;
			if (!isExportable(shape)) continue;
			ShapeRef ref=new ShapeRef(shape,page,i);
			if (ref.x<0) {
				ref.right=ref.right+ref.x;
				ref.x=0;
			}
			if (ref.y<0) {
				ref.bottom=ref.bottom+ref.y;
				ref.y=rowOffset;
			} else ref.y=ref.y+rowOffset;
			entries.push(ref);
			shapeCount++;
			count++;
		}
		// Index of this page's first entry. Pruning removes only entries at or after it, so the
		// index still points at the first new entry afterwards.
		int start=shapeCount-count;
		if (settings.isIgnoreEmptyPages()) {
			if (OZ.compareStrings(settings.getPageRangeMode(), "firstpageexcept")==0) {
				if (!firstPage) this.pruneEntries(shapeCount-count, count);
			} else if (OZ.compareStrings(settings.getPageRangeMode(), "firstpageonly")==0) {
				if (firstPage) this.pruneEntries(shapeCount-count, count);
			} else {
				this.pruneEntries(shapeCount-count, count);
			}
		}
		this.adjustRowOffsets(start);
	}
	
	/**
	 * Must be called after the shapes are added and before writeTo; otherwise hasShapes keeps its
	 * old value.
	 */
	public boolean refreshHasShapes() {
		if (shapeCount<1) hasShapes=false;
		else hasShapes=true;
		return hasShapes;
	}
	
	public void writeTo(SheetWriter writer, int sheetIndex, ShapePage page, PageManager pageManager) {
		// groupRows has to run first, because writeCells reads the startIndex, endIndex,
		// groupValues and maxGroupSize that it sets.
		if (hasShapes) {
			this.groupRows();
			this.writeCells(writer, sheetIndex, page, pageManager);
		}
	}
	
	/**
	 * Reads the page only and leaves entries alone. Shapes at top 10 and 15, each with top edge 5,
	 * give the keys 10, 15 and 20, so the result is 3.
	 */
	public int countUniqueCells(ShapePage page, double pageWidth, double pageHeight) {  // counts the distinct top and bottom edges
		ObjectArray shapes=page.getChildren();
		// This local variable hides the field of the same name, so the field is not changed here.
		int shapeCount=0;
		int top=-1;
		int bottom=-1;
		IntIntMap rows=new IntIntMap();
		int count=shapes.getSize();
		for (int i=0;i<count;i++) {
			ReportComponent shape=(ReportComponent)shapes.get(i);
			if (!shape.isExportXls()) continue;
			if (shape.getLeftEdge()<0) continue;
			if (shape.getTopEdge()<0) continue;
			if (shape.getLeft()+shape.getLeftEdge()-pageWidth<0) continue;
			if (shape.getTop()+shape.getTopEdge()-pageHeight<0) continue;
			if (!isExportable(shape)) continue;
			top=(int)shape.getTop();
			bottom=(int)shape.getTopEdge();
			if (!rows.containsKey(top)) rows.put(top,top);
			if (!rows.containsKey(top+bottom)) rows.put(top+bottom, top+bottom);
		}
		return rows.size();
	}
	
	// protected methods --------------------------------------------------------------------------
	protected boolean isExportable(ReportComponent shape) {
		int shapeType=-1;
		// Only shapes of category 7 whose sub kind is 1, 8 or 5 are exported; every other shape
		// gives false.
		if (ShapeCodes.getCategory(shape.getShapeType())==7) {
			ReportShape rs=(ReportShape)shape;
			int subType=rs.getSubKind();
			if (subType==1) return true;
			else if (subType==8) return true;
			else if (subType==5) return true;
		}
		return false;
	}
	
	/**
	 * Expects count to equal shapeCount minus start. The y values in that range are grouped into
	 * rows, the rows named by settings.getRemovedRowIndexes() are looked up, and every entry lying
	 * in one of those rows is removed.
	 */
	protected void pruneEntries(int start, int count) {  // drops the shapes lying on the rows selected by the settings
		DoubleArray temp1=new DoubleArray(count);
		for (int i=start;i<shapeCount;i++) temp1.set(i-start, ((ShapeRef)entries.get(i)).y);
		// Sorting lets rows be found in one pass, each starting at the smallest y not yet covered.
		OZ.quickSort(temp1.getData(), 0, count-1);
		DoubleArray temp2=new DoubleArray();
		// A value starts a new row only when it is more than bucketWidth above the last row's
		// start. For example, the y values 0, 3, 6 and 12 give the rows 0, 6 and 12.
		for (int i=0;i<count;i++) {
			if (i==0) temp2.add(temp1.get(i));
			else if (temp1.get(i)>temp2.get(temp2.size()-1)+bucketWidth) temp2.add(temp1.get(i));
		}
		temp1=null;
		DoubleArray offsets=new DoubleArray();
		int count2=temp2.getSize();
		IntArrayList list=settings.getRemovedRowIndexes();
		// Each removed index picks a row start. An index past the end picks the last row, so with
		// rows 0, 6 and 12 the indexes 0 and 9 pick 0 and 12. With no rows at all, nothing is
		// removed.
		for (int i=0;i<list.getSize();i++) {
			int index=list.get(i);
			if (count2==0) break;
			if (count2<=index) index=count2-1;
			offsets.add(temp2.get(index));
		}
		int count3=offsets.getSize();
		// After a removal the following entry moves down into slot i, so i is stepped back to test
		// that entry too.
		for (int i=start;i<shapeCount;i++) {
			int y=(int)((ShapeRef)entries.get(i)).y;
			for (int j=0;j<count3;j++) {
				if ((y>=(int)offsets.get(j)) && (y<=offsets.get(j)+bucketWidth)) {
					this.entries.removeCount(i, 1);
					shapeCount--;
					i--;
					break;
				}
			}			
		}
	}
	
	/**
	 * Moves the entries from start onward by one shared amount so that the smallest y lands on the
	 * old rowOffset, then raises rowOffset to their lowest y plus bottom. For example, with
	 * rowOffset 100 and y values 130 and 150, each with bottom 20, the y values become 100 and 120
	 * and rowOffset becomes 140.
	 */
	protected void adjustRowOffsets(int start) {  // moves the new shapes so that they start at the previous bottom
		int smallest=0;
		lastRowOffset=rowOffset;
		// With no entries in the range, smallest stays 0 and the loops below do nothing.
		if (start<shapeCount) smallest=(int)((ShapeRef)entries.get(start)).y;
		for (int i=start;i<shapeCount;i++) {		
			if (smallest>((ShapeRef)entries.get(i)).y) smallest=(int)((ShapeRef)entries.get(i)).y;
		}
		for (int i=start;i<shapeCount;i++) {
			((ShapeRef)entries.get(i)).y=((ShapeRef)entries.get(i)).y-(smallest-lastRowOffset);
		}
		for (int i=start;i<shapeCount;i++) {
			if (rowOffset<(int)(((ShapeRef)entries.get(i)).y+((ShapeRef)entries.get(i)).bottom)) {
				rowOffset=(int)(((ShapeRef)entries.get(i)).y+((ShapeRef)entries.get(i)).bottom);
			}
		}
	}
	
	/**
	 * Assigns each entry a row (endIndex) and a column (startIndex). Rows come from sorted y
	 * values, using the same bucketing as pruneEntries.
	 */
	protected void groupRows() {
		int index=0;
		DoubleArray temp1=new DoubleArray(shapeCount);
		for (int i=0;i<shapeCount;i++) temp1.set(i, ((ShapeRef)entries.get(i)).y);
		OZ.quickSort(temp1.getData(), 0, shapeCount-1);
		this.groupValues=new DoubleArray();
		for (int i=0;i<shapeCount;i++) {
			if (i==0) groupValues.add(temp1.get(i));
			else if (temp1.get(i)>groupValues.get(groupValues.getSize()-1)+bucketWidth) {
				groupValues.add(temp1.get(i));
			}
		}
		int count=groupValues.getSize();
		IntArrayList permIndex=new IntArrayList(count);
		for (int i=0;i<count;i++) {
			int number=0;
			for (int j=0;j<shapeCount;j++) {
				// Row starts differ by more than bucketWidth, so the ranges do not overlap. Every
				// y is within bucketWidth of some row start, so each entry gets exactly one row.
				if (((ShapeRef)entries.get(j)).y>=groupValues.get(i) &&
						((ShapeRef)entries.get(j)).y<=groupValues.get(i)+bucketWidth) {
					((ShapeRef)entries.get(j)).endIndex=i;
					number++;
				}			
			}
			// Stores the number of entries in row i; the column pass below sizes its arrays with
			// it.
			permIndex.set(i, number);
			if (maxGroupSize<number) maxGroupSize=number;
		}
		// Within each row, an entry's column is the rank of its x among the x values of that row.
		for (int i=0;i<count;i++) {
			DoubleArray colSortTemp=new DoubleArray(permIndex.get(i));
			IntArrayList colIndTemp=new IntArrayList(permIndex.get(i));
			int number=0;
			for (int j=0;j<shapeCount;j++) {
				if (((ShapeRef)entries.get(j)).endIndex==i) {
					colSortTemp.set(number, ((ShapeRef)entries.get(j)).x);
					colIndTemp.set(number, j);
					number++;
				}
			}
			OZ.quickSort(colSortTemp.getData(), 0, permIndex.get(i)-1);
			// Entries with equal x are both given the later of the matching ranks, so they share
			// one column. For example, the x values 4, 4 and 9 give the columns 1, 1 and 2.
			for (int j=0;j<permIndex.get(i);j++) {
				for (int k=0;k<permIndex.get(i);k++) {
					if (((ShapeRef)entries.get(colIndTemp.get(k))).x == colSortTemp.get(j)) {
						((ShapeRef)entries.get(colIndTemp.get(k))).startIndex=j;
					}
				}
			}
		}
	}
	
	protected void writeCells(SheetWriter writer, int sheetIndex, ShapePage page, PageManager pageManager) {
		// A single renderer is shared by every entry and is set up again for each rendered shape.
		GraphicsRenderer renderer=new GraphicsRenderer(null, page.report.variables, false, page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());
		int start=0;
		int end=0;
		boolean hasNonNumeric=false;
		boolean hasNumeric=false;
		// The grid has maxGroupSize columns and one row per row start; widths and heights start at
		// 0.
		int maxCol=getMaxGroupSize();
		int maxRow=groupValues.getSize();
		DoubleArray colWidths=new DoubleArray(maxCol,0);
		DoubleArray rowHeights=new DoubleArray(maxRow,0);
		for (int i=0;i<shapeCount;i++) {
			ShapeRef ref=(ShapeRef)entries.get(i);
			start=ref.startIndex;
			end=ref.endIndex;
			// Such a shape gets no cell and does not widen any column.
			if (start>255) continue;  // beyond the last sheet column
			// Keeps, for each column, the largest right value and, for each row, the largest
			// bottom value; the loops at the end turn them into sizes.
			if (colWidths.get(start)<ref.right) colWidths.set(start,ref.right);
			if (rowHeights.get(end)<ref.bottom) rowHeights.set(end,ref.bottom);
			ReportShape rs=(ReportShape)ref.resolveShape(pageManager);
			int matches=0;  // set once a number format is written for the cell
			boolean hasColor=false;
			boolean isUnderline=false;
			String formatPattern="";
			// The font name comes from the settings when a page list is set. Otherwise it is the
			// shape's font, passed through the report's fontMapper when there is one.
			if (settings.isHasPageList()) formatPattern=settings.getOutputFormat();
			else {
				ShapeSpec spec=rs.getFont();
				String fontName=spec.getName();
				if (rs.report.fontMapper!=null) fontName=rs.report.fontMapper.mapName(spec.getName());
				formatPattern=ShapeSpec.resolveName(fontName, spec.isMirrored());
			}
			int length=0;
			// A positive copy count from the settings takes the place of the shape's font size in
			// addFont.
			if (settings.getCopyCount()>0) length=settings.getCopyCount();
			else length=rs.getFontSize();
			String cellText="";
			// Sub kind 8 is rendered with the report's variables, and horizontal alignment code 4
			// also removes its line breaks; other shapes use the masked text.
			if (rs.getSubKind()==8) {
				renderer.configure(rs.report.variables,rs.report.getLayoutMode(),rs.report.clipX,rs.report.getFontDpi());
				cellText=rs.getRenderedText(renderer);
				if (rs.getHAlignCode()==4) cellText=OZ.replaceAll(cellText, "\n", "");
			} else cellText=HwpmlExporter.maskedText(rs);
			if (cellText.length()>32767) cellText=cellText.substring(0,32767);  // cell text limit
			double value=0d;
			// If the writer's format index equals sheetIndex, the formatting block below is
			// skipped, so matches stays 0 and the cell is written as text.
			int FPat=writer.getFormatIndex();
			if (FPat==-1) FPat=sheetIndex;
			writer.setCurrentSheet(FPat);
			if (FPat !=sheetIndex) {
				hasColor=rs.hasLowFlag1();
				isUnderline=rs.hasLowFlag2();
				int formatIndex=writer.addFont(formatPattern, length, rs.getFgColor(), hasColor, isUnderline);
				writer.setFont(formatIndex);
				// Repeated headers always use General. Without a number format set, text of up to
				// 255 characters uses the text format "@" and longer text uses General. Otherwise
				// the text is tested as a number.
				if (settings.isRepeatHeader())  writer.setNumberFormat("General");
				else if (!(settings.isNumberFormatSet())) {
					if (cellText.length()>255) writer.setNumberFormat("General");
					else writer.setNumberFormat("@");
				} else {  // check for numbers
					hasNonNumeric=false;
					hasNumeric=false;
					if (cellText.length()==0 || cellText.equals("")) {
						cellText="";
					} else {
						boolean removePunct=true;
						boolean parseNumber=true;
						// With forceFormat, a date format stops number parsing, and a format that
						// is not plain keeps the separator characters.
						if (settings.isForceFormat()) {
							if (NumberFormatChecker.isDateFormat(rs.getFormat())) parseNumber=false;
							else if (!NumberFormatChecker.isPlainFormat(rs.getFormat())) removePunct=false;
						}
						if (parseNumber) {
							// Class 0 is not a number and is cleared only under the settings
							// below. Classes 5 and 10 give 0. Classes 3, 4, 8 and 9 drop "-" and
							// negate the result. Classes 2, 4, 7 and 9 also drop the first
							// character of ALT_SEPARATOR when removePunct allows it. Classes 6 to
							// 9 turn commas into dots before parsing.
							int formatType=NumberFormatChecker.classify(cellText);
							switch (formatType) {
								case 0 : {
									if (settings.isClearNonNumeric() && settings.isForceFormat() && NumberFormatChecker.isPlainFormat(rs.getFormat())) {
										cellText="";
										hasNonNumeric=true;
									}
									break;
								}
								case 1 : {
									hasNumeric=true;
									cellText=OZ.cleanNumber(cellText);
									value=OZ.parseDouble(cellText);
									break;
								}
								case 2 : {
									hasNumeric=true;
									if (removePunct) cellText=OZ.replaceAll(cellText, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
									cellText=OZ.cleanNumber(cellText);
									value=OZ.parseDouble(cellText);
									break;
								}
								case 3 : {
									hasNumeric=true;
									cellText=OZ.replaceAll(cellText, "-", "");
									cellText=OZ.cleanNumber(cellText);
									value=-OZ.parseDouble(cellText);
									break;
								}
								case 4 : {
									hasNumeric=true;
									cellText=OZ.replaceAll(cellText, "-", "");
									if (removePunct) cellText=OZ.replaceAll(cellText, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
									cellText=OZ.cleanNumber(cellText);
									value=-OZ.parseDouble(cellText);
									break;
								}
								case 5 : {
									hasNumeric=true;
									value=0;
									break;
								}
								case 6 : {
									hasNumeric=true;
									cellText=OZ.cleanNumber(cellText);
									cellText=OZ.replaceChar(cellText, ',', '.');
									value=OZ.parseDouble(cellText);
									break;
								}
								case 7 : {
									hasNumeric=true;
									if (removePunct) cellText=OZ.replaceAll(cellText, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
									cellText=OZ.cleanNumber(cellText);
									cellText=OZ.replaceChar(cellText, ',', '.');
									value=OZ.parseDouble(cellText);
									break;
								}
								case 8 : {
									hasNumeric=true;
									cellText=OZ.replaceAll(cellText, "-", "");
									cellText=OZ.cleanNumber(cellText);
									cellText=OZ.replaceChar(cellText, ',', '.');
									value=-1f*OZ.parseDouble(cellText);
									break;
								}
								case 9 : {
									hasNumeric=true;
									cellText=OZ.replaceAll(cellText, "-", "");
									if (removePunct) cellText=OZ.replaceAll(cellText, String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
									cellText=OZ.cleanNumber(cellText);
									cellText=OZ.replaceChar(cellText, ',', '.');
									value=-1f*OZ.parseDouble(cellText);
									break;
								}
								case 10 : {
									hasNumeric=true;
									value=0;
									break;
								}
							}
						}
					}
					// A number gets the configured number format and sets matches, except under
					// forceFormat with a format that is not plain, where the cell keeps a text
					// format.
					if (hasNumeric) {
						if (settings.isForceFormat()) {
							if (NumberFormatChecker.isPlainFormat(rs.getFormat())) {
								String tempFormat=settings.getNumberFormat();
								if (tempFormat.length()==0) tempFormat=rs.getFormat();
								// Trailing commas are stripped; in a spreadsheet number format,
								// each one would divide the shown value by a thousand.
								while (tempFormat.length()>0 && tempFormat.charAt(tempFormat.length()-1)==',') {
									tempFormat=tempFormat.substring(0, tempFormat.length()-1);
								}
								writer.setNumberFormat(tempFormat);
								matches=1;
							} else {
								if (cellText.length()>255) writer.setNumberFormat("General");
								else writer.setNumberFormat("@");
							}
						} else {
							writer.setNumberFormat(settings.getNumberFormat());
							matches=1;
						}
					} else {
						// Non-numeric text uses General when it is long or was cleared, and "@"
						// otherwise.
						if (cellText.length()>255 || hasNonNumeric) writer.setNumberFormat("General");
						else writer.setNumberFormat("@");
					}
				}
				
				// The alignment code and the two stretch flags decide whether the text passes
				// through reverseSplit and whether that result is also reversed.
				if (rs.getCodedAlignment()==5) {
					if (rs.isVStretch()) cellText=OZ.reverse(PptSlideExporter.reverseSplit(cellText, "\n"));
					if (!rs.isHStretch()) cellText=PptSlideExporter.reverseSplit(cellText, "\n");
				} else if (rs.getCodedAlignment()!=2 && rs.getCodedAlignment()!=6) {
					if (!rs.isVStretch()) cellText=OZ.reverse(PptSlideExporter.reverseSplit(cellText, "\n"));
					if (rs.isHStretch()) cellText=PptSlideExporter.reverseSplit(cellText, "\n");
				} else {
					if (!rs.isHStretch()) cellText=OZ.reverse(PptSlideExporter.reverseSplit(cellText, "\n"));
					if (!rs.isVStretch()) cellText=PptSlideExporter.reverseSplit(cellText, "\n");
				}
				
				// Bold text and text with line breaks wrap. Otherwise shrink-to-fit is set only
				// when printing headers.
				if (rs.isBold() || cellText.indexOf("\n")!=-1) writer.setWrapText(true);
				else if (settings.isPrintHeaders()) writer.setShrinkToFit(true);
				
				//---- vertical alignment
				if (rs.getVAlignCode()==0) writer.setVerticalAlignment(1);
				else if (rs.getVAlignCode()==1) writer.setVerticalAlignment(0);
				else if (rs.getVAlignCode()==2) writer.setVerticalAlignment(2);
				else if (rs.getVAlignCode()==3) writer.setVerticalAlignment(4);
				else if (rs.getVAlignCode()==4) writer.setVerticalAlignment(3);
				
				//---- horizontal alignment
				if (rs.getHAlignCode()==0) writer.setHorizontalAlignment(2);
				else if (rs.getHAlignCode()==1) writer.setHorizontalAlignment(1);
				else if (rs.getHAlignCode()==2) writer.setHorizontalAlignment(3);
				else if (rs.getHAlignCode()==3) writer.setHorizontalAlignment(7);
				else if (rs.getHAlignCode()==4) writer.setHorizontalAlignment(5);
				
				//---- text rotation
				if (rs.getCodedAlignment()==1 || rs.getCodedAlignment()==3) writer.setRotation(360);
				else if (rs.getCodedAlignment()==5) writer.setRotation(180);
				else if (rs.getCodedAlignment()==4) writer.setRotation(-90);
				// The committed format index replaces FPat and is used by every cell write below.
				FPat=writer.commitFormat(FPat);
			}
			
			// Empty text still gets a blank cell, so the cell keeps its format.
			if (cellText.length()==0) {
				writer.addBlankCell(start, end, FPat);
			} else {
				String mask1="";
				LinkParams frame=rs.getFrameAt(0,0);
				// A link is added only in read-only mode and only when the shape's first frame is
				// of kind 17 or 18.
				if (settings.isReadOnly() && frame!=null) {
					if (frame.getKind()==17 || frame.getKind()==18) {
						mask1=frame.getTargetName();
					}
				}
				// A number cell is written only when a number format was set in the block above
				// (matches 1), number formats are on and headers are not repeated. In every other
				// case the text is written.
				if (settings.isRepeatHeader() || !settings.isNumberFormatSet() || matches==0) {
					if (mask1!=null && mask1.length()!=0) writer.addHyperlink(start, end, FPat, cellText, mask1);
					writer.addTextCell(start, end, FPat, cellText);
				} else writer.addNumberCell(start, end, FPat, value);
			}
		}
		
		// convert the shape sizes to column widths and row heights
		for (int i=0;i<maxCol;i++) {
			// Converts a column's widest right value into a width, clamped between 20 and 2550
			// times 24.685. For example, 5 gives 50, then 85, then (85 - 7) / 9 ≈ 8.667, then
			// about 213.9, which is written as 213.
			float fixedWidth=0f;
			float temp=(float)(colWidths.get(i)*10);
			float arialWidth=temp*1.7f;
			float excelWidth=0;
			if (arialWidth<16) excelWidth=arialWidth/16;
			else excelWidth=(arialWidth-7)/9;
			if (excelWidth>2550) excelWidth=2550.0f;
			float finalWidth=excelWidth*24.685f;
			if (finalWidth<20) finalWidth=20.0f;
			writer.setColumnWidth(i,(int)finalWidth);
		}
		for (int i=0;i<maxRow;i++) {
			float fixedHeight=0f;
			// Scales a row's largest bottom value by 10 and caps it at 4090, then multiplies by
			// 2.06, rounds, and raises the result to at least 15. For example, 2 gives 20, then
			// 41.2, written as 41.
			float heightInPoints=(float) (rowHeights.get(i)*10);
			if (heightInPoints>4090) heightInPoints=4090f;
			float arialHeight=(int)OZ.round((heightInPoints*2.06));
			if (arialHeight<15) arialHeight=15.0f;
			writer.setRowHeight(i,(int)arialHeight);
		}
	}
	
	/**
	 * Holds a value only after groupRows has run.
	 */
	protected int getMaxGroupSize() {
		return this.maxGroupSize;
	}
}
