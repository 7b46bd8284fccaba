package oz.export.excel.record;

/**
 * Ref
 * 참조 정보
 */
public class Ref {
    public int major = 0;
    public int minor = 0;

    /**
     * Ref 크기 반환 (4 바이트)
     *
     * @return 바이트 크기
     */
    public static int size() {
        return 4;
    }
}
