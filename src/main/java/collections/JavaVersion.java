/*
 * Records the running Java version string when the class loads, along with flags derived from it
 * and whether a deployment cache class can be loaded. All values are fixed once the static block
 * has run.
 */
package collections;

public class JavaVersion {
   public static final String VERSION = System.getProperty("java.version");
   public static final boolean AT_LEAST_15;
   public static final boolean AT_LEAST_16;
   public static final boolean AT_LEAST_17;
   public static final boolean IS_16;
   public static final boolean IS_16_ALT;
   /** Whether the Java plug-in's deployment cache, where jars are looked up, is present. */
   public static final boolean jarLookupSupported;

   static {
      // These are lexicographic string comparisons: a version of exactly 1.5 gives false while
      // 1.5.0_22 gives true, and 11.0.2 also gives true because its second character 1 sorts after
      // the dot.
      AT_LEAST_15 = VERSION.compareTo("1.5") > 0;
      AT_LEAST_16 = VERSION.compareTo("1.6") > 0;
      AT_LEAST_17 = VERSION.compareTo("1.7") > 0;
      // IS_16 and IS_16_ALT use the same prefix test, so they always hold the same value.
      IS_16 = VERSION.startsWith("1.6");
      IS_16_ALT = VERSION.startsWith("1.6");
      boolean cache;
      // Any failure to load or initialize the class, not only its absence, leaves the flag false.
      try {
         Class.forName("com.sun.deploy.cache.Cache");
         cache = true;
      } catch (Throwable t) {
         cache = false;
      }
      jarLookupSupported = cache;
   }
}
