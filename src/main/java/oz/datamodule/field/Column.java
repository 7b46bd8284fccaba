/*
 * Tracks one column's stored rows together with the pending edits layered on top of them. Stored
 * rows are counted by baseCount and described by Span records in entries, and their bytes are read
 * through the DataReader given to setConverter. Pending inserts, updates and deletes live in three
 * AbstractTree maps, which getKind, adjustIndex and resolveIndex combine to translate between
 * visible positions and stored ones. writeTo serialises the header, spans and raw row bytes, and
 * needs both the cursor and the converter set beforehand. writeChanges and readChanges move only
 * the pending edits, in a matching count-then-entries layout, and clearChanges or commitChanges
 * drops those edits without touching stored rows.
 */
package oz.datamodule.field;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Set;
import java.util.Vector;

import app.error.AppError;
import collections.AbstractTree;
import collections.ChainedHashMap;
import collections.Entry;
import collections.OZByteArray;
import collections.ObjectArray;
import oz.storage.cache.Span;
import oz.e.stream.DataReader;

public class Column implements Node2
{
    /**
     * Holds one ChainedHashMap per slot; resize refills it whenever the requested length differs
     * from the current one.
     */
    public ObjectArray cellList = new ObjectArray(ChainedHashMap.class);
    public ChainedHashMap defaults = new ChainedHashMap();
    public int index = -1;
    /**
     * Pending inserted rows keyed by visible position, each value a PendingInsert holding the
     * row's values.
     */
    public AbstractTree insertions;
    /**
     * Pending edits keyed by row index, each value a two-element array built by updateRow or
     * readChanges.
     */
    public AbstractTree updates;
    /**
     * Pending deletions keyed by the adjusted stored index, each value holding the deleted row's
     * values.
     */
    public AbstractTree deletions;
    /**
     * Number of stored rows; readEntry refuses indexes at or past it, and writeTo emits exactly
     * this many row blocks.
     */
    protected int baseCount = 0;
    protected int extraOffset = 0;
    /**
     * One Span per stored row, in row order, telling readEntry where that row's bytes sit in the
     * converter.
     */
    protected Vector entries;
    /**
     * When set, writeEntries takes the first baseCount spans from here instead of from entries.
     */
    protected ObjectArray rows;
    protected DataReader converter;
    protected String name = "";
    protected boolean locked;
    protected AppError errorHandler;
    private DataSetManager cursor;
    private boolean enabled;
    private int lastIndex = -1;

    public void reset() {
        this.cellList = new ObjectArray(ChainedHashMap.class);
        this.defaults = new ChainedHashMap();
    }

    /**
     * Replaces both cellList and defaults, then fills i empty maps, but only when the length
     * changes; calling with the same length keeps the existing contents.
     */
    public void resize(int i) {
        if (this.cellList.length() != i) {
            reset();
            this.cellList.grow(i);
            for (int i2 = 0; i2 < i; i2++) {
                this.cellList.put(i2, new ChainedHashMap());
            }
        }
    }

    public boolean tryReplace(int i, ObjectArray objectArray) {
        return false;
    }

    /**
     * These bounds compare against the visible count from getKind, so pending inserts and deletes
     * move them.
     */
    public boolean isAfterEnd(int i) {
        return i > getKind();
    }

    public boolean isAtOrAfterEnd(int i) {
        return i >= getKind();
    }

    public boolean hasSize() {
        return getKind() > 0;
    }

    /**
     * Returns null without a cursor and an empty array when the cursor has no primary list.
     * Otherwise it returns one new sibling field per primary value, carrying over that value's
     * label and default flag; the originals are not placed in the result.
     */
    public ObjectArray buildRows() {
        BaseField createSibling;
        if (this.cursor == null) {
            return null;
        }
        ObjectArray objectArray = new ObjectArray(ValueBase.class);
        ObjectArray primary = this.cursor.getPrimary();
        if (primary != null) {
            this.cursor.getVersion();
            for (int j1 = 0; j1 < primary.length(); j1++) {
                ValueBase value = (ValueBase) primary.getAt(j1);
                createSibling = ((BaseField) value).createSibling(value.getKind(), value.getCount());
                createSibling.setText2(value.getLabel());
                createSibling.setDefault(value.isDefault());
                objectArray.appendIndex(createSibling);
            }
        }
        return objectArray;
    }

    /**
     * Creates the span list if it is missing, so later addEntry, readEntry and writeEntries calls
     * find it non-null.
     */
    public void setBase(int i) {
        this.baseCount = i;
        if (this.entries == null) {
            this.entries = new Vector();
        }
    }

    /**
     * Visible row count: stored rows plus pending inserts minus pending deletes, e.g. 10 + 2 - 1 =
     * 11; a null tree counts as zero.
     */
    public int getKind() {
        return getBaseCount() + (this.insertions != null ? this.insertions.size() : 0) - (this.deletions != null ? this.deletions.size() : 0);
    }

    /**
     * Uses the same arithmetic as getKind but starts from queryIndex. queryIndex here returns -1,
     * so this class returns -1 unless queryIndex is overridden.
     */
    public int computeSize() {
        int queryIndex = queryIndex();
        if (queryIndex < 0) {
            return -1;
        }
        return queryIndex + (this.insertions != null ? this.insertions.size() : 0) - (this.deletions != null ? this.deletions.size() : 0);
    }

    public int getBaseCount() {
        return this.baseCount;
    }

    public int queryIndex() {
        return -1;
    }

    public void setEntries(Vector vector) {
        this.entries = vector;
    }

    /**
     * Appends a span built from the two arguments, creating the list on first use.
     */
    public void addEntry(int i, int i2) {
        Span span = new Span(i2, i);
        if (this.entries == null) {
            this.entries = new Vector();
        }
        this.entries.add(span);
    }

    /**
     * Returns null for an index at or past baseCount or outside the span list, so negative or
     * past-the-end indexes yield null rather than an error.
     */
    public OZByteArray readEntry(int i) throws IOException {
        if (i >= this.baseCount) {
            return null;
        }
        if (i >= this.entries.size() || i < 0) {
            return null;
        }
        Span span = (Span) this.entries.get(i);
        int offset = span.getOffset();
        int count = span.getCount();
        // Reads through a duplicate of the reader when one is returned, otherwise through the
        // shared converter itself.
        DataReader duplicate = this.converter.duplicate();
        if (duplicate != null) {
            return duplicate.toOZByteArray(offset, count);
        }
        return this.converter.toOZByteArray(offset, count);
    }

    public void setConverter(DataReader reader) {
        this.converter = reader;
    }

    public DataReader getConverter() {
        return this.converter;
    }

    public void setExtra(int i) {
        this.extraOffset = i;
    }

    public int getOffset() {
        return this.extraOffset;
    }

    public DataSetManager getCursor() {
        return this.cursor;
    }

    public void setCursor(DataSetManager cursor) {
        this.cursor = cursor;
    }

    /**
     * Writes, in order: name, cursor set, header, the converter's available count, the spans, then
     * the bytes of each stored row. The cursor and converter must both be set first.
     */
    public void writeTo(CJDataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF2(this.name);
        this.cursor.writeSet(dataOutputStream);
        writeHeader(dataOutputStream);
        dataOutputStream.writeInt(this.converter.available());
        writeEntries(dataOutputStream);
        for (int i = 0; i < this.baseCount; i++) {
            OZByteArray readEntry = readEntry(i);
            if (readEntry != null) {
                // Rewinds each row buffer so the whole array is written from its start.
                readEntry.setPosition(0);
                dataOutputStream.write(readEntry, 0, readEntry.length());
            }
        }
    }

    /**
     * Writes the extra offset, the base count and an empty string slot, in that order.
     */
    public void writeHeader(CJDataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.extraOffset);
        dataOutputStream.writeInt(this.baseCount);
        dataOutputStream.writeUTF2("");
    }

    public void writeEntries(CJDataOutputStream dataOutputStream) throws IOException {
        if (this.rows == null) {
            int size = this.entries.size();
            for (int i = 0; i < size; i++) {
                ((Span) this.entries.get(i)).write(dataOutputStream);
            }
            return;
        }
        for (int i2 = 0; i2 < this.baseCount; i2++) {
            ((Span) this.rows.getAt(i2)).write(dataOutputStream);
        }
    }

    public void setName(String str) {
        this.name = str;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setErrorHandler(AppError error) {
        this.errorHandler = error;
    }

    /**
     * Reports whether anything was pending before discarding it; nothing is applied to the stored
     * rows here.
     */
    public boolean commitChanges() {
        boolean hasPendingChanges = hasPendingChanges();
        clearChanges();
        return hasPendingChanges;
    }

    public void clearChanges() {
        this.insertions = null;
        this.updates = null;
        this.deletions = null;
    }

    /**
     * Maps a visible index toward a stored one. It first subtracts one for each insertion entry
     * from the one find(i) locates (or from the first entry when find returns null) to the end of
     * the tree. It then adds one for each deletion entry counted the same way.
     */
    public int adjustIndex(int i) {
        int i2 = i;
        if (!(this.insertions == null || this.insertions.isEmpty())) {
            Entry find = this.insertions.find(i);
            if (find == null) {
                find = this.insertions.first();
            } else if (find.getKey() != i) {
                find = this.insertions.next(find);
            }
            while (find != null) {
                find = this.insertions.next(find);
                i2--;
            }
        }
        if (!(this.deletions == null || this.deletions.isEmpty())) {
            Entry find2 = this.deletions.find(i2);
            if (find2 == null) {
                find2 = this.deletions.first();
            } else if (find2.getKey() != i2) {
                find2 = this.deletions.next(find2);
            }
            while (find2 != null) {
                find2 = this.deletions.next(find2);
                i2++;
                // Steps past consecutive deleted indexes; for example, if i2 has just become 5 and
                // both 5 and 6 are deleted, it ends at 7.
                while (this.deletions.contains(i2)) {
                    i2++;
                }
            }
        }
        return i2;
    }

    // pending insertions resolve to a negative index
    public int resolveIndex(int i) {
        // Rows added by insertRow carry index 0 and so resolve to 0; indexes loaded by readChanges
        // can give other negative results.
        if (this.insertions != null) {
            PendingInsert insert = (PendingInsert) this.insertions.get(i);
            if (insert != null) {
                return -1 * insert.index;
            }
        }
        return adjustIndex(i);
    }

    /**
     * For a pending insertion at i, this removes it and returns minus the number of insertion
     * entries from it to the end of the tree. Otherwise it records a deletion at the adjusted
     * index with the given row values, drops any pending update there, and returns that index.
     * With canModify as defined here, the second path returns 0 early and records nothing.
     */
    public int deleteRow(int i, ObjectArray objectArray) {
        int i2;
        if (this.insertions != null && this.insertions.contains(i)) {
            Entry entry = this.insertions.find(i);
            int i3 = 0;
            while (entry != null) {
                entry = this.insertions.next(entry);
                i3--;
            }
            this.insertions.remove(i);
            i2 = i3;
        } else {
            i2 = adjustIndex(i);
            if (!canModify(i2)) {
                return 0;
            }
            if (this.updates != null && this.updates.contains(i2)) {
                this.updates.remove(i2);
            }
            if (this.deletions == null) {
                this.deletions = new AbstractTree();
            }
            this.deletions.put(i2, objectArray);
        }
        // Runs after either path, so pending rows after the removed one close the gap in visible
        // positions.
        if (this.insertions != null) {
            // move the insertions from this position one key down
            Entry entry = this.insertions.find(i);
            entry = entry == null ? this.insertions.first() : this.insertions.next(entry);
            while (entry != null) {
                int key = entry.getKey();
                this.insertions.put(key - 1, entry.getValue());
                this.insertions.remove(key);
                entry = this.insertions.next(this.insertions.find(key));
            }
        }
        return i2;
    }

    /**
     * Always succeeds; the new row gets PendingInsert index 0, and the given values array is
     * stored without copying here.
     */
    public boolean insertRow(int i, ObjectArray objectArray) {
        if (this.insertions == null) {
            this.insertions = new AbstractTree();
        }
        // move the insertions at or after this position one key up
        Vector keys = new Vector();
        Entry entry = this.insertions.first();
        while (entry != null) {
            if (entry.getKey() >= i) {
                keys.add(Integer.valueOf(entry.getKey()));
            }
            entry = this.insertions.next(entry);
        }
        // Moves keys in reverse of the order they were collected so each key + 1 is free. For
        // example, with keys 2 and 3 and an insert at 2, key 3 moves to 4, then 2 moves to 3, then
        // the new row takes 2.
        for (int j = keys.size() - 1; j >= 0; j--) {
            int key = ((Integer) keys.get(j)).intValue();
            this.insertions.put(key + 1, this.insertions.get(key));
            this.insertions.remove(key);
        }
        this.insertions.put(i, new PendingInsert(0, objectArray));
        return true;
    }

    public boolean updateRow(int i, int i2, ValueBase value, ObjectArray objectArray) {
        // canModify as defined here always refuses, so this class records no updates unless it is
        // overridden.
        if (!canModify(i)) {
            return false;
        }
        if (this.updates == null) {
            this.updates = new AbstractTree();
        }
        // [0]: row with the new value, [1]: copy of the row as given
        ObjectArray pair = new ObjectArray(ObjectArray.class, 2);
        // Both halves are fresh arrays built from objectArray; only the first gets value placed at
        // column i2.
        pair.set(0, new ObjectArray(ValueBase.class, objectArray));
        ((ObjectArray) pair.get(0)).set(i2, value);
        pair.set(1, new ObjectArray(ValueBase.class, objectArray));
        this.updates.put(i, pair);
        return true;
    }

    /**
     * A null tree counts the same as an empty one.
     */
    public boolean hasPendingChanges() {
        return this.insertions != null && !this.insertions.isEmpty()
                || this.updates != null && !this.updates.isEmpty()
                || this.deletions != null && !this.deletions.isEmpty();
    }

    public boolean canModify(int i) {
        return false;
    }

    /**
     * For each tree, writes its size (or 0 when it is null), then each entry's key and values.
     * Inserts also carry their PendingInsert index, and updates write both halves of the pair,
     * each with its own count.
     */
    public void writeChanges(CJDataOutputStream dataOutputStream, int i) throws IOException {
        if (this.insertions != null) {
            dataOutputStream.writeInt(this.insertions.size());
            for (Entry entry : (Set<Entry>) this.insertions.entrySet()) {
                dataOutputStream.writeInt(entry.getKey());
                PendingInsert insert = (PendingInsert) entry.getValue();
                dataOutputStream.writeInt(insert.index);
                dataOutputStream.writeInt(insert.values.getSize());
                for (int i2 = 0; i2 < insert.values.getSize(); i2++) {
                    writeValue((ValueBase) insert.values.get(i2), dataOutputStream, i);
                }
            }
        } else {
            dataOutputStream.writeInt(0);
        }
        if (this.updates != null) {
            dataOutputStream.writeInt(this.updates.size());
            for (Entry entry : (Set<Entry>) this.updates.entrySet()) {
                dataOutputStream.writeInt(entry.getKey());
                ObjectArray pair = (ObjectArray) entry.getValue();
                dataOutputStream.writeInt(((ObjectArray) pair.get(0)).getSize());
                for (int i2 = 0; i2 < ((ObjectArray) pair.get(0)).getSize(); i2++) {
                    writeValue((ValueBase) ((ObjectArray) pair.get(0)).get(i2), dataOutputStream, i);
                }
                dataOutputStream.writeInt(((ObjectArray) pair.get(1)).getSize());
                for (int i2 = 0; i2 < ((ObjectArray) pair.get(1)).getSize(); i2++) {
                    writeValue((ValueBase) ((ObjectArray) pair.get(1)).get(i2), dataOutputStream, i);
                }
            }
        } else {
            dataOutputStream.writeInt(0);
        }
        if (this.deletions != null) {
            dataOutputStream.writeInt(this.deletions.size());
            for (Entry entry : (Set<Entry>) this.deletions.entrySet()) {
                dataOutputStream.writeInt(entry.getKey());
                ObjectArray values = (ObjectArray) entry.getValue();
                dataOutputStream.writeInt(values.getSize());
                for (int i2 = 0; i2 < values.getSize(); i2++) {
                    writeValue((ValueBase) values.get(i2), dataOutputStream, i);
                }
            }
        } else {
            dataOutputStream.writeInt(0);
        }
    }

    /**
     * Starts from clearChanges, so any section with a count of 0 or less leaves its tree null. The
     * three sections must arrive in the order writeChanges writes them.
     */
    public void readChanges(CJDataInputStream dataInputStream, int i) throws IOException {
        clearChanges();
        int insertCount = dataInputStream.readInt();
        if (insertCount > 0) {
            this.insertions = new AbstractTree();
            for (int i2 = 0; i2 < insertCount; i2++) {
                int key = dataInputStream.readInt();
                int insertIndex = dataInputStream.readInt();
                ObjectArray values = new ObjectArray(ValueBase.class);
                int valueCount = dataInputStream.readInt();
                for (int i3 = 0; i3 < valueCount; i3++) {
                    values.add(readValue(dataInputStream, i));
                }
                this.insertions.put(key, new PendingInsert(insertIndex, values));
            }
        }
        int updateCount = dataInputStream.readInt();
        if (updateCount > 0) {
            this.updates = new AbstractTree();
            for (int i2 = 0; i2 < updateCount; i2++) {
                int key = dataInputStream.readInt();
                ObjectArray pair = new ObjectArray(ObjectArray.class);
                pair.add((Object) new ObjectArray(ValueBase.class));
                pair.add((Object) new ObjectArray(ValueBase.class));
                int firstCount = dataInputStream.readInt();
                for (int i3 = 0; i3 < firstCount; i3++) {
                    ValueBase value = readValue(dataInputStream, i);
                    ((ObjectArray) pair.getAt(0)).add(value);
                }
                int secondCount = dataInputStream.readInt();
                for (int i3 = 0; i3 < secondCount; i3++) {
                    ValueBase value = readValue(dataInputStream, i);
                    ((ObjectArray) pair.getAt(1)).add(value);
                }
                this.updates.put(key, pair);
            }
        }
        int deleteCount = dataInputStream.readInt();
        if (deleteCount > 0) {
            this.deletions = new AbstractTree();
            for (int i2 = 0; i2 < deleteCount; i2++) {
                int key = dataInputStream.readInt();
                ObjectArray values = new ObjectArray(ValueBase.class);
                int valueCount = dataInputStream.readInt();
                for (int i3 = 0; i3 < valueCount; i3++) {
                    values.add(readValue(dataInputStream, i));
                }
                this.deletions.put(key, values);
            }
        }
    }

    /**
     * Writes the type code and the null flag; for a non-null value it then writes either a
     * length-prefixed byte block or a string, depending on the code.
     */
    private void writeValue(ValueBase value, CJDataOutputStream dataOutputStream, int i) throws IOException {
        dataOutputStream.writeInt(value.getCount());
        dataOutputStream.writeBoolean(value.isNull());
        if (!value.isNull()) {
            switch (value.getCount()) {
                // binary values are stored as raw bytes
                case -4:
                case -3:
                case -2:
                case 2004: {
                    byte[] bytes = value.getBytes();
                    dataOutputStream.writeInt(bytes.length);
                    dataOutputStream.write(bytes, 0, bytes.length);
                    break;
                }
                default:
                    dataOutputStream.writeString(value.getValueString());
                    break;
            }
        }
    }

    private ValueBase readValue(CJDataInputStream dataInputStream, int i) throws IOException {
        // The field's type comes from the code that writeValue wrote first.
        ValueBase value = DataSetManager.createField(1, dataInputStream.readInt());
        if (dataInputStream.readBoolean()) {
            value.setNull(true);
        } else {
            value.setNull(false);
            switch (value.getCount()) {
                // binary values are stored as raw bytes
                case -4:
                case -3:
                case -2:
                case 2004: {
                    int length = dataInputStream.readInt();
                    // Rejects a negative length before any buffer is allocated.
                    if (length < 0) {
                        throw new IOException("invalid value length: " + length);
                    }
                    OZByteArray array = new OZByteArray(length);
                    dataInputStream.read(array);
                    value.setBytes(array, length);
                    break;
                }
                default:
                    value.setValueString(dataInputStream.readString());
                    break;
            }
        }
        return value;
    }
}
