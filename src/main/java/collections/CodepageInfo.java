package collections;

/**
 * Walks the keys of a DataBuffer2.
 */
public class CodepageInfo extends FontSpec {

	public CodepageInfo(DataBuffer2 table) {
		super(table);
	}

	public int next() {
		return getEntry().getKey();
	}

	public int nextInt() {
		return getEntry().getKey();
	}
}
