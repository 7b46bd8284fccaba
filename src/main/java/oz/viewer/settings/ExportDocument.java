package oz.viewer.settings;

/**
 * What the CSV save dialog edits for one report: its CSV settings, and the save information
 * (format, directory and file name) of the report's export settings.
 */
public class ExportDocument {
  private final ViewerContext owner;
  private final CsvSettings settings;

  public ExportDocument(ViewerContext owner) {
    this.owner = owner;
    this.settings = new CsvSettings(owner);
  }

  public CsvSettings getSettings() {
    return settings;
  }

  public ExportSettings2 getSaveInfo() {
    return owner.getExportSettings();
  }

  public void copyTo(ExportDocument other) {
    settings.copyTo(other.settings);
  }
}
