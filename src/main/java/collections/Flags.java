package collections;

/**
 * Reads and writes the strict flag of the current ThreadContext.
 */
public class Flags {
   public static boolean isEnabled() {
      return ThreadContext.current().strict;
   }

   public static void setEnabled(boolean enabled) {
      ThreadContext.current().strict = enabled;
   }
}
