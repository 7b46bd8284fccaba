package oz.viewer.settings;

/**
 * How the report's canvas behaves around a print run and beside a second canvas: printing once
 * shown (the report settings' auto print), closing after the print, and whether the second
 * (active) canvas shows the same document, so that it is repainted with the first.
 */
public class CanvasSettings {
  private final ViewerContext owner;
  private boolean autoClose, linked;

  public CanvasSettings(ViewerContext owner) {
    this.owner = owner;
  }

  public boolean isAutoPrint() { return owner.getSource().isAutoPrint(); }
  public boolean isAutoClose() { return autoClose; }
  public void setAutoClose(boolean b) { autoClose = b; }
  public boolean isLinked() { return linked; }
  public void setLinked(boolean b) { linked = b; }

  public void copyTo(CanvasSettings o) {
    o.autoClose = autoClose; o.linked = linked;
  }
}
