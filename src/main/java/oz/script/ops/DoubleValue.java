package oz.script.ops;

/**
 * A double value of the formula interpreter, as it stands on the evaluation stack.
 */
public class DoubleValue {
	private final double value;

	public DoubleValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public double value() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	/** The value truncated toward zero. */
	public int getInt() {
		return (int) value;
	}

	public int getIntValue() {
		return (int) value;
	}

	public int intValue() {
		return (int) value;
	}

	public int toInt() {
		return (int) value;
	}

	public String toString() {
		return Double.toString(value);
	}
}
