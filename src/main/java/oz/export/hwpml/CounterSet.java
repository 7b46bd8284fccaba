package oz.export.hwpml;

/**
 * A named running count kept by the HWP and Word writers across pages, e.g. how many images or
 * shapes of one kind were written so far; next() hands out the following number.
 */
public class CounterSet {
	private final String name;
	private int count;

	public CounterSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int next() {
		return ++count;
	}
}
