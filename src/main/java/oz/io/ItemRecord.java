/*
 * Holds four strings describing an item and copies them to and from a binary stream with matching
 * read and write methods.
 */
package oz.io;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

public class ItemRecord
{
    protected String name;
    protected String path;
    protected String url;
    protected String type;

    public ItemRecord()
    {
    }

    /**
     * Fields are read as name, type, url, path, which is not their declared order; write uses the
     * same order, and the two must stay in step.
     */
    public void read(CJDataInputStream stream) throws IOException {
        this.name = stream.readString();
        this.type = stream.readString();
        this.url = stream.readString();
        this.path = stream.readString();
    }

    public void write(CJDataOutputStream stream) throws IOException {
        stream.writeString(this.name);
        stream.writeString(this.type);
        stream.writeString(this.url);
        stream.writeString(this.path);
    }
}
