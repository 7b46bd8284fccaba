/*
 * Holds sheet, row and column counts, typed value lists, page and sheet break positions and flag
 * arrays as public fields that callers read and write directly.
 */
package oz.export.html;

import collections.IntArrayList;
import collections.ObjectArray;

public class ExportOptions {

    public int sheetCount = 0;
    public int rowCount = 0;
    public int columnCount = 0;
    public ObjectArray intValues = new ObjectArray(int[].class);
    public ObjectArray stringValues = new ObjectArray(String.class);
    public IntArrayList pageBreaks = new IntArrayList();
    public IntArrayList sheetBreaks = new IntArrayList();
    /**
     * There are three sheet flags and, from the constructor, two row flags; every slot starts
     * false.
     */
    public boolean[] sheetFlags = new boolean[3];
    public boolean[] rowFlags;

    public ExportOptions() {
        sheetFlags[0] = false;
        sheetFlags[1] = false;
        sheetFlags[2] = false;
        rowFlags = new boolean[2];
        rowFlags[0] = false;
        rowFlags[1] = false;
    }
}
