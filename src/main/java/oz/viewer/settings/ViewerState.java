package oz.viewer.settings;

/**
 * The state message of the viewer.
 */
public class ViewerState {
  private String message = "";

  public String getMessage() { return message; }
  public void setMessage(String v) { message = v; }

  public void copyTo(ViewerState o) {
    o.message = message;
  }
}
