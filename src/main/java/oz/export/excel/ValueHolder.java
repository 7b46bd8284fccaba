/*
 * Wraps one private int, which setValue replaces.
 */
package oz.export.excel;

public class ValueHolder  {
	private int value;

	public void setValue(int value) {
		this.value = value;
	}
}
