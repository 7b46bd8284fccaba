package oz.export.excel.record;

/**
 * Rec
 * 기록 정보
 */
public class Rec {
    public int recordId;
    public int reserved;
    public int buildId;

    /**
     * Rec 크기 반환 (8 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 8;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.recordId);
        writer.writeUnsignedShort(this.reserved);
        // buildId is written as a 4-byte int.
        writer.writeInt(this.buildId);
    }
}
