/*
 * Mutable triple of public ints, each starting at zero.
 */
package oz.export.excel;

public class IntTriple {
	public int first = 0;
	public int second = 0;
	public int third = 0;
}
