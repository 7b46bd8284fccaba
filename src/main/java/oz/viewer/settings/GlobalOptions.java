package oz.viewer.settings;

/**
 * Options shared by every report of the viewer: several documents at once, the length unit and the language (global.language).
 */
public class GlobalOptions {
  private boolean multiDocument;
  private int unit;
  private String language = "";

  public boolean isMultiDocument() { return multiDocument; }
  public void setMultiDocument(boolean v) { multiDocument = v; }
  public int getUnit() { return unit; }
  public void setUnit(int v) { unit = v; }
  public String getLanguage() { return language; }
  public void setLanguage(String v) { language = v; }

  public void copyTo(GlobalOptions o) {
    o.multiDocument = multiDocument; o.unit = unit; o.language = language;
  }
}
