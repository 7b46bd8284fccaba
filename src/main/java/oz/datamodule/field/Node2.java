/*
 * Minimal contract for a column: visible count, cursor, serialisation and reset.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

public interface Node2
{
    int getKind();

    DataSetManager getCursor();

    void writeTo(CJDataOutputStream dataOutputStream) throws IOException;

    void reset();
}
