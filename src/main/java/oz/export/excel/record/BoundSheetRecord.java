package oz.export.excel.record;

/**
 * BIFF BOUNDSHEET record (0x85): a sheet's stream position, options and name; 7 bytes plus the
 * name.
 */
public class BoundSheetRecord {
    public int position = 0;
    public int options = 0;
    public int nameLength = 0;
    public byte[] name = null;

    /**
     * BoundSheetRecord 크기 반환 (7 + name.length)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 7 + this.name.length;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // position takes 4 bytes here, unlike the 2-byte position of the other records.
        writer.writeInt(this.position);
        writer.writeUnsignedShort(this.options);
        writer.writeByte(this.nameLength);
        writer.write(this.name, 0, this.name.length);
    }
}
