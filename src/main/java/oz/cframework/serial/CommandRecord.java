/*
 * Serializes a labelled command with its attributes and a list of FieldEntry items. The four write
 * methods emit the same header: tag, label, attributes and entry count. They differ only in which
 * FieldEntry format follows for each entry. Nothing written marks the format, so the reader must
 * expect the one the writer chose.
 */
package oz.cframework.serial;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;
import app.client.util.CJOZAttributeList;

public class CommandRecord {

    public String label = "";
    public String tag = "";
    public CJOZAttributeList attributes = new CJOZAttributeList();
    /**
     * Every element must be a FieldEntry, because each writer casts it.
     */
    public ObjectArray entries = new ObjectArray(FieldEntry.class);

    public CommandRecord() {
    }

    public void writeFull(CJDataOutputStream s) throws IOException {
        s.writeString(tag);
        s.writeString(label);
        attributes.write(s);
        int entryCount = entries.length();
        // The count lets the reader know how many entries follow. An empty list writes 0 and
        // nothing after it.
        s.writeInt(entryCount);
        for (int i = 0; i < entryCount; i++)
            ((FieldEntry) entries.getAt(i)).writeTagged(s);
    }

    public void writeCompact(CJDataOutputStream s) throws IOException {
        s.writeString(tag);
        s.writeString(label);
        attributes.write(s);
        int entryCount = entries.length();
        s.writeInt(entryCount);
        for (int i = 0; i < entryCount; i++)
            ((FieldEntry) entries.getAt(i)).writeAll(s);
    }

    public void writeExtended(CJDataOutputStream s) throws IOException {
        s.writeString(tag);
        s.writeString(label);
        attributes.write(s);
        int entryCount = entries.length();
        s.writeInt(entryCount);
        for (int i = 0; i < entryCount; i++)
            ((FieldEntry) entries.getAt(i)).writeWithTerminator(s);
    }

    public void writeRaw(CJDataOutputStream s) throws IOException {
        s.writeString(tag);
        s.writeString(label);
        attributes.write(s);
        int entryCount = entries.length();
        s.writeInt(entryCount);
        for (int i = 0; i < entryCount; i++)
            ((FieldEntry) entries.getAt(i)).writeBinary(s);
    }
}
