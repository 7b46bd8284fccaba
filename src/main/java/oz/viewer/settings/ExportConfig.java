package oz.viewer.settings;

/**
 * Export configuration of the viewer: whether exporting is on, the HTML output mode and directory
 * mode (how linked pages are split into files), and the Word export's file merging.
 */
public class ExportConfig {
  /** The HTML output: for PDF, protected, or split by file. */
  public static class OutputMode {
    private boolean pdf, protectedOutput, splitByFile;
    public boolean isPdf() { return pdf; }
    public void setPdf(boolean b) { pdf = b; }
    public boolean isProtected() { return protectedOutput; }
    public void setProtected(boolean b) { protectedOutput = b; }
    public boolean isSplitByFile() { return splitByFile; }
    public void setSplitByFile(boolean b) { splitByFile = b; }
  }

  /** Pages written into folders, down to the given level. */
  public static class DirectoryMode {
    private boolean enabled;
    private int level;
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean b) { enabled = b; }
    public int getLevel() { return level; }
    public void setLevel(int n) { level = n; }
  }

  /** The Word export writes all sections into one file. */
  public static class WordConfig {
    private boolean mergeToOneFile;
    public boolean isMergeToOneFile() { return mergeToOneFile; }
    public void setMergeToOneFile(boolean b) { mergeToOneFile = b; }
  }

  private boolean exportEnabled = true;
  private final OutputMode outputMode = new OutputMode();
  private final DirectoryMode directoryMode = new DirectoryMode();
  private final WordConfig wordConfig = new WordConfig();

  public boolean isExportEnabled() { return exportEnabled; }
  public void setExportEnabled(boolean b) { exportEnabled = b; }
  public OutputMode getOutputMode() { return outputMode; }
  public DirectoryMode getDirectoryMode() { return directoryMode; }
  public WordConfig getWordConfig() { return wordConfig; }

  public void copyTo(ExportConfig o) {
    o.exportEnabled = exportEnabled;
    o.outputMode.pdf = outputMode.pdf; o.outputMode.protectedOutput = outputMode.protectedOutput;
    o.outputMode.splitByFile = outputMode.splitByFile;
    o.directoryMode.enabled = directoryMode.enabled; o.directoryMode.level = directoryMode.level;
    o.wordConfig.mergeToOneFile = wordConfig.mergeToOneFile;
  }
}
