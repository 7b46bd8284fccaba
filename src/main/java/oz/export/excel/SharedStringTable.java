/*
 * Collects strings into a table of CellRecord entries without duplicates, and writes them as one
 * record followed by continuation records, patching each record's length. addString and
 * addByteString look a string up by content hash unless skipLookup is set. They then add a new
 * record or raise the reference count of the existing one, and every call counts in totalRefs.
 * Each record reuses CellRecord fields: row holds the checksum, column the reference count, height
 * the string type and width the character count. write walks the records in index order and keeps
 * the bytes left in the current record in Counts.second. It uses totalBytes as the byte budget of
 * every record, so totalBytes has to be set first.
 */
package oz.export.excel;

import java.io.IOException;
import java.util.Arrays;

import common.io.DataStreamException;
import collections.DocumentException;
import collections.Entry;
import collections.IntTreeMap;
import collections.OZ;
import collections.ObjectArray;

public class SharedStringTable {
	/**
	 * Records in index order. A string's index is its position here, which the add methods return
	 * and which readString and getRawBytes take.
	 */
	public ObjectArray records;
	/**
	 * When true, the next findIndex rebuilds hashIndex from records first. It starts true, and the
	 * add methods keep the index current themselves.
	 */
	public boolean indexDirty;
	/**
	 * Maps Arrays.hashCode of each record's data to its record index. One hash can hold several
	 * entries, which are walked with findFirstEntry and nextMatchingEntry.
	 */
	IntTreeMap hashIndex;

	/**
	 * Counts every add call, duplicates included, and is written as the first int after the
	 * header.
	 */
	public int totalRefs;
	/**
	 * Byte budget of each written record. A patched length is this value minus the bytes still
	 * left.
	 */
	public int totalBytes;
	/**
	 * When true, the add methods skip the duplicate search and always append, leaving the checksum
	 * at 0.
	 */
	public boolean skipLookup = false;

	/**
	 * Clears the hash index and re-adds every record under its content hash, so equal strings
	 * stored twice both appear under one hash.
	 */
	public void rebuildIndex() {
		hashIndex.clear();
		for (int loop = 0; loop < records.length(); loop++) {
			CellRecord v = (CellRecord)records.getAt(loop);
			hashIndex.put(Arrays.hashCode(v.data), Integer.valueOf(loop));
		}
		indexDirty = false;
	}

	/**
	 * Returns null for an index out of range, where getRawBytes throws. Types with the low bit set
	 * (1, 5, 9 and 13) hold two-byte characters and go through ByteUtil.decodeRange. Other types
	 * get a new array of the first width bytes, which leaves out any trailing run or extra data.
	 */
	public byte[] readString(int index) {
		if (index >= 0 && index < this.records.getSize()) {
			byte[] raw = this.getRawBytes(index);
			CellRecord record = (CellRecord)this.records.get(index);
			if ((record.height & 1) == 1) {
				return ByteUtil.decodeRange(raw, record.width);
			}
			byte[] copy = new byte[record.width];
			System.arraycopy(raw, 0, copy, 0, record.width);
			return copy;
		} else {
			return null;
		}
	}

	/**
	 * A candidate must pass three checks in order: its row matches checksum, width * height * 2
	 * (width for type 0) equals length (a type-1 record of 5 characters gives 10), and the bytes
	 * match over length.
	 * Returns -1 when no entry with this hash passes.
	 */
	public int findIndex(int checksum, byte[] bytes, int length) {
		// Rebuild first so that records added or changed while indexDirty was set can be found.
		if (this.indexDirty) {
			this.rebuildIndex();
		}

		// The hash covers the whole array, so bytes must be exactly a stored record's data for
		// that record to be found.
		int hash = Arrays.hashCode(bytes);

		// Different strings can share a hash, so every entry with this hash is tried until one
		// passes all the checks.
		for(Entry entry = this.hashIndex.findFirstEntry(hash); entry != null; entry = this.hashIndex.nextMatchingEntry(entry, hash)) {
			int candidate = ((Integer)entry.getValue()).intValue();
			CellRecord record = (CellRecord)this.records.get(candidate);
			if( record.row == checksum )
			if (record.width * (record.height == 0 ? 1 : record.height * 2) == length) {
			if (OZ.compareBytes(this.getRawBytes(candidate), bytes, length) == 0) {
				return candidate;
			}
			}
		}

		return -1;
	}

	/**
	 * Returns the record's own data array, reached by casting to the class that matches its type.
	 * An unknown type or an index out of range throws DocumentException.
	 */
	public byte[] getRawBytes(int index) {

		if (index >= 0 && index < this.records.getSize()) {
			CellRecord record = (CellRecord)this.records.get(index);
			switch(record.height) {
			case 0:
				return ((PlainStringRecord)record).data;
			case 1:
				return ((UnicodeStringRecord)record).data;
			case 4:
				return ((RichString)record).data;
			case 5:
				return ((ExtendedRichString)record).data;
			case 8:
				return ((NumberRecord)record).data;
			case 9:
				return ((LabelRecord)record).data;
			case 12:
				return ((PhoneticRichString)record).data;
			case 13:
				return ((PhoneticExtendedString)record).data;
			default:
				throw new DocumentException("STT: Unhandled string type.");   
			}
		} else {
			throw new DocumentException("SST index out of range");
		}
	}

	// Patches the length of the record being written and opens a continuation record.
	private void flushRecord(WorkbookWriter writer, Counts counts) {

		// counts.first is the offset of the open record's length field. The length written there
		// is totalBytes minus the bytes left: a budget of 100 with 12 left gives 88.
		writer.seek(counts.first, 0);
		counts.third = this.totalBytes - counts.second;
		writer.writeUnsignedShort(counts.third);
		writer.seek(0, 2);
		// Header of the continuation record, with a zero length to patch later. Its length field
		// sits 2 bytes before the new position, and the budget refills to totalBytes.
		writer.writeShortPair(60, 0);
		counts.first = writer.tell() - 2;
		counts.second = this.totalBytes;
	}

	/**
	 * Writes length bytes from offset and moves on to a continuation record whenever the budget
	 * runs out. Unlike writeCharData, it adds no flag byte and may split anywhere: with a budget
	 * of 3 and a length of 10 it writes 3 bytes, flushes, then writes the remaining 7.
	 */
	private void writeBytes(WorkbookWriter writer, Counts counts, byte[] bytes, int offset, int length) {
		if (length > counts.second) {

			writer.write(bytes, offset, counts.second);
			int nextOffset = offset + counts.second;
			int remaining = length - counts.second;
			counts.second = 0;

			this.flushRecord(writer, counts);
			this.writeBytes(writer, counts, bytes, nextOffset, remaining);
		} else {
			counts.second -= writer.write(bytes, offset, length);
		}

	}

	// Character data split over records; each continuation starts with the encoding flag byte.
	private void writeCharData(WorkbookWriter writer, Counts counts, byte[] bytes, int offset, int length, boolean unicode) {
		if (length > counts.second) {
			// With two-byte characters an odd split would cut a character in half, so one byte of
			// budget is left unused. Example: 7 bytes left and 10 to write leaves 3 over, which is
			// odd, so 6 bytes are written and 4 carry on.
			boolean oddSplit = unicode && (length - counts.second) % 2 == 1;
			if (oddSplit) {
				--counts.second;
			}

			writer.write(bytes, offset, counts.second);
			int nextOffset = offset + counts.second;
			int remaining = length - counts.second;
			// The unused byte stays counted as left, so the patched length covers only the bytes
			// actually written.
			counts.second = oddSplit ? 1 : 0;
			this.flushRecord(writer, counts);
			// The flag byte is taken from the new record's budget before the remaining characters
			// are written.
			writer.writeByte(unicode ? 1 : 0);
			--counts.second;
			this.writeCharData(writer, counts, bytes, nextOffset, remaining, unicode);
		} else {
			counts.second -= writer.write(bytes, offset, length);
		}

	}

	/**
	 * Adds single-byte data as a type 0 string, or counts one more reference to an equal string,
	 * and returns the string's index. The array is stored as given, so its contents must not
	 * change afterwards, or the hash index and comparisons would no longer match.
	 */
	public int addByteString(byte[] bytes) {
		int index = -1;
		++this.totalRefs;
		int checksum = 0;



		if (this.skipLookup) {
			index = -1;
		} else {
			int length = bytes.length;
			checksum = ByteUtil.checksum(bytes, length);
			index = this.findIndex(checksum, bytes, length);
		}

		if (index < 0) {
			PlainStringRecord record;

			record = new PlainStringRecord();

			// row keeps the checksum that findIndex compares; column, the reference count, starts
			// at 1.
			record.row = checksum;
			record.column = 1;
			record.height = 0;
			record.width = bytes.length;
			record.data = bytes;

			index = this.records.getSize();
			this.records.add(record);

			// The new record is indexed at once, so a later equal string is found without a
			// rebuild.
			this.hashIndex.put(Arrays.hashCode(record.data), Integer.valueOf(index));
		} else {
			this.addReference(index);
		}

		return index;
	}

	/**
	 * Works like addByteString but stores text as a type 1 string of two bytes per character, with
	 * width as the character count: "ab" is 4 bytes with width 2, which passes findIndex's length
	 * check.
	 */
	public int addString(String text) {
		int index = -1;
		++this.totalRefs;
		int checksum = 0;





		if (this.skipLookup) {
			index = -1;
		} else {
			byte[] encoded = OZ.toUnicodeLittle(text);
			int length = text.length() * 2;
			checksum = ByteUtil.checksum(encoded, length);
			index = this.findIndex(checksum, encoded, length);
		}

		if (index < 0) {
			UnicodeStringRecord record;

			record = new UnicodeStringRecord();

			record.row = checksum;
			record.column = 1;
			record.height = 1;
			record.width = text.length();
			// Encoded again here, because encoded exists only when the lookup ran.
			record.data = OZ.toUnicodeLittle(text);

			index = this.records.getSize();
			this.records.add(record);

			this.hashIndex.put(Arrays.hashCode(record.data), Integer.valueOf(index));
		} else {
			this.addReference(index);
		}

		return index;
	}

	/**
	 * Writes the header with a placeholder length, then totalRefs and the record count. Each
	 * string follows as width, type, any type-specific counts, its characters and its trailing
	 * data.
	 */
	public void write(WorkbookWriter writer) {
		try {
			// keeps the IOException handler below valid for the compiler
			if (false) {
				throw (IOException) null;
			}

			Counts counts = new Counts();
			counts.second = this.totalBytes;
			// Header id 252 with a zero length; the offset of that length is kept in counts.first
			// for patching.
			writer.writeShortPair(252, 0);
			counts.first = writer.tell() - 2;
			writer.writeInt(this.totalRefs);
			counts.second -= 4;
			writer.writeInt(this.records.getSize());
			counts.second -= 4;
			for(int index = 0; index < this.records.getSize(); ++index) {
				// With 15 or fewer bytes left, a continuation is started first. The fixed fields
				// below, up to 9 bytes for types 12 and 13, are written without budget checks and
				// would otherwise run past the budget.
				if (counts.second <= 15) {
					this.flushRecord(writer, counts);
				}

				CellRecord record = (CellRecord)this.records.get(index);
				byte[] raw = this.getRawBytes(index);
				writer.writeUnsignedShort(record.width);
				counts.second -= 2;
				writer.writeByte(record.height);
				--counts.second;
				switch(record.height) {
				case 0:
					this.writeCharData(writer, counts, raw, 0, record.width, false);
					break;
				case 1:
					this.writeCharData(writer, counts, raw, 0, record.width * 2, true);
					break;
				// Types 4 and 5 write extDataSize before the characters and the extra bytes after
				// them.
				case 4:
					RichString rich = (RichString)record;
					writer.writeInt(rich.extDataSize);
					counts.second -= 4;
					this.writeCharData(writer, counts, raw, 0, record.width, false);
					this.writeBytes(writer, counts, raw, record.width, rich.extDataSize);
					break;
				case 5:
					ExtendedRichString extended = (ExtendedRichString)record;
					writer.writeInt(extended.extDataSize);
					counts.second -= 4;
					this.writeCharData(writer, counts, raw, 0, record.width * 2, true);
					this.writeBytes(writer, counts, raw, record.width * 2, extended.extDataSize);
					break;
				// Types 8 and 9 write a run count, and the trailing data is that count times
				// RunSizes.getRunSize bytes: 3 runs give 12 bytes.
				case 8:
					NumberRecord number = (NumberRecord)record;
					writer.writeUnsignedShort(number.index);
					counts.second -= 2;
					this.writeCharData(writer, counts, raw, 0, record.width, false);
					this.writeBytes(writer, counts, raw, record.width, number.index * RunSizes.getRunSize());
					break;
				case 9:
					LabelRecord label = (LabelRecord)record;
					writer.writeUnsignedShort(label.index);
					counts.second -= 2;
					this.writeCharData(writer, counts, raw, 0, label.width * 2, true);
					this.writeBytes(writer, counts, raw, label.width * 2, label.index * RunSizes.getRunSize());
					break;
				// Types 12 and 13 carry both a run count and a phonetic size. The runs follow the
				// characters, and phoneticSize bytes come last.
				case 12:
					PhoneticRichString phonetic = (PhoneticRichString)record;
					writer.writeUnsignedShort(phonetic.charCount);
					counts.second -= 2;
					writer.writeInt(phonetic.phoneticSize);
					counts.second -= 4;
					this.writeCharData(writer, counts, raw, 0, phonetic.width, false);
					this.writeBytes(writer, counts, raw, phonetic.width, phonetic.charCount * RunSizes.getRunSize());
					this.writeBytes(writer, counts, raw, phonetic.width + phonetic.charCount * RunSizes.getRunSize(), phonetic.phoneticSize);
					break;
				case 13:
					PhoneticExtendedString phoneticExtended = (PhoneticExtendedString)record;
					writer.writeUnsignedShort(phoneticExtended.charCount);
					counts.second -= 2;
					writer.writeInt(phoneticExtended.phoneticSize);
					counts.second -= 4;
					this.writeCharData(writer, counts, raw, 0, phoneticExtended.width * 2, true);
					this.writeBytes(writer, counts, raw, phoneticExtended.width * 2, phoneticExtended.charCount * RunSizes.getRunSize());
					this.writeBytes(writer, counts, raw, phoneticExtended.width * 2 + phoneticExtended.charCount * RunSizes.getRunSize(), phoneticExtended.phoneticSize);
					break;
				default:
					throw new DocumentException("STT: Unhandled string type in Write (" + ((CellRecord)this.records.get(index)).height + ") # " + index);
				}

			}

			// Patches the length of the last open record the same way flushRecord does.
			writer.seek(counts.first, 0);
			counts.third = this.totalBytes - counts.second;
			writer.writeUnsignedShort(counts.third);
			writer.seek(0, 2);
		} catch (IOException e) {
			throw new DataStreamException(e);
		}
	}

	/**
	 * Adds one to the reference count kept in column, and throws for an index out of range.
	 */
	public void addReference(int index) {
		if (index >= 0 && index < this.records.getSize()) {
			++((CellRecord)this.records.get(index)).column;
		} else {
			throw new DocumentException("SST index out of range");
		}
	}

	public byte[] getString(int index) {
		return this.readString(index);
	}

	public int getTotalBytes() {
		return this.totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public SharedStringTable() {
		this.records = new ObjectArray(CellRecord.class);
		this.indexDirty = true;
		this.hashIndex = new IntTreeMap();
		this.totalRefs = 0;
		this.totalBytes = 0;
	}
}
