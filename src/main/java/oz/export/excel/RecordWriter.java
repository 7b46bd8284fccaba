/*
 * Serializes a Workbook into a stream of binary records on a WorkbookWriter, each record starting
 * with writeShortPair(opcode, bodyLength). export opens the writer, writes the workbook-level
 * records through writeHeaderBlock, then for each sheet sets currentIndex, writes the sheet's
 * leading records, lets the sheet write its own content, and writes its trailing records. Most
 * methods branch on context.getFileVersion(), and many records appear only when it is at least 32.
 * writeNames stores where each sheet's entry lies, and writeObjectBody later overwrites that spot
 * with the offset where the sheet's records begin, so the header block must precede the sheet
 * loop. Empty protected hooks give subclasses fixed points at which to add records.
 */
package oz.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import common.io.DataStreamException;
import collections.DocumentException;
import collections.OZ;
import oz.export.excel.drawing.CellArea;
import oz.export.drawing.ChartOptions;
import oz.export.drawing.ColumnFormat;
import oz.export.drawing.DrawingSource;
import oz.export.drawing.NamedItemList;
import oz.export.drawing.SeriesStyle;
import oz.export.drawing.Sheet;
import oz.export.packet.BlockPacket;
import oz.export.packet.BoundsPacket;
import oz.export.packet.CompositePacket;
import oz.export.packet.InventoryPacket;
import oz.export.packet.MapSectionPacket;
import oz.export.packet.SectionPacket;
import oz.export.excel.record.Blob;
import oz.export.excel.record.BoundsNode;
import oz.export.excel.record.Chunk;
import oz.export.excel.record.Comment;
import oz.export.excel.record.DataBlock;
import oz.export.excel.record.Detail;
import oz.export.excel.record.Dim;
import oz.export.excel.record.FontInfo;
import oz.export.excel.record.Frame;
import oz.export.excel.record.Glyph;
import oz.export.excel.record.GlyphRecord;
import oz.export.excel.record.Grid;
import oz.export.excel.records.HeaderSet;
import oz.export.excel.record.HintRecord;
import oz.export.excel.record.IndexTable;
import oz.export.excel.record.BoundSheetRecord;
import oz.export.excel.record.LayoutRecord;
import oz.export.excel.record.Margins;
import oz.export.excel.record.Note;
import oz.export.excel.record.Pair;
import oz.export.excel.record.Payload;
import oz.export.excel.record.PoolEntry;
import oz.export.excel.record.Quad;
import oz.export.excel.record.Rec;
import oz.export.excel.record.Ref;
import oz.export.excel.record.SectionTable;
import oz.export.excel.record.ShapeStyle;
import oz.export.excel.record.Span;
import oz.export.excel.record.TextRecord;
import oz.export.stream.BaseStream;
import oz.util.LocaleText;

/**
 * Holds the writer, the workbook being exported and the index of the sheet being written; all
 * record methods read from context and append to out.
 */
public class RecordWriter
{
	/**
	 * Every record goes through this writer; its tell and seek let lengths and offsets be
	 * rewritten after the bytes that decide them are known.
	 */
	protected WorkbookWriter out;
	protected Workbook context;
	/**
	 * Set by export before each sheet is written; every per-sheet method reads
	 * sheetAt(currentIndex), so they only give meaningful output inside export's sheet loop.
	 */
	protected int currentIndex;

	public RecordWriter(Workbook workbook)
	{
		this.context = workbook;
		out = new WorkbookWriter();
		// Whether the writer is ready comes from the workbook's isBiffRecordsEnabled setting.
		out.setReady(context.isBiffRecordsEnabled());
	}
	
	/**
	 * Writes a record with a zero-length body, so the opcode alone carries the meaning.
	 */
	protected void emitOp(int opcode)
	{
		out.writeShortPair(opcode, 0);
	}
	
	/**
	 * Writes a record whose body is exactly one unsigned short: the header declares length 2, and
	 * the value follows. For example emitOpInt(0x42, codePage) writes the opcode, 2, then the code
	 * page.
	 */
	protected void emitOpInt(int opcode, int intValue)
	{
		out.writeShortPair(opcode, 2);
		out.writeUnsignedShort(intValue);
	}
	
	/**
	 * Maps the flag to the 2-byte body value 1 for true and 0 for false.
	 */
	protected void emitOpBool(int opcode, boolean flag)
	{
		emitOpInt(opcode, flag ? 1 : 0);
	}

	/**
	 * Only version 32 produces output; versions 8 and 16, and any other value, write nothing. The
	 * caller passes the type: 5 for the workbook header block and 16 for each sheet.
	 */
	protected void writeMethodInfo(int options)
	{
		if (context.getFileVersion() == 8)
		{
		}
		
		else
		if (context.getFileVersion() == 16)
		{
		}
		
		else 
		if (context.getFileVersion() == 32)
		{
			FontInfo a = new FontInfo();
			a.version = 12 * 128;
			a.build = 6319;
			a.year = 1997;
			a.history = 16577;
			// Sets bit 4 of the history word for template-based workbooks: 16577 has that bit
			// clear, so it becomes 16593.
			if (context.isOpenedFromTemplate()) a.history |= (1 << 4);
			a.lowestVersion = 262;
			
			a.type = options;
			// The header length comes from the record object itself, so the declared length always
			// matches what write emits.
			out.writeShortPair(2057, a.length());
			a.write(out);
		}
	}
	
	/**
	 * These four empty hooks run back to back near the start of writeHeaderBlock; a subclass
	 * overrides them to insert records at that point.
	 */
	protected void writeHeaderHook() {}
	
	protected void writeBodyHook() {}
	
	protected void writeTrailerHook() {}
	
	protected void writeFooterHook() {}
	
	/**
	 * Writes record 92 with the version and default font name, then record 91 whose first field is
	 * 1 for a compressed workbook and 0 otherwise, the other three fields zero.
	 */
	protected void writeVersionAndMeta()
	{
		TextRecord it = new TextRecord();
		it.kind = context.getFileVersion();
		it.text = context.getDefaultFontName();
		out.writeShortPair(92, it.length());
		it.write(out);
		
		Quad a = new Quad();
		a.minX = (context.isCompressed()) ? 1 : 0;
		a.minY = 0;
		a.maxX = 0;
		a.maxY = 0;
		out.writeShortPair(91, a.length());
		a.write(out);
	}
	
	protected void writeBackground()
	{
		// The workbook code page is the record's single 2-byte body.
		emitOpInt(0x42, context.getCodePage());
	}
	
	protected void writeFlagsTag()
	{
		if (context.getFileVersion() < 32) return;
		
		emitOpInt(0x161, 0);
	}
	
	/**
	 * Writes one unsigned short per sheet, numbered from 1, so the declared length is twice the
	 * sheet count. With 3 sheets the length is 6 and the values are 1, 2, 3.
	 */
	protected void writeLoopInfo()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		out.writeShortPair(0x13D, 2 * context.getSheetsContainer().size());
		for (int i = 0; i < context.getSheetsContainer().size(); i++)
		{
			out.writeUnsignedShort(i + 1);
		}
	}
	
	/**
	 * Emitted only when macro storage holds entries: an empty record 211, then record 442 with a
	 * 15-byte body written byte by byte, whose length must stay in step with the bytes below, then
	 * record 156 with value 14.
	 */
	protected void writeBookmark()
	{
		if (context.getMacroStorage().entryCount() > 0)
		{
			out.writeShortPair(211, 0);
			out.writeShortPair(442, 15);
			
			out.writeByte(0x0c);
			out.writeByte(0x00);
			out.writeByte(0x00);
			out.writeByte(0x54);
			out.writeByte(0x68);
			out.writeByte(0x69);
			out.writeByte(0x73);
			out.writeByte(0x57);
			out.writeByte(0x6f);
			out.writeByte(0x72);
			out.writeByte(0x6b);
			out.writeByte(0x62);
			out.writeByte(0x6f);
			out.writeByte(0x6f);
			out.writeByte(0x6b);
			
			emitOpInt(156, 14);
		}
	}
	
	protected void writeEmptyHook() {}
	
	protected void writeFlagTwo() 
	{
		// The gridline print setting becomes a 1 or 0 body.
		emitOpBool(25, context.isPrintGridlines());
	}
	
	/**
	 * Writes record 18 with value 1 at most once, as soon as any sheet carries flag 4; if no sheet
	 * does, nothing is written. The per-sheet emitFlagOp uses the same opcode.
	 */
	protected void writeImportFlag() 
	{
		for (int i = 0; i < context.getSheetsContainer().size(); i++)
		{
			if (ByteUtil.hasFlag(4, context.getSheetsContainer().sheetAt(i).getFlags()))
			{
				emitOpInt(18, 1);
				break;
			}
		}
	}
	
	protected void emitFlagOp(boolean flag)
	{
		emitOpInt(18, (flag ? 1 : 0));
	}
	
	protected void writeEndFlag()
	{
		emitOpInt(19, 0);
	}
	
	protected void writeCounter()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		// Only written for version 32 and later, carrying the protection flag.
		emitOpBool(431, context.isProtected());
	}
	
	protected void writeFlagsExtra()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		emitOpInt(444, 0);
	}
	
	/**
	 * Builds the window record from the font table's geometry. The active tab is offset by the
	 * page count because writeNames lists every page before the sheets, so with activeSheet 1 and
	 * 2 pages the tab index is 3. For versions below 32 writeObjectTail writes it again per sheet.
	 */
	protected void writeTransform()
	{
		Grid a = new Grid();
		a.left = context.getFontTable().left;
		a.top = context.getFontTable().top;
		a.width = context.getFontTable().width;
		a.height = context.getFontTable().height;
		a.options = context.getFontTable().options;
		a.activeTab = context.getFontTable().activeSheet + context.getPageStore().pageCount();
		a.firstTab = 0;
		a.selectedTabs = 1;
		a.tabRatio = 600;
		out.writeShortPair(61, a.length());
		a.write(out);
	}
	
	protected void writeFlagField()
	{
		emitOpBool(64, context.isPrintHeaders());
	}
	
	protected void writeRandomSeed()
	{
		// The hide-objects setting from the style table is the 2-byte body.
		emitOpInt(0x8d, context.getStyleTable().getHideObjects());
	}
	
	protected void writeBoolFlag34()
	{
		emitOpBool(34, context.isSaved());
	}
	
	protected void writeNotFlag()
	{
		// The value is inverted: precision-as-displayed true writes 0, false writes 1.
		emitOpInt(14, !(context.getStyleTable().isPrecisionAsDisplayed()) ? 1 : 0);
	}
	
	protected void writeFlagLocked()
	{
		emitOpBool(439, context.isPrintFooters());
	}
	
	protected void writeAutoFlag()
	{
		emitOpBool(0xda, context.getStyleTable().isBookOption());
	}
	
	protected void writeNoOpTag()
	{
	}
	
	/**
	 * Versions above 8 use the full font records; version 8 and lower use the short form. Both
	 * write opcode 0x31 per font.
	 */
	protected void writeSymbolTable()
	{
		if (context.getFileVersion() > 8)
		{
			writeStyles();
		}
		
		else
		{
			writeOldStyles();	
		}
	}
	
	/**
	 * Writes one record per stored format of at least 2 bytes. The first 50 are written only if
	 * they differ from the matching NameTable default; from index 50 on each one is written. The i
	 * >= 50 test comes first so DEFAULTS is never indexed at 50 or beyond.
	 */
	protected void writeStrings()
	{
		for (int i = 0; i < context.getSheetList().getFormats().count(); i++)
		{
			if (((byte[]) context.getSheetList().getFormats().elementAt(i)).length >= 2)
			{
				if (i >= 50 || !OZ.sameBytes((byte[] )context.getSheetList().getFormats().elementAt(i), OZ.toBytes(NameTable.DEFAULTS[i])))
				{
					byte[] textValue = (byte[] )context.getSheetList().getFormats().elementAt(i);
					Note it = new Note();
					DataBlock a = new DataBlock();
					// Only versions above 8 carry the format index; for version 8 the record's
					// index is 0.
					if (context.getFileVersion() > 8)
					{
						it.index = i;
						a.index = i;
					}
					
					else
					{
						it.index = 0;
					}
					
					if (context.getFileVersion() >= 32)
					{
						// The first stored byte selects the width: 0 means one byte per character,
						// otherwise two. An entry of 5 bytes with a nonzero first byte gives (5 -
						// 1) / 2 = 2 characters.
						if (textValue[0] == 0)
						{
							a.charCount = textValue.length - 1;
						}
						
						else a.charCount = (textValue.length - 1) / 2;
						
						a.text = textValue;
						out.writeShortPair(1054, a.length());
						a.write(out);
					}
					
					else
					{
						// Older versions drop the leading width byte and count the remaining bytes
						// as characters.
						byte[] temp = new byte[textValue.length - 1];
						System.arraycopy(textValue, 1, temp, 0, temp.length);
						it.charCount = temp.length;
						it.text = temp;
						out.writeShortPair(1054, it.length());
						it.write(out);
					}
				}
			}
		}
	}
	
	/**
	 * Only versions 32 and later write anything. With the default palette the 21 PRESETS records
	 * come first, then one record per sheet-list entry, all with opcode 224.
	 */
	protected void writePalette()
	{
		if (context.getFileVersion() >= 32)
		{
			if (context.isUseDefaultPalette())
			{
				for (int i = 0; i < PRESETS.length; i++)
				{
					out.writeShortPair(224, PRESETS[i].length());
					PRESETS[i].write(out);
				}
			}
			
			// One ShapeStyle is refilled by fillRecord for each entry and written straight away.
			ShapeStyle it = new ShapeStyle();
			for (int i = 0; i < context.getSheetList().size(); i++)
			{
				context.getSheetList().getRecord(i).fillRecord(it);
				out.writeShortPair(224, it.length());
				it.write(out);
			}
		}
		
		else 
		if (context.getFileVersion() >= 16)
		{
			
		}
		
		else 
		if (context.getFileVersion() >= 8)
		{
			
		}
	}
	
	protected void writeColorTable()
	{
		// Six fixed 4-byte values written as separate 659 records when the default palette is in
		// use.
		int[] items = new int[]
		{
			-16547824, -16351215, -16482286, -16285677,
			-16744448, -16416748, 
		};
		
		if (context.isUseDefaultPalette()) 
		{
			for (int i = 0; i < items.length; i++)
			{
				out.writeShortPair(659, 4);
				out.writeInt(items[i]);
			}
			
			return;
		}
			
		// Otherwise one 659 record per style in the style store, each sized by its own length.
		for (int i = 0; i < context.getStyleStore().styleCount(); i++)
		{
			out.writeShortPair(659, context.getStyleStore().styleAt(i).length());
			context.getStyleStore().styleAt(i).write(out);
		}
	}
	
	/**
	 * Writes record 146. With no shared strings it compares the first 65 register values with
	 * their defaults and writes nothing if none differ and the version is not 16.
	 */
	protected void writeCodeTable()
	{
		boolean changed;
		
		if (context.sharedStrings.count() == 0)
		{
			changed = false;
			for (int i = 0; i < 65; i++)
			{
				if (Registers.DEFAULTS[i] != Registers.VALUES[i])
				{
					changed = true;
					break;
				}
				
			}
			
			if (!changed && context.getFileVersion() != 16) 
			{
				return;
			}
			
			// The body is a 2-byte count of 56 followed by entries 8 through 63, 56 ints of 4
			// bytes: 2 + 224 = 226.
			out.writeShortPair(146, 226);
			out.writeShort(56);
			for (int i = 8; i < 64; i++)
			{
				int value = Registers.VALUES[i];
				out.writeInt(value);
			}
		}
		
		else
		{
			// With shared strings the table holds count + 2 ints: two fixed leading entries and
			// then each shared value. Three shared values give 2 + 4 * 5 = 22 bytes.
			out.writeShortPair(146, 2 + 4 * (context.sharedStrings.count() + 2));
			out.writeShort(context.sharedStrings.count() + 2);
			out.writeInt(0);
			out.writeInt(0x00ffffff);
			for (int i = 0; i < context.sharedStrings.count(); i++)
			{
				int t = context.sharedStrings.valueAt(i);
				out.writeInt(t);
			}
		}
	}
	
	protected void writeCount()
	{
		// Skipped entirely when the sheet store has no externals.
		if (context.getSheetStore().getExternCount() > 0)
		{
			emitOpInt(22, context.getSheetStore().getExternCount());
		}
	}
	
	/**
	 * Builds the reference table from every ref in the sheet store; with zero refs the loop does
	 * nothing and the record is not written. writeBinaryLinks runs first in writeHeaderBlock
	 * because it can add a ref.
	 */
	protected void writeSoundTable()
	{
		IndexTable b = new IndexTable();
		b.count = context.getSheetStore().refCount();
		for (int i = 0; i < context.getSheetStore().refCount(); i++)
		{
			b.items[i].bookIndex = context.getSheetStore().getRef(i).getBookIndex();
			b.items[i].firstSheet = context.getSheetStore().getRef(i).getFirstSheet();
			b.items[i].lastSheet = context.getSheetStore().getRef(i).getLastSheet();
		}
		
		if (context.getSheetStore().refCount() > 0)
		{
			out.writeShortPair(23, b.length());
			b.write(out);
		}
	}
	
	protected void writeBinaryLinks()
	{
		DrawingSource numRec = context.getSheetStore();
		
		// A non-empty palette adds a book under TextHolder.EMPTY_MARKER and a ref to it. This
		// changes the sheet store, so the extra book is written by the loop below and the ref by
		// writeSoundTable.
		if (context.getPalette().size() > 0) 
		{
			int sheetID = numRec.addBook(TextHolder.EMPTY_MARKER, null);
			numRec.addRef(sheetID, 0, 0, false);
		}
		
		for (int i = 0; i < numRec.bookCount(); i++)
		{
			byte[] index = OZ.toByteArray(numRec.getBook(i).getPath());
			// A 2-byte path whose first byte is 0, 1 or 2 gets the fixed 4-byte form: the
			// workbook's sheet count followed by those two bytes.
			if (index.length == 2 && (index[0] == 0 || index[0] == 1 || index[0] == 2)) 
			{
				out.writeShortPair(430, 4);
				out.writeUnsignedShort(context.getSheetsContainer().size());
				out.write(index, 0, index.length);
			}
			
			else
			{
				// The full form's length is unknown until the names are encoded, so the header is
				// written with length 0 and rewritten once size is known. size starts at 2 for the
				// name-count short; an encoded path of 5 bytes and one encoded name of 4 bytes
				// give 2 + (2 + 5) + (2 + 4) = 15.
				int size = 2;
				int pos = out.tell();
				
				out.writeShortPair(430, 0);
				out.writeUnsignedShort(numRec.getBook(i).getSheetNames().count());
				out.writeUnsignedShort(index.length);
				
				byte[] compressed = ByteUtil.encodeBytes(index);
				out.write(compressed, 0, compressed.length);
				size += 2 + compressed.length;
				
				for (int t = 0; t < numRec.getBook(i).getSheetNames().count(); t++)
				{
					out.writeUnsignedShort(((String )numRec.getBook(i).getSheetNames().elementAt(t)).length());
					byte[] compressed2 = ByteUtil.encodeString((String) numRec.getBook(i).getSheetNames().elementAt(t));
					out.write(compressed2, 0, compressed2.length);
					
					size += 2 + compressed2.length;
				}
				
				// Seeks back to the saved header, rewrites it with the real size, then seek(0, 2)
				// returns to the end so writing continues after the body.
				out.seek(pos, 0);
				out.writeShortPair(430, size);
				out.seek(0, 2);
			}
		
			// Each book's name records follow directly after its own book record.
			writeLocalVars(i);
		}
	}
	
	/**
	 * Writes record 24 for each sheet-store name, then for each palette entry that has no target;
	 * entries with a target are skipped. The 14 fixed bytes are options 2, two single bytes,
	 * formula length 2, sheet index 2, tab index 2 and four zero bytes.
	 */
	protected void writeDefinitions()
	{
		DrawingSource it = context.getSheetStore();
		for (int i = 0; i < it.nameCount(); i++)
		{
			// write name
			byte[] src = ByteUtil.encodeBytes(it.getName(i).getNameBytes());
			out.writeShortPair(24, 14 + src.length + it.getName(i).getFormulaLength());
			
			out.writeUnsignedShort(it.getName(i).getOptions());
			out.writeByte(0);
			// The length byte holds the raw name length, while the bytes written later are the
			// encoded form.
			out.writeByte(it.getName(i).getNameBytes().length);
			out.writeUnsignedShort(it.getName(i).getFormulaLength());
			out.writeUnsignedShort(it.getName(i).getSheetIndex());
			out.writeUnsignedShort(it.getName(i).getTabIndex());
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(0);
			
			out.write(src, 0, src.length);
			if (it.getName(i).getFormulaLength() > 0) out.write(it.getName(i).getFormula(), 0, it.getName(i).getFormulaLength());
		}
		
		for (int i = 0; i < context.getPalette().size(); i++)
		{
			if (context.getPalette().get(i).getTarget() == null)
			{
				byte[] src = ByteUtil.encodeBytes(OZ.toBytes(context.getPalette().get(i).getName()));
				out.writeShortPair(24, 14 + src.length + context.getPalette().get(i).getFormulaLength());
				
				out.writeUnsignedShort(context.getPalette().get(i).getOptions());
				out.writeByte(0);
				out.writeByte(context.getPalette().get(i).getName().length());
				out.writeUnsignedShort(context.getPalette().get(i).getFormulaLength());
				// Palette names always carry sheet index 0.
				out.writeUnsignedShort(0);
				out.writeUnsignedShort(context.getPalette().get(i).getTabIndex());
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
				out.writeByte(0);
				
				out.write(src, 0, src.length);
				if (context.getPalette().get(i).getFormulaLength() > 0) out.write(context.getPalette().get(i).getFormula(), 0, context.getPalette().get(i).getFormulaLength());
			}
		}
	}
	
	protected void writeFlagTwo352()
	{
		if (context.getFileVersion() < 32) return;
		
		emitOpInt(352, 0);
	}
	
	/**
	 * For version 32 and later, writes a sheet entry for each page (options 512) and then for each
	 * sheet (options 0). The position field is written as 0, and the stream position saved is just
	 * past the record header, where that field begins.
	 */
	protected void writeNames()
	{
		if (context.getFileVersion() >= 32)
		{
			for (int i = 0; i < context.getPageStore().pageCount(); i++)
			{
				byte[] value = context.getPageStore().pageAt(i).getName();
				BoundSheetRecord it = new BoundSheetRecord();
				context.getPageStore().pageAt(i).setStreamPosition(out.tell() + Ref.size());
				it.position = 0;
				it.options = 512;
				// The stored name's first byte is not counted, and Unicode names count two bytes
				// per character: a 7-byte Unicode name gives (7 - 1) / 2 = 3.
				it.nameLength = value.length - 1;
				if (ByteUtil.isUnicode(value)) it.nameLength /= 2;
				it.name = value;
				out.writeShortPair(133, it.length());
				it.write(out);
			}
		}
		
		for (int i = 0; i < context.getSheetsContainer().size(); i++)
		{
			// sheet name
			if (context.getFileVersion() >= 32)
			{
				byte[] value = context.getSheetsContainer().sheetAt(i).getSheetName();
				BoundSheetRecord it = new BoundSheetRecord();
				context.getSheetsContainer().sheetAt(i).setStreamPosition(out.tell() + Ref.size());
				it.position = 0;
				it.options = 0;
				it.nameLength = value.length - 1;
				if (ByteUtil.isUnicode(value)) it.nameLength /= 2;
				it.name = value;
				out.writeShortPair(133, it.length());
				it.write(out);
			}
			
			else
			if (context.getFileVersion() >= 16)
			{
			}
		}
	}
	
	/**
	 * Writes nothing below version 32. With the default palette the second value comes from the
	 * locale text, parsed and raised to at least 1; empty text also gives 1, so "0" becomes 1.
	 */
	protected void writeMeta()
	{
		Pair a = new Pair();
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		if (context.isUseDefaultPalette())
		{
			String text = LocaleText.getText(LocaleText.DATE_KEY, 5);
			a.first = 1;
			if (text.length() > 0) a.second = Math.max(OZ.parseInt(text), 1);
			else a.second = 1;
		}
		
		else
		{
			// Otherwise the pair is the workbook's maximum row and column counts.
			a.first = context.getMaxRowCount();
			a.second = context.getMaxColumnCount();
		}
		
		out.writeShortPair(140, a.length());
		a.write(out);
	}
	
	/**
	 * A fixed record: id 0x1C1 with a constant build id and no workbook data.
	 */
	protected void writeVersionTag()
	{
		Rec a = new Rec();
		a.recordId = 0x1C1;
		a.reserved = 0;
		a.buildId = 92512;
		out.writeShortPair(a.recordId, a.length());
		a.write(out);
	}
	
	/**
	 * Builds a packet tree and writes it as one 0xeb record inside a 0x2020 block, its length
	 * taken from root.size(). The inventory entry holds twice the total count passed in. k tracks
	 * the next expected item index from 1: items with indexes 1 and 4 give a real entry for 1, two
	 * placeholders for 2 and 3 built from item 4, then its real entry. Each real entry is followed
	 * by a section packet. The padding assumes items come in ascending index order; an index not
	 * above k adds no placeholders.
	 */
	private void writeCatchStructure(boolean zoomFactor, NamedItemList cellFormatter, int formulas, WorkbookWriter out)
	{
		CompositePacket root = new CompositePacket(15, 0, 0xf000);
		BlockPacket heap = new BlockPacket(3, 3);
		
		root.addChild(new InventoryPacket(0, 0, 2 * formulas));
		if (cellFormatter.size() > 0)
		{
			int k = 1;
			CompositePacket sheets = new CompositePacket(15, 1, 0xf001);
			for (int i = 0; i < cellFormatter.size(); i++)
			{
				// pad the gap before this item's index with placeholder entries
				for ( ; k < cellFormatter.get(i).getIndex(); k++)
				{
					sheets.addChild(new MapSectionPacket(2, 5, cellFormatter.get(i), zoomFactor, true));
				}
				
				sheets.addChild(new MapSectionPacket(2, 5, cellFormatter.get(i), zoomFactor, false));
				k++;
				
				sheets.addChild(new SectionPacket(0, 0x46A, cellFormatter.get(i), zoomFactor));
			}
			
			root.addChild(sheets);
		}
		
		// Three fixed heap entries and a bounds packet close the tree after the sheet entries.
		heap.addEntry(0xbf, 0x00080008);
		heap.addEntry(0x0181, 0x08000009); 
		heap.addEntry(0x01C0, 0x08000040);
		root.addChild(heap);
		root.addChild(new BoundsPacket(0, 4));
		out.beginBlock(0x2020);
		out.writeShortPair(0xeb, root.size());
		root.write(out);
		out.endBlock();
		out = null;
	}
	
	/**
	 * Only version 32 and later, and only when rows, formulas, cells and merges add up to more
	 * than zero. The boolean passed on is the low bit of the default row height: 255 gives true,
	 * 254 false.
	 */
	protected void writeDebugBlock()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		int totalCount = context.countRows() + context.countFormulas() + context.countCells() + context.countMerges();
		if (totalCount > 0)
		{
			writeCatchStructure((context.getDefaultRowHeight() & 1) == 1, context.getCellFormatter(), totalCount, out);
		}
	}
	
	protected void writeSpecial()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		// The sheets container writes these records itself.
		context.getSheetsContainer().writeTo(out);
	}
	
	protected void writeNothing() {}
	
	protected void writeDefaults()
	{
		// A zero-length 0x0a record; writeHeaderBlock and writeObjectTail both end with it.
		emitOp(0x0a);
	}
	
	protected void writeAlphaIndex()
	{
		emitOpInt(13, context.getStyleTable().getCalcMode());
	}
	
	protected void writeDepth()
	{
		// The per-sheet methods from here on all read the sheet at currentIndex.
		emitOpInt(12, context.getSheetsContainer().sheetAt(currentIndex).getCalcCount());
	}
	
	protected void writeClipFlag()
	{
		// Inverted: the record holds 1 when sheet flag 8 is absent.
		emitOpBool(0x0f, !ByteUtil.hasFlag(8, context.getSheetsContainer().sheetAt(currentIndex).getFlags()));
	}
	
	protected void writeRatio()
	{
		emitOpBool(0x11, ByteUtil.hasFlag(16, context.getSheetsContainer().sheetAt(currentIndex).getFlags()));
	}
	
	protected void writeBlend()
	{
		double factor = context.getSheetsContainer().sheetAt(currentIndex).getDelta();
		// An 8-byte double body.
		out.writeShortPair(0x10, 8);
		out.writeDouble(factor);
	}
	
	protected void writeFilterFlagA()
	{
		emitOpBool(0x5f, context.isWriteEnabled());
	}
	
	protected void writeFilterFlagB()
	{
		// Bit 256 of the sheet's print options.
		emitOpBool(42, ByteUtil.hasFlag(256, context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getPrintOptions()));
	}
	
	protected void writeSlot()
	{
		// Bit 1024 of the print options; writeShapeFlagB emits the same bit under 0x83.
		emitOpBool(43, ByteUtil.hasFlag(1024, context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getPrintOptions()));
	}
	
	protected void writeBounds()
	{
		emitOpInt(0x82, context.getSheetsContainer().sheetAt(currentIndex).getGridSet());
	}
	
	/**
	 * Copies gutters and outline levels for rows and columns into one 0x80 record.
	 */
	protected void writeLineStyle()
	{
		Margins a = new Margins();
		a.rowGutter = context.getSheetsContainer().sheetAt(currentIndex).getRowGutter();
		a.columnGutter = context.getSheetsContainer().sheetAt(currentIndex).getColumnGutter();
		a.rowOutlineLevel = context.getSheetsContainer().sheetAt(currentIndex).getRowOutlineLevel();
		a.columnOutlineLevel = context.getSheetsContainer().sheetAt(currentIndex).getColumnOutlineLevel();
		out.writeShortPair(0x80, a.length());
		a.write(out);
	}
	
	protected void writeFlagBits()
	{
		Span a = new Span();
		// A positive row height is written with options 1; otherwise the record carries options 0
		// and height 255.
		if (context.getSheetsContainer().sheetAt(currentIndex).getRowHeight() > 0)
		{
			a.options = 1;
			a.height = context.getSheetsContainer().sheetAt(currentIndex).getRowHeight();
		}
		
		else
		{
			a.options = 0;
			a.height = 255;
		}
		
		out.writeShortPair(0x225, a.length());
		a.write(out);
	}
	
	/**
	 * Only bits within 0x01, 0x20, 0x40, 0x100 and 0x600 of the sheet options can reach the
	 * record; every other bit is dropped.
	 */
	protected void writeGlyphA()
	{
		int flags = 0;
		int y = context.getSheetsContainer().sheetAt(currentIndex).getSheetOptions();
		
		if (ByteUtil.hasFlag(1, y)) flags |= 0x01;
		if (ByteUtil.hasFlag(32, y)) flags |= 0x20;
		if (ByteUtil.hasFlag(64, y)) flags |= 0x40;
		if (ByteUtil.hasFlag(256, y)) flags |= 0x100;
		if (ByteUtil.hasFlag(1536, y)) flags |= 0x600;
		
		emitOpInt(0x81, flags);
	}
	
	/**
	 * Writes nothing when the sheet has no row breaks. Version 32 writes full entries with
	 * position, start and end, each moved from 0-based to 1-based.
	 */
	protected void writeGlyphB()
	{
		ChartOptions a = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions();
		if (a.getRowBreaks().size() <= 0)
		{
			return;
		}
		
		SectionTable b = new SectionTable();
		if (context.getFileVersion() >= 32)
		{
			b.count = a.getRowBreaks().size();
			for (int i = 0; i < b.count; i++)
			{
				b.entries[i].position = a.getRowBreaks().itemAt(i).index + 1;
				b.entries[i].start = a.getRowBreaks().itemAt(i).start + 1;
				b.entries[i].end = a.getRowBreaks().itemAt(i).end + 1;
			}
			
			out.writeShortPair(0x1B, b.length());
			b.write(out);
		}
		
		else
		{
			// Older versions write a count followed by one 1-based index per break, so 3 breaks
			// give a length of 2 + 6 = 8.
			out.writeShortPair(27, 2 + 2 * a.getRowBreaks().size());
			out.writeUnsignedShort(a.getRowBreaks().size());
			for (int i = 0; i < a.getRowBreaks().size(); i++)
			{
				out.writeUnsignedShort(a.getRowBreaks().itemAt(i).index + 1);
			}
		}
	}
	
	/**
	 * Same layout as writeGlyphB but for column breaks, under opcode 0x1A.
	 */
	protected void writeNameBytes()
	{
		ChartOptions aux = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions();
		if (aux.getColumnBreaks().size() <= 0)
		{
			return;
		}
		
		SectionTable b = new SectionTable();
		if (context.getFileVersion() >= 32)
		{
			b.count = aux.getColumnBreaks().size();
			for (int i = 0; i < b.count; i++)
			{
				b.entries[i].position = aux.getColumnBreaks().get(i).index + 1;
				b.entries[i].start = aux.getColumnBreaks().get(i).start + 1;
				b.entries[i].end = aux.getColumnBreaks().get(i).end + 1;
			}
			
			out.writeShortPair(0x1A, b.length());
			b.write(out);
		}
		
		else
		{
			out.writeShortPair(26, 2 + 2 * aux.getColumnBreaks().size());
			out.writeUnsignedShort(aux.getColumnBreaks().size());
			for (int i = 0; i < aux.getColumnBreaks().size(); i++)
			{
				out.writeUnsignedShort(aux.getColumnBreaks().get(i).index + 1);
			}
		}
	}
	
	protected void writeDataBytes()
	{
		byte[] data = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getHeaderBytes();
		// A missing or empty header still produces the record, with an empty body.
		if (data == null || data.length == 0)
		{
			emitOp(0x14);
			return;
		}
		
		if (context.getFileVersion() >= 32)
		{
			byte[] compressed = ByteUtil.encodeBytes(context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getHeaderBytes());
			// Integer division drops the leading flag byte: 3 characters encode to 1 + 6 = 7
			// bytes, and 7 / 2 = 3.
			int originalCount = compressed.length / 2;
			out.writeShortPair(20, 2 + compressed.length);
			out.writeUnsignedShort(originalCount);
			out.write(compressed, 0, compressed.length);
		}
		
		else
		{
			byte[] src = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getHeaderBytes();
			// Older versions write a one-byte count followed by the raw bytes, so the length is 1
			// + n.
			int originalCount = src.length;
			out.writeShortPair(20, 1 + src.length);
			out.writeByte(originalCount);
			out.write(src, 0, src.length);
		}
	}
	
	protected void writeShapeFlagA()
	{
		// A missing or empty footer writes 0x15 with an empty body, as the header does with 0x14.
		byte[] data = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getFooterBytes();
		if (data == null || data.length == 0)
		{
			emitOp(0x15);
			return;
		}
		
		if (context.getFileVersion() >= 32)
		{
			Payload a = new Payload();
			byte[] compressed = ByteUtil.encodeBytes(context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getFooterBytes());
			// As for the header: the encoded text is a flag byte and two bytes per character.
			a.charCount = compressed.length / 2;
			a.text = compressed;
			out.writeShortPair(21, a.length());
			a.write(out);
		}
		
		else
		{
			Blob a = new Blob();
			byte[] src = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getFooterBytes();
			a.charCount = src.length;
			a.text = src;
			
			out.writeShortPair(21, a.length());
			a.write(out);
		}
	}
	
	protected void writeShapeFlagB()
	{
		emitOpBool(0x83, ByteUtil.hasFlag(1024, context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getPrintOptions()));
	}
	
	protected void writeSpacer()
	{
		// Bit 2048 of the print options.
		emitOpBool(132, ByteUtil.hasFlag(2048, context.getSheetsContainer().sheetAt(currentIndex).getChartOptions().getPrintOptions()));
	}
	
	protected void writeSheetHook() {}
	
	/**
	 * Each margin record is written only when its value is zero or more, so a negative margin
	 * means no record.
	 */
	protected void writeMatrix()
	{
		ChartOptions a = context.getSheetsContainer().sheetAt(currentIndex).getChartOptions();
		
		if (a.getLeftMargin() >= 0) 
		{
			out.writeShortPair(38, 8);
			out.writeDouble(a.getLeftMargin());
		}
		
		if (a.getRightMargin() >= 0)
		{
			out.writeShortPair(39, 8);
			out.writeDouble(a.getRightMargin());
		}
		
		if (a.getTopMargin() >= 0)
		{
			out.writeShortPair(40, 8);
			out.writeDouble(a.getTopMargin());
		}
		
		if (a.getBottomMargin() >= 0)
		{
			out.writeShortPair(41, 8);
			out.writeDouble(a.getBottomMargin());
		}
		
		// The page setup record 0xA1 is always written; one resolution value fills both the
		// horizontal and vertical fields.
		Glyph b = new Glyph();
		b.paperSize = a.getPaperSize();
		b.scale = a.getScale();
		b.startPage = a.getStartPage();
		b.fitWidth = a.getFitWidth();
		b.fitHeight = a.getFitHeight();
		
		b.options = a.getPrintOptions();
		b.horizontalResolution = a.getResolution();
		b.verticalResolution = a.getResolution();
		b.headerMargin = a.getHeaderMargin();
		b.footerMargin = a.getFooterMargin();
		b.copies = a.getCopies();
		
		out.writeShortPair(0xA1, b.length());
		b.write(out);
	}
	
	protected void writeChildren()
	{
		// Written only when the sheet has a positive default column width.
		if (context.getSheetsContainer().sheetAt(currentIndex).getDefaultColumnWidth() > 0)
		{
			emitOpInt(0x55, context.getSheetsContainer().sheetAt(currentIndex).getDefaultColumnWidth());
		}
	}
	
	/**
	 * Writes one 125 record per column range, reusing one record object with every field set again
	 * each time.
	 */
	protected void writeEdges()
	{
		Sheet sheet = context.getSheetsContainer().sheetAt(currentIndex);
		GlyphRecord a = new GlyphRecord();
		
		for (int i = 0; i < sheet.getXfTable().size(); i++)
		{
			ColumnFormat ranges = sheet.getXfTable().getFormat(i);
			a.firstColumn = ranges.getFirstColumn();
			a.lastColumn = ranges.getLastColumn();
			a.width = ranges.getWidth();
			a.styleIndex = ranges.getStyleIndex();
			
			// 21 equals PRESETS.length, the number of preset records writePalette writes before
			// the sheet list's own when the default palette is used, so style indexes are moved
			// past them.
			if (context.isUseDefaultPalette())
			{
				switch (context.getFileVersion())
				{
					case 16:
						a.styleIndex += 21;
					break;
					
					case 32:
						a.styleIndex += 21;
					break;
				}
			}
			
			// Bit 0 marks hidden, bit 1 a custom width, the outline level starts at bit 8, and
			// 0x1000 marks collapsed. A hidden column at level 2 gives 0x201.
			a.options = 0;
			if (ranges.isHidden()) a.options |= 0x01;
			if (ranges.isCustomWidth()) a.options |= 0x02;
			a.options |= ranges.getOutlineLevel() << 8;
			if (ranges.isCollapsed())
			{
				a.options |= 0x1000;
			}
			
			out.writeShortPair(125, a.length());
			a.write(out);
		}
	}
	
	protected void writeRange()
	{
		// Bounds are written with exclusive upper limits: rows 0 to 9 become firstRow 0 and
		// lastRow 10.
		if (context.getFileVersion() >= 32)
		{
			BoundsNode a = new BoundsNode();
			a.firstColumn = context.getSheetsContainer().sheetAt(currentIndex).getFirstColumn();
			a.lastColumn = context.getSheetsContainer().sheetAt(currentIndex).getLastColumn() + 1;
			a.firstRow = context.getSheetsContainer().sheetAt(currentIndex).getFirstRow();
			a.lastRow = context.getSheetsContainer().sheetAt(currentIndex).getLastRow() + 1;
			a.reserved = 0;
			out.writeShortPair(0x200, a.length());
			a.write(out);
		}
		
		else
		{
			// Versions below 32 cannot be written: this raises DocumentException and ends the
			// export.
			throw new DocumentException("NOT_SUPPORT");
		}
	}
	
	protected void writeRefs()
	{
		PoolEntry b = new PoolEntry();
		// Writes one 0x208 record per row, the same entry object refilled by the sheet for each
		// row.
		for (int i = 0; i < context.getSheetsContainer().sheetAt(currentIndex).getRowCount(); i++)
		{
			context.getSheetsContainer().sheetAt(currentIndex).readPoolEntry(i, b);
			out.writeShortPair(0x208, b.length());
			b.write(out);
		}
	}
	
	/**
	 * Only version 32 and later. The builder exists only when the sheet has some pictures, charts,
	 * comments, shapes or text boxes.
	 */
	protected void writeFrames()
	{
		if (context.getFileVersion() < 32) return;

		ChartBuilder builder = null;
		HeaderSet clm = new HeaderSet();
		Sheet sheet = context.getSheetsContainer().sheetAt(currentIndex);
		
		if (sheet.getPictures().size() + sheet.getCharts().size() + sheet.getComments().size() + sheet.getShapes().count() + sheet.getTextBoxes().size() > 0)
		{
			builder = new ChartBuilder(sheet.getPictures(), sheet.getTextBoxes(), sheet.getCharts(), sheet.getShapes(), sheet.getComments());
		}
		
		// shapeCount keeps counting from the chart loop into the text-box loop, so each builder
		// record gets its own running index; ix numbers the header sets from 1. Two charts and a
		// text box give shapeCount 0, 1, 2 and groups 1, 2, 3.
		int shapeCount = 0, ix = 1;
		for (int i = 0; i < context.getSheetsContainer().sheetAt(currentIndex).getCharts().size(); i++, shapeCount++)
		{
			builder.emitRecord(shapeCount, out);
			
			// The container length is the header set plus the four sub-record headers written
			// around it, each Ref.size() bytes, and the two 2-byte bodies of ftCf and ftPioGrbit.
			out.writeShortPair(0x5d, clm.length() + (Ref.size()) * 4 + 4);
			// clm.length() is read before reset and the field assignments, so the header set's
			// length must not depend on those fields.
			out.writeShortPair(0x15, clm.length());
				
			clm.reset();
			clm.kind = 0x8;
			clm.group = ix++;
			clm.level = 0x11;
			clm.write(out);

			// A picture object: clipboard format (ftCf), picture flags (ftPioGrbit), then ftEnd.
			out.writeShortPair(0x7, 2);
			out.writeShort(0xFFFF);
			out.writeShortPair(0x8, 2);
			out.writeShort(0x0001);
			out.writeShortPair(0x0, 0);
		}
		
		for (int i = 0; i < context.getSheetsContainer().sheetAt(currentIndex).getTextBoxes().size(); i++, shapeCount++)
		{
			builder.emitRecord(shapeCount, out);
			
			out.writeShortPair(0x5d, clm.length() + (Ref.size()) * 4 + 4);
			out.writeShortPair(0x15, clm.length());
				
			clm.reset();
			clm.kind = 0x8;
			clm.group = ix++;
			clm.level = 0x11;
			clm.write(out);

			// A picture object: clipboard format (ftCf), picture flags (ftPioGrbit), then ftEnd.
			out.writeShortPair(0x7, 2);
			out.writeShort(0xFFFF);
			out.writeShortPair(0x8, 2);
			out.writeShort(0x0001);
			out.writeShortPair(0x0, 0);
		}
	
		builder = null;
	}
	
	protected void writeEmptyFrame()
	{
	}
	
	/**
	 * Like writeRange, raises DocumentException below version 32. Options start from 32 | 128 |
	 * 1024 = 0x4A0, then sheet flags add bits, and the active sheet adds 0x200: the active sheet
	 * with flag 1 set gives 0x6A2.
	 */
	protected void writeClipInfo()
	{
		Sheet sheet = context.getSheetsContainer().sheetAt(currentIndex);
		if (context.getFileVersion() < 32) throw new DocumentException("NOT_SUPPORT");
		
		LayoutRecord a = new LayoutRecord();
		a.options = 32 | 128 | 1024;
		
		if (ByteUtil.hasFlag(32, sheet.getFlags()))
		{
			a.options |= 0x01;
		}
		
		if (ByteUtil.hasFlag(1, sheet.getFlags()))
		{
			a.options |= 0x02;
		}
		
		if (ByteUtil.hasFlag(2, sheet.getFlags()))
		{
			a.options |= 0x04;
		}
		
		if (ByteUtil.hasFlag(64, sheet.getFlags()))
		{
			a.options |= 0x08;
		}
		
		if (ByteUtil.hasFlag(128, sheet.getFlags()))
		{
			a.options |= 0x10;
		}

		if (currentIndex == context.getFontTable().activeSheet)
		{
			a.options |= 0x0200;
		}
			
		a.firstRow = 0;
		a.firstColumn = 0;
		a.colorIndex = 64;
		a.breakZoom = sheet.getBreakZoom();
		a.normalZoom = 100;
		out.writeShortPair(0x023E, a.length());
		a.write(out);
	}
	
	protected void writeRatioTable()
	{
		// Written only for a positive zoom other than 100, stored as a fraction over 100, so 75
		// becomes 75/100.
		int i = context.getSheetsContainer().sheetAt(currentIndex).getZoom();
		if (i > 0 && i != 100)
		{
			Dim a = new Dim();
			a.numerator = i;
			a.denominator = 100;
			out.writeShortPair(160, a.length());
			a.write(out);
		}
	}
	
	protected void writeSizeInfo()
	{
		// Written only when rows or columns are frozen. Split positions scale the counts: 2 frozen
		// rows and 1 frozen column give rowSplit 2048 and columnSplit 255.
		if (context.getSheetsContainer().sheetAt(currentIndex).getFrozenColumns() > 0 || context.getSheetsContainer().sheetAt(currentIndex).getFrozenRows() > 0)
		{
			Frame a = new Frame();
			
			a.rowSplit = context.getSheetsContainer().sheetAt(currentIndex).getFrozenRows() * 1024;
			a.columnSplit = context.getSheetsContainer().sheetAt(currentIndex).getFrozenColumns() * 255; 
			a.leftColumn = context.getSheetsContainer().sheetAt(currentIndex).getFrozenColumns();
			a.topRow = context.getSheetsContainer().sheetAt(currentIndex).getFrozenRows();
			a.activePane = 0x03;
			
			out.writeShortPair(65, a.length());
			a.write(out);
		}
	}
	
	protected void writeActions()
	{
		// A fixed selection at the first cell, with a single range from 0 to 0.
		Detail a = new Detail();
		a.pane = 0x03;
		a.activeRow = 0;
		a.activeColumn = 0;
		a.activeRef = 0;
		a.refCount = 1;
		a.firstRow = 0;
		a.lastRow = 0;
		a.firstColumn = 0;
		a.lastColumn = 0;
		out.writeShortPair(0x1D, a.length());
		a.write(out);
		
		// With macros present, each sheet also gets a code-name record: a 2-byte length, one zero
		// byte and the name, so the body is the name length plus 3.
		if (context.getMacroStorage().entryCount() > 0)
		{
			byte[] buffer = context.getSheetsContainer().sheetAt(currentIndex).getCodeName();
			out.writeShortPair(0x1BA, buffer.length + 3);
			out.writeUnsignedShort(buffer.length);
			byte[] copy = new byte[buffer.length + 1];
			copy[0] = 0x00;
			java.nio.ByteBuffer.wrap(copy, 1, buffer.length).put(buffer);
			out.writeBytes(copy);
		}
	}
	
	protected void writeLabels()
	{
		// Written only when the sheet has validations: a 0x1B2 header whose count is the number of
		// validations, then the bodies.
		if (context.getSheetsContainer().sheetAt(currentIndex).getValidations().size() > 0)
		{
			HintRecord a = new HintRecord();
			a.options = 0x04;
			a.left = 0;
			a.top = 0;
			a.objectId = -1;
			a.count = context.getSheetsContainer().sheetAt(currentIndex).getValidations().size();
			out.writeShortPair(0x1B2, a.length());
			a.write(out);
			
			writeLabelBodies();
		}
	}
	
	protected void writeLabelBodies()
	{
		// Validations with no areas are skipped. The length adds 4 for the packed options, each
		// string's Unicode size plus 2, each formula's length plus its two 2-byte fields, 8 per
		// area and 2 for the area count.
		for (int i = 0; i < context.getSheetsContainer().sheetAt(currentIndex).getValidations().size(); i++)
		{
			SeriesStyle c = context.getSheetsContainer().sheetAt(currentIndex).getValidations().get(i);
			if (c.getAreas().size() > 0)
			{
				int len = 4 + (ByteUtil.unicodeSize(c.getInputTitle()) + 2) + (
						ByteUtil.unicodeSize(c.getErrorTitle()) + 2) + (ByteUtil.unicodeSize(c.getInputMessage()) + 2) + (
							ByteUtil.unicodeSize(c.getErrorMessage()) + 2) + c.getFirstFormulaLength() + 2 + 2 + 
								c.getSecondFormulaLength() + 2 + 2 + (c.getAreas().size() * 8) + 2;
				// The masks keep type, error style and operator in separate bits, so adding them
				// packs the fields. Type 1, error style 2 and operator 3 give 786688 + 1 + 32 +
				// 3145728 = 3932449.
				int opcode = 786688 + 
						(c.getType() & 0x0f) + ((c.getErrorStyle() & 0x07) << 4) + ((c.getOperator() & 0x0f) << 20);
				
				out.writeShortPair(0x1BE, len);
				out.writeInt(opcode);
				
				out.writeLongString(c.getInputTitle());
				out.writeLongString(c.getErrorTitle());
				out.writeLongString(c.getInputMessage());
				out.writeLongString(c.getErrorMessage());
				
				out.writeShort(c.getFirstFormulaLength());
				out.writeShort(0);
				if (c.getFirstFormulaLength() > 0) out.write(c.getFirstFormula(), 0, c.getFirstFormulaLength());
				
				out.writeShort(c.getSecondFormulaLength());
				out.writeShort(0);
				if (c.getSecondFormulaLength() > 0) out.write(c.getSecondFormula(), 0, c.getSecondFormulaLength());

				out.writeShort(c.getAreas().size());
				for (int k = 0; k < c.getAreas().size(); k++)
				{
					CellArea a = c.getAreas().get(k);
					out.writeShort(a.getFirstRow());
					out.writeShort(a.getLastRow());
					out.writeShort(a.getFirstColumn());
					out.writeShort(a.getLastColumn());
				}
				
			}
		}
	}

	protected void writeTagA()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		// The sheet writes these records itself, given the version; nothing is written below
		// version 32.
		context.getSheetsContainer().sheetAt(currentIndex).writeExtraRecords(context.getFileVersion(), out);
	}
	
	protected void writeTagB()
	{
		if (context.getFileVersion() < 32)
		{
			return;
		}
		
		context.getSheetsContainer().sheetAt(currentIndex).writeTrailingRecords(context.getFileVersion(), out);
	}
	
	/**
	 * Writes the workbook-level records in a fixed order that sets their order in the stream.
	 * writeNames must run here, before the sheet loop, because writeObjectBody overwrites the
	 * positions it saves.
	 */
	protected void writeHeaderBlock()
	{
		writeMethodInfo(5);
		
		writeHeaderHook();
		writeBodyHook();
		writeTrailerHook();
		writeFooterHook();
		
		writeVersionAndMeta();
		writeBackground();
		writeFlagsTag();
		writeLoopInfo();
		
		writeBookmark();
		
		writeEmptyHook();
		writeFlagTwo();
		writeImportFlag();
		writeEndFlag();
		writeCounter();
		writeFlagsExtra();
		
		writeTransform();
		writeFlagField();
		writeRandomSeed();
		writeBoolFlag34();
		writeNotFlag();
		writeFlagLocked();
		writeAutoFlag();
		writeNoOpTag();
		
		writeSymbolTable();
		
		writeStrings();
		writePalette();
		writeColorTable();
		writeCodeTable();
		
		writeFlagTwo352();
		writeNames();
		writeMeta();
		writeVersionTag();
		writeBinaryLinks();
		writeCount();
		writeSoundTable();
		writeDefinitions();
		writeDebugBlock();
		writeSpecial();
		writeNothing();
		
		writeDefaults();
	}
	
	/**
	 * Empty hook run after all sheets and before macro storage is flushed.
	 */
	protected void writeTail() {}
	
	protected void writeObjectBody()
	{
		// patch this sheet's stream offset into its entry written earlier
		int pos = out.tell();
		// The saved position points at the zero position field of the sheet's entry; writing pos
		// there lets the entry point at this sheet's first record.
		out.seek(context.getSheetsContainer().sheetAt(currentIndex).getStreamPosition(), 0);
		out.writeInt(pos);
		out.seek(0, 2);
		
		// Sheet records open with the type-16 header, written only for version 32.
		writeMethodInfo(16);
		
		writeAlphaIndex();
		writeDepth();
		writeClipFlag();
		writeRatio();
		writeBlend();
		writeFilterFlagA();
		writeFilterFlagB();
		writeSlot();
		writeBounds();
		writeLineStyle();
		
		writeFlagBits();
		
		if (context.getFileVersion() < 32)
		{
			writeMeta();
		}

		writeGlyphA();
		writeGlyphB();
		writeNameBytes();
		writeDataBytes();
		writeShapeFlagA();
		writeShapeFlagB();
		writeSpacer();
		writeSheetHook();
		writeMatrix();
		// Each sheet writes record 18 holding its own flag 4, the same opcode as writeImportFlag.
		emitFlagOp(ByteUtil.hasFlag(4, context.getSheetsContainer().sheetAt(currentIndex).getFlags()));
		writeChildren();
		writeEdges();
		writeRange();
		writeRefs();
	}
	
	/**
	 * Writes the records that follow the sheet's own content and ends the sheet with
	 * writeDefaults.
	 */
	protected void writeObjectTail()
	{
		writeFrames();
		writeEmptyFrame();
		
		if (context.getFileVersion() < 32)
		{
			writeTransform();
		}
		writeClipInfo();
		writeRatioTable();
		writeSizeInfo();
		writeActions();
		writeLabels();
		writeTagA();
		writeTagB();
		
		writeDefaults();
	}
	
	/**
	 * Empty hook run between the header block and the first sheet.
	 */
	protected void writeEnd() {}
	
	/*############################################################### 
	Service
	#################################################################*/

	private void writeOldStyles()
	{
		// Font heights are stored in twentieths of a point, so size 10 becomes 200. Names are
		// capped at 255 for the length byte, and the font at index 4 is never written.
		Chunk c = new Chunk();
		for (int i = 0; i < context.getFonts().size(); i++)
		{
			c.height = 20 * context.getFonts().get(i).getSize();
			
			c.options = 0;
			if (ByteUtil.hasFlag(2, context.getFonts().get(i).getStyle())) 
			{
				c.options |= 0x02;
			}
			
			if (ByteUtil.hasFlag(4, context.getFonts().get(i).getStyle()))
			{
				c.options |= 0x08;
			}
			
			c.color = context.getFonts().get(i).getColor();
			c.name = OZ.toBytes(context.getFonts().get(i).getName());
			c.nameLength = Math.min(255, c.name.length);
			
			if (i != 0x04)  
			{
				out.writeShortPair(0x31, c.length());
				c.write(out);
			}
		}
	}
	
	private void writeStyles()
	{
		Comment a = new Comment();
		int count = context.getFonts().size();
		
		for (int i = 0; i < count; i++)
		{
			// Style bit 1 selects weight 700, otherwise 400.
			a.height = 20 * context.getFonts().get(i).getSize();
			a.options = 0;
			
			if (ByteUtil.hasFlag(context.getFonts().get(i).getStyle(), 2)) a.options |= 0x02;
			if (ByteUtil.hasFlag(context.getFonts().get(i).getStyle(), 4)) a.options |= 0x08;
			a.color = context.getFonts().get(i).getColor();
			
			if (ByteUtil.hasFlag(context.getFonts().get(i).getStyle(), 1)) a.weight = 700;
			else a.weight = 400;
			
			switch (context.getFonts().get(i).getEscapement())
			{
				case 0:
					a.escapement = 0;
				break;
				
				case 1:
					a.escapement = 1;
				break;
				
				case 2:
					a.escapement = 2;
				break;
				
			}
			
			// Underline codes 3 and 4 map to 0x21 and 0x22; 0 to 2 pass through unchanged.
			switch (context.getFonts().get(i).getUnderline())
			{
				case 0:
					a.underline = 0;
				break;
				
				case 1:
					a.underline = 1;
				break;
				
				case 2:
					a.underline = 2;
				break;
				
				case 3:
					a.underline = 0x21;
				break;
				
				case 4:
					a.underline = 0x22;
				break;
				
			}
			
			a.family = 0;
			a.reserved = 0;

			a.charset = context.getFonts().get(i).getCharset();
			
			// nameLength counts characters; version 32 and later store the name as Unicode bytes,
			// older versions as plain bytes.
			a.nameLength = context.getFonts().get(i).getName().length();
			if (context.getFileVersion() >= 32)
			{
				a.name = ByteUtil.toUnicodeBytes(context.getFonts().get(i).getName()); 
			}
			
			else
			{
				a.name = OZ.toBytes(context.getFonts().get(i).getName());
			}
			
			// As in writeOldStyles, the font at index 4 produces no record.
			if (i != 0x04)
			{
				out.writeShortPair(0x31, a.length());
				a.write(out);
			}
		}
		
		
	}
	
	/**
	 * Writes one 0x23 record per name of the given book. Size adds 7 for the options, two zero
	 * shorts and the length byte; when no option bit other than bit 0 is set, 2 more cover the
	 * data-length short. Encoded name 4, data 6, options 0 gives 4 + 7 + 6 + 2 = 19.
	 */
	private void writeLocalVars(int index)
	{
		TextHolder dependents = context.getSheetStore().getBook(index);
		
		for (int i = 0; i < dependents.nameCount(); i++)
		{
			int length = dependents.getName(i).getNameBytes().length;
			byte[] compressed = ByteUtil.encodeBytes(dependents.getName(i).getNameBytes());
			
			int size = compressed.length + 7 + dependents.getName(i).getDataLength();
			if ((dependents.getName(i).getOptions() & 0xfffe) == 0) size += 2;
			out.writeShortPair(0x23, size);
			
			out.writeUnsignedShort(dependents.getName(i).getOptions());
			out.writeUnsignedShort(0);
			out.writeUnsignedShort(0);
			
			out.writeByte(length);
			out.write(compressed, 0, compressed.length);
			if (dependents.getName(i).getDataLength() > 0)
			{
				if ((dependents.getName(i).getOptions() & 0xfffe) == 0)
				{
					out.writeUnsignedShort(dependents.getName(i).getDataLength());
				}
				
				out.write(dependents.getName(i).getData(), 0, dependents.getName(i).getDataLength());
			}
			
			else
			{
				// With no data a single zero short takes the place of the data.
				out.writeUnsignedShort(0);
			}
		}
	}
	
	/**
	 * Points the writer at the stream, opens it with the workbook's encoding and version, and
	 * writes the header block and then each sheet in order. An IOException becomes a
	 * DataStreamException.
	 */
	public void export(BaseStream stream, Hashtable envparams)
	{
		try
		{
			out.setListener(stream);
			out.open(context.getEncoding(), context.getFileVersion());
			
			writeHeaderBlock();
			writeEnd();
			
			for (int i = 0; i < context.getSheetsContainer().size(); i++)
			{
				// Each sheet is recalculated before its records are written, so values such as
				// bounds and row counts reflect that pass.
				context.getSheetsContainer().sheetAt(i).recalculate();
				currentIndex = i;
				
				writeObjectBody();
				context.getSheetsContainer().sheetAt(i).writeContent(context.getFileVersion(), out);
				writeObjectTail();
			}
			
			writeTail();
			
			if (context.getMacroStorage().entryCount() > 0)
			{
				// With macros present the writer is pointed at macro storage and flushed before
				// being closed.
				out.setListener(context.getMacroStorage());
				out.flush();
			}
			
			out.close(envparams);
		}
		
		catch (IOException ex)
		{
			throw new DataStreamException(ex);
		}

	}
	
	/**
	 * Twenty-one fixed style records written by writePalette ahead of the sheet list's own when
	 * the default palette is used; writeEdges offsets style indexes by this count.
	 */
	public static final ShapeStyle[] PRESETS = new ShapeStyle[]
	{
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(1, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(1, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(2, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(2, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0xfff5, 0x20, 0xf400, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0, 0x0001, 0x20, 0x0, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0x2A, 0xfff5, 0x20, 0, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0x2B, 0xfff5, 0x20, 0, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0x2C, 0xfff5, 0x20, 0, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0x2D, 0xfff5, 0x20, 0, 0, 0, 0x0, 0x20c0),
		new ShapeStyle(0, 0x09, 0xfff5, 0x20, 0, 0, 0, 0x0, 0x20c0),
	};
}
