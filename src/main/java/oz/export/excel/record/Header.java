package oz.export.excel.record;

/**
 * Header
 * 헤더 정보 (고정 크기)
 */
public class Header {

    /**
     * 헤더 유형 (2바이트)
     */
    public int kind;

    /**
     * 그룹 정보 (2바이트)
     */
    public int group;

    /**
     * 레벨 정보 (2바이트)
     */
    public int level;

    /**
     * 패딩 (12바이트)
     */
    public byte[] pad = new byte[12];

    /**
     * Header 초기화
     * 모든 필드를 0으로 초기화
     */
    public void clear() {
        // Zeroes all three header fields and every padding byte, so a reused Header writes no
        // stale bytes.
        this.kind = 0;
        this.group = 0;
        this.level = 0;
        int i = 0;
        for (i = 0; i < 12; i++) {
            this.pad[i] = 0;
        }
    }

    /**
     * Header 크기 반환 (18 바이트 고정)
     *
     * @return 바이트 크기
     */
    public int size() {
        return 18;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        writer.writeUnsignedShort(this.kind);
        writer.writeUnsignedShort(this.group);
        writer.writeUnsignedShort(this.level);
        // The pad array is always written in full, 12 bytes, whatever its contents.
        int i = 0;
        for (i = 0; i < 12; i++) {
            writer.writeByte(this.pad[i]);
        }
    }
}
