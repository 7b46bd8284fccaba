/*
 * Holds a count, a list of int offsets and a byte buffer, all starting empty.
 */
package font.cache;

import collections.IntArrayList;
import collections.OZByteArray;

public class GlyphTableData
{
   public int count;
   public IntArrayList offsets;
   public OZByteArray bytes;
   public GlyphTableData()
   {
      super();
      count = 0;
      offsets = new IntArrayList();
      bytes = new OZByteArray();
   }
   
}
