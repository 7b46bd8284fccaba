package oz.client.annotation;

/**
 * A node of the list HandleDistributor sorts handles with: the handle's position on the axis
 * (key), its index among the handles, and the index of the next node (-1 ends the list).
 */
public class TabPanel {
	public double key;
	public int index;
	public int next = -1;
}
