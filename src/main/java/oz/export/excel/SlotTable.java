package oz.export.excel;

/**
 * 슬롯 테이블 (인덱스 매핑)
 * <p>
 * 인덱스 1~14에 대한 슬롯 번호를 제공한다.
 */
public class SlotTable {

    /**
     * 슬롯 매핑 배열.
     * <p>
     * 인덱스 0, 15, 16의 값은 0이다.
     */
    public static final int[] table = {
        0, 9, 8, 12, 13, 11, 1, 3, 5, 7, 20, 27, 28, 34, 37, 0, 0
    };

}
