/*
 * Holds one worksheet of the export: its name bytes, a SlotMap of typed cell values, per-row
 * entries, merged cells, tab-joined text pairs and the page, drawing and display settings that
 * RecordWriter reads back through getters. The set* cell methods pack column and row into one key
 * with ByteUtil.combineBytes and store a Slot under it; strings go into the owning SheetContext's
 * recordBuffer, and the slot keeps only an index. recalculate() copies the SlotMap bounds into the
 * first and last row and column getters. RecordWriter calls three writers: writeContent for cell
 * records, then writeExtraRecords and writeTrailingRecords, and the last two write nothing for
 * band indexes below 32.
 */
package oz.export.drawing;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import collections.IntObjectMap;
import collections.DocumentException;
import collections.ElementNode;
import collections.MutableEntry;
import collections.OZ;
import oz.export.excel.ByteUtil;
import oz.export.excel.Workbook;
import oz.export.excel.WorkbookWriter;
import oz.export.entity.FormulaSlot;
import oz.export.entity.TextFormulaSlot;
import oz.export.entity.ArrayFormulaSlot;
import oz.export.excel.entity.ErrorFormulaSlot;
import oz.export.entity.BooleanSlot;
import oz.export.entity.IntegerSlot;
import oz.export.entity.BlankSlot;
import oz.export.entity.NumberSlot;
import oz.export.entity.Slot;
import oz.export.entity.SlotMap;
import oz.export.excel.entity.StringSlot;
import oz.export.entity.ErrorValueSlot;
import oz.export.entity.BooleanFormulaSlot;
import oz.export.entity.NumberFormulaSlot;
import oz.export.excel.record.BoolErrRecord;
import oz.export.excel.record.BoxTable;
import oz.export.excel.record.BlankRecord;
import oz.export.excel.record.PoolEntry;
import oz.export.excel.record.NumberCellRecord;
import oz.export.excel.record.LabelCellRecord;
import oz.export.excel.record.FormulaRecord;
import oz.export.excel.record.LabelSstRecord;

public class Sheet extends Drawable {
	private byte[] bytes;
	private SlotMap slots;
	private ChartOptions pageSetup;
	private IndexedItemList mergedCells;
	private int codePage, localeId, scalePercent, fontSize, lineStyle;
	private boolean protectedFlag;
	private double delta;
	private int pageScaleX;
	private int pageScaleY;
	private ItemCounter itemCounter;
	private ShapeCollection namedItems;
	private ShapeList shapeList;
	private XfTable xfTable;
	private int minLow, maxLow, minHigh, maxHigh, firstVisibleRow;
	private EmptyList shapeCollection;
	private Outline outline;
	private StyleTable styleTable;
	private int hiddenRows, hiddenCols;
	private IntObjectMap rowRecords = new IntObjectMap();
	private IntObjectMap extraData = new IntObjectMap();
	private int visibility;
 	private int rowCount;
 	private int columnCount;
	private int cellTotal;
	private int mergeCount;

	public Sheet(ItemList list) {
		super(list);
		// The list must be a SheetContext, or the cast throws; its owning Workbook supplies the
		// cell formatter and row store for the sub-lists built below.
		SheetContext sheets = (SheetContext)list;
		Workbook wkb = sheets.getOwnerRef();
		minLow = 0; maxLow = 0; minHigh = 0; maxHigh = 0; firstVisibleRow = 0;
		rowCount =0; columnCount =0; cellTotal =0; mergeCount =0;
		slots = new SlotMap();
		xfTable = new XfTable();
		delta = 0.001;
		codePage = 0x83;
		localeId = 0x6C1;
		scalePercent = 100;
		// protectedFlag has no setter and is only assigned here, so writeRecords gives every
		// formula the option value 3.
		protectedFlag = true;
		fontSize = 8;
		lineStyle = 0;
		visibility = 1;
		pageScaleX = 100;
		pageScaleY = 100;
		mergedCells = new IndexedItemList(this);
		pageSetup = new ChartOptions(this);
		itemCounter = new ItemCounter(this);
		namedItems = new ShapeCollection(this);
		shapeList = new ShapeList(this, wkb.getCellFormatter());
		shapeCollection = new EmptyList(this, wkb.getRowStore(), null);
		outline = new Outline();
		styleTable = new StyleTable(this, null);
		hiddenRows = 0;
		hiddenCols = 0;
		// The default name is "Sheet " plus the 1-based index, so index 0 gives "Sheet 1";
		// setBytes then adds the leading 0 flag byte and checks for duplicates.
		setBytes(OZ.toBytes("Sheet " + String.valueOf(getIndex() +1)));
	}

	private void updateRowHeight(int row, int height) {
		// An existing entry keeps its row and column range and only gets the new height, option
		// value 0x40 and xf index 0xF. A row without an entry gets a new one with 255 as both its
		// first and last column and the same option and xf values.
		if (rowRecords.containsKey(row)) {
			PoolEntry cp = (PoolEntry)rowRecords.get(row);
			cp.height = height;
			cp.options = 0x40;
			cp.xfIndex = 0xF;
		}
		else {
			putPoolEntry(row,255,255,height,0x40,0xF);
		}
	}

	protected void setBytes(byte[] buffer) {
		// An empty array gets no flag byte. A name such as "Sheet 1" (7 bytes) becomes 8 bytes: a
		// 0 followed by the text. Bytes from setName already start with 1 and are kept as they
		// are.
		SheetContext sheets = (SheetContext)getList();
		// prefix a 0 flag byte unless the name already starts with 0 or 1
		if ((buffer.length > 0) && (buffer[0] != 0) && (buffer[0] != 1)) {
			byte[] buf = new byte[buffer.length + 1];
			buf[0] = 0;
			ByteBuffer.wrap(buf, 1, buf.length -1).put(buffer);
			buffer = buf;
		}
		// The duplicate test compares the full arrays, flag byte included, against every sheet in
		// the owning list, so the same text stored once with a 0 flag and once with a 1 flag does
		// not count as a match.
		for (int i=0; i < getList().size(); i++) {
			if (OZ.bytesEqual(sheets.fetchRecord(i).getSheetName(), buffer)) {
				throw new DocumentException("Sheet name '" +
				OZ.decodeString(buffer) + "' allready exists");
			}
		}
		this.bytes = buffer;
	}

	protected byte[] sheetName() {
		return bytes;
	}

	protected int mapXfIndex(int bandIndex, int xfIndex) {
		Workbook wb = ((SheetContext)getList()).getOwnerRef();
		// cells without a format use format 15
		if(xfIndex < 0) {
			return 15;
		} else if(wb.isUseDefaultPalette())	{
			if (bandIndex < 0x10)
				return xfIndex + 20 +1 ;
			else if (bandIndex < 0x20)
				return (xfIndex + 16);
			else
				return (xfIndex + 21);
		} else
			return xfIndex;
	}

	protected Slot findSlot(int column, int row) {
		return slots.getSlotAt(column,row);
	}

	public void setName(String text) {
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		// The leading 1 is the flag byte, so setBytes stores this array without adding its 0
		// prefix.
		ms.write(1);
		OZ.writeUnicode(ms, text);
		setBytes(ms.toByteArray());
	}

	public void setBlankCell(int column, int row, int value) {
		int k = ByteUtil.combineBytes(column, row);
		Slot item = slots.getSlot(k);
		// If the slot already at this key has type 1 (written as a blank record), only its xf
		// index is replaced; a slot of any other type is replaced by a new BlankSlot.
		if ((item != null) && (item.typeId() == 1))
			item.setXfIndex(value);
		else
			slots.putSlot(k, new BlankSlot(k, value));
	}

	public void setDouble(int column, int row, int value, double ratio) {
		int k = ByteUtil.combineBytes(column, row);
		// Whatever slot held this key is replaced, whatever its type.
		slots.putSlot(k, new NumberSlot(k, value, ratio));
	}

	public void setBytesCell(int column, int row, int value, byte[] text) {
		SheetContext sheets = (SheetContext)getList();
		int k = ByteUtil.combineBytes(column, row);
		// addByteString returns the index the slot keeps. writeRecords later uses it to read the
		// bytes back, or writes it directly as a shared-string index for bands 32 and up.
		slots.putSlot(k, new StringSlot(k, value, sheets.recordBuffer.addByteString(text)));
	}

	public void setStringCell(int column, int row, int value, String text) {
		SheetContext sheets = (SheetContext)getList();
		int k = ByteUtil.combineBytes(column, row);
		slots.putSlot(k, new StringSlot(k, value, sheets.recordBuffer.addString(text)));
	}

	public void setStringPair(int column, int row, int style_id, String textA, String textB) {
		// The cell itself shows textA. The pair is also stored in extraData under the same key,
		// and writeExtraBlocks turns it into its own record.
		setBytesCell(column, row, style_id, OZ.toBytes(textA));
		// both texts are kept, separated by a tab, for the extra blocks
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		OZ.writeString(buffer, textA);
		buffer.write(9);
		OZ.writeString(buffer, textB);
		extraData.put(ByteUtil.combineBytes(column, row), buffer.toByteArray());
	}

	public void recalculate() {
		// Until this runs, getFirstRow, getLastRow, getFirstColumn and getLastColumn return the
		// values from the previous call, or 0 for a new sheet.
		slots.recalcBounds();
		minLow = slots.getMinLow();
		maxLow = slots.getMaxLow();
		minHigh = slots.getMinHigh();
		maxHigh = slots.getMaxHigh();
	}

	/**
	 * Writes one record per slot; the key holds the row in its upper byte and the column in its
	 * lower byte, e.g. 0x0305 gives row 3, column 5.
	 */
	public void writeRecords(int bandIndex, WorkbookWriter writer) {
		// Each record object is created once and reused for every slot, so any field a case does
		// not set keeps the value from an earlier slot.
		BlankRecord blank = new BlankRecord();
		NumberCellRecord number = new NumberCellRecord();
		BoolErrRecord boolErr = new BoolErrRecord();
		LabelCellRecord label = new LabelCellRecord();
		LabelSstRecord labelSst = new LabelSstRecord();
		FormulaRecord formula = new FormulaRecord();
		SheetContext sheets = (SheetContext)getList();
		// Slots are written in the SlotMap store's iteration order. writeShortPair writes the
		// record id and the body size, and the record writes its body after that.
		for (Slot item : slots.store().values()) {
			switch (item.typeId()) {
			case 1:
				blank.row = item.getKey() >>> 8;
				blank.column = item.getKey() & 0xFF;
				blank.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
				writer.writeShortPair(0x201, blank.size());
				blank.write(writer);
				break;
			// Types 4 and 8 go out as the same number record; type 4 takes its value from an
			// IntegerSlot, type 8 from a NumberSlot.
			case 4:
				number.row = item.getKey() >>> 8;
				number.column = item.getKey() & 0xFF;
				number.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
				number.value = ((IntegerSlot)item).getValue();
				writer.writeShortPair(0x203, number.size());
				number.write(writer);
				break;
			case 8:
				number.row = item.getKey() >>> 8;
				number.column = item.getKey() & 0xFF;
				number.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
				number.value = ((NumberSlot)item).getValue();
				writer.writeShortPair(0x203, number.size());
				number.write(writer);
				break;
			case 16:
				// Bands below 32 write the string bytes inline, taken from recordBuffer by index;
				// bands 32 and up write only the index, as a shared-string reference.
				if (bandIndex < 32) {
					label.row = item.getKey() >>> 8;
					label.column = item.getKey() & 0xFF;
					label.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
					byte[] bytes = sheets.recordBuffer.getString(((StringSlot)item).getStringIndex());
					label.length = bytes.length;
					label.data = bytes;
					writer.writeShortPair(0x204, label.size());
					label.write(writer);
				} else {
					labelSst.row = item.getKey() >>> 8;
					labelSst.column = item.getKey() & 0xFF;
					labelSst.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
					labelSst.sstIndex = ((StringSlot)item).getStringIndex();
					writer.writeShortPair(0xFD, labelSst.size());
					labelSst.write(writer);
				}
				break;
			// A boolean is written with errorFlag 0 and a value of 1 or 0; the error case below
			// uses the same record with errorFlag 1.
			case 32:
				boolErr.row = item.getKey() >>> 8;
				boolErr.column = item.getKey() & 0xFF;
				boolErr.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
				boolErr.value = (((BooleanSlot)item).getValue()) ? 1 : 0;
				boolErr.errorFlag = 0;
				writer.writeShortPair(0x205, boolErr.size());
				boolErr.write(writer);
				break;
			case 64:
				boolErr.row = item.getKey() >>> 8;
				boolErr.column = item.getKey() & 0xFF;
				boolErr.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
				// Error value 0 throws; values above 7 keep the value left from the previous slot.
				switch (((ErrorValueSlot)item).getError()) {
				case 0:
					throw new DocumentException("ersInvalidErrorValueInCell,[RecBool.Row,RecBool.Col]");
				case 1: boolErr.value = 0x00;break; // #NULL!
				case 2: boolErr.value = 0x07;break; // #DIV/0!
				case 3: boolErr.value = 0x0F;break; // #VALUE!
				case 4: boolErr.value = 0x17;break; // #REF!
				case 5: boolErr.value = 0x1D;break; // #NAME?
				case 6: boolErr.value = 0x24;break; // #NUM!
				case 7: boolErr.value = 0x2A;break; // #N/A
				}
				boolErr.errorFlag = 1;
				writer.writeShortPair(0x205, boolErr.size());
				boolErr.write(writer);
				break;
			case 128:
			case 256:
			case 512:
			case 1024:
			// The five formula types share one formula record and differ only in how its 8-byte
			// result is filled and in which record, if any, follows it.
			case 2048: {
				formula.row = item.getKey() >>> 8;
				formula.column = item.getKey() & 0xFF;
				formula.xfIndex = mapXfIndex(bandIndex, item.getXfIndex());
				if (protectedFlag) {
					formula.options = 3;
				}
				else {
					formula.options = 0;
				}
				// formulaLength comes from the slot's count and sizes both the record length and
				// the payload written after the fixed part.
				formula.formulaLength = ((FormulaSlot)item).getCount();
				// The buffer is filled from formula.result before the result for 0x80/0x800 is
				// assigned; other types take their result bytes from the buffer.
				ByteBuffer b = ByteBuffer.allocate(8);
				b.order(ByteOrder.LITTLE_ENDIAN);
				b.putDouble(formula.result);
				byte[] buffer = b.array();
				// Types 0x100, 0x200 and 0x400 overwrite all eight bytes. Byte 0 is set to 0, 1 or
				// 2 by type, byte 2 carries the boolean or error value, and bytes 6 and 7 are
				// 0xFF. A true boolean, for example, gives 1,0,1,0,0,0,0xFF,0xFF.
				switch (item.typeId()) {
				case 0x80:
				case 0x800:
					formula.result = ((NumberFormulaSlot)item).getResult();
					break;
				case 0x100:
					buffer[0] = 0;
					buffer[1] = 0;
					buffer[2] = 0;
					buffer[3] = 0;
					buffer[4] = 0;
					buffer[5] = 0;
					buffer[6] = -1;
					buffer[7] = -1;
					break;
				case 0x200:
					buffer[0] = 1;
					buffer[1] = 0;
					buffer[2] = (byte) (((BooleanFormulaSlot)item).isOn() ? 1 : 0);
					buffer[3] = 0;
					buffer[4] = 0;
					buffer[5] = 0;
					buffer[6] = -1;
					buffer[7] = -1;
					break;
				case 0x400:
					buffer[0] = 2;
					buffer[1] = 0;
					buffer[2] = (byte) ByteUtil.toErrorCode(((ErrorFormulaSlot)item).getError());
					buffer[3] = 0;
					buffer[4] = 0;
					buffer[5] = 0;
					buffer[6] = -1;
					buffer[7] = -1;
					break;
				default:
					break;
				}
				// For all types other than 0x80 and 0x800 the eight bytes are read back as a
				// little-endian double, because formula.write takes its result only from
				// formula.result.
				if (item.typeId() != 0x80 && item.typeId() != 0x800)
					formula.result = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				// Record length includes the payload of formula.formulaLength bytes written right after the
				// fixed part.
				writer.writeShortPair(0x006, formula.size() + formula.formulaLength);
				formula.write(writer);
				writer.write(((FormulaSlot)item).getPayload(), 0, formula.formulaLength);
				// A text formula (type 256) is followed by a separate record that holds a 2-byte
				// count and then the text bytes.
				if (item.typeId() == 256) {
					byte[] text = ((TextFormulaSlot)item).getBytes();
					int col = text.length;
					// Master sheet cells
					if (bandIndex >= 32) {
						// For these bands the text is compressed first, but the count written is
						// still the uncompressed length col, while the record length is the
						// compressed length plus 2.
						if (text.length != 0)
							text = ByteUtil.compress(text);
						writer.writeShortPair(0x0207, (text.length) + 2);
						writer.writeUnsignedShort(col);
						if (col > 0)
							writer.write(text, 0, text.length);
					}
					// Normal sheet cells
					else {
						// Length here is col + 2: the 2-byte count and the bytes written after it.
						writer.writeShortPair(0x0207, col + 2);
						writer.writeUnsignedShort(col);
						if (col > 0)
							writer.write(text, 0, col);
					}
				}
				else if (item.typeId() == 2048) {
					// An array formula (type 2048) is followed by a record carrying the slot's
					// data block, sized by getLength().
					ArrayFormulaSlot ub = ((ArrayFormulaSlot)item);
					writer.writeShortPair(0x221, ub.getLength());
					writer.write(ub.getData(), 0, ub.getLength());
				}
				break;
			}
			// Type ids not listed above write nothing.
			default:
				break;
			}
		}
	}

	public void writeExtraBlocks(int bandIndex, WorkbookWriter stream) {
		// Bands below 32 return without writing, so entries from setStringPair are only emitted
		// for bands 32 and up.
		if(bandIndex < 32) return;
		byte[] boolFlag = new byte[] { (byte) 208, (byte) 201, (byte) 234, (byte) 121, (byte) 249, (byte) 186, (byte) 206, (byte) 17, (byte) 140, (byte) 130, (byte) 0, (byte) 170, (byte) 0, (byte) 75, (byte) 169, (byte) 11, (byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 23, (byte) 0, (byte) 0, (byte) 0 };
		byte[] rootItem = new byte[] { (byte) 0, (byte) 0, (byte) 224, (byte) 201, (byte) 234, (byte) 121, (byte) 249, (byte) 186, (byte) 206, (byte) 17, (byte) 140, (byte) 130, (byte) 0, (byte) 170, (byte) 0, (byte) 75, (byte) 169, (byte) 11 };
		// Each extraData entry becomes one record written straight to the stream, using the key
		// from setStringPair to recover the row and column.
		ElementNode itr = extraData.entries().iterator();
		while (itr.hasNext()) {
			MutableEntry pair = itr.getBinding();
			int col = pair.getKey();
			byte[] buffer = (byte[])pair.getValue();
			// Key holds the row in its upper bits and the column in its low byte, e.g. 0x0304 is
			// row 3, column 4.
			int row = col >>> 8;
			col = col & 0xFF;
			// split the stored text at the tab separator
			int i = OZ.indexOf(buffer, 9);
			// Only a tab found after position 0 produces a record; an entry with i of 0 or below
			// is skipped.
			if (i > 0) {
				ByteBuffer b = ByteBuffer.allocate(i);
				b.order(ByteOrder.LITTLE_ENDIAN);
				b.put(buffer, 0, i);
				// The second buffer is one byte longer than the text after the tab, so it ends in
				// a zero byte. For example, "ab<tab>cd" (5 bytes, tab at 2) gives a 2-byte first
				// part and a 3-byte second part: "cd" followed by 0.
				ByteBuffer b2 = ByteBuffer.allocate(buffer.length - (i + 1) + 1);
				b2.order(ByteOrder.LITTLE_ENDIAN);
				b2.put(buffer, i + 1, buffer.length - (i + 1));
				byte[] hdrBuf = b.array();
				byte[] urlBuf = b2.array();
				byte[] dirBuf = hdrBuf;
				byte[] mdrBuf = boolFlag;
				byte[] endBuf = rootItem;
				// Both parts go through OZ.newString and OZ.toUnicodeLittle, and the lengths below
				// count those converted arrays.
				byte[] hdrDirList = OZ.toUnicodeLittle(OZ.newString(dirBuf));
				byte[] hdrUrlList = OZ.toUnicodeLittle(OZ.newString(urlBuf));
				// len covers 8 bytes of row and column, the 24 bytes of boolFlag, the first
				// converted part plus two shorts, the 18 bytes of rootItem, and the second part
				// plus two shorts; the final +2 is the trailing short. For example, a 10-byte and
				// a 20-byte part give len 88 and a size of 90.
				int len = 32 + (hdrDirList.length + 4) + 18 + (hdrUrlList.length + 4);
				stream.writeShortPair(0x01B8, len + 2);
				stream.writeUnsignedShort(row);
				stream.writeUnsignedShort(row);
				stream.writeUnsignedShort(col);
				stream.writeUnsignedShort(col);
				stream.write(mdrBuf, 0, 24);
				// This count uses the raw first part's length plus 1, while the second count below
				// uses the converted second part's length plus 2.
				stream.writeUnsignedShort(hdrBuf.length + 1);
				stream.writeUnsignedShort(0);
				stream.write(hdrDirList, 0, hdrDirList.length);
				stream.write(endBuf, 0, 18);
				stream.writeUnsignedShort(hdrUrlList.length + 2);
				stream.writeUnsignedShort(0);
				stream.write(hdrUrlList, 0, hdrUrlList.length);
				stream.writeUnsignedShort(0);
			}
		}
	}

	public void writeBoxes(int bandIndex, WorkbookWriter writer) {
		// Bands below 32 return without writing any merged-cell records.
		if(bandIndex < 32)
			return;
		else {
			SheetContext sheets = (SheetContext)getList();
		BoxTable boxTable = new BoxTable();
		if(mergedCells.size() > 0) {
			// A record holds at most (sheets.getCount() - 2) / 8 boxes; for example, a count of
			// 8226 allows 1028 boxes. If the quotient is 0, count >= 0 holds after each cell, so
			// each merged cell gets its own record.
			int maxRecordBoxes = (sheets.getCount() -2) / 8;// maximum boxes per record
			if (mergedCells.size() < maxRecordBoxes)// only write one record with all items
				maxRecordBoxes = mergedCells.size();
			int count = 0; // number of items written to the box table
			for (int i = 0; i < mergedCells.size(); i++) {
				MergedCell mergedCell = mergedCells.getMerged(i);
				// Bounds writes left, top, right, bottom: first and last row, then first and last column.
				boxTable.boxes[count].right = mergedCell.getFirstColumn();
				boxTable.boxes[count].bottom = mergedCell.getLastColumn();
				boxTable.boxes[count].left = mergedCell.getFirstRow();
				boxTable.boxes[count].top = mergedCell.getLastRow();
				count++;
				// Collection full? -> write record
				if(count >= maxRecordBoxes) {
					// The same boxTable is reused for the next record, and only count is reset
					// here.
					boxTable.count = count;
					writer.writeShortPair(0xE5, boxTable.size());
					boxTable.write(writer);
					count = 0;
				}
			}
			// remaining items -> write record
			if(count > 0) {
				// This writes the last, partly filled record once the loop ends with boxes left
				// over.
				boxTable.count = count;
				writer.writeShortPair(0xE5, boxTable.size());
				boxTable.write(writer);
			}
		}
		}
	}

	public int getFirstVisibleRow() {return firstVisibleRow;}
	public void setFirstVisibleRow(int value) {firstVisibleRow = value;}
	public byte[] getBytes(){return bytes;}
	/**
	 * Builds a new entry for the row and stores it in rowRecords under the row number;
	 * updateRowHeight calls this for rows that have no entry yet.
	 */
	public void putPoolEntry(int row, int firstColumn, int lastColumn, int height, int options, int xfIndex) {
		PoolEntry cp = new PoolEntry();
		cp.row = row;
		cp.firstColumn = firstColumn;
		cp.lastColumn = lastColumn;
		cp.height = height;
		cp.options = options;
		cp.xfIndex = xfIndex;
		rowRecords.put(row,cp);
	}

	public void readPoolEntry(int row, PoolEntry item) {
		// No check for a missing key; the stored entry for row must exist.
		PoolEntry cell = (PoolEntry)rowRecords.get(row);
		item.row = cell.row;
		item.firstColumn = cell.firstColumn;
		item.lastColumn = cell.lastColumn;
		item.height = cell.height;
		// The two reserved fields are zeroed in the caller's entry rather than copied from the
		// stored one.
		item.reserved1 = 0;
		item.reserved2 = 0;
		item.options = cell.options;
		item.xfIndex = cell.xfIndex;
	}

	/**
	 * getCellCount and getRowCount both return the number of row entries in rowRecords, not the
	 * number of cell slots.
	 */
	public int getCellCount() {return rowRecords.size();}
	public int getVisibility() {return visibility;}

	public int getRowCount() {return rowRecords.size();}
	/**
	 * columnCount, cellTotal and mergeCount are only set to 0 in the constructor, so these getters
	 * return 0.
	 */
	public int getColumnCount() {return columnCount;}
	public int getCellTotal() {return cellTotal;}
	public int getMergeCount() {return mergeCount;}
	public int getMinLow() {return minLow;}
	public int getMaxLow() {return maxLow;}
	public int getMinHigh() {return minHigh;}
	public int getMaxHigh() {return maxHigh;}
	public Slot findSlotAt(int column, int row) { return findSlot(column, row);}
	public Outline getOutline() { return outline;}
	public void setRowHeight(int row, int height) { updateRowHeight(row, height); }
	public byte[] getSheetName() { return sheetName();}
	public int getFontSize() { return fontSize;}
	public int getLineStyle() { return lineStyle;}
	public void setLineStyle(int value) { lineStyle = value;}
	public ChartOptions getPageSetup() { return pageSetup;}
	public IndexedItemList getMergedCells() { return mergedCells;}
	public int getCodePage() { return codePage;}
	public void setCodePage(int value) { codePage = value;}
	public int getLocaleId() { return localeId;}
	public void setLocaleId(int value) { localeId = value;}
	public int getScalePercent() { return scalePercent;}
	/** The largest change per iteration (DELTA record), 0.001 by default. */
	public double getDelta() { return delta;}
	public int getPageScaleX() { return pageScaleX;}
	public int getPageScaleY() { return pageScaleY;}
	public ItemCounter getItemCounter() { return itemCounter;}
	public ShapeCollection getNamedItems() { return namedItems;}
	public ShapeList getShapeList() { return shapeList;}
	public XfTable getXfTable() { return xfTable;}
	public EmptyList getShapeCollection() { return shapeCollection;}
	public int getHiddenRows() { return hiddenRows;}
	public int getHiddenCols() { return hiddenCols;}
	public StyleTable getStyleTable() { return styleTable;}

	/** WSBOOL option bits (256 fits the sheet to pages), written by RecordWriter. */
	private int sheetFlags = 0x04C1;
	public int getSheetFlags() { return sheetFlags; }
	public void setSheetFlags(int value) { sheetFlags = value; }
	/**
	 * getSheetOptions returns the same sheetFlags value as getSheetFlags.
	 */
	public int getSheetOptions() { return sheetFlags; }

	// Display and protection flags set by WorkbookWrapper (1 gridlines, 2 headers, 4 protected,
	// 8 A1 references off, 16 iteration, 32 formulas, 64 frozen panes, 128 zero values), written
	// by RecordWriter.
	private int flagBits;
	public int getFlagBits() { return flagBits; }
	public void setFlagBits(int value) { flagBits = value; }

	/**
	 * Returns the same flagBits value as getFlagBits.
	 */
	public int getFlags() { return flagBits; }

	// ---- the rest of what RecordWriter writes for a sheet: Excel's defaults
	private int calcCount = 100;
	/**
	 * The gutter and outline fields, rowHeight, the frozen pane counts, breakZoom and
	 * streamPosition start at Java's default of 0.
	 */
	private int gridSet = 1;
	private int rowGutter, columnGutter, rowOutlineLevel, columnOutlineLevel;
	private int rowHeight;
	private int defaultColumnWidth = 8;
	private int frozenRows, frozenColumns;
	private int breakZoom;
	private int zoomPercent = 100;
	/**
	 * Only setStreamPosition changes this value; it has no initializer and stays 0 until set.
	 */
	private int streamPosition;

	/** Page setup (margins, paper, breaks, header and footer) that WorkbookWrapper sets via getPageSetup(). */
	public ChartOptions getChartOptions() { return pageSetup; }
	/** The validations of the sheet (DV records). */
	public StyleTable getValidations() { return styleTable; }
	// The drawing lists, in the order ChartBuilder takes them.
	public ItemCounter getPictures() { return itemCounter; }
	public ShapeCollection getTextBoxes() { return namedItems; }
	public ShapeList getCharts() { return shapeList; }
	public Outline getShapes() { return outline; }
	public EmptyList getComments() { return shapeCollection; }
	/**
	 * Cell bounds from recalculate(): a cell key holds the row in its high part and the column in
	 * its low byte (writeRecords writes the high part first, as the row).
	 */
	public int getFirstRow() { return minHigh; }
	public int getLastRow() { return maxHigh; }
	public int getFirstColumn() { return minLow; }
	public int getLastColumn() { return maxLow; }
	public int getCalcCount() { return calcCount; }
	public int getGridSet() { return gridSet; }
	public int getRowGutter() { return rowGutter; }
	public int getColumnGutter() { return columnGutter; }
	public int getRowOutlineLevel() { return rowOutlineLevel; }
	public int getColumnOutlineLevel() { return columnOutlineLevel; }
	/** Default row height in twips; 0 or less writes the standard height. */
	public int getRowHeight() { return rowHeight; }
	/** Default column width in characters; 0 or less writes no DEFCOLWIDTH record. */
	public int getDefaultColumnWidth() { return defaultColumnWidth; }
	public int getFrozenRows() { return frozenRows; }
	public int getFrozenColumns() { return frozenColumns; }
	/** Zoom of the page break preview in percent, 0 for Excel's default. */
	public int getBreakZoom() { return breakZoom; }
	/** Zoom in percent (SCL record); 0 or 100 writes none. */
	public int getZoom() { return zoomPercent; }
	/** Where the sheet's BOUNDSHEET record keeps its stream offset, patched when the sheet is written. */
	public int getStreamPosition() { return streamPosition; }
	public void setStreamPosition(int value) { streamPosition = value; }
	/** The sheet's VBA code name: "Sheet" and its number. */
	public byte[] getCodeName() {
		// The code name has no space, so index 2 gives "Sheet3", while the default display name
		// from the constructor is "Sheet 3".
		return OZ.toBytes("Sheet" + (getIndex() + 1));
	}
	// The names RecordWriter calls the writers above by.
	public void writeContent(int bandIndex, WorkbookWriter writer) { writeRecords(bandIndex, writer); }
	/**
	 * Like writeTrailingRecords below, this writes nothing for band indexes below 32.
	 */
	public void writeExtraRecords(int bandIndex, WorkbookWriter writer) { writeExtraBlocks(bandIndex, writer); }
	public void writeTrailingRecords(int bandIndex, WorkbookWriter writer) { writeBoxes(bandIndex, writer); }
}
