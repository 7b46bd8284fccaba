package oz.viewer.settings;

/**
 * Event switches of a report.
 */
public class EventOptions {
  private boolean suppressed;
  private boolean inputEventEnabled;
  private boolean notifyEnabled;

  public boolean isSuppressed() { return suppressed; }
  public void setSuppressed(boolean v) { suppressed = v; }
  public boolean isInputEventEnabled() { return inputEventEnabled; }
  public void setInputEventEnabled(boolean v) { inputEventEnabled = v; }
  public boolean isNotifyEnabled() { return notifyEnabled; }
  public void setNotifyEnabled(boolean v) { notifyEnabled = v; }

  public void copyTo(EventOptions o) {
    o.suppressed = suppressed; o.inputEventEnabled = inputEventEnabled;
    o.notifyEnabled = notifyEnabled;
  }
}
