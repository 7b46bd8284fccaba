package oz.export.excel.records;

/** The common object data sub-record of an OBJ record: object type, object id, option flags and 12 reserved bytes. */
public class HeaderSet {
    public int kind;
    public int group;
    public int level;

    public void reset() {
        kind = 0;
        group = 0;
        level = 0;
    }

    public int length() {
        return 18;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.level);
        for (int i = 0; i < 12; i++)
            writer.writeByte(0);
    }
}
