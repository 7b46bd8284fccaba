/*
 * Holds a named table: a metadata map, a schema DataSetManager and an ordered array of columns
 * whose slots may be null. The header (name, type name, label, schema and column headers) is
 * written by writeTo, the column entries by writeColumns, and per-column changes are exchanged by
 * writeColumnData and readColumnData. readFrom reads the header but drops the column headers, so
 * columns must be added through addColumn or addBuffer before readColumnData can apply changes.
 * setActive, setErrorHandler and reset pass their effect on to each non-null column.
 */
package oz.datamodule.field;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.ObjectArray;

public class Table
{
    public ChainedHashMap metadata = new ChainedHashMap();
    public String name;
    public String typeName = "";
    public DataSetManager schema;
    public String label = "";
    public IntArrayList statistics = new IntArrayList();
    public boolean visible;
    public int mode;
    private boolean dirtyFlag;
    private int order;
    /**
     * Declared with element class Node2 but read back as Column; a column's slot position is the
     * index that getColumn and the change-stream methods use.
     */
    protected ObjectArray columns = new ObjectArray(Node2.class);
    protected boolean active;
    protected int priority;
    protected int identifier;
    protected AppError errorHandler;

    public Table() {
        this("");
    }

    public Table(String str) {
        this.schema = new DataSetManager();
        this.name = str;
        this.order = 0;
        this.dirtyFlag = false;
        this.active = false;
        this.priority = -1;
        this.mode = 0;
        this.visible = false;
        this.identifier = -1;
    }

    /**
     * Clears only the metadata and the columns' own state; name, label, schema and the column
     * array itself are kept.
     */
    public void reset() {
        this.metadata.clear();
        for (int i = 0; i < this.columns.length(); i++) {
            Node2 node = (Node2) this.columns.getAt(i);
            if (node != null) {
                node.reset();
            }
        }
    }

    public int getRowCount() {
        // Fixed at -1 here; no rows are counted.
        return -1;
    }

    public void addBuffer(BufferedRows rows) {
        // BufferedRows is passed straight to addColumn, so it takes the next slot like any other
        // column.
        addColumn(rows);
    }

    public void addColumn(Column column) {
        this.columns.appendIndex(column);
    }

    public void setClassName(String str) {
        this.typeName = str;
    }

    public String getName() {
        return this.name;
    }

    public Column getColumn(int i) {
        // Negative indices give null here; indices past the end are left to ObjectArray.getAt.
        if (i < 0) {
            return null;
        }
        return (Column) this.columns.getAt(i);
    }

    public DataSetManager getSchema() {
        return this.schema;
    }

    public void writeTo(CJDataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF2(this.name);
        dataOutputStream.writeUTF2(this.typeName);
        dataOutputStream.writeUTF2(this.label);
        this.schema.writeSet(dataOutputStream);
        // Counts non-null slots first so the count written matches the headers that follow; for
        // slots [A, null, B] this writes 2, then the headers of A and B.
        int length = this.columns.length();
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            if (this.columns.getAt(i2) != null) {
                i++;
            }
        }
        dataOutputStream.writeInt(i);
        for (int i3 = 0; i3 < length; i3++) {
            Column column = (Column) this.columns.getAt(i3);
            if (column != null) {
                column.writeHeader(dataOutputStream);
            }
        }
    }

    public void writeColumns(CJDataOutputStream dataOutputStream) throws IOException {
        for (int i = 0; i < this.columns.length(); i++) {
            Column column = (Column) this.columns.getAt(i);
            if (column != null) {
                column.writeEntries(dataOutputStream);
            }
        }
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setActive(boolean z) {
        this.active = z;
        for (int i = 0; i < this.columns.length(); i++) {
            Column column = (Column) this.columns.getAt(i);
            if (column != null) {
                column.setLocked(z);
            }
        }
    }

    public void setErrorHandler(AppError error) {
        this.errorHandler = error;
        for (int i = 0; i < this.columns.length(); i++) {
            Column column = (Column) this.columns.getAt(i);
            if (column != null) {
                column.setErrorHandler(error);
            }
        }
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public int getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(int i) {
        this.identifier = i;
    }

    public void readFrom(CJDataInputStream dataInputStream) throws IOException {
        this.name = dataInputStream.readUTF2();
        this.typeName = dataInputStream.readUTF2();
        this.label = dataInputStream.readUTF2();
        // The protocol code comes from typeName, so typeName must be read before the schema, in
        // the same order writeTo wrote them.
        this.schema.readSet(dataInputStream, DataSetManager.protocolCode(this.typeName));
        // The column headers that writeTo writes are skipped; columns are added with their data
        // (addBuffer).
        int count = dataInputStream.readInt();
        for (int i = 0; i < count; i++) {
            // Each discarded header is read as two ints and a UTF string.
            dataInputStream.readInt();
            dataInputStream.readInt();
            dataInputStream.readUTF2();
        }
    }

    public void writeColumnData(CJDataOutputStream dataOutputStream, int i) throws IOException {
        int length = this.columns.length();
        // The count is the full slot count, and readColumnData applies the changes to the column
        // at the same position, so both sides need the same columns in the same order; i is passed
        // through unchanged to each column.
        dataOutputStream.writeInt(length);
        for (int i2 = 0; i2 < length; i2++) {
            ((Column) this.columns.getAt(i2)).writeChanges(dataOutputStream, i);
        }
    }

    public void readColumnData(CJDataInputStream dataInputStream, int i) throws IOException {
        int readInt = dataInputStream.readInt();
        for (int i2 = 0; i2 < readInt; i2++) {
            ((Column) this.columns.getAt(i2)).readChanges(dataInputStream, i);
        }
    }

    /**
     * Stops at the first column with pending changes; a table with no columns reports false.
     */
    public boolean hasChanges() {
        int length = this.columns.length();
        for (int i = 0; i < length; i++) {
            if (((Column) this.columns.getAt(i)).hasPendingChanges()) {
                return true;
            }
        }
        return false;
    }
}
