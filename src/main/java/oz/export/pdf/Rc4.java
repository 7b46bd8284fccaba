/*
 * Implements the RC4 stream cipher: setKey builds the 256-entry permutation from the key, and
 * nextKeystreamByte produces one keystream byte per call. transform re-keys first, so every call
 * starts the keystream afresh, and the same call both encrypts and decrypts the array in place.
 */
package oz.export.pdf;

public class Rc4 {
	public Rc4() {
		this(null);
	}

	public Rc4(byte[] bytes) {
		index = 0;
		index2 = 0;
		state = new int[257];
		STATE_SIZE = 256;
		if (bytes != null) {
			setKey(bytes);
		}
	}

	public void setKey(byte[] key_bytes) {
		key = key_bytes;
		for (int n = 0; n < STATE_SIZE; n++) {
			state[n] = n;
		}
		int i = 0;
		for (int n = 0; n < STATE_SIZE; n++) {
			// The key repeats cyclically across the 256 steps.
			i = (i + state[n] + (key_bytes[n % key_bytes.length] & 0xff)) & 0xff;
			int temp = state[n];
			state[n] = state[i];
			state[i] = temp;
		}
		index = 0;
		index2 = 0;
	}

	public int nextKeystreamByte() {
		index = (index + 1) & 0xff;
		index2 = (index2 + state[index]) & 0xff;
		int s = state[index];
		state[index] = state[index2];
		state[index2] = s;
		s = (s + state[index]) & 0xff;
		int next = state[s];
		return next;
	}

	public void transform(byte[] output) {
		setKey(key);
		for (int i = 0; i < output.length; i++) {
			output[i] ^= nextKeystreamByte();
		}
	}

	@Override
	public String toString() {
		return "rc4";
	}

	private int index;
	private int index2;
	private int[] state;
	private byte[] key;
	private final int STATE_SIZE;
}
