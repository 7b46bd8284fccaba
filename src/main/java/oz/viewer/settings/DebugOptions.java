package oz.viewer.settings;

/**
 * A debug or trace switch of the viewer.
 */
public class DebugOptions {
  private boolean enabled;
  private boolean traceEnabled;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean v) { enabled = v; }
  public boolean isTraceEnabled() { return traceEnabled; }
  public void setTraceEnabled(boolean v) { traceEnabled = v; }

  public void copyTo(DebugOptions o) {
    o.enabled = enabled; o.traceEnabled = traceEnabled;
  }
}
