package oz.viewer.settings;

/**
 * Where a report's data comes from: its type (3 for parameter data), the data text and path.
 */
public class DataInfo {
  private int type;
  private String dataText = "";
  private String dataPath = "";
  private String dataName = "";

  public int getType() { return type; }
  public void setType(int v) { type = v; }
  public String getDataText() { return dataText; }
  public void setDataText(String v) { dataText = v; }
  public String getDataPath() { return dataPath; }
  public void setDataPath(String v) { dataPath = v; }
  public String getDataName() { return dataName; }
  public void setDataName(String v) { dataName = v; }

  public void copyTo(DataInfo o) {
    o.type = type; o.dataText = dataText; o.dataPath = dataPath; o.dataName = dataName;
  }
}
