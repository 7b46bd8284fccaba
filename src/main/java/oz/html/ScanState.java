/*
 * Mutable match result (found flag, start offset, length) reused by each scanner call.
 */
package oz.html;

public class ScanState {

	public boolean matched = false;
	public int start = 0, length = 0;

	public void reset() {
		matched = false;
		start = 0;
		length = 0;
	}

}
