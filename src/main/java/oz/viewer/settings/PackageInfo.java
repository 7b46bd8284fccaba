package oz.viewer.settings;

/**
 * The report package (OZP) a report is opened from in package mode: the root folder inside the
 * package, and its entries: the main report and the further entries by index.
 */
public class PackageInfo {
  private String root = "";
  private final Entries entries = new Entries();

  public String getRoot() { return root; }
  public void setRoot(String s) { root = s; }
  public Entries getEntries() { return entries; }

  /** The entries of the package: the main report's path and the other entries in order. */
  public static class Entries {
    private String main = "";
    private final java.util.List<String> list = new java.util.ArrayList<>();

    public String getMain() { return main; }
    public void setMain(String s) { main = s; }
    /** The entry at index, "" past the end. */
    public String getEntry(int index) { return index >= 0 && index < list.size() ? list.get(index) : ""; }
    public void addEntry(String s) { list.add(s); }
  }

  public void copyTo(PackageInfo o) {
    o.root = root; o.entries.main = entries.main;
    o.entries.list.clear();
    o.entries.list.addAll(entries.list);
  }
}
