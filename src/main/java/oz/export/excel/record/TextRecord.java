package oz.export.excel.record;

import collections.OZ;

/**
 * Text record
 * Text record 정보를 나타낸다
 */
public class TextRecord {

    /**
     * 레코드 종류 (크기 및 길이 필드 형식 결정에 사용)
     */
    public int kind = 0;

    /**
     * 텍스트 내용
     */
    public String text = "";

    /**
     * TextRecord 크기 반환 (kind에 따라 31 또는 112)
     *
     * @return 바이트 크기
     */
    public int size() {
        int ret = 0;

        // kind below 8 gives 31 bytes; any other kind gives 112.
        if (this.kind < 8) {
            ret = 31;
        } else {
            ret = 112;
        }

        return ret;
    }

    /**
     * WorkbookWriter에 기록
     * <p>
     * 길이 필드 뒤에 공백(32)으로 채운 고정 크기 버퍼를 기록한다.
     *
     * @param writer 출력 대상
     */
    public void write(oz.export.excel.WorkbookWriter writer) {
        int sz = this.size();

        // kind up to 16 uses a one-byte length field, larger kinds a two-byte one. The text buffer
        // fills whatever remains of size().
        if (this.kind <= 16) {
            writer.writeByte(this.text.length());
            sz--;
        } else {
            writer.writeUnsignedShort(this.text.length());
            sz -= 2;
        }

        // The buffer is space-filled so text shorter than sz is padded. For example, kind 3 gives
        // a 1-byte length plus a 30-byte buffer.
        byte[] buffer = new byte[sz];
        java.util.Arrays.fill(buffer, 0, sz, (byte) 32);
        OZ.putStringBytes(buffer, this.text);

        writer.write(buffer, 0, sz);
    }

    /** The record body length, as RecordWriter writes it into the header. */
    public int length() {
        return size();
    }
}
