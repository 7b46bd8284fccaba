package oz.export.entity;

import java.util.Map;
import java.util.TreeMap;

import oz.export.excel.ByteUtil;

/**
 * The cells of a sheet by combined key (row in the upper bits, column in the low byte, see
 * ByteUtil.combineBytes), in key order, with the bounds of the keys in use.
 */
public class SlotMap {
	private final TreeMap<Integer, Slot> slots = new TreeMap<Integer, Slot>();
	private int minLow, maxLow, minHigh, maxHigh;

	public Slot getSlot(int key) { return slots.get(key); }
	public void putSlot(int key, Slot slot) { slots.put(key, slot); }
	public Slot getSlotAt(int low, int high) { return getSlot(ByteUtil.combineBytes(low, high)); }
	public Map<Integer, Slot> store() { return slots; }

	/** Works out the smallest and largest low byte and high part over all keys; all 0 when empty. */
	public void recalcBounds() {
		minLow = maxLow = minHigh = maxHigh = 0;
		boolean first = true;
		for (int key : slots.keySet()) {
			int low = key & 0xFF, high = key >>> 8;
			if (first) {
				minLow = maxLow = low;
				minHigh = maxHigh = high;
				first = false;
			} else {
				minLow = Math.min(minLow, low);
				maxLow = Math.max(maxLow, low);
				minHigh = Math.min(minHigh, high);
				maxHigh = Math.max(maxHigh, high);
			}
		}
	}

	public int getMinLow() { return minLow; }
	public int getMaxLow() { return maxLow; }
	public int getMinHigh() { return minHigh; }
	public int getMaxHigh() { return maxHigh; }
}
