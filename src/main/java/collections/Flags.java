package collections;

/**
 * Reads and writes the strict flag of the current Context2.
 */
public class Flags {
   public static boolean isEnabled() {
      return Context2.current().strict;
   }

   public static void setEnabled(boolean enabled) {
      Context2.current().strict = enabled;
   }
}
