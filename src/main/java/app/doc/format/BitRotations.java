/*
 * Rotates an int's bits left; a >>> -s shifts right by 32 - s.
 */
package app.doc.format;

class BitRotations {
	/**
	 * 32ビット値を左に循環シフトする。
	 */
	public static int rotateLeft(final int a, final int s) {
		return a << s | a >>> -s;
	}
}
