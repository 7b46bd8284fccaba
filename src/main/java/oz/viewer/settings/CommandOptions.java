package oz.viewer.settings;

/**
 * Commands the host asks for: callback and close.
 */
public class CommandOptions {
  private boolean callbackEnabled;
  private boolean close;

  public boolean isCallbackEnabled() { return callbackEnabled; }
  public void setCallbackEnabled(boolean v) { callbackEnabled = v; }
  public boolean hasClose() { return close; }
  public void setClose(boolean v) { close = v; }

  public void copyTo(CommandOptions o) {
    o.callbackEnabled = callbackEnabled; o.close = close;
  }
}
