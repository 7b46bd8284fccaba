package oz.export.excel.record;

/**
 * Dim
 * 너비와 높이
 */
public class Dim {
    public int numerator;
    public int denominator;

    /**
     * Dim 크기 반환 (4 바이트)
     *
     * @return 바이트 크기
     */
    public int length() {
        return 4;
    }

    /**
     * WorkbookWriter에 기록
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        // numerator is written before denominator.
        writer.writeUnsignedShort(this.numerator);
        writer.writeUnsignedShort(this.denominator);
    }
}
