/*
 * Sorts strings in descending natural order by swapping the compareTo operands.
 */
package app.client.util;

class ReverseStringComparator extends StringComparator {
  @Override
  public int compare(String first, String second) {
    return second.compareTo(first);
  }
}
