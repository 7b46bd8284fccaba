/*
 * Mutable pair of int coordinates, with constructors from zero, from two ints, from another
 * IntPoint or from an AWT Point. equals compares x and y, and toString prints the pair, for
 * example [3 , 4] for x 3 and y 4.
 */
package collections;

import java.awt.Point;

public final class IntPoint {
   public int x;
   public int y;

   public IntPoint() {
      this.x = 0;
      this.y = 0;
   }

   public IntPoint(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Copies the coordinates, so later changes to either point do not affect the other.
    */
   public IntPoint(IntPoint other) {
      this.x = other.x;
      this.y = other.y;
   }

   public IntPoint(Point point) {
      this.x = point.x;
      this.y = point.y;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         IntPoint point = (IntPoint)other;
         return this.x == point.x && this.y == point.y;
      }
   }

   public String toString() {
      return "[" + this.x + " , " + this.y + "]";
   }
}
