package oz.viewer.settings;

/**
 * The UI the report templates are parsed for.
 */
public class UiOptions {
  private String name = "";

  public String getName() { return name; }
  public void setName(String v) { name = v; }

  public void copyTo(UiOptions o) {
    o.name = name;
  }
}
