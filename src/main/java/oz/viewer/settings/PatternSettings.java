/*
 * Adds pattern options to LineStyle: a direction code, a shape code and a size. Direction and
 * shape are set by name, matched ignoring case, and an unrecognised name leaves the current code
 * unchanged.
 */
package oz.viewer.settings;

import collections.OZ;

public class PatternSettings extends LineStyle {
   private int direction;
   private int shape;
   private int size;

   public PatternSettings(ViewerContext owner) {
      super(owner);
      this.direction = 1;
      this.shape = 1;
      this.size = 10;
   }

   /**
    * Defaults to 1 ("normal"); empty or unknown names keep whatever code was set before.
    */
   public void setDirection(String name) {
      if (OZ.compareIgnoreCase(name, "normal") == 0) {
         this.direction = 1;
      } else if (OZ.compareIgnoreCase(name, "reverse") == 0) {
         this.direction = 2;
      } else if (OZ.compareIgnoreCase(name, "both") == 0) {
         this.direction = 3;
      }

   }

   public int getDirection() {
      return this.direction;
   }

   /**
    * Size starts at 10 and is stored without a range check.
    */
   public void setSize(int size) {
      this.size = size;
   }

   public int getSize() {
      return this.size;
   }

   public void setShape(String name) {
      if (OZ.compareIgnoreCase(name, "triangle") == 0) {
         this.shape = 1;
      } else if (OZ.compareIgnoreCase(name, "sharptriangle") == 0) {
         this.shape = 2;
      } else if (OZ.compareIgnoreCase(name, "opentriangle") == 0) {
         this.shape = 3;
      } else if (OZ.compareIgnoreCase(name, "diamond") == 0) {
         this.shape = 4;
      } else if (OZ.compareIgnoreCase(name, "circle") == 0) {
         this.shape = 5;
      } else if (OZ.compareIgnoreCase(name, "semicircle") == 0) {
         this.shape = 6;
      }

   }

   public int getShape() {
      return this.shape;
   }

   /**
    * Copies the LineStyle fields first through super.copyTo, then the three pattern fields.
    */
   public void copyTo(PatternSettings target) {
      super.copyTo(target);
      target.direction = this.direction;
      target.shape = this.shape;
      target.size = this.size;
   }
}
