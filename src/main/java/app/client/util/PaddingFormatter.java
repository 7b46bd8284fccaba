/*
 * Fills a template's marker slots with the characters of a value. parse strips leading front_,
 * back_ and trim_ options, requires an underscore as the second remaining character, and splits
 * each template character into its own entry of chars while counting those equal to fillChar2 as
 * slots. format then writes the value into those slots, left to right from the value's start or
 * right to left from its end, and joins all entries. format writes into chars in place, so each
 * call changes the entries parse built.
 */
package app.client.util;

import collections.OZ;
import collections.ObjectArray;

public class PaddingFormatter {
  private String fillChar = "";
  private String fillChar2 = "";
  private int fillCount = 0;
  private ObjectArray chars = new ObjectArray(String.class);
  private boolean front = false;
  private boolean trim = false;

  /**
   * Resets front, trim and fillCount before any check, so a rejected pattern still clears them;
   * chars is rebuilt only on success.
   */
  public boolean parse(String padding) {
    this.front = false;
    this.trim = false;
    this.fillCount = 0;

    if (padding.length() < 2) return false;

    // Leading "front_", "back_" and "trim_" options may appear in any order
    while (true) {
      // A later front_ or back_ overrides an earlier one, so back_front_ ends with front true.
      if (padding.indexOf("front_") == 0) {
        this.front = true;
        padding = padding.substring(6);
        continue;
      }
      if (padding.indexOf("back_") == 0) {
        this.front = false;
        padding = padding.substring(5);
        continue;
      }
      if (padding.indexOf("trim_") != 0) break;
      this.trim = true;
      padding = padding.substring(5);
    }

    if (padding.length() < 2) return false;
    if (padding.charAt(1) != '_') return false;

    this.fillChar = OZ.substringFrom(padding, 2);
    this.fillChar2 = OZ.substring(padding, 0, 1);

    int len = this.fillChar.length();
    this.chars.reset();
    for (int i = 0; i < len; i++) {
      String ch = new String(new char[] { this.fillChar.charAt(i) });
      if (ch.equals(this.fillChar2)) this.fillCount++;
      this.chars.appendIndex(ch);
    }
    return true;
  }

  public String format(String str) {
    return format(str, false);
  }

  public String format(String str, boolean zeroFill) {
    int strLen = str.length();
    if (0 == strLen) return str;
    if (0 == this.fillCount) return str;

    int sz = this.chars.length();
    int fills = this.fillCount;
    int limit;
    int i;
    if (zeroFill) {
      // Left-pads with zeros up to the slot count, e.g. "7" with three slots becomes "007"; a
      // value as long as the slot count or longer gets no zeros, since limit is then zero or
      // negative.
      limit = fills - strLen;
      for (i = 0; i < limit; i++) {
        str = "0" + str;
      }
      strLen = str.length();
    }

    if (this.front) {
      for (i = 0; i < sz; i++) {
        if (((String) this.chars.getAt(i)).equals(this.fillChar2)) {
          // Unless trim is set, the last slot takes the rest of the value: slots ### with "12345"
          // get 1, 2, then "345", giving "12345", or just "3" with trim, giving "123".
          if ((1 == fills) && (strLen >= 1)) {
            if (this.trim) {
              strLen--;
              this.chars.put(
                  i,
                  new String(
                      new char[] { str.charAt(str.length() - strLen - 1) }));
              break;
            }

            this.chars.put(i, str.substring(str.length() - strLen));
            break;
          } else if (strLen > 0) {
            strLen--;
            this.chars.put(i, new String(
                new char[] { str.charAt(str.length() - strLen - 1) }));
          } else if (this.trim) {
            this.chars.put(i, "");
          }
          fills--;
        }
      }
    } else {
      for (i = sz - 1; i >= 0; i--) {
        if (((String) this.chars.getAt(i)).equals(this.fillChar2)) {
          if ((1 == fills) && (strLen >= 1)) {
            if (this.trim) {
              strLen--;
              this.chars.put(i, new String(new char[] { str
                  .charAt(strLen) }));
              break;
            }

            this.chars.put(i, OZ.substring(str, 0, strLen));
            break;
          } else if (strLen > 0) {
            strLen--;
            this.chars.put(i, new String(new char[] { str
                .charAt(strLen) }));
          } else if (this.trim) {
            this.chars.put(i, "");
          }
          fills--;
        }
      }
    }
    String result = "";
    for (i = 0; i < sz; i++) {
      result = result + (String) this.chars.getAt(i);
    }
    return result;
  }
}
