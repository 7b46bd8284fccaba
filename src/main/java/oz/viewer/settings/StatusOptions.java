package oz.viewer.settings;

/**
 * The status window of a report: its mode, message and state.
 */
public class StatusOptions {
  public int mode = 1;
  public String message = "";
  private boolean hidden;
  private boolean locked;

  public int getMode() { return mode; }
  public void setMode(int v) { mode = v; }
  public String getMessage() { return message; }
  public void setMessage(String v) { message = v; }
  public boolean isHidden() { return hidden; }
  public void setHidden(boolean v) { hidden = v; }
  public boolean isLocked() { return locked; }
  public void setLocked(boolean v) { locked = v; }

  public void copyTo(StatusOptions o) {
    o.mode = mode; o.message = message; o.hidden = hidden; o.locked = locked;
  }
}
