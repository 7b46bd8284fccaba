/*
 * A TableContainer backed by a temporary file created in the constructor, with one
 * RandomAccessInput over that file kept for reading. open connects a cache so it writes into that
 * file, and points every matching column at the shared input. bindRenderer instead points columns
 * at a reader over a file cache's path, and reset makes the shared input the root reader and opens
 * a fresh writer on the same file.
 */
package oz.datamodule.field;

import common.io.DataStreamException;

import app.error.AppError;
import oz.storage.cache.Cache;
import oz.storage.cache.FileCache;
import oz.e.stream.DataInputWrapper;
import oz.e.stream.RandomAccessInput;
import oz.e.stream.RandomAccessOutput;

public class Workbook extends TableContainer
{
    /**
     * Shared reader over the temporary file; open hands it to the columns, and reset makes it the
     * root.
     */
    private RandomAccessInput renderer = null;
    private LogFileName memory = new LogFileName();

    public Workbook() {
        if (this.memory == null) {
            throw new AppError("out of memory");
        }
        this.memory.createFile();
        if (this.renderer == null) {
            this.renderer = new RandomAccessInput(this.memory.getName());
            if (this.renderer == null) {
                throw new AppError("out of memory");
            }
        }
    }

    @Override
    public int getKind() {
        return 3;
    }

    private RandomAccessOutput createRoot(Cache cache, String str, int i) {
        RandomAccessOutput output = new RandomAccessOutput(this.memory.getName());
        if (output == null) {
            throw new DataStreamException("out of memory");
        }
        cache.setOutput(output);
        return output;
    }

    /**
     * Pairs cache tables with items by position, so items must hold at least cache.tableCount()
     * tables. Only non-null columns within each cache table's field count are wired, and each of
     * those also gives its cache field the shared output.
     */
    @Override
    public void open(Cache cache) {
        this.kind = 17;
        RandomAccessOutput output = createRoot(cache, "", -1);
        for (int i = 0; i < cache.tableCount(); i++) {
            oz.storage.cache.Table cacheTable = cache.getTable(i);
            Table table = (Table) this.items.getAt(i);
            for (int i2 = 0; i2 < cacheTable.getFieldCount(); i2++) {
                Column column = table.getColumn(i2);
                if (column != null) {
                    column.setConverter(this.renderer);
                    column.setEnabled(true);
                    cacheTable.getField(i2).setOutput(output);
                }
            }
        }
    }

    /**
     * Unlike open, this has columns read through a wrapper over the file cache's path, and it
     * covers every column up to each table's getRowCount.
     */
    public void bindRenderer(FileCache fileCache) {
        this.kind = 17;
        RandomAccessInput input = new RandomAccessInput(fileCache.getPath());
        DataInputWrapper wrapper = new DataInputWrapper(input);
        for (int i = 0; i < this.items.length(); i++) {
            Table table = (Table) this.items.getAt(i);
            int rowCount = table.getRowCount();
            for (int i2 = 0; i2 < rowCount; i2++) {
                Column column = table.getColumn(i2);
                if (column != null) {
                    column.setConverter(wrapper);
                    column.setEnabled(true);
                }
            }
        }
    }

    /**
     * Each call opens a new RandomAccessOutput on the same file name and replaces writer.
     */
    @Override
    public void reset() {
        this.kind = 16;
        this.root = this.renderer;
        this.writer = new RandomAccessOutput(this.memory.getName());
        if (this.writer == null) {
            throw new DataStreamException("out of memory");
        }
    }
}
