package oz.export.excel.record;

/**
 * Label
 * 레이블 정보 (고정 크기)
 */
public class Label {
    public int kind = 0;
    public int group = 0;
    public int index = 0;
    public byte[] data = new byte[5];
    public int extraA = 0;
    public int extraB = 0;

    /**
     * Label 크기 반환 (14 바이트 고정)
     *
     * @return 바이트 크기
     */
    public static int size() {
        return 14;
    }
}
