/*
 * Supplies the fixed index 0 through index(), which reads baseValue.
 */
package oz.export.excel;

public class ConstantIndex {

	/** Get constant 0.
	 */
	private int baseValue() {
		return 0;
	}
	
	public int index() {
		
		return baseValue();
	}
}
