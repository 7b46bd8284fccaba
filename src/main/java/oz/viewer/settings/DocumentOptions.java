package oz.viewer.settings;

/**
 * How a document run is handled: parts, fonts, the command run after loading, and the history.
 */
public class DocumentOptions {
  private boolean multiPart;
  private boolean embedFonts;
  private String postCommand = "";
  private boolean warningEnabled;
  private boolean singleOutput;
  private boolean history;
  private int activeIndex;

  public boolean isMultiPart() { return multiPart; }
  public void setMultiPart(boolean v) { multiPart = v; }
  public boolean isEmbedFonts() { return embedFonts; }
  public void setEmbedFonts(boolean v) { embedFonts = v; }
  /** Command run after the report has loaded; empty for none. */
  public String getPostCommand() { return postCommand; }
  public void setPostCommand(String v) { postCommand = v; }
  public boolean isWarningEnabled() { return warningEnabled; }
  public void setWarningEnabled(boolean v) { warningEnabled = v; }
  public boolean isSingleOutput() { return singleOutput; }
  public void setSingleOutput(boolean v) { singleOutput = v; }
  public boolean hasHistory() { return history; }
  public void setHistory(boolean v) { history = v; }
  public int getActiveIndex() { return activeIndex; }
  public void setActiveIndex(int v) { activeIndex = v; }

  public void copyTo(DocumentOptions o) {
    o.multiPart = multiPart; o.embedFonts = embedFonts; o.postCommand = postCommand;
    o.warningEnabled = warningEnabled; o.singleOutput = singleOutput; o.history = history;
    o.activeIndex = activeIndex;
  }
}
