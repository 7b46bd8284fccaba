package oz.viewer.controls;

/**
 * A combo box entry: the value it stands for and the label it shows.
 */
public class ZoomItem {
  public final Object value;
  public final String label;

  public ZoomItem(Object value, String label) {
    this.value = value;
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
