/*
 * Mutable pair of public ints, both set by the constructor.
 */
package oz.export.excel;

public class IntPair {
	public int first;
	public int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
