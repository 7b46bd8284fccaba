/*
 * Plain holder of a label, a value and start and end positions that default to -1.
 */
package app.client.util;

public class Range {
  public String label = "";
  public String value = "";
  public int start = -1;
  public int end = -1;
}
