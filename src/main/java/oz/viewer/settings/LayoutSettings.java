package oz.viewer.settings;

/**
 * How the pages of a report are laid out.
 */
public class LayoutSettings {
  private int horizontalGap;
  private int verticalGap;
  private int layoutMode;
  private boolean sorted;
  private boolean waitForContent;
  private boolean compact;
  private boolean autoScale;
  private int renderMode;
  private String titleText = "";
  private boolean mirrored;

  public int getHorizontalGap() { return horizontalGap; }
  public void setHorizontalGap(int v) { horizontalGap = v; }
  public int getVerticalGap() { return verticalGap; }
  public void setVerticalGap(int v) { verticalGap = v; }
  public int getLayoutMode() { return layoutMode; }
  public void setLayoutMode(int v) { layoutMode = v; }
  public boolean isSorted() { return sorted; }
  public void setSorted(boolean v) { sorted = v; }
  public boolean isWaitForContent() { return waitForContent; }
  public void setWaitForContent(boolean v) { waitForContent = v; }
  public boolean isCompact() { return compact; }
  public void setCompact(boolean v) { compact = v; }
  public boolean isAutoScale() { return autoScale; }
  public void setAutoScale(boolean v) { autoScale = v; }
  public int getRenderMode() { return renderMode; }
  public void setRenderMode(int v) { renderMode = v; }
  public String getTitleText() { return titleText; }
  public void setTitleText(String v) { titleText = v; }
  public boolean isMirrored() { return mirrored; }
  public void setMirrored(boolean v) { mirrored = v; }

  public void copyTo(LayoutSettings o) {
    o.horizontalGap = horizontalGap; o.verticalGap = verticalGap; o.layoutMode = layoutMode;
    o.sorted = sorted; o.waitForContent = waitForContent; o.compact = compact;
    o.autoScale = autoScale; o.renderMode = renderMode; o.titleText = titleText;
    o.mirrored = mirrored;
  }
}
