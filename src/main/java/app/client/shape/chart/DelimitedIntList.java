/*
 * Holds a list of ints that round-trips through a string joined by a fixed separator, falling back
 * to the sequence 1 to 13 when no list is set.
 */
package app.client.shape.chart;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

public class DelimitedIntList
{
   public IntArrayList values;
   private IntArrayList defaultValues;
   
   public DelimitedIntList()
   {
   }
   /**
    * Each list is passed through the IntArrayList constructor; a list that is null in src stays
    * null here.
    */
   public DelimitedIntList(DelimitedIntList src)
   {
      if (src.values != null)
         values = new IntArrayList(src.values);
      if (src.defaultValues != null)
         defaultValues = new IntArrayList(src.defaultValues);
   }
   /**
    * Always drops the old list first, so an empty string leaves values null and getValuesOrDefault
    * falls back to the defaults. str must not be null. Each part is read with OZ.parseInt.
    */
   public void setFromString(String str)
   {
      if (values != null)
      {
         values = null;
      }
      if (str.length() < 1)
         return;
      
      String[] parts = StringUtil.split("#%$oz*&^", str);      
      if (values == null)
         values = new IntArrayList();
      for (int i = 0; i < parts.length; ++i)
         values.append(OZ.parseInt(parts[i]));      
   }
   public String serialize()
   {
      // Null and empty lists both give "", which setFromString turns back into null values.
      if ((values == null) || (values.length() == 0))
         return "";
      
      ObjectArray parts = new ObjectArray(String.class, values.length());
      for (int i = 0; i < values.length(); ++i)
         parts.set(i, String.valueOf(values.get(i)));
      
      return StringUtil.join("#%$oz*&^", parts);
   }
   public IntArrayList getValuesOrDefault()
   {
      if (values != null)
         return values;
      
      // Built on first need and reused afterwards, holding 1, 2, and so on up to 13.
      if (defaultValues == null)
      {
         defaultValues = new IntArrayList();
         for (int i = 0; i < 13; ++i)
         {
            defaultValues.append(i + 1);
         }
      }
      return defaultValues;
   }
}
