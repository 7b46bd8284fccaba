package oz.script.ops;

/**
 * An int value of the formula interpreter, as it stands on the evaluation stack.
 */
public class IntValue {
	private final int value;

	public IntValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public int value() {
		return value;
	}

	public int intValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
