/*
 * Type 12 string record: single-byte characters, then charCount runs and phoneticSize bytes.
 */
package oz.export.excel;

public class PhoneticRichString extends CellRecord {
	public int charCount;
	public int phoneticSize;
}
