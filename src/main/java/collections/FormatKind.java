package collections;

/**
 * Table sizes for ChainedHashMap: the smallest prime not below the wanted capacity (at least 3).
 */
final class FormatKind {
   private FormatKind() {
   }

   static int nextCapacity(int min) {
      for (int n = Math.max(3, min) | 1; n < Integer.MAX_VALUE; n += 2) {
         if (isPrime(n))
            return n;
      }
      return min;
   }

   private static boolean isPrime(int n) {
      for (int d = 3; (long)d * d <= n; d += 2) {
         if (n % d == 0)
            return false;
      }
      return true;
   }
}
