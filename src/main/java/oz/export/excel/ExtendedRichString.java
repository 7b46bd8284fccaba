/*
 * SharedStringTable treats this as type 5: two-byte characters, then extDataSize extra bytes.
 */
package oz.export.excel;

public class ExtendedRichString extends CellRecord {
	public int extDataSize;
}
