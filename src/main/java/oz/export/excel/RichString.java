/*
 * Type 4 string record: single-byte characters, then extDataSize extra bytes.
 */
package oz.export.excel;

public class RichString extends CellRecord {
	public int extDataSize;
}
