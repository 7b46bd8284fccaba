/*
 * Holds a fixed number of string cells that default to empty, with range-checked access, stream
 * serialization and joining into a ResultHolder. In the stream form the size comes first as an
 * int, then each cell writes a boolean flag and, only when the flag is true, the string. Empty
 * cells therefore cost one flag and read back as empty.
 */
package app.client.shape.chart;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import collections.ObjectArray;
import collections.ResultHolder;

import java.io.IOException;

public class StringRow {

    protected ObjectArray cells;
    protected int size;

    public StringRow(int argSize) {
        size = argSize;
        cells = new ObjectArray(String.class, argSize);
        for (int i = 0; i < size; i++) {
            cells.set(i, "");
        }
    }

    public StringRow(StringRow row) {
        size = row.size;
        cells = new ObjectArray(String.class, row.cells);
    }

    /**
     * Reads the layout that write produces; a cell whose flag is false becomes the empty string.
     */
    public StringRow(CJDataInputStream dataInputStream, int version) throws IOException {
        size = dataInputStream.readInt();
        cells = new ObjectArray(String.class, size);
        for (int i = 0; i < size; i++) {
            if (dataInputStream.readBoolean()) {
                cells.set(i, dataInputStream.readUTF2());
                continue;
            }
            cells.set(i, "");
        }
    }

    public void write(CJDataOutputStream dataOutputStream, int version) throws IOException {
        dataOutputStream.writeInt(size);
        for (int i = 0; i < size; i++) {
            if (cells.get(i).equals("")) {
                dataOutputStream.writeBoolean(false);
                continue;
            }
            dataOutputStream.writeBoolean(true);
            dataOutputStream.writeUTF2((String)cells.get(i));
        }
    }

    /**
     * Positions outside 0 to size - 1 return the empty string instead of throwing; setCell ignores
     * such positions.
     */
    public String getCell(int pos) {
        if (pos >= 0 && size > pos) {
            return (String)cells.get(pos);
        }
        return "";
    }

    public void setCell(String value, int pos) {
        if (pos < 0 || size <= pos) {
            return;
        }
        cells.set(pos, value);
    }

    /**
     * Joins all cells with commas onto the existing value, so a row of "a", "" and "b" appends
     * a,,b; the overload below takes any delimiter.
     */
    public void appendTo(ResultHolder resultHolder) {
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                resultHolder.value += ",";
            }
            resultHolder.value+=(String) cells.get(i);
        }
    }

    public void appendTo(ResultHolder resultHolder, String fieldDel) {
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                resultHolder.value+=fieldDel;
            }
            resultHolder.value+=(String) cells.get(i);
        }
    }

    public int getSize() {
        return size;
    }

}
