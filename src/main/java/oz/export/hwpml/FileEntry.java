/*
 * Plain holder of a file's path, name and integer size.
 */
package oz.export.hwpml;

public class FileEntry {
  public String path;
  public String name;
  public int size;
}
