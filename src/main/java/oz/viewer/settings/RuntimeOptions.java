package oz.viewer.settings;

/**
 * How one report runs in the viewer: the workspace mode it was opened in (ReportSession copies the
 * application's), whether it opens in a window of its own, runs as a batch, shares its settings
 * with its child reports, the stub level of the viewer panels, and the base path of its resources
 * (the report's base path).
 */
public class RuntimeOptions {
  private final ViewerContext owner;
  /** The workspace mode (2: driven by a script host). */
  public int mode;
  private boolean newWindow, batch, suspended;
  private int stubLevel;

  public RuntimeOptions(ViewerContext owner) {
    this.owner = owner;
  }

  /** The language the report runs in (global.language), as the template parser takes it. */
  public String getMode() { return owner.getGlobalOptions().getLanguage(); }
  public boolean isNewWindow() { return newWindow; }
  /** Sets whether the report opens in a window of its own (isNewWindow). */
  public void setMode(boolean newWindow) { this.newWindow = newWindow; }
  public boolean isBatch() { return batch; }
  public void setBatch(boolean b) { batch = b; }
  /** The run was suspended (the session stops its loop if the viewer is still busy). */
  public boolean isSuspended() { return suspended; }
  public void setSuspended(boolean b) { suspended = b; }
  public int getStubLevel() { return stubLevel; }
  public void setStubLevel(int level) { stubLevel = level; }
  /** The child reports share this report's settings (the data requests' shared flag). */
  public boolean isShared() { return owner.getRequests().isShared(); }
  public String getBasePath() { return owner.getBasePath(); }

  public void copyTo(RuntimeOptions o) {
    o.mode = mode; o.newWindow = newWindow; o.batch = batch; o.stubLevel = stubLevel;
    o.suspended = suspended;
  }
}
