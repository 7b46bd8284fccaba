package collections;

/**
 * Walks the keys of a IntObjectMap.
 */
public class CodepageInfo extends FontSpec {

	public CodepageInfo(IntObjectMap table) {
		super(table);
	}

	public int next() {
		return getEntry().getKey();
	}

	public int nextInt() {
		return getEntry().getKey();
	}
}
