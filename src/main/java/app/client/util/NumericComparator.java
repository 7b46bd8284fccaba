package app.client.util;

import collections.OZ;

class NumericComparator extends StringComparator {

  @Override
  public int compare(String s1, String s2) {
    // Compares by numeric value, not by text. Equal values give 0 even for different strings.
    double a = OZ.toDouble(s1);
    double b = OZ.toDouble(s2);
    int c = a > b ? 1 : (a == b ? 0 : -1);
    return c;
  }
}
