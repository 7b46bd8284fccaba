/*
 * Type 13 string record: two-byte characters, then charCount runs and phoneticSize bytes.
 */
package oz.export.excel;

public class PhoneticExtendedString extends CellRecord {
	public int charCount;
	public int phoneticSize;
}
