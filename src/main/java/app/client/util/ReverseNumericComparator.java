package app.client.util;

import collections.OZ;

/**
 * Orders strings by their numeric value, larger first.
 */
class ReverseNumericComparator extends StringComparator
{
   // compares the numeric values in descending order
   @Override
   public int compare (String sValue1, String sValue2)
   {
      double fV2 = OZ.toDouble (sValue2);
      double fV1 = OZ.toDouble (sValue1);
      // Arguments are swapped, so "10" sorts before "9".
      return fV2 > fV1 ? 1 :
         fV2 == fV1 ? 0 : -1;
   }
}
