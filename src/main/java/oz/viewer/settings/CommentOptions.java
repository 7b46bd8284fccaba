package oz.viewer.settings;

/**
 * The comment (pen) settings of a report: whether comments are on, the comment bar and input
 * mode, which pens the bar offers and which one is selected (tool 0 pen, 1 highlighter, 2
 * eraser), with the width and colour of each.
 */
public class CommentOptions {
  // inputMode: the view starts in (form) input mode; off is the comment (pen) mode, with the pen bar.
  private boolean enabled, inputMode = true, commentMode, commentBarVisible, hiddenAtInput, confirmClear;
  private boolean pen = true, highlighter = true, eraser = true;
  private int tool;
  private int penWidth = 1, penColor, highlightWidth = 10, highlightColor = 0xFFFF00, opacity = 50;
  private int eraserWidth = 10, commitInterval;
  private boolean cursorHidden, formEnabled, visible = true;
  private final EventOptions eventOptions = new EventOptions();

  public CommentOptions(GlobalOptions global) {
    this.global = global;
  }

  /** Comments are on for the report. */
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public boolean isCommentEnabled() { return enabled; }
  public boolean isInputMode() { return inputMode; }
  /** The view is in normal mode, not in comment input mode (ViewerActions.getState()). */
  public boolean isNormalMode() { return inputMode; }
  /** Comments are on, so the popup offers the comment mode. */
  public boolean isCommentSupported() { return enabled; }
  public void setInputMode(boolean b) { inputMode = b; }
  public boolean isCommentMode() { return commentMode; }
  public void setCommentMode(boolean b) { commentMode = b; }
  public boolean isCommentBarVisible() { return commentBarVisible; }
  public void setCommentBarVisible(boolean b) { commentBarVisible = b; }
  /** Comments are hidden while the form is in input mode. */
  public boolean isCommentHiddenAtInput() { return hiddenAtInput; }
  public void setHideCommentAtInputMode(boolean b) { hiddenAtInput = b; }
  public boolean isConfirmClear() { return confirmClear; }
  public void setConfirmClear(boolean b) { confirmClear = b; }

  /** The pens the comment bar offers. */
  public boolean hasPen() { return pen; }
  public void setPen(boolean b) { pen = b; }
  public boolean hasHighlighter() { return highlighter; }
  public void setHighlighter(boolean b) { highlighter = b; }
  public boolean hasEraser() { return eraser; }
  public void setEraser(boolean b) { eraser = b; }

  /** The selected tool: 0 pen, 1 highlighter, 2 eraser. */
  public int getTool() { return tool; }
  public void setTool(int t) { tool = t; }
  public boolean isPen() { return tool == 0; }
  public boolean isPenSelected() { return tool == 0; }
  public boolean isHighlighter() { return tool == 1; }
  public boolean isHighlightSelected() { return tool == 1; }
  public boolean isEraser() { return tool == 2; }

  public int getPenWidth() { return penWidth; }
  public void setPenWidth(int w) { penWidth = w; }
  /** The pen colour as rgb. */
  public int getPenColor() { return penColor; }
  public void setPenColor(int c) { penColor = c; }
  public int getHighlightWidth() { return highlightWidth; }
  public void setHighlightWidth(int w) { highlightWidth = w; }
  public int getHighlighterWidth() { return highlightWidth; }
  public int getHighlighterColor() { return highlightColor; }
  public void setHighlighterColor(int c) { highlightColor = c; }
  public void setHighlightColor(int c) { highlightColor = c; }
  /** The highlighter's opacity in percent, and as the alpha (0..255) it gives. */
  public int getOpacity() { return opacity; }
  public void setOpacity(int p) { opacity = p; }
  public int getHighlighterAlpha() { return (int) (opacity * 2.55); }
  /** The pen type the drawing panel uses: the selected tool. */
  public int getPenType() { return tool; }
  /** The colour of the selected tool (rgb; the pen is drawn opaque). */
  public int getColorRgb() { return (tool == 1 ? highlightColor : penColor) & 0xFFFFFF; }
  public int getColorArgb() { return getColorRgb(); }
  public int getThickness() { return penWidth; }
  public int getHighlightThickness() { return highlightWidth; }
  /** Selecting a tool in the pen bar. */
  public void setPenActive(boolean b) { if (b) tool = 0; }
  public void setHighlightActive(boolean b) { if (b) tool = 1; }
  public void setEraserActive(boolean b) { if (b) tool = 2; }
  /** Milliseconds after which a stroke is committed; 0 commits at once. */
  public int getCommitInterval() { return commitInterval; }
  public void setCommitInterval(int ms) { commitInterval = ms; }
  public boolean isCursorHidden() { return cursorHidden; }
  public void setCursorHidden(boolean b) { cursorHidden = b; }
  public int getEraserWidth() { return eraserWidth; }
  public void setEraserWidth(int w) { eraserWidth = w; }

  /** The comment bar of the form is on (the pen bar shows the tools allowed here), and shown. */
  public boolean isFormEnabled() { return formEnabled; }
  public void setFormEnabled(boolean b) { formEnabled = b; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean b) { visible = b; }
  /** The form's event switches. */
  public EventOptions getEventOptions() { return eventOptions; }

  // ---- the same group as the hub reads it under getEnvironment() and getEditSettings() (all
  // three are handed to the pen toolbar's updateSettings): where the viewer runs, and editing ----
  /** What the report's title information allows. */
  public static class TitleInfo {
    private boolean multiDocumentRestricted;
    public boolean isMultiDocumentRestricted() { return multiDocumentRestricted; }
    public void setMultiDocumentRestricted(boolean b) { multiDocumentRestricted = b; }
  }

  private boolean plugin, ready, silent, dirtyFlag, editing, designing;
  /** The viewer's global options: the application locale is their language (global.language). */
  private final GlobalOptions global;
  private java.util.List<Object> documentList = new java.util.ArrayList<>();
  private final TitleInfo titleInfo = new TitleInfo();

  /** The viewer runs as a browser plug-in; it is ready; it runs silent. */
  public boolean isPlugin() { return plugin; }
  public void setPlugin(boolean b) { plugin = b; }
  public boolean isReady() { return ready; }
  public void setReady(boolean b) { ready = b; }
  public boolean isSilent() { return silent; }
  public void setSilent(boolean b) { silent = b; }
  /** The report changed since it was saved. */
  public boolean isDirtyFlag() { return dirtyFlag; }
  public void setDirtyFlag(boolean b) { dirtyFlag = b; }
  public String getLocale() { return global.getLanguage(); }
  /** The documents of a multi-document run. */
  public java.util.List<Object> getDocumentList() { return documentList; }
  public TitleInfo getTitleInfo() { return titleInfo; }
  /** The report is being edited, or designed. */
  public boolean isEditing() { return editing; }
  public void setEditing(boolean v) { editing = v; }
  public boolean isDesigning() { return designing; }
  public void setDesigning(boolean v) { designing = v; }

  public void copyFrom(CommentOptions o) {
    plugin = o.plugin; ready = o.ready; silent = o.silent; dirtyFlag = o.dirtyFlag;
    editing = o.editing; designing = o.designing;
    titleInfo.multiDocumentRestricted = o.titleInfo.multiDocumentRestricted;
    documentList = new java.util.ArrayList<>(o.documentList);
    formEnabled = o.formEnabled; visible = o.visible; o.eventOptions.copyTo(eventOptions);
    enabled = o.enabled; inputMode = o.inputMode; commentMode = o.commentMode;
    commentBarVisible = o.commentBarVisible; hiddenAtInput = o.hiddenAtInput;
    confirmClear = o.confirmClear; pen = o.pen; highlighter = o.highlighter; eraser = o.eraser;
    tool = o.tool; penWidth = o.penWidth; penColor = o.penColor; highlightWidth = o.highlightWidth;
    highlightColor = o.highlightColor; opacity = o.opacity; eraserWidth = o.eraserWidth;
    commitInterval = o.commitInterval; cursorHidden = o.cursorHidden;
  }

  public void copyTo(CommentOptions o) {
    o.copyFrom(this);
  }
}
