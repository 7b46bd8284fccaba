/*
 * Pairs a string with an offset for the ra.conf search. indexOf finds a substring from a cursor's
 * offset, or from zero for a plain string, and returns a new cursor at the hit, or null; skip
 * returns a moved copy. None of these methods changes a cursor in place. compareUpTo compares the
 * remaining texts cut to the shorter length, so a prefix compares equal.
 */
package oz.project;

import collections.OZ;

class TextCursor
{
  public String text;
  public int offset = 0;
  public TextCursor()
  {
    this("", 0);
  }
  public TextCursor(String textX)
  {
    this(textX, 0);
  }
  public TextCursor(String textX, int offsetX)
  {
    this.text = textX;
    this.offset = offsetX;
  }
  public TextCursor skip(int offsetAmount)
  {
    TextCursor i = new TextCursor(this.text);
    i.offset = this.offset + offsetAmount;
    return i;
  }
  public static TextCursor indexOf(Object text, String search)
  {
    TextCursor tt;
    tt = null;
    if (text instanceof String)
    {
      tt = new TextCursor((String) text, 0);
    }
    else
    {
      tt = (TextCursor) text;
    }
    int index = tt.text.indexOf(search, tt.offset);
    if (index == -1)
    {
      return null;
    }
    TextCursor ti = new TextCursor(tt.text, index);
    return ti;
  }
  public static int compare(TextCursor tx, TextCursor tx2)
  {
    return compareUpTo(tx, tx2, Integer.MAX_VALUE);
  }
  public static int compareUpTo(TextCursor tx, TextCursor tx2, int n)
  {
    int maxCompare = Math.min(tx.text.length() - tx.offset, tx2.text.length()
        - tx2.offset);
    String sub1 = OZ.slice(tx.text, tx.offset, maxCompare);
    String sub2 = OZ.slice(tx2.text, tx2.offset, maxCompare);
    return OZ.compareStrings(sub1, sub2);
  }
}
