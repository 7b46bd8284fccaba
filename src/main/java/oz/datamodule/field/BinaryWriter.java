/*
 * Sets up a shared in-memory byte buffer that the cache writes into and the tables' columns read
 * from. open attaches a reader on that buffer to the columns of every Table in items. It then
 * hands the cache a writer on the same buffer and has every field of every cache table write
 * itself out. reset builds a fresh reader/writer pair on a new buffer and keeps them in root and
 * writer.
 */
package oz.datamodule.field;

import java.io.IOException;

import oz.storage.cache.Cache;
import oz.e.stream.DataInputWrapper;
import oz.e.stream.DataOutputWrapper;
import oz.e.stream.ObservableByteOutput;
import oz.e.stream.SwappableByteInput;

public class BinaryWriter extends TableContainer
{
    @Override
    public int getKind()
    {
        return 2;
    }


    @Override
    public void open(Cache cache) throws IOException
    {
        // open marks kind as 17, while reset marks it 16.
        kind = 17;
        Column column;
        int fieldCount = 0;

        // The buffer size comes from level; the reader and the later writer both wrap this one
        // object.
        SwappableByteInput swappableByteInput = new SwappableByteInput(level);
        if (swappableByteInput == null)
        {
            throw new IOException("out of memory");
        }

        DataInputWrapper dataInputWrapper = new DataInputWrapper(swappableByteInput);
        if (dataInputWrapper == null)
        {
            throw new IOException("out of memory");
        }
        for (int j = 0; j < items.length(); j++)
        {
            Table t = (Table)items.getAt(j);
            int l1 = t.getRowCount();
            // getRowCount serves as the column count here, and null columns are skipped.
            for (int i1 = 0; i1 < l1; i1++)
            {
                column = t.getColumn(i1);
                if (column != null)
                {
                    column.setConverter(dataInputWrapper);
                    column.setEnabled(true);
                }
            }

        }

        ObservableByteOutput observableByteOutput = new ObservableByteOutput(swappableByteInput);
        if (observableByteOutput == null)
        {
            throw new IOException("out of memory");
        }

        DataOutputWrapper dataOutputWrapper = new DataOutputWrapper(observableByteOutput);
        if (dataOutputWrapper == null)
        {
            throw new IOException("out of memory");
        }

        // Columns get their converter before any field is written, so the data written below goes
        // into the buffer behind their converter.
        cache.setOutput(dataOutputWrapper);
        for (int i = 0; i < cache.tableCount(); i++)
        {
            oz.storage.cache.Table t = cache.getTable(i);
            for (int k = 0; k < t.getFieldCount(); k++)
            {
                t.getField(k).writeTo(dataOutputWrapper);

            }

        }
    }

    @Override
    public void reset() throws IOException
    {
        kind = 16;
        SwappableByteInput swappableByteInput = new SwappableByteInput(9182);
        if (swappableByteInput == null)
        {
            throw new IOException("out of memory");
        }
        this.root = new DataInputWrapper(swappableByteInput);
        if (root == null)
        {
            throw new IOException("out of memory");
        }

        ObservableByteOutput observableByteOutput = new ObservableByteOutput(swappableByteInput);
        if (observableByteOutput == null)
        {
            throw new IOException("out of memory");
        }

        this.writer = new DataOutputWrapper(observableByteOutput);
        if (this.writer == null)
        {
            throw new IOException("out of memory");
        }

    }
}
