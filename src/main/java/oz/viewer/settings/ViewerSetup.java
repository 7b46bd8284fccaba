package oz.viewer.settings;

/**
 * The viewer's own configuration: the global scripts run before and after a report, the option codes handed to the report engine, the UI name and form options.
 */
public class ViewerSetup {
  private String globalScriptA = "";
  private String globalScriptB = "";
  private int renderOption;
  private int layoutOption;
  private int printOption;
  private int exportOption;
  private int displayOption;
  private int textOption;
  private int scriptOption;
  private String compatibilityOptions = "";

  public String getGlobalScriptA() { return globalScriptA; }
  public void setGlobalScriptA(String v) { globalScriptA = v; }
  public String getGlobalScriptB() { return globalScriptB; }
  public void setGlobalScriptB(String v) { globalScriptB = v; }
  public int getRenderOption() { return renderOption; }
  public void setRenderOption(int v) { renderOption = v; }
  public int getLayoutOption() { return layoutOption; }
  public void setLayoutOption(int v) { layoutOption = v; }
  public int getPrintOption() { return printOption; }
  public void setPrintOption(int v) { printOption = v; }
  public int getExportOption() { return exportOption; }
  public void setExportOption(int v) { exportOption = v; }
  public int getDisplayOption() { return displayOption; }
  public void setDisplayOption(int v) { displayOption = v; }
  public int getTextOption() { return textOption; }
  public void setTextOption(int v) { textOption = v; }
  public int getScriptOption() { return scriptOption; }
  public void setScriptOption(int v) { scriptOption = v; }
  public String getCompatibilityOptions() { return compatibilityOptions; }
  public void setCompatibilityOptions(String v) { compatibilityOptions = v; }

  public void copyTo(ViewerSetup o) {
    o.globalScriptA = globalScriptA; o.globalScriptB = globalScriptB; o.renderOption = renderOption;
    o.layoutOption = layoutOption; o.printOption = printOption; o.exportOption = exportOption;
    o.displayOption = displayOption; o.textOption = textOption; o.scriptOption = scriptOption;
    o.compatibilityOptions = compatibilityOptions;
  }
}
