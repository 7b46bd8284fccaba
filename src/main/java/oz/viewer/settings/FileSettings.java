package oz.viewer.settings;

/**
 * The stored data a report brings along: attributes, data path and encoded data.
 */
public class FileSettings {
  private java.util.Hashtable attributes;
  private String dataPath = "";
  private String encodedData = "";

  public java.util.Hashtable getAttributes() { return attributes; }
  public void setAttributes(java.util.Hashtable v) { attributes = v; }
  public String getDataPath() { return dataPath; }
  public void setDataPath(String v) { dataPath = v; }
  public String getEncodedData() { return encodedData; }
  public void setEncodedData(String v) { encodedData = v; }

  public void copyTo(FileSettings o) {
    o.attributes = attributes; o.dataPath = dataPath; o.encodedData = encodedData;
  }
}
