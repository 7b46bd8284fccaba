/*
 * Drives a Workbook through the SheetWriter calls and keeps a cursor for each kind of object those
 * calls change. addString creates a sheet and sets it as the book's active sheet, which the cell,
 * column and page-setup calls require. addRow creates an XfRecord and selects it for the format
 * and row setters. addFont and addFormat create a picture and a shape and record their ids in the
 * book for the picture and shape setters. open has to come first because it builds the Workbook.
 * Most methods do nothing while the wrapper is closed or the cursor they need is -1. close drops
 * the workbook, and dispose, also run from finalize, closes once.
 */
package oz.export.excel;

import java.util.Hashtable;

import collections.DocumentException;
import collections.OZ;
import oz.export.drawing.ColumnFormat;
import oz.export.drawing.MergedCell;
import oz.export.drawing.PictureData;
import oz.export.drawing.DrawingShape;
import oz.export.drawing.Sheet;
import oz.export.drawing.SheetPictureRecord;
import oz.export.drawing.TextStyle;
import oz.export.drawing.TripleNode;
import oz.export.drawing.XfRecord;

public class WorkbookWrapper implements SheetWriter {
	private Workbook book;
	/**
	 * Set by open and cleared by close; most methods check it before touching book.
	 */
	private boolean open;
	/**
	 * Style index that addNamedRange returns when the style table is full; open sets it to 1.
	 */
	private int defaultIndex;
	/**
	 * Upper bound on the cell format records addRow creates; open sets it to 4000.
	 */
	private int maxRecords;
	private boolean modified = false;

	/**
	 * Closes the wrapper when the object is collected, if dispose has not already run.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Makes dispose call close at most once.
	 */
	protected boolean disposed = false;

	public void dispose()
	{
		if (!disposed)
		{
			close();
			disposed = true;
		}
	}

	/**
	 * Starts a new empty Workbook, replacing any held one, and resets the defaults. An empty file
	 * name becomes "Book1.xls" before it is passed to setEncoding.
	 */
	@Override
	public void open(String fileName) {

		String name = fileName;
		this.book = new Workbook();
		this.open = true;
		this.defaultIndex = 1;
		this.maxRecords = 4000;
		if (name.length() == 0) {
			name = "Book1.xls";
		}

		this.book.setEncoding(name);
	}

	/**
	 * Marks the wrapper closed and drops the workbook. After this the guarded methods ignore
	 * calls, and save throws.
	 */
	@Override
	public void close() {
		if (this.open) {
			this.open = false;
		}


		if (this.book != null) {
			this.book = null;
		}

	}

	/**
	 * Writes the book with the given options, and throws DocumentException unless the wrapper is
	 * open.
	 */
	@Override
	public void save(Hashtable options) {
		if (!this.open) {
			throw new DocumentException("failed save");
		} else {
			this.book.write(options);
		}
	}

	/**
	 * Creates a sheet with this name and the current sheetFlags, makes it active and returns its
	 * index. Returns -1 when the wrapper is closed or 4096 sheets already exist.
	 */
	@Override
	public int addString(String name) {
		int result = -1;
		if (this.open && this.book.getSheetsContainer().size() < 4096) {
			Sheet sheet = this.book.getSheetsContainer().createRecord();
			sheet.setName(name);
			sheet.setFlagBits(this.sheetFlags);
			this.book.setActiveSheet(sheet.getIndex());
			result = this.book.getActiveSheet();
		}

		return result;
	}

	/**
	 * This and the next two methods pass a value to the active sheet's page setup, through setInt,
	 * setDouble and setReal.
	 */
	public void setInteger(int value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setInt(value);
		}
	}

	public void setNumber(double value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setDouble(value);
		}
	}

	public void setDouble(double value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setReal(value);
		}
	}

	/**
	 * Bits of flags, tested with ByteUtil.hasFlag against 1, 2, 4 and 8, choose the top, bottom,
	 * left and right margins. One call can set several margins to the same value.
	 */
	@Override
	public void setNumberWithFlags(int flags, double value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			if (ByteUtil.hasFlag(1, flags)) {
				this.book.getSheet().getPageSetup().setTopMargin(value);
			}

			if (ByteUtil.hasFlag(2, flags)) {
				this.book.getSheet().getPageSetup().setBottomMargin(value);
			}

			if (ByteUtil.hasFlag(4, flags)) {
				this.book.getSheet().getPageSetup().setLeftMargin(value);
			}

			if (ByteUtil.hasFlag(8, flags)) {
				this.book.getSheet().getPageSetup().setRightMargin(value);
			}
		}
	}

	/** Flag bits each new sheet starts with (see Sheet.getFlagBits). */
	private int sheetFlags;

	/**
	 * Only sheets created by later addString calls take these bits; sheets that already exist keep
	 * theirs.
	 */
	@Override
	public void setFlags(int flags) {
		this.sheetFlags = flags;
	}

	@Override
	public void setLineStyle(int style) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().setLineStyle(style);
		}
	}

	/**
	 * Sets or clears flag value 1 in the active sheet's flag bits and leaves the other bits as
	 * they are.
	 */
	public void setFlagBit(boolean enabled) {
		if (this.open && this.book.getActiveSheet() != -1) {
			int bits = this.book.getSheet().getFlagBits();
			if (enabled) {
				this.book.getSheet().setFlagBits(ByteUtil.setFlag2(1, bits));
			} else {
				this.book.getSheet().setFlagBits(ByteUtil.clearFlag(1, bits));
			}
		}
	}

	@Override
	public void setCellIndex(int row, int height) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().setRowHeight(row, height);
		}
	}

	/**
	 * Sets a column width in the active sheet's XfTable. A format found for the column keeps its
	 * own column range; only when none exists is a new one made that covers just this column.
	 */
	@Override
	public void setCellStyle(int column, int width) {
		if (this.open && this.book.getActiveSheet() != -1) {
			ColumnFormat format = this.book.getSheet().getXfTable().findFormat(column);
			if (format == null) {
				format = this.book.getSheet().getXfTable().newFormat();
				format.setFirstColumn(column);
				format.setLastColumn(column);
			}

			format.setWidth(width);
		}
	}

	/**
	 * Merges the rectangle and gives every other cell in it the top-left cell's style as a blank
	 * cell, so the range formats as one block. Example: columns 2 to 3 and rows 5 to 6 add 3 blank
	 * cells.
	 */
	@Override
	public void fillRange(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		if (this.open && this.book.getActiveSheet() != -1) {
			MergedCell merge = new MergedCell(null);
			merge.setFirstColumn(firstColumn);
			merge.setFirstRow(firstRow);
			merge.setLastColumn(lastColumn);
			merge.setLastRow(lastRow);
			this.book.getSheet().getMergedCells().addCell(merge);
			int style = 0;

			try {
				style = this.book.getSheet().findSlotAt(firstColumn, firstRow).getXfIndex();
			}
			catch (Exception e)
			{

				// If looking up the top-left cell throws, a blank cell with style -1 is placed
				// there and the other cells get style 0.
				this.book.getSheet().setBlankCell(firstColumn, firstRow, -1);
			}

			// every cell of the range except the top-left one takes its style
			for (int row = firstRow; row <= lastRow; row++) {
				for (int column = firstColumn; column <= lastColumn; column++) {
					if (column != firstColumn || row != firstRow) {
						this.book.getSheet().setBlankCell(column, row, style);
					}
				}
			}
		}

	}

	/**
	 * Adds a cell format record and selects it for the setters guarded by getSelectedSheet.
	 * Returns its index, or -1 when the wrapper is closed or maxRecords records already exist.
	 */
	@Override
	public int addRow() {
		if (this.open) {
			if (this.book.getSheetList().size() < this.maxRecords) {
				XfRecord xf = this.book.getSheetList().newRecord();
				this.book.setSelectedSheet(xf.getIndex());
				return this.book.getSelectedSheet();
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * The color is turned into a palette index. That index goes to each of clearFlagA to
	 * clearFlagE whose test of flags with ByteUtil.hasFlag against 1, 2, 4, 8 and 16 succeeds.
	 */
	@Override
	public void setRowOptions(int flags, int color) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			int paletteIndex = this.book.getPaletteIndex(color);
			if (ByteUtil.hasFlag(flags, 1)) {
				this.book.getCurrentSheet().clearFlagA(paletteIndex);
			}

			if (ByteUtil.hasFlag(flags, 2)) {
				this.book.getCurrentSheet().clearFlagB(paletteIndex);
			}

			if (ByteUtil.hasFlag(flags, 4)) {
				this.book.getCurrentSheet().clearFlagC(paletteIndex);
			}

			if (ByteUtil.hasFlag(flags, 8)) {
				this.book.getCurrentSheet().clearFlagD(paletteIndex);
			}

			if (ByteUtil.hasFlag(flags, 16)) {
				this.book.getCurrentSheet().clearFlagE(paletteIndex);
			}
		}

	}

	/**
	 * Gives the same value to each of setFlagA to setFlagE that its bit selects.
	 */
	@Override
	public void setRowFlags(int flags, int value) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			if (ByteUtil.hasFlag(1, flags)) {
				this.book.getCurrentSheet().setFlagA(value);
			}

			if (ByteUtil.hasFlag(2, flags)) {
				this.book.getCurrentSheet().setFlagB(value);
			}

			if (ByteUtil.hasFlag(4, flags)) {
				this.book.getCurrentSheet().setFlagC(value);
			}

			if (ByteUtil.hasFlag(8, flags)) {
				this.book.getCurrentSheet().setFlagD(value);
			}

			if (ByteUtil.hasFlag(16, flags)) {
				this.book.getCurrentSheet().setFlagE(value);
			}
		}

	}

	/**
	 * Like setRowStyle, setRowHeight and setRowExtra, this writes one field of the selected format
	 * record.
	 */
	public void setRowLevel(int value) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setFieldA(value);
		}

	}

	public void setRowStyle(int value) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setFieldB(value);
		}

	}

	/**
	 * Writes a number cell. When the cell lies in a merged range, every cell of that range then
	 * gets the same style, so the block stays uniform. setCellString does the same for text.
	 */
	@Override
	public void setCellNumber(int column, int row, int style, double value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			Sheet sheet = this.book.getSheet();
			sheet.setDouble(column, row, style, value);
			// lookupCell gives -1 when the cell is in no merged range.
			int mergeIndex = sheet.getMergedCells().lookupCell(column, row);
			if (mergeIndex != -1) {
				MergedCell merge = sheet.getMergedCells().getMerged(mergeIndex);

				for (int mergeRow = merge.getFirstRow(); mergeRow <= merge.getLastRow(); mergeRow++) {
					for (int mergeColumn = merge.getFirstColumn(); mergeColumn <= merge.getLastColumn(); mergeColumn++) {
						// findSlotAt has to find a cell at each position; fillRange has given
						// every position of its range a cell.
						sheet.findSlotAt(mergeColumn, mergeRow).setXfIndex(style);
					}
				}
			}
		}

	}

	@Override
	public void setCellString(int column, int row, int style, String value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			Sheet sheet = this.book.getSheet();
			sheet.setStringCell(column, row, style, value);
			int mergeIndex = sheet.getMergedCells().lookupCell(column, row);
			if (mergeIndex != -1) {
				MergedCell merge = sheet.getMergedCells().getMerged(mergeIndex);

				for (int mergeRow = merge.getFirstRow(); mergeRow <= merge.getLastRow(); mergeRow++) {
					for (int mergeColumn = merge.getFirstColumn(); mergeColumn <= merge.getLastColumn(); mergeColumn++) {
						sheet.findSlotAt(mergeColumn, mergeRow).setXfIndex(style);
					}
				}
			}
		}

	}

	/**
	 * Puts down a blank cell that carries only a style.
	 */
	@Override
	public void setCellFormat(int column, int row, int style) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().setBlankCell(column, row, style);
		}

	}

	@Override
	public void setCellFormula(int column, int row, int style, String text, String link) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().setStringPair(column, row, style, text, link);
		}

	}

	/**
	 * Sets or clears value 1 in the selected format record's protection bits: options 3 with false
	 * gives 3 & -2 = 2.
	 */
	@Override
	public void setRowHidden(boolean hidden) {
		int options = this.book.getCurrentSheet().getProtection();
		if (hidden) {
			this.book.getCurrentSheet().setProtection(options | 1);
		} else {
			this.book.getCurrentSheet().setProtection(options & -2);
		}

	}

	/**
	 * Same for value 2, where & -3 clears it, so options 3 with false becomes 1.
	 */
	@Override
	public void setRowCollapsed(boolean collapsed) {
		int options = this.book.getCurrentSheet().getProtection();
		if (collapsed) {
			this.book.getCurrentSheet().setProtection(options | 2);
		} else {
			this.book.getCurrentSheet().setProtection(options & -3);
		}

	}

	public void setRowHeight(int value) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setFieldC(value);
		}

	}

	/**
	 * Stores the palette index of the color, not the color itself.
	 */
	public void setRowFormat(int color) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setFieldD(this.book.getPaletteIndex(color));
		}

	}

	@Override
	public void setRowName(String title) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setFormat(title);
		}

	}

	public void setRowExtra(int value) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setFieldF(value);
		}

	}

	public boolean isValidSheet(String name) {
		return true;
	}

	// 0 when every character fits a single byte, else 129
	public static int getStringFlags(String text) {
		for (int index = 0; index < text.length(); index++) {
			if (text.charAt(index) > 0xFF) {
				return 129;
			}
		}

		return 0;
	}

	/**
	 * Adds a picture to the active sheet, anchored by left, top, width and height, and returns its
	 * id, or -1. The image is stored once per name, matched ignoring case, so later pictures with
	 * the same name reuse the first image and their imageData is ignored. The picture refers to
	 * the image by its name, encoded with OZ.encodeLatin1.
	 */
	@Override
	public int addFont(int left, int top, int width, int height, String name, byte[] imageData) {
		byte[] nameBytes = OZ.encodeLatin1(name);
		if (this.open && this.book.getActiveSheet() != -1) {
			int found = -1;

			for (int index = 0; index < this.book.getCellFormatter().size(); index++) {
				if (this.book.getCellFormatter().getItem(index).getPictureName().equalsIgnoreCase(name)) {
					found = index;
					break;
				}
			}

			if (found == -1) {
				PictureData data = this.book.getCellFormatter().newItem();
				data.setImageData(imageData);
				data.setDataLength(imageData.length);
				data.setPictureName(name);
				this.book.getCellFormatter().put(data, name);
			}

			SheetPictureRecord picture = this.book.getSheet().getShapeList().newPicture();
			picture.setPictureData(nameBytes);
			picture.setAnchorColFrom(left);
			picture.setAnchorRowFrom(top);
			picture.setAnchorColTo(width);
			picture.setAnchorRowTo(height);
			this.book.setDefaultFlag(picture.getId());
			return picture.getId();
		} else {
			return -1;
		}
	}

	/**
	 * Selects the format record at index for the setters guarded by getSelectedSheet.
	 */
	@Override
	public void setSheetFlagsFor(int index) {
		if (this.open) {
			this.book.setSelectedSheet(index);
		} else {
			this.book.setSelectedSheet(-1);
		}

	}

	/**
	 * The picture setters from here on change the picture whose id getFirstVisibleSheet gives, in
	 * the sheet's shape list.
	 */
	public void setExtendedDouble(double value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setPicture(value);
		}

	}

	public void setExtendedInt(int value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setPictureInt(value);
		}

	}

	/**
	 * Adds a shape with lineWidth as its type and the given bounds, records its id with
	 * setSecondaryPicture for the shape setters, and returns that id, or -1.
	 */
	@Override
	public int addFormat(int left, int top, int width, int height, int lineWidth) {
		if (this.open && this.book.getActiveSheet() != -1) {
			DrawingShape shape = this.book.getSheet().getNamedItems().newShape();
			shape.setShapeType(lineWidth);
			shape.setLeft(left);
			shape.setTop(top);
			shape.setWidth(width);
			shape.setHeight(height);
			this.book.setSecondaryPicture(shape.getId());
			return shape.getId();
		} else {
			return -1;
		}
	}

	public void setExtendedFlag(boolean value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setVisibleFlag(value);
		}

	}

	@Override
	public void setExtendedLeft(int value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setCropLeft(value);
		}

	}

	@Override
	public void setExtendedTop(int value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setCropTop(value);
		}

	}

	@Override
	public void setExtendedRight(int value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setCropRight(value);
		}

	}

	@Override
	public void setExtendedBottom(int value) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setCropBottom(value);
		}

	}

	/**
	 * The shape setters change the shape whose id getSecondaryPicture gives, and do nothing while
	 * it is -1.
	 */
	public void setSecondaryLeft(int value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setFillStyle(value);
		}

	}

	@Override
	public void setSecondaryTop(int value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setLineColor(value);
		}

	}

	public void setSecondaryNumber(double value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setOpacity(value);
		}

	}

	@Override
	public void setSecondaryRight(int value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setFillColor(value);
		}

	}

	public void setSecondaryFlag(boolean value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setLocked(value);
		}

	}

	/**
	 * Records the picture index with setDefaultFlag; an index of -1 stores -1.
	 */
	@Override
	public void setActiveCell(int index) {
		if (this.open && index != -1) {
			this.book.setDefaultFlag(index);
		} else {
			this.book.setDefaultFlag(-1);
		}

	}

	/**
	 * Returns the index of a font style that matches name, size, palette color and style bits 1
	 * and 2, adding one when none matches. Below 512 entries, the entry at lastIndex() takes the
	 * new style's name, size, color and style bits. At 512 or more, defaultIndex is returned
	 * instead. A closed wrapper returns 0.
	 */
	@Override
	public int addNamedRange(String name, int size, int color, boolean firstStyleFlag, boolean secondStyleFlag) {
		int styleIndex = 0;
		int maxStyles = 512;
		TextStyle style = null;
		if (this.open) {
			style = new TextStyle(null);
			style.setFontName(name);
			style.setKind(getStringFlags(name));
			style.setSize(size);
			style.setColor(this.book.getPaletteIndex(color));
			if (firstStyleFlag) {
				style.setStyle(style.getStyle() | 1);
			}

			if (secondStyleFlag) {
				style.setStyle(style.getStyle() | 2);
			}

			styleIndex = this.book.getPrintSettings().findStyle(style);
			if (styleIndex == -1) {
				if (this.book.getPrintSettings().size() < maxStyles) {
					styleIndex = this.book.getPrintSettings().lastIndex();
					this.book.getPrintSettings().getFormat(styleIndex).setFontName(style.getFontName());
					this.book.getPrintSettings().getFormat(styleIndex).setSize(style.getSize());
					this.book.getPrintSettings().getFormat(styleIndex).setColor(style.getColor());
					this.book.getPrintSettings().getFormat(styleIndex).setStyle(style.getStyle());
				} else {
					styleIndex = this.defaultIndex;
				}
			}

			if (style != null) {
				style = null;
			}
		}

		return styleIndex;
	}

	public void setCellStyleAt(int value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDisplayFlag(value);
		}

	}

	/**
	 * Sets the shape's first three decor values; setPosition sets the other three.
	 */
	public void setDimensions(int first, int second, int third) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDecorA(first);
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDecorB(second);
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDecorC(third);
		}

	}

	public void setPosition(int first, int second, int third) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDecorD(first);
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDecorE(second);
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setDecorF(third);
		}

	}

	public void setSecondaryVisible(boolean value) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setVisible(value);
		}

	}

	// Returns the first record equal to the given one; the given one is removed when that is another record.
	@Override
	public int removeDuplicateRow(int xfIndex) {
		int match = -1;
		if (this.open) {
			// -1 stands for the selected format record.
			if (xfIndex == -1) {
				xfIndex = this.book.getSelectedSheet();
			}

			if (xfIndex > 0 && xfIndex < this.book.getSheetList().size()) {
				// The search starts at 0 and stops at the first record equal in all twenty
				// compared fields. A record equals itself, so for a valid index the result is
				// never above xfIndex. Example: if records 2 and 5 match and xfIndex is 5, the
				// method returns 2 and removes 5.
				for (int loop = 0; loop < this.book.getSheetList().size(); loop++) {
					XfRecord candidate = this.book.getSheetList().getRecord(loop);
					XfRecord current = this.book.getSheetList().getRecord(xfIndex);
					if (candidate.getFormatIndex() == current.getFormatIndex() && candidate.getFontIndex() == current.getFontIndex() && candidate.getHorizontalAlign() == current.getHorizontalAlign() && candidate.getVerticalAlign() == current.getVerticalAlign() && candidate.getWrap() == current.getWrap() && candidate.getRotation() == current.getRotation() && candidate.getProtection() == current.getProtection() && candidate.getXfIndex() == current.getXfIndex() && candidate.getBottomBorderColor() == current.getBottomBorderColor() && candidate.getIndentLevel() == current.getIndentLevel() && candidate.getCellType() == current.getCellType() && candidate.getDiagonalBorderColor() == current.getDiagonalBorderColor() && candidate.getRightBorderColor() == current.getRightBorderColor() && candidate.getTopBorderColor() == current.getTopBorderColor() && candidate.getTopBorderStyle() == current.getTopBorderStyle() && candidate.getBottomBorderStyle() == current.getBottomBorderStyle() && candidate.getDiagonalBorderStyle() == current.getDiagonalBorderStyle() && candidate.getLeftBorderColor() == current.getLeftBorderColor() && candidate.getLeftBorderStyle() == current.getLeftBorderStyle() && candidate.getRightBorderStyle() == current.getRightBorderStyle()) {
						match = loop;
						break;
					}
				}
			}

			if (match != xfIndex) {
				this.book.getSheetList().removeAt(xfIndex);
			}
		}

		return match;
	}

	/**
	 * true clears value 2 in the page setup flags and false sets it, so flags 3 with true become
	 * 1.
	 */
	@Override
	public void setFlagRow(boolean enabled) {
		if (this.open && this.book.getActiveSheet() != -1) {
			int flags = this.book.getSheet().getPageSetup().getFlags();
			if (enabled) {
				this.book.getSheet().getPageSetup().setFlags(flags & -3);
			} else {
				this.book.getSheet().getPageSetup().setFlags(flags | 2);
			}
		}

	}

	/**
	 * Sets or clears value 256 in the active sheet's sheet flags.
	 */
	@Override
	public void setColumnFlag(boolean enabled) {
		if (this.open && this.book.getActiveSheet() != -1) {
			if (enabled) {
				this.book.getSheet().setSheetFlags(ByteUtil.setFlag2(256, this.book.getSheet().getSheetFlags()));
			} else {
				this.book.getSheet().setSheetFlags(ByteUtil.clearFlag(256, this.book.getSheet().getSheetFlags()));
			}
		}

	}

	public void setDetailInt(int value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setDetailInt(value);
		}

	}

	public void setDetailOther(int value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setDetailOther(value);
		}

	}

	public void setBooleanOption(boolean value) {
		this.book.setReadOnly(value);
	}

	/**
	 * Adds a node to the page setup's row breaks whose index is styleIndex and whose start and end
	 * are fixed at 0 and 255.
	 */
	@Override
	public void setCellStyleIndex(int styleIndex) {
		if (this.open && this.book.getActiveSheet() != -1) {
			TripleNode node = this.book.getSheet().getPageSetup().getRowBreaks().newTriple();
			node.index = styleIndex;
			node.start = 0;
			node.end = 255;
		}

	}

	public boolean isValidName(String name) {
		return true;
	}

	public boolean isValidPair(String first, String second) {
		return true;
	}

	public boolean isModified() {
		return this.modified;
	}

	public void setReadOnly(boolean readOnly) {

	}

	public boolean isValidTitle(String title) {
		return true;
	}

	// Page setup of the active sheet, as RecordWriter writes it in the SETUP, margin, HEADER and
	// FOOTER records.

	@Override
	public void setHeaderMargin(double value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setHeaderMargin(value);
		}
	}

	@Override
	public void setFooterMargin(double value) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setFooterMargin(value);
		}
	}

	@Override
	public void setPaperSize(int paperSize) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setPaperSize(paperSize);
		}
	}

	/**
	 * Value 1 of the page setup flags, set for true and cleared for false; setFlagRow uses value 2
	 * of the same flags.
	 */
	@Override
	public void setOverThenDown(boolean overThenDown) {
		if (this.open && this.book.getActiveSheet() != -1) {
			int flags = this.book.getSheet().getPageSetup().getFlags();
			this.book.getSheet().getPageSetup().setFlags(overThenDown ? flags | 1 : flags & -2);
		}
	}

	@Override
	public void setFitWidth(int pages) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setFitWidth(pages);
		}
	}

	@Override
	public void setFitHeight(int pages) {
		if (this.open && this.book.getActiveSheet() != -1) {
			this.book.getSheet().getPageSetup().setFitHeight(pages);
		}
	}

	/** The text goes to the sheet's HEADER record; false when it is longer than 255 characters. */
	@Override
	public boolean setHeader(String text) {
		if (!this.open || this.book.getActiveSheet() == -1 || text.length() > 255) return false;
		this.book.getSheet().getPageSetup().setHeaderBytes(OZ.toBytes(text));
		return true;
	}

	/**
	 * Follows the same rule as setHeader: it returns false when the wrapper is closed, when there
	 * is no active sheet or when the text is over 255 characters, and exactly 255 passes.
	 */
	@Override
	public boolean setFooter(String text) {
		if (!this.open || this.book.getActiveSheet() == -1 || text.length() > 255) return false;
		this.book.getSheet().getPageSetup().setFooterBytes(OZ.toBytes(text));
		return true;
	}

	// Fields of the selected cell format.

	@Override
	public void setFormatIndex(int fontIndex) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setXfIndex(fontIndex);
		}
	}

	@Override
	public void setHorizontalAlignment(int align) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setHorizontalAlign(align);
		}
	}

	@Override
	public void setVerticalAlignment(int align) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setVerticalAlign(align);
		}
	}

	@Override
	public void setIndent(int indent) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setIndent(indent);
		}
	}

	@Override
	public void setRotation(int angle) {
		if (this.open && this.book.getSelectedSheet() != -1) {
			this.book.getCurrentSheet().setRotation(angle);
		}
	}

	/** Colors go through getPaletteIndex, which reads them as 0xRRGGBB. */
	@Override
	public boolean usesRawUnits() {
		return true;
	}

	// Border line of the picture chosen by setActiveCell.

	@Override
	public void setPictureLineStyle(int style) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setLineDashing(style);
		}
	}

	@Override
	public void setPictureLineWidth(double width) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setLineWidth(width);
		}
	}

	@Override
	public void setPictureLine(boolean visible) {
		if (this.open && this.book.getFirstVisibleSheet() != -1) {
			this.book.getSheet().getShapeList().getPicture(this.book.getFirstVisibleSheet()).setLine(visible);
		}
	}

	// Line and fill of the shape chosen by addFormat.

	@Override
	public void setBorderStyle(int adjust) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setAdjustValue(adjust);
		}
	}

	@Override
	public void setLineDashing(int dashing) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setLineDashing(dashing);
		}
	}

	@Override
	public void setLineVisible(boolean visible) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setLine(visible);
		}
	}

	/** The width in points, as ChartBuilder writes it. */
	@Override
	public void setLineWidth(double width) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			// Rounded to the nearest whole number with halves going up: 1.5 gives 2 and 2.4 gives
			// 2.
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setLineWidth((int)Math.round(width));
		}
	}

	@Override
	public void setFilled(boolean filled) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture()).setFilled(filled);
		}
	}

	/**
	 * The shape's setStartArrow takes width before length, the reverse of this method's parameter
	 * order; setEndArrow does the same.
	 */
	@Override
	public void setStartArrow(int head, int length, int width) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			DrawingShape shape = this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture());
			shape.setStartArrowhead(head);
			shape.setStartArrow(width, length);
		}
	}

	@Override
	public void setEndArrow(int head, int length, int width) {
		if (this.open && this.book.getSecondaryPicture() != -1) {
			DrawingShape shape = this.book.getSheet().getNamedItems().getShape(this.book.getSecondaryPicture());
			shape.setEndArrowhead(head);
			shape.setEndArrow(width, length);
		}
	}
}
