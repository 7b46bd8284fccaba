/*
 * Maps Java locales to numeric locale IDs and those IDs to code page numbers, using tables filled
 * once in the static block. getLcid looks the locale up in localeToLcid, and getCodepage passes
 * that ID through the codepages table, so both lookups rely on the static block, which class
 * initialization runs before either can be called. lcidTable holds the reverse mapping from each
 * ID to a single locale. The field initializer for localeToLcid comes before the static block in
 * the source, so the map already exists when the block starts filling it.
 */
package collections;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LocaleCodes {
   static IntObjectMap lcidTable;
   static ChainedHashMap localeToLcid = new ChainedHashMap();
   static IntIntMap codepages;

   public static int getLcid(Locale locale) {
      // An unmapped locale gives 0; otherwise the stored Integer is unboxed for the return.
      return localeToLcid.containsKey(locale) ? (Integer)localeToLcid.get(locale) : 0;
   }

   public static int getCodepage(Locale locale) {
      int lcid = getLcid(locale);
      // Any ID without an entry, including 0 from an unknown locale, falls back to 1252. For
      // example, Locale.FRENCH gives 1036, which has no entry, so the result is 1252, while
      // Locale.JAPAN gives 1041 and then 932.
      return codepages.containsKey(lcid) ? codepages.get(lcid) : 1252;
   }

   static {
      localeToLcid.put(Locale.GERMAN, 1031);
      localeToLcid.put(new Locale("el", "GR"), 1032);
      // Several locales share one LCID, such as 1033 and 1046; localeToLcid accepts all of them,
      // but the reverse table keeps one locale per LCID.
      localeToLcid.put(Locale.ENGLISH, 1033);
      localeToLcid.put(new Locale("en", "US"), 1033);
      localeToLcid.put(new Locale("en", "MT"), 1033);
      localeToLcid.put(new Locale("fi"), 1035);
      localeToLcid.put(Locale.FRENCH, 1036);
      localeToLcid.put(Locale.JAPAN, 1041);
      localeToLcid.put(new Locale("ja", "JP", "JP"), 1041);
      localeToLcid.put(Locale.KOREA, 1042);
      localeToLcid.put(new Locale("pt"), 1046);
      localeToLcid.put(Locale.CHINA, 2052);
      localeToLcid.put(Locale.TRADITIONAL_CHINESE, 2128);
      localeToLcid.put(new Locale("ar", "AE"), 14337);
      localeToLcid.put(new Locale("ar", "EG"), 3073);
      localeToLcid.put(new Locale("de", "CH"), 2055);
      localeToLcid.put(new Locale("en", "UK"), 2057);
      localeToLcid.put(new Locale("en", "GB"), 2057);
      localeToLcid.put(new Locale("fr", "BE"), 2060);
      localeToLcid.put(new Locale("pt", "BR"), 1046);
      localeToLcid.put(new Locale("zh", "HK"), 3076);
      localeToLcid.put(new Locale("de", "AT"), 3079);
      localeToLcid.put(new Locale("en", "AU"), 3081);
      localeToLcid.put(new Locale("fr", "CA"), 3084);
      localeToLcid.put(new Locale("de", "LU"), 4103);
      localeToLcid.put(new Locale("en", "CA"), 4105);
      localeToLcid.put(new Locale("fr", "CH"), 4108);
      localeToLcid.put(new Locale("de", "LI"), 5127);
      localeToLcid.put(new Locale("en", "NZ"), 5129);
      localeToLcid.put(new Locale("fr", "LU"), 5132);
      localeToLcid.put(new Locale("en", "IE"), 6153);
      localeToLcid.put(new Locale("es", "PE"), 10250);
      localeToLcid.put(new Locale("es", "MX"), 2058);
      localeToLcid.put(new Locale("es", "US"), 21514);
      localeToLcid.put(new Locale("pt", "PT"), 2070);
      // Built only after every put above, so it sees all the pairs.
      lcidTable = new IntObjectMap();
      Iterator iterator = localeToLcid.entrySet().iterator();

      // Reverse table: the first locale seen for each LCID wins.
      loop:
      while(true) {
         Map.Entry entry;
         // Skips entries whose ID the reverse table already holds, so which locale a shared ID
         // keeps depends on the order of entrySet.
         do {
            // The code page table is built once the iterator is exhausted, and the labeled break
            // then leaves both loops.
            if (!iterator.hasNext()) {
               codepages = new IntIntMap();
               codepages.put(1033, 1252);
               codepages.put(2057, 1252);
               codepages.put(3081, 1252);
               codepages.put(4105, 1252);
               codepages.put(5129, 1252);
               codepages.put(6153, 1252);
               codepages.put(14337, 1256);
               codepages.put(3073, 1256);
               codepages.put(1041, 932);
               codepages.put(1042, 949);
               codepages.put(2052, 936);
               codepages.put(2128, 950);
               break loop;
            }

            entry = (Map.Entry)iterator.next();
         } while(lcidTable.containsKey((Integer)entry.getValue()));

         // Reached only for an ID seen for the first time, so each ID is stored once.
         lcidTable.put((Integer)entry.getValue(), entry.getKey());
      }
   }
}
