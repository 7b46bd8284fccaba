package oz.viewer.settings;

/**
 * How forms are handled: form mode, the form flags (bit 1 also switches form mode on) and the form language.
 */
public class FormOptions {
  private boolean formMode;
  private int flags;
  private String language = "";

  public boolean isFormMode() { return formMode; }
  public void setFormMode(boolean v) { formMode = v; }
  public int getFlags() { return flags; }
  public void setFlags(int v) { flags = v; }
  public String getLanguage() { return language; }
  public void setLanguage(String v) { language = v; }

  public void copyTo(FormOptions o) {
    o.formMode = formMode; o.flags = flags; o.language = language;
  }
}
