/*
 * Holds a DataModuleHeader and an ordered list of Table objects and serialises them as one
 * container. writeTo writes the header, each table, a level value, each table's column data, and
 * finally bytes taken from the first table's first column reader. Change records travel separately
 * through writeRecords and readRecords, which rely on table position. Tables are looked up by
 * identifier or name, given identifiers from a shifting counter, and switched in bulk through
 * setActive, setErrorHandler and setMode.
 */
package oz.datamodule.field;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;

import java.io.IOException;

import app.error.AppError;
import collections.ObjectArray;
import oz.datamodule.DataModuleHeader;
import oz.storage.cache.Cache;
import oz.e.stream.DataReader;
import oz.e.stream.DataWriter;

public class TableContainer implements ValueStream
{
    /**
     * Written first by writeTo, and filled by appendEntry or readFrom.
     */
    protected DataModuleHeader buffer = new DataModuleHeader();
    /**
     * Tables in the order they were added; that position matters to writeRoot, readRecords and
     * subclasses that pair tables by index.
     */
    protected ObjectArray items = new ObjectArray(Table.class);
    /**
     * Passed to the root reader's writeTo. A value of 0 is replaced by countItems the first time
     * writeTo runs, and after that it stays fixed.
     */
    protected int level = 0;
    public int kind;
    private int idCounter = 0;
    protected DataWriter writer;
    protected DataReader root;
    private boolean closed = false;
    private boolean forceRefresh = false;

    public void open(Cache cache) throws IOException {
    }

    public void reset() throws IOException {
    }

    public void appendEntry(String tag, int version, String label, int options) {
        this.buffer.set(tag, version, label, options);
    }

    public DataModuleHeader getHeader() {
        return this.buffer;
    }

    public void readFrom(CJDataInputStream dataInputStream) throws IOException {
        this.buffer.read(dataInputStream);
    }

    public DataReader getReader() {
        return this.root;
    }

    /**
     * Linear scan that returns the first table with that identifier, or null if there is none.
     */
    public Table getTable(int id) {
        for (int i = 0; i < this.items.length(); i++) {
            Table table = (Table) this.items.getAt(i);
            if (table.getIdentifier() == id) {
                return table;
            }
        }
        return null;
    }

    /**
     * Turns the writer's IOException into a DataStreamException so callers need not declare it;
     * needs writer to be set.
     */
    public void writeBytes(byte[] data, int offset, int length) {
        try {
            this.writer.write(data, offset, length);
        } catch (IOException e) {
            throw new DataStreamException(e);
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void addItem(Table table) {
        this.items.appendIndex(table);
    }

    public int getKind() {
        return -1;
    }

    /**
     * The order of these writes is the container layout, and the level is written only after the
     * tables.
     */
    public boolean writeTo(CJDataOutputStream dataOutputStream) throws IOException {
        writeBuffer(dataOutputStream);
        writeItems(dataOutputStream);
        if (this.level == 0) {
            this.level = countItems();
        }
        dataOutputStream.writeInt(this.level);
        writeItemData(dataOutputStream);
        writeRoot(dataOutputStream);
        return true;
    }

    /**
     * Returns the number of tables held, which writeTo uses as the level when none was set.
     */
    public int countItems() {
        DataReader currentReader = null;
        DataReader firstReader = null;
        int total = 0;
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            Table table = (Table) this.items.getAt(i);
            int rowCount = table.getRowCount();
            for (int i2 = 0; i2 < rowCount; i2++) {
                Column column = table.getColumn(i2);
                if (firstReader == null) {
                    firstReader = column.getConverter();
                } else {
                    currentReader = column.getConverter();
                }
                if (firstReader == currentReader) {
                    break;
                }
                total += column.getOffset();
            }
        }
        return length;
    }

    public void writeBuffer(CJDataOutputStream dataOutputStream) throws IOException {
        this.buffer.write(dataOutputStream);
    }

    public void writeItems(CJDataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.items.length());
        for (int i = 0; i < this.items.length(); i++) {
            ((Table) this.items.getAt(i)).writeTo(dataOutputStream);
        }
    }

    public void writeItemData(CJDataOutputStream dataOutputStream) throws IOException {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            ((Table) this.items.getAt(i)).writeColumns(dataOutputStream);
        }
    }

    /**
     * Needs at least one table and writes nothing when the first table reports no rows. Otherwise
     * it streams from the first column's reader with 0 and level as arguments, using a duplicate
     * when one exists.
     */
    public void writeRoot(CJDataOutputStream dataOutputStream) throws IOException {
        Table table = (Table) this.items.getAt(0);
        if (table.getRowCount() >= 1) {
            DataReader duplicate = table.getColumn(0).getConverter().duplicate();
            if (duplicate != null) {
                duplicate.writeTo(dataOutputStream, 0, this.level);
                return;
            }
            table.getColumn(0).getConverter().writeTo(dataOutputStream, 0, this.level);
        }
    }

    /**
     * Appends each table's name to the caller's array, in list order.
     */
    public void setNames(ObjectArray objectArray) {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            objectArray.appendIndex(((Table) this.items.getAt(i)).getName());
        }
    }

    /**
     * Returns the first table whose name equals the argument, or null.
     */
    public Table findTable(String name) {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            Table table = (Table) this.items.getAt(i);
            if (name.equals(table.getName())) {
                return table;
            }
        }
        return null;
    }

    public void activateAll() {
        setActive(true);
    }

    public void setActive(boolean active) {
        for (int i = 0; i < this.items.length(); i++) {
            ((Table) this.items.getAt(i)).setActive(active);
        }
    }

    public void setErrorHandler(AppError error) {
        for (int i = 0; i < this.items.length(); i++) {
            ((Table) this.items.getAt(i)).setErrorHandler(error);
        }
    }

    public void setClosed(boolean z) {
        this.closed = z;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Tables whose name equals some element of the list get mode 3, and the rest get mode 1;
     * markAll gives every table mode 3.
     */
    public void updateItems(ObjectArray objectArray) {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            Table table = (Table) this.items.getAt(i);
            boolean matched = false;
            for (int i2 = 0; i2 < objectArray.getSize(); i2++) {
                if (table.getName().equals(objectArray.get(i2))) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                table.setMode(1);
            } else {
                table.setMode(3);
            }
        }
    }

    public void markAll() {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            ((Table) this.items.getAt(i)).setMode(3);
        }
    }

    /**
     * Tables with a negative identifier always get a fresh one; when z is true, every table does.
     */
    public void assignIds(boolean z) {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            Table table = (Table) this.items.getAt(i);
            if (table.getIdentifier() < 0) {
                table.setIdentifier(allocateId());
            } else if (z) {
                table.setIdentifier(allocateId());
            }
        }
    }

    // ids are handed out in the high byte
    int allocateId() {
        // Counter values 0, 1, 2 give 0, 16777216 and 33554432. At counter 128 the shift reaches
        // the sign bit and yields Integer.MIN_VALUE.
        int i = this.idCounter;
        this.idCounter = i + 1;
        return i << 24;
    }

    /**
     * Does nothing without a writer, and ignores an IOException from close.
     */
    public void close() {
        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes the table count, then each table's column data in list order.
     */
    public void writeRecords(CJDataOutputStream dataOutputStream, int i) throws IOException {
        int length = this.items.length();
        dataOutputStream.writeInt(length);
        for (int i2 = 0; i2 < length; i2++) {
            ((Table) this.items.getAt(i2)).writeColumnData(dataOutputStream, i);
        }
    }

    /**
     * Trusts the count read from the stream and pairs records with tables by position, so the
     * container must hold at least that many tables in the order they were written.
     */
    public void readRecords(CJDataInputStream dataInputStream, int i) throws IOException {
        int readInt = dataInputStream.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            ((Table) this.items.getAt(i2)).readColumnData(dataInputStream, i);
        }
    }

    /**
     * Stops at the first table that reports changes.
     */
    public boolean hasChanges() {
        int length = this.items.length();
        for (int i = 0; i < length; i++) {
            if (((Table) this.items.getAt(i)).hasChanges()) {
                return true;
            }
        }
        return false;
    }
}
