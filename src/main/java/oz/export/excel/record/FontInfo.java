package oz.export.excel.record;

/** The beginning-of-file record of a BIFF8 stream: version, stream type, build, year, history and lowest version flags. */
public class FontInfo {
    public int version;
    public int type;
    public int build;
    public int year;
    public int history;
    public int lowestVersion;

    public int length() {
        return 16;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.version);
        writer.writeUnsignedShort(this.type);
        writer.writeUnsignedShort(this.build);
        writer.writeUnsignedShort(this.year);
        writer.writeInt(this.history);
        writer.writeInt(this.lowestVersion);
    }
}
