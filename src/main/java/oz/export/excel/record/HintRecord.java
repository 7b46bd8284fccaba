package oz.export.excel.record;

/** The data validations header record: options, position of the input window, the drop down object id and the number of validations. */
public class HintRecord {
    public int options;
    public int left;
    public int top;
    public int objectId;
    public int count;

    public int length() {
        return 18;
    }

    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.options);
        writer.writeInt(this.left);
        writer.writeInt(this.top);
        writer.writeInt(this.objectId);
        writer.writeInt(this.count);
    }
}
