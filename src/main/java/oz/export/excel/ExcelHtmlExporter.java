/*
 * Turns report pages into one HTML worksheet that Excel can open, with each exportable text shape
 * placed in its own table cell. Callers add pages with addShapes or addShapesPaged, which filter
 * shapes, wrap them in ShapeAnchor entries, drop rows picked by the page selection, and stack each
 * page's entries below the last using the shared offset. checkHasEntries must then run, because
 * writeSheet acts only when it has set hasEntries. writeSheet groups entries into rows and columns
 * by their top and left values within the gap tolerance, then writes the col and tr markup, a
 * style rule per CellStyle and worksheet print options into the files map.
 */
package oz.export.excel;

import java.util.Set;

import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.Disposable;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.OZRect;
import oz.util.SpanInfo;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.FormatUtil;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.export.hwpml.HwpmlExporter;
import oz.export.ppt.PptSlideExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.PageSettings;

/**
 * Exports positioned report shapes as an Excel-readable HTML sheet.
 *
 * Given positioned shapes, computes row/column layout and writes an HTML <table>
 * with colspan attributes for empty cells.
 */
public class ExcelHtmlExporter implements Disposable {
	/**
	 * Number of live entries, kept equal to the size of entries: it goes up with each push and
	 * down with each removal in splitPages, and every loop over entries uses it as the bound.
	 */
	protected int count;

	// row/col distinction tolerance
	protected int gap = 5;

	/**
	 * Running bottom of all stacked content, raised by adjustOffsets to the largest top plus
	 * height seen, so each later page starts below the earlier ones.
	 */
	protected int offset = 0;
	/**
	 * Value of offset when adjustOffsets last started; that call moves its entries so their
	 * smallest top equals it.
	 */
	protected int baseline = 0;

	/**
	 * Largest number of entries found in one row by computePageBreaks; writeHtml uses it as the
	 * column count. It only grows and is never reset.
	 */
	private int maxRowCount = 0;

    protected boolean hasEntries;
    /**
     * Holds ShapeAnchor objects in insertion order; computePageBreaks later writes each one's
     * startRow and startColumn.
     */
    protected ObjectArray entries;

	protected PageSettings context;
	protected ViewerContext viewerRef;
	/**
	 * Sorted distinct row tops built by computePageBreaks; its size is the row count of the
	 * written table.
	 */
	protected DoubleArray pageBreaks;

	protected String fileName;

	String directory;

	/**
	 * Only stores references and resets the layout state; no shapes are read until addShapes or
	 * addShapesPaged is called.
	 */
	public ExcelHtmlExporter(PageSettings context, ViewerContext viewerRef, String directory, String fileName) {
		this.context = context;
		this.viewerRef = viewerRef;
		this.hasEntries = false;
		this.count = 0;
		this.gap = 5;
		this.offset = 0;
		this.baseline = 0;
		this.maxRowCount = 0;
		this.directory = directory;
		this.entries = new ObjectArray(ShapeAnchor.class);
		this.fileName = fileName;
	}

	/**
	 * Drops the entry list, and the row tops only once checkHasEntries has reported entries.
	 */
	public void dispose() {
		this.entries = null;
		if(this.hasEntries) {
			this.pageBreaks = null;
		}
	}

	/**
	 * Places all entries from the start: negative lefts and tops clip to 0, and the split and
	 * offset steps cover every entry from index 0, including earlier pages'.
	 */
	public void addShapes(ShapePage page, double offsetX, double offsetY, boolean firstPage) {
		ObjectArray children = page.getChildren();
		int childCount = children.getSize();
		for(int i = 0; i < childCount; i++) {
			ReportComponent shape = (ReportComponent) children.get(i);
			if(!shape.isExportXls()) continue;
			// Skips a shape whose left or top edge value is negative, or whose left or top plus
			// that edge, minus the given offset, is below zero.
			if((shape.getLeftEdge() < 0 || shape.getTopEdge() < 0) || (shape.getLeft() + shape.getLeftEdge() - offsetX < 0 || shape.getTop() + shape.getTopEdge() - offsetY < 0)) continue;
			if(!this.isExportable(shape)) continue;
			ShapeAnchor anchor = new ShapeAnchor(shape, page, i);
			// Clipping keeps the right and bottom sides in place: a left of -4 with width 20
			// becomes left 0 with width 16.
			if(anchor.left < 0) {
				anchor.width += anchor.left;
				anchor.left = 0;
			}
			if(anchor.top < 0) {
				anchor.height += anchor.top;
				anchor.top = 0;
			}

			this.entries.push(anchor);
			this.count++;
		}
		// Row removal applies only with ignored empty pages: with "firstpageexcept" it skips the
		// first page, with "firstpageonly" it runs on the first page alone, and with any other
		// mode it runs on every page.
		if(context.isIgnoreEmptyPages()) {
			if(OZ.compare(context.getPageRangeMode(), "firstpageexcept") == 0) {
				if(!firstPage) {
					this.splitPages(0, this.count);
				}
			}
			else if(OZ.compare(context.getPageRangeMode(), "firstpageonly") == 0) {
				if(firstPage) {
					this.splitPages(0, this.count);
				}
			}
			else {
				this.splitPages(0, this.count);
			}
		}
		// Runs after removal so the smallest top is measured over the entries that remain.
		this.adjustOffsets(0);
	}

	/**
	 * Unlike addShapes, every top is shifted by the current offset and only this page's new
	 * entries, from startIdx on, are split and adjusted, so earlier pages keep their positions.
	 */
	public void addShapesPaged(ShapePage page, double offsetX, double offsetY, int pageWidth, int pageHeight, boolean firstPage) {
		int newCount = 0;
		ObjectArray children = page.getChildren();
		int childCount = children.getSize();
		for(int i = 0; i < childCount; i++) {
			ReportComponent shape = (ReportComponent) children.get(i);
			if(!shape.isExportXls()) continue;
			if((shape.getLeftEdge() < 0 || shape.getTopEdge() < 0) || (shape.getLeft() + shape.getLeftEdge() - offsetX < 0 || shape.getTop() + shape.getTopEdge() - offsetY < 0)) continue;
			if(!this.isExportable(shape)) continue;
			ShapeAnchor anchor = new ShapeAnchor(shape, page, i);
			if(anchor.left < 0) {
				anchor.width += anchor.left;
				anchor.left = 0;
			}
			if(anchor.top < 0) {
				anchor.height += anchor.top;
				// A negative top becomes the offset itself, the top of the free area, after the
				// height is shortened by the overshoot.
				anchor.top = this.offset;
			}
			else {
				anchor.top += this.offset;
			}

			this.entries.push(anchor);
			this.count++;
			newCount++;
		}
		// The new entries are the last newCount items, since each one was pushed onto the end.
		int startIdx = this.count - newCount;
		if(context.isIgnoreEmptyPages()) {
			if(OZ.compare(context.getPageRangeMode(), "firstpageexcept") == 0) {
				if(!firstPage) {
					this.splitPages(this.count - newCount, newCount);
				}
			}
			else if(OZ.compare(context.getPageRangeMode(), "firstpageonly") == 0) {
				if(firstPage) {
					this.splitPages(this.count - newCount, newCount);
				}
			}
			else {
				this.splitPages(this.count - newCount, newCount);
			}
		}
		this.adjustOffsets(startIdx);
	}

	/**
	 * Must be called before writeSheet, which reads hasEntries and otherwise writes nothing.
	 */
	public boolean checkHasEntries() {
		if(this.count < 1) {
			this.hasEntries = false;
		}
		else {
			this.hasEntries = true;
		}
		return this.hasEntries;
	}

	/**
	 * Row and column indices are assigned here, right before writing, so they reflect every page
	 * added so far.
	 */
	public void writeSheet(ChainedHashMap styles, ChainedHashMap files, ChainedHashMap imageCache, ShapePage page, PageManager viewport, ObjectArray groups, String baseName, String outputName, boolean firstPage) {
		if(this.hasEntries) {
			this.computePageBreaks();
			writeHtml(styles, files, imageCache, page, viewport, groups, baseName, outputName, firstPage);
		}
	}

	/**
	 * Counts distinct values of top and top plus top edge among the shapes addShapes would accept;
	 * a shared boundary between stacked shapes is counted once.
	 */
	public int countSpan(ShapePage page, double offsetX, double offsetY) {
		ObjectArray children = page.getChildren();
		IntIntMap rowFlags = new IntIntMap();
		int totalFlags = 0;
		int childCount = children.getSize();
		for(int i = 0; i < childCount; i++) {
			ReportComponent shape = (ReportComponent) children.get(i);
			if(!shape.isExportXls()) continue;
			if((shape.getLeftEdge() < 0 || shape.getTopEdge() < 0) || (shape.getLeft() + shape.getLeftEdge() - offsetX < 0 || shape.getTop() + shape.getTopEdge() - offsetY < 0)) continue;
			if(!this.isExportable(shape)) continue;
			int top = (int)shape.getTop();
			int height = (int)shape.getTopEdge();
			rowFlags.put(top, top);
			rowFlags.put(top + height, top + height);
		}
		return rowFlags.size();
	}

	/**
	 * Only shapes of head kind 7 with sub kind 1, 5 or 8 are exported; any other kind returns
	 * false before the cast to ReportShape.
	 */
	protected boolean isExportable(ReportComponent shape) {
        int subKind = -1;

        /* 0x07: ReportShape */
        if (ShapeCodes.getHeadKind(shape.getType()) != 7)
            return false;

        subKind = ((ReportShape)shape).getSubKind();

        if (subKind == 1 ||
            subKind == 5 ||
            subKind == 8)
            return true;

        return false;
	}

	/**
	 * Removes the entries, from startIdx to the end of the list, whose top falls in a row chosen
	 * by the page selection. Rows come from sorted tops merged within gap: tops 10, 12, 16, 30
	 * give rows 10, 16 and 30, as 12 is within 10 plus 5.
	 */
	protected void splitPages(int startIdx, int newCount) {
		// Sized to newCount and filled by index, so startIdx plus newCount must equal count.
		DoubleArray tops = new DoubleArray(newCount);
		for (int i = startIdx; i < this.count; i++) {
			tops.set(i - startIdx, ((ShapeAnchor) entries.get(i)).top);
		}
		OZ.quickSort(tops.getData(), 0, newCount - 1);
		DoubleArray uniqueTops = new DoubleArray();
		for (int i = 0; i < newCount; i++) {
			if (i == 0) {
				uniqueTops.append(tops.get(i));
			} else if (tops.get(i) > uniqueTops.get(uniqueTops.getSize() - 1) + this.gap) {
				uniqueTops.append(tops.get(i));
			}
		}
		IntArrayList entryEntitPageRanges;
		entryEntitPageRanges = null;
		DoubleArray targetTopsArr = new DoubleArray();
		int templSz = uniqueTops.getSize();
		// Each selection value is a row index into uniqueTops, clamped to the last row: with rows
		// 10, 16, 30 the selection 0 and 5 picks tops 10 and 30.
		entryEntitPageRanges = context.getPageSelection();
		for (int j = 0; j < entryEntitPageRanges.count(); j++) {
			int idx = entryEntitPageRanges.get(j);
			if (templSz == 0) {
				break;
			}
			if (templSz <= idx) {
				idx = templSz - 1;
			}
			targetTopsArr.append( uniqueTops.get(idx) );
		}
		int targetTopsSz = targetTopsArr.getSize();
		// remove entries lying in one of the selected rows.
		for (int i = startIdx; i < this.count; i++) {
			// The top is truncated to int before the test, and an entry matches a target when it
			// lies between that target and the target plus gap inclusive.
			int top = (int)((ShapeAnchor) this.entries.get(i)).top;
			boolean hasTop = false;
			for (int j = 0; j < targetTopsSz; j++) {
				if (top < targetTopsArr.get(j)) {
					continue;
				}
				if (top <= targetTopsArr.get(j) + this.gap) {
					hasTop = true;
					break;
				}
			}
			if (!hasTop) {
				continue;
			}
			// Stepping i back after the removal makes the next pass read the entry that moved into
			// slot i.
			this.entries.removeCount(i, 1); this.count--;
			i--;
		}
	}

	/**
	 * Moves entries from startIdx on so their smallest top equals the old offset, then raises
	 * offset to their lowest bottom. With offset 100 and tops 30 and 50 of height 20, tops become
	 * 100 and 120 and offset becomes 140.
	 */
	protected void adjustOffsets(int startIdx) {
		double minTop = 0;
		this.baseline = this.offset;
		// With no entries from startIdx, minTop stays 0, the loops do nothing and only baseline is
		// updated.
		if (startIdx < this.count) {
			minTop = ((ShapeAnchor) this.entries.get(startIdx)).top;
		} 
		for (int i = startIdx; i < this.count; i++) {
			if (minTop <= ((ShapeAnchor) this.entries.get(i)).top) {
				continue;
			}
			minTop = ((ShapeAnchor) this.entries.get(i)).top;
		}
		// Subtracting minTop minus baseline keeps the spacing between entries and only shifts them
		// as a block.
		for (int i = startIdx; i < this.count; i++) {
			((ShapeAnchor) this.entries.get(i)).top = ((ShapeAnchor) this.entries.get(i)).top - (minTop - this.baseline);
		}
		for (int i = startIdx; i < this.count; i++) {
			if (this.offset < ((ShapeAnchor) this.entries.get(i)).top + ((ShapeAnchor) this.entries.get(i)).height) {
				this.offset = (int)(((ShapeAnchor) this.entries.get(i)).top + ((ShapeAnchor) this.entries.get(i)).height);
			}
		}
	}

	/**
	 * Assigns startRow from the merged row tops and startColumn from each row's sorted left
	 * values. Rows never overlap, because each new row top is more than gap above the last, so
	 * every entry gets exactly one row.
	 */
	protected void computePageBreaks() {
		DoubleArray tops = new DoubleArray(this.count);
		for (int i = 0; i < this.count; i++) {
			tops.set(i, ((ShapeAnchor) this.entries.get(i)).top);
		}
		// Sorts the raw array of the list in place, so tops must hold exactly count values.
		OZ.quickSort(tops.getData(), 0, this.count - 1);

		this.pageBreaks = new DoubleArray();
		for (int i = 0; i < this.count; i++) {
			if (i == 0) {
				this.pageBreaks.append(tops.get(i));
			} else if (tops.get(i) > this.pageBreaks.get(this.pageBreaks.getSize() - 1) + this.gap) {
				this.pageBreaks.append(tops.get(i));
			}
		}

		tops = null;
		int vcount = this.pageBreaks.getSize();
		IntArrayList colCounts = new IntArrayList(vcount);
		for (int i = 0; i < vcount; i++) {
			int count = 0;
			for (int j = 0; j < this.count; j++) {
				// The range checked here is the one the merge in the loop above used, so an entry
				// of top 12 goes to the row starting at 10 and one of top 16 to the row at 16.
				if ((((ShapeAnchor) this.entries.get(j)).top >= this.pageBreaks.get(i)) && ((ShapeAnchor) this.entries.get(j)).top <= this.pageBreaks.get(i) + this.gap) {
					((ShapeAnchor) this.entries.get(j)).startRow = i;
					count++;
				}
			}
			colCounts.set(i, count);
			// The widest row sets the column count for the whole sheet.
			if(this.maxRowCount < count) {
				this.maxRowCount = count;
			}
		}

		for (int i = 0; i < vcount; i++) {
			DoubleArray lefts = new DoubleArray(colCounts.get(i));
			IntArrayList indices = new IntArrayList(colCounts.get(i));
			int idx = 0;
			for (int j = 0; j < this.count; j++) {
				if (((ShapeAnchor) this.entries.get(j)).startRow != i) {
					continue;
				}
				lefts.set(idx, ((ShapeAnchor) this.entries.get(j)).left);
				indices.set(idx, j);
				idx++;
			}
			// Column index is the rank of an entry's left within its row: lefts 40, 10, 40 give
			// column 0 to the entry at 10, and both entries at 40 end with index 2 because the
			// later match overwrites the earlier.
			OZ.quickSort(lefts.getData(), 0, colCounts.get(i) - 1);
			for (int l = 0; l < colCounts.get(i); l++) {
				for (int j = 0; j < colCounts.get(i); j++) {
					if (((ShapeAnchor) this.entries.get(indices.get(j))).left != lefts.get(l)) {
						continue;
					}
					((ShapeAnchor) this.entries.get(indices.get(j))).startColumn = l;
				}
			}
			lefts = null;
			indices = null;
		}
		colCounts = null;
	}

	/**
	 * Writes the sheet in two passes: first the table body from the row-by-column grid of entries,
	 * then the head with styles and print options, which uses the CellStyle map the body pass
	 * filled through styleKeyOf.
	 */
	protected void writeHtml(ChainedHashMap styles, ChainedHashMap files, ChainedHashMap imageCache, ShapePage page, PageManager viewport, ObjectArray groups, String baseName, String outputName, boolean firstPage) {
		// Make a GraphicsRenderer
		GraphicsRenderer recorder = new GraphicsRenderer(null,
				page.report.variables,
				false,
				page.report.getLayoutMode(),
				page.report.clipX,
				page.report.getFontDpi()
				);
		// Columns come from the widest row and rows from the distinct row tops.
		int colSz = getMaxRowCount();
		int rowSz = this.pageBreaks.getSize();
		// colWidths holds the widest entry of each column,
		// rowHeights the tallest entry of each row.
		IntArrayList colWidths = new IntArrayList(colSz, 0);
		IntArrayList rowHeights = new IntArrayList(rowSz, 0);
		int totColWidth = 0;
		for (int j = 0; j < this.count; j++) {
			ShapeAnchor curAnchor = (ShapeAnchor) this.entries.get(j);
			// Entries with a column index above 0xff do not count toward column widths or row
			// heights.
			if ((curAnchor.startColumn > 0xff)) {
				// column index out of range; the entry is not measured.
			} else {
				if (colWidths.get(curAnchor.startColumn) < curAnchor.width) {
					colWidths.set(curAnchor.startColumn, (int)curAnchor.width);
					// The total grows by the new, wider width each time a column maximum is
					// raised, and is used for the table width.
					totColWidth += curAnchor.width;
				}
				if (rowHeights.get(curAnchor.startRow) < curAnchor.height) {
					rowHeights.set(curAnchor.startRow, (int)curAnchor.height);
				}
			}
		}
		// Flat grid read by column then row: the cell for column c and row r is at c times rowSz
		// plus r, and empty slots stay null.
		ObjectArray xy = new ObjectArray(ShapeAnchor.class, rowSz * colSz, null);
		for (int j = 0; j < this.entries.getSize(); j++) {
			ShapeAnchor curAnchor = (ShapeAnchor)this.entries.get(j);
			xy.set(curAnchor.startColumn * rowSz + curAnchor.startRow, curAnchor);
		}

		StringBuffer body = new StringBuffer();
		String sty = null;

		for (int j = 0; j < colSz; j++) {
			int wd = colWidths.get(j);
			// Column widths are scaled by 1.27 and rounded; most attribute values in this markup
			// are written with "=3D" in place of the equals sign.
			body.append( "<col class=3Dxl24 width=3D" + (int)OZ.round(wd * 1.27) + " style=3D'mso-width-source:userset'>\n" );
		}

		for (int j = 0; j < rowSz; j++) {
			int ht = rowHeights.get(j);
			// Row heights are scaled by 1.3333333333333333 when written on the tr, while the first
			// cell of each row carries the unscaled height.
			body.append( "<tr height=3D" + (int)OZ.round(ht * 1.3333333333333333) + " style=3D'mso-height-source:userset'>\n" );
			
			for (int k = 0; k < colSz; k++) {

				ShapeAnchor anchor = (ShapeAnchor) xy.get(k * rowSz + j);

				// A run of empty cells becomes one td with a colspan. With row cells null, null,
				// A, null, column 0 counts one more empty cell, so it writes colspan 2 and k jumps
				// to 1; A is written next, and column 3 gets a plain empty td.
				if(anchor == null) {
					int colSpan = 0;
					for(int r = k+1; (r < colSz) && ((ShapeAnchor) xy.get(r * rowSz + j) == null); r++) {
						colSpan++;
					}

					String td = "";
					if(k == 0) {
						k += colSpan;
						colSpan++;
						if(colSpan > 1) {
							td = "<td height=3D" + ht + " colspan=3D" + colSpan + " class=3Dxl24> </td>\n";
						}
						else {
							td = "<td height=3D" + ht + " class=3Dxl24> </td>\n";
						}
					}
					else {
						k += colSpan;
						colSpan++;
						if(colSpan > 1) {
							td = "<td colspan=3D" + colSpan + " class=3Dxl24> </td>\n";
						}
						else {
							td = "<td class=3Dxl24> </td>\n";
						}
					}
					body.append(td);
				}
				else {
					// Computing the style key also registers a new CellStyle in styles, so the
					// lookup on the next line finds it.
					ReportComponent shape = anchor.loadShape(viewport);
					anchor.label = this.styleKeyOf(styles, shape);
					ReportShape fixedShape = (ReportShape)shape;

					CellStyle cs_ = ((CellStyle)styles.get(anchor.label));
					if(cs_ != null) {
						sty = cs_.styleName;
					}
					// Falls back to the class name x124 when no style name is available.
					if(sty == null || sty.equals("")){
						sty = "x124";
					}
					ResultHolder output = new ResultHolder("");
					if(ShapeCodes.getHeadKind(fixedShape.getType()) != 0x07/*ReportShape*/ ) {
						body.append("<td class=3D"); body.append(sty); body.append(" width=3D"); body.append((int)OZ.round(fixedShape.getLeftEdge() * 1.27) ); body.append(">");
						
						body.append("</td>");
					} else {  // Shape Code == 0x07
						// Sub kind 8 shapes get their text from rendering with the shared
						// recorder, reset to this shape's report settings first.
						if(fixedShape.getSubKind() == 8){
							body.append(
									"<td class=3D" +
									sty +
									" width=3D" +
									(int)OZ.round(fixedShape.getLeftEdge() * 1.27) +
									">"
							);
							recorder.reset(fixedShape.report.variables, fixedShape.report.getLayoutMode(), fixedShape.report.clipX, fixedShape.report.getFontDpi());
							String result = fixedShape.renderText(recorder);
							// Horizontal alignment code 4 removes line breaks before escaping, so
							// that text stays on one line.
							if(fixedShape.getHAlignCode() == 4)
								result = OZ.replace(result, "\n", "");
							// Formula escaping runs before HTML escaping, and newlines become <br>
							// before spaces become &nbsp;. Doing it in the other order would also
							// change the inserted markup.
							String reconnected = escapeHtml(NumberFormatChecker.escapeFormula(result));
							String convertedNewLine = FormatUtil.replacePattern(reconnected, "\n", "<br>");
							String convertedSpace = OZ.replace(convertedNewLine, " ", "&nbsp;");
							result = convertedSpace + "</td>";
							body.append(result);
						}
						else{
							ResultHolder ishyper = new ResultHolder(false);
							String td;
							// When formatCell succeeds the formatted value goes into an x:num
							// attribute; a style with text direction 1 or 3 also gets dir RTL,
							// inserted by dropping the closing bracket and adding it back.
							if(ExcelHtmlWriter.formatCell(this.context, fixedShape, output, ishyper) ){
								td = "<td class=3D" + sty + " width=3D"+ (int)OZ.round(fixedShape.getLeftEdge() * 1.27) + " x:num=3D\"" + output + "\">";
								if(cs_ != null && (cs_.textDirection == 1 || cs_.textDirection == 3)){
									String temp = td.substring(0, td.length() - 1);
									td = temp + " dir=3DRTL>";
								}
							}	          
							else{
								td = "<td class=3D" + sty + " width=3D"+(int)OZ.round(fixedShape.getLeftEdge() * 1.27)+">";
								if(cs_ != null && (cs_.textDirection == 1 || cs_.textDirection == 3)){
									String temp = td.substring(0, td.length() - 1);
									td = temp + " dir=3DRTL>";
								}
							}
							body.append(td);
							String s = "";
							// For a hyperlink the value from formatCell is used as it is, while
							// other text goes through formula escaping, HTML escaping and space
							// replacement.
							boolean hyper = (Boolean) ishyper.value;

			                  if (hyper) 
			                     s = (String)output.value;
			                  else
			                  {
								  String result = HwpmlExporter.maskedText(fixedShape);
								  String toExcel = escapeHtml(NumberFormatChecker.escapeFormula(result));
								  String convertedSpace = OZ.replace(toExcel, " ", "&nbsp;");
								  s = convertedSpace;
			                  }     

							// How the lines are reordered and whether text is normalized depends
							// on the coded alignment together with the VSTRETCH and HSTRETCH
							// flags.
							if(fixedShape.getCodedAlignment() == 5){
		                     if( fixedShape.isVStretch() )
		                    	 s = OZ.normalizeText(PptSlideExporter.reverseSplit(s ,"\n"));
		                    
		                     if ( !fixedShape.isHStretch() )
		        			    	s = PptSlideExporter.reverseSplit(s ,"\n");
							}
							else if(fixedShape.getCodedAlignment() != 2 && fixedShape.getCodedAlignment() != 6) {
		                     if( !fixedShape.isVStretch() )
		                    	 s = OZ.normalizeText(PptSlideExporter.reverseSplit(s ,"\n"));
		                    
		                     if ( fixedShape.isHStretch() )
		        			    	s = PptSlideExporter.reverseSplit(s ,"\n");
							}
							else {
		                     if( !fixedShape.isHStretch() )
		                    	 s = OZ.normalizeText(PptSlideExporter.reverseSplit(s ,"\n"));
		                    
		                     if ( !fixedShape.isVStretch() )
		        			    	s = PptSlideExporter.reverseSplit(s ,"\n");
							}
							// cap the cell text length
							if( s.length() > 32767) {
								// Truncation keeps the first 32767 characters and runs before
								// newlines become br tags, so the written cell text can be longer.
								s = s.substring(0, 32767);
							}
							 String result = OZ.replace(s,"\n","<br>");     	

							 body.append(String.format("%s%s", result, "</td>"));
						}
					}
					body.append("\n");
				}
			}
			body.append("</tr>\n");
		}

		StringBuffer htmlCode = new StringBuffer();
		
		// BEGIN HTML       
		htmlCode.append("<html xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");      
		htmlCode.append("xmlns:x=3D\"urn:schemas-microsoft-com:office:excel\"\n");      
		htmlCode.append("xmlns=3D\"http://www.w3.org/TR/REC-html40\">\n\n");      
		htmlCode.append("<head>\n");      

		// HEAD
		htmlCode.append("<meta http-equiv=Content-Type content=3D\"text/html; charset=3Dutf-8\">\n");
		// The head links back to the main file named by the page settings and to the companion
		// file list and edit data entries.
		htmlCode.append("<meta name=3DProgId content=3DExcel.Sheet>\n");      
		htmlCode.append("<meta name=3DGenerator content=3D\"Microsoft Excel 11\">\n");      
		htmlCode.append("<link id=3DMain-File rel=3DMain-File href=3D");      
		htmlCode.append("\"../" + context.getFileName() + "\">\n");      
		htmlCode.append("<link rel=3DFile-List href=3Dfilelist.xml>\n");      
		htmlCode.append("<link rel=3DEdit-Time-Data href=3Deditdata.mso>\n");      
		htmlCode.append("<style>\n");      
		htmlCode.append("<!--table\n");      
		htmlCode.append("{mso-displayed-decimal-separator:\"\\.\";\n");      
		htmlCode.append("mso-displayed-thousand-separator:\"\\,\";}\n");      
		htmlCode.append("@page\n");      
		htmlCode.append("{margin:0in 0in 0in 0in;\n");      
		htmlCode.append("mso-header-margin:0in;\n");      
		htmlCode.append("mso-footer-margin:0in;");      

		// Landscape is written only when the page viewport is not in portrait; otherwise the
		// default orientation applies.
		if(!page.getViewport().isPortrait()) htmlCode.append( "mso-page-orientation:landscape;");

		htmlCode.append( "}\n" + "tr\n" + "\t{mso-height-source:auto;\n" + "\tmso-ruby-visibility:none;}\n" + "col\n" + "\t{mso-width-source:auto;\n" + "\tmso-ruby-visibility:none;}\n" + "br\n" + "\t{mso-data-placement:same-cell;}\n" + "ruby\n" + "\t{ruby-align:left;}\n");  

		htmlCode.append(".style0\n");      
		htmlCode.append( "\t{mso-number-format:General;\n" + "\ttext-align:general;\n" + "\tvertical-align:bottom;\n" + "\twhite-space:nowrap;\n" + "\tmso-rotate:0;\n" + "\tmso-background-source:auto;\n" + "\tmso-pattern:auto;\n" + "\tcolor:black;\n" + "\tfont-size:10.0pt;\n" + "\tfont-weight:400;\n" + "\tfont-style:normal;\n" + "\ttext-decoration:none;\n" + "\tfont-family:Arial, sans-serif;\n" + "\tmso-font-charset:0;\n" + "\tborder:none;\n" + "\tmso-protection:locked visible;\n" + "\tmso-style-name:Normal;\n" + "\tmso-style-id:0;}\n" + "td\n" + "\t{mso-style-parent:style0;\n" + "\tpadding-top:1px;\n");

		htmlCode.append("\tpadding-right:1px;\n");      
		htmlCode.append("\tpadding-left:1px;\n");      
		htmlCode.append("\tmso-ignore:padding;\n");
		htmlCode.append( "\tcolor:black;\n" + "\tfont-size:10.0pt;\n" + "\tfont-weight:400;\n" + "\tfont-style:normal;\n" + "\ttext-decoration:none;\n" + "\tfont-family:Arial, sans-serif;\n" + "\tmso-font-charset:0;\n" + "\tmso-number-format:General;\n" + "\ttext-align:general;\n" + "\tvertical-align:bottom;\n" + "\tborder:none;\n" + "\tmso-background-source:auto;\n" + "\tmso-pattern:auto;\n" + "\tmso-protection:locked visible;\n" + "\twhite-space:nowrap;\n" + "\tmso-rotate:0;}\n" + ".xl24\n" + "\t{mso-style-parent:style0;\n" + "\tborder:none;}\n" + "\n" + "ruby\n" + "{ruby-align:left;}\n");

		htmlCode.append("rt\n");      
		htmlCode.append("{color:windowtext;\n");      
		htmlCode.append("font-size:8.0pt;\n");      
		htmlCode.append("font-weight:400;\n");      
		htmlCode.append("font-style:normal;\n");      
		htmlCode.append("text-decoration:none;\n");      
		htmlCode.append("font-family:Dotum, monospace;\n");      
		htmlCode.append("mso-font-charset:129;\n");      
		htmlCode.append("mso-char-type:none;\n");      
		htmlCode.append("display:none;}\n");      
		
		// Collect style
		htmlCode.append("-->\n");     

		// Writes one class rule per CellStyle collected by styleKeyOf, named by its styleName so
		// the class attributes in the body match.
		Set<String> enm = styles.keySet();
		for(String s: enm){
			CellStyle cs = (CellStyle)styles.get(s);
			htmlCode.append("."+cs.styleName+"\n");      
			htmlCode.append("\t{mso-style-parent:style0;\n\t"); 
			// Colors are parsed from their string form and written as six hex digits, red, green
			// then blue.
			int color = Canvas.parseColor(cs.fontColor);
			htmlCode.append("color:#" + OZ.toHexByte(OZ.redOf(color)) + OZ.toHexByte(OZ.greenOf(color)) + OZ.toHexByte(OZ.blueOf(color)) + ";\n\t"); // Font Color   
			if (cs.bold) 
				htmlCode.append("font-weight:700;\n\t"); // bold option  
			if (cs.italic)
				htmlCode.append("font-style:italic;\n\t"); // italic option  
			htmlCode.append("font-size:" + cs.fontSize + ".0pt;\n\t"); // font size   
			
			// s1 keeps its last value when no alignment below matches
			String s1 = "font-family:"+cs.fontFamily+", monospace;\n\t";
			htmlCode.append(s1); // font family 
			htmlCode.append("mso-font-charset:129;\n\t"); 
			
			// An empty or null number format writes the text format, so the cell content is kept
			// as text.
			if(cs.numberFormat != null && !"".equals(cs.numberFormat)){
				s1 = "mso-number-format:\""+cs.numberFormat+"\";\n\t";
				htmlCode.append(s1);
			}
			else{
				htmlCode.append("mso-number-format:\"\\@\";\n\t");
			}
			
			// styleKeyOf always sets one of these five values, so for the styles it builds one
			// branch matches.
			if ( (-1 != cs.horizontalAlign.indexOf("Left") ))
				s1 = "text-align:left;\n\t";       
			else if ( (-1 != cs.horizontalAlign.indexOf("Center") ))
				s1 = "text-align:center;\n\t";       
			else if ( (-1 != cs.horizontalAlign.indexOf("Right") ))
				s1 = "text-align:right;\n\t";       
			else if ( (-1 != cs.horizontalAlign.indexOf("121")))
				s1 = "text-align:121;\n\t";       
			else if ( (-1 != cs.horizontalAlign.indexOf("justify")))
				s1 = "text-align:justify;\n\t";       

			htmlCode.append(s1); // text-align   

	        // As with horizontal alignment, each value styleKeyOf sets for vertical alignment
	        // matches one branch.
	        if ( (-1 != cs.verticalAlign.indexOf("Top") ))
	        	s1 = "vertical-align:top;\n\t";       
	        else if ( (-1 != cs.verticalAlign.indexOf("Middle") ))
	           s1 = "vertical-align:middle;\n\t";       
	        else if ( (-1 != cs.verticalAlign.indexOf("Bottom") ))
	        	s1 = "vertical-align:bottom;\n\t";       
	        else if ( (-1 != cs.verticalAlign.indexOf("121")))
	        	s1 = "vertical-align:121;\n\t";       
	        else if ( (-1 != cs.verticalAlign.indexOf("justify")))
	        	s1 = "vertical-align:justify;\n\t";       

			htmlCode.append(s1); // vertical-align   

			int r,g,b;
			
			r = OZ.red(cs.borderTopColor);
			g = OZ.green(cs.borderTopColor);
			b = OZ.blue(cs.borderTopColor);
			// Border width is halved and truncated to one decimal: width 3 gives 1.5pt and width 5
			// gives 2.5pt.
			htmlCode.append("border-top:" + (int)(cs.borderWidths.top * 0.5 * 10.0) / 10.0 + "pt " + cs.borderTopStyle + " #" + OZ.toHexByte(r) + OZ.toHexByte(g) + OZ.toHexByte(b) + ";\n\t");    

			r = OZ.red(cs.borderRightColor);
			g = OZ.green(cs.borderRightColor);
			b = OZ.blue(cs.borderRightColor);
			htmlCode.append("border-right:" + (int)(cs.borderWidths.right * 0.5 * 10.0) / 10.0 + "pt " + cs.borderRightStyle + " #" + OZ.toHexByte(r) + OZ.toHexByte(g) + OZ.toHexByte(b) + ";\n\t");    

			r = OZ.red(cs.borderBottomColor);
			g = OZ.green(cs.borderBottomColor);
			b = OZ.blue(cs.borderBottomColor);
			htmlCode.append("border-bottom:" + (int)(cs.borderWidths.bottom * 0.5 * 10.0) / 10.0 + "pt " + cs.borderBottomStyle + " #" + OZ.toHexByte(r) + OZ.toHexByte(g) + OZ.toHexByte(b) + ";\n\t");    

			r = OZ.red(cs.borderLeftColor);
			g = OZ.green(cs.borderLeftColor);
			b = OZ.blue(cs.borderLeftColor);
			htmlCode.append("border-left:" + (int)(cs.borderWidths.left * 0.5 * 10.0) / 10.0 + "pt " + cs.borderLeftStyle + " #" + OZ.toHexByte(r) + OZ.toHexByte(g) + OZ.toHexByte(b) + ";\n\t");    

			color = Canvas.parseColor(cs.backgroundColor);
			htmlCode.append("background:#" + OZ.toHexByte(OZ.redOf(color)) + OZ.toHexByte(OZ.greenOf(color)) + OZ.toHexByte(OZ.blueOf(color)) + ";\n\t"); // background color   

			// The rule is closed by the text direction switch below, after all properties.
			if (0 == OZ.compare(cs.wrapText,"true"))
				htmlCode.append("white-space:normal;");
			else
				htmlCode.append("white-space:nowrap;");

			// Shrink to fit is an extra property that still comes before the closing brace the
			// direction switch writes.
			if (cs.shrinkToFit) 
				htmlCode.append("\n\tmso-text-control:shrinktofit;");

			// Text direction 1 and 3 use vertical ideographic layout, 4 and 5 rotate by -90 and
			// 90, 6 uses horizontal ideographic layout, and any other value only closes the rule.
			switch(cs.textDirection){
				case 1:
				case 3: htmlCode.append("\n\tlayout-flow:vertical-ideographic;}"); break;
				case 4: htmlCode.append("\n\tmso-rotate:-90;}"); break;
				case 5: htmlCode.append("\n\tmso-rotate:90;}"); break;
				case 6: htmlCode.append("\n\tlayout-flow:horizontal-ideographic;}"); break;
				default: htmlCode.append("}"); break;
			}
			htmlCode.append("\n");      
		}

		htmlCode.append("</style>\n");      
		htmlCode.append("<![if !supportTabStrip]>\n");      
		htmlCode.append("<![endif]>");     
		// Worksheet options sit in a conditional comment, so only Office readers apply them.
		htmlCode.append("<!--[if gte mso 9]><xml>\n");      
		htmlCode.append("<x:WorksheetOptions>\n");      
		htmlCode.append("<x:NoSummaryColumnsRightDetail/>\n");      
		htmlCode.append("<x:NoSummaryColumnsRightDetail/>\n");      
		
		// Gridlines stay visible only when the page settings ask for the background to be printed.
		if(!context.isPrintBackground()) {
			htmlCode.append("<x:DoNotDisplayGridlines/>\n");
		}

		// With an active range the sheet is fit to a page, taking FitWidth from the range start
		// and FitHeight from the range end; both branches write the same paper and resolution
		// settings.
		if(context.isRangeActive()) {      
			htmlCode.append("<x:FitToPage/>\n");      
			htmlCode.append("<x:Print>\n");      
			htmlCode.append("<x:FitWidth>" + context.getRangeStart() + "</x:FitWidth>\n");   
			htmlCode.append("<x:FitHeight>" + context.getRangeEnd() + "</x:FitHeight>\n");   
			htmlCode.append("<x:ValidPrinterInfo/>\n");
			htmlCode.append("<x:PaperSizeIndex>");
		    // The paper code indexes a fixed table, so it must be within that table's bounds.
		    htmlCode.append( String.valueOf(SpanInfo.paperSizeIndexes[page.getViewport().getPaperCode()]));
			htmlCode.append("</x:PaperSizeIndex>\n");
			htmlCode.append("<x:HorizontalResolution>600</x:HorizontalResolution>\n");
			htmlCode.append("<x:VerticalResolution>600</x:VerticalResolution>\n");
			htmlCode.append("</x:Print>\n");      
		}      
		else{      
			htmlCode.append("<x:Print>\n");      
			htmlCode.append("<x:ValidPrinterInfo/>\n");
			htmlCode.append("<x:PaperSizeIndex>");
		    htmlCode.append( String.valueOf(SpanInfo.paperSizeIndexes[page.getViewport().getPaperCode()]));
			htmlCode.append("</x:PaperSizeIndex>\n");
			htmlCode.append("<x:HorizontalResolution>600</x:HorizontalResolution>\n");
			htmlCode.append("<x:VerticalResolution>600</x:VerticalResolution>\n");
			htmlCode.append("</x:Print>\n");      
		}      
		htmlCode.append("<x:PageBreakZoom>100</x:PageBreakZoom>\n");      
		htmlCode.append("<x:ProtectContents>False</x:ProtectContents>\n");      
		htmlCode.append("<x:ProtectObjects>False</x:ProtectObjects>\n");      
		htmlCode.append("<x:ProtectScenarios>False</x:ProtectScenarios>\n");        
		htmlCode.append("</x:WorksheetOptions>\n");            
		htmlCode.append("</xml><![endif]-->\n");
		htmlCode.append("</head>\n");      
	   
		htmlCode.append("\n");      
		htmlCode.append("<body link=blue vlink=purple>\n");      
		htmlCode.append("\n");      
		// Table width comes from the summed column widths, scaled like each col.
		htmlCode.append("<table x:str border=3D0 cellpadding=3D0 cellspacing=3D0 width=3D" + (int)OZ.round(totColWidth * 1.27) + " style=3D'border-collapse: collapse;table-layout:fixed'>\n");
		htmlCode.append(body.toString());
		htmlCode.append("\n");      
		htmlCode.append("</table>\n\n");      

		htmlCode.append("</body>\n\n");      
		htmlCode.append("</html>\n\n");      
		// The document is stored in files under directory and file name joined with a backslash,
		// and the count of stored files is passed on to writeOutput.
		files.put(directory + "\\" + fileName + ".htm", htmlCode.toString());
		ExcelHtmlWriter.writeOutput(groups, baseName, outputName, files.size());
		colWidths = null;
		xy = null;
		body = null;
		htmlCode = null;
	}  

	/**
	 * Builds a key from every value passed to CellStyle, so shapes share one style class only when
	 * all of them match. A new key creates the style, names it "x" plus the current
	 * context.zoomPercent value, and advances that counter.
	 */
	protected String styleKeyOf(ChainedHashMap CellStyles, ReportComponent shape) { // computes cell style
		ReportShape fixedShape = (ReportShape)shape;

		String fontColor = "255,255,255";
		String defaultFontFamily = "\uad74\ub9bc";
		boolean bold = false;
		boolean italic = false;
		String backgroundColor = "255,255,255";
		String verticalAlign = "Middle";
		String horizontalAlign = "Center";
		String wrapText = "False";
		String s;

		OZRect borderWidths = new OZRect();
		String fontFamily;
		// With a page list, the font family is the output format value from the settings;
		// otherwise the shape's font name, after the report's replacer if it has one, is resolved
		// with the mirrored flag.
		if(context.isHasPageList()) {
			fontFamily = context.getOutputFormat();
		}
		else {            
			ShapeSpec dts = ((ReportShape) shape).getFont();
			String ff = dts.getName();
			if(((ReportShape) shape).report.fontReplacer != null)   
				ff = ((ReportShape)shape).report.fontReplacer.replaceFont(dts.getName());          
            fontFamily = ShapeSpec.resolveName(ff, dts.isMirrored());
		}
 
		int fontSize = 0;

		// A positive copy count from the settings replaces the shape's own font size for every
		// cell.
		if(context.getCopyCount() > 0)
			fontSize = context.getCopyCount();
		else
			fontSize = fixedShape.getFontSize();
		
		if(fixedShape.hasLowFlag1() == true)
			bold = true;
		
		if(fixedShape.hasLowFlag2() == true)
			italic = true;

		// The shape's foreground color becomes the cell background.
		backgroundColor = Canvas.formatColor(fixedShape.getFgColor());     

		// Codes outside 0 to 4 keep the defaults Middle and Center.
		if(fixedShape.getVAlignCode() == 0){
			verticalAlign = "Middle";
		}
		else if(fixedShape.getVAlignCode() == 1){
			verticalAlign = "Top";
		}
		else if(fixedShape.getVAlignCode() == 2){
			verticalAlign = "Bottom";
		}
		else if(fixedShape.getVAlignCode() == 3){
			verticalAlign = "121";
		}
		else if(fixedShape.getVAlignCode() == 4){
			verticalAlign = "justify";
		}

		if(fixedShape.getHAlignCode() == 0){
			horizontalAlign = "Center";
		}
		else if(fixedShape.getHAlignCode() == 1){
			horizontalAlign = "Left";
		}
		else if(fixedShape.getHAlignCode() == 2){
			horizontalAlign = "Right";
		}
		else if(fixedShape.getHAlignCode() == 3){
			horizontalAlign = "121";
		}
		else if(fixedShape.getHAlignCode() == 4){
			horizontalAlign = "justify";
		}


		// Wrapping is on when the shape is bold or its value holds a newline.
		String fs = fixedShape.getValue();
		if(fixedShape.isBold() || (fs.indexOf("\n") != -1))
			wrapText = "True";
		
		ResultHolder output = new ResultHolder("");
		ResultHolder alertBrowser = new ResultHolder(false); 
		ResultHolder format = new ResultHolder("");
		// When formatCellText succeeds with forced formatting and a plain shape format, the
		// settings' number format, or the shape's own when that is empty, is used with trailing
		// commas removed: "#,##0,," becomes "#,##0". Without forced formatting the settings'
		// number format is used; otherwise format keeps what formatCellText left in it.
		if(ExcelHtmlWriter.formatCellText(context, fixedShape, output, alertBrowser, format)){   
			if(context.isForceFormat()){
				if((NumberFormatChecker.isPlainFormat(fixedShape.getFormat()))){
					s = context.getNumberFormat();
					if((s == null) || ("".equals(s))) s = fixedShape.getFormat();
					while((s.length() > 0) && (s.charAt(s.length()-1) == ','))
						s = s.substring(0,s.length()-1);
					format.value = s;
				}   
			}                     
			else format.value = context.getNumberFormat();
		} 
		String borderTopStyle = "solid";
		String borderRightStyle = "solid";
		String borderBottomStyle = "solid";
		String borderLeftStyle = "solid";
		int opacity = fixedShape.getOpacity2();
		int zOrder = fixedShape.getZOrder();
		int lineWidth = fixedShape.getLineWidth();
		int dashLength = fixedShape.getDashLength();

		String key = fontColor + ',' + fontFamily + ',' + fontSize + ',' + bold + ',' + italic + ',' + backgroundColor + ',' + verticalAlign + ',' + horizontalAlign + ',' + wrapText +  
		"," + opacity + "," + zOrder + "," + lineWidth + "," + dashLength + ',' + borderWidths.left + ',' + borderWidths.top + ',' + borderWidths.right + ',' + borderWidths.bottom + ',' + (String)format.value + 
		"," + borderTopStyle + "," + borderRightStyle + "," + borderBottomStyle + "," + borderLeftStyle + "," +
		context.isPrintHeaders() + "," + fixedShape.getCodedAlignment();
		CellStyle cellStyle = (CellStyle) (CellStyles.get(key));
		if(cellStyle == null){
			cellStyle = new CellStyle(fontColor, fontFamily, fontSize, bold, italic, backgroundColor, verticalAlign, horizontalAlign, wrapText, opacity, zOrder, lineWidth, dashLength, borderWidths,
					(String)format.value, 
					borderTopStyle, borderRightStyle, borderBottomStyle, borderLeftStyle, context.isPrintHeaders(), fixedShape.getCodedAlignment());
			cellStyle.styleName = "x" + context.zoomPercent++;
			CellStyles.put(key, cellStyle);
		}
		return key;
	}

	/**
	 * Column count for the grid, valid after computePageBreaks.
	 */
	protected int getMaxRowCount() {
		return this.maxRowCount;
	}

	/**
	 * Escapes ampersand, angle brackets and double quote one character at a time, so an existing
	 * entity gets its ampersand escaped once; single quotes pass through, and null returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
